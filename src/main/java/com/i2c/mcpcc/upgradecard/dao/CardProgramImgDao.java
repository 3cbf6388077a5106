package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** The card image of a card program (the image file's bytes), shown when choosing and reviewing a program. */
public class CardProgramImgDao extends BaseModel {

    private String fileName;
    private byte[] imageData;

    public String getFileName() {
        return fileName;
    }

    public byte[] getImageData() {
        return imageData;
    }
}

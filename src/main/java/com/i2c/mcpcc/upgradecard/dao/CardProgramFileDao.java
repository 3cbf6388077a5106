package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** A document of a card program (its description or its details): the file's name (".pdf" or HTML) and bytes. */
public class CardProgramFileDao extends BaseModel {

    private String fileName;
    private byte[] fileData;

    public String getFileName() {
        return fileName;
    }

    public byte[] getFileData() {
        return fileData;
    }
}

/*
 * Carries one card design with no logic; of its three fields, only the image can be replaced after
 * the object is built.
 */
package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A card design: its id (as CardDao.getCardDesign names it) and image.
 */
public class CardDesign extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String cardDesignId;
    private byte[] cardDesignImage;
    private String serviceFee;

    public String getCardDesignId() {
        return cardDesignId;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    /**
     * Returns the stored array itself, so writing into it changes this design's image.
     */
    public byte[] getCardDesignImage() {
        return cardDesignImage;
    }

    public void setCardDesignImage(byte[] cardDesignImage) {
        this.cardDesignImage = cardDesignImage;
    }
}

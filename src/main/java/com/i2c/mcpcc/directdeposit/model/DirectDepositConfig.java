package com.i2c.mcpcc.directdeposit.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Direct-deposit settings of a card: "Y" when the filled-in direct-deposit form may be downloaded.
 */
public class DirectDepositConfig extends BaseModel {

    private String showDownloadDDSection;

    public String getShowDownloadDDSection() {
        return showDownloadDDSection;
    }
}

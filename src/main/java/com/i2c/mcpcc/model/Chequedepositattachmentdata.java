package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * An image attached to a cheque deposit: its name and its data.
 */
public class Chequedepositattachmentdata extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String value;
    private byte[] fileDta;

    public String getValue() {
        return value;
    }

    public byte[] getFileDta() {
        return fileDta;
    }
}

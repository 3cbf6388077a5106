package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Answer of fetchTermsAndConditionInfo.action: the terms as a URL, as HTML text (fileData) or as a
 * file (fileBytesData of type fileExtType).
 */
public class TermsConditionResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String tncInstId;
    private String tncLocCode;
    private String termsAndConditionURL;
    private String fileName;
    private String fileExtType;
    private String fileData;
    private byte[] fileBytesData;

    public String getTncInstId() {
        return tncInstId;
    }

    public String getTncLocCode() {
        return tncLocCode;
    }

    public String getTermsAndConditionURL() {
        return termsAndConditionURL;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtType() {
        return fileExtType;
    }

    public String getFileData() {
        return fileData;
    }

    public byte[] getFileBytesData() {
        return fileBytesData;
    }
}

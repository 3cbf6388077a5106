package com.i2c.mcpcc.allcashout.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * An identity document type a cash-out may ask for.
 */
public class DocumentTypeDetails extends BaseModel {

    private String documentTypeId;
    private String documentTypeName;

    public String getDocumentTypeId() {
        return documentTypeId;
    }

    public String getDocumentTypeName() {
        return documentTypeName;
    }
}

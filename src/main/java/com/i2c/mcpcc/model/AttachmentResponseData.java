package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer of the cheque-deposit attachment download: the attachment.
 */
public class AttachmentResponseData extends BaseModel {

    private Chequedepositattachmentdata chequeDepositAttachmentData;

    public Chequedepositattachmentdata getChequeDepositAttachmentData() {
        return chequeDepositAttachmentData;
    }
}

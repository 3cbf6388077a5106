/*
 * Wraps one downloaded attachment; its data, fileDta included, is read through
 * getDisputeAttachmentData.
 */
package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Answer to DisputeAttachmentService.getDisputeAttachment: the attachment with its bytes.
 */
public class DisputeAttachmentPayLoad extends BaseModel {

    private static final long serialVersionUID = 1L;

    private DisputeAttachmentDao disputeAttachmentData;

    public DisputeAttachmentDao getDisputeAttachmentData() {
        return disputeAttachmentData;
    }
}

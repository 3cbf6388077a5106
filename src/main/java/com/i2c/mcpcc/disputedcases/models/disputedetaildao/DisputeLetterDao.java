package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;

/** A letter or notification sent about a dispute case, with the id of its file. */
public class DisputeLetterDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String date;
    private String channel;
    private String attachmentId;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getChannel() {
        return channel;
    }

    public String getAttachmentId() {
        return attachmentId;
    }
}

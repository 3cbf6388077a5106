/*
 * Groups a dispute case's attachment files under one name. Only the expand flag can be changed
 * after deserialization.
 */
package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;
import java.util.List;

/** A document group of a dispute case: its name and files. */
public class DisputeAttachmentParentDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<DisputeAttachmentDao> attachmentList;
    /**
     * Changed through setExpand; it is the only field here with a setter.
     */
    private boolean expand;

    public String getName() {
        return name;
    }

    public List<DisputeAttachmentDao> getAttachmentList() {
        return attachmentList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}

package com.i2c.mcpcc.cardenrollment.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One step (screen) of an enrollment flow: the view controller that shows it and the group of
 * fields it collects, whose description is the screen's title.
 */
public class EnrScreenBean extends BaseModel {

    private String vcName;
    private String procGroupId;
    private String procGroupDesc;
    /**
     * A step the flow passes over.
     */
    private boolean skipScreen;

    public String getVCName() {
        return vcName;
    }

    public void setVCName(String vcName) {
        this.vcName = vcName;
    }

    public String getProcGroupId() {
        return procGroupId;
    }

    public void setProcGroupId(String procGroupId) {
        this.procGroupId = procGroupId;
    }

    public String getProcGroupDesc() {
        return procGroupDesc;
    }

    public void setProcGroupDesc(String procGroupDesc) {
        this.procGroupDesc = procGroupDesc;
    }

    public boolean getSkipScreen() {
        return skipScreen;
    }

    public void setSkipScreen(boolean skipScreen) {
        this.skipScreen = skipScreen;
    }
}

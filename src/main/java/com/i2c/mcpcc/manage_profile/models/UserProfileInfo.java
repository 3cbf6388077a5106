package com.i2c.mcpcc.manage_profile.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ProcGroup;

import java.util.List;

/**
 * Server data of the UserProfileInfo answer, read by Gson (a root answer: it may ask for step-up fields).
 */
public class UserProfileInfo extends BaseModel {
    private com.i2c.mcpcc.manage_profile.response.ProfileListData profileBean;

    public com.i2c.mcpcc.manage_profile.response.ProfileListData getProfileBean() {
        return profileBean;
    }

    /** The profile's fields by group (contact details, mailing and billing address), with their values. */
    private List<ProcGroup> verificationFields;

    public List<ProcGroup> getVerificationFields() {
        return verificationFields;
    }
}

package com.i2c.mcpcc.manage_profile.models;

import java.io.Serializable;

/**
 * Server data of the UserProfileInfo answer, read by Gson.
 */
public class UserProfileInfo implements Serializable {
    private com.i2c.mcpcc.manage_profile.response.ProfileListData profileBean;

    public com.i2c.mcpcc.manage_profile.response.ProfileListData getProfileBean() {
        return profileBean;
    }
}

package com.i2c.mcpcc.setupaccountinformation.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Answer of the user id (or email) availability check: whether the id is still free, and whether
 * the next check must go through a captcha ("Y"/"N").
 */
public class UserAvailability extends BaseModel {

    private static final long serialVersionUID = 1L;

    private boolean userAvailable;
    private String showCaptcha;

    public boolean isUserAvailable() {
        return userAvailable;
    }

    public void setUserAvailable(boolean userAvailable) {
        this.userAvailable = userAvailable;
    }

    public String getShowCaptcha() {
        return showCaptcha;
    }

    public void setShowCaptcha(String showCaptcha) {
        this.showCaptcha = showCaptcha;
    }
}

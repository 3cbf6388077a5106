package com.i2c.mobile.base.fetchPreLoginResponse;

import java.io.Serializable;

/**
 * Branding details of the pre-login answer: the contact phone number shown to the user.
 */
public class MblBrandingVO implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

package com.i2c.mobile.base.bo;

import java.io.Serializable;

/**
 * One way of reaching a contact: a mobile number ("M") or an e-mail address ("E"), with its label.
 */
public class PhoneBO implements Serializable {

    private String sendMoneyOption;
    private String userContactInfo;
    private String type;

    public PhoneBO(String sendMoneyOption, String userContactInfo, String type) {
        this.sendMoneyOption = sendMoneyOption;
        this.userContactInfo = userContactInfo;
        this.type = type;
    }

    public String getSendMoneyOption() {
        return sendMoneyOption;
    }

    public String getUserContactInfo() {
        return userContactInfo;
    }

    public String getType() {
        return type;
    }
}

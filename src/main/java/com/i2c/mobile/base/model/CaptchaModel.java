package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of loadCaptchaDetails: the pictures to choose from, the encrypted id of this captcha,
 * the number of wrong tries left and a message.
 */
public class CaptchaModel implements Serializable {
    private List<CaptchaItems> captchaItems;
    private String encCaptchaVerId;
    private int wrongTriesLeft;
    private String message;

    public List<CaptchaItems> getCaptchaItems() {
        return captchaItems;
    }

    public void setCaptchaItems(List<CaptchaItems> captchaItems) {
        this.captchaItems = captchaItems;
    }

    public String getEncCaptchaVerId() {
        return encCaptchaVerId;
    }

    public void setEncCaptchaVerId(String encCaptchaVerId) {
        this.encCaptchaVerId = encCaptchaVerId;
    }

    public int getWrongTriesLeft() {
        return wrongTriesLeft;
    }

    public void setWrongTriesLeft(int wrongTriesLeft) {
        this.wrongTriesLeft = wrongTriesLeft;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * One picture of an image captcha, with its spoken form for TalkBack users. The server sends the
 * image and audio bytes as JSON arrays of numbers.
 */
public class CaptchaItems implements Serializable {
    private String captchaId;
    private byte[] captchaItemImage;
    private byte[] captchaItemAudio;
    private boolean selected;

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public byte[] getCaptchaItemImage() {
        return captchaItemImage;
    }

    public void setCaptchaItemImage(byte[] captchaItemImage) {
        this.captchaItemImage = captchaItemImage;
    }

    public byte[] getCaptchaItemAudio() {
        return captchaItemAudio;
    }

    public void setCaptchaItemAudio(byte[] captchaItemAudio) {
        this.captchaItemAudio = captchaItemAudio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

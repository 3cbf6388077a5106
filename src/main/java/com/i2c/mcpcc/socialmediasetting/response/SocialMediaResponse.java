package com.i2c.mcpcc.socialmediasetting.response;

import java.io.Serializable;

/**
 * Server data of the SocialMediaResponse answer, read by Gson: whether the program lets the user
 * link a Facebook account, and whether one is linked ("Y").
 */
public class SocialMediaResponse implements Serializable {

    private boolean facebookAllowed;
    private String movocash_fb;

    public boolean isFacebookAllowed() {
        return facebookAllowed;
    }

    public String getMovocash_fb() {
        return movocash_fb;
    }
}

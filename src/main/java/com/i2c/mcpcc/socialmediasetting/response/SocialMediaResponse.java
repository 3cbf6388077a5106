package com.i2c.mcpcc.socialmediasetting.response;

import java.io.Serializable;

/**
 * Server data of the SocialMediaResponse answer, read by Gson.
 */
public class SocialMediaResponse implements Serializable {
}

package com.i2c.mcpcc.mrayalerts.model;

import java.io.Serializable;

/**
 * Server data of the SubscribeMRayModel answer, read by Gson.
 */
public class SubscribeMRayModel implements Serializable {
}

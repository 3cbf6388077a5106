package com.i2c.mcpcc.mrayalerts.model;

import java.io.Serializable;

/**
 * Server data of the MRayAlertsModel answer, read by Gson.
 */
public class MRayAlertsModel implements Serializable {
}

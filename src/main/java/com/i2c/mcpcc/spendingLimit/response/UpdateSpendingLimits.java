package com.i2c.mcpcc.spendingLimit.response;

import java.io.Serializable;

/**
 * Server data of the UpdateSpendingLimits answer, read by Gson.
 */
public class UpdateSpendingLimits implements Serializable {
}

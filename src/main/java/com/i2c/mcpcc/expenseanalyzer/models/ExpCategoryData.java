package com.i2c.mcpcc.expenseanalyzer.models;

import java.io.Serializable;

/**
 * Server data of the ExpCategoryData answer, read by Gson.
 */
public class ExpCategoryData implements Serializable {
}

package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The receipt image of a transaction.
 */
public class TransReceipt extends BaseModel {

    private static final long serialVersionUID = 1L;
}

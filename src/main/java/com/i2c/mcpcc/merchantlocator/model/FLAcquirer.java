package com.i2c.mcpcc.merchantlocator.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The acquirer whose merchants the merchant locator shows.
 */
public class FLAcquirer extends BaseModel {

    private static final long serialVersionUID = 1L;
}

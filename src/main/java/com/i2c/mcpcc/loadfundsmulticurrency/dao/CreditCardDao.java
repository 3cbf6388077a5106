package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A credit card funds can be loaded from.
 */
public class CreditCardDao extends BaseModel {

    private static final long serialVersionUID = 1L;
}

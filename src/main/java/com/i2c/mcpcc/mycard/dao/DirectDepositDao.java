package com.i2c.mcpcc.mycard.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A direct deposit made to a card.
 */
public class DirectDepositDao extends BaseModel {

    private static final long serialVersionUID = 1L;
}

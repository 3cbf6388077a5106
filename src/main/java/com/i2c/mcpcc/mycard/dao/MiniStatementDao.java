package com.i2c.mcpcc.mycard.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A recent transaction of a card.
 */
public class MiniStatementDao extends BaseModel {

    private static final long serialVersionUID = 1L;
}

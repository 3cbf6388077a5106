package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A primary credit card of the user, as the sign-in answer lists them.
 */
public class PrimaryCreditCardsList extends BaseModel {

    private static final long serialVersionUID = 1L;
}

/*
 * Holds a funding credit card read from a server answer: its id, network and card details, read
 * through getters only, with serialVersionUID fixed at 1L.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.CreditCardInfo;

/**
 * A credit card funds can be loaded from.
 */
public class CreditCardDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String creditCardId;
    private String creditCardNetwork;
    private CreditCardInfo creditCardInfo;

    public String getCreditCardId() {
        return creditCardId;
    }

    public String getCreditCardNetwork() {
        return creditCardNetwork;
    }

    public CreditCardInfo getCreditCardInfo() {
        return creditCardInfo;
    }
}

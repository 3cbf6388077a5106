package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A way of paying for a load of funds (a funding method) as the server lists it: its id (e.g.
 * "c" credit card, "p" bank account, "s" card payment gateway) and description.
 */
public class PaymentType extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

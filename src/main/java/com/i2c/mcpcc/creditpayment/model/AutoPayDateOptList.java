package com.i2c.mcpcc.creditpayment.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * An option of when an automatic credit card payment is made: its code, name and description
 * (desc2, which may hold the "$paymentDay" placeholder).
 */
public class AutoPayDateOptList extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String desc1;
    private String desc2;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }
}

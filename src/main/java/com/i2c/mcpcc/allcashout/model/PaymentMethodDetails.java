package com.i2c.mcpcc.allcashout.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One way of paying a cash-out out: its service id (e.g. a bank transfer, a courier, a pay
 * order), its name, and "Y" when it needs an identity document.
 */
public class PaymentMethodDetails extends BaseModel {

    private String serviceId;
    private String paymentMethodName;
    private String isDocReq;

    public String getServiceId() {
        return serviceId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getIsDocReq() {
        return isDocReq;
    }
}

package com.i2c.mcpcc.creditpayment.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer to a credit-card payment: its transaction id and the date it is posted.
 */
public class MakePaymentResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String transId;
    private String paymentDate;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }
}

package com.i2c.mcpcc.allcashout.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * The ways a cash-out may be paid out and the identity documents that may be asked for.
 */
public class FetchListResponse extends BaseModel {

    private List<PaymentMethodDetails> paymentMethod;
    private List<DocumentTypeDetails> documentType;

    public List<PaymentMethodDetails> getPaymentMethod() {
        return paymentMethod;
    }

    public List<DocumentTypeDetails> getDocumentType() {
        return documentType;
    }
}

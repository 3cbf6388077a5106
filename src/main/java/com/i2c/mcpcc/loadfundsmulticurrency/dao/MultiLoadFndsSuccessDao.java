package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer to a load of funds: the transfer's ids, status and date, the biller code and
 * reference of a BPAY load, and for a card payment gateway the page (URL or content) to complete
 * the payment on and the kind of answer the gateway gave.
 */
public class MultiLoadFndsSuccessDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String transferId;
    private String transactionId;
    private String transactionStatus;
    private String transactionDate;
    private String referenceNo;
    private String billerCode;
    private String payGatewayRedirectUrl;
    private String payGatewayRedirectContent;
    private String gatewayRespnseType;
    private String responseContent;

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getBillerCode() {
        return billerCode;
    }

    public String getPayGatewayRedirectUrl() {
        return payGatewayRedirectUrl;
    }

    public String getPayGatewayRedirectContent() {
        return payGatewayRedirectContent;
    }

    public void setPayGatewayRedirectContent(String payGatewayRedirectContent) {
        this.payGatewayRedirectContent = payGatewayRedirectContent;
    }

    public String getGatewayRespnseType() {
        return gatewayRespnseType;
    }

    public String getResponseContent() {
        return responseContent;
    }
}

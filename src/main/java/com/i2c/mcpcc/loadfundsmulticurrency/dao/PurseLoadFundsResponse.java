package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * What loading a card or its wallets needs: the funding methods (payment types), the fee, the
 * limits, the quote time-out and the promotion and disclaimer switches ("Y"/"N").
 */
public class PurseLoadFundsResponse extends BaseModel {

    private List<PaymentType> paymentTypesList;
    private String serviceFee;
    private double availableMinLimit;
    private double availableMaxLimit;
    private String quoteTimeoutInMins;
    private String showLoadFundsTnC;
    private String allowPromoCode;
    private String useAdvCpnQualifction;
    private String shwLoadFndDisclmrMsg;

    public List<PaymentType> getPaymentTypesList() {
        return paymentTypesList;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public double getAvailableMinLimit() {
        return availableMinLimit;
    }

    public double getAvailableMaxLimit() {
        return availableMaxLimit;
    }

    public String getQuoteTimeoutInMins() {
        return quoteTimeoutInMins;
    }

    public String getShowLoadFundsTnC() {
        return showLoadFundsTnC;
    }

    public String getAllowPromoCode() {
        return allowPromoCode;
    }

    public String getUseAdvCpnQualifction() {
        return useAdvCpnQualifction;
    }

    public String getShwLoadFndDisclmrMsg() {
        return shwLoadFndDisclmrMsg;
    }
}

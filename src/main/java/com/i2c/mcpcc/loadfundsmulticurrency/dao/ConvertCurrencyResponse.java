/*
 * Holds a currency-conversion quote that Gson fills from keys such as EXCH_RATE and TRNF_AMOUNT,
 * together with inverse-direction amounts and rates and an inverse flag. Most getters return the
 * stored text as it is. The two exchange-rate getters pass it through removeTrailingZeros, so
 * callers get a shortened number, or "" when the rate was never set.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.util.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Locale;

public class ConvertCurrencyResponse extends BaseModel {

    static final long serialVersionUID = 42L;

    @SerializedName("quoteId")
    private String quoteId;

    @SerializedName("EXCH_RATE")
    private String exchangeRate;

    @SerializedName("TRNF_AMOUNT")
    private String transferAmount;

    @SerializedName("AMOUNT")
    private String amount;

    @SerializedName("INV_TRNF_AMOUNT")
    private String inverseTransferAmount;

    @SerializedName("INV_EXCH_RATE")
    private String inverseExchangeRate;

    @SerializedName("inverse")
    private boolean inverse;

    public String getQuoteId() {
        return quoteId;
    }

    public String getExchangeRate() {
        // Returns "" rather than null when the rate is missing, so callers can put the result
        // straight into text.
        return removeTrailingZeros(exchangeRate);
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getInverseTransferAmount() {
        return inverseTransferAmount;
    }

    public String getInverseExchangeRate() {
        return removeTrailingZeros(inverseExchangeRate);
    }

    public boolean isInverse() {
        return inverse;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInverseTransferAmount(String inverseTransferAmount) {
        this.inverseTransferAmount = inverseTransferAmount;
    }

    public void setInverseExchangeRate(String inverseExchangeRate) {
        this.inverseExchangeRate = inverseExchangeRate;
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * Returns "" for null or empty input, and returns text that is not a number unchanged. Whole
     * values lose their decimals, e.g. "2.000" gives "2". Other values are written as a plain
     * decimal, e.g. "1.500000" gives "1.5".
     */
    private String removeTrailingZeros(String exchangeRate) {
        if(AppUtils.isNullOrEmpty(exchangeRate)){
            return "";
        }
        try {
            double val = Double.parseDouble(exchangeRate);
            // The long cast drops any fraction, so the two values are equal only for whole
            // numbers: "2.000" parses to 2.0, and 2.0 equals 2.
            if(val == (long) val)
                return String.format(Locale.ENGLISH, "%d", (long) val);
            // toPlainString keeps very small or very large rates out of exponent form.
            return BigDecimal.valueOf(val).toPlainString();
        } catch(NumberFormatException ex) {
            return exchangeRate;
        }
    }

}

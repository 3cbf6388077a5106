/*
 * Holds many separate lookup lists for one response, such as genders, countries, states, time
 * zones, identification types, bill-payment options, frequencies, reissue reasons and shipping
 * methods. Each list is stored by reference and exposed through a getter and, for most, a setter.
 * No method reads or changes more than one field, so fields can be filled in any order and any of
 * them may stay null. Several fields are typed as Object rather than List, so callers must cast
 * them to whatever shape was stored.
 */
package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.billpayment.response.BillPaymentContinuity;
import com.i2c.mcpcc.billpayment.response.ReissueReasonDAO;
import com.i2c.mcpcc.model.Frequency;

import java.util.List;

public class MiscListOfDataResponse extends BaseModel {
    /**
     * Typed as Object, like the merchant, source-of-funds, nature-of-work and secret-question
     * fields below. Any value can be stored here, and the reader decides how to cast it.
     */
    private Object creditCardTypesList;
    /**
     * Most lists here share the ListResponse element type, so the field name is the only thing
     * that tells one list from another.
     */
    private List<ListResponse> gendersList;
    private List<ListResponse> countriesList;
    private List<ListResponse> countryStateList;
    private List<ListResponse> driversLicenseStateList;
    private List<ListResponse> timeZoneList;
    private List<ListResponse> foreignIdTypeList;
    private List<ListResponse> foreignIdCountryList;
    private List<ListResponse> statementTypeList;
    /**
     * Continuity entries use their own BillPaymentContinuity type rather than the ListResponse
     * entries used by most lists here.
     */
    private List<BillPaymentContinuity> billPaymentContinuity;
    private List<ListResponse> billPaymentFrequencyList;
    /**
     * These three fields share the Frequency element type. Their getters and setters pass them
     * through unchanged.
     */
    private List<Frequency> recurringFrequencies;
    private List<Frequency> transferStatusList;
    private List<Frequency> frequencyDataList;
    /**
     * Set explicitly to null, which is the same default the other fields get without an
     * initializer.
     */
    private List<ListResponse> billPaymentDurationCriteria = null;
    /**
     * Reissue reasons use the ReissueReasonDAO element type, unlike the reissue shipping methods
     * below, which use ListResponse.
     */
    private List<ReissueReasonDAO> reissueReasonsList;
    private List<ListResponse> reissueShippingMethodlist;

    /**
     * The three merchant fields are separate Object values. Setting one does not touch the others.
     */
    private Object merchantValuesList;
    private Object merchantCategoryList;

    private Object merchantSubCategoryList;

    private Object sourceOfFundsList;

    private Object natureOfWorkList;

    private Object secretQuestionsList;


    public List<BillPaymentContinuity> getBillPaymentContinuity() {
        return billPaymentContinuity;
    }

    public List<ListResponse> getBillPaymentDurationCriteria() {
        return billPaymentDurationCriteria;
    }

    public List<ListResponse> getBillPaymentFrequencyList() {
        return billPaymentFrequencyList;
    }

    /**
     * The method is spelled getGenderslist with a lower-case l while the field is gendersList, so
     * callers must use this exact spelling.
     */
    public List<ListResponse> getGenderslist() {
        return gendersList;
    }

    public List<ListResponse> getCountriesList() {
        return countriesList;
    }

    public List<ListResponse> getCountryStateList() {
        return countryStateList;
    }

    /**
     * Returns whatever object was last stored, with no conversion or copy, so the caller must know
     * its real type.
     */
    public Object getCreditCardTypesList() {
        return creditCardTypesList;
    }

    public List<ListResponse> getDriversLicenseStateList() {
        return driversLicenseStateList;
    }


    public List<ListResponse> getForeignIdCountryList() {
        return foreignIdCountryList;
    }

    public List<ListResponse> getForeignIdTypeList() {
        return foreignIdTypeList;
    }

    public List<Frequency> getFrequencyDataList() {
        return frequencyDataList;
    }

    public Object getMerchantCategoryList() {
        return merchantCategoryList;
    }

    public Object getMerchantSubCategoryList() {
        return merchantSubCategoryList;
    }

    public Object getMerchantValuesList() {
        return merchantValuesList;
    }

    public Object getNatureOfWorkList() {
        return natureOfWorkList;
    }

    public List<Frequency> getRecurringFrequencies() {
        return recurringFrequencies;
    }

    public List<ReissueReasonDAO> getReissueReasonsList() {
        return reissueReasonsList;
    }

    public Object getSecretQuestionsList() {
        return secretQuestionsList;
    }

    public Object getSourceOfFundsList() {
        return sourceOfFundsList;
    }

    public List<ListResponse> getStatementTypeList() {
        return statementTypeList;
    }

    public List<ListResponse> getTimeZoneList() {
        return timeZoneList;
    }

    public List<Frequency> getTransferStatusList() {
        return transferStatusList;
    }

    /**
     * Exposes the field reissueShippingMethodlist under the accessor name ShippingMethodsList. The
     * matching setter uses the same name, so the field's own name never appears in the accessors.
     */
    public List<ListResponse> getShippingMethodsList() {
        return reissueShippingMethodlist;
    }
    public void setBillPaymentContinuity(List<BillPaymentContinuity> billPaymentContinuity) {
        this.billPaymentContinuity = billPaymentContinuity;
    }

    public void setBillPaymentDurationCriteria(List<ListResponse> billPaymentDurationCriteria) {
        this.billPaymentDurationCriteria = billPaymentDurationCriteria;
    }

    public void setBillPaymentFrequencyList(List<ListResponse> billPaymentFrequencyList) {
        this.billPaymentFrequencyList = billPaymentFrequencyList;
    }

    public void setCountriesList(List<ListResponse> countriesList) {
        this.countriesList = countriesList;
    }

    public void setCountryStateList(List<ListResponse> countryStateList) {
        this.countryStateList = countryStateList;
    }

    public void setCreditCardTypesList(Object creditCardTypesList) {
        this.creditCardTypesList = creditCardTypesList;
    }

    public void setDriversLicenseStateList(List<ListResponse> driversLicenseStateList) {
        this.driversLicenseStateList = driversLicenseStateList;
    }

    public void setForeignIdCountryList(List<ListResponse> foreignIdCountryList) {
        this.foreignIdCountryList = foreignIdCountryList;
    }

    public void setForeignIdTypeList(List<ListResponse> foreignIdTypeList) {
        this.foreignIdTypeList = foreignIdTypeList;
    }

    public void setFrequencyDataList(List<Frequency> frequencyDataList) {
        this.frequencyDataList = frequencyDataList;
    }

    public void setMerchantCategoryList(Object merchantCategoryList) {
        this.merchantCategoryList = merchantCategoryList;
    }

    public void setMerchantSubCategoryList(Object merchantSubCategoryList) {
        this.merchantSubCategoryList = merchantSubCategoryList;
    }

    public void setMerchantValuesList(Object merchantValuesList) {
        this.merchantValuesList = merchantValuesList;
    }

    public void setNatureOfWorkList(Object natureOfWorkList) {
        this.natureOfWorkList = natureOfWorkList;
    }

    public void setRecurringFrequencies(List<Frequency> recurringFrequencies) {
        this.recurringFrequencies = recurringFrequencies;
    }

    public void setReissueReasonsList(List<ReissueReasonDAO> reissueReasonsList) {
        this.reissueReasonsList = reissueReasonsList;
    }

    public void setSecretQuestionsList(Object secretQuestionsList) {
        this.secretQuestionsList = secretQuestionsList;
    }
    /**
     * Stores into reissueShippingMethodlist, the same field that getShippingMethodsList returns.
     */
    public void setShippingMethodsList(List<ListResponse> reissueShippingMethodlist) {
        this.reissueShippingMethodlist = reissueShippingMethodlist;
    }

    public void setSourceOfFundsList(Object sourceOfFundsList) {
        this.sourceOfFundsList = sourceOfFundsList;
    }

    public void setStatementTypeList(List<ListResponse> statementTypeList) {
        this.statementTypeList = statementTypeList;
    }

    public void setTimeZoneList(List<ListResponse> timeZoneList) {
        this.timeZoneList = timeZoneList;
    }

    public void setTransferStatusList(List<Frequency> transferStatusList) {
        this.transferStatusList = transferStatusList;
    }

}

/*
 * Holds one promotion on a card as a flat record filled from the server answer, with nested lists
 * of APR tiers, installment plans, installment items, fees and transactions. Most amounts, counts
 * and flags are kept as display text rather than numbers. Gson leaves any field missing from the
 * answer at its Java default: null for strings and lists, 0 for ints and false for booleans. Only
 * expand can be changed after parsing. Every list getter returns the stored list itself, so a
 * caller that changes it changes this object.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the PromotionDao answer, read by Gson.
 */
public class PromotionDao implements Serializable {
    /**
     * Null when the answer has no such array, so iterate only after a null check.
     */
    private List<AvailInstallmentItem> availInstallmentList;
    private String useCaseId;
    /**
     * Each tier is a PromotionAprTiersDao and carries its own months, rate and option. The
     * aprOption and aprRate fields below describe the promotion as a whole.
     */
    private List<PromotionAprTiersDao> promoAprTiersList;
    private List<PromotionInstallmentPlanDao> promoInstallmentPlansList;
    /**
     * This is an int, unlike totalNoOfInstallments and processedInstallments, which are text. It
     * reads 0 when the answer omits it.
     */
    private int chNoOfInst;
    /**
     * This is an int here but a String in PromotionAprTiersDao, so ids from the two must be
     * converted before they are compared.
     */
    private int promoId;
    private String termAndConditionsUrl;
    private String termAndConditions;
    private String aprOption;
    private String approvalStsDesc;
    private String approvalSts;
    /**
     * processedInstallments and totalNoOfInstallments are both text. To show progress such as "3
     * of 12", parse both fields first.
     */
    private String processedInstallments;
    private String totalNoOfInstallments;
    private String promotionNickName;
    private String displayName;
    private String totalPrincipalAmount;
    private String principalOutstandingAmtStr;
    private String merchantName;
    /**
     * This is a string flag and not a boolean. Compare it against the exact text the server sends.
     */
    private String isInstAllowed;
    private String fcChargesStr;
    /**
     * The period is held as an int and is 0 when absent. deferredPeriodExpiry, further down,
     * carries its end as text.
     */
    private int deferredPeriod;
    private String aprRate;
    private String paidDeferredAmount;
    /**
     * This is the only field with a setter. It is false after parsing unless the answer sets it,
     * and setExpand changes it afterwards.
     */
    private boolean expand;
    private String validDate;
    private String featuresDispText;
    private String rateApplicableTill;
    private String faqs;
    /**
     * Each entry is a FeeDetail. The list is null when no fees are sent.
     */
    private List<FeeDetail> feeDetails;
    /**
     * reqId and the ch fields that follow are plain strings, and chNoOfInst is the only numeric
     * one among them.
     */
    private String reqId;
    private String chBankName;
    private String chBankAddr;
    private String chBankActNo;
    private String chReqAmt;
    private String chInstIsFor;

    public String getApprovalSts() {
        return approvalSts;
    }

    public String getApprovalStsDesc() {
        return approvalStsDesc;
    }

    public String getAprOption() {
        return aprOption;
    }

    public String getAprRate() {
        return aprRate;
    }

    public List<AvailInstallmentItem> getAvailInstallmentList() {
        return availInstallmentList;
    }

    public String getChBankActNo() {
        return chBankActNo;
    }

    public String getChBankAddr() {
        return chBankAddr;
    }

    public String getChBankName() {
        return chBankName;
    }

    public String getChInstIsFor() {
        return chInstIsFor;
    }

    public int getChNoOfInst() {
        return chNoOfInst;
    }

    public String getChReqAmt() {
        return chReqAmt;
    }

    public int getDeferredPeriod() {
        return deferredPeriod;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFaqs() {
        return faqs;
    }

    public String getFcChargesStr() {
        return fcChargesStr;
    }

    public String getFeaturesDispText() {
        return featuresDispText;
    }

    public List<FeeDetail> getFeeDetails() {
        return feeDetails;
    }

    public String getIsInstAllowed() {
        return isInstAllowed;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPaidDeferredAmount() {
        return paidDeferredAmount;
    }

    public String getPrincipalOutstandingAmtStr() {
        return principalOutstandingAmtStr;
    }

    public String getProcessedInstallments() {
        return processedInstallments;
    }

    public List<PromotionAprTiersDao> getPromoAprTiersList() {
        return promoAprTiersList;
    }

    public int getPromoId() {
        return promoId;
    }

    public List<PromotionInstallmentPlanDao> getPromoInstallmentPlansList() {
        return promoInstallmentPlansList;
    }

    public String getPromotionNickName() {
        return promotionNickName;
    }

    public String getRateApplicableTill() {
        return rateApplicableTill;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTermAndConditions() {
        return termAndConditions;
    }

    public String getTermAndConditionsUrl() {
        return termAndConditionsUrl;
    }

    public String getTotalNoOfInstallments() {
        return totalNoOfInstallments;
    }

    public String getTotalPrincipalAmount() {
        return totalPrincipalAmount;
    }

    public String getUseCaseId() {
        return useCaseId;
    }

    public String getValidDate() {
        return validDate;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    /**
     * These fields are declared after the methods. Gson reads them the same way it reads the
     * fields at the top of the class.
     */
    private String approvalDays;
    private String paymentAmount;
    private String remainingPaymentAmountStr;
    private String availPromoModeDesc;
    private String upfrontChargesStr;
    private String recurringFeeStr;
    private String deferredPeriodExpiry;

    public String getApprovalDays() {
        return approvalDays;
    }

    public String getAvailPromoModeDesc() {
        return availPromoModeDesc;
    }

    public String getDeferredPeriodExpiry() {
        return deferredPeriodExpiry;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getRecurringFeeStr() {
        return recurringFeeStr;
    }

    public String getRemainingPaymentAmountStr() {
        return remainingPaymentAmountStr;
    }

    public String getUpfrontChargesStr() {
        return upfrontChargesStr;
    }
    /**
     * This list is null when the answer has no transactions. Each TransactionItem can be marked
     * selected on its own.
     */
    private List<TransactionItem> transactionList;

    public List<TransactionItem> getTransactionList() {
        return transactionList;
    }
}

/*
 * Holds one bank account as string fields filled through setters, and presents it through the
 * SelectableAccount methods. Only the nickname-selector label combines fields: it joins the
 * nickname with the masked account number once its asterisks are removed. The currency symbol and
 * balance selectors return null, and the left icon selector returns 0, so callers must handle
 * both. The class is Serializable with a fixed serialVersionUID.
 */
package com.i2c.mcpcc.model;

import com.i2c.mobile.base.util.AppUtils;

import java.io.Serializable;

public class BankAccountDao implements Serializable, SelectableAccount {

    /**
     * Serialized instances read back only while this value stays the same; changing it makes Java
     * reject data written under the old value with InvalidClassException.
     */
    private static final long serialVersionUID = -8101874068916246804L;

    private String accountTitle;

    /**
     * Edit, verify and delete permissions are kept as raw strings, and nothing in this class reads
     * or interprets them.
     */
    private String editAllowed;

    private String accountSerialNo;

    private String achType;

    /**
     * Both the selector label and toString read this field; the label strips every asterisk from
     * it.
     */
    private String maskedAccountNo;

    private String status;

    /**
     * The unmasked routing number sits beside maskedRoutingNo, and the two are set independently,
     * so nothing keeps them consistent.
     */
    private String routingNo;

    private String maskedRoutingNo;

    private String accountType;

    private String verificationAllowed;

    private String bankName;

    private String deleteAllowed;

    private String accountNickName;

    public String getAccountNickName() {
        return accountNickName;
    }

    /**
     * When AppUtils.isNullOrEmpty returns true for the masked number, the label is the nickname
     * alone. Otherwise the asterisks are removed and the ends are trimmed, so nickname "Home" with
     * "****1234" gives "Home - 1234". A null nickname is joined as the text null.
     */
    @Override
    public String getAccountNickNameSelector() {
        if (!AppUtils.isNullOrEmpty(getMaskedAccountNo()))
            return getAccountNickName() + " - " + getMaskedAccountNo().replace("*", "").trim();
        else
            return getAccountNickName();
    }

    /**
     * Always null, so a selector showing this account must cope with a missing symbol.
     */
    @Override
    public String getCurrencySymbolSelector() {
        return null;
    }

    public String getAccountSerialNo() {
        return accountSerialNo;
    }

    /**
     * Returns 0 where other selectable accounts return their own value.
     */
    @Override
    public int getLeftIconRes() {
        return 0;
    }

    public String getAccountTitle() {
        return accountTitle;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAchType() {
        return achType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDeleteAllowed() {
        return deleteAllowed;
    }

    public String getEditAllowed() {
        return editAllowed;
    }

    public String getMaskedAccountNo() {
        return maskedAccountNo;
    }

    public String getMaskedRoutingNo() {
        return maskedRoutingNo;
    }

    public String getRoutingNo() {
        return routingNo;
    }

    public String getStatus() {
        return status;
    }

    public String getVerificationAllowed() {
        return verificationAllowed;
    }

    public void setAccountNickName(String accountNickName) {
        this.accountNickName = accountNickName;
    }

    public void setAccountSerialNo(String accountSerialNo) {
        this.accountSerialNo = accountSerialNo;
    }

    public void setAccountTitle(String accountTitle) {
        this.accountTitle = accountTitle;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAchType(String achType) {
        this.achType = achType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setDeleteAllowed(String deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public void setEditAllowed(String editAllowed) {
        this.editAllowed = editAllowed;
    }

    public void setMaskedAccountNo(String maskedAccountNo) {
        this.maskedAccountNo = maskedAccountNo;
    }

    public void setMaskedRoutingNo(String maskedRoutingNo) {
        this.maskedRoutingNo = maskedRoutingNo;
    }

    public void setRoutingNo(String routingNo) {
        this.routingNo = routingNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerificationAllowed(String verificationAllowed) {
        this.verificationAllowed = verificationAllowed;
    }

    /**
     * Prints every field under the label ClassPojo, including the routing number and the title in
     * full.
     */
    @Override
    public String toString() {
        return "ClassPojo [accountTitle = " + accountTitle + ", editAllowed = " + editAllowed + ", accountSerialNo = " + accountSerialNo + ", achType = " + achType + ", maskedAccountNo = " + maskedAccountNo + ", status = " + status + ", routingNo = " + routingNo + ", accountType = " + accountType + ", verificationAllowed = " + verificationAllowed + ", bankName = " + bankName + ", deleteAllowed = " + deleteAllowed + ", accountNickName = " + accountNickName + "]";
    }

    /**
     * Always null, so a selector gets no balance text for this account.
     */
    @Override
    public String getAccountBalance() {
        return null;
    }

}

/*
 * Carries a card's payment preferences in one object: enrolment flags and details for AutoPay and
 * SmartPay, which setup tasks are allowed, the ACH accounts to pay from, choices for payment
 * method and date, terms data, and how payments are spread across cards. MakePayment fetches it
 * through AutoPayService.getPaymentPreferences and reads only achAccountslist. Fields are plain
 * and independent; nothing here keeps the enrolment flags and the beans consistent.
 */
package com.i2c.mcpcc.creditpayment.model;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.model.KeyValuePair;
import java.util.List;

/**
 * A credit card's payment preferences: its AutoPay and SmartPay enrolments and what may be set up, the bank accounts to pay from, and how payments are distributed.
 */
public class PaymentPrefResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive flags start false, so a flag never set reads as not enrolled or not allowed.
     */
    private boolean autoPayEnrolled;
    private boolean smartPayEnrolled;
    /**
     * Both use the same AutoPayBean type; the SmartPay one is only a second instance, not a
     * subtype.
     */
    private AutoPayBean autoPayBean;
    private AutoPayBean smartPayBean;
    /**
     * The three task flags have get rather than is getters, unlike the two enrolment flags.
     */
    private boolean autoPayTaskAllowed;
    private boolean smartPayTaskAllowed;
    private boolean postingPreferencesTaskAllowed;
    /**
     * May be null; MakePayment checks for null before building its bank list, and an empty list
     * leaves the selector unselected.
     */
    private List<AchAccountsList> achAccountslist;
    /**
     * A string rather than a boolean, so its values are whatever the server sends.
     */
    private String showVerifiedBankAccounts;
    private List<KeyValuePair> autoPayMethodList;
    private List<KeyValuePair> smartPayMethodList;
    /**
     * Plain key-value date choices; autoPayDateOptList below carries richer options with a code, a
     * name and two descriptions.
     */
    private List<KeyValuePair> autoPayDateList;
    private List<AutoPayDateOptList> autoPayDateOptList;
    /**
     * A string flag under its server name; its values are not checked here.
     */
    private String shwAutPayTermCndion;
    private String fileData;
    private String paymentDistributionMethod;
    /**
     * The current method is a bare string and the choices a key-value list; nothing here checks
     * that the current one is among them.
     */
    private List<KeyValuePair> paymentDistributionMethodsList;
    /**
     * Reuses CardDao, so each entry is a whole card object, kept in the order received.
     */
    private List<CardDao> priorityDistributionList;

    public boolean isAutoPayEnrolled() {
        return autoPayEnrolled;
    }

    public void setAutoPayEnrolled(boolean autoPayEnrolled) {
        this.autoPayEnrolled = autoPayEnrolled;
    }

    public boolean isSmartPayEnrolled() {
        return smartPayEnrolled;
    }

    public void setSmartPayEnrolled(boolean smartPayEnrolled) {
        this.smartPayEnrolled = smartPayEnrolled;
    }

    public AutoPayBean getAutoPayBean() {
        return autoPayBean;
    }

    public void setAutoPayBean(AutoPayBean autoPayBean) {
        this.autoPayBean = autoPayBean;
    }

    public AutoPayBean getSmartPayBean() {
        return smartPayBean;
    }

    public void setSmartPayBean(AutoPayBean smartPayBean) {
        this.smartPayBean = smartPayBean;
    }

    public boolean getAutoPayTaskAllowed() {
        return autoPayTaskAllowed;
    }

    public void setAutoPayTaskAllowed(boolean autoPayTaskAllowed) {
        this.autoPayTaskAllowed = autoPayTaskAllowed;
    }

    public boolean getSmartPayTaskAllowed() {
        return smartPayTaskAllowed;
    }

    public void setSmartPayTaskAllowed(boolean smartPayTaskAllowed) {
        this.smartPayTaskAllowed = smartPayTaskAllowed;
    }

    public boolean getPostingPreferencesTaskAllowed() {
        return postingPreferencesTaskAllowed;
    }

    public void setPostingPreferencesTaskAllowed(boolean postingPreferencesTaskAllowed) {
        this.postingPreferencesTaskAllowed = postingPreferencesTaskAllowed;
    }

    public List<AchAccountsList> getAchAccountslist() {
        return achAccountslist;
    }

    public void setAchAccountslist(List<AchAccountsList> achAccountslist) {
        this.achAccountslist = achAccountslist;
    }

    public String getShowVerifiedBankAccounts() {
        return showVerifiedBankAccounts;
    }

    public void setShowVerifiedBankAccounts(String showVerifiedBankAccounts) {
        this.showVerifiedBankAccounts = showVerifiedBankAccounts;
    }

    public List<KeyValuePair> getAutoPayMethodList() {
        return autoPayMethodList;
    }

    public void setAutoPayMethodList(List<KeyValuePair> autoPayMethodList) {
        this.autoPayMethodList = autoPayMethodList;
    }

    public List<KeyValuePair> getSmartPayMethodList() {
        return smartPayMethodList;
    }

    public void setSmartPayMethodList(List<KeyValuePair> smartPayMethodList) {
        this.smartPayMethodList = smartPayMethodList;
    }

    public List<KeyValuePair> getAutoPayDateList() {
        return autoPayDateList;
    }

    public void setAutoPayDateList(List<KeyValuePair> autoPayDateList) {
        this.autoPayDateList = autoPayDateList;
    }

    public List<AutoPayDateOptList> getAutoPayDateOptList() {
        return autoPayDateOptList;
    }

    public void setAutoPayDateOptList(List<AutoPayDateOptList> autoPayDateOptList) {
        this.autoPayDateOptList = autoPayDateOptList;
    }

    public String getShwAutPayTermCndion() {
        return shwAutPayTermCndion;
    }

    public void setShwAutPayTermCndion(String shwAutPayTermCndion) {
        this.shwAutPayTermCndion = shwAutPayTermCndion;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getPaymentDistributionMethod() {
        return paymentDistributionMethod;
    }

    public void setPaymentDistributionMethod(String paymentDistributionMethod) {
        this.paymentDistributionMethod = paymentDistributionMethod;
    }

    public List<KeyValuePair> getPaymentDistributionMethodsList() {
        return paymentDistributionMethodsList;
    }

    public void setPaymentDistributionMethodsList(List<KeyValuePair> paymentDistributionMethodsList) {
        this.paymentDistributionMethodsList = paymentDistributionMethodsList;
    }

    public List<CardDao> getPriorityDistributionList() {
        return priorityDistributionList;
    }

    public void setPriorityDistributionList(List<CardDao> priorityDistributionList) {
        this.priorityDistributionList = priorityDistributionList;
    }
}

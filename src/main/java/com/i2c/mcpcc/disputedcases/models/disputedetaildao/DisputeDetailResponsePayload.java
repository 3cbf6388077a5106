/*
 * Carries a case's detail as read from the server, with two further fields filled on the device.
 * Attachments exist in two forms: cardHolderBinaryDocumentsMap as received, and
 * downloadedAttachments, which is set later through its setter. disputedTransactionId is the only
 * other field with a setter. Everything else is read-only once deserialized, and the many flags
 * such as showEsignOffDetail and showDueDate are strings, not booleans.
 */
package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;

import java.util.List;
import java.util.Map;

/**
 * A dispute case's detail (its channel, dates, sign-off state, transactions, answered questions,
 * correspondence, letters, card replacement, remarks and document types), the cardholder's attached files by document group ("type:label"
 * keys) and, once downloaded, the same files as document groups with their pictures.
 */
public class DisputeDetailResponsePayload extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Each key groups the attachment list it maps to; the getter returns this map itself, not a
     * copy.
     */
    private Map<String, List<DisputeAttachmentDao>> cardHolderBinaryDocumentsMap;
    /**
     * Null until setDownloadedAttachments is called; the server payload is not its source in the
     * shown code.
     */
    private List<ChDocTypesVo> downloadedAttachments;
    private String appId;
    private String disputeDate;
    private String showEsignOffDetail;
    private String showDueDate;
    private String pvCreditDueDate;
    private String esignOffStatus;
    /**
     * The case's transactions, each with its own status, questions and attachment fields
     * (DisputeTransDao).
     */
    private List<DisputeTransDao> disputeTransList;
    private String totalDisputeAmount;
    /**
     * These are the case-level answered questions; each DisputeTransDao also carries its own
     * question list.
     */
    private List<DispQuestDetailDao> dispQuestDetailList;
    private String corespondenceOptDesc;
    /**
     * corespondenceOpts holds the chosen option as text, and corespondenceOptDesc holds its
     * readable description.
     */
    private String corespondenceOpts;
    private String emailId;
    private String completeMailingAddress;
    private List<DisputeLetterDao> letterNotificationList;
    private String replaceCardOpt;
    private String chRemarks;
    /**
     * The document types of the case, in the same ChDocTypesVo form as downloadedAttachments.
     */
    private List<ChDocTypesVo> chDocTypesList;
    /**
     * A string value, so callers compare its text rather than test a boolean.
     */
    private String isTransLevelAttachmentAlwd;
    /** The transaction of the case that the user opened the case from (card activity). */
    private String disputedTransactionId;

    public Map<String, List<DisputeAttachmentDao>> getCardHolderBinaryDocumentsMap() {
        return cardHolderBinaryDocumentsMap;
    }

    public List<ChDocTypesVo> getDownloadedAttachments() {
        return downloadedAttachments;
    }

    public void setDownloadedAttachments(List<ChDocTypesVo> downloadedAttachments) {
        // Stores the given list reference as it is.
        this.downloadedAttachments = downloadedAttachments;
    }

    public String getDisputedTransactionId() {
        return disputedTransactionId;
    }

    public void setDisputedTransactionId(String disputedTransactionId) {
        this.disputedTransactionId = disputedTransactionId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDisputeDate() {
        return disputeDate;
    }

    public String getShowEsignOffDetail() {
        return showEsignOffDetail;
    }

    public String getShowDueDate() {
        return showDueDate;
    }

    public String getPvCreditDueDate() {
        return pvCreditDueDate;
    }

    public String getEsignOffStatus() {
        return esignOffStatus;
    }

    public List<DisputeTransDao> getDisputeTransList() {
        return disputeTransList;
    }

    public String getTotalDisputeAmount() {
        return totalDisputeAmount;
    }

    public List<DispQuestDetailDao> getDispQuestDetailList() {
        return dispQuestDetailList;
    }

    public String getCorespondenceOptDesc() {
        return corespondenceOptDesc;
    }

    public String getCorespondenceOpts() {
        return corespondenceOpts;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getCompleteMailingAddress() {
        return completeMailingAddress;
    }

    public List<DisputeLetterDao> getLetterNotificationList() {
        return letterNotificationList;
    }

    public String getReplaceCardOpt() {
        return replaceCardOpt;
    }

    public String getChRemarks() {
        return chRemarks;
    }

    public List<ChDocTypesVo> getChDocTypesList() {
        return chDocTypesList;
    }

    public String getIsTransLevelAttachmentAlwd() {
        return isTransLevelAttachmentAlwd;
    }
}

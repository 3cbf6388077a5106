package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;

import java.util.List;
import java.util.Map;

/**
 * A dispute case's detail: the cardholder's attached files by document group ("type:label"
 * keys) and, once downloaded, the same files as document groups with their pictures.
 */
public class DisputeDetailResponsePayload extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Map<String, List<DisputeAttachmentDao>> cardHolderBinaryDocumentsMap;
    private List<ChDocTypesVo> downloadedAttachments;
    /** The transaction of the case that the user opened the case from (card activity). */
    private String disputedTransactionId;

    public Map<String, List<DisputeAttachmentDao>> getCardHolderBinaryDocumentsMap() {
        return cardHolderBinaryDocumentsMap;
    }

    public List<ChDocTypesVo> getDownloadedAttachments() {
        return downloadedAttachments;
    }

    public void setDownloadedAttachments(List<ChDocTypesVo> downloadedAttachments) {
        this.downloadedAttachments = downloadedAttachments;
    }

    public String getDisputedTransactionId() {
        return disputedTransactionId;
    }

    public void setDisputedTransactionId(String disputedTransactionId) {
        this.disputedTransactionId = disputedTransactionId;
    }
}

/*
 * Holds one disputed transaction of a case. Most fields arrive from the server and have only
 * getters. Four fields are also changed on the device: transactionAdded, imageObjectVoList,
 * attchmentAllowed and chDocTypesVoList. Withdraw and reopen each come as a string flag, with a
 * title and reason pair for when the action is not allowed.
 */
package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;
import com.i2c.mcpcc.logdispute.model.ImageObjectVo;

import java.util.List;

/**
 * One disputed transaction of a case, with the files the user picks for it and whether it is
 * chosen for the next request (sign-off, reopen).
 */
public class DisputeTransDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String disputeTransId;
    /**
     * Set through setTransactionAdded as the user includes or drops the transaction.
     */
    private boolean transactionAdded;
    /**
     * Starts from deserialization and can be replaced whole through setImageObjectVoList.
     */
    private List<ImageObjectVo> imageObjectVoList;
    private String disputeStatus;
    private String disputeStatusDescription;
    private String transResolutionDate;
    private String transDate;
    private String transMerchantName;
    private String transDescription;
    private String disputeAmount;
    private String transAmount;
    private String currencyCode;
    private String currencySymbol;
    private String orgTraceAuditNum;
    /**
     * Unlike the string flags below, a boolean, and it can be overridden through its setter.
     */
    private boolean attchmentAllowed;
    private String eSignOffProvided;
    /**
     * transWthdrawAlwd and transReopenAlwd are strings, so callers compare their text.
     */
    private String transWthdrawAlwd;
    private String transReopenAlwd;
    /**
     * Each not-allowed title and reason pair goes with the withdraw or reopen flag above it.
     */
    private String withdrawNotAlwdTitle;
    private String withdrawNotAlwdReason;
    private String reopenNotAlwdTitle;
    private String reopenNotAlwdReason;
    /**
     * The reason and the reason's detail share the DispCatInfoDao type: a code plus a description
     * each.
     */
    private DispCatInfoDao dispCatReasonInfo;
    private DispCatInfoDao dispCatDetailInfo;
    private List<DispQuestDetailDao> dispQuestDetailList;
    /**
     * Read-only here, while chDocTypesVoList below can be replaced through its setter.
     */
    private List<ChDocTypesVo> downloadedAttachments;
    private List<ChDocTypesVo> chDocTypesVoList;

    public String getDisputeTransId() {
        return disputeTransId;
    }

    public boolean isTransactionAdded() {
        return transactionAdded;
    }

    public void setTransactionAdded(boolean transactionAdded) {
        this.transactionAdded = transactionAdded;
    }

    public List<ImageObjectVo> getImageObjectVoList() {
        return imageObjectVoList;
    }

    public void setImageObjectVoList(List<ImageObjectVo> imageObjectVoList) {
        // Keeps the given list reference, so later changes to that list show through this object.
        this.imageObjectVoList = imageObjectVoList;
    }

    public String getDisputeStatus() {
        return disputeStatus;
    }

    public String getDisputeStatusDescription() {
        return disputeStatusDescription;
    }

    public String getTransResolutionDate() {
        return transResolutionDate;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransMerchantName() {
        return transMerchantName;
    }

    public String getTransDescription() {
        return transDescription;
    }

    public String getDisputeAmount() {
        return disputeAmount;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getOrgTraceAuditNum() {
        return orgTraceAuditNum;
    }

    public boolean isAttchmentAllowed() {
        return attchmentAllowed;
    }

    public void setAttchmentAllowed(boolean attchmentAllowed) {
        this.attchmentAllowed = attchmentAllowed;
    }

    /**
     * The getter keeps the lowercase e of the field name eSignOffProvided.
     */
    public String geteSignOffProvided() {
        return eSignOffProvided;
    }

    public String getTransWthdrawAlwd() {
        return transWthdrawAlwd;
    }

    public String getTransReopenAlwd() {
        return transReopenAlwd;
    }

    public String getWithdrawNotAlwdTitle() {
        return withdrawNotAlwdTitle;
    }

    public String getWithdrawNotAlwdReason() {
        return withdrawNotAlwdReason;
    }

    public String getReopenNotAlwdTitle() {
        return reopenNotAlwdTitle;
    }

    public String getReopenNotAlwdReason() {
        return reopenNotAlwdReason;
    }

    public DispCatInfoDao getDispCatReasonInfo() {
        return dispCatReasonInfo;
    }

    public DispCatInfoDao getDispCatDetailInfo() {
        return dispCatDetailInfo;
    }

    public List<DispQuestDetailDao> getDispQuestDetailList() {
        return dispQuestDetailList;
    }

    public List<ChDocTypesVo> getDownloadedAttachments() {
        return downloadedAttachments;
    }

    public List<ChDocTypesVo> getChDocTypesVoList() {
        return chDocTypesVoList;
    }

    public void setChDocTypesVoList(List<ChDocTypesVo> chDocTypesVoList) {
        this.chDocTypesVoList = chDocTypesVoList;
    }
}

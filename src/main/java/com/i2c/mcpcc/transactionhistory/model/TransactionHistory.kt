/*
 * Holds one transaction record and the dispute-filing state attached to it, as a single mutable
 * model. Every constructor parameter is a nullable `var` with a default, so an instance can be
 * created with no arguments and filled in field by field. Three explicit setter methods assign the
 * editability, details-allowed and reissue fields. Callers read and write the properties directly;
 * no method here depends on any other being called first.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.disputeprocess.model.CardHolderBinaryDocuments
import com.i2c.mcpcc.disputetransactions.models.DisputeTransReasonData
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.ImageObjectVo
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest

/**
 * Most amounts and dates are kept as `String`, while `disputedAmount` is a `Double` defaulting to
 * 0.0. `transDesc` defaults to an empty string rather than null, and `viewType` and `itemtype`
 * start at 1 and 0. Of the `Boolean?` flags, only `detailsAddedAllowed` and `editAble` default to
 * true; the rest start false.
 */
class TransactionHistory(
        var acceptorNameAndLocation: String? = null,
        var additional: String? = null,
        var amount: String? = null,
        var availableBalance: String?=null,
        var cardAcceptorId: String?=null,
        var currencyCode: String?=null,
        var currencySymbol: String?=null,
        var iconURLObj: IconURLObject?=null,
        var earnedPoints: String?=null,
        var firstName: String?=null,
        var lastName: String?=null,
        var maskedCardNo: String?=null,
        var merchantLocation: String?=null,
        var merchantName: String?=null,
        var merchantPartnerCategory: String?=null,
        var postedDate: String?=null,
        var redeemedOn: String?=null,
        var redeemedPoints: String?=null,
        var redemptionDays: String?=null,
        var transStatus: String?=null,
        var transDate: String?=null,
        var transDesc: String?= "",
        var transId: String?=null,
        var transTypeAbbrv: String?=null,
        var transTypeId: String?=null,
        var isExpanded: Boolean? = false,
        var viewType: Int? = 1,
        var chRemarks: String?=null,
        var isPinBased: String?=null,
        var dispCatCode: String?=null,
        var disputeReasonCode: String?=null,
        var dsptNtAllwdReasnDesc: String?=null,
        var dsptNtAllwdReasnName: String?=null,
        var disputeAllowed: Boolean? = false,
        var disputeAmount: String?=null,
        var disputeStatus: String?=null,
        var disputeTransId: String?=null,
        var disputeCanceAllowed: Boolean? = false,
        var disputeDate: String?=null,
        var disputeEditAllowed: Boolean? = false,
        var disputeStatusDesc: String?=null,
        var dispCatCodeDesc: String?=null,
        var bankNFxRateDiff: String?=null,
        var icmCaseNo: String?=null,
        var currencyExchangeRate: String?=null,
        var isDisputeViewAllowed: Boolean? = false,
        var isSelected: Boolean? = false,
        var disputeReason: DisputeTransReasonData?=null,
        var questions: List<DynamicQuestionRequest>? = null,
        var reasons: List<DynamicQuestionRequest>? = null,
        var reasonStr: String? = null,
        var selectedReasonCode: String? = null,
        var selectedReasonValue: String? = null,
        var isReissueAllowed: String?=null,
        var disputedAmount: Double? = 0.0,
        var detailsAdded: Boolean? = false,
        var attachmentsAdded: Boolean? = false,
        var detailsAddedAllowed: Boolean? = true,
        var editAble: Boolean? = true,
        var imageObjectVoList: List<ImageObjectVo>? = null,
        var chDocTypesVoList: List<ChDocTypesVo>? = null,
        var reasonDetailCode: String? = null,
        var isDigitalWalletTrans: String?=null,
        var cardHolderBinaryDocumentsList: List<CardHolderBinaryDocuments>?=null,
        var itemtype: Int? = 0) : BaseModel(){

    // Takes a non-null `Boolean`, so through this method `editAble` can only be set to true or
    // false, never back to null.
    fun setEditable(edit:Boolean){
        editAble = edit
    }

    // Passes the argument through unchanged, so a null argument clears `detailsAddedAllowed` and
    // overrides its default of true.
    fun setIsDetailsAddedAllowed(isDetailsAddedAllowed: Boolean?) {
        detailsAddedAllowed = isDetailsAddedAllowed
    }

    // `isReissueAllowed` holds a `String?`, not a `Boolean`, and is stored exactly as given.
    fun setIsReissueAllowed(isReissueAllowed: String?) {
        this.isReissueAllowed = isReissueAllowed
    }

}

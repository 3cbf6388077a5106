/*
 * Holds one transfer record as a mutable bean. Nearly every value the app shows about a transfer
 * is kept as a String: amounts, dates, masked card and account numbers, names, currencies and
 * status text. Beside those sit a few boolean flags for display state and a nested list of records
 * of the same type. Callers fill the record through the setters and read it back through the
 * getters, none of which validate or convert. The one method with logic,
 * getOwnerACHTypeDescription, turns the stored owner ACH type code into localized text by passing
 * a message key and the caller's Context to AppUtils.getMessage.
 */
package com.i2c.mcpcc.model;

import android.content.Context;

import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

/**
 * No constructor is declared, so a new instance comes from the implicit no-argument constructor.
 * Every String and the list start null, priority starts at 0 and each boolean starts false, so any
 * getter can return null until its setter has run.
 */
public class TransferDAO {

	/**
	 * Fixed int codes named for recurring and scheduled transfers; being public static final, they
	 * can be read without an instance and never change at run time.
	 */
	public static final int RECURRING 	= 1;
	public static final int SCHEDULED 	= 2;

	/**
	 * Plain int with no range check on the way in; it stays 0 when never set.
	 */
	private int 			 priority;
	/**
	 * These booleans carry display state rather than transfer data, and they are only stored and
	 * returned here; those without an initializer still default to false.
	 */
	private boolean 		 isRecDataSaved;
	/**
	 * The explicit false initializers here and on showDetailButton equal the language default, so
	 * an instance behaves the same with or without them.
	 */
	private boolean 		 isMoreDataLoaded = false;
	private boolean 		 expanded;
	private boolean 		 showCancelButton;
	private boolean 		 showEditButton;
	private boolean 		 dateViewVisible;
	private boolean			 showDetailButton = false;
	/**
	 * Account, amount, rate, fee and date values are Strings, so no parsing, formatting or
	 * validation happens in this class. A value such as an amount or a date is returned exactly as
	 * it was set, and comparing or summing such values is left to callers.
	 */
	private String			 accountNickName;
	private String 		 	 accountTitle;
	private String 		 	 accountType;
	private String 		 	 amount;
	private String  		 recurringTransId;
	private String 		 	 nextRecuringDate;
	private String 		 	 recuringStartDate;
	private String 		 	 recuringEndDate;
	private String 		 	 bankAccountSerialNo;
	private String 		 	 bankName;
	private String			 chequeFrontImageBinaryFileId;
	private String			 chequeBackImageBinaryFileId;
	private String 		 	 chequeDepositRejectReason;
	private String 		 	 comments;
	private String 		 	 endDate;
	private String 		 	 exchangeRate;
	private String 		 	 fee;
	private String  		 freqDesc;
	private String  		 frequencyType;
	private String  		 fromAccountNoForDisplay;
	private String  		 fromAccountNameForDisplay;
	private String 		 	 fromCurrency;
	private String 		 	 fromReferenceId;
	private String 			 maxAmount;
	/**
	 * Raw code read by getOwnerACHTypeDescription: only 1, 2, N, Y, 5 and I3, in any letter case,
	 * yield a description, and anything else, null included, gives an empty string.
	 */
	private String			 ownerACHType;
	private String			 thresholdAmount;
	private String 		 	 maskedAccountNo;
	private String 		 	 maskedCardNo;
	private String 			 maskedPurseNo;
	private String 		 	 maskedToCardNo;
	private String 		 	 nameFrom;
	private String 		 	 nameTo;
	private String 		 	 routingNo;
	private String 		 	 toAccountNameForDisplay;
	private String 		 	 toAccountNoForDisplay;
	private String 		 	 toCurrency;
	private String 		 	 toFromAccountNo;
	private String 		 	 transferDate;
	private String 		 	 transferDuration;
	private String 		 	 transferId;
    private String 			 status;
	private String 			 lastRecurringDate;
	private String 			 lastTransferStatus;
	private String 			 recCount;
	private String 			 isExternalCard;
	private String 			 primaryMaskedCardNo;
	private String 			 fromMaskedCardNo;
	private String 			 maskedFromCard;
	private String 			 maskedToCard;
	private String 			 lastTransferStatusDesc;
	private String 			 transferCount;
	private String 			 recSuccessAmount;
	private String 			 recFailedAmount;
	private String 			 recFailedCount;
	private String 			 recFirstTransDate;
	private String 			 recLastTransDate;
	private String 			 statusDesc;
	/**
	 * Nested records of this same type, and the field keeps whatever List reference
	 * setSingleTransfersBeanList receives. Changes made through that list elsewhere are therefore
	 * seen here too, and the field stays null until set.
	 */
	private List<TransferDAO> singleTransfersBeanList;
	private String 			 maskedFundingCardNo;;


	/**
	 * The accessors return fields as stored with no defaulting, so a field that was never set
	 * comes back null.
	 */
	public String getAccountNickName() {
		return accountNickName;
	}
	public String getAccountTitle() {
		return accountTitle;
	}
	public String getAccountType() {
		return accountType;
	}
	public String getAmount() {
		return amount;
	}
	public String getBankAccountSerialNo() {
		return bankAccountSerialNo;
	}
	public String getBankName() {
		return bankName;
	}
	public String getChequeBackImageBinaryFileId() {
		return chequeBackImageBinaryFileId;
	}
	public String getChequeDepositRejectReason() {
		return chequeDepositRejectReason;
	}
	public String getChequeFrontImageBinaryFileId() {
		return chequeFrontImageBinaryFileId;
	}
	public String getComments() {
		return comments;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getExchangeRate() {
		return exchangeRate;
	}
	public String getFee() {
		return fee;
	}
	public String getFreqDesc() {
		return freqDesc;
	}
	public String getFrequencyType() {
		return frequencyType;
	}
	public String getFromAccountNameForDisplay() {
		return fromAccountNameForDisplay;
	}
	public String getFromAccountNoForDisplay() {
		return fromAccountNoForDisplay;
	}
	public String getFromCurrency() {
		return fromCurrency;
	}
	public String getFromMaskedCardNo() {
		return fromMaskedCardNo;
	}
	public String getFromReferenceId() {
		return fromReferenceId;
	}
	public String getIsExternalCard() {
		return isExternalCard;
	}
	public String getLastRecurringDate() {
		return lastRecurringDate;
	}
	public String getLastTransferStatus() {
		return lastTransferStatus;
	}
	public String getLastTransferStatusDesc() {
		return lastTransferStatusDesc;
	}
	public String getMaskedAccountNo() {
		return maskedAccountNo;
	}
	public String getMaskedCardNo() {
		return maskedCardNo;
	}
	public String getMaskedFromCard() {
		return maskedFromCard;
	}
	public String getMaskedFundingCardNo() {
		return maskedFundingCardNo;
	}
	public String getMaskedPurseNo() {
		return maskedPurseNo;
	}
	public String getMaskedToCard() {
		return maskedToCard;
	}
	public String getMaskedToCardNo() {
		return maskedToCardNo;
	}
	public String getMaxAmount() {
		return maxAmount;
	}
	public String getNameFrom() {
		return nameFrom;
	}
	public String getNameTo() {
		return nameTo;
	}
	public String getNextRecuringDate() {
		return nextRecuringDate;
	}
	public String getOwnerACHType() {
		return ownerACHType;
	}
	/**
	 * Maps ownerACHType to a localized label by choosing a message key and handing it, with the
	 * given Context, to AppUtils.getMessage. Each test calls equalsIgnoreCase on the literal, not
	 * on the field, so a null ownerACHType matches no branch and cannot throw here. Only the first
	 * matching branch runs, since the tests are chained with else.
	 */
	public String getOwnerACHTypeDescription(Context context) {
		// Default result for any code matched by none of the branches below, so callers get an
		// empty string rather than null.
		String description = "";
		if ("1".equalsIgnoreCase	(ownerACHType)) {

			description = AppUtils.getMessage(context, "11645");

		} else if ("2".equalsIgnoreCase	(ownerACHType)) {
			
			description = AppUtils.getMessage(context, "11646");

		} else if ("N".equalsIgnoreCase	(ownerACHType)) {
			
			// N and Y both resolve to the same message key, so those two codes produce identical
			// text.
			description = AppUtils.getMessage(context, "11647");

		} else if ("Y".equalsIgnoreCase	(ownerACHType)) {
			
			description = AppUtils.getMessage(context, "11647");
			
		} else if ("5".equalsIgnoreCase	(ownerACHType)) {
			
			// Example: with ownerACHType set to "5" the first four tests fail and this key is
			// used; with "7" every test fails and the method returns the empty string.
			description = AppUtils.getMessage(context, "12715");
			
		} else if ("I3".equalsIgnoreCase	(ownerACHType)) {
			
			// Compared the same way as the single-character codes, so "i3" matches here as well
			// because equalsIgnoreCase folds case.
			description = AppUtils.getMessage(context, "12739");
			
		}
		
		
		// Whatever AppUtils.getMessage returned for the chosen key is passed straight back without
		// further checks.
		return description;
	}
	public String getPrimaryMaskedCardNo() {
		return primaryMaskedCardNo;
	}
	public int getPriority() {
		return priority;
	}
	public String getRecCount() {
		return recCount;
	}
	public String getRecFailedAmount() {
		return recFailedAmount;
	}
	public String getRecFailedCount() {
		return recFailedCount;
	}
	public String getRecFirstTransDate() {
		return recFirstTransDate;
	}
	public String getRecLastTransDate() {
		return recLastTransDate;
	}
	public String getRecSuccessAmount() {
		return recSuccessAmount;
	}
	public String getRecuringEndDate() {
		return recuringEndDate;
	}
	public String getRecuringStartDate() {
		return recuringStartDate;
	}
	public String getRecurringTransId() {
		return recurringTransId;
	}
	public String getRoutingNo() {
		return routingNo;
	}
	/**
	 * Returns the stored list reference itself, so a caller that adds or removes entries changes
	 * this record's list.
	 */
	public List<TransferDAO> getSingleTransfersBeanList() {
		return singleTransfersBeanList;
	}
	/**
	 * status and statusDesc are independent fields, and setting one never updates the other.
	 */
	public String getStatus() { return status; }
	public String getStatusDesc() {
		return statusDesc;
	}
	public String getThresholdAmount() {
		return thresholdAmount;
	}
	public String getToAccountNameForDisplay() {
		return toAccountNameForDisplay;
	}
	public String getToAccountNoForDisplay() {
		return toAccountNoForDisplay;
	}
	public String getToCurrency() {
		return toCurrency;
	}
	public String getToFromAccountNo() {
		return toFromAccountNo;
	}
	public String getTransferCount() {
		return transferCount;
	}
	public String getTransferDate() {
		return transferDate;
	}
	public String getTransferDuration() {
		return transferDuration;
	}
	public String getTransferId() {
		return transferId;
	}
	/**
	 * Boolean getters use the is prefix. For isMoreDataLoaded and isRecDataSaved the setters drop
	 * it (setMoreDataLoaded, setRecDataSaved), so setter names do not mirror those field names.
	 */
	public boolean isDateViewVisible() {
		return dateViewVisible;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public boolean isMoreDataLoaded() {
		return isMoreDataLoaded;
	}
	public boolean isRecDataSaved() {
		return isRecDataSaved;
	}
	public boolean isShowCancelButton() {
		return showCancelButton;
	}
	public boolean isShowDetailButton() {
		return showDetailButton;
	}
	public boolean isShowEditButton() {
		return showEditButton;
	}
	/**
	 * Setters assign the argument directly with no null, empty or format check, so the last value
	 * set wins and can replace a value with null.
	 */
	public void setAccountNickName(String accountNickName) {
		this.accountNickName = accountNickName;
	}
	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBankAccountSerialNo(String bankAccountSerialNo) {
		this.bankAccountSerialNo = bankAccountSerialNo;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setChequeBackImageBinaryFileId(String chequeBackImageBinaryFileId) {
		this.chequeBackImageBinaryFileId = chequeBackImageBinaryFileId;
	}
	public void setChequeDepositRejectReason(String chequeDepositRejectReason) {
		this.chequeDepositRejectReason = chequeDepositRejectReason;
	}
	public void setChequeFrontImageBinaryFileId(String chequeFrontImageBinaryFileId) {
		this.chequeFrontImageBinaryFileId = chequeFrontImageBinaryFileId;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public void setDateViewVisible(boolean dateViewVisible) {
		this.dateViewVisible = dateViewVisible;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public void setFreqDesc(String freqDesc) {
		this.freqDesc = freqDesc;
	}
	public void setFrequencyType(String frequencyType) {
		this.frequencyType = frequencyType;
	}
	public void setFromAccountNameForDisplay(String fromAccountNameForDisplay) {
		this.fromAccountNameForDisplay = fromAccountNameForDisplay;
	}
	public void setFromAccountNoForDisplay(String fromAccountNoForDisplay) {
		this.fromAccountNoForDisplay = fromAccountNoForDisplay;
	}
	public void setFromCurrency(String fromCurrency) {
		this.fromCurrency = fromCurrency;
	}
	public void setFromMaskedCardNo(String fromMaskedCardNo) {
		this.fromMaskedCardNo = fromMaskedCardNo;
	}
	public void setFromReferenceId(String fromReferenceId) {
		this.fromReferenceId = fromReferenceId;
	}
	public void setIsExternalCard(String isExternalCard) {
		this.isExternalCard = isExternalCard;
	}
	public void setLastRecurringDate(String lastRecurringDate) {
		this.lastRecurringDate = lastRecurringDate;
	}
	public void setLastTransferStatus(String lastTransferStatus) {
		this.lastTransferStatus = lastTransferStatus;
	}
	public void setLastTransferStatusDesc(String lastTransferStatusDesc) {
		this.lastTransferStatusDesc = lastTransferStatusDesc;
	}
	public void setMaskedAccountNo(String maskedAccountNo) {
		this.maskedAccountNo = maskedAccountNo;
	}
	public void setMaskedCardNo(String maskedCardNo) {
		this.maskedCardNo = maskedCardNo;
	}
	public void setMaskedFromCard(String maskedFromCard) {
		this.maskedFromCard = maskedFromCard;
	}
	public void setMaskedFundingCardNo(String maskedFundingCardNo) {
		this.maskedFundingCardNo = maskedFundingCardNo;
	}
	public void setMaskedPurseNo(String maskedPurseNo) {
		this.maskedPurseNo = maskedPurseNo;
	}
	public void setMaskedToCard(String maskedToCard) {
		this.maskedToCard = maskedToCard;
	}
	public void setMaskedToCardNo(String maskedToCardNo) {
		this.maskedToCardNo = maskedToCardNo;
	}
	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}
	/**
	 * The parameter shares the field's name, so the this. prefix is what makes the assignment
	 * reach the field instead of the parameter.
	 */
	public void setMoreDataLoaded(boolean isMoreDataLoaded) {
		this.isMoreDataLoaded = isMoreDataLoaded;
	}
	public void setNameFrom(String nameFrom) {
		this.nameFrom = nameFrom;
	}
	public void setNameTo(String nameTo) {
		this.nameTo = nameTo;
	}
	public void setNextRecuringDate(String nextRecuringDate) {
		this.nextRecuringDate = nextRecuringDate;
	}
	public void setOwnerACHType(String ownerACHType) {
		this.ownerACHType = ownerACHType;
	}
	public void setPrimaryMaskedCardNo(String primaryMaskedCardNo) {
		this.primaryMaskedCardNo = primaryMaskedCardNo;
	}
	/**
	 * Accepts any int, negative values included, with no bounds applied.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setRecCount(String recCount) {
		this.recCount = recCount;
	}
	/**
	 * Writes the isRecDataSaved field, which isRecDataSaved returns unchanged.
	 */
	public void setRecDataSaved(boolean isRecDataSaved) {
		this.isRecDataSaved = isRecDataSaved;
	}
	public void setRecFailedAmount(String recFailedAmount) {
		this.recFailedAmount = recFailedAmount;
	}
	public void setRecFailedCount(String recFailedCount) {
		this.recFailedCount = recFailedCount;
	}
	public void setRecFirstTransDate(String recFirstTransDate) {
		this.recFirstTransDate = recFirstTransDate;
	}
	public void setRecLastTransDate(String recLastTransDate) {
		this.recLastTransDate = recLastTransDate;
	}
	public void setRecSuccessAmount(String recSuccessAmount) {
		this.recSuccessAmount = recSuccessAmount;
	}
	public void setRecuringEndDate(String recuringEndDate) {
		this.recuringEndDate = recuringEndDate;
	}
	public void setRecuringStartDate(String recuringStartDate) {
		this.recuringStartDate = recuringStartDate;
	}
	public void setRecurringTransId(String recurringTransId) {
		this.recurringTransId = recurringTransId;
	}
	public void setRoutingNo(String routingNo) {
		this.routingNo = routingNo;
	}
	public void setShowCancelButton(boolean showCancelButton) {
		this.showCancelButton = showCancelButton;
	}
	public void setShowDetailButton(boolean showDetailButton) {
		this.showDetailButton = showDetailButton;
	}
	public void setShowEditButton(boolean showEditButton) {
		this.showEditButton = showEditButton;
	}
	/**
	 * Stores the given list reference as passed; null clears it, and the caller may keep and
	 * modify the same list afterwards.
	 */
	public void setSingleTransfersBeanList(List<TransferDAO> singleTransfersBeanList) {
		this.singleTransfersBeanList = singleTransfersBeanList;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public void setThresholdAmount(String thresholdAmount) {
		this.thresholdAmount = thresholdAmount;
	}
	public void setToAccountNameForDisplay(String toAccountNameForDisplay) {
		this.toAccountNameForDisplay = toAccountNameForDisplay;
	}
	public void setToAccountNoForDisplay(String toAccountNoForDisplay) {
		this.toAccountNoForDisplay = toAccountNoForDisplay;
	}
	public void setToCurrency(String toCurrency) {
		this.toCurrency = toCurrency;
	}
	public void setToFromAccountNo(String toFromAccountNo) {
		this.toFromAccountNo = toFromAccountNo;
	}
	public void setTransferCount(String transferCount) {
		this.transferCount = transferCount;
	}
	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}
	public void setTransferDuration(String transferDuration) {
		this.transferDuration = transferDuration;
	}
	/**
	 * transferId, like the other ids in this class, is a String whose uniqueness and format are
	 * not enforced here.
	 */
	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}

	


}

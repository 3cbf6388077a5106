package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

/**
 * A card (or an account attached to one) as the server sends it in the card lists, with the
 * decrypted fields, flags and linked cards and accounts the app works with.
 */
public class CardDao extends BaseModel implements SelectableAccount {

    private static final long serialVersionUID = 1L;

    /**
     * The card's reference number: how the app and the server name a card.
     */
    private String cardReferenceNo;
    /**
     * The primary card of a supplementary card or account.
     */
    private String parentCardReferenceNo;
    /**
     * "p" primary, "s" secondary (supplementary) card.
     */
    private String type;
    /**
     * "C" credit card, else a prepaid or debit card.
     */
    private String cardCategory;
    /**
     * How a secondary card is linked: "s" supplementary, "D" shared balance of another profile, "B" shared balance of the same profile.
     */
    private String cardLinkType;
    private String cardNo;
    private String maskedCardNo;
    private String fullMaskedCardNo;
    private String expiryDate;
    private String cvv;
    private String dateOfBirth;
    /**
     * Encrypted fields as the server sends them; Methods.decryptCards fills the plain ones.
     */
    private String encCardNo;
    private String encExpiryDate;
    private String encCvv;
    private String encDob;
    private String cardHolderName;
    private String fullName;
    private String firstName;
    private String lastName;
    private String nickName;
    private String email;
    private String moibleNo;
    /**
     * The card holder's address on the card's profile.
     */
    private String address1;
    private String address2;
    private String city;
    private String zipCode;
    private String cardProgramId;
    private String cardProgrameName;
    private String cardSerialNo;
    /**
     * The id of the card's design image.
     */
    private String cardDesign;
    private String statusCode;
    private String lastReissueDate;
    private String lastTransactionDate;
    private String firstActivatedOn;
    private String blockSequencedPins;
    private String vbvEnrolledOn;
    private String cardStatusAbrv;
    /**
     * The card that replaced this one.
     */
    private String followMeCardRefNo;
    private String currencyCode;
    private String currencyAbrv;
    private String currencyDesc;
    private String currencySymbol;
    private String availableBalance;
    private String ledgerBalance;
    private String minPaymentDue;
    /** Credit cards: the minimum payment due and the payments made but not yet posted. */
    private Double totalPendingPayments;
    private String accumulativeBalance;
    /**
     * "A" the accumulative balance, "N" none, else the available balance.
     */
    private String balanceToShow;
    /**
     * "true" for the user's default card.
     */
    private String defaultCard;
    /**
     * The cut-off time of the payment due date, "HH:mm".
     */
    private String dueDtCutofTime;
    private String benefitRecipientName;
    /**
     * "Y" when the card shows its benefit recipient's name.
     */
    private String benefitRecipientDetailToShow;
    private boolean primary;
    private boolean suplementory;
    /**
     * Whether a picker lets the user choose the card; the server may turn it off.
     */
    private boolean selectable = true;
    private boolean forcefullySelectable;
    private boolean cardSubscribed;
    /**
     * An account (purse) the user can still attach to the card.
     */
    private boolean availablePurse;
    private boolean purse;
    private boolean blocked;
    private boolean selected;
    /**
     * The accounts (purses) attached to the card.
     */
    private List<CardDao> purseAccountList;
    private List<CardDao> availablePurseAccountList;
    private List<CardDao> supplementeryCardsList;
    private List<CardDao> sharedBalDiffProfCardsList;
    private List<CardDao> sharedBalSameProfCardsList;
    /**
     * The last statement of a credit card.
     */
    private CreditCardStatementVo creditCardStatementVo;
    // Card summary: what the card shows and allows there.
    private String alwCardInfoPDFDwnlod;
    private String lastDebitPosted;
    private String cHShwDdaOnScrnTask;
    private String dDaNo;
    private String showViewCardDetail;
    private String disableCardDetail;
    private String securityDepositStatus;
    private String securityDepositAmount;
    private String pendingSecurityDepositAmount;
    private String lastDepositAmount;
    private String isVirtualCard;
    private CardViewDetailMap cardViewDetailMap;
    private String nextRedemptionOn;
    private String rewardLastRedemptionDate;
    private Double redeemPoints;
    private Double lastCashBackCredit;
    private String pendingPoints;
    private String availablePoints;
    private java.util.List<com.i2c.mobile.base.model.KeyValuePair> rewardInfo;
    /**
     * Card activity: the date the card was first activated (yyyy-MM-dd), the member id shown above
     * the list, "Y" when transactions may be disputed from it, and a credit card's minimum payment due.
     */
    private String memberId;
    private String allowDisputeOnCardActivity;
    /** Where statements go (account statements): the postal address in one line, and the fax number. */
    private String address;
    private String faxNo;

    public String getAddress() {
        return address;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public String getFirstActivatedOn() {
        return firstActivatedOn;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getAllowDisputeOnCardActivity() {
        return allowDisputeOnCardActivity;
    }

    public String getMinPaymentDue() {
        return minPaymentDue;
    }

    public String getCardReferenceNo() {
        return cardReferenceNo;
    }

    public void setCardReferenceNo(String cardReferenceNo) {
        this.cardReferenceNo = cardReferenceNo;
    }

    public String getParentCardReferenceNo() {
        return parentCardReferenceNo;
    }

    public String getType() {
        return type;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public String getCardLinkType() {
        return cardLinkType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public String getFullMaskedCardNo() {
        return fullMaskedCardNo;
    }

    public void setFullMaskedCardNo(String fullMaskedCardNo) {
        this.fullMaskedCardNo = fullMaskedCardNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEncCardNo() {
        return encCardNo;
    }

    public String getEncExpiryDate() {
        return encExpiryDate;
    }

    public String getEncCvv() {
        return encCvv;
    }

    public String getEncDob() {
        return encDob;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getMoibleNo() {
        return moibleNo;
    }

    public String getCardProgramId() {
        return cardProgramId;
    }

    public String getCardProgrameName() {
        return cardProgrameName;
    }

    public void setCardProgrameName(String cardProgrameName) {
        this.cardProgrameName = cardProgrameName;
    }

    public String getCardSerialNo() {
        return cardSerialNo;
    }

    public String getCardDesign() {
        return cardDesign;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getLastReissueDate() {
        return lastReissueDate;
    }

    public String getLastTransactionDate() {
        return lastTransactionDate;
    }

    public String getBlockSequencedPins() {
        return blockSequencedPins;
    }

    public String getVbvEnrolledOn() {
        return vbvEnrolledOn;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCardStatusAbrv() {
        return cardStatusAbrv;
    }

    public void setCardStatusAbrv(String cardStatusAbrv) {
        this.cardStatusAbrv = cardStatusAbrv;
    }

    public String getFollowMeCardRefNo() {
        return followMeCardRefNo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyAbrv() {
        return currencyAbrv;
    }

    public String getCurrencyDesc() {
        return currencyDesc;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public Double getTotalPendingPayments() {
        return totalPendingPayments;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public String getAccumulativeBalance() {
        return accumulativeBalance;
    }

    public String getBalanceToShow() {
        return balanceToShow;
    }

    public String getDefaultCard() {
        return defaultCard;
    }

    public String getDueDtCutofTime() {
        return dueDtCutofTime;
    }

    public String getBenefitRecipientName() {
        return benefitRecipientName;
    }

    public String getBenefitRecipientDetailToShow() {
        return benefitRecipientDetailToShow;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isSuplementory() {
        return suplementory;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isForcefullySelectable() {
        return forcefullySelectable;
    }

    public boolean isCardSubscribed() {
        return cardSubscribed;
    }

    public boolean isAvailablePurse() {
        return availablePurse;
    }

    public void setAvailablePurse(boolean availablePurse) {
        this.availablePurse = availablePurse;
    }

    public boolean isPurse() {
        return purse;
    }

    public void setPurse(boolean purse) {
        this.purse = purse;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<CardDao> getPurseAccountList() {
        return purseAccountList;
    }

    public void setPurseAccountList(List<CardDao> purseAccountList) {
        this.purseAccountList = purseAccountList;
    }

    public List<CardDao> getAvailablePurseAccountList() {
        return availablePurseAccountList;
    }

    public void setAvailablePurseAccountList(List<CardDao> availablePurseAccountList) {
        this.availablePurseAccountList = availablePurseAccountList;
    }

    public List<CardDao> getSupplementeryCardsList() {
        return supplementeryCardsList;
    }

    public void setSupplementeryCardsList(List<CardDao> supplementeryCardsList) {
        this.supplementeryCardsList = supplementeryCardsList;
    }

    public List<CardDao> getSharedBalDiffProfCardsList() {
        return sharedBalDiffProfCardsList;
    }

    public void setSharedBalDiffProfCardsList(List<CardDao> sharedBalDiffProfCardsList) {
        this.sharedBalDiffProfCardsList = sharedBalDiffProfCardsList;
    }

    public List<CardDao> getSharedBalSameProfCardsList() {
        return sharedBalSameProfCardsList;
    }

    public void setSharedBalSameProfCardsList(List<CardDao> sharedBalSameProfCardsList) {
        this.sharedBalSameProfCardsList = sharedBalSameProfCardsList;
    }

    public CreditCardStatementVo getCreditCardStatementVo() {
        return creditCardStatementVo;
    }

    /**
     * The card's nickname (else its holder's name) and the last digits of its number, e.g.
     * "Everyday - 1111".
     */
    @Override
    public String getAccountNickNameSelector() {
        String name = !AppUtils.isNullOrEmpty(nickName) ? nickName : cardHolderName;
        if (!AppUtils.isNullOrEmpty(maskedCardNo)) {
            return name + " - " + maskedCardNo.replace("*", "").trim();
        }
        return name;
    }

    @Override
    public String getCurrencySymbolSelector() {
        return currencySymbol;
    }

    @Override
    public int getLeftIconRes() {
        return 2;
    }

    @Override
    public String getAccountBalance() {
        return availableBalance;
    }

    public String getAlwCardInfoPDFDwnlod() {
        return alwCardInfoPDFDwnlod;
    }

    public String getLastDebitPosted() {
        return lastDebitPosted;
    }

    public void setLastDebitPosted(String lastDebitPosted) {
        this.lastDebitPosted = lastDebitPosted;
    }

    /** A card of category "C" is a credit card; every other card is a debit (prepaid) card. */
    public boolean isCreditCard() {
        return "C".equalsIgnoreCase(getCardCategory());
    }

    public boolean isDebitCard() {
        return !isCreditCard();
    }

    public String getcHShwDdaOnScrnTask() {
        return cHShwDdaOnScrnTask;
    }

    public String getdDaNo() {
        return dDaNo;
    }

    public String getShowViewCardDetail() {
        return showViewCardDetail;
    }

    public String getDisableCardDetail() {
        return disableCardDetail;
    }

    public String getSecurityDepositStatus() {
        return securityDepositStatus;
    }

    public String getSecurityDepositAmount() {
        return securityDepositAmount;
    }

    public String getPendingSecurityDepositAmount() {
        return pendingSecurityDepositAmount;
    }

    public String getLastDepositAmount() {
        return lastDepositAmount;
    }

    public String getIsVirtualCard() {
        return isVirtualCard;
    }

    public CardViewDetailMap getCardViewDetailMap() {
        return cardViewDetailMap;
    }

    public java.util.List<com.i2c.mobile.base.model.KeyValuePair> getRewardInfo() {
        return rewardInfo;
    }

    public String getNextRedemptionOn() {
        return nextRedemptionOn;
    }

    public String getRewardLastRedemptionDate() {
        return rewardLastRedemptionDate;
    }

    public Double getRedeemPoints() {
        return redeemPoints;
    }

    public Double getLastCashBackCredit() {
        return lastCashBackCredit;
    }

    public String getPendingPoints() {
        return pendingPoints;
    }

    public String getAvailablePoints() {
        return availablePoints;
    }

    /** Which of the card's number, expiry and CVV may be revealed ("Y"/"N"). */
    public static class CardViewDetailMap implements java.io.Serializable {
        private String showCard;
        private String showExpiry;
        private String showCvv;

        public String getShowCard() {
            return showCard;
        }

        public String getShowExpiry() {
            return showExpiry;
        }

        public String getShowCvv() {
            return showCvv;
        }
    }

    // Transfers: the card's allowed transfer options and, for a purse, the card it belongs to.
    private String transferStatusOpts;
    private String schTransferStatusOpts;
    private String transferTypeOpts;
    private String alwC2COnFnFSnglPurse;
    private String purseSourceCardNo;
    private String purseCurrencyCode;
    private String flagIconURL;
    private String quoteTimeoutInMins;
    private String amountDisplayFormat;
    private String showTermsAndCondAddBankAcc;
    private String completeAddress;

    /**
     * The holder's address in one line, as the server formats it.
     */
    public String getCompleteAddress() {
        return completeAddress;
    }

    /**
     * The holder's address: address lines, city and zip code joined by ", " (multiLine: by line
     * breaks), empty parts left out.
     */
    public String getAddress(boolean multiLine) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{address1, address2, city, zipCode}) {
            if (part != null && !part.trim().isEmpty()) {
                if (address.length() > 0) {
                    address.append(multiLine ? "\n" : ", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    // Movo coins: what a coin allows, and the state of its row in the list.
    private String balanceTransferAllowed;
    private transient boolean actionMenuVisible;
    private transient boolean disableSingleTap;
    private transient boolean disableSwipe;
    private transient boolean expanded;

    public String getBalanceTransferAllowed() {
        return balanceTransferAllowed;
    }

    public boolean isActionMenuVisible() {
        return actionMenuVisible;
    }

    public void setActionMenuVisible(boolean actionMenuVisible) {
        this.actionMenuVisible = actionMenuVisible;
    }

    public boolean isDisableSingleTap() {
        return disableSingleTap;
    }

    public void setDisableSingleTap(boolean disableSingleTap) {
        this.disableSingleTap = disableSingleTap;
    }

    public boolean isDisableSwipe() {
        return disableSwipe;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * "Y" when adding a bank account to this card needs the terms accepted.
     */
    public String getShowTermsAndCondAddBankAcc() {
        return showTermsAndCondAddBankAcc;
    }

    /**
     * How this card's amounts are written (e.g. the decimal places), when it differs from the
     * app's.
     */
    public String getAmountDisplayFormat() {
        return amountDisplayFormat;
    }

    public String getFlagIconURL() {
        return flagIconURL;
    }

    /**
     * Minutes a currency quote for this card (wallet) stays valid.
     */
    public String getQuoteTimeoutInMins() {
        return quoteTimeoutInMins;
    }

    public String getTransferStatusOpts() {
        return transferStatusOpts;
    }

    public String getSchTransferStatusOpts() {
        return schTransferStatusOpts;
    }

    public String getTransferTypeOpts() {
        return transferTypeOpts;
    }

    public String getAlwC2COnFnFSnglPurse() {
        return alwC2COnFnFSnglPurse;
    }

    public String getPurseSourceCardNo() {
        return purseSourceCardNo;
    }

    public String getPurseCurrencyCode() {
        return purseCurrencyCode;
    }

}

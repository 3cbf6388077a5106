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

    private String amountDisplayFormat;

    public String getAmountDisplayFormat() {
        return amountDisplayFormat;
    }
}

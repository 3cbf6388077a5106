package com.i2c.mcpcc.cardpicker.model;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.menu.DashboardMenuItem;

import java.io.Serializable;
import java.util.List;

/**
 * What a card picker shows and what has been chosen in it. The picker screens read some values
 * under more than one name (e.g. the picker type as pickerMode, cardListOption, cardFilterMode,
 * subTabId or tabId).
 */
public class CardPickerDao implements Serializable {

    private static final long serialVersionUID = 1L;

    private DashboardMenuItem dashboardMenuItem;
    /**
     * The picker option, e.g. "showAttachWalletsOnly" or "showAllSupCardsAndAttachPurses".
     */
    private String pickerType;
    private String pickerTitle;
    /**
     * The card the screen works on.
     */
    private CardDao card;
    /**
     * The card whose cards and accounts the picker lists: the screen's card, or the card whose
     * arrow was tapped (also its parent card).
     */
    private CardDao primaryCard;
    private CardDao currentCard;
    /**
     * The other card of the screen (e.g. the card money comes from); it cannot be picked.
     */
    private CardDao secondaryCard;
    private CardDao selectedCard;
    private List<CardDao> selectedCards;
    private List<CardDao> attachedCards;
    private String maskedCardNo;
    private String parentMaskedCardNo;
    private String selectedMaskedCardNo;
    /**
     * Limits the list to the cards of one program; null lists every program.
     */
    private String programId;
    private boolean singleSelect;
    private boolean multiSelect;
    private boolean unsubscribedVisible = true;

    public DashboardMenuItem getDashboardMenuItem() {
        return dashboardMenuItem;
    }

    public void setDashboardMenuItem(DashboardMenuItem dashboardMenuItem) {
        this.dashboardMenuItem = dashboardMenuItem;
    }

    public void setMenuItem(DashboardMenuItem menuItem) {
        this.dashboardMenuItem = menuItem;
    }

    public void setPickerType(String pickerType) {
        this.pickerType = pickerType;
    }

    public String getPickerMode() {
        return pickerType;
    }

    public String getCardListOption() {
        return pickerType;
    }

    public String getCardFilterMode() {
        return pickerType;
    }

    public String getSubTabId() {
        return pickerType;
    }

    public String getTabId() {
        return pickerType;
    }

    public void setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
    }

    public CardDao getCardDao() {
        return primaryCard;
    }

    public CardDao getCard() {
        return card;
    }

    public void setCard(CardDao card) {
        this.card = card;
    }

    public void setPrimaryCard(CardDao primaryCard) {
        this.primaryCard = primaryCard;
    }

    public CardDao getCardsData() {
        return primaryCard;
    }

    public CardDao getCardsModel() {
        return primaryCard;
    }

    public CardDao getCurrentCard() {
        return currentCard;
    }

    public void setCurrentCard(CardDao currentCard) {
        this.currentCard = currentCard;
    }

    public void setSecondaryCard(CardDao secondaryCard) {
        this.secondaryCard = secondaryCard;
    }

    public CardDao getFromCard() {
        return secondaryCard;
    }

    public CardDao getExcludedCard() {
        return secondaryCard;
    }

    public CardDao getSelectedCard() {
        return selectedCard;
    }

    public void setSelectedCard(CardDao selectedCard) {
        this.selectedCard = selectedCard;
    }

    public CardDao getParentCard() {
        return primaryCard;
    }

    public void setParentCard(CardDao parentCard) {
        this.primaryCard = parentCard;
    }

    public CardDao getSelectedParentCard() {
        return primaryCard;
    }

    public List<CardDao> getSelectedCards() {
        return selectedCards;
    }

    public void setSelectedCards(List<CardDao> selectedCards) {
        this.selectedCards = selectedCards;
    }

    public void setAttachedCards(List<CardDao> attachedCards) {
        this.attachedCards = attachedCards;
    }

    public void setMaskedCardNo(String maskedCardNo) {
        this.maskedCardNo = maskedCardNo;
    }

    public void setParentMaskedCardNo(String parentMaskedCardNo) {
        this.parentMaskedCardNo = parentMaskedCardNo;
    }

    /**
     * The text of the back button in a picker's inner list: the card the list belongs to.
     */
    public String getPreviousCardName() {
        return parentMaskedCardNo != null ? parentMaskedCardNo : maskedCardNo;
    }

    public void setSelectedMaskedCardNo(String selectedMaskedCardNo) {
        this.selectedMaskedCardNo = selectedMaskedCardNo;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getPickerOptions() {
        return programId;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setUnsubscribedVisible(boolean unsubscribedVisible) {
        this.unsubscribedVisible = unsubscribedVisible;
    }

    /**
     * False when subscribed cards may be listed but not picked.
     */
    public boolean isSubscribedCardsAllowed() {
        return unsubscribedVisible;
    }
}

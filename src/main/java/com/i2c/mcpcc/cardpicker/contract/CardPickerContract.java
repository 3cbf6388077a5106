package com.i2c.mcpcc.cardpicker.contract;

import com.i2c.mcpcc.cardpicker.model.CardPickerDao;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;

import java.util.List;

/**
 * The screen that opened a card picker: what the picker shows (getCardPickerDao) and where the
 * choice goes back to.
 */
public interface CardPickerContract {

    CardPickerDao getCardPickerDao();

    void onCardSelected(CardDao selectedCard);

    void onMultipleCardsSelected(List<CardDao> cardList, List<CardDao> attachedCardList);

    void onFnFCardSelected(BuddyDao buddyDao);
}

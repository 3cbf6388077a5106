package com.i2c.mcpcc.creditpayment.postingpreferences.viewModel;

import androidx.lifecycle.ViewModel;

import com.i2c.mcpcc.model.CardDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment posting preferences of a card: which of the priority list's accounts a payment is
 * posted to, in order.
 */
public class PostingPrefViewModel extends ViewModel {

    /**
     * The accounts of the priority list in their order, without empty entries; a list that holds
     * only the card itself needs no priority and gives an empty list.
     */
    public List<CardDao> getFilteredList(List<CardDao> priorityList, CardDao currentCard) {
        List<CardDao> filtered = new ArrayList<>();
        if (priorityList == null) {
            return filtered;
        }
        for (CardDao card : priorityList) {
            if (card != null && card.getCardReferenceNo() != null) {
                filtered.add(card);
            }
        }
        if (filtered.size() == 1 && currentCard != null
                && filtered.get(0).getCardReferenceNo().equals(currentCard.getCardReferenceNo())) {
            filtered.clear();
        }
        return filtered;
    }
}

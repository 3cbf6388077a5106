package com.i2c.mcpcc.cardpicker.helpers.filter;

import com.i2c.mcpcc.model.CardDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of a card picker's list: each card once (a card can come from more than one
 * source list), in the order given.
 */
public final class CardListFilter {

    private CardListFilter() {
    }

    public static List<CardDao> filter(List<CardDao> cards) {
        List<CardDao> filtered = new ArrayList<>();
        if (cards == null) {
            return filtered;
        }
        List<String> seen = new ArrayList<>();
        for (CardDao card : cards) {
            if (card == null) {
                continue;
            }
            String ref = card.getCardReferenceNo();
            if (ref != null && seen.contains(ref)) {
                continue;
            }
            seen.add(ref);
            filtered.add(card);
        }
        return filtered;
    }
}

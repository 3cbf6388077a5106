/*
 * Holds three lists of CardDao with getters only. A list the answer leaves out stays null, so
 * callers check each list before using it.
 */
package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.CardDao;

import java.util.List;

/**
 * Answer of fetchUpdatedCardBalanceV2.action: the user's cards and accounts with their balances
 * now.
 */
public class RefreshCardListResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The user's cards; the two purse lists that follow are separate, and each can be null
     * independently.
     */
    private List<CardDao> cardsList;
    private List<CardDao> purseAccountList;
    private List<CardDao> availablePurseAccountList;

    public List<CardDao> getCardsList() {
        return cardsList;
    }

    public List<CardDao> getPurseAccountList() {
        return purseAccountList;
    }

    public List<CardDao> getAvailablePurseAccountList() {
        return availablePurseAccountList;
    }
}

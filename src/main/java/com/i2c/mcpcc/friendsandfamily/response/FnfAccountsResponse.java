package com.i2c.mcpcc.friendsandfamily.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.friendsandfamily.SearchFnFDao;
import com.i2c.mcpcc.model.BuddyDao;

import java.util.List;

/**
 * The user's friends-and-family accounts (buddies) and, for a search, the card holders found.
 */
public class FnfAccountsResponse extends BaseModel {

    private List<BuddyDao> fnfAccounts;
    private List<SearchFnFDao> searchResults;

    public List<BuddyDao> getFnfAccounts() {
        return fnfAccounts;
    }

    public List<SearchFnFDao> getSearchResults() {
        return searchResults;
    }
}

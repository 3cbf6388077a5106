package com.i2c.mcpcc.friendsandfamily.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.BuddyDao;

import java.util.List;

public class FnfAccountsResponse extends BaseModel {

    private List<BuddyDao> fnfAccounts;

    public List<BuddyDao> getFnfAccounts() {
        return fnfAccounts;
    }
}

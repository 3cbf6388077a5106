/*
 * Holds one card-list result: an error message, a list of CardDao entries and a separate list of
 * BuddyDao entries, each stored by reference and exposed through plain getters and setters.
 */
package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;

import java.io.Serializable;
import java.util.List;

public class FilteredCardListResponse extends BaseModel implements Serializable {

    private static final long serialVersionUID = 8306861703772325984L;
    private String errorMessage;

    /**
     * The two lists are independent. Setting one leaves the other as it was, and both start null
     * until a setter is called.
     */
    private List<CardDao> primaryCardsList;
    private List<BuddyDao> fnfCardsList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<BuddyDao> getFnfCardsList() {
        return fnfCardsList;
    }

    public List<CardDao> getPrimaryCardsList() {
        return primaryCardsList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFnfCardsList(List<BuddyDao> fnfCardsList) {
        this.fnfCardsList = fnfCardsList;
    }

    public void setPrimaryCardsList(List<CardDao> primaryCardsList) {
        this.primaryCardsList = primaryCardsList;
    }
}

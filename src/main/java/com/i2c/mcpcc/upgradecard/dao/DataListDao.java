package com.i2c.mcpcc.upgradecard.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the DataListDao answer, read by Gson.
 */
public class DataListDao implements Serializable {
    private List<com.i2c.mcpcc.response.ListResponse> countriesList;

    public List<com.i2c.mcpcc.response.ListResponse> getCountriesList() {
        return countriesList;
    }
}

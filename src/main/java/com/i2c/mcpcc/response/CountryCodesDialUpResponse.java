package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.model.CountryDetailDao;

import java.util.List;

/**
 * Answer of getCountryCodesWithDialUp.action: the countries with their codes, currency and dial-up
 * code.
 */
public class CountryCodesDialUpResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<CountryDetailDao> countryCurrencyDialCodesList;

    public List<CountryDetailDao> getCountryCurrencyDialCodesList() {
        return countryCurrencyDialCodesList;
    }
}

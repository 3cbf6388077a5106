package com.i2c.mcpcc.managepromotions.fragments;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.dao.TransactionsResponse;

/**
 * The card's availed promotions. The transactions fetched for the promotion are
 * shared as "promotionTransactions" for its rows.
 */
public class MyPromotions extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return MyPromotions.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    public void manageTransactionResponse(TransactionsResponse response) {
        moduleContainerCallback.addSharedDataObj("promotionTransactions", response);
    }
}

package com.i2c.mcpcc.managepromotions.fragments;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.dao.TransactionsResponse;

/**
 * A completed promotion's detail with its transactions. The transactions fetched for the promotion are
 * shared as "promotionTransactions" for its rows.
 */
public class MyPromotionsDetailTransCmplt extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return MyPromotionsDetailTransCmplt.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    public void manageTransactionResponse(TransactionsResponse response) {
        moduleContainerCallback.addSharedDataObj("promotionTransactions", response);
    }
}

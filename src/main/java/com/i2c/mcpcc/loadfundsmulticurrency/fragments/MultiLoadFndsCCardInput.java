package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import com.i2c.mcpcc.loadfundsinglecurrency.fragments.LoadFndsCCardInput;

/**
 * The card that pays for the wallets of the cart; the same form as a single-card load, reviewed
 * by MultiLoadFndsCCardReview.
 */
public class MultiLoadFndsCCardInput extends LoadFndsCCardInput {

    @Override
    protected String reviewScreen() {
        return MultiLoadFndsCCardReview.class.getSimpleName();
    }
}

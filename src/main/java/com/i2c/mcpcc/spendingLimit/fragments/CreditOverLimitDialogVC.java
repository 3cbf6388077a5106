package com.i2c.mcpcc.spendingLimit.fragments;

import com.i2c.mobile.base.dialog.DialogCallback;

/**
 * The buttons of the over-limit information dialog of the spending limits screen. The dialog only
 * explains the over-limit option; its buttons just close it, which the dialog does itself.
 */
public class CreditOverLimitDialogVC implements DialogCallback {

    public CreditOverLimitDialogVC(SpendingLimitsFragment spendingLimitsFragment) {
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
    }

    @Override
    public void onTextChange(String tag) {
    }
}

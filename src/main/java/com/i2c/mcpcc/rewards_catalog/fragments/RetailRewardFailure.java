/*
 * Dialog for a failed retail reward, with its content coming from the
 * fragment_retail_reward_failure layout. It acts on button clicks only: a click tagged "5"
 * dismisses it, any other tag leaves it open, and text changes are ignored.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class RetailRewardFailure extends DynamicDialog implements DialogCallback {
    private static final String TAG_CONTINUE_BUTTON = "5";

    public RetailRewardFailure(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getVcId() {
        return RetailRewardFailure.class.getSimpleName();
    }

    @Override
    public void onButtonClick(String tag, String subTag) {
        if (TAG_CONTINUE_BUTTON.equals(tag)) {
            dismiss();
        }
    }

    @Override
    public void onTextChange(String data) {

    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_retail_reward_failure;

    }
}

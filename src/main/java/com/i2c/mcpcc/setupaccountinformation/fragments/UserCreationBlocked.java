package com.i2c.mcpcc.setupaccountinformation.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;

/**
 * Tells that online user creation is blocked for this card (too many tries); its text and buttons come from its view controller.
 */
public class UserCreationBlocked extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return UserCreationBlocked.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
    }
}

package com.i2c.mcpcc.setupaccountinformation.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;

/**
 * The captcha step of online user creation, shown after too many tries; its captcha widget and buttons come from its view controller.
 */
public class SetupAccountCaptcha extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return SetupAccountCaptcha.class.getSimpleName();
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

package com.i2c.mcpcc.setupaccountinformation.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mobile.base.widget.BaseWidgetView;

/**
 * Tells that the online user id and password were created; its text and sign-in button come from its view controller.
 */
public class SetUpAccountInformationSuccess extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return SetUpAccountInformationSuccess.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        // The button tagged "2" leads back to the sign-in screen, as the form's cancel does.
        BaseWidgetView signIn = dynamicFormLayout.findViewWithTag("2");
        if (signIn != null) {
            signIn.setOnClickListener(v -> clearBackStackInclusive(null));
        }
    }
}

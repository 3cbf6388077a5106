package com.i2c.mcpcc.contactus.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;

/**
 * Contact us screen (tasks m_ContactUs and m_SecureContactUs): the widgets of its view controller
 * (texts, phone numbers, links) laid out in order. The secure task's vc ids reuse these classes.
 */
public class ContactUs extends DynamicFormFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llContactUs);
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_contact_us;
    }

    /**
     * The vc id the module gave this screen, else the class name.
     */
    @Override
    protected String getVCID() {
        return vc_id != null ? vc_id : getClass().getSimpleName();
    }
}

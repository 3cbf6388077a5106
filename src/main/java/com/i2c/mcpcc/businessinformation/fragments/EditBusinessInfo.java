package com.i2c.mcpcc.businessinformation.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;

/**
 * Edits the business's details (name, tax id, phone); its fields come from its view controller. After the saved dialog, updateData keeps the
 * entered values as the module's data for the screens that show them.
 */
public class EditBusinessInfo extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return EditBusinessInfo.class.getSimpleName();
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

    public void updateData() {
        moduleContainerCallback.addData(getFieldsData());
    }
}

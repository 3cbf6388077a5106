package com.i2c.mcpcc.fragment;

import com.i2c.mcpcc.cmaFaceLift.R;

/**
 * Base of the result screens of a module (success or failure of a request) that show as a dialog
 * page: their widgets come from their view controller (vc_id), laid out by setManualDataFL into a
 * container of the screen's own layout.
 */
public class DynamicDialogFragment extends DynamicFormFragment {

    @Override
    protected int getViewResId() {
        return R.layout.fragment_dynamic_dialog;
    }

    @Override
    protected String getVCID() {
        return vc_id;
    }
}

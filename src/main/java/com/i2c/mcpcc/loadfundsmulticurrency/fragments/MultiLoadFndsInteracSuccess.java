/*
 * Shows the fixed success screen of the multi-currency load funds flow. onCreate records the
 * class's simple name as vc_id before the base class runs, and onCreateView inflates the layout
 * into contentView. Each time the fragment's menu becomes visible, setMenuVisibility passes vc_id
 * to the module container so the parent navigation is updated for this step.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;

public class MultiLoadFndsInteracSuccess extends MCPBaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.vc_id = MultiLoadFndsInteracSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_interac_success, container, false);
        return contentView;
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
        }
    }
}

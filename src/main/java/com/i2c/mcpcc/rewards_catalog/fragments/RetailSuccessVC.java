/*
 * Shows the success screen that follows a retail reward redemption, built as a dynamic form from
 * fragment_retail_success. Once the activity exists, it lays manual data into llMain, wires the
 * redeem-more button and sets up mandatory widgets. When shown, it updates parent navigation for
 * its id.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;

public class RetailSuccessVC extends DynamicFormFragment {
    /**
     * Tag of the form widget that stores "success" as true and jumps to RewardsCatalog.
     */
    private static final String TAG_BTN_REDEEM_MORE_REWARDS = "5";

    @Override
    protected String getVCID() {
        return RetailSuccessVC.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        initView();
        initMandatoryWidgets();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = RetailSuccessVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getViewResId(), container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The module title is hidden on every visibility change, whether the fragment is shown or
        // hidden.
        moduleContainerCallback.handleModuleTitle(false);
        if (menuVisible) {
            // Restores vc_id if it was cleared, so navigation is updated with this screen's id.
            if (AppUtils.isNullOrEmpty(vc_id)) {
                vc_id = RetailSuccessVC.class.getSimpleName();
            }
            moduleContainerCallback.updateParentNavigation(getActivity(), vc_id);

        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Reports the click as handled without navigating, so the left button keeps the user here.
        return true;
    }

    private void initView() {
        BaseWidgetView redeemBtn = (BaseWidgetView) dynamicFormLayout.findViewWithTag(TAG_BTN_REDEEM_MORE_REWARDS);
        if (redeemBtn != null) {
            redeemBtn.setOnClickListener(view -> {
                moduleContainerCallback.addSharedDataObj("success", true);
                moduleContainerCallback.jumpTo("RewardsCatalog");
            });
        }
    }



    @Override
    protected int getViewResId() {
        return R.layout.fragment_retail_success;
    }
}

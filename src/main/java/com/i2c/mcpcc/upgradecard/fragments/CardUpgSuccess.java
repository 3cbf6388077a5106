/*
 * Shows the upgrade success form from its layout, fills its container with manual data and
 * refreshes the card list once the activity is created.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;

public class CardUpgSuccess extends DynamicFormFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewResId() {
        return R.layout.upgrade_card_success;
    }

    @Override
    protected String getVCID() {
        // Also assigns vc_id, so a call from the base class sets the id as well.
        vc_id = CardUpgSuccess.class.getSimpleName();
        return CardUpgSuccess.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.upgradeCrdSuccessCOntainer);
        refreshCardList();
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The left button clears the whole back stack and returns true to mark the click as
        // handled.
        clearBackStackInclusive(null);
        return true;
    }
}

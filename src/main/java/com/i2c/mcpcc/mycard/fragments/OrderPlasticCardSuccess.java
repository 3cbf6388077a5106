package com.i2c.mcpcc.mycard.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mobile.base.enums.WidgetSource;

/**
 * The card dashboard's page after a plastic card is ordered (VC "OrderPlasticCardSuccess" of
 * m_StatementV2): its texts and the card data MyCards shared (PLASTIC_*) come from its view controller,
 * with the address the order's dialog named (SHIPPING_ADDRESS).
 */
public class OrderPlasticCardSuccess extends DynamicDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = OrderPlasticCardSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseModuleCallBack.addWidgetSharedData(WidgetSource.SHIPPING_ADDRESS.getValue(), PlaceholderValues.placeHoldersMap.get("$CompleteAddress$"));
        setManualDataFL(R.id.llMain);
    }
}

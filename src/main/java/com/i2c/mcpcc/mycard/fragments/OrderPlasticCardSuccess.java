package com.i2c.mcpcc.mycard.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;

/**
 * The card dashboard's page after a plastic card is ordered (VC "OrderPlasticCardSuccess" of
 * m_StatementV2): its texts and the card data MyCards shared (PLASTIC_*) come from its view controller.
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
        setManualDataFL(R.id.llMain);
    }
}

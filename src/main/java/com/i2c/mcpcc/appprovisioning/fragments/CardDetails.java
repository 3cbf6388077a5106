/*
 * Shows one wallet card, read from shared module data each time the page becomes visible rather
 * than at creation. Because of this, the same instance shows whichever card was last stored under
 * "walletDataSource". onCreateView keeps the inflated view in contentView, and setMenuVisibility
 * fills three text views through it.
 */
package com.i2c.mcpcc.appprovisioning.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.i2c.mcpcc.appprovisioning.model.WalletDataSource;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;

/**
 * A wallet card's details (opened from the wallets list, which puts the card in the shared data
 * "walletDataSource"): holder, number and the status of its token in each wallet.
 */
public class CardDetails extends MCPBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the id is already in place when the base onCreate runs.
        vc_id = CardDetails.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in contentView because setMenuVisibility finds the text views through it later.
        contentView = inflater.inflate(R.layout.fragment_wallet_card_details, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // setMenuVisibility can run before the view exists or before a callback is attached, so
        // both are checked. The instanceof test also skips a missing or differently typed value,
        // leaving the labels as they were.
        if (menuVisible && contentView != null && moduleContainerCallback != null
                && moduleContainerCallback.getSharedObjData("walletDataSource") instanceof WalletDataSource) {
            // The value is read again after the type check; the cast is sound because the same key
            // was just tested.
            WalletDataSource card = (WalletDataSource) moduleContainerCallback.getSharedObjData("walletDataSource");
            ((TextView) contentView.findViewById(R.id.tvWalletCardHolder)).setText(card.getCardHolderName());
            ((TextView) contentView.findViewById(R.id.tvWalletCardNumber)).setText(card.getCardNumber());
            ((TextView) contentView.findViewById(R.id.tvWalletTokenStatus)).setText(
                    "Google Pay: " + card.getGoogleTokenStatus() + "\nSamsung Pay: " + card.getSamsungTokenStatus()
                            + "\nNFC: " + card.getNfcTokenStatus());
        }
    }
}

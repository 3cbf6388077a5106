/*
 * Builds the three-way channel choice for contacts-based verification. It inflates and styles the
 * layout the same way as ChannelSelectionViewBuilder, reuses its bindChannel, and adds a third
 * button for both channels.
 */
package com.i2c.mcpcc.otp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

/**
 * Adds the code-channel choice of a verification form for a user without a card (codes go to the
 * user's contacts): SMS, e-mail or both.
 */
public final class ChannelSelectionV2ViewBuilder {

    private ChannelSelectionV2ViewBuilder() {
    }

    public static void build(ViewGroup parent, int layoutId, DynamicVerificationFragment fragment, String vcId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        if (view instanceof ViewGroup) {
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) view, RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcId));
        }
        LinearLayout selectionView = view.findViewById(R.id.channelSelectionView);
        ChannelSelectionViewBuilder.bindChannel(view, R.id.btnSmsChannel, "S", fragment, selectionView);
        ChannelSelectionViewBuilder.bindChannel(view, R.id.btnEmailChannel, "E", fragment, selectionView);
        // The letters "S", "E" and "A" are channel codes that EnumResolver maps.
        // ChannelInfoViewBuilder.destination shows "A" as both contacts.
        ChannelSelectionViewBuilder.bindChannel(view, R.id.btnAllChannels, "A", fragment, selectionView);
    }
}

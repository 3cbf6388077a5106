/*
 * Inflates the card's channel-choice layout into parent and binds its buttons through bindChannel.
 * ChannelSelectionV2ViewBuilder calls the same bindChannel for its three buttons.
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
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

/**
 * Adds the code-channel choice (SMS or e-mail) of a verification form for a card: the layout is
 * styled from the VC's widget rows, and a tap asks the form to send a code over that channel.
 */
public final class ChannelSelectionViewBuilder {

    private ChannelSelectionViewBuilder() {
    }

    public static void build(ViewGroup parent, int layoutId, DynamicVerificationFragment fragment, String vcId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        if (view instanceof ViewGroup) {
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) view, RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcId));
        }
        // Stays null if the layout has no channelSelectionView, and is passed to the form as it
        // is.
        LinearLayout selectionView = view.findViewById(R.id.channelSelectionView);
        bindChannel(view, R.id.btnSmsChannel, "S", fragment, selectionView);
        bindChannel(view, R.id.btnEmailChannel, "E", fragment, selectionView);
    }

    /**
     * Package-private so that the contacts builder in this package can share it.
     */
    static void bindChannel(View root, int buttonId, final String channel,
                            final DynamicVerificationFragment fragment, final LinearLayout selectionView) {
        View holder = root.findViewById(buttonId);
        // A missing id or a plain view is skipped silently, so a layout may leave out a channel
        // button.
        if (!(holder instanceof BaseWidgetView)) {
            return;
        }
        AbstractWidget widget = ((BaseWidgetView) holder).getWidgetView();
        // The listener captures the channel letter and the container, so each button sends its own
        // channel along with the container the form was given.
        if (widget instanceof ButtonWidget) {
            ((ButtonWidget) widget).setTouchListener(v -> fragment.sendVerificationCode(channel, selectionView));
        }
    }
}

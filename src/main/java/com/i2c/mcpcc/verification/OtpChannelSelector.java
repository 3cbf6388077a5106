/*
 * Builds the popup for choosing where a verification code is sent, SMS or email, and wires its
 * buttons to the hosting fragment. inflateVerificationChannels inflates the layout, applies the
 * stored widget properties for the given vc_id, selects email by default, attaches the view to the
 * container and passes the widgets to bindChannelListeners. The two selectors act as a pair, so a
 * tap on one clears the other. The send button reports the choice to the fragment, and cancel
 * steps the module container back.
 */
package com.i2c.mcpcc.verification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.appprovisioning.fragments.WalletInAppOTPVerification;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import app.ui.res2.model.VerificationChannel;

import java.util.Map;

public final class OtpChannelSelector {

    public static void inflateVerificationChannels(final ViewGroup container, int layoutId, final BaseFragment baseFragment, String vc_id) {

        Map<String, Map<String, String>> propertyMap;
        // Properties are loaded for vc_id and applied to the freshly inflated tree before any
        // widget is looked up, so the lookups below find configured widgets.
        propertyMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vc_id);
        // Inflated with no parent, the view is attached to the container only after it is fully
        // set up.
        final ViewGroup verificationChannelsView = (ViewGroup) LayoutInflater.from(baseFragment.getContext()).inflate(layoutId, null);
        AppUtils.setWidgetPropertiesWithFragment(verificationChannelsView, propertyMap, baseFragment);

        final SelectorButtonWidget smsSelectorWidget = (SelectorButtonWidget) ((BaseWidgetView) verificationChannelsView.findViewById(R.id.sbwVerChannelsSmsCode)).getWidgetView();
        final SelectorButtonWidget emailSelectorWidget = (SelectorButtonWidget) ((BaseWidgetView) verificationChannelsView.findViewById(R.id.sbwVerChannelsEmailCode)).getWidgetView();
        ButtonWidget popUpCancelButton = (ButtonWidget) ((BaseWidgetView) verificationChannelsView.findViewById(R.id.btnVerChannelsCancel)).getWidgetView();
        final ButtonWidget popUpSendCodeButton = (ButtonWidget) ((BaseWidgetView) verificationChannelsView.findViewById(R.id.btnSndVerCode)).getWidgetView();
        // Email starts selected and SMS cleared, so a choice exists before the user taps anything.
        emailSelectorWidget.setSelected(true);
        smsSelectorWidget.setSelected(false);

        container.addView(verificationChannelsView);
        bindChannelListeners(smsSelectorWidget, emailSelectorWidget, popUpSendCodeButton, popUpCancelButton, baseFragment);
    }

    private static void bindChannelListeners(final SelectorButtonWidget smsSelectorWidget,
                                             final SelectorButtonWidget emailSelectorWidget,
                                             ButtonWidget popUpSendCodeButton,
                                             ButtonWidget popUpCancelButton,
                                             final BaseFragment baseFragment) {

        smsSelectorWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSelectorWidget.setSelected(false);
                smsSelectorWidget.setSelected(true);
            }
        });

        emailSelectorWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSelectorWidget.setSelected(true);
                smsSelectorWidget.setSelected(false);
            }
        });


        popUpSendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedChannel = "";

                // SMS is checked first, and the paired listeners keep only one selector selected.
                // The chosen name is converted with VerificationChannel.valueOf and handed over
                // only when the host is a WalletInAppOTPVerification; other hosts get nothing.
                if (smsSelectorWidget.isSelected()) {
                    selectedChannel = "SMS";
                } else if (emailSelectorWidget.isSelected()) {
                    selectedChannel = "EMAIL";
                }

                if (baseFragment instanceof WalletInAppOTPVerification) {
                    ((WalletInAppOTPVerification) baseFragment).setChannel(VerificationChannel.valueOf(selectedChannel));
                }
            }
        });

        popUpCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts only for MCPBaseFragment hosts, where it asks the module container
                // callback to go back a step; other fragment types are left unchanged.
                if (baseFragment instanceof MCPBaseFragment) {
                    ((MCPBaseFragment)baseFragment).moduleContainerCallback.goPrev();
                }
            }
        });

    }

}

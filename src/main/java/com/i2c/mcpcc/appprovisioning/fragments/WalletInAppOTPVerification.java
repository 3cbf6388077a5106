package com.i2c.mcpcc.appprovisioning.fragments;

import com.i2c.mcpcc.fragment.MCPBaseFragment;

import app.ui.res2.model.VerificationChannel;

/**
 * The code-channel step of adding a card to a wallet in the app: OtpChannelSelector hands it the
 * channel the user picked, which it keeps for the module under "selectedChannel" before moving on.
 */
public class WalletInAppOTPVerification extends MCPBaseFragment {

    private VerificationChannel channel;

    public void setChannel(VerificationChannel channel) {
        this.channel = channel;
        if (moduleContainerCallback != null) {
            moduleContainerCallback.addData("selectedChannel", channel.getCode());
            moduleContainerCallback.goNext();
        }
    }

    public VerificationChannel getChannel() {
        return channel;
    }
}

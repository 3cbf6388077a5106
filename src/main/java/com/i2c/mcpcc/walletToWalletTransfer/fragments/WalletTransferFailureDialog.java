/*
 * Shows the failure dialog for a wallet transfer. When its OK button is pressed, it closes and
 * asks the calling transfer fragment to clear its data. The constructor keeps a reference only if
 * it is given a WalletTransferSingle or a WalletTransferMulti. Any other fragment leaves both
 * references null, so OK then only dismisses the dialog. Dismissal and the other dialog callbacks
 * do nothing.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

@SuppressWarnings("ALL")
public class WalletTransferFailureDialog extends DynamicDialog implements DialogCallback, DialogListener {

    /**
     * Tag that the dialog framework passes to onButtonClick for the OK button. Clicks with any
     * other tag are ignored.
     */
    private static final String OK_BUTTON_TAG = "3";
    private WalletTransferSingle walletTransferSingle;
    private WalletTransferMulti walletTransferMulti;

    /**
     * At most one of the two fragment fields is set here. The given listener replaces the
     * inherited dialogListener.
     */
    public WalletTransferFailureDialog(@NonNull Context context, MCPBaseFragment fragment, DialogListener dialogListener) {
        super(context);
        this.dialogListener = dialogListener;
        if (fragment instanceof WalletTransferSingle)  {
            walletTransferSingle = (WalletTransferSingle) fragment;
        } else if (fragment instanceof WalletTransferMulti) {
            walletTransferMulti = (WalletTransferMulti) fragment;
        }

    }

    @Override
    protected String getVcId() {
        return getContext().getResources().getString(R.string.vc_wallet_transfer_failure_dialog);
    }

    @Override
    protected int getViewResId() {
        return R.layout.layout_account_dialog;
    }

    @Override
    protected void updateUI() {
        super.updateUI();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onButtonClick(String tag, String result) {
        if (OK_BUTTON_TAG.equals(tag)) {
            dismiss();
            // The dialog is dismissed before the fragment's clearDataCall runs. The null checks
            // pick whichever fragment type was stored, and with neither stored nothing further
            // happens.
            if (walletTransferSingle != null)
                walletTransferSingle.clearDataCall();
            else if (walletTransferMulti != null) {
                walletTransferMulti.clearDataCall();
            }
        }
    }

    @Override
    public void onTextChange(String text) {

    }
}

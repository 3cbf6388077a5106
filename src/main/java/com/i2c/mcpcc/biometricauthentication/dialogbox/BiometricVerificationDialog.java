/*
 * Bottom-sheet dialog that shows biometric verification status while an authentication elsewhere
 * holds the CancellationSignal given to the constructor. onCreate assigns the view-context id,
 * onCreateView inflates the layout, and onActivityCreated binds the widgets, hides the error and
 * sign-in views and fills the title, info and error labels from server messages. The caller then
 * switches to the failure look with setErrorMsg or showSignInMsg, and cancels scanning with
 * stopFingerAuth; the close button does the same. The sign-in row forwards a click with id "1" to
 * the DialogCallback.
 */
package com.i2c.mcpcc.biometricauthentication.dialogbox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class BiometricVerificationDialog extends BaseBottomDialog {
    /**
     * Set only by the one-argument constructor; with the other constructors it stays null and
     * stopFingerAuth does nothing.
     */
    private CancellationSignal cancellationSignal;
    private BaseWidgetView lblBiometricVerifyInfo;
    private BaseWidgetView lblError;
    private BaseWidgetView lblErrorSignIn;
    private LinearLayout llSignIn;
    private BaseWidgetView ivFingerPrint;
    /**
     * Set only by the two-argument constructor and called directly from the sign-in row's click.
     */
    private DialogCallback dialogCallback;


    @SuppressLint("ValidFragment")
    public BiometricVerificationDialog(CancellationSignal cancellationSignal) {
        this.cancellationSignal = cancellationSignal;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseWidgetView lblBiometricVerifyTitle = (BaseWidgetView) contentView.findViewById(R.id.lblBiometricVerifyTitle);
        lblBiometricVerifyInfo = (BaseWidgetView) contentView.findViewById(R.id.lblBiometricVerifyInfo);
        lblError = (BaseWidgetView) contentView.findViewById(R.id.lblError);
        lblErrorSignIn = (BaseWidgetView) contentView.findViewById(R.id.lblErrorSignIn);
        ivFingerPrint = (BaseWidgetView) contentView.findViewById(R.id.ivFingerPrint);
        BaseWidgetView btnCross = (BaseWidgetView) contentView.findViewById(R.id.btnCross);
        llSignIn = (LinearLayout) contentView.findViewById(R.id.llSignIn);
        // The sign-in row and both error labels start hidden; setErrorMsg and showSignInMsg reveal
        // them later.
        llSignIn.setVisibility(View.GONE);
        lblErrorSignIn.setVisibility(View.GONE);
        lblError.setVisibility(View.GONE);
        llSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends id "1" with the view-context id assigned in onCreate, so the caller can
                // tell this click apart from other dialogs.
                dialogCallback.onButtonClick("1", vcId);
            }
        });

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing also cancels any scan still running on the shared signal.
                dismiss();
                stopFingerAuth();
            }
        });
        // Messages 10161, 10162 and 10176 become the title, info and default error text, each with
        // $BiometricType$ replaced.
        String messageToReplace = AppUtils.getMessage(activity, "10161");
        ((LabelWidget) lblBiometricVerifyTitle.getWidgetView()).setText(Methods.replacePlaceHolder(messageToReplace, "$BiometricType$"));
        messageToReplace = AppUtils.getMessage(activity, "10162");
        ((LabelWidget) lblBiometricVerifyInfo.getWidgetView()).setText(Methods.replacePlaceHolder(messageToReplace, "$BiometricType$"));
        messageToReplace = AppUtils.getMessage(activity, "10176");
        ((LabelWidget) lblError.getWidgetView()).setText(Methods.replacePlaceHolder(messageToReplace, "$BiometricType$"));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before the base onCreate runs, so the id is already set while it executes.
        vcId = getString(R.string.popup_biometric_authentication);

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_biomtrc_verfcation_dialog, container, false);
        return contentView;
    }

    /**
     * Replaces the info line with the given error text and the failure fingerprint icon. With
     * showSignInLbl true, the sign-in row and its message also appear. Each widget is null-checked
     * because this can run before onActivityCreated has bound them.
     */
    public void setErrorMsg(String errorMsg, boolean showSignInLbl) {
        if (lblBiometricVerifyInfo != null) {
            lblBiometricVerifyInfo.setVisibility(View.GONE);
        }
        if (lblError != null) {
            ((LabelWidget) lblError.getWidgetView()).setText(errorMsg);
        }
        if (ivFingerPrint != null) {
            ((ImageWidget) ivFingerPrint.getWidgetView()).setImage(ContextCompat.getDrawable(activity, R.drawable.ic_fingerprint_verification_fail));
        }
        if (lblError != null) {
            lblError.setVisibility(View.VISIBLE);
        }
        if (showSignInLbl) {
            if (llSignIn != null) {
                llSignIn.setVisibility(View.VISIBLE);
            }

            if (lblErrorSignIn != null) {
                lblErrorSignIn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Gives the same failure look as setErrorMsg but keeps whatever error text is already shown:
     * message 10176, unless an earlier setErrorMsg call replaced it.
     */
    public void showSignInMsg(boolean showSignInLbl) {
        if (lblBiometricVerifyInfo != null) {
            lblBiometricVerifyInfo.setVisibility(View.GONE);
        }
        if (ivFingerPrint != null) {
            ((ImageWidget) ivFingerPrint.getWidgetView()).setImage(ContextCompat.getDrawable(activity, R.drawable.ic_fingerprint_verification_fail));
        }
        if (lblError != null) {
            lblError.setVisibility(View.VISIBLE);
        }
        if (showSignInLbl) {
            if (llSignIn != null) {
                llSignIn.setVisibility(View.VISIBLE);
            }

            if (lblErrorSignIn != null) {
                lblErrorSignIn.setVisibility(View.VISIBLE);
            }
        }

    }

    public void stopFingerAuth() {
        // Does nothing when no signal was supplied or it is already cancelled, so calling this
        // again after the close button causes no second cancel.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Leaves the cancellation signal and both callbacks unset.
     */
    public BiometricVerificationDialog() {
    }

    /**
     * This method sets the dialog listener as DialogCallback implementation
     * and also sets the standard listener
     *
     * @param dialogListener DialogCallback implementation to handle button click events
     * @param callBack       Standard listener for the dialog
     */
    @SuppressLint("ValidFragment")
    public BiometricVerificationDialog(DialogCallback dialogListener, DialogListener callBack)

    {
        super();
        // callBack goes to the base class's standard-listener field, and dialogCallback to this
        // class's sign-in click handler.
        this.callBack = callBack;
        this.dialogCallback = dialogListener;
    }
}

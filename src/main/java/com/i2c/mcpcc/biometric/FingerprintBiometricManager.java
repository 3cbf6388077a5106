/*
 * Runs authentication through the platform FingerprintManager with its own UI. In face-lift mode,
 * set from the app_framework_version database property, that UI is a bottom sheet; otherwise it is
 * a classic Dialog. The constructor sets the mode, then creates the keystore key only when the
 * status is success. authenticate shows the UI, builds the cipher and starts the scan. It relies
 * on getStatus having stored the FingerprintManager, which the none-enrolled check at its start
 * does. A new CancellationSignal per attempt is shared with the UI so its buttons can stop the
 * scan.
 */
package com.i2c.mcpcc.biometric;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricVerificationDialog;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.login.fragments.Login;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseTextView;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

@SuppressWarnings("SpellCheckingInspection")
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintBiometricManager extends BaseBiometricManager  {
    /**
     * Decided once in initialize. It chooses the bottom sheet or the classic dialog, and how a
     * failed match is reported.
     */
    private boolean faceLiftMode = false;
    private FingerprintManager fingerprintManager;
    private BiometricVerificationDialog verificationDialog;
    /**
     * Kept so a successful match can close the classic dialog.
     */
    private Dialog classicDialog;
    /**
     * Kept for dialogCallback, which cancels the current scan from the bottom sheet's negative
     * button.
     */
    private CancellationSignal bottomDialogSignal;

    /**
     * Hidden until the first failed match in classic mode.
     */
    private View enterCredentialsView;

    /**
     * Shows the dialog title, and is later reused by setErrorText for retry messages.
     */
    private BaseTextView titleView;

    protected FingerprintBiometricManager(BaseFragment fragment, BiometricCallback callback) {
        super(fragment, callback);
        initialize();
    }

    private void initialize(){
        // A null or empty property, or any value other than the face-lift one (compared ignoring
        // case), leaves classic mode on.
        String appFrameworkVersion = Methods.getDatabaseAppProperty(fragment.getContext(), "app_framework_version");
        if (!AppUtils.isNullOrEmpty(appFrameworkVersion)) {
            if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(appFrameworkVersion))
                faceLiftMode = true;
        }

        if (hasFingerprintHardware()) {
            // The key is prepared only when status is success. A device with no enrolled
            // fingerprint or no secure lock screen gets no key here.
            if(BiometricStatus.BIOMETRIC_SUCCESS == getStatus()){
                prepareSecretKey(fragment);
            }
        } else {
            callback.onHardwareNotAvailable();
        }
    }

    private void showBottomDialog(){
        // The fragment must be an MCPBaseFragment for the cast to succeed. Dismissal is forwarded
        // to that fragment.
        verificationDialog = new BiometricVerificationDialog(dialogCallback,
                new DialogListener() {
                    @Override
                    public void onDialogDismissed() {
                        ((MCPBaseFragment)fragment).onDialogDismissed();
                    }
                });

        // The sign-in message is shown only when authenticating from the Login screen.
        verificationDialog.showSignInMsg(fragment instanceof Login);
        ((MCPBaseFragment) fragment).showBottomDialogWithBlurredBackground(fragment.getChildFragmentManager(), verificationDialog);
    }

    @Override
    public BiometricStatus getStatus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Version specific
            fingerprintManager = (FingerprintManager) fragment.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) fragment.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // Checked in order: no hardware, then no enrolled fingerprints, then no secure lock
            // screen. The last case is also reported as HW_UNAVAILABLE rather than as a separate
            // status.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                return BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE;
            } else if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                return BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED;
            } else if (fingerprintManager != null && !keyguardManager.isKeyguardSecure()) {
                return BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE;
            } else {
                return BiometricStatus.BIOMETRIC_SUCCESS;
            }
        } else {
            return BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE;
        }
    }

    @Override
    public void authenticate() {
        if(BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == getStatus()){
            callback.onBiometricNotEnrolled();

        }else{
            // A new signal per attempt is passed to the UI so its cancel buttons stop this scan
            // only.
            CancellationSignal cancellationSignal = new CancellationSignal();

            // The UI is shown before the cipher is created.
            showTouchIdDialog(cancellationSignal);
            try {
                Cipher cipher = createCipher();
                if (cipher == null) {
                    callback.onAuthenticationFailed();
                    return;
                }
                // Flags of 0 and a null handler deliver these callbacks on the main looper.
                fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Errors, including the one raised when a cancel button cancels the
                        // signal, go straight to the callback.
                        callback.onAuthenticationError(errMsgId, errString.toString());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // In face-lift mode each failed match is reported. In classic mode the
                        // scan keeps running while the dialog reveals the enter-credentials link
                        // and puts "try again" in the title.
                        if (faceLiftMode)
                            callback.onAuthenticationFailed();
                        else {
                            showEnterCredentials();
                            setErrorText(fragment.getContext().getString(R.string.try_again));
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // Only the classic dialog is closed here; the bottom sheet is left to the
                        // callback.
                        if (classicDialog != null && classicDialog.isShowing())
                            classicDialog.dismiss();
                        callback.onAuthenticationSucceeded();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    }
                }, null);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
                e.getLocalizedMessage();
            }
        }
    }

    public void prepareSecretKey(Fragment fragment) {
        generateSecretKeyIfNeeded();
    }

    public boolean hasFingerprintHardware() {
        // Only hardware presence is checked; enrollment and lock screen state are left to
        // getStatus.
        FingerprintManager fingerprintManager = (FingerprintManager) fragment.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        if ( fingerprintManager != null && fingerprintManager.isHardwareDetected() ) {
            return true;
        }
        return false;
    }

    public void showEnterCredentials() {
        // Changes only a hidden view, so repeated failures leave it visible, and it does nothing
        // before the classic dialog exists.
        if ( enterCredentialsView != null && enterCredentialsView.getVisibility() == View.GONE)
            this.enterCredentialsView.setVisibility(View.VISIBLE);
    }

    public void showTouchIdDialog(CancellationSignal cancellationSignal){

        if(faceLiftMode){
            faceLiftMode = true;
            // The signal is kept in a field because the bottom sheet's button handler runs in
            // dialogCallback, outside this method.
            bottomDialogSignal = cancellationSignal;
            showBottomDialog();
        }else {
            PromptStrings promptStrings = buildPromptStrings();
            // The dialog is stored in classicDialog so the success callback can dismiss it.
            Dialog touchIdDialog = new Dialog(fragment.getContext());
            classicDialog = touchIdDialog;
            touchIdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // its buttons, which also cancel the scan, or after a successful match.
            touchIdDialog.setCancelable(false);
            touchIdDialog.setContentView(R.layout.touch_id_verification);
            titleView = touchIdDialog.findViewById(R.id.titleTouchId);
            // The title is the touch-ID string followed by the app name in quotes, for example a
            // title Touch ID with app name Wallet becomes Touch ID "Wallet".
            titleView.setText(fragment.getContext().getString(R.string.touch_id_title) +" \""+fragment.getContext().getString(com.i2c.mcpcc.cmaFaceLift.R.string.app_name)+"\"");
            ((BaseTextView) touchIdDialog.findViewById(R.id.descTouchId)).setText(promptStrings.description);

            BaseTextView cancelButton = touchIdDialog.findViewById(R.id.CancelTouchId);

            // Closes the dialog, stops the scan and reports the button's view id. This lets the
            // caller tell a plain cancel from the enter-credentials link.
            cancelButton.setOnClickListener((v) -> {
                touchIdDialog.dismiss();
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                callback.onUserCanceled(cancelButton.getId());

            });

            enterCredentialsView = touchIdDialog.findViewById(R.id.enterCredentialsTouchId);
            this.enterCredentialsView.setVisibility(View.GONE);
            // Handled like cancel, but reported with this view's id so the caller can switch to
            // credential entry.
            this.enterCredentialsView.setOnClickListener(v -> {
                touchIdDialog.dismiss();
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }

                callback.onUserCanceled(enterCredentialsView.getId());
            });
            touchIdDialog.show();
        }
    }

    public void setErrorText(String errorText) {
        // Does nothing until the classic dialog has been built.
        if ( titleView != null )
            titleView.setText(errorText);
    }

    /**
     * Handles the bottom sheet's buttons. Only the negative button is acted on: it cancels the
     * stored scan signal and reports error code -1 with a null message.
     */
    final DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onButtonClick(String btnName, String buttonId) {
            if (verificationDialog != null) {
                // "-1" is the negative button of the bottom dialog
                if (btnName.equals("-1")) {
                    if (bottomDialogSignal != null) {
                        bottomDialogSignal.cancel();
                    }
                    callback.onAuthenticationError(-1, null);
                }
            }
        }

        @Override
        public void onTextChange(String text) {
        }
    };
}

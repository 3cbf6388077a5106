/*
 * Runs the settings screen that turns biometric sign-in on or off for the signed-in user. On
 * resume, the switch is set from stored preferences. A user tap is throttled, then either sends a
 * disable request or starts biometric authentication through BiometricAuthManager. A successful
 * scan sends an enable request, and the server's token decides the final state. The flag
 * isStateChangedForceFully is shared by the callbacks, and it lets the switch listener ignore
 * changes this class makes itself.
 */
package com.i2c.mcpcc.biometricauthentication.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.biometric.BiometricAuthManager;
import com.i2c.mcpcc.biometric.BiometricCallback;
import com.i2c.mcpcc.biometric.BiometricStatus;
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricPreferenceDialog;
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricVerificationDialog;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.changepassword.dialogbox.PasswordExpWrngDialoge;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.login.fragments.BiomtrcRegistration;
import com.i2c.mcpcc.model.DefineTouchIDModel;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.listener.FingerprintListener;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.BiometryMessages;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import retrofit2.Call;

public class BiometricAuthentication extends MCPBaseFragment implements SwitchStateChangeListener, BiometricCallback {

    /**
     * Minimum gap between accepted switch taps, used by isLastClickOccurredBeforeDelayTime.
     */
    private static final long touchIdEnableBtnClickDelayMs = 1000L;

    private BaseWidgetView touchIdEnableText;
    private BaseWidgetView touchIdEnableDesc1;
    private BaseWidgetView touchIdEnableDesc2;

    private BiometricPreferenceDialog biometricPreferenceDialog;
    private ToggleBtnWgt touchIdEnableBtn;
    private BiometricAuthManager biometricManager;
    /**
     * Whether biometric sign-in counts as enabled for this user. updateStatus copies it onto the
     * switch and the label.
     */
    private boolean isChecked;
    /**
     * Set when the stored biometric owner is not the session user. A tap then shows an error
     * dialog instead of starting enrollment.
     */
    private boolean isDifUser;
    /**
     * Time of the last accepted tap. Resetting it to 0 lets the next tap pass the throttle at
     * once.
     */
    private long touchIdEnableBtnLastClickTime = 0;
    private BiometricVerificationDialog biometricAuthenticationDialog;

    /**
     * True while a switch change comes from code or a server call is pending. onSwitchStateChanged
     * then skips the user flow, and it clears the flag each time it runs.
     */
    private boolean isStateChangedForceFully = false;

    @Override
    public void onBiometricNotEnrolled() {
        // The dialog is kept in a field so handleTouchId can later ask whether the user went on to
        // enroll.
        biometricPreferenceDialog = new BiometricPreferenceDialog(this, this);
        showDialogWithBlurredBackground(biometricPreferenceDialog);
    }

    @Override
    public void onUserCanceled(int errorCode) {
    }

    @Override
    public void onFingerPrintChange() {

    }

    @Override
    public void onHardwareNotAvailable() {
    }

    @Override
    public void onInitializationFailure(Exception e) {

    }

    @Override
    public void onAuthenticationError(int errorCode, String errString) {
        // A failed or failed-with-error authentication leaves isChecked unchanged, so updateStatus
        // puts the switch back to its previous state.
        isStateChangedForceFully = false;
        updateStatus();
    }

    @Override
    public void onAuthenticationSucceeded() {
        // Set before the request so a switch change made while the call is pending does not start
        // a second flow.
        isStateChangedForceFully = true;
        defineTouchID("enable");
    }


    @Override
    public void onAuthenticationFailed() {
        isStateChangedForceFully = false;
        updateStatus();
    }

    public BiometricAuthentication() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set when the base class runs.
        vc_id = getString(R.string.biomtricAuthVC);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_biometric_config, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager must exist before initView and onResume, because setView reads its status.
        initFingerTouchHandler();
        initView();
    }

    private void initFingerTouchHandler() {

        biometricManager = new BiometricAuthManager();
        biometricManager.initialize(this, this);
    }

    /**
     * This method initialise all view elements
     */
    private void initView() {
        BaseWidgetView touchIdImage = contentView.findViewById(R.id.touchIdImage);
        touchIdEnableText = contentView.findViewById(R.id.touchIdEnableText);
        touchIdEnableDesc1 = contentView.findViewById(R.id.touchIdEnableDesc1);
        touchIdEnableDesc2 = contentView.findViewById(R.id.touchIdEnableDesc2);
        BaseWidgetView touchIdEnableBtnView = contentView.findViewById(R.id.touchIdEnableBtn);
        // The switch lives inside the wrapper view. This class registers itself as the listener,
        // so every state change, including ones from setState, goes through onSwitchStateChanged.
        touchIdEnableBtn = (ToggleBtnWgt) touchIdEnableBtnView.getWidgetView();
        touchIdEnableBtn.setStateChangeListener(this);
        touchIdEnableBtn.setContentDescription(AppUtils.getMessage(getContext(), "13116"));

        ImageWidget touchIdImageWgt = (ImageWidget) touchIdImage.getWidgetView();
        touchIdImageWgt.setImage(ContextCompat.getDrawable(activity, R.drawable.ic_touch_id_auth));
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
        // Runs after setView. If biometrics are not usable, the stored enabled flag is cleared.
        if (biometricManager != null && BiometricStatus.BIOMETRIC_SUCCESS != biometricManager.getStatus()) {
            Methods.setTouchIdEnabled(activity, false);
        }
    }

    /**
     * This method perform all view settings
     */
    private void setView() {
        LabelWidget touchIdEnableDesc1Wgt = (LabelWidget) touchIdEnableDesc1.getWidgetView();
        touchIdEnableDesc1Wgt.setText(Methods.replacePlaceHolder(AppUtils.getMessage(activity, "10149"), "$BiometricType$"));

        LabelWidget touchIdEnableDesc2Wgt = (LabelWidget) touchIdEnableDesc2.getWidgetView();
        touchIdEnableDesc2Wgt.setText(Methods.replacePlaceHolder(AppUtils.getMessage(activity, "10150"), "$BiometricType$"));

        // With no biometrics enrolled on the device, the stored flag is cleared and the switch is
        // shown off.
        if (biometricManager != null && BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == biometricManager.getStatus()) {
            Methods.setTouchIdEnabled(activity, false);
            isChecked = false;

        }
        if (Methods.isTouchIdEnabled(activity)) {
            isChecked = true;
            if (SessionCache.getInstance().getUser() != null) {
                String userId = SessionCache.getInstance().getUser().getUserId();
                // Another account owns the stored biometric registration. For example, stored
                // owner "a1" and session user "b2" show the switch off and set isDifUser.
                if (!AppUtils.isNullOrEmpty(userId) && !userId.equals(Methods.getBiometricUserId(activity))) {
                    isChecked = false;
                    isDifUser = true;
                }
            }
        }

        updateStatus();
    }

    private void updateStatus() {
        // setState is only called when the switch differs from isChecked. The flag is raised first
        // so the listener treats the change as programmatic.
        if (touchIdEnableBtn.checkToggleStatus() != isChecked) {
            isStateChangedForceFully = true;
            touchIdEnableBtn.setState(isChecked);
        }

        LabelWidget touchIdEnableTextWgt = (LabelWidget) touchIdEnableText.getWidgetView();
        // The label uses one message when enabled and another when disabled. Both have
        // $BiometricType$ replaced.
        String msg = isChecked ? AppUtils.getMessage(activity, "10179") : AppUtils.getMessage(activity, "10148");
        msg = Methods.replacePlaceHolder(msg, "$BiometricType$");
        touchIdEnableTextWgt.setText(msg);
    }

    @Override
    public boolean onLeftButtonClicked() {


        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // After a 1000 ms delay, a password-expiry warning is shown only when the cached
                // days count is above zero. For example, 3 days stores "3 " plus message 11058,
                // while exactly 1 day uses message 11057.
                if (CacheManager.getInstance().getPwdExpireDays() != null && CacheManager.getInstance().getPwdExpireDays() > 0) {
                    CacheManager.getInstance().addWidgetData("$pwdExpireDays$", String.valueOf(CacheManager.getInstance().getPwdExpireDays()) + " " + AppUtils.getMessage(BiometricAuthentication.this.activity, (CacheManager.getInstance().getPwdExpireDays() > 1) ? "11058" : "11057"));
                    // The dialog needs the activity as a MCPSecureActivity, so other hosts show
                    // nothing.
                    if (activity instanceof MCPSecureActivity) {
                        MCPSecureActivity mcpActivity = (MCPSecureActivity) activity;
                        mcpActivity.showBlurredDialog(new PasswordExpWrngDialoge(BiometricAuthentication.this.activity, mcpActivity, mcpActivity));
                    }
                }
            }
        };

        handler.postDelayed(runnable, 1000);

        // Returns false after only scheduling the warning.
        return false;
    }

    /**
     * This is FingerprintListener listener implementation to listen fingerprint events
     */
    FingerprintListener fingerprintListener = new FingerprintListener() {
        @Override
        public void onStartAuthSucceeded(CancellationSignal cancellationSignal) {
            // The cancellation signal is handed to the dialog so the dialog can end the
            // fingerprint scan.
            biometricAuthenticationDialog = new BiometricVerificationDialog(cancellationSignal);
            biometricAuthenticationDialog.show(getChildFragmentManager(), "");
        }

        /**
         * on authentication failed.
         */
        @Override
        public void onAuthenticationFailed() {
            isStateChangedForceFully = false;
            biometricAuthenticationDialog.showSignInMsg(false);
            updateStatus();
        }

        /**
         * return the fingerprint success. Proceed to next step according to business flow here.
         */
        @Override
        public void onAuthenticationSucceeded() {
            // dismiss the finger dialog.
            biometricAuthenticationDialog.dismiss();
            isStateChangedForceFully = true;

            defineTouchID("enable");
        }

        /**
         * fingerprint has been signed off and dialog dismiss.
         *
         * @param buttonIndex the index of the button in finger print dialog.
         */
        @Override
        public void onDialogButtonClick(int buttonIndex) {
            super.onDialogButtonClick(buttonIndex);
            // Button index 0 resets the throttle so the user can tap the switch again right away.
            if (buttonIndex == 0)
                touchIdEnableBtnLastClickTime = 0;
        }

        /**
         * on authentication error
         *
         * @param errMsgId the id of the error.
         */
        @Override
        public void onAuthenticationError(int errMsgId) {
            // A canceled scan shows no message and does not change the switch flag.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED)
                return;

            isStateChangedForceFully = false;

            // Other error ids are turned into text and shown in the dialog if it exists.
            String msg = BiometryMessages.getErrorMessage(activity, errMsgId);

            if (biometricAuthenticationDialog != null)
                biometricAuthenticationDialog.setErrorMsg(msg, false);
        }
    };

    @Override
    public void onSwitchStateChanged(boolean on) {
        // Only user-made changes reach this block. Programmatic ones are skipped, and then the
        // flag is reset below.
        if (!isStateChangedForceFully) {
            // A switch turned on is pushed back off at once. It only shows on after the server
            // confirms and updateStatus sets it.
            if (on)
                touchIdEnableBtn.setState(false);

            if (isLastClickOccurredBeforeDelayTime()) {
                if (!isDifUser) {
                    handleTouchId();
                } else {
                    GenericErrorDialog dialog = new GenericErrorDialog(activity, Methods.replacePlaceHolder(AppUtils.getMessage(activity, "2081"), "$BiometryType$"));
                    dialog.setCancelable(false);
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    if (activity != null && !activity.isFinishing())
                        dialog.show();
                }
            }
        }

        // Cleared on every call, so each suppression covers just one switch change.
        isStateChangedForceFully = false;
    }

    /**
     * Checks whether click made before a new click with delay time
     *
     * @return true if a click occurs at pre-defined delay time
     */
    private boolean isLastClickOccurredBeforeDelayTime() {
        boolean canClick = false;
        long now = System.currentTimeMillis();
        // Example: last accepted tap at 10,000 ms. A tap at 10,400 is rejected because 400 < 1000.
        // A tap at 11,200 is accepted and becomes the new last tap.
        if (now - touchIdEnableBtnLastClickTime < touchIdEnableBtnClickDelayMs) {
            ;
        } else {
            touchIdEnableBtnLastClickTime = now;
            canClick = true;
        }
        return canClick;
    }

    /**
     * This method handles touch identification flow
     */
    private void handleTouchId() {
        // When already enabled, a tap sends a disable request straight to the server without
        // asking for a scan.
        if (isChecked) {
            defineTouchID("disable");
        } else {
            // After the user was sent to enroll, the manager is initialized again so its status
            // reflects the new enrollment.
            if (biometricPreferenceDialog != null && biometricPreferenceDialog.isUserForcedEnrolled()) {
                biometricManager.initialize(this, this);
            }
            // The result of authenticate comes back through this class's BiometricCallback
            // methods.
            if (BiometricStatus.BIOMETRIC_SUCCESS == biometricManager.getStatus() || BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == biometricManager.getStatus()) {
                biometricManager.authenticate();
            }
        }
    }

    private void setTouchIdStatus(String strVal) {
        // An empty token, as after a disable, clears the stored flag and the token owner and
        // resets the throttle.
        if (!AppUtils.isNullOrEmpty(strVal)) {
            // The server token is decrypted with the secondary key. If decryption returns empty,
            // nothing is saved and the switch keeps its old state.
            strVal = CipherUtil.getInstance().decryptWithSecondaryKey(strVal);
            if (!AppUtils.isNullOrEmpty(strVal)) {
                Methods.saveTouchIdToken(activity, strVal);
                Methods.setTouchIdEnabled(activity, true);
                // On API 24 and above, the session user id is stored encrypted under the login
                // screen's key, as the biometric owner and as the token owner. Below that, the
                // owner is the device's fingerprint ids.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (SessionCache.getInstance().getUser() != null) {
                        Methods.encryptAndSavePreference(activity, BiomtrcRegistration.USER_ID_KEY, SessionCache.getInstance().getUser().getUserId());

                        Methods.saveBiometricUserId(activity, SessionCache.getInstance().getUser().getUserId());
                        Methods.saveTouchIdUserId(activity, SessionCache.getInstance().getUser().getUserId());
                    }


                } else {
                    Methods.saveBiometricUserId(activity, Methods.getFingerprintIds(activity));
                }
                isChecked = true;
            }
        } else {
            Methods.saveTouchIdUserId(activity, "");
            Methods.setTouchIdEnabled(activity, false);
            isChecked = false;
            touchIdEnableBtnLastClickTime = 0;
        }

        updateStatus();
    }

    /**
     * This method sign touch id.
     */
    private void defineTouchID(String action) {
        // Without a session user, no request is sent and the switch stays as it is.
        if (SessionCache.getInstance().getUser() != null) {
            // The request carries the user id, session id, the "enable" or "disable" action, the
            // stored session value and the device model.
            Call<ServerResponse<DefineTouchIDModel>> call = AppManager.getServiceManager().getService(MiscListService.class).defineTouchId(SessionCache.getInstance().getUser().getUserId(), SessionCache.getSessionId(),
                    action, Methods.getStoredSessionValue(activity), android.os.Build.MODEL);
            showProgressDialog();

            call.enqueue(new RetrofitCallback<ServerResponse<DefineTouchIDModel>>(activity) {
                @Override
                protected void onError(ResponseCodes responseCode) {
                    super.onError(responseCode);
                    hideProgressDialog();
                    // On error, the switch is restored to isChecked without touching stored
                    // preferences.
                    isStateChangedForceFully = false;
                    updateStatus();
                }

                @Override
                protected void onSuccess(ServerResponse<DefineTouchIDModel> response) {
                    hideProgressDialog();
                    if (response.getResponsePayload() != null) {
                        DefineTouchIDModel touchIDModel = response.getResponsePayload();
                        setTouchIdStatus(touchIDModel.getNewTouchIDToken());
                    }

                    isStateChangedForceFully = false;

                    // When the screen was opened from a pop-up, the password-expiry check from
                    // onLeftButtonClicked runs after a successful change.
                    if (moduleContainerCallback.getData() != null && Methods.isTrueFlag(moduleContainerCallback.getData().get("BIOMETRIC_OPEN_FROM_POP_UP"))) {
                        onLeftButtonClicked();
                    }
                }
            });
        }
    }
}

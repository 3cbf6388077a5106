/*
 * Handles the biometric-flow sign-in form, which takes a user id and password and sends a sign-in
 * request through the parent LoginParentFragment. The user id field's toggle decides whether a
 * successful login stores the id encrypted on the device. That stored id is pre-filled, with focus
 * moved to the password field, each time the screen resumes or becomes visible. On a failed login,
 * the password is cleared and the server's description is shown.
 */
package com.i2c.mcpcc.biometricauthentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.login.fragment.LoginParentFragment;
import com.i2c.mcpcc.login.model.SignInUserRequest;
import com.i2c.mcpcc.utils.CacheKeys;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class BiometricLogin extends LoginParentFragment {

    /**
     * Preference key for the remembered user id, built from the app cache prefix. For example, a
     * prefix "app" gives "app_userId".
     */
    private final String USER_ID_KEY;

    public BiometricLogin() {
        // Required empty public constructor
        USER_ID_KEY = CacheKeys.appCachePrefix + "_userId";
    }

    private DefaultInputWidget edtUserId;
    private DefaultInputWidget edtPassword;
    private BaseWidgetView tvError;
    private boolean saveUserId;

    private final MultiStateWidgetClickListener userIdStateChangeListener = new MultiStateWidgetClickListener() {
        @Override
        public void onToggleState(boolean isToggled) {
            // Read only after a successful login, so toggling it has no effect until then.
            saveUserId = isToggled;
        }

        @Override
        public void onNeutralStateClick() {

        }
    };

    private final MultiStateWidgetClickListener passwordStateChangeListener = new MultiStateWidgetClickListener() {

        @Override
        public void onToggleState(boolean isToggled) {
        }

        @Override
        public void onNeutralStateClick() {

        }
    };

    private final IWidgetTouchListener mBtnSignInClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // The sign-in button always takes the password path. isTouchIdLogin is false here.
            validateFields(false);
        }
    };

    private void onResumeTasks() {
        // Skipped when the fragment is not attached, since the preference lookup needs the
        // activity.
        if (activity == null) {
            return;
        }
        final String userId = getRememberedUserId();
        // With a remembered id, that field is filled and the cursor goes to the password.
        // Otherwise both fields are cleared and the user id field gets focus.
        if (!AppUtils.isNullOrEmpty(userId)) {
            edtUserId.setText(userId);
            edtPassword.requestFocus();
            edtPassword.setText("");
        } else {
            edtUserId.setText("");
            edtUserId.requestFocus();
            edtPassword.setText("");
        }
    }

    private void rememberUserIdOnDevice(final String userId) {
        if (saveUserId) {
            Methods.encryptAndSavePreference(activity, USER_ID_KEY, userId);
        } else {
            // When the toggle is off, an empty value is stored, which clears any id remembered
            // earlier.
            Methods.encryptAndSavePreference(activity, USER_ID_KEY, "");
        }
    }

    private void validateFields(boolean isTouchIdLogin) {
        // The stored session value serves as the biometric token and is sent even on a password
        // login.
        String deviceToken = Methods.getStoredSessionValue(activity);
        // A password login needs a valid password. A biometric login needs a non-empty stored
        // token instead. The user id must be valid in both cases.
        if (edtUserId.validate() && ((!isTouchIdLogin && edtPassword.validate()) || (isTouchIdLogin && !AppUtils.isNullOrEmpty(deviceToken)))) {
            SignInUserRequest signInUserRequest = new SignInUserRequest();
            signInUserRequest.setUserId(edtUserId.getText());
            signInUserRequest.setPassword(edtPassword.getText());
            signInUserRequest.setTouchIdToken(deviceToken);
            signInUserRequest.setFromLoginOrBiometricRegistration(101);

            // The mode follows isTouchIdLogin, not the stored token. A password login on a device
            // holding a token is still sent as "P".
            if (!isTouchIdLogin)
                signInUserRequest.setLoginAuthMode("P");
            else
                signInUserRequest.setLoginAuthMode("T");

            signInUser(signInUserRequest);
        }
    }


    public String getRememberedUserId() {
        // Returns the decrypted stored id, which is empty if the user chose not to be remembered.
        return Methods.getDecryptedPreference(activity, USER_ID_KEY);
    }

    @Override
    public void onLoginSuccess(SignInUserRequest signInUserRequest) {
        // The id is saved or cleared only after the server accepts the login.
        rememberUserIdOnDevice(signInUserRequest.getUserId());
    }

    @Override
    public void onLoginFail(ResponseCodes responseCodes) {
        // The password is cleared and both fields are flagged with an empty error text, so only
        // tvError carries the message.
        edtPassword.setText("");
        LabelWidget tvErr = (LabelWidget) tvError.getWidgetView();
        tvErr.setText(responseCodes.getDescription());
        tvError.setVisibility(View.VISIBLE);
        edtUserId.showError("");
        edtPassword.showError("");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class's simple name serves as the view id. It is set before super.onCreate.
        vc_id = BiometricLogin.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_biometric_login, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvError = contentView.findViewById(R.id.tvError);

        BaseWidgetView btnSignInView = contentView.findViewById(R.id.btnSignIn);
        ButtonWidget mBtnSignIn = (ButtonWidget) btnSignInView.getWidgetView();

        BaseWidgetView edtUserIdView = contentView.findViewById(R.id.edtUserId);
        edtUserId = (DefaultInputWidget) edtUserIdView.getWidgetView();

        BaseWidgetView edtPasswordView = contentView.findViewById(R.id.edtPassword);
        edtPassword = (DefaultInputWidget) edtPasswordView.getWidgetView();

        edtUserId.setMultiStateWidgetClickListener(userIdStateChangeListener);
        edtPassword.setMultiStateWidgetClickListener(passwordStateChangeListener);

        mBtnSignIn.setTouchListener(mBtnSignInClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeTasks();
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Visibility also triggers the pre-fill, so the fields are refreshed when this page is
        // shown without a resume.
        if (visible) {
            moduleContainerCallback.updateParentNavigation(getContext(), BiometricLogin.class.getSimpleName());
            onResumeTasks();
            moduleContainerCallback.updateBackGroundImage(true);
        } else {
            moduleContainerCallback.updateBackGroundImage(false);
        }
    }
}

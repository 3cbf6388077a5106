package com.i2c.mcpcc.socialmedia.fragments;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.bo.Contact;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Collections;

/**
 * A screen that links the user's social accounts: signs in to Facebook with the Facebook SDK and
 * hands the outcome to its {@link SocialMediaCallback}.
 */
public class SocialMedia extends MCPBaseFragment {

    /** What a social sign-in came to. */
    public interface SocialMediaCallback {
        void onFacebookLoginCancelled();

        void onFacebookLoginFailed(FacebookException exception);

        void onFacebookUserProfileLoadingFailed();

        void onCardLoad(CardDao card);

        void onFacebookUserProfileLoaded(Contact contact);
    }

    private SocialMediaCallback callback;
    private CallbackManager callbackManager;

    public void setCallback(SocialMediaCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the Facebook sign-in (public profile). Its result comes back through
     * onActivityResult; the signed-in user is handed on as a FACEBOOK contact with the token's user id.
     */
    public void loginWithFacebook() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                if (callback == null) {
                    return;
                }
                if (AppUtils.isNullOrEmpty(token.getUserId())) {
                    callback.onFacebookUserProfileLoadingFailed();
                } else {
                    callback.onFacebookUserProfileLoaded(new Contact(token.getUserId(), Contact.ContactType.FACEBOOK));
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFacebookLoginCancelled();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onFacebookLoginFailed(error);
                }
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, Collections.singletonList("public_profile"));
    }

    /**
     * Ends the app's Facebook session, if there is one.
     */
    public void disconnectFromFacebook() {
        if (FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Fragment that shows one Facebook on/off toggle, loads its saved state from the server, and
 * changes it only after a fresh Facebook login. onActivityCreated binds the views and calls
 * fetchSocialMediaSettings. On success that calls updateUI, which sets the toggle and the
 * container background and then attaches the listener. Flipping the toggle starts
 * loginWithFacebook from the inherited SocialMedia flow; the loaded profile comes back through
 * onFacebookUserProfileLoaded into enableDisableSocialMedia, which sends the request and updates
 * the toggle. isFacebookEnable holds the state the server last reported or confirmed, and both
 * update paths detach the listener before calling setState.
 */
package com.i2c.mcpcc.socialmediasetting.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.FacebookException;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.socialmedia.SocialMediaApi;
import com.i2c.mcpcc.socialmedia.fragments.SocialMedia;
import com.i2c.mcpcc.socialmedia.fragments.SocialMediaSuccessDialog;
import com.i2c.mcpcc.socialmediasetting.response.SocialMediaResponse;
import com.i2c.mobile.base.bo.Contact;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.enums.BorderType;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;
import com.i2c.mobile.social.SocialMediaHelper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SocialMediaSetting extends SocialMedia implements SocialMedia.SocialMediaCallback {

    /**
     * Action names passed to executeAction; enableDisableSocialMedia picks one by inverting
     * isFacebookEnable.
     */
    private static final String DISABLE_SOCIAL_MEDIA_ACTION = "disableSocialMediaId.action";
    private static final String ENABLE_SOCIAL_MEDIA_ACTION = "enableSocialMediaId.action";

    /**
     * Keys of the form map sent with the enable or disable action.
     */
    private static final String ACCESS_TOKEN_MAP_KEY = "socialMediaRequest.accessToken";
    private static final String SOCIAL_MEDIA_USER_ID_MAP_KEY = "socialMediaRequest.socialMediaUserId";
    private static final String SOCIAL_MEDIA_SITE_NAME_MAP_KEY = "socialMediaRequest.socialMediaSiteName";
    private static final String SOCIAL_MEDIA_APP_NAME_MAP_KEY = "socialMediaRequest.socialMediaAppName";

    private BaseWidgetView fbLayout;
    private ToggleBtnWgt fbToggle;
    private ContainerWidget selectableContainer;
    /**
     * Server-side Facebook state; false until fetchSocialMediaSettings succeeds, then rewritten by
     * updateUI and by each successful toggle request.
     */
    private boolean isFacebookEnable;

    /**
     * Sends the opposite of the current state: when isFacebookEnable is false the enable action
     * goes out, otherwise the disable action, together with the token, site name, app name and
     * profile id of the logged-in Facebook contact.
     */
    private void enableDisableSocialMedia(Contact currentUser) {
        SocialMediaApi enableSocialMedia = AppManager.getServiceManager().getService(SocialMediaApi.class);

        // ConcurrentHashMap throws on null values, so every value put here has to be non-null.
        Map<String, String> user = new ConcurrentHashMap<>();
        String actionEvent = null;
        if (currentUser.getContactType() == Contact.ContactType.FACEBOOK) {

            if (!isFacebookEnable) {
                actionEvent = ENABLE_SOCIAL_MEDIA_ACTION;
            } else {
                actionEvent = DISABLE_SOCIAL_MEDIA_ACTION;
            }
            // The token is read twice, and an empty string is used when there is none, so the put
            // never receives null.
            user.put(ACCESS_TOKEN_MAP_KEY, SocialMediaHelper.getFacebookAccessToken(activity) != null ?
                    Objects.requireNonNull(SocialMediaHelper.getFacebookAccessToken(activity)) : "");
            user.put(SOCIAL_MEDIA_SITE_NAME_MAP_KEY, "FACEBOOK");

            user.put(SOCIAL_MEDIA_APP_NAME_MAP_KEY, AppUtils.getMessage(activity, "11423"));
            user.put(SOCIAL_MEDIA_USER_ID_MAP_KEY, currentUser.getId());
        }
        // Effectively final copy, so the anonymous callback can read which action was sent.
        final String finalActionEvent = actionEvent;
        retrofit2.Call<ServerResponse<BaseModel>> method = enableSocialMedia.executeAction(actionEvent, user);
        // Shown after the call is built and hidden in both onError and onSuccess.
        showProgressDialog();
        method.enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
            @Override
            protected void onError(ResponseCodes error) {
                super.onError(error);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<BaseModel> body) {
                if (currentUser.getContactType() == Contact.ContactType.FACEBOOK) {
                    // The new state comes from the action that was sent, not from the response
                    // body: the disable action gives false and the enable action gives true.
                    isFacebookEnable = !DISABLE_SOCIAL_MEDIA_ACTION.equalsIgnoreCase(finalActionEvent);
                    // Detached first so the programmatic setState cannot trigger the listener and
                    // start another login.
                    fbToggle.setStateChangeListener(null);
                    fbToggle.setState(isFacebookEnable);

                    // Unchecked means disabled: the container gets the plain drawable and the
                    // local Facebook session is disconnected. Checked uses the container's
                    // alternate background.
                    if (!fbToggle.isChecked()) {
                        showSuccessDialogueBox(AppUtils.getMessage(activity, "11330"));
                        // The border width property must parse as an integer, because
                        // Integer.parseInt throws on anything else.
                        GradientDrawable gradientDrawable = getDrawableWithRadius(
                                AppUtils.percentWidth(selectableContainer.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()), activity),
                                selectableContainer.getPropertyValue(PropertyId.BG_COLOR.getPropertyId()),
                                Integer.parseInt(selectableContainer.getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())),
                                selectableContainer.getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));

                        selectableContainer.setBackground(gradientDrawable);
                        disconnectFromFacebook();
                    } else {
                        showSuccessDialogueBox(AppUtils.getMessage(activity, "11329"));
                        selectableContainer.setAlternateBackground();
                    }
                }
                // Reattaches the listener that was removed above, so the user can flip the toggle
                // again.
                setupListeners();
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the saved settings. Only a non-null payload reaches updateUI; on error just the
     * progress dialog is hidden.
     */
    private void fetchSocialMediaSettings() {
        retrofit2.Call<ServerResponse<SocialMediaResponse>> method = AppManager.getServiceManager()
                .getService(SocialMediaApi.class).fetchSocialMediaSettings();

        showProgressDialog();
        method.enqueue(new RetrofitCallback<ServerResponse<SocialMediaResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes error) {
                super.onError(error);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<SocialMediaResponse> serverResponse) {
                if (serverResponse.getResponsePayload() != null) {
                    // A disallowed account still goes through updateUI, which hides the Facebook
                    // row after the error dialog is shown.
                    if (!serverResponse.getResponsePayload().isFacebookAllowed()) {
                        showErrorDialogueBox(AppUtils.getMessage(activity, "11328"));
                    }
                    updateUI(serverResponse.getResponsePayload());
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Builds a rounded background. An empty bgColor leaves the fill unset, and the stroke is drawn
     * only when the container's border type is plain and a border width is configured, although
     * the caller has already parsed that width.
     */
    private GradientDrawable getDrawableWithRadius(float radius, String bgColor, int boarderSize, String borderColorGiven) {
        GradientDrawable drawableWithRadius = new GradientDrawable();
        drawableWithRadius.setCornerRadius(radius);
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            drawableWithRadius.setColor(Color.parseColor(bgColor));
        }

        if (BorderType.PLAIN_BORDER.getValue().equals(selectableContainer.getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId()))
                && selectableContainer.isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            drawableWithRadius.setStroke(boarderSize, Color.parseColor(borderColorGiven));
        }
        return drawableWithRadius;
    }

    /**
     * Registers this fragment as the SocialMedia callback so login results arrive here. It needs
     * contentView, so it must run after onCreateView.
     */
    private void initialize() {
        setCallback(this);
        fbLayout = contentView.findViewById(R.id.fbContainer);

        // The toggle and the container are wrapped in BaseWidgetView, so the real widgets are
        // taken from getWidgetView.
        fbToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.fbToggle)).getWidgetView();
        selectableContainer = (ContainerWidget) fbLayout.getWidgetView();
    }

    private void setupListeners() {
        fbToggle.setStateChangeListener(new SwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean checked) {
                // Puts the toggle back to its previous state, so it changes only when
                // enableDisableSocialMedia succeeds after login.
                fbToggle.setState(!checked);
                loginWithFacebook();
            }
        });
    }

    /**
     * Shows a non-cancelable error dialog with a transparent window background. Nothing is shown
     * if the activity is null or finishing.
     */
    private void showErrorDialogueBox(String errorMessage) {
        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(activity, errorMessage);
        genericErrorDialog.setCancelable(false);

        if (genericErrorDialog.getWindow() != null)
            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (activity != null && !activity.isFinishing()) {
            genericErrorDialog.show();
        }
    }

    private void showSuccessDialogueBox(String errorMessage) {
        SocialMediaSuccessDialog successDialog = new SocialMediaSuccessDialog(activity, errorMessage);
        successDialog.setCancelable(false);

        if (successDialog.getWindow() != null)
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (activity != null && !activity.isFinishing()) {
            successDialog.show();
        }
    }

    /**
     * Applies fetched settings: a disallowed account hides the row, while an allowed one shows it
     * with the toggle and background set from the stored flag.
     */
    private void updateUI(SocialMediaResponse socialMediaResponse) {
        if (socialMediaResponse.isFacebookAllowed()) {
            fbLayout.setVisibility(View.VISIBLE);
            fbToggle.setStateChangeListener(null);
            // Only "Y" in any case (for example "y") counts as enabled; any other value, null
            // included, gives false.
            isFacebookEnable = "Y".equalsIgnoreCase(socialMediaResponse.getMovocash_fb());
            fbToggle.setState(isFacebookEnable);

            if (!isFacebookEnable) {
                GradientDrawable gradientDrawable = getDrawableWithRadius(
                        AppUtils.percentWidth(selectableContainer.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()), activity),
                        selectableContainer.getPropertyValue(PropertyId.BG_COLOR.getPropertyId()),
                        Integer.parseInt(selectableContainer.getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())),
                        selectableContainer.getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));

                selectableContainer.setBackground(gradientDrawable);
                // When the server reports Facebook as disabled, the local Facebook session is also
                // disconnected.
                disconnectFromFacebook();
            } else {
                selectableContainer.setAlternateBackground();
            }
        } else {
            fbLayout.setVisibility(View.GONE);
        }
        setupListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        fetchSocialMediaSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = SocialMediaSetting.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_social_media_settings, container, false);
        return contentView;
    }

    @Override
    public void onFacebookLoginCancelled() {

    }

    @Override
    public void onFacebookLoginFailed(FacebookException exception) {
        // Skipped once the fragment is detached, so no dialog is built without a host.
        if (activity != null && isAdded())
            showErrorDialogueBox(exception.getMessage());
    }

    @Override
    public void onFacebookUserProfileLoadingFailed() {
        if (activity != null && isAdded())
            showErrorDialogueBox(AppUtils.getMessage(activity, "11327"));
    }

    @Override
    public void onCardLoad(CardDao card) {

    }

    @Override
    public void onFacebookUserProfileLoaded(Contact contact) {
        // Final step of the login started by the toggle listener: the loaded contact drives the
        // enable or disable request.
        enableDisableSocialMedia(contact);
    }
}

/*
 * Runs the captcha step around the user id check. Each time the screen becomes visible, it looks
 * up the captcha and Next widgets, binds Next to checkWithCaptcha and loads a fresh captcha. The
 * captchaWidget field carries the found widget between these methods. onCaptchaLoaded hides the
 * progress dialog that loadCaptcha opened. A successful check writes its result into module data
 * before jumping back, and an error loads a new captcha for another try.
 */
package com.i2c.mcpcc.setupaccountinformation.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.registration.api.UserAvailabilityApi;
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability;
import com.i2c.mobile.base.listener.CaptchaWidgetCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.CaptchaWidget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The captcha step of online user creation, shown once the server asks for one: the user id that
 * SetUpAccountInformation left under "userBean.userId" is checked again with the captcha items
 * picked; the answer goes back to SetUpAccountInformation as "UserAvailability" Y / N with
 * "FromCaptchaScreen" Y (back leaves "FromCaptchaScreen" NA). A refused captcha loads a new one.
 * Widgets by tag: 4 the captcha, 5 the Next button.
 */
public class SetupAccountCaptcha extends DynamicFormFragment implements CaptchaWidgetCallback {

    /**
     * The task id under which the captcha widget loads its captcha details.
     */
    private static final String TASK_ID = "m_UserAvailability";
    /**
     * Used both as the module data key the id is read from and as the request parameter name.
     */
    private static final String USER_ID = "userBean.userId";
    private static final String CARD_REFERENCE_NO = "cardReferenceNo";
    /**
     * Replaced on every visible call. It is null when no widget is tagged "4", which turns
     * loadCaptcha and checkWithCaptcha into no-ops.
     */
    private CaptchaWidget captchaWidget;

    @Override
    protected String getVCID() {
        return SetupAccountCaptcha.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.setup_account_captcha;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Skips calls that come before the form layout exists.
        if (visible && dynamicFormLayout != null) {
            moduleContainerCallback.updateParentNavigation(getContext(), getVCID());
            BaseWidgetView captcha = dynamicFormLayout.findViewWithTag("4");
            captchaWidget = captcha == null ? null : (CaptchaWidget) captcha.getWidgetView();
            BaseWidgetView next = dynamicFormLayout.findViewWithTag("5");
            ((ButtonWidget) next.getWidgetView()).setTouchListener(v -> checkWithCaptcha());
            // Each visit shows a new captcha rather than the one from an earlier visit.
            loadCaptcha();
        }
    }

    @Override
    public void onCaptchaLoaded(boolean isLoaded) {
        // The dialog is hidden whether or not the captcha loaded.
        hideProgressDialog();
    }

    private void loadCaptcha() {
        if (captchaWidget != null) {
            captchaWidget.setCaptchaWidgetListener(this);
            // Earlier picks are cleared before the new captcha is requested.
            captchaWidget.resetCaptcha();
            captchaWidget.invalidateCaptchaView();
            showProgressDialog();
            captchaWidget.loadCaptchaDetails(TASK_ID);
        }
    }

    /** Checks the user id again with the captcha items picked (nothing is sent until one item of each row is picked). */
    private void checkWithCaptcha() {
        if (captchaWidget == null || !captchaWidget.validate()) {
            return;
        }
        // ConcurrentHashMap rejects null values, so every value put here is made non-null first.
        // String.valueOf turns a missing user id into the text "null", and an empty captcha id
        // becomes "".
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put(USER_ID, String.valueOf(moduleContainerCallback.getData(USER_ID)));
        params.put("userAvailabilityRequestInfo.userCaptchaItems", String.valueOf(captchaWidget.getSelectedIds()));
        params.put("userAvailabilityRequestInfo.encCaptchaVerId", AppUtils.isNullOrEmpty(captchaWidget.getEncCaptchaId()) ? "" : captchaWidget.getEncCaptchaId());
        // The card reference is sent only when the module holds a non-empty one.
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(CARD_REFERENCE_NO))) {
            params.put(CARD_REFERENCE_NO, moduleContainerCallback.getData(CARD_REFERENCE_NO));
        }
        // The card number is added only when a cache manager exists and holds a non-empty
        // activated number.
        if (AppManager.getCacheManager() != null && !AppUtils.isNullOrEmpty(AppManager.getCacheManager().getActivatedCardNumber())) {
            params.put("cardNo", AppManager.getCacheManager().getActivatedCardNumber());
        }
        showProgressDialog();
        AppManager.getServiceManager().getService(UserAvailabilityApi.class).checkUserAvailability(params)
                .enqueue(new RetrofitCallback<ServerResponse<UserAvailability>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<UserAvailability> response) {
                        hideProgressDialog();
                        // A null response or payload hides the dialog but stores nothing and stays
                        // on this screen.
                        if (response != null && response.getResponsePayload() != null) {
                            // Both keys are written before jumpTo, so SetUpAccountInformation
                            // finds them when it shows.
                            moduleContainerCallback.addData("UserAvailability", response.getResponsePayload().isUserAvailable() ? "Y" : "N");
                            moduleContainerCallback.addData("FromCaptchaScreen", "Y");
                            moduleContainerCallback.jumpTo(SetUpAccountInformation.class.getSimpleName());
                        }
                    }

                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        super.onError(responseCode);
                        hideProgressDialog();
                        // After an error, a new captcha replaces the one just used, and the user
                        // picks again.
                        loadCaptcha();
                    }
                });
    }

    @Override
    public boolean onLeftButtonClicked() {
        // "NA" tells SetUpAccountInformation that the user came back without a check, unlike the
        // "Y" written after an answer.
        moduleContainerCallback.addData("FromCaptchaScreen", "NA");
        moduleContainerCallback.jumpTo(SetUpAccountInformation.class.getSimpleName());
        return true;
    }
}

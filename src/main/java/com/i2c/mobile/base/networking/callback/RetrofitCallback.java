package com.i2c.mobile.base.networking.callback;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a server call answered with a {@link ServerResponse}. The answer is sorted by its
 * response code:
 * <ul>
 * <li>the success code: {@link #onSuccess};</li>
 * <li>RK, KF, KYC, VR, AA and CEM: {@link #onReKYC}, {@link #onKF}, {@link #onKYCRequired},
 * {@link #onVerificationRequired}, {@link #onAdditionalAuth}, {@link #onShowCustomErrorMessage};</li>
 * <li>any other code: {@link #onError}, which by default shows the error through
 * {@link #showFailureError(ResponseCodes, Object)} and {@link #showFailureError(ResponseCodes)}.</li>
 * </ul>
 * A call that got no readable answer (connection failure, HTTP error, unreadable body) goes to
 * {@link #onFailure(ResponseCodes)}, which by default also ends in {@link #showFailureError(ResponseCodes)}.
 *
 * @param <T> the answer's type, a {@link ServerResponse}
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    private final Context mContext;
    private Call<T> call;
    private T response;
    /** What the caller tagged this request with (e.g. the card it asked about). */
    private String tag;

    public RetrofitCallback(Context context) {
        this.mContext = context;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The answer carried the success code.
     */
    protected abstract void onSuccess(T response);

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        this.call = call;
        T body = response.body();
        if (!response.isSuccessful() || !(body instanceof ServerResponse)) {
            onFailure(ResponseCodes.fromResponse(ResponseCodes.SYSTEM_MALFUNCTION.getCode(), null));
            return;
        }
        this.response = body;
        ServerResponse<?> serverResponse = (ServerResponse<?>) body;
        String code = serverResponse.getResponseCode();
        if (getSuccessCode().equalsIgnoreCase(code == null ? "" : code.trim())) {
            onSuccess(body);
            return;
        }
        ResponseCodes responseCode = ResponseCodes.fromResponse(code, serverResponse.getResponseDescription());
        switch (responseCode) {
            case RK:
                onReKYC(body);
                break;
            case KF:
                onKF(body);
                break;
            case KYC:
                onKYCRequired(body);
                break;
            case VR:
                onVerificationRequired(body);
                break;
            case AA:
                onAdditionalAuth(body);
                break;
            case CEM:
                onShowCustomErrorMessage(body);
                break;
            default:
                onError(responseCode);
                break;
        }
    }

    /**
     * The call got no answer. Takes a raw Call so that overriders may declare it as Call of any
     * answer type.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
        this.call = call;
        onFailure(ResponseCodes.fromFailure(t));
    }

    /**
     * The answer carried an error code. Shows it by default.
     */
    protected void onError(ResponseCodes responseCode) {
        showFailureError(responseCode, response);
    }

    /**
     * The call got no (readable) answer. Shows the failure by default.
     */
    protected void onFailure(ResponseCodes responseCode) {
        showFailureError(responseCode);
    }

    /**
     * Shows the error of an answer; by default as {@link #showFailureError(ResponseCodes)} does.
     */
    public void showFailureError(ResponseCodes responseCode, T response) {
        showFailureError(responseCode);
    }

    /**
     * Shows the error in a dialog over the calling activity: nothing for NRF (screens show their
     * own empty state), the app-update dialog for NPC, the session-out dialog (OK logs out) for CS,
     * ST, RAUTHENTICATE and USE, and the generic error dialog with the description otherwise.
     */
    public void showFailureError(ResponseCodes responseCode) {
        if (responseCode == null || !(mContext instanceof Activity)
                || ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
            return;
        }
        switch (responseCode) {
            case NRF:
                break;
            case NPC:
                DialogManager.showInvalidCertificateDialog(mContext);
                break;
            case CS:
            case ST:
            case RAUTHENTICATE:
            case USE:
                DialogManager.genericErrorDialogSessionOut(mContext, responseCode);
                break;
            default:
                DialogManager.genericErrorDialog(mContext, responseCode, null);
                break;
        }
    }

    /**
     * A new verification quiz is needed. Handled as an error unless overridden.
     */
    protected void onReKYC(T response) {
        onError(ResponseCodes.RK);
    }

    /**
     * The identity verification failed. Handled as an error unless overridden.
     */
    protected void onKF(T response) {
        onError(ResponseCodes.KF);
    }

    /**
     * Identity verification is required; the screen that asked handles it.
     */
    protected void onKYCRequired(T response) {
    }

    /**
     * Further verification fields are required; the screen that asked handles it.
     */
    protected void onVerificationRequired(T response) {
    }

    /**
     * The screen shows its own message for this error.
     */
    protected void onShowCustomErrorMessage(T response) {
    }

    /**
     * The server asks for additional authentication of this request: the app opens its
     * authentication step with the original call and this callback (see
     * {@link AppConfiguration#interceptorCallBack}).
     */
    protected void onAdditionalAuth(T response) {
        AppConfiguration configuration = BaseApplication.getAppConfiguration();
        if (configuration != null) {
            configuration.interceptorCallBack(mContext, (ServerResponse) response, call, this, getPayloadClass());
        }
    }

    private String getSuccessCode() {
        AppConfiguration configuration = BaseApplication.getAppConfiguration();
        String successCode = configuration == null ? null : configuration.getRequestSuccessCode();
        return AppUtils.isNullOrEmpty(successCode) ? ResponseCodes.SUCCESS.getCode() : successCode;
    }

    /**
     * The payload class named by the subclass, e.g. X for RetrofitCallback&lt;ServerResponse&lt;X&gt;&gt;,
     * or null when it cannot be told.
     */
    private Class<?> getPayloadClass() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type answerType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (answerType instanceof ParameterizedType) {
                Type payloadType = ((ParameterizedType) answerType).getActualTypeArguments()[0];
                if (payloadType instanceof ParameterizedType) {
                    payloadType = ((ParameterizedType) payloadType).getRawType();
                }
                if (payloadType instanceof Class) {
                    return (Class<?>) payloadType;
                }
            }
        }
        return null;
    }
}

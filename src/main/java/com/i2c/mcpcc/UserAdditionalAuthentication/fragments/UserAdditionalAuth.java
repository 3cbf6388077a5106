package com.i2c.mcpcc.UserAdditionalAuthentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Step-up authentication (task "m_AddAuth"): when the server answers a request by asking for it to
 * be confirmed, this screen shows the fields it asks for (e.g. a one-time code) and sends the
 * original request again with them. The module gets the original request from App as shared data
 * ("requestParams", "requestParamsURL", "authResponsePayload", "authOriginalDao").
 */
public class UserAdditionalAuth extends DynamicVerificationFragment {

    private boolean fieldsDrawn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = UserAdditionalAuth.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_user_additional_auth, container, false);
        return contentView;
    }

    @Override
    protected int getViewResId() {
        return R.id.llAuthFields;
    }

    @Override
    protected String getVCID() {
        return UserAdditionalAuth.class.getSimpleName();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            drawDemandedFields();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The module makes its first screen visible before the screen has its views.
        drawDemandedFields();
    }

    private void drawDemandedFields() {
        if (!fieldsDrawn && contentView != null && moduleContainerCallback != null) {
            Object response = moduleContainerCallback.getSharedObjData("authResponsePayload");
            Object payload = response instanceof ServerResponse ? ((ServerResponse<?>) response).getResponsePayload() : null;
            if (payload instanceof BaseModel && ((BaseModel) payload).getAddAuthVerificationFields() != null) {
                fieldsDrawn = true;
                drawVerificationFields((BaseModel) payload, requestParams(), this);
                setupContinue((BaseModel) payload);
            }
        }
    }

    /**
     * Called when a code has been sent: the code field is now shown, so the continue button's
     * state is checked again.
     */
    public void verificationCodeSent() {
        initMandatoryWidgets();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> requestParams() {
        Object params = moduleContainerCallback.getSharedObjData("requestParams");
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<>();
    }

    private void setupContinue(final BaseModel demand) {
        View holder = contentView.findViewById(R.id.btnContinue);
        AbstractWidget widget = holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
        if (!(widget instanceof ButtonWidget)) {
            return;
        }
        ((ButtonWidget) widget).setTouchListener(view -> {
            Map<String, String> values = getParametersValues();
            if (values.isEmpty()) {
                return;
            }
            Map<String, Object> request = new HashMap<>(requestParams());
            request.putAll(values);
            if (demand.getExternalId() != null) {
                request.put(EXTERNAL_ID, demand.getExternalId());
            }
            Object url = moduleContainerCallback.getSharedObjData("requestParamsURL");
            Object dao = moduleContainerCallback.getSharedObjData("authOriginalDao");
            Class<Object> payloadClass = dao instanceof Class ? (Class<Object>) dao : Object.class;
            // Sending clears the field layout (for fields an answer may ask for); the fields asked
            // for go back into it, so that a refused value can be typed again.
            ViewGroup fieldsLayout = contentView.findViewById(getViewResId());
            List<View> fields = new ArrayList<>();
            for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
                fields.add(fieldsLayout.getChildAt(i));
            }
            sendApiRequest(url == null ? null : url.toString(), request, new ApiCallback<Object>(payloadClass) {
                @Override
                public void onSuccess2(Object confirmed, ServerResponse<HashMap<String, Object>> serverResponse) {
                    // The request went through: the confirmation is done, and the screen that sent
                    // the request gets the answer as if its own call had succeeded.
                    Object previous = moduleContainerCallback.getSharedObjData("prevCallBack");
                    onBackPressed();
                    if (previous instanceof RetrofitCallback) {
                        ServerResponse<Object> answer = new ServerResponse<>();
                        answer.setResponseCode(serverResponse.getResponseCode());
                        answer.setResponseDescription(serverResponse.getResponseDescription());
                        answer.setResponsePayload(confirmed);
                        ((RetrofitCallback<ServerResponse<Object>>) previous).onResponse(null, Response.success(answer));
                    }
                }
            });
            if (fieldsLayout.getChildCount() == 0) {
                for (View field : fields) {
                    fieldsLayout.addView(field);
                }
            }
        });
    }
}

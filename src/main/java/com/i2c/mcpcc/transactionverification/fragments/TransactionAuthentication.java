/*
 * Confirms a pending 3-D Secure purchase with the user id and password the user types. The confirm
 * button validates both inputs first. It then posts them through ThreeDsService with verification
 * status Y and login mode P. Success moves the module to TransactionSuccess, and both success and
 * failure clear the password box.
 */
package com.i2c.mcpcc.transactionverification.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.threeds.service.ThreeDsService;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The 3-D Secure purchase confirmed with user id and password, for when biometrics are not
 * enrolled or not enabled in the app (TransactionInfo jumps here). A confirmed purchase goes on to
 * TransactionSuccess.
 */
public class TransactionAuthentication extends MCPBaseFragment {

    private DefaultInputWidget edtUserId;
    private DefaultInputWidget edtPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        vc_id = TransactionAuthentication.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_transaction_authentication, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The widgets come from contentView, which onCreateView inflated. Each BaseWidgetView
        // wraps the widget that getWidgetView returns, so a missing id or a different widget type
        // would throw here.
        edtUserId = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.edtUserId)).getWidgetView();
        edtPassword = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.edtPassword)).getWidgetView();
        ButtonWidget confirmBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.confirmBtn)).getWidgetView();
        confirmBtn.setTouchListener(view -> {
            // Because && short-circuits, the password is validated only after the user id passes,
            // and the request is sent only when both pass.
            if (edtUserId.validate() && edtPassword.validate()) {
                confirmTransaction();
            }
        });
    }

    private void confirmTransaction() {
        // A ConcurrentHashMap rejects null values, so a null text from either input would throw
        // here, before any request is made.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("secureTransactionBean.userId", edtUserId.getText());
        params.put("password", edtPassword.getText());
        params.put("secureTransactionBean.verificationStatus", "Y");
        params.put("loginAuthMode", "P");
        showProgressDialog();
        AppManager.getServiceManager().getService(ThreeDsService.class).confirmTransaction(params)
                .enqueue(new RetrofitCallback<ServerResponse<ResponseCodes>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<ResponseCodes> response) {
                        hideProgressDialog();
                        // The password is cleared on success as well as on failure, so no typed
                        // password stays in the box.
                        edtPassword.setText("");
                        moduleContainerCallback.jumpTo(TransactionSuccess.class.getSimpleName());
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCodes) {
                        hideProgressDialog();
                        edtPassword.setText("");
                        super.showFailureError(responseCodes);
                    }
                });
    }
}

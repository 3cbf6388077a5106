/*
 * Shows the review step of the all-cash-out flow and submits it. Each time the step becomes
 * visible, it takes the shared card and requests the cash-out fee for it. It stores the fee and
 * the net amount, which is the shared available balance minus the fee, then draws the card and
 * amount rows from stored view properties. Continue builds a request map from shared widget data,
 * module data and the card, and posts processAllCashout, advancing only on success. Cancel or a
 * failed fee request goes back a step.
 */
package com.i2c.mcpcc.allcashout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.network.api.CashOutService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class AllCashOutReview extends MCPBaseFragment {

    private LinearLayout llCardDetailsReview;
    private LinearLayout llAmountDetailsReview;
    private CardDao selectedCardDao;
    /**
     * Created in onActivityCreated and refilled from scratch on every submit.
     */
    private Map<String, String> requestParams;

    private final IWidgetTouchListener btnContinueListener = view -> {
        callProcessAllCashout();
    };

    /**
     * The map is rebuilt right before the call so it reflects the current shared data. On error
     * the dialog is hidden after the base callback runs, and the user stays on this step.
     */
    private void callProcessAllCashout() {
        showProgressDialog();
        setRequestParameters();
        Call<ServerResponse<BaseModel>> call = AppManager.getServiceManager()
                .getService(CashOutService.class)
                .processAllCashout(requestParams);
        call.enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<BaseModel> response) {
                hideProgressDialog();
                moduleContainerCallback.goNext();
            }
        });
    }

    /**
     * Fetches the fee for the given card and service, then stores FeeReview and NetCashoutReview
     * and redraws the amount rows.
     */
    private void callfetchFeeService(String taskId, String serviceId, String cardNumber, String cardProgramId) {
        showProgressDialog();
        Call<ServerResponse> call = AppManager.getServiceManager()
                .getService(CashOutService.class)
                .fetchCashoutFee(taskId, serviceId, cardNumber, cardProgramId);
        call.enqueue(new RetrofitCallback<ServerResponse>(activity) {

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
                // A failed fee lookup sends the user back to the previous step instead of showing
                // a review without a fee.
                moduleContainerCallback.goPrev();
            }

            @Override
            protected void onSuccess(ServerResponse response) {
                // With no response object or payload, nothing is stored or drawn, but the dialog
                // is still hidden.
                if (response.getResponseObject() != null && response.getResponseObject().getResponsePayload() != null) {
                    // The payload is a numeric string. With "AvailableACashoutReview" "100.00" and
                    // a fee of "2.5", FeeReview becomes "2.5" and NetCashoutReview becomes "97.50".
                    BigDecimal feeValue = new BigDecimal(((String) response.getResponseObject().getResponsePayload()).trim());
                    // toPlainString keeps the shared values in plain decimal form rather than
                    // exponent notation.
                    baseModuleCallBack.addWidgetSharedData("FeeReview", feeValue.toPlainString());
                    BigDecimal availAmount = new BigDecimal(baseModuleCallBack.getWidgetSharedData("AvailableACashoutReview").trim());
                    baseModuleCallBack.addWidgetSharedData("NetCashoutReview", availAmount.subtract(feeValue).toPlainString());
                    Map<String, Map<String, String>> mapMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AllCashOutReviewAmountView");
                    if (mapMap != null && mapMap.size() > 0) {
                        Map<String, Map<String, String>> sortedMap = Methods.getSortedDynamicData(mapMap);
                        // The amount rows are rebuilt only after FeeReview and NetCashoutReview
                        // are stored, and they are given baseModuleCallBack, the holder of those
                        // values.
                        llAmountDetailsReview.removeAllViews();
                        Methods.populateDynamicItems(AllCashOutReview.this, llAmountDetailsReview,
                                sortedMap, baseModuleCallBack, true, 1);
                    }
                }
                hideProgressDialog();
            }
        });
    }

    private final IWidgetTouchListener btnCancelListener = view -> {
        moduleContainerCallback.goPrev();
    };

    @Override
    public String getVCid() {
        return AllCashOutReview.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        super.vc_id = getVCid();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_review_information, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llCardDetailsReview = contentView.findViewById(R.id.llCardDetailsReview);
        llAmountDetailsReview = contentView.findViewById(R.id.llAmountDetailsReview);
        // ConcurrentHashMap rejects null values, which is why setRequestParameters checks each
        // value before putting it.
        requestParams = new ConcurrentHashMap<>();
        ButtonWidget btnContinueToSucces = (ButtonWidget) ((BaseWidgetView)contentView.findViewById(R.id.btnContinueToSucces)).getWidgetView();
        ButtonWidget btnCancel = (ButtonWidget) ((BaseWidgetView)contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();

        btnContinueToSucces.setTouchListener(btnContinueListener);
        btnCancel.setTouchListener(btnCancelListener);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // Uses the shared cardDao, which the details step may have replaced with a fresh
            // lookup. A card already held here is kept when no shared card is present.
            if (moduleContainerCallback.getSharedObjData("cardDao") != null &&
                    moduleContainerCallback.getSharedObjData("cardDao") instanceof CardDao) {
                selectedCardDao = (CardDao) moduleContainerCallback.getSharedObjData("cardDao");
            }
            // The fee request is asynchronous, and it runs only when a card is known. The card
            // rows below are drawn without waiting for it.
            if (selectedCardDao != null) {
                callfetchFeeService("m_AllCashOut", moduleContainerCallback.getData("serviceId"),
                        selectedCardDao.getCardReferenceNo(),
                        selectedCardDao.getCardProgramId());
            }
            Map<String, Map<String, String>> mapMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AllCashOutReviewCardView");
            if (mapMap != null && !mapMap.isEmpty()) {
                Map<String, Map<String, String>> sortedMap = Methods.getSortedDynamicData(mapMap);
                llCardDetailsReview.removeAllViews();
                Methods.populateDynamicItems(AllCashOutReview.this, llCardDetailsReview,
                        sortedMap, baseModuleCallBack, true, 1);
            }
        }
    }

    private void setRequestParameters() {
        // Cleared first so keys from an earlier submit, such as bank or document fields for
        // another service, are not sent again.
        requestParams.clear();
        if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("cardReferenceNo"))) {
            requestParams.put("cardReferenceNo", baseModuleCallBack.getWidgetSharedData("cardReferenceNo"));
        }
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("serviceId"))) {
            requestParams.put("cashoutReqObj.serviceId", moduleContainerCallback.getData("serviceId"));
            // Bank fields are sent only for a service id containing Trsfr or Courier, matching the
            // inputs the details step shows.
            if (moduleContainerCallback.getData("serviceId").contains("Trsfr") || moduleContainerCallback.getData("serviceId").contains("Courier")) {
                if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("BankAccNumber"))) {
                    // Uses the unmasked BankAccNumber, not the masked review copy.
                    requestParams.put("cashoutReqObj.AccountNumber", baseModuleCallBack.getWidgetSharedData("BankAccNumber"));
                }
                if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("BankAccTitleReview"))) {
                    requestParams.put("cashoutReqObj.AccountName", baseModuleCallBack.getWidgetSharedData("BankAccTitleReview"));
                }
                if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("RoutingNumberReview"))) {
                    requestParams.put("cashoutReqObj.Bsb", baseModuleCallBack.getWidgetSharedData("RoutingNumberReview"));
                }
            }
        }
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("paymentMethod"))) {
            requestParams.put("cashoutReqObj.paymentMethod", moduleContainerCallback.getData("paymentMethod"));
        }
        if (!AppUtils.isNullOrEmpty(selectedCardDao.getEmail())) {
            requestParams.put("cashoutReqObj.emailAddress", selectedCardDao.getEmail());
        }
        if (!AppUtils.isNullOrEmpty(selectedCardDao.getMoibleNo())) {
            requestParams.put("cashoutReqObj.phoneNumber", selectedCardDao.getMoibleNo());
        }
        // Document fields are sent only when isDocReq is "Y". DocId is the unmasked value and
        // DocTypeReview is the form value, not the display name.
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("isDocReq")) && moduleContainerCallback.getData("isDocReq").equals("Y")) {
            if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("DocId"))) {
                requestParams.put("cashoutReqObj.documentId", baseModuleCallBack.getWidgetSharedData("DocId"));
            }
            if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("DocTypeReview"))) {
                requestParams.put("cashoutReqObj.documentType", baseModuleCallBack.getWidgetSharedData("DocTypeReview"));
            }
        }
        // AddressReview is present only for PayOrder or Online services, because the details step
        // removes it and re-adds it only for those.
        if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("AddressReview"))) {
            requestParams.put("cashoutReqObj.deliveryAddress", baseModuleCallBack.getWidgetSharedData("AddressReview"));
        }
        if (!AppUtils.isNullOrEmpty("m_AllCashOut")) {
            requestParams.put("cashoutReqObj.taskId", "m_AllCashOut");
        }
        // Fee and amount come from the fee lookup. If that lookup has not stored them, both keys
        // are left out.
        if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("FeeReview"))) {
            requestParams.put("cashoutReqObj.feeAmount", baseModuleCallBack.getWidgetSharedData("FeeReview"));
        }
        // The amount sent is the net value, the available balance minus the fee, with the fee sent
        // separately as feeAmount.
        if (!AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData("NetCashoutReview"))) {
            requestParams.put("cashoutReqObj.amount", baseModuleCallBack.getWidgetSharedData("NetCashoutReview"));
        }
    }
}

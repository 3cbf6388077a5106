/*
 * Shows the review step of a payment flow as a dynamic form and sends the entered payment to the
 * server. Each time the fragment becomes visible it reads edit mode from the module data,
 * refreshes the form and wires the continue and cancel widgets. Continue sends the module's
 * collected data map through MakePaymentService, as an edit or as a new payment depending on the
 * mode, and moves to MakePaymentSuccess on success. Cancel opens a confirmation dialog whose
 * buttons come back through onButtonClick, since the fragment is that dialog's callback.
 * isEditMode is shared by these paths and is only set in setMenuVisibility.
 */
package com.i2c.mcpcc.creditpayment.makepayment.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.model.MakePaymentResponse;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.creditpayment.service.MakePaymentService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.Map;

import retrofit2.Call;

public class MakePaymentReview extends DynamicFormFragment implements DialogCallback {

    /**
     * Tags 40 and 41 find widgets in the dynamic form layout; tags 5 and 6 are the dialog button
     * tags that arrive in onButtonClick.
     */
    private static final String TAG_CONTINUE = "40";
    private static final String TAG_CANCEL = "41";
    private static final String TAG_OK = "5";
    private static final String TAG_CROSS = "6";
    /**
     * Written on every visible transition and read later by submit and dialog handling, so it
     * reflects the mode at the time the screen was last shown.
     */
    private boolean isEditMode;


    /**
     * Runs after refreshUI in setMenuVisibility, so the tag lookups hit the widgets just laid out;
     * a tag the form lacks returns null and that button simply gets no listener.
     */
    private void setListeners() {

        BaseWidgetView lytContinue = dynamicFormLayout.findViewWithTag(TAG_CONTINUE);
        if (lytContinue != null) {
            lytContinue.setOnClickListener(v -> submitMakePaymentData());
        }

        BaseWidgetView lytCancel = dynamicFormLayout.findViewWithTag(TAG_CANCEL);
        if (lytCancel != null) {
            // Passing this as the callback routes the dialog's OK and close buttons to
            // onButtonClick.
            lytCancel.setOnClickListener(v -> moduleContainerCallback.showDialogVC("MakePaymentConfirmDialog", this));
        }
    }

    private void submitMakePaymentData() {

        // The card comes from the shared object the summary screen stores under CardDao; if it or
        // the form data is missing the method returns before any progress dialog or request.
        CardDao cardDao = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        Map<String, String> data = moduleContainerCallback.getData();

        if(cardDao == null || data == null) {
            return;
        }

        Call<ServerResponse<MakePaymentResponse>> apiCall;
        MakePaymentService service = AppManager.getServiceManager().getService(MakePaymentService.class);

        // In edit mode the existing payment is updated instead of a new one being made
        if (isEditMode) {
            apiCall = service.editPayment(data);
        } else {
            apiCall = service.makePayment(data);
        }

        // Both callbacks hide the progress dialog, so it is closed whichever way the request ends.
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<MakePaymentResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes error) {
                super.onError(error);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<MakePaymentResponse> responseData) {
                hideProgressDialog();
                // Navigation to the success screen happens only on a successful response; on error
                // the user stays on review.
                moduleContainerCallback.jumpTo(MakePaymentSuccess.class.getSimpleName());
            }
        });

    }


    @Override
    protected String getVCID() {
        return MakePaymentReview.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.makePaymentReviewDynamic);
    }

    @Override
    public void onButtonClick(String tag, String data) {

        if (TAG_OK.equals(tag)) {
            dismissDialog();
            MakePaymentSummary.clearCacheData();
            if (isEditMode) {
                onBackPressed();
            } else {
                clearBackStackInclusive(null);
                Methods.openMenuFragment(getContext(), new DashboardMenuItem(), "m_CrMakePayment", this);
            }
        } else if (TAG_CROSS.equals(tag)) {
            dismissDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before calling super so the id is already in place when the base onCreate runs.
        vc_id = MakePaymentReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getViewResId(), container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Marks the return so the previous screen can tell it was reached back from review.
        moduleContainerCallback.addWidgetSharedData("FromReviewScreen", "Y");
        moduleContainerCallback.goPrev();
        return true;
    }

    @Override
    public void onTextChange(String text) {

    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser) {
            // Edit mode holds only when EditMode is exactly Y; for example y or N both give a new
            // payment.
            isEditMode = !moduleContainerCallback.getData("EditMode").isEmpty() && moduleContainerCallback.getData("EditMode").equals("Y");
            refreshUI(R.id.makePaymentReviewDynamic);
            setListeners();
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_make_payment_review;
    }
}

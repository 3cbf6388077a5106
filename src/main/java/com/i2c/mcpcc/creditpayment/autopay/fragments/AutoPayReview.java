/*
 * Review step of the auto-pay flow, built on a dynamic form. Each time it becomes visible, it
 * reads edit mode and payment preferences from the module container and rebuilds the form. It then
 * hides the terms section and fetches the terms when the preferences ask for them. Continue sends
 * the container's form data to create or update the auto-pay, and the flow moves on only when that
 * succeeds. Cancel opens a confirmation dialog whose OK either goes back a screen in edit mode or
 * resets the stack to payment preferences. The HTML widget's data callback turns the fetched rows
 * into a terms model.
 */
package com.i2c.mcpcc.creditpayment.autopay.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.response.TermsAndConditionsInfoDAO;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.TnCModel;
import com.i2c.mcpcc.network.services.autopay.AutoPayService;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class AutoPayReview extends DynamicFormFragment implements DialogCallback, DataFetcherCallback {
    /**
     * Tags 17, 18 and 19 are looked up as view tags in the form and hidden when the amount is not
     * positive. Tags 5 and 6 are compared with the button tag that reaches onButtonClick.
     */
    private static final String TAG_AMOUNT = "19";
    private static final String TAG_CANCEL = "6";
    private static final String TAG_IMAGE = "17";
    private static final String TAG_LABEL = "18";
    private static final String TAG_OK = "5";

    private ButtonWidget btnCancel;
    private ButtonWidget btnContinue;
    private HTMLWidget termsHtmlWgt;
    private ToggleBtnWgt tglTerms;
    /**
     * Map handed to the HTML widget and to the terms model. It stays null until a fetch returns
     * file data.
     */
    private Map<String, Object> termDataArray;
    private String termsAndConditionHTMLData;
    private LinearLayout lnrTerms;
    /**
     * Recomputed from the container's EditMode value every time the screen is shown. It decides
     * where OK in the cancel dialog leads.
     */
    private boolean isEditMode;

    private final IWidgetTouchListener btnContinueListener = (childView) -> {
        submitAutoPay();
    };

    /**
     * Cancel does not leave the screen itself. It shows the confirmation dialog with this fragment
     * as the callback, so the choice comes back through onButtonClick.
     */
    private final IWidgetTouchListener btnCancelListener = (childView) ->
            moduleContainerCallback.showDialogVC("AutoPayConfirmDialog", this);

    @Override
    protected String getVCID() {
        return AutoPayReview.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_autopay_review;
    }

    /**
     * With no card in shared data nothing is fetched, and the section stays as hideToggleButton
     * left it. When a request is sent, the section is shown with the HTML loaded only if the
     * payload's flag is "Y" in any case. A missing payload, an error or a failure hides the
     * section and turns the toggle on.
     */
    private void fetchTermsAndConditionsData() {
        CardDao cardDao = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        if (cardDao != null) {
            showProgressDialog();
            tglTerms.setState(false);
            AppManager.getServiceManager().getService(AutoPayService.class).getTermsAndConditions(
                    cardDao.getCardReferenceNo(), "AP", getDashboardMenuItem().getTaskId())
                    .enqueue(new RetrofitCallback<ServerResponse<TermsAndConditionsInfoDAO>>(activity) {
                        @Override
                        protected void onError(ResponseCodes responseCode) {
                            hideToggleButton();
                            hideProgressDialog();
                        }

                        @Override
                        public void showFailureError(ResponseCodes responseCode) {
                            hideProgressDialog();
                            hideToggleButton();
                        }

                        @Override
                        protected void onSuccess(ServerResponse<TermsAndConditionsInfoDAO> response) {
                            hideProgressDialog();
                            if (response != null && (response.getResponsePayload() != null)) {
                                if (response.getResponsePayload().getShowTermsAndConditions()
                                        .equalsIgnoreCase("Y")) {
                                    showToggleButton();
                                    initDataForHTML(response.getResponsePayload());
                                } else {
                                    hideToggleButton();
                                }
                            } else {
                                hideToggleButton();
                            }
                        }
                    });
        }
    }

    /**
     * Hiding the section also sets the toggle on, so it is never left off while out of view.
     */
    private void hideToggleButton() {
        lnrTerms.setVisibility(View.GONE);
        tglTerms.setState(true);
    }

    /**
     * Without file data the map keeps its earlier value, which may be null, and that value still
     * goes to the widget.
     */
    private void initDataForHTML(TermsAndConditionsInfoDAO response) {

        if (null != response && response.getFileData() != null) {
            termsAndConditionHTMLData = response.getFileData();
            termDataArray = new HashMap<>();
            termDataArray.put("a-HTML", termsAndConditionHTMLData);
        }

        if (termsHtmlWgt != null) {
            termsHtmlWgt.initData(termDataArray, this);
        }
    }

    /**
     * Each widget is unwrapped from its BaseWidgetView holder. The cancel button's id comes from
     * the base library's resources; the others come from the app's own.
     */
    private void initView() {
        if (contentView != null) {
            btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
            btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
            termsHtmlWgt = (HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.termsHtmlWgt)).getWidgetView();
            tglTerms = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.tglTerms)).getWidgetView();
            lnrTerms = contentView.findViewById(R.id.lnrTerms);
        }
    }

    /**
     * Runs on every visibility change, so the same listeners are set again each time.
     */
    private void setListeners() {
        btnContinue.setTouchListener(btnContinueListener);
        btnCancel.setTouchListener(btnCancelListener);
    }

    /**
     * Showing the section always starts with the toggle off.
     */
    private void showToggleButton() {
        lnrTerms.setVisibility(View.VISIBLE);
        tglTerms.setState(false);
    }

    /**
     * The whole container data map is sent either way. Its holding the transaction-id key selects
     * update; otherwise create is called. An error only closes the progress dialog.
     */
    private void submitAutoPay() {
        showProgressDialog();
        AutoPayService autoPayService = ServiceLocator.getServiceManager().getService(AutoPayService.class);
        Call<ServerResponse<PaymentPrefResponse>> call;
        if (moduleContainerCallback.getData().containsKey("appReqBean.autoPayReqObj.autoPayBean.transId")) {
            call = autoPayService.updateAutoPay(moduleContainerCallback.getData());
        } else {
            call = autoPayService.createAutoPay(moduleContainerCallback.getData());
        }
        call.enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<PaymentPrefResponse> autoPayResponse) {
                hideProgressDialog();
                moduleContainerCallback.goNext();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.autoPayReviewDynamic);
        initView();
    }

    @Override
    public void onButtonClick(String tag, String inputData) {
        // OK in the cancel dialog: in edit mode it goes back one screen. Otherwise it clears the
        // back stack and opens the payment preferences menu. Cancel only closes the dialog, and
        // any other tag is ignored.
        if (TAG_OK.equals(tag)) {
            dismissDialog();
            if (isEditMode) {
                onBackPressed();
            } else {
                clearBackStackInclusive(null);
                Methods.openMenuFragment(getContext(),
                        new DashboardMenuItem(), "m_PaymentPreferences",
                        this);
            }
        } else if (TAG_CANCEL.equals(tag)) {
            dismissDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = AutoPayReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getViewResId(), container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> data) {
        // Combines the fetched rows, the current HTML map and a stored message text into the model
        // handed to handleTermsAndCondRequest.
        TnCModel tnCModel = new TnCModel(data, termDataArray,
                RoomDataBaseUtil.Companion.getMessageText("11427"),
                false, null);
        handleTermsAndCondRequest(tnCModel);
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back steps the flow to its previous page instead of popping this fragment.
        moduleContainerCallback.goPrev();
        return true;
    }

    @Override
    public void onTextChange(String value) {
        // Ignore
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // Edit mode needs the exact, case-sensitive value "Y"; an empty or different value
            // means create mode.
            isEditMode = !moduleContainerCallback.getData("EditMode").isEmpty()
                    && moduleContainerCallback.getData("EditMode").equals("Y");
            refreshUI(R.id.autoPayReviewDynamic);
            setListeners();
            PaymentPrefResponse prefResponse = (PaymentPrefResponse) moduleContainerCallback
                    .getSharedObjData("PaymentPreferences");
            // The section is hidden before the fetch, so it reappears only when the response flag
            // is "Y".
            hideToggleButton();
            if (prefResponse != null &&
                    ("Y").equalsIgnoreCase(prefResponse.getShwAutPayTermCndion())) {
                fetchTermsAndConditionsData();
            }
            // The image, label and amount views are hidden when the cached amount is missing or
            // not above zero. For example, "0" or "-5.00" hides them and "12.50" keeps them.
            String amount = CacheManager.getInstance().getWidgetData()
                    .get("autoPayAmount");
            if ((!AppUtils.isNullOrEmpty(amount) && Double.parseDouble(amount) <= 0)
                    || (AppUtils.isNullOrEmpty(amount))) {
                if (dynamicFormLayout.findViewWithTag(TAG_IMAGE) != null) {
                    dynamicFormLayout.findViewWithTag(TAG_IMAGE).setVisibility(View.GONE);
                }

                if (dynamicFormLayout.findViewWithTag(TAG_LABEL) != null) {
                    dynamicFormLayout.findViewWithTag(TAG_LABEL).setVisibility(View.GONE);
                }

                if (dynamicFormLayout.findViewWithTag(TAG_AMOUNT) != null) {
                    dynamicFormLayout.findViewWithTag(TAG_AMOUNT).setVisibility(View.GONE);
                }
            }
        }
    }
}

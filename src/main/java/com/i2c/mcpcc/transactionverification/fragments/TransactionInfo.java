/*
 * Shows a pending 3-D Secure transaction for the user to confirm or decline, then sends that
 * decision through ThreeDsService. Once the activity is created, initView wires the widgets, and
 * fetchData requests the transaction detail if the cache flags a 3DS flow and holds an encrypted
 * transaction token. populateData fills the card view, description, merchant and amount from the
 * response and publishes them as shared objects on the module container for TransactionSuccess.
 * Confirm passes through biometric checks, and a successful authentication sends "Y" and jumps to
 * TransactionSuccess. Decline sends "N" and shows a dialog that can lead home. The
 * transDetailResponseReceived flag is shared between the fetch callbacks and the delayed progress
 * runnable.
 */
package com.i2c.mcpcc.transactionverification.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.biometric.BiometricAuthManager;
import com.i2c.mcpcc.biometric.BiometricCallback;
import com.i2c.mcpcc.biometric.BiometricStatus;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.threeds.service.ThreeDsService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.transactionverification.model.TransDetail;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements BiometricCallback so that biometricManager, initialized with this fragment, reports
 * results to the overrides below; only success, not-enrolled and fingerprint-change have bodies.
 */
public class TransactionInfo extends MCPBaseFragment implements BiometricCallback {

    private LinearLayout cardBg;
    private LabelWidget transDesc;
    private BaseWidgetView merchantStoreName;
    private BiometricAuthManager biometricManager;
    /**
     * Cache key written just before merchantStoreName is redrawn; TransactionSuccess uses the same
     * literal key.
     */
    private static final String MERCHANT_STORE_NAME = "merchantsStoreName";
    private LabelWidget merchantsPayment;
    /**
     * App property looked up to fill the $AppName$ placeholder in the transaction description.
     */
    private static final String APP_KEY = "app_name";
    /**
     * Time in ms of the last accepted confirm tap; starting at 0 makes the first tap always pass
     * the 1000 ms check.
     */
    private long touchIdVerificationBtnLastClickTime = 0;
    /**
     * Set to false before the detail request and to true in both of its callbacks; the runnable in
     * showProgressingBar reads it to decide whether the progress dialog is still needed.
     */
    private boolean transDetailResponseReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = TransactionInfo.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; contentView is later searched by initView.
        contentView = inflater.inflate(R.layout.fragment_transaction_info, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before fetchData, because the fetch success path writes into the
        // widgets that initView looks up.
        initView();
        fetchData();
    }

    private void fetchData() {
        // Both conditions are needed; with no 3DS flag, or with a null or empty token, no request
        // is made and the layout keeps its defaults.
        if (AppManager.getCacheManager().isIs3DSFlowRequired() && !AppUtils.isNullOrEmpty(AppManager.getCacheManager().getEncryptedTransToken())) {
            fetch3DSTransactionDetail(AppManager.getCacheManager().getEncryptedTransToken());
        }
    }

    private void initView() {
        biometricManager = new BiometricAuthManager();
        // This fragment fills both arguments; because it implements BiometricCallback,
        // authentication results come back to its own overrides.
        biometricManager.initialize(this, this);
        cardBg = contentView.findViewById(R.id.cardbg);
        BaseWidgetView transDescWd = contentView.findViewById(R.id.transDesc);
        // Each BaseWidgetView container is unwrapped to its inner widget, and the cast throws
        // ClassCastException if the layout holds a different widget type.
        transDesc = (LabelWidget) transDescWd.getWidgetView();
        // Kept as the container because it is redrawn from cache rather than set directly.
        merchantStoreName = contentView.findViewById(R.id.merchantStoreName);
        BaseWidgetView merchantsPaymentWd = contentView.findViewById(R.id.merchantsPayment);
        merchantsPayment = (LabelWidget) merchantsPaymentWd.getWidgetView();
        BaseWidgetView confirmBtnWd = contentView.findViewById(R.id.confirmBtn);
        ButtonWidget confirmBtn = (ButtonWidget) confirmBtnWd.getWidgetView();
        BaseWidgetView declineBtnWd = contentView.findViewById(R.id.declineBtn);
        ButtonWidget declineBtn = (ButtonWidget) declineBtnWd.getWidgetView();
        confirmBtn.setTouchListener(confirmBtnClickListener);
        declineBtn.setTouchListener(declineTouchListener);
    }

    private final IWidgetTouchListener confirmBtnClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // Confirm never calls the server here; the request is only sent from
            // onAuthenticationSucceeded.
            showBiometric();
        }
    };

    private final IWidgetTouchListener declineTouchListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // Decline skips biometrics, and false makes the success path show a dialog instead of
            // jumping to TransactionSuccess.
            confirm3DSTransaction(false, getParams("N"));
        }
    };

    /**
     * Unlike the detail fetch, the progress dialog shows at once and both callbacks hide it;
     * isConfirmButtonClicked picks between jumping to TransactionSuccess and showing the decline
     * dialog.
     */
    private void confirm3DSTransaction(final boolean isConfirmButtonClicked, final Map<String, String> params) {
        showProgressDialog();
        ThreeDsService service = AppManager.getServiceManager().getService(ThreeDsService.class);
        service.confirmTransaction(params).enqueue(new RetrofitCallback<ServerResponse<ResponseCodes>>(activity) {
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                hideProgressDialog();
                showErrorDialogue(responseCodes);
            }

            @Override
            protected void onSuccess(ServerResponse<ResponseCodes> responseServerResponse) {
                hideProgressDialog();
                if (isConfirmButtonClicked) {
                    // TransactionSuccess reads the shared objects that populateData stored.
                    moduleContainerCallback.jumpTo(TransactionSuccess.class.getSimpleName());
                } else {
                    // Message "12395" is cached under "message0" before the dialog is created.
                    CacheManager.getInstance().addWidgetData("message0", AppUtils.getMessage(activity, "12395"));
                    GenericInfoDialog dialog = new GenericInfoDialog(activity, "GenericSuccessDialog", TransactionInfo.this);
                    ((BaseActivity) activity).showBlurredDialog(dialog);
                    dialog.setClickCallBack(new DialogCallback() {
                        @Override
                        public void onButtonClick(String targetViewId, String data) {
                            // Only a button with target view id "4" (compared case-insensitively)
                            // leads home; other buttons do nothing here.
                            if ("4".equalsIgnoreCase(targetViewId)) {
                                goToHome();
                            }
                        }

                        @Override
                        public void onTextChange(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Failure and success both hide the progress dialog. That dialog is only shown 80 ms after
     * this call, and only if no response has arrived by then (see showProgressingBar).
     */
    private void fetch3DSTransactionDetail(String acs_trans) {
        // Reset before the request so that this call's delayed runnable cannot see a true left
        // over from an earlier fetch.
        transDetailResponseReceived = false;
        showProgressingBar();
        ThreeDsService request = AppManager.getServiceManager().getService(ThreeDsService.class);
        request.getTransactionDetail(acs_trans).enqueue(new RetrofitCallback<ServerResponse<TransDetail>>(activity) {
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                transDetailResponseReceived = true;
                hideProgressDialog();
                showErrorDialogue(responseCodes);
            }

            @Override
            protected void onSuccess(ServerResponse<TransDetail> serverResponse) {
                transDetailResponseReceived = true;
                hideProgressDialog();
                // A null response or payload hides the progress dialog but populates nothing and
                // shows no error.
                if (serverResponse != null && serverResponse.getResponsePayload() != null) {
                    populateData(serverResponse.getResponsePayload());
                }
            }
        });
    }

    /**
     * Copies only non-empty fields into a new CardDao, yet always sets the card view and
     * CARD_SHARED_OBJ; optional keys such as AMOUNT are only shared when their field is non-empty.
     */
    private void populateData(TransDetail postAccountDetail) {
        CardDao cardDao = new CardDao();
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getMaskedCardNo())) {
            setTransDesc(postAccountDetail.getMaskedCardNo());
            cardDao.setFullMaskedCardNo(postAccountDetail.getMaskedCardNo());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getFirstName())) {
            cardDao.setFirstName(postAccountDetail.getFirstName());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getLastName())) {
            cardDao.setLastName(postAccountDetail.getLastName());
        }
        // Must follow the first and last name setters, since the full name is built from them.
        cardDao.setCardHolderName(cardDao.getFullName());
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getCardProgrameName())) {
            cardDao.setCardProgrameName(postAccountDetail.getCardProgrameName());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getStatusCode())) {
            cardDao.setStatusCode(postAccountDetail.getStatusCode());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getCardStatusAbrv())) {
            cardDao.setCardStatusAbrv(postAccountDetail.getCardStatusAbrv());
        }
        setCardView(cardDao);
        moduleContainerCallback.addSharedDataObj("CARD_SHARED_OBJ", cardDao);
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getMerchantName())) {
            setMerchantsStorename(postAccountDetail.getMerchantName());
            moduleContainerCallback.addSharedDataObj("MERCHANTS_STORE_NAME", postAccountDetail.getMerchantName());

        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getAmount())) {
            // Only the amount is checked; the currency code and symbol are passed even if empty.
            setAvailableBalance(postAccountDetail.getCurrencyCode(), postAccountDetail.getCurrencySymbol(), postAccountDetail.getAmount());
            moduleContainerCallback.addSharedDataObj("AMOUNT", postAccountDetail.getAmount());
            // Currency code and symbol are stored only together with AMOUNT, the key
            // TransactionSuccess tests before reading all three.
            moduleContainerCallback.addSharedDataObj("CURRENCY_CODE", postAccountDetail.getCurrencyCode());
            moduleContainerCallback.addSharedDataObj("CURRENCY_SYMBOL", postAccountDetail.getCurrencySymbol());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getAcsTrans())) {
            moduleContainerCallback.addSharedDataObj("ACS_TRANS", postAccountDetail.getAcsTrans());
        }
        if (!AppUtils.isNullOrEmpty(postAccountDetail.getRedirectUrl())) {
            moduleContainerCallback.addSharedDataObj("REDIRECT_URL", postAccountDetail.getRedirectUrl());
        }
    }

    private void setMerchantsStorename(String merchantsStore) {
        AppManager.getCacheManager().addWidgetData(MERCHANT_STORE_NAME, merchantsStore);
        merchantStoreName.redrawWidget();
    }

    private void setAvailableBalance(String currencyCode, String currencySymbol, String amount) {
        merchantsPayment.setAmountText(currencyCode, currencySymbol, amount);
    }

    /**
     * For "411111******1234" the first letter is "4" and the last four are "1234"; placeholders
     * are replaced in the label's current text, and the label is left unchanged if any of the
     * three pieces is empty.
     */
    private void setTransDesc(String maskedCardNumber) {
        String cardFirstDigit = getCardNoFirstletter(maskedCardNumber);
        String cardLastFourDigit = getCardLast4Digits(maskedCardNumber);
        String cardTypeKey = CardType.getCardNetworkName(cardFirstDigit);
        if (!AppUtils.isNullOrEmpty(cardFirstDigit) && !AppUtils.isNullOrEmpty(cardLastFourDigit) && !AppUtils.isNullOrEmpty(cardTypeKey)) {
            transDesc.setText(transDesc.getText().replace("$AppName$", AppUtils.getAppProperty2(APP_KEY)).replace("$CardType$", cardTypeKey).replace("$LastFourDigits$", cardLastFourDigit));
        }

    }

    private void setCardView(CardDao cardData) {
        if (cardData == null)
            return;
        CardVCUtil.CardVCUtilConfiguration config = new CardVCUtil.CardVCUtilConfiguration();
        config.setCardContainerView(cardBg);
        config.setBaseFragment(this);
        config.setCardVcId("CardInfoView");
        config.setCardData(cardData);
        CardVCUtil.showCardView(config);
    }

    /**
     * Strings longer than 4 characters give their last four ("******5678" gives "5678"); shorter,
     * null or empty input is returned unchanged.
     */
    private String getCardLast4Digits(String maskeCard) {
        if (!AppUtils.isNullOrEmpty(maskeCard) && maskeCard.length() > 4) {
            maskeCard = maskeCard.substring(maskeCard.length() - 4);
        }
        return maskeCard;
    }

    private String getCardNoFirstletter(String maskeCard) {
        if (!AppUtils.isNullOrEmpty(maskeCard)) {
            // Returns null for null or empty input, which makes setTransDesc skip the label
            // update.
            return String.valueOf(Objects.requireNonNull(maskeCard).charAt(0));
        }
        return null;
    }

    /**
     * The debounce runs first, so rapid taps are dropped before any status check. Unavailable
     * hardware returns silently. Not-enrolled and app-level touch id being off both lead to
     * TransactionAuthentication.
     */
    private void showBiometric() {
        if (!isLastClickOccurredBeforeDelayTime()) {
            return;
        }
        if (BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE == biometricManager.getStatus()) {
            return;
        }
        if (BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == biometricManager.getStatus()) {
            onBiometricNotEnrolled();
            return;
        }
        //check if touch id is enabled within the Application.
        if (Methods.isTouchIdEnabled(activity)) {
            biometricManager.authenticate();
        } else {
            startBiometricRegistration();
        }
    }

    /**
     * method return boolean
     *
     * @return true when expire the button disable time otherwise return false
     */
    private boolean isLastClickOccurredBeforeDelayTime() {
        long lastClickTime = System.currentTimeMillis();
        // Taps at t and t+600 ms: the second is rejected and does not move the timestamp, so a tap
        // at t+1200 ms is accepted.
        if ((lastClickTime - touchIdVerificationBtnLastClickTime) < 1000L) {
            return false;
        } else {
            touchIdVerificationBtnLastClickTime = lastClickTime;
            return true;
        }
    }

    private void startBiometricRegistration() {
        moduleContainerCallback.jumpTo(TransactionAuthentication.class.getSimpleName());
    }

    @Override
    public void onInitializationFailure(Exception exception) {

    }

    @Override
    public void onHardwareNotAvailable() {

    }

    @Override
    public void onBiometricNotEnrolled() {
        moduleContainerCallback.jumpTo(TransactionAuthentication.class.getSimpleName());
    }

    @Override
    public void onAuthenticationSucceeded() {
        // A successful authentication is the only path that sends a "Y" confirmation.
        confirm3DSTransaction(true, getParams("Y"));
    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationError(int i, String s) {

    }

    @Override
    public void onUserCanceled(int i) {

    }


    @Override
    public void onFingerPrintChange() {
        // Only when the cache flag is "Y": message "3256" is shown with $BiometryType$ replaced,
        // and the app-level touch id setting that showBiometric checks is turned off.
        if ("Y".equalsIgnoreCase(AppManager.getCacheManager().getShowDisableTouchId())) {
            DialogManager.genericErrorDialog(activity, null, Methods.replacePlaceHolder(AppUtils.getMessage(activity, "3256"), "$BiometryType$"));
            Methods.setTouchIdEnabled(activity, false);
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Returns true with no other action; TransactionSuccess finishes the activity first.
        return true;
    }

    /**
     * Any status other than Y or N gives an empty map. requireNonNull throws before
     * confirm3DSTransaction runs if there is no stored session value, and ConcurrentHashMap
     * rejects null values, so a null user id also throws.
     */
    private Map<String, String> getParams(String status) {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        if ("N".equalsIgnoreCase(status)) {
            params.put("secureTransactionBean.verificationStatus", status);
            params.put("loginAuthMode", "P");
        } else if ("Y".equalsIgnoreCase(status)) {
            params.put("secureTransactionBean.userId", Methods.getStoredValueC(activity));
            params.put("secureTransactionBean.verificationStatus", status);
            params.put("loginAuthMode", "T");
            params.put("touchIdToken", Objects.requireNonNull(Methods.getStoredSessionValue(activity)));
        }
        return params;
    }

    /**
     * With an active session, this reuses the session's non-empty task id and clears the 3DS flag.
     * Without one, it picks a login task: the value "m_login" for the FACE_LIFT framework version,
     * otherwise task_Login, or "m_LoginNew" when login_screen_opts is "2". Nothing is replaced
     * unless the activity is a BaseActivity and the created fragment is a ModuleContainer.
     */
    private void goToHome() {
        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        if (ServiceLocator.getSessionHolder().getActiveSession() != null) {
            if (!AppUtils.isNullOrEmpty(ServiceLocator.getSessionHolder().getTaskId())) {
                dashboardMenuItem.setTaskId(ServiceLocator.getSessionHolder().getTaskId());
            }
            AppManager.getCacheManager().setIs3DSFlowRequired(false);
        } else {
            if (AppUtils.isNullOrEmpty(Methods.getDatabaseAppProperty(getContext(), "app_framework_version")) || !AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(Methods.getDatabaseAppProperty(this.getContext(), "app_framework_version"))) {
                String defaultTaskId = getString(R.string.task_Login);
                if (!AppUtils.isNullOrEmpty(Methods.getAppProperty("login_screen_opts")) && "2".equals(Methods.getAppProperty("login_screen_opts"))) {
                    defaultTaskId = "m_LoginNew";
                }
                dashboardMenuItem.setTaskId(defaultTaskId);
            } else {
                dashboardMenuItem.setTaskId("m_login");
            }
        }
        Activity activity = this.activity;
        if (activity instanceof BaseActivity) {
            BaseFragment fragment = AppUtils.createFragmentFor(activity, dashboardMenuItem);
            if (fragment instanceof ModuleContainer) {
                ((BaseActivity) this.activity).replaceFragment(fragment);
            }
        }

    }

    private void showErrorDialogue(ResponseCodes responseCodes) {
        // The description is cached under "errorMsg" before the dialog is created.
        CacheManager.getInstance().addWidgetData("errorMsg", responseCodes.getDescription());
        GenericInfoDialog dialog = new GenericInfoDialog(activity, GenericErrorDialog.class.getSimpleName(), this);
        ((BaseActivity) activity).showBlurredDialog(dialog);
        dialog.setClickCallBack(new DialogCallback() {
            @Override
            public void onButtonClick(String targetViewId, String data) {
                if ("4".equalsIgnoreCase(targetViewId)) {
                    goToHome();
                }
            }

            @Override
            public void onTextChange(String s) {

            }
        });
    }

    /**
     * Only the detail fetch uses this delay, while confirm3DSTransaction shows its dialog at once.
     */
    private void showProgressingBar() {
        // The Handler uses the calling thread's looper, so the dialog is shown on that thread 80
        // ms after the request is enqueued, unless the response has already arrived.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the response arrived within 80 ms, hideProgressDialog has already run once,
                // so a dialog shown now would never be hidden; skipping it also avoids a brief
                // flash.
                if (!transDetailResponseReceived) {
                    showProgressDialog();
                }
            }
        }, 80);
    }
}

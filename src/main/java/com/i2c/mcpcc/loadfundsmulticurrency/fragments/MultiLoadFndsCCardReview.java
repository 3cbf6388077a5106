/*
 * Shows the review step of a multi-currency fund load paid with a card, using cart, card,
 * funding-method and card-entry data that earlier steps left in moduleContainerCallback's shared
 * data. Each time the fragment becomes visible, setMenuVisibility refreshes the labels, the wallet
 * list and the promo or cashback section. Confirm submits purseLoadFunds with the fields that
 * refresh filled in. The reply either moves straight to the next step or opens the returned HTML
 * page in a viewer fragment. When the fragment resumes, a result map in SessionCache is settled or
 * checked and then cleared. While a snackbar held by MultiLoadFndsAmtInput exists but is no longer
 * shown, the fragment shows a timeout dialog instead, and that dialog can delete the cart and
 * reset the module.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.adapter.ReviewWalletAdapter;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CurrencyCart;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PromoCashBackResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.model.SettlePurseLoadFundModel;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.currencycart.utils.CurrencyCartUtil;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * The card and amount fields are written by populateLabels and read by executePurseLoadFunds, so a
 * confirm click relies on at least one earlier visible refresh.
 */
public class MultiLoadFndsCCardReview extends MCPBaseFragment {

    /**
     * Shared-data key for the success object read by the next step; it is written on a direct
     * success, on a "00" page result and after settlement.
     */
    public static final String SUCCESS_RESPONSE_KEY = "successDao";
    /**
     * Compared case-insensitively with the gateway response type; a match means the response
     * content must be shown as a page before the flow can continue.
     */
    public static final String TYPE_SECURE_3D = "r";

    /**
     * REQ_KEY and RES_KEY name entries of the SessionCache result map; settlePurseLoadFunds
     * Base64-encodes both before sending them.
     */
    private static final String REQ_KEY = "req";
    private static final String RES_KEY = "res";
    private static final String RESPONSE_CODE_KEY = "responseCode";
    /**
     * Value, not key, of the response code; only "00", ignoring case, counts as success in both
     * result handlers.
     */
    private static final String RESPONSE_CODE_ZERO_KEY = "00";

    private ButtonWidget btnConfirm;
    private ButtonWidget btnCancel;
    private RecyclerView walletView;
    private ReviewWalletAdapter adapter;
    private List<WalletCartItem> walletList;

    private SeparatorWidget sprtrCashBackCreditReward;
    private ContainerWidget cashbackContainer;
    private LabelWidget cashbackCurrencyCode;
    private LabelWidget cashbackAmt;
    private LabelWidget cashbackCurrencyTitle;
    private LabelWidget cashbackExchangeRate;
    private LabelWidget lblCashBackCredit;
    private LabelWidget valCashbackCreditReward;
    private ImageWidget cashbackCurrencyFlag;

    LabelWidget fundingSourceVal;
    LabelWidget cardNumVal;
    LabelWidget dateVal;
    LabelWidget fundingAmountVal;
    LabelWidget promoCodeLbl;
    LabelWidget promotionCodeAmt;
    LabelWidget promotionCodeVal;
    private SeparatorWidget sprtrPromotionCode;
    LabelWidget totalAmount;

    /**
     * Kept in a field so exchangeRateBtnClick can dismiss the same dialog it was attached to.
     */
    private GenericInfoDialog timeoutDialog;

    /**
     * Id of the selected funding method, taken from the shared PaymentType and sent with the load
     * request.
     */
    private String methodId;

    private String quoteId;
    private CardDao currentCard;

    /**
     * Both totals come from the shared CurrencyCart as strings; totalLoadAmount is also parsed as
     * a double when a promo discount is applied.
     */
    private String totalLoadAmount;
    private String totalQuoteAmount;

    /**
     * Which of these card fields get set depends on cardSavedType in populateLabels; a field that
     * a branch does not assign keeps its earlier value.
     */
    private String creditCardNumber;
    private String securityCode;
    private String cardType;
    private String saveCard;
    private String expMonth;
    private String expYear;
    private String nickName;
    /**
     * Set from the purseLoadFunds reply and reused by manage3dSecureResponse after the page
     * returns, so it must outlive the network callback.
     */
    private MultiLoadFndsSuccessDao successDao;
    private String creditCardIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class runs; it is
        // also passed to updateParentNavigation.
        vc_id = MultiLoadFndsCCardReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; initialize looks up every widget inside
        // this contentView.
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_ccard_review, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run first, because setupListener attaches to the buttons that initialize
        // finds.
        initialize();
        setupListener();
    }

    private void setupListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "timerDialog" flag is raised before the request and is removed only when the
                // timeout dialog is about to be shown.
                moduleContainerCallback.addData("timerDialog", "Y");
                executePurseLoadFunds();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moduleContainerCallback.goPrev();
            }
        });
    }

    /**
     * currentCard must be non-null here. Card fields that populateLabels set to null for the
     * saved-card types are passed to the service as null.
     */
    private void executePurseLoadFunds() {
        Call<ServerResponse<MultiLoadFndsSuccessDao>> loadFundsApi = AppManager.getServiceManager()
                .getService(CardLoadService.class).purseLoadFunds(currentCard.getCardReferenceNo(), quoteId, creditCardNumber,
                        securityCode, expMonth, expYear, cardType, totalLoadAmount, methodId,
                        saveCard, totalQuoteAmount,
                        currentCard.getCurrencyCode(), creditCardIndex, nickName);

        // Shown before enqueue and hidden at the start of both the success and the error
        // callbacks.
        showProgressDialog();
        loadFundsApi.enqueue(new RetrofitCallback<ServerResponse<MultiLoadFndsSuccessDao>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<MultiLoadFndsSuccessDao> result) {
                hideProgressDialog();
                successDao = result.getResponsePayload();

                if (TYPE_SECURE_3D.equalsIgnoreCase(successDao.getGatewayRespnseType())) {

                    // A snackbar that exists but is no longer shown is treated as a lapsed timer,
                    // so the timeout dialog replaces the page. When there is no snackbar, the page
                    // still opens.
                    if (null != MultiLoadFndsAmtInput.getSnackbar() && !MultiLoadFndsAmtInput.getSnackbar().isShown()) {
                        moduleContainerCallback.removeData("timerDialog");
                        showTimeFinishDialog();
                    } else {

                        // Builds a menu item only to get a viewer fragment from
                        // AppUtils.createFragmentFor; the task id and target are passed as given.
                        DashboardMenuItem item = new DashboardMenuItem();
                        item.setWebViewTaskId("m_FileViewer");
                        item.setUrlTarget("B");

                        BaseFragment fragment = AppUtils.createFragmentFor(getContext(), item);

                        // If the factory returns anything other than a ModuleContainer, nothing
                        // further happens and the user stays on this review screen.
                        if (fragment instanceof ModuleContainer) {
                            ModuleContainer moduleContainer = (ModuleContainer) fragment;
                            // The page markup from the gateway reply is handed over under "HTML",
                            // with a title taken from a message key.
                            moduleContainer.addData("HTML", successDao.getResponseContent());
                            moduleContainer.addData("TITLE", AppUtils.getMessage(getContext(), "11042"));
                            addFragmentOnTopWithFadeAnimation(fragment);
                        }
                    }
                } else {
                    // Any other response type finishes the load at once: the payload is shared and
                    // the flow advances.
                    moduleContainerCallback.addSharedDataObj(SUCCESS_RESPONSE_KEY, successDao);
                    moduleContainerCallback.goNext();
                }
            }

            @Override
            protected void onError(ResponseCodes responseCode) {
                // The base error handling runs first. The timeout dialog is added only when the
                // snackbar test matches, so if it is still visible only the base handling occurs.
                super.onError(responseCode);
                hideProgressDialog();
                if (null != MultiLoadFndsAmtInput.getSnackbar() && !MultiLoadFndsAmtInput.getSnackbar().isShown()) {
                    moduleContainerCallback.removeData("timerDialog");
                    showTimeFinishDialog();
                }
            }
        });
    }

    /**
     * Runs on every visible refresh, so every value is re-read from shared data and never cached
     * between visits.
     */
    private void populateLabels() {
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        CurrencyCart currencyCart = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");
        if (null != currencyCart) {
            quoteId = currencyCart.getQuoteId();
            totalLoadAmount = currencyCart.getTotalLoadAmount();
            totalQuoteAmount = currencyCart.getTotalQuoteAmount();
        }

        // Both variables read "fundingMethodDesc": one fills the funding-source label, the other
        // supplies methodId.
        PaymentType fundingSource = (PaymentType) moduleContainerCallback.getSharedObjData("fundingMethodDesc");
        PaymentType paymentType = (PaymentType) moduleContainerCallback.getSharedObjData("fundingMethodDesc");

        Date d = new Date();
        // Today's date in yyyy-MM-dd, formatted with a Locale built from the app's default
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale(CacheManager.getInstance().getAppDefaultLanguage()));
        String currentDate = dateFormat.format(d);

        // Splits month and year on "/": "07/27" gives expMonth "07" and expYear "27". Input
        // without a slash leaves both fields unchanged.
        String expDate = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.expDate");
        if (!AppUtils.isNullOrEmpty(expDate)) {
            String[] arr = expDate.split("/");
            if (arr.length > 1) {
                expMonth = arr[0];
                expYear = arr[1];
            }


        }

        String cardSavedType = moduleContainerCallback.getWidgetSharedData("cardSavedType");
        // Re-read here and used for currency code and symbol below, so a null card would fail at
        // the amount labels.
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        // "0" takes every entered card field. If cardSavedType is null or matches no branch, none
        // of these fields change.
        if ("0".equalsIgnoreCase(cardSavedType)) {
            creditCardNumber = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardNumber");
            securityCode = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.securityCode");
            cardType = moduleContainerCallback.getWidgetSharedData("cardType");
            saveCard = moduleContainerCallback.getWidgetSharedData("saveCard");
            nickName = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.nickName");
        } else if ("1".equalsIgnoreCase(cardSavedType)) {
            creditCardIndex = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardIndex");
            creditCardNumber = null;
            securityCode = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.securityCode");
            cardType = null;
            saveCard = null;
            nickName = null;
        } else if ("2".equalsIgnoreCase(cardSavedType)) {
            creditCardIndex = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardIndex");
            creditCardNumber = null;
            securityCode = null;
            cardType = null;
            saveCard = null;
            nickName = null;
            expMonth = null;
            expYear = null;
        }

        if (paymentType != null) {
            methodId = paymentType.getId();
        }


        if (null != fundingSource) {
            fundingSourceVal.setText(AppUtils.isNullOrEmpty(fundingSource.getDescription()) ? "" : fundingSource.getDescription());
        }

        // The raw number is read again only for display: "12345678" shows as "** 5678". Any
        // non-empty value needs at least four characters.
        String selectedCreditCardNumber = moduleContainerCallback.getWidgetSharedData("loadFundsReqObj.creditCardNumber");
        if (!AppUtils.isNullOrEmpty(selectedCreditCardNumber))
            cardNumVal.setText("** " + selectedCreditCardNumber.substring(selectedCreditCardNumber.length() - 4));
        dateVal.setText(currentDate);

        // Both labels start at the undiscounted total; managePromoOrCashbackResponse runs later
        // and may overwrite totalAmount with the promo-adjusted figure.
        fundingAmountVal.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), totalLoadAmount);
        totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), totalLoadAmount);
    }

    /**
     * Sends the cart parameters built by CurrencyCartUtil and the quote id (an empty string when
     * no cart is shared). Success, error and failure all end by resetting the cart module, so the
     * outcome never blocks the reset.
     */
    private void deleteCart() {
        CardLoadService srAgent = AppManager.getServiceManager().getService(CardLoadService.class);
        List cartList = (List) moduleContainerCallback.getSharedObjData("cartsList");
        CurrencyCart currencyCart = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");

        Map<String, String> cartReqMap = CurrencyCartUtil.getCartRequestParams(cartList);
        Call<ServerResponse> loadCartApi = srAgent.deleteCurrencyCart(currentCard.getCardReferenceNo(),
                currencyCart != null ? currencyCart.getQuoteId() : "", cartReqMap);

        showProgressDialog();

        loadCartApi.enqueue(new RetrofitCallback<ServerResponse>(activity) {
            @Override
            protected void onSuccess(ServerResponse result) {
                hideProgressDialog();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            // Overridden to do the same hide-and-reset as the other two paths, without calling the
            // superclass.
            @Override
            public void showFailureError(ResponseCodes responseCode, ServerResponse errorResult) {
                hideProgressDialog();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }
        });
    }

    /**
     * Each id resolves to a BaseWidgetView wrapper whose getWidgetView returns the actual widget.
     * The cancel button id comes from a different R class than the rest.
     */
    private void initialize() {
        btnConfirm = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnConfirm)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        walletView = (RecyclerView) contentView.findViewById(R.id.walletReviewRecycler);
        fundingSourceVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFundingSource)).getWidgetView();
        cardNumVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valCardNumber)).getWidgetView();
        dateVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valDate)).getWidgetView();
        fundingAmountVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFundingAmount)).getWidgetView();
        promoCodeLbl = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblPromotionCode)).getWidgetView();
        promotionCodeAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valPromotionCodeAmt)).getWidgetView();
        promotionCodeVal = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valPromotionCode)).getWidgetView();
        sprtrPromotionCode = (SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.sprtrPromotionCode)).getWidgetView();
        totalAmount = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valTotalAmount)).getWidgetView();

        lblCashBackCredit = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblCashBackCredit)).getWidgetView();
        valCashbackCreditReward = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valCashbackCreditReward)).getWidgetView();
        sprtrCashBackCreditReward = (SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.sprtrCashBackCreditReward)).getWidgetView();
        cashbackContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.cashbackContainer)).getWidgetView();
        cashbackCurrencyFlag = (ImageWidget) ((BaseWidgetView) contentView.findViewById(R.id.flagImg)).getWidgetView();
        cashbackAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.amtLblCB)).getWidgetView();
        cashbackExchangeRate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.exchangeRateLblCB)).getWidgetView();
        cashbackCurrencyTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.currencyTitle)).getWidgetView();
        cashbackCurrencyCode = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.currencyCode)).getWidgetView();


        // Sets the LAST_4 TalkBack style on the masked card-number label.
        cardNumVal.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.LAST_4.getValue());
        // The touch-target strings are passed to the widgets as given.
        btnConfirm.adjustTouchTarget("0,30,0,10");
        btnCancel.adjustTouchTarget("0,10,0,30");
    }

    /**
     * Used as the screen's visible hook: all refreshing happens only when visible is true, and
     * hiding does nothing extra.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {

            // If the snackbar holds a timer widget, its item description is announced through the
            // snackbar view for accessibility users.
            if (null != MultiLoadFndsAmtInput.getSnackbar() && MultiLoadFndsAmtInput.getSnackbar().getView().findViewById(R.id.timerWidgetView) != null) {
                TimerLabelWidget labelWidget = (TimerLabelWidget) ((BaseWidgetView) MultiLoadFndsAmtInput.getSnackbar().getView()
                        .findViewById(R.id.timerWidgetView)).getWidgetView();
                MultiLoadFndsAmtInput.getSnackbar().getView().announceForAccessibility(labelWidget.getItemDescription());
            }

            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            // Populate Labels/data
            populateLabels();

            // Read after populateLabels and before managePromoOrCashbackResponse, which searches
            // this list for the cashback card.
            walletList = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData("cartsList");

            // The adapter is built once. Later visits swap the data with updateDataSet. The list
            // itself takes no focus and is hidden from accessibility services.
            if (adapter == null) {
                adapter = new ReviewWalletAdapter(activity, walletList);
                walletView.setLayoutManager(new LinearLayoutManager(activity));
                walletView.setFocusable(false);
                walletView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                walletView.setHasFixedSize(true);
                walletView.setAdapter(adapter);
            } else {
                adapter.updateDataSet(walletList);
            }

            managePromoOrCashbackResponse();
            // When touch exploration is on, focus moves to the container's left button after 4000
            // ms. The callback re-checks for nulls because the screen may have changed by then.
            AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager.isTouchExplorationEnabled()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != moduleContainerCallback && null != moduleContainerCallback.getLeftButton()) {
                            moduleContainerCallback.getLeftButton().setFocusable(true);
                            moduleContainerCallback.getLeftButton().setFocusableInTouchMode(true);
                            moduleContainerCallback.getLeftButton().requestFocus();
                            moduleContainerCallback.getLeftButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }, 4000L);
            }
        }
    }

    /**
     * Handles any result the page left in SessionCache. Both handlers clear it, so one result is
     * processed once.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Result handed back from the 3-D Secure page, if any
        Map<String, String> responseMap = SessionCache.getInstance().getThreeDSecure();

        if (responseMap != null) {
            // A result carrying this exact URL scheme is settled on the server; every other result
            // map goes through the response-code check.
            if (responseMap.get("UrlSchemes") != null && "com.mcp.loadpurse".equals(responseMap.get("UrlSchemes"))) {
                try {
                    settlePurseLoadFunds(responseMap);
                } catch (UnsupportedEncodingException e) {
                }
            } else {
                manage3dSecureResponse(responseMap);
            }
        }
    }

    /**
     * Code "00" advances with the successDao stored from the earlier purseLoadFunds reply. Any
     * other code shows "responseDescription" in a non-cancelable error dialog with a transparent
     * window background, only while the activity is not finishing.
     */
    private void manage3dSecureResponse(Map<String, String> responseMap) {
        if (responseMap.get(RESPONSE_CODE_KEY) != null && RESPONSE_CODE_ZERO_KEY.equalsIgnoreCase(responseMap.get(RESPONSE_CODE_KEY))) {
            moduleContainerCallback.addSharedDataObj(SUCCESS_RESPONSE_KEY, successDao);
            moduleContainerCallback.goNext();
        } else {
            GenericErrorDialog dialog = new GenericErrorDialog(activity, responseMap.get("responseDescription"));
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }

        // Cleared on both branches so onResume does not act on the same result again.
        SessionCache.getInstance().setThreeDSecure(null);
    }

    /**
     * Settles only when the code is "00" and both "res" and "req" are present. Each is UTF-8
     * encoded and then Base64-encoded with flag 0 (Base64.DEFAULT).
     */
    private void settlePurseLoadFunds(Map<String, String> responseMap) throws UnsupportedEncodingException {
        if (responseMap.get(RESPONSE_CODE_KEY) != null && RESPONSE_CODE_ZERO_KEY.equalsIgnoreCase(responseMap.get(RESPONSE_CODE_KEY))
                && responseMap.get(RES_KEY) != null && responseMap.get(REQ_KEY) != null) {

            Call<ServerResponse<SettlePurseLoadFundModel>> loadPurseFundsAPI = AppManager.getServiceManager()
                    .getService(CardLoadService.class).settlePurseLoadFunds(Base64.encodeToString(responseMap.get(RES_KEY).getBytes(StandardCharsets.UTF_8), 0),
                            Base64.encodeToString(responseMap.get(REQ_KEY).getBytes(StandardCharsets.UTF_8), 0));

            showProgressDialog();

            loadPurseFundsAPI.enqueue(new RetrofitCallback<ServerResponse<SettlePurseLoadFundModel>>(activity) {
                @Override
                protected void onSuccess(ServerResponse<SettlePurseLoadFundModel> result) {
                    hideProgressDialog();
                    // Builds a new success object holding only the transfer id from the settlement
                    // payload; the successDao field is not used here.
                    MultiLoadFndsSuccessDao successModel = new MultiLoadFndsSuccessDao();
                    successModel.setTransferId(result.getResponsePayload().getTransId());
                    moduleContainerCallback.addSharedDataObj(SUCCESS_RESPONSE_KEY, successModel);
                    moduleContainerCallback.goNext();
                }

                @Override
                protected void onError(ResponseCodes responseCode) {
                    super.onError(responseCode);
                    // On error only the progress dialog is hidden; the result map has already been
                    // cleared after enqueue.
                    hideProgressDialog();
                }
            });
        } else if (responseMap.get("responseDescription") != null) {
            // showing the error message
            GenericErrorDialog dialog = new GenericErrorDialog(activity, responseMap.get("responseDescription"));
            // Reached when settlement preconditions fail but a description exists. With neither
            // condition met, nothing is shown, but the map is still cleared below.
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
        // Runs right after enqueue, before either callback fires.
        SessionCache.getInstance().setThreeDSecure(null);
    }


    /**
     * Requires the "enable_promo_cashback_loadfnds" app property to be "Y" and both shared
     * responses to be present. Cashback is checked first, so it wins when both cashback and promo
     * qualify. If neither qualifies, the section's visibility is left as the layout set it.
     */
    private void managePromoOrCashbackResponse() {
        PromoCashBackResponse promoCashbackResponse = (PromoCashBackResponse) moduleContainerCallback
                .getSharedObjData("promoCashbackResponse");
        PurseLoadFundsResponse managementFeeResponse = (PurseLoadFundsResponse) moduleContainerCallback
                .getSharedObjData("loadFundsData");
        if ("Y".equalsIgnoreCase(Methods.getAppProperty("enable_promo_cashback_loadfnds")) && null != promoCashbackResponse
                && null != managementFeeResponse) {
            if ("Y".equalsIgnoreCase(managementFeeResponse.getUseAdvCpnQualifction())
                    && !AppUtils.isNullOrEmpty(promoCashbackResponse.getCashBackCurrency())
                    && !AppUtils.isNullOrEmpty(promoCashbackResponse.getCashBackAmount())) {
                // Cashback shown and promo hidden together, so only one section is ever visible
                // from this method.
                manageCashBackViewsVisibility(View.VISIBLE);
                managePromoSection(false, null);
                // If no wallet item matches the cashback currency, the cashback views stay visible
                // but are not filled in.
                WalletCartItem walletCartItem = getPromoOrCashBackCard(promoCashbackResponse.getCashBackCurrency());
                if (null != walletCartItem) {
                    // Shows the card currency in parentheses, e.g. "(EUR)". The flag lookup
                    // lowercases with Locale.US so the result does not depend on the device
                    // language.
                    cashbackCurrencyCode.setText("(" + walletCartItem.getCard().getCurrencyCode() + ")");
                    cashbackAmt.setAmountText(walletCartItem.getFromCurrencyCode(), walletCartItem.getFromCurrencySymbol(),
                            promoCashbackResponse.getCashBackAmount());
                    cashbackCurrencyFlag.setImage(AppUtils.getLargeCountryFlag(walletCartItem.getCard()
                            .getCurrencyCode().toLowerCase(Locale.US), getContext()));
                    cashbackCurrencyTitle.setText(walletCartItem.getCard().getCurrencyDesc());
                    // Rate shown from the item's source currency to the card currency, with the
                    // named arrow image between them.
                    cashbackExchangeRate.setExchangeRateText(walletCartItem.getFromCurrencyCode(),
                            walletCartItem.getFromCurrencySymbol(), walletCartItem.getExchangeRate(),
                            walletCartItem.getCard().getCurrencyCode(), walletCartItem.getCard()
                                    .getCurrencySymbol(), "ic_ex_rate_arrow");

                }

            } else if ("Y".equalsIgnoreCase(managementFeeResponse.getAllowPromoCode())
                    && !AppUtils.isNullOrEmpty(promoCashbackResponse.getPromoCurrency())
                    && !AppUtils.isNullOrEmpty(promoCashbackResponse.getPromoAmount())) {
                // Promo path: cashback is hidden and the promo rows are shown before the total is
                // recomputed.
                manageCashBackViewsVisibility(View.GONE);
                managePromoSection(true, promoCashbackResponse);
                if (!AppUtils.isNullOrEmpty(totalLoadAmount)
                        && !AppUtils.isNullOrEmpty(promoCashbackResponse.getPromoCurrency())) {
                    // Both strings must parse as numbers: "100.00" minus "10" gives 90.0, shown as
                    // "90.0" through String.valueOf.
                    double totalLoadAmnt = Double.parseDouble(totalLoadAmount)
                            - Double.parseDouble(promoCashbackResponse.getPromoAmount());
                    totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                            String.valueOf(totalLoadAmnt));
                }

            }
        }
    }


    /**
     * Applies one visibility value to the cashback container, its label, its value and its
     * separator.
     */
    private void manageCashBackViewsVisibility(int visibilityStatus) {
        cashbackContainer.setVisibility(visibilityStatus);
        lblCashBackCredit.setVisibility(visibilityStatus);
        valCashbackCreditReward.setVisibility(visibilityStatus);
        sprtrCashBackCreditReward.setVisibility(visibilityStatus);
    }

    /**
     * promoCashbackResponse is read only when isPromo is true, so callers pass null when hiding.
     * The code shown is the stored "promoCode", or an empty string, and the amount gets a minus
     * prefix: "10" becomes "-10".
     */
    private void managePromoSection(boolean isPromo, PromoCashBackResponse promoCashbackResponse) {
        if (isPromo) {
            promoCodeLbl.setVisibility(View.VISIBLE);
            promotionCodeAmt.setVisibility(View.VISIBLE);
            promotionCodeVal.setVisibility(View.VISIBLE);
            sprtrPromotionCode.setVisibility(View.VISIBLE);
            String promoCodeStr = AppUtils.isNullOrEmpty(moduleContainerCallback.getData("promoCode")) ? ""
                    : moduleContainerCallback.getData("promoCode");
            promotionCodeVal.setText(promoCodeStr);
            promotionCodeAmt.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                    "-" + promoCashbackResponse.getPromoAmount());
        } else {
            promoCodeLbl.setVisibility(View.GONE);
            promotionCodeAmt.setVisibility(View.GONE);
            promotionCodeVal.setVisibility(View.GONE);
            sprtrPromotionCode.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first cart item whose card currency matches, ignoring case, or null. The
     * currency must be non-null and walletList must already be set.
     */
    private WalletCartItem getPromoOrCashBackCard(String currency) {
        for (WalletCartItem walletCartItem : walletList) {
            if (currency.equalsIgnoreCase(walletCartItem.getCard().getCurrencyCode())) {
                return walletCartItem;
            }
        }

        return null;
    }

    /**
     * Drops the "neutralState" flag before the base class handles the left button.
     */
    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.removeData("neutralState");
        return super.onLeftButtonClicked();
    }

    /**
     * The dialog is shown blurred through BaseActivity, only while the activity exists and is not
     * finishing; this fragment is also passed to the dialog.
     */
    private void showTimeFinishDialog() {
        timeoutDialog = new GenericInfoDialog(activity, "ExchRateTimeoutDialog", this);

        timeoutDialog.setClickCallBack(exchangeRateBtnClick);
        if (activity != null && !activity.isFinishing())
            ((BaseActivity) activity).showBlurredDialog(timeoutDialog);
    }

    /**
     * onTextChange is a no-op. Only a button with label key "5" acts: it dismisses the timeout
     * dialog and then deletes the cart, while other keys and null are ignored.
     */
    private final DialogCallback exchangeRateBtnClick = new DialogCallback() {
        @Override
        public void onTextChange(String s) {

        }

        @Override
        public void onButtonClick(String btnLabelKey, String btnType) {
            if (null == btnLabelKey)
                return;

            if ("5".equals(btnLabelKey)) {
                timeoutDialog.dismiss();
                deleteCart();
            }
        }
    };

}

/*
 * Shows the multi-currency load-funds cart: it lists the wallet items that earlier steps placed in
 * shared data, lets the user delete one item or the whole cart, apply a promo code and accept
 * terms, and then continues. setMenuVisibility is the refresh point each time the page becomes
 * visible. It reads "loadFundsData", "cartDetails", "cartsList" and "currentCard" through
 * moduleContainerCallback, redraws the list and requests terms. Continue runs
 * evaluateQuoteLimitsHit, may run a promo/cashback lookup, and then handleNextScreen picks the
 * next step. Cart edits go to the server with the quote id first, and the shared cart entries are
 * rewritten from the result so later steps see the same cart.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.adapter.WalletCartAdapter;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CurrencyCart;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PromoCashBackResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.model.TnCModel;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.libraries.InputAccessoryView.InputAccessoryViewHandler;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.manager.AppManager;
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
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * The agreement toggle reports to this fragment through onSwitchStateChanged, and the terms widget
 * is handed this fragment in initData so that onDataFetched receives its key/value list.
 */
public class MultiLoadFndsCart extends MCPBaseFragment implements SwitchStateChangeListener, DataFetcherCallback {

    /**
     * View codes handed to GenericInfoDialog; each one selects which dialog layout is built.
     */
    public static final String WALLET_CART_ITEM_VC = "WalletCartItemView";
    public static final String DELETE_PURSE_CART_ITEM_VC = "DeletePurseCartItem";
    public static final String DELETE_ALL_PURSE_CART_ITEM_VC = "DeleteAllPurseCartItem";
    public static final String PROMO_CASHBACK_DIALOG = "PromoCashBackSuccessMsg";
    /**
     * Button ids that the dialog callbacks compare against; the same id means different actions in
     * different dialogs.
     */
    private static final String KEY_SIX = "6", KEY_FIVE = "5", KEY_SEVEN = "7";
    /**
     * Key read from the cached app properties to fill the $APPNAME$ placeholder of the terms
     * widget.
     */
    private static final String appName = "app_name";

    /**
     * Stored as "1" by handleNextScreen when exactly one payment type exists.
     */
    public static final String SKIP_FUNDING_METHOD_SCREEN = "skipFundingMethodScreen";

    public static final String PROMO_CASHBACK_RESPONSE = "promoCashbackResponse";

    public static final String PROMO_CODE = "promoCode";

    /**
     * Stays null until setupPromoCode runs from setupListeners, so every use checks for null.
     */
    private InputAccessoryViewHandler.Handle promoCodeKeyBoard;

    private ButtonWidget clearAll,btnContinue,btnCancel,btnEnterPromo,btnAddedPromo;

    private ToggleBtnWgt agreementToggle;

    private RecyclerView walletCart;

    private WalletCartAdapter walletCartAdapter;

    /**
     * Starts empty in initialize, then drawCartItems replaces it with the shared "cartsList" list;
     * after each change it is written back under that key.
     */
    private List<WalletCartItem> walletsToBuy;

    private LabelWidget totalAmt;

    private GenericInfoDialog deleteCartItemDialog, deleteAllCartItemDialog, promoCashBackDialog;

    /**
     * Set by deleteItemDialog and read by removeCartItem once the user confirms.
     */
    private WalletCartItem deletedWallet;

    /**
     * Taken from the shared cart details and refreshed from every cart update response; it is sent
     * with every cart, limits and promo request.
     */
    private String qouteId;

    private CardDao currentCard;

    private HTMLWidget termsConditionWidget;

    private String termsAndConditionHTMLData;

    /**
     * Stays null until a terms response carries file data; it then holds that HTML under the key
     * "a-HTML".
     */
    private Map<String, Object> termDataArray;

    private PurseLoadFundsResponse responseObj;

    private FrameLayout promoContainer;

    /**
     * Reset to false each time the page becomes visible and set true after a lookup with a promo
     * code succeeds; while true, Continue skips the automatic cashback lookup.
     */
    private boolean promoAvailed;

    /**
     * Set to "c" after a lookup without a code and to "p" after one with a code; only "c" moves on
     * to the next screen.
     */
    private String promoOrCashBack;

    private final DialogCallback deleteCartItemDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String buttonId, String data) {

            if (buttonId == null)
                return;

            // With several items the server cart is updated without the chosen one; with one item
            // left, removing it would empty the cart, so the whole cart is deleted instead.
            if (KEY_FIVE.equals(buttonId)) {

                if (walletsToBuy.size() > 1) {
                    removeCartItem();
                } else {
                    deleteCart();
                }
            } else if (KEY_SIX.equals(buttonId)) {
                if (deleteCartItemDialog != null)
                    deleteCartItemDialog.dismiss();
            }
        }

        @Override
        public void onTextChange(String text) {

        }
    };

    /**
     * Remembers the chosen item so the dialog's confirm button knows which one to remove; the
     * click callback is attached after the dialog is shown.
     */
    public void deleteItemDialog(WalletCartItem wallet) {
        deletedWallet = wallet;

        deleteCartItemDialog = new GenericInfoDialog(activity, DELETE_PURSE_CART_ITEM_VC, this);
        ((BaseActivity) activity).showBlurredDialog(deleteCartItemDialog);
        deleteCartItemDialog.setClickCallBack(deleteCartItemDialogClick);
    }

    private final DialogCallback deleteAllCartItemDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String buttonId, String data) {

            if (buttonId == null)
                return;

            if (KEY_SIX.equals(buttonId)) {
                deleteCart();
            } else if (KEY_SEVEN.equals(buttonId)) {
                if (deleteAllCartItemDialog != null)
                    deleteAllCartItemDialog.dismiss();
            }
        }

        @Override
        public void onTextChange(String text) {

        }
    };

    /**
     * Builds a fresh confirmation dialog each time; its "6" button deletes the whole cart and "7"
     * only dismisses it.
     */
    public void deleteAllItemDialog() {

        deleteAllCartItemDialog = new GenericInfoDialog(activity, DELETE_ALL_PURSE_CART_ITEM_VC, this);
        ((BaseActivity) activity).showBlurredDialog(deleteAllCartItemDialog);
        deleteAllCartItemDialog.setClickCallBack(deleteAllCartItemDialogClick);
    }

    /**
     * Listener for the "Add" menu button: it returns to the previous step and drops any promo code
     * already applied.
     */
    private final View.OnClickListener rytBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moduleContainerCallback.goPrev();
            clearPromoCode();
        }
    };

    private final DialogCallback promoCashBackDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String buttonId, String data) {

            if (buttonId == null)
                return;

            if (KEY_FIVE.equals(buttonId)) {
                // A cashback result ("c") moves to the next step when acknowledged; a promo code
                // result ("p") only closes the dialog and stays on the cart.
                if ("c".equalsIgnoreCase(promoOrCashBack)) {
                    handleNextScreen();
                }
                promoCashBackDialog.dismiss();
            }
        }

        @Override
        public void onTextChange(String text) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is the class's simple name, the same value later passed to
        // updateParentNavigation.
        vc_id = MultiLoadFndsCart.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_cart_view, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run before setupListeners, because the listeners are attached to widgets
        // that initialize looks up.
        initialize();
        setupListeners();
    }

    private void initialize() {

        promoContainer = (FrameLayout) contentView.findViewById(R.id.promoContainer);
        walletCart = (RecyclerView) contentView.findViewById(R.id.walletCartRecyclerView);

        walletsToBuy = new ArrayList<>();

        clearAll = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.cartClearBtn)).getWidgetView();
        clearAll.adjustTouchTarget("0,18,0,18");

        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinueLFMC)).getWidgetView();

        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnCancelMLCart)).getWidgetView();
        btnCancel.adjustTouchTarget("0,30,0,30");

        agreementToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.agreementToggle)).getWidgetView();

        totalAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.totalFundingAmt)).getWidgetView();

        btnEnterPromo = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnEnterPromo)).getWidgetView();
        btnEnterPromo.adjustTouchTarget("0,18,0,18");

        btnAddedPromo = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnPromoAdded)).getWidgetView();

        // Continue starts disabled; only onSwitchStateChanged, driven by the agreement toggle,
        // enables it.
        btnContinue.setEnable(false);

        termsConditionWidget = (HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAgreement)).getWidgetView();

        Map<String, String> headerList = CacheManager.getInstance().getAppProperties();

        // When app properties are cached, the app name goes into widget shared data first and the
        // terms widget then refreshes its placeholders.
        if (headerList != null) {
            baseModuleCallBack.addWidgetSharedData("$APPNAME$", headerList.get(appName));
            termsConditionWidget.updatePlaceHolderValue();
        }
    }

    private void setupListeners() {

        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllItemDialog();
            }
        });

        btnContinue.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                evaluateQuoteLimitsHit();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the agreement here leaves Continue disabled when the user comes back to
                // this page.
                agreementToggle.setState(false);

                moduleContainerCallback.goPrev();

            }
        });

        btnEnterPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoCodeKeyBoard != null)
                    promoCodeKeyBoard.show();
            }
        });

        // Runs last because it needs contentView for the promo trigger view.
        setupPromoCode();

        agreementToggle.setStateChangeListener(this);
    }

    /**
     * Rebuilds the page from shared data. If "cartDetails" is missing, both the total amount and
     * the quote id become "", so the label shows an empty amount.
     */
    private void drawCartItems() {
        final CurrencyCart cartDao = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");
        String amount = "";

        if (cartDao != null) {
            amount = cartDao.getTotalLoadAmount();
        }

        walletsToBuy = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData("cartsList");
        qouteId = cartDao != null ? cartDao.getQuoteId() : "";

        // currentCard is set before the terms request below, which reads its reference number.
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");

        totalAmt.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), !AppUtils.isNullOrEmpty(amount) ? amount : "");

        // Terms are requested only while no HTML has been stored; a response without file data
        // leaves it null, so the request repeats the next time the page is shown.
        if (termsAndConditionHTMLData == null) {
            fetchTermsAndConditionRequest();
        }

        // The adapter and layout manager are created once; later visits only swap in the current
        // list.
        if (walletCartAdapter == null) {
            walletCartAdapter = new WalletCartAdapter(activity, walletsToBuy, MultiLoadFndsCart.this);
            walletCart.setLayoutManager(new LinearLayoutManager(activity));
            walletCart.setHasFixedSize(true);
            walletCart.setAdapter(walletCartAdapter);
        } else {
            walletCartAdapter.updateDataSet(walletsToBuy);
        }

    }

    /**
     * Requests terms with the literal "P" and the dashboard task id. On error or failure the
     * widget is still initialized, with whatever termDataArray already holds.
     */
    private void fetchTermsAndConditionRequest() {
        Call<ServerResponse<TermsConditionResponse>> task = AppManager.getServiceManager().getService(CardLoadService.class).getTermsAndConditions(currentCard.getCardReferenceNo(),
                "P", getDashboardMenuItem().getTaskId());

        showProgressDialog();
        task.enqueue(new RetrofitCallback<ServerResponse<TermsConditionResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                initDataForHTML(null);
                hideProgressDialog();
            }

            @Override
            public void showFailureError(ResponseCodes failureResp) {
                initDataForHTML(null);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<TermsConditionResponse> response) {
                hideProgressDialog();
                initDataForHTML(response.getResponsePayload());
            }
        });
    }

    private void removeCartItem() {

        // The item is removed before the request map is built, so the map lists only the items
        // that remain. onError and onFailure put the item back so the local list again matches the
        // server cart.
        final WalletCartItem removedWallet = deletedWallet;
        // The index is taken before removal so the item can go back to the same position; if the
        // item is not in the list it is -1 and nothing is restored.
        final int removedIndex = walletsToBuy.indexOf(removedWallet);
        walletsToBuy.remove(removedWallet);

        Map<String, String> requestMap = getMapForRequest();

        Call<ServerResponse<CurrencyCart>> task = AppManager.getServiceManager().getService(CardLoadService.class).updateCurrencyCart(currentCard.getCardReferenceNo(), qouteId, requestMap);

        showProgressDialog();
        task.enqueue(new RetrofitCallback<ServerResponse<CurrencyCart>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<CurrencyCart> response) {
                hideProgressDialog();


                CurrencyCart cartDao = response.getResponsePayload();
                addCartDataToModuleLevel(cartDao);

                // The adapter is refreshed only after the server accepts the new cart, and the
                // shortened list is then republished as "cartsList".
                walletCartAdapter.updateDataSet(walletsToBuy);

                moduleContainerCallback.addSharedDataObj("cartsList", walletsToBuy);

            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                putBackRemovedWallet();
            }

            @Override
            protected void onFailure(ResponseCodes responseCodes) {
                super.onFailure(responseCodes);
                putBackRemovedWallet();
            }

            private void putBackRemovedWallet() {
                hideProgressDialog();
                if (removedIndex >= 0) {
                    walletsToBuy.add(removedIndex, removedWallet);
                    walletCartAdapter.updateDataSet(walletsToBuy);
                }
            }
        });
    }

    /**
     * Builds indexed form fields from the current list order. Example: two items give
     * lineItemList[0].fromCurrency, [0].fromAmountStr, [1].fromCurrency and [1].fromAmountStr,
     * each with the prefix loadFundsReqObj. An empty list gives an empty map. ConcurrentHashMap
     * rejects null values, so a null currency code or amount throws NullPointerException.
     */
    private Map<String, String> getMapForRequest() {
        Map<String, String> listOfCarts = new ConcurrentHashMap<>();

        for (int i = 0; i < walletsToBuy.size(); i++) {
            WalletCartItem item = walletsToBuy.get(i);

            String currencyCode = "loadFundsReqObj.lineItemList[" + i + "].fromCurrency";
            String amountFrom = "loadFundsReqObj.lineItemList[" + i + "].fromAmountStr";

            listOfCarts.put(currencyCode, item.getCard().getCurrencyCode());
            listOfCarts.put(amountFrom, item.getAmountToGet());
        }
        return listOfCarts;
    }


    /**
     * Keeps the server's new quote id for later requests, republishes the cart details and shows
     * the new total in the card's currency.
     */
    private void addCartDataToModuleLevel(CurrencyCart cartDao) {

        qouteId = cartDao.getQuoteId();

        moduleContainerCallback.addSharedDataObj("cartDetails", cartDao);

        totalAmt.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), cartDao.getTotalLoadAmount());
    }

    /**
     * Continue stays enabled only while the agreement toggle is on.
     */
    @Override
    public void onSwitchStateChanged(boolean isChecked) {
        btnContinue.setEnable(isChecked);
    }

    /**
     * Going back clears the agreement and any applied promo code before the base class handles the
     * click.
     */
    @Override
    public boolean onLeftButtonClicked() {
        agreementToggle.setState(false);

        clearPromoCode();
        return super.onLeftButtonClicked();
    }

    /**
     * Continue first validates the quote limits on the server. On success it reloads
     * "loadFundsData". If getUseAdvCpnQualifction is "Y" and no promo code was applied, it runs a
     * lookup with a null code; otherwise it moves on. With no load-funds data it stays on the
     * page.
     */
    private void evaluateQuoteLimitsHit() {
        Call<ServerResponse> task = AppManager.getServiceManager().getService(CardLoadService.class).evaluateQuoteLimits(currentCard.getCardReferenceNo(), qouteId);

        showProgressDialog();
        task.enqueue(new RetrofitCallback<ServerResponse>(activity) {
            @Override
            protected void onSuccess(ServerResponse response) {

                hideProgressDialog();
                moduleContainerCallback.updateParentNavigation(getContext(), vc_id);

                responseObj = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");

                if (responseObj != null) {
                    if ("Y".equalsIgnoreCase(responseObj.getUseAdvCpnQualifction()) && !promoAvailed)
                        fetchPromoOrCashBackDetails(null);
                    else
                        handleNextScreen();

                }
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }
        });
    }

    /**
     * A null or empty code gives a cashback lookup and any other value gives a promo code lookup.
     * Example: a code with a success message hides the enter-promo button, stores the code, shows
     * the dialog and stays here. A null code with no success message sets "c" and moves straight
     * to the next screen.
     */
    private void fetchPromoOrCashBackDetails(final String promoCode) {

        Call<ServerResponse<PromoCashBackResponse>> task = AppManager.getServiceManager().getService(CardLoadService.class).fetchPromoCashBackDetails(currentCard.getCardReferenceNo(), qouteId, promoCode);

        showProgressDialog();

        task.enqueue(new RetrofitCallback<ServerResponse<PromoCashBackResponse>>(activity) {

            @Override
            protected void onSuccess(ServerResponse<PromoCashBackResponse> response) {

                // Only a successful lookup with a code marks the promo as applied, so Continue
                // will not repeat the cashback lookup.
                if (!AppUtils.isNullOrEmpty(promoCode))
                    promoAvailed = true;

                boolean showDialog = false;

                hideProgressDialog();

                PromoCashBackResponse promoCashBackResponse = response.getResponsePayload();

                if (promoCashBackResponse != null && "Y".equalsIgnoreCase(promoCashBackResponse.getShowSuccessMsg())) {
                    showDialog = true;
                    // The response description is put into the widget data cache under
                    // "successMsg" before the dialog is built.
                    CacheManager.getInstance().getWidgetData().put("successMsg", response.getResponseDescription());
                }

                // Stored even when the payload is null, which replaces any earlier promo/cashback
                // result.
                moduleContainerCallback.addSharedDataObj(PROMO_CASHBACK_RESPONSE, promoCashBackResponse);

                if (AppUtils.isNullOrEmpty(promoCode)) {
                    promoOrCashBack = "c";
                } else {
                    btnEnterPromo.setVisibility(View.GONE);
                    btnAddedPromo.setVisibility(View.VISIBLE);
                    moduleContainerCallback.addData(PROMO_CODE, promoCode);

                    promoOrCashBack = "p";
                }

                if (showDialog) {

                    showPromoCashBackDialog();
                } else {
                    if ("c".equalsIgnoreCase(promoOrCashBack)) {
                        handleNextScreen();
                    }

                }
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }
        });
    }


    /**
     * Exactly one payment type sets the skip flag, shares that type as "fundingMethodDesc" and
     * jumps to the screen that matches its id. An id other than "c", "i" or "p" sets the flag but
     * does not navigate. Zero or several types go to the next step in order. Without load-funds
     * data nothing happens.
     */
    private void handleNextScreen() {
        if (responseObj != null) {
            if (responseObj.getPaymentTypesList() != null && responseObj.getPaymentTypesList().size() == 1) {

                moduleContainerCallback.addData(SKIP_FUNDING_METHOD_SCREEN, "1");

                PaymentType paymentType = responseObj.getPaymentTypesList().get(0);
                moduleContainerCallback.addSharedDataObj("fundingMethodDesc", paymentType);

                String paymtId = "";
                if (!AppUtils.isNullOrEmpty(paymentType.getId()))
                    paymtId = paymentType.getId().toLowerCase(Locale.US);

                switch (paymtId) {
                    case "c":
                        moduleContainerCallback.addData("neutralState", "1");
                        moduleContainerCallback.jumpTo(MultiLoadFndsCCardInput.class.getSimpleName());
                        break;
                    case "i":
                        moduleContainerCallback.jumpTo(MultiLoadFndsIneracReview.class.getSimpleName());
                        break;
                    case "p":
                        moduleContainerCallback.jumpTo(MultiLoadFndsBPayReview.class.getSimpleName());
                        break;
                }
            } else {

                moduleContainerCallback.goNext();
            }
        }
    }

    /**
     * Used as the hook for the page becoming visible. If the amount-input snackbar holds a timer
     * widget, its description is read aloud for accessibility.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (MultiLoadFndsAmtInput.getSnackbar() != null && MultiLoadFndsAmtInput.getSnackbar().getView().
                    findViewById(R.id.timerWidgetView) != null) {
                MultiLoadFndsAmtInput.getSnackbar().getView().announceForAccessibility(((TimerLabelWidget) ((BaseWidgetView) MultiLoadFndsAmtInput.getSnackbar().getView()
                        .findViewById(R.id.timerWidgetView)).getWidgetView()).getItemDescription());
            }

            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);

            responseObj = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");

            if (responseObj != null) {

                // The promo area is shown only when the app property and the load-funds response
                // both allow promo codes; without load-funds data its visibility stays as it was.
                if ("Y".equalsIgnoreCase(Methods.getAppProperty2("enable_promo_cashback_loadfnds"))
                        && "Y".equalsIgnoreCase(responseObj.getAllowPromoCode())) {

                    promoContainer.setVisibility(View.VISIBLE);

                } else {
                    promoContainer.setVisibility(View.GONE);
                }
            }

            moduleContainerCallback.setMenuBtnState("Add", false);
            moduleContainerCallback.setMenuBtnListener("Add", rytBtnListener);
            // Each visit starts with no promo applied, so Continue may run the cashback lookup
            // again.
            promoAvailed = false;
            drawCartItems();
            updateToggleState();
            // Resets the shared "exchangeRateHit" flag to "0" on every visit.
            moduleContainerCallback.addData("exchangeRateHit", "0");

            final AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isExplorationEnabled = am.isTouchExplorationEnabled();

            // With touch exploration on, after five seconds focus moves to the left navigation
            // button and a focused event is sent. The null checks cover the callback or button
            // being gone by then.
            if (isExplorationEnabled) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleContainerCallback != null && moduleContainerCallback.getLeftButton() != null) {
                            moduleContainerCallback.getLeftButton().setFocusable(true);
                            moduleContainerCallback.getLeftButton().setFocusableInTouchMode(true);
                            moduleContainerCallback.getLeftButton().requestFocus();
                            moduleContainerCallback.getLeftButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }, 5 * 1000);
            }
        }
    }


    /**
     * A "Y" in "T&CToggle" clears the agreement once; the flag is then removed so later visits
     * keep the user's choice.
     */
    private void updateToggleState() {
        String toggleData = moduleContainerCallback.getData("T&CToggle");

        if (!AppUtils.isNullOrEmpty(toggleData) && "Y".equalsIgnoreCase(toggleData)) {
            agreementToggle.setState(false);
            moduleContainerCallback.removeData("T&CToggle");
        }
    }

    /**
     * Wraps the widget's key/value list with the stored terms data and a message text into a
     * TnCModel, then hands it on for the terms request.
     */
    @Override
    public void onDataFetched(List<KeyValuePair> dataList) {
        TnCModel tnCModel = new TnCModel(dataList, termDataArray, RoomDataBaseUtil.Companion.getMessageText("11042"), false, null);
        handleTermsAndCondRequest(tnCModel);
    }

    /**
     * Only a response with file data replaces the stored HTML and sets the toggle's spoken
     * description. Otherwise termDataArray keeps its earlier value, which is null if no terms have
     * loaded yet.
     */
    private void initDataForHTML(TermsConditionResponse termsconditionResponse) {

        if (termsconditionResponse != null && termsconditionResponse.getFileData() != null) {

            termsAndConditionHTMLData = termsconditionResponse.getFileData();

            Spanned headerSpan = Html.fromHtml(AppUtils.getMessage(getContext(), "10986"));
            SpannableStringBuilder textToUse = new SpannableStringBuilder(headerSpan);

            agreementToggle.setContentDescription(textToUse.toString().trim() + ". ");

            termDataArray = new HashMap<>();
            termDataArray.put("a-HTML", termsAndConditionHTMLData);
        }

        if (termsConditionWidget != null)
            termsConditionWidget.initData(termDataArray, MultiLoadFndsCart.this);
    }

    /**
     * Builds the promo input bar. Go or Done with non-empty text hides the keyboard and the bar,
     * then looks the code up. With empty text the action is still consumed and nothing is sent.
     */
    private void setupPromoCode() {

        final View view = LayoutInflater.from(activity).inflate(R.layout.accessory_view, null);
        final EditText searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        searchEditText.setHint(AppUtils.getMessage(getContext(), "11116"));

        ImageButton backButtonView = (ImageButton) view.findViewById(R.id.imgBackBtn);
        backButtonView.setContentDescription(AppUtils.getMessage(getContext(), "10724"));
        backButtonView.setOnClickListener(v -> hideSearchView());

        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_GO == actionId ||
                    EditorInfo.IME_ACTION_DONE == actionId) {
                if (!AppUtils.isNullOrEmpty(searchEditText.getText().toString())) {

                    hideDialogKeyboard(searchEditText);
                    hideSearchView();
                    fetchPromoOrCashBackDetails(searchEditText.getText().toString());
                }
                return true;
            }
            return false;
        });

        // The bar opens from the btnSearchh view and also from btnEnterPromo's click handler, with
        // focus placed in the text field.
        promoCodeKeyBoard = new InputAccessoryViewHandler(activity)
                .with(this)
                .accessoryView(view)
                .trigger(contentView.findViewById(R.id.btnSearchh))
                .focus(searchEditText)
                .handle();
    }

    private void hideSearchView() {
        if (promoCodeKeyBoard != null)
            promoCodeKeyBoard.hide();
    }

    private void showPromoCashBackDialog() {

        promoCashBackDialog = new GenericInfoDialog(activity, PROMO_CASHBACK_DIALOG, this);
        ((BaseActivity) activity).showBlurredDialog(promoCashBackDialog);
        promoCashBackDialog.setClickCallBack(promoCashBackDialogClick);
    }

    /**
     * Acts only while the applied-promo button is shown: it swaps the buttons back, removes the
     * stored code and clears the shared promo/cashback result.
     */
    private void clearPromoCode() {
        if (btnAddedPromo.isShown()) {
            btnEnterPromo.setVisibility(View.VISIBLE);
            btnAddedPromo.setVisibility(View.GONE);

            moduleContainerCallback.removeData(PROMO_CODE);
            moduleContainerCallback.addSharedDataObj(PROMO_CASHBACK_RESPONSE, null);
        }
    }

    /**
     * Empties the shared cart entries and resets the total label to "0.00" in the card's currency.
     */
    private void clearData() {
        moduleContainerCallback.addSharedDataObj("cartDetails", null);
        totalAmt.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), "0.00");

        moduleContainerCallback.addSharedDataObj("cartsList", null);
    }

    /**
     * Sends the current items with the quote id. On success with a non-empty list it clears the
     * list, stops the timer, resets shared data and the agreement, and returns to the previous
     * step. If the list is already empty, success only hides the progress dialog.
     */
    private void deleteCart() {
        Call<ServerResponse> task = AppManager.getServiceManager().getService(CardLoadService.class).deleteCurrencyCart(currentCard.getCardReferenceNo(), qouteId, getMapForRequest());

        showProgressDialog();
        task.enqueue(new RetrofitCallback<ServerResponse>(activity) {
            @Override
            protected void onSuccess(ServerResponse response) {
                hideProgressDialog();

                if (walletsToBuy != null && !walletsToBuy.isEmpty()) {

                    walletsToBuy.clear();
                    walletCartAdapter.updateDataSet(walletsToBuy);
                    moduleContainerCallback.addSharedDataObj("cartsList", walletsToBuy);

                    dismissTimerWgt();
                    clearData();
                    agreementToggle.setState(false);

                    moduleContainerCallback.goPrev();

                }
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {

                super.onError(responseCodes);

                hideProgressDialog();
            }
        });
    }

    /**
     * The countdown is stopped before the snackbar is dismissed; without a snackbar nothing
     * happens.
     */
    private void dismissTimerWgt() {

        if (MultiLoadFndsAmtInput.getSnackbar() != null) {
            ((TimerLabelWidget) ((BaseWidgetView) MultiLoadFndsAmtInput.getSnackbar().getView()
                    .findViewById(R.id.timerWidgetView)).getWidgetView()).stopCountDown();

            MultiLoadFndsAmtInput.getSnackbar().dismiss();
        }

    }
}

/*
 * A fragment step where the user picks a target currency purse under the current card, enters an
 * amount on either side, gets a conversion quote from the server and adds the entry to a currency
 * cart. Each time it becomes visible, setMenuVisibility reads the current card, selected wallet,
 * cart list and cart details from the module's shared data, then refills the purse selector and
 * resets the amount fields. Entering an amount or picking a purse sends a conversion request that
 * fills the exchange rate labels and the opposite amount. The add button appends a WalletCartItem
 * locally and then creates or updates the server cart, keyed by qouteId, and publishes the list
 * and the response back to shared data. The cart menu button's badge, image and message follow the
 * cart size, and a quote timer can end in a dialog that deletes the cart; cancel also deletes it.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.i2c.mcpcc.callbacks.TimeFinishListener;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.currencycart.utils.CurrencyCartUtil;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CartCurrencyDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CurrencyCart;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.Flags;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.BaseCardDao;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.CommonUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;
import com.nex3z.notificationbadge.NotificationBadge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * Implements TimeFinishListener so the quote timer created in manageSnackBar can call onTimeFinish
 * on this screen when the quote expires.
 */
public class MultiLoadFndsAmtInput extends MCPBaseFragment implements TimeFinishListener {

    /**
     * Shared-data key that onTimeFinish sets to "1" when the quote times out.
     */
    public static final String FORCEFUL_CONTROL_SHIFTED = "forcefulControlShifted";
    /**
     * Dialog id handed to GenericInfoDialog for the exchange rate timeout dialog.
     */
    public static final String EX_RATE_VC = "ExchRateTimeoutDialog";
    /**
     * Shared-data key read in onTimeFinish; when it holds "Y", the timeout dialog is not shown,
     * although the timeout flags are still written.
     */
    public static final String STOP_TIMER_DIALOG_TO_SHOW = "timerDialog";
    /**
     * Shared-data keys for the local WalletCartItem list and for the server CurrencyCart; both are
     * written after a successful cart call and read back in renderViewWithData.
     */
    public static final String CART_LIST_KEY = "cartsList";
    public static final String CART_DETAILS = "cartDetails";

    /**
     * Image names for the bottom-right cart button while the cart is empty or non-empty.
     */
    private static final String RYT_BTN_INACTIVE_IMG = "ic_cart_btn_white";
    private static final String RYT_BTN_ACTIVE_IMG = "ic_cart_btn";
    /**
     * Tags reported to onDataSelectorSelected(KeyValuePair, String); they tell which amount widget
     * produced the entered value.
     */
    private static final String FROM_AMOUNT_WGT_ID = "7";
    private static final String TO_AMOUNT_WGT_ID = "14";
    /**
     * View tags set on the two amount widgets in initialize; coversionRateRequest and
     * populateFields compare against them, ignoring case, to choose the conversion direction and
     * the currency sign.
     */
    private static final String TO_AMOUNT_TAG = "toAmount";
    private static final String FROM_AMOUNT_TAG = "fromAmount";
    /**
     * Class-level timer bar, so every instance of this fragment sees the same one; onTimeFinish
     * dismisses it and setMenuVisibility announces its timer text.
     */
    private static Snackbar snackbar;
    private CardDao currentCard;
    private CardDao selectedWallet;
    /**
     * Set when a new purse is picked; the next successful conversion moves focus back to the
     * selector once and clears it.
     */
    private boolean isNewCurrecySelected;
    private SelectorInputWidget walletSelector;
    private LabelWidget fromExchangeRate;
    private LabelWidget fromCurrencyDesc;
    private LabelWidget toExchangeRate;
    private ButtonWidget addCurrency;
    private NumberInputWidget fromAmount;
    private NumberInputWidget toAmount;
    private NestedScrollView scrollView;
    /**
     * Selector entries rebuilt from the current card's purses each time the screen becomes
     * visible.
     */
    private List<KeyValuePair> walletList;
    private NotificationBadge notificationBadge;
    /**
     * Forward and inverse rates from the last successful conversion; addItemToCart copies them
     * into each new cart item.
     */
    private String exchangeRate1;
    private String exchangeRate2;
    private List<WalletCartItem> cartsList;
    /**
     * Empty means no server cart exists yet, so updateCartList creates one; otherwise it is passed
     * to update and delete calls.
     */
    private String qouteId = "";
    private GenericInfoDialog exchangeRateTimeoutDialog;
    private ButtonWidget btnCancel;


    public static Snackbar getSnackbar() {
        return snackbar;
    }

    public static void setSnackbar(Snackbar snackbar) {
        MultiLoadFndsAmtInput.snackbar = snackbar;
    }

    /**
     * Cart button handler: hides the badge, or resets the menu badge to "0" in the floating menu
     * style, and then moves the module to its next step.
     */
    private final View.OnClickListener rytBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (notificationBadge != null) {
                notificationBadge.setVisibility(View.GONE);
            } else {
                controller().setMenuBtnBadge("Cart", "0");
            }
            moduleContainerCallback.goNext();
        }
    };

    /**
     * Add button handler: a currency already in the cart gets an error dialog and no request.
     * Otherwise the badge is refreshed at once with the current count, and updateCartList
     * refreshes it again after a successful add.
     */
    private final IWidgetTouchListener btnAddCurrencyTouchListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            if (isWalletAlreadyAdded()) {
                GenericErrorDialog appointmentDialog = new GenericErrorDialog(activity, CommonUtils.getMessage(getContext(), "11115"));
                appointmentDialog.setCancelable(false);
                if (appointmentDialog.getWindow() != null) {
                    // The dialog window gets a transparent background, so only the dialog's own
                    // layout is drawn.
                    appointmentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // The dialog is shown only while the hosting activity exists and is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    appointmentDialog.show();
                }
            } else {
                manageNotifcationBadge();
                updateCartList();
            }
        }
    };


    /**
     * Detects a duplicate by comparing each cart item's card currency code with the selector's
     * selected key, ignoring case. It returns false when the list is null or empty.
     */
    private boolean isWalletAlreadyAdded() {
        if (cartsList != null && !cartsList.isEmpty()) {
            for (WalletCartItem itemModel : cartsList) {
                if (itemModel.getCard().getCurrencyCode().equalsIgnoreCase(walletSelector.getSelectedKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps each purse to a selector entry, keeping the list order.
     */
    private List<KeyValuePair> getListToPopulateSelector(List<CardDao> purseList) {
        List<KeyValuePair> selectorList = new ArrayList<>();
        for (CardDao cardDao : purseList) {
            selectorList.add(convertCardDaoToKeyValuePair(cardDao));
        }
        return selectorList;
    }

    /**
     * Builds a selector entry whose custom data is a BaseCardDao carrying the flag, description,
     * code, balance and symbol. Null or empty fields become "", and an unknown flag becomes "".
     * The currency code must be non-null because it is upper-cased before the empty checks;
     * Locale.US keeps that conversion the same on every device locale.
     */
    private KeyValuePair convertCardDaoToKeyValuePair(CardDao purseCard) {
        KeyValuePair kvPair = new KeyValuePair();
        Flags flags = Flags.findByValue(purseCard.getCurrencyCode().toUpperCase(Locale.US));
        String currencyDesc = CommonUtils.isEmpty(purseCard.getCurrencyDesc()) ? "" : purseCard.getCurrencyDesc();
        String currencyCode = CommonUtils.isEmpty(purseCard.getCurrencyCode()) ? "" : purseCard.getCurrencyCode();
        String currencySign = CommonUtils.isEmpty(purseCard.getCurrencySymbol()) ? "" : purseCard.getCurrencySymbol();
        String amount = CommonUtils.isEmpty(purseCard.getAvailableBalance()) ? "" : purseCard.getAvailableBalance();
        BaseCardDao baseCardDao = new BaseCardDao(purseCard.getCurrencyCode(), flags != null ? flags.getValue() : "",
                currencyDesc, currencyCode, amount, currencySign, false);
        baseCardDao.setCardReferenceNo(purseCard.getCardReferenceNo());
        baseCardDao.setIsAvailablePurse(purseCard.isAvailablePurse());
        kvPair.setCustomData(baseCardDao);
        return kvPair;
    }

    /**
     * Syncs the cart menu button with cartsList. A non-empty list shows its count on the badge, or
     * on the menu badge when no badge view exists, and sets the active image, the listener and the
     * enabled state. The message suffix switches on the count: one item gives message "13057" +
     * "1" + "13091", and three give "13057" + "3" + "13092". An empty list sets the inactive
     * image, removes the listener and disables the button.
     */
    private void manageNotifcationBadge() {
        moduleContainerCallback.setMenuBtnListener("Cart", rytBtnListener);
        if (cartsList != null && !cartsList.isEmpty()) {
            if (notificationBadge != null) {
                notificationBadge.setNumber(cartsList.size());
                notificationBadge.setVisibility(View.VISIBLE);
            } else {
                controller().setMenuBtnBadge("Cart", String.valueOf(cartsList.size()));
            }
            controller().setBottomRightBtnImage(RYT_BTN_ACTIVE_IMG);
            moduleContainerCallback.setMenuBtnListener("Cart", rytBtnListener);
            moduleContainerCallback.setMenuBtnState("Cart", true);
            if (cartsList.size() == 1) {
                controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057")
                        + cartsList.size() + CommonUtils.getMessage(getContext(), "13091"));
            } else {
                controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057")
                        + cartsList.size() + CommonUtils.getMessage(getContext(), "13092"));
            }
        } else {
            controller().setBottomRightBtnImage(RYT_BTN_INACTIVE_IMG);
            moduleContainerCallback.setMenuBtnListener("Cart", null);
            moduleContainerCallback.setMenuBtnState("Cart", false);
            controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057") +
                    CommonUtils.getMessage(getContext(), "10895"));
        }
    }

    /**
     * Starts the quote timer only when the cart holds exactly one item after an add, which is the
     * first item of a cart, and the feature list contains the purse-load feature. Both timeouts
     * are given in minutes and converted to seconds, so a quote timeout of "15" becomes 900. A
     * missing value stays 0. Integer.parseInt throws on non-numeric text.
     */
    private void manageSnackBar() {
        if (cartsList.size() == 1 && !CommonUtils.isEmpty(SessionCache.getInstance().getEnabledFeatures())
                && SessionCache.getInstance().getEnabledFeatures().contains("m_LoadBlncPurse")) {
            PurseLoadFundsResponse loadFndsData = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
            int timeOutInSec = 0;
            if (loadFndsData != null && !CommonUtils.isEmpty(loadFndsData.getQuoteTimeoutInMins())) {
                timeOutInSec = (Integer.parseInt(loadFndsData.getQuoteTimeoutInMins()) * 60);
            }
            int sessionTimeout = 0;
            if (!CommonUtils.isEmpty(SessionCache.getInstance().getSessionTimeout())) {
                sessionTimeout = Integer.parseInt(SessionCache.getInstance().getSessionTimeout());
            }
            // The current bar is passed to createTimerView, and whatever it returns becomes the
            // shared bar.
            setSnackbar(createTimerView(R.layout.vc_timer_wiget_layout, this, "TimerWidgetContView", getSnackbar(),
                    timeOutInSec, (sessionTimeout * 60)));
        }
    }

    /**
     * Replaces the amount to pay on the last cart item with the server's converted load amount for
     * the selected wallet currency, looked up in the cart's purse map by currency code. The item
     * is removed and re-added, so it stays last. This needs a non-empty cartsList and a non-null
     * selectedWallet.
     */
    private void fetchAmountToPayFromDao() {
        WalletCartItem itemModel = cartsList.get(cartsList.size() - 1);
        CurrencyCart currencyDao = (CurrencyCart) moduleContainerCallback.getSharedObjData(CART_DETAILS);
        if (currencyDao != null) {
            Map<String, CartCurrencyDao> cartPurseList = currencyDao.getPurseLoaded();
            if (cartPurseList != null && !cartPurseList.isEmpty() && cartPurseList.containsKey(selectedWallet.getCurrencyCode())) {
                cartsList.remove(cartsList.size() - 1);
                itemModel.setAmounToPay(cartPurseList.get(selectedWallet.getCurrencyCode()).getConvertedLoadAmt());
                cartsList.add(itemModel);
            }
        }
    }

    /**
     * Enables the add button only when both amount fields parse to numbers above zero. Values "0"
     * and "12.5" disable it, and any text that does not parse, such as an empty field, disables it
     * through the catch.
     */
    private final TextWatcher amtInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            double toAmtVal;
            double fromAmtVal;
            try {
                toAmtVal = Double.parseDouble(fromAmount.getInputText());
                fromAmtVal = Double.parseDouble(toAmount.getInputText());
            } catch (NumberFormatException ex) {
                addCurrency.setEnable(false);
                return;
            }
            if (toAmtVal > 0 && fromAmtVal > 0) {
                addCurrency.setEnable(true);
            } else {
                addCurrency.setEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Binds the widgets from contentView, so it must run after onCreateView. The currency labels
     * get a message appended to their spoken description.
     */
    private void initialize() {
        fromExchangeRate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromExchangeRate)).getWidgetView();
        fromCurrencyDesc = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromCurrencyDesc)).getWidgetView();
        toExchangeRate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.toExchangeRate)).getWidgetView();
        addCurrency = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAddCurrency)).getWidgetView();
        walletSelector = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.walletSelector)).getWidgetView();
        LabelWidget fromCurr = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromCurrency)).getWidgetView();
        LabelWidget toCurr = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.ToCurrency)).getWidgetView();
        fromCurr.setContentDescription(fromCurr.getText() + CommonUtils.getMessage(activity, "12979"));
        toCurr.setContentDescription(toCurr.getText() + CommonUtils.getMessage(activity, "12979"));
        fromAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromAmount)).getWidgetView();
        toAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.toAmount)).getWidgetView();
        scrollView = contentView.findViewById(R.id.amtInputScrollView);
        // The cancel button lives under the base library's resource ids rather than this module's.
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        String touchTarget = "0,20,0,20";
        btnCancel.adjustTouchTarget(touchTarget);

        // These tags drive conversion direction; without them coversionRateRequest could not tell
        // which side holds the entered amount.
        toAmount.setTag(TO_AMOUNT_TAG);
        fromAmount.setTag(FROM_AMOUNT_TAG);

        walletList = new ArrayList<>();
        cartsList = new ArrayList<>();

        // In the floating button menu style there is no badge view, and count updates go through
        // controller().setMenuBtnBadge instead.
        if ("floating_button_menu".equals(CommonUtils.getAppConfig("menu_display_style"))) {
            notificationBadge = null;
        } else {
            notificationBadge = getRightBadgeNotification();
        }
        // The cart button starts disabled; manageNotifcationBadge enables it once items exist.
        moduleContainerCallback.setMenuBtnState("Cart", false);

        // The badge and its children are hidden from accessibility services.
        if (notificationBadge != null) {
            notificationBadge.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must come first, because setupListener and setAccessibilityData use the
        // widgets it binds.
        initialize();
        setupListener();
        setAccessibilityData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs.
        vc_id = MultiLoadFndsAmtInput.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in contentView for the lookups in initialize and setMenuVisibility.
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_amount_input, container, false);
        return contentView;
    }

    /**
     * Appends the new item before the request so the request parameters include it. With no
     * qouteId a cart is created; otherwise the existing quote is updated. On error or failure, the
     * appended item is removed so the local list matches the last server state.
     */
    private void updateCartList() {
        CardLoadService service = AppManager.getServiceManager().getService(CardLoadService.class);
        addItemToCart();
        Map<String, String> cartAddReqMap = CurrencyCartUtil.getCartRequestParams(cartsList);
        Call<ServerResponse<CurrencyCart>> apiCall;
        if (CommonUtils.isEmpty(qouteId)) {
            apiCall = service.createCurrencyCart(currentCard.getCardReferenceNo(), cartAddReqMap);
        } else {
            apiCall = service.updateCurrencyCart(currentCard.getCardReferenceNo(), qouteId, cartAddReqMap);
        }
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<CurrencyCart>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                cartsList.remove(cartsList.size() - 1);
                hideProgressDialog();
            }

            @Override
            protected void onFailure(ResponseCodes responseCode) {
                super.onFailure(responseCode);
                cartsList.remove(cartsList.size() - 1);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<CurrencyCart> result) {
                hideProgressDialog();
                CurrencyCart responsePayload = result.getResponsePayload();
                // Runs before the list is published; with exactly one item it starts the quote
                // timer.
                manageSnackBar();
                // The list is published before the amount adjustment below runs.
                moduleContainerCallback.addSharedDataObj(CART_LIST_KEY, cartsList);
                if (responsePayload != null) {
                    // Must run before fetchAmountToPayFromDao, which reads CART_DETAILS back from
                    // shared data.
                    addCartDataToModuleLevel(responsePayload);
                    fetchAmountToPayFromDao();
                }

                // Moves accessibility focus to the cart button, so screen-reader users land on the
                // updated cart count.
                if (getActivity() != null && controller().getRightMenuBtn() != null) {
                    controller().getRightMenuBtn().performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }
                manageNotifcationBadge();
                // Fields reset to "0", which also disables the add button until a new amount is
                // entered.
                clearAmtInputFields();
            }
        });
    }

    /**
     * Keeps the quote id for later update and delete calls and shares the full cart response with
     * the module.
     */
    private void addCartDataToModuleLevel(CurrencyCart responsePayload) {
        qouteId = responsePayload.getQuoteId();
        moduleContainerCallback.addSharedDataObj(CART_DETAILS, responsePayload);
    }

    /**
     * Deletes the server cart for the current quote. On success, error or failure the local list
     * is cleared and the cart module is reset, so the screen always ends with an empty cart
     * whatever the server answered.
     */
    private void deleteCart() {
        CardLoadService service = AppManager.getServiceManager().getService(CardLoadService.class);
        Map<String, String> cartAddReqMap = CurrencyCartUtil.getCartRequestParams(cartsList);
        Call<ServerResponse> apiCall;
        apiCall = service.deleteCurrencyCart(currentCard.getCardReferenceNo(), qouteId, cartAddReqMap);
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse>(activity) {

            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
                cartsList.clear();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            @Override
            protected void onSuccess(ServerResponse result) {
                hideProgressDialog();
                cartsList.clear();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            @Override
            public void showFailureError(ResponseCodes responseCode, ServerResponse result) {
                hideProgressDialog();
                cartsList.clear();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

        });
    }

    /**
     * Builds a cart item from the current rates, the raw text of both amount fields and the
     * selected purse. Its position is the index it is about to take: with two items already
     * present, the new item gets position 2. The list is created if it is still null.
     */
    private void addItemToCart() {
        WalletCartItem walletCartItem = new WalletCartItem();
        if (cartsList == null) {
            cartsList = new ArrayList<>();
        }
        walletCartItem.setPosition(cartsList.size());
        walletCartItem.setExchangeRate(exchangeRate1);
        walletCartItem.setExchangeRate2(exchangeRate2);
        walletCartItem.setAmounToPay(fromAmount.getInputText());
        walletCartItem.setAmountToGet(toAmount.getInputText());
        walletCartItem.setFromCurrencyCode(currentCard.getCurrencyCode());
        walletCartItem.setFromCurrencySymbol(currentCard.getCurrencySymbol());
        walletCartItem.setCard(selectedWallet);
        cartsList.add(walletCartItem);
    }

    /**
     * On becoming visible, the screen reloads shared state and redraws; on becoming hidden, it
     * only clears the cart badge.
     */
    @Override
    public void setMenuVisibility(final boolean isVisible) {
        super.setMenuVisibility(isVisible);
        if (isVisible) {
            LinearLayout cardBg = contentView.findViewById(R.id.cardBg);
            scrollView.scrollTo(0, 0);
            // renderViewWithData must run first, because it loads currentCard and selectedWallet,
            // which the precision, field reset and label steps read.
            renderViewWithData();
            updatePrecisions();
            clearAmtInputFields();
            fromCurrencyDesc.setText(currentCard.getCurrencyDesc() + "(" + currentCard.getCurrencyCode() + ")");
            fromCurrencyDesc.setLabelDescription(currentCard.getCurrencyDesc() + ", " +
                    CommonUtils.getCurrencyAccessibilityText(currentCard.getCurrencyCode()));
            CardVCUtil.populateCardViewWithScroll(currentCard, cardBg, R.layout.card_info_balance_view,
                    this, "CardInfoBalanceView", scrollView);
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            manageNotifcationBadge();

            // When shared data "exchangeRateHit" is "1", a one-unit rate is requested for the
            // current pair. Only the rate labels are refreshed; the amounts are neither filled nor
            // cleared.
            if (!CommonUtils.isEmpty(moduleContainerCallback.getData("exchangeRateHit")) &&
                    "1".equalsIgnoreCase(moduleContainerCallback.getData("exchangeRateHit"))) {
                coversionRateRequest(toAmount, "1", currentCard.getCurrencyCode(),
                        selectedWallet.getCurrencyCode(), false, false);
            }
            // Same message rule as manageNotifcationBadge: an empty cart, one item and several
            // items each get their own suffix.
            if (cartsList.isEmpty()) {
                controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057") +
                        CommonUtils.getMessage(getContext(), "10895"));
            } else if (cartsList.size() == 1) {
                controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057")
                        + cartsList.size() + CommonUtils.getMessage(getContext(), "13091"));
            } else {
                controller().setBottomRightBtnDynamicMsg(CommonUtils.getMessage(getContext(), "13057")
                        + cartsList.size() + CommonUtils.getMessage(getContext(), "13092"));
            }

            // Announces the timer text when a timer bar with a timer view is present.
            if (getSnackbar() != null && getSnackbar().getView().findViewById(R.id.timerWidgetView) != null) {
                getSnackbar().getView().announceForAccessibility
                        (((TimerLabelWidget) ((BaseWidgetView) snackbar.getView().findViewById(R.id.timerWidgetView)).getWidgetView()).getItemDescription());
            }

        } else {
            if (notificationBadge != null) {
                notificationBadge.setVisibility(View.GONE);
            } else {
                controller().setMenuBtnBadge("Cart", "0");
            }
        }
    }

    /**
     * Restores the state shared across the module's steps. qouteId becomes "" when no cart details
     * exist, and the cart list is created when none is shared. selectedWallet must be non-null,
     * because its symbol is read unconditionally below.
     */
    private void renderViewWithData() {
        CurrencyCart cartData = (CurrencyCart) moduleContainerCallback.getSharedObjData(CART_DETAILS);
        qouteId = (cartData == null ? "" : cartData.getQuoteId());
        cartsList = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData(CART_LIST_KEY);
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        selectedWallet = (CardDao) moduleContainerCallback.getSharedObjData("selectedWallet");
        if (selectedWallet != null) {
            walletSelector.onDataSelected(new KeyValuePair(selectedWallet.getCurrencyCode(),
                    selectedWallet.getCurrencyDesc() + "(" + selectedWallet.getCurrencyCode() + ")"));
        }
        convertToKeyValueForm();
        // Registers the rebuilt entries with the cache under "purses" as selector data.
        AppManager.getCacheManager().addSelectorDataSets("purses", walletList);
        toAmount.setCurrencySign(selectedWallet.getCurrencySymbol(), selectedWallet.getCurrencyCode());
        fromAmount.setCurrencySign(currentCard.getCurrencySymbol(), currentCard.getCurrencyCode());

        if (cartsList == null) {
            cartsList = new ArrayList<>();
        }

    }

    /**
     * Resets both amounts to "0" with their currency signs and disables the add button.
     */
    private void clearAmtInputFields() {
        fromAmount.setAmountWithCurrencySign(currentCard.getCurrencySymbol(), currentCard.getCurrencyCode(), "0");
        toAmount.setAmountWithCurrencySign(selectedWallet.getCurrencySymbol(), selectedWallet.getCurrencyCode(), "0");
        addCurrency.setEnable(false);
    }

    /**
     * Each field's decimal precision follows its own currency code.
     */
    private void updatePrecisions() {
        toAmount.setPrecision(CommonUtils.getCurrencyPrecision(selectedWallet.getCurrencyCode()));
        fromAmount.setPrecision(CommonUtils.getCurrencyPrecision(currentCard.getCurrencyCode()));
    }

    /**
     * Rebuilds walletList from the card's own purses, then from its available purses. It is
     * cleared first, so repeated visibility does not duplicate entries.
     */
    private void convertToKeyValueForm() {
        List<CardDao> parentPurses = currentCard.getPurseAccountList();
        if (walletList != null && !walletList.isEmpty()) {
            walletList.clear();
        }
        if (parentPurses != null && !parentPurses.isEmpty()) {
            walletList.addAll(getListToPopulateSelector(parentPurses));
        }
        List<CardDao> availablePurses = currentCard.getAvailablePurseAccountList();
        if (availablePurses != null && !availablePurses.isEmpty()) {
            walletList.addAll(getListToPopulateSelector(availablePurses));
        }
    }

    /**
     * Handles a confirmed amount entry. Entry in the source field fills toAmount, and entry in the
     * target field fills fromAmount. Zero, empty or non-numeric amounts send no request.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair keyval, String walletTag) {
        super.onDataSelectorSelected(keyval, walletTag);
        if (FROM_AMOUNT_WGT_ID.equals(walletTag) && isAmountValid(keyval)) {
            coversionRateRequest(toAmount, keyval.getValue(), currentCard.getCurrencyCode(),
                    selectedWallet.getCurrencyCode(), true, false);
        } else if (TO_AMOUNT_WGT_ID.equals(walletTag) && isAmountValid(keyval)) {
            coversionRateRequest(fromAmount, keyval.getValue(), currentCard.getCurrencyCode(),
                    selectedWallet.getCurrencyCode(), true, false);
        }
    }

    /**
     * Empty text becomes "0.00" and non-numeric text leaves the value at 0, so both give false;
     * "25" gives true.
     */
    private boolean isAmountValid(KeyValuePair keyValue) {
        String amount = keyValue.getValue();
        if (CommonUtils.isEmpty(amount)) {
            amount = "0.00";
        }
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException ex) {
        }
        return value > 0 ? true : false;
    }

    /**
     * The widget passed in is the one that receives the result, and its tag decides which of
     * convertCurrency's two amount arguments carries the value. shouldShowInAmtField writes the
     * returned amount into that widget, and shouldClearAmtField resets both fields first. On error
     * or incomplete data, both rate labels are hidden.
     */
    private void coversionRateRequest(final NumberInputWidget amountSelector, final String transferredAmount, String fromCurrCode, String toCurrCode, final boolean shouldShowInAmtField, final boolean shouldClearAmtField) {
        CardLoadService service = AppManager.getServiceManager().getService(CardLoadService.class);
        Call<ServerResponse<ConvertCurrencyResponse>> apiCall;

        if (TO_AMOUNT_TAG.equalsIgnoreCase(amountSelector.getTag().toString())) {
            apiCall = service.convertCurrency(fromCurrCode, toCurrCode, null, transferredAmount);
        } else {
            apiCall = service.convertCurrency(fromCurrCode, toCurrCode, transferredAmount, null);
        }
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<ConvertCurrencyResponse>>(activity) {

            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                if (shouldClearAmtField) {
                    clearAmtInputFields();
                }
                // INVISIBLE rather than GONE, so the labels keep their space and the layout does
                // not shift.
                fromExchangeRate.setVisibility(View.INVISIBLE);
                toExchangeRate.setVisibility(View.INVISIBLE);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<ConvertCurrencyResponse> result) {
                hideProgressDialog();
                ConvertCurrencyResponse responsePayload = result.getResponsePayload();
                if (shouldClearAmtField) {
                    clearAmtInputFields();
                }
                if (responsePayload == null || CommonUtils.isEmpty(responsePayload.getExchangeRate())
                        || CommonUtils.isEmpty(responsePayload.getInverseExchangeRate())) {
                    fromExchangeRate.setVisibility(View.INVISIBLE);
                    toExchangeRate.setVisibility(View.INVISIBLE);

                } else {
                    // Precisions are re-applied because a new purse may have just been selected.
                    updatePrecisions();
                    // Stored so the next addItemToCart records the rates the user saw.
                    exchangeRate1 = responsePayload.getExchangeRate();
                    exchangeRate2 = responsePayload.getInverseExchangeRate();
                    fromExchangeRate.setVisibility(View.VISIBLE);
                    toExchangeRate.setVisibility(View.VISIBLE);
                    populateFields(amountSelector, responsePayload, shouldShowInAmtField);
                }
                // After a purse change, focus and an accessibility focus event go back to the
                // selector, but only for the first conversion after the change.
                if (walletSelector != null) {
                    if (isNewCurrecySelected) {
                        walletSelector.setFocusable(true);
                        walletSelector.setFocusableInTouchMode(true);
                        walletSelector.requestFocus();
                        walletSelector.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        isNewCurrecySelected = false;
                    }
                }
            }
        });
    }

    /**
     * Sets the forward rate label (card to purse) and the inverse label (purse to card). When
     * asked, it writes the server's transfer amount into the target widget with the currency sign
     * chosen by that widget's tag.
     */
    private void populateFields(NumberInputWidget amountSelector, ConvertCurrencyResponse responseData, boolean shouldShowInAmtField) {
        fromExchangeRate.setExchangeRateText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(),
                responseData.getExchangeRate(), selectedWallet.getCurrencyCode(), selectedWallet.getCurrencySymbol(), "ic_ex_rate_arrow");
        toExchangeRate.setExchangeRateText(selectedWallet.getCurrencyCode(), selectedWallet.getCurrencySymbol(),
                responseData.getInverseExchangeRate(), currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), "ic_ex_rate_arrow");
        if (shouldShowInAmtField) {
            if (TO_AMOUNT_TAG.equalsIgnoreCase(amountSelector.getTag().toString())) {
                amountSelector.setAmountWithCurrencySign(selectedWallet.getCurrencySymbol(), selectedWallet.getCurrencyCode(),
                        responseData.getTransferAmount());
            } else {
                amountSelector.setAmountWithCurrencySign(currentCard.getCurrencySymbol(), currentCard.getCurrencyCode(),
                        responseData.getTransferAmount());
            }
        }
    }

    /**
     * Handles a purse selection. The matching purse, or null when none matches, is stored locally
     * and in shared data. A one-unit rate request with cleared fields is sent only when a purse is
     * found.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair keyval, SelectorInputWidget wgt) {
        super.onDataSelectorSelected(keyval, wgt);

        if (keyval != null) {
            CardDao selectedCardDao;

            if (keyval.getCustomData() instanceof BaseCardDao) {
                BaseCardDao keyValueDataToCardList = (BaseCardDao) keyval.getCustomData();
                selectedCardDao = getPurseFromParentPurseList(currentCard, keyValueDataToCardList.getCurrencyCode());
                selectedWallet = selectedCardDao;
                moduleContainerCallback.addSharedDataObj("selectedWallet", selectedCardDao);
                isNewCurrecySelected = true;

                if (selectedCardDao != null) {
                    coversionRateRequest(fromAmount, "1", currentCard.getCurrencyCode(),
                            keyValueDataToCardList.getCurrencyCode(), false, true);
                }
            }
        }
    }

    /**
     * Returns the first purse whose currency code matches, ignoring case, searching the card's own
     * purses before its available purses, or null when nothing matches. currencyCode must be
     * non-null.
     */
    private CardDao getPurseFromParentPurseList(CardDao currentCardDao, String currencyCode) {
        List<CardDao> list = currentCardDao.getPurseAccountList();
        if (list != null) {
            for (CardDao cardDao : list) {
                if (currencyCode.equalsIgnoreCase(cardDao.getCurrencyCode())) {
                    return cardDao;
                }
            }
        }
        List<CardDao> uList = currentCardDao.getAvailablePurseAccountList();
        if (uList != null) {
            for (CardDao cardDao : uList) {
                if (currencyCode.equalsIgnoreCase(cardDao.getCurrencyCode())) {
                    return cardDao;
                }
            }
        }
        return null;
    }

    /**
     * Clears the badge and the cart utility's state before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        if (notificationBadge != null) {
            notificationBadge.setVisibility(View.GONE);
        } else {
            controller().setMenuBtnBadge("Cart", "0");
        }
        CurrencyCartUtil.clearCartState();
        super.onDestroyView();
    }

    /**
     * The cart button listener stays cleared until manageNotifcationBadge finds items. Both amount
     * fields share one watcher, so editing either one re-checks both.
     */
    private void setupListener() {
        addCurrency.setTouchListener(btnAddCurrencyTouchListener);
        moduleContainerCallback.setMenuBtnListener("Cart", null);
        toAmount.getEdInputField().addTextChangedListener(amtInputWatcher);
        fromAmount.getEdInputField().addTextChangedListener(amtInputWatcher);
        btnCancel.setOnClickListener(view -> onLeftButtonClicked());
    }

    /**
     * Spoken labels for the two amount fields, each built from two joined messages.
     */
    private void setAccessibilityData() {
        fromAmount.setLabelAccessibility(CommonUtils.getMessage(activity, "10163") + " " + CommonUtils.getMessage(activity, "10504"));
        toAmount.setLabelAccessibility(CommonUtils.getMessage(activity, "11720") + " " + CommonUtils.getMessage(activity, "10504"));
    }

    /**
     * Cancel always deletes the server cart and returns true.
     */
    @Override
    public boolean onLeftButtonClicked(){
        deleteCart();
        return true;
    }

    /**
     * When the quote expires, the timer bar is dismissed, which requires it to be non-null. The
     * module flags are set, and the timeout dialog is shown unless the stop key is "Y" or the
     * activity is finishing.
     */
    @Override
    public void onTimeFinish() {
        getSnackbar().dismiss();
        exchangeRateTimeoutDialog = new GenericInfoDialog(activity, EX_RATE_VC, this);
        exchangeRateTimeoutDialog.setClickCallBack(exchangeRateBtnClick);
        moduleContainerCallback.addData("T&CToggle", "Y");
        moduleContainerCallback.addData("savedCartToggle", "Y");
        //Forceful display share data
        moduleContainerCallback.addData(FORCEFUL_CONTROL_SHIFTED, "1");
        moduleContainerCallback.addData("fundingOptReset", "Y");
        if (!"Y".equalsIgnoreCase(moduleContainerCallback.getData(STOP_TIMER_DIALOG_TO_SHOW))) {
            if (activity != null && !activity.isFinishing()) {
                ((BaseActivity) activity).showBlurredDialog(exchangeRateTimeoutDialog);
            }
        }
    }

    /**
     * Timeout dialog buttons: a null id is ignored, and only id "5" deletes the cart and closes
     * the dialog.
     */
    private final DialogCallback exchangeRateBtnClick = new DialogCallback() {
        @Override
        public void onButtonClick(String btnId, String dialogId) {
            if (btnId == null) {
                return;
            }
            if ("5".equals(btnId)) {
                deleteCart();
                exchangeRateTimeoutDialog.dismiss();
            }
        }

        @Override
        public void onTextChange(String s) {

        }
    };

}

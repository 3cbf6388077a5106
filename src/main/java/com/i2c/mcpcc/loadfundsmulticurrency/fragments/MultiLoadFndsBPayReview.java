/*
 * Shows the review step of a multi-currency funds load and submits it. Each time the page becomes
 * visible it reads shared objects from the module container: the cart list, cart details, funding
 * method, current card, promo/cashback response and load-funds settings. It uses them to fill the
 * amount labels, the wallet list, the promo or cashback section and the disclaimer. Confirm sends
 * a purse load request for the cart's quote. On success the payload is stored and the flow moves
 * on; on error an exchange-rate timeout dialog can appear, and its button deletes the cart and
 * resets the module.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.currencycart.utils.CurrencyCartUtil;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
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
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class MultiLoadFndsBPayReview extends MCPBaseFragment {
    private LabelWidget lblCashBackCredit;
    private LabelWidget valCashbackCreditReward;
    private SeparatorWidget sprtrCashBackCreditReward;
    private RecyclerView walletView;
    private ReviewWalletAdapter adapter;
    private List<WalletCartItem> walletList;
    private ButtonWidget btnConfirm;
    private ButtonWidget btnCancel;
    private ButtonWidget btnLearnMore;
    private LabelWidget fundingAmountVal;
    private LabelWidget promoCodeLbl;
    private LabelWidget promotionCodeAmt;
    private LabelWidget promotionCodeVal;
    private SeparatorWidget sprtrPromotionCode;
    private LabelWidget totalAmount;
    private InfoWgt bpayDisclamier;
    /**
     * Set in populateLabels; both the load request and the cart deletion read its reference
     * number, so it must be present before either runs.
     */
    private CardDao currentCard;
    /**
     * These four values are filled by populateLabels and sent unchanged in executePurseLoadFunds.
     */
    private String quoteId;
    private String totalLoadAmount;
    private String totalQuoteAmount;
    private String methodId;
    /**
     * A new dialog is built on each timeout; the button callback dismisses whichever one was built
     * last.
     */
    private GenericInfoDialog exchangeRateTimeoutDialog;
    private ContainerWidget cashbackContainer;
    private ImageWidget cashbackCurrencyFlag;
    private LabelWidget cashbackCurrencyTitle;
    private LabelWidget cashbackCurrencyCode;
    private LabelWidget cashbackExchangeRate;
    private LabelWidget cashbackAmt;

    /**
     * Fragment Lifecycle
     * =================================================
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize looks up every widget inside this contentView, so it must be inflated first.
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_bpay_review, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initialize must run before setupListener, because the listeners attach to the buttons it
        // looks up.
        initialize();
        setupListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs; updateParentNavigation passes it later.
        vc_id = MultiLoadFndsBPayReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // All refresh work runs on every visit, so values that earlier steps changed in shared
        // data are picked up again.
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            // Runs first because it sets currentCard and totalLoadAmount, and
            // managePromoOrCashbackResponse reads both.
            populateLabels();
            // walletList must be set before managePromoOrCashbackResponse, because
            // getPromoOrCashBackCard loops over it.
            walletList = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData("cartsList");
            // The adapter and layout manager are created once; later visits only swap the
            // adapter's data.
            if (adapter == null) {
                adapter = new ReviewWalletAdapter(activity, walletList);
                walletView.setLayoutManager(new LinearLayoutManager(activity));
                walletView.setHasFixedSize(true);
                walletView.setAdapter(adapter);
            } else {
                adapter.updateDataSet(walletList);
            }
            // Runs after populateLabels so that a promo deduction can overwrite the total label
            // that populateLabels just set.
            managePromoOrCashbackResponse();
            handleDisclaimerView();
        }
    }

    /**
     * Private methods
     * ---------------------------------------------------------------------------------------------
     */

    private void initialize() {
        // Each layout id points at a BaseWidgetView wrapper, and getWidgetView returns the widget
        // inside it.
        btnConfirm = ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnConfirm)).getWidgetView());
        // This button's id comes from the base library's R class, not from the app's R.
        btnCancel = ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView());
        btnLearnMore = ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnLearnMore)).getWidgetView());
        walletView = (RecyclerView) contentView.findViewById(R.id.walletReviewRecycler);
        fundingAmountVal = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valFundingAmount)).getWidgetView());
        promotionCodeAmt = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valPromotionCodeAmt)).getWidgetView());
        promotionCodeVal = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valPromotionCode)).getWidgetView());
        promoCodeLbl = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblPromotionCode)).getWidgetView());
        sprtrPromotionCode = ((SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.sprtrPromotionCode)).getWidgetView());
        totalAmount = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valTotalAmount)).getWidgetView());
        bpayDisclamier = ((InfoWgt) ((BaseWidgetView) contentView.findViewById(R.id.bPayDisclaimer)).getWidgetView());

        lblCashBackCredit = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblCashBackCredit)).getWidgetView());
        valCashbackCreditReward = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.valCashbackCreditReward)).getWidgetView());
        sprtrCashBackCreditReward = ((SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.sprtrCashBackCreditReward)).getWidgetView());

        cashbackContainer = ((ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.cashbackContainer)).getWidgetView());
        cashbackCurrencyFlag = ((ImageWidget) ((BaseWidgetView) contentView.findViewById(R.id.flagImg)).getWidgetView());
        cashbackAmt = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.amtLblCB)).getWidgetView());
        cashbackExchangeRate = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.exchangeRateLblCB)).getWidgetView());
        cashbackCurrencyTitle = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.currencyTitle)).getWidgetView());
        cashbackCurrencyCode = ((LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.currencyCode)).getWidgetView());
    }

    private void setupListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the timerDialog flag before the request; onError removes it before it shows
                // the timeout dialog.
                moduleContainerCallback.addData("timerDialog", "Y");
                executePurseLoadFunds();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });
        btnLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBPayHTML();
            }
        });
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The header back button goes the same way as Cancel and reports the click as handled.
        handleBackNavigation();
        return true;
    }

    private void showTimeFinishDialog() {
        exchangeRateTimeoutDialog = new GenericInfoDialog(activity, "ExchRateTimeoutDialog", this);
        exchangeRateTimeoutDialog.setClickCallBack(exchangeRateBtnClick);
        // Skips showing the dialog when the activity is gone or finishing.
        if (activity != null && !activity.isFinishing())
            ((BaseActivity) activity).showBlurredDialog(exchangeRateTimeoutDialog);
    }

    private final DialogCallback exchangeRateBtnClick = new DialogCallback() {
        @Override
        public void onButtonClick(String id, String data) {
            if (id == null) return;
            // Only button id "5" acts. The cart deletion is asynchronous, so the dialog closes
            // before the server replies.
            if ("5".equals(id)) {
                deleteCart();
                exchangeRateTimeoutDialog.dismiss();
            }
        }

        @Override
        public void onTextChange(String id) {
        }
    };

    /**
     * Opens the file-viewer module with HTML and a title taken from message keys. It does this
     * only when the created fragment is a ModuleContainer; otherwise nothing opens.
     */
    private void openBPayHTML() {
        DashboardMenuItem menuItem = new DashboardMenuItem();
        menuItem.setWebViewTaskId("m_FileViewer");
        menuItem.setUrlTarget("B");

        BaseFragment baseFragment = AppUtils.createFragmentFor(getContext(), menuItem);
        if (baseFragment instanceof ModuleContainer) {
            ((ModuleContainer) baseFragment).addData("HTML", AppUtils.getMessage(getContext(), "11495"));
            ((ModuleContainer) baseFragment).addData("TITLE", AppUtils.getMessage(getContext(), "11497"));
            addFragmentOnTopWithFadeAnimation(baseFragment);
        }
    }

    /**
     * If cartDetails or fundingMethodDesc is missing, the matching fields keep their values from
     * an earlier visit. currentCard is used without a null check, so it must be in shared data.
     */
    private void populateLabels() {
        CurrencyCart cart = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");
        if (cart != null) {
            quoteId = cart.getQuoteId();
            totalLoadAmount = cart.getTotalLoadAmount();
            totalQuoteAmount = cart.getTotalQuoteAmount();
        }
        PaymentType method = (PaymentType) moduleContainerCallback.getSharedObjData("fundingMethodDesc");
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        // getting payment method id from object
        if (method != null) {
            methodId = method.getId();
        }

        //Set Loading Amount in Funding Amount Field
        fundingAmountVal.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), totalLoadAmount);

        //Set Loading Amount in Total Amount Field
        totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), totalLoadAmount);

    }

    private void handleDisclaimerView() {
        PurseLoadFundsResponse loadFundsResponse = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
        // The disclaimer is hidden only when the flag is "N", in any case; a missing response or
        // any other value shows it.
        if (loadFundsResponse != null && !AppUtils.isNullOrEmpty(loadFundsResponse.getShwLoadFndDisclmrMsg()) && "N".equalsIgnoreCase(loadFundsResponse.getShwLoadFndDisclmrMsg())) {
            bpayDisclamier.setVisibility(View.GONE);
        } else {
            bpayDisclamier.setVisibility(View.VISIBLE);
        }
    }

    private void handleBackNavigation() {
        // A skipFundingMethodScreen value of "1" means the funding-method page was skipped on the
        // way in, so back returns to the cart.
        if ("1".equalsIgnoreCase(moduleContainerCallback.getData("skipFundingMethodScreen"))) {
            moduleContainerCallback.jumpTo(MultiLoadFndsCart.class.getSimpleName());
        } else {
            moduleContainerCallback.jumpTo(MultiLoadFndsFundingMethod.class.getSimpleName());
        }
    }

    private void managePromoOrCashbackResponse() {
        PromoCashBackResponse response = (PromoCashBackResponse) moduleContainerCallback.getSharedObjData("promoCashbackResponse");
        PurseLoadFundsResponse loadFundsResponse = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
        // Nothing here runs unless the app property is "Y" and both responses exist; otherwise the
        // promo and cashback views keep their layout state.
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2("enable_promo_cashback_loadfnds")) && response != null && loadFundsResponse != null) {
            // Cashback is checked first, so when both qualify only cashback shows and the promo
            // section is hidden. When neither qualifies, no view changes.
            if ("Y".equalsIgnoreCase(loadFundsResponse.getUseAdvCpnQualifction()) && !AppUtils.isNullOrEmpty(response.getCashBackCurrency()) && !AppUtils.isNullOrEmpty(response.getCashBackAmount())) {
                //Show cashback amount and enables its components
                manageCashBackViewsVisibility(View.VISIBLE);
                managePromoSection(false, null);
                WalletCartItem item = getPromoOrCashBackCard(response.getCashBackCurrency());
                // Cart items are matched by card currency code; with no match the cashback fields
                // keep their earlier text.
                if (item != null) {
                    cashbackCurrencyCode.setText("(" + item.getCard().getCurrencyCode() + ")");
                    cashbackAmt.setAmountText(item.getFromCurrencyCode(), item.getFromCurrencySymbol(), response.getCashBackAmount());
                    cashbackCurrencyFlag.setImage(AppUtils.getLargeCountryFlag(item.getCard().getCurrencyCode().toLowerCase(Locale.US), getContext()));
                    cashbackCurrencyTitle.setText(item.getCard().getCurrencyDesc());
                    cashbackExchangeRate.setExchangeRateText(item.getFromCurrencyCode(), item.getFromCurrencySymbol(), item.getExchangeRate(), item.getCard().getCurrencyCode(), item.getCard().getCurrencySymbol(), "ic_ex_rate_arrow");
                }
            } else if ("Y".equalsIgnoreCase(loadFundsResponse.getAllowPromoCode()) && !AppUtils.isNullOrEmpty(response.getPromoCurrency()) && !AppUtils.isNullOrEmpty(response.getPromoAmount())) {
                //Hide cashback amount and disable its components
                manageCashBackViewsVisibility(View.GONE);
                managePromoSection(true, response);
                if (!AppUtils.isNullOrEmpty(totalLoadAmount) && !AppUtils.isNullOrEmpty(response.getPromoCurrency())) {
                    // Example: totalLoadAmount "100.00" and promo amount "10" give 90.0, and
                    // String.valueOf turns that into "90.0" for the total label.
                    double originalAmount = Double.parseDouble(totalLoadAmount) - Double.parseDouble(response.getPromoAmount());
                    totalAmount.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), String.valueOf(originalAmount));
                }
            }
        }
    }

    /**
     * Shows or hides the cashback container and its credit label, value and separator together.
     */
    private void manageCashBackViewsVisibility(int visibility) {
        cashbackContainer.setVisibility(visibility);
        lblCashBackCredit.setVisibility(visibility);
        valCashbackCreditReward.setVisibility(visibility);
        sprtrCashBackCreditReward.setVisibility(visibility);
    }

    /**
     * When isPromoResponse is true, response must be non-null. With no cart item in the promo
     * currency, the promo amount label keeps what it showed before. A missing promo code shows as "".
     */
    private void managePromoSection(boolean isPromoResponse, PromoCashBackResponse response) {
        if (isPromoResponse) {
            promoCodeLbl.setVisibility(View.VISIBLE);
            promotionCodeAmt.setVisibility(View.VISIBLE);
            promotionCodeVal.setVisibility(View.VISIBLE);
            sprtrPromotionCode.setVisibility(View.VISIBLE);
            // A missing or empty promoCode in shared data shows as an empty label.
            String promoCode = AppUtils.isNullOrEmpty(moduleContainerCallback.getData("promoCode")) ? "" : moduleContainerCallback.getData("promoCode");
            promotionCodeVal.setText(promoCode);
            WalletCartItem item = getPromoOrCashBackCard(response.getPromoCurrency());
            if (item != null) {
                // The leading "-" shows the promo as a deduction in the cart item's source
                // currency.
                promotionCodeAmt.setAmountText(item.getFromCurrencyCode(), item.getFromCurrencySymbol(), "-" + response.getPromoAmount());
            }
        } else {
            promoCodeLbl.setVisibility(View.GONE);
            promotionCodeAmt.setVisibility(View.GONE);
            promotionCodeVal.setVisibility(View.GONE);
            sprtrPromotionCode.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first cart item whose card currency matches, ignoring case, or null.
     * promoCurrency must be non-null, and callers check that it is not empty.
     */
    private WalletCartItem getPromoOrCashBackCard(String promoCurrency) {
        for (WalletCartItem item : walletList) {
            if (promoCurrency.equalsIgnoreCase(item.getCard().getCurrencyCode())) {
                return item;
            }
        }
        return null;
    }

    private void executePurseLoadFunds() {
        // Passes the card reference, quote id, total load amount, method id, total quote amount
        // and card currency by position; the other arguments are null.
        Call<ServerResponse<MultiLoadFndsSuccessDao>> call = AppManager.getServiceManager().getService(CardLoadService.class)
                .purseLoadFunds(currentCard.getCardReferenceNo(), quoteId,
                        null, null, null, null, null,
                        totalLoadAmount, methodId, null, totalQuoteAmount, currentCard.getCurrencyCode(), null, null);
        // The progress dialog opens before the request is queued, and both callbacks close it.
        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<MultiLoadFndsSuccessDao>>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                hideProgressDialog();
                // The timeout dialog appears only when the amount-input screen's snackbar exists
                // and is not showing; otherwise the error ends here and the timerDialog flag stays
                // set.
                if (MultiLoadFndsAmtInput.getSnackbar() == null || MultiLoadFndsAmtInput.getSnackbar().isShown())
                    return;
                moduleContainerCallback.removeData("timerDialog");
                showTimeFinishDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<MultiLoadFndsSuccessDao> response) {
                hideProgressDialog();
                // The payload is stored under "successDao" before goNext so the next step can read
                // it.
                moduleContainerCallback.addSharedDataObj("successDao", response.getResponsePayload());
                moduleContainerCallback.goNext();
            }
        });
    }

    private void deleteCart() {
        CardLoadService proxy = AppManager.getServiceManager().getService(CardLoadService.class);
        // Reads the cart fresh from shared data; a missing cartDetails sends "" as the quote id.
        List<WalletCartItem> cart = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData("cartsList");
        CurrencyCart cartResponse = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");
        Map<String, String> cartItems = CurrencyCartUtil.getCartRequestParams(cart);
        Call<ServerResponse> call = proxy.deleteCurrencyCart(currentCard.getCardReferenceNo(), cartResponse == null ? "" : cartResponse.getQuoteId(), cartItems);
        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                hideProgressDialog();
                // Error, failure and success all reset the cart module, so the flow restarts
                // whatever the server says.
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            @Override
            protected void onSuccess(ServerResponse response) {
                hideProgressDialog();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }

            @Override
            public void showFailureError(ResponseCodes errorCode, ServerResponse errorResponse) {
                hideProgressDialog();
                CurrencyCartUtil.resetCartModule(moduleContainerCallback);
            }
        });
    }
}

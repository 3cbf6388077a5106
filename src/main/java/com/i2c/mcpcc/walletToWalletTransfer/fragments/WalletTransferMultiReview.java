/*
 * Review step of a multi-currency wallet transfer. Each time the page becomes visible,
 * setMenuVisibility reads the from/to wallet values and the conversion quote from the module
 * container. It then draws two currency panels and today's date, and keeps those values in fields.
 * Confirm runs walletTransferService, which builds the request from those fields and posts it. A
 * successful reply stores transId and starts refreshCardList. Navigation continues in
 * onRefreshSuccess, which hands transId to the container and moves to the next step. Cancel steps
 * back. The fields are filled only in setMenuVisibility, so the page must have been shown before
 * Confirm can build its request.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.network.api.WalletTransferService;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mcpcc.walletToWalletTransfer.Model.WalletTransferResponse;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.Flags;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.WidgetInflater;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

@SuppressWarnings("ALL")
public class WalletTransferMultiReview extends MCPBaseFragment {

    /**
     * Data for the "from" panel, keyed by the property names the panel layout binds to. The same
     * map is overwritten on every visibility.
     */
    private final Map<String, String> fromDataMap = new ConcurrentHashMap<>();
    /**
     * Same keys as fromDataMap, filled with the destination wallet's values.
     */
    private final Map<String, String> toDataMap = new ConcurrentHashMap<>();
    private ButtonWidget btnConfirm, btnCancel;
    private LabelWidget fromAccountType, toAccountType, fromCurrencyExchangeRate, toCurrencyExchangeRate, lblDate;
    private ImageWidget fromFlagImage, toFlagImage;
    private LinearLayout layoutFromTransfer, layoutToTransfer;
    private ConvertCurrencyResponse response;
    /**
     * These start null or empty and are filled in setMenuVisibility. walletTransferService calls
     * trim() on most of them, so they must be set before Confirm.
     */
    private String fromCard = null, fromWallet = null, fromAmount = null, fromConversion = null,
            fromCurrencySymbol = "";
    private String toWallet = null, toCard = null, toAmount = null, toConversion = "",
            toCurrencySymbol = null, cardReferenceNumber = null, transferDate = null, transId = "";

    public WalletTransferMultiReview() {
        //Do nothing
    }

    /**
     * Called once from initialize, after the buttons are found. Confirm submits the transfer, and
     * Cancel returns to the previous container page.
     */
    private void clickListener() {
        btnConfirm.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                walletTransferService();
            }
        });


        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                moduleContainerCallback.goPrev();
            }
        });

    }

    /**
     * Resolves a flag drawable from a currency code. The code is upper-cased with
     * LocaleConstants.LOCALE, so "usd" becomes "USD" before the Flags lookup. A non-empty enum
     * value is used as a drawable name and resolved through getIdentifier. The argument must not
     * be null, because toUpperCase is called on it first.
     */
    private void currencyFlag(String flagCurrency, ImageWidget imageWidget) {
        int resId = 0;
        if (Flags.findByValue(flagCurrency.toUpperCase(LocaleConstants.LOCALE)) != null && !AppUtils.isNullOrEmpty(Flags.valueOf(flagCurrency.toUpperCase(LocaleConstants.LOCALE)).getValue())) {
            String imageName = Flags.valueOf(flagCurrency.toUpperCase(LocaleConstants.LOCALE)).getValue();
            resId = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
        }
        // getIdentifier returns 0 when no drawable has that name. resId also stays 0 when Flags
        // has no usable entry, and in both cases the empty-flag image is shown.
        if (resId != 0) {
            imageWidget.setImage(getContext().getResources().getDrawable(resId));
        } else {
            imageWidget.setImage(R.drawable.ic_flag_empty);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.wallet_transfer_multiple_review, container, false);
        return contentView;
    }

    /**
     * Runs from onActivityCreated, when contentView exists. Each widget is unwrapped from its
     * BaseWidgetView container. The cancel button's id comes from the base library's R class, not
     * the app's.
     */
    private void initialize() {
        layoutFromTransfer = (LinearLayout) contentView.findViewById(R.id.fromTransferView);
        layoutToTransfer = (LinearLayout) contentView.findViewById(R.id.toTransferView);
        lblDate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.dateVal)).getWidgetView();
        BaseWidgetView btn_confirm = (BaseWidgetView) contentView.findViewById(R.id.btnConfirm);
        btnConfirm = (ButtonWidget) btn_confirm.getWidgetView();
        BaseWidgetView btn_cancel = (BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel);
        btnCancel = (ButtonWidget) btn_cancel.getWidgetView();
        clickListener();

    }

    /**
     * Before building the request, it stops and hides the countdown snackbar owned by
     * WalletTransferMulti and records snackbarVisibility as "N" in the container.
     */
    private void walletTransferService() {
        // Defaults to "N". The send_Trnsfr_Alert app property replaces it only when that property
        // is non-empty.
        String alertStatus = "N";
        if (WalletTransferMulti.getSnackbar() != null) {
            moduleContainerCallback.addData("snackbarVisibility", "N");
            ((TimerLabelWidget) ((BaseWidgetView) WalletTransferMulti.getSnackbar().getView().findViewById(R.id.timerWidgetView)).getWidgetView()).stopCountDown();
            WalletTransferMulti.getSnackbar().dismiss();
        }
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("send_Trnsfr_Alert"))) {
            alertStatus = Methods.getAppProperty2("send_Trnsfr_Alert");
        }
        // Each value is trimmed and sent as an empty string when blank. The exchange rate sent is
        // fromConversion. The currency symbols are looked up again through
        // Methods.getCurrencySymbol rather than taken from the stored symbol fields.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("loadFundsReqObj.quoteId", !AppUtils.isNullOrEmpty(response.getQuoteId().trim()) ? response.getQuoteId().trim() : "");
        params.put("loadFundsReqObj.fromCurrency", !AppUtils.isNullOrEmpty(fromWallet.trim()) ? fromWallet.trim() : "");
        params.put("loadFundsReqObj.toCurrency", !AppUtils.isNullOrEmpty(toWallet.trim()) ? toWallet.trim() : "");
        params.put("loadFundsReqObj.toAmount", !AppUtils.isNullOrEmpty(toAmount.trim()) ? toAmount.trim() : "");
        params.put("loadFundsReqObj.fromCurrSymbol", !AppUtils.isNullOrEmpty(Methods.getCurrencySymbol(fromWallet).trim()) ? Methods.getCurrencySymbol(fromWallet).trim() : "");
        params.put("loadFundsReqObj.toCurrSymbol", !AppUtils.isNullOrEmpty(Methods.getCurrencySymbol(toWallet.trim())) ? Methods.getCurrencySymbol(toWallet.trim()) : "");
        params.put("loadFundsReqObj.transferDate", !AppUtils.isNullOrEmpty(transferDate.trim()) ? transferDate.trim() : "");
        params.put("loadFundsReqObj.exchangeRate", !AppUtils.isNullOrEmpty(fromConversion.trim()) ? fromConversion.trim() : "");
        params.put("loadFundsReqObj.cardReferenceNo", !AppUtils.isNullOrEmpty(cardReferenceNumber.trim()) ? cardReferenceNumber.trim() : "");
        params.put("loadFundsReqObj.sendAlert", alertStatus);

        // The progress dialog is shown once the call is built, and it is hidden in both onError
        // and onSuccess.
        Call<ServerResponse<WalletTransferResponse>> apiCall = ServiceLocator.getServiceManager().getService(WalletTransferService.class).walletTransfer(params);
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<WalletTransferResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<WalletTransferResponse> response) {
                hideProgressDialog();
                // Only a reply with a payload records transId and refreshes the card list.
                // Otherwise the dialog closes and the review page stays.
                if (response != null && response.getResponsePayload() != null) {
                    transId = response.getResponsePayload().getTransId();
                    refreshCardList();
                }
            }
        });
    }

    /**
     * Callback that finishes a confirmed transfer. It publishes transId under "transId", which the
     * success screen reads, then advances the container.
     */
    @Override
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> response) {
        super.onRefreshSuccess(response);
        moduleContainerCallback.addData("transId", transId);
        moduleContainerCallback.goNext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the view-controller id is already set during the
        // base class's creation.
        vc_id = WalletTransferMultiReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Used as the page-shown hook. All data loading and panel drawing runs each time isVisible is
     * true, so returning to this page rebuilds it from the current container data.
     */
    @Override
    public void setMenuVisibility(final boolean isVisible) {
        super.setMenuVisibility(isVisible);
        if (isVisible) {
            // Reads the snackbar timer's description aloud so screen-reader users hear the
            // remaining time when the page appears.
            if (WalletTransferMulti.getSnackbar() != null && WalletTransferMulti.getSnackbar().getView().findViewById(R.id.timerWidgetView) != null) {
                WalletTransferMulti.getSnackbar().getView().announceForAccessibility(((TimerLabelWidget) ((BaseWidgetView) WalletTransferMulti.getSnackbar().getView().findViewById(R.id.timerWidgetView)).getWidgetView()).getItemDescription());
            }
            // The quote object shared under "transferData". Only its quoteId is used, in
            // walletTransferService.
            response = (ConvertCurrencyResponse) moduleContainerCallback.getSharedObjData("transferData");
            fromCard = moduleContainerCallback.getData("walletFromCard");
            fromWallet = moduleContainerCallback.getData("walletFromCurrency");
            fromAmount = moduleContainerCallback.getData("walletFromAmount");
            fromConversion = moduleContainerCallback.getData("walletFromConversion");
            fromCurrencySymbol = moduleContainerCallback.getData("From_CurrencySymbol");
            toCard = moduleContainerCallback.getData("walletToCard");
            toWallet = moduleContainerCallback.getData("walletToCurrency");
            toAmount = moduleContainerCallback.getData("walletToAmount");
            toConversion = moduleContainerCallback.getData("walletToConversion");
            toCurrencySymbol = moduleContainerCallback.getData("To_CurrencySymbol");
            cardReferenceNumber = moduleContainerCallback.getData("cardReferenceNo");
            fromDataMap.put("multi_wallet_amount", fromAmount);
            fromDataMap.put("multi_wallet_currency", fromWallet);
            fromDataMap.put("card.fullMaskedCardNo", fromCard);
            fromDataMap.put("currency_symbol", fromCurrencySymbol);

            // Views are cleared before inflating, so repeated visibility does not stack duplicate
            // panels.
            layoutFromTransfer.removeAllViews();
            WidgetInflater.addPropertyWidget(layoutFromTransfer, R.layout.currency_convertor_multi_view, fromDataMap, WalletTransferMultiReview.this, "CurrencyExchAmountViewMulti");
            fromFlagImage = (ImageWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyFlag)).getWidgetView();
            currencyFlag(fromWallet, fromFlagImage);
            fromCurrencyExchangeRate = (LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyExchangeRate)).getWidgetView();
            // Shows the rate from the source currency to the target currency using fromConversion.
            // The "to" panel shows the reverse pair with toConversion.
            fromCurrencyExchangeRate.setExchangeRateText(fromWallet, null, fromConversion, toWallet, "$", "ic_ex_rate_arrow");
            fromAccountType = (LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.accountType)).getWidgetView();
            // Both panels use the same cache key. Each label applies its properties right after
            // its text is cached, so this must happen before the key is overwritten for the "to"
            // panel.
            CacheManager.getInstance().addWidgetData("walletTransferMulti.accountType", AppUtils.getMessage(activity, "11234"));
            fromAccountType.applyProperties();
            LabelWidget currencyCodeLabel = (LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyCode)).getWidgetView();
            // The currency code is read one character at a time, and the card-number label reads
            // only its last four digits.
            currencyCodeLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());
            currencyCodeLabel.reApplyProperties();
            LabelWidget currencyDigitsLabel = (LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.accountLastFourDigit)).getWidgetView();
            currencyDigitsLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.LAST_4.getValue());
            currencyDigitsLabel.reApplyProperties();

            toDataMap.put("multi_wallet_amount", toAmount);
            toDataMap.put("multi_wallet_currency", toWallet);
            toDataMap.put("card.fullMaskedCardNo", toCard);
            toDataMap.put("currency_symbol", toCurrencySymbol);

            layoutToTransfer.removeAllViews();
            WidgetInflater.addPropertyWidget(layoutToTransfer, R.layout.currency_convertor_multi_view, toDataMap, WalletTransferMultiReview.this, "CurrencyExchAmountViewMulti");
            toFlagImage = (ImageWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyFlag)).getWidgetView();
            currencyFlag(toWallet, toFlagImage);
            toCurrencyExchangeRate = (LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyExchangeRate)).getWidgetView();
            toCurrencyExchangeRate.setExchangeRateText(toWallet, null, toConversion, fromWallet, "$", "ic_ex_rate_arrow");
            toAccountType = (LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.accountType)).getWidgetView();
            // Overwrites the account-type text set for the "from" panel. The "from" label has
            // already applied it.
            CacheManager.getInstance().addWidgetData("walletTransferMulti.accountType", AppUtils.getMessage(activity, "11235"));
            toAccountType.applyProperties();
            LabelWidget toCurrencyCodeLabel = (LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyCode)).getWidgetView();
            toCurrencyCodeLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());
            toCurrencyCodeLabel.reApplyProperties();
            LabelWidget toCurrencyDigitsLabel = (LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.accountLastFourDigit)).getWidgetView();
            toCurrencyDigitsLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.LAST_4.getValue());
            toCurrencyDigitsLabel.reApplyProperties();

            // Formats the current day as an abbreviated month, a two-digit day and a four-digit
            // year. The same string is shown and sent as transferDate.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", LocaleConstants.LOCALE);
            Date date = new Date();
            transferDate = formatter.format(date);
            CacheManager.getInstance().addWidgetData("WltTrnsfrDate", transferDate);
            lblDate.applyProperties();

            // Runs only while touch exploration is on. The left toolbar button gets focus after
            // 4000 ms. The callback checks the container and button again because the page may
            // have changed by then.
            if (((AccessibilityManager) activity.getSystemService(
                    Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()) {

                // Move TalkBack focus to the left toolbar button once the screen has settled
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleContainerCallback != null && moduleContainerCallback.getLeftButton() != null) {
                            moduleContainerCallback.getLeftButton().setFocusable(true);
                            moduleContainerCallback.getLeftButton().setFocusableInTouchMode(true);
                            moduleContainerCallback.getLeftButton().requestFocus();
                            moduleContainerCallback.getLeftButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }, 4000);
            }
        }
    }
}

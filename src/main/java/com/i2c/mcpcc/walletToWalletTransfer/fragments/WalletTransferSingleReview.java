/*
 * Shows the review step of a single wallet-to-wallet currency transfer and submits it once the
 * user confirms. Each time the page becomes visible, setMenuVisibility reads the quote and the
 * source and destination wallet values that earlier steps put in the module container, rebuilds
 * the two amount widgets with flags and exchange rates, and stamps today's date. Confirm stops and
 * dismisses the countdown snackbar held by WalletTransferSingle, posts the transfer from those
 * stored values, and on success keeps the returned transaction id and refreshes the card list.
 * onRefreshSuccess then hands the id to the next step. The widgets setMenuVisibility fills are
 * looked up in initialize, which onActivityCreated runs, so that lookup must already have
 * happened.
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

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.network.api.WalletTransferService;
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

public class WalletTransferSingleReview extends MCPBaseFragment {

    private LinearLayout layoutFromTransfer;
    private LinearLayout layoutToTransfer;
    private ImageWidget fromFlagImage;
    private ImageWidget toFlagImage;
    private ButtonWidget btnConfirm;
    private ButtonWidget btnCancel;
    private LabelWidget fromCurrencyExchangeRate;
    private LabelWidget toCurrencyExchangeRate;
    private LabelWidget lblDate;
    /**
     * Feeds the source-side currency_convertor_view with the keys wallet_amount, wallet_currency
     * and currency_symbol. Each visible pass overwrites the entries, and ConcurrentHashMap throws
     * on a null value, so the stored amount, code and symbol must all be present.
     */
    private final Map<String, String> fromDataMap=new ConcurrentHashMap<>();
    private final Map<String, String> toDataMap=new ConcurrentHashMap<>();
    /**
     * Quote stored by the previous step under the shared key "transferData"; only its quote id
     * goes into the transfer request.
     */
    private ConvertCurrencyResponse response;
    private String fromWallet=null;
    private String fromAmount=null;
    private String fromConversion=null;
    private String fromCurrencySymbol=null;
    private String toWallet=null;
    private String toAmount=null;
    private String toConversion=null;
    private String toCurrencySymbol=null;
    /**
     * transferDate is set on each visible pass and is both shown on screen and sent in the
     * request, so the two always match.
     */
    private String cardReferenceNumber = null, transferDate = null;
    /**
     * Empty until a successful transfer response fills it; onRefreshSuccess passes it on to the
     * next step.
     */
    private String transId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = WalletTransferSingleReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in contentView, which initialize searches for every widget.
        return contentView = inflater.inflate(R.layout.wallet_transfer_single_review, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The whole review is rebuilt on each visible pass, so values changed in the previous step
        // show up here.
        if (menuVisible) {
            // If the previous step's countdown snackbar still has its timer view, its current
            // description is read out to accessibility services.
            if (WalletTransferSingle.getSnackbar() != null && WalletTransferSingle.getSnackbar().getView().findViewById(R.id.timerWidgetView) != null) {
                WalletTransferSingle.getSnackbar().getView()
                        .announceForAccessibility(((TimerLabelWidget) ((BaseWidgetView) WalletTransferSingle.getSnackbar()
                        .getView().findViewById(R.id.timerWidgetView)).getWidgetView()).getItemDescription());
            }
            response = (ConvertCurrencyResponse) moduleContainerCallback.getSharedObjData("transferData");
            fromWallet = moduleContainerCallback.getData("walletFromCurrency");
            fromAmount = moduleContainerCallback.getData("walletFromAmount");
            fromConversion = moduleContainerCallback.getData("walletFromConversion");
            fromCurrencySymbol = moduleContainerCallback.getData("From_CurrencySymbol");
            toWallet = moduleContainerCallback.getData("walletToCurrency");
            toAmount = moduleContainerCallback.getData("walletToAmount");
            toConversion = moduleContainerCallback.getData("walletToConversion");
            toCurrencySymbol = moduleContainerCallback.getData("To_CurrencySymbol");
            cardReferenceNumber = moduleContainerCallback.getData("cardReferenceNo");
            fromDataMap.put("wallet_amount",fromAmount);
            fromDataMap.put("wallet_currency",fromWallet);
            fromDataMap.put("currency_symbol",fromCurrencySymbol);
            // Clearing first stops repeated visible passes from stacking duplicate amount widgets.
            layoutFromTransfer.removeAllViews();
            WidgetInflater.addPropertyWidget(layoutFromTransfer, R.layout.currency_convertor_view, fromDataMap,
                    this, "CurrencyExchAmountViewSngl");
            // Both sides inflate the same layout with the same ids, so the flag, rate and code
            // widgets are searched inside this side's container only.
            fromFlagImage = (ImageWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyFlag)).getWidgetView();
            currencyFlag(fromWallet, fromFlagImage);
            fromCurrencyExchangeRate =(LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyExchangeRate)).getWidgetView();
            // Rate text runs from the source currency to the destination currency, and a missing
            // conversion shows as an empty string.
            fromCurrencyExchangeRate.setExchangeRateText(fromWallet, null, !AppUtils.isNullOrEmpty(fromConversion) ? fromConversion : "", toWallet, "$", "ic_ex_rate_arrow");
            LabelWidget fromCurrencyCodeLabel = ((LabelWidget) ((BaseWidgetView) layoutFromTransfer.findViewById(R.id.currencyCode)).getWidgetView());
            // Changes the code label's talk-back option to ALL_SEPARATE; reApplyProperties is
            // needed because the label was already built with its configured properties.
            fromCurrencyCodeLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());
            fromCurrencyCodeLabel.reApplyProperties();

            toDataMap.put("wallet_amount",toAmount);
            toDataMap.put("wallet_currency",toWallet);
            toDataMap.put("currency_symbol",toCurrencySymbol);
            layoutToTransfer.removeAllViews();
            WidgetInflater.addPropertyWidget(layoutToTransfer, R.layout.currency_convertor_view, toDataMap,
                    this, "CurrencyExchAmountViewSngl");
            toFlagImage = (ImageWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyFlag)).getWidgetView();
            currencyFlag(toWallet, toFlagImage);
            toCurrencyExchangeRate =(LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyExchangeRate)).getWidgetView();
            // Mirror of the source side: the rate runs from the destination back to the source,
            // using toConversion.
            toCurrencyExchangeRate.setExchangeRateText(toWallet, null, !AppUtils.isNullOrEmpty(toConversion) ? toConversion : "", fromWallet, "$", "ic_ex_rate_arrow");
            LabelWidget toCurrencyCodeLabel = ((LabelWidget) ((BaseWidgetView) layoutToTransfer.findViewById(R.id.currencyCode)).getWidgetView());
            toCurrencyCodeLabel.putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(), TalkBackStyle.ALL_SEPARATE.getValue());
            toCurrencyCodeLabel.reApplyProperties();
            // Pattern gives an abbreviated month, a two-digit day and a four-digit year, in the
            // app locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy",LocaleConstants.LOCALE);
            Date d = new Date();
            transferDate = sdf.format(d);
            // The date goes into the widget cache under "WltTrnsfrDate" before lblDate reapplies
            // its properties, so the label can pick up the new value.
            CacheManager.getInstance().addWidgetData("WltTrnsfrDate", transferDate);
            lblDate.applyProperties();
            // With TalkBack on, move accessibility focus to the left button once the screen has settled
            if(((AccessibilityManager)activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled()){
                // After 3500 ms the callback or its left button may no longer exist, which is why
                // both are checked before focus is forced.
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(moduleContainerCallback != null && moduleContainerCallback.getLeftButton()!=null){
                                    moduleContainerCallback.getLeftButton().setFocusable(true);
                                    moduleContainerCallback.getLeftButton().setFocusableInTouchMode(true);
                                    moduleContainerCallback.getLeftButton().requestFocus();
                                    moduleContainerCallback.getLeftButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                }
                            }
                        }, 3500);
            }
        }
    }
    /**
     * Looks up the widgets and wires the buttons. If the confirm button has no configured item
     * description, it gets message "13103" and its accessibility data is refreshed.
     */
    private void initialize(){

        layoutFromTransfer = contentView.findViewById(R.id.fromTransferView);
        layoutToTransfer = contentView.findViewById(R.id.toTransferView);
        lblDate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.dateVal)).getWidgetView();
        btnConfirm = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnConfirm)).getWidgetView();
        // The cancel button id comes from the base library's R class, not the app's.
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        if (!btnConfirm.isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            btnConfirm.putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(),
                    AppUtils.getMessage(getContext(), "13103"));
            btnConfirm.setAccessibilityData();
        }

        clickListener();
    }

    /**
     * Upper-cases the currency code and uses the Flags constant of that name only when
     * Flags.findByValue also matches it and the constant's value is non-empty. That value is
     * treated as a drawable name. getIdentifier returns 0 for an unknown name, and a 0 id falls
     * back to ic_flag_empty.
     */
    private void currencyFlag(String currentValue, ImageWidget flagImage) {
        int flagID = 0;
        if (Flags.findByValue(currentValue.toUpperCase(LocaleConstants.LOCALE)) != null
                && !AppUtils.isNullOrEmpty(Flags.valueOf(currentValue.
                toUpperCase(LocaleConstants.LOCALE)).getValue())) {
            flagID = getContext().getResources().getIdentifier(Flags.valueOf(
                            currentValue.toUpperCase(LocaleConstants.LOCALE)).
                            getValue(), "drawable", getContext().getPackageName());

        }

        if (flagID != 0) {
            flagImage.setImage(getContext().getResources().getDrawable(flagID));
        } else {
            flagImage.setImage(R.drawable.ic_flag_empty);
        }
    }

    /**
     * Confirm submits the transfer, and cancel steps back to the previous page without sending
     * anything.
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
     * Builds and sends the transfer request. sendAlert defaults to "N" and is replaced by the
     * "send_Trnsfr_Alert" app property when that property is non-empty.
     */
    private void walletTransferService(){
        String sendAlert ="N";
        // Records snackbarVisibility as "N", stops the countdown and dismisses the snackbar before
        // the request goes out, so the timer no longer runs during submission.
        if(WalletTransferSingle.getSnackbar()!=null){
            moduleContainerCallback.addData("snackbarVisibility","N");
           ((TimerLabelWidget) ((BaseWidgetView) WalletTransferSingle.getSnackbar()
                    .getView().findViewById(R.id.timerWidgetView)).getWidgetView()).stopCountDown();
            WalletTransferSingle.getSnackbar().dismiss();
        }
        if(!AppUtils.isNullOrEmpty(Methods.getAppProperty2("send_Trnsfr_Alert"))){
            sendAlert = Methods.getAppProperty2("send_Trnsfr_Alert");
        }

        // Every value is trimmed and blank values are sent as "". Only the source-side conversion
        // is sent as the exchange rate.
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
        params.put("loadFundsReqObj.sendAlert", sendAlert);  //send_Trnsfr_Alert

        Call<ServerResponse<WalletTransferResponse>> transfer = ServiceLocator.getServiceManager().getService(WalletTransferService.class).walletTransfer(params);
        // The progress dialog opens before enqueue, and both onError and onSuccess close it.
        showProgressDialog();
        transfer.enqueue(new RetrofitCallback<ServerResponse<WalletTransferResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<WalletTransferResponse> response) {
                hideProgressDialog();
                // With no payload, the dialog closes but the screen stays on the review step.
                if (response != null && response.getResponsePayload() != null) {
                    transId = response.getResponsePayload().getTransId();
                    // The flow moves forward only after the card list refresh, in onRefreshSuccess
                    // below.
                    refreshCardList();
                }
            }

        });
    }

    @Override
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> response) {
        super.onRefreshSuccess(response);
        moduleContainerCallback.addData("transId", transId);
        moduleContainerCallback.goNext();
    }
}

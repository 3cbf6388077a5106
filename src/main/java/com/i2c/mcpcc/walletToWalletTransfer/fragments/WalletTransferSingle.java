/*
 * Drives a single wallet-to-wallet transfer form. The user picks a source purse and a destination
 * purse of the current card and enters an amount on either side. Every selection or amount change
 * goes through validate(), which asks the currency conversion service for a quote. A quote with a
 * quote id fills in the other amount, shows both exchange rates, enables the transfer button and
 * can start a countdown snackbar sized from the card's quote timeout. When the countdown ends or
 * the form is reset, finishTimer() clears both sides, rebuilds the purse selector lists and
 * disables transfer. Form values reach the next page through moduleContainerCallback keys, and
 * every instance shares one snackbar held in a static field.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.i2c.mcpcc.callbacks.TimeFinishListener;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.api.WalletTransferService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.BaseCardDao;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Implements TimeFinishListener because this fragment is passed as the listener to createTimerView
 * when a quote countdown starts, and onTimeFinish() reacts when that countdown ends.
 */
public class WalletTransferSingle extends MCPBaseFragment implements TimeFinishListener {


    private SelectorInputWidget          fromWallet;
    private SelectorInputWidget          toWallet;
    private NumberInputWidget            fromAmount;
    private ScrollView                   scrollView;
    private NumberInputWidget            toAmount;
    private LabelWidget                  fromWalletExchangeRate;
    private LabelWidget                  toWalletExchangeRate;
    private ButtonWidget                 btnTransferFund;
    private ButtonWidget                 btnCancel;
    /**
     * Current card taken from the session in onActivityCreated. When the session has no card it
     * stays null, so amounts are not reset and both purse lists stay empty.
     */
    private CardDao                      selectedCard;
    private KeyValuePair                 fromWalletData;
    private KeyValuePair                 toWalletData;
    /**
     * Last quote returned by the conversion service. The transfer button reads its exchange rate
     * and inverse rate when it publishes the form.
     */
    private ConvertCurrencyResponse   response;
    /**
     * Both lists are final and are cleared and refilled in place by generateStaticData. The source
     * list holds the card's own purses; the destination list also holds its available purses.
     */
    private final List<KeyValuePair>     fromPurseDataList          = new ArrayList<>();
    private final List<KeyValuePair>     toPurseDataList            = new ArrayList<>();
    /**
     * Symbols of the purses picked in onDataSelectorSelected. They are published alongside the
     * amounts when transfer is pressed.
     */
    private String                       fromCurrencySymbol         = "";
    private String                       toCurrencySymbol           = "";
    /**
     * Gate for the transfer button. Only a successful quote with a quote id sets it to true.
     * clearDataCall, finishTimer and the left button set it back to false.
     */
    private boolean                      enableButton               = false;
    /**
     * Records which side last received a positive typed amount: "F" for source, "T" for
     * destination. clearDataCall uses it to clear only that side. It starts as "F".
     */
    private String                       latestChangedValuePurse    = "F";
    /**
     * Matched against the session's show-timer task list to decide whether a quote starts a
     * countdown.
     */
    private static final String          TASK_ID                    = "m_WalletTransfer";
    /**
     * Static, so one snackbar is shared by every instance. onDestroy sets it back to null.
     */
    private static          Snackbar     snackbar;
    /**
     * Holds the last non-empty snackbarVisibility value that setMenuVisibility read from the
     * container.
     */
    private static          String       SHOW_SNACKBAR              = "N";

    /**
     * setAccessibilityData() will set the accessibility labels of the amount widgets
     */

    private void setAccessibilityData() {
        // Each label joins two message texts with a space, so screen readers announce the field
        // name followed by the common suffix.
        fromAmount.setLabelAccessibility(AppUtils.getMessage(activity, "10163") + " " + AppUtils.getMessage(activity, "10504"));

        toAmount.setLabelAccessibility(AppUtils.getMessage(activity, "11720") + " " + AppUtils.getMessage(activity, "10504"));
    }
    public static Snackbar getSnackbar() {
        return snackbar;
    }

    public static void setSnackbar(Snackbar snackbar) {
        WalletTransferSingle.snackbar = snackbar;
    }

    private void stopTimer() {
        // Does nothing when no snackbar exists or it isn't shown. Otherwise it stops the countdown
        // of the timer widget inside the snackbar's layout before dismissing the snackbar.
        if (getSnackbar() != null) {
            if (getSnackbar().isShown()) {
                //Stop Timer and Dismiss Snackbar
                ((TimerLabelWidget) ((BaseWidgetView) ((Snackbar.SnackbarLayout) getSnackbar().getView())
                    .findViewById(R.id.timerWidgetView)).getWidgetView()).stopCountDown();
                getSnackbar().dismiss();
            }
        }
    }

    /**
     * clearDataCall() will clear the widgets of the purse side changed last
     */
    public void clearDataCall() {
        // Only the side named in latestChangedValuePurse is cleared. "F" resets the source purse,
        // its amount (to 0 in the card's currency) and its rate label. "T" resets the destination
        // side. Any other value clears neither side, but the snackbar flag and the transfer gate
        // are still reset.
        if (!AppUtils.isNullOrEmpty(latestChangedValuePurse)
            && "F".equalsIgnoreCase(latestChangedValuePurse)) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            fromWallet.setText("");
            fromWallet.selectedData = null;
            fromWalletData = null;
            fromAmount.setAmountWithCurrencySign(selectedCard.getCurrencySymbol(),
                selectedCard.getCurrencyCode(), "0");
            fromWalletExchangeRate.setText("");
        } else if (!AppUtils.isNullOrEmpty(latestChangedValuePurse)
            && "T".equalsIgnoreCase(latestChangedValuePurse)) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            toWallet.setText("");
            toWallet.selectedData = null;
            toWalletData = null;
            toAmount.setAmountWithCurrencySign(selectedCard.getCurrencySymbol(),
                selectedCard.getCurrencyCode(), "0");
            toWalletExchangeRate.setText("");
        }
        // "NA" marks the snackbar as not showing for later reads of snackbarVisibility.
        moduleContainerCallback.addData("snackbarVisibility", "NA");

        enableButton = false;
    }

    /**
     * clickListener() will apply the click listeners of the buttons
     */
    public void clickListener() {
        btnTransferFund.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a quote with a quote id has set enableButton. Each side
                // publishes its currency code, entered amount, rate and symbol. The source side
                // gets the exchange rate and the destination side gets the inverse rate.
                if (enableButton) {
                    moduleContainerCallback
                        .addData("walletFromCurrency", fromWalletData.getKey());
                    moduleContainerCallback.addData("walletFromAmount",
                        fromAmount.getInputText());
                    moduleContainerCallback
                        .addData("walletFromConversion", response.getExchangeRate());
                    moduleContainerCallback.addData("From_CurrencySymbol",
                        fromCurrencySymbol);
                    moduleContainerCallback
                        .addData("walletToCurrency", toWalletData.getKey());
                    moduleContainerCallback
                        .addData("walletToAmount", toAmount.getInputText());
                    moduleContainerCallback
                        .addData("walletToConversion", response.getInverseExchangeRate());
                    moduleContainerCallback.addData("To_CurrencySymbol", toCurrencySymbol);
                    moduleContainerCallback
                        .addData("cardReferenceNo", selectedCard.getCardReferenceNo());
                    // Moves forward only after all keys are stored, so the next page can read them
                    // from the container.
                    moduleContainerCallback.goNext();
                }
            }
        });

        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Cancel removes this fragment without touching the quote, the timer or the stored
                // data.
                removeContentFragment();
            }
        });
    }

    /**
     * currencyConversionService() will hit the wallet to wallet currency conversion api
     */
    public void currencyConversionService() {

        // The request carries either fromAmount or toAmount, never both. A positive source amount
        // wins; otherwise a positive destination amount is sent. For example, a source of 0 and a
        // destination of 50 send toAmount=50. When neither amount is positive, the map stays empty
        // and no call is made.
        Map<String, String> map = new ConcurrentHashMap<>();
        if (!AppUtils.isNullOrEmpty(fromAmount.getInputText())
            && Double.parseDouble(fromAmount.getInputText()) > 0) {
            map.clear();
            map.put("loadFundsReqObj.fromCurrency", fromWalletData.getKey());
            map.put("loadFundsReqObj.toCurrency", toWalletData.getKey());
            map.put("loadFundsReqObj.fromAmount", fromAmount.getInputText());
            map.put("loadFundsReqObj.toCardReferenceNo", selectedCard.getCardReferenceNo());
            map.put("loadFundsReqObj.cardReferenceNo", selectedCard.getCardReferenceNo());
        } else if (!AppUtils.isNullOrEmpty(toAmount.getInputText())
            && Double.parseDouble(toAmount.getInputText()) > 0) {
            map.put("loadFundsReqObj.fromCurrency", fromWalletData.getKey());
            map.put("loadFundsReqObj.toCurrency", toWalletData.getKey());
            map.put("loadFundsReqObj.toAmount", toAmount.getInputText());
            map.put("loadFundsReqObj.toCardReferenceNo", selectedCard.getCardReferenceNo());
            map.put("loadFundsReqObj.cardReferenceNo", selectedCard.getCardReferenceNo());
        }
        if (!map.isEmpty()) {
            Call<ServerResponse<ConvertCurrencyResponse>> currencyConversionServiceCall =
                ServiceLocator
                    .getServiceManager()
                    .getService(WalletTransferService.class)
                    .getCurrencyConversion(map);
            // The progress dialog is shown before the call is queued and hidden in both the error
            // and success callbacks.
            showProgressDialog();
            currencyConversionServiceCall
                .enqueue(new RetrofitCallback<ServerResponse<ConvertCurrencyResponse>>(
                    activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<ConvertCurrencyResponse> value) {
                        hideProgressDialog();
                        if (value != null) {
                            if (value.getResponsePayload() != null) {
                                response = value.getResponsePayload();
                                // A payload counts as a quote only when its quote id is non-empty.
                                // Otherwise the failure dialog is shown and enableButton keeps its
                                // previous value.
                                if (!AppUtils.isNullOrEmpty(response.getQuoteId())) {
                                    enableButton = true;
                                    moduleContainerCallback
                                        .addSharedDataObj("transferData", response);
                                    // The returned transfer amount goes into the field the user
                                    // left at zero. A source of exactly 0 means the destination
                                    // was typed, so the source widget reloads from the
                                    // "fromWalletCurrency" cache entry. Any other case, including
                                    // both amounts positive or an empty source, refills the
                                    // destination through "toWalletCurrency".
                                    if (!AppUtils.isNullOrEmpty(fromAmount.getInputText())
                                        && Double.parseDouble(
                                        fromAmount.getInputText()) == 0) {
                                        CacheManager.getInstance().addWidgetData("fromWalletCurrency",
                                            response.getTransferAmount());
                                        fromAmount.loadSourceText();
                                    } else {
                                        CacheManager.getInstance().addWidgetData("toWalletCurrency",
                                            response.getTransferAmount());
                                        toAmount.loadSourceText();
                                    }
                                    // Each label shows its own direction: source to destination
                                    // with the exchange rate, and destination to source with the
                                    // inverse rate. A missing rate is shown as an empty string.
                                    fromWalletExchangeRate.setExchangeRateText(
                                        fromWallet.getSelectedKey(), null,
                                        !AppUtils.isNullOrEmpty(response.getExchangeRate())
                                            ? response.getExchangeRate() : "",
                                        toWallet.getSelectedKey(), "$",
                                        "ic_ex_rate_arrow");
                                    toWalletExchangeRate.setExchangeRateText(
                                        toWallet.getSelectedKey(), null,
                                        !AppUtils.isNullOrEmpty(response.getInverseExchangeRate())
                                            ? response.getInverseExchangeRate() : "",
                                        fromWallet.getSelectedKey(), "$",
                                        "ic_ex_rate_arrow");
                                    // A countdown starts only when the session's show-timer tasks
                                    // contain TASK_ID and the card has a positive quote timeout.
                                    // Any running countdown is stopped first, so every new quote
                                    // starts a fresh timer.
                                    if (!AppUtils.isNullOrEmpty(SessionCache.getInstance().getShowTimerTasks())
                                        && SessionCache
                                        .getInstance().getShowTimerTasks().contains(
                                            TASK_ID)) {
                                        stopTimer();
                                        if (selectedCard != null
                                            && !AppUtils.isNullOrEmpty(
                                            selectedCard.getQuoteTimeoutInMins())
                                            && Integer.parseInt(
                                            selectedCard.getQuoteTimeoutInMins()) > 0) {
                                            // Minutes are multiplied by 60 for createTimerView. A
                                            // timeout of "5" gives 300 and remaining minutes of
                                            // "12" give 720. Empty remaining minutes fall back to
                                            // -1, which becomes -60.
                                            int littleSnackMaxWidth =
                                                !AppUtils.isNullOrEmpty(
                                                    selectedCard.getQuoteTimeoutInMins())
                                                    ? Integer.parseInt(
                                                    selectedCard.getQuoteTimeoutInMins()) : -1;
                                            int remainingMaxWidth =
                                                !AppUtils.isNullOrEmpty(
                                                    SessionCache.getInstance()
                                                        .getRemainingMinutes())
                                                    ? Integer.parseInt(SessionCache.getInstance()
                                                    .getRemainingMinutes()) : -1;
                                            setSnackbar(createTimerView(R.layout.vc_timer_wiget_layout,
                                                WalletTransferSingle.this,
                                                "TimerWidgetContView",
                                                getSnackbar(), (littleSnackMaxWidth * 60),
                                                remainingMaxWidth * 60));
                                            // "Y" records that the countdown snackbar is showing.
                                            moduleContainerCallback.addData("snackbarVisibility", "Y");
                                        }
                                    }
                                }else {
                                    // This fragment is passed twice to the failure dialog, as its
                                    // owner and as its listener.
                                    WalletTransferFailureDialog dialog =
                                        new WalletTransferFailureDialog(getContext(),WalletTransferSingle.this,
                                            WalletTransferSingle.this);
                                    showDialogWithBlurredBackground(dialog);
                                }
                            }
                        }
                    }
                });
        }
    }

    /***
     * Reset both wallets, amounts and exchange rates and rebuild the purse lists
     */


    public void finishTimer() {
        // Unlike clearDataCall, this resets both sides whatever latestChangedValuePurse holds. The
        // amounts are reset only when a card is selected.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        fromWallet.setText("");
        fromWallet.selectedData = null;
        fromWalletData = null;
        toWallet.setText("");
        toWallet.selectedData = null;
        toWalletData = null;
        if (selectedCard != null) {
            fromAmount.setAmountWithCurrencySign(selectedCard.getCurrencySymbol(),
                selectedCard.getCurrencyCode(), "0");
            toAmount.setAmountWithCurrencySign(selectedCard.getCurrencySymbol(),
                selectedCard.getCurrencyCode(), "0");
        }
        fromWalletExchangeRate.setText("");
        toWalletExchangeRate.setText("");
        // When the container is on page 1, it steps back one page so the form state and the page
        // shown stay together.
        if (moduleContainerCallback.getCurrentPage() == 1) {
            moduleContainerCallback.goPrev();
        }
        // Rebuilds both purse lists from the current card, so they match selectedCard after every
        // reset.
        generateStaticData();
        moduleContainerCallback.addData("snackbarVisibility", "NA");
        enableButton = false;
    }

    /***
     * Generate wallet wise data Purse list and Available purse list
     * */

    public void generateStaticData() {
        // The lists are cleared rather than replaced because the fields are final.
        if (fromPurseDataList != null && !fromPurseDataList.isEmpty()) {
            fromPurseDataList.clear();
        }
        if (toPurseDataList != null && !toPurseDataList.isEmpty()) {
            toPurseDataList.clear();
        }
        List<CardDao> purseAccountList = new ArrayList<>();
        List<CardDao> availablePurseAccountList = new ArrayList<>();
        // A card whose type is "p" (any case) is itself listed first as a purse, ahead of its
        // purse accounts. Available purse accounts are added only to the destination list.
        if (selectedCard != null) {
            if (!AppUtils.isNullOrEmpty(selectedCard.getType())
                && "p".equalsIgnoreCase(selectedCard.getType())) {
                purseAccountList.add(selectedCard);
                availablePurseAccountList.add(selectedCard);
            }
            if (selectedCard.getPurseAccountList() != null
                && selectedCard.getPurseAccountList().size() > 0) {
                purseAccountList.addAll(selectedCard.getPurseAccountList());
                availablePurseAccountList.addAll(selectedCard.getPurseAccountList());
            }

            if (selectedCard.getAvailablePurseAccountList() != null
                && selectedCard.getAvailablePurseAccountList().size() > 0) {
                availablePurseAccountList.addAll(selectedCard.getAvailablePurseAccountList());
            }
        }

        // Missing card fields become empty strings. The currency code serves both as the entry's
        // id and as its abbreviation.
        for (CardDao baseCardDao : purseAccountList) {
            KeyValuePair keyValuePair = new KeyValuePair();
            String currencyId =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyCode()) ? baseCardDao
                    .getCurrencyCode() : "";

            String currencyImage =
                !AppUtils.isNullOrEmpty(baseCardDao.getFlagIconURL()) ? baseCardDao
                    .getFlagIconURL() : "";
            String currencyName =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyDesc()) ? baseCardDao
                    .getCurrencyDesc() : "";
            String currencyAbv =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyCode()) ? baseCardDao
                    .getCurrencyCode() : "";

            String availableBalance =
                !AppUtils.isNullOrEmpty(baseCardDao.getAvailableBalance()) ? baseCardDao
                    .getAvailableBalance() : "";

            String currencySymbol =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencySymbol()) ? baseCardDao
                    .getCurrencySymbol() : "";
            BaseCardDao dao =
                new BaseCardDao(currencyId, currencyImage, currencyName, currencyAbv, availableBalance, currencySymbol, false);

            keyValuePair.setCustomData(dao);
            fromPurseDataList.add(keyValuePair);
        }
        for (CardDao baseCardDao : availablePurseAccountList) {
            KeyValuePair keyValuePair = new KeyValuePair();
            String currencyId =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyCode()) ? baseCardDao
                    .getCurrencyCode() : "";

            String currencyImage =
                !AppUtils.isNullOrEmpty(baseCardDao.getFlagIconURL()) ? baseCardDao
                    .getFlagIconURL() : "";
            String currencyName =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyDesc()) ? baseCardDao
                    .getCurrencyDesc() : "";
            String currencyAbv =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencyCode()) ? baseCardDao
                    .getCurrencyCode() : "";

            String availableBalance =
                !AppUtils.isNullOrEmpty(baseCardDao.getAvailableBalance()) ? baseCardDao
                    .getAvailableBalance() : "";

            String currencySymbol =
                !AppUtils.isNullOrEmpty(baseCardDao.getCurrencySymbol()) ? baseCardDao
                    .getCurrencySymbol() : "";
            BaseCardDao dao =
                new BaseCardDao(currencyId, currencyImage, currencyName, currencyAbv, availableBalance, currencySymbol, false);
            // Only destination entries carry the available-purse flag copied from the card.
            dao.setIsAvailablePurse(baseCardDao.isAvailablePurse());
            keyValuePair.setCustomData(dao);
            toPurseDataList.add(keyValuePair);
        }
        // Both lists are stored in the cache manager under "toPurses" and "fromPurses".
        AppManager.getCacheManager().addSelectorDataSets("toPurses", toPurseDataList);
        AppManager.getCacheManager().addSelectorDataSets("fromPurses", fromPurseDataList);

    }

    /***
     * Initialize the widgets used in wallet transfer module
     * In imitialize we are typecasting widgets according to the widget layout
     */

    public void initialize() {
        // Must run after onCreateView has set contentView. Each widget is looked up in the layout
        // and unwrapped from its BaseWidgetView container.
        scrollView = (ScrollView) contentView.findViewById(R.id.scView);
        fromWallet =
            (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromWallet))
                .getWidgetView();
        toWallet =
            (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.toWallet))
                .getWidgetView();
        fromAmount =
            (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromWalletAmount))
                .getWidgetView();
        toAmount =
            (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.toWalletAmount))
                .getWidgetView();
        fromWalletExchangeRate = (LabelWidget) ((BaseWidgetView) contentView
            .findViewById(R.id.fromWalletExchangeRate)).getWidgetView();
        toWalletExchangeRate = (LabelWidget) ((BaseWidgetView) contentView
            .findViewById(R.id.toWalletExchangeRate)).getWidgetView();
        btnTransferFund = (ButtonWidget) ((BaseWidgetView) contentView
            .findViewById(R.id.btnTransferFunds)).getWidgetView();
        // The cancel button's id comes from the base library's R class, not the app's.
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView
            .findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        controller().hideFadingEdge();
        // Listeners and accessibility labels are applied last because both use the widgets found
        // above.
        clickListener();
        setAccessibilityData();
    }

    /***
     * onActivityCreated() is fragment Life cycle method
     */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets must exist before the card is read and finishTimer() runs, since both touch
        // them.
        initialize();
        if (SessionCache.getInstance() != null && (SessionCache.getInstance().getCurrentCard()) != null) {
            selectedCard =  SessionCache.getInstance().getCurrentCard();
            CardVCUtil.populateCardViewFromDao(selectedCard, (ViewGroup) contentView.findViewById(R.id.WalletTrnsfrSnglbg),
                R.layout.vc_widget_card_picker, this, "CardPickerView");
        }
        // Runs on creation as well as on expiry, so the form starts empty and the purse lists are
        // built from the card just selected.
        finishTimer();
    }

    /***
     * onCreate() is fragment Life cycle method
     * vc_id is the indentifier for every module
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is set before super.onCreate so it is already in place while the base class runs
        // its own onCreate.
        vc_id = WalletTransferSingle.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /***
     * onCreateView() is fragment Life cycle method
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in contentView because initialize() and onActivityCreated
        // search it for widgets.
        return contentView = inflater
            .inflate(R.layout.wallet_transfer_single, container, false);
    }

    /***
     * onDataSelectorSelected() stores the selected from or to wallet and sets its currency sign
     */

    @Override
    public void onDataSelectorSelected(final KeyValuePair selectedData, final SelectorInputWidget
        widget) {
        super.onDataSelectorSelected(selectedData, widget);
        // A null selection is ignored. A widget id of 3 is treated as the source selector and 4 as
        // the destination. Any other id changes nothing but still triggers validate(). The custom
        // data is cast to BaseCardDao, which is the type generateStaticData puts in every entry.
        if (selectedData != null) {
            if (widget != null && !AppUtils.isNullOrEmpty(widget.getWidgetId())) {
                if (Integer.parseInt(widget.getWidgetId()) == 3) {
                    fromWalletData = new KeyValuePair();
                    fromWalletData = selectedData;
                    final BaseCardDao card = (BaseCardDao) selectedData.getCustomData();
                    fromAmount.setCurrencySign(card.getSymbol(), card.getCurrencyAbrv());
                    fromCurrencySymbol = card.getSymbol();
                } else if (Integer.parseInt(widget.getWidgetId()) == 4) {
                    toWalletData = new KeyValuePair();
                    toWalletData = selectedData;
                    final BaseCardDao card = (BaseCardDao) selectedData.getCustomData();
                    toAmount.setCurrencySign(card.getSymbol(), card.getCurrencyAbrv());
                    toCurrencySymbol = card.getSymbol();
                }
            }
            validate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown and clears the shared static field, so a later instance doesn't find
        // this instance's snackbar.
        stopTimer();
        setSnackbar(null);
    }

    @Override
    public boolean onLeftButtonClicked() {
        // With a snackbar present, going back disables transfer, marks the snackbar hidden, stops
        // the countdown and dismisses the snackbar before the base class handles the click.
        if (getSnackbar() != null) {
            enableButton = false;
            moduleContainerCallback.addData("snackbarVisibility", "NA");
            SHOW_SNACKBAR = "NA";
            stopTimer();
            getSnackbar().dismiss();
        }
        return super.onLeftButtonClicked();
    }

    /**
     * Dismisses the timer snackbar and resets the form when the quote timer ends
     */

    @Override
    public void onTimeFinish() {
        // Acts only when a snackbar exists. It dismisses the snackbar and resets the whole form
        // through finishTimer().
        if (getSnackbar() != null) {
            getSnackbar().dismiss();
            finishTimer();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // When the fragment becomes visible, it copies the container's snackbarVisibility into
            // SHOW_SNACKBAR. A value of "N" (any case) with a snackbar present resets the form. An
            // empty value leaves SHOW_SNACKBAR unchanged.
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("snackbarVisibility"))) {
                SHOW_SNACKBAR = moduleContainerCallback.getData("snackbarVisibility");
                if (getSnackbar() != null &&
                    SHOW_SNACKBAR.equalsIgnoreCase("N")) {
                    finishTimer();
                }
            }

        }
    }

    /**
     * validation of widget input fields
     */

    public void validate() {
        // A quote is requested only when both selectors exist, both picked purses have non-empty
        // values and both amount fields hold text.
        if (fromWallet != null && toWallet != null) {
            if (fromWalletData != null && !AppUtils.isNullOrEmpty(fromWalletData.getValue())) {
                if (toWalletData != null && !AppUtils.isNullOrEmpty(toWalletData.getValue())) {
                    if (fromAmount != null && toAmount != null) {
                        if (!AppUtils.isNullOrEmpty(fromAmount.getInputText())
                            && !AppUtils.isNullOrEmpty(toAmount.getInputText())) {
                            // Both amounts positive, source only positive, or destination only
                            // positive all request a quote; two zeros do nothing. For example, a
                            // source of 10 and a destination of 0 request a quote with
                            // fromAmount=10.
                            if (Double.parseDouble(fromAmount.getInputText()) > 0
                                && Double.parseDouble(toAmount.getInputText()) > 0) {
                                currencyConversionService();
                            } else if (Double.parseDouble(fromAmount.getInputText()) > 0
                                && Double.parseDouble(toAmount.getInputText()) == 0) {
                                currencyConversionService();

                            } else if (Double.parseDouble(toAmount.getInputText()) > 0
                                && Double.parseDouble(fromAmount.getInputText()) == 0) {
                                currencyConversionService();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Data selector listener for widget container for from widget and to widget
     */
    @Override
    public void onDataSelectorSelected(final KeyValuePair data, final String containerId) {

        super.onDataSelectorSelected(data, containerId);

        if (data != null) {
            if (data != null && !AppUtils.isNullOrEmpty(data.getValue())
                && !AppUtils.isNullOrEmpty(data.getDescription())) {
                if ("amount".equalsIgnoreCase(data.getDescription())) {
                    // Bullet characters are turned into decimal points before parsing, so "12•50"
                    // becomes 12.50.
                    final double amount =
                        Double.parseDouble(data.getValue().replace("\u2022", "."));
                    if (amount > 0) {
                        // Container "5" marks the source as last changed and "6" marks the
                        // destination. A zero amount leaves the mark unchanged, and validate()
                        // still runs for any non-null data.
                        if ("5".equals(containerId)) {
                            latestChangedValuePurse = "F";
                        } else if ("6".equals(containerId)) {
                            //toWallet
                            latestChangedValuePurse = "T";
                        }
                    }
                }
            }
            validate();
        }
    }


}

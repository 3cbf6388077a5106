/*
 * Runs a two-sided screen that moves money between currency purses of one or two cards. Each side
 * has a card picker, a purse selector, an amount field and an exchange-rate label. Picking a card
 * rebuilds that side's purse list in the cache manager, picking a purse resets that side's amount,
 * and entering a positive amount records which side changed last; each of these ends in validate,
 * which asks the conversion service for a quote. A quote with an id fills the opposite amount,
 * shows both rates, may start a countdown snackbar and enables the transfer button, which hands
 * the values to the module container and moves to the next page. The enableButton flag, the static
 * snackbar and the static card-side marker are shared state that card changes, timer expiry and
 * back navigation reset.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.i2c.mcpcc.callbacks.TimeFinishListener;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.api.WalletTransferService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.BaseCardDao;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.WidgetInflater;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Implements TimeFinishListener; its onTimeFinish dismisses an existing snackbar and resets the
 * screen through finishTimer.
 */
public class WalletTransferMulti extends MCPBaseFragment implements TimeFinishListener {
    /**
     * Checked against the session's timer task list after a quote; a countdown snackbar can start
     * only when that list contains this id.
     */
    private static final String TASK_ID = "m_WalletTransfer";
    /**
     * Static, so one snackbar is shared by every instance of this fragment; onDestroy stops it and
     * sets it back to null.
     */
    private static Snackbar snackbar;
    /**
     * Source purse entries, cleared and refilled in place by fromCardSelectedData whenever the
     * source card changes or the screen is reset.
     */
    private final List<KeyValuePair> fromPurseDataList = new ArrayList<>();
    /**
     * Destination purse entries, cleared and refilled in place by toCardSelectedData.
     */
    private final List<KeyValuePair> toPurseDataList = new ArrayList<>();
    private SelectorInputWidget fromWallet;
    private SelectorInputWidget toWallet;
    private NumberInputWidget fromAmount;
    private NumberInputWidget toAmount;
    private LabelWidget fromWalletExchangeRate;
    private LabelWidget toWalletExchangeRate;
    private String fromCurrencySymbol = "";
    private String toCurrencySymbol = "";
    private LabelWidget fromAccountType;
    private LabelWidget fromAccountTypeLbl;
    private LabelWidget fromAchName;
    private LabelWidget fromAccNumber;
    private LabelWidget fromCurrency;
    private LabelWidget toAccountType;
    private LabelWidget toAccountTypeLbl;
    private LabelWidget toAchName;
    private LabelWidget toAccNumber;
    private LabelWidget toCurrency;
    /**
     * Entry picked in the source purse selector (widget id 2); its key is sent as the source
     * currency. It is null until a purse is picked and again after clearFromAccountData.
     */
    private KeyValuePair fromWalletData;
    private KeyValuePair toWalletData;
    private ButtonWidget btnTransferFund;
    private LinearLayout fromCardLayout;
    private LinearLayout fromCardLayoutData;
    private LinearLayout toCardLayout;
    private LinearLayout toCardLayoutData;
    private ScrollView scrollView;
    /**
     * Last conversion payload received; the transfer button reads both exchange rates from it.
     */
    private ConvertCurrencyResponse response;
    /**
     * Set true only after a quote with an id arrives. Card changes, purse changes, resets and back
     * presses set it false, and the transfer button does nothing while it is false.
     */
    private boolean enableButton = false;
    /**
     * Records which amount was last set to a positive value, F for source or T for destination. It
     * decides which amount goes into the conversion request and which field the quote result
     * fills. It starts as F.
     */
    private String latestChangedValuePurse = "F";
    /**
     * Static marker, F or T, set by the card picker click so that onCardSelected knows which side
     * receives the picked card.
     */
    private static String SELECTED_CARD_TYPE = "";
    private ButtonWidget btnCancel;
    private CardDao fromSelectedCard;
    private CardDao toSelectedCard;
    /**
     * Both card layouts share this listener. The view id picks the side, records it in
     * SELECTED_CARD_TYPE and opens the picker with that side's current card.
     */
    private final View.OnClickListener cardPickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.fromCardLayout:
                    SELECTED_CARD_TYPE = "F";
                    moduleContainerCallback.addData("showCardPickerWallet", "N");
                    openCardPicker(fromSelectedCard, null, "showAllCardsWithoutPurses", "");
                    break;
                case R.id.toCardLayout:
                    SELECTED_CARD_TYPE = "T";
                    moduleContainerCallback.addData("showCardPickerWallet", "N");
                    openCardPicker(toSelectedCard, null, "showAllCardsWithoutPurses", "");
                    break;
            }
        }
    };

    /**
     * Holds the container's last snackbarVisibility value as read in setMenuVisibility; a back
     * press sets it to NA.
     */
    private static String SHOW_SNACKBAR = "N";

    public static Snackbar getSnackbar() {
        return snackbar;
    }

    public static void setSnackbar(Snackbar bar) {
        snackbar = bar;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        vc_id = WalletTransferMulti.class.getSimpleName();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; widget lookup waits for onActivityCreated, where initialize
        // reads contentView.
        contentView = inflater.inflate(R.layout.wallet_transfer_multiple, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        // Runs right after initialize, so the screen opens with both purse selectors and amounts
        // cleared, both purse lists rebuilt and the transfer button flag false.
        finishTimer();
    }

    private void setAccessibilityData() {
        // Each amount field's spoken label is two looked-up messages joined by a space.
        fromAmount.setLabelAccessibility(AppUtils.getMessage(activity, "10163") + " " + AppUtils.getMessage(activity, "10504"));
        toAmount.setLabelAccessibility(AppUtils.getMessage(activity, "11720") + " " + AppUtils.getMessage(activity, "10504"));
    }

    private void setCardAccessibilityData(CardDao dao, LabelWidget cardNumberLabel, LabelWidget currencyLabel) {
        // Does nothing unless the card has a card number. The number label is described by a
        // message followed by the last four digits, and the currency label by the currency code
        // passed through spaceBetweenChars.
        if (dao != null && !AppUtils.isNullOrEmpty(dao.getCardNo())) {
            String cardNo = dao.getCardNo();
            if (cardNumberLabel != null && !AppUtils.isNullOrEmpty(cardNo)) {
                String accessibilityCardNumber = AppUtils.getLastFourDigits(cardNo);
                cardNumberLabel.setLabelDescription(AppUtils.getMessage(getContext(), "13080") + " " + accessibilityCardNumber.trim() + " . ");
            }
            if (currencyLabel != null && !AppUtils.isNullOrEmpty(dao.getCurrencyCode())) {
                String currency = dao.getCurrencyCode();
                currencyLabel.setLabelDescription(AppUtils.spaceBetweenChars(currency));
            }
        }
    }

    public void fromCardSelectedData() {

        // The list is emptied first so entries from a previously selected card don't remain.
        if (fromPurseDataList != null && !fromPurseDataList.isEmpty()) fromPurseDataList.clear();
        List<CardDao> data = new ArrayList<>();
        // The card itself is always the first entry, followed by its purse accounts when it has
        // any.
        data.add(fromSelectedCard);
        if (fromSelectedCard != null && fromSelectedCard.getPurseAccountList() != null
                && !fromSelectedCard.getPurseAccountList().isEmpty())
            data.addAll(fromSelectedCard.getPurseAccountList());
        for (CardDao purseItem : data) {
            KeyValuePair keyValuePair = new KeyValuePair();
            // Each missing field becomes an empty string before it goes into the BaseCardDao that
            // the entry carries as custom data.
            String fromCurrencyCode = !AppUtils.isNullOrEmpty(purseItem.getCurrencyCode()) ? purseItem.getCurrencyCode() : "";
            String flagIconUrl = !AppUtils.isNullOrEmpty(purseItem.getFlagIconURL()) ? purseItem.getFlagIconURL() : "";
            String currencyDesc = !AppUtils.isNullOrEmpty(purseItem.getCurrencyDesc()) ? purseItem.getCurrencyDesc() : "";
            String currencyCode = !AppUtils.isNullOrEmpty(purseItem.getCurrencyCode()) ? purseItem.getCurrencyCode() : "";
            String availableBalance = !AppUtils.isNullOrEmpty(purseItem.getAvailableBalance()) ? purseItem.getAvailableBalance() : "";
            String symbol = !AppUtils.isNullOrEmpty(purseItem.getCurrencySymbol()) ? purseItem.getCurrencySymbol() : "";
            BaseCardDao baseCardDao = new BaseCardDao(fromCurrencyCode, flagIconUrl, currencyDesc, currencyCode, availableBalance, symbol, false);
            keyValuePair.setCustomData(baseCardDao);
            fromPurseDataList.add(keyValuePair);
        }
        // Published to the cache manager under the fromPurses key.
        AppManager.getCacheManager().addSelectorDataSets("fromPurses", fromPurseDataList);
    }

    public void toCardSelectedData() {
        if (toPurseDataList != null && !toPurseDataList.isEmpty()) toPurseDataList.clear();

        List<CardDao> data = new ArrayList<>();
        data.add(toSelectedCard);
        if (toSelectedCard != null && toSelectedCard.getPurseAccountList() != null
                && !toSelectedCard.getPurseAccountList().isEmpty())
            data.addAll(toSelectedCard.getPurseAccountList());

        // Unlike the source list, the destination list also takes the card's available purse
        // accounts, appended after its existing purses.
        if (toSelectedCard != null && toSelectedCard.getAvailablePurseAccountList() != null
                && !toSelectedCard.getAvailablePurseAccountList().isEmpty())
            data.addAll(toSelectedCard.getAvailablePurseAccountList());

        for (CardDao purseItem : data) {
            KeyValuePair keyValuePair = new KeyValuePair();
            String toCurrencyCode = !AppUtils.isNullOrEmpty(purseItem.getCurrencyCode()) ? purseItem.getCurrencyCode() : "";
            String flagIconUrl = !AppUtils.isNullOrEmpty(purseItem.getFlagIconURL()) ? purseItem.getFlagIconURL() : "";
            String currencyDesc = !AppUtils.isNullOrEmpty(purseItem.getCurrencyDesc()) ? purseItem.getCurrencyDesc() : "";
            String currencyCode = !AppUtils.isNullOrEmpty(purseItem.getCurrencyCode()) ? purseItem.getCurrencyCode() : "";
            String availableBalance = !AppUtils.isNullOrEmpty(purseItem.getAvailableBalance()) ? purseItem.getAvailableBalance() : "";
            String symbol = !AppUtils.isNullOrEmpty(purseItem.getCurrencySymbol()) ? purseItem.getCurrencySymbol() : "";
            BaseCardDao baseCardDao = new BaseCardDao(toCurrencyCode, flagIconUrl, currencyDesc, currencyCode, availableBalance, symbol, false);
            // Carries each item's available-purse flag onto its entry, so available purses stay
            // distinguishable from purses the card already holds.
            baseCardDao.setIsAvailablePurse(purseItem.isAvailablePurse());
            keyValuePair.setCustomData(baseCardDao);
            toPurseDataList.add(keyValuePair);
        }
        AppManager.getCacheManager().addSelectorDataSets("toPurses", toPurseDataList);
    }


    public void initialize() {
        // Both sides start on the session's current card. Without one, both cards stay null and
        // setFromSelectedCardData below can't read the card's fields.
        if (SessionCache.getInstance() != null && SessionCache.getInstance().getCurrentCard() != null) {
            fromSelectedCard = SessionCache.getInstance().getCurrentCard();
            toSelectedCard = SessionCache.getInstance().getCurrentCard();
        }

        scrollView = (ScrollView) contentView.findViewById(R.id.WalletTrnsfrMltibg);
        fromCardLayout = (LinearLayout) contentView.findViewById(R.id.fromCardLayout);
        toCardLayout = (LinearLayout) contentView.findViewById(R.id.toCardLayout);

        // Each widget sits inside a BaseWidgetView in the layout; getWidgetView returns the inner
        // widget, which is cast to its concrete type.
        fromWallet = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromPurse)).getWidgetView();
        toWallet = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.toPurse)).getWidgetView();
        fromAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromWalletAmount)).getWidgetView();
        toAmount = (NumberInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.toWalletAmount)).getWidgetView();
        fromWalletExchangeRate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.fromWalletExchangeRate)).getWidgetView();
        toWalletExchangeRate = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.toWalletExchangeRate)).getWidgetView();
        btnTransferFund = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnTransferFunds)).getWidgetView();
        // This button's id comes from the base library's R class, not the app's.
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();


        // Inflates the shared card view layout into the source card area, then finds its
        // placeholder label and its data labels inside that area.
        WidgetInflater.addPropertyWidget(fromCardLayout, R.layout.layout_multi_wallet_transfer_card_view, null, this, "CardPickerViewWallet");
        fromAccountType = (LabelWidget) ((BaseWidgetView) fromCardLayout.findViewById(R.id.layoutEmptyCardView)).getWidgetView();
        fromCardLayoutData = (LinearLayout) fromCardLayout.findViewById(R.id.layoutCardDataView);
        fromAccountTypeLbl = (LabelWidget) ((BaseWidgetView) fromCardLayout.findViewById(R.id.cardDataViewType)).getWidgetView();
        fromAchName = (LabelWidget) ((BaseWidgetView) fromCardLayout.findViewById(R.id.cardDataViewAchName)).getWidgetView();
        fromAccNumber = (LabelWidget) ((BaseWidgetView) fromCardLayout.findViewById(R.id.cardDataViewAccountNumber)).getWidgetView();
        fromCurrency = (LabelWidget) ((BaseWidgetView) fromCardLayout.findViewById(R.id.cardDataViewCurrency)).getWidgetView();
        // cardAccountType is one shared cache key, so it is written just before each placeholder
        // applies its properties: the source placeholder takes message 11234 and the destination
        // placeholder below takes 11235.
        CacheManager.getInstance().addWidgetData("cardAccountType", AppUtils.getMessage(activity, "11234"));
        fromAccountType.applyProperties();

        WidgetInflater.addPropertyWidget(toCardLayout, R.layout.layout_multi_wallet_transfer_card_view, null, this, "CardPickerViewWallet");
        toAccountType = (LabelWidget) ((BaseWidgetView) toCardLayout.findViewById(R.id.layoutEmptyCardView)).getWidgetView();
        toCardLayoutData = (LinearLayout) toCardLayout.findViewById(R.id.layoutCardDataView);
        toAccountTypeLbl = (LabelWidget) ((BaseWidgetView) toCardLayout.findViewById(R.id.cardDataViewType)).getWidgetView();
        toAchName = (LabelWidget) ((BaseWidgetView) toCardLayout.findViewById(R.id.cardDataViewAchName)).getWidgetView();
        toAccNumber = (LabelWidget) ((BaseWidgetView) toCardLayout.findViewById(R.id.cardDataViewAccountNumber)).getWidgetView();
        toCurrency = (LabelWidget) ((BaseWidgetView) toCardLayout.findViewById(R.id.cardDataViewCurrency)).getWidgetView();
        CacheManager.getInstance().addWidgetData("cardAccountType", AppUtils.getMessage(activity, "11235"));
        toAccountType.applyProperties();

        // The remaining steps need all widgets found above: the cards fill the labels and purse
        // lists, then the click listeners and spoken labels are attached.
        controller().hideFadingEdge();
        setFromSelectedCardData(fromSelectedCard);
        setToSelectedCardData(toSelectedCard);
        clickListener();
        setAccessibilityData();

    }

    /**
     * Shows a card on the source side. The card must be non-null because its getters are called
     * without a check. The method hides the placeholder, fills the data labels, clears the source
     * purse and amount and rebuilds the source purse list.
     */
    public void setFromSelectedCardData(CardDao card) {
        fromSelectedCard = card;
        fromCardLayoutData.setVisibility(View.VISIBLE);
        // The placeholder is hidden both through its visibility property and directly on the view.
        fromAccountType.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
        fromAccountType.applyProperties();
        fromAccountType.setVisibility(View.GONE);

        LinearLayout ll = ((LinearLayout) fromCardLayout.findViewById(R.id.layoutCardDataView));
        ll.setVisibility(View.VISIBLE);

        // The shared cardAccountType key is written again because the destination side may have
        // overwritten it since initialize.
        CacheManager.getInstance().addWidgetData("cardAccountType", AppUtils.getMessage(activity, "11234"));
        fromAccountTypeLbl.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
        fromAccountTypeLbl.applyProperties();
        fromAccountTypeLbl.setLabelDescription(fromAccountTypeLbl.getText());

        // Each value is cached and its label refreshed right away, because both sides read the
        // same cache keys; writing all the values before refreshing would leave the labels showing
        // whatever value was written last.
        CacheManager.getInstance().addWidgetData("cardHolderName", card.getCardHolderName());
        showSource(fromAchName);
        CacheManager.getInstance().addWidgetData("card.fullMaskedCardNo", card.getMaskedCardNo());
        showSource(fromAccNumber);
        CacheManager.getInstance().addWidgetData("card.walletCurrency", card.getCurrencyCode());
        showSource(fromCurrency);

        // Clearing comes before rebuilding, so the old purse selection and amount never stay
        // attached to the new card's purse list.
        clearFromAccountData();
        fromCardSelectedData();
        setCardAccessibilityData(fromSelectedCard, fromAccNumber, fromCurrency);
    }

    /**
     * A label keeps its last text over its source value, so the text is cleared before the label
     * reads the newly picked card's value.
     */
    private static void showSource(LabelWidget label) {
        label.setLabelText(null);
        label.applyProperties();
    }

    /**
     * Destination counterpart of setFromSelectedCardData, using the same cache keys with message
     * 11235 and the destination widgets.
     */
    public void setToSelectedCardData(CardDao card) {
        toSelectedCard = card;
        toCardLayoutData.setVisibility(View.VISIBLE);

        toAccountType.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
        toAccountType.applyProperties();
        toAccountType.setVisibility(View.GONE);

        LinearLayout ll = ((LinearLayout) toCardLayout.findViewById(R.id.layoutCardDataView));
        ll.setVisibility(View.VISIBLE);
        CacheManager.getInstance().addWidgetData("cardAccountType", AppUtils.getMessage(activity, "11235"));
        toAccountTypeLbl.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
        toAccountTypeLbl.applyProperties();
        toAccountTypeLbl.setLabelDescription(toAccountTypeLbl.getText());

        CacheManager.getInstance().addWidgetData("cardHolderName", card.getCardHolderName());
        showSource(toAchName);
        CacheManager.getInstance().addWidgetData("card.fullMaskedCardNo", card.getMaskedCardNo());
        showSource(toAccNumber);
        CacheManager.getInstance().addWidgetData("card.walletCurrency", card.getCurrencyCode());
        showSource(toCurrency);

        clearToAccountData();
        toCardSelectedData();
        setCardAccessibilityData(toSelectedCard, toAccNumber, toCurrency);
    }

    /**
     * Called from initialize and again from onCardLoad, so the listeners may be set again on the
     * same widgets.
     */
    public void clickListener() {
        fromCardLayout.setOnClickListener(cardPickerClickListener);
        toCardLayout.setOnClickListener(cardPickerClickListener);
        fromCardLayout.setSelected(true);
        toCardLayout.setSelected(true);

        btnTransferFund.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Data is handed over only after a quote with an id has arrived. The container
                // receives card numbers, purse keys, typed amounts, both rates, symbols and the
                // source card reference before moving to the next page.
                if (enableButton) {
                    moduleContainerCallback.addData("walletFromCard", fromSelectedCard.getMaskedCardNo());
                    moduleContainerCallback.addData("walletFromCurrency", fromWalletData.getKey());
                    moduleContainerCallback.addData("walletFromAmount", fromAmount.getInputText());
                    // Reading the rates from response can't hit a missing payload here, because
                    // enableButton turns true only right after response is set to a non-null
                    // payload.
                    moduleContainerCallback.addData("walletFromConversion", response.getExchangeRate());
                    moduleContainerCallback.addData("From_CurrencySymbol", fromCurrencySymbol);
                    moduleContainerCallback.addData("walletToCard", toSelectedCard.getMaskedCardNo());
                    moduleContainerCallback.addData("walletToCurrency", toWalletData.getKey());
                    moduleContainerCallback.addData("walletToAmount", toAmount.getInputText());
                    moduleContainerCallback.addData("walletToConversion", response.getInverseExchangeRate());
                    moduleContainerCallback.addData("To_CurrencySymbol", toCurrencySymbol);
                    moduleContainerCallback.addData("cardReferenceNo", fromSelectedCard.getCardReferenceNo());

                    moduleContainerCallback.goNext();
                }
            }
        });

        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes this content fragment with no reset of its own.
                removeContentFragment();
            }
        });
    }

    /**
     * This api call is used to get the conversion rates for wallet transfer
     */
    public void currencyConversionService() {

        // Builds the quote request from both purses and cards plus exactly one amount. The amount
        // is the source amount or the destination amount, chosen by which side is positive and
        // which side changed last.
        ConcurrentHashMap<String, String> parameterMap = new ConcurrentHashMap<>();
        // Source amount is positive. For example, with from 100 and to 0 and the last change T,
        // the destination is zero, so fromAmount=100 is sent. With to 80 and the last change T,
        // toAmount=80 is sent instead.
        if (!AppUtils.isNullOrEmpty(fromAmount.getInputText()) && Double.parseDouble(fromAmount.getInputText()) > 0) {
            parameterMap.clear();
            parameterMap.put("loadFundsReqObj.fromCurrency", fromWalletData.getKey());
            parameterMap.put("loadFundsReqObj.toCurrency", toWalletData.getKey());
            parameterMap.put("loadFundsReqObj.toCardReferenceNo", toSelectedCard.getCardReferenceNo());
            parameterMap.put("loadFundsReqObj.cardReferenceNo", fromSelectedCard.getCardReferenceNo());
            if (!AppUtils.isNullOrEmpty(latestChangedValuePurse)) {
                if ("F".equalsIgnoreCase(latestChangedValuePurse)) {
                    parameterMap.put("loadFundsReqObj.fromAmount", fromAmount.getInputText());
                } else if ("T".equalsIgnoreCase(latestChangedValuePurse) && Double.parseDouble(toAmount.getInputText()) >= 0) {
                    if (Double.parseDouble(toAmount.getInputText()) == 0) {
                        parameterMap.put("loadFundsReqObj.fromAmount", fromAmount.getInputText());
                    } else {
                        parameterMap.put("loadFundsReqObj.toAmount", toAmount.getInputText());
                    }
                }
            }
        } else if (!AppUtils.isNullOrEmpty(toAmount.getInputText()) && Double.parseDouble(toAmount.getInputText()) > 0) {
            parameterMap.put("loadFundsReqObj.fromCurrency", fromWalletData.getKey());
            parameterMap.put("loadFundsReqObj.toCurrency", toWalletData.getKey());
            parameterMap.put("loadFundsReqObj.toCardReferenceNo", toSelectedCard.getCardReferenceNo());
            parameterMap.put("loadFundsReqObj.cardReferenceNo", fromSelectedCard.getCardReferenceNo());
            if (!AppUtils.isNullOrEmpty(latestChangedValuePurse)) {
                if ("F".equalsIgnoreCase(latestChangedValuePurse) && Double.parseDouble(fromAmount.getInputText()) >= 0) {
                    if (Double.parseDouble(fromAmount.getInputText()) == 0) {
                        parameterMap.put("loadFundsReqObj.toAmount", toAmount.getInputText());
                    } else {
                        parameterMap.put("loadFundsReqObj.fromAmount", fromAmount.getInputText());
                    }
                } else if ("T".equalsIgnoreCase(latestChangedValuePurse)) {
                    parameterMap.put("loadFundsReqObj.toAmount", toAmount.getInputText());
                }
            }
        }

        // The map stays empty only when neither amount parses above zero, and then no request is
        // made.
        if (!parameterMap.isEmpty()) {
            Call<ServerResponse<ConvertCurrencyResponse>> currencyConversionCall =
                    ServiceLocator.getServiceManager()
                            .getService(WalletTransferService.class).getCurrencyConversion(parameterMap);
            // The progress dialog opens before the call is queued; onSuccess and onError each hide
            // it.
            showProgressDialog();
            currencyConversionCall.enqueue(new RetrofitCallback<ServerResponse<ConvertCurrencyResponse>>(activity) {
                @Override
                protected void onSuccess(ServerResponse<ConvertCurrencyResponse> response) {
                    hideProgressDialog();
                    // A missing response or payload only hides the dialog; the previous quote and
                    // button state stay as they were.
                    if (null != response && null != response.getResponsePayload()) {
                        WalletTransferMulti.this.response = response.getResponsePayload();

                        // Only a quote id enables the transfer button; a payload without one opens
                        // the failure dialog instead.
                        if (!AppUtils.isNullOrEmpty(WalletTransferMulti.this.response.getQuoteId())) {
                            enableButton = true;
                            btnTransferFund.setEnable(true);
                            // The whole quote is also shared with the container under transferData
                            // for the next page.
                            moduleContainerCallback.addSharedDataObj("transferData", WalletTransferMulti.this.response);

                            // The quote's transfer amount fills whichever field the user did not
                            // drive. For example, when the last change was T, or when the source
                            // reads 0, the source field is filled; otherwise the destination field
                            // is filled.
                            if ((!AppUtils.isNullOrEmpty(fromAmount.getInputText()) && Double.parseDouble(fromAmount.getInputText()) == 0) || ("T".equalsIgnoreCase(latestChangedValuePurse))) {
                                CacheManager.getInstance().addWidgetData("fromWalletCurrency", WalletTransferMulti.this.response.getTransferAmount());
                                fromAmount.loadSourceText();
                            } else {
                                CacheManager.getInstance().addWidgetData("toWalletCurrency", WalletTransferMulti.this.response.getTransferAmount());
                                toAmount.loadSourceText();
                            }
                            // The source label shows the source key, the forward rate and the
                            // destination key; the destination label shows the reverse pair with
                            // the inverse rate. A missing rate is shown as an empty string.
                            fromWalletExchangeRate.setExchangeRateText(fromWallet.getSelectedKey(), null, !AppUtils.isNullOrEmpty(WalletTransferMulti.this.response.getExchangeRate()) ? WalletTransferMulti.this.response.getExchangeRate() : "", toWallet.getSelectedKey(), "$", "ic_ex_rate_arrow");
                            toWalletExchangeRate.setExchangeRateText(toWallet.getSelectedKey(), null, !AppUtils.isNullOrEmpty(WalletTransferMulti.this.response.getInverseExchangeRate()) ? WalletTransferMulti.this.response.getInverseExchangeRate() : "", fromWallet.getSelectedKey(), "$", "ic_ex_rate_arrow");
                            // Any running countdown is stopped before a new one may start, so each
                            // new quote restarts the timer.
                            if (!AppUtils.isNullOrEmpty(SessionCache.getInstance().getShowTimerTasks()) && SessionCache.getInstance().getShowTimerTasks().contains(TASK_ID)) {
                                stopTimer();
                                if (fromSelectedCard != null && !AppUtils.isNullOrEmpty(fromSelectedCard.getQuoteTimeoutInMins()) && Integer.parseInt(fromSelectedCard.getQuoteTimeoutInMins()) > 0) {
                                    int value = !AppUtils.isNullOrEmpty(fromSelectedCard.getQuoteTimeoutInMins()) ? Integer.parseInt(fromSelectedCard.getQuoteTimeoutInMins()) : -1;
                                    // Both values are multiplied by 60 before use. For example, a
                                    // timeout of 5 and a missing finish time give 300 and -60.
                                    int timerFinishTime = !AppUtils.isNullOrEmpty(SessionCache.getInstance().getTimerFinishTime()) ? Integer.parseInt(SessionCache.getInstance().getTimerFinishTime()) : -1;
                                    // The current static snackbar is passed in, and the one
                                    // returned replaces it. The container is told the snackbar is
                                    // visible with Y.
                                    setSnackbar(WalletTransferMulti.this.createTimerView(R.layout.vc_timer_wiget_layout, WalletTransferMulti.this, "TimerWidgetContView", getSnackbar(), value * 60, timerFinishTime * 60));
                                    moduleContainerCallback.addData("snackbarVisibility", "Y");
                                }
                            }

                        } else {
                            // This fragment is passed to the failure dialog in two of its
                            // constructor arguments.
                            showDialogWithBlurredBackground(new WalletTransferFailureDialog(getContext(), WalletTransferMulti.this, WalletTransferMulti.this));
                        }
                    }
                }

                @Override
                protected void onError(ResponseCodes error) {
                    // The base callback handles the error first; only the progress dialog is
                    // closed here.
                    super.onError(error);
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * This method is used to perform the validation with the editText and calling the conversion rate function
     */
    public void validate() {
        // Both purses must be chosen and both amount fields non-empty before any amount is
        // compared.
        if (fromWallet != null && toWallet != null &&
                fromWalletData != null && !AppUtils.isNullOrEmpty(fromWalletData.getValue()) &&
                toWalletData != null && !AppUtils.isNullOrEmpty(toWalletData.getValue())
        ) {
            if (fromAmount != null && toAmount != null &&
                    !AppUtils.isNullOrEmpty(fromAmount.getInputText()) && !AppUtils.isNullOrEmpty(toAmount.getInputText())) {
                // The three branches together request a quote when one amount is positive and the
                // other is positive or exactly zero. For example, 100 and 0 requests a quote,
                // while 0 and 0 or any negative amount does not.
                if (Double.parseDouble(fromAmount.getInputText()) > 0 && Double.parseDouble(toAmount.getInputText()) > 0) {
                    currencyConversionService();
                } else if (Double.parseDouble(fromAmount.getInputText()) > 0 && Double.parseDouble(toAmount.getInputText()) == 0) {
                    currencyConversionService();
                } else if (Double.parseDouble(toAmount.getInputText()) > 0 && Double.parseDouble(fromAmount.getInputText()) == 0) {
                    currencyConversionService();
                }

            }

        }
    }

    /**
     * Resets only the side that changed last: scrolls to the top, clears that side's purse and
     * amount and rebuilds its purse list. It then marks the snackbar NA and disables the transfer
     * flag.
     */
    public void clearDataCall() {
        if (!AppUtils.isNullOrEmpty(latestChangedValuePurse) && "F".equalsIgnoreCase(latestChangedValuePurse)) {
            scrollView.fullScroll(View.FOCUS_UP);
            clearFromAccountData();
            fromCardSelectedData();
        } else if (!AppUtils.isNullOrEmpty(latestChangedValuePurse) && "T".equalsIgnoreCase(latestChangedValuePurse)) {
            scrollView.fullScroll(View.FOCUS_UP);
            clearToAccountData();
            toCardSelectedData();
        }
        moduleContainerCallback.addData("snackbarVisibility", "NA");
        enableButton = false;
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, SelectorInputWidget selectorInputWidget) {
        super.onDataSelectorSelected(selectedItem, selectorInputWidget);

        if (selectedItem != null) {
            if (selectorInputWidget != null && !AppUtils.isNullOrEmpty(selectorInputWidget.getWidgetId())) {
                if ("2".equals(selectorInputWidget.getWidgetId())) {
                    fromWalletData = new KeyValuePair();
                    fromWalletData = selectedItem;
                    BaseCardDao data = (BaseCardDao) selectedItem.getCustomData();
                    // The amount resets to 0 with the new purse's symbol and code, so an earlier
                    // amount isn't carried over into another currency.
                    fromAmount.setAmountWithCurrencySign(data.getSymbol(), data.getCurrencyCode(), "0");
                    fromCurrencySymbol = data.getSymbol();
                } else if ("3".equals(selectorInputWidget.getWidgetId())) {
                    toWalletData = new KeyValuePair();
                    toWalletData = selectedItem;
                    BaseCardDao data = (BaseCardDao) selectedItem.getCustomData();
                    toAmount.setAmountWithCurrencySign(data.getSymbol(), data.getCurrencyCode(), "0");
                    toCurrencySymbol = data.getSymbol();
                }
                // Any purse change invalidates the current quote, so the button is disabled until
                // a new quote arrives.
                enableButton = false;
                btnTransferFund.setEnable(false);
            }
            // Runs whenever an item is given, even when the selector has no id.
            validate();
        }
    }

    @Override
    public void onDataSelectorSelected(KeyValuePair selectedItem, String amountVisibilityWidget) {
        super.onDataSelectorSelected(selectedItem, amountVisibilityWidget);
        if (selectedItem != null) {
            // The value's bullet character is replaced with a dot before parsing, so 12•5 reads as
            // 12.5. Only a positive amount with the description amount updates the last-changed
            // side; a zero leaves the earlier side in place.
            if (selectedItem != null && !AppUtils.isNullOrEmpty(selectedItem.getValue()) &&
                    !AppUtils.isNullOrEmpty(selectedItem.getDescription()) &&
                    "amount".equalsIgnoreCase(selectedItem.getDescription())
                    && Double.parseDouble(selectedItem.getValue().replace("•", ".")) > 0
            ) {
                if ("4".equals(amountVisibilityWidget)) {
                    latestChangedValuePurse = "F";
                } else if ("5".equals(amountVisibilityWidget)) {
                    latestChangedValuePurse = "T";
                }
            }
            validate();
        }
    }


    /**
     * Acts only on a snackbar that is showing: it stops the timer label's countdown inside the
     * snackbar view, then dismisses it.
     */
    private void stopTimer() {
        if (getSnackbar() != null) {
            if (getSnackbar().isShown()) {
                TimerLabelWidget timerLabelWidget = (TimerLabelWidget) ((BaseWidgetView) (((Snackbar.SnackbarLayout) getSnackbar().getView())).findViewById(R.id.timerWidgetView)).getWidgetView();
                timerLabelWidget.stopCountDown();
                getSnackbar().dismiss();
            }
        }
    }

    /**
     * Resets the whole screen: scrolls up, clears both sides, goes back when the container is on
     * page index 1, rebuilds both purse lists, marks the snackbar NA and disables the transfer
     * flag.
     */
    public void finishTimer() {
        scrollView.fullScroll(View.FOCUS_UP);
        clearFromAccountData();
        clearToAccountData();
        if (moduleContainerCallback.getCurrentPage() == 1) {
            moduleContainerCallback.goPrev();
        }
        generateStaticData();
        moduleContainerCallback.addData("snackbarVisibility", "NA");
        enableButton = false;
    }

    /**
     * Resets the source purse selection and shows amount 0 in the source card's own currency.
     * fromSelectedCard must be non-null.
     */
    private void clearFromAccountData() {
        fromWallet.setText("");
        fromWallet.selectedData = null;
        fromWalletData = null;
        fromAmount.setAmountWithCurrencySign(fromSelectedCard.getCurrencySymbol(), fromSelectedCard.getCurrencyCode(), "0");
        fromWalletExchangeRate.setText("");
    }

    /**
     * Destination counterpart of clearFromAccountData; toSelectedCard must be non-null.
     */
    private void clearToAccountData() {
        toWallet.setText("");
        toWallet.selectedData = null;
        toWalletData = null;
        toAmount.setAmountWithCurrencySign(toSelectedCard.getCurrencySymbol(), toSelectedCard.getCurrencyCode(), "0");
        toWalletExchangeRate.setText("");
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && !AppUtils.isNullOrEmpty(moduleContainerCallback.getData("snackbarVisibility"))) {
            SHOW_SNACKBAR = moduleContainerCallback.getData("snackbarVisibility");
            if (getSnackbar() != null && SHOW_SNACKBAR.equalsIgnoreCase("N")) {
                finishTimer();
            }
        }
    }

    /**
     * Rebuilds both purse lists from the current cards without touching the selected purses or
     * amounts.
     */
    public void generateStaticData() {
        fromCardSelectedData();
        toCardSelectedData();
    }

    @Override
    public void onCardSelected(CardDao selectedCard) {
        super.onCardSelected(selectedCard);
        stopTimer();
        enableButton = false;
        if ("F".equalsIgnoreCase(SELECTED_CARD_TYPE)) {
            setFromSelectedCardData(selectedCard);
        } else if ("T".equalsIgnoreCase(SELECTED_CARD_TYPE)) {
            setToSelectedCardData(selectedCard);
        }
    }

    @Override
    public void onCardLoad(CardDao card) {
        super.onCardLoad(card);
        if (card != null) {
            fromSelectedCard = card;
            toSelectedCard = card;
            setFromSelectedCardData(fromSelectedCard);
            setToSelectedCardData(toSelectedCard);
        }
        clickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        setSnackbar(null);
    }

    @Override
    public boolean onLeftButtonClicked() {
        if (getSnackbar() != null) {
            enableButton = false;
            moduleContainerCallback.addData("snackbarVisibility", "NA");
            SHOW_SNACKBAR = "NA";
            stopTimer();
            getSnackbar().dismiss();
        }
        return super.onLeftButtonClicked();
    }

    @Override
    public void onTimeFinish() {
        if (getSnackbar() != null) {
            getSnackbar().dismiss();
            finishTimer();
        }
    }
}

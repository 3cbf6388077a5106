/*
 * Lets the user enter an amount to load onto one card and then moves to the next load-funds step.
 * After onActivityCreated finds the widgets and attaches listeners, onCardLoad shows the card and,
 * after a short delay, onCardChange starts the requests. The terms request and the load-funds
 * request can chain into each other, and the load-funds request leads to the amount limits. These
 * limits set the min and max of the amount input and fill in the info text. The currentCard,
 * loadFundsResponse and termDataArray fields are shared across these callbacks. Continue saves the
 * amount and either jumps past the funding-method choice or goes to the next step.
 */
package com.i2c.mcpcc.loadfundsinglecurrency.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfunds.model.LoadFundsResult;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.cardmapping.CardMapper;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.LoadBalanceParamDAO;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.model.TnCModel;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.enums.AmountDisplayFormat;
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
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class LoadFndsAmtInput extends MCPBaseFragment implements DataFetcherCallback {

    /**
     * Location id sent with both the card and the public terms-and-conditions requests.
     */
    public static final String TNC_LOC_ID = "CL";
    /**
     * Name of the dialog shown when the user leaves during the public flow.
     */
    public static final String LOAD_FUNDS_CONDIRMATION_DIALOG = "LoadFundsConfirmationDialog";
    public final static String LOAD_FUNDS_MODULE_CONFIGS = "loadFundsData";
    public static final String CURRENT_CARD = "currentCard";
    /**
     * Only a dialog button with this tag ends the flow; any other button just closes the dialog.
     */
    public static final String TAG_CONTINUE_BTN = "5";
    /**
     * Key under which handleNextScreen stores the raw amount text for later screens.
     */
    public static final String ENTERED_LOAD_AMOUNT = "enteredLoadAmt";
    public static final String SKIP_FUNDING_METHOD_SCREEN = "skipFundingMethodScreen";
    public static final String IS_DEBIT_FLAG_SET = "isDebitFlagSet";

    /**
     * Set from CardMapper in onActivityCreated; it picks the public endpoints, the card info view
     * instead of the picker, and the confirmation dialog on back.
     */
    public boolean isPublicFlow = false;
    /**
     * Replaced by onCardLoad, onCardChange and card selection; fetchLoadFundsData reads its
     * reference number before the public-flow branch, so a card must be loaded before any fetch.
     */
    private CardDao currentCard;
    /**
     * Null until a load-funds request succeeds; while it is null, Continue only stores the amount
     * and does not navigate.
     */
    private PurseLoadFundsResponse loadFundsResponse;
    /**
     * Built fresh on each terms response, with keys "a-PDF" or "a-HTML" plus "b-URL"; a failed
     * request leaves the previous map, or null, in place.
     */
    private ConcurrentHashMap<String, Object> termDataArray;
    private NumberInputWidget amountInput;
    private LinearLayout cardPickerLyt;
    private CardMapper loadFundsUtil;
    private ButtonWidget btnContinue, btnCancel;
    private ToggleBtnWgt agreementToggle;
    private InfoWgt infoWidget;
    private HTMLWidget termsConditionWidget;

    /**
     * CardMapper must be fetched before isPublicFlow is read, and initialize must run before
     * setupListener, because the listeners attach to the widgets it finds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFundsUtil = CardMapper.Companion.getInstance();
        isPublicFlow = loadFundsUtil.isFromCardEnrollment(moduleContainerCallback);
        initialize();
        setupListener();

        if (isPublicFlow) {
            moduleContainerCallback.hideBottomMenuBtn(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The simple class name, "LoadFndsAmtInput", is assigned before the base onCreate runs.
        vc_id = LoadFndsAmtInput.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_single_currency_amt_input, container, false);
        return contentView;
    }

    /**
     * Called back by the terms widget, which gets this fragment as its DataFetcherCallback in
     * initDataForHTML; the selected items are passed on with the current term data and message
     * 11042.
     */
    @Override
    public void onDataFetched(List<KeyValuePair> selectedItemList) {
        handleTermsAndCondRequest(new TnCModel(selectedItemList, termDataArray,
                RoomDataBaseUtil.Companion.getMessageText("11042"),
                false, null));
    }

    /**
     * In the public flow the card passed in is ignored and one built from the module container is
     * used, and the base class gets that card. A null card stops here, before any view or request.
     */
    @Override
    public void onCardLoad(CardDao cardDao) {
        this.currentCard = cardDao;
        if (isPublicFlow) {
            //Build the selected card data for public flow scenarios.
            this.currentCard = loadFundsUtil.buildCardDao(moduleContainerCallback);
        }
        super.onCardLoad(this.currentCard);
        // A final copy lets the delayed task work on the card loaded now, even if currentCard
        // changes before the task runs.
        final CardDao loadedCard = this.currentCard;
        if (loadedCard == null) {
            return;
        }
        CardVCUtil.CardVCUtilConfiguration cardVCUtilConfiguration = new CardVCUtil.CardVCUtilConfiguration();
        cardVCUtilConfiguration.setCardData(loadedCard);
        cardVCUtilConfiguration.setBaseFragment(this);
        cardVCUtilConfiguration.setCardContainerView(cardPickerLyt);

        // The public flow shows a fixed info view; otherwise a picker view is shown, which
        // setupListener makes tappable.
        if (isPublicFlow) {
            cardVCUtilConfiguration.setCardVcId("CardInfoView");
        } else {
            cardVCUtilConfiguration.setCardVcId("CardPickerView");
        }
        cardVCUtilConfiguration.setShowPickerArrowInInfoView(false);
        CardVCUtil.showCardView(cardVCUtilConfiguration);

        // Runs 50 ms after the card view is shown; it starts the initial requests and resets the
        // amount to "0" in the card's currency.
        new Handler().postDelayed(() -> {
            onCardChange(loadedCard, true);
            amountInput.setAmountWithCurrencySign(loadedCard.getCurrencySymbol(), loadedCard.getCurrencyCode(), "0");
        }, 50);
    }

    /**
     * On the initial load, the public flow fetches load-funds data, and the response decides
     * whether terms are shown. In the private flow, a configured, visible toggle fetches terms
     * first, which then chain to load-funds data. Otherwise the toggle and terms are hidden and
     * the data is fetched directly. A later card change rebinds the card view and refetches.
     */
    private void onCardChange(CardDao cardDao, boolean isInitialLoad) {
        if (cardDao == null)
            return;

        currentCard = cardDao;
        moduleContainerCallback.addSharedDataObj(CURRENT_CARD, cardDao);

        if (isInitialLoad) {
            if (isPublicFlow) {
                fetchLoadFundsData(true);
            } else {
                if (isToggleVisiblePF()) {
                    fetchTermsAndConditionRequest();
                } else {
                    agreementToggle.setVisibility(View.GONE);
                    termsConditionWidget.setVisibility(View.GONE);
                    fetchLoadFundsData(true);
                }
            }
        } else {
            CardVCUtil.bindCardData(cardPickerLyt, CardVCUtil.buildCardDataMap(currentCard));
            fetchLoadFundsData(true);
        }
    }

    /**
     * The amount is reset after onCardChange so that it uses the newly selected card's symbol and
     * code.
     */
    @Override
    public void onCardSelected(CardDao cardDao) {
        super.onCardSelected(cardDao);
        onCardChange(cardDao, false);
        // Reset the amount to zero in the selected card's currency
        amountInput.setAmountWithCurrencySign(this.currentCard.getCurrencySymbol(), this.currentCard.getCurrencyCode(), "0");
    }

    /**
     * In the public flow, leaving needs confirmation; confirming goes back and reports a
     * LoadFundsResult with loadCompleted false to the module callback. The method returns true on
     * every path.
     */
    @Override
    public boolean onLeftButtonClicked() {
        if (isPublicFlow) {
            moduleContainerCallback.showDialogVC(LOAD_FUNDS_CONDIRMATION_DIALOG, new DialogCallback() {
                @Override
                public void onButtonClick(String tag, String inputData) {
                    if (TAG_CONTINUE_BTN.equals(tag)) {
                        onBackPressed();
                        LoadFundsResult loadFundsResult = new LoadFundsResult();
                        loadFundsResult.setLoadCompleted(false);
                        moduleContainerCallback.moduleCallBack().onSuccess(loadFundsResult);
                    }
                    dismissDialog();
                }

                @Override
                public void onTextChange(String inputData) {

                }
            });
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * The private call is built first and then replaced in the public flow. showProgress is false
     * when this is chained from the terms request, which already showed the progress dialog.
     */
    private void fetchLoadFundsData(boolean showProgress) {
        CardLoadService api = AppManager.getServiceManager().getService(CardLoadService.class);
        Call<ServerResponse<PurseLoadFundsResponse>> apiCall = api.getLoadFundsData(currentCard.getCardReferenceNo());

        if (isPublicFlow) {
            apiCall = api.getPublicLoadFundsData();
        }

        if (showProgress) {
            showProgressDialog();
        }
        apiCall.enqueue(new RetrofitCallback<ServerResponse<PurseLoadFundsResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            // Even after a failure, the transfer limits are still requested when the card has a
            // reference number, and that request hides the progress dialog.
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                super.showFailureError(responseCodes);
                if (currentCard != null) {
                    if (!AppUtils.isNullOrEmpty(currentCard.getCardReferenceNo())) {
                        fetchTransferAmountLimit(currentCard.getCardReferenceNo());
                    }
                }
            }

            @Override
            protected void onSuccess(ServerResponse<PurseLoadFundsResponse> object) {
                PurseLoadFundsResponse loadFundsResponse = object.getResponsePayload();

                // A ShowLoadFundsTnC value of "Y" or "N" (any case) fetches and shows the terms or
                // hides them; any other value leaves their visibility as it is. The private flow
                // ignores this flag.
                if (isPublicFlow && "Y".equalsIgnoreCase(loadFundsResponse.getShowLoadFundsTnC())) {
                    fetchTermsAndConditionRequest();
                    agreementToggle.setVisibility(View.VISIBLE);
                    termsConditionWidget.setVisibility(View.VISIBLE);
                } else if (isPublicFlow && "N".equalsIgnoreCase(loadFundsResponse.getShowLoadFundsTnC())) {
                    agreementToggle.setVisibility(View.GONE);
                    termsConditionWidget.setVisibility(View.GONE);
                }

                handleLodFundsSuccessResponse(loadFundsResponse);
                // For a private card with a reference number, the limits come from a separate
                // request that hides the progress dialog. Otherwise the limits come from this
                // response, and the dialog is hidden here.
                if (!isPublicFlow && (currentCard != null) && (!AppUtils.isNullOrEmpty(currentCard.getCardReferenceNo()))) {
                    fetchTransferAmountLimit(currentCard.getCardReferenceNo());
                } else {
                    LoadBalanceParamDAO balanceParamDAO = new LoadBalanceParamDAO();
                    balanceParamDAO.setAvailableMinLimit(loadFundsResponse.getAvailableMinLimit());
                    balanceParamDAO.setAvailableMaxLimit(loadFundsResponse.getAvailableMaxLimit());
                    handleLoadBalanceParamDAO(balanceParamDAO);
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * The private flow chains to fetchLoadFundsData(false) after a success or a handled failure,
     * so the progress dialog stays up. The public flow was itself started from the load-funds
     * response, so it only hides the dialog.
     */
    private void fetchTermsAndConditionRequest() {
        CardLoadService api = AppManager.getServiceManager().getService(CardLoadService.class);

        Call<ServerResponse<TermsConditionResponse>> apiCall = api.getTermsAndConditions(currentCard.getCardReferenceNo(), TNC_LOC_ID, getDashboardMenuItem().getTaskId());
        if (isPublicFlow) {
            apiCall = api.getPublicTermsAndConditions(TNC_LOC_ID, getDashboardMenuItem().getTaskId());
        }
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<TermsConditionResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                // Passing null keeps the existing termDataArray, so the widget shows the previous
                // terms or none.
                initDataForHTML(null);
                hideProgressDialog();
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                initDataForHTML(null);
                if (!isPublicFlow) {
                    fetchLoadFundsData(false);
                }
            }

            @Override
            protected void onSuccess(ServerResponse<TermsConditionResponse> response) {
                TermsConditionResponse termsConditionResponse = response.getResponsePayload();
                initDataForHTML(termsConditionResponse);
                if (!isPublicFlow) {
                    fetchLoadFundsData(false);
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * With a response, the map is rebuilt. When file data is present, an extension of "pdf" in any
     * case stores the byte data under "a-PDF"; any other or empty extension stores the file data
     * under "a-HTML". A non-empty URL is added under "b-URL".
     */
    private void initDataForHTML(TermsConditionResponse termsConditions) {
        if (termsConditions != null) {
            termDataArray = new ConcurrentHashMap<>();
            if (termsConditions.getFileData() != null) {
                String termsAndCondictionData = termsConditions.getFileData();
                if (!AppUtils.isNullOrEmpty(termsConditions.getFileExtType()) && "PDF".equalsIgnoreCase(termsConditions.getFileExtType())) {
                    termDataArray.put("a-PDF", termsConditions.getFileBytesData());
                } else {
                    termDataArray.put("a-HTML", termsAndCondictionData);
                }
            }
            if (!AppUtils.isNullOrEmpty(termsConditions.getTermsAndConditionURL())) {
                termDataArray.put("b-URL", termsConditions.getTermsAndConditionURL());
            }
        }

        termsConditionWidget.initData(termDataArray, this);
    }

    /**
     * The progress dialog is hidden on both success and error; a null payload leaves the input's
     * limits unchanged.
     */
    private void fetchTransferAmountLimit(String accountRefNo) {
        CardLoadService api = AppManager.getServiceManager().getService(CardLoadService.class);
        api.getTransferAmountLimit(accountRefNo)
                .enqueue(new RetrofitCallback<ServerResponse<LoadBalanceParamDAO>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<LoadBalanceParamDAO> object) {
                        if (object != null && object.getResponsePayload() != null) {
                            LoadBalanceParamDAO data = object.getResponsePayload();
                            if (data != null) {
                                handleLoadBalanceParamDAO(data);
                            }
                        }
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Decimal places default to 2 unless the card's currency code gives a value. A negative limit
     * is kept as the text "0.00". For example, a max of 500.0 is sent to formatNumber as "500.0"
     * with 2 places and then formatted with the card's display format, symbol and code.
     */
    private void handleLoadBalanceParamDAO(LoadBalanceParamDAO data) {
        String currencyDisplay = "";
        if (currentCard != null && currentCard.getAmountDisplayFormat() != null) {
            currencyDisplay = currentCard.getAmountDisplayFormat();
        }

        String currencyCode = "";
        if (currentCard != null && !AppUtils.isNullOrEmpty(currentCard.getCurrencyCode())) {
            currencyCode = currentCard.getCurrencyCode();
        }
        int currencyDecimalPlaces = 2;
        if (currentCard != null && !AppUtils.isNullOrEmpty(AppUtils.getCurrencyDecimalPlaces(currentCard.getCurrencyCode()))) {
            currencyDecimalPlaces = Integer.parseInt(AppUtils.getCurrencyDecimalPlaces(currentCard.getCurrencyCode()));
        }

        String currencySign = "";
        if (currentCard != null && !AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol())) {
            currencySign = currentCard.getCurrencySymbol();
            // The card's symbol is also set as the input's currency property.
            amountInput.putPropertyValue(PropertyId.CURRENCY.getPropertyId(), currentCard.getCurrencySymbol());
        }

        //set max limit
        String maxLimit = "0.00";
        if (data.getAvailableMaxLimit() >= 0) {
            maxLimit = AppUtils.formatNumber(String.valueOf(data.getAvailableMaxLimit()), currencyDecimalPlaces);
        }

        //set min limit
        String minLimit = "0.00";
        if (data.getAvailableMinLimit() >= 0) {
            minLimit = AppUtils.formatNumber(String.valueOf(data.getAvailableMinLimit()), currencyDecimalPlaces);
        }
        //format limits based on currency display.
        String formattedMinValue = "0.00";
        String formattedMaxValue = "0.00";
        // Without a card, both formatted values stay "0.00".
        if (currentCard != null) {
            formattedMaxValue = AmountDisplayFormat.Companion.getFormattedValue(currencyDisplay, maxLimit, currencySign, currencyCode);
            formattedMinValue = AmountDisplayFormat.Companion.getFormattedValue(currencyDisplay, minLimit, currencySign, currencyCode);
        }

        // The raw number becomes the input's max, and the formatted text goes into the shared
        // placeholder. A max of zero or less removes the placeholder, while a min of zero is still
        // applied.
        if (data.getAvailableMaxLimit() > 0) {
            amountInput.putPropertyValue(PropertyId.MAX_VALUE.getPropertyId(), String.valueOf(data.getAvailableMaxLimit()));
            baseModuleCallBack.addWidgetSharedData("$maxLimit$", formattedMaxValue);
        } else if (baseModuleCallBack.getWidgetSharedData("$maxLimit$") != null) {
            baseModuleCallBack.removeWidgetSharedData("$maxLimit$");
        }

        if (data.getAvailableMinLimit() >= 0) {
            amountInput.putPropertyValue(PropertyId.MIN_VALUE.getPropertyId(), String.valueOf(data.getAvailableMinLimit()));
            baseModuleCallBack.addWidgetSharedData("$minLimit$", formattedMinValue);
        } else if (baseModuleCallBack.getWidgetSharedData("$minLimit$") != null) {
            baseModuleCallBack.removeWidgetSharedData("$minLimit$");
        }

        // Applied once, after all of the currency, min and max properties have been put.
        amountInput.applyProperties();

        // Message 12092 has its placeholders filled in this order: max, min, then the allowed
        // limit; the first two were just stored or removed above.
        String infoText = Methods.replacePlaceHolder(AppUtils.getMessageText(getContext(), "12092"), "$maxLimit$");
        infoText = Methods.replacePlaceHolder(infoText, "$minLimit$");
        infoText = Methods.replacePlaceHolder(infoText, "$allowdLimit$");
        infoWidget.setInfoText(infoText);
    }

    /**
     * Kept for handleNextScreen and shared under "loadFundsData" for the later screens.
     */
    private void handleLodFundsSuccessResponse(PurseLoadFundsResponse response) {
        loadFundsResponse = response;
        moduleContainerCallback.addSharedDataObj(LOAD_FUNDS_MODULE_CONFIGS, loadFundsResponse);
    }

    /**
     * Each widget sits inside a BaseWidgetView and is cast from its inner view. The cancel button
     * id comes from the base library's R class.
     */
    private void initialize() {
        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        agreementToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.agreementToggle)).getWidgetView();
        infoWidget = (InfoWgt) ((BaseWidgetView) contentView.findViewById(R.id.infoWidget)).getWidgetView();
        cardPickerLyt = contentView.findViewById(R.id.cardBg);
        amountInput = (NumberInputWidget) (((BaseWidgetView) contentView.findViewById(R.id.amountInputWgt)).getWidgetView());
        // Attaching the watcher here re-checks the Continue button on every edit of the amount.
        amountInput.getEdInputField().addTextChangedListener(amtInputWatcher);
        termsConditionWidget = ((HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.htmlWgt)).getWidgetView());
        Map<String, String> appProperties = CacheManager.getInstance().getAppProperties();

        // The app name is stored as a shared placeholder, and the terms widget then refreshes its
        // placeholders.
        if (appProperties != null) {
            if (appProperties.get("app_name") != null) {
                baseModuleCallBack.addWidgetSharedData("$APPNAME$", appProperties.get("app_name"));
                termsConditionWidget.updatePlaceHolderValue();
            }
        }
    }

    /**
     * True only when the visibility property is configured, equals "1", and the toggle is visible
     * right now. Hiding the toggle in onCardChange therefore drops the agreement check from
     * manageContinueBtn.
     */
    private boolean isToggleVisiblePF() {
        return agreementToggle.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) && "1".equalsIgnoreCase(agreementToggle.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) && agreementToggle.getVisibility() == View.VISIBLE;
    }

    private void setupListener() {
        btnContinue.setTouchListener(viewRef -> {
            handleNextScreen();
        });

        // Only the private flow can open the picker; "N" together with "showAllCardsWithoutPurses"
        // lists the cards from every purse.
        if (!isPublicFlow) {
            cardPickerLyt.setOnClickListener((v) -> {
                // Add flag of false to show all cards from all purses.
                moduleContainerCallback.addData("showCardPickerWallet", "N");
                openCardPicker(currentCard, null, "showAllCardsWithoutPurses", "");
            });
        }

        // If the toggle is checked and the amount is above zero, Cancel clears the amount to 0
        // instead of leaving. For example, "25" with the toggle checked resets, while "0" runs
        // onLeftButtonClicked. Text that cannot be parsed is only logged.
        btnCancel.setOnClickListener((View.OnClickListener) view -> {
            try {
                double enteredAmt = Double.parseDouble(amountInput.getInputText());
                if (agreementToggle.isChecked() && (enteredAmt > 0)) {
                    amountInput.setAmountWithCurrencySign(currentCard.getCurrencySymbol(), currentCard.getCurrencyCode(), "0");
                } else {
                    onLeftButtonClicked();
                }
            } catch (NumberFormatException e) {
                AppUtils.logError("NumberFormatException", e.getMessage());
            }
        });

        // Each change re-checks Continue and stores "Y" or "N" under "termsAndCondAccepted".
        agreementToggle.setStateChangeListener(new SwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isChecked) {
                manageContinueBtn();
                // Record whether the terms and conditions were accepted
                moduleContainerCallback.addData("termsAndCondAccepted", isChecked ? "Y" : "N");
            }
        });
    }

    /**
     * With exactly one payment type, the funding-method screen is skipped and that type is stored.
     * An id of "c" in any case goes to card input, "s" or "q" go to review, and any other id does
     * not navigate. A null list, or a list with zero or several types, uses goNext.
     */
    private void handleNextScreen() {
        moduleContainerCallback.addData(ENTERED_LOAD_AMOUNT, amountInput.getInputText());
        if (loadFundsResponse != null) {
            if (loadFundsResponse.getPaymentTypesList() != null && loadFundsResponse.getPaymentTypesList().size() == 1) {
                moduleContainerCallback.addData(SKIP_FUNDING_METHOD_SCREEN, "1");
                PaymentType paymentType = loadFundsResponse.getPaymentTypesList().get(0);
                moduleContainerCallback.addSharedDataObj("fundingMethodDesc", paymentType);
                if (!AppUtils.isNullOrEmpty(paymentType.getId())) {
                    switch (paymentType.getId().toLowerCase(Locale.US)) {
                        case "c":
                            moduleContainerCallback.addData("neutralState", "1");
                            moduleContainerCallback.jumpTo(LoadFndsCCardInput.class.getSimpleName());
                            break;
                        case "s":
                        case "q":
                            moduleContainerCallback.addData("neutralState", "1");
                            moduleContainerCallback.jumpTo(LoadFndsCCardReview.class.getSimpleName());
                            break;
                        default:
                            break;
                    }
                }
            } else {
                moduleContainerCallback.goNext();
            }
        }
    }

    /**
     * Continue needs an amount above zero that the input validates; when the toggle is visible, it
     * must also be checked. For example, an amount of 10 with a visible, unchecked toggle stays
     * disabled.
     */
    private void manageContinueBtn() {

        Double inputAmt = Double.parseDouble(amountInput.getInputText());
        boolean isToggleVisible = isToggleVisiblePF();
        if (isToggleVisible) {
            btnContinue.setEnable(inputAmt > 0 && amountInput.validate() && agreementToggle.isChecked());
        } else {
            btnContinue.setEnable(inputAmt > 0 && amountInput.validate());
        }
    }

    /**
     * Only onTextChanged acts, so the button is re-checked on every change.
     */
    private final TextWatcher amtInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            manageContinueBtn();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}

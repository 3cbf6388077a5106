/*
 * Runs the screen where the user sets up or edits a smart-pay rule for the current card: a bank
 * account, a threshold type (consumption percentage or amount threshold) and a payment method
 * (outstanding balance or fixed amount). handleView loads payment preferences, either from the
 * module container's shared objects or from AutoPayService when the PaymentActivity flag is "Y".
 * handleSmartPayData then fills the selectors and, in edit mode, preselects the saved rule. User
 * choices arrive through onClick and both onDataSelectorSelected callbacks and are kept in string
 * fields, which setButtonState checks to gate Continue. goNext turns those fields into a request
 * map and summary strings before the container moves on. initView must run before setListeners and
 * handleView, because both use the widget fields it fills.
 */
package com.i2c.mcpcc.creditpayment.smartpay.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.i2c.mcpcc.achplaid.AchPlaidUtil;
import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.makepayment.fragments.MakePayment;
import com.i2c.mcpcc.creditpayment.makepayment.fragments.MakePaymentSummary;
import com.i2c.mcpcc.creditpayment.makepayment.selector.AmountSelector;
import com.i2c.mcpcc.creditpayment.makepayment.selector.PercentageSelector;
import com.i2c.mcpcc.creditpayment.model.AchAccountsList;
import com.i2c.mcpcc.creditpayment.model.AutoPayBean;
import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.manage_bank_account.fragments.PlaidParent;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.network.services.autopay.AutoPayService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.EventMessage;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements DataSelectionListener2 and DialogCallback so the selectors and dialogs it opens can
 * report back to it through setCallBack(this, this) and onButtonClick.
 */
public class SetupSmartPay extends MCPBaseFragment implements DataSelectionListener2, DialogCallback {

    /**
     * Taken from the shared "CardDao" object in handleView. Supplies the card reference, currency
     * symbol and code, names and outstanding balance, and most uses read it without a null check.
     */
    public CardDao currentCard;
    private SelectorInputWidget selectorBank, selectorCreditLimitType, selectorConsumption, selectorFixed;

    private LinearLayout cardBg;
    /**
     * The TAG_* values are matched against selector widget ids or selector identifiers in the
     * switch statements below.
     */
    private static final String TAG_BANK = "2";
    private static final String TAG_THRESHOLD = "4";
    private static final String TAG_FIXED = "9";
    /**
     * The TYPE_* keys are the two entries built in makeSmartOptionsKeyValuePair and the values
     * selectorCreditLimitType reports.
     */
    private static final String TYPE_CONSUMPTION = "C";
    private static final String TYPE_AMOUNT = "A";
    /**
     * Has the same value as TAG_THRESHOLD, but it is only compared with dialog button identifiers
     * in onButtonClick, so the two are never tested in the same switch.
     */
    private static final String TAG_DISMISS = "4";
    private static final String TAG_PERCENTAGE = "5";
    private static final String TAG_AMOUNT = "19";
    private static final String SIGN_PERCENTAGE = "%";
    /**
     * The SMART_PAY_* ids are matched against smartPayMethodList entries and become the value of
     * smartPayAmountType.
     */
    private static final String SMART_PAY_OTB_BALANCE = "O";
    private static final String SMART_PAY_FIXED_AMOUNT = "F";
    private List<AchAccountsList> achAccountsList;

    private BaseWidgetView containerConsumption, containerFixed;

    /**
     * Key of the chosen threshold type, "C" or "A". Only the TAG_THRESHOLD list selection sets it,
     * and setButtonState and getSmartPayThreshold read it.
     */
    private String selectedSmartOption;
    private List<KeyValuePair> smartPayMethodList;

    private BaseWidgetView containerOutstandingBalance, containerFixedAmount;
    private BaseWidgetView infoFixedAmount, infoOutstandingBalance, lblErrorConsumption;
    private PercentageSelector percentageSelector;
    private AmountSelector amountSelector;
    private boolean isEditMode = false;
    /**
     * When true, the bank selector's add buttons are removed and a tap on an empty bank selector
     * shows an error dialog instead of the add-account flow.
     */
    boolean isRemoveNewBankOpts;
    private String selectedBank;
    /**
     * Either "O" (outstanding balance) or "F" (fixed amount). getSmartPayMap sends it as both the
     * auto-pay method and the smart-pay amount type.
     */
    private String smartPayAmountType;
    /**
     * For "F" this is the entered amount with the currency symbol and commas filtered out. For "O"
     * it is the outstanding ledger balance turned into a string.
     */
    private String selectedAmount;
    /**
     * The *Tmp fields hold the display text handed back to a selector as its text to edit. The
     * percentage one has no "%", and the amount one carries the currency symbol.
     */
    private String selectedPercentageThresholdTmp;
    private String selectedAmountThresholdTmp;
    private ButtonWidget btnContinue, btnCancel;
    private LabelWidget amountFixedAmount;
    /**
     * Threshold values stripped of symbols. These are what getSmartPayMap sends and what
     * setButtonState range-checks.
     */
    private String selectedPercentageThreshold,selectedAmountThreshold;;
    /**
     * The saved rule read from the preferences. setServerValues and the edit-mode transId depend
     * on it.
     */
    private AutoPayBean smartPayBean;

    @Override
    public void onTextChange(String data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        vc_id = SetupSmartPay.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_setup_smartpay, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setListeners();

        handleView();

        // Runs after handleView, whose setCardData has already drawn the shared CardDao into the
        // same cardBg. This call draws the SessionCache current card there.
        CardVCUtil.populateCardViewFromDao(SessionCache.getInstance().getCurrentCard(), cardBg, R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView");

    }

    private void handleView() {
        currentCard = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        setCardData();
        PaymentPrefResponse prefResponse = (PaymentPrefResponse) moduleContainerCallback.getSharedObjData("PaymentPreferences");
        // Edit mode needs exactly "Y", compared case-sensitively, while the PaymentActivity flag
        // below is compared ignoring case.
        isEditMode = !moduleContainerCallback.getData("EditMode").isEmpty() && moduleContainerCallback.getData("EditMode").equals("Y");

        // When opened from payment activity, the preferences are fetched again and the response's
        // auto-pay bean is used. Otherwise the cached preferences' smart-pay bean is used. If no
        // cached preferences exist, no selector is filled.
        if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("PaymentActivity")) && moduleContainerCallback.getData("PaymentActivity").equalsIgnoreCase("Y")) {
            fetchSmartPay();
        } else {
            if (prefResponse != null) {
                handleSmartPayData(prefResponse, true);
            }
        }
    }

    private void fetchSmartPay() {
        // The progress dialog is posted with a 100 ms delay, so a response that arrives sooner
        // never shows it. Every callback removes the pending runnable before hiding, so the dialog
        // cannot pop up after the response has been handled.
        final Handler progressHandler = new Handler();
        final Runnable showProgress = () -> showProgressDialog();
        progressHandler.postDelayed(showProgress, 100);
        AppManager.getServiceManager().getService(AutoPayService.class)
                .getPaymentPreferences(currentCard.getCardReferenceNo(), "Y", "N")
                .enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {

                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        progressHandler.removeCallbacks(showProgress);
                        hideProgressDialog();

                    }

                    @Override
                    protected void onFailure(ResponseCodes failureCode) {
                        super.onFailure(failureCode);
                        progressHandler.removeCallbacks(showProgress);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                        PaymentPrefResponse paymentPreferencesResponse = response.getResponsePayload();
                        if (paymentPreferencesResponse != null) {
                            // Stores the fresh response under the same key that handleView reads
                            // from the shared objects.
                            moduleContainerCallback.addSharedDataObj("PaymentPreferences", paymentPreferencesResponse);
                            // false makes handleSmartPayData take getAutoPayBean rather than
                            // getSmartPayBean.
                            handleSmartPayData(paymentPreferencesResponse, false);
                        }
                        progressHandler.removeCallbacks(showProgress);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * isRemoveNewBankOpts is set before initBankSelector, which reads it. "OtherAmount" is reset
     * to "0.00" and the fixed-amount label is reapplied to show that value. In edit mode,
     * setServerValues then writes the saved fixed amount over it.
     */
    private void handleSmartPayData(PaymentPrefResponse prefResponse, boolean isSmartPay) {
        if (prefResponse != null) {
            if (isSmartPay) {
                smartPayBean = prefResponse.getSmartPayBean();
            } else {
                smartPayBean = prefResponse.getAutoPayBean();
            }
            smartPayMethodList = prefResponse.getSmartPayMethodList();
            achAccountsList = prefResponse.getAchAccountslist();
            isRemoveNewBankOpts = !AppUtils.isNullOrEmpty(prefResponse.getShowVerifiedBankAccounts()) && prefResponse.getShowVerifiedBankAccounts().equalsIgnoreCase("Y");
            initBankSelector(prefResponse.getAchAccountslist());
            initSmartPayMethods();
            initSmartPayOptSelector();
            CacheManager.getInstance().addWidgetData("OtherAmount", "0.00");

            amountFixedAmount.reApplyProperties();
            if (isEditMode && smartPayBean != null) {
                setServerValues();
            }
        }
    }

    /**
     * Publishes the accounts as the "BanksList" data set and reloads the selector from it. The
     * controller-listener flag is true only when there are no accounts, and onMessageEvent sets it
     * back to false once an account has been added.
     */
    private void initBankSelector(List<AchAccountsList> achAccountsLists) {
        if (isRemoveNewBankOpts) {
            selectorBank.removeButtons();
        }
        AppManager.getCacheManager().addSelectorDataSets("BanksList", makeKeyValuePair(achAccountsLists));
        selectorBank.loadSourceText();
        selectorBank.setViewControllerListener(achAccountsLists == null || achAccountsLists.isEmpty());
    }

    /**
     * Only makes method containers visible and never hides one. A method missing from the list
     * keeps the container's layout visibility, and a null list changes nothing.
     */
    private void initSmartPayMethods() {
        if (smartPayMethodList != null) {
            for (KeyValuePair method : smartPayMethodList) {
                if (SMART_PAY_OTB_BALANCE.equalsIgnoreCase(method.getId())) {
                    containerOutstandingBalance.setVisibility(View.VISIBLE);
                } else if (SMART_PAY_FIXED_AMOUNT.equalsIgnoreCase(method.getId())) {
                    containerFixedAmount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The three edit-mode setters are independent. The delayed disable is posted to the main
     * thread, so Continue stays off until a later selection calls changeButtonState and the rules
     * are checked again.
     */
    private void setServerValues() {
        setSelectorCreditLimitTypeEditMode();
        setSmartPayMethodEditMode();
        setBankSelectorEditMode();
        new Handler().postDelayed(() -> btnContinue.setEnable(false), 100);
    }

    /**
     * A saved fixed amount takes precedence whatever the bean's amount type says. "O" is used only
     * when no amount is present. If neither applies, smartPayAmountType stays unset.
     */
    private void setSmartPayMethodEditMode() {
        if (!AppUtils.isNullOrEmpty(smartPayBean.getAutoPayAmount())) {
            setContainerSelection(containerFixedAmount, containerOutstandingBalance);
            smartPayAmountType = SMART_PAY_FIXED_AMOUNT;
            selectedAmount = !AppUtils.isNullOrEmpty(smartPayBean.getAutoPayAmount()) ? smartPayBean.getAutoPayAmount() : "0.00";
            CacheManager.getInstance().addWidgetData("OtherAmount", selectedAmount);
            amountFixedAmount.reApplyProperties();
        } else if (!AppUtils.isNullOrEmpty(smartPayBean.getSmartPayAmountType()) && SMART_PAY_OTB_BALANCE.equalsIgnoreCase(smartPayBean.getSmartPayAmountType())) {
            setContainerSelection(containerOutstandingBalance, containerFixedAmount);
            smartPayAmountType = SMART_PAY_OTB_BALANCE;
            // Converts the ledger balance with String.valueOf, so a balance of 1250.5 becomes
            // "1250.5".
            selectedAmount = String.valueOf(currentCard.getCreditCardStatementVo().getOutStandingLedgerBalance());
        }
    }

    /**
     * A saved consumption percentage wins over an amount threshold. For example, a percentage of
     * "25" shows as "25%", and a threshold of "300" with symbol "$" shows as "$300" and is kept as
     * "$300" for re-editing.
     */
    private void setSelectorCreditLimitTypeEditMode() {
        if (!AppUtils.isNullOrEmpty(smartPayBean.getConsumptionPercentage())) {
            // Builds the same label text that makeSmartOptionsKeyValuePair gives the "C" entry, so
            // the preselected item matches the list.
            selectorCreditLimitType.setSelectedData(new KeyValuePair("C", RoomDataBaseUtil.Companion.getMessageText("11372") + " %"));
            selectorConsumption.setCustomDataSelected(smartPayBean.getConsumptionPercentage() + "%");
            selectedPercentageThresholdTmp = selectedPercentageThreshold = smartPayBean.getConsumptionPercentage();
            selectorConsumption.setVisibility(View.VISIBLE);
            containerConsumption.setVisibility(View.VISIBLE);
            containerFixed.setVisibility(View.GONE);
        } else if (!AppUtils.isNullOrEmpty(smartPayBean.getAmountThreshold())) {
            selectorCreditLimitType.setSelectedData(new KeyValuePair("A", RoomDataBaseUtil.Companion.getMessageText("11266")));
            selectorFixed.setCustomDataSelected(currentCard.getCurrencySymbol() + smartPayBean.getAmountThreshold());
            selectedAmountThreshold = smartPayBean.getAmountThreshold();
            selectedAmountThresholdTmp = currentCard.getCurrencySymbol() + selectedAmountThreshold;
            selectorFixed.setVisibility(View.VISIBLE);
            containerConsumption.setVisibility(View.GONE);
            containerFixed.setVisibility(View.VISIBLE);
        }
        selectorCreditLimitType.loadSourceText();
    }

    /**
     * The label comes from the shared PaymentActivityModel when it exists, with "*" turned into
     * "•". Otherwise it comes from the bean's description with "- " turned into "•", so "Bank -
     * 1234" shows as "Bank •1234".
     */
    private void setBankSelectorEditMode() {
        if (!AppUtils.isNullOrEmpty(smartPayBean.getAutoPayBankAccount())) {
            PaymentActivity paymentActivityResponse = (PaymentActivity) moduleContainerCallback.getSharedObjData("PaymentActivityModel");

            if (paymentActivityResponse != null) {
                selectorBank.setSelectedData(new KeyValuePair(smartPayBean.getAutoPayBankAccount(), paymentActivityResponse.getBank().replace("*", "•")));
            } else {
                selectorBank.setSelectedData(new KeyValuePair(smartPayBean.getAutoPayBankAccount(), smartPayBean.getAutoPayBankAccountDesc().replace("- ", "•")));

            }
            selectorBank.loadSourceText();
        }
    }

    private void initSmartPayOptSelector() {
        AppManager.getCacheManager().addSelectorDataSets("SmartOpts", makeSmartOptionsKeyValuePair());
        selectorCreditLimitType.loadSourceText();
    }

    /**
     * Exactly two options, keyed by TYPE_CONSUMPTION and TYPE_AMOUNT.
     */
    private List<KeyValuePair> makeSmartOptionsKeyValuePair() {
        List<KeyValuePair> dataList = new ArrayList<>();
        dataList.add(new KeyValuePair("C", RoomDataBaseUtil.Companion.getMessageText("11372") + " " + "%"));
        dataList.add(new KeyValuePair("A", RoomDataBaseUtil.Companion.getMessageText("11266")));

        return dataList;
    }

    /**
     * The key is the ACH serial number and the value is the bank name, a space and the account
     * number with every "*" turned into "•". For example, "Bank" and "****1234" give "Bank
     * ••••1234". A null list yields an empty list.
     */
    private List<KeyValuePair> makeKeyValuePair(List<AchAccountsList> list) {
        List<KeyValuePair> dataList = new ArrayList<>();

        if (list != null) {
            for (AchAccountsList achAccountsList : list) {
                dataList.add(new KeyValuePair(achAccountsList.getAchSrNo(), achAccountsList.getBankName().concat(" ").concat(achAccountsList.getBankAccountNo().replaceAll("\\*", "•"))));

            }
        }
        return dataList;
    }

    /**
     * Selectors, buttons and the amount label are unwrapped to their widget classes here. The
     * containers stay as BaseWidgetView, and setContainerSelection unwraps them to
     * ContainerWidget. btnCancel's id comes from the base library's R class.
     */
    private void initView() {
        cardBg = contentView.findViewById(R.id.bg_view);
        selectorBank = (SelectorInputWidget) contentView.<BaseWidgetView>findViewById(R.id.selectorBank).getWidgetView();
        selectorCreditLimitType = (SelectorInputWidget) contentView.<BaseWidgetView>findViewById(R.id.selectorSmartOpts).getWidgetView();
        selectorConsumption = (SelectorInputWidget) contentView.<BaseWidgetView>findViewById(R.id.selectorConsumption).getWidgetView();
        selectorFixed = (SelectorInputWidget) contentView.<BaseWidgetView>findViewById(R.id.selectorFixed).getWidgetView();
        btnContinue = (ButtonWidget) contentView.<BaseWidgetView>findViewById(R.id.btnContinue).getWidgetView();
        btnCancel = (ButtonWidget) contentView.<BaseWidgetView>findViewById(com.i2c.mobile.R.id.btnCancel).getWidgetView();
        amountFixedAmount = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.amountFixedAmount).getWidgetView();
        containerOutstandingBalance = contentView.findViewById(R.id.containerOutstandingBalance);
        containerFixedAmount = contentView.findViewById(R.id.containerFixedAmount);
        infoFixedAmount = contentView.findViewById(R.id.infoFixedAmount);
        infoOutstandingBalance = contentView.findViewById(R.id.infoOutstandingBalance);
        containerConsumption = contentView.findViewById(R.id.containerConsumption);
        containerFixed = contentView.findViewById(R.id.containerFixed);
        lblErrorConsumption = contentView.findViewById(R.id.lblErrorConsumption);
    }

    private void setCardData() {
        if (currentCard != null) {
            Map<String, String> cardData = Methods.getCardVcDetails(currentCard);
            CardVCUtil.populateCardViewFromMap(cardBg, R.layout.vc_widget_card_picker, cardData, this, "CardPickerReadOnlyView");
        }
    }

    /**
     * Blocks the fixed-amount container for 2000 ms so a quick second tap cannot open a second
     * AmountSelector.
     */
    private void disableContainerForDoubleClick() {
        containerFixedAmount.setEnabled(false);
        new Handler().postDelayed(() -> containerFixedAmount.setEnabled(true), 2000);
    }

    private void setListeners() {
        btnContinue.setTouchListener(btnContinueListener);
        btnCancel.setTouchListener(btnCancelListener);
        // Container and info taps are routed to this fragment's onClick.
        containerOutstandingBalance.setOnClickListener(this);
        containerFixedAmount.setOnClickListener(this);
        infoFixedAmount.setOnClickListener(this);
        infoOutstandingBalance.setOnClickListener(this);
        // The consumption and fixed selectors are opened through setSelectorWidgetListener, which
        // builds keyboard selectors for them.
        selectorConsumption.setViewControllerListener(true);
        selectorFixed.setViewControllerListener(true);
    }

    private final IWidgetTouchListener btnContinueListener = view -> {
        goNext();
    };

    private final IWidgetTouchListener btnCancelListener = view -> {
        onBackPressed();
    };

    /**
     * ConcurrentHashMap rejects null values, so every value put here must be non-null, including
     * the selected bank key and smartPayAmountType. The threshold field follows the selector's
     * current key rather than selectedSmartOption. transId is added only in edit mode, and the
     * terms flag is always "Y".
     */
    private Map<String, String> getSmartPayMap(boolean isEditMode) {

        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("cardReferenceNo", currentCard.getCardReferenceNo());
        map.put("appReqBean.autoPayReqObj.autoPayBean.autoPayBankAccount", selectorBank.getSelectedKey());
        map.put("appReqBean.autoPayReqObj.autoPayBean.autoPayMethod", smartPayAmountType);
        map.put("appReqBean.autoPayReqObj.autoPayBean.creditLimitType", selectorCreditLimitType.getSelectedKey());
        map.put("appReqBean.autoPayReqObj.autoPayBean.smartPayAmountType", smartPayAmountType);
        if (TYPE_CONSUMPTION.equalsIgnoreCase(selectorCreditLimitType.getSelectedKey())) {
            map.put("appReqBean.autoPayReqObj.autoPayBean.consumptionPercentage", selectedPercentageThreshold);
        } else if (TYPE_AMOUNT.equalsIgnoreCase(selectorCreditLimitType.getSelectedKey())) {
            map.put("appReqBean.autoPayReqObj.autoPayBean.amountThreshold", selectedAmountThreshold);
        }
        if (SMART_PAY_FIXED_AMOUNT.equalsIgnoreCase(smartPayAmountType)) {
            map.put("appReqBean.autoPayReqObj.autoPayBean.fixedamount", selectedAmount);
        }
        if (isEditMode) {
            map.put("appReqBean.autoPayReqObj.autoPayBean.transId", smartPayBean.getTransId());
        }
        map.put("appReqBean.autoPayReqObj.autoPayBean.autoPayTerms", "Y");

        return map;
    }

    /**
     * Runs only from the Continue button. The request map goes into the container data, and the
     * strings below are the bold-marked summary texts stored in CacheManager.
     */
    private void goNext() {
        moduleContainerCallback.addData(getSmartPayMap(isEditMode));
        CacheManager.getInstance().removeWidgetData("EditMode");
        // Bolds everything after the first "•": "Bank ••••1234" becomes "Bank •<b>•••1234</b>".
        CacheManager.getInstance().addWidgetData("payFrom", selectedBank.concat("</b>")
                .replaceFirst("•", "•<b>"));

        // A leftover fixed amount is removed when the outstanding-balance method is chosen.
        if (SMART_PAY_FIXED_AMOUNT.equalsIgnoreCase(smartPayAmountType)) {
            CacheManager.getInstance().addWidgetData("smartPayAmount", selectedAmount);
        } else {
            CacheManager.getInstance().removeWidgetData("smartPayAmount");
        }
        CacheManager.getInstance().addWidgetData("smartpayThreshold", getSmartPayThreshold());
        // Produces text such as "First Last <b>masked number</b>".
        CacheManager.getInstance().addWidgetData("payCard", currentCard.getFirstName() + " " + currentCard.getLastName() + " <b>" + currentCard.getMaskedCardNo() +"</b>");

        moduleContainerCallback.goNext();
    }

    /**
     * Returns "0" when no threshold type has been picked. A consumption of "25" gives "<b>25%</b>
     * " followed by the message text. An amount uses the formatted currency amount with the
     * currency code removed and trimmed, wrapped in bold.
     */
    private String getSmartPayThreshold() {
        String thresholdValue = "0";
        if (TYPE_CONSUMPTION.equalsIgnoreCase(selectedSmartOption)) {
            thresholdValue = "<b>" + selectedPercentageThreshold + "%" + "</b> " + RoomDataBaseUtil.Companion.getMessageText("11372");
        } else if (TYPE_AMOUNT.equalsIgnoreCase(selectedSmartOption)) {
            thresholdValue = "<b>" +
                    Methods.formatAmountWithLabel(currentCard.getCurrencySymbol(), selectedAmountThreshold, currentCard.getCurrencyCode())
                            .replace(currentCard.getCurrencyCode(), "").trim()+ "</b>";
        }
        return thresholdValue;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each tap stores the description and method texts under "SmartPayDesc" and
        // "SmartPayMethod" before acting.
        switch (view.getId()) {
            case R.id.containerFixedAmount:
                CacheManager.getInstance().addWidgetData("SmartPayDesc", AppUtils.getMessage(activity, "11492"));
            CacheManager.getInstance().addWidgetData("SmartPayMethod", AppUtils.getMessage(activity, "11266"));
                disableContainerForDoubleClick();
                // The chosen amount comes back in onDataSelectorSelected under TAG_FIXED, which
                // then marks this container as selected. The label's current text seeds the
                // keyboard.
                amountSelector = new AmountSelector();
                amountSelector.setCurrentCard(currentCard);
                amountSelector.setCallBack(this, this);
                amountSelector.setIdentifier(TAG_FIXED);
                amountSelector.setTextToEdit(amountFixedAmount.getText());
                showBottomDialogWithBlurredBackground(getChildFragmentManager(), amountSelector);
                break;
            case R.id.containerOutstandingBalance:
                CacheManager.getInstance().addWidgetData("SmartPayDesc", AppUtils.getMessage(activity, "11487"));
            CacheManager.getInstance().addWidgetData("SmartPayMethod", AppUtils.getMessage(activity, "11265"));
                // Outstanding balance needs no input, so it is selected at once and the button
                // state is checked again.
                setContainerSelection(containerOutstandingBalance, containerFixedAmount);
                smartPayAmountType = SMART_PAY_OTB_BALANCE;
                selectedAmount = String.valueOf(currentCard.getCreditCardStatementVo().getOutStandingLedgerBalance());
                changeButtonState();
                break;
            case R.id.infoFixedAmount:
                // The title and description are written to "InfoTitle" and "InfoDesc" just before
                // the shared info dialog opens.
                addSource(AppUtils.getMessage(activity, "11266"),
                        AppUtils.getMessage(activity, "11492"));
                moduleContainerCallback.showDialogVC("SmartPayInfoDialog", this);
                break;
            case R.id.infoOutstandingBalance:
                addSource(AppUtils.getMessage(activity, "11265"),
                        AppUtils.getMessage(activity, "11487"));
                moduleContainerCallback.showDialogVC("SmartPayInfoDialog", this);
                break;
        }
    }

    private void addSource(String title, String descrip) {
        CacheManager.getInstance().addWidgetData("InfoTitle", title);
        CacheManager.getInstance().addWidgetData("InfoDesc", descrip);
    }

    /**
     * Handles picks from list selectors. Nothing happens when either argument is null. Every
     * handled pick ends in changeButtonState.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair selectedData, SelectorInputWidget selectorInputWidget) {
        if (selectedData != null && selectorInputWidget != null) {
            switch (selectorInputWidget.getWidgetId()) {
                case TAG_BANK:
                    // The "CustomButton" key starts the add-bank flow with MyBankAccounts removed.
                    // Any other key is a real account: its key goes to "SelectedBank" and its
                    // label to selectedBank.
                    if (selectedData.getKey().equalsIgnoreCase("CustomButton")) {
                        addNewBankAccount(false);
                    } else {
                        CacheManager.getInstance().addWidgetData("SelectedBank", selectedData.getKey());
                        selectedBank = selectedData.getValue();
                    }
                    break;
                case TAG_THRESHOLD:
                    selectedSmartOption = selectedData.getKey();
            // Shows only the input container for the chosen type. Choosing an amount threshold
            // also hides the consumption error label.
            if (TYPE_CONSUMPTION.equalsIgnoreCase(selectedSmartOption)) {
                containerConsumption.setVisibility(View.VISIBLE);
                containerFixed.setVisibility(View.GONE);
            } else if (TYPE_AMOUNT.equalsIgnoreCase(selectedSmartOption)) {
                containerConsumption.setVisibility(View.GONE);
                containerFixed.setVisibility(View.VISIBLE);
                lblErrorConsumption.setVisibility(View.GONE);
            }
            break;
            case TAG_PERCENTAGE:
                selectedPercentageThreshold = selectedData.getKey();
                lblErrorConsumption.setVisibility(View.GONE);


                break;
            case TAG_AMOUNT:
                selectedAmountThreshold = selectedData.getKey();
                break;
        }
        changeButtonState();
    }
    }

    /**
     * Checks after 100 ms on the main thread, reading the fields at that moment, so the latest
     * state is what counts.
     */
    private void changeButtonState() {
        new Handler().postDelayed(() -> setButtonState(), 100);
    }

    /**
     * Continue needs a threshold type, a bank, an amount and a method. A percentage must be above
     * 0 and at most 100, so "25" enables it while "0" and "120" do not. An amount threshold must
     * be above 0. A fixed amount of "0.00" or less disables it even when the threshold is valid.
     */
    private void setButtonState() {
        if (btnContinue != null) {
            if (!AppUtils.isNullOrEmpty(selectedSmartOption) && !AppUtils.isNullOrEmpty(selectedBank)
                    && !AppUtils.isNullOrEmpty(selectedAmount) && !AppUtils.isNullOrEmpty(smartPayAmountType)) {
                if (TYPE_CONSUMPTION.equalsIgnoreCase(selectedSmartOption)) {
                    btnContinue.setEnable(false);
                    if (!AppUtils.isNullOrEmpty(selectedPercentageThreshold) && Double.parseDouble(selectedPercentageThreshold) > 0 &&  Double.parseDouble(selectedPercentageThreshold) <= 100) {
                        btnContinue.setEnable(true);
                    }
                } else if (TYPE_AMOUNT.equalsIgnoreCase(selectedSmartOption)) {
                    btnContinue.setEnable(false);
                    if (!AppUtils.isNullOrEmpty(selectedAmountThreshold) && Double.parseDouble(selectedAmountThreshold) > 0) {
                        btnContinue.setEnable(true);
                    }
                }
                if(!AppUtils.isNullOrEmpty(smartPayAmountType) && smartPayAmountType.equalsIgnoreCase(SMART_PAY_FIXED_AMOUNT)) {
                if(AppUtils.isDoubleValue(selectedAmount) && Double.parseDouble(selectedAmount)<=0) {
                    btnContinue.setEnable(false);
                }
                }
            } else {
                btnContinue.setEnable(false);
            }
        }
    }

    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> data) {

    }

    /**
     * Handles results from the keyboard selectors, keyed by the identifier given when each
     * selector was opened.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair selectedKeyValue, String widgetId) {
        super.onDataSelectorSelected(selectedKeyValue, widgetId);

        switch (widgetId) {
            case TAG_PERCENTAGE:
                // Acts only on results whose key is "Percentage". A value above 100 is still
                // stored but shows the error label, and setButtonState then keeps Continue off.
                if ("Percentage".equalsIgnoreCase(selectedKeyValue.getKey())) {
                    lblErrorConsumption.setVisibility(View.GONE);

                    selectorConsumption.setText(selectedKeyValue.getValue() + "%");
                    selectedPercentageThreshold = removeSymbolFromValue(selectedKeyValue.getValue(), SIGN_PERCENTAGE);
                    selectedPercentageThresholdTmp = selectedKeyValue.getValue();
                    if (selectedKeyValue.getKey().equalsIgnoreCase("Keyboard") && percentageSelector != null) {
                        percentageSelector.dismiss();
                    }
                    if (!AppUtils.isNullOrEmpty(selectedPercentageThreshold) && Double.parseDouble(selectedPercentageThreshold) > 100) {
                        lblErrorConsumption.setVisibility(View.VISIBLE);

                    }
                }
                break;
            case TAG_FIXED:
                // Passes a comma plus the card's currency symbol to AppUtils.filterChars as the
                // characters to filter, then refreshes the label through "OtherAmount".
                selectedAmount = removeSymbolFromValue(selectedKeyValue.getValue(), currentCard.getCurrencySymbol());
                CacheManager.getInstance().addWidgetData("OtherAmount", selectedAmount);
                amountFixedAmount.reApplyProperties();
                smartPayAmountType = SMART_PAY_FIXED_AMOUNT;
                changeButtonState();
                setContainerSelection(containerFixedAmount, containerOutstandingBalance);
                break;
            case TAG_AMOUNT:
                // Adds the currency symbol to the display only when it is missing, so "300" with
                // "$" shows as "$300". The same display text becomes the text to edit next time.
                if (!AppUtils.isNullOrEmpty(selectedKeyValue.getValue()) && selectedKeyValue.getValue().contains(currentCard.getCurrencySymbol())) {
                    selectorFixed.setText(selectedKeyValue.getValue());
                } else {
                    selectorFixed.setText(currentCard.getCurrencySymbol() + selectedKeyValue.getValue());
                }
                selectedAmountThreshold = removeSymbolFromValue(selectedKeyValue.getValue(), currentCard.getCurrencySymbol());
                selectedAmountThresholdTmp = !AppUtils.isNullOrEmpty(selectedKeyValue.getValue()) && selectedKeyValue.getValue().contains(currentCard.getCurrencySymbol()) ? selectedKeyValue.getValue() : currentCard.getCurrencySymbol() + selectedKeyValue.getValue();

                break;
        }
        // A "Keyboard" result closes the amount selector that produced it.
        if (selectedKeyValue.getKey().equalsIgnoreCase("Keyboard") && amountSelector != null) {
            amountSelector.dismiss();
        }
        changeButtonState();
    }

    /**
     * A null or empty value is returned unchanged.
     */
    private String removeSymbolFromValue(String value, String symbol) {
        return !AppUtils.isNullOrEmpty(value) ? AppUtils.filterChars(value, null, "," + symbol) : value;
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser) {
            moduleContainerCallback.updateParentNavigation(activity, SetupSmartPay.class.getSimpleName());
        }
    }

    /**
     * Clears MakePaymentSummary's cached data before going back.
     */
    @Override
    public boolean onLeftButtonClicked() {
        MakePaymentSummary.clearCacheData();
        onBackPressed();
        return true;
    }

    /**
     * Called when a selector wants its own input UI. A fresh keyboard selector is built on each
     * call and kept in a field so a later "Keyboard" result can dismiss it. The *Tmp text is used
     * to seed the keyboard.
     */
    @Override
    public void setSelectorWidgetListener(String widgetId) {
        super.setSelectorWidgetListener(widgetId);
        if (widgetId == null) {
            return;
        }
        switch (widgetId) {
            case TAG_AMOUNT:
                amountSelector = new AmountSelector();
                amountSelector.setCurrentCard(currentCard);
                amountSelector.setCallBack(this, this);
                amountSelector.setIdentifier(TAG_AMOUNT);
                amountSelector.setTextToEdit(selectedAmountThresholdTmp);
                showBottomDialogWithBlurredBackground(getChildFragmentManager(), amountSelector);
                break;
            case TAG_PERCENTAGE:
                percentageSelector = new PercentageSelector();
                percentageSelector.setCurrentCard(currentCard);
                percentageSelector.setCallBack(this, this);
                percentageSelector.setIdentifier(TAG_PERCENTAGE);
                percentageSelector.setTextToEdit(selectedPercentageThresholdTmp);
                showBottomDialogWithBlurredBackground(getChildFragmentManager(), percentageSelector);
                break;
            // Reached for the bank selector only when it has no accounts. Verified-only mode shows
            // an error; otherwise the add flow keeps MyBankAccounts.
            case TAG_BANK:
                if (isRemoveNewBankOpts) {
                    showErrorDialog();
                } else {

                    addNewBankAccount(true);
                }
                break;
        }
    }

    /**
     * Uses the Plaid flow when it is enabled, and falls back to manual entry both when it is
     * disabled and when Plaid asks for manual entry. Plaid events go to onMessageEvent.
     */
    private void addNewBankAccount(boolean isOnlyMyBankAccounts) {
        if (AchPlaidUtil.Companion.isCallAchPlaidEnabled()) {
            addFragmentOnTop(new PlaidParent(new PlaidParent.PlaidCallbacks() {
                @Override
                public void onManualAddRequested() {
                    addNewBankAccountManual(isOnlyMyBankAccounts);
                }

                @Override
                public void onEventReceived(@NonNull EventMessage eventMessage) {
                    onMessageEvent(eventMessage);
                }
            }, MakePayment.class.getSimpleName()));
        } else {
            addNewBankAccountManual(isOnlyMyBankAccounts);
        }
    }

    /**
     * Shows progress, then builds the "m_ACHList" task fragment. It is added only if it is a
     * ModuleContainer. When the flag is false, the MyBankAccounts child is removed, and "AddBank"
     * tags the request with MakePayment's name.
     */
    private void addNewBankAccountManual(boolean isOnlyMyBankAccounts) {
        showProgressDialog();
        BaseFragment baseFragment = AppUtils.createFragmentForTask(getContext(),
                "m_ACHList", false);
        if (baseFragment instanceof ModuleContainer) {
            if (!isOnlyMyBankAccounts) {
                List<String> toRemoveVcIdList = new ArrayList<>();
                toRemoveVcIdList.add("MyBankAccounts");
        /*this id will be removed from the list of child fragments of
        ModuleContainer
        */
                ((ModuleContainer) baseFragment).setToRemoveVcIdList(toRemoveVcIdList);
            }
            ((ModuleContainer) baseFragment).addData("AddBank",
                    MakePayment.class.getSimpleName());
            addFragmentOnTopWithFadeAnimation(baseFragment);
        }
    }

    /**
     * Reacts only to add-bank-account events. The new account is appended to the cached list, the
     * bank selector is rebuilt, and a touch on it is simulated so the user can pick the new
     * account.
     */
    private void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.isFromAddBankAccount()) {
            selectorBank.setViewControllerListener(false);
            if (achAccountsList == null) {
                achAccountsList = new ArrayList<>();
            }
            achAccountsList.add(new AchAccountsList(eventMessage.getAchSrNo(), eventMessage.getBankLast4No(),
                    eventMessage.getBankName()));
            initBankSelector(achAccountsList);
            selectorBank.handleTouch(selectorBank.getWidgetProperties(), this);
        }
    }

    /**
     * Only the TAG_DISMISS button identifier closes the dialog.
     */
    @Override
    public void onButtonClick(String identifier, String buttonText) {
        if (TAG_DISMISS.equals(identifier)) {
            dismissDialog();
        }
    }

    /**
     * The error dialog cannot be cancelled and has a transparent window background. It is shown
     * only while the activity is alive and not finishing.
     */
    private void showErrorDialog() {
        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(activity, AppUtils.getMessage(activity, "11668"));
        genericErrorDialog.setCancelable(false);
        if (genericErrorDialog.getWindow() != null) {
            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activity != null && !activity.isFinishing()) {
            genericErrorDialog.show();
        }
    }

    /**
     * Every caller passes the two method containers, so one is marked selected and the other
     * unselected. Each is reapplied so the new state is drawn.
     */
    private void setContainerSelection(BaseWidgetView selected, BaseWidgetView unSelected) {
        ((ContainerWidget) selected.getWidgetView()).setSelectedView(true);
        ((ContainerWidget) selected.getWidgetView()).reApplyProperties();
        ((ContainerWidget) unSelected.getWidgetView()).setSelectedView(false);
        ((ContainerWidget) unSelected.getWidgetView()).reApplyProperties();
    }
}

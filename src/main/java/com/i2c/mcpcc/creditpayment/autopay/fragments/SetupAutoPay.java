/*
 * Builds the screen where a user sets up or edits automatic payments for a credit card. Payment
 * preferences come either from shared module data or from a server request, and handleAutoPayData
 * uses them to fill the bank, date-option and due-day selectors and to show the amount-method
 * containers the response allows. Taps on containers and picks from selectors store the user's
 * choices in the selected* fields, and setButtonState turns Continue on only when the set needed
 * for the chosen date type is complete. Continue turns those fields into a flat request map and
 * cache entries for the next screen, then moves forward. initView must run before setListeners and
 * handleView, because both use the widgets it looks up.
 */
package com.i2c.mcpcc.creditpayment.autopay.fragments;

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
import com.i2c.mcpcc.creditpayment.model.AchAccountsList;
import com.i2c.mcpcc.creditpayment.model.AutoPayBean;
import com.i2c.mcpcc.creditpayment.model.AutoPayDateOptList;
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
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SetupAutoPay extends MCPBaseFragment implements DataSelectionListener2, DialogCallback {

    /**
     * Widget ids of the selectors, compared in onDataSelectorSelected to route a selection; TAG_ID
     * is the identifier handed to the amount selector.
     */
    private static final String TAG_BANK = "2";
    private static final String TAG_DATE_TYPE = "4";
    private static final String TAG_DUEDAYS = "5";
    private static final String TAG_ID = "9";
    private static final String TAG_SPECIFIC = "21";
    /**
     * Date-type codes used as selector keys: with D the description's $paymentDay placeholder gets
     * the days-before-due count, with S it gets the day of the month, and with P the description
     * is used unchanged.
     */
    private static final String TYPE_DAYS_BFR_DUE_DATE = "D";
    public static final String TYPE_DUE_DATE = "P";
    private static final String TYPE_SPECIFIC_DAY = "S";
    private List<AchAccountsList> achAccountsList;
    private LabelWidget amountFixedAmount;
    private AutoPayBean autoPayBean;
    private List<KeyValuePair> autoPayBfrDueDaysList;
    private List<KeyValuePair> autoPayMethodList;
    private List<AutoPayDateOptList> autoPaymentTypeList;
    private ButtonWidget btnCancel;
    private ButtonWidget btnContinue;
    private LinearLayout cardbg;
    private BaseWidgetView containerDueDays;
    private BaseWidgetView containerFixedAmount;
    private BaseWidgetView containerMinPayment;
    private BaseWidgetView containerOutstandingBalance;
    private BaseWidgetView containerSpecificDay;
    private BaseWidgetView containerStmtBalance;
    public CardDao currentCard;
    private BaseWidgetView infoFixedAmount;
    private BaseWidgetView infoMinPayment;
    private BaseWidgetView infoOutstandingBalance;
    private InfoWgt infoSpecificDays;
    private BaseWidgetView infoStmtBalance;
    /**
     * Set in handleView when the "EditMode" data equals "Y"; when true, saved server values are
     * restored and the request map carries the saved transId.
     */
    private boolean isEditMode;
    /**
     * True when the response's show-verified flag is "Y"; the bank selector then loses its buttons
     * and its add-bank action shows an error dialog instead.
     */
    boolean isRemoveNewBankOpts;
    /**
     * Replaced by each make*KeyValuePair call, so it only ever holds the list built last.
     */
    List<KeyValuePair> keyValuePairList;
    private PaymentPrefResponse response;
    /**
     * Amount and method code (M, S, C or F) of the chosen payment method; for F the amount is the
     * value the user typed.
     */
    private String selectedAmount;
    private String selectedAmountKey;
    private String selectedAutoPayDateDesc;
    private String selectedAutoPayDateName;
    private String selectedAutoPaymentType;
    private String selectedBank;
    private String selectedDaysBfrDueDays;
    private String selectedSpecificDay;
    private SelectorInputWidget selectorAutoPaymentType;
    private SelectorInputWidget selectorBank;
    private SelectorInputWidget selectorDueDays;
    private SelectorInputWidget selectorSpecificDays;
    /**
     * desc1 of the date option with code S, captured while the date options are built and shown as
     * a note under the specific-day selector.
     */
    private String specificDateInfo;
    /**
     * Continue handler: the request map goes to the module container first, then display strings
     * for the following screen are written to the widget cache, and goNext runs last so that
     * screen finds them.
     */
    private final IWidgetTouchListener btnContinueListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            Map autoPayMap = SetupAutoPay.this.getAutoPayMap(SetupAutoPay.this.isEditMode);
            SetupAutoPay.this.moduleContainerCallback.addData(autoPayMap);

            CacheManager.getInstance().removeWidgetData("EditMode");

            // Bolds the text after the first bullet, e.g. "Bank •1234" becomes "Bank
            // •<b>1234</b>".
            CacheManager.getInstance().addWidgetData("payFrom", SetupAutoPay.this.selectedBank
                    .concat("</b>").replaceFirst("•", "•<b>"));
            // Only a fixed amount (F) is shown; for other methods the entry is removed so a value
            // from an earlier pass does not appear.
            if ("F".equalsIgnoreCase(SetupAutoPay.this.selectedAmountKey)) {
                CacheManager.getInstance().addWidgetData("autoPayAmount", SetupAutoPay.this.selectedAmount);
            } else {
                CacheManager.getInstance().removeWidgetData("autoPayAmount");
            }

            CacheManager.getInstance().addWidgetData("autoPayDate", SetupAutoPay.this.getAutoPayDate());
            // Card line for the summary: first and last name followed by the masked card number in
            // bold.
            CacheManager.getInstance().addWidgetData("payCard", SetupAutoPay.this.currentCard.getFirstName() +
                    " " + SetupAutoPay.this.currentCard.getLastName() + " <b>" + SetupAutoPay.this.currentCard.getMaskedCardNo() + "</b>");

            SetupAutoPay.this.moduleContainerCallback.goNext();
        }
    };
    /**
     * Cancel takes the same path as the back action.
     */
    private final IWidgetTouchListener btnCancelListener = v -> SetupAutoPay.this.onBackPressed();
    /**
     * When the Plaid-based flow is enabled, a PlaidParent fragment opens on top; its events go to
     * onMessageEvent, and a manual-add request falls back to the manual flow. Otherwise the manual
     * flow opens directly. con is true when called from the selector's own button and false from
     * its CustomButton entry.
     */
    private void addNewBankAccount(final boolean con) {
        if (AchPlaidUtil.Companion.isCallAchPlaidEnabled()) {
            PlaidParent parent = new PlaidParent(new PlaidParent.PlaidCallbacks() {
                @Override
                public void onEventReceived(@NonNull EventMessage eventMessage) {
                    onMessageEvent(eventMessage);
                }

                @Override
                public void onManualAddRequested() {
                    addNewBankAccountManual(con);
                }
            }, MakePayment.class.getSimpleName());
            addFragmentOnTop(parent);
        } else addNewBankAccountManual(con);
    }
    /**
     * Opens the "m_ACHList" task in its module container, tagged so it knows it was opened from
     * MakePayment. When con is false, "MyBankAccounts" is listed for removal from that container.
     * A null or non-container fragment does nothing.
     */
    private void addNewBankAccountManual(boolean con) {
        showProgressDialog();
        BaseFragment fragment = AppUtils.createFragmentForTask(this.getContext(), "m_ACHList", false);
        if (null != fragment) {
            if (fragment instanceof ModuleContainer) {
                if (!con) {
                    List<String> vcList = new ArrayList<>();
                    vcList.add("MyBankAccounts");
                    ((ModuleContainer) fragment).setToRemoveVcIdList(vcList);
                }
                ((ModuleContainer) fragment).addData("AddBank", MakePayment.class.getSimpleName());
                addFragmentOnTopWithFadeAnimation(fragment);
            }
        }
    }

    /**
     * Stores the title and description under InfoTitle and InfoDesc, where the AutoPayInfoDialog
     * opened right after reads them.
     */
    private void addSource(String infoTitle, String infoDes) {
        CacheManager.getInstance().addWidgetData("InfoTitle", infoTitle);
        CacheManager.getInstance().addWidgetData("InfoDesc", infoDes);
    }

    /**
     * Runs setButtonState 100 ms later on the current thread's Handler, so the check happens after
     * the callback that called this has returned.
     */
    private void changeButtonState() {
        new Handler().postDelayed(() -> {
            SetupAutoPay.this.setButtonState();
        }, 100);
    }

    /**
     * Disables the fixed-amount container for 2 seconds, so a quick second tap cannot open a
     * second amount selector.
     */
    private void disableContainerForDoubleClick() {
        containerFixedAmount.setEnabled(false);
        new Handler().postDelayed(() -> {
            SetupAutoPay.this.containerFixedAmount.setEnabled(true);
        }, 2000);
    }

    private void fetchAutoPay() {
        // The progress dialog shows before the request goes out (a quick answer hides it before a
        // later show, which would keep it up). The success, error and failure paths hide it.
        showProgressDialog();
        // Asks for the card's payment preferences with two fixed flags; the callback is bound to
        // the activity.
        AppManager.getServiceManager().getService(AutoPayService.class).getPaymentPreferences(this.currentCard.getCardReferenceNo(), "Y", "N").enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(this.activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                SetupAutoPay.this.hideProgressDialog();
            }

            @Override
            protected void onFailure(ResponseCodes responseCodes) {
                super.onFailure(responseCodes);
                SetupAutoPay.this.hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<PaymentPrefResponse> serverResponse) {
                // A null payload fills nothing and leaves the form empty. A non-null one is also
                // stored as "PaymentPreferences", so handleView can later reuse it without another
                // request.
                PaymentPrefResponse responsePayload = serverResponse.getResponsePayload();
                if (responsePayload != null) {
                    SetupAutoPay.this.moduleContainerCallback.addSharedDataObj("PaymentPreferences", responsePayload);
                    SetupAutoPay.this.handleAutoPayData(responsePayload);
                }
                SetupAutoPay.this.hideProgressDialog();
            }
        });
    }

    /**
     * Maps a method code to an amount from the card's statement: M gives the minimum payment, C
     * the outstanding ledger balance and S the statement balance. Any other code, F included,
     * returns the current selectedAmount unchanged. For example, after the user enters 50.00,
     * onItemClick("F") keeps 50.00.
     */
    private String getAmountFromKey(String autoPayMethod) {
        String avaBal;
        // 65535 marks "no match". The hash code narrows the candidates and equals confirms the
        // exact code before a branch index is chosen.
        char c = 65535;
        int hashCode = autoPayMethod.hashCode();
        if (hashCode != 67) {
            if (hashCode != 77) {
                if (hashCode == 83 && autoPayMethod.equals("S")) {
                    c = 2;
                }
            } else if (autoPayMethod.equals("M")) {
                c = 0;
            }
        } else if (autoPayMethod.equals("C")) {
            c = 1;
        }
        if (c == 0) {
            avaBal = String.valueOf(this.currentCard.getCreditCardStatementVo().getMinimumPaymentAmount());
        } else if (c != 1) {
            avaBal = c != 2 ? this.selectedAmount : String.valueOf(this.currentCard.getCreditCardStatementVo().getStatementBalance());
        } else {
            avaBal = String.valueOf(this.currentCard.getCreditCardStatementVo().getOutStandingLedgerBalance());
        }
        return avaBal;
    }

    /**
     * Builds the date text for the summary from the chosen option's description. For example, with
     * a description of "$paymentDay days before due" and 3 days chosen, the result is "<b>3</b>
     * days before due". An unknown or unset type gives "0".
     */
    private String getAutoPayDate() {
        if (TYPE_DAYS_BFR_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
            return this.selectedAutoPayDateDesc.replace("$paymentDay", "<b>" + this.selectedDaysBfrDueDays + "</b>");
        } else if (TYPE_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
            return this.selectedAutoPayDateDesc;
        } else if (TYPE_SPECIFIC_DAY.equalsIgnoreCase(this.selectedAutoPaymentType)) {
            return this.selectedAutoPayDateDesc.replace("$paymentDay", "<b>" + this.selectedSpecificDay + "</b>");
        } else {
            return "0";
        }
    }

    /**
     * Builds the flat request parameters of the auto-pay bean. ConcurrentHashMap rejects null
     * values, so every value put here must be set. Continue is only enabled once the method key is
     * non-empty, and the transId is read from autoPayBean only for a replace call.
     */
    private Map<String, String> getAutoPayMap(boolean isReplaceCall) {
        Map<String, String> hashMap = new ConcurrentHashMap<>();
        hashMap.put("cardReferenceNo", this.currentCard.getCardReferenceNo());
        hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayBankAccount", this.selectorBank.getSelectedKey());
        hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayMethod", this.selectedAmountKey);

        if ("F".equalsIgnoreCase(this.selectedAmountKey)) {
            hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayAmount", this.selectedAmount);
        }
        hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPaymentDateType", this.selectorAutoPaymentType.getSelectedKey());
        hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayTerms", "Y");
        // For S the date sent is the day value shown, e.g. "15", not the selector key, which is
        // the zero-based index "14". For D it is the due-days key, and for P or anything else it
        // is "0".
        if (TYPE_SPECIFIC_DAY.equalsIgnoreCase(this.selectorAutoPaymentType.getSelectedKey())) {
            hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayDate", this.selectedSpecificDay);
        } else if (TYPE_DAYS_BFR_DUE_DATE.equalsIgnoreCase(this.selectorAutoPaymentType.getSelectedKey())) {
            hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayDate", this.selectorDueDays.getSelectedKey());
        } else {
            hashMap.put("appReqBean.autoPayReqObj.autoPayBean.autoPayDate", "0");
        }
        if (isReplaceCall) {
            hashMap.put("appReqBean.autoPayReqObj.autoPayBean.transId", this.autoPayBean.getTransId());
        }
        return hashMap;
    }

    private String getSpecificDateInfo() {
        return this.specificDateInfo;
    }

    /**
     * Stores the response parts first, because the selector builders read them: initBankSelector
     * uses isRemoveNewBankOpts, and building the date options sets specificDateInfo, which is
     * checked just after.
     */
    private void handleAutoPayData(PaymentPrefResponse paymentPrefResponse) {
        this.response = paymentPrefResponse;
        this.autoPayBean = this.response.getAutoPayBean();
        this.autoPayBfrDueDaysList = this.response.getAutoPayDateList();
        this.autoPayMethodList = this.response.getAutoPayMethodList();
        this.autoPaymentTypeList = this.response.getAutoPayDateOptList();
        // Verified-only mode is on only for a non-empty flag equal to "Y", ignoring case.
        this.isRemoveNewBankOpts = !AppUtils.isNullOrEmpty(this.response.getShowVerifiedBankAccounts()) && this.response.getShowVerifiedBankAccounts().equalsIgnoreCase("Y");
        this.achAccountsList = this.response.getAchAccountslist();
        initBankSelector(this.achAccountsList);
        initAutoPayMethods();
        initAutoPayDateOptions();
        initAutoPayDateList();

        // With no specific-day description, the note is hidden; otherwise it is prefixed with a
        // bold "Note:".
        if (AppUtils.isNullOrEmpty(getSpecificDateInfo())) {
            this.infoSpecificDays.setVisibility(View.GONE);
        } else {
            this.infoSpecificDays.setInfoHtmlText("<b>Note: </b>" + getSpecificDateInfo());
        }

        // Resets the fixed-amount label to 0.00; in edit mode setAutoPayMethodEditMode may then
        // replace it with the saved amount.
        CacheManager.getInstance().addWidgetData("OtherAmount", "0.00");
        amountFixedAmount.reApplyProperties();

        // Saved values are restored only in edit mode and only when the response holds a saved
        // bean.
        if (this.isEditMode && this.autoPayBean != null) {
            setServerValues();
        }
    }

    /**
     * Reads the date description and name that may already be in shared widget data. It builds the
     * "days" selector data from message 11399, split on commas, and fills the card view, first
     * from the session card and again from the shared CardDao. Preferences are fetched from the
     * server when "PaymentActivity" is "Y"; otherwise the shared PaymentPreferences object is
     * used, and with neither nothing is filled.
     */
    private void handleView() {
        this.selectedAutoPayDateDesc = this.moduleContainerCallback.getWidgetSharedData("AUTOPAYDATEDESC");
        this.selectedAutoPayDateName = this.moduleContainerCallback.getWidgetSharedData("AUTOPAYDATENAME");
        AppManager.getCacheManager().addSelectorDataSets("days", makeDataList(AppManager.getConfigManager().getMessages(getContext(), "11399")));
        CardVCUtil.populateCardViewFromDao(SessionCache.getInstance2().getCurrentCard(), this.cardbg, R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView");
        this.currentCard = (CardDao) this.moduleContainerCallback.getSharedObjData("CardDao");
        setCardData();
        // getData("EditMode") is called on directly, so it must not return null.
        this.isEditMode = !this.moduleContainerCallback.getData("EditMode").isEmpty()
                && "Y".equals(this.moduleContainerCallback.getData("EditMode"));
        PaymentPrefResponse sharedObjData = (PaymentPrefResponse) this.moduleContainerCallback.getSharedObjData("PaymentPreferences");
        if (AppUtils.isNullOrEmpty(this.moduleContainerCallback.getData("PaymentActivity")) ||
                !this.moduleContainerCallback.getData("PaymentActivity").equalsIgnoreCase("Y")) {
            if (sharedObjData != null) {
                handleAutoPayData(sharedObjData);
            }
        } else {
            fetchAutoPay();
        }
    }

    /**
     * Days-before-due entries use each id both as key and as display text.
     */
    private void initAutoPayDateList() {
        AppManager.getCacheManager().addSelectorDataSets("DateList", makeDateListKeyValuePair(this.autoPayBfrDueDaysList));
        this.selectorDueDays.loadSourceText();
    }

    private void initAutoPayDateOptions() {
        AppManager.getCacheManager().addSelectorDataSets("DateOptions", makeDateOptionsKeyValuePair(this.autoPaymentTypeList));
        this.selectorAutoPaymentType.loadSourceText();
    }

    /**
     * Shows the container of each method code in the list. Nothing is hidden here, so codes
     * missing from the list keep their layout visibility, and unknown codes are ignored, as is a
     * null list.
     */
    private void initAutoPayMethods() {
        int i = 0;
        if (this.autoPayMethodList != null) {
            while (i < this.autoPayMethodList.size()) {
                String methodId = this.autoPayMethodList.get(i).getId();
                char c = 65535;
                int hashCode = methodId.hashCode();
                if (hashCode != 67) {
                    if (hashCode != 70) {
                        if (hashCode != 77) {
                            if (hashCode == 83 && methodId.equals("S")) {
                                c = 1;
                            }
                        } else if (methodId.equals("M")) {
                            c = 0;
                        }
                    } else if (methodId.equals("F")) {
                        c = 3;
                    }
                } else if (methodId.equals("C")) {
                    c = 2;
                }
                if (c == 0) {
                    this.containerMinPayment.setVisibility(View.VISIBLE);
                } else if (c == 1) {
                    this.containerStmtBalance.setVisibility(View.VISIBLE);
                } else if (c == 2) {
                    this.containerOutstandingBalance.setVisibility(View.VISIBLE);
                } else if (c == 3) {
                    this.containerFixedAmount.setVisibility(View.VISIBLE);
                }
                i++;
            }
        }
    }

    /**
     * Removes the selector buttons in verified-only mode, loads the accounts as "BanksList", and
     * tells the selector whether the list is null or empty.
     */
    private void initBankSelector(List<AchAccountsList> list) {
        if (this.isRemoveNewBankOpts) {
            this.selectorBank.removeButtons();
        }

        AppManager.getCacheManager().addSelectorDataSets("BanksList", makeKeyValuePair(list));
        this.selectorBank.loadSourceText();
        this.selectorBank.setViewControllerListener(list == null || list.isEmpty());
    }

    /**
     * Selectors, info widgets, buttons and the amount label are unwrapped from their
     * BaseWidgetView holders. Containers and info icons stay as BaseWidgetView so they can take
     * click listeners and visibility changes. The outstanding-balance info widget is always
     * hidden.
     */
    private void initView() {
        this.cardbg = (LinearLayout) this.contentView.findViewById(R.id.bg_view);
        this.selectorBank = (SelectorInputWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.selectorBank)).getWidgetView();
        this.selectorAutoPaymentType = (SelectorInputWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.selectorDateOptions)).getWidgetView();
        this.selectorSpecificDays = (SelectorInputWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.selectorMonthDays)).getWidgetView();
        this.selectorDueDays = (SelectorInputWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.selectorDays)).getWidgetView();
        this.infoSpecificDays = (InfoWgt) ((BaseWidgetView) this.contentView.findViewById(R.id.monthDaysInfoWgt)).getWidgetView();
        InfoWgt infoWgt = (InfoWgt) ((BaseWidgetView) this.contentView.findViewById(R.id.outstandingInfoWgt)).getWidgetView();
        this.btnContinue = (ButtonWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.btnContinue)).getWidgetView();
        this.btnCancel = (ButtonWidget) ((BaseWidgetView) this.contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
        this.amountFixedAmount = (LabelWidget) ((BaseWidgetView) this.contentView.findViewById(R.id.amountFixedAmount)).getWidgetView();

        this.containerMinPayment = (BaseWidgetView) this.contentView.findViewById(R.id.containerMinPayment);
        this.containerOutstandingBalance = (BaseWidgetView) this.contentView.findViewById(R.id.containerOutstandingBalance);
        this.containerStmtBalance = (BaseWidgetView) this.contentView.findViewById(R.id.containerStmtBalance);
        this.containerFixedAmount = (BaseWidgetView) this.contentView.findViewById(R.id.containerFixedAmount);
        this.infoFixedAmount = (BaseWidgetView) this.contentView.findViewById(R.id.infoFixedAmount);
        this.infoMinPayment = (BaseWidgetView) this.contentView.findViewById(R.id.infoMinPayment);
        this.infoOutstandingBalance = (BaseWidgetView) this.contentView.findViewById(R.id.infoOutstandingBalance);
        this.infoStmtBalance = (BaseWidgetView) this.contentView.findViewById(R.id.infoStmtBalance);
        this.containerDueDays = (BaseWidgetView) this.contentView.findViewById(R.id.containerDays);
        this.containerSpecificDay = (BaseWidgetView) this.contentView.findViewById(R.id.containerMonthDays);

        infoWgt.setVisibility(View.GONE);
    }

    /**
     * Splits a comma-separated text into entries keyed by position: "1st,2nd,3rd" becomes
     * (0,"1st"), (1,"2nd"), (2,"3rd"). String.split drops trailing empty pieces, and a null
     * argument throws.
     */
    private List<KeyValuePair> makeDataList(String commaSeparated) {
        ArrayList arrayList = new ArrayList();
        String[] split = commaSeparated.split(",");
        for (int i = 0; i < split.length; i++) {
            arrayList.add(new KeyValuePair(String.valueOf(i), String.valueOf(split[i])));
        }
        return arrayList;
    }

    /**
     * Returns an empty list when the source is null, so the selector is still loaded with valid
     * data.
     */
    private List<KeyValuePair> makeDateListKeyValuePair(List<KeyValuePair> list) {
        this.keyValuePairList = new ArrayList();

        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                this.keyValuePairList.add(new KeyValuePair(list.get(i).getId(), list.get(i).getId()));
            }
        }
        return this.keyValuePairList;
    }

    /**
     * Keys are option codes and values are option names. The S option's desc1 is also saved as the
     * specific-day note.
     */
    private List<KeyValuePair> makeDateOptionsKeyValuePair(List<AutoPayDateOptList> list) {
        this.keyValuePairList = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ("S".equalsIgnoreCase(list.get(i).getCode())) {
                    setSpecificDateInfo(list.get(i).getDesc1());
                }
                this.keyValuePairList.add(new KeyValuePair(list.get(i).getCode(), list.get(i).getName()));
            }
        }
        return this.keyValuePairList;
    }

    /**
     * Each bank entry is keyed by its ACH serial number; the text is the bank name plus the
     * account number with each "*" turned into a bullet, e.g. "Bank" and "****1234" give "Bank
     * ••••1234".
     */
    private List<KeyValuePair> makeKeyValuePair(List<AchAccountsList> list) {
        this.keyValuePairList = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                KeyValuePair keyValuePair = new KeyValuePair(list.get(i).getAchSrNo(),
                        list.get(i).getBankName() + " " + list.get(i).getBankAccountNo().replaceAll("\\*", "•"));
                this.keyValuePairList.add(keyValuePair);
            }
        }
        return this.keyValuePairList;
    }

    private void onMessageEvent(EventMessage eventMessage) {
        // Only events from the add-bank flow are handled. The new account is appended to
        // achAccountsList, which starts empty when the server sent no accounts. The selector is
        // then reloaded and reopened so the new account can be picked.
        if (eventMessage.isFromAddBankAccount()) {
            this.selectorBank.setViewControllerListener(false);
            if (this.achAccountsList == null) {
                this.achAccountsList = new ArrayList<>();
            }
            // The new account is built from the event's serial number, last four digits and bank
            // name, then the full list is reloaded into the selector.
            this.achAccountsList.add(new AchAccountsList(eventMessage.getAchSrNo(), eventMessage.getBankLast4No(), eventMessage.getBankName()));
            initBankSelector(this.achAccountsList);
            // Opens the selector again so the user can pick the account just added.
            this.selectorBank.handleTouch(this.selectorBank.getWidgetProperties(), this);
        }
    }

    /**
     * Restores the saved method the same way a container tap would: it highlights the container
     * and calls onItemClick. For F the saved amount, or "0.00" when empty, is first put in
     * selectedAmount and the label, so getAmountFromKey returns it. An unknown code selects
     * nothing.
     */
    private void setAutoPayMethodEditMode(String autoPayMethod) {
        char c = 65535;
        int hashCode = autoPayMethod.hashCode();
        if (hashCode != 67) {
            if (hashCode != 70) {
                if (hashCode != 77) {
                    if (hashCode == 83 && autoPayMethod.equals("S")) {
                        c = 1;
                    }
                } else if (autoPayMethod.equals("M")) {
                    c = 0;
                }
            } else if (autoPayMethod.equals("F")) {
                c = 3;
            }
        } else if (autoPayMethod.equals("C")) {
            c = 2;
        }
        if (c == 0) {
            setContainerSelection(this.containerMinPayment, this.containerStmtBalance, this.containerOutstandingBalance, this.containerFixedAmount);
            onItemClick("M");
        } else if (c != 1) {
            if (c != 2) {
                if (c == 3) {
                    this.selectedAmount = !AppUtils.isNullOrEmpty(this.response.getAutoPayBean().getAutoPayAmount()) ? this.response.getAutoPayBean().getAutoPayAmount() : "0.00";
                    CacheManager.getInstance().addWidgetData("OtherAmount", this.selectedAmount);
                    this.amountFixedAmount.reApplyProperties();
                    setContainerSelection(this.containerFixedAmount, this.containerMinPayment, this.containerStmtBalance, this.containerOutstandingBalance);
                    onItemClick("F");
                    return;
                }
                return;
            }
            setContainerSelection(this.containerOutstandingBalance, this.containerMinPayment, this.containerStmtBalance, this.containerFixedAmount);
            onItemClick("C");
            return;
        }
        setContainerSelection(this.containerStmtBalance, this.containerMinPayment, this.containerOutstandingBalance, this.containerFixedAmount);
        onItemClick("S");
    }

    /**
     * Shows the saved bank in the selector without a list pick. The label comes from a shared
     * PaymentActivityModel when there is one, with "*" turned into bullets; otherwise it comes
     * from the bean's description with "- " turned into a bullet, e.g. "Bank - 1234" becomes "Bank
     * •1234". selectedBank, which setButtonState needs, is set only by onDataSelectorSelected.
     */
    private void setBankSelectorEditMode() {
        if (!AppUtils.isNullOrEmpty(this.autoPayBean.getAutoPayBankAccount())) {
            PaymentActivity paymentActivity = (PaymentActivity) this.moduleContainerCallback.getSharedObjData("PaymentActivityModel");
            if (paymentActivity == null) {
                this.selectorBank.setSelectedData(new KeyValuePair(this.autoPayBean.getAutoPayBankAccount(), this.autoPayBean.getAutoPayBankAccountDesc().replace("- ", "•")));
            } else {
                this.selectorBank.setSelectedData(new KeyValuePair(this.autoPayBean.getAutoPayBankAccount(), paymentActivity.getBank().replace("*", "•")));
            }
            this.selectorBank.loadSourceText();
        }
    }

    /**
     * Starts with Continue disabled. It is enabled only when the date type, bank, amount and
     * method key are all set and the date type's own field is set (days for D, day of month for S,
     * nothing more for P). A fixed amount that parses to zero or less, such as "0.00", turns it
     * off again, while "25" keeps it on.
     */
    private void setButtonState() {
        if (this.btnContinue != null) {
            this.btnContinue.setEnable(false);

            if (!AppUtils.isNullOrEmpty(this.selectedAutoPaymentType) &&
                    !AppUtils.isNullOrEmpty(this.selectedBank) &&
                    !AppUtils.isNullOrEmpty(this.selectedAmount) &&
                    !AppUtils.isNullOrEmpty(this.selectedAmountKey)) {

                if (TYPE_DAYS_BFR_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                    if (!AppUtils.isNullOrEmpty(this.selectedDaysBfrDueDays)) {
                        this.btnContinue.setEnable(true);
                    }
                } else if (TYPE_SPECIFIC_DAY.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                    if (!AppUtils.isNullOrEmpty(this.selectedSpecificDay)) {
                        this.btnContinue.setEnable(true);
                    }
                } else if (TYPE_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                    this.btnContinue.setEnable(true);
                }
                if (!AppUtils.isNullOrEmpty(selectedAmountKey)) {
                    if (selectedAmountKey.equalsIgnoreCase("F") &&
                            AppUtils.isDoubleValue(selectedAmount) &&
                            Double.parseDouble(selectedAmount) <= 0)
                        this.btnContinue.setEnable(false);
                }
            }
        }
    }

    private void setCardData() {
        if (null != currentCard) {
            Map<String, String> cardVcMap = Methods.getCardVcDetails(currentCard);
            CardVCUtil.populateCardViewFromMap(cardbg, R.layout.vc_widget_card_picker, cardVcMap, this, "CardPickerReadOnlyView");
        }
    }

    /**
     * Highlights the first container and clears the other three; reApplyProperties follows each
     * change so the new state is drawn.
     */
    private void setContainerSelection(BaseWidgetView selectedContainer, BaseWidgetView otherContainer1, BaseWidgetView otherContainer2, BaseWidgetView otherContainer3) {
        ((ContainerWidget) selectedContainer.getWidgetView()).setSelectedView(true);
        ((ContainerWidget) selectedContainer.getWidgetView()).reApplyProperties();
        ((ContainerWidget) otherContainer1.getWidgetView()).setSelectedView(false);
        ((ContainerWidget) otherContainer1.getWidgetView()).reApplyProperties();
        ((ContainerWidget) otherContainer2.getWidgetView()).setSelectedView(false);
        ((ContainerWidget) otherContainer2.getWidgetView()).reApplyProperties();
        ((ContainerWidget) otherContainer3.getWidgetView()).setSelectedView(false);
        ((ContainerWidget) otherContainer3.getWidgetView()).reApplyProperties();
    }

    /**
     * Containers and info icons all go to this fragment's onClick, which tells them apart by view
     * id.
     */
    private void setListeners() {
        this.btnContinue.setTouchListener(this.btnContinueListener);
        this.btnCancel.setTouchListener(this.btnCancelListener);
        this.containerMinPayment.setOnClickListener(this);
        this.containerOutstandingBalance.setOnClickListener(this);
        this.containerStmtBalance.setOnClickListener(this);
        this.containerFixedAmount.setOnClickListener(this);
        this.infoFixedAmount.setOnClickListener(this);
        this.infoMinPayment.setOnClickListener(this);
        this.infoOutstandingBalance.setOnClickListener(this);
        this.infoStmtBalance.setOnClickListener(this);
    }

    /**
     * Writes the typed amount into the F entry of the response's method list so that entry carries
     * the current value.
     */
    private void setNewSelectedValue(String amount) {
        for (int i = 0; i < this.response.getAutoPayMethodList().size(); i++) {
            if (this.response.getAutoPayMethodList().get(i).getId().equalsIgnoreCase("F")) {
                this.response.getAutoPayMethodList().get(i).setAmount(amount);
            }
        }
    }

    /**
     * Restores the saved date type. When no name came from shared data, the name is looked up from
     * the option list. For D the due-days selector gets the saved count. For S the specific-day
     * selector's key is the saved day minus one, because its keys are zero-based: "15" gives key
     * "14" with text "15". A non-numeric day is used as-is.
     */
    private void setSelectorAutoPaymentTypeEditMode() {
        if (!AppUtils.isNullOrEmpty(this.autoPayBean.getAutoPaymentDateType())) {
            if (AppUtils.isNullOrEmpty(this.selectedAutoPayDateName)) {
                this.selectedAutoPayDateName = Methods.getAutoPayDateOption(this.autoPayBean.getAutoPaymentDateType(), this.autoPaymentTypeList).getKey();
            }
            this.selectorAutoPaymentType.setSelectedData(new KeyValuePair(this.autoPayBean.getAutoPaymentDateType(), this.selectedAutoPayDateName));
            this.selectorAutoPaymentType.initSelector(new KeyValuePair(this.autoPayBean.getAutoPaymentDateType(), this.selectedAutoPayDateName));

            if (TYPE_DAYS_BFR_DUE_DATE.equalsIgnoreCase(this.autoPayBean.getAutoPaymentDateType())) {
                this.selectorDueDays.setText(this.autoPayBean.getAutoPayDueDays());

                this.selectorDueDays.setSelectedData(new KeyValuePair(this.autoPayBean.getAutoPayDueDays(), this.autoPayBean.getAutoPayDueDays()));
                this.selectedDaysBfrDueDays = this.autoPayBean.getAutoPayDueDays();
                this.selectorDueDays.setVisibility(View.VISIBLE);
            } else if (TYPE_SPECIFIC_DAY.equalsIgnoreCase(this.autoPayBean.getAutoPaymentDateType())) {
                this.selectorSpecificDays.setText(this.autoPayBean.getAutoPayDueDays());

                // keys of the "days" list are zero-based indexes, so the day number is shifted by one
                this.selectorSpecificDays.setSelectedData(new KeyValuePair(Methods.isNumeric(this.autoPayBean.getAutoPayDueDays()) ? "" + (Integer.parseInt(this.autoPayBean.getAutoPayDueDays()) - 1) : this.autoPayBean.getAutoPayDueDays(), this.autoPayBean.getAutoPayDueDays()));
                this.selectedSpecificDay = this.autoPayBean.getAutoPayDueDays();

                this.selectorSpecificDays.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Restores bank, then date type, then method. The method step schedules a button check 100 ms
     * ahead; the disable posted here with the same delay is queued after it, so Continue stays off
     * until the user changes something.
     */
    private void setServerValues() {
        setBankSelectorEditMode();
        setSelectorAutoPaymentTypeEditMode();
        setAutoPayMethodEditMode(this.autoPayBean.getAutoPayMethod());
        new Handler().postDelayed(() -> SetupAutoPay.this.btnContinue.setEnable(false), 100);
    }

    private void setSpecificDateInfo(String specificDateInfo) {
        this.specificDateInfo = specificDateInfo;
    }

    /**
     * Non-cancelable error dialog with a transparent window background, shown only while the
     * activity is alive. Its button goes to onButtonClick, which dismisses it.
     */
    private void showErrorDialog() {
        GenericErrorDialog genericErrorDialog = new GenericErrorDialog(this.activity, AppUtils.getMessage(this.activity, "11668"));
        genericErrorDialog.setCancelable(false);
        if (genericErrorDialog.getWindow() != null) {
            genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        if (this.activity != null && !this.activity.isFinishing()) {
            genericErrorDialog.show();
        }
    }

    /**
     * Views are found first, then listeners are attached, and only then is data loaded into them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setListeners();
        handleView();
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
        dismissDialog();
    }

    /**
     * The fixed-amount container opens an AmountSelector in a bottom sheet, prefilled with the
     * current label text; its result returns through onDataSelectorSelected(KeyValuePair, String).
     * The other containers store their description, highlight themselves and select their method.
     * Info icons fill the dialog source and open AutoPayInfoDialog.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.containerFixedAmount:
                disableContainerForDoubleClick();
                CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(this.activity, "11489"));
                AmountSelector selector = new AmountSelector();
                selector.setCurrentCard(currentCard);
                selector.setCallBack(this, this);
                selector.setIdentifier(TAG_ID);
                selector.setTextToEdit(amountFixedAmount.getText());
                showBottomDialogWithBlurredBackground(getChildFragmentManager(), selector);
                break;
            case R.id.containerMinPayment:
                CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(this.activity, "11486"));
                setContainerSelection(this.containerMinPayment, this.containerStmtBalance, this.containerOutstandingBalance, this.containerFixedAmount);
                onItemClick("M");
                break;
            case R.id.containerOutstandingBalance:
                CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(this.activity, "11487"));
                setContainerSelection(this.containerOutstandingBalance, this.containerMinPayment, this.containerStmtBalance, this.containerFixedAmount);
                onItemClick("C");
                break;
            case R.id.containerStmtBalance:
                CacheManager.getInstance().addWidgetData("AutoPayDesc", AppUtils.getMessage(this.activity, "11488"));
                setContainerSelection(this.containerStmtBalance, this.containerMinPayment, this.containerOutstandingBalance, this.containerFixedAmount);
                onItemClick("S");
                break;
            case R.id.infoFixedAmount:
                addSource(AppUtils.getMessage(this.activity, "11266"), AppUtils.getMessage(this.activity, "11489"));
                this.moduleContainerCallback.showDialogVC("AutoPayInfoDialog", this);
                break;
            case R.id.infoMinPayment:
                addSource(AppUtils.getMessage(this.activity, "11264"), AppUtils.getMessage(this.activity, "11486"));
                this.moduleContainerCallback.showDialogVC("AutoPayInfoDialog", this);
                break;
            case R.id.infoOutstandingBalance:
                addSource(AppUtils.getMessage(this.activity, "11265"), AppUtils.getMessage(this.activity, "11487"));
                this.moduleContainerCallback.showDialogVC("AutoPayInfoDialog", this);
                break;
            case R.id.infoStmtBalance:
                addSource(AppUtils.getMessage(this.activity, "10264"), AppUtils.getMessage(this.activity, "11488"));
                this.moduleContainerCallback.showDialogVC("AutoPayInfoDialog", this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.vc_id = SetupAutoPay.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = layoutInflater.inflate(R.layout.fragment_setup_autopay, viewGroup, false);
        return this.contentView;
    }

    /**
     * Routes a selector pick by widget id. On the bank selector, a CustomButton key starts the
     * add-bank flow and any other pick stores the key as "SelectedBank" and the text in
     * selectedBank. A date-type pick stores its code and description and shows only the matching
     * day input. Due days keep the key, and a specific day keeps the value because those keys are
     * indexes. Each handled pick ends with a button check.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair keyValuePair, SelectorInputWidget selectorInputWidget) {
        if (keyValuePair != null && selectorInputWidget != null) {
            String widgetId = selectorInputWidget.getWidgetId();
            char c = 65535;
            int hashCode = widgetId.hashCode();
            if (hashCode != 50) {
                if (hashCode != 1599) {
                    if (hashCode != 52) {
                        if (hashCode == 53 && widgetId.equals(TAG_DUEDAYS)) {
                            c = 2;
                        }
                    } else if (widgetId.equals(TAG_DATE_TYPE)) {
                        c = 1;
                    }
                } else if (widgetId.equals(TAG_SPECIFIC)) {
                    c = 3;
                }
            } else if (widgetId.equals(TAG_BANK)) {
                c = 0;
            }
            if (c != 0) {
                if (c != 1) {
                    if (c != 2) {
                        if (c == 3) {
                            this.selectedSpecificDay = keyValuePair.getValue();
                        }
                    } else {
                        this.selectedDaysBfrDueDays = keyValuePair.getKey();
                    }
                } else {
                    this.selectedAutoPaymentType = keyValuePair.getKey();
                    // The option found for the code supplies the description whose placeholder
                    // getAutoPayDate later fills.
                    this.selectedAutoPayDateDesc = Methods.getAutoPayDateOption(this.selectedAutoPaymentType, this.autoPaymentTypeList).getValue();
                    if (TYPE_DAYS_BFR_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                        containerDueDays.setVisibility(View.VISIBLE);
                        containerSpecificDay.setVisibility(View.GONE);
                        this.infoSpecificDays.setVisibility(View.GONE);
                    } else if (TYPE_SPECIFIC_DAY.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                        containerDueDays.setVisibility(View.GONE);
                        containerSpecificDay.setVisibility(View.VISIBLE);
                        this.infoSpecificDays.setVisibility(View.VISIBLE);
                    } else if (TYPE_DUE_DATE.equalsIgnoreCase(this.selectedAutoPaymentType)) {
                        containerDueDays.setVisibility(View.GONE);
                        containerSpecificDay.setVisibility(View.GONE);
                        this.infoSpecificDays.setVisibility(View.GONE);
                    }
                }
            } else if (keyValuePair.getKey().equalsIgnoreCase("CustomButton")) {
                addNewBankAccount(false);
            } else {
                CacheManager.getInstance().addWidgetData("SelectedBank", keyValuePair.getKey());
                this.selectedBank = keyValuePair.getValue();
            }
            changeButtonState();
        }
    }

    /**
     * Uses the first method-list entry whose id matches, ignoring case. It sets the key, stores
     * the description as "AutoPayMethod", derives the amount and schedules a button check. With no
     * response or no match, nothing changes.
     */
    public void onItemClick(String selectedAutoPayMethod) {
        if (this.response != null && this.response.getAutoPayMethodList() != null) {
            for (int i = 0; i < this.response.getAutoPayMethodList().size(); i++) {
                if (this.response.getAutoPayMethodList().get(i).getId().equalsIgnoreCase(selectedAutoPayMethod)) {
                    KeyValuePair keyValuePair = this.response.getAutoPayMethodList().get(i);
                    this.selectedAmountKey = keyValuePair.getId();
                    CacheManager.getInstance().addWidgetData("AutoPayMethod", keyValuePair.getDescription());
                    this.selectedAmount = getAmountFromKey(this.selectedAmountKey);
                    changeButtonState();
                    return;
                }
            }
        }
    }

    /**
     * Clears the payment summary's cached data before going back.
     */
    @Override
    public boolean onLeftButtonClicked() {
        MakePaymentSummary.clearCacheData();
        onBackPressed();
        return true;
    }

    /**
     * Updates the parent navigation to this screen each time it becomes visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            this.moduleContainerCallback.updateParentNavigation(this.activity, SetupAutoPay.class.getSimpleName());
        }
    }

    /**
     * Handles the bank selector's own button: verified-only mode shows the error dialog, otherwise
     * the add-bank flow opens with con true.
     */
    @Override
    public void setSelectorWidgetListener(String selectorId) {
        super.setSelectorWidgetListener(selectorId);
        // In verified-only mode an error dialog replaces the add-bank flow.
        if (TAG_BANK.equalsIgnoreCase(selectorId)) {
            if (this.isRemoveNewBankOpts) {
                showErrorDialog();
            } else {
                addNewBankAccount(true);
            }
        }
    }

    @Override
    public void onTextChange(String s) {
    }

    /**
     * Result of the amount selector. Commas and the card's currency symbol are stripped, so
     * "$1,250.00" with symbol "$" becomes "1250.00". The value is shown, written into the F entry,
     * and selected as method F. Nothing happens without a current card.
     */
    @Override
    public void onDataSelectorSelected(KeyValuePair data, String amountIdentifier) {
        super.onDataSelectorSelected(data, amountIdentifier);
        if (currentCard == null) return;
        setContainerSelection(this.containerFixedAmount, this.containerMinPayment, this.containerStmtBalance, this.containerOutstandingBalance);
        selectedAmount = AppUtils.filterChars(data.getValue(), null, "," + currentCard.getCurrencySymbol());
        CacheManager.getInstance().addWidgetData("OtherAmount", selectedAmount);
        amountFixedAmount.reApplyProperties();
        setNewSelectedValue(selectedAmount);
        onItemClick("F");
        changeButtonState();
    }

    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> concurrentHashMap) {
    }
}

/*
 * Shows and edits the alert settings of the selected card. onActivityCreated reads app properties
 * to build the list of sub-screens to hide and to decide whether this screen builds its UI at all.
 * Choosing a card starts a chain of calls: fetchAccountAlert, then
 * fetchAccountAlertSettingsOptions when settings are not hidden, then setAccountAlert,
 * getAlertData, fetchTimeZones and finally populateAlertListView, which creates or refreshes the
 * adapter. Edits raised by the adapter through onAlertChange, by child screens and by bottom
 * selectors all end in updateAccountAlerts, which posts a flat form map and rebuilds the rows from
 * the reply. The fields alertList, selectedAdapterPosition, accountAlertResponseList, timeZoneMap
 * and alertSettingsRes carry state between these asynchronous steps.
 */
package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.alerts.adapters.ManageAlertsAdapter;
import com.i2c.mcpcc.alerts.api.AlertService;
import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.alerts.response.AlertResponse;
import com.i2c.mcpcc.alerts.response.AlertSettingsResponse;
import com.i2c.mcpcc.alerts.response.MerchantModel;
import com.i2c.mcpcc.alerts.selector.TimeSelectorAlerts;
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.billpayment.response.Row;
import com.i2c.mcpcc.billpayment.response.Section;
import com.i2c.mcpcc.block_reissue.dialogs.BlockReissueDialogListener;
import com.i2c.mcpcc.block_reissue.model.ActionDAO;
import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.FilterTypes;
import com.i2c.mobile.base.enums.ThemeType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.log.Logger;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.selector.callback.SelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.HTMLWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManageAlerts extends MCPBaseFragment implements BlockReissueDialogListener,
        SelectorCallback, DataSelectionListener2, AdvSettings.AdvSettingsCallback, DataFetcherCallback {
    /**
     * Key under which the alert being edited is placed in module shared data before jumping to the
     * amount or merchant screen.
     */
    private static final String ACCOUNT_ALERT_RESPONSE_DAO_KEY = "accountAlertResponse";
    /**
     * Cache key under which addTimeZoneDataSets stores the time zone entries offered by the
     * selector.
     */
    private static final String TIMEZONE_LIST = "TimeZoneList";
    /**
     * The three pieces below are joined in populateAlertListView to build the channel phrase
     * placed into the alert text template.
     */
    private static final String ALERT_TEXT_SUB_STRING_1 = "Phone";
    private static final String ALERT_TEXT_SUB_STRING_2 = "and";
    private static final String ALERT_TEXT_SUB_STRING_3 = "Email address";
    /**
     * Names matched against the server's channel list (SMS, EMAIL) and its fields-to-validate list
     * (EMAIL, PHONE).
     */
    private static final String SMS = "SMS";
    private static final String EMAIL = "Email";
    private static final String PHONE = "MobilePhone";
    /**
     * Localized suffix added to the password expiry count; setMenuVisibility uses this one when
     * the count is 1 or less.
     */
    private final String day = " " + AppUtils.getMessage(activity, "11057");
    private final String days = " " + AppUtils.getMessage(activity, "11058");
    /**
     * Localized template whose "$replaceString$" placeholder is replaced with the channel phrase.
     */
    private final String alertTextSubString = AppUtils.getMessage(activity, "10582");
    private RecyclerView rvAlertOptions;
    private CardDao selectedCard;
    /**
     * Last payload from fetchAccountAlerts, holding the alerts, the channels and the fields to
     * validate; setAccountAlert, getAlertData and populateAlertListView all read it.
     */
    private AlertResponse accountAlertResponseList;
    /**
     * Set by startManageProfile and consumed by onRefreshUI, so the card and its alerts are
     * reloaded once after returning from profile editing.
     */
    private boolean updateProfileModuleOpened;
    /**
     * True when the hidden list from app properties names this class; initUI is then skipped and
     * card selections are ignored.
     */
    private boolean isVCHidden;
    private ManageAlertsAdapter manageAlertsAdapter;
    /**
     * Flat rows backing the adapter: the channel header rows, section titles and alert rows, so an
     * adapter position indexes this list directly.
     */
    private List<Row> alertList;
    private HTMLWidget txtChangePassWarning;
    private BaseWidgetView llChangePassWarningMessage;
    /**
     * Row being edited through a child screen or the time selector; onSuccess and onDataSelected
     * read it back when the result arrives.
     */
    private int selectedAdapterPosition;
    /**
     * Time zone entries from the misc list service; null when that fetch fails or returns no
     * payload.
     */
    private List<ListResponse> timeZoneMap;
    /**
     * Alert settings options, also published to module shared data under
     * "fetchAlertsSettingsOptions" so other screens can read and replace them.
     */
    private AlertSettingsResponse alertSettingsRes;
    private LinearLayout cardBg;

    @Override
    public void displayDialog(ActionDAO action, String errorDesc) {

    }

    @Override
    public void onFailure() {

    }

    /**
     * Runs each time the page becomes visible. It publishes the password expiry text, for example
     * 5 days gives "5" plus the plural suffix and 1 gives "1" plus the singular one. It also
     * updates parent navigation, replays the list animation and applies settings another screen
     * has flagged as changed.
     */
    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (CacheManager.getInstance().getPwdExpireDays() != null) {
                if (CacheManager.getInstance().getPwdExpireDays() > 1)
                    baseModuleCallBack.addWidgetSharedData("$pwdExpireDays$",
                            CacheManager.getInstance().getPwdExpireDays().toString() + days);
                else
                    baseModuleCallBack.addWidgetSharedData("$pwdExpireDays$",
                            CacheManager.getInstance().getPwdExpireDays().toString() + day);
            }
            moduleContainerCallback.updateParentNavigation(activity, ManageAlerts.class.getSimpleName());
            if (contentView != null) {
                rvAlertOptions = contentView.findViewById(R.id.rvActions);
                if (rvAlertOptions != null) {
                    rvAlertOptions.scheduleLayoutAnimation();
                    rvAlertOptions.setItemViewCacheSize(10);
                }
            }

            // The flag is reset to "false" before the settings are applied, so one change is
            // pushed to the adapter only once.
            boolean shouldUpdateAlertSettings = "true".equals(moduleContainerCallback.getWidgetSharedData("alertSettingsChanged"));
            if (shouldUpdateAlertSettings) {
                moduleContainerCallback.addWidgetSharedData("alertSettingsChanged", "false");
                alertSettingsRes = (AlertSettingsResponse) moduleContainerCallback.getSharedObjData("fetchAlertsSettingsOptions");
                if (manageAlertsAdapter != null)
                    manageAlertsAdapter.onAlertSettingChanged(alertSettingsRes);
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before calling super, so it already holds this class name while the
        // base onCreate runs.
        vc_id = ManageAlerts.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_manage_alerts, container, false);
        return contentView;
    }

    /**
     * Requires contentView to be inflated. It wires the list, the password warning, the card
     * picker and the profile button, and draws the session's current card if there is one.
     */
    private void initUI() {
        rvAlertOptions = contentView.findViewById(R.id.rvActions);
        final LinearLayoutManager llmOptions = new LinearLayoutManager(activity);
        rvAlertOptions.setLayoutManager(llmOptions);
        rvAlertOptions.setItemViewCacheSize(10);
        txtChangePassWarning = (HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.txtChangePassWarning)).getWidgetView();
        llChangePassWarningMessage = contentView.findViewById(R.id.llChangePassWarningMessage);
        cardBg = contentView.findViewById(R.id.card_view);
        contentView.findViewById(R.id.btnManageProfile).setOnClickListener(mManageProfileClickListener);
        cardBg.setOnClickListener(mBtnCardClickListener);
        if (SessionCache.getInstance2().getCurrentCard() != null) {
            CardVCUtil.populateCardViewFromMap(cardBg, R.layout.vc_widget_card_picker,
                    Methods.getCardVcDetails(SessionCache.getInstance2().getCurrentCard()), this, "CardPickerView");
        }
    }

    /**
     * Forwards a loaded card to onCardSelected; a null card leaves the screen unchanged.
     */
    @Override
    public void onCardLoad(CardDao cardDao) {
        super.onCardLoad(cardDao);
        if (cardDao != null)
            onCardSelected(cardDao);
    }

    /**
     * Ignored when the screen is hidden, which also guarantees initUI has run before the warning
     * views are used here. It stores the card, redraws the picker and starts the alert fetch
     * chain. The password warning shows only for a positive expiry count.
     */
    @Override
    public void onCardSelected(CardDao selectedCard) {
        if (!isVCHidden) {
            super.onCardSelected(selectedCard);
            this.selectedCard = selectedCard;
            CardVCUtil.populateCardViewFromDao(this.selectedCard, cardBg,
                    R.layout.vc_widget_card_picker, ManageAlerts.this, "CardPickerView");
            fetchAccountAlert(this.selectedCard.getCardReferenceNo());
            if (CacheManager.getInstance().getPwdExpireDays() != null && CacheManager.getInstance().getPwdExpireDays() > 0) {
                llChangePassWarningMessage.setVisibility(View.VISIBLE);
                txtChangePassWarning.initData(null, this);
            } else {
                llChangePassWarningMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the list of sub-screens to remove from the module. For example,
     * "alert_hidden_vc_list" = "X,ManageAlerts" gives [X, ManageAlerts] and sets isVCHidden; that
     * check is a substring match on the raw property text.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String vcToHideViaChrome = null;
        // A property value of "0" also hides the settings screen; it is added only if the hidden
        // list does not already name it.
        if ("0".equalsIgnoreCase(Methods.getDatabaseAppProperty(activity, "is_to_shw_alert_settings"))) {
            vcToHideViaChrome = AlertsSettings.class.getSimpleName();
        }

        List<String> vcToHideViaFM = null;
        String hiddenVCForAlert = Methods.getDatabaseAppProperty(activity, "alert_hidden_vc_list");
        if (!AppUtils.isNullOrEmpty(hiddenVCForAlert)) {
            vcToHideViaFM = new ArrayList<>(Arrays.asList(hiddenVCForAlert.split(",")));
            if(hiddenVCForAlert.contains(ManageAlerts.class.getSimpleName())) {
                isVCHidden = true;
            }
        }

        if (vcToHideViaFM == null)
            vcToHideViaFM = new ArrayList<>();

        if (vcToHideViaChrome != null) {
            if (!vcToHideViaFM.contains(vcToHideViaChrome))
                vcToHideViaFM.add(vcToHideViaChrome);
        }

        // The amount and merchant screens are always hidden here; onAmountEdit and onMerchantsEdit
        // re-show one of them by removing it from a copy of this list.
        vcToHideViaFM.add(AlertsMerchantCategory.class.getSimpleName());
        vcToHideViaFM.add(AlertsChangeAmount.class.getSimpleName());
        // Stored in the session so fetchAccountAlert and the edit handlers consult the same hidden
        // list.
        SessionCache.getInstance2().setHiddenAlertVc(vcToHideViaFM);
        if (moduleContainerCallback != null) {
            moduleContainerCallback.removeVCFromModule(vcToHideViaFM);
            moduleContainerCallback.jumpTo(null);
        }

        if (!isVCHidden) {
            initUI();
        }
    }

    /**
     * After returning from profile editing, the card is looked up again by reference number so its
     * updated contact details are used. The flag is cleared only when the card is found, so a
     * failed lookup is retried on the next refresh.
     */
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        if (updateProfileModuleOpened && selectedCard != null) {
            final CardDao cardDao = Methods.findCardOrAccount(selectedCard.getCardReferenceNo());
            if (cardDao != null) {
                moduleContainerCallback.setLeftMenuButtonState(false);
                selectedCard = cardDao;
                final Map<String, String> cardMap = CardVCUtil.buildCardDataMap(selectedCard);
                CardVCUtil.bindCardData(cardBg, cardMap);
                fetchAccountAlert(this.selectedCard.getCardReferenceNo());
                updateProfileModuleOpened = false;
            }
        }
    }

    /**
     * An empty card id does nothing, not even the progress dialog. The dialog shown here stays up
     * until the end of the chain or until toggleViews hides it. Settings options are fetched only
     * when a hidden list exists and does not name the settings screen; otherwise setAccountAlert
     * runs directly.
     */
    private void fetchAccountAlert(final String cardId) {
        if (!AppUtils.isNullOrEmpty(cardId)) {
            showProgressDialog();
            ServiceLocator.getServiceManager().getService(AlertService.class)
                    .fetchAccountAlerts(cardId).enqueue(new RetrofitCallback<ServerResponse<AlertResponse>>(activity) {
                @Override
                protected void onError(ResponseCodes errorResponseCode) {
                    super.onError(errorResponseCode);
                    // A failed fetch shows the empty view, and toggleViews also hides the progress
                    // because the list is not shown.
                    toggleViews(true, false, false);
                }

                @Override
                public void showFailureError(ResponseCodes errorResponseCode) {
                    toggleViews(true, false, false);
                }

                @Override
                protected void onSuccess(ServerResponse<AlertResponse> alertResponse) {
                    if (alertResponse != null && alertResponse.getResponsePayload() != null) {
                        accountAlertResponseList = alertResponse.getResponsePayload();
                        if (SessionCache.getInstance2().getHiddenAlertVc() != null && !SessionCache.getInstance2().getHiddenAlertVc().contains(AlertsSettings.class.getSimpleName())) {
                            fetchAccountAlertSettingsOptions(cardId);
                        } else {
                            setAccountAlert();
                        }
                    } else hideProgressDialog();
                }
            });
        }
    }
    /**
     * A failure still calls setSettings with whatever alertSettingsRes already holds, which may be
     * null, so the alert list is still shown without settings.
     */
    private void fetchAccountAlertSettingsOptions(final String cardId) {
        ServiceLocator.getServiceManager().getService(AlertService.class)
                .fetchAlertSettingsOptions(cardId).enqueue(new RetrofitCallback<ServerResponse<AlertSettingsResponse>>(activity) {

            @Override
            public void showFailureError(ResponseCodes errorResponseCode) {
                setSettings();
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<AlertSettingsResponse> serverResponse) {
                alertSettingsRes = serverResponse.getResponsePayload();
                setSettings();
                hideProgressDialog();
            }
        });
    }

    /**
     * Publishes the settings under the same key setMenuVisibility reads back, then continues the
     * chain.
     */
    private void setSettings() {
        moduleContainerCallback.addSharedDataObj("fetchAlertsSettingsOptions", alertSettingsRes);
        setAccountAlert();
    }

    /**
     * Has three outcomes. The list is shown when the fields to validate include Email and the card
     * has an email, or include MobilePhone and the card has a mobile number, and there is at least
     * one alert. If a contact check passes but there are no alerts, the empty view is shown;
     * otherwise the no-validation view. Example: fields [MobilePhone] with an empty card mobile
     * gives the no-validation view even if an email exists.
     */
    private void setAccountAlert() {
        if ((accountAlertResponseList.getFieldsToValidate() != null &&
                accountAlertResponseList.getFieldsToValidate().contains(EMAIL) &&
                !AppUtils.isNullOrEmpty(selectedCard.getEmail()))
                || (accountAlertResponseList.getFieldsToValidate() != null &&
                accountAlertResponseList.getFieldsToValidate().contains(PHONE) &&
                !AppUtils.isNullOrEmpty(selectedCard.getMoibleNo()))) {

            if (accountAlertResponseList.getAccountAlertsList().size() > 0) {
                // The progress dialog stays up on this path; populateAlertListView hides it after
                // the list has laid out.
                toggleViews(false, false, true);
                alertList = getAlertData(accountAlertResponseList.getAccountAlertsList());
                fetchTimeZones();
            } else {
                toggleViews(true, false, false);
            }
        } else {
            toggleViews(false, true, false);
        }

    }

    /**
     * Sorts in place, then inserts a Section before each alert whose non-empty category
     * description differs, ignoring case, from the previous alert's. Example: categories A, A, B
     * give [Section A, a1, a2, Section B, b1]. An alert with an empty description gets no section,
     * and the next alert with a description starts a new one.
     */
    private List<Row> getAlertData(List<AccountAlertResponse> accountAlertList) {
        sortAlerts(accountAlertList);
        String currentAlertCat = null;
        List<Row> alertData = new ArrayList<>();

        for (int i = 0; i < accountAlertList.size(); i++) {
            AccountAlertResponse accountAlertResponse = accountAlertList.get(i);
            if (!AppUtils.isNullOrEmpty(accountAlertResponse.getAlertCategoryDesc()) &&
                    !accountAlertResponse.getAlertCategoryDesc().equalsIgnoreCase(currentAlertCat)) {
                Section sectionTitle = new Section(accountAlertResponse.getAlertCategoryDesc());
                alertData.add(sectionTitle);
            }
            alertData.add(accountAlertResponse);
            currentAlertCat = accountAlertResponse.getAlertCategoryDesc();
        }

        // The channel row "C" always ends up at index 0. The "I" row, added when the phone field
        // is validated and the card has a mobile number, is inserted first and then pushed to
        // index 1, so alerts start at position 1 or 2.
        AccountAlertResponse channelItem = new AccountAlertResponse();
        AccountAlertResponse otpChannelItem = new AccountAlertResponse();
        channelItem.setAlertGroupType("C");

        if (accountAlertResponseList.getFieldsToValidate().contains(PHONE)) {
            if (!AppUtils.isNullOrEmpty(selectedCard.getMoibleNo())) {
                otpChannelItem.setAlertGroupType("I");
                alertData.add(0, otpChannelItem);
            }
        }
        alertData.add(0, channelItem);
        return alertData;
    }

    /**
     * Sorts ascending by numeric catOrder. Non-numeric values are overwritten with "0" on the
     * objects themselves, so "2", "x", "1" becomes "0", "1", "2". Collections.sort is stable, so
     * alerts with equal order keep the server's order, and a null element compares equal to
     * everything.
     */
    private void sortAlerts(List<AccountAlertResponse> accountAlertList) {
        Collections.sort(accountAlertList, (alertResponse, t1) -> {
            if (alertResponse != null && t1 != null) {
                if (!Methods.isNumeric(alertResponse.getCatOrder())) {
                    alertResponse.setCatOrder("0");
                }
                if (!Methods.isNumeric(t1.getCatOrder())) {
                    t1.setCatOrder("0");
                }
                int num1 = Integer.parseInt(alertResponse.getCatOrder());
                int num2 = Integer.parseInt(t1.getCatOrder());

                if (num1 > num2)
                    return 1;

                if (num1 < num2)
                    return -1;
            }
            return 0;
        });
    }

    /**
     * The update request is always sent. Only when the change comes from the advanced settings
     * button or the time selector, and all four channel flags are off, is the no-channel dialog
     * also shown.
     */
    private void updateAccountAlerts(AccountAlertResponse accountAlertResponse, int adapterPosition, boolean isFromSlider) {
        updateAccountAlerts(generateAlertBean(accountAlertResponse), accountAlertResponse, adapterPosition);

        if (isFromSlider && checkAlerChannelDialog(accountAlertResponse)) {
            GenericInfoDialog noAlertChannelDialog = new GenericInfoDialog(activity, "NoAlertChannelSelectedDialog", this);
            ((BaseActivity) activity).showBlurredDialog(noAlertChannelDialog);
            noAlertChannelDialog.setClickCallBack(cancelAlertChannelDialogClick);
        }
    }

    /**
     * Posts the form map for the current card. On success the rows are rebuilt from the returned
     * alerts, and the row sharing the edited alert's type is refreshed and scrolled to. On an
     * error only the progress dialog is hidden, so the rows stay as they were.
     */
    private void updateAccountAlerts(final Map<String, String> request, final AccountAlertResponse accountAlertResponse, final int adapterPosition) {
        final String cardId = selectedCard.getCardReferenceNo();
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(AlertService.class).updateAccountAlerts(cardId, request)
                .enqueue(new RetrofitCallback<ServerResponse<List<AccountAlertResponse>>>(activity) {
                    @Override
                    protected void onError(ResponseCodes errorResponseCode) {
                        super.onError(errorResponseCode);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<List<AccountAlertResponse>> response) {
                        List<AccountAlertResponse> accountsAlertResponse = response.getResponsePayload();
                        alertList = getAlertData(accountsAlertResponse);
                        populateAlertListView(accountAlertResponse, adapterPosition);
                    }
                });
    }

    /**
     * Flattens one alert into keys of the form "alertsBean[0].<field>". Empty or null strings
     * become "", and an empty thresholdType defaults to "G". List entries get indexed keys, so
     * addMCCs [a, b] become "alertsBean[0].addMCCs[0]"=a and "alertsBean[0].addMCCs[1]"=b.
     */
    private Map<String, String> generateAlertBean(AccountAlertResponse accountAlert) {
        Map<String, String> alertBean = new ConcurrentHashMap<>();
        alertBean.put("alertsBean[0].".concat("active"), AppUtils.isNullOrEmpty(accountAlert.getActive()) ? "" : accountAlert.getActive());
        alertBean.put("alertsBean[0].".concat("alertCategory"), AppUtils.isNullOrEmpty(accountAlert.getAlertCategory()) ? "" : accountAlert.getAlertCategory());
        alertBean.put("alertsBean[0].".concat("alertCategoryDesc"), AppUtils.isNullOrEmpty(accountAlert.getAlertCategoryDesc()) ? "" : accountAlert.getAlertCategoryDesc());
        alertBean.put("alertsBean[0].".concat("alertDesc"), AppUtils.isNullOrEmpty(accountAlert.getAlertDesc()) ? "" : accountAlert.getAlertDesc());
        alertBean.put("alertsBean[0].".concat("alertId"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getAlertId())) ? "" : String.valueOf(accountAlert.getAlertId()));
        alertBean.put("alertsBean[0].".concat("alertTitle"), AppUtils.isNullOrEmpty(accountAlert.getAlertTitle()) ? "" : accountAlert.getAlertTitle());
        alertBean.put("alertsBean[0].".concat("alertType"), AppUtils.isNullOrEmpty(accountAlert.getAlertType()) ? "" : accountAlert.getAlertType());
        alertBean.put("alertsBean[0].".concat("alertTypeDesc"), AppUtils.isNullOrEmpty(accountAlert.getAlertTypeDesc()) ? "" : accountAlert.getAlertTypeDesc());
        alertBean.put("alertsBean[0].".concat("alertTypeTitle"), AppUtils.isNullOrEmpty(accountAlert.getAlertTypeTitle()) ? "" : accountAlert.getAlertTypeTitle());
        alertBean.put("alertsBean[0].".concat("allowChEdit"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getAllowChEdit())) ? "" : String.valueOf(accountAlert.getAllowChEdit()));
        alertBean.put("alertsBean[0].".concat("amount"), AppUtils.isNullOrEmpty(accountAlert.getAmount()) ? "" : accountAlert.getAmount());
        alertBean.put("alertsBean[0].".concat("contactNumber"), AppUtils.isNullOrEmpty(accountAlert.getContactNumber()) ? "" : accountAlert.getContactNumber());
        alertBean.put("alertsBean[0].".concat("editOptionType"), AppUtils.isNullOrEmpty(accountAlert.getEditOptionType()) ? "" : accountAlert.getEditOptionType());
        alertBean.put("alertsBean[0].".concat("email"), AppUtils.isNullOrEmpty(accountAlert.getEmail()) ? "" : accountAlert.getEmail());
        alertBean.put("alertsBean[0].".concat("emailAlertValue"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getEmailAlertValue())) ? "" : String.valueOf(accountAlert.getEmailAlertValue()));
        alertBean.put("alertsBean[0].".concat("emailAlertsOn"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getEmailAlertsOn())) ? "" : String.valueOf(accountAlert.getEmailAlertsOn()));
        alertBean.put("alertsBean[0].".concat("enableEditBtn"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getEnableEditBtn())) ? "" : String.valueOf(accountAlert.getEnableEditBtn()));
        alertBean.put("alertsBean[0].".concat("frequency"), AppUtils.isNullOrEmpty(accountAlert.getFrequency()) ? "" : accountAlert.getFrequency());
        alertBean.put("alertsBean[0].".concat("frequencyInterval"), AppUtils.isNullOrEmpty(accountAlert.getFrequencyInterval()) ? "" : accountAlert.getFrequencyInterval());
        alertBean.put("alertsBean[0].".concat("interval"), AppUtils.isNullOrEmpty(accountAlert.getInterval()) ? "" : accountAlert.getInterval());
        alertBean.put("alertsBean[0].".concat("notifyOption"), AppUtils.isNullOrEmpty(accountAlert.getNotifyOption()) ? "" : accountAlert.getNotifyOption());
        alertBean.put("alertsBean[0].".concat("primaryUser"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getPrimaryUser())) ? "" : String.valueOf(accountAlert.getPrimaryUser()));
        alertBean.put("alertsBean[0].".concat("textAlertsOn"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getTextAlertsOn())) ? "" : String.valueOf(accountAlert.getTextAlertsOn()));
        alertBean.put("alertsBean[0].".concat("pushAlertsOn"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getPushAlertsOn())) ? "" : String.valueOf(accountAlert.getPushAlertsOn()));
        alertBean.put("alertsBean[0].".concat("alertLevel"), AppUtils.isNullOrEmpty(accountAlert.getAlertLevel()) ? "" : accountAlert.getAlertLevel());
        alertBean.put("alertsBean[0].".concat("ivrAlertsOn"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getIvrAlertsOn())) ? "" : String.valueOf(accountAlert.getIvrAlertsOn()));
        alertBean.put("alertsBean[0].".concat("cutOverTime"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getCutOverTime())) ? "" : String.valueOf(accountAlert.getCutOverTime()));
        alertBean.put("alertsBean[0].".concat("timeZone"), AppUtils.isNullOrEmpty(String.valueOf(accountAlert.getTimeZone())) ? "" : String.valueOf(accountAlert.getTimeZone()));
        alertBean.put("alertsBean[0].".concat("thresholdType"), AppUtils.isNullOrEmpty(accountAlert.getThresholdType()) ? "G" : accountAlert.getThresholdType());
        // ConcurrentHashMap rejects null values, so a null entry in either MCC list would make put
        // throw NullPointerException.
        if (accountAlert.getAddMCCs() != null) {
            for (int i = 0; i < accountAlert.getAddMCCs().size(); i++) {
                alertBean.put("alertsBean[0].addMCCs[".concat(String.valueOf(i).concat("]")), accountAlert.getAddMCCs().get(i));
            }
        }
        if (accountAlert.getRemovedMCCs() != null) {
            for (int i = 0; i < accountAlert.getRemovedMCCs().size(); i++) {
                // Removed codes are sent under the key name "removeMCCs", not the getter's name.
                alertBean.put("alertsBean[0].removeMCCs[".concat(String.valueOf(i).concat("]")), accountAlert.getRemovedMCCs().get(i));
            }
        }
        return alertBean;
    }

    /**
     * Sets the visibility of the three views from the flags. The progress dialog is hidden unless
     * the list is shown, since the list path waits for layout first.
     */
    private void toggleViews(boolean isEmptyViewVisible, boolean isNoValidationViewVisible, boolean isListVisible) {
        if (!isListVisible) {
            hideProgressDialog();
        }
        contentView.findViewById(R.id.NoValidationConfiguredView).setVisibility(isNoValidationViewVisible ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.EmptyView).setVisibility(isEmptyViewVisible ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rvActions).setVisibility(isListVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Opens the card picker starting at the current card; the chosen card comes back through
     * onCardSelected.
     */
    private final View.OnClickListener mBtnCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openCardPicker(selectedCard, null, "showAllCards", "");
        }
    };

    private final View.OnClickListener mManageProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            startManageProfile();
        }
    };

    /**
     * Receives row actions from the adapter. Amount and merchant edits jump to child screens
     * through shared data, time zone and advanced settings open bottom dialogs, and toggles and
     * frequency changes send updates directly.
     */
    private final ManageAlertsAdapter.AlertChangeListener onAlertChange = new ManageAlertsAdapter.AlertChangeListener() {
        @Override
        public void onContactInfoEdit() {
            startManageProfile();
        }

        // Saves the alert, this fragment as the callback and the position, then re-shows only the
        // amount screen and jumps to it. The edited alert returns through onSuccess(Object).
        @Override
        public void onAmountEdit(AccountAlertResponse accountAlertResponse, int position) {

            if (moduleContainerCallback != null) {
                selectedAdapterPosition = position;
                moduleContainerCallback.addSharedDataObj(ACCOUNT_ALERT_RESPONSE_DAO_KEY, accountAlertResponse);
                moduleContainerCallback.addSharedDataObj("CALL_BACK", ManageAlerts.this);
                moduleContainerCallback.addData("Position", String.valueOf(position));

                // A copy is changed, so the session's hidden list still hides the amount screen
                // for later edits.
                List<String> vcToBeHidden = new ArrayList(SessionCache.getInstance2().getHiddenAlertVc());
                vcToBeHidden.remove("AlertsChangeAmount");
                moduleContainerCallback.removeVCFromModule(vcToBeHidden);
                moduleContainerCallback.jumpTo("AlertsChangeAmount");
            }
        }

        @Override
        public void onFrequencySelected(String newInterval, int adapterPosition) {
            updateAccountAlertFrequency(newInterval, adapterPosition);
        }

        @Override
        public void onAlertToggled(AccountAlertResponse accountAlertResponse, int adapterPosition) {
            updateAccountAlerts(accountAlertResponse, adapterPosition, false);
        }

        // Works like onAmountEdit for the merchant screen, but passes no "Position" data entry.
        @Override
        public void onMerchantsEdit(AccountAlertResponse accountAlertResponse, int adapterPosition, List<MerchantModel> addedMerchantList) {
            if (moduleContainerCallback != null) {
                moduleContainerCallback.addSharedDataObj(ACCOUNT_ALERT_RESPONSE_DAO_KEY, accountAlertResponse);
                moduleContainerCallback.addSharedDataObj("CALL_BACK", ManageAlerts.this);
                selectedAdapterPosition = adapterPosition;
                List<String> vcToBeHidden = new ArrayList(SessionCache.getInstance2().getHiddenAlertVc());
                vcToBeHidden.remove("AlertsMerchantCategory");
                moduleContainerCallback.removeVCFromModule(vcToBeHidden);
                moduleContainerCallback.jumpTo("AlertsMerchantCategory");
            }
        }

        // Hides the bottom menu and fading edge, which onDataSelected restores. It fills the
        // selector datasets and preselects the current cut-over time, reformatted so a value
        // ending in "T14:30:00" shows as "02:30 PM". The choice returns through onDataSelected.
        @Override
        public void onTimeZoneEdit(AccountAlertResponse accountAlertResponse, String tz, int adapterPosition) {
            controller().hideBottomMenu();
            controller().hideFadingEdge();
            selectedAdapterPosition = adapterPosition;
            addTimeZoneDataSets();
            TimeSelectorAlerts cutOffTimeSelector = new TimeSelectorAlerts();
            cutOffTimeSelector.setVcID("TimeSelectorAlerts", ThemeType.SELECTOR_THEME.getThemeTypes());
            cutOffTimeSelector.setCallBack(ManageAlerts.this, ManageAlerts.this);
            ConcurrentHashMap<String, Object> dateFilterData = new ConcurrentHashMap<>();
            if (accountAlertResponse != null && !AppUtils.isNullOrEmpty(accountAlertResponse.getCutOverTime())) {
                KeyValuePair selectedTime = new KeyValuePair();
                selectedTime.setKey("selectedTime");
                selectedTime.setValue(Methods.reformatDate(accountAlertResponse.getCutOverTime(), "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
                dateFilterData.put("selectedTime", selectedTime);
            }
            // Defaults to the first time zone, then takes the last entry whose key equals tz; with
            // no match the first entry stays selected.
            if (!AppUtils.isNullOrEmpty(tz) && timeZoneMap != null && !timeZoneMap.isEmpty()) {
                ListResponse timeZone = timeZoneMap.get(0);
                for (int i = 0; i < timeZoneMap.size(); i++) {
                    if (tz.equals(timeZoneMap.get(i).getKey())) {
                        timeZone = timeZoneMap.get(i);
                    }
                }
                KeyValuePair timeZoneKV = new KeyValuePair();
                timeZoneKV.setKey(timeZone.getKey());
                timeZoneKV.setValue(timeZone.getDesc());
                dateFilterData.put(FilterTypes.TIMEZONE_PICKER.getValue(), timeZoneKV);
            }

            cutOffTimeSelector.setSelectedData(dateFilterData);
            showBottomDialogWithBlurredBackground(getChildFragmentManager(), cutOffTimeSelector);
        }

        // Opens the advanced settings sheet for one alert; its update button returns through
        // onUpdatAlertBtnPress.
        @Override
        public void onAdvanceSettingsClick(AccountAlertResponse accountAlertResponse, int adapterPosition) {
            AdvSettings advSettings = new AdvSettings();
            advSettings.setAlertResponse(accountAlertResponse);
            advSettings.setPosition(adapterPosition);
            advSettings.setAdvSettingsCallback(ManageAlerts.this);
            advSettings.setBlurredListener(ManageAlerts.this);
            showBottomDialogWithBlurredBackground(getChildFragmentManager(), advSettings);
        }

        // Entries with an empty key or value are skipped, but the kept pair uses the description
        // as its value. A null timeZoneMap caches an empty list.
        private void addTimeZoneDataSets() {
            List<KeyValuePair> timezoneDataSets = new ArrayList<>();

            for (ListResponse timezone: timeZoneMap != null ? timeZoneMap : new ArrayList<ListResponse>()) {
                if (timezone != null && !AppUtils.isNullOrEmpty(timezone.getKey()) && !AppUtils.isNullOrEmpty(timezone.getValue()))
                    timezoneDataSets.add(new KeyValuePair(timezone.getKey(), timezone.getDesc()));
            }
            AppManager.getCacheManager().addSelectorDataSets(TIMEZONE_LIST, timezoneDataSets);

        }
    };

    /**
     * Ignores the fetched datasets and opens the m_ChangePassword task on top of this screen.
     */
    @Override
    public void onDataFetched(List<KeyValuePair> dataSets) {
        addFragmentOnTop("m_ChangePassword");
    }

    /**
     * The row at adapterPosition must be an alert row, since it is cast directly. The new interval
     * is written onto that row in place. If every channel is off, only the dialog is shown and no
     * request is sent.
     */
    private void updateAccountAlertFrequency(String newInterval, int adapterPosition) {
        AccountAlertResponse accountAlertResponse = ((AccountAlertResponse) alertList.get(adapterPosition));
        if (checkAlerChannelDialog(accountAlertResponse)) {
            GenericInfoDialog noAlertChannelDialog = new GenericInfoDialog(activity, "NoAlertChannelSelectedDialog", this);
            ((BaseActivity) activity).showBlurredDialog(noAlertChannelDialog);
            noAlertChannelDialog.setClickCallBack(cancelAlertChannelDialogClick);
        } else {
            accountAlertResponse.setFrequencyInterval(newInterval);
            updateAccountAlerts(generateAlertBean(accountAlertResponse), accountAlertResponse, adapterPosition);
        }
    }

    /**
     * Returns true only when the email, text, push and IVR flags are all off.
     */
    private boolean checkAlerChannelDialog(AccountAlertResponse alertResponse) {
        boolean isDisabled = !alertResponse.getEmailAlertsOn() &&
                !alertResponse.getTextAlertsOn() &&
                !alertResponse.getPushAlertsOn() &&
                !alertResponse.getIvrAlertsOn();
        return isDisabled;
    }

    /**
     * Result from the amount or merchant screen registered under "CALL_BACK". A null result is
     * ignored; otherwise the update uses the stored row position and never shows the channel
     * dialog.
     */
    @Override
    public void onSuccess(Object obj) {
        AccountAlertResponse accountAlertResponse = (AccountAlertResponse) obj;
        if (obj != null) {
            updateAccountAlerts(accountAlertResponse, selectedAdapterPosition, false);
        }
    }

    /**
     * Called by the advanced settings sheet; passing true lets the no-channel dialog appear after
     * the update.
     */
    @Override
    public void onUpdatAlertBtnPress(AccountAlertResponse accountAlertResponse, int adapterPosition) {
        updateAccountAlerts(accountAlertResponse, adapterPosition, true);
    }

    /**
     * Edits a clone, so the displayed row is unchanged until the server replies. A picked time is
     * joined with today's date, so "02:30 PM" becomes today's date followed by "T14:30:00". If
     * cloning fails, no update is sent.
     */
    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> dataSets) {
        if (dataSets != null) {
            AccountAlertResponse accountAlertResponse = (AccountAlertResponse) alertList.get(selectedAdapterPosition);
            try {
                AccountAlertResponse clone = accountAlertResponse.clone();
                if (dataSets.containsKey(FilterTypes.TIMEZONE_PICKER.getValue())) {
                    KeyValuePair timeZone = (KeyValuePair) dataSets.get(FilterTypes.TIMEZONE_PICKER.getValue());
                    if (timeZone != null) {
                        clone.setTimeZone(timeZone.getKey());
                    }
                }

                if (dataSets.containsKey("selectedTime")) {
                    String timeStr = (String) dataSets.get("selectedTime");
                    if (!AppUtils.isNullOrEmpty(timeStr)) {
                        timeStr = Methods.reformatDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                                format(new Date()).concat(" ").concat(timeStr), "yyyy-MM-dd hh:mm a",
                                "yyyy-MM-dd'T'HH:mm:ss");
                        clone.setCutOverTime(timeStr);
                    }
                }

                updateAccountAlerts(clone, selectedAdapterPosition, true);
            } catch (CloneNotSupportedException e) {
                e.getLocalizedMessage();
            }
        }

        // Runs even when dataSets is null. The bottom menu comes back after 100 ms, while the
        // fading edge is restored at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                controller().showBottomMenu();
            }
        }, 100);
        controller().showFadingEdge();
    }

    /**
     * A null view id leaves the dialog open; any other button dismisses it.
     */
    private final DialogCallback cancelAlertChannelDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String viewId, String btnTag) {
            if (viewId == null)
                return;

            dismissDialog();
        }

        @Override
        public void onTextChange(String s) {

        }
    };

    /**
     * Both outcomes call populateAlertListView, so the list still appears without time zones when
     * the fetch fails.
     */
    private void fetchTimeZones() {
        ServiceLocator.getServiceManager().getService(MiscListService.class)
                .fetchMiscListOfData("TimeZonesList").enqueue(new RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes errorResponseCode) {
                super.onError(errorResponseCode);
                timeZoneMap = null;
                populateAlertListView(null, 0);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<MiscListOfDataResponse> response) {
                if (response != null && response.getResponsePayload() != null) {
                    timeZoneMap = response.getResponsePayload().getTimeZoneList();
                } else {
                    timeZoneMap = null;
                }
                populateAlertListView(null, 0);
            }
        });
    }

    /**
     * Builds the channel phrase: SMS and Email give "Phone and Email address", Email alone gives
     * "Email address", SMS alone gives "Phone " with a trailing space. The phrase is placed into
     * the template and cached as "alertChannel". The adapter is created on the first call; later
     * calls swap its rows.
     */
    private void populateAlertListView(AccountAlertResponse accountAlertResponse, int adapterPosition) {
        if (accountAlertResponseList.getChannels() != null) {
            List<String> channels = accountAlertResponseList.getChannels();
            StringBuilder alertChannelStr = new StringBuilder();
            if (channels.contains(SMS)) {
                alertChannelStr.append(ALERT_TEXT_SUB_STRING_1).append(' ');
            }

            if (channels.contains(EMAIL)) {
                if (channels.contains(SMS)) {
                    alertChannelStr.append(ALERT_TEXT_SUB_STRING_2).append(' ');
                }
                alertChannelStr.append(ALERT_TEXT_SUB_STRING_3);
            }

            if (!AppUtils.isNullOrEmpty(alertChannelStr.toString())) {
                String alertText = alertTextSubString.replace("$replaceString$", alertChannelStr.toString());
                CacheManager.getInstance().addWidgetData("alertChannel", alertText);
            }
        }

        if (manageAlertsAdapter == null) {
            manageAlertsAdapter = new ManageAlertsAdapter(activity, this, alertList, selectedCard, accountAlertResponseList.getChannels(), onAlertChange, timeZoneMap, alertSettingsRes);
            rvAlertOptions.setAdapter(manageAlertsAdapter);
        } else {
            hideProgressDialog();
            manageAlertsAdapter.setRowData(alertList);
            String positionStr = String.valueOf(adapterPosition);
        }

        // Refreshes and scrolls to every alert row whose type matches the edited alert, ignoring
        // case. indexOf returns the first equal row, and an out-of-range index falls back to a
        // full refresh.
        if (accountAlertResponse != null && alertList != null) {
            for (Row row : alertList) {
                if (row instanceof AccountAlertResponse) {
                    AccountAlertResponse item = (AccountAlertResponse) row;
                    if (!AppUtils.isNullOrEmpty(item.getAlertType()) && item.getAlertType().equalsIgnoreCase(accountAlertResponse.getAlertType())) {
                        int index = alertList.indexOf(row);
                        try {
                            manageAlertsAdapter.notifyItemChanged(index);
                            rvAlertOptions.scrollToPosition(index);
                        } catch (IndexOutOfBoundsException e) {
                            Logger.e(vc_id, e.getMessage());
                            manageAlertsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        // Add listeners which fires when layout is drawn, to make sure all the items are completely drawn once progress view is removed
        ViewTreeObserver vto = rvAlertOptions.getViewTreeObserver();
        // One-shot listener: it removes itself after the first layout pass, so the progress dialog
        // is hidden only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hideProgressDialog();
                rvAlertOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Opens the m_PersonalInfo module in edit mode, passing the card when it is a ModuleContainer.
     * It sets the flag that makes onRefreshUI reload the card and alerts on return.
     */
    private void startManageProfile() {
        DashboardMenuItem menu = new DashboardMenuItem();
        menu.setTaskId("m_PersonalInfo");
        BaseFragment fragment = AppUtils.createFragmentForMenu(activity, menu);
        if (fragment instanceof ModuleContainer) {
            if (selectedCard != null) {
                ((ModuleContainer) fragment).addSharedDataObj("selectedCard", selectedCard);
            }
            ((ModuleContainer) fragment).addData("isForEditFlow", "Y");
        }
        updateProfileModuleOpened = true;
        addFragmentOnTopWithFadeAnimation(fragment);
    }



}

/*
 * Shows a read-only review of a travel plan built on the previous screen, and on Save posts it as
 * an add or an edit request. onActivityCreated binds the widgets and click handlers once.
 * setMenuVisibility then re-reads everything from module shared data on each visibility change,
 * publishes display strings through setUpData and rebuilds the verify screen and member rows. Save
 * turns the fields into reqMap, and addTravelPlan picks the add or edit endpoint from the flow
 * marker, showing TravelPlanSuccess on success. setUpData must run before Save, because
 * getLocalIds is what fills countryIds for the request.
 */
package com.i2c.mcpcc.travelPlans.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.travel.api.TravelPlanApi;
import com.i2c.mcpcc.travelPlans.dialogs.TravelPlanSuccess;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class ReviewTravelPlan extends MCPBaseFragment {
    /**
     * Shared-data keys under which display strings are placed in baseModuleCallBack before the
     * verify screen and member rows are built from them.
     */
    private static final String SOURCE_ALERT_CHANNEL = "AlertsChannel";
    private static final String SOURCE_ALERT_RECIPIENT = "AlertRecipients";
    private static final String SOURCE_DESTINATIONS = "DestinationCountry";
    private static final String SOURCE_START_DATE_TIME = "StartDateAndTime";
    private static final String SOURCE_END_DATE_TIME = "EndDateAndTime";
    private static final String SOURCE_CARD_MEMBER = "CardMember";

    /**
     * Container that receives the read-only card picker view of selectedCard.
     */
    private LinearLayout TravelView;
    private ButtonWidget btnCancel, btnEdit, btnSave, btnClose;
    private CardDao selectedCard;
    /**
     * For both dates and each destination, the key is what goes into the request and the value is
     * what is displayed; these starting objects are replaced by shared data in setMenuVisibility.
     */
    private KeyValuePair startDateTime = new KeyValuePair(), endDateTime = new KeyValuePair();
    private List<KeyValuePair> localIds = new ArrayList<>();
    private String alertChannel = "", alertRecipient = "";
    /**
     * Flow marker: "addFlow" or "addEditFlow" selects the add API and adds the card list, while
     * any other non-empty value selects edit.
     */
    private String addTravelRestrictions = "";
    //request parameters

    private String adId;
    /**
     * Comma-joined destination keys, written only as a side effect of getLocalIds, so it stays
     * null until setUpData has run.
     */
    private String countryIds;
    private String notifyViaSMS;
    private String notifyViaEmail;
    private String showCopyToSupp;

    //request params keys
    private static final String CARD_REF_NO = "cardReferenceNo";
    /**
     * Request keys for the posted parameters; CARD_REF_NO_LIST is combined with an index suffix,
     * one entry per selected card.
     */
    private static final String AD_ID = "appReqBean.adsId";
    private static final String LOCAL_IDS = "appReqBean.locIds";
    private static final String EFFECTIVE_DATE = "appReqBean.effectiveDate";
    private static final String EXPIRY_DATE = "appReqBean.expiryDate";
    private static final String CARD_RECIPIENT_OPTS = "appReqBean.cardReceiptOpts";
    private static final String CARD_NOTIFY_SMS = "appReqBean.cardNotifyViaSms";
    private static final String CARD_NOTIFY_EMAIL = "appReqBean.cardNotifyViaEmail";
    private static final String CARD_REF_NO_LIST = "appReqBean.cardReferenceNoList";
    private static final String CARD_DAO = "cardDao";

    /**
     * Cleared and rebuilt on every Save, so values left from an earlier attempt are never sent
     * again.
     */
    private final Map<String, String> reqMap = new ConcurrentHashMap<>(); //parameters posted for add or edit travel restriction

    private ScrollView scrollView;
    private LinearLayout lytReviewTravelDetails, lytMembersList;
    private ContainerWidget highlightedContainer;

    private ContainerWidget containerReviewTravelPlanMembers;
    /**
     * Cards shown as members; when non-empty, the members container is displayed and, on add
     * flows, each card's reference number is posted.
     */
    private List<CardDao> selectedCardList;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Assigned before super.onCreate so the id is already set when the base class's onCreate
        // runs.
        vc_id = ReviewTravelPlan.class.getSimpleName();
        super.onCreate(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_review_travel_plans, container, false);
        return contentView;
    }

    /**
     * Writes the current review state back to shared data so AddTravelPlan can refill its form,
     * then jumps there; the Edit button reuses this path.
     */
    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.addWidgetSharedData("notifyViaEmail", notifyViaEmail);
        moduleContainerCallback.addWidgetSharedData("notifyViaSMS", notifyViaSMS);
        moduleContainerCallback.addSharedDataObj("selectedCountries", localIds);
        // "addFlow" and "addEditFlow" are handed back as "addEditFlow" so the add screen stays on
        // the add path when it returns here; every other value, including empty, becomes "editFlow".
        moduleContainerCallback.addWidgetSharedData("addTravelRestriction",
                !AppUtils.isNullOrEmpty(addTravelRestrictions) && ("addFlow".equalsIgnoreCase(addTravelRestrictions) || "addEditFlow".equalsIgnoreCase(addTravelRestrictions)) ? "addEditFlow" : "editFlow");
        // Echoes the info banner's current visibility so it is restored when the user comes back
        // to this screen.
        moduleContainerCallback.addWidgetSharedData("showInfoWidget", highlightedContainer.getVisibility() == View.VISIBLE ? "Y" : "N");
        moduleContainerCallback.addWidgetSharedData("showCopyToSupp", showCopyToSupp);
        moduleContainerCallback.addWidgetSharedData("fromTravelPlans", "N");
        moduleContainerCallback.jumpTo("AddTravelPlan");
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (scrollView!=null)
        scrollView.smoothScrollTo(0, 0);
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData(CARD_DAO);
        // Unchecked casts; a shared object under any of these keys that has a different type would
        // throw ClassCastException here.
        selectedCardList= (List<CardDao>) moduleContainerCallback.getSharedObjData("SelectedCardList");
        startDateTime = (KeyValuePair) moduleContainerCallback.getSharedObjData("startDateTime");
        endDateTime = (KeyValuePair) moduleContainerCallback.getSharedObjData("endDateTime");
        localIds = (List<KeyValuePair>) moduleContainerCallback.getSharedObjData("destinations");
        alertChannel = moduleContainerCallback.getWidgetSharedData("alertChannel");
        alertRecipient = moduleContainerCallback.getWidgetSharedData("alertRecipient");
        addTravelRestrictions = moduleContainerCallback.getWidgetSharedData("addTravelRestriction");
        adId = moduleContainerCallback.getWidgetSharedData(AD_ID);
        notifyViaEmail = moduleContainerCallback.getWidgetSharedData("notifyViaEmail");
        notifyViaSMS = moduleContainerCallback.getWidgetSharedData("notifyViaSMS");
        //to show info widget if coming from edit flow
        String showInfoWidget = moduleContainerCallback.getWidgetSharedData("showInfoWidget");
        showCopyToSupp = moduleContainerCallback.getWidgetSharedData("showCopyToSupp");
        // The card view is rendered only when a card was shared; otherwise TravelView is left as
        // it is.
        if (selectedCard != null)
            CardVCUtil.populateCardViewFromDao(selectedCard, TravelView, R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView");
        // An empty or null flag leaves the banner's visibility unchanged, so only an explicit "Y"
        // or another value switches it.
        if (!AppUtils.isNullOrEmpty(showInfoWidget)) {
            if ("Y".equalsIgnoreCase(showInfoWidget)) {
                highlightedContainer.setVisibility(View.VISIBLE);
            } else {
                highlightedContainer.setVisibility(View.GONE);
            }
        }
        // setUpData must come before initializeFLVerifyScreen so the SOURCE_* values already exist
        // when the verify screen is built.
        setUpData();
        initializeFLVerifyScreen(lytReviewTravelDetails, true, 1);
        // Member rows are rebuilt only for a non-empty list; otherwise the whole members container
        // is hidden.
        if(selectedCardList !=null && !selectedCardList.isEmpty()){
            containerReviewTravelPlanMembers.setVisibility(View.VISIBLE);
            populateMembersData(selectedCardList);
        }else{
            containerReviewTravelPlanMembers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        clickListeners();
    }

    /**
     * this function is to initialize all widgets and views of this class
     */
    private void initialize() {
        //get container
        scrollView = (ScrollView) contentView.findViewById(R.id.scView);
        // Every widget is wrapped in a BaseWidgetView, and getWidgetView returns the inner widget
        // used for visibility and touch handling.
        TravelView = (LinearLayout) contentView.findViewById(R.id.TravelView);
        BaseWidgetView widgetViewInfo = contentView.findViewById(R.id.highlightedContainer);
        highlightedContainer = (ContainerWidget) widgetViewInfo.getWidgetView();
        lytReviewTravelDetails = (LinearLayout) contentView.findViewById(R.id.lytReviewTravelDetails);
        BaseWidgetView widgetViewMembers = contentView.findViewById(R.id.containerReviewTravelPlanMembers);
        containerReviewTravelPlanMembers = (ContainerWidget) widgetViewMembers.getWidgetView();
        lytMembersList = (LinearLayout) contentView.findViewById(R.id.lytMembersList);

        //buttons
        BaseWidgetView widgetViewClose = contentView.findViewById(R.id.btnClose);
        btnClose = (ButtonWidget) widgetViewClose.getWidgetView();
        BaseWidgetView widgetViewSave = contentView.findViewById(R.id.btnSave);
        btnSave = (ButtonWidget) widgetViewSave.getWidgetView();
        BaseWidgetView widgetViewEdit = contentView.findViewById(R.id.btnEdit);
        btnEdit = (ButtonWidget) widgetViewEdit.getWidgetView();
        // The cancel button id comes from a different R class than the other views.
        BaseWidgetView widgetViewCancel = contentView.findViewById(com.i2c.mobile.R.id.btnCancel);
        btnCancel = (ButtonWidget) widgetViewCancel.getWidgetView();

    }

    /**
     * this function is to initialize all click listeners
     */
    private void clickListeners() {
        btnClose.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widgetView) {
                // Close only hides the info banner; it saves nothing.
                highlightedContainer.setVisibility(View.GONE);
            }
        });

        btnSave.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widgetView) {
                // Without a flow marker, Save does nothing, so no request is sent and no progress
                // dialog appears.
                if (!AppUtils.isNullOrEmpty(addTravelRestrictions)) {
                    setUpRequestData(addTravelRestrictions);
                }
            }
        });
        btnEdit.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widgetView) {
                onLeftButtonClicked();
            }
        });
        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View widgetView) {
                // "N" here, in contrast to "Y" in moduleCall, tells TravelPlans whether to call
                // its service again on arrival.
                moduleContainerCallback.addWidgetSharedData("CallService", "N");
                moduleContainerCallback.jumpTo("TravelPlans");
            }
        });


    }

    /**
     * this function is to prepare the destination i.e country names to be shown on view
     *
     * @param localIds: all local ids received from previous screen
     * @return string which contains all destination (i.e local id name)
     */
    private String getLocalIds(List<KeyValuePair> localIds) {
        // Walks the destinations once and builds display names joined by ", " together with keys
        // joined by ","; for example [(10,A),(20,B)] gives "A, B" and countryIds "10,20", and an
        // empty list gives "" for both.
        StringBuilder countryIdList = new StringBuilder();
        StringBuilder countries = new StringBuilder();
        for (KeyValuePair localId : localIds) {
            // Whether a separator is needed is decided from the display builder only, and the key
            // builder follows the same decision.
            if (!AppUtils.isNullOrEmpty(countries.toString())) {
                countries.append(",");
                countries.append(" ");
                countries.append(localId.getValue());
                countryIdList.append(",");
                countryIdList.append(localId.getKey());
            } else {
                countries.append(localId.getValue());
                countryIdList.append(localId.getKey());
            }
        }
        countryIds = countryIdList.toString();

        return countries.toString();
    }

    /**
     * this function format the alert recipient
     *
     * @param recipientType: email or sms option
     * @return string which contains the recipient type
     */
    private String getAlertRecipient(String recipientType) {
        StringBuilder strAlert = new StringBuilder();
        // "1" and "2" each map to one message and "3" joins both with ", "; any other value,
        // including null, falls through to the fallback below.
        if ("1".equals(recipientType)) {
            strAlert.append(AppUtils.getMessage(activity, "11918"));
        } else if ("2".equals(recipientType)) {
            strAlert.append(AppUtils.getMessage(activity, "11920"));
        } else if ("3".equals(recipientType)) {
            strAlert.append(AppUtils.getMessage(activity, "11918"));
            strAlert.append(",");
            strAlert.append(" ");
            strAlert.append(AppUtils.getMessage(activity, "11920"));
        }
        // Message 11567 is the shared fallback; it also covers a message lookup that returns
        // empty.
        if (AppUtils.isNullOrEmpty(strAlert.toString())) {
            strAlert.append(AppUtils.getMessage(activity, "11567"));
        }
        return strAlert.toString();
    }

    /**
     * this function create the request object to call the add travel restrictions API
     *
     * @param action: add or edit flow action
     */
    private void setUpRequestData(String action) {
        // Fields that are null or empty are left out of the map instead of being sent as blank
        // parameters.
        if (reqMap != null && !reqMap.isEmpty()) reqMap.clear();
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo()))
            reqMap.put(CARD_REF_NO, selectedCard.getCardReferenceNo());
        if (!AppUtils.isNullOrEmpty(adId))
            reqMap.put(AD_ID, adId);
        if (!AppUtils.isNullOrEmpty(countryIds))
            reqMap.put(LOCAL_IDS, countryIds);
        // The date's key, not its display value, is what goes to the server.
        if (!AppUtils.isNullOrEmpty(startDateTime.getKey()))
            reqMap.put(EFFECTIVE_DATE, startDateTime.getKey());
        if (!AppUtils.isNullOrEmpty(endDateTime.getKey()))
            reqMap.put(EXPIRY_DATE, endDateTime.getKey());
        if (!AppUtils.isNullOrEmpty(alertRecipient))
            reqMap.put(CARD_RECIPIENT_OPTS, alertRecipient);
        if (!AppUtils.isNullOrEmpty(notifyViaSMS))
            reqMap.put(CARD_NOTIFY_SMS, notifyViaSMS);
        if (!AppUtils.isNullOrEmpty(notifyViaEmail))
            reqMap.put(CARD_NOTIFY_EMAIL, notifyViaEmail);
        //check if its a edit flow or new flow
        if ("addFlow".equalsIgnoreCase(action) || "addEditFlow".equalsIgnoreCase(action)) {
            if(selectedCardList !=null && !selectedCardList.isEmpty()) {
                for (int i = 0; i < selectedCardList.size(); i++) {
                    reqMap.put((CARD_REF_NO_LIST+"["+ i +"]"), selectedCardList.get(i).getCardReferenceNo());
                }
            }
        }
        // The action is passed on unchanged so addTravelPlan makes the same add-or-edit choice as
        // above.
        addTravelPlan(reqMap, action);
    }

    /**
     * this function is to call API to add travel plan
     * @param reqMap: contains all parameters required for the API
     */
    private void addTravelPlan(Map<String,String> reqMap, String action){
        // An empty map sends no call, so no progress dialog and no success dialog appear.
        if(reqMap !=null && !reqMap.isEmpty()) {
            TravelPlanApi travelPlanApi = ServiceLocator.getServiceManager().getService(TravelPlanApi.class);
            Call<ServerResponse<String>> apiCall;
            if("addFlow".equalsIgnoreCase(action) || "addEditFlow".equalsIgnoreCase(action)) {
                // The success text is stored under the placeholder token before the call so that
                // onSuccess can read it back when building the message.
                PlaceholderValues.placeholders.put("$Travel_plan_success_message$", AppUtils.getMessage(activity, "12060"));
                apiCall = travelPlanApi.addTravelPlan(reqMap);
            }else {
                PlaceholderValues.placeholders.put("$Travel_plan_success_message$", AppUtils.getMessage(activity, "12081"));
                apiCall = travelPlanApi.editTravelPlan(reqMap);
            }

            // Both onError and onSuccess hide this dialog, so each completed request dismisses it.
            showProgressDialog();
            apiCall.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
                @Override
                protected void onError(ResponseCodes errorResponse) {
                    super.onError(errorResponse);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<String> response) {
                    hideProgressDialog();
                    String successMessage = null;
                    // Message 12082 is combined with the token whose text the add or edit branch
                    // placed in PlaceholderValues.
                    successMessage = Methods.replacePlaceHolder(AppUtils.getMessage(activity, "12082"), "$Travel_plan_success_message$");
                    // The fragment is passed twice, as context owner and as a second collaborator
                    // of the dialog.
                    TravelPlanSuccess travelPlanSuccess = new TravelPlanSuccess(getContext(), ReviewTravelPlan.this, ReviewTravelPlan.this, successMessage);
                    showDialogWithBlurredBackground(travelPlanSuccess);

                }
            });
        }
    }


    /**
     * this function flags that the service should be called and jumps to the given module
     * @param cancel: module to jump to
     */
    public void moduleCall(String cancel) {
        // Flags that the target module should call its service again, unlike the "N" sent by
        // Cancel, then jumps to the given module.
        moduleContainerCallback.addWidgetSharedData("CallService", "Y");
        moduleContainerCallback.jumpTo(cancel);
    }


    /**
     * this function is to populate the widget selected card data
     * @param dataList: selected card data
     */
    private void populateMembersData(List<CardDao> dataList) {
        // Old rows are removed first because setMenuVisibility can run many times and would
        // otherwise stack duplicate rows.
        if(lytMembersList.getChildCount()>0)
            lytMembersList.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout row = new LinearLayout(activity);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayoutParams.gravity = Gravity.RIGHT;
            row.setLayoutParams(linearLayoutParams);
            row.setOrientation(LinearLayout.HORIZONTAL);
            String data;
            // Name present gives name on one line and masked number with currency on the next; no
            // name and no masked number gives message 11567; otherwise masked number and currency.
            if (!AppUtils.isNullOrEmpty(dataList.get(i).getCardHolderName())) {
                data = dataList.get(i).getCardHolderName() + "\n" + dataList.get(i).getMaskedCardNo() + " " + dataList.get(i).getCurrencyCode();
            } else if (AppUtils.isNullOrEmpty(dataList.get(i).getMaskedCardNo())) {
                data = AppUtils.getMessage(getContext(), "11567");
            } else {
                data = dataList.get(i).getMaskedCardNo() + " " + dataList.get(i).getCurrencyCode();
            }
            // All rows use the same key, so each row must be built right away before the next card
            // overwrites the value.
            baseModuleCallBack.addWidgetSharedData(SOURCE_CARD_MEMBER, data);
            // Only the last row is built with removeLine true, which drops its bottom line.
            if (i == dataList.size() - 1) {
                setDynamicView("TravelMembers", row, true);
            } else {
                setDynamicView("TravelMembers", row, false);
            }
        }
    }

    /**
     * this function is to populate the container views
     * @param mLabel: label being populated
     * @param llContainer: parent widget
     * @param removeLine: remove line from bottom
     */
    private void setDynamicView(String mLabel, LinearLayout llContainer, boolean removeLine) {
        // Loads and sorts the stored view properties for the label, then builds the rows into
        // llContainer; a null result adds nothing to lytMembersList.
        LinearLayout rowSelectedMember = MCPMethods.buildWidgetRows(this, llContainer, Methods.getSortedDynamicData(RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(mLabel)), baseModuleCallBack, removeLine, 1);
        if (rowSelectedMember != null) {
            lytMembersList.addView(rowSelectedMember);
        }
    }

    /**
     * this function prepares the values to be shown on view
     */
    private void setUpData() {
        // Each display value falls back to message 11567 when empty; getLocalIds and
        // getAlertRecipient are each called twice, and the later getLocalIds call sets countryIds
        // again to the same result.
        baseModuleCallBack.addWidgetSharedData(SOURCE_START_DATE_TIME, !AppUtils.isNullOrEmpty(startDateTime.getValue()) ? startDateTime.getValue() :
                AppUtils.getMessage(getContext(), "11567"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_END_DATE_TIME, !AppUtils.isNullOrEmpty(endDateTime.getValue()) ? endDateTime.getValue() : AppUtils.getMessage(getContext(), "11567"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_DESTINATIONS, !AppUtils.isNullOrEmpty(getLocalIds(localIds)) ? getLocalIds(localIds) :
                AppUtils.getMessage(getContext(), "11567"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_ALERT_CHANNEL, !AppUtils.isNullOrEmpty(alertChannel) ? alertChannel : AppUtils.getMessage(getContext(), "11567"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_ALERT_RECIPIENT, !AppUtils.isNullOrEmpty(getAlertRecipient(alertRecipient)) ? getAlertRecipient(alertRecipient) : AppUtils.getMessage(getContext(), "11567"));
    }
}

/*
 * Shows the travel plans and travel plan history of the card picked from the session or the card
 * picker, and starts the add, edit, delete and complete flows for them. Selecting a card or making
 * the page visible calls fetchTravelRestrictions. Its payload fills two lists, and showHideView
 * turns them into one of five view-state codes. That code is kept in viewType and drives the tab
 * buttons (selectedTab), the Add menu button (onRefreshUI, setMenuVisibility) and the empty-state
 * panels. Add and edit put their inputs into the module container's shared data and then call
 * goNext. The countries fetched at start are cached and used to map plan location ids back to name
 * pairs.
 */
package com.i2c.mcpcc.travelPlans.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.travel.api.TravelPlanApi;
import com.i2c.mcpcc.travelPlans.Adapters.TravelPlansAdapter;
import com.i2c.mcpcc.travelPlans.Model.TravelPlansModel;
import com.i2c.mcpcc.travelPlans.Model.TravelPlansResponse;
import com.i2c.mcpcc.travelPlans.dialogs.CompleteTravelPlan;
import com.i2c.mcpcc.travelPlans.dialogs.CompleteTravelPlanSuccess;
import com.i2c.mcpcc.travelPlans.dialogs.DeleteTravelPlan;
import com.i2c.mcpcc.travelPlans.dialogs.DeleteTravelPlanSuccess;
import com.i2c.mcpcc.upgradecard.dao.DataListDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * A step in a module container flow: every screen change leaves through
 * moduleContainerCallback.goNext(), after the inputs the next step reads are written as shared
 * data.
 */
public class TravelPlans extends MCPBaseFragment {


    /**
     * Assigned to the base class field vc_id in onCreate.
     */
    private static final String VC_ID = "TravelPlans";

    private static final String CARD_DAO = "cardDao";
    /**
     * The view-state codes that showHideView understands. TPN and THN are the empty plans and
     * empty history tabs, TP and TPH are the filled ones, and EV is the fetch-failed state, which
     * hides the tabs.
     */
    private static final String TRAVEL_PLANS_NULL = "TPN";
    private static final String TRAVEL_HISTORY_NULL = "THN";
    private static final String TRAVEL_PLANS = "TP";
    private static final String TRAVEL_PLANS_HISTORY = "TPH";
    private static final String EMPTY_TRAVEL_PLANS = "EV";

    private static final String RIGHT_MENU_BTN = "ic_add_btn";

    private LinearLayout travelPlansCardBg, lytTravelPlansTabs, lytEmptyTravelPlans, travelPlansEmpty, travelHistoryEmpty;
    private ButtonWidget travelPlansTab, travelHistoryTab, addTravelPlansBtn;
    private CardDao selectedCard;
    private ToggleBtnWgt btnToggle;
    private RecyclerView restrictionsRecyclerView;
    /**
     * Static, so the last view state is held by the class rather than by one fragment instance and
     * is still there when a new instance is created.
     */
    private static String viewType = TRAVEL_PLANS_NULL;
    private NestedScrollView scrollView;
    /**
     * Empty until fetchCountriesList succeeds. Each adapter gets this list, and getCountries
     * searches it.
     */
    private List<KeyValuePair> countries = new ArrayList<>();
    /**
     * The last non-null fetch payload, or null before the first success. The add flows read its
     * showTab, showCopytoSupp and showAlertRecipients flags.
     */
    private TravelPlansResponse travelPlansResponse;

    private TravelPlansAdapter adapter;
    private List<TravelPlansModel> travelPlansList = new ArrayList<>();
    private List<TravelPlansModel> travelHistoryList = new ArrayList<>();
    /**
     * "Y" means the next visible call to setMenuVisibility refetches. Any other non-empty value
     * from shared data "CallService" reuses travelPlansResponse.
     */
    private String callFetchService = "Y";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of vc_id inside the base onCreate already sees
        // this screen's id.
        vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the base field contentView, which initialize() searches later from
        // onActivityCreated.
        contentView = inflater.inflate(R.layout.fragment_travel_plans, container, false);
        return contentView;
    }

    /**
     * Binds the views. Widget views come wrapped in BaseWidgetView and are unwrapped with
     * getWidgetView() before the cast, so a layout id that points at a plain view would fail the
     * cast here.
     */
    private void initialize() {
        scrollView = contentView.findViewById(R.id.scView);
        travelPlansCardBg = contentView.findViewById(R.id.TravelPlansbg);
        btnToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.btnToggle)).getWidgetView();
        lytTravelPlansTabs = contentView.findViewById(R.id.lytTravelPlansTabs);
        travelPlansTab = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.travelPlansTab)).getWidgetView();
        travelHistoryTab = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.travelHistoryTab)).getWidgetView();
        lytEmptyTravelPlans = contentView.findViewById(R.id.lytEmptyTravelPlans);
        travelPlansEmpty = contentView.findViewById(R.id.travelPlansEmpty);
        travelHistoryEmpty = contentView.findViewById(R.id.travelHistoryEmpty);
        addTravelPlansBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTravelPlansBtn)).getWidgetView();
        restrictionsRecyclerView = contentView.findViewById(R.id.rv_restrictions);
        if (null != restrictionsRecyclerView)
            restrictionsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The Add menu button starts hidden and is shown only when showHideView reaches a filled
        // state.
        moduleContainerCallback.setMenuBtnVisibility("Add", false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before clickListeners() and before any fetch callback, because they use the
        // fields bound here.
        initialize();
        // With no current card in the session, selectedCard stays null and nothing is fetched
        // until a card comes through onCardSelected. Only the countries are fetched here; the
        // plans are loaded by setMenuVisibility or onCardSelected.
        if (SessionCache.getInstance2() != null && SessionCache.getInstance2().getCurrentCard() != null) {
            selectedCard = SessionCache.getInstance2().getCurrentCard();
            CardVCUtil.populateCardViewFromDao(selectedCard, travelPlansCardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
            fetchCountriesList();
        }
        clickListeners();

    }


    private void clickListeners() {
        // Opens the card picker with the current card, which may be null. The chosen card comes
        // back through onCardSelected.
        travelPlansCardBg.setOnClickListener(view -> openCardPicker(selectedCard, null, "showAllCards", ""));
        travelPlansTab.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // An empty list shows the empty plans panel. Anything else reaches
                // adapter.setDataList, which relies on an adapter built by an earlier fetch.
                if (travelPlansList != null && travelPlansList.isEmpty()) {
                    restrictionsRecyclerView.setVisibility(View.GONE);
                    showHideView(TRAVEL_PLANS_NULL);
                } else {
                    restrictionsRecyclerView.setVisibility(View.VISIBLE);
                    showHideView(TRAVEL_PLANS);
                    adapter.setDataList(travelPlansList);
                }
            }
        });
        travelHistoryTab.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // The same rule as the plans tab, applied to the history list and the THN/TPH
                // states.
                if (travelHistoryList != null && travelHistoryList.isEmpty()) {
                    showHideView(TRAVEL_HISTORY_NULL);
                    restrictionsRecyclerView.setVisibility(View.GONE);
                } else {
                    restrictionsRecyclerView.setVisibility(View.VISIBLE);
                    showHideView(TRAVEL_PLANS_HISTORY);
                    adapter.setDataList(travelHistoryList);
                }
            }
        });
        // Starts the add flow. It writes the same shared data as the Add menu listener in
        // showHideView, so keep both in step when the keys change.
        addTravelPlansBtn.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                Methods.addSelectorDataSet(activity, "AlertsRecipientList");
                moduleContainerCallback.addSharedDataObj(CARD_DAO, selectedCard);
                moduleContainerCallback.addSharedDataObj("alertRecipient", null);
                moduleContainerCallback.addWidgetSharedData("fromTravelPlans", "Y");
                // Reads the cache filled by parseCountriesList. Before the countries fetch
                // succeeds this may hold nothing.
                moduleContainerCallback.addSharedDataObj("COUNTRIES",
                        AppManager.getCacheManager().getSelectorDataSet("iftCountriesCurrency"));

                // A null model plus "addFlow" marks a new plan, unlike editTravelPlan, which
                // passes "editFlow" and the model.
                moduleContainerCallback.addSharedDataObj("travelPlanModel", null);
                moduleContainerCallback.addWidgetSharedData("addTravelRestriction", "addFlow");
                moduleContainerCallback.addWidgetSharedData("notifyViaEmail", "N");
                moduleContainerCallback.addWidgetSharedData("notifyViaSMS", "N");
                moduleContainerCallback.addWidgetSharedData("showInfoWidget", "Y");
                // Set only when the payload has the flag; otherwise the shared value from an
                // earlier flow stays. showCopyToSupp, by contrast, is reset to null.
                if (travelPlansResponse != null && !AppUtils.isNullOrEmpty(travelPlansResponse.getShowAlertRecipients())) {
                    moduleContainerCallback.addWidgetSharedData("showAlertRecipient", travelPlansResponse.getShowAlertRecipients());
                }
                if (travelPlansResponse != null && !AppUtils.isNullOrEmpty(travelPlansResponse.getShowCopytoSupp())) {
                    moduleContainerCallback.addWidgetSharedData("showCopyToSupp", travelPlansResponse.getShowCopytoSupp());
                } else
                    moduleContainerCallback.addWidgetSharedData("showCopyToSupp", null);
                moduleContainerCallback.goNext();
            }
        });

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (null != scrollView) {
                scrollView.smoothScrollTo(0, 0);
            }
            // Example: another screen stores "CallService"="N". callFetchService becomes "N", no
            // request is sent, and Add is shown only if the cached plans list is non-empty. A
            // missing or empty value falls back to "Y".
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getWidgetSharedData("CallService"))) {
                callFetchService = moduleContainerCallback.getWidgetSharedData("CallService");
            } else callFetchService = "Y";
            if (null != selectedCard && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
                if ("Y".equalsIgnoreCase(callFetchService))
                    fetchTravelRestrictions(selectedCard.getCardReferenceNo());
                else {
                    // Only the plans list counts here. A cached payload with history alone hides
                    // Add, although showHideView shows Add for the TPH state.
                    if (travelPlansResponse != null && travelPlansResponse.getTravelPlanList() != null && !travelPlansResponse.getTravelPlanList().isEmpty()) {
                        moduleContainerCallback.setMenuBtnVisibility("Add", true);
                        controller().setBottomRightBtnImage(RIGHT_MENU_BTN);
                    } else {
                        moduleContainerCallback.setMenuBtnVisibility("Add", false);
                    }
                }
            }
        }
    }

    @Override
    public void onCardLoad(CardDao data) {
        super.onCardLoad(data);
        if (null != data) {
            this.onCardSelected(data);
        }
    }

    @Override
    public void onCardSelected(CardDao data) {
        super.onCardSelected(data);

        if (data != null) {
            selectedCard = data;
            CardVCUtil.populateCardViewFromDao(selectedCard, travelPlansCardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
            if (!AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
                fetchTravelRestrictions(selectedCard.getCardReferenceNo());
            }
        }
    }

    // Reloads the travel plans of the currently selected card.
    public void fetchTravelRestrictions() {
        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
            callFetchService = "Y";
            fetchTravelRestrictions(selectedCard.getCardReferenceNo());
        }
    }

    /**
     * Loads the plans and history for one card reference. On success it replaces the lists and
     * builds a new adapter for whichever list is shown; on error it moves to the EV state.
     */
    private void fetchTravelRestrictions(String cardRefNo) {
        if (null != scrollView) {
            scrollView.smoothScrollTo(0, 0);
        }

        Call<ServerResponse<TravelPlansResponse>> getTravelRestrictions = ServiceLocator.getServiceManager()
                .getService(TravelPlanApi.class).fetchTravelRestrictions(cardRefNo);

        // The progress dialog is posted to appear 1000 ms after the request is built, unless the
        // response came first: both callbacks below drop it and call hideProgressDialog.
        Handler progress = new Handler();
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        }, 1000);
        getTravelRestrictions.enqueue(new RetrofitCallback<ServerResponse<TravelPlansResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                // Cancels the pending delayed show. If the dialog is already up,
                // hideProgressDialog closes it.
                progress.removeCallbacksAndMessages(null);
                hideProgressDialog();
                // On failure the Add button is hidden and EV shows the empty plans panel with the
                // tabs hidden; the existing lists and adapter are left as they are.
                moduleContainerCallback.setMenuBtnVisibility("Add", false);
                showHideView(EMPTY_TRAVEL_PLANS);
            }

            @Override
            protected void onSuccess(ServerResponse<TravelPlansResponse> response) {
                progress.removeCallbacksAndMessages(null);
                hideProgressDialog();
                // A response without a payload changes nothing but the dialog: the lists, views
                // and travelPlansResponse keep their earlier values.
                if (response != null && response.getResponsePayload() != null) {
                    TravelPlansResponse restrictionsList = response.getResponsePayload();
                    if (restrictionsList != null) {
                        travelPlansResponse = restrictionsList;
                        if (!AppUtils.isNullOrEmpty(restrictionsList.getShowTab()) && "Y".equalsIgnoreCase(restrictionsList.getShowTab())) {
                            lytTravelPlansTabs.setVisibility(View.VISIBLE);
                        } else
                            lytTravelPlansTabs.setVisibility(View.GONE);
                        // Reflects the blockIntlTransactions flag in the toggle; no change
                        // listener is attached in this class.
                        if (restrictionsList.isBlockIntlTransactions()) {
                            btnToggle.setState(true);
                        } else {
                            btnToggle.setState(false);
                        }
                        // The view-property map for "TravelPlans" is passed to every adapter built
                        // below.
                        Map<String, Map<String, String>> map = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("TravelPlans");
                        if (restrictionsList.getTravelPlanList() != null && !restrictionsList.getTravelPlanList().isEmpty()) {
                            // Null and empty both become a fresh empty list, so the tab handlers'
                            // isEmpty checks see an empty list instead of null.
                            travelPlansList = restrictionsList.getTravelPlanList();
                        } else {
                            travelPlansList = new ArrayList<>();
                        }
                        if (restrictionsList.getTravelPlanHistoryList() != null && !restrictionsList.getTravelPlanHistoryList().isEmpty()) {
                            travelHistoryList = restrictionsList.getTravelPlanHistoryList();
                        } else {
                            travelHistoryList = new ArrayList<>();
                        }
                        // Active plans take priority: history is shown only when the plans list is
                        // null or empty. If both are empty, the adapter is emptied and the empty
                        // plans state is shown.
                        if (travelPlansList != null && !travelPlansList.isEmpty()) {
                            showHideView(TRAVEL_PLANS);
                            // A new adapter is built on each successful fetch, typed "TravelPlan"
                            // for plans or "TravelHistory" for history.
                            adapter = new TravelPlansAdapter(getContext(), travelPlansResponse, travelPlansList, map, TravelPlans.this, selectedCard, "TravelPlan", countries);
                            restrictionsRecyclerView.setAdapter(adapter);
                            lytEmptyTravelPlans.setVisibility(View.GONE);
                        } else if (travelHistoryList != null && !travelHistoryList.isEmpty()) {
                            showHideView(TRAVEL_PLANS_HISTORY);
                            adapter = new TravelPlansAdapter(getContext(), travelPlansResponse, travelHistoryList, map, TravelPlans.this, selectedCard, "TravelHistory", countries);
                            restrictionsRecyclerView.setAdapter(adapter);
                            lytEmptyTravelPlans.setVisibility(View.GONE);
                        } else {
                            // With both lists empty, an adapter from an earlier fetch is kept and
                            // emptied. If no fetch ever built one, the RecyclerView is left
                            // without an adapter.
                            if (adapter != null) {
                                adapter.setDataList(travelPlansList);
                            }
                            showHideView(TRAVEL_PLANS_NULL);
                        }
                    }
                }
            }
        });

    }

    /**
     * Turns viewType into tab button states and the adapter's type. Example: TPN or TP selects the
     * plans tab and sets "TravelPlan"; TPH or THN selects history and sets "TravelHistory". Any
     * other non-empty code leaves the buttons alone and passes null as the type.
     */
    private void selectedTab() {
        if (!AppUtils.isNullOrEmpty(viewType)) {
            String type = null;

            if (TRAVEL_PLANS.equalsIgnoreCase(viewType) || TRAVEL_PLANS_NULL.equalsIgnoreCase(viewType)) {
                travelPlansTab.setButtonState(ButtonWidget.SELECTED_STATE);
                travelHistoryTab.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                type = "TravelPlan";
            } else if (TRAVEL_PLANS_HISTORY.equalsIgnoreCase(viewType) || TRAVEL_HISTORY_NULL.equalsIgnoreCase(viewType)) {
                travelPlansTab.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                travelHistoryTab.setButtonState(ButtonWidget.SELECTED_STATE);
                type = "TravelHistory";
            }

            if (null != adapter) {
                adapter.setType(type);
            }
        }
    }

    /**
     * The single place that maps a view-state code to visibility and menu state. TP/TPH show the
     * list state and Add, TPN/THN show an empty tab with Add hidden, and EV shows the empty panel
     * without tabs. An unknown code changes nothing.
     */
    private void showHideView(String view) {
        if (!AppUtils.isNullOrEmpty(view)) {
            if (TRAVEL_PLANS.equalsIgnoreCase(view) || TRAVEL_PLANS_HISTORY.equalsIgnoreCase(view)) {
                // viewType is updated only for codes recognised below, which is what onRefreshUI
                // and selectedTab later read.
                viewType = view;
                // The tab row is shown or hidden only when the payload has a showTab value;
                // otherwise its current visibility stays.
                if (travelPlansResponse != null && !AppUtils.isNullOrEmpty(travelPlansResponse.getShowTab())) {
                    if ("Y".equalsIgnoreCase(travelPlansResponse.getShowTab())) {
                        lytTravelPlansTabs.setVisibility(View.VISIBLE);
                    } else
                        lytTravelPlansTabs.setVisibility(View.GONE);
                }
                selectedTab();
                moduleContainerCallback.setMenuBtnVisibility("Add", true);
                controller().setBottomRightBtnImage(RIGHT_MENU_BTN);
                lytEmptyTravelPlans.setVisibility(View.GONE);

                // The listener is registered again each time a filled state is shown. Unlike
                // addTravelPlansBtn, it writes showCopyToSupp before showAlertRecipient, with the
                // same values.
                moduleContainerCallback.setMenuBtnListener("Add", view1 -> {
                    Methods.addSelectorDataSet(activity, "AlertsRecipientList");
                    moduleContainerCallback.addSharedDataObj(CARD_DAO, selectedCard);
                    moduleContainerCallback.addSharedDataObj("alertRecipient", null);
                    moduleContainerCallback.addWidgetSharedData("fromTravelPlans", "Y");
                    moduleContainerCallback.addSharedDataObj("COUNTRIES",
                            AppManager.getCacheManager().getSelectorDataSet("iftCountriesCurrency"));
                    moduleContainerCallback.addSharedDataObj("travelPlanModel", null);
                    moduleContainerCallback.addWidgetSharedData("addTravelRestriction", "addFlow");
                    moduleContainerCallback.addWidgetSharedData("notifyViaEmail", "N");
                    moduleContainerCallback.addWidgetSharedData("notifyViaSMS", "N");
                    moduleContainerCallback.addWidgetSharedData("showInfoWidget", "Y");
                    if (travelPlansResponse != null && !AppUtils.isNullOrEmpty(travelPlansResponse.getShowCopytoSupp())) {
                        moduleContainerCallback.addWidgetSharedData("showCopyToSupp", travelPlansResponse.getShowCopytoSupp());
                    } else
                        moduleContainerCallback.addWidgetSharedData("showCopyToSupp", null);
                    if (travelPlansResponse != null && !AppUtils.isNullOrEmpty(travelPlansResponse.getShowAlertRecipients())) {
                        moduleContainerCallback.addWidgetSharedData("showAlertRecipient", travelPlansResponse.getShowAlertRecipients());
                    }
                    moduleContainerCallback.goNext();
                });
            } else if (TRAVEL_PLANS_NULL.equalsIgnoreCase(view) || TRAVEL_HISTORY_NULL.equalsIgnoreCase(view)) {
                // Empty tab states hide Add and always show the tab row, whatever showTab says, so
                // the user can switch to the other tab.
                moduleContainerCallback.setMenuBtnVisibility("Add", false);
                lytEmptyTravelPlans.setVisibility(View.VISIBLE);
                lytTravelPlansTabs.setVisibility(View.VISIBLE);
                if (!AppUtils.isNullOrEmpty(view)) {
                    if (TRAVEL_PLANS_NULL.equalsIgnoreCase(view)) {
                        viewType = TRAVEL_PLANS_NULL;
                        travelPlansEmpty.setVisibility(View.VISIBLE);
                        travelHistoryEmpty.setVisibility(View.GONE);
                    } else if (TRAVEL_HISTORY_NULL.equalsIgnoreCase(view)) {
                        viewType = TRAVEL_HISTORY_NULL;
                        travelPlansEmpty.setVisibility(View.GONE);
                        travelHistoryEmpty.setVisibility(View.VISIBLE);
                    }
                    selectedTab();
                }
            } else if (EMPTY_TRAVEL_PLANS.equalsIgnoreCase(view)) {
                // EV records TPN as the view state, so onRefreshUI keeps Add hidden. selectedTab
                // is not called, so the tab buttons keep their earlier states.
                lytEmptyTravelPlans.setVisibility(View.VISIBLE);
                lytTravelPlansTabs.setVisibility(View.GONE);
                if (!AppUtils.isNullOrEmpty(view)) {
                    viewType = TRAVEL_PLANS_NULL;
                    travelPlansEmpty.setVisibility(View.VISIBLE);
                    travelHistoryEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null or empty map shows no dialog. The map is handed to the delete confirmation dialog
     * unchanged.
     */
    public void confirmDeleteDialog(Map<String, String> data) {
        if (null != data && !data.isEmpty()) {
            DeleteTravelPlan contactCreditUnionPopUp = new DeleteTravelPlan(getContext(), TravelPlans.this, TravelPlans.this, data);
            showDialogWithBlurredBackground(contactCreditUnionPopUp);
        }
    }

    /**
     * Same as confirmDeleteDialog, but opens the complete confirmation dialog.
     */
    public void confirmCompleteDialog(Map<String, String> data) {
        if (null != data && !data.isEmpty()) {
            CompleteTravelPlan contactCreditUnionPopUp = new CompleteTravelPlan(getContext(), TravelPlans.this, TravelPlans.this, data);
            showDialogWithBlurredBackground(contactCreditUnionPopUp);
        }
    }

    /**
     * Starts the edit flow for one plan. Unlike the add flow, showCopyToSupp is forced to "N", and
     * alertRecipient and selectedCountries are written only when the plan has those values, so
     * otherwise earlier shared values stay. A null model still goes next with "editFlow" but
     * without travelPlanModel.
     */
    public void editTravelPlan(TravelPlansModel model) {
        Methods.addSelectorDataSet(activity, "AlertsRecipientList");
        moduleContainerCallback.addSharedDataObj(CARD_DAO, selectedCard);
        moduleContainerCallback.addWidgetSharedData("addTravelRestriction", "editFlow");
        moduleContainerCallback.addWidgetSharedData("showInfoWidget", "Y");
        moduleContainerCallback.addWidgetSharedData("fromTravelPlans", "Y");
        // COUNTRIES is written only when the cache is non-empty; otherwise any earlier shared
        // value stays.
        if (AppManager.getCacheManager().getSelectorDataSet("iftCountriesCurrency") != null && !AppManager.getCacheManager().getSelectorDataSet("iftCountriesCurrency").isEmpty()) {
            moduleContainerCallback.addSharedDataObj("COUNTRIES",
                    AppManager.getCacheManager().getSelectorDataSet("iftCountriesCurrency"));
        }
        if (model != null) {
            if (model.getPlanInfo() != null) {
                if (!AppUtils.isNullOrEmpty(model.getPlanInfo().getCardReceiptOpts()))
                    moduleContainerCallback.addSharedDataObj("alertRecipient", getAlertRecipient(model.getPlanInfo().getCardReceiptOpts()));
                if (model.getPlanInfo().getLocIdList() != null && !model.getPlanInfo().getLocIdList().isEmpty()) {
                    // The plan's location ids are mapped back to name pairs through getCountries.
                    // Ids missing from countries are dropped.
                    moduleContainerCallback.addSharedDataObj("selectedCountries", getCountries(model.getPlanInfo().getLocIdList()));
                }
                // A missing notify flag defaults to "N", the same default the add flow uses.
                if (!AppUtils.isNullOrEmpty(model.getPlanInfo().getCardNotifyViaEmail()))
                    moduleContainerCallback.addWidgetSharedData("notifyViaEmail", model.getPlanInfo().getCardNotifyViaEmail());
                else
                    moduleContainerCallback.addWidgetSharedData("notifyViaEmail", "N");
                if (!AppUtils.isNullOrEmpty(model.getPlanInfo().getCardNotifyViaSms()))
                    moduleContainerCallback.addWidgetSharedData("notifyViaSMS", model.getPlanInfo().getCardNotifyViaSms());
                else
                    moduleContainerCallback.addWidgetSharedData("notifyViaSMS", "N");
            }
            moduleContainerCallback.addSharedDataObj("travelPlanModel", model);
        }
        moduleContainerCallback.addWidgetSharedData("showCopyToSupp", "N");
        moduleContainerCallback.goNext();
    }

    /**
     * Builds a pair whose key is the code and whose value is the message for codes "1", "2" or
     * "3". Any other code, for example "4", gives a pair with an empty-string value.
     */
    private KeyValuePair getAlertRecipient(String code) {
        KeyValuePair pair = new KeyValuePair();
        pair.setKey(code);
        StringBuilder reason = new StringBuilder();
        if ("1".equalsIgnoreCase(code)) {
            reason.append(AppUtils.getMessage(activity, "11918"));
        } else if ("2".equalsIgnoreCase(code)) {
            reason.append(AppUtils.getMessage(activity, "11920"));
        } else if ("3".equalsIgnoreCase(code)) {
            reason.append(AppUtils.getMessage(activity, "11919"));
        }
        pair.setValue(reason.toString());
        return pair;
    }

    /**
     * Sends the map as the delete request. The progress dialog is shown at once, not after a delay
     * as in fetchTravelRestrictions. On success only the success dialog is shown; the list is not
     * reloaded here, and the public fetchTravelRestrictions() reloads it.
     */
    public void deleteTravelPlan(Map<String, String> map) {
        Call<ServerResponse<String>> deleteTravelPlan = ServiceLocator.getServiceManager()
                .getService(TravelPlanApi.class).deleteTravelPlan(map);

        showProgressDialog();
        deleteTravelPlan.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<String> response) {
                hideProgressDialog();
                DeleteTravelPlanSuccess deleteTravelPlanSuccess = new DeleteTravelPlanSuccess(getContext(), TravelPlans.this, TravelPlans.this);
                showDialogWithBlurredBackground(deleteTravelPlanSuccess);
            }
        });
    }

    /**
     * Same request, progress and success-dialog pattern as deleteTravelPlan, for completing a
     * plan.
     */
    public void completeTravelPlan(Map<String, String> map) {
        Call<ServerResponse<String>> completeTravelPlan = ServiceLocator.getServiceManager()
                .getService(TravelPlanApi.class).completeTravelPlan(map);

        showProgressDialog();
        completeTravelPlan.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<String> response) {
                hideProgressDialog();
                CompleteTravelPlanSuccess completeTravePlanSuccess = new CompleteTravelPlanSuccess(getContext(), TravelPlans.this, TravelPlans.this);
                showDialogWithBlurredBackground(completeTravePlanSuccess);
            }
        });
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        if (!AppUtils.isNullOrEmpty(viewType)) {
            if (TRAVEL_PLANS.equalsIgnoreCase(viewType) || TRAVEL_PLANS_HISTORY.equalsIgnoreCase(viewType)) {
                moduleContainerCallback.setMenuBtnVisibility("Add", true);
                controller().setBottomRightBtnImage(RIGHT_MENU_BTN);
            } else {
                moduleContainerCallback.setMenuBtnVisibility("Add", false);
            }
        }
    }

    /**
     * Fetches the country list once, from onActivityCreated. Only a non-empty list is parsed; on
     * error the cache and countries are left unchanged.
     */
    private void fetchCountriesList() {
        Call<ServerResponse<DataListDao>> fetchCountryList = ServiceLocator.getServiceManager()
                .getService(TravelPlanApi.class).fetchSecureMiscListOfData("CountriesList");

        showProgressDialog();
        fetchCountryList.enqueue(new RetrofitCallback<ServerResponse<DataListDao>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<DataListDao> response) {
                hideProgressDialog();
                if (response != null && response.getResponsePayload() != null && response.getResponsePayload().getCountriesList() != null && !response.getResponsePayload().getCountriesList().isEmpty()) {
                    parseCountriesList(response.getResponsePayload().getCountriesList());
                }
            }
        });
    }

    /**
     * Keeps only entries whose key and value are both non-empty. Example: three entries, one with
     * an empty value, give two pairs. Those pairs are cached under "iftCountriesCurrency" and
     * replace countries. A null input returns an empty list and changes neither the cache nor
     * countries.
     */
    public List<KeyValuePair> parseCountriesList(List<ListResponse> countryList) {
        List<KeyValuePair> list = new ArrayList<>();
        if (countryList != null) {
            for (ListResponse data : countryList) {
                // A pair is created for every entry, but only valid ones are added, so skipped
                // entries leave no gaps.
                KeyValuePair keyValuePair = new KeyValuePair();
                if (!AppUtils.isNullOrEmpty(data.getKey()) && !AppUtils.isNullOrEmpty(data.getValue())) {
                    keyValuePair.setKey(data.getKey());
                    keyValuePair.setValue(data.getValue());
                    list.add(keyValuePair);
                }
            }
            AppManager.getCacheManager().addSelectorDataSets("iftCountriesCurrency", list);
            countries = list;
        }
        return list;
    }
    /**
     * For each location id, the first pair whose key matches, ignoring case, is added, so output
     * order follows the input and a repeated id repeats its pair. The list must be non-null;
     * editTravelPlan checks this. Keys are never null, because parseCountriesList drops entries
     * with empty keys.
     */
    public List<KeyValuePair> getCountries(List<String> countryList) {
        List<KeyValuePair> list = new ArrayList<>();
        for (String location : countryList) {
            for (KeyValuePair value : countries) {
                if (value.getKey().equalsIgnoreCase(location)) {
                    list.add(value);
                    break;
                }
            }
        }
        return list;
    }
}

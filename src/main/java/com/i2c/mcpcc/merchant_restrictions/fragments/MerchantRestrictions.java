/*
 * Shows and edits the merchant restrictions of the selected card, and can copy restrictions from
 * another of the user's cards. onActivityCreated builds the views, fills the card picker and loads
 * the copy selector's properties on a background thread. When a card is delivered through
 * onCardLoad or onCardSelected, loadView fetches its restrictions. A successful response sets
 * restrictionModel and loadViewValues redraws the screen; a failure shows the no-records container
 * instead. Adapter edits set isItemsChange, which together with the recipient selection decides
 * whether Save and Cancel are visible. Save flattens restrictionsList into indexed form fields and
 * posts them, and the Copy menu opens a selector of the other cards whose choice triggers a copy
 * call.
 */
package com.i2c.mcpcc.merchant_restrictions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.merchant_restrictions.adapter.MerchantRestrictionsAdapter;
import com.i2c.mcpcc.merchant_restrictions.model.MerchantRestrictionModel;
import com.i2c.mcpcc.merchant_restrictions.model.RestrictionList;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.service.MerchantRestrictionsService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

public class MerchantRestrictions extends MCPBaseFragment implements MerchantRestrictionsAdapter.OnItemChangeListener, DataSelectorCallback {

    /**
     * Holds the card picker view. Tapping it opens the card picker, and it is redrawn whenever a
     * different card is selected.
     */
    private LinearLayout cardView;
    /**
     * Selector entries for the user's other cards, built by setCopyCardSelectorData. It is
     * published under "cardListSource" when the copy selector opens.
     */
    private List<KeyValuePair> cardsList;
    private static final String SELECTOR_TITLE = "selector_title";
    private MerchantRestrictionsAdapter restrictionsAdapter;

    private static final String PARAM_SHOW_IVR_BUTTON = "showIVRButton";
    private static final String PARAM_SHOW_EMAIL_BUTTON = "showEmailButton";
    private static final String PARAM_SHOW_SMS_BUTTON = "showSmsButton";
    private static final String PARAM_SHOW_PUSH_BUTTON = "showPushButton";
    private static final String PARAM_SHOW_AMOUNT_FIELD = "showAmountField";
    private static final String PARAM_CARD_NOTIFY_VIA_IVR = "cardNotifyViaIVR";
    private static final String PARAM_CARD_NOTIFY_VIA_SMS = "cardNotifyViaSms";
    private static final String PARAM_CARD_NOTIFY_VIA_EMAIL = "cardNotifyViaEmail";
    private static final String PARAM_CARD_NOTIFY_VIA_PUSH = "cardNotifyViaPush";
    private static final String PARAM_TYPE = "paramType";
    private static final String PARAM_CARD_PROGRAM_PARAM_VAL = "cardProgParamVal";
    private static final String PARAM_CARD_PROG_PARAM_MIN_VAL = "cardProgParamMinVal";
    private static final String PARAM_CARD_PROGRAM_MAX_VALUE = "cardProgParamMaxVal";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_IVR = "cardProgNotifyViaIVR";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_SMS = "cardProgNotifyViaSms";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_EMAIL = "cardProgNotifyViaEmail";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_PUSH = "cardProgNotifyViaPush";
    private static final String PARAM_CARD_PROGRAM_TYPE = "cardProgParamType";
    private static final String PARAM_CARD_PARAM_VAL = "cardParamVal";
    /**
     * Together with the list index and PARAM_REQUEST_OBJECT_END it forms each field's prefix. For
     * example, index 0 gives "restReqObj.restrictions[0]." and then
     * "restReqObj.restrictions[0].id".
     */
    private static final String PARAM_REQUEST_OBJECT_START = "restReqObj.restrictions[";
    private static final String PARAM_REQUEST_OBJECT_END = "].";
    private static final String PARAM_ADMIN_DEFINED = "adminDefined";
    private static final String PARAM_CARD_PARAM_MIN_VAL = "cardParamMinVal";
    private static final String PARAM_CARD_MAX_VALUE = "cardParamMaxVal";
    private static final String PARAM_RESTRICTION_DESC = "restrictionDesc";
    private static final String PARAM_CARD_RESTRICTION_ALLOWED = "restrictionAllowed";
    private static final String PARAM_RESTRICTION_NAME = "restrictionName";
    private static final String PARAM_RESTRICTION_VALUE = "restrictionValue";
    private static final String PARAM_CARD_RECEIPT_OPTS = "cardReceiptOpts";
    private static final String PARAM_CH_RESTRICTED = "chRestricted";
    /**
     * A single key at the top level, outside the indexed restriction entries, carrying the chosen
     * alert recipient.
     */
    private static final String PARAM_CARD_RECEIPT_OPTION = "restReqObj.cardRecieptOpt";
    private static final String PARAM_CARD_ID = "id";
    private static final String IS_ONE_TAP_ENABLED = "is_one_tap_enabled";
    /**
     * Names both the selector configuration read from the database and the SelectorFragment type
     * used for copying.
     */
    private static final String VERTICAL_CHECKED_SELECTOR = "VerticalCheckedSelector";


    /**
     * Written on a background executor in onActivityCreated and later passed to the copy
     * SelectorFragment.
     */
    public Map<String, Map<String, String>> appVCWidgetsProperties;
    private ContainerWidget nrf_container;
    private NestedScrollView topViewScrollView;
    private LabelWidget budgetLimit;
    private ContainerWidget alertRecepientContainer;
    private SelectorInputWidget recipientSelectorWidget;
    private ButtonWidget saveBtn;
    private ButtonWidget cancelBtn;
    /**
     * Null until the first card is delivered. The fetch, copy and save calls all read its
     * reference number.
     */
    private CardDao selectedCard;
    private RecyclerView restrictionsRecyclerView;
    /**
     * The same list instance that is handed to the adapter. generateAlertBean serialises its
     * entries when the user saves.
     */
    private List<RestrictionList> restrictionsList;
    /**
     * Null before the first response and after any failed fetch or copy, which is the state
     * checkLeftMenuStatus and selectView test for.
     */
    private MerchantRestrictionModel restrictionModel;
    /**
     * Dirty flag for unsaved edits. onItemChange sets it and clearSelection resets it, and
     * enableButton reads it to show or hide the buttons.
     */
    private boolean isItemsChange;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the id is already set while the base onCreate runs.
        vc_id = MerchantRestrictions.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited field because initView looks up every widget through it.
        contentView = inflater.inflate(R.layout.fragments_merchant_restriction, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the card view is populated, because initView is what assigns cardView.
        initView();

        // Only draws the current card here. Restrictions are fetched later, once onCardLoad or
        // onCardSelected delivers a CardDao.
        CardVCUtil.populateCardViewFromMap(cardView, R.layout.vc_widget_card_picker, Methods.getCardVcDetails(ServiceLocator.getInstance().getCurrentCard()),
                this, "CardPickerView");

        // The database read runs on its own single thread. shutdown lets the queued task finish
        // and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            appVCWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMap(VERTICAL_CHECKED_SELECTOR);
            // Only property entry "2" is changed. It gets one-tap enabled, a title from
            // AppUtils.getMessage, and the data source key "cardListSource", which is the key
            // openCardsSelector uses to publish cardsList.
            if (appVCWidgetsProperties.get("2") != null) {
                appVCWidgetsProperties.get("2").put(IS_ONE_TAP_ENABLED, "1");
                appVCWidgetsProperties.get("2").put(SELECTOR_TITLE, AppUtils.getMessage(getContext(), "11777"));
                appVCWidgetsProperties.get("2").put(PropertyId.DATA_SOURCE.getPropertyId(), "cardListSource");
            }
        });
        executor.shutdown();
    }
    private void initView() {
        // Most widgets sit inside BaseWidgetView wrappers, and getWidgetView returns the concrete
        // widget used by the rest of the class. Listeners are attached only after every lookup is
        // done.
        cardView = (LinearLayout) contentView.findViewById(R.id.MerchantRestrictionsbg);
        nrf_container = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.nrf_container)).getWidgetView();
        topViewScrollView = (NestedScrollView) contentView.findViewById(R.id.topViewScrollView);
        budgetLimit = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.budgetLimit)).getWidgetView();
        alertRecepientContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.alertRecepientContainer)).getWidgetView();
        recipientSelectorWidget = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.recipientSelectorWidget)).getWidgetView();
        saveBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.saveBtn)).getWidgetView();
        cancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.cancelBtn)).getWidgetView();
        restrictionsRecyclerView = (RecyclerView) contentView.findViewById(R.id.restrictionsRecyclerView);

        initListeners();

    }

    private void initListeners() {
        // Save posts the edited restrictions, Cancel clears the back stack including this screen,
        // and a tap on the card opens the picker with the current card.
        saveBtn.setTouchListener(view -> {
            updateCardRestriction();
        });
        cancelBtn.setTouchListener(view -> {
            clearBackStackInclusive(null);
        });
        cardView.setOnClickListener(view -> {
            openCardPicker(selectedCard, null, "showAllCards", "N");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the Copy menu button from the current model, which hides it while no
        // restrictions are loaded.
        checkLeftMenuStatus();
    }

    @Override
    public void onCardSelected(CardDao cardDao) {
        super.onCardSelected(cardDao);
        // A null card, or one equal to the current card, is ignored, so choosing the same card
        // again does not refetch.
        if (cardDao != null && !cardDao.equals(selectedCard)) {
            selectedCard = cardDao;
            CardVCUtil.populateCardViewFromDao(selectedCard, cardView, R.layout.vc_widget_card_picker, this,
                    "CardPickerView");
            loadView();
        }
    }

    @Override
    public void onCardLoad(CardDao cardDao) {
        super.onCardLoad(cardDao);
        // The first card delivered takes the same path as a user selection, which triggers the
        // initial load.
        onCardSelected(cardDao);
    }

    //Loads Copy Card Data
    private void loadCopyCardData() {
        // Runs after every successful load, so the list of other cards is rebuilt and the Copy
        // listener is registered again each time.
        checkLeftMenuStatus();
        setCopyCardSelectorData();

        moduleContainerCallback.setMenuBtnListener("Copy", view -> {
            openCardsSelector();
        });
    }

    private void loadView() {
        // Registers the recipient data set before the fetches, so setAlertRecipientData can read
        // it from the cache when the response arrives.
        Methods.addSelectorDataSet(activity, "AlertsRecipientList");
        restrictionsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Both requests are sent one after the other without waiting. Only the restrictions
        // response changes the screen.
        fetchMerchRestrictionsConfigs();
        fetchMerchRestrictions();
    }

    private void fetchMerchRestrictions() {
        Call<ServerResponse<MerchantRestrictionModel>> apiCall = AppManager.getServiceManager()
                .getService(MerchantRestrictionsService.class).getMerchantRestrictions(selectedCard.getCardReferenceNo());
        // Shown before the request is enqueued and hidden in both the success and failure
        // callbacks.
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<MerchantRestrictionModel>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<MerchantRestrictionModel> response) {
                // When the payload is null, the progress dialog is hidden but the screen keeps the
                // previous model and views.
                if (response != null && response.getResponsePayload() != null) {
                    restrictionModel = response.getResponsePayload();
                    loadViewValues();
                }
                MerchantRestrictions.this.hideProgressDialog();
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                // Clears the model, which switches to the no-records view and hides the Copy menu.
                loadNrfView();
                MerchantRestrictions.this.hideProgressDialog();

            }
        });
    }

    private void fetchMerchRestrictionsConfigs() {
        Call<ServerResponse<Object>> apiCall = AppManager.getServiceManager()
                .getService(MerchantRestrictionsService.class).getMerchantRestrictionsConfigs();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<Object>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<Object> response) {
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {

            }
        });
    }

    //Maps the enabled recipient toggle to its position in the recipient list
    private int getSelectedIndex(MerchantRestrictionModel restrictionModel) {
        // The checks run in a fixed order and the first enabled toggle wins. With the cardholder
        // and both toggles set, the result is 0. With none set, the result is 3.
        if(restrictionModel.isEnabledCardholderToggle()){
            return 0;
        }else if(restrictionModel.isEnabledPrimaryCardholderToggle()){
            return  1;
        }else if(restrictionModel.isEnabledBothToggle()){
            return  2;
        }
        return 3;
    }
    private void setAlertRecipientData() {

        List<KeyValuePair> dataSet = AppManager.getCacheManager().getSelectorDataSet("AlertsRecipientList");
        int selectedIndex  = getSelectedIndex(restrictionModel);
        // The index is checked against the list size. With three recipient entries and no toggle
        // enabled, the index is 3, which is out of range, so the selection is cleared.
        if(selectedIndex < dataSet.size()){
            recipientSelectorWidget.onDataSelected(dataSet.get(selectedIndex));
        }else{
            recipientSelectorWidget.clearSelection();
        }
    }

    //Hide Alert Recipient Section If Disabled
    private void checkAlertRecipientContainer() {
        // This class never sets the container back to VISIBLE.
        if (!restrictionModel.isEnabledAlertRecipients()) {
            alertRecepientContainer.setVisibility(View.GONE);
        }
    }

    private void checkLeftMenuStatus() {
        // When copying is allowed, the Copy button is shown but its state is set to false; it is
        // hidden when no model is loaded.
        if (restrictionModel != null && restrictionModel.isEnabledCopyResytictions()) {
            moduleContainerCallback.setMenuBtnVisibility("Copy", true);
            moduleContainerCallback.setMenuBtnState("Copy", false);
        } else {
            moduleContainerCallback.setMenuBtnVisibility("Copy", false);
        }
    }
    private void loadViewValues() {
        // Resets the dirty flag and hides the buttons before anything is drawn. selectView then
        // chooses between the list and the no-records view.
        clearSelection();
        selectView();

        // The accumulated budget limit is shown in the selected card's currency.
        budgetLimit.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), restrictionModel.getMaxAccumulativeBudgetLimit());
        checkAlertRecipientContainer();
        // The recipient selection is applied after the container's visibility is decided.
        setAlertRecipientData();
        initRestrictionAdapter();
        // Runs last because it needs selectedCard to leave the current card out of the copy list.
        loadCopyCardData();
    }

    private void clearSelection() {
        isItemsChange = false;
        moveScrollToTop();
        enableButton();
    }

    private void moveScrollToTop() {
        topViewScrollView.fullScroll(View.FOCUS_UP);
    }

    private void openCardsSelector() {
        // Hides Copy while the selector is open. The next checkLeftMenuStatus call, for example on
        // resume or after a reload, decides it again.
        moduleContainerCallback.setMenuBtnVisibility("Copy", false);
        controller().hideBottomMenu();
        controller().hideFadingEdge();

        // Publishes the other cards under the same key set as the data source in property entry
        // "2", so the selector lists exactly cardsList.
        AppManager.getCacheManager().addSelectorDataSets("cardListSource", cardsList);
        SelectorFragment fragment = new SelectorFragment(VERTICAL_CHECKED_SELECTOR, appVCWidgetsProperties);
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), fragment);
        // The fragment reports its choice back through onDataSelected on this fragment.
        fragment.setCallback(MerchantRestrictions.this);
        fragment.setBlurredListener(MerchantRestrictions.this);
    }

    private void selectView() {

        // The list appears only when the model has at least one restriction. A null model, a null
        // list or an empty list all show the no-records container.
        if (restrictionModel != null && restrictionModel.getRestrictionsList() != null && restrictionModel.getRestrictionsList().size() > 0) {
            topViewScrollView.setVisibility(View.VISIBLE);
            nrf_container.setVisibility(View.GONE);
        } else {
            nrf_container.setVisibility(View.VISIBLE);
            topViewScrollView.setVisibility(View.GONE);
        }
    }

    private void loadNrfView() {
        // With the model set to null, selectView shows no-records and checkLeftMenuStatus hides
        // Copy.
        restrictionModel = null;
        selectView();
        checkLeftMenuStatus();
    }

    private void initRestrictionAdapter() {
        // For an empty list, neither the adapter nor restrictionsList is changed. The list stays
        // hidden because selectView has already switched to no-records.
        if (restrictionModel.getRestrictionsList() != null && restrictionModel.getRestrictionsList().size() > 0) {
            // Cell properties from the database. They are used only when the adapter is created
            // for the first time.
            Map<String, Map<String, String>> restrictionAppVCWidgetsProperties =
                    RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("MerchantRestrictionsCell");
            restrictionsList = restrictionModel.getRestrictionsList();
            // Later loads reuse the existing adapter, swap in the new list and redraw every row.
            if (restrictionsAdapter != null) {
                restrictionsAdapter.setRestrictions(restrictionsList);
                restrictionsAdapter.notifyDataSetChanged();
            } else {
                restrictionsAdapter =
                        new MerchantRestrictionsAdapter(this, this, selectedCard, restrictionsList, restrictionAppVCWidgetsProperties);
                restrictionsRecyclerView.setAdapter(restrictionsAdapter);
            }
        }

    }

    @Override
    public void onItemChange() {
        // Any change reported by the adapter marks the screen dirty and re-evaluates the buttons.
        isItemsChange = true;
        enableButton();
    }

    private void enableButton() {
        if (isItemsChange) {
            // Buttons are shown when the screen is dirty and either recipients are disabled or a
            // recipient is chosen. For example, if the screen is dirty, recipients are enabled and
            // nothing is selected, the buttons are hidden.
            if ((!restrictionModel.isEnabledAlertRecipients()) || recipientSelectorWidget.selectedData != null) {
                saveBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                saveBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
            }
        } else {
            saveBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
    }

    private Map<String, String> generateAlertBean() {
        // ConcurrentHashMap rejects null values, which is why every field below falls back to ""
        // or "N" instead of passing null.
        Map<String, String> query = new ConcurrentHashMap<String, String>();
        String restrictionObj = null;

        for (int i = 0; i < restrictionsList.size(); i++) {
            // Each entry gets an indexed prefix. For example, i = 2 gives keys like
            // "restReqObj.restrictions[2].restrictionName".
            restrictionObj = PARAM_REQUEST_OBJECT_START + i + PARAM_REQUEST_OBJECT_END;

            query.put(restrictionObj + PARAM_CARD_ID, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getId()) ?
                    restrictionsList.get(i).getId() : "");

            // Yes/no style flags fall back to "N" when empty, while text and amount fields fall
            // back to "".
            query.put(restrictionObj + PARAM_CARD_RESTRICTION_ALLOWED, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionAllowed()) ?
                    restrictionsList.get(i).getRestrictionAllowed() : "N");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_TYPE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamType()) ?
                    restrictionsList.get(i).getCardProgParamType() : "");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_MAX_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMaxVal()) ?
                    restrictionsList.get(i).getCardProgParamMaxVal() : "");

            // A card-level value falls back to the card program value. If cardParamMaxVal is empty
            // and cardProgParamMaxVal is "500", "500" is sent; if both are empty, "" is sent.
            query.put(restrictionObj + PARAM_CARD_MAX_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardParamMaxVal()) ?
                    restrictionsList.get(i).getCardParamMaxVal() : !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMaxVal()) ?
                    restrictionsList.get(i).getCardProgParamMaxVal() : "");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_NOTIFY_VIA_EMAIL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaEmail()) ?
                    restrictionsList.get(i).getCardProgNotifyViaEmail() : "N");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_NOTIFY_VIA_SMS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaSms()) ?
                    restrictionsList.get(i).getCardProgNotifyViaSms() : "N");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_NOTIFY_VIA_PUSH, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaPush()) ?
                    restrictionsList.get(i).getCardProgNotifyViaPush() : "N");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_NOTIFY_VIA_IVR, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaIVR()) ?
                    restrictionsList.get(i).getCardProgNotifyViaIVR() : "N");

            query.put(restrictionObj + PARAM_CARD_NOTIFY_VIA_EMAIL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaEmail()) ?
                    restrictionsList.get(i).getCardNotifyViaEmail() : "N");

            query.put(restrictionObj + PARAM_CARD_NOTIFY_VIA_SMS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaSms()) ?
                    restrictionsList.get(i).getCardNotifyViaSms() : "N");

            query.put(restrictionObj + PARAM_CARD_NOTIFY_VIA_PUSH, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaPush()) ?
                    restrictionsList.get(i).getCardNotifyViaPush() : "N");

            query.put(restrictionObj + PARAM_CARD_NOTIFY_VIA_IVR, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaIVR()) ?
                    restrictionsList.get(i).getCardNotifyViaIVR() : "N");

            query.put(restrictionObj + PARAM_RESTRICTION_NAME, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionName()) ?
                    restrictionsList.get(i).getRestrictionName() : "");

            query.put(restrictionObj + PARAM_CARD_PROGRAM_PARAM_VAL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamVal()) ?
                    restrictionsList.get(i).getCardProgParamVal() : "");

            // The card parameter value follows the same fallback, using the card program value
            // when the card's own value is empty.
            query.put(restrictionObj + PARAM_CARD_PARAM_VAL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardParamVal()) ?
                    restrictionsList.get(i).getCardParamVal() : !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamVal())
                    ? restrictionsList.get(i).getCardProgParamVal() : "");

            query.put(restrictionObj + PARAM_RESTRICTION_DESC, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionDesc()) ?
                    restrictionsList.get(i).getRestrictionDesc() : "");

            query.put(restrictionObj + PARAM_CARD_PARAM_MIN_VAL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardParamMinVal()) ?
                    restrictionsList.get(i).getCardParamMinVal() : !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMinVal())
                    ? restrictionsList.get(i).getCardProgParamMinVal() : "");

            // The type falls back to the card program parameter type when paramType is empty.
            query.put(restrictionObj + PARAM_TYPE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getParamType()) ?
                    restrictionsList.get(i).getParamType() : !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamType())
                    ? restrictionsList.get(i).getCardProgParamType() : "");

            query.put(restrictionObj + PARAM_CARD_PROG_PARAM_MIN_VAL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMinVal()) ?
                    restrictionsList.get(i).getCardProgParamMinVal() : "");

            query.put(restrictionObj + PARAM_SHOW_EMAIL_BUTTON, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowEmailButton()) ?
                    restrictionsList.get(i).getShowEmailButton() : "");

            query.put(restrictionObj + PARAM_SHOW_SMS_BUTTON, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowSmsButton()) ?
                    restrictionsList.get(i).getShowSmsButton() : "");

            query.put(restrictionObj + PARAM_SHOW_AMOUNT_FIELD, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowAmountField()) ?
                    restrictionsList.get(i).getShowAmountField() : "");

            query.put(restrictionObj + PARAM_SHOW_IVR_BUTTON, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowIVRButton()) ?
                    restrictionsList.get(i).getShowIVRButton() : "");

            query.put(restrictionObj + PARAM_RESTRICTION_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionValue()) ?
                    restrictionsList.get(i).getRestrictionValue() : "");

            query.put(restrictionObj + PARAM_CARD_RECEIPT_OPTS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardReceiptOpts()) ?
                    restrictionsList.get(i).getCardReceiptOpts() : "");

            // Only null is replaced here, so an empty value is sent as it is, unlike the fields
            // that use isNullOrEmpty.
            query.put(restrictionObj + PARAM_ADMIN_DEFINED, restrictionsList.get(i).getAdminDefined() != null ? restrictionsList.get(i).getAdminDefined() : "");

            query.put(restrictionObj + PARAM_CH_RESTRICTED, restrictionsList.get(i).getChRestricted() != null ? restrictionsList.get(i).getChRestricted() : "");

            query.put(restrictionObj + PARAM_SHOW_PUSH_BUTTON, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowPushButton()) ?
                    restrictionsList.get(i).getShowPushButton() : "");
        }
        // The recipient is sent by its selector key, or as "" when nothing is chosen.
        if(recipientSelectorWidget.selectedData != null) {
            query.put(PARAM_CARD_RECEIPT_OPTION, recipientSelectorWidget.selectedData.getKey());
        }else{
            query.put(PARAM_CARD_RECEIPT_OPTION, "");
        }
        return query;
    }


    private void setCopyCardSelectorData() {

        // Leaves out cards with no encrypted number and the selected card itself, which is matched
        // by encrypted number.
        List<CardDao> cards = SessionCache.getInstance2().getUser().getCardsList();
        cardsList = new ArrayList<>();

        for (int i = 0; i < cards.size(); i++) {

            if (!AppUtils.isNullOrEmpty(cards.get(i).getEncCardNo())) {

                if (!cards.get(i).getEncCardNo().equals(selectedCard.getEncCardNo())) {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.setKey(cards.get(i).getCardReferenceNo());
                    // The label is the nickname, a space, then the masked card number. The key is
                    // the card reference that the copy call uses.
                    keyValuePair.setValue(cards.get(i).getNickName() + " " +cards.get(i).getMaskedCardNo());
                    cardsList.add(keyValuePair);
                }
            }
        }
    }


    @Override
    public void onDataSelected(KeyValuePair keyValuePair) {
        // The chosen key is the source card reference, and the currently selected card is the
        // destination.
        copyCardRestrictions(keyValuePair.getKey(), selectedCard.getCardReferenceNo());
    }

    private void copyCardRestrictions(String sourceCardRef, String destCardRef) {
        // When the destination reference is empty, no request is made and no progress dialog is
        // shown.
        if(!AppUtils.isNullOrEmpty(destCardRef)){
            showProgressDialog();
            MerchantRestrictionsService service = ServiceLocator.getServiceManager().getService(MerchantRestrictionsService.class);
            Call<ServerResponse<MerchantRestrictionModel>> cardRestriction = service.copyCardRestrictions(sourceCardRef, destCardRef);
            cardRestriction.enqueue(new RetrofitCallback<ServerResponse<MerchantRestrictionModel>>(activity) {
                @Override
                protected void onSuccess(ServerResponse<MerchantRestrictionModel> response) {
                    // On success the copied model replaces the current one and the screen is
                    // redrawn as after a fetch. On failure the no-records view is shown.
                    MerchantRestrictions.this.hideProgressDialog();
                    if (response != null && response.getResponsePayload() != null) {
                        restrictionModel = response.getResponsePayload();
                        loadViewValues();
                    }
                }

                @Override
                public void showFailureError(ResponseCodes responseCodes) {
                    loadNrfView();
                    MerchantRestrictions.this.hideProgressDialog();
                }
            });
        }
    }
    private void updateCardRestriction() {
        // The form map is built synchronously from restrictionsList before the request is
        // enqueued.
        showProgressDialog();
        MerchantRestrictionsService service = ServiceLocator.getServiceManager().getService(MerchantRestrictionsService.class);
        Call<ServerResponse<Object>> cardRestriction = service.updateCardRestrictions(selectedCard.getCardReferenceNo(), generateAlertBean());
        cardRestriction.enqueue(new RetrofitCallback<ServerResponse<Object>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<Object> response) {
                // Resets the dirty flag, scrolls to the top and hides the buttons without
                // refetching, because the local list is what was just sent.
                clearSelection();
                showSuccessAlert();
                MerchantRestrictions.this.hideProgressDialog();
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                // The dirty flag is left set, so Save and Cancel stay visible for another try.
                super.onError(responseCodes);
                MerchantRestrictions.this.hideProgressDialog();
            }


        });
    }
    private void showSuccessAlert() {
        // Shows the success dialog under the "MerchantRestrictionsSuccess" key, with this fragment
        // passed to the dialog.
        GenericInfoDialog alertDialog = new GenericInfoDialog(activity, "MerchantRestrictionsSuccess", this);
        ((BaseActivity) activity).showBlurredDialog(alertDialog);
    }

    @Override
    public void onDataSelectorSelected(String key) {
        super.onDataSelectorSelected(key);
        // Re-evaluates the buttons after a recipient is picked. For example, once the screen is
        // dirty, choosing a recipient makes Save and Cancel appear.
        enableButton();
    }
}

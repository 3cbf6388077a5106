/*
 * Shows the restrictions of one selected card, lets the user edit them, copy them from another
 * card, and save them back to the server. A card arriving through onCardLoad or onCardSelected
 * triggers fetchCardRestrictions, whose success path fills restrictionsList and builds the adapter
 * in initRestrictionAdapter. At the same moment it keeps copies in restrictionsListOriginal as the
 * baseline for change detection. The adapter calls restrictionsValidation after edits to decide
 * whether Save is enabled. Save runs updateCardRestriction, which flattens the list in
 * generateAlertBean and, on success, reloads with the success dialog flag set. The Copy menu
 * button opens a selector whose choice comes back in onDataSelected and reloads the list through
 * copyCardRestrictions.
 */
package com.i2c.mcpcc.cardrestrictions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.i2c.mcpcc.api.cardrestrictions.CardRestrictionsApi;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cardrestrictions.adapters.CardRestrictionsAdapter;
import com.i2c.mcpcc.cardrestrictions.response.CardRestrictions;
import com.i2c.mcpcc.cardrestrictions.response.CardRestrictionsResponse;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.view.EndlessRecyclerView;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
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
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the adapter's validation callback so row edits can re-run restrictionsValidation, and
 * the selector callback so the card chosen in the copy selector comes back through onDataSelected.
 */
public class ManageCardRestrictions extends MCPBaseFragment implements CardRestrictionsAdapter.RestrictionsValidationCallback, DataSelectorCallback {
    /**
     * Field names used in the update request; generateAlertBean joins each one onto a per-row
     * prefix, and none of them is sent bare except the receipt option key.
     */
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_PUSH = "cardProgNotifyViaPush";
    private static final String PARAM_CARD_NOTIFY_VIA_PUSH = "cardNotifyViaPush";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_SMS = "cardProgNotifyViaSms";
    private static final String PARAM_CARD_NOTIFY_VIA_SMS = "cardNotifyViaSms";
    private static final String PARAM_SHOW_EMAIL_BTN = "showEmailButton";
    private static final String PARAM_SHOW_AMOUNT_FIELD = "showAmountField";
    private static final String PRAM_SHOW_IVR_BTN = "showIVRButton";
    private static final String PRAM_SHOW_SMS_BTN = "showSmsButton";
    private static final String PRAM_SHOW_PUSH_BTN = "showPushButton";
    private static final String PARAM_CARD_PARAM_VAL = "cardParamVal";
    private static final String PARAM_CARD_MAX_VALUE = "cardParamMaxVal";
    private static final String PARAM_CARD_MIN_VALUE = "cardParamMinVal";
    private static final String PARAM_CARD_PROGRAM_PARAM_VAL = "cardProgParamVal";
    private static final String PARAM_CARD_PROGRAM_MAX_VALUE = "cardProgParamMaxVal";
    private static final String PARAM_CARD_PROGRAM_MIN_VALUE = "cardProgParamMinVal";
    private static final String PARAM_CARD_PROGRAM_TYPE = "cardProgParamType";
    private static final String PARAM_CARD_RECEIPT_OPTS = "cardReceiptOpts";
    /**
     * Serves both as the name of the view-property set read from the database in onActivityCreated
     * and as the id of the selector fragment opened for copying.
     */
    private static final String COPY_CARD_SELECTOR = "CardRestrictionsCopySelector";
    private static final String PARAM_CARD_RESTRICTION_ALLOWED = "restrictionAllowed";
    private static final String PARAM_CARD_RESTRICTION_DESCRIPTION = "restrictionDesc";
    private static final String PARAM_CARD_RESTRICTION_VALUE = "restrictionValue";
    private static final String PARAM_CARD_RESTRICTION_NAME = "restrictionName";
    private static final String PARAM_TIME_RESTRICTION_INFO = "timeRestrictionInfo";
    private static final String PARAM_END = "end";
    private static final String PARAM_START = "start";
    private static final String PARAM_GEO_RESTRICTIONS = "geoRestrictions";
    private static final String PARAM_CARD_ALTERNATE_PHONE = "alternatePhoneNo";
    private static final String PARAM_CARD_ID = "id";
    private static final String PARAM_PARAM_TYPE = "paramType";
    private static final String PARAM_CARD_NOTIFY_VIA_EMAIL = "cardNotifyViaEmail";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_EMAIL = "cardProgNotifyViaEmail";
    private static final String PARAM_CARD_NOTIFY_VIA_IVR = "cardNotifyViaIVR";
    private static final String PARAM_CARD_PROGRAM_NOTIFY_VIA_IVR = "cardProgNotifyViaIVR";
    private static final String PARAM_CARD_ADMIN_DEFINED = "adminDefined";
    private static final String PARAM_CARD_CH_RESTRICTED = "chRestricted";
    /**
     * Sent once per request at top level, not under a row prefix, carrying the key of the chosen
     * alert recipient.
     */
    private static final String PARAM_CARD_RECEIPT_OPTION = "restReqObj.cardRecieptOpt";
    /**
     * The request-object start and end strings wrap the row index, so row 0's id field becomes
     * "restReqObj.restrictions[0].id".
     */
    private static final String PARAM_REQUEST_OBJECT_END = "].";
    private static final String PARAM_REQUEST_OBJECT_START = "restReqObj.restrictions[";
    //widgets
    private LinearLayout cardBg;

    /**
     * Hidden by showNRFVIew and shown again only when initRestrictionAdapter receives a non-empty
     * list.
     */
    private EndlessRecyclerView restrictionsRecyclerView;

    /**
     * Created once on the first non-empty load; later loads only pass it a new data list.
     */
    private CardRestrictionsAdapter cardRestrictionsAdapter;
    private ButtonWidget btnSave;
    private ButtonWidget btnCancel;
    /**
     * Its selected pair's key is what generateAlertBean sends as the receipt option; the selection
     * is cleared at the start of every fetch and copy.
     */
    private SelectorInputWidget recipientSelectorWidget;
    private BaseWidgetView containerRecipient;
    //data
    private List<CardRestrictions> restrictionsList;
    /**
     * Copies made with the CardRestrictions copy constructor when a list arrives;
     * restrictionsValidation compares them by index with restrictionsList, so both lists must have
     * the same length.
     */
    private List<CardRestrictions> restrictionsListOriginal;
    /**
     * Set only in onCardSelected; the Save listener, the copy selection and the post-save reload
     * all read its reference number, so a card must be selected before they run.
     */
    private CardDao selectedCard;
    /**
     * Entries for the copy selector, keyed by card reference number, built in
     * setCopyCardSelectorData; it excludes the selected card.
     */
    private List<KeyValuePair> cardsList;
    private NestedScrollView parentScrollVIew;
    private BaseWidgetView nrfView;
    /**
     * Filled on a background thread in onActivityCreated and passed to the copy selector in
     * openCardsSelector.
     */
    public Map<String, Map<String, String>> appVCWidgetsProperties;

    /**
     * Tapping the card header opens the base class's card picker, passing the current card and the
     * "showAllCards" option set to "N".
     */
    private final View.OnClickListener mBtnCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCardPicker(selectedCard, null, "showAllCards", "N");
        }
    };

    /**
     * Saves the current state of every row for the selected card; it is reachable only once
     * restrictionsValidation has enabled the button.
     */
    private final IWidgetTouchListener mBtnUpdateClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            updateCardRestriction(selectedCard.getCardReferenceNo());
        }
    };

    private final IWidgetTouchListener mBtnCancelClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {

            onBackPressed();
        }
    };

    public ManageCardRestrictions() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the id is already in place while the base
        // class's onCreate executes.
        vc_id = ManageCardRestrictions.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in contentView because initUi looks up every widget in it and
        // restrictionsValidation scans it for mandatory widgets.
        contentView = inflater.inflate(R.layout.fragment_manage_card_restrictions,
                container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Methods.showCardRestrictionList(activity);
        // Must run after onCreateView, since it reads widgets from contentView.
        initUi();
        // The database read runs on a single background thread; shutdown right after submitting
        // lets the queued task finish while accepting no further work, so the thread ends once it
        // is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            appVCWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMap(COPY_CARD_SELECTOR);
            // If the loaded map has an entry under key "2", two properties are overwritten in it:
            // the one-tap flag becomes "1" and the selector title becomes the text looked up by
            // message id. When that entry is missing, the map is left as loaded.
            Map<String, String> cardSelectorWidget = appVCWidgetsProperties.get("2");
            if (cardSelectorWidget != null) {
                cardSelectorWidget.put(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId(), "1");
                cardSelectorWidget.put(PropertyId.SELECTOR_TITLE.getPropertyId(), RoomDataBaseUtil.Companion.getMessageText("11777"));
            }
        });
        executor.shutdown();
    }

    /**
     * Builds a key/value pair, stores it as the widget's selection and shows its value as the
     * text. Repeated calls overwrite each other, so the last call decides what generateAlertBean
     * later sends.
     */
    private void setAlertRecipientSelectedValue(String key, String value) {
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.setKey(key);
        keyValuePair.setValue(value);
        recipientSelectorWidget.setSelectedData(keyValuePair);
        recipientSelectorWidget.setText(value);
    }

    /**
     * Each button and the recipient selector sit inside a BaseWidgetView, so the usable widget
     * comes from getWidgetView. Save starts disabled and inactive until restrictionsValidation
     * finds a change.
     */
    private void initUi() {
        cardBg = contentView.findViewById(R.id.ManageCardRestrictionsbg);
        cardBg.setOnClickListener(mBtnCardClickListener);
        nrfView = contentView.findViewById(R.id.nrf_container);
        containerRecipient = contentView.findViewById(R.id.containerRecipient);
        recipientSelectorWidget = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectorRecipient)).getWidgetView();
        restrictionsRecyclerView = contentView.findViewById(R.id.rv_restrictions);
        btnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.button_save)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.button_cancel)).getWidgetView();
        parentScrollVIew = contentView.findViewById(R.id.parent_scrollview);

        btnSave.setTouchListener(mBtnUpdateClickListener);
        btnCancel.setTouchListener(mBtnCancelClickListener);
        // Draws the header from the session's current card, if any, before a card has been
        // selected through the picker.
        if (SessionCache.getInstance2().getCurrentCard() != null){
            CardVCUtil.populateCardViewFromMap(cardBg, R.layout.vc_widget_card_picker,
                    Methods.getCardVcDetails(SessionCache.getInstance2().getCurrentCard()), this, "CardPickerView");
        }
        // Disabled at start so nothing can be saved before a list has loaded and been changed.
        btnSave.setEnable(false);
        btnSave.setButtonState(ButtonWidget.IN_ACTIVE_STATE);

    }

    /**
     * A null card is passed to the superclass but otherwise ignored; a non-null one goes through
     * the same path as a user's selection.
     */
    @Override
    public void onCardLoad(CardDao cardDao) {
        super.onCardLoad(cardDao);
        if (cardDao != null) {
            onCardSelected(cardDao);
        }
    }

    @Override
    public void onCardSelected(CardDao card) {
        super.onCardSelected(card);
        selectedCard = card;
        CardVCUtil.populateCardViewFromDao(selectedCard, cardBg, R.layout.vc_widget_card_picker, this, "CardPickerView");
        fetchCardRestrictions(selectedCard.getCardReferenceNo(), false);
        setCopyCardSelectorData();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        moduleContainerCallback.setMenuBtnVisibility("Copy", false);

    }

    /**
     * The call flag only controls whether the success dialog follows the reload; it is true only
     * after a save. The old selection and rows are cleared first. An empty or null reference
     * number therefore leaves an empty screen and sends no request.
     */
    private void fetchCardRestrictions(String cardReferenceNo, boolean call) {
        recipientSelectorWidget.clearSelection();
        nrfView.setVisibility(View.GONE);
        // Emptying the current list and handing it back to the adapter removes the old rows while
        // the new request is in flight.
        if (restrictionsList != null && cardRestrictionsAdapter != null) {
            restrictionsList.clear();
            cardRestrictionsAdapter.setDataList(restrictionsList);
        }
        if (!AppUtils.isNullOrEmpty(cardReferenceNo)) {
            showProgressDialog();
            ServiceLocator.getServiceManager().getService(CardRestrictionsApi.class).getCardRestrictions(cardReferenceNo).enqueue(new RetrofitCallback<ServerResponse<CardRestrictionsResponse>>(activity) {

                @Override
                public void showFailureError(ResponseCodes responseCodes) {
                    hideProgressDialog();
                    showNRFVIew();

                }

                @Override
                protected void onSuccess(ServerResponse<CardRestrictionsResponse> response) {
                    hideProgressDialog();
                    if (response != null && response.getResponsePayload() != null) {
                        // The recipient area shows only when the payload flag is "Y". The three
                        // toggles are checked in the order both, cardholder, primary cardholder,
                        // and each "Y" overwrites the previous selection. For example, if both and
                        // cardholder are "Y", key "1" ends up selected and is sent on save.
                        if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getShowAlertRecipients()) && response.getResponsePayload().getShowAlertRecipients().equalsIgnoreCase("Y")) {
                            containerRecipient.setVisibility(View.VISIBLE);
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnableBothToggle()) && response.getResponsePayload().getEnableBothToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("3", AppUtils.getMessage(activity, "11919"));
                            }
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnableCardholderToggle()) && response.getResponsePayload().getEnableCardholderToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("1", AppUtils.getMessage(activity, "11918"));
                            }
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnablePrimaryCardholderToggle()) && response.getResponsePayload().getEnablePrimaryCardholderToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("2", AppUtils.getMessage(activity, "11920"));
                            }
                        } else
                            containerRecipient.setVisibility(View.GONE);
                        // The Copy button is first set to inactive and then made visible only when
                        // the payload's copy flag is "Y", case-insensitively.
                        moduleContainerCallback.setMenuBtnState("Copy",false);
                        moduleContainerCallback.setMenuBtnVisibility("Copy", "Y".equalsIgnoreCase(response.getResponsePayload().getShowCopyResytictions()));
                        // A non-empty list brings back Save and Cancel and is rendered by
                        // initRestrictionAdapter; an empty one shows the no-records view instead.
                        if (!response.getResponsePayload().getRestrictionsList().isEmpty()) {
                            btnCancel.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.VISIBLE);
                            initRestrictionAdapter(response.getResponsePayload().getRestrictionsList());
                        } else
                            showNRFVIew();
                    } else
                        showNRFVIew();

                    // Runs after the reload's rendering, so the success dialog appears over the
                    // refreshed list rather than the old one.
                    if (call) {
                        showSuccessAlert();
                    }
                }
            });

        }
    }

    /**
     * Hides every control that acts on a list, including the Copy menu button, so nothing can be
     * saved or copied while no restrictions are shown.
     */
    private void showNRFVIew() {
        moduleContainerCallback.setMenuBtnVisibility("Copy", false);
        btnSave.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        containerRecipient.setVisibility(View.GONE);
        restrictionsRecyclerView.setVisibility(View.GONE);
        nrfView.setVisibility(View.VISIBLE);
    }

    /**
     * The cell view properties are read on the calling thread. A null or empty list changes
     * nothing, leaving whatever the caller last showed.
     */
    private void initRestrictionAdapter(List<CardRestrictions> restrictions) {
        Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ManageCardRestrictionsCell");
        if (restrictions != null && !restrictions.isEmpty()) {
            nrfView.setVisibility(View.GONE);
            restrictionsList = restrictions;

            // Builds the baseline afresh on each load, so a reload after a save makes the saved
            // values the new "unchanged" state.
            restrictionsListOriginal = new ArrayList<>();
            for (CardRestrictions restriction : restrictionsList) {
                restrictionsListOriginal.add(new CardRestrictions(restriction));
            }
            // Only the first non-empty load constructs the adapter; later loads reuse it with the
            // new list. The adapter and layout manager are set again on every load.
            if (cardRestrictionsAdapter == null)
                cardRestrictionsAdapter = new CardRestrictionsAdapter(getContext(), selectedCard, this, restrictionsList, vcPropertiesMap, this);
            else
                cardRestrictionsAdapter.setDataList(restrictionsList);
            restrictionsRecyclerView.setAdapter(cardRestrictionsAdapter);
            restrictionsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The Copy listener is attached on every load that has rows, so the selector can only
            // be opened once a list is on screen.
            moduleContainerCallback.setMenuBtnListener("Copy", v -> {
                openCardsSelector();
            });
            restrictionsRecyclerView.setVisibility(View.VISIBLE);
            // Run once after loading; since the list still equals its baseline, Save stays
            // disabled.
            restrictionsValidation();
        }

    }

    /**
     * Walks both lists by index. isSame turns false as soon as any row differs from its copy, and
     * the loop stops at the first row that is in edit mode with restriction allowed "Y". For
     * example, if row 0 was changed and row 1 is still being edited with "Y", the result is isSame
     * false and isAnyEditMode true, so Save stays disabled.
     */
    @Override
    public void restrictionsValidation() {
        boolean isSame = true;
        boolean isAnyEditMode = false;

        for (int i = 0; i < restrictionsList.size(); i++) {
            if (!restrictionsList.get(i).hasSameValues(restrictionsListOriginal.get(i))) {
                isSame = false;
            }
            if (restrictionsList.get(i).isEditMode() && "Y".equalsIgnoreCase(restrictionsList.get(i).getRestrictionAllowed())) {
                isAnyEditMode = true;
                break;
            }
        }

        // Save is only possible when something changed and no allowed restriction is still being edited
        if (!isSame && !isAnyEditMode) {
            // Enabling goes through the base class: the button is marked to check mandatory
            // fields, the mandatory widgets in contentView are collected afresh, and
            // chkButtonWidgetsState sets the button's final state.
            btnSave.putPropertyValue(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId(), "1");
            clearMandatoryWidgets();
            initMandatoryWidgets((ViewGroup) contentView);
            chkButtonWidgetsState();
        } else {
            // Covers both the unchanged case and the still-editing case; mandatory checking is
            // switched off and the button is forced inactive.
            btnSave.putPropertyValue(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId(), "0");
            btnSave.setEnable(false);
            btnSave.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        }
    }

    /**
     * Builds the selector from the properties loaded in onActivityCreated and the entries from
     * setCopyCardSelectorData; the user's choice returns through onDataSelected.
     */
    private void openCardsSelector() {
        SelectorFragment mCardSelector = new SelectorFragment(COPY_CARD_SELECTOR, appVCWidgetsProperties);
        mCardSelector.setCallback(this);
        mCardSelector.setBlurredListener(this);
        mCardSelector.setDataSet(cardsList);
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), mCardSelector);
    }

    @Override
    public void onDataSelected(KeyValuePair selectedData) {
        copyCardRestrictions(selectedCard.getCardReferenceNo(), selectedData.getKey());
    }

    /**
     * Resets the screen the same way fetchCardRestrictions does, then renders the returned list
     * through the same steps. It differs in that it leaves the Copy button's state alone and never
     * shows the success dialog.
     */
    private void copyCardRestrictions(String cardReferenceNo, String cardToBeCopied) {
        recipientSelectorWidget.clearSelection();
        nrfView.setVisibility(View.GONE);
        if (restrictionsList != null && cardRestrictionsAdapter != null) {
            restrictionsList.clear();
            cardRestrictionsAdapter.setDataList(restrictionsList);
        }
        if (!AppUtils.isNullOrEmpty(cardReferenceNo)) {
            showProgressDialog();
            ServiceLocator.getServiceManager().getService(CardRestrictionsApi.class).copyCardRestrictions(cardReferenceNo, cardToBeCopied).enqueue(new RetrofitCallback<ServerResponse<CardRestrictionsResponse>>(activity) {
                @Override
                protected void onError(ResponseCodes responseCodes) {
                    hideProgressDialog();
                    super.onError(responseCodes);
                }

                @Override
                public void showFailureError(ResponseCodes responseCodes) {
                    // A failure shows the no-records view, so the rows cleared before the request
                    // are not brought back.
                    hideProgressDialog();
                    showNRFVIew();

                }

                @Override
                protected void onSuccess(ServerResponse<CardRestrictionsResponse> response) {
                    hideProgressDialog();
                    if (response != null && response.getResponsePayload() != null) {
                        if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getShowAlertRecipients()) && response.getResponsePayload().getShowAlertRecipients().equalsIgnoreCase("Y")) {
                            containerRecipient.setVisibility(View.VISIBLE);
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnableBothToggle()) && response.getResponsePayload().getEnableBothToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("3", AppUtils.getMessage(activity, "11919"));
                            }
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnableCardholderToggle()) && response.getResponsePayload().getEnableCardholderToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("1", AppUtils.getMessage(activity, "11918"));
                            }
                            if (!AppUtils.isNullOrEmpty(response.getResponsePayload().getEnablePrimaryCardholderToggle()) && response.getResponsePayload().getEnablePrimaryCardholderToggle().equalsIgnoreCase("Y")) {
                                setAlertRecipientSelectedValue("2", AppUtils.getMessage(activity, "11920"));
                            }
                        } else
                            containerRecipient.setVisibility(View.GONE);

                        // Rows from the copy response become the new baseline in
                        // initRestrictionAdapter, so copied values count as unchanged and Save
                        // stays disabled until the user edits something.
                        if (!response.getResponsePayload().getRestrictionsList().isEmpty()) {
                            btnCancel.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.VISIBLE);
                            initRestrictionAdapter(response.getResponsePayload().getRestrictionsList());
                        } else
                            showNRFVIew();
                    } else
                        showNRFVIew();
                }
            });

        }

    }

    /**
     * Nothing is sent for an empty or null reference number. On success the list is fetched again
     * with the dialog flag set, which also resets the baseline used by restrictionsValidation.
     */
    private void updateCardRestriction(String cardReferenceNo) {

        if (!AppUtils.isNullOrEmpty(cardReferenceNo)) {
            showProgressDialog();
            // The map is built before the request is created, so it reflects the rows exactly as
            // they are when Save is tapped.
            Map<String, String> bean = generateAlertBean();
            ServiceLocator.getServiceManager().getService(CardRestrictionsApi.class).updateCardRestrictions(cardReferenceNo, bean)
                    .enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
                        @Override
                        protected void onError(ResponseCodes responseCodes) {
                            hideProgressDialog();
                            super.onError(responseCodes);
                        }

                        @Override
                        protected void onSuccess(ServerResponse<BaseModel> response) {
                            hideProgressDialog();
                            fetchCardRestrictions(selectedCard.getCardReferenceNo(), true);
                        }
                    });
        }
    }

    /**
     * Flattens every row into prefixed string fields; for example, row 1's name goes under
     * "restReqObj.restrictions[1].restrictionName". ConcurrentHashMap does not accept null values,
     * so each field falls back to a default: "N" for yes/no flags and an empty string for text.
     * For an empty list, only the receipt option can appear.
     */
    private Map<String, String> generateAlertBean() {
        Map<String, String> requestData = new ConcurrentHashMap<>();

        for (int i = 0; i < restrictionsList.size(); i++) {
            String keyPrefix = PARAM_REQUEST_OBJECT_START + i + PARAM_REQUEST_OBJECT_END;
            requestData.put(keyPrefix + PARAM_CARD_ALTERNATE_PHONE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getAlternatePhoneNo()) ? restrictionsList.get(i).getAlternatePhoneNo() : "N");
            // The card email, IVR, push and SMS notify flags pass through only when they equal "Y"
            // exactly, case-sensitively; "y" or any other value is sent as "N".
            requestData.put(keyPrefix + PARAM_CARD_NOTIFY_VIA_EMAIL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaEmail()) && restrictionsList.get(i).getCardNotifyViaEmail().equals("Y") ? restrictionsList.get(i).getCardNotifyViaEmail() : "N");
            requestData.put(keyPrefix + PARAM_CARD_NOTIFY_VIA_IVR, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaIVR()) && restrictionsList.get(i).getCardNotifyViaIVR().equals("Y") ? restrictionsList.get(i).getCardNotifyViaIVR() : "N");
            requestData.put(keyPrefix + PARAM_TIME_RESTRICTION_INFO, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getTimeRestrictionInfo()) ? restrictionsList.get(i).getTimeRestrictionInfo() : "");
            requestData.put(keyPrefix + PARAM_START, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getStart()) ? restrictionsList.get(i).getStart() : "");
            requestData.put(keyPrefix + PRAM_SHOW_SMS_BTN, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowSmsButton()) ? restrictionsList.get(i).getShowSmsButton() : "");
            requestData.put(keyPrefix + PRAM_SHOW_PUSH_BTN, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowPushButton()) ? restrictionsList.get(i).getShowPushButton() : "");
            requestData.put(keyPrefix + PRAM_SHOW_IVR_BTN, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowIVRButton()) ? restrictionsList.get(i).getShowIVRButton() : "");
            requestData.put(keyPrefix + PARAM_SHOW_EMAIL_BTN, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowEmailButton()) ? restrictionsList.get(i).getShowEmailButton() : "");
            requestData.put(keyPrefix + PARAM_SHOW_AMOUNT_FIELD, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getShowAmountField()) ? restrictionsList.get(i).getShowAmountField() : "");
            requestData.put(keyPrefix + PARAM_CARD_RESTRICTION_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionValue()) ? restrictionsList.get(i).getRestrictionValue() : "");
            requestData.put(keyPrefix + PARAM_CARD_RESTRICTION_NAME, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionName()) ? restrictionsList.get(i).getRestrictionName() : "");
            requestData.put(keyPrefix + PARAM_CARD_RESTRICTION_DESCRIPTION, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionDesc()) ? restrictionsList.get(i).getRestrictionDesc() : "");
            requestData.put(keyPrefix + PARAM_CARD_RESTRICTION_ALLOWED, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getRestrictionAllowed()) ? restrictionsList.get(i).getRestrictionAllowed() : "N");
            // Uses paramType when present, otherwise cardProgParamType, otherwise an empty string.
            requestData.put(keyPrefix + PARAM_PARAM_TYPE, AppUtils.isNullOrEmpty(restrictionsList.get(i).getParamType()) ? (restrictionsList.get(i).getCardProgParamType() == null ? "" : restrictionsList.get(i).getCardProgParamType()) : restrictionsList.get(i).getParamType());
            // An empty or null id is sent as an empty string under the "id" field.
            requestData.put(keyPrefix + PARAM_CARD_ID, AppUtils.isNullOrEmpty(restrictionsList.get(i).getId()) ? "" : restrictionsList.get(i).getId());
            requestData.put(keyPrefix + PARAM_GEO_RESTRICTIONS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getGeoRestrictions()) ? restrictionsList.get(i).getGeoRestrictions() : "");
            requestData.put(keyPrefix + PARAM_END, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getEnd()) ? restrictionsList.get(i).getEnd() : "");
            requestData.put(keyPrefix + PARAM_CARD_RECEIPT_OPTS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardReceiptOpts()) ? restrictionsList.get(i).getCardReceiptOpts() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_PARAM_VAL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamVal()) ? restrictionsList.get(i).getCardProgParamVal() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_TYPE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamType()) ? restrictionsList.get(i).getCardProgParamType() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_MIN_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMinVal()) ? restrictionsList.get(i).getCardProgParamMinVal() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_MAX_VALUE, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgParamMaxVal()) ? restrictionsList.get(i).getCardProgParamMaxVal() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_NOTIFY_VIA_SMS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaSms()) ? restrictionsList.get(i).getCardProgNotifyViaSms() : "");
            requestData.put(keyPrefix + PARAM_CARD_NOTIFY_VIA_PUSH, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaPush()) && restrictionsList.get(i).getCardNotifyViaPush().equals("Y") ? restrictionsList.get(i).getCardNotifyViaPush() : "N");
            requestData.put(keyPrefix + PARAM_CARD_NOTIFY_VIA_SMS, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardNotifyViaSms()) && restrictionsList.get(i).getCardNotifyViaSms().equals("Y") ? restrictionsList.get(i).getCardNotifyViaSms() : "N");

            // Only null is replaced for these three values; an empty string is sent as it is.
            requestData.put(keyPrefix + PARAM_CARD_MAX_VALUE, restrictionsList.get(i).getCardParamMaxVal() == null ? "" : restrictionsList.get(i).getCardParamMaxVal());
            requestData.put(keyPrefix + PARAM_CARD_MIN_VALUE, restrictionsList.get(i).getCardParamMinVal() == null ? "" : restrictionsList.get(i).getCardParamMinVal());
            requestData.put(keyPrefix + PARAM_CARD_PARAM_VAL, restrictionsList.get(i).getCardParamVal() == null ? "" : restrictionsList.get(i).getCardParamVal());
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_NOTIFY_VIA_EMAIL, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaEmail()) ? restrictionsList.get(i).getCardProgNotifyViaEmail() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_NOTIFY_VIA_IVR, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaIVR()) ? restrictionsList.get(i).getCardProgNotifyViaIVR() : "");
            requestData.put(keyPrefix + PARAM_CARD_PROGRAM_NOTIFY_VIA_PUSH, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getCardProgNotifyViaPush()) ? restrictionsList.get(i).getCardProgNotifyViaPush() : "");
            // Missing admin-defined and cardholder-restricted flags default to "N", like the
            // restriction-allowed flag.
            requestData.put(keyPrefix + PARAM_CARD_ADMIN_DEFINED, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getAdminDefined()) ? restrictionsList.get(i).getAdminDefined() : "N");
            requestData.put(keyPrefix + PARAM_CARD_CH_RESTRICTED, !AppUtils.isNullOrEmpty(restrictionsList.get(i).getChRestricted()) ? restrictionsList.get(i).getChRestricted() : "N");

        }
        // Added only when a recipient selection exists, which happens only if a payload toggle set
        // one after the last fetch or copy.
        if (recipientSelectorWidget.selectedData != null)
            requestData.put(PARAM_CARD_RECEIPT_OPTION, recipientSelectorWidget.selectedData.getKey());

        return requestData;
    }

    /**
     * Rebuilds the copy entries from the session user's cards, skipping the selected card by
     * serial number. A card with a null serial is skipped as well, and a null serial on the
     * selected card yields no entries at all. For example, cards A, B and C with B selected give
     * entries A and C.
     */
    private void setCopyCardSelectorData() {
        List<CardDao> cardsList = SessionCache.getInstance2().getUser().getCardsList();
        this.cardsList = new ArrayList<>();
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).getCardSerialNo() != null && selectedCard.getCardSerialNo() != null && !cardsList.get(i).getCardSerialNo().equals(selectedCard.getCardSerialNo())) {
                KeyValuePair selectorBean = new KeyValuePair();
                selectorBean.setKey(cardsList.get(i).getCardReferenceNo());
                // The displayed label is the cardholder name, a space, then the masked card
                // number.
                selectorBean.setValue(cardsList.get(i).getCardHolderName() + " " + cardsList.get(i).getMaskedCardNo());
                this.cardsList.add(selectorBean);
            }
        }
    }

    private void showSuccessAlert() {
        // Shows the dialog configured under the "CardRestrictionsUpdateSuccess" id over a blurred
        // background.
        GenericInfoDialog genericResponseDialog = new GenericInfoDialog(activity, "CardRestrictionsUpdateSuccess", this);
        ((BaseActivity) activity).showBlurredDialog(genericResponseDialog);
    }

    @Override
    public void onDataSelectorSelected(String selectorTitle) {
        super.onDataSelectorSelected(selectorTitle);
        restrictionsRecyclerView.setFocusable(false);
        parentScrollVIew.fullScroll(View.FOCUS_UP);
    }
}

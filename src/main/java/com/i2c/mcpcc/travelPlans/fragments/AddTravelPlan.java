/*
 * Shows the form for adding or editing a travel plan for one card: start and end date/time,
 * destination countries, email and SMS alert toggles, an optional alert recipient, and a toggle to
 * copy the plan to supplementary cards. Each time the fragment becomes visible, setMenuVisibility
 * reads the module's shared data and picks one of three flows: editFlow and addEditFlow refill the
 * form through prePopulateData, and any other value resets it through clearData. The date pickers
 * write both the display text and a "yyyy-MM-dd'T'HH:mm:ss" key into the two selected pairs. Save
 * checks that the end is after the start, writes the form back into shared data, and then moves to
 * the additional-cards step or jumps to ReviewTravelPlan. Cancel resets the flow markers and steps
 * back.
 */
package com.i2c.mcpcc.travelPlans.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.travelPlans.Model.TravelPlansModel;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.DateTimeSelectorFragment;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.MultiSelectorInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lifecycle order matters: onCreate sets vc_id, onCreateView inflates contentView, and
 * onActivityCreated looks up the widgets and then attaches the listeners. setMenuVisibility then
 * fills the form on every show, and most of it assumes the widgets already exist.
 */
public class AddTravelPlan extends MCPBaseFragment {
    private static final String VC_ID = "AddTravelPlan";
    private static final String AD_ID = "appReqBean.adsId";
    private static final String PICKER_TYPE = "SelectDateAndTime";
    /**
     * Selector ids compared in setSelectorWidgetListener to tell a tap on the start field from a
     * tap on the end field.
     */
    private static final String START_DATE_TIME = "11";
    private static final String END_DATE_TIME = "12";
    /**
     * Format of the key of each selected date pair; checkDates parses keys with it, and Save
     * passes the keys on.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Pattern of the picker's display value, which has no space after the comma; it is used only
     * to reformat values returned by the date/time picker.
     */
    private static final String INPUT_DATE_TIME_FORMAT_WS = "MMM dd,yyyy hh:mm aa";
    /**
     * Same as the picker pattern but with a space after the comma; setKeyValuePair uses it for
     * date and time strings taken from TravelPlansModel.
     */
    private static final String INPUT_DATE_TIME_FORMAT = "MMM dd, yyyy hh:mm aa";
    private static final String CARD_DAO = "cardDao";
    private TravelPlansModel travelPlansModel;
    private ContainerWidget containerAlertRecipientSelector;
    private SelectorInputWidget alertRecipientSelector;
    private SelectorInputWidget selectStartDateTime;
    private SelectorInputWidget selectEndDateTime;
    private ButtonWidget btnSave;
    private ButtonWidget btnAlertEmail;
    private ButtonWidget btnAlertSMS;
    private ButtonWidget btnCancel;
    private ToggleBtnWgt btnToggle;
    private ButtonWidget btnClose;
    private ScrollView scrollView;

    /**
     * Key holds the "yyyy-MM-dd'T'HH:mm:ss" form and value holds the display text. Just before a
     * picker opens, the start pair's custom data is set to the end pair.
     */
    private KeyValuePair selectedStartDateTime, selectedEndDateTime;
    /**
     * Flow marker read from shared data: "editFlow" and "addEditFlow" refill the form, any other
     * value (including "addFlow" written by cancel, or null) starts a blank form. Save passes it
     * back unchanged.
     */
    private String addTravelRestrictions;
    private ContainerWidget highlightedContainer;
    private LinearLayout addTravelPlanView;
    private MultiSelectorInputWidget countriesSelector;
    private String emailNotify;
    private String smsNotify;
    private String fromTravelPlans;
    private String highlightedInfoContainer;
    private String showCopyToSupp;
    private List<KeyValuePair> selectedCountries;
    private List<KeyValuePair> countriesList;
    private String showAlertRecipient;
    private CardDao selectedCard;
    private KeyValuePair alertRecipient;
    /**
     * Supplementary cards on the same program as selectedCard, rebuilt on each Save and shared as
     * "CardsList" only when the copy toggle is on.
     */
    private List<CardDao> cardsList;

    /**
     * Passed to addViewControllerAfter when cancel re-inserts the additional-cards step; on
     * success it refreshes navigation for this screen, and a failure is ignored.
     */
    BaseFragment.FragmentCallback fragmentCallback = new BaseFragment.FragmentCallback() {
        @Override
        public void onSuccess(Object... objects) {
            moduleContainerCallback.updateNavigation(activity, VC_ID);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Returns true only when both strings parse and the end is strictly later, so an equal start
     * and end give false. If parsing fails, the error is logged, the affected Date stays null, and
     * the result is false.
     */
    private boolean checkDates(String selectedStartDateTime, String selectedEndDateTime) {
        DateFormat sdf;
        sdf = new SimpleDateFormat(DATE_TIME_FORMAT, LocaleConstants.LOCALE);
        Date evalDate = null;
        Date endDate = null;
        try {
            evalDate = sdf.parse(selectedStartDateTime);
            endDate = sdf.parse(selectedEndDateTime);
        } catch (ParseException e) {
            AppUtils.logError("Error", Log.getStackTraceString(e));
        }
        // Either date can still be null here when its parse threw, so this guard turns a bad
        // string into a failed check rather than a crash.
        if (evalDate != null && endDate != null) {
            return endDate.after(evalDate);
        }
        return false;
    }

    /**
     * Returns the error text for message 12115 when the range fails checkDates, and null when it
     * passes; Save treats a null or empty result as valid.
     */
    private String checkTime(String startDateTime, String endDateTime) {
        boolean result = checkDates(startDateTime, endDateTime);
        if (!result) {
            return AppUtils.getMessage(getContext(), "12115");
        }
        return null;
    }

    /**
     * Resets the form for a new plan: the info box is shown, all selectors and both stored date
     * pairs are emptied, and both alert buttons go back to the unselected state.
     */
    private void clearData() {
        highlightedContainer.setVisibility(View.VISIBLE);
        alertRecipientSelector.clearSelection();
        countriesSelector.setSelectedOptions(null);
        selectStartDateTime.clearSelection();
        selectEndDateTime.clearSelection();
        selectedStartDateTime = null;
        selectedEndDateTime = null;
        btnAlertEmail.setButtonState(ButtonWidget.ACTIVE_STATE);
        btnAlertSMS.setButtonState(ButtonWidget.ACTIVE_STATE);
    }

    /**
     * Must run after initialize, because every listener below uses a widget field that initialize
     * sets.
     */
    private void clickListeners() {
        selectStartDateTime.setViewControllerListener(true);
        selectEndDateTime.setViewControllerListener(true);

        btnClose.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the info box, and Save then reports showInfoWidget as "N".
                highlightedContainer.setVisibility(View.GONE);
            }
        });
        /**Toggle email alert notification*/
        btnAlertEmail.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the button between the selected and unselected state through
                // setButtonState.
                if (btnAlertEmail.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                    setButtonState(btnAlertEmail, "N");
                } else {
                    setButtonState(btnAlertEmail, "Y");
                }
            }
        });

        /**Toggle SMS alert notification*/
        btnAlertSMS.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                if (btnAlertSMS.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                    setButtonState(btnAlertSMS, "N");
                } else {
                    setButtonState(btnAlertSMS, "Y");
                }
            }
        });

        btnSave.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // A missing start or end gets the message of a range that is not valid (12115).
                if (selectedStartDateTime == null || AppUtils.isNullOrEmpty(selectedStartDateTime.getKey())
                        || selectedEndDateTime == null || AppUtils.isNullOrEmpty(selectedEndDateTime.getKey())) {
                    GenericErrorDialog errorDialog = new GenericErrorDialog(activity, AppUtils.getMessage(getContext(), "12115"));
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                    return;
                }
                if (selectedStartDateTime != null && !AppUtils.isNullOrEmpty(selectedStartDateTime.getKey())) {
                    if (selectedEndDateTime != null && !AppUtils.isNullOrEmpty(selectedEndDateTime.getKey())) {
                        // Both keys are present at this point, so only the order of the range is
                        // checked.
                        String result = checkTime(selectedStartDateTime.getKey(), selectedEndDateTime.getKey());
                        if (AppUtils.isNullOrEmpty(result)) {
                            // Builds the alert channel label from the selected buttons. With both
                            // selected it is message 10131, then ", ", then message 10967; with
                            // only SMS it is message 10967 alone.
                            StringBuilder stringBuilder = new StringBuilder();
                            if (btnAlertEmail.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                                stringBuilder.append(AppUtils.getMessage(activity, "10131"));
                            }
                            if (btnAlertSMS.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                                if (!AppUtils.isNullOrEmpty(stringBuilder.toString())) {
                                    stringBuilder.append(",");
                                    stringBuilder.append(" ");
                                    stringBuilder.append(AppUtils.getMessage(activity, "10967"));
                                } else {
                                    stringBuilder.append(AppUtils.getMessage(activity, "10967"));
                                }
                            }

                            // If neither channel is selected, the label falls back to message
                            // 11567.
                            if (!AppUtils.isNullOrEmpty(stringBuilder.toString())) {
                                moduleContainerCallback.addWidgetSharedData("alertChannel", stringBuilder.toString());
                            } else {
                                moduleContainerCallback.addWidgetSharedData("alertChannel", AppUtils.getMessage(getContext(), "11567"));
                            }

                            // The recipient key is shared only when the recipient selector is
                            // enabled; otherwise any earlier "alertRecipient" value in shared data
                            // is left as it is.
                            if (!AppUtils.isNullOrEmpty(showAlertRecipient) && "Y".equalsIgnoreCase(showAlertRecipient)) {
                                if (alertRecipientSelector != null) {
                                    if (!AppUtils.isNullOrEmpty(alertRecipientSelector.selectedData.getKey())) {
                                        moduleContainerCallback.addWidgetSharedData("alertRecipient", alertRecipientSelector.selectedData.getKey());
                                    }
                                }
                            }

                            if (travelPlansModel != null && travelPlansModel.getPlanInfo() != null &&
                                    !AppUtils.isNullOrEmpty(travelPlansModel.getPlanInfo().getAdsId())) {
                                moduleContainerCallback.addWidgetSharedData(AD_ID, travelPlansModel.getPlanInfo().getAdsId());
                            }

                            // The full start and end pairs are shared (ISO key plus display
                            // value), together with the selected destination list.
                            moduleContainerCallback.addSharedDataObj("startDateTime", selectedStartDateTime);
                            moduleContainerCallback.addSharedDataObj("endDateTime", selectedEndDateTime);
                            moduleContainerCallback.addSharedDataObj("destinations", countriesSelector.getSelectedOptions());
                            moduleContainerCallback.addWidgetSharedData("addTravelRestriction", addTravelRestrictions);

                            moduleContainerCallback.addWidgetSharedData("notifyViaEmail", btnAlertEmail.getCurrentState() == ButtonWidget.SELECTED_STATE ? "Y" : "N");
                            moduleContainerCallback.addWidgetSharedData("notifyViaSMS", btnAlertSMS.getCurrentState() == ButtonWidget.SELECTED_STATE ? "Y" : "N");
                            // The info box's current visibility is saved so that it is restored
                            // the next time the screen is shown.
                            moduleContainerCallback.addWidgetSharedData("showInfoWidget", highlightedContainer.getVisibility() == View.VISIBLE ? "Y" : "N");
                            moduleContainerCallback.addWidgetSharedData("showCopyToSupp", showCopyToSupp);
                            // The old list is emptied and then replaced by a new filtered list
                            // from the session's supplementary cards.
                            if (cardsList != null && !cardsList.isEmpty()) {
                                cardsList.clear();
                            }
                            cardsList = getSuppCardsWithSameProgramID(SessionCache.getInstance().getSupplementaryCards(), selectedCard);
                            // The next step (the additional-cards screen) is used only when
                            // matching cards exist and the copy toggle is both visible and on;
                            // otherwise the flow skips straight to ReviewTravelPlan.
                            if (cardsList != null && !cardsList.isEmpty() && btnToggle.getVisibility() == View.VISIBLE && btnToggle.isChecked()) {
                                moduleContainerCallback.addSharedDataObj("CardsList", cardsList);
                                moduleContainerCallback.goNext();
                            } else {
                                moduleContainerCallback.jumpTo("ReviewTravelPlan");
                            }
                        } else {
                            GenericErrorDialog errorDialog = new GenericErrorDialog(activity, result);
                            errorDialog.setCancelable(false);
                            // The dialog gets a transparent window background when it has a
                            // window.
                            if (errorDialog.getWindow() != null) {
                                errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            // The dialog is shown only while the activity is alive, so a tap
                            // during teardown doesn't try to attach a window to a finishing
                            // activity.
                            if (activity != null && !activity.isFinishing()) {
                                errorDialog.show();
                            }
                        }
                    }
                }
            }
        });


        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Cancel shares the back-navigation path of onLeftButtonClicked.
                onLeftButtonClicked();
            }
        });

    }

    /**
     * Each widget is found as a BaseWidgetView in contentView and unwrapped with getWidgetView, so
     * every lookup depends on the inflated layout containing that id.
     */
    private void initialize() {
        scrollView = contentView.findViewById(R.id.scView);
        addTravelPlanView = contentView.findViewById(R.id.AddTravelPlanView);
        alertRecipientSelector = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.alertRecipientSelector)).getWidgetView();
        highlightedContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.highlightedContainer)).getWidgetView();
        containerAlertRecipientSelector = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.containerAlertRecipientSelector)).getWidgetView();
        countriesSelector = (MultiSelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.countriesSelector)).getWidgetView();
        selectStartDateTime = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectStartDateTime)).getWidgetView();
        selectEndDateTime = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectEndDateTime)).getWidgetView();
        btnAlertEmail = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnTravelPlanAlertChannelEmail)).getWidgetView();
        btnAlertSMS = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnTravelPlanAlertChannelSMS)).getWidgetView();
        btnToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.toggleCopyRestriction)).getWidgetView();
        btnClose = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.btnClose)).getWidgetView();
        btnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.btnSave)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView();
    }

    /**
     * Opens the date/time picker as a bottom dialog over a blurred background, seeded with the
     * given pair. The pair's custom data carries the current end selection. On return the selected
     * pairs are updated.
     */
    private void openDateTimPicker(KeyValuePair keyValuePair) {

        SelectorFragment selectorFragment = new DateTimeSelectorFragment(PICKER_TYPE);
        selectorFragment.setSelectedData(keyValuePair);
        selectorFragment.setBlurredListener(this);
        selectorFragment.setCallback(new DataSelectorCallback() {
            @Override
            public void onDataSelected(KeyValuePair data) {
                if (data != null) {
                    // The returned pair becomes the start selection, and its key is rewritten from
                    // the picker's display value into "yyyy-MM-dd'T'HH:mm:ss" so that checkDates
                    // can parse it.
                    selectStartDateTime.onDataSelected(data);
                    selectedStartDateTime = data;
                    selectedStartDateTime.setKey(Methods.reformatDate(data.getValue(),
                            INPUT_DATE_TIME_FORMAT_WS, DATE_TIME_FORMAT));
                    // The end selection travels in the custom data of the returned pair. It is
                    // applied only when it is a pair with a non-empty key and value, so a pick
                    // without an end leaves the current end unchanged.
                    if (data.getCustomData() != null) {
                        KeyValuePair startDateTime = (KeyValuePair) data.getCustomData();
                        if (startDateTime != null && !AppUtils.isNullOrEmpty(startDateTime.getKey())
                                && !AppUtils.isNullOrEmpty(startDateTime.getValue())) {
                            selectEndDateTime.onDataSelected(startDateTime);
                            selectedEndDateTime = startDateTime;
                            selectedEndDateTime.setKey(Methods.reformatDate(startDateTime.getValue(),
                                    INPUT_DATE_TIME_FORMAT_WS, DATE_TIME_FORMAT));
                        }
                    }
                }
            }
        });
        // The child fragment manager hosts the picker, which ties it to this fragment's lifecycle.
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), selectorFragment);

    }

    /**
     * Refills the form for the edit flows from the values that setMenuVisibility has just read
     * from shared data. Countries and the alert recipient are applied before the model check, and
     * dates and alert buttons only after it.
     */
    private void prePopulateData() {
        if (selectedCountries != null && !selectedCountries.isEmpty()) {
            countriesSelector.setSelectedOptions(selectedCountries);
        } else {
            countriesSelector.setSelectedOptions(null);
        }

        // The saved recipient is restored only when the recipient selector is enabled.
        if (!AppUtils.isNullOrEmpty(showAlertRecipient) && "Y".equalsIgnoreCase(showAlertRecipient)) {
            if (alertRecipient != null) {
                alertRecipientSelector.setSelectedData(alertRecipient);
                alertRecipientSelector.loadSourceText();
            }
        }

        // Without a plan model, the dates and alert buttons keep whatever state they already have.
        if (travelPlansModel == null) {
            return;
        }

        // When entered from the travel plans list, the model's effective date and time always win.
        // If either part is empty, the start field is cleared.
        if (fromTravelPlans.equalsIgnoreCase("Y")) {
            if (!AppUtils.isNullOrEmpty(travelPlansModel.getEffectiveDateShow()) && !AppUtils.isNullOrEmpty(travelPlansModel.getEffectiveTimeToShow())) {
                selectedStartDateTime = setKeyValuePair(travelPlansModel.getEffectiveDateShow(), travelPlansModel.getEffectiveTimeToShow());
                selectStartDateTime.setSelectedData(selectedStartDateTime);
                selectStartDateTime.loadSourceText();
            } else {
                selectStartDateTime.clearSelection();
                selectedStartDateTime = null;
            }
        } else {
            // Otherwise a start picked earlier in this session is kept, for example after coming
            // back from review, and the model is used only as a fallback.
            if (selectedStartDateTime != null && !AppUtils.isNullOrEmpty(selectedStartDateTime.getKey())) {
                selectStartDateTime.setSelectedData(selectedStartDateTime);
                selectStartDateTime.loadSourceText();
            } else {
                if (!AppUtils.isNullOrEmpty(travelPlansModel.getEffectiveDateShow()) && !AppUtils.isNullOrEmpty(travelPlansModel.getEffectiveTimeToShow())) {
                    selectedStartDateTime = setKeyValuePair(travelPlansModel.getEffectiveDateShow(), travelPlansModel.getEffectiveTimeToShow());
                    selectStartDateTime.setSelectedData(selectedStartDateTime);
                    selectStartDateTime.loadSourceText();
                }
            }
        }

        // The end field follows the same rules as the start, using the model's expiry date and
        // time.
        if (fromTravelPlans.equalsIgnoreCase("Y")) {
            if (!AppUtils.isNullOrEmpty(travelPlansModel.getExpiryDateShow()) && !AppUtils.isNullOrEmpty(travelPlansModel.getExpiryTimeToShow())) {
                selectedEndDateTime = setKeyValuePair(travelPlansModel.getExpiryDateShow(), travelPlansModel.getExpiryTimeToShow());
                selectEndDateTime.setSelectedData(selectedEndDateTime);
                selectEndDateTime.loadSourceText();
            } else {
                selectEndDateTime.clearSelection();
                selectedEndDateTime = null;
            }
        } else {
            if (selectedEndDateTime != null && !AppUtils.isNullOrEmpty(selectedEndDateTime.getKey())) {
                selectEndDateTime.setSelectedData(selectedEndDateTime);
                selectEndDateTime.loadSourceText();
            } else {
                if (!AppUtils.isNullOrEmpty(travelPlansModel.getExpiryDateShow()) && !AppUtils.isNullOrEmpty(travelPlansModel.getExpiryTimeToShow())) {
                    selectedEndDateTime = setKeyValuePair(travelPlansModel.getExpiryDateShow(), travelPlansModel.getExpiryTimeToShow());
                    selectEndDateTime.setSelectedData(selectedEndDateTime);
                    selectEndDateTime.loadSourceText();
                }
            }
        }

        // The alert buttons mirror the shared notify flags: only "Y" (any case) selects a button.
        if (!AppUtils.isNullOrEmpty(emailNotify) && "Y".equalsIgnoreCase(emailNotify)) {
            btnAlertEmail.setButtonState(ButtonWidget.SELECTED_STATE);
        } else {
            btnAlertEmail.setButtonState(ButtonWidget.ACTIVE_STATE);
        }

        if (!AppUtils.isNullOrEmpty(smsNotify) && "Y".equalsIgnoreCase(smsNotify)) {
            btnAlertSMS.setButtonState(ButtonWidget.SELECTED_STATE);
        } else {
            btnAlertSMS.setButtonState(ButtonWidget.ACTIVE_STATE);
        }
    }

    /**
     * Any value other than "Y" (any case), including null or empty, leaves the button unselected.
     */
    private void setButtonState(ButtonWidget button, String value) {
        if (!AppUtils.isNullOrEmpty(value) && "Y".equalsIgnoreCase(value)) {
            button.setButtonState(ButtonWidget.SELECTED_STATE);
        } else {
            button.setButtonState(ButtonWidget.ACTIVE_STATE);
        }
    }

    /**
     * Joins the date and time with a space to form the display value, and converts that string
     * with the spaced input pattern to form the key. A date such as "Mar 05, 2024" with a time
     * such as "09:30 AM" gives the value "Mar 05, 2024 09:30 AM" and the key
     * "2024-03-05T09:30:00".
     */
    private KeyValuePair setKeyValuePair(String date, String time) {
        String prePopulateValue = date + " " + time;
        String key = Methods.reformatDate(prePopulateValue,
                INPUT_DATE_TIME_FORMAT,
                DATE_TIME_FORMAT);
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.setValue(prePopulateValue);
        keyValuePair.setKey(key);
        return keyValuePair;
    }

    /**
     * When copying to supplementary cards is off, the additional-cards step is also removed from
     * the module. The toggle is then hidden, so Save cannot take the goNext path.
     */
    private void showHideCopyToSuppToggle() {
        if (!AppUtils.isNullOrEmpty(showCopyToSupp) && "Y".equalsIgnoreCase(showCopyToSupp)) {
            btnToggle.setVisibility(View.VISIBLE);
        } else {
            List<String> vcIds = new ArrayList<>();
            vcIds.add("TravelPlansAdditionalCards");
            moduleContainerCallback.removeVCFromModule(vcIds);
            btnToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list that can be empty but is not null. It holds each card in data whose
     * program id equals the selected card's and whose card number differs. For a selected card A
     * on program P and data [A on P, B on P, C on Q], the result is [B]. The list is empty when
     * the selected card is null or has an empty program id, or when data is null or empty.
     */
    public List<CardDao> getSuppCardsWithSameProgramID(List<CardDao> data, CardDao selectedCard) {
        List<CardDao> filteredSuppCards = new ArrayList<>();
        if (selectedCard != null && (!AppUtils.isNullOrEmpty(selectedCard.getCardProgramId()))) {
            if (data != null && !data.isEmpty()) {
                for (CardDao card : data) {
                    String supCardProgId = card.getCardProgramId();
                    // The card-number check keeps the selected card out of the list even when it
                    // appears in the supplementary list.
                    if (selectedCard.getCardProgramId().equals(supCardProgId) && !selectedCard.getCardNo().equals(card.getCardNo())) {
                        filteredSuppCards.add(card);
                    }
                }
            }
        }
        return filteredSuppCards;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Widgets have to be looked up before listeners can be attached to them.
        super.onActivityCreated(savedInstanceState);
        /** To initialize all views **/
        initialize();
        /**To handle all click listeners of widget*/
        clickListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is set before super.onCreate, which runs with it already in place.
        vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept because initialize and the card widget population look up views
        // inside it later.
        contentView = inflater.inflate(R.layout.fragment_add_edit_travel_plan, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // When ReviewTravelPlan is at position 2, the additional-cards step is inserted again
        // after this screen before going back.
        int Order = moduleContainerCallback.getOrderFromVC("ReviewTravelPlan");
        if (Order == 2) {
            moduleContainerCallback.addViewControllerAfter("TravelPlansAdditionalCards",
                    "AddTravelPlan", fragmentCallback);
            moduleContainerCallback.updateNavigation(activity, VC_ID);
        }

        // Marks the flow as "addFlow" and sets CallService to "N" so that the next time this
        // screen is shown it starts a blank form.
        moduleContainerCallback.addWidgetSharedData("addTravelRestriction", "addFlow");
        moduleContainerCallback.addWidgetSharedData("CallService", "N");
        moduleContainerCallback.goPrev();
        // Returns true in every case, after goPrev has run.
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The form state is rebuilt from shared data each time the fragment becomes visible, and
        // the scroll position is reset to the top.
        if (menuVisible) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            moduleContainerCallback.updateParentNavigation(activity, VC_ID);
            // These reads replace the fields on every show; a key missing from shared data leaves
            // the matching field null.
            selectedCard = (CardDao) moduleContainerCallback.getSharedObjData(CARD_DAO);
            travelPlansModel = (TravelPlansModel) moduleContainerCallback.getSharedObjData("travelPlanModel");
            alertRecipient = (KeyValuePair) moduleContainerCallback.getSharedObjData("alertRecipient");

            addTravelRestrictions = moduleContainerCallback.getWidgetSharedData("addTravelRestriction");
            showAlertRecipient = moduleContainerCallback.getWidgetSharedData("showAlertRecipient");
            fromTravelPlans = moduleContainerCallback.getWidgetSharedData("fromTravelPlans");
            emailNotify = moduleContainerCallback.getWidgetSharedData("notifyViaEmail");
            smsNotify = moduleContainerCallback.getWidgetSharedData("notifyViaSMS");
            highlightedInfoContainer = moduleContainerCallback.getWidgetSharedData("showInfoWidget");
            showCopyToSupp = moduleContainerCallback.getWidgetSharedData("showCopyToSupp");
            /* Populate Card widget*/
            CardVCUtil.populateCardViewFromDao(selectedCard, addTravelPlanView, R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView");

            // The countries list is registered as the "iftCountriesCurrency" selector data set in
            // the cache manager.
            selectedCountries = (List<KeyValuePair>) moduleContainerCallback.getSharedObjData("selectedCountries");
            countriesList = (List<KeyValuePair>) moduleContainerCallback.getSharedObjData("COUNTRIES");
            AppManager.getCacheManager().addSelectorDataSets("iftCountriesCurrency", countriesList);
            /*Hide the mandatory icon from the date/time labels */
            if (selectStartDateTime != null && selectEndDateTime != null) {
                selectStartDateTime.hideMandatoryIconFromLabel();
                selectEndDateTime.hideMandatoryIconFromLabel();
            }

            // An empty flag leaves the info box as it was, and "addFlow" later forces it visible
            // again through clearData.
            if (!AppUtils.isNullOrEmpty(highlightedInfoContainer)) {
                if ("Y".equalsIgnoreCase(highlightedInfoContainer)) {
                    highlightedContainer.setVisibility(View.VISIBLE);
                } else {
                    highlightedContainer.setVisibility(View.GONE);
                }
            }

            /**Show or hide the alert recipient selector*/
            if (alertRecipientSelector != null) {
                // The IS_VISIBLE property and the wrapping container are switched together so the
                // selector and its container appear or disappear as one.
                if (!AppUtils.isNullOrEmpty(showAlertRecipient) && "Y".equalsIgnoreCase(showAlertRecipient)) {
                    alertRecipientSelector.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                    alertRecipientSelector.applyProperties();
                    containerAlertRecipientSelector.setVisibility(View.VISIBLE);
                    alertRecipientSelector.loadSourceText();
                } else {
                    alertRecipientSelector.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
                    alertRecipientSelector.applyProperties();
                    containerAlertRecipientSelector.setVisibility(View.GONE);
                }
            }

            // editFlow gets title 12058 and never offers the copy toggle, because the
            // additional-cards step is removed. addEditFlow lets showCopyToSupp decide. Both
            // refill the form.
            if (!AppUtils.isNullOrEmpty(addTravelRestrictions) && ("editFlow".equalsIgnoreCase(addTravelRestrictions) || "addEditFlow".equalsIgnoreCase(addTravelRestrictions))) {
                if ("editFlow".equalsIgnoreCase(addTravelRestrictions)) {
                    moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "12058"));
                    List<String> vcIds = new ArrayList<>();
                    vcIds.add("TravelPlansAdditionalCards");
                    moduleContainerCallback.removeVCFromModule(vcIds);
                    btnToggle.setVisibility(View.GONE);
                } else {
                    showHideCopyToSuppToggle();
                }
                /**Fill the fields with the existing plan data*/
                prePopulateData();
            } else {
                // Any other flow value gets title 11930 and a reset form, and clearData runs after
                // the info box check above, so a new plan always shows the info box.
                moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "11930"));
                clearData();
                showHideCopyToSuppToggle();
            }
        }
    }

    @Override
    public void setSelectorWidgetListener(String id) {
        super.setSelectorWidgetListener(id);
        // Attaches the current end pair to the start pair so that the picker receives both; with
        // no start selected, the picker opens with null.
        if (selectedStartDateTime != null) {
            selectedStartDateTime.setCustomData(selectedEndDateTime);
        }
        // Both the start id and the end id open the picker with the start pair, which carries the
        // end pair in its custom data.
        if (START_DATE_TIME.equalsIgnoreCase(id)) {
            //To Open Date Time Picker Dialog Fragment
            openDateTimPicker(selectedStartDateTime);
        }
        if (END_DATE_TIME.equalsIgnoreCase(id)) {
            //To Open Date Time Picker Dialog Fragment
            openDateTimPicker(selectedStartDateTime);
        }
    }

}

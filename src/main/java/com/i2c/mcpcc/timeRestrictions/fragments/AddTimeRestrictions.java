/*
 * Adds one time restriction to a card's spending controls. The user enters a title and picks a
 * start and end time, and on save the fragment sends the card's existing restrictions plus the new
 * entry to the server. setMenuVisibility loads the card, selected day, id base, time zone,
 * existing restrictions, taken-slot map and date range from the module container, and the picker
 * callback fills in the chosen times. Saving runs validate, then prepareRequest: it flattens the
 * existing entries into dataMap, checks the new range against taken slots, appends the new entry
 * and calls updateTimeRestrictions. initialize must bind the widgets before
 * setMenuVisibility(true) clears them.
 */
package com.i2c.mcpcc.timeRestrictions.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.spendingcontrols.api.SpendingControlsService;
import com.i2c.mcpcc.timeRestrictions.dialogs.TimeRestrictionsSuccessDialog;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.log.Logger;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.model.TimeRestrictionModel;
import com.i2c.mobile.base.model.TimeRestrictionWidgetFilledSlots;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.DateTimeSelectorFragment;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Uses contentView, activity, vc_id and moduleContainerCallback, which it inherits from
 * MCPBaseFragment rather than declaring.
 */
public class AddTimeRestrictions extends MCPBaseFragment {

    private LinearLayout addTimeRestrictionCardBg;
    private ScrollView scrollView;
    private DefaultInputWidget titleInput;
    private SelectorInputWidget startTime;
    private SelectorInputWidget endTime;
    private ButtonWidget addTimeRestrictionsItemBtnSave;
    private ButtonWidget addTimeRestrictionsItemBtnCancel;

    /**
     * Prefix ending in 0; a one-digit day number is appended to complete it, followed by 'T' and a
     * time, to build each start and end value sent.
     */
    private static final String DATE_CONSTANT = "2016-05-0";
    private static final String PICKER_TYPE = "DateTime";
    private static final String VC_ID = "AddTimeRestrictions";
    /**
     * Widget ids matched in setSelectorWidgetListener; both open the same picker.
     */
    private static final String START_TIME = "16";
    private static final String END_TIME = "17";
    private static final String COLON = ":";

    /**
     * Keys under which the module container hands over the values read in setMenuVisibility.
     */
    private static final String CARD_REFERENCE_NO = "cardRefNO";
    private static final String SELECTED_DAY = "SelectedDay";
    private static final String SELECTED_TIME_ZONE = "timeZone";
    private static final String MAX_ID = "MAX_ID";
    private static final String CARD_DAO = "cardDao";
    private static final String SELECTED_START_DATE = "START_DATE";
    private static final String SELECTED_END_DATE = "END_DATE";

    private String cardRefNo;
    private String selectedTimeZone;
    private String maxId;
    private String day;
    /**
     * Picker results: getValue feeds checkTime and the slot check, and getKey feeds the 24-hour
     * conversion in addNewTimeRestriction.
     */
    private KeyValuePair selectedStartTime;
    private KeyValuePair selectedEndTime;
    private CardDao selectedCard;
    /**
     * Last picker result, passed back to the picker so it reopens with that choice; cleared on
     * each show and after a successful save.
     */
    private KeyValuePair selectedSelectorData;
    /**
     * Date range from the container; validate needs both values non-empty, and the keys are sent
     * as the start and end date.
     */
    private KeyValuePair selectedStartDate;
    private KeyValuePair selectedEndDate;


    /**
     * Existing restrictions of the card; prepareRequest re-sends each one, and the list size is
     * the index given to the new entry.
     */
    private List<TimeRestrictionWidgetFilledSlots> timeRestrictionsList = new ArrayList<>();
    private static final String ALL_TIME_RESTRICTIONS_LIST = "timeRestrictionsList";
    private static final String SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60 = "SelectedDayTimeRestrictionsSlots60";

    /**
     * Slot flags looked up by half-hour index as computed by selectedIndex; true means the slot is
     * taken and blocks the new range.
     */
    private Map<Integer, Boolean> selectedSlotsMap60;
    /**
     * Format of the picker values compared in checkTime: a 12-hour clock with an AM/PM marker.
     */
    public static final String TIME_FORMAT = "hh:mm a";
    /**
     * Form parameters of the update request, rebuilt on every save. ConcurrentHashMap refuses null
     * keys and values, and missing fields are put in as empty strings.
     */
    private final Map<String, String> dataMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the id is already in place while the base class's onCreate
        // runs.
        this.vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited contentView, which initialize searches for the widgets.
        contentView = inflater.inflate(R.layout.add_time_restriction_fragment, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets are bound here, after the view exists; setMenuVisibility later relies on them
        // being bound.
        initialize();
    }

    private void initialize() {
        addTimeRestrictionCardBg = (LinearLayout) contentView.findViewById(R.id.AddTimeRestsbg);
        scrollView = (ScrollView) contentView.findViewById(R.id.scView);

        // Each layout slot is a BaseWidgetView wrapper; getWidgetView returns the inner widget,
        // which is cast to its expected type.
        titleInput = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.titleInput)).getWidgetView();
        startTime = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectStartTime)).getWidgetView();
        endTime = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectEndTime)).getWidgetView();
        addTimeRestrictionsItemBtnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTimeRestrictionsItemBtnSave)).getWidgetView();
        addTimeRestrictionsItemBtnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTimeRestrictionsItemBtnCancel)).getWidgetView();

        // Start and end times are not marked mandatory in their labels, although validate still
        // requires both.
        if (startTime != null && endTime != null) {
            startTime.hideMandatoryIconFromLabel();
            endTime.hideMandatoryIconFromLabel();
        }

        clickListener();
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back navigation returns to the previous screen without saving, the same as Cancel.
        moduleContainerCallback.goPrev();
        return true;
    }

    @Override
    public void setSelectorWidgetListener(String widgetId) {
        super.setSelectorWidgetListener(widgetId);
        // Both ids open one picker that can fill both times; it is seeded with the last selection,
        // or with nothing after a reset.
        if (START_TIME.equalsIgnoreCase(widgetId)) {
            openTimPicker(selectedSelectorData);
        }
        if (END_TIME.equalsIgnoreCase(widgetId)) {
            openTimPicker(selectedSelectorData);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // On each show the form is cleared and every input is reloaded from the module container,
        // so values from an earlier visit do not carry over.
        if (menuVisible) {
            clearData();

            selectedCard = (CardDao) moduleContainerCallback.getSharedObjData(CARD_DAO);
            CardVCUtil.inflateCardView(selectedCard, addTimeRestrictionCardBg, R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView", scrollView);

            cardRefNo = moduleContainerCallback.getData(CARD_REFERENCE_NO);
            day = moduleContainerCallback.getData(SELECTED_DAY);
            maxId = moduleContainerCallback.getData(MAX_ID);
            selectedTimeZone = moduleContainerCallback.getData(SELECTED_TIME_ZONE);
            // Unchecked casts: the container must have stored objects of these types under these
            // keys, or a ClassCastException follows.
            timeRestrictionsList = (List<TimeRestrictionWidgetFilledSlots>) moduleContainerCallback.getSharedObjData(ALL_TIME_RESTRICTIONS_LIST);
            selectedSlotsMap60 = (Map<Integer, Boolean>) moduleContainerCallback.getSharedObjData(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60);
            selectedStartDate = (KeyValuePair) moduleContainerCallback.getSharedObjData(SELECTED_START_DATE);
            selectedEndDate = (KeyValuePair) moduleContainerCallback.getSharedObjData(SELECTED_END_DATE);
            // Selections are reset, so validate fails until the user picks times again.
            selectedSelectorData = null;
            selectedStartTime = null;
            selectedEndTime = null;
        }
    }

    private void clearData() {
        titleInput.clear();
        startTime.clearSelection();
        endTime.clearSelection();
    }

    private void clickListener() {
        startTime.setViewControllerListener(true);
        endTime.setViewControllerListener(true);

        addTimeRestrictionsItemBtnSave.setTouchListener(new IWidgetTouchListener() {

            @Override
            public void onClick(View view) {
                // The request is built only after validate passes; validate shows its own error
                // dialog when it fails.
                if (validate()) {
                    prepareRequest();
                }
            }
        });


        addTimeRestrictionsItemBtnCancel.setTouchListener(new IWidgetTouchListener() {

            @Override
            public void onClick(View view) {
                moduleContainerCallback.goPrev();
            }
        });


    }


    /**
     * Passes only when both dates have non-empty values, both times are picked and the end time is
     * strictly after the start. Otherwise it shows a non-cancelable error dialog, skipped if the
     * activity is missing or finishing, and returns false.
     */
    private boolean validate() {
        if (selectedStartDate != null && !AppUtils.isNullOrEmpty(selectedStartDate.getValue())
                && selectedEndDate != null && !AppUtils.isNullOrEmpty(selectedEndDate.getValue())
                && selectedStartTime != null && selectedEndTime != null
                && checkTime(selectedStartTime.getValue(), selectedEndTime.getValue())) {
            return true;
        } else {
            GenericErrorDialog dialog = new GenericErrorDialog(activity, AppUtils.getMessage(getContext(), "11886"));
            dialog.setCancelable(false);
            // A transparent window background leaves only the dialog's own layout visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
        return false;
    }

    /**
     * Parses both values with TIME_FORMAT; times with no date fall on the same day, so after()
     * compares clock times. Example: 09:00 AM and 10:30 AM give true, equal times give false, and
     * an unparseable value is logged and gives false.
     */
    private boolean checkTime(String startTime, String endTime) {
        boolean status = false;
        DateFormat sdf = new SimpleDateFormat(TIME_FORMAT, LocaleConstants.LOCALE);
        Date startTimeFinal;
        Date endTimeFinal;
        try {
            startTimeFinal = sdf.parse(startTime);
            endTimeFinal = sdf.parse(endTime);
            status = endTimeFinal.after(startTimeFinal);
        } catch (ParseException e) {
            Logger.e("Exception", e.getMessage());
        }
        return status;
    }

    /**
     * Turns a 12-hour 'hh:mm AM/PM' string into 'HH:mm:00'; null or empty input gives an empty
     * string. Example: '02:30 PM' splits into '02' and '30 PM', and the hour becomes 2+12=14,
     * giving '14:30:00'. '12:15 AM' gives '00:15:00', '12:05 PM' stays '12:05:00', and '09:00 AM'
     * keeps its hour as '09:00:00'.
     */
    public String convertTimeTo24Hr(String time) {
        String actualTime = "";
        if (!AppUtils.isNullOrEmpty(time)) {
            String[] splitTime = time.split(COLON);
            String formatTime = splitTime[0];
            // The marker is read from the text after the colon, and only its first two characters
            // are taken as minutes, so the input needs exactly one colon and two-digit minutes.
            boolean isPm = splitTime[1].contains("PM");
            String minuteTime = splitTime[1].substring(0, 2);
            if (isPm) {
                if (!"12".equalsIgnoreCase(formatTime.trim())) {
                    formatTime = Integer.toString((Integer.parseInt(formatTime) + 12));
                }
            } else {
                if ("12".equalsIgnoreCase(formatTime.trim())) {
                    formatTime = "00";
                }
            }
            actualTime = formatTime + COLON + minuteTime + ":00";
        }
        return actualTime;
    }


    /**
     * Opens the date-time picker as a bottom dialog over a blurred background, with selectedData
     * preselected.
     */
    private void openTimPicker(KeyValuePair selectedData) {
        SelectorFragment selectorFragment = new DateTimeSelectorFragment(PICKER_TYPE);
        selectorFragment.setSelectedData(selectedData);
        selectorFragment.setBlurredListener(this);
        selectorFragment.setCallback(new DataSelectorCallback() {
            @Override
            public void onDataSelected(KeyValuePair selectedData) {
                // A pick always sets the start time. The end time is set only when the result
                // carries a KeyValuePair with a non-empty key and value as custom data; otherwise
                // the earlier end time stays.
                if (selectedData != null) {
                    startTime.onDataSelected(selectedData);
                    selectedStartTime = selectedData;
                    if (selectedData.getCustomData() != null) {
                        KeyValuePair endTimeKb = (KeyValuePair) selectedData.getCustomData();
                        if (endTimeKb != null && !AppUtils.isNullOrEmpty(endTimeKb.getKey()) && !AppUtils.isNullOrEmpty(endTimeKb.getValue())) {
                            endTime.onDataSelected(endTimeKb);
                            selectedEndTime = endTimeKb;
                        }
                    }
                    // Stored so the next opening of the picker shows this choice.
                    selectedSelectorData = selectedData;
                }
            }
        });
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), selectorFragment);
    }

    /**
     * Appends the new restriction at the index after the existing entries, so it must run after
     * prepareRequest has written them. Its id is '1' when there are none and maxId+1 otherwise;
     * for example, with 3 existing entries and maxId '7' it goes in at index 3 with id '8'.
     */
    private void addNewTimeRestriction() {
        if (dataMap != null) {
            int index = 0;
            if (timeRestrictionsList != null && !timeRestrictionsList.isEmpty()) {
                index = timeRestrictionsList.size();
            }
            if (index == 0) { //on zero index we send id =1 for new added slot
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].id", "1");
            } else {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].id", String.valueOf(Integer.parseInt(maxId) + 1));
            }

            // The day is sent one higher, with 0 sent as 8; for example, day '3' is sent as '4'.
            // The same number becomes the day digit in start and end.
            if (Integer.parseInt(day) == 0) {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].day", "8");
            } else {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].day", String.valueOf(Integer.parseInt(day) + 1));
            }

            if (!AppUtils.isNullOrEmpty(titleInput.getText())) {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].title", titleInput.getText());
            } else {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].title", "");
            }

            // Start and end use the picker keys converted to 24-hour time, placed after
            // DATE_CONSTANT, the day digit and 'T'. For example, day '3' and key '02:30 PM'
            // produce a value ending in '4T14:30:00'.
            if (!AppUtils.isNullOrEmpty(selectedStartTime.getKey())) {
                String startTimeFinal = "";
                if (selectedStartTime.getKey() != null) {
                    startTimeFinal = DATE_CONSTANT + (Integer.parseInt(day) == 0 ? "8" : Integer.parseInt(day) + 1) + "T" + convertTimeTo24Hr(selectedStartTime.getKey());
                }
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].start", startTimeFinal);
            } else {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].start", "");
            }
            if (!AppUtils.isNullOrEmpty(selectedEndTime.getKey())) {
                String endTimeFinal = "";
                if (selectedEndTime.getKey() != null) {
                    endTimeFinal = DATE_CONSTANT + (Integer.parseInt(day) == 0 ? "8" : Integer.parseInt(day) + 1) + "T" + convertTimeTo24Hr(selectedEndTime.getKey());
                }
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].end", endTimeFinal);
            } else {
                dataMap.put("spendingControlsBean.timeRestrictionsList[" + index + "].end", "");
            }
        }
    }

    /**
     * Rebuilds dataMap from scratch: card reference, date range and time zone first, then every
     * existing restriction under indices 0 to n-1. The new entry is added and the request sent
     * only if its range touches no taken slot; otherwise an error dialog is shown and nothing is
     * sent.
     */
    private void prepareRequest() {

        if (dataMap != null) {

            // Clearing drops the keys of an earlier attempt, such as an entry at a higher index
            // that would otherwise be sent again.
            if (!dataMap.isEmpty()) {
                dataMap.clear();
            }

            dataMap.put("cardReferenceNo", cardRefNo);
            // Dates are sent by key, while validate checks their values.
            dataMap.put("spendingControlsBean.startDate", selectedStartDate.getKey());
            dataMap.put("spendingControlsBean.endDate", selectedEndDate.getKey());
            dataMap.put("spendingControlsBean.timeZone", selectedTimeZone);

            if (timeRestrictionsList != null && !timeRestrictionsList.isEmpty()) {

                for (int mainIndex = 0; mainIndex < timeRestrictionsList.size(); mainIndex++) {
                    TimeRestrictionWidgetFilledSlots filledSlots = timeRestrictionsList.get(mainIndex);
                    TimeRestrictionModel timeRestrictionModel = filledSlots.getTimeRestrictionModel();

                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getId())) {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].id", timeRestrictionModel.getId());
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].id", "");
                    }

                    if (!AppUtils.isNullOrEmpty(String.valueOf(timeRestrictionModel.getWeekDay()))) {
                        // weekDay 1 is sent as 8 and other days as stored, both in the day field
                        // and in the day digit of start and end.
                        if (timeRestrictionModel.getWeekDay() == 1) { //week day 1 is sent as day 8
                            dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].day", "8");
                        } else {
                            dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].day", String.valueOf(timeRestrictionModel.getWeekDay()));
                        }
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].day", "");
                    }

                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getTitle())) {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].title", timeRestrictionModel.getTitle());
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].title", "");
                    }
                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getStartTime())) {
                        String startTimeFinal = "";
                        if (timeRestrictionModel.getStartTime() != null) {
                            // Stored times are appended as they are, without the 24-hour
                            // conversion that the new entry gets.
                            startTimeFinal = DATE_CONSTANT + (timeRestrictionModel.getWeekDay() == 1 ? "8" : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getStartTime();
                        }
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].start", startTimeFinal);
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].start", "");
                    }
                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getEndTime())) {
                        String endTimeFinal = "";
                        if (timeRestrictionModel.getEndTime() != null) {
                            endTimeFinal = DATE_CONSTANT + (timeRestrictionModel.getWeekDay() == 1 ? "8" : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getEndTime();
                        }
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].end", endTimeFinal);
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + mainIndex + "].end", "");
                    }

                }
            }

            // The slot check uses the picker values, while the new entry is built from the picker
            // keys.
            if (checkValidTimeSlot()) {

                addNewTimeRestriction();

                if (dataMap != null && !dataMap.isEmpty()) {
                    updateTimeRestrictions(dataMap);
                }
            } else {
                GenericErrorDialog dialog = new GenericErrorDialog(activity, AppUtils.getMessage(getContext(), "11888"));
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Maps a start and end time to half-hour slot indices, the hour times two plus one when the
     * minutes exceed 29, joined as 'start-end'. Example: '02:30 PM' is 14:30, index 29, and '04:10
     * PM' is 16:10, index 32, giving '29-32'. Returns an empty string if either time is missing.
     */
    private String selectedIndex(String startTime, String endTime) {

        String selectedIndex = "";
        if (!AppUtils.isNullOrEmpty(startTime) && !AppUtils.isNullOrEmpty(endTime)) {

            String startTimeFinal = convertTimeTo24Hr(startTime);
            String endTimeFinal = convertTimeTo24Hr(endTime);

            String[] startTimeArray = startTimeFinal.split(COLON);
            String[] endTimeArray = endTimeFinal.split(COLON);

            int startIndex;
            int endIndex;

            if (Integer.parseInt(startTimeArray[1]) > 29) {
                startIndex = (Integer.parseInt(startTimeArray[0]) * 2) + 1;
            } else {
                startIndex = Integer.parseInt(startTimeArray[0]) * 2;
            }

            if (Integer.parseInt(endTimeArray[1]) > 29) {
                endIndex = (Integer.parseInt(endTimeArray[0]) * 2) + 1;
            } else {
                endIndex = Integer.parseInt(endTimeArray[0]) * 2;
            }

            selectedIndex += String.valueOf(startIndex);
            selectedIndex += '-' + String.valueOf(endIndex);
        }
        return selectedIndex;
    }

    /**
     * Walks every slot index from start to end inclusive and fails on the first one marked true.
     * Each index in the range needs an entry in selectedSlotsMap60, since the looked-up Boolean is
     * unboxed. For example, '29-32' checks 29, 30, 31 and 32.
     */
    private boolean checkValidTimeSlot() {
        boolean isValid = true;
        String currentIndex = selectedIndex(selectedStartTime.getValue(), selectedEndTime.getValue());
        String[] currentHour = currentIndex.split("-");

        int currentStartHourIndex = Integer.parseInt(currentHour[0]);
        int currentEndHourIndex = Integer.parseInt(currentHour[1]);

        for (int index = currentStartHourIndex; index <= currentEndHourIndex; index++) {
            if (selectedSlotsMap60.get(index)) {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Sends the parameters through SpendingControlsService while a progress dialog is shown; both
     * outcomes hide it again.
     */
    private void updateTimeRestrictions(Map<String, String> timeRestrictionParamMap) {
        Call<ServerResponse<String>> listApiCall = ServiceLocator
                .getServiceManager()
                .getService(SpendingControlsService.class)
                .updateSpendingControls(timeRestrictionParamMap);

        showProgressDialog();
        listApiCall.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {

            @Override
            protected void onSuccess(ServerResponse<String> serverResponse) {
                AddTimeRestrictions.this.hideProgressDialog();
                String message = AppUtils.getMessage(AddTimeRestrictions.this.getContext(), "11842");
                TimeRestrictionsSuccessDialog dialog = new TimeRestrictionsSuccessDialog(AddTimeRestrictions.this.getContext(), AddTimeRestrictions.this, AddTimeRestrictions.this, message);
                showDialogWithBlurredBackground(dialog);
                selectedSelectorData = null;
            }

            @Override
            protected void onError(ResponseCodes responseCodes) {
                // Base error handling runs first, then the progress dialog is hidden; the form
                // keeps its values for another attempt.
                super.onError(responseCodes);
                AddTimeRestrictions.this.hideProgressDialog();
            }
        });
    }
}

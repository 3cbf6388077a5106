/*
 * Shows and edits a card's weekly time restrictions: it loads the time-zone list, then the
 * selected card's restrictions, and switches one screen between an empty view (TRN), a weekly
 * timeline (TRTL) and a date-range form (AUTR). Server restrictions are spread into per-day lists,
 * per-day maps of 48 half-hour slots and one flat list, and these are handed to the add and edit
 * screens through moduleContainerCallback. Saving a changed date range posts the flat list back
 * with the new dates and then reloads, so each successful update ends in fetchTimeRestrictions
 * rebuilding the timeline. The static viewType and the sendRequest flag decide which view the menu
 * actions and network callbacks return to.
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

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.spendingcontrols.api.SpendingControlsService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.timeRestrictions.model.TimeRestrictionRespObj;
import com.i2c.mcpcc.timeRestrictions.model.TimeRestrictionResponse;
import com.i2c.mcpcc.timeRestrictions.model.TimeZone;
import com.i2c.mcpcc.timeRestrictions.response.TimeRestrictionsConfig;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.TimeRestrictionSlotCallBack;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.model.TimeRestrictionModel;
import com.i2c.mobile.base.model.TimeRestrictionWidgetFilledSlots;
import com.i2c.mobile.base.model.TimeRestrictionWidgetSlots;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.DateTimeSelectorFragment;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.TimeRestrictionViews;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerSelectorWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Implements TimeRestrictionSlotCallBack so that the timeline widget built by TimeRestrictionViews
 * reports taps on a filled slot to onFilledSlotClicked.
 */
public class TimeRestrictions extends MCPBaseFragment implements TimeRestrictionSlotCallBack {
    private static final String COLON = ":";
    /**
     * DAY_FORMAT and MONTH_YEAR_FORMAT fill the day and month-year placeholders of the date-range
     * label in setDateRangeMessage.
     */
    private static final String DAY_FORMAT = "dd";
    private static final String MONTH_YEAR_FORMAT = "MMM yy";
    private static final String PICKER_TYPE = "SelectDate";
    private static final String RIGHT_MENU_BTN = "ic_add_btn";
    /**
     * Display format of the dates held in the values of the selected date pairs; checkDates and
     * fillDateRangeMap parse with it, so a value in any other format fails to parse.
     */
    private static final String DATE_INPUT_FORMAT = "MMM dd,yyyy";
    /**
     * Format of the restriction start and end dates in the server response, and the format that
     * setDateRangeMessage writes into the keys of the date pairs.
     */
    private static final String SERVER_DATE_INPUT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Selector ids compared in setSelectorWidgetListener; both open the same range picker.
     */
    private static final String START_DATE = "21";
    private static final String END_DATE = "22";
    /**
     * Widget id for the timeline, and the screen that onFilledSlotClicked reaches through jumpTo.
     */
    private static final String TIMELINE_VC_ID = "TimeRestrictionsTimeline";
    private static final String EDIT_TIMELINE_ITEM_VC_ID = "EditTimeRestrictions";
    /**
     * Keys under which data is handed on with moduleContainerCallback addData and
     * addSharedDataObj.
     */
    private static final String CARD_REFERENCE_NO = "cardRefNO";
    private static final String CARD_DAO = "cardDao";
    private static final String SELECTED_DAY = "SelectedDay";
    private static final String SELECTED_DAY_TIME_RESTRICTIONS_SLOTS = "SelectedDayTimeRestrictionsSlots";
    private static final String SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60 = "SelectedDayTimeRestrictionsSlots60";
    private static final String ALL_TIME_RESTRICTIONS_LIST = "timeRestrictionsList";
    private static final String TIME_RESTRICTION_ITEM = "TimeRestrictionItem";
    private static final String MAX_ID = "MAX_ID";
    private static final String SELECTED_END_DATE = "END_DATE";
    private static final String SELECTED_START_DATE = "START_DATE";
    private static final String TIME_RESTRICTION_RESPONSE = "timeRestrictionResponseObj";
    private static final String SELECTED_TIME_ZONE = "timeZone";

    /**
     * View codes for the form, the timeline and the empty view, switched in showHideView.
     */
    private static final String ADD_UPDATE_TIME_RESTRICTIONS = "AUTR";
    private static final String TIME_RESTRICTIONS_TIMELINE = "TRTL";
    private static final String TIME_RESTRICTIONS_NULL = "TRN";
    private static final String LEFT_MENU_BTN = "ic_calendar_btn";
    private static final String VC_ID = "TimeRestrictions";
    private static final String CURRENT_ITEM_ACTUAL_SLOTS = "ACTUAL_SLOTS";
    /**
     * Highest numeric restriction id seen in the last parse. It is static, so all instances of
     * this fragment share it; setUpDaysTimeLineData resets it before each rebuild.
     */
    private static int maxId = 0;
    /**
     * Current view code, also static; onRefreshUI reads it to restore the menu buttons of
     * whichever view was shown last.
     */
    private static String viewType = "TRN";
    /**
     * Date prefix that prepareRequest completes with a weekday digit, so start and end times are
     * sent as full date-time strings.
     */
    private static final String DATE_CONSTANT = "2016-05-0";

    /**
     * Seven week-view entries: the key is the day index as text, the value is the day label, and
     * the custom data is that day's restriction count as text.
     */
    private final List<KeyValuePair> weekDaysDataList = new ArrayList<>();
    /**
     * Maps day index 0 to 6 to that day's restrictions, each with its half-hour slot indices set.
     */
    private final Map<Integer, List<TimeRestrictionWidgetFilledSlots>> filledSlotsMap = new ConcurrentHashMap<>();
    /**
     * All restrictions of the week in day order; prepareRequest sends this list and the add and
     * edit screens receive it.
     */
    private final List<TimeRestrictionWidgetFilledSlots> timeRestrictionsList = new ArrayList<>();
    /**
     * Maps day index to 48 half-hour flags (slot 0 covers 00:00 to 00:29); a flag is true where an
     * existing restriction covers that slot.
     */
    private final Map<Integer, Map<Integer, Boolean>> slotsMap = new ConcurrentHashMap<>();

    /**
     * Keys 1 to 7 stand for Sunday to Saturday and are true when that weekday falls inside the
     * selected date range; the Add menu reads key selectedIndex + 1.
     */
    private final Map<Integer, Boolean> dateRangeMap = new ConcurrentHashMap<>();

    private LinearLayout lytTimeRestrictionsTimeline, lytAddTimeRestrictions, lytEmptyTimeRestrictions;
    private LabelWidget timeRestrictionsDates;
    /**
     * Once setDateRangeMessage has run, the key of each pair holds the server format and the value
     * holds the display format.
     */
    private KeyValuePair selectedStartDate, selectedEndDate;
    /**
     * Pair preloaded into the range picker; its custom data carries the end-date pair.
     */
    private KeyValuePair selectedSelectorData;
    /**
     * Time-zone id, taken from the server response or, on save, from the form's selector.
     */
    private String selectedTimeZone;
    private SelectorInputWidget addTimeRestrictionsTimeZoneSelector, startDate, endDate;
    private ContainerSelectorWidget timeRestrictionsWeekView;
    private CardDao selectedCard;

    private ButtonWidget emptyTimeRestrictionsBtn, addTimeRestrictionsBtnSave, addTimeRestrictionsBtnCancel;
    private LinearLayout timeRestrictionCardBg;

    private TimeRestrictionRespObj timeRestrictionRespObj;

    /**
     * Form fields for the update call; each prepareRequest clears and refills them.
     */
    private final Map<String, String> dataMap = new ConcurrentHashMap<>();

    // set to true when the date range of existing restrictions is being edited
    private boolean sendRequest = false;

    private ScrollView scrollView;

    /**
     * Compares two DATE_INPUT_FORMAT strings. It returns 1 when the first is earlier, -1 when it
     * is later and 0 when both are the same day; a start one day before the end gives 1.
     */
    private int checkDates(String strDate1, String strDate2) {
        int result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_INPUT_FORMAT, LocaleConstants.LOCALE);
        Date date1 = new Date(), date2 = new Date();
        try {
            date1 = sdf.parse(strDate1);
            date2 = sdf.parse(strDate2);
        } catch (ParseException ex) {
            ex.getLocalizedMessage();
        }
        if (date1 != null && date2 != null) {
            // The save button accepts any result of 0 or more, so a start on the same day as the
            // end is valid.
            if (date1.after(date2)) {
                result = -1;
            } else if (date1.before(date2)) {
                result = 1;
            } else if (date1.equals(date2)) {
            }
        }
        return result;
    }


    /**
     * Marks in dateRangeMap the weekdays that occur between the two display dates, both ends
     * included. Every key is reset to false first, so a failed parse leaves all seven days
     * disallowed.
     */
    private void fillDateRangeMap(String startDateString, String endDateString) {
        initDateRangeMap();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_INPUT_FORMAT, LocaleConstants.LOCALE);

        try {
            Date startDate = sdf.parse(startDateString);
            Date endDate = sdf.parse(endDateString);
            if (endDate != null && startDate != null) {
                // The absolute difference is used, so swapped dates still count. A span of 7 or
                // more whole days covers every weekday and skips the walk. TimeUnit.DAYS.convert
                // truncates, so 6 days and 23 hours counts as 6 and goes to the walk.
                long diff = Math.abs(endDate.getTime() - startDate.getTime());
                float dayCount = (float) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if (dayCount >= 7) {
                    for (int i = 1; i <= 7; i++) {
                        dateRangeMap.put(i, true);
                    }
                } else {

                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startDate);

                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(endDate);

                    // Walks one calendar day at a time from start to end, both included. Example:
                    // a start on a Friday and an end on the following Monday sets keys 6, 7, 1 and
                    // 2 and leaves the other keys false.
                    while (startCal.before(endCal) || startCal.equals(endCal)) {
                        Date startDateTime = startCal.getTime();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDateTime);
                        // Locale.US keeps the day names in English, so they match the literals
                        // below whatever the device language is.
                        String weekDayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
                        if (!AppUtils.isNullOrEmpty(weekDayName)) {
                            weekDayName = weekDayName.toUpperCase(LocaleConstants.LOCALE);
                            if ("SUNDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(1, true);
                            } else if ("MONDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(2, true);
                            } else if ("TUESDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(3, true);
                            } else if ("WEDNESDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(4, true);
                            } else if ("THURSDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(5, true);
                            } else if ("FRIDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(6, true);
                            } else if ("SATURDAY".equalsIgnoreCase(weekDayName)) {
                                dateRangeMap.put(7, true);
                            }
                        }
                        startCal.add(Calendar.DATE, 1);
                    }
                }
            }
        } catch (ParseException ex) {
            ex.getLocalizedMessage();
        }
    }


    /**
     * Binds the layouts and unwraps each BaseWidgetView to the widget inside it. contentView must
     * already be inflated. Listeners are attached last, once every widget they use is bound.
     */
    private void initialize() {
        scrollView = contentView.findViewById(R.id.scView);
        timeRestrictionCardBg = contentView.findViewById(R.id.TimeRestsbg);
        lytEmptyTimeRestrictions = contentView.findViewById(R.id.lytEmptyTimeRestrictions);
        emptyTimeRestrictionsBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.emptyTimeRestrictionsBtn)).getWidgetView();
        lytAddTimeRestrictions = contentView.findViewById(R.id.lytAddTimeRestrictions);
        addTimeRestrictionsTimeZoneSelector = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTimeRestrictionsTimeZoneSelector)).getWidgetView();
        startDate = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectStartDate)).getWidgetView();
        endDate = (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectEndDate)).getWidgetView();
        addTimeRestrictionsBtnSave = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTimeRestrictionsBtnSave)).getWidgetView();
        addTimeRestrictionsBtnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.addTimeRestrictionsBtnCancel)).getWidgetView();
        lytTimeRestrictionsTimeline = contentView.findViewById(R.id.lytTimeRestrictionsTimeline);
        timeRestrictionsDates = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.timeRestrictionsDates)).getWidgetView();
        timeRestrictionsWeekView = (ContainerSelectorWidget) ((BaseWidgetView) contentView.findViewById(R.id.timeRestrictionsWeekView)).getWidgetView();

        clickListener();
    }

    private void clickListener() {
        timeRestrictionCardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card area opens the card picker with all cards listed.
                openCardPicker(selectedCard, null, "showAllCards", "");
            }
        });

        emptyTimeRestrictionsBtn.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View v) {
                // From the empty view: enables the listeners of the date selectors, shows the form
                // and clears any earlier time-zone and date choices. sendRequest is left as it is,
                // so saving from here builds a local timeline.
                startDate.setViewControllerListener(true);
                endDate.setViewControllerListener(true);
                showHideView(ADD_UPDATE_TIME_RESTRICTIONS);
                clearData(ADD_UPDATE_TIME_RESTRICTIONS);
            }
        });

        addTimeRestrictionsBtnSave.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View v) {
                // The time zone is read only when the selector holds a non-empty key; otherwise
                // the earlier selectedTimeZone is kept.
                if (addTimeRestrictionsTimeZoneSelector != null && addTimeRestrictionsTimeZoneSelector.selectedData != null && !AppUtils.isNullOrEmpty(addTimeRestrictionsTimeZoneSelector.selectedData.getKey())) {
                    selectedTimeZone = addTimeRestrictionsTimeZoneSelector.selectedData.getKey();
                }

                // Both dates must be present and the start must not be after the end (checkDates
                // gives 0 or 1). When an existing range is being edited, the new dates are posted.
                // Otherwise an empty timeline is built locally for the chosen range, with no
                // server call.
                if (selectedStartDate != null && !AppUtils.isNullOrEmpty(selectedStartDate.getValue()) && selectedEndDate != null && !AppUtils.isNullOrEmpty(selectedEndDate.getValue()) && checkDates(selectedStartDate.getValue(), selectedEndDate.getValue()) >= 0) {
                    if (sendRequest) {
                        if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
                            prepareRequest(selectedCard.getCardReferenceNo());
                        }
                    } else {
                        setTimeLineScreenUI(selectedStartDate.getValue(), selectedEndDate.getValue(), DATE_INPUT_FORMAT, null);
                    }
                } else if (selectedStartDate != null && !AppUtils.isNullOrEmpty(selectedStartDate.getValue()) && selectedEndDate != null && !AppUtils.isNullOrEmpty(selectedEndDate.getValue())) {
                    if (checkDates(selectedStartDate.getValue(), selectedEndDate.getValue()) < 0) {
                        GenericErrorDialog errorDialog = new GenericErrorDialog(activity, AppUtils.getMessage(getContext(), "10661"));
                        errorDialog.setCancelable(false);
                        if (errorDialog.getWindow() != null) {
                            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        if (activity != null && !activity.isFinishing()) {
                            errorDialog.show();
                        }
                    }
                }
            }
        });


        addTimeRestrictionsBtnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the timeline is rebuilt from the cached server response and the
                // current dates; otherwise the empty view returns. In both cases the form's
                // selections are cleared afterwards.
                if (sendRequest) {
                    setTimeLineScreenUI(selectedStartDate.getValue(), selectedEndDate.getValue(), DATE_INPUT_FORMAT, timeRestrictionRespObj);
                } else {
                    setUI(TIME_RESTRICTIONS_NULL);
                }
                clearData(ADD_UPDATE_TIME_RESTRICTIONS);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Keeps the inflated layout in contentView, which initialize and the timeline rendering
        // search with findViewById.
        return this.contentView = inflater.inflate(R.layout.fragment_time_restriction, container, false);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // Depending on the stored viewType, this either re-applies the timeline's menu buttons or
        // hides the mandatory markers on the form's date labels.
        if (TIME_RESTRICTIONS_TIMELINE.equalsIgnoreCase(viewType)) {
            moduleContainerCallback.setMenuBtnVisibility("Calendar", true);
            moduleContainerCallback.setMenuBtnVisibility("Add", true);
            moduleContainerCallback.setMenuBtnImage(RIGHT_MENU_BTN, "Add");
            moduleContainerCallback.setMenuBtnImage(LEFT_MENU_BTN, "Calendar");
        } else if (ADD_UPDATE_TIME_RESTRICTIONS.equalsIgnoreCase(viewType)) {
            if (startDate != null && endDate != null) {
                startDate.hideMandatoryIconFromLabel();
                endDate.hideMandatoryIconFromLabel();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initialize runs first because the card view and later callbacks use the bound widgets.
        // The session's current card, if there is one, is drawn into the card area, and then the
        // time-zone config is requested.
        initialize();
        if (SessionCache.getInstance() != null && SessionCache.getInstance().getCurrentCard() != null) {
            this.selectedCard = SessionCache.getInstance().getCurrentCard();
            CardVCUtil.populateCardViewWithScroll(selectedCard, timeRestrictionCardBg, R.layout.vc_widget_card_picker, this, "CardPickerView", scrollView);
        }
        fetchTimeRestrictionsConfig();
    }


    @Override
    public void onContainerSelected(KeyValuePair data) {
        super.onContainerSelected(data);
        // Called when a weekday is tapped in the week view. Each week entry carries its count as a
        // non-empty string, so the key is parsed as the day index and that day's list from
        // filledSlotsMap is drawn into the timeline.
        if (data != null && !AppUtils.isNullOrEmpty((String) data.getCustomData())) {
            int selectedIndex = Integer.parseInt(data.getKey());
            List<TimeRestrictionWidgetFilledSlots> filledSlotsList = filledSlotsMap.get(selectedIndex);
            TimeRestrictionViews.addTimeRestrictionWidget((LinearLayout) contentView.findViewById(R.id.lytTimeline), TimeRestrictions.this, filledSlotsList, TIMELINE_VC_ID, this);
        }
    }

    @Override
    public void onCardSelected(CardDao selectedCard) {
        super.onCardSelected(selectedCard);
        if (selectedCard != null) {
            this.selectedCard = selectedCard;
            CardVCUtil.populateCardViewWithScroll(selectedCard, timeRestrictionCardBg, R.layout.vc_widget_card_picker, this, "CardPickerView", scrollView);
            // Switching card hides all three views before the fetch, so nothing from the previous
            // card stays on screen while the request runs. The fetch only starts when the card has
            // a reference number.
            resetView();
            if (!AppUtils.isNullOrEmpty(this.selectedCard.getCardReferenceNo())) {
                fetchTimeRestrictions(this.selectedCard.getCardReferenceNo());
            }
        }
    }

    private void resetView() {
        lytEmptyTimeRestrictions.setVisibility(View.GONE);
        lytTimeRestrictionsTimeline.setVisibility(View.GONE);
        lytAddTimeRestrictions.setVisibility(View.GONE);
    }

    @Override
    public void onCardLoad(CardDao selectedCard) {
        super.onCardLoad(selectedCard);
        if (selectedCard != null) {
            // A loaded card is handled exactly like a picked one.
            this.onCardSelected(selectedCard);
        }
    }

    @Override
    public void setSelectorWidgetListener(String selectorId) {
        super.setSelectorWidgetListener(selectorId);

        // Both date selector ids open the same picker, preloaded with selectedSelectorData,
        // because one pick returns the start and the end together.
        if (START_DATE.equalsIgnoreCase(selectorId)) {
            openDatePicker(selectedSelectorData);
        }
        if (END_DATE.equalsIgnoreCase(selectorId)) {
            openDatePicker(selectedSelectorData);
        }
    }

    /**
     * Opens the date-time selector as a bottom sheet over a blurred background. The picked pair is
     * the start date; its custom data, when present, is a KeyValuePair for the end date.
     */
    private void openDatePicker(KeyValuePair selectedData) {
        SelectorFragment addCategorySelector;
        addCategorySelector = new DateTimeSelectorFragment(PICKER_TYPE);

        addCategorySelector.setSelectedData(selectedData);

        addCategorySelector.setBlurredListener(this);
        addCategorySelector.setCallback(new DataSelectorCallback() {
            @Override
            public void onDataSelected(KeyValuePair data) {

                if (data != null) {
                    // The start selector and selectedStartDate always take the picked pair. The
                    // end is only updated when the end pair has both a key and a value.
                    startDate.onDataSelected(data);
                    selectedStartDate = data;

                    if (data.getCustomData() != null) {

                        KeyValuePair endDateData = (KeyValuePair) data.getCustomData();
                        if (endDateData != null && !AppUtils.isNullOrEmpty(endDateData.getKey()) && !AppUtils.isNullOrEmpty(endDateData.getValue())) {

                            endDate.onDataSelected(endDateData);
                            selectedEndDate = endDateData;
                        }
                    }

                    if (selectedSelectorData == null) {
                        selectedSelectorData = new KeyValuePair();
                    }
                    // The picked pair becomes the picker's next preselection, so reopening the
                    // picker shows the last range chosen.
                    selectedSelectorData = data;
                }

            }
        });
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), addCategorySelector);
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time the fragment becomes visible with a card that has a reference number, the
        // restrictions are fetched again and the timeline is rebuilt from the server's current
        // data.
        if (menuVisible) {

            if (selectedCard != null && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
                fetchTimeRestrictions(selectedCard.getCardReferenceNo());
            }

            if (startDate != null && endDate != null) {
                startDate.hideMandatoryIconFromLabel();
                endDate.hideMandatoryIconFromLabel();
            }
        }
    }

    /**
     * Maps each time zone to a pair of id and description. A null or empty list gives an empty
     * list, never null.
     */
    private List<KeyValuePair> timeZoneKeyValuePair(List<TimeZone> list) {
        List<KeyValuePair> timeZonePair = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (TimeZone timeZone : list) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(timeZone.getId());
                keyValuePair.setValue(timeZone.getDesc());
                timeZonePair.add(keyValuePair);
            }
        }
        return timeZonePair;
    }

    private void setUI(String view) {
        showHideView(view);
    }

    /**
     * Switches the screen between the three view codes and stores the choice in viewType.
     * hideProgressDialog runs at the end for any input, even an empty or unknown code; this is how
     * the success path of the restrictions fetch closes its progress dialog.
     */
    private void showHideView(String view) {
        if (!AppUtils.isNullOrEmpty(view)) {
            if (TIME_RESTRICTIONS_NULL.equalsIgnoreCase(view)) {
                moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "11837"));
                viewType = TIME_RESTRICTIONS_NULL;
                lytEmptyTimeRestrictions.setVisibility(View.VISIBLE);
                lytTimeRestrictionsTimeline.setVisibility(View.GONE);
                lytAddTimeRestrictions.setVisibility(View.GONE);

                moduleContainerCallback.setMenuBtnVisibility("Calendar", false);
                moduleContainerCallback.setMenuBtnVisibility("Add", false);
            } else if (TIME_RESTRICTIONS_TIMELINE.equalsIgnoreCase(view)) {
                moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "11837"));
                viewType = TIME_RESTRICTIONS_TIMELINE;
                lytEmptyTimeRestrictions.setVisibility(View.GONE);
                lytTimeRestrictionsTimeline.setVisibility(View.VISIBLE);
                lytAddTimeRestrictions.setVisibility(View.GONE);

                moduleContainerCallback.setMenuBtnVisibility("Calendar", true);
                moduleContainerCallback.setMenuBtnVisibility("Add", true);
                moduleContainerCallback.setMenuBtnImage(RIGHT_MENU_BTN, "Add");
                moduleContainerCallback.setMenuBtnImage(LEFT_MENU_BTN, "Calendar");


                // The Calendar button opens the range form. sendRequest becomes true only when the
                // cached response has restrictions, so saving then posts them with the new dates;
                // with no restrictions, saving builds a local timeline instead.
                moduleContainerCallback.setMenuBtnListener("Calendar", v -> {
                    startDate.setViewControllerListener(true);
                    endDate.setViewControllerListener(true);
                    if (timeRestrictionRespObj != null && timeRestrictionRespObj.getTimeRestrictionsList() != null && timeRestrictionRespObj.getTimeRestrictionsList().size() > 0) {
                        sendRequest = true;
                    }

                    showHideView(ADD_UPDATE_TIME_RESTRICTIONS);
                    moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "11837"));

                });


                // The Add button goes to the next screen for the selected weekday only if
                // dateRangeMap allows that day; week index i maps to key i + 1. Everything that
                // screen is given, including maxId, the day's slot map and the whole restriction
                // list, is passed through moduleContainerCallback before goNext.
                moduleContainerCallback.setMenuBtnListener("Add", v -> {
                    int selectedIndex = timeRestrictionsWeekView.getSelectedIndex();

                    if (dateRangeMap.get(selectedIndex + 1)) {
                        if (selectedIndex != -1) {
                            moduleContainerCallback.addSharedDataObj(CARD_DAO, selectedCard);
                            moduleContainerCallback.addData(CARD_REFERENCE_NO, selectedCard.getCardReferenceNo());
                            moduleContainerCallback.addData(SELECTED_DAY, String.valueOf(selectedIndex));
                            moduleContainerCallback.addData(MAX_ID, String.valueOf(maxId));
                            moduleContainerCallback.addData(SELECTED_TIME_ZONE, selectedTimeZone);

                            // filledSlotsMap and slotsMap are keyed by the 0-based week index,
                            // unlike dateRangeMap.
                            moduleContainerCallback.addSharedDataObj(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS, filledSlotsMap.get(selectedIndex));
                            moduleContainerCallback.addSharedDataObj(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60, slotsMap.get(selectedIndex));
                            moduleContainerCallback.addSharedDataObj(ALL_TIME_RESTRICTIONS_LIST, timeRestrictionsList);
                            moduleContainerCallback.addSharedDataObj(TIME_RESTRICTION_RESPONSE, timeRestrictionRespObj);
                            moduleContainerCallback.addSharedDataObj(SELECTED_START_DATE, selectedStartDate);
                            moduleContainerCallback.addSharedDataObj(SELECTED_END_DATE, selectedEndDate);
                            moduleContainerCallback.goNext();
                        }
                    } else {
                        GenericErrorDialog errorDialog = new GenericErrorDialog(activity, "You are not allowed to add restriction against the selected day");
                        errorDialog.setCancelable(false);
                        if (errorDialog.getWindow() != null) {
                            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        if (activity != null && !activity.isFinishing()) {
                            errorDialog.show();
                        }
                    }
                });

            } else if (ADD_UPDATE_TIME_RESTRICTIONS.equalsIgnoreCase(view)) {
                viewType = ADD_UPDATE_TIME_RESTRICTIONS;
                lytEmptyTimeRestrictions.setVisibility(View.GONE);
                lytTimeRestrictionsTimeline.setVisibility(View.GONE);
                lytAddTimeRestrictions.setVisibility(View.VISIBLE);
                moduleContainerCallback.setMenuBtnVisibility("Calendar", false);
                moduleContainerCallback.setMenuBtnVisibility("Add", false);

                // In edit mode the form is prefilled with the current time zone, looked up in the
                // cached selector set, and with the current dates; otherwise only the title
                // changes.
                if (sendRequest) {
                    if (!AppUtils.isNullOrEmpty(selectedTimeZone) && getSelectedTimeZonePair(selectedTimeZone) != null) {
                        addTimeRestrictionsTimeZoneSelector.setSelectedData(getSelectedTimeZonePair(selectedTimeZone));
                        addTimeRestrictionsTimeZoneSelector.loadSourceText();
                    }
                    setDateSelectorData();
                } else {
                    moduleContainerCallback.updateCurrentVCTitle(AppUtils.getMessage(getContext(), "11839"));
                }

                if (startDate != null && endDate != null) {
                    startDate.hideMandatoryIconFromLabel();
                    endDate.hideMandatoryIconFromLabel();
                }
            }
        }

        hideProgressDialog();
    }


    /**
     * Searches the cached time-zone set loaded by fetchTimeRestrictionsConfig and compares ids
     * without regard to case. Returns null when no entry matches.
     */
    private KeyValuePair getSelectedTimeZonePair(String timeZoneId) {

        for (KeyValuePair pair : AppManager.getCacheManager().getSelectorDataSet("timezones")) {
            if (pair.getKey().equalsIgnoreCase(timeZoneId)) {
                return pair;
            }
        }
        return null;
    }

    private void clearData(String timeOptions) {
        // Clears the three form selectors; any code other than AUTR does nothing.
        if (ADD_UPDATE_TIME_RESTRICTIONS.equalsIgnoreCase(timeOptions)) {
            addTimeRestrictionsTimeZoneSelector.clearSelection();
            startDate.clearSelection();
            endDate.clearSelection();
        }
    }

    /**
     * Fills the label placeholders and normalises the selected dates. After this, each
     * KeyValuePair key holds SERVER_DATE_INPUT_FORMAT and each value holds DATE_INPUT_FORMAT.
     * checkDates and fillDateRangeMap read the value, and prepareRequest sends the key.
     */
    private void setDateRangeMessage(String startDate, String endDate, String inputDateFormat) {
        // The label text is set first, and replacePlaceHolder runs only after all four placeholder
        // values have been stored.
        if (!AppUtils.isNullOrEmpty(startDate) && !AppUtils.isNullOrEmpty(endDate)) {
            String message = AppUtils.getMessage(getContext(), "11848");
            timeRestrictionsDates.setLabelText(message);
            // Each date is reformatted twice: to its day of month for the day placeholders, and to
            // a short month with a two-digit year for the month placeholders.
            baseModuleCallBack.addWidgetSharedData("$FromDay$", Methods.reformatDate(startDate, inputDateFormat, DAY_FORMAT));
            baseModuleCallBack.addWidgetSharedData("$FromMonth$", Methods.reformatDate(startDate, inputDateFormat, MONTH_YEAR_FORMAT));
            baseModuleCallBack.addWidgetSharedData("$ToDay$", Methods.reformatDate(endDate, inputDateFormat, DAY_FORMAT));
            baseModuleCallBack.addWidgetSharedData("$ToMonth$", Methods.reformatDate(endDate, inputDateFormat, MONTH_YEAR_FORMAT));
            timeRestrictionsDates.replacePlaceHolder(true);

            // The same dates are also converted to both stored formats, so callers may pass server
            // or display strings, as long as inputDateFormat names the format they use.
            String servStartDate = Methods.reformatDate(startDate, inputDateFormat, SERVER_DATE_INPUT_FORMAT);
            String displayStartDate = Methods.reformatDate(startDate, inputDateFormat, DATE_INPUT_FORMAT);
            String servEndDate = Methods.reformatDate(endDate, inputDateFormat, SERVER_DATE_INPUT_FORMAT);
            String displayEndDate = Methods.reformatDate(endDate, inputDateFormat, DATE_INPUT_FORMAT);

            // When both pairs already have keys they are updated in place; otherwise new pairs
            // replace them.
            if (selectedStartDate != null && selectedStartDate.getKey() != null && selectedEndDate != null && selectedEndDate.getKey() != null) {
                selectedStartDate.setKey(servStartDate);
                selectedStartDate.setValue(displayStartDate);

                selectedEndDate.setKey(servEndDate);
                selectedEndDate.setValue(displayEndDate);
            } else {
                selectedStartDate = new KeyValuePair();
                selectedEndDate = new KeyValuePair();

                selectedStartDate.setKey(servStartDate);
                selectedStartDate.setValue(displayStartDate);

                selectedEndDate.setKey(servEndDate);
                selectedEndDate.setValue(displayEndDate);
            }

            // The picker preselection is only seeded when nothing has been picked yet. The end
            // pair is stored as custom data, in the shape that openDatePicker reads back.
            if (selectedSelectorData == null) {
                selectedSelectorData = new KeyValuePair();
                selectedSelectorData.setKey(servStartDate);
                selectedSelectorData.setValue(displayStartDate);

                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(servEndDate);
                keyValuePair.setValue(displayEndDate);

                selectedSelectorData.setCustomData(keyValuePair);
            }
            // Display-format strings are passed because fillDateRangeMap parses with
            // DATE_INPUT_FORMAT.
            fillDateRangeMap(displayStartDate, displayEndDate);
        }
    }

    /**
     * Loads the form's date selectors from new pairs built from selectedStartDate and
     * selectedEndDate, so the selectors hold objects of their own rather than those fields.
     */
    private void setDateSelectorData() {
        if (selectedStartDate != null) {
            KeyValuePair startDat = new KeyValuePair(selectedStartDate.getKey(), selectedStartDate.getValue());
            startDate.setSelectedData(startDat);
            startDate.loadSourceText();
        }
        if (selectedEndDate != null) {
            KeyValuePair endDat = new KeyValuePair(selectedEndDate.getKey(), selectedEndDate.getValue());
            endDate.setSelectedData(endDat);
            endDate.loadSourceText();
        }
    }

    private void parseData(List<TimeRestrictionWidgetFilledSlots> filledSlots, int selectedDay) {
        // Order matters here. The week list must exist before setUpDaysTimeLineData writes counts
        // into it, and each day's slot map must be reset before filledSlots30 marks it, or slots
        // from an earlier load would remain.
        setUpWeekDaysData(selectedDay);
        setUpSlotsMap();
        setUpDaysTimeLineData(filledSlots);
    }

    private void setUpWeekDaysData(int selectedIndex) {
        // Rebuilds the seven week entries with a count of 0 and marks only selectedIndex as
        // selected. The message is split on commas and its first seven parts become the day
        // labels, so it must hold at least seven parts.
        String[] dayArray = AppUtils.getMessage(getContext(), "11763").split(",");

        if (!weekDaysDataList.isEmpty()) {
            weekDaysDataList.clear();
        }

        for (int i = 0; i < 7; i++) {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setCustomData("0");
            keyValuePair.setKey(String.valueOf(i));
            keyValuePair.setValue(dayArray[i]);
            if (i == selectedIndex) {
                keyValuePair.setSelected(true);
            }
            weekDaysDataList.add(i, keyValuePair);
        }
    }

    /**
     * Turns an HH:mm start and end into the list of half-hour slot indices, both ends included:
     * the hour times 2, plus 1 when the minutes are 30 or more. Example: 09:45 to 11:10 gives 19
     * and 22, so [19, 20, 21, 22]. An end earlier than the start gives an empty list. Only the
     * first two colon parts are read.
     */
    private List<Integer> filledSlots(String start, String end) {
        String[] startSplit = start.split(COLON);
        String[] endSplit = end.split(COLON);

        List<Integer> slots = new ArrayList<>();
        int startIndex;
        int endIndex;

        if (Integer.parseInt(startSplit[1]) > 29) {
            startIndex = (Integer.parseInt(startSplit[0]) * 2) + 1;
        } else {
            startIndex = Integer.parseInt(startSplit[0]) * 2;
        }

        if (Integer.parseInt(endSplit[1]) > 29) {
            endIndex = (Integer.parseInt(endSplit[0]) * 2) + 1;
        } else {
            endIndex = Integer.parseInt(endSplit[0]) * 2;
        }

        while (startIndex <= endIndex) {
            slots.add(startIndex);
            startIndex++;
        }

        return slots;
    }

    // Marks the day's 30-minute slots covered by the given time range
    private void filledSlots30(int selectedIndex, String start, String end) {

        String[] startSplit = start.split(COLON);
        String[] endSplit = end.split(COLON);


        // slotsMap must already hold a map for this day, which setUpSlotsMap provides when this
        // runs through parseData. Slots are only ever set to true here, so overlapping
        // restrictions share their slots.
        Map<Integer, Boolean> slotMap = slotsMap.get(selectedIndex);
        int startTimeHour = Integer.parseInt(startSplit[0]);
        int endTimeHour = Integer.parseInt(endSplit[0]);
        int startTimeMinute = Integer.parseInt(startSplit[1]);
        int endTimeMinute = Integer.parseInt(endSplit[1]);
        int startFilledSlot, endFilledSlot;

        // Rounds the same way as filledSlots. Example: 13:30 gives slot 27 and 14:00 gives 28, so
        // a restriction from 13:30 to 14:00 marks slots 27 and 28.
        if (startTimeMinute > 29) {
            startFilledSlot = (startTimeHour * 2) + 1;
        } else {
            startFilledSlot = startTimeHour * 2;
        }

        if (endTimeMinute > 29) {
            endFilledSlot = (endTimeHour * 2) + 1;
        } else {
            endFilledSlot = endTimeHour * 2;
        }
        while (startFilledSlot <= endFilledSlot) {
            slotMap.put(startFilledSlot, true);
            startFilledSlot++;
        }
        slotsMap.put(selectedIndex, slotMap);
    }

    /**
     * Builds a new map of the 48 half-hour slots, 0 to 47, all set to false.
     */
    private Map<Integer, Boolean> slots() {
        Map<Integer, Boolean> slotMap = new ConcurrentHashMap<>();
        int startTimeSlotIndex = 0;
        while (startTimeSlotIndex < 48) {
            slotMap.put(startTimeSlotIndex, false);
            startTimeSlotIndex++;
        }
        return slotMap;
    }

    private void setMaxId(String id) {
        if (!AppUtils.isNullOrEmpty(id)) {
            // maxId rises whenever a numeric id is at least its current value; an id that is not a
            // number throws NumberFormatException.
            if (Integer.parseInt(id) >= maxId) {
                maxId = Integer.parseInt(id);
            }
        }
    }

    /**
     * Splits the server list by weekday. A restriction with weekDay w goes to day index w - 1,
     * gets its slot indices, joins the flat list, raises maxId and marks the day's slot map. Lists
     * and maxId are cleared first, so a reload replaces the data instead of appending. A weekDay
     * outside 1 to 7 matches no day and is left out.
     */
    private void setUpDaysTimeLineData(List<TimeRestrictionWidgetFilledSlots> timeRestrictionList) {
        if (maxId > 0) {
            maxId = 0;
        }

        if (!timeRestrictionsList.isEmpty()) {
            timeRestrictionsList.clear();
        }

        if (!filledSlotsMap.isEmpty()) {
            filledSlotsMap.clear();
        }

        for (int i = 0; i < 7; i++) {
            List<TimeRestrictionWidgetFilledSlots> filledSlots = new ArrayList<>();
            int itemCount = 0;

            // The whole list is scanned once for each of the seven days; within a day,
            // restrictions keep the order they have in the server list.
            for (TimeRestrictionWidgetFilledSlots item : timeRestrictionList) {
                TimeRestrictionModel timeRestrictions = item.getTimeRestrictionModel();
                if (timeRestrictions.getWeekDay() - 1 == i) {
                    item.setSlotsIndex(filledSlots(timeRestrictions.getStartTime(), timeRestrictions.getEndTime()));
                    filledSlots.add(item);
                    timeRestrictionsList.add(item);
                    itemCount++;
                    setMaxId(timeRestrictions.getId());

                    // marks the 30-minute slots of this day taken by the restriction
                    filledSlots30(i, timeRestrictions.getStartTime(), timeRestrictions.getEndTime());
                }
            }


            // The day's count is stored as text in the entry's custom data; removing and re-adding
            // at index i keeps every entry in its place.
            KeyValuePair keyValuePair = weekDaysDataList.get(i);
            keyValuePair.setCustomData(String.valueOf(itemCount));
            weekDaysDataList.remove(i);
            weekDaysDataList.add(i, keyValuePair);
            filledSlotsMap.put(i, filledSlots);
        }
    }

    /**
     * Gives every day a new slot map with all slots false.
     */
    private void setUpSlotsMap() {
        for (int i = 0; i < 7; i++) {
            slotsMap.put(i, slots());
        }
    }

    /**
     * Resets keys 1 to 7 to false.
     */
    private void initDateRangeMap() {
        if (dateRangeMap != null) {
            if (!dateRangeMap.isEmpty()) {
                dateRangeMap.clear();
            }

            for (int i = 1; i <= 7; i++) {
                dateRangeMap.put(i, false);
            }
        }
    }

    /**
     * Shows the timeline, fills the range label and the date pairs, then rebuilds the week data.
     * The selected week index is kept across rebuilds, with -1 (nothing selected) treated as day
     * 0.
     */
    private void setTimeLineScreenUI(String startDate, String endDate, String inputDateFormat, TimeRestrictionRespObj timeRestrictionRespObj) {
        showHideView(TIME_RESTRICTIONS_TIMELINE);
        setDateRangeMessage(startDate, endDate, inputDateFormat);
        int selectedIndex = 0;
        if (timeRestrictionRespObj != null && timeRestrictionRespObj.getTimeRestrictionsList() != null && timeRestrictionRespObj.getTimeRestrictionsList().size() > 0) {
            parseData(timeRestrictionRespObj.getTimeRestrictionsList(), timeRestrictionsWeekView.getSelectedIndex() == -1 ? 0 : timeRestrictionsWeekView.getSelectedIndex());
        } else {
            // no restriction left (the last one deleted): the days' earlier slots go too
            filledSlotsMap.clear();
            timeRestrictionsList.clear();
            setUpWeekDaysData(timeRestrictionsWeekView.getSelectedIndex() == -1 ? 0 : timeRestrictionsWeekView.getSelectedIndex());
            setUpSlotsMap();
        }
        timeRestrictionsWeekView.setData(weekDaysDataList);

        if (timeRestrictionsWeekView.getSelectedIndex() != -1) {
            selectedIndex = timeRestrictionsWeekView.getSelectedIndex();
        }
        // selectedIndex falls back to 0, so the timeline always shows one day's list, which may be
        // empty.
        TimeRestrictionViews.addTimeRestrictionWidget((LinearLayout) contentView.findViewById(R.id.lytTimeline), TimeRestrictions.this, filledSlotsMap.get(selectedIndex), TIMELINE_VC_ID, this);
    }

    /**
     * Builds the update call's form fields from the server-format keys of the selected dates, the
     * time zone (empty when unset) and each restriction in timeRestrictionsList, indexed by its
     * position in that list. The request is sent only after every field is in place.
     */
    private void prepareRequest(String cardReferenceNo) {

        if (dataMap != null) {
            if (!dataMap.isEmpty()) {
                dataMap.clear();
            }

            dataMap.put("cardReferenceNo", cardReferenceNo);
            dataMap.put("spendingControlsBean.startDate", selectedStartDate.getKey());
            dataMap.put("spendingControlsBean.endDate", selectedEndDate.getKey());
            dataMap.put("spendingControlsBean.timeZone", selectedTimeZone != null ? selectedTimeZone : "");

            if (timeRestrictionsList != null && !timeRestrictionsList.isEmpty()) {
                for (int i = 0; i < timeRestrictionsList.size(); i++) {
                    TimeRestrictionModel timeRestrictionModel = timeRestrictionsList.get(i).getTimeRestrictionModel();

                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getId())) {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].id", timeRestrictionModel.getId());
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].id", "");
                    }


                    if (!AppUtils.isNullOrEmpty(String.valueOf(timeRestrictionModel.getWeekDay()))) {
                        // weekDay 1 is sent as 8 and every other day unchanged; the same digit
                        // completes the date prefix of the start and end times.
                        if (timeRestrictionModel.getWeekDay() == 1) {
                            dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", "8");
                        } else {
                            dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", String.valueOf(timeRestrictionModel.getWeekDay()));
                        }
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", "");
                    }


                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getTitle())) {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", timeRestrictionModel.getTitle());
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", "");
                    }

                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getStartTime())) {
                        // The time follows a T after the date prefix and the weekday digit.
                        // Example: weekDay 3 with 17:30 gives DATE_CONSTANT followed by 3T17:30,
                        // and weekDay 1 with 09:00 gives DATE_CONSTANT followed by 8T09:00.
                        String startTime = (timeRestrictionModel.getStartTime() != null) ? DATE_CONSTANT + (timeRestrictionModel.getWeekDay() == 1 ? "8" : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getStartTime() : "";
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", startTime);
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", "");
                    }
                    if (!AppUtils.isNullOrEmpty(timeRestrictionModel.getEndTime())) {
                        String endTime = (timeRestrictionModel.getEndTime() != null) ? DATE_CONSTANT + (timeRestrictionModel.getWeekDay() == 1 ? "8" : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getEndTime() : "";
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", endTime);
                    } else {
                        dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", "");
                    }
                }
            }


            if (dataMap != null && !dataMap.isEmpty()) {
                updateTimeRestrictions(cardReferenceNo, dataMap);
            }
        }
    }

    @Override
    public void onFilledSlotClicked(TimeRestrictionWidgetSlots slots) {
        int selectedIndex = timeRestrictionsWeekView.getSelectedIndex();
        if (selectedIndex != -1) {
            moduleContainerCallback.addSharedDataObj(CARD_DAO, selectedCard);

            moduleContainerCallback.addData(CARD_REFERENCE_NO, selectedCard.getCardReferenceNo());
            moduleContainerCallback.addData(SELECTED_DAY, String.valueOf(selectedIndex));
            moduleContainerCallback.addData(SELECTED_TIME_ZONE, selectedTimeZone);
            moduleContainerCallback.addSharedDataObj(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS, filledSlotsMap.get(selectedIndex));
            moduleContainerCallback.addSharedDataObj(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60, slotsMap.get(selectedIndex));
            moduleContainerCallback.addSharedDataObj(ALL_TIME_RESTRICTIONS_LIST, timeRestrictionsList);
            moduleContainerCallback.addSharedDataObj(TIME_RESTRICTION_ITEM, slots);
            moduleContainerCallback.addSharedDataObj(SELECTED_START_DATE, selectedStartDate);
            moduleContainerCallback.addSharedDataObj(SELECTED_END_DATE, selectedEndDate);
            moduleContainerCallback.addSharedDataObj(CURRENT_ITEM_ACTUAL_SLOTS, calculateActualTimeSlot(slots));
            moduleContainerCallback.jumpTo(EDIT_TIMELINE_ITEM_VC_ID);
        }
    }

    /**
     * Returns the slot indices of the tapped item's start and end times, or an empty list when the
     * item, its model or either time is missing.
     */
    private List<Integer> calculateActualTimeSlot(TimeRestrictionWidgetSlots slots) {
        List<Integer> list = new ArrayList<>();
        if (!list.isEmpty()) {
            list.clear();
        }

        if (slots != null && slots.getTimeRestrictionModel() != null && !AppUtils.isNullOrEmpty(slots.getTimeRestrictionModel().getStartTime()) && !AppUtils.isNullOrEmpty(slots.getTimeRestrictionModel().getEndTime()))
            list = filledSlots(slots.getTimeRestrictionModel().getStartTime(), slots.getTimeRestrictionModel().getEndTime());
        return list;
    }

    /**
     * Loads the time-zone list into the cached selector set named timezones, which
     * getSelectedTimeZonePair searches.
     */
    private void fetchTimeRestrictionsConfig() {
        Call<ServerResponse<TimeRestrictionsConfig>> api = ServiceLocator.getServiceManager().getService(SpendingControlsService.class).getTimeRestrictionsConfig();
        showProgressDialog();
        api.enqueue(new RetrofitCallback<ServerResponse<TimeRestrictionsConfig>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<TimeRestrictionsConfig> responseBody) {
                if (responseBody != null && responseBody.getResponsePayload() != null) {
                    TimeRestrictionsConfig response = responseBody.getResponsePayload();
                    List<TimeZone> timeZoneList = response.getTimeZonesList();

                    List<KeyValuePair> keyValuePairs = timeZoneKeyValuePair(timeZoneList);
                    if (keyValuePairs != null) {
                        AppManager.getCacheManager().addSelectorDataSets("timezones", keyValuePairs);
                    }

                    // The empty view is shown here only when no card with a reference number is
                    // set; with such a card, the restrictions fetch decides the view.
                    if (selectedCard == null || AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo())) {
                        setUI(TIME_RESTRICTIONS_NULL);
                    }
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the card's restrictions. A response that holds both range dates shows the timeline,
     * with those dates parsed in SERVER_DATE_INPUT_FORMAT; a response missing any part shows the
     * empty view.
     */
    private void fetchTimeRestrictions(String cardReferenceNo) {
        Call<ServerResponse<TimeRestrictionResponse>> api = ServiceLocator.getServiceManager().getService(SpendingControlsService.class).getTimeRestrictions(cardReferenceNo);
        showProgressDialog();
        api.enqueue(new RetrofitCallback<ServerResponse<TimeRestrictionResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                // On failure during an edit, the form stays open; otherwise the empty view is
                // shown.
                if (!sendRequest) {
                    setUI(TIME_RESTRICTIONS_NULL);
                }
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<TimeRestrictionResponse> responseBody) {
                // Any success ends edit mode. A later save from the form then builds a local
                // timeline, unless the Calendar button turns edit mode on again.
                sendRequest = false;
                if (responseBody != null && responseBody.getResponsePayload() != null) {
                    TimeRestrictionResponse response = responseBody.getResponsePayload();
                    if (response.getTimeRestrictionRespObj() != null) {
                        if (!AppUtils.isNullOrEmpty(response.getTimeRestrictionRespObj().getRestrictionStartDate()) && !AppUtils.isNullOrEmpty(response.getTimeRestrictionRespObj().getRestrictionEndDate())) {
                            String startDateStr = response.getTimeRestrictionRespObj().getRestrictionStartDate();
                            String endDateStr = response.getTimeRestrictionRespObj().getRestrictionEndDate();

                            if (!AppUtils.isNullOrEmpty(response.getTimeRestrictionRespObj().getTimeZone())) {
                                selectedTimeZone = response.getTimeRestrictionRespObj().getTimeZone();
                            }

                            setTimeLineScreenUI(startDateStr, endDateStr, SERVER_DATE_INPUT_FORMAT, response.getTimeRestrictionRespObj());
                            // The response is cached after the timeline has been built; Cancel and
                            // the Calendar button read it later.
                            timeRestrictionRespObj = response.getTimeRestrictionRespObj();
                        } else {
                            setUI(TIME_RESTRICTIONS_NULL);
                        }
                    } else {
                        setUI(TIME_RESTRICTIONS_NULL);
                    }
                } else {
                    setUI(TIME_RESTRICTIONS_NULL);
                }
            }
        });
    }


    /**
     * Posts the form fields. On success the card's restrictions are fetched again, so the timeline
     * shows the saved data; on error only the progress dialog closes and the form stays open.
     */
    private void updateTimeRestrictions(String cardReferenceNo, Map<String, String> dataMap) {
        Call<ServerResponse<String>> api = ServiceLocator.getServiceManager().getService(SpendingControlsService.class).updateTimeRestrictions(dataMap);
        showProgressDialog();
        api.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<String> responseBody) {
                // The dialog is closed before the fetch, because fetchTimeRestrictions opens one
                // of its own.
                hideProgressDialog();
                fetchTimeRestrictions(cardReferenceNo);
            }
        });
    }

    /**
     * Converts an hh:mm AM/PM string to HH:mm:ss. Examples: 02:30 PM gives 14:30:00, 12:15 AM
     * gives 00:15:00, 12:05 PM stays 12:05:00 and 09:05 AM stays 09:05:00. A null or empty input
     * gives an empty string. The part after the colon must start with two digits for the minutes.
     */
    public String convertTimeTo24Hr(String time) {
        String updatedTime = "";
        if (!AppUtils.isNullOrEmpty(time)) {
            String[] arr = time.split(":");

            String hour = arr[0];
            boolean isAMPM = false;
            if (arr[1].contains("PM")) {
                isAMPM = true;
            }
            String min = arr[1].substring(0, 2);
            if (isAMPM) {
                if (!"12".equalsIgnoreCase(hour.trim())) {
                    // Adding 12 parses the hour as an integer, so a leading zero is dropped: 02
                    // becomes 14.
                    hour = Integer.toString((Integer.parseInt(hour) + 12));
                }
            } else {
                if ("12".equalsIgnoreCase(hour.trim())) {
                    hour = "00";
                }
            }
            updatedTime = hour + ":" + min + ":00";
        }
        return updatedTime;
    }
}

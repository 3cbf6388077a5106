/*
 * Lets the user edit or delete one time restriction of a card, showing the card, a title field and
 * start and end time selectors, and submitting the whole restriction list as flat indexed form
 * fields. Each time the fragment becomes visible, setMenuVisibility reads the card, dates, time
 * zone, slot map and existing items from the module container, and prePopulatedData fills the
 * widgets from the item being edited. The time picker writes the chosen start and end into
 * selectedSelectorData, selectedStartTime and selectedEndTime, which validate and the list
 * builders then read. Save runs validate, the half-hour slot check and updateItemInList before
 * sendRequest. Delete runs validate and opens a confirmation dialog, while deleteItemFromList
 * rebuilds the list without the item. prepareServiceData clears and refills dataMap before each
 * request it sends.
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
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.timeRestrictions.dialogs.TimeRestrictionsDeleteDialog;
import com.i2c.mcpcc.timeRestrictions.dialogs.TimeRestrictionsSuccessDialog;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mcpcc.spendingcontrols.api.SpendingControlsService;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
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

public class EditTimeRestrictions extends MCPBaseFragment {

	private CardDao			selectedCard;
	private String			cardRefNo;
	private String			selectedTimeZone;
	/**
	 * Start and end date pairs from the container; validate requires both values, and the request
	 * sends their keys as the start and end date fields.
	 */
	private KeyValuePair	selectedStartDate;
	private KeyValuePair	selectedEndDate;
	/**
	 * Start and end times as 12-hour text such as "1:45 PM", set by prePopulatedData and by the
	 * picker; the key is converted to 24-hour for the request and the value feeds the slot check.
	 */
	private KeyValuePair	selectedStartTime;
	private KeyValuePair	selectedEndTime;
	/**
	 * The restriction being edited; the id of its model selects which list entry is replaced or
	 * removed.
	 */
	private TimeRestrictionWidgetSlots	timeRestrictionWidgetItem;

	private SelectorInputWidget			startTime;
	private SelectorInputWidget			endTime;
	private DefaultInputWidget			titleInput;

	/**
	 * Half-hour slot index mapped to a taken flag for the selected day, read from the container;
	 * checkValidTimeSlot reads it and resetSelectedSlot clears entries in it.
	 */
	private Map<Integer, Boolean>		selectedSlotsMap60;
	/**
	 * Slot indices that belong to the item being edited, so its own current range is not treated
	 * as a clash.
	 */
	private List<Integer>				currentItemActualSlots;

	private LinearLayout		editTimeRestrictionCardBg;
	private ScrollView			scrollView;

	/**
	 * One pair carries both times for the picker: the start in key and value, the end as a
	 * KeyValuePair in custom data. validate reads this object, not selectedStartTime or
	 * selectedEndTime.
	 */
	private KeyValuePair		selectedSelectorData;
	private ButtonWidget		editTimeRestrictionsBtnSave;
	private ButtonWidget		editTimeRestrictionsBtnDelete;
	private ButtonWidget		editTimeRestrictionsBtnCancel;

	/**
	 * All restrictions of the day from the container; both list builders walk it so that the full
	 * list is submitted, not just the edited entry.
	 */
	private List<TimeRestrictionWidgetFilledSlots> timeRestrictionsList 		= new ArrayList<>();
	/**
	 * Flat form fields for submitSpendingControls, keyed like
	 * spendingControlsBean.timeRestrictionsList[i].start.
	 */
	private final Map<String, String> dataMap									= new ConcurrentHashMap<>();

	private static final String ALL_TIME_RESTRICTIONS_LIST 						= "timeRestrictionsList";
	private static final String CURRENT_ITEM_ACTUAL_SLOTS 						= "ACTUAL_SLOTS";
	private static final String SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60			= "SelectedDayTimeRestrictionsSlots60";

	private static final String PREV_VC_ID 										= "TimeRestrictions";
	private static final String VC_ID 											= "EditTimeRestrictions";

	private static final String TIME_RESTRICTION_ITEM 							= "TimeRestrictionItem";
	/**
	 * Selector widget ids compared in setSelectorWidgetListener.
	 */
	private static final String START_TIME 										= "15";
	private static final String END_TIME 										= "16";

	private static final String CARD_DAO 										= "cardDao";
	private static final String COLON 											= ":";

	private static final String PICKER_TYPE 									= "DateTime";


	private static final String CARD_REFERENCE_NO 								= "cardRefNO";
	private static final String SELECTED_TIME_ZONE 								= "timeZone";

	/**
	 * Pattern checkTime uses to parse the 12-hour times, for example "01:45 PM".
	 */
	public static final String TIME_FORMAT 										= "hh:mm a";

	private static final String SELECTED_START_DATE 							= "START_DATE";
	private static final String SELECTED_END_DATE 								= "END_DATE";

	/**
	 * Prefix completed by one day digit, then "T" and the 24-hour time, to form start and end
	 * values; weekday 3 with 1:45 PM gives the prefix followed by "3T13:45:00".
	 */
	private static final String DATE_CONSTANT									= "2016-05-0";

	/**
	 * Action types passed to prepareServiceData and sendRequest; sendRequest picks the success
	 * message from them.
	 */
	private static final String UPDATE											= "UPDATE";
	private static final String DELETE											= "DELETE";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Assigned before super.onCreate so the id is already in place when the base class code
		// runs.
		vc_id = VC_ID;
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		contentView = inflater.inflate(R.layout.edit_time_restriction_fragment,container,false);
		return contentView;
	}

	@Override
	public void onActivityCreated (@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Widgets are looked up here, after the view exists; prePopulatedData and clickListeners
		// use the fields that initialize sets.
		initialize();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible){
		super.setMenuVisibility(menuVisible);
		// Shared data is read each time the fragment turns visible, so returning to this screen
		// picks up a newly chosen item and refills the form.
		if(menuVisible) {
			selectedCard = (CardDao) moduleContainerCallback.getSharedObjData(CARD_DAO);
			CardVCUtil.populateCardViewWithScroll ( selectedCard, editTimeRestrictionCardBg, R.layout.vc_widget_card_picker,
					this, "CardPickerReadOnlyView", scrollView );

			cardRefNo							= moduleContainerCallback.getData(CARD_REFERENCE_NO);
			selectedTimeZone					= moduleContainerCallback.getData(SELECTED_TIME_ZONE);

			// The container must hold objects of these types under these keys; a wrong type fails
			// at the cast or on first use.
			selectedSlotsMap60					= (Map<Integer, Boolean>)moduleContainerCallback.getSharedObjData(SELECTED_DAY_TIME_RESTRICTIONS_SLOTS_60);
			timeRestrictionsList				= (List<TimeRestrictionWidgetFilledSlots>)moduleContainerCallback.getSharedObjData(ALL_TIME_RESTRICTIONS_LIST);
			timeRestrictionWidgetItem 			= (TimeRestrictionWidgetSlots)moduleContainerCallback.getSharedObjData(TIME_RESTRICTION_ITEM);

			selectedStartDate					= (KeyValuePair)moduleContainerCallback.getSharedObjData(SELECTED_START_DATE);
			selectedEndDate						= (KeyValuePair)moduleContainerCallback.getSharedObjData(SELECTED_END_DATE);

			currentItemActualSlots				= (List<Integer>)moduleContainerCallback.getSharedObjData(CURRENT_ITEM_ACTUAL_SLOTS);

			// Runs after all fields above are set, since it reads timeRestrictionWidgetItem and
			// fills selectedSelectorData and the selected times.
			prePopulatedData();
		}
	}

	@Override
	public void setSelectorWidgetListener ( String widgetId ){
		super.setSelectorWidgetListener( widgetId );

		// Both selectors open the same picker with selectedSelectorData, which carries start and
		// end together, so either widget edits both times.
		if(START_TIME.equalsIgnoreCase(widgetId))
			openTimPicker(selectedSelectorData);

		if(END_TIME.equalsIgnoreCase(widgetId))
			openTimPicker(selectedSelectorData);
	}

	@Override
	public boolean onLeftButtonClicked (){
		moduleContainerCallback.jumpTo(PREV_VC_ID);
		return true;
	}

	private void initialize(){
		editTimeRestrictionCardBg	= (LinearLayout)contentView.findViewById(R.id.EditTimeRestsbg);
		scrollView					= contentView.findViewById(R.id.scView);
		
		// Each layout entry is a BaseWidgetView wrapper; getWidgetView unwraps the concrete input
		// or button widget that the fields hold.
		BaseWidgetView titleInputView		= contentView.findViewById(R.id.titleInput);
		titleInput 							= (DefaultInputWidget)titleInputView.getWidgetView();

		BaseWidgetView startTimeInputView	= contentView.findViewById(R.id.selectStartTime);
		startTime 							= (SelectorInputWidget) startTimeInputView.getWidgetView();

		BaseWidgetView endTimeInputView		= contentView.findViewById(R.id.selectEndTime);
		endTime 							= (SelectorInputWidget) endTimeInputView.getWidgetView();

		BaseWidgetView timeRestrictionsView 			= contentView.findViewById(R.id.editTimeRestrictionsBtnSave);
		editTimeRestrictionsBtnSave 					= (ButtonWidget) timeRestrictionsView.getWidgetView();

		BaseWidgetView timeRestrictionsDeleteView 		= contentView.findViewById(R.id.editTimeRestrictionsBtnDelete);
		editTimeRestrictionsBtnDelete 					= (ButtonWidget) timeRestrictionsDeleteView.getWidgetView();

		BaseWidgetView timeRestrictionsCanelView 		= contentView.findViewById(R.id.editTimeRestrictionsBtnCancel);
		editTimeRestrictionsBtnCancel 					= (ButtonWidget) timeRestrictionsCanelView.getWidgetView();

		// The mandatory markers are hidden only when both selectors were found.
		if(null != startTime && null != endTime){
			startTime.hideMandatoryIconFromLabel();
			endTime.hideMandatoryIconFromLabel();
		}

		clickListeners();
	}

	private void clickListeners(){

		startTime.setViewControllerListener(true);
		endTime.setViewControllerListener(true);

		editTimeRestrictionsBtnSave.setTouchListener(new IWidgetTouchListener() {
			@Override
			public void onClick(View currentView) {

				// Save sends an UPDATE only after validate passes; prepareServiceData still runs
				// the slot check and may send nothing.
				if(validate()) {
					prepareServiceData(UPDATE);
				}
			}
		});

		editTimeRestrictionsBtnDelete.setTouchListener(new IWidgetTouchListener() {
			@Override
			public void onClick(View currentView) {
				// Delete also needs valid dates and times; this handler only opens the
				// confirmation dialog, which gets this fragment as both listeners, and sends no
				// request itself.
				if(validate()){
					TimeRestrictionsDeleteDialog timeRestrictionsDeleteDialog = new TimeRestrictionsDeleteDialog(getContext(),EditTimeRestrictions.this,EditTimeRestrictions.this);
					showDialogWithBlurredBackground(timeRestrictionsDeleteDialog);
				}
			}
		});

		editTimeRestrictionsBtnCancel.setTouchListener(new IWidgetTouchListener() {
			@Override
			public void onClick(View currentView) {
				// Cancel leaves without a request, so any edits on the form are not sent.
				moduleContainerCallback.jumpTo(PREV_VC_ID);
			}
		});
	}

	private void prePopulatedData(){
		// The title is only set when the model has a non-empty one, so an empty title leaves the
		// field's current text.
		if(null != timeRestrictionWidgetItem && null != timeRestrictionWidgetItem.getTimeRestrictionModel() && !AppUtils.isNullOrEmpty(timeRestrictionWidgetItem.getTimeRestrictionModel().getTitle())){
			titleInput.setText(timeRestrictionWidgetItem.getTimeRestrictionModel().getTitle());
		}

		if(null != timeRestrictionWidgetItem){
			// An existing selectedSelectorData is reused, so values from an earlier pick are
			// overwritten only for the times the model has.
			if(null == selectedSelectorData){
				selectedSelectorData				= new KeyValuePair();
			}
			// The stored 24-hour start, e.g. "13:45:00", becomes "1:45 PM" and goes to the widget,
			// to selectedStartTime and to the key and value of selectedSelectorData, the shape
			// validate and the picker expect.
			if(!AppUtils.isNullOrEmpty(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime())){
				KeyValuePair startKeyPair 			= new KeyValuePair();
				startKeyPair.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));
				startKeyPair.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));
				startTime.setSelectedData(startKeyPair);
				startTime.loadSourceText();

				if(null == selectedStartTime){
					selectedStartTime				= new KeyValuePair();
				}
				selectedStartTime.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));
				selectedStartTime.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));

				selectedSelectorData.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));
				selectedSelectorData.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getStartTime()));
			}
			if(!AppUtils.isNullOrEmpty(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime())){
				KeyValuePair endKeyPair 		= new KeyValuePair();
				endKeyPair.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));
				endKeyPair.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));
				endTime.setSelectedData(endKeyPair);
				endTime.loadSourceText();

				if(null == selectedEndTime){
					selectedEndTime				= new KeyValuePair();
				}
				selectedEndTime.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));
				selectedEndTime.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));

				// A separate pair is stored as custom data of selectedSelectorData so that
				// validate and checkTime read the end time from it.
				KeyValuePair endKeyPairTwo 		= new KeyValuePair();
				endKeyPairTwo.setKey(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));
				endKeyPairTwo.setValue(convertTimeTo12Hr(timeRestrictionWidgetItem.getTimeRestrictionModel().getEndTime()));

				selectedSelectorData.setCustomData(endKeyPairTwo);
			}
		}
	}

	// Maps a start and end time to half-hour slot indices, e.g. "18-21"
	private String selectedIndex(String selectedStartTime, String selectedEndTime){
		// Returns an empty string if either time is missing; callers split the result on "-" and
		// parse both parts.
		String slotString = "";
		if (!AppUtils.isNullOrEmpty(selectedStartTime) && !AppUtils.isNullOrEmpty(selectedEndTime)) {
			String startTime = convertTimeTo24Hr(selectedStartTime);
			String[] startTimeArray = startTime.split(COLON);

			String endTime = convertTimeTo24Hr(selectedEndTime);
			String[] endTimeArray = endTime.split(COLON);

			int selectedStartSlot = 0;
			int selectedEndSlot = 0;

			// The slot is the hour times two, plus one when the minutes are 30 or more: "6:30 PM"
			// gives 18:30:00 and slot 37, "9:00 PM" gives 21:00:00 and slot 42, so the result is
			// "37-42". Callers treat both ends as inclusive.
			if(Integer.parseInt(startTimeArray[1]) > 29 ){
				selectedStartSlot = (Integer.parseInt(startTimeArray[0]) * 2) + 1;
			}else{
				selectedStartSlot = (Integer.parseInt(startTimeArray[0]) * 2);
			}
			if(Integer.parseInt(endTimeArray[1]) > 29 ){
				selectedEndSlot = (Integer.parseInt(endTimeArray[0]) * 2) + 1;
			}else{
				selectedEndSlot = (Integer.parseInt(endTimeArray[0]) * 2);
			}

			slotString = slotString.concat(String.valueOf(selectedStartSlot));
			slotString = slotString.concat("-");
			slotString = slotString.concat(String.valueOf(selectedEndSlot));
		}
		return slotString;
	}
	/**
	 * Takes "HH:mm" or "HH:mm:ss" and keeps hours and minutes only: "13:45:00" gives "1:45 PM",
	 * "12:05:00" gives "12:05 PM", "09:15:00" gives "09:15 AM" with the leading zero kept, and
	 * "00:10" gives "00:10 AM". Empty or null input gives an empty string.
	 */
	public String convertTimeTo12Hr(String time) {
		StringBuilder time12Hr = new StringBuilder();
		if (!AppUtils.isNullOrEmpty(time)) {
			String[] split = time.split(COLON);
			String hours = split[0];
			if (Integer.parseInt(hours) > 11) {
				if (Integer.parseInt(hours) == 12) {
					time12Hr.append(hours);
				} else {
					time12Hr.append(Integer.parseInt(hours) % 12);
				}
				time12Hr.append(COLON);
				time12Hr.append(split[1]);
				time12Hr.append(" PM");
			} else {
				time12Hr.append(hours);
				time12Hr.append(COLON);
				time12Hr.append(split[1]);
				time12Hr.append(" AM");
			}
		}
		return time12Hr.toString();
	}

	/**
	 * Reverse of convertTimeTo12Hr: the text after the first colon must start with two minute
	 * digits and contains PM for afternoon. "1:45 PM" gives "13:45:00", "12:10 AM" gives
	 * "00:10:00", and "12:30 PM" stays "12:30:00". Non-empty results end in ":00" seconds; empty
	 * input gives an empty string.
	 */
	public String convertTimeTo24Hr(String time) {
		if (!AppUtils.isNullOrEmpty(time)) {
			String[] split = time.split(COLON);
			String hours = split[0];
			boolean type = split[1].contains("PM") ? true : false;
			String minutes = split[1].substring(0, 2);
			if (type) {// PM
				if (!"12".equalsIgnoreCase(hours.trim()))
					hours = Integer.toString(Integer.parseInt(hours) + 12);
			} else {
				if ("12".equalsIgnoreCase(hours.trim()))
					hours = "00";
			}
			hours = hours + COLON + minutes + COLON + "00";
			return hours;
		} else
			return "";
	}

	/**
	 * Parses both 12-hour strings with TIME_FORMAT and the app locale and is true only when the
	 * end is strictly after the start, so equal times or a range past midnight, such as 11:00 PM
	 * to 1:00 AM, fail. A string that does not parse leaves the result false.
	 */
	private boolean checkTime (String sTime, String eTime ){
		boolean isButtonEnabled = false;
		String pattern = TIME_FORMAT;
		DateFormat dateFormat = new SimpleDateFormat( pattern, LocaleConstants.LOCALE );

		Date systemDate;
		Date selectedDate;
		try {
			systemDate = dateFormat.parse( sTime );
			selectedDate = dateFormat.parse( eTime );
			isButtonEnabled = selectedDate.after( systemDate );
		} catch ( ParseException e ) {
			e.getLocalizedMessage();
		}
		return isButtonEnabled;
	}

	/**
	 * Frees the stored range of the edited item in selectedSlotsMap60, e.g. a stored 18:30:00 to
	 * 21:00:00 clears slots 37 to 42; only entries currently marked true are changed.
	 */
	private void resetSelectedSlot(String selectedStartTime, String selectedEndTime){
		String selectedIndex		= selectedIndex(selectedStartTime, selectedEndTime);
		String indexes[] 			= selectedIndex.split("-");

		for(int slot = Integer.parseInt(indexes[0]); slot <= Integer.parseInt(indexes[1]); slot++) {
			if (selectedSlotsMap60.get(slot)) {
				selectedSlotsMap60.put(slot, false);
			}
		}
	}

	/**
	 * Needs selectedStartTime and selectedEndTime set by prePopulatedData or the picker. Every
	 * slot of the chosen range is tested inclusively, e.g. 6:30 PM to 9:00 PM tests slots 37 to
	 * 42, and any slot taken in the map and not in currentItemActualSlots rejects the change.
	 */
	private boolean checkValidTimeSlot(){
		String selectedIndex		= selectedIndex(selectedStartTime.getValue(), selectedEndTime.getValue());
		String indexes[] 			= selectedIndex.split("-");
		for(int slot = Integer.parseInt(indexes[0]); slot <= Integer.parseInt(indexes[1]); slot++) {
			boolean isSlotTaken = selectedSlotsMap60.get(slot);
			// slots of the item being edited do not count as taken
			if(currentItemActualSlots.contains(slot)) {
				isSlotTaken = false;
			}
			if(isSlotTaken){
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes id, day, title, start and end fields for every list entry at its own index i. The
	 * entry whose id equals selectedId gets the form's title and picked times, and every other
	 * entry keeps its stored values, so the server receives the whole day list.
	 */
	private void updateItemInList(int selectedId){
		if(null != timeRestrictionsList && !timeRestrictionsList.isEmpty()) {
			for (int i = 0; i < timeRestrictionsList.size(); i++) {

				TimeRestrictionModel timeRestrictionModel 	= timeRestrictionsList.get(i).getTimeRestrictionModel();

				if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getId())) {
					dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].id", timeRestrictionModel.getId());
				}else{
					dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].id", "");
				}
				if( !AppUtils.isNullOrEmpty(String.valueOf(timeRestrictionModel.getWeekDay()))) {
					// week day 1 is sent as day 8
					if (timeRestrictionModel.getWeekDay() == 1) {
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", "8");
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", String.valueOf(timeRestrictionModel.getWeekDay()));
					}
				}else{
					dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].day", "");
				}
				// For the edited entry the old range is first freed in the slot map and then the
				// new range is checked; if that check fails, only id and day are written for this
				// index.
				if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getId()) && Integer.parseInt(timeRestrictionModel.getId()) == selectedId ){

					resetSelectedSlot(timeRestrictionModel.getStartTime(), timeRestrictionModel.getEndTime());

					if(checkValidTimeSlot()) {
						if (!AppUtils.isNullOrEmpty(titleInput.getText())) {
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", titleInput.getText());
						} else {
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", "");
						}
						if (!AppUtils.isNullOrEmpty(selectedStartTime.getKey())) {
							// The picked 12-hour key is converted to 24-hour here; a weekday 1
							// item with start 1:45 PM yields the prefix, then "8T13:45:00".
							String selStartTime = selectedStartTime.getKey() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + convertTimeTo24Hr(selectedStartTime.getKey()) : "";
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", selStartTime);
						} else {
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", "");
						}
						if (!AppUtils.isNullOrEmpty(selectedEndTime.getKey())) {
							String selEndTime = selectedEndTime.getKey() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + convertTimeTo24Hr(selectedEndTime.getKey()) : "";
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", selEndTime);
						} else {
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", "");
						}
					}
				}else{
					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getTitle())) {
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", timeRestrictionModel.getTitle());
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].title", "");
					}

					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getStartTime())) {
						// Stored times of the other entries are appended without conversion, as
						// they are already kept in 24-hour form.
						String selStartTime = timeRestrictionModel.getStartTime() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getStartTime() : "";
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", selStartTime);
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].start", "");
					}
					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getEndTime())) {
						String selEndTime = timeRestrictionModel.getEndTime() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getEndTime() : "";
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", selEndTime);
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + i + "].end", "");
					}
				}
			}
		}
	}

	/**
	 * Writes the same fields as updateItemInList but from stored values only, and numbers the kept
	 * entries with counter rather than i so indices stay contiguous: removing the second of three
	 * items sends indices 0 and 1.
	 */
	private void deleteItemFromList(int selectedId){
		if(null != timeRestrictionsList && !timeRestrictionsList.isEmpty()) {

			int counter = 0;
			for (int i = 0; i < timeRestrictionsList.size(); i++) {

				TimeRestrictionModel timeRestrictionModel = timeRestrictionsList.get(i).getTimeRestrictionModel();

				// keep every item except the one being deleted
				if (AppUtils.isNullOrEmpty(timeRestrictionModel.getId()) || Integer.parseInt(timeRestrictionModel.getId()) != selectedId) {
					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getId())) {
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].id", timeRestrictionModel.getId());
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].id", "");
					}
					if( !AppUtils.isNullOrEmpty(String.valueOf(timeRestrictionModel.getWeekDay()))) {
						if (timeRestrictionModel.getWeekDay() == 1) {
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].day", "8");
						}else{
							dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].day", String.valueOf(timeRestrictionModel.getWeekDay()));
						}
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].day", "");
					}

					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getTitle())) {
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].title", timeRestrictionModel.getTitle());
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].title", "");
					}

					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getStartTime())) {
						String selStartTime = timeRestrictionModel.getStartTime() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getStartTime() : "";
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].start", selStartTime);
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].start", "");
					}

					if( !AppUtils.isNullOrEmpty(timeRestrictionModel.getEndTime())) {
						String selEndTime = timeRestrictionModel.getEndTime() != null ? DATE_CONSTANT + ((timeRestrictionModel.getWeekDay() == 1) ? 8 : timeRestrictionModel.getWeekDay()) + "T" + timeRestrictionModel.getEndTime() : "";
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].end", selEndTime);
					}else{
						dataMap.put("spendingControlsBean.timeRestrictionsList[" + counter + "].end", "");
					}
					counter++;
				}
			}
		}
	}

	/**
	 * Opens a date-time selector seeded with the current pair. On selection, the pair's value
	 * becomes the start, its custom data becomes the end when both key and value are non-empty,
	 * and the pair replaces selectedSelectorData so validate sees the new times. A null pair
	 * changes nothing.
	 */
	private void openTimPicker(KeyValuePair selectedSelectorData){
		SelectorFragment timeSelectorFragment = new DateTimeSelectorFragment(PICKER_TYPE);
		timeSelectorFragment.setSelectedData(selectedSelectorData);
		timeSelectorFragment.setBlurredListener(this);
		timeSelectorFragment.setCallback(new DataSelectorCallback() {
			@Override
			public void onDataSelected(KeyValuePair pair) {
				if(null != pair){
					// The start selector is updated from every pick, whichever selector opened the
					// picker.
					startTime.onDataSelected(pair);
					selectedStartTime = pair;
					if(null != pair.getCustomData()){
						KeyValuePair customKeyPair 		= (KeyValuePair)pair.getCustomData();
						if(null != customKeyPair && !AppUtils.isNullOrEmpty(customKeyPair.getKey()) && !AppUtils.isNullOrEmpty(customKeyPair.getValue())) {
							endTime.onDataSelected(customKeyPair);
							selectedEndTime 		= customKeyPair;
						}
					}
					EditTimeRestrictions.this.selectedSelectorData 	= pair;
				}
			}
		});
		showBottomDialogWithBlurredBackground(getChildFragmentManager(),timeSelectorFragment);
	}

	/**
	 * Needs selectedSelectorData with a KeyValuePair as custom data. Its value is taken as the
	 * start time and the custom value as the end time, both in "hh:mm a" form. A missing date or
	 * time value, or an end not after the start, shows the error dialog and returns false.
	 */
	private boolean validate(){
		   if(selectedStartDate ==null || AppUtils.isNullOrEmpty(selectedStartDate.getValue()) || selectedEndDate ==null || AppUtils.isNullOrEmpty(selectedEndDate.getValue())
				|| selectedSelectorData == null || AppUtils.isNullOrEmpty(selectedSelectorData.getValue()) || !(selectedSelectorData.getCustomData() instanceof KeyValuePair)
				|| AppUtils.isNullOrEmpty(((KeyValuePair)selectedSelectorData.getCustomData()).getValue())
				|| !checkTime(selectedSelectorData.getValue(),((KeyValuePair)selectedSelectorData.getCustomData()).getValue())){

			// The message comes from key 11886 through AppUtils.getMessage; the dialog is not
			// cancelable and is only shown while the activity is alive, but false is returned
			// either way.
			GenericErrorDialog genericErrorDialog = new GenericErrorDialog(activity,AppUtils.getMessage(getContext(), "11886"));
			genericErrorDialog.setCancelable(false);
			if(genericErrorDialog.getWindow() != null) {
				genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if(null != activity && !activity.isFinishing()){
				genericErrorDialog.show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Resets dataMap, adds the card reference, date keys and time zone, then fills the list fields
	 * for the action. selectedId stays -1 when the edited item has no id; DELETE then sends
	 * nothing, while UPDATE goes on and, unless an entry has id -1, every item keeps its stored
	 * values.
	 */
	public void prepareServiceData(String actionType){
		if(null != dataMap) {

			// Cleared first because dataMap is a reused field; indexed keys left from an earlier
			// request, for example for a longer list, would otherwise be sent again.
			dataMap.clear();

			dataMap.put("cardReferenceNo", cardRefNo);
			dataMap.put("spendingControlsBean.startDate", selectedStartDate.getKey());
			dataMap.put("spendingControlsBean.endDate", selectedEndDate.getKey());
			dataMap.put("spendingControlsBean.timeZone", selectedTimeZone);

			int selectedId = -1;

			if(null != timeRestrictionWidgetItem && null != timeRestrictionWidgetItem.getTimeRestrictionModel() && !AppUtils.isNullOrEmpty(timeRestrictionWidgetItem.getTimeRestrictionModel().getId())){
				selectedId = Integer.parseInt(timeRestrictionWidgetItem.getTimeRestrictionModel().getId());
			}

			if(DELETE.equalsIgnoreCase(actionType) && selectedId != -1){
				deleteItemFromList(selectedId);
				if(!dataMap.isEmpty()) {
					sendRequest(dataMap, actionType);
				}
			}else if(UPDATE.equalsIgnoreCase(actionType)){
				// The range check runs here before updateItemInList, which frees the item's old
				// slots and checks again for the edited entry.
				if(checkValidTimeSlot()) {
					updateItemInList(selectedId);
					if (!dataMap.isEmpty()) {
						sendRequest(dataMap, actionType);
					}
				}
			}
		}
	}

	/**
	 * Posts the form fields through submitSpendingControls as an asynchronous call and shows the
	 * progress dialog until a callback runs. On error the progress is hidden and the rest is left
	 * to RetrofitCallback; on success the message for the action is shown and selectedSelectorData
	 * is cleared.
	 */
	public void sendRequest(Map<String, String> dataMap, String actionType) {

		Call<ServerResponse<String>> response = ServiceLocator.getServiceManager().getService(SpendingControlsService.class).submitSpendingControls(dataMap);

		showProgressDialog();

		response.enqueue(new RetrofitCallback<ServerResponse<String>>(this.activity) {

			@Override
			protected void onError(ResponseCodes responseFailure) {
				super.onError(responseFailure);
				EditTimeRestrictions.this.hideProgressDialog();
			}

			@Override
			protected void onSuccess(ServerResponse<String> serverResponse){

				EditTimeRestrictions.this.hideProgressDialog();

				String message = null;

				// An unknown or empty action leaves the message null, and the success dialog is
				// still shown.
				if(!AppUtils.isNullOrEmpty(actionType)){
					if(UPDATE.equalsIgnoreCase(actionType)){
						message = AppUtils.getMessage(EditTimeRestrictions.this.getContext(),"11843");
					}else if(DELETE.equalsIgnoreCase(actionType)){
						message = AppUtils.getMessage(EditTimeRestrictions.this.getContext(),"11844");
					}
				}

				TimeRestrictionsSuccessDialog successDialog = new TimeRestrictionsSuccessDialog(EditTimeRestrictions.this.getContext(), EditTimeRestrictions.this, EditTimeRestrictions.this, message);
				EditTimeRestrictions.this.showDialogWithBlurredBackground(successDialog);

				// With the pair cleared, validate fails on a later save or delete until
				// prePopulatedData or the picker fills it again.
				EditTimeRestrictions.this.selectedSelectorData 					= null;
			}
		});
	}
}

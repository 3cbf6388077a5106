/*
 * Shows a bottom dialog that collects a from/to date range and returns it through a
 * DataSelectionListener2. It has two screens, the range summary and a date picker, and only one is
 * visible at a time. The two containers open the picker; OK stores the picked value and goes back
 * to the summary, which copies it into the matching label. All state lives in the shared
 * callBackData map. On Apply, that map is compared with the snapshot taken in setPreSelectedMap,
 * and either null (no change) or the map is returned. setPreSelectedMap must run before
 * onActivityCreated for the saved values to be shown.
 */
package com.i2c.mcpcc.alerts.selector;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.filter.constants.ButtonType;
import com.i2c.mcpcc.filter.constants.TransactionViewType;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.enums.FilterTypes;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class AlertsSettingDateRangeSelector extends BaseBottomDialog implements DataFetcherCallback {
    private KeyValuePair selectedData;
    private BaseWidgetView selectorWidget;
    private List<KeyValuePair> dataSet;
    private String widgetType;
    /**
     * Snapshot of the map passed to setPreSelectedMap; Apply compares against it to tell whether
     * anything changed.
     */
    private ConcurrentHashMap<String, Object> dataSavedState;
    /**
     * Live working state: label dates, the picked "selectedDate", and the "callback" and
     * "dateRangeWidget" markers.
     */
    private ConcurrentHashMap<String, Object> callBackData;
    private ButtonWidget applyFiltersBtn;
    private DataSelectionListener2 dialogCallback;
    private ButtonWidget backDateFilterBtn;
    private ButtonWidget lblToDate;
    private BaseWidgetView selectorDateWidget;
    private BaseWidgetView containerDateTo;
    private BaseWidgetView containerDateFrom;
    /**
     * Either "lblFromDate" or LBL_TO_DATE_KEY, set when a container is tapped; setUI uses it to
     * choose which label gets the picked date.
     */
    private String selectedToFromDateLbl;
    private View transactionDateSelectorView;
    private View dateRangeView;
    private ButtonWidget lblFromDate;
    private static final String LBL_TO_DATE_KEY = "lblToDate";
    /**
     * Views to return to when the back button is pressed; it holds dateRangeView while the picker
     * is open and is empty on the summary screen.
     */
    private List<View> viewsHistory;
    private BaseWidgetView iv_cancel;

    public enum DateRangeOption {
        DATE_RANGE("DATE_RANGE");

        final String value;

        DateRangeOption(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Chooses the action from the button tag that onButtonTextChanged sets: a tag matching
     * ButtonType.BUTTON_OK confirms a picked date, and one matching BUTTON_APPLY returns the
     * range; any other tag, or no tag, makes the click do nothing.
     */
    private final IWidgetTouchListener onDoneClicked = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            if (applyFiltersBtn.getTag() != null && ButtonType.BUTTON_OK.getLabel().equalsIgnoreCase
                    ((String) applyFiltersBtn.getTag())) {
                onOkButtonClicked();
            } else if (applyFiltersBtn.getTag() != null && ButtonType.BUTTON_APPLY.getLabel().equalsIgnoreCase
                    ((String) applyFiltersBtn.getTag())) {
                onApplyButtonClicked();
            }
        }
    };

    public AlertsSettingDateRangeSelector() {

    }

    /**
     * Only Single View will be visible on the screen at a time
     * One will be set GONE while showing other
     *
     * @param currentView View to show
     */
    private void goNext(View currentView) {

        // Any view other than the two screens is ignored.
        if (currentView.equals(dateRangeView)) {
            showRangeDateView();
        } else if (currentView.equals(transactionDateSelectorView)) {
            showDateSelectorView();
        }
    }

    /**
     * Runs after setPreSelectedMap, if that was called, and otherwise starts an empty map. Views
     * must be looked up before tagging, listeners and prefill, since those steps use them.
     */
    private void initComponents() {
        if (callBackData == null)
            callBackData = new ConcurrentHashMap<>();

        transactionDateSelectorView = contentView.findViewById(R.id.transactionDateSelectorView);
        dateRangeView = contentView.findViewById(R.id.dateRangeView);
        containerDateFrom = contentView.findViewById(R.id.containerDateFrom);
        containerDateTo = contentView.findViewById(R.id.containerDateTo);
        BaseWidgetView lblFromDateContainer = contentView.findViewById(R.id.lblfromDate);
        lblFromDate = (ButtonWidget) lblFromDateContainer.getWidgetView();
        BaseWidgetView lblToDateContainer = contentView.findViewById(R.id.lblToDate);
        lblToDate = (ButtonWidget) lblToDateContainer.getWidgetView();
        selectorDateWidget = contentView.findViewById(R.id.selectorDateWidget);
        applyFiltersBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.doneBtn)).getWidgetView();
        backDateFilterBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.backButton)).getWidgetView();
        selectorWidget = (BaseWidgetView) contentView.findViewById(R.id.selector);
        iv_cancel = contentView.findViewById(R.id.iv_cancel);
        setViewTagging();
        setUpListener();
        setPreSelectedData();
    }

    private void onApplyButtonClicked() {
        if (dataSavedState == null)
            dataSavedState = new ConcurrentHashMap<>();
        // Both maps are copied so that removing "callback", which holds this dialog, does not
        // change the live map. For example, saved {lblFromDate="Jan 05, 2024"} and current
        // {lblFromDate="Jan 05, 2024", callback=this} compare equal, so null is sent.
        ConcurrentHashMap<String, Object> savedState = new ConcurrentHashMap<>(dataSavedState);
        ConcurrentHashMap<String, Object> currentState = new ConcurrentHashMap<>(callBackData);
        savedState.remove("callback");
        currentState.remove("callback");
        if (savedState.equals(currentState)) {
            dialogCallback.onDataSelected(null);
        } else {
            dialogCallback.onDataSelected(callBackData);
        }

        triggerBackPress();
    }


    private void onOkButtonClicked() {
        // Acts only while the picker screen has put "dateRangeWidget" in place, which keeps a
        // second OK from storing a value twice.
        if (callBackData != null && callBackData.get("dateRangeWidget") != null) {

            MultiColumnSelectorWidget multiColumnSelectorWidget = (MultiColumnSelectorWidget) selectorDateWidget.getWidgetView();
            multiColumnSelectorWidget.setSelectedValue();
            KeyValuePair selectedData = multiColumnSelectorWidget.selectedData;
            // The picker's selected key/value is stored as is; setUI later looks for a
            // "selectedDate" entry.
            callBackData.put(selectedData.getKey(), selectedData.getValue());
            callBackData.remove("dateRangeWidget");
            // The click runs dateScreenBackClicked, which brings back the summary screen and fills
            // in the label.
            backDateFilterBtn.performClick();
        }
    }

    /**
     * Add back key listener that dismisses the dialog
     */

    private void setOnBackListener() {
        // The content view takes focus so that it receives key events.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    triggerBackPress();
                }
                // Returning true consumes every key, not only back; back acts on ACTION_DOWN only.
                return true;
            }
        });
    }

    /**
     * Set Some text to the label of from date and To date.
     */
    private void setPreSelectedData() {
        // Saved label dates are restored only when the TRANSACTION_PERIOD entry's key is
        // DATE_RANGE; otherwise both labels show message 575.
        KeyValuePair transactionPeriod = (KeyValuePair) callBackData.get(FilterTypes.TRANSACTION_PERIOD.getValue());
        if (transactionPeriod != null && transactionPeriod.getKey().equalsIgnoreCase(DateRangeOption.DATE_RANGE.getValue())) {
            String toDate = (String) callBackData.get(LBL_TO_DATE_KEY);
            String fromDate = (String) callBackData.get("lblFromDate");
            lblFromDate.setText(fromDate);
            lblToDate.setText(toDate);
        } else {
            lblFromDate.setText(AppUtils.getMessage(activity, "575"));
            lblToDate.setText(AppUtils.getMessage(activity, "575"));
        }
        showRangeDateView();
    }

    /**
     * Set OnClick Listeners on the Date Range View. Title and Back Buttons
     */
    private void setUpListener() {
        // Picking a "to" date limits the picker to the range from the chosen from date to 80 years
        // after it. For example, from "Mar 05, 2023" gives start "03/05/2023" and end
        // "03/05/2103". goNext runs first, so the picker markers are already set.
        containerDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(transactionDateSelectorView);
                if (callBackData.get("lblFromDate") != null) {
                    String fromDate = (String) callBackData.get("lblFromDate");
                    selectorDateWidget.updateWidgetProperties(PropertyId.START_DATE.getPropertyId(), !AppUtils.isNullOrEmpty(fromDate) ? convertDate(fromDate) : null);
                    selectorDateWidget.updateWidgetProperties(PropertyId.END_DATE.getPropertyId(), !AppUtils.isNullOrEmpty(fromDate) ? getEndDate(fromDate) : null);
                    selectorDateWidget.redrawWidget();
                }
                selectedToFromDateLbl = LBL_TO_DATE_KEY;
            }
        });

        // Picking a "from" date limits the picker to dates from today up to the chosen to date.
        containerDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(transactionDateSelectorView);
                if (callBackData.get(AlertsSettingDateRangeSelector.LBL_TO_DATE_KEY) != null) {
                    String toDate = (String) callBackData.get(AlertsSettingDateRangeSelector.LBL_TO_DATE_KEY);
                    selectorDateWidget.updateWidgetProperties(PropertyId.START_DATE.getPropertyId(), getStartDate());
                    selectorDateWidget.updateWidgetProperties(PropertyId.END_DATE.getPropertyId(), !AppUtils.isNullOrEmpty(toDate) ? convertDate(toDate) : null);
                    selectorDateWidget.redrawWidget();
                }
                selectedToFromDateLbl = "lblFromDate";
            }
        });

        iv_cancel.getWidgetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onDataSelected(null);
                triggerBackPress();
            }
        });

        applyFiltersBtn.setTouchListener(onDoneClicked);
        backDateFilterBtn.setOnClickListener(dateScreenBackClicked);
    }

    /**
     * Does something only while "callback" is present; both screen methods put it there. The view
     * in history ends up visible, and goNext reopens its screen. With dateRangeView in history,
     * that is showRangeDateView, which puts "callback" back and runs setUI.
     */
    private final View.OnClickListener dateScreenBackClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBackData.get("callback") != null) {
                callBackData.remove("callback");
                // Iterates the list as it was before goNext, because showRangeDateView assigns a
                // new list.
                for (View view : viewsHistory) {
                    if (view.isShown())
                        setVisibility(view, View.GONE);
                    if (!view.isShown()) {
                        setVisibility(view, View.VISIBLE);
                        goNext(view);
                    }
                }
            }
        }
    };

    /**
     * Keep track of currently visible view
     */
    private void setViewTagging() {
        // Tags each screen with its TransactionViewType view name.
        dateRangeView.setTag(TransactionViewType.DATE_RANGE_VIEW.getViewName());
        transactionDateSelectorView.setTag(TransactionViewType.DATE_RANGE_SELECTOR_VIEW.getViewName());
    }

    private void setVisibility(View currentView, int newState) {
        currentView.setVisibility(newState);
    }

    /**
     * Shows the back button, puts the OK markers in the map, labels the button with message 332,
     * and records dateRangeView as the back target.
     */
    private void showDateSelectorView() {

        changeBackButtonVisibility(true);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transactionDateSelectorView, View.VISIBLE);
        callBackData.put("callback", this);
        callBackData.put("dateRangeWidget", selectorDateWidget);
        onButtonTextChanged(AppUtils.getMessage(activity, "332"));
        viewsHistory = new ArrayList<>();
        viewsHistory.add(dateRangeView);
    }


    /**
     * Hides the back button, clears the history, labels the button with message 364's counterpart,
     * message 10643, and runs setUI so a freshly picked date reaches its label.
     */
    private void showRangeDateView() {
        changeBackButtonVisibility(false);
        setVisibility(dateRangeView, View.VISIBLE);
        setVisibility(transactionDateSelectorView, View.GONE);
        viewsHistory = new ArrayList<>();
        callBackData.put("callback", this);
        onButtonTextChanged(AppUtils.getMessage(activity, "10643"));
        setUI();
    }

    /**
     * @param isVisible set visibility of back button
     */
    public void changeBackButtonVisibility(boolean isVisible) {
        if (isVisible) {
            backDateFilterBtn.setVisibility(View.VISIBLE);
        } else {
            backDateFilterBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reformats "MMM dd, yyyy" (US) to "MM/dd/yyyy", for example "Jan 05, 2024" becomes
     * "01/05/2024"; null, empty or unparsable input returns "".
     */
    public String convertDate(String oldDateString) {
        String newDateString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        if (!AppUtils.isNullOrEmpty(oldDateString)) {
            try {
                Date d = sdf.parse(oldDateString);
                if (d != null) {
                    sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    newDateString = sdf.format(d);
                }
            } catch (ParseException e) {
                e.getMessage();
            }
        }
        return newDateString;
    }

    public List<KeyValuePair> getDataSet() {
        return dataSet;
    }

    /**
     * Parses the same "MMM dd, yyyy" form, adds 80 years and formats it as "MM/dd/yyyy", for
     * example "Jan 05, 2024" becomes "01/05/2104"; bad input returns "".
     */
    public String getEndDate(String pattern) {
        String newDateString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (!AppUtils.isNullOrEmpty(pattern)) {
            try {
                Date d = sdf.parse(pattern);
                if (d != null) {
                    calendar.setTime(d);
                    calendar.add(Calendar.YEAR, 80);
                    sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    newDateString = sdf.format(calendar.getTime());

                }
            } catch (ParseException e) {
                e.getMessage();
            }
        }
        return newDateString;
    }

    public BaseWidgetView getSelectorWidget() {
        return selectorWidget;
    }

    /**
     * Today's date on the device clock, in "MM/dd/yyyy" form.
     */
    public String getStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date date = new Date();
        return sdf.format(date);
    }

    public String getWidgetType() {
        return widgetType;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back key listener is set before the components are built; contentView already exists
        // from onCreateView.
        setOnBackListener();
        initComponents();
    }

    /**
     * @param newText set Button Text and their tag model
     */
    public void onButtonTextChanged(String newText) {
        applyFiltersBtn.setText(newText);
        // The tag is the lower-cased text, which is what onDoneClicked compares against the
        // ButtonType labels.
        applyFiltersBtn.setTag(newText.toLowerCase(LocaleConstants.LOCALE));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_date_selector_view, container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> dataSet) {
        setDataSet(dataSet);
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setDataList(this.dataSet, selectedData);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    public void setCallBack(DataSelectionListener2 dialogCallback, DialogListener callBack) {
        this.callBack = callBack;
        this.dialogCallback = dialogCallback;
    }

    public void setDataSet(List<KeyValuePair> dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * A null map is ignored; otherwise the caller's map becomes the live state and a copy becomes
     * the Apply baseline.
     */
    public void setPreSelectedMap(ConcurrentHashMap<String, Object> preFilledData) {
        if (preFilledData != null) {
            callBackData = preFilledData;
            dataSavedState = new ConcurrentHashMap<>(callBackData);
        }
    }

    public void setSelectedData(KeyValuePair selectedData) {
        this.selectedData = selectedData;
    }

    /**
     * Get record from callback to set UI
     */
    void setUI() {
        // Copies "selectedDate" into whichever label was tapped last and stores it under that
        // label's key. Removing "selectedDate" means it is applied only once. Nothing happens
        // before any container has been tapped.
        String receivedDate = (String) callBackData.get("selectedDate");
        if (!AppUtils.isNullOrEmpty(receivedDate) && (selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase("lblFromDate"))) {
            lblFromDate.setText(receivedDate);
            callBackData.put("lblFromDate", receivedDate);
            callBackData.remove("selectedDate");
            return;
        }
        if (!AppUtils.isNullOrEmpty(receivedDate) && (selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase(LBL_TO_DATE_KEY))) {
            lblToDate.setText(receivedDate);
            callBackData.put(LBL_TO_DATE_KEY, receivedDate);
            callBackData.remove("selectedDate");
        }
    }

    public void setVcID(String vcID, String selectedTheme) {
        this.vcId = vcID;
        this.selectedTheme = selectedTheme;
        shouldSlideDown = false;
        fetchVcWidgetsProps();
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * Removes the fragment from view
     */
    public void triggerBackPress() {
        // Apply, cancel and the back key all close the dialog through here.
        dismiss();
    }

}

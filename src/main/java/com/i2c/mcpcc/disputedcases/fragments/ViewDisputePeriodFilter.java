/*
 * Runs a dispute period filter screen that switches between a duration selector, a credit
 * statement filter list, a from/to date range screen and a single date picker, showing one of the
 * four at a time. The hosting container, reached through containerCallback, holds the shared
 * state: the chosen period under the DISPUTE_PERIOD key, the from and to dates under "lblFromDate"
 * and "lblToDate", and a picked date under "selectedDate". goNext routes every screen change, and
 * viewsHistory records the screen one step back. onDataChanges uses that record to return to it,
 * and returning to the range screen copies a picked date into the tapped label.
 */
package com.i2c.mcpcc.disputedcases.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.callbacks.DataChangeListener;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputes.constants.DisputeFilterKey;
import com.i2c.mcpcc.filter.constants.ButtonType;
import com.i2c.mcpcc.filter.constants.TransactionViewType;
import com.i2c.mcpcc.transactionhistory.adapter.CreditPeriodFilterAdapter;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.SelectorDataController;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Acts as fetcher and selector callback for the duration widget, and as the DataChangeListener the
 * container calls when navigating back.
 */
public class ViewDisputePeriodFilter extends BaseFragment implements DataFetcherCallback, DataSelectorCallback, DataChangeListener {

    /**
     * Key of the duration option that opens the date range screen instead of applying a fixed
     * period.
     */
    private static final String DATE_RANGE = "DR";
    private BaseWidgetView durationWidget, containerDateTo, containerDateFrom;

    private MultiColumnSelectorWidget selectorDateWidget;

    /**
     * Chooses where the range screen returns to: true sends it back to the credit list, false to
     * the duration selector.
     */
    private boolean isCreditFilterApplied;

    private RecyclerView statementFilterList;
    private View dateRangeView, transactionDateSelectorView, transactionPeriodCreditView, transactionPeriodDebitView;
    private ButtonWidget lblFromDate, lblToDate;
    /**
     * Holds one screen, the one a back step returns to; it is assigned only when the range or date
     * selector screen is shown.
     */
    private List<View> viewsHistory;
    /**
     * Holds the container key ("lblFromDate" or "lblToDate") of the label that the next picked
     * date fills; it stays null until a date container is tapped.
     */
    private String selectedToFromDateLbl;
    /**
     * Last stored period, passed to the duration widget so its current choice appears selected.
     */
    private KeyValuePair durationWidgetSelectedData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is set before super.onCreate so the base fragment already sees this screen's id.
        vc_id = ViewDisputePeriodFilter.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_exp_period_filter, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before setupDefaultUI and setUpListener use them.
        initComponents();
        setupDefaultUI();
        setUpListener();
    }

    private void initComponents() {
        durationWidget = contentView.findViewById(R.id.selector);
        transactionPeriodDebitView = contentView.findViewById(R.id.transactionPeriodView);
        transactionPeriodCreditView = contentView.findViewById(R.id.transactionPeriodCreditView);
        transactionDateSelectorView = contentView.findViewById(R.id.transactionDateSelectorView);
        dateRangeView = contentView.findViewById(R.id.dateRangeView);
        containerDateFrom = contentView.findViewById(R.id.containerDateFrom);
        containerDateTo = contentView.findViewById(R.id.containerDateTo);

        // Transaction Credit views
        statementFilterList = contentView.findViewById(R.id.statementFilterList);

        // The layout holds BaseWidgetView wrappers, so the inner widget is unwrapped and cast to
        // reach the button and selector APIs.
        lblFromDate = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblfromDate)).getWidgetView();
        lblToDate = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblToDate)).getWidgetView();
        selectorDateWidget = (MultiColumnSelectorWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectorDateWidget)).getWidgetView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on each resume from the container's current credit filter data.
        setAdapters();
    }

    private void setAdapters() {
        statementFilterList.setVisibility(View.VISIBLE);
        statementFilterList.setLayoutManager(new LinearLayoutManager(activity));
        CreditPeriodFilterAdapter adapter = new CreditPeriodFilterAdapter(activity, containerCallback.getCreditFiltersData(), appWidgetsProperties, onStatementFilterSelected);
        statementFilterList.setAdapter(adapter);
    }

    private void showDebitFiltersView() {
        // Top-level screens allow swiping and hide the back button; the range and picker screens
        // reverse both.
        containerCallback.swipeEnable(true);
        containerCallback.changeBackButtonVisibility(false);
        setVisibility(transactionPeriodCreditView, View.GONE);
        setVisibility(transactionPeriodDebitView, View.VISIBLE);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transactionDateSelectorView, View.GONE);
    }

    private void showCreditFiltersView() {
        containerCallback.swipeEnable(true);
        containerCallback.changeBackButtonVisibility(false);
        setVisibility(transactionPeriodCreditView, View.VISIBLE);
        setVisibility(transactionPeriodDebitView, View.GONE);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transactionDateSelectorView, View.GONE);
    }

    private void setDefaultView() {
        showDebitFiltersView();
        // Labels are filled only after the debit screen is shown.
        setPreSelectedData();
    }

    private void setUpListener() {
        containerDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label key is only read later by setUI, so setting it after goNext still
                // takes effect.
                goNext(transactionDateSelectorView);
                selectedToFromDateLbl = "lblToDate";
            }
        });

        containerDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(transactionDateSelectorView);
                selectedToFromDateLbl = "lblFromDate";
            }
        });
    }

    private void setPreSelectedData() {

        // A stored date range period means the stored dates are request-format strings that may
        // need reformatting for display.
        KeyValuePair cachedData = (KeyValuePair) containerCallback.getData(DisputeFilterKey.DISPUTE_PERIOD.getKey());
        if (cachedData != null && cachedData.getKey().equalsIgnoreCase(DATE_RANGE)) {
            String selectedDate = (String) containerCallback.getData("lblToDate");
            String selectedFromDate = (String) containerCallback.getData("lblFromDate");
            // Dates are reformatted only when the picker has both the request and display formats
            // configured; otherwise the raw strings are shown.
            if (selectorDateWidget != null && selectorDateWidget.isPropertyConfigured(PropertyId.REQUEST_DATE_FORMAT.getPropertyId()) && selectorDateWidget.isPropertyConfigured(PropertyId.DATE_FORMAT.getPropertyId())) {
                String requestDateFormat = selectorDateWidget.getPropertyValue(PropertyId.REQUEST_DATE_FORMAT.getPropertyId());
                String dateFormat = selectorDateWidget.getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());

                lblFromDate.setText(Methods.reformatDate(selectedFromDate, requestDateFormat, dateFormat));
                lblToDate.setText(Methods.reformatDate(selectedDate, requestDateFormat, dateFormat));
            } else {
                lblFromDate.setText(selectedFromDate);
                lblToDate.setText(selectedDate);
            }
        } else {
            // Without a date range, each stored date may be a plain String, which is wrapped as a
            // key equal to its value, or a KeyValuePair, whose value is displayed.
            KeyValuePair fromDateKeyValuePair = null, toDateKeyValuePair = null;
            if (containerCallback.getData("lblFromDate") instanceof String)
                fromDateKeyValuePair = new KeyValuePair(((String) containerCallback.getData("lblFromDate")), ((String) containerCallback.getData("lblFromDate")));
            else if (containerCallback.getData("lblFromDate") instanceof KeyValuePair)
                fromDateKeyValuePair = ((KeyValuePair) Objects.requireNonNull(containerCallback.getData("lblFromDate")));

            if (containerCallback.getData("lblToDate") instanceof String)
                toDateKeyValuePair = new KeyValuePair(((String) containerCallback.getData("lblToDate")), ((String) containerCallback.getData("lblToDate")));
            else if (containerCallback.getData("lblToDate") instanceof KeyValuePair)
                toDateKeyValuePair = ((KeyValuePair) Objects.requireNonNull(containerCallback.getData("lblToDate")));

            // Fallback for any missing or empty date: with nothing stored, both labels show today
            // as produced by formatCalendarMmmDd, so from and to start equal.
            String mmmDD = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity);
            if (fromDateKeyValuePair != null && !AppUtils.isNullOrEmpty(fromDateKeyValuePair.getValue())) {
                lblFromDate.setText(fromDateKeyValuePair.getValue());
            } else {
                lblFromDate.setText(mmmDD);
            }
            if (toDateKeyValuePair != null && !AppUtils.isNullOrEmpty(toDateKeyValuePair.getValue())) {
                lblToDate.setText(toDateKeyValuePair.getValue());
            } else {
                lblToDate.setText(mmmDD);
            }

            // Shown texts are written back so the container holds the same dates as the labels.
            containerCallback.addData("lblFromDate", lblFromDate.getText());
            containerCallback.addData("lblToDate", lblToDate.getText());
        }
    }

    private void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    private void setupDefaultUI() {

        setDefaultView();
        setViewTagging();

        showProgressDialog();

        // Loads the duration options from the data source configured on the widget; onDataFetched
        // receives them and hides the progress dialog shown just before.
        SelectorDataController.getInstance().getData(activity, durationWidget.getWidgetView().getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()), this);
    }

    /**
     * Copies a picked date into the label that was tapped and stores it under that label's key.
     * "selectedDate" is then removed so it is applied once. If no label was tapped, or the date is
     * empty, nothing changes and the entry stays.
     */
    void setUI() {
        KeyValuePair requiredData = (KeyValuePair) containerCallback.getData("selectedDate");
        if (requiredData != null && !(AppUtils.isNullOrEmpty(requiredData.getValue()))) {
            if ("lblFromDate".equalsIgnoreCase(selectedToFromDateLbl)) {
                lblFromDate.setText(requiredData.getValue());
                containerCallback.addData("lblFromDate", requiredData.getValue());
                containerCallback.removeData("selectedDate");
            } else if ("lblToDate".equalsIgnoreCase(selectedToFromDateLbl)) {
                lblToDate.setText(requiredData.getValue());
                containerCallback.addData("lblToDate", requiredData.getValue());
                containerCallback.removeData("selectedDate");
            }
        }
    }


    private void goNext(View view) {

        // Dispatch is by view identity, so only the four screen views are routed; any other view
        // changes nothing.
        if (view.equals(transactionPeriodDebitView))
            showDebitFiltersView();
        else if (view.equals(dateRangeView))
            showRangeDateView();
        else if (view.equals(transactionDateSelectorView))
            showDateSelectorView();

        if (view.equals(transactionPeriodCreditView))
            showCreditFiltersView();
    }

    private void showRangeDateView() {

        containerCallback.swipeEnable(false);
        containerCallback.changeBackButtonVisibility(true);
        setVisibility(transactionPeriodCreditView, View.GONE);
        setVisibility(transactionPeriodDebitView, View.GONE);
        setVisibility(dateRangeView, View.VISIBLE);
        setVisibility(transactionDateSelectorView, View.GONE);
        // A fresh one-entry history means a back step from here returns to the credit list or the
        // duration selector, depending on isCreditFilterApplied.
        viewsHistory = new ArrayList<>();
        if (isCreditFilterApplied)
            viewsHistory.add(transactionPeriodCreditView);
        else
            viewsHistory.add(transactionPeriodDebitView);

        // Registers this fragment so the container can call onDataChanges when the user navigates
        // back.
        containerCallback.addData("callback", this);
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "10643"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_APPLY.getLabel());

        // A date picked on the selector screen is applied here, when the range screen is shown
        // again.
        setUI();
    }

    private void showDateSelectorView() {

        containerCallback.swipeEnable(false);
        containerCallback.changeBackButtonVisibility(true);
        setVisibility(transactionPeriodCreditView, View.GONE);
        setVisibility(transactionPeriodDebitView, View.GONE);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transactionDateSelectorView, View.VISIBLE);
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "332"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_OK.getLabel());

        containerCallback.addData("callback", this);
        // The date widget is handed to the container, which reads the picked date from it.
        containerCallback.addData("dateRangeWidget", selectorDateWidget);

        viewsHistory = new ArrayList<>();
        // A back step from the picker always returns to the range screen.
        viewsHistory.add(dateRangeView);
    }

    private void setViewTagging() {
        // Tags let the container tell which screen a view is by its TransactionViewType name.
        transactionPeriodDebitView.setTag(TransactionViewType.TRANSACTION_VIEW.getViewName());
        dateRangeView.setTag(TransactionViewType.DATE_RANGE_VIEW.getViewName());
        transactionDateSelectorView.setTag(TransactionViewType.DATE_RANGE_SELECTOR_VIEW.getViewName());
        transactionPeriodCreditView.setTag(TransactionViewType.TRANSACTION_CREDIT_VIEW.getViewName());
    }

    public void fetchSelectedData() {

        Object object = containerCallback.getData(DisputeFilterKey.DISPUTE_PERIOD.getKey());
        // A missing period leaves any earlier value in place instead of clearing it.
        if (object != null)
            durationWidgetSelectedData = (KeyValuePair) object;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> dataList) {
        hideProgressDialog();
        fetchSelectedData();
        ((AbstractSelectorWidget) durationWidget.getWidgetView()).setDataList(this, dataList, durationWidgetSelectedData);
    }


    @Override
    public void onDataSelected(KeyValuePair selectedData) {

        KeyValuePair setData = new KeyValuePair();
        // Choosing the date range option opens the range screen with the duration selector as its
        // back target.
        if (selectedData != null && selectedData.getKey().equalsIgnoreCase(DATE_RANGE)) {
            isCreditFilterApplied = false;
            goNext(dateRangeView);
        }

        // A copy of any non-null selection is stored, including the date range option, and
        // setPreSelectedData later uses it to decide how to fill the labels.
        if (selectedData != null) {
            setData.setKey(selectedData.getKey());
            setData.setValue(selectedData.getValue());

            containerCallback.addData(DisputeFilterKey.DISPUTE_PERIOD.getKey(), setData);
        }
    }


    private final CreditPeriodFilterAdapter.StatementFilterListener onStatementFilterSelected = new CreditPeriodFilterAdapter.StatementFilterListener() {
        @Override
        public void onStatementFilterSelected(boolean isDateRange, String fromDateKey, String toDateKey, String selectedType) {

            // A date range statement filter opens the range screen with the credit list as its
            // back target; other filters store their from and to keys directly.
            if (isDateRange) {
                isCreditFilterApplied = true;
                goNext(dateRangeView);
            } else {
                containerCallback.addData("lblFromDate", fromDateKey);
                containerCallback.addData("lblToDate", toDateKey);
            }
        }
    };


    @Override
    public void onDataChanges() {
        // For each history entry the view is hidden if shown, then made visible and passed to
        // goNext. Each entry therefore ends visible, and goNext rebuilds that screen's container
        // state. Returning from the picker thus reruns showRangeDateView, which resets history and
        // applies the picked date.
        for (View viewHistory : viewsHistory) {
            if (viewHistory.isShown())
                viewHistory.setVisibility(View.GONE);

            if (!viewHistory.isShown()) {
                viewHistory.setVisibility(View.VISIBLE);
                goNext(viewHistory);
            }
        }
    }
}

/*
 * Runs the payment-date step of the payment activity filter, switching between a range view with
 * from/to date labels and a date selector view inside the same layout. A tap on either label opens
 * the selector and records which label it was for. A DATE_RANGE selection brings the range view
 * back, and setUI then copies the shared "selectedDate" entry into that label. All state passes
 * through containerCallback's key-value store: "lblFromDate", "lblToDate", "selectedDate",
 * "callback", "dateRangeWidget" and the payment-date filter type. onActivityCreated must find the
 * views before the default UI and the listeners use them.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.callbacks.DataChangeListener;
import com.i2c.mcpcc.filter.constants.ButtonType;
import com.i2c.mobile.base.enums.PaymentActivityFilterTypes;
import com.i2c.mobile.base.enums.SelectedDataType;
import com.i2c.mobile.base.enums.ViewTypes;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivitySchDateFilterVC extends BaseFragment implements DataSelectorCallback, DataChangeListener {


    private View transferDateSelectorView, dateRangeView;
    private MultiColumnSelectorWidget selectorDateWidget;

    private BaseWidgetView containerDateFrom, containerDateTo;
    private ButtonWidget lblFromDate, lblToDate;
    private String selectedToFromDateLbl;
    private List<View> viewsHistory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = PaymentActivitySchDateFilterVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.filter_payment_date, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be looked up first, since setupDefaultUI and setUpListener both dereference
        // them.
        initComponents();
        setupDefaultUI();
        setUpListener();
    }

    private void initComponents() {

        transferDateSelectorView = contentView.findViewById(R.id.transferDateSelectorView);
        dateRangeView = contentView.findViewById(R.id.dateRangeView);

        containerDateFrom = (BaseWidgetView) contentView.findViewById(R.id.containerDateFrom);
        containerDateTo = (BaseWidgetView) contentView.findViewById(R.id.containerDateTo);

        lblFromDate = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblfromDate)).getWidgetView();
        lblToDate = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblToDate)).getWidgetView();

        selectorDateWidget = (MultiColumnSelectorWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectorDateWidget)).getWidgetView();


    }

    private void setupDefaultUI() {
        // setDefaultView runs showRangeDateView, which also creates viewsHistory, so onDataChanges
        // never sees it null once this has run.
        setDefaultView();
        setViewTagging();
        adjustScreen();
    }

    private void setViewTagging() {

        // The tags mark each panel with a ViewTypes value, which lets the two panels be told apart
        // by tag.
        dateRangeView.setTag(ViewTypes.DATE_RANGE_VIEW.getValue());
        transferDateSelectorView.setTag(ViewTypes.DATE_RANGE_SELECTOR_VIEW.getValue());
    }

    private void setUpListener() {

        containerDateTo.setOnClickListener(view -> {
            goNext(transferDateSelectorView);
            // The label key is recorded after the switch but before any selection can arrive, so
            // setUI later knows which label receives the picked date.
            selectedToFromDateLbl = "lblToDate";
        });

        containerDateFrom.setOnClickListener(view -> {
            goNext(transferDateSelectorView);
            selectedToFromDateLbl = "lblFromDate";
        });
    }

    private void setDefaultView() {
        showRangeDateView();
        setPreSelectedData();
    }

    private void setPreSelectedData() {
        // Restores dates stored by an earlier visit; a missing key leaves the label's layout text
        // unchanged.
        if (null != containerCallback.getData("lblFromDate")) {
            String data = (String) containerCallback.getData("lblFromDate");
            lblFromDate.setText(data);
        }

        if (null != containerCallback.getData("lblToDate")) {
            String data = (String) containerCallback.getData("lblToDate");
            lblToDate.setText(data);
        }
    }

    // The filter panel takes a quarter of the screen height.
    private void adjustScreen() {
        // For example, a 2000-pixel-high screen gives 500 after truncation to int.
        int height = (int) (AppUtils.getScreenHeight(activity) * .25);
        containerCallback.changeScreenHeight(height);
    }

    /**
     * Views other than the two panels only trigger the PAYMENT_DATE entry, with no panel switch.
     */
    private void goNext(View view) {
        if (view.equals(dateRangeView)) {
            showRangeDateView();
        } else if (view.equals(transferDateSelectorView)) {
            showDateSelectorView();
        }
        // Runs on both paths, so the payment-date filter is marked as a date range whichever panel
        // is shown.
        containerCallback.addData(PaymentActivityFilterTypes.PAYMENT_DATE.getValue(), SelectedDataType.DATE_RANGE);
    }

    private void showRangeDateView() {
        containerCallback.swipeEnable(true);
        containerCallback.changeBackButtonVisibility(false);
        setVisibility(dateRangeView, View.VISIBLE);
        setVisibility(transferDateSelectorView, View.GONE);
        // The range view is the base state, so the back history is emptied here.
        viewsHistory = new ArrayList<>();
        // Registers this fragment with the container again on each switch, so the container can
        // reach its callbacks.
        containerCallback.addData("callback", this);
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "10643"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_APPLY.getLabel());
        // This is where a date picked in the selector reaches a label, because onDataSelected
        // comes back through goNext and this method.
        setUI();
    }

    private void showDateSelectorView() {
        containerCallback.swipeEnable(false);
        containerCallback.changeBackButtonVisibility(true);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transferDateSelectorView, View.VISIBLE);
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "332"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_OK.getLabel());
        containerCallback.addData("callback", this);
        // Hands the selector widget to the container, which can then read the chosen date and
        // store it as "selectedDate".
        containerCallback.addData("dateRangeWidget", selectorDateWidget);
        viewsHistory = new ArrayList<>();
        // Records the range view as the step to return to when onDataChanges walks the history.
        viewsHistory.add(dateRangeView);


    }

    private void setUI() {

        // When no label was tapped yet, selectedToFromDateLbl is null and neither branch runs, as
        // on the first call from setDefaultView.
        String selectedDate = (String) containerCallback.getData("selectedDate");
        if (!AppUtils.isNullOrEmpty(selectedDate) && selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase("lblFromDate")) {
            lblFromDate.setText(selectedDate);
            containerCallback.addData("lblFromDate", selectedDate);
            // Removing the entry after use stops the same date from being copied onto a label
            // again the next time the range view is shown.
            containerCallback.removeData("selectedDate");

        } else if (!AppUtils.isNullOrEmpty(selectedDate) && selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase("lblToDate")) {
            lblToDate.setText(selectedDate);
            containerCallback.addData("lblToDate", selectedDate);
            containerCallback.removeData("selectedDate");
        }

    }


    private void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDataSelected(KeyValuePair keyValuePair) {
        // Any other key, or a null pair, is ignored, and the selector stays open.
        if (keyValuePair != null && keyValuePair.getKey().equalsIgnoreCase(SelectedDataType.DATE_RANGE.getValue())) {
            goNext(dateRangeView);
        }

    }


    @Override
    public void onDataChanges() {
        // Each view in the history ends up visible and passed to goNext: a shown view is hidden
        // and then, being no longer shown, made visible again. With only dateRangeView stored,
        // this returns from the selector to the range panel; in the range panel the history is
        // empty and nothing happens.
        for (View view : viewsHistory) {
            if (view.isShown()) {
                view.setVisibility(View.GONE);
            }
            if (!view.isShown()) {
                view.setVisibility(View.VISIBLE);
                goNext(view);
            }
        }
    }
}

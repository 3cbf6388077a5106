/*
 * Lets the user pick a from and a to date for payment activity, switching inside one layout
 * between a range panel and a date selector panel. Tapping either date container opens the
 * selector and remembers which label is pending. A DATE_RANGE selection switches back, and setUI
 * then copies the container's "selectedDate" entry into that label. It stores the label text under
 * "lblFromDate" or "lblToDate" and removes the entry. Each panel switch rewrites the container's
 * bottom button text and tag, its swipe and back-button state, and the registered "callback".
 * Earlier label values are read back from the container whenever the fragment is rebuilt.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.filter.constants.ButtonType;
import com.i2c.mcpcc.callbacks.DataChangeListener;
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

public class PaymentActivityDateFilterVC extends BaseFragment implements DataSelectorCallback, DataChangeListener {

    private BaseWidgetView containerDateFrom;
    private BaseWidgetView containerDateTo;
    private View transferDateSelectorView;
    private View dateRangeView;
    private List<View> viewsHistory;
    private ButtonWidget lblFromDate;
    private ButtonWidget lblToDate;
    private MultiColumnSelectorWidget selectorDateWidget;
    /**
     * Holds "lblFromDate" or "lblToDate"; setUI only consumes a pending date when this matches one
     * of them, ignoring case.
     */
    private String selectedToFromDateLbl;

    // The filter container takes a quarter of the screen height.
    private void adjustScreen() {
        // The int cast truncates, so a 1918 px screen gives 479.5, stored as 479.
        int height = (int) (AppUtils.getScreenHeight(activity) * 0.25);
        containerCallback.changeScreenHeight(height);
    }

    private void goNext(View nextView) {
        if (nextView.equals(dateRangeView)) {
            showRangeDateView();
        } else if (nextView.equals(transferDateSelectorView)) {
            showDateSelectorView();
        }
        // Runs on every switch in either direction, so the payment date filter is always marked as
        // a date range once any panel change happens.
        containerCallback.addData(PaymentActivityFilterTypes.PAYMENT_DATE.getValue(), SelectedDataType.DATE_RANGE);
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

    private void setDefaultView() {
        showRangeDateView();
        setPreSelectedData();
    }

    /**
     * Runs after showRangeDateView, so the stored label values are applied last and win over what
     * setUI just wrote.
     */
    private void setPreSelectedData() {
        if (containerCallback.getData("lblFromDate") != null) {
            String lblFromSelectedDate = (String) containerCallback.getData("lblFromDate");
            lblFromDate.setText(lblFromSelectedDate);
        }
        if (containerCallback.getData("lblToDate") != null) {
            String lblToSelectedDate = (String) containerCallback.getData("lblToDate");
            lblToDate.setText(lblToSelectedDate);
        }
    }

    /**
     * A null or empty "selectedDate", or no pending label, leaves both labels and the container
     * untouched. Removing the entry after use keeps a later switch from copying the same date into
     * the other label.
     */
    private void setUI() {
        String selectedDate = (String) containerCallback.getData("selectedDate");
        if (!AppUtils.isNullOrEmpty(selectedDate) && selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase("lblFromDate")) {
            lblFromDate.setText(selectedDate);
            containerCallback.addData("lblFromDate", selectedDate);
            containerCallback.removeData("selectedDate");
        } else if (!AppUtils.isNullOrEmpty(selectedDate) && selectedToFromDateLbl != null && selectedToFromDateLbl.equalsIgnoreCase("lblToDate")) {
            lblToDate.setText(selectedDate);
            containerCallback.addData("lblToDate", selectedDate);
            containerCallback.removeData("selectedDate");
        }
    }

    private void setUpListener() {
        // The pending label is set after goNext, which is fine because it is only read when setUI
        // runs on the way back.
        containerDateTo.setOnClickListener(v -> {
            goNext(transferDateSelectorView);
            selectedToFromDateLbl = "lblToDate";
        });

        containerDateFrom.setOnClickListener(v -> {
            goNext(transferDateSelectorView);
            selectedToFromDateLbl = "lblFromDate";
        });
    }

    private void setViewTagging() {
        dateRangeView.setTag(ViewTypes.DATE_RANGE_VIEW.getValue());
        transferDateSelectorView.setTag(ViewTypes.DATE_RANGE_SELECTOR_VIEW.getValue());
    }

    private void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    private void setupDefaultUI() {
        setDefaultView();
        setViewTagging();
        adjustScreen();
    }

    /**
     * Swiping is disabled and the back button shown while the selector is open. The button becomes
     * the OK button instead of Apply.
     */
    private void showDateSelectorView() {
        containerCallback.swipeEnable(false);
        containerCallback.changeBackButtonVisibility(true);
        setVisibility(dateRangeView, View.GONE);
        setVisibility(transferDateSelectorView, View.VISIBLE);

        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "332"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_OK.getLabel());
        containerCallback.addData("callback", this);
        // Exposes the selector widget to the container so the container can read the picked date
        // from it.
        containerCallback.addData("dateRangeWidget", selectorDateWidget);

        // The history holds only the range panel, which onDataChanges uses to return there.
        viewsHistory = new ArrayList<>();
        viewsHistory.add(dateRangeView);
    }

    private void showRangeDateView() {
        containerCallback.swipeEnable(true);
        containerCallback.changeBackButtonVisibility(false);
        setVisibility(dateRangeView, View.VISIBLE);
        setVisibility(transferDateSelectorView, View.GONE);

        // An empty history makes onDataChanges do nothing while the range panel is showing.
        viewsHistory = new ArrayList<>();

        containerCallback.addData("callback", this);
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "10643"));
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_APPLY.getLabel());
        setUI();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        setupDefaultUI();
        setUpListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = PaymentActivityDateFilterVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.filter_payment_date, container, false);
        return contentView;
    }

    // Goes back to the previously shown view.
    @Override
    public void onDataChanges() {
        // goNext(dateRangeView) replaces viewsHistory with a new list. The loop keeps iterating
        // the old list, so it is not disturbed. A shown entry is hidden and then, now not shown,
        // made visible again, so every entry ends in goNext.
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

    @Override
    public void onDataSelected(KeyValuePair data) {
        // Only a DATE_RANGE key returns to the range panel, where setUI applies the date; a null
        // or other key leaves the selector open.
        if (data != null && data.getKey().equalsIgnoreCase(SelectedDataType.DATE_RANGE.getValue())) {
            goNext(dateRangeView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Shows a dialog with a dispute's status, its date and, for rejected transfers, the reject reason.
 * It fills widgets of a generic error layout, found by tag. The constructor only stores the
 * values. updateUI runs after the base class builds the form, then writes each value into its
 * label or hides the rows that have no data. Any button press dismisses the dialog.
 */
package com.i2c.mcpcc.disputedcases.dialogs;

import android.content.Context;
import android.view.View;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class DisputedTransInfoDlg extends DynamicDialog implements DialogCallback, DialogListener {
    private static final String VC = "DisputedTransInfoDlg";
    private final String date;
    private final String rejectReason;
    private final String disputeStatus;
    private final String disputeStatusKey;
    /**
     * Status key compared case-insensitively in updateUI; only this key lets the reason rows stay
     * visible.
     */
    public static final String STATUS_TRANSFER_REJECTED = "R";

    public DisputedTransInfoDlg(Context context, final String disputeStatusKey, String disputeStatus, String date, String message, DialogListener listener) {
        super(context);
        this.disputeStatusKey = disputeStatusKey;
        rejectReason = message;
        this.date = date;
        this.disputeStatus = disputeStatus;
        dialogListener = listener;
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    protected String getVcId() {
        return VC;
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Widgets are looked up by the layout's tags 2 to 6 inside dynamicFormLayout, so this must
        // run after super.updateUI has built the form.
        BaseWidgetView vwStatus = dynamicFormLayout.findViewWithTag("2");
        BaseWidgetView vwReasonLabel = dynamicFormLayout.findViewWithTag("3");
        BaseWidgetView vwReason = dynamicFormLayout.findViewWithTag("4");
        BaseWidgetView vwDate = dynamicFormLayout.findViewWithTag("5");
        BaseWidgetView vwDateValue = dynamicFormLayout.findViewWithTag("6");
        if (vwStatus != null && !AppUtils.isNullOrEmpty(disputeStatus)) {
            LabelWidget labelWidget = (LabelWidget) vwStatus.getWidgetView();
            labelWidget.setText(disputeStatus);
        }

        if (vwDateValue != null && !AppUtils.isNullOrEmpty(date)) {
            LabelWidget labelWidget = (LabelWidget) vwDateValue.getWidgetView();
            // The stored date is shown with a fixed midnight time suffix appended to it.
            labelWidget.setText(date + "T00:00:00");
        } else {
            // A missing or empty date hides both the date caption and its value.
            vwDate.setVisibility(View.GONE);
            if (vwDateValue != null)
                vwDateValue.setVisibility(View.GONE);
        }

        // Reason rows show only when a reason text exists and the status key is R in either case;
        // a non-empty reason with any other key stays hidden.
        if (!AppUtils.isNullOrEmpty(rejectReason) && STATUS_TRANSFER_REJECTED.equalsIgnoreCase(disputeStatusKey)) {
            LabelWidget tv = (LabelWidget) vwReason.getWidgetView();
            tv.setText(rejectReason);

            LabelWidget labelWidget = (LabelWidget) vwReasonLabel.getWidgetView();
            // The caption text is read through AppUtils.getLabel by id rather than kept from the
            // layout.
            labelWidget.setText(AppUtils.getLabel(getContext(), "12945"));
        } else {
            vwReasonLabel.setVisibility(View.GONE);
            vwReason.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(String btnTag, String f1Value) {
        // Every button, whatever its tag, just closes the dialog.
        dismiss();
    }

    @Override
    public void onTextChange(String tag) {
    }

}

/*
 * Error dialog, drawn from the generic error layout under its own view-config id, that fills two
 * labels with a caller-given message and an amount formatted in the card's currency. updateUI lets
 * the base DynamicDialog build the form first and then looks the labels up by tag. Any button
 * closes it.
 */
package com.i2c.mcpcc.spendingLimit.dialogs;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class SpendingLimitExceedDialog extends DynamicDialog implements DialogCallback, DialogListener {

    private static final String VC = "SpendingLimitsExceedDialogue";
    private final CardDao card;
    private final String amount;
    private final String errorMsg;

    /**
     * card is only read when amount is non-empty, to get the currency code and symbol, so it must
     * be non-null in that case.
     */
    public SpendingLimitExceedDialog(Context context, CardDao card, String errorMessage, String amount, DialogListener dialogListener) {
        super(context);
        this.card = card;
        this.amount = amount;
        errorMsg = errorMessage;
        this.dialogListener = dialogListener;
    }

    @Override
    public void onButtonClick(String componentId, String buttonText) {
        // Every button, whatever its id or text, just dismisses the dialog.
        dismiss();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Tags "4" and "5" locate the message and amount widgets in the dynamically built form. A
        // missing widget or an empty value leaves that label as the layout set it.
        BaseWidgetView tvErrorMessage = dynamicFormLayout.findViewWithTag("4");
        BaseWidgetView tvAmount = dynamicFormLayout.findViewWithTag("5");

        if (tvErrorMessage != null && !AppUtils.isNullOrEmpty(errorMsg)) {
            LabelWidget labelWidget = (LabelWidget) tvErrorMessage.getWidgetView();
            labelWidget.setText(errorMsg);
        }

        if (tvAmount != null && !AppUtils.isNullOrEmpty(amount)) {
            LabelWidget labelWidget = (LabelWidget) tvAmount.getWidgetView();
            // For example, amount "25.00" is passed with the card's currency code and symbol, and
            // the label does the formatting.
            labelWidget.setAmountText(card.getCurrencyCode(),
                    card.getCurrencySymbol(), amount);
        }
    }

    @Override
    public void onTextChange(String textChange) {
        // Do nothing
    }

    @Override
    public void onDialogDismissed() {
        // Nothing to do.
    }

    @Override
    protected String getVcId() {
        return VC;
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }
}

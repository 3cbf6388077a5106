/*
 * A bottom sheet built in code: a decimal number input and a Done button in a vertical layout.
 * Card, fragment and listener, identifier and prefill text must be set before the view is created,
 * since onCreateView reads them. Done trims the text and, if it is not empty and a fragment was
 * set, passes answer(value) and the identifier to the fragment's onDataSelectorSelected, then
 * dismisses. Subclasses change only hint() and answer().
 */
package com.i2c.mcpcc.creditpayment.makepayment.selector;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

/**
 * A bottom sheet for typing an amount in the card's currency. Done hands the amount to the
 * screen as KeyValuePair("Keyboard", amount) with the sheet's identifier and closes the sheet.
 */
public class AmountSelector extends BaseBottomDialog {

    protected CardDao currentCard;
    protected BaseFragment fragment;
    protected String identifier;
    protected String textToEdit;
    protected EditText input;

    public void setCurrentCard(CardDao currentCard) {
        this.currentCard = currentCard;
    }

    public void setCallBack(BaseFragment fragment, DialogListener listener) {
        this.fragment = fragment;
        this.callBack = listener;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setTextToEdit(String textToEdit) {
        this.textToEdit = textToEdit;
    }

    /** The hint of the input: the card's currency. */
    protected String hint() {
        // Uses the currency symbol, falls back to the currency code when the symbol is null or
        // empty, and gives an empty hint when no card is set.
        return currentCard == null ? "" : AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol())
                ? currentCard.getCurrencyCode() : currentCard.getCurrencySymbol();
    }

    /** The answer for the typed value. */
    protected KeyValuePair answer(String value) {
        return new KeyValuePair("Keyboard", value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(inflater.getContext());
        // Number class with the decimal flag allows a decimal point; without the signed flag no
        // minus sign can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(hint());
        if (!AppUtils.isNullOrEmpty(textToEdit)) {
            // The prefill goes through AppUtils.filterChars with the comma and the hint, the same
            // pair MakePayment uses on its amount field.
            input.setText(AppUtils.filterChars(textToEdit, null, "," + hint()));
        }
        layout.addView(input);
        Button done = new Button(inflater.getContext());
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            // An empty entry or an unset fragment leaves the sheet open and sends nothing.
            if (!value.isEmpty() && fragment != null) {
                fragment.onDataSelectorSelected(answer(value), identifier);
                dismiss();
            }
        });
        layout.addView(done);
        contentView = layout;
        return layout;
    }
}

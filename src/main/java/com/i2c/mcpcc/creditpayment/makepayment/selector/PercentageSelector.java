package com.i2c.mcpcc.creditpayment.makepayment.selector;

import com.i2c.mobile.base.model.KeyValuePair;

/**
 * A bottom sheet for typing a percentage (of the credit limit used). Done hands it to the screen
 * as KeyValuePair("Percentage", value) and closes the sheet.
 */
public class PercentageSelector extends AmountSelector {

    @Override
    protected String hint() {
        return "%";
    }

    @Override
    protected KeyValuePair answer(String value) {
        dismiss();
        return new KeyValuePair("Percentage", value);
    }
}

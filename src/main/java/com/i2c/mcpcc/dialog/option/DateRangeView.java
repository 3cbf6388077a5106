package com.i2c.mcpcc.dialog.option;

/**
 * Different types of views for the range selector
 * <pre>
 * TRANSACTION_VIEW: show transaction period view
 * TRANSACTION_CREDIT_VIEW: show transaction period view for credit cards
 * DATE_RANGE_VIEW: show date range selector view for custom date range
 * DATE_RANGE_SELECTOR_VIEW: show custom date range selector view
 * </pre>
 */
public enum DateRangeView {

    /**
     * Declaration order differs from the list above; ordinal() and values() follow this order.
     */
    TRANSACTION_VIEW("trans_period"),
    DATE_RANGE_VIEW("date_range"),
    DATE_RANGE_SELECTOR_VIEW("date_selector"),
    TRANSACTION_CREDIT_VIEW("trans_period_credit");

    private final String label;

    DateRangeView(final String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}

/*
 * Transaction filter view kinds, each tied to the lower-case view name that getViewName returns,
 * such as trans_period for TRANSACTION_VIEW.
 */
package com.i2c.mcpcc.filter.constants;

public enum TransactionViewType {

    TRANSACTION_VIEW("trans_period"),
    DATE_RANGE_VIEW("date_range"),
    DATE_RANGE_SELECTOR_VIEW("date_selector"),
    TRANSACTION_CREDIT_VIEW("trans_period_credit");

    private String viewName;

    TransactionViewType(String viewName) {
        this.viewName = viewName;
    }

    public final String getViewName() {
        return viewName;
    }

}

package com.i2c.mcpcc.expense.enums;

/** The expense analyzer's filters, each under the key its choices are kept and offered by. */
public enum ExpenseFilterType {
    TRANSACTION_PERIOD("transactionPeriod"),
    TRANSACTION_CATEGORIES("transactionCategories");

    private final String filterKey;

    ExpenseFilterType(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterKey() {
        return filterKey;
    }
}

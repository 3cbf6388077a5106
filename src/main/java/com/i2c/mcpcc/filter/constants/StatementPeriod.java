/*
 * Statement period choices, each carrying the exact label string that getLabel returns. Labels
 * differ in case and separators, so DATE_RANGE gives "DATE_RANGE" while CREDIT_DATE_RANGE gives
 * "DATE RANGE".
 */
package com.i2c.mcpcc.filter.constants;

public enum StatementPeriod {

    CURRENT_STATEMENT("CURRENT STATEMENT"),
    LAST_SIX_MONTHS("LAST SIX MONTHS"),
    DATE_RANGE("DATE_RANGE"),
    LAST_STATEMENT("Last Statement"),
    PREVIOUS_STATEMENT("Previous Statement"),
    PREVIOUS_YEAR("Previous Year"),
    CREDIT_DATE_RANGE("DATE RANGE");

    private String label;

    StatementPeriod(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}

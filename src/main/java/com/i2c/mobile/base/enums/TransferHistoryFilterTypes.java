/*
 * Lists the transfer-history filter categories, each with the string identifier that getValue
 * returns.
 */
package com.i2c.mobile.base.enums;

public enum TransferHistoryFilterTypes {
    TRANSFER_TYPE("TransferType"),
    TRANSFER_STATUS("TransferStatus"),
    SCH_TRANSFER_STATUS("SchTransferStatus"),
    TRANSFER_PERIOD("TransferPeriod"),
    RECURRING_LIST("recuringTransFrequencies");
    /**
     * The field is package-private and not final, so code in the same package can reassign it.
     */
    String filterTypes;

    TransferHistoryFilterTypes(String filterTypes) {
        this.filterTypes = filterTypes;
    }

    public String getValue() {
        return filterTypes;
    }
}

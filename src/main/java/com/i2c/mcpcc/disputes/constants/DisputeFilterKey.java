package com.i2c.mcpcc.disputes.constants;

/** Keys under which the dispute cases' filter choices are kept in the module's data. */
public enum DisputeFilterKey {
    DISPUTE_PERIOD("disputePeriod");

    private final String key;

    DisputeFilterKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

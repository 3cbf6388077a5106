package com.i2c.mcpcc.expense.callbacks;

/** Told which merchant (its position in the shown list) the user tapped. */
public interface MerchandiseSelectorCallback {
    void onMerchandiseSelected(int position);
}

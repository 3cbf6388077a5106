package com.i2c.mcpcc.expense.callbacks;

/** Told which expense category (its position in the shown list) the user tapped. */
public interface CategorySelectorCallback {
    void onCategorySelected(int position);
}

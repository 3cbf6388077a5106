package com.i2c.mcpcc.expense.listeners;

import com.i2c.mcpcc.expense.callbacks.CategorySelectorCallback;

/** The expense screen's name for {@link CategorySelectorCallback}: the same callback. */
public interface CategorySelectionListener extends CategorySelectorCallback {
}

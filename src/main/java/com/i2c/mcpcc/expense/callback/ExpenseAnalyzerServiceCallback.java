package com.i2c.mcpcc.expense.callback;

import com.i2c.mcpcc.expenseanalyzer.models.CategoryTransaction;

/** Told which transaction of the list the user wants to split, edit the splits of, or join again. */
public interface ExpenseAnalyzerServiceCallback {
    void startSplitFlow(CategoryTransaction transaction);

    /** split: the one split to edit, or null for all of the transaction's splits. */
    void startEditSplitFlow(CategoryTransaction transaction, CategoryTransaction split);

    void unSplitAllTransactions(CategoryTransaction transaction);
}

package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.model.KeyValuePair;

import java.util.List;

/**
 * The expense analyzer's set-up for the chosen cards: the summary of the default period, its
 * settings, the periods (code, label) and the categories it offers.
 */
public class ExpenseAnalyzerData extends BaseModel {

    private static final long serialVersionUID = 1L;
    private ExpenseSummary expenseSummaryMap;
    private ExpenseConfig expenseConfigMap;
    private List<KeyValuePair> listFrequency;
    private List<ExpCategory> listCategory;

    public ExpenseSummary getExpenseSummaryMap() {
        return expenseSummaryMap;
    }

    public ExpenseConfig getExpenseConfigMap() {
        return expenseConfigMap;
    }

    public List<KeyValuePair> getListFrequency() {
        return listFrequency;
    }

    public List<ExpCategory> getListCategory() {
        return listCategory;
    }

    /** Spending of the period: monthly average, total, and since the year began. */
    public static class ExpenseSummary extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String averageAmount;
        private String summaryPeriodDesc;
        private String totalTransAmount;
        private String yearToDateAmount;

        public String getAverageAmount() {
            return averageAmount;
        }

        public String getSummaryPeriodDesc() {
            return summaryPeriodDesc;
        }

        public String getTotalTransAmount() {
            return totalTransAmount;
        }

        public String getYearToDateAmount() {
            return yearToDateAmount;
        }
    }

    /** Settings: receipt size and types, export limit, default period and the date range allowed. */
    public static class ExpenseConfig extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String expReceiptFileSizeMB;
        private String expReceiptFileTypes;
        private String chNExportChrtBarAlow;
        private String defaultFrequencyCode;
        private String minDateRange;
        private String maxDateRange;

        public String getExpReceiptFileSizeMB() {
            return expReceiptFileSizeMB;
        }

        public String getExpReceiptFileTypes() {
            return expReceiptFileTypes;
        }

        public String getChNExportChrtBarAlow() {
            return chNExportChrtBarAlow;
        }

        public String getDefaultFrequencyCode() {
            return defaultFrequencyCode;
        }

        public String getMinDateRange() {
            return minDateRange;
        }

        public String getMaxDateRange() {
            return maxDateRange;
        }
    }
}

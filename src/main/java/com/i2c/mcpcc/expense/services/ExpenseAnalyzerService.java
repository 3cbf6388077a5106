package com.i2c.mcpcc.expense.services;

import com.i2c.mcpcc.expenseanalyzer.models.CategoryTransaction;
import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData;
import com.i2c.mcpcc.expenseanalyzer.models.ExpenseAnalyzerData;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The expense analyzer's calls: its set-up for the chosen cards (periods, categories, summary,
 * settings) and their spending by category over a period.
 */
public interface ExpenseAnalyzerService {

    @FormUrlEncoded
    @POST("fetchExpenseAnalyzerData.action")
    Call<ServerResponse<ExpenseAnalyzerData>> getExpenseAnalyzerData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("fetchExpCategoryData.action")
    Call<ServerResponse<ExpCategoryData>> getExpenseCategoryData(@FieldMap Map<String, String> params);

    /** A merchant's transactions in a category over the period (merchant detail). */
    @FormUrlEncoded
    @POST("fetchExpMerchantTransactions.action")
    Call<ServerResponse<List<CategoryTransaction>>> getMerchantTransactions(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("exportExpenseReport.action")
    Call<ServerResponse<Map<String, String>>> exportExpenseReport(@FieldMap Map<String, String> params);
}

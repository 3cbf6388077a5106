/*
 * The caller runs two steps in order: showExportOptions turns the dialog's answer into a selection
 * map, and exportExpenseReport reads the export type from that map. The request copies the
 * caller's parameters and adds the report type, the export type and, if given, the chart as Base64
 * PNG. A progress dialog covers the call and is hidden on both success and failure.
 */
package com.i2c.mcpcc.expenseanalyzer.servicesmodel;

import android.graphics.Bitmap;
import android.util.Base64;

import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.expense.services.ExpenseAnalyzerService;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exports an expense report: asks what to export (dialog "ExpenseExportOptions": button "2" the
 * chart, sent as "C", button "3" the transactions, sent as "T") and sends the request, with the chart picture when it is the chart;
 * the server e-mails the report, and dialog "ExpenseExportSuccess" says so.
 */
public class ServiceModel {

    public void showExportOptions(DataSelectionListener2 listener, MCPBaseFragment fragment, String totalBars) {
        CacheManager.getInstance().addWidgetData("totalBars", totalBars);
        // One-element arrays, because the lambda and the anonymous callback may only capture
        // effectively final locals; through them both share the dialog and the answered flag.
        GenericInfoDialog[] dialog = new GenericInfoDialog[1];
        boolean[] answered = new boolean[1];
        // Closed without a button (the device's back): the listener still hears once, with no type.
        dialog[0] = new GenericInfoDialog(fragment.getActivity(), "ExpenseExportOptions", () -> {
            if (!answered[0]) {
                answered[0] = true;
                listener.onDataSelected(new ConcurrentHashMap<>());
            }
        }, new DialogCallback() {
            @Override
            public void onButtonClick(String tag, String dialogVCId) {
                // Set before dismissing, so a dismiss callback triggered by it sees the answer and
                // doesn't report a second, empty selection.
                answered[0] = true;
                dialog[0].dismiss();
                ConcurrentHashMap<String, Object> selected = new ConcurrentHashMap<>();
                // Any other tag gives an empty map, the same result as closing without a button.
                if ("2".equals(tag) || "3".equals(tag)) selected.put("requestBean.expenseInfoType", "2".equals(tag) ? "C" : "T");
                listener.onDataSelected(selected);
            }

            @Override
            public void onTextChange(String tag) {
            }
        });
        fragment.showDialogWithBlurredBackground(dialog[0]);
    }

    public void exportExpenseReport(MCPBaseFragment fragment, Bitmap chart, Map<String, String> params, String reportType,
                                    ConcurrentHashMap<String, Object> selectedData) {
        // A copy, so the caller's params stay unchanged.
        Map<String, String> request = new HashMap<>(params);
        request.put("requestBean.reportType", reportType);
        request.put("requestBean.expenseInfoType", String.valueOf(selectedData.get("requestBean.expenseInfoType")));
        if (chart != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; NO_WRAP keeps the Base64
            // text free of line breaks, as a single form value.
            chart.compress(Bitmap.CompressFormat.PNG, 100, png);
            request.put("requestBean.chartImage", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
        fragment.showProgressDialog();
        ServiceLocator.getServiceManager().getService(ExpenseAnalyzerService.class).exportExpenseReport(request)
                .enqueue(new RetrofitCallback<ServerResponse<Map<String, String>>>(fragment.getActivity()) {
                    @Override
                    protected void onSuccess(ServerResponse<Map<String, String>> response) {
                        fragment.hideProgressDialog();
                        Map<String, String> payload = response.getResponsePayload();
                        // Saved as "$email$" before the success dialog is built; a missing payload
                        // stores an empty string.
                        CacheManager.getInstance().addWidgetData("$email$", payload == null ? "" : payload.get("maskedEmailId"));
                        fragment.showDialogWithBlurredBackground(new GenericInfoDialog(fragment.getActivity(), "ExpenseExportSuccess", () -> { }));
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCodes) {
                        // Hidden before the base class reports the error.
                        fragment.hideProgressDialog();
                        super.showFailureError(responseCodes);
                    }
                });
    }
}

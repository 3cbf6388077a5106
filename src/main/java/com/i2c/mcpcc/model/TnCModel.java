package com.i2c.mcpcc.model;

import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mobile.base.model.KeyValuePair;

import java.util.List;
import java.util.Map;

/**
 * What a screen hands to MCPBaseFragment.handleTermsAndCondRequest to show terms and conditions:
 * the chosen terms entry (its value says URL, HTML or PDF), the terms data by entry, the title,
 * whether the file may be downloaded, and the terms file when the server sent one.
 */
public class TnCModel {

    private final List<KeyValuePair> dataSet;
    private final Map<String, Object> termDataArray;
    private final String title;
    private final boolean showDownload;
    private final TermsAndConditionsResponse termsAndConditionsResponse;

    public TnCModel(List<KeyValuePair> dataSet, Map<String, Object> termDataArray, String title,
                    boolean showDownload, TermsAndConditionsResponse termsAndConditionsResponse) {
        this.dataSet = dataSet;
        this.termDataArray = termDataArray;
        this.title = title;
        this.showDownload = showDownload;
        this.termsAndConditionsResponse = termsAndConditionsResponse;
    }

    public List<KeyValuePair> getDataSet() {
        return dataSet;
    }

    public Map<String, Object> getTermDataArray() {
        return termDataArray;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public TermsAndConditionsResponse getTermsAndConditionsResponse() {
        return termsAndConditionsResponse;
    }
}

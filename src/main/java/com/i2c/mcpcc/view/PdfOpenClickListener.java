/*
 * Click handler that reads the terms-and-conditions response shared under the "PDF" key and asks
 * the web view to create a file with that response's file name.
 */
package com.i2c.mcpcc.view;

import android.view.View;

import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mobile.base.util.AppUtils;

class PdfOpenClickListener implements View.OnClickListener {
    final SharedWebview webview;

    PdfOpenClickListener(SharedWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        // The web view is cast to MCPBaseFragment to reach its moduleContainerCallback, so at
        // runtime it must be a fragment of that type.
        TermsAndConditionsResponse response = ((TermsAndConditionsResponse) ((MCPBaseFragment) webview).moduleContainerCallback
                               .getSharedObjData("PDF"));
        // An empty file name skips createNewFile, so the click then does nothing.
        if (!AppUtils.isNullOrEmpty(response.getFileName()))
            webview.createNewFile(response.getFileName());
    }
}

/*
 * Loads the enrollment page in a web widget by posting to the URL that the card list page stored,
 * sending anything after "?" as the post data. The fragment acts as both the widget's and the
 * bridge's callback. A 3-D Secure success jumps to the success page, and a back result returns to
 * the card list. Both jumps are switched onto the UI thread first.
 */
package com.i2c.mcpcc.vbvEnrollment.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.listener.WebWidgetCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.WebBridge;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.WebKitWidget;

import java.util.Map;

public class VBVEnrollmentWebView extends MCPBaseFragment implements WebWidgetCallback {

    public VBVEnrollmentWebView() {
    }

    /**
     * Runs each time the page becomes visible, wiring this fragment as callback and loading the
     * page again.
     */
    private void setUI() {
        WebKitWidget wbNews = (WebKitWidget) ((BaseWidgetView) contentView.findViewById(R.id.wvTerms)).getWidgetView();
        wbNews.setCallBack(this);
        WebBridge webBridge = new WebBridge(activity);
        webBridge.setCallback(this);
        wbNews.setWebInterface(webBridge);
        String url = moduleContainerCallback.getData("url");
        if (!AppUtils.isNullOrEmpty(url)) {
            // For "p?a=1&b=2" this gives url "p" and parameters "a=1&b=2"; for "p?a?b" only "a" is
            // kept, as any part after a second "?" is dropped.
            String[] tempURL = url.split("\\?");
            // The stored URL is overwritten with its part before "?", so on a later visit it
            // splits to one piece and the earlier parameters stay in module data.
            moduleContainerCallback.addData("url", tempURL[0]);
            if (tempURL.length > 1) {
                moduleContainerCallback.addData("parameters", tempURL[1]);
            }
            // With no "?", parameters is whatever module data still holds, which the card list
            // page clears before storing each new URL.
            wbNews.postData(moduleContainerCallback.getData("url"), moduleContainerCallback.getData("parameters"));
            wbNews.setView();
        }
    }

    @Override
    public void on3DSecureSuccess(Map<String, String> map, boolean resp) {
        // The map and flag are not read; any success report moves to the success page.
        activity.runOnUiThread(() -> moduleContainerCallback.jumpTo(VBVEnrollmentSuccess.class.getSimpleName()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackResult() {
        activity.runOnUiThread(() -> moduleContainerCallback.jumpTo(VBVEnrollment.class.getSimpleName()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = VBVEnrollmentWebView.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_vbv_enrollment_web_view, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            setUI();
        }
    }
}

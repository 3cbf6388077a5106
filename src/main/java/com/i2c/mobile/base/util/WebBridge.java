/*
 * Receives messages from page JavaScript and turns them into widget callbacks. Each message is
 * compared with the success, failure and cancel strings held in the cached widget data.
 */
package com.i2c.mobile.base.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.listener.WebWidgetCallback;

import java.util.HashMap;

public class WebBridge {

    private WebWidgetCallback callback;
    String successKey = "Success";
    String failureKey = "Failure";
    String cancelKey = "Cancel";

    public WebBridge(Context context) {

    }

    /**
     * This must be set before the page sends a message, because bridgeCallBack calls the callback
     * without checking it.
     */
    public void setCallback(WebWidgetCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void bridgeCallBack(String message,HashMap<String,String> data) {

        String successMessage = CacheManager.getInstance().getWidgetData().get(successKey);
        String failureMessage = CacheManager.getInstance().getWidgetData().get(failureKey);
        String cancelMessage = CacheManager.getInstance().getWidgetData().get(cancelKey);

        // A success match calls on3DSecureSuccess with no data, failure or cancel calls
        // onBackResult, and any other message is ignored. The cache must hold a Success value,
        // since it is dereferenced first.
        if (successMessage.equals(message)) {
            callback.on3DSecureSuccess(null,false);
        }else if (message.equals(failureMessage) || message.equals(cancelMessage)) {
            callback.onBackResult();
        }
    }
}

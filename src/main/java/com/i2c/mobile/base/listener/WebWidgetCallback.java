package com.i2c.mobile.base.listener;

import java.util.Map;

/**
 * Results of a web widget: a recognised redirect (3-D Secure, wallet, bank load...) with its query
 * values, or a request from the page to go back.
 */
public interface WebWidgetCallback {
    void on3DSecureSuccess(Map<String, String> data, boolean isVisaPayment);

    void onBackResult();
}

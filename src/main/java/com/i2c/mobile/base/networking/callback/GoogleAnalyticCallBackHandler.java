package com.i2c.mobile.base.networking.callback;

/**
 * Holds the app's analytics listener, told of each file upload the HTTP client sends.
 */
public final class GoogleAnalyticCallBackHandler {

    private static GoogleAnalyticCallBackHandler instance;
    private AnalyticsCallBack interfaceObj;

    private GoogleAnalyticCallBackHandler() {
    }

    public static synchronized GoogleAnalyticCallBackHandler getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticCallBackHandler();
        }
        return instance;
    }

    /**
     * @return the registered listener, or null when none is registered
     */
    public AnalyticsCallBack getInterfaceObj() {
        return interfaceObj;
    }

    public void setInterfaceObj(AnalyticsCallBack interfaceObj) {
        this.interfaceObj = interfaceObj;
    }

    /**
     * Listener of network events.
     */
    public interface AnalyticsCallBack {
        /**
         * @param category the event's category, e.g. "Network Call"
         * @param action   the action called (last segment of the URL)
         * @param label    the HTTP method
         */
        void requestCallBack(String category, String action, String label);
    }
}

package com.i2c.mobile.base.networking.httpclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.util.AUtil;

import java.util.Locale;

/**
 * What {@link OKHTTPClient} needs to know: the device and app fields sent with every request, the
 * certificates of two-way SSL (client certificate cc with its password cp, server certificates
 * scs joined by the character 241) and the SSL and logging switches.
 */
public class HttpClientConfig {

    private String mobileApplicationId = "";
    private String mobileApplicationVersion = "";
    private String mobileVendor = "";
    private String mobileOSVersion = "";
    private String deviceOsId = "";
    private String deviceModel = "";
    private String mobileModel = "";
    private String deviceId = "";
    private String IMEI = "";
    private String cc = "";
    private String cp = "";
    private String scs = "";
    private boolean appVersionMCP;
    private boolean showRequestLogs;
    private boolean sslPiningSkipped;
    private boolean twoWaySSLPinningEnabled;

    /**
     * The configuration of this device and app. SSL is skipped when the app enables neither
     * pinning nor two-way SSL; the bundled certificates are the starting ones (updateCertificates
     * replaces them with downloaded ones).
     */
    public static HttpClientConfig create(Context context, AppConfiguration appConfiguration) {
        HttpClientConfig config = new HttpClientConfig();
        config.mobileApplicationId = orEmpty(appConfiguration.getAppId());
        try {
            config.mobileApplicationVersion = orEmpty(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            config.mobileApplicationVersion = "";
        }
        config.mobileVendor = orEmpty(Build.MANUFACTURER);
        config.mobileOSVersion = orEmpty(Build.VERSION.RELEASE);
        config.deviceOsId = "Android";
        config.deviceModel = orEmpty(Build.DEVICE);
        config.mobileModel = orEmpty(Build.MODEL);
        config.deviceId = orEmpty(appConfiguration.getDeviceId());
        String packageId = appConfiguration.getPackageId();
        config.appVersionMCP = packageId != null && packageId.toLowerCase(Locale.ROOT).contains("mcp");
        config.showRequestLogs = appConfiguration.isShowRequestLogs();
        config.twoWaySSLPinningEnabled = appConfiguration.isTwoWaySSLPinningEnabled();
        config.sslPiningSkipped = !appConfiguration.isSSLPinningEnabled() && !config.twoWaySSLPinningEnabled;
        config.cc = orEmpty(AUtil.cc(context));
        config.cp = orEmpty(AUtil.cp(context));
        String[] serverCertificates = AUtil.getServerCertificates(context);
        if (serverCertificates != null) {
            config.scs = String.join(String.valueOf((char) 241), serverCertificates);
        }
        return config;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getMobileApplicationId() {
        return mobileApplicationId;
    }

    public String getMobileApplicationVersion() {
        return mobileApplicationVersion;
    }

    public String getMobileVendor() {
        return mobileVendor;
    }

    public String getMobileOSVersion() {
        return mobileOSVersion;
    }

    public String getDeviceOsId() {
        return deviceOsId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The app's language (the user's choice where the app offers one, see Methods.applyAppLocale),
     * read at each request so that a choice made after start-up is sent too.
     */
    public String getRequest_locale() {
        return AppManager.getCacheManager().getAppDefaultLanguage();
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getScs() {
        return scs;
    }

    public void setScs(String scs) {
        this.scs = scs;
    }

    public boolean isAppVersionMCP() {
        return appVersionMCP;
    }

    public boolean isShowRequestLogs() {
        return showRequestLogs;
    }

    public boolean isSSLPiningSkipped() {
        return sslPiningSkipped;
    }

    public boolean isTwoWaySSLPinningEnabled() {
        return twoWaySSLPinningEnabled;
    }
}

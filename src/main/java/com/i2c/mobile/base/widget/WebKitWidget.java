/*
 * Hosts a configurable web view in a widget that loads a PDF file, inline HTML, a plain message or
 * a remote URL, depending on which was supplied. getView binds the views first; applyProperties
 * then reads flag and style properties into fields, and setView applies settings, installs the
 * Chrome and view clients and loads the content. The view client watches navigation. It parses
 * redirect-scheme URLs into a key/value map for the WebWidgetCallback, sends tel and mailto links
 * to system activities, and maps the configured success, cancel and failure URLs to callback
 * methods. When the progress flag is set, a four-dot loading indicator animates between page start
 * and page finish.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.i2c.mobile.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.enums.RedirectSchemesEnum;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.WebWidgetCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.ui.TouchWebView;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.WebBridge;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebKitWidget extends AbstractWidget {

    /**
     * Value of afterLoadSetting that makes the page start and finish handlers size the web view to
     * wrap its content; any other value, including the default 0, uses getSuitableHeight instead.
     */
    public static final int WRAP = 1;
    public static final String PDF_MIME_TYPE = "application/pdf";
    /**
     * Prefix of a hosted document viewer; the download listener appends the encoded PDF URL to it
     * so the PDF renders as a page instead of downloading.
     */
    public static final String PDF_PREFIX_URL = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * Number of loading dots; circles is sized to it and the show, hide and tint loops run over
     * all of them.
     */
    private static final int TOTAL_SHAPES = 4;
    private static final String KEY_SECURITY_TOKEN = "mobileSecurityToken";
    private static final String KEY_J_SESSION_ID = "JSESSIONID";
    /**
     * Markers around an XML proof embedded in a redirect URL; handleSuccessCallBack cuts the text
     * between them out before it parses the query.
     */
    private static final String XML_START = "AuthXMLProofStart";
    private static final String XML_End = "AuthXMLProofEnd";
    private static final String COOKIE_END = "; path=/";
    private static final String WhITE_BG_EXTERNAL_LINKS = "white_bg_external_links";
    /**
     * Keys into CacheManager widget data whose values are the URLs that signal success, cancel and
     * failure during navigation.
     */
    static final String SUCCESS = "Success";
    static final String FAILURE = "Failure";
    static final String CANCEL = "Cancel";
    private boolean isPdf = false;
    private String fileName = "";
    private PDFViewPager pdfViewPager;
    private byte[] pdfByteArray;
    private String webUrl;
    private String html;
    private String plainString;
    private TouchWebView webKitView;
    /**
     * Either 0 or WRAP; decides how the page lifecycle callbacks size the web view.
     */
    private int afterLoadSetting = 0;
    private TextView tvLoadingMessage;
    private boolean showProgressbar;
    /**
     * Four loading dots bound by setupLoadingProgressBar; null until getView runs.
     */
    private View[] circles;
    private FrameLayout lytWebWidgt;
    /**
     * Left, top, right and bottom padding strings from PADDING_LTRB, split on commas;
     * setWebViewPadding reads all four indexes.
     */
    private String[] padding;
    /**
     * Parsed from properties in applyProperties and read by applySettings, onBackPressed and
     * setView; maintainStack is turned off after a load that carries a token.
     */
    private boolean clearHistory, clearForm, clearCache, zoomEnabled, javaScriptEnabled, maintainStack, includeToken;
    private String bgColor;
    private WebWidgetCallback callBack;

    public WebKitWidget(Context context, Map<String, String> params, BaseFragment vc) {
        super(context, params, vc);
    }

    /**
     * Pushes the parsed flags onto the web view; setView calls it before each load, so history,
     * form and cache clearing happen first. Built-in zoom is always on and zoomEnabled only shows
     * or hides the on-screen controls, so pinch zoom remains. bgColor must be a string
     * Color.parseColor accepts, such as #FFFFFF, or an IllegalArgumentException reaches setView's
     * catch and the load is skipped.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void applySettings() {
        webKitView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        // Pages loaded from file URLs may not read other files or other origins.
        webKitView.getSettings().setAllowFileAccessFromFileURLs(false);
        webKitView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webKitView.getSettings().setBuiltInZoomControls(true);
        webKitView.getSettings().setDisplayZoomControls(zoomEnabled);
        if (bgColor != null) {
            lytWebWidgt.setBackgroundColor(Color.parseColor(bgColor));
            webKitView.setBackgroundColor(Color.parseColor(bgColor));
        }
        webKitView.getSettings().setUseWideViewPort(false);
        webKitView.getSettings().setDomStorageEnabled(true);
        if (clearHistory) {
            webKitView.clearHistory();
        }
        if (clearForm) {
            webKitView.clearFormData();
        }
        if (clearCache) {
            webKitView.clearCache(true);
        }
        webKitView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Turns a redirect URL into a map of query parameters and passes it to on3DSecureSuccess. It
     * returns without a call when no callback is set or the URL carries no known redirect scheme.
     * An empty query or a decoding failure still reports success, but with a null map.
     */
    private void handleSuccessCallBack(String schemesUrl) {
        if (callBack == null || !RedirectSchemesEnum.isValidScheme(schemesUrl)) return;
        String next = "";
        String checkForNextUrl = "";
        if (schemesUrl.contains(XML_START) && schemesUrl.contains(XML_End)) {
            // Extract the embedded XML proof and the parameter name preceding it, then remove it from the URL
            int startIndex = schemesUrl.indexOf(XML_START);
            int endIndex = schemesUrl.indexOf(XML_End);
            checkForNextUrl = schemesUrl.substring(startIndex, endIndex).replaceFirst(XML_START, "");
            String urlStart = schemesUrl.substring(0, startIndex);
            String urlEnd = schemesUrl.substring(endIndex);
            int lastIndex = urlStart.lastIndexOf('&');
            String keyPart = urlStart.substring(lastIndex);
            // keyPart looks like &proof=, and dropping its first and last characters leaves the
            // parameter name.
            next = keyPart.substring(1, keyPart.length() - 1);
            schemesUrl = urlStart.substring(0, lastIndex) + urlEnd.substring(urlEnd.indexOf('&'));
        }

        Uri schemesParam = Uri.parse(schemesUrl);
        Map<String, String> mapData = new LinkedHashMap<>();
        try {
            // The raw query is split first and each pair decoded below; a decoded query would turn
            // an encoded '&' or '=' inside a value into a separator.
            String queryString = schemesParam.getEncodedQuery();
            if (!AppUtils.isNullOrEmpty(queryString)) {
                // The key is the text before the first '=' and the value is everything after it,
                // so c=x=y maps c to x=y; a repeated key keeps its last value but its first-seen
                // position in the LinkedHashMap.
                for (String keyValueString : queryString.split("&")) {
                    int index = keyValueString.indexOf('=');
                    // For the CYBER_SOURCE scheme, pairs are stored still percent-encoded; every
                    // other scheme has key and value URL-decoded as UTF-8, which also turns '+'
                    // into a space.
                    if (schemesUrl.contains(RedirectSchemesEnum.CYBER_SOURCE.getScheme())) {
                        mapData.put(keyValueString.substring(0, index++), keyValueString.substring(index));
                    } else {
                        mapData.put(URLDecoder.decode(keyValueString.substring(0, index++), StandardCharsets.UTF_8.name()), URLDecoder.decode(keyValueString.substring(index), StandardCharsets.UTF_8.name()));
                    }
                }
                // Load-purse redirects get an extra UrlSchemes entry, written after the query
                // pairs so it overrides a query key of the same name.
                if (schemesUrl.contains("com.mcp.loadpurse")) {
                    mapData.put("UrlSchemes", "com.mcp.loadpurse");
                }
                // The extracted proof goes in last, under the name that preceded it, so it
                // replaces any query value with the same name.
                if (!AppUtils.isNullOrEmpty(next) && !AppUtils.isNullOrEmpty(checkForNextUrl)) {
                    mapData.put(next, checkForNextUrl);
                }
                callBack.on3DSecureSuccess(mapData, false);
            } else {

                // Reached when the URL has no query; the callback still gets a success, but with a
                // null map.
                callBack.on3DSecureSuccess(null, false);
            }
        } catch (UnsupportedEncodingException e) {

            callBack.on3DSecureSuccess(null, false);
        }

    }

    /**
     * Binds the web view, the PDF pager and the padding container from the inflated layout; later
     * methods use these without null checks, so getView must run first.
     */
    private void initializeView(View view) {
        webKitView = view.findViewById(R.id.webKitView);
        pdfViewPager = view.findViewById(R.id.pdfViewPager);
        lytWebWidgt = view.findViewById(R.id.container);
    }

    /**
     * Switches to WRAP sizing and renders the string as inline HTML with a null base URL.
     */
    private void setHtmlMsg(String msg) {
        afterLoadSetting = WRAP;
        webKitView.loadDataWithBaseURL(null, msg, "text/html", "charset=UTF-8", null);
    }

    /**
     * Replaces the page's alert, confirm and prompt with app dialogs that have one OK button and
     * cannot be cancelled. Returning true tells WebView the app handles the dialog, and the page
     * script waits until result.confirm runs from the OK click. A confirm therefore always
     * resolves as accepted, and no text is ever supplied to a prompt.
     */
    private void setWebChromeClient(final WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                DialogManager.getAlertDialog(context, AppUtils.emptyString(), message, context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show().setCancelable(false);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                DialogManager.getAlertDialog(context, AppUtils.emptyString(), message, context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show().setCancelable(false);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view,
                                      String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                DialogManager.getAlertDialog(context, AppUtils.emptyString(), message, context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show().setCancelable(false);
                return true;
            }
        });
    }


    /**
     * Installs the download listener and a WebViewClient that drives the loading indicator,
     * resizes the view on each page, and intercepts navigation for redirect schemes, phone and
     * mail links and the configured result URLs.
     */
    private void setWebClient(final WebView webView) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDFs are handled: the download reloads in the same web view through the
                // viewer prefix, with the URL encoded as a parameter; other MIME types are
                // ignored.
                if (PDF_MIME_TYPE.equals(mimetype)) {
                    String PDF_PREFIX_URL = "https://docs.google.com/gview?embedded=true&url=";
                    webView.loadUrl(PDF_PREFIX_URL + Uri.encode(url));
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (showProgressbar) {
                    stopAnimation();
                }


                String whiteBgLinks = AppUtils.getAppProperty2(WhITE_BG_EXTERNAL_LINKS);
                if (!AppUtils.isNullOrEmpty(whiteBgLinks)) {
                    if (whiteBgLinks.contains(url)) {
                        view.setBackgroundColor(Color.WHITE);
                    }

                }
                if (afterLoadSetting == WRAP) {
                    webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSuitableHeight()));
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                // WRAP lets the view grow to fit the page content; any other setting fixes the
                // height to getSuitableHeight, which depends on screen height.
                if (afterLoadSetting == WRAP) {
                    webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSuitableHeight()));
                }
                if (showProgressbar) {
                    startAnimation();
                }
                super.onPageStarted(view, url, icon);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest resourceRequest, WebResourceError webResourceError) {
                if (showProgressbar) {
                    stopAnimation();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default handling, which cancels the load on a certificate error.
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings({"deprecation"})
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Checks run in order and the first match wins. Redirect-scheme, tel, load-wallet
                // and mailto URLs are consumed by returning true. The result URLs notify the
                // callback and still return the default false, so the WebView keeps loading them.
                String scheme = request.getUrl().getScheme();
                String url = request.getUrl().toString();
                // Result URLs are looked up on each navigation, so values placed in widget data
                // after setup still apply; an absent key gives null, which never equals a URL.
                String successUrl = CacheManager.getInstance().getWidgetData().get(SUCCESS);
                String cancelUrl = CacheManager.getInstance().getWidgetData().get(CANCEL);
                String failureUrl = CacheManager.getInstance().getWidgetData().get(FAILURE);

                // These are substring checks, not scheme checks. Any URL that contains one of the
                // redirect schemes (loadfrombank, loadwallet, kyc, payhive, loadpurse, qpay,
                // cybersource), even inside its query, is consumed here before the tel and mailto
                // branches run.
                if (RedirectSchemesEnum.isValidScheme(url)) {
                    handleSuccessCallBack(url);
                    return true;
                } else if ("tel".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    return true;
                } else if ("com.mcp.loadwallet".equalsIgnoreCase(scheme)) {
                    handleSuccessCallBack(url);
                    return true;
                } else if ("mailto".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, request.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    return true;
                } else if (url.equals(successUrl)) {
                    // Only an exact match counts, so a result URL with extra query parameters
                    // loads like any other page.
                    callBack.on3DSecureSuccess(null, false);
                } else if (url.equals(cancelUrl) || url.equals(failureUrl)) {
                    callBack.onBackResult();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Needs PADDING_LTRB configured with at least four comma-separated values; each value is
     * passed through heightAdjustment and set on the container, not on the web view itself.
     */
    private void setWebViewPadding() {
        int left = heightAdjustment(padding[0]);
        int top = heightAdjustment(padding[1]);
        int right = heightAdjustment(padding[2]);
        int bottom = heightAdjustment(padding[3]);
        lytWebWidgt.setPadding(left, top, right, bottom);
    }

    /**
     * Shows the message and all four dots and gives each dot its own fade, each starting 100 ms
     * after the previous one (now+100, +200, +300, +400), so the dots pulse in sequence.
     */
    private void setupLoadingAnimations() {
        tvLoadingMessage.setVisibility(View.VISIBLE);
        long delay = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < TOTAL_SHAPES; i++) {
            circles[i].setVisibility(View.VISIBLE);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
            delay = delay + 100;
            fadeInAnimation.setStartTime(delay);
            circles[i].setAnimation(fadeInAnimation);
        }
    }

    /**
     * Copies configured properties into fields and styles the loading views, so getView must have
     * run first. A flag is true only for the string 1, in any case. An unconfigured property
     * leaves the field's earlier value, so values set through setters before this call are kept.
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();
        if (isPropertyConfigured(PropertyId.IS_JS_ENABLE.getPropertyId())) {
            javaScriptEnabled = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_JS_ENABLE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.IS_ZOOM_ENABLE.getPropertyId())) {
            zoomEnabled = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_ZOOM_ENABLE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.SHOW_PROGRESSBAR.getPropertyId())) {
            showProgressbar = "1".equalsIgnoreCase(getPropertyValue(PropertyId.SHOW_PROGRESSBAR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.PADDING_LTRB.getPropertyId())) {
            padding = getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()).split(",");
        }
        if (isPropertyConfigured(PropertyId.IS_CLEAR_HISTORY.getPropertyId())) {
            clearHistory = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_CLEAR_HISTORY.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.IS_CLEAR_FORM.getPropertyId())) {
            clearForm = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_CLEAR_FORM.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.IS_CLEAR_CACHE.getPropertyId())) {
            clearCache = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_CLEAR_CACHE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.IS_GO_BACK.getPropertyId())) {
            maintainStack = "1".equalsIgnoreCase(getPropertyValue(PropertyId.IS_GO_BACK.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            tvLoadingMessage.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            tvLoadingMessage.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && getPropertyValue(PropertyId.BG_COLOR.getPropertyId()) != null) {
            bgColor = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());
        }
        // An HTML message takes precedence over a label message: the label is hidden, the HTML
        // loads with WRAP sizing, and setView runs straight away.
        if (isPropertyConfigured(PropertyId.HTML_MSG_ID.getPropertyId())) {
            tvLoadingMessage.setVisibility(View.GONE);
            setHtmlMsg(getPropertyValue(PropertyId.HTML_MSG_ID.getPropertyId()));
            setView();
        } else if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String msg = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());
            if (!TextUtils.isEmpty(msg)) {
                tvLoadingMessage.setText(msg);
            }
        } else {
            tvLoadingMessage.setVisibility(View.GONE);
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            tvLoadingMessage.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        // Fixed top offset that places the loading text below the dots.
        tvLoadingMessage.setPadding(0, heightAdjustment("30"), 0, 0);

        // The first three dots share one layout params object whose right margin forms the gap
        // between dots; the last dot has no margin, so the row ends flush.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(heightAdjustment("9"), heightAdjustment("9"));
        layoutparams.setMargins(0, 0, heightAdjustment("9"), 0);
        for (int i = 0; i < 3; i++) {
            circles[i].setLayoutParams(layoutparams);
        }
        LinearLayout.LayoutParams layoutParamsObj = new LinearLayout.LayoutParams(heightAdjustment("9"), heightAdjustment("9"));
        layoutParamsObj.setMargins(0, 0, 0, 0);
        circles[3].setLayoutParams(layoutParamsObj);
        // mutate gives each dot's background its own drawable state, so the tint does not spread
        // to other users of the same drawable resource.
        if (isPropertyConfigured(PropertyId.LOADING_COLOR.getPropertyId())) {
            for (int i = 0; i < TOTAL_SHAPES; i++) {
                circles[i].getBackground().mutate().setTint(Color.parseColor(getPropertyValue(PropertyId.LOADING_COLOR.getPropertyId())));
            }
        }
        // SOURCE names a key in widget data; when that key exists, its value renders as HTML with
        // WRAP sizing, and otherwise nothing loads here.
        if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
            if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                setHtml(CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())));
                this.setAfterLoadSetting(WRAP);
                setView();
            }
        }
    }

    public int getAfterLoadSetting() {
        return afterLoadSetting;
    }

    public WebWidgetCallback getCallBack() {
        return callBack;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHtml() {
        return html;
    }

    public byte[] getPdfByteArray() {
        // Returns a copy, so callers cannot change the bytes that saveFileTemporarily writes;
        // returns null when no PDF was set.
        return pdfByteArray == null ? null : Arrays.copyOf(pdfByteArray, pdfByteArray.length);
    }

    /**
     * Resolves fileName inside the app's internal files directory, the same location
     * saveFileTemporarily writes to.
     */
    protected String getPdfPathOnSDCard() {
        String mFileName = fileName;
        File file = new File(context.getFilesDir(), mFileName);
        return file.getAbsolutePath();
    }

    public String getPlainString() {
        return plainString;
    }

    /**
     * Screen height minus a reserved amount, which is WEBVIEW_HEIGHT when set and otherwise 230,
     * passed through heightAdjustment in both cases. If the adjustment returns 400 on a 2000-pixel
     * screen, the view gets 1600.
     */
    public int getSuitableHeight() {
        int suitableHeight;
        int headerHeight = AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.WEBVIEW_HEIGHT.getPropertyId())) ? AppUtils.getScreenHeight(getActivity()) - heightAdjustment("230") : AppUtils.getScreenHeight(getActivity()) - heightAdjustment(getPropertyValue(PropertyId.WEBVIEW_HEIGHT.getPropertyId()));
        suitableHeight = headerHeight;
        return suitableHeight;
    }

    public TouchWebView getTouchWebView() {
        return webKitView;
    }

    @Override
    public View getView() {
        // Inflated without a parent, so the returned view is not attached; the loading views and
        // the main views are bound here before any other method uses them.
        @SuppressLint("InflateParams") View widgetView = getLayoutInflater().inflate(R.layout.webkit_widget, null, false);
        setupLoadingProgressBar(widgetView);
        initializeView(widgetView);


        // Tags the layout and the web view with names built from vcId and widgetId.
        setCustomResName(widgetView, "Layout:" + vcId + widgetId);
        setCustomResName(webKitView, "WebKit:" + vcId + widgetId);
        return widgetView;
    }


    public boolean isPdf() {
        return isPdf;
    }

    /**
     * Returns true when web history consumed the back press; false leaves it to the caller, which
     * is always the case after a token load because setView clears maintainStack.
     */
    public boolean onBackPressed() {
        if (maintainStack && webKitView.canGoBack()) {
            webKitView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends postData as a UTF-8 body to the trimmed URL directly, without setView's content order
     * or settings.
     */
    public void postData(String webUrl, String postData) {
        webUrl = webUrl.trim();
        webKitView.postUrl(webUrl, postData.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes pdfByteArray to fileName in the app's files directory, replacing any earlier
     * contents; IO exceptions are caught here and not rethrown.
     */
    public void saveFileTemporarily() {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.getLocalizedMessage();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file.getPath());
            fos.write(pdfByteArray);
            fos.close();
        } catch (IOException e) {
            e.getLocalizedMessage();
        }
    }

    public void scrollToTop() {
        webKitView.scrollTo(0, 0);
    }

    public void setAfterLoadSetting(int afterLoadSetting) {
        this.afterLoadSetting = afterLoadSetting;
    }

    public void setCallBack(WebWidgetCallback callback) {
        this.callBack = callback;
    }

    public void setDisplayZoomEnabled(boolean displayZoomEnabled) {
        webKitView.getSettings().setDisplayZoomControls(displayZoomEnabled);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIncludeToken(boolean includeToken) {
        this.includeToken = includeToken;
    }

    public void setPdf(boolean pdf) {
        this.isPdf = pdf;
    }

    public void setPdfByteArray(byte[] array) {
        // Stores a copy, so later changes to the caller's array do not reach the saved PDF; a null
        // array throws NullPointerException.
        this.pdfByteArray = Arrays.copyOf(array, array.length);
    }

    public void setPlainString(String plainString) {
        this.plainString = plainString;
    }

    public void setURL(String webUrl) {
        this.webUrl = webUrl;
    }


    /**
     * Renders the supplied content in this order: a PDF file, html, plainString, then webUrl; only
     * the first one present loads. Placeholders in plainString are resolved first. Settings and
     * clients are reinstalled on every call, so calling it again after changing fields reloads
     * with the new state. Any exception in the try block is caught and skips the load.
     */
    public void setView() {
        plainString = replacePlaceHolderValue(plainString);
        // Inline content wraps its height; a URL or a PDF gets the fixed height derived from the
        // screen.
        if (html != null || !AppUtils.isNullOrEmpty(plainString)) {
            webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            webKitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSuitableHeight()));
        }

        setWebViewPadding();

        if (isPdf) {
            webKitView.setVisibility(View.GONE);
            pdfViewPager.setVisibility(View.VISIBLE);
            // The PDF bytes are written to disk before the adapter below opens them by path.
            if (!AppUtils.isNullOrEmpty(fileName)) {
                saveFileTemporarily();
            }
        } else {
            // The dots are shown before the first page event only for URL loads.
            if (webUrl != null && showProgressbar) {
                setupLoadingAnimations();
            }
            webKitView.setVisibility(View.VISIBLE);
            pdfViewPager.setVisibility(View.GONE);
        }
        try {
            applySettings();
            setWebChromeClient(webKitView);
            setWebClient(webKitView);
            if (isPdf && !AppUtils.isNullOrEmpty(fileName)) {
                PDFPagerAdapter adapter = new PDFPagerAdapter(context, getPdfPathOnSDCard());
                pdfViewPager.setAdapter(adapter);
                pdfViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else if (html != null) {
                webKitView.loadDataWithBaseURL(null, html, "text/html", "charset=UTF-8", null);
            } else if (!AppUtils.isNullOrEmpty(plainString)) {
                setHtmlMsg(plainString);
            } else if (webUrl != null) {
                // A token load clears the cookie store when a session id exists, then sets the
                // session cookie, and also sets a security token as both a header and a cookie.
                // The cached security token wins, and the session id stands in as the token when
                // there is no cached one. Example: with only jSessionId S, the URL gets cookies
                // JSESSIONID=S and mobileSecurityToken=S plus the header mobileSecurityToken: S.
                if (includeToken) {
                    Map<String, String> additionalHeaders = new ConcurrentHashMap<>();
                    if (!AppUtils.isNullOrEmpty(NetworkCookieHandler.jSessionId)) {
                        // Passing null runs the removal without a completion callback; it clears
                        // cookies for every site, not only webUrl.
                        CookieManager.getInstance().removeAllCookies(null);
                        CookieManager.getInstance().setCookie(webUrl, KEY_J_SESSION_ID + "=" + NetworkCookieHandler.jSessionId + COOKIE_END);
                    }
                    if(!AppUtils.isNullOrEmpty(AppManager.getCacheManager().getSecurityToken())){
                        additionalHeaders.put(KEY_SECURITY_TOKEN, AppManager.getCacheManager().getSecurityToken());
                        CookieManager.getInstance().setCookie(webUrl, KEY_SECURITY_TOKEN + "=" + AppManager.getCacheManager().getSecurityToken() + COOKIE_END);
                    }
                    else if (!AppUtils.isNullOrEmpty(NetworkCookieHandler.jSessionId)) {
                        additionalHeaders.put(KEY_SECURITY_TOKEN, NetworkCookieHandler.jSessionId);
                        CookieManager.getInstance().setCookie(webUrl, KEY_SECURITY_TOKEN + "=" + NetworkCookieHandler.jSessionId + COOKIE_END);
                    }

                    webKitView.loadUrl(webUrl, additionalHeaders);
                    // From here on, back presses go to the caller instead of the web history.
                    maintainStack = false;
                } else {
                    webKitView.loadUrl(webUrl);
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Exposes the bridge to page scripts under the global name WebBridgeInterface, taking effect
     * from the next page load; scripts can call it only when JavaScript is enabled, and a null
     * bridge is ignored.
     */
    public void setWebInterface(WebBridge webBridge) {
        if (webBridge != null) {
            webKitView.addJavascriptInterface(webBridge, "WebBridgeInterface");
        }
    }

    public void setWebViewBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Must run before applyProperties and the animation methods, which index circles 0 to 3
     * without checks.
     */
    public void setupLoadingProgressBar(View widgetView) {
        tvLoadingMessage = widgetView.findViewById(R.id.LoadingIndicator);
        circles = new View[TOTAL_SHAPES];
        circles[0] = widgetView.findViewById(R.id.circle1);
        circles[1] = widgetView.findViewById(R.id.circle2);
        circles[2] = widgetView.findViewById(R.id.circle3);
        circles[3] = widgetView.findViewById(R.id.circle4);
    }

    public void startAnimation() {
        setupLoadingAnimations();
    }

    /**
     * Clears each dot's animation before hiding it, so no pending fade stays attached to a hidden
     * view.
     */
    public void stopAnimation() {
        tvLoadingMessage.setVisibility(View.GONE);
        for (int i = 0; i < TOTAL_SHAPES; i++) {
            circles[i].setAnimation(null);
            circles[i].setVisibility(View.GONE);
        }
    }
}

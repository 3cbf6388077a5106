/*
 * Shows a web page or an HTML string in a plain WebView inside the host's normal chrome.
 * onCreateView takes the URL from the "url" argument or the menu item, and initialize, run from
 * onActivityCreated, lets the host activity's "webPageUrl" extra override it, wraps PDF URLs in a
 * document viewer, attaches the clients and loads either the URL or the HTML given through
 * setData. Back first walks the WebView's history, then either uses the base back handling or goes
 * home. The chrome client shows page JavaScript dialogs, and the view client routes tel and mailto
 * links and shows a progress dialog while a page loads.
 */
package com.i2c.mcpcc.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.util.AppUtils;

public class WebViewActivity extends MCPBaseFragment {
    private String data;
    String webPageUrl;
    String task_id;
    WebView webView;
    AlertDialog dialog;
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The encoded target URL is appended right after "url=".
     */
    protected static final String googleDocsUrl = "https://docs.google.com/viewerng/viewer?url=";
    String menu_name = "";
    /**
     * Stays false unless setData is called, which decides where back goes once the WebView history
     * is empty.
     */
    private boolean showBackOption = false;

    /**
     * contentView must be focusable and focused to receive key events at all.
     */
    private void setOnBackListener() {
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key acts, so one press triggers onBackPressed once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    return onBackPressed();
                // Every other key event, including the press of back, is reported as consumed.
                return true;
            }
        });
    }

    /**
     * This mirrors the dialog handling in FullScreenWebview: non-cancelable dialogs with OK, which
     * confirms; a confirm dialog also offers Cancel, which cancels.
     */
    final WebChromeClient client = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            DialogManager.getAlertDialog(activity, getTitle(), message,
                    activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }

                    }).show().setCancelable(false);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            DialogManager.getAlertDialog(activity, getTitle(), message,
                    activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }

                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }

                    }).setCancelable(false).show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            DialogManager.getAlertDialog(activity, getTitle(), message,
                    activity.getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }

                    }).show().setCancelable(false);
            return true;
        }
    };

    /**
     * A WebView holds one client, so calling this replaces any client set earlier.
     */
    private void setWebClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                            .parse(url));
                    startActivity(Intent.createChooser(emailIntent,
                            AppUtils.getMessage(activity, "3351")));
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
            }
        });
    }

    /**
     * Reads extras from the host activity's intent and assumes that intent carries them; a
     * "webPageUrl" extra replaces the URL chosen in onCreateView.
     */
    public void initialize(View rootView) {
        if (getActivity().getIntent().getExtras().getString("webPageUrl") != null) {
            webPageUrl = getActivity().getIntent().getExtras().getString("webPageUrl");
        }

        if (getDashboardMenuItem() != null) {
            task_id = getDashboardMenuItem().getTaskId();
        }

        // The back key listener is attached only when the host intent's "isLogin" extra is true.
        if (getActivity().getIntent().getExtras().getBoolean("isLogin")) {
            setOnBackListener();
        }

        if (getDashboardMenuItem() != null && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuName())) {
            menu_name = getDashboardMenuItem().getMenuName();
        }

        webView = (WebView) rootView.findViewById(R.id.webView1);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(client);
        // Called after the anonymous client above, so this client's tel and mailto routing and
        // progress dialogs are the ones in effect.
        setWebClient(webView);
        // PDF files are shown through the Google Docs viewer
        if (!AppUtils.isNullOrEmpty(webPageUrl) && webPageUrl.contains(".pdf")) {
            webPageUrl = googleDocsUrl + Uri.encode(webPageUrl);
        }
        // A URL takes precedence over data. Data is loaded as text/html in UTF-8.
        if (!AppUtils.isNullOrEmpty(webPageUrl)) {
            webView.loadUrl(webPageUrl);
        } else if (!AppUtils.isNullOrEmpty(data)) {
            // A null base URL loads the HTML with no base for relative links.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize(contentView);
    }

    /**
     * With history the WebView steps back one page; without it, a fragment given data uses the
     * base back handling and any other goes home with the menu item's task id, or "" when there is
     * none.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (showBackOption) {
                super.onBackPressed();
            } else
                goToHome(getDashboardMenuItem() != null ? getDashboardMenuItem().getTaskId() : "");
        }
        // The press is always reported as handled, whichever branch ran.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view id comes from a string resource, and contentView must be set here because
        // initialize and setOnBackListener use it.
        vc_id = getString(R.string.vc_webview_activity);
        contentView = inflater.inflate(R.layout.fragment_webview, container, false);

        if (getArguments() != null && !AppUtils.isNullOrEmpty(getArguments().getString("url"))) {
            webPageUrl = getArguments().getString("url");
        } else if (getDashboardMenuItem() != null && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuUrl())) {
            webPageUrl = getDashboardMenuItem().getMenuUrl();
        }
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the footer again on resume, but only when the fragment is the one the user sees.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setMenuVisibility(true);
        }
    }

    /**
     * Must be called before onActivityCreated for the HTML to load, and it is used only when no
     * URL is set; it also switches back handling to the base behaviour.
     */
    public void setData(String fileData) {
        this.data = fileData;
        showBackOption = true;
    }

    /**
     * When shown as the visible page, the host's footer is hidden.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (menuVisibile) {
            hideFooter();
        }
    }
}

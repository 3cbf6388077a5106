/*
 * Loads one web page into a BaseWebView under a custom toolbar, in a full-screen window with the
 * host's action bar and menus hidden. onCreateView sets the window flags, inflates the layout and
 * picks the URL into webPageUrl; onActivityCreated then runs initUI, setDefaultWebViewSettings and
 * setListeners in that order, because the later steps use views that initUI looks up. The chrome
 * client shows page JavaScript dialogs and drives the toolbar progress bar, and the view client
 * sends tel and mailto links to other apps. webPageUrl is shared by the load, the open-in-browser
 * item and the copy-link item of the toolbar popup.
 */
package com.i2c.mcpcc.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.ui.BaseWebView;
import com.i2c.mobile.base.util.AppUtils;

/**
 * Shows a single web page in a full-screen WebView with its own toolbar. While it is shown, the
 * host's action bar and menus stay hidden. Leaving through back clears the full-screen and
 * translucent status window flags.
 */
public class FullScreenWebview extends MCPBaseFragment {

    private BaseWebView webView;
    /**
     * No shown code assigns title except onPageFinished, which only replaces a value that is
     * already non-empty.
     */
    private String title, webPageUrl;
    private ProgressBar progressBar;
    private RelativeLayout llMenuButton, llBackButton;
    private TextView subTitle, tvTitle;
    private ImageButton backButton, menuButton;

    /**
     * Reads from contentView, so it must run after onCreateView has inflated it; the toolbar view
     * is inflated with no parent and only attached by toolBar.addView.
     */
    private void initUI() {
        webView = (BaseWebView) contentView.findViewById(R.id.webview);
        Toolbar toolBar = contentView.findViewById(R.id.my_toolbar);
        View view =
                LayoutInflater.from(activity).inflate(R.layout.toolbar_custom_view,
                        null);
        // The progress bar lives in the toolbar view, and onProgressChanged uses it, so the chrome
        // client works only after initUI has assigned it.
        progressBar = view.findViewById(R.id.address_looking_up);

        tvTitle = view.findViewById(R.id.title);
        subTitle = view.findViewById(R.id.subTitle);

        // Must come after tvTitle and subTitle are assigned, since setFont sets their typefaces.
        setFont();

        menuButton = view.findViewById(R.id.menuButton);
        backButton = view.findViewById(R.id.backButton);
        llMenuButton = view.findViewById(R.id.llMenuButton);
        llBackButton = view.findViewById(R.id.llBackButton);
        toolBar.addView(view);

        // INVISIBLE keeps the menu container's layout space, and it still gets a click listener in
        // setListeners.
        llMenuButton.setVisibility(View.INVISIBLE);
        subTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        // With no menu item or an empty menu name the title keeps the text from the layout.
        if (getDashboardMenuItem() != null && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuName())) {
            tvTitle.setText("" + getDashboardMenuItem().getMenuName());
        }

        // The back container gets its spoken description from the app message store and is
        // reported to accessibility services as a Button.
        llBackButton.setContentDescription(AppUtils.getMessage(getContext(), "12984"));
        AppUtils.setAccessibilityClass(llBackButton, Button.class.getName());
    }

    /**
     * The chrome client and view client are attached before loadUrl, so the first load already
     * updates the progress bar and routes tel and mailto links; with no URL nothing is loaded and
     * the WebView stays blank.
     */
    private void setDefaultWebViewSettings() {
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(client);
        setWebClient(webView);
        if (!AppUtils.isNullOrEmpty(webPageUrl))
            webView.loadUrl(webPageUrl);
    }

    /**
     * Page JavaScript alert and prompt dialogs are shown as app alert dialogs with one OK button;
     * confirm dialogs also offer Cancel. Returning true tells the WebView the dialog is handled,
     * and the page waits until the result is confirmed or cancelled. The dialogs are not
     * cancelable, so only their buttons dismiss them; OK confirms the result and Cancel cancels it.
     */
    final WebChromeClient client = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            DialogManager.getAlertDialog(activity, getTitle(), message,
                    activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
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
                    activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            DialogManager.getAlertDialog(activity, getTitle(), message,
                    activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }

                    }).show().setCancelable(false);
            return true;
        }

        // Overrides the WebChromeClient callback: any value below 100 shows the bar with that
        // value, for example 40 shows it at 40, and 100 hides it.
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    };

    /**
     * Each font name comes from an app property and maps to an asset path, for example a name
     * "Medium" gives "fonts/Medium.ttf"; the medium font goes to the title and the regular one to
     * the subtitle, and each is skipped when its name is empty or the context or assets are null.
     */
    private void setFont() {
        String mediumFontName = Methods.getDatabaseAppProperty(activity, "lbl_font_medium");
        if (getContext() != null && getContext().getAssets() != null && !AppUtils.isNullOrEmpty(mediumFontName)) {

            Typeface mediumTypeface =
                    Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/" + mediumFontName.concat(".ttf"));

            if (mediumTypeface != null)
                tvTitle.setTypeface(mediumTypeface);
        }


        String regularFontName = Methods.getDatabaseAppProperty(activity, "lbl_font_regular");
        if (getContext() != null && getContext().getAssets() != null && !AppUtils.isNullOrEmpty(regularFontName)) {

            Typeface regularTypeface =
                    Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/" + regularFontName.concat(".ttf"));

            if (regularTypeface != null)
                subTitle.setTypeface(regularTypeface);
        }

    }

    /**
     * The icon buttons and their containers share one listener each, so a tap on either the icon
     * or the area around it does the same thing.
     */
    private void setListeners() {
        menuButton.setOnClickListener(mOptionMenuClicked);
        backButton.setOnClickListener(mBackButtonClicked);
        llMenuButton.setOnClickListener(mOptionMenuClicked);
        llBackButton.setOnClickListener(mBackButtonClicked);
    }

    /**
     * Goes through onBackPressed so the toolbar back button also clears the window flags.
     */
    private final OnClickListener mBackButtonClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Shows the popup anchored under whichever view was tapped.
     */
    private final OnClickListener mOptionMenuClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onButtonShowPopupWindowClick(v);
        }
    };

    /**
     * initUI must run first because setDefaultWebViewSettings uses webView and the progress bar,
     * and setListeners uses the buttons.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        setDefaultWebViewSettings();
        setListeners();
    }

    @Override
    public boolean onBackPressed() {
        // The full-screen and translucent status flags are cleared after the base back handling
        // runs. Returning true marks the back press as consumed.
        super.onBackPressed();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }

    /**
     * Pages start loading only after this client is set, because setDefaultWebViewSettings calls
     * it before loadUrl.
     */
    private void setWebClient(WebView webView) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The field is replaced with the page title only when it is already non-empty and
                // differs ignoring case.
                if (!AppUtils.isNullOrEmpty(title)) {
                    if (!title.equalsIgnoreCase(view.getTitle())) {
                        title = view.getTitle();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The test is a plain prefix match without the colon, so any URL beginning with
                // those three letters opens the dialer.
                if (url.startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The intent is started from the application context, which is not an
                    // activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                            Uri
                                    .parse(url));
                    // A chooser lets the user pick the mail app, titled with a message from the
                    // app message store.
                    startActivity(Intent.createChooser(emailIntent,
                            AppUtils.getMessage(activity, "3351")));
                    return true;
                } else return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Runs when the fragment becomes the visible page; with no controller it falls back to the
     * host activity, which it casts to BaseActivity.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (menuVisibile) {
            // Make sure that we are currently visible
            hideActionBar();
            if (controller() != null) {
                controller().hideBottomMenu();
                controller().hideLeftMenuBtn();
                controller().hideRightMenuBtn();
                controller().hideFadingEdge();
            } else {
                ((BaseActivity) activity).hideActionButtons();
                ((BaseActivity) activity).hideBottomMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Window flags and chrome hiding happen before the layout is inflated, so the page never shows
     * under the host's bars.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vc_id = FullScreenWebview.class.getSimpleName();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        hideActionBar();
        if (controller() != null) {
            controller().hideBottomMenu();
            controller().hideLeftMenuBtn();
            controller().hideRightMenuBtn();
            controller().hideFadingEdge();
        } else {
            ((BaseActivity) activity).hideActionButtons();
            ((BaseActivity) activity).hideBottomMenu();
        }
        contentView = inflater.inflate(R.layout.fragment_fullscreen_webview, container, false);

        // A non-empty "url" argument wins over the menu item's URL; with neither, webPageUrl stays
        // null and setDefaultWebViewSettings loads nothing.
        if (getArguments() != null && !AppUtils.isNullOrEmpty(getArguments().getString("url"))) {
            webPageUrl = getArguments().getString("url");
        } else if (getDashboardMenuItem() != null && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuUrl())) {
            webPageUrl = getDashboardMenuItem().getMenuUrl();
        }
        return contentView;
    }

    /**
     * Repeats the onCreateView window and chrome setup on every resume, not only when the view is
     * first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        hideActionBar();
        if (controller() != null) {
            controller().hideBottomMenu();
            controller().hideLeftMenuBtn();
            controller().hideRightMenuBtn();
            controller().hideFadingEdge();
        } else {
            ((BaseActivity) activity).hideActionButtons();
            ((BaseActivity) activity).hideBottomMenu();
        }
    }

    /**
     * The popup is inflated with no parent, is focusable so a tap outside dismisses it, and is
     * shown 20 pixels below the anchor.
     */
    public void onButtonShowPopupWindowClick(View view) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPopupForm = inflater.inflate(R.layout.popup_window, null);

        final PopupWindow popupWindow = new PopupWindow(viewPopupForm, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAsDropDown(view, 0, 20);

        TextView openInbrowser = (TextView) viewPopupForm.findViewById(R.id.action_open_in_browser);
        TextView action_refresh = (TextView) viewPopupForm.findViewById(R.id.copy_link);
        TextView action_reload = (TextView) viewPopupForm.findViewById(R.id.action_reload);

        // Opens the initial URL, not the page the user may have navigated to, and starts the
        // browser only if some activity can handle ACTION_VIEW; the popup is dismissed either way.
        openInbrowser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri webpage = Uri.parse(webPageUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });

        // The copy_link item shows a toast only when the message lookup returns text, then copies
        // webPageUrl.
        action_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = AppUtils.getMessage(activity, "11141");
                if (!AppUtils.isNullOrEmpty(message))
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                copyToClipboard(activity, webPageUrl);
                popupWindow.dismiss();

            }
        });

        // Reloads the page currently in the WebView, which can differ from webPageUrl after
        // in-page navigation.
        action_reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                popupWindow.dismiss();
            }
        });


    }

    /**
     * When the service lookup does not yield a ClipboardManager, nothing is copied and no error is
     * raised.
     */
    public void copyToClipboard(Context context, String text) {
        // Gets a handle to the clipboard service.
        Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        if (clipboard instanceof ClipboardManager) {
            ClipData clip = ClipData.newPlainText("Copied", text);
            ((ClipboardManager) clipboard).setPrimaryClip(clip);
        }
    }
}

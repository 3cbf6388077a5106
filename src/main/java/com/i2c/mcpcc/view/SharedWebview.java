/*
 * Shows one piece of content in a fragment: either a PDF in the pdfWebView widget, or a URL, HTML
 * string or plain string in the webView widget. The content is chosen from the setters and from
 * data passed through moduleContainerCallback. onCreate first picks the view-controller id from
 * the dashboard menu item's web-view task id; onActivityCreated then uses that id to update the
 * screen title and the optional download button before loading content. A Handler shared with
 * onDestroyView delays the right-button setup and drops it if the view is destroyed first.
 */
package com.i2c.mcpcc.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.listener.WebWidgetCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.WebKitWidget;

import java.util.Arrays;
import java.util.Map;

public class SharedWebview extends MCPBaseFragment implements WebWidgetCallback {
    /**
     * These keys are read through moduleContainerCallback.getData, except KEY_PDF, which is read
     * through getSharedObjData as a TermsAndConditionsResponse. KEY_VALUE is the value type given
     * to the title and button property entries.
     */
    public static final String KEY_HTML = "HTML";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_PLAIN_STRING = "PLAIN_STRING";
    public static final String KEY_VALUE = "value";
    public static final String KEY_PDF = "PDF";
    public static final String KEY_INCLUDE_TOKEN = "TOKEN";
    public static final String KEY_DOWNLOAD = "SHOW_DOWNLOAD";

    private static final String VC_ID_SHARED = "SharedWebView";
    private static final String VC_ID_FILE_VIEWER = "SharedWebviewFileViewer";
    /**
     * Delay in milliseconds before handleRightButton shows and wires the right menu button.
     */
    private static final long DELAY = 500;
    private WebKitWidget webView;
    private String url;
    private String htmlString;
    /**
     * Set through setPdf before the view is created; when true, onActivityCreated shows
     * pdfByteArray and fileName and ignores every other content source.
     */
    private boolean isPdf;
    private byte[] pdfByteArray;
    private String fileName = "";
    private final Handler handler = new Handler();
    private ScrollView webViewHeader;
    private LinearLayout pdfWebViewHeader;
    private String plainString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before the base onCreate runs, so it is already set at that point and
        // when onActivityCreated reads it.
        setVcID();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle _savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_sharedwebview, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title and right-button updates run before the widgets are looked up; both do nothing
        // when setVcID left vc_id empty.
        changeModuleTitle();
        handleRightButton();
        webView = (WebKitWidget) ((BaseWidgetView) contentView.findViewById(R.id.webView)).getWidgetView();
        WebKitWidget pdfWebView = (WebKitWidget) ((BaseWidgetView) contentView.findViewById(R.id.pdfWebView)).getWidgetView();
        webViewHeader = contentView.findViewById(R.id.webViewHeader);
        pdfWebViewHeader = contentView.findViewById(R.id.pdfWebViewHeader);
        try {
            webView.setCallBack(this);

            // Only "Y", in any case, turns on token inclusion; any other value or no value leaves
            // the widget's default.
            if ("Y".equalsIgnoreCase(moduleContainerCallback.getData(KEY_INCLUDE_TOKEN))) {
                webView.setIncludeToken(true);
            }

            // Empty or missing extras leave the fields as they were, so a value set earlier
            // through setHtmlString stays in place when no extra is passed.
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_HTML))) {
                setHtmlString(moduleContainerCallback.getData(KEY_HTML));
            }
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_PLAIN_STRING))) {
                setPlainString(moduleContainerCallback.getData(KEY_PLAIN_STRING));
            }
            // Content priority is the isPdf flag first, then a PDF response passed as shared
            // object data, and only then web content in webView.
            if (isPdf) {
                setPDFVIEWVisiblity();
                pdfWebView.setPdf(true);
                pdfWebView.setPdfByteArray(getPdfByteArray());
                pdfWebView.setFileName(getFileName());
                pdfWebView.setView();
            } else if (moduleContainerCallback.getSharedObjData(KEY_PDF) != null) {
                setPDFVIEWVisiblity();
                TermsAndConditionsResponse termsAndConditionsResponse = (TermsAndConditionsResponse) moduleContainerCallback.getSharedObjData(KEY_PDF);
                pdfWebView.setPdf(true);
                // The response's fileBytesData is used when it has at least one byte; otherwise
                // fileBytesDataMbl is used as is.
                if (termsAndConditionsResponse.getFileBytesData() != null && termsAndConditionsResponse.getFileBytesData().length > 0)
                    pdfWebView.setPdfByteArray(termsAndConditionsResponse.getFileBytesData());
                else pdfWebView.setPdfByteArray(termsAndConditionsResponse.getFileBytesDataMbl());
                // A missing or empty file name becomes "temp.pdf"; any other name is trimmed, so "
                // terms.pdf " is passed as "terms.pdf".
                pdfWebView.setFileName(AppUtils.isNullOrEmpty(termsAndConditionsResponse.getFileName()) ? "temp.pdf" : termsAndConditionsResponse.getFileName().trim());
                pdfWebView.setView();
            } else {
                if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("bgColor"))) {
                    webView.setWebViewBgColor(moduleContainerCallback.getData("bgColor"));
                }
                // Web content priority is the dashboard menu URL when non-empty, then the HTML
                // string when non-null, then the plain string when non-empty. If none applies,
                // setView runs without a content source from this fragment.
                if (getDashboardMenuItem() != null && !AppUtils.isNullOrEmpty(getDashboardMenuItem().getMenuUrl())) {
                    webView.setURL(getDashboardMenuItem().getMenuUrl());
                } else if (getHtmlString() != null) {
                    webView.setHtml(getHtmlString());
                } else if (!AppUtils.isNullOrEmpty(getPlainString())) {
                    webView.setPlainString(getPlainString());
                }
                webView.setPdf(false);
                webView.setFileName("");
                webView.setView();
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Both PDF branches call this before filling the PDF widget, swapping the regular header for
     * the PDF header.
     */
    private void setPDFVIEWVisiblity() {
        webViewHeader.setVisibility(View.GONE);
        pdfWebViewHeader.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removing all pending messages stops the delayed right-button setup from running after
        // the view is gone; passing null matches every callback and message.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Once onActivityCreated has found the web widget, back handling goes to it and its result
        // is returned; before that, the base class decides.
        if (webView != null) {
            return webView.onBackPressed();
        } else {
            return super.onLeftButtonClicked();
        }
    }

    @Override
    public void onBackResult() {

    }

    @Override
    public void on3DSecureSuccess(Map<String, String> threeDSecure, boolean isVisaPayment) {
        // Stores the returned 3-D Secure data in the session cache, then closes this fragment by
        // removing it.
        SessionCache.getInstance2().setThreeDSecure(threeDSecure);
        removeContentFragment();
    }

    /**
     * The two checks are separate ifs on the same value, so at most one matches. With no menu item
     * or any other task id, vc_id keeps the value it already had.
     */
    private void setVcID() {
        if (getDashboardMenuItem() != null) {
            if ("m_WebUrl".equalsIgnoreCase(getDashboardMenuItem().getWebViewTaskId())) {
                vc_id = VC_ID_SHARED;
            }
            if ("m_FileViewer".equalsIgnoreCase(getDashboardMenuItem().getWebViewTaskId())) {
                vc_id = VC_ID_FILE_VIEWER;
            }
        }
    }

    /**
     * Loads the stored properties for vc_id and builds a title entry from the KEY_TITLE extra, or
     * else from the menu name; if neither exists, the entry's value is never set before
     * updateCurrentVCTitle reads it.
     */
    private void changeModuleTitle() {
        if (!AppUtils.isNullOrEmpty(vc_id)) {
            Map<String, ViewControllerDao> updatedMap = RoomDataBaseUtil.Companion.getViewControllerPropertiesAwait(vc_id);
            ViewControllerDao module_title_msg_id = new ViewControllerDao();
            module_title_msg_id.setValueType(KEY_VALUE);
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_TITLE))) {
                module_title_msg_id.setPropertyValue(moduleContainerCallback.getData(KEY_TITLE));
            } else if ((getDashboardMenuItem() != null && getDashboardMenuItem().getMenuName() != null)) {
                module_title_msg_id.setPropertyValue(getDashboardMenuItem().getMenuName());
            }
            // Only a NavigationView navigation widget gets the map update. A second entry with
            // property id module_title_msg_id, plus the title entry under vc_title_msg_id, is
            // written into the loaded map and pushed with updateParentNavigation.
            if (getNavigationWidget() != null && getNavigationWidget() instanceof NavigationView) {
                ViewControllerDao nav_module_title_msg_id = new ViewControllerDao();
                nav_module_title_msg_id.setValueType(KEY_VALUE);
                if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_TITLE))) {
                    nav_module_title_msg_id.setPropertyValue(moduleContainerCallback.getData(KEY_TITLE));
                    nav_module_title_msg_id.setPropertyId("module_title_msg_id");
                } else if ((getDashboardMenuItem() != null && getDashboardMenuItem().getMenuName() != null)) {
                    nav_module_title_msg_id.setPropertyValue(getDashboardMenuItem().getMenuName());
                    nav_module_title_msg_id.setPropertyId("module_title_msg_id");
                }
                updatedMap.put("module_title_msg_id", nav_module_title_msg_id);
                updatedMap.put("vc_title_msg_id", module_title_msg_id);
                moduleContainerCallback.updateParentNavigation(getContext(), updatedMap, vc_id, true, true);
            }
            moduleContainerCallback.updateCurrentVCTitle(module_title_msg_id.getPropertyValue());
        }
    }

    private void handleRightButton() {
        // Runs only when vc_id is set and the KEY_DOWNLOAD extra is "Y" in any case; the inner
        // check repeats this, so the button entry always gets value "1" here.
        if (!AppUtils.isNullOrEmpty(vc_id)
                && !AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_DOWNLOAD)) && "Y".equalsIgnoreCase(moduleContainerCallback.getData(KEY_DOWNLOAD))) {
            Map<String, ViewControllerDao> updatedMap = RoomDataBaseUtil.Companion.getViewControllerPropertiesAwait(vc_id);
            ViewControllerDao module_right_menu_button = new ViewControllerDao();
            module_right_menu_button.setValueType(KEY_VALUE);
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData(KEY_DOWNLOAD)) && "Y".equalsIgnoreCase(moduleContainerCallback.getData(KEY_DOWNLOAD)))
                module_right_menu_button.setPropertyValue("1");
            updatedMap.put("ryt_menu_btn_visibility", module_right_menu_button);
            // Pushes the ryt_menu_btn_visibility entry into the navigation. Then, DELAY (500 ms)
            // later, it shows the button, marks it active and gives it a PdfOpenClickListener
            // bound to this fragment.
            moduleContainerCallback.updateParentNavigation(getContext(), updatedMap, vc_id, false, true);

            handler.postDelayed(() -> {
                controller().showRightMenuBtn();
                moduleContainerCallback.setRightMenuButtonState(true);
                controller().setRightMenuBtnClickListener(new PdfOpenClickListener(SharedWebview.this));
            }, DELAY);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }

    public boolean isPdf() {
        return isPdf;
    }

    public void setPdf(boolean pdf) {
        isPdf = pdf;
    }

    public byte[] getPdfByteArray() {
        // Returns a copy, or null when nothing was set, so changes to the returned array do not
        // reach the stored bytes.
        return pdfByteArray == null ? null : Arrays.copyOf(pdfByteArray, pdfByteArray.length);
    }

    public void setPdfByteArray(byte[] pdfByteArray) {
        // Stores a copy of the given bytes; a null argument throws NullPointerException from
        // Arrays.copyOf.
        this.pdfByteArray = Arrays.copyOf(pdfByteArray, pdfByteArray.length);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String getPlainString() {
        return plainString;
    }

    private void setPlainString(String plainString) {
        this.plainString = plainString;
    }
}

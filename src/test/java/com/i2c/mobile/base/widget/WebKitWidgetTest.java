/*
 * Tests WebKitWidget, built on a BaseWidgetView in a plain AppCompatActivity with JavaScript
 * enabled and zero padding. open() sets the callback and the URL, then calls setView. redirect()
 * passes a main-frame GET redirect to the WebViewClient the widget installed, which is read
 * through the Robolectric shadow, and returns whether the client consumed it. The shared callback
 * stores each success map, including null ones, and counts back results. The tests cover query
 * decoding, cutting out an embedded proof, CyberSource values left encoded, the loading indicator,
 * and endings triggered by cached Success and Failure values.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.WebWidgetCallback;
import com.i2c.mobile.base.util.WebBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * B13: the web widget loads a bank or wallet page; a redirect to one of the app's schemes
 * (com.mcp.loadfrombank, loadwallet, kyc, payhive, loadpurse, qpay, cybersource) ends it and hands
 * the redirect's query values to WebWidgetCallback.on3DSecureSuccess(map, false).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class WebKitWidgetTest {

    private final List<Map<String, String>> successes = new ArrayList<>();
    private int backResults;
    /**
     * Every success in these tests must report isVisaPayment as false; otherwise the assertion
     * fails inside the callback.
     */
    private final WebWidgetCallback callback = new WebWidgetCallback() {
        @Override
        public void on3DSecureSuccess(Map<String, String> data, boolean isVisaPayment) {
            assertFalse(isVisaPayment);
            successes.add(data);
        }

        @Override
        public void onBackResult() {
            backResults++;
        }
    };
    private WebKitWidget widget;
    private WebView webView;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment() {
        };
        // The fragment is never attached through a fragment manager, so its activity field is set
        // by hand.
        fragment.activity = activity;
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), "WebKitWgt");
        properties.put(PropertyId.PADDING_LTRB.getPropertyId(), "0,0,0,0");
        properties.put(PropertyId.IS_JS_ENABLE.getPropertyId(), "1");
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("webView");
        activity.setContentView(view);
        view.setAppWidgetsProperties(Collections.singletonMap("webView", properties), fragment);
        widget = (WebKitWidget) view.getWidgetView();
        webView = widget.findViewById(R.id.webKitView);
    }

    private void open(String url) {
        // setView is called last, after the callback and URL are set; the first test then finds
        // that URL as the WebView's last loaded one.
        widget.setCallBack(callback);
        widget.setURL(url);
        widget.setView();
    }

    private boolean redirect(String url) {
        // Reads the WebViewClient that the widget set on its WebView.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The request is a main-frame GET redirect with no gesture and no headers, and only its
        // URL varies between calls.
        return client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void bankRedirectEndsThePageWithItsDecodedQueryValues() {
        open("https://bank.example/3ds");

        // "AB%2012" is percent-decoded, so %20 becomes a space and the value is "AB 12".
        boolean consumed = redirect("com.mcp.loadfrombank://result?status=00&ref=AB%2012");

        // Handling the redirect loads nothing new, so the last loaded URL is still the original
        // page.
        assertEquals("https://bank.example/3ds", shadowOf(webView).getLastLoadedUrl());
        assertTrue(consumed);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("status", "00");
        expected.put("ref", "AB 12");
        // Map equality ignores order, so the LinkedHashMap only fixes the order for readability.
        assertEquals(Collections.singletonList(expected), successes);
    }

    @Test
    public void embeddedProofIsCutOutOfTheQueryAndCyberSourceValuesStayEncoded() {
        open("https://pay.example/checkout");

        // The text between AuthXMLProofStart and AuthXMLProofEnd is taken out whole, so its quotes
        // and '=' do not split the query. The values a and b around it still parse.
        redirect("com.mcp.qpay://done?a=1&proof=AuthXMLProofStart<p v='1'/>AuthXMLProofEnd&b=2");
        // For the cybersource scheme, values are kept as received, so "a%2Bb%3D" is not decoded.
        redirect("com.mcp.cybersource://done?signature=a%2Bb%3D");

        assertEquals("1", successes.get(0).get("a"));
        assertEquals("2", successes.get(0).get("b"));
        assertEquals("<p v='1'/>", successes.get(0).get("proof"));
        assertEquals("a%2Bb%3D", successes.get(1).get("signature"));
    }

    @Test
    public void encodedSeparatorsInAValueStayInsideThatValue() {
        open("https://wallet.example/load");

        // Splitting on '&' happens before decoding, so %26 in "Smith%20%26%20Sons" stays inside
        // name. The size check of 2 confirms no extra key was made.
        redirect("com.mcp.loadwallet://done?name=Smith%20%26%20Sons&token=a%2Bb%3D");

        assertEquals("Smith & Sons", successes.get(0).get("name"));
        // %2B decodes to '+' and %3D to '=', so the token is "a+b=" and its '+' is not turned into
        // a space.
        assertEquals("a+b=", successes.get(0).get("token"));
        assertEquals(2, successes.get(0).size());
    }

    @Test
    public void aPageLoadedWithTheProgressBarOffLeavesNoLoadingMessage() {
        open("https://bank.example/3ds");

        // onPageFinished is called directly, as if the page had finished loading.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://bank.example/3ds");

        assertEquals(View.GONE, widget.findViewById(R.id.LoadingIndicator).getVisibility());
    }

    @Test
    public void pageMessagesAndConfiguredUrlsEndThePageThroughTheCallback() {
        // The cached Success value is matched against page messages and the cached Failure value
        // against URLs, as the two calls below show.
        CacheManager.getInstance().addWidgetData("Success", "payment-ok");
        CacheManager.getInstance().addWidgetData("Failure", "https://pay.example/failed");
        open("https://pay.example/checkout");
        WebBridge bridge = new WebBridge(widget.getContext());
        bridge.setCallback(callback);

        // A bridge message equal to the Success value ends the page through on3DSecureSuccess with
        // a null map.
        bridge.bridgeCallBack("payment-ok", null);
        // A redirect to the Failure URL triggers onBackResult and returns false, so it is not
        // consumed.
        boolean consumed = redirect("https://pay.example/failed");

        assertEquals(1, successes.size());
        assertNull(successes.get(0));
        assertFalse(consumed);
        assertEquals(1, backResults);
    }
}

package com.i2c.mcpcc.vbvEnrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Map;

/** K9: enroll a card in 3-D Secure from the secure menu; afterwards the card shows as enrolled. */
@RunWith(RobolectricTestRunner.class)
public class VBVEnrollmentTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    private void redirect(WebView page, String url) throws Exception {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request);
        driver.settle(4000);
    }

    /** Taps the card row showing this number in the list (the home screen under it shows the same numbers). */
    private void tapCard(String number) throws Exception {
        driver.tapOnTop(number);
    }

    @Test
    public void enrollingACardMarksItEnrolled() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Secure Online Shopping");
        tapCard("4111 **** **** 1111");
        assertEquals("700000000101", PortalServer.lastForm("prepare3DSEnrollmentURL").get("cardReferenceNo"));
        // The enrollment page (not served here) ends by redirecting to the success address.
        redirect((WebView) driver.current().findViewById(R.id.webKitView), "https://acs.example/3ds/success");
        assertTrue(driver.screenText(), driver.screenText().contains("Your card is now protected for online shopping."));
        driver.tapText("Enroll another card");

        // Back on the list, the reloaded card shows the enrolled badge and no longer reacts to a tap.
        RecyclerView list = driver.current().findViewById(R.id.vbvEnrollmentRecycleView);
        View badge = ((BaseWidgetView) list.getChildAt(0).findViewById(R.id.ivvbvEnrollment)).getWidgetView();
        assertEquals(View.VISIBLE, badge.getVisibility());
        tapCard("4111 **** **** 1111");
        assertEquals(1, Collections.frequency(PortalServer.received(), "prepare3DSEnrollmentURL"));
    }
}

package com.i2c.mcpcc.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A secure menu entry with a URL and target "C" opens the page in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class WebPageMenuTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void menuEntryWithUrlOpensThePageInApp() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Card Terms");
        driver.settle(1000);
        WebView page = driver.current().findViewById(R.id.webview);
        assertNotNull(driver.screenText(), page);
        // The page is the stand-in server's own, and its text shows.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:"));
        assertTrue(driver.screenText(), driver.screenText().contains("Card Terms and Conditions"));
        assertNotNull(driver.screenText(), driver.onTop("Card Terms"));
    }

    /** Back from the page leaves the screen under it without the page's translucent status bar. */
    @Test
    public void backFromThePageClearsItsTranslucentStatusBar() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Card Terms");
        driver.settle(1000);
        driver.current().onBackPressed();
        driver.settle(1000);
        assertEquals(0, driver.current().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}

/*
 * Drives the upgrade-card flow up to the terms sentence, clicks the first link span in that
 * sentence, and checks that a shown WebView under the body container was loaded with the terms
 * text. The lastWebView helper finds that page by walking the view tree, because the viewer's web
 * view has no id of its own to look up.
 */
package com.i2c.mcpcc.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen's terms link opens the file viewer (m_FileViewer) with the terms the server sent. */
@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Depth-first search that returns the last shown WebView in child order, or null if there is
     * none; a WebView that is not shown returns null at once, and its children are not searched.
     */
    private static WebView lastWebView(View view) {
        if (view instanceof WebView) return view.isShown() ? (WebView) view : null;
        WebView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView inner = lastWebView(((ViewGroup) view).getChildAt(i));
                // Each later match overwrites the earlier one, so among sibling branches the last
                // shown WebView found wins.
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    @Test
    public void termsLinkShowsTheTermsInTheFileViewer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Upgrade Card");
        driver.waitForText("Tap the card of the program you want.", 5000);
        ((BaseWidgetView) driver.current().findViewById(R.id.cardProgramImg)).getWidgetView().performClick();
        // Gives the clicked program time to open its details screen before the names are typed.
        driver.settle(3000);
        driver.type("First name", "Alexandra");
        driver.type("Last name", "Morgan");
        driver.tapOnTop("Continue");
        driver.waitForText("I agree to the terms and conditions.", 5000);

        TextView terms = (TextView) driver.onTop("I agree to the terms and conditions.");
        // Collects every ClickableSpan across the whole text; links[0] is the first, and the array
        // access throws if the sentence has no link.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        // Calling onClick on the span runs the link's action directly, without working out where
        // the link sits in the laid-out text.
        links[0].onClick(terms);
        driver.settle(3000);

        WebView page = lastWebView(driver.current().findViewById(R.id.container_body));
        assertNotNull(driver.topScreenText(), page);
        // The terms arrive as HTML data rather than a URL, so the shadow's record of the last
        // loadDataWithBaseURL call is what holds the text.
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("By upgrading, you agree to the terms of the new card program."));
    }
}

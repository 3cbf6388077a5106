package com.i2c.mcpcc.mycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K11: the card dashboard (MyCards, task m_StatementV2, the menu's "Statements") and ordering a plastic card from it. */
@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Statements");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The widget (BaseWidgetView) inside root that shows this text. */
    static View widgetShowing(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        return widgetOf(found.get(0));
    }

    static View widgetOf(View view) {
        while (!(view instanceof BaseWidgetView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void dashboardShowsTheCardsTransactionsAndOrdersAPlasticCard() throws Exception {
        String screen = driver.topScreenText();
        for (String shown : new String[]{"4111 **** **** 1111", "Grocery Market", "City Electric", "Order a plastic card"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        assertEquals("700000000101", PortalServer.lastForm("fetchMiniStatement").get("cardReferenceNo"));

        driver.tap(widgetOf(driver.onTop("Order a plastic card")));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your plastic card will be sent to"));
        driver.tap(widgetShowing(driver.dialog().getWindow().getDecorView(), "Continue"));
        assertEquals("3", PortalServer.lastForm("reissueCard").get("reissueOption"));
        assertEquals("CARD_REISSUE", PortalServer.lastForm("reissueCard").get("serviceId"));
        assertEquals("700000000101", PortalServer.lastForm("reissueCard").get("cardReferenceNo"));
    }
}

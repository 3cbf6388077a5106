package com.i2c.mcpcc.mycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.mycard.fragments.CardDisplayHelper;
import com.i2c.mcpcc.mycard.fragments.MyCards;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The card dashboard (MyCards, task m_StatementV2, the menu's "Statements") and ordering a plastic card from it. */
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
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your plastic card will be sent to 12 Main Street, Springfield"));
        driver.tap(widgetShowing(driver.dialog().getWindow().getDecorView(), "Continue"));
        assertEquals("3", PortalServer.lastForm("reissueCard").get("reissueOption"));
        assertEquals("CARD_REISSUE", PortalServer.lastForm("reissueCard").get("serviceId"));
        assertEquals("700000000101", PortalServer.lastForm("reissueCard").get("cardReferenceNo"));
        driver.waitForText("Your plastic card is ordered, to the address shown, for:", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Alex Morgan") && driver.topScreenText().contains("12 Main Street, Springfield"));
    }

    /** Card activity of the credit card (from the dashboard's "View All") shows its statement summary and pays it through m_CrMakePayment. */
    @Test
    public void cardActivityOfTheCreditCardOpensItsPayment() throws Exception {
        ((androidx.viewpager.widget.ViewPager) driver.current().findViewById(R.id.cardBg)).setCurrentItem(2);
        driver.settle(3000);
        driver.tap(widgetOf(driver.onTop("View All")));
        driver.settle(3000);
        assertEquals("700000000103", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("cardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Previous balance\n1,100.00"));
        driver.tapOnTop("Make a Payment");
        List<Fragment> shown = ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments();
        assertEquals("m_CrMakePayment", ((ModuleContainer) shown.get(shown.size() - 1)).getTaskId());
    }

    /** The balance shown where the screen has no balance title widget: the title is skipped instead of the screen failing. */
    @Test
    public void balanceShownWithoutATitleWidget() {
        new CardDisplayHelper().updateBalanceDisplay(new CardDao(), null, null);
    }

    /** A refresh request is consumed once: the dashboard shown again clears it, so the card is not scrolled to again on every showing. */
    @Test
    public void aRefreshRequestIsConsumedOnce() throws Exception {
        MyCards cards = driver.screen(MyCards.class);
        cards.moduleContainerCallback.addSharedDataObj(MyCards.REFRESH_UI, true);
        cards.setMenuVisibility(true);
        driver.settle(1000);
        assertEquals(false, cards.moduleContainerCallback.getSharedObjData(MyCards.REFRESH_UI));
    }
}

package com.i2c.mcpcc.expenseanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D14: spending by category (task m_ExpenseCategryView, from home's expenses section) for the seed user's card. */
@RunWith(RobolectricTestRunner.class)
public class ExpCategoriesTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        // Home's expenses section: its "View Details" opens the expense analyzer.
        ((BaseWidgetView) driver.current().findViewById(R.id.btnViewDetails)).getWidgetView().performClick();
        for (int i = 0; i < 20 && driver.onTop("Groceries") == null; i++) driver.settle(300);
    }

    @After
    public void stop() {
        driver.stop();
    }


    @Test
    public void categoriesOfTheDefaultPeriodAndACategorysMerchants() throws Exception {
        String screen = driver.topScreenText();
        for (String shown : new String[]{"Dining", "Groceries", "Utilities", "Last 3 months", "2 transactions"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        assertFalse(screen, screen.contains("Travel"));
        // Three categories: all are shown, and no "Show more".
        assertNull(driver.onTop("Show more"));
        assertEquals("3M", PortalServer.lastForm("fetchExpCategoryData").get("requestBean.transferFrequency"));
        assertEquals("700000000101", PortalServer.lastForm("fetchExpCategoryData").get("requestBean.cardReferenceNos[0]"));

        driver.tapOnTop("Groceries");
        String detail = driver.topScreenText();
        assertTrue(detail, detail.contains("Grocery Market\n2 transactions\n115.50"));
    }

    /** A merchant tap on a category's detail opens the merchant's transactions of the period. */
    @Test
    public void aMerchantsTransactions() throws Exception {
        driver.tapOnTop("Groceries");
        driver.tapOnTop("Grocery Market");
        for (int i = 0; i < 20 && driver.onTop("2026-10-09") == null; i++) driver.settle(300);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Grocery Market\nGroceries") && screen.contains("2026-12-14") && screen.contains("2026-10-09"));
        assertFalse(screen, screen.contains("Coffee House"));
        assertEquals("GRC", PortalServer.lastForm("fetchExpMerchantTransactions").get("requestBean.merchantCategoryIds[0]"));
        assertEquals("3M", PortalServer.lastForm("fetchExpMerchantTransactions").get("requestBean.transferFrequency"));
    }
}

/*
 * Checks the logged-in home as testuser1. @Before signs in step by step from launch, so the
 * sign-in screen's text can be checked, then waits for a transaction of the first card. The tests
 * read the screen text and the stub server's last forms and switch cards by setting the pager's
 * current item. An opened screen is identified by the task id of the last ModuleContainer
 * fragment.
 */
package com.i2c.mcpcc.mycardsv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The logged-in home (task m_Home, MyCardsHome) after signing in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MyCardsHomeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        // launch only starts the app; the intro's sign-in button and enterSignIn then carry out
        // the sign-in one step at a time.
        driver.launch();
        // Under load the splash can outlast the driver's settling.
        driver.tap(R.id.btnIntroSignIn);
        // The sign-in text names the app (app property app_name).
        assertTrue(driver.screenText(), driver.screenText().contains("Sign in securely to MCP Credit."));
        // The credentials are typed into the sign-in screen that is already showing.
        driver.enterSignIn("testuser1", "Test@1234");
        // Grocery Market is a transaction of the first card, so its appearance means the home and
        // its mini statement have loaded.
        driver.waitForText("Grocery Market", 8000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void homeShowsTheSeedUsersCardsAndDataAndItsQuickLinkOpens() throws Exception {
        String screen = driver.screenText();
        for (String shown : new String[]{"4111 **** **** 1111", "5555 **** **** 4444", "1,250.75",
                "Salary Deposit", "2,500.00", "Electricity", "Metro Water", "Statements", "Expenses"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // Both the mini statement and the payees are requested for the first card, 700000000101,
        // which the pager shows first.
        assertEquals("700000000101", PortalServer.lastForm("fetchMiniStatement").get("cardReferenceNo"));
        assertEquals("700000000101", PortalServer.lastForm("fetchCardHolderPayees").get("cardReferenceNo"));

        // A quick link opens its task over home.
        driver.tapText("Statements");
        // The last entry in the fragment list is taken as the task just opened over home.
        List<Fragment> shown = ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments();
        assertEquals("m_StatementV2", ((ModuleContainer) shown.get(shown.size() - 1)).getTaskId());
    }

    @Test
    public void anotherCardShowsItsOwnBalanceAndTransactions() throws Exception {
        ((ViewPager) driver.current().findViewById(R.id.apCardBg)).setCurrentItem(1);
        // Waiting for a transaction of the second card makes sure its statement was fetched before
        // the form is read.
        driver.waitForText("Hotel Berlin", 6000);
        String screen = driver.screenText();
        // After the switch, lastForm gives the request for the card at index 1, 700000000102,
        // which replaces the first card's.
        assertEquals("700000000102", PortalServer.lastForm("fetchMiniStatement").get("cardReferenceNo"));
        assertTrue(screen, screen.contains("310.00"));
        // The first card's transactions must be gone, so the list is replaced, not appended to.
        assertFalse(screen, screen.contains("Salary Deposit"));
        assertFalse(screen, screen.contains("Electricity"));
        // The credit card shows its payment due date.
        ((ViewPager) driver.current().findViewById(R.id.apCardBg)).setCurrentItem(2);
        // The due date of the card at index 2 is waited for rather than asserted, since it appears
        // once that card's data arrives.
        driver.waitForText("12/25/2026", 6000);
    }

    @Test
    public void aWalletAndContactUsOpenTheirScreens() throws Exception {
        driver.tapText("Euro");
        List<Fragment> shown = ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments();
        // A wallet opens transaction history for the card's reference with the wallet's currency
        // appended: 700000000101-EUR.
        assertEquals("m_TransHistory", ((ModuleContainer) shown.get(shown.size() - 1)).getTaskId());
        assertEquals("700000000101-EUR", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("cardReferenceNo"));
        driver.current().onBackPressed();
        // Settling after back makes home the top screen again before Contact Us is tapped.
        driver.settle(2000);
        driver.tapText("Contact Us");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Call us: 1-800-555-0100"));
    }

    @Test
    public void chosenQuickLinksAreSavedAndShown() throws Exception {
        driver.tapText("Edit");
        // Card Summary is a child of the menu's Card Services.
        View summary = driver.inDialog("Card Summary");
        while (summary.getId() != R.id.QLItemLayout) summary = (View) summary.getParent();
        // The label's ancestor with id QLItemLayout is the item whose tap selects the link.
        driver.tap(summary);
        driver.tapInDialog("Done");
        // Each chosen link is sent as quickLinks[i].menuId; the entries at index 0 and index 2 are
        // checked by their menu ids.
        assertEquals("202", PortalServer.lastForm("saveQuickLinks").get("quickLinksBean.quickLinks[0].menuId"));
        assertEquals("616", PortalServer.lastForm("saveQuickLinks").get("quickLinksBean.quickLinks[2].menuId"));
        // The success dialog says so; its button reloads the links, now with the chosen one.
        assertTrue(driver.dialogText(), driver.dialogText().contains("Success") && driver.dialogText().contains("OK"));
        // The success dialog's button is found by its view tag "4".
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("4"));
        driver.settle(3000);
        // Two fetchQuickLinks requests are expected: one from the home loading and one from the
        // success button's reload.
        assertEquals(2, PortalServer.received().stream().filter("fetchQuickLinks"::equals).count());
        assertTrue(driver.screenText(), driver.screenText().contains("Card Summary"));
    }
}

/*
 * Checks a dashboard tile whose menu entry has children, reached after signing in and opening
 * Statements. The first test lists the children and opens Alerts, which asks the stub server for
 * the card's alerts. The second test adds a freshly made level fragment to ChildMenu's container
 * and checks that it is added even without its menu arguments.
 */
package com.i2c.mcpcc.childmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.childmenu.fragments.ChildMenu;
import com.i2c.mcpcc.childmenu.fragments.ChildMenuListView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card dashboard tile whose menu entry has child entries lists them; a child opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ChildMenuTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void tileWithChildEntriesListsThemAndOpensOne() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Statements");
        driver.tapOnTop("Card Services");
        String screen = driver.topScreenText();
        // Both child entries of Card Services must be listed on the top screen.
        assertTrue(screen, screen.contains("Card Summary") && screen.contains("Alerts"));

        driver.tapOnTop("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        // The Alerts screen fetches alerts for the signed-in card, whose reference is checked
        // here.
        assertEquals("700000000101", PortalServer.lastForm("fetchAccountAlerts").get("cardReferenceNo"));
    }

    @Test
    public void aLevelTheSystemRecreatesOpensWithoutItsMenu() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Statements");
        driver.tapOnTop("Card Services");
        // After a rotation or a restored process a level is made again without arguments.
        androidx.fragment.app.Fragment level = new androidx.fragment.app.FragmentFactory().instantiate(getClass().getClassLoader(), ChildMenuListView.class.getName());
        // commitNow adds the level synchronously into ChildMenu's container; the level still being
        // added after settling shows it copes without its menu.
        driver.screen(ChildMenu.class).getChildFragmentManager().beginTransaction().add(com.i2c.mcpcc.cmaFaceLift.R.id.manuContainer, level).commitNow();
        driver.settle(1000);
        assertTrue(level.isAdded());
    }
}

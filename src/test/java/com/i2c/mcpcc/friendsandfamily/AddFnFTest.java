package com.i2c.mcpcc.friendsandfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding a card holder and adding them to friends and family. */
@RunWith(RobolectricTestRunner.class)
public class AddFnFTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openFriendsAndFamily() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Friends and family");
        driver.type("Name", "sam");
        driver.tapText("Search");
        driver.tapText("Sam Reyes");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void addsTheFoundPersonUnderTheNickname() throws Exception {
        driver.type("Nickname", "Sammy");
        driver.tapText("Add");
        assertEquals("700000000201", PortalServer.lastForm("addBuddy").get("buddyCardReferenceNo"));
        assertEquals("Sammy", SessionCache.getInstance().getBuddies().get(0).getNickName());
        driver.waitForText("Send money", 3000);
        // Send money opens the transfer with the new friend as its recipient.
        driver.tapOnTop("Send money");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Sam Reyes"));
        // The card picker lists the friend on its friends-and-family page.
        driver.tapOnTop("Sam Reyes ************5556 USD");
        driver.tap(driver.findText("Friends and family"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Sammy"));
    }

    @Test
    public void emptyNicknameShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.tapText("Add");
        assertFalse(PortalServer.received().contains("addBuddy"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter a nickname."));
    }
}

/*
 * Follows one message through the inbox: listed with a count, opened, then deleted. Each step is
 * checked both on the screen and in the form the stub server last received under the matching
 * request name.
 */
package com.i2c.mcpcc.message_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox from the secure menu: read a message, delete it. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void openingAMessageMarksItReadAndDeletingItTakesItOffTheList() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Inbox");
        driver.waitForText("Your statement is ready", 5000);
        // (3) is the count shown before anything changes; deleting one message must bring it to
        // (2).
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("(3)"));

        driver.tapOnTop("Your statement is ready");
        assertEquals("7001", PortalServer.lastForm("markMessageRead").get("inboxMessageBean.msgId"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Statements"));

        driver.tapOnTop("Delete message");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Delete this message?"));
        // The dialog's confirm button is found by its view tag "5" in the dialog window's decor
        // view rather than by its text.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("5"));
        // Settling gives the delete request and the list reload time to finish before the form and
        // the count are checked.
        driver.settle(3000);

        assertEquals("7001", PortalServer.lastForm("deleteInboxMessages").get("inboxMessageBean.messageIds[0]"));
        driver.waitForText("(2)", 5000);
        // The deleted message is gone while the other one remains, so only the one id was removed.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Your statement is ready"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("New card terms"));
    }
}

/*
 * Signs in and opens Manage Cards, then waits for the card ending 0002 and for "Shopping Master".
 * The test opens that card and taps Remove. It accepts the AlertDialog through its positive
 * button, then checks the deleteManagedCard form and that the list shows only the other card.
 */
package com.i2c.mcpcc.managecards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved funding cards; removing one asks first, and the list fetched again no longer has it. */
@RunWith(RobolectricTestRunner.class)
public class ManageCardsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void removingASavedCardTakesItOffTheList() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Manage Cards");
        driver.waitForText("4000 **** **** 0002", 5000);
        // After the card number shows, a second wait with a shorter limit makes sure "Shopping
        // Master" is on screen too.
        driver.waitForText("Shopping Master", 1000);

        driver.tapOnTop("4000 **** **** 0002");
        driver.tapText("Remove");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Remove the saved card ending in 0002"));
        ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(3000);

        // 9001 is the id sent for the card ending 0002.
        assertEquals("9001", PortalServer.lastForm("deleteManagedCard").get("creditCardId"));
        // Screen text is read once, so both checks see the same state.
        String screen = driver.topScreenText();
        assertFalse(screen, screen.contains("4000 **** **** 0002"));
        assertTrue(screen, screen.contains("5100 **** **** 0008"));
    }
}

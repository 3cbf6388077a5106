/*
 * Drives a signed-in password change through a step-up confirmation. The change form is submitted,
 * and a card security code field appears. The test then tries an empty code, a wrong code and a
 * matching code in turn. The first two check the screen or dialog message. The last also checks
 * the form the stub server received, where the code and the new password come in the same
 * changePassword request.
 */
package com.i2c.mcpcc.UserAdditionalAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server asks for a request to be confirmed (step-up); it goes again with the card's security code. */
@RunWith(RobolectricTestRunner.class)
public class UserAdditionalAuthTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Stops the driver after every test, whether the test passed or failed.
     */
    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void passwordChangeConfirmedWithTheCardsSecurityCode() throws Exception {
        driver.signIn("coreuser5", "Core@1234");
        driver.waitForText("Current password", 8000);
        driver.type("Current password", "Core@1234");
        driver.type("New password", "Newpass2026");
        driver.type("Confirm new password", "Newpass2026");
        driver.tapText("Save");
        // The security code field appearing, within 8000 ms, shows that the save led to the
        // step-up screen and not straight to a result.
        driver.waitForText("Card security code", 8000);

        driver.tapOnTop("Confirm"); // empty: the field's own message
        assertTrue(driver.screenText(), driver.screenText().contains("Enter the security code on the back of your card."));
        // A code of 999 is expected to match none of the user's cards, and the answer shows in a
        // dialog, not beside the field.
        driver.type("Card security code", "999");
        driver.tapOnTop("Confirm");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The security code does not match any of your cards."));

        driver.type("Card security code", "417");
        driver.tapOnTop("Confirm");
        // Polls up to 20 times, settling 300 ms each (about 6 s at most), until the dialog
        // mentions "changed". The assertion below then reports the dialog text if it never does.
        for (int i = 0; i < 20 && !driver.dialogText().contains("changed"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your password has been changed."));
        // The security code goes out under cardValidationBean.mblCvv in the same changePassword
        // form as the new password.
        assertEquals("417", PortalServer.lastForm("changePassword").get("cardValidationBean.mblCvv"));
        assertEquals("Newpass2026", PortalServer.lastForm("changePassword").get("newPassword"));
        driver.tapInDialog("Continue");
        driver.waitForText("4000 **** **** 0051", 8000); // past the set-up screen, on the home
    }
}

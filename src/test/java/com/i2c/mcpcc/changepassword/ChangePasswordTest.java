/*
 * Signs in as a user whose password must change and checks the forced change-password screen that
 * follows. Each test fills the current, new and confirmation fields and taps Save through fill().
 * The tests then check what the stub PortalServer received and which dialog or message the app
 * showed. A successful change leads through a confirmation dialog to the home screen.
 */
package com.i2c.mcpcc.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A user whose password must change is taken to the change-password screen after sign-in, then home. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signInAsUserWhosePasswordMustChange() throws Exception {
        // This user's sign-in leads to the change screen, and waiting for its "Current password"
        // field confirms the redirect before any test types.
        driver.signIn("coreuser1", "Core@1234");
        driver.waitForText("Current password", 8000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The three fields are typed in order, and Save is the step that triggers the app's checks and
     * any request.
     */
    private void fill(String current, String next, String confirm) throws Exception {
        driver.type("Current password", current);
        driver.type("New password", next);
        driver.type("Confirm new password", confirm);
        driver.tapText("Save");
    }

    @Test
    public void forcedChangeIsSentAndConfirmed() throws Exception {
        fill("Core@1234", "Newpass2026", "Newpass2026");
        // Polls up to 20 times at 300 ms, about six seconds, for a dialog mentioning "changed";
        // the assertion then reports the dialog text if none came.
        for (int i = 0; i < 20 && !driver.dialogText().contains("changed"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your password has been changed."));
        assertEquals("Newpass2026", PortalServer.lastForm("changePassword").get("newPassword"));
        driver.tapInDialog("Continue");
        driver.waitForText("4000 **** **** 0002", 8000); // past the set-up screen, on the home
    }

    @Test
    public void aRefusedThenAGoodChangeIsConfirmedOnce() throws Exception {
        // The stub server refuses the wrong current password, and the app reports this in a dialog
        // containing "incorrect", which is closed with OK before retrying.
        fill("Wrong@1234", "Newpass2026", "Newpass2026");
        for (int i = 0; i < 20 && !driver.dialogText().contains("incorrect"); i++) driver.settle(300);
        driver.tapInDialog("OK");
        fill("Core@1234", "Newpass2026", "Newpass2026");
        for (int i = 0; i < 20 && !driver.dialogText().contains("changed"); i++) driver.settle(300);
        // Only dialogs still showing and containing "changed" are counted; exactly one proves the
        // earlier refusal does not cause a second confirmation.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && AppDriver.textOf(d.getWindow().getDecorView()).contains("changed")).count());
    }

    @Test
    public void differentConfirmationShowsTheAppsMessageAndSendsNothing() throws Exception {
        fill("Core@1234", "Newpass2026", "Newpass2027");
        // A confirmation that does not match is caught on the device, so no changePassword request
        // reaches the server.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("changePassword"));
        assertTrue(driver.screenText(), driver.screenText().contains("The new password and its confirmation do not match."));
    }

    @Test
    public void confirmationDifferingOnlyInCaseShowsTheAppsMessageAndSendsNothing() throws Exception {
        // The two values differ only in the case of the first letter, which shows the comparison
        // is case-sensitive.
        fill("Core@1234", "Newpass2026", "newpass2026");
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("changePassword"));
        assertTrue(driver.screenText(), driver.screenText().contains("The new password and its confirmation do not match."));
    }
}

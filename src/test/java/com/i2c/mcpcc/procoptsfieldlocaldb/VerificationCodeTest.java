/*
 * Checks the code step that confirms a Profile Security change. Saving a home IP address asks
 * where to send a code, and the test picks text. It reads the message the stub server recorded,
 * then confirms once with a wrong code and once with the sent one. The wrong code must bring the
 * mismatch dialog. The right code must bring the saved dialog and reach the server in the
 * updateUserProfileInfo form.
 */
package com.i2c.mcpcc.procoptsfieldlocaldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;
import com.i2c.stub.server.SettingsActions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** otpuser1's change is confirmed with a code sent by the channel picked; a code not sent is refused. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void changeGoesThroughWithTheCodeSentByText() throws Exception {
        driver.signIn("otpuser1", "Otp@1234");
        driver.openMenu("Profile Security");
        driver.type("Home IP address", "10.1.2.3");
        driver.tap(R.id.homeIPSaveBtn);
        driver.waitForText("Where should we send your code?", 8000);
        driver.tapOnTop("Text me");
        String sent = SettingsActions.lastCodeSent();
        assertTrue(sent, sent.endsWith(" to +12025550177"));
        // The recorded message begins with the code and ends with " to " and the number, so the
        // first six characters are the code.
        String code = sent.substring(0, 6);

        // Changes only the first digit, to 9, or to 0 when it already is 9. For example, "912345"
        // is typed as "012345", so the typed code always differs from the sent one.
        driver.type("Code sent by text", (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        driver.tapOnTop("Confirm");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The code does not match the one we sent."));

        // The mismatch dialog must be closed before the field can be typed into again.
        driver.dialog().dismiss();
        driver.type("Code sent by text", code);
        driver.tapOnTop("Confirm");
        for (int i = 0; i < 20 && !driver.dialogText().contains("saved"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your sign-in IP address was saved."));
        assertEquals(code, PortalServer.lastForm("updateUserProfileInfo").get("cardValidationBean.mblVerificationCode"));
    }
}

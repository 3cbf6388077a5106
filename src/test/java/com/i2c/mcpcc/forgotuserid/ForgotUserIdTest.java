package com.i2c.mcpcc.forgotuserid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C10: the sign-in screen's "Forgot?" link asks for the channel and sends the user id over it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotUserIdTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Launches the app and opens the sign-in screen, waiting for the start calls however long they take. */
    public static void openSignIn(AppDriver driver) throws Exception {
        driver.launch();
        for (int i = 0; i < 40 && driver.current().findViewById(R.id.btnIntroSignIn) == null; i++) driver.settle(500);
        driver.tap(R.id.btnIntroSignIn);
    }

    @Test
    public void smsChannelIsSentAndItsTextShown() throws Exception {
        openSignIn(driver);
        driver.tapText("Forgot?");
        driver.waitForText("SMS", 5000);
        driver.tapText("SMS");
        driver.tapText("Continue");
        driver.waitForText("Check your phone", 8000);
        assertEquals("S", PortalServer.lastForm("verifyForgotUserId").get("channelId"));
        assertTrue(driver.screenText(), driver.screenText().contains("by SMS to your mobile number"));
    }
}

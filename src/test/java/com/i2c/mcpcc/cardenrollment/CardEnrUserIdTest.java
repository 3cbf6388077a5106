package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Card enrollment's online account step: leaving the user id field checks the id; after the third taken id the captcha is asked for. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrUserIdTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Types the id into the focused field, then leaves it for the e-mail field, as a user's tap there does. */
    private void leaveUserId(String userId) throws Exception {
        EditText field = driver.fieldsWithHint("User id").get(0);
        field.requestFocus();
        driver.type(field, userId);
        PortalServer.lastForm("checkUserIdAvailable").clear();
        driver.fieldsWithHint("Email").get(0).requestFocus();
        for (int i = 0; i < 20 && PortalServer.lastForm("checkUserIdAvailable").isEmpty(); i++) driver.settle(300);
        driver.settle(600);
    }

    @Test
    public void takenUserIdsAreFlaggedThenTheCaptchaIsAskedFor() throws Exception {
        CardEnrollmentTest.apply(driver, "Everyday Prepaid", "Ann", "Lee");
        CardEnrollmentTest.addressAndMobile(driver, "5551234567");
        driver.waitForText("Confirm password", 30000);

        leaveUserId("testuser1");
        assertEquals("testuser1", PortalServer.lastForm("checkUserIdAvailable").get("requestBean.userId"));
        assertTrue("a taken id turns the toggle to Taken", driver.topScreenText().contains("Taken"));
        leaveUserId("coreuser1");
        leaveUserId("coreuser2");
        for (int i = 0; i < 20 && !driver.topScreenText().contains("In each row"); i++) driver.settle(300);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("In each row pick the character of the code"));
    }
}

/*
 * Launches the app and checks that the public activity comes first and that the intro's sign-in
 * button opens a screen with the user ID and password fields and the sign-in button.
 */
package com.i2c.mcpcc.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start shows the intro, whose sign-in button opens the sign-in screen with its fields. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void startShowsTheSignInScreen() throws Exception {
        driver.launch();
        // The activity is matched by its simple class name.
        assertEquals("MCPPublicActivity", driver.current().getClass().getSimpleName());
        driver.tap(R.id.btnIntroSignIn);
        // The screen text is the failure message, showing what was on screen when a field is not
        // found.
        assertNotNull(driver.screenText(), driver.findText("User ID"));
        assertNotNull(driver.screenText(), driver.findText("Password"));
        assertNotNull(driver.current().findViewById(R.id.btnSignIn));
        assertNotNull(driver.screenText(), driver.findText("Sign In"));
    }
}

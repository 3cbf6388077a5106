package com.i2c.mcpcc;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start command (see README): starts the stand-in server, launches the launcher
 * activity under Robolectric and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            System.out.println("== " + driver.current().getClass().getSimpleName() + " ==");
            System.out.println(driver.screenText());
            // The intro's sign-in button opens the sign-in screen.
            driver.tap(com.i2c.mcpcc.cmaFaceLift.R.id.btnIntroSignIn);
            System.out.println("== " + driver.current().getClass().getSimpleName() + " (sign in) ==");
            System.out.println(driver.screenText());
        } finally {
            driver.stop();
        }
    }
}

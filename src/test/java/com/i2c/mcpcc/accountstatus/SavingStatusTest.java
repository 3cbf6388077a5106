/*
 * Signs in, opens the bank accounts list and checks that the row for the "Salary" account reads,
 * line by line, its nickname, bank, masked number and the type label "Checking".
 */
package com.i2c.mcpcc.accountstatus;

import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bank accounts list names an account's type through SavingStatus ("01" a checking account). */
@RunWith(RobolectricTestRunner.class)
public class SavingStatusTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aCheckingAccountIsNamedByItsType() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Salary", 5000);
        String screen = driver.topScreenText();
        // Matching the newline-joined text fixes the order of the row's texts, so the type label
        // must come directly after the masked number.
        assertTrue(screen, screen.contains("Salary\nExample Bank\n*** 6789\nChecking"));
    }
}

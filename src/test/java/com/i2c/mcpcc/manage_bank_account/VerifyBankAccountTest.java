/*
 * Before each test, signs in, opens Bank accounts, taps Verify, and waits for the deposit fields.
 * The first test verifies the account ending 4321 with two deposits and checks the serial that was
 * sent. It then adds an account with a different routing number and checks the bank name in that
 * account's verify message. The second test leaves one deposit empty and expects the app's message
 * and no request.
 */
package com.i2c.mcpcc.manage_bank_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verifying a linked bank account with the two trial deposits. */
@RunWith(RobolectricTestRunner.class)
public class VerifyBankAccountTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openVerify() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Savings", 5000);
        driver.tapText("Verify");
        // Waiting for the deposit label ensures the verify form is built before the tests type
        // into it.
        driver.waitForText("First deposit", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void verifiesTheAccountWithTheTrialDeposits() throws Exception {
        assertTrue(driver.screenText(), driver.screenText().contains("****4321"));
        driver.type("First deposit", "0.12");
        driver.type("Second deposit", "0.34");
        driver.tapText("Verify");
        // Serial 5002 is the account shown as ****4321 at the top of this test.
        assertEquals("5002", PortalServer.lastForm("verifyACHAccountV2").get("achAccount.accountSerialNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The bank account is verified."));
        // A second account, added without its bank's name, is named with its routing number's bank.
        driver.tapOnTop("Bank accounts");
        driver.tap(R.id.ryt_menu_btn);
        driver.type("Account nickname", "Rainy day");
        driver.type("Bank account number", "11112222");
        driver.type("Confirm account number", "11112222");
        // 011000015 is used here in place of the 021000021 from AddBankAccountTest, and the
        // message checked at the end names the bank for this routing number.
        driver.type("Routing number", "011000015");
        driver.tapOnTop("Continue");
        driver.tap(R.id.reviewAddBankBtn);
        // *2222 is the last four digits of 11112222.
        driver.waitForText("Account *2222 was added.", 3000);
        driver.tapOnTop("Bank accounts");
        driver.tapText("Verify");
        driver.type("First deposit", "0.09");
        driver.type("Second deposit", "0.47");
        driver.tapText("Verify");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Your account ****2222 at Harbor Savings Bank is verified."));
    }

    @Test
    public void emptyDepositShowsTheAppsMessageAndSendsNothing() throws Exception {
        // Only the first deposit is filled in, so the empty second field must stop the request.
        driver.type("First deposit", "0.12");
        driver.tapText("Verify");
        assertFalse(PortalServer.received().contains("verifyACHAccountV2"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please fill in this field."));
    }
}

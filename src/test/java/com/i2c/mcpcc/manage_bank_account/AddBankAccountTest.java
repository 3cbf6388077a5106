package com.i2c.mcpcc.manage_bank_account;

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

/** P22: the add-bank-account form from the bank accounts list's "Add" checks the account number's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class AddBankAccountTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fillTheForm() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Savings", 5000);
        driver.tap(R.id.ryt_menu_btn);
        driver.settle(2000);
        driver.type("Account nickname", "Home");
        driver.type("Bank account number", "12345678");
        driver.type("Routing number", "021000021");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void differingConfirmationShowsTheAppsMessage() throws Exception {
        driver.type("Confirm account number", "12345679");
        driver.tapOnTop("Continue");
        assertFalse(PortalServer.received().contains("generateACHAccountV2"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The account numbers do not match."));
    }
}

/*
 * Exercises the bank accounts list against the stub server. The first test deletes the account
 * ending 6789 after its confirm dialog, then checks that Salary is gone while Savings stays, and
 * verifies the remaining account. The second renames an account and expects the new nickname on
 * the list. The third calls Methods.saveReloadAccounts directly, with no UI, and checks the B2C
 * list kept in SessionCache.
 */
package com.i2c.mcpcc.manage_bank_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.model.ReloadAccountsDAO;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The linked bank accounts, and deleting one after the app's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MyBankAccountsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void listsTheAccountsAndDeletesTheConfirmedOne() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Salary", 5000);
        // The dialog text confirms which row this Delete tap hit: the account ending 6789.
        driver.tapText("Delete");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Delete the bank account ending ****6789?"));
        // Opening the dialog alone must not send deleteACHAccount; only the tagged confirm below
        // may send it.
        assertFalse(PortalServer.received().contains("deleteACHAccount"));
        View yes = driver.dialog().getWindow().getDecorView().findViewWithTag("5");
        driver.tap(yes);
        // 5001 is the serial of the account that was deleted.
        assertEquals("5001", PortalServer.lastForm("deleteACHAccount").get("achAccount.accountSerialNo"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("The bank account was deleted."));
        // The view tagged "4" closes the result dialog, so that the list underneath can be read.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("4"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Salary"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Savings"));
        // The verify result names the account verified, not the one deleted.
        driver.tapText("Verify");
        // These are the same deposits, 0.12 and 0.34, that VerifyBankAccountTest uses for the
        // account ending 4321.
        driver.type("First deposit", "0.12");
        driver.type("Second deposit", "0.34");
        driver.tapText("Verify");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Your account ****4321 at Example Bank is verified."));
    }

    @Test
    public void editsTheNickname() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Salary", 5000);
        // Edit on the top screen opens the account sent below as serial 5002, the serial
        // VerifyBankAccountTest links to ****4321.
        driver.tapOnTop("Edit");
        driver.type("Account nickname", "Payroll");
        driver.tapOnTop("Save");
        assertEquals("5002", PortalServer.lastForm("editManualACHAccount").get("achAccount.accountSerialNo"));
        assertEquals("Payroll", PortalServer.lastForm("editManualACHAccount").get("achAccount.accountNickName"));
        // Going back to the list must show Payroll, so the list reflects the edit.
        driver.tapOnTop("Bank accounts");
        driver.waitForText("Payroll", 5000);
    }

    @Test
    public void theSendingAccountsLeaveTheLoadingAccountsStored() {
        // Gives one b2C and two c2B entries. The stored B2C list must hold exactly 1, so the two
        // c2B entries neither replace nor join it.
        Methods.saveReloadAccounts(new Gson().fromJson(
                "{\"b2CAccountsList\":[{}],\"c2BAccountsList\":[{},{}]}", ReloadAccountsDAO.class));
        assertEquals(1, SessionCache.getInstance2().getB2cList().size());
    }
}

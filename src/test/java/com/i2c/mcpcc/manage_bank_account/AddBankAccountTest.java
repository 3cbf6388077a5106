/*
 * Before each test, signs in, opens Bank accounts, waits for the list, opens the add form with
 * ryt_menu_btn, and fills in the nickname, account number and routing number. Each test then types
 * its own confirmation number. A matching number is reviewed and sent as generateACHAccountV2. A
 * differing one stops with the app's mismatch message and sends nothing.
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

import java.util.Map;

/** Adding a bank account by hand from the bank accounts list's "Add". */
@RunWith(RobolectricTestRunner.class)
public class AddBankAccountTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fillTheForm() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank accounts");
        driver.waitForText("Savings", 5000);
        // ryt_menu_btn opens the add form, and the settle gives it time to show before its fields
        // are typed into.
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
    public void addsTheAccount() throws Exception {
        // The confirmation is typed in each test, not in the @Before step, because it is the only
        // input in which the two tests differ.
        driver.type("Confirm account number", "12345678");
        driver.tapOnTop("Continue");
        // The review screen must echo the account number before reviewAddBankBtn sends the
        // request.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("12345678"));
        driver.tap(R.id.reviewAddBankBtn);
        // The form is checked field by field against the values typed in fillTheForm.
        Map<String, String> form = PortalServer.lastForm("generateACHAccountV2");
        assertEquals("12345678", form.get("achAccount.accountNo"));
        assertEquals("021000021", form.get("achAccount.routingNo"));
        assertEquals("Home", form.get("achAccount.accountNickName"));
        // The confirmation shows only the last four digits, so 12345678 becomes *5678.
        driver.waitForText("Account *5678 was added.", 3000);
    }

    @Test
    public void differingConfirmationShowsTheAppsMessage() throws Exception {
        driver.type("Confirm account number", "12345679");
        driver.tapOnTop("Continue");
        assertFalse(PortalServer.received().contains("generateACHAccountV2"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The account numbers do not match."));
    }
}

/*
 * Checks the account details screen. After sign-in it shows the current card's account number and
 * IBAN, fetched with that card's reference number. A long press copies the IBAN to the clipboard,
 * and picking another card fetches again with the new card's reference. A second test calls
 * onCardLoad again on the fragment, then uses reflection to read LiveData's private observer map
 * and show that the reload added no second observer.
 */
package com.i2c.mcpcc.accountdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.accountdetails.fragments.AccountDetail;
import com.i2c.mcpcc.accountdetails.viewmodel.AccountDetailsViewModel;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account number and IBAN of the current card, decrypted; a long press copies one; the card picker changes the card. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void showsTheCardsAccountNumberAndIbanAndCopiesOne() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Account Details");

        driver.waitForText("001234567890", 5000);
        driver.waitForText("US64SVBKUS6S3300958879", 1000);
        // The fetch carries the reference number of the first card, 700000000101.
        assertEquals("700000000101", PortalServer.lastForm("fetchAccountDetails").get("cardReferenceNo"));

        // The IBAN text itself may not take long clicks, so the loop climbs parents to the first
        // ancestor that does and long-presses that one.
        android.view.View iban = driver.findText("US64SVBKUS6S3300958879");
        while (!iban.isLongClickable()) iban = (android.view.View) iban.getParent();
        iban.performLongClick();
        // Settling lets the copy happen before the clipboard is read.
        driver.settle(500);
        // Reads Robolectric's clipboard service. The first item of the primary clip holds the
        // copied text.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("US64SVBKUS6S3300958879", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The card header opens the card picker; the picked card's numbers show.
        driver.tap(R.id.accountDetailCard);
        // The picker lists cards by masked number; the tap goes to the view nearest the text found
        // in the topmost window.
        driver.tapNearest(driver.onTop("5555 **** **** 4444"));
        driver.waitForText("DE89370400440532013000", 5000);
        // The refetch carries the picked card's reference number, 700000000102, in place of the
        // first card's.
        assertEquals("700000000102", PortalServer.lastForm("fetchAccountDetails").get("cardReferenceNo"));
    }

    @Test
    public void aSecondLoadAddsNoSecondObserver() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Account Details");
        driver.waitForText("001234567890", 5000);

        AccountDetail screen = driver.screen(AccountDetail.class);
        // Loads the same current card a second time, as a repeated card load would.
        screen.onCardLoad(ServiceLocator.getSessionCache().getCurrentCard());
        // Gives the second fetch 3 s to answer before the screen and the observers are checked.
        driver.settle(3000);
        assertTrue(driver.screenText().contains("001234567890"));
        // One observer serves both loads; a second would at once get the first load's result.
        LiveData<?> details = new ViewModelProvider(screen).get(AccountDetailsViewModel.class).getAccountDetails();
        // Reads mObservers, LiveData's private map of registered observers, by its field name. A
        // size of 1 means the reload reused the existing observer.
        java.lang.reflect.Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        assertEquals(1, ((SafeIterableMap<?, ?>) observers.get(details)).size());
    }
}

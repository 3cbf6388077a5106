/*
 * Drives the signed-in app through Merchant Restrictions against the stub portal server, checking
 * both what is sent and what is shown. Each test signs in afresh. The @After method stops the
 * driver. Requests are read back with lastForm, which gives the most recent form sent under that
 * request name.
 */
package com.i2c.mcpcc.merchant_restrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card's merchant categories, from the secure menu's Merchant Restrictions. */
@RunWith(RobolectricTestRunner.class)
public class MerchantRestrictionsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and no screen
     * state carries over.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void allowingACategoryIsSavedForTheCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Merchant Restrictions");
        driver.waitForText("Gambling", 5000);
        // The list is fetched for the signed-in card's reference number before anything is tapped.
        assertEquals("700000000101", PortalServer.lastForm("getMerchantRestrictions").get("cardReferenceNo"));

        driver.tap(driver.onTop("Gambling"));
        driver.tapOnTop("Save");
        // Settling lets the save request and its dialog finish before the form and dialog text are
        // read.
        driver.settle(2000);
        // The whole list is flattened into indexed fields. The row at index 1 must carry id 7995
        // and be sent as allowed, Y.
        assertEquals("7995", PortalServer.lastForm("updateMerchantRestrictions").get("restReqObj.restrictions[1].id"));
        assertEquals("Y", PortalServer.lastForm("updateMerchantRestrictions").get("restReqObj.restrictions[1].restrictionAllowed"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your merchant restrictions were saved."));
    }

    /** Copy lists the user's other cards; the one picked is the source of the copy. */
    @Test
    public void restrictionsAreCopiedFromTheCardPicked() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Merchant Restrictions");
        driver.waitForText("Gambling", 5000);
        driver.tap(driver.onTop("Gambling"));
        driver.tap(R.id.ryt_menu_btn);
        driver.tapInDialog("Rewards ************0002");
        driver.tapInDialog("Done");
        // Source and target differ: the picked card's reference is the source, and the card on
        // screen is the one copied into.
        assertEquals("700000000103", PortalServer.lastForm("copyMerchantRestrictions").get("sourceCardReferenceNo"));
        assertEquals("700000000101", PortalServer.lastForm("copyMerchantRestrictions").get("cardReferenceNo"));
        // The list shows the copied rows, not the one ticked here before the copy.
        assertFalse(((CheckBox) driver.onTop("Gambling")).isChecked());
    }
}

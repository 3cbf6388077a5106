/*
 * Drives the Link Backup Card screen twice. The first time it taps Link Card while the primary
 * card is still picked, expects the app's refusal dialog, and expects no linkBackupCard request.
 * The second time it picks another card from the card face, links it, and checks that the request
 * carries both references and that the merged balance is shown.
 */
package com.i2c.mcpcc.linkCards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Linking the primary card itself is refused by the app; another card picked on the card face
 * is linked as its backup, and the success shows the merged balance.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkBackupCardsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void linkingAnotherCardShowsTheMergedBalance() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Link Backup Card");
        driver.waitForText("Link Card", 5000);
        driver.tapOnTop("Link Card");
        // The short settle gives the refusal dialog time to appear before its text is read.
        driver.settle(500);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Pick a card other than the primary card."));
        driver.dialog().dismiss();
        // The refusal happens in the app alone: the server has seen no link request.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("linkBackupCard"));

        // Tapping the primary card's face offers the other cards; the 5555 card is then picked and
        // shown in its place.
        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("5555 **** **** 4444", 5000);
        driver.tapOnTop("5555 **** **** 4444");
        driver.waitForText("5555 **** **** 4444", 5000);
        driver.tapOnTop("Link Card");
        driver.waitForText("Your backup card is linked.", 5000);
        assertEquals("700000000101", PortalServer.lastForm("linkBackupCard").get("cardReferenceNo"));
        // The primary reference goes in cardReferenceNo and the picked card's reference in
        // backupCardReferenceNo.
        assertEquals("700000000102", PortalServer.lastForm("linkBackupCard").get("backupCardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("1,560.75"));
    }
}

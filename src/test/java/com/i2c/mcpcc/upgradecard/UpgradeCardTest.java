package com.i2c.mcpcc.upgradecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A card is moved to another program: the program is chosen, the holder's details and address
 * given again (this card's upgrade asks for them), reviewed and the upgrade sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }


    @Test
    public void choosingAProgramAndUpgradingMovesTheCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Upgrade Card");
        driver.waitForText("Tap the card of the program you want.", 5000);

        // The card's own program (Everyday Prepaid) is not offered: the one page is Rewards Credit.
        BaseWidgetView program = driver.current().findViewById(R.id.cardProgramImg);
        program.getWidgetView().performClick();
        driver.settle(3000);
        driver.waitForText("First name", 3000);

        // A missing last name is refused with the field's own message.
        driver.type("First name", "Alexandra");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please fill in this field."));
        driver.type("Last name", "Morgan");
        driver.tapOnTop("Continue");
        driver.waitForText("Address line 1", 3000);
        driver.type("Address line 1", "9 Elm Street");
        // An empty city is refused with the field's message, and the screen stays.
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please fill in this field."));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("[City]"));
        driver.type("City", "Springfield");
        driver.tapOnTop("Continue");

        driver.waitForText("Rewards Credit", 3000);
        String review = driver.topScreenText();
        assertTrue(review, review.contains("Alexandra") && review.contains("9 Elm Street"));
        driver.tapOnTop("Upgrade");
        driver.waitForText("Your card has been upgraded to its new program.", 5000);

        Map<String, String> form = PortalServer.lastForm("upgradeCard");
        assertEquals("700000000101", form.get("cardReferenceNo"));
        assertEquals("503", form.get("updateCardRequest.toCardPrgId"));
        assertEquals("Alexandra", form.get("updateCardRequest.mblFirstName"));
        assertEquals("Springfield", form.get("updateCardRequest.mblCity"));
        assertTrue(PortalServer.received().toString(), PortalServer.received().indexOf("upgradeCard") > 0);
    }
}

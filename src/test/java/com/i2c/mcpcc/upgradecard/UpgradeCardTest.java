package com.i2c.mcpcc.upgradecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** K8: a card is moved to another program: the program is chosen, reviewed and the upgrade sent. */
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
        driver.waitForText("Rewards Credit", 3000);

        View proceed = driver.onTop("Upgrade");
        while (!proceed.hasOnClickListeners() && org.robolectric.Shadows.shadowOf(proceed).getOnTouchListener() == null) {
            proceed = (View) proceed.getParent();
        }
        driver.tap(proceed);
        driver.waitForText("Your card has been upgraded to its new program.", 5000);

        Map<String, String> form = PortalServer.lastForm("upgradeCard");
        assertEquals("700000000101", form.get("cardReferenceNo"));
        assertEquals("503", form.get("updateCardRequest.toCardPrgId"));
        assertTrue(PortalServer.received().toString(), PortalServer.received().indexOf("upgradeCard") > 0);
    }
}

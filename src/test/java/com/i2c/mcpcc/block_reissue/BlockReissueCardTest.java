package com.i2c.mcpcc.block_reissue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K5: block a card from the secure menu; the server's card list shows it blocked afterwards. */
@RunWith(RobolectricTestRunner.class)
public class BlockReissueCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void blockingACardShowsItBlocked() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Block / Reissue Card");
        driver.tapText("Block card");
        driver.tapText("Continue");
        assertTrue(driver.screenText(), driver.screenText().contains("Block this card?"));
        driver.current().findViewById(R.id.btnSubmit).performClick();
        driver.settle(8000);

        assertEquals("B", PortalServer.lastForm("blockUnblockCard").get("blockUnblockCardRequest.cardStatusList[0]"));
        // The title comes from the card's status in the card list reloaded after the block.
        assertTrue(driver.screenText(), driver.screenText().contains("Card blocked"));
        CardDao card = Methods.findCardByReference("700000000101");
        assertEquals("B", card.getStatusCode());
    }
}

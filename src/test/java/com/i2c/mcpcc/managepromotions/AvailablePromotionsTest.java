package com.i2c.mcpcc.managepromotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** S4: availing an installment promotion on the card's current balance, from the secure menu. */
@RunWith(RobolectricTestRunner.class)
public class AvailablePromotionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The plan picked is requested once the terms are accepted; Continue does nothing before that.
     */
    @Test
    public void installmentPlanIsRequestedAfterTheTermsAreAccepted() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Promotions");
        driver.waitForText("Spread your purchases", 5000);
        driver.tapText("Avail now");
        driver.waitForText("Current balance", 5000);
        driver.tapOnTop("Continue");
        driver.waitForText("6 Months", 5000);
        driver.type("Plan nickname", "Holiday");
        driver.tapOnTop("6 Months");
        driver.tapOnTop("Continue");
        driver.waitForText("Each installment", 5000);
        assertEquals("6", PortalServer.lastForm("verifyAvailablePromotion").get("promotionBean.installmentMonth"));

        driver.tapOnTop("Continue");
        assertFalse(PortalServer.received().contains("availPromotion"));
        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        ((CompoundButton) screens.getChildAt(screens.getChildCount() - 1).findViewById(R.id.btnToggle)
                .findViewById(R.id.toggleSwitch)).performClick();
        driver.tapOnTop("Continue");
        driver.waitForText("Your installment plan request was received.", 5000);
        Map<String, String> form = PortalServer.lastForm("availPromotion");
        assertEquals("C", form.get("promotionBean.availInstallmentMode"));
        assertEquals("Holiday", form.get("promotionBean.promoNick"));
    }
}

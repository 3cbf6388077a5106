package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K3 (first steps): applying for a prepaid card lists the server's packages; the chosen one opens the personal details with the server's fields. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void prepaidApplicationStartsWithTheChosenPackage() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        DashboardMenuItem task = new DashboardMenuItem();
        task.setTaskId("m_CardEnrollment");
        ((BaseActivity) driver.current()).openFragment(task);
        driver.waitForText("Apply now", 8000);
        driver.tapText("Apply now");
        driver.waitForText("Everyday Prepaid", 8000);
        assertEquals("P", PortalServer.lastForm("getEnrollmentPackages").get("cardEnrollment.cardType"));
        driver.waitForText("$4.95", 3000);

        driver.tapText("Continue");
        driver.waitForText("Last name", 8000);
        assertEquals("501", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardProgramId"));
        assertEquals("9001", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardDesignId"));
    }
}

package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K3: applying for a prepaid card: the server's packages, the chosen one's personal details (the server's fields), the review, and the filed application's reference number. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void prepaidApplicationIsFiledWithTheChosenPackageAndTheTypedDetails() throws Exception {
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
        driver.type("First name", "Ann");
        driver.tapOnTop("Continue");
        assertTrue("Continue waits for the mandatory last name", PortalServer.lastForm("submitScreenData").isEmpty());
        driver.type("Last name", "Lee");
        driver.tapOnTop("Continue");
        assertEquals("Ann", PortalServer.lastForm("submitScreenData").get("cardEnrollment.firstName"));
        assertEquals("10001010", PortalServer.lastForm("submitScreenData").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 8000);
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        review.scrollToPosition(review.getAdapter().getItemCount() - 1);
        driver.waitForText("Submit application", 8000);
        driver.tapOnTop("Submit application");
        driver.waitForText("ENR100001", 8000);
        assertTrue(driver.topScreenText().contains("Thank you, Ann. Your application has been received."));
    }
}

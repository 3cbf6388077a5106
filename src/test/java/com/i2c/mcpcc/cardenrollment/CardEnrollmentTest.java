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

        driver.waitForText("Address line 1", 8000);
        assertTrue("the program's country comes chosen", driver.topScreenText().contains("United States"));
        driver.type("Address line 1", "12 Main Street");
        driver.type("City", "Albany");
        driver.type("ZIP code", "12207");
        driver.tapText("State");
        driver.tapInDialog("New York");
        if (driver.dialog() != null && driver.inDialog("Done") != null) driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        java.util.Map<String, String> address = PortalServer.lastForm("saveEnrollmentScreen");
        assertEquals("NY", address.get("cardEnrollment.mblState"));
        assertEquals("USA", address.get("cardEnrollment.mblCountry"));
        assertEquals("10001012", address.get("requestBean.screenId"));

        driver.waitForText("Confirm mobile number", 8000);
        driver.type("Mobile number", "5551234567");
        driver.type("Confirm mobile number", "5551234568");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText().contains("The mobile numbers do not match."));
        assertTrue(PortalServer.lastForm("saveEnrollmentInfo").isEmpty());
        driver.type("Confirm mobile number", "5551234567");
        driver.tapOnTop("Continue");
        assertEquals("5551234567", PortalServer.lastForm("saveEnrollmentInfo").get("cardEnrollment.cellPhoneNumber"));
        assertEquals("10001017", PortalServer.lastForm("saveEnrollmentInfo").get("requestBean.screenId"));

        driver.waitForText("Confirm password", 8000);
        driver.type("User id", "annlee");
        driver.type("Email", "ann@example.com");
        driver.type("Password", "weakpass");
        driver.type("Confirm password", "weakpass");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText().contains("Please choose a stronger password that meets every rule."));
        assertTrue(PortalServer.lastForm("enrollCard").isEmpty());
        driver.type("Password", "Strong1Pass");
        driver.type("Confirm password", "Strong1Pass");
        driver.tapOnTop("Continue");
        assertEquals("annlee", PortalServer.lastForm("enrollCard").get("cardEnrollment.userId"));
        assertEquals("10001024", PortalServer.lastForm("enrollCard").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 8000);
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        review.scrollToPosition(1);
        driver.settle(500);
        driver.tapOnTop("Address");
        driver.waitForText("12 Main Street, Albany, NY 12207, USA", 8000);
        review.scrollToPosition(review.getAdapter().getItemCount() - 1);
        driver.waitForText("Submit application", 8000);
        driver.tapOnTop("Submit application");
        driver.waitForText("ENR100001", 8000);
        assertTrue(driver.topScreenText().contains("Thank you, Ann. Your application has been received."));
    }
}

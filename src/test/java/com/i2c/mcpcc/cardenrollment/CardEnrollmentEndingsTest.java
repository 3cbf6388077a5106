package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How an application ends for the packages that add a step of their own. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentEndingsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Package 614: the filed application goes to a manual review, and its own screen says so. */
    @Test
    public void reviewedPackageEndsOnTheManualReviewScreen() throws Exception {
        CardEnrollmentTest.apply(driver, "Reviewed Prepaid", "Mia", "Cole");
        CardEnrollmentTest.submitReview(driver);
        driver.waitForText("Application under review", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Back to home"));
        assertEquals(1, PortalServer.received().stream().filter("submitCardEnrollRequest"::equals).count());
    }

    /** Package 615: Submit is refused until the terms are accepted on the review, then the application is filed. */
    @Test
    public void termsPackageIsFiledOnlyOnceItsTermsAreAccepted() throws Exception {
        CardEnrollmentTest.apply(driver, "Terms Prepaid", "Tia", "Ray");
        CardEnrollmentTest.submitReview(driver);
        for (int i = 0; i < 20 && !driver.dialogText().contains("Please accept the terms"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Please accept the terms and conditions first."));
        driver.tapInDialog("OK");

        driver.tap(driver.current().findViewById(R.id.tglTermsConds).findViewById(R.id.toggleSwitch));
        for (int i = 0; i < 20 && PortalServer.lastForm("saveTermsAgreement").isEmpty(); i++) driver.settle(300);
        driver.tapOnTop("Submit application");
        driver.waitForText("ENR1000", 30000);
        assertTrue(driver.topScreenText().contains("Thank you, Tia. Your application has been received."));
    }
}

package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K3, more steps of a card application: identification info, supplementary cards and the identity quiz, each to the filed application. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentStepsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Signs in, opens the enrollment's prepaid packages, pages to the named one, chooses it and fills "about you". */
    private void apply(String packageName, String firstName, String lastName) throws Exception {
        driver.signIn("testuser1", "Test@1234");
        DashboardMenuItem task = new DashboardMenuItem();
        task.setTaskId("m_CardEnrollment");
        ((BaseActivity) driver.current()).openFragment(task);
        driver.waitForText("Apply now", 30000);
        driver.tapText("Apply now");
        driver.waitForText("Everyday Prepaid", 30000);
        androidx.viewpager.widget.ViewPager pages = driver.current().findViewById(R.id.vpPackages);
        for (int page = 0; driver.onTop(packageName) == null; page++) {
            pages.setCurrentItem(page);
            driver.settle(300);
        }
        driver.tapOnTop("Continue");
        driver.waitForText("Last name", 30000);
        driver.type("First name", firstName);
        driver.type("Last name", lastName);
        driver.tapOnTop("Continue");
    }

    /** Scrolls the review to its end, taps its submit button and waits for the filed application. */
    private void submitReview() throws Exception {
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(R.id.rvEnrConfirmation);
        review.scrollToPosition(review.getAdapter().getItemCount() - 1);
        driver.waitForText("Submit application", 30000);
        driver.tapOnTop("Submit application");
    }

    /** The type picked shows only its own fields; an SSN typed twice unalike shows the app's message and sends nothing. */
    @Test
    public void identificationInfoTakesTheChosenTypesNumber() throws Exception {
        apply("Student Prepaid", "Lia", "Ortiz");
        driver.waitForText("Identification type", 30000);
        driver.tapOnTop("Foreign ID");
        driver.tapInDialog("Social Security number");
        if (driver.dialog() != null && driver.inDialog("Done") != null) driver.tapInDialog("Done");
        assertTrue(driver.topScreenText(), driver.onTop("Driver's license number") == null);
        driver.type(driver.fieldsWithHint("Social Security number").get(0), "123456789");
        driver.type("Confirm Social Security number", "123456780");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The Social Security numbers do not match."));
        assertTrue(PortalServer.lastForm("saveIdentificationInfo").isEmpty());
        driver.type("Confirm Social Security number", "123456789");
        driver.tapOnTop("Continue");
        java.util.Map<String, String> sent = PortalServer.lastForm("saveIdentificationInfo");
        assertEquals("SSN", sent.get("cardEnrollment.mblIdentificationType"));
        assertEquals("123456789", sent.get("cardEnrollment.ssn"));
        assertEquals("10001011", sent.get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        submitReview();
        driver.waitForText("ENR1000", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Identification: SSN ending 6789."));
    }
}

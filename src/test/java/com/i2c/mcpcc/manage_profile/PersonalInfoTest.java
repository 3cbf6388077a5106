/*
 * Before each test, signs in, opens Personal Information, and waits for the stored mailing
 * address. The first test edits the mailing address and turns on the billing toggle. Save shows a
 * review, and Confirm sends updateUserProfileInfo and shows the new address. The second test
 * clears a required field and expects the form to stay open with nothing sent.
 */
package com.i2c.mcpcc.manage_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Editing the mailing address from the secure menu's Personal Information, to the saved address. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Personal Information");
        // The full stored address must show before any test starts editing it.
        driver.waitForText("12 Main Street, Springfield, USA, NY, 10001", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void editedMailingAddressIsReviewedSavedAndShown() throws Exception {
        driver.tapOnTop("Edit mailing address");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("12 Main Street"));
        driver.type("Mailing address line 1", "48 Elm Road");
        driver.type("Mailing city", "Albany");
        driver.type("Mailing ZIP code", "12207");
        // The switch inside toggleApplyBilling is tapped once. The sent form's
        // isSameBillingAddress "Y" shows that this turned the option on.
        driver.tap(driver.current().findViewById(R.id.toggleApplyBilling).findViewById(R.id.toggleSwitch));
        driver.tapOnTop("Save");
        // Save only leads to a review showing the new address; the request is sent by Confirm
        // below.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("48 Elm Road, Albany"));

        driver.tapOnTop("Confirm");
        Map<String, String> sent = PortalServer.lastForm("updateUserProfileInfo");
        // taskId and groupFieldId are compared exactly as the stub expects them.
        assertEquals("m_PersonalInfo", sent.get("taskId"));
        assertEquals("9988502", sent.get("requestBean.groupFieldId"));
        assertEquals("48 Elm Road", sent.get("profileBean.mblAddress1"));
        assertEquals("Y", sent.get("profileBean.isSameBillingAddress"));
        driver.waitForText("48 Elm Road, Albany, USA, NY, 12207", 5000);
        // Once the save is shown, the text "PO Box 77" must not appear on the top screen.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("PO Box 77"));
    }

    @Test
    public void saveWithARequiredFieldEmptyStaysOnTheFormAndSendsNothing() throws Exception {
        driver.tapOnTop("Edit mailing address");
        driver.type("Mailing address line 1", "");
        driver.tapOnTop("Save");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("This field is required."));
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateUserProfileInfo"));
    }
}

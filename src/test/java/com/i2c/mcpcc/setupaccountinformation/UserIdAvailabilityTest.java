/*
 * Checks online account creation for card 0083, whose user ID is checked with the server through
 * checkUserAvailability before registration, and card activation for a blocked holder with card
 * 0091. Method names fix the run order: the free ID test runs first, the blocked holder second and
 * the taken IDs test last, since that one ends with the captcha turned on. openForm and tryUserId
 * share the form: the password is filled once and each try only changes the user ID.
 */
package com.i2c.mcpcc.setupaccountinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Online account creation with the card check's usrAvlblAlwd "Y" (card 0083): the user id is checked first; a blocked holder's activation (card 0091). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the form's "captcha first" flag is static: the free id goes before the captcha
public class UserIdAvailabilityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens online account creation for card 0083 (usrAvlblAlwd "Y") and fills the password. */
    private void openForm() throws Exception {
        driver.launch();
        driver.openMenu("Create Online Account");
        driver.tapInDialog("Sign Up");
        driver.type(driver.current().findViewById(R.id.bg_view), "4000001234560083");
        driver.tapText("Next");
        driver.type("Choose a password", "Secret@123");
        // Password and confirmation are filled once here, so later tries change only the user ID.
        driver.type("Confirm new password", "Secret@123");
    }

    private void tryUserId(String userId) throws Exception {
        driver.type("Choose a user ID", userId);
        driver.tapText("Create Account");
        // Polls up to 20 times at 300 ms each, about 6 seconds at most, stopping once a dialog
        // opens or the captcha's "In each row" prompt shows; a reply that never comes only ends
        // the loop, and the assertions after it fail.
        for (int i = 0; i < 20 && driver.dialog() == null && !driver.topScreenText().contains("In each row"); i++) driver.settle(300);
    }

    @Test
    public void takenUserIdsAreRefusedThenTheCaptchaIsAskedFor() throws Exception {
        openForm();
        tryUserId("testuser1");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The user ID testuser1 is taken."));
        driver.tapInDialog("OK");
        // The second taken ID is refused with a dialog as well.
        tryUserId("coreuser1");
        driver.tapInDialog("OK");
        // The third taken ID brings the captcha instead of a refusal dialog.
        tryUserId("coreuser2");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("In each row pick the character of the code"));
        // The third ID still went to the availability check before the captcha showed.
        assertEquals("coreuser2", PortalServer.lastForm("checkUserAvailability").get("userBean.userId"));
    }

    @Test
    public void availableUserIdIsAcceptedAfterATakenOne() throws Exception {
        openForm();
        tryUserId("testuser1");
        driver.tapInDialog("OK");
        EditText field = driver.fieldsWithHint("Choose a user ID").get(0);
        // Focus goes into the ID field and then to the secret answer field, and "Free" is awaited
        // before Create Account is tapped.
        field.requestFocus();
        driver.type(field, "lee.chan");
        driver.fieldsWithHint("Secret answer").get(0).requestFocus();
        driver.waitForText("Free", 6000);
        driver.tapText("Create Account");
        driver.waitForText("Your online account is ready.", 6000);
        assertEquals("lee.chan", PortalServer.lastForm("userregistration").get("userBean.userId"));
    }

    @Test
    public void blockedHolderActivatesTheCardAndEndsOnTheBlockedPage() throws Exception {
        driver.launch();
        driver.openMenu("Activate Card");
        // The activation flow asks for the card number in the field with this view id, as account
        // creation does.
        driver.type(driver.current().findViewById(R.id.bg_view), "4000001234560091");
        driver.tapText("Next");
        driver.type("Last 4 digits of your mobile number", "0199");
        driver.tapText("Next");
        // Both fields share the dot hint: the first takes the new PIN and the second its
        // confirmation.
        List<EditText> pins = driver.fieldsWithHint("\u2022\u2022\u2022\u2022");
        driver.type(pins.get(0), "4821");
        driver.type(pins.get(1), "4821");
        driver.tapText("Next");
        // Reaching this message is the test's only check; waitForText gives it up to 6000 ms.
        driver.waitForText("An online account cannot be created for this card.", 6000);
    }
}

/*
 * Creates an online user for card 4000001234560075, whose holder has none, by driving the app
 * against the stub portal server, then checks both the screens and the forms the server received.
 * The first test takes the public menu's way in, picks a secret question, registers, returns to
 * sign-in and signs in as the new user. The second reaches the same form from the sign-in screen
 * and walks through the app's own checks on the user ID and passwords before a valid submit.
 */
package com.i2c.mcpcc.setupaccountinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The online user of a card whose holder has none, from the public menu's entry or card activation's Sign Up (its card check opens the form). */
@RunWith(RobolectricTestRunner.class)
public class SetUpAccountInformationTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and no screen
     * state passes from one test to the next.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        // Runs after every test, failed ones included, so the next test starts from a fresh app.
        driver.stop();
    }

    /** From the sign-in screen's Sign Up, the card check of the seed card without an online user. */
    private void reachForm() throws Exception {
        driver.openSignIn();
        driver.tapText("Sign Up");
        // The card number field is found by its view id, not by a hint like the fields typed into
        // by label.
        driver.type(driver.current().findViewById(R.id.bg_view), "4000001234560075");
        driver.tapText("Next");
    }

    /**
     * The confirmation is passed apart from the password so that a mismatch can be tried with the
     * same call.
     */
    private void fill(String userId, String password, String confirmation) throws Exception {
        driver.type("Choose a user ID", userId);
        driver.type("Choose a password", password);
        driver.type("Confirm new password", confirmation);
        driver.tapText("Create Account");
    }

    /** From the public menu's "Create Online Account", whose card check brings the server's questions. */
    @Test
    public void newUserIsCreatedAndSignsIn() throws Exception {
        driver.launch();
        driver.openMenu("Create Online Account");
        driver.tapInDialog("Sign Up");
        driver.type(driver.current().findViewById(R.id.bg_view), "4000001234560075");
        driver.tapText("Next");
        // Opening the question list and picking the second question; the registration form is then
        // expected to carry its code SQ2, checked below.
        driver.tapText("Secret question");
        driver.tapInDialog("In which city were you born?");
        driver.tapInDialog("Done");
        fill("ana.ruiz", "Secret@123", "Secret@123");

        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Your online account is ready."));
        Map<String, String> sent = PortalServer.lastForm("userregistration");
        assertEquals("ana.ruiz", sent.get("userBean.userId"));
        assertEquals("4000001234560075", sent.get("cardNo"));
        assertEquals("SQ2", sent.get("userBean.secretQuestion"));
        // The success screen ends with a Sign In button, and tapping it must leave the success
        // message behind.
        assertTrue(driver.topScreenText(), driver.topScreenText().endsWith("Sign In"));
        driver.tapOnTop("Sign In");
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Your online account is ready."));

        // Signing in with the new credentials ends on the secure activity, so the user exists on
        // the server as well, not only on the success screen.
        driver.signIn("ana.ruiz", "Secret@123");
        assertEquals("MCPSecureActivity", driver.current().getClass().getSimpleName());
    }

    @Test
    public void specialCharactersWeakOrUnconfirmedPasswordShowTheAppsMessagesThenTheSecretQuestionPickedIsSent() throws Exception {
        reachForm();
        // The holder's name from the card check is shown on the form before anything is typed.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Ana Ruiz"));
        driver.type("Choose a user ID", "ana ruiz");
        // The user ID message shows as soon as the ID with a space is typed, before Create Account
        // is tapped.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Use only letters, digits, dots and underscores in your user ID."));
        fill("ana.ruiz", "secret", "secret");
        // With a valid ID typed its message is gone, and the weak password "secret" brings the
        // strength message instead.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Use only letters, digits, dots and underscores"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please choose a stronger password that meets every rule."));

        fill("ana.ruiz", "Secret@123", "Secret@124");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The new password and its confirmation do not match."));
        // Neither failing attempt reached the server: the app's own checks stop the submit.
        assertFalse(PortalServer.received().contains("userregistration"));

        driver.tapText("Secret question");
        driver.tapInDialog("In which city were you born?");
        driver.tapInDialog("Done");
        // Only after a question is picked does the valid submit send the form with SQ2.
        fill("ana.ruiz", "Secret@123", "Secret@123");
        assertEquals("SQ2", PortalServer.lastForm("userregistration").get("userBean.secretQuestion"));
    }
}

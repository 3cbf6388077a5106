/*
 * Walks the public card activation flow without signing in: the card number step, a holder check
 * by the last four digits of a mobile number, then the PIN step. The reachPinStep overloads and
 * enterPins chain these steps for the tests. reachRegistration uses a second card, whose holder
 * lacks online access, and follows the register prompt. Each test checks screen text and the forms
 * the stub server received. A mismatched PIN is checked to send no activateCard request, and an
 * empty email no cardregistration request.
 */
package com.i2c.mcpcc.activatecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Activate a new card before signing in, from the public menu; register it when its holder has no online access. */
@RunWith(RobolectricTestRunner.class)
public class ActivateCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** From the public menu to the PIN step of a new seed card (number, then the holder's check). */
    private void reachPinStep() throws Exception {
        // The default card and the mobile last four that pass its holder check.
        reachPinStep("4000001234560018", "0188");
    }

    private void reachPinStep(String cardNo, String mobileLast4) throws Exception {
        driver.launch();
        driver.openMenu("Activate Card");
        // The card number field is typed into through the bg_view container, not found by a label.
        driver.type(driver.current().findViewById(R.id.bg_view), cardNo);
        driver.tapText("Next");
        // The holder check asks for the last four digits of the mobile number on file.
        driver.type("Last 4 digits of your mobile number", mobileLast4);
        driver.tapText("Next");
    }

    private void enterPins(String pin, String confirmPin) throws Exception {
        // Both PIN fields share the four-bullet hint. Index 0 is taken as the PIN and index 1 as
        // its confirmation, in the order the driver returns them.
        List<EditText> fields = driver.fieldsWithHint("\u2022\u2022\u2022\u2022");
        driver.type(fields.get(0), pin);
        driver.type(fields.get(1), confirmPin);
        driver.tapText("Next");
    }


    @Test
    public void newCardIsActivatedWithThePinChosen() throws Exception {
        reachPinStep();
        // After the first Next, the card number goes out in the validateCard request.
        assertEquals("4000001234560018", PortalServer.lastForm("validateCard").get("cardActivationRequestObject.cardNo"));
        enterPins("0427", "0427");

        assertTrue(driver.screenText(), driver.screenText().contains("Your card is active and ready to use."));
        Map<String, String> sent = PortalServer.lastForm("activateCard");
        // The mobile last four from the holder check is sent again with the activation.
        assertEquals("0188", sent.get("cardActivationRequestObject.cardActivationBean.last4CellNo"));
        // The PIN goes out as typed, leading zero included.
        assertEquals("0427", sent.get("cardActivationRequestObject.cardActivationBean.newPin"));
    }

    @Test
    public void differentConfirmPinShowsTheAppsMessageAndSendsNothing() throws Exception {
        reachPinStep();
        // The two PINs differ only in the last digit, so the check must compare them in full.
        enterPins("0427", "0428");

        assertTrue(driver.screenText(), driver.screenText().contains("The PINs you entered do not match."));
        assertFalse(PortalServer.received().contains("activateCard"));
    }

    /** Activates the card of a holder without online access and opens its registration from the prompt. */
    private void reachRegistration() throws Exception {
        // A second card, 4000001234560042, with its own mobile last four; its holder has no online
        // access.
        reachPinStep("4000001234560042", "0177");
        enterPins("4829", "4829");
        // After activation, the app asks in a dialog whether to register the card.
        assertTrue(driver.dialogText(), driver.dialogText().contains("Register it now"));
        driver.tapInDialog("Register");
    }


    @Test
    public void cardIsRegisteredWithTheDetailsEntered() throws Exception {
        reachRegistration();
        // The holder's details come filled in from the card; the email is changed.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Kim"));
        // Replaces the prefilled email, so the form sent below must carry the typed value.
        driver.type("Email", "kim.d@example.com");
        driver.tapText("Register");

        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Your card is registered for online access."));
        Map<String, String> sent = PortalServer.lastForm("cardregistration");
        assertEquals("kim.d@example.com", sent.get("cardRegistration.email"));
        // The last name was not typed, so "Diaz" can only come from the details filled in from the
        // card.
        assertEquals("Diaz", sent.get("cardRegistration.lastName"));
        // The success screen ends with the Sign In action.
        assertTrue(driver.topScreenText(), driver.topScreenText().endsWith("Sign In"));
        driver.tapOnTop("Sign In");
        // Tapping Sign In leaves the success screen.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Your card is registered for online access."));
    }

    @Test
    public void emptyEmailShowsTheAppsMessageAndRegistersNothing() throws Exception {
        reachRegistration();
        // Clears the prefilled email so the app's own required-field check fires.
        driver.type("Email", "");
        driver.tapText("Register");

        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Enter your email address."));
        assertFalse(PortalServer.received().contains("cardregistration"));
    }
}

package com.i2c.mcpcc.secure_activate_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Activate a mailed card after signing in (security code, fee, new PIN), from the secure menu. */
@RunWith(RobolectricTestRunner.class)
public class SecureActivateCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Signs in as the holder of the not yet active card and gets past its security code to the PIN step. */
    private void reachPinStep() throws Exception {
        driver.signIn("actuser1", "Act@1234");
        driver.openMenu("Activate Card");
        driver.type("Security code (CVV)", "321");
        driver.tapOnTop("Activate");
    }

    private void enterPins(String pin, String confirmPin) throws Exception {
        List<EditText> fields = driver.fieldsWithHint("\u2022\u2022\u2022\u2022");
        driver.type(fields.get(0), pin);
        driver.type(fields.get(1), confirmPin);
        driver.tapOnTop("Next");
    }


    /** Enters a promo code in the code field the promo button opens and sends it with the keyboard's Go. */
    private void enterPromoCode(String code) throws Exception {
        driver.tapOnTop("Add promo code");
        driver.type("Promo code", code);
        ((EditText) driver.findText("Promo code")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        driver.settle(4000);
    }

    @Test
    public void cardIsActivatedAndTheFeeLessThePromoCodeTakenFromItsBalance() throws Exception {
        driver.signIn("actuser1", "Act@1234");
        driver.openMenu("Activate Card");
        enterPromoCode("NOSUCH");
        assertTrue(driver.dialogText(), driver.dialogText().contains("This promo code is not valid."));
        driver.tapInDialog("OK");
        enterPromoCode("WELCOME5");
        driver.type("Security code (CVV)", "321");
        driver.tapOnTop("Activate");
        enterPins("0427", "0427");

        Map<String, String> sent = PortalServer.lastForm("activateSecureCardV2");
        assertEquals("321", sent.get("secureActivateCardReqObj.cvv"));
        assertEquals("0427", sent.get("secureActivateCardReqObj.newPin"));
        assertEquals("WELCOME5", sent.get("secureActivateCardReqObj.promoCode"));
        String screen = driver.topScreenText();
        // The refreshed card list shows the card active, its balance less the 25.00 fee lowered by 5.00.
        assertTrue(screen, screen.contains("Your card is now active.") && screen.contains("Activated")
                && screen.contains("************0034") && screen.contains("80.00"));
    }

    @Test
    public void differentConfirmPinShowsTheAppsMessageAndSendsNothing() throws Exception {
        reachPinStep();
        enterPins("0427", "0428");

        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The PINs you entered do not match."));
        assertFalse(PortalServer.received().contains("activateSecureCardV2"));
    }
}

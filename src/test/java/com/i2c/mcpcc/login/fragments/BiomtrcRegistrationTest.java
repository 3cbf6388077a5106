/*
 * Before each test, sets the fingerprint feature and canAuthenticate in Robolectric's shadows. It
 * then launches the app and taps through to the biometric registration screen. One test taps
 * Continue with empty fields and expects the user ID error and no signinUser request. The other
 * fills both fields, feeds the sensor's success, waits for the secure activity, and reads the
 * result dialog until OK closes it.
 */
package com.i2c.mcpcc.login.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.view.View;


import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * The sign-in screen's biometric button, before biometrics are set up on this device, opens
 * the registration screen (task m_BiomtrcReg); the device has an enrolled fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class BiomtrcRegistrationTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openRegistration() throws Exception {
        // These shadows are set before launch, because the app must see an enrolled, usable sensor
        // when the sign-in screen decides what its biometric button opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowBiometricManager biometrics = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        driver.tap(R.id.btnBiometricSignIn);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Asks the driver for the fragment again on every call, so each caller gets the registration
     * view that is current at that moment.
     */
    private View registration() {
        return driver.screen(BiomtrcRegistration.class).getView();
    }

    /** Both fields must be valid before the fingerprint is asked for. */
    @Test
    public void emptyFieldsAskNothing() throws Exception {
        assertTrue(driver.screenText(), AppDriver.textOf(registration()).contains("Turn on fingerprint sign-in"));
        // Continue with both fields empty must stop at validation. Only the user ID message is
        // checked, and no signinUser request may be sent.
        driver.tap(R.id.btnContinue);
        assertTrue(AppDriver.textOf(registration()), AppDriver.textOf(registration()).contains("Please enter your user ID."));
        assertFalse(PortalServer.received().contains("signinUser"));
    }

    /** A recognised fingerprint signs in and asks the server to enable biometric sign-in. */
    @Test
    public void recognisedFingerprintRegisters() throws Exception {
        driver.type(registration().findViewById(R.id.edtUserId), "testuser1");
        driver.type(registration().findViewById(R.id.edtPassword), "Test@1234");
        driver.tap(R.id.btnContinue);
        BiomtrcRegistration screen = driver.screen(BiomtrcRegistration.class);
        screen.onAuthenticationSucceeded(); // the sensor's answer
        // Polls up to 50 times with settle(300), at most 15000 in all, until the secure activity
        // is current, then settles 5000 more for the result dialog.
        for (int i = 0; i < 50 && !(driver.current() instanceof com.i2c.mcpcc.activity.MCPSecureActivity); i++) driver.settle(300);
        driver.settle(5000);
        assertTrue(PortalServer.received().contains("signinUser"));
        assertTrue(driver.current() instanceof com.i2c.mcpcc.activity.MCPSecureActivity);
        // The registration's result, its text and buttons
        assertTrue(driver.dialogText(), driver.dialogText().contains("you can sign in with your fingerprint."));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Device settings"));
        // After OK, dialogText is expected to be empty; that is how this test sees that the dialog
        // has closed.
        driver.tapInDialog("OK");
        assertTrue(driver.dialogText(), driver.dialogText().isEmpty());
    }
}

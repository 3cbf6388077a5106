/*
 * Sets Robolectric's shadows to report a fingerprint feature and a biometric manager that can
 * authenticate. With those in place, the test registers testuser1 for biometric sign-in, logs out
 * through the menu, and signs in again with the biometric button. The sensor's result is fed in by
 * calling onAuthenticationSucceeded directly on the fragment showing at the time. The last check
 * reads the most recent signinUser form recorded by the stub server.
 */
package com.i2c.mcpcc.login.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;


import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * After biometric registration, the sign-in screen's biometric button signs in with the
 * stored touch-id token (loginAuthMode "T") and opens the secure screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void registeredFingerprintSignsIn() throws Exception {
        // The feature flag and canAuthenticate are set before launch, so the app already sees a
        // usable fingerprint sensor when it builds its screens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowBiometricManager biometrics = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        driver.tap(R.id.btnBiometricSignIn);
        // With no earlier registration, the biometric button opens BiomtrcRegistration, which has
        // its own user ID and password fields.
        BiomtrcRegistration registration = driver.screen(BiomtrcRegistration.class);
        driver.type(registration.getView().findViewById(R.id.edtUserId), "testuser1");
        driver.type(registration.getView().findViewById(R.id.edtPassword), "Test@1234");
        driver.tap(R.id.btnContinue);
        driver.screen(BiomtrcRegistration.class).onAuthenticationSucceeded(); // the sensor's answer
        // Polls up to 50 times with settle(300), at most 15000 in all, and stops as soon as the
        // secure activity is current. The settle(5000) after the loop runs either way.
        for (int i = 0; i < 50 && !(driver.current() instanceof MCPSecureActivity); i++) driver.settle(300);
        driver.settle(5000);
        assertTrue(driver.screenText(), driver.current() instanceof MCPSecureActivity);

        // Logs out the same way LogoutTest does, so that the second sign-in starts from the public
        // intro screen.
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        driver.tap(driver.dialog().findViewById(R.id.ivLogout));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("3"));
        driver.settle(6000);
        driver.tap(R.id.btnIntroSignIn);

        driver.tap(R.id.btnBiometricSignIn);
        // Registration is done by now, so the Login fragment itself receives the callback instead
        // of the registration screen.
        driver.screen(Login.class).onAuthenticationSucceeded(); // the sensor's answer
        driver.settle(5000);

        // A loginAuthMode of "T" in the second signinUser form shows that this sign-in used the
        // stored token rather than the typed password.
        assertEquals("T", PortalServer.lastForm("signinUser").get("loginAuthMode"));
        assertTrue(driver.screenText(), driver.current() instanceof MCPSecureActivity);
    }
}

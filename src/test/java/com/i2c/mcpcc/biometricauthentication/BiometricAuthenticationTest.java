/*
 * Turns biometric sign-in on and off through the app's settings screen under Robolectric. Before
 * sign-in, the test shadows the package manager, BiometricManager and FingerprintManager so the
 * device reports fingerprint hardware that can authenticate, which makes the app show its reminder
 * dialog and keep the menu entry. Enabling is completed by calling the fragment's success callback
 * directly in place of a real sensor, and each switch change is checked in the recorded
 * defineTouchId form.
 */
package com.i2c.mcpcc.biometricauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;


import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.biometricauthentication.fragments.BiometricAuthentication;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowFingerprintManager;

/** After the reminder the menu opens the biometric settings, whose switch turns biometric sign-in on after the sensor accepts the finger, and off. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticationTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Depth-first search for the first CompoundButton at or under the view, returning null when
     * there is none; the test uses it to reach the switch inside the touchIdEnableBtn container.
     */
    private static CompoundButton switchIn(View view) {
        if (view instanceof CompoundButton) return (CompoundButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = switchIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void switchingOnRegistersTheDeviceWithTheServer() throws Exception {
        // These device settings must be in place before signIn, because the reminder dialog and
        // the menu entry depend on them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowBiometricManager biometrics = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true); // the menu keeps m_TouchID on a device with the hardware
        driver.signIn("testuser1", "Test@1234");
        // The reminder after sign-in on a device with a sensor; the menu opens the biometric settings.
        assertTrue(driver.dialogText(), driver.dialogText().contains("Set up fingerprint sign-in now?"));
        driver.tapInDialog("Remind me later");
        driver.openMenu("Biometric sign-in");
        driver.waitForText("Sign in with your fingerprint instead of your password.", 8000);

        // The switch is clicked first and the driver settles before the success callback is
        // called, so the callback arrives after the click has been handled.
        switchIn(driver.current().findViewById(R.id.touchIdEnableBtn)).performClick();
        driver.settle(1000);
        driver.screen(BiometricAuthentication.class).onAuthenticationSucceeded(); // the sensor's answer
        driver.waitForText("sign-in is on", 8000);

        assertEquals("enable", PortalServer.lastForm("defineTouchId").get("touchIdStatus"));
        // Besides the server call, the app's own stored flag must now read as enabled.
        assertTrue(Methods.isTouchIdEnabled(driver.current()));

        CompoundButton toggle = switchIn(driver.current().findViewById(R.id.touchIdEnableBtn));
        Thread.sleep(1000); // the screen ignores a tap within a second of the last
        toggle.performClick(); // and off again
        driver.waitForText("sign-in is off", 8000);
        // The switch itself must end unchecked, not only the message and the request.
        assertFalse(toggle.isChecked());
        assertEquals("disable", PortalServer.lastForm("defineTouchId").get("touchIdStatus"));
    }
}

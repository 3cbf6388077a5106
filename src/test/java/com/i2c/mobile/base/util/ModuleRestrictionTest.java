/*
 * Checks AppUtils.checkModuleRestriction for an action whose cached params set mblRestrictProxy to
 * Y. With the http.proxyHost and http.proxyPort system properties set, it returns isRestricted Y
 * with the turn_off_proxy message and shows that message in an alert. Without them, it returns N
 * with no message and no dialog. Setup initializes CacheManager and fills its action params before
 * any check. Teardown clears the proxy properties because system properties are process-wide and
 * would otherwise carry into the next test.
 */
package com.i2c.mobile.base.util;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** B20: an action whose params restrict proxies is blocked, with an alert, while a proxy is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class ModuleRestrictionTest {

    private Activity activity;

    @Before
    public void setUp() {
        CacheManager.getInstance().init();
        // The params are stored under transferFunds while the check is called with
        // transferFunds.action, so the check must find this entry from that name.
        Map<String, String> transferParams = new HashMap<>();
        transferParams.put("mblRestrictProxy", "Y");
        Map<String, Object> actionParams = new HashMap<>();
        actionParams.put("transferFunds", transferParams);
        CacheManager.getInstance().setAppActionParams(actionParams);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void proxyRestrictedActionIsBlockedWithAlertWhileProxyIsSet() {
        // The proxy is signalled through these JVM system properties; both host and port are set.
        System.setProperty("http.proxyHost", "10.0.0.8");
        System.setProperty("http.proxyPort", "3128");

        Map<String, String> result = AppUtils.checkModuleRestriction(activity, "transferFunds.action", true);
        // The alert appears through the main looper, so the looper is idled before the dialog is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        String message = activity.getString(R.string.turn_off_proxy);
        assertEquals("Y", result.get("isRestricted"));
        assertEquals(message, result.get("restrictionMessage"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }

    @Test
    public void proxyRestrictedActionPassesWithoutProxy() {
        Map<String, String> result = AppUtils.checkModuleRestriction(activity, "transferFunds.action", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("N", result.get("isRestricted"));
        // When nothing is restricted, the message key is absent rather than empty.
        assertFalse(result.containsKey("restrictionMessage"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

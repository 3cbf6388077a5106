/*
 * Signs in before each test and opens Profile Security. The first test saves a home IP, checks the
 * updateUserProfileInfo form and the saved message, then goes back and reopens the screen to find
 * the IP again. The second test cancels an office IP and then saves the home IP, expecting the
 * cancelled value neither sent nor shown. The third types an address with three parts and expects
 * a message and no request.
 */
package com.i2c.mcpcc.manage_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Restricting sign-in to a home IP address, from the secure menu's Profile Security. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSecurityTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void savedHomeIpComesBackOnTheNextVisit() throws Exception {
        driver.openMenu("Profile Security");
        driver.type("Home IP address", "10.20.30.40");
        driver.tap(R.id.homeIPSaveBtn);
        // The home IP is sent as profileBean.mblHomeIP.
        assertEquals("10.20.30.40", PortalServer.lastForm("updateUserProfileInfo").get("profileBean.mblHomeIP"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your sign-in IP address was saved."));

        driver.dialog().dismiss();
        driver.current().onBackPressed(); // home again, where the menu button shows
        driver.settle(2000);
        driver.openMenu("Profile Security");
        driver.waitForText("10.20.30.40", 5000);
    }

    @Test
    public void savingTheHomeIpKeepsAnOfficeIpThatWasCancelled() throws Exception {
        driver.openMenu("Profile Security");
        driver.type("Office IP address", "10.1.1.1");
        driver.tap(R.id.officeIPCancelBtn);
        driver.type("Home IP address", "10.20.30.40");
        driver.tap(R.id.homeIPSaveBtn);
        assertFalse(PortalServer.lastForm("updateUserProfileInfo").containsKey("profileBean.mblOfficeIP"));

        driver.dialog().dismiss();
        driver.tap(R.id.officeEditImg);               // the office address was never saved
        // Reopening the office editor must not bring back the cancelled 10.1.1.1.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("10.1.1.1"));
    }

    @Test
    public void addressThatIsNoIpShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.openMenu("Profile Security");
        // 10.20.30 has three parts, one short of an IPv4 address, so the app's check must stop the
        // save.
        driver.type("Home IP address", "10.20.30");
        driver.tap(R.id.homeIPSaveBtn);
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateUserProfileInfo"));
        driver.waitForText("Please enter a valid IP address, such as 192.168.1.20.", 3000);
    }
}

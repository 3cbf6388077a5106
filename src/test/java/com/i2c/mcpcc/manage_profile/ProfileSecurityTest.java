package com.i2c.mcpcc.manage_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.login.LoginTest;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S16: restricting sign-in to a home IP address, from the secure menu's Profile Security. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSecurityTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        LoginTest.signIn(driver, "testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens a task from the secure menu that the menu button shows. */
    public static void openFromMenu(AppDriver driver, String menuName) throws Exception {
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        View entry = find(driver.dialog().getWindow().getDecorView(), menuName);
        if (entry == null) throw new AssertionError("No \"" + menuName + "\" in the menu:\n" + driver.dialogText());
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) entry = (View) entry.getParent();
        driver.tap(entry);
        driver.settle(6000);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savedHomeIpComesBackOnTheNextVisit() throws Exception {
        openFromMenu(driver, "Profile Security");
        driver.type("Home IP address", "10.20.30.40");
        driver.tap(R.id.homeIPSaveBtn);
        assertEquals("10.20.30.40", PortalServer.lastForm("updateUserProfileInfo").get("profileBean.mblHomeIP"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your sign-in IP address was saved."));

        driver.dialog().dismiss();
        openFromMenu(driver, "Profile Security");
        driver.waitForText("10.20.30.40", 5000);
    }

    @Test
    public void addressThatIsNoIpShowsTheAppsMessageAndSendsNothing() throws Exception {
        openFromMenu(driver, "Profile Security");
        driver.type("Home IP address", "10.20.30");
        driver.tap(R.id.homeIPSaveBtn);
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateUserProfileInfo"));
        driver.waitForText("Please enter a valid IP address, such as 192.168.1.20.", 3000);
    }
}

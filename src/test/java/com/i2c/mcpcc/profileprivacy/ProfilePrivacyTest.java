/*
 * Checks the Profile Privacy screen's choices through what the app sends on save. Before signs in,
 * opens the screen and waits for the everyone-can-see text. The access choice and each field's
 * privacy reach the server as one-letter flags in the updateUserProfilePrivacyInfo form, read back
 * from the stub server.
 */
package com.i2c.mcpcc.profileprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Who sees the profile, from the secure menu's Profile Privacy. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePrivacyTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void open() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Profile Privacy");
        driver.waitForText("Everyone can see your profile.", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }


    /** Taps a field row's Private button, found by the row's title. */
    private void makePrivate(String rowTitle) throws Exception {
        // Climbs from the title's view through its parents until the parent is the RecyclerView.
        // The view reached is that row's item view, so the Private button found under it belongs
        // to the same row.
        View row = driver.onTop(rowTitle);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((BaseWidgetView) row.findViewById(R.id.othersPrivate)).getWidgetView().performClick();
        driver.settle(1000);
    }

    /**
     * Saves and asserts the saved dialog, returning the form the server got. Callers dismiss the
     * dialog themselves before the next tap.
     */
    private Map<String, String> save() throws Exception {
        driver.tapText("Save");
        driver.settle(2000);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your privacy settings were saved."));
        return PortalServer.lastForm("updateUserProfilePrivacyInfo");
    }

    @Test
    public void onlyMeMakesEveryFieldPrivate() throws Exception {
        driver.tapOnTop("Only me");
        Map<String, String> sent = save();
        assertEquals("N", sent.get("profileBean.mblProfileAccess"));
        assertEquals("N", sent.get("profileBean.mblEmailInfoPrivacy"));
        assertEquals("N", sent.get("profileBean.mblPhoneInfoPrivacy"));

        driver.dialog().dismiss();
        // Reopening the screen must show the only-you text, so the saved choice is loaded back
        // rather than reset.
        driver.openMenu("Profile Privacy");
        driver.waitForText("Only you can see your profile.", 5000);
    }

    @Test
    public void aFieldChangesOnlyWhenCustomizing() throws Exception {
        makePrivate("Email address");
        // Before Customize is picked, the Private tap leaves the email flag at "Y".
        assertEquals("Y", save().get("profileBean.mblEmailInfoPrivacy"));
        driver.dialog().dismiss();

        driver.tapOnTop("Customize");
        makePrivate("Email address");
        Map<String, String> sent = save();
        // After Customize, the same tap sends "N" for email and access "C", while the untouched
        // phone flag stays "Y".
        assertEquals("C", sent.get("profileBean.mblProfileAccess"));
        assertEquals("N", sent.get("profileBean.mblEmailInfoPrivacy"));
        assertEquals("Y", sent.get("profileBean.mblPhoneInfoPrivacy"));
    }
}

/*
 * Links and then unlinks the signed-in user's Facebook account from the Social Media screen, with
 * the Facebook sign-in answered by the test. Each switch flip goes through flipSwitchAndSignIn,
 * which catches the sign-in activity the Facebook SDK starts, builds a successful result for user
 * fbuser-42 with token token-42 and hands it back to the current activity. After each flip the
 * test checks the dialog, the enable or disable request the stub server received and the switch
 * state.
 */
package com.i2c.mcpcc.socialmediasetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Linking the user's Facebook account from the secure menu, then unlinking it. */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaSettingTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void facebookAccountIsLinkedThenUnlinked() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Social Media");
        // The Facebook row has to be on screen before the switch is looked up.
        driver.waitForText("Facebook", 5000);

        flipSwitchAndSignIn();
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your Facebook account is linked."));
        assertEquals("fbuser-42", PortalServer.lastForm("enableSocialMediaId").get("socialMediaRequest.socialMediaUserId"));
        assertEquals("token-42", PortalServer.lastForm("enableSocialMediaId").get("socialMediaRequest.accessToken"));
        driver.tapInDialog("OK");
        // After OK the switch stays on and the row's label shows the account as linked.
        assertTrue(facebookSwitch().isChecked());
        assertTrue(driver.topScreenText().contains("Facebook (linked)"));

        // The same flip and sign-in on the linked switch unlinks the account, and the disable
        // request carries the same user ID.
        flipSwitchAndSignIn();
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your Facebook account is unlinked."));
        assertEquals("fbuser-42", PortalServer.lastForm("disableSocialMediaId").get("socialMediaRequest.socialMediaUserId"));
        driver.tapInDialog("OK");
        assertTrue(!facebookSwitch().isChecked());
    }

    private CompoundButton facebookSwitch() {
        // The screens opened are children of this container, and the last child is the one on top,
        // so the switch is taken from the visible screen.
        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        return screens.getChildAt(screens.getChildCount() - 1).findViewById(R.id.fbToggle).findViewById(R.id.toggleSwitch);
    }

    /**
     * Taps the switch, which starts the Facebook SDK's sign-in screen for a result. Facebook's
     * servers can't be reached here, so that screen is not run: the result Facebook sends for user
     * "fbuser-42", built from the request the SDK started it with, goes back to the app at once.
     */
    private void flipSwitchAndSignIn() throws Exception {
        facebookSwitch().performClick();
        // The click started the sign-in screen for a result; its intent is read back here instead
        // of being run.
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        // The request is read back with the SDK's own login fragment keys, so the result can be
        // built from it.
        LoginClient.Request request = signIn.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // Application ID and permissions are copied from the request, and the token expires
        // 3,600,000 ms, one hour, from now.
        AccessToken token = new AccessToken("token-42", request.getApplicationId(), "fbuser-42", request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null);
        Bundle extras = new Bundle();
        extras.putParcelable(LoginFragment.RESULT_KEY, new LoginClient.Result(request, LoginClient.Result.Code.SUCCESS, token, null, null));
        // The result goes to the current activity with RESULT_OK, as if the Facebook screen had
        // finished.
        shadowOf(driver.current()).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtras(extras));
        // Gives the app up to 3000 ms to send its request to the server and show its dialog.
        driver.settle(3000);
    }
}

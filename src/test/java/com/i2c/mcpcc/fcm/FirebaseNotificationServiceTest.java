/*
 * Signs in, then hands a RemoteMessage built from a Bundle to a FirebaseNotificationService
 * created through Robolectric. It checks that the cache manager now requires the 3-D Secure flow
 * and holds the message's acsTokenId as its encrypted transaction token. It also checks that the
 * topmost fragment of the current activity belongs to the m_3DSVerification task.
 */
package com.i2c.mcpcc.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A 3-D Secure push message, while the signed-in app is in front, opens the verification task. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationServiceTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void threeDSecureMessageOpensTheVerificationTask() throws Exception {
        // The message is sent while a session is open and the app is in front.
        driver.signIn("testuser1", "Test@1234");

        Bundle data = new Bundle();
        data.putString("title", "Approve your purchase");
        data.putString("body", "A purchase needs your approval.");
        data.putString("acsTokenId", "acs-7f3a91");
        // buildService(...).create() runs the service's onCreate, so the service is created before
        // a message reaches it.
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        // The bundle's entries make up the message's data payload.
        service.onMessageReceived(new RemoteMessage(data));
        // Lets work that handling the message posted run before the checks.
        driver.settle(3000);

        assertTrue(AppManager.getCacheManager().isIs3DSFlowRequired());
        assertEquals("acs-7f3a91", AppManager.getCacheManager().getEncryptedTransToken());
        List<Fragment> shown = ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments();
        // The last entry of getFragments is taken as the one on top. It is cast to BaseFragment to
        // reach its dashboard menu item.
        BaseFragment top = (BaseFragment) shown.get(shown.size() - 1);
        assertEquals("m_3DSVerification", top.getDashboardMenuItem().getTaskId());
    }
}

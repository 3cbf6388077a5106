/*
 * Signs in as a user with other active sessions, which brings up the sessions list before the home
 * screen. The tests check that a session with no OS data is still listed, and that ending all
 * other sessions sends killAllSessions and is confirmed. A further test checks that the End
 * session buttons come back after the list shrinks to one session and then grows.
 */
package com.i2c.mcpcc.concurrentSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.concurrentSession.adapters.ConcurrentSessionAdapter;
import com.i2c.mcpcc.concurrentSession.model.ConcurrentSessionDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A user signed in elsewhere is shown the other sessions after sign-in and ends them. */
@RunWith(RobolectricTestRunner.class)
public class ManageConSessionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** A session whose user agent names no operating system is listed like the others. */
    @Test
    public void sessionWithoutAnOsVersionIsListed() throws Exception {
        // This user has other sessions, so sign-in stops on the sessions list, and waiting for
        // "Session 1" confirms it.
        driver.signIn("coreuser2", "Core@1234");
        driver.waitForText("Session 1", 8000);
        androidx.recyclerview.widget.RecyclerView rows = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvSessionsList);
        // The adapter keeps its fragment in a private field, so reflection reads it from the
        // current adapter to build the replacement with the same owner.
        java.lang.reflect.Field owner = ConcurrentSessionAdapter.class.getDeclaredField("parentFragment");
        owner.setAccessible(true);
        // The JSON gives a user agent with only a login IP, so the fields naming the operating
        // system stay unset.
        ConcurrentSessionDao session = new com.google.gson.Gson().fromJson(
                "{\"loginSerialNo\":\"9003\",\"userId\":\"coreuser2\",\"userAgentBean\":{\"loginIp\":\"192.0.2.15\"}}", ConcurrentSessionDao.class);
        // Swapping in an adapter with only this session makes the row bind from that data; the
        // settle lets RecyclerView lay it out.
        rows.setAdapter(new ConcurrentSessionAdapter(java.util.Collections.singletonList(session), (BaseFragment) owner.get(rows.getAdapter())));
        driver.settle(500);
        assertTrue(driver.screenText(), driver.screenText().contains("192.0.2.15"));
    }

    @Test
    public void endingAllOtherSessionsIsConfirmed() throws Exception {
        driver.signIn("coreuser2", "Core@1234");
        driver.waitForText("Session 1", 8000);
        assertTrue(driver.screenText(), driver.screenText().contains("198.51.100.7"));
        driver.tapText("End all other sessions");
        // Polls for up to about six seconds, 20 tries at 300 ms, until the confirmation dialog
        // mentions "ended".
        for (int i = 0; i < 20 && !driver.dialogText().contains("ended"); i++) driver.settle(300);
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("killAllSessions"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("All other sessions were ended."));
        driver.tapInDialog("OK");
        // After OK the app moves on past the set-up screen; the card number shows only on the home
        // screen.
        driver.waitForText("4000 **** **** 0010", 8000); // past the set-up screen, on the home
    }

    /** After the list held one session, each row of a longer list shows its End session button again. */
    @Test
    public void theEndButtonShowsAgainWhenMoreSessionsAreListed() throws Exception {
        driver.signIn("coreuser2", "Core@1234");
        driver.waitForText("Session 1", 8000);
        RecyclerView rows = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvSessionsList);
        ConcurrentSessionAdapter adapter = (ConcurrentSessionAdapter) rows.getAdapter();
        // The copy means the sublist and the full list passed to the adapter are views and copies
        // of this list, not the holder's own.
        List<ConcurrentSessionDao> sessions = new ArrayList<>(ServiceLocator.getAppSessionHolder().getSessions());
        // First binding a single-session list, then the full one, brings back the state after a
        // one-session list, where the End buttons have to show again.
        adapter.updateDataSet(sessions.subList(0, 1));
        driver.settle(500);
        adapter.updateDataSet(sessions);
        driver.settle(500);
        for (int i = 0; i < sessions.size(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            View end = ((BaseWidgetView) row.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.btnKillSession)).getWidgetView();
            // The row index in the message shows which row kept its button hidden.
            assertEquals("row " + i, View.VISIBLE, end.getVisibility());
        }
    }
}

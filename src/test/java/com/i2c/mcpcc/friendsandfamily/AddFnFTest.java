/*
 * The @Before signs in, searches friends and family by name and opens the found card holder. Each
 * test then adds them under a nickname, checks the empty-nickname guard, or binds an FnfAdapter
 * row by hand to see which listener a tap reaches. Results are read from PortalServer's addBuddy
 * form and from the SessionCache buddy list.
 */
package com.i2c.mcpcc.friendsandfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.friendsandfamily.adapter.FnfAdapter;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Finding a card holder and adding them to friends and family. */
@RunWith(RobolectricTestRunner.class)
public class AddFnFTest {
    private final AppDriver driver = new AppDriver();

    /**
     * Leaves every test on the found person's add screen.
     */
    @Before
    public void openFriendsAndFamily() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Friends and family");
        driver.type("Name", "sam");
        driver.tapText("Search");
        driver.tapText("Sam Reyes");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void addsTheFoundPersonUnderTheNickname() throws Exception {
        driver.type("Nickname", "Sammy");
        driver.tapText("Add");
        // The found person's card reference is sent as buddyCardReferenceNo.
        assertEquals("700000000201", PortalServer.lastForm("addBuddy").get("buddyCardReferenceNo"));
        // The session cache is updated too: its first buddy carries the typed nickname.
        assertEquals("Sammy", SessionCache.getInstance().getBuddies().get(0).getNickName());
        driver.waitForText("Send money", 3000);
        // Send money opens the transfer with the new friend as its recipient.
        driver.tapOnTop("Send money");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Sam Reyes"));
        // The card picker lists the friend on its friends-and-family page.
        driver.tapOnTop("Sam Reyes ************5556 USD");
        // Opens the picker's friends-and-family page, where the new friend must be listed under
        // the nickname.
        driver.tap(driver.findText("Friends and family"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Sammy"));
    }

    @Test
    public void emptyNicknameShowsTheAppsMessageAndSendsNothing() throws Exception {
        // Add is tapped with the nickname field left empty.
        driver.tapText("Add");
        // The guard stops the request, so addBuddy never reaches the server.
        assertFalse(PortalServer.received().contains("addBuddy"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter a nickname."));
    }

    /** With a delete listener given, a tap on a friend's card number selects the friend; the delete control deletes. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aTapOnTheCardNumberSelectsTheFriend() throws Exception {
        List<String> taps = new ArrayList<>();
        // The adapter gets one empty BuddyDao, null for the two middle arguments, and then a
        // delete listener and a select listener. Each listener records a word, so the list shows
        // which listener fired and in what order.
        RecyclerView.Adapter adapter = new FnfAdapter(Collections.singletonList(new BuddyDao()), null, null,
                v -> taps.add("delete"), v -> taps.add("select"));
        // This list only serves as the parent for createViewHolder; it is never attached to the
        // screen.
        RecyclerView list = new RecyclerView(driver.current());
        list.setLayoutManager(new LinearLayoutManager(driver.current()));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // The card-number tap must reach the select listener and not the delete one.
        driver.tapNearest(row.itemView.findViewById(R.id.tvFnfCardNo));
        assertEquals("[select]", taps.toString());
        // The delete control reaches the delete listener, after the earlier select.
        driver.tap(row.itemView.findViewById(R.id.imgFnfDelete));
        assertEquals("[select, delete]", taps.toString());
    }
}

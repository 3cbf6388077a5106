/*
 * Exercises the coin list reached through the menu's Coins as coinuser1. @Before signs in and
 * waits for the first coin row, so every test starts on the loaded list. The tests drive a row's
 * actions (copy, rename, reload) and check the clipboard, the latest toast and the stub server's
 * recorded forms. One test calls the adapter and the swipe listener directly to check a recycled
 * row holder.
 */
package com.i2c.mcpcc.movocoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.movocoin.adapters.MocoinsAdapter;
import com.i2c.mcpcc.movocoin.model.SwipeGestureListener;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The user's coins: copy a coin's number, rename it, reload it. */
@RunWith(RobolectricTestRunner.class)
public class MovoCoinsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openCoins() throws Exception {
        // JUnit builds a new instance, and so a new AppDriver, for each test, so this sign-in runs
        // once per test.
        driver.signIn("coinuser1", "Coin@1234");
        driver.openMenu("Coins");
        driver.waitForText("Groceries coin", 8000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void copiesTheTappedCoinsNumber() throws Exception {
        // Copy number is absent until a row is tapped, so the tap on Travel coin is what brings
        // that row's actions up.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Copy number"));
        driver.tapOnTop("Travel coin");
        driver.tapOnTop("Copy number");
        ClipboardManager clipboard = (ClipboardManager) driver.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read from the first item of the primary clip. String.valueOf turns the
        // CharSequence into a String for the comparison.
        assertEquals("4000000000000535", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertEquals("The card number was copied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesTheCoinOnTheServer() throws Exception {
        driver.tapOnTop("Rename"); // the last row's: Travel coin
        // An empty nickname comes first: Update must then send nothing, which the next assertion
        // checks against every request received.
        driver.type("New nickname", "");
        driver.tapOnTop("Update");
        assertFalse(PortalServer.received().contains("updateCardNickName"));
        driver.type("New nickname", "Trips");
        driver.tapOnTop("Update");
        // The rename is sent for the Travel coin row's reference number with the typed nickname.
        // The list then shows the new name in place of the old one.
        assertEquals("700000000503", PortalServer.lastForm("updateCardNickName").get("cardReferenceNo"));
        assertEquals("Trips", PortalServer.lastForm("updateCardNickName").get("nickName"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Trips"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Travel coin"));
    }

    @Test
    public void reloadOpensTheLoadOfThatCoin() throws Exception {
        driver.tapOnTop("Reload"); // the last row's: Travel coin
        // Reload asks for the load-funds data of the same row's card, 700000000503.
        assertEquals("700000000503", PortalServer.lastForm("fetchLoadFundsData").get("cardReferenceNo"));
    }

    @Test
    public void aRowOpenedOnARecycledHolderStaysOpen() throws Exception {
        // listShowing gives the RecyclerView that holds the row with this text, so its holders can
        // be taken by adapter position.
        RecyclerView list = driver.listShowing("Groceries coin");
        MocoinsAdapter.MyViewHolder holder = (MocoinsAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0);
        // The swipe listener sits on the widget's inner view, so the row is reached through the
        // BaseWidgetView container's getWidgetView.
        View row = ((BaseWidgetView) holder.itemView.findViewById(R.id.movoCoinContainer)).getWidgetView();
        ((SwipeGestureListener) Shadows.shadowOf(row).getOnTouchListener()).onSwipeLeft();
        // Settling lets the first swipe's movement finish before the holder is rebound.
        driver.settle(1000);
        // The first row's holder now shows the second row, whose menu is opened.
        ((MocoinsAdapter) list.getAdapter()).onBindViewHolder(holder, 1);
        ((SwipeGestureListener) Shadows.shadowOf(row).getOnTouchListener()).onSwipeLeft();
        driver.settle(1000);
        // A negative translationX means the rebound row stays slid to the left, with its menu
        // open; the value goes into the failure message.
        assertTrue(String.valueOf(row.getTranslationX()), row.getTranslationX() < 0);
    }
}

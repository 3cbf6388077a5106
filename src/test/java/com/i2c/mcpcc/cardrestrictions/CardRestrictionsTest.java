/*
 * Signs in and opens Card Restrictions before each test, then exercises that screen through
 * AppDriver. The tests cover editing, saving and capping a restriction's limit, and copying
 * restrictions from another card. A further test checks that an open limit editor belongs to its
 * row and not to a recycled view holder. Requests are checked through the stub PortalServer's
 * record of received methods and the forms it last received.
 */
package com.i2c.mcpcc.cardrestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cardrestrictions.adapters.CardRestrictionsAdapter;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A card restriction's limit, from the secure menu's Card Restrictions. */
@RunWith(RobolectricTestRunner.class)
public class CardRestrictionsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openCardRestrictions() throws Exception {
        // Waiting for "Online purchases" ensures the rows have loaded before any test taps Edit or
        // the menu button.
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Card Restrictions");
        driver.waitForText("Online purchases", 5000);
    }

    /** Opens the limit editor of the last restriction, "Online purchases", and types the limit there. */
    private void typeLimit(String amount) throws Exception {
        driver.tapOnTop("Edit");
        List<EditText> fields = driver.fieldsWithHint("Maximum amount");
        // Each row has a field with this hint, so several can match; the last one is in the row
        // whose editor was opened.
        driver.type(fields.get(fields.size() - 1), amount);
        driver.tapOnTop("Set limit");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void newLimitIsSavedForTheCard() throws Exception {
        // Before Edit is tapped, no "Set limit" text may appear, so the later check after Set
        // limit is meaningful.
        assertFalse("limit editor shows before Edit", driver.topScreenText().contains("Set limit"));
        typeLimit("3000");
        assertFalse("limit editor stays after Set limit", driver.topScreenText().contains("Set limit"));
        driver.tapOnTop("Save");
        driver.settle(3000);
        // The edited row goes out as index 1 of the restrictions list, and the card reference is
        // that of the signed-in card.
        assertEquals("700000000101", PortalServer.lastForm("updateCardRestrictions").get("cardReferenceNo"));
        assertEquals("3000", PortalServer.lastForm("updateCardRestrictions").get("restReqObj.restrictions[1].cardParamMaxVal"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your card restrictions were saved."));
    }

    @Test
    public void limitAboveTheProgramsMaximumShowsTheAppsMessage() throws Exception {
        typeLimit("6000");
        String screen = driver.topScreenText();
        // A limit of 6000 is above the program's maximum of 5000, so the app shows its own message
        // instead of asking the server.
        assertTrue(screen, screen.contains("The limit can't be more than 5000."));
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateCardRestrictions"));
    }

    /** Copy lists the user's other cards; the one picked is the source of the copy. */
    @Test
    public void restrictionsAreCopiedFromTheCardPicked() throws Exception {
        // The menu button opens the picker of the user's other cards; the card picked there,
        // ending in 0002, is sent as the source reference ending in 103, and the current card as
        // the target.
        driver.tap(R.id.ryt_menu_btn);
        driver.tapInDialog("Alex Morgan ************0002");
        driver.tapInDialog("Done");
        assertEquals("700000000103", PortalServer.lastForm("copyCardRestrictions").get("sourceCardReferenceNo"));
        assertEquals("700000000101", PortalServer.lastForm("copyCardRestrictions").get("cardReferenceNo"));
    }

    /** The editor opened on "Online purchases" stays with it: a change on the other row keeps its amount line hidden, and its holder bound to the other row shows no editor. */
    @Test
    public void theLimitEditorStaysWithItsRow() throws Exception {
        driver.tapOnTop("Edit");
        RecyclerView rows = driver.listShowing("Online purchases");
        // Adapter position 1 is the "Online purchases" row whose editor Edit opened; position 0 is
        // the other row.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(1);
        // BaseWidgetView wraps the real view, and the visibility checks need the view returned by
        // getWidgetView.
        View save = ((BaseWidgetView) holder.itemView.findViewById(R.id.button_save)).getWidgetView();
        View amountLine = ((BaseWidgetView) holder.itemView.findViewById(R.id.edit_amount_container)).getWidgetView();
        assertEquals(View.VISIBLE, save.getVisibility());
        // A tap on the other row's selector must leave this row's Save showing and its amount line
        // hidden.
        driver.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.email_selector));
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, amountLine.getVisibility());
        ((CardRestrictionsAdapter) rows.getAdapter()).onBindViewHolder((CardRestrictionsAdapter.MyViewHolder) holder, 0);
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(View.VISIBLE, amountLine.getVisibility());
    }
}

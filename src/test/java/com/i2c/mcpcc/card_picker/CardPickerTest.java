package com.i2c.mcpcc.card_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A screen's card opens the card picker; the picked card comes back to the screen; a card's arrow lists its wallets, each named by its card. */
@RunWith(RobolectricTestRunner.class)
public class CardPickerTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void pickingAnotherCardShowsItOnTheScreenThatAsked() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Order Supplementary Card");
        driver.waitForText("4111 **** **** 1111", 5000);

        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("5555 **** **** 4444", 5000);
        // The arrow of a card with wallets (4111) lists its wallets.
        View row = driver.onTop("4111 **** **** 1111");
        while (row.findViewById(R.id.layoutChildCardSelect) == null) row = (View) row.getParent();
        driver.tap(row.findViewById(R.id.layoutChildCardSelect));
        List<Fragment> shown = ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments();
        String page = AppDriver.textOf(shown.get(shown.size() - 1).getView());
        // Each wallet row names it by its card; the picked wallet shows its name and card.
        assertTrue(page, page.contains("4111 **** **** 1111\n200.00") && page.contains("4111 **** **** 1111\n80.00"));
        driver.tapOnTop("200.00");
        driver.waitForText("Euro wallet", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Euro wallet\nAlex Morgan\n4111 **** **** 1111"));
        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("5555 **** **** 4444", 5000);
        driver.tapOnTop("5555 **** **** 4444");

        driver.waitForText("5555 **** **** 4444", 5000);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("5555 **** **** 4444") && !screen.contains("4111 **** **** 1111"));
        // The screen loads the link types again for the picked card.
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("fetchCardLinkTypesV2"));
        driver.waitForText("Supplementary Card", 3000);
    }

    /** The arrow of a card in the picker, on the screen on top. */
    private void arrow(String card) throws Exception {
        View row = driver.onTop(card);
        while (row.findViewById(R.id.layoutChildCardSelect) == null) row = (View) row.getParent();
        driver.tap(row.findViewById(R.id.layoutChildCardSelect));
    }

    @Test
    public void aCardsArrowListsItsWalletsAfterAnotherPickAndASupplementaryCardsToo() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Account Details");
        driver.waitForText("001234567890", 5000);
        driver.tap(R.id.accountDetailCard);
        driver.tapNearest(driver.onTop("5555 **** **** 4444"));
        driver.waitForText("DE89370400440532013000", 5000);
        // With Travel Euro on screen, 4111's arrow lists 4111's wallets; one is picked.
        driver.tap(R.id.accountDetailCard);
        arrow("4111 **** **** 1111");
        driver.tapOnTop("80.00");
        driver.waitForText("Pound Sterling wallet (Card - ************1111)", 5000);
        driver.waitForText("GB29NWBK60161331926819", 5000);
        // A supplementary card's arrow lists its own wallets.
        driver.tap(R.id.accountDetailCard);
        arrow("4000 **** **** 0002");
        arrow("4000 **** **** 0010");
        driver.tapOnTop("45.00");
        driver.waitForText("Euro wallet (Card - ************0010)", 5000);
        driver.waitForText("FR1420041010050500013M02606", 5000);
        // The supplementary card itself shows its own numbers.
        driver.tap(R.id.accountDetailCard);
        arrow("4000 **** **** 0002");
        driver.tapNearest(driver.onTop("4000 **** **** 0010"));
        driver.waitForText("004455667799", 5000);
    }

    /** Expenses' card opens the multiple-selection picker (m_MSCardPicker): back returns; a second card picked and Done shows both cards' spending. */
    @Test
    public void expensesCardPicksTwoCards() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        ((com.i2c.mobile.base.widget.BaseWidgetView) driver.current().findViewById(R.id.btnViewDetails)).getWidgetView().performClick();
        driver.waitForText("Groceries", 5000);
        driver.tap(R.id.cardBg);
        String page = driver.topScreenText();
        assertTrue(page, page.contains("4111 **** **** 1111\n1,250.75") && page.contains("5555 **** **** 4444\n310.00"));
        driver.current().onBackPressed();
        driver.settle(300);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Groceries"));
        driver.tap(R.id.cardBg);
        driver.tapOnTop("5555 **** **** 4444");
        driver.tapOnTop("Done");
        driver.waitForText("Travel", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Travel\n1 transactions\n240.00"));
        assertEquals("700000000102", PortalServer.lastForm("fetchExpCategoryData").get("requestBean.cardReferenceNos[1]"));
        driver.tapOnTop("Summary");
        driver.waitForText("149.45", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("149.45\nLast 3 months\n448.35"));
        driver.tapOnTop("Travel");
        driver.waitForText("Hotel Berlin", 5000);
        driver.tapOnTop("Hotel Berlin");
        driver.waitForText("2026-12-03", 5000);
    }
}

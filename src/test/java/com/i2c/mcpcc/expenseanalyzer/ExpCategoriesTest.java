/*
 * Drives the expense analyzer's category screen through the shared AppDriver against the stub
 * PortalServer. Each test starts signed in with the default period's categories on top. It then
 * taps, filters or exports, and checks both the text on top and the last form the server got for
 * the call. Some tests go past the UI: they rebind RecyclerView holders directly or build a
 * Filters dialog by hand, to pin down how the adapter and the filter widgets behave. Waits are
 * bounded loops that settle the driver until a marker text appears or disappears.
 */
package com.i2c.mcpcc.expenseanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expenseanalyzer.adapters.CategoriesTransactionsAdapter;
import com.i2c.mcpcc.expenseanalyzer.fragments.ExpCategories;
import com.i2c.mcpcc.filter.FilterSharedData;
import com.i2c.mcpcc.filters.fragments.Filters;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.DateModel;
import com.i2c.mobile.base.selector.fragment.CalendarFragment;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spending by category (task m_ExpenseCategryView, from home's expenses section) for the seed user's card. */
@RunWith(RobolectricTestRunner.class)
public class ExpCategoriesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and no
     * driver state carries over.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs before every test, so each test starts on the categories screen with the default period
     * loaded.
     */
    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        // Home's expenses section: its "View Details" opens the expense analyzer.
        ((BaseWidgetView) driver.current().findViewById(R.id.btnViewDetails)).getWidgetView().performClick();
        // Polls at most 20 times, settling 300 each time, and stops early once "Groceries" is on
        // top. After the twentieth try it ends without failing, so a load that never arrives shows
        // up in the later assertions.
        for (int i = 0; i < 20 && driver.onTop("Groceries") == null; i++) driver.settle(300);
    }

    /**
     * Stops the driver after each test, whether it passed or failed.
     */
    @After
    public void stop() {
        driver.stop();
    }


    @Test
    public void categoriesOfTheDefaultPeriodAndACategorysMerchants() throws Exception {
        String screen = driver.topScreenText();
        for (String shown : new String[]{"Dining", "Groceries", "Utilities", "Last 3 months", "2 transactions"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // Travel appears only once a second card is picked, as in downloadExportsTheCardsPicked.
        // Its absence here shows that the default request covers only the first card.
        assertFalse(screen, screen.contains("Travel"));
        // Three categories: all are shown, and no "Show more".
        assertNull(driver.onTop("Show more"));
        // The default "Last 3 months" goes out as period "3M", with the first card's reference at
        // index 0.
        assertEquals("3M", PortalServer.lastForm("fetchExpCategoryData").get("requestBean.transferFrequency"));
        assertEquals("700000000101", PortalServer.lastForm("fetchExpCategoryData").get("requestBean.cardReferenceNos[0]"));

        driver.tapOnTop("Groceries");
        String detail = driver.topScreenText();
        // Name, count and total must sit on consecutive lines, so this check also fixes their
        // order in the detail.
        assertTrue(detail, detail.contains("Grocery Market\n2 transactions\n115.50"));
    }

    /** A merchant tap on a category's detail opens the merchant's transactions of the period. */
    @Test
    public void aMerchantsTransactions() throws Exception {
        driver.tapOnTop("Groceries");
        driver.tapOnTop("Grocery Market");
        // Waits for the older of the two dates, so both transactions have arrived before the text
        // is read.
        for (int i = 0; i < 20 && driver.onTop("2026-10-09") == null; i++) driver.settle(300);
        String screen = driver.topScreenText();
        // The header shows the merchant, then its category on the next line.
        assertTrue(screen, screen.contains("Grocery Market\nGroceries") && screen.contains("2026-12-14") && screen.contains("2026-10-09"));
        // A merchant from another category must not appear in this list.
        assertFalse(screen, screen.contains("Coffee House"));
        // The merchant request carries the tapped category's id and keeps the screen's "3M"
        // period.
        assertEquals("GRC", PortalServer.lastForm("fetchExpMerchantTransactions").get("requestBean.merchantCategoryIds[0]"));
        assertEquals("3M", PortalServer.lastForm("fetchExpMerchantTransactions").get("requestBean.transferFrequency"));
    }

    /** A merchant's transaction row bound again, as a recycled row is, keeps a single attachment entry. */
    @Test
    public void aRowBoundAgainKeepsOneAttachmentEntry() throws Exception {
        driver.tapOnTop("Groceries");
        driver.tapOnTop("Grocery Market");
        for (int i = 0; i < 20 && driver.onTop("2026-10-09") == null; i++) driver.settle(300);
        RecyclerView list = driver.current().findViewById(R.id.rvMerchantTransactions);
        // notifyDataSetChanged makes the list rebind its visible rows on the next layout, which
        // the settle lets run. A bind that added attachment views without clearing them first
        // would leave two children.
        list.getAdapter().notifyDataSetChanged();
        driver.settle(500);
        // Two transactions give two rows, so the loop checks both rebound rows.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) list.getChildAt(i).findViewById(R.id.llAttachmentView)).getChildCount());
        }
    }

    /** Rows that swap holders, as in scrolling: the row opened next stays open, and the one opened before closes. */
    @Test
    public void rowsOnSwappedHoldersKeepOneRowOpen() throws Exception {
        driver.tapOnTop("Groceries");
        driver.tapOnTop("Grocery Market");
        for (int i = 0; i < 20 && driver.onTop("2026-10-09") == null; i++) driver.settle(300);
        RecyclerView list = driver.current().findViewById(R.id.rvMerchantTransactions);
        CategoriesTransactionsAdapter adapter = (CategoriesTransactionsAdapter) list.getAdapter();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Opens the row at position 0, which the first holder shows.
        first.itemView.performClick();
        // The two binds swap the holders, as reuse during scrolling would. The second holder now
        // shows position 0, the open row, and the first holder shows position 1.
        adapter.onBindViewHolder(second, 0);
        adapter.onBindViewHolder(first, 1);
        // This tap now opens position 1. The row at position 0, now on the second holder, must
        // close, so only one row stays open.
        first.itemView.performClick();
        assertTrue(((ExpandableLayout) first.itemView.findViewById(R.id.llExpandedView)).isExpanded());
        assertFalse(((ExpandableLayout) second.itemView.findViewById(R.id.llExpandedView)).isExpanded());
    }

    /** Filter: a period and categories chosen in the filter dialog come back as that period's spending in those categories alone. */
    @Test
    public void filteringByPeriodAndCategories() throws Exception {
        // The left menu button opens the filter dialog.
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Last month");
        driver.tapInDialog("Groceries");
        driver.tapInDialog("Dining");
        driver.tapInDialog("Apply");
        // Here the loop waits for Utilities to disappear, which marks that the filtered result has
        // replaced the default list.
        for (int i = 0; i < 20 && driver.onTop("Utilities") != null; i++) driver.settle(300);
        String screen = driver.topScreenText();
        // Dining was picked but is missing for last month, so a picked category with nothing to
        // show is left out.
        assertTrue(screen, screen.contains("Groceries") && screen.contains("1 transaction") && screen.contains("54.20"));
        assertFalse(screen, screen.contains("Utilities") || screen.contains("Dining"));
        Map<String, String> form = PortalServer.lastForm("fetchExpCategoryData");
        assertEquals("1M", form.get("requestBean.transferFrequency"));
        // Category ids are indexed in the order they were tapped: Groceries at 0, Dining at 1.
        assertEquals("GRC", form.get("requestBean.merchantCategoryIds[0]"));
        assertEquals("DIN", form.get("requestBean.merchantCategoryIds[1]"));
    }

    /** Filter: the only category picked and deselected leaves the dialog running, and another picked then filters by it. */
    @Test
    public void deselectingTheOnlyCategoryThenPickingAnother() throws Exception {
        driver.tap(R.id.lft_menu_btn);
        // Two taps on Groceries select it and then deselect it, which leaves no category selected
        // while the dialog is still open.
        driver.tapInDialog("Groceries");
        driver.tapInDialog("Groceries");
        driver.tapInDialog("Dining");
        driver.tapInDialog("Apply");
        for (int i = 0; i < 20 && driver.onTop("Utilities") != null; i++) driver.settle(300);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Dining") && screen.contains("4.75"));
        assertFalse(screen, screen.contains("Groceries") || screen.contains("Utilities"));
        Map<String, String> form = PortalServer.lastForm("fetchExpCategoryData");
        assertEquals("DIN", form.get("requestBean.merchantCategoryIds[0]"));
        // No index 1 is sent, so the deselected Groceries left no entry behind.
        assertNull(form.get("requestBean.merchantCategoryIds[1]"));
    }

    /** Two multi-select filters in one filter dialog: each hands back its own checked rows. */
    @Test
    @SuppressWarnings("unchecked")
    public void twoMultiSelectFiltersEachKeepTheirRows() throws Exception {
        // The live categories fragment serves as the owner of the shared filter data and supplies
        // the fragment manager for show.
        ExpCategories screen = driver.screen(ExpCategories.class);
        Map<String, String> multi = new java.util.HashMap<>();
        // Both widgets share one property map that sets ALLOW_MULTI_SELECT to "1". The map keys
        // match the last list passed to FilterSharedData.
        multi.put(PropertyId.ALLOW_MULTI_SELECT.getPropertyId(), "1");
        ConcurrentHashMap<String, Map<String, String>> props = new ConcurrentHashMap<>();
        props.put("transactionPeriod", multi);
        props.put("transactionCategories", multi);
        List<ConcurrentHashMap<String, Object>> applied = new java.util.ArrayList<>();
        Filters filters = new Filters();
        // The four comma-separated lists line up by position: the first entry of each describes
        // the period filter and the second the categories filter. The third list names the keys of
        // the applied result.
        filters.setFilterSharedData(new FilterSharedData("exp_filter_period,exp_filter_categories", "ExpFilterPeriod,ExpFilterCategories",
                "periods,categories", "transactionPeriod,transactionCategories", screen));
        filters.setCustomWidgetProps(props);
        // Each Apply hands one result map to the callback, so applied.get(0) is the first Apply.
        filters.setFilterCallback(applied::add);
        filters.show(screen.getChildFragmentManager(), "");
        driver.settle(500);
        driver.tapInDialog("Groceries");
        driver.tapInDialog("Last month");
        driver.tapInDialog("Apply");
        // With both widgets on multi-select, each key must hold only its own widget's rows:
        // category GRC alone and period 1M alone.
        List<KeyValuePair> categories = (List<KeyValuePair>) applied.get(0).get("categories");
        List<KeyValuePair> periods = (List<KeyValuePair>) applied.get(0).get("periods");
        assertEquals(1, categories.size());
        assertEquals("GRC", categories.get(0).getKey());
        assertEquals(1, periods.size());
        assertEquals("1M", periods.get(0).getKey());
    }

    /** A date range picked on the filter dialog's calendar: the request carries its first and last day, and its spending shows. */
    @Test
    public void filteringByADateRange() throws Exception {
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Date range");
        // Picking "Date range" puts a CalendarFragment on screen, and its days are fed in
        // directly.
        CalendarFragment calendar = driver.screen(CalendarFragment.class);
        // The end day is picked first and the start day second. The request still has 11/01 as
        // fromDate and 11/30 as toDate, so the range is ordered whatever the pick order.
        calendar.onDayPicked(new DateModel(2026, 11, 30));
        calendar.onDayPicked(new DateModel(2026, 11, 1));
        driver.tapInDialog("Done");
        driver.tapInDialog("Apply");
        // Waits for Groceries to disappear, since no Groceries spending falls in this range.
        for (int i = 0; i < 20 && driver.onTop("Groceries") != null; i++) driver.settle(300);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Utilities") && screen.contains("Dining") && screen.contains("Nov 01, 2026 - Nov 30, 2026"));
        assertFalse(screen, screen.contains("Groceries"));
        Map<String, String> form = PortalServer.lastForm("fetchExpCategoryData");
        // A custom range goes out as "DR", with both ends in month/day/year form.
        assertEquals("DR", form.get("requestBean.transferFrequency"));
        assertEquals("11/01/2026", form.get("requestBean.fromDate"));
        assertEquals("11/30/2026", form.get("requestBean.toDate"));
    }

    /** Download with two cards picked: Chart and Transactions each e-mail both cards' export, and the dialog names the masked address. */
    @Test
    public void downloadExportsTheCardsPicked() throws Exception {
        // The card background opens the card picker. Picking the second card and tapping Done
        // brings back both cards' data, which is when Travel appears.
        driver.tap(R.id.cardBg);
        driver.tapOnTop("5555 **** **** 4444");
        driver.tapOnTop("Done");
        driver.waitForText("Travel", 5000);
        for (String choice : new String[]{"Chart", "Transactions"}) {
            driver.tap(R.id.ryt_menu_btn);
            driver.tapInDialog(choice);
            // Polls the dialog until the confirmation text arrives, at most 20 settles of 300.
            for (int i = 0; i < 20 && !driver.dialogText().contains("sent to"); i++) driver.settle(300);
            assertTrue(driver.dialogText(), driver.dialogText().contains("Your expense report has been sent to a***@example.com."));
            driver.tapInDialog("Close");
        }
        // Exactly two export requests were made, one for each choice.
        assertEquals(2, PortalServer.received().stream().filter("exportExpenseReport"::equals).count());
        Map<String, String> form = PortalServer.lastForm("exportExpenseReport");
        // The last form comes from the Transactions choice ("T"), and index 1 holds the second
        // card, so both cards were sent.
        assertEquals("T", form.get("requestBean.expenseInfoType"));
        assertEquals("700000000102", form.get("requestBean.cardReferenceNos[1]"));
    }

    /** The export choice closed with the device's back: nothing is exported, and Filter and Download show again. */
    @Test
    public void exportChoiceClosedWithBack() throws Exception {
        driver.tap(R.id.ryt_menu_btn);
        android.app.Dialog choice = driver.dialog();
        // Back is sent to the dialog itself, not to the activity.
        choice.onBackPressed();
        driver.settle(1000);
        assertFalse(choice.isShowing());
        assertTrue(driver.current().findViewById(R.id.ryt_menu_btn).isShown() && driver.current().findViewById(R.id.lft_menu_btn).isShown());
        // Closing the choice dialog must not have sent an export request.
        assertFalse(PortalServer.received().contains("exportExpenseReport"));
    }
}

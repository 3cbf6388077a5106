/*
 * Checks where SelectorDataController gets the options of the data source "periods". A list stored
 * in CacheManager under that name wins; without one, the options come from the source_values table
 * of the copied config database. setUp resets the cache, copies the database, and adds a message
 * row and two source rows in reverse order. Each source value holds either a message id, resolved
 * to its text, or a literal label.
 */
package com.i2c.mobile.base.selector;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** B11: the options of a selector's data source come from the cache or the config database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class SelectorDataControllerTest {

    private Activity activity;
    /**
     * Collects the lists passed to the callback; JUnit makes a new instance per test, so it starts
     * empty each time.
     */
    private final List<KeyValuePair> fetched = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CacheManager is a singleton, so it is initialised again before each test.
        CacheManager.getInstance().init();
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        AppManager.getConfigManager().saveConfigurationLocally(activity);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("MCPCreditConfig").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO messages VALUES ('90001', 'Last 30 days')");
            // Rows are (source, order, "key=value"). Order 2 is inserted first, so the result
            // shows sorting by that column. "30=90001" gives key "30" with message 90001's text,
            // and "DATE_RANGE=Date range" keeps its label.
            db.execSQL("INSERT INTO source_values VALUES ('periods', 2, 'DATE_RANGE=Date range')");
            db.execSQL("INSERT INTO source_values VALUES ('periods', 1, '30=90001')");
        }
    }

    @Test
    public void configuredSourceGivesItsOptionsInOrderWithMessageTexts() {
        // The assertions follow without idling, so the test relies on the callback running before
        // getData returns.
        SelectorDataController.getInstance().getData(activity, "periods", fetched::addAll);

        assertEquals(2, fetched.size());
        assertEquals("30", fetched.get(0).getKey());
        assertEquals("Last 30 days", fetched.get(0).getValue());
        assertEquals("DATE_RANGE", fetched.get(1).getKey());
        assertEquals("Date range", fetched.get(1).getValue());
    }

    @Test
    public void cachedDataSetWinsOverTheConfiguredSource() {
        // A cached list under the same name is returned instead of the table rows, so only "90"
        // comes back.
        CacheManager.getInstance().addSelectorDataSets("periods",
                Collections.singletonList(new KeyValuePair("90", "Last 90 days")));

        SelectorDataController.getInstance().getData(activity, "periods", fetched::addAll);

        assertEquals(1, fetched.size());
        assertEquals("90", fetched.get(0).getKey());
    }
}

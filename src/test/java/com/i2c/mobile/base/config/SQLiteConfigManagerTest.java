/*
 * Reads back the config database that setUp copies from the bundled asset: app properties,
 * messages and the per-screen widget property maps, through AppUtils and RoomDataBaseUtil. Two
 * tests also write rows straight into the copied SQLite file. One shows how value_type entries are
 * resolved, and the other shows how DatabaseHandler's saved row count detects a change. setUp sets
 * the file name, then calls init, then copies the database, and the direct file writes below need
 * that copy to exist.
 */
package com.i2c.mobile.base.config;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * B19: the config database is copied from the bundled asset and read (app properties, messages,
 * a screen's widget properties), the way the splash screen does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class SQLiteConfigManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The name is set before init and the copy; the tests below open the copied file by this
        // same name.
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        // Puts the asset database into the app's database directory, where the direct SQLite
        // writes below open it.
        AppManager.getConfigManager().saveConfigurationLocally(app);
    }

    @Test
    public void configDatabaseIsCopiedFromTheAssetAndRead() {
        ConfigManager config = AppManager.getConfigManager();
        assertTrue(config.isConfigAvailable(app));

        // The AppUtils lookups are made only after the properties read from the database are
        // handed to the cache.
        CacheManager.getInstance().setAppProperties(config.getAppProperties(app));
        assertEquals("4.0", AppUtils.getAppProperty2("app_framework_version"));
        assertEquals("Menu", AppUtils.getMessage(app, "12980"));

        // The outer map is keyed by widget identifier, and each inner map goes from property id to
        // value.
        Map<String, Map<String, String>> bottomMenu = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("BottomMenu");
        Map<String, String> title = bottomMenu.get("tvTitle");
        assertEquals("LabelWgt", title.get(PropertyId.VC_WIDGET_ID.getPropertyId()));
        assertEquals("Menu", title.get(PropertyId.LBL_MSG_ID.getPropertyId()));
        assertEquals("BottomMenu", title.get(PropertyId.VC_ID.getPropertyId()));
    }

    @Test
    public void unknownMessageAndPropertyReadAsEmpty() {
        // Missing keys come back as empty strings rather than null, for messages and app
        // properties alike.
        assertEquals("", AppUtils.getMessage(app, "no-such-message"));
        assertEquals("", RoomDataBaseUtil.getAppProperty("no_such_property"));
    }

    @Test
    public void widgetValueTypesAreResolvedOrMarked() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("MCPCreditConfig").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Two rows for one widget: a parent_map value that stays as written, and an
            // app_property value that names a key in app_properties.
            insertWidgetProperty(db, "bg_color", "cardColor", "parent_map");
            insertWidgetProperty(db, "font_name", "test_font_property", "app_property");
            // Adds the app property that the font_name row points to, so that it has something to
            // resolve to.
            db.execSQL("INSERT INTO app_properties VALUES ('test_font_property', 'default_bar_menu')");
        }
        // parent_map values stay as written and gain a companion key "id,parent_map" holding the
        // type. app_property values are replaced by their target: font_name → test_font_property →
        // "default_bar_menu", with no companion key.
        Map<String, String> widget = RoomDataBaseUtil.getVcPropertiesMap("TestVC").get("1");
        assertEquals("cardColor", widget.get("bg_color"));
        assertEquals("parent_map", widget.get("bg_color,parent_map"));
        assertEquals("default_bar_menu", widget.get("font_name"));
        assertFalse(widget.containsKey("font_name,app_property"));
    }

    @Test
    public void healthCheckFailsWhenRowsChangeAfterTheCountIsSaved() {
        DatabaseHandler handler = new DatabaseHandler(app);
        // Saves the current row count as the baseline, so the first check passes.
        handler.saveDbCount();
        assertTrue(handler.verifyDbHealth());

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(handler.getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Deleting one message row changes the count, so the next check against the saved
            // baseline must fail.
            db.execSQL("DELETE FROM messages WHERE message_id = '12980'");
        }
        assertFalse(handler.verifyDbHealth());
    }

    /**
     * Adds one property row for widget "1" of screen "TestVC"; insertOrThrow makes a rejected row
     * fail the test at once.
     */
    private static void insertWidgetProperty(SQLiteDatabase db, String id, String value, String type) {
        ContentValues row = new ContentValues();
        row.put("vc_id", "TestVC");
        row.put("widget_identifier", "1");
        row.put("property_id", id);
        row.put("property_value", value);
        row.put("value_type", type);
        db.insertOrThrow("vc_widget_properties", null, row);
    }
}

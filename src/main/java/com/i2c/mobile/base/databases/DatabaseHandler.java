package com.i2c.mobile.base.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetInfo;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetPropertyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the config database, the copy of the bundled asset that SQLiteConfigManager saves in the
 * app's databases directory under IConfigurationManager's database file name. Its tables (see
 * src/main/db/config.sql):
 * <ul>
 * <li>app_properties(property_id, property_value)</li>
 * <li>messages(message_id, message_text)</li>
 * <li>vc_properties(sr_no, task_id, vc_id, property_id, property_value, value_type): the screens
 * (view controllers) of each task and their properties</li>
 * <li>vc_widget_properties(sr_no, vc_id, widget_identifier, property_id, property_value,
 * value_type): the properties of the widgets of each screen</li>
 * <li>source_values(source_name, sort_order, source_value)</li>
 * </ul>
 * value_type tells how property_value is read: "msg_id" names a message, "app_property" names an
 * app property, and no type (or "value") is the value itself. A missing database reads as empty.
 */
public class DatabaseHandler {
    private static final String TAG = DatabaseHandler.class.getSimpleName();

    public static final String VALUE_TYPE_MSG_ID = "msg_id";
    public static final String VALUE_TYPE_APP_PROPERTY = "app_property";
    public static final String VALUE_TYPE_VALUE = "value";

    /**
     * The tables whose row counts saveDbCount records and verifyDbHealth compares.
     */
    static final String[] TABLES = {"app_properties", "messages", "vc_properties", "vc_widget_properties", "source_values"};

    /**
     * A property value resolved from its type: the message text, the app property value or the
     * value itself.
     */
    private static final String RESOLVED_VALUE = "CASE p.value_type"
            + " WHEN '" + VALUE_TYPE_MSG_ID + "' THEN ifnull(m.message_text, '')"
            + " WHEN '" + VALUE_TYPE_APP_PROPERTY + "' THEN ifnull(a.property_value, '')"
            + " ELSE ifnull(p.property_value, '') END";

    private static final String RESOLVING_JOINS =
            " LEFT JOIN messages m ON p.value_type = '" + VALUE_TYPE_MSG_ID + "' AND m.message_id = p.property_value"
                    + " LEFT JOIN app_properties a ON p.value_type = '" + VALUE_TYPE_APP_PROPERTY + "' AND a.property_id = p.property_value";

    private final Context context;

    /**
     * @param context any context of the app; with none (null) every read is empty
     */
    public DatabaseHandler(Context context) {
        this.context = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The file the database is read from, or null without a context.
     */
    public File getDatabaseFile() {
        return context == null ? null : context.getDatabasePath(IConfigurationManager.getDatabaseFileName());
    }

    private interface RowReader {
        void read(Cursor cursor);
    }

    /**
     * Runs a read-only query, passing each row to reader. When the database is missing or cannot
     * be read, nothing is passed and false is returned.
     */
    private boolean query(String sql, String[] args, RowReader reader) {
        File file = getDatabaseFile();
        if (file == null || !file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                reader.read(cursor);
            }
            return true;
        } catch (SQLiteException e) {
            Log.e(TAG, "query failed: " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private static String[] args(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = values[i] == null ? "" : values[i];
        }
        return args;
    }

    /**
     * All app properties by id.
     */
    public Map<String, String> getAppProperties() {
        final Map<String, String> properties = new HashMap<>();
        query("SELECT property_id, ifnull(property_value, '') FROM app_properties", null,
                cursor -> properties.put(cursor.getString(0), cursor.getString(1)));
        return properties;
    }

    /**
     * The value of one app property, "" when it is not there.
     */
    public String getAppProperty(String key) {
        final String[] value = {""};
        query("SELECT ifnull(property_value, '') FROM app_properties WHERE property_id = ?", args(key),
                cursor -> value[0] = cursor.getString(0));
        return value[0];
    }

    /**
     * The text of a message, "" when there is no message with that id.
     */
    public String publicGetMessages(String messageId) {
        final String[] text = {""};
        query("SELECT ifnull(message_text, '') FROM messages WHERE message_id = ?", args(messageId),
                cursor -> text[0] = cursor.getString(0));
        return text[0];
    }

    /**
     * The value of the app property that names the input widget style.
     */
    public String get_input_widget_style(String key) {
        return getAppProperty(key);
    }

    /**
     * The property rows of the widgets of one screen, in table order, as WidgetInfo.
     */
    public List<WidgetInfo> getModuleProperties(String vcId) {
        final List<WidgetInfo> widgets = new ArrayList<>();
        query("SELECT widget_identifier, property_id, property_value, value_type FROM vc_widget_properties"
                        + " WHERE vc_id = ? ORDER BY sr_no", args(vcId),
                cursor -> widgets.add(new WidgetInfo(cursor.getString(0),
                        new WidgetPropertyInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3)))));
        return widgets;
    }

    /**
     * The widget rows of the bottom bar of a portal (the screen with that id).
     */
    public List<WidgetInfo> getBottomBarProperties(String portalId) {
        return getModuleProperties(portalId);
    }

    /**
     * The values of a data source, in their order.
     */
    public List<String> getSourceProperties(String sourceName) {
        final List<String> values = new ArrayList<>();
        query("SELECT source_value FROM source_values WHERE source_name = ? ORDER BY sort_order", args(sourceName),
                cursor -> values.add(cursor.getString(0)));
        return values;
    }

    /**
     * The resolved properties of the widget with identifier vcWidgetId on screen vcId (on the
     * task's own screen when vcId is empty). widgetId and widgetType are the kind the widget
     * declares; the rows are keyed by screen and identifier alone.
     */
    public Map<String, String> getPopertyValue(String vcWidgetId, String taskId, String vcId, String widgetId, String widgetType) {
        String screen = vcId == null || vcId.isEmpty() ? taskId : vcId;
        final Map<String, String> properties = new HashMap<>();
        query("SELECT p.property_id, " + RESOLVED_VALUE + " FROM vc_widget_properties p" + RESOLVING_JOINS
                        + " WHERE p.vc_id = ? AND p.widget_identifier = ? ORDER BY p.sr_no", args(screen, vcWidgetId),
                cursor -> properties.put(cursor.getString(0), cursor.getString(1)));
        return properties;
    }

    /**
     * The resolved properties of every widget of a screen, by widget identifier. Each widget's map
     * also holds the screen's id under vc_id, and, for a value of another type (e.g.
     * "parent_map"), that type under "&lt;property id&gt;,&lt;type&gt;".
     */
    public Map<String, Map<String, String>> getVcWidgetProperties(final String vcId) {
        final Map<String, Map<String, String>> widgets = new LinkedHashMap<>();
        query("SELECT p.widget_identifier, p.property_id, " + RESOLVED_VALUE + ", ifnull(p.value_type, '')"
                        + " FROM vc_widget_properties p" + RESOLVING_JOINS + " WHERE p.vc_id = ? ORDER BY p.sr_no", args(vcId),
                cursor -> {
                    Map<String, String> widget = widgets.get(cursor.getString(0));
                    if (widget == null) {
                        widget = new HashMap<>();
                        widget.put(PropertyId.VC_ID.getPropertyId(), vcId);
                        widgets.put(cursor.getString(0), widget);
                    }
                    String propertyId = cursor.getString(1);
                    String valueType = cursor.getString(3);
                    widget.put(propertyId, cursor.getString(2));
                    if (!valueType.isEmpty() && !VALUE_TYPE_VALUE.equals(valueType)
                            && !VALUE_TYPE_MSG_ID.equals(valueType) && !VALUE_TYPE_APP_PROPERTY.equals(valueType)) {
                        widget.put(propertyId + "," + valueType, valueType);
                    }
                });
        return widgets;
    }

    /**
     * The widget property rows of the given screens, as they are stored.
     */
    public List<String[]> getVcWidgetPropertyRows(List<String> vcIds) {
        final List<String[]> rows = new ArrayList<>();
        if (vcIds == null || vcIds.isEmpty()) {
            return rows;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < vcIds.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        query("SELECT vc_id, widget_identifier, property_id, property_value, value_type FROM vc_widget_properties"
                        + " WHERE vc_id IN (" + marks + ") ORDER BY sr_no", args(vcIds.toArray(new String[0])),
                cursor -> rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)}));
        return rows;
    }

    /**
     * The properties of one screen by property id, values as stored.
     */
    public ConcurrentHashMap<String, ViewControllerDao> getViewControllerProperties(String vcId) {
        final ConcurrentHashMap<String, ViewControllerDao> properties = new ConcurrentHashMap<>();
        for (ViewControllerDao dao : readViewControllerRows("vc_id", vcId)) {
            properties.put(dao.getPropertyId(), dao);
        }
        return properties;
    }

    /**
     * The property rows of every screen of a task, in table order, values as stored.
     */
    public List<ViewControllerDao> getTaskViewControllers(String taskId) {
        return readViewControllerRows("task_id", taskId);
    }

    private List<ViewControllerDao> readViewControllerRows(String column, String value) {
        final List<ViewControllerDao> rows = new ArrayList<>();
        query("SELECT sr_no, vc_id, task_id, property_id, ifnull(property_value, ''), value_type FROM vc_properties WHERE "
                        + column + " = ? ORDER BY sr_no", args(value),
                cursor -> rows.add(new ViewControllerDao(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5))));
        return rows;
    }

    /**
     * The number of rows of each table, or null when the database cannot be read.
     */
    private Map<String, Integer> countRows() {
        final Map<String, Integer> counts = new HashMap<>();
        for (final String table : TABLES) {
            if (!query("SELECT count(*) FROM " + table, null, cursor -> counts.put(table, cursor.getInt(0)))) {
                return null;
            }
        }
        return counts;
    }

    /**
     * Records the row count of each table in the cache, for verifyDbHealth to compare later.
     */
    public void saveDbCount() {
        Map<String, Integer> counts = countRows();
        if (counts != null) {
            CacheManager.getInstance().saveDBCount(new ConcurrentHashMap<>(counts));
        }
    }

    /**
     * Whether the database can be read, passes SQLite's integrity check and still has the row
     * counts saveDbCount recorded (tables with no recorded count are not compared).
     */
    public boolean verifyDbHealth() {
        final boolean[] intact = {false};
        if (!query("PRAGMA quick_check", null, cursor -> intact[0] = "ok".equalsIgnoreCase(cursor.getString(0))) || !intact[0]) {
            return false;
        }
        Map<String, Integer> counts = countRows();
        if (counts == null) {
            return false;
        }
        Map<String, Integer> saved = CacheManager.getInstance().getDBCountMap();
        for (Map.Entry<String, Integer> entry : saved.entrySet()) {
            if (!entry.getValue().equals(counts.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}

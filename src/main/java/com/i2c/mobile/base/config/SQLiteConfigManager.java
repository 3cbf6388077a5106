package com.i2c.mobile.base.config;

import android.content.Context;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.databases.WidgetProperties.WidgetInfo;
import com.i2c.mobile.base.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of {@link ConfigManager} backed by a local SQLite database.
 */
public class SQLiteConfigManager extends ConfigManager {
    private static final String TAG = SQLiteConfigManager.class.getName();

    private static SQLiteConfigManager instance;
    DatabaseHandler db = null;


    /**
     * Static method to lazily create the shared instance.
     *
     * @return The instance of this singleton class
     */
    public static SQLiteConfigManager getInstance() {
        if (instance == null) {
            instance = new SQLiteConfigManager();
        }

        return instance;
    }

    /**
     * Reads from the file at src when it is non-empty, otherwise from the bundled asset with the
     * database file name, and writes to the full path given as content. An IOException stops the
     * copy here and is not passed to the caller.
     */
    private void saveDatabaseInApplicationContext(Context context, String src, String content) {
        try {
            InputStream inputStream;
            if (!AppUtils.isNullOrEmpty(src)) {
                inputStream = new FileInputStream(src);
            } else {
                inputStream = context.getAssets().open(IConfigurationManager.getDatabaseFileName());
            }
            AppUtils.copyStreamToFile(context, inputStream, IConfigurationManager.getDatabaseFileName(), content);
        } catch (IOException e) {
            String message = "saveConfigurationLocally: " + e.getLocalizedMessage();
        }
    }


    @Override
    public Map<String, String> getAppProperties(Context context) {
        return getDb().getAppProperties();
    }

    @Override
    public List<WidgetInfo> getBottomBarProperties(Context context, String portalID) {
        return getDb().getBottomBarProperties(portalID);
    }

    /**
     * Status check if the application configurations are available at local from the previous use.
     *
     * @return Status of availability of the application configurations.
     */
    @Override
    public boolean isConfigAvailable(Context context) {
        // The database file inside the directory must exist.
        String dbFilePath = AppUtils.getDatabaseDirectory(context) + IConfigurationManager.getDatabaseFileName();
        File file = new File(dbFilePath);
        return file.exists();
    }

    /**
     * Get the database instance using DatabaseHandler class
     *
     * @return Database instance.
     */
    public DatabaseHandler getDb() {
        // Created on first use from the application context, so reads work even if init() was
        // never called.
        if (db == null)
            db = new DatabaseHandler(BaseApplication.getContext());
        return db;
    }

    @Override
    public String getMessages(Context context, String strKey) {
        return getDb().publicGetMessages(strKey);
    }

    @Override
    public List<WidgetInfo> getModuleProperties(Context context, String menuName) {
        return getDb().getModuleProperties(menuName);
    }


    @Override
    public List<String> getSourceProperties(Context context, String sourceName) {
        return getDb().getSourceProperties(sourceName);
    }

    @Override
    public Map<String, String> getWidgetProperties(Context context, String searchValue, String attributeOne, String attributeTwo, String attributeThree, String attributeFour) {
        // Queries database and picks the properties of the Menu or Module
        return getDb().getPopertyValue(searchValue, attributeOne, attributeTwo, attributeThree, attributeFour);

    }

    @Override
    public String get_input_widget_style(Context context) {
        return getDb().get_input_widget_style("Input_widget_style");
    }

    /**
     * Initialize the configuration by creating a new database handler.
     */
    @Override
    public void init() {
        // Replaces any handler already created, including one made lazily by getDb().
        db = new DatabaseHandler(BaseApplication.getContext());
    }

    /**
     * Copies the application configuration database to the local database directory, taking it from the
     * current or backup path stored in preferences when that file exists, otherwise from the bundled assets.
     *
     * @param context Context of the application.
     */
    @Override
    public void saveConfigurationLocally(Context context) {
        if (context == null)
            return;

        String databaseParent = AppUtils.getDatabaseDirectory(context);
        File file = new File(databaseParent);
        boolean isCreated = file.mkdir();
        if (isCreated) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Arrays.toString(e.getStackTrace());
            }
        }

        // The directory and file name are joined with no separator added, so the directory string
        // must already end with one.
        String fileName = databaseParent + IConfigurationManager.getDatabaseFileName();
        // The source is chosen in this order: the current path, then the backup path, then the
        // bundled asset. A stored path is used only when it is non-empty and the file exists.
        String dbPathFromSharedPrefs = AppUtils.getDecryptedPreference(context, "current_db_path");
        if (AppUtils.isNullOrEmpty(dbPathFromSharedPrefs)) {
            saveDatabaseInApplicationContext(context, null, fileName);
        } else {
            File currentFile = new File(dbPathFromSharedPrefs);
            if (currentFile.exists()) {
                saveDatabaseInApplicationContext(context, dbPathFromSharedPrefs, fileName);
            } else {
                String backupDbPathFromSharedPreferences = AppUtils.getDecryptedPreference(context, "backup_db_path");
                if (AppUtils.isNullOrEmpty(backupDbPathFromSharedPreferences)) {
                    saveDatabaseInApplicationContext(context, null, fileName);
                } else {
                    File backupFile = new File(backupDbPathFromSharedPreferences);
                    if (backupFile.exists()) {
                        saveDatabaseInApplicationContext(context, backupDbPathFromSharedPreferences, fileName);
                    } else {
                        saveDatabaseInApplicationContext(context, null, fileName);
                    }
                }
            }
        }
    }

    /**
     * This implementation never supplies theme settings and always returns an empty map.
     */
    @Override
    public HashMap<String, String> getThemeConfigs(Context context) {
        return new HashMap<>();

    }

    /**
     * Always null, whatever the key.
     */
    @Override
    public String getConfigParams(Context context, String key) {
        return null;
    }
}

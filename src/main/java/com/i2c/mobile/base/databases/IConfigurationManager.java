package com.i2c.mobile.base.databases;

import android.content.Context;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * IConfigurationManager is an abstract class with a bunch of abstract methods
 * and attributes that will be leveraged for configuration management of the app
 */
public abstract class IConfigurationManager {
    /**
     * Save configuration locally abstract method
     */
    public abstract void saveConfigurationLocally(String configJson, Context context);

    /**
     * Save configuration file locally abstract method
     */
    public abstract void saveConfigurationLocally(File mJsonFile, Context context);

    /**
     * Get widget properties abstract method.
     */
    public abstract Map<String, String> getWidgetProperties(String screenId, String viewID);

    /**
     * Get configuration parameters abstract method
     */
    public abstract String getConfigParams(String Key);

    /**
     * Get theme configurations map abstract method.
     */

    public abstract Map<String, String> getThemeConfigs();

    /**
     * Path of the database file.
     */
    private static String CURRENT_DATABASE_FILE_PATH;

    /**
     * Name of the database folder.
     */
    private static String CURRENT_DATABASE_FOLDER_NAME = "/app_Current/";

    /**
     * Database file name.
     */
    private static String DATABASE_FILE_NAME = "config";


    /**
     * Returns null until initializePlaceHolder or setPlaceHoldersMap has run. Callers get the live
     * shared map, so any change they make is seen by every other caller.
     */
    public static Map<String, String> getPlaceHoldersMap() {
        return placeHoldersMap;
    }

    /**
     * Fills the place holder map with its default values.
     */
    public static void initializePlaceHolder() {

        // A fresh map replaces the old one, so keys that were put into the previous map are
        // dropped.
        setPlaceHoldersMap(new HashMap<String, String>());
        // The texts are read at this moment through BaseApplication's context, so that context
        // must already be set. Later changes to the messages are not picked up until this runs
        // again.
        getPlaceHoldersMap().put("$BiometryType$", AppUtils.getMessage(BaseApplication.getContext(), "10147"));
        getPlaceHoldersMap().put("$BiometricType$", AppUtils.getMessage(BaseApplication.getContext(), "10174"));
        getPlaceHoldersMap().put("$BiometricImpression$", AppUtils.getMessage(BaseApplication.getContext(), "11546"));
        // These keys start out empty and hold nothing useful until a value is put in for them.
        getPlaceHoldersMap().put("$LoadFundsMinAmount$", "");
        getPlaceHoldersMap().put("$LoadFundsMaxAmount$", "");
        getPlaceHoldersMap().put("$CardType$", "");
    }

    /**
     * One static map for the whole process, shared by every subclass instance.
     */
    private static Map<String, String> placeHoldersMap;

    /**
     * Gets current database file path.
     *
     * @return the current database file path
     */
    public static String getCurrentDatabaseFilePath() {
        // Null until setCurrentDatabaseFilePath has been called.
        return CURRENT_DATABASE_FILE_PATH;
    }

    /**
     * Gets current database folder name.
     *
     * @return the current database folder name
     */
    public static String getCurrentDatabaseFolderName() {
        return CURRENT_DATABASE_FOLDER_NAME;
    }

    /**
     * Gets database file name.
     *
     * @return the database file name
     */
    public static String getDatabaseFileName() {
        // Holds "config" until setDatabaseFileName changes it.
        return DATABASE_FILE_NAME;
    }

    /**
     * Sets current database file path.
     *
     * @param currentDatabaseFilePath the current database file path
     */
    public static void setCurrentDatabaseFilePath(final String currentDatabaseFilePath) {
        CURRENT_DATABASE_FILE_PATH = currentDatabaseFilePath;
    }

    /**
     * Sets current database folder name.
     *
     * @param currentDatabaseFolderName the current database folder name
     */
    public static void setCurrentDatabaseFolderName(final String currentDatabaseFolderName) {
        CURRENT_DATABASE_FOLDER_NAME = currentDatabaseFolderName;
    }

    /**
     * Sets database file name.
     *
     * @param databaseFileName the database file name
     */
    public static void setDatabaseFileName(final String databaseFileName) {
        DATABASE_FILE_NAME = databaseFileName;
    }

    /**
     * Set place holder map.
     *
     */
    public static void setPlaceHoldersMap(Map<String, String> placeHolders) {

        placeHoldersMap = placeHolders;
    }

}

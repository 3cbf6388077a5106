/*
 * Checks BiometryMessages.getBiometryMessage against the configuration database. A configured
 * message has its $BiometryType$ placeholder replaced by the biometry name, and an error with no
 * configured message falls back to a bundled string resource. Setup points the configuration
 * manager at the MCPCreditConfig database and saves it into the app's database directory. It then
 * inserts the lock-out message straight into the messages table and only after that initializes
 * placeholders.
 */
package com.i2c.mobile.base.util;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.i2c.mobile.R;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.manager.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * B23: a biometric error shows its configured message with the biometry name filled in, or the
 * bundled text when no message is configured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class BiometryMessagesTest {

    /**
     * Error codes passed to getBiometryMessage. The tests rely on 9 resolving to lockedMessageId
     * and on 1 having no configured message.
     */
    private static final int ERROR_LOCKOUT = 9;
    private static final int ERROR_HW_UNAVAILABLE = 1;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        AppManager.getConfigManager().saveConfigurationLocally(app);
        // The database file was created by saveConfigurationLocally just above. try-with-resources
        // closes this handle before the message is looked up.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("MCPCreditConfig").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT OR REPLACE INTO messages VALUES (?, ?)",
                    new Object[]{BiometryMessages.lockedMessageId, "$BiometryType$ is locked. Try again later."});
        }
        // Called last, once the database holds both the saved configuration and the inserted
        // lock-out row.
        IConfigurationManager.initializePlaceHolder();
    }

    @Test
    public void configuredMessageNamesTheBiometry() {
        // The expected biometry name is read from the same message store under id 10147, so the
        // test does not hard-code its wording.
        String biometry = AppUtils.getMessage(app, "10147");

        assertEquals(biometry + " is locked. Try again later.",
                BiometryMessages.getBiometryMessage(app, ERROR_LOCKOUT));
    }

    @Test
    public void unconfiguredMessageFallsBackToBundledText() {
        assertEquals(app.getString(R.string.touchIdHardWareNotAvailableMsg),
                BiometryMessages.getBiometryMessage(app, ERROR_HW_UNAVAILABLE));
    }
}

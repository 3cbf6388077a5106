/*
 * A stateless singleton that offers two separate utilities. One builds a label for a six-month
 * statement period from the current date. The other writes a Retrofit response body to a fixed
 * Profile.jpg file in the app files directory. The two methods share no state and can be called in
 * any order.
 */
package com.i2c.mcpcc.profile;

import com.i2c.mobile.base.cache.DataCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

public final class ProfileImageHelper {

    public static final ProfileImageHelper INSTANCE = new ProfileImageHelper();

    private ProfileImageHelper() {
        // Private constructor to prevent instantiation
    }

    /**
     * Helper function to calculate the last 6 months range automatically
     */
    public final String getStatementPeriodLabel() {
        final SimpleDateFormat sdf = new SimpleDateFormat("MMMM, yyyy");
        final Date currentDate = new Date();
        final Calendar calendar = Calendar.getInstance();

        calendar.setTime(currentDate);
        // Going back five months, not six, gives a span of six calendar months that includes the
        // current one.
        calendar.add(Calendar.MONTH, -5);
        final String startDate = sdf.format(calendar.getTime());

        final String endDate = sdf.format(currentDate);

        return startDate + " to " + endDate;
    }

    /**
     * Saves the downloaded profile image to the app files directory and returns its path,
     * or null if an I/O error occurs
     */
    public final String saveProfileImage(final ResponseBody body) {
        try {
            // A null body gives a null stream, which try-with-resources accepts. In that case an
            // empty Profile.jpg is still created and its path is returned.
            try (InputStream inputStream = body != null ? body.byteStream() : null) {

                // The stream opens without append, so it truncates any earlier Profile.jpg and
                // each save replaces the previous image.
                try (FileOutputStream outputStream = new FileOutputStream(DataCacheManager.INSTANCE.getAppLevelCache().getFilesDirPath() + File.separator + "Profile.jpg")) {

                    int read;
                    if (inputStream != null) {
                        // Copies one byte per read call until read returns -1 at the end of the
                        // stream.
                        while ((read = inputStream.read()) != -1) {
                            outputStream.write(read);
                        }
                    }
                }

                return DataCacheManager.INSTANCE.getAppLevelCache().getFilesDirPath() + File.separator + "Profile.jpg";
            }
        } catch (IOException e) {
            // A failure while opening, reading or writing returns null instead of a path.
            return null;
        }
    }
}

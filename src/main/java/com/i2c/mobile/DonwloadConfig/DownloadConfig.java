package com.i2c.mobile.DonwloadConfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;

/**
 * Downloads a new configuration database when the pre-login answer asks for it (dlodAppCfg) and
 * makes it the one the app copies on its next configuration load: its path is stored in the
 * encrypted preference "current_db_path", and the one it replaces in "backup_db_path".
 */
public class DownloadConfig {

    private static final String KEY_CURRENT_DB_PATH = "current_db_path";
    private static final String KEY_BACKUP_DB_PATH = "backup_db_path";
    private static final byte[] SQLITE_HEADER = "SQLite format 3\u0000".getBytes(StandardCharsets.US_ASCII);

    private final Context context;
    private final DownloadConfigInterface configInterface;

    public DownloadConfig(Context context, DownloadConfigInterface configInterface) {
        this.context = context;
        this.configInterface = configInterface;
    }

    /**
     * Downloads the database if one is due; the listener hears the outcome either way.
     */
    public void fetchDownloadConfig() {
        FetchPreLoginResponse preLoginResponse = AppManager.getCacheManager().getPreloginInfoResponse();
        String download = preLoginResponse == null ? null : preLoginResponse.getDlodAppCfg();
        if (!"Y".equalsIgnoreCase(download) && !"1".equals(download) && !"true".equalsIgnoreCase(download)) {
            configInterface.onDBDownload(false);
            return;
        }
        AppManager.getServiceManager().getService(ConfigService.class).downloadAppConfig()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Any answer other than a database (e.g. a JSON error) fails the header check in save.
                        ResponseBody body = response.body();
                        configInterface.onDBDownload(response.isSuccessful() && body != null && save(body));
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        AppUtils.logError(DownloadConfig.class.getSimpleName(), t.getMessage());
                        configInterface.onDBDownload(false);
                    }
                });
    }

    /**
     * Writes the database to a new file and records it; false when it could not be written or is
     * not an SQLite database.
     */
    private boolean save(ResponseBody body) {
        File file = new File(context.getFilesDir(), "config_" + System.currentTimeMillis() + ".db");
        long total = body.contentLength();
        long received = 0;
        byte[] header = new byte[SQLITE_HEADER.length];
        try (InputStream inputStream = body.byteStream(); OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                if (received < header.length) {
                    System.arraycopy(buffer, 0, header, (int) received, (int) Math.min(read, header.length - received));
                }
                outputStream.write(buffer, 0, read);
                received += read;
                if (total > 0) {
                    configInterface.onProgressChange((int) (received * 100 / total));
                }
            }
        } catch (IOException e) {
            AppUtils.logError(DownloadConfig.class.getSimpleName(), e.getMessage());
            file.delete();
            return false;
        }
        if (!Arrays.equals(header, SQLITE_HEADER)) {
            file.delete();
            return false;
        }
        String previousPath = AppUtils.getDecryptedPreference(context, KEY_CURRENT_DB_PATH);
        String previousBackupPath = AppUtils.getDecryptedPreference(context, KEY_BACKUP_DB_PATH);
        if (!AppUtils.isNullOrEmpty(previousPath)) {
            AppUtils.encryptAndSavePreference(context, KEY_BACKUP_DB_PATH, previousPath);
            if (!AppUtils.isNullOrEmpty(previousBackupPath) && !previousBackupPath.equals(previousPath)) {
                new File(previousBackupPath).delete();
            }
        }
        return AppUtils.encryptAndSavePreference(context, KEY_CURRENT_DB_PATH, file.getAbsolutePath());
    }

    /**
     * The configuration database download: answered with the database file.
     */
    interface ConfigService {
        @POST("downloadAppConfig.action")
        Call<ResponseBody> downloadAppConfig();
    }
}

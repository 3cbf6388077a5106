package com.i2c.mobile.DonwloadConfig;

/**
 * Listener of a configuration database download.
 */
public interface DownloadConfigInterface {

    /**
     * @param success true when a new configuration database was downloaded and stored; false when
     *                none was due or the download failed (the current one stays in use)
     */
    void onDBDownload(boolean success);

    /**
     * @param progress percentage of the database received so far
     */
    void onProgressChange(int progress);
}

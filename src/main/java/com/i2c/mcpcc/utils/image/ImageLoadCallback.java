package com.i2c.mcpcc.utils.image;

/**
 * Outcome of loadIntoWidget. On success it is called after any tint has been applied.
 */
public interface ImageLoadCallback {
    void onSuccess();

    void onError();
}

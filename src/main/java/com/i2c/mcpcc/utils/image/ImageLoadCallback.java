package com.i2c.mcpcc.utils.image;

/**
 * Outcome of ImageLoader.loadImage into a widget. On success it is called after any tint has been applied.
 */
public interface ImageLoadCallback {
    void onSuccess();

    void onError();
}

package com.i2c.mobile.base.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.i2c.mobile.base.widget.ImageSelectorWidget;

/**
 * Implemented by a fragment hosting image selector widgets: it may open its own capture flow,
 * and is told about removed, attached and selected images.
 */
public interface ImageSelectorWgtListener {
    void selectImageByOrbis(View view, ImageSelectorWidget imgSelector);

    void unselectImageWidget(ImageSelectorWidget imgSelector);

    void onDocumentAttachedListener(ImageSelectorWidget imgSelector, Uri uri, Bitmap renderedBitmap);

    void onImageSelectedListener(ImageSelectorWidget imgSelector, Bitmap bitmap);
}

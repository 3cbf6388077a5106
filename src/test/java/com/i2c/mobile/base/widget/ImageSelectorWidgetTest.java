/*
 * Drives the image selector widget through its bottom sheet and the system document picker, then
 * checks what reaches the screen hosted by WidgetHost. setUp writes a 20 by 10 red JPEG into the
 * cache directory and keeps its Uri, which pickPhotoThroughTheSheet returns as the picker's
 * result. The tests then read the screen's recorded calls, the selected bitmap, and whether the
 * sheet or an error dialog is showing.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.fragment.ImageSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * B15: a picture picked through the image selector widget's sheet reaches the screen's
 * ImageSelectorWgtListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorWidgetTest {

    private WidgetHost host;
    private Uri photo;

    @Before
    public void setUp() throws IOException {
        host = new WidgetHost();
        // A real image file backs the Uri, and its 20 by 10 size is what the first test finds in
        // the selected bitmap.
        File file = new File(host.activity.getCacheDir(), "photo.jpg");
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = Uri.fromFile(file);
    }

    /** Opens the widget's sheet and picks the photo in the system file picker. */
    private void pickPhotoThroughTheSheet(ImageSelectorWidget widget) {
        // Each step idles the main looper, so the sheet's fragment transaction and the picker
        // launch happen before the next lookup.
        widget.findViewById(R.id.llSelectorContentView).performClick();
        WidgetHost.idle();
        // The sheet is a child fragment of the screen, added under the tag dialog.
        ImageSelector sheet = (ImageSelector) host.screen.getChildFragmentManager().findFragmentByTag("dialog");
        sheet.requireView().findViewById(R.id.btnGallery).performClick();
        WidgetHost.idle();
        ShadowActivity.IntentForResult picker = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // Feeds the photo's Uri back as a successful picker result, as the system would after a
        // choice is made.
        shadowOf(host.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        WidgetHost.idle();
    }

    @Test
    public void pickedPhotoReachesTheScreensListener() {
        ImageSelectorWidget widget = host.widget("ImageSelectorWgt",
                id(PropertyId.IMG_SELECTOR_METHOD), "1",
                id(PropertyId.LBL_MSG_ID), "Attach your ID");

        pickPhotoThroughTheSheet(widget);

        // There is exactly one listener call, with the full-size bitmap, and the sheet is gone
        // afterwards.
        assertEquals("[onImageSelectedListener]", host.screen.calls.toString());
        assertEquals(20, host.screen.selectedImage.getWidth());
        assertEquals(10, host.screen.selectedImage.getHeight());
        assertNull(host.screen.getChildFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void withoutASelectorMethodTheScreenCapturesTheImage() {
        // Without IMG_SELECTOR_METHOD no sheet opens, and the tap goes to the screen's
        // selectImageByOrbis instead.
        ImageSelectorWidget widget = host.widget("ImageSelectorWgt");

        widget.findViewById(R.id.llSelectorContentView).performClick();
        WidgetHost.idle();

        assertEquals("[selectImageByOrbis]", host.screen.calls.toString());
        assertNull(host.screen.getChildFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void fileOfAnotherFormatIsRefusedWithAnError() {
        ImageSelectorWidget widget = host.widget("ImageSelectorWgt", id(PropertyId.IMG_SELECTOR_METHOD), "1");
        // Allowing only pdf makes the JPEG from setUp an unsupported type.
        widget.setTypes("pdf");

        pickPhotoThroughTheSheet(widget);

        // The refused file never reaches the listener, an error dialog shows, and the widget keeps
        // no image.
        assertTrue(host.screen.calls.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GenericErrorDialog);
        assertFalse(widget.isImageSelected());
    }
}

/*
 * Checks BaseImageView's progress spinner under native graphics. Drawing while the spinner shows
 * schedules one delayed redraw, hideProgress stops further scheduling and leaves the image
 * visible, and the spinner is laid out to the canvas size. A subclass counts postInvalidateDelayed
 * calls instead of posting them, so no redraw loop runs during the test. Each test measures and
 * lays out the view at 20 by 20 pixels before drawing.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * BaseImageView draws its image under the spinner, and redraws itself only while the spinner is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseImageViewTest {

    /**
     * Records each requested delayed redraw without posting it, so the count shows exactly how
     * many redraws a draw asked for.
     */
    static class CountingImageView extends BaseImageView {
        int redrawsScheduled;

        CountingImageView(Activity activity) {
            super(activity);
        }

        @Override
        public void postInvalidateDelayed(long delayMilliseconds) {
            redrawsScheduled++;
        }
    }

    private static int drawnCenterPixel(View view) {
        // Renders the view into an offscreen 20 by 20 bitmap and returns the colour of its centre
        // pixel at (10, 10).
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void imageIsDrawnAndRedrawingStopsOnceTheSpinnerIsHidden() {
        CountingImageView image = new CountingImageView(Robolectric.buildActivity(Activity.class).setup().get());
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 20, 20);

        // The first draw, with the spinner still visible, schedules one redraw.
        drawnCenterPixel(image);
        assertEquals(1, image.redrawsScheduled);

        image.hideProgress();
        // After hiding, the centre pixel is the red drawable. The count staying at 1 shows the
        // second draw scheduled no redraw.
        assertEquals(Color.RED, drawnCenterPixel(image));
        assertEquals(1, image.redrawsScheduled);
    }

    @Test
    public void theSpinnerIsSizedToTheCanvas() throws Exception {
        CountingImageView image = new CountingImageView(Robolectric.buildActivity(Activity.class).setup().get());
        image.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 20, 20);
        drawnCenterPixel(image);
        // pBar is private, so reflection reads it to check that its width after one draw matches
        // the 20-pixel canvas.
        java.lang.reflect.Field spinner = BaseImageView.class.getDeclaredField("pBar");
        spinner.setAccessible(true);
        assertEquals(20, ((View) spinner.get(image)).getWidth());
    }
}

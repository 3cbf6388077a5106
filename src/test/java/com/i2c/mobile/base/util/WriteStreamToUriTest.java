/*
 * Checks AppUtils.writeStreamToUri, which copies an InputStream to a file Uri and then starts a
 * chooser wrapping an ACTION_VIEW intent for that Uri. Each test writes into the activity's cache
 * directory and compares the file's bytes with the source. One test overrides available() to
 * return 0, showing that the copy does not depend on that hint. Another targets a path whose
 * parent directories do not exist, showing that a failed write returns false and starts no
 * activity.
 */
package com.i2c.mobile.base.util;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** B22: a downloaded stream is saved to the chosen file, which is then offered to open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class WriteStreamToUriTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void savedDownloadIsOpenedWithAChooser() throws Exception {
        File file = new File(activity.getCacheDir(), "statement.pdf");
        byte[] content = "%PDF-1.4 statement".getBytes(StandardCharsets.US_ASCII);

        // A result of true means the bytes were written and the open intent was started.
        assertTrue(AppUtils.writeStreamToUri(activity, Uri.fromFile(file), new ByteArrayInputStream(content), "statement.pdf"));

        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, and its data must be the same file
        // Uri that was written.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    /** A network stream may report nothing available yet; the whole body must still be written. */
    @Test
    public void streamReportingNothingAvailableIsWrittenWhole() throws Exception {
        File file = new File(activity.getCacheDir(), "receipt.pdf");
        byte[] content = "%PDF-1.4 receipt".getBytes(StandardCharsets.US_ASCII);
        // read still returns every byte; only the available() hint claims zero, as a network
        // stream can before data arrives. A copy sized or stopped by available() would leave the
        // file empty here.
        InputStream networkStream = new ByteArrayInputStream(content) {
            @Override
            public synchronized int available() {
                return 0;
            }
        };

        assertTrue(AppUtils.writeStreamToUri(activity, Uri.fromFile(file), networkStream, "receipt.pdf"));

        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void unwritableTargetFailsWithoutOpeningAnything() {
        // The missing/dir parents are never created, so opening the output file fails.
        File missingDir = new File(activity.getCacheDir(), "missing/dir/statement.pdf");

        assertFalse(AppUtils.writeStreamToUri(activity, Uri.fromFile(missingDir),
                new ByteArrayInputStream(new byte[]{1, 2, 3}), "statement.pdf"));

        // Nothing is offered for opening after a failed write.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

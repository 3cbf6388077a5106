/*
 * Checks that opening a message attachment stores it under the app's files directory and that a
 * second open reads the stored copy. The storage permission is granted on the Robolectric
 * application before sign-in. The attachment is then tapped twice, and the names of the requests
 * the server received are counted.
 */
package com.i2c.mcpcc.message_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** A message's attachment is fetched once, saved under the app's files and opened from there. */
@RunWith(RobolectricTestRunner.class)
public class InboxAttachmentTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void attachmentIsSavedAndOpenedFromTheSavedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the grant is already in place when the attachment is
        // written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Inbox");
        driver.waitForText("New card terms", 5000);
        driver.tapOnTop("New card terms");

        driver.tapOnTop("terms.txt");
        assertEquals("F7002", PortalServer.lastForm("getMessageAttachment").get("inboxMessageBean.attachedFileId"));
        // The expected path joins the files directory, an MCPCredit folder, the attachment id
        // F7002 and the .txt extension of terms.txt.
        File saved = new File(app.getFilesDir(), "MCPCredit/F7002.txt");
        assertEquals("New card terms: no change to your APR.", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // The saved file is found and opened again without asking the server.
        driver.tapOnTop("terms.txt");
        // frequency counts every getMessageAttachment request received so far; a count of 1 after
        // two taps means the second tap sent none.
        assertEquals(1, Collections.frequency(PortalServer.received(), "getMessageAttachment"));
    }
}

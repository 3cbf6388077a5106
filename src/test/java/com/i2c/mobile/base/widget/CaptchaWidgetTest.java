/*
 * Runs CaptchaWidget against a local JDK HttpServer to check loading and picking. The widget posts
 * the task id, fills a four-column grid with the returned pictures, and validate passes only when
 * every row, including a short last row, has exactly one pick. The handler counts requests, keeps
 * the URL-decoded request body and answers with a JSON payload of itemCount pictures.
 * NetTestApplication.baseUrl is pointed at the server before the widget is built. The load
 * listener sets the loaded field, which load() polls.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * B10: the image captcha of a task is loaded from the server into a grid of four pictures a row,
 * and is valid once exactly one picture of each row is picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class CaptchaWidgetTest {

    private HttpServer server;
    /**
     * Incremented on the server's handler thread, hence atomic; it shows whether any request
     * reached the server.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Written on the handler thread and read on the test thread; volatile makes the latest body
     * visible to the test.
     */
    private volatile String requestBody;
    private WidgetHost host;
    private CaptchaWidget captcha;
    private Boolean loaded;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/", exchange -> {
            requests.incrementAndGet();
            try (InputStream in = exchange.getRequestBody()) {
                requestBody = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
            // itemCount is read when the request arrives, so a test can change it any time before
            // calling load.
            byte[] bytes = answer(itemCount).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        NetTestApplication.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
        host = new WidgetHost();
        captcha = host.widget("CaptchaWgt",
                id(PropertyId.CAPTCHA_SELECTED_FILL_COLOR), "#2E7D32",
                id(PropertyId.CAPTCHA_SELECTED_TINT_COLOR), "#FFFFFF",
                id(PropertyId.CAPTCHA_UNSELECTED_FILL_COLOR), "#EEEEEE",
                id(PropertyId.CAPTCHA_UNSELECTED_TINT_COLOR), "#000000",
                id(PropertyId.ERROR_MSG), "Pick one picture in each row");
        captcha.setCaptchaWidgetListener(isLoaded -> loaded = isLoaded);
    }

    @After
    public void tearDown() {
        // Stops with no grace delay so the server is shut down before the next test starts its
        // own.
        server.stop(0);
    }

    /**
     * The number of pictures in the next answer; the default of 8 gives two full rows of four.
     */
    private int itemCount = 8;

    /** The server's answer: pictures with ids a, b, c, ... and no wrong tries left. */
    private static String answer(int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Ids run a, b, c and so on, so position n has the letter 'a' plus n. Nine items
            // therefore end with i, and twelve with l.
            items.append(i == 0 ? "" : ",").append("{\"captchaId\":\"").append((char) ('a' + i))
                    .append("\",\"captchaItemImage\":[1,2,3]}");
        }
        // The encrypted verification id enc-77 is the value getEncCaptchaId must report after
        // loading.
        return "{\"responseCode\":\"00\",\"responsePayload\":{\"captchaItems\":[" + items
                + "],\"encCaptchaVerId\":\"enc-77\",\"wrongTriesLeft\":0,\"message\":\"Pick the cars\"}}";
    }

    /**
     * The load finishes asynchronously, so the loop idles the main looper every 10 ms until the
     * listener fires or 10 seconds pass. The assertion then requires the reported value to be
     * true.
     */
    private void load(String taskId) throws InterruptedException {
        captcha.loadCaptchaDetails(taskId);
        long end = System.currentTimeMillis() + 10_000;
        while (loaded == null && System.currentTimeMillis() < end) {
            WidgetHost.idle();
            Thread.sleep(10);
        }
        assertTrue("the captcha did not load", loaded);
    }

    private GridView grid() {
        return captcha.findViewById(R.id.gridview);
    }

    private void tap(int position) {
        ListAdapter adapter = grid().getAdapter();
        // Gets a fresh item view from the adapter and clicks its imgBtn. Selection must be kept
        // outside this throwaway view, since later reads see every tap.
        adapter.getView(position, null, grid()).findViewById(R.id.imgBtn).performClick();
    }

    @Test
    public void captchaIsLoadedIntoRowsOfFourAndNeedsOnePicturePerRow() throws Exception {
        load("m_Login");

        // The body is URL-decoded, so form fields can be matched as plain key=value text.
        assertTrue(requestBody, requestBody.contains("appReqBean.taskId=m_Login"));
        assertTrue(requestBody, requestBody.contains("appReqBean.isAudioRequired=false"));
        assertEquals(View.VISIBLE, grid().getVisibility());
        assertEquals(4, grid().getNumColumns());
        assertEquals(8, grid().getAdapter().getCount());
        assertEquals("enc-77", captcha.getEncCaptchaId());
        // Before any pick, validate fails and makes the txtError view visible.
        assertFalse(captcha.validate());
        assertEquals(View.VISIBLE, captcha.findViewById(R.id.txtError).getVisibility());

        // Position 1 is b in row one and position 6 is g in row two, giving one pick per row.
        tap(1);
        tap(6);
        assertTrue(captcha.validate());
        assertEquals("b,g", captcha.getSelectedIds());

        // Tapping c in row one replaces b, keeping one pick per row. Tapping c again clears it and
        // leaves row one empty.
        tap(2);
        assertEquals("c,g", captcha.getSelectedIds());
        tap(2);
        assertEquals("g", captcha.getSelectedIds());
        assertFalse(captcha.validate());
    }

    @Test
    public void aShortLastRowNeedsItsOwnPick() throws Exception {
        // Nine pictures form rows of 4, 4 and 1, so the lone i at position 8 must also be picked.
        itemCount = 9;
        load("m_ActivateCard");
        tap(0);
        tap(4);
        assertFalse(captcha.validate());

        tap(8);

        assertTrue(captcha.validate());
        assertEquals("a,e,i", captcha.getSelectedIds());
    }

    @Test
    public void wrongTriesLeftForTheTaskLoadNothing() {
        // With an entry cached for this task, loadCaptchaDetails reports false at once, sends no
        // request and leaves the grid without an adapter.
        CacheManager.getInstance().addEncryptData("m_RegisterCard", "2");

        captcha.loadCaptchaDetails("m_RegisterCard");
        WidgetHost.idle();

        assertEquals(Boolean.FALSE, loaded);
        assertEquals(0, requests.get());
        assertNull(grid().getAdapter());
    }

    @Test
    public void eachPictureSpeaksTheNumberOfItsRow() throws Exception {
        // These rows supply the two words of each picture's accessibility text: the row label
        // followed by the row number, and the picture label followed by the picture number.
        try (SQLiteDatabase db = WidgetHost.configDatabase()) {
            db.execSQL("INSERT OR REPLACE INTO messages VALUES ('13165', 'Set')");
            db.execSQL("INSERT OR REPLACE INTO messages VALUES ('13004', 'Picture ')");
        }
        itemCount = 12;
        load("m_UserRegistration");

        // Position 9 falls in row index 2, since 9 divided by 4 is 2, which is spoken as row 3. It
        // is picture 10 when counting from one.
        View thirdRow = grid().getAdapter().getView(9, null, grid()).findViewById(R.id.llCapParent);
        String spoken = thirdRow.createAccessibilityNodeInfo().getText().toString();

        assertTrue(spoken, spoken.startsWith("Set 3, Picture 10"));
    }
}

package com.i2c.mcpcc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.stub.server.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the program as a user does, under Robolectric: starts the stand-in server, points the
 * app's base URL setting at it, launches the launcher activity and follows the activities the
 * app starts, letting the main looper and the server calls run between steps.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;

    public AppDriver() {
        int port = PortalServer.start(0);
        app.getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                .putString(BaseApplication.PREF_TWO_WAY_SSL_BASE_URL, "http://127.0.0.1:" + port + "/mobile/")
                .commit();
    }

    /** Launches the activity the manifest names as MAIN/LAUNCHER and waits for the screen to settle. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return settle(8000);
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    /** Runs the main looper (and the clock) for up to the given time, following started activities. */
    public Activity settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        String last = null;
        int stable = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                stable = 0;
                continue;
            }
            String now = screenText();
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            if (stable > 15) break;
            Thread.sleep(20);
        }
        return current;
    }

    public Activity current() {
        return current;
    }

    /** The texts, hints and content descriptions of the visible views, one a line. */
    public String screenText() {
        if (current == null || current.getWindow() == null) return "";
        List<String> lines = new ArrayList<>();
        collect(current.getWindow().getDecorView(), lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText() == null ? "" : tv.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) text = "[" + tv.getHint() + "]";
            if (!text.isEmpty()) lines.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
        }
    }

    public void stop() {
        PortalServer.stop();
    }
}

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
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
    /** The screens below the followed ones, each with the intent that started the one above it. */
    private final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();
    /** What the app asked of other apps (an intent with no component: saving a file, a viewer), oldest first. */
    public final java.util.List<Intent> toOtherApps = new java.util.ArrayList<>();
    /** Outside screens (activity class names) and the stand-ins started in their place (the start command's bank link). */
    public final java.util.Map<String, String> standIns = new java.util.HashMap<>();

    public AppDriver() {
        // Each test is a new process: the app's session cache and the widget data cache (statics) start empty.
        com.i2c.mcpcc.core.ServiceLocator.getSessionCache().clearAll();
        com.i2c.mobile.base.cache.CacheManager.getInstance().init();
        int port = PortalServer.start(0);
        app.getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                .putString(BaseApplication.PREF_TWO_WAY_SSL_BASE_URL, "http://127.0.0.1:" + port + "/mobile/")
                .commit();
    }

    /** Launches the activity the manifest names as MAIN/LAUNCHER and waits for the screen to settle. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle(8000);
        for (int i = 0; i < 60 && current.getClass().getSimpleName().equals("Splash"); i++) settle(500);
        return current;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(standIns.getOrDefault(intent.getComponent().getClassName(), intent.getComponent().getClassName()));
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
            if (next != null && next.getComponent() == null) toOtherApps.add(next);
            if (next != null && next.getComponent() != null) {
                if (current != null) below.push(new Object[] {current, next});
                start(next);
                stable = 0;
                continue;
            }
            if (current != null && current.isFinishing() && returnToBelow()) {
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

    /** A followed screen that finished hands its result (if started for one) to the live screen below it. */
    private boolean returnToBelow() {
        Activity done = current;
        while (!below.isEmpty()) {
            Object[] entry = below.pop();
            Activity launcher = (Activity) entry[0];
            if (launcher.isFinishing()) continue;
            try {
                shadowOf(launcher).receiveResult((Intent) entry[1], shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without asking for a result: the screen below just shows again
            }
            current = launcher;
            return true;
        }
        return false;
    }

    /** Opens the amount keypad of this field (its first clickable view), types the amount and taps Done. */
    public void enterOnKeypad(int field, String amount) throws Exception {
        tapNearest(clickable(current.findViewById(field)));
        for (char key : amount.toCharArray()) tapInDialog(String.valueOf(key));
        tapInDialog("Done");
    }

    private static View clickable(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public Activity current() {
        return current;
    }

    /** The fragment of this type in the current activity, at any depth, or null. */
    public <T> T screen(Class<T> type) {
        return find(((FragmentActivity) current).getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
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
            if (view instanceof android.widget.CompoundButton) text = (text + (((android.widget.CompoundButton) view).isChecked() ? " [on]" : " [off]")).trim();
            if (!text.isEmpty()) lines.add(text);
        }
        String page = WebPage.text(view);
        if (!page.isEmpty()) lines.add(page);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
        }
    }

    /** Taps the view with the given id in the current activity (see {@link #tap(View)}). */
    public void tap(int id) throws Exception {
        View view = current.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id + " on " + current.getClass().getSimpleName());
        tap(view);
    }

    /** Touches down and up on the first view (itself or inside) with a touch listener, else clicks it; then settles. */
    public void tap(View view) throws Exception {
        View target = touchable(view);
        if (target == null) {
            view.performClick();
        } else {
            long t = android.os.SystemClock.uptimeMillis();
            target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            target.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        settle(3000);
    }

    private static View touchable(View view) {
        if (shadowOf(view).getOnTouchListener() != null) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = touchable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first visible view showing exactly this text (or hint), or null. */
    public View findText(String text) {
        return current == null ? null : findText(current.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (text.equals(String.valueOf(tv.getText()).trim())
                    || (view instanceof EditText && tv.getHint() != null && text.equals(tv.getHint().toString()))) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text (see {@link #tap(View)}), then lets the screen settle. */
    public Activity tapText(String text) throws Exception {
        View view = findText(text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on the screen:\n" + screenText());
        return tapNearest(view);
    }

    /** Taps the view showing this text on the screen on top (see {@link #onTop}), as {@link #tapText} does. */
    public Activity tapOnTop(String text) throws Exception {
        View view = onTop(text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on the screen:\n" + topScreenText());
        return tapNearest(view);
    }

    /** Taps the view showing this text in the showing dialog, as {@link #tapText} does. */
    public Activity tapInDialog(String text) throws Exception {
        View view = inDialog(text);
        if (view == null) throw new AssertionError("No \"" + text + "\" in the dialog:\n" + dialogText());
        return tapNearest(view);
    }

    /** The first visible view showing this text in the showing dialog, or null. */
    public View inDialog(String text) {
        android.app.Dialog dialog = dialog();
        return dialog == null || dialog.getWindow() == null ? null : findText(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view, or its nearest parent that takes touches or clicks, then lets the screen settle. */
    public Activity tapNearest(View view) throws Exception {
        View target = view;
        while (touchable(target) == null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
        return settle(6000);
    }

    /** The visible text fields of the current screen with this hint, in layout order. */
    public List<EditText> fieldsWithHint(String hint) {
        List<EditText> fields = new ArrayList<>();
        fieldsWithHint(current.getWindow().getDecorView(), hint, fields);
        return fields;
    }

    private static void fieldsWithHint(View view, String hint, List<EditText> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) into.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fieldsWithHint(((ViewGroup) view).getChildAt(i), hint, into);
        }
    }

    /** Types into the text field with this hint (as a user does, replacing what it held). */
    public void type(String hint, String text) {
        View view = findText(hint);
        if (!(view instanceof EditText)) throw new AssertionError("No field \"" + hint + "\" on the screen:\n" + screenText());
        ((EditText) view).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the text shows, or fails with the screen's texts. */
    public Activity waitForText(String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (findText(text) != null || screenText().contains(text)) return current;
            settle(300);
        }
        throw new AssertionError("\"" + text + "\" did not show; the screen shows:\n" + screenText());
    }

    /** Types the text into the first EditText of the view (itself or inside). */
    public void type(View view, String text) throws Exception {
        EditText field = find(view, EditText.class);
        if (field == null) throw new AssertionError("no text field in " + view);
        field.setText(text);
        settle(500);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the view and the visible views inside it, one a line. */
    public static String textOf(View view) {
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        return String.join("\n", lines);
    }

    /** The last shown dialog of the current screen that is still showing (else null). */
    public android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownedByCurrent(shown.get(i).getContext())) return shown.get(i);
        }
        return null;
    }

    /** A dialog of a screen that has closed (after a logout, say) went with its window. */
    private boolean ownedByCurrent(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current;
    }

    /** The texts of the showing dialog, one a line ("" without one). */
    public String dialogText() {
        android.app.Dialog dialog = dialog();
        if (dialog == null || dialog.getWindow() == null) return "";
        List<String> lines = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), lines);
        return String.join("\n", lines);
    }

    /** Launches (past the splash; a loaded machine is slow) and opens the sign-in screen from the intro. */
    public Activity openSignIn() throws Exception {
        launch();
        for (int i = 0; i < 40 && current.findViewById(R.id.btnIntroSignIn) == null; i++) settle(500);
        tap(R.id.btnIntroSignIn);
        return current;
    }

    /** On the sign-in screen: types the user id and password and signs in (lands on home). */
    public Activity enterSignIn(String userId, String password) throws Exception {
        type("User ID", userId);
        type("Password", password);
        tap(R.id.btnSignIn);
        return settle(8000);
    }

    /** Opens the sign-in screen and signs in as this user. */
    public Activity signIn(String userId, String password) throws Exception {
        openSignIn();
        return enterSignIn(userId, password);
    }

    /**
     * Opens the menu (a dialog from the menu button) and taps its entry with this name. As a user
     * does, it goes back (at most six times) while the screen shows no menu button; fails when
     * the button stays hidden.
     */
    public Activity openMenu(String name) throws Exception {
        for (int i = 0; i < 6 && !menuButton().isShown(); i++) {
            current.onBackPressed();
            settle(3000);
        }
        View button = menuButton();
        if (!button.isShown()) throw new AssertionError("The menu button is hidden:\n" + screenText());
        tap(button);
        View entry = findText(dialog().getWindow().getDecorView(), name);
        if (entry == null) throw new AssertionError("No \"" + name + "\" in the menu:\n" + dialogText());
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) entry = (View) entry.getParent();
        tap(entry);
        return settle(6000);
    }

    private View menuButton() {
        return ((com.i2c.mobile.base.activities.BaseActivity) current).getBottomNavigationButton();
    }

    /**
     * The visible view showing exactly this text that is drawn last, or null. Screens are added on
     * top of the home screen, which stays underneath with the same cards, so the one a user sees is
     * the last.
     */
    public View onTop(String text) {
        return lastWithText(current.getWindow().getDecorView(), text);
    }

    /** The list on top whose rows show this text. */
    public RecyclerView listShowing(String text) {
        View view = onTop(text);
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        return (RecyclerView) view;
    }

    private static View lastWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = lastWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        return null;
    }

    /** The texts of the screen on top: the last screen added to the activity's screen container. */
    public String topScreenText() {
        ViewGroup screens = current.findViewById(R.id.container_body);
        return textOf(screens.getChildAt(screens.getChildCount() - 1));
    }

    /**
     * Taps the link with this text on the page of a web view on screen, as a web view does: the app's
     * web view client sees the address first and, unless it takes it, the page loads. False when no
     * page on screen has such a link.
     */
    public boolean tapLink(String text) throws Exception {
        List<View> views = new ArrayList<>(List.of(current.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>")
                    .matcher(WebPage.html(view));
            if (view.isShown() && link.find()) {
                android.webkit.WebView web = (android.webkit.WebView) view;
                android.net.Uri uri = android.net.Uri.parse(link.group(1));
                android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return uri; }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
                };
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
                    web.postUrl(link.group(1), null);
                    WebPage.html(web);
                }
                settle(4000);
                return true;
            }
        }
        return false;
    }

    /**
     * The web view's page: Robolectric loads none, so this keeps the address and form the app posted
     * and fetches the page from there (the stand-in server) when it is read, as the web view would.
     */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class WebPage extends org.robolectric.shadows.ShadowWebView {
        private String url;
        private byte[] form;
        private String html;

        @org.robolectric.annotation.Implementation
        protected void postUrl(String url, byte[] form) {
            this.url = url;
            this.form = form;
            html = null;
        }

        /** A page the app loads by address: kept the same way when the stand-in server (127.0.0.1) serves it. */
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url != null && url.startsWith("http://127.0.0.1:")) postUrl(url, null);
        }

        /** The page's HTML ("" for a view that is no web view or was sent no page). */
        static String html(View view) {
            if (!(view instanceof android.webkit.WebView) || !(org.robolectric.shadow.api.Shadow.extract(view) instanceof WebPage)) return "";
            WebPage page = org.robolectric.shadow.api.Shadow.extract(view);
            if (page.html == null && page.url != null) {
                try {
                    java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(page.url).openConnection();
                    if (page.form != null) {
                        http.setDoOutput(true);
                        http.getOutputStream().write(page.form);
                    }
                    page.html = new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    page.html = "<p>The page could not be loaded: " + e + "</p>";
                }
            }
            return page.html == null ? "" : page.html;
        }

        /** The page's text, a line a block, its links in brackets. */
        static String text(View view) {
            return html(view).replaceAll("<a [^>]*>([^<]*)</a>", "[$1]").replaceAll("<[^>]*>", "\n").replaceAll("\n\\s*\n+", "\n").trim();
        }
    }

    public void stop() {
        PortalServer.stop();
    }
}

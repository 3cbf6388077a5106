package com.i2c.mcpcc;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start command (see README): starts the stand-in server, launches the launcher
 * activity under Robolectric and prints what the screen shows. Then it takes a user's steps from
 * standard input, one a line, printing the screen (and any dialog) after each:
 * {@code tap <text>}, {@code type <hint> = <text>}, {@code go} (the keyboard's action key in the
 * field typed into last), {@code back}, {@code end} (or the end of the input); blank lines and
 * lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            print(driver, "start");
            BufferedReader steps = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String typedIn = null;
            for (String step; (step = steps.readLine()) != null && !step.trim().equals("end"); ) {
                step = step.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
                try {
                    if (step.startsWith("tap ")) {
                        tap(driver, step.substring(4).trim());
                    } else if (step.startsWith("type ") && step.contains(" = ")) {
                        int eq = step.indexOf(" = ");
                        typedIn = step.substring(5, eq).trim();
                        driver.type(typedIn, step.substring(eq + 3));
                    } else if (step.equals("go")) {
                        View field = typedIn == null ? null : driver.findText(typedIn);
                        if (!(field instanceof TextView)) throw new AssertionError("No field was typed into");
                        ((TextView) field).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
                    } else if (step.equals("back")) {
                        driver.current().onBackPressed();
                        driver.settle(3000);
                    } else {
                        System.out.println("?? unknown step \"" + step + "\" (tap <text> | type <hint> = <text> | go | back | end)");
                        continue;
                    }
                    driver.settle(2000);
                } catch (AssertionError e) {
                    System.out.println("!! " + e.getMessage().split("\n")[0]);
                }
                print(driver, step);
            }
        } finally {
            driver.stop();
        }
    }

    /**
     * Taps the last view showing this text (content comes after the title and tab bars), in the
     * showing dialog if there is one: its nearest ancestor that takes a click or touch, or the
     * button widget holding it; else the link with this text on a web page on screen.
     */
    private static void tap(AppDriver driver, String text) throws Exception {
        android.app.Dialog dialog = driver.dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : driver.current().getWindow().getDecorView();
        View last = null;
        List<View> views = new ArrayList<>(List.of(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            } else if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
                last = view;
            }
        }
        for (View target = last; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.hasOnClickListeners() || shadowOf(target).getOnTouchListener() != null
                    || (target instanceof BaseWidgetView && ((BaseWidgetView) target).getWidgetView() instanceof ButtonWidget)) {
                driver.tap(target);
                return;
            }
        }
        if (!driver.tapLink(text)) driver.tapText(text);
    }

    private static void print(AppDriver driver, String step) {
        System.out.println("== " + step + " -> " + driver.current().getClass().getSimpleName() + " ==");
        System.out.println(driver.screenText());
        String dialog = driver.dialogText();
        if (!dialog.isEmpty()) System.out.println("-- dialog --\n" + dialog);
    }
}

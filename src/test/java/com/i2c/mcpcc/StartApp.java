package com.i2c.mcpcc;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.i2c.mcpcc.cmaFaceLift.R;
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
 * {@code tap <text or description>}, {@code type <hint or label> = <text>}, {@code go} (the
 * keyboard's action key in the field typed into last), {@code swipe} (to the next page of the pages
 * on top), {@code scroll} (to the end of the list on top), {@code away} (the app goes to the background and
 * comes back), {@code back} (closes the showing dialog first), {@code end} (or the end of the input); blank lines and lines starting with
 * # are skipped.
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
        // The device has a fingerprint sensor with a finger enrolled (biometric settings in the menu).
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        // A phone has a portrait screen and installs the app signed (the bank link checks both); the
        // bank link's own screens need its servers, so a stand-in is shown in their place.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SCREEN_PORTRAIT, true);
        android.content.pm.SigningInfo signing = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
        ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(signing)).setSignatures(new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b0c0d")});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        driver.standIns.put("com.plaid.internal.link.LinkActivity", "com.i2c.stub.banklink.BankLinkScreen");
        try {
            driver.launch();
            print(driver, "start");
            BufferedReader steps = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String step; (step = steps.readLine()) != null && !step.trim().equals("end"); ) {
                step = step.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
                try {
                    if (step.startsWith("tap ")) {
                        tap(driver, step.substring(4).trim());
                    } else if (step.startsWith("type ") && step.contains(" = ")) {
                        int eq = step.indexOf(" = ");
                        type(driver, step.substring(5, eq).trim(), step.substring(eq + 3));
                    } else if (step.startsWith("wheel ") && step.contains(" = ")) {
                        int eq = step.indexOf(" = ");
                        turn(driver, Integer.parseInt(step.substring(6, eq).trim()), step.substring(eq + 3).trim());
                    } else if (step.equals("go")) {
                        if (typedInto == null) throw new AssertionError("No field was typed into");
                        typedInto.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
                    } else if (step.equals("swipe")) {
                        androidx.viewpager.widget.ViewPager pages = last(driver.current().getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
                        if (pages == null) throw new AssertionError("No pages to swipe on the screen");
                        pages.setCurrentItem(pages.getCurrentItem() + 1);
                    } else if (step.equals("scroll")) {
                        androidx.recyclerview.widget.RecyclerView list = last(driver.current().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
                        if (list == null || list.getAdapter() == null) throw new AssertionError("No list to scroll on the screen");
                        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    } else if (step.equals("away")) {
                        android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
                        android.app.Activity screen = driver.current();
                        device.callActivityOnPause(screen);
                        device.callActivityOnStop(screen);
                        device.callActivityOnRestart(screen);
                        device.callActivityOnStart(screen);
                        device.callActivityOnResume(screen);
                    } else if (step.equals("left") || step.equals("right")) {
                        View round = roundButton(driver, ROUND_IDS[step.equals("left") ? 0 : 1]);
                        if (round == null) throw new AssertionError("No round button \"" + step + "\" on the screen");
                        driver.tap(round);
                    } else if (step.equals("back")) {
                        android.app.Dialog dialog = driver.dialog(); // as the device's: the dialog on top first
                        if (dialog != null) dialog.onBackPressed(); else driver.current().onBackPressed();
                        driver.settle(3000);
                    } else {
                        System.out.println("?? unknown step \"" + step + "\" (tap <text> | type <hint> = <text> | wheel <n> = <text> | go | swipe | scroll | away | left | right | back | end)");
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
     * Taps the view showing this text (or with this content description) on the screen on top, in
     * the showing dialog if there is one: its nearest ancestor that takes a click or touch, or the
     * button widget holding it, or the switch or check box beside it (a control with no text of its
     * own, under its label); else the view itself; else the link with this text on a web page on screen.
     */
    private static void tap(AppDriver driver, String text) throws Exception {
        View found = onTop(driver, text);
        for (View target = found; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.hasOnClickListeners() || shadowOf(target).getOnTouchListener() != null
                    || (target instanceof BaseWidgetView && ((BaseWidgetView) target).getWidgetView() instanceof ButtonWidget)) {
                driver.tap(target);
                return;
            }
            View control = first(target, android.widget.CompoundButton.class);
            if (control != null && control.isClickable()) {
                driver.tap(control);
                return;
            }
        }
        if (found != null) driver.tap(found);
        else if (!driver.tapLink(text)) throw new AssertionError("No \"" + text + "\" on the screen");
    }

    /** Turns the n-th wheel (from 1, in layout order) of the dialog, else the screen, to the entry showing this text. */
    private static void turn(AppDriver driver, int n, String text) {
        android.app.Dialog dialog = driver.dialog();
        List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(dialog != null ? dialog.getWindow().getDecorView() : driver.current().getWindow().getDecorView(), wheels);
        if (n < 1 || n > wheels.size()) throw new AssertionError("No wheel " + n + " (" + wheels.size() + " on the screen)");
        android.widget.NumberPicker wheel = wheels.get(n - 1);
        String[] texts = wheel.getDisplayedValues();
        for (int i = 0; texts != null && i < texts.length; i++) {
            if (texts[i].equals(text)) {
                int old = wheel.getValue();
                wheel.setValue(wheel.getMinValue() + i);
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" on wheel " + n + ": " + (texts == null ? "" : String.join(", ", texts)));
    }

    private static void wheels(View view, List<android.widget.NumberPicker> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.NumberPicker) into.add((android.widget.NumberPicker) view);
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) wheels(((ViewGroup) view).getChildAt(c), into);
    }

    /** The field typed into last (the step "go" presses its keyboard's action key). */
    private static EditText typedInto;

    /** Focuses and types into the field with this hint, else into the field beside the label showing this text, on the screen on top. */
    private static void type(AppDriver driver, String hint, String text) throws Exception {
        for (View label = onTop(driver, hint); label != null; label = label.getParent() instanceof View ? (View) label.getParent() : null) {
            EditText field = first(label, EditText.class);
            if (field != null) {
                field.requestFocus(); // as a user's tap into it: the field typed into before loses focus
                field.setText(text);
                typedInto = field;
                return;
            }
        }
        throw new AssertionError("No field \"" + hint + "\" on the screen");
    }

    /**
     * The first view in layout order showing this text, description or field hint: in the showing dialog, else
     * on the screen on top (screens stack over the home in the screen container) or outside the
     * screen container (title and menu bars).
     */
    private static View onTop(AppDriver driver, String text) {
        android.app.Dialog dialog = driver.dialog();
        if (dialog != null) return first(dialog.getWindow().getDecorView(), text, null);
        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        View found = screens == null || screens.getChildCount() == 0 ? null
                : first(screens.getChildAt(screens.getChildCount() - 1), text, null);
        return found != null ? found : first(driver.current().getWindow().getDecorView(), text, screens);
    }

    private static View first(View view, String text, View skipped) {
        if (view == skipped || view.getVisibility() != View.VISIBLE) return null;
        boolean shows = view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()).trim())
                || view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint())));
        if (shows || text.equals(String.valueOf(view.getContentDescription()).trim())) return view;
        // A picture with no text (a captcha item): its spoken text names it, the view in it takes the tap.
        if (view.getAccessibilityDelegate() != null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && text.equals(String.valueOf(view.createAccessibilityNodeInfo().getText()))) return ((ViewGroup) view).getChildAt(0);
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            View found = first(((ViewGroup) view).getChildAt(c), text, skipped);
            if (found != null) return found;
        }
        return null;
    }

    /** The visible view of this type drawn last (pages, a list), or null. */
    private static <T extends View> T last(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        for (int c = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; c >= 0; c--) {
            T found = last(((ViewGroup) view).getChildAt(c), type);
            if (found != null) return found;
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The first visible view of this type in layout order (the view itself or inside it), or null. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            T found = first(((ViewGroup) view).getChildAt(c), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The bottom bar's round buttons beside the menu button (icons): "left", "right", and the right one's sub buttons. */
    private static final int[] ROUND_IDS = {R.id.lft_menu_btn, R.id.ryt_menu_btn, R.id.ryt_subMenu_btn1,
            R.id.ryt_subMenu_btn2, R.id.ryt_subMenu_btn3, R.id.ryt_subMenu_btn4, R.id.ryt_subMenu_btn5};

    /** The round button with this id, when it shows and takes a tap. */
    private static View roundButton(AppDriver driver, int id) {
        View round = driver.current().findViewById(id);
        return round != null && round.isShown() && round.isEnabled() && round.hasOnClickListeners() ? round : null;
    }

    /** The texts of the shown button widgets in the selected look (e.g. a channel switched on) and in the inactive look. */
    private static void buttonStates(View view, List<String> selected, List<String> inactive) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof BaseWidgetView && ((BaseWidgetView) view).getWidgetView() instanceof ButtonWidget) {
            ButtonWidget button = (ButtonWidget) ((BaseWidgetView) view).getWidgetView();
            if (button.getButtonState() == ButtonWidget.SELECTED_STATE) selected.add(button.getText());
            if (button.getButtonState() == ButtonWidget.IN_ACTIVE_STATE || !button.findViewById(com.i2c.mobile.R.id.btn_widget).isEnabled()) inactive.add(button.getText());
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            buttonStates(((ViewGroup) view).getChildAt(c), selected, inactive);
        }
    }

    private static void print(AppDriver driver, String step) {
        System.out.println("== " + step + " -> " + driver.current().getClass().getSimpleName() + " ==");
        System.out.println(driver.screenText());
        StringBuilder round = new StringBuilder();
        for (int at = 0; at < ROUND_IDS.length; at++) {
            View shown = roundButton(driver, ROUND_IDS[at]);
            if (shown != null) round.append(round.length() == 0 ? "" : ", ").append(at == 0 ? "left" : at == 1 ? "right" : shown.getContentDescription());
        }
        if (round.length() > 0) System.out.println("(round buttons: " + round + ")");
        for (android.content.Intent asked : driver.toOtherApps) {
            System.out.println("(to another app: " + asked.getAction() + (asked.getType() == null ? "" : " " + asked.getType())
                    + (asked.getData() == null ? "" : " " + asked.getData())
                    + (asked.hasExtra(android.content.Intent.EXTRA_TITLE) ? " \"" + asked.getStringExtra(android.content.Intent.EXTRA_TITLE) + "\"" : "") + ")");
        }
        driver.toOtherApps.clear();
        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        List<String> selected = new ArrayList<>(), inactive = new ArrayList<>();
        buttonStates(screens == null || screens.getChildCount() == 0 ? driver.current().getWindow().getDecorView()
                : screens.getChildAt(screens.getChildCount() - 1), selected, inactive);
        if (!selected.isEmpty()) System.out.println("(buttons shown selected: " + String.join(", ", selected) + ")");
        if (!inactive.isEmpty()) System.out.println("(buttons shown inactive: " + String.join(", ", inactive) + ")");
        String dialog = driver.dialogText();
        if (!dialog.isEmpty()) System.out.println("-- dialog --\n" + dialog);
    }
}

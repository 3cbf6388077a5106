/*
 * Drives a SelectorFragment sheet inside a Robolectric activity to check two things: its Done
 * button is disabled until a list row is tapped, and Done then hands the tapped pair to the
 * callback. Setup builds the sheet from a map of widget identifiers to property rows. It gives the
 * sheet two country pairs and a callback that stores the result in a one-slot array, shows it, and
 * drains the main looper so the view exists before each test runs. Tests find the Done button by
 * id and find the RecyclerView by walking the sheet's view tree.
 */
package com.i2c.mobile.base.selector.fragment;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.widget.BaseWidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** B11: in the selector sheet Done stays off until a value is picked, and returns that pair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class SelectorFragmentTest {

    /**
     * This is a one-slot array because the lambda can only capture effectively final variables but
     * still needs to record what the callback delivered. It stays null until Done hands over a
     * pair.
     */
    private final KeyValuePair[] picked = new KeyValuePair[1];
    private SelectorFragment sheet;

    @Before
    public void showSelector() {
        // The keys title, selector and doneBtn name the sheet's widget rows, and the tests later
        // find views by R.id.selector and R.id.doneBtn. Each row holds only the widget id that
        // chooses the widget class.
        Map<String, Map<String, String>> widgets = new HashMap<>();
        widgets.put("title", widget("LabelWgt"));
        widgets.put("selector", widget("CheckedSelectorWgt"));
        widgets.put("doneBtn", widget("ButtonWgt"));
        List<KeyValuePair> countries = new ArrayList<>();
        countries.add(new KeyValuePair("US", "United States"));
        countries.add(new KeyValuePair("CA", "Canada"));

        sheet = new SelectorFragment("CountrySelector", widgets);
        sheet.setDataSet(countries);
        sheet.setCallback(data -> picked[0] = data);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup creates it, so the AppCompat views
        // inflated by the sheet can resolve their theme attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        sheet.show(activity.getSupportFragmentManager(), "selector");
        // show commits the fragment transaction asynchronously. Idling the main looper runs it, so
        // getView is non-null in the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a property row that holds only the widget id under VC_WIDGET_ID.
     */
    private static Map<String, String> widget(String widgetClass) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), widgetClass);
        return properties;
    }

    private View doneButton() {
        // The BaseWidgetView under doneBtn wraps the real button widget. The inner btn_widget view
        // carries the enabled state that the tests check.
        return ((BaseWidgetView) sheet.getView().findViewById(R.id.doneBtn)).getWidgetView();
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if the tree has none.
     * The selector's list sits at some depth inside its widget view.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void doneIsOffUntilAValueIsPicked() {
        assertFalse(doneButton().findViewById(R.id.btn_widget).isEnabled());

        // Tapping Done before any pick must deliver nothing. The callback slot stays null, and
        // isAdded still being true shows the sheet was not dismissed.
        doneButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(picked[0]);
        assertTrue(sheet.isAdded());
    }

    @Test
    public void pickedValueIsReturnedOnDone() {
        RecyclerView options = findList(((BaseWidgetView) sheet.getView().findViewById(R.id.selector)).getWidgetView());
        // Child 1 is the second laid-out row, which is Canada because both entries fit on screen.
        // The tap goes to the row's lytContainer view, and afterwards Done becomes enabled.
        options.getChildAt(1).findViewById(R.id.lytContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(doneButton().findViewById(R.id.btn_widget).isEnabled());

        doneButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pair reaches the callback unchanged, with key CA and label Canada.
        assertEquals("CA", picked[0].getKey());
        assertEquals("Canada", picked[0].getValue());
    }
}

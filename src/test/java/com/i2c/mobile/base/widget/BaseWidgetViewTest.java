/*
 * Checks how BaseWidgetView turns a server-configured property row into a widget. An identifier
 * from the XML attribute selects the row, the row's widget id picks the widget class, properties
 * such as text, colour and visibility are applied, and ACTION_TYPE decides what a tap does. Setup
 * starts a TaskHostActivity and adds a vertical LinearLayout to its content. It also gives an
 * anonymous BaseFragment a dynamic proxy as its module callback, which records touch reports in a
 * list. Each view is added to the screen before setAppWidgetsProperties, so it is attached when
 * its widget is built.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * B5: a screen's BaseWidgetView names its row of server-configured properties (XML attribute
 * widget_identifier); the row's widget id creates the widget, its properties are applied, and its
 * touch action is carried out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class BaseWidgetViewTest {

    /** A host whose resources also map the task id "m_TestTask" to a screen class, as task strings do. */
    public static class TaskHostActivity extends BaseActivity {
        /**
         * Created on the first call where super.getResources is non-null, then reused for every
         * later call.
         */
        private Resources taskResources;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (taskResources == null && base != null) {
                // Wraps the real assets, metrics and configuration, so only the two overridden
                // lookups behave differently.
                taskResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        // m_TestTask is mapped to the id of an existing string, btn_ok, so no
                        // extra resource is needed; any other name resolves normally.
                        return "m_TestTask".equals(name) ? R.string.btn_ok : super.getIdentifier(name, defType, defPackage);
                    }

                    @Override
                    public String getString(int id) {
                        // Reading that id returns TaskScreen's class name, which also changes what
                        // R.string.btn_ok reads inside this activity.
                        return id == R.string.btn_ok ? TaskScreen.class.getName() : super.getString(id);
                    }
                };
            }
            return taskResources != null ? taskResources : base;
        }
    }

    /**
     * An empty screen class; the open_module test checks for this type at the top of the fragment
     * stack.
     */
    public static class TaskScreen extends BaseFragment {
    }

    private BaseActivity activity;
    private LinearLayout screen;
    private BaseFragment fragment;
    private final Map<String, String> sharedData = new HashMap<>();
    /**
     * Each entry is the argument array of one onWidgetTouchPerformed call, kept in call order.
     */
    private final List<Object[]> touches = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TaskHostActivity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(screen);
        fragment = new BaseFragment() {
        };
        // The fields are set directly; the fragment is never added to a fragment manager.
        fragment.activity = activity;
        // The proxy answers every interface method. getWidgetSharedData reads the map,
        // onWidgetTouchPerformed records its arguments, other boolean methods return false and
        // everything else returns null, so a boolean return is never unboxed from null.
        fragment.baseModuleCallBack = (BaseModuleContainerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseModuleContainerCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWidgetSharedData":
                            return sharedData.get((String) args[0]);
                        case "onWidgetTouchPerformed":
                            touches.add(args);
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /**
     * propertyPairs alternates property id and value and must have an even length, or reading the
     * last value throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> row(String widgetId, String... propertyPairs) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), widgetId);
        for (int i = 0; i < propertyPairs.length; i += 2) {
            properties.put(propertyPairs[i], propertyPairs[i + 1]);
        }
        return properties;
    }

    private static String id(PropertyId propertyId) {
        return propertyId.getPropertyId();
    }

    /** Inflation as from a layout: the identifier comes from the XML attribute. */
    private BaseWidgetView widgetView(String identifier, Map<String, Map<String, String>> vcProperties) {
        // The attribute set supplies widget_identifier as layout inflation would, so the
        // two-argument constructor reads the identifier itself.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.widget_identifier, identifier).build();
        BaseWidgetView view = new BaseWidgetView(activity, attrs);
        screen.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The fragment is passed so the widget can reach the proxy callback and the host activity
        // when it is tapped.
        view.setAppWidgetsProperties(vcProperties, fragment);
        return view;
    }

    @Test
    public void identifierPicksItsRowWhoseWidgetIdBuildsTheWidgetWithItsProperties() {
        Map<String, Map<String, String>> vc = new HashMap<>();
        vc.put("lblBalance", row("LabelWgt", id(PropertyId.LBL_MSG_ID), "Available balance",
                id(PropertyId.TEXT_COLOR), "#FF0000"));
        vc.put("btnNext", row("ButtonWgt", id(PropertyId.BTN_MSG_ID), "Next"));

        BaseWidgetView label = widgetView("lblBalance", vc);
        BaseWidgetView button = widgetView("btnNext", vc);

        assertEquals("LabelWgt", label.getWidgetId());
        assertTrue(label.getWidgetView() instanceof LabelWidget);
        // The label's text view is its first child, and #FF0000 parses to Color.RED.
        TextView text = (TextView) ((LabelWidget) label.getWidgetView()).getChildAt(0);
        assertEquals("Available balance", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertTrue(button.getWidgetView() instanceof ButtonWidget);
        assertEquals("Next", ((ButtonWidget) button.getWidgetView()).getText());
    }

    @Test
    public void hiddenRowHidesTheWholeWidgetView() {
        Map<String, Map<String, String>> vc = new HashMap<>();
        // An IS_VISIBLE value of 0 sets both the wrapper and the inner widget to GONE, so the row
        // takes no space.
        vc.put("lblNote", row("LabelWgt", id(PropertyId.LBL_MSG_ID), "Note", id(PropertyId.IS_VISIBLE), "0"));

        BaseWidgetView note = widgetView("lblNote", vc);

        assertEquals(View.GONE, note.getVisibility());
        assertEquals(View.GONE, note.getWidgetView().getVisibility());
    }

    @Test
    public void vcCallbackTouchIsReportedToTheModule() {
        Map<String, Map<String, String>> vc = new HashMap<>();
        vc.put("imgInfo", row("ImageWgt", id(PropertyId.IMG_NAME), "ic_default",
                id(PropertyId.ACTION_TYPE), "vc_callback"));

        BaseWidgetView image = widgetView("imgInfo", vc);
        ((ImageWidget) image.getWidgetView()).getImageView().performClick();

        assertEquals(1, touches.size());
        // The first reported argument is false, and the second is the tapped widget itself, the
        // same instance getWidgetView returns.
        assertEquals(false, touches.get(0)[0]);
        assertSame(image.getWidgetView(), touches.get(0)[1]);
    }

    @Test
    public void openModuleTouchStacksTheScreenOfTheConfiguredTask() {
        Map<String, Map<String, String>> vc = new HashMap<>();
        // open_module with ACTION_CONTEXT m_TestTask resolves to TaskScreen through the host's
        // overridden resources.
        vc.put("imgOpen", row("ImageWgt", id(PropertyId.IMG_NAME), "ic_default",
                id(PropertyId.ACTION_TYPE), "open_module", id(PropertyId.ACTION_CONTEXT), "m_TestTask"));

        BaseWidgetView image = widgetView("imgOpen", vc);
        ((ImageWidget) image.getWidgetView()).getImageView().performClick();
        // The fragment transaction is committed asynchronously and runs when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The new screen lands in container_body, and its menu item carries the configured task
        // id.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(top instanceof TaskScreen);
        assertEquals("m_TestTask", ((TaskScreen) top).getDashboardMenuItem().getTaskId());
    }
}

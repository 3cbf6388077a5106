/*
 * Test support that hosts widgets the way a screen builds them. The constructor resumes a
 * BaseActivity, commits a Screen fragment into container_body, gives it a proxy module callback
 * that only keeps shared data, and runs pending main-looper work. widget() then adds one
 * BaseWidgetView per call to the screen's vertical layout and returns the built inner widget.
 * configDatabase() prepares the config database; NavigationWidgetTest calls it and adds its rows
 * before constructing a WidgetHost.
 */
package com.i2c.mobile.base.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.ImageSelectorWgtListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A BaseActivity showing one screen, on which widgets are built the way a screen builds them: a
 * BaseWidgetView given the widget's row of properties. The screen records what the image
 * selector widget tells its fragment.
 */
final class WidgetHost {

    final BaseActivity activity;
    final Screen screen;

    /**
     * Records each ImageSelectorWgtListener call by method name in calls, and keeps the last
     * selected bitmap.
     */
    public static class Screen extends BaseFragment implements ImageSelectorWgtListener {
        final List<String> calls = new ArrayList<>();
        Bitmap selectedImage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A vertical LinearLayout is also stored as the fragment's contentView, so each
            // widget() call stacks its view under the previous one.
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            contentView = layout;
            return contentView;
        }

        @Override
        public void selectImageByOrbis(View view, ImageSelectorWidget imgSelector) {
            calls.add("selectImageByOrbis");
        }

        @Override
        public void unselectImageWidget(ImageSelectorWidget imgSelector) {
            calls.add("unselectImageWidget");
        }

        @Override
        public void onDocumentAttachedListener(ImageSelectorWidget imgSelector, Uri uri, Bitmap renderedBitmap) {
            calls.add("onDocumentAttachedListener");
        }

        @Override
        public void onImageSelectedListener(ImageSelectorWidget imgSelector, Bitmap bitmap) {
            calls.add("onImageSelectedListener");
            selectedImage = bitmap;
        }
    }

    WidgetHost() {
        // setup() resumes the activity before the fragment transaction runs.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen = new Screen();
        // commitNow adds the fragment synchronously, so screen.requireView() works as soon as the
        // constructor returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container_body, screen).commitNow();
        screen.baseModuleCallBack = sharedDataOnlyModule();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A module container that keeps the widget shared data and ignores everything else.
     */
    private static BaseModuleContainerCallback sharedDataOnlyModule() {
        // Each host gets its own map, held by the proxy's handler.
        Map<String, String> sharedData = new HashMap<>();
        return (BaseModuleContainerCallback) Proxy.newProxyInstance(WidgetHost.class.getClassLoader(),
                new Class<?>[]{BaseModuleContainerCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // addWidgetSharedData(key, value) stores the pair, replacing any earlier
                        // value for that key.
                        case "addWidgetSharedData":
                            sharedData.put((String) args[0], (String) args[1]);
                            return null;
                        case "getWidgetSharedData":
                            // Returns the stored value, or null for a key that was never added.
                            return sharedData.get((String) args[0]);
                        default:
                            // null fits void and object results, but a boolean result needs false,
                            // because a proxy cannot return null for a primitive.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /**
     * Builds the widget of the given widget class with the given property id and value pairs.
     */
    @SuppressWarnings("unchecked")
    <T extends AbstractWidget> T widget(String widgetClass, String... propertyPairs) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), widgetClass);
        for (int i = 0; i < propertyPairs.length; i += 2) {
            properties.put(propertyPairs[i], propertyPairs[i + 1]);
        }
        // The two-argument constructor takes the screen as well as the activity.
        BaseWidgetView view = new BaseWidgetView(activity, screen);
        // "widget" must match the key of the singletonMap passed below, since the properties are
        // looked up by identifier.
        view.setWidgetIdentifier("widget");
        ((ViewGroup) screen.requireView()).addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAppWidgetsProperties(Collections.singletonMap("widget", properties), screen);
        // Runs posted main-looper work so the widget is fully set up before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The unchecked cast to the caller's T means a wrong widget class fails with a
        // ClassCastException at the call site.
        return (T) view.getWidgetView();
    }

    /**
     * Copies the bundled config database into place, as the splash screen does, and opens it for
     * the test to add rows.
     */
    static SQLiteDatabase configDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the database file name before init and the copy, which then work on the
        // "MCPCreditConfig" file.
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        SQLiteConfigManager.getInstance().saveConfigurationLocally(app);
        // Opens the copied file read-write. The caller owns the handle and must close it, as
        // NavigationWidgetTest does with try-with-resources.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("MCPCreditConfig").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    static String id(PropertyId propertyId) {
        return propertyId.getPropertyId();
    }

    static void idle() {
        // Runs every task due now without advancing the clock, unlike the idleFor calls in the
        // timer and menu tests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * A FrameLayout host that turns a property map into a concrete AbstractWidget child. The host is
 * identified by widget_identifier from XML or a setter. setAppWidgetsProperties picks that
 * identifier's entry from a map of all widgets' properties and merges it into widgetProperties.
 * initView then sizes the host, tags it, creates the widget from the Widget constant named by
 * widgetId and adds it. Properties must be merged before initView, and redrawWidget repeats the
 * build after removing all children.
 */
package com.i2c.mobile.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.enums.Widget;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.WidgetPropertiesObserver;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseWidgetView extends FrameLayout implements WidgetPropertiesObserver {

    private String widgetIdentifier;
    private String widgetId;
    private String widgetTypeId;
    /**
     * Merged properties of this widget; entries from earlier calls persist unless overwritten.
     * ConcurrentHashMap rejects null keys and values, so a null in an incoming map throws
     * NullPointerException.
     */
    private final Map<String, String> widgetProperties = new ConcurrentHashMap<>();
    /**
     * Passed only to the label and input widget types in initView.
     */
    private final Map<String, String> widgetKeyValueMap = new ConcurrentHashMap<>();
    private final Context context;
    private BaseFragment parentFragment;
    private AbstractWidget widgetView;

    public BaseWidgetView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the widget identifier is read from XML; the TypedArray is recycled even if that read
     * throws.
     */
    public BaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WidgetProperties, 0, 0);
        try {
            getPreSetInfo(ta);
        } finally {
            ta.recycle();
        }
    }

    public BaseWidgetView(Context context, BaseFragment parentFragment) {
        super(context);
        this.context = context;
        this.parentFragment = parentFragment;
    }

    private void getPreSetInfo(TypedArray ta) {
        setWidgetIdentifier(ta.getString(R.styleable.WidgetProperties_widget_identifier));
    }

    /**
     * Layout params and the tag are applied even when widgetId is empty. Without widgetId nothing
     * further happens, so no child widget is created.
     */
    private void initView() {
        setLayoutParams();
        String value = widgetProperties.get(PropertyId.WIDGET_TAG.getPropertyId());
        if (value != null) {
            setTag(value);
        }

        if (AppUtils.isNullOrEmpty(widgetId)) {
            return;
        }
        if (widgetProperties.containsKey(PropertyId.IS_VISIBLE.getPropertyId())) {
            String isVisible = widgetProperties.get(PropertyId.IS_VISIBLE.getPropertyId());
            // Only '0' hides the host. Other values leave visibility as it is, and nothing here
            // makes the host visible again on a redraw.
            if (!AppUtils.isNullOrEmpty(isVisible) && "0".equalsIgnoreCase(isVisible)) {
                setVisibility(View.GONE);
            }
        }
        // widgetId must be the name of a Widget constant, since valueOf looks it up by that name.
        Widget widget = Widget.valueOf(widgetId);
        if (widget != null) {
            // These four types also receive the key-value map; every other type gets only the
            // properties and the fragment.
            if ("LabelWgt".equals(widgetId) || "DefaultInputWgt".equals(widgetId) ||
                    "MultilineInputWgt".equals(widgetId) || "OTPInputWgt".equals(widgetId)) {
                widgetView = widget.getWidget(context, widgetProperties, widgetKeyValueMap, parentFragment);
            } else {
                widgetView = widget.getWidget(context, widgetProperties, parentFragment);
            }
            this.addView(widgetView);
            // Called only after addView, so the widget is already inside this host when notified.
            widgetView.onParentAttached();
            if (widgetView instanceof ContainerWidget) {
                //Add down the children
                if (this.getChildCount() > 1) {
                    View child = this.getChildAt(0);
                    this.removeViewAt(0);
                    if (child != null) {
                        ((ViewGroup) widgetView.findViewById(R.id.cardView)).addView(child);
                    }
                }

                if (widgetProperties.containsKey(PropertyId.ANIMATION_TYPE_OPTS.getPropertyId())) {
                    String containerAnimationOpt = widgetProperties.get(PropertyId.ANIMATION_TYPE_OPTS.getPropertyId());
                    if (!AppUtils.isNullOrEmpty(containerAnimationOpt)) {
                        // ANIMATION_TYPE_OPTS must be an integer string, or parseInt throws
                        // NumberFormatException. Any value above 0 tags the widget
                        // 'toBeMovedInVCProps'.
                        int opts = Integer.parseInt(containerAnimationOpt);
                        if (opts > 0) {
                            widgetView.setTag("toBeMovedInVCProps");
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the host has layout params, that is, before it is added to a parent.
     * Width comes from WIDTH_ANDROID scaled by widthAdjustment. A WEIGHT then resets the width to
     * 0 and sets the weight, so weight wins when both are set. Weight and ALIGNMENT apply only
     * inside a LinearLayout.
     */
    private void setLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            return;
        if (widgetProperties.containsKey(PropertyId.WIDTH_ANDROID.getPropertyId())) {
            String widthValue = widgetProperties.get(PropertyId.WIDTH_ANDROID.getPropertyId());
            if (!AppUtils.isNullOrEmpty(widthValue)) {
                params.width = widthAdjustment(widthValue);
            }
        }
        if (widgetProperties.containsKey(PropertyId.WEIGHT.getPropertyId())) {
            String weight = widgetProperties.get(PropertyId.WEIGHT.getPropertyId());
            if (!AppUtils.isNullOrEmpty(weight) && params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).width = 0;
                ((LinearLayout.LayoutParams) params).weight = Float.parseFloat(weight);

            }
        }

        if (widgetProperties.containsKey(PropertyId.ALIGNMENT.getPropertyId())) {
            String alignment = widgetProperties.get(PropertyId.ALIGNMENT.getPropertyId());
            if (!AppUtils.isNullOrEmpty(alignment) && params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).gravity = TextGravity.getEnum(alignment);
            }
        }
        setLayoutParams(params);
    }

    public String getVC_Id() {
        return widgetProperties.get(PropertyId.VC_ID.getPropertyId());
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getWidgetIdentifier() {
        return widgetIdentifier;
    }

    public String getWidgetTypeId() {
        return widgetTypeId;
    }

    public AbstractWidget getWidgetView() {
        return widgetView;
    }

    /**
     * Nothing changes when the identifier is empty or has no entry in the map. The widget id is
     * taken from the VC_WIDGET_ID property.
     */
    public void initializeProperties(Map<String, Map<String, String>> widgetsPreferenceMap) {
        if (!AppUtils.isNullOrEmpty(getWidgetIdentifier())) {
            Map<String, String> prop = widgetsPreferenceMap.get(getWidgetIdentifier());
            if (prop != null) {
                this.widgetId = prop.get(PropertyId.VC_WIDGET_ID.getPropertyId());
                this.widgetTypeId = prop.get(PropertyId.WIDGET_TYPE_ID.getPropertyId());
                widgetProperties.putAll(prop);
            }
        }
    }

    /**
     * Rebuilds the widget from the properties already merged, after dropping every current child.
     */
    public void redrawWidget() {
        this.removeAllViews();
        initView();
    }

    @Override
    public void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap) {
        if (widgetsPreferenceMap != null && !widgetsPreferenceMap.isEmpty()) {
            initializeProperties(widgetsPreferenceMap);
            initView();
        }
    }

    /**
     * The fragment is stored first, so initView hands it to the new widget. A null or empty map
     * leaves the view unbuilt, but the fragment still changes.
     */
    @Override
    public void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap, BaseFragment baseFragment) {
        this.parentFragment = baseFragment;
        if (widgetsPreferenceMap != null && !widgetsPreferenceMap.isEmpty()) {
            initializeProperties(widgetsPreferenceMap);
            initView();
        }
    }

    /**
     * Has no effect until initView has created the widget.
     */
    @Override
    public void setListIndexing(String lastIndex) {
        if (widgetView != null) {
            widgetView.setTagSuffix(lastIndex);
        }
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetIdentifier(String widgetIdentifier) {
        this.widgetIdentifier = widgetIdentifier;
    }

    /**
     * Takes effect on the next initView or redrawWidget. A null key or value throws
     * NullPointerException.
     */
    public void updateWidgetProperties(String key, String value) {
        widgetProperties.put(key, value);
    }

    /**
     * Scales a width given against a reference width of 375 to the width from
     * AppUtils.getScreenWidth. For example, 100 on a screen width of 1080 gives 100 / 375 × 1080 =
     * 288. The result is truncated to int, and the context must be an Activity for the cast to
     * succeed.
     */
    protected int widthAdjustment(String width) {
        float desiredWidth = Float.parseFloat(width);
        int layoutParamsWidth = 0;
        float currentScreenWidth = AppUtils.getScreenWidth((Activity) this.context);

        //Get current percent in width
        float currentPercent = (float) (desiredWidth / 375.0);

        //Get desired width in current Screen Size
        float desiredScreenWidth = currentScreenWidth * currentPercent;

        layoutParamsWidth = (int) desiredScreenWidth;
        return layoutParamsWidth;
    }
}

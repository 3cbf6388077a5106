/*
 * Provides the shared base for configurable widgets that are driven by a string-keyed property
 * map: each subclass supplies its content through getView, and this class wraps, positions,
 * decorates and wires that content according to the properties. The normal lifecycle is
 * onParentAttached, which checks the font property, places the content view inside this
 * FrameLayout (wrapped in a CornerCutLinearLayout when a shadow is enabled), then applies
 * visibility, margins, shadow, badge and focus, and finally calls the drawing and accessibility
 * hooks subclasses override. Sizes from properties are design units scaled to the current window
 * by widthAdjustment and heightAdjustment against a 375 by 812 design frame. Touch and click
 * listeners route actions back through handleTouchEvent, which opens modules or dialogs or
 * forwards to a listener or the owning fragment's callback.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.WidgetClickListener;
import com.i2c.mobile.base.util.WidgetTouchListener;
import com.i2c.mobile.base.validation.WidgetPropertiesValidator;

import io.devlight.xtreeivi.cornercutlinearlayout.CornerCutLinearLayout;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import static com.i2c.mobile.base.databases.PropertyId.*;

public abstract class AbstractWidget extends FrameLayout {

    /**
     * Resource type names passed to Resources.getIdentifier when resolving drawables and layouts
     * by name.
     */
    protected static final String drawableType = "drawable";
    protected static final String layoutType = "layout";
    /**
     * Drawable name that getDrawable falls back to when the requested icon name resolves to no
     * resource.
     */
    protected static final String defaultDrawable = "ic_default";
    protected static final String MIN_TEXT_SIZE = "8";
    protected static final String DISCARD_PROPERTY = "-1";
    /**
     * Boolean-like flags in the property map are the strings "1" and "0"; IS_VISIBLE hides the
     * widget for any value other than "1".
     */
    protected static final String TRUE = "1";
    protected static final String FALSE = "0";
    /**
     * Value stored in the encrypted preference once the memory check trips; any later read of "Y"
     * (case-insensitive) makes isApplicationOOM return true without measuring.
     */
    protected static final String YES = "Y";
    protected static final String RIGHT = "right";
    protected static final String LEFT = "left";
    /**
     * Separator for the multi-part properties here: four-part margins and paddings ordered left,
     * top, right, bottom, two-part shadow offsets, gravity lists and widget mapping keys.
     */
    public static final String DELIMITER = ",";
    public static final String SPACE = " ";
    public static final String DOT = ".";
    public static final String ADD = "+";
    public static final char DASH = '-';
    public static final char PLUS = '+';
    protected static final String DEFAULT_CARD_FORMAT = "X";
    protected static final String CARD_TYPE = "card_type";
    protected static final String AMOUNT = "$amount";
    protected static final String CURRENCY_SYMBL = "$symbol";
    protected static final String CURRENCY_CODE = "$code";
    /**
     * Free-heap threshold in megabytes used by isApplicationOOM; below it the app is treated as
     * close to running out of memory.
     */
    private static final int MEMORY_SIZE_BEFORE_OOM = 50;
    /**
     * Preference key holding the sticky low-memory flag.
     */
    private static final String IS_APP_OUT_OF_MEMORY = "isAppOutOfMemory";
    /**
     * Identifiers read once in the constructor from the property map; they stay empty strings when
     * the property is missing or empty.
     */
    protected String vcId = "";
    protected String widgetId = "";
    protected String widgetTypeId = "";
    /**
     * Suffix appended after a comma to a property key by getValueType and isValueTypeExist, so the
     * value type of key "k" is stored under "k,parent_map".
     */
    protected String PARENT_TYPE_SOURCE = "parent_map";
    /**
     * Starts as the constructor context, but getActivity reassigns it while unwrapping, so later
     * reads may see a base context.
     */
    protected Context context;
    /**
     * Set only by the four-argument constructor; it stays null with the three-argument one.
     */
    protected Map<String, String> widgetKeyValueMap;
    protected String replacementChar = "\u2022";
    /**
     * Regular expression matching a literal asterisk.
     */
    protected String NOT_ALLOWED_PATTERN = "\\*";
    protected String IS_FIELD_ENABLED = "1";
    protected String MASKING_FONT = "SFProText-Regular";
    protected BaseFragment parentFragment;
    protected BadgeView badge;
    /**
     * Created by configureView only when a shadow is enabled; addShadowToView does nothing while
     * it is null.
     */
    protected CornerCutLinearLayout cornerCutLinearLayout;
    /**
     * Content view returned by getView, kept so applyProperties can badge it and set its focus.
     */
    View viewToAdd;
    private AbstractWidgetCallback abstractWidgetCallback;
    /**
     * The map passed to the constructor, held by reference, so validateProperties and
     * putPropertyValue change the caller's map too.
     */
    private final Map<String, String> widgetProperties;
    /**
     * When set, vc_callback touches go here instead of to the parent fragment's module callback.
     */
    private OnCustomWidgetTouchListener onWidgetTouchListener;
    private boolean swipeDirection = false;
    /**
     * Created lazily by applyTouchProperties and shared by every view passed to it, so
     * setSwipeDirection toggles all of them at once.
     */
    WidgetTouchListener touchListener = null;

    /**
     * Stores the context, properties, key-value map and parent fragment, then copies the VC,
     * widget and widget type ids out of the properties when present and non-empty. The properties
     * map must be non-null, because the id lookups read it during construction.
     */
    public AbstractWidget(final Context context, final Map<String, String> parameters, final Map<String, String> keyValueMap, final BaseFragment parentFragment) {
        super(context);
        this.context = context;
        widgetProperties = parameters;
        widgetKeyValueMap = keyValueMap;
        this.parentFragment = parentFragment;

        // Both checks must pass for the id to replace its empty-string default; the same pattern
        // repeats for the other two ids.
        if (isPropertyConfigured(VC_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(VC_ID.getPropertyId()))) {

                vcId = this.getPropertyValue(VC_ID.getPropertyId());
            }
        }

        if (isPropertyConfigured(WIDGET_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(WIDGET_ID.getPropertyId()))) {

                widgetId = this.getPropertyValue(WIDGET_ID.getPropertyId());
            }
        }

        if (isPropertyConfigured(WIDGET_TYPE_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(WIDGET_TYPE_ID.getPropertyId()))) {

                widgetTypeId = this.getPropertyValue(WIDGET_TYPE_ID.getPropertyId());
            }
        }
    }

    /**
     * Same setup as the four-argument constructor except that no key-value map is stored, so
     * widgetKeyValueMap remains null.
     */
    public AbstractWidget(final Context context, final Map<String, String> parameters, final BaseFragment parentFragment) {
        super(context);
        this.context = context;
        widgetProperties = parameters;
        this.parentFragment = parentFragment;

        if (isPropertyConfigured(VC_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(VC_ID.getPropertyId()))) {

                vcId = this.getPropertyValue(VC_ID.getPropertyId());
            }
        }

        if (isPropertyConfigured(WIDGET_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(WIDGET_ID.getPropertyId()))) {

                widgetId = this.getPropertyValue(WIDGET_ID.getPropertyId());
            }
        }

        if (isPropertyConfigured(WIDGET_TYPE_ID.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.getPropertyValue(WIDGET_TYPE_ID.getPropertyId()))) {

                widgetTypeId = this.getPropertyValue(WIDGET_TYPE_ID.getPropertyId());
            }
        }
    }

    /**
     * Attaches a BadgeView only to ImageView, RelativeLayout and ButtonWidget content; for any
     * other view badge stays null and the badge setters do nothing.
     */
    private void addBadger(final View viewAdd) {
        if (viewAdd instanceof ImageView || viewAdd instanceof RelativeLayout || viewAdd instanceof ButtonWidget) {

            badge = new BadgeView(context, viewAdd);
            badge.setBadgeBackgroundColor(Color.parseColor("#449A69"));
            badge.setTextSize(AppUtils.spToPx("11", context));
            // getWidth is read at this moment, so if the view has not been laid out yet the
            // horizontal badge margin is 0.
            badge.setBadgeMargin(viewAdd.getWidth(), 0);
        }
    }

    /**
     * Obtains the content view from the subclass and adds it to this widget, inside a
     * CornerCutLinearLayout when isShadowEnable is true. It must run before applyProperties, which
     * reads viewToAdd and the wrapper.
     */
    private void configureView() {
        viewToAdd = getView();

        // A View may have only one parent, so a view reused from an earlier attach is detached
        // first; addView would otherwise throw IllegalStateException.
        if (viewToAdd.getParent() != null) {
            ((ViewGroup) viewToAdd.getParent()).removeView(viewToAdd);
        }

        if (isShadowEnable()) {

            cornerCutLinearLayout = new CornerCutLinearLayout(context);
            // Automatic shadow padding is turned off because addShadowToView sets the wrapper's
            // padding explicitly.
            cornerCutLinearLayout.setCustomShadowAutoPaddingEnabled(false);
            cornerCutLinearLayout.addView(viewToAdd);
            addView(cornerCutLinearLayout);
        } else {
            addView(viewToAdd);
        }
    }

    /**
     * Computes this widget's own margins from the Android margin property, or else the generic
     * one, and when a shadow is enabled shrinks them by the shadow padding so the shadow grows
     * into the margin space instead of pushing the content inward. This widget must already carry
     * FrameLayout.LayoutParams, or the cast fails.
     */
    private void manageShadowsWithMargins() {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        String margins = null;
        // The Android-specific margin wins when non-empty; unlike getWidgetMargins,
        // WIDGET_MARGIN_OPTS is not consulted here.
        if (isPropertyConfigured(WIDGET_MARGIN_ANDROID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(WIDGET_MARGIN_ANDROID.getPropertyId()))) {
            margins = getPropertyValue(WIDGET_MARGIN_ANDROID.getPropertyId());
        } else if (isPropertyConfigured(WIDGET_MARGIN.getPropertyId())) {
            margins = getPropertyValue(WIDGET_MARGIN.getPropertyId());
        }

        if (!AppUtils.isNullOrEmpty(margins)) {
            String[] strings = margins.split(DELIMITER);
            // A value without exactly four parts leaves all four margins at 0.
            if (strings.length == 4) {
                left = widthAdjustment(strings[0]);
                right = widthAdjustment(strings[2]);
                top = heightAdjustment(strings[1]);
                bottom = heightAdjustment(strings[3]);
                FrameLayout.LayoutParams dim = (FrameLayout.LayoutParams) getLayoutParams();
                // In right-to-left locales the left and right values swap and the params get RTL
                // direction. Example "16,8,4,8": left becomes the scaled 4 and right the scaled
                // 16.
                if (AppManager.getCacheManager().getLocaleRTL()) {
                    dim.setLayoutDirection(LAYOUT_DIRECTION_RTL);
                    left = widthAdjustment(strings[2]);
                    right = widthAdjustment(strings[0]);
                }
            }
        }

        // Example on a 375 pixel wide window with margin "20" and no padding property: left
        // becomes 20 minus 10, so 10 pixels. Without SHADOW_PADDING_ANDROID every side subtracts a
        // scaled 10, while addShadowToView's default padding is 10, 5, 10, 12.
        if (isShadowEnable()) {
            addShadowToView();

            if (isPropertyConfigured(SHADOW_PADDING_ANDROID.getPropertyId())) {
                String padding = getPropertyValue(SHADOW_PADDING_ANDROID.getPropertyId());
                String[] shadowPadding = padding.split(DELIMITER);
                if (shadowPadding.length == 4) {
                    left = left - widthAdjustment(shadowPadding[0]);
                    right = right - widthAdjustment(shadowPadding[2]);
                    bottom = bottom - heightAdjustment(shadowPadding[3]);
                    top = top - heightAdjustment(shadowPadding[1]);
                }
            } else {
                left = left - widthAdjustment("10");
                right = right - widthAdjustment("10");
                bottom = bottom - heightAdjustment("10");
                top = top - heightAdjustment("10");
            }
            // Clamped to zero because a shadow padding larger than the margin would otherwise give
            // a negative margin.
            if (left < 0) {
                left = 0;
            }
            if (right < 0) {
                right = 0;
            }
            if (bottom < 0) {
                bottom = 0;
            }
            if (top < 0) {
                top = 0;
            }
        }

        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
    }

    /**
     * Configures the shadow on the wrapper from the padding, spread, color and offset properties,
     * falling back to fixed defaults for each group. Does nothing unless configureView created the
     * wrapper.
     */
    public void addShadowToView() {
        if (cornerCutLinearLayout != null) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            if (isPropertyConfigured(SHADOW_PADDING_ANDROID.getPropertyId())) {
                String padding = getPropertyValue(SHADOW_PADDING_ANDROID.getPropertyId());
                String[] shadowPadding = padding.split(DELIMITER);
                // A padding property with other than four parts sets all padding to 0 rather than
                // using the defaults.
                if (shadowPadding.length == 4) {
                    left = widthAdjustment(shadowPadding[0]);
                    top = heightAdjustment(shadowPadding[1]);
                    right = widthAdjustment(shadowPadding[2]);
                    bottom = heightAdjustment(shadowPadding[3]);
                }

                cornerCutLinearLayout.setPadding(left, top, right, bottom);
            } else {
                cornerCutLinearLayout.setPadding(widthAdjustment("10"), heightAdjustment("5"), widthAdjustment("10"), heightAdjustment("12"));
            }
            // Lets the shadow draw into the padding just set, which is why the padding reserves
            // room around the content.
            cornerCutLinearLayout.setCouldDrawCustomShadowOverUserDefinedPadding(true);

            // The configured spread and color are used only together; if either is missing, both
            // fall back to a scaled radius of 5 and a nearly transparent black.
            if (isPropertyConfigured(SHADOW_SPREAD_ANDROID.getPropertyId()) && isPropertyConfigured(SHADOW_COLOR.getPropertyId())) {
                cornerCutLinearLayout.setCustomShadowRadius(widthAdjustment(getPropertyValue(SHADOW_SPREAD_ANDROID.getPropertyId())));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                cornerCutLinearLayout.setCustomShadowColor(Color.parseColor(getPropertyValue(SHADOW_COLOR.getPropertyId())));
            } else {
                cornerCutLinearLayout.setCustomShadowRadius(widthAdjustment("5"));
                cornerCutLinearLayout.setCustomShadowColor(Color.parseColor("#0D000000"));
            }

            if (isPropertyConfigured(SHADOW_OFFSET_ANDROID.getPropertyId())) {
                String offset = getPropertyValue(SHADOW_OFFSET_ANDROID.getPropertyId());

                String[] offsetPadding = offset.split(DELIMITER);
                int dx = 0;
                int dy = 0;
                // Offsets are first scaled to the design frame and then passed through
                // AppUtils.dpToPx; an offset without exactly two parts gives 0 and 0.
                if (offsetPadding.length == 2) {
                    dx = widthAdjustment(offsetPadding[0]);
                    dy = heightAdjustment(offsetPadding[1]);
                }
                cornerCutLinearLayout.setCustomShadowOffsetDx(AppUtils.dpToPx(dx));
                cornerCutLinearLayout.setCustomShadowOffsetDy(AppUtils.dpToPx(dy));
            } else {
                // The default shadow is shifted 5 downward with no horizontal shift.
                cornerCutLinearLayout.setCustomShadowOffsetDx(AppUtils.dpToPx(0));
                cornerCutLinearLayout.setCustomShadowOffsetDy(AppUtils.dpToPx(5));
            }
        }

    }

    /**
     * Expands this widget's touch area using the TOUCH_DELEGATE_MARGIN value; nothing happens when
     * it is not configured.
     */
    public void adjustTouchTarget() {
        if (isPropertyConfigured(TOUCH_DELEGATE_MARGIN.getPropertyId())) {
            adjustTouchTarget(this, getPropertyValue(TOUCH_DELEGATE_MARGIN.getPropertyId()));
        }
    }

    /**
     * Adds the click functionality to the specified view's object
     *
     * @param object object to be clicked upon
     */
    protected void applyClickListener(View object) {
        // A new WidgetClickListener holding this widget is attached to each non-null view passed
        // in.
        if (object != null) {
            object.setOnClickListener(new WidgetClickListener(this));
        }
    }

    /**
     * Sets this widget's margins from a "left,top,right,bottom" string in design units, swapping
     * left and right for RTL locales; an empty string or another part count changes nothing.
     */
    public void applyMargins(String margins) {
        if (!AppUtils.isNullOrEmpty(margins)) {
            String[] strings = margins.split(DELIMITER);

            if (strings.length == 4) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (AppManager.getCacheManager().getLocaleRTL()) {
                    layoutParams.setMargins(widthAdjustment(strings[2]), heightAdjustment(strings[1]), widthAdjustment(strings[0]), heightAdjustment(strings[3]));
                } else {
                    layoutParams.setMargins(widthAdjustment(strings[0]), heightAdjustment(strings[1]), widthAdjustment(strings[2]), heightAdjustment(strings[3]));
                }
            }
        }
    }

    /**
     * Runs after configureView: hides the widget unless IS_VISIBLE is "1", positions it and its
     * shadow, adds a badge, then applies IS_FOCUSABLE.
     */
    protected void applyProperties() {
        if (isPropertyConfigured(IS_VISIBLE.getPropertyId())) {
            if (!TRUE.equalsIgnoreCase(getPropertyValue(IS_VISIBLE.getPropertyId()))) {
                this.setVisibility(View.GONE);
            }
        }

        manageShadowsWithMargins();
        addBadger(viewToAdd);

        if (isPropertyConfigured(IS_FOCUSABLE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(IS_FOCUSABLE.getPropertyId()))) {
            // Only "0" and "1" change focus; any other value leaves the view's default
            // focusability.
            if (FALSE.equalsIgnoreCase(getPropertyValue(IS_FOCUSABLE.getPropertyId()))) {
                viewToAdd.setFocusable(false);

            } else if (TRUE.equalsIgnoreCase(getPropertyValue(IS_FOCUSABLE.getPropertyId()))) {
                viewToAdd.setFocusable(true);
            }
        }
    }

    /**
     * Add shadow for views
     *
     * @param view View to apply shadow on
     */
    public void applyShadow(View view) {
        // Unlike manageShadowsWithMargins, margins here come from getWidgetMargins and are
        // converted with AppUtils.percentWidth and percentHeight, and the shadow is a drawable
        // background whose own padding is subtracted.
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        String margins = getWidgetMargins();
        boolean marginsAvailable = false;
        if (!AppUtils.isNullOrEmpty(margins)) {
            String[] strings = margins.split(DELIMITER);
            if (strings.length == 4) {
                marginsAvailable = true;
                left = AppUtils.percentWidth(strings[0], context);
                right = AppUtils.percentWidth(strings[2], context);
                top = AppUtils.percentHeight(strings[1], context);
                bottom = AppUtils.percentHeight(strings[3], context);
            }
        }

        int shadowLeft = 0;
        int shadowRight = 0;
        int shadowTop = 0;
        int shadowBottom = 0;
        Rect rect = new Rect();
        Drawable shadowImage = null;
        // If the property names no drawable, the view's background is left unchanged; if the
        // property is absent, the background is cleared.
        if (isPropertyConfigured(SHADOW_IMAGE_ANDROID.getPropertyId())) {

            int shadowDrawable = getResources().getIdentifier(getPropertyValue(SHADOW_IMAGE_ANDROID.getPropertyId()), drawableType, context.getPackageName());
            if (shadowDrawable > 0) {
                shadowImage = ContextCompat.getDrawable(context, shadowDrawable);
                view.setBackground(shadowImage);
            }
        } else {
            view.setBackground(null);
        }
        if (shadowImage != null) {
            // getPadding fills rect with the drawable's own padding; subtracting it from each
            // margin keeps the content at the configured offset while the background spills into
            // the margin, and the clamps keep every margin non-negative.
            shadowImage.getPadding(rect);
            if (marginsAvailable) {
                shadowLeft = rect.left;
                shadowRight = rect.right;
                shadowBottom = rect.bottom;
                shadowTop = rect.top;
                left = left - shadowLeft;
                right = right - shadowRight;
                bottom = bottom - shadowBottom;
                top = top - shadowTop;

                if (left < 0) {
                    left = 0;
                }
                if (right < 0) {
                    right = 0;
                }
                if (bottom < 0) {
                    bottom = 0;
                }
                if (top < 0) {
                    top = 0;
                }
            }

        }
        // The view's layout params must be MarginLayoutParams; when no four-part margins were
        // available, all four margins are reset to 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void applyTouchProperties(View view) {
        // Reusing one listener keeps the swipe toggle state the same across every view it is
        // attached to.
        if (touchListener == null) {
            touchListener = new WidgetTouchListener(this);
        }
        if (view != null) {
            view.setOnTouchListener(touchListener);
        }
    }

    /**
     * Resizes the enclosing BaseWidgetView: with true its width wraps and its height matches the
     * parent, with false the reverse. Other parent types are left alone.
     */
    public void changeLayoutParams(Boolean isWrapContent) {
        if (getParent() instanceof BaseWidgetView) {
            ViewGroup.LayoutParams layoutParams = ((BaseWidgetView) getParent()).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = isWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = isWrapContent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Divides by the density scale, with 160 dpi as the baseline; for example 300 px at 480 dpi is
     * 300 divided by 3, giving 100 dp.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Hook for drawing dynamic child Virtual consoles; only logs by default
     */
    protected void drawDynamicChildsVC() {
        AppUtils.logWarning("INFO", "Empty Method");
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, returning null if the chain ends
     * first. The loop writes each step into the context field, so afterwards context holds the
     * Activity or the innermost non-wrapper context, which later resource and system service
     * lookups use.
     */
    public Activity getActivity() {
        this.context = getContext();

        // context is not an activity, so we will try to get activity from parent context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Draws the background color and border considering only corner radius, background color and dimensions, border width
     * If required, this method can be extended to involve more properties to provide a custom Drawable object.
     *
     * @return {@link GradientDrawable} object
     */
    public GradientDrawable getBorderIfEnabled(boolean isSelected) {
        // Corner radius and border width go through AppUtils.percentWidth, not widthAdjustment, so
        // they scale differently from the margins.
        int cornerRadius = isPropertyConfigured(CONTAINER_CORNER_RADIUS.getPropertyId()) ? AppUtils.percentWidth(getPropertyValue(CONTAINER_CORNER_RADIUS.getPropertyId()), context) : 0; // Default set to 0 if not configured

        int backgroundColor;
        String bgColor = getPropertyValue(BG_COLOR.getPropertyId());
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);

        //Add background color of background
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            backgroundDrawable.setColor(Color.parseColor(bgColor));
        }

        // The transparent fallback only feeds the border color; the fill stays unset when no
        // background color is configured.
        if (AppUtils.isNullOrEmpty(bgColor)) {
            bgColor = "#00ffffff";
        }
        backgroundColor = Color.parseColor(bgColor); // Transparent color when no background color is configured

        int border = 0;
        if (isPropertyConfigured(BORDER_WIDTH.getPropertyId())) {
            border = AppUtils.percentWidth(getPropertyValue(BORDER_WIDTH.getPropertyId()), context);
        }
        int borderColor;

        // When the matching border color property is absent, the stroke takes the background color
        // and blends into the fill. Example: unselected, background "#FFFFFF" and no BORDER_COLOR
        // give a white stroke.
        if (isSelected) {
            //Set Border color taking into account, state of selection - selected or not
            if (isPropertyConfigured(SELECTED_BORDER_COLOR.getPropertyId())) {
                borderColor = Color.parseColor(getPropertyValue(SELECTED_BORDER_COLOR.getPropertyId()));
            } else {
                borderColor = backgroundColor;
            }
        } else {
            if (isPropertyConfigured(BORDER_COLOR.getPropertyId())) {
                borderColor = Color.parseColor(getPropertyValue(BORDER_COLOR.getPropertyId()));
            } else {
                borderColor = backgroundColor;
            }
        }

        // No stroke is drawn unless BORDER_WIDTH is configured, whatever color was chosen.
        if (isPropertyConfigured(BORDER_WIDTH.getPropertyId())) {
            backgroundDrawable.setStroke(border, borderColor);
        }

        return backgroundDrawable;

    }

    /**
     * Gets the drawable object for the passed Icon name
     *
     * @param icon name of the Drawable resource
     * @return Drawable object for the provided Icon name
     * or default drawable if no matching/valid drawable resource is found  against provided Icon name
     */
    protected Drawable getDrawable(String icon) {

        // getIdentifier returns 0 for an unknown name, which sends the lookup to the ic_default
        // fallback.
        int drawableId = getResources().getIdentifier(icon, drawableType, context.getPackageName());
        if (drawableId != 0) {
            return getContext().getDrawable(drawableId);
        }
        return getContext().getDrawable(getResources().getIdentifier(defaultDrawable, drawableType, context.getPackageName()));
    }

    public Drawable getDrawableFromImageName(String iconName) {
        if (!AppUtils.isNullOrEmpty(iconName)) {

            // Unlike getDrawable there is no fallback: an empty or unknown name yields null.
            int imageResourceId = getResources().getIdentifier(iconName, drawableType, context.getPackageName());

            if (imageResourceId > 0) {
                return context.getDrawable(imageResourceId);
            }
        }
        return null;
    }

    /**
     * Returns an empty array is no gravity is provided otherwise, returns a integer array of string values
     *
     * @param iconPropertyId -Specified for getting gravity labels.
     * @return integer array
     */
    protected int[] getGravityList(String iconPropertyId) {
        // Example: "left,right" yields a two-element array, each part mapped through
        // TextGravity.getEnum.
        if (validateProperty(iconPropertyId)) {
            String propertyValue = getPropertyValue(iconPropertyId);
            String[] gravityStringArray = propertyValue.split(",");

            int[] gravityIntArray = new int[gravityStringArray.length];

            for (int index = 0; index < gravityStringArray.length; ++index) {
                gravityIntArray[index] = TextGravity.getEnum(gravityStringArray[index]);
            }
            return gravityIntArray;
        }
        return ArrayUtils.EMPTY_INT_ARRAY;
    }

    protected Drawable getImageDrawable(String imageResourcePropertyId) {

        // Returns null when the property id is empty, unconfigured or names no drawable.
        if (!AppUtils.isNullOrEmpty(imageResourcePropertyId) && isPropertyConfigured(imageResourcePropertyId)) {
            String imageResourceId = getPropertyValue(imageResourcePropertyId);
            int imageResource = getResources().getIdentifier(imageResourceId, drawableType, context.getPackageName());
            if (imageResource > 0) {
                return getResources().getDrawable(imageResource);
            }
        }
        return null;
    }

    /**
     * Returns the drawable resource id named by the given property, or -1 if the property is not configured.
     */
    protected int getImageResource(String id) {

        // Callers can tell two failures apart: -1 means the property is unset, while 0 means it
        // names no existing drawable.
        if (!AppUtils.isNullOrEmpty(id) && isPropertyConfigured(id)) {
            String resName = getPropertyValue(id);
            int imageResource = getResources().getIdentifier(resName, drawableType, context.getPackageName());
            return imageResource;
        }
        return -1;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public OnCustomWidgetTouchListener getOnWidgetTouchListener() {
        return onWidgetTouchListener;
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    /**
     * Returns null for keys not in the map and returns empty strings as they are, unlike
     * isPropertyConfigured.
     */
    public final String getPropertyValue(final String key) {
        return this.widgetProperties.get(key);
    }

    /**
     * Reads the left padding reported by the view's background, which applyShadow sets from the
     * shadow image; 0 when there is no view or no background.
     */
    public int getShadowPaddingLeft(View view) {
        int left = 0;

        if (view != null && view.getBackground() != null) {
            Rect rect = new Rect();
            view.getBackground().getPadding(rect);
            left = rect.left;
        }

        return left;
    }

    /**
     * Returns talk back lable specified in each widget
     *
     * @return accessibility label
     */
    protected String getTalkBackLabel() {
        // Default label is empty; widgets with a spoken label override this.
        AppUtils.logWarning("INFO", "Empty Method");
        return "";
    }

    /**
     * @return {@link #vcId} property for this widget
     */
    public String getVCId() {
        return vcId;
    }

    /**
     * Example: key "font" reads the entry stored under "font,parent_map". The key must be
     * non-null.
     */
    public String getValueType(final String key) {
        return widgetProperties.get(key.concat(DELIMITER).concat(PARENT_TYPE_SOURCE));
    }

    /**
     * This callback is also handed to the transaction dialog opened by handleTouchEvent.
     */
    public AbstractWidgetCallback getWidgetCallback() {
        return abstractWidgetCallback;
    }

    public String getWidgetId() {
        return widgetId;
    }

    /**
     * The Android-specific margin wins; otherwise the generic margin is used unless
     * WIDGET_MARGIN_OPTS is "2", in which case null is returned.
     */
    public String getWidgetMargins() {
        String margins = null;

        if (isPropertyConfigured(WIDGET_MARGIN_ANDROID.getPropertyId())) {
            margins = getPropertyValue(WIDGET_MARGIN_ANDROID.getPropertyId());

        } else if (!(isPropertyConfigured(WIDGET_MARGIN_OPTS.getPropertyId()) && "2".equalsIgnoreCase(getPropertyValue(WIDGET_MARGIN_OPTS.getPropertyId())))) {

            if (isPropertyConfigured(WIDGET_MARGIN.getPropertyId())) {
                margins = getPropertyValue(WIDGET_MARGIN.getPropertyId());
            }
        }
        return margins;
    }

    public Map<String, String> getWidgetProperties() {
        return this.widgetProperties;
    }

    public String getWidgetTypeId() {
        return widgetTypeId;
    }

    /**
     * Passes comma-separated mapping keys to the parent fragment as an array; returns null for an
     * empty key and otherwise needs parentFragment to be set.
     */
    public List<BaseWidgetView> getWidgetsList(String mappingKey) {
        List<BaseWidgetView> widgetViewList = null;
        if (!AppUtils.isNullOrEmpty(mappingKey)) {
            widgetViewList = parentFragment.getWidgets(mappingKey.split(DELIMITER));
        }
        return widgetViewList;
    }

    /**
     * Dispatches a touch action by name and ignores unknown names. The three open actions need
     * ACTION_CONTEXT configured and a parent fragment with an activity.
     */
    public void handleTouchEvent(String actionType, boolean isTouchInside) {

        switch (actionType) {
            case "open_module":
                if (isPropertyConfigured(ACTION_CONTEXT.getPropertyId())) {
                    // The parent activity must be a BaseActivity, or the cast throws
                    // ClassCastException.
                    BaseActivity moduleActivity = (BaseActivity) parentFragment.activity;
                    BaseFragment fragmentFromContext = AppUtils.createFragmentForTask(parentFragment.activity, this.getPropertyValue(ACTION_CONTEXT.getPropertyId()), false);
                    moduleActivity.addFragmentOnTop(fragmentFromContext);
                }
                break;
            case "open_dialog":
                if (isPropertyConfigured(ACTION_CONTEXT.getPropertyId())) {
                    // Here ACTION_CONTEXT holds a class name that is instantiated by reflection
                    // and cast to BaseBottomDialog.
                    BaseBottomDialog dialog = (BaseBottomDialog) AppUtils.newInstanceOf(getPropertyValue(ACTION_CONTEXT.getPropertyId()));

                    // FragmentManager throws IllegalStateException when a transaction is committed
                    // after state is saved, so the dialog is skipped rather than shown then.
                    if (dialog != null && !dialog.isAdded() && !parentFragment.getChildFragmentManager().isStateSaved()) {

                        dialog.show(parentFragment.getChildFragmentManager().beginTransaction(), dialog.vcId);
                    }
                }
                break;
            case "open_transaction":
                if (isPropertyConfigured(ACTION_CONTEXT.getPropertyId())) {
                    // The dialog class is fixed; ACTION_CONTEXT becomes its vcId, and the widget's
                    // tag must be a map of transaction details or nothing is shown.
                    BaseBottomDialog dialog = (BaseBottomDialog) AppUtils.newInstanceOf("com.i2c.mcpcc.fragment.TransactionDetailsBottomDialog");

                    if (dialog != null && this.getTag() instanceof Map) {

                        Map<String, String> transactionDetails = (Map<String, String>) this.getTag();

                        dialog.vcId = this.getPropertyValue(ACTION_CONTEXT.getPropertyId());
                        dialog.setWidgetCallback(abstractWidgetCallback);

                        // Every detail entry is copied into the module's shared data before the
                        // dialog is shown, so the dialog can read it from there.
                        for (Map.Entry<String, String> entry : transactionDetails.entrySet()) {
                            parentFragment.baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
                        }
                        if (!dialog.isAdded() && !parentFragment.getChildFragmentManager().isStateSaved()) {

                            dialog.show(parentFragment.getChildFragmentManager().beginTransaction(), dialog.vcId);
                        }
                    }
                }
                break;
            case "vc_callback":
                // A listener set through setOnWidgetTouchListener takes priority over the
                // fragment's module callback.
                if (onWidgetTouchListener == null) {
                    parentFragment.baseModuleCallBack.onWidgetTouchPerformed(isTouchInside, this);
                } else {
                    onWidgetTouchListener.onWidgetTouchPerformed(isTouchInside);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns the height scaled to the device height from a design height value (based on 812)
     *
     * @param heightDpValueFromZPlus design height value in DP
     * @return scaled height that can be set directly for {@link View}
     */
    public int heightAdjustment(String heightDpValueFromZPlus) {
        // Uses the activity's window manager when one is found, else the window service from
        // context. From Android R onward the current window bounds are used, earlier the default
        // display height. Example: "100" on a 1624 pixel tall window gives 1624 times 100 over
        // 812, so 200.
        Activity activity = getActivity();
        WindowManager wm;
        if (activity == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } else {
            wm = activity.getWindowManager();
        }
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = wm.getCurrentWindowMetrics();

            height = metrics.getBounds().height();

        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        }

        // Float.parseFloat throws NumberFormatException for non-numeric input, and the cast
        // truncates toward zero.
        return (int) (height * ((Float.parseFloat(heightDpValueFromZPlus) / 812)));
    }

    protected int heightAdjustmentBtn(String heightDpValueFromZPlus) {
        // Uses AppUtils.dpToPx instead of window scaling and accepts only whole numbers; "12.5"
        // throws NumberFormatException.
        return AppUtils.dpToPx(Integer.parseInt(heightDpValueFromZPlus));
    }

    /**
     * Checks if the app is about to crash due to OutOfMemory exception. Caution: This method has 50 MB of memory buffer.
     *
     * @return true if the app is about to crash otherwise false. Default is false.
     */
    protected boolean isApplicationOOM() {

        // Once the flag has been saved it short-circuits every later check, so the widget keeps
        // reporting low memory.
        if (YES.equalsIgnoreCase(AppUtils.getDecryptedPreference(getActivity(), IS_APP_OUT_OF_MEMORY))) {
            return true;
        }

        Runtime runtime = Runtime.getRuntime();
        // Example: a 256 MB heap limit with 210 MB in use leaves 46 MB, below the 50 MB threshold,
        // so the flag is saved and true is returned.
        long availableMemorySizeInMB = (runtime.maxMemory() / (1024 * 1024));
        long allocatedMemorySizeInMB = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);

        long bufferMemoryInMB = (availableMemorySizeInMB) - allocatedMemorySizeInMB;

        if (bufferMemoryInMB < MEMORY_SIZE_BEFORE_OOM) {
            AppUtils.encryptAndSavePreference(getActivity(), IS_APP_OUT_OF_MEMORY, YES);
            return true;
        }


        return false;
    }

    /**
     * True only for a non-empty value containing a comma.
     */
    public boolean isPropertyCommaSeparated(final String key) {
        String value = widgetProperties.get(key);

        if (!AppUtils.isNullOrEmpty(value) && value.contains(DELIMITER)) {
            return true;
        }
        return false;
    }

    /**
     * Keys that are missing or map to an empty value count as not configured.
     */
    public final boolean isPropertyConfigured(final String key) {
        String value = widgetProperties.get(key);

        if (!AppUtils.isNullOrEmpty(value)) {
            return true;
        }
        return false;
    }

    protected boolean isShadowEnable() {
        // Shadows are disabled when memory is low or the spread is missing or not positive; a
        // non-integer spread throws NumberFormatException.
        if (!isApplicationOOM() && isPropertyConfigured(SHADOW_SPREAD_ANDROID.getPropertyId()) && Integer.parseInt(getPropertyValue(SHADOW_SPREAD_ANDROID.getPropertyId())) > 0) {
            return true;
        }
        return false;
    }

    public boolean isSwipeDirection() {
        return swipeDirection;
    }

    /**
     * Unlike getValueType, this tolerates a null key and a null property map.
     */
    public boolean isValueTypeExist(final String key) {
        if (!AppUtils.isNullOrEmpty(key) && widgetProperties != null && widgetProperties.containsKey(key.concat(DELIMITER).concat(PARENT_TYPE_SOURCE))) {
            return true;
        }
        return false;
    }

    /**
     * All the widget resolutions and binding of data after all the properties have been applied for VC and widget specific
     * This method is responsible for calling of the following methods
     * {@link #validateProperties()}
     * {@link #configureView()}
     * {@link #applyProperties()}
     * {@link #drawDynamicChildsVC()}
     */
    public void onParentAttached() {
        // Order matters: the font is settled before the view is built, the view exists before
        // properties use it, and the hooks, including setAccessibilityData, run last on the
        // finished view.
        validateProperties();
        configureView();
        applyProperties();
        drawDynamicChildsVC();
        setAccessibilityData();
    }

    /**
     * Allows the data to be synchronized between it's core data structure and UI change of each widget.
     *
     * @param key   pass the property key that you would like to modify.
     * @param value pass the modified property to reflect the change.
     * @return Returns the previous value of the property.
     */
    public String putPropertyValue(final String key, final String value) {
        // Writes into the map passed to the constructor, so the change is visible to anything else
        // holding that map.
        return widgetProperties.put(key, value);
    }

    protected String replacePlaceHolderValue(String displayName) {
        // Runs only when REPLACE_PLACEHOLDER is "1". Every piece between dollar signs, plain text
        // included, is wrapped in dollar signs and tried as a key.
        if (!AppUtils.isNullOrEmpty(displayName) && isPropertyConfigured(REPLACE_PLACEHOLDER.getPropertyId()) && TRUE.equalsIgnoreCase(getPropertyValue(REPLACE_PLACEHOLDER.getPropertyId()))) {
            String[] keyArray = displayName.split("\\$");

            if (keyArray.length > 0) {
                for (String v :
                        keyArray) {
                    // Example: "Hi $name$!" splits into "Hi ", "name" and "!", giving keys "$Hi
                    // $", "$name$" and "$!$"; only keys with a value are replaced, so with
                    // "$name$" mapped to 42 the result is "Hi 42!".
                    v = "$" + v + "$";
                    String value = null;

                    // Data shared through the fragment's module callback takes priority over the
                    // global CacheManager widget data.
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && parentFragment.baseModuleCallBack.getWidgetSharedData(v) != null) {
                        value = parentFragment.baseModuleCallBack.getWidgetSharedData(v);
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(v) && CacheManager.getInstance().getWidgetData().get(v) != null) {
                        value = CacheManager.getInstance().getWidgetData().get(v);
                    }

                    if (value != null)
                        displayName = displayName.replace(v, value);
                }
            }
        }
        return displayName;
    }

    /**
     * Hook for widgets to handle accessibility; only logs by default
     */
    protected void setAccessibilityData() {
        AppUtils.logWarning("INFO", "Empty Method");
    }

    /**
     * Changes the background color of the widget needs to be overridden in all those widgets that have a customizable
     * main view which holds the bg color resource
     *
     * @param color hex string
     */
    public void setBackgroundColor(String color) {
        // Default does nothing but log; widgets whose main view holds the color override it.
        AppUtils.logWarning("INFO", "Empty Method");
    }

    public void setBadgeCount(final String totalCount) {
        // When a badge exists, totalCount must be an integer string or NumberFormatException is
        // thrown; zero or negative hides the badge, positive shows the number.
        if (badge != null) {
            if (Integer.parseInt(totalCount) > 0) {
                badge.setText(totalCount);
                badge.show();
            } else {
                badge.hide();
            }
        }
    }

    public void setBadgeCountWithColor(String totalCount, String color) {
        // The color is applied only when a badge exists; the count is then handled as in
        // setBadgeCount.
        if (badge != null) {
            badge.setBadgeBackgroundColor(Color.parseColor(color));
        }
        setBadgeCount(totalCount);
    }

    /**
     * Sets passed the AccessibilityId to the provide view
     *
     * @param view            view to which the accessibilityId is mapped
     * @param accessibilityId resource name to be mapped to the provided view
     */
    protected void setCustomResName(View view, String accessibilityId) {
        AppUtils.setAccessibilityId(view, accessibilityId);
    }

    /**
     * Sets image drawable for the {@link ImageView}
     *
     * @param imageView imageView reference
     */
    protected void setImageDrawable(ImageView imageView) {
        // Nothing happens without IMG_NAME; an unknown name keeps the current image, yet IMG_COLOR
        // still tints whatever drawable the view already has.
        if (isPropertyConfigured(IMG_NAME.getPropertyId())) {
            String icon = getPropertyValue(IMG_NAME.getPropertyId());
            int imgRes = getResources().getIdentifier(icon, drawableType, context.getPackageName());
            if (imgRes > 0) {
                imageView.setImageResource(imgRes);
            }
            if (isPropertyConfigured(IMG_COLOR.getPropertyId()) && imageView.getDrawable() != null) {
                String imgColor = getPropertyValue(IMG_COLOR.getPropertyId());
                DrawableCompat.setTint(imageView.getDrawable(), Color.parseColor(imgColor));
            }
        }
    }

    public void setOnWidgetTouchListener(OnCustomWidgetTouchListener onWidgetTouchListener) {
        this.onWidgetTouchListener = onWidgetTouchListener;
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Stored for later reads; the touch listener is updated only if applyTouchProperties has
     * already created it.
     */
    public void setSwipeDirection(boolean swipeDirection) {
        this.swipeDirection = swipeDirection;
        if (touchListener != null) {
            touchListener.setToggled(swipeDirection);
        }
    }

    public void setTagSuffix(String str) {
        // Default only logs; widgets that use a tag suffix override it.
        AppUtils.logWarning("INFO", "Empty Method");
    }

    public void setTextColor(String color) {
        // Default only logs; widgets with text override it.
        AppUtils.logWarning("INFO", "Empty Method");
    }

    /**
     * Toggles the visibility of the parent view by setting the passed integer value for the {@link View#VISIBLE},
     * {@link View#INVISIBLE} and {@link View#GONE}
     *
     * @param visibility type of visibility
     */
    @Override
    public void setVisibility(int visibility) {
        // Mirrors the visibility to an enclosing BaseWidgetView so the container hides or shows
        // together with the widget.
        super.setVisibility(visibility);
        if (this.getParent() instanceof BaseWidgetView) {
            ((BaseWidgetView) this.getParent()).setVisibility(visibility);
        }
    }

    /**
     * Besides getWidgetCallback, the stored callback is passed to the transaction dialog in
     * handleTouchEvent.
     */
    public void setWidgetCallback(AbstractWidgetCallback abstractWidgetCallback) {
        this.abstractWidgetCallback = abstractWidgetCallback;
    }

    /**
     * Positions this widget by setting margins from the given property
     */
    public void setWidgetMargin(String widgetMarginPropertyId) {
        // Unlike applyMargins, left and right are not swapped for RTL locales, and the height is
        // forced to wrap content.
        if (isPropertyConfigured(widgetMarginPropertyId)) {
            String[] strings = getPropertyValue(widgetMarginPropertyId).split(DELIMITER);
            if (strings.length == 4) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) AbstractWidget.this.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(widthAdjustment(strings[0]), heightAdjustment(strings[1]), widthAdjustment(strings[2]), heightAdjustment(strings[3]));
            }
        }
    }

    /**
     * Returns text size according to the device scaling support for {@link View#setTextSize(float)}
     *
     * @param textSizes property id of the text size in SP
     * @return scaled text size that can be set directly for {@link View#setTextSize(float)}
     */
    public float textSizeAdjustment(String textSizes) {
        // Takes a property id, not a size, and converts that property's value through
        // AppUtils.spToPx.
        return AppUtils.spToPx(getPropertyValue(textSizes), context);
    }

    /**
     * Helper method for validating the properties against a known set in {@link WidgetPropertiesValidator}
     */
    protected void validateProperties() {

        // A font name that WidgetPropertiesValidator rejects is replaced in the shared property
        // map by the app's default text font.
        if (!WidgetPropertiesValidator.isValidFont(widgetProperties.get(FONT_NAME.getPropertyId()))) {

            widgetProperties.put(FONT_NAME.getPropertyId(), AppUtils.getAppProperty2(DEFAULT_TEXT_FONT.getPropertyId()));
        }
    }

    /**
     * Checks for valid/configured entry for the specified property against specified property id.
     *
     * @param propertyId - String value that represents a Widget Property (in fact, represents a key against which value is stored in {@link AbstractWidget#widgetProperties}
     * @return **true** if a valid entry exists against given property id else **false**
     */
    protected boolean validateProperty(String propertyId) {
        // Adds an empty-id guard in front of isPropertyConfigured.
        return !AppUtils.isNullOrEmpty(propertyId) && isPropertyConfigured(propertyId);
    }

    /**
     * Returns the length scaled to the device width from a design width value (based on 375)
     *
     * @param widthDpValueFromZPlus design width value in DP
     * @return scaled width that can be set directly for {@link View}
     */
    protected int widthAdjustment(String widthDpValueFromZPlus) {

        // Same window lookup as heightAdjustment, but scales by width against 375. Example: "10"
        // on a 1080 pixel wide window gives 1080 times 10 over 375, which is 28.8, truncated to
        // 28.
        Activity activity = getActivity();
        WindowManager wm;
        if (activity == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } else {
            wm = activity.getWindowManager();
        }

        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = wm.getCurrentWindowMetrics();

            width = metrics.getBounds().width();

        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }

        return (int) ((width * ((Float.parseFloat(widthDpValueFromZPlus) / 375))));
    }

    /**
     * The second argument is the margin string itself, "left,top,right,bottom" in design units,
     * not a property id; the no-argument overload passes the property's value. Nothing happens for
     * a null child or one not yet in a layout.
     */
    @Deprecated
    public void adjustTouchTarget(View child, String touchDelegateMarginPropertyId) {
        // If child does not exist, or, it is not added in the layout hierarchy; return
        if (child != null && child.getParent() != null) {
            // Parent of that child  - should be a touch delegable
            final View parent = (View) child.getParent();
            int top = 0;
            int right = 0;
            int bottom = 0;
            int left = 0;
            if (!AppUtils.isNullOrEmpty(touchDelegateMarginPropertyId)) {
                String[] boundries = touchDelegateMarginPropertyId.split(DELIMITER);

                // Any other part count gives no expansion, so the delegate covers only the child's
                // own bounds.
                if (boundries.length == 4) {
                    left = widthAdjustment(boundries[0]);
                    top = heightAdjustment(boundries[1]);
                    right = widthAdjustment(boundries[2]);
                    bottom = heightAdjustment(boundries[3]);
                }
            }

            final int finalTop = top;
            final int finalBottom = bottom;
            final int finalLeft = left;
            final int finalRight = right;

            // Posting defers the work to a later pass of the UI thread, typically after layout has
            // placed the child, so its hit rect reflects the real position.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // The child widget boundaries will represent touch delegate boundaries
                    final Rect rect = new Rect();
                    child.getHitRect(rect);

                    // Add extra bounds for touch target
                    rect.top -= finalTop;
                    // Example: a hit rect from 100,200 to 180,240 grown by 10 pixels on every side
                    // becomes 90,190 to 190,250.
                    rect.bottom += finalBottom;
                    rect.left -= finalLeft;
                    // A view holds a single TouchDelegate, so the one set next replaces any
                    // delegate set earlier on the same parent.
                    rect.right += finalRight;

                    // Finally set a TouchDelegate to the parent of the widget
                    parent.setTouchDelegate(new TouchDelegate(rect, child));
                }
            });
        }
    }

    /**
     * Pixel values are applied as given, without scaling; left and right swap in RTL locales.
     */
    public void applyMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (AppManager.getCacheManager().getLocaleRTL()) {
            layoutParams.setMargins(right, top, left, bottom);
        } else {
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    @Deprecated
    public void adjustTouchTarget(String touchDelegateMarginPropertyId) {
        // Passes its argument straight through, so it too expects the margin string rather than a
        // property id.
        adjustTouchTarget(this, touchDelegateMarginPropertyId);
    }

    /**
     * Provides the view that needs to be added to this parent view.
     *
     * @return View that needs to be added to the parent view.
     */
    protected abstract View getView();

    /**
     * Per-widget alternative to the fragment's module callback for vc_callback touches, installed
     * with setOnWidgetTouchListener.
     */
    public interface OnCustomWidgetTouchListener {

        /**
         * Receives the isTouchInside flag passed to handleTouchEvent.
         */
        void onWidgetTouchPerformed(boolean isTouchInside);
    }


}

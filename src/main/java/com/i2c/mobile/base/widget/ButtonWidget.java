/*
 * Builds a button widget driven by a property map. getView inflates the button layout, uses the
 * configured message, image and image position to pick which text and image subviews to show, and
 * records the button kind (text, image or both). applyProperties paints the first look. Each state
 * painter rebuilds the container background as a LayerDrawable from the corner radius, border
 * width and colour properties of its state. One OnTouchListener handles touches: a press paints a
 * highlight overlay, and a release sets the shared flag, disables the container and repaints the
 * normal look, which is where the registered touch listener hears of the tap; the container is
 * re-enabled 1000 ms later unless setEnable(false) ran in between. Several public methods use
 * views that only getView assigns, so getView must run before them.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.TextEllipsize;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class ButtonWidget extends AbstractWidget {

    /**
     * Container that getView returns; the state backgrounds, padding, enabled flag and touch
     * listener are set on it rather than on the widget itself.
     */
    private RelativeLayout relativeLayout;
    /**
     * Inner container of the text and image group; it is centred when a companion image is
     * configured and stretched to full width in right-to-left locales.
     */
    private RelativeLayout layoutC;
    /**
     * Main title view; it stays null when getView picks an image-only layout, which is why the
     * text setters test it for null.
     */
    private TextView tv;
    /**
     * Right-aligned secondary text; it is assigned only on the background-colour paths of getView
     * that show both a message and an image.
     */
    private TextView tvRight;
    /**
     * Holds either the horizontal or the vertical text and image row from the layout, chosen by
     * the image position; top and bottom use the vertical row.
     */
    private LinearLayout layoutTI;
    /**
     * Main image; which image view of the layout it points to follows the image position (left,
     * right, top, bottom, or the standalone one for image-only buttons).
     */
    private ImageView iv;
    /**
     * Corner badge image that opens an info dialog when tapped; it is set only in the
     * background-colour, no-border layout that has both text and image.
     */
    private ImageView ivCompanion;
    /**
     * One of IMAGE, TEXT or BOTH as chosen by getView, or null when no layout case matched; for
     * null and IMAGE, text styling and the state repaint in applyProperties are skipped.
     */
    private String btnType;
    /**
     * Screen-reader label passed to setManualAccessibilityData; once that method has been called,
     * it replaces the computed label.
     */
    private String manualContentDescription;
    /**
     * Last value passed to setButtonState; until then it is 0, which equals ACTIVE_STATE.
     */
    private int currentState;
    /**
     * Button kinds stored in btnType; they are compared case-insensitively.
     */
    private static final String IMAGE = "Image";
    private static final String TEXT = "Text";
    private static final String BOTH = "Both";
    /**
     * Fill for the inner layer when a border is drawn but the state's background colour is
     * missing; without it the fill layer would be left uncoloured over the border layer.
     */
    private static final String COLOR_WHITE = "#FFFFFF";
    /**
     * State numbers that setButtonState accepts; any other value is recorded but paints nothing.
     */
    public static final int IN_ACTIVE_STATE = -1;
    public static final int ACTIVE_STATE = 0;
    public static final int SELECTED_STATE = 1;
    public static final int HIGHLIGHTED_STATE = 2;
    public static final int INACTIVE_HIGHLIGHTED_STATE = 3;
    /**
     * Set by setManualAccessibilityData and never cleared. It switches setAccessibilityData to the
     * manual label and stops the installed delegate from reporting the Button class.
     */
    private boolean isAccessibilityCalledFromVC;
    /**
     * Value that switches boolean-like properties on, such as HTML titles and placeholder
     * replacement.
     */
    public static final String ONE = "1";
    /**
     * Milliseconds the container stays disabled after a release; passed to Handler.postDelayed.
     */
    private static final int disableTimer = 1000;
    /**
     * True between a release and its delayed re-enable. setEnable(false) clears it, so the pending
     * runnable leaves a button that was explicitly disabled still disabled.
     */
    private boolean reEnablePending;
    /**
     * Field, not a local. onClickHandle reassigns it whenever HIGHLIGHTED_STATE_COLOR is
     * configured. It starts as "#0D000000".
     */
    private String opacColor = "#0D000000";

    /**
     * Values of the image position properties; the four corner values are used only for the
     * companion image.
     */
    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";
    private static final String RIGHT = "right";
    private static final String LEFT = "left";
    private static final String CENTER = "center";
    private static final String NONE = "none";
    private static final String TOP_LEFT = "topLeft";
    private static final String BOTTOM_LEFT = "bottomLeft";
    private static final String TOP_RIGHT = "topRight";
    private static final String BOTTOM_RIGHT = "bottomRight";

    /**
     * Gets onClick when a repaint finds flag set; when it is null, resetButton clears flag without
     * notifying anyone.
     */
    IWidgetTouchListener touchListener;

    /**
     * The property map is read later through isPropertyConfigured and getPropertyValue; no view
     * exists until getView runs.
     */
    public ButtonWidget(Context context, Map<String, String> hashMap, BaseFragment baseFragment) {
        super(context, hashMap, baseFragment);
    }

    /**
     * Paints the inactive look: the same border-and-fill LayerDrawable as the normal look, but
     * coloured from the INACTIVE_ border, background and text properties. It then delivers a
     * pending tap and reapplies text and image styling. It does not change the enabled state;
     * setEnable, setEnableWithTouch and applyProperties do that after calling it.
     */
    private void disableButton() {

        Drawable[] layers;
        LayerDrawable layerDrawable;
        float[] radii = null;
        float radius = 0f;

        // One value gives every corner the same radius; four values give top-left, top-right,
        // bottom-right and bottom-left in that order. Any other count, such as "5,5", leaves
        // radius at 0 and radii null, so the corners are square. Each value goes through
        // heightAdjustment before use.
        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId())))
        {

            String[] cornerRadius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()).split(","); // cornerRadius = 10,10,10,10

            if (cornerRadius.length == 1) {

                // The single-value case re-reads the whole property, which equals cornerRadius[0]
                // when there is no comma.
                radius = heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));

            } else if (cornerRadius.length == 4) {

                radii = new float[]{heightAdjustment(cornerRadius[0]), heightAdjustment(cornerRadius[1]), heightAdjustment(cornerRadius[2]), heightAdjustment(cornerRadius[3])};
            }

        }

        // Integer.parseInt makes a non-integer BORDER_WIDTH throw NumberFormatException here; "0"
        // or a negative value takes the borderless branch.
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            // The border is a full-size filled shape at layer 0. The fill layer above it is inset
            // by the border width, so only a ring of border colour stays visible around the edge.
            GradientDrawable border = new GradientDrawable();

            if (radii != null) {
                // setCornerRadii takes an x and a y radius for each corner, so each of the four
                // values is written twice: radii {4,8,8,4} becomes {4,4,8,8,8,8,4,4}.
                border.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                border.setCornerRadius(radius);
            }

            // Without INACTIVE_BORDER_COLOR the border layer gets no colour set.
            if (isPropertyConfigured(PropertyId.INACTIVE_BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.INACTIVE_BORDER_COLOR.getPropertyId())));
            }

            GradientDrawable bgglow = new GradientDrawable();
            // BL_TR makes a two- or three-colour fill run from the bottom-left to the top-right
            // corner.
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);

            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.INACTIVE_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INACTIVE_BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.INACTIVE_BG_COLOR.getPropertyId()));
            } else {
                bgglow.setColor(Color.parseColor(COLOR_WHITE));
            }

            // Example: BORDER_WIDTH "2" gives inset = heightAdjustment("2"), and the fill is drawn
            // that many pixels in from each edge.
            int inset = heightAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));

            layers = new Drawable[2];
            layers[0] = border;
            layers[1] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        } else {

            // Without a border the fill is the only layer. If INACTIVE_BG_COLOR is missing, the
            // fill gets no colour, unlike the bordered branch, which falls back to white.
            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);
            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.INACTIVE_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INACTIVE_BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.INACTIVE_BG_COLOR.getPropertyId()));
            }

            layers = new Drawable[1];
            layers[0] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        }

        // Expects four comma-separated values: left, top, right, bottom. Fewer than four throws
        // ArrayIndexOutOfBoundsException at the first missing index.
        if (isPropertyConfigured(PropertyId.PADDING_LTRB.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()))) {

            String[] padding = getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()).split(",");
            int left = heightAdjustment(padding[0]);
            int top = heightAdjustment(padding[1]);
            int right = heightAdjustment(padding[2]);
            int bottom = heightAdjustment(padding[3]);
            relativeLayout.setPadding(left, top, right, bottom);
        }

        // Replaces the whole background, so any highlight or selection overlay from an earlier
        // state disappears.
        relativeLayout.setBackground(layerDrawable);

        // Color.parseColor throws IllegalArgumentException for anything that is not a recognised
        // colour string.
        if (isPropertyConfigured(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.INACTIVE_TEXT_COLOR.getPropertyId())));
        }

        // A release sets flag. Clearing it before onClick means that a repaint started from inside
        // the listener finds it false and cannot deliver the same tap a second time.
        if (touchListener != null) {

            if (flag) {
                flag = false;
                touchListener.onClick(this);
            }
        } else if (flag && (hasOnClickListeners() || getParent() instanceof View)) {
            // A button the screen gave no touch listener passes the tap to its click listener,
            // else to the view holding it.
            flag = false;
            (hasOnClickListeners() ? this : (View) getParent()).performClick();
        }

        // Reapplies the title, fonts, margins and image for text buttons; image-only buttons
        // return from it at once.
        genericButtonProperties();
    }

    /**
     * Applies text and image styling from the properties to TEXT and BOTH buttons; the whole body
     * is skipped for IMAGE and for a null btnType. It runs again after the normal, inactive and
     * highlighted-background repaints, so each run rewrites the title, padding and image from the
     * properties.
     */
    private void genericButtonProperties() {

        if (!AppUtils.isNullOrEmpty(btnType) && !IMAGE.equalsIgnoreCase(btnType)) {

            // When IS_HTML_TITLE is "1", the title is parsed as HTML and centred without going
            // through setText, so the message is not written back and accessibility is not
            // refreshed here.
            if (isPropertyConfigured(PropertyId.IS_HTML_TITLE.getPropertyId()) && ONE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_HTML_TITLE.getPropertyId()))) {
                String title = getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId());
                tv.setGravity(Gravity.CENTER);
                tv.setText(Html.fromHtml(title));
            } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId())) {
                String title = getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId());
                // Placeholders are replaced only when REPLACE_PLACEHOLDER is "1". setText writes
                // the replaced string back into BTN_MSG_ID, so later runs start from text that is
                // already replaced.
                String titleText = (isPropertyConfigured(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()) && getPropertyValue(PropertyId.REPLACE_PLACEHOLDER.getPropertyId()).equalsIgnoreCase(ONE)) ? AppUtils.replaceAllPlaceHolders(title) : title;
                setText(titleText);

            }

            if (!IMAGE.equalsIgnoreCase(btnType)) {

                // textSizeAdjustment receives the property id, not its value.
                if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId()))
                    tv.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));

            }

            // A companion image with a configured position centres the text and image group;
            // otherwise the container's gravity comes from TEXT_ALIGNMENT.
            if (isPropertyConfigured(PropertyId.COMPANION_IMG_NAME.getPropertyId()) && isPropertyConfigured(PropertyId.COMPANION_IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.COMPANION_IMG_POSITION.getPropertyId())) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.COMPANION_IMG_POSITION.getPropertyId()))) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutC.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                layoutC.setLayoutParams(params);
            } else {
                relativeLayout.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_NAME.getPropertyId()))) {
                tv.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MAX_LINES.getPropertyId()))) {
                tv.setMaxLines(Integer.parseInt(getPropertyValue(PropertyId.MAX_LINES.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId()))) {
                tv.setEllipsize(TextEllipsize.getEnum(getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId())));
            }

            // slight horizontal stretch of the title text
            tv.setScaleX(1.01f);

            // LEFT_TEXT_MARGIN holds four values: left, top, right, bottom. New WRAP_CONTENT
            // LinearLayout params replace the title's params, so any MATCH_PARENT size set in
            // getView is lost once this property is configured.
            if (isPropertyConfigured(PropertyId.LEFT_TEXT_MARGIN.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LEFT_TEXT_MARGIN.getPropertyId()))) {
                String[] margins = getPropertyValue(PropertyId.LEFT_TEXT_MARGIN.getPropertyId()).split(",");
                int left = heightAdjustment(margins[0]);
                int top = heightAdjustment(margins[1]);
                int right = heightAdjustment(margins[2]);
                int bottom = heightAdjustment(margins[3]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(left, top, right, bottom);
                tv.setLayoutParams(params);
            }

            // This block only styles tvRight; getView decided its visibility. It reuses the main
            // title's MAX_LINES and ELLIPSIZE values.
            if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()))) {

                if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_FONT_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_FONT_NAME.getPropertyId()))) {
                    tvRight.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_FONT_NAME.getPropertyId())));
                }

                if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_FONT_SIZE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_FONT_SIZE.getPropertyId()))) {
                    tvRight.setTextSize(textSizeAdjustment(PropertyId.RIGHT_ALIGNED_TEXT_FONT_SIZE.getPropertyId()));
                }

                tv.setScaleX(1.01f);

                if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_COLOR.getPropertyId()))) {
                    tvRight.setTextColor(Color.parseColor(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_COLOR.getPropertyId())));
                }

                if (isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MAX_LINES.getPropertyId()))) {
                    tvRight.setMaxLines(Integer.parseInt(getPropertyValue(PropertyId.MAX_LINES.getPropertyId())));
                }

                if (isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId()))) {
                    tvRight.setEllipsize(TextEllipsize.getEnum(getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId())));
                }

                // The margins go onto tvRight's existing RelativeLayout params, so the rules from
                // the layout are kept.
                if (isPropertyConfigured(PropertyId.RIGHT_TEXT_MARGIN.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_TEXT_MARGIN.getPropertyId()))) {
                    String[] margins = getPropertyValue(PropertyId.RIGHT_TEXT_MARGIN.getPropertyId()).split(",");
                    int left = heightAdjustment(margins[0]);
                    int top = heightAdjustment(margins[1]);
                    int right = heightAdjustment(margins[2]);
                    int bottom = heightAdjustment(margins[3]);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRight.getLayoutParams();
                    params.setMargins(left, top, right, bottom);
                    tvRight.setLayoutParams(params);
                }
            }

            // The image is looked up by drawable resource name in this app's package.
            // getIdentifier returns 0 for an unknown name, and that case falls back to the
            // drawable named ic_default.
            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {

                String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
                int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());

                if (resourceId != 0) {
                    // IMAGE_HEIGHT is parsed as an integer and passed to
                    // AppUtils.getScaledDrawable; without it the drawable is used at its own size.
                    if (isPropertyConfigured(PropertyId.IMAGE_HEIGHT.getPropertyId())) {
                        iv.setImageDrawable(AppUtils.getScaledDrawable(context, resourceId, Integer.parseInt(getPropertyValue(PropertyId.IMAGE_HEIGHT.getPropertyId()))));
                    } else {
                        iv.setImageDrawable(ContextCompat.getDrawable(context, resourceId));
                    }
                } else {
                    Drawable defaultImage = getContext().getDrawable(getResources().getIdentifier("ic_default", "drawable", context.getPackageName()));
                    iv.setImageDrawable(defaultImage);
                }

                // Mirroring needs a right-to-left locale and REVERSE_IMG_FOR_RTL set to "1"; the
                // view is also rotated 180 degrees about its vertical axis.
                if (AppManager.getCacheManager().getLocaleRTL() && isPropertyConfigured(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId()))) {
                    iv.getDrawable().setAutoMirrored(true);
                    iv.setRotationY(180);
                }

                // Pins the right-aligned text to the container's right edge whenever a configured
                // image is present.
                if (tvRight != null) {
                    RelativeLayout.LayoutParams textViewRightLayoutParams = (RelativeLayout.LayoutParams) tvRight.getLayoutParams();
                    textViewRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvRight.setLayoutParams(textViewRightLayoutParams);
                }

                // A single value pads only the side of the title that faces the image; four values
                // set all four title paddings directly. Example: "8" with IMG_POSITION top pads
                // the title's top by heightAdjustment("8").
                if (isPropertyConfigured(PropertyId.IMAGE_TEXT_SPACING.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMAGE_TEXT_SPACING.getPropertyId()))) {
                    String[] spacingString = getPropertyValue(PropertyId.IMAGE_TEXT_SPACING.getPropertyId()).split(",");

                    if (spacingString.length <= 1) {

                        int spacing = heightAdjustment(spacingString[0]);

                        if (isPropertyConfigured(PropertyId.IMAGE_TEXT_SPACING.getPropertyId())) {

                            String position;

                            if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {
                                position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
                            } else {
                                position = LEFT;
                            }

                            // In a right-to-left layout an image on the left is laid out on the
                            // right, so the padding moves to the title's right side.
                            if (LEFT.equals(position)) {

                                if (AppManager.getCacheManager().getLocaleRTL()) {
                                    tv.setPadding(0, 0, spacing, 0);
                                } else {
                                    tv.setPadding(spacing, 0, 0, 0);
                                }

                            } else if (RIGHT.equals(position)) {
                                tv.setPadding(0, 0, spacing, 0);
                            } else if (TOP.equals(position)) {
                                tv.setPadding(0, spacing, 0, 0);
                            } else if (BOTTOM.equals(position)) {
                                tv.setPadding(0, 0, 0, spacing);
                            } else if (CENTER.equals(position) || NONE.equals(position)) {
                                tv.setPadding(0, 0, 0, 0);
                            }
                        }
                    } else {
                        int left = heightAdjustment(spacingString[0]);
                        int top = heightAdjustment(spacingString[1]);
                        int right = heightAdjustment(spacingString[2]);
                        int bottom = heightAdjustment(spacingString[3]);
                        tv.setPadding(left, top, right, bottom);
                    }
                }

                // Tints through DrawableCompat.setTint on the drawable itself, while the state
                // methods use ImageView.setColorFilter.
                if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_COLOR.getPropertyId()))) {
                    String color = getPropertyValue(PropertyId.IMG_COLOR.getPropertyId());
                    DrawableCompat.setTint(iv.getDrawable(), Color.parseColor(color));
                }
            }
        }
    }

    /**
     * Pending-tap marker shared by the touch listener and the repaint methods. A release sets it,
     * and the next repaint that finds a touch listener clears it and calls onClick.
     */
    boolean flag = false;
    /**
     * Set by dontDisableinAnyCase; setInActiveState passes it to setEnabled, and isDisabled
     * returns it.
     */
    private boolean alwaysEnable = false;

    /**
     * Paints the pressed look. It runs on touch-down and as the first step of the selected,
     * highlighted and inactive-highlighted states. A halo layer is stacked above the normal border
     * and fill; it is coloured with HIGHLIGHTED_STATE_COLOR at the configured opacity, or left
     * transparent. Unlike the other painters it does not rerun genericButtonProperties, so the
     * title and image stay as they were.
     */
    private void onClickHandle() {
        Drawable[] layers;
        LayerDrawable layerDrawable;
        float radius = 0f;
        float[] radii = null;

        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {

            String[] cornerRadius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()).split(","); // cornerRadius = 10,10,10,10

            if (cornerRadius.length == 1) {

                radius = heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));

            } else if (cornerRadius.length == 4) {

                radii = new float[]{heightAdjustment(cornerRadius[0]), heightAdjustment(cornerRadius[1]), heightAdjustment(cornerRadius[2]), heightAdjustment(cornerRadius[3])};
            }

        }

        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            GradientDrawable border = new GradientDrawable();

            if (radii != null) {
                border.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                border.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);

            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
            } else
                bgglow.setColor(Color.parseColor(COLOR_WHITE));

            // The halo uses the same inset as the fill, so it tints the face without covering the
            // border ring.
            GradientDrawable halo = new GradientDrawable();

            if (radii != null) {
                halo.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                halo.setCornerRadius(radius);
            }

            // Example: colour "#336699" with opacity "0.5". opacity() returns "#80", substring(1)
            // drops the '#', and opacColor becomes "#80336699", an ARGB string. The prefixed form
            // therefore expects a six-digit #RRGGBB colour. In this bordered branch an opacity of
            // 0 or below keeps the colour as given.
            if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()))) {

                String hStateColor = getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId());
                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()))) {
                    float opacity = Float.parseFloat(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()));
                    if (opacity > 0f) {
                        opacColor = opacity(opacity) + hStateColor.substring(1);
                    } else {
                        opacColor = hStateColor;
                    }
                } else {
                    opacColor = hStateColor;
                }

                setGradientDrawableColor(halo, opacColor);

                // HIGHLIGHTED_STATE_TEXT_COLOR is applied in both branches, whether or not a
                // highlight colour is configured.
                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()))) {
                    tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId())));
                }

            } else {
                halo.setColor(Color.TRANSPARENT);

                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()))) {
                    tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId())));
                }

            }

            int inset = heightAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));

            layers = new Drawable[3];
            layers[0] = border;
            layers[1] = bgglow;
            layers[2] = halo;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, inset, inset, inset, inset);
            layerDrawable.setLayerInset(2, inset, inset, inset, inset);

        } else {

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);
            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }
            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
            }

            GradientDrawable halo = new GradientDrawable();

            if (radii != null) {
                halo.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                halo.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()))) {

                String hStateColor = getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId());

                // In this borderless branch the prefix is added for any parsed opacity, so "0"
                // matches no table entry and yields "#0D" followed by the colour digits.
                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()))) {
                    float opacity = Float.parseFloat(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_OPACITY.getPropertyId()));
                    opacColor = opacity(opacity) + hStateColor.substring(1);
                } else {
                    opacColor = hStateColor;
                }

                setGradientDrawableColor(halo, opacColor);

                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()))) {
                    tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId())));
                }

            } else {
                halo.setColor(Color.TRANSPARENT);

                if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId()))) {
                    tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_TEXT_COLOR.getPropertyId())));
                }

            }

            // Two layers, fill then halo, both without an inset.
            layers = new Drawable[2];
            layers[0] = bgglow;
            layers[1] = halo;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        }

        if (isPropertyConfigured(PropertyId.PADDING_LTRB.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()))) {
            String[] padding = getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()).split(",");
            int left = heightAdjustment(padding[0]);
            int top = heightAdjustment(padding[1]);
            int right = heightAdjustment(padding[2]);
            int bottom = heightAdjustment(padding[3]);
            relativeLayout.setPadding(left, top, right, bottom);
        }

        relativeLayout.setBackground(layerDrawable);

        // Delivers a pending tap and clears flag; with no touch listener, flag is left unchanged.
        if (touchListener != null) {
            if (flag) {
                touchListener.onClick(this);
                flag = false;
            }
        }

    }

    /**
     * Attached to the container by setTouchListener and setEnableWithTouch. Returning true
     * consumes every event, so the container's own click handling never sees these touches.
     * Actions other than down and up, such as move or cancel, do nothing here.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Press: show the pressed overlay. flag is normally false at this point, so
            // onClickHandle notifies nobody.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onClickHandle();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                // Release: flag must be set before resetButton runs, because resetButton is where
                // the tap reaches the touch listener. Android does not call a disabled view's
                // OnTouchListener, so disabling the container first drops any taps during the next
                // disableTimer milliseconds.
                flag = true;
                relativeLayout.setEnabled(false);
                reEnablePending = true;
                resetButton();
                // re-enable the button after a short delay to block repeated taps
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If setEnable(false) ran during the wait, reEnablePending is false and
                        // this runnable leaves the container disabled. new Handler() binds to the
                        // calling thread's looper, which is the UI thread for touch events.
                        if (reEnablePending) {
                            reEnablePending = false;
                            relativeLayout.setEnabled(true);
                        }

                    }
                }, disableTimer);
            }
            return true;
        }

    };

    /**
     * Paints the normal look from BG_COLOR, BORDER_COLOR and TEXT_COLOR, delivers a pending tap,
     * then reapplies text and image styling. It is the release step of a tap and the enabled
     * branch of applyProperties, setEnable and setEnableWithTouch.
     */
    private void resetButton() {
        float radii[] = null;
        float radius = 0f;

        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {

            String[] cornerRadius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()).split(","); // cornerRadius = 10,10,10,10

            if (cornerRadius.length == 1) {

                radius = heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));

            } else if (cornerRadius.length == 4) {

                radii = new float[]{heightAdjustment(cornerRadius[0]), heightAdjustment(cornerRadius[1]), heightAdjustment(cornerRadius[2]), heightAdjustment(cornerRadius[3])};
            }

        }

        Drawable[] layers;
        LayerDrawable layerDrawable;
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            GradientDrawable border = new GradientDrawable();

            if (radii != null) {
                border.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                border.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);
            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }
            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
            } else
                bgglow.setColor(Color.parseColor(COLOR_WHITE));

            int inset = heightAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));

            layers = new Drawable[2];
            layers[0] = border;
            layers[1] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        } else {

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);
            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
            }

            layers = new Drawable[1];
            layers[0] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        }

        if (isPropertyConfigured(PropertyId.PADDING_LTRB.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()))) {
            String[] padding = getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()).split(",");
            int left = heightAdjustment(padding[0]);
            int top = heightAdjustment(padding[1]);
            int right = heightAdjustment(padding[2]);
            int bottom = heightAdjustment(padding[3]);
            relativeLayout.setPadding(left, top, right, bottom);
        }

        relativeLayout.setBackground(layerDrawable);

        // tv is null for image-only buttons, hence the check before the text colour is set.
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId()) && tv != null) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        // Without a touch listener, the pending tap is dropped here, so a release notifies nobody.
        if (touchListener != null) {

            if (flag) {
                flag = false;
                touchListener.onClick(this);
            }
        } else {
            flag = false;
        }

        genericButtonProperties();

    }

    /**
     * Returns the button to its normal look and enabled state: resetButton repaints, then the
     * image and title are restored from IMG_NAME and BTN_MSG_ID.
     */
    private void setActiveState() {
        resetButton();
        if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
            int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());

            // When UNSELECTED_IMG_COLOR is set and an image is showing, the current drawable is
            // recoloured through setColorFilter; otherwise the IMG_NAME drawable is loaded again.
            // Both need the name to resolve to a resource id other than 0.
            if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId()))) {
                String color = getPropertyValue(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId());
                if (resourceId != 0) {
                    iv.setColorFilter(Color.parseColor(color));
                }

            } else {
                if (resourceId != 0) {
                    Drawable d = getContext().getResources().getDrawable(resourceId);
                    iv.setImageDrawable(d);
                }
            }
        }

        // setText also hides the title for an empty message and refreshes accessibility.
        if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId())) {
            setText(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()));
        }

        // Enables the widget itself and its container.
        setEnabled(true);
        relativeLayout.setEnabled(true);
    }

    /**
     * Does the same steps as setText but stores the text under ALTRNT_MSG_ID; an empty value hides
     * the title instead. The selected, highlighted and inactive-highlighted states use it, as does
     * showAlternativeText.
     */
    private void setAlternateText(String inText) {
        if (tv != null) {
            if (AppUtils.isNullOrEmpty(inText)) {
                tv.setVisibility(View.GONE);
            } else {
                putPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId(), inText);
                tv.setText(inText);
                int gravity = TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId()));
                tv.setGravity(gravity);
                tv.setVisibility(View.VISIBLE);
                setAccessibilityData();

            }
        }
    }

    /**
     * Maps an opacity in tenths to an alpha prefix string: 0.1 gives "#1A", 0.5 gives "#80", 1.0
     * gives "#FF". It compares by exact float equality with the parsed value, so a value outside
     * the ten listed steps, such as 0.25, returns the "#0D" fallback.
     */
    private String opacity(float opacity) {
        return opacity == 0.1f ? "#1A" :
                (opacity == 0.2f) ? "#33" :
                        (opacity == 0.3f) ? "#4D" :
                                (opacity == 0.4f) ? "#66" :
                                        (opacity == 0.5f) ? "#80" :
                                                (opacity == 0.6f) ? "#99" :
                                                        (opacity == 0.7f) ? "#B3" :
                                                                (opacity == 0.8f) ? "#CC" :
                                                                        (opacity == 0.9f) ? "#E6" :
                                                                                (opacity == 1.0f) ? "#FF" :
                                                                                        "#0D";
    }

    /**
     * One colour gives a solid fill and two give a gradient. Three give five evenly spaced stops
     * with the first colour repeated three times: "A,B,C" becomes A, A, A, B, C, so A fills the
     * first half and B and C share the rest. Four or more colours set nothing.
     */
    private void setGradientDrawableColor(GradientDrawable bgglow, String bgColor) {
        String[] colors = bgColor.split(",");

        if (colors.length == 1) {
            bgglow.setColor(Color.parseColor(bgColor));
        } else if (colors.length == 2) {
            bgglow.setColors(new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
        } else if (colors.length == 3) {
            bgglow.setColors(new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[0]), Color.parseColor(colors[0]), Color.parseColor(colors[1]), Color.parseColor(colors[2])});
        }
    }

    /**
     * Paints the pressed overlay, then applies the first configured option among
     * HIGHLIGHTED_IMG_NAME, a HIGHLIGHTED_IMG_COLOR tint, and a HIGHLIGHTED_STATE_COLOR
     * background. The text colour and alternate text come last, so they override the TEXT_COLOR
     * and title that setHighlitedBGButton applies.
     */
    private void setHighlightedState() {
        onClickHandle();
        if (isPropertyConfigured(PropertyId.HIGHLIGHTED_IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.HIGHLIGHTED_IMG_NAME.getPropertyId());
            int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());

            if (resourceId != 0) {
                Drawable d = getContext().getResources().getDrawable(resourceId);
                iv.setImageDrawable(d);
            }
        } else if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.HIGHLIGHTED_IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_IMG_COLOR.getPropertyId()))) {
            // The tint needs IMG_NAME to resolve to a resource, but the filter applies to whatever
            // drawable iv holds now.
            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
                String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
                int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());
                String color = getPropertyValue(PropertyId.HIGHLIGHTED_IMG_COLOR.getPropertyId());
                if (resourceId != 0) {
                    iv.setColorFilter(Color.parseColor(color));
                }
            }


        } else if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()))) {
            // Replaces the overlay from onClickHandle with a solid highlight background.
            setHighlitedBGButton();
        }


        if (isPropertyConfigured(PropertyId.HIGHLIGHTED_TEXT_COLOR.getPropertyId())) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.HIGHLIGHTED_TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            setAlternateText(getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        }
    }

    /**
     * Builds a background like resetButton's but filled with HIGHLIGHTED_STATE_COLOR. The border
     * colour comes from SELECTED_BORDER_COLOR, falling back to BORDER_COLOR. It then delivers a
     * pending tap and reapplies text and image styling.
     */
    private void setHighlitedBGButton() {
        float radius = 0f;
        float[] radii = null;

        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {

            String[] cornerRadius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()).split(","); // cornerRadius = 10,10,10,10

            if (cornerRadius.length == 1) {

                radius = heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));

            } else if (cornerRadius.length == 4) {

                radii = new float[]{heightAdjustment(cornerRadius[0]), heightAdjustment(cornerRadius[1]), heightAdjustment(cornerRadius[2]), heightAdjustment(cornerRadius[3])};
            }

        }

        Drawable[] layers;
        LayerDrawable layerDrawable;
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            GradientDrawable border = new GradientDrawable();

            if (radii != null) {
                border.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                border.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())));
            } else if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);

            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()));
            } else
                bgglow.setColor(Color.parseColor(COLOR_WHITE));

            int inset = heightAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));

            layers = new Drawable[2];
            layers[0] = border;
            layers[1] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        } else {

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);

            if (radii != null) {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            } else {
                bgglow.setCornerRadius(radius);
            }

            if (isPropertyConfigured(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.HIGHLIGHTED_STATE_COLOR.getPropertyId()));
            }

            layers = new Drawable[1];
            layers[0] = bgglow;

            layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        }

        if (isPropertyConfigured(PropertyId.PADDING_LTRB.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()))) {

            String[] padding = getPropertyValue(PropertyId.PADDING_LTRB.getPropertyId()).split(",");

            int left = heightAdjustment(padding[0]);
            int top = heightAdjustment(padding[1]);
            int right = heightAdjustment(padding[2]);
            int bottom = heightAdjustment(padding[3]);

            relativeLayout.setPadding(left, top, right, bottom);
        }

        relativeLayout.setBackground(layerDrawable);

        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        if (touchListener != null) {

            if (flag) {
                flag = false;
                touchListener.onClick(this);
            }
        }

        genericButtonProperties();
    }

    /**
     * Shows IN_ACTIVE_IMG_NAME if it resolves, paints the inactive look, and disables the widget
     * unless dontDisableinAnyCase was called. The container's enabled state is not changed here,
     * unlike in setEnable(false).
     */
    private void setInActiveState() {
        if (isPropertyConfigured(PropertyId.IN_ACTIVE_IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.IN_ACTIVE_IMG_NAME.getPropertyId());
            int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (resourceId != 0) {
                Drawable d = getContext().getResources().getDrawable(resourceId);
                iv.setImageDrawable(d);
            }
        }
        disableButton();
        setEnabled(alwaysEnable);
    }

    /**
     * Paints the pressed overlay plus the inactive-highlighted image or tint, text colour and
     * alternate text; unlike setHighlightedState it has no background fallback.
     */
    private void setInactiveHighlightedState() {
        onClickHandle();
        if (isPropertyConfigured(PropertyId.INACTIVE_HIGHLIGHTED_IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.INACTIVE_HIGHLIGHTED_IMG_NAME.getPropertyId());
            int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());

            if (resourceId != 0) {
                Drawable d = getContext().getResources().getDrawable(resourceId);
                iv.setImageDrawable(d);
            }
        } else if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.INACTIVE_HIGHLIGHTED_IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INACTIVE_HIGHLIGHTED_IMG_COLOR.getPropertyId()))) {
            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
                String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
                int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());
                String color = getPropertyValue(PropertyId.INACTIVE_HIGHLIGHTED_IMG_COLOR.getPropertyId());
                if (resourceId != 0) {
                    iv.setColorFilter(Color.parseColor(color));
                }
            }

        }

        if (isPropertyConfigured(PropertyId.INACTIVE_HIGHLIGHTED_TEXT_COLOR.getPropertyId())) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.INACTIVE_HIGHLIGHTED_TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            setAlternateText(getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        }
    }

    /**
     * Draws the selected background only when a positive border width is set; with no border,
     * lDrawable stays null and the background from onClickHandle remains. The halo layer here is
     * given no colour.
     */
    private void setSelectedBgColor() {
        Drawable[] layers;
        LayerDrawable lDrawable = null;
        float radius = 0f;
        float[] radii = null;

        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {

            String[] cornerRadius = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()).split(","); // cornerRadius = 10,10,10,10

            if (cornerRadius.length == 1) {

                radius = heightAdjustment(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()));

            } else if (cornerRadius.length == 4) {

                radii = new float[]{heightAdjustment(cornerRadius[0]), heightAdjustment(cornerRadius[1]), heightAdjustment(cornerRadius[2]), heightAdjustment(cornerRadius[3])};
            }

        }

        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            GradientDrawable border = new GradientDrawable();

            if (radii == null) {
                border.setCornerRadius(radius);
            } else {
                border.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            }

            // Only SELECTED_BORDER_COLOR colours the border here; unlike setHighlitedBGButton,
            // there is no fallback to BORDER_COLOR.
            if (isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
                border.setColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())));
            }

            GradientDrawable bgglow = new GradientDrawable();
            bgglow.setOrientation(GradientDrawable.Orientation.BL_TR);

            if (radii == null) {
                bgglow.setCornerRadius(radius);
            } else {
                bgglow.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            }

            if (isPropertyConfigured(PropertyId.SELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()))) {
                setGradientDrawableColor(bgglow, getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()));
            }

            GradientDrawable halo = new GradientDrawable();

            if (radii == null) {
                halo.setCornerRadius(radius);
            } else {
                halo.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
            }

            int inset = heightAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));

            layers = new Drawable[3];
            layers[0] = border;
            layers[1] = bgglow;
            layers[2] = halo;

            lDrawable = new LayerDrawable(layers);
            lDrawable.setLayerInset(0, 0, 0, 0, 0);
            lDrawable.setLayerInset(1, inset, inset, inset, inset);
            lDrawable.setLayerInset(2, inset, inset, inset, inset);
        }


        if (lDrawable != null) {
            relativeLayout.setBackground(lDrawable);
        }
    }

    /**
     * Paints the pressed overlay first. It then uses SELECTED_IMG_NAME (with an optional
     * SELECTED_IMG_COLOR filter); if that is not configured, a SELECTED_IMG_COLOR tint on the
     * current image; if neither, the SELECTED_BG_COLOR background. The text colour and alternate
     * text are applied last.
     */
    private void setSelectedState() {
        onClickHandle();
        if (isPropertyConfigured(PropertyId.SELECTED_IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.SELECTED_IMG_NAME.getPropertyId());
            int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());

            if (resourceId != 0) {
                Drawable d = getContext().getResources().getDrawable(resourceId);
                iv.setImageDrawable(d);
            }

            if (isPropertyConfigured(PropertyId.SELECTED_IMG_COLOR.getPropertyId())) {
                String color = getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId());

                if (!AppUtils.isNullOrEmpty(color)) {
                    iv.setColorFilter(Color.parseColor(color));

                }
            }

        } else if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.SELECTED_IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId()))) {
            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
                String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
                int resourceId = getResources().getIdentifier(value, "drawable", context.getPackageName());
                String color = getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId());
                if (resourceId != 0) {
                    iv.setColorFilter(Color.parseColor(color));
                }
            }

        } else if (isPropertyConfigured(PropertyId.SELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()))) {
            setSelectedBgColor();
        }


        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())) {
            tv.setTextColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            setAlternateText(getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        }
    }

    /**
     * Runs the base property step, then the first paint. Text and both-kind buttons get the
     * inactive look and a disabled container when INITIAL_STATE_ACTIVE or CHECK_MANDATORY_FIELDS
     * parses to 1, and the normal look otherwise. Image-only buttons get the IMG_NAME drawable,
     * mirrored and tinted as configured.
     */
    @Override
    public void applyProperties() {
        super.applyProperties();

        if (!AppUtils.isNullOrEmpty(btnType) && !IMAGE.equalsIgnoreCase(btnType)) {

            // Integer.parseInt throws for a non-numeric value of either property.
            if (isPropertyConfigured(PropertyId.INITIAL_STATE_ACTIVE.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.INITIAL_STATE_ACTIVE.getPropertyId())) == 1) {
                disableButton();
                relativeLayout.setEnabled(false);
            } else if (isPropertyConfigured(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId())
                    && Integer.parseInt(getPropertyValue(PropertyId.CHECK_MANDATORY_FIELDS.getPropertyId())) == 1) {
                disableButton();
                relativeLayout.setEnabled(false);
            } else {
                resetButton();
                relativeLayout.setEnabled(true);


            }
        } else if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            String value = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());

            Drawable drawable = getDrawable(value);
            if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {

                String position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
                if (LEFT.equals(position)) {
                    // setBounds takes left, top, right, bottom; a position outside the listed
                    // values leaves the bounds unchanged, and an unset position uses the left
                    // case.
                    drawable.setBounds(40, 40, 0, 0);
                } else if (RIGHT.equals(position)) {
                    drawable.setBounds(0, 40, 40, 0);
                } else if (TOP.equals(position)) {
                    drawable.setBounds(0, 40, 0, 0);
                } else if (BOTTOM.equals(position)) {
                    drawable.setBounds(0, 0, 0, 40);
                } else if (CENTER.equals(position) || NONE.equals(position)) {
                    drawable.setBounds(0, 0, 0, 0);
                }
            } else {
                drawable.setBounds(40, 40, 0, 0);
            }

            // iv is null here unless getView found IMG_POSITION center or none, so other
            // image-only buttons show no image.
            if (iv != null) {
                iv.setImageDrawable(drawable);

                if (AppManager.getCacheManager().getLocaleRTL()) {
                    if (isPropertyConfigured(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.getPropertyId()))) {
                        iv.getDrawable().setAutoMirrored(true);
                        iv.setRotationY(180);
                    }
                }
            }

            if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_COLOR.getPropertyId()))) {
                String color = getPropertyValue(PropertyId.IMG_COLOR.getPropertyId());
                DrawableCompat.setTint(iv.getDrawable(), Color.parseColor(color));
            }

        }
        // ACCESSIBILITY_ENABLED "0" hides the image from screen readers; ITEM_DESCRIPTION, when
        // present, labels it.
        if (iv != null && isPropertyConfigured(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()) && "0".equalsIgnoreCase(getPropertyValue(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()))) {
            iv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        if (iv != null && isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            iv.setContentDescription(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()));
        }
    }

    /**
     * Makes setInActiveState keep the widget enabled; nothing in this class turns it off again.
     */
    public void dontDisableinAnyCase() {
        alwaysEnable = true;
    }

    public ImageView getButtonImgView() {
        return iv;
    }

    public ImageView getCompanionImgView() {
        return ivCompanion;
    }

    /**
     * Returns the same value as getButtonState.
     */
    public int getCurrentState() {
        return currentState;
    }


    /**
     * Uses ITEM_DESCRIPTION over the visible title, and may return null when there is no title
     * view. Each "/" is replaced by the localised message 13108, so "A/B" becomes A, that message,
     * then B.
     */
    @Override
    public String getTalkBackLabel() {
        String contentDescription;
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())) {
            contentDescription = getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId());
        } else {
            contentDescription = getText();
        }
        if (!AppUtils.isNullOrEmpty(contentDescription) && contentDescription.contains("/")) {
            contentDescription = contentDescription.replaceAll("/", AppUtils.getMessage(context, "13108"));
        }
        return contentDescription;
    }

    /**
     * Returns the title view's current text, which may be the HTML-rendered or alternate text, or
     * null when there is no title view.
     */
    public String getText() {
        if (tv != null && tv.getText() != null) {
            return tv.getText().toString();
        } else {
            return null;
        }

    }

    /**
     * Inflates the button layout and chooses, by property, which subviews to show and which kind
     * the button is. The outer split is on BG_COLOR; within it, a border width above 0 selects a
     * second set of cases. Only the BG_COLOR paths pick up the right-aligned text, and the
     * companion image appears only on the path without a border. Paths that show both text and
     * image need IMG_POSITION to be left, right, top or bottom; another value leaves layoutTI null
     * and the visibility call throws.
     */
    @Override
    protected View getView() {
        View view = getLayoutInflater().inflate(R.layout.button_widget, null);
        relativeLayout = view.findViewById(R.id.btn_widget);
        layoutC = view.findViewById(R.id.layoutC);

        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {


            if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {


                // Both message and image must be configured and non-empty; with IMG_POSITION unset
                // nothing is chosen and btnType stays null.
                if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId())) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {


                    if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {

                        String position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
                        if (LEFT.equals(position)) {
                            layoutTI = view.findViewById(R.id.layoutH);
                            tv = layoutTI.findViewById(R.id.btnText);
                            iv = layoutTI.findViewById(R.id.btnImageL);
                            tvRight = view.findViewById(R.id.btnTextR);
                        } else if (RIGHT.equals(position)) {
                            layoutTI = view.findViewById(R.id.layoutH);
                            tv = layoutTI.findViewById(R.id.btnText);
                            iv = layoutTI.findViewById(R.id.btnImageR);
                            tvRight = view.findViewById(R.id.btnTextR);
                        } else if (TOP.equals(position)) {
                            layoutTI = view.findViewById(R.id.layoutV);
                            tv = layoutTI.findViewById(R.id.btnText1);
                            iv = layoutTI.findViewById(R.id.btnImageT);
                            tvRight = view.findViewById(R.id.btnTextR);
                        } else if (BOTTOM.equals(position)) {
                            layoutTI = view.findViewById(R.id.layoutV);
                            tv = layoutTI.findViewById(R.id.btnText1);
                            iv = layoutTI.findViewById(R.id.btnImageB);
                            tvRight = view.findViewById(R.id.btnTextR);
                        }
                        layoutTI.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.VISIBLE);

                        if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()))) {
                            tvRight.setVisibility(View.VISIBLE);
                        } else {
                            tvRight.setVisibility(View.GONE);
                        }

                        btnType = BOTH;

                    }
                } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()))) {

                    // Text-only buttons stretch both the row and the title to fill the container,
                    // so the title's gravity alone positions the text.
                    layoutTI = view.findViewById(R.id.layoutH);
                    tv = layoutTI.findViewById(R.id.btnText);
                    layoutTI.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);

                    layoutTI.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutTI.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                    tv.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    tv.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                    btnType = TEXT;

                }


            } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId())) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {

                if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {

                    String position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
                    if (LEFT.equals(position)) {
                        layoutTI = view.findViewById(R.id.layoutH);
                        tv = layoutTI.findViewById(R.id.btnText);
                        iv = layoutTI.findViewById(R.id.btnImageL);
                        tvRight = view.findViewById(R.id.btnTextR);
                    } else if (RIGHT.equals(position)) {
                        layoutTI = view.findViewById(R.id.layoutH);
                        tv = layoutTI.findViewById(R.id.btnText);
                        iv = layoutTI.findViewById(R.id.btnImageR);
                        tvRight = view.findViewById(R.id.btnTextR);
                    } else if (TOP.equals(position)) {
                        layoutTI = view.findViewById(R.id.layoutV);
                        tv = layoutTI.findViewById(R.id.btnText1);
                        iv = layoutTI.findViewById(R.id.btnImageT);
                        tvRight = view.findViewById(R.id.btnTextR);
                    } else if (BOTTOM.equals(position)) {
                        layoutTI = view.findViewById(R.id.layoutV);
                        tv = layoutTI.findViewById(R.id.btnText1);
                        iv = layoutTI.findViewById(R.id.btnImageB);
                        tvRight = view.findViewById(R.id.btnTextR);
                    }
                    layoutTI.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);

                    if (isPropertyConfigured(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.RIGHT_ALIGNED_TEXT_MSG_ID.getPropertyId()))) {
                        tvRight.setVisibility(View.VISIBLE);
                    } else {
                        tvRight.setVisibility(View.GONE);
                    }

                    // Companion image: margins of heightAdjustment("15") on every side, a click
                    // handler that opens the info dialog, and a corner taken from
                    // COMPANION_IMG_POSITION.
                    if (isPropertyConfigured(PropertyId.COMPANION_IMG_NAME.getPropertyId()) && isPropertyConfigured(PropertyId.COMPANION_IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.COMPANION_IMG_POSITION.getPropertyId())) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.COMPANION_IMG_POSITION.getPropertyId()))) {
                        ivCompanion = relativeLayout.findViewById(R.id.btnCompanionImage);
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivCompanion.getLayoutParams();
                        int sides = 15;
                        rlp.setMargins(heightAdjustment(String.valueOf(sides)), heightAdjustment(String.valueOf(sides)), heightAdjustment(String.valueOf(sides)), heightAdjustment(String.valueOf(sides)));
                        ivCompanion.setVisibility(View.VISIBLE);
                        ivCompanion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                // The click casts context to BaseActivity, so the widget must be
                                // created with that activity as its context.
                                GenericInfoDialog genericSuccessDialog = new GenericInfoDialog(context, "GenericSuccessDialog", new DialogListener() {

                                    @Override
                                    public void onDialogDismissed() {
                                        ((BaseActivity) context).onDialogDismissed();
                                    }
                                });
                                ((BaseActivity) context).showBlurredDialog(genericSuccessDialog);

                            }

                        });

                        // The first switch reduces the corner to a vertical rule and the second
                        // adds the matching horizontal rule. Example: "bottomLeft" gives
                        // ALIGN_PARENT_BOTTOM plus ALIGN_PARENT_LEFT. An unknown value keeps
                        // alignment at -1 and adds no rule.
                        String compPosition = getPropertyValue(PropertyId.COMPANION_IMG_POSITION.getPropertyId());
                        int alignment = -1;
                        switch (compPosition) {

                            case TOP_LEFT:
                                alignment = RelativeLayout.ALIGN_PARENT_TOP;
                                break;
                            case BOTTOM_LEFT:
                                alignment = RelativeLayout.ALIGN_PARENT_BOTTOM;
                                break;
                            case TOP_RIGHT:
                                alignment = RelativeLayout.ALIGN_PARENT_TOP;
                                break;
                            case BOTTOM_RIGHT:
                                alignment = RelativeLayout.ALIGN_PARENT_BOTTOM;
                                break;

                        }

                        switch (alignment) {

                            case RelativeLayout.ALIGN_PARENT_BOTTOM:
                                // -1 is RelativeLayout.TRUE, the value that turns a rule on.
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

                                if (BOTTOM_LEFT.equals(compPosition)) {
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                } else {
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                }

                                break;

                            case RelativeLayout.ALIGN_PARENT_TOP:

                                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

                                if (TOP_LEFT.equals(compPosition)) {
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                } else {
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                }

                                break;

                        }

                        if (ivCompanion != null && isPropertyConfigured(PropertyId.COMPANION_IMG_NAME.getPropertyId())) {
                            Drawable drawable = getDrawable(getPropertyValue(PropertyId.COMPANION_IMG_NAME.getPropertyId()));
                            ivCompanion.setImageDrawable(drawable);
                            setCustomResName(ivCompanion, "ButtonImage:" + vcId + widgetId);

                            // The companion is tinted with the same IMG_COLOR as the main image.
                            if (ivCompanion.getDrawable() != null && isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_COLOR.getPropertyId()))) {
                                String color = getPropertyValue(PropertyId.IMG_COLOR.getPropertyId());
                                DrawableCompat.setTint(ivCompanion.getDrawable(), Color.parseColor(color));
                            }
                        }

                    }

                    btnType = BOTH;
                }

            } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()))) {

                layoutTI = view.findViewById(R.id.layoutH);
                tv = layoutTI.findViewById(R.id.btnText);
                layoutTI.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                layoutTI.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutTI.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                tv.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                tv.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                btnType = TEXT;

            }

            // BUTTON_HEIGHT replaces the container's params with full width and the adjusted
            // height. Only the background-colour paths and the no-background text-and-image path
            // apply it.
            if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId())) {

                RelativeLayout.LayoutParams dimensions;
                dimensions = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAdjustment(getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId())));
                relativeLayout.setLayoutParams(dimensions);

            }

        } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId())) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {

            if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {

                String position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
                if (LEFT.equals(position)) {
                    layoutTI = view.findViewById(R.id.layoutH);
                    tv = layoutTI.findViewById(R.id.btnText);
                    iv = layoutTI.findViewById(R.id.btnImageL);
                } else if (RIGHT.equals(position)) {
                    layoutTI = view.findViewById(R.id.layoutH);
                    tv = layoutTI.findViewById(R.id.btnText);
                    iv = layoutTI.findViewById(R.id.btnImageR);
                } else if (TOP.equals(position)) {
                    layoutTI = view.findViewById(R.id.layoutV);
                    tv = layoutTI.findViewById(R.id.btnText1);
                    iv = layoutTI.findViewById(R.id.btnImageT);
                } else if (BOTTOM.equals(position)) {
                    layoutTI = view.findViewById(R.id.layoutV);
                    tv = layoutTI.findViewById(R.id.btnText1);
                    iv = layoutTI.findViewById(R.id.btnImageB);
                }
                layoutTI.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                iv.setVisibility(View.VISIBLE);

                // In right-to-left locales layoutC spans the full width and centres its content
                // horizontally.
                if (AppManager.getCacheManager().getLocaleRTL()) {
                    if (layoutC != null) {
                        layoutC.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutC.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }

                if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId())) {

                    RelativeLayout.LayoutParams dimensions;
                    dimensions = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAdjustment(getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId())));
                    relativeLayout.setLayoutParams(dimensions);

                }
                btnType = BOTH;

            }
        } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()))) {

            layoutTI = view.findViewById(R.id.layoutH);
            tv = layoutTI.findViewById(R.id.btnText);

            layoutTI.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);

            btnType = TEXT;

            // Right-to-left text buttons widen layoutC to the full width.
            if (AppManager.getCacheManager().getLocaleRTL()) {
                layoutC.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

        } else if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {

            if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {

                String position = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());

                // Image-only buttons use the standalone image view, and only for position center
                // or none; any other position leaves iv null.
                if (CENTER.equals(position) || NONE.equals(position)) {
                    iv = view.findViewById(R.id.btnImg);
                    iv.setVisibility(View.VISIBLE);
                }
            }

            btnType = IMAGE;
        }

        // Tints whatever drawable the layout gave the chosen image view; applyProperties and
        // genericButtonProperties tint again after loading the configured image.
        if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_COLOR.getPropertyId()))) {
            String color = getPropertyValue(PropertyId.IMG_COLOR.getPropertyId());
            DrawableCompat.setTint(iv.getDrawable(), Color.parseColor(color));
        }

        setCustomResName(tv, "ButtonMessage:" + vcId + widgetId);
        setCustomResName(tvRight, "ButtonMessage:" + vcId + widgetId);
        setCustomResName(iv, "ButtonImage:" + vcId + widgetId);
        setCustomResName(relativeLayout, "Button:" + vcId + widgetId);
        setCustomResName(this, "Button:" + vcId + widgetId);
        return relativeLayout;
    }

    /**
     * Returns alwaysEnable, the flag set by dontDisableinAnyCase.
     */
    public boolean isDisabled() {
        return alwaysEnable;
    }

    /**
     * Forwards the action to the container with no arguments; does nothing before getView has run.
     */
    public void performAccessibilityAction(int action) {
        if (relativeLayout != null) {
            relativeLayout.performAccessibilityAction(action, null);
        }
    }

    /**
     * With ACCESSIBILITY_ENABLED "0", the container is removed from focus and from screen-reader
     * traversal. Otherwise, until setManualAccessibilityData is called, the container gets
     * getTalkBackLabel as its description and a delegate that reports it as a Button; after that
     * call it uses the manual description. setText and setAlternateText call this again, so the
     * label follows title changes.
     */
    @Override
    public void setAccessibilityData() {
        super.setAccessibilityData();

        if (isPropertyConfigured(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()) && "0".equalsIgnoreCase(getPropertyValue(PropertyId.ACCESSIBILITY_ENABLED.getPropertyId()))) {
            relativeLayout.setFocusable(false);
            relativeLayout.setFocusableInTouchMode(false);
            relativeLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            String imageName = PropertyId.IMG_NAME.getPropertyId();
            if (!isAccessibilityCalledFromVC) {
                if (relativeLayout != null && !AppUtils.isNullOrEmpty(getTalkBackLabel())) {
                    relativeLayout.setFocusable(true);
                    relativeLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    relativeLayout.setContentDescription(getTalkBackLabel());
                }

                // An image-only button whose image is bg_cancel_btn gets the localised message
                // 13001 instead of its computed label.
                if (IMAGE.equalsIgnoreCase(btnType)) {
                    if (isPropertyConfigured(imageName) && "bg_cancel_btn".equalsIgnoreCase(getPropertyValue(imageName))) {
                        relativeLayout.setContentDescription(AppUtils.getMessage(context, "13001"));
                    }
                }

                relativeLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(v, info);
                        if (!isAccessibilityCalledFromVC) {
                            info.setClassName(Button.class.getName());
                        }
                    }
                });
            } else {
                relativeLayout.setFocusable(true);
                relativeLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                relativeLayout.setContentDescription(manualContentDescription);
            }
        }
    }

    /**
     * Records the state before painting, so getButtonState reflects the request even for a value
     * that has no case.
     */
    public void setButtonState(int state) {
        setCurrentState(state);
        switch (state) {
            case IN_ACTIVE_STATE:
                setInActiveState();
                break;
            case ACTIVE_STATE:
                setActiveState();
                break;
            case SELECTED_STATE:
                setSelectedState();
                break;
            case HIGHLIGHTED_STATE:
                setHighlightedState();
                break;
            case INACTIVE_HIGHLIGHTED_STATE:
                setInactiveHighlightedState();
                break;
        }
    }


    public int getButtonState() {
        return currentState;
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    /**
     * Disabling clears reEnablePending, so the delayed runnable from a release cannot turn the
     * container back on. Both branches repaint through the normal or inactive painter.
     */
    public void setEnable(boolean state) {

        if (state) {
            resetButton();
            relativeLayout.setEnabled(true);
        } else {
            disableButton();
            relativeLayout.setEnabled(false);
            reEnablePending = false;
        }
    }

    /**
     * Works like setEnable but also attaches or removes the shared touch handler, so a disabled
     * button does not paint presses at all. reEnablePending is left as it is here.
     */
    public void setEnableWithTouch(boolean state) {

        if (state) {
            resetButton();
            relativeLayout.setEnabled(true);
            relativeLayout.setOnTouchListener(onTouchListener);
        } else {
            disableButton();
            relativeLayout.setEnabled(false);
            relativeLayout.setOnTouchListener(null);
        }

    }

    /**
     * Changes only the container's focusability; does nothing before getView.
     */
    public void setFocus(boolean focus) {

        if (relativeLayout != null) {
            relativeLayout.setFocusable(focus);
        }

    }

    /**
     * A negative value hides the image; any other value is used as a drawable resource id. Buttons
     * without an image view ignore the call.
     */
    public void setImage(int value) {
        if (iv != null) {
            if (value < 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setImageResource(value);
                iv.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Reapplies IMG_COLOR as a colour filter on the view when an image is showing.
     */
    public void setImgColor() {

        if (iv != null && iv.getDrawable() != null && isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_COLOR.getPropertyId()))) {
            String color = getPropertyValue(PropertyId.IMG_COLOR.getPropertyId());
            iv.setColorFilter(Color.parseColor(color));
        }
    }

    /**
     * The flag it sets stays on for the life of the widget.
     */
    public void setManualAccessibilityData(String contentDescription) {
        this.manualContentDescription = contentDescription;
        isAccessibilityCalledFromVC = true;
        setAccessibilityData();
    }

    /**
     * Has no effect on layouts without the right-aligned text view.
     */
    public void setRightText(String text) {
        if (tvRight != null) {
            tvRight.setText(text);
        }
    }


    /**
     * A non-empty text is stored back into BTN_MSG_ID, so later repaints and
     * showAlternativeText(false) restore it. An empty text hides the title and leaves the stored
     * value unchanged.
     */
    public void setText(String text) {
        if (tv != null) {
            if (AppUtils.isNullOrEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                putPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId(), text);
                tv.setText(text);
                int gravity = TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId()));
                tv.setGravity(gravity);
                tv.setVisibility(View.VISIBLE);
                setAccessibilityData();

            }
        }
    }

    /**
     * Sets the button text color.
     *
     * @param resourceId resolved color value, e.g. from getColor(resourceId)
     */
    public void setTextColor(int resourceId) {
        if (tv != null) {
            tv.setTextColor(resourceId);
        }
    }

    /** A tap listener of this button (the same as IWidgetTouchListener). */
    public interface TouchListener extends IWidgetTouchListener {
    }

    /**
     * Stores the listener and attaches the shared touch handler to the container, so getView must
     * have run. Taps then arrive through resetButton on release.
     */
    public void setTouchListener(IWidgetTouchListener listener) {
        touchListener = listener;
        relativeLayout.setOnTouchListener(onTouchListener);
    }

    /**
     * With true, shows ALTRNT_MSG_ID when it is configured and otherwise falls back to the title;
     * with false, restores BTN_MSG_ID.
     */
    public void showAlternativeText(boolean show) {

        if (show && isPropertyConfigured(PropertyId.ALTRNT_MSG_ID.getPropertyId())) {
            setAlternateText(getPropertyValue(PropertyId.ALTRNT_MSG_ID.getPropertyId()));
        } else if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId())) {
            setText(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()));
        }
    }

    /**
     * Adds nothing to the base validation.
     */
    @Override
    protected void validateProperties() {
        super.validateProperties();
    }
}

/*
 * Builds a selectable button widget from a string property map. getView inflates the layout and
 * binds the container, content row, icon, title, subtitle and arrow views. applyProperties then
 * styles those views from the configured properties. The background is a LayerDrawable made of
 * GradientDrawable layers for border, optional shadow and fill. onWidgetSelected rebuilds it from
 * the SELECTED_* properties and onResetButton from the unselected ones, each time the selection
 * changes. The icon, title and subtitle views are bound only when IMG_POSITION is configured, so
 * every method that touches them relies on getView having assigned them.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.ContentAlignment;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * Selection state lives in the selected field and is separate from the View's own selected flag,
 * because isSelected and setSelected are overridden to use it.
 */
public class SelectorButtonWidget extends AbstractWidget {
    /**
     * Compared case-insensitively with CONTENT_ORIENTATION, so "h" or "H" selects a horizontal
     * row; any other value, or none, counts as vertical.
     */
    private static final String CONTENT_ORIENTATION_HORIZONTAL = "h";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";
    private static final String CENTER = "center";
    /**
     * Value of btnType when IMG_POSITION is center: the title is hidden and applyProperties styles
     * only the image.
     */
    private static final String image = "Image";
    boolean flag = false;
    private LinearLayout llContentContainer;
    private ImageView iv;
    private ImageView rightArrow;
    private TextView btnText;
    private TextView btnSubTitle;
    boolean selected = false;
    private RelativeLayout rlLayoutConatiner;
    /**
     * Icon position string read in applyProperties; it stays TOP when IMG_POSITION is absent, and
     * setImgBounds compares against it.
     */
    private String imgPosition;
    /**
     * Stays null unless getView finds IMG_POSITION configured, then becomes Both or Image;
     * applyProperties treats null like Both, because only Image skips the text styling.
     */
    private String btnType = null;
    /**
     * btnType value when both icon and title are shown.
     */
    private static final String both = "Both";

    private static final String TAG_COLOR = "color";
    /**
     * Margin in pixels for the shadowed container; overwritten with 6 dp, converted by
     * AppUtils.dpToPx, when a shadow is drawn without a border.
     */
    private int margin = 6;

    public SelectorButtonWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * Check content display is horizontal or vertical
     *
     * @return true if horizontal
     */
    private boolean isContentOrientationHorizontal() {
        // An absent property yields false, so the layout stays vertical unless getView wrote the
        // horizontal key for a one-column layout.
        return isPropertyConfigured(PropertyId.CONTENT_ORIENTATION.getPropertyId()) && CONTENT_ORIENTATION_HORIZONTAL.equalsIgnoreCase(getPropertyValue(PropertyId.CONTENT_ORIENTATION.getPropertyId()));
    }

    /**
     * Check is height available in properties
     *
     * @return true if available
     */
    private boolean isHeightAvailable() {
        // Used by setHeight, so a configured BUTTON_HEIGHT wins over a height supplied at runtime.
        return isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId());
    }

    /**
     * Applies the unselected style: text, subtitle and icon tint colours, the IMG_NAME icon and a
     * rebuilt background. It is called from applyProperties and from setSelected(false), so it
     * also undoes what onWidgetSelected changed.
     */
    private void onResetButton() {
        if (isPropertyConfigured(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId())) {
            // Color.parseColor throws IllegalArgumentException for a value it can't parse, so
            // every configured colour property must hold a valid colour string.
            btnText.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.LBL_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_TEXT_COLOR.getPropertyId()))) {
            btnSubTitle.setTextColor(Color.parseColor(getPropertyValue(PropertyId.LBL_TEXT_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId())) {
            iv.setColorFilter(Color.parseColor(getPropertyValue(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId())));
        }

        // Radius stays 0, giving square corners, when CORNER_RADIUS is absent or empty; otherwise
        // it is scaled by widthAdjustment like the border width.
        float radius = 0;
        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {
            String value = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId());
            radius = widthAdjustment(value);
        }

        LayerDrawable drawable;

        // Restores the unselected icon by resource name; getIdentifier gives 0 for an unknown
        // name, and then the current image is left in place.
        if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            String drawableImg = getPropertyValue(PropertyId.IMG_NAME.getPropertyId());
            int drawableID = getResources().getIdentifier(drawableImg, "drawable", context.getPackageName());
            if (iv != null && drawableID > 0) {
                Drawable img = getContext().getResources().getDrawable(drawableID);
                iv.setImageDrawable(img);
            }
        }

        // BORDER_WIDTH must parse as an integer, since Integer.parseInt throws otherwise, and only
        // values above 0 draw a border; 0 or a negative value falls through to the borderless
        // branch.
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            //Border color drawable
            GradientDrawable backgroundGradient = new GradientDrawable();
            // The border is not a stroke: this layer fills the whole bounds with BORDER_COLOR, and
            // the fill layer is inset over it by borderWidth, so a ring of that width stays
            // visible.
            backgroundGradient.setCornerRadius(radius);
            if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                backgroundGradient.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
            }

            //Inner color drawable
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            shapeDrawable.setCornerRadius(radius);
            if (isPropertyConfigured(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()))) {
                String gradientColorStr = getPropertyValue(PropertyId.UNSELECTED_BG_COLOR.getPropertyId());
                // UNSELECTED_BG_COLOR is a comma-separated list: one entry gives a solid fill, two
                // give a two-stop gradient along the bottom-left to top-right diagonal.
                String[] gradientObjArr = gradientColorStr.split(",");

                switch (gradientObjArr.length) {
                    case 1:
                        shapeDrawable.setColor(Color.parseColor(gradientColorStr));
                        break;
                    case 2:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1])});
                        break;
                    // Three entries become five evenly spaced stops with the first colour repeated
                    // three times. For example, "#FF0000,#00FF00,#0000FF" stays red up to halfway
                    // along the diagonal, reaches green at three quarters and blue at the corner.
                    // Four or more entries match no case and leave the fill without a colour.
                    case 3:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1]), Color.parseColor(gradientObjArr[2])});
                        break;
                }
            } else {
                // With a border and no configured fill, the fill defaults to white, so the border
                // colour does not show across the whole button.
                shapeDrawable.setColor(Color.parseColor("#FFFFFF"));
            }

            // Used as the inset of the layers drawn over the border layer; a scaled width of 3
            // leaves 3 px of border on each side.
            int borderWidth = widthAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
            if (isPropertyConfigured(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()))) {

                //Shadow Effect Drawable
                int shadowColor[] = {0, 0};
                if (isPropertyConfigured(PropertyId.SHADOW_COLOR.getPropertyId())) {
                    shadowColor[0] = Color.parseColor(getPropertyValue(PropertyId.SHADOW_COLOR.getPropertyId()));
                }
                GradientDrawable shAdow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColor);
                shAdow.setCornerRadius(radius);
                shAdow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                Drawable[] layers = new Drawable[3];
                layers[0] = backgroundGradient;
                layers[1] = shAdow;
                layers[2] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 0, 0, 0, 0); // Border Color layer
                drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth); //Shadow Effect Layer
                // The fill is inset 7 px more than the border on the left, right and bottom but
                // not on top, so the shadow layer beneath shows as a band on those three sides;
                // with borderWidth 3 the insets are 10, 3, 10, 10.
                drawable.setLayerInset(2, borderWidth + 7, borderWidth + 0, borderWidth + 7, borderWidth + 7); // Inner Color layer
            } else {
                Drawable[] layers = new Drawable[2];
                layers[0] = backgroundGradient;
                layers[1] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 0, 0, 0, 0); // Border Color layer
                drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth); // Inner Color layer
            }
        } else {
            //Inner color drawable
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            shapeDrawable.setCornerRadius(radius);
            // Unlike the bordered branch, there is no white default here: an absent or empty
            // UNSELECTED_BG_COLOR leaves the fill without a colour.
            if (isPropertyConfigured(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()))) {
                String gradientColorStr = getPropertyValue(PropertyId.UNSELECTED_BG_COLOR.getPropertyId());
                String[] gradientObjArr = gradientColorStr.split(",");

                switch (gradientObjArr.length) {
                    case 1:
                        shapeDrawable.setColor(Color.parseColor(gradientColorStr));
                        break;
                    case 2:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1])});
                        break;
                    case 3:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1]), Color.parseColor(gradientObjArr[2])});
                        break;
                }

            }

            // Without a border, the only layer is the fill, inset 7 px on the left, right and
            // bottom. The container gets 6 dp margins and 5 dp of elevation instead.
            if (isPropertyConfigured(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()))) {
                //Shadow Effect Drawable
                int shadowColor[] = {0, 0};
                if (isPropertyConfigured(PropertyId.SHADOW_COLOR.getPropertyId())) {
                    shadowColor[0] = Color.parseColor(getPropertyValue(PropertyId.SHADOW_COLOR.getPropertyId()));
                }
                GradientDrawable shAdow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColor);
                shAdow.setCornerRadius(radius);
                shAdow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                Drawable[] layers = new Drawable[1];
                layers[0] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 7, 0, 7, 7); // Inner Color layer
                // Replaces the container's layout params with MATCH_PARENT in both directions plus
                // the margins below.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                margin = AppUtils.dpToPx(6);
                params.setMargins(margin, margin, margin, margin);
                rlLayoutConatiner.setLayoutParams(params);
                rlLayoutConatiner.setElevation(AppUtils.dpToPx(5));
            } else {
                Drawable[] layers = new Drawable[1];
                layers[0] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                // Zero inset: the fill covers the whole background.
                drawable.setLayerInset(0, 0, 0, 0, 0); // Inner Color layer
            }
        }
        // Setting a new background each time discards the previous state's drawable, so styles
        // from the two states never stack.
        rlLayoutConatiner.setBackground(drawable);
        if (flag) {
            flag = false;
        }
    }

    /**
     * Applies the selected style, reading the SELECTED_* text, subtitle, image, tint, border, fill
     * and shadow properties. Properties left unset keep what the unselected style applied, except
     * the background, which is always rebuilt.
     */
    private void onWidgetSelected() {
        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId()))) {
            final String color = getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId());
            btnText.setTextColor(Color.parseColor(color));
        }

        if (isPropertyConfigured(PropertyId.SELECTED_LBL_TEXT_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_LBL_TEXT_COLOR.getPropertyId()))) {
            final String color = getPropertyValue(PropertyId.SELECTED_LBL_TEXT_COLOR.getPropertyId());
            btnSubTitle.setTextColor(Color.parseColor(color));
        }


        if (isPropertyConfigured(PropertyId.SELECTED_IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_IMG_NAME.getPropertyId()))) {
            String drawableImg = getPropertyValue(PropertyId.SELECTED_IMG_NAME.getPropertyId());
            // getIdentifier returns 0 for an unknown name, and such a name is ignored here.
            int drawableId = getResources().getIdentifier(drawableImg, "drawable", context.getPackageName());
            if (drawableId > 0) {
            Drawable img = getContext().getResources().getDrawable(drawableId);
            // Bounds follow SELECTED_IMG_POSITION using the same table as setImgBounds. An unknown
            // value leaves the bounds as loaded, and an absent position uses the left entry.
            if (isPropertyConfigured(PropertyId.SELECTED_IMG_POSITION.getPropertyId())) {
                String position = getPropertyValue(PropertyId.SELECTED_IMG_POSITION.getPropertyId());
                if (LEFT.equals(position))
                    img.setBounds(40, 40, 0, 0);
                else if (RIGHT.equals(position))
                    img.setBounds(0, 40, 40, 0);
                else if (TOP.equals(position))
                    img.setBounds(0, 40, 0, 0);
                else if (BOTTOM.equals(position))
                    img.setBounds(0, 0, 0, 40);
                else if (CENTER.equals(position))
                    img.setBounds(0, 0, 0, 0);
            } else
                img.setBounds(40, 40, 0, 0);
            iv.setImageDrawable(img);
            }
        }

        // Only applied when SELECTED_IMG_COLOR is set; otherwise the unselected tint from
        // onResetButton stays.
        if (isPropertyConfigured(PropertyId.SELECTED_IMG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId()))) {
            final String color = getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId());
            iv.setColorFilter(Color.parseColor(color));
        }

        float radius = 0;
        if (isPropertyConfigured(PropertyId.CORNER_RADIUS.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId()))) {
            String value = getPropertyValue(PropertyId.CORNER_RADIUS.getPropertyId());
            radius = widthAdjustment(value);
        }

        LayerDrawable drawable;

        // Same layer layout as onResetButton, so a given BORDER_WIDTH, CORNER_RADIUS and shadow
        // setting gives the same geometry in both states, and only the colours change.
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())) > 0) {

            //Border color drawable
            GradientDrawable backgroundGradient = new GradientDrawable();
            backgroundGradient.setCornerRadius(radius);
            // Without SELECTED_BORDER_COLOR the border layer has no colour, so no border colour is
            // painted in the ring.
            if (isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
                backgroundGradient.setColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())));
            }

            //Inner color drawable
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            shapeDrawable.setCornerRadius(radius);
            if (isPropertyConfigured(PropertyId.SELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()))) {

                String gradientColorStr = getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId());
                String[] gradientObjArr = gradientColorStr.split(",");

                switch (gradientObjArr.length) {
                    case 1:
                        shapeDrawable.setColor(Color.parseColor(gradientColorStr));
                        break;
                    case 2:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1])});
                        break;
                    case 3:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1]), Color.parseColor(gradientObjArr[2])});
                        break;
                }
            } else {
                // As in the unselected style, a bordered button with no SELECTED_BG_COLOR gets a
                // white fill.
                shapeDrawable.setColor(Color.parseColor("#FFFFFF"));
            }

            int borderWidth = widthAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
            if (isPropertyConfigured(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()))) {

                //Shadow Effect Drawable
                int shadowColor[] = {0, 0};
                if (isPropertyConfigured(PropertyId.SELECTED_SHADOW_COLOR.getPropertyId())) {
                    shadowColor[0] = Color.parseColor(getPropertyValue(PropertyId.SELECTED_SHADOW_COLOR.getPropertyId()));
                }
                GradientDrawable shAdow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColor);
                shAdow.setCornerRadius(radius);
                shAdow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                Drawable[] layers = new Drawable[3];
                layers[0] = backgroundGradient; // Border Color layer
                layers[1] = shAdow;
                layers[2] = shapeDrawable; // Inner Color layer

                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 0, 0, 0, 0); // Border Color layer
                drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth); //Shadow Effect Layer
                // Insets of borderWidth plus 7 on the left, right and bottom leave the shadow band
                // visible on those sides.
                drawable.setLayerInset(2, borderWidth + 7, borderWidth + 0, borderWidth + 7, borderWidth + 7); // Inner Color layer
            } else {
                Drawable[] layers = new Drawable[2];
                layers[0] = backgroundGradient; // Border Color layer
                layers[1] = shapeDrawable; // Inner Color layer
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 0, 0, 0, 0); // Border Color layer
                drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth); // Inner Color layer
            }
        } else {
            //Inner color drawable
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            shapeDrawable.setCornerRadius(radius);
            if (isPropertyConfigured(PropertyId.SELECTED_BG_COLOR.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()))) {
                String gradientColorStr = getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId());
                String[] gradientObjArr = gradientColorStr.split(",");

                switch (gradientObjArr.length) {
                    case 1:
                        shapeDrawable.setColor(Color.parseColor(gradientColorStr));
                        break;
                    case 2:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1])});
                        break;
                    case 3:
                        shapeDrawable.setColors(new int[]{Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[0]), Color.parseColor(gradientObjArr[1]), Color.parseColor(gradientObjArr[2])});
                        break;
                }
            }

            // The borderless shadow case matches the unselected state: the fill is inset 7 px on
            // the left, right and bottom, with 6 dp container margins and 5 dp elevation. Toggling
            // selection therefore keeps the same layout.
            if (isPropertyConfigured(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.IS_SHADOW_VISIBLE.getPropertyId()))) {
                //Shadow Effect Drawable
                int shadowColor[] = {0, 0};
                if (isPropertyConfigured(PropertyId.SELECTED_SHADOW_COLOR.getPropertyId())) {
                    shadowColor[0] = Color.parseColor(getPropertyValue(PropertyId.SELECTED_SHADOW_COLOR.getPropertyId()));
                }
                GradientDrawable shAdow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColor);
                shAdow.setCornerRadius(radius);
                shAdow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                Drawable[] layers = new Drawable[1];
                layers[0] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 7, 0, 7, 7); // Inner Color layer
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                margin = AppUtils.dpToPx(6);
                params.setMargins(margin, margin, margin, margin);
                rlLayoutConatiner.setLayoutParams(params);
                rlLayoutConatiner.setElevation(AppUtils.dpToPx(5));
            } else {
                Drawable[] layers = new Drawable[1];
                layers[0] = shapeDrawable;
                drawable = new LayerDrawable(layers);
                drawable.setLayerInset(0, 0, 0, 0, 0); // Inner Color layer
            }
        }

        rlLayoutConatiner.setBackground(drawable);

    }

    /**
     * Applies image-text spacing and the LBL_ALIGNMENT gravity to the title, but only when
     * LBL_ALIGNMENT is configured and non-empty; without it, this path applies no
     * IMAGE_TXT_SPACING either.
     */
    private void setButtonGravity(final String position) {
        if (isPropertyConfigured(PropertyId.LBL_ALIGNMENT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_ALIGNMENT.getPropertyId()))) {
            setTextPadding(position);
            btnText.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.LBL_ALIGNMENT.getPropertyId())));
        }
    }

    /**
     * Sets icon bounds from imgPosition. The guard checks whether IMG_POSITION is configured, so
     * when it is absent the left-style bounds are used even though imgPosition holds TOP. A value
     * matching none of the five names leaves the bounds unchanged.
     */
    private void setImgBounds(Drawable img) {
        if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {
            if (LEFT.equals(imgPosition))
                img.setBounds(40, 40, 0, 0);
            else if (RIGHT.equals(imgPosition))
                img.setBounds(0, 40, 40, 0);
            else if (TOP.equals(imgPosition))
                img.setBounds(0, 40, 0, 0);
            else if (BOTTOM.equals(imgPosition))
                img.setBounds(0, 0, 0, 40);
            else if (CENTER.equals(imgPosition))
                img.setBounds(0, 0, 0, 0);
        } else
            img.setBounds(40, 40, 0, 0);
    }

    /**
     * Pads the title on the side named by position, keeping IMAGE_TXT_SPACING between text and
     * icon; center clears the padding, and any other value leaves it as is.
     */
    private void setTextPadding(final String position) {
        if (isPropertyConfigured(PropertyId.IMAGE_TXT_SPACING.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMAGE_TXT_SPACING.getPropertyId()))) {
            int spacing;
            // Horizontal rows scale by width and add 10 px, so if widthAdjustment returns 12 the
            // padding is 22; vertical stacks use heightAdjustment with nothing added.
            if (isContentOrientationHorizontal()) {
                spacing = widthAdjustment(getPropertyValue(PropertyId.IMAGE_TXT_SPACING.getPropertyId())) + 10;
            } else {
                spacing = heightAdjustment(getPropertyValue(PropertyId.IMAGE_TXT_SPACING.getPropertyId()));
            }
            if (LEFT.equals(position)) {
                btnText.setPadding(spacing, 0, 0, 0);
            } else if (RIGHT.equals(position)) {
                btnText.setPadding(0, 0, spacing, 0);
            } else if (TOP.equals(position)) {
                btnText.setPadding(0, spacing, 0, 0);
            } else if (BOTTOM.equals(position)) {
                btnText.setPadding(0, 0, 0, spacing);
            } else if (CENTER.equals(position)) {
                btnText.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * This method takes configured property values and sets them to related views
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();
        imgPosition = TOP;

        if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId()))
            imgPosition = getPropertyValue(PropertyId.IMG_POSITION.getPropertyId());
        // Image-only buttons, where btnType is Image, skip all title styling and the unselected
        // background; only the icon is set.
        if (!image.equalsIgnoreCase(btnType)) {
            // Builds the unselected look first; setSelected later swaps it for the selected one.
            onResetButton();
            // Called again after the icon is set; both calls apply the same padding and gravity.
            setButtonGravity(imgPosition);
            if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId())) {
                btnText.setText(AppUtils.unescapeNewlines(getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId())));
            }

            if (!image.equalsIgnoreCase(btnType) && isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                // textSizeAdjustment receives the property id, not its value.
                btnText.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
            }

            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_NAME.getPropertyId()))) {
                btnText.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            }

            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()))) {
                // Here the icon is loaded with getDrawable from its name, and its bounds are set
                // from imgPosition before it goes into the ImageView.
                Drawable img = getDrawable(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()));
                setImgBounds(img);
                if (iv != null)
                    iv.setImageDrawable(img);
                setButtonGravity(imgPosition);
            }

            // Runs last, so in a horizontal row the title ends up with left padding and vertically
            // centred left gravity, overriding the LBL_ALIGNMENT gravity set by setButtonGravity.
            if (isContentOrientationHorizontal()) {
                setTextPadding(LEFT);
                btnText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        } else {
            if (isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
                Drawable img = getDrawable(getPropertyValue(PropertyId.IMG_NAME.getPropertyId()));
                setImgBounds(img);
                if (iv != null)
                    iv.setImageDrawable(img);
            }
        }
        // The subtitle is shown only when IS_SUBTITLE_VISIBLE is exactly "1"; any other value
        // hides it with GONE, so it takes no space.
        if (null != btnSubTitle) {

            if (isPropertyConfigured(PropertyId.IS_SUBTITLE_VISIBLE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IS_SUBTITLE_VISIBLE.getPropertyId()))
                    && "1".equals(getPropertyValue(PropertyId.IS_SUBTITLE_VISIBLE.getPropertyId()))) {
                btnSubTitle.setVisibility(View.VISIBLE);
                if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_FONT_SIZE.getPropertyId()))) {
                    btnSubTitle.setTextSize(textSizeAdjustment(PropertyId.LBL_FONT_SIZE.getPropertyId()));
                }


                if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_FONT.getPropertyId()))) {
                    btnSubTitle.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
                }
                if (isPropertyConfigured(PropertyId.LBL_TEXT_ALIGNMENT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_TEXT_ALIGNMENT.getPropertyId()))) {
                    btnSubTitle.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.LBL_TEXT_ALIGNMENT.getPropertyId())));
                }

                // LBL_WIDGET_MARGIN holds left,top,right,bottom and becomes subtitle padding, with
                // horizontal values scaled by width and vertical ones by height, for example
                // "8,4,8,4". Any count other than four entries is ignored.
                if (isPropertyConfigured(PropertyId.LBL_WIDGET_MARGIN.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_WIDGET_MARGIN.getPropertyId()))) {
                    String widgetMarginStr = getPropertyValue(PropertyId.LBL_WIDGET_MARGIN.getPropertyId());
                    if (!AppUtils.isNullOrEmpty(widgetMarginStr)) {
                        String[] widgetMarginArr = widgetMarginStr.split(",");
                        if (widgetMarginArr.length == 4) {
                            btnSubTitle.setPadding(widthAdjustment(widgetMarginArr[0]),
                                    heightAdjustment(widgetMarginArr[1]),
                                    widthAdjustment(widgetMarginArr[2]),
                                    heightAdjustment(widgetMarginArr[3]));
                        }
                    }
                }

                // Subtitle text from SOURCE: the parent fragment's shared data wins when
                // non-empty, otherwise the CacheManager widget-data entry for the same key, cast
                // to CharSequence, is used. With neither, the text stays as it was.
                if (isPropertyConfigured(PropertyId.SOURCE.getPropertyId())) {
                    if (parentFragment != null && parentFragment.baseModuleCallBack != null && !AppUtils.isNullOrEmpty(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())))) {
                        btnSubTitle.setText(parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.SOURCE.getPropertyId())));
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId()))) {
                        btnSubTitle.setText(CacheManager.getInstance().getWidgetData().containsKey(getPropertyValue(PropertyId.SOURCE.getPropertyId())) ?
                                (CharSequence) CacheManager.getInstance().getWidgetData().get(getPropertyValue(PropertyId.SOURCE.getPropertyId())) : "");
                    }
                }

                // Set after the SOURCE lookup, so a non-empty LBL_MSG_ID replaces any text from
                // it.
                if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()))) {
                    btnSubTitle.setText(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()));
                }

                // "-1" means no limit and leaves max lines untouched; any other value must parse
                // as an integer.
                if (isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId())
                        && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.MAX_LINES.getPropertyId())) &&
                        !"-1".equals(getPropertyValue(PropertyId.MAX_LINES.getPropertyId()))) {
                    String maxLines = getPropertyValue(PropertyId.MAX_LINES.getPropertyId());
                    btnSubTitle.setMaxLines(Integer.parseInt(maxLines));
                }

                if (isPropertyConfigured(PropertyId.LINE_HEIGHT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LINE_HEIGHT.getPropertyId()))) {
                    String value = getPropertyValue(PropertyId.LINE_HEIGHT.getPropertyId());
                    // Extra spacing between lines: the value is scaled by heightAdjustment, then
                    // converted by convertPixelsToDp, with multiplier 1 so the base line height is
                    // kept.
                    btnSubTitle.setLineSpacing(convertPixelsToDp(heightAdjustment(value), context), 1.f);
                }

            } else {
                btnSubTitle.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Exposes the icon view, which stays null until getView binds it, and that requires
     * IMG_POSITION.
     */
    public ImageView getImageView() {
        return iv;
    }

    /**
     * This method is used to get text for talk back feature
     */
    @Override
    protected String getTalkBackLabel() {
        // Label priority: ITEM_DESCRIPTION first, then non-empty title text, then the superclass
        // label.
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId()))
            return getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId());
        else if (btnText != null && !AppUtils.isNullOrEmpty(btnText.getText().toString()))
            return btnText.getText().toString();
        else
            return super.getTalkBackLabel();
    }

    /**
     * This method return final view of widget
     */
    @Override
    protected View getView() {
        // Inflated without a parent, so the root gets no layout params from the resource; the
        // children keep theirs, and the code below edits them.
        View view = getLayoutInflater().inflate(R.layout.button_selector_widget, null);
        rlLayoutConatiner = (RelativeLayout) view.findViewById(R.id.rlLayoutConatiner);
        llContentContainer = (LinearLayout) view.findViewById(R.id.llMenuView);
        rightArrow = (ImageView) view.findViewById(R.id.rightArrow);

        // One-column layouts, except Shortcut widgets, are forced into a full-width horizontal row
        // by writing the orientation property, and every later isContentOrientationHorizontal
        // check then reads that value.
        if ((AppUtils.isOneColumnLayout() && !"Shortcut".equals
                (getWidgetTypeId()))) {
            putPropertyValue(PropertyId.CONTENT_ORIENTATION.getPropertyId(), ContentAlignment.HORIZONTAL.getKey());
            llContentContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            llContentContainer.setGravity(Gravity.NO_GRAVITY);
        }

        if (isPropertyConfigured(PropertyId.CONTENT_ORIENTATION.getPropertyId())) {
            llContentContainer.setOrientation(ContentAlignment.getEnum(getPropertyValue(PropertyId.CONTENT_ORIENTATION.getPropertyId())));
        }

        // BUTTON_HEIGHT gets 10 added before scaling; "50" becomes "60.0" for heightAdjustment.
        if (isHeightAvailable()) {
            Float heightVal = Float.parseFloat(getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId())) + 10;
            llContentContainer.getLayoutParams().height = heightAdjustment(String.valueOf(heightVal));
            llContentContainer.invalidate();
        }

        // The title, icon and subtitle views are bound only here, so without IMG_POSITION they
        // stay null.
        if (isPropertyConfigured(PropertyId.IMG_POSITION.getPropertyId())) {
            btnText = (TextView) llContentContainer.findViewById(R.id.txtMenuName);
            iv = (ImageView) llContentContainer.findViewById(R.id.imgMenuIcon);
            btnSubTitle = (TextView) llContentContainer.findViewById(R.id.txtSubTitle);
            llContentContainer.setVisibility(View.VISIBLE);
            btnText.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            btnType = both;

            if (isContentOrientationHorizontal()) {

                rlLayoutConatiner.setGravity(Gravity.CENTER);
                // changing properties of Image view
                LinearLayout.LayoutParams layoutParamsImg = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParamsImg.gravity = Gravity.CENTER_VERTICAL;

                // One-column rows give the icon a fixed 40 dp width; other horizontal layouts give
                // it a 10 dp start margin instead.
                if (AppUtils.isOneColumnLayout() &&
                        !"Shortcut".equals(getWidgetTypeId())) {
                    iv.getLayoutParams().width = AppUtils.dpToPx(40);
                } else {
                    layoutParamsImg.setMarginStart(AppUtils.dpToPx(10));
                }

                // changing properties of Text view
                btnText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                ((LinearLayout.LayoutParams) btnText.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) btnText.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            }

            // A center icon makes an image-only button: btnType becomes Image, the title is hidden
            // and the icon wraps its content. The row height becomes heightAdjustment("70"),
            // replacing any BUTTON_HEIGHT value set above.
            if (CENTER.equalsIgnoreCase(getPropertyValue(PropertyId.IMG_POSITION.getPropertyId()))) {
                btnType = image;
                btnText.setVisibility(View.GONE);
                iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                iv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                llContentContainer.getLayoutParams().height = heightAdjustment("70");
                iv.invalidate();
                llContentContainer.invalidate();
            }
        }

        // rlLayoutConatiner is returned; its background is what onResetButton and onWidgetSelected
        // replace.
        return rlLayoutConatiner;
    }

    /**
     * This method is used to get current status of widget is selected or not
     *
     * @return true if selected
     */
    @Override
    public boolean isSelected() {
        // Reports the flag stored by setSelected, not the View's own selected state.
        return selected;
    }

    /**
     * This method is used to set different view ids as per to Widget Id
     */
    @Override
    public void setAccessibilityData() {
        super.setAccessibilityData();
        // Each name prefixes vcId plus widgetId with a role such as Label: or Image:; the
        // container and the widget itself share the Button: name.
        setCustomResName(btnText, "Label:" + vcId + widgetId);
        setCustomResName(iv, "Image:" + vcId + widgetId);
        setCustomResName(llContentContainer, "SelectorItem" + vcId + widgetId);
        setCustomResName(rlLayoutConatiner, "Button:" + vcId + widgetId);
        setCustomResName(this, "Button:" + vcId + widgetId);
        String talkBackLabel = getTalkBackLabel();
        // Only one view gets the content description: the title when it is visible and a label
        // exists, otherwise the icon when IMG_NAME is configured. Either view is announced as a
        // Button.
        if (btnText != null && !AppUtils.isNullOrEmpty(talkBackLabel) && btnText.getVisibility() == View.VISIBLE) {
            btnText.setContentDescription(talkBackLabel);
            AppUtils.setAccessibilityClass(btnText, Button.class.getName());
        } else if (null != iv && isPropertyConfigured(PropertyId.IMG_NAME.getPropertyId())) {
            iv.setContentDescription(talkBackLabel);
            AppUtils.setAccessibilityClass(iv, Button.class.getName());
        }


    }

    /**
     * This method is used to set text to subTitle
     *
     * @param title subtitle text of button
     */
    public void setBtnSubTitle(String title) {
        // btnSubTitle is bound only when getView found IMG_POSITION configured.
        btnSubTitle.setText(title);
    }

    /**
     * Set height of widget
     *
     * @param height value of height
     */
    public void setHeight(String height) {
        // Ignored before getView has run and whenever BUTTON_HEIGHT is configured, so the
        // configured height wins.
        if (llContentContainer != null && !isHeightAvailable()) {
            llContentContainer.getLayoutParams().height = heightAdjustment(height);
            llContentContainer.invalidate();
        }
    }

    /**
     * This method is used to set imgIcon of button
     *
     * @param drawable source of image
     */
    public void setImageIcon(Drawable drawable) {
        // Set directly, without the bounds setImgBounds would apply; a later setSelected call that
        // reloads IMG_NAME or SELECTED_IMG_NAME may replace it.
        iv.setImageDrawable(drawable);
    }

    /**
     * Centers the icon and text when content is laid out horizontally
     */
    public void setItemsCenterAlign() {
        // Only for horizontal rows: centres the icon and title and clears any start margin that
        // getView gave the icon.
        if (isContentOrientationHorizontal()) {
            rlLayoutConatiner.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParamsImg = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParamsImg.gravity = Gravity.CENTER;
            layoutParamsImg.setMarginStart(AppUtils.dpToPx(0));
            btnText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Updates the selection state and applies the matching style
     *
     * @param selected true to apply the selected style
     */
    @Override
    public void setSelected(boolean selected) {
        // Stored before restyling, so isSelected is already current; each call rebuilds the full
        // style, so passing the same value again just reapplies that style.
        this.selected = selected;

        if (selected)
            onWidgetSelected();
        else
            onResetButton();
    }

    /**
     * This method is used to set text to button widget
     *
     * @param text text value which is shown to user
     */
    public void setText(String text) {
        // Escaped newline sequences are converted by AppUtils.unescapeNewlines, the same way
        // BTN_MSG_ID is set in applyProperties.
        btnText.setText(AppUtils.unescapeNewlines(text));
    }

    /**
     * This method is used to show next arrow in widget
     *
     * @param show flag is widget need to show set it true else false
     */
    public void showRightArrow(boolean show) {
        // The arrow is toggled only in one-column, non-Shortcut layouts; elsewhere the call does
        // nothing, and the arrow keeps the layout's default visibility.
        if ((AppUtils.isOneColumnLayout() && !"Shortcut".equals
                (getWidgetTypeId()))) {
            rightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

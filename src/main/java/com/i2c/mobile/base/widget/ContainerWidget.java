/*
 * Builds a configurable container card whose look and children come from a per-widget property map
 * read through isPropertyConfigured and getPropertyValue. getView inflates the layout and caches
 * its child views; applyProperties then sets the drag bar, corner images, border drawable and
 * background image. drawDynamicChildsVC loads a child property set by id and fills the card,
 * either through an inflated layout or by laying out BaseWidgetView rows in setDynamicField.
 * setIsExpanded clears and redraws the children for the other child id, and animateContainer runs
 * the configured scale, fade or height animation once the view has a height.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.animation.AnimationListener;
import com.i2c.mobile.animation.Animator;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.BorderType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.DynamicHelper;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Container widget that paints its card background from configured colours, radii and borders, and
 * hosts child widgets loaded from another property set. The cached view fields are filled by
 * getView, and the methods that touch cardView, llDragBar, dragIndicator and the image views
 * depend on them being set.
 */
public class ContainerWidget extends AbstractWidget {

    /**
     * Sorted child property sets built by loadDynamicData, keyed by widget identifier;
     * setDynamicField iterates it in its own order, and setIsExpanded clears it before a redraw.
     */
    Map<String, Map<String, String>> dynamicData;
    private FrameLayout cardView;
    private LinearLayout containerWgt;

    private int shadowBottom = 0;

    protected View containerView;
    private ImageView dragIndicator;
    private ImageView zigzagView;
    private ImageView ivUprRightImg;
    private LinearLayout llStacks;
    /**
     * Chooses which of two comma-separated child ids drawDynamicChildsVC loads: false picks the
     * first and true picks the second.
     */
    private  boolean isExpanded;
    /**
     * Static, so a single selection flag is shared by every ContainerWidget instance;
     * addBorderIfEnabled reads it to pick SELECTED_BORDER_COLOR over BORDER_COLOR.
     */
    private  static boolean isSelected;


    /**
     * Raw property sets for the child widgets, loaded in drawDynamicChildsVC and sorted into
     * dynamicData by loadDynamicData.
     */
    Map<String, Map<String, String>> appWidgetsProperties;
    private FrameLayout llDragBar;

    public ContainerWidget(Context _ctx, Map<String, String> _widgetProp, BaseFragment parentFragment) {
        super(_ctx, _widgetProp, parentFragment);
    }


    /**
     * This method will use to add border drawable
     *
     * @param appliedAreas corner radii to apply, or null to use the configured container corner radius
     * @param isAlternate  whether the alternate background color is used
     */
    private GradientDrawable addBorderIfEnabled(String[] appliedAreas, boolean isAlternate) {

        // Radius input takes one value for every corner or four values for the four corners, for
        // example "12" or "12,12,0,0"; any other count leaves the radius at 0.
        String[] cornerRadii = null;
        float[] globalCornerRadii = null;
        int globalRadius = 0;

        if (appliedAreas == null) {
            if (isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId())) {
                cornerRadii = getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()).split(",");
                if (cornerRadii.length == 1) {
                    globalRadius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
                } else if (cornerRadii.length == 4) {
                    globalCornerRadii = new float[]{widthAdjustment(cornerRadii[0]), widthAdjustment(cornerRadii[1]), widthAdjustment(cornerRadii[2]), widthAdjustment(cornerRadii[3])};
                }
            }
        } else {
            if (appliedAreas.length == 1) {
                globalRadius = widthAdjustment(appliedAreas[0]);
            } else if (appliedAreas.length == 4) {
                globalCornerRadii = new float[]{widthAdjustment(appliedAreas[0]), widthAdjustment(appliedAreas[1]), widthAdjustment(appliedAreas[2]), widthAdjustment(appliedAreas[3])};
            }
        }

        // The flag only chooses the colour property; the radius and border rules are the same for
        // both.
        String background = isAlternate ? getPropertyValue(PropertyId.ALT_BG_COLOR.getPropertyId())
                : getPropertyValue(PropertyId.BG_COLOR.getPropertyId());

        GradientDrawable gd = new GradientDrawable();

        // GradientDrawable.setCornerRadii needs eight floats, an x and y radius for top-left,
        // top-right, bottom-right and bottom-left, so each configured value is repeated:
        // "10,10,0,0" becomes {10,10,10,10,0,0,0,0}.
        if (globalCornerRadii != null)
            gd.setCornerRadii(new float[]{globalCornerRadii[0], globalCornerRadii[0], globalCornerRadii[1], globalCornerRadii[1], globalCornerRadii[2], globalCornerRadii[2], globalCornerRadii[3], globalCornerRadii[3]});
        else
            gd.setCornerRadius(globalRadius);

        String[] bgColor = null;

        // A single colour gives a solid fill, and two colours such as "#FF0000,#0000FF" give a
        // linear gradient running from bottom-right to top-left. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        if (!AppUtils.isNullOrEmpty(background)) {
            bgColor = background.split(",");
            if (bgColor.length == 1) {
                gd.setColor(Color.parseColor(bgColor[0]));
            } else if (bgColor.length == 2) {
                gd.setColors(new int[]{Color.parseColor(bgColor[0]), Color.parseColor(bgColor[1])});
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gd.setOrientation(GradientDrawable.Orientation.BR_TL);
            }


        }

        // A BORDER_TYPE of "0" means no stroke. The stroke colour defaults to the first background
        // colour, or to fully transparent white when no background is set, and is then overridden
        // by the selected or normal border colour if configured.
        if (isPropertyConfigured(PropertyId.BORDER_TYPE.getPropertyId())) {
            if (!"0".equals(getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId()))) {

                int widgetBorderColor = Color.parseColor(bgColor == null || AppUtils.isNullOrEmpty(bgColor[0]) ? "#00ffffff" : bgColor[0]);
                int borderWidth = 0;

                if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
                    borderWidth = widthAdjustment(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
                }

                if (isSelected) {
                    if (isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
                        widgetBorderColor = Color.parseColor(getPropertyValue(PropertyId.SELECTED_BORDER_COLOR.getPropertyId()));
                    }

                } else {
                    if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
                        widgetBorderColor = Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));
                    }
                }

                // A plain border is drawn only when BORDER_WIDTH is configured; a dashed border is
                // drawn even at width 0, using 8 dp dashes separated by 6 dp gaps.
                if (getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId()).equals(BorderType.PLAIN_BORDER.getValue())) {

                    if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
                        gd.setStroke(borderWidth, widgetBorderColor);
                    }
                } else if (getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId()).equals(BorderType.DASHED_BORDER.getValue())) {

                    gd.setStroke(borderWidth, widgetBorderColor, AppUtils.dpToPx(8), AppUtils.dpToPx(6));
                }
            }
        }
        return gd;
    }


    /**
     * Groups consecutive children sharing a row key into one horizontal row. The current row's tag
     * holds its key; when the key differs, the method recurses with a null row, which creates and
     * attaches a fresh row. Example keys "1","1","2" give one row holding two children and a
     * second row holding one.
     */
    private LinearLayout addChildToRow(ViewGroup parent, LinearLayout thisLinearLayout, BaseWidgetView baseWidgetView, String order) {
        if (thisLinearLayout == null) {
            thisLinearLayout = createRowLayout(order);
            parent.addView(thisLinearLayout);
            thisLinearLayout.addView(baseWidgetView);
        } else {
            if (order.equalsIgnoreCase((String) thisLinearLayout.getTag())) {
                thisLinearLayout.addView(baseWidgetView);
            } else {
                thisLinearLayout = addChildToRow(parent, null, baseWidgetView, order);
            }
        }
        return thisLinearLayout;
    }

    /**
     * This method will use for animate the container by specific animation
     *
     * @param previousHeight used to decide which animation to be applied
     */
    private void animateView(int previousHeight) {
        // ANIMATION_TYPE_OPTS must be an integer or Integer.parseInt throws; values other than 1
        // to 4 play no animation. A previousHeight of 0 means no earlier height is known, so the
        // height-change animation is skipped in cases 2 and 3.
        if (isPropertyConfigured(PropertyId.ANIMATION_TYPE_OPTS.getPropertyId())) {
            int animType = Integer.parseInt(getPropertyValue(PropertyId.ANIMATION_TYPE_OPTS.getPropertyId()));
            switch (animType) {
                case 1:
                    // Scale animation
                    scaleAnimation();
                    break;
                case 2:
                    // Translate animation
                    if (previousHeight != 0) {
                        translateYAnimation(previousHeight);
                    }
                    break;
                case 3:
                    // Combined scale and translate animation
                    if (previousHeight == 0) {
                        scaleAnimation();
                    } else {
                        translateYAnimation(previousHeight);
                    }
                    break;
                case 4:
                    // Fade in and slide up animation
                    translateYAnimation();
                    break;
            }
        }
    }

    /**
     * This method will use for apply drag property on the dragIndicator imageview
     */
    private void applyDragProperties() {
        // When the drag indicator is shown, touch handling goes on the drag bar; otherwise the
        // click listener goes on the whole container.
        if (isPropertyConfigured(PropertyId.SHOW_DRAG_INDICATOR.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.SHOW_DRAG_INDICATOR.getPropertyId()))) {
            llDragBar.setVisibility(View.VISIBLE);

            if (isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId())
                    && isPropertyConfigured(PropertyId.ACTION_TYPE.getPropertyId())) {
                applyTouchProperties(llDragBar);
            }

            // DRAG_TOUCH_HEIGHT and the indicator size are screen percentages turned into pixels
            // by AppUtils.percentHeight and percentWidth, and the indicator is pinned to the top
            // centre of the bar.
            if (isPropertyConfigured(PropertyId.DRAG_TOUCH_HEIGHT.getPropertyId())) {
                FrameLayout.LayoutParams dragBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.percentHeight(getPropertyValue(PropertyId.DRAG_TOUCH_HEIGHT.getPropertyId()), getActivity()));
                llDragBar.setLayoutParams(dragBarParams);
            }

            if (isPropertyConfigured(PropertyId.DRAG_HEIGHT.getPropertyId())
                    && isPropertyConfigured(PropertyId.DRAG_WIDTH.getPropertyId())) {
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(AppUtils.percentWidth(getPropertyValue(PropertyId.DRAG_WIDTH.getPropertyId()), context),
                        AppUtils.percentHeight(getPropertyValue(PropertyId.DRAG_HEIGHT.getPropertyId()), context));
                lParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                dragIndicator.setLayoutParams(lParams);
            }

            // The margin list must hold exactly four values in left, top, right, bottom order;
            // horizontal values are scaled by widthAdjustment and vertical ones by
            // heightAdjustment. The cast requires the indicator to hold FrameLayout.LayoutParams.
            if (isPropertyConfigured(PropertyId.DRAG_MARGINS.getPropertyId())) {
                String[] dragIndicatorMargins = getPropertyValue(PropertyId.DRAG_MARGINS.getPropertyId()).split(",");
                if (dragIndicatorMargins.length == 4) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragIndicator.getLayoutParams();
                    params.setMargins(widthAdjustment(dragIndicatorMargins[0]), heightAdjustment(dragIndicatorMargins[1]),
                            widthAdjustment(dragIndicatorMargins[2]), heightAdjustment(dragIndicatorMargins[3]));
                }
            }

            if (isPropertyConfigured(PropertyId.DRAG_COLOR.getPropertyId())) {
                String colorProp = getPropertyValue(PropertyId.DRAG_COLOR.getPropertyId());
                // The indicator gets a solid shape with a fixed corner radius in the configured
                // colour, built by the single-argument getDrawableWithRadius.
                Drawable d = getDrawableWithRadius(colorProp);
                if (d != null) {
                    dragIndicator.setImageDrawable(d);
                }
            }

        } else {
            if (isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId())
                    && isPropertyConfigured(PropertyId.ACTION_TYPE.getPropertyId())) {
                applyClickListener(containerWgt);
            }
        }
    }

    /**
     * This method will use to create linear layout with given tag.
     *
     * @param tag tag to be set in the linear layout
     * @return LinearLayout
     */
    private LinearLayout createRowLayout(String tag) {
        // Rows span the full width, wrap their height and lay children out horizontally; the tag
        // is the row key compared in addChildToRow.
        LinearLayout linear = new LinearLayout(getContext());
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setTag(tag);
        return linear;
    }

    /**
     * Builds a rounded background drawable with an optional plain or dashed border.
     */
    private GradientDrawable getDrawableWithRadius(float[] cornerRadiiValue, float globalRadius, String bgColor, int BorderStyle, int BorderThickness, String BoderColor) {

        // Corner radii follow the same four-value or single-value rule as addBorderIfEnabled, and
        // the values passed in are used as given.
        GradientDrawable gd = new GradientDrawable();

        if (cornerRadiiValue != null)
            gd.setCornerRadii(new float[]{cornerRadiiValue[0], cornerRadiiValue[0], cornerRadiiValue[1], cornerRadiiValue[1], cornerRadiiValue[2], cornerRadiiValue[2], cornerRadiiValue[3], cornerRadiiValue[3]});
        else
            gd.setCornerRadius(globalRadius);

        if (!AppUtils.isNullOrEmpty(bgColor))
            gd.setColor(Color.parseColor(bgColor));

        // BorderStyle is compared as text against the BorderType values. No stroke is drawn
        // without a border colour, and the plain style additionally needs BORDER_WIDTH configured
        // on this widget, even though the thickness comes from the parameter.
        if (String.valueOf(BorderStyle).equals(BorderType.PLAIN_BORDER.getValue())) {
            if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId()) && !AppUtils.isNullOrEmpty(BoderColor)) {
                gd.setStroke(BorderThickness, Color.parseColor(BoderColor));
            }
        } else if (String.valueOf(BorderStyle).equals(BorderType.DASHED_BORDER.getValue()) && !AppUtils.isNullOrEmpty(BoderColor)) {
            gd.setStroke(BorderThickness, Color.parseColor(BoderColor), AppUtils.dpToPx(8), AppUtils.dpToPx(6));
        }
        return gd;
    }

    /**
     * This method will give chid widget fields those are dynamically added
     * to trigger binding with their associated view.
     */
    private void loadDynamicData() {
        // Must run after appWidgetsProperties has been loaded in drawDynamicChildsVC, since the
        // sorted map is built from it.
        dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(appWidgetsProperties);
    }

    /**
     * This method will apply the scale animation
     */
    private void scaleAnimation() {
        // Scales the card through 0.8, 0.9 and 1 over 300 ms, ending at its normal size.
        Animator.animate(cardView)
                .scale(0.8f, 0.9f, 1f)
                .duration(300)
                .start();
    }

    /**
     * This method will apply the translation animation on the container view y axis
     */
    private void translateYAnimation() {

        // Fades the whole container view in from transparent and moves it from 100 px below its
        // place back to 0, each over 300 ms.
        Animator.animate(containerView)
                .alpha(0, 1).duration(300)
                .andAnimate(containerView).translationY(100f, 0f).duration(300)
                .start();
    }

    /**
     * The flag is passed through as the alternate-colour choice, so true paints ALT_BG_COLOR.
     * addBorderIfEnabled always returns a new drawable, so the card background is always replaced.
     */
    public void addCustomBorder(String[] appliedAreas, boolean isSelected) {
        GradientDrawable gd = addBorderIfEnabled(appliedAreas, isSelected);
        if (gd != null)
            cardView.setBackground(gd);
    }

    /**
     * This method will use for add the animationOnChange listener on layout and perform the animation once layout has been changed
     *
     * @param previousHeight used to decide which animation to be applied
     */
    public void animateContainer(int previousHeight) {

        // A height of 0 means the view has not been laid out yet, so the animation waits for the
        // first layout change; the listener removes itself so it runs only once.
        if (getHeight() == 0) {

            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    animateView(previousHeight);
                }
            });
        } else {
            animateView(previousHeight);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void applyProperties() {

        // Order matters here: the super properties first, then drag handling, images and finally
        // backgrounds, where BG_IMAGE on the card replaces whatever background the card had
        // before.
        super.applyProperties();
        applyDragProperties();

        // The bottom image is shown only when SHOW_BOTTOM_IMG is "1"; the name is looked up as a
        // drawable resource in the app package.
        if (isPropertyConfigured(PropertyId.BOTTOM_IMG_NAME.getPropertyId()) &&
                isPropertyConfigured(PropertyId.SHOW_BOTTOM_IMG.getPropertyId())) {
            if ("1".equals(getPropertyValue(PropertyId.SHOW_BOTTOM_IMG.getPropertyId()))) {

                String imageName = getPropertyValue(PropertyId.BOTTOM_IMG_NAME.getPropertyId());
                int id = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                zigzagView.setImageResource(id);
                zigzagView.setVisibility(VISIBLE);

            }

        }

        if (isPropertyConfigured(PropertyId.UPR_RYT_IMG_NAME.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(PropertyId.UPR_RYT_IMG_NAME.getPropertyId())) {
                String imageName = getPropertyValue(PropertyId.UPR_RYT_IMG_NAME.getPropertyId());
                if (!AppUtils.isNullOrEmpty(imageName)) {
                    int id = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                    ivUprRightImg.setImageResource(id);
                    // Upper-right image margins use the same four-value left, top, right, bottom
                    // format as the drag indicator margins.
                    if (isPropertyConfigured(PropertyId.UPR_RYT_IMG_MARGIN.getPropertyId())
                            && !AppUtils.isNullOrEmpty(PropertyId.UPR_RYT_IMG_MARGIN.getPropertyId())) {
                        String uprImgMargins = getPropertyValue(PropertyId.UPR_RYT_IMG_MARGIN.getPropertyId());
                        if (!AppUtils.isNullOrEmpty(uprImgMargins)) {
                            String[] dragIndicatorMargins = uprImgMargins.split(",");
                            if (dragIndicatorMargins.length == 4) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivUprRightImg.getLayoutParams();
                                params.setMargins(widthAdjustment(dragIndicatorMargins[0]), heightAdjustment(dragIndicatorMargins[1]),
                                        widthAdjustment(dragIndicatorMargins[2]), heightAdjustment(dragIndicatorMargins[3]));
                            }
                        }
                    }
                }
            }

        }

        if (!isShadowEnable())
            containerView.setBackground(null);


          // The configured border and background go on the outer container view, while BG_IMAGE
          // below is set on the inner card.
          GradientDrawable gd = addBorderIfEnabled(null, false);
        if (gd != null)
            containerView.setBackground(gd);


        if (isPropertyConfigured(PropertyId.BG_IMAGE.getPropertyId())) {
            int bgImageId = getResources()
                        .getIdentifier(getPropertyValue(PropertyId.BG_IMAGE.getPropertyId()), "drawable", context.getPackageName());
            // The image resource is scaled for the device before being used as the card
            // background.
            Drawable drawable = AppUtils.getScaledDrawableForDevice(context, bgImageId, 0, 0);
            cardView.setBackground(drawable);
        }

    }



    /**
     * Method to clear all the views from card view of container widget.
     */
    public void clearChildVC() {
        // Removes every child of the card, including the layout added by drawDynamicChildsVC;
        // without this, each redraw would add another copy.
        if (cardView != null) {
            cardView.removeAllViews();
            cardView.requestLayout();
        }
    }


    @Override
    public void drawDynamicChildsVC() {
        super.drawDynamicChildsVC();
        LinearLayout ll;
        boolean layoutFound = false;
        // Children are drawn only when CHILD_VC_ID is configured and VC_ID has a value.
        if (isPropertyConfigured(PropertyId.CHILD_VC_ID.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.VC_ID.getPropertyId()))) {
            if (isPropertyConfigured(PropertyId.CHILD_LAYOUT_ID.getPropertyId())) {
                // If CHILD_LAYOUT_ID names an existing layout resource it is inflated, and its
                // root must be a LinearLayout for the cast to work. Otherwise a full-width,
                // centred, vertical LinearLayout is built in code.
                if (context.getResources().getIdentifier(getPropertyValue(PropertyId.CHILD_LAYOUT_ID.getPropertyId()), "layout", context.getPackageName()) > 0) {
                    int id = context.getResources().getIdentifier(getPropertyValue(PropertyId.CHILD_LAYOUT_ID.getPropertyId()), "layout", context.getPackageName());
                    ll = (LinearLayout) LayoutInflater.from(parentFragment.getContext()).inflate(id, null);
                    layoutFound = true;
                } else {
                    ll = new LinearLayout(context);
                    ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    ll.setGravity(Gravity.CENTER);
                    ll.setOrientation(LinearLayout.VERTICAL);
                }
            } else {
                ll = new LinearLayout(context);
                ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ll.setGravity(Gravity.CENTER);
                ll.setOrientation(LinearLayout.VERTICAL);
            }
            String childVCId = getPropertyValue(PropertyId.CHILD_VC_ID.getPropertyId());
            // With a single id that id is always loaded; with two or more, for example "A,B", the
            // collapsed state loads "A" and the expanded state loads "B", and any further ids are
            // ignored.
            String[] vcIds = childVCId.split(",");
            if (vcIds.length == 1) {
                appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcIds[0]);
            } else {
                if (!isExpanded) {
                    appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcIds[0]);
                } else {
                    appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcIds[1]);
                }
            }

            // An inflated layout is bound directly to the loaded properties; a built layout is
            // filled with generated child widgets from the sorted dynamic data.
            if (layoutFound) {
                AppUtils.setWidgetPropertiesWithFragment(ll, appWidgetsProperties, parentFragment);
            } else {
                loadDynamicData();
                setDynamicField(ll);
            }
            cardView.addView(ll);
        }
    }

    public boolean getIsExpanded(){
       return isExpanded;
    }

    public int getShadowDrawablePaddingBottom() {
        return shadowBottom;
    }

    @Override
    protected View getView() {

        // Inflates the container layout and caches its parts. Every other method that touches
        // these fields depends on this having run first.
        containerView = getLayoutInflater().inflate(R.layout.container_widget, null, false);
        cardView = containerView.findViewById(R.id.cardView);
        llDragBar = containerView.findViewById(R.id.llDragBar);
        dragIndicator = containerView.findViewById(R.id.dragIndicator);
        zigzagView = containerView.findViewById(R.id.zigzagView);
        ivUprRightImg = containerView.findViewById(R.id.ivUprRightImg);
        llStacks = containerView.findViewById(R.id.llStacks);
        containerWgt = containerView.findViewById(R.id.containerWgt);
        return containerView;
    }

    /**
     * The same colour is passed as both fill and border colour; with the border width fixed at 0
     * in setPlainBackground, the card shows as a plain block of that colour and the outer view
     * loses its background.
     */
    public void hideContainer(String color)
    {
        setPlainBackground(color,color);
        if(containerView != null) {
            containerView.setBackground(null);
        }
    }

    @Override
    protected boolean isShadowEnable() {
        // ELEVATION must be an integer or Integer.parseInt throws; any value above 0 enables the
        // shadow, otherwise the parent class decides.
        return (isPropertyConfigured(PropertyId.ELEVATION.getPropertyId())
                && Integer.parseInt(getPropertyValue(PropertyId.ELEVATION.getPropertyId())) > 0) || super.isShadowEnable();
    }

    public void reApplyProperties() {
        // Rebuilds the normal, unselected-colour border drawable on the card; a configured
        // BG_IMAGE is then set as the card background resource and replaces it.
        GradientDrawable gd = addBorderIfEnabled(null, false);
        if (gd != null) {
            cardView.setBackground(gd);
        }
        if (isPropertyConfigured(PropertyId.BG_IMAGE.getPropertyId())) {
            int bgImageId = getResources()
                    .getIdentifier(getPropertyValue(PropertyId.BG_IMAGE.getPropertyId()), "drawable", context.getPackageName());
            cardView.setBackgroundResource(bgImageId);
        }
    }

    public void resetBackgroundColor() {
        String[] colorArr = null;
        float[] cornerRadiiValue = null;
        float globalRadius = 0;
        String bgColor = null;
        int BoderColorWidth = 0;
        // Radius parsing matches addBorderIfEnabled, but only a single background colour is
        // supported here because bgColor goes to Color.parseColor as a whole.
        if (isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId())) {
            colorArr = getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()).split(",");
            if (colorArr.length == 1) {
                globalRadius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
            } else if (colorArr.length == 4) {
                cornerRadiiValue = new float[]{widthAdjustment(colorArr[0]), widthAdjustment(colorArr[1]), widthAdjustment(colorArr[2]), widthAdjustment(colorArr[3])};
            }
        }
        if (isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()) && colorArr.length == 1) {
            globalRadius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            bgColor = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());
        }

        // BORDER_WIDTH is used here as a raw integer pixel count through Integer.parseInt, not
        // scaled by widthAdjustment, and a non-integer value throws.
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            BoderColorWidth = Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
        }
        GradientDrawable drawable = getDrawableWithRadius(cornerRadiiValue, globalRadius, bgColor,
                isPropertyConfigured(PropertyId.BORDER_TYPE.getPropertyId()) ? Integer.parseInt(getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId())) : 0,
                BoderColorWidth,
                isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId()) ? getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()) : null
        );
        cardView.setBackground(drawable);

    }

    /**
     * Same drawable as resetBackgroundColor, but filled with ALT_BG_COLOR and stroked with
     * ALT_BORDER_COLOR; without an alternate border colour no stroke is drawn.
     */
    public void setAlternateBackground() {
        String[] colorArr = null;
        float[] cornerRadiiValue = null;
        float globalRadius = 0;
        String bgAltColor = null;
        int BoderColorWidth = 0;
        if (isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId())) {
            colorArr = getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()).split(",");
            if (colorArr.length == 1) {
                globalRadius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
            } else if (colorArr.length == 4) {
                cornerRadiiValue = new float[]{widthAdjustment(colorArr[0]), widthAdjustment(colorArr[1]), widthAdjustment(colorArr[2]), widthAdjustment(colorArr[3])};
            }
        }

        if (isPropertyConfigured(PropertyId.ALT_BG_COLOR.getPropertyId())) {
            bgAltColor = getPropertyValue(PropertyId.ALT_BG_COLOR.getPropertyId());
        }
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            BoderColorWidth = Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
        }
        GradientDrawable drawable = getDrawableWithRadius(cornerRadiiValue, globalRadius, bgAltColor,
                isPropertyConfigured(PropertyId.BORDER_TYPE.getPropertyId()) ? Integer.parseInt(getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId())) : 0,
                BoderColorWidth,
                isPropertyConfigured(PropertyId.ALT_BORDER_COLOR.getPropertyId()) ? getPropertyValue(PropertyId.ALT_BORDER_COLOR.getPropertyId()) : null
        );
        cardView.setBackground(drawable);
    }

    @Override
    public void setBackground(Drawable background) {
        // Redirects every background set on this widget to the inner card, so callers of
        // setBackground paint the card rather than the outer view.
        cardView.setBackground(background);
    }

    @Override
    public void setBackgroundColor(String colorProperty) {
        // After the parent handles the property, BG_COLOR rebuilds the normal card drawable and
        // ALT_BG_COLOR the alternate one; any other valid property changes only what the parent
        // did.
        super.setBackgroundColor(colorProperty);
        if (validateProperty(colorProperty)) {
            if (PropertyId.BG_COLOR.getPropertyId().equalsIgnoreCase(colorProperty)) {
                resetBackgroundColor();
            } else if (PropertyId.ALT_BG_COLOR.getPropertyId().equalsIgnoreCase(colorProperty)) {
                setAlternateBackground();
            }

        }
    }

    public void setCornerImageVisibility(boolean isVisible) {
        ivUprRightImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing re-runs the whole drag setup, which makes the bar visible only if
     * SHOW_DRAG_INDICATOR is "1"; hiding removes the bar from layout.
     */
    public void setDragIndicatorVisibility(boolean isVisible) {
        if (isVisible) {
            applyDragProperties();
        } else {
            llDragBar.setVisibility(GONE);
        }
    }


    /**
     * This method will set the fields view with their associated dynamic ids
     * so that when any change perform into the field, trigger would be init to bind them with their associated view.
     *
     * @param parent : The parent of the view.
     */
    public void setDynamicField(ViewGroup parent) {

        // Each entry becomes a BaseWidgetView tagged and identified by its key and given the full
        // map. Entries with IS_VISIBLE "0" are skipped and do not break the current row.
        if (dynamicData == null) return;

        LinearLayout thisLinearLayout = null;
        for (Map.Entry<String, Map<String, String>> childViews : dynamicData.entrySet()) {
            BaseWidgetView baseWidgetView = new BaseWidgetView(context, parentFragment);
            Map<String, String> currentProp = childViews.getValue();

            baseWidgetView.setWidgetIdentifier(childViews.getKey());
            baseWidgetView.setAppWidgetsProperties(dynamicData);
            baseWidgetView.setTag(childViews.getKey());

            if (!"0".equalsIgnoreCase(currentProp.get(PropertyId.IS_VISIBLE.getPropertyId()))) {
                String order;
                // An order such as "3.2" puts the child in row "3"; consecutive entries with the
                // same prefix share a row, while an order without a dot, or no order, adds the
                // child directly to the parent.
                if ((order = currentProp.get(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId())) != null &&
                        order.contains(".")) {
                    order = order.split("\\.")[0];
                    thisLinearLayout = addChildToRow(parent, thisLinearLayout, baseWidgetView, order);
                } else {
                    parent.addView(baseWidgetView);
                    // a widget placed outside a row ends the current row
                    thisLinearLayout = null;
                }
            }
        }

    }


    public void setIsExpanded(boolean flag) {

        // The flag must be set before the redraw because drawDynamicChildsVC reads it to choose
        // the child id. Clearing the views and the sorted data first keeps the old children from
        // staying beside the new ones.
        this.isExpanded = flag;
        clearChildVC();
        if (dynamicData != null) {
            dynamicData.clear();
        }
        drawDynamicChildsVC();
        cardView.requestLayout();


    }

    /**
     * The border width stays 0, so color2 is only used when a stroke is drawn, and a dashed
     * BORDER_TYPE still strokes at width 0.
     */
    public void setPlainBackground(String color1, String color2) {
        String[] colorArr = null;
        float[] cornerRadiiValue = null;
        float globalRadius = 0;
        int BoderColorWidth = 0;
        if (isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId())) {
            colorArr = getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()).split(",");
            if (colorArr.length == 1) {
                globalRadius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
            } else if (colorArr.length == 4) {
                cornerRadiiValue = new float[]{widthAdjustment(colorArr[0]), widthAdjustment(colorArr[1]), widthAdjustment(colorArr[2]), widthAdjustment(colorArr[3])};
            }
        }

        GradientDrawable drawable = getDrawableWithRadius(cornerRadiiValue, globalRadius, color1,
                isPropertyConfigured(PropertyId.BORDER_TYPE.getPropertyId()) ? Integer.parseInt(getPropertyValue(PropertyId.BORDER_TYPE.getPropertyId())) : 0,
                BoderColorWidth,
                color2
        );
        cardView.setBackground(drawable);

    }

    /**
     * Only stores the flag; it takes effect the next time addBorderIfEnabled builds a border, for
     * every instance.
     */
    public void setSelectedView(boolean isSel) {
        isSelected = isSel;
    }

    public void setUprRightImgTouchListener(View.OnClickListener clickListener) {
        ivUprRightImg.setOnClickListener(clickListener);
    }

    /**
     * Previous strips are removed first, and a count of 0 or less leaves the area empty. Each
     * layer pairs a shadow strip with a white strip whose side margins grow per index: layer 0
     * uses 10 for both, layer 2 uses 20 for the shadow and 30 for the white strip, all scaled by
     * heightAdjustment.
     */
    public void showStacks(int stack) {
        if (llStacks != null) {
            if (llStacks.getChildCount() > 0) {
                llStacks.removeAllViews();
            }
            for (int i = 0; i < stack; i++) {

                RelativeLayout rl = new RelativeLayout(context);
                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAdjustment("9"));
                shadowParams.setMargins(heightAdjustment(String.valueOf(10 + (i * 5))), heightAdjustment("2"), heightAdjustment(String.valueOf(10 + (i * 5))), 0);
                shadowParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                shadowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                View shadowStrip = new View(context);
                shadowStrip.setBackground(ContextCompat.getDrawable(context, getResources().getIdentifier("shadow_updated", "drawable", context.getPackageName())));
                shadowStrip.setLayoutParams(shadowParams);

                RelativeLayout.LayoutParams whiteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightAdjustment("9"));
                whiteParams.setMargins(heightAdjustment(String.valueOf(10 + (i * 10))), heightAdjustment("1"), heightAdjustment(String.valueOf(10 + (i * 10))), 0);
                whiteParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                whiteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                View whiteStrip = new View(context);

                // Radii {0,0,30,30} round only the bottom-right and bottom-left corners of the
                // white strip.
                whiteStrip.setBackground(getDrawableWithRadius(new float[]{0, 0, 30, 30}, 0, "#FFFFFF", 0, 2, "#ffffff"));


                whiteStrip.setLayoutParams(whiteParams);
                rl.addView(shadowStrip);
                rl.addView(whiteStrip);
                llStacks.addView(rl);
            }

        }
    }

    /**
     * This method will use for translate container view according to given height
     *
     * @param height container to be translated
     */
    private void translateYAnimation(int height) {
        // height is the earlier height and diff is how much taller it was than now. Example:
        // earlier 600, now 400 gives diff 200, so a 200 px spacer is added to the card's second
        // child and shrunk to 0 after that child is laid out.
        int diff = height - getHeight();
        if (diff > 0) {
            if (cardView != null && cardView.getChildCount() > 0 && cardView.getChildAt(1) != null) {
                final View animationDummyView = new View(context);
                animationDummyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff));

                cardView.getChildAt(1).addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself so the spacer animation starts only once; it
                        // runs from the spacer's laid-out height down to 0 over 300 ms.
                        cardView.getChildAt(1).removeOnLayoutChangeListener(this);

                        Animator.animate(animationDummyView)
                                .interpolator(new DecelerateInterpolator())
                                .custom(new AnimationListener.Update() {
                                    @Override
                                    public void update(View v, float value) {

                                        animationDummyView.getLayoutParams().height = (int) value;
                                        animationDummyView.requestLayout();

                                    }
                                }, animationDummyView.getHeight(), 0).duration(300)
                                .start()
                                .onStop(animationStopListener);
                    }
                });

                ((ViewGroup) cardView.getChildAt(1)).addView(animationDummyView);
            }
        } else {
            // A zero or negative diff means the view grew or kept its size. Example: earlier 400,
            // now 600 gives diff -200, so the card height is animated from 400 up to 600.
            Animator.animate(cardView)
                    .interpolator(new DecelerateInterpolator())
                    .custom(new AnimationListener.Update() {
                        @Override
                        public void update(View v, float value) {
                            cardView.getLayoutParams().height = (int) value;
                            cardView.requestLayout();
                        }
                    }, cardView.getHeight() + diff, cardView.getHeight()).duration(300)
                    .start()
                    .onStop(animationStopListener);
        }
    }

    /**
     * When a height animation stops, the card's fixed height is set back to WRAP_CONTENT so later
     * content changes can resize it.
     */
    AnimationListener.Stop animationStopListener = new AnimationListener.Stop() {
        @Override
        public void onStop() {
            cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    };

    /**
     * Uses a fixed 20 px radius on every corner, not scaled by widthAdjustment, and a single
     * colour parsed with Color.parseColor.
     */
    private Drawable getDrawableWithRadius(String colorProperty) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        gd.setColor(Color.parseColor(colorProperty));

        return gd;
    }

}

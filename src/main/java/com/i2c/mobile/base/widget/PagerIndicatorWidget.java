package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

import me.relex.circleindicator.CircleIndicator;
import me.relex.circleindicator.Config;

/**
 * Wraps a CircleIndicator that follows a SliderWidget's pager. Sizes and colors come from the
 * property map, and the field values below are the defaults.
 */
public class PagerIndicatorWidget extends AbstractWidget {
    private CircleIndicator pageIndicator;
    /**
     * Default indicator sizes
     */
    private int indicator_width = 6;
    private int indicator_height = 6;

    /**
     * The configured size of the selected dot (default 14 by 6). The indicator library draws all
     * dots at one size, so these are read but not applied.
     */
    private int selected_indicator_width = 14;
    private int selected_indicator_height = 6;
    private int selectedColor;
    private int unSelectedColor;

    /**
     * @param context Activity context
     * @param prop    Property hashmap
     */
    public PagerIndicatorWidget(Context context, Map<String, String> prop, BaseFragment baseFragment) {
        super(context, prop, baseFragment);
    }

    /**
     * Method to apply properties on properties hashmap
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();
        // Alignment is applied only when the property is present and non-empty. pageIndicator must
        // already have been inflated by getView.
        if (isPropertyConfigured(PropertyId.ALIGNMENT.getPropertyId()) && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ALIGNMENT.getPropertyId())))
            pageIndicator.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.ALIGNMENT.getPropertyId())));

        // Colors fall back to resources when unset. A set value must be in a form Color.parseColor
        // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INDICATOR_SELECTED_COLOR.getPropertyId()))) {
            selectedColor = getResources().getColor(R.color.white);
        } else {
            selectedColor = Color.parseColor(getPropertyValue(PropertyId.INDICATOR_SELECTED_COLOR.getPropertyId()));

        }

        if (AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.INDICATOR_UNSELECTED_COLOR.getPropertyId()))) {
            unSelectedColor = getResources().getColor(R.color.default_indicator_color);

        } else {
            unSelectedColor = Color.parseColor(getPropertyValue(PropertyId.INDICATOR_UNSELECTED_COLOR.getPropertyId()));
        }

        String indicator_unselected_height = getPropertyValue(PropertyId.INDICATOR_UNSELECTED_HEIGHT.getPropertyId());
        String indicator_unselected_width = getPropertyValue(PropertyId.INDICATOR_UNSELECTED_WIDTH.getPropertyId());

        // Each size overrides its default only when given. A non-integer value throws
        // NumberFormatException from Integer.parseInt.
        if (!AppUtils.isNullOrEmpty(indicator_unselected_height)) {
            indicator_height = Integer.parseInt(indicator_unselected_height);
        }
        if (!AppUtils.isNullOrEmpty(indicator_unselected_width)) {
            indicator_width = Integer.parseInt(indicator_unselected_width);
        }

        String indicator_selected_height = getPropertyValue(PropertyId.INDICATOR_SELECTED_HEIGHT.getPropertyId());
        String indicator_selected_width = getPropertyValue(PropertyId.INDICATOR_SELECTED_WIDTH.getPropertyId());

        if (!AppUtils.isNullOrEmpty(indicator_selected_height)) {
            selected_indicator_height = Integer.parseInt(indicator_selected_height);
        }
        if (!AppUtils.isNullOrEmpty(indicator_selected_width)) {
            selected_indicator_width = Integer.parseInt(indicator_selected_width);

        }

        // This configuration reads the sizes, colors and drawables resolved above, so all of them
        // must be settled before it is built.
        // The library's Config has one size for all dots, so the selected sizes are not applied;
        // the colours tint the selected and unselected dots.
        Config.Builder config = new Config.Builder();
        config.width(indicator_width);
        config.height(indicator_height);
        config.drawable(R.drawable.page_selected);
        config.drawableUnselected(R.drawable.page_unselected);
        Config indicatorConfig = config.build();
        pageIndicator.initialize(indicatorConfig);
        pageIndicator.tintIndicator(selectedColor, unSelectedColor);
    }

    /**
     * Method to get Circle indicator
     *
     * @return Circle indicator object
     */
    public CircleIndicator getPageIndicator() {
        return pageIndicator;
    }

    /**
     * Method to retrieve view object
     *
     * @return Page indicator widget
     */
    @Override
    protected View getView() {
        pageIndicator = (CircleIndicator) getLayoutInflater().inflate(R.layout.page_indicator_widget_view, null);
        return pageIndicator;
    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        setCustomResName(pageIndicator, "PagerIndicator:" + vcId + widgetId);
    }

    /**
     * Method to set view pager
     *
     * @param sliderWidget slider whose view pager the indicator follows
     */
    public void setPager(SliderWidget sliderWidget) {
        // The pager is attached only when it has an adapter with more than one page. With zero or
        // one page the indicator is left as it is.
        if (sliderWidget != null && sliderWidget.getViewPager() != null && sliderWidget.getViewPager().getAdapter() != null
                && sliderWidget.getViewPager().getAdapter().getCount() > 1)
            pageIndicator.setViewPager(sliderWidget.getViewPager());
    }

    /**
     * Overriding method for validating properties
     */
    @Override
    protected void validateProperties() {
        super.validateProperties();
    }
}

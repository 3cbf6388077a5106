/*
 * A horizontally scrolling character picker built on AbstractWidget. getView inflates the layout
 * and binds its views. applyProperties then sizes the edge fade views and the inner container,
 * paints the rounded background and border, and installs the adapter with a scroll listener that
 * shows or hides the fades at either end. setSelectedChar forwards the choice to the adapter, so
 * it needs applyProperties to have run first.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.CharSelectorAdapter;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class CharSelectorWidget extends AbstractWidget {
    /**
     * Width of each edge fade view, passed through widthAdjustment.
     */
    private static final String BLUR_IMG_WIDTH = "50";
    /**
     * Inner container height used when BUTTON_HEIGHT is not configured.
     */
    private static final String DEFAULT_CHAR_SELECTOR_SUB_VIEW_HEIGHT = "52";
    /**
     * Set per instance in applyProperties, from BUTTON_HEIGHT or the default.
     */
    private String CHAR_SELECTOR_SUB_VIEW_HEIGHT;
    private static final String DEFAULT_STROKE_COLOR = "#00ffffff";

    private LinearLayout charSelectorContainer;
    private RelativeLayout charSelectorSubContainer;
    private RecyclerView recyclerView;
    private View blurLeftView;
    private View blurRightView;
    private View charSelectorWidgetLayout;

    private CharSelectorAdapter charSelectorAdapter;

    public CharSelectorWidget(Context context, Map<String, String> widgetProperty, BaseFragment baseFragment) {
        super(context, widgetProperty, baseFragment);
    }

    /**
     * Reads CHAR_SELECTOR_SUB_VIEW_HEIGHT, so it must run after applyProperties has chosen that
     * value.
     */
    private void adjustView() {
        ViewGroup.LayoutParams params = blurLeftView.getLayoutParams();
        params.width = widthAdjustment(BLUR_IMG_WIDTH);
        blurLeftView.setLayoutParams(params);

        params = blurRightView.getLayoutParams();
        params.width = widthAdjustment(BLUR_IMG_WIDTH);
        blurRightView.setLayoutParams(params);

        params = charSelectorSubContainer.getLayoutParams();
        params.height = heightAdjustment(CHAR_SELECTOR_SUB_VIEW_HEIGHT);
        charSelectorSubContainer.setLayoutParams(params);
    }

    /**
     * The corner radius comes from CONTAINER_CORNER_RADIUS through widthAdjustment. A border is
     * drawn only when BORDER_WIDTH is configured. Its color is BORDER_COLOR, else BG_COLOR, else
     * DEFAULT_STROKE_COLOR, and its width is BORDER_WIDTH parsed as an integer without scaling.
     */
    private GradientDrawable getBgDrawable() {
        int radius = widthAdjustment(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()));
        String hexCode = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);

        if (!AppUtils.isNullOrEmpty(hexCode)) {
            gd.setColor(Color.parseColor(hexCode));
        }

        int borderWidth = 0;
        int strokeColor = Color.parseColor(AppUtils.isNullOrEmpty(hexCode) ? DEFAULT_STROKE_COLOR : hexCode);
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            borderWidth = Integer.parseInt(getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            strokeColor = Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            gd.setStroke(borderWidth, strokeColor);
        }

        return gd;
    }

    /**
     * Looks up the child views inside the inflated layout; every later step uses these fields.
     */
    private void initView() {
        recyclerView = charSelectorWidgetLayout.findViewById(R.id.charSelectorWgtRecyclerView);
        charSelectorContainer = charSelectorWidgetLayout.findViewById(R.id.charSelectorWgtContainer);
        blurLeftView = charSelectorWidgetLayout.findViewById(R.id.blurLeft);
        blurRightView = charSelectorWidgetLayout.findViewById(R.id.blurRight);
        charSelectorSubContainer = charSelectorWidgetLayout.findViewById(R.id.charSelectorWgtSubContainer);
    }

    /**
     * The height must be chosen before adjustView reads it. A SHADOW_Y above 0 replaces the outer
     * container background with the shadow drawable; zero or a negative value leaves the
     * background unchanged.
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();
        if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId())) {
            CHAR_SELECTOR_SUB_VIEW_HEIGHT = getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId());
        } else {
            CHAR_SELECTOR_SUB_VIEW_HEIGHT = DEFAULT_CHAR_SELECTOR_SUB_VIEW_HEIGHT;
        }

        if (isPropertyConfigured(PropertyId.SHADOW_Y.getPropertyId())) {
            int shadow = Integer.parseInt(getPropertyValue(PropertyId.SHADOW_Y.getPropertyId()));
            if (shadow > 0) {
                charSelectorContainer.setBackground(getResources().getDrawable(R.drawable.shadow_char_selector));
            }
        }

        adjustView();
        GradientDrawable gd = getBgDrawable();
        if (gd != null) {
            charSelectorSubContainer.setBackground(gd);
        }
        // Each call creates a new adapter and adds one more scroll listener to the same
        // RecyclerView.
        setCharRecyclerAdapter();
    }

    @Override
    protected View getView() {
        charSelectorWidgetLayout = getLayoutInflater().inflate(R.layout.char_selector_widget, null);
        initView();
        return charSelectorWidgetLayout;
    }

    public void setCharRecyclerAdapter() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        charSelectorAdapter = new CharSelectorAdapter(recyclerView, parentFragment, this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE, so a fade is hidden only once scrolling has
                // stopped at that end, and both fades show while scrolling. Direction -1 checks
                // the start and 1 checks the end.
                if (!recyclerView.canScrollHorizontally(-1) && newState == 0) {
                    blurLeftView.setVisibility(View.GONE);
                } else {
                    blurLeftView.setVisibility(View.VISIBLE);
                }

                if (!recyclerView.canScrollHorizontally(1) && newState == 0) {
                    blurRightView.setVisibility(View.GONE);
                } else {
                    blurRightView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(charSelectorAdapter);
    }

    /**
     * Throws NullPointerException if called before setCharRecyclerAdapter has created the adapter.
     */
    public void setSelectedChar(String selectedChar) {
        charSelectorAdapter.setSelectedChar(selectedChar);
    }
}

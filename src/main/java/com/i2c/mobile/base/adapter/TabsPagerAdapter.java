package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.i2c.mobile.R;
import com.i2c.mobile.base.customview.ViewPagerWrapContent;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.TabPagerCallback;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseTextView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Tab Adapter used for Custom Tabs.
 */
public class TabsPagerAdapter extends PagerAdapter {
    List<OrderedFragment> items;
    Context mContext;
    private final TabPagerCallback mAdapterCallback;
    private final Map<String, String> widgetProperties;
    private final int screenWidth;
    private final ViewPagerWrapContent vpTabs;
    private final float borderMargin;

    String fontName;
    String fontColor;
    private String textSize;
    /**
     * Tab Adapter
     *
     * @param items            List of Fragment Items to be used.
     * @param ctx              Context.
     * @param width            Screen width used to scale the tab widths.
     * @param pager            Pager implementation.
     * @param properties       Properties for View Pager For Tabs.
     * @param finalBorderValue Border projected width or padding to add.
     * @param callback         TabPagerCallback invoked when a tab is clicked.
     */
    public TabsPagerAdapter(List<OrderedFragment> items, Context ctx, int width, ViewPagerWrapContent pager, Map<String, String> properties, float finalBorderValue, TabPagerCallback callback) {
        mAdapterCallback = callback;
        this.items = items;
        mContext = ctx;
        widgetProperties = properties;
        screenWidth = width;
        vpTabs = pager;
        borderMargin = finalBorderValue;

        // Absent keys leave these fields null, and instantiateItem then keeps the layout's own
        // text size, color and font.
        if (properties.containsKey(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId()))
            fontColor = properties.get(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId());
        if (properties.containsKey(PropertyId.FONT_NAME.getPropertyId()))
            fontName = properties.get(PropertyId.FONT_NAME.getPropertyId());
        if (properties.containsKey(PropertyId.FONT_SIZE.getPropertyId()))
            textSize = properties.get(PropertyId.FONT_SIZE.getPropertyId());

    }

    /**
     * Removes the page view from the container.
     *
     * @param collection Collection to remove Item in a View.
     * @param position   Position of the page.
     * @param view       View to be removed.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    /**
     * Number of Items in Tabs.
     *
     * @return int;
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Return List of Items in Tabs.
     *
     * @return List.
     */
    public List<OrderedFragment> getItems() {
        return items;
    }

    /**
     * Basic width padding for Tab.
     *
     * @param position Position of view to check width.
     * @return float;
     */
    @Override
    public float getPageWidth(int position) {
        // Uses the pager child at the same index as the page. Until that child exists, the page
        // takes the full width (1).
        View vTab = vpTabs.getChildAt(position);

        // The last tab always takes the full width.
        if (items != null && position == items.size() - 1)
            return 1;


        if (vTab != null) {
            Paint paint = new Paint();
            paint.setTextSize(AppUtils.dpToPx((int) AppUtils.spToPx(textSize, mContext)));
            // This is the title width as a fraction of the screen. For example, a 270 px title on
            // a 1080 px screen gives 0.25, so the page is 0.25 + borderMargin. A 700 px title
            // gives about 0.648 + 0.18 = 0.828. A 1000 px title gives 1.106, which is capped at 1.
            float width = (paint.measureText(items.get(position).getTitleMsg()) / (float) screenWidth);

            if (width < 0.55f) {
                return width + borderMargin;
            } else {
                width = width + 0.18f;
                return width > 1f ? 1f : width;
            }
        } else {
            return 1;
        }
    }

    /**
     * Instantiate View Pager add to Container.
     *
     * @param container ViewGroup for Container.
     * @param position  Position of tab.
     * @return Object;
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View controller = LayoutInflater.from(mContext).inflate(R.layout.item_bar_tabs, container, false);
        TextView txtTabsTitle = (BaseTextView) controller.findViewById(R.id.txtTabsTitle);
        RelativeLayout tabItem = controller.findViewById(R.id.tabItem);
        ImageView imgInfo = controller.findViewById(R.id.imgInfo);
        boolean shwInfoIcon = false;

        if (!AppUtils.isNullOrEmpty(textSize)) {
            txtTabsTitle.setTextSize(AppUtils.spToPx(textSize, mContext));
        }

        if (!AppUtils.isNullOrEmpty(fontColor)) {
            txtTabsTitle.setTextColor(Color.parseColor(fontColor));
        }

        if (!AppUtils.isNullOrEmpty(fontName)) {
            txtTabsTitle.setTypeface(AppUtils.loadTypeface(mContext, fontName));
        }
        if(widgetProperties.containsKey(PropertyId.SHW_INFO_ICON.getPropertyId())){
            shwInfoIcon = Objects.equals(widgetProperties.get(PropertyId.SHW_INFO_ICON.getPropertyId()), "1");
        }

        // The tag holds the page position.
        controller.setTag(position);
        container.addView(controller);
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId()))
            fontColor = widgetProperties.get(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId());

        // An image tab with the info icon shows only the icon, with no title text or content
        // description.
        if(items.get(position).isImage() && shwInfoIcon){
            imgInfo.setVisibility(View.VISIBLE);
        }else {
            txtTabsTitle.setText(items.get(position).getTitleMsg());
            imgInfo.setVisibility(View.GONE);
            tabItem.setContentDescription(items.get(position).getTitleMsg()+", "+AppUtils.getMessage(mContext, "13139"));
        }
        boolean finalShwInfoIcon = shwInfoIcon;
        // Image tabs report clicks only when the info icon is enabled. All other tabs report the
        // position and the tab count.
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!items.get(position).isImage() || finalShwInfoIcon){
                    mAdapterCallback.onMethodCallback(position, items.size());
                }
            }
        });
        return controller;
    }

    /**
     * Check if view is from object or not.
     *
     * @param view    View to be checked.
     * @param object1 View to be checked.
     * @return boolean.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object1) {
        // The page object is the inflated view itself, as returned by instantiateItem.
        return view.equals(object1);
    }
}

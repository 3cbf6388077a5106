package com.i2c.mobile.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Base view holder that applies widget properties to its views
 */
public class BaseRecycleViewHolder<T> extends ParentViewHolder {

    /**
     * Creates the holder and applies the properties on the given property view
     *
     * @param itemView      the item view of the holder
     * @param propertiesMap the properties map having key as property name and value map
     * @param propertyView  the view group on which the properties are applied
     */
    public BaseRecycleViewHolder(View itemView, Map<String, Map<String, String>> propertiesMap,
                                 View propertyView) {
        // propertyView must be a ViewGroup. Properties go onto it rather than onto itemView.
        super(itemView);
        assignWidgetProperties((ViewGroup) propertyView, propertiesMap);
    }

    /**
     * Same as the map-only form, but it styles through the fragment-aware setter and passes
     * callback along.
     */
    public BaseRecycleViewHolder(View itemView, Map<String, Map<String, String>> propertiesMap,
                                 BaseFragment callback) {
        super(itemView);
        assignWidgetProperties((ViewGroup) itemView, propertiesMap, callback);
    }

    /**
     * assign properties.
     *
     * @param parent       view group
     * @param propertyList the properties map having key as property name and value map
     * @param callback     the base fragment callback
     */
    private void assignWidgetProperties(ViewGroup parent, Map<String, Map<String, String>> propertyList,
                                        BaseFragment callback) {
        // A null map skips styling entirely, and the holder is still created.
        if (propertyList != null) {
            AppUtils.setWidgetPropertiesWithFragment(parent, propertyList, callback);
        }
    }

    public BaseRecycleViewHolder(View itemView, Map<String, Map<String, String>> propertiesMap,
                                 List<View> viewList) {
        super(itemView);
        // viewList must be non-null and each entry a ViewGroup. Every entry gets the same
        // properties map.
        for (View view : viewList) {
            assignWidgetProperties((ViewGroup) view, propertiesMap);
        }
    }

    /**
     * assign properties.
     *
     * @param parent       view group
     * @param propertyList the properties map having key as property name and value map
     */
    private void assignWidgetProperties(ViewGroup parent, Map<String, Map<String, String>> propertyList) {
        if (propertyList != null) {
            AppUtils.setWidgetPropertiesRecursive(parent, propertyList);
        }
    }

    /**
     * itemView itself must be a ViewGroup, since it is cast before styling.
     */
    public BaseRecycleViewHolder(View itemView, Map<String, Map<String, String>> propertiesMap) {
        super(itemView);
        assignWidgetProperties((ViewGroup) itemView, propertiesMap);
    }
}

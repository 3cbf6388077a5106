/*
 * Inflates widget layouts into a parent LinearLayout on behalf of a fragment. Each method returns
 * early when the fragment or its context is missing. Otherwise it registers the given key-value
 * data with the fragment's module callback as shared widget data. It then inflates the layout
 * without a root, applies view-controller properties through AppUtils and appends the view to the
 * parent. addSelectorWidget also fills a title and a selector, addLayoutParamsWidget sets explicit
 * layout params, and addClickableWidget adds a tag and a click listener.
 */
package com.i2c.mobile.base.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.i2c.mobile.R;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.callback.MultiDataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public final class WidgetInflater {
    public static void addSelectorWidget(LinearLayout parent, int layoutId, List<KeyValuePair> dataList,
                                         BaseFragment fragment, String selectorTitle, DataSelectorCallback dataSelectorCallback
            , MultiDataSelectorCallback multiDataSelectorCallback, KeyValuePair selectedData, String tag
            , Map<String, String> widgetProperties, Map<String, Map<String, String>> vcProperties) {
        if (fragment == null || fragment.getContext() == null)
            return;
        // The shared data is added before the layout is inflated and its properties are applied;
        // it is skipped when the list or the module callback is null.
        if (dataList != null && fragment.baseModuleCallBack != null) {
            for (int i = 0; i < dataList.size(); i++) {
                fragment.baseModuleCallBack.addWidgetSharedData(dataList.get(i).getKey(), dataList.get(i).getValue());
            }
        }
        // With a null root the layout's own root layout attributes are not applied, so addView
        // gives the view the parent's default layout params.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(layoutId, null);
        AppUtils.setWidgetPropertiesWithFragment(vg, vcProperties, fragment);
        // The layout must contain a title widget whose inner view is a LabelWidget and a selector
        // widget, or this lookup and cast fail.
        BaseWidgetView titleWidget = vg.findViewById(R.id.title);
        LabelWidget iconLabelWidget = (LabelWidget) titleWidget.getWidgetView();
        iconLabelWidget.setText(selectorTitle);

        final BaseWidgetView widgetView = vg.findViewById(R.id.selector);
        // The selector carries the "separator" tag while its properties and data are applied, and
        // it gets the caller's tag only just before being added.
        widgetView.setTag("separator");
        if(widgetProperties != null ){
            for (Map.Entry<String,String> entry : widgetProperties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                widgetView.getWidgetView().putPropertyValue(key,value);
            }
            // All properties are stored first and the widget is redrawn once, and only when a
            // property map is given.
            widgetView.redrawWidget();
        }
        // A selector view receives the data list, both callbacks and the preselected item, then
        // shows that selection.
        if (widgetView.getWidgetView() instanceof AbstractSelectorWidget) {
            ((AbstractSelectorWidget) widgetView.getWidgetView()).setDataList(dataSelectorCallback, multiDataSelectorCallback,
                    dataList, null);
            ((AbstractSelectorWidget) widgetView.getWidgetView()).setMultiDataSelectorCallback(multiDataSelectorCallback);
            ((AbstractSelectorWidget) widgetView.getWidgetView()).selectedData = selectedData;
            ((AbstractSelectorWidget) widgetView.getWidgetView()).setSelectedValue();
        }
        // An input view shows the selected value as text instead, so selectedData must be non-null
        // when the layout holds one.
        if (widgetView.getWidgetView() instanceof DefaultInputWidget) {
            ((DefaultInputWidget) widgetView.getWidgetView()).setText(selectedData.getValue());
        }

        widgetView.setTag(tag);
        parent.addView(vg);

    }

    public static void addPropertyWidget(LinearLayout parent, int layoutId, Map<String,String> propertyMap,
                                         BaseFragment fragment, String vcID) {
        if (fragment == null || fragment.getContext() == null)
            return;
        // Properties are looked up here by view-controller id, whereas addSelectorWidget and
        // addClickableWidget take them from the caller.
        Map<String, Map<String, String>> vcProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcID);
        if (propertyMap != null && fragment.baseModuleCallBack != null) {
            for (Map.Entry<String, String> entry :
                    propertyMap.entrySet()) {
                fragment.baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
            }
        }
        ViewGroup vg = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(layoutId, null);
        AppUtils.setWidgetPropertiesWithFragment(vg, vcProperties, fragment);
        parent.addView(vg);
    }

    public static void addLayoutParamsWidget(LinearLayout parent, int layoutId, Map<String,String> propertyMap,
                                         BaseFragment fragment, String vcID, ViewGroup.LayoutParams params) {
        if (fragment == null || fragment.getContext() == null)
            return;
        Map<String, Map<String, String>> vcProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcID);
        if (propertyMap != null && fragment.baseModuleCallBack != null) {
            for (Map.Entry<String, String> entry :
                    propertyMap.entrySet()) {
                fragment.baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
            }
        }
        ViewGroup vg = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(layoutId, null);
        // Params are set explicitly because inflating without a root drops those declared in the
        // layout; addView then keeps the params already on the view.
        vg.setLayoutParams(params);
        AppUtils.setWidgetPropertiesWithFragment(vg, vcProperties, fragment);
        parent.addView(vg);
    }

    public static void addClickableWidget(LinearLayout parent, int layoutId, Map<String, String> providerData,
                                          BaseFragment fragment, Map<String, Map<String, String>> vcProperties,
                                          View.OnClickListener clickListener, String tag) {
        if (fragment == null || fragment.getContext() == null)
            return;
        if (providerData != null && fragment.baseModuleCallBack != null) {
            for (Map.Entry<String, String> entry :
                    providerData.entrySet()) {
                fragment.baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
            }
        }
        ViewGroup vg = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(layoutId, null);
        AppUtils.setWidgetPropertiesWithFragment(vg, vcProperties, fragment);
        vg.setTag(tag);
        // The tag and listener go on the inflated root view, so a tap anywhere on it reaches
        // clickListener.
        vg.setOnClickListener(clickListener);
        parent.addView(vg);
    }

}

/*
 * Lets the user pick several options from one selector, showing each pick as a removable chip in a
 * FlexboxLayout. Before the selector opens, handleTouch writes a reduced list back to the cache
 * under the data-source key, leaving out the options already picked. Each pick that comes back
 * through onDataSelected is added to selectedOptions and shown as a chip, and the chip's remove
 * button undoes both. The MandatoryInputWidgetListener hears of every such change, and getView
 * must run before any chip is added, because it sets the container.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiSelectorInputWidget extends SelectorInputWidget {

    /**
     * Full option list, loaded from the cache once and reused. The cache entry is then overwritten
     * with the reduced list, so filtering must always start from this copy.
     */
    private List<KeyValuePair> allOptions;
    private List<KeyValuePair> selectedOptions = new ArrayList<>();
    private FlexboxLayout llSelectedOptions;
    private MandatoryInputWidgetListener callback;
    /**
     * View properties for the chip layout, loaded by the selected-option VC id. While this is
     * null, no chips can be built.
     */
    private Map<String,Map<String, String>> selectedOptionWidgetsProperties;
    private String dataSourceKey;

    public MultiSelectorInputWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }


    /**
     * Loads the chip properties lazily if applyProperties did not. It returns null when no chip VC
     * id is configured, and the caller then drops the pick. The chip is tagged with its pair and
     * the remove button with the chip, so the click handler can find both.
     */
    private View createWidgetVC(KeyValuePair pair){

        if(selectedOptionWidgetsProperties==null && isPropertyConfigured(PropertyId.SELECTED_OPTION_VC_ID.getPropertyId())){
            selectedOptionWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(getPropertyValue(PropertyId.SELECTED_OPTION_VC_ID.getPropertyId()));
        }

        if(selectedOptionWidgetsProperties!=null){
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_selector_selected_value_view,null);
            AppUtils.setWidgetPropertiesWithFragment(view,selectedOptionWidgetsProperties,parentFragment);
            view.setTag(pair);
            BaseWidgetView tvSelectedOptText =  view.findViewById(R.id.tvSelectedOptText);
            LabelWidget labelWidget = (LabelWidget) tvSelectedOptText.getWidgetView();
            labelWidget.setText(pair.getValue());
            BaseWidgetView btnRemove =  view.findViewById(R.id.btnRemove);
            btnRemove.setTag(view);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    View parentView = (View) view.getTag();
                    // List.remove(Object) matches by equals, so the first equal pair is removed.
                    selectedOptions.remove((KeyValuePair)parentView.getTag());
                    llSelectedOptions.removeView(parentView);

                    // check if the call back is not null, if it is initialized pass the call back of text changed.
                    if(callback !=null){
                        callback.onTextChange();
                    }
                }
            });

            return view;
        }
        return null;
    }

    @Override
    public void applyProperties() {
        super.applyProperties();
        if(isPropertyConfigured(PropertyId.DATA_SOURCE.getPropertyId())){
            dataSourceKey = getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId());
        }
        if(isPropertyConfigured(PropertyId.SELECTED_OPTION_VC_ID.getPropertyId())){
            selectedOptionWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(getPropertyValue(PropertyId.SELECTED_OPTION_VC_ID.getPropertyId()));
        }
    }

    public List<KeyValuePair> getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    protected View getView() {
        View selectorView = super.getView();
        FlexboxLayout llSelectedOptions = selectorView.findViewById(R.id.llSelectedOptions);
        this.llSelectedOptions = llSelectedOptions;
        llSelectedOptions.setVisibility(VISIBLE);
        return selectorView;
    }

    @Override
    public void handleTouch(Map<String, String> inputs, BaseFragment baseFragment) {
        // Loads the options only when none are held yet, so the full list is read once and later
        // touches filter from it.
        if(allOptions ==null || allOptions.isEmpty()) {
            allOptions = AppManager.getCacheManager().getSelectorDataSet(dataSourceKey);
        }
        List<KeyValuePair> sendOptions = new ArrayList<>();
        // Keeps only options not already picked, matched with contains and so by equals. With
        // nothing picked, all options are kept.
        for (KeyValuePair pair:allOptions){
            if(selectedOptions.isEmpty()){
                sendOptions.add(pair);
            }else if(!selectedOptions.contains(pair)){
                sendOptions.add(pair);
            }
        }
        // Replaces the cached data set so that the selector shown by super.handleTouch lists only
        // the remaining options.
        AppManager.getCacheManager().addSelectorDataSets(dataSourceKey, sendOptions);
        super.handleTouch(inputs, baseFragment);

    }

    @Override
    public void onDataSelected(KeyValuePair data){
        // A pick counts only when a chip could be built, so without a chip VC id nothing is added.
        View view = createWidgetVC(data);
        if(view !=null){
            llSelectedOptions.addView(view);
            selectedOptions.add(data);
        }
        // check if the call back is not null, if it is initialized pass the call back of text changed.
        if(callback !=null && selectedOptions!=null && !selectedOptions.isEmpty()){
            callback.onTextChange();
        }
    }

    @Override
    public void setMandatoryInputWidgetListener(MandatoryInputWidgetListener callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the chips from the given list and then adopts that list object itself as
     * selectedOptions, so later removals change the caller's list. Pairs with an empty key or
     * value get no chip but stay in the list. Null or empty input clears the chips and the current
     * list.
     */
    public void setSelectedOptions(List<KeyValuePair> selectedOptions){
        if(selectedOptions!=null && !selectedOptions.isEmpty()) {
            llSelectedOptions.removeAllViews();
            for (KeyValuePair pair:selectedOptions){
                if(pair!=null && !AppUtils.isNullOrEmpty(pair.getKey()) && !AppUtils.isNullOrEmpty(pair.getValue())){
                    View view = createWidgetVC(pair);
                    if(view !=null){
                        llSelectedOptions.addView(view);
                    }
                }
            }
            this.selectedOptions = selectedOptions;
        } else {
            llSelectedOptions.removeAllViews();
            this.selectedOptions.clear();
        }
    }
}

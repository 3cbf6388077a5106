package com.i2c.mobile.base.widget;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.callback.MultiDataSelectorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the widgets that show a list of KeyValuePair options and keep one selection
 * (checked, data, date, time, day, multi and horizontal selectors). The list and the current
 * selection are set through setDataList; each subclass draws them in setAdapter and reads its
 * own view back into selectedData in setSelectedValue.
 */
public abstract class AbstractSelectorWidget extends AbstractWidget {

    public KeyValuePair selectedData;
    public List<KeyValuePair> dataList = new ArrayList<>();
    protected DataSelectorCallback dataSelectorCallback;
    protected MultiDataSelectorCallback multiDataSelectorCallback;
    /**
     * The fragment (usually the selector sheet) that hosts this widget.
     */
    protected Fragment parentFragmentContext;
    private boolean isCardSelector;

    public AbstractSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }

    /**
     * Draws the current dataList and selectedData.
     */
    public abstract void setAdapter();

    /**
     * Reads the selection shown by the widget into selectedData.
     */
    public abstract void setSelectedValue();

    /**
     * Replaces the options and the selection and redraws the widget. A null list shows no
     * options.
     */
    public void setDataList(List<KeyValuePair> dataList, KeyValuePair selectedData) {
        this.dataList = dataList != null ? dataList : new ArrayList<KeyValuePair>();
        this.selectedData = selectedData;
        setAdapter();
    }

    public void setDataList(DataSelectorCallback dataSelectorCallback, List<KeyValuePair> dataList,
                            KeyValuePair selectedData) {
        this.dataSelectorCallback = dataSelectorCallback;
        setDataList(dataList, selectedData);
    }

    public void setDataList(DataSelectorCallback dataSelectorCallback,
                            MultiDataSelectorCallback multiDataSelectorCallback,
                            List<KeyValuePair> dataList, KeyValuePair selectedData) {
        this.multiDataSelectorCallback = multiDataSelectorCallback;
        setDataList(dataSelectorCallback, dataList, selectedData);
    }

    public void setMultiDataSelectorCallback(MultiDataSelectorCallback multiDataSelectorCallback) {
        this.multiDataSelectorCallback = multiDataSelectorCallback;
    }

    /**
     * Drops the selection, including the per-item flags of multi selections, and redraws.
     */
    public void clearSelection() {
        selectedData = null;
        if (dataList != null) {
            for (KeyValuePair pair : dataList) {
                pair.setSelected(false);
                pair.setToggleSelected(false);
            }
        }
        setAdapter();
    }

    public KeyValuePair getSelectedData() {
        return selectedData;
    }

    public List<KeyValuePair> getDataList() {
        return dataList;
    }

    public void setParentFragmentContext(Fragment parentFragmentContext) {
        this.parentFragmentContext = parentFragmentContext;
    }

    public boolean isCardSelector() {
        return isCardSelector;
    }

    public void setCardSelector(boolean cardSelector) {
        isCardSelector = cardSelector;
    }
}

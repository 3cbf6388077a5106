package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.RadioBtnSelectorAdapter;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * A two-column grid of options that keeps the last selection and reports its key to up to two
 * callbacks.
 */
public class RadioBtnSelectorWidget extends AbstractWidget implements RadioBtnSelectorAdapter.SelectionCallback {

    private RadioBtnSelectorAdapter adapter;
    private List<KeyValuePair> toggleOptions;
    private KeyValuePair selectedKey = null;
    private Callback callback;
    private Callback questionCallback;
    private RecyclerView rvToggleSelector;




    /**
     * Constructor of class
     *
     * @param context Activity context
     * @param prop    Property hashmap
     */
    public RadioBtnSelectorWidget(Context context, Map<String, String> prop, BaseFragment baseFragment) {
        super(context, prop, baseFragment);
    }


    /**
     * Method to apply properties on properties hashmap
     */
    @Override
    protected void applyProperties() {
        super.applyProperties();

    }


    /**
     * get the selected available options
     *
     * @return KeyValuePair
     */
    public KeyValuePair getSelectedKeyValue() {
        // This is null until a selection is reported through selectionChanged.
        return selectedKey;
    }

    /**
     * Method to retrieve view object
     *
     * @return view object
     */
    @Override
    protected View getView() {
        View view = getLayoutInflater().inflate(R.layout.radio_btn_selector_widget, null, false);
        rvToggleSelector = view.findViewById(R.id.rvToggleSelector);
        return view;
    }

    /**
     * Initialization of list data
     *
     * @param toggleOptionsList List of toggle Values
     */
    public void intiData(final List<KeyValuePair> toggleOptionsList) {
        // Must be called before setSelectedKey, which needs the adapter created here.
        this.toggleOptions = toggleOptionsList;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        rvToggleSelector.setLayoutManager(layoutManager);
        // With an odd option count the last item spans both columns. For example, 5 options lay
        // out as rows of 2, 2 and 1 full-width item.
        if (this.toggleOptions != null && this.toggleOptions.size() % 2 != 0) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (i == toggleOptions.size() - 1) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
        rvToggleSelector.setLayoutManager(layoutManager);

        adapter = new RadioBtnSelectorAdapter(context, this.toggleOptions, this, this);
        rvToggleSelector.setAdapter(adapter);
    }

    /**
     * check if item is selected from the list
     *
     * @return boolean
     */
    public boolean isSingleKeySelected() {
        // Returns false until intiData has run and a selection has been reported.
        return toggleOptions != null && selectedKey != null;
    }

    /**
     * Stores the new selection and passes its key to the callbacks
     *
     * @param selectedobj KeyValuePair
     */
    @Override
    public void selectionChanged(KeyValuePair selectedobj) {
        // selectedobj must not be null, since its key is read for the callbacks. Both callbacks
        // get the same key, callback first.
        this.selectedKey = selectedobj;
        if (callback != null) {
            callback.radioSelectorChange(selectedobj.getKey());
        }
        if (questionCallback != null) {
            questionCallback.radioSelectorChange(selectedobj.getKey());
        }
    }

    /**
     * Set Callback
     * @param callback Callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setQuestionCall(Callback questionCallback) {
        this.questionCallback = questionCallback;
    }

    /**
     * Sets Callback
     *
     * @param questionCallback Callback
     */
    public void setQuestionCallback(Callback questionCallback) {
        this.questionCallback = questionCallback;
    }

    /**
     * set selected key from the list of toggle options
     *
     * @param key String
     */
    public void setSelectedKey(String key) {
        // Matching ignores case. Every matching option is passed to the adapter, so duplicate keys
        // each trigger an update. Nothing happens before intiData or for a null or empty key.
        if (!AppUtils.isNullOrEmpty(key) && toggleOptions != null) {
            for (KeyValuePair object : toggleOptions) {
                if (key.equalsIgnoreCase(object.getKey())) {
                    adapter.updateSelection(object);
                }
            }
        }
    }

    /**
     * validate the selection
     *
     * @return boolean to show valid or not
     */
    public boolean validate() {
        boolean isValid = true;
        if (isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId()) && "0".equals(getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())) && selectedKey != null) {
        }
        return isValid;
    }


    /**
     * Callback to report the key of the selected option
     */
    public interface Callback {

        void radioSelectorChange(String selectedValue);


    }
}

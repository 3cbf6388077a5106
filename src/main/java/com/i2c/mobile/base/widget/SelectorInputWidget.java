package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.DataSelectionListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * An input field that is filled by picking a value instead of typing. A tap opens the selector
 * sheet (SelectorFragment for the view controller VC_NAME, with the options of DATA_SOURCE); the
 * picked pair's value is shown in the field and its key is what getSelectedKey returns. With a
 * view-controller listener set, a tap is handed to the parent fragment instead, which opens its
 * own picker and reports back through onDataSelected.
 */
public class SelectorInputWidget extends DefaultInputWidget implements DataSelectorCallback {

    public KeyValuePair selectedData;
    private Object customDataSelected;
    private boolean isSelectable = true;
    private boolean viewControllerListener;
    private boolean isRemoveButtons;
    private List<KeyValuePair> updatedSelectorProperties;
    private DataSelectionListener selectionListener;

    public SelectorInputWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }

    @Override
    protected View getView() {
        View inputView = super.getView();
        // The input layout goes first; the row of picked options (used by the multi selector)
        // sits below it.
        LinearLayout selectorLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.selector_input_widget, null);
        selectorLayout.addView(inputView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return selectorLayout;
    }

    @Override
    public void applyProperties() {
        super.applyProperties();
        makeSelectable();
    }

    @Override
    public void onParentAttached() {
        super.onParentAttached();
        makeSelectable();
    }

    /**
     * The field takes no typing: a tap anywhere on it opens the selector.
     */
    private void makeSelectable() {
        if (edInputField == null) {
            return;
        }
        edInputField.setFocusable(false);
        edInputField.setFocusableInTouchMode(false);
        edInputField.setCursorVisible(false);
        edInputField.setLongClickable(false);
        edInputField.setShowSoftInputOnFocus(false);
        // A field in a list row has no parent fragment: its sheet opens over the screen shown.
        View.OnClickListener openSelector = v -> handleTouch(getWidgetProperties(), parentFragment != null ? parentFragment
                : context instanceof BaseActivity && ((BaseActivity) context).getVisibleFragment() instanceof BaseFragment
                ? (BaseFragment) ((BaseActivity) context).getVisibleFragment() : null);
        edInputField.setOnClickListener(openSelector);
        if (selectorView != null) {
            selectorView.setOnClickListener(openSelector);
        }
    }

    /**
     * Opens the selector sheet, or hands the tap to the parent fragment when a view-controller
     * listener is set. Does nothing while the widget is not selectable.
     *
     * @param inputs       the widget properties the selector reads (VC_NAME, REQUEST_DATE_FORMAT)
     * @param baseFragment the fragment that shows the sheet
     */
    public void handleTouch(Map<String, String> inputs, BaseFragment baseFragment) {
        if (!isSelectable || baseFragment == null) {
            return;
        }
        if (viewControllerListener) {
            baseFragment.setSelectorWidgetListener(this, widgetId);
            return;
        }
        SelectorFragment selectorFragment = new SelectorFragment(inputs.get(PropertyId.VC_NAME.getPropertyId()));
        selectorFragment.setWidgetSelector(this);
        selectorFragment.setSelectedData(selectedData);
        selectorFragment.setCallback(this);
        selectorFragment.setBlurredListener(baseFragment);
        if (!AppUtils.isNullOrEmpty(inputs.get(PropertyId.REQUEST_DATE_FORMAT.getPropertyId()))) {
            selectorFragment.setServerDateFormat(inputs.get(PropertyId.REQUEST_DATE_FORMAT.getPropertyId()));
        }
        if (updatedSelectorProperties != null) {
            selectorFragment.updateSelectorWidgetProps(updatedSelectorProperties);
        }
        if (isRemoveButtons) {
            selectorFragment.removeButtons();
        }
        ((BaseActivity) baseFragment.activity).showBottomBlurredDialog(baseFragment.getChildFragmentManager(), selectorFragment);
    }

    /**
     * A pick from the selector (or from the parent's own picker). The value is shown, the pair is
     * kept, and the listeners and the parent fragment are told. A null pair clears the selection;
     * the selector's custom button is only reported.
     */
    @Override
    public void onDataSelected(KeyValuePair data) {
        if (data == null) {
            clearSelection();
        } else if (!SelectorFragment.CUSTOMBUTTON.equals(data.getKey())) {
            selectedData = data;
            onDataSelected(data.getValue(), true);
            if (selectionListener != null) {
                selectionListener.onDataSelected(data, data.getCustomData());
            }
        }
        if (mandatoryInputWidgetListener != null) {
            mandatoryInputWidgetListener.onTextChange();
        }
        if (parentFragment != null) {
            parentFragment.onDataSelectorSelected(data, this);
            parentFragment.onDataSelectorSelected(widgetId);
        }
    }

    /**
     * Shows the pair as the current selection without telling any listener.
     */
    public void initSelector(KeyValuePair keyValuePair) {
        this.selectedData = keyValuePair;
        setText(keyValuePair != null && keyValuePair.getValue() != null ? keyValuePair.getValue() : "");
    }

    /**
     * Shows the pair as the current selection, and tells the parent fragment of a pair as a pick
     * (e.g. a saved choice shown for editing). A null pair clears the field.
     */
    public void setSelectedData(KeyValuePair selectedData) {
        initSelector(selectedData);
        if (selectedData != null && parentFragment != null) {
            parentFragment.onDataSelectorSelected(selectedData, this);
        }
    }

    public void clearSelection() {
        selectedData = null;
        clear();
    }

    /**
     * Loads the SOURCE value and, when it names an option of DATA_SOURCE by key or value, selects
     * that option.
     */
    @Override
    public void loadSourceText() {
        super.loadSourceText();
        String text = getText();
        if (AppUtils.isNullOrEmpty(text) || !isPropertyConfigured(PropertyId.DATA_SOURCE.getPropertyId())) {
            return;
        }
        List<KeyValuePair> options = AppManager.getCacheManager().getSelectorDataSet(getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()));
        if (options != null) {
            for (KeyValuePair option : options) {
                if (text.equalsIgnoreCase(option.getKey()) || text.equalsIgnoreCase(option.getValue())) {
                    initSelector(option);
                    return;
                }
            }
        }
    }

    /**
     * Turns taps on the field on or off; an unselectable field is shown dimmed.
     */
    public void changeSelectableState(boolean selectable) {
        isSelectable = selectable;
        if (edInputField != null) {
            edInputField.setEnabled(selectable);
        }
        setAlpha(selectable ? 1f : 0.5f);
    }

    /**
     * With true, a tap calls the parent fragment's setSelectorWidgetListener(this, widgetId) instead of
     * opening the selector.
     */
    public void setViewControllerListener(boolean viewControllerListener) {
        this.viewControllerListener = viewControllerListener;
    }

    /**
     * The selector opens without its Done button, so a tap on an option picks it.
     */
    public void removeButtons() {
        isRemoveButtons = true;
    }

    /**
     * Properties (for example a date range) the selector widget gets each time it opens.
     */
    public void updateSelectorWidgetProperties(List<KeyValuePair> updatedSelectorProperties) {
        this.updatedSelectorProperties = updatedSelectorProperties;
    }

    public void setSelectionListener(DataSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public KeyValuePair getSelectedKeyValue() {
        return selectedData;
    }

    public String getSelectedKey() {
        return selectedData != null ? selectedData.getKey() : null;
    }

    public String getSelectedValue() {
        return selectedData != null ? selectedData.getValue() : null;
    }

    /**
     * The selected key, or the field text when nothing is selected.
     */
    public String getSelectorValue() {
        return selectedData != null ? selectedData.getKey() : getText();
    }

    public Object getCustomDataSelected() {
        return customDataSelected;
    }

    /** Keeps the caller's own selection; a text one is what the field shows. */
    public void setCustomDataSelected(Object customDataSelected) {
        this.customDataSelected = customDataSelected;
        if (customDataSelected instanceof CharSequence) {
            setText(customDataSelected.toString());
        }
    }
}

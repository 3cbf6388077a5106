/*
 * Shows a bottom-sheet selector dialog that lists key/value items, filters them as the user types,
 * and returns the chosen item through a DataSelectorCallback. The caller sets the list, current
 * selection, callback, input widget, titles, date format and extra properties through setters
 * before the dialog is shown, because onActivityCreated reads them once to wire the views, size
 * the sheet, seed date defaults, start a data-source fetch and set up the done button. Fetched
 * items arrive in onDataFetched, and selection events arrive in onDataSelected. Each of these
 * either enables the done button or forwards the result and dismisses. The text watcher, the fetch
 * callback, the selection callback and the done button all share dataSet, selectedData and
 * isEnable.
 */
package com.i2c.mobile.base.selector.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.enums.TalkBackStyle;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.SelectorDataController;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.CheckedSelectorWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;
import com.i2c.mobile.base.widget.MultiSelectorWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.TimeSelectorWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is used as a Bottom sheet Dialog Fragment to show Selector with
 * data list and current selected data with search functionality
 */

public class SelectorFragment extends BaseBottomDialog implements
        DataFetcherCallback, DataSelectorCallback {

    /**
     * These widget ids are compared case-insensitively with selectorWidget.getWidgetId() to choose
     * sheet sizing, one-tap handling and the reset on dismiss.
     */
    public static final String CHECKED_SELECTOR_WGT = "CheckedSelectorWgt";
    public static final String PURSE_SELECTOR_WGT = "PurseSelectorWgt";
    public static final String DATA_SELECTOR_WGT = "DataSelectorWgt";
    public static final String DAY_SELECTOR_WGT = "DaySelectorWgt";
    /**
     * Year offsets kept as strings so they can be compared with the DOB_DEFAULT_YEAR and
     * EXPIRY_DEFAULT_YEAR property values before being parsed and added to the current year.
     */
    private static final String EXPIRY_END_YEAR = "1";
    private static final String DOB_END_YEAR = "-1";
    /**
     * Key sent to the callback by setCustomSelection instead of a real item.
     */
    public static final String CUSTOMBUTTON = "CustomButton";
    /**
     * Compared with vcId to switch the checked selector into card mode.
     */
    private static final String CARD_SELECTOR = "CardSelector";
    protected DefaultInputWidget edInputField;
    protected LinearLayout lytContent;
    protected BaseWidgetView selectorWidget, containerWgt;
    protected DataSelectorCallback callback;
    protected ButtonWidget doneBtn;
    /**
     * Current selection supplied by the caller. onActivityCreated may replace it with a computed
     * default date, and dismiss may overwrite its fields with "-1".
     */
    protected KeyValuePair selectedData;
    /**
     * Full, unfiltered list. Search filtering only pushes a filtered copy to the widget; only
     * setDataSet, onDataFetched and updateDataSet replace this field.
     */
    private List<KeyValuePair> dataSet;
    /**
     * Gates every done-button branch. It starts true, is recomputed for checked selectors in
     * onActivityCreated, and is updated on every selection event.
     */
    private boolean isEnable = true;
    /**
     * Set only when the done button is pressed on a checked selector, so dismiss can tell a
     * confirmed day choice from a cancel.
     */
    private boolean daySelected = false;
    private boolean isRemoveButtons = false;
    private String selectorTitleMsgId, btnMsgId, serverDateFormat,
            widgetType;
    /**
     * Extra widget properties, applied only to multi-column or time selectors that also have a
     * server date format.
     */
    private List<KeyValuePair> updatedProperties = null;
    private AbstractWidget selectorInputWidget;
    /**
     * When true, fetched data is passed through updateDataSet before display.
     */
    private boolean isToFilterData;

    public SelectorFragment() {
    }

    public SelectorFragment(String vcId) {
        this.vcId = vcId;
        fetchVcWidgetsPropsAwait();
    }

    /**
     * The supplied property map is stored before getDynamicData runs.
     */
    public SelectorFragment(String vcId, Map<String, Map<String, String>> appWidgetsProps) {
        this.vcId = vcId;
        this.appWidgetsProperties = appWidgetsProps;
        getDynamicData();
    }

    /**
     * get all the selected data of multi selector widget
     *
     * @param setKeyFromValue whether each item's toggle state should be updated
     *                        from its current selected state
     * @return returns key value pair
     */
    private KeyValuePair getSelectedDataOfMultiSelectorWidget(boolean setKeyFromValue) {
        // Joins the selected items, in dataSet order, into one pair. For example, if A/Apple and
        // C/Cherry are selected, the result is key "A,C" and value "Apple,Cherry". The first match
        // is taken whole, so there is no leading comma. When nothing is selected, the key stays
        // empty, and onDataSelected treats that as "nothing chosen". dataSet must not be null
        // here.
        KeyValuePair keyValuePair = new KeyValuePair();
        for (int i = 0; i < dataSet.size(); i++) {
            // Only the done button passes true, which commits each item's toggle state to its
            // current selection. Selection events pass false and leave toggle state untouched.
            if (setKeyFromValue) {
                dataSet.get(i).setToggleSelected(dataSet.get(i).isSelected());
            }
            if (dataSet.get(i).isSelected()) {
                keyValuePair.setKey(AppUtils.isNullOrEmpty(keyValuePair.getKey()) ? dataSet.get(i)
                        .getKey() : keyValuePair.getKey() + "," + dataSet.get(i).getKey());
                keyValuePair.setValue(AppUtils.isNullOrEmpty(keyValuePair.getValue()) ? dataSet
                        .get(i).getValue() : keyValuePair.getValue() + "," + dataSet.get(i)
                        .getValue());
            }
        }
        return keyValuePair;
    }

    private void setCustomSelection(DataSelectorCallback callback) {
        // Sends the CUSTOMBUTTON key after 260 ms on the current thread's looper. The done handler
        // dismisses right after posting, so the callback runs after the sheet starts closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDataSelected(new KeyValuePair(CUSTOMBUTTON, ""));
            }
        }, 260);
    }

    /**
     * set back press listener on selector across all the screen
     */
    private void setOnBackListener() {
        // The content view must be focusable and focused, or the key listener below would not
        // receive the back key.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        // Every back key event is consumed, including back ACTION_UP, while other keys reach
        // default handling. Only back ACTION_DOWN dismisses.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    triggerBackPress();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * this method is used to filter data in case there is selected value in the data set
     * already
     */
    private void updateDataSet() {
        // Keeps every unselected item, plus only the selected item whose key matches selectedData
        // case-insensitively. For example, with [A selected, B, C selected] and selectedData key
        // "a", the result is [A, B]. If selectedData is null, every preselected item is dropped.
        List<KeyValuePair> filteredData = new ArrayList<>();
        if (dataSet != null && !dataSet.isEmpty()) {
            for (KeyValuePair ele : dataSet) {
                if (ele.isSelected()) {
                    if (selectedData != null && selectedData.getKey().equalsIgnoreCase
                            (ele.getKey())) {
                        filteredData.add(ele);
                    }
                } else {
                    filteredData.add(ele);
                }
            }
            if (!filteredData.isEmpty()) {
                // Update only when data set list is not empty
                dataSet = filteredData;
            }
        }
    }

    /**
     * clearing selection of the adapter
     */
    public void clearSelection() {
        // Sends null to the caller's callback, so setCallback must have been called first.
        callback.onDataSelected(null);
    }

    @Override
    public void dismiss() {
        // A day selector closed without a done press overwrites the caller's selectedData object
        // in place with "-1". Any other holder of that same reference sees the change.
        if (DAY_SELECTOR_WGT.equalsIgnoreCase(selectorWidget.getWidgetId())
                && selectedData != null && !daySelected) {
            selectedData.setKey("-1");
            selectedData.setValue("-1");
        }
        super.dismiss();
    }

    public List<KeyValuePair> getDataSet() {
        return dataSet;
    }

    public BaseWidgetView getSelectorWidget() {
        return selectorWidget;
    }

    public String getServerDateFormat() {
        return serverDateFormat;
    }

    public String getWidgetType() {
        return widgetType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters here: views are looked up and the widget's parent context is set
        // before any setDataList call, and the data list is pushed before setAdapter at the end.
        super.onActivityCreated(savedInstanceState);
        setOnBackListener();
        containerWgt = (BaseWidgetView) contentView.findViewById(R.id.containerWgt);
        edInputField = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id
                .edInputField)).getWidgetView();
        doneBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.doneBtn))
                .getWidgetView();
        // Enlarges the done button's touch area using the widget's own padding string format.
        if (doneBtn != null) doneBtn.adjustTouchTarget("0,15,0,15");
        lytContent = (LinearLayout) contentView.findViewById(R.id.lytSelector);
        selectorWidget = (BaseWidgetView) contentView.findViewById(R.id.selector);
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setParentFragmentContext(this);
        BaseWidgetView lblTitle = contentView.findViewById(R.id.title);
        if (edInputField != null) {
            // On each keystroke, matches the query as a case-insensitive substring of each item's
            // value over the full dataSet. For example, "an" matches "Banana" and "ANT". An empty
            // query matches every item. Typing before any data exists is ignored because dataSet
            // is null.
            edInputField.getEdInputField().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence query, int start, int before, int count) {
                    List<KeyValuePair> filterList = new ArrayList<>();
                    String lowerQuery = query.toString().toLowerCase(LocaleConstants.LOCALE);
                    if (dataSet == null) return;
                    for (KeyValuePair ele : dataSet) {
                        if (ele.getValue().toLowerCase(LocaleConstants.LOCALE)
                                .contains(lowerQuery))
                            filterList.add(ele);
                    }
                    ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                            .setDataList(SelectorFragment.this, filterList,
                                    selectedData);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        // Marks the title label as an expanded heading for TalkBack.
        if (lblTitle != null && lblTitle.getWidgetView() instanceof LabelWidget) {
            lblTitle.getWidgetView().putPropertyValue(PropertyId.TALK_BACK_OPTS.getPropertyId(),
                    TalkBackStyle.EXPANDED_HEADING.getValue());
        }
        // Title precedence starts with the selectorTitleMsgId message, then the widget's
        // SELECTOR_TITLE. The input widget's SELECTOR_TITLE applied further down overrides both.
        if (lblTitle!=null && !AppUtils.isNullOrEmpty(selectorTitleMsgId)) {
            ((LabelWidget) lblTitle.getWidgetView()).setText(AppUtils.getMessage(activity,
                    selectorTitleMsgId));
        } else if (lblTitle!=null && selectorWidget.getWidgetView().getPropertyValue(PropertyId
                .SELECTOR_TITLE.getPropertyId()) != null) {
            ((LabelWidget) lblTitle.getWidgetView()).setText(selectorWidget.getWidgetView()
                    .getPropertyValue(PropertyId.SELECTOR_TITLE.getPropertyId()));
        }
        // REQUEST_DATE_FORMAT is applied before updatedProperties, so an update with the same key
        // wins. The widget is redrawn only when there are updates.
        if ((selectorWidget.getWidgetView() instanceof MultiColumnSelectorWidget
                || selectorWidget.getWidgetView() instanceof TimeSelectorWidget) &&
                !AppUtils.isNullOrEmpty(serverDateFormat)) {
            selectorWidget.updateWidgetProperties(PropertyId.REQUEST_DATE_FORMAT.getPropertyId(),
                    serverDateFormat);
            if (updatedProperties != null && !updatedProperties.isEmpty()) {
                for (KeyValuePair keyValuePair : updatedProperties) {
                    selectorWidget.updateWidgetProperties(keyValuePair.getKey(), keyValuePair
                            .getValue());
                }
                selectorWidget.redrawWidget();
            }
        }
        // The cancel icon only dismisses and never calls the selection callback.
        BaseWidgetView ivCancel = contentView.findViewById(R.id.iv_cancel);
        if (ivCancel != null && ivCancel.getWidgetView() != null) {
            ivCancel.getWidgetView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerBackPress();
                }
            });
        }
        // Screen height is read once and used to cap the sheet: 35% for checked selectors and 50%
        // for purse selectors. For example, with a height of 2000 the checked cap is 700. Content
        // 900 tall is set to 700, while content 600 tall is left as is.
        int height = AppUtils.getScreenHeight(activity);
        final boolean isChecked = CHECKED_SELECTOR_WGT.equalsIgnoreCase(selectorWidget
                .getWidgetId());
        if (isChecked) {
            ViewTreeObserver vto = lytContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int sheetHeight = (int) (height * .35);
                    if (lytContent.getHeight() >= sheetHeight) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, sheetHeight);
                        lytContent.setLayoutParams(lp);
                    }
                    // The listener removes itself after its first layout pass, so the cap is
                    // checked only once.
                    lytContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            ((AbstractSelectorWidget) selectorWidget.getWidgetView()).selectedData = selectedData;
            ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setSelectedValue();
            if (CARD_SELECTOR.equalsIgnoreCase(this.vcId))
                ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setCardSelector(true);
            // For checked selectors, done starts enabled only when IS_ONE_TAP_ENABLED is
            // configured as "1". Otherwise it stays disabled until onDataSelected enables it.
            isEnable = selectorWidget.getWidgetView()
                    .isPropertyConfigured(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId()) &&
                    "1".equalsIgnoreCase(selectorWidget.getWidgetView()
                            .getPropertyValue(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId()));
            if (doneBtn != null) doneBtn.setEnable(isEnable);
        } else if (PURSE_SELECTOR_WGT.equalsIgnoreCase(selectorWidget.getWidgetId())) {
            ViewTreeObserver vto = lytContent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int sheetHeight = (int) (height * .5);
                    if (lytContent.getHeight() >= sheetHeight) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, sheetHeight);
                        lytContent.setLayoutParams(lp);
                    }
                    lytContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else if (selectorWidget.getWidgetView() instanceof TimeSelectorWidget) {
            ((TimeSelectorWidget) selectorWidget.getWidgetView()).setSelectedTime(selectedData);
        } else if (selectorWidget.getWidgetView() instanceof MultiColumnSelectorWidget) {
            // The DOB default year is checked first. The expiry default year is used only when no
            // DOB year is configured.
            if (selectorInputWidget.isPropertyConfigured(PropertyId.DOB_DEFAULT_YEAR
                    .getPropertyId())) {
                String defaultYear = selectorInputWidget.getPropertyValue(PropertyId
                        .DOB_DEFAULT_YEAR.getPropertyId());
                // With no selection and an offset of "-1", the default becomes today's date one
                // year earlier. It is formatted with the input widget's DATE_FORMAT pattern in the
                // US locale and used as both key and value. The offset is passed as the end year
                // regardless.
                if (selectedData == null && DOB_END_YEAR.equalsIgnoreCase(defaultYear)) {
                    Calendar expiryDate = Calendar.getInstance();
                    expiryDate.set(Calendar.YEAR, expiryDate
                            .get(Calendar.YEAR) + Integer.parseInt(defaultYear));
                    SimpleDateFormat dateFormat = new SimpleDateFormat(selectorInputWidget
                            .getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId()), Locale.US);
                    selectedData = new KeyValuePair();
                    selectedData.setKey(dateFormat.format(expiryDate.getTime()));
                    selectedData.setValue(dateFormat.format(expiryDate.getTime()));
                }
                ((MultiColumnSelectorWidget) selectorWidget.getWidgetView()).setEndYear
                        (defaultYear);
                ((MultiColumnSelectorWidget) selectorWidget.getWidgetView()).setSelectedDate
                        (selectedData);
            } else if (selectorInputWidget.isPropertyConfigured(
                    PropertyId.EXPIRY_DEFAULT_YEAR.getPropertyId())) {
                String defaultYear = selectorInputWidget.getPropertyValue(PropertyId
                        .EXPIRY_DEFAULT_YEAR.getPropertyId());
                // A default is computed when nothing is selected, or whenever the offset is "1",
                // so "1" replaces an existing selection with today's date one year ahead.
                // Integer.parseInt throws NumberFormatException for a non-numeric offset.
                if (selectedData == null || defaultYear.equalsIgnoreCase(EXPIRY_END_YEAR)) {
                    Calendar expiryDate = Calendar.getInstance();
                    expiryDate.set(Calendar.YEAR, expiryDate
                            .get(Calendar.YEAR) + Integer.parseInt(defaultYear));
                    // The same "dateformate_small" app property both formats the default and tells
                    // the widget how to parse it, so the two stay consistent.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppUtils
                            .getAppProperty2("dateformate_small"), Locale.US);
                    selectedData = new KeyValuePair();
                    selectedData.setKey(dateFormat.format(expiryDate.getTime()));
                    selectedData.setValue(dateFormat.format(expiryDate.getTime()));
                }
                ((MultiColumnSelectorWidget) selectorWidget.getWidgetView()).setSelectedDate
                        (selectedData, AppUtils.getAppProperty2("dateformate_small"));
            }
        }
        // The input widget's DATA_SOURCE wins whenever it is configured, even if empty. Otherwise
        // the selector widget's value is used, but only if it is non-empty. A non-empty source
        // asks the controller for data, which reports back through onDataFetched.
        String dataSource = null;
        if (selectorInputWidget != null && selectorInputWidget
                .isPropertyConfigured(PropertyId.DATA_SOURCE.getPropertyId()))
            dataSource = selectorInputWidget.getPropertyValue(PropertyId.DATA_SOURCE
                    .getPropertyId());
        else if (selectorWidget.getWidgetView() != null && selectorWidget.getWidgetView()
                .isPropertyConfigured(PropertyId.DATA_SOURCE.getPropertyId()) && !AppUtils
                .isNullOrEmpty(selectorWidget.getWidgetView().getPropertyValue(PropertyId
                        .DATA_SOURCE.getPropertyId())))
            dataSource = selectorWidget.getWidgetView().getPropertyValue(PropertyId
                    .DATA_SOURCE.getPropertyId());
        if (!AppUtils.isNullOrEmpty(dataSource)) {
            SelectorDataController.getInstance().getData(activity, dataSource, this);
        }
        // Done has three branches, by widget type: multi selector, checked selector, and any other
        // selector. When isEnable is false, a click does nothing.
        if (doneBtn != null)
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEnable && (selectorWidget.getWidgetView() instanceof MultiSelectorWidget)) {
                        // Commits toggle state, sends the comma-joined pair, then dismisses.
                        callback.onDataSelected(getSelectedDataOfMultiSelectorWidget(true));
                        triggerBackPress();
                    } else if (isEnable && selectorWidget != null
                            && selectorWidget.getWidgetView() instanceof CheckedSelectorWidget) {
                        // Set before dismissal so dismiss does not reset a day selector's value to
                        // "-1".
                        daySelected = true;
                        // Without an image or one-tap, the widget's own selection is sent.
                        // Otherwise, the fragment's selectedData is sent if it is set and one-tap
                        // is off, and in every other case the delayed CUSTOMBUTTON key is sent.
                        if (!selectorWidget.getWidgetView().isPropertyConfigured(PropertyId
                                .IMG_NAME.getPropertyId()) && !(selectorWidget.getWidgetView()
                                .isPropertyConfigured(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId
                                        ()) && "1".equalsIgnoreCase(selectorWidget.getWidgetView()
                                .getPropertyValue(PropertyId.IS_ONE_TAP_ENABLED.getPropertyId())))) {
                            ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                                    .setSelectedValue();
                            callback.onDataSelected(((AbstractSelectorWidget) selectorWidget
                                    .getWidgetView()).selectedData);
                        } else {
                            if ((selectorInputWidget instanceof SelectorInputWidget)) {
                                ((SelectorInputWidget) selectorInputWidget).selectedData =
                                        selectedData;
                            }
                            if (selectedData != null && (!selectorWidget.getWidgetView()
                                    .isPropertyConfigured(PropertyId.IS_ONE_TAP_ENABLED
                                            .getPropertyId()) || !"1"
                                    .equalsIgnoreCase(selectorWidget.getWidgetView()
                                            .getPropertyValue(PropertyId.IS_ONE_TAP_ENABLED
                                                    .getPropertyId()))))
                                callback.onDataSelected(selectedData);
                            else
                                setCustomSelection(callback);
                        }
                        // Dismisses only after the callback, or the delayed post, has been issued.
                        triggerBackPress();
                    } else if (isEnable && selectorWidget != null) {
                        ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                                .setSelectedValue();
                        callback.onDataSelected(((AbstractSelectorWidget) selectorWidget
                                .getWidgetView()).selectedData);
                        triggerBackPress();
                    }
                }
            });
        // Button text precedence starts with the btnMsgId message, then the input widget's
        // SELECTOR_BUTTON_TITLE, which is also stored as BTN_MSG_ID.
        if (!AppUtils.isNullOrEmpty(btnMsgId))
            doneBtn.setText(AppUtils.getMessage(activity, btnMsgId));
        else if (selectorInputWidget != null && selectorInputWidget.isPropertyConfigured
                (PropertyId.SELECTOR_BUTTON_TITLE.getPropertyId())) {
            doneBtn.putPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId(), selectorInputWidget
                    .getPropertyValue(PropertyId.SELECTOR_BUTTON_TITLE.getPropertyId()));
            doneBtn.setText(selectorInputWidget.getPropertyValue(PropertyId.SELECTOR_BUTTON_TITLE
                    .getPropertyId()));
        }
        // Applied after the earlier title logic, so the input widget's title overrides it.
        if (lblTitle != null && selectorInputWidget != null && selectorInputWidget
                .isPropertyConfigured(PropertyId.SELECTOR_TITLE.getPropertyId()))
            ((LabelWidget) lblTitle.getWidgetView()).setText(selectorInputWidget
                    .getPropertyValue(PropertyId.SELECTOR_TITLE.getPropertyId()));
        if (lblTitle != null && selectorInputWidget != null && selectorInputWidget
                .isPropertyConfigured(PropertyId.TITLE_TEXT_ALIGNMENT.getPropertyId()))
            ((LabelWidget) lblTitle.getWidgetView()).setGravity(selectorInputWidget
                    .getPropertyValue(PropertyId.TITLE_TEXT_ALIGNMENT.getPropertyId()));
        // Hiding done also affects purse selectors: onDataSelected forwards a purse choice
        // immediately only when this button is GONE.
        if (isRemoveButtons && doneBtn != null)
            doneBtn.setVisibility(View.GONE);
        // A preset list is pushed now. A list that arrives later is pushed by onDataFetched.
        if (dataSet != null) {
            ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setDataList(this, dataSet,
                    selectedData);
        }
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setAdapter();
        if (lblTitle != null)
            ((LabelWidget) lblTitle.getWidgetView()).setAccessibilityData();
        stopSlideDown(contentView.findViewById(R.id.rootView));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is assigned here, because onActivityCreated looks up every child through it.
        return contentView = inflater.inflate(R.layout.fragment_selector, container, false);
    }

    @Override
    public void onDataFetched(List<KeyValuePair> dataList) {
        // Null or empty results are ignored, so any preset list stays. Any current search text is
        // not reapplied to the new list.
        if (dataList != null && !dataList.isEmpty()) {
            dataSet = dataList;
            if (isToFilterData) {
                updateDataSet();
            }
            ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                    .setDataList(SelectorFragment.this,
                            dataSet, selectedData);
        }
    }

    @Override
    public void onDataSelected(KeyValuePair data) {
        // Multi selectors re-evaluate the done button on each toggle. Single selectors compare the
        // event with the current selectedData.
        if (selectorWidget.getWidgetView() instanceof MultiSelectorWidget) {
            // isEnable is assigned inside the condition and becomes true only when at least one
            // item is selected.
            if (isEnable = !AppUtils.isNullOrEmpty(getSelectedDataOfMultiSelectorWidget(false)
                    .getKey())) {
                doneBtn.setButtonState(ButtonWidget.ACTIVE_STATE);
            } else {
                doneBtn.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
            }
        } else if (data.equals(selectedData)) {
            if (CHECKED_SELECTOR_WGT.equalsIgnoreCase(selectorWidget.getWidgetId())) {
                if (!selectorWidget.getWidgetView().isPropertyConfigured(PropertyId.IMG_NAME
                        .getPropertyId()) && !(selectorWidget.getWidgetView().isPropertyConfigured
                        (PropertyId.IS_ONE_TAP_ENABLED.getPropertyId()) && "1".equalsIgnoreCase
                        (selectorWidget.getWidgetView().getPropertyValue(PropertyId
                                .IS_ONE_TAP_ENABLED.getPropertyId())))) {
                    isEnable = false;
                    if (doneBtn != null) doneBtn.setEnable(false);
                } else {
                    ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                            .setSelectedValue();
                    callback.onDataSelected(((AbstractSelectorWidget) selectorWidget
                            .getWidgetView()).selectedData);
                    triggerBackPress();
                }
            } else {
                isEnable = false;
                if (doneBtn != null) doneBtn.setEnable(false);
            }
        } else {
            // A purse choice is forwarded at once only when the done button was hidden by
            // removeButtons. Otherwise, nothing changes and the user must press done.
            if (PURSE_SELECTOR_WGT.equalsIgnoreCase(selectorWidget.getWidgetId())) {
                if (doneBtn.getVisibility() == View.GONE) {
                    ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                            .setSelectedValue();
                    callback.onDataSelected(((AbstractSelectorWidget) selectorWidget
                            .getWidgetView()).selectedData);
                    triggerBackPress();
                }
            } else if (CHECKED_SELECTOR_WGT.equalsIgnoreCase(selectorWidget.getWidgetId())) {
                // Checked selectors without an image or one-tap simply enable done. With removed
                // buttons and the input widget's own one-tap set to "1", performClick runs the
                // done handler immediately.
                if (!selectorWidget.getWidgetView().isPropertyConfigured(PropertyId.IMG_NAME
                        .getPropertyId()) && !(selectorWidget.getWidgetView().isPropertyConfigured
                        (PropertyId.IS_ONE_TAP_ENABLED.getPropertyId()) && "1".equalsIgnoreCase
                        (selectorWidget.getWidgetView().getPropertyValue(PropertyId
                                .IS_ONE_TAP_ENABLED.getPropertyId())))) {
                    isEnable = true;
                    doneBtn.setEnable(true);
                    if (selectorInputWidget != null && isRemoveButtons &&
                            selectorInputWidget.isPropertyConfigured(PropertyId
                                    .IS_ONE_TAP_ENABLED.getPropertyId()) &&
                            "1".equals(selectorInputWidget.getPropertyValue(PropertyId
                                    .IS_ONE_TAP_ENABLED.getPropertyId())))
                        doneBtn.performClick();
                } else {
                    ((AbstractSelectorWidget) selectorWidget.getWidgetView())
                            .setSelectedValue();
                    callback.onDataSelected(((AbstractSelectorWidget) selectorWidget
                            .getWidgetView()).selectedData);
                    triggerBackPress();
                }
            } else {
                // All other selectors just enable done for a new choice.
                isEnable = true;
                if (doneBtn != null) doneBtn.setEnable(true);
            }
        }

    }

    /**
     * Must be called before the dialog is shown, because onActivityCreated reads the flag once.
     */
    public void removeButtons() {
        isRemoveButtons = true;
    }

    /**
     * add selector title message id
     *
     * @param selectorTitleMsgId message id of the selector title
     */
    public void selectorTitleMsgId(String selectorTitleMsgId) {
        this.selectorTitleMsgId = selectorTitleMsgId;
    }

    /**
     * sets the blurred listener to the selector
     *
     * @param callback @{@link DialogListener }
     */
    public void setBlurredListener(DialogListener callback) {
        callBack = callback;
    }

    public void setButtonMsgId(String btnMsgId) {
        this.btnMsgId = btnMsgId;
    }

    /**
     * @param callback @{@link DataSelectorCallback }
     */
    public void setCallback(DataSelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is kept by reference. A multi-selector done press changes its items' toggle state,
     * and updateDataSet may swap in a new list.
     */
    public void setDataSet(List<KeyValuePair> dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * The same object may be overwritten with "-1" on dismiss for a day selector.
     */
    public void setSelectedData(KeyValuePair selectedData) {
        this.selectedData = selectedData;
    }

    public void setServerDateFormat(String serverDateFormat) {
        this.serverDateFormat = serverDateFormat;
    }

    /**
     * Affects only data delivered through onDataFetched, not a list given to setDataSet.
     */
    public void setToFilterData(boolean filterData) {
        isToFilterData = filterData;
    }

    /**
     * This input widget's properties drive date defaults, data source, titles, button text and
     * one-tap auto-click. A multi-column selector reads it without a null check.
     */
    public void setWidgetSelector(AbstractWidget selectorInputWidget) {
        this.selectorInputWidget = selectorInputWidget;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * Goes through dismiss, so the day-selector reset applies on every close path.
     */
    public void triggerBackPress() {
        this.dismiss();
    }

    /**
     * Read only in onActivityCreated, so it must be set before the dialog is shown.
     */
    public void updateSelectorWidgetProps(List<KeyValuePair> updatedProperties) {
        this.updatedProperties = updatedProperties;
    }

}

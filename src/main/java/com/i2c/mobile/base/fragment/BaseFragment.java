package com.i2c.mobile.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.AppControlsActivity;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.MandatoryInputWidgetListener;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.FiltersContainerCallback;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen (view controller) of the app. It knows its host activity and the module
 * container it runs in (baseModuleCallBack), the menu item it was opened for, and the widget
 * properties of its view controller (vc_id). It offers the host's fragment stack, drawer, action
 * bar and progress indicator, keeps the mandatory-field rule of its form (buttons flagged
 * check_mandatory_fields are enabled only while every mandatory field is filled), and collects
 * the values of its input widgets as request parameters (keyed by each widget's placeholder).
 */
public abstract class BaseFragment extends Fragment implements DialogListener {

    /**
     * Shared-data key suffix of a verify-screen value's description.
     */
    private static final String DESCRIPTION_SUFFIX = "TB";
    private static final String MSG_NOT_AVAILABLE = "10250";

    public Activity activity;
    protected Context context;
    public View contentView;
    public BaseModuleContainerCallback baseModuleCallBack;
    /**
     * The filter container (slider of filter pages) this screen is a page of, if any.
     */
    public FiltersContainerCallback containerCallback;
    /**
     * The view controller id whose widget properties this screen uses.
     */
    public String vc_id;
    protected Map<String, Map<String, String>> appWidgetsProperties;
    protected Map<String, Map<String, String>> dynamicData;
    /**
     * Announced to accessibility services when the progress indicator shows.
     */
    protected String progressDialogLabel;

    private DashboardMenuItem dashboardMenuItem;
    private FragmentCallback fragmentCallback;
    private final List<AbstractInputWidget> mandatoryInputWidgets = new ArrayList<>();
    private final List<ToggleBtnWgt> mandatoryToggleWidgets = new ArrayList<>();
    private final List<ButtonWidget> mandatoryCheckButtons = new ArrayList<>();
    /** The inputs and toggles scanned, whose mandatory and visible flags the check reads again. */
    private final List<AbstractWidget> scannedMandatoryWidgets = new ArrayList<>();
    /**
     * Values of this screen's inputs saved under their widget source (shared-data key) by
     * getParametersValues, so the form can be filled again (loadSourceData).
     */
    private final Map<String, String> savedVCWidgetSources = new HashMap<>();

    private final MandatoryInputWidgetListener mandatoryTextChangeListener = this::onTextChanged;

    /**
     * Result callback given by the screen that opened this one.
     */
    public interface FragmentCallback {
        void onSuccess(Object... data);

        void onFailure();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Gives the widgets of the screen's layout the properties of its view controller (vc_id): the
     * ones its module container has loaded, else those of the config database, and puts them under
     * the mandatory-field rule. A screen without vc_id builds its widgets itself.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppUtils.isNullOrEmpty(vc_id) || !(view instanceof ViewGroup)) {
            return;
        }
        Map<String, Map<String, String>> properties = baseModuleCallBack != null ? baseModuleCallBack.getVCProperties(vc_id) : null;
        if (properties == null || properties.isEmpty()) {
            properties = RoomDataBaseUtil.getVcPropertiesMapAwait(vc_id);
        }
        appWidgetsProperties = properties;
        AppUtils.setWidgetPropertiesWithFragment((ViewGroup) view, properties, this);
        initMandatoryWidgets((ViewGroup) view);
    }

    // ---------------------------------------------------------------- menu item and callbacks

    public DashboardMenuItem getDashboardMenuItem() {
        return dashboardMenuItem;
    }

    public void setDashboardMenuItem(DashboardMenuItem dashboardMenuItem) {
        this.dashboardMenuItem = dashboardMenuItem;
    }

    public FragmentCallback getFragmentCallback() {
        return fragmentCallback;
    }

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    public String getVCid() {
        return vc_id;
    }

    /**
     * @return true when the screen handled Back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called when building the screen failed; logs the failure.
     */
    public void appCrashedDuringVCLoading(Exception e) {
        AppUtils.logError(getClass().getSimpleName(), String.valueOf(e));
    }

    @Override
    public void onDialogDismissed() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).onDialogDismissed();
        }
    }

    // ---------------------------------------------------------------- widget callbacks

    /**
     * A widget of this screen (keyboard, amount or separated input) produced a value.
     */
    public void onDataSelectorSelected(KeyValuePair data, String widgetIdentifier) {
        // Screens that use the value override this.
    }

    /**
     * A selector input of this screen got a value (null when cleared).
     */
    public void onDataSelectorSelected(KeyValuePair data, SelectorInputWidget selectorInputWidget) {
        // Screens that use the value override this.
    }

    /**
     * The selector input with this widget id got a value.
     */
    public void onDataSelectorSelected(String widgetId) {
        // Screens that use the value override this.
    }

    /**
     * A selector input asks this screen to pick its value itself (view-controller listener).
     */
    public void setSelectorWidgetListener(String selectorId) {
        // Screens that pick values themselves override this.
    }

    public void setSelectorWidgetListener(SelectorInputWidget selector, String selectorId) {
        setSelectorWidgetListener(selectorId);
    }

    public void onCharSelected(KeyValuePair data) {
        // Screens with character selectors override this.
    }

    public void onContainerSelected(KeyValuePair data) {
        // Screens with container selectors override this.
    }

    public void onSegmentControlSelectorChanged(String widgetId, int selectedIndex) {
        // Screens with segment controls override this.
    }

    public void onUtilityBtnClicked(String utilityTag, String widgetTypeId) {
        // Screens with utility buttons override this.
    }

    public void inputLeftImgClicked(String vcId, boolean isSelected) {
        // Screens with input images override this.
    }

    public void onAmountFocusChanged(boolean hasFocus) {
        // Screens with amount inputs override this.
    }

    // ---------------------------------------------------------------- permissions

    public void requestAppPermissions(String[] permissions) {
        requestAppPermissions(permissions, 0);
    }

    /**
     * Calls onPermissionsGranted at once when all are held; otherwise asks for them.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            onPermissionsGranted(requestCode);
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    public void onPermissionsGranted(int requestCode) {
        // Screens that need permissions override this.
    }

    // ---------------------------------------------------------------- host activity

    public AppControlsActivity appControlActivityController() {
        return (AppControlsActivity) activity;
    }

    private BaseActivity baseActivity() {
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void showProgressDialog() {
        BaseActivity host = baseActivity();
        if (host != null) {
            host.showProgressDialogVC();
            if (contentView != null && !AppUtils.isNullOrEmpty(progressDialogLabel)) {
                contentView.announceForAccessibility(progressDialogLabel);
            }
        }
    }

    public void hideProgressDialog() {
        BaseActivity host = baseActivity();
        if (host != null) {
            host.hideProgressDialogVC();
        }
    }

    public void addFragmentOnTop(Fragment fragment) {
        ((BaseActivity) activity).addFragmentOnTop(fragment);
    }

    public void addFragmentOnTopWithFadeAnimation(Fragment fragment) {
        ((BaseActivity) activity).addFragmentOnTopWithFadeAnimation(fragment);
    }

    public void addFragmentOnTopWithoutAnimation(Fragment fragment) {
        ((BaseActivity) activity).addFragmentOnTopWithoutAnimation(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        ((BaseActivity) activity).replaceFragment(fragment);
    }

    /**
     * Removes this screen from the host's stack.
     */
    public void removeTopFragment() {
        ((BaseActivity) activity).removeTopFragment(this);
    }

    public void clearBackStackInclusive(String fragmentTag) {
        BaseActivity host = baseActivity();
        if (host != null) {
            host.clearBackStackInclusive(fragmentTag);
        }
    }

    public void hideFooter() {
        ((BaseActivity) activity).hideFooter();
    }

    public void showFooter() {
        ((BaseActivity) activity).showFooter();
    }

    public void hideKeyborad() {
        BaseActivity host = baseActivity();
        if (host != null) {
            host.hideKeyborad();
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = supportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        ActionBar actionBar = supportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private ActionBar supportActionBar() {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    public void openDrawer(int gravity) {
        ((BaseActivity) activity).openDrawer(gravity);
    }

    public void closeDrawers() {
        ((BaseActivity) activity).closeDrawers();
    }

    public void enableDrawer() {
        ((BaseActivity) activity).enableDrawer();
    }

    public void disableDrawer() {
        ((BaseActivity) activity).disableDrawer();
    }

    public void disableRightDrawer() {
        ((BaseActivity) activity).disableRightDrawer();
    }

    /**
     * Closes the info dialog (GenericInfoDialog) this screen has on show, if any.
     */
    public void dismissDialog() {
        GenericInfoDialog.dismissShowing();
    }

    // ---------------------------------------------------------------- widgets of the screen

    /**
     * @return every configured widget of this screen, in layout order
     */
    public List<BaseWidgetView> getVCWidgets() {
        List<BaseWidgetView> widgets = new ArrayList<>();
        if (contentView instanceof ViewGroup) {
            collectWidgets((ViewGroup) contentView, widgets);
        }
        return widgets;
    }

    private static void collectWidgets(ViewGroup parent, List<BaseWidgetView> widgets) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BaseWidgetView) {
                widgets.add((BaseWidgetView) child);
            }
            if (child instanceof ViewGroup) {
                collectWidgets((ViewGroup) child, widgets);
            }
        }
    }

    /**
     * @return the widgets of this screen whose identifier or tag is one of the keys, in key order
     */
    public List<BaseWidgetView> getWidgets(String[] keys) {
        List<BaseWidgetView> found = new ArrayList<>();
        List<BaseWidgetView> all = getVCWidgets();
        for (String key : keys) {
            String wanted = key.trim();
            for (BaseWidgetView widget : all) {
                if (wanted.equals(widget.getWidgetIdentifier())
                        || (widget.getTag() != null && wanted.equals(widget.getTag().toString()))) {
                    found.add(widget);
                }
            }
        }
        return found;
    }

    /**
     * Sorts the dynamic widgets (is_dynamic "1") of the loaded properties into dynamicData.
     */
    protected void getDynamicData() {
        if (appWidgetsProperties != null) {
            dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(appWidgetsProperties);
        }
    }

    // ---------------------------------------------------------------- mandatory fields

    public void initMandatoryWidgets() {
        if (contentView instanceof ViewGroup) {
            initMandatoryWidgets((ViewGroup) contentView);
        }
    }

    /**
     * Registers the visible mandatory inputs and toggles of the layout and the buttons that
     * depend on them, then updates those buttons.
     */
    public void initMandatoryWidgets(ViewGroup layout) {
        if (layout != null) {
            scanMandatoryWidgets(layout);
        }
        chkButtonWidgetsState();
    }

    private void scanMandatoryWidgets(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof AbstractInputWidget || child instanceof ToggleBtnWgt) {
                if (!scannedMandatoryWidgets.contains(child)) {
                    scannedMandatoryWidgets.add((AbstractWidget) child);
                }
                registerMandatory((AbstractWidget) child);
            } else if (child instanceof ButtonWidget) {
                ButtonWidget button = (ButtonWidget) child;
                if (isFlagged(button, PropertyId.CHECK_MANDATORY_FIELDS) && !mandatoryCheckButtons.contains(button)) {
                    mandatoryCheckButtons.add(button);
                }
            } else if (child instanceof ViewGroup) {
                scanMandatoryWidgets((ViewGroup) child);
            }
        }
    }

    private static boolean isFlagged(AbstractWidget widget, PropertyId property) {
        return widget.isPropertyConfigured(property.getPropertyId())
                && "1".equals(widget.getPropertyValue(property.getPropertyId()));
    }

    private static boolean isShown(AbstractWidget widget) {
        return !(widget.isPropertyConfigured(PropertyId.IS_VISIBLE.getPropertyId())
                && "0".equals(widget.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId())));
    }

    private static boolean isMandatory(AbstractWidget widget) {
        return isShown(widget) && isFlagged(widget, PropertyId.IS_MANDATORY);
    }

    private void registerMandatory(AbstractWidget widget) {
        boolean mandatory = isMandatory(widget);
        if (widget instanceof AbstractInputWidget) {
            AbstractInputWidget input = (AbstractInputWidget) widget;
            input.setMandatoryInputWidgetListener(mandatory ? mandatoryTextChangeListener : null);
            mandatoryInputWidgets.remove(input);
            if (mandatory) {
                mandatoryInputWidgets.add(input);
            }
        } else {
            ToggleBtnWgt toggle = (ToggleBtnWgt) widget;
            mandatoryToggleWidgets.remove(toggle);
            if (mandatory) {
                mandatoryToggleWidgets.add(toggle);
            }
        }
    }

    /**
     * Registers one more widget (e.g. one just made visible) under the mandatory rule.
     */
    public void assignWidgetMandatoryListener(BaseWidgetView baseWidgetView) {
        if (baseWidgetView == null) {
            return;
        }
        AbstractWidget widget = baseWidgetView.getWidgetView();
        if (widget instanceof AbstractInputWidget || widget instanceof ToggleBtnWgt) {
            registerMandatory(widget);
        }
        chkButtonWidgetsState();
    }

    public void clearMandatoryWidgets() {
        for (AbstractInputWidget input : mandatoryInputWidgets) {
            input.setMandatoryInputWidgetListener(null);
        }
        mandatoryInputWidgets.clear();
        mandatoryToggleWidgets.clear();
        mandatoryCheckButtons.clear();
        scannedMandatoryWidgets.clear();
    }

    /**
     * The text of a mandatory input changed; screens that check more than the mandatory fields
     * override it and call super.
     */
    public void onTextChanged() {
        chkButtonWidgetsState();
    }

    /**
     * Enables the buttons flagged check_mandatory_fields when every shown mandatory input has text
     * and every shown mandatory toggle is on; disables them otherwise.
     */
    public void chkButtonWidgetsState() {
        boolean allFilled = buttonWgtCheckMandatoryFields();
        for (ButtonWidget button : mandatoryCheckButtons) {
            button.setEnable(allFilled);
        }
    }

    /**
     * Whether every shown mandatory input has text and every shown mandatory toggle is on; screens
     * override it to add their own conditions. An input taken out of its layout (its widget was
     * redrawn) no longer counts. A scanned field whose mandatory or visible flag has changed since
     * (set by the screen before it checks again) is registered again first.
     */
    public boolean buttonWgtCheckMandatoryFields() {
        for (AbstractWidget widget : scannedMandatoryWidgets) {
            if (isMandatory(widget) != (mandatoryInputWidgets.contains(widget) || mandatoryToggleWidgets.contains(widget))) {
                registerMandatory(widget);
            }
        }
        boolean allFilled = true;
        for (AbstractInputWidget input : mandatoryInputWidgets) {
            if (input.getParent() != null && input.getVisibility() == View.VISIBLE && AppUtils.isNullOrEmpty(input.getText())) {
                allFilled = false;
                break;
            }
        }
        if (allFilled) {
            for (ToggleBtnWgt toggle : mandatoryToggleWidgets) {
                if (toggle.getVisibility() == View.VISIBLE && !toggle.isChecked()) {
                    allFilled = false;
                    break;
                }
            }
        }
        return allFilled;
    }

    // ---------------------------------------------------------------- request parameters

    /**
     * Validates the shown inputs of the screen; when all are valid, returns their values keyed by
     * each widget's placeholder (request parameter name), saving them under the widgets' sources.
     * Returns an empty map when an input is not valid.
     */
    public Map<String, String> getParametersValues() {
        Map<String, String> values = new HashMap<>();
        boolean valid = true;
        for (BaseWidgetView widgetView : getVCWidgets()) {
            AbstractWidget widget = widgetView.getWidgetView();
            if (widget instanceof AbstractInputWidget && widget.getVisibility() == View.VISIBLE && isShown(widget)) {
                valid &= ((AbstractInputWidget) widget).validate();
            }
        }
        if (!valid) {
            return values;
        }
        collectValues(values, false);
        for (BaseWidgetView widgetView : getVCWidgets()) {
            AbstractWidget widget = widgetView.getWidgetView();
            String source = widget == null ? null : widget.getPropertyValue(PropertyId.SOURCE.getPropertyId());
            String key = widget == null ? null : widget.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId());
            if (!AppUtils.isNullOrEmpty(source) && key != null && values.containsKey(key)) {
                savedVCWidgetSources.put(source, values.get(key));
                if (baseModuleCallBack != null) {
                    baseModuleCallBack.addWidgetSharedData(source, values.get(key));
                }
            }
        }
        return values;
    }

    /**
     * @return the values entered so far (non-empty ones only), keyed by placeholder, unvalidated
     */
    public Map<String, String> checkParametersValues() {
        Map<String, String> values = new HashMap<>();
        collectValues(values, true);
        return values;
    }

    private void collectValues(Map<String, String> values, boolean onlyEntered) {
        for (BaseWidgetView widgetView : getVCWidgets()) {
            AbstractWidget widget = widgetView.getWidgetView();
            if (widget == null || widget.getVisibility() != View.VISIBLE || !isShown(widget)) {
                continue;
            }
            String key = widget.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId());
            if (AppUtils.isNullOrEmpty(key)) {
                continue;
            }
            String value = null;
            if (widget instanceof SelectorInputWidget) {
                // A selector gives the key of its choice (the request's value); the shown text is its value.
                value = ((SelectorInputWidget) widget).getSelectorValue();
            } else if (widget instanceof AbstractInputWidget) {
                value = ((AbstractInputWidget) widget).getText();
            } else if (widget instanceof ToggleBtnWgt && !onlyEntered) {
                value = ((ToggleBtnWgt) widget).getSelectedValue();
            }
            if (!AppUtils.isNullOrEmpty(value)) {
                values.put(key, value);
            }
        }
    }

    /**
     * Shows or hides this screen's content; the module container hides the screen it leaves.
     */
    public void setFragmentVisibility(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    /**
     * Empties the input widgets of this screen (a reopened page whose data is not kept).
     */
    public void clearInputData() {
        if (contentView instanceof ViewGroup) {
            clearParametersValues((ViewGroup) contentView);
        }
    }

    /**
     * Empties the input widgets inside the layout.
     */
    public void clearParametersValues(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof AbstractInputWidget) {
                ((AbstractInputWidget) child).setText("");
            } else if (child instanceof ViewGroup) {
                clearParametersValues((ViewGroup) child);
            }
        }
        chkButtonWidgetsState();
    }

    /**
     * Fills the inputs of the screen again with the values saved under their sources.
     */
    public void loadSourceData() {
        for (BaseWidgetView widgetView : getVCWidgets()) {
            AbstractWidget widget = widgetView.getWidgetView();
            if (!(widget instanceof AbstractInputWidget)) {
                continue;
            }
            String source = widget.getPropertyValue(PropertyId.SOURCE.getPropertyId());
            if (AppUtils.isNullOrEmpty(source)) {
                continue;
            }
            String value = savedVCWidgetSources.get(source);
            if (value == null && baseModuleCallBack != null) {
                value = baseModuleCallBack.getWidgetSharedData(source);
            }
            if (value != null) {
                ((AbstractInputWidget) widget).setText(value);
            }
        }
        chkButtonWidgetsState();
    }

    /**
     * Forgets the saved input values, also in the module's shared data, so redrawn widgets start
     * empty.
     */
    public void clearSavedVCWidgetSourcesMap() {
        if (baseModuleCallBack != null) {
            for (String source : savedVCWidgetSources.keySet()) {
                baseModuleCallBack.removeWidgetSharedData(source);
            }
        }
        savedVCWidgetSources.clear();
    }

    // ---------------------------------------------------------------- verify screens

    public void initializeFLVerifyScreen(ViewGroup layout, boolean hideLastLine, int columnCount) {
        initializeFLVerifyScreen(layout, hideLastLine, columnCount, false);
    }

    public void initializeFLVerifyScreen(ViewGroup layout, boolean hideLastLine, int columnCount, boolean addDefaultValue) {
        buildVerifyRows(layout, DynamicHelper.Companion.getSortedDynamicDataForVC(
                appWidgetsProperties == null ? new HashMap<>() : appWidgetsProperties), hideLastLine, columnCount, addDefaultValue);
    }

    public void initializeFLVerifyScreen(ViewGroup layout, boolean hideLastLine, int columnCount,
                                         Map<String, Map<String, String>> widgetsProperties) {
        buildVerifyRows(layout, DynamicHelper.Companion.getSortedDynamicDataForVC(
                widgetsProperties == null ? new HashMap<>() : widgetsProperties), hideLastLine, columnCount, false);
    }

    /**
     * Builds the label/value rows of a review screen into the layout. The dynamic widgets are read
     * as pairs in order: a label, then a value whose source names the shared data shown. A pair
     * whose value is empty is left out (or, with addDefaultValue, shows "not available"); with two
     * columns the value goes under its label; hideLastLine removes the last row's separator.
     */
    private void buildVerifyRows(ViewGroup layout, Map<String, Map<String, String>> widgets,
                                 boolean hideLastLine, int columnCount, boolean addDefaultValue) {
        if (layout == null || widgets.isEmpty() || baseModuleCallBack == null) {
            return;
        }
        layout.removeAllViews();
        View separator = null;
        Iterator<Map.Entry<String, Map<String, String>>> iterator = widgets.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, String>> label = iterator.next();
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<String, Map<String, String>> value = iterator.next();
            String source = value.getValue().get(PropertyId.SOURCE.getPropertyId());
            if (AppUtils.isNullOrEmpty(source)) {
                continue;
            }
            boolean shownDefault = AppUtils.isNullOrEmpty(baseModuleCallBack.getWidgetSharedData(source));
            if (shownDefault) {
                if (!addDefaultValue) {
                    continue;
                }
                baseModuleCallBack.addWidgetSharedData(source, AppUtils.getMessage(activity, MSG_NOT_AVAILABLE));
            }
            View row = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_layout, layout, false);
            BaseWidgetView labelWidget = row.findViewById(R.id.hintLblWidget);
            BaseWidgetView valueWidget = row.findViewById(R.id.sourceLblWidget);
            String description = baseModuleCallBack.getWidgetSharedData(source + DESCRIPTION_SUFFIX);
            if (!AppUtils.isNullOrEmpty(description)) {
                valueWidget.updateWidgetProperties(PropertyId.ITEM_DESCRIPTION.getPropertyId(), description);
            }
            if (columnCount == 2) {
                RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                below.addRule(RelativeLayout.BELOW, R.id.hintLblWidget);
                valueWidget.setLayoutParams(below);
            }
            bindVerifyWidget(labelWidget, label, widgets);
            bindVerifyWidget(valueWidget, value, widgets);
            separator = row.findViewById(R.id.separator);
            layout.addView(row);
            if (shownDefault) {
                baseModuleCallBack.removeWidgetSharedData(source);
            }
        }
        if (hideLastLine && separator != null) {
            separator.setVisibility(View.GONE);
        }
    }

    private void bindVerifyWidget(BaseWidgetView widgetView, Map.Entry<String, Map<String, String>> entry,
                                  Map<String, Map<String, String>> widgets) {
        widgetView.setWidgetIdentifier(entry.getKey());
        widgetView.setParentFragment(this);
        widgetView.setAppWidgetsProperties(widgets);
        widgetView.setTag(entry.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
    }

    /**
     * A widget that the screen built from dynamic data was tapped (e.g. a cheque image of a
     * transfer row); screens that show such widgets override it.
     */
    public void onDynamicWidgetSelected(String widgetIdentifier, String cachedSourceParam) {
    }
}

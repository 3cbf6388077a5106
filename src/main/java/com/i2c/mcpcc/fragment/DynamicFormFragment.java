/*
 * Base fragment that builds forms and personal-info lists from per-widget property maps. After the
 * activity is created, if the subclass gives a VC id, the properties are read through
 * RoomDataBaseUtil and sorted into dynamicData. setDynamicField walks dynamicData in iteration
 * order and makes a BaseWidgetView for each entry. It either adds the view straight to the
 * container or groups consecutive dotted-order widgets into horizontal rows through addChildToRow.
 * getFieldsData later reads the same container, flattening those rows, and gathers the text of
 * visible input widgets keyed by their placeholder property. setDynamicField has to run before
 * getFieldsData or refreshUI, because both use dynamicFormLayout, which only it assigns.
 */
package com.i2c.mcpcc.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.PersonalInfoCellDetails;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.DynamicHelper;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DynamicFormFragment extends MCPBaseFragment {

    /**
     * Separator inside an order value. It is escaped before split because split takes a regular
     * expression.
     */
    private static final String DECIMAL                = ".";
    /**
     * Widget type that, together with center text alignment, gets centered wrap-content layout
     * params in setDynamicField.
     */
    private static final String WIDGET_TYPE_AMOUNT_LBL = "Amount_Label";

    //Dynamic UI Fields
    protected ViewGroup dynamicFormLayout;

    /**
     * Adds the widget to the current row when the row's tag equals the order prefix, ignoring
     * case; otherwise it opens a new row on the parent. It returns the row that the next widget
     * should try. For orders 2.1, 2.2, 3.1, the first two share row "2" and the third opens row
     * "3". Only consecutive widgets merge: 2.1, 3.1, 2.2 give three rows.
     */
    private LinearLayout addChildToRow(ViewGroup parent,
                                       LinearLayout lastChildRow,
                                       BaseWidgetView inflatedWidget, String order) {
        LinearLayout mCurrentLayoutRow = lastChildRow;
        if (mCurrentLayoutRow == null) {
            mCurrentLayoutRow = createRowLayout(order);
            parent.addView(mCurrentLayoutRow);
            mCurrentLayoutRow.addView(inflatedWidget);
        } else {
            if (order.equalsIgnoreCase((String) mCurrentLayoutRow.getTag())) {
                mCurrentLayoutRow.addView(inflatedWidget);
            } else {
                // The recursive call passes a null row, so it recurses at most once.
                return addChildToRow(parent, null, inflatedWidget, order);
            }
        }
        return mCurrentLayoutRow;
    }

    /**
     * Full-width horizontal row whose tag holds the order prefix that addChildToRow compares
     * against.
     */
    private LinearLayout createRowLayout(String order) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setTag(order);
        return linearLayout;
    }

    /**
     * Returns early, leaving current rows in place, when any input is null or empty. Otherwise it
     * clears the list and inflates one row per cell. Images and texts are set only for non-empty
     * values, so layout defaults remain for the others.
     */
    public void drawDynamicPersonalInfo(MCPBaseFragment fragment, LinearLayout llPersonalInfo,
                                        Map<String, Map<String, String>> appWidgetsProperties, List<PersonalInfoCellDetails> personalInfoCellDetailsList) {
        if (llPersonalInfo == null || appWidgetsProperties == null || appWidgetsProperties.isEmpty() ||
                personalInfoCellDetailsList == null || personalInfoCellDetailsList.isEmpty()) {
            return;
        }
        if (llPersonalInfo.getChildCount() > 0) {
            llPersonalInfo.removeAllViews();
        }
        for (int i = 0; i < personalInfoCellDetailsList.size(); i++) {
            ViewGroup personInfoView = (ViewGroup)
                    LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_dynamic_personal_info, null);
            AppUtils.setWidgetPropertiesWithFragment(personInfoView, appWidgetsProperties, fragment);
            ImageWidget ivCell = ((ImageWidget) ((BaseWidgetView) personInfoView.findViewById(R.id.ivCell)).getWidgetView());
            LabelWidget tvCellName = ((LabelWidget) ((BaseWidgetView) personInfoView.findViewById(R.id.tvCellName)).getWidgetView());
            LabelWidget tvCellValue = ((LabelWidget) ((BaseWidgetView) personInfoView.findViewById(R.id.tvCellValue)).getWidgetView());
            ImageWidget ivEdit = ((ImageWidget) ((BaseWidgetView) personInfoView.findViewById(R.id.ivEdit)).getWidgetView());
            String primaryImg = personalInfoCellDetailsList.get(i).getPrimaryImgName();

            final PersonalInfoCellDetails cellDetails = personalInfoCellDetailsList.get(i);
            if (!AppUtils.isNullOrEmpty(primaryImg)) {
                // getIdentifier returns 0 when no drawable has that name, and then the image is
                // left unchanged.
                int resId = getResources().getIdentifier(primaryImg, "drawable", activity.getPackageName());
                if (resId > 0) {
                    ivCell.setImageResource(resId);
                }
            }
            if (!AppUtils.isNullOrEmpty(cellDetails.getCellHeader())) {
                tvCellName.setText(cellDetails.getCellHeader());
            }
            if (!AppUtils.isNullOrEmpty(cellDetails.getCellValue())) {
                tvCellValue.setText(cellDetails.getCellValue());
            }
            String secondaryImg = personalInfoCellDetailsList.get(i).getSecondaryImgName();
            if (!AppUtils.isNullOrEmpty(secondaryImg)) {
                // The edit icon gets a click listener only when its drawable resolves. A click
                // passes the cell back to that cell's own callback.
                int resId = getResources().getIdentifier(secondaryImg, "drawable", activity.getPackageName());
                if (resId > 0) {
                    ivEdit.setImageResource(resId);
                    ivEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cellDetails.getCallBack().customClick(cellDetails);
                        }
                    });
                }
            }
            // The separator is hidden only under the last row.
            if (i == (personalInfoCellDetailsList.size() - 1)) {
                personInfoView.findViewById(R.id.vSeparator).setVisibility(View.GONE);
            }
            llPersonalInfo.addView(personInfoView);
        }
    }

    /**
     * Returns null when dynamicData is null or empty. Otherwise it returns a new, unattached view
     * built from the entry for widgetId, which must be a key of dynamicData because that entry is
     * read directly. Its tag is the WIDGET_ID key itself, not the widget's id value as in
     * setDynamicField.
     */
    public BaseWidgetView getDynamicWidgetById(String widgetId) {
        BaseWidgetView baseWidgetView = null;
        if (dynamicData != null && !dynamicData.isEmpty()) {
            baseWidgetView = new BaseWidgetView(getContext(), this);
            baseWidgetView.setWidgetIdentifier(dynamicData.get(widgetId).get(PropertyId.WIDGET_ID.getPropertyId()));
            baseWidgetView.setAppWidgetsProperties(dynamicData);
            baseWidgetView.setTag(PropertyId.WIDGET_ID.getPropertyId());
        }
        return baseWidgetView;
    }

    /**
     * Reads dynamicFormLayout, so setDynamicField must have run. The result is a
     * ConcurrentHashMap, which accepts no null keys, so every collected input widget needs a
     * placeholder property.
     */
    public Map<String, String> getFieldsData() {
        Map<String, String> fieldData = new ConcurrentHashMap<>();

        BaseWidgetView baseWidgetView;
        List<View> formViews = new ArrayList<>();
        for (int c = 0; c < dynamicFormLayout.getChildCount(); c++) {
            View child = dynamicFormLayout.getChildAt(c);
            // Horizontal rows are plain ViewGroups and are flattened one level. A BaseWidgetView
            // counts as a field itself even when it is a ViewGroup.
            if (child instanceof ViewGroup && !(child instanceof BaseWidgetView)) {
                // Horizontal rows hold the widgets grouped by a dotted order.
                for (int r = 0; r < ((ViewGroup) child).getChildCount(); r++) {
                    formViews.add(((ViewGroup) child).getChildAt(r));
                }
            } else {
                formViews.add(child);
            }
        }
        for (int i = 0; i < formViews.size(); i++) {
            View view = formViews.get(i);
            String type = null;
            String isVisible = null;
            baseWidgetView = null;
            if (view != null) {
                // findViewWithTag matches the view itself first, so a tagged widget finds itself.
                // A view with no tag yields null and is skipped.
                baseWidgetView = view.findViewWithTag(view.getTag());
                if (baseWidgetView != null) {
                    type = baseWidgetView.getWidgetView().getPropertyValue(PropertyId.WIDGET_TYPE_ID.getPropertyId());
                    isVisible = baseWidgetView.getWidgetView().getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId());
                }
            }
            if (baseWidgetView != null && !AppUtils.isNullOrEmpty(type)) {
                // A missing visibility property counts as visible; otherwise only "1" does.
                // Widgets hidden with "0" in setDynamicField are therefore left out.
                if (isVisible == null || "1".equalsIgnoreCase(isVisible)) {
                    // Buttons are skipped, and only AbstractInputWidget text is taken. Empty text
                    // leaves the key out of the map.
                    if (!(baseWidgetView.getWidgetView() instanceof ButtonWidget)) {
                        String key = baseWidgetView.getWidgetView().getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId());
                        if (baseWidgetView.getWidgetView() instanceof AbstractInputWidget) {
                            String value = ((AbstractInputWidget) baseWidgetView.getWidgetView()).getText();
                            if (!AppUtils.isNullOrEmpty(value)) {
                                fieldData.put(key, value);
                            }
                        }
                    }
                }
            }
        }
        return fieldData;
    }

    /**
     * Order comes from the helper's sort, and setDynamicField depends on it: row grouping works
     * only on consecutive entries.
     */
    protected void loadDynamicData() {
        dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(appWidgetsProperties);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a null or empty VC id nothing is loaded, and setDynamicField returns early while
        // dynamicData is null.
        if (!AppUtils.isNullOrEmpty(getVCID()))
        {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(getVCID());
            loadDynamicData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is later searched by setManualDataFL(int), so that call must come after this
        // one.
        contentView = inflater.inflate(getViewResId(), container, false);
        return contentView;
    }

    /**
     * Clears the form container from the earlier setDynamicField call, then rebuilds into the view
     * with the given id.
     */
    public void refreshUI(@IdRes int viewid) {
        dynamicFormLayout.removeAllViews();
        setManualDataFL(viewid);
    }

    /**
     * Appends without clearing, so calling it twice doubles the widgets; refreshUI removes views
     * first for that reason. The container is stored for getFieldsData and refreshUI.
     */
    public void setDynamicField(ViewGroup layoutId) {
        if (dynamicData == null) {
            return;
        }
        this.dynamicFormLayout = layoutId;

        boolean amountTextCenterAlignment;
        boolean isVisible;
        LinearLayout mCurrentLayoutRow = null;

        for (Map.Entry<String, Map<String, String>> entry : dynamicData.entrySet())
        {
            final Map<String, String> widgetData = entry.getValue();

            BaseWidgetView baseWidgetView = new BaseWidgetView(getContext(), this);
            baseWidgetView.setWidgetIdentifier(widgetData.get(PropertyId.WIDGET_ID.getPropertyId()));
            baseWidgetView.setTag(widgetData.get(PropertyId.WIDGET_ID.getPropertyId()));

            amountTextCenterAlignment = false;
            isVisible = true;
            // A widget is hidden only by the value "0". A missing property leaves it visible.
            if ("0".equalsIgnoreCase(widgetData.get(PropertyId.IS_VISIBLE.getPropertyId()))) {
                isVisible = false;
            }

            // The centering is applied only on the non-row path below; row widgets keep their
            // default params.
            if (WIDGET_TYPE_AMOUNT_LBL.equalsIgnoreCase(widgetData.get(PropertyId.WIDGET_TYPE_ID.getPropertyId()))
                    && "center".equalsIgnoreCase(widgetData.get(PropertyId.TEXT_ALIGNMENT.getPropertyId()))) {
                amountTextCenterAlignment = true;
            }
            String order = widgetData.get(PropertyId.DYNAMIC_WIDGET_ORDER.getPropertyId());
            // The row prefix is the text before the first dot, for example "4.2" gives "4". Hidden
            // dotted widgets are never added, and the current row is kept, so a hidden widget
            // between 4.1 and 4.3 does not split their row.
            if (order != null && order.contains(DECIMAL)) {
                String[] mSplittedOrder = order.split("\\" + DECIMAL);
                if (isVisible) {
                    mCurrentLayoutRow = addChildToRow(layoutId, mCurrentLayoutRow, baseWidgetView, mSplittedOrder[0]);
                }
            } else {
                // A null or undotted order adds the widget straight to the container and resets
                // the row. A following dotted widget then starts a new row even if its prefix
                // matches the row before.
                layoutId.addView(baseWidgetView);
                if (amountTextCenterAlignment) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    baseWidgetView.setLayoutParams(layoutParams);
                }
                mCurrentLayoutRow = null;
                // Hidden undotted widgets stay in the container as GONE, unlike hidden dotted
                // ones, which are never added.
                if (!isVisible) {
                    baseWidgetView.setVisibility(View.GONE);
                }
            }
            // Runs for every entry, including hidden dotted widgets that were never added to a
            // layout.
            baseWidgetView.setAppWidgetsProperties(dynamicData);
        }
    }


    public void setManualDataFL(@IdRes int resId) {
        // Looks the container up in contentView and builds the form through setDynamicField.
        setManualDataFL((ViewGroup) contentView.findViewById(resId));
    }

    /**
     * Called when the text of one of the form's inputs changes: the buttons that wait for the
     * mandatory fields are checked again; screens that enable a button from their inputs override it.
     */
    @Override
    public void onTextChanged() {
        super.onTextChanged();
    }

    @LayoutRes
    protected abstract int getViewResId();

    /**
     * VC id whose properties are loaded in onActivityCreated. Null or empty skips loading.
     */
    protected abstract String getVCID();

    protected void updateUI() {
        // Default only logs a warning. Subclasses supply the real update.
        AppUtils.logWarning("INFO", "Empty Method");
    }

    public void setManualDataFL(ViewGroup resId) {
        setDynamicField(resId);
    }

    public void refreshUI(LinearLayout linearLayout) {
        // Clears the old container, which may be a different view from the one passed in, then
        // builds into the new one.
        dynamicFormLayout.removeAllViews();
        setDynamicField(linearLayout);
    }
}

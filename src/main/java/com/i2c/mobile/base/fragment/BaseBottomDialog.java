package com.i2c.mobile.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.i2c.mobile.R;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.enums.ThemeType;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidgetCallback;

import java.util.Map;

/**
 * Base of the bottom sheets built from the widget properties of a view controller (vcId):
 * selectors, keyboards, filters. Its widgets are configured from those properties once its view
 * exists, and it tells its callBack when it has been dismissed (to remove the blur it was shown
 * over).
 */
public abstract class BaseBottomDialog extends BottomSheetDialogFragment {

    public String vcId;
    protected Map<String, Map<String, String>> appWidgetsProperties;
    protected Map<String, Map<String, String>> dynamicData;
    protected View contentView;
    protected Activity activity;
    protected DialogListener callBack;
    /**
     * A ThemeType value; SELECTOR_THEME_WHITE gives the sheet a white background.
     */
    protected String selectedTheme;
    /** False keeps the sheet from being dragged down once its view is made. */
    protected boolean shouldSlideDown = true;
    private AbstractWidgetCallback widgetCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ThemeType.SELECTOR_THEME_WHITE.getThemeTypes().equals(selectedTheme)
                ? R.style.BottomSheetDialogWhiteTheme : R.style.BottomSheetDialogTheme);
        // A sheet that only named its view controller gets its properties here.
        if (appWidgetsProperties == null && !AppUtils.isNullOrEmpty(vcId)) {
            fetchVcWidgetsPropsAwait();
        }
    }

    /**
     * Builds the sheet's widgets from the view controller's properties.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup && appWidgetsProperties != null) {
            AppUtils.setWidgetPropertiesRecursive((ViewGroup) view, appWidgetsProperties);
        }
        if (!shouldSlideDown) {
            stopSlideDown(view);
        }
    }

    /**
     * Loads the widget properties of vcId and sorts out its dynamic widgets.
     */
    protected void fetchVcWidgetsPropsAwait() {
        appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(vcId);
        getDynamicData();
    }

    protected void fetchVcWidgetsProps() {
        appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMap(vcId);
        getDynamicData();
    }

    /**
     * Sorts the dynamic widgets (is_dynamic "1") of the loaded properties into dynamicData.
     */
    protected void getDynamicData() {
        if (appWidgetsProperties != null) {
            dynamicData = DynamicHelper.Companion.getSortedDynamicDataForVC(appWidgetsProperties);
        }
    }

    /**
     * Keeps the sheet from being dragged down or hidden; the layout's root must sit directly in
     * the sheet.
     */
    protected void stopSlideDown(View rootView) {
        if (rootView == null || !(rootView.getParent() instanceof View)) {
            return;
        }
        setCancelable(false);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setWidgetCallback(AbstractWidgetCallback widgetCallback) {
        this.widgetCallback = widgetCallback;
    }

    public AbstractWidgetCallback getWidgetCallback() {
        return widgetCallback;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callBack != null) {
            callBack.onDialogDismissed();
        }
    }
}

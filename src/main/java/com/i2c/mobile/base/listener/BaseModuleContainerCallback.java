package com.i2c.mobile.base.listener;

import android.app.Activity;
import android.content.Context;

import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.SecureKeyboardView;
import com.i2c.mobile.base.widget.AbstractWidget;

import java.util.Map;

/**
 * The module container a screen (view controller) runs in: the data its screens share, moving
 * between its screens, its navigation bar, its custom keyboard and its menu buttons.
 */
public interface BaseModuleContainerCallback {

    // Module data: plain values passed between the module's screens.
    void addData(String key, String value);

    void addData(Map<String, String> data);

    String getData(String key);

    Map<String, String> getData();

    void removeData(String key);

    void clearData();

    // Shared objects (files, responses, callbacks) between the module's screens.
    void addSharedDataObj(String key, Object object);

    Object getSharedObjData(String key);

    void removeSharedDataObj(String key);

    // Widget shared data: values that widgets show through their data source.
    void addWidgetSharedData(String key, String value);

    String getWidgetSharedData(String key);

    void removeWidgetSharedData(String key);

    void clearSharedData();

    // Moving between the module's screens.
    void jumpTo(String vcId);

    void goNext();

    void goPrev();

    Map<String, ViewControllerDao> getUpdatedVCProps(String vcId);

    Map<String, Map<String, String>> getVCProperties(String vcId);

    void updateParentNavigation(Context context, Map<String, ViewControllerDao> parentVCMap, String strCurrentVC,
                                boolean isTitleUpdate, boolean checkVisibility);

    void updateParentNavigation(Context context, String strCurrentVC);

    void updateNavigationTabPager();

    void updateBackGroundImage(boolean isVCConfigs);

    /**
     * The callback given to the module by the screen that opened it.
     */
    BaseFragment.FragmentCallback moduleCallBack();

    // The module's custom keyboard.
    SecureKeyboardView getKeyboard();

    void showKeyboard(int position, String keyboardType);

    void hideKeyboard();

    void hideSoftKeyboard(Activity activity);

    boolean isKeyboardVisible();

    /**
     * A widget of the screen was touched or swiped.
     */
    void onWidgetTouchPerformed(boolean isVertical, AbstractWidget widget);

    void setMenuBtnVisibility(String btnTag, Boolean isVisible);
}

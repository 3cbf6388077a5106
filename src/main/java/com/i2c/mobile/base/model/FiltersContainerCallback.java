package com.i2c.mobile.base.model;

import java.util.List;

/**
 * Host of a set of filter screens shown one after another (a slider): it keeps the choices the
 * screens store, moves to the next screen and adapts its back button, main button and height.
 */
public interface FiltersContainerCallback {
    void goNext();

    void addData(String key, Object value);

    Object getData(String key);

    void removeData(String key);

    void clearData();

    /**
     * Called when the value stored under key has changed.
     */
    void onDataChange(String key);

    void changeBackButtonVisibility(boolean visible);

    void onButtonTextChanged(String text);

    void onButtonTagChanged(String tag);

    void swipeEnable(boolean enable);

    List<Object> getCreditFiltersData();

    void changeScreenHeight(int height);

    void onChangeScreenHeight(boolean animate);
}

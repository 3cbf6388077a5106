package com.i2c.mcpcc.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

/**
 * The navigation bar a module container puts in the action bar: an upper bar (left and right
 * buttons, module title) and a lower bar with a tab per screen of the module. Subclasses build the
 * views; this keeps the module, its properties and the selected screen, and passes button taps to
 * the NavigationBarClickListener.
 */
public abstract class BaseNavigation extends Toolbar {

    /**
     * Told when the upper left or right button of the bar is tapped.
     */
    public interface NavigationBarClickListener {
        void onNavigationBarLeftBtnClick(View view);

        void onNavigationBarRightBtnClick(LinearLayout layout);
    }

    /**
     * The context of the owning fragment, null when it was not attached.
     */
    protected Context mContext;
    /**
     * The inflated content of the bar, set by the subclass.
     */
    protected View navigationView;
    private final Fragment fragment;
    private final ModuleContainerCallback moduleContainerCallback;
    private Map<String, ViewControllerDao> properties;
    private int selectedFragment;
    private final int fragmentCount;
    private String selectedVCId;
    private NavigationBarClickListener navigationBarClickListener;

    /**
     * @param fragment                the module container showing the bar
     * @param moduleContainerCallback the module whose screens the bar shows
     * @param properties              the view controller properties of the current screen
     * @param selectedFragment        the position of the current screen
     * @param fragmentCount           a count the subclass interprets (e.g. indicators to leave out)
     */
    public BaseNavigation(Fragment fragment, ModuleContainerCallback moduleContainerCallback,
                          Map<String, ViewControllerDao> properties, int selectedFragment, int fragmentCount) {
        super(fragment.requireContext());
        this.mContext = fragment.getContext();
        this.fragment = fragment;
        this.moduleContainerCallback = moduleContainerCallback;
        this.properties = properties;
        this.selectedFragment = selectedFragment;
        this.fragmentCount = fragmentCount;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ModuleContainerCallback getModuleContainerCallback() {
        return moduleContainerCallback;
    }

    public Map<String, ViewControllerDao> getProperties() {
        return properties;
    }

    public void setProps(Map<String, ViewControllerDao> properties) {
        this.properties = properties;
    }

    public int getSelectedFragment() {
        return selectedFragment;
    }

    public void setSelectedFragment(int selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    public int getFragmentCount() {
        return fragmentCount;
    }

    public String getSelectedVCId() {
        return selectedVCId;
    }

    public void setSelectedVCId(String selectedVCId) {
        this.selectedVCId = selectedVCId;
    }

    public NavigationBarClickListener getNavigationBarClickListener() {
        return navigationBarClickListener;
    }

    public void setNavigationBarClickListener(NavigationBarClickListener navigationBarClickListener) {
        this.navigationBarClickListener = navigationBarClickListener;
    }

    /**
     * The label of the module title, when the bar has one.
     */
    public LabelWidget getModuleTitleLblWgt() {
        return null;
    }

    // ---- built by the subclass ----

    public abstract void setupUpperNavigationBar(Context context, Map<String, ? extends ViewControllerDao> properties);

    public abstract void setupLowerNavigationBar(Context context, Map<String, ? extends ViewControllerDao> properties,
                                                 List<OrderedFragment> titles, boolean updateTabs);

    public abstract void setUpperNavigationBarVisibility(boolean show);

    public abstract ImageView getLeftImageView();

    public abstract LinearLayout getLytModuleTitle();

    public abstract RecyclerView getTabs();

    public abstract void setLeftText(@Nullable String text);

    public abstract void setLeftText(String text, boolean fade);

    public abstract void showHideLeftText(boolean show);

    public abstract void setLeftBtnVisibility(boolean visible);

    public abstract void setNavWidgetType(@NonNull String type);

    public abstract void switchMode(String switchType);

    public abstract boolean isVertical();

    public abstract void handleUpdatedProperties();

    public abstract void setModuleTitle(String screenTitle);

    public abstract void updateCurrentVCTitle(String title);

    public abstract void updateTabs(List<OrderedFragment> titles);

    public abstract void updateNavigationTitles();

    public abstract void scrollToPosition(int position, @Nullable String fragId);

    public abstract void showHideNavigationIndicator(boolean show);

    public abstract void showNavigationSteps(boolean show);
}

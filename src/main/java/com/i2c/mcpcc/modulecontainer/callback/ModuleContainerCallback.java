package com.i2c.mcpcc.modulecontainer.callback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean;
import com.i2c.mcpcc.cardpicker.contract.CardPickerContract;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.fragment.BaseFragment.FragmentCallback;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;

import java.util.List;
import java.util.Map;

/**
 * The module container (ModuleContainer) as the app's screens see it: the framework's module
 * callback, its menu buttons, and the app's own calls on the module's screens, dialogs, title and
 * navigation bar.
 */
public interface ModuleContainerCallback extends BaseModuleContainerCallback, BottomMenuCallback, DialogListener {

    // ---- the module's screens ----

    MCPBaseFragment getCurrentFragment();

    int getCurrentFragPos();

    int getCurrentPage();

    int getActiveChildFragPos();

    int getVCOrderOfVC(String vcId);

    int getOrderFromVC(String vcName);

    Map<String, ViewControllerDao> getParentVCMap();

    void updateChildVCProperty(String vcId, String propertyId, String propertyValue);

    void updateParentVCProp(String property, String value);

    void addViewControllerAfter(String vcClassName, String afterVC, FragmentCallback callback);

    void editVCListForModule(List<String> vcList, FragmentCallback callback);

    void removeVCFromModule(List<String> vcList);

    void removeVCFromModule(List<String> vcList, FragmentCallback callback);

    void removeOtherVCsFromModule(List<String> vcList, List<EnrScreenBean> listSteps, FragmentCallback callback);

    void popCurrentModule();

    /**
     * Whether the next screen keeps its input (persist_vc_data) when the module moves on.
     */
    void setDataPersistenceCheck(boolean value);

    CardPickerContract getCardPickerContract();

    /**
     * Told by the current screen when it has been set up, and when it becomes (in)visible.
     */
    void vcOnInitialize();

    void vcSetMenuVisibility(boolean isVisible);

    // ---- dialogs of the module ----

    void showDialogVC(String dialogName, DialogCallback callback);

    void showExternalDialogVC(String dialogName, DialogCallback callback);

    void showDialogOfOtherModule(String dialogName, DialogCallback callback);

    void showDialogWithTextCallback(String dialogName, DialogCallback dialogCallback,
                                    DynamicDialog.DialogTextEditorCallback textEditorCallback);

    // ---- title, navigation bar and background ----

    void updateNavigation(Context context, String currentVC);

    void updateCurrentVCTitle(String title);

    void handleModuleTitle(boolean showModuleTitle);

    void handlePreviousVCTitle(boolean showPreviousVCTitle);

    void handleVCLeftBtn(boolean modifyLeftButton);

    void handleNavigationalIndicators(boolean showIndicators);

    void handleNavigationWidget(boolean shouldHide);

    void hideNavigationSteps(boolean shouldHide);

    void updateNavigationBackBtnText(String backButtonTitle);

    ImageView getLeftButton();

    LinearLayout getLytRightBtn();

    void showHideBGViews(boolean isAlert);

    void updateBackArcHeight(View targetView, int archeight);
}

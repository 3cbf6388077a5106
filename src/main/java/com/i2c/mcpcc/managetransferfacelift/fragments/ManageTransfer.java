/*
 * Lets the user pick one of two transfer options and then opens the screen for the menu entry tied
 * to that option: "m_WithdrawFunds" or "m_LoadFunds". onCreateView inflates the layout into
 * contentView. onActivityCreated then finds the widgets, wires the listeners and labels both
 * options from the cached secure menus, in that order. The selection lives only in the two
 * selector widgets; Continue starts disabled and is enabled once an option is tapped. On Continue,
 * the chosen screen is pushed on top with a "Y" flag and, when cached, the account serial number.
 */
package com.i2c.mcpcc.managetransferfacelift.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

public class ManageTransfer extends MCPBaseFragment {
    String accountSerialNumber;
    private BaseWidgetView mngTrnsfrC2B, mngTrnsfrB2C;
    private ButtonWidget btnCancel, btnContinue;
    private final IWidgetTouchListener btnContinueListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens unless an option is selected. The C2B option opens the withdraw flow
            // and the B2C option opens the load flow; the tap handlers clear the other option, so
            // normally only one branch applies.
            if (mngTrnsfrC2B.getWidgetView().isSelected() || mngTrnsfrB2C.getWidgetView().isSelected()) {
                if (mngTrnsfrC2B.getWidgetView().isSelected()) {
                    addFragment("m_WithdrawFunds");
                } else {
                    addFragment("m_LoadFunds");
                }
            }
        }
    };
    private final IWidgetTouchListener btnCancelListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Resolves the secure menu item for the task id; an unknown id does nothing. Only a
     * ModuleContainer gets the extra data, and the serial number is copied from the shared widget
     * cache only when that key is present.
     */
    private void addFragment(String tag) {
        DashboardMenuItem menuItem = Methods.findSecureMenuItem(tag);
        if (menuItem != null) {
            BaseFragment fragment = AppUtils.createFragmentForMenu(activity, menuItem);
            if (fragment instanceof ModuleContainer) {
                ((ModuleContainer) fragment).addData("isOpenFromManageTransfer", "Y");
                if (CacheManager.getInstance().getWidgetData().containsKey("accountSerialNumber")) {
                    ((ModuleContainer) fragment).addSharedDataObj("accountSerialNumber", CacheManager.getInstance().getWidgetData().get("accountSerialNumber"));
                }
            }
            addFragmentOnTop(fragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees "ManageTransfer" as the id
        // when its onCreate runs.
        vc_id = ManageTransfer.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // contentView is set in onCreateView, which runs earlier. setListeners and
        // setMenuProperties use the fields filled here, so this order must hold.
        initializeViews();
        setListeners();
        setMenuProperties();
    }

    private void initializeViews() {
        mngTrnsfrC2B = (BaseWidgetView) contentView.findViewById(R.id.mngTrnsfrC2B);
        mngTrnsfrB2C = (BaseWidgetView) contentView.findViewById(R.id.mngTrnsfrB2C);
        // Each layout entry is a BaseWidgetView wrapper, and the button is its inner widget view.
        btnContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.mngTrnsfrContinue)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.mngTrnsfrCancel)).getWidgetView();
    }

    private void setListeners() {
        mngTrnsfrC2B.getWidgetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectorButtonWidget) mngTrnsfrC2B.getWidgetView()).setSelected(true);
                ((SelectorButtonWidget) mngTrnsfrB2C.getWidgetView()).setSelected(false);
                // setMenuProperties disables Continue, so it must run before the enable call on
                // the next line, or the button would stay disabled.
                setMenuProperties();
                btnContinue.setEnable(true);
            }
        });
        mngTrnsfrB2C.getWidgetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectorButtonWidget) mngTrnsfrB2C.getWidgetView()).setSelected(true);
                ((SelectorButtonWidget) mngTrnsfrC2B.getWidgetView()).setSelected(false);
                setMenuProperties();
                btnContinue.setEnable(true);
            }
        });

        btnContinue.setTouchListener(btnContinueListener);
        btnCancel.setTouchListener(btnCancelListener);
    }

    /**
     * Disables Continue and then labels each option from its menu item if that task id is in the
     * cached secure menus. A blank name or an icon resource id of 0 leaves the layout's own text
     * or icon in place.
     */
    private void setMenuProperties() {
        btnContinue.setEnable(false);

        if (Methods.containsTaskId("m_WithdrawFunds", AppManager.getCacheManager().getSecureMenus())) {
            DashboardMenuItem menuItem = Methods.findSecureMenuItem("m_WithdrawFunds");
            if (menuItem != null) {
                if (!AppUtils.isNullOrEmpty(menuItem.getMenuName())) {
                    ((SelectorButtonWidget) mngTrnsfrC2B.getWidgetView()).setText(menuItem.getMenuName());
                }
                if (!AppUtils.isNullOrEmpty(menuItem.getTaskId()) && BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId()) != 0) {
                    ((SelectorButtonWidget) mngTrnsfrC2B.getWidgetView()).setImageIcon(activity.getResources().getDrawable(BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId())));
                }
            }
        }

        if (Methods.containsTaskId("m_LoadFunds", AppManager.getCacheManager().getSecureMenus())) {
            DashboardMenuItem menuItem = Methods.findSecureMenuItem("m_LoadFunds");
            if (menuItem != null) {
                if (!AppUtils.isNullOrEmpty(menuItem.getMenuName())) {
                    ((SelectorButtonWidget) mngTrnsfrB2C.getWidgetView()).setText(menuItem.getMenuName());
                }
                if (!AppUtils.isNullOrEmpty(menuItem.getTaskId()) && BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId()) != 0) {
                    ((SelectorButtonWidget) mngTrnsfrB2C.getWidgetView()).setImageIcon(activity.getResources().getDrawable(BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId())));
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the contentView field, because initializeViews later looks up widgets through
        // it.
        contentView = inflater.inflate(R.layout.manage_transfer_layout, container, false);
        return contentView;
    }
}

/*
 * Opens the m_ImageScanner module full screen with no title bar, hosted by the base activity's
 * fragment container. The window feature and fullscreen flag are set before super.onCreate,
 * because requestWindowFeature must come before the content view is set. The module fragment is
 * built from a menu item with card filtering off and is added only if one was created.
 */
package com.i2c.mcpcc.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;

public class ImageScanActivity extends MCPBaseActivity {

    @Override
    protected FragmentManager.OnBackStackChangedListener getListener() {
        // Back-stack changes need no handling on this screen.
        return () -> { };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId("m_ImageScanner");
        item.setCardsFilterAllowed("0");
        ModuleContainer fragment = (ModuleContainer) AppUtils.createFragmentForMenu(this, item);
        if (fragment != null) {
            addFragmentOnTop(fragment);
        }
    }

}

/*
 * Shows the confirmation screen after a wallet transfer and offers a new transfer or the transfer
 * history. Each visible pass reads "transId" from the module container, puts it in the widget
 * cache as "transferId" and reapplies the transaction label. initialize hides the download-receipt
 * area. It shows the history button only when the secure menus include the m_TransHistory task,
 * labelled with that menu's name. moduleCall closes this screen through onBackPressed and then
 * pushes a new fragment built for the chosen task.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;

public class WalletTransferSuccess extends MCPBaseFragment {

    /**
     * Task ids are compared case-insensitively with menu items and also used to build the next
     * fragment.
     */
    private static final String TRANSFER_HISTORY = "m_TransHistory";
    private static final String WALLET_TRANSFER = "m_WalletTransfer";
    private LabelWidget transLabel;
    private ButtonWidget btnMakeTarns;
    private ButtonWidget btnTransHstry;
    private String transferId = null;
    private LinearLayout downloadReceipt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen id is a fixed string, not the class name.
        vc_id = "WalletTransferSingleSuccess";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView = inflater.inflate(R.layout.wallet_transfer_success, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        focusTitle = true;
    }

    private void initialize(){
        transLabel = (LabelWidget) (((BaseWidgetView) contentView.findViewById(R.id.transId)).getWidgetView());
        btnMakeTarns = (ButtonWidget) (((BaseWidgetView) contentView.findViewById(R.id.btnMakeAnotherTrans)).getWidgetView());
        btnTransHstry = (ButtonWidget) (((BaseWidgetView) contentView.findViewById(R.id.btnTransHstry)).getWidgetView());
        downloadReceipt = contentView.findViewById(R.id.lytDownloadReceipt);
        downloadReceipt.setVisibility(View.GONE);
        String appPropertyActivityName = null;
        boolean m_TransHistoryflag = false;

        // When the secure menus are null or empty, the history button keeps its configured state
        // and is neither relabelled nor hidden.
        if (AppManager.getCacheManager().getSecureMenus() != null && AppManager.getCacheManager().getSecureMenus().size() > 0) {
            List<DashboardMenuItem> secureMenuList =AppManager.getCacheManager().getSecureMenus();
            for (DashboardMenuItem dashboardMenuItem : secureMenuList) {
                // The first matching menu item wins; its menu name is cached as "transHistory"
                // before the button reapplies its properties.
                if (TRANSFER_HISTORY.equalsIgnoreCase(dashboardMenuItem.getTaskId())) {
                    m_TransHistoryflag = true;
                    appPropertyActivityName = dashboardMenuItem.getMenuName();
                    break;
                }
            }
            if (m_TransHistoryflag){
                CacheManager.getInstance().addWidgetData("transHistory", appPropertyActivityName);
                btnTransHstry.applyProperties();
            }
            else{
                btnTransHstry.setVisibility(View.GONE);
            }
        }
        clickListener();
    }

    public void clickListener(){
        btnMakeTarns.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                moduleCall(WALLET_TRANSFER);
            }
        });

        btnTransHstry.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                goToTransactionHistory();
            }
        });
        downloadReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadReceipt();
            }
        });
    }
    private void goToTransactionHistory() {
        moduleCall(TRANSFER_HISTORY);
    }
    public void moduleCall(String taskId){
        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        // A new transfer first clears the wallet transfer data in ServiceLocator so the next flow
        // starts empty. It also carries over this menu item's cards-filter setting.
        if (WALLET_TRANSFER.equalsIgnoreCase(taskId))
        {
            ServiceLocator.getInstance().setWalletTransferData(null); //walletTransfer
            dashboardMenuItem.setCardsFilterAllowed(getDashboardMenuItem().getCardsFilterAllowed());
        }
        dashboardMenuItem.setTaskId(taskId);
        BaseFragment parentFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
        // This screen is popped before the new fragment is added on top.
        onBackPressed();
        addFragmentOnTop(parentFragment);
    }

    private void downloadReceipt() {
    }


    @Override
    public boolean onLeftButtonClicked() {
        removeContentFragment();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(menuVisible){
            moduleContainerCallback.updateParentNavigation(activity,WalletTransferSuccess.class.getSimpleName());
            // Reads the id stored by the review step's onRefreshSuccess on every visible pass.
            transferId = moduleContainerCallback.getData("transId");
            CacheManager.getInstance().addWidgetData("transferId",transferId);
            transLabel.applyProperties();
        }
    }
}

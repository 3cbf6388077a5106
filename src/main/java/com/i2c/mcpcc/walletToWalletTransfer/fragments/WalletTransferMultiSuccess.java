/*
 * Last step of a multi-currency wallet transfer. Each time it becomes visible, it shows the
 * transaction id that the review step stored in the module container. It offers two buttons: start
 * another wallet transfer, or open transaction history. Both buttons go through moduleCall, which
 * builds a menu item for the chosen task. moduleCall then calls onBackPressed and adds that
 * module's fragment on top. The transaction-history button is shown only when the user's secure
 * menus include that task, and it takes its label from that menu entry.
 */
package com.i2c.mcpcc.walletToWalletTransfer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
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

@SuppressWarnings("ALL")
public class WalletTransferMultiSuccess extends MCPBaseFragment {

    /**
     * Task id of the transaction-history menu entry. It is used both to find the entry in the
     * secure menus and to open that module.
     */
    private static final String TRANSFER_HISTORY = "m_TransHistory";
    /**
     * Task id used to start a new multi-wallet transfer.
     */
    private static final String WALLET_TRANSFER = "m_WalletTransferMult";
    private LabelWidget transLabel;
    private ButtonWidget btnMakeTrans, btnTransHstry;
    private String transferId = null;
    private LinearLayout downloadReceipt;

    public WalletTransferMultiSuccess() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.wallet_transfer_success, container, false);
        return contentView;
    }

    private void initialize() {
        transLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.transId)).getWidgetView();
        BaseWidgetView btn_makeTrans = (BaseWidgetView) contentView.findViewById(R.id.btnMakeAnotherTrans);
        btnMakeTrans = (ButtonWidget) btn_makeTrans.getWidgetView();
        BaseWidgetView btn_trnsHstry = (BaseWidgetView) contentView.findViewById(R.id.btnTransHstry);
        btnTransHstry = (ButtonWidget) btn_trnsHstry.getWidgetView();
        downloadReceipt = (LinearLayout) contentView.findViewById(R.id.lytDownloadReceipt);
        // The receipt link is always hidden here.
        downloadReceipt.setVisibility(View.GONE);
        // Runs only when the secure menu list is non-empty. It looks for the m_TransHistory task,
        // ignoring case. If found, the button gets that menu's name through the cache. If not
        // found, the button is hidden. With no secure menus, the button is left as laid out.
        if (AppManager.getCacheManager().getSecureMenus() != null &&
                AppManager.getCacheManager().getSecureMenus().size() > 0) {
            DashboardMenuItem dbMenu;
            String menuName = null;
            List<DashboardMenuItem> dbItems = AppManager.getCacheManager().getSecureMenus();
            boolean isHidden = false;
            for (int i = 0; i < dbItems.size(); i++) {
                dbMenu = dbItems.get(i);
                if (TRANSFER_HISTORY.equalsIgnoreCase(dbMenu.getTaskId())) {
                    isHidden = true;
                    menuName = dbMenu.getMenuName();
                    break;
                }
            }
            if (isHidden) {
                CacheManager.getInstance().addWidgetData("transHistory",
                        menuName);
                btnTransHstry.applyProperties();
            } else {
                btnTransHstry.setVisibility(View.GONE);
            }
        }
        clickListener();
    }

    public void clickListener() {
        btnMakeTrans.setTouchListener(new IWidgetTouchListener() {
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

    /**
     * For a new wallet transfer, copies the cards-filter setting from this screen's menu item, so
     * the new module keeps the same card filtering. Other tasks get a menu item with only the task
     * id set.
     */
    public void moduleCall(String menuItemId) {
        DashboardMenuItem dbMenu = new DashboardMenuItem();
        if (WALLET_TRANSFER.equalsIgnoreCase(menuItemId)) {
            dbMenu.setCardsFilterAllowed(getDashboardMenuItem().getCardsFilterAllowed());
        }
        dbMenu.setTaskId(menuItemId);
        BaseFragment fragment = AppUtils.createFragmentForMenu(activity,
                dbMenu);
        onBackPressed();
        addFragmentOnTop(fragment);
    }

    private void downloadReceipt() {
    }

    private void goToTransactionHistory() {
        moduleCall(TRANSFER_HISTORY);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = WalletTransferMultiSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        // Set after initialize, once the views exist.
        focusTitle = true;
    }

    @Override
    public void setMenuVisibility(final boolean isVisible) {
        super.setMenuVisibility(isVisible);

        // Reads transId on every visibility, so a later transfer's id replaces the earlier one
        // before the label reapplies its properties.
        if (isVisible) {
            moduleContainerCallback.updateParentNavigation(activity,
                    WalletTransferMultiSuccess.class.getSimpleName());
            transferId = moduleContainerCallback.getData("transId");
            CacheManager.getInstance().addWidgetData("transferId", transferId);
            transLabel.applyProperties();
        }
    }

    /**
     * Removes the content fragment and returns true, so the click counts as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {
        removeContentFragment();
        return true;
    }
}

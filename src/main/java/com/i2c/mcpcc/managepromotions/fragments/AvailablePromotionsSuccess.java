/*
 * Shows the confirmation after a promotion request and offers a button that reopens the card
 * promotions module. Widgets are looked up by tag and their texts chosen each time the fragment
 * becomes visible, so contentView must already be inflated by then.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class AvailablePromotionsSuccess extends DynamicDialogFragment {

    /**
     * Task id of the module opened by the manage-promotion button.
     */
    private static final String TASK_ID = "m_CrdPromotions";

    private LabelWidget lblTitle;
    private LabelWidget lblDesc;
    private ButtonWidget btnManagePromotion;
    private String useCaseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = AvailablePromotionsSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // PostPurchaseInstallment, or BalanceTransfer with getBalTrnsfrAutoPayment set to "Y",
        // gets message 12801 with the description hidden. Other BalanceTransfer cases and
        // DeferredInterest get 12827 with it shown. Any other use case keeps the labels as laid
        // out.
        if (menuVisible) {
            useCaseId = moduleContainerCallback.getData("useCaseId");

            lblTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewWithTag("3")).getWidgetView();
            lblDesc = (LabelWidget) ((BaseWidgetView) contentView.findViewWithTag("4")).getWidgetView();
            btnManagePromotion = (ButtonWidget) ((BaseWidgetView) contentView.findViewWithTag("5")).getWidgetView();
            if ("PostPurchaseInstallment".equalsIgnoreCase(useCaseId) || ("BalanceTransfer".equalsIgnoreCase(useCaseId) &&
                    "Y".equalsIgnoreCase(moduleContainerCallback.getData("getBalTrnsfrAutoPayment")))) {
                lblTitle.setText(AppUtils.getMessage(getContext(), "12801"));
                lblDesc.setVisibility(View.GONE);
            } else if ("BalanceTransfer".equalsIgnoreCase(useCaseId) || "DeferredInterest".equalsIgnoreCase(useCaseId)) {
                lblTitle.setText(AppUtils.getMessage(getContext(), "12827"));
                lblDesc.setVisibility(View.VISIBLE);
            }
            clickListener();
        }
    }

    private void clickListener() {
        btnManagePromotion.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                moduleCall(TASK_ID);
            }
        });
    }

    /**
     * Clears the session shared data and builds a menu item for the task, carrying over the
     * current item's card filter setting. It then pops two back-stack entries before adding the
     * new fragment on top, so the module opens in their place.
     */
    public void moduleCall(String taskId) {
        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        SessionCache.getInstance().setSharedData(null);
        dashboardMenuItem.setCardsFilterAllowed(getDashboardMenuItem().getCardsFilterAllowed());
        dashboardMenuItem.setTaskId(taskId);
        BaseFragment fragment = AppUtils.createFragmentFor(activity, dashboardMenuItem);
        this.onBackPressed();
        this.onBackPressed();
        this.addFragmentOnTop(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.available_promotion_success, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
    }

    @Override
    public boolean onLeftButtonClicked() {
        return true;
    }
}

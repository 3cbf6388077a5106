/*
 * Shows the confirmation screen after a payment is sent and routes the user onward. On activity
 * creation it binds the dynamic form, retitles the parent navigation from the DistributionType
 * value, and, based on EditMode, sets the continue button's text and target and possibly the
 * transaction label text. Continue clears cached entry data and the back stack, then opens either
 * the scheduled-payment or the make-payment menu task. Every visibility change hides the module
 * title and left button.
 */
package com.i2c.mcpcc.creditpayment.makepayment.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.submenu.SubMenu;
import com.i2c.mcpcc.utils.DistributionMethodMapper;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.Map;

public class MakePaymentSuccess extends DynamicFormFragment {

    private static final String TAG_LABEL = "3";
    private static final String TAG_PA = "20";

    /**
     * Loads SubMenu's view-controller properties, overrides only vc_title_msg_id with the mapped
     * distribution method plus Success, and pushes the whole set to the parent navigation; if the
     * mapper returns X the title reads X Success.
     */
    private void changeModuleTitle() {

        // With no screen id or no distribution type the title is left as it was.
        if (AppUtils.isNullOrEmpty(vc_id) || AppUtils.isNullOrEmpty(moduleContainerCallback.getData("DistributionType"))) {
            return;
        }

        String distributionType = moduleContainerCallback.getData("DistributionType");

        Map<String, ViewControllerDao> vcObjDaoList = Methods.loadViewControllers(activity, SubMenu.class.getSimpleName());
        ViewControllerDao viewControllerDao = new ViewControllerDao();
        viewControllerDao.setValueType("value");
        viewControllerDao.setPropertyValue(DistributionMethodMapper.map(distributionType) + " Success");
        viewControllerDao.setPropertyId("vc_title_msg_id");
        viewControllerDao.setVcId(SubMenu.class.getSimpleName());
        // The override carries this fragment's own menu task id.
        viewControllerDao.setTaskId(getDashboardMenuItem().getTaskId());
        vcObjDaoList.put("vc_title_msg_id", viewControllerDao);
        moduleContainerCallback.updateParentNavigation(getContext(), vcObjDaoList, MakePaymentSuccess.class.getSimpleName(), true, false);
    }

    @Override
    protected String getVCID() {
        // Also assigns the field, so calling it from onCreate fills vc_id.
        vc_id = MakePaymentSuccess.class.getSimpleName();
        return vc_id;
    }

    /**
     * Clearing the back stack first means the opened menu task starts fresh, with no payment
     * screens beneath it.
     */
    private void onCLick(boolean isEditMode) {
        MakePaymentSummary.clearCacheData();
        clearBackStackInclusive(null);
        if (isEditMode) {
            Methods.openMenuFragment(getContext(), new DashboardMenuItem(), "m_SchedulePaymentB2C", this);
        } else {
            Methods.openMenuFragment(getContext(), new DashboardMenuItem(), "m_CrMakePayment", this);
        }
    }

    /**
     * The widget under this tag is cast to ButtonWidget, so the form must place a button there;
     * the message id is chosen by the mode.
     */
    private void setButtonMessage(boolean isEditMode, BaseWidgetView button) {
        if (isEditMode) {
            ((ButtonWidget) button.getWidgetView()).setText(AppUtils.getMessage(activity, "11667"));
        } else {
            ((ButtonWidget) button.getWidgetView()).setText(AppUtils.getMessage(activity, "11065"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        changeModuleTitle();

        BaseWidgetView btnContinue;
        BaseWidgetView labelTransactionMessage;

        // Same rule as the review screen: only an exact Y means edit mode.
        boolean isEditMode = !moduleContainerCallback.getData("EditMode").isEmpty() && moduleContainerCallback.getData("EditMode").equals("Y");

        btnContinue = dynamicFormLayout.findViewWithTag(TAG_PA);
        labelTransactionMessage = dynamicFormLayout.findViewWithTag(TAG_LABEL);

        if (btnContinue != null) {
            setButtonMessage(isEditMode, btnContinue);
            // The lambda captures the value read here, so a later change to EditMode does not
            // change where the button leads.
            btnContinue.setOnClickListener(v -> onCLick(isEditMode));
        }

        // In new-payment mode the label keeps the text the form gave it.
        if (labelTransactionMessage != null && isEditMode) {
            ((LabelWidget) labelTransactionMessage.getWidgetView()).setText(AppUtils.getMessage(activity, "11666"));
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getVCID assigns vc_id itself; it is set before super so the base onCreate already sees
        // it.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back clears cached entry data and removes this fragment instead of returning to the
        // review screen.
        MakePaymentSummary.clearCacheData();
        removeContentFragment();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Title and left button are hidden on both shown and hidden transitions; on showing,
        // navigation is refreshed by vc_id, falling back to the class name if it is empty.
        super.setMenuVisibility(isVisibleToUser);
        moduleContainerCallback.handleModuleTitle(false);
        moduleContainerCallback.handleVCLeftBtn(false);
        if (isVisibleToUser) {
            if (AppUtils.isNullOrEmpty(vc_id)) {
                vc_id = MakePaymentSuccess.class.getSimpleName();
            }
            moduleContainerCallback.updateParentNavigation(getActivity(), vc_id);
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_make_payment_success;
    }
}

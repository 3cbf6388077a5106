/*
 * Confirmation screen shown after an auto-pay is saved. When created, it drops transId from the
 * container data and reads two flags. It then wires the form's button to leave the flow and, in
 * the edit cases, swaps the button and label texts for stored messages. Leaving, by that button or
 * the toolbar back button, clears cached payment data and the back stack. It then opens the
 * scheduled-payments menu or payment preferences, depending on the PaymentActivity flag.
 */
package com.i2c.mcpcc.creditpayment.autopay.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.makepayment.fragments.MakePaymentSummary;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class AutoPaySuccess extends DynamicFormFragment {
    /**
     * Tags of the label and button views looked up in the dynamic form.
     */
    private static final String TAG_LABEL = "3";
    private static final String TAG_BTN = "20";
    /**
     * True only when the container's PaymentActivity value is exactly "Y". It is set in
     * onActivityCreated and read by onClick and setButtonMessage.
     */
    private boolean isPAEditMode;

    /**
     * Cached payment data and the back stack are cleared before the menu opens, so the new menu
     * starts on an empty stack.
     */
    private void onClick(){
        MakePaymentSummary.clearCacheData();
        clearBackStackInclusive(null);

        if (isPAEditMode){
            Methods.openMenuFragment(getContext(),
                    new DashboardMenuItem(), "m_SchedulePaymentB2C",
                    this);
        }
        else{
            Methods.openMenuFragment(getContext(),
                    new DashboardMenuItem(), "m_PaymentPreferences",
                    this);
        }
    }

    /**
     * Only the PaymentActivity case changes the button text; otherwise the form's own text stays.
     */
    private void setButtonMessage(BaseWidgetView baseWidgetView){
        if (isPAEditMode){
            ButtonWidget buttonWidget = (ButtonWidget) baseWidgetView.getWidgetView();
            buttonWidget.setText(AppUtils.getMessage(activity, "11667"));
        }
    }

    @Override
    protected String getVCID() {
        // Also assigns vc_id as a side effect, which onCreate relies on before the base setup
        // runs.
        return vc_id = AutoPaySuccess.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_autopay_success;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moduleContainerCallback.removeData("transId");
        setManualDataFL(R.id.llMain);

        isPAEditMode = !moduleContainerCallback.getData("PaymentActivity").isEmpty()
                && moduleContainerCallback.getData("PaymentActivity").equals("Y");

        boolean isEditMode = !moduleContainerCallback.getData("EditMode").isEmpty()
                && moduleContainerCallback.getData("EditMode").equals("Y");

        BaseWidgetView btnBaseWidgetView = (BaseWidgetView)dynamicFormLayout.findViewWithTag(TAG_BTN);
        BaseWidgetView lblBaseWidgetView = (BaseWidgetView)dynamicFormLayout.findViewWithTag(TAG_LABEL);

        if (btnBaseWidgetView != null){
            btnBaseWidgetView.setOnClickListener((childView)->{
                this.onClick();
            });

            setButtonMessage(btnBaseWidgetView);
        }

        // The label text changes when either EditMode or PaymentActivity is "Y", while the button
        // text changes only for PaymentActivity.
        if (lblBaseWidgetView != null && (isEditMode || isPAEditMode)){
            LabelWidget labelWidget = (LabelWidget) lblBaseWidgetView.getWidgetView();
            labelWidget.setText(AppUtils.getMessage(activity, "11665"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onLeftButtonClicked() {
        this.onClick();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Title handling is switched off on every visibility change, whether the screen is being
        // shown or hidden.
        moduleContainerCallback.handleModuleTitle(false);
        if (visible){
            // Falls back to the class's simple name if vc_id is still empty here.
            if(AppUtils.isNullOrEmpty(vc_id)){
                vc_id = "AutoPaySuccess";
            }
            moduleContainerCallback.updateParentNavigation(getActivity(),vc_id);
        }
    }
}

/*
 * Confirmation dialog shown before a linked vendor is disabled. When the dialog is laid out, the
 * title and body come from messages 10887 and 10888, with $ServiceProvider$ replaced by the vendor
 * name that OBAVendorDetail stored in widget data. Pressing the confirm button dismisses the
 * dialog and then calls back into the fragment to start the delink request. The fragment passed in
 * must be an OBAVendorDetail.
 */
package com.i2c.mcpcc.obaVendor.dialogbox;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.obaVendor.fragments.OBAVendorDetail;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class OBAVendorDisableConfirmation extends DynamicDialog implements DialogCallback, DialogListener {

    private final BaseFragment baseFragment;

    public OBAVendorDisableConfirmation(@NonNull Context context, DialogListener callbackListener, BaseFragment baseFragment) {
        super(context);
        dialogListener = callbackListener;
        this.baseFragment = baseFragment;
    }

    /**
     * Casts the stored fragment, so any other fragment type throws ClassCastException here.
     */
    public void disableServiceProvider() {
        ((OBAVendorDetail) baseFragment).deLinkOBAVendor();
    }

    @Override
    protected String getVcId() {
        return OBAVendorDisableConfirmation.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.layout_obaservice_disable_confirmaion_dialog;
    }

    @Override
    public void onTextChange(String text) {

    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onButtonClick(String buttonId, String value) {
        // Button "6" dismisses the dialog and then starts the delink request. Button "7" runs the
        // back handling and then dismisses, with no request. Any other id is ignored.
        if ("6".equals(buttonId)) {
            dismiss();
            disableServiceProvider();
        } else if ("7".equals(buttonId)) {
            onBackPressed();
            dismiss();
        }
    }

    @Override
    protected void updateUI() {
        super.updateUI();

        // The bound includes the child count itself. For that index getChildAt returns null, and
        // the null check below absorbs it.
        for (int j = 0; j <= dynamicFormLayout.getChildCount(); j++) {
            View child = dynamicFormLayout.getChildAt(j);
            BaseWidgetView lblLabel = null;
            BaseWidgetView lblBody = null;

            if (child != null) {
                // Within each child, the title widget is found by tag "3" and the body widget by
                // tag "4".
                lblLabel = child.findViewWithTag("3");
                lblBody = child.findViewWithTag("4");
            }

            // Both messages are re-read for every child, and an empty vendor name is used if the
            // cache entry is absent.
            String updateLabel = AppUtils.getMessage(this.getContext(), "10887");
            String updateBody = AppUtils.getMessage(this.getContext(), "10888");

            // The vendor name comes from widget data stored by
            // OBAVendorDetail.disableProviderService. If that entry is missing, an empty name is
            // used instead.
            CharSequence serviceProvider = CacheManager.getInstance().getWidgetData().get("$ServiceProvider$");
            if (serviceProvider == null) {
                serviceProvider = "";
            }
            // String.replace swaps every occurrence. For example, a template "Disable
            // $ServiceProvider$?" with the name "Acme" becomes "Disable Acme?".
            updateLabel = updateLabel.replace("$ServiceProvider$", serviceProvider);
            updateBody = updateBody.replace("$ServiceProvider$", serviceProvider);
            if (lblLabel != null) {
                ((LabelWidget) lblLabel.getWidgetView()).setText(updateLabel);
            }

            if (lblBody != null) {
                ((LabelWidget) lblBody.getWidgetView()).setText(updateBody);
            }
        }
    }
}

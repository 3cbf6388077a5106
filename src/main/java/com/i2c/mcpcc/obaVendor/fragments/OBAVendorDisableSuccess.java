/*
 * Screen shown after a vendor is delinked. Each time it becomes visible, it re-applies the success
 * label's widget properties and updates navigation and background. The back-to-list button writes
 * refresh flag "Y" into shared widget data and jumps to OBAVendorList. The left navigation button
 * instead clears the back stack through closeModule.
 */
package com.i2c.mcpcc.obaVendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class OBAVendorDisableSuccess extends MCPBaseFragment {

    private BaseWidgetView lblDisabledSuccessfullyMessage;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_oba_vender_success, container, false);
        return contentView;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set contentView.
     */
    private void initialize() {
        // initialize views
        lblDisabledSuccessfullyMessage = contentView.findViewById(R.id.lblDisabledSuccessfullyMessage);

        BaseWidgetView btnBackToServiceProvider = contentView.findViewById(R.id.btnBackToServiceProvider);
        ((ButtonWidget) btnBackToServiceProvider.getWidgetView())
                .setTouchListener(new IWidgetTouchListener() {

                    @Override
                    public void onClick(View view) {
                        // The flag is written before jumpTo, so it is already in shared data when
                        // the list screen is shown.
                        baseModuleCallBack.addWidgetSharedData(WidgetSource.REFRESH_FLAG.getValue(), "Y");
                        moduleContainerCallback.jumpTo(OBAVendorList.class.getSimpleName());
                    }
                });
    }

    public void closeModule() {
        clearBackStackInclusive(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = OBAVendorDisableSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /**
     * The left button does not go back to the detail screen. It clears the back stack inclusively
     * and reports the click as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {

        closeModule();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            ((LabelWidget) lblDisabledSuccessfullyMessage.getWidgetView()).reApplyProperties();
            // Navigation is updated with OBAVendorDetail's view-controller id, not this screen's
            // own id.
            moduleContainerCallback.updateParentNavigation(getContext(), OBAVendorDetail.class.getSimpleName());
            moduleContainerCallback.updateBackGroundImage(true);
        } else {
            moduleContainerCallback.updateBackGroundImage(false);
        }
    }
}

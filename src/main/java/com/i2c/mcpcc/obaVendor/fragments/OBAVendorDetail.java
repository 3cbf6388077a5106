/*
 * Detail screen for the vendor chosen in the list. Each time the screen becomes visible, it reads
 * the vendor from shared object data "SV". It shows the disable button only for link status "S",
 * puts the vendor name in the navigation title and builds the detail rows. The disable button
 * stores the name under $ServiceProvider$ and opens the confirmation dialog, which calls
 * deLinkOBAVendor. A successful delink publishes the name to the placeholders and to shared data,
 * then jumps to OBAVendorDisableSuccess. selectedObaVendor is assigned only in setMenuVisibility,
 * so the other methods depend on that having run first.
 */
package com.i2c.mcpcc.obaVendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.obaVendor.dialogbox.OBAVendorDisableConfirmation;
import com.i2c.mcpcc.obaVendor.models.ServiceProvider;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mcpcc.vendorlinkapi.service.ServiceProviderApi;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.Map;

import retrofit2.Call;

public class OBAVendorDetail extends MCPBaseFragment {

    private static final String KEY_VALUE = "value";
    private LinearLayout llVendorDetailView;
    private BaseWidgetView btnDisable;
    private ServiceProvider selectedObaVendor;
    /**
     * Passed to initializeFLVerifyScreen. It is true whenever the disable button is hidden.
     */
    private Boolean hideLastSeparator = false;

    /**
     * Replaces the title property vc_title_msg_id with a value-type entry holding the vendor name.
     * If the name is empty, the entry goes in with no property value set.
     */
    private void changeModuleTitle() {

        if (!AppUtils.isNullOrEmpty(vc_id)) {
            // vc_id is non-empty once onCreate has run.
            Map<String, ViewControllerDao> viewControllerPropertiesMap = moduleContainerCallback.getUpdatedVCProps(vc_id);

            ViewControllerDao viewControllerDao = new ViewControllerDao();
            viewControllerDao.setValueType(KEY_VALUE);

            if (!AppUtils.isNullOrEmpty(selectedObaVendor.getVendorName())) {
                viewControllerDao.setPropertyValue(selectedObaVendor.getVendorName());
            }

            viewControllerPropertiesMap.put("vc_title_msg_id", viewControllerDao);
            moduleContainerCallback.updateParentNavigation(getContext(), viewControllerPropertiesMap, vc_id, true, true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_oba_vender_details, container, false);
        return contentView;
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set contentView.
     */
    private void initialize() {
        // initialize views
        llVendorDetailView = contentView.findViewById(R.id.llVendorDetailView);

        btnDisable = contentView.findViewById(R.id.btnDisable);
        ((ButtonWidget) btnDisable.getWidgetView())
                .setTouchListener(new IWidgetTouchListener() {
                    @Override
                    public void onClick(View view) {
                        disableProviderService();
                    }
                });
    }

    public void deLinkOBAVendor() {
        // The request carries the currently selected card's reference number and the selected
        // vendor's id.
        final Call<ServerResponse> data = AppManager.getServiceManager().getService(ServiceProviderApi.class).deLinkVendor(SessionCache.getInstance().getSelectedCard().getCardReferenceNo(), selectedObaVendor.getVendorId());
        // The progress dialog is hidden again in both the error and the success callback.
        showProgressDialog();
        data.enqueue(new RetrofitCallback<ServerResponse>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                // The base callback handles the error first, and only then is the progress dialog
                // hidden.
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse serverResponse) {
                // Navigation happens before the progress dialog is hidden.
                goToSuccessScreen();
                hideProgressDialog();
            }
        });

    }

    public void disableProviderService() {
        // The confirmation dialog reads this key in its updateUI to fill in the vendor name.
        CacheManager.getInstance().addWidgetData("$ServiceProvider$", selectedObaVendor.getVendorName());
        // This fragment is passed both as the dialog listener and as the fragment the dialog calls
        // back into.
        showDialogWithBlurredBackground(new OBAVendorDisableConfirmation(activity, this, this));
    }

    public void goToSuccessScreen() {
        // A null name becomes "" for the placeholder, while the shared-data entry below receives
        // the raw value, which may be null.
        PlaceholderValues.placeholders.put("$ServiceProvider$", selectedObaVendor.getVendorName() != null ? selectedObaVendor.getVendorName() : "");
        baseModuleCallBack.addWidgetSharedData("ServiceProvider", selectedObaVendor.getVendorName());
        moduleContainerCallback.jumpTo("OBAVendorDisableSuccess");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already present when the base class's
        // onCreate runs.
        vc_id = OBAVendorDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The back button returns to the list screen instead of popping the back stack. Returning
        // true marks the click as handled.
        moduleContainerCallback.jumpTo(OBAVendorList.class.getSimpleName());
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), OBAVendorDetail.class.getSimpleName());
            moduleContainerCallback.updateBackGroundImage(true);

            // A missing "SV" entry yields null, which throws on the status check below.
            selectedObaVendor = (ServiceProvider) moduleContainerCallback.getSharedObjData("SV");
            if ("S".equalsIgnoreCase(selectedObaVendor.getLinkStatus())) {
                hideLastSeparator = false;
                btnDisable.setVisibility(View.VISIBLE);

            } else {
                hideLastSeparator = true;
                btnDisable.setVisibility(View.GONE);
            }

            changeModuleTitle();
            initializeFLVerifyScreen(llVendorDetailView, hideLastSeparator, 1);

        } else {
            // When the screen is hidden, only the background image is switched off.
            moduleContainerCallback.updateBackGroundImage(false);
        }
    }
}

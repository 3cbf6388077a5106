/*
 * Fetches the providers linked to the current card and binds them into the shared settings-form
 * layout through ServiceProvidersListAdapter. The fetch runs once the view is created and again
 * each time the page becomes visible. A tapped row comes back through gotoVendorDetails, which
 * stores the vendor for the next screen and moves the module on.
 */
package com.i2c.mcpcc.obaVendor.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.obaVendor.adapter.ServiceProvidersListAdapter;
import com.i2c.mcpcc.obaVendor.models.ServiceProvider;
import com.i2c.mcpcc.vendorlinkapi.service.ServiceProviderApi;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

/**
 * The service providers linked to the card through open banking. A row opens its detail, from
 * which an active link can be disabled.
 */
public class OBAVendorList extends DynamicFormFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The module finds this screen's place by vc_id when it moves on.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        // The screen id is the simple class name, "OBAVendorList", and onCreate copies it into
        // vc_id.
        return OBAVendorList.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // contentView is still null before the view exists, so visibility changes during fragment
        // setup skip the fetch and leave it to onActivityCreated.
        if (menuVisible && contentView != null) {
            fetchVendors();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        fetchVendors();
    }

    private void fetchVendors() {
        CardDao card = SessionCache.getInstance2().getCurrentCard();
        // Without a current card the method returns before the progress dialog is shown, so no
        // dialog is left open.
        if (card == null) {
            return;
        }
        showProgressDialog();
        AppManager.getServiceManager().getService(ServiceProviderApi.class).fetchLinkedVendors(card.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<List<ServiceProvider>>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        // The base callback handles the error first, and the dialog is closed
                        // after it.
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<List<ServiceProvider>> response) {
                        hideProgressDialog();
                        RecyclerView list = contentView.findViewById(R.id.rvFormList);
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                        // Each successful fetch binds a fresh adapter over the whole payload. This
                        // fragment is passed in so that a row tap reaches gotoVendorDetails.
                        list.setAdapter(new ServiceProvidersListAdapter(getContext(), appWidgetsProperties,
                                response.getResponsePayload(), OBAVendorList.this));
                    }
                });
    }

    public void gotoVendorDetails(ServiceProvider serviceProvider) {
        // The whole provider goes under the shared key "SV", and its name, type and last access
        // time go in as widget data. All of it is set before goNext so the next screen can read
        // it.
        moduleContainerCallback.addSharedDataObj("SV", serviceProvider);
        baseModuleCallBack.addWidgetSharedData("vendorName", serviceProvider.getVendorName());
        baseModuleCallBack.addWidgetSharedData("vendorTypeName", serviceProvider.getVendorTypeName());
        baseModuleCallBack.addWidgetSharedData("lastAccessedAt", serviceProvider.getLastAccessedAt());
        moduleContainerCallback.goNext();
    }
}

/*
 * Shows entry points for domestic restrictions and travel plans, revealing each only when the
 * server configuration enables it. After the activity is created, it binds the two container
 * widgets, requests the configuration while a progress dialog is shown, and registers this
 * fragment as their click listener. A successful response toggles container visibility. A tap on a
 * container builds the matching task fragment and pushes it on top with a fade.
 */
package com.i2c.mcpcc.georestrictions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.georestrictions.model.GeoRestrictionConfigResponse;
import com.i2c.mcpcc.geo.api.GeoRestrictionApi;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;

public class GeoRestrictions extends MCPBaseFragment {

    private ContainerWidget domesticContainer;
    private ContainerWidget travelContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initializeView must run first, since both the response callback and initializeListeners
        // use the container fields it assigns.
        super.onActivityCreated(savedInstanceState);
        initializeView();
        getGeoRestrictionsConfig();
        initializeListeners();
    }

    private void getGeoRestrictionsConfig(){
        showProgressDialog();
        AppManager.getServiceManager()
                .getService(GeoRestrictionApi.class)
                .fetchGeoRestrictionConfig()
                .enqueue(new RetrofitCallback<ServerResponse<GeoRestrictionConfigResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        // The base callback handles the error code first, and then the dialog is
                        // hidden so the screen does not stay blocked.
                        super.onError(responseCode);
                        GeoRestrictions.this.hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<GeoRestrictionConfigResponse> result) {
                        GeoRestrictionConfigResponse response = result.getResponsePayload();
                        // A container becomes visible only for the exact string "Y"; null or any
                        // other value leaves its visibility as the layout set it, and neither
                        // branch ever hides a container.
                        if (response.getShowDomesticRestrictionMenu()!=null && response.getShowDomesticRestrictionMenu().equals("Y"))
                            domesticContainer.setVisibility(View.VISIBLE);
                        if (response.getShowTravelPlansMenu()!=null && response.getShowTravelPlansMenu().equals("Y"))
                            travelContainer.setVisibility(View.VISIBLE);
                        GeoRestrictions.this.hideProgressDialog();
                    }
                });
    }

    private void initializeView() {
        // Each id resolves to a BaseWidgetView wrapper, and the ContainerWidget is the view it
        // wraps; the domestic entry uses the SpendingLmtsbg id.
        this.domesticContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.SpendingLmtsbg)).getWidgetView();
        this.travelContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.travelContainer)).getWidgetView();
    }

    private void initializeListeners() {
        domesticContainer.setOnClickListener(this);
        travelContainer.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_geo_restrictions, container, false);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before the superclass call, so it already holds this class's simple
        // name while the base onCreate runs.
        this.vc_id = GeoRestrictions.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched against the two containers. For each one, a fragment is
        // created for a fixed task name and added only when it is a ModuleContainer, so any other
        // result is dropped without navigation.
        super.onClick(v);
        BaseFragment module;
        if (domesticContainer.equals(v)) {
            module = AppUtils.createFragmentForTask(getContext(), "m_DmsticRestrictions", false);
            if (module instanceof ModuleContainer) {
                addFragmentOnTopWithFadeAnimation(module);
            }
        } else if (travelContainer.equals(v)) {
            module = AppUtils.createFragmentForTask(getContext(), "m_TravelPlans", false);
            if (module instanceof ModuleContainer) {
                addFragmentOnTopWithFadeAnimation(module);
            }
        }
    }
}

/*
 * Binds a list of ServiceProvider records into RecyclerView rows inflated from item_obavendors.
 * Each row shows the provider's name, type, last access date and link status. The one-letter
 * status code is turned into a display word and a status background colour. Tapping a row passes
 * that provider to the owning fragment, which must be an OBAVendorList because the click handler
 * casts to it. Every row's widgets are built with the widget-property map given at construction.
 */
package com.i2c.mcpcc.obaVendor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.obaVendor.fragments.OBAVendorList;
import com.i2c.mcpcc.obaVendor.models.ServiceProvider;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class ServiceProvidersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater mLayoutInflater;
    private final List<ServiceProvider> obaVendorList;
    private final BaseFragment baseFragment;
    /**
     * Widget properties handed to the base class of each view holder when a row is created.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;

    /**
     * The list is kept by reference, not copied, so later changes to it show only after the
     * adapter is notified.
     */
    public ServiceProvidersListAdapter(Context context, Map<String, Map<String, String>> widgetPropertiesList, List<ServiceProvider> data, BaseFragment baseFrag) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        obaVendorList = data;
        baseFragment = baseFrag;
        appWidgetsProperties = widgetPropertiesList;
    }

    @Override
    public int getItemCount() {
        // The data list must be non-null, or the row count throws.
        return obaVendorList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        obaVendorListViewHolder obaVendorViewHolder = (obaVendorListViewHolder) holder;
        ServiceProvider serviceProvider = obaVendorList.get(position);
        // Each field starts empty, so a null or empty value from the provider shows as a blank
        // label.
        String providerName = "";
        String providerType = "";
        String lastAccessDate = "";
        String linkStatus = "";

        if (!AppUtils.isNullOrEmpty(serviceProvider.getVendorName())) {
            providerName = serviceProvider.getVendorName();
        }
        if (!AppUtils.isNullOrEmpty(serviceProvider.getVendorTypeName())) {
            providerType = serviceProvider.getVendorTypeName();
        }
        if (!AppUtils.isNullOrEmpty(serviceProvider.getLastAccessedAt())) {
            lastAccessDate = serviceProvider.getLastAccessedAt();
        }
        // An unknown status code is shown unchanged. The three checks below replace a known code
        // with a word and a colour, for example "s" or "S" becomes "ENABLED" with the btn_done
        // colour. For any other code the status background is not set here, so the label keeps
        // whatever colour it last had.
        if (!AppUtils.isNullOrEmpty(serviceProvider.getLinkStatus())) {
            linkStatus = serviceProvider.getLinkStatus();
        }
        if ("S".equalsIgnoreCase(serviceProvider.getLinkStatus())) {
            ((LabelWidget) obaVendorViewHolder.lblStatusEnabled.getWidgetView()).setStatusBackgroundColor(context.getResources().getColor(R.color.btn_done));
            linkStatus = "ENABLED";
        }
        if ("D".equalsIgnoreCase(serviceProvider.getLinkStatus())) {
            ((LabelWidget) obaVendorViewHolder.lblStatusEnabled.getWidgetView()).setStatusBackgroundColor(context.getResources().getColor(R.color.btn_cancel));
            linkStatus = "DISABLED";
        }
        if ("P".equalsIgnoreCase(serviceProvider.getLinkStatus())) {
            ((LabelWidget) obaVendorViewHolder.lblStatusEnabled.getWidgetView()).setStatusBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            linkStatus = "PENDING";
        }

        // A label is written with its value when non-empty. Otherwise it is cleared.
        if (!AppUtils.isNullOrEmpty(providerName)) {
            ((LabelWidget) obaVendorViewHolder.lblServiceProviderName.getWidgetView()).setText(providerName);
        } else {
            ((LabelWidget) obaVendorViewHolder.lblServiceProviderName.getWidgetView()).setText("");
        }
        if (!AppUtils.isNullOrEmpty(providerType)) {
            ((LabelWidget) obaVendorViewHolder.lblServiceProviderType.getWidgetView()).setText(providerType);
        } else {
            ((LabelWidget) obaVendorViewHolder.lblServiceProviderType.getWidgetView()).setText("");
        }
        if (!AppUtils.isNullOrEmpty(lastAccessDate)) {
            ((LabelWidget) obaVendorViewHolder.lblLastAccessedDate.getWidgetView()).setText(lastAccessDate);
        } else {
            ((LabelWidget) obaVendorViewHolder.lblLastAccessedDate.getWidgetView()).setText("");
        }
        if (!AppUtils.isNullOrEmpty(linkStatus)) {
            ((LabelWidget) obaVendorViewHolder.lblStatusEnabled.getWidgetView()).setText(linkStatus);
        } else {
            ((LabelWidget) obaVendorViewHolder.lblStatusEnabled.getWidgetView()).setText("");
        }

        // The listener captures the bind-time position and reads the list at that index only when
        // the row is tapped. The fragment is cast to OBAVendorList at that moment.
        obaVendorViewHolder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((OBAVendorList) baseFragment).gotoVendorDetails(obaVendorList.get(position));

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so that the layout params resolve.
        return new obaVendorListViewHolder(mLayoutInflater.inflate(R.layout.item_obavendors, parent, false));
    }

    /**
     * Holds the row's root view and the four label widgets looked up by id from item_obavendors.
     */
    private class obaVendorListViewHolder extends BaseRecycleViewHolder {
        private final View itemParent;
        private final BaseWidgetView lblServiceProviderName;
        private final BaseWidgetView lblServiceProviderType;
        private final BaseWidgetView lblLastAccessedDate;
        private final BaseWidgetView lblStatusEnabled;

        public obaVendorListViewHolder(View view) {
            // Passes the adapter's widget-property map to the base holder, using the enclosing
            // adapter instance.
            super(view, appWidgetsProperties);
            itemParent = view;
            lblServiceProviderName = (BaseWidgetView) view.findViewById(R.id.serviceProviderName);
            lblServiceProviderType = (BaseWidgetView) view.findViewById(R.id.serviceProviderType);
            lblLastAccessedDate = (BaseWidgetView) view.findViewById(R.id.lastAccesseDate);
            lblStatusEnabled = (BaseWidgetView) view.findViewById(R.id.statusLabelEnabled);
        }
    }
}

/*
 * Binds each PaymentMethodDetails in the list given at construction to one ButtonWidget row and
 * turns a tap into the module's next step. The fragment supplies moduleContainerCallback, through
 * which the chosen service id and document flag are written before goNext runs. The widget
 * properties map is handed to every row holder's base class.
 */
package com.i2c.mcpcc.allcashout.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.allcashout.model.PaymentMethodDetails;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.List;
import java.util.Map;

/**
 * The cash-out delivery options as buttons. A tap keeps the option (module data "serviceId" and
 * "isDocReq", widget data "paymentMethodName") and opens the details form.
 */
public class AllCashoutDeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MCPBaseFragment fragment;
    /**
     * Not copied: the adapter reads the caller's list directly, so a change to it shows only after
     * the caller notifies the adapter.
     */
    private final List<PaymentMethodDetails> options;
    private final Map<String, Map<String, String>> appWidgetsProperties;

    public AllCashoutDeliveryAdapter(MCPBaseFragment fragment, List<PaymentMethodDetails> options,
                                     Map<String, Map<String, String>> appWidgetsProperties) {
        this.fragment = fragment;
        this.options = options;
        this.appWidgetsProperties = appWidgetsProperties;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and onBindViewHolder
        // never reaches options.get on a null list.
        return options == null ? 0 : options.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashout_delivery_option, parent, false);
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PaymentMethodDetails option = options.get(position);
        // The cast holds because onCreateViewHolder builds only OptionHolder, whatever the
        // viewType.
        ButtonWidget button = ((OptionHolder) holder).button;
        button.setText(option.getPaymentMethodName());
        // The listener captures the option bound at this position, not the position itself.
        button.setTouchListener(view -> {
            // Null fields get defaults before they are stored: a missing service id is stored as
            // an empty string and a missing document flag as "N".
            fragment.moduleContainerCallback.addData("serviceId", option.getServiceId() == null ? "" : option.getServiceId());
            fragment.moduleContainerCallback.addData("isDocReq", option.getIsDocReq() == null ? "N" : option.getIsDocReq());
            CacheManager.getInstance().addWidgetData("paymentMethodName", option.getPaymentMethodName());
            // goNext comes last, so the next step finds serviceId, isDocReq and paymentMethodName
            // already stored.
            fragment.moduleContainerCallback.goNext();
        });
    }

    private class OptionHolder extends BaseRecycleViewHolder {
        ButtonWidget button;

        OptionHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);
            // The layout's btnDeliveryOption is a BaseWidgetView wrapper; getWidgetView unwraps
            // the ButtonWidget inside, once per holder rather than on each bind.
            button = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnDeliveryOption)).getWidgetView();
        }
    }
}

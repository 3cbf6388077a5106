/*
 * RecyclerView adapter that binds a list of payment types to selector buttons. It marks the first
 * item with its own view type when the count is odd. Each tap reports the tapped position and
 * payment type back to the MultiLoadFndsFundingMethod that created the adapter.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.fragments.MultiLoadFndsFundingMethod;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import java.util.List;
import java.util.Map;

/**
 * The funding methods of a wallet load as selector buttons, two a row; with an odd count the
 * first one takes a whole row (view type 0). A tap hands the method to the funding-method screen.
 */
public class FundingOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<PaymentType> paymentTypes;
    private final MultiLoadFndsFundingMethod parent;
    private final Map<String, Map<String, String>> appWidgetsProperties;

    public FundingOptionsAdapter(Context context, List<PaymentType> paymentTypes, MultiLoadFndsFundingMethod parent,
                                 Map<String, Map<String, String>> appWidgetsProperties) {
        this.context = context;
        this.paymentTypes = paymentTypes;
        this.parent = parent;
        this.appWidgetsProperties = appWidgetsProperties;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is bound.
        return paymentTypes == null ? 0 : paymentTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For 3 items, position 0 gets type 0 and positions 1 and 2 get type 1. For 4 items, every
        // position gets type 1.
        return position == 0 && getItemCount() % 2 == 1 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parentView, int viewType) {
        // The same row layout and holder are used for both view types.
        View view = LayoutInflater.from(context).inflate(R.layout.item_funding_option, parentView, false);
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PaymentType paymentType = paymentTypes.get(position);
        OptionHolder optionHolder = (OptionHolder) holder;
        // When the row has no selector button, the text is skipped but the tap is still wired.
        if (optionHolder.option != null) {
            optionHolder.option.setText(paymentType.getDescription());
        }
        // The position is read at tap time rather than captured at bind time. It is
        // RecyclerView.NO_POSITION (-1) if the item has since left the adapter.
        optionHolder.itemView.setOnClickListener(v -> parent.handleFundingBtnClick(holder.getAdapterPosition(), paymentType));
    }

    private class OptionHolder extends BaseRecycleViewHolder {
        SelectorButtonWidget option;

        OptionHolder(@NonNull View itemView) {
            // The adapter's widget properties are handed to the base holder.
            super(itemView, appWidgetsProperties);
            // The row's btnFundingOption must hold a SelectorButtonWidget, or this cast fails when
            // the holder is created.
            option = (SelectorButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnFundingOption)).getWidgetView();
        }
    }
}

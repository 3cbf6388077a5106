/*
 * Shows the cart's wallets as rows in a RecyclerView, one WalletCartItem per row. Each row is a
 * WalletHolder whose three labels come from BaseWidgetView wrappers in item_review_wallet. The
 * list is held by reference and swapped whole by updateDataSet, which redraws every row. The
 * widget properties of the "ReviewWalletView" screen are read once, in the constructor, and handed
 * to every holder.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

/**
 * The wallets of the cart on the review screens: each wallet's currency, the amount it gets and
 * what it costs in the card's currency.
 */
public class ReviewWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<WalletCartItem> wallets;
    /**
     * Read once for the VC id "ReviewWalletView"; updateDataSet does not reload it, so every
     * holder this adapter makes shares the same map.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;

    public ReviewWalletAdapter(Context context, List<WalletCartItem> wallets) {
        this.context = context;
        this.wallets = wallets;
        appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewWalletView");
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows. A null list shows no rows,
     * because getItemCount maps null to 0.
     */
    public void updateDataSet(List<WalletCartItem> wallets) {
        this.wallets = wallets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wallets == null ? 0 : wallets.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_review_wallet, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is non-null here: with a null list getItemCount is 0, so no row is bound.
        WalletCartItem item = wallets.get(position);
        WalletHolder walletHolder = (WalletHolder) holder;
        // Without a card, the currency and amount-to-get labels are not set on this bind.
        if (item.getCard() != null) {
            walletHolder.currency.setText(item.getCard().getCurrencyCode());
            walletHolder.amountToGet.setAmountText(item.getCard().getCurrencyCode(), item.getCard().getCurrencySymbol(), item.getAmountToGet());
        }
        // Unlike amountToGet, this is set on every bind, in the paying currency (fromCurrencyCode
        // and fromCurrencySymbol), not the wallet's.
        walletHolder.amountToPay.setAmountText(item.getFromCurrencyCode(), item.getFromCurrencySymbol(), item.getAmounToPay());
    }

    private class WalletHolder extends BaseRecycleViewHolder {
        LabelWidget currency, amountToGet, amountToPay;

        WalletHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);
            // Each id must be a BaseWidgetView wrapping a LabelWidget; any other view makes these
            // casts throw ClassCastException.
            currency = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblWalletCurrency)).getWidgetView();
            amountToGet = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblWalletAmount)).getWidgetView();
            amountToPay = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblWalletAmountToPay)).getWidgetView();
        }
    }
}

/*
 * Turns a list of cards into one plain text row each, numbered from 1 in list order. The adapter
 * keeps the caller's list itself, so when the caller reorders that list in place and notifies the
 * adapter, the numbers and rows follow.
 */
package com.i2c.mcpcc.creditpayment.paymentpreferences.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.model.CardDao;

import java.util.List;
import java.util.Map;

/**
 * The accounts a payment is posted to, one row each in priority order: "1. name ****1234".
 */
public class PostingPreferencesPriortyAdapter extends RecyclerView.Adapter<PostingPreferencesPriortyAdapter.Row> {

    private final Context context;
    private final List<CardDao> cards;

    public PostingPreferencesPriortyAdapter(Context context, Map<String, Map<String, String>> widgetProperties, List<CardDao> cards) {
        this.context = context;
        // The reference is stored as is, not copied, so later swaps in the caller's list show
        // here.
        this.cards = cards;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a bare TextView built in code, with no layout inflated.
        return new Row(new TextView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        CardDao card = cards.get(position);
        // The nickname wins over the cardholder name; with neither, the row is only number and
        // masked card, e.g. position 1 with nickname "Savings" reads "2. Savings " then the masked
        // number.
        String name = card.getNickName() != null ? card.getNickName() : card.getCardHolderName();
        ((TextView) holder.itemView).setText((position + 1) + ". " + (name == null ? "" : name + " ") + card.getMaskedCardNo());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return cards == null ? 0 : cards.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(TextView view) {
            super(view);
        }
    }
}

/*
 * Shows each restriction entry as a check box built in code and writes the user's choice straight
 * back into that entry. The list is kept by reference, so the flags changed here are the caller's
 * own. After setRestrictions, the caller must notify the adapter itself.
 */
package com.i2c.mcpcc.merchant_restrictions.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.merchant_restrictions.model.RestrictionList;
import com.i2c.mcpcc.model.CardDao;

import java.util.List;
import java.util.Map;

/**
 * One row per merchant category of the card: ticked when purchases of that category are allowed.
 * A tap changes the row's restrictionAllowed flag ("Y"/"N") and tells the listener.
 */
public class MerchantRestrictionsAdapter extends RecyclerView.Adapter<MerchantRestrictionsAdapter.RestrictionHolder> {

    /**
     * Told each time the user changes a row.
     */
    public interface OnItemChangeListener {
        void onItemChange();
    }

    private final Fragment fragment;
    private final OnItemChangeListener listener;
    /**
     * Must not be null: each bind and each count reads it.
     */
    private List<RestrictionList> restrictions;

    public MerchantRestrictionsAdapter(Fragment fragment, OnItemChangeListener listener, CardDao card,
                                       List<RestrictionList> restrictions, Map<String, Map<String, String>> properties) {
        this.fragment = fragment;
        this.listener = listener;
        this.restrictions = restrictions;
    }

    /**
     * The rows to show from the next notifyDataSetChanged on (another card's copied list).
     */
    public void setRestrictions(List<RestrictionList> restrictions) {
        this.restrictions = restrictions;
    }

    @NonNull
    @Override
    public RestrictionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a bare CheckBox made with the fragment's context, with no layout file
        // inflated, and its width matches the list.
        CheckBox box = new CheckBox(fragment.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RestrictionHolder(box);
    }

    @Override
    public void onBindViewHolder(@NonNull RestrictionHolder holder, int position) {
        final RestrictionList restriction = restrictions.get(position);
        // A recycled holder still carries the previous row's listener. Without clearing it,
        // setChecked below would write that old row's flag and call onItemChange for a change
        // nobody made.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(restriction.getRestrictionName());
        // "Y" in any case ticks the box, and "N", null or anything else leaves it clear: "y" gives
        // checked, null gives unchecked.
        holder.box.setChecked("Y".equalsIgnoreCase(restriction.getRestrictionAllowed()));
        holder.box.setOnCheckedChangeListener((button, checked) -> {
            // Changes the entry object itself, so the caller's list holds the new "Y"/"N" with no
            // copy-back step.
            restriction.setRestrictionAllowed(checked ? "Y" : "N");
            listener.onItemChange();
        });
    }

    @Override
    public int getItemCount() {
        return restrictions.size();
    }

    static class RestrictionHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        RestrictionHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}

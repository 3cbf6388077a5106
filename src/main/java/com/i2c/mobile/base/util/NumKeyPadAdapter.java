/*
 * Binds one row of the secure keyboard's phone layout into a RecyclerView, inflating each key from
 * item_secure_key. Binding tags the view with its key string, so the listener learns which key was
 * pressed from the view's tag. Placeholder cells get no click handler. The delete cell reports its
 * adapter position through onItemDelete, and every other key goes to onPhoneKeyClick.
 */
package com.i2c.mobile.base.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.fragment.BaseFragment;

import java.util.List;

/**
 * One row of the secure keyboard's phone layout: digit keys, "DELETE_BOTTOM", and "EMPTY" cells
 * that only hold a place. Each key view is tagged with its key before the listener is told.
 */
public class NumKeyPadAdapter extends RecyclerView.Adapter<NumKeyPadAdapter.KeyViewHolder> {

    /**
     * A placeholder cell that keeps the grid aligned: it shows no text and cannot be clicked.
     */
    static final String EMPTY = "EMPTY";
    static final String DELETE_BOTTOM = "DELETE_BOTTOM";

    /**
     * Told about key presses of the row.
     */
    public interface OnNumKeyClickListener {
        void onPhoneKeyClick(View view);

        void onItemDelete(View view, int position);
    }

    private List<String> keys;
    private final Context context;
    private final BaseFragment fragment;
    private final OnNumKeyClickListener listener;

    public NumKeyPadAdapter(List<String> keys, Context context, BaseFragment fragment, OnNumKeyClickListener listener) {
        this.keys = keys;
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Only the list is swapped; the caller must refresh the adapter before the new keys show.
     */
    public void setData(List<String> keys) {
        this.keys = keys;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_secure_key, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        final String key = keys.get(position);
        // The tag is set first, placeholder cells included, so a recycled view never keeps the tag
        // of the key it showed before.
        holder.itemView.setTag(key);
        if (EMPTY.equals(key) || key == null) {
            holder.keyText.setText("");
            // Clearing the listener and clickability is needed because the holder may be recycled
            // from a clickable key.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.keyText.setText(DELETE_BOTTOM.equals(key) ? "\u232B" : key);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DELETE_BOTTOM.equals(key)) {
                    // The position is read at click time, not bind time, so it stays right after
                    // items move.
                    listener.onItemDelete(v, holder.getAdapterPosition());
                } else {
                    listener.onPhoneKeyClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty row.
        return keys != null ? keys.size() : 0;
    }

    static class KeyViewHolder extends RecyclerView.ViewHolder {
        final TextView keyText;

        KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.keyText);
        }
    }
}

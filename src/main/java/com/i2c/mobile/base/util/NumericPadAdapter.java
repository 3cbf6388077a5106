/*
 * Binds one row of the secure keyboard's letter or symbol layout. A single shift flag, set by the
 * owner through setShiftBtnEnabled, decides whether letters are shown and tagged in upper case. A
 * click on a character key reports its view, whose tag holds the text to type, and control keys
 * are routed to their own listener calls. Shift only asks the owner to toggle by passing the
 * inverted flag, so the owner must call setShiftBtnEnabled and rebind the row before the change
 * appears.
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
 * One row of the secure keyboard's letter and symbol layouts. Besides character keys a row can
 * hold the control keys "SHIFT", "DELETE", "123" (to the symbols) and "#+=" (to the special
 * characters). With shift on, letters show and type in upper case. Each key view is tagged with
 * what it types or its control name before the listener is told.
 */
public class NumericPadAdapter extends RecyclerView.Adapter<NumericPadAdapter.KeyViewHolder> {

    /**
     * These are control key names as they appear in the key list; a character key equal to one of
     * them would be handled as that control.
     */
    static final String SHIFT = "SHIFT";
    static final String DELETE = "DELETE";
    static final String SYMBOLS = "123";
    static final String SPECIAL_CHARS = "#+=";

    /**
     * Told about key presses of the row.
     */
    public interface OnKeyClickListener {
        void onItemKeyClick(View view, int position);

        void onItemDelete(View view, int position);

        void onShiftChanged(boolean isShiftEnabled);

        void switchToSymbols();

        void switchToSpecialChars();
    }

    private List<String> keys;
    private final Context context;
    private final BaseFragment fragment;
    private final OnKeyClickListener listener;
    /**
     * The flag is shared by all keys of the row: it is read at bind time for labels and tags, and
     * at click time to give the toggled value.
     */
    private boolean shiftBtnEnabled;

    public NumericPadAdapter(List<String> keys, Context context, BaseFragment fragment, OnKeyClickListener listener) {
        this.keys = keys;
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setData(List<String> keys) {
        this.keys = keys;
    }

    public void setShiftBtnEnabled(boolean shiftBtnEnabled) {
        this.shiftBtnEnabled = shiftBtnEnabled;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_secure_key, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        final String key = keys.get(position);
        // Upper-casing uses a fixed locale so that "i" gives "I" on every device; digits and
        // symbols are unchanged.
        final String typed = shiftBtnEnabled ? key.toUpperCase(LocaleConstants.LOCALE) : key;
        holder.keyText.setText(label(key, typed));
        // The selected state marks the shift key while shift is on, so its look can follow the
        // flag.
        holder.itemView.setSelected(SHIFT.equals(key) && shiftBtnEnabled);
        // Control keys are tagged with their unchanged name, so shift never alters them; with
        // shift on, "a" is tagged "A" while "SHIFT" stays "SHIFT".
        holder.itemView.setTag(SHIFT.equals(key) || DELETE.equals(key) || SYMBOLS.equals(key)
                || SPECIAL_CHARS.equals(key) ? key : typed);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                switch (key) {
                    case SHIFT:
                        // This passes the wanted new state; the adapter does not change its own
                        // flag here.
                        listener.onShiftChanged(!shiftBtnEnabled);
                        break;
                    case DELETE:
                        listener.onItemDelete(v, pos);
                        break;
                    case SYMBOLS:
                        listener.switchToSymbols();
                        break;
                    case SPECIAL_CHARS:
                        listener.switchToSpecialChars();
                        break;
                    default:
                        listener.onItemKeyClick(v, pos);
                }
            }
        });
    }

    /**
     * Only shift and delete get a symbol. Other controls such as "123" and "#+=" show their name,
     * and character keys show what they type.
     */
    private static String label(String key, String typed) {
        switch (key) {
            case SHIFT:
                return "\u21E7";
            case DELETE:
                return "\u232B";
            default:
                return typed;
        }
    }

    @Override
    public int getItemCount() {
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

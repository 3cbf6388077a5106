/*
 * Lists KeyValuePair options as radio buttons that show each option's value. The checked option is
 * held in selected and compared by reference. A tap or a call to updateSelection stores the
 * option, redraws every row so that only that option's button is checked, and passes the option to
 * SelectionCallback. Each bind also applies the parent widget's font property when it is set.
 */
package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidget;

import java.util.List;

/**
 * Options shown as radio buttons, one of which can be checked. Checking one unchecks the others
 * and reports it to the selection callback.
 */
public class RadioBtnSelectorAdapter extends RecyclerView.Adapter<RadioBtnSelectorAdapter.OptionViewHolder> {

    /**
     * Told the option the user checked.
     */
    public interface SelectionCallback {
        void selectionChanged(KeyValuePair selected);
    }

    private final Context context;
    private final List<KeyValuePair> options;
    private final SelectionCallback callback;
    private final AbstractWidget parentWidget;
    /**
     * Null until something is selected. To show as checked it must be the very object held in
     * options; an equal copy does not match.
     */
    private KeyValuePair selected;

    public RadioBtnSelectorAdapter(Context context, List<KeyValuePair> options, SelectionCallback callback,
                                   AbstractWidget parentWidget) {
        this.context = context;
        this.options = options;
        this.callback = callback;
        this.parentWidget = parentWidget;
    }

    /**
     * Checks the given option and reports it, as a tap would.
     */
    public void updateSelection(KeyValuePair option) {
        // Passing null unchecks every row and tells the callback nothing.
        selected = option;
        notifyDataSetChanged();
        if (callback != null && option != null) {
            callback.selectionChanged(option);
        }
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_radio_btn_selector, viewGroup, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        final KeyValuePair option = options.get(position);
        // Cleared before setChecked so that the programmatic check reaches no change listener left
        // on a recycled button.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setText(option.getValue());
        holder.radioButton.setChecked(option == selected);
        String font = parentWidget != null ? parentWidget.getPropertyValue(PropertyId.FONT_NAME.getPropertyId()) : null;
        // The font is read on every bind; without a font name the layout's own typeface stays.
        if (!AppUtils.isNullOrEmpty(font)) {
            holder.radioButton.setTypeface(AppUtils.loadTypeface(context, font));
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already checked this button; updateSelection then rebinds every
                // row, which unchecks the rest.
                updateSelection(option);
            }
        });
        AppUtils.setAccessibilityId(holder.radioButton, "RadioOption:" + option.getKey());
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioButton;

        OptionViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbOption);
        }
    }
}

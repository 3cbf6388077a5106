/*
 * Shows 31 day cells, 1 to 31, and tracks which one is chosen. The constructor reads four colours
 * from the widget's properties and falls back to resource colours. onBindViewHolder paints each
 * cell according to selectedDay. A tap updates selectedDay, writes a KeyValuePair of the day to
 * the parent widget's selectedData, redraws every cell and then calls the callback. The count does
 * not depend on any month, so days 29, 30 and 31 are always offered.
 */
package com.i2c.mobile.base.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;

import java.util.Map;

/**
 * Grid of the days of a month, 1 to 31, for choosing a day such as a payment day. Each day is a
 * pair whose key and value are its number. A tap selects the day, stores it as the widget's
 * selectedData and reports it to the callback.
 */
public class DaySelectorAdapter extends RecyclerView.Adapter<DaySelectorAdapter.DayViewHolder> {

    /**
     * Fixed item count; position p shows day p + 1.
     */
    private static final int DAYS = 31;

    private final DataSelectorCallback callback;
    private final AbstractSelectorWidget parent;
    private final int selectedBgColor;
    private final int unselectedBgColor;
    private final int selectedTextColor;
    private final int unselectedTextColor;
    /**
     * Changed only by taps; it is the one day drawn with the selected colours.
     */
    private int selectedDay;

    /**
     * @param selectedDay the day shown as selected at first; any number outside 1 to 31 (e.g. -2)
     *                    selects none
     */
    public DaySelectorAdapter(DataSelectorCallback callback, AbstractSelectorWidget parent,
                              Map<String, String> properties, int selectedDay) {
        this.callback = callback;
        this.parent = parent;
        this.selectedDay = selectedDay;
        // Each colour comes from the property with that id when it is set, and otherwise from the
        // given resource colour.
        selectedBgColor = color(properties, PropertyId.SELECTED_BG_COLOR.getPropertyId(),
                parent.getResources().getColor(R.color.hrzntl_slctr_selected_bg_color));
        unselectedBgColor = color(properties, PropertyId.UNSELECTED_BG_COLOR.getPropertyId(),
                parent.getResources().getColor(R.color.white));
        selectedTextColor = color(properties, PropertyId.TEXT_COLOR_SELECTED.getPropertyId(),
                parent.getResources().getColor(R.color.white));
        unselectedTextColor = color(properties, PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId(),
                parent.getResources().getColor(R.color.hrzntl_slctr_unselected_text_color));
    }

    private static int color(Map<String, String> properties, String propertyId, int defaultColor) {
        String value = properties != null ? properties.get(propertyId) : null;
        // A missing or blank value gives the default. The value is trimmed first, so " #FF0000"
        // parses as red; a string that Color.parseColor cannot read throws
        // IllegalArgumentException out of the constructor.
        return value != null && !value.trim().isEmpty() ? Color.parseColor(value.trim()) : defaultColor;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_day_selector, viewGroup, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        // Positions count from 0 and days from 1: position 14 binds day 15, and a tap there stores
        // the pair ("15", "15").
        final int day = position + 1;
        boolean selected = day == selectedDay;
        holder.dayText.setText(String.valueOf(day));
        holder.dayText.setTextColor(selected ? selectedTextColor : unselectedTextColor);
        holder.itemView.setBackgroundColor(selected ? selectedBgColor : unselectedBgColor);
        // Exposes the choice through the view's selected state as well as through the colours.
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDay = day;
                KeyValuePair pair = new KeyValuePair(String.valueOf(day), String.valueOf(day));
                // selectedData is written before the callback runs, so the callback can read the
                // choice back from the widget.
                parent.selectedData = pair;
                // Both the previous cell and the tapped cell need repainting, and only the day
                // number is kept, not the earlier position, so every cell is rebound.
                notifyDataSetChanged();
                // The callback may be null; the choice is still stored and drawn.
                if (callback != null) {
                    callback.onDataSelected(pair);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return DAYS;
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView dayText;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.dayText);
        }
    }
}

/*
 * Feeds a RecyclerView row for each key/value pair, showing the value as a rounded chip and
 * letting one option be picked at a time. The constructor resolves four colors from the widget
 * property map, falling back to app color resources. The view holder applies font, size, alignment
 * and underline from the same map when each row view is built. onBindViewHolder paints a row as
 * selected when its key matches selectedOption, ignoring case. A click stores the pair both here
 * and on the owning widget, redraws every row and reports the pair through the callback, while
 * setSelectedOption lets callers preset the highlight.
 */
package com.i2c.mobile.base.selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.HorizontalSelectorWidget;

import java.util.List;
import java.util.Map;

public class HorizontalSelectorAdapter extends RecyclerView.Adapter<HorizontalSelectorAdapter.MyViewHolder> {
    private final Context context;
    private final List<KeyValuePair> dataSet;
    /**
     * Property value that turns a flag on; it is compared ignoring case, so only the string "1"
     * enables it.
     */
    protected static final String TRUE = "1";
    private final DataSelectorCallback callback;
    /**
     * The highlighted option; null means no row is drawn as selected, and rows are matched to it
     * by key rather than by reference.
     */
    private KeyValuePair selectedOption = null;
    private final int selected_bg_color;
    private final int unselected_bg_color;
    private final int selected_text_color;
    private final int unselected_text_color;
    /**
     * Owning widget, whose selectedData is set to the same pair as selectedOption on each click.
     */
    HorizontalSelectorWidget parent;
    private final Map<String, String> widgetProperties;

    public HorizontalSelectorAdapter(Context context, List<KeyValuePair> data, HorizontalSelectorWidget horizontalSelectorWidget, Map<String, String> properties, DataSelectorCallback callback) {
        this.context = context;
        this.callback = callback;
        this.dataSet = data;
        this.parent = horizontalSelectorWidget;
        this.widgetProperties = properties;

        /*Selected Background Color*/
        if (widgetProperties.containsKey(PropertyId.SELECTED_BG_COLOR.getPropertyId())) {
            // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException otherwise, so a malformed color property makes construction
            // fail.
            selected_bg_color = Color.parseColor(widgetProperties.get(PropertyId.SELECTED_BG_COLOR.getPropertyId()));
        } else {
            selected_bg_color = horizontalSelectorWidget.getResources().getColor(R.color.hrzntl_slctr_selected_bg_color);
        }
        /*Unselected Background Color*/
        if (widgetProperties.containsKey(PropertyId.UNSELECTED_BG_COLOR.getPropertyId())) {
            unselected_bg_color = Color.parseColor(widgetProperties.get(PropertyId.UNSELECTED_BG_COLOR.getPropertyId()));
        } else {
            unselected_bg_color = horizontalSelectorWidget.getResources().getColor(R.color.white);
        }
        /*Selected Text Color*/
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_SELECTED.getPropertyId())) {
            selected_text_color = Color.parseColor(widgetProperties.get(PropertyId.TEXT_COLOR_SELECTED.getPropertyId()));
        } else {
            selected_text_color = horizontalSelectorWidget.getResources().getColor(R.color.white);
        }
        /*UnSelected Text Color*/
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId())) {
            unselected_text_color = Color.parseColor(widgetProperties.get(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId()));
        } else {
            unselected_text_color = horizontalSelectorWidget.getResources().getColor(R.color.hrzntl_slctr_unselected_text_color);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    /**
     * Only stores the pair; rows already on screen keep their old look until they are bound again.
     */
    public void setSelectedOption(KeyValuePair pair) {
        this.selectedOption = pair;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.textViewName.setText(dataSet.get(listPosition).getValue());
        // Keys compare ignoring case, so a preset pair keyed "usd" highlights a row keyed "USD".
        if (selectedOption != null && (dataSet.get(listPosition).getKey().equalsIgnoreCase(selectedOption.getKey()))) {
            Drawable drawable;
            // The cast below requires round_rect_bg to load as a GradientDrawable, whose fill is
            // then set to the selected color.
            drawable = ContextCompat.getDrawable(context, R.drawable.round_rect_bg);
            ((GradientDrawable) drawable).setColor(selected_bg_color);
            holder.lytBg.setBackground(drawable);
            holder.textViewName.setTextColor(selected_text_color);
            // The spoken description is the trimmed value plus a localized message, e.g. " Daily "
            // becomes "Daily. " followed by message 13132; unselected rows use 13133 instead, so
            // the two states read differently.
            holder.lytBg.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". " + AppUtils.getMessage(context, "13132"));
        } else {
            Drawable drawable;
            drawable = ContextCompat.getDrawable(context, R.drawable.round_rect_bg);
            ((GradientDrawable) drawable).setColor(unselected_bg_color);
            holder.lytBg.setBackground(drawable);
            holder.textViewName.setTextColor(unselected_text_color);
            holder.lytBg.setContentDescription(dataSet.get(listPosition).getValue().trim() + ". " + AppUtils.getMessage(context, "13133"));
        }
        holder.lytBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound to pick the pair.
                selectedOption = dataSet.get(listPosition);
                parent.selectedData = selectedOption;
                // Rebinding every row is what clears the previous highlight, since each bind
                // repaints from selectedOption.
                HorizontalSelectorAdapter.this.notifyDataSetChanged();
                // The description is set on the same pair object the widget now holds, so the
                // widget's selectedData carries it too.
                selectedOption.setDescription("Horizontal");
                if (callback != null)
                    callback.onDataSelected(selectedOption);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A column count of -1 picks the flex item layout and any other number the fixed one; the
        // property must be present and numeric, as Integer.parseInt is applied to it directly.
        if (Integer.parseInt(widgetProperties.get(PropertyId.NO_OF_COLUMNS.getPropertyId())) == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_selector_flex, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_selector, parent, false);
        }

        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        LinearLayout lytBg;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.testText);
            this.lytBg = itemView.findViewById(R.id.lytBg);
            // In a right-to-left locale the label is flipped 180 degrees around its vertical axis.
            if (AppManager.getCacheManager().getLocaleRTL()) {
                textViewName.setRotationY(180);
            }

            // Styling is applied once per holder when it is created, not on each bind, because it
            // is the same for every row.
            if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
                textViewName.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
                // setTextSize with a plain float uses scaled pixels, so "14" gives 14sp.
                textViewName.setTextSize(Float.parseFloat(getPropertyValue(PropertyId.FONT_SIZE.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
                textViewName.setGravity(TextGravity.getEnum(getPropertyValue(PropertyId.TEXT_ALIGNMENT.getPropertyId())));
            }
            if (isPropertyConfigured(PropertyId.IS_TITLE_UNDERLINED.getPropertyId())) {
                // ORs the underline bit into the existing paint flags so the other flags stay set.
                if (TRUE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_TITLE_UNDERLINED.getPropertyId()))) {
                    textViewName.setPaintFlags(textViewName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        }

        private String getPropertyValue(String propertyId) {
            return widgetProperties.get(propertyId);
        }

        private boolean isPropertyConfigured(String propertyId) {
            return widgetProperties.containsKey(propertyId);
        }
    }

}

/*
 * Feeds a RecyclerView row for each key/value pair, each with an initials badge, the value as a
 * title and a switch, so several pairs can be turned on at once. The constructor reads text
 * styling and two thumb colors from the widget property map before any holder exists, because
 * every holder built later copies these fields. On bind, the switch is set from the pair's toggle
 * state with its listener detached. A user toggle writes the new state back into the pair and
 * calls the callback with null, leaving the caller to read the choices from the list itself.
 */
package com.i2c.mobile.base.selector.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.AquirerType;
import com.i2c.mobile.base.enums.TextGravity;
import com.i2c.mobile.base.model.AcquirerInfo;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

public class MultiSelectorAdapter extends RecyclerView.Adapter<MultiSelectorAdapter.MyViewHolder> {
    protected static final String TRUE = "1";
    private final Map<String, String> widgetProperties;
    private final Context context;
    private final DataSelectorCallback callback;
    private final List<KeyValuePair> dataSet;
    private int text_color;
    /**
     * Text styling cached from the property map; these strings stay null when absent, and the
     * holder then skips them.
     */
    private String fontName;
    private String fontSize;
    private String textALignment;
    private int thumbColorActive;
    private int thumbColor;
    /**
     * Built by initColorStateList from the two thumb colors and shared by every switch this
     * adapter creates.
     */
    private ColorStateList thumbStates;

    public MultiSelectorAdapter(Context context, DataSelectorCallback callback, List<KeyValuePair> data, Map<String, String> widgetProperties) {
        this.context = context;
        this.callback = callback;
        this.dataSet = data;
        this.widgetProperties = widgetProperties;

        getTextProperties();
        // Both thumb colors are resolved before initColorStateList runs at its end, so the state
        // list gets the real colors rather than unset zeros.
        getToggleProperties();
    }

    private void getTextProperties() {
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR.getPropertyId())) {
            text_color = Color.parseColor(widgetProperties.get(PropertyId.TEXT_COLOR.getPropertyId()));
        } else {
            text_color = context.getResources().getColor(R.color.black);
        }
        if (widgetProperties.containsKey(PropertyId.FONT_NAME.getPropertyId())) {
            fontName = widgetProperties.get(PropertyId.FONT_NAME.getPropertyId());
        }
        if (widgetProperties.containsKey(PropertyId.FONT_SIZE.getPropertyId())) {
            fontSize = widgetProperties.get(PropertyId.FONT_SIZE.getPropertyId());
        }
        if (widgetProperties.containsKey(PropertyId.TEXT_ALIGNMENT.getPropertyId())) {
            textALignment = widgetProperties.get(PropertyId.TEXT_ALIGNMENT.getPropertyId());
        }
    }

    private void getToggleProperties() {
        if (widgetProperties.containsKey(PropertyId.THUMB_COLOR_ACTIVE.getPropertyId())) {
            thumbColorActive = Color.parseColor(widgetProperties.get(PropertyId.THUMB_COLOR_ACTIVE.getPropertyId()));
        } else /*R.color.default_thumb_color_active*/ {
            // ContextCompat.getColor resolves the color resource on every API level.
            thumbColorActive = ContextCompat.getColor(context, R.color.default_thumb_color_active);
        }

        if (widgetProperties.containsKey(PropertyId.THUMB_COLOR.getPropertyId())) {
            thumbColor = Color.parseColor(widgetProperties.get(PropertyId.THUMB_COLOR.getPropertyId()));
        } else /*R.color.default_thumb_color*/ {
            thumbColor = ContextCompat.getColor(context, R.color.default_thumb_color);
        }
        initColorStateList();
    }

    /**
     * Tints the track with SRC_IN, which keeps the track's shape and replaces its color, choosing
     * the active color when checked and the plain thumb color otherwise; it runs when a holder is
     * built, so it reflects the checked state at that moment.
     */
    private void setColor(Switch toggleSwitch) {
        if (toggleSwitch.isChecked()) {
            toggleSwitch.getTrackDrawable().setColorFilter(thumbColorActive, PorterDuff.Mode.SRC_IN);
        } else {
            toggleSwitch.getTrackDrawable().setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setShortFormIcon(TextView lblSelectorShortFor, int listPosition) {
        // The badge color comes from an acquirer lookup by row position, not by the pair's key, so
        // it follows the row index.
        AcquirerInfo info = AquirerType.getAquirerInfo(listPosition);
        lblSelectorShortFor.setTextColor(Color.parseColor(info.getAcqColor()));
        AppUtils.setRoundedBackground(lblSelectorShortFor, Color.parseColor(info.getAcqColor()), 0, 0, 1);
        // Alpha 51 out of 255 leaves the fill about 20% opaque while the text keeps the full
        // color.
        lblSelectorShortFor.getBackground().setAlpha(51);
        // Initials of each word of the value
        String shortForm = "";
        // Splits on runs of whitespace and takes the first character of each word, e.g. "Credit
        // Card Payment" gives "CCP"; the text is reset inside the loop, so the last set holds all
        // the initials.
        String[] words = dataSet.get(listPosition).getValue().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            shortForm += words[i].charAt(0);
            lblSelectorShortFor.setText(shortForm);
        }
    }

    private void setSwitch(Switch toggleSwitch, boolean selected) {
        toggleSwitch.setChecked(selected);
    }

    private void setText(MyViewHolder holder, int listPosition) {
        holder.lblSelectorName.setText(dataSet.get(listPosition).getValue());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * States are matched in order and the first match wins: a disabled switch gets blue, a checked
     * one the active color, and the empty set matches everything else with the default thumb
     * color.
     */
    public void initColorStateList() {
        thumbStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_checked}, //checked
                        new int[]{}
                },
                new int[]{
                        Color.BLUE, //disabled
                        thumbColorActive, //checked active color
                        thumbColor//default thumb color
                }
        );
    }

    @Override
    public MultiSelectorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_selector_widget, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiSelectorAdapter.MyViewHolder holder, final int listPosition) {
        setShortFormIcon(holder.lblSelectorShortForm, listPosition);
        setText(holder, listPosition);
        // Detaching the old listener first stops setChecked below from firing a listener left from
        // the row this recycled holder showed before, which would write into another pair and call
        // the callback.
        holder.toggleSwitch.setOnCheckedChangeListener(null);
        setSwitch(holder.toggleSwitch, dataSet.get(listPosition).isToggleSelected());

        holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the user's choice on the pair at the position captured at bind time.
                dataSet.get(listPosition).setSelected(isChecked);
                setSwitch(holder.toggleSwitch, isChecked);
                // The callback receives null rather than the pair and is called without a null
                // check, so one must be supplied.
                callback.onDataSelected(null);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblSelectorShortForm;
        TextView lblSelectorName;
        Switch toggleSwitch;

        public MyViewHolder(View itemView) {
            super(itemView);
            lblSelectorShortForm = itemView.findViewById(R.id.lblSelectorShortForm);
            lblSelectorName = itemView.findViewById(R.id.lblSelectorName);
            toggleSwitch = itemView.findViewById(R.id.toggleSwitch);
            // Styling is applied once per holder from the cached fields, not on each bind.
            setTitleProperties(lblSelectorName);
            setToggleProperties();
        }

        private void setTitleProperties(TextView textView) {
            textView.setTextColor(text_color);
            if (!AppUtils.isNullOrEmpty(fontName)) {
                textView.setTypeface(AppUtils.loadTypeface(context, fontName));
            }
            if (!AppUtils.isNullOrEmpty(fontSize)) {
                // A plain float size is read as scaled pixels, so "16" gives 16sp.
                textView.setTextSize(Float.parseFloat(fontSize));
            }
            if (!AppUtils.isNullOrEmpty(textALignment)) {
                textView.setGravity(TextGravity.getEnum(textALignment));
            }
        }

        private void setToggleProperties() {
            // From API 23 the thumb tint is set on the Switch itself; on earlier levels the state
            // list goes onto the thumb drawable directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toggleSwitch.setThumbTintList(thumbStates);
            } else {
                toggleSwitch.getThumbDrawable().setTintList(thumbStates);
            }
            setColor(toggleSwitch);
        }

        public String getPropertyValue(String propertyId) {
            return widgetProperties.get(propertyId);
        }

        protected boolean isPropertyConfigured(String propertyId) {
            return widgetProperties.containsKey(propertyId);
        }
    }

}

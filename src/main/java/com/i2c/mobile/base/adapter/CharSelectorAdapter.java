/*
 * Shows a row of single characters for CharSelectorWidget and lets the user pick one. The
 * constructor reads colors, font, height and the character list from the widget's properties, and
 * the list string is split into parallel value and key lists. onCreateViewHolder styles each new
 * cell once. onBindViewHolder sizes every cell by its distance from selectedPosition, so the
 * selected cell, its two neighbours and the rest get three widths. A tap or setSelectedChar moves
 * selectedPosition and rebinds all cells. When a callback is set, it also passes the key and value
 * to the fragment's onCharSelected and scrolls if the last item was chosen.
 */
package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.CharSelectorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple adapter for recycler view
 * of {@link CharSelectorWidget}
 */
public class CharSelectorAdapter extends RecyclerView.Adapter<CharSelectorAdapter.CharSelectorViewHolder> {

    /**
     * Width strings for the three cell states. applyProperties turns them into pixels through
     * AppUtils.percentWidth, and compares against SELECTED_HOLDER_WIDTH to decide whether to show
     * the selected look.
     */
    private static final String NEIGHBOUR_HOLDER_WIDTH = "25";
    private static final String NORMAL_HOLDER_WIDTH = "26";
    private static final String SELECTED_HOLDER_WIDTH = "28";
    /**
     * Extra outer margins for the first cell (left) and the last cell (right), also converted by
     * AppUtils.percentWidth.
     */
    private static final String RECYCLER_VIEW_MARGIN_RIGHT = "8";
    private static final String RECYCLER_VIEW_MARGIN_LEFT = "12";

    private final Context context;
    /**
     * Each style value stays null unless the widget has the matching property configured with a
     * non-empty value.
     */
    private String selectedTextColor;
    private String textColor;
    private String fontName;
    private String fontSize;
    private String HOLDER_HEIGHT;

    /**
     * Parallel lists filled by setKeyValueList: index i holds the shown character and its key, so
     * both lists always have the same size.
     */
    private List<String> valuesList;
    private List<String> keysList;

    /**
     * -2 marks no selection. With it, the neighbour check in onBindViewHolder looks at positions
     * -3 and -1, neither of them real, so no cell is drawn at neighbour width before the first
     * pick.
     */
    private int selectedPosition = -2;
    private final BaseFragment callback;
    private final CharSelectorWidget charSelectorWidget;
    private final RecyclerView recyclerView;

    /**
     * CharSelectorAdapter's constructor
     *
     * @param recyclerView     The recycler view of {@link CharSelectorWidget}
     * @param callback         the BaseFragment callback
     * @param charSelectorWidget The {@link CharSelectorWidget} widget
     */
    public CharSelectorAdapter(RecyclerView recyclerView, BaseFragment callback, CharSelectorWidget charSelectorWidget) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.charSelectorWidget = charSelectorWidget;
        this.context = charSelectorWidget.getContext();

        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())))
            this.selectedTextColor = this.charSelectorWidget.getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId());

        // The character list is parsed only here, in the constructor, because setKeyValueList is
        // private and has no other caller.
        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.CHARS_LIST.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.CHARS_LIST.getPropertyId())))
            this.setKeyValueList(Objects.requireNonNull(this.charSelectorWidget.getPropertyValue(PropertyId.CHARS_LIST.getPropertyId())));

        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())))
            this.textColor = this.charSelectorWidget.getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId());

        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.FONT_NAME.getPropertyId())))
            this.fontName = this.charSelectorWidget.getPropertyValue(PropertyId.FONT_NAME.getPropertyId());

        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.FONT_SIZE.getPropertyId())))
            this.fontSize = this.charSelectorWidget.getPropertyValue(PropertyId.FONT_SIZE.getPropertyId());

        if (this.charSelectorWidget.isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(this.charSelectorWidget.getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId())))
            this.HOLDER_HEIGHT = this.charSelectorWidget.getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId());
    }

    /**
     * Method to apply properties on view holder
     * accepts the view holder eg. normal holder or selected holder or neighbour holder
     * and holder width param that compares with selectedHolder and NeighboursHolder Width
     *
     * @param holder      {@link CharSelectorViewHolder}
     * @param holderWidth The width of the holder
     */
    private void applyProperties(CharSelectorViewHolder holder, String holderWidth) {

        if (holder == null) {
            return;
        }

        // The selected look is keyed off the width string, so only SELECTED_HOLDER_WIDTH shows the
        // circle and the selected text color. Neighbour and normal cells hide the circle and use
        // the normal color, which also resets a recycled holder that last showed a selection.
        if (SELECTED_HOLDER_WIDTH.equals(holderWidth)) {
            holder.charTextView.setTextColor(Color.parseColor(selectedTextColor));
            holder.selectedBackground.setVisibility(View.VISIBLE);
        } else {
            holder.charTextView.setTextColor(Color.parseColor(textColor));
            holder.selectedBackground.setVisibility(View.GONE);
        }
        // The width is set on every bind, so a recycled cell drops the width it had at its
        // previous position.
        ViewGroup.LayoutParams params = holder.cellLayout.getLayoutParams();
        params.width = AppUtils.percentWidth(holderWidth, this.charSelectorWidget.getContext());
        holder.cellLayout.setLayoutParams(params);

        ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) holder.cellLayout.getLayoutParams();
        // The first cell gets a left margin and the last cell a right margin. Every other cell has
        // its margins reset to zero, so a recycled edge cell does not carry its margin into the
        // middle of the list.
        if (holder.charTextView.getText() == this.valuesList.get(0)) {
            paramsMargin.setMargins(AppUtils.percentWidth(RECYCLER_VIEW_MARGIN_LEFT, context), 0, 0, 0);
        } else if (holder.charTextView.getText() == this.valuesList.get(getItemCount() - 1)) {
            paramsMargin.setMargins(0, 0, AppUtils.percentWidth(RECYCLER_VIEW_MARGIN_RIGHT, context), 0);
        } else {
            paramsMargin.setMargins(0, 0, 0, 0);
        }
        holder.cellLayout.setLayoutParams(paramsMargin);
    }

    /**
     * Method to apply the widget properties on text view
     *
     * @param view The view holding text view
     */
    private void applyTextViewProperties(View view) {
        // Runs once per inflated cell from onCreateViewHolder, so the height, font, size and theme
        // tint set here last for the holder's lifetime. Per-position width, text color and margins
        // are changed later in applyProperties.
        TextView textView = view.findViewById(R.id.charSelectorTextView);
        RelativeLayout cellLayout = view.findViewById(R.id.charSelectorCellLayout);
        ImageView selectedCircle = view.findViewById(R.id.charSelectorSelectedCircleBg);

        ViewGroup.LayoutParams params = cellLayout.getLayoutParams();
        // Initial width is NORMAL_HOLDER_WIDTH, and onBindViewHolder overwrites it per row.
        params.width = AppUtils.percentWidth(NORMAL_HOLDER_WIDTH, context);
        params.height = AppUtils.percentHeight(HOLDER_HEIGHT, context);
        cellLayout.setLayoutParams(params);

        textView.setTypeface(AppUtils.loadTypeface(context, fontName));
        textView.setTextColor(Color.parseColor(textColor));
        textView.setTextSize(AppUtils.spToPx(fontSize, context));

        // When the app_theme_color property is set, the selected-circle drawable is tinted with
        // it; otherwise the drawable keeps its own color.
        String themeColor = AppUtils.getAppProperty2("app_theme_color");
        if (!AppUtils.isNullOrEmpty(themeColor)) {
            DrawableCompat.setTint(selectedCircle.getDrawable(), Color.parseColor(themeColor));
        }
    }

    /**
     * Method to return index of the key provided
     *
     * @param key The key of the value to be evaluated
     * @return the index of the key provided
     */
    private Integer getIndexFromKey(String key) {
        // Linear search in which, with duplicate keys, the first match wins. An unknown key
        // returns -2, the same value as the no-selection state.
        for (int i = 0; i < this.keysList.size(); i++) {
            if (this.keysList.get(i).equals(key)) {
                return i;
            }
        }
        // on invalid key
        return -2;
    }

    /**
     * Method to set the list to be binded to the recycler view
     *
     * @param propertyValues The propertyValues to create the list from
     */
    private void setKeyValueList(String propertyValues) {
        this.valuesList = new ArrayList<>();
        this.keysList = new ArrayList<>();

        // Each comma-separated token must be exactly three characters: the first is shown, the
        // third is the key and the middle one is ignored. For example, A-1,B-2 gives values [A, B]
        // and keys [1, 2]. A token such as " B-2" is four characters long and is dropped.
        String[] arrOfStr = propertyValues.split(",");

        for (int i = 0; i < arrOfStr.length; i++) {
            char[] chars = arrOfStr[i].toCharArray();
            if (chars.length == 3) {
                this.valuesList.add(Character.toString(chars[0]));
                this.keysList.add(Character.toString(chars[2]));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.valuesList.size();
    }

    /**
     * Set char selection method for this adapter
     * If the key provided is not found in the list, method is aborted
     * else the item selection is progressed
     *
     * @param key of the item to be selected
     */
    public void setSelectedChar(String key) {
        // An unknown key gives -2 and leaves both the selection and the cells unchanged.
        int index = this.getIndexFromKey(key);
        if (index >= 0) {
            this.selectedPosition = index;
            // Every cell is rebound, not just two, because the old and new neighbours also change
            // width.
            notifyDataSetChanged();
            // Unlike a tap, this path also runs when the key is already selected, so the callback
            // fires again for the same item. The scroll to the last item happens only inside this
            // callback check.
            if (this.callback != null) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(this.keysList.get(this.selectedPosition));
                keyValuePair.setValue(this.valuesList.get(this.selectedPosition));
                if (selectedPosition == this.getItemCount() - 1) {
                    recyclerView.smoothScrollToPosition(this.getItemCount() - 1);
                }
                this.callback.onCharSelected(keyValuePair);
            }
        }
    }

    @Override
    @NonNull
    public CharSelectorAdapter.CharSelectorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.char_selector_widget_cell_layout, parent, false);
        applyTextViewProperties(view);
        return new CharSelectorAdapter.CharSelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CharSelectorAdapter.CharSelectorViewHolder holder, int position) {

        // The text must be set before applyProperties, which reads it back to decide whether the
        // cell gets the first or the last margin.
        holder.charTextView.setText(this.valuesList.get(position));

        // Example: with selectedPosition 3, position 3 gets width 28, positions 2 and 4 get 25,
        // and all other positions get 26.
        if (this.selectedPosition == position) {
            this.applyProperties(holder, SELECTED_HOLDER_WIDTH);
        } else if (position == this.selectedPosition - 1 || position == this.selectedPosition + 1) {
            this.applyProperties(holder, NEIGHBOUR_HOLDER_WIDTH);
        } else {
            this.applyProperties(holder, NORMAL_HOLDER_WIDTH);
        }

        // The listener captures the position from this bind. Each selection rebinds all cells,
        // which refreshes every listener with its current position.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cell that is already selected does nothing.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (callback != null) {
                        KeyValuePair keyValuePair = new KeyValuePair();
                        keyValuePair.setKey(keysList.get(selectedPosition));
                        keyValuePair.setValue(valuesList.get(selectedPosition));
                        if (selectedPosition == getItemCount() - 1) {
                            recyclerView.smoothScrollToPosition(getItemCount() - 1);
                        }
                        callback.onCharSelected(keyValuePair);
                    }
                }
            }
        });
    }

    /**
     * View holder for {@link CharSelectorAdapter}
     */
    public class CharSelectorViewHolder extends RecyclerView.ViewHolder {
        /**
         * cellLayout is the item view itself, so its layout params and click listener cover the
         * whole cell.
         */
        TextView charTextView;
        View cellLayout;
        ImageView selectedBackground;

        public CharSelectorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cellLayout = itemView;
            this.charTextView = itemView.findViewById(R.id.charSelectorTextView);
            this.selectedBackground = itemView.findViewById(R.id.charSelectorSelectedCircleBg);
        }
    }
}

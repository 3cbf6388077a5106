/*
 * Fills a row of selectable cards from a list of KeyValuePair items and styles them from
 * ContainerSelectorWidget properties. selectedPosition holds the current pick. Binding takes it
 * from any item whose isSelected flag is set, and a tap clears all flags, moves it, rebinds every
 * card, scrolls the widget and reports the item to the fragment's onContainerSelected. For each
 * card, binding also sets fonts, shadow, edge margins, the optional border, an upper-right image
 * and count badge driven by the item's custom data, and the label from the item's value.
 */
package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.DrawableUtils;
import com.i2c.mobile.base.widget.ContainerSelectorWidget;

import java.util.List;

/**
 * A simple adapter to populate selectable items of type
 * {@link KeyValuePair}.
 */
public class ContainerSelectorAdapter
        extends RecyclerView.Adapter<ContainerSelectorAdapter.DayViewHolder> {

    private final Context context;
    private final BaseFragment callback;
    /**
     * Stays -1 until an item is flagged as selected or tapped; getSelectedPosition exposes it.
     */
    private int selectedPosition = -1;
    /**
     * The caller's list is kept by reference, and taps write isSelected flags back into its items.
     */
    private final List<KeyValuePair> dataList;
    private final ContainerSelectorWidget containerSelectorWidget;

    /**
     * Constructor for {@link ContainerSelectorAdapter}
     *
     * @param containerSelectorWidget the widget instance
     * @param weekDaysList            the week days' list
     * @param callback                the callback for activity
     */
    public ContainerSelectorAdapter(ContainerSelectorWidget containerSelectorWidget, List<KeyValuePair> weekDaysList,
                                    BaseFragment callback) {
        this.callback = callback;
        this.dataList = weekDaysList;
        this.containerSelectorWidget = containerSelectorWidget;
        this.context = containerSelectorWidget.getContext();
    }

    /**
     * Method to set image on top right corner of the image view
     *
     * @param holder   The DayViewHolder of the item
     * @param position the position of the holder
     */
    private void setIvUprRightImg(DayViewHolder holder, int position) {
        // Picks the badge image from UPR_RYT_IMG_NAME and tints it with SELECTED_BORDER_COLOR for
        // the selected card, or with UNSELECTED_IMG_COLOR otherwise. With no color configured, the
        // image is shown untinted. With no image name, nothing is set and the image view keeps its
        // current drawable.
        String imgColor = "";
        Drawable drawable = null;
        String imgName = "";
        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.UPR_RYT_IMG_NAME.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(PropertyId.UPR_RYT_IMG_NAME.getPropertyId()) &&
            !AppUtils.isNullOrEmpty(imgName = this.containerSelectorWidget.getPropertyValue(PropertyId.UPR_RYT_IMG_NAME.getPropertyId()))) {
            drawable = this.containerSelectorWidget.getDrawableFromImageName(imgName);
        }

        if (this.selectedPosition == position) {
            if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
                imgColor = this.containerSelectorWidget.getPropertyValue(PropertyId
                        .SELECTED_BORDER_COLOR.getPropertyId());
            }
        } else {
            if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.UNSELECTED_IMG_COLOR.getPropertyId())) {
                imgColor = this.containerSelectorWidget.getPropertyValue(PropertyId
                        .UNSELECTED_IMG_COLOR.getPropertyId());
            }
        }

        if (!AppUtils.isNullOrEmpty(imgColor) && drawable != null) {
            drawable = DrawableUtils.tintDrawable(context, drawable, Color.parseColor(imgColor));
        }

        if (drawable != null) {
            holder.ivUprRightImg.setImageDrawable(drawable);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Get the selected position
     * of the adapter
     *
     * @return int the position value
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        // Without a widget there are no properties to read, so the card is left unbound.
        if (this.containerSelectorWidget == null) return;
        // A flagged item claims the selection as it binds. The value is never cleared here, so
        // when several items are flagged, the last one bound takes the selection.
        if (this.dataList.get(position).isSelected()) this.selectedPosition = position;
        // Set week day properties
        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.TITLE_FONT_NAME.getPropertyId())) {
            // Each style below is applied only when configured; otherwise the value from the
            // inflated layout stays.
            holder.weekDay.setTypeface(AppUtils.loadTypeface(context, this.containerSelectorWidget.
                    getPropertyValue(PropertyId.TITLE_FONT_NAME.getPropertyId())));
        }

        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.TITLE_FONT_SIZE.getPropertyId())) {
            holder.weekDay.setTextSize(AppUtils.spToPx(this.containerSelectorWidget.
                    getPropertyValue(PropertyId.TITLE_FONT_SIZE.getPropertyId()), context));
        }

        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.LBL_FONT_COLOR.getPropertyId())) {
            holder.weekDay.setTextColor(Color.parseColor(this.containerSelectorWidget.
                    getPropertyValue(PropertyId.LBL_FONT_COLOR.getPropertyId())));
        }

        // Set top right count properties
        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            holder.topRightCount.setTypeface(AppUtils.loadTypeface(context, this.containerSelectorWidget.
                    getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
        }

        if (this.containerSelectorWidget.isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            holder.topRightCount.setTextSize(AppUtils.spToPx(this.containerSelectorWidget.getPropertyValue
                    (PropertyId.LBL_FONT_SIZE.getPropertyId()), context));
        }
        // The shadow is applied on every bind, before the margin code below reads
        // getShadowPaddingLeft from the same view.
        this.containerSelectorWidget.applyShadow(holder.background);
        // The first card's left margin is AppUtils.percentWidth("20") minus the widget's left
        // shadow padding. Other cards restore the margin recorded when the holder was created,
        // which a recycled first card would otherwise keep.
        if (position == 0) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.background.getLayoutParams();
            p.setMargins(AppUtils.percentWidth("20", context) -
                    this.containerSelectorWidget.getShadowPaddingLeft(holder.background),
                    p.topMargin, p.rightMargin, p.bottomMargin);
            holder.background.setLayoutParams(p);
        } else {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.background.getLayoutParams();
            p.setMargins(holder.defaultLeftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
            holder.background.setLayoutParams(p);
        }
        // The last card gets the same inset on the right. This check is separate from the first
        // one, so a one-item list gets both inset margins, and p.leftMargin keeps the left value
        // set just above.
        if (position == this.dataList.size() - 1) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.background.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, AppUtils.percentWidth("20", context) -
                    this.containerSelectorWidget.getShadowPaddingLeft(holder.background), p.bottomMargin);
            holder.background.setLayoutParams(p);
        } else {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.background.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, holder.defaultRightMargin, p.bottomMargin);
            holder.background.setLayoutParams(p);
        }
        this.setIvUprRightImg(holder, position);

        // When getBorderIfEnabled returns null, the card's current background is left as is.
        GradientDrawable gd = this.containerSelectorWidget
                .getBorderIfEnabled(this.selectedPosition == position);

        if (gd != null)
            holder.cardView.setBackground(gd);

        // The badge shows only when the custom data is a non-empty String that parses to a
        // positive integer. "3" shows the image and a count of 3, "0" hides both, and a
        // non-numeric string makes Integer.parseInt throw.
        if (this.dataList.get(position).getCustomData() instanceof String && !AppUtils
                .isNullOrEmpty((String) this.dataList.get(position).getCustomData()) && Integer.parseInt((String) this.dataList
                .get(position).getCustomData()) > 0) {
            holder.setTopRightCount((String) this.dataList.get(position).getCustomData());
            holder.ivUprRightImg.setVisibility(View.VISIBLE);
            holder.topRightCount.setVisibility(View.VISIBLE);
        } else {
            holder.ivUprRightImg.setVisibility(View.GONE);
            holder.topRightCount.setVisibility(View.GONE);
        }

        // An empty value leaves the label's current text unchanged.
        if (!AppUtils.isNullOrEmpty(this.dataList.get(position).getValue()))
            holder.setWeekDay(this.dataList.get(position).getValue());

        // The listener captures the position from this bind. notifyDataSetChanged rebinds every
        // card, which refreshes the listeners and moves the selected border and image tint.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPosition != position) {
                    // Clearing every item's flag stops later binds from restoring an earlier
                    // selection, since binding re-reads isSelected. The new item is not flagged;
                    // selectedPosition carries the selection.
                    for (KeyValuePair item : dataList)
                        item.setSelected(false);
                    selectedPosition = position;
                    notifyDataSetChanged();
                    containerSelectorWidget.smoothScrollToPosition(selectedPosition);
                    if (callback != null) {
                        // Reports the tapped item itself, whose isSelected flag is false at this
                        // point because the loop above cleared it.
                        callback.onContainerSelected(dataList.get(position));
                    }
                }
            }
        });
    }


    /**
     * A method to create a new instance
     * of the {@link DayViewHolder}
     * using the provided item layout file.
     *
     * @param parent   the view parent
     * @param viewType the view type to be inflate
     */
    @Override
    @NonNull
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(this.context).inflate(R.layout.item_container_selector, parent, false);
        return new DayViewHolder(cardView);
    }

    protected class DayViewHolder extends RecyclerView.ViewHolder {
        private View background;
        private TextView topRightCount;
        private TextView weekDay;
        private ImageView ivUprRightImg;
        FrameLayout cardView;
        private int defaultLeftMargin;
        private int defaultRightMargin;

        /**
         * Creates an instance of holder class
         * for all the day items
         *
         * @param itemView the view of the inflated item
         */
        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            initializeView();
            // The layout's margins are recorded before any bind changes them, so that non-edge
            // cards can restore them in onBindViewHolder.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) background.getLayoutParams();
            defaultLeftMargin = lp.leftMargin;
            defaultRightMargin = lp.rightMargin;
            // These paddings are percent-based and set once per holder, since binding never
            // changes them.
            setWeekDayPadding();
            setTopRightCountPadding();

        }

        /**
         * Method to init all the views
         * of the container selector widget
         */
        private void initializeView() {
            // background is the whole item view and carries the click listener, shadow and
            // margins, while the inner container cardView takes the border.
            background = this.itemView;
            cardView = itemView.findViewById(R.id.container);
            ivUprRightImg = itemView.findViewById(R.id.ivUprRightImg);
            topRightCount = itemView.findViewById(R.id.topRgtCount);
            weekDay = itemView.findViewById(R.id.weekDay);
        }

        /**
         * Method to set top right count padding
         */
        private void setTopRightCountPadding() {
            // Only the top and right padding are set; left and bottom padding are zero.
            topRightCount.setPadding(0, AppUtils.percentHeight("1", context), AppUtils
                    .percentWidth("6", context), 0);
        }

        /**
         * Method to set week day layout padding
         */
        private void setWeekDayPadding() {
            weekDay.setPadding(AppUtils.percentWidth("32", context),
                    AppUtils.percentHeight("25", context), AppUtils
                            .percentWidth("32", context),
                    AppUtils.percentHeight("25", context));
        }

        /**
         * Method to set top right count
         *
         * @param key the count text of the view
         */
        public void setTopRightCount(String key) {
            topRightCount.setText(key);
        }

        /**
         * Method to set weekDay text
         *
         * @param value the week day text
         */
        public void setWeekDay(String value) {
            weekDay.setText(value);
        }
    }
}

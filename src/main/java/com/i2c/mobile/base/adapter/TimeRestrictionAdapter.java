/*
 * Shows time-restriction slots in a RecyclerView. Each row is a column of fixed-height time labels
 * and, when the slot has a titled restriction model, a description card sized to span those
 * labels. onCreateViewHolder inflates the empty row shell. onBindViewHolder rebuilds both
 * containers on every bind, then calls setSlotHeaderView to fill the card's title, a
 * position-based color pair and a click handler that passes the slot to the callback. The fragment
 * supplies the activity, the context and widget inflation, and vcIdForSlot is passed to every
 * widget layout inflated here.
 */
package com.i2c.mobile.base.adapter;

import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.RandomColorsEnum;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.TimeRestrictionSlotCallBack;
import com.i2c.mobile.base.model.TimeRestrictionWidgetSlots;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.WidgetInflater;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;

public class TimeRestrictionAdapter extends RecyclerView.Adapter<TimeRestrictionAdapter.TimeRestrictionSlotViewHolder> {

    /**
     * Height in dp of one time label row; the description card height is this times the number of
     * labels, so 4 labels give 200 dp before dpToPx.
     */
    private static final int SLOT_HEIGHT = 50;
    private final BaseFragment baseFragment;
    private final List<TimeRestrictionWidgetSlots> slotsList;
    private final String vcIdForSlot;
    private final TimeRestrictionSlotCallBack timeRestrictionSlotCallBack;

    public TimeRestrictionAdapter(BaseFragment baseFragment, List<TimeRestrictionWidgetSlots> slotsList, String vcIdForSlot, TimeRestrictionSlotCallBack timeRestrictionSlotCallBack) {
        this.baseFragment = baseFragment;
        this.slotsList = slotsList;
        this.vcIdForSlot = vcIdForSlot;
        this.timeRestrictionSlotCallBack = timeRestrictionSlotCallBack;
    }

    /**
     * Works on the card that onBindViewHolder has just inflated into parentLayout, so it must run
     * after item_time_restriction_slot_front_view is added; the BaseWidgetView lookups depend on
     * that layout.
     */
    private void setSlotHeaderView(int position, LinearLayout parentLayout, final TimeRestrictionWidgetSlots timeRestrictionWidgetItem) {
        ContainerWidget cardSlot = (ContainerWidget) ((BaseWidgetView) parentLayout.findViewById(R.id.containerSlotDescription)).getWidgetView();
        LabelWidget tvSlotDescription = (LabelWidget) ((BaseWidgetView) parentLayout.findViewById(R.id.tvSlotDescription)).getWidgetView();
        parentLayout.findViewById(R.id.containerSlotDescription).setBackgroundColor(Color.parseColor("#ffffff"));
        tvSlotDescription.setText(timeRestrictionWidgetItem.getTimeRestrictionModel().getTitle());

        cardSlot.setTag(timeRestrictionWidgetItem);
        cardSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set to this slot just above, so the check passes for this card; the
                // callback gets the captured item rather than the tag.
                if (v.getTag() instanceof TimeRestrictionWidgetSlots)
                    if (timeRestrictionSlotCallBack != null) {
                        timeRestrictionSlotCallBack.onFilledSlotClicked(timeRestrictionWidgetItem);
                    }
            }
        });

        // The pair depends only on the row position: first becomes the card background color and
        // second the title text color; a null pair leaves the card colors as they were.
        Pair<String, String> colorModel = RandomColorsEnum.getRandomColor(position);
        if (colorModel != null) {
            cardSlot.putPropertyValue(PropertyId.BG_COLOR.getPropertyId(), colorModel.first);
            cardSlot.setBackgroundColor(PropertyId.BG_COLOR.getPropertyId());
            tvSlotDescription.setTextColor(Color.parseColor(colorModel.second));
        }
    }

    @Override
    public int getItemCount() {
        return slotsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TimeRestrictionSlotViewHolder holder, int position) {

        TimeRestrictionWidgetSlots item = slotsList.get(position);
        // A null item or an empty label list skips all binding, so the holder keeps the views it
        // already had.
        if (item != null && item.getSlotsTime() != null && item.getSlotsTime().size() > 0) {
            // Holders are recycled, so the old labels are cleared first; without this, labels from
            // an earlier bind would pile up.
            holder.llSlot.removeAllViews();

            // These track the largest measured label width and height across every label, hidden
            // ones included, and later become the card's left and top padding.
            int maxWidth = 0;
            int maxHeight = 0;
            for (String slotTimeLabel : item.getSlotsTime()) {
                LinearLayout slotLL = new LinearLayout(baseFragment.activity);
                slotLL.setOrientation(LinearLayout.VERTICAL);
                // Every label row gets the same fixed height with weight 1, so the column height
                // is the label count times SLOT_HEIGHT.
                LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(SLOT_HEIGHT), 1);
                slotLL.setLayoutParams(slotParams);

                WidgetInflater.addPropertyWidget(slotLL, R.layout.item_time_restriction_slot_back_view, null, baseFragment, vcIdForSlot);

                LabelWidget tvSlotTime = (LabelWidget) ((BaseWidgetView) slotLL.findViewById(R.id.tvTime)).getWidgetView();
                tvSlotTime.setText(slotTimeLabel);
                tvSlotTime.measureWidget();
                // Any label containing "30" is made INVISIBLE rather than GONE, so its row still
                // takes up its full height.
                if (slotTimeLabel.contains("30")) {
                    tvSlotTime.setVisibility(View.INVISIBLE);
                } else {
                    tvSlotTime.setVisibility(View.VISIBLE);
                }

                maxWidth = Math.max(tvSlotTime.getWidgetExpectedWidth(), maxWidth);
                maxHeight = Math.max(tvSlotTime.getWidgetExpectedHeight(), maxHeight);
                holder.llSlot.addView(slotLL);
            }


            // Resetting to WRAP_CONTENT lets a holder reused from a titled slot shrink back when
            // this slot has no title.
            holder.llSlotDescription.removeAllViews();
            ViewGroup.LayoutParams layoutParams = holder.llSlotDescription.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.llSlotDescription.setLayoutParams(layoutParams);

            if (item.getTimeRestrictionModel() != null && !AppUtils.isNullOrEmpty(item.getTimeRestrictionModel().getTitle())) {
                // The card height matches the label column: 3 labels give dpToPx(150), so the card
                // spans exactly those rows.
                layoutParams.height = AppUtils.dpToPx(item.getSlotsTime().size() * SLOT_HEIGHT);
                holder.llSlotDescription.setLayoutParams(layoutParams);

                WidgetInflater.addPropertyWidget(holder.llSlotDescription, R.layout.item_time_restriction_slot_front_view, null, baseFragment, vcIdForSlot);

                LinearLayout llSlotDescriptionMain = holder.llSlotDescription.findViewById(R.id.llSlotDescriptionMain);
                ViewGroup.LayoutParams mainParams = llSlotDescriptionMain.getLayoutParams();
                mainParams.height = AppUtils.dpToPx(item.getSlotsTime().size() * SLOT_HEIGHT);

                // The padding offsets the card contents by the widest and tallest label, so the
                // content starts past the time text.
                llSlotDescriptionMain.setPadding(maxWidth, maxHeight, 0, 0);
                llSlotDescriptionMain.setLayoutParams(mainParams);
                setSlotHeaderView(position, holder.llSlotDescription, slotsList.get(position));
            }
        }
    }

    @NonNull
    @Override
    public TimeRestrictionSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(baseFragment.getContext())
                .inflate(R.layout.item_time_restriction_widget_slot, parent, false);
        return new TimeRestrictionSlotViewHolder(view);
    }

    /**
     * Holds the two containers that onBindViewHolder clears and refills; cellLayout is simply the
     * row root.
     */
    public static class TimeRestrictionSlotViewHolder extends RecyclerView.ViewHolder {
        View cellLayout;
        LinearLayout llSlot;
        LinearLayout llSlotDescription;

        public TimeRestrictionSlotViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cellLayout = itemView;

            llSlot = itemView.findViewById(R.id.llSlot);
            llSlotDescription = itemView.findViewById(R.id.llSlotDescription);
        }
    }
}

/*
 * Adapts the list of additional cards into expandable review rows. Each row shows the member's
 * name, e-mail and a phone number. A tap toggles the row and, when opening it, records the row
 * index as data "ViewHolder". The row's edit button records the edit context, copies the card's
 * cacheMap into the widget shared data and jumps to AdditionalCardDetails. The adapter keeps no
 * state of its own beyond the references passed to its constructor.
 */
package com.i2c.mcpcc.memberList.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.memberList.fragments.AdditionalCardDetails;
import com.i2c.mcpcc.memberList.fragments.AdditionalCardsReview;
import com.i2c.mcpcc.memberList.responses.AdditionalCards;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import net.cachapa.expandablelayout.ExpandableLayout;

import java.util.List;
import java.util.Map;

/**
 * The additional cards under review: one row per member with the name on the card; tapping a row
 * opens its e-mail and phone, and its edit button takes the member back to AdditionalCardDetails.
 * The row last opened is kept as data "ViewHolder", which the review screen closes on back.
 */
public class AdditionalCardsReviewAdapter extends RecyclerView.Adapter<AdditionalCardsReviewAdapter.ViewHolder> {

    /**
     * These properties are applied to every row view when it is created, through the fragment.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * This callback can be null, in which case the edit button skips copying the card's cached
     * values.
     */
    private final BaseModuleContainerCallback baseModuleCallBack;
    private final MCPBaseFragment fragment;
    private final List<AdditionalCards> additionalCards;
    private final ModuleContainerCallback moduleContainerCallback;

    public AdditionalCardsReviewAdapter(Map<String, Map<String, String>> appWidgetsProperties,
                                        BaseModuleContainerCallback baseModuleCallBack, MCPBaseFragment fragment,
                                        List<AdditionalCards> additionalCards, ModuleContainerCallback moduleContainerCallback) {
        this.appWidgetsProperties = appWidgetsProperties;
        this.baseModuleCallBack = baseModuleCallBack;
        this.fragment = fragment;
        this.additionalCards = additionalCards;
        this.moduleContainerCallback = moduleContainerCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_additional_card_review, parent, false);
        // Widget properties are applied once per created holder, not on every bind, so a recycled
        // row keeps the setup from its creation.
        AppUtils.setWidgetPropertiesWithFragment((ViewGroup) view, appWidgetsProperties, fragment);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdditionalCards card = additionalCards.get(position);
        setText(holder.itemView, R.id.tvMemberName, card.getNameOnCard());
        setText(holder.itemView, R.id.tvMemberEmail, card.getEmail());
        // The cell phone is shown when it is non-empty. Otherwise the home phone is shown, and if
        // that is null too, the label is cleared.
        setText(holder.itemView, R.id.tvMemberPhone, !AppUtils.isNullOrEmpty(card.getCellPhone()) ? card.getCellPhone() : card.getHomePhone());
        // The row index is captured at bind time and used by both listeners below. It stays as
        // captured until the holder is bound again.
        final int row = holder.getAdapterPosition();
        // Listeners are set again on every bind, so a recycled holder acts for the row it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            if (holder.expandable.isExpanded()) {
                holder.expandable.collapse(true);
            } else {
                holder.expandable.expand(true);
                // The index is recorded only when a row opens. Collapsing a row leaves the last
                // recorded value in place.
                moduleContainerCallback.addData("ViewHolder", String.valueOf(row));
            }
        });
        // If the view is missing or is not a ButtonWidget, widget returns null or another type and
        // the row gets no edit action.
        AbstractWidget edit = widget(holder.itemView, R.id.btnEditMember);
        if (edit instanceof ButtonWidget) {
            ((ButtonWidget) edit).setTouchListener(v -> {
                // These are the same Button, position and prevVc keys that AdditionalCardsList
                // sends for an edit, but here prevVc names the review screen.
                moduleContainerCallback.addData("Button", "Edit");
                moduleContainerCallback.addData("position", String.valueOf(row));
                moduleContainerCallback.addData("prevVc", AdditionalCardsReview.class.getSimpleName());
                // Each cached entry is copied into the widget shared data by its key, so the
                // details form can be filled again for this member. A null map or callback skips
                // the copy.
                if (card.getCacheMap() != null && baseModuleCallBack != null) {
                    for (Map.Entry<String, String> entry : card.getCacheMap().entrySet()) {
                        baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
                    }
                }
                moduleContainerCallback.jumpTo(AdditionalCardDetails.class.getSimpleName());
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return additionalCards == null ? 0 : additionalCards.size();
    }

    private static AbstractWidget widget(View root, int id) {
        View holder = root.findViewById(id);
        // Returns null when the id is not found or the view is not a BaseWidgetView.
        return holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
    }

    /**
     * Null text becomes "", so a recycled row never keeps the previous member's value.
     */
    private static void setText(View root, int id, String text) {
        AbstractWidget label = widget(root, id);
        if (label instanceof LabelWidget) {
            ((LabelWidget) label).setText(text == null ? "" : text);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ExpandableLayout expandable;

        ViewHolder(View itemView) {
            super(itemView);
            // The expandable layout is looked up once per holder and reused on every bind.
            expandable = itemView.findViewById(R.id.llExpandableLayout);
        }
    }
}

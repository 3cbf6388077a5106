/*
 * Lists the additional cards entered so far by reading the shared "AdditionalCards" object. It
 * rebuilds one row per card each time the fragment becomes visible, so changes made in
 * AdditionalCardDetails show up on return. A row tap opens that card for edit with its index. "Add
 * another" opens a new card without an index, and Continue moves on through the module container.
 */
package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.memberList.responses.AdditionalCards;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;

/**
 * The additional cards entered so far (shared "AdditionalCards"): tapping a member edits it in
 * AdditionalCardDetails, "add another" starts a new member, continue goes on to the next screen.
 */
public class AdditionalCardsList extends MCPBaseFragment {

    /**
     * This is null until onActivityCreated runs, and setMenuVisibility checks for that before
     * drawing.
     */
    private LinearLayout llMembers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = AdditionalCardsList.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_additional_cards_list, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llMembers = contentView.findViewById(R.id.llMembers);
        ButtonWidget addAnother = button(R.id.btnAddAnother);
        if (addAnother != null) {
            // A new member sends no position and no prevVc, so the details screen adds an entry
            // instead of replacing one.
            addAnother.setTouchListener(view -> openDetails("AddAnother", null));
        }
        ButtonWidget next = button(R.id.btnContinue);
        if (next != null) {
            next.setTouchListener(view -> moduleContainerCallback.goNext());
        }
    }

    /**
     * Visibility is the trigger for redrawing, so each return to this screen shows the current
     * list.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && llMembers != null) {
            showMembers();
        }
    }

    @SuppressWarnings("unchecked")
    private void showMembers() {
        // Old rows are removed first so that redrawing never duplicates members.
        llMembers.removeAllViews();
        Object shared = moduleContainerCallback.getSharedObjData("AdditionalCards");
        // When nothing is shared, or the shared value is not a List, the cleared container stays
        // empty.
        if (!(shared instanceof List)) {
            return;
        }
        // This cast is unchecked. Elements are cast to AdditionalCards only when each one is read
        // in the loop.
        List<AdditionalCards> cards = (List<AdditionalCards>) shared;
        for (int i = 0; i < cards.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_additional_card_member, llMembers, false);
            llMembers.addView(row);
            // The row layout is expected to hold a BaseWidgetView with this id, and the result is
            // used without a null check.
            BaseWidgetView name = row.findViewById(R.id.tvMemberName);
            name.setAppWidgetsProperties(appWidgetsProperties, this);
            if (name.getWidgetView() instanceof LabelWidget) {
                ((LabelWidget) name.getWidgetView()).setText(cards.get(i).getNameOnCard());
            }
            // The index is copied into a final local so the click lambda keeps this row's position
            // in the shared list.
            final int position = i;
            row.setOnClickListener(view -> openDetails("Edit", String.valueOf(position)));
        }
    }

    private void openDetails(String button, String position) {
        moduleContainerCallback.addData("Button", button);
        // Only an edit names this list as the previous screen: AdditionalCardDetails replaces the
        // entry of a card edited from here and adds one otherwise.
        if (position != null) {
            moduleContainerCallback.addData("position", position);
            moduleContainerCallback.addData("prevVc", vc_id);
        }
        moduleContainerCallback.jumpTo(AdditionalCardDetails.class.getSimpleName());
    }

    private ButtonWidget button(int id) {
        // Returns null when the id is missing or is not a button widget, and the callers then skip
        // setting a listener.
        View holder = contentView.findViewById(id);
        AbstractWidget widget = holder instanceof BaseWidgetView ? ((BaseWidgetView) holder).getWidgetView() : null;
        return widget instanceof ButtonWidget ? (ButtonWidget) widget : null;
    }
}

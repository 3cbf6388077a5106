package com.i2c.mcpcc.travelPlans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Step of a new travel plan between AddTravelPlan and ReviewTravelPlan, entered when the plan is to
 * be copied to the card's supplementary cards: lists those of the same program ("CardsList"), each
 * with a tick box. Continue hands the ticked ones to the review ("SelectedCardList"), which sends
 * them with the plan.
 */
public class TravelPlansAdditionalCards extends MCPBaseFragment {
    private static final String VC_ID = "TravelPlansAdditionalCards";

    private LinearLayout lytCardsList;
    private final List<CardDao> selectedCards = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = VC_ID;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_travel_plans_additional_cards, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lytCardsList = contentView.findViewById(R.id.lytCardsList);
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnContinue)).getWidgetView()).setTouchListener(v -> {
            moduleContainerCallback.addSharedDataObj("SelectedCardList", new ArrayList<>(selectedCards));
            moduleContainerCallback.jumpTo("ReviewTravelPlan");
        });
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView())
                .setTouchListener(v -> onLeftButtonClicked());
        showCards();
    }

    /** Back to the plan's form, which keeps what was entered (as the review's back does). */
    @Override
    public boolean onLeftButtonClicked() {
        String flow = moduleContainerCallback.getWidgetSharedData("addTravelRestriction");
        moduleContainerCallback.addWidgetSharedData("addTravelRestriction", "addFlow".equalsIgnoreCase(flow) ? "addEditFlow" : flow);
        moduleContainerCallback.addSharedDataObj("selectedCountries", moduleContainerCallback.getSharedObjData("destinations"));
        moduleContainerCallback.jumpTo("AddTravelPlan");
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && lytCardsList != null) {
            showCards();
        }
    }

    /** One tick box per card of "CardsList": the holder's name and the masked card number. */
    @SuppressWarnings("unchecked")
    private void showCards() {
        List<CardDao> cards = (List<CardDao>) moduleContainerCallback.getSharedObjData("CardsList");
        lytCardsList.removeAllViews();
        selectedCards.clear();
        if (cards == null) {
            return;
        }
        for (CardDao card : cards) {
            CheckBox row = new CheckBox(getContext());
            row.setText(AppUtils.isNullOrEmpty(card.getCardHolderName()) ? card.getMaskedCardNo()
                    : card.getCardHolderName() + " " + card.getMaskedCardNo());
            row.setOnCheckedChangeListener((box, checked) -> {
                if (checked) {
                    selectedCards.add(card);
                } else {
                    selectedCards.remove(card);
                }
            });
            lytCardsList.addView(row);
        }
    }
}

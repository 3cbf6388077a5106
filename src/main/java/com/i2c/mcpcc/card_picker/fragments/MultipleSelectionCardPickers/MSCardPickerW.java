/*
 * Shows, as a multi-select list, the purse accounts of the parent card selected on the card picker
 * contract. A shared card can head the list as an extra purse. onCreate sets vc_id before the base
 * class, and onActivityCreated jumps here when this view is first in order. Rows show the masked
 * number, an optional holder name, balance and selection state, and tapping a row toggles
 * selection through handleCardSelection. There is no wallet button or child indicator, and submit
 * closes one or two content fragments depending on the card list option.
 */
package com.i2c.mcpcc.card_picker.fragments.MultipleSelectionCardPickers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.card_picker.fragments.BaseCardPicker;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;

public class MSCardPickerW extends BaseCardPicker {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When this view is first in order, jumpToVcId is posted to run 50 ms later on the current
        // thread's looper.
        if (moduleContainerCallback.getVCOrderOfVC(vc_id) == 1) {
            new Handler().postDelayed(this::jumpToVcId, 50L);
        }
    }

    @Override
    protected void arrangeCardsList() {
        // A fresh list is built on every call, so entries from an earlier call are never carried
        // over.
        List<CardDao> tempCardsLst = new ArrayList<>();
        List<CardDao> purseLst = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedParentCard().getPurseAccountList();
        //Show Parent Card as Purse
        if (moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") != null && moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") instanceof CardDao) {
            tempCardsLst.add((CardDao) moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse"));
        }
        // A null or empty purse list leaves just the optional primary card, or an empty list.
        if (purseLst != null && !purseLst.isEmpty()) {
            tempCardsLst.addAll(purseLst);
        }
        cardsModelList = tempCardsLst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class already has this picker's id.
        vc_id = MSCardPickerW.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Uses card_list_item_fl rather than the card_list_item_fl_new layout.
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int pos) {
        return 1;
    }

    /**
     * Binds one purse row with fresh click listeners on each bind, so a recycled holder acts on
     * its current purse.
     */
    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, final int pos,
                                      final CardDao purseDao) {

        // The program name label is hidden for every purse row.
        if (holder.cardProgramNameTV != null) {
            holder.cardProgramNameTV.setVisibility(View.GONE);
        }
        if (!AppUtils.isNullOrEmpty(purseDao.getFullMaskedCardNo())) {
            if (holder.cardMaskedNoTV != null) {
                holder.cardMaskedNoTV.getWidgetView().putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(), purseDao.getFullMaskedCardNo());
                ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();

                // The holder name is only considered when a masked number was shown. It then also
                // needs "ShwNameInCrdPckr" set to "Y" and a non-empty name.
                if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr"))) {
                    if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(purseDao.getCardHolderName())) {
                        holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                        ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(purseDao.getCardHolderName());
                        holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
                    }
                }
            }
        }
        // A null or empty balance is shown as "0.0" in the purse's currency.
        String balanceString = "0.0";
        if (!AppUtils.isNullOrEmpty(purseDao.getAvailableBalance())) {
            balanceString = purseDao.getAvailableBalance();
        }
        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(purseDao.getCurrencyCode(), purseDao.getCurrencySymbol(), balanceString);
        }
        setRoundButtonSelectionState(purseDao, holder.cardSelect);
        holder.rlSelectCard.setOnClickListener(v -> {
            // A tap is ignored unless the selector is enabled, the purse is selectable and
            // forcefully selectable, and a contract exists.
            if (holder.layoutCardSelect.isEnabled() && purseDao.isSelectable() && purseDao.isForcefullySelectable() && moduleContainerCallback.getCardPickerContract() != null) {
                handleCardSelection(purseDao, this.moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCards(), moduleContainerCallback);
                // Rebinds every row so all selection buttons match the shared selected-cards list.
                cardsListAdaptor.notifyDataSetChanged();
            }
        });
        //Set Accessibility Id's
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);
    }

    /**
     * Removes one content fragment for "showAllSupCardsAndAttachPurses" and two otherwise. This
     * only happens while attached to an activity.
     */
    private void onDone() {
        if (getActivity() != null) {
            if ("showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardListOption())) {
                removeContentFragments(1);
            } else {
                removeContentFragments(2);
            }
        }
    }

    @Override
    protected void onSubmitClick() {
        // Base submit runs before fragments are removed.
        super.onSubmitClick();
        onDone();
    }
}

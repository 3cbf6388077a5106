/*
 * Lists the primary cards ("p") after CardListFilter, all drawn with one layout and view type.
 * Tapping a selectable row toggles it in the contract's CardPickerDao and redraws every row. The
 * arrow builds a new ModuleContainer on top that gets this picker's contract. Before opening it,
 * the arrow records the tapped card as primary card and parent number in the dao. Done first hands
 * the selection on through the base class, then removes this screen.
 */
package com.i2c.mcpcc.card_picker.fragments.MultipleSelectionCardPickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.card_picker.fragments.BaseCardPicker;
import com.i2c.mcpcc.cardpicker.helpers.filter.CardListFilter;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.widget.LabelWidget;

/**
 * The first page of m_MSCardPicker (vc "MSCardPicker"): the primary cards, any of them picked;
 * a card's arrow opens its supplementary cards and wallets (m_MSCardPickerSC, whose pages' Done
 * closes both pickers); Done hands the picked cards back and closes this picker.
 */
public class MSCardPicker extends BaseCardPicker {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = MSCardPicker.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void arrangeCardsList() {
        cardsModelList = CardListFilter.filter(Methods.getCardsByType("p"));
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // One view type for every row, matching the single layout above.
        return 1;
    }

    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, int position, CardDao cardDao) {
        // The masked number is stored as the label's message property and then re-applied, since
        // the label draws only after reApplyProperties.
        holder.cardMaskedNoTV.getWidgetView().putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(), cardDao.getFullMaskedCardNo());
        ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
        ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(cardDao.getCurrencyCode(), cardDao.getCurrencySymbol(), cardDao.getAvailableBalance());
        // This row layout must provide the cardSelect button, because the selection state is set
        // on it without a null check.
        setRoundButtonSelectionState(cardDao, holder.cardSelect);
        holder.rlSelectCard.setOnClickListener(v -> {
            // Taps on cards that can't be picked are ignored.
            if (cardDao.isSelectable()) {
                handleCardSelection(cardDao, moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCards(), moduleContainerCallback);
                // Every row is redrawn, not only the tapped one.
                cardsListAdaptor.notifyDataSetChanged();
            }
        });
        // Only supplementary cards and regular purses count as children here; available purses
        // alone don't show the arrow.
        boolean children = cardDao.getSupplementeryCardsList() != null && !cardDao.getSupplementeryCardsList().isEmpty()
                || cardDao.getPurseAccountList() != null && !cardDao.getPurseAccountList().isEmpty();
        holder.childCard.setVisibility(children ? View.VISIBLE : View.GONE);
        holder.layoutChildCardSelect.setVisibility(children ? View.VISIBLE : View.GONE);
        setCountForWallets(cardDao, holder);
        holder.layoutChildCardSelect.setOnClickListener(v -> {
            ModuleContainer container = new ModuleContainer();
            container.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
            // Passes an "N" setting on to the new container, so the opened picker gets the same
            // wallet flag.
            if ("N".equalsIgnoreCase(moduleContainerCallback.getData("showCardPickerWallet"))) {
                container.addData("showCardPickerWallet", "N");
            }
            moduleContainerCallback.getCardPickerContract().getCardPickerDao().setPrimaryCard(cardDao);
            moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentMaskedCardNo(cardDao.getMaskedCardNo());
            DashboardMenuItem menuItem = new DashboardMenuItem();
            // The task id chooses the module the new container loads.
            menuItem.setTaskId("m_MSCardPickerSC");
            container.setDashboardMenuItem(menuItem);
            addFragmentOnTop(container);
        });
    }

    @Override
    protected void onSubmitClick() {
        // The selection is handed on before this screen is removed.
        super.onSubmitClick();
        removeContentFragment();
    }
}

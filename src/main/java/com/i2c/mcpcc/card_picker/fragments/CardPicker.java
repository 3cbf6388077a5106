/*
 * Builds and shows the list of primary cards in a card picker, and opens a nested picker for a
 * card's child cards. arrangeCardsList reads the CardPickerDao held by moduleContainerCallback's
 * card picker contract. It fetches and narrows the cards, marks which are selected or not
 * selectable, maps them to card models, then filters them against the from card.
 * cardBindViewHolder fills each row and sets the select button state from that same DAO. Tapping a
 * row reports the card through the contract and closes the picker. Tapping the child selector
 * writes the parent card into the shared DAO and pushes a new ModuleContainer that uses the same
 * contract.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cardpicker.helpers.filter.CardListFilter;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;

import cardlist.base.model.mapper.CardModelMapper;

public class CardPicker extends BaseCardPicker {

    public CardPicker() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate so it is already in place during creation; every
        // row's accessibility ids are later built from it.
        vc_id = CardPicker.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void arrangeCardsList() {
        // The fetch and filter steps run only when both the callback and its contract exist;
        // otherwise cardsList is left as it was.
        if (moduleContainerCallback != null && moduleContainerCallback.getCardPickerContract() != null) {
            //Fetch all cards
            if (moduleContainerCallback != null && moduleContainerCallback.getCardPickerContract()!= null && "1"
                    .equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao()
                            .getDashboardMenuItem().getCardsFilterAllowed())) {
                // When the menu item's cardsFilterAllowed is "1" (any case), cards come from the
                // lookup keyed by the menu item's task id; any other value falls back to all cards
                // of type "p".
                cardsList = Methods.getPrimaryCardsForKey(
                        moduleContainerCallback.getCardPickerContract().getCardPickerDao().getDashboardMenuItem().getTaskId());
            } else {
                cardsList = Methods.getCardsByType("p");
            }
            // The sub tab id narrows by category: "showDebitCards" keeps category "p" and
            // "showCreditCards" keeps "C"; any other id, including null, leaves the list
            // unchanged.
            String subTabId = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId();
            //Filter Credit and Debit Cards
            if ("showDebitCards".equalsIgnoreCase(subTabId)) {
                cardsList = MCPMethods.filterCardsByCategory(cardsList, "p");
            } else if ("showCreditCards".equalsIgnoreCase(subTabId)) {
                cardsList = MCPMethods.filterCardsByCategory(cardsList, "C");
            }

            // CardListFilter runs last, on the list that has already been narrowed by category.
            cardsList = CardListFilter.filter(cardsList);
        }

        //Set cards in the list
        cardsModelList = new ArrayList<>();
        // Cards with a null reference number are skipped here, so they never reach cardsModelList
        // or the adapter.
        for (CardDao cardDao : cardsList) {
            if (cardDao.getCardReferenceNo() != null) {
                // The selected card is matched by reference number ignoring case; for example, a
                // stored "ab12" marks a card whose number is "AB12".
                if (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null) {
                    if (cardDao.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback
                            .getCardPickerContract().getCardPickerDao().getSelectedCard().getCardReferenceNo())) {
                        // The flag is set on the CardDao before it is mapped below.
                        cardDao.setSelected(true);
                    }
                }
                // When subscribed cards are not allowed, a subscribed card still appears but is
                // made unselectable; binding then shows it as inactive and the row click ignores
                // it.
                if (!moduleContainerCallback.getCardPickerContract().getCardPickerDao().isSubscribedCardsAllowed()) {
                    if (cardDao.isCardSubscribed()) {
                        cardDao.setSelectable(false);
                    }
                }
                cardsModelList.add(CardModelMapper.toCardModel(cardDao));
            }
        }

        //Filter according to module
        if (moduleContainerCallback != null && moduleContainerCallback.getCardPickerContract() != null) {
            // tabId and the from card come from the same DAO that binding reads later.
            String tabId = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getTabId();
            CardDao selectedCard = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getFromCard();
            if (selectedCard != null) {
                // The from-card filter runs first, then the card program filter, and both act on
                // the mapped cardsModelList.
                filterCardsAccordingToSelectedFromCard(selectedCard, cardsModelList);
            }
            // The program filter needs both a non-empty tab id and a from card.
            if (!AppUtils.isNullOrEmpty(tabId) && selectedCard != null) {
                filterCardsAccordingToCardProgramOfSelectedCard(selectedCard, tabId, cardsModelList);
            }
        }
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every row uses the same layout.
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // Every position reports view type 1, so the adapter never tells rows apart by type.
        return 1;
    }

    @Override
    protected void cardBindViewHolder(final CardsListAdaptor.ItemViewHolder holder,
            final int position, final CardDao cardDao) {

        // The masked number is stored as the label's message property, and reApplyProperties is
        // called so the label renders the new text.
        if (holder.cardMaskedNoTV != null
                && !AppUtils.isNullOrEmpty(cardDao.getFullMaskedCardNo())) {

            holder.cardMaskedNoTV.getWidgetView()
                    .putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(),
                            cardDao.getFullMaskedCardNo());

            ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
            // The spoken description is message 13086 followed by the last four digits; it is
            // skipped when no digits can be taken.
            String cardNo4Digit = AppUtils.getLastFourDigits(cardDao.getFullMaskedCardNo());
            if (!AppUtils.isNullOrEmpty(cardNo4Digit)) {
                ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).setLabelDescription(
                        AppUtils.getMessage(getContext(),
                                "13086") + " " + cardNo4Digit + ". ");
            }
        }
        // The holder name is shown only when app property ShwNameInCrdPckr is "Y" (any case) and
        // the card has a name; the number label's margins are then changed to make room for it.
        if ("Y".equalsIgnoreCase(Methods.getAppProperty2(
                "ShwNameInCrdPckr"))) {
            if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(
                    cardDao.getCardHolderName())) {
                holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(
                        cardDao.getCardHolderName());
                if (holder.cardMaskedNoTV != null) {
                    holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
                }
            }
        }

        // The raw available balance is passed on with the currency code and symbol, and no default
        // is used when it is empty.
        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView())
                    .setAmountText(cardDao.getCurrencyCode(), cardDao.getCurrencySymbol(),
                            cardDao.getAvailableBalance());
        }

        // The button is inactive when the card is not selectable or has the same reference number
        // as the from card, ignoring case, so the from card cannot also be picked. Otherwise it is
        // selected when the number matches the selected card and active when it does not. A
        // selectable card with a null number passes this check and ends up active.
        if (cardDao.isSelectable() && (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getFromCard() == null
                || (cardDao.getCardReferenceNo() == null) || !cardDao.getCardReferenceNo().equalsIgnoreCase(
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().getFromCard()
                        .getCardReferenceNo()))) {
            if ((moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null)
                    && (cardDao.getCardReferenceNo() != null) && cardDao.getCardReferenceNo()
                    .equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao()
                            .getSelectedCard().getCardReferenceNo())) {
                holder.cardSelect.setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                holder.cardSelect.setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        } else {
            holder.cardSelect.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        }

        // size counts all five child lists, with null lists counted as 0; for example, 2
        // supplementary cards, null shared lists, 1 purse and 0 available purses give 3.
        int size = cardDao.getSupplementeryCardsList() != null ?
                cardDao.getSupplementeryCardsList().size() : 0;
        size = size + (cardDao.getSharedBalSameProfCardsList() != null ?
                cardDao.getSharedBalSameProfCardsList().size() : 0);
        size = size + (cardDao.getSharedBalDiffProfCardsList() != null ?
                cardDao.getSharedBalDiffProfCardsList().size() : 0);
        size = size + (cardDao.getPurseAccountList() != null ?
                cardDao.getPurseAccountList().size() : 0);
        size = size + (cardDao.getAvailablePurseAccountList() != null ?
                cardDao.getAvailablePurseAccountList().size() : 0);


        // Both the child indicator and the child selector are hidden for sub tab
        // "showOnlyPrimaryCards" or when the card has no children.
        if ("showOnlyPrimaryCards".equalsIgnoreCase(
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId())
        || size <= 0) {
            holder.childCard.setVisibility(View.GONE);
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        } else {
            // On these three sub tabs a card whose children are only available purses shows no
            // child controls; on other sub tabs any child makes them visible.
            if ("showAllCardsWithoutAvailablePurses".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId()) ||
                    "showAllSupCardsAndAttachPurses".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId()) ||
                    "showAttachWalletsOnly".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId())) {

                if (isOnlyAvailablePursesPresent(cardDao)) {
                    holder.childCard.setVisibility(View.GONE);
                    holder.layoutChildCardSelect.setVisibility(View.GONE);
                } else {
                    holder.childCard.setVisibility(View.VISIBLE);
                    holder.layoutChildCardSelect.setVisibility(View.VISIBLE);
                }
            } else {
                holder.childCard.setVisibility(View.VISIBLE);
                holder.layoutChildCardSelect.setVisibility(View.VISIBLE);
            }
        }
        // With showCardPickerWallet set to "N", the selector is hidden again when the card has no
        // supplementary or shared-balance cards. Purses are not counted here, so this check can
        // override the visibility set above.
        if ("N".equalsIgnoreCase(
                moduleContainerCallback.getData("showCardPickerWallet"))
                && (cardDao.getSupplementeryCardsList() == null || cardDao.getSupplementeryCardsList()
                .isEmpty()) && (cardDao.getSharedBalDiffProfCardsList() == null
                || cardDao.getSharedBalDiffProfCardsList().isEmpty()) && (
                cardDao.getSharedBalSameProfCardsList() == null || cardDao.getSharedBalSameProfCardsList()
                        .isEmpty())) {
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        } else {
            holder.layoutChildCardSelect.setOnClickListener(v -> {
                // The selector is disabled for 500 ms, so a quick second tap is ignored and cannot
                // push a second container.
                holder.layoutChildCardSelect.setEnabled(false);
                holder.layoutChildCardSelect.postDelayed(() -> holder.layoutChildCardSelect.setEnabled(true), 500);
                // The new container shares this picker's contract, so a card chosen there is
                // reported through the same onCardSelected.
                ModuleContainer moduleContainer = new ModuleContainer();
                moduleContainer.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
                // The menu item, primary card, parent masked number and parent card are written
                // into the shared DAO before the container is pushed; the nested picker reads the
                // parent card from there.
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setDashboardMenuItem(getDashboardMenuItem());
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setPrimaryCard(cardDao);
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentMaskedCardNo(cardDao.getMaskedCardNo());
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentCard(cardDao);
                // When wallets are off, the flag is passed down to the nested container along with
                // "CardPickerW" in its list of vc ids to remove.
                if ("N".equalsIgnoreCase(moduleContainerCallback.getData("showCardPickerWallet"))) {
                    moduleContainer.addData("showCardPickerWallet", "N");
                    List<String> data = new ArrayList<>();
                    data.add("CardPickerW");
                    moduleContainer.setToRemoveVcIdList(data);
                }
                // The showPrimaryCardAsPurse object is handed on only when it exists.
                if (moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") != null) {
                    moduleContainer.addSharedDataObj("showPrimaryCardAsPurse",
                            moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse"));
                }
                // A new menu item with task id "m_CardPickerSC" tells the pushed container what to
                // load.
                DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
                dashboardMenuItem.setTaskId("m_CardPickerSC");
                moduleContainer.setDashboardMenuItem(dashboardMenuItem);
                addFragmentOnTop(moduleContainer);

            });
        }

        // A row click counts only when the select layout is enabled and the card is selectable;
        // the card is then reported through the contract and this picker is closed.
        holder.rlSelectCard.setOnClickListener(v -> {
            if (holder.layoutCardSelect.isEnabled()) {
                if (cardDao.isSelectable() && moduleContainerCallback.getCardPickerContract() != null) {
                    moduleContainerCallback.getCardPickerContract().onCardSelected(cardDao);
                    removeContentFragment();
                }
            }
        });
        // The description is chosen from the button state set above, so this must run after that
        // state is assigned. For the selected state, the first space is removed from message
        // 13083.
        if (holder.cardSelect.getCurrentState() == ButtonWidget.SELECTED_STATE) {
            String selectMsg = AppUtils.getMessage(getContext(), "13083");
            holder.layoutCardSelect.setContentDescription(
                    selectMsg.replaceFirst(" ", ""));
        } else if (holder.cardSelect.getCurrentState() == ButtonWidget.IN_ACTIVE_STATE) {
            // Inactive rows also stop being clickable, not only described as unavailable.
            holder.rlSelectCard.setClickable(false);
            holder.layoutCardSelect.setContentDescription(
                    AppUtils.getMessage(getContext(), "12073"));
        } else {
            holder.layoutCardSelect.setContentDescription(
                    AppUtils.getMessage(getContext(), "11093"));
        }
        // The accessibility ids add vc_id, so the same views get different ids in each picker
        // subclass.
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityInfo(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id, Button.class.getName());
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);
        // The child selector is described by messages 12251, 12170 and 13080 plus the last four
        // digits of the short masked number, not the full masked number used above.
        String titlePurses = AppUtils.getMessage(activity, "12251")
                + " " + AppUtils.getMessage(getContext(), "12170")
                + AppUtils.getMessage(activity, "13080")
                + " " + AppUtils.getLastFourDigits(cardDao.getMaskedCardNo());
        holder.layoutChildCardSelect.setContentDescription(titlePurses);
    }
}

/*
 * Lists the same-profile shared-balance cards of the parent card that CardPicker stores in the
 * shared CardPickerDao, as a page inside a module container. When this page is first in its
 * container, it posts jumpToVcId after a short delay. Row binding follows CardPicker, with a few
 * differences: an empty balance is shown as "0.0", the child selector opens a wallets container,
 * and picking a card closes one or two content fragments depending on the sub tab.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cardpicker.model.CardPickerDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class CardPickerBC extends BaseCardPicker {

    public CardPickerBC() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate, because onActivityCreated looks up this page's order
        // by it and the accessibility ids use it.
        vc_id = CardPickerBC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // jumpToVcId is posted only when this vc id is first in the container's order, and then
        // after 50 ms on a new Handler rather than called at once.
        if (moduleContainerCallback.getVCOrderOfVC(vc_id) == 1) {
            new Handler().postDelayed(this::jumpToVcId, 50);
        }
    }

    @Override
    protected void arrangeCardsList() {
        // The list is taken as-is from the parent card, so a parent card must already be set in
        // the DAO. No selected flag, subscription check or filter is applied here.
        cardsModelList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getParentCard()
                .getSharedBalSameProfCardsList();
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every row uses the same layout as CardPicker.
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // A single view type, 1, is used for all positions.
        return 1;
    }

    @Override
    protected void cardBindViewHolder(final CardsListAdaptor.ItemViewHolder holder,
            final int position, final CardDao cardDao) {
        // Same label update as CardPicker, without the spoken last-four description.
        if (!AppUtils.isNullOrEmpty(cardDao.getFullMaskedCardNo())) {
            holder.cardMaskedNoTV.getWidgetView()
                    .putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(),
                            cardDao.getFullMaskedCardNo());

            ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
        }

        // A null or empty balance is shown as "0.0"; for example, an empty string becomes "0.0"
        // while "12.50" is passed through unchanged.
        String availBal = !AppUtils.isNullOrEmpty(
                cardDao.getAvailableBalance()) ? cardDao.getAvailableBalance() : "0.0";
        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(
                    cardDao.getCurrencyCode(), cardDao.getCurrencySymbol(), availBal);
        }

        // Same button rule as CardPicker: inactive when unselectable or equal to the from card
        // ignoring case, selected when it matches the selected card, and active otherwise.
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

        // size adds up all five child lists, with null counted as 0; for example, 1 supplementary
        // card and 2 purses give 3.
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
        // Only the child indicator depends on size here; the child selector's visibility is
        // decided separately by the wallet flag below.
        if (size <= 0) {
            holder.childCard.setVisibility(View.GONE);
        } else {
            if ("showAllCardsWithoutAvailablePurses".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId()) ||
                    "showAllSupCardsAndAttachPurses".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId()) ||
                    "showAttachWalletsOnly".equalsIgnoreCase(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId())) {

                if (isOnlyAvailablePursesPresent(cardDao)) {
                    holder.childCard.setVisibility(View.GONE);
                } else {
                    // On the three listed sub tabs, the indicator appears only when the card has
                    // children other than available purses; on any other sub tab any child shows
                    // it.
                    holder.childCard.setVisibility(View.VISIBLE);
                }
            } else {
                holder.childCard.setVisibility(View.VISIBLE);
            }
        }

        // The wallet selector is shown for any value of showCardPickerWallet except "N", including
        // null, and it does not depend on the card having children.
        if (!"N".equalsIgnoreCase(
                moduleContainerCallback.getData("showCardPickerWallet"))) {
            holder.layoutChildCardSelect.setVisibility(View.VISIBLE);
            holder.layoutChildCardSelect.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Disabling the selector for 500 ms stops a quick second tap from pushing a
                    // second container.
                    holder.layoutChildCardSelect.setEnabled(false);
                    holder.layoutChildCardSelect.postDelayed(new Runnable() {
                        @Override public void run() {
                            holder.layoutChildCardSelect.setEnabled(true);
                        }
                    }, 500);
                    // cardPickerDao is created on first use so the menu item can be stored on it.
                    if (cardPickerDao == null) {
                        cardPickerDao = new CardPickerDao();
                    }

                    ModuleContainer moduleContainer = new ModuleContainer();
                    moduleContainer.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
                    cardPickerDao.setDashboardMenuItem(getDashboardMenuItem());
                    // This row's card becomes the parent card in the shared DAO, so the pushed
                    // wallets page reads this card and not the one chosen in the earlier picker.
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentCard(cardDao);
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentMaskedCardNo(cardDao.getMaskedCardNo());
                    DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
                    // Task id "m_CardPickerWallets" tells the new container what to load; it
                    // receives the same contract, so its selection is reported the same way.
                    dashboardMenuItem.setTaskId("m_CardPickerWallets");
                    moduleContainer.setDashboardMenuItem(dashboardMenuItem);
                    addFragmentOnTop(moduleContainer);
                }
            });
        } else {
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        }

        holder.rlSelectCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A click counts only when the select layout is enabled and the card is
                // selectable; the card is reported first, and fragments are closed only if the
                // fragment is still attached to an activity.
                if (holder.layoutCardSelect.isEnabled()) {
                    if (cardDao.isSelectable() && moduleContainerCallback.getCardPickerContract() != null) {
                        moduleContainerCallback.getCardPickerContract().onCardSelected(cardDao);
                        if (getActivity() != null) {
                            // Sub tab "showAllSupCardsAndAttachPurses" closes one content
                            // fragment; any other sub tab, including null, closes two.
                            if ("showAllSupCardsAndAttachPurses".equalsIgnoreCase(
                                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSubTabId())) {
                                removeContentFragments(1);
                            } else {
                                removeContentFragments(2);
                            }
                        }
                    }
                }
            }
        });
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);
        // The holder name appears only when ShwNameInCrdPckr is "Y" (any case) and the card has a
        // name; the number label's margins are then changed to fit it.
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr"))
                && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr"))) {
            if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardDao.getCardHolderName())) {
                holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(cardDao.getCardHolderName());
                holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
            }
        }
    }


}

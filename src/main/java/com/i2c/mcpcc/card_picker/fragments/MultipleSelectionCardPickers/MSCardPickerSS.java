/*
 * Shows, as a multi-select list, the supplementary cards of the parent card selected on the card
 * picker contract, after optional category filtering and a general card filter. onCreate sets
 * vc_id before the base class runs, and onActivityCreated jumps to this view when it is first in
 * order. Each bound row shows the masked number, holder name, balance, selection state and a
 * child-card indicator. It can also carry a wallet button that stores the card in the contract's
 * dao and pushes a new ModuleContainer. Row taps toggle selection through handleCardSelection, and
 * submit closes one or two content fragments depending on the card list option.
 */
package com.i2c.mcpcc.card_picker.fragments.MultipleSelectionCardPickers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.card_picker.fragments.BaseCardPicker;
import com.i2c.mcpcc.cardpicker.model.CardPickerDao;
import com.i2c.mcpcc.cardpicker.helpers.filter.CardListFilter;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.LabelWidget;

import org.apache.commons.lang3.math.NumberUtils;

public class MSCardPickerSS extends BaseCardPicker {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // NumberUtils.INTEGER_ONE is 1, so the 50 ms delayed jumpToVcId is posted only when this
        // view is first in order.
        if (moduleContainerCallback.getVCOrderOfVC(vc_id) == NumberUtils.INTEGER_ONE.intValue()) {
            new Handler().postDelayed(this::jumpToVcId, 50L);
        }
    }

    @Override
    protected void arrangeCardsList() {
        // Starts from the selected parent card's supplementary list. This needs a selected parent
        // card on the contract's dao.
        cardsModelList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedParentCard().getSupplementeryCardsList();

        //Check if Card Filter exists (based on Card's Category)
        String cardListOption = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardListOption();
        // Only "showDebitCards" and "showCreditCards" narrow by category, with codes "p" and "C"
        // respectively. Any other option keeps all categories.
        if ("showDebitCards".equalsIgnoreCase(cardListOption)) {
            //Filter out non-debit card from List of Cards
            cardsModelList = MCPMethods.filterCardsByCategory(cardsModelList, "p");
        } else if ("showCreditCards".equalsIgnoreCase(cardListOption)) {
            //Filter out non-credit card from List of Cards
            cardsModelList = MCPMethods.filterCardsByCategory(cardsModelList, "C");
        }

        // CardListFilter.filter runs for every option, after any category filter, and its result
        // replaces the list.
        cardsModelList = CardListFilter.filter(cardsModelList);
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Rows use the same card_list_item_fl_new layout as the shared-balance picker.
        return inflater.inflate(R.layout.card_list_item_fl_new, parent, false);
    }

    @Override
    protected int getItemViewTypes(int pos) {
        // A single view type, so every row uses that one layout.
        return 1;
    }

    /**
     * Binds one supplementary card row and sets fresh click listeners on every bind. This way a
     * recycled holder acts on its current card.
     */
    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, final int pos,
                                      final CardDao cardsDao) {

        if (!AppUtils.isNullOrEmpty(cardsDao.getFullMaskedCardNo())) {
            if (holder.cardMaskedNoTV != null) {
                holder.cardMaskedNoTV.getWidgetView().putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(), cardsDao.getFullMaskedCardNo());
                ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
            }
        }
        // A null or empty balance is shown as "0.0" in the card's currency.
        String balanceString = "0.0";
        if (!AppUtils.isNullOrEmpty(cardsDao.getAvailableBalance())) {
            balanceString = cardsDao.getAvailableBalance();
        }
        // The holder name is shown only when "ShwNameInCrdPckr" is "Y" and the card has a name. It
        // is set before the balance, and the masked-number margin change is skipped if that view
        // is absent.
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr"))) {
            if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardsDao.getCardHolderName())) {
                holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(cardsDao.getCardHolderName());
                if (holder.cardMaskedNoTV != null) {
                    holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
                }
            }
        }
        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(cardsDao.getCurrencyCode(), cardsDao.getCurrencySymbol(), balanceString);
        }

        // Selection state is set from the card before the listeners, so a rebind after a tap shows
        // the new state.
        setRoundButtonSelectionState(cardsDao, holder.cardSelect);

        // Child card indicator is hidden when the card has no linked cards or purses at all
        if ((cardsDao.getSupplementeryCardsList() != null ? cardsDao.getSupplementeryCardsList().size() : 0) <= 0
                && (cardsDao.getSharedBalSameProfCardsList() != null ? cardsDao.getSharedBalSameProfCardsList().size() : 0) <= 0
                && (cardsDao.getSharedBalDiffProfCardsList() != null ? cardsDao.getSharedBalDiffProfCardsList().size() : 0) <= 0
                && (cardsDao.getPurseAccountList() != null ? cardsDao.getPurseAccountList().size() : 0) <= 0
                && (cardsDao.getAvailablePurseAccountList() != null ? cardsDao.getAvailablePurseAccountList().size() : 0) <= 0) {
            // Example: a card with no supplementary, shared-balance or purse entries, null or
            // empty, gets no indicator whatever the option.
            holder.childCard.setVisibility(View.GONE);
        } else if (!"showAllCardsWithoutAvailablePurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardListOption())
                && !"showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardListOption())
                && !"showAttachWalletsOnly".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardListOption())) {
            // For options other than the three named ones, the indicator shows whenever at least
            // one linked list is non-empty.
            holder.childCard.setVisibility(View.VISIBLE);
        } else {
            // Under those three options, a card for which isOnlyAvailablePursesPresent is true has
            // its indicator hidden.
            boolean availablePursePresent = isOnlyAvailablePursesPresent(cardsDao);

            if (availablePursePresent) {
                holder.childCard.setVisibility(View.GONE);
            } else {
                holder.childCard.setVisibility(View.VISIBLE);
            }
        }


        // The wallet button stays unless "showCardPickerWallet" is "N", ignoring case. A null
        // value keeps it visible.
        if (!"N".equalsIgnoreCase(moduleContainerCallback.getData("showCardPickerWallet"))) {
            setCountForWallets(cardsDao, holder);
            holder.layoutChildCardSelect.setOnClickListener(v -> {
                // Disabled for 500 ms after a tap so repeated taps cannot push duplicate wallet
                // containers.
                holder.layoutChildCardSelect.setEnabled(false);
                holder.layoutChildCardSelect.postDelayed(() -> holder.layoutChildCardSelect.setEnabled(true), 500);
                //Add Card Picker Wallet & add Next on Top
                if (cardPickerDao == null) {
                    // The picker's own dao is created lazily on the first wallet tap. Only its
                    // dashboard menu item is set here.
                    cardPickerDao = new CardPickerDao();
                }

                ModuleContainer cardPickerContainer = new ModuleContainer();
                cardPickerContainer.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
                cardPickerDao.setDashboardMenuItem(getDashboardMenuItem());
                // Stores the tapped card and its masked number in the contract's dao, which the
                // pushed container shares through setCardPickerContract.
                this.moduleContainerCallback.getCardPickerContract().getCardPickerDao().setSelectedCard(cardsDao);
                this.moduleContainerCallback.getCardPickerContract().getCardPickerDao().setSelectedMaskedCardNo(cardsDao.getMaskedCardNo());
                DashboardMenuItem walletMenuItem = new DashboardMenuItem();
                // The new container is directed to the wallet picker by this task id.
                walletMenuItem.setTaskId("m_MSCardPickerWallet");
                cardPickerContainer.setDashboardMenuItem(walletMenuItem);
                addFragmentOnTop(cardPickerContainer);
            });
        } else {
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        }

        holder.rlSelectCard.setOnClickListener(v -> {
            // Selection changes only if the selector is enabled, the card is selectable and
            // forcefully selectable, and a contract exists.
            if (holder.layoutCardSelect.isEnabled() && cardsDao.isSelectable() && cardsDao.isForcefullySelectable() && moduleContainerCallback.getCardPickerContract() != null) {
                handleCardSelection(cardsDao, this.moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCards(), moduleContainerCallback);
                // Rebinds every row so all selection buttons match the updated selected-cards
                // list.
                cardsListAdaptor.notifyDataSetChanged();
            }
        });
        //Set Accessibility Id's
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees this picker's id. The same id
        // keys getVCOrderOfVC and the accessibility ids.
        vc_id = MSCardPickerSS.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rebinds rows on resume so they reflect selection held in the shared dao.
        refreshAdapter();
        super.onResume();
    }

    private void refreshAdapter() {
        // No adapter yet means there is nothing to rebind.
        if (cardsListAdaptor != null) {
            cardsListAdaptor.notifyDataSetChanged();
        }
    }

    /**
     * For "showAllSupCardsAndAttachPurses" one content fragment is removed, for any other option
     * two. This is skipped once detached from the activity.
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
        // Base submit handling runs before the fragments are removed.
        super.onSubmitClick();
        onDone();
    }

    @Override
    protected void updateAdapterWhereNeeded() {
        // Base-class hook, answered by rebinding the whole list.
        refreshAdapter();
    }
}

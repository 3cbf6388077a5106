/*
 * Lists the cards from the cards model's getSupplementeryCardsList as picker rows, narrowed by
 * filter mode. From each row the user can pick the card or open its wallet screen. The hooks
 * overridden from BaseCardPicker work together: arrangeCardsList builds cardsModelList,
 * getItemView and getItemViewTypes fix one row layout, and cardBindViewHolder binds each row. Rows
 * read the contract's shared CardPickerDao for the selected card, parent card and filter mode.
 * Opening a wallet screen stores the tapped card as that dao's parent card.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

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
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import org.apache.commons.lang3.math.NumberUtils;

public class CardPickerSS extends BaseCardPicker {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id already holds this class's simple name while
        // the base onCreate runs.
        vc_id = CardPickerSS.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int vc_order_for_defPmtActivity = moduleContainerCallback.getVCOrderOfVC(vc_id);
        // Only when this view controller is ordered first (NumberUtils.INTEGER_ONE) is jumpToVcId
        // posted, 50 ms after onActivityCreated.
        if (vc_order_for_defPmtActivity == NumberUtils.INTEGER_ONE.intValue()) {
            new Handler().postDelayed(this::jumpToVcId, 50);
        }
    }

    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, int position, CardDao dao) {


        // The full masked number replaces the label's message property and the properties are
        // reapplied. An empty number keeps the inflated text.
        if (!AppUtils.isNullOrEmpty(dao.getFullMaskedCardNo())) {
            holder.cardMaskedNoTV.getWidgetView().
                    putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(), dao.getFullMaskedCardNo());

            ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
        }

        // Falls back to "0.0" when no available balance is reported, so setAmountText always
        // receives a value.
        String cardBal = "0.0";
        if (!AppUtils.isNullOrEmpty(dao.getAvailableBalance()))
            cardBal = dao.getAvailableBalance();

        String cardHolderNamePropertyValue = Methods.getAppProperty2("ShwNameInCrdPckr");
        // When app property ShwNameInCrdPckr is Y and the holder name is non-empty, the name label
        // is shown and the masked-number margins become 21,45,1,8. Otherwise the name label keeps
        // its inflated visibility.
        if (!AppUtils.isNullOrEmpty(cardHolderNamePropertyValue) && "Y".equalsIgnoreCase(cardHolderNamePropertyValue)) {
            if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(dao.getCardHolderName())) {
                holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(dao.getCardHolderName());
                holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
            }
        }

        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(
                    dao.getCurrencyCode(), dao.getCurrencySymbol(), cardBal);
        }

        // -1 hides the selector, 1 marks it checked, 0 unchecked
        if (!dao.isSelectable() || (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null &&
                dao.getCardReferenceNo() != null &&
                dao.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard().getCardReferenceNo()))) {
            // Not selectable, or matching the selected card's reference ignoring case, means
            // inactive. Failing that, a match with the parent card is selected, and anything else
            // is active. A row matching both the selected and the parent card is therefore
            // inactive.
            holder.cardSelect.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        } else {
            if (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getParentCard() != null &&
                    dao.getCardReferenceNo() != null &&
                    dao.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getParentCard().getCardReferenceNo())) {
                holder.cardSelect.setButtonState(ButtonWidget.SELECTED_STATE);
            } else {
                holder.cardSelect.setButtonState(ButtonWidget.ACTIVE_STATE);
            }
        }

        // Null related lists count as 0. For example, a card with only two available purse
        // accounts has availableAccListSize 2 and enters the outer branch.
        int supplementeryCardsListSize = dao.getSupplementeryCardsList() != null ? dao.getSupplementeryCardsList().size() : 0;
        int sharedBalSameProfCardsListSize = dao.getSharedBalSameProfCardsList() != null ? dao.getSharedBalSameProfCardsList().size() : 0;
        int sharedBalDiffProfCardsListSize = dao.getSharedBalDiffProfCardsList() != null ? dao.getSharedBalDiffProfCardsList().size() : 0;
        int purseAccListSize = dao.getPurseAccountList() != null ? dao.getPurseAccountList().size() : 0;
        int availableAccListSize = dao.getAvailablePurseAccountList() != null ? dao.getAvailablePurseAccountList().size() : 0;
        if (supplementeryCardsListSize > 0 || sharedBalSameProfCardsListSize > 0 ||
                sharedBalDiffProfCardsListSize > 0 ||
                purseAccListSize > 0 ||
                availableAccListSize > 0) {
            // Outside these three filter modes, a non-empty related list always shows the child
            // entry. Inside them, the entry is hidden when isOnlyAvailablePursesPresent reports
            // true.
            if (!"showAllCardsWithoutAvailablePurses".
                    equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode()) &&
                    !"showAllSupCardsAndAttachPurses".
                            equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode()) &&
                    !"showAttachWalletsOnly".
                            equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode())) {
                holder.childCard.setVisibility(View.VISIBLE);
            } else {
                if (isOnlyAvailablePursesPresent(dao)) {
                    holder.childCard.setVisibility(View.GONE);
                } else {
                    holder.childCard.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.childCard.setVisibility(View.GONE);
        }

        // Only a showCardPickerWallet value of "N" hides the wallet entry; a missing value leaves
        // it clickable.
        if (!"N".equalsIgnoreCase(moduleContainerCallback.getData("showCardPickerWallet"))) {
            holder.layoutChildCardSelect.setOnClickListener(view -> {
                // The entry is disabled for 500 ms so a burst of taps pushes at most one wallet
                // screen in that window.
                holder.layoutChildCardSelect.setEnabled(false);
                holder.layoutChildCardSelect.postDelayed(() -> holder.layoutChildCardSelect.setEnabled(true), 500);

                if (cardPickerDao == null) {
                    cardPickerDao = new CardPickerDao();
                }

                ModuleContainer moduleContainer = new ModuleContainer();
                moduleContainer.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
                cardPickerDao.setDashboardMenuItem(getDashboardMenuItem());
                // Storing the tapped card as parent on the shared dao is what later binds compare
                // against to show SELECTED_STATE.
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentCard(dao);
                moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentMaskedCardNo(dao.getMaskedCardNo());
                DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
                // The pushed container shares this picker's contract and opens the task id
                // m_CardPickerWallets.
                dashboardMenuItem.setTaskId("m_CardPickerWallets");
                moduleContainer.setDashboardMenuItem(dashboardMenuItem);
                addFragmentOnTop(moduleContainer);
            });
        } else {
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        }
        holder.rlSelectCard.setOnClickListener(view -> {
            // Ignored unless the selector layout is enabled and the card is selectable.
            if (holder.layoutCardSelect.isEnabled() && dao.isSelectable()) {
                if (moduleContainerCallback.getCardPickerContract() != null) {
                    moduleContainerCallback.getCardPickerContract().onCardSelected(dao);
                    if (getActivity() != null) {
                        // One content fragment is removed in mode showAllSupCardsAndAttachPurses
                        // and two otherwise. Removal is skipped when the fragment has no activity.
                        if ("showAllSupCardsAndAttachPurses".
                                equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode())) {
                            removeContentFragments(1);
                        } else {
                            removeContentFragments(2);
                        }
                    }
                }
            }
        });

        // Ids are suffixed with vc_id, for example Card:CardPickerSS.
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);
    }

    @Override
    protected void arrangeCardsList() {
        // Starts from the supplementary cards of the contract's cards model, then narrows by mode.
        cardsModelList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsModel().
                getSupplementeryCardsList();
        String cardType = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode();
        // showDebitCards keeps category "p" and showCreditCards keeps category "C". Every other
        // mode skips category filtering.
        if ("showDebitCards".equalsIgnoreCase(cardType)) {
            cardsModelList = MCPMethods.filterCardsByCategory(cardsModelList, "p");
        } else if ("showCreditCards".equalsIgnoreCase(cardType)) {
            cardsModelList = MCPMethods.filterCardsByCategory(cardsModelList, "C");
        }
        // CardListFilter.filter runs last in every mode, after any category filter. For example,
        // showCreditCards applies the "C" filter first and then this one.
        cardsModelList = CardListFilter.filter(cardsModelList);
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // Every position reports view type 1, so all rows use the single card_list_item_fl layout.
        return 1;
    }
}

/*
 * Lists the cards returned by the cards model's getSharedBalDiffProfCardsList as picker rows. From
 * each row the user can pick the card or open its wallet screen. Of the hooks inherited from
 * BaseCardPicker, arrangeCardsList supplies the list, getItemView and getItemViewTypes fix a
 * single row layout, and cardBindViewHolder binds each row. Row state is read from the contract's
 * shared CardPickerDao: its selected card, parent card and filter mode decide the selector state
 * and whether the child-card entry shows. Opening the wallet screen writes the tapped card back
 * into that same dao as its parent card.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cardpicker.model.CardPickerDao;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class CardPickerSB extends BaseCardPicker {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id already holds this class's simple name while
        // the base onCreate runs.
        vc_id = CardPickerSB.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int vc_order_for_defPmtActivity = moduleContainerCallback.getVCOrderOfVC(vc_id);
        // When this view controller is ordered first in the module container, jumpToVcId is posted
        // 50 ms later rather than called during onActivityCreated.
        if (vc_order_for_defPmtActivity == 1) {
            new Handler().postDelayed(this::jumpToVcId, 50);
        }
    }

    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, int position, CardDao dao) {


        // The label's message property is overwritten with the full masked number and the
        // properties are reapplied so the widget picks it up. A null or empty number leaves the
        // label as inflated.
        if (!AppUtils.isNullOrEmpty(dao.getFullMaskedCardNo())) {
            holder.cardMaskedNoTV.getWidgetView().
                    putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId(), dao.getFullMaskedCardNo());

            ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).reApplyProperties();

            // The accessibility description is message 13086, a space, the last four digits and a
            // period. It is skipped when no digits are extracted.
            String cardNo = AppUtils.getLastFourDigits(dao.getFullMaskedCardNo());
            if (!AppUtils.isNullOrEmpty(cardNo)) {
                ((LabelWidget) holder.cardMaskedNoTV.getWidgetView()).setLabelDescription(AppUtils.getMessage(getContext(),
                        "13086") + " " + cardNo + ". ");
            }
        }

        // Falls back to "0.0" when the card has no available balance, so setAmountText always
        // receives a value.
        String cardBal = "0.0";
        if (!AppUtils.isNullOrEmpty(dao.getAvailableBalance()))
            cardBal = dao.getAvailableBalance();
        if (holder.availableBalanceTV != null) {
            ((LabelWidget) holder.availableBalanceTV.getWidgetView()).setAmountText(
                    dao.getCurrencyCode(), dao.getCurrencySymbol(), cardBal);
        }

        // -1 hides the selector, 1 marks it checked, 0 unchecked
        if (!dao.isSelectable() || (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null &&
                dao.getCardReferenceNo() != null &&
                dao.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard().getCardReferenceNo()))) {
            // A card that is not selectable, or whose reference number matches the selected card's
            // ignoring case, gets the inactive state. Otherwise a match with the parent card is
            // selected, and anything else is active. With selected card "AB1" and parent card
            // "ab1", a row with reference "Ab1" is inactive, because the first check wins.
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

        // A null related list counts as 0. The child-card entry is considered only if at least one
        // of the five lists is non-empty.
        int supplementeryCardsListSize = dao.getSupplementeryCardsList() != null ? dao.getSupplementeryCardsList().size() : 0;
        int sharedBalSameProfCardsListSize = dao.getSharedBalSameProfCardsList() != null ? dao.getSharedBalSameProfCardsList().size() : 0;
        int sharedBalDiffProfCardsListSize = dao.getSharedBalDiffProfCardsList() != null ? dao.getSharedBalDiffProfCardsList().size() : 0;
        int purseAccListSize = dao.getPurseAccountList() != null ? dao.getPurseAccountList().size() : 0;
        int availableAccListSize = dao.getAvailablePurseAccountList() != null ? dao.getAvailablePurseAccountList().size() : 0;
        if (supplementeryCardsListSize > 0 || sharedBalSameProfCardsListSize > 0 ||
                sharedBalDiffProfCardsListSize > 0 ||
                purseAccListSize > 0 ||
                availableAccListSize > 0) {
            // In any filter mode outside these three, the child entry shows whenever a related
            // list is non-empty. In these three it is hidden when isOnlyAvailablePursesPresent
            // reports true for the card. Accessibility importance follows visibility, so screen
            // readers skip a hidden entry.
            if (!"showAllCardsWithoutAvailablePurses".
                    equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode()) &&
                    !"showAllSupCardsAndAttachPurses".
                            equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode()) &&
                    !"showAttachWalletsOnly".
                            equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode())) {
                holder.childCard.setVisibility(View.VISIBLE);
                holder.layoutChildCardSelect.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                if (isOnlyAvailablePursesPresent(dao)) {
                    holder.childCard.setVisibility(View.GONE);
                    holder.layoutChildCardSelect.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    holder.childCard.setVisibility(View.VISIBLE);
                    holder.layoutChildCardSelect.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        } else {
            holder.childCard.setVisibility(View.GONE);
            holder.layoutChildCardSelect.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Any value of showCardPickerWallet other than "N", including a missing one, keeps the
        // wallet entry clickable; only "N" hides it.
        if (!"N".equalsIgnoreCase(moduleContainerCallback.getData("showCardPickerWallet"))) {
            holder.layoutChildCardSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the entry for 500 ms absorbs repeated taps that would otherwise
                    // push several wallet screens.
                    holder.layoutChildCardSelect.setEnabled(false);
                    holder.layoutChildCardSelect.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.layoutChildCardSelect.setEnabled(true);
                        }
                    }, 500);

                    if (cardPickerDao == null) {
                        cardPickerDao = new CardPickerDao();
                    }

                    ModuleContainer moduleContainer = new ModuleContainer();
                    moduleContainer.setCardPickerContract(moduleContainerCallback.getCardPickerContract());
                    cardPickerDao.setDashboardMenuItem(getDashboardMenuItem());
                    // The tapped card becomes the parent card on the shared dao. On later binds,
                    // the row with that reference shows SELECTED_STATE unless it is also the
                    // selected card.
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentCard(dao);
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().setParentMaskedCardNo(dao.getMaskedCardNo());
                    DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
                    // The new container gets the same picker contract and a menu item with task id
                    // m_CardPickerWallets before it is pushed on top.
                    dashboardMenuItem.setTaskId("m_CardPickerWallets");
                    moduleContainer.setDashboardMenuItem(dashboardMenuItem);
                    addFragmentOnTop(moduleContainer);
                }
            });
        } else {
            holder.layoutChildCardSelect.setVisibility(View.GONE);
        }
        holder.rlSelectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the selector layout is enabled and the card is
                // selectable.
                if (holder.layoutCardSelect.isEnabled() && dao.isSelectable()) {
                    if (moduleContainerCallback.getCardPickerContract() != null) {
                        moduleContainerCallback.getCardPickerContract().onCardSelected(dao);
                        if (getActivity() != null) {
                            // After the card is reported, one content fragment is removed in mode
                            // showAllSupCardsAndAttachPurses and two in every other mode. Nothing
                            // is removed once the fragment has lost its activity.
                            if ("showAllSupCardsAndAttachPurses".
                                    equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardFilterMode())) {
                                removeContentFragments(1);
                            } else {
                                removeContentFragments(2);
                            }
                        }
                    }
                }
            }
        });

        // Each id ends with vc_id, for example CardSelector:CardPickerSB, so these rows are told
        // apart from those of other picker fragments.
        AppUtils.setAccessibilityId(holder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(holder.itemView, "Card:" + vc_id);

        String cardHolderNamePropertyValue = Methods.getAppProperty2("ShwNameInCrdPckr");
        // When app property ShwNameInCrdPckr is Y and the holder name is non-empty, the name label
        // is shown and the masked-number label's margins change to 21,45,1,8.
        if (!AppUtils.isNullOrEmpty(cardHolderNamePropertyValue) && "Y".equalsIgnoreCase(cardHolderNamePropertyValue)) {
            if (holder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(dao.getCardHolderName())) {
                holder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) holder.cardHolderNameTV.getWidgetView()).setText(dao.getCardHolderName());
                holder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
            }
        }
        // This reads the state set by the selector logic above, so it must stay after it. A
        // selected row's description is message 13083 with its first space removed; every other
        // row uses 11093.
        if (holder.cardSelect.getCurrentState() == ButtonWidget.SELECTED_STATE) {
            holder.layoutCardSelect.setContentDescription(AppUtils.getMessage(getContext(),
                    "13083").replaceFirst(" ", ""));
        } else {
            holder.layoutCardSelect.setContentDescription(AppUtils.getMessage(getContext(),
                    "11093"));
        }
    }

    @Override
    protected void arrangeCardsList() {
        // Taken as is from the contract's cards model, with no category or other filtering.
        cardsModelList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsModel().
                getSharedBalDiffProfCardsList();
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.card_list_item_fl, parent, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // Every position reports view type 1, so all rows share the one layout from getItemView.
        return 1;
    }
}

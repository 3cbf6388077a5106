/*
 * Renders the card picker's list of purse accounts and available purses, and handles the user's
 * choice. arrangeCardsList builds cardsModelList from the shared card-picker DAO, and the picker
 * mode decides whether available purses are appended. cardBindViewHolder renders each row and sets
 * its select-button state from the DAO's selected and excluded cards. Each balance is passed to
 * the label without a default. A tap reports the card through onCardSelected and removes one, two
 * or three content fragments, depending on the mode. The left button first copies the current
 * card's masked number into the DAO.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;

public class CardPickerWallets extends BaseCardPicker {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so the superclass already sees this fragment's
        // id while it is being created.
        this.vc_id = CardPickerWallets.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder itemViewHolder, final int position, final CardDao cardModel) {

        // A purse row needs type exactly "v" (case-sensitive) and isAvailablePurse true. It hides
        // the masked number and shows the program name, with empty text in place of a null name.
        if (("v").equals(cardModel.getType()) && cardModel.isAvailablePurse()) {

            itemViewHolder.cardMaskedNoTV.setVisibility(View.GONE);

            ((LabelWidget) itemViewHolder.cardProgramNameTV.getWidgetView())
                    .setText(!AppUtils.isNullOrEmpty(cardModel.getCardProgrameName()) ? cardModel.getCardProgrameName() : "");

            // The holder name appears only when app property "ShwNameInCrdPckr" is "Y" ignoring
            // case, the holder view exists and the name is non-empty. The margins then go on the
            // program-name label.
            if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr")) && itemViewHolder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardModel.getCardHolderName())) {
                itemViewHolder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) itemViewHolder.cardHolderNameTV.getWidgetView()).setText(cardModel.getCardHolderName());
                itemViewHolder.cardProgramNameTV.getWidgetView().applyMargins("21,45,1,8");
            }

        } else {
            // Non-purse rows hide the program name. A null or empty masked number leaves the
            // masked label untouched.
            itemViewHolder.cardProgramNameTV.setVisibility(View.GONE);

            if (!AppUtils.isNullOrEmpty(cardModel.getFullMaskedCardNo())) {
                // The masked number becomes the label's message property, and reApplyProperties is
                // called on the label afterwards.
                itemViewHolder.cardMaskedNoTV.getWidgetView().putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()
                        , cardModel.getFullMaskedCardNo());

                ((LabelWidget) itemViewHolder.cardMaskedNoTV.getWidgetView()).reApplyProperties();

                // This uses the same holder-name rule, but the margins are applied to the
                // masked-number label instead.
                if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr")) &&
                        itemViewHolder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardModel.getCardHolderName())) {
                    itemViewHolder.cardHolderNameTV.setVisibility(View.VISIBLE);
                    ((LabelWidget) itemViewHolder.cardHolderNameTV.getWidgetView()).setText(cardModel.getCardHolderName());
                    itemViewHolder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
                }

            }
        }

        //Available Balance
        if (itemViewHolder.availableBalanceTV != null) {
            ((LabelWidget) itemViewHolder.availableBalanceTV.getWidgetView())
                    .setAmountText(cardModel.getCurrencyCode(), cardModel.getCurrencySymbol(), cardModel.getAvailableBalance());
        }

        // A row is inactive when the card is not selectable, or when its reference number equals
        // the excluded card's, ignoring case. A null reference number on the row never counts as
        // excluded.
        if (cardModel.isSelectable() && (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getExcludedCard() == null
                || cardModel.getCardReferenceNo() == null
                || !cardModel.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getExcludedCard().getCardReferenceNo()))) {

            // Two available purses are compared by program ID, and any other pairing by reference
            // number. For example, a non-purse row with reference "R9" becomes SELECTED when the
            // selected card's reference is "r9". With no selected card, no state is set here.
            if(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null) {
                if (cardModel.isAvailablePurse() && moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard().isAvailablePurse()) {
                    if (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null &&
                            cardModel.getCardProgramId().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard().getCardProgramId()))
                        itemViewHolder.cardSelect.setButtonState(ButtonWidget.SELECTED_STATE);
                    else
                        itemViewHolder.cardSelect.setButtonState(ButtonWidget.ACTIVE_STATE);
                } else {
                    if (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard() != null &&
                            cardModel.getCardReferenceNo() != null &&
                            cardModel.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCard().getCardReferenceNo()))
                        itemViewHolder.cardSelect.setButtonState(ButtonWidget.SELECTED_STATE);
                    else
                        itemViewHolder.cardSelect.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
            }
        }else {
            // Rows that fail the selectable or exclusion check get the inactive state.
            itemViewHolder.cardSelect.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        }


        itemViewHolder.rlSelectCard.setOnClickListener(view -> {
            if (itemViewHolder.layoutCardSelect.isEnabled() && cardModel.isSelectable()) {
                if (moduleContainerCallback.getCardPickerContract() != null) {
                    // The selection is reported first. Then, only while attached to an activity,
                    // "showAttachWalletsOnly" removes 1 content fragment,
                    // "showAllSupCardsAndAttachPurses" removes 2, and any other mode removes 3.
                    moduleContainerCallback.getCardPickerContract().onCardSelected(cardModel);
                    if (getActivity() != null) {
                        if("showAttachWalletsOnly".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode()))
                            removeContentFragments(1);
                        else if("showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode()))
                            removeContentFragments(2);
                        else
                            removeContentFragments(3);
                    }
                }
            }
        });

        // Each accessibility id ends in vc_id, so ids from different picker fragments do not
        // collide.
        AppUtils.setAccessibilityId(itemViewHolder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(itemViewHolder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(itemViewHolder.itemView, "Card:" + vc_id);

    }

    @Override
    protected View getItemView(LayoutInflater layoutInflater, ViewGroup mainCardView,int viewType) {

        // The parent supplies layout parameters only. With attachToRoot false, the list adds the
        // view itself.
        return layoutInflater.inflate(R.layout.card_list_item_fl, mainCardView, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // The method always returns 1, so every row uses the one layout.
        return 1;
    }

    @Override
    protected void arrangeCardsList() {

        // The purse accounts come first, and the available purses may follow. No shared primary
        // card is added in this list.
        List<CardDao> cardModelList = new ArrayList<>();

        List<CardDao> cardAccountList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsData().getPurseAccountList();
        List<CardDao> walletAccountList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsData().getAvailablePurseAccountList();

        if (cardAccountList != null && !cardAccountList.isEmpty()) {
            cardModelList.addAll(cardAccountList);
        }

        // Available purses are added unless the mode matches one of the three strings, ignoring
        // case. A null mode passes the check.
        if(!"showAllCardsWithoutAvailablePurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                && !"showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                && !"showAttachWalletsOnly".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                && walletAccountList != null && !walletAccountList.isEmpty()) {
            cardModelList.addAll(walletAccountList);
        }

        // The freshly built list replaces cardsModelList, and the DAO's source lists are not
        // stored.
        cardsModelList = cardModelList;

    }

    @Override
    public boolean onLeftButtonClicked() {
        // The current card's masked number is saved into the DAO before the base class handles the
        // click, and the base result is returned unchanged.
        moduleContainerCallback.getCardPickerContract().getCardPickerDao().setMaskedCardNo(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCurrentCard().getMaskedCardNo());
        return super.onLeftButtonClicked();
    }
}

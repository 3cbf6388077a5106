/*
 * Shows a list of cards and purses in the card picker and reports the one the user taps.
 * arrangeCardsList builds cardsModelList from a card shared in the container plus the DAO's purse
 * lists. The picker mode string from the shared card-picker DAO decides which lists are included.
 * cardBindViewHolder then renders each row and sets its select-button state by comparing the row
 * with the DAO's selected and excluded cards. A tap calls the contract's onCardSelected and then
 * removes one or two content fragments, depending on the mode.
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
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;

public class CardPickerW extends BaseCardPicker {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate, so the id is already in place for any use the
        // superclass makes of it while it is being created.
        this.vc_id = CardPickerW.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only when the container reports this fragment at order 1 is jumpToVcId posted, 50 ms
        // later, on a Handler tied to the current thread's looper. It therefore runs after
        // onActivityCreated has returned, not inside it.
        if (moduleContainerCallback.getVCOrderOfVC(vc_id) == 1) {
            new Handler().postDelayed(this::jumpToVcId, 50);
        }
    }

    @Override
    protected void cardBindViewHolder(CardsListAdaptor.ItemViewHolder itemViewHolder, final int position, final CardDao cardModel) {

        // A row counts as a purse entry only when its type equals "v" exactly (case-sensitive) and
        // isAvailablePurse is true. Such a row shows the program name instead of the masked
        // number, and a null or empty program name becomes empty text.
        if (("v").equals(cardModel.getType()) && cardModel.isAvailablePurse()) {

            itemViewHolder.cardMaskedNoTV.setVisibility(View.GONE);

            ((LabelWidget) itemViewHolder.cardProgramNameTV.getWidgetView())
                    .setText(!AppUtils.isNullOrEmpty(cardModel.getCardProgrameName()) ? cardModel.getCardProgrameName() : "");

            // The holder name is shown only when app property "ShwNameInCrdPckr" equals "Y"
            // ignoring case, the holder view exists and the name is non-empty. The fixed margin
            // string is then applied to the program-name label.
            if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr")) && itemViewHolder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardModel.getCardHolderName())) {
                itemViewHolder.cardHolderNameTV.setVisibility(View.VISIBLE);
                ((LabelWidget) itemViewHolder.cardHolderNameTV.getWidgetView()).setText(cardModel.getCardHolderName());
                itemViewHolder.cardProgramNameTV.getWidgetView().applyMargins("21,45,1,8");
            }

        }else{
            // Every non-purse row hides the program name. If the masked number is null or empty,
            // the masked label is left as it is.
            itemViewHolder.cardProgramNameTV.setVisibility(View.GONE);

            if (!AppUtils.isNullOrEmpty(cardModel.getFullMaskedCardNo())) {
                // The masked number is stored as the label's message property, and
                // reApplyProperties is called on the label afterwards.
                itemViewHolder.cardMaskedNoTV.getWidgetView().putPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()
                        , cardModel.getFullMaskedCardNo());

                ((LabelWidget) itemViewHolder.cardMaskedNoTV.getWidgetView()).reApplyProperties();
                // The label description joins message "13086", a space and the last four digits.
                // It is set only when getLastFourDigits returns a non-empty value.
                String lastFour = AppUtils.getLastFourDigits(cardModel.getFullMaskedCardNo());
                if(!AppUtils.isNullOrEmpty(lastFour))
                ((LabelWidget) itemViewHolder.cardMaskedNoTV.getWidgetView()).setLabelDescription(AppUtils.getMessage(getContext(),"13086")+" "+lastFour);

                    // This uses the same holder-name rule as the purse branch, but the margins go
                    // on the masked-number label. It runs only for rows that have a masked number.
                    if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("ShwNameInCrdPckr")) && "Y".equalsIgnoreCase(Methods.getAppProperty2("ShwNameInCrdPckr")) &&
                            itemViewHolder.cardHolderNameTV != null && !AppUtils.isNullOrEmpty(cardModel.getCardHolderName())) {
                        itemViewHolder.cardHolderNameTV.setVisibility(View.VISIBLE);
                        ((LabelWidget) itemViewHolder.cardHolderNameTV.getWidgetView()).setText(cardModel.getCardHolderName());
                        itemViewHolder.cardMaskedNoTV.getWidgetView().applyMargins("21,45,1,8");
                    }

            }
        }

        //Available Balance
        String balanceStr = !AppUtils.isNullOrEmpty(cardModel.getAvailableBalance()) ? cardModel.getAvailableBalance() : "0.0";
        // A null or empty balance falls back to "0.0" before it is formatted with the card's
        // currency code and symbol. Nothing is shown if the row has no balance view.
        if (itemViewHolder.availableBalanceTV != null) {
            ((LabelWidget) itemViewHolder.availableBalanceTV.getWidgetView())
                    .setAmountText(cardModel.getCurrencyCode(), cardModel.getCurrencySymbol(), balanceStr);
        }

            // A row is marked inactive if the card is not selectable, or if an excluded card
            // exists and its reference number matches this row's, ignoring case. A row with a null
            // reference number never matches the exclusion.
            if (cardModel.isSelectable() && (moduleContainerCallback.getCardPickerContract().getCardPickerDao().getExcludedCard() == null
                    || cardModel.getCardReferenceNo() == null
                    || !cardModel.getCardReferenceNo().equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getExcludedCard().getCardReferenceNo()))) {

                // When a selected card exists and both it and this row are available purses, they
                // are matched by program ID. Otherwise they are matched by reference number. For
                // example, a purse row with program "P1" against a selected purse with "p1"
                // becomes SELECTED. If no card is selected, this block sets no state.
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
                // Non-selectable or excluded rows get the inactive button state.
                itemViewHolder.cardSelect.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
            }


        itemViewHolder.rlSelectCard.setOnClickListener(view -> {
            if (itemViewHolder.layoutCardSelect.isEnabled() && cardModel.isSelectable()) {
                if (moduleContainerCallback.getCardPickerContract() != null) {
                    // The contract is told of the selection before any fragment is removed.
                    // Removal is skipped when the fragment has no activity. Mode
                    // "showAllSupCardsAndAttachPurses" removes 1 content fragment, and every other
                    // mode removes 2.
                    moduleContainerCallback.getCardPickerContract().onCardSelected(cardModel);
                    if (getActivity() != null) {
                        if("showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode()))
                            removeContentFragments(1);
                        else
                            removeContentFragments(2);
                    }
                }
            }
        });

        // Each accessibility id carries vc_id as a suffix, so ids from different picker fragments
        // stay distinct.
        AppUtils.setAccessibilityId(itemViewHolder.layoutCardSelect, "CardSelector:" + vc_id);
        AppUtils.setAccessibilityId(itemViewHolder.layoutChildCardSelect, "CardChildSelector:" + vc_id);
        AppUtils.setAccessibilityId(itemViewHolder.itemView, "Card:"+vc_id);

        // This reads the button state set earlier in this method. A selected row gets message
        // "13083" with only its first space removed, and any other row gets message "11093".
        if(itemViewHolder.cardSelect!=null && itemViewHolder.cardSelect.getCurrentState() == ButtonWidget.SELECTED_STATE)
            itemViewHolder.layoutCardSelect.setContentDescription(AppUtils.getMessage(getContext(),"13083").replaceFirst(" ",""));
        else
            itemViewHolder.layoutCardSelect.setContentDescription(AppUtils.getMessage(getContext(),"11093"));

    }
    @Override
    protected View getItemView(LayoutInflater layoutInflater, ViewGroup mainCardView,int viewType) {

        // The parent is passed only for layout parameters. With attachToRoot false, the list
        // attaches the view itself.
        return layoutInflater.inflate(R.layout.card_list_item_fl, mainCardView, false);
    }

    @Override
    protected int getItemViewTypes(int position) {
        // The method always returns 1, so every position uses the same single layout.
        return 1;
    }

    @Override
    protected void arrangeCardsList() {

        // The list is built in order: the shared "showPrimaryCardAsPurse" card, then the purse
        // accounts, then the available purse accounts.
        List<CardDao> cardModelList = new ArrayList<>();

        List<CardDao> cardAccountList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsData().getPurseAccountList();
        List<CardDao> walletAccountList = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCardsData().getAvailablePurseAccountList();

        // The shared object is added only when it is a CardDao. Any other type stored under that
        // key is ignored.
        if(moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse")!=null
                && moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") instanceof CardDao){
            cardModelList.add((CardDao)moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse"));
        }
        if (cardAccountList != null && !cardAccountList.isEmpty()) {
            cardModelList.addAll(cardAccountList);
        }

        // Available purses are appended unless the mode equals one of the three listed strings,
        // ignoring case. A null mode passes, because equalsIgnoreCase(null) returns false.
        if(!"showAllCardsWithoutAvailablePurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                && !"showAllSupCardsAndAttachPurses".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                 && !"showAttachWalletsOnly".equalsIgnoreCase(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerMode())
                && walletAccountList != null && !walletAccountList.isEmpty()) {
            cardModelList.addAll(walletAccountList);
        }

        // cardsModelList is given the new list, not either of the DAO's own lists.
        cardsModelList = cardModelList;

    }
}

/*
 * Lays down the mechanics shared by every picker page. A subclass fills cardsModelList in
 * arrangeCardsList, and loadCards wraps that list in a new CardsListAdaptor whose rows come from
 * the subclass's getItemView, getItemViewTypes and cardBindViewHolder. The picked cards are not
 * held by the fragment; they live in the CardPickerDao of moduleContainerCallback's card picker
 * contract, which the selection helpers read and write. onViewCreated must set the layout manager
 * before loadCards attaches an adapter. onResume redraws the rows so they match the dao again.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the card picker modules (m_CardPicker, m_CardPickerSC, m_CardPickerWallets and the
 * multiple-selection ones): a list of the cards that the page's arrangeCardsList gives, each row
 * bound by the page's cardBindViewHolder. The multiple-selection pages keep the picked cards in
 * the contract's CardPickerDao and hand them on with the done button.
 */
public abstract class BaseCardPicker extends MCPBaseFragment {

    protected List<CardDao> cardsList = new ArrayList<>();
    /**
     * The list the adapter shows, replaced by each arrangeCardsList; loadCards and getItemCount
     * both allow it to be null.
     */
    protected List<CardDao> cardsModelList = new ArrayList<>();
    protected CardsListAdaptor cardsListAdaptor;
    private RecyclerView rvCardsList;

    protected abstract void arrangeCardsList();

    protected abstract View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract int getItemViewTypes(int position);

    protected abstract void cardBindViewHolder(CardsListAdaptor.ItemViewHolder holder, int position, CardDao cardDao);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_base_card_picker, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCardsList = view.findViewById(R.id.rvCardsList);
        rvCardsList.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseWidgetView submit = view.findViewById(R.id.btnSubmit);
        // A button holder with no widget inside is hidden, so the done action is offered only when
        // there is a widget to take the click.
        if (submit.getWidgetView() != null) {
            submit.getWidgetView().setOnClickListener(v -> onSubmitClick());
        } else {
            submit.setVisibility(View.GONE);
        }
        loadCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the page shows again, so selection states changed while it was
        // hidden are reflected.
        updateAdapterWhereNeeded();
    }

    /** Lists the cards again, e.g. after a picked card changed what the page shows. */
    protected void loadCards() {
        // Without a card picker contract neither arrangeCardsList nor the adapter runs, and the
        // list stays empty.
        if (moduleContainerCallback == null || moduleContainerCallback.getCardPickerContract() == null) {
            return;
        }
        arrangeCardsList();
        // Guards against a subclass's filter leaving the list null.
        if (cardsModelList == null) {
            cardsModelList = new ArrayList<>();
        }
        // A fresh adapter on every load makes the RecyclerView rebind all rows from the new list.
        cardsListAdaptor = new CardsListAdaptor();
        rvCardsList.setAdapter(cardsListAdaptor);
    }

    protected void updateAdapterWhereNeeded() {
        if (cardsListAdaptor != null) {
            cardsListAdaptor.notifyDataSetChanged();
        }
    }

    /** Hands the multiple selection to the contract. */
    protected void onSubmitClick() {
        if (moduleContainerCallback != null && moduleContainerCallback.getCardPickerContract() != null) {
            // Hands over the dao's list as it stands, which is null if nothing was ever picked on
            // any page.
            moduleContainerCallback.getCardPickerContract().onMultipleCardsSelected(
                    moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCards(), null);
        }
    }

    /**
     * Shows the page that lists the card the picker was opened with (a supplementary card on the
     * supplementary page, a purse on the wallets page) when that is not this page.
     */
    protected void jumpToVcId() {
        if (moduleContainerCallback == null || moduleContainerCallback.getCardPickerContract() == null) {
            return;
        }
        CardDao card = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getCard();
        if (card == null) {
            return;
        }
        // Supplementary cards are checked before purses, and the type check ignores case. For
        // example, with vc_id "MSCardPicker" and a card of type "S", the target is
        // "MSCardPickerSS"; the same card on "CardPicker" gives "CardPickerSS". Any other card
        // keeps vc_id, so no jump happens.
        String target = vc_id;
        if ("s".equalsIgnoreCase(card.getType())) {
            target = vc_id.startsWith("MS") ? "MSCardPickerSS" : "CardPickerSS";
        } else if (card.isPurse() || card.isAvailablePurse()) {
            target = vc_id.startsWith("MS") ? "MSCardPickerW" : "CardPickerW";
        }
        // Jumps only when the target differs from this page and getVCOrderOfVC reports it above
        // zero; otherwise the user stays on this page.
        if (!target.equals(vc_id) && moduleContainerCallback.getVCOrderOfVC(target) > 0) {
            moduleContainerCallback.jumpTo(target);
        }
    }

    /** True when a card has available purses and no other child cards or purses. */
    protected boolean isOnlyAvailablePursesPresent(CardDao card) {
        // For example, a card with two available purses and null or empty supplementary,
        // shared-balance and purse lists gives true; one regular purse makes it false.
        return isEmpty(card.getSupplementeryCardsList()) && isEmpty(card.getSharedBalSameProfCardsList())
                && isEmpty(card.getSharedBalDiffProfCardsList()) && isEmpty(card.getPurseAccountList())
                && !isEmpty(card.getAvailablePurseAccountList());
    }

    private static boolean isEmpty(List<CardDao> list) {
        return list == null || list.isEmpty();
    }

    /** The card money comes from can't be picked as the other card too. */
    protected void filterCardsAccordingToSelectedFromCard(CardDao fromCard, List<CardDao> cards) {
        for (CardDao card : cards) {
            // Matching ignores case and is skipped when the from card has no reference number.
            // Cards that don't match are left as they were and are not made selectable again.
            if (fromCard.getCardReferenceNo() != null && fromCard.getCardReferenceNo().equalsIgnoreCase(card.getCardReferenceNo())) {
                card.setSelectable(false);
            }
        }
    }

    /** Keeps only the cards of the program the picker was opened for (its program id), when one is set. */
    protected void filterCardsAccordingToCardProgramOfSelectedCard(CardDao selectedCard, String tabId, List<CardDao> cards) {
        // The picker options string is used as the program id; when it is null or empty the list
        // is left untouched.
        String programId = moduleContainerCallback.getCardPickerContract().getCardPickerDao().getPickerOptions();
        if (!AppUtils.isNullOrEmpty(programId)) {
            MCPMethods.removeCardsOfProgram(null, programId, cards);
        }
    }

    /**
     * Matches by reference number, ignoring case, and returns the first hit. It gives -1 for a
     * null list or no match. List entries with a null reference number never match.
     */
    private static int indexOf(List<CardDao> cards, CardDao card) {
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getCardReferenceNo() != null && cards.get(i).getCardReferenceNo().equalsIgnoreCase(card.getCardReferenceNo())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** 1 for a picked card, -1 for one that can't be picked, 0 otherwise. */
    protected void setRoundButtonSelectionState(CardDao card, ButtonWidget cardSelect) {
        // Selectability is checked first, so a card that can't be picked shows as inactive even
        // when it sits in the selected list.
        if (!card.isSelectable()) {
            cardSelect.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        } else if (indexOf(moduleContainerCallback.getCardPickerContract().getCardPickerDao().getSelectedCards(), card) >= 0) {
            cardSelect.setButtonState(ButtonWidget.SELECTED_STATE);
        } else {
            cardSelect.setButtonState(ButtonWidget.ACTIVE_STATE);
        }
    }

    /** Picks a card, or drops it when it was picked already. */
    protected void handleCardSelection(CardDao card, List<CardDao> selectedCards, ModuleContainerCallback callback) {
        // The first pick creates the list and stores it in the dao, so later calls that read
        // getSelectedCards see the same list object.
        if (selectedCards == null) {
            selectedCards = new ArrayList<>();
            callback.getCardPickerContract().getCardPickerDao().setSelectedCards(selectedCards);
        }
        // Toggles by reference number rather than object identity. Tapping card A twice adds it
        // and then removes it, even when the two taps bind different CardDao objects with the same
        // number.
        int index = indexOf(selectedCards, card);
        if (index >= 0) {
            selectedCards.remove(index);
        } else {
            selectedCards.add(card);
        }
    }

    /** Shows how many purses a card has on its wallets selector. */
    protected void setCountForWallets(CardDao card, CardsListAdaptor.ItemViewHolder holder) {
        // For example, two purses and one available purse show "3"; zero hides the counter. Rows
        // whose layout lacks the counter are skipped.
        int count = (card.getPurseAccountList() != null ? card.getPurseAccountList().size() : 0)
                + (card.getAvailablePurseAccountList() != null ? card.getAvailablePurseAccountList().size() : 0);
        if (holder.walletsCountTV != null) {
            holder.walletsCountTV.setText(String.valueOf(count));
            holder.walletsCountTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public class CardsListAdaptor extends RecyclerView.Adapter<CardsListAdaptor.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getItemView(LayoutInflater.from(parent.getContext()), parent, viewType);
            // Widget properties are applied to each new row view only when it is a ViewGroup and
            // properties are loaded.
            if (view instanceof ViewGroup && appWidgetsProperties != null) {
                AppUtils.setWidgetPropertiesWithFragment((ViewGroup) view, appWidgetsProperties, BaseCardPicker.this);
            }
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Rows are bound straight from cardsModelList, so it must not change size without the
            // adapter being notified.
            cardBindViewHolder(holder, position, cardsModelList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return getItemViewTypes(position);
        }

        @Override
        public int getItemCount() {
            return cardsModelList == null ? 0 : cardsModelList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public final BaseWidgetView cardMaskedNoTV;
            public final BaseWidgetView cardHolderNameTV;
            public final BaseWidgetView availableBalanceTV;
            public final BaseWidgetView cardProgramNameTV;
            public final ButtonWidget cardSelect;
            public final View childCard;
            public final View layoutChildCardSelect;
            public final View rlSelectCard;
            public final View layoutCardSelect;
            public final TextView walletsCountTV;

            ItemViewHolder(View itemView) {
                super(itemView);
                cardMaskedNoTV = itemView.findViewById(R.id.cardMaskedNoTV);
                cardHolderNameTV = itemView.findViewById(R.id.cardHolderNameTV);
                availableBalanceTV = itemView.findViewById(R.id.availableBalanceTV);
                cardProgramNameTV = itemView.findViewById(R.id.cardProgramNameTV);
                // These views are null for row layouts that lack their ids. cardSelect is also
                // null when the widget inside is not a ButtonWidget.
                BaseWidgetView select = itemView.findViewById(R.id.cardSelect);
                AbstractWidget selectWidget = select != null ? select.getWidgetView() : null;
                cardSelect = selectWidget instanceof ButtonWidget ? (ButtonWidget) selectWidget : null;
                childCard = itemView.findViewById(R.id.childCard);
                layoutChildCardSelect = itemView.findViewById(R.id.layoutChildCardSelect);
                rlSelectCard = itemView.findViewById(R.id.rlSelectCard);
                layoutCardSelect = itemView.findViewById(R.id.layoutCardSelect);
                walletsCountTV = itemView.findViewById(R.id.walletsCountTV);
            }
        }
    }
}

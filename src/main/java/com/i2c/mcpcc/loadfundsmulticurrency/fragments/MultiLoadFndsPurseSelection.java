/*
 * Lets the user pick which wallet of a card to load in the multi-currency load funds flow. After
 * the view is inflated, onActivityCreated takes the current card from the session cache, draws it
 * in the card picker and wires the picker tap. Each card load or selection then goes through
 * onCardChange, which rebuilds the wallet list, requests the card's load funds data and rebinds
 * the RecyclerView. Results leave through the module container's shared data under the key
 * constants below, and onWalletSelected stores the chosen wallet and moves the flow on with
 * goNext. A "shouldFetchLoadParams" value of "Y" makes the next display reload the card.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.adapter.WalletSelectionAdapter;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.loadfunds.service.CardLoadService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MultiLoadFndsPurseSelection extends MCPBaseFragment {

    public static final String WALLET_SELECTION_VIEW_VC = "WalletSelectionView";
    public static final String IS_DEBIT_FLAG_SET = "isDebitFlagSet";
    /**
     * Key for the current card in shared data; written during initialize and again each time a
     * card yields a non-empty wallet list.
     */
    public static final String CURRENT_CARD = "currentCard";
    public static final String SELECTED_WALLET = "selectedWallet";
    public static final String REQUEST_FILTER_CARDS = "requestFilterCards";
    public static final String EXCHANGE_RATE_HIT = "exchangeRateHit";
    /**
     * Key under which the load funds response payload is shared once the request succeeds.
     */
    public static final String LOAD_FUNDS_MODULE_CONFIGS = "loadFundsData";

    private LinearLayout cardPickerLyt;
    private RecyclerView walletRecyclerView;
    private BaseWidgetView nrfContainer;
    private BaseWidgetView listTitle;
    private BaseWidgetView listDesc;
    private CardDao currentCard;
    /**
     * Rows shown in the wallet list; created on the first card change and afterwards cleared and
     * refilled in place rather than replaced.
     */
    private List<CardDao> walletList;
    /**
     * Null until some card yields at least one wallet; replaced by a new instance on every such
     * card change.
     */
    private WalletSelectionAdapter adapter;

    /**
     * Callback when card details are loaded
     *
     * @param card cardDao
     */
    @Override
    public void onCardLoad(CardDao card) {
        super.onCardLoad(card);
        // A null card is ignored after the base class has handled it, so the list keeps what it
        // had; this also covers a reference lookup in setMenuVisibility that finds nothing.
        if (card == null) return;
        onCardChange(card);
    }

    /**
     * Callback when a card is selected
     *
     * @param selectedCard user selected card
     */
    @Override
    public void onCardSelected(CardDao selectedCard) {
        super.onCardSelected(selectedCard);
        if (selectedCard == null) return;
        onCardChange(selectedCard);
    }

    /**
     * Must run after onCreateView has set contentView, since every view is looked up from it;
     * onActivityCreated calls it before setupListeners because the listener needs cardPickerLyt.
     */
    private void initialize() {
        currentCard = SessionCache.getInstance2().getCurrentCard();
        cardPickerLyt = contentView.findViewById(R.id.cardBg);
        walletRecyclerView = contentView.findViewById(R.id.walletRecyclerView);
        nrfContainer = contentView.findViewById(R.id.purseSelectionNRF);
        listTitle = contentView.findViewById(R.id.walletListDescLbL);
        listDesc = contentView.findViewById(R.id.walletListTitleLbL);

        CardVCUtil.populateCardViewWithScroll(currentCard, cardPickerLyt, R.layout.vc_widget_card_picker,
                this, "CardPickerView", contentView.findViewById(R.id.myCardScrollView));
        // Shares the card as found in the session cache, which may be null; onCardChange
        // overwrites this entry only when a card yields wallets.
        moduleContainerCallback.addSharedDataObj(CURRENT_CARD, currentCard);
    }

    /**
     * Initialize wallets adapter
     */
    private void initializeWalletAdapter() {
        // Builds a fresh adapter on each call, so a card change discards the previous adapter
        // instead of updating it.
        adapter = new WalletSelectionAdapter(activity, walletList, this);
        walletRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        walletRecyclerView.setHasFixedSize(true);
        walletRecyclerView.setAdapter(adapter);

        // Gives the list a 100 dp bottom margin; the cast requires the parent layout to supply
        // margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) walletRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, AppUtils.dpToPx("100", getContext()));
        walletRecyclerView.setLayoutParams(params);
        walletRecyclerView.requestLayout();
    }

    /**
     * Rebuilds the wallet rows in a fixed order: the card itself when allowed, then its purse
     * accounts, then its available purse accounts. For example, a primary card with two purses and
     * one available purse, under a property containing "m_LoadBlncPurse", gives four rows with the
     * card first. Both callers pass only non-null cards.
     */
    private void onCardChange(CardDao card) {
        // Redraws the picker from the new card before currentCard is replaced.
        CardVCUtil.bindCardData(cardPickerLyt, CardVCUtil.buildCardDataMap(card));
        this.currentCard = card;

        if (walletList == null) {
            walletList = new ArrayList<>();
        } else {
            walletList.clear();
        }
        // The card is offered as its own wallet only when it is primary and this app property
        // contains the substring "m_LoadBlncPurse"; a null or empty property leaves it out.
        String showCardAsPurse = Methods.getDatabaseAppProperty(getActivity(), "show_card_as_purse");
        if (currentCard != null && currentCard.isPrimary() && !AppUtils.isNullOrEmpty(showCardAsPurse) && showCardAsPurse.contains("m_LoadBlncPurse")) {
            walletList.add(currentCard);
        }
        if (currentCard != null && currentCard.getPurseAccountList() != null && !currentCard.getPurseAccountList().isEmpty()) {
            walletList.addAll(currentCard.getPurseAccountList());
        }
        if (currentCard != null && currentCard.getAvailablePurseAccountList() != null && !currentCard.getAvailablePurseAccountList().isEmpty()) {
            walletList.addAll(currentCard.getAvailablePurseAccountList());
        }
        // With at least one row the list and its labels are shown and the no-records container
        // hidden; with none the reverse holds and no load funds request is made.
        if (walletList != null && !walletList.isEmpty()) {
            listTitle.setVisibility(View.VISIBLE);
            listDesc.setVisibility(View.VISIBLE);
            nrfContainer.setVisibility(View.GONE);
            walletRecyclerView.setVisibility(View.VISIBLE);
            // Started before the adapter is built; the response arrives asynchronously and only
            // updates shared data, not the list.
            fetchLoadFundsData();
            moduleContainerCallback.addSharedDataObj(CURRENT_CARD, currentCard);
            initializeWalletAdapter();
        } else {
            listTitle.setVisibility(View.GONE);
            listDesc.setVisibility(View.GONE);
            nrfContainer.setVisibility(View.VISIBLE);
            walletRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the load funds data of the current card and shares it with the module.
     */
    private void fetchLoadFundsData() {
        // currentCard is non-null here because this runs only with wallets present and every
        // wallet add requires a card. The progress dialog is shown before enqueueing and hidden on
        // both the error and the success path.
        Call<ServerResponse<PurseLoadFundsResponse>> call = AppManager.getServiceManager().getService(CardLoadService.class).getLoadFundsData(currentCard.getCardReferenceNo());
        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<PurseLoadFundsResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<PurseLoadFundsResponse> serverResponse) {
                hideProgressDialog();
                PurseLoadFundsResponse responsePayload = serverResponse.getResponsePayload();
                // The payload is stored as received, even if null, replacing any earlier card's
                // data under the same key.
                moduleContainerCallback.addSharedDataObj(LOAD_FUNDS_MODULE_CONFIGS, responsePayload);
            }
        });
    }

    /**
     * Stores the chosen wallet and sets EXCHANGE_RATE_HIT to "1", both before goNext advances the
     * flow.
     */
    public void onWalletSelected(CardDao wallet) {
        moduleContainerCallback.addSharedDataObj(SELECTED_WALLET, wallet);
        moduleContainerCallback.addData(EXCHANGE_RATE_HIT, "1");
        moduleContainerCallback.goNext();
    }

    private void setupListeners() {
        cardPickerLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets showCardPickerWallet to "N" before opening the picker in the
                // "showAllCardsWithoutPurses" mode, starting from the current card.
                moduleContainerCallback.addData("showCardPickerWallet", "N");
                openCardPicker(currentCard, null, "showAllCardsWithoutPurses", "");
            }
        });
    }

    /**
     * Fragment life cycle method
     * This method is basically used to initialized widget variables post creation of view
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        setupListeners();
    }

    /**
     * Fragment life cycle to set VC name.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate so any use of it during that call already sees this
        // class's simple name.
        this.vc_id = MultiLoadFndsPurseSelection.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    // Fragment life cycle method to bind views to fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in contentView because initialize looks every view up from it.
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_wallet_selection, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), MultiLoadFndsPurseSelection.class.getSimpleName());
            // shouldFetchLoadParams acts as a one-shot trigger: a "Y" in any case is reset to "N"
            // at once, so the reload below happens once per request.
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("shouldFetchLoadParams")) &&
                    "Y".equalsIgnoreCase(moduleContainerCallback.getData("shouldFetchLoadParams"))) {
                moduleContainerCallback.addData("shouldFetchLoadParams", "N");
                // adapter is non-null only after a non-empty list was built, so walletList is
                // non-null whenever this branch runs.
                if (adapter != null) {
                    walletList.clear();
                    this.adapter.updateDataSet(walletList);
                }
                // Looks the current card up again by reference number and feeds it through
                // onCardLoad, which rebuilds the wallets and refetches the load funds data; a
                // lookup that returns null leaves the cleared list empty.
                onCardLoad(Methods.findCardByReferenceAll(currentCard.getCardReferenceNo()));
            }
        }
    }
}

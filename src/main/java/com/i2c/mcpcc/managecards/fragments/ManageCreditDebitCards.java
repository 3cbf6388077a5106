/*
 * Lists the user's saved funding cards and removes them on request. onActivityCreated builds the
 * RecyclerView and adapter, then calls fetchCards. On success, the payload replaces cards and
 * showCards passes shown(cards) to the adapter and toggles the empty view. deleteItemDialog asks
 * for confirmation, and deleteCard posts the id and then runs fetchCards again. Each request shows
 * the progress dialog first and hides it in both callbacks; shown is the hook a subclass overrides
 * to filter.
 */
package com.i2c.mcpcc.managecards.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CreditCardDao;
import com.i2c.mcpcc.managecards.adapters.ManageCardsViewAdapter;
import com.i2c.mcpcc.managecards.api.ManageCardsService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved funding cards (task m_ManageCards): a row each; tapping a row shows its delete
 * button, which asks before the card is removed and the list fetched again.
 */
public class ManageCreditDebitCards extends MCPBaseFragment {

    /**
     * Starts empty, so the adapter can be built before the first answer arrives. Each fetch
     * assigns a new list rather than filling this one, so showCards must hand every new list to
     * the adapter through updateDataSet.
     */
    protected List<CreditCardDao> cards = new ArrayList<>();
    protected ManageCardsViewAdapter adapter;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base onCreate runs.
        vc_id = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_manage_cards, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView list = contentView.findViewById(R.id.rvManageCards);
        emptyView = contentView.findViewById(R.id.nrfNoCards);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The app property's value is passed through unchanged, and this fragment goes to the
        // adapter along with the shared cards list.
        adapter = new ManageCardsViewAdapter(getContext(), cards, this, Methods.getAppProperty2("show_debit_icon"));
        list.setAdapter(adapter);
        // Runs on every onActivityCreated, so a recreated view fetches the cards again.
        fetchCards();
    }

    /** The cards this screen lists out of all saved ones (all of them here). */
    protected List<CreditCardDao> shown(List<CreditCardDao> all) {
        return all;
    }

    protected void showCards() {
        List<CreditCardDao> shown = shown(cards);
        adapter.updateDataSet(shown);
        // Tested on the filtered list, not on all cards. If a filter excludes every card, the
        // empty view shows even though cards is not empty.
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void fetchCards() {
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(ManageCardsService.class).fetchManagedCards()
                .enqueue(new RetrofitCallback<ServerResponse<List<CreditCardDao>>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<List<CreditCardDao>> response) {
                        hideProgressDialog();
                        // A null payload becomes an empty list, so showCards never sees null and
                        // the empty view appears.
                        cards = response.getResponsePayload() == null ? new ArrayList<>() : response.getResponsePayload();
                        showCards();
                    }

                    @Override
                    protected void onError(ResponseCodes errorResponseModel) {
                        hideProgressDialog();
                        super.onError(errorResponseModel);
                    }
                });
    }

    /** Asks whether to remove the card, then removes it and lists the cards again. */
    public void deleteItemDialog(CreditCardDao card) {
        // A card with no card info, a null masked number, or one shorter than four characters gets
        // an empty suffix. For example, "XXXXXXXXXXXX1234" gives "1234", while "12" gives "".
        String masked = card.getCreditCardInfo() == null ? null : card.getCreditCardInfo().getMaskedCreditCardNo();
        String number = masked == null || masked.length() < 4 ? "" : masked.substring(masked.length() - 4);
        // Only the positive button removes the card. Cancel has no listener and just dismisses the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(AppUtils.getMessage(getContext(), "crd_remove_confirm") + " " + number)
                .setPositiveButton(AppUtils.getMessage(getContext(), "crd_remove"), (dialog, which) -> deleteCard(card))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void deleteCard(CreditCardDao card) {
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(ManageCardsService.class).deleteManagedCard(card.getCreditCardId())
                .enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<BaseModel> response) {
                        hideProgressDialog();
                        // Fetches the whole list again instead of dropping the card locally, so
                        // the screen shows what the server now holds.
                        fetchCards();
                    }

                    @Override
                    protected void onError(ResponseCodes errorResponseModel) {
                        hideProgressDialog();
                        super.onError(errorResponseModel);
                    }
                });
    }
}

/*
 * Shows the promotions the session's current card can avail, and routes the one picked.
 * onActivityCreated fetches the promotions and gives the payload, with this fragment, to the
 * adapter. callNextFragment shares the card, the promotion and its use case id with the module. It
 * then either moves on with goNext or, for a balance transfer, runs openBalanceTransfer. That
 * method first fetches countries with their states, caches and shares them, and then jumps to the
 * payee form.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.api.MiscDataApi;
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.adapters.AvailablePromotionsAdapter;
import com.i2c.mcpcc.managepromotions.api.PromotionService;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The promotions the card can avail. Each row's Avail Now carries the promotion to the next
 * screens of the module; terms and FAQ open in a web view on top.
 */
public class AvailablePromotions extends DynamicFormFragment {

    /**
     * Set in onActivityCreated and shared by callNextFragment. It stays null when the session has
     * no current card.
     */
    private CardDao card;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The module finds this screen's place by vc_id when it moves on.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        return AvailablePromotions.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        card = SessionCache.getInstance2().getCurrentCard();
        // With no current card, nothing is requested and no list is built. The screen stays
        // without rows.
        if (card == null) {
            return;
        }
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(PromotionService.class)
                .fetchAvailablePromotions(card.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<List<PromotionDao>>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<List<PromotionDao>> response) {
                        hideProgressDialog();
                        RecyclerView list = contentView.findViewById(R.id.rvFormList);
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                        // The payload goes to the adapter as is, without a null check.
                        list.setAdapter(new AvailablePromotionsAdapter(activity, response.getResponsePayload(),
                                appWidgetsProperties, AvailablePromotions.this));
                    }
                });
    }

    /**
     * Hands the picked promotion to the next screens and moves on.
     */
    public void callNextFragment(PromotionDao promotionDao) {
        // The promotion is stored under two keys, so a later screen can read it under either. The
        // use case id goes through addData instead.
        moduleContainerCallback.addSharedDataObj("Card", card);
        moduleContainerCallback.addSharedDataObj("availablePromotion", promotionDao);
        moduleContainerCallback.addSharedDataObj("availablePromotionListItem", promotionDao);
        moduleContainerCallback.addData("availablePromotionType", promotionDao.getUseCaseId());
        // A balance transfer starts with its payee form; the installment kinds pick what they cover.
        if ("BalanceTransfer".equalsIgnoreCase(promotionDao.getUseCaseId())) {
            openBalanceTransfer();
        } else {
            moduleContainerCallback.goNext();
        }
    }

    /**
     * The payee form picks the payee bank's country and state: the countries with their states are
     * fetched first, cached as "promotionCountries" and shared as "STATES" (country key to states).
     */
    private void openBalanceTransfer() {
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(MiscDataApi.class).fetchMiscListOfData("CountryStateList")
                .enqueue(new RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<MiscListOfDataResponse> response) {
                        hideProgressDialog();
                        List<KeyValuePair> countries = new ArrayList<>();
                        Map<String, List<KeyValuePair>> states = new HashMap<>();
                        // A null payload or null list leaves both collections empty. They are
                        // still cached and shared, and the jump still happens.
                        List<ListResponse> lists = response.getResponsePayload() == null ? null : response.getResponsePayload().getCountryStateList();
                        if (lists != null) {
                            for (ListResponse country : lists) {
                                countries.add(new KeyValuePair(country.getKey(), country.getValue()));
                                List<KeyValuePair> countryStates = new ArrayList<>();
                                // A country with no extras or no state list gets an empty list, so
                                // each country key maps to a non-null list. For example, a country
                                // with two states maps to two pairs, and one with no extras maps
                                // to an empty list.
                                if (country.getExtrasList() != null && country.getExtrasList().getStateList() != null) {
                                    for (ListResponse state : country.getExtrasList().getStateList()) {
                                        countryStates.add(new KeyValuePair(state.getKey(), state.getValue()));
                                    }
                                }
                                // If a country key repeats, the later entry's states replace the
                                // earlier ones in the map. The countries list keeps both entries.
                                states.put(country.getKey(), countryStates);
                            }
                        }
                        // Both the cache and the shared map are filled before jumpTo is called.
                        AppManager.getCacheManager().addSelectorDataSets("promotionCountries", countries);
                        moduleContainerCallback.addSharedDataObj("STATES", states);
                        moduleContainerCallback.jumpTo(AvailablePromoBlncTrnsfrDetail.class.getSimpleName());
                    }
                });
    }

    public void callWebView(ModuleContainer webViewModule) {
        addFragmentOnTopWithFadeAnimation(webViewModule);
    }
}

/*
 * Loads the rewards catalog of the session's current card and shows its reward categories as a
 * two-column grid. fetchCatalog runs once when the activity is created, and again each time the
 * fragment becomes visible while its view exists, so a return visit shows fresh points. On
 * success, the raw available points go into the module's widget shared data as "availablePoints".
 * The card, the points parsed to a number, the category list and the whole payload then go to
 * RewardCategoriesAdapter, which builds the tiles.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.rewards_catalog.adapters.RewardCategoriesAdapter;
import com.i2c.mcpcc.rewards_catalog.model.ResponsePayload;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.TextHelper;

/**
 * The rewards catalog of the card: its available points and the ways to redeem them (to a bank
 * account, as instant cash, for a retail product or a fee waiver), one tile each.
 */
public class RewardsCatalog extends DynamicFormFragment {

    @Override
    protected String getVCID() {
        return RewardsCatalog.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // setMenuVisibility can run before the view exists; the guard skips that early call, and
        // onActivityCreated makes the first load instead.
        if (menuVisible && contentView != null) {
            fetchCatalog();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        fetchCatalog();
    }

    private void fetchCatalog() {
        final CardDao card = SessionCache.getInstance2().getCurrentCard();
        // With no current card, no request is made and the grid stays as it was.
        if (card == null) {
            return;
        }
        showProgressDialog();
        // The catalog is requested by the card's reference number. The progress dialog shown above
        // is hidden on both success and error.
        AppManager.getServiceManager().getService(RewardRedeemService.class).getRewardsCatalog(card.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<ResponsePayload>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<ResponsePayload> response) {
                        hideProgressDialog();
                        ResponsePayload catalog = response.getResponsePayload();
                        // A missing payload hides the dialog but stores nothing and leaves the
                        // grid untouched.
                        if (catalog == null) {
                            return;
                        }
                        // The points are stored as the server's text, not the parsed number below.
                        baseModuleCallBack.addWidgetSharedData("availablePoints", catalog.getAvailablePoints());
                        // For example "1250" becomes 1250.0, and any text TextHelper.isNumber
                        // rejects gives 0, so the adapter never sees a parse failure.
                        double points = TextHelper.isNumber(catalog.getAvailablePoints()) ? Double.parseDouble(catalog.getAvailablePoints()) : 0;
                        RecyclerView categories = contentView.findViewById(R.id.rvFormList);
                        // A new layout manager and adapter are set on every fetch, so each visit
                        // rebuilds the grid from the latest answer.
                        categories.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        categories.setAdapter(new RewardCategoriesAdapter(RewardsCatalog.this, card,
                                catalog.getRewardCategories(), appWidgetsProperties, points, catalog));
                    }
                });
    }
}

/*
 * Shows the user's friends-and-family accounts as a list inside the card picker and passes the
 * tapped account back to the picker contract. Each time the fragment's menu becomes visible it
 * loads the list. It reuses the accounts cached in AppSessionHolder when that cache is non-empty,
 * and otherwise calls FnfService and caches the reply. All binding goes through initFnFAdapter,
 * which depends on rvFnfList having been set up in onActivityCreated. A tap on a row reports the
 * account and then removes this fragment.
 */
package com.i2c.mcpcc.card_picker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.friendsandfamily.adapter.FnfAdapter;
import com.i2c.mcpcc.friendsandfamily.api.FnfService;
import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.session.AppSessionHolder;
import com.i2c.mcpcc.view.EndlessRecyclerView;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import retrofit2.Call;

public class CardPickerFnF extends MCPBaseFragment {

    private EndlessRecyclerView rvFnfList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id already holds this class's simple name while
        // the base onCreate runs.
        vc_id = CardPickerFnF.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_fnf_list, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rvFnfList = contentView.findViewById(R.id.rvFnFList);
        // Until this runs, rvFnfList is null and initFnFAdapter skips binding without error.
        rvFnfList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCardLoad(CardDao result) {
        super.onCardLoad(result);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
    }

    /**
     * A null or empty list shows only the llNoFnfFound placeholder. Any other list hides the
     * placeholder and gets a fresh FnfAdapter with fnfCardSelectorCallBack as its row click
     * listener.
     */
    private void initFnFAdapter(List<BuddyDao> fnfAccounts) {
        if (null != rvFnfList) {
            if (null == fnfAccounts || fnfAccounts.isEmpty()) {
                rvFnfList.setVisibility(View.GONE);
                contentView.findViewById(R.id.llNoFnfFound).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.llNoFnfFound).setVisibility(View.GONE);
                rvFnfList.setVisibility(View.VISIBLE);
                FnfAdapter adapter = new FnfAdapter(fnfAccounts, this, null, null, fnfCardSelectorCallBack);
                rvFnfList.setAdapter(adapter);
            }
        }
    }

    /**
     * The clicked view's tag is cast to BuddyDao, so a view tagged with another type would throw
     * ClassCastException. The selection is reported before the fragment removes itself.
     */
    private final View.OnClickListener fnfCardSelectorCallBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moduleContainerCallback.getCardPickerContract().onFnFCardSelected((BuddyDao) view.getTag());
            removeContentFragment();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        onRefreshUI();
    }

    /**
     * A missing session holder, a null list or a list of size zero goes to the server, so an empty
     * cached list is fetched again on every visit. A non-empty cache is bound at once and the
     * progress dialog is hidden again.
     */
    private void fetchFnFList() {
        showProgressDialog();
        if (AppSessionHolder.getInstance() == null ||
                AppSessionHolder.getInstance().getFnfAccounts() == null ||
                AppSessionHolder.getInstance().getFnfAccounts().size() <= 0) {
            fetchFnFListFromServer();
        } else {
            hideProgressDialog();
            initFnFAdapter(AppSessionHolder.getInstance().getFnfAccounts());
        }
    }

    private void fetchFnFListFromServer() {
        Call<ServerResponse<FnfAccountsResponse>> apiCall = AppManager.getServiceManager().getService(FnfService.class).fetchFnfAccounts();
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<FnfAccountsResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<FnfAccountsResponse> result) {
                hideProgressDialog();
                controller().hideRightMenuBtn();
                controller().hideLeftMenuBtn();
                // A null result, payload or account list leaves both the cache and the screen
                // untouched. An empty list is cached and shows the placeholder.
                if (null != result &&
                        null != result.getResponsePayload() &&
                        null != result.getResponsePayload().getFnfAccounts()) {
                    AppSessionHolder.getInstance().setFnfAccounts(result.getResponsePayload().getFnfAccounts());
                    initFnFAdapter(result.getResponsePayload().getFnfAccounts());
                }
            }

            @Override
            protected void onError(ResponseCodes result) {
                // Clearing the cache makes the next fetchFnFList call go to the server again.
                AppSessionHolder.getInstance().setFnfAccounts(null);
                hideProgressDialog();
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Loading is driven by menu visibility, not by onResume, so the list is bound again each
        // time this page is shown.
        if (isVisibleToUser) {
            moduleContainerCallback.updateParentNavigation(activity, CardPickerFnF.class.getSimpleName());
            if (moduleContainerCallback.getCurrentFragPos() != 0) {
                fetchFnFList();
            } else {
                // At container position 0, the fetch is posted to run 100 ms later on the current
                // thread's looper instead of running inline.
                new Handler().postDelayed(this::fetchFnFList, 100);
            }
        }
    }
}

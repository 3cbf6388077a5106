/*
 * Review screen for a load paid with the method whose id is "i". It lists the cart's wallet items,
 * shows or hides a disclaimer according to a flag in the shared load data, and stores values for
 * the review widgets. On each show, setMenuVisibility reads "cartsList", creates the list adapter
 * the first time and updates it on later shows. Confirm calls goNext. The left toolbar button
 * jumps either to the cart or to the funding-method screen, depending on the
 * "skipFundingMethodScreen" module data.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.adapter.ReviewWalletAdapter;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.model.WalletCartItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.InfoWgt;

import java.util.List;

public class MultiLoadFndsIneracReview extends MCPBaseFragment {


    private RecyclerView walletView;
    private ReviewWalletAdapter adapter;

    private List<WalletCartItem> walletList;

    private ButtonWidget btnConfirm;
    private InfoWgt ineracDisclamier;

    /**
     * The disclaimer is hidden only when loadFundsData exists and its flag equals "N", ignoring
     * case. A missing object, or any other value including an empty one, shows it.
     */
    private void handleDisclaimerView() {

        PurseLoadFundsResponse loadFundsData = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
        if (loadFundsData != null && !AppUtils.isNullOrEmpty(loadFundsData.getShwLoadFndDisclmrMsg()) &&
                "N".equalsIgnoreCase(loadFundsData.getShwLoadFndDisclmrMsg())) {
            ineracDisclamier.setVisibility(View.GONE);
        } else {
            ineracDisclamier.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Initializer
     */
    private void initialize(View view) {
        btnConfirm = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnConfirm)).getWidgetView();
        ineracDisclamier = (InfoWgt) ((BaseWidgetView) view.findViewById(R.id.ineracDisclamier)).getWidgetView();
        // The RecyclerView is used directly; unlike the other widgets, it is not unwrapped from a
        // BaseWidgetView.
        walletView = view.findViewById(R.id.walletReviewRecycler);
    }

    /**
     * Apply listeners
     */
    private void setupListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moduleContainerCallback.goNext();
            }
        });
    }

    /**
     * Activity created callback
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize(contentView);
        setupListener();
    }

    /**
     * Create called
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = MultiLoadFndsIneracReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Create view called
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_interac_review, container, false);
        return contentView;
    }

    /**
     * Back press call back
     */
    @Override
    public boolean onLeftButtonClicked() {

        // The value "1" under "skipFundingMethodScreen" sends back navigation to
        // MultiLoadFndsCart; any other value or a missing one goes to MultiLoadFndsFundingMethod.
        if ("1".equalsIgnoreCase(moduleContainerCallback.getData("skipFundingMethodScreen"))) {
            moduleContainerCallback.jumpTo(MultiLoadFndsCart.class.getSimpleName());
        } else {
            moduleContainerCallback.jumpTo(MultiLoadFndsFundingMethod.class.getSimpleName());
        }
        // Returning true after the jump keeps the base class from also handling the button.
        return true;
    }

    /**
     * View displayed to user
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            // An unchecked cast of the shared "cartsList" entry, read again on every show so the
            // review reflects the current cart.
            walletList = (List<WalletCartItem>) moduleContainerCallback.getSharedObjData("cartsList");

            //Update cart
            if (adapter == null) {
                // The adapter is created, and the RecyclerView is given a linear layout and fixed
                // size, only on the first show.
                adapter = new ReviewWalletAdapter(activity, walletList);
                walletView.setLayoutManager(new LinearLayoutManager(activity));
                walletView.setHasFixedSize(true);
                walletView.setAdapter(adapter);
            } else {
                // Later shows hand the newly read list to the existing adapter instead of
                // rebuilding the RecyclerView.
                adapter.updateDataSet(walletList);
            }
            handleDisclaimerView();

            //Fixed sample values for the review widgets
            baseModuleCallBack.addWidgetSharedData("fundingSource","Credit Card");
            baseModuleCallBack.addWidgetSharedData("maskedCardNo","** 2413");
            baseModuleCallBack.addWidgetSharedData("transDate","Sep 06, 2019");
            baseModuleCallBack.addWidgetSharedData("fundingAmount","214.35");
        }
    }
}

/*
 * Displays the card chosen for cash-out and the delivery options for it. The card arrives either
 * already stored in the module's shared data under "cardDao" or through onCardLoad, which stores
 * it there first. initCardPickerView runs from both onActivityCreated and onCardLoad. It draws the
 * card into the picker container and, when the dashboard menu item has a task id, asks
 * FetchListServiceModel to load the options into the grid. Drawing happens only once both the view
 * and a card exist.
 */
package com.i2c.mcpcc.allcashout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.allcashout.servicemodel.FetchListServiceModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.util.AppUtils;

public class AllCashoutDeliveryOptions extends MCPBaseFragment {

    private RecyclerView deliveryRecyclerView;
    private LinearLayout cardPickerView;
    /**
     * Last card read from shared data; it is kept when the shared entry is missing or is not a
     * CardDao.
     */
    private CardDao selectedCardDao;

    @Override
    public String getVCid() {
        return AllCashoutDeliveryOptions.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_delivery_options, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deliveryRecyclerView = contentView.findViewById(R.id.rvDeliveryButtons);
        cardPickerView = contentView.findViewById(R.id.llCardPickerView);
        // Handles a card that was shared before the view existed; onCardLoad handles one that
        // arrives later.
        initCardPickerView();
    }

    @Override
    public void onCreate(Bundle icicle) {
        vc_id = getVCid();
        super.onCreate(icicle);
    }

    /**
     * The module hands its first page the chosen card: it is kept for the following pages and the
     * options of this card are shown.
     */
    @Override
    public void onCardLoad(@Nullable CardDao selectedCard) {
        super.onCardLoad(selectedCard);
        if (selectedCard != null) {
            // Stored before initCardPickerView because that method reads the card back from shared
            // data, not from this argument.
            moduleContainerCallback.addSharedDataObj("cardDao", selectedCard);
            initCardPickerView();
        }
    }

    /**
     * Function used to set card picker view of card delivery options module
     */
    private void initCardPickerView() {
        // Only a CardDao entry replaces selectedCardDao; anything else leaves the earlier card in
        // place.
        if (moduleContainerCallback.getSharedObjData("cardDao") != null
                && moduleContainerCallback.getSharedObjData("cardDao") instanceof CardDao) {
            selectedCardDao = (CardDao) moduleContainerCallback.getSharedObjData("cardDao");
        }

        // cardPickerView is null until onActivityCreated, so a card loaded earlier is drawn only
        // on that later call.
        if (selectedCardDao != null && cardPickerView != null) {
            CardVCUtil.CardVCUtilConfiguration configuration = new CardVCUtil.CardVCUtilConfiguration();
            configuration.setCardContainerView(cardPickerView);
            configuration.setBaseFragment(this);
            configuration.setCardData(selectedCardDao);
            configuration.setShowPickerArrowInInfoView(true);

            CardVCUtil.showCardView(configuration);
            // Without a task id there is nothing to fetch, so only the card is shown.
            if (!AppUtils.isNullOrEmpty(getDashboardMenuItem().getTaskId())) {
                FetchListServiceModel fetchListServiceModel = new FetchListServiceModel();
                // Each call starts a new fetch, so reaching this line from both entry points
                // requests the list twice.
                fetchListServiceModel.fetchDeliveryOptions(getDashboardMenuItem().getTaskId(), deliveryRecyclerView, AllCashoutDeliveryOptions.this);
            }
        }
    }
}

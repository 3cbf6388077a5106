/*
 * Lets the user tick the purchases a transaction installment promotion covers. onActivityCreated
 * reads the shared promotion and lists its transactions with the shared card, and the adapter
 * receives this fragment. It also publishes the selection list right away. selectedTransactionList
 * adds or removes one item and publishes the same list object again.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.adapters.AvailablePromotionTransactionAdapter;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.managepromotions.models.TransactionItem;
import com.i2c.mcpcc.model.CardDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the purchases a transaction installment promotion covers. The ticked transactions are
 * shared as "selectedTransactionList" for the review screen.
 */
public class AvailablePromotionsTransaction extends DynamicFormFragment {

    /**
     * One final list object is shared under "selectedTransactionList" throughout. contains and
     * remove rely on TransactionItem's equals.
     */
    private final List<TransactionItem> selected = new ArrayList<>();

    @Override
    protected String getVCID() {
        return AvailablePromotionsTransaction.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        PromotionDao promotion = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotion");
        // A missing promotion or transaction list gives an empty list, so no rows are shown.
        List<TransactionItem> transactions = promotion == null || promotion.getTransactionList() == null
                ? new ArrayList<>() : promotion.getTransactionList();
        RecyclerView list = contentView.findViewById(R.id.rvFormList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new AvailablePromotionTransactionAdapter(appWidgetsProperties, transactions,
                (CardDao) moduleContainerCallback.getSharedObjData("Card"), this));
        // Shared before any tick, so the review screen finds an empty list rather than none if
        // nothing is chosen.
        moduleContainerCallback.addSharedDataObj("selectedTransactionList", selected);
    }

    public void selectedTransactionList(TransactionItem item, boolean isSelected) {
        if (isSelected) {
            // Guards against duplicates: ticking the same item twice adds it once.
            if (!selected.contains(item)) {
                selected.add(item);
            }
        } else {
            // Removing an item that is not in the list changes nothing.
            selected.remove(item);
        }
        moduleContainerCallback.addSharedDataObj("selectedTransactionList", selected);
    }
}

/*
 * Shows the bank account number and IBAN for the current card and lets each be copied with a long
 * press. onCreate gets the view model and hands it the context, onCreateView inflates the layout
 * into contentView, and onActivityCreated then finds the two labels and wires the listeners, so it
 * depends on contentView already being set. Each card load shows a progress dialog and asks the
 * view model to fetch details. A single LiveData observer, tied to the view lifecycle, hides the
 * dialog and writes the decrypted values into the labels.
 */
package com.i2c.mcpcc.accountdetails.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.i2c.mcpcc.accountdetails.viewmodel.AccountDetailsViewModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class AccountDetail extends MCPBaseFragment {

    private AccountDetailsViewModel vmAccountDetails;
    private LabelWidget lblBAN;
    private LabelWidget lblIBAN;


    private void initialize() {
        // Each id points to a BaseWidgetView wrapper. The label is its inner widget view, and that
        // is what the long-press listeners and setText act on.
        lblBAN = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblBANVal)).getWidgetView();
        lblIBAN = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblIBANVal)).getWidgetView();
    }


    private void setupClickListeners(){
        // The card header opens the card picker; the picked card comes back through onCardSelected.
        contentView.findViewById(R.id.accountDetailCard).setOnClickListener(v -> openCardPicker(cardPickerDao != null ? cardPickerDao.getCard() : null, null, "showAllCards", ""));

        lblBAN.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as consumed, so no click or context menu
                // follows it.
                vmAccountDetails.copyFieldData(lblBAN);
                return true;
            }
        });

        lblIBAN.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                vmAccountDetails.copyFieldData(lblIBAN);
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        setupClickListeners();
    }

    @Override
    public void onCardSelected(CardDao selectedCard) {
        super.onCardSelected(selectedCard);
        // Passes the picked card on to the base class's card-list refresh, with false as the
        // second argument.
        getFilteredCardListWithoutFilter(selectedCard, false);
    }

    @Override
    public void onCardLoad(CardDao card) {
        super.onCardLoad(card);
        // A null card sends no request, so the progress dialog is never shown and the labels stay
        // as they are.
        if (card == null)
            return;

        showProgressDialog();
        // The fetch starts before the observer check, so every load after the first still updates
        // the shared LiveData that the existing observer watches.
        vmAccountDetails.initializeAccountDetailRequest(card);
        // One observer serves every load; a new one would at once get the previous card's result.
        if (vmAccountDetails.getAccountDetails().hasObservers())
            return;
        vmAccountDetails.getAccountDetails().observe(getViewLifecycleOwner(), detailsDao -> {
            hideProgressDialog();
            if (detailsDao != null) {
                // An empty or missing field keeps whatever text the label already shows. Non-empty
                // values arrive encrypted and are decrypted before display.
                if (!AppUtils.isNullOrEmpty(detailsDao.getAccountNumber()))
                    lblBAN.setText(CipherUtil.getInstance().decrypt(detailsDao.getAccountNumber()));
                if (!AppUtils.isNullOrEmpty(detailsDao.getIban()))
                    lblIBAN.setText(CipherUtil.getInstance().decrypt(detailsDao.getIban()));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate runs, so it is already set during the base
        // class's onCreate.
        vc_id = AccountDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and survives configuration changes, but init
        // builds a new repository on every onCreate.
        vmAccountDetails = new ViewModelProvider(this).get(AccountDetailsViewModel.class);
        vmAccountDetails.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView must be set here, because initialize and setupClickListeners read it later
        // in onActivityCreated.
        contentView = inflater.inflate(R.layout.fragment_account_details, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

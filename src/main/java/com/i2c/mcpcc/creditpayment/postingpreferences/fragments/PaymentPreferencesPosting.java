/*
 * Lets the user pick how a card's payment is distributed and, for a priority distribution, reorder
 * the card's accounts, then sends the choice. The preferences and card come from shared data. The
 * view model trims the priority list, the adapter shows that same list object, and moveUp swaps
 * entries in it in place. The selector's choice only toggles the list's visibility through
 * showPriority. save reads the selector and the list's current order into form fields for
 * updatePostingPreferences.
 */
package com.i2c.mcpcc.creditpayment.postingpreferences.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.creditpayment.paymentpreferences.adapters.PostingPreferencesPriortyAdapter;
import com.i2c.mcpcc.creditpayment.postingpreferences.viewModel.PostingPrefViewModel;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.services.autopay.AutoPayService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The posting preferences of a credit card (PaymentPreferences shares "PAYMENT_PREF_RES", "CardDao"
 * and "EditMode"): how a payment is distributed over the card's accounts and, for a priority
 * distribution, the accounts' order (a tapped account moves up one place). Save sends them and
 * reopens the payment preferences.
 */
public class PaymentPreferencesPosting extends MCPBaseFragment {

    private static final String PRIORITY_DIST = "PRIORITY_DIST";
    private List<CardDao> priorityList;
    private RecyclerView rvPriority;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = PaymentPreferencesPosting.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_payment_preferences_posting, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If either shared object is missing the screen stays as inflated, with no list, selector
        // wiring or Save action, and the early return leaves rvPriority unset.
        PaymentPrefResponse preferences = (PaymentPrefResponse) moduleContainerCallback.getSharedObjData("PAYMENT_PREF_RES");
        CardDao card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        if (preferences == null || card == null) {
            return;
        }
        // Registers the server's distribution methods in the cache under "PostingMethods" before
        // the selector below is used.
        AppManager.getCacheManager().addSelectorDataSets("PostingMethods", preferences.getPaymentDistributionMethodsList());
        // The view model drops null entries and entries without a card reference, and returns an
        // empty list when the only account left is this card, so no order is offered.
        priorityList = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(PostingPrefViewModel.class).getFilteredList(preferences.getPriorityDistributionList(), card);
        rvPriority = contentView.findViewById(R.id.rvPriority);
        rvPriority.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter gets priorityList itself, so moveUp's swaps appear once it notifies.
        rvPriority.setAdapter(new PostingPreferencesPriortyAdapter(activity, appWidgetsProperties, priorityList));
        // Clicks are wired per row as rows attach, not in the adapter. The position is looked up
        // at click time, so after a swap a tap acts on the row's current place.
        rvPriority.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // getChildAdapterPosition gives -1 (RecyclerView.NO_POSITION) for a row no longer
                // bound; moveUp's range check ignores it.
                view.setOnClickListener(v -> moveUp(rvPriority.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Cleared so that a detached, recycled view keeps no stale listener.
                view.setOnClickListener(null);
            }
        });
        SelectorInputWidget selector = selector();
        // Choosing a method only changes what is shown; nothing is sent until Save.
        selector.setSelectionListener((selected, customData) -> showPriority(selected.getKey()));
        // Only in edit mode is the server's current method preselected. Otherwise nothing is
        // preselected here, and Save shows "pst_method_empty" until a method is chosen.
        if ("Y".equals(moduleContainerCallback.getData("EditMode")) && preferences.getPaymentDistributionMethodsList() != null) {
            for (KeyValuePair method : preferences.getPaymentDistributionMethodsList()) {
                if (method.getKey().equals(preferences.getPaymentDistributionMethod())) {
                    selector.initSelector(method);
                }
            }
        }
        // The starting visibility follows the server's current method, even when nothing was
        // preselected above.
        showPriority(preferences.getPaymentDistributionMethod());
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnSave)).getWidgetView())
                .setTouchListener(view -> save(card));
    }

    private SelectorInputWidget selector() {
        return (SelectorInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.selectorMethod)).getWidgetView();
    }

    /** The order only matters for a priority distribution with more than one account. */
    private void showPriority(String method) {
        // For example, PRIORITY_DIST with three accounts shows the list and its info label.
        // PRIORITY_DIST with one account, or any other method, hides both.
        int visibility = PRIORITY_DIST.equals(method) && priorityList.size() > 1 ? View.VISIBLE : View.GONE;
        rvPriority.setVisibility(visibility);
        contentView.findViewById(R.id.lblPriorityInfo).setVisibility(visibility);
    }

    private void moveUp(int position) {
        // Position 0 is already first and stays put; -1 and positions past the end are ignored.
        if (position > 0 && position < priorityList.size()) {
            // For example, list [A, B, C] with C tapped (position 2) becomes [A, C, B].
            Collections.swap(priorityList, position, position - 1);
            // The whole list is redrawn so both swapped rows and their numbers update.
            rvPriority.getAdapter().notifyDataSetChanged();
        }
    }

    private void save(CardDao card) {
        // The method is read from the selector at Save time, not from the server's preferences.
        KeyValuePair method = selector().getSelectedKeyValue();
        if (method == null) {
            selector().showError(RoomDataBaseUtil.getMessageText("pst_method_empty"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cardReferenceNo", card.getCardReferenceNo());
        params.put("paymentDistributionMethod", method.getKey());
        // The order goes only with a priority distribution, one field per account in its current
        // order. For example, [B, A] gives priorityDistributionList[0].cardReferenceNo as B's
        // reference and [1] as A's. An empty list adds no fields, and a one-account list is sent
        // even though it was hidden.
        if (PRIORITY_DIST.equals(method.getKey())) {
            for (int i = 0; i < priorityList.size(); i++) {
                params.put("priorityDistributionList[" + i + "].cardReferenceNo", priorityList.get(i).getCardReferenceNo());
            }
        }
        // The progress dialog stays up until either callback hides it.
        showProgressDialog();
        AppManager.getServiceManager().getService(AutoPayService.class).updatePostingPreferences(params)
                .enqueue(new RetrofitCallback<ServerResponse<PaymentPrefResponse>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<PaymentPrefResponse> response) {
                        hideProgressDialog();
                        // On success the back stack is cleared and the payment preferences screen
                        // is opened anew; the response payload itself is not used.
                        clearBackStackInclusive(null);
                        Methods.openMenuFragment(getContext(), new DashboardMenuItem(), "m_PaymentPreferences", PaymentPreferencesPosting.this);
                    }

                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        // The base error handling runs first, then the progress dialog is hidden;
                        // the screen and its choices stay as they were.
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }
                });
    }
}

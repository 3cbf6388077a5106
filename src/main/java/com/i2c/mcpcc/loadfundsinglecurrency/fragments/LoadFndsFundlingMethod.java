/*
 * Builds one tappable row per payment type found in the module's shared load settings. The rows
 * are rebuilt each time the page becomes visible, not once at creation. Choosing a row stores the
 * payment type as shared data, then jumps to the card input screen or straight to the review,
 * depending on the type's id.
 */
package com.i2c.mcpcc.loadfundsinglecurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.Locale;

/**
 * How a single-card load is paid, one button per payment type of the load settings: "c" (a debit
 * or credit card) asks for the card, other types go straight to the review.
 */
public class LoadFndsFundlingMethod extends MCPBaseFragment {

    private LinearLayout llFundingMethods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = LoadFndsFundlingMethod.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_funding_method, container, false);
        // Kept so that setMenuVisibility can rebuild the rows; it stays null until the view
        // exists.
        llFundingMethods = contentView.findViewById(R.id.llFundingMethods);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // setMenuVisibility can be called before onCreateView, when there is no container to fill
        // yet.
        if (menuVisible && llFundingMethods != null) {
            showMethods();
        }
    }

    private void showMethods() {
        // Old rows are cleared first, so repeated visibility changes never stack up duplicates.
        llFundingMethods.removeAllViews();
        // When the settings or their payment-type list are absent, the container is left empty and
        // no rows are shown.
        PurseLoadFundsResponse loadFundsData = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData(LoadFndsAmtInput.LOAD_FUNDS_MODULE_CONFIGS);
        if (loadFundsData == null || loadFundsData.getPaymentTypesList() == null) {
            return;
        }
        for (final PaymentType paymentType : loadFundsData.getPaymentTypesList()) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_funding_option, llFundingMethods, false);
            BaseWidgetView option = row.findViewById(R.id.btnFundingOption);
            // Both the row and its inner widget call onMethodChosen, so a tap on either one picks
            // the method.
            row.setOnClickListener(v -> onMethodChosen(paymentType));
            // Text is set only when the inner widget is a ButtonWidget; any other widget keeps its
            // own text.
            if (option.getWidgetView() instanceof ButtonWidget) {
                ((ButtonWidget) option.getWidgetView()).setText(paymentType.getDescription());
            }
            if (option.getWidgetView() != null) {
                option.getWidgetView().setOnClickListener(v -> onMethodChosen(paymentType));
            }
            llFundingMethods.addView(row);
        }
    }

    private void onMethodChosen(PaymentType paymentType) {
        // Stored before the jump, so the next screen can read the chosen type under
        // "fundingMethodDesc".
        moduleContainerCallback.addSharedDataObj("fundingMethodDesc", paymentType);
        // A null id becomes "" and goes to the review. Otherwise the check ignores case: "C" and
        // "c" both lead to the card input.
        if ("c".equalsIgnoreCase(paymentType.getId() == null ? "" : paymentType.getId().toLowerCase(Locale.US))) {
            moduleContainerCallback.jumpTo(LoadFndsCCardInput.class.getSimpleName());
        } else {
            moduleContainerCallback.jumpTo(LoadFndsCCardReview.class.getSimpleName());
        }
    }
}

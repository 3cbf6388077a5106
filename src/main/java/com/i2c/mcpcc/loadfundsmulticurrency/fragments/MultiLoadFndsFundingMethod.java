/*
 * Lists the payment types from the shared "loadFundsData" as a two-column grid of selector
 * buttons, then routes the user on by the id of the chosen type. setMenuVisibility calls
 * setLoadData on each show; that method builds the adapter once and clears the remembered
 * selection when the reset flag is "Y". The adapter is given this fragment, and the public
 * handleFundingBtnClick takes the tapped position and PaymentType. It highlights that button,
 * stores the PaymentType under FUNDING_MTHD_SELECTED_OTPS_DESC, and then goes to the next screen
 * for id "c" or jumps to a named review screen for "p" or "i". selectedOpt is the shared selection
 * state; it is cleared on reset and on the left toolbar button.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.adapter.FundingOptionsAdapter;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import java.util.List;
import java.util.Locale;

public class MultiLoadFndsFundingMethod extends MCPBaseFragment {
    private RecyclerView fundingMethodsView;
    /**
     * The selector last highlighted by handleFundingBtnClick, kept so it can be unselected on
     * reset or when the left toolbar button is pressed.
     */
    private SelectorButtonWidget selectedOpt;

    private FundingOptionsAdapter fundingOptionsAdapter;
    /**
     * Module data key; it is set to "1" when the card method is chosen, just before goNext.
     */
    public static final String SHOULD_SET_NEUTRAL_STATE = "neutralState";
    public static final String BUTTON_HEIGHT = "120";
    public static final String FUNDING_MTHD_SELECTED_OTPS_DESC = "fundingMethodDesc";

    /**
     * Lowercase ids compared with the payment type id after toLowerCase(Locale.US), so an id of
     * "C" also takes the card path.
     */
    public static final String FUNDING_MTHD_CREDIT_CARD = "c";
    public static final String FUNDING_MTHD_BPAY = "p";
    public static final String FUNDING_MTHD_INTERAC = "i";


    /**
     * Simple class names passed to jumpTo; they must match the vc_id those review screens set.
     */
    private static final String BPAY_FUNDING_METHOD_VC = "MultiLoadFndsBPayReview";
    private static final String INTERAC_FUNDING_METHOD_VC = "MultiLoadFndsIneracReview";

    private void initialize(View view) {
        fundingMethodsView = view.findViewById(R.id.fundingMethodRecyclerView);

        //Padding on all sides
        fundingMethodsView.setPadding(
                AppUtils.percentWidth("20", getContext()),
                AppUtils.percentWidth("20", getContext()),
                AppUtils.percentWidth("20", getContext()),
                AppUtils.percentWidth("20", getContext()));
    }

    /**
     * Initialize recycler view and show funding methods
     */
    private void setFundingMethods() {
        // The adapter is built once per view. Later shows of that view reuse it, so a changed
        // "loadFundsData" is not re-read.
        if (fundingOptionsAdapter != null && fundingMethodsView.getAdapter() == fundingOptionsAdapter) return;
        // With no load data, no adapter is built; fundingOptionsAdapter stays null, so the check
        // above fails again and the next show retries.
        PurseLoadFundsResponse loadFundsData = (PurseLoadFundsResponse) moduleContainerCallback.getSharedObjData("loadFundsData");
        if (loadFundsData == null) {
            return;
        }
        List<PaymentType> paymentTypesList = loadFundsData.getPaymentTypesList();
        fundingOptionsAdapter = new FundingOptionsAdapter(activity, paymentTypesList, MultiLoadFndsFundingMethod.this, appWidgetsProperties);
        // The grid has two columns; the span lookup below decides whether an item fills a whole
        // row or half of one.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);

        //View type 0 spans both columns, view type 1 takes one column
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (fundingOptionsAdapter == null) return -1;
                // For example, an item of view type 0 returns 2 and fills a row alone, while two
                // items of view type 1 sit side by side in one row.
                switch (fundingOptionsAdapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 0:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        fundingMethodsView.setLayoutManager(layoutManager);
        fundingMethodsView.setAdapter(fundingOptionsAdapter);
    }

    /**
     * Set data in the fragment
     */
    private void setLoadData() {
        moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
        // The adapter is set up before the reset check, so selectedOpt refers to a button from the
        // current grid when it is cleared.
        setFundingMethods();

        String shouldSetNeutralState = moduleContainerCallback.getData(MultiLoadFndsCCardSuccess.RESET_SELECTED_FUNDING_OPTS);

        // The comparison ignores case. The flag is removed once handled, so it resets the
        // selection on one show only.
        if ("Y".equalsIgnoreCase(shouldSetNeutralState)) {
            if(selectedOpt != null)
                selectedOpt.setSelected(false);
            moduleContainerCallback.removeData(MultiLoadFndsCCardSuccess.RESET_SELECTED_FUNDING_OPTS);
        }
    }


    /**
     * Handler when any button in intended for user choice is tapped
     */
    public void handleFundingBtnClick(int position, PaymentType paymentType) {

        // Child index i is compared with the adapter position. Each child's first view must be a
        // BaseWidgetView wrapping a SelectorButtonWidget, or the casts throw.
        for (int i = 0; i < fundingMethodsView.getChildCount(); i++) {
            ViewGroup parentLayout = ((ViewGroup) fundingMethodsView.getChildAt(i));
            SelectorButtonWidget selector = (SelectorButtonWidget) ((BaseWidgetView) parentLayout.getChildAt(0)).getWidgetView();

            if (i == position) {
                selector.setSelected(true);
                selectedOpt = selector;
            } else {
                selector.setSelected(false);
            }
        }

        //Save selected description in shared data obj
        moduleContainerCallback.addSharedDataObj(FUNDING_MTHD_SELECTED_OTPS_DESC, paymentType);
        // The choice is stored even when the id is null or empty, but in that case no navigation
        // happens.
        if (AppUtils.isNullOrEmpty(paymentType.getId())) return;
        //Navigate according to the selected funding method
        switch (paymentType.getId().toLowerCase(Locale.US)) {
            // Example: an id of "P" lowercases to "p" and jumps to the bill-payment review screen.
            // An id that matches none of the cases leaves the user here with the option still
            // highlighted.
            case FUNDING_MTHD_CREDIT_CARD:
                moduleContainerCallback.addData(SHOULD_SET_NEUTRAL_STATE, "1");
                moduleContainerCallback.goNext();
                break;
            case FUNDING_MTHD_BPAY:
                moduleContainerCallback.jumpTo(BPAY_FUNDING_METHOD_VC);
                break;
            case FUNDING_MTHD_INTERAC:
                moduleContainerCallback.jumpTo(INTERAC_FUNDING_METHOD_VC);
                break;
            //Do nothing
            default:
                break;
        }

    }

    /**
     * Handler when left toolbar button is tapped
     */
    @Override
    public boolean onLeftButtonClicked() {
        if (selectedOpt != null)
            selectedOpt.setSelected(false);
        // The highlight is cleared before the base class handles the button, so the grid shows no
        // selection on a later return.
        return super.onLeftButtonClicked();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = MultiLoadFndsFundingMethod.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.multi_load_fnds_funding_methods, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Data is loaded only when the screen becomes visible; hiding it does nothing.
        if (menuVisible)
            setLoadData();
    }
}

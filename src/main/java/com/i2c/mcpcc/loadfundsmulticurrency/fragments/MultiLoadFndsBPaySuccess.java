/*
 * Shows the result screen after a multi-currency load made with a biller code and reference
 * number, filling labels from a shared success object and the current card. Widgets are looked up
 * once in onActivityCreated, after onCreateView has stored the inflated layout in contentView. The
 * labels are filled each time setMenuVisibility reports the screen as visible, reading
 * "successDao", "currentCard", "cartDetails" and "promoCashbackResponse" from the module's shared
 * data. The "make another load" button clears the cart keys, sets reset flags that later screens
 * read and jumps back to purse selection. The history button clears the back stack and opens the
 * transaction history task.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.coachmark.util.CoachMarkHelper;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CurrencyCart;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PromoCashBackResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class MultiLoadFndsBPaySuccess extends MCPBaseFragment {
    private LabelWidget status;
    private LabelWidget referenceNo;
    private LabelWidget date;
    private LabelWidget billerCode;
    private LabelWidget transferId;
    private LabelWidget fundingAmtDue;
    private LabelWidget emailIntimation;

    ButtonWidget btnMakeAnotherLoad;
    ButtonWidget btnTransHistory;

    /**
     * Sets the cart and cart list entries in shared data to null so the next load starts without a
     * cart; only the "make another load" click calls it.
     */
    private void clearData() {
        moduleContainerCallback.addSharedDataObj("cartDetails", null);
        moduleContainerCallback.addSharedDataObj("cartsList", null);
    }

    /**
     * Each widget is found through its host BaseWidgetView and unwrapped with getWidgetView, so
     * the casts rely on the layout declaring these ids with label or button widgets.
     */
    private void initialize(View view) {
        emailIntimation = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.emailIntimation)).getWidgetView();
        transferId = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.transferIdVal)).getWidgetView();
        billerCode = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.valBillerCode)).getWidgetView();
        referenceNo = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.valReferenceNo)).getWidgetView();
        fundingAmtDue = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.valFundingAmtDue)).getWidgetView();
        status = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.valPaymentStatus)).getWidgetView();
        date = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.valDate)).getWidgetView();

        btnMakeAnotherLoad = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnMakeAnotherTrans)).getWidgetView();
        btnTransHistory = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnTransHstry)).getWidgetView();

        // The history button is shown only when a menu name exists for the "m_TransHistory" task;
        // a null or empty name hides it.
        if (AppUtils.isNullOrEmpty(Methods.getMenuNameByTaskId("m_TransHistory"))) {
            btnTransHistory.setVisibility(View.GONE);
        } else {
            btnTransHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text fields missing from successDao become empty strings rather than null. The funding
     * amount comes from the stored cart total, not from successDao, and is empty when no cart is
     * stored.
     */
    private void populateView(MultiLoadFndsSuccessDao successDao) {
        CardDao currentCard = (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
        CurrencyCart cart = (CurrencyCart) moduleContainerCallback.getSharedObjData("cartDetails");
        String amount = cart == null ? "" : cart.getTotalLoadAmount();

        transferId.setText(AppUtils.isNullOrEmpty(successDao.getTransactionId()) ? "" : successDao.getTransactionId());
        billerCode.setText(AppUtils.isNullOrEmpty(successDao.getBillerCode()) ? "" : successDao.getBillerCode());
        referenceNo.setText(AppUtils.isNullOrEmpty(successDao.getReferenceNo()) ? "" : successDao.getReferenceNo());
        PromoCashBackResponse promoResponse = (PromoCashBackResponse) moduleContainerCallback.getSharedObjData("promoCashbackResponse");

        // With a promo response, a cart total, a cashback amount and a promo amount, the promo
        // amount is subtracted from the total. For example "100.00" and "15" give "85.0". Both
        // strings must parse as doubles, or Double.parseDouble throws NumberFormatException.
        if (promoResponse != null && !AppUtils.isNullOrEmpty(amount) && !AppUtils.isNullOrEmpty(promoResponse.getCashBackAmount())
                && !AppUtils.isNullOrEmpty(promoResponse.getPromoAmount())) {
            amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(promoResponse.getPromoAmount()));
            fundingAmtDue.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), amount);
        } else {
            // Without a complete promo response, the cart total is shown as it is, or as an empty
            // amount when the cart is missing.
            fundingAmtDue.setAmountText(currentCard.getCurrencyCode(), currentCard.getCurrencySymbol(), amount);
        }

        status.setText(AppUtils.isNullOrEmpty(successDao.getTransactionStatus()) ? "" : successDao.getTransactionStatus());
        date.setText(AppUtils.isNullOrEmpty(successDao.getTransactionDate()) ? "" : successDao.getTransactionDate());

        //Update Intimation Email
        baseModuleCallBack.addWidgetSharedData("$emailAdr$", Methods.maskEmailMiddle(currentCard.getEmail()));
        // The masked email must be stored under "$emailAdr$" before this call, so that
        // replacePlaceHolder can substitute it into the label's text.
        emailIntimation.replacePlaceHolder(true);
    }

    /**
     * Setup button listeners
     */
    private void setupListener() {

        btnMakeAnotherLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
                // Each flag is stored as "Y" for later screens; MultiLoadFndsFundingMethod reads
                // RESET_SELECTED_FUNDING_OPTS to clear its highlighted option and then removes the
                // flag.
                moduleContainerCallback.addData(MultiLoadFndsCCardSuccess.RESET_TOGGLE_1, "Y");
                moduleContainerCallback.addData(MultiLoadFndsCCardSuccess.RESET_TOGGLE_2, "Y");
                moduleContainerCallback.addData(MultiLoadFndsCCardSuccess.RESET_SELECTED_FUNDING_OPTS, "Y");
                moduleContainerCallback.addData(MultiLoadFndsCCardSuccess.SHOULD_FETCH_LOAD_FUNDS_PARAM, "Y");

                // The target is named by its simple class name, which matches the vc_id that each
                // fragment sets in onCreate.
                moduleContainerCallback.jumpTo(MultiLoadFndsPurseSelection.class.getSimpleName());
            }
        });

        btnTransHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the back stack and then switches to the transaction history task, the
                // same two steps MultiLoadFndsCCardSuccess uses for both of its buttons.
                clearBackStackInclusive(null);
                goToFragment("m_TransHistory", "");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here rather than in onCreateView; by this point contentView already
        // holds the inflated layout.
        initialize(contentView);
        setupListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it already holds this screen's name while
        // the base class method runs.
        vc_id = MultiLoadFndsBPaySuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_bpay_success, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // All of this work runs on every show of the screen, not once; the "timerDialog" entry is
        // removed from module data each time.
        if (menuVisible) {
            CoachMarkHelper.hideCoachMarkOfMenuIfOpen();
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            moduleContainerCallback.removeData("timerDialog");

            MultiLoadFndsSuccessDao successDao = (MultiLoadFndsSuccessDao) moduleContainerCallback.getSharedObjData("successDao");

            // With no success object the labels keep whatever text they already had, but the card
            // list is still refreshed.
            if (successDao != null) {
                populateView(successDao);
            }
            refreshCardList();
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Consumes the left toolbar button by returning true and doing nothing else, instead of
        // passing it to the base class.
        return true;
    }
}

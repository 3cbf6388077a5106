/*
 * Shows the result of a card-funded load: a transfer id from the shared "successDao", and a notice
 * built from the current card's masked email. It also offers buttons to start another load or to
 * open the transaction history. Widgets are bound once in onActivityCreated. Each time
 * setMenuVisibility reports the screen as visible, currentCard is read from shared data before
 * manageView uses it. The class also defines the keys for the reset flags that
 * MultiLoadFndsBPaySuccess sets and MultiLoadFndsFundingMethod reads.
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
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class MultiLoadFndsCCardSuccess extends MCPBaseFragment implements MCPBaseFragment.TaskCompleteCallback {

    /**
     * Module data keys; MultiLoadFndsBPaySuccess stores "Y" under each of these four before
     * jumping back to purse selection.
     */
    public static final String SHOULD_FETCH_LOAD_FUNDS_PARAM = "shouldFetchLoadParams";
    public static final String RESET_TOGGLE_1 = "T&CToggle";
    public static final String RESET_TOGGLE_2 = "savedCartToggle";
    public static final String RESET_SELECTED_FUNDING_OPTS = "fundingOptReset";


    private LabelWidget transferId;
    private LabelWidget emailIntimation;
    private ButtonWidget btnMakeAnotherLoad;

    private ButtonWidget btnTransHistory;
    /**
     * Reassigned from shared "currentCard" on every show, just before manageView reads its email.
     */
    private CardDao currentCard;

    private void initialize(View view) {
        emailIntimation = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.emailIntimation)).getWidgetView();
        transferId = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.transferVal)).getWidgetView();
        btnMakeAnotherLoad = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnAnotherLoad)).getWidgetView();
        btnMakeAnotherLoad.adjustTouchTarget("0,10,0,10");
        btnTransHistory = (ButtonWidget) ((BaseWidgetView) view.findViewById(R.id.btnTransactionHistory)).getWidgetView();
        btnTransHistory.adjustTouchTarget("0,10,0,10");

        if (AppUtils.isNullOrEmpty(Methods.getMenuNameByTaskId("m_TransHistory"))) {
            btnTransHistory.setVisibility(View.GONE);
        } else {
            btnTransHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display view according to the desired values
     */
    private void manageView() {

        MultiLoadFndsSuccessDao successDao = (MultiLoadFndsSuccessDao) moduleContainerCallback.getSharedObjData("successDao");
        // When there is no success object, the transfer label ends up empty instead of showing
        // null.
        String transferId = successDao != null ? successDao.getTransferId() : "";

        // currentCard must already be set, because its email is read here; setMenuVisibility
        // assigns it right before calling this method.
        baseModuleCallBack.addWidgetSharedData("$emailAdr$", Methods.maskEmailMiddle(currentCard.getEmail()));

        emailIntimation.replacePlaceHolder(true);
        this.transferId.setText(AppUtils.isNullOrEmpty(transferId) ? "" : transferId);
    }

    /**
     * Setup button listeners
     */
    private void setupListener() {
        btnMakeAnotherLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBackStackInclusive(null);
                // Another load here opens the "m_LoadBlncPurse" task after clearing the back
                // stack. It sets no reset flags, unlike the bill-payment success screen, which
                // jumps within the module.
                goToFragment("m_LoadBlncPurse", "");
            }
        });

        btnTransHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBackStackInclusive(null);
                goToFragment("m_TransHistory", "");
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize(contentView);
        setupListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = MultiLoadFndsCCardSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.load_funds_multi_currency_ccard_success, container, false);
        return contentView;
    }

    /**
     * Cancelling a task does nothing on this screen.
     */
    public void onTaskCancel() {

    }

    @Override
    public void onTaskComplete(Object... data) {
        // A completed task sends the user back through onBackPressed.
        onBackPressed();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), vc_id);
            // Refreshed before manageView so the email notice reflects the card stored at the
            // moment the screen is shown.
            currentCard=  (CardDao) moduleContainerCallback.getSharedObjData("currentCard");
            manageView();
            moduleContainerCallback.removeData("timerDialog");
            CoachMarkHelper.hideCoachMarkOfMenuIfOpen();
            refreshCardList();
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Consumes the left toolbar button by returning true without passing it to the base class.
        return true;
    }
}

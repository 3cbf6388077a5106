/*
 * Shows the confirmation after supplementary cards are generated, rebuilding its content from
 * dynamic layout data on every menu visibility change. setUI publishes the selected card's masked
 * number and holder name as placeholder values and rebuilds llMain through setManualDataFL. It
 * then fills the label tagged "4" from those placeholders and, when a view tagged "5" exists,
 * enables it and makes it start refreshCardList. A successful refresh opens "m_AddtCards" on top
 * of a cleared back stack, and the left button clears the back stack instead.
 */
package com.i2c.mcpcc.memberList.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

public class AdditionalCardsSuccess extends DynamicDialogFragment {
    ButtonWidget continueBtn;
    CardDao selectedCard;
    LabelWidget infoLabel;
    BaseWidgetView manageButton;
    LinearLayout llMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id is already set while the base class runs its
        // own onCreate.
        vc_id = AdditionalCardsSuccess.class.getSimpleName();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_additional_cards_success, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only llMain is looked up here; its children are built in setUI.
        llMain = contentView.findViewById(R.id.llMain);
    }

    private void setUI() {
        // Placeholder values are published before the label is built so replacePlaceHolder below
        // can fill them in. Without a stored selected card nothing is published.
        if (moduleContainerCallback.getSharedObjData("selectedCard") != null) {
            selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("selectedCard");
            baseModuleCallBack.addWidgetSharedData("$CardRefNumber$", selectedCard.getFullMaskedCardNo());
            baseModuleCallBack.addWidgetSharedData("$CholderName$", selectedCard.getCardHolderName());

        }
        // Old children are removed before setManualDataFL rebuilds the content, because setUI runs
        // on every visibility change.
        llMain.removeAllViews();
        setManualDataFL(R.id.llMain);
        // The view tagged "4" is cast without a null check, so the rebuilt layout must contain it.
        infoLabel = (LabelWidget) ((BaseWidgetView) contentView.findViewWithTag("4")).getWidgetView();
        infoLabel.setParentFragment(this);
        infoLabel.replacePlaceHolder(true);
        if (contentView.findViewWithTag("5") != null) {
            manageButton = (BaseWidgetView) contentView.findViewWithTag("5");
        }
        if (manageButton != null) {
            continueBtn = (ButtonWidget) manageButton.getWidgetView();
            continueBtn.setEnable(true);
        }
        if (manageButton != null) {
            // The click goes to refreshCardList, whose success is handled in onRefreshSuccess
            // below.
            manageButton.getWidgetView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCardList();
                }
            });
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Runs for both true and false, so the content is rebuilt when the fragment is hidden as
        // well as when it is shown.
        setUI();
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The left button clears the back stack rather than going to a previous screen.
        clearBackStackInclusive(null);
        return true;
    }

    @Override
    protected void onRefereshFailure() {
        // Adds nothing to the base failure handling.
        super.onRefereshFailure();
    }

    @Override
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> serverResponse) {
        super.onRefreshSuccess(serverResponse);
        // The base success handling runs first, then "m_AddtCards" is added on top with the back
        // stack cleared.
        addFragmentOnTopWithClearBackStack(null, "m_AddtCards");
    }
}

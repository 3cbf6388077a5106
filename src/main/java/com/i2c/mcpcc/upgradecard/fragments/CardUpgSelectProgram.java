/*
 * Fetches the upgrade programs for the card the module passes in and shows one pager page per
 * program. The server's answer and the holder's choice go into the module container's shared data
 * for later screens. onCardLoad sends the request with the card's reference number. Only a
 * non-null payload reaches showPrograms, which stores it with its field groups and gives the pager
 * an adapter that holds this fragment. onCardProgramSelected then records the tapped program and
 * jumps to the personal-info screen or the review, depending on the payload's KYC flag.
 */
package com.i2c.mcpcc.upgradecard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.service.TermsConditionService;
import com.i2c.mcpcc.response.ProcGroup;
import com.i2c.mcpcc.response.ProcOptFieldList;
import com.i2c.mcpcc.upgradecard.adapters.CardProgramViewPagerAdapter;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardDao;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardProgramObj;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * First screen of upgrading a card: the programs the card can move to, a page each
 * (CardProgramViewPagerAdapter). Tapping a program's card chooses it; the holder then gives the
 * personal details and address again when the upgrade asks for them (KYC), else goes to the review.
 */
public class CardUpgSelectProgram extends MCPBaseFragment {

    /**
     * Looked up in onActivityCreated from the layout inflated in onCreateView; showPrograms sets
     * its adapter, so it relies on that lookup having run.
     */
    private ViewPager cardProgramPager;
    /**
     * The last payload the server returned; null until a request succeeds with one, and read again
     * on a tap to choose between the KYC screens and the review.
     */
    private UpGradeCardDao upGradeCardDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base fragment does in its own onCreate
        // already sees this screen's id, the class's simple name.
        vc_id = CardUpgSelectProgram.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.card_upgrade_select_program, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cardProgramPager = contentView.findViewById(R.id.cardProgramPager);
    }

    @Override
    public void onCardLoad(@Nullable CardDao selectedCard) {
        super.onCardLoad(selectedCard);
        // With no card there is nothing to fetch: no request is sent and the pager keeps whatever
        // it already shows.
        if (selectedCard == null) {
            return;
        }
        // Shared before the request, so the card is in the shared data even when the fetch fails.
        moduleContainerCallback.addSharedDataObj("currentCard", selectedCard);
        showProgressDialog();
        AppManager.getServiceManager().getService(TermsConditionService.class)
                .fetchUpgradeCardPrograms(selectedCard.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<UpGradeCardDao>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        super.onError(responseCode);
                        // The dialog is hidden after the base class has handled the error code;
                        // the pager keeps its previous adapter.
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<UpGradeCardDao> response) {
                        hideProgressDialog();
                        upGradeCardDao = response.getResponsePayload();
                        // A success with an empty payload only hides the dialog, so no pages are
                        // shown and a tap still finds the previous upgGradeCardDao value.
                        if (upGradeCardDao != null) {
                            showPrograms();
                        }
                    }
                });
    }

    /** Shares the module data and the field groups by id ("procGroupKey"), and shows a page per program. */
    private void showPrograms() {
        moduleContainerCallback.addSharedDataObj("upgradeCardModuleData", upGradeCardDao);
        // The null checks below are needed because ConcurrentHashMap throws NullPointerException
        // on a null key or value; a group with either missing is left out.
        Map<String, List<ProcOptFieldList>> groups = new ConcurrentHashMap<>();
        if (upGradeCardDao.getProcGroupList() != null) {
            for (ProcGroup group : upGradeCardDao.getProcGroupList()) {
                if (group.getProcGroupId() != null && group.getProcOptFieldList() != null) {
                    // Two groups with the same id keep only the later one's field list.
                    groups.put(group.getProcGroupId(), group.getProcOptFieldList());
                }
            }
        }
        moduleContainerCallback.addSharedDataObj("procGroupKey", groups);
        // Both flags are set to "Y" each time a program list is shown, whatever they held before.
        moduleContainerCallback.addData(CardUpgPersonalInfo.RESET_PERSONAL_INFO_SCREEN, "Y");
        moduleContainerCallback.addData(CardUpgAddressInfo.RESET_ADDRESS_INFO_SCREEN, "Y");
        cardProgramPager.setAdapter(new CardProgramViewPagerAdapter(activity, upGradeCardDao.getCardProgramList(), this));
    }

    /** The program tapped: kept for the review ("selectedCardProgram"), then the next step. */
    public void onCardProgramSelected(UpGradeCardProgramObj program, int position) {
        moduleContainerCallback.addSharedDataObj("selectedCardProgram", program);
        // The program's name is also stored as plain data under "cardProgramType", beside the
        // shared object itself.
        moduleContainerCallback.addData("cardProgramType", program.getName());
        // Without a payload the KYC check cannot be made, and the flow goes straight to the
        // review.
        if (upGradeCardDao != null && upGradeCardDao.isKYCRequired()) {
            moduleContainerCallback.jumpTo(CardUpgPersonalInfo.class.getSimpleName());
        } else {
            moduleContainerCallback.jumpTo(CardUpgReview.class.getSimpleName());
        }
    }
}

/*
 * Lists the dispute cases of one card and hands a chosen case on to DisputeCaseDetail. showCases
 * runs when the view is built and again each time the page becomes visible. It picks the card from
 * the module's "Card" JSON, or else the session's current card, and then either opens a case
 * handed over by card activity or fetches the list. fetchDisputeCases refills the same
 * disputeCases list the adapter was built over. A tapped case has its detail fetched through
 * DisputeCaseDetail.fetch, and openCase stores card, detail and case number in shared data before
 * the jump.
 */
package com.i2c.mcpcc.disputedcases.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.callbacks.dispute.DisputeCasesCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputecase.service.DisputeAttachmentService;
import com.i2c.mcpcc.disputedcases.adapters.DisputeCasesAdapter;
import com.i2c.mcpcc.disputedcases.models.DisputeItemDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dispute cases of the current card (task m_ManageDisputeCases): each case's number, holder,
 * date and status; a case opens its detail (DisputeCaseDetail). Opened from card activity with a
 * case already fetched ("FROM_CARD_ACTIVITY"), it goes straight to that case's detail.
 */
public class DisputeCases extends MCPBaseFragment implements DisputeCasesCallback {

    /**
     * The adapter is given this exact list instance. The list is only cleared and refilled, never
     * replaced, so notifyDataSetChanged is enough for the adapter to show new rows.
     */
    private final List<DisputeItemDao> disputeCases = new ArrayList<>();
    private DisputeCasesAdapter adapter;
    private View noCasesView;
    /**
     * Set anew by showCases on every showing. fetchDisputeCases, viewDisputeDetail and openCase
     * all read it, so they depend on showCases having run first.
     */
    private CardDao selectedCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen id and its widget properties are both assigned before super.onCreate runs, so
        // the base class already sees them.
        vc_id = DisputeCases.class.getSimpleName();
        appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vc_id);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dispute_cases, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noCasesView = contentView.findViewById(R.id.tv_no_cases);
        RecyclerView rvCases = contentView.findViewById(R.id.rv_dispute_cases);
        rvCases.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment is passed both as itself and as the DisputeCasesCallback whose
        // setDynamicData and viewDisputeDetail the cells call.
        adapter = new DisputeCasesAdapter(activity, this, disputeCases, this, moduleContainerCallback);
        rvCases.setAdapter(adapter);
        // This is the first load. Any earlier setMenuVisibility call found adapter still null and
        // returned early from showCases.
        showCases();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The visibility change can arrive while no activity is attached; nothing is loaded then.
        if (menuVisible && activity != null) {
            moduleContainerCallback.updateParentNavigation(activity, DisputeCases.class.getSimpleName());
            // The list reloads on every showing, so coming back from a case's detail shows fresh
            // statuses.
            showCases();
        }
    }

    private void showCases() {
        // Guards calls from setMenuVisibility that arrive before onActivityCreated has built the
        // adapter.
        if (adapter == null) {
            return;
        }
        String cardJson = moduleContainerCallback.getData("Card");
        // A non-empty "Card" value is parsed as the card. A null or empty value falls back to
        // SessionCache's current card.
        selectedCard = !AppUtils.isNullOrEmpty(cardJson) ? new Gson().fromJson(cardJson, CardDao.class) : SessionCache.getInstance2().getCurrentCard();
        // Only the exact text "Y" takes this branch. Any other value, or no value, falls through
        // to the normal fetch.
        if ("Y".equals(moduleContainerCallback.getData("FROM_CARD_ACTIVITY"))) {
            // Card activity fetched the case already: its detail opens once, and back comes here.
            moduleContainerCallback.removeData("FROM_CARD_ACTIVITY");
            // The detail is read from "disputeCaseObject" and passed on under "disputeObject"; the
            // case number comes from "caseID".
            openCase(new Gson().fromJson(moduleContainerCallback.getData("disputeCaseObject"), DisputeDetailResponsePayload.class),
                    moduleContainerCallback.getData("caseID"));
            // Returning here skips the list fetch for this showing.
            return;
        }
        fetchDisputeCases();
    }

    private void fetchDisputeCases() {
        // With no card from either source, no request is made and the list keeps whatever it held
        // before.
        if (selectedCard == null) {
            return;
        }
        // The dialog is hidden again on both paths, success and failure.
        showProgressDialog();
        AppManager.getServiceManager().getService(DisputeAttachmentService.class).getDisputeCases(selectedCard.getCardReferenceNo())
                .enqueue(new RetrofitCallback<ServerResponse<List<DisputeItemDao>>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<List<DisputeItemDao>> response) {
                        hideProgressDialog();
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them. A null response or payload leaves the list empty and shows the
                        // no-cases text.
                        disputeCases.clear();
                        if (response != null && response.getResponsePayload() != null) {
                            disputeCases.addAll(response.getResponsePayload());
                        }
                        noCasesView.setVisibility(disputeCases.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCode) {
                        hideProgressDialog();
                        // On failure the list and the no-cases view are left as they were; only
                        // the error is shown.
                        super.showFailureError(responseCode);
                    }
                });
    }

    /** The shared values that the cell's dynamic rows (DisputedCasesCell) show for this case. */
    @Override
    public void setDynamicData(int position) {
        // The position comes from the adapter over this same list, so it indexes the current rows.
        DisputeItemDao item = disputeCases.get(position);
        moduleContainerCallback.addWidgetSharedData("disputeCaseType", item.getDisputeTypeDesc());
        moduleContainerCallback.addWidgetSharedData("disputeCaseTransCount", item.getTransCount());
        moduleContainerCallback.addWidgetSharedData("disputeCaseAmount", item.getTotalDisputeAmount());
    }

    @Override
    public void viewDisputeDetail(int position) {
        // The detail request uses selectedCard's reference number. openCase runs only when fetch
        // hands a payload to the callback.
        String caseNo = disputeCases.get(position).getCaseNo();
        DisputeCaseDetail.fetch(this, AppManager.getServiceManager().getService(DisputeAttachmentService.class)
                .getDisputeDetail(selectedCard.getCardReferenceNo(), caseNo), payload -> openCase(payload, caseNo));
    }

    private void openCase(DisputeDetailResponsePayload caseDetail, String caseNo) {
        moduleContainerCallback.addSharedDataObj("Card", selectedCard);
        moduleContainerCallback.addSharedDataObj("disputeObject", caseDetail);
        // A null or empty case number is stored as "", so the detail screen never reads a missing
        // value.
        moduleContainerCallback.addSharedDataObj("caseID", AppUtils.isNullOrEmpty(caseNo) ? "" : caseNo);
        // The jump comes after all three values are stored, so the detail screen finds them on
        // arrival.
        moduleContainerCallback.jumpTo(DisputeCaseDetail.class.getSimpleName());
    }
}

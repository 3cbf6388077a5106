/*
 * Rebuilds the case screen's adapter from shared data each time the view is ready or the fragment
 * becomes visible again, and handles the adapter's actions here. Withdraw and reopen go through
 * submit, which sends only when at least one transaction is marked added; sign-off goes straight
 * to fetch. Each answer's payload replaces the shared "disputeObject" and the screen is rebuilt
 * from it, so the shared object and the screen stay in step. fetch carries every network call
 * here, attachments included, which reach createNewFile through shared data.
 */
package com.i2c.mcpcc.disputedcases.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputecase.service.DisputeAttachmentService;
import com.i2c.mcpcc.disputedcases.adapters.DisputeCaseDetailCategoriesAdapter;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeTransDao;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import retrofit2.Call;

/**
 * One dispute case: its sections (case, transactions with their sign-off / withdraw / reopen tabs,
 * card usage answers, remarks, documents, letters, card replacement, correspondence), from the
 * shared "disputeObject", "Card" and "caseID". Submit of a tab sends the transactions chosen in it
 * (with none chosen it says so and sends nothing) and shows the case as the server answers it.
 */
public class DisputeCaseDetail extends MCPBaseFragment implements AttachmentCallback,
        DisputeCaseDetailCategoriesAdapter.TransactionTabSelectionCallback {

    /** The sections in the order shown (the adapter's row types; 8 is the correspondence row). */
    private static final List<Integer> SECTIONS = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

    /**
     * Set once the view exists; until then showCase does nothing.
     */
    private RecyclerView rvCategories;
    private CardDao selectedCard;
    private String caseID;
    /**
     * The case as last read from "disputeObject"; selectedTransactions and showDisputeDetail read
     * its transaction list.
     */
    private DisputeDetailResponsePayload caseDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id must be set first because the next line loads this screen's widget properties by
        // it.
        vc_id = DisputeCaseDetail.class.getSimpleName();
        appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vc_id);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dispute_case_categories, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rvCategories = contentView.findViewById(R.id.rv_case_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(activity));
        showCase();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time the fragment becomes visible again, the parent navigation is updated and the
        // case is rebuilt from the latest shared data. The activity check skips this before the
        // fragment is attached.
        if (menuVisible && activity != null) {
            moduleContainerCallback.updateParentNavigation(activity, DisputeCaseDetail.class.getSimpleName());
            showCase();
        }
    }

    private void showCase() {
        if (rvCategories == null) {
            return;
        }
        // Card, case id and detail are reread on every call rather than kept from the first one,
        // so an answer stored by show is what gets drawn.
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("Card");
        caseID = (String) moduleContainerCallback.getSharedObjData("caseID");
        caseDetail = (DisputeDetailResponsePayload) moduleContainerCallback.getSharedObjData("disputeObject");
        // Without a case detail the previous adapter, if any, stays in place.
        if (caseDetail == null) {
            return;
        }
        // A new adapter replaces the old one on every call; which transactions are chosen is read
        // from the DisputeTransDao objects of caseDetail, not from the adapter.
        DisputeCaseDetailCategoriesAdapter adapter = new DisputeCaseDetailCategoriesAdapter(activity, this, moduleContainerCallback, selectedCard, this);
        adapter.setCallback(this);
        adapter.setDisputeDetailObj(caseDetail);
        adapter.setCaseID(caseID);
        adapter.setSignOffStatus(caseDetail.getEsignOffStatus());
        adapter.setIsSignOffRequired(caseDetail.getShowEsignOffDetail());
        // Without a card the adapter gets no currency code or symbol.
        if (selectedCard != null) {
            adapter.setCurrecnyCode(selectedCard.getCurrencyCode());
            adapter.setCurrencySymbol(selectedCard.getCurrencySymbol());
        }
        // Copies the fixed-size SECTIONS list so the adapter gets a list of its own.
        adapter.setDataTypes(new ArrayList<>(SECTIONS));
        rvCategories.setAdapter(adapter);
    }

    /** The sign-off tab offers no rows to choose (TransactionsAdapter): the case is sent as it stands. */
    public void signOffTransactions() {
        // Unlike withdraw and reopen it skips submit's check, so it is sent even when no
        // transaction is marked.
        fetch(this, service().signOffTransactions(selectedTransactions()), this::show);
    }

    public void withdrawTransactions() {
        submit(service().withdrawTransactions(selectedTransactions()));
    }

    public void reopenTransactions() {
        submit(service().reopenTransactions(selectedTransactions()));
    }

    private DisputeAttachmentService service() {
        return AppManager.getServiceManager().getService(DisputeAttachmentService.class);
    }

    /** The card, the case and the transactions chosen in the selected tab. */
    private Map<String, String> selectedTransactions() {
        // ConcurrentHashMap takes no null values, which is why caseID and each transaction id are
        // checked before being put; selectedCard and its reference must be non-null.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("cardReferenceNo", selectedCard.getCardReferenceNo());
        if (caseID != null) {
            params.put("disputeReqObj.caseId", caseID);
        }
        // The index grows only for marked transactions, so the list stays dense. For example, with
        // T1 unmarked and T2 and T3 marked, T2 goes as [0] and T3 as [1].
        int index = 0;
        for (DisputeTransDao trans : caseDetail.getDisputeTransList()) {
            if (trans.isTransactionAdded() && trans.getDisputeTransId() != null) {
                params.put("disputeReqObj.disputeTransIdList[" + index++ + "]", trans.getDisputeTransId());
            }
        }
        return params;
    }

    private void submit(Call<ServerResponse<DisputeDetailResponsePayload>> call) {
        // The fields are built again just for this check, and [0] exists exactly when at least one
        // transaction was marked. With none, the call built by the caller is never enqueued.
        if (!selectedTransactions().containsKey("disputeReqObj.disputeTransIdList[0]")) {
            showDialog("DisputeNoTransChosenDlg");
            return;
        }
        fetch(this, call, this::show);
    }

    private void show(DisputeDetailResponsePayload payload) {
        // Storing the answer first means a later return to this screen, through setMenuVisibility,
        // also shows the latest case.
        moduleContainerCallback.addSharedDataObj("disputeObject", payload);
        showCase();
    }

    /** Sends the call with the progress shown, and hands its answer's payload, if any, on. */
    static <T> void fetch(MCPBaseFragment fragment, Call<ServerResponse<T>> call, Consumer<T> onPayload) {
        // The progress dialog is hidden on success and in showFailureError.
        fragment.showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<T>>(fragment.activity) {
            @Override
            protected void onSuccess(ServerResponse<T> response) {
                fragment.hideProgressDialog();
                // A missing response or payload only hides the progress dialog; the consumer is
                // not called.
                if (response != null && response.getResponsePayload() != null) {
                    onPayload.accept(response.getResponsePayload());
                }
            }

            @Override
            public void showFailureError(ResponseCodes responseCode) {
                // Hides the dialog first, then lets the base callback show the error.
                fragment.hideProgressDialog();
                super.showFailureError(responseCode);
            }
        });
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back always goes to the case list (DisputeCases), whatever screen came before.
        moduleContainerCallback.jumpTo(DisputeCases.class.getSimpleName());
        return true;
    }

    @Override
    public void transactionsCellTabSelection(boolean isTabSelected) {
        // The tab's own row shows the chosen state and its Submit / Cancel; nothing else changes.
    }

    /** A document of the case that is no picture (a PDF): it is saved where the user chooses. */
    @Override
    public void openAttachment(DisputeAttachmentDao attachment) {
        // An attachment without file bytes is ignored.
        if (attachment.getFileDta() != null) {
            moduleContainerCallback.addSharedDataObj("serverFileName", attachment.getFileName());
            // The file name and a stream over the bytes are put in shared data before
            // createNewFile is called with that name.
            moduleContainerCallback.addSharedDataObj("inputStream", new ByteArrayInputStream(attachment.getFileDta()));
            createNewFile(attachment.getFileName());
        }
    }

    /** Fetches a file of the case (fileSource "L" a letter, "C" the cardholder's) and saves it. */
    @Override
    public void downloadAttachment(String attKey, String fileSource) {
        // The answer's attachment data is handed to openAttachment, which saves it when it has
        // bytes.
        fetch(this, service().getDisputeAttachment(attKey, caseID, selectedCard.getCardReferenceNo(), fileSource),
                payload -> openAttachment(payload.getDisputeAttachmentData()));
    }

    @Override
    public void showInfoDialog() {
        showDialog("DisputeTransInfoDlg");
    }

    @Override
    public void showInfoDlg(int position) {
        showDialog("DisputeTransInfoDlg");
    }

    @Override
    public void showAlreadySignOffDialog() {
        showDialog("DisputeAlreadySignedOffDlg");
    }

    @Override
    public void showDueDatePassDialog() {
        showDialog("DisputeSignOffDueDateDlg");
    }

    private void showDialog(String name) {
        ((BaseActivity) activity).showBlurredDialog(new GenericInfoDialog(activity, name, this));
    }

    /** Opens one transaction of the case (DisputeDetail). */
    @Override
    public void showDisputeDetail(int position) {
        // The position indexes the case's transaction list directly, so the adapter's position
        // must be the transaction's index. "allowReason" "Y" goes along with the chosen
        // transaction.
        moduleContainerCallback.addSharedDataObj("disputeDetailObject", caseDetail.getDisputeTransList().get(position));
        moduleContainerCallback.addSharedDataObj("allowReason", "Y");
        moduleContainerCallback.jumpTo(DisputeDetail.class.getSimpleName());
    }

    @Override
    public void showAttachments(int position) {
        // Attachments open on the same transaction screen as its detail.
        showDisputeDetail(position);
    }

    /**
     * Nothing happens here; selectedTransactions reads each transaction's own added flag when a
     * tab is submitted.
     */
    @Override
    public void selectTransaction(int position, boolean isSelected) {
    }
}

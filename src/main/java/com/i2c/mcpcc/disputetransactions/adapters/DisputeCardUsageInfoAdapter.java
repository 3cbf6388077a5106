/*
 * Shows at most one row: a DynamicQuestionAnswerView with the question map of the dispute type
 * keyed by selectedReason in logDisputeData's type map. Setting either the data or the reason
 * re-runs getItemCount, so the row appears once both resolve to a type that has questions. The
 * view built in onCreateViewHolder is kept in questionsView, and getUsageInfoParams reads the
 * entered answers back from it.
 */
package com.i2c.mcpcc.disputetransactions.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.disputetransactions.models.LogDisputeData;
import com.i2c.mcpcc.disputetransactions.models.LogDisputeType;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.view.questionanswers.DynamicQuestionAnswerView;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Card usage questions of the old dispute flow (DisputeCardUsageInfo): one block with the questions
 * of the chosen dispute type (and their child questions), answered in place. The answers are read
 * back as question requests for the review screen.
 */
public class DisputeCardUsageInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MCPBaseFragment fragment;
    private CardDao selectedCard;
    private List<TransactionHistory> disputedTrans;
    private LogDisputeData logDisputeData;
    private String selectedReason;
    private int expandView = -1;
    /**
     * Null until the RecyclerView creates a holder. Each new holder replaces it, and with at most
     * one row only one exists at a time.
     */
    private DynamicQuestionAnswerView questionsView;

    public DisputeCardUsageInfoAdapter(MCPBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setSelectedCard(CardDao selectedCard) {
        this.selectedCard = selectedCard;
    }

    public void setDisputedTrans(List<TransactionHistory> disputedTrans) {
        this.disputedTrans = disputedTrans;
    }

    public void setLogDisputeData(LogDisputeData logDisputeData) {
        this.logDisputeData = logDisputeData;
        // Re-evaluates getItemCount, so the question block appears or disappears with the new
        // data.
        notifyDataSetChanged();
    }

    public void setSelectedReason(String selectedReason) {
        this.selectedReason = selectedReason;
        // Changing the type rebinds the row with the new type's questions.
        notifyDataSetChanged();
    }

    /** The transaction being edited again from the review screen; its answers are asked anew. */
    public void setExpandView(int expandView) {
        this.expandView = expandView;
    }

    /** No correspondence consent is asked on this screen. */
    public String getConsent() {
        return null;
    }

    /** No files are attached on this screen. */
    public List<Object> getAttachmentModelList() {
        return new ArrayList<>();
    }

    public List<DynamicQuestionRequest> getUsageInfoParams() {
        // Before any holder exists there are no answers, so an empty list is returned rather than
        // null.
        return questionsView == null ? new ArrayList<>() : questionsView.getParameters();
    }

    private LogDisputeType selectedType() {
        // Returns null when the data, its type map or the reason is missing. Otherwise it looks
        // the reason up as a key, and an unknown key also gives null.
        return logDisputeData == null || logDisputeData.getDisputeTypesMap() == null || selectedReason == null
                ? null : logDisputeData.getDisputeTypesMap().get(selectedReason);
    }

    @Override
    public int getItemCount() {
        LogDisputeType type = selectedType();
        // Gives 1 only when the type resolves and has a question map; a type without questions
        // gives 0, so no empty block is shown.
        return type != null && type.getDisputeCategoriesQuestionControlMap() != null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built in code with no attribute set and is used as the whole row, matching
        // the parent's width.
        questionsView = new DynamicQuestionAnswerView(parent.getContext(), null);
        questionsView.setOrientation(DynamicQuestionAnswerView.VERTICAL);
        questionsView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(questionsView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogDisputeType type = selectedType();
        DynamicQuestionAnswerView.QuestionAnswerConfig config = new DynamicQuestionAnswerView.QuestionAnswerConfig();
        config.setFragment(fragment);
        config.setContext(fragment.getContext());
        // type is non-null here, because getItemCount returns 0 unless the type and its question
        // map both exist.
        config.setQuestionBeans(type.getDisputeCategoriesQuestionControlMap());
        // A type with no child questions gets an empty map, so the view always receives a map.
        config.setChildQuestionMap(type.getDisputeCategoriesChildQuestionMap() != null
                ? type.getDisputeCategoriesChildQuestionMap() : new HashMap<>());
        ((DynamicQuestionAnswerView) holder.itemView).setQuestionAnswerConfig(config);
    }
}

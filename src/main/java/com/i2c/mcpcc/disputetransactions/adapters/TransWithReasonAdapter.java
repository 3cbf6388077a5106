/*
 * Shows the disputed transactions as collapsible rows, each with a header and an expandable
 * section whose widgets are built at bind time from view configuration. Each bind first writes
 * that transaction's fields into the shared widget data of baseModuleCallBack, then builds the
 * dynamic widgets, which can read those values. Tapping a header toggles its section and collapses
 * the previously expanded holder, so normally one row is open; expandTransView lets the owner ask
 * for one row to open on its next bind. In edit mode each row shows an add or edit reason button
 * and a delete button; in review mode only an edit button. Button taps call back into the hosting
 * DisputeTransReason or DisputeTransReasonReview fragment with the row's position, and removals
 * notify DisputeReasonCallback.
 */
package com.i2c.mcpcc.disputetransactions.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.dispute.callbacks.DisputeReasonCallback;
import com.i2c.mcpcc.disputetransactions.fragments.DisputeTransReason;
import com.i2c.mcpcc.disputetransactions.fragments.DisputeTransReasonReview;
import com.i2c.mcpcc.disputetransactions.models.DisputeTransReasonData;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.squareup.picasso.Callback;

import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TransWithReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseFragment baseFragment;
    private final CardDao card;
    /**
     * Holds the key/value data that the dynamic widgets read; it is overwritten on each bind, so
     * it always describes the row bound most recently.
     */
    private final BaseModuleContainerCallback baseModuleCallBack;
    /**
     * When true, rows are read-only except for an edit button, and delete and add are hidden.
     */
    private boolean reviewMode;
    /**
     * Position to expand on its next bind, or -1 for none; onBindViewHolder resets it to -1 once
     * it has been used.
     */
    private int expandTransView = -1;
    private final DisputeReasonCallback disputeReasonCallback;
    private final List<TransactionHistory> disputedTrans;
    private static final String MAIN_VC_ID = "LogDisputeReasonTransCell";
    /**
     * The holder expanded most recently, either by a tap or by an expandTransView request; it is
     * collapsed when a different holder opens.
     */
    private TransWithReasonViewHolder preViewHolder;

    public int getExpandTransView() {
        return expandTransView;
    }

    /**
     * Does not trigger a rebind; the request takes effect only when that position is next bound.
     */
    public void setExpandTransView(int expandTransView) {
        this.expandTransView = expandTransView;
    }

    public TransWithReasonAdapter(BaseFragment baseFragment, List<TransactionHistory> disputedTrans, DisputeReasonCallback disputeReasonCallback, BaseModuleContainerCallback baseModuleCallBack, CardDao activeCard) {
        this.baseFragment = baseFragment;
        this.disputedTrans = disputedTrans;
        this.card = activeCard;
        this.disputeReasonCallback = disputeReasonCallback;
        this.baseModuleCallBack = baseModuleCallBack;
    }

    /**
     * btnEditReason is kept as the BaseWidgetView wrapper rather than unwrapped, because review
     * mode updates its properties and redraws it through the wrapper.
     */
    private static class TransWithReasonViewHolder extends BaseRecycleViewHolder {
        final LinearLayout llTransData;
        final ExpandableLayout llExpandable;
        final ContainerWidget vwContainer;
        final LinearLayout llDynamicData;
        final ImageWidget imgTransactionType;
        final LabelWidget lblMerchantName;
        final LabelWidget lblTransactionName;
        final LabelWidget lblTransactionDate;
        final LabelWidget lblAmount;
        final BaseWidgetView btnEditReason;
        final ButtonWidget btnAddReason;
        final ButtonWidget btnDeleteTrans;

        private TransWithReasonViewHolder(@NonNull View itemView, Map<String, Map<String, String>> widgetProperties, BaseFragment baseFragment) {
            super(itemView, widgetProperties, baseFragment);
            llTransData = itemView.findViewById(R.id.llTransData);
            llExpandable = itemView.findViewById(R.id.llExpandable);
            vwContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.vwContainer)).getWidgetView();
            llDynamicData = itemView.findViewById(R.id.llDynamicData);
            imgTransactionType = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.imgTransactionType)).getWidgetView();
            lblMerchantName = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblMerchantName)).getWidgetView();
            lblTransactionName = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransactionName)).getWidgetView();
            lblTransactionDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransactionDate)).getWidgetView();
            lblAmount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblAmount)).getWidgetView();
            btnEditReason = itemView.findViewById(R.id.btnEditReason);
            btnAddReason = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnAddReason)).getWidgetView();
            btnDeleteTrans = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnDeleteTrans)).getWidgetView();

        }
    }

    /**
     * Only turning review mode on rebinds the rows; turning it off has no visible effect until the
     * rows are rebound some other way.
     */
    public void setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
        if (reviewMode) {
            notifyDataSetChanged();
        }
    }

    public boolean isReviewMode() {
        return this.reviewMode;
    }

    @Override
    public int getItemCount() {
        return disputedTrans != null ? disputedTrans.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TransWithReasonViewHolder transWithReasonViewHolder = (TransWithReasonViewHolder) holder;
        final TransactionHistory transaction = disputedTrans.get(position);
        // The description falls back to "" so a missing value never reaches the labels as null.
        String narrative = "";
        if (!AppUtils.isNullOrEmpty(transaction.getTransDesc())) {
            narrative = transaction.getTransDesc();
        }

        // With a merchant name, lblTransactionName shows that name and lblMerchantName shows the
        // description; without one, lblMerchantName is hidden and lblTransactionName shows the
        // description.
        if (!AppUtils.isNullOrEmpty(transaction.getMerchantName())) {
            transWithReasonViewHolder.lblMerchantName.setVisibility(View.VISIBLE);
            transWithReasonViewHolder.lblMerchantName.setText(narrative);
            transWithReasonViewHolder.lblTransactionName.setText(transaction.getMerchantName());
        } else {
            transWithReasonViewHolder.lblMerchantName.setVisibility(View.GONE);
            transWithReasonViewHolder.lblTransactionName.setText(narrative);


        }
        String transDate = "";
        if (!AppUtils.isNullOrEmpty(transaction.getTransDate())) {
            transDate = transaction.getTransDate();
        }
        transWithReasonViewHolder.lblTransactionDate.setText(transDate);

        // "0.00" is shown when the amount is missing; otherwise the stored string is passed on
        // with its sign.
        String amount = "0.00";
        if (!AppUtils.isNullOrEmpty(transaction.getAmount())) {
            amount = transaction.getAmount();
        }
        transWithReasonViewHolder.lblAmount.setAmountText(transaction.getCurrencyCode(), transaction.getCurrencySymbol(), amount);
        // Must come before setDynamicView, so the widgets built there read this row's values
        // rather than the previous row's.
        setDynamicData(transaction);
        setDynamicView(transWithReasonViewHolder.llDynamicData);
        if (reviewMode) {
            transWithReasonViewHolder.btnEditReason.setVisibility(View.VISIBLE);
            transWithReasonViewHolder.btnAddReason.setVisibility(View.GONE);
            transWithReasonViewHolder.btnDeleteTrans.setVisibility(View.GONE);
            // The edit button is given the hidden delete button's margin value, and redrawWidget
            // applies the changed property.
            String marginProperty = transWithReasonViewHolder.btnDeleteTrans.getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
            transWithReasonViewHolder.btnEditReason.updateWidgetProperties(PropertyId.WIDGET_MARGIN.getPropertyId(), marginProperty);
            transWithReasonViewHolder.btnEditReason.redrawWidget();
            ((ButtonWidget) transWithReasonViewHolder.btnEditReason.getWidgetView()).setText(AppUtils.getMessage(baseFragment.getContext(), "11334"));
        } else {
            // A row with a reason shows the corner image and the edit button; a row without one
            // shows the add button; the delete button is shown in both cases.
            if (transaction.getDisputeReason() != null) {
                transWithReasonViewHolder.vwContainer.setCornerImageVisibility(true);
                transWithReasonViewHolder.btnEditReason.setVisibility(View.VISIBLE);
                transWithReasonViewHolder.btnAddReason.setVisibility(View.GONE);
            } else {
                transWithReasonViewHolder.btnEditReason.setVisibility(View.GONE);
                transWithReasonViewHolder.btnAddReason.setVisibility(View.VISIBLE);
                transWithReasonViewHolder.vwContainer.setCornerImageVisibility(false);

            }
            transWithReasonViewHolder.btnDeleteTrans.setVisibility(View.VISIBLE);
        }

        // The icon is loaded from the CDN only when the URL object, its key and its file name all
        // exist; otherwise, and when loading fails, the default transaction icon is used.
        if (transaction.getIconURLObj() != null && transaction.getIconURLObj().getUniqueUrlMakeKey() != null && transaction.getIconURLObj().getFileName() != null) {
            String fileName = transaction.getIconURLObj().getFileName();
            String uniqueUrlKey = transaction.getIconURLObj().getUniqueUrlMakeKey();
            String finalUrl = Methods.buildCdnUrl(fileName, uniqueUrlKey);
            ServiceLocator.getInstance()
                    .getImageLoader()
                    .loadIntoView(baseFragment.getContext(), finalUrl, transWithReasonViewHolder.imgTransactionType.getImageView(), R.drawable.ic_othertransactions, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            transWithReasonViewHolder.imgTransactionType.setImageResource(R.drawable.ic_othertransactions);
                        }
                    });
        } else {
            transWithReasonViewHolder.imgTransactionType.setImageResource(R.drawable.ic_othertransactions);
        }

        transWithReasonViewHolder.llTransData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row toggles with animation, and the previously expanded holder is
                // collapsed only if it is a different holder.
                if (transWithReasonViewHolder.llExpandable.isExpanded()) {
                    transWithReasonViewHolder.llExpandable.collapse(true);

                } else {
                    transWithReasonViewHolder.llExpandable.expand(true);

                }
                if (preViewHolder != null && !preViewHolder.equals(transWithReasonViewHolder)) {
                    preViewHolder.llExpandable.collapse(true);
                }
                preViewHolder = transWithReasonViewHolder;
            }
        });
        transWithReasonViewHolder.btnAddReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a DisputeTransReason host reacts; under any other fragment the add button
                // does nothing.
                if (baseFragment instanceof DisputeTransReason) {
                    ((DisputeTransReason) baseFragment).addTransDetailClicked(position);
                }
            }
        });
        transWithReasonViewHolder.btnEditReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In review mode edit goes to the review fragment; otherwise it runs the same path
                // as the add button.
                if (reviewMode) {
                    if (baseFragment instanceof DisputeTransReasonReview) {
                        ((DisputeTransReasonReview) baseFragment).editTransButtonClicked(position);
                    }
                } else {
                    if (baseFragment instanceof DisputeTransReason) {
                        ((DisputeTransReason) baseFragment).addTransDetailClicked(position);
                    }
                }
            }
        });

        transWithReasonViewHolder.btnDeleteTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A detached fragment has no activity, so no confirmation dialog is shown.
                if (baseFragment.getActivity() == null) {
                    return;
                }
                GenericInfoDialog dialog = new GenericInfoDialog(baseFragment.getActivity(),
                        "RemoveTransaction", (MCPBaseFragment) baseFragment);
                ((BaseActivity) baseFragment.getActivity()).showBlurredDialog(dialog);
                dialog.setClickCallBack(new DialogCallback() {
                    @Override
                    public void onButtonClick(String buttonId, String buttonValue) {
                        // Button id "5" confirms the removal; the row at the position captured at
                        // bind time is removed, and a full rebind refreshes the positions captured
                        // by the other rows.
                        if ("5".equalsIgnoreCase(buttonId)) {
                            dialog.dismiss();
                            disputedTrans.remove(position);
                            notifyDataSetChanged();
                            if (disputeReasonCallback != null) {
                                disputeReasonCallback.onTransDataChanged();
                            }
                        }
                    }

                    @Override
                    public void onTextChange(String s) {

                    }
                });
            }
        });

        // This runs last so the requested row is handled after its content and listeners are set.
        // Resetting to -1 makes the request one-shot, so later rebinds of this position show the
        // row collapsed, like every other bound row.
        if (expandTransView == position) {
            // The previously expanded holder is collapsed first, so opening the requested row
            // leaves one row open.
            if (preViewHolder != null)
                preViewHolder.llExpandable.collapse(true);
            transWithReasonViewHolder.llExpandable.expand(true);
            expandTransView = -1;
            preViewHolder = transWithReasonViewHolder;
        } else {
            // Collapses without animation, so a recycled holder that was open for another row
            // shows this row closed at once.
            transWithReasonViewHolder.llExpandable.collapse(false);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dispute_selected_trans_with_reason, parent, false);
        // The view-configuration properties are read again for each new holder rather than cached
        // in a field.
        return new TransWithReasonViewHolder(itemView,RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(MAIN_VC_ID),baseFragment);
    }

    /**
     * Every key is either set or removed, so a value from the previously bound transaction never
     * remains for a transaction that lacks it.
     */
    private void setDynamicData(@NonNull TransactionHistory trans) {

        if (!AppUtils.isNullOrEmpty(trans.getTransId())) {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_ID.getValue(), trans.getTransId());
        } else {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_ID.getValue());
        }

        if (!AppUtils.isNullOrEmpty(trans.getDisputeAmount())) {
            // The same dispute amount is stored under two separate keys, so widgets configured
            // with either key get it.
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_DISPUTE_AMOUNT.getValue(), trans.getDisputeAmount());
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_DISPUTED_AMOUNT.getValue(), trans.getDisputeAmount());
        } else {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_DISPUTE_AMOUNT.getValue());
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_DISPUTED_AMOUNT.getValue());
        }

        // The card number is taken from the adapter's single card, so every row shares the same
        // value.
        if (card != null && !AppUtils.isNullOrEmpty(card.getMaskedCardNo())) {
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_CARD_NUM.getValue(), card.getMaskedCardNo());
        } else {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_CARD_NUM.getValue());
        }

        if (trans.getDisputeReason() != null) {
            DisputeTransReasonData disputeTransReason = trans.getDisputeReason();
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_REASON_CODE.getValue(), disputeTransReason.getReasonCodeValue());
            baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_REASON_DETAIL.getValue(), disputeTransReason.getReasonDetailValue());
        } else {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_REASON_CODE.getValue());
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.TRANSACTION_REASON_DETAIL.getValue());
        }
    }

    private void setDynamicView(LinearLayout llDynamicView) {
        // The configuration is read and sorted again on every bind, and then the dynamic widgets
        // are rebuilt inside the row's llDynamicData container.
        Map<String, Map<String, String>> widgetMap = Methods.getSortedDynamicData(RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(MAIN_VC_ID));
        Methods.populateDynamicItems((MCPBaseFragment) baseFragment, llDynamicView, widgetMap, baseModuleCallBack, true, 1);
    }
}

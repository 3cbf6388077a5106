/*
 * Shows the transactions picked for a dispute as a list, one row each, with the transaction id,
 * the masked card number, the absolute original amount and an editable dispute amount. Tapping the
 * dispute amount opens an amount keyboard as a bottom dialog. An accepted value is written into
 * that row's TransactionHistory object and the list is redrawn; a value above the absolute
 * transaction amount shows an error dialog instead. The delete icon asks for confirmation and then
 * removes the row from the list passed in by the caller. After either change the owner is told
 * through DisputeAmountCallback.onTransDataChanged, so it can recompute from the same list and
 * objects.
 */
package com.i2c.mcpcc.disputetransactions.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.dispute.callbacks.DisputeAmountCallback;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.dialog.AmountKeyboard;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseSelectorCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class SelectedTransAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; every use checks for that first, so a null callback only means the owner is not
     * notified.
     */
    private final DisputeAmountCallback disputeAmountCallback;
    /**
     * May be null; the card-number label is then never set by this adapter and keeps whatever text
     * the layout gives it.
     */
    private final CardDao card;
    private final BaseFragment baseFragment;
    /**
     * The caller's own list, not a copy, so deletions made here also change the caller's data.
     */
    private final List<TransactionHistory> disputedTrans;
    /**
     * Key used to load the view-configuration properties that style each row's widgets.
     */
    private static final String MAIN_VC_ID = "LogDisputeTransCell";
    /**
     * Loaded on the first onCreateViewHolder and reloaded only while null or empty, so every
     * holder after that shares one map.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;

    public SelectedTransAdapter(BaseFragment baseFragment, CardDao card, List<TransactionHistory> disputedTrans, DisputeAmountCallback disputeAmountCallback) {
        this.baseFragment = baseFragment;
        this.card = card;
        this.disputedTrans = disputedTrans;
        this.disputeAmountCallback = disputeAmountCallback;
    }

    /**
     * Each layout id points to a BaseWidgetView wrapper, and getWidgetView unwraps the real
     * widget; the layout must contain every id with the matching widget type, or the casts fail.
     */
    private static class DisputedTransViewHolder extends BaseRecycleViewHolder {
        final LabelWidget lblCardNumber;
        final ImageWidget ivDeleteTrans;
        final ContainerWidget cvDisputedAmount;
        final LabelWidget lblDisputedAmountTitle;
        final LabelWidget lblDisputedAmount;
        final LabelWidget lblTransId;
        final LabelWidget lblTransAmountValue;

        private DisputedTransViewHolder(@NonNull View itemView, Map<String, Map<String, String>> widgetProperties, BaseFragment baseFragment) {
            super(itemView, widgetProperties, baseFragment);
            lblCardNumber = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblCardNumber)).getWidgetView();
            ivDeleteTrans = (ImageWidget) ((BaseWidgetView) itemView.findViewById(R.id.ivDeleteTrans)).getWidgetView();
            cvDisputedAmount = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.cvDisputedAmount)).getWidgetView();
            lblDisputedAmountTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblDisputedAmountTitle)).getWidgetView();
            lblDisputedAmount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblDisputedAmount)).getWidgetView();
            lblTransId = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransId)).getWidgetView();
            lblTransAmountValue = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransAmountValue)).getWidgetView();

            // The first and third padding values are computed from width percentages and the
            // second and fourth from height percentages, so the padding scales with the screen.
            lblCardNumber.setTextViewPadding(AppUtils.percentWidth("10", baseFragment.getContext()), AppUtils.percentHeight("8", baseFragment.getContext()), AppUtils.percentWidth("14", baseFragment.getContext()), AppUtils.percentHeight("8", baseFragment.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one, with no rows.
        return disputedTrans != null ? disputedTrans.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Safe to cast because onCreateViewHolder only ever creates DisputedTransViewHolder.
        final DisputedTransViewHolder disputedTransViewHolder = (DisputedTransViewHolder) holder;
        final TransactionHistory transaction = disputedTrans.get(position);

        disputedTransViewHolder.lblTransId.setText(transaction.getTransId());
        if (card != null) {
            disputedTransViewHolder.lblCardNumber.setText(card.getMaskedCardNo());
        }
        // The stored amount must parse as a number; its sign is dropped, so "-25.5" is shown as
        // "25.5".
        disputedTransViewHolder.lblTransAmountValue.setAmountText(transaction.getCurrencyCode(), transaction.getCurrencySymbol(), Double.toString(Math.abs(Double.parseDouble(transaction.getAmount()))));
        // The dispute amount is shown exactly as stored, without parsing or removing the sign.
        disputedTransViewHolder.lblDisputedAmount.setAmountText(transaction.getCurrencyCode(), transaction.getCurrencySymbol(), transaction.getDisputeAmount());

        // Listeners are set again on every bind, so they refer to the transaction now shown in
        // this recycled holder.
        disputedTransViewHolder.cvDisputedAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomKeyboard(disputedTransViewHolder, transaction);
            }
        });

        disputedTransViewHolder.ivDeleteTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no activity (fragment detached) no dialog can be shown, so the tap is
                // ignored.
                if (baseFragment.getActivity() == null) {
                    return;
                }
                // The cast requires the hosting fragment to be an MCPBaseFragment.
                GenericInfoDialog dialog = new GenericInfoDialog(baseFragment.getActivity(),
                        "RemoveTransaction", (MCPBaseFragment) baseFragment);
                ((BaseActivity) baseFragment.getActivity()).showBlurredDialog(dialog);
                dialog.setClickCallBack(new DialogCallback() {
                    @Override
                    public void onButtonClick(String buttonId, String buttonValue) {
                        // Only button id "5" confirms the removal; any other button id does
                        // nothing here.
                        if ("5".equalsIgnoreCase(buttonId)) {
                            dialog.dismiss();
                            // Removes by the position captured at bind time; notifyDataSetChanged
                            // then rebinds every row, so each row's listeners get its new
                            // position.
                            disputedTrans.remove(position);
                            notifyDataSetChanged();
                            if (disputeAmountCallback != null) {
                                disputeAmountCallback.onTransDataChanged();
                            }
                        }
                    }

                    @Override
                    public void onTextChange(String s) {

                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(MAIN_VC_ID);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dispute_selected_trans, parent, false);
        return new DisputedTransViewHolder(itemView, appWidgetsProperties, baseFragment);
    }

    private void openCustomKeyboard(final DisputedTransViewHolder disputedTransViewHolder, final TransactionHistory transaction) {
        // May be null; the keyboard is still built but is only shown when an activity exists.
        BaseActivity activity = ((BaseActivity) baseFragment.getActivity());
        AmountKeyboard keyboard = new AmountKeyboard("AmountKeyboard");
        // The keyboard opens with the current dispute amount already filled in.
        keyboard.setTextToEdit(transaction.getDisputeAmount());
        keyboard.setTitle(disputedTransViewHolder.lblDisputedAmountTitle.getText());
        keyboard.setCallBack(new BaseSelectorCallback() {

            @Override
            public void onDataSelected(String selectedValue, boolean isSelected) {
                // Selections that arrive after the fragment has lost its context are ignored.
                if (baseFragment != null && baseFragment.getContext() != null) {
                    // An empty selection leaves the dispute amount unchanged.
                    if (!AppUtils.isNullOrEmpty(selectedValue)) {
                        // The cap is the absolute transaction amount; for example, with amount
                        // "-40.00" the cap is 40.0, a selection of "40" is accepted and "45" is
                        // rejected.
                        double tempMaxDisputeAmount = Math.abs(Double.parseDouble(transaction.getAmount()));
                        String tempMaxCurrency = transaction.getCurrencySymbol();
                        if (AppUtils.isNullOrEmpty(tempMaxCurrency))
                            tempMaxCurrency = "";
                        if (Double.parseDouble(selectedValue) > tempMaxDisputeAmount) {
                            // The message placeholder gets the currency symbol joined to the
                            // double's string form, for example "$" + 40.0 gives "$40.0".
                            GenericErrorDialog errorDialog = new GenericErrorDialog(baseFragment.getContext(), AppUtils.getMessage(baseFragment.getActivity(), "10960").replace("$MaxValue$", tempMaxCurrency + tempMaxDisputeAmount));
                            errorDialog.setCancelable(false);
                            // The dialog is shown only when it has a window; its background is set
                            // to fully transparent first.
                            if (errorDialog.getWindow() != null) {
                                errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                errorDialog.show();
                            }
                        } else {
                            // Writes into the shared transaction object, so the owner sees the new
                            // value without copying it.
                            transaction.setDisputeAmount(selectedValue);
                            notifyDataSetChanged();
                            if (disputeAmountCallback != null) {
                                disputeAmountCallback.onTransDataChanged();
                            }
                        }
                    }
                }
            }
        }, baseFragment);
        if (activity != null) {
            // The keyboard is hosted by the child fragment manager of whichever fragment is
            // visible at the time, not necessarily baseFragment.
            activity.showBottomBlurredDialog(activity.getVisibleFragment().getChildFragmentManager(), keyboard);
        }
    }
}

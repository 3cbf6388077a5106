/*
 * Lists transactions, each with a radio-style toggle, for an AvailablePromotionsTransaction
 * fragment. Selection is stored on each TransactionItem, not in the adapter, and rows toggle
 * independently, so several can be selected. A toggle flips the item's flag, reports the item and
 * its new state to the fragment, and refreshes the whole list. updateDataSet replaces the list and
 * card and then refreshes.
 */
package com.i2c.mcpcc.managepromotions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.fragments.AvailablePromotionsTransaction;
import com.i2c.mcpcc.managepromotions.models.TransactionItem;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class AvailablePromotionTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment fragment;
    private List<TransactionItem> transDataList;
    /**
     * Supplies the currency for amounts; when null, an empty code and symbol are passed.
     */
    private CardDao selectedCard;

    public AvailablePromotionTransactionAdapter(Map<String, Map<String, String>> appWidgetsProperties, List<TransactionItem> transDataList, CardDao selectedCard, BaseFragment fragment) {
        this.selectedCard = selectedCard;
        this.transDataList = transDataList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;
    }

    private void populateItemView(final TransactionItem item, final MyViewHolder holder) {
        holder.lblName.setText(item.getFullName());
        // Only the last four characters are shown, so "4111XXXXXXXX1234" becomes "* 1234". A null
        // or shorter value clears the label, so a recycled holder does not keep the previous
        // row's text.
        if (item.getMaskedCardNo() != null && item.getMaskedCardNo().length() >= 4) {
            // The length check keeps substring from failing on values shorter than four
            // characters.
            holder.lblMaskedCardNo.setText("* " + item.getMaskedCardNo().substring(item.getMaskedCardNo().length() - 4));
        } else {
            holder.lblMaskedCardNo.setText("");
        }
        holder.lblTransDesc.setText(item.getDescription());
        holder.lblTransAmt.setAmountText(selectedCard != null ? selectedCard.getCurrencyCode() : "", selectedCard != null ? selectedCard.getCurrencySymbol() : "", item.getAmount());
        holder.lblTransDate.setText(item.getTransDate());

        // The state is taken from the item each bind, so a recycled holder does not keep another
        // row's selection.
        if (item.isSelected()) {
            holder.btnRadioPicker.setButtonState(ButtonWidget.SELECTED_STATE);
        } else {
            holder.btnRadioPicker.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
        }

        // Set again on each bind so the listener acts on this row's item and holder.
        holder.btnRadioPicker.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // The new state is decided from the button's current state, not from
                // item.isSelected().
                if (holder.btnRadioPicker.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                    item.setSelected(false);
                    ((AvailablePromotionsTransaction) fragment).selectedTransactionList(item, false);
                } else {
                    item.setSelected(true);
                    ((AvailablePromotionsTransaction) fragment).selectedTransactionList(item, true);
                }
                // Refreshes every row so all buttons match their items' flags again.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // transDataList must be non-null here and after updateDataSet.
        return transDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolder.
        populateItemView(transDataList.get(position), (MyViewHolder) holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_available_promotion_transaction_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Keeps the given list reference, so later changes to that list show after the next refresh.
     */
    public void updateDataSet(List<TransactionItem> transDataList, CardDao selectedCard) {
        this.transDataList = transDataList;
        this.selectedCard = selectedCard;
        notifyDataSetChanged();
    }

    private class MyViewHolder extends BaseRecycleViewHolder {
        ButtonWidget btnRadioPicker;
        LabelWidget lblName;
        LabelWidget lblMaskedCardNo;
        LabelWidget lblTransDesc;
        LabelWidget lblTransAmt;
        LabelWidget lblTransDate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);

            btnRadioPicker = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnRadioPicker)).getWidgetView();
            lblName = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblName)).getWidgetView();
            lblMaskedCardNo = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblMaskedCardNo)).getWidgetView();
            lblTransDesc = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransDesc)).getWidgetView();
            lblTransAmt = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransAmt)).getWidgetView();
            lblTransDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.lblTransDate)).getWidgetView();
        }
    }
}

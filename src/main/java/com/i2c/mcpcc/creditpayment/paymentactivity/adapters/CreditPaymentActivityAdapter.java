/*
 * Shows a card's payment activity records as an accordion list in which at most one row is open at
 * a time. Each record's own expanded flag, stored on the objects of the list passed in, decides on
 * every bind whether its detail panels are shown or hidden. A tap on a row flips that row's flag,
 * clears every other flag and rebinds the whole list. When a row opens, its check number or
 * reference number is first stored as shared widget data, and then the fragment builds the dynamic
 * fields inside the row. The payment mode flag chooses which identifier is stored and which status
 * table is used to label and colour the status.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.adapters;

import android.animation.LayoutTransition;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

/**
 * The adapter keeps the caller's list reference and changes the expanded flags on those same
 * objects, so the open or closed state outlives view recycling and can be seen by any other holder
 * of the list.
 */
public class CreditPaymentActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MCPBaseFragment baseFragment;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final CardDao currentCard;
    private final List<PaymentActivity> paymentActivityList;
    /**
     * True selects check mode: the check number is shared and the check status table is used;
     * false shares the reference number and uses the payment status table.
     */
    private final boolean isCheckPayment;

    public CreditPaymentActivityAdapter(MCPBaseFragment baseFragment, CardDao currentCard, List<PaymentActivity> paymentActivityList, Map<String, Map<String, String>> appWidgetsProperties, boolean isCheckPayment) {
        this.baseFragment = baseFragment;
        this.currentCard = currentCard;
        this.paymentActivityList = paymentActivityList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.isCheckPayment = isCheckPayment;
    }

    /**
     * Publishes the row's identifier through the fragment's module callback under the key for the
     * current mode, so a later write for another row replaces the earlier value.
     */
    private void addDataToCache(PaymentActivity paymentActivity) {
        if (isCheckPayment)
            baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.PAYMENT_ACTIVITY_CHECK_NO.getValue(),
                    paymentActivity.getChequeNo());
        else
            baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.PAYMENT_ACTIVITY_REFNO.getValue(),
                    paymentActivity.getReferenceNumber());
    }

    /**
     * Keeps the accordion rule. For example, with three rows and row 1 open, tapping row 1 closes
     * every row, while tapping row 2 opens row 2 and closes rows 0 and 1.
     */
    private void changeStateOfItems(int itemPosition) {
        for (int i = 0; i < paymentActivityList.size(); i++) {
            if (i == itemPosition) {
                final boolean currentState = paymentActivityList.get(i).isExpanded();
                paymentActivityList.get(i).setExpanded(!currentState);
            } else
                paymentActivityList.get(i).setExpanded(false);
        }
        // The previously open row can be anywhere in the list, so every row is rebound to make
        // each view match its flag.
        notifyDataSetChanged();
    }

    /**
     * Both panels are hidden explicitly because a recycled holder may still show the panels of a
     * row that was open earlier.
     */
    private void collapse(ViewItemHolder viewItemHolder) {
        viewItemHolder.llTransferDetails.setVisibility(View.GONE);
        viewItemHolder.llCardDynamicFields.setVisibility(View.GONE);
    }

    private void expand(ViewItemHolder viewItemHolder, PaymentActivity paymentActivity) {
        viewItemHolder.llTransferDetails.setVisibility(View.VISIBLE);
        viewItemHolder.llCardDynamicFields.setVisibility(View.VISIBLE);
        addDataToCache(paymentActivity);
        // This runs on every bind of an open row, after the identifier has been shared, so the
        // dynamic fields are rebuilt with the current row's value each time the list is refreshed.
        baseFragment.initializeFLVerifyScreen(viewItemHolder.llCardDynamicFields, true, 1);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are created.
        if (paymentActivityList != null)
            return paymentActivityList.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewItemHolder viewItemHolder = (ViewItemHolder) viewHolder;
        PaymentActivity paymentActivity = paymentActivityList.get(i);
        // ViewGroup.getLayoutTransition returns null unless the container has a LayoutTransition,
        // so the item layout must supply one. Enabling CHANGING animates the container's size
        // change when the panels appear or disappear.
        viewItemHolder.containerWdgt.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        if (paymentActivity.isExpanded())
            expand(viewItemHolder, paymentActivity);
        else
            collapse(viewItemHolder);

        setData(viewItemHolder, paymentActivity, currentCard);
        // The listener captures the bind-time position. This stays correct because every toggle
        // rebinds all rows and so replaces the listeners.
        viewItemHolder.itemView.setOnClickListener(v -> changeStateOfItems(i));
    }

    /**
     * The code is matched case-sensitively. An unlisted code leaves the label as setData cleared
     * it, and "F" and "A" share one message.
     */
    private void setAmountType(LabelWidget lblAmountType, String edc) {
        switch (edc) {
            case "S":
                lblAmountType.setText(AppUtils.getMessage(baseFragment.activity, "10264"));
                break;
            case "C":
                lblAmountType.setText(AppUtils.getMessage(baseFragment.activity, "11265"));
                break;
            case "M":
                lblAmountType.setText(AppUtils.getMessage(baseFragment.activity, "11189"));
                break;
            case "L":
                lblAmountType.setText(AppUtils.getMessage(baseFragment.activity, "11377"));
                break;
            case "F":
            case "A":
                lblAmountType.setText(AppUtils.getMessage(baseFragment.activity, "11266"));
                break;
        }
    }

    /**
     * Codes are compared ignoring case. An unlisted code leaves the label empty, as setData
     * cleared it, and does not change its colour.
     */
    private void setCheckPaymentStatus(LabelWidget lblPaymentStatus, String status) {
        if (status.equalsIgnoreCase("B")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11430"));
            setLabelColor(lblPaymentStatus, R.color.status_red);
        } else if (status.equalsIgnoreCase("C")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11431"));
            setLabelColor(lblPaymentStatus, R.color.status_green);
        } else if (status.equalsIgnoreCase("D")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11432"));
            setLabelColor(lblPaymentStatus, R.color.status_blue);
        } else if (status.equalsIgnoreCase("F")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11433"));
            setLabelColor(lblPaymentStatus, R.color.status_red);
        } else if (status.equalsIgnoreCase("L")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11434"));
            setLabelColor(lblPaymentStatus, R.color.status_green);
        } else if (status.equalsIgnoreCase("P")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11435"));
            setLabelColor(lblPaymentStatus, R.color.status_green);
        } else if (status.equalsIgnoreCase("S")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11436"));
            setLabelColor(lblPaymentStatus, R.color.status_blue);
        } else if (status.equalsIgnoreCase("U")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11437"));
            setLabelColor(lblPaymentStatus, R.color.status_blue);
        }
    }

    private void setData(ViewItemHolder viewItemHolder, PaymentActivity paymentActivity, CardDao currentCard) {
        // If the card has no currency code or symbol, the amount is formatted with "USD" and "$".
        String currCode = AppUtils.isNullOrEmpty(currentCard.getCurrencyCode()) ? "USD" : currentCard.getCurrencyCode();
        String currSymbol = AppUtils.isNullOrEmpty(currentCard.getCurrencySymbol()) ? "$" : currentCard.getCurrencySymbol();

        viewItemHolder.txtAccount.setText(paymentActivity.getBank());

        // The status label is cleared first, so a null or unmapped status shows no text. The mode
        // chooses which status table is used.
        viewItemHolder.txtTransactionStatus.setText("");
        // This if has no braces, so the whole if/else below belongs to the null check.
        if (paymentActivity.getStatus() != null)
            if (isCheckPayment) {
                setCheckPaymentStatus(viewItemHolder.txtTransactionStatus, paymentActivity.getStatus());
            } else
                setPaymentStatus(viewItemHolder.txtTransactionStatus, paymentActivity.getStatus());

        // A row with no payment date hides the date label instead of showing an empty value.
        if (AppUtils.isNullOrEmpty(paymentActivity.getPaymentDate()))
            setViewVisibility(viewItemHolder.txtTransactionDate, View.GONE);
        else {
            setViewVisibility(viewItemHolder.txtTransactionDate, View.VISIBLE);
            viewItemHolder.txtTransactionDate.setText(Methods.formatDateLocalized(paymentActivity.getPaymentDate(),
                    baseFragment.getContext()), true);
        }

        // The amount is dereferenced directly, so every record must have a non-null amount.
        viewItemHolder.txtAmount.setAmountText(currCode, currSymbol, paymentActivity.getAmount().toString());

        viewItemHolder.txtAmountType.setText("");
        if (paymentActivity.getAmountBasis() != null)
            setAmountType(viewItemHolder.txtAmountType, paymentActivity.getAmountBasis());
    }

    /**
     * Context.getColor(int) exists only from API 23, so on older versions the label keeps the
     * colour it already had.
     */
    private void setLabelColor(LabelWidget lblTransactionStatus, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            lblTransactionStatus.setTextColor(baseFragment.activity.getColor(color));
    }

    /**
     * The payment table covers only "P" and "F"; any other status leaves the label empty.
     */
    private void setPaymentStatus(LabelWidget lblPaymentStatus, String status) {
        if (status.equalsIgnoreCase("P")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "11371"));
            setLabelColor(lblPaymentStatus, R.color.transfer_status_success);
        } else if (status.equalsIgnoreCase("F")) {
            lblPaymentStatus.setText(AppUtils.getMessage(baseFragment.activity, "10356"));
            setLabelColor(lblPaymentStatus, R.color.transfer_status_failed);
        }
    }

    private void setViewVisibility(LabelWidget lblWidget, int visibility) {
        lblWidget.setVisibility(visibility);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated against the parent so that it gets the parent's layout params, and
        // it is not attached because RecyclerView adds it itself.
        View view = LayoutInflater.from(baseFragment.getContext())
                .inflate(R.layout.item_payment_activity, viewGroup, false);
        return new ViewItemHolder(view);
    }

    /**
     * Each label in the item layout is wrapped in a BaseWidgetView; the holder unwraps the inner
     * widget once so binding does not repeat the lookups.
     */
    class ViewItemHolder extends BaseRecycleViewHolder {
        final LabelWidget txtAccount, txtTransactionStatus, txtTransactionDate;
        final LabelWidget txtAmount, txtAmountType;
        final LinearLayout llTransferDetails, llCardDynamicFields;
        final BaseWidgetView containerWdgt;

        private ViewItemHolder(View itemView) {
            // The widget properties map is passed to the base holder together with the item view.
            super(itemView, appWidgetsProperties);
            BaseWidgetView wdgtAccount = itemView.findViewById(R.id.txtAccount);
            BaseWidgetView wdgtTransactionStatus = itemView.findViewById(R.id.txtTransactionStatus);
            BaseWidgetView wdgtTransactionDate = itemView.findViewById(R.id.txtTransactionDate);
            BaseWidgetView wdgtAmount = itemView.findViewById(R.id.txtAmount);
            BaseWidgetView wdgtAmountType = itemView.findViewById(R.id.txtAmountType);

            // These casts need the wrapped widget at each of these ids to be a LabelWidget,
            // otherwise a ClassCastException is thrown when the holder is created.
            txtAccount = (LabelWidget) wdgtAccount.getWidgetView();
            txtTransactionStatus = (LabelWidget) wdgtTransactionStatus.getWidgetView();
            txtTransactionDate = (LabelWidget) wdgtTransactionDate.getWidgetView();
            txtAmount = (LabelWidget) wdgtAmount.getWidgetView();
            txtAmountType = (LabelWidget) wdgtAmountType.getWidgetView();

            llTransferDetails = itemView.findViewById(R.id.llTransferDetails);
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields);
            containerWdgt = (BaseWidgetView) itemView.findViewById(R.id.containerWdgt);
        }
    }
}

/*
 * Shows a list of PaymentActivity entries as swipeable, expandable rows in a RecyclerView, for
 * scheduled credit payments or, when isCheckPayment is set, check payments. onBindViewHolder
 * applies each entry's expanded state through expand or collapse, then setData fills the labels:
 * setPaymentLabels first, then setAmountLabels, which may override its text and visibility, then
 * the check status and the status badge. The expanded and swiped flags live on the PaymentActivity
 * objects in the list, so they outlast recycled holders and are shared with the hosting fragment.
 * Edit opens a module container chosen by payment type and amount basis, and cancel confirms
 * through a dialog before handing the position back to the SchCreditPayments fragment.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.paymentactivity.fragments.SchCreditPayments;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout;
import com.i2c.mcpcc.view.swipeRecyclerView.adapters.RecyclerSwipeAdapter;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends RecyclerSwipeAdapter, whose inherited item manager and closeAllItems and closeAllExcept
 * calls keep track of which rows are swiped open.
 */
public class SchCreditPaymentsAdapter extends RecyclerSwipeAdapter<SchCreditPaymentsAdapter.ViewItemHolder> {

    /**
     * Hosting fragment; it supplies the activity for messages and colors, the module callbacks and
     * the dynamic-field setup, and must be a SchCreditPayments for cancel to work.
     */
    private final MCPBaseFragment baseFragment;
    /**
     * Backing list, used by reference: expand and collapse toggles and the swiped flags are
     * written straight into these objects, and a null list makes the adapter report zero rows.
     */
    private final List<PaymentActivity> paymentActivityList;
    private final CardDao currentCard;
    private final LayoutInflater mLayoutInflater;
    /**
     * Per-widget property maps, passed to each ViewItemHolder's base class when the holder is
     * created.
     */
    private final Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Written by setData from the card on every bind and read later by setAmount, so setData must
     * run before any amount text is formatted.
     */
    private String currencyCode;
    private String currencySymbol;
    /**
     * Check-payment mode turns off swipe, edit and cancel, and shows check statuses in place of
     * scheduled-payment labels.
     */
    private final boolean isCheckPayment;
    /**
     * When true, the type text goes to transactionPaymentType and a coloured status badge is
     * shown; when false, the type text goes to txtTransactionStatus.
     */
    private boolean showSchedulePaymentStatus ;
    /**
     * Payment type code for a one-time payment; any other code is handled as a recurring payment.
     */
    private static final String PAYMENT_TYPE_ONETIME = "T";
    /**
     * App property key; a value of "Y", compared without regard to case, turns the
     * scheduled-payment status display on.
     */
    private static final String SHOW_STATUS_ON_SCHEDULED_PAYMENTS_CREDIT = "shw_sts_schpmt_crdt";
    /**
     * Reads the status-display property first, then forces it off in check-payment mode, so check
     * lists never show the scheduled status badge.
     */
    public SchCreditPaymentsAdapter(MCPBaseFragment baseFragment, CardDao currentCard, List<PaymentActivity> paymentActivityList,
                                    Map<String, Map<String, String>> appWidgetsProperties,
                                    boolean isCheckPayment) {
        this.showSchedulePaymentStatus = "Y".equalsIgnoreCase(RoomDataBaseUtil.Companion.getAppProperty(SHOW_STATUS_ON_SCHEDULED_PAYMENTS_CREDIT));

        this.baseFragment = baseFragment;
        this.currentCard = currentCard;
        this.paymentActivityList = paymentActivityList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.isCheckPayment = isCheckPayment;
        if(isCheckPayment){
            this.showSchedulePaymentStatus=false;
        }
        mLayoutInflater = LayoutInflater.from(baseFragment.activity);
        // Stable ids come from getItemId, which uses each entry's hashCode.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than an exception.
        if(paymentActivityList !=null){
            return paymentActivityList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if(paymentActivityList !=null){
            // The row id is the entry's hashCode, so two entries that hash alike get the same id.
            return paymentActivityList.get(position).hashCode();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewItemHolder viewItemHolder, final int position) {
        final PaymentActivity transactionData = paymentActivityList.get(position);
        viewItemHolder.containerWdgt.getLayoutTransition().enableTransitionType(4);

        // Expansion is restored from the model on every bind because holders are reused for other
        // positions.
        if (transactionData.isExpanded()) {
            expand(viewItemHolder, transactionData);
        } else {
            collapse(viewItemHolder);
        }
        // Runs after expand or collapse so the labels are filled whatever the expansion state.
        setData(viewItemHolder, transactionData, currentCard);

        // A tap on the visible surface toggles this row and collapses all others;
        // changeStateOfItems ignores the tap while the row is swiped open.
        viewItemHolder.schCreditPaymentsSwipeLayout.getSurfaceView().setOnClickListener(view -> changeStateOfItems(position));

        // A tap on the swipe layout itself closes every open swipe action.
        viewItemHolder.schCreditPaymentsSwipeLayout.setOnClickListener(view -> closeAllItems());

        // Only non-check rows with status "S", the SCHEDULED code in ScheduleStatus, get swipe
        // actions and edit and cancel buttons. This branch runs after expand or collapse, so it
        // sets the final swipe-enabled state.
        if (!isCheckPayment && !AppUtils.isNullOrEmpty(transactionData.getStatus()) && "S".equalsIgnoreCase(transactionData.getStatus())) {
            viewItemHolder.schCreditPaymentsSwipeLayout.setSwipeEnabled(true);
            viewItemHolder.btnEditSwipe.setVisibility(View.VISIBLE);
            viewItemHolder.btnCancelSwipe.setVisibility(View.VISIBLE);
            viewItemHolder.schCreditPaymentsSwipeLayout.setVisibility(View.VISIBLE);
            // PullOut mode slides the action layout in from the right edge as the surface is
            // dragged.
            viewItemHolder.schCreditPaymentsSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            viewItemHolder.schCreditPaymentsSwipeLayout.addDrag
                    (SwipeLayout.DragEdge.Right, viewItemHolder.schCreditPaymentsSwipeLayout.findViewById(R.id.actionLayout));

            // Keeps the model's swiped flag in step with the layout, which changeStateOfItems and
            // expand rely on.
            viewItemHolder.schCreditPaymentsSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // Clearing the flag on close lets taps on the surface toggle expansion again.
                    transactionData.setSwiped(false);
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // An expanded row is not marked swiped, and other rows stay open, while it is
                    // expanded.
                    if (!transactionData.isExpanded()) {
                        transactionData.setSwiped(true);
                        // Closes the other rows so that only one row shows its swipe actions at a
                        // time.
                        closeAllExcept(layout);
                    }
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

                }
            });

            // The swipe edit button and the expanded edit button both lead to the same edit flow.
            viewItemHolder.btnEditSwipe.setOnClickListener(view -> editScheduledPayment(position));

            // Swipe cancel opens the confirmation dialog and closes the swipe actions right away,
            // without waiting for the user's answer.
            viewItemHolder.btnCancelSwipe.setOnClickListener(view -> {
                cancelPayment(position);
                closeAllItems();
            });

            viewItemHolder.btnEditSchedule.setOnClickListener(view -> editScheduledPayment(position));

            viewItemHolder.btnCancelSchedule.setOnClickListener(view -> cancelPayment(position));

        } else {
            // Check payments and rows whose status is not "S" cannot be swiped open.
            viewItemHolder.schCreditPaymentsSwipeLayout.setSwipeEnabled(false);
        }
        // Hands the row and its position to the inherited swipe item manager.
        mItemManger.bind(viewItemHolder.itemView, position);
    }

    @Override
    public ViewItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_sch_credit_payments, viewGroup, false);
        return new ViewItemHolder(view);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.schCreditPaymentsSwipeLayout;
    }

    /**
     * Called from expand just before the dynamic fields are set up: check mode shares the cheque
     * number, other modes share the reference number, each under its own widget-source key.
     */
    private void addDataToCache(PaymentActivity paymentActivity) {
        if (isCheckPayment) {
            baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.PAYMENT_ACTIVITY_CHECK_NO.getValue(), paymentActivity.getChequeNo());
        } else {
            baseFragment.baseModuleCallBack.addWidgetSharedData(WidgetSource.PAYMENT_ACTIVITY_REFNO.getValue(), paymentActivity.getReferenceNumber());
        }
    }

    /**
     * Shows the named cancel dialog; only button code "6" goes on to cancel, and every other
     * button just closes it. The cast needs the base fragment to be SchCreditPayments.
     */
    private void cancelPayment(int position) {
        baseFragment.moduleContainerCallback.showDialogVC("SchCreditPaymentCancelDialogue", new DialogCallback() {
            @Override
            public void onButtonClick(String buttonCode, String buttonText) {
                // The swiped flag is cleared before the fragment gets the position, so the row is
                // not left marked as swiped.
                if ("6".equals(buttonCode)) {
                    //  create a cancel request
                    paymentActivityList.get(position).setSwiped(false);
                    ((SchCreditPayments) baseFragment).cancelScheduledPayment(position);
                }
            }
            @Override
            public void onTextChange(String text) {
            }
        });
    }

    /**
     * Works as an accordion: the tapped row flips and every other row collapses. For example, with
     * row 1 expanded, a tap on row 2 collapses row 1 and expands row 2, and a second tap on row 2
     * collapses every row. notifyDataSetChanged then rebinds all rows, so each picks up its new
     * state.
     */
    private void changeStateOfItems(final int position) {
        if (position > -1 && !paymentActivityList.get(position).isSwiped()) {
            for (int i = 0; i < paymentActivityList.size(); i++) {
                if (i == position) {
                    boolean isExpanded = paymentActivityList.get(i).isExpanded();
                    paymentActivityList.get(i).setExpanded(!isExpanded);
                } else {
                    paymentActivityList.get(i).setExpanded(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Hides the detail sections and allows swipe again; onBindViewHolder may still turn swipe off
     * for rows that are not editable.
     */
    private void collapse(ViewItemHolder itemHolder) {
        itemHolder.llTransferDetails.setVisibility(View.GONE);
        itemHolder.llCardDynamicFields.setVisibility(View.GONE);
        itemHolder.schCreditPaymentsSwipeLayout.setSwipeEnabled(true);
    }

    /**
     * Picks the task by type and basis: type "T" opens m_CrMakePayment, basis A or L opens
     * m_SmartPay, and C, S, M or F opens m_AutoPay. Any other basis, such as "O" or null, leaves
     * the task empty, and nothing opens.
     */
    private void editScheduledPayment(final int position) {
        String task = "";

        if (PAYMENT_TYPE_ONETIME.equalsIgnoreCase(paymentActivityList.get(position).getPaymentType())) {
            task = "m_CrMakePayment";
        } else {
            String amountBasis = paymentActivityList.get(position).getAmountBasis();

            if ("A".equalsIgnoreCase(amountBasis) || "L".equalsIgnoreCase(amountBasis)) {
                // SMART PAYMENT
                task = "m_SmartPay";

            } else if ("C".equalsIgnoreCase(amountBasis) || "S".equalsIgnoreCase(amountBasis) ||
                    "M".equalsIgnoreCase(amountBasis) || "F".equalsIgnoreCase(amountBasis)) {
                //AUTO PAY
                task = "m_AutoPay";
            }
        }


        if (!AppUtils.isNullOrEmpty(task)) {
            // Only a ModuleContainer result is set up and shown; any other fragment type is
            // dropped.
            final BaseFragment fragment = AppUtils.createFragmentForTask(baseFragment.getContext(), task, false);

            if (fragment instanceof ModuleContainer) {
                // For a one-time payment, the MakePaymentSummary screen is taken out of the
                // container's flow before it opens.
                if (task.equalsIgnoreCase("m_CrMakePayment")) {
                    List<String> removeVCList = new ArrayList<>();
                    removeVCList.add("MakePaymentSummary");
                    ((ModuleContainer) fragment).setToRemoveVcIdList(removeVCList);
                }

                ((ModuleContainer) fragment).addData("EditMode", "Y");
                ((ModuleContainer) fragment).addData("PaymentActivity", "Y");
                ((ModuleContainer) fragment).addData("transId", paymentActivityList.get(position).getTransId());
                ((ModuleContainer) fragment).addSharedDataObj("PaymentActivityModel", paymentActivityList.get(position));
                ((ModuleContainer) fragment).addSharedDataObj("CardDao", currentCard);

                // The container gets edit mode, the transaction id, the payment model and the
                // current card before it is shown.
                baseFragment.addFragmentOnTopWithFadeAnimation(fragment);
            }
        }
    }

    /**
     * Shows the detail sections and turns swipe off; an expanded row is never left marked as
     * swiped.
     */
    private void expand(ViewItemHolder holder, PaymentActivity paymentActivity) {
        holder.llTransferDetails.setVisibility(View.VISIBLE);
        holder.llCardDynamicFields.setVisibility(View.VISIBLE);
        holder.schCreditPaymentsSwipeLayout.setSwipeEnabled(false);

        boolean lockWidgets = true;

        if (paymentActivity.isSwiped()) {
            paymentActivity.setSwiped(false);
        }
        // Closes any open swipe actions so an expanded row never shows them.
        closeAllItems();

        // Uses the same rule as the swipe branch: only non-check rows with status "S" show edit
        // and cancel buttons and leave their dynamic fields unlocked.
        if (!isCheckPayment && !AppUtils.isNullOrEmpty(paymentActivity.getStatus()) && "S".equalsIgnoreCase(paymentActivity.getStatus())) {
            holder.btnEditSchedule.setVisibility(View.VISIBLE);
            holder.btnCancelSchedule.setVisibility(View.VISIBLE);
            lockWidgets = false;
        } else {
            holder.btnEditSchedule.setVisibility(View.GONE);
            holder.btnCancelSchedule.setVisibility(View.GONE);
            lockWidgets = true;
        }

        // Shares the identifier first, then builds the dynamic fields in llCardDynamicFields,
        // locked unless the row is editable.
        addDataToCache(paymentActivity);
        baseFragment.initializeFLVerifyScreen(holder.llCardDynamicFields, lockWidgets, 1);
    }

    /**
     * When isAmount is true, amount must be non-null; it is formatted with the currency fields set
     * by setData. When false, the amount is hidden and the label's margins change to "0,0,21,0".
     */
    private void setAmount(LabelWidget label, LabelWidget txtAmount, Double amount, boolean isAmount) {
        if (isAmount) {

            txtAmount.setVisibility(View.VISIBLE);

            txtAmount.setAmountText(currencyCode, currencySymbol, amount.toString());
            label.applyProperties();
        } else {
            txtAmount.setVisibility(View.GONE);
            label.applyMargins("0,0,21,0");

        }
    }

    /**
     * Runs after setPaymentLabels and may override its result. The basis is upper-cased, so
     * lowercase codes match too. Unknown codes leave the label as setPaymentLabels set it.
     */
    private void setAmountLabels(LabelWidget label, LabelWidget status, LabelWidget txtAmount, String amountBasis, Double amount, String paymentType) {
        switch (amountBasis.toUpperCase(LocaleConstants.LOCALE)) {
            case "C":
            // For C, O, S and M only the label text changes, so the amount stays as
            // setPaymentLabels left it: shown for one-time payments and hidden for recurring ones.
            case "O":
                label.setText(AppUtils.getMessage(baseFragment.activity, "11265"));
                break;

            case "S":
                label.setText(AppUtils.getMessage(baseFragment.activity, "10264"));
                break;

            case "M":

                label.setText(AppUtils.getMessage(baseFragment.activity, "11189"));

                break;

            case "A":
            case "L":

                // amount is unboxed here, so a null amount with basis A or L throws. For example,
                // a recurring payment with amount 25.0 has its amount hidden by setPaymentLabels,
                // shown again here, and given a different label.
                if (amount > 0) {
                    setAmount(label, txtAmount, amount, true);
                    label.setText(AppUtils.getMessage(baseFragment.activity, "11266"));
                } else {
                    label.setText(AppUtils.getMessage(baseFragment.activity, "11265"));
                }

                // Recurring payments with basis A or L replace the status text and colour set by
                // setPaymentLabels.
                if (!PAYMENT_TYPE_ONETIME.equalsIgnoreCase(paymentType)) {
                    status.setText(AppUtils.getMessage(baseFragment.activity, "11230").toUpperCase(LocaleConstants.LOCALE));
                    setLabelColor(status, R.color.smartpay_lbl);
                }

                break;

            // Basis F always shows the amount, whether the payment is one-time or recurring.
            case "F":
                setAmount(label, txtAmount, amount, true);
                label.setText(AppUtils.getMessage(baseFragment.activity, "11266"));
                break;
        }
    }

    /**
     * The text is cleared first, so an unmatched code leaves the label blank instead of showing
     * text from an earlier binding.
     */
    private void setCheckPaymentStatus(LabelWidget label, String type) {
        label.setText("");
        if (type.equalsIgnoreCase("B")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11430"));
            setLabelColor(label, R.color.status_red);
        } else if (type.equalsIgnoreCase("C")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11431"));
            setLabelColor(label, R.color.status_green);
        } else if (type.equalsIgnoreCase("D")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11432"));
            setLabelColor(label, R.color.status_blue);
        } else if (type.equalsIgnoreCase("F")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11433"));
            setLabelColor(label, R.color.status_red);
        } else if (type.equalsIgnoreCase("L")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11434"));
            setLabelColor(label, R.color.status_green);
        } else if (type.equalsIgnoreCase("P")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11435"));
            setLabelColor(label, R.color.status_green);
        } else if (type.equalsIgnoreCase("S")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11436"));
            setLabelColor(label, R.color.status_blue);
        } else if (type.equalsIgnoreCase("U")) {
            label.setText(AppUtils.getMessage(baseFragment.activity, "11437"));
            setLabelColor(label, R.color.status_blue);
        }
    }

    /**
     * Fills one row. A card with no currency code or symbol falls back to "USD" and "$", and these
     * are stored in the adapter fields before any amount is formatted.
     */
    private void setData(ViewItemHolder holder, PaymentActivity paymentActivity, CardDao cardDao) {
        if (holder != null) {
            currencyCode = AppUtils.isNullOrEmpty(cardDao.getCurrencyCode()) ? "USD" : cardDao.getCurrencyCode();
            currencySymbol = AppUtils.isNullOrEmpty(cardDao.getCurrencySymbol()) ? "$" : cardDao.getCurrencySymbol();

            holder.txtAccount.setText(paymentActivity.getBank());

            if (AppUtils.isNullOrEmpty(paymentActivity.getPaymentDate())) {
                setViewVisibility(holder.txtTransactionDate, View.GONE);
            } else {
                setViewVisibility(holder.txtTransactionDate, View.VISIBLE);
                // The second argument to setText is passed as true together with the localized
                // date.
                holder.txtTransactionDate.setText(Methods.formatDateLocalized(paymentActivity.getPaymentDate(),baseFragment.getContext()), true);
            }
            // Only one of the two status labels is visible, and the same choice picks the status
            // target passed to the label helpers below.
            holder.txtTransactionStatus.setVisibility(showSchedulePaymentStatus ? View.GONE : View.VISIBLE);
            holder.transactionPaymentType.setVisibility(showSchedulePaymentStatus ? View.VISIBLE : View.GONE);

            setPaymentLabels((holder.txtAmountType),
                    (showSchedulePaymentStatus ? holder.transactionPaymentType : holder.txtTransactionStatus),
                    (holder.txtAmount),
                    (paymentActivity.getAmount()),
                    (paymentActivity.getPaymentType()));

            // With no amount basis the amount-type label is hidden, and only setPaymentLabels
            // decides what the row shows.
            if (paymentActivity.getAmountBasis() != null) {
                holder.txtAmountType.setVisibility(View.VISIBLE);
                setAmountLabels((holder.txtAmountType),
                        (showSchedulePaymentStatus ? holder.transactionPaymentType : holder.txtTransactionStatus),
                        (holder.txtAmount),
                        (paymentActivity.getAmountBasis()),
                        (paymentActivity.getAmount()),
                        (paymentActivity.getPaymentType()));
            } else {
                holder.txtAmountType.setVisibility(View.GONE);
            }
            // In check mode the status text becomes the check status, and the amount text is set
            // directly; both happen only when a status is present.
            if (isCheckPayment) {
                if (paymentActivity.getStatus() != null) {
                    setCheckPaymentStatus((showSchedulePaymentStatus ? holder.transactionPaymentType : holder.txtTransactionStatus), paymentActivity.getStatus());
                    holder.txtAmount.setAmountText(currencyCode, currencySymbol, paymentActivity.getAmount().toString());
                }
            }
            // The badge needs the display flag together with both a status code and a description.
            // A code with no matching ScheduleStatus still shows the description, but no
            // background colour is set for it.
            if (showSchedulePaymentStatus && !AppUtils.isNullOrEmpty(paymentActivity.getStatus()) && !AppUtils.isNullOrEmpty(paymentActivity.getStatusDescription())) {
                if (ScheduleStatus.CANCELLED.getCode().equalsIgnoreCase(paymentActivity.getStatus())) {
                    holder.transactionStatus.setBackGroundColor(ScheduleStatus.CANCELLED.getColorHex());
                } else if (ScheduleStatus.IN_PROGRESS.getCode().equalsIgnoreCase(paymentActivity.getStatus())) {
                    holder.transactionStatus.setBackGroundColor(ScheduleStatus.IN_PROGRESS.getColorHex());
                } else if (ScheduleStatus.SCHEDULED.getCode().equalsIgnoreCase(paymentActivity.getStatus())) {
                    holder.transactionStatus.setBackGroundColor(ScheduleStatus.SCHEDULED.getColorHex());
                } else if (ScheduleStatus.BLOCKED.getCode().equalsIgnoreCase(paymentActivity.getStatus())) {
                    holder.transactionStatus.setBackGroundColor(ScheduleStatus.BLOCKED.getColorHex());
                }
                holder.transactionStatus.setText(paymentActivity.getStatusDescription().toUpperCase(LocaleConstants.LOCALE));
                holder.transactionStatus.setVisibility(View.VISIBLE);
                // Margins for the date and amount-type labels are changed only on rows that show
                // the badge.
                holder.txtTransactionDate.applyMargins("21,2,0,14");
                holder.txtAmountType.applyMargins("0,5,21,11");
            } else {
                holder.transactionStatus.setVisibility(View.GONE);
            }
        }
    }

    private void setLabelColor(LabelWidget label, int colorValue) {
        // Context.getColor exists only from API 23, so on older versions the text colour is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            label.setTextColor(baseFragment.activity.getColor(colorValue));
        }
    }

    /**
     * Sets the default type text and colour: one-time payments show their amount, and recurring
     * ones hide it until setAmountLabels may show it again.
     */
    private void setPaymentLabels(LabelWidget label, LabelWidget status, LabelWidget txtAmount, Double amount, String paymentType) {
        if (PAYMENT_TYPE_ONETIME.equalsIgnoreCase(paymentType)) {
            setAmount(label, txtAmount, amount, true);
            status.setText(AppUtils.getMessage(baseFragment.activity, "11017").toUpperCase(LocaleConstants.LOCALE));
            setLabelColor(status, R.color.status_orange);
        } else {
            setAmount(label, txtAmount, amount, false);
            status.setText(AppUtils.getMessage(baseFragment.activity, "11226").toUpperCase(LocaleConstants.LOCALE));
            setLabelColor(status, R.color.autopay_lbl);
        }
    }

    private void setViewVisibility(LabelWidget txt, int visibility) {
        txt.setVisibility(visibility);
    }

    /**
     * Looks up each row's views once; labels and buttons are wrapped in BaseWidgetView and
     * unwrapped with getWidgetView, while the layouts are used directly.
     */
    class ViewItemHolder extends BaseRecycleViewHolder {
        final LabelWidget txtAccount;
        final LabelWidget txtTransactionStatus;
        final LabelWidget txtTransactionDate;
        final LabelWidget txtAmount;
        final LabelWidget txtAmountType;
        final LinearLayout llTransferDetails;
        final LinearLayout llCardDynamicFields;
        final BaseWidgetView containerWdgt;
        final ButtonWidget btnEditSchedule;
        final ButtonWidget btnCancelSchedule;
        final ButtonWidget btnEditSwipe;
        final ButtonWidget btnCancelSwipe;
        final SwipeLayout schCreditPaymentsSwipeLayout;
        final LabelWidget transactionPaymentType;
        final LabelWidget transactionStatus;

        private ViewItemHolder(View itemView) {
            // Passes the adapter's widget properties to the base holder so it can apply them to
            // this row.
            super(itemView, appWidgetsProperties);
            txtAccount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAccount)).getWidgetView();
            txtTransactionStatus = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtTransactionStatus)).getWidgetView();
            txtTransactionDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtTransactionDate)).getWidgetView();
            txtAmount = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAmount)).getWidgetView();
            txtAmountType = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.txtAmountType)).getWidgetView();
            llTransferDetails = itemView.findViewById(R.id.llTransferDetails);
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields);
            containerWdgt = itemView.findViewById(R.id.containerWdgt);
            btnEditSchedule = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnEditSchedule)).getWidgetView();
            btnCancelSchedule = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btnCancelSchedule)).getWidgetView();
            btnEditSwipe = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.actionLayoutEditBtn)).getWidgetView();
            btnCancelSwipe = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.actionLayoutCancelBtn)).getWidgetView();
            schCreditPaymentsSwipeLayout = itemView.findViewById(R.id.schCreditPaymentsSwipeLayout);
            transactionPaymentType = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.transactionPaymentType)).getWidgetView();
            transactionStatus = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.transactionStatus)).getWidgetView();
        }
    }

    /**
     * Maps a status code to a hex badge colour; codes are compared without regard to case, and "S"
     * is also the code that enables edit and cancel.
     */
    enum ScheduleStatus {
        CANCELLED("C", "#C64B31"),
        IN_PROGRESS("I", "#348554"),
        SCHEDULED("S", "#026AA2"),
        BLOCKED("K", "#222222");

        private final String code;
        private final String colorHex;

        ScheduleStatus(String code, String colorHex) {
            this.code = code;
            this.colorHex = colorHex;
        }

        public String getColorHex() {
            return colorHex;
        }

        public String getCode() {
            return code;
        }
    }
}

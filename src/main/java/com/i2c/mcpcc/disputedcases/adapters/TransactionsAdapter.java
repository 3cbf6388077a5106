/*
 * Renders dispute transaction cards in a RecyclerView and lets the user select rows according to a
 * view mode (All, SignOff, Withdraw, Reopen). The constructor snapshots the incoming list, and
 * setState rebuilds the caller's list in place from that snapshot before rebinding every row.
 * Binding fills each card from a DisputeTransDao, colours the status badge from an app property of
 * code:colour pairs, and wires the selection button to both callbacks. Tapping an inactive button
 * shows an explanation dialog. setDisputedTransId and setIsSignOffRequired are only read during
 * binding, so they take effect for rows bound after they are set.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.DisputeStatusDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeTransDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.MyViewHolder> {

    public static final String STATUS_TRANSFER_IN_PROGRESS = "I";
    public static final String STATUS_TRANSFER_REJECTED = "R";

    /**
     * Key used to load this cell's widget property map from the Room database.
     */
    private static final String DISPUTED_CASES_CELL = "DisputeCaseTransCell";

    /**
     * Snapshot taken in the constructor and never modified afterwards; it is the source every
     * reordering is rebuilt from.
     */
    private final List<DisputeTransDao> orgTransactionsList;
    /**
     * The caller's own list, not a copy: setTransactionTypeState clears and refills it, so the
     * caller sees the reordering, and callback positions index into its current order.
     */
    private final List<DisputeTransDao> transactionsList;
    private final AttachmentCallback callbackDisputedCaseDetail;
    private final TransactionSelectionListener transactionSelectionCallBack;
    private final BaseModuleContainerCallback baseModuleCallBack;
    private final BaseFragment fragment;
    private final Context context;

    /**
     * Loaded on the first onCreateViewHolder and reloaded only while it is still null or empty;
     * every holder shares the same map.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    /**
     * Starts as All, so selection buttons stay hidden until setState picks another mode.
     */
    private TransactionViewType transactionsViewType = TransactionViewType.All;

    /**
     * Trace audit number of the row that gets a highlighted border; it is compared against each
     * row's getOrgTraceAuditNum.
     */
    private String disputedTransId;
    /**
     * Only a case-insensitive "Y" lets the sign-off info row show, and only on rows whose own
     * sign-off flag is also "Y".
     */
    private String isSignOffRequired;

    public TransactionsAdapter(Context context, List<DisputeTransDao> transactionsList,
                               BaseFragment fragment,
                               BaseModuleContainerCallback baseModuleContainerCallback,
                               AttachmentCallback callbackDisputedCaseDetail,
                               TransactionSelectionListener transactionSelectionCallBack) {

        this.context = context;
        // The copy is required because setTransactionTypeState clears transactionsList; without
        // it, switching modes would wipe every item.
        this.orgTransactionsList = new ArrayList<>(transactionsList);
        this.transactionsList = transactionsList;
        this.fragment = fragment;
        this.baseModuleCallBack = baseModuleContainerCallback;
        this.callbackDisputedCaseDetail = callbackDisputedCaseDetail;
        this.transactionSelectionCallBack = transactionSelectionCallBack;
    }

    public void setDisputedTransId(String disputedTransId) {
        this.disputedTransId = disputedTransId;
    }

    public String getDisputedTransId() {
        return disputedTransId;
    }

    public void setIsSignOffRequired(String isSignOffRequired) {
        this.isSignOffRequired = isSignOffRequired;
    }

    /**
     * Draws a 2-unit (percent of height) stroke in colorCode around the card, using the
     * container's corner-radius property. An empty colorCode falls back to the container's
     * BG_COLOR property. Color.parseColor throws IllegalArgumentException if the resulting string
     * is not a parseable colour.
     */
    private void addCardBorder(MyViewHolder holder, String colorCode) {
        String backgroundColor = colorCode;

        if (AppUtils.isNullOrEmpty(backgroundColor))
            backgroundColor = holder.cvContainerWidget.getPropertyValue(PropertyId.BG_COLOR.getPropertyId());

        int radius = AppUtils.percentHeight(
                holder.cvContainerWidget.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()), context);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(AppUtils.percentHeight("2", context), Color.parseColor(backgroundColor));
        // The drawable replaces the container's whole background, not just its border.
        holder.cvContainerWidget.setBackground(gradientDrawable);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_case_transaction, parent, false);

        // Only fetched when nothing usable is cached, so later holders reuse the map loaded for
        // the first one.
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(DISPUTED_CASES_CELL);
        }

        return new MyViewHolder(view, appWidgetsProperties);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Binding only ever sets the button to inactive and only ever adds the border; it never
        // clears either. Keeping holders out of reuse stops one row's state from showing up on
        // another.
        holder.setIsRecyclable(false);
        // A null entry skips all content binding; only the two button listeners below are still
        // attached.
        final DisputeTransDao dao = transactionsList.get(position);
        if (dao != null) {

            if (!AppUtils.isNullOrEmpty(dao.getDisputeStatus())) {
                // setStatusBackground applies its own padding after applyProperties, so the
                // padding that remains is the 10/1 dp one set there.
                holder.tvStatus.setTextViewPadding(AppUtils.dpToPx(9), AppUtils.dpToPx(4),
                        AppUtils.dpToPx(9), AppUtils.dpToPx(4));

                setStatusBackground(dao.getDisputeStatus(), dao.getDisputeStatusDescription(), holder.tvStatus);
            }

            if (!AppUtils.isNullOrEmpty(dao.getTransResolutionDate())) {
                holder.tvResolutionDate.setText(dao.getTransResolutionDate());
                holder.tvResolutionDate.setVisibility(android.view.View.VISIBLE);
                holder.tv_resolution_date_lbl.setVisibility(View.VISIBLE);
            } else {
                holder.tvResolutionDate.setVisibility(android.view.View.GONE);
                holder.tv_resolution_date_lbl.setVisibility(View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(dao.getTransDate())) {
                // Converts a timestamp in yyyy-MM-dd'T'HH:mm:ss form to an abbreviated-month "MMM
                // dd, yyyy" display.
                holder.tvDisputeDate.setText(Methods.reformatDate(dao.getTransDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"));
                holder.tvDisputeDate.setVisibility(android.view.View.VISIBLE);
            } else {
                holder.tvDisputeDate.setVisibility(android.view.View.GONE);
            }
            if (!AppUtils.isNullOrEmpty(dao.getTransMerchantName())) {
                holder.tvMerchantName.setText(dao.getTransMerchantName());
            }
            if (!AppUtils.isNullOrEmpty(dao.getTransDescription())) {
                holder.tvTransactionSource.setText(dao.getTransDescription());
            }
            if (dao.getDisputeAmount() != null) {
                holder.tvDisputeAmount.setAmountText(dao.getCurrencyCode(), dao.getCurrencySymbol(), String.valueOf(dao.getDisputeAmount()));
            }
            if (!AppUtils.isNullOrEmpty(dao.getOrgTraceAuditNum())) {
                holder.tvTransactionId.setText(dao.getOrgTraceAuditNum());
            }
            if (dao.getTransAmount() != null) {
                holder.tvTransactionAmount.setAmountText(dao.getCurrencyCode(), dao.getCurrencySymbol(), String.valueOf(dao.getTransAmount()));
            }

            // Attachments are allowed only when the row has no images yet: a null or empty image
            // list gives true. The selection listener later overwrites this flag.
            dao.setAttchmentAllowed(dao.getImageObjectVoList() == null || dao.getImageObjectVoList().size() <= 0);

            if("Y".equalsIgnoreCase(isSignOffRequired) && "Y".equalsIgnoreCase(dao.geteSignOffProvided())) {
                holder.llSignOffInfo.setVisibility(android.view.View.VISIBLE);
            }else{
                holder.llSignOffInfo.setVisibility(android.view.View.GONE);
            }

            // The listener captures this bind's position and dao. Tapping cycles ACTIVE to
            // SELECTED and back, flipping the attachment flag and the card background and
            // notifying both callbacks with the new state. Tapping an IN_ACTIVE button opens the
            // not-allowed dialog instead.
            holder.cbSelection.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View view) {
                    if (holder.cbSelection.getCurrentState() == ButtonWidget.ACTIVE_STATE) {
                        //Select Case
                        holder.cbSelection.setButtonState(ButtonWidget.SELECTED_STATE);
                        holder.cvContainerWidget.setAlternateBackground();
                        // Selecting forces attachments on for the row, whatever the image check
                        // above decided.
                        dao.setAttchmentAllowed(true);
                        if (callbackDisputedCaseDetail != null)
                            callbackDisputedCaseDetail.selectTransaction(position, true);

                        if (transactionSelectionCallBack != null)
                            transactionSelectionCallBack.onTransactionSelected(dao, true);
                    } else if (holder.cbSelection.getCurrentState() == ButtonWidget.SELECTED_STATE) {
                        //Deselect Case
                        holder.cbSelection.setButtonState(ButtonWidget.ACTIVE_STATE);
                        dao.setAttchmentAllowed(false);
                        holder.cvContainerWidget.resetBackgroundColor();
                        if (callbackDisputedCaseDetail != null)
                            callbackDisputedCaseDetail.selectTransaction(position, false);

                        if (transactionSelectionCallBack != null)
                            transactionSelectionCallBack.onTransactionSelected(dao, false);
                    } else if (holder.cbSelection.getCurrentState() == ButtonWidget.IN_ACTIVE_STATE) {
                        showDialog(dao, transactionsViewType);
                    }
                }
            });
            // isTransactionAllowed is false for All and SignOff, so in those modes the button
            // always ends up inactive. In SignOff it stays visible, so a tap there reaches
            // showDialog with empty messages.
            if (!isTransactionAllowed(dao, transactionsViewType)) {
                holder.cbSelection.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
            }

            // All hides the selection button and moves the text in by an 18-unit left margin. The
            // other modes show the button and zero those margins through tabSelectionSetting.
            switch (transactionsViewType) {
                case All:
                    holder.cbSelection.setVisibility(View.GONE);
                    holder.tvDisputeDate.applyMargins("18,0,0,0");
                    holder.lblTransId.applyMargins("18,18,0,0");
                    holder.tvTransactionId.applyMargins("18,2,0,0");
                    holder.tvTransactionSource.applyMargins("18,0,0,0");
                    holder.tvMerchantName.applyMargins("18,0,0,0");
                    break;
                case SignOff:
                    tabSelectionSetting(holder);
                    break;
                case Reopen:
                case Withdraw:
                    tabSelectionSetting(holder);

                    if (!isTransactionAllowed(dao, transactionsViewType)) {
                        holder.cbSelection.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                    }
                    break;
                default:
                    break;
            }

            // Only the row whose trace audit number equals disputedTransId gets a border, coloured
            // by the app_secondary_theme_color property. If that property is empty, addCardBorder
            // falls back to the container's background colour.
            if (!AppUtils.isNullOrEmpty(disputedTransId) && !AppUtils.isNullOrEmpty(dao.getOrgTraceAuditNum()) && disputedTransId.equals(dao.getOrgTraceAuditNum()))
                addCardBorder(holder, Methods.getAppProperty2("app_secondary_theme_color"));
        }
        // These listeners hand back the adapter position, which refers to transactionsList's
        // current, possibly reordered, order.
        holder.btnViewDetail.setOnClickListener(view -> callbackDisputedCaseDetail.showDisputeDetail(position));
        holder.btnInfo.setOnClickListener(view -> callbackDisputedCaseDetail.showInfoDlg(position));

    }

    /**
     * Reads the row's "Y" flag for Withdraw or Reopen, case-insensitively; any other mode returns
     * false.
     */
    private boolean isTransactionAllowed(DisputeTransDao dao, TransactionViewType transactionsViewType) {
        if (transactionsViewType == TransactionViewType.Withdraw)
            return "Y".equalsIgnoreCase(dao.getTransWthdrawAlwd());
        else if (transactionsViewType == TransactionViewType.Reopen)
            return "Y".equalsIgnoreCase(dao.getTransReopenAlwd());

        return false;
    }

    /**
     * @return DisputeStatusDao object
     * @Description This function return the dispute status modal
     */
    public DisputeStatusDao getDisputeStatus(String statusCode, String statusDescription) {
        // Returns an empty DisputeStatusDao when the colour property is missing or statusCode is
        // empty. When the code has no entry in the map, the status text is set and the colour
        // stays null.
        DisputeStatusDao statusType = new DisputeStatusDao();

        String clrCodes = Methods.getAppProperty2("dispute_trans_status_clr_codes");
        if (clrCodes != null) {
            // Limit 0 drops trailing empty pieces. For example, "A:#00FF00,C:#FF0000" gives two
            // entries that getColorsMap turns into A→#00FF00 and C→#FF0000.
            String[] colors = clrCodes.split("[,]", 0);
            ConcurrentHashMap<String, String> clrCodeMap = getColorsMap(colors);

            if (!AppUtils.isNullOrEmpty(statusCode)) {
                statusType.setStatus(statusDescription);
                statusType.setColorCode(clrCodeMap.get(statusCode));
            }
        }
        return statusType;
    }

    /**
     * Each entry is split on ':' and only the first two pieces are used. An entry with no colon,
     * such as an empty string between two commas, makes code[1] throw
     * ArrayIndexOutOfBoundsException. For duplicate codes, the last one wins.
     */
    public ConcurrentHashMap<String, String> getColorsMap(String[] colors) {
        ConcurrentHashMap<String, String> clrCodeMap = new ConcurrentHashMap<>();
        for (String color : colors) {
            String[] code = color.split("[:]", 0);
            clrCodeMap.put(code[0], code[1]);
        }
        return clrCodeMap;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (null != transactionsList ? transactionsList.size() : 0);
    }

    /**
     * Puts the looked-up colour into shared widget data under the status-background key before the
     * label applies its properties, then sets padding and the status description. A status code
     * with no map entry passes a null colour through.
     */
    private void setStatusBackground(String statusCode, String statusDescription, LabelWidget widget) {
        DisputeStatusDao disputeStatus
                = getDisputeStatus(statusCode, statusDescription);

        baseModuleCallBack.addWidgetSharedData(WidgetSource.DISPUTE_TRANS_STATUS_BG_COLOR.getValue(),
                disputeStatus.getColorCode());

        widget.setParentFragment(this.fragment);
        widget.applyProperties();
        widget.setTextViewPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(1),
                AppUtils.dpToPx(10), AppUtils.dpToPx(1));
        widget.setText(disputeStatus.getStatus());
    }

    /**
     * Does nothing when the mode is unchanged; otherwise reorders the list and rebinds every row
     * through notifyDataSetChanged.
     */
    public void setState(TransactionViewType transactionsViewType) {
        if (this.transactionsViewType != transactionsViewType) {
            this.transactionsViewType = transactionsViewType;

            setTransactionTypeState();

            notifyDataSetChanged();
        }
    }

    // Lists the transactions allowed for the current view type first, followed by the rest
    private void setTransactionTypeState() {
        // Two passes form a stable partition that keeps the original order inside each group. For
        // items a,b,c,d with Withdraw flags N,Y,N,Y, the result is b,d,a,c. All and SignOff
        // restore the snapshot order.
        switch (transactionsViewType) {
            case Withdraw:

                // Clearing the caller's list is safe only because orgTransactionsList holds the
                // snapshot being copied back.
                transactionsList.clear();

                for (int i = 0; i < orgTransactionsList.size(); i++) {
                    if ("Y".equalsIgnoreCase(orgTransactionsList.get(i).getTransWthdrawAlwd()))
                        transactionsList.add(orgTransactionsList.get(i));
                }

                for (int i = 0; i < orgTransactionsList.size(); i++) {
                    if (!"Y".equalsIgnoreCase(orgTransactionsList.get(i).getTransWthdrawAlwd()))
                        transactionsList.add(orgTransactionsList.get(i));
                }

                break;
            // Same two-pass partition as Withdraw, keyed on the reopen-allowed flag.
            case Reopen:

                transactionsList.clear();

                for (int i = 0; i < orgTransactionsList.size(); i++) {
                    if ("Y".equalsIgnoreCase(orgTransactionsList.get(i).getTransReopenAlwd()))
                        transactionsList.add(orgTransactionsList.get(i));
                }

                for (int i = 0; i < orgTransactionsList.size(); i++) {
                    if (!"Y".equalsIgnoreCase(orgTransactionsList.get(i).getTransReopenAlwd()))
                        transactionsList.add(orgTransactionsList.get(i));
                }

                break;
            default:
                transactionsList.clear();
                transactionsList.addAll(orgTransactionsList);
                break;
        }
    }

    /**
     * Title and reason come from the row only for Withdraw or Reopen; every other mode writes
     * empty strings. The strings go into CacheManager under MESSAGE0 and MESSAGE1 before
     * showInfoDialog is called, so the dialog finds them in the cache.
     */
    private void showDialog(DisputeTransDao dao, TransactionViewType transactionsViewType) {

        String message1 = "", message2 = "";

        if (transactionsViewType == TransactionViewType.Withdraw) {
            message1 = dao.getWithdrawNotAlwdTitle();
            message2 = dao.getWithdrawNotAlwdReason();
        } else if (transactionsViewType == TransactionViewType.Reopen) {
            message1 = dao.getReopenNotAlwdTitle();
            message2 = dao.getReopenNotAlwdReason();
        }

        CacheManager.getInstance().addWidgetData(WidgetSource.MESSAGE0.getValue(), message1);
        CacheManager.getInstance().addWidgetData(WidgetSource.MESSAGE1.getValue(), message2);
        callbackDisputedCaseDetail.showInfoDialog();
    }

    /**
     * With the selection button visible on the left, the text fields drop the 18-unit indent that
     * All mode applies.
     */
    private void tabSelectionSetting(MyViewHolder holder) {
        holder.cbSelection.setVisibility(View.VISIBLE);

        holder.tvDisputeDate.applyMargins("0,0,0,0");
        holder.lblTransId.applyMargins("0,18,0,0");
        holder.tvTransactionId.applyMargins("0,2,0,0");
        holder.tvTransactionSource.applyMargins("0,0,0,0");
        holder.tvMerchantName.applyMargins("0,0,0,0");
    }

    /**
     * Selects which rows can be picked: All and SignOff allow none, while Withdraw and Reopen
     * allow rows whose matching flag is "Y".
     */
    public enum TransactionViewType {
        All,
        SignOff,
        Withdraw,
        Reopen
    }

    /**
     * Holds the card's widgets. Most are found as BaseWidgetView wrappers and unwrapped with
     * getWidgetView, so a layout element of another widget type fails with ClassCastException
     * here.
     */
    public class MyViewHolder extends BaseRecycleViewHolder {
        final ContainerWidget cvContainerWidget;
        final LabelWidget lblTransId;
        final LabelWidget tvTransactionId;
        final LabelWidget tvTransactionSource;
        final LabelWidget tvMerchantName;
        final LabelWidget tvResolutionDate;
        final LabelWidget tvDisputeDate;
        final LabelWidget tvDisputeAmount;
        final LabelWidget tvTransactionAmount;
        final LabelWidget tvStatus;
        ButtonWidget btnViewDetail;
        ButtonWidget btnInfo;
        final ButtonWidget cbSelection;
        BaseWidgetView tv_transaction_amount_lbl;
        RelativeLayout rlTransId;
        RelativeLayout leftMerchantView;
        BaseWidgetView vw_signoff_separator;
        final LinearLayout llSignOffInfo;
        BaseWidgetView tv_resolution_date_lbl;


        MyViewHolder(View view, Map<String, Map<String, String>> propertyID) {
            super(view, propertyID);
            cvContainerWidget = (ContainerWidget) ((BaseWidgetView)view.findViewById(R.id.vw_trans_container)).getWidgetView();
            lblTransId = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_transaction_id_lbl)).getWidgetView();
            tvTransactionId = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_transaction_id)).getWidgetView();
            tvTransactionSource = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_transaction_source)).getWidgetView();
            tvMerchantName = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_merchant_name)).getWidgetView();
            tvResolutionDate = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_resolution_date)).getWidgetView();
            tvDisputeDate = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_dispute_date)).getWidgetView();
            tvDisputeAmount = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_dispute_amount)).getWidgetView();
            tvTransactionAmount = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_transaction_amount)).getWidgetView();
            tvStatus = (LabelWidget) ((BaseWidgetView)view.findViewById(R.id.tv_status)).getWidgetView();
            btnViewDetail = (ButtonWidget) ((BaseWidgetView)view.findViewById(R.id.btn_view_detail)).getWidgetView();
            btnInfo = (ButtonWidget) ((BaseWidgetView)view.findViewById(R.id.iv_info)).getWidgetView();
            cbSelection = (ButtonWidget) ((BaseWidgetView)view.findViewById(R.id.cbSelection)).getWidgetView();
            tv_transaction_amount_lbl = ((BaseWidgetView)view.findViewById(R.id.tv_transaction_amount_lbl));
            rlTransId = view.findViewById(R.id.rlTransId);
            leftMerchantView = view.findViewById(R.id.leftMerchantView);
            llSignOffInfo = (LinearLayout) view.findViewById(R.id.llSignOffInfo);
            tv_resolution_date_lbl = (BaseWidgetView) view.findViewById(R.id.tv_resolution_date_lbl);

            // Set once when the holder is created, because binding never touches this label's
            // margins.
            tv_transaction_amount_lbl.getWidgetView().applyMargins("0,15,18,0");

            // Accessibility text comes from the message lookup with ". " appended; both buttons
            // also get enlarged touch targets.
            btnInfo.setManualAccessibilityData(AppUtils.getMessage(context, "12184")+". ");
            btnInfo.adjustTouchTarget();

            btnViewDetail.adjustTouchTarget();
        }
    }

    /**
     * Called on every toggle of a row's selection button with the row and its new selected state.
     */
    public interface TransactionSelectionListener {
        void onTransactionSelected(DisputeTransDao transaction, boolean isSelected);
    }
}

/*
 * Builds the dispute case detail screen as a RecyclerView of collapsible sections, one row for
 * each integer in the list given to setDataTypes; each integer picks a layout, a holder and a
 * widget property map. Binding reads the single DisputeDetailResponsePayload and the case id,
 * sign-off flags and currency strings set through setters, so those must be set before rows bind.
 * A single shared index, expandPos, marks the open section, and each header tap changes it and
 * redraws every row, so opening one section closes the rest. The transactions section nests a
 * TransactionsAdapter and runs sign-off, withdraw and reopen tabs whose submit goes to the
 * DisputeCaseDetail fragment. Attachment, dialog and selection events are passed on to a second
 * AttachmentCallback set through setCallback.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.fragments.DisputeCaseDetail;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DispQuestDetailDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeTransDao;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.logdispute.DisputeAttachmentView;
import com.i2c.mcpcc.logdispute.callback.CellClickListener;
import com.i2c.mcpcc.logdispute.model.Configuration;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DisputeCaseDetailCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AttachmentCallback {

    /**
     * ZERO is used only as the zero padding in addBottomPadding. ONE and TEN are used only in
     * setStatusPadding, as 1 dp vertical and 10 dp horizontal padding.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TEN = 10;
    /**
     * Row type codes matched against the values in datatTypes. Codes 1 to 7 each select one holder
     * in onCreateViewHolder, and any other value falls through to the correspondence channel row.
     * The order of values in the list is the order of sections on screen.
     */
    private static final int TYPYE_DISPUTE_DETAIL = 1;
    private static final int ROW_TYPE_TRANSACTIONS = 2;
    private static final int TYPE_USAGE_INFO = 3;
    private static final int ADDITIONAL_DETAILS = 4;
    private static final int ROW_TYPE_ATTACHMENT = 5;

    private static final int ROW_TYPE_LETTER_NOTIFICATION = 6;

    private static final int ROW_TYPE_CARD_REPLACEMENT = 7;

    private final Context context;

    private final MCPBaseFragment baseFragment;
    private final CardDao selectedCard;
    private final BaseModuleContainerCallback baseModuleCallBack;
    /**
     * Receives true when the user picks a sign-off, withdraw or reopen tab and false when Cancel
     * resets the tabs. Both paths call it without a null check, so the owner must pass a real
     * instance.
     */
    private DisputeCaseDetailCategoriesAdapter.TransactionTabSelectionCallback transactionTabSelectionCallback = null;
    /**
     * Target for every forwarded attachment, dialog and selection event, and for the due-date info
     * icon tap. It is set only through setCallback and must be set before any of these events
     * fire, because the forwarding methods call it directly.
     */
    private AttachmentCallback callback;
    /**
     * Holds the list passed to setDataTypes by reference, with no copy. getItemCount and
     * getItemViewType read it directly, so it must be set before the adapter is attached.
     * updateDataTypes clears and refills this same object, so the caller's list must be mutable.
     */
    private List<Integer> datatTypes = null;
    private DisputeDetailResponsePayload disputeDetailObj;
    /**
     * Widget property map of the most recently created holder. onCreateViewHolder overwrites it
     * for each row type except attachments, and the attachment holder receives whatever map this
     * field held last.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    private String currencySymbol;
    /**
     * Assigned on every attachment bind, whether the view is shown or hidden. While it is still
     * null, the attachment branch builds and applies a Configuration, so that setup runs only for
     * the first attachment holder bound.
     */
    private DisputeAttachmentView attachmentView = null;
    /**
     * Most recent TransactionsAdapter built by loadTransactions. Each TransactionParentViewHolder
     * also keeps its own reference through setAdapter, and the bind code works through the
     * holder's reference.
     */
    private TransactionsAdapter transactionsAdapter = null;
    /**
     * Adapter position of the single open section, or -1 when all sections are closed. Every
     * section type compares its bound position with this value and every header tap rewrites it,
     * so only one section can be open at a time.
     */
    private int expandPos = -1;
    private String writtenDate;
    /**
     * Sign-off state string: "Y" makes the sign-off tab active, "E" makes a tap on the inactive
     * tab show the due-date dialog, and an empty value hides the tab.
     */
    private String signOffStatus;
    private String caseID;
    /**
     * Sign-off tab is hidden unless this equals "Y" ignoring case. The value is also passed
     * unchanged to each newly created TransactionsAdapter.
     */
    private String isSignOffRequired;
    private String regulationType;

    /**
     * Currency code appended after card usage amounts when a card is selected, and passed with
     * currencySymbol to the total dispute amount label.
     */
    private String currecnyCode;

    /**
     * Stores the collaborators for the whole life of the adapter. The card is only tested for
     * null, and that test decides whether card usage amounts get a currency code. The payload, row
     * types and flags arrive afterwards through setters.
     */
    public DisputeCaseDetailCategoriesAdapter(Context context, MCPBaseFragment baseFragment,
                                              BaseModuleContainerCallback baseModuleCallBack, CardDao card, DisputeCaseDetailCategoriesAdapter.TransactionTabSelectionCallback transactionTabSelectionCallback) {
        this.context = context;
        this.baseFragment = baseFragment;
        this.selectedCard = card;
        this.baseModuleCallBack = baseModuleCallBack;
        this.transactionTabSelectionCallback = transactionTabSelectionCallback;
    }

    // Collapsed headers get a bottom padding of half their top margin; expanded ones get none.
    private void addBottomPadding(LabelWidget tvHeader, boolean isCollapsed) {
        if (isCollapsed) {
            // The bottom padding uses integer division, so a top margin of 15 gives "7", which
            // AppUtils.toVerticalPixels then converts. The cast requires the header's layout
            // params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvHeader.getLayoutParams();
            tvHeader.setTextViewPadding(AppUtils.toHorizontalPixels(String.valueOf(ZERO), context),
                    AppUtils.toVerticalPixels(String.valueOf(ZERO), tvHeader.getContext()),
                    AppUtils.toHorizontalPixels(String.valueOf(ZERO), tvHeader.getContext()),
                    AppUtils.toVerticalPixels(String.valueOf(params.topMargin / 2), tvHeader.getContext()));
        } else {
            tvHeader.setTextViewPadding(AppUtils.toHorizontalPixels(String.valueOf(ZERO), context),
                    AppUtils.toVerticalPixels(String.valueOf(ZERO), tvHeader.getContext()),
                    AppUtils.toHorizontalPixels(String.valueOf(ZERO), tvHeader.getContext()),
                    AppUtils.toVerticalPixels(String.valueOf(ZERO), tvHeader.getContext()));
        }
    }

    // Turns a 24-hour "HH:mm" value into 12-hour text with an AM/PM suffix.
    public static String timeFormat(String strFormat) {
        try {
            // Only the hour part is parsed, and the minutes are copied as they stand. Examples:
            // "09:30" gives "9:30 AM", "00:15" gives "00:15 AM", "12:40" has remainder 0 and gives
            // "12:40 PM", and "13:05" gives "1:05 PM". A non-numeric hour raises
            // NumberFormatException, which the catch swallows, so the original text is returned.
            String[] strArr = strFormat.split(":");
            if (Integer.parseInt(strArr[0]) < 12) {
                String rem = String.valueOf(Integer.parseInt(strArr[0]) % 12);

                // Below 12, hour 0 is the only value with remainder 0, and it is written with a
                // leading "0" as "00" rather than as "12".
                if ("0".equals(rem)) {
                    strFormat = "".concat("0").concat(rem).concat(":").concat(strArr[1]).concat(" AM");
                } else {
                    strFormat = "".concat(rem).concat(":").concat(strArr[1]).concat(" AM");
                }

            } else {
                String remainder = String.valueOf(Integer.parseInt(strArr[0]) % 12);
                if ("0".equals(remainder)) {
                    strFormat = "12".concat(":").concat(strArr[1]).concat(" PM");
                } else {
                    strFormat = "".concat(remainder).concat(":").concat(strArr[1]).concat(" PM");
                }
            }
        } catch (NumberFormatException ex) {
        }

        return strFormat;
    }

    /**
     * Returns true at the first transaction marked as added and false for an empty list. It
     * decides whether the submit button is enabled after each selection change.
     */
    private boolean anyTransactionEnabled(List<DisputeTransDao> transactions) {
        for (DisputeTransDao trans : transactions) {
            if (trans.isTransactionAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any transaction's reopen flag equals "Y" ignoring case, and false for an empty
     * list. loadTransactions uses it to show or hide the reopen tab.
     */
    private boolean anyTransAlwdforReopen(List<DisputeTransDao> transactions) {
        for (DisputeTransDao trans : transactions) {
            if ("Y".equalsIgnoreCase(trans.getTransReopenAlwd())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the card usage question rows on each bind, so the container is emptied first to
     * avoid duplicate rows on rebind. Each question and each of its child questions inflate their
     * own row. The answer's data type picks the widget: "x" uses the multi-line label, "d" a
     * reformatted date, "E" timeFormat, "A" the amount label, and any other type plain text. A
     * null list leaves the container empty.
     */
    private void addCardUsageInfo(LinearLayout llDynamicViews, List<DispQuestDetailDao> cardDataAvailable) {
        llDynamicViews.removeAllViews();


        // This local map shadows the field of the same name, so building these rows leaves the
        // adapter's appWidgetsProperties unchanged.
        Map<String, Map<String, String>> appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DisputedCaseCardUsageCell");
        if (cardDataAvailable != null) {
            for (int i = 0; i < cardDataAvailable.size(); i++) {
                DispQuestDetailDao data = cardDataAvailable.get(i);
                ViewGroup rootView = (ViewGroup) LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.item_review_dispute_card_usage_view, null, false);
                AppUtils.applyWidgetProperties(rootView, appWidgetsProperties, baseFragment);
                LabelWidget lblUsage = (LabelWidget) ((BaseWidgetView) rootView.findViewById(R.id.lblUsageInfo)).getWidgetView();
                LabelWidget lblUsageParentInfo = (LabelWidget) ((BaseWidgetView) rootView.findViewById(R.id.lblUsageParent)).getWidgetView();
                LabelWidget lblUsageValue = (LabelWidget) ((BaseWidgetView) rootView.findViewById(R.id.lblUsageInfoValue)).getWidgetView();
                LabelWidget lblUsageAmountValue = (LabelWidget) ((BaseWidgetView) rootView.findViewById(R.id.lblUsageInfoAmountValue)).getWidgetView();
                SeparatorWidget separator = (SeparatorWidget) ((BaseWidgetView) rootView.findViewById(R.id.separator)).getWidgetView();
                LabelWidget tvAnswerValue = (LabelWidget) ((BaseWidgetView) rootView.findViewById(R.id.multiLineValueAnswer)).getWidgetView();

                // A question with child questions shows its text in the parent-style label and
                // hides the normal one. A question without children uses the normal label and
                // hides the parent-style one. With a null description both labels keep their
                // layout defaults.
                if (data.getQuestDesc() != null && data.getChildQuestDetailList() != null && !data.getChildQuestDetailList().isEmpty()) {
                    lblUsageParentInfo.setText(data.getQuestDesc());
                    lblUsage.setVisibility(View.GONE);
                } else if (data.getQuestDesc() != null) {
                    lblUsage.setText(data.getQuestDesc());
                    lblUsageParentInfo.setVisibility(View.GONE);
                }

                // Each row starts with the amount label hidden and the plain value label shown.
                // Only the "A" branch swaps these two, and only the "x" branch replaces the plain
                // label with the multi-line one.
                lblUsageAmountValue.setVisibility(View.GONE);
                lblUsageValue.setVisibility(View.VISIBLE);
                if (data.getAnswer() != null) {
                    if (data.getDataType().equalsIgnoreCase("x")) {
                        lblUsageValue.setVisibility(View.GONE);
                        tvAnswerValue.setVisibility(View.VISIBLE);
                        tvAnswerValue.setText(data.getAnswer());
                    } else if (data.getDataType().equalsIgnoreCase("d")) {
                        // Parent answers are parsed with the full date-time pattern
                        // "yyyy-MM-dd'T'HH:mm:ss", while child answers further down use the
                        // date-only pattern "yyyy-MM-dd". Both are displayed as "MMM dd, yyyy".
                        lblUsageValue.setText(Methods.reformatDate(data.getAnswer(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"));
                    } else if (data.getDataType().equalsIgnoreCase("E")) {
                        lblUsageValue.setText(timeFormat(data.getAnswer()));
                    } else if (data.getDataType().equalsIgnoreCase("A")) {
                        // With no selected card the amount is shown without a currency code.
                        // Otherwise the stored code follows after a space, so "25.00" with "USD"
                        // gives "25.00 USD".
                        if (selectedCard == null) {
                            lblUsageAmountValue.setText(data.getAnswer());
                        } else {
                            lblUsageAmountValue.setText(data.getAnswer() + " " + currecnyCode);
                        }
                        lblUsageAmountValue.setVisibility(View.VISIBLE);
                        lblUsageValue.setVisibility(View.GONE);
                    } else {
                        lblUsageValue.setText(data.getAnswer());
                    }
                }
                // Rows typed "l" are inflated and filled but never added to the container. A null
                // data type still adds the row.
                if (data.getDataType() == null || !data.getDataType().equalsIgnoreCase("l")) {
                    llDynamicViews.addView(rootView);
                }
                // A parent's separator starts hidden. A question with children relies on its
                // children's separators instead, and a question without children shows one unless
                // it is last. For example, two questions without children give a separator under
                // the first only.
                separator.setVisibility(View.GONE);
                if (data.getChildQuestDetailList() != null && !data.getChildQuestDetailList().isEmpty()) {
                    for (int j = 0; j < data.getChildQuestDetailList().size(); j++) {
                        ViewGroup childrootView = (ViewGroup) LayoutInflater.from(baseFragment.getContext())
                                .inflate(R.layout.item_review_dispute_card_usage_view, null, false);
                        AppUtils.applyWidgetProperties(childrootView, appWidgetsProperties, baseFragment);
                        LabelWidget chileLblUsage = (LabelWidget) ((BaseWidgetView) childrootView.findViewById(R.id.lblUsageInfo)).getWidgetView();
                        LabelWidget childlblUsageValue = (LabelWidget) ((BaseWidgetView) childrootView.findViewById(R.id.lblUsageInfoValue)).getWidgetView();
                        LabelWidget childlblUsageAmountValue = (LabelWidget) ((BaseWidgetView) childrootView.findViewById(R.id.lblUsageInfoAmountValue)).getWidgetView();
                        SeparatorWidget childSeparatorWidget = (SeparatorWidget) ((BaseWidgetView) childrootView.findViewById(R.id.separator)).getWidgetView();

                        LabelWidget childtvAnswerValue = (LabelWidget) ((BaseWidgetView) childrootView.findViewById(R.id.multiLineValueAnswer)).getWidgetView();


                        if (data.getChildQuestDetailList().get(j).getQuestDesc() != null) {
                            chileLblUsage.setText(data.getChildQuestDetailList().get(j).getQuestDesc());
                        }

                        childlblUsageAmountValue.setVisibility(View.GONE);
                        childlblUsageValue.setVisibility(View.VISIBLE);
                        // Unlike parent answers, which are only checked for null, a child answer
                        // that is null or empty leaves the plain label empty with no type
                        // handling.
                        if (!AppUtils.isNullOrEmpty(data.getChildQuestDetailList().get(j).getAnswer())) {
                            if (data.getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("x")) {
                                childlblUsageValue.setVisibility(View.GONE);
                                childtvAnswerValue.setVisibility(View.VISIBLE);
                                childtvAnswerValue.setText(data.getChildQuestDetailList().get(j).getAnswer());
                            } else if (data.getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("d")) {
                                childlblUsageValue.setText(Methods.reformatDate(data.getChildQuestDetailList().get(j).getAnswer(), "yyyy-MM-dd",
                                        "MMM dd, yyyy"));
                            } else if (data.getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("E")) {
                                childlblUsageValue.setText(timeFormat(data.getChildQuestDetailList().get(j).getAnswer()));
                            } else if (data.getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("A")) {
                                if (selectedCard == null) {
                                    childlblUsageAmountValue.setText(data.getChildQuestDetailList().get(j).getAnswer());
                                } else {
                                    childlblUsageAmountValue.setText(data.getChildQuestDetailList().get(j).getAnswer() + " " + currecnyCode);
                                }
                                childlblUsageAmountValue.setVisibility(View.VISIBLE);
                                childlblUsageValue.setVisibility(View.GONE);

                            } else {
                                childlblUsageValue.setText(data.getChildQuestDetailList().get(j).getAnswer());
                            }

                        }

                        // Only the last child of the last question hides its separator, so the
                        // list has no trailing line while every other child row gets one.
                        if (i == cardDataAvailable.size() - 1 && j == data.getChildQuestDetailList().size() - 1) {
                            childSeparatorWidget.setVisibility(View.GONE);
                        } else {
                            childSeparatorWidget.setVisibility(View.VISIBLE);
                        }
                        if (data.getChildQuestDetailList().get(j).getDataType() == null
                                || !data.getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("l")) {
                            llDynamicViews.addView(childrootView);
                        }
                    }
                } else {
                    if (i != cardDataAvailable.size() - 1) {
                        separator.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Each known type loads its widget property map from RoomDataBaseUtil under a fixed key,
     * stores it in the field, and inflates its layout against the parent without attaching it. The
     * holder then receives that map.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPYE_DISPUTE_DETAIL) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DisputeCaseTransView");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_case_trans_view, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.TransactionsViewHolder(view, appWidgetsProperties);
        } else if (viewType == ROW_TYPE_TRANSACTIONS) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("TransactionParentCell");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_parent, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder(view, appWidgetsProperties);
        } else if (viewType == TYPE_USAGE_INFO) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DisputedCaseCardUsageCell");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_case_usage_info, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.CardUsageViewHolder(view, appWidgetsProperties);
        } else if (viewType == ROW_TYPE_LETTER_NOTIFICATION) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("LetterNotificationView");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_letter_view, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.LetterNotificationViewHolder(view, appWidgetsProperties);
        } else if (viewType == ROW_TYPE_CARD_REPLACEMENT) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReplacementCardView");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_card_replacement, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.CardReplacementViewHolder(view, appWidgetsProperties);
        } else if (viewType == ROW_TYPE_ATTACHMENT) {

            // The attachment row loads no map of its own. It passes the field as the last creation
            // left it, which is null if no other row type has been created yet.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_case_attachment, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.AttachmentViewHolder(view, appWidgetsProperties);
        } else if (viewType == ADDITIONAL_DETAILS) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AdditionalNoteView");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_additional_info, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.AdditionalInfoViewHolder(view, appWidgetsProperties);
        } else {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DisputeChannelView");

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_case_channel_info, parent, false);
            return new DisputeCaseDetailCategoriesAdapter.ConsentMediaViewHolder(view, appWidgetsProperties);
        }

    }

    /**
     * Hides the sign-off label, the value and the due-date icon together, so the header never
     * shows part of the sign-off block.
     */
    private void hideSignOffDate(TransactionsViewHolder holder) {
        holder.tvSignOffDate.setVisibility(View.GONE);
        holder.tvSignOffDateLbl.setVisibility(View.GONE);
        holder.dueDateInfoIcon.setVisibility(View.GONE);
    }

    /**
     * The info icon is visible only when the caller marks the sign-off as expired. Its tap goes
     * straight to callback.showDueDatePassDialog, so callback must be set by then. The listener is
     * registered again on every bind.
     */
    private void showSignOffDate(TransactionsViewHolder holder, boolean isExpired) {
        holder.tvSignOffDate.setVisibility(View.VISIBLE);
        holder.tvSignOffDateLbl.setVisibility(View.VISIBLE);
        holder.dueDateInfoIcon.setVisibility(isExpired ? View.VISIBLE : View.GONE);
        holder.dueDateInfoIcon.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                callback.showDueDatePassDialog();
            }
        });
    }

    /**
     * Gives the transaction count badge 10 dp of padding on the left and right and 1 dp on the top
     * and bottom.
     */
    private void setStatusPadding(LabelWidget tvValue) {
        tvValue.setTextViewPadding(AppUtils.dpToPx(TEN), AppUtils.dpToPx(ONE), AppUtils.dpToPx(TEN), AppUtils.dpToPx(ONE));
    }

    /**
     * Chooses the section by holder class, not by view type. The header, transactions, card usage,
     * channel and attachment branches check disputeDetailObj for null, but the letter, card
     * replacement and additional info branches dereference it directly, so it must be set before
     * those rows bind. Sections with nothing to show keep their slot but get a layout height of 0.
     * Click lambdas capture this bind-time position, and the lint warning for that is suppressed
     * on the parameter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof DisputeCaseDetailCategoriesAdapter.TransactionsViewHolder) {
            DisputeCaseDetailCategoriesAdapter.TransactionsViewHolder categoriesHolder = ((DisputeCaseDetailCategoriesAdapter.TransactionsViewHolder) holder);

            if (disputeDetailObj != null) {
                // The case id comes from setCaseID, not from the payload. A null id leaves the
                // label's previous text in place.
                if (caseID != null) {
                    categoriesHolder.tvDisputeCaseId.setText(caseID);
                }
                if (disputeDetailObj.getAppId() != null) {
                    categoriesHolder.tvDisputeChannel.setText(disputeDetailObj.getAppId());
                }

                if (!AppUtils.isNullOrEmpty(disputeDetailObj.getDisputeDate())) {
                    categoriesHolder.tvDueDate.setText(disputeDetailObj.getDisputeDate());

                }

                // The sign-off date shows only when the e-sign-off flag is "Y", the show-due-date
                // flag is exactly "Y" (compared case-sensitively, unlike the other flags), and a
                // credit due date is present. Status "E" also reveals the info icon. Any other
                // combination hides all three views.
                if (!AppUtils.isNullOrEmpty(disputeDetailObj.getShowEsignOffDetail()) && disputeDetailObj.getShowEsignOffDetail().equalsIgnoreCase("Y")) {
                    if (!AppUtils.isNullOrEmpty(disputeDetailObj.getShowDueDate()) && disputeDetailObj.getShowDueDate().equals("Y") &&
                            !AppUtils.isNullOrEmpty(disputeDetailObj.getPvCreditDueDate())) {
                        showSignOffDate(categoriesHolder, "E".equalsIgnoreCase(disputeDetailObj.getEsignOffStatus()));
                        categoriesHolder.tvSignOffDate.setText(disputeDetailObj.getPvCreditDueDate());
                    } else {
                        hideSignOffDate(categoriesHolder);
                    }
                } else {
                    hideSignOffDate(categoriesHolder);
                }
            }

        } else if (holder instanceof DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder) {
            DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder transactionParentHolder = ((DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder) holder);
            // The transactions section needs a non-empty transaction list. Otherwise the else
            // branch at the end flattens the row to zero height.
            if (disputeDetailObj != null && disputeDetailObj.getDisputeTransList() != null && !disputeDetailObj.getDisputeTransList().isEmpty()) {
                // The total amount is set only when a card is selected. It is formatted by
                // setAmountText from the currency code, the symbol and the amount converted to a
                // string.
                if (disputeDetailObj.getTotalDisputeAmount() != null && selectedCard != null) {
                    transactionParentHolder.tvDisputeAmount.setAmountText(currecnyCode, currencySymbol, String.valueOf(disputeDetailObj.getTotalDisputeAmount()));
                }
                // The count is padded to two digits: 3 transactions show "03", 12 show "12", and
                // 120 stay "120".
                String totalTrans = String.valueOf(disputeDetailObj.getDisputeTransList().size());
                if (totalTrans.length() == 1) {
                    totalTrans = "0".concat(totalTrans);
                }
                transactionParentHolder.tvTransCount.setText(totalTrans);
                // The nested list is hidden first and then shown only for the open position, so a
                // reused holder does not keep a list left open from an earlier bind.
                transactionParentHolder.rvTransactions.setVisibility(View.GONE);

                // An open section shows its list, an up arrow and one accessibility label. A
                // closed section hides the list and shows a down arrow with a different label,
                // both looked up by label key.
                if (expandPos == position) {
                    transactionParentHolder.rvTransactions.setVisibility(View.VISIBLE);
                    ((ImageWidget) transactionParentHolder.ivArrow.getWidgetView()).setImage(R.drawable.ic_arrow_up_light);
                    AppUtils.setAccessibilityDescription(transactionParentHolder.vwSelectedTransactions, AppUtils.getLabel(context, "13327"));
                } else {
                    transactionParentHolder.rvTransactions.setVisibility(View.GONE);
                    ((ImageWidget) transactionParentHolder.ivArrow.getWidgetView()).setImage(R.drawable.ic_arrow_down_light);
                    AppUtils.setAccessibilityDescription(transactionParentHolder.vwSelectedTransactions, AppUtils.getLabel(context, "13326"));
                }

                // Tapping an open section sets expandPos to -1, and tapping a closed one sets it
                // to this row's position. notifyDataSetChanged then rebinds every row, so any
                // other open section closes.
                transactionParentHolder.vwSelectedTransactions.setOnClickListener(v -> {
                    if (transactionParentHolder.rvTransactions.getVisibility() == View.VISIBLE) {
                        expandPos = -1;
                    } else {
                        expandPos = position;
                    }

                    notifyDataSetChanged();
                });

                // Stores the payload's transactions on the holder, sets reopen tab visibility and,
                // on the holder's first bind, creates the nested adapter that the tab handlers
                // below use when tapped.
                loadTransactions(transactionParentHolder);

                setStatusPadding(transactionParentHolder.tvTransCount);

                transactionParentHolder.tabBtnSignOff.dontDisableinAnyCase();
                transactionParentHolder.tabBtnWithdraw.dontDisableinAnyCase();
                transactionParentHolder.tabBtnReopen.dontDisableinAnyCase();

                // The sign-off tab is made inactive unless signOffStatus is "Y". It still receives
                // taps, and the handler below turns a tap on an inactive tab into a dialog.
                if (!"Y".equalsIgnoreCase(signOffStatus)) {
                    transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                }

                // When sign-off is not required or its status is empty, the sign-off tab is hidden
                // and the withdraw tab gets new margins through applyMargins("20,0,30,10").
                if (!"Y".equalsIgnoreCase(isSignOffRequired) || AppUtils.isNullOrEmpty(signOffStatus)) {
                    transactionParentHolder.tabBtnSignOff.setVisibility(View.GONE);
                    transactionParentHolder.tabBtnWithdraw.applyMargins("20,0,30,10");
                }
                // Restores the tab look from the holder's saved selection without notifying the
                // nested adapter or the tab callback. This keeps the chosen tab after a rebind
                // caused by expanding or collapsing.
                updateTransactionsCell(transactionParentHolder, transactionParentHolder.getSelectedTab(), false);


                transactionParentHolder.tabBtnSignOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap on the inactive sign-off tab shows a dialog instead of switching
                        // tabs. Status "E" gives the due-date-passed dialog, and any other status
                        // gives the already-signed-off dialog, both through callback.
                        if (transactionParentHolder.tabBtnSignOff.getCurrentState() == ButtonWidget.IN_ACTIVE_STATE) {
                            if ("E".equalsIgnoreCase(signOffStatus)) {
                                showDueDatePassDialog();
                            } else {
                                showAlreadySignOffDialog();
                            }
                        } else {
                            updateTransactionsCell(transactionParentHolder, TransactionsAdapter.TransactionViewType.SignOff, true);
                        }
                    }
                });

                transactionParentHolder.tabBtnWithdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateTransactionsCell(transactionParentHolder, TransactionsAdapter.TransactionViewType.Withdraw, true);
                    }
                });


                transactionParentHolder.tabBtnReopen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateTransactionsCell(transactionParentHolder, TransactionsAdapter.TransactionViewType.Reopen, true);
                    }
                });

                // Submit calls the fragment method that matches the selected tab, and with the All
                // tab it does nothing. baseFragment must be a DisputeCaseDetail here, or the cast
                // throws.
                transactionParentHolder.btnSubmit.setTouchListener(new IWidgetTouchListener() {
                    @Override
                    public void onClick(View view) {
                        switch (transactionParentHolder.getSelectedTab()) {
                            case SignOff:
                                ((DisputeCaseDetail) baseFragment).signOffTransactions();
                                break;
                            case Withdraw:
                                ((DisputeCaseDetail) baseFragment).withdrawTransactions();
                                break;
                            case Reopen:
                                ((DisputeCaseDetail) baseFragment).reopenTransactions();
                                break;
                        }
                    }
                });

                // Cancel returns to the All view. It reports false to the tab callback, stores All
                // on the holder, makes every tab inactive, hides submit and cancel, and resets the
                // nested adapter's state.
                transactionParentHolder.btnCancel.setTouchListener(new IWidgetTouchListener() {
                    @Override
                    public void onClick(View view) {
                        transactionTabSelectionCallback.transactionsCellTabSelection(false);
                        transactionParentHolder.setSelectedTab(TransactionsAdapter.TransactionViewType.All);
                        transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                        transactionParentHolder.tabBtnWithdraw.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                        transactionParentHolder.tabBtnReopen.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                        transactionParentHolder.btnSubmit.setVisibility(View.GONE);
                        transactionParentHolder.btnCancel.setVisibility(View.GONE);
                        transactionParentHolder.getTransactionsAdapter().setState(TransactionsAdapter.TransactionViewType.All);
                    }
                });

            } else {
                // Without transactions the row stays in the list but its height is set to zero, so
                // later positions and expandPos keep their meaning.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = 0;
                holder.itemView.setLayoutParams(params);
            }

        } else if (holder instanceof CardUsageViewHolder) {
            // The question rows are rebuilt on every bind. The expandable block then follows
            // expandPos, and the header's bottom padding is half its top margin when closed and
            // zero when open.
            CardUsageViewHolder transactionParentHolder = ((CardUsageViewHolder) holder);
            if (disputeDetailObj != null) {
                if (disputeDetailObj.getDispQuestDetailList() != null && !disputeDetailObj.getDispQuestDetailList().isEmpty()) {
                    addCardUsageInfo(transactionParentHolder.llCardUsageView, disputeDetailObj.getDispQuestDetailList());
                } else {
                    // With no questions the row is flattened to zero height, but its expand state
                    // and header tap are still set up below.
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = 0;
                    holder.itemView.setLayoutParams(params);
                }

                if (expandPos == position) {
                    transactionParentHolder.vwCardUsageExpandable.setVisibility(View.VISIBLE);
                    addBottomPadding(transactionParentHolder.tvHeader, false);
                } else {
                    transactionParentHolder.vwCardUsageExpandable.setVisibility(View.GONE);
                    addBottomPadding(transactionParentHolder.tvHeader, true);
                }

                transactionParentHolder.tvHeader.setOnClickListener(v -> {
                    if (transactionParentHolder.vwCardUsageExpandable.getVisibility() == View.VISIBLE) {
                        expandPos = -1;
                    } else {
                        expandPos = position;
                    }

                    notifyDataSetChanged();
                });
            }


        } else if (holder instanceof DisputeCaseDetailCategoriesAdapter.ConsentMediaViewHolder) {
            DisputeCaseDetailCategoriesAdapter.ConsentMediaViewHolder categoriesHolder = ((DisputeCaseDetailCategoriesAdapter.ConsentMediaViewHolder) holder);

            if (disputeDetailObj != null) {
                // The channel text shows only when both the description and the option code are
                // present. Otherwise the row is flattened to zero height.
                if (!AppUtils.isNullOrEmpty(disputeDetailObj.getCorespondenceOptDesc())
                        && !AppUtils.isNullOrEmpty(disputeDetailObj.getCorespondenceOpts())) {
                    categoriesHolder.tvChannel.setText(disputeDetailObj.getCorespondenceOptDesc());
                } else {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    params.height = 0;
                    holder.itemView.setLayoutParams(params);
                }

                // Option "E" shows the e-mail address, or an empty string when it is missing.
                // Option "P" shows the full mailing address. Each option uses its own label key,
                // and any other code leaves both address views unchanged.
                if ("E".equalsIgnoreCase(disputeDetailObj.getCorespondenceOpts())) {
                    categoriesHolder.tvCorrespondanceAddress
                            .setText(!AppUtils.isNullOrEmpty(disputeDetailObj.getEmailId()) ? disputeDetailObj.getEmailId() : "");
                    categoriesHolder.tvCorrespondanceAddressLbl.setText(AppUtils.getLabel(context, "10380"));
                } else if ("P".equalsIgnoreCase(disputeDetailObj.getCorespondenceOpts())) {
                    categoriesHolder.tvCorrespondanceAddressLbl.setText(AppUtils.getLabel(context, "10381"));
                    categoriesHolder.tvCorrespondanceAddress.setText(disputeDetailObj.getCompleteMailingAddress());

                }
                if (expandPos == position) {
                    categoriesHolder.vwChannelExpandable.setVisibility(View.VISIBLE);
                } else {
                    categoriesHolder.vwChannelExpandable.setVisibility(View.GONE);
                }

                categoriesHolder.tvChannelCategoryName.setOnClickListener(v -> {
                    if (categoriesHolder.vwChannelExpandable.getVisibility() == View.VISIBLE) {
                        expandPos = -1;
                    } else {
                        expandPos = position;
                    }

                    notifyDataSetChanged();
                });
            }

        } else if (holder instanceof DisputeCaseDetailCategoriesAdapter.LetterNotificationViewHolder) {
            DisputeCaseDetailCategoriesAdapter.LetterNotificationViewHolder categoriesHolder = ((DisputeCaseDetailCategoriesAdapter.LetterNotificationViewHolder) holder);

            // The ExpandableLayout is expanded or collapsed and its visibility is set to match.
            // The tap handler below decides by visibility rather than by the layout's expanded
            // state.
            if (expandPos == position) {
                categoriesHolder.vwLetterExpandable.setExpanded(true);
                categoriesHolder.vwLetterExpandable.setVisibility(View.VISIBLE);
            } else {
                categoriesHolder.vwLetterExpandable.collapse(true);
                categoriesHolder.vwLetterExpandable.setVisibility(View.GONE);
            }

            categoriesHolder.tvLetterCategoryName.setOnClickListener(v -> {
                if (categoriesHolder.vwLetterExpandable.getVisibility() == View.VISIBLE) {
                    expandPos = -1;
                } else {
                    expandPos = position;
                }

                notifyDataSetChanged();
            });
            // A new LetterNotificationAdapter and layout manager are attached on every bind. A
            // null or empty letter list flattens the row to zero height.
            if (disputeDetailObj.getLetterNotificationList() != null && !disputeDetailObj.getLetterNotificationList().isEmpty()) {
                loadLettersNotifications(categoriesHolder.rvLetters);
            } else {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = 0;
                holder.itemView.setLayoutParams(params);
            }
        } else if (holder instanceof DisputeCaseDetailCategoriesAdapter.CardReplacementViewHolder) {
            DisputeCaseDetailCategoriesAdapter.CardReplacementViewHolder categoriesHolder = ((DisputeCaseDetailCategoriesAdapter.CardReplacementViewHolder) holder);

            // The replacement block follows expandPos by visibility. The header's bottom padding
            // stays at zero whether the section is open or closed.
            if (expandPos == position) {
                categoriesHolder.vwCardReplacementExpandable.setVisibility(View.VISIBLE);
            } else {
                categoriesHolder.vwCardReplacementExpandable.setVisibility(View.GONE);
            }

            addBottomPadding(categoriesHolder.tvCardReplacementCategoryName, false);
            categoriesHolder.tvCardReplacementCategoryName.setOnClickListener(v -> {
                if (categoriesHolder.vwCardReplacementExpandable.getVisibility() == View.VISIBLE) {
                    expandPos = -1;
                } else {
                    expandPos = position;
                }

                notifyDataSetChanged();
            });
            // Shows one label when the replace-card option is "Y" ignoring case, and another label
            // for any other value, including null.
            if ("Y".equalsIgnoreCase(disputeDetailObj.getReplaceCardOpt())) {
                categoriesHolder.tvCardReplacementValue.setText(AppUtils.getLabel(context, "10199"));
            } else {
                categoriesHolder.tvCardReplacementValue.setText(AppUtils.getLabel(context, "10291"));

            }

        } else if (holder instanceof DisputeCaseDetailCategoriesAdapter.AdditionalInfoViewHolder) {
            DisputeCaseDetailCategoriesAdapter.AdditionalInfoViewHolder additionalInfoViewHolder = ((DisputeCaseDetailCategoriesAdapter.AdditionalInfoViewHolder) holder);

            // The ExpandableLayout opens or closes with animation according to expandPos. The
            // remarks fill the body, and empty or missing remarks flatten the row to zero height.
            if (expandPos == position) {
                additionalInfoViewHolder.vwAdditionalInfoExpandable.setExpanded(true);
            } else {
                additionalInfoViewHolder.vwAdditionalInfoExpandable.collapse(true);
            }
            addBottomPadding(additionalInfoViewHolder.tvAdditionalInfoCategoryName, false);
            additionalInfoViewHolder.tvAdditionalInfoCategoryName.setOnClickListener(v -> {
                if (additionalInfoViewHolder.vwAdditionalInfoExpandable.getVisibility() == View.VISIBLE) {
                    expandPos = -1;
                } else {
                    expandPos = position;
                }

                notifyDataSetChanged();
            });
            if (AppUtils.isNullOrEmpty(disputeDetailObj.getChRemarks())) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = 0;
                holder.itemView.setLayoutParams(params);
            } else {
                additionalInfoViewHolder.tvInfo.setText(disputeDetailObj.getChRemarks());
            }
        } else if (holder instanceof AttachmentViewHolder) {
            if (disputeDetailObj != null) {
                // The attachment section is shown when both the e-sign-off status and the show
                // flag are "Y", or when the cardholder document map is non-empty. In every other
                // case the view is hidden.
                if ((!AppUtils.isNullOrEmpty(disputeDetailObj.getEsignOffStatus()) && !AppUtils.isNullOrEmpty(disputeDetailObj.getShowEsignOffDetail())
                        && "Y".equalsIgnoreCase(disputeDetailObj.getEsignOffStatus()) && "Y".equalsIgnoreCase(disputeDetailObj.getShowEsignOffDetail())) || (disputeDetailObj.getCardHolderBinaryDocumentsMap() != null
                        && !disputeDetailObj.getCardHolderBinaryDocumentsMap().isEmpty())) {

                    AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) holder;
                    // Expansion is applied on every bind. The attachment view's own cell callback
                    // changes expandPos by reading isExpanded and then redraws all rows.
                    attachmentHolder.caseLvlAttachmentView.setExpanded(expandPos == position);
                    if (attachmentView == null) {
                        Configuration configuration = new Configuration();
                        configuration.setAllowedExtensions(null);
                        // When downloaded attachments exist, the view shows them in view-only
                        // mode. Otherwise it starts editable with an empty list. Allowed
                        // extensions are set to null.
                        if (disputeDetailObj.getDownloadedAttachments() != null && !disputeDetailObj.getDownloadedAttachments().isEmpty()) {
                            configuration.setTempChDocTypes(disputeDetailObj.getDownloadedAttachments());
                            configuration.setIsViewOnly(true);
                        } else {
                            configuration.setTempChDocTypes(new ArrayList<>());
                            configuration.setIsViewOnly(false);
                        }
                        configuration.setChDocTypesVoList(disputeDetailObj.getChDocTypesList());
                        configuration.setContext(baseFragment);
                        configuration.setExpandable(true);
                        configuration.setAttachmentCallback(new CellClickListener() {
                            @Override
                            public void onCellClicked(boolean isExpanded) {
                                if (attachmentHolder.caseLvlAttachmentView.isExpanded()) {
                                    expandPos = -1;
                                } else {
                                    expandPos = position;
                                }
                                notifyDataSetChanged();
                            }
                        });

                        attachmentHolder.caseLvlAttachmentView.setDisputeAttachmentConfig(configuration);
                        attachmentHolder.caseLvlAttachmentView.setVisibility(View.VISIBLE);
                    }

                } else {
                    LinearLayout cardHolder = ((AttachmentViewHolder) holder).caseLvlAttachmentView;
                    if (cardHolder != null) {
                        cardHolder.setVisibility(View.GONE);
                    }
                }

                // This is stored even when the section is hidden, so the configuration block above
                // runs only for the first attachment holder bound while the field was null.
                attachmentView = (((AttachmentViewHolder) holder).caseLvlAttachmentView);
            }
        }
    }

    /**
     * Applies the look of one tab. The chosen tab becomes selected and the others active, but when
     * withdraw or reopen is chosen the sign-off tab stays inactive unless signOffStatus is "Y".
     * Submit and cancel appear. Any other value, such as All, makes every tab inactive and hides
     * both buttons. The choice is always saved on the holder; only when isCallBackNeeded is true
     * is the nested adapter's state switched and true reported to the tab callback.
     */
    private void updateTransactionsCell(DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder
                                                transactionParentHolder, TransactionsAdapter.TransactionViewType viewType, boolean isCallBackNeeded) {


        switch (viewType) {
            case SignOff: {
                transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.SELECTED_STATE);
                transactionParentHolder.tabBtnWithdraw.setButtonState(ButtonWidget.ACTIVE_STATE);
                transactionParentHolder.tabBtnReopen.setButtonState(ButtonWidget.ACTIVE_STATE);
                transactionParentHolder.btnSubmit.setVisibility(View.VISIBLE);
                transactionParentHolder.btnCancel.setVisibility(View.VISIBLE);
                break;
            }

            case Withdraw: {

                if (!"Y".equalsIgnoreCase(signOffStatus)) {
                    transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                } else {
                    transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
                transactionParentHolder.tabBtnWithdraw.setButtonState(ButtonWidget.SELECTED_STATE);
                transactionParentHolder.tabBtnReopen.setButtonState(ButtonWidget.ACTIVE_STATE);

                transactionParentHolder.btnSubmit.setVisibility(View.VISIBLE);
                transactionParentHolder.btnCancel.setVisibility(View.VISIBLE);
                break;

            }

            case Reopen: {
                if (!"Y".equalsIgnoreCase(signOffStatus)) {
                    transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                } else {
                    transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.ACTIVE_STATE);
                }
                transactionParentHolder.tabBtnWithdraw.setButtonState(ButtonWidget.ACTIVE_STATE);
                transactionParentHolder.tabBtnReopen.setButtonState(ButtonWidget.SELECTED_STATE);

                transactionParentHolder.btnSubmit.setVisibility(View.VISIBLE);
                transactionParentHolder.btnCancel.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                transactionParentHolder.tabBtnSignOff.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                transactionParentHolder.tabBtnWithdraw.setButtonState(ButtonWidget.IN_ACTIVE_STATE);
                transactionParentHolder.tabBtnReopen.setButtonState(ButtonWidget.IN_ACTIVE_STATE);

                transactionParentHolder.btnSubmit.setVisibility(View.GONE);
                transactionParentHolder.btnCancel.setVisibility(View.GONE);
            }
        }
        transactionParentHolder.setSelectedTab(viewType);
        if (isCallBackNeeded) {
            transactionParentHolder.getTransactionsAdapter().setState(viewType);
            transactionTabSelectionCallback.transactionsCellTabSelection(true);
        }
    }

    /**
     * Each call attaches a new vertical LinearLayoutManager and a new LetterNotificationAdapter
     * built from the payload's letter list, and passes this adapter to it.
     */
    private void loadLettersNotifications(RecyclerView rvTransactions) {
        rvTransactions.setLayoutManager(new LinearLayoutManager(baseFragment.activity));
        LetterNotificationAdapter letterNotificationAdapter = new LetterNotificationAdapter(disputeDetailObj.getLetterNotificationList(),
                this);

        rvTransactions.setAdapter(letterNotificationAdapter);

    }

    /**
     * Does nothing unless the payload has transactions. The holder's list reference and the reopen
     * tab visibility are refreshed on every bind.
     */
    private void loadTransactions(DisputeCaseDetailCategoriesAdapter.TransactionParentViewHolder parentViewHolder) {
        if (disputeDetailObj != null && disputeDetailObj.getDisputeTransList() != null
                && !disputeDetailObj.getDisputeTransList().isEmpty()) {
            parentViewHolder.setTransactions(disputeDetailObj.getDisputeTransList());
            if (anyTransAlwdforReopen(disputeDetailObj.getDisputeTransList())) {
                parentViewHolder.tabBtnReopen.setVisibility(View.VISIBLE);
            } else {
                parentViewHolder.tabBtnReopen.setVisibility(View.GONE);
            }

            // The nested adapter is built only once for each holder. Later binds of the same
            // holder keep the existing adapter and only refresh the list reference and the reopen
            // tab.
            if (parentViewHolder.getTransactionsAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(baseFragment.activity);
                parentViewHolder.rvTransactions.setLayoutManager(layoutManager);

                transactionsAdapter = new TransactionsAdapter(context, disputeDetailObj.getDisputeTransList(), baseFragment, baseModuleCallBack, this, new TransactionsAdapter.TransactionSelectionListener() {
                    @Override
                    public void onTransactionSelected(DisputeTransDao item, boolean isSelected) {
                        // The flag is stored on the transaction object itself. Submit is then
                        // enabled only while at least one transaction in the holder's list is
                        // marked as added, so clearing the last one disables it.
                        item.setTransactionAdded(isSelected);
                        if (parentViewHolder.getTransactions() != null && !parentViewHolder.getTransactions().isEmpty()
                                && anyTransactionEnabled(parentViewHolder.getTransactions())) {
                            parentViewHolder.btnSubmit.setEnable(true);
                        } else {
                            parentViewHolder.btnSubmit.setEnable(false);
                        }
                    }
                });
                // The disputed transaction id and the sign-off requirement are passed on before
                // the adapter is attached to the list.
                transactionsAdapter.setDisputedTransId(disputeDetailObj.getDisputedTransactionId());
                transactionsAdapter.setIsSignOffRequired(isSignOffRequired);

                parentViewHolder.rvTransactions.setAdapter(transactionsAdapter);
                parentViewHolder.setAdapter(transactionsAdapter);

            }
        }
    }


    /**
     * Returns the stored code at this position unchanged. onCreateViewHolder maps it to a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return datatTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return datatTypes.size();
    }

    public String getWrittenDate() {
        return writtenDate;
    }

    public void setWrittenDate(String writtenDate) {
        this.writtenDate = writtenDate;
    }

    public DisputeDetailResponsePayload getDisputeDetailObj() {
        return disputeDetailObj;
    }

    public void setDisputeDetailObj(DisputeDetailResponsePayload disputeDetailObj) {
        this.disputeDetailObj = disputeDetailObj;
    }

    public String getSignOffStatus() {
        return signOffStatus;
    }

    public void setSignOffStatus(String signOffStatus) {
        this.signOffStatus = signOffStatus;
    }

    public void setIsSignOffRequired(String isSignOffRequired) {
        this.isSignOffRequired = isSignOffRequired;
    }

    /**
     * Sets the open section by adapter position, or -1 for none. No notify call is made, so the
     * change shows only on the next bind.
     */
    public void setExpanded(int expandedPos) {
        this.expandPos = expandedPos;
    }

    @Override
    public void openAttachment(DisputeAttachmentDao attachment) {

    }

    /**
     * Passed unchanged to callback, like the other dialog and display methods below. callback must
     * be set through setCallback first.
     */
    @Override
    public void downloadAttachment(String attKey, String fileName) {

        callback.downloadAttachment(attKey, fileName);
    }

    @Override
    public void showInfoDialog() {

        callback.showInfoDialog();
    }

    @Override
    public void showAlreadySignOffDialog() {

        callback.showAlreadySignOffDialog();
    }

    @Override
    public void showDisputeDetail(int position) {
        callback.showDisputeDetail(position);
    }

    @Override
    public void showAttachments(int position) {
        callback.showAttachments(position);
    }

    /**
     * Marks the transaction at this position in the payload's list, writes it back at the same
     * index, and forwards the change to callback. A null entry is skipped without forwarding. The
     * position must be inside the list, or get throws.
     */
    @Override
    public void selectTransaction(int position, boolean isSelected) {
        DisputeTransDao trans = disputeDetailObj.getDisputeTransList().get(position);
        if (trans != null) {
            trans.setTransactionAdded(isSelected);
            disputeDetailObj.getDisputeTransList().set(position, trans);
            callback.selectTransaction(position, isSelected);
        }
    }

    public String getRegulationType() {
        return regulationType;
    }

    public DisputeAttachmentView getAttachmentView() {
        return attachmentView;
    }

    public void setRegulationType(String regulationType) {
        this.regulationType = regulationType;
    }

    public AttachmentCallback getCallback() {
        return callback;
    }

    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    public void setData(int selectedTabCategory) {
    }

    public void setDataTypes(List<Integer> dataTypes) {
        datatTypes = dataTypes;
    }

    @Override
    public void showDueDatePassDialog() {

        callback.showDueDatePassDialog();
    }


    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrecnyCode() {
        return currecnyCode;
    }

    public void setCurrecnyCode(String currecnyCode) {
        this.currecnyCode = currecnyCode;
    }

    public String getCaseID() {
        return caseID;
    }

    public void setCaseID(String caseID) {
        this.caseID = caseID;
    }

    @Override
    public void showInfoDlg(int position) {

        callback.showInfoDlg(position);
    }

    /**
     * Replaces the contents of the list already held, rather than the reference, and then redraws
     * all rows. expandPos is not changed, so it may point at a different section afterwards.
     */
    public void updateDataTypes(List<Integer> dataTypes) {
        datatTypes.clear();
        datatTypes.addAll(dataTypes);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to learn when a transaction tab becomes selected (true) or is
     * cleared by Cancel (false).
     */
    public interface TransactionTabSelectionCallback {
        void transactionsCellTabSelection(boolean isTabSelected);
    }

    /**
     * Card usage section: the tappable header, the expandable block, and the LinearLayout that
     * addCardUsageInfo fills. The header's touch target is adjusted once, when the holder is
     * created.
     */
    private static class CardUsageViewHolder extends BaseRecycleViewHolder {
        final ConstraintLayout vwCardUsageParent;
        final ConstraintLayout vwCardUsageExpandable;
        final LinearLayout llCardUsageView;
        final LabelWidget tvHeader;

        private CardUsageViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            llCardUsageView = view.findViewById(R.id.vw_card_usage);
            vwCardUsageExpandable = view.findViewById(R.id.vw_card_usage_expandable);
            vwCardUsageParent = view.findViewById(R.id.vw_card_usage_parent);
            tvHeader = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.tv_header)).getWidgetView();
            tvHeader.adjustTouchTarget();
        }

    }

    /**
     * Header row: case id, channel, dispute date and the sign-off date block with its info icon,
     * each taken from its BaseWidgetView container.
     */
    private static class TransactionsViewHolder extends BaseRecycleViewHolder {
        LabelWidget tvDisputeCaseId;
        LabelWidget tvDisputeChannel;
        LabelWidget tvSignOffDateLbl;
        LabelWidget tvDueDate;
        LabelWidget tvSignOffDate;
        final ButtonWidget dueDateInfoIcon;


        private TransactionsViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            tvDisputeCaseId = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_case_id_value))
                    .getWidgetView());
            tvDisputeChannel = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_dispute_channel_value))
                    .getWidgetView());
            tvSignOffDateLbl = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_sign_off_lbl)).getWidgetView());
            tvDueDate = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_dispute_date_value)).getWidgetView());
            tvSignOffDate = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_sign_off_value)).getWidgetView());
            dueDateInfoIcon = (ButtonWidget) (((BaseWidgetView) view.findViewById(R.id.dueDateInfoIcon)).getWidgetView());
        }

    }

    /**
     * Correspondence section: the tappable header, the expandable block, the channel text, and the
     * address label and value that the bind code fills for e-mail or postal options.
     */
    private static class ConsentMediaViewHolder extends BaseRecycleViewHolder {

        final ConstraintLayout vwChannelParent;
        final ConstraintLayout vwChannelExpandable;
        final LabelWidget tvChannelCategoryName;
        final LabelWidget tvChannel;
        final LabelWidget tvChannelDesp;
        final LabelWidget tvCorrespondanceAddressLbl;
        final LabelWidget tvCorrespondanceAddress;

        private ConsentMediaViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            vwChannelParent = view.findViewById(R.id.vw_dispute_channel_container);
            vwChannelExpandable = view.findViewById(R.id.vw_channel_expandable);
            tvChannelCategoryName = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_header)).getWidgetView());
            tvChannel = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_channel)).getWidgetView());
            tvChannelDesp = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_channel_lbl)).getWidgetView());
            tvCorrespondanceAddressLbl = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_correspondence_adr_lbl))
                    .getWidgetView());
            tvCorrespondanceAddress = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_correspondence_adr))
                    .getWidgetView());
            tvChannelCategoryName.adjustTouchTarget();
        }

    }


    /**
     * Additional info section: a header that opens the ExpandableLayout and the label that shows
     * the cardholder remarks.
     */
    private static class AdditionalInfoViewHolder extends BaseRecycleViewHolder {

        final ConstraintLayout vwAdditionalInfoParent;
        final ExpandableLayout vwAdditionalInfoExpandable;
        final LabelWidget tvAdditionalInfoCategoryName;
        final LabelWidget tvInfo;

        private AdditionalInfoViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            vwAdditionalInfoParent = view.findViewById(R.id.vw_additional_info_container);
            vwAdditionalInfoExpandable = view.findViewById(R.id.vw_additional_info_expandable);
            tvAdditionalInfoCategoryName = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_header))
                    .getWidgetView());
            tvInfo = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_info)).getWidgetView());
            tvAdditionalInfoCategoryName.adjustTouchTarget();
        }

    }

    /**
     * Letter section: a header that toggles the ExpandableLayout and the nested RecyclerView that
     * loadLettersNotifications fills.
     */
    private static class LetterNotificationViewHolder extends BaseRecycleViewHolder {
        final ExpandableLayout vwLetterExpandable;
        final LabelWidget tvLetterCategoryName;
        final RecyclerView rvLetters;

        private LetterNotificationViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            vwLetterExpandable = view.findViewById(R.id.vw_dispute_letter_expandable);
            tvLetterCategoryName = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_header)).getWidgetView());
            rvLetters = view.findViewById(R.id.rv_letters);
            tvLetterCategoryName.adjustTouchTarget();
        }

    }

    /**
     * Card replacement section: the tappable header, the expandable block and the label showing
     * the replace-card choice.
     */
    private static class CardReplacementViewHolder extends BaseRecycleViewHolder {

        final ConstraintLayout vwCardReplacementParent;
        final ConstraintLayout vwCardReplacementExpandable;
        final LabelWidget tvCardReplacementCategoryName;
        final LabelWidget tvCardReplacementValue;

        private CardReplacementViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            vwCardReplacementParent = view.findViewById(R.id.vw_card_replacement_container);
            vwCardReplacementExpandable = view.findViewById(R.id.vw_card_replacement_expandable);
            tvCardReplacementCategoryName = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_header))
                    .getWidgetView());
            tvCardReplacementValue = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_card_replacement))
                    .getWidgetView());
            tvCardReplacementCategoryName.adjustTouchTarget();
        }
    }

    /**
     * Attachment row. caseLvlAttachmentView receives the Configuration and controls its own
     * expansion, and the adapter keeps a reference to it.
     */
    private static class AttachmentViewHolder extends BaseRecycleViewHolder {
        LinearLayout mainContainer;
        DisputeAttachmentView caseLvlAttachmentView;

        private AttachmentViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            mainContainer = view.findViewById(R.id.vw_card_attachment_container);
            caseLvlAttachmentView = view.findViewById(R.id.caseLvlAttachmentView);
        }
    }

    /**
     * Transactions section. The holder keeps its selected tab, its transaction list and its nested
     * adapter, so these survive rebinds while RecyclerView reuses the same holder.
     */
    private static class TransactionParentViewHolder extends BaseRecycleViewHolder {
        /**
         * Starts as All, so a new holder shows no selected tab. updateTransactionsCell and Cancel
         * change it.
         */
        private TransactionsAdapter.TransactionViewType selectedTab = TransactionsAdapter.TransactionViewType.All;
        final ConstraintLayout vwSelectedTransactions;
        final LabelWidget tvDisputeAmount;
        final LabelWidget tvTransCount;
        final ButtonWidget btnSubmit;
        final ButtonWidget btnCancel;
        RecyclerView rvTransactions;
        TransactionsAdapter transactionsAdapter;
        final ButtonWidget tabBtnSignOff;
        final ButtonWidget tabBtnWithdraw;
        final ButtonWidget tabBtnReopen;
        final BaseWidgetView ivArrow;
        /**
         * Holds the payload's transaction list reference set by loadTransactions.
         * anyTransactionEnabled reads the added flags from it.
         */
        List<DisputeTransDao> transactions;


        private TransactionParentViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties) {
            super(view, appWidgetsProperties);
            vwSelectedTransactions = view.findViewById(R.id.vw_trans_summary);
            tvDisputeAmount = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_dispute_amount)).getWidgetView());
            tvTransCount = (LabelWidget) (((BaseWidgetView) view.findViewById(R.id.tv_transactions)).getWidgetView());
            btnSubmit = ((ButtonWidget) ((BaseWidgetView) view.findViewById(com.i2c.mobile.R.id.btnSubmit)).getWidgetView());
            btnCancel = ((ButtonWidget) ((BaseWidgetView) view.findViewById(com.i2c.mobile.R.id.btnCancel)).getWidgetView());
            tabBtnSignOff = (ButtonWidget) (((BaseWidgetView) view.findViewById(R.id.tabBtnSignOff)).getWidgetView());
            tabBtnWithdraw = (ButtonWidget) (((BaseWidgetView) view.findViewById(R.id.tabBtnWithdraw)).getWidgetView());
            tabBtnReopen = (ButtonWidget) (((BaseWidgetView) view.findViewById(R.id.tabBtnReopen)).getWidgetView());
            ivArrow = (BaseWidgetView) (view.findViewById(R.id.iv_arrow));
            rvTransactions = view.findViewById(R.id.rv_trans_list);
            // The arrow's margins are set once, when the holder is created.
            ivArrow.getWidgetView().applyMargins("0,30,16,0");

        }

        public TransactionsAdapter.TransactionViewType getSelectedTab() {
            return selectedTab;
        }

        public List<DisputeTransDao> getTransactions() {
            return transactions;
        }

        public TransactionsAdapter getTransactionsAdapter() {
            return transactionsAdapter;
        }

        public void setAdapter(TransactionsAdapter transactionsAdapter) {
            this.transactionsAdapter = transactionsAdapter;
        }

        public void setSelectedTab(TransactionsAdapter.TransactionViewType selectedTab) {
            this.selectedTab = selectedTab;
        }

        public void setTransactions(List<DisputeTransDao> transactions) {
            this.transactions = transactions;
        }
    }

}

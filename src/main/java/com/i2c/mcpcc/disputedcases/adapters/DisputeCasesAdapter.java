/*
 * Binds a list of dispute cases into expandable RecyclerView cells and publishes a colour for each
 * status badge through the module callback. A tap on a cell flips the expanded flag stored on its
 * model item, clears the flag on the cell tapped before it, and then rebinds the whole list. The
 * view-detail button passes the position to DisputeCasesCallback. Status and sign-off colours come
 * from comma-separated "key:colour" app properties, parsed into maps on every lookup. Cell widget
 * properties are read once, when the first holder is created, and every holder then uses them,
 * while the dynamic rows are read again on each bind.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.callbacks.dispute.DisputeCasesCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.DisputeItemDao;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DisputeCasesAdapter extends RecyclerView.Adapter<DisputeCasesAdapter.MyViewHolder> {

    private static final String DISPUTED_CASES_CELL = "DisputedCasesCell";
    private final List<DisputeItemDao> disputeCasesList;
    private final DisputeCasesCallback callback;
    private final Context context;
    /**
     * Holds the position of the cell tapped most recently, or -1 before the first tap. It is set
     * even when the tap collapses that cell, so a later tap on another cell sets the same item's
     * flag to false a second time.
     */
    private int lastExpandedItem = -1;
    /**
     * Cache of widget properties for the cell view id, filled lazily in onCreateViewHolder and
     * given to every holder.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    private final MCPBaseFragment fragment;
    /**
     * Compared case-insensitively with both the show-detail flag and the sign-off status, and the
     * alternate container background is used only when both match.
     */
    private static final String PENDING_SIGN_OFF = "Y";
    private final BaseModuleContainerCallback baseModuleCallBack;

    /**
     * DISPUTE CASES ADAPTER
     * constructor
     *
     * @param context          context
     * @param callback         callback
     * @param disputeCasesList disputeCasesList
     */
    public DisputeCasesAdapter(Context context, DisputeCasesCallback callback, List<DisputeItemDao> disputeCasesList, MCPBaseFragment fragment, BaseModuleContainerCallback baseModuleCallBack) {
        this.context = context;
        this.disputeCasesList = disputeCasesList;
        this.callback = callback;
        this.fragment = fragment;
        this.baseModuleCallBack = baseModuleCallBack;
    }

    /**
     * EXPAND/COLLAPSE CELL & UPDATE DATASET
     *
     * @param title position of the tapped cell
     */
    private void expandItemCell(int title) {
        // Keeps at most one cell expanded. The previous cell is collapsed only if it is a
        // different one, so a second tap on the same cell toggles it closed. Example: cell 2 is
        // open and the user taps cell 5. Cell 2 is set to false, cell 5 is toggled to true, and
        // lastExpandedItem becomes 5.
        if (-1 != lastExpandedItem && title != lastExpandedItem) {
            disputeCasesList.get(lastExpandedItem).setExpanded(false);
        }

        DisputeItemDao data = disputeCasesList.get(title);
        data.setExpanded(!disputeCasesList.get(title).isExpanded());
        disputeCasesList.set(title, data);
        lastExpandedItem = title;
        // Rebinds every cell because two positions may have changed, and onBindViewHolder reads
        // isExpanded from the model to pick each cell's state.
        notifyDataSetChanged();
    }

    /**
     * INFLATE DYNAMIC ITEMS
     *
     * @param linearLayout linearLayout
     */
    private void setDynamicView(LinearLayout linearLayout) {
        // Reads the stored properties for the cell on every call, which means once per bind. It
        // sorts them with Methods.getSortedDynamicData and then fills the given layout through
        // Methods.populateDynamicItems.
        Map<String, Map<String, String>> dynamicViewCell = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(DISPUTED_CASES_CELL);
        Map<String, Map<String, String>> appWidgetProperties = Methods.getSortedDynamicData(dynamicViewCell);
        Methods.populateDynamicItems(fragment, linearLayout, appWidgetProperties, baseModuleCallBack, true,1);

    }

    /**
     * SET STATUS DRAWABLE
     *
     * @param myViewHolder myViewHolder
     * @param statusStr    statusStr
     */
    private void setStatusBackground(MyViewHolder myViewHolder, String statusStr) {
        String status = getDisputeStatus(statusStr);
        // Stores the resolved colour as shared widget data under DISPUTE_STATUS_BG_COLOR before
        // applyProperties is called on the status label. Padding comes from
        // AppUtils.percentWidth("20") for the sides and percentHeight("4") for top and bottom.
        baseModuleCallBack.addWidgetSharedData(WidgetSource.DISPUTE_STATUS_BG_COLOR.getValue(), status);
        myViewHolder.tvDisputeStatus.applyProperties();
        myViewHolder.tvDisputeStatus.setTextViewPadding(AppUtils.percentWidth("20", context), AppUtils.percentHeight("4", context), AppUtils.percentWidth("20", context),
                AppUtils.percentHeight("4", context));

        myViewHolder.tvDisputeStatus.setText(statusStr);

    }

    /**
     * Splits each "key:value" entry on its first colon. The part before it is the key and the part
     * after is the value, and any third part is dropped. An entry with no colon throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps the last value.
     */
    public ConcurrentHashMap<String, String> getColorsMap(String[] mStringArray) {
        ConcurrentHashMap<String, String> tempColorMap = new ConcurrentHashMap<>();
        for (String parts : mStringArray) {
            String[] color_parts = parts.split("[:]", 0);
            tempColorMap.put(color_parts[0], color_parts[1]);
        }
        return tempColorMap;
    }

    /**
     * Looks up the colour by the first character of the status text. Example: with the property
     * "A:#00AA00,C:#888888" and the status "Closed", the key is "C" and the result is "#888888".
     * The result is null when no key matches, and "" when either the status or the property is
     * empty.
     */
    public String getDisputeStatus(String status) {
        if (!AppUtils.isNullOrEmpty(status)) {
            String firstChar = status.substring(0, 1);
            String colorCodes = Methods.getAppProperty2("dispute_case_status_clr_codes");
            if (!AppUtils.isNullOrEmpty(colorCodes)) {
                String[] mStringArray = colorCodes.split("[,]", 0);
                ConcurrentHashMap<String, String> colorsMapForStatus = getColorsMap(mStringArray);
                if (!AppUtils.isNullOrEmpty(firstChar))
                    return colorsMapForStatus.get(firstChar);
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return disputeCasesList.size();
    }

    /**
     * Parses entries the same way getColorsMap does, with the same results for missing colons and
     * repeated keys.
     */
    public ConcurrentHashMap<String, String> getSignOffClrMap(String[] mDisputeClrStringArray) {
        ConcurrentHashMap<String, String> tempColorMap = new ConcurrentHashMap<>();
        for (String parts : mDisputeClrStringArray) {
            String[] color_parts = parts.split("[:]", 0);
            tempColorMap.put(color_parts[0], color_parts[1]);
        }
        return tempColorMap;
    }

    /**
     * Unlike getDisputeStatus, this uses the whole sign-off status as the key. It returns "" when
     * the property is null or the status is empty, and null when no key matches.
     */
    public String getSignOffStatus(String pendingSignOffStatus) {
        String clrCodes = Methods.getAppProperty2("dispute_sign_off_clr_codes");
        String[] mDisputeClrStringArray;
        ConcurrentHashMap<String, String> signOffColorMap;
        if (clrCodes != null)
            mDisputeClrStringArray = clrCodes.split("[,]", 0);
        else
            return "";
        signOffColorMap = getColorsMap(mDisputeClrStringArray);

        if (!AppUtils.isNullOrEmpty(pendingSignOffStatus)) {
            return signOffColorMap.get(pendingSignOffStatus);
        } else {
            return "";
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // Marks the holder non-recyclable, so RecyclerView does not reuse it for another position
        // along with the views that setDynamicView added to it.
        holder.setIsRecyclable(false);
        DisputeItemDao obj = disputeCasesList.get(i);

        // A null list entry leaves the inflated cell with no text and no click listeners. The two
        // listeners set at the end capture the position i as it was at bind time.
        if (obj != null) {
            /* -------------- BIND CELL ITEMS -------------*/

            // Account holder
            if (!AppUtils.isNullOrEmpty(obj.getFirstName()) && !AppUtils.isNullOrEmpty(obj.getLastName())
                    && !AppUtils.isNullOrEmpty(obj.getLastFourDigits())) {
                // Shown only when first name, last name and last four digits are all present, for
                // example "Jane Roe *1234". The accessibility description is built from messages
                // 13078 and 13080 plus AppUtils.getLastFourDigits.
                holder.tvAccountHolder.setText(obj.getFirstName() + " " + obj.getLastName() + " *" + obj.getLastFourDigits());
                holder.tvAccountHolder.setLabelDescription(AppUtils.getMessage(context, "13078")
                        + " " + obj.getFirstName() + " " + obj.getLastName()+ ", " + AppUtils.getMessage(context, "13080")
                        + AppUtils.getLastFourDigits(obj.getLastFourDigits()));
            }

            // Creation Date
            if (!AppUtils.isNullOrEmpty(obj.getCreationDate())) {
                holder.tvDisputeDate.setText(obj.getCreationDate());
            }

            //set sign off
            if (!AppUtils.isNullOrEmpty(obj.getShowEsignOffDetail()) && !"N".equals(obj.getShowEsignOffDetail())) {
                if (!AppUtils.isNullOrEmpty(obj.getEsignOffStatus())) {
                    holder.tvSignOff.setTextViewPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(1), AppUtils.dpToPx(10), AppUtils.dpToPx(1));
                    String pendingSignOffColor = getSignOffStatus(obj.getEsignOffStatus());
                    holder.tvSignOff.setCustomBackgroundColor(pendingSignOffColor);

                }
                holder.tvSignOff.setVisibility(View.VISIBLE);

                if ((PENDING_SIGN_OFF.equalsIgnoreCase(obj.getShowEsignOffDetail())) && (PENDING_SIGN_OFF.equalsIgnoreCase(obj.getEsignOffStatus()))) {
                    holder.vwContainer.setAlternateBackground();
                } else {
                    holder.vwContainer.resetBackgroundColor();
                }
            } else {
                holder.tvSignOff.setVisibility(View.GONE);
                holder.vwContainer.reApplyProperties();
            }


            //CASE NO
            String caseID = AppUtils.getMessage(context, "12189").replace("$CASE_ID$",
                    String.valueOf(disputeCasesList.get(i).getCaseNo()));
            // The case number is inserted into message 12189 in place of $CASE_ID$.
            holder.tvCaseId.setText(caseID);
            // The accessibility description passes the case number through
            // AppUtils.spaceBetweenChars instead of using it as one run of digits.
            holder.tvCaseId.setLabelDescription(AppUtils.getMessage(context, "13134") + ", " + AppUtils.spaceBetweenChars(String.valueOf(disputeCasesList.get(i).getCaseNo())));

            // INFLATE DYNAMIC DATA
            callback.setDynamicData(i);
            // callback.setDynamicData(i) is called first for this position, and only then are the
            // stored dynamic widgets populated into this cell's container, so that order is kept.
            setDynamicView(holder.disputeInfoDynamic);

            if (!AppUtils.isNullOrEmpty(obj.getStatusDesc())) {
                // The status badge is coloured and filled only when a status description exists.
                // Otherwise the label keeps whatever the layout gave it.
                setStatusBackground(holder, obj.getStatusDesc());
            }

            /*------------- EXPANDED AND COLLAPSED STATE-------------*/
            if (obj.isExpanded()) {
                // The model's flag drives both the ExpandableLayout state and its visibility. The
                // container's accessibility action text switches between message 13327 when
                // expanded and 13326 when collapsed.
                holder.vwExpandableContainer.setExpanded(true);
                holder.vwExpandableContainer.setVisibility(View.VISIBLE);
                AppUtils.addAccessibilityAction(holder.vwContainer, AppUtils.getMessage(context, "13327"));
            } else {
                holder.vwExpandableContainer.collapse(true);
                holder.vwExpandableContainer.setVisibility(View.GONE);
                AppUtils.addAccessibilityAction(holder.vwContainer, AppUtils.getMessage(context, "13326"));
            }

            /* -------------- CLICK CALLBACKS -------------*/
            //VIEW DETAIL CLICK
            holder.btnViewTransaction.setOnClickListener(view -> callback.viewDisputeDetail(i));

            //ITEM CELL CLICK
            holder.vwContainer.setOnClickListener(view -> expandItemCell(i));

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dispute_cases, viewGroup, false);
        // Properties are read from the database only while the cache is null or empty, so an empty
        // result is read again for the next holder.
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(DISPUTED_CASES_CELL);
        }
        return new MyViewHolder(view, appWidgetsProperties, fragment);

    }

    /**
     * CUSTOM VIEW HOLDER CLASS
     */
    public class MyViewHolder extends BaseRecycleViewHolder {
        final ContainerWidget vwContainer;
        final ExpandableLayout vwExpandableContainer;
        final LabelWidget tvAccountHolder;
        final LabelWidget tvSignOff;
        final LabelWidget tvCaseId;
        final LabelWidget tvDisputeDate;
        final LabelWidget tvDisputeStatus;
        final ButtonWidget btnViewTransaction;
        final LinearLayout vwStatusWrapper;
        /**
         * Container that setDynamicView fills with the dynamic widgets on every bind.
         */
        final LinearLayout disputeInfoDynamic;

        MyViewHolder(View itemView, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment fragment) {
            super(itemView, appWidgetsProperties, fragment);
            // Each widget is found as a BaseWidgetView wrapper and unwrapped with getWidgetView
            // before the cast, while the ExpandableLayout and the two LinearLayouts are used
            // directly.
            vwContainer = (ContainerWidget) ((BaseWidgetView) itemView.findViewById(R.id.vw_dispute_container)).getWidgetView();
            vwExpandableContainer = itemView.findViewById(R.id.vw_expandable_container);
            tvAccountHolder = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_account_holder)).getWidgetView();
            tvSignOff = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_sign_off_status)).getWidgetView();
            tvCaseId = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_case_id)).getWidgetView();
            tvDisputeDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_dispute_date)).getWidgetView();
            tvDisputeStatus = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_dispute_status)).getWidgetView();
            btnViewTransaction = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btn_view_transaction)).getWidgetView();
            vwStatusWrapper = itemView.findViewById(R.id.vw_status_wrapper);
            disputeInfoDynamic = itemView.findViewById(R.id.vw_dispute_info);

        }

    }
}

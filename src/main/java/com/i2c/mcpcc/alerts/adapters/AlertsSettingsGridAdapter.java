/*
 * Shows alert-setting options as selectable buttons in a staggered grid. Each option's key picks
 * an icon resource named from a fixed prefix and the lowercased key, with a "_selected" suffix
 * when it matches the stored selection. A tap passes the option to the AlertsSettings fragment's
 * setSelectedOption, while the adapter's own selection changes only through its setSelectedOption
 * and shows after a rebind. A lone last item at an even index spans the full width through a
 * one-shot pre-draw listener.
 */
package com.i2c.mcpcc.alerts.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.i2c.mcpcc.alerts.fragments.AlertsSettings;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.ResourceUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import java.util.List;
import java.util.Map;

public class AlertsSettingsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String image_name_postfix = "_selected";
    private static final String image_name_prefix = "ic_alerts_";
    private final Activity mContext;
    private final List<ListResponse> alertOptionsList;
    private final String dateFrom;
    private final String dateTo;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final AlertsSettings fragment;
    private ListResponse selectedOption;

    public AlertsSettingsGridAdapter(Activity mContext,
                                     List<ListResponse> alertOptionsList,
                                     ListResponse selectedOption,
                                     String dateFrom,
                                     String dateTo,
                                     Map<String, Map<String, String>> appWidgetsProperties,
                                     AlertsSettings fragment) {
        this.mContext = mContext;
        this.alertOptionsList = alertOptionsList;
        // A null selection becomes an option with empty key and value, which the non-empty-key
        // check in onBindViewHolder never matches, so no button starts selected.
        if (selectedOption == null) {
            this.selectedOption = new ListResponse();
            this.selectedOption.setKey("");
            this.selectedOption.setValue("");
        } else {
            this.selectedOption = selectedOption;
        }
        this.fragment = fragment;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.appWidgetsProperties = appWidgetsProperties;
    }

    @Override
    public int getItemCount() {
        return alertOptionsList.size();
    }

    class ViewHolder extends BaseRecycleViewHolder {

        final SelectorButtonWidget btnHideAllAlertToggle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView, appWidgetsProperties);

            this.btnHideAllAlertToggle = (SelectorButtonWidget) ((BaseWidgetView)itemView.findViewById(R.id.btnStopPromoAlertToggle)).getWidgetView();
        }
    }


    private static final int TYPE_FULL = 0;
    private static final int TYPE_HALF = 1;
    private static final int TYPE_QUARTER = 2;

    /**
     * Only the last item at an even index is full width. With 5 options, index 4 is last and even,
     * so it spans; with 4, index 3 is odd and every item is half. TYPE_QUARTER is never returned
     * here.
     */
    @Override
    public int getItemViewType(int position) {
        return ((position == alertOptionsList.size() - 1) && (position % 2 == 0)) ? TYPE_FULL : TYPE_HALF;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ListResponse listResponse = alertOptionsList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.btnHideAllAlertToggle.setText(listResponse.getValue());
        // Icon name grows from the prefix and lowercased key: key "P" gives "ic_alerts_p", or
        // "ic_alerts_p_selected" when selected.
        StringBuilder builder = new StringBuilder(image_name_prefix);
        builder.append(listResponse.getKey().toLowerCase(LocaleConstants.LOCALE));
        viewHolder.btnHideAllAlertToggle.setBtnSubTitle("");
        boolean isSelected = false;
        // Selected only when both keys are non-empty and equal ignoring case; setSelectedOption
        // may store null, hence the null check.
        if (selectedOption != null && !AppUtils.isNullOrEmpty(listResponse.getKey()) && !AppUtils.isNullOrEmpty(selectedOption.getKey()) && listResponse.getKey().equalsIgnoreCase(selectedOption.getKey())) {
            isSelected = true;
            builder.append(image_name_postfix);
            // Option "E" also shows the from and to dates as a subtitle when both are set; every
            // button's subtitle was cleared above, so a recycled holder never keeps stale dates.
            if ("E".equalsIgnoreCase(listResponse.getKey())) {
                if (!AppUtils.isNullOrEmpty(dateFrom) && !AppUtils.isNullOrEmpty(dateTo)) {
                    viewHolder.btnHideAllAlertToggle.setBtnSubTitle(dateFrom + "  ,  " + dateTo);
                }
            }
        } else
            builder = new StringBuilder(image_name_prefix + listResponse.getKey().toLowerCase(LocaleConstants.LOCALE));

        viewHolder.btnHideAllAlertToggle.setSelected(isSelected);

        // The drawable is found by the built name, so each key needs both a plain and a
        // "_selected" icon resource.
        viewHolder.btnHideAllAlertToggle.setImageIcon(mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, builder.toString())));

        onHideAllAlertsClicked(viewHolder, listResponse);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.settings_grid_alert, parent, false);
        // The span can only be set once the item carries StaggeredGridLayoutManager layout params,
        // so it is applied just before the first draw, and invalidateSpanAssignments makes the
        // manager recompute placement. The listener removes itself and returns true, so it runs
        // once per created view and that draw proceeds. RecyclerView reuses holders only within
        // one view type, so the span fixed here stays right for later binds.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    switch (viewType) {
                        case TYPE_FULL:
                            lp.setFullSpan(true);
                            break;
                        case TYPE_HALF:
                            lp.setFullSpan(false);
                            break;
                        case TYPE_QUARTER:
                            lp.setFullSpan(false);

                            lp.width = itemView.getWidth() / 2;
                            lp.height = itemView.getHeight() / 2;
                            break;
                    }
                    itemView.setLayoutParams(lp);

                    ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();

                }
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return new ViewHolder(itemView);
    }

    /**
     * Re-registered on every bind, replacing the previous listener; the click hands the option to
     * the fragment with both extra arguments null.
     */
    private void onHideAllAlertsClicked(final ViewHolder viewHolder, final ListResponse listResponse) {

        viewHolder.btnHideAllAlertToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.setSelectedOption(listResponse, null, null);
            }
        });
    }

    /**
     * Only stores the option; no notify is issued here, so buttons reflect it only when rebound.
     */
    public void setSelectedOption(ListResponse selectedOption) {
        this.selectedOption = selectedOption;
    }
}

/*
 * Lists fraud parameters as rows of a name and a currency-formatted value, each followed by a
 * separator except the last visible row. While isExpanded is false the list is capped at three
 * rows. isExpanded is read by both getItemCount and onBindViewHolder, so it must be set before the
 * list is bound. Widget properties for adapterVcId are loaded on the first onCreateViewHolder and
 * handed to every view holder.
 */
package com.i2c.mcpcc.upgradecard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.upgradecard.dao.UpGradeFraudParameterBriefObj;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.util.List;
import java.util.Map;

public class FraudParamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UpGradeFraudParameterBriefObj> fraudParamList;
    private final String adapterVcId;
    private final String currencyCode;
    private final String currencySymbol;
    private Map<String, Map<String, String>> appWidgetsProperties;
    public boolean isExpanded;


    public FraudParamsAdapter(String adapterVcId, List<UpGradeFraudParameterBriefObj> fraudParamList, String currencyCode,String currencySymbol) {
        this.fraudParamList = fraudParamList;
        this.adapterVcId = adapterVcId;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.upgrade_card_fraud_param_item, parent, false);
        // Must be loaded before the view holder is built, because its constructor passes these
        // properties to BaseRecycleViewHolder.
        if (appWidgetsProperties == null)
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(adapterVcId);
        return new FraudParamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UpGradeFraudParameterBriefObj fraudParamModel = fraudParamList.get(position);

        final FraudParamViewHolder fraudParamViewHolder = (FraudParamViewHolder) holder;

        fraudParamViewHolder.lblFraudParamKey.setText(fraudParamModel.getParamName());
        // The value is formatted with the adapter-wide currency code and symbol, not per row.
        fraudParamViewHolder.lblFraudParamVal.setAmountText(currencyCode,currencySymbol,fraudParamModel.getParamVal());

        // Position 2 is the last row shown when collapsed, so its separator is hidden too. With
        // five rows collapsed, rows 0 and 1 get separators; expanded, only row 4 loses its
        // separator.
        if(position == (fraudParamList.size() - 1) || (! isExpanded && position == 2))
            fraudParamViewHolder.fraudParamSprtr.setVisibility(View.GONE);
        else
            fraudParamViewHolder.fraudParamSprtr.setVisibility(View.VISIBLE);
    }

    private class FraudParamViewHolder extends BaseRecycleViewHolder {
        final LabelWidget lblFraudParamKey;
        final LabelWidget lblFraudParamVal;
        final SeparatorWidget fraudParamSprtr;

        /**
         * Resolves the key, value and separator widgets once per holder from their BaseWidgetView
         * wrappers.
         */
        public FraudParamViewHolder( View view) {
            super(view, FraudParamsAdapter.this.appWidgetsProperties);
            BaseWidgetView fraudParamKey = view.findViewById(R.id.fraudParamKey);
            lblFraudParamKey = (LabelWidget) fraudParamKey.getWidgetView();
            BaseWidgetView fraudParamVal = view.findViewById(R.id.fraudParamValue);
            lblFraudParamVal = (LabelWidget) fraudParamVal.getWidgetView();

            BaseWidgetView baseSeparatorWidget = view.findViewById(R.id.fraudParamSprtr);
            fraudParamSprtr = (SeparatorWidget) baseSeparatorWidget.getWidgetView();

        }
    }

    @Override
    public int getItemCount() {
        if (fraudParamList != null)
            return isExpanded || fraudParamList.size() <= 3? fraudParamList.size() : 3;
        else
            return 0;

    }

    /**
     * Replaces the list and redraws all rows; a null list shows nothing because getItemCount then
     * returns 0.
     */
    public void updateDataSet(List<UpGradeFraudParameterBriefObj> fraudParamList) {
        this.fraudParamList = fraudParamList;
        this.notifyDataSetChanged();
    }
}

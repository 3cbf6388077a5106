/*
 * Shows installment-count choices as selector buttons with a single selection. The selection is
 * held in currentSelectedItem and matched case-insensitively against each item's installment
 * count. The constructor preselects the first item's count. Binding the matching row stores its
 * rate in PlaceholderValues under "$aprRate$" and passes the item to the fragment, which must be
 * an AvailablePromotionsDetail. A click moves the selection and rebinds all rows.
 */
package com.i2c.mcpcc.managepromotions.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.fragments.AvailablePromotionsDetail;
import com.i2c.mcpcc.managepromotions.models.AprRateObj;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import java.util.List;
import java.util.Map;

public class AprRateSelectionAdapter extends RecyclerView.Adapter<AprRateSelectionAdapter.MyViewHolder> {
    /**
     * Installment count of the selected item, compared with equalsIgnoreCase when binding.
     */
    private String currentSelectedItem = "";


    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final List<AprRateObj> aprRateObjList;
    private final BaseFragment fragment;


    public AprRateSelectionAdapter(List<AprRateObj> aprRateObjList, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment fragment) {
        this.appWidgetsProperties = appWidgetsProperties;
        this.aprRateObjList = aprRateObjList;
        this.fragment = fragment;

        if (aprRateObjList != null && !aprRateObjList.isEmpty() && AppUtils.isNullOrEmpty(currentSelectedItem)) {
            // If the first item has no installment count, nothing is preselected.
            if (!AppUtils.isNullOrEmpty(aprRateObjList.get(0).getNoOfInstallment())) {
                currentSelectedItem = aprRateObjList.get(0).getNoOfInstallment();
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apr_rate_selector_item, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public int getItemCount() {
        return aprRateObjList.size();
    }

    /**
     * Does not refresh the list; the caller must notify the adapter for buttons to change.
     */
    public void setCurrentSelectedItem(String currentSelectedItem) {
        this.currentSelectedItem = currentSelectedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AprRateObj aprRateObj = aprRateObjList.get(position);

        StringBuilder monthsTextBuilder = new StringBuilder();

        if (aprRateObj != null && !AppUtils.isNullOrEmpty(aprRateObj.getNoOfInstallment())) {
            // "1" gives "1 Month", "0" gives "0 Month" and "3" gives "3 Months"; a non-numeric
            // count throws NumberFormatException.
            if (Integer.parseInt(aprRateObj.getNoOfInstallment()) < 2) {
                monthsTextBuilder.append(aprRateObj.getNoOfInstallment()).append(" ").append("Month");
            } else {
                monthsTextBuilder.append(aprRateObj.getNoOfInstallment()).append(" ").append("Months");
            }

            holder.sButton.setText(monthsTextBuilder.toString());
        }

        // These effects run every time the selected row is bound, for example when scrolled back
        // into view, so the placeholder and the fragment are updated again each time.
        if (aprRateObj != null && !AppUtils.isNullOrEmpty(aprRateObj.getNoOfInstallment()) && aprRateObj.getNoOfInstallment().equalsIgnoreCase(currentSelectedItem)) {
            holder.sButton.setSelected(true);
            PlaceholderValues.placeholders.put("$aprRate$", aprRateObj.getAprRate());
            ((AvailablePromotionsDetail) fragment).setSelectedOption(aprRateObj);
            currentSelectedItem = aprRateObj.getNoOfInstallment();
        } else {
            holder.sButton.setSelected(false);
        }


        holder.sButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the item bound to this row, so a recycled holder gets a new
                // listener on every bind.
                currentSelectedItem = aprRateObj.getNoOfInstallment();
                ((AvailablePromotionsDetail) fragment).setSelectedOption(aprRateObj);
                // A full refresh is needed so the previously selected button is bound again and
                // deselected.
                notifyDataSetChanged();
            }
        });
    }

    public class MyViewHolder extends BaseRecycleViewHolder {

        public SelectorButtonWidget sButton;


        public MyViewHolder(View itemView) {
            // The fragment is passed to the base holder along with the widget properties.
            super(itemView, appWidgetsProperties, fragment);

            sButton = (SelectorButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.sBtn)).getWidgetView();

        }


    }
}

/*
 * Shows installment categories as selectable buttons and reports a pick to the
 * AvailablePromotionsInstallment fragment. currentSelected holds the chosen item id. Each bind
 * marks the button whose id matches it, ignoring case, and sets an icon for ids C, S and T. A
 * click stores the new id and maps C, S and T to the option names passed to setSelectedOption. The
 * click does not notify the adapter, so other buttons' selected state is recomputed only when they
 * are rebound.
 */
package com.i2c.mcpcc.managepromotions.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.fragments.AvailablePromotionsInstallment;
import com.i2c.mcpcc.managepromotions.models.AvailInstallmentItem;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.SelectorButtonWidget;

import java.util.List;
import java.util.Map;

public class InstallmentCategoriesAdapter extends RecyclerView.Adapter<InstallmentCategoriesAdapter.MyViewHolder> {

    /**
     * Category ids compared case-insensitively against item ids. Each of the three gets its own
     * icon and option name.
     */
    public static final String C = "C";
    public static final String S = "S";
    public static final String T = "T";

    private final Activity activity;
    private final List<AvailInstallmentItem> availableInstallmentList;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment fragment;
    /**
     * Must be set through setCurrentSelected before the first bind, because onBindViewHolder calls
     * equalsIgnoreCase on it and a null value would throw NullPointerException.
     */
    private String currentSelected;

    public InstallmentCategoriesAdapter(Activity activity,
                               List<AvailInstallmentItem> availableInstallmentList,
                               Map<String, Map<String, String>> appWidgetsProperties,
                               BaseFragment fragment) {
        this.activity = activity;
        this.appWidgetsProperties = appWidgetsProperties;
        this.availableInstallmentList = availableInstallmentList;
        this.fragment = fragment;
    }

    public class MyViewHolder extends BaseRecycleViewHolder {

        public SelectorButtonWidget sButton;

        public MyViewHolder(View v) {
            // BaseRecycleViewHolder receives the widget properties and the fragment along with the
            // view.
            super(v, appWidgetsProperties, fragment);

            sButton = ((SelectorButtonWidget) ((BaseWidgetView)
                    v.findViewById(R.id.sBtn)).getWidgetView());
        }
    }

    @Override
    public int getItemCount() {
        return availableInstallmentList.size();
    }

    public void setCurrentSelected(String currentSelected) {
        this.currentSelected = currentSelected;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AvailInstallmentItem item = availableInstallmentList.get(position);
        if(item!=null){
            // Every field is set on each bind, including the unselected state and the null icon,
            // so a recycled button shows nothing from its previous item.
            holder.sButton.setText(item.getDesc());
            //ID will be used for type of selected item in adapter
            if(currentSelected.equalsIgnoreCase(item.getId())){
                holder.sButton.setSelected(true);
            }else{
                holder.sButton.setSelected(false);
            }

            if(C.equalsIgnoreCase(item.getId())){
                //Show current balance icon
                holder.sButton.setImageIcon(getDrawable(R.drawable.ic_current_balance));
            }else if(S.equalsIgnoreCase(item.getId())){
                //Show statement balance
                holder.sButton.setImageIcon(getDrawable(R.drawable.ic_statement_balance));
            }else if(T.equalsIgnoreCase(item.getId())){
                //Show icon for transactions
                holder.sButton.setImageIcon(getDrawable(R.drawable.ic_transaction));
            }else{
                // Ids other than C, S and T get no icon, which clears any icon left from a
                // recycled item.
                holder.sButton.setImageIcon((Drawable) null);
            }
        }
        //Set click listener here on button widget
        holder.sButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored id changes here, so the new choice is reflected in selected
                // states when holders are bound again.
                currentSelected = item.getId();
                //Id is C,S,T, or else
                if(C.equalsIgnoreCase(item.getId())){
                    //Now change the layout from fragment
                    ((AvailablePromotionsInstallment)fragment).setSelectedOption("currentBalance");
                }else if(S.equalsIgnoreCase(item.getId())){
                    ((AvailablePromotionsInstallment)fragment).setSelectedOption("statementBalance");
                }else if(T.equalsIgnoreCase(item.getId())){
                    ((AvailablePromotionsInstallment)fragment).setSelectedOption("transactions");
                }

            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from
                (parent.getContext())
                .inflate(R.layout.installment_categories_item
                        , parent, false);

        return new MyViewHolder(v);
    }

    private Drawable getDrawable(final int resourceID) {
        // AppCompatResources resolves the drawable against the activity and can load vector
        // drawables on older Android versions.
        return (AppCompatResources.getDrawable(activity, resourceID));
    }
}

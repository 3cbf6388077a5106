/*
 * Binds the merchants within a category into RecyclerView rows, each showing up to two initials,
 * the merchant name, a transaction count and the total amount in the card's currency. getInitials
 * builds the initials from the merchant name. onCreateViewHolder inflates the row and, when no
 * widget properties were passed in, loads them from the local database keyed by the
 * category-detail fragment's simple name. onBindViewHolder fills the holder's cached widgets and
 * sends row taps to the merchandise callback with the row's position.
 */
package com.i2c.mcpcc.expenseanalyzer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expense.callbacks.MerchandiseSelectorCallback;
import com.i2c.mcpcc.expenseanalyzer.fragments.ExpCategoriesDetail;
import com.i2c.mcpcc.expenseanalyzer.models.CatMerchantInfo;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class ExpMerchandisesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not final because onCreateViewHolder replaces it with database values when it is null or
     * empty.
     */
    private Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment parentFragment;
    private final MerchandiseSelectorCallback merchandiseSelectorCallback;
    private final CardDao card;
    private final List<CatMerchantInfo> expMerchandisesList;
    

    public ExpMerchandisesAdapter(Map<String, Map<String, String>> appWidgetsProperties,
                                  BaseFragment parentFragment,
                                  MerchandiseSelectorCallback merchandiseSelectorCallback,
                                  CardDao card,
                                  List<CatMerchantInfo> expMerchandisesList) {

        this.appWidgetsProperties = appWidgetsProperties;
        this.parentFragment = parentFragment;
        this.merchandiseSelectorCallback = merchandiseSelectorCallback;
        this.card = card;
        this.expMerchandisesList = expMerchandisesList;
    }

    /**
     * Takes the first character of each of the first two pieces and upper-cases them, so "Home
     * Depot Inc" gives "HD" and "Wal-Mart" gives "WM"; null or empty input gives "".
     */
    public static String getInitials(String value) {
        if (AppUtils.isNullOrEmpty(value)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Splits on every hyphen or space, so consecutive separators produce empty pieces.
        String parts[] = value.split("[\\- ]");
        if (parts != null) {
            // Only the first two pieces are read, and an empty one still uses up a slot: "A  B"
            // splits into "A", "" and "B" and gives just "A", while " Acme" gives "A" from its
            // second piece.
            for (int i = 0; i < parts.length && i < 2; i++) {
                if (!AppUtils.isNullOrEmpty(parts[i].trim()))
                    initials.append(parts[i].trim().charAt(0));
            }
        }
        // Upper-cases with the app's configured locale rather than the device default.
        return initials.toString().toUpperCase(LocaleConstants.LOCALE);
    }

    @Override
    public int getItemCount() {
        return expMerchandisesList == null ? 0 : expMerchandisesList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ExpCategoryViewHolder viewHolder = (ExpCategoryViewHolder) holder;
        final CatMerchantInfo expMerchandise = expMerchandisesList.get(position);

        // The initials and the full name come from the same merchant name, so both are set or both
        // are cleared together.
        if (!AppUtils.isNullOrEmpty(expMerchandise.getMerchantName())) {
            viewHolder.lblMerchandiseInitials.setText(getInitials(expMerchandise.getMerchantName()));
            viewHolder.lblMerchandiseName.setText(expMerchandise.getMerchantName());
        } else {
            viewHolder.lblMerchandiseInitials.setText("");
            viewHolder.lblMerchandiseName.setText("");
        }
        // Holders are recycled, so an empty count clears the label instead of leaving an earlier
        // row's text.
        if (!AppUtils.isNullOrEmpty(expMerchandise.getTransCount())) {
            // The count is parsed as a double and truncated, so "3.0" shows as 3; a non-numeric
            // value throws NumberFormatException.
            int transCount = (int) Double.parseDouble(expMerchandise.getTransCount());
            viewHolder.lblMerchandiseTransactions.setText(transCount + " " + AppUtils.getMessage(parentFragment.getActivity(),
                    "11937"));
        } else {
            viewHolder.lblMerchandiseTransactions.setText("");
        }

        // Formatting needs both the card's currency code and symbol and an amount; otherwise the
        // label is cleared.
        if (card != null && !AppUtils.isNullOrEmpty(expMerchandise.getTransAmount())) {
            viewHolder.lblMerchandiseExpenses.setAmountText(card.getCurrencyCode(), card.getCurrencySymbol(), expMerchandise.getTransAmount());
        } else {
            viewHolder.lblMerchandiseExpenses.setText("");
        }

        // The last row hides its separator so no line is drawn under the final merchant.
        if (position == expMerchandisesList.size() - 1) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the position from bind time and passes it to the callback.
                merchandiseSelectorCallback.onMerchandiseSelected(position);
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds the view itself.
        View v = ((LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_exp_merchandise, parent, false);
        // check if global widget properties are empty then get properties from local db.
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            // The database result is stored in the field, so later holders reuse it.
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(ExpCategoriesDetail.class.getSimpleName());
        }
        return new ExpCategoryViewHolder(v, appWidgetsProperties, parentFragment);
    }

    /**
     * Private and nested, so it does not clash with the holder of the same name in the category
     * adapter.
     */
    private static class ExpCategoryViewHolder extends BaseRecycleViewHolder {


        final LabelWidget lblMerchandiseInitials;
        final LabelWidget lblMerchandiseName;
        final LabelWidget lblMerchandiseTransactions;
        final LabelWidget lblMerchandiseExpenses;
        final BaseWidgetView separator;

        ExpCategoryViewHolder(View view, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment parentFragment) {
            super(view, appWidgetsProperties, parentFragment);
            lblMerchandiseInitials = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblMerchandiseInitials)).getWidgetView());
            lblMerchandiseName = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblMerchandiseName)).getWidgetView());
            lblMerchandiseTransactions = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblMerchandiseTransactions)).getWidgetView());
            lblMerchandiseExpenses = ((LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblMerchandiseExpenses)).getWidgetView());
            separator = (BaseWidgetView) view.findViewById(R.id.separator);
            // Horizontal padding comes from percentWidth and vertical padding from percentHeight,
            // both using "10".
            lblMerchandiseInitials.setTextViewPadding(AppUtils.percentWidth("10", parentFragment.getContext()),
                    AppUtils.percentHeight("10", parentFragment.getContext()),
                    AppUtils.percentWidth("10", parentFragment.getContext()),
                    AppUtils.percentHeight("10", parentFragment.getContext()));
        }
    }

}

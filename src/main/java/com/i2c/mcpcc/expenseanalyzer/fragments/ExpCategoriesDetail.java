package com.i2c.mcpcc.expenseanalyzer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.mycard.adapters.RecentTransactionsAdapter;

import java.util.List;
import java.util.Map;

/**
 * One expense category (tapped on ExpCategories): its name, the period, what was spent in it and
 * at which merchants, from the data ExpCategories shares.
 */
public class ExpCategoriesDetail extends MCPBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = ExpCategoriesDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_exp_categories_detail, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && contentView != null && moduleContainerCallback != null) {
            show((CategoryInfo) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_CATEGORY_OBJ));
        }
    }

    @SuppressWarnings("unchecked")
    private void show(CategoryInfo category) {
        if (category == null) return;
        List<CardDao> cards = (List<CardDao>) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_CARD_DAO_OBJ);
        String symbol = cards == null || cards.isEmpty() || cards.get(0) == null ? "" : cards.get(0).getCurrencySymbol();
        ((TextView) contentView.findViewById(R.id.lblCategoryName)).setText(category.getCategoryName());
        ((TextView) contentView.findViewById(R.id.lblCategoryPeriod)).setText(String.valueOf(baseModuleCallBack.getWidgetSharedData("duration")));
        ((TextView) contentView.findViewById(R.id.lblCategoryAmount)).setText(RecentTransactionsAdapter.Companion.amountText(symbol, category.getTransAmount()));
        LinearLayout merchants = contentView.findViewById(R.id.llCategoryMerchants);
        merchants.removeAllViews();
        if (category.getMerchantMap() != null) {
            for (Map.Entry<String, String> merchant : category.getMerchantMap().entrySet()) {
                TextView row = new TextView(getContext());
                row.setText(merchant.getValue());
                merchants.addView(row);
            }
        }
    }
}

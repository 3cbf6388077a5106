package com.i2c.mcpcc.expenseanalyzer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.expense.callbacks.MerchandiseSelectorCallback;
import com.i2c.mcpcc.expenseanalyzer.adapters.ExpMerchandisesAdapter;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryTransaction;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.mycard.adapters.RecentTransactionsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One expense category (tapped on ExpCategories): its name, the period, what was spent in it and
 * at which merchants (count and amount each), from the data ExpCategories shares.
 */
public class ExpCategoriesDetail extends MCPBaseFragment implements MerchandiseSelectorCallback {

    private CategoryInfo category;
    /** The cards the expense analyzer shows (from ExpCategories); the first gives the currency. */
    public ArrayList<CardDao> cardDaoArrayList = new ArrayList<>();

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
        this.category = category;
        List<CardDao> cards = (List<CardDao>) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_CARD_DAO_OBJ);
        cardDaoArrayList = cards == null ? new ArrayList<>() : new ArrayList<>(cards);
        String symbol = cards == null || cards.isEmpty() || cards.get(0) == null ? "" : cards.get(0).getCurrencySymbol();
        ((TextView) contentView.findViewById(R.id.lblCategoryName)).setText(category.getCategoryName());
        ((TextView) contentView.findViewById(R.id.lblCategoryPeriod)).setText(String.valueOf(baseModuleCallBack.getWidgetSharedData("duration")));
        ((TextView) contentView.findViewById(R.id.lblCategoryAmount)).setText(RecentTransactionsAdapter.Companion.amountText(symbol, category.getTransAmount()));
        RecyclerView merchants = contentView.findViewById(R.id.rvCategoryMerchants);
        merchants.setLayoutManager(new LinearLayoutManager(getContext()));
        merchants.setAdapter(new ExpMerchandisesAdapter(appWidgetsProperties, this, this,
                cards == null || cards.isEmpty() ? null : cards.get(0), category.getListMerchantInfo()));
    }

    /** The tapped merchant goes to the merchant detail screen (VC ExpMerchantDetail, when the task has it). */
    @Override
    public void onMerchandiseSelected(int position) {
        moduleContainerCallback.addSharedDataObj(ExpCategories.CONST_MERCHANT_OBJ, category.getListMerchantInfo().get(position));
        moduleContainerCallback.jumpTo("ExpMerchantDetail");
    }

    /** The receipt of a listed transaction opens in the receipt screen (VC ExpTransReceipt, when the task has it). */
    public void fetchReceipt(CategoryTransaction transaction, int position) {
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpTransReceipt");
    }

    /** Attaching a receipt goes to the upload screen (VC ExpUploadReceipt, when the task has it). */
    public void uploadReceipt(CategoryTransaction transaction) {
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpUploadReceipt");
    }
}

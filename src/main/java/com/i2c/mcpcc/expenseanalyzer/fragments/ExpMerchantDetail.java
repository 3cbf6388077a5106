/*
 * Shows a merchant picked on the previous expense screen and loads its transactions. Each time the
 * page becomes visible, setMenuVisibility passes the shared merchant to show. show first reads the
 * shared category and cards into fields, then calls fetchTransactions, which depends on those
 * fields. The reply fills the list with an adapter that calls back into this fragment. The receipt
 * and split actions each store the row's transaction under "expTransaction" and jump to another
 * screen, which reads it from there.
 */
package com.i2c.mcpcc.expenseanalyzer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.expense.callback.ExpenseAnalyzerServiceCallback;
import com.i2c.mcpcc.expense.services.ExpenseAnalyzerService;
import com.i2c.mcpcc.expenseanalyzer.adapters.CategoriesTransactionsAdapter;
import com.i2c.mcpcc.expenseanalyzer.models.CatMerchantInfo;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryTransaction;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.mycard.adapters.RecentTransactionsAdapter;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One merchant of an expense category (tapped on ExpCategoriesDetail): its name, the category and
 * period, what was spent there, and its transactions of that period (fetchExpMerchantTransactions),
 * each row expanding to its date, category, receipt and split actions.
 */
public class ExpMerchantDetail extends MCPBaseFragment implements ExpenseAnalyzerServiceCallback {

    /** The cards the expense analyzer shows (from ExpCategories); the first gives the currency. */
    public ArrayList<CardDao> cardDaoArrayList = new ArrayList<>();
    /**
     * Set by show and read again when the reply arrives; null when no category was shared.
     */
    private CategoryInfo category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it holds "ExpMerchantDetail" while the base creation
        // runs.
        vc_id = ExpMerchantDetail.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in contentView, which setMenuVisibility checks before drawing.
        contentView = inflater.inflate(R.layout.fragment_exp_merchant_detail, container, false);
        return contentView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Every visible call re-runs show and so sends a new request; calls before the view exists
        // are skipped.
        if (menuVisible && contentView != null && moduleContainerCallback != null) {
            show((CatMerchantInfo) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_MERCHANT_OBJ));
        }
    }

    @SuppressWarnings("unchecked")
    private void show(CatMerchantInfo merchant) {
        // With no merchant shared, nothing is drawn or fetched.
        if (merchant == null) return;
        category = (CategoryInfo) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_CATEGORY_OBJ);
        List<CardDao> cards = (List<CardDao>) moduleContainerCallback.getSharedObjData(ExpCategories.CONST_CARD_DAO_OBJ);
        // Copied into a new list. With no shared cards the list is empty, the symbol is "" and no
        // card references are sent.
        cardDaoArrayList = cards == null ? new ArrayList<>() : new ArrayList<>(cards);
        String symbol = cardDaoArrayList.isEmpty() || cardDaoArrayList.get(0) == null ? "" : cardDaoArrayList.get(0).getCurrencySymbol();
        ((TextView) contentView.findViewById(R.id.lblMerchantTitle)).setText(merchant.getMerchantName());
        ((TextView) contentView.findViewById(R.id.lblMerchantCategory)).setText(category == null ? "" : category.getCategoryName());
        ((TextView) contentView.findViewById(R.id.lblMerchantPeriod)).setText(String.valueOf(baseModuleCallBack.getWidgetSharedData("duration")));
        ((TextView) contentView.findViewById(R.id.lblMerchantAmount)).setText(RecentTransactionsAdapter.Companion.amountText(symbol, merchant.getTransAmount()));
        // Runs last, since it reads the category and cards set above.
        fetchTransactions(merchant);
    }

    /** The merchant's transactions in the category over the period ExpCategories asked for. */
    private void fetchTransactions(CatMerchantInfo merchant) {
        Map<String, String> params = MCPMethods.buildCardReferenceParams("requestBean.cardReferenceNos", cardDaoArrayList);
        // Each pair maps a request key to the module data key holding that period value. A value
        // is sent only when non-empty, so with just a frequency stored, fromDate and toDate are
        // left out.
        for (String[] period : new String[][]{{"requestBean.transferFrequency", ExpCategories.CONST_TRANSFER_FREQUENCY},
                {"requestBean.fromDate", ExpCategories.CONST_TRANSFER_FREQUENCY_FD}, {"requestBean.toDate", ExpCategories.CONST_TRANSFER_FREQUENCY_TD}}) {
            String value = moduleContainerCallback.getData(period[1]);
            if (!AppUtils.isNullOrEmpty(value)) params.put(period[0], value);
        }
        // The category goes in as the first entry of the indexed id list; it is left out when
        // there is no category or no id.
        if (category != null && category.getCategoryId() != null) params.put("requestBean.merchantCategoryIds[0]", category.getCategoryId());
        params.put("requestBean.merchantName", merchant.getMerchantName());
        showProgressDialog();
        ServiceLocator.getServiceManager().getService(ExpenseAnalyzerService.class).getMerchantTransactions(params)
                .enqueue(new RetrofitCallback<ServerResponse<List<CategoryTransaction>>>(activity) {
                    @Override
                    protected void onSuccess(ServerResponse<List<CategoryTransaction>> res) {
                        hideProgressDialog();
                        // The list gets a new layout manager and adapter on every reply. The
                        // payload is passed as is, and the fragment is passed for two of the
                        // adapter's arguments.
                        RecyclerView list = contentView.findViewById(R.id.rvMerchantTransactions);
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                        list.setAdapter(new CategoriesTransactionsAdapter(res.getResponsePayload(),
                                category == null ? null : category.getCategoryName(), ExpMerchantDetail.this, ExpMerchantDetail.this, category));
                    }
                });
    }

    /** The receipt of the row's transaction opens in the receipt screen (VC ExpTransReceipt, when the task has it). */
    public void fetchReceipt(CategoryTransaction transaction, int position) {
        // A later row action replaces this shared entry, since all actions use the same key.
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpTransReceipt");
    }

    /** Attaching a receipt to the transaction goes to the upload screen (VC ExpUploadReceipt, when the task has it). */
    public void uploadReceipt(CategoryTransaction transaction) {
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpUploadReceipt");
    }

    @Override
    public void startSplitFlow(CategoryTransaction transaction) {
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpSplitTransaction");
    }

    @Override
    public void startEditSplitFlow(CategoryTransaction transaction, CategoryTransaction split) {
        // As in startSplitFlow, only the parent transaction is shared before opening
        // ExpSplitTransaction.
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpSplitTransaction");
    }

    @Override
    public void unSplitAllTransactions(CategoryTransaction transaction) {
        // Opens the same split screen, with the transaction under the same key as the other split
        // actions.
        moduleContainerCallback.addSharedDataObj("expTransaction", transaction);
        moduleContainerCallback.jumpTo("ExpSplitTransaction");
    }
}

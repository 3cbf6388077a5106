/*
 * Loads and shows an expense breakdown by category for one or more selected cards, with a chart, a
 * summary panel and a tappable category list. A card load or card selection starts a chained pair
 * of requests: the analyzer request fills the summary, configuration and filter selector data, and
 * its success path then starts the category request that fills the list, total and chart. The
 * shared `filters` map holds the user's filter choices and feeds both the category request
 * parameters and the period label. Tapping a category builds a chart for that category only,
 * stores it with the other context through `moduleContainerCallback`, and opens the category
 * detail screen.
 */
package com.i2c.mcpcc.expenseanalyzer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.expense.enums.ExpenseFilterType;
import com.i2c.mcpcc.expense.listeners.CategorySelectionListener;
import com.i2c.mcpcc.expense.services.ExpenseAnalyzerService;
import com.i2c.mcpcc.expenseanalyzer.adapters.ExpCategoriesAdapter;
import com.i2c.mcpcc.expenseanalyzer.models.CategoryInfo;
import com.i2c.mcpcc.expenseanalyzer.models.ExpCategory;
import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData;
import com.i2c.mcpcc.expenseanalyzer.models.ExpenseAnalyzerData;
import com.i2c.mcpcc.expenseanalyzer.servicesmodel.ServiceModel;
import com.i2c.mcpcc.filter.FilterSharedData;
import com.i2c.mcpcc.filters.fragments.Filters;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.cache.FilterCache;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.ChartDetailVO;
import com.i2c.mobile.base.model.ChartVO;
import com.i2c.mobile.base.model.DayWiseChartVO;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.model.MerchantInfo;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ChartWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.NRFWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;

/**
 * Fragment for the category-level expense view; it receives category taps from its adapter through
 * `CategorySelectionListener` and filter results through `DataSelectionListener2`.
 */
public class ExpCategories extends MCPBaseFragment implements CategorySelectionListener, DataSelectionListener2 {


    /**
     * Passed as the multi-select custom property for the second filter source in the vertical
     * filter mode.
     */
    public static final String ALLOW_MULTI_SELECT = "1";
    /**
     * Keys under which `onCategorySelected` stores data through `moduleContainerCallback` for the
     * detail screen; a reader must use the same strings.
     */
    public static final String CONST_RESPONSE_OBJECT = "expCatRespObj";
    public static final String CONST_CARD_DAO_OBJ = "cardDaoObject";
    public static final String CONST_CAT_MAX_MONTH_SUM = "catMaxMonthSum";
    public static final String CONST_CAT_MAX_DAY_SUM = "catMaxDaySum";
    /**
     * The filter dialogs hand over dates in `INPUT_DATE_FORMAT`, and `applyDateFormat` rewrites
     * them into `OUTPUT_DATE_FORMAT` for the period label.
     */
    private static final String OUTPUT_DATE_FORMAT = "MMM dd, yyyy";
    private static final String INPUT_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Period key that marks a custom from/to range; it switches both the request parameters and
     * the label to the `lblFromDate`/`lblToDate` filter entries.
     */
    private static final String DATE_RANGE_FILTER_KEY = "DR";
     private ButtonWidget btnExpDetails, btnShowMoreCategories;
    private LinearLayout llExpDetailsBtn;
    private LabelWidget lblTotalExp, lblAvgMonSpendingsAmt, lblSummaryPeriod,
            lblSummaryPeriodAmt, lblYearToDateAmt, lblDateRange;
    private LinearLayout cardBg, llNRFView;
    private RecyclerView rvCategories;
    ChartWidget chartWidget;
    NRFWidget nrfWidget;
    private ExpandableLayout llExpensesDetail;
    private NestedScrollView nestedScrollView;
    /**
     * More shared-data keys for the detail screen, set together in `onCategorySelected`.
     */
    public static final String CONST_CATEGORY_OBJ = "categoryObject";
    public static final String CONST_MERCHANT_OBJ = "merchantObject";
    public static final String CONST_CAT_MERCHANTS_CHART_DATA = "catMerchantsChartData";
    public static final String CONST_MERCHANT_MAX_MONTH_SUM = "merchantMaxMonthSum";
    public static final String CONST_MERCHANT_MAX_DAY_SUM = "merchantMaxDaySum";
    public static final String CONST_MERCHANT_TRANSACTIONS_CHART_DATA = "merchantTransactionsChartData";
    public static final String CONST_EXPENSE_CONFIGURATION = "expenseConfiguration";
    public static final String CONST_ICON_COLOR = "iconColor";

    /**
     * Plain string data for the detail screen: the screen of origin, and the period key with its
     * from and to dates taken from the current category request parameters.
     */
    public static final String CONST_PREV_SCREEN = "expPreviousScreen";
    public static final String CONST_TRANSFER_FREQUENCY = "expTransferFrequency";
    public static final String CONST_TRANSFER_FREQUENCY_TD = "expTransferFrequencyToDate";
    public static final String CONST_TRANSFER_FREQUENCY_FD = "expTransferFrequencyFromDate";
    /**
     * Used in two places: the number of conditions `isDefFiltersSelected` must meet, and the exact
     * number of comma-separated filter sources the vertical filter mode needs before it opens.
     */
    private static final int FILTER_COUNT = 2;

    private ExpCategoryData expCategoryData;
    private List<CategoryInfo> categoryDetailList;
    private ExpenseAnalyzerData expenseAnalyzerData;
    private ExpCategoriesAdapter expCategoriesAdapter;

    /**
     * Period key sent when no filter is chosen; `populateExpAnalyzerData` replaces it with the
     * configured default when the analyzer response carries one.
     */
    private String defaultTransferFrequencyKey = "3M";
    /**
     * Cards the screen reports on; element 0 supplies the currency code and symbol for every
     * amount and the single-card view. It starts with the session's current card and is replaced
     * by `onCardLoad` or `onMultipleCardsSelected`.
     */
    private List<CardDao> cardDaoArrayList = new ArrayList<>();
    private List<CardDao> cardsModelList = new ArrayList<>();
    /**
     * Peaks for the tapped category, filled by `selectedCategoryChartData` and passed to the
     * detail screen as strings; the month value is the largest single merchant amount and the day
     * value the largest per-day sum.
     */
    private float catMaxConsumedAmountMonth = 0, catMaxConsumedAmountDay = 0;
    /**
     * Filter selections keyed either by `ExpenseFilterType` keys or by request-parameter names
     * such as `requestBean.transferFrequency`; values may be a String, a `KeyValuePair` or a list
     * of pairs, so every reader checks the type.
     */
    private ConcurrentHashMap<String, Object> filters;
    /**
     * True while only the preset period is in effect; decides whether an empty filter result
     * disables the Filter menu button.
     */
    private boolean isDefaultFilterApplied;
    /**
     * Number of categories shown before the show-more button expands the list.
     */
    private static final int CONST_MIN_CATEGORIES = 3;
    /**
     * Icon colour of the last tapped category, set by `selectedCategoryChartData` and sent to the
     * detail screen.
     */
    private String iconColor = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clear any previously stored filter values
        FilterCache.INSTANCE.clearFilters();
        // `contentView` has been inflated by `onCreateView` by this point, so view lookups succeed
        // here.
        initializeViews(contentView);
    }


    /**
     * Binds the views, draws the current session card, and wires the buttons; it sends no
     * requests.
     */
    private void initializeViews(View contentView) {
        nestedScrollView = contentView.findViewById(R.id.nestedScrollView);
        llNRFView = contentView.findViewById(R.id.llNRFView);
        cardBg = contentView.findViewById(R.id.cardBg);
        llExpensesDetail = contentView.findViewById(R.id.llExpensesDetail);
        rvCategories = contentView.findViewById(R.id.rvCategories);

        // Each of these ids is a `BaseWidgetView` wrapper, and `getWidgetView` returns the inner
        // widget that is cast to its concrete type.
        lblTotalExp = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblTotalExp)).getWidgetView();
        lblDateRange = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblDateRange)).getWidgetView();
        btnExpDetails = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnExpDetails)).getWidgetView();
        lblAvgMonSpendingsAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblAvgMonSpendingsAmt)).getWidgetView();
        lblSummaryPeriod = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblSummaryPeriod)).getWidgetView();
        lblSummaryPeriodAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblSummaryPeriodAmt)).getWidgetView();
        lblYearToDateAmt = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblYearToDateAmt)).getWidgetView();
        btnShowMoreCategories = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnShowMoreCategories)).getWidgetView();
        chartWidget = (ChartWidget) ((BaseWidgetView) contentView.findViewById(R.id.chartWidget)).getWidgetView();
        nrfWidget = (NRFWidget) ((BaseWidgetView) contentView.findViewById(R.id.nrfWidget)).getWidgetView();
        llExpDetailsBtn = contentView.findViewById(R.id.llExpDetailsBtn);

        // Seeds the card list with the session's current card so that element 0 exists before any
        // card callback arrives.
        cardDaoArrayList.add(SessionCache.getInstance2().getCurrentCard());
        CardVCUtil.populateCardViewFromDao(cardDaoArrayList.get(0), cardBg, com.i2c.mcpcc.cmaFaceLift.R.layout.vc_widget_card_picker, this, "CardPickerView");
        rvCategories.setLayoutManager(new LinearLayoutManager(activity));

        // The Filter menu button starts disabled and is only set active by `onDataSelected` once a
        // non-default filter is chosen.
        moduleContainerCallback.setMenuBtnState("Filter", false);

        btnExpDetails.setTouchListener(btnExpDetailsTouchListener);
        btnShowMoreCategories.setTouchListener(btnShowMoreCategoriesTouchListener);
        // The accessibility text is built from three messages; `expDetailClicked` swaps the first
        // message id when the panel opens or closes.
        llExpDetailsBtn.setContentDescription(AppUtils.getMessage(getContext(), "11963") + " " + AppUtils.getMessage(getContext(), "11899") + " " + AppUtils.getMessage(getContext(), "10740"));
        llExpDetailsBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited `contentView` field, which `onActivityCreated` later passes to
        // `initializeViews`.
        contentView = inflater.inflate(R.layout.fragment_exp_categories, container, false);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before `super.onCreate` so that the id is already set when the base class's
        // `onCreate` runs.
        vc_id = ExpCategories.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }


    private final IWidgetTouchListener btnExpDetailsTouchListener = view -> expDetailClicked();


    /**
     * The button's state says which way to toggle: ACTIVE means the list is collapsed, so tapping
     * shows all; in any other state tapping collapses back to the first three, and
     * `setExpCategories` then sets the opposite state.
     */
    private final IWidgetTouchListener btnShowMoreCategoriesTouchListener = view ->
            setExpCategories(btnShowMoreCategories.getCurrentState() == ButtonWidget.ACTIVE_STATE);


    /**
     * Toggles the summary panel; the button state doubles as the open/closed flag, with SELECTED
     * meaning the panel is expanded.
     */
    private void expDetailClicked() {
        if (btnExpDetails.getCurrentState() == ButtonWidget.ACTIVE_STATE) {
            btnExpDetails.setButtonState(ButtonWidget.SELECTED_STATE);
            llExpensesDetail.expand(true);
            llExpDetailsBtn.setContentDescription(AppUtils.getMessage(getContext(), "13060") + " " + AppUtils.getMessage(getContext(), "11899") + " " + AppUtils.getMessage(getContext(), "10740"));

        } else {
            btnExpDetails.setButtonState(ButtonWidget.ACTIVE_STATE);
            llExpensesDetail.collapse(true);
            llExpDetailsBtn.setContentDescription(AppUtils.getMessage(getContext(), "11963") + " " + AppUtils.getMessage(getContext(), "11899") + " " + AppUtils.getMessage(getContext(), "10740"));
        }
    }
    


    /**
     * Second request of the chain, sent with the filter-aware parameters from
     * `getCategoriesParams`; it runs after each analyzer load and again on each applied filter
     * change.
     */
    private void callFetchExpCategoryData() {
        Call<ServerResponse<ExpCategoryData>> ApiCall = ServiceLocator.getServiceManager().getService(ExpenseAnalyzerService.class).getExpenseCategoryData(getCategoriesParams());
        showProgressDialog();
        ApiCall.enqueue(new RetrofitCallback<ServerResponse<ExpCategoryData>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<ExpCategoryData> res) {
                // Stored for later taps, because `onCategorySelected` and
                // `selectedCategoryChartData` read this same response.
                expCategoryData = res.getResponsePayload();

                populateExpCategoryData(expCategoryData);
                hideProgressDialog();
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                hideProgressDialog();
                // A response code equal to `ResponseCodes.RN` shows message 12057 in the
                // no-records view; any other failure code shows message 12056.
                if (ResponseCodes.RN.getCode().equalsIgnoreCase(responseCodes.getCode())) {
                    manageNRFVisibility(true, "12057");
                } else {
                    manageNRFVisibility(true, "12056");
                }
            }
        });
    }

    /**
     * First request of the chain; its parameters never include the user's filters, only cards and
     * the default period.
     */
    private void callFetchExpAnalyzerData() {
        Call<ServerResponse<ExpenseAnalyzerData>> ApiCall = ServiceLocator.getServiceManager().getService(ExpenseAnalyzerService.class).getExpenseAnalyzerData(getExpAnalyzerParams());
        showProgressDialog();
        ApiCall.enqueue(new RetrofitCallback<ServerResponse<ExpenseAnalyzerData>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<ExpenseAnalyzerData> res) {
                // The progress dialog is left up here; it is hidden on the failure branch of
                // `populateExpAnalyzerData` or when the chained category request completes.
                expenseAnalyzerData = res.getResponsePayload();
                populateExpAnalyzerData();
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                hideProgressDialog();

                if (ResponseCodes.RN.getCode().equalsIgnoreCase(responseCodes.getCode())) {
                    manageNRFVisibility(true, "12057");
                } else {
                    manageNRFVisibility(true, "12056");
                }
            }

        });
    }

    /**
     * Fills the summary panel and caches configuration, then registers the filter selector lists
     * and starts the category request; with no payload or no first card it shows the no-records
     * view and stops the chain.
     */
    private void populateExpAnalyzerData() {
        if (expenseAnalyzerData != null && cardDaoArrayList != null && !cardDaoArrayList.isEmpty() && cardDaoArrayList.get(0) != null) {
            String currencySymbol = cardDaoArrayList.get(0).getCurrencySymbol();
            String currencyCode = cardDaoArrayList.get(0).getCurrencyCode();

            if (expenseAnalyzerData.getExpenseSummaryMap() != null) {
                btnExpDetails.setVisibility(View.VISIBLE);
                // Blank amounts display as "0.00"; the same local is reused for the summary-period
                // total and the year-to-date amount.
                String avgAmount = AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseSummaryMap().getAverageAmount()) ? "0.00" : expenseAnalyzerData.getExpenseSummaryMap().getAverageAmount();
                lblAvgMonSpendingsAmt.setAmountText(currencyCode, currencySymbol, avgAmount);
                lblSummaryPeriod.setText(expenseAnalyzerData.getExpenseSummaryMap().getSummaryPeriodDesc());

                avgAmount = AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseSummaryMap().getTotalTransAmount()) ? "0.00" : expenseAnalyzerData.getExpenseSummaryMap().getTotalTransAmount();
                lblSummaryPeriodAmt.setAmountText(currencyCode, currencySymbol, avgAmount);

                avgAmount = AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseSummaryMap().getYearToDateAmount()) ? "0.00" : expenseAnalyzerData.getExpenseSummaryMap().getYearToDateAmount();
                lblYearToDateAmt.setAmountText(currencyCode, currencySymbol, avgAmount);
            } else {
                // Without a summary map both the panel and its toggle button are hidden.
                llExpensesDetail.setVisibility(View.GONE);
                btnExpDetails.setVisibility(View.GONE);
            }
            if (expenseAnalyzerData.getExpenseConfigMap() != null) {
                // Configuration values go into `CacheManager` widget data under placeholder-style
                // keys, where other widgets can pick them up by key.
                CacheManager.getInstance().addWidgetData("$max_file_size$", expenseAnalyzerData.getExpenseConfigMap().getExpReceiptFileSizeMB());
                String fileFormats = expenseAnalyzerData.getExpenseConfigMap().getExpReceiptFileTypes();
                if (!AppUtils.isNullOrEmpty(fileFormats)) {
                    // Adds a space after each comma for display, e.g. "x,y,z" becomes "x, y, z".
                    fileFormats = fileFormats.replaceAll(",", ", ");
                    CacheManager.getInstance().addWidgetData("$file_formats$", fileFormats);
                }
                if (null != expenseAnalyzerData.getExpenseConfigMap().getChNExportChrtBarAlow()) {
                    CacheManager.getInstance().addWidgetData("$days$", expenseAnalyzerData.getExpenseConfigMap().getChNExportChrtBarAlow());
                }
                // Runs before `callFetchExpCategoryData`, so the first category request already
                // uses the configured default period.
                if (!AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseConfigMap().getDefaultFrequencyCode())) {
                    defaultTransferFrequencyKey = expenseAnalyzerData.getExpenseConfigMap().getDefaultFrequencyCode();
                }
            }
        } else {
            // Failure path of the chain: the dialog shown by the analyzer request is closed here,
            // since no category request follows.
            hideProgressDialog();
            manageNRFVisibility(true, "12057");
            return;
        }
        // Registers the period options and the category code/description pairs as selector data
        // sets under the filter keys, for the filter screens to list.
        AppManager.getCacheManager().addSelectorDataSets(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey(), expenseAnalyzerData.getListFrequency());
        AppManager.getCacheManager().addSelectorDataSets(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey(), makeCategoriesKeyValue(expenseAnalyzerData.getListCategory()));

        callFetchExpCategoryData();
    }


    /**
     * Renders the category response: total, sorted category list, chart and period label; with no
     * payload or no first card it shows the no-records view.
     */
    private void populateExpCategoryData(ExpCategoryData expCategoryData) {
        if (expCategoryData == null || cardDaoArrayList == null || cardDaoArrayList.isEmpty() || cardDaoArrayList.get(0) == null) {
            manageNRFVisibility(true, "12057");
            return;
        }
        String currencyCode = cardDaoArrayList.get(0).getCurrencyCode();
        String currencySymbol = cardDaoArrayList.get(0).getCurrencySymbol();

        // Shows the content again and re-enables the Download menu button, clearing any earlier
        // no-records view.
        manageNRFVisibility(false, null);

        if (expCategoryData.getDetailInfo() != null) {
            lblTotalExp.setAmountText(currencyCode, currencySymbol, expCategoryData.getDetailInfo().getTotlTransAmount());
        }
        // The list has to be rebuilt before `setExpCategories`, which reads `categoryDetailList`;
        // each refresh starts again in the collapsed view.
        makeCategoriesList(expCategoryData);
        setExpCategories(false);
        // Day titles are rewritten in place before the chart receives them, as `setDayViewLabel`
        // changes the response objects themselves.
        chartWidget.populateGraphView(setDayViewLabel(expCategoryData.getListChartVO()), currencySymbol);
        lblDateRange.setText(getFrequencyValue());
    }

    /**
     * Joins the two responses: for each category in the analyzer list it takes the matching
     * `CategoryInfo` from the category response's map by category code and attaches the
     * `ExpCategory` to it. Codes in only one of the two responses are left out.
     */
    private void makeCategoriesList(ExpCategoryData expCategoryData) {
        categoryDetailList = new ArrayList<>();
        if (expenseAnalyzerData != null && expenseAnalyzerData.getListCategory() != null)
            for (int i = 0; i < expenseAnalyzerData.getListCategory().size(); i++) {
                String categoryKey = expenseAnalyzerData.getListCategory().get(i).getCategoryCode();

                if (expCategoryData.getDetailInfo() != null && expCategoryData.getDetailInfo().getCategoryInfoMap() != null && expCategoryData.getDetailInfo().getCategoryInfoMap().containsKey(categoryKey)) {
                    CategoryInfo categoryInfo = expCategoryData.getDetailInfo().getCategoryInfoMap().get(categoryKey);
                    if (categoryInfo != null) {
                        categoryInfo.setExpCategory(expenseAnalyzerData.getListCategory().get(i));
                        categoryDetailList.add(categoryInfo);
                    }
                }
            }

        // Sorted with `CategoryInfo.compareTo` against the other entry's category name, so list
        // positions follow that order rather than the analyzer order.
        Collections.sort(categoryDetailList, (o1, o2) -> o1.compareTo(o2.getCategoryName()));

    }

    /**
     * Shows either all categories or the first three, and sets the show-more button to match.
     * Example with 5 categories: `false` shows 3 with the button ACTIVE and visible, `true` shows
     * 5 with the button SELECTED; with 3 or fewer all are shown and the button is hidden.
     */
    private void setExpCategories(boolean showMore) {
        List<CategoryInfo> subList;

        if (showMore || categoryDetailList == null || categoryDetailList.size() <= CONST_MIN_CATEGORIES) {
            btnShowMoreCategories.setButtonState(ButtonWidget.SELECTED_STATE);
            subList = categoryDetailList;
        } else {
            btnShowMoreCategories.setButtonState(ButtonWidget.ACTIVE_STATE);
            // A prefix view of `categoryDetailList`, so adapter positions equal list indices,
            // which `onCategorySelected` depends on.
            subList = categoryDetailList.subList(0, CONST_MIN_CATEGORIES);
        }

        // A new adapter is created on each call, with this fragment as both the category listener
        // and the base fragment.
        expCategoriesAdapter = new ExpCategoriesAdapter(this, appWidgetsProperties, this, cardDaoArrayList.get(0), subList);
        rvCategories.setAdapter(expCategoriesAdapter);
        if (categoryDetailList != null && categoryDetailList.size() > CONST_MIN_CATEGORIES) {
            btnShowMoreCategories.setVisibility(View.VISIBLE);
        } else {
            btnShowMoreCategories.setVisibility(View.GONE);
        }

    }

    // Splits the day titles on spaces so that they show on separate lines
    private List<ChartVO> setDayViewLabel(List<ChartVO> listChartVO) {
        // Null and empty lists are returned unchanged; otherwise every non-empty day title has
        // each space turned into a newline, e.g. "A B" becomes "A\nB".
        if (listChartVO != null && !listChartVO.isEmpty()) {
            for (ChartVO chartVo : listChartVO) {
                if (chartVo.getListDayWise() == null) {
                    continue;
                }
                for (DayWiseChartVO chartDetailVo : chartVo.getListDayWise()) {
                    if (!AppUtils.isNullOrEmpty(chartDetailVo.getTitle())) {
                        chartDetailVo.setTitle(chartDetailVo.getTitle().replace(" ", "\n"));
                    }
                }
            }
        }
        return listChartVO;
    }

    /**
     * Builds the card reference parameters and always sends the default period, ignoring any user
     * filter.
     */
    private Map<String, String> getExpAnalyzerParams() {
        //add selected carddaos
        Map<String, String> hashMap = MCPMethods.buildCardReferenceParams("requestBean.cardReferenceNos", cardDaoArrayList);
        hashMap.put("requestBean.transferFrequency", defaultTransferFrequencyKey);
        return hashMap;
    }

    /**
     * Builds the category request from cards plus the current filters. With no filters it sends
     * the default period and also seeds `filters` with that period, so later label and default
     * checks find a period entry.
     */
    private Map<String, String> getCategoriesParams() {
        Map<String, String> hashMap = MCPMethods.buildCardReferenceParams("requestBean.cardReferenceNos", cardDaoArrayList);

        // Also runs when `onCategorySelected` calls this method, so a tap before any filter change
        // seeds the map the same way.
        if (filters == null || filters.isEmpty()) {
            filters = new ConcurrentHashMap<>();
            isDefaultFilterApplied = true;
            hashMap.put("requestBean.transferFrequency", defaultTransferFrequencyKey);
            KeyValuePair presetTransFreqKvp = new KeyValuePair();
            presetTransFreqKvp.setKey(defaultTransferFrequencyKey);
            // Adding the default transactionPeriod in to filters so that it can be used to
            // get the frequency value on the screen
            filters.put(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey(), presetTransFreqKvp);
            return hashMap;
        }

        // Accepts the period under the filter-type key or under the raw parameter name, preferring
        // the filter-type key when both exist.
        if (filters.containsKey(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) || filters.containsKey("requestBean.transferFrequency")) {
            KeyValuePair kvpTPeriod = null;
            if (filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) != null) {
                kvpTPeriod = (KeyValuePair) filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey());
            } else {
                kvpTPeriod = (KeyValuePair) filters.get("requestBean.transferFrequency");
            }

            // A regular period key is sent as is; the range key sends "DR" plus `toDate` and
            // `fromDate` from the filter map.
            if (kvpTPeriod != null && !DATE_RANGE_FILTER_KEY.equalsIgnoreCase(kvpTPeriod.getKey())) {
                hashMap.put("requestBean.transferFrequency", kvpTPeriod.getKey());
            } else if (kvpTPeriod != null) { // Date Range Filter
                hashMap.put("requestBean.transferFrequency", DATE_RANGE_FILTER_KEY);
                String toDate = null;
                // Dates may be stored as a String or as a `KeyValuePair`, whose key is used; a
                // missing date is sent as an empty string.
                if (filters.get("lblToDate") instanceof String) {
                    toDate = (String) filters.get("lblToDate");
                } else if (filters.get("lblToDate") instanceof KeyValuePair) {
                    toDate = ((KeyValuePair) Objects.requireNonNull(filters.get("lblToDate"))).getKey();
                }
                hashMap.put("requestBean.toDate", AppUtils.isNullOrEmpty(toDate) ? "" : toDate);

                String fromDate = null;
                if (filters.get("lblFromDate") instanceof String) {
                    fromDate = (String) filters.get("lblFromDate");
                } else if (filters.get("lblFromDate") instanceof KeyValuePair) {
                    fromDate = ((KeyValuePair) Objects.requireNonNull(filters.get("lblFromDate"))).getKey();
                }
                hashMap.put("requestBean.fromDate", AppUtils.isNullOrEmpty(fromDate) ? "" : fromDate);
            }
        }
        // Categories are added only when the filter-type entry is a List or the raw
        // `requestBean.merchantCategoryIds` entry exists; each selected pair becomes one
        // `merchantCategoryIds` parameter through `buildKeyValueParams`.
        if ((filters.containsKey(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey()) && filters.get(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey()) instanceof List) || filters.containsKey("requestBean.merchantCategoryIds")) {
            @SuppressWarnings("unchecked") List<KeyValuePair> listSelectedCategories = (List<KeyValuePair>) (filters.get(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey()) != null ? filters.get(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey()) : filters.get("requestBean.merchantCategoryIds"));
            hashMap.putAll(MCPMethods.buildKeyValueParams("requestBean.merchantCategoryIds", listSelectedCategories));
        }
        return hashMap;
    }

    @Override
    public void onDataSelected(ConcurrentHashMap<String, Object> selectedData) {
        showFooterView();
        if (selectedData == null || selectedData.isEmpty()) {
            if (isDefaultFilterApplied) {
                moduleContainerCallback.setMenuBtnState("Filter", false);
            }
        } else {
            this.filters = selectedData;
            // The Filter button is shown active only while the selection differs from the default
            // period with no categories.
            isDefaultFilterApplied = isDefFiltersSelected();
            moduleContainerCallback.setMenuBtnState("Filter", !isDefaultFilterApplied);
            // Only the category request runs again; the analyzer data, summary panel and selector
            // lists stay as first loaded.
            expCategoriesAdapter = null;
            callFetchExpCategoryData();
        }
    }

    /**
     * @return true when no transaction category filter is set and the transaction period
     * is the default one
     */
    private boolean isDefFiltersSelected() {
        // Example: filters holding only the period pair with the default key give a count of 2,
        // which equals `FILTER_COUNT`, so the result is true; adding a category entry or choosing
        // another period leaves the count at 1 and returns false.
        int count = 0;
        // An empty or null map counts as not default, even though the request then falls back to
        // the default period.
        if (filters == null || filters.isEmpty()) {
            return false;
        }
        if (!filters.containsKey(ExpenseFilterType.TRANSACTION_CATEGORIES.getFilterKey())) {
            count++;
        }
        if (filters.containsKey(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey())) {
            KeyValuePair kvpTPeriod = (KeyValuePair) filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey());
            if (kvpTPeriod != null && kvpTPeriod.getKey().equalsIgnoreCase(defaultTransferFrequencyKey)) {
                count++;
            }
        }

        return count == FILTER_COUNT;
    }

    /**
     * Switches between the content and the no-records view and sets the Download button to match;
     * `showNRF` true hides and disables Download, false shows and wires it.
     */
    private void manageNRFVisibility(boolean showNRF, String errorMsgId) {
        manageExportChartButton(showNRF);
        llNRFView.setVisibility(showNRF ? View.VISIBLE : View.GONE);
        nestedScrollView.setVisibility(showNRF ? View.GONE : View.VISIBLE);
        // The message text replaces its `$expCriteria$` placeholder with the current period label;
        // a missing id or empty message leaves the description as it was.
        if (!AppUtils.isNullOrEmpty(errorMsgId) && !AppUtils.isNullOrEmpty(AppUtils.getMessage(getActivity(), errorMsgId))) {
            String errMsg = AppUtils.getMessage(getActivity(), errorMsgId).replace("$expCriteria$", getFrequencyValue());
            nrfWidget.setDescription(errMsg);
        }
    }


    /**
     * Returns the period label: resolves the active period key from the filters, or the default
     * key when none is set, then maps it to its display text.
     */
    private String getFrequencyValue() {
        String transferFrequency = defaultTransferFrequencyKey;
        if (filters != null && (filters.containsKey(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) || filters.containsKey("requestBean.transferFrequency"))) {
            KeyValuePair kvpTPeriod = null;
            // A String value is taken directly and a `KeyValuePair` value contributes its key; the
            // filter-type entry wins over the raw parameter entry whenever it is not null.
            if ((filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) instanceof String) || (filters.get("requestBean.transferFrequency") instanceof String)) {
                if (filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) != null) {
                    transferFrequency = (String) filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey());
                } else {
                    transferFrequency = (String) filters.get("requestBean.transferFrequency");
                }
            } else if ((filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) instanceof KeyValuePair) || (filters.get("requestBean.transferFrequency") instanceof KeyValuePair)) {
                if (filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey()) != null) {
                    kvpTPeriod = (KeyValuePair) filters.get(ExpenseFilterType.TRANSACTION_PERIOD.getFilterKey());
                } else {
                    kvpTPeriod = (KeyValuePair) filters.get("requestBean.transferFrequency");
                }

                if (kvpTPeriod != null) transferFrequency = kvpTPeriod.getKey();
            }

        }

        // A custom range shows formatted from and to dates instead of a named period.
        if (DATE_RANGE_FILTER_KEY.equalsIgnoreCase(transferFrequency)) {
            return applyDateFormat();
        }

        // Looks the key up case-insensitively in the analyzer's frequency list and returns that
        // entry's value, e.g. the default key maps to whatever label the server listed for it.
        if (expenseAnalyzerData != null && expenseAnalyzerData.getListFrequency() != null && !AppUtils.isNullOrEmpty(transferFrequency)) {
            for (KeyValuePair kvpData : expenseAnalyzerData.getListFrequency()) {
                if (transferFrequency.equalsIgnoreCase(kvpData.getKey())) {
                    return kvpData.getValue();
                }
            }
        }
        // An unknown key, or analyzer data not yet loaded, gives an empty label.
        return "";
    }

    /**
     * Builds "from - to" with each date converted by `Methods.reformatDate` from
     * `INPUT_DATE_FORMAT` to `OUTPUT_DATE_FORMAT`.
     */
    private String applyDateFormat() {
        String fromDate = getValueFromFilter("lblFromDate");
        String toDate = getValueFromFilter("lblToDate");

        String formattedDate = Methods.reformatDate(fromDate, INPUT_DATE_FORMAT, OUTPUT_DATE_FORMAT) + " - " + Methods.reformatDate(toDate, INPUT_DATE_FORMAT, OUTPUT_DATE_FORMAT);

        return formattedDate;
    }

    /**
     * Reads a filter entry as text for display: a String is used as is, a `KeyValuePair` gives its
     * value (the request parameters use its key), and anything else gives an empty string.
     */
    private String getValueFromFilter(String key) {
        String value = "";
        if (filters == null) {
            return value;
        }
        Object valObj = filters.get(key);
        if (valObj instanceof String) {
            value = (String) valObj;
        } else if (valObj instanceof KeyValuePair) {
            value = ((KeyValuePair) Objects.requireNonNull(valObj)).getValue();
        }
        return value;
    }

    /**
     * Turns analyzer categories into code/description pairs for the category filter selector; a
     * null list gives an empty list.
     */
    private List<KeyValuePair> makeCategoriesKeyValue(List<ExpCategory> listCategory) {
        List<KeyValuePair> categoriesKeyValue = new ArrayList<>();
        if (listCategory != null) {
            for (ExpCategory expCat : listCategory) {
                KeyValuePair kvpObj = new KeyValuePair(expCat.getCategoryCode(), expCat.getCategoryDesc());
                categoriesKeyValue.add(kvpObj);
            }
        }
        return categoriesKeyValue;
    }

    /**
     * Custom widget properties for the second filter source, turning on multi-select.
     */
    private Map<String, String> makeCustomFilterProps() {
        Map<String, String> customProp = new HashMap<>();
        customProp.put(PropertyId.ALLOW_MULTI_SELECT.getPropertyId(), ALLOW_MULTI_SELECT);
        return customProp;
    }

    /**
     * One filter dialog instance is kept for this fragment and reconfigured before each `show` in
     * the vertical filter mode.
     */
    private final Filters FilterVC = new Filters();


    @Override
    public void onMultipleCardsSelected(List<CardDao> selectedCardDaos, List<CardDao> selectedCardsModel) {
        super.onMultipleCardsSelected(selectedCardDaos, selectedCardsModel);
        cardDaoArrayList = selectedCardDaos;
        cardsModelList = selectedCardsModel;

        setSelectedCardsData();
    }

    @Override
    public void onCardLoad(CardDao cardDao) {
        super.onCardLoad(cardDao);
        cardDaoArrayList = new ArrayList<>();
        cardDaoArrayList.add(cardDao);
        setSelectedCardsData();
    }

    @Override
    public void onCategorySelected(int position) {
        if (categoryDetailList != null && position < categoryDetailList.size()) {
            // Gives the detail screen the same period and from/to dates that the category list was
            // requested with; date keys are null unless a custom range is set.
            Map<String, String> params = getCategoriesParams();
            moduleContainerCallback.addSharedDataObj(CONST_CATEGORY_OBJ, categoryDetailList.get(position));
            moduleContainerCallback.addSharedDataObj(CONST_EXPENSE_CONFIGURATION, expenseAnalyzerData.getExpenseConfigMap());
            moduleContainerCallback.addData(CONST_PREV_SCREEN, "1");
            moduleContainerCallback.addData(CONST_TRANSFER_FREQUENCY, params.get("requestBean.transferFrequency"));
            moduleContainerCallback.addData(CONST_TRANSFER_FREQUENCY_FD, params.get("requestBean.fromDate"));
            moduleContainerCallback.addData(CONST_TRANSFER_FREQUENCY_TD, params.get("requestBean.toDate"));

            moduleContainerCallback.addSharedDataObj(CONST_CARD_DAO_OBJ, cardDaoArrayList);

            moduleContainerCallback.addSharedDataObj(CONST_RESPONSE_OBJECT, expCategoryData);
            // Evaluated before the two max-sum lines below, because `selectedCategoryChartData` is
            // what sets `catMaxConsumedAmountMonth`, `catMaxConsumedAmountDay` and `iconColor` for
            // this category.
            moduleContainerCallback.addSharedDataObj(CONST_CAT_MERCHANTS_CHART_DATA,
                    selectedCategoryChartData(categoryDetailList.get(position)));
            moduleContainerCallback.addData(CONST_CAT_MAX_MONTH_SUM, String.valueOf(catMaxConsumedAmountMonth));
            moduleContainerCallback.addData(CONST_CAT_MAX_DAY_SUM, String.valueOf(catMaxConsumedAmountDay));
            moduleContainerCallback.addData(CONST_ICON_COLOR, iconColor);
            // The period label is also put into widget shared data under "duration".
            baseModuleCallBack.addWidgetSharedData("duration", getFrequencyValue());
            moduleContainerCallback.jumpTo(ExpCategoriesDetail.class.getSimpleName());
        }
    }

    /**
     * Builds a chart for one category by keeping only the merchants of that category in each
     * period and each day, and records the peaks and icon colour in the fields. A blank category
     * id returns an empty list and leaves the fields unchanged.
     */
    private List<ChartVO> selectedCategoryChartData(CategoryInfo categoryInfo) {
        List<ChartVO> listChartVOCat = new ArrayList<>();
        if (categoryInfo != null&&!AppUtils.isNullOrEmpty(categoryInfo.getCategoryId())) {
                final String catCd = categoryInfo.getCategoryId();
                List<String> merchantCodes = new ArrayList<>();
                // The peaks and colour are reset so values from an earlier tap cannot carry over.
                iconColor = "";

                catMaxConsumedAmountMonth = 0;
                catMaxConsumedAmountDay = 0;

                if (expCategoryData != null) {
                    if ((expCategoryData.getDetailInfo() != null && expCategoryData.getDetailInfo().getCategoryInfoMap() != null && !expCategoryData.getDetailInfo().getCategoryInfoMap().isEmpty())) {
                        // The category's merchant codes come from the category response map,
                        // looked up by the category id.
                        CategoryInfo catInfo = expCategoryData.getDetailInfo().getCategoryInfoMap().get(catCd);
                        if (catInfo != null) {
                            iconColor = catInfo.getIconColor();
                            if (catInfo.getMerchantMap() != null && !catInfo.getMerchantMap().isEmpty()) {
                                merchantCodes.addAll(catInfo.getMerchantMap().keySet());
                            }
                        }
                    }
                    // Without merchant codes or chart periods the result stays empty and both
                    // peaks stay 0.
                    if (!merchantCodes.isEmpty()&&expCategoryData.getListChartVO() != null && !expCategoryData.getListChartVO().isEmpty()) {
                        for (ChartVO chartVo : expCategoryData.getListChartVO()) {
                            ChartVO chartVOObj = new ChartVO();
                            if (chartVo.getListMerchantInfo() != null && !chartVo.getListMerchantInfo().isEmpty()) {
                                List<ChartDetailVO> listChartDetailVO = new ArrayList<>();
                                for (MerchantInfo merchantInfo : chartVo.getListMerchantInfo()) {
                                    if (merchantCodes.contains(merchantInfo.getMerchantCode())) {
                                        ChartDetailVO chartDetailObj = new ChartDetailVO();
                                        chartDetailObj.setCategoryCode(merchantInfo.getMerchantCode());
                                        chartDetailObj.setConsumedAmount(merchantInfo.getConsumedAmount());
                                        chartDetailObj.setIconColorCode(iconColor);
                                        listChartDetailVO.add(chartDetailObj);
                                        // The month peak is the largest single merchant amount,
                                        // not a total: merchants {A, B} with A=40, B=25 and a
                                        // merchant C=10 give 40.
                                        if (catMaxConsumedAmountMonth < merchantInfo.getConsumedAmount()) {
                                            catMaxConsumedAmountMonth = (float) merchantInfo.getConsumedAmount();
                                        }
                                    }
                                }
                                if(!listChartDetailVO.isEmpty()) {
                                    chartVOObj.setKey(!AppUtils.isNullOrEmpty(chartVo.getKey()) ? chartVo.getKey() : "");
                                    chartVOObj.setTitle(!AppUtils.isNullOrEmpty(chartVo.getTitle()) ? chartVo.getTitle() : "");
                                    chartVOObj.setListCategoryInfo(listChartDetailVO);

                                }
                            }
                            if (chartVo.getListDayWise() != null && !chartVo.getListDayWise().isEmpty()) {
                                List<DayWiseChartVO> dayWiseChartVOList = new ArrayList<>();
                                for (DayWiseChartVO dayWiseChartVO : chartVo.getListDayWise()) {
                                    DayWiseChartVO dayWiseChartVOObj = new DayWiseChartVO();
                                    if (dayWiseChartVO.getListMerchantInfo() != null && !dayWiseChartVO.getListMerchantInfo().isEmpty()) {
                                        List<ChartDetailVO> listChartDetailVO = new ArrayList<>();
                                        // Sums the matching merchants of one day: with A=5 and B=7
                                        // the day sum is 12, which becomes the day peak if it is
                                        // the largest so far.
                                        float daySum = 0;
                                        for (MerchantInfo merchantInfo : dayWiseChartVO.getListMerchantInfo()) {
                                            if (merchantCodes.contains(merchantInfo.getMerchantCode())) {
                                                ChartDetailVO chartDetailObj = new ChartDetailVO();
                                                chartDetailObj.setCategoryCode(merchantInfo.getMerchantCode());
                                                chartDetailObj.setConsumedAmount(merchantInfo.getConsumedAmount());
                                                chartDetailObj.setIconColorCode(iconColor);
                                                listChartDetailVO.add(chartDetailObj);
                                                daySum += (float) merchantInfo.getConsumedAmount();
                                            }
                                        }
                                        // A day with no matching merchant gives a sum of 0, which
                                        // never raises the peak.
                                        if (catMaxConsumedAmountDay < daySum) {
                                            catMaxConsumedAmountDay = daySum;
                                        }
                                        if(!listChartDetailVO.isEmpty()) {
                                            dayWiseChartVOObj.setKey(!AppUtils.isNullOrEmpty(dayWiseChartVO.getKey()) ? dayWiseChartVO.getKey() : "");
                                            dayWiseChartVOObj.setTitle(!AppUtils.isNullOrEmpty(dayWiseChartVO.getTitle()) ? dayWiseChartVO.getTitle() : "");
                                            dayWiseChartVOObj.setListCategoryInfo(listChartDetailVO);

                                        }
                                    }
                                    // Days with no matching merchant are left out of the day list.
                                    if(dayWiseChartVOObj.getListCategoryInfo()!=null&&!dayWiseChartVOObj.getListCategoryInfo().isEmpty()){
                                        dayWiseChartVOList.add(dayWiseChartVOObj);
                                    }
                                }
                                if(!dayWiseChartVOList.isEmpty()) {
                                    chartVOObj.setListDayWise(dayWiseChartVOList);

                                }

                            }
                            // A period is kept only if it has both matching merchant entries and
                            // at least one matching day; others are dropped.
                            if(chartVOObj.getListCategoryInfo()!=null&&!chartVOObj.getListCategoryInfo().isEmpty()&&chartVOObj.getListDayWise()!=null&&!chartVOObj.getListDayWise().isEmpty()){
                                listChartVOCat.add(chartVOObj);
                            }
                        }


                    }
                }



        }
        return listChartVOCat;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cardBg) {
            if (cardDaoArrayList != null && !cardDaoArrayList.isEmpty()) {
                // The last two flags are inverses of the session's different-currencies check and
                // are passed as the picker expects them.
                openMultiSelectorCardPicker(cardDaoArrayList.get(0), null, "showAllCardsWithoutAvailablePurses", "", cardDaoArrayList, cardsModelList, !SessionCache.getInstance2().isDiffCurrenciesAvailable(), SessionCache.getInstance2().isDiffCurrenciesAvailable());
            }
        } else if (v.getId() == R.id.llExpDetailsBtn) {
            expDetailClicked();
        }
    }

    @Override
    public void onDestroy() {
        CacheManager.getInstance().removeWidgetData(PropertyId.START_DATE.getPropertyId());
        CacheManager.getInstance().removeWidgetData(PropertyId.END_DATE.getPropertyId());
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible && nestedScrollView != null && nestedScrollView.getVisibility() == View.VISIBLE && chartWidget != null && chartWidget.getTotalBars() > 0) {
            manageExportChartButton(false);
        } else {
            moduleContainerCallback.setMenuBtnVisibility("Download", Boolean.FALSE);
        }
        CacheManager.getInstance().removeWidgetData(PropertyId.START_DATE.getPropertyId());
        CacheManager.getInstance().removeWidgetData(PropertyId.END_DATE.getPropertyId());
    }

    /**
     * Compares the size with NumberUtils.INTEGER_ONE: when equal, the first card is drawn as a single card,
     * otherwise the multi-card view shows. The analyzer reload then chains the category reload.
     */
    private void setSelectedCardsData() {
        if (cardDaoArrayList != null) {
            if (cardDaoArrayList.size() == NumberUtils.INTEGER_ONE.intValue()) {
                CardVCUtil.populateCardViewFromDao(cardDaoArrayList.get(0), cardBg, com.i2c.mcpcc.cmaFaceLift.R.layout.vc_widget_card_picker, this, "CardPickerView");
            } else {
                CardVCUtil.CardVCUtilConfiguration configuration = new CardVCUtil.CardVCUtilConfiguration();
                configuration.setCardContainerView(cardBg);
                configuration.setBaseFragment(this);
                configuration.setCardVcId("MultipleCardPickerView");
                configuration.setMultiCardView(true);
                CardVCUtil.showCardView(configuration);
            }
            // Adjusts the back arc height for the redrawn card view, then starts the request
            // chain.
            moduleContainerCallback.updateBackArcHeight(cardBg, 45);
            callFetchExpAnalyzerData();
        }
        // Runs even when the card list is null, and sets a new Filter menu listener on each call.
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleRightButton();
    }

    /**
     * Leaves the Download button alone when the chart has no bars.
     */
    private void handleRightButton() {
        if (chartWidget != null && chartWidget.getTotalBars() > 0) {

            manageExportChartButton(false);
        }
    }


    /**
     * Makes the card area open the picker and the Filter menu button open the filter dialog.
     */
    private void setClickListeners() {
        cardBg.setOnClickListener(this);
        moduleContainerCallback.setMenuBtnListener("Filter", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilters();
            }
        });

    }

    /**
     * Opens one of two filter dialogs, chosen by the `filter_type_opts` app property, after
     * storing the configured minimum and maximum dates as widget data for the date pickers.
     */
    protected void openFilters() {
        if (expenseAnalyzerData != null && expenseAnalyzerData.getExpenseConfigMap() != null) {
            if (!AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseConfigMap().getMinDateRange())) {
                CacheManager.getInstance().addWidgetData(PropertyId.START_DATE.getPropertyId(), expenseAnalyzerData.getExpenseConfigMap().getMinDateRange());
            }
            if (!AppUtils.isNullOrEmpty(expenseAnalyzerData.getExpenseConfigMap().getMaxDateRange())) {
                CacheManager.getInstance().addWidgetData(PropertyId.END_DATE.getPropertyId(), expenseAnalyzerData.getExpenseConfigMap().getMaxDateRange());
            }
        }
        String filterTypeOption = Methods.getAppProperty2("filter_type_opts");
        if ("VerticalFilters".equalsIgnoreCase(filterTypeOption)) {
            String filterTitlesMsgIds = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids");
            String filterVcs = MCPMethods.getViewControllerValue(this, "filter_vcs");
            String filterPlaceHolders = MCPMethods.getViewControllerValue(this, "filter_placeholders");
            String filterSources = MCPMethods.getViewControllerValue(this, "filter_sources");
            // The sources value is split on commas; the first source is the period filter and the
            // second the multi-select filter.
            String[] filterSourceArr = (filterSources != null) ? filterSources.split(",") : new String[2];
            FilterSharedData sharedData = new FilterSharedData(filterTitlesMsgIds, filterVcs, filterPlaceHolders, filterSources, this);
            ConcurrentHashMap<String, Map<String, String>> customProperties = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, KeyValuePair> defaultFilters = new ConcurrentHashMap<>();
            // The dialog opens only when exactly two sources are configured; any other count opens
            // nothing.
            if (filterSourceArr.length == FILTER_COUNT) {
                KeyValuePair presetTransFreqKvp = new KeyValuePair();
                presetTransFreqKvp.setKey(defaultTransferFrequencyKey);
                // The period source is preset to the default key, not to the current filter
                // selection.
                defaultFilters.put(filterSourceArr[0], presetTransFreqKvp);
                customProperties.put(filterSourceArr[1], makeCustomFilterProps());
                FilterVC.setFilterSharedData(sharedData);
                FilterVC.setFilterCallback(this);
                FilterVC.setDefaultFilters(defaultFilters);
                FilterVC.setCustomWidgetProps(customProperties);
                FilterVC.show(getChildFragmentManager(), "");
            }
        } else {
            // Default mode: a bottom dialog with a blurred background that reports back to
            // `onDataSelected`.
            ExpenseFilters expFilterObj = new ExpenseFilters();
            expFilterObj.setCardFilterVc(ExpenseFilters.class.getSimpleName());
            CacheManager.getInstance().addWidgetData("data_source_type", "");
            expFilterObj.setFilterCallback(this);
            // The current selection is passed in only when there is one, so the dialog opens
            // prefilled.
            if (filters != null && !filters.isEmpty()) {
                expFilterObj.setSelectedData(filters);
            }
            expFilterObj.setBlurredListener(this);
            showBottomDialogWithBlurredBackground(getChildFragmentManager(), expFilterObj);
        }
    }

    /**
     * `true` deactivates and hides Download, `false` shows it and sets its listener; both leave it
     * in the unselected state.
     */
    private void manageExportChartButton(boolean isEnabled) {
        if (isEnabled) {
            controller().deActivateRightMenuBtn();
            moduleContainerCallback.setMenuBtnVisibility("Download", Boolean.FALSE);
            moduleContainerCallback.setMenuBtnState("Download", false);


        } else {
            moduleContainerCallback.activateRightMenuBtn();
            moduleContainerCallback.setMenuBtnVisibility("Download", Boolean.TRUE);
            moduleContainerCallback.setMenuBtnState("Download", false);
            moduleContainerCallback.setMenuBtnListener("Download", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFooterView();
                    // The bar count is stored in widget data and passed to the export options so
                    // they can use it.
                    CacheManager.getInstance().addWidgetData("totalBars", String.valueOf(chartWidget.getTotalBars()));
                    final ServiceModel model = new ServiceModel();
                    // Runs after the user picks an export option: the Filter button and Download
                    // are shown again, and the report is exported with the same parameters as the
                    // current category list.
                    DataSelectionListener2 dataSelectedListener = selectedData -> {
                        showFooterView();
                        moduleContainerCallback.setMenuBtnVisibility("Download", Boolean.TRUE);
                        if (selectedData != null && selectedData.containsKey("requestBean.expenseInfoType")) {
                            Map<String, String> paramsMap = getCategoriesParams();
                            // Any type other than "T" exports the chart first and passes its data
                            // into the report; "T" exports the report without chart data.
                            if (!"T".equals(selectedData.get("requestBean.expenseInfoType"))) {
                                chartWidget.export(data -> model.exportExpenseReport(ExpCategories.this, data, paramsMap, "AC", selectedData));
                            } else {
                                model.exportExpenseReport(ExpCategories.this, null, paramsMap, "AC", selectedData);
                            }

                        }
                    };
                    model.showExportOptions(dataSelectedListener, ExpCategories.this, String.valueOf(chartWidget.getTotalBars()));
                }
            });
        }

    }

    /**
     * Hides both menu buttons and the fading edge while the export options are open.
     */
    private void hideFooterView() {
        moduleContainerCallback.setMenuBtnVisibility("Download", false);
        moduleContainerCallback.setMenuBtnVisibility("Filter", false);
        controller().hideFadingEdge();
    }

    /**
     * Brings back only the Filter button; the export listener shows Download again itself.
     */
    private void showFooterView() {
        moduleContainerCallback.setMenuBtnVisibility("Filter", true);
        controller().showFadingEdge();
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        // Committing after the state is saved would throw an `IllegalStateException`, so the add
        // is skipped in that case and when the activity is finishing or destroyed.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container_body, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
        // Runs the transaction at once rather than later, so the new fragment is attached when
        // this method returns.
        fragmentManager.executePendingTransactions();
    }

}

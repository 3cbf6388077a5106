/*
 * Shows instant-cash reward promotions for the selected card and pages in redemption history as
 * the user scrolls. Each time the fragment becomes visible, setMenuVisibility resets all state and
 * reads the catalog payload and card from shared module data. It then fills a summary block from
 * stored widget properties, merges the payload's promotion lists and requests history page 1. Two
 * lists are kept: the full list of everything loaded, and a filtered copy that the adapter
 * displays and the filter selector rebuilds in place. onActivityCreated must run before the
 * fragment becomes visible, because it creates both lists and binds the views that the reset uses.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards.filter.PromotionFilter;
import com.i2c.mcpcc.rewards.filter.PromotionFilterUtils;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.rewards_catalog.adapters.InstantCashPromotionAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistoryResponse;
import com.i2c.mcpcc.rewards_catalog.model.ResponsePayload;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.view.EndlessRecyclerView;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.selector.fragment.SelectorFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.LoadingWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstantCashPromotions extends MCPBaseFragment implements DataSelectorCallback {
    /**
     * Key under which the catalog payload is read from shared module data.
     */
    public static final String INSTANT_CASH_VC_RESPONSE = "InstantCash";
    public static final String SELECTED_PROMOTION_ITEM = "selectedPromotionInfo";
    /**
     * Tag of the cashback label inside the dynamic summary; its amount is rewritten when cashback
     * is zero or negative.
     */
    private static final String LABEL_CASHBACK_FIELD_TAG_ID = "4";
    private LinearLayout layoutPromotionDynamicReview;
    private EndlessRecyclerView recycleViewInstantCashPromotions;
    private LoadingWidget instantCashLoadingView;
    private NestedScrollView instantCashScrollView;
    private ButtonWidget btnAvailAll;
    private InstantCashPromotionAdapter instantCashProductAdapter;
    private ContainerWidget containerNRF;
    /**
     * Full list: the payload promotions plus every loaded history page, never filtered.
     */
    private List<RedeemRewardHistory> redeemRewardHistoryArrayList;

    /**
     * Filtered view of the full list. This same instance is given to the adapter, so it is cleared
     * and refilled, never replaced.
     */
    private List<RedeemRewardHistory> copyRedeemRewardHistoryArrayList;
    private ResponsePayload rewardCatalogResponse;
    /**
     * Next history page to request. It restarts at 1 on each reset and advances only after a page
     * that returned items.
     */
    private int pageNo = 1;
    /**
     * Item count of the last history page received; zero keeps pageNo from advancing.
     */
    private int currentCount;
    /**
     * Gates scroll-triggered fetches. It is cleared when a fetch starts and set again by a
     * non-empty page or a failed later page; an empty page leaves it false, so paging stops.
     */
    private boolean isLoadNext;
    private Map<String, Map<String, String>> appWidgetsPropertiesInstantCashHistoryVC;
    private boolean isRedeemBankAccount;
    private List<KeyValuePair> promotionTypeFilterList;
    private KeyValuePair selectedPromotionFilter;
    private CardDao selectedCard;

    /**
     * Appends every item with no filtering; callers clear the copy first when they want a rebuild.
     */
    private void copyRedeemRewardHistoryArrayList(List<RedeemRewardHistory> redeemRewardHistoryArrayList) {
        for (RedeemRewardHistory rewardHistory : redeemRewardHistoryArrayList) {
            copyRedeemRewardHistoryArrayList.add(rewardHistory);
        }
    }

    /**
     * Sends the optional card reference, the product category and the page number. The success
     * path appends the page to the full list, and only the items matching the current filter to
     * the copy, then refreshes the views.
     */
    private void fetchRewardRedeemHistory(int pageNo) {
        CardDao card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        if (card != null) {
            if (!AppUtils.isNullOrEmpty(card.getCardReferenceNo())) {
                params.put("cardReferenceNo", card.getCardReferenceNo());
            }
        }
        setRewardProductCatId(params);

        params.put("rewardRedeemRequest.pageNo", String.valueOf(pageNo));

        RewardRedeemService service = AppManager.getServiceManager().getService(RewardRedeemService.class);
        // Only the first page uses the blocking dialog; later pages use the inline loading widget
        // that the scroll listener shows.
        if (1 == pageNo) {
            showProgressDialog();
        }
        service.getRedeemRewardHistory(params).enqueue(new RetrofitCallback<ServerResponse<RedeemRewardHistoryResponse>>(activity) {
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                super.showFailureError(responseCodes);
                instantCashLoadingView.setVisibility(View.GONE);
                // A failed later page turns paging back on with pageNo unchanged, so scrolling
                // again retries the same page; a failed first page leaves paging off.
                if (1 != pageNo) {
                    isLoadNext = true;
                }
                InstantCashPromotions.this.hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<RedeemRewardHistoryResponse> response) {
                // A null or empty page counts as the end of the data: currentCount becomes 0 and
                // isLoadNext is left as it was.
                if (response == null || response.getResponsePayload().getRedeemRewardHistoryInfo() == null
                        || response.getResponsePayload().getRedeemRewardHistoryInfo().isEmpty()) {
                    currentCount = 0;
                } else {
                    currentCount = response.getResponsePayload().getRedeemRewardHistoryInfo().size();
                    isLoadNext = true;
                    redeemRewardHistoryArrayList.addAll(response.getResponsePayload().getRedeemRewardHistoryInfo());
                    for (RedeemRewardHistory rewardHistory : response.getResponsePayload().getRedeemRewardHistoryInfo()) {
                        // Keeps the copy in step with the active filter. An item is added under
                        // the All key, or when PromotionFilterUtils maps its redemption type to
                        // the selected key.
                        if (PromotionFilter.getAllFilterKey().equals(selectedPromotionFilter.getKey())
                                || selectedPromotionFilter.getKey().equals(PromotionFilterUtils.getFilterKey(rewardHistory.getRedemptionType()))) {
                            copyRedeemRewardHistoryArrayList.add(rewardHistory);
                        }
                    }
                }
                handleData();
                instantCashLoadingView.setVisibility(View.GONE);
                InstantCashPromotions.this.hideProgressDialog();
            }
        });
    }

    /**
     * Chooses between the list and the no-records container from the full list, so a filter that
     * matches nothing still shows the list area.
     */
    private void handleData() {
        if (redeemRewardHistoryArrayList != null && !redeemRewardHistoryArrayList.isEmpty()) {
            containerNRF.setVisibility(View.GONE);
            instantCashScrollView.setVisibility(View.VISIBLE);
        } else {
            instantCashScrollView.setVisibility(View.GONE);
            containerNRF.setVisibility(View.VISIBLE);
        }
        setPromotionsAdapter();
    }

    /**
     * Widget views are wrapped in BaseWidgetView; getWidgetView returns the inner widget before
     * the cast.
     */
    private void initView() {
        layoutPromotionDynamicReview = contentView.findViewById(R.id.layoutPromotionDynamicReview);
        containerNRF = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.containerNRF)).getWidgetView();
        containerNRF.setVisibility(View.GONE);
        recycleViewInstantCashPromotions = contentView.findViewById(R.id.recycleViewInstantCashPromotions);
        recycleViewInstantCashPromotions.setLayoutManager(new LinearLayoutManager(activity));
        instantCashLoadingView = (LoadingWidget) ((BaseWidgetView) contentView.findViewById(R.id.instantCashLoadingView)).getWidgetView();
        btnAvailAll = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnAvailAll)).getWidgetView();
        instantCashScrollView = contentView.findViewById(R.id.instantCashScrollView);

        // Kept hidden until setInstantCashDynamicData decides from the payload.
        btnAvailAll.setVisibility(View.GONE);

        // Redeem-all: removes any single-promotion name, points and dialog values, passes the bank
        // flag, RedeemAll "Y", the card and the segregated-points option, then opens
        // InstantCashVC.
        btnAvailAll.setTouchListener(v -> {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.PROMOTION_NAME.getValue());
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.PROMOTION_POINTS.getValue());
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.INSTANT_CASH_AUTO_REDEEM_DIALOG.getValue());

            moduleContainerCallback.addData("Bank Account",
                    isRedeemBankAccount ? "Y" : "N");
            moduleContainerCallback.addData("RedeemAll", "Y");
            moduleContainerCallback.addSharedDataObj("CardDao", selectedCard);
            moduleContainerCallback.addData("showSegregatedPoints",
                    AppUtils.nullToEmpty(rewardCatalogResponse.getInstantCashShowSegregatedPoints()));

            moduleContainerCallback.jumpTo("InstantCashVC");
        });
    }

    /**
     * Currency values are published before the payload null check, so selectedCard must be
     * non-null even when no payload was shared.
     */
    private void setInstantCashDynamicData() {
        baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_symbol.getValue(), selectedCard.getCurrencySymbol());
        baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_code.getValue(), selectedCard.getCurrencyCode());

        if (rewardCatalogResponse == null) {
            return;
        }
        baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_BALANCE_TOTAL_AVAILABLE_POINTS.getValue(),
                rewardCatalogResponse.getAvailablePoints());

        baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_BALANCE_TOTAL_CASHBACK_AMOUNT.getValue(),
                String.valueOf(rewardCatalogResponse.getCashbackAmount()));

        baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_POINTS.getValue(),
                rewardCatalogResponse.getRedeemablePoints());
        baseModuleCallBack.removeWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue());


        // Waits for the stored summary widget properties. An empty map skips both the summary and
        // the cashback override.
        Map<String, Map<String, String>> appWidgetsPropertiesInstantCashVC =
                RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("InstantCashRedSummary");

        if (!appWidgetsPropertiesInstantCashVC.isEmpty()) {
            appWidgetsPropertiesInstantCashVC =
                    Methods.getSortedDynamicData(appWidgetsPropertiesInstantCashVC);

            Methods.populateDynamicItems(this, layoutPromotionDynamicReview,
                    appWidgetsPropertiesInstantCashVC, baseModuleCallBack, true, 1);

            // When cashback is zero or negative, the label tagged "4" gets its amount set
            // explicitly with the card's currency. The tag must exist in the populated summary, or
            // the cast fails.
            if (rewardCatalogResponse.getCashbackAmount() <= 0) {
                ((LabelWidget) ((BaseWidgetView) layoutPromotionDynamicReview.findViewWithTag(
                        LABEL_CASHBACK_FIELD_TAG_ID)).getWidgetView()).
                        setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), String.valueOf(rewardCatalogResponse.getCashbackAmount()),
                        false);
            }
        }

        // Redeem-all is visible only when not redeeming to a bank account and the payload option
        // equals "Y", ignoring case. Example: bank false with option "y" gives VISIBLE; bank true
        // gives GONE whatever the option.
        btnAvailAll.setVisibility((isRedeemBankAccount || !"Y".equalsIgnoreCase(rewardCatalogResponse.getShowAllPromotionsOpt()))
                ? View.GONE : View.VISIBLE);
    }

    /**
     * The first call after a reset creates the adapter; later calls only refresh the bank flag and
     * notify, because the adapter already holds the copy list. pageNo advances only when the last
     * page had items.
     */
    private void setPromotionsAdapter() {
        if (!redeemRewardHistoryArrayList.isEmpty()) {
            if (instantCashProductAdapter != null) {
                instantCashProductAdapter.setRedeemBankAccount(isRedeemBankAccount);
                instantCashProductAdapter.notifyDataSetChanged();
            } else {
                // The adapter receives the filtered copy itself, so onDataSelected can change what
                // is shown by refilling that list and calling notifyDataSetChanged.
                instantCashProductAdapter =
                        new InstantCashPromotionAdapter(this, selectedCard,
                                copyRedeemRewardHistoryArrayList, appWidgetsPropertiesInstantCashHistoryVC,
                                isRedeemBankAccount, rewardCatalogResponse.getInstantCashShowSegregatedPoints());
                recycleViewInstantCashPromotions.setAdapter(instantCashProductAdapter);
            }
            if (currentCount > 0) {
                pageNo++;
            }
        }
    }

    /**
     * Needs a payload. Both payload lists are merged and sorted, copied unfiltered, then history
     * page 1 is requested. History pages appended later are not re-sorted.
     */
    private void setPromotionsList() {
        if (rewardCatalogResponse == null) {
            return;
        }

        if (rewardCatalogResponse.getRwPromotionsListWithRedValAmt() != null) {
            redeemRewardHistoryArrayList.addAll(rewardCatalogResponse.getRwPromotionsListWithRedValAmt());
        }
        if (rewardCatalogResponse.getRwPromotionsListWithoutRedValAmt() != null) {
            redeemRewardHistoryArrayList.addAll(rewardCatalogResponse.getRwPromotionsListWithoutRedValAmt());
        }

        // The comparator compares t2 to t1, so redemption types sort in descending order ignoring
        // case: "b" comes before "A".
        Collections.sort(redeemRewardHistoryArrayList,
                (t1, t2) -> t2.getRedemptionType().compareToIgnoreCase(t1.getRedemptionType()));

        copyRedeemRewardHistoryArrayList(redeemRewardHistoryArrayList);
        fetchRewardRedeemHistory(pageNo);
    }

    /**
     * The category is "B" for bank-account redemption and "C" otherwise.
     */
    private void setRewardProductCatId(ConcurrentHashMap<String, String> params) {
        if (isRedeemBankAccount) {
            params.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", "B");
        } else {
            params.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", "C");
        }
    }

    private void setScrollingListener() {
        // Loads the next page once the user scrolls down to the end of the content
        instantCashScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (scrollView, x, y, oldX, oldY) -> {
                    // The last child is the scroll content. The bottom is reached when y ≥ content
                    // height − viewport height; for example, with 2000 px of content and an 800 px
                    // viewport, a downward scroll to y ≥ 1200 triggers a fetch.
                    if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                        if ((y >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight())) &&
                                (y > oldY)) {

                            // No paging while the Available filter is selected. Clearing the flag
                            // before the request stops further scroll events from starting
                            // duplicate fetches.
                            if (isLoadNext && !PromotionFilter.Available.name().equalsIgnoreCase(selectedPromotionFilter.getKey())) {
                                isLoadNext = false;
                                instantCashLoadingView.setVisibility(View.VISIBLE);
                                fetchRewardRedeemHistory(pageNo);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the filter sheet with the current selection; the chosen entry comes back through
     * onDataSelected.
     */
    private void showPromotionTypeFilter() {
        SelectorFragment selectorFragment = new SelectorFragment("InstantPromotionsFilter");
        selectorFragment.setCallback(this);
        selectorFragment.setBlurredListener(this);
        selectorFragment.setSelectedData(selectedPromotionFilter);
        selectorFragment.setDataSet(promotionTypeFilterList);
        showBottomDialogWithBlurredBackground(getChildFragmentManager(), selectorFragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists are created here and only cleared afterwards; the adapter and the fetch
        // callbacks rely on these instances.
        redeemRewardHistoryArrayList = new ArrayList<>();
        copyRedeemRewardHistoryArrayList = new ArrayList<>();
        initView();
        setScrollingListener();
        moduleContainerCallback.setMenuBtnListener("Filter", view -> showPromotionTypeFilter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = InstantCashPromotions.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_instant_cash_promotions, container, false);
        return contentView;
    }

    /**
     * Rebuilds the copy from loaded data only. The All key restores every item and sets the Filter
     * button state to false; any other key keeps items whose mapped redemption type equals it and
     * sets the state to true. Pages loaded later are filtered in onSuccess.
     */
    @Override
    public void onDataSelected(KeyValuePair data) {
        selectedPromotionFilter = data;
        // The lists are null until onActivityCreated has run.
        if (copyRedeemRewardHistoryArrayList != null) {
            copyRedeemRewardHistoryArrayList.clear();

            if (PromotionFilter.getAllFilterKey().equals(data.getKey())) {
                copyRedeemRewardHistoryArrayList(redeemRewardHistoryArrayList);
                moduleContainerCallback.setMenuBtnState("Filter", false);
            } else {
                for (RedeemRewardHistory redeemRewardHistory : redeemRewardHistoryArrayList) {
                    if (data.getKey().equals(PromotionFilterUtils.getFilterKey(redeemRewardHistory.getRedemptionType()))) {
                        copyRedeemRewardHistoryArrayList.add(redeemRewardHistory);
                    }
                }
                moduleContainerCallback.setMenuBtnState("Filter", true);
            }

            if (instantCashProductAdapter != null) {
                instantCashProductAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.jumpTo(RewardsCatalog.class.getSimpleName());
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time the fragment becomes visible it reloads from scratch, so returning from
        // another screen shows fresh data.
        if (menuVisible) {
            redeemRewardHistoryArrayList.clear();
            copyRedeemRewardHistoryArrayList.clear();
            pageNo = 1;
            // Dropping the adapter makes setPromotionsAdapter build a new one with the newly read
            // card, bank flag and payload.
            instantCashProductAdapter = null;

            promotionTypeFilterList = PromotionFilter.getFilterList();

            // The first entry of the filter list becomes the selection, and setPromotionsList
            // copies every item on that basis.
            selectedPromotionFilter = promotionTypeFilterList.get(0);

            isRedeemBankAccount =
                    Methods.isTrueFlag(moduleContainerCallback.getData("Bank Account"));

            rewardCatalogResponse =
                    (ResponsePayload) moduleContainerCallback.getSharedObjData(INSTANT_CASH_VC_RESPONSE);
            selectedCard =
                    (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
            setInstantCashDynamicData();
            // Loaded before setPromotionsList because the adapter created after the first fetch
            // reads these properties.
            appWidgetsPropertiesInstantCashHistoryVC =
                    RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("InstantCashPromoCell");
            setPromotionsList();
        }
    }
}

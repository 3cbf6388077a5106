/*
 * Fragment that lets the user redeem reward points as instant cash, either against promotion
 * products or into a bank account. Each time it becomes visible, setMenuVisibility reads mode
 * flags from the module container, clears old data, rebinds views and calls handleData, which
 * takes one of three paths. In bank account mode it loads bank accounts and then the product list.
 * In segregated-points mode it builds a single local row. Otherwise it fetches products from the
 * server. The adapter receives this fragment, and the public redeemRewardPoints and
 * fetchRedeemAllAmount send the redeem and redeem-all-amount requests. Totals and promotion values
 * pass to the summary view through widget shared data before drawDynamicData renders it.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.rewards_catalog.adapters.InstantCashNewProductAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RedeemAllDao;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.rewards_catalog.model.RewardPromotionInfo;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.EventMessage;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class InstantCash extends MCPBaseFragment {

    /**
     * Sentinel position for redeemRewardPoints; -1 can never be a list index, so it selects the
     * redeem-all request instead of a product row.
     */
    public final static int REDEEM_ALL_POS = -1;
    private final static String SELECTED_PROMOTION_ITEM = "selectedPromotionInfo";
    public final static String DOC_TYPE = "promotionsListData";
    public final static String INSTANT_CASH_VC_RESPONSE = "InstantCash";
    private final static String SUMMARY_VIEW_VC = "InstantCashSummary";
    /**
     * Key under which populateBankAccountSelector stores the bank account selector data set in the
     * cache manager.
     */
    public final static String BANK_ACCOUNTS = "bank_accounts";
    private ContainerWidget containerWgt;
    private CardDao card;
    private RecyclerView ervInstantCashProducts;
    private InstantCashNewProductAdapter instantCashProductAdapter;
    private BaseWidgetView emptyViewContainer;
    /**
     * Replaced by the server payload in fetchProductList, cleared by resetDataOnReload and, in
     * segregated mode, holds one blank product; redeemRewardPoints reads it by position in bank
     * account mode.
     */
    private List<RewardProduct> rewardProductArrayList = new ArrayList<>();
    /**
     * Both flags are re-read from module container data on every setMenuVisibility(true), before
     * any view or data work.
     */
    private boolean isRedeemAll, isRedeemBankAccount;
    /**
     * Comes from shared object data; in segregated redeem-all mode handleData replaces it with a
     * new instance carrying the total redeemable points.
     */
    private RewardPromotionInfo selectedPromotionInfo;
    /**
     * Item layout properties for "InstantCashItemVC", loaded in initView and handed to every
     * adapter this class creates.
     */
    private Map<String, Map<String, String>> appWidgetsPropertiesInstantCashItemVC;
    private ContainerWidget instantCashSummaryContainer;
    private ButtonWidget btnShowMore;
    private LinearLayout instantCashSummaryView, noBankAccountView;
    /**
     * Recreated empty in each initView and appended to from the bank account response; the same
     * list instance is passed to the adapter.
     */
    private List<ReloadBankDAO> bankAccountsList;
    boolean isExpand;


    /**
     * Bound to the add-bank-account button in initView.
     */
    private final IWidgetTouchListener addBankAccountBtnListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            addBankAccountManually();
        }
    };

    /**
     * Opens the bank accounts module so the user can add a bank account manually
     */
    private void addBankAccountManually() {
        // Posted with a 100 ms delay on the current thread's looper, so the dialog appears after
        // the module container starts opening.
        new Handler().postDelayed(this::showProgressDialog, 100)
        ;
        // Nothing further happens unless the task resolves to a ModuleContainer.
        BaseFragment fragment =
                AppUtils.createFragmentForTask(getContext(), "m_ACHList", false);
        if (fragment instanceof ModuleContainer) {
            List<String> removeEntries = new ArrayList<>();
            // Marks the "MyBankAccounts" view controller id for removal from the opened
            // container's flow.
            removeEntries.add("MyBankAccounts");
            ModuleContainer acc = (ModuleContainer) fragment;
            acc.setToRemoveVcIdList(removeEntries);
            // Stores this class's simple name, "InstantCash", under "AddBank" in the opened
            // container's data.
            acc.addData("AddBank", InstantCash.class.getSimpleName()
            );
            addFragmentOnTopWithFadeAnimation(fragment);
        }
    }




    /**
     * Does nothing when no properties exist for the summary view. Callers put the total amount or
     * the promotion name and points into widget shared data just before calling it.
     */
    private void drawDynamicData() {
        Map<String, Map<String, String>> properties =
                RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(
                        SUMMARY_VIEW_VC);
        if (!properties.isEmpty()) {
            // Items are sorted before being populated into the summary layout.
            Map<String, Map<String, String>> sortedProperties =
                    Methods.getSortedDynamicData(properties);
            Methods.populateDynamicItems(this, instantCashSummaryView, sortedProperties,baseModuleCallBack, true
            , 1);
        }
    }

    private void fetchProductList() {
        showProgressDialog();
        final ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
        // The card reference is sent only when a card was shared and its reference is non-empty.
        if (card != null && !AppUtils.isNullOrEmpty(card.getCardReferenceNo())) {
            hashMap.put("cardReferenceNo", card.getCardReferenceNo());
        }
        // The category parameter depends on the bank account mode flag.
        setRewardProductCatId(hashMap);
        AppManager.getServiceManager().getService(RewardRedeemService.class).getProductList(hashMap).enqueue(new RetrofitCallback<ServerResponse<List<RewardProduct>>>(activity) {



            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                // On failure the whole screen switches to the empty view instead of showing a
                // stale list.
                hideProgressDialog();
                handleEmptyView(true);
            }

            @Override
            protected void onSuccess(ServerResponse<List<RewardProduct>> request) {
                if (request != null) {
                    // A null payload leaves the list as it was, which after resetDataOnReload is
                    // empty, so populateServerResponse then shows the empty view.
                    if (request.getResponsePayload() != null) {
                        rewardProductArrayList = request.getResponsePayload();
                    }
                }
                hideProgressDialog();
                // The summary is configured before the adapter is built, so the summary and card
                // containers are toggled first.
                setPromotionDynamicView();
                populateServerResponse();
            }
        });


    }




    private void handleData() {
        // Bank account mode wins over segregated points; the product list is fetched only after
        // bank accounts load.
        if (isRedeemBankAccount){
            initRedeemBankAccountView();
            fetchRedeemPointsACHAccounts();
        }
        else if (Methods.isTrueFlag(moduleContainerCallback.getData(
                "showSegregatedPoints"))) {
            setPromotionDynamicView();
            // The list was cleared by resetDataOnReload just before, so it now holds exactly one
            // blank product and the adapter shows one row.
            rewardProductArrayList.add(new RewardProduct());
            if (isRedeemAll) {
                selectedPromotionInfo = new RewardPromotionInfo();
                // Points are parsed only when the shared value is decimal; otherwise the new
                // promotion keeps its default available points.
                if (AppUtils.isDecimalValue(baseModuleCallBack.getWidgetSharedData(
                        WidgetSource.REDEEMABLE_TOTAL_POINTS.getValue()))) {
                    selectedPromotionInfo.setAvailablePoints(Double.parseDouble(baseModuleCallBack.getWidgetSharedData(
                            WidgetSource.REDEEMABLE_TOTAL_POINTS.getValue())));
                }
            }
            // Built here without any server call, unlike populateServerResponse. The redeem-all
            // amount requested by setPromotionDynamicView updates row 0 of this adapter once it
            // exists.
            instantCashProductAdapter = new InstantCashNewProductAdapter(this,
                    rewardProductArrayList
                    , appWidgetsPropertiesInstantCashItemVC, card, selectedPromotionInfo,
                    bankAccountsList, isRedeemBankAccount);
            // The total amount is passed to the adapter only when the shared value is decimal.
            if (AppUtils.isDecimalValue(baseModuleCallBack.getWidgetSharedData(
                    WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue()))) {
                instantCashProductAdapter.setTotalRedeemableAmt(baseModuleCallBack.getWidgetSharedData(
                        WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue()));
            }
            instantCashProductAdapter.setRedeemAll(isRedeemAll);
            ervInstantCashProducts.setAdapter(instantCashProductAdapter);
        } else {
            fetchProductList();
        }


    }

    /**
     * true hides all content containers and shows the empty container along with hiding the left
     * and bottom menus; false shows the content and the bottom menu again.
     */
    private void handleEmptyView(boolean show) {
        if (show) {
            containerWgt.setVisibility(View.GONE);
            instantCashSummaryContainer.setVisibility(View.GONE);
            ervInstantCashProducts.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.VISIBLE);
            controller().hideLeftMenuBtn();
            controller().hideBottomMenu();
        } else {
            containerWgt.setVisibility(View.VISIBLE);
            instantCashSummaryContainer.setVisibility(View.VISIBLE);
            ervInstantCashProducts.setVisibility(View.VISIBLE);
            emptyViewContainer.setVisibility(View.GONE);
            controller().showBottomMenu();
        }
    }

    /**
     * Overrides the "vc_title_msg_id" property with the text of message "13050", then pushes the
     * change to the parent navigation and the tab pager. The summary and show-more button are
     * hidden in this mode.
     */
    private void initRedeemBankAccountView(){
        Map<String, ViewControllerDao> subChildData = moduleContainerCallback.getUpdatedVCProps(vc_id);
        ViewControllerDao updatedValue = new ViewControllerDao();
        updatedValue.setValueType("value");
        updatedValue.setPropertyValue(AppUtils.getMessage(activity ,"13050"));
        subChildData.put("vc_title_msg_id", updatedValue);

        moduleContainerCallback.updateParentNavigation(getContext(), subChildData, vc_id,
                true , true);
        moduleContainerCallback.updateNavigationTabPager();
        instantCashSummaryContainer.setVisibility(View.GONE);
        btnShowMore.setVisibility(View.GONE);

    }

    private void initView() {
        // Runs on every visibility change, so all widget references are rebound and replace those
        // from the previous pass.
        BaseWidgetView containerWgtHolder = contentView.findViewById(R.id.cardBg);
        containerWgt = (ContainerWidget) containerWgtHolder.getWidgetView();
        emptyViewContainer = contentView.findViewById(R.id.emptyViewNRF);
        ervInstantCashProducts = contentView.findViewById(R.id.ervInstantCashProducts);
        ervInstantCashProducts.setLayoutManager(new LinearLayoutManager(activity));
        // May be null; the request builders check it before reading the card reference.
        card = (CardDao) moduleContainerCallback.getSharedObjData(
                "CardDao");
         appWidgetsPropertiesInstantCashItemVC =
                RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(
                        "InstantCashItemVC");
         // A fresh list here means accounts from a previous visit are dropped before
         // fetchRedeemPointsACHAccounts appends new ones.
         bankAccountsList = new ArrayList<>();
         instantCashSummaryView = contentView.findViewById(R.id.llInstantCashSummary);
         noBankAccountView = contentView.findViewById(R.id.noBankAccountView);

        BaseWidgetView promotionsContainerHolder = contentView.findViewById(R.id.cashSummaryContainer);
        instantCashSummaryContainer = (ContainerWidget) promotionsContainerHolder.getWidgetView();

        BaseWidgetView btnShowMoreHolder = contentView.findViewById(R.id.btnShowMore);
        btnShowMore = (ButtonWidget) btnShowMoreHolder.getWidgetView();
        // The show-more button starts hidden on every pass.
        btnShowMore.setVisibility(View.GONE);

        BaseWidgetView addBankAccountBtnHolder = contentView.findViewById(R.id.addBankAccountBtn);
        ButtonWidget addBankAccountBtn = (ButtonWidget) addBankAccountBtnHolder.getWidgetView();
        addBankAccountBtn.setTouchListener(addBankAccountBtnListener);


    }

    /**
     * Sets List<RewardProduct> data into the Instant_cash_item_vc
     */
    private void populateServerResponse() {
        // A non-empty list gets a new adapter, and an empty one switches to the empty view. The
        // progress dialog is hidden in both cases.
        if (!rewardProductArrayList.isEmpty()) {
            instantCashProductAdapter =
                    new InstantCashNewProductAdapter(this,
                            rewardProductArrayList
                            , appWidgetsPropertiesInstantCashItemVC , card , selectedPromotionInfo,
                            bankAccountsList, isRedeemBankAccount);
            ervInstantCashProducts.setAdapter(instantCashProductAdapter);
        } else {
            handleEmptyView(true);
        }
        hideProgressDialog();
    }

    /**
     * Runs before initView, so it works on widgets from the previous pass; on the first pass
     * containerWgt is null and the view toggle is skipped.
     */
    private void resetDataOnReload() {
        if (containerWgt != null) {
            handleEmptyView(false);
        }
        if (instantCashProductAdapter != null) {
            instantCashProductAdapter.notifyDataSetChanged();
        }
        if (rewardProductArrayList != null) {
            // Clearing here is what lets handleData and fetchProductList start from an empty
            // product list.
            rewardProductArrayList.clear();
        }
    }

    /**
     * Sets summary/promotion view based on conditions
     */
    private void setPromotionDynamicView() {
        // Redeem-all or segregated points show the summary container and hide the card container;
        // any other case does the reverse.
        if (isRedeemAll || Methods.isTrueFlag(moduleContainerCallback.getData(
                "showSegregatedPoints"))) {
            if (isRedeemAll) {
                // The null holder sends the response to the adapter total, shared data and summary
                // instead of a single row.
                fetchRedeemAllAmount(baseModuleCallBack.getWidgetSharedData(
                        WidgetSource.REDEEMABLE_TOTAL_POINTS.getValue()), null);
            } else {
                // selectedPromotionInfo must be non-null here, as its name and points are read
                // directly.
                baseModuleCallBack.addWidgetSharedData(WidgetSource.PROMOTION_NAME.getValue(),selectedPromotionInfo.getPromotionName());
                baseModuleCallBack.addWidgetSharedData(WidgetSource.PROMOTION_POINTS.getValue(),String.valueOf(selectedPromotionInfo.getAvailablePoints()));
                drawDynamicData();
            }
            containerWgt.setVisibility(View.GONE);
            instantCashSummaryContainer.setVisibility(View.VISIBLE);
        } else {
            instantCashSummaryContainer.setVisibility(View.GONE);
            containerWgt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param hashMap the query parameters for the api call
     * Hashmap is set rewards product category ID based on the condition
     */
    private void setRewardProductCatId(ConcurrentHashMap<String, String> hashMap){
        // The product category sent depends only on the bank account mode flag.
        if (isRedeemBankAccount){
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.productCatId" , "B");
        }
        else{
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.productCatId" , "C");
        }
    }


    /**
     * @param pos position of the selected product, or REDEEM_ALL_POS to redeem all promotions
     * @param points the points to redeem
     * For a bank account redemption the selected product and bank account are sent,
     * otherwise the instant cash product and promotion id are sent
     */
    public void redeemRewardPoints(int pos, String points) {
        // REDEEM_ALL_POS is checked first, so a redeem-all request is built even in bank account
        // mode.
        showProgressDialog();
        ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();

        if (card != null && !AppUtils.isNullOrEmpty(card.getCardReferenceNo())) {
            hashMap.put("cardReferenceNo", card.getCardReferenceNo());
        }
        if (pos == REDEEM_ALL_POS) {
            hashMap.put("rewardRedeemRequest.redeemPoints",
                    points);
            hashMap.put("rewardRedeemRequest.redeemAllPromotions", "true");
        }
        else if(isRedeemBankAccount){
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.rwPoints", points);
            // In bank account mode pos must be a valid index into rewardProductArrayList. The
            // product's category, program and id are sent along with the bank account number from
            // container data.
            RewardProduct product = rewardProductArrayList.get(pos);
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", product.getProductCatId());
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.programCategory", product.getProgramCategory());
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.productId", product.getProductId());
            hashMap.put("rewardRedeemRequest.bankAcctNo", moduleContainerCallback.getData(
                    "bankAccountNo"));
        }

        else {
            // Outside bank account mode, fixed category values and the "promoID" from container
            // data identify the promotion.
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.rwPoints",
                    points);
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.programCategory"
                    , "C");
            hashMap.put("rewardRedeemRequest.rewardRedeemProduct.productCatId"
                    , "Instant Cash");
            hashMap.put("rewardRedeemRequest.promotionId",moduleContainerCallback.getData("promoID"));
        }
        AppManager.getServiceManager().getService(RewardRedeemService.class).redeemPoints(hashMap).enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                // On error the flow stays on this screen with the dialog hidden.
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<BaseModel> request) {
                hideProgressDialog();
                // On success the card list is refreshed, any non-empty "$bank_account$" value is
                // copied into cached widget data, and the flow jumps to "InstantCashSuccessVC".
                refreshCardList();
                if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("$bank_account$"))){
                    CacheManager.getInstance().addWidgetData("$bank_account$",
                                    moduleContainerCallback.getData("$bank_account$"));
                }

                moduleContainerCallback.jumpTo("InstantCashSuccessVC");
            }
        });
    }


    /**
     * With a holder, only that row's cashback is updated. Without one, the adapter total, shared
     * total amount and summary view are updated. availablePoints must be empty or numeric for
     * parseDouble.
     */
    public void fetchRedeemAllAmount(String availablePoints, InstantCashNewProductAdapter.ProductViewHolder holder) {
        // Empty or zero points, for example "0" or "0.00", skip the network call and store "0.0"
        // as the total.
        if (AppUtils.isNullOrEmpty(availablePoints) || Double.parseDouble(availablePoints) == 0){
            baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue(), "0.0");
            drawDynamicData();
        }
        else {
            showProgressDialog();
            final ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
            if (!AppUtils.isNullOrEmpty(card.getCardReferenceNo())) {
                hashMap.put("cardReferenceNo", card.getCardReferenceNo());
            }
            hashMap.put("rewardRedeemRequest.redeemPoints", availablePoints);
            AppManager.getServiceManager().getService(RewardRedeemService.class)
                    .getRedeemAllAmount(hashMap).enqueue(new RetrofitCallback<ServerResponse<RedeemAllDao>>(getActivity()) {
                @Override
                public void showFailureError(ResponseCodes errorCode) {
                    super.showFailureError(errorCode);
                    hideProgressDialog();
                    // On failure the total falls back to "0.0" and the summary is still drawn, so
                    // it never stays blank.
                    baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue(), "0.0");
                    drawDynamicData();

                }

                @Override
                protected void onSuccess(ServerResponse<RedeemAllDao> request) {
                    hideProgressDialog();
                    if (request != null) {
                        if (request.getResponsePayload() != null) {
                            if (holder != null) {
                                holder.setCashBack(request.getResponsePayload().getCashbackAmount());
                            } else {
                                if (instantCashProductAdapter != null) {
                                    instantCashProductAdapter.setTotalRedeemableAmt(
                                            request.getResponsePayload().getCashbackAmount());
                                    // Row 0 is the row that shows the total in the adapter.
                                    instantCashProductAdapter.notifyItemChanged(0);
                                }
                                baseModuleCallBack.addWidgetSharedData(WidgetSource.REDEEMABLE_TOTAL_AMOUNT.getValue(),
                                        request.getResponsePayload().getCashbackAmount());
                                drawDynamicData();
                            }
                        }
                    }

                }
            });
        }
    }

    private void fetchRedeemPointsACHAccounts(){
        // The call is created before the progress dialog is shown and runs asynchronously.
        Call<ServerResponse<List<ReloadBankDAO>>> call = AppManager.getServiceManager().getService(RewardRedeemService.class).getAchAccounts();
        showProgressDialog();
        call.enqueue(new RetrofitCallback<ServerResponse<List<ReloadBankDAO>>>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<List<ReloadBankDAO>> request) {
                // Products are requested only when at least one bank account comes back; a null or
                // empty payload shows the no-bank view instead.
                if (request != null && request.getResponsePayload() != null && request.getResponsePayload().size() > 0){
                    // Appends to the existing list, which initView recreated empty for this pass.
                    bankAccountsList.addAll(request.getResponsePayload());
                    populateBankAccountSelector(bankAccountsList);
                    fetchProductList();
                }
                else{
                    showNoBankView();
                }
                hideProgressDialog();
            }
        });

    }

    private void showNoBankView(){
        noBankAccountView.setVisibility(View.VISIBLE);
        ervInstantCashProducts.setVisibility(View.GONE);
    }

    /**
     * Accounts missing a nickname, serial number or masked number are skipped. The key is the
     * serial, and the label is the nickname and masked number joined by a space, for example
     * "Savings" and "****1234" become "Savings ****1234". An empty result is still cached.
     */
    private void populateBankAccountSelector(List<ReloadBankDAO> bankDAOList){
        List<KeyValuePair> bankAccountsSelector = new ArrayList<>();
        if(bankDAOList != null && !bankDAOList.isEmpty()){
            for(ReloadBankDAO reloadBankDAO : bankDAOList){
                if (AppUtils.isNullOrEmpty(reloadBankDAO.getAccountNickName()) || AppUtils.isNullOrEmpty(reloadBankDAO.getAccountSerialNo()) || AppUtils.isNullOrEmpty(reloadBankDAO.getMaskedAccountNo())){
                    continue;
                }
                bankAccountsSelector.add(new KeyValuePair(reloadBankDAO.getAccountSerialNo(),
                        reloadBankDAO.getAccountNickName() + " " + reloadBankDAO.getMaskedAccountNo()));
            }
        }
        AppManager.getCacheManager().addSelectorDataSets(BANK_ACCOUNTS,bankAccountsSelector);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; widgets are bound later in initView when the fragment
        // becomes visible.
        contentView = inflater.inflate(R.layout.fragment_instant_cash, container, false);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is set for the base class's creation step and
        // for the later calls that use vc_id.
        vc_id = "InstantCashVC";
        super.onCreate(savedInstanceState);
    }





    /**
     * Delivered on the main thread while registered, between setMenuVisibility(true) and onDetach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.isFromAddBankAccount()) {
            // After an account is added, the no-bank view is hidden and the accounts are requested
            // again, which also fetches products on success.
            noBankAccountView.setVisibility(View.GONE);
            ervInstantCashProducts.setVisibility(View.VISIBLE);
            fetchRedeemPointsACHAccounts();
            // Republishes the selector from the list currently held, before the new request
            // returns.
            populateBankAccountSelector(bankAccountsList);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // The right menu button is hidden again on every UI refresh and resume.
        controller().hideRightMenuBtn();
    }


    @Override
    public void onResume() {
        super.onResume();
        controller().hideRightMenuBtn();
        controller().hideFadingEdge();
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in setMenuVisibility.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // The comparison starts from the constant, so a null value yields false instead of
            // throwing.
            isRedeemBankAccount = "Y".equalsIgnoreCase(moduleContainerCallback.getData("Bank Account"));
            isRedeemAll = "Y".equalsIgnoreCase(moduleContainerCallback.getData("RedeemAll"));
            selectedPromotionInfo = (RewardPromotionInfo) moduleContainerCallback.getSharedObjData(SELECTED_PROMOTION_ITEM);
            // The isRegistered check stops repeated visibility changes from registering this
            // fragment twice.
            if (EventBus.getDefault() != null && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            controller().hideFadingEdge();
            // The order matters: old data is cleared, then views and the card are bound, and only
            // then does handleData use them.
            resetDataOnReload();
            initView();
            handleData();
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The left button returns to the promotions screen by its class's simple name and reports
        // true.
        moduleContainerCallback.jumpTo(InstantCashPromotions.class.getSimpleName());
        return true;
    }
}

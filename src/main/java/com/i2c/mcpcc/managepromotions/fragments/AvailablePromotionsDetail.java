/*
 * Shows the detail screen for availing one promotion on a card and sends the user's choice onward.
 * Once the views are bound, each time the fragment becomes visible it reloads the card, promotion,
 * list item and detail objects from the module container. It then shows balance sections and a
 * grid of installment or APR choices that fit the use case and the installment case. On Continue
 * it builds a request map from the form, the promotion and the selected choice, and stores it in
 * shared data. It then either jumps to the transactions screen or verifies with the server and
 * jumps to the review screen.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.managepromotions.adapters.AprRateSelectionAdapter;
import com.i2c.mcpcc.managepromotions.models.AprRateObj;
import com.i2c.mcpcc.managepromotions.models.AvailInstallmentItem;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionVerifyDetailsAdvance;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionsDetailsDao;
import com.i2c.mcpcc.managepromotions.models.PromotionAprTiersDao;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.managepromotions.models.PromotionInstallmentPlanDao;
import com.i2c.mcpcc.managepromotions.api.PromotionService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.PlaceholderValues;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class AvailablePromotionsDetail extends DynamicFormFragment {
    /**
     * The single-letter codes have two uses. C, S and T are the avail mode sent for the
     * current-balance, statement-balance and transactions installment cases. T and F are also
     * compared with the promotion bean's APR option in the balance-transfer setup.
     */
    public static final String F = "F";
    public static final String T = "T";
    public static final String S = "S";
    public static final String C = "C";

    private LinearLayout layoutPayPurchaseInstallmentAndDeferredInterest;
    private ImageWidget ivNumOfInstallmentsMan;
    private InfoWgt infoWidgetDeferredInterest;
    private LabelWidget lblInstallmentType;
    private LabelWidget lblNumOfInstallments;
    private LabelWidget lblBalanceAmount;
    private LinearLayout layoutStatementBalance;
    private LabelWidget lblStatementBalanceDateVal;
    private LabelWidget lblStatementBalanceDataPaymentVal;
    private LabelWidget lblStatementRemainingBalanceVal;
    private ContainerWidget availablePromotionsInstallmentDetails;
    private DefaultInputWidget nickName;
    private LinearLayout lytAprRate;
    private LabelWidget lblAprRate;
    private ButtonWidget btnContinue;
    private ButtonWidget btnCancel;
    /**
     * Holds "currentBalance", "statementBalance" or "transactions" as read from container data.
     * Any other value, including empty, skips both the balance sections and the mode keys.
     */
    private String installmentCase = "";
    private String cardReferenceNo = "";
    private CardDao selectedCard;
    private PromotionDao availablePromotionDao = new PromotionDao();
    private AvailablePromotionsDetailsDao availablePromotionsDetailsDao = new AvailablePromotionsDetailsDao();
    private PromotionDao availablePromotionsListItem = new PromotionDao();
    private int promotionId = 0;
    /**
     * Comes from the promotion object's own use case id, not from the "availablePromotionType"
     * value that setData uses for label setup, so the two can differ.
     */
    private String usecaseId = "";
    private String availedFor = "";
    private String termsAndConditions = "";
    /**
     * The choice that Continue sends. It starts empty, so the first setup picks a default. It is
     * then kept across visibility changes, which stops a later setup from overwriting what the
     * user picked.
     */
    private AprRateObj selectedAprObj = new AprRateObj();
    private List<AprRateObj> aprRateObjList = new ArrayList<>();
    private RecyclerView recyclerView;
    private static final String requestMap = "requestMap";
    private AprRateSelectionAdapter aprRateSelectionAdapter;

    @Override
    protected int getViewResId() {
        return R.layout.fragment_available_promotions_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the id is already set when the base class's creation
        // code runs.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        vc_id = AvailablePromotionsDetail.class.getSimpleName();
        return vc_id;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // init binds every widget field. It must run before setData, because setData's view setup
        // dereferences those fields.
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Reloads the shared data and redraws whenever this fragment becomes the visible page, so
     * changes made on other screens of the module are picked up.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            setData();
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Returns true only for balance transfer, after jumping back to the balance-transfer
        // detail screen. For every other use case it returns false and leaves back handling to the
        // caller.
        boolean leftButtonEvent = true;
        if (usecaseId.equalsIgnoreCase("BalanceTransfer")) {
            moduleContainerCallback.jumpTo("AvailablePromoBlncTrnsfrDetail");
        } else
            leftButtonEvent = false;
        return leftButtonEvent;
    }

    /**
     * Most views are wrapped in BaseWidgetView and are unwrapped with getWidgetView before the
     * cast. The linear layouts and the recycler view are used directly. Listeners are attached
     * last because they need the buttons found here.
     */
    public void init() {
        layoutPayPurchaseInstallmentAndDeferredInterest =
                contentView.findViewById(R.id.layoutPayPurchaseInstallmentAndDeferredInterest);
        infoWidgetDeferredInterest = (InfoWgt) contentView.<BaseWidgetView>findViewById(R.id.infoWidgetDeferredInterest).getWidgetView();
        lblInstallmentType = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblInstallmentType).getWidgetView();
        lblBalanceAmount = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblBalanceAmount).getWidgetView();
        layoutStatementBalance = contentView.findViewById(R.id.layoutStatementBalance);
        lblStatementBalanceDateVal = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblStatementBalanceDateVal).getWidgetView();
        lblStatementBalanceDataPaymentVal = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblStatementBalanceDataPaymentVal).getWidgetView();
        lblStatementRemainingBalanceVal = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblStatementRemainingBalanceVal).getWidgetView();
        availablePromotionsInstallmentDetails = (ContainerWidget) contentView.<BaseWidgetView>findViewById(R.id.availablePromotionsInstallmentDetails).getWidgetView();
        // The nick name field's id comes from the base mobile library's resources, not from this
        // app's R class.
        nickName = (DefaultInputWidget) contentView.<BaseWidgetView>findViewById(com.i2c.mobile.R.id.nickName).getWidgetView();
        lytAprRate = contentView.findViewById(R.id.lytAprRate);
        lblNumOfInstallments = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblNumOfInstallments).getWidgetView();
        ivNumOfInstallmentsMan = (ImageWidget) contentView.<BaseWidgetView>findViewById(R.id.ivNumOfInstallmentsMan).getWidgetView();
        recyclerView = contentView.findViewById(R.id.rvAprSelectorBtns);
        lblAprRate = (LabelWidget) contentView.<BaseWidgetView>findViewById(R.id.lblAprRate).getWidgetView();
        btnContinue = (ButtonWidget) contentView.<BaseWidgetView>findViewById(R.id.btnContinuePayPurchaseAndDeferred).getWidgetView();
        btnCancel = (ButtonWidget) contentView.<BaseWidgetView>findViewById(R.id.btnCancelPayPurchaseAndDeferred).getWidgetView();
        clickListeners();
    }

    private void clickListeners() {
        if (null != btnContinue) {
            btnContinue.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View widget) {
                    // Stays empty when installmentCase matches none of the three cases. It is then
                    // not T, so the flow still goes to server verification with an empty mode.
                    String availedForMode = "";
                    // Form values come from the base class's parameter collection. A null map
                    // means nothing is sent and no navigation happens.
                    Map<String, String> request = getData();
                    if (null != request) {
                        request.put("cardReferenceNo", cardReferenceNo);
                        request.put("promotionBean.promoId", String.valueOf(promotionId));
                        request.put("promotionBean.useCaseId", usecaseId);
                        request.put("promotionBean.promoNick", nickName.getText());
                        // Only the installment and deferred-interest use cases send a month count.
                        // Balance transfer sends neither key.
                        if (usecaseId.equalsIgnoreCase("PostPurchaseInstallment")) {
                            request.put("promotionBean.installmentMonth", selectedAprObj.getNoOfInstallment());
                        } else if (usecaseId.equalsIgnoreCase("DeferredInterest")) {
                            request.put("promotionBean.deferredMonth", selectedAprObj.getNoOfInstallment());
                        }

                        // Example: installmentCase "statementBalance" with use case
                        // "PostPurchaseInstallment" puts availInstallmentMode = "S". It also sets
                        // availedFor to the description of the avail-installment item whose id is
                        // "S".
                        if ("currentBalance".equalsIgnoreCase(installmentCase)) {
                            if (usecaseId.equalsIgnoreCase("PostPurchaseInstallment")) {
                                request.put("promotionBean.availInstallmentMode", C);
                            } else if (usecaseId.equalsIgnoreCase("DeferredInterest")) {
                                request.put("promotionBean.availDeferredMode", C);
                            }
                            availedForMode = C;
                            availedFor = getAvailedForTitle(availedForMode);
                        } else if ("statementBalance".equalsIgnoreCase(installmentCase)) {
                            if (usecaseId.equalsIgnoreCase("PostPurchaseInstallment")) {
                                request.put("promotionBean.availInstallmentMode", S);
                            } else if (usecaseId.equalsIgnoreCase("DeferredInterest")) {
                                request.put("promotionBean.availDeferredMode", S);
                            }
                            availedForMode = S;
                            availedFor = getAvailedForTitle(availedForMode);
                        } else if ("transactions".equalsIgnoreCase(installmentCase)) {
                            if (usecaseId.equalsIgnoreCase("PostPurchaseInstallment")) {
                                request.put("promotionBean.availInstallmentMode", T);
                            } else if (usecaseId.equalsIgnoreCase("DeferredInterest")) {
                                request.put("promotionBean.availDeferredMode", T);
                            }
                            availedForMode = T;
                            availedFor = getAvailedForTitle(availedForMode);
                        }
                        // Everything later screens read is stored in the module container under
                        // fixed keys before any navigation. That includes the selected rate, the
                        // request map, the detail object, the use case and the terms.
                        moduleContainerCallback.addSharedDataObj("APRRateObj", selectedAprObj);
                        moduleContainerCallback.addSharedDataObj(requestMap, request);
                        moduleContainerCallback.addSharedDataObj("availablePromotionDetail", availablePromotionsDetailsDao);
                        moduleContainerCallback.addData("useCaseId", usecaseId);
                        moduleContainerCallback.addData("availedFor", availedFor);
                        moduleContainerCallback.addData("installmentCase", installmentCase);
                        moduleContainerCallback.addData("termAndConditons", termsAndConditions);
                        // The transactions mode needs the user to pick transactions first. It
                        // therefore passes the card, the promotion and the selected installment
                        // count, sets a fetch flag, and opens the transactions screen. The other
                        // modes go straight to server verification.
                        if (T.equalsIgnoreCase(availedForMode)) {
                            moduleContainerCallback.addSharedDataObj("CardDao", selectedCard);
                            moduleContainerCallback.addSharedDataObj("availablePromotion", availablePromotionDao);
                            moduleContainerCallback.addData("SelectedAPRRate", selectedAprObj.getNoOfInstallment());
                            moduleContainerCallback.addData("shouldFetchAvailableTransactions", "Y");
                            moduleContainerCallback.jumpTo(AvailablePromotionsTransaction.class.getSimpleName());
                        } else {
                            fetchAvailablePromotionsInfo(availedForMode);
                        }
                    }
                }
            });
        }
        if (null != btnCancel) {
            btnCancel.setTouchListener(new IWidgetTouchListener() {
                @Override
                public void onClick(View widget) {
                    // The boolean result is ignored. For non-balance-transfer use cases, Cancel
                    // has no effect here.
                    onLeftButtonClicked();
                }
            });
        }
    }

    /**
     * Scans the promotion's avail-installment list for the first item whose id equals the mode,
     * ignoring case, and returns its description. It returns "" when the promotion or the list is
     * null or empty, or when no id matches. Example: items with ids "C" and "S" and an id of "s"
     * return the second item's description.
     */
    private String getAvailedForTitle(String id) {
        String installment = "";
        if (null != availablePromotionDao) {
            if (null != availablePromotionDao.getAvailInstallmentList() && !availablePromotionDao.getAvailInstallmentList().isEmpty()) {
                List<AvailInstallmentItem> list = availablePromotionDao.getAvailInstallmentList();
                for (AvailInstallmentItem obj : list) {
                    if (!AppUtils.isNullOrEmpty(obj.getId()) && obj.getId().equalsIgnoreCase(id)) {
                        installment = obj.getDesc();
                        break;
                    }
                }
            }
        }
        return installment;
    }

    private Map<String, String> getData() {
        return getParametersValues();
    }

    /**
     * Works in three stages. It sets the heading labels for the usecase argument, then shows or
     * hides the balance sections for installmentCase. Last, it builds the selector for the
     * promotion object's own use case, which is read again from availablePromotionDao.
     */
    private void installmentViewSetUp(String usecase) {
        if ("PostPurchaseInstallment".equalsIgnoreCase(usecase)) {
            infoWidgetDeferredInterest.setVisibility(View.GONE);
            // The label texts are looked up by message key, so the visible wording depends on the
            // app's message table.
            lblInstallmentType.setText(AppUtils.getMessage(getContext(), "10088"));
            lblNumOfInstallments.setText(AppUtils.getMessage(getContext(), "12538"));
        } else if ("DeferredInterest".equalsIgnoreCase(usecase)) {
            // The approval days are written to the widget cache under the $WorkingPromoDays$
            // placeholder, falling back to "3" when missing. This must happen before
            // updatePlaceHolder, so the info widget substitutes the current value.
            if (null != availablePromotionsDetailsDao && null != availablePromotionsDetailsDao.getPursePromotionBean() && !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getApprovalDays())) {
                CacheManager.getInstance().addWidgetData("$WorkingPromoDays$", availablePromotionsDetailsDao.getPursePromotionBean().getApprovalDays());
            } else
                CacheManager.getInstance().addWidgetData("$WorkingPromoDays$", "3");
            infoWidgetDeferredInterest.setVisibility(View.VISIBLE);
            infoWidgetDeferredInterest.updatePlaceHolder();
            lblInstallmentType.setText(AppUtils.getMessage(getContext(), "10215"));
            lblNumOfInstallments.setText(AppUtils.getMessage(getContext(), "12484"));
        }

        // The manual-entry image is shown for every use case, including ones that match neither
        // branch above.
        ivNumOfInstallmentsMan.setVisibility(View.VISIBLE);
        // An empty installment case leaves all balance layouts in whatever state they already had.
        if (!AppUtils.isNullOrEmpty(installmentCase)) {
            if ("currentBalance".equalsIgnoreCase(installmentCase)) {
                layoutPayPurchaseInstallmentAndDeferredInterest.setVisibility(View.VISIBLE);
                availablePromotionsInstallmentDetails.setVisibility(View.VISIBLE);
                layoutStatementBalance.setVisibility(View.GONE);

                // selectedCard supplies the currency code and symbol for every amount here, so it
                // must be non-null whenever a balance case is shown. An empty card balance is
                // displayed as "0.0".
                if (null != availablePromotionDao) {
                    if (null != availablePromotionsDetailsDao) {
                        if (AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getCardBalance()))
                            lblBalanceAmount.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    "0.0");
                        else
                            lblBalanceAmount.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    String.valueOf(availablePromotionsDetailsDao.getCardBalance()));
                    }
                }
            } else if ("statementBalance".equalsIgnoreCase(installmentCase)) {
                layoutPayPurchaseInstallmentAndDeferredInterest.setVisibility(View.VISIBLE);
                availablePromotionsInstallmentDetails.setVisibility(View.VISIBLE);
                layoutStatementBalance.setVisibility(View.VISIBLE);
                if (null != availablePromotionDao) {
                    // The statement case overrides the use-case heading set earlier with its own
                    // label.
                    lblInstallmentType.setText(AppUtils.getMessage(getContext(), "10264"));
                    if (null != availablePromotionsDetailsDao) {
                        if (AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getStatementBalance())) {
                            lblBalanceAmount.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    "0.0");
                        } else
                            lblBalanceAmount.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    String.valueOf(availablePromotionsDetailsDao.getStatementBalance()));

                        if (!AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getStatementDate()))
                            lblStatementBalanceDateVal.setText(String.valueOf(availablePromotionsDetailsDao.getStatementDate()));
                        else
                            lblStatementBalanceDateVal.setText("");

                        // The payment and remaining amounts each fall back to "0.0" when the
                        // promotion bean is missing or the value is empty. The statement date
                        // falls back to blank text.
                        if (null != availablePromotionsDetailsDao.getPursePromotionBean() &&
                                !AppUtils.isNullOrEmpty(String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getPaymentAmount())))
                            lblStatementBalanceDataPaymentVal.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getPaymentAmount()));
                        else
                            lblStatementBalanceDataPaymentVal.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(), "0.0");

                        if (null != availablePromotionsDetailsDao.getPursePromotionBean() &&
                                !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getRemainingPaymentAmountStr()))
                            lblStatementRemainingBalanceVal.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getRemainingPaymentAmountStr()));
                        else
                            lblStatementRemainingBalanceVal.setAmountText(selectedCard.getCurrencyCode(), selectedCard.getCurrencySymbol(),
                                    "0.0");
                    }
                }
            } else if ("transactions".equalsIgnoreCase(installmentCase)) {
                // Hides the info widget and the installment details. The statement layout and the
                // outer layout keep their current visibility.
                infoWidgetDeferredInterest.setVisibility(View.GONE);
                availablePromotionsInstallmentDetails.setVisibility(View.GONE);
            }
        }

        // Branches on the promotion object's use case, not on the usecase argument. A null use
        // case id on that object would throw here.
        if (availablePromotionDao.getUseCaseId().equalsIgnoreCase("DeferredInterest")) {
            // Deferred interest draws its choices from the list item's APR tiers. They are laid
            // out three per row, with widget properties loaded synchronously from the Room store
            // for this screen's id.
            if (null != availablePromotionsListItem && null != availablePromotionsListItem.getPromoAprTiersList() && !availablePromotionsListItem.getPromoAprTiersList().isEmpty()) {
                lytAprRate.setVisibility(View.VISIBLE);
                aprRateObjList = setSelectorButtonPromoAprTierList(availablePromotionsListItem.getPromoAprTiersList());
                if (null != recyclerView) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    Map<String, Map<String, String>> wgtData = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(this.vc_id);
                    aprRateSelectionAdapter = new AprRateSelectionAdapter(aprRateObjList, wgtData,this);
                    recyclerView.setAdapter(aprRateSelectionAdapter);
                    // Only when nothing has been chosen yet is the first tier preselected. A
                    // choice kept from an earlier visit is left alone.
                    if (AppUtils.isNullOrEmpty(selectedAprObj.getNoOfInstallment()) &&
                            AppUtils.isNullOrEmpty(selectedAprObj.getAprRate())) {
                        setSelectedOption(aprRateObjList.get(0));
                    }
                }
            } else {
                // With no tiers to show, a fixed count and rate of "1" stand in, so Continue still
                // sends a month count. The selector is hidden.
                selectedAprObj.setNoOfInstallment("1");
                selectedAprObj.setAprRate("1");
                lytAprRate.setVisibility(View.GONE);
            }
        } else if ("PostPurchaseInstallment".equalsIgnoreCase(availablePromotionDao.getUseCaseId())) {
            if (null != availablePromotionsListItem &&
                    null != availablePromotionsListItem.getPromoInstallmentPlansList() &&
                    !availablePromotionsListItem.getPromoInstallmentPlansList().isEmpty()) {
                lytAprRate.setVisibility(View.VISIBLE);
                aprRateObjList = setSelectorButtonPromoInstallmentList(availablePromotionsListItem.getPromoInstallmentPlansList());
                if (null != recyclerView) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    // This branch passes the base class's appWidgetsProperties to the adapter. The
                    // other branches load properties from the Room store.
                    aprRateSelectionAdapter = new AprRateSelectionAdapter(aprRateObjList, appWidgetsProperties,this);
                    recyclerView.setAdapter(aprRateSelectionAdapter);
                    // Preselection happens only when the screen was reached from the installment
                    // flow. In edit mode, the plan matching the saved installment count is chosen
                    // and the adapter is told to highlight it. Otherwise, the first plan is
                    // chosen, but only if nothing is selected yet.
                    if (moduleContainerCallback.getData("navFrom").equalsIgnoreCase("AvailablePromotionsInstallment")) {
                        if (AppUtils.isNullOrEmpty(selectedAprObj.getNoOfInstallment()) &&
                                AppUtils.isNullOrEmpty(selectedAprObj.getAprRate())) {
                            if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null
                                    && "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
                                AprRateObj aprRateObj = aprRateObjList.get(selectedInstallmentIndex(availablePromotionDao));
                                setSelectedOption(aprRateObj);
                                aprRateSelectionAdapter.setCurrentSelectedItem(aprRateObj.getNoOfInstallment());
                                aprRateSelectionAdapter.notifyDataSetChanged();
                            } else {
                                setSelectedOption(aprRateObjList.get(0));
                            }
                        } else {
                            // When a choice already exists, edit mode still reapplies the saved
                            // plan, and non-edit mode keeps the current choice.
                            if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null
                                    && "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
                                AprRateObj aprRateObj = aprRateObjList.get(selectedInstallmentIndex(availablePromotionDao));
                                setSelectedOption(aprRateObj);
                                aprRateSelectionAdapter.setCurrentSelectedItem(aprRateObj.getNoOfInstallment());
                                aprRateSelectionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else {
                selectedAprObj.setNoOfInstallment("1");
                selectedAprObj.setAprRate("1");
                lytAprRate.setVisibility(View.GONE);
            }
        } else if ("BalanceTransfer".equalsIgnoreCase(availablePromotionDao.getUseCaseId())) {
            layoutPayPurchaseInstallmentAndDeferredInterest.setVisibility(View.GONE);
            layoutStatementBalance.setVisibility(View.GONE);
            if (null != availablePromotionsDetailsDao && null != availablePromotionsDetailsDao.getPursePromotionBean()) {
                if (!AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getIsInstAllowed()) &&
                        "Y".equalsIgnoreCase(availablePromotionsDetailsDao.getPursePromotionBean().getIsInstAllowed())) {
                    if (null != availablePromotionsListItem && null != availablePromotionsListItem.getPromoInstallmentPlansList()
                            && !availablePromotionsListItem.getPromoInstallmentPlansList().isEmpty()) {
                        aprRateObjList = setSelectorButtonPromoInstallmentList(availablePromotionsListItem.getPromoInstallmentPlansList());
                        populateAprLayout(aprRateObjList);
                    }
                } else if (!AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getAprOption()) &&
                        T.equalsIgnoreCase(availablePromotionsDetailsDao.getPursePromotionBean().getAprOption())) {
                    if (null != availablePromotionsListItem && null != availablePromotionsListItem.getPromoAprTiersList()
                            && !availablePromotionsListItem.getPromoAprTiersList().isEmpty()) {
                        aprRateObjList = setSelectorButtonPromoAprTierList(availablePromotionsListItem.getPromoAprTiersList());
                        populateAprLayout(aprRateObjList);
                    }
                } else if (!AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getAprOption()) &&
                        F.equalsIgnoreCase(availablePromotionsDetailsDao.getPursePromotionBean().getAprOption())) {
                    // The fixed-rate case leaves selectedAprObj and the rate layout's visibility
                    // unchanged.
                    lblAprRate.setText(String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getAprRate()));
                } else {
                    selectedAprObj.setNoOfInstallment("1");
                    selectedAprObj.setAprRate("1");
                    lytAprRate.setVisibility(View.GONE);
                }
            } else
                lytAprRate.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rate section and fills the three-column grid from the given list. It then applies
     * the same preselection rules as the post-purchase branch: the saved plan in edit mode, the
     * first item when nothing is chosen, and only when the screen was reached from the installment
     * flow. The list must be non-empty, because the first item is read by position.
     */
    private void populateAprLayout(List<AprRateObj> aprRateObjList) {
        lytAprRate.setVisibility(View.VISIBLE);
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            Map<String, Map<String, String>> wgtData = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(this.vc_id);
            aprRateSelectionAdapter = new AprRateSelectionAdapter(aprRateObjList, wgtData,this);
            recyclerView.setAdapter(aprRateSelectionAdapter);
            if (moduleContainerCallback.getData("navFrom").equalsIgnoreCase("AvailablePromotionsInstallment")) {
                if (AppUtils.isNullOrEmpty(selectedAprObj.getNoOfInstallment()) &&
                        AppUtils.isNullOrEmpty(selectedAprObj.getAprRate())) {
                    if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null &&
                            "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
                        AprRateObj aprRateObj = aprRateObjList.get(selectedInstallmentIndex(availablePromotionDao));
                        setSelectedOption(aprRateObj);
                        aprRateSelectionAdapter.setCurrentSelectedItem(aprRateObj.getNoOfInstallment());
                        aprRateSelectionAdapter.notifyDataSetChanged();
                    } else {
                        setSelectedOption(aprRateObjList.get(0));
                    }
                } else {
                    if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null &&
                            "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
                        AprRateObj aprRateObj = aprRateObjList.get(selectedInstallmentIndex(availablePromotionDao));
                        setSelectedOption(aprRateObj);
                        aprRateSelectionAdapter.setCurrentSelectedItem(aprRateObj.getNoOfInstallment());
                        aprRateSelectionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // Position of the plan matching the promotion's chosen installment count, or the first plan
    private int selectedInstallmentIndex(PromotionDao availablePromotionDao) {
        int index = 0;
        // The returned position is later used on the selector list built from the list item's
        // plans, so it points at the right plan only when both lists hold plans in the same order.
        if (null != availablePromotionDao && !availablePromotionDao.getPromoInstallmentPlansList().isEmpty()) {
            List<PromotionInstallmentPlanDao> list = availablePromotionDao.getPromoInstallmentPlansList();
            for (int i = 0; i < list.size(); i++) {
                // Plan counts are strings parsed to int and compared with the promotion's chosen
                // count. A non-numeric count throws NumberFormatException. Example: plans "3",
                // "6", "12" with a chosen count of 6 give index 1, and no match leaves 0.
                if (Integer.parseInt(list.get(i).getNoOfInst()) == availablePromotionDao.getChNoOfInst()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void setData() {
        // Each call replaces the card, promotion, list item and detail fields with the latest
        // shared objects. Any of them may be null if the earlier screens did not store them.
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("Card");
        availablePromotionDao = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotion");
        availablePromotionsListItem = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotionListItem");
        availablePromotionsDetailsDao = (AvailablePromotionsDetailsDao) moduleContainerCallback.getSharedObjData("availablePromotionDetail");
        // This local variable hides the field of the same name. It only decides whether and how
        // labels are set up, while the field sent in requests is taken from the promotion object
        // below.
        String usecaseId = moduleContainerCallback.getData("availablePromotionType");
        installmentCase = moduleContainerCallback.getData("installmentCase");
        if (null != selectedCard && !AppUtils.isNullOrEmpty(selectedCard.getCardReferenceNo()))
            cardReferenceNo = selectedCard.getCardReferenceNo();
        // In edit mode the promotion being shown is the one saved in the detail object's purse
        // bean. Its use case, id and terms then replace the ones from the selected list entry.
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null &&
                "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            this.availablePromotionDao = availablePromotionsDetailsDao.getPursePromotionBean();
        }
        if (null != availablePromotionDao) {
            // An empty use case id on the promotion keeps the field's previous value.
            if (!AppUtils.isNullOrEmpty(availablePromotionDao.getUseCaseId()))
                this.usecaseId = availablePromotionDao.getUseCaseId();
            promotionId = availablePromotionDao.getPromoId();
            // A terms URL is preferred over inline terms text, and the terms become "" when
            // neither is present.
            if (!AppUtils.isNullOrEmpty(availablePromotionDao.getTermAndConditionsUrl())) {
                termsAndConditions = availablePromotionDao.getTermAndConditionsUrl();
            } else if (!AppUtils.isNullOrEmpty(availablePromotionDao.getTermAndConditions())) {
                termsAndConditions = availablePromotionDao.getTermAndConditions();
            } else
                termsAndConditions = "";
        }
        // The view is only rebuilt when the promotion type is known and the screen was reached
        // from the installment flow. Other routes show the layout as it was last set.
        if (!AppUtils.isNullOrEmpty(usecaseId) && moduleContainerCallback.getData("navFrom").equalsIgnoreCase("AvailablePromotionsInstallment")) {
            installmentViewSetUp(usecaseId);
        }
    }


    /**
     * Maps each APR tier, in order, to a selector item: the tier's month count becomes the
     * installment count, and the rate becomes the tier rate followed by "% " and a message text.
     * Example: a tier of 6 months at 9.99 gives count "6" and rate "9.99% " plus that text. An
     * empty month count leaves the item's count unset.
     */
    private List<AprRateObj> setSelectorButtonPromoAprTierList(List<PromotionAprTiersDao> promoAprTierList) {
        List<AprRateObj> list = new ArrayList<>();
        if (!list.isEmpty()) {
            list.clear();
        }
        for (int i = 0; i < promoAprTierList.size(); i++) {
            AprRateObj aprRateObjList = new AprRateObj();
            PromotionAprTiersDao promotionAprTiersDao = promoAprTierList.get(i);
            if (!AppUtils.isNullOrEmpty(promotionAprTiersDao.getNoOfMonths()))
                aprRateObjList.setNoOfInstallment(promotionAprTiersDao.getNoOfMonths());
            aprRateObjList.setAprRate(promotionAprTiersDao.getAprRate() + "% " + AppUtils.getMessage(activity, "12849"));
            list.add(aprRateObjList);
        }
        return list;
    }

    /**
     * Maps each installment plan, in order, to a selector item carrying the plan's installment
     * count and its APR percentage as a string. Example: a plan of 12 installments at 0.0 percent
     * gives count "12" and rate "0.0". An empty count leaves the item's count unset.
     */
    private List<AprRateObj> setSelectorButtonPromoInstallmentList(List<PromotionInstallmentPlanDao> promoInstallmentPlanList) {
        List<AprRateObj> list = new ArrayList<>();
        if (!list.isEmpty()) {
            list.clear();
        }
        for (int i = 0; i < promoInstallmentPlanList.size(); i++) {
            AprRateObj aprRateObjList = new AprRateObj();
            PromotionInstallmentPlanDao promotionInstallmentPlanDao = promoInstallmentPlanList.get(i);
            if (!AppUtils.isNullOrEmpty(promotionInstallmentPlanDao.getNoOfInst()))
                aprRateObjList.setNoOfInstallment(promotionInstallmentPlanDao.getNoOfInst());
            aprRateObjList.setAprRate(String.valueOf(promotionInstallmentPlanDao.getAprPercentage()));
            list.add(aprRateObjList);
        }
        return list;
    }

    /**
     * Public, and the adapter is constructed with this fragment. The object passed in becomes the
     * selection itself, not a copy. A null argument leaves the previous selection and label
     * unchanged.
     */
    public void setSelectedOption(AprRateObj obj) {
        if (null != obj) {
            selectedAprObj = obj;
            // PlaceholderValues.placeholders is a static map, so the rate stays available to later
            // screens that replace $aprRate$. The label text is the message with that placeholder
            // filled in.
            PlaceholderValues.placeholders.put("$aprRate$", obj.getAprRate());
            String aprRateMessage = AppUtils.getMessage(activity, "12441");
            aprRateMessage = Methods.replacePlaceHolder(aprRateMessage, "$aprRate$");
            lblAprRate.setText(aprRateMessage);
        }
    }

    /**
     * Sends the promoted choice to the server for verification and, on success, moves to the
     * review screen. The map carries the month count and mode only for the two installment-style
     * use cases.
     */
    public void fetchAvailablePromotionsInfo(String availedForMode) {
        // ConcurrentHashMap throws NullPointerException on a null value, so a null use case id
        // or installment count fails here instead of being sent as empty.
        Map<String, String> queryMap = new ConcurrentHashMap<>();
        queryMap.put("cardReferenceNo", cardReferenceNo);
        queryMap.put("promotionBean.promoId", String.valueOf(promotionId));
        queryMap.put("promotionBean.useCaseId", usecaseId);
        if (usecaseId.equalsIgnoreCase("PostPurchaseInstallment")) {
            queryMap.put("promotionBean.installmentMonth", selectedAprObj.getNoOfInstallment());
            queryMap.put("promotionBean.availInstallmentMode", availedForMode);
        } else if (usecaseId.equalsIgnoreCase("DeferredInterest")) {
            queryMap.put("promotionBean.deferredMonth", selectedAprObj.getNoOfInstallment());
            queryMap.put("promotionBean.availDeferredMode", availedForMode);
        }
        Call<ServerResponse<AvailablePromotionVerifyDetailsAdvance>> availablePromotionsInfoCall = ServiceLocator
                .getServiceManager().getService(PromotionService.class).verifyAvailablePromotion(queryMap);
        // The progress dialog is shown before the asynchronous call, and both callbacks hide it,
        // so the screen is not left blocked after an error.
        showProgressDialog();
        availablePromotionsInfoCall.enqueue(new RetrofitCallback<ServerResponse<AvailablePromotionVerifyDetailsAdvance>>(this.activity) {

            @Override
            protected void onError(ResponseCodes error) {
                // The base callback handles the error first. The user stays on this screen with
                // the selection intact.
                super.onError(error);
                AvailablePromotionsDetail.this.hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<AvailablePromotionVerifyDetailsAdvance> serverResponse) {
                AvailablePromotionsDetail.this.hideProgressDialog();
                // A null response only hides the dialog and stays on this screen. Otherwise the
                // verified details, card reference and card are stored for the review screen
                // before the jump.
                if (serverResponse != null) {
                    AvailablePromotionVerifyDetailsAdvance availablePromotionsDetailsInfoDao =
                            serverResponse.getResponsePayload();
                    moduleContainerCallback.addSharedDataObj("availablePromotionDetailInfo", availablePromotionsDetailsInfoDao);
                    moduleContainerCallback.addData("cardReferenceNo", cardReferenceNo);
                    moduleContainerCallback.addSharedDataObj("CardDao", selectedCard);
                    moduleContainerCallback.jumpTo("AvailablePromotionsReview");
                }
            }
        });
    }
}

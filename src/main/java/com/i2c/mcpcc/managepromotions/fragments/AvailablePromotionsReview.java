/*
 * Shows the review step for availing or editing a card promotion, then submits it. Each time the
 * fragment becomes visible, setMenuVisibility pulls the request map, card, promotion objects,
 * selected transactions and case strings from the module container. setUpData then writes display
 * values into widget shared data and draws the review layout chosen by use case (post-purchase
 * installment, deferred interest or balance transfer) and by installment case. When terms exist, a
 * terms toggle gates the continue button, and continue sends the request map to the promotion
 * service as a new or updated promotion, moving the flow on after success. Views must be bound by
 * initialize, run from onActivityCreated, before setMenuVisibility does its work.
 */
package com.i2c.mcpcc.managepromotions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.managepromotions.PromotionHelper;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionVerifyDetailsAdvance;
import com.i2c.mcpcc.managepromotions.models.AvailablePromotionsDetailsDao;
import com.i2c.mcpcc.managepromotions.models.FeeDetail;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.managepromotions.models.TransactionItem;
import com.i2c.mcpcc.managepromotions.api.PromotionService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.listener.SwitchStateChangeListener;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

/**
 * Acts as the SwitchStateChangeListener of the terms toggle (registered in clickListeners) and is
 * handed to the HTML terms widget as a DataFetcherCallback, whose results arrive in onDataFetched.
 */
public class AvailablePromotionsReview extends MCPBaseFragment implements DataFetcherCallback, SwitchStateChangeListener {

    /**
     * Request parameters for the avail or update call, keyed by bean paths such as
     * "promotionBean.promoNick" or "promotionBean.pursePromotionBean.chReqAmt"; on each visible
     * pass it is replaced by the container's shared "requestMap" object, so it can be null
     * afterwards.
     */
    private Map<String, String> requestMap = new ConcurrentHashMap<>();
    /**
     * Promotion whose fee details drive the balance-transfer fee rows; in edit mode applyPromotion
     * overwrites it with the details object's purse promotion bean to read the request id.
     */
    private PromotionDao availablePromotionDao;
    private CardDao selectedCard;
    private LabelWidget lblTransReviewTitle, balanceTransferReviewTitle;
    private LinearLayout llTransaction, llReview, llTermsAndConditions;
    private ToggleBtnWgt btnToggle;
    private LinearLayout llTransPromoDetails;
    private ContainerWidget transPromoDetailsReviewContainer, transListReviewContainer;
    /**
     * Compared case-insensitively with "currentBalance", "statementBalance" and "transactions";
     * any other value makes setUpData draw no review layout and makes onLeftButtonClicked jump
     * nowhere for the installment and deferred use cases.
     */
    private String installmentCase = "";
    private ButtonWidget btnReviewContinue, btnReviewEdit, btnCancel;
    /**
     * Compared case-insensitively with "PostPurchaseInstallment", "DeferredInterest" and
     * "BalanceTransfer"; it also goes back into container data as "useCaseId" after a successful
     * submit.
     */
    private String usecaseId = "";
    private String availedFor = "";
    private String termsAndConditions = "";
    /**
     * These starting objects are replaced in setMenuVisibility by whatever the container holds,
     * which may be null.
     */
    private AvailablePromotionsDetailsDao availablePromotionsDetailsDao = new AvailablePromotionsDetailsDao();
    private AvailablePromotionVerifyDetailsAdvance availablePromotionVerifyDetailsAdvance = new AvailablePromotionVerifyDetailsAdvance();
    private List<TransactionItem> selectedTransList = new ArrayList<>();

    private HTMLWidget htmlWidget;
    private InfoWgt infoDeferredStatementCase;
    /**
     * Rebuilt by initData on every visible pass; holds at most the "a-HTML" entry with the terms
     * text, and onDataFetched looks up links in this same map.
     */
    private Map<String, Object> htmlWidgetArray;

    /**
     * Keys under which review values are placed in widget shared data by resetParams, setUpData
     * and setupBalanceTransferReviewScreen.
     */
    private static final String CREDIT_CARD_NUMBER = "creditCardNumber";
    private static final String SOURCE_ACCOUNT_NUMBER = "accountNumber";
    private static final String SOURCE_REQUEST_AMOUNT = "requestedAmount";
    private static final String SOURCE_REQ_AMOUNT = "reqAmount";
    private static final String SOURCE_PAYEE_TO = "payableTo";
    private static final String SOURCE_PAYEE_ADDRESS = "payeeAddress";
    private static final String SOURCE_AVAILED_FOR = "availedFor";
    private static final String SOURCE_INSTALLMENT_TYPE = "installmentType";
    private static final String SOURCE_NICK_NAME = "nickName";
    private static final String SOURCE_NO_OF_INSTALLMENTS = "noOfInstallments";
    private static final String SOURCE_TRANSACTIONS = "transactions";
    private static final String SOURCE_DEFERRED_AMOUNT = "defferedAmount";
    private static final String SOURCE_DEFERRED_PERIOD = "deferedPeriod";
    private static final String SOURCE_DEFERRED_INTEREST = "defferedInterest";
    private static final String SOURCE_PROMOTION_NICK = "promotionNick";
    private static final String SOURCE_APR = "APR";
    private static final String SOURCE_UPFRONT_CHARGES = "upfrontCharges";
    private static final String SOURCE_RECURRING_CHARGES = "recurringCharges";
    private static final String SOURCE_TOTAL_AMOUNT = "totalAmount";
    private static final String SOURCE_PRINCIPAL_AMOUNT = "principalAmount";
    private static final String SOURCE_PRINCIPLE_AMOUNT = "principleAmount";
    private static final String SOURCE_INSTALLMENT_AMOUNT = "installmentAmount";
    private static final String SOURCE_TOTAL_INSTALLMENT = "totalInstallments";
    private static final String SOURCE_FIRST_DATE = "FirstDate";
    private static final String SOURCE_LAST_DATE = "LastDate";
    /**
     * Service ids matched case-insensitively against FeeDetail.getServiceId to tell upfront fees
     * from recurring ones.
     */
    private static final String UPFRONT_SERVICEID = "PR_UPFRONT_FEE";
    private static final String RECURRING_SERVICEID = "PR_RECURRING_FEE";

    /**
     * Fee basis codes. PFC_SYMBOLS is tested with String.contains, so a basis of "P", "F", "C" or
     * a run such as "PF" matches, and that test is case-sensitive while the single-letter tests
     * ignore case.
     */
    private static final String L_SYMBOL = "L";
    private static final String H_SYMBOL = "H";
    private static final String B_SYMBOL = "B";
    private static final String PFC_SYMBOLS = "PFC";
    private static final String R_SYMBOL = "R";
    private static final String SOURCE_RECURRING_CHARGES_PERCENTAGE = "recurringChargesPercentage";
    private static final String SOURCE_UPFRONT_CHARGES_PERCENTAGE = "upfrontChargesPercentage";

    // Fee by basis: R flat fee, P/F/C percentage only, B both added, H the higher, L the lower of the two.
    private static String calculateBasisAmount(final double reqAmount,
                                               final String feeBasis,
                                               final double fee,
                                               final double feePercentage) {
        // Starts from the flat fee, but every branch below assigns its own value.
        double calculatedAmount = fee;
        if (!AppUtils.isNullOrEmpty(feeBasis)) {
            // The sign of the amount is dropped, so a requested amount of -500 and one of 500 give
            // the same fee.
            final double reqTranAmt = Math.abs(reqAmount);
            if (R_SYMBOL.equalsIgnoreCase(feeBasis)) {
                calculatedAmount = fee;
            } else if (PFC_SYMBOLS.contains(feeBasis)) {
                // Percentage only: an amount of 1000 at 2 percent gives 1000 * 2 / 100 = 20.0, and
                // the flat fee is ignored.
                calculatedAmount = (reqTranAmt * feePercentage) / 100;
            } else if (B_SYMBOL.equalsIgnoreCase(feeBasis)) {
                // Both parts added: an amount of 1000 at 2 percent with a flat fee of 5 gives 20 +
                // 5 = 25.0.
                calculatedAmount = (reqTranAmt * feePercentage) / 100 + fee;
            } else if (H_SYMBOL.equalsIgnoreCase(feeBasis)) {
                // The higher of the two: an amount of 500 at 3 percent gives 15, against a flat
                // fee of 10, so the result is 15.0.
                calculatedAmount = Math.max((reqTranAmt * feePercentage) / 100, fee);
            } else if (L_SYMBOL.equalsIgnoreCase(feeBasis)) {
                // The lower of the two: the same 500 at 3 percent against a flat fee of 10 gives
                // 10.0.
                calculatedAmount = Math.min((reqTranAmt * feePercentage) / 100, fee);
            } else {
                // An unrecognised basis code yields zero rather than the flat fee.
                calculatedAmount = 0d;
            }
        } else {
            calculatedAmount = 0d;
        }
        // Double formatting gives text such as "25.0" or "15.0", not a fixed two-decimal amount.
        return String.valueOf(calculatedAmount);
    }

    /**
     * Wires the three buttons and the terms toggle; it must run after initialize has bound those
     * widgets.
     */
    private void clickListeners() {
        btnReviewContinue.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                // Without a non-empty request map there is nothing to submit, so the tap does
                // nothing.
                if (requestMap != null && !requestMap.isEmpty()) {
                    applyPromotion(requestMap);
                }
            }
        });

        // Edit and cancel take the same route back to the earlier step through
        // onLeftButtonClicked.
        btnReviewEdit.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClicked();
            }
        });

        btnCancel.setTouchListener(new IWidgetTouchListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClicked();
            }
        });
        // Toggle changes reach onSwitchStateChanged, which enables continue only while the toggle
        // is on.
        btnToggle.setStateChangeListener(this);
    }

    /**
     * Sorts the layout entries and populates them into the container. A null or empty map leaves
     * the container untouched, which is why callers clear the container before drawing into it.
     */
    private void drawScreen(Map<String, Map<String, String>> items, LinearLayout container) {
        if (items != null && !items.isEmpty()) {
            Methods.populateDynamicItems(this, container, Methods.getSortedDynamicData(items), baseModuleCallBack, true, 1);
        }
    }

    /**
     * Builds the deferred period from the installment count plus a singular or plural word from
     * message text, for example "3" followed by the months text, or "1" followed by the month
     * text.
     */
    private String getFormattedDeferredPeriod() {
        String month, months, monthPeriod;
        month = AppUtils.getMessage(getContext(), "12941");
        months = AppUtils.getMessage(getContext(), "12942");
        // Reads installmentInfo without a null check; both callers reach this only inside their
        // own installmentInfo null check.
        StringBuilder periodDeferred = new StringBuilder(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getNumberOfInstallment());
        if (!AppUtils.isNullOrEmpty(periodDeferred.toString())) {
            // Any count above 1 takes the plural text and 0 or 1 take the singular; a non-numeric
            // count makes Integer.parseInt throw NumberFormatException.
            if (Integer.parseInt(periodDeferred.toString()) > 1) {
                monthPeriod = months;
            } else {
                monthPeriod = month;
            }
            periodDeferred.append(' ').append(monthPeriod);
        }
        return periodDeferred.toString();
    }

    /**
     * Puts the terms text under "a-HTML" only when terms exist, so with no terms the HTML widget
     * gets an empty map.
     */
    private void initData() {
        htmlWidgetArray = new HashMap<>();
        if (!AppUtils.isNullOrEmpty(termsAndConditions)) {
            htmlWidgetArray.put("a-HTML", termsAndConditions);
        }
    }

    /**
     * Binds each layout widget by unwrapping its BaseWidgetView, sets left margins as a percentage
     * of screen width, and then attaches listeners, which need the buttons to be bound first.
     */
    private void initialize() {
        llTransPromoDetails = contentView.findViewById(R.id.llTransPromoDetails);
        lblTransReviewTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblTransReviewTitle)).getWidgetView();
        llTransaction = contentView.findViewById(R.id.llTransaction);
        llReview = contentView.findViewById(R.id.llBalanceTransferReview);
        transPromoDetailsReviewContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.transPromoDetailsReviewContainer)).getWidgetView();
        transListReviewContainer = (ContainerWidget) ((BaseWidgetView) contentView.findViewById(R.id.transListReviewContainer)).getWidgetView();
        balanceTransferReviewTitle = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.balanceTransferReviewTitle)).getWidgetView();
        llTermsAndConditions = contentView.findViewById(R.id.lytTermsAndConditions);
        btnToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.btnToggle)).getWidgetView();
        htmlWidget = (HTMLWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblAcceptTAndC)).getWidgetView();
        btnReviewContinue = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnReviewContinue)).getWidgetView();
        btnReviewEdit = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnReviewEdit)).getWidgetView();
        btnCancel = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnReviewCancel)).getWidgetView();
        infoDeferredStatementCase = (InfoWgt) ((BaseWidgetView) contentView.findViewById(R.id.infoDeferredStatementCase)).getWidgetView();
        btnToggle.applyMargins(AppUtils.percentWidth("21", getContext()), 0, 0, 0);
        htmlWidget.applyMargins(AppUtils.percentWidth("14", getContext()), 0, 0, 0);
        clickListeners();
    }

    /**
     * Blanks every shared review value so that a value from an earlier pass or another use case is
     * not shown on this one; setUpData calls it first and setMenuVisibility calls it when there is
     * no request map.
     */
    private void resetParams() {
        baseModuleCallBack.addWidgetSharedData(SOURCE_AVAILED_FOR, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_FIRST_DATE, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_LAST_DATE, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_NICK_NAME, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_TOTAL_AMOUNT, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_PRINCIPAL_AMOUNT, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_NO_OF_INSTALLMENTS, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_AMOUNT, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_INTEREST, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_PROMOTION_NICK, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_AMOUNT, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_PERIOD, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_REQUEST_AMOUNT, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_PAYEE_TO, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_ACCOUNT_NUMBER, "");
        baseModuleCallBack.addWidgetSharedData(SOURCE_PAYEE_ADDRESS, "");
        baseModuleCallBack.addWidgetSharedData(CREDIT_CARD_NUMBER, "");
    }

    /**
     * Chooses the review layout from use case and installment case, fills the shared values that
     * layout shows and draws it; an empty use case leaves only the cleared values.
     */
    private void setUpData() {

        resetParams();

        if (!AppUtils.isNullOrEmpty(usecaseId)) {
            if ("PostPurchaseInstallment".equalsIgnoreCase(usecaseId)) {
                // Current and statement balance cases share one layout and hide the transaction
                // sections.
                if ("currentBalance".equalsIgnoreCase(installmentCase) || "statementBalance".equalsIgnoreCase(installmentCase)) {
                    transactionMode(false);
                    if (AppUtils.isNullOrEmpty(availedFor)) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_AVAILED_FOR, "");
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_AVAILED_FOR, availedFor);
                    }

                    // The nickname entered earlier is read back from the request map under its
                    // bean path.
                    if (requestMap != null && !AppUtils.isNullOrEmpty(requestMap.get("promotionBean.promoNick"))) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_NICK_NAME, requestMap.get("promotionBean.promoNick"));
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_NICK_NAME, "");
                    }
                    if (availablePromotionsDetailsDao != null && availablePromotionsDetailsDao.getPursePromotionBean() != null && !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr())) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, "");
                    }

                    if (availablePromotionsDetailsDao != null && availablePromotionsDetailsDao.getPursePromotionBean() != null && !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getRecurringFeeStr())) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, availablePromotionsDetailsDao.getPursePromotionBean().getRecurringFeeStr());
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, "");
                    }

                    if (availablePromotionVerifyDetailsAdvance != null && availablePromotionVerifyDetailsAdvance.getInstallmentInfo() != null) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_TOTAL_AMOUNT, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getTotalPayableAmount()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getTotalPayableAmount());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_PRINCIPAL_AMOUNT, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getPrincipalAmt()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getPrincipalAmt());
                        // The count is zero-padded to two digits, so "6" becomes "06" while "12"
                        // stays "12"; non-numeric text makes Integer.parseInt throw.
                        baseModuleCallBack.addWidgetSharedData(SOURCE_NO_OF_INSTALLMENTS, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getNumberOfInstallment()) ? "" : (String.format("%02d", Integer.parseInt(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getNumberOfInstallment()))));
                        baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_AMOUNT, String.valueOf(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getInstallmentAmt()));
                        // A percent sign is appended to the APR as returned, so an APR value of 24
                        // is shown as "24%".
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getAprValue() + "%");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_FIRST_DATE, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getFirstInstallmentDate()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getFirstInstallmentDate());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_LAST_DATE, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getLastInstallmentDate()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getLastInstallmentDate());
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_TOTAL_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_PRINCIPAL_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_NO_OF_INSTALLMENTS, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_FIRST_DATE, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_LAST_DATE, "");
                    }
                    // Layout entries come from the stored view-configuration properties under this
                    // key; the review area is cleared before it is drawn again.
                    Map<String, Map<String, String>> installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewCurrentStatementView");
                    llReview.removeAllViews();
                    drawScreen(installmentItems, llReview);
                } else if ("transactions".equalsIgnoreCase(installmentCase)) {
                    // The transactions case shows the transaction sections, draws the promotion
                    // details at the top and lists the selected transactions before drawing the
                    // installment plan.
                    transactionMode(true);
                    baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_TYPE, !AppUtils.isNullOrEmpty(availedFor) ? availedFor : "");
                    baseModuleCallBack.addWidgetSharedData(SOURCE_NICK_NAME, requestMap != null && !AppUtils.isNullOrEmpty(requestMap.get("promotionBean.promoNick")) ? requestMap.get("promotionBean.promoNick") : "");

                    // Drawn into llTransPromoDetails, which transactionMode(true) has just
                    // cleared.
                    Map<String, Map<String, String>> installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewPromotionDetailsView");
                    drawScreen(installmentItems, llTransPromoDetails);
                    setupReviewTransactions();
                    balanceTransferReviewTitle.setText(AppUtils.getMessage(getContext(), "12454"));
                    if (availablePromotionVerifyDetailsAdvance != null && availablePromotionVerifyDetailsAdvance.getInstallmentInfo() != null) {
                        // In this branch the payable total, principal and installment count go
                        // under reqAmount, principleAmount and totalInstallments, not under the
                        // keys the balance branch uses.
                        baseModuleCallBack.addWidgetSharedData(SOURCE_REQ_AMOUNT, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getTotalPayableAmount()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getTotalPayableAmount());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_FIRST_DATE, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getFirstInstallmentDate());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_LAST_DATE, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getLastInstallmentDate());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_PRINCIPLE_AMOUNT, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getPrincipalAmt()) ? "" : availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getPrincipalAmt());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_AMOUNT, String.valueOf(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getInstallmentAmt()));
                        baseModuleCallBack.addWidgetSharedData(SOURCE_TOTAL_INSTALLMENT, AppUtils.isNullOrEmpty(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getNumberOfInstallment()) ? "" : (String.format("%02d", Integer.parseInt(availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getNumberOfInstallment()))));
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getAprValue() + "%");
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_REQ_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_FIRST_DATE, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_LAST_DATE, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_PRINCIPLE_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_AMOUNT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_TOTAL_INSTALLMENT, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
                    }

                    if (availablePromotionsDetailsDao != null && availablePromotionsDetailsDao.getPursePromotionBean() != null) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr()) ? "" : availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, (!AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getRecurringFeeStr()) ? availablePromotionsDetailsDao.getPursePromotionBean().getRecurringFeeStr() : ""));
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, "");
                    }

                    // The bottom review area takes a separate installment-plan layout that is
                    // drawn after all values above are set.
                    installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewInstallmentPlanView");
                    llReview.removeAllViews();
                    drawScreen(installmentItems, llReview);

                }
            } else if ("DeferredInterest".equalsIgnoreCase(usecaseId)) {
                // Deferred-interest balance cases use a single layout, with an extra info notice
                // for the statement case.
                if ("currentBalance".equalsIgnoreCase(installmentCase) || "statementBalance".equalsIgnoreCase(installmentCase)) {
                    transactionMode(false);
                    baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_INTEREST, !AppUtils.isNullOrEmpty(availedFor) ? availedFor : "");

                    // Unlike the installment branch, the nickname is stored directly from the
                    // request map with no empty check.
                    baseModuleCallBack.addWidgetSharedData(SOURCE_PROMOTION_NICK, requestMap.get("promotionBean.promoNick"));

                    baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, (availablePromotionsDetailsDao != null && availablePromotionsDetailsDao.getPursePromotionBean() != null) && !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr()) ? availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr() : "");

                    if (availablePromotionVerifyDetailsAdvance != null && availablePromotionVerifyDetailsAdvance.getInstallmentInfo() != null) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getAprValue() + "%");
                        // The period text comes from getFormattedDeferredPeriod and the deferred
                        // amount from the purse promotion bean's remaining payment amount.
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_PERIOD, getFormattedDeferredPeriod());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_AMOUNT, String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getRemainingPaymentAmountStr()));
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_PERIOD, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_AMOUNT, "");
                    }

                    Map<String, Map<String, String>> installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewDeferedCurrentStmtView");
                    llReview.removeAllViews();
                    // The info notice is shown only for the statement balance case;
                    // setMenuVisibility hides it again on the next visible pass.
                    if ("statementBalance".equalsIgnoreCase(installmentCase)) {
                        infoDeferredStatementCase.setVisibility(View.VISIBLE);
                    }
                    drawScreen(installmentItems, llReview);
                } else if ("transactions".equalsIgnoreCase(installmentCase)) {
                    // Deferred interest on selected transactions: the promotion details and
                    // transaction list are drawn at the top, and the same deferred layout as the
                    // balance case is drawn at the bottom.
                    transactionMode(true);
                    baseModuleCallBack.addWidgetSharedData(SOURCE_INSTALLMENT_TYPE, !AppUtils.isNullOrEmpty(availedFor) ? availedFor : "");
                    baseModuleCallBack.addWidgetSharedData(SOURCE_NICK_NAME, requestMap.get("promotionBean.promoNick"));

                    Map<String, Map<String, String>> installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewPromotionDetailsView");
                    llTransPromoDetails.removeAllViews();
                    drawScreen(installmentItems, llTransPromoDetails);
                    setupReviewTransactions();

                    balanceTransferReviewTitle.setText(AppUtils.getMessage(getContext(), "12454"));
                    if (availablePromotionVerifyDetailsAdvance != null && availablePromotionVerifyDetailsAdvance.getInstallmentInfo() != null) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, availablePromotionVerifyDetailsAdvance.getInstallmentInfo().getAprValue() + "%");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_PERIOD, getFormattedDeferredPeriod());
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_AMOUNT, String.valueOf(availablePromotionsDetailsDao.getPursePromotionBean().getRemainingPaymentAmountStr()));
                    } else {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_APR, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_PERIOD, "");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_DEFERRED_AMOUNT, "");
                    }
                    baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, (availablePromotionsDetailsDao != null && availablePromotionsDetailsDao.getPursePromotionBean() != null) && !AppUtils.isNullOrEmpty(availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr()) ? availablePromotionsDetailsDao.getPursePromotionBean().getUpfrontChargesStr() : "");

                    installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewDeferedCurrentStmtView");
                    llReview.removeAllViews();
                    drawScreen(installmentItems, llReview);
                }
            } else if (!AppUtils.isNullOrEmpty(usecaseId) && "BalanceTransfer".equalsIgnoreCase(usecaseId)) {
                // Balance transfer ignores installmentCase entirely.
                setupBalanceTransferReviewScreen();
            }
        }
    }

    /**
     * Fills the balance-transfer review from request map fields and the promotion's fee details,
     * then draws the "ReviewBalanceTransfer" layout; transaction sections stay hidden.
     */
    private void setupBalanceTransferReviewScreen() {
        transactionMode(false);
        baseModuleCallBack.addWidgetSharedData(SOURCE_REQUEST_AMOUNT, AppUtils.isNullOrEmpty(requestMap.get("promotionBean.pursePromotionBean.chReqAmt")) ? "" : requestMap.get("promotionBean.pursePromotionBean.chReqAmt"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_PAYEE_TO, AppUtils.isNullOrEmpty(requestMap.get("promotionBean.pursePromotionBean.chBankName")) ? "" : requestMap.get("promotionBean.pursePromotionBean.chBankName"));
        baseModuleCallBack.addWidgetSharedData(SOURCE_PAYEE_ADDRESS, AppUtils.isNullOrEmpty(requestMap.get("promotionBean.pursePromotionBean.chBankAddr")) ? "" : requestMap.get("promotionBean.pursePromotionBean.chBankAddr"));

        // With the auto-payment flag set to "Y", the destination number is shown under
        // creditCardNumber; otherwise it goes under accountNumber, and the other key keeps the
        // blank value set by resetParams.
        if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("getBalTrnsfrAutoPayment"))) {
            baseModuleCallBack.addWidgetSharedData(CREDIT_CARD_NUMBER, AppUtils.isNullOrEmpty(requestMap.get("promotionBean.pursePromotionBean.chBankActNo")) ? "" : requestMap.get("promotionBean.pursePromotionBean.chBankActNo"));
        } else {
            baseModuleCallBack.addWidgetSharedData(SOURCE_ACCOUNT_NUMBER, AppUtils.isNullOrEmpty(requestMap.get("promotionBean.pursePromotionBean.chBankActNo")) ? "" : requestMap.get("promotionBean.pursePromotionBean.chBankActNo"));
        }
        // These flags record whether any upfront or recurring fee entry exists, whatever its
        // basis, so the "0.00" defaults below are written only when no entry of that kind is
        // present.
        boolean isUpfrontFeeFound = false;
        boolean isRecurringFeeFound = false;
        if (availablePromotionDao.getFeeDetails() != null && !availablePromotionDao.getFeeDetails().isEmpty()) {
            StringBuilder upfrontFeesPercentage = new StringBuilder();
            StringBuilder recurringFeesPercentage = new StringBuilder();
            for (FeeDetail feeDetail : availablePromotionDao.getFeeDetails()) {
                if (UPFRONT_SERVICEID.equalsIgnoreCase(feeDetail.getServiceId())) {
                    isUpfrontFeeFound = true;
                    // A percentage-only upfront fee is shown as a percentage under its own key and
                    // no amount is computed.
                    if (PFC_SYMBOLS.contains(feeDetail.getFeeBasis())) {
                        upfrontFeesPercentage.append(feeDetail.getFeePercentage());
                        upfrontFeesPercentage.append("%");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES_PERCENTAGE, upfrontFeesPercentage.toString());
                    } else {
                        // Any other basis computes an amount from the requested amount: "1000"
                        // with basis B, flat fee 5 and 2 percent gives "25.0". The amount is
                        // parsed with Double.parseDouble, which throws on empty or non-numeric
                        // text.
                        baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, calculateBasisAmount(Double.parseDouble(requestMap.get("promotionBean.pursePromotionBean.chReqAmt")),
                                feeDetail.getFeeBasis(), feeDetail.getFlatFee(), feeDetail.getFeePercentage()));
                    }
                } else if (RECURRING_SERVICEID.equalsIgnoreCase(feeDetail.getServiceId())) {
                    isRecurringFeeFound = true;
                    // A recurring fee with basis R shows the flat fee, a percentage basis shows
                    // the percentage, and any other basis sets no value, though the entry still
                    // counts as found.
                    if (R_SYMBOL.equalsIgnoreCase(feeDetail.getFeeBasis())) {
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, Double.toString(feeDetail.getFlatFee()));
                    } else if (PFC_SYMBOLS.contains(feeDetail.getFeeBasis())) {
                        recurringFeesPercentage.append(feeDetail.getFeePercentage());
                        recurringFeesPercentage.append("%");
                        baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES_PERCENTAGE, recurringFeesPercentage.toString());
                    }
                }
            }
        }

        if (!isUpfrontFeeFound)
            baseModuleCallBack.addWidgetSharedData(SOURCE_UPFRONT_CHARGES, "0.00");

        if (!isRecurringFeeFound)
            baseModuleCallBack.addWidgetSharedData(SOURCE_RECURRING_CHARGES, "0.00");

        // Values are all set before this layout is drawn into the cleared review area.
        Map<String, Map<String, String>> installmentItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewBalanceTransfer");
        llReview.removeAllViews();
        drawScreen(installmentItems, llReview);
    }

    /**
     * Titles the transaction section with a message text followed by the zero-padded count, for
     * example "(03)" for three selections, shares the plain count under "transactions", and hands
     * the rows to PromotionHelper along with the selected card.
     */
    private void setupReviewTransactions() {
        StringBuilder transactionReviewHeader = new StringBuilder(AppUtils.getMessage(getContext(), "11937"))
                .append(' ')
                .append("(")
                .append(String.format("%02d", selectedTransList.size()))
                .append(")");
        lblTransReviewTitle.setText(transactionReviewHeader.toString());
        baseModuleCallBack.addWidgetSharedData(SOURCE_TRANSACTIONS, String.valueOf(selectedTransList.size()));
        Map<String, Map<String, String>> transactionItems = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("ReviewTransactionsView");
        PromotionHelper.bindTransactionRows(activity, llTransaction, transactionItems, selectedTransList, selectedCard);
    }

    /**
     * Shows or hides the promotion-details and transaction-list sections, and in both cases clears
     * the promotion-details container so that it can be drawn afresh.
     */
    private void transactionMode(boolean showTransactions) {
        if (showTransactions) {
            llTransPromoDetails.removeAllViews();
            transPromoDetailsReviewContainer.setVisibility(View.VISIBLE);
            transListReviewContainer.setVisibility(View.VISIBLE);
        } else {
            llTransPromoDetails.removeAllViews();
            transPromoDetailsReviewContainer.setVisibility(View.GONE);
            transListReviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Submits the request map as an update when the container's "editAvailablePromotion" flag is
     * "Y" and as a new promotion otherwise. A progress dialog covers the call, and success stores
     * the use case id and moves to the next step in the flow.
     */
    public void applyPromotion(final Map<String, String> requestMap) {
        final PromotionService promotionService = ServiceLocator.getServiceManager()
                .getService(PromotionService.class);

        Call<ServerResponse<String>> applyPromotionApiCall;
        if (moduleContainerCallback.getSharedObjData("editAvailablePromotion") != null && "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("editAvailablePromotion"))) {
            // Edit mode swaps in the details object's purse promotion bean so that the existing
            // request id can be added to the map before the update call.
            availablePromotionDao = availablePromotionsDetailsDao.getPursePromotionBean();
            // The request id is written into the map passed in, which setMenuVisibility took from
            // the container's shared "requestMap".
            requestMap.put("promotionBean.requestId", String.valueOf(availablePromotionDao.getReqId()));
            applyPromotionApiCall = promotionService.updatePromotion(requestMap);
            showProgressDialog();
            applyPromotionApiCall.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
                @Override
                protected void onError(ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(final ServerResponse<String> newPromotionResponseServerResponse) {
                    hideProgressDialog();
                    moduleContainerCallback.addData("useCaseId", usecaseId);
                    moduleContainerCallback.goNext();
                }
            });

        } else {
            // New promotions use the same success and error handling as updates, only a different
            // service call.
            applyPromotionApiCall = promotionService.availPromotion(requestMap);
            showProgressDialog();
            applyPromotionApiCall.enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
                @Override
                protected void onError(ResponseCodes responseCodes) {
                    super.onError(responseCodes);
                    hideProgressDialog();
                }

                @Override
                protected void onSuccess(final ServerResponse<String> newPromotionResponseServerResponse) {
                    hideProgressDialog();
                    moduleContainerCallback.addData("useCaseId", usecaseId);
                    moduleContainerCallback.goNext();
                }
            });
        }
    }

    /**
     * Widgets are bound here, after the view from onCreateView exists, so their fields are set
     * before later visibility callbacks use them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class's simple name serves as this screen's vc_id.
        vc_id = AvailablePromotionsReview.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_available_promotion_review, container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> nameValuePair) {
        ModuleContainer container = (ModuleContainer) AppUtils.createFragmentFor(activity, getDashboardMenuItem());

        if (container != null) {
            String menuItemURL = nameValuePair.get(0).getValue();
            String title = nameValuePair.get(1).getValue();
            // A real URL becomes the menu URL; otherwise a key containing "HTML", such as
            // "a-HTML", passes the matching terms text from htmlWidgetArray as page content.
            if (Methods.isValidUrl(menuItemURL)) {
                getDashboardMenuItem().setMenuUrl(menuItemURL);
            } else {
                if (menuItemURL.contains("HTML") && htmlWidgetArray.get(menuItemURL) != null) {
                    container.addData("HTML", (String) htmlWidgetArray.get(menuItemURL));
                }
            }
            container.addData("TITLE", title);
            // Title, task id and menu item are set on the container before it is pushed on top.
            getDashboardMenuItem().setWebViewTaskId("m_WebUrl");
            container.setDashboardMenuItem(getDashboardMenuItem());
            addFragmentOnTop(container);
        }
    }

    @Override
    public boolean onLeftButtonClicked() {
        if (!AppUtils.isNullOrEmpty(usecaseId)) {
            if ("PostPurchaseInstallment".equalsIgnoreCase(usecaseId) || "DeferredInterest".equalsIgnoreCase(usecaseId)) {
                moduleContainerCallback.addData("navFrom", AvailablePromotionsReview.class.getSimpleName());
                if ("currentBalance".equalsIgnoreCase(installmentCase) || "statementBalance".equalsIgnoreCase(installmentCase)) {
                    moduleContainerCallback.jumpTo("AvailablePromotionsDetail");
                } else if ("transactions".equalsIgnoreCase(installmentCase)) {
                    moduleContainerCallback.jumpTo(AvailablePromotionsTransaction.class.getSimpleName());
                }
            } else if ("BalanceTransfer".equalsIgnoreCase(usecaseId)) {
                moduleContainerCallback.jumpTo("AvailablePromoBlncTrnsfrDetail");
            }
        }
        // The terms toggle is switched off on every exit, so terms must be accepted again when the
        // user returns.
        btnToggle.setState(false);
        // Returning true reports the left-button press as handled.
        return true;
    }

    @Override
    public void onSwitchStateChanged(boolean isChecked) {
        btnReviewContinue.setEnable(isChecked);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Each value is read again on every visible pass and may be null if the container has
            // no entry for it.
            requestMap = (Map<String, String>) moduleContainerCallback.getSharedObjData("requestMap");
            selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
            availablePromotionDao = (PromotionDao) moduleContainerCallback.getSharedObjData("availablePromotion");
            availablePromotionsDetailsDao = (AvailablePromotionsDetailsDao) moduleContainerCallback.getSharedObjData("availablePromotionDetail");
            availablePromotionVerifyDetailsAdvance = (AvailablePromotionVerifyDetailsAdvance) moduleContainerCallback.getSharedObjData("availablePromotionDetailInfo");
            selectedTransList = (List<TransactionItem>) moduleContainerCallback.getSharedObjData("selectedTransactionList");
            installmentCase = moduleContainerCallback.getData("installmentCase");
            usecaseId = moduleContainerCallback.getData("useCaseId");
            availedFor = moduleContainerCallback.getData("availedFor");
            termsAndConditions = moduleContainerCallback.getData("termAndConditons");

            // The deferred statement notice starts hidden each pass; only the deferred statement
            // balance branch shows it.
            if (infoDeferredStatementCase != null) {
                infoDeferredStatementCase.setVisibility(View.GONE);
            }

            // With no terms the toggle is marked neither visible nor mandatory and the terms area
            // is hidden; with terms it is both. initMandatoryWidgets runs after the properties are
            // set in either branch.
            if (AppUtils.isNullOrEmpty(termsAndConditions)) {
                btnToggle.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");
                btnToggle.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "0");
                llTermsAndConditions.setVisibility(View.GONE);
                initMandatoryWidgets();
            } else {
                btnToggle.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                btnToggle.putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), "1");
                llTermsAndConditions.setVisibility(View.VISIBLE);
                initMandatoryWidgets();
            }

            // A null or empty request map only clears shared values and hides the transaction
            // sections, with no review layout drawn.
            if (requestMap != null && !requestMap.isEmpty()) {
                setUpData();
            } else {
                resetParams();
                transactionMode(false);
            }

            // The HTML widget receives the freshly built terms map together with this fragment,
            // whose onDataFetched resolves its links.
            initData();
            htmlWidget.initData(htmlWidgetArray, this);

            // When terms are shown, continue starts in step with the toggle, so it stays disabled
            // until the terms are accepted.
            if (llTermsAndConditions.getVisibility() == View.VISIBLE) {
                btnReviewContinue.setEnable(btnToggle.isChecked());
            }
        }
    }
}

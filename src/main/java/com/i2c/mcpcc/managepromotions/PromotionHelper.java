/*
 * Builds what the promotion screens show. It fills a list container with one styled row per
 * transaction, and turns a PromotionDao into a PromoData card whose labels and values depend on
 * the use case id. It also publishes promotion detail values into the container callback's widget
 * shared data under fixed string keys. The other helpers open the manage-promotions menu from the
 * menu item cached in SessionCache and route a transactions response to whichever of two promotion
 * fragments asked for it. The shared data store is common state across screens, so each detail
 * path removes its key set before it adds new values; this keeps values from a promotion viewed
 * earlier from showing up.
 */
package com.i2c.mcpcc.managepromotions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.managepromotions.dao.MyPromotionDetailsDao;
import com.i2c.mcpcc.managepromotions.dao.TransactionsResponse;
import com.i2c.mcpcc.managepromotions.fragments.MyPromotions;
import com.i2c.mcpcc.managepromotions.fragments.MyPromotionsDetailTransCmplt;
import com.i2c.mcpcc.managepromotions.models.PromoData;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mcpcc.managepromotions.models.TransactionItem;
import com.i2c.mcpcc.managepromotions.status.PromotionStatus;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use these helpers without creating an instance.
 */
public final class PromotionHelper {

    /**
     * Reusable helper to bind transaction row list
     */
    public static void bindTransactionRows(final Context context, final LinearLayout linearLayout,
                                            final Map<String, Map<String, String>> styleProperty,
                                            final List<TransactionItem> transactions,
                                            final CardDao cardDao) {
        // Old rows are removed first, so binding the same container again replaces its rows
        // instead of adding to them. This also happens when the new list is null or empty, which
        // leaves the container blank.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        // A null or empty list ends here, after clearing, with no rows inflated and no styling
        // applied.
        if (transactions == null || transactions.isEmpty()) {
            return;
        }
        // One row layout is inflated per transaction and added in list order. With a null parent,
        // the inflated root's own layout attributes are not applied, and addView gives it the
        // container's default layout params.
        for (int i = 0; i < transactions.size(); i++) {
            final View view = LayoutInflater.from(context).inflate(R.layout.fragment_selected_transaction, null);
            linearLayout.addView(view);
        }
        //Setting style to All The Widget
        AppUtils.setWidgetPropertiesRecursive(linearLayout, styleProperty);

        //Rebinding To All Widgets
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // Styling runs once for the whole container before any text is bound. This loop then
            // pairs child i with transaction i. That pairing holds only because the container was
            // just emptied, so its child count equals the list size.
            final View view = linearLayout.getChildAt(i);
            // Each cell in the row layout is a BaseWidgetView wrapper, and getWidgetView returns
            // the inner widget, which is cast to its concrete type. The row layout must hold all
            // six ids with these widget types.
            final LabelWidget lblName = (LabelWidget) ((BaseWidgetView) (view.findViewById(R.id.lblName))).getWidgetView();
            final LabelWidget lblMaskedCardNo = (LabelWidget) ((BaseWidgetView) (view.findViewById(R.id.lblMaskedCardNo))).getWidgetView();
            final LabelWidget lblTransDesc = (LabelWidget) ((BaseWidgetView) (view.findViewById(R.id.lblTransDesc))).getWidgetView();
            final LabelWidget lblTransAmt = (LabelWidget) ((BaseWidgetView) (view.findViewById(R.id.lblTransAmt))).getWidgetView();
            final LabelWidget lblTransDate = (LabelWidget) ((BaseWidgetView) (view.findViewById(R.id.lblTransDate))).getWidgetView();
            final SeparatorWidget sepView = (SeparatorWidget) ((BaseWidgetView) (view.findViewById(R.id.sepView))).getWidgetView();
            lblName.setText(transactions.get(i).getFullName());

            // The masked label is set only when the transaction's masked number has at least four
            // characters. Otherwise it keeps the layout's default text. For example, a number
            // ending in "1234" shows "* 1234".
            String maskedCardNo = transactions.get(i).getMaskedCardNo();
            if ((maskedCardNo != null) && (maskedCardNo.length() >= 4)) {
                String maskedLabel = "* " + maskedCardNo.substring(maskedCardNo.length() - 4);
                lblMaskedCardNo.setText(maskedLabel);
            }
            lblTransDesc.setText(transactions.get(i).getDescription());
            // Every row uses the card's currency code and symbol, not a per-transaction currency.
            // A null or empty amount is passed as an empty string.
            lblTransAmt.setAmountText(cardDao.getCurrencyCode(),
                    cardDao.getCurrencySymbol(),
                    AppUtils.isNullOrEmpty(transactions.get(i).getAmount()) ? "" : transactions.get(i).getAmount());
            lblTransDate.setText(transactions.get(i).getTransDate());
            // Only the last row hides its separator, so no line appears under the list. Visibility
            // is set both ways on every pass; with three transactions, rows 0 and 1 show the
            // separator and row 2 hides it.
            if (i == transactions.size() - 1) {
                sepView.setVisibility(View.GONE);
            } else {
                sepView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes ten keys with the dd and cs prefixes. The deferred interest detail path calls it and
     * then sets some of the cs keys again, so the dd keys and the charge keys stay absent in that
     * path.
     */
    private static void clearCardSharedData(final BaseModuleContainerCallback callback) {
        callback.removeWidgetSharedData("ddValPayableTo");
        callback.removeWidgetSharedData("ddValAccountNo");
        callback.removeWidgetSharedData("ddValPayableAddress");
        callback.removeWidgetSharedData("ddValRequestedAmount");
        callback.removeWidgetSharedData("csValPrincipalAmount");
        callback.removeWidgetSharedData("csValFinanceChrgPaid");
        callback.removeWidgetSharedData("csValPrincipalOutstanding");
        callback.removeWidgetSharedData("csValUpfrontCharges");
        callback.removeWidgetSharedData("csValRecurringCharges");
        callback.removeWidgetSharedData("csValAPR");
    }

    /**
     * Removes the ip and ins_ installment keys. The post-purchase detail path calls it right after
     * clearAllPromoSharedData, before adding that path's installment values.
     */
    private static void clearInstallmentSharedData(final BaseModuleContainerCallback callback) {
        callback.removeWidgetSharedData("ipValRequestedAmount");
        callback.removeWidgetSharedData("ipValPrincipalAmount");
        callback.removeWidgetSharedData("ipValInstallmentNo");
        callback.removeWidgetSharedData("ipValInstallmentAmount");
        callback.removeWidgetSharedData("ipValFirstInstallment");
        callback.removeWidgetSharedData("ipValLastInstallment");
        callback.removeWidgetSharedData("ipValInstallmentNo");
        callback.removeWidgetSharedData("ipValMonthlyPrincipal");
        callback.removeWidgetSharedData("ipValMonthlyInstallment");
        callback.removeWidgetSharedData("ipValFirstInstallment");
        callback.removeWidgetSharedData("ipValLastInstallment");
        callback.removeWidgetSharedData("ins_OutstandInstalmentAmount");
        callback.removeWidgetSharedData("ins_remainingPayment");
        callback.removeWidgetSharedData("ins_OutstandInstalmentValue");
        callback.removeWidgetSharedData("ins_remainingAmount");
    }

    /**
     * Removes the pd, ip, ins_, dpp and ddp keys. The post-purchase and balance transfer detail
     * paths both call it before adding their own values.
     */
    private static void clearAllPromoSharedData(final BaseModuleContainerCallback callback) {
        callback.removeWidgetSharedData("pdValInstallmentInterest");
        callback.removeWidgetSharedData("pdValNickName");
        callback.removeWidgetSharedData("pdValPayableTo");
        callback.removeWidgetSharedData("pdValAccountNo");
        callback.removeWidgetSharedData("pdValPayableAddress");
        callback.removeWidgetSharedData("pdValPrincipalAmount");
        callback.removeWidgetSharedData("pdValPrincipalOutstanding");
        callback.removeWidgetSharedData("pdValFinanceChrgPaid");
        callback.removeWidgetSharedData("pdValAPR");
        callback.removeWidgetSharedData("ipValRequestedAmount");
        callback.removeWidgetSharedData("ipValPrincipalAmount");
        callback.removeWidgetSharedData("ipValUpfrontCharges");
        callback.removeWidgetSharedData("ipValRecurringCharges");
        callback.removeWidgetSharedData("ipValInstallmentNo");
        callback.removeWidgetSharedData("ipValMonthlyPrincipal");
        callback.removeWidgetSharedData("ipValMonthlyInstallment");
        callback.removeWidgetSharedData("ipValFirstInstallment");
        callback.removeWidgetSharedData("ipValLastInstallment");
        callback.removeWidgetSharedData("ins_OutstandInstalmentAmount");
        callback.removeWidgetSharedData("ins_remainingPayment");
        callback.removeWidgetSharedData("ins_OutstandInstalmentValue");
        callback.removeWidgetSharedData("ins_remainingAmount");
        callback.removeWidgetSharedData("dpp_principalAmount");
        callback.removeWidgetSharedData("dpp_finance_charge");
        callback.removeWidgetSharedData("dpp_upfront_chrges");
        callback.removeWidgetSharedData("ddp_recurring_chrges");
        callback.removeWidgetSharedData("dpp_RemainingPrincipal");
    }

    /**
     * Removes the four unprefixed remaining and outstanding keys that only the during-purchase and
     * installment-plan detail path fills.
     */
    private static void clearRemainingSharedData(final BaseModuleContainerCallback callback) {
        callback.removeWidgetSharedData("remainingAmount");
        callback.removeWidgetSharedData("OutstandInstalmentAmount");
        callback.removeWidgetSharedData("remainingPayment");
        callback.removeWidgetSharedData("OutstandInstalmentValue");
    }

    /**
     * Removes the principal, charge and installment keys that the during-purchase and
     * installment-plan path sets when installment info exists.
     */
    private static void clearPurchaseInstallmentSharedData(final BaseModuleContainerCallback callback) {
        callback.removeWidgetSharedData("pdValPrincipalAmount");
        callback.removeWidgetSharedData("monthlyPrincipalValue");
        callback.removeWidgetSharedData("csValUpfrontCharges");
        callback.removeWidgetSharedData("csValRecurringCharges");
        callback.removeWidgetSharedData("ipValMonthlyInstallment");
        callback.removeWidgetSharedData("ipValInstallmentNo");
        callback.removeWidgetSharedData("ipValFirstInstallment");
        callback.removeWidgetSharedData("ipValLastInstallment");
    }

    /**
     * Copies twelve strings into a new PromoData by position. Every parameter is a String, so
     * callers that swap two arguments still compile but show values under the wrong labels.
     */
    private static PromoData createPromoData(String status, String statusBgColor, String title,
                                             String amountTxt, String amountVal, String imageId,
                                             String principleOutStanding, String principleOutStandingVal,
                                             String installments, String installmentsVal,
                                             String remainingAmountTitle, String remainingAmtVal) {
        PromoData promoData = new PromoData();
        promoData.setStatus(status);
        promoData.setStatusBgColor(statusBgColor);
        promoData.setTitle(title);
        promoData.setAmountTxt(amountTxt);
        promoData.setAmountVal(amountVal);
        promoData.setImageId(imageId);
        promoData.setPrincipleOutStanding(principleOutStanding);
        promoData.setPrincipleOutStandingVal(principleOutStandingVal);
        promoData.setInstallments(installments);
        promoData.setInstallmentsVal(installmentsVal);
        promoData.setRemainingAmountTitle(remainingAmountTitle);
        promoData.setRemainingAmtVal(remainingAmtVal);
        return promoData;
    }

    /**
     * Maps one promotion onto card fields by its lower-cased use case id. Each case picks a title,
     * an amount, an icon name and two label/value rows, and the remaining-amount row is always the
     * principal outstanding. Labels come from AppUtils.getMessage by message id.
     */
    public static PromoData toPromoData(final Context context, final PromotionDao promotionDao) {
        // The status text is upper-cased in the app locale only when both the approval code and
        // its description are present. Otherwise the description is passed on as it is, which may
        // be null or empty.
        String status = promotionDao.getApprovalStsDesc();
        if (!AppUtils.isNullOrEmpty(promotionDao.getApprovalSts()) && !AppUtils.isNullOrEmpty(status)) {
            status = status.toUpperCase(LocaleConstants.APP_LOCALE);
        }
        // With no approval code the badge colour is an empty string; otherwise PromotionStatus
        // maps the code to a colour.
        String statusBgColor = AppUtils.isNullOrEmpty(promotionDao.getApprovalSts())
                ? ""
                : PromotionStatus.colorOf(promotionDao.getApprovalSts());

        // This default object is what the aprpromo case returns, so the caller still gets a
        // non-null PromoData carrying only the use case id.
        PromoData promoData = new PromoData();
        String nickName, payableToLabel, availableCreditLabel, availableCreditVal,
                accountRemaining, accountRemainingVal;

        // Lower-casing makes the match case-insensitive; for example "BalanceTransfer" selects the
        // balancetransfer case. Ids that match no case fall to default.
        switch (promotionDao.getUseCaseId().toLowerCase(LocaleConstants.APP_LOCALE)) {
            // The title is the nickname, or the display name when the nickname is empty. The
            // installments row reads processed over total, so 3 processed of 12 gives "3/12".
            case "postpurchaseinstallment":
                promoData = createPromoData(status, statusBgColor,
                        AppUtils.isNullOrEmpty(promotionDao.getPromotionNickName())
                                ? promotionDao.getDisplayName()
                                : promotionDao.getPromotionNickName(),
                        AppUtils.getMessage(context, "12458"),
                        promotionDao.getTotalPrincipalAmount(),
                        "ic_promo_pay_purchases",
                        AppUtils.getMessage(context, "13466"),
                        promotionDao.getPrincipalOutstandingAmtStr(),
                        AppUtils.getMessage(context, "12788"),
                        promotionDao.getProcessedInstallments() + "/"
                                + promotionDao.getTotalNoOfInstallments(),
                        AppUtils.getMessage(context, "12002"),
                        promotionDao.getPrincipalOutstandingAmtStr());
                break;
            // Both ids share one card layout. The title comes from the merchant name, falling back
            // to the display name, instead of from the nickname.
            case "duringpurchaseinstallment":
            case "amexinstallmentplan":
                promoData = createPromoData(status, statusBgColor,
                        AppUtils.isNullOrEmpty(promotionDao.getMerchantName()) ?
                                promotionDao.getDisplayName() :
                                promotionDao.getMerchantName(),
                        AppUtils.getMessage(context, "12458"),
                        promotionDao.getTotalPrincipalAmount(),
                        "ic_promo_pay_purchases",
                        AppUtils.getMessage(context, "13466"),
                        promotionDao.getPrincipalOutstandingAmtStr(),
                        AppUtils.getMessage(context, "12788"),
                        promotionDao.getProcessedInstallments() + "/"
                                + promotionDao.getTotalNoOfInstallments(),
                        AppUtils.getMessage(context, "12002"),
                        promotionDao.getPrincipalOutstandingAmtStr());
                break;
            case "aprpromo":
                // APR promotions keep an empty PromoData apart from the use case id
                break;
            // payableToLabel first holds the card title (nickname, or display name when empty).
            // Both branches copy it into nickName and then reuse the variable for the amount
            // label.
            case "balancetransfer":
                payableToLabel = AppUtils.isNullOrEmpty(promotionDao.getPromotionNickName()) ? promotionDao.getDisplayName()
                        : promotionDao.getPromotionNickName();
                // Only an isInstAllowed of "N", in any case, makes the third row show finance
                // charges, with "0" when the charge string is empty. Any other value, null
                // included, shows processed/total installments instead.
                if ("N".equalsIgnoreCase(promotionDao.getIsInstAllowed())) {
                    nickName = payableToLabel;
                    accountRemaining = AppUtils.getMessage(context, "12475");
                    accountRemainingVal = AppUtils.isNullOrEmpty(promotionDao.getFcChargesStr())
                            ? "0" : String.valueOf(promotionDao.getFcChargesStr());

                    availableCreditLabel = AppUtils.getMessage(context, "12002");

                    payableToLabel = AppUtils.getMessage(context, "12458");
                    availableCreditVal = promotionDao.getTotalPrincipalAmount();
                } else {
                    nickName = payableToLabel;
                    accountRemaining = AppUtils.getMessage(context, "12788");
                    accountRemainingVal = promotionDao.getProcessedInstallments() + "/"
                            + promotionDao.getTotalNoOfInstallments();

                    availableCreditLabel = AppUtils.getMessage(context, "12002");

                    payableToLabel = AppUtils.getMessage(context, "12458");
                    availableCreditVal = promotionDao.getTotalPrincipalAmount();
                }
                // The principal outstanding string fills both the second row and the
                // remaining-amount row. The third row is whichever of finance charges or
                // installment count the branch above chose.
                promoData = createPromoData(status, statusBgColor, nickName, payableToLabel,
                        availableCreditVal, "ic_promo_balance_transfer",
                        AppUtils.getMessage(context, "13466"),
                        promotionDao.getPrincipalOutstandingAmtStr(),
                        accountRemaining, accountRemainingVal, availableCreditLabel,
                        promotionDao.getPrincipalOutstandingAmtStr());
                break;
            // The period label is singular for a period of 1 or less and plural above 1. A period
            // of 6 gives "6", a space, and the plural label.
            case "deferredinterest":
                String deferrdPrdText;
                String label_Mnth = AppUtils.getMessage(context, "12941");
                String label_Mnths = AppUtils.getMessage(context, "12942");
                deferrdPrdText = promotionDao.getDeferredPeriod() > 1
                        ? label_Mnths : label_Mnth;
                promoData = createPromoData(status, statusBgColor,
                        AppUtils.isNullOrEmpty(promotionDao.getPromotionNickName())
                                ? promotionDao.getDisplayName()
                                : promotionDao.getPromotionNickName(),
                        AppUtils.getMessage(context, "12458"),
                        promotionDao.getTotalPrincipalAmount(),
                        "ic_promo_deferred_amount",
                        AppUtils.getMessage(context, "12484"),
                        String.valueOf(promotionDao.getDeferredPeriod()) + " " + deferrdPrdText,
                        AppUtils.getMessage(context, "12461"),
                        (promotionDao.getAprOption().equalsIgnoreCase("F")) ? String.valueOf(promotionDao.getAprRate() + "%")
                                : AppUtils.getMessage(context, "13467"),
                        AppUtils.getMessage(context, "12002"),
                        promotionDao.getPrincipalOutstandingAmtStr());
                break;
            // Every other id lands here. The amount is the paid deferred amount, not the total
            // principal, and the APR row always shows rate plus "%" without checking the APR
            // option.
            default:
                String deferredPrdText;
                String label_month = AppUtils.getMessage(context, "12941");
                String label_months = AppUtils.getMessage(context, "12942");
                deferredPrdText = promotionDao.getDeferredPeriod() > 1
                        ? label_months : label_month;
                promoData = createPromoData(status, statusBgColor,
                        AppUtils.isNullOrEmpty(promotionDao.getPromotionNickName())
                                ? promotionDao.getDisplayName()
                                : promotionDao.getPromotionNickName(),
                        AppUtils.getMessage(context, "12483"),
                        String.valueOf(promotionDao.getPaidDeferredAmount()),
                        "ic_promo_deferred_amount",
                        AppUtils.getMessage(context, "12484"),
                        String.valueOf(promotionDao.getDeferredPeriod()) + " " + deferredPrdText,
                        AppUtils.getMessage(context, "12461"),
                        String.valueOf(promotionDao.getAprRate() + "%"),
                        AppUtils.getMessage(context, "12002"),
                        promotionDao.getPrincipalOutstandingAmtStr());
                break;
        }
        // The id is copied with its original casing and is set in every case, aprpromo included.
        promoData.setUseCaseId(promotionDao.getUseCaseId());
        return promoData;
    }


    /**
     * Reads the menu item cached under "managePromotionMenu"; this entry must be present, because
     * its menu id is read without a null check. The new menu item carries the given task id and
     * card filter, and takes the cached item's menu id as its parent only when that id is
     * non-empty. The fragment built for it is pushed on top with a fade.
     */
    public static void openManagePromotions(final MCPBaseFragment mcpBaseFragment,
                                            final String taskId, final String filterList) {
        final DashboardMenuItem currentMenu = (DashboardMenuItem) SessionCache.getInstance().getPromoData("managePromotionMenu");
        final DashboardMenuItem selectedMenu = new DashboardMenuItem();
        selectedMenu.setTaskId(taskId);
        selectedMenu.setCardsFilterAllowed(filterList);
        if (!AppUtils.isNullOrEmpty(currentMenu.getMenuId())) {
            selectedMenu.setParentMenuId(currentMenu.getMenuId());
        }
        mcpBaseFragment.addFragmentOnTopWithFadeAnimation
                (AppUtils.createFragmentForMenu(mcpBaseFragment.getActivity(), selectedMenu));

    }

    /**
     * Package-private router. A response reaches only MyPromotions or
     * MyPromotionsDetailTransCmplt; any other fragment type gets nothing.
     */
    static void dispatchTransactionResponse(final MCPBaseFragment mcpBaseFragment, final TransactionsResponse response) {
        if (mcpBaseFragment instanceof MyPromotions) {
            ((MyPromotions) mcpBaseFragment).manageTransactionResponse(response);
        } else if (mcpBaseFragment instanceof MyPromotionsDetailTransCmplt) {
            ((MyPromotionsDetailTransCmplt) mcpBaseFragment).manageTransactionResponse(response);
        }
    }

    /**
     * add shared data to be used in detail screens of Promotion
     */
    public static void addPromotionDetailsSharedData(final Context context, final BaseModuleContainerCallback callback, final MyPromotionDetailsDao promotionDetailsDao) {
        // A null details object changes nothing, not even the clearing steps.
        if (promotionDetailsDao != null) {
            // Branches match the use case id case-insensitively. Each branch clears its own key
            // set before adding values. An id that matches none of the branches, aprpromo for
            // example, leaves the shared data as it was.
            if ("postpurchaseinstallment".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getUseCaseId())) {
                clearAllPromoSharedData(callback);
                clearInstallmentSharedData(callback);
                if (promotionDetailsDao.getPursePromotionBean() != null) {
                    callback.addWidgetSharedData("pdValInstallmentInterest", promotionDetailsDao.getPursePromotionBean().getAvailPromoModeDesc());
                    callback.addWidgetSharedData("pdValNickName", promotionDetailsDao.getPursePromotionBean().getPromotionNickName());
                    callback.addWidgetSharedData("ipValUpfrontCharges", promotionDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                    callback.addWidgetSharedData("ipValRecurringCharges", promotionDetailsDao.getPursePromotionBean().getRecurringFeeStr());
                }
                if (promotionDetailsDao.getInstallmentInfo() != null) {
                    // "%02d" pads the count to two digits, so 6 becomes "06" while 12 stays "12".
                    // This format only accepts an integral value.
                    callback.addWidgetSharedData("ipValInstallmentNo", String.format("%02d", promotionDetailsDao.getInstallmentInfo().getTotalInstallments()));
                    callback.addWidgetSharedData("ipValMonthlyPrincipal", promotionDetailsDao.getInstallmentInfo().getPrincipalAmt());
                    callback.addWidgetSharedData("ipValMonthlyInstallment", String.valueOf(promotionDetailsDao.getInstallmentInfo().getInstallmentAmt()));
                    callback.addWidgetSharedData("ipValFirstInstallment", promotionDetailsDao.getInstallmentInfo().getFirstInstallmentDate());
                    callback.addWidgetSharedData("ipValLastInstallment", promotionDetailsDao.getInstallmentInfo().getLastInstallmentDate());
                }
                if (promotionDetailsDao.getInstallmentInfo() != null) {
                    // The outstanding amount is stored as Double.toString output, so 150 is
                    // published as "150.0".
                    if (!AppUtils.isNullOrEmpty(Double.toString(promotionDetailsDao.getInstallmentInfo().getOutstandingInstallmentsAmount()))) {
                        callback.addWidgetSharedData("ins_OutstandInstalmentAmount", Double.toString(promotionDetailsDao.getInstallmentInfo().getOutstandingInstallmentsAmount()));
                    }
                    // Each of these string fields is published only when non-empty. The key was
                    // cleared above, so a missing value leaves the key absent rather than holding
                    // the previous promotion's value.
                    if (!AppUtils.isNullOrEmpty(promotionDetailsDao.getInstallmentInfo().getRemainingPayments())) {
                        callback.addWidgetSharedData("ins_remainingPayment", promotionDetailsDao.getInstallmentInfo().getRemainingPayments());
                    }
                    if (!AppUtils.isNullOrEmpty(promotionDetailsDao.getInstallmentInfo().getOutstandingInstallments())) {
                        callback.addWidgetSharedData("ins_OutstandInstalmentValue", promotionDetailsDao.getInstallmentInfo().getOutstandingInstallments());
                    }
                    if (!AppUtils.isNullOrEmpty(promotionDetailsDao.getInstallmentInfo().getRemainingAmount())) {
                        callback.addWidgetSharedData("ins_remainingAmount", promotionDetailsDao.getInstallmentInfo().getRemainingAmount());
                    }
                }
            } else if ("duringpurchaseinstallment".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getUseCaseId())
                    || "amexinstallmentplan".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getUseCaseId())) {
                // This path clears only the unprefixed remaining keys and its own purchase keys.
                // The ip and ins_ keys other paths use are left untouched.
                clearRemainingSharedData(callback);
                clearPurchaseInstallmentSharedData(callback);
                StringBuilder builder = new StringBuilder();
                if (promotionDetailsDao.getInstallmentInfo() != null) {
                    // The principal and charge values come from the promotion bean, yet they are
                    // published only when installment info exists. Without it, these keys stay
                    // cleared.
                    callback.addWidgetSharedData("pdValPrincipalAmount", promotionDetailsDao.getPursePromotionBean().getTotalPrincipalAmount());
                    callback.addWidgetSharedData("monthlyPrincipalValue", promotionDetailsDao.getInstallmentInfo().getPrincipalAmt());
                    callback.addWidgetSharedData("csValUpfrontCharges", promotionDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                    callback.addWidgetSharedData("csValRecurringCharges", promotionDetailsDao.getPursePromotionBean().getRecurringFeeStr());
                    callback.addWidgetSharedData("ipValMonthlyInstallment", String.valueOf(promotionDetailsDao.getInstallmentInfo().getInstallmentAmt()));
                    callback.addWidgetSharedData("ipValInstallmentNo", String.format("%02d", promotionDetailsDao.getInstallmentInfo().getTotalInstallments()));
                    builder.append(promotionDetailsDao.getPursePromotionBean().getAprRate()).append("%");
                    callback.addWidgetSharedData("ipValFirstInstallment", promotionDetailsDao.getInstallmentInfo().getFirstInstallmentDate());
                    callback.addWidgetSharedData("ipValLastInstallment", promotionDetailsDao.getInstallmentInfo().getLastInstallmentDate());
                }
                if (promotionDetailsDao.getInstallmentInfo() != null) {
                    // Within this block these two keys are always set, even when the remaining
                    // amount is null or empty. The outstanding amount uses the same
                    // Double.toString form as above.
                    callback.addWidgetSharedData("remainingAmount", promotionDetailsDao.getInstallmentInfo().getRemainingAmount());
                    callback.addWidgetSharedData("OutstandInstalmentAmount", Double.toString(promotionDetailsDao.getInstallmentInfo().getOutstandingInstallmentsAmount()));
                    if (!AppUtils.isNullOrEmpty(promotionDetailsDao.getInstallmentInfo().getRemainingPayments())) {
                        String remainingPayment = promotionDetailsDao.getInstallmentInfo().getRemainingPayments();
                        // The count is parsed as an integer and then padded, so "7" becomes "07".
                        // A non-numeric string throws NumberFormatException, which nothing here
                        // catches.
                        callback.addWidgetSharedData("remainingPayment", String.format("%02d", Integer.parseInt(remainingPayment)));
                    }
                    if (!AppUtils.isNullOrEmpty(promotionDetailsDao.getInstallmentInfo().getOutstandingInstallments())) {
                        String outStandingInstallments = promotionDetailsDao.getInstallmentInfo().getOutstandingInstallments();
                        callback.addWidgetSharedData("OutstandInstalmentValue", String.format("%02d", Integer.parseInt(outStandingInstallments)));
                    }
                }
            } else if ("balancetransfer".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getUseCaseId())) {
                // Balance transfer clears only the general promotion keys before setting payee,
                // account, principal, charge and APR values.
                clearAllPromoSharedData(callback);

                if (promotionDetailsDao.getPursePromotionBean() != null) {
                    callback.addWidgetSharedData("pdValPayableTo", promotionDetailsDao.getPursePromotionBean().getChBankName());
                    callback.addWidgetSharedData("pdValAccountNo", promotionDetailsDao.getPursePromotionBean().getChBankActNo());
                    callback.addWidgetSharedData("pdValPayableAddress", promotionDetailsDao.getPursePromotionBean().getChBankAddr());
                    callback.addWidgetSharedData("pdValPrincipalAmount", promotionDetailsDao.getPursePromotionBean().getTotalPrincipalAmount());
                    callback.addWidgetSharedData("pdValPrincipalOutstanding", promotionDetailsDao.getPursePromotionBean().getPrincipalOutstandingAmtStr());
                    callback.addWidgetSharedData("pdValFinanceChrgPaid", promotionDetailsDao.getPursePromotionBean().getFcChargesStr());
                    // An option of "F" publishes rate plus "%", and any other option publishes the
                    // label for message 13467.
                    callback.addWidgetSharedData("pdValAPR", (promotionDetailsDao.getPursePromotionBean().getAprOption().equalsIgnoreCase("F")) ?
                            String.valueOf(promotionDetailsDao.getPursePromotionBean().getAprRate() + "%")
                            : AppUtils.getMessage(context, "13467"));

                    // An option of "R" replaces the value just set with the rate, a percent sign,
                    // a space and the label for message 12849. For a rate that prints as 5, this
                    // gives "5% " followed by that label.
                    if (promotionDetailsDao.getPursePromotionBean().getAprOption().equalsIgnoreCase("R")) {
                        callback.addWidgetSharedData("pdValAPR",
                                String.valueOf(promotionDetailsDao.getPursePromotionBean().getAprRate()).concat("%")
                                        .concat(" ").concat(AppUtils.getMessage(context, "12849")));
                    }
                    // The same principal, charge and fee values are also published under the dpp
                    // and ddp keys.
                    callback.addWidgetSharedData("dpp_principalAmount", promotionDetailsDao.getPursePromotionBean().getTotalPrincipalAmount());
                    callback.addWidgetSharedData("dpp_finance_charge", promotionDetailsDao.getPursePromotionBean().getFcChargesStr());
                    callback.addWidgetSharedData("dpp_upfront_chrges", promotionDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                    callback.addWidgetSharedData("ddp_recurring_chrges", promotionDetailsDao.getPursePromotionBean().getRecurringFeeStr());
                    // The remaining principal is added only when non-null; otherwise the key stays
                    // absent after the earlier clear.
                    if (promotionDetailsDao.getPursePromotionBean().getPrincipalOutstandingAmtStr() != null) {
                        callback.addWidgetSharedData("dpp_RemainingPrincipal", promotionDetailsDao.getPursePromotionBean().getPrincipalOutstandingAmtStr());
                    }
                }
            } else if ("deferredinterest".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getUseCaseId())) {
                // Deferred interest clears only the card key set. The pdValDeferred,
                // deferredDetailApr, upfrontChrgs and recurringChrgs keys are in no clear helper,
                // and each is set again below.
                clearCardSharedData(callback);
                if (promotionDetailsDao.getPursePromotionBean() != null) {

                    callback.addWidgetSharedData("pdValDeferredAmt", String.valueOf(promotionDetailsDao.getPursePromotionBean().getTotalPrincipalAmount()));
                    String label_month = AppUtils.getMessage(context, "12941");
                    String label_months = AppUtils.getMessage(context, "12942");
                    String deferredPrdText;
                    deferredPrdText = promotionDetailsDao.getPursePromotionBean().getDeferredPeriod() > 1
                            ? label_months : label_month;
                    // No space goes between number and label here, unlike on the card: a period of
                    // 3 gives "3" followed directly by the plural label.
                    callback.addWidgetSharedData("pdValDeferredPrd", String.valueOf(promotionDetailsDao.getPursePromotionBean().getDeferredPeriod() + deferredPrdText));
                    // An "F" option gives rate plus "%". Any other option stores the literal text
                    // "Variable", not a message-id label.
                    callback.addWidgetSharedData("deferredDetailApr", (promotionDetailsDao.getPursePromotionBean().getAprOption().equalsIgnoreCase("F")) ? String.valueOf(promotionDetailsDao.getPursePromotionBean().getAprRate()).concat("%") : "Variable");
                    callback.addWidgetSharedData("upfrontChrgs", promotionDetailsDao.getPursePromotionBean().getUpfrontChargesStr());
                    callback.addWidgetSharedData("recurringChrgs", promotionDetailsDao.getPursePromotionBean().getRecurringFeeStr());

                    // These three keys are removed first and added back only when the approval
                    // status is neither "F" nor "L", in any case. For those two statuses they stay
                    // absent; a null status still gets them.
                    callback.removeWidgetSharedData("periodExpiration");
                    callback.removeWidgetSharedData("deferredAmtPaid");
                    callback.removeWidgetSharedData("deferredAmntRemain");
                    if (!"F".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getApprovalSts()) &&
                            !"L".equalsIgnoreCase(promotionDetailsDao.getPursePromotionBean().getApprovalSts())) {
                        callback.addWidgetSharedData("periodExpiration",
                                promotionDetailsDao.getPursePromotionBean().getDeferredPeriodExpiry());
                        callback.addWidgetSharedData("deferredAmtPaid",
                                String.valueOf(promotionDetailsDao.getPursePromotionBean().getPaidDeferredAmount()));
                        // The remaining deferred amount also needs installment info; without it
                        // that key stays removed.
                        if (promotionDetailsDao.getInstallmentInfo() != null) {
                            callback.addWidgetSharedData("deferredAmntRemain",
                                    promotionDetailsDao.getInstallmentInfo().getPrincipalOutstnd());
                        }
                    }
                    // Sets again four of the cs keys removed by clearCardSharedData. For a non-"F"
                    // APR option, the APR key gets the label for message 13467.
                    callback.addWidgetSharedData("csValPrincipalAmount", promotionDetailsDao.getPursePromotionBean().getTotalPrincipalAmount());
                    callback.addWidgetSharedData("csValFinanceChrgPaid", promotionDetailsDao.getPursePromotionBean().getFcChargesStr());
                    callback.addWidgetSharedData("csValPrincipalOutstanding", promotionDetailsDao.getPursePromotionBean().getPrincipalOutstandingAmtStr());
                    callback.addWidgetSharedData("csValAPR", (promotionDetailsDao.getPursePromotionBean().getAprOption().equalsIgnoreCase("F")) ?
                            promotionDetailsDao.getPursePromotionBean().getAprRate() + "%" : AppUtils.getMessage(context, "13467"));
                }
            }
        }
    }
}

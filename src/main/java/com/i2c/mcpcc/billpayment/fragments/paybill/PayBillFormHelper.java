/*
 * Prepares the data behind a bill payment form. It reads payee objects that earlier steps shared
 * through a container callback, publishes display values (card number, dates, names, status) back
 * as widget shared data, and fills or clears selector data sets in the app cache for amounts,
 * durations and frequencies. populateBillPaymentData is the main path and fills the amount
 * selector through buildAmountPairs; it reads only what has already been stored under the shared
 * keys. The helper holds only constant keys, so all form state lives in the cache manager and the
 * callbacks.
 */
package com.i2c.mcpcc.billpayment.fragments.paybill;

import android.content.Context;
import android.view.View;

import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction;
import com.i2c.mcpcc.billpayment.response.CardHolderPayee;
import com.i2c.mcpcc.billpayment.response.PayeeAmounts;
import com.i2c.mcpcc.billpayment.response.PayeesList;
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.CacheKeys;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;

import java.util.ArrayList;
import java.util.List;

import kotlin._Assertions;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PayBillFormHelper {
    /**
     * Keys passed to addWidgetSharedData and the selector cache; changing one changes where that
     * value is stored and looked up.
     */
    private final String amountListKey,paymentDateKey,paymentAmountKey,dueDateKey,payeeNameKey,cardNumberLabelKey,
            customerNameKey,billStatusKey,cardNumberKey,maskSuffix,cardNumberFromKey;

    /**
     * Count passed to getTrailingChars, so the published card number is maskSuffix followed by the
     * result of getTrailingChars(number, 4).
     */
    private final int maskLength;

    public PayBillFormHelper(){
        amountListKey = "amountList";
        paymentDateKey = "PaymentDate";
        paymentAmountKey = "PaymentAmount";
        dueDateKey = "dueDate";
        payeeNameKey = "PayeeName";
        cardNumberLabelKey = "cardNumberLabel";
        customerNameKey = "customerName";
        billStatusKey = "billStatus";
        cardNumberKey = "cardNumber";
        maskLength = 4;
        cardNumberFromKey = "cardNumberFrom";
        maskSuffix = " *";
    }

    /**
     * Null input yields null, not an empty list. Entries lacking an abbreviation or a value are
     * skipped, so the result can be shorter than the input or empty. Key and value are both the
     * amount value, so picking an entry yields the amount string itself.
     */
    private List<KeyValuePair> buildAmountPairs(List<PayeeAmounts> payeeAmountsList) {
        List<KeyValuePair> amountDataSet = new ArrayList<>();
        if (payeeAmountsList == null) return null;

        for (PayeeAmounts amounts : payeeAmountsList) {
            KeyValuePair pair = new KeyValuePair();
            if (!(amounts.getAmountAbrv() == null || amounts.getAmountAbrv().length() == 0)) {
                // only amounts with both an abbreviation and a value are offered
                if (!(amounts.getAmountValue() == null || amounts.getAmountValue().length() == 0)) {
                    pair.setKey(amounts.getAmountValue());
                    pair.setValue(amounts.getAmountValue());
                    amountDataSet.add(pair);
                }
            }
        }
        return amountDataSet;
    }

    /**
     * The selector type is checked first; other widget types are only hidden, and a null
     * widgetView does nothing.
     */
    public final void resetWidget(BaseWidgetView widgetView){
        if(widgetView != null && widgetView.getWidgetView() instanceof SelectorInputWidget){
            SelectorInputWidget widget = (SelectorInputWidget) ((widgetView.getWidgetView() instanceof SelectorInputWidget) ? widgetView.getWidgetView() : null);
            if (widget != null) widget.clearSelection();
        }else if(widgetView != null && widgetView.getWidgetView() instanceof DefaultInputWidget){
            DefaultInputWidget widget = (DefaultInputWidget) ((widgetView.getWidgetView() instanceof DefaultInputWidget) ? widgetView.getWidgetView() : null);
            if (widget != null) widget.setText("");
        }
        if(widgetView != null) widgetView.setVisibility(View.GONE);
    }

    /**
     * Returns the value of the first pair whose key equals key (null-safe, so a null key matches a
     * null-keyed pair). A null list, an empty list or no match all give "", so a missing key looks
     * the same as an empty value.
     */
    public final String findValue(String key, List<KeyValuePair> pairList){
        if(pairList == null || pairList.isEmpty()) return "";
        for(KeyValuePair item : pairList){
            if(Intrinsics.areEqual(item.getKey(), key)) return item.getValue();
        }
        return "";
    }

    /**
     * Same first-match lookup as findValue, also giving "" on no match.
     */
    public final String findValueByKey(String key, List<KeyValuePair> selectorDataSet){
        if(selectorDataSet == null || selectorDataSet.isEmpty()) return "";
        for(KeyValuePair item : selectorDataSet){
            if(Intrinsics.areEqual(item.getKey(), key)) return item.getValue();
        }
        return "";
    }

    public final void populateBillPaymentData(CardDao cardDao, BaseModuleContainerCallback pagerData, BaseWidgetView dataLayout, BaseModuleContainerCallback callback){
        // Currency values are cached only when a card is given; otherwise whatever was cached
        // before stays.
        if(cardDao != null) {
            CacheManager.getInstance().addWidgetData(WidgetSource.currency_symbol.getValue(), cardDao.getCurrencySymbol());
            CacheManager.getInstance().addWidgetData(WidgetSource.currency_code.getValue(), cardDao.getCurrencyCode());
        }

        CardHolderPayee myPayee;
        PayeesList payee;
        List<PayeeAmounts> payeeAmountList = null;
        String payeeType = "";
        String maskedCardNum = null;
        String payeeName = null;
        String label = "";

        // A personal payee supplies the account number and name from its own fields, with nulls
        // turned into "", while type and label may remain null.
        if((pagerData != null ? pagerData.getSharedObjData("myPayeeObj") : null) != null){
            Object data = pagerData.getSharedObjData("myPayeeObj");
            myPayee = (CardHolderPayee)((data instanceof CardHolderPayee) ? data : null);
            payeeType = myPayee != null ? myPayee.getPayeeType() : null;
            maskedCardNum = (myPayee == null || myPayee.getConsumerAccountNumber() == null) ? "" : myPayee.getConsumerAccountNumber();
            payeeName = (myPayee == null || myPayee.getPayeeName() == null) ? "" : myPayee.getPayeeName();
            label = myPayee != null ? myPayee.getPayeeLabel() : null;
            payeeAmountList = myPayee != null ? myPayee.getBpPayeeAmountsObj() : null;
        }

        // A system payee is checked second, so when both objects are shared its values overwrite
        // the personal payee's. Its account number is the text typed into dataLayout, written back
        // onto the payee before it is re-stored under the same key.
        if((pagerData != null ? pagerData.getSharedObjData("systemPayeeObj") : null) != null){
            Object data = pagerData.getSharedObjData("systemPayeeObj");
            payee = (PayeesList)((data instanceof PayeesList) ? data : null);
            payeeType = payee != null ? payee.getPayeeType() : null;
            label = payee != null ? payee.getPayeeLabel() : null;
            // maskedCardNum becomes null when dataLayout is null or not a DefaultInputWidget.
            maskedCardNum = ((dataLayout != null ? dataLayout.getWidgetView() : null) instanceof DefaultInputWidget
                    ? ((DefaultInputWidget) (dataLayout.getWidgetView() instanceof DefaultInputWidget ? dataLayout.getWidgetView() : null)).getText() : null);
            payeeName = (payee == null || payee.getPayeeName() == null) ? "" : payee.getPayeeName();

            if(payee != null) payee.setConsumerAccountNumber(maskedCardNum);
            pagerData.addSharedDataObj("systemPayeeObj", payee);

            // the system payee's amounts replace the earlier ones only when it has some
            if(payee != null && payee.getBpPayeeAmountsObj() != null && !payee.getBpPayeeAmountsObj().isEmpty()) payeeAmountList = payee.getBpPayeeAmountsObj();

            // Builds "holder masked-number currency" with each missing part as "", so a null
            // cardDao gives a string of two spaces.
            String cardDetails = ((cardDao != null ? cardDao.getCardHolderName() : null) == null ? "" : cardDao.getCardHolderName())
                    + ' ' + ((cardDao != null ? cardDao.getMaskedCardNo() : null) == null ? "" : cardDao.getMaskedCardNo())
                    + ' ' + ((cardDao != null ? cardDao.getCurrencyCode() : null) == null ? "" : cardDao.getCurrencyCode());
            if(pagerData != null) pagerData.addWidgetSharedData(cardNumberFromKey, cardDetails);
        }

        // label is still "" when no payee was shared, and may be null if the shared payee had no
        // label.
        if(callback != null) callback.addWidgetSharedData(cardNumberLabelKey, label);
        // Review details, the payment date and the card number are published only when a
        // ReviewPayeeInfoResponse is shared.
        if((pagerData != null ? pagerData.getSharedObjData("myReviewPayeeObj") : null) != null
                && (pagerData != null ? pagerData.getSharedObjData("myReviewPayeeObj") : null) instanceof ReviewPayeeInfoResponse){

            Object data = pagerData.getSharedObjData("myReviewPayeeObj");
            ReviewPayeeInfoResponse payeeResponse = (ReviewPayeeInfoResponse)((data instanceof ReviewPayeeInfoResponse) ? data : null);
            if(payeeResponse != null){
                if(callback != null) callback.addWidgetSharedData(customerNameKey, payeeResponse.getCustomerName());
                if(!(payeeResponse.getBillStatus() == null || payeeResponse.getBillStatus().length() == 0)){
                    // Only status "P", compared ignoring case, is published; any other status
                    // leaves the bill status entry untouched.
                    if(StringsKt.equals("P", payeeResponse.getBillStatus(), true) && callback != null) {
                        callback.addWidgetSharedData(billStatusKey, CacheKeys.TransactionStatus.P.getLabel());
                    }
                }
            }

            // Today's date in MM/dd/yyyy is used as the payment date in every branch below.
            String paymentDate = AppUtils.getCurrentDateFormatted("MM/dd/yyyy");
            // Comparisons ignore case; a null payeeType matches neither mode and falls into the
            // last branch. Voucher payees also get the due date and amount from the review, and
            // fixed payees get the payee name.
            if(StringsKt.equals(payeeType, CacheKeys.VoucherMode.VOUCHER.getLabel(), true)){
                if(callback != null) callback.addWidgetSharedData(cardNumberKey,  maskSuffix + Methods.getTrailingChars(maskedCardNum, maskLength));

                if(callback != null) callback.addWidgetSharedData(paymentDateKey, paymentDate);

                if(callback != null) callback.addWidgetSharedData(dueDateKey, payeeResponse != null ? payeeResponse.getDueDate() : null);

                if(callback != null) callback.addWidgetSharedData(paymentAmountKey, payeeResponse != null ? payeeResponse.getPaymentAmount() : null);
            }else if(StringsKt.equals(payeeType, CacheKeys.VoucherMode.FIXED.getLabel(), true)){
                if(callback != null) callback.addWidgetSharedData(cardNumberKey,  maskSuffix + Methods.getTrailingChars(maskedCardNum, maskLength));

                if(callback != null) callback.addWidgetSharedData(paymentDateKey, paymentDate);

                if(callback != null) callback.addWidgetSharedData(payeeNameKey, payeeName);
            }else{
                if(callback != null) callback.addWidgetSharedData(cardNumberKey,  maskSuffix + Methods.getTrailingChars(maskedCardNum, maskLength));

                if(callback != null) callback.addWidgetSharedData(paymentDateKey, paymentDate);

                if( _Assertions.ENABLED && (cardDao == null) ) throw new AssertionError("Assertion failed");
            }
        }

        // When no amounts are available, the amountList selector is removed rather than left
        // holding the previous payee's amounts.
        if(payeeAmountList != null && !payeeAmountList.isEmpty()){
            List<KeyValuePair> categoryList = buildAmountPairs(payeeAmountList);
            AppManager.getCacheManager().addSelectorDataSets(amountListKey, categoryList);
        }else
            AppManager.getCacheManager().removeSelectorDataSet(amountListKey);
    }

    /**
     * Appends four options in fixed order to the caller's list, caches that same list under
     * payBill_duration and returns it. Calling twice on one list adds the options twice, and a
     * null list is cached and returned as null.
     */
    public final List<KeyValuePair> addDurationOptions(List<KeyValuePair> dataSet){
        if(dataSet != null) dataSet.add(new KeyValuePair("I", "Continue Untill Cancelled"));
        if(dataSet != null) dataSet.add(new KeyValuePair("D", "Continue Untill a Set Date"));
        if(dataSet != null) dataSet.add(new KeyValuePair("A", "Continue Untill a Set Amount has been Paid"));
        if(dataSet != null) dataSet.add(new KeyValuePair("C", "Continue untill a Set Number of Payments have been Paid"));

        AppManager.getCacheManager().addSelectorDataSets("payBill_duration", dataSet);
        return dataSet;
    }


    /**
     * The selected pair keeps the raw date as key and shows the localized form as value. Nothing
     * happens when date is empty or localization gives an empty result.
     */
    public final void setSelectedPayee(String date, BaseWidgetView dataLayout, Context context){
        String formattedDate = (date == null || date.length() == 0) ? "" : Methods.formatDateLocalized(date, context);

        if(formattedDate == null || formattedDate.length() == 0) return;

        SelectorInputWidget widget = (SelectorInputWidget) ((dataLayout != null ? dataLayout.getWidgetView() : null) instanceof SelectorInputWidget
                ? (dataLayout != null ? dataLayout.getWidgetView() : null) : null);
        if(widget != null) widget.onDataSelected(new KeyValuePair(date, formattedDate));
    }

    /**
     * A null or empty dataSet returns before the cache is touched. With no transaction every
     * option is copied; a transaction with frequency "O" is limited to the single One Time option;
     * any other transaction gets every option except "O". For example, keys O, W, M with frequency
     * M yield W, M.
     */
    public final void addFrequencyOptions(List<KeyValuePair> dataSet, BillPaymentTransaction transaction){
        List<KeyValuePair> cachedDataSet = new ArrayList<>();
        if((dataSet == null || dataSet.isEmpty())) return;

        if(transaction == null && (dataSet != null && !dataSet.isEmpty())) cachedDataSet.addAll(dataSet);
        else if(Intrinsics.areEqual(transaction != null ? transaction.getFrequency() : null, "O")) cachedDataSet.add(new KeyValuePair("O", "One Time"));
        else if(!(dataSet == null || dataSet.isEmpty())){
            for(KeyValuePair data : dataSet){
                if(!Intrinsics.areEqual(data.getKey(), "O")) cachedDataSet.add(new KeyValuePair(data.getKey(), data.getValue()));
            }
        }

        // The cached list is new, so later adding to or removing from dataSet leaves it unchanged.
        AppManager.getCacheManager().addSelectorDataSets("payBill_frequency", cachedDataSet);
    }
}

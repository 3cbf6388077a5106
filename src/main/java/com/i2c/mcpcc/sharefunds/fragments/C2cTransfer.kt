/*
 * Collects a card-to-card transfer and hands it to the review screen. The source card starts as
 * the session's current card and can be changed by tapping the card view; the destination is an
 * own card or a friends-and-family buddy, chosen through the picker, found from an edited
 * transfer, or fetched from the server. Whenever the two sides differ in currency, or the
 * destination is an external buddy, a currency selector appears and a conversion quote is
 * requested. The quote shows converted amounts and starts a countdown; when it runs out, the user
 * is sent back here for a fresh quote. Continue requests the fee and rate, writes cards,
 * frequency, comment, amounts and rate into shared data under the companion tags, then jumps to
 * "C2cTransferReview". Routing of picker results depends on toCardSelected, and the destination's
 * kind on isFnfCard and isFnfCardSelected, so handlers that change the destination keep these
 * three fields in step.
 */
package com.i2c.mcpcc.sharefunds.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.i2c.mcpcc.activity.MCPSecureActivity
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse
import com.i2c.mcpcc.friendsandfamily.api.FnfService
import com.i2c.mcpcc.exchange.ExchangeApi
import com.i2c.mcpcc.model.BuddyDao
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse
import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.core.ServiceLocator.getMCPCacheManager
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.CardInfo
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.TimerWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

import java.util.ArrayList
import java.util.HashMap

/**
 * Lifecycle order matters: onCreate sets vc_id, onActivityCreated builds the UI and picks the
 * default source, then onCardLoad applies the loaded card and prefills an edited transfer. Every
 * method that touches llCardsView or rlExchangeRate therefore needs initUI to have run first.
 */
class C2cTransfer : MCPBaseFragment() {
    /**
     * Holds the source card's rendered view; it is rebuilt whenever the source changes, and
     * tapping it opens the source picker unless the form is partially editable.
     */
    private lateinit var llCardsView: LinearLayout

    /**
     * Each of these wraps an inner widgetView, which callers cast to SelectorInputWidget or
     * DefaultInputWidget before reading or setting values.
     */
    private var toCardPicker: BaseWidgetView? = null
    private var currencySelector: BaseWidgetView? = null
    private var edAmount: BaseWidgetView? = null
    private var edComment: BaseWidgetView? = null
    private var frequencySelector: BaseWidgetView? = null
    private var futureDateSelector: BaseWidgetView? = null

    /**
     * Only showExchangeRateView changes its visibility; because it is lateinit, calling
     * clearFields before initUI would throw.
     */
    private lateinit var rlExchangeRate: RelativeLayout
    private var tvAmountFrom: BaseWidgetView? = null
    private var tvAmountTo: BaseWidgetView? = null
    /**
     * The inner TimerWidget unwrapped from its wrapper; it is null if the view is missing or has
     * another type, so every call on it uses ?.
     */
    private var timerExchangeRate: TimerWidget? = null
    /**
     * Shown only by handleWalletTransfer; when the quote succeeds, its visible-and-checked state
     * is forwarded as "Y" or "N".
     */
    private var walletTransferButton: ToggleBtnWgt? = null
    private var btnContinue: ButtonWidget? = null

    /**
     * selectedCardTo can hold a BuddyDao, because buddies are assigned to it directly; code that
     * needs buddy fields casts it back.
     */
    private var selectedCardFrom: CardDao? = null
    private var selectedCardTo: CardDao? = null
    /**
     * Set only when the frequency selector reports a choice; it stays null until then and is
     * forwarded to review as is.
     */
    private var selectedFrequecy: KeyValuePair? = null
    /**
     * The last conversion quote; handleExchangeRateView reads its exchangeRate to compute the
     * displayed amounts.
     */
    private var currencyExchResponse: ConvertCurrencyResponse? = null
    /**
     * Routes onCardSelected: true sends a picked card to the destination, false to the source.
     * Only a tap on the source card view sets it to false.
     */
    private var toCardSelected = false
    /**
     * Turned on from the "partialC2CShareTransfer" shared flag and off when the form is cleared;
     * while on, the source card cannot be changed and the destination and frequency are read-only.
     */
    private var partiallyEditable = false
    /**
     * True only for a buddy whose isExternalCard is "Y"; it forces USD as the destination currency
     * and switches to the external transfer service.
     */
    var isFnfCardSelected = false
    /**
     * True for any buddy destination; an own card selected as destination resets it.
     */
    var isFnfCard = false
    /**
     * The transfer being edited, taken from "shareTransfer"; it is forwarded to review under
     * TAG_UPDATED_TRANSACTION and dropped when the form is cleared.
     */
    private var updatedTransaction: TransferEditDetailsModel? = null

    /**
     * Navigation happens only inside the quote callback, so tapping continue with no source card
     * or no amount does nothing.
     */
    private val btnContinueClickListener = IWidgetTouchListener { v: View? ->
        requestExchangeRate()
    }
    private val btnCancelClickListener = IWidgetTouchListener { v: View? ->
        clearBackStackInclusive(null)
    }

    /**
     * populate to card data.
     */
    private fun populateC2CData() {
        // Prefill runs only when the shared "shareTransfer" object is a TransferEditDetailsModel;
        // any other value, or none, takes the else branch and leaves the form empty.
        if (moduleContainerCallback.getSharedObjData("shareTransfer") != null && moduleContainerCallback.getSharedObjData("shareTransfer") is TransferEditDetailsModel) {
            updatedTransaction =
                moduleContainerCallback.getSharedObjData("shareTransfer") as TransferEditDetailsModel?
            if (updatedTransaction != null) {
                // Partial editing hides the picker toggles and marks both widgets read-only;
                // redrawWidget is needed for the changed properties to appear.
                if (partiallyEditable) {
                    toCardPicker?.updateWidgetProperties(
                        PropertyId.SHOW_TOGGLE.propertyId, "0"
                    )
                    frequencySelector?.updateWidgetProperties(
                        PropertyId.SHOW_TOGGLE.propertyId, "0"
                    )
                    frequencySelector?.updateWidgetProperties(
                        PropertyId.IS_READ_ONLY.propertyId, "1"
                    )
                    frequencySelector?.redrawWidget()
                    toCardPicker?.updateWidgetProperties(
                        PropertyId.IS_READ_ONLY.propertyId, "1"
                    )
                    toCardPicker?.redrawWidget()
                }
                // Both references are looked up among all cards; a destination that belongs to a
                // buddy is not found here, which leads to the buddy search below.
                selectedCardFrom =
                    Methods.findCardByReferenceAll(updatedTransaction!!.fromCardReferenceNo)
                selectedCardTo =
                    Methods.findCardByReferenceAll(updatedTransaction?.toCardReferenceNo)

                // Set before onCardSelected is called further down, so the edited transfer's card
                // lands on the destination side and not the source.
                toCardSelected = true
                // searchFnFList fills selectedCardTo right away only when buddies are already
                // cached; otherwise it starts a fetch, the check below finds null, and the fetch
                // callback applies the buddy later.
                if (selectedCardTo == null) {
                    searchFnFList(updatedTransaction!!)
                    if (selectedCardTo != null) {
                        // Copies the buddy's own reference field into cardReferenceNo, the field
                        // that the quote and the permission check read, and falls back to the
                        // buddy's nickname when no holder name is set.
                        selectedCardTo!!.cardReferenceNo = (selectedCardTo as BuddyDao?)!!.cardReffrenceNo
                        if (selectedCardTo!!.cardHolderName == null && (selectedCardTo != null)) {
                            selectedCardTo!!.cardHolderName = (selectedCardTo as BuddyDao?)!!.buddyNick
                        }
                    }
                }
                // The destination is applied through the same handlers as a manual pick, so
                // currency, wallet and permission checks run for the edited transfer as well.
                if (selectedCardTo != null) {
                    if (isFnfCard) {
                        onFnFCardSelected(selectedCardTo as BuddyDao?)
                        setToggleBtnStatus(isFnfCard)
                    } else {
                        onCardSelected(selectedCardTo)
                    }
                }
                // A scheduled transfer selects key "OD", which makes the date selector visible;
                // any other transfer selects "O". The labels come from the message lookup.
                if (updatedTransaction != null && updatedTransaction!!.scheduled) {
                    (frequencySelector!!.widgetView as SelectorInputWidget).onDataSelected(
                        KeyValuePair(
                            "OD", AppUtils.getMessage(activity, "10770")
                        )
                    )
                } else {
                    (frequencySelector!!.widgetView as SelectorInputWidget).onDataSelected(
                        KeyValuePair(
                            "O", AppUtils.getMessage(activity, "10769")
                        )
                    )
                }

                // Turns the stored timestamp into the "MMM dd, yyyy" display form, used as both
                // the key and the value of the date selection.
                val dateStr = Methods.reformatDate(
                    updatedTransaction!!.transferDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"
                )
                // An empty reformat result leaves the date selector untouched, so the transfer
                // keeps whatever date was selected before.
                if (!AppUtils.isNullOrEmpty(dateStr)) {
                    (futureDateSelector!!.widgetView as SelectorInputWidget).onDataSelected(
                        KeyValuePair(dateStr, dateStr)
                    )
                }
                (edAmount!!.widgetView as DefaultInputWidget).setText(
                    updatedTransaction!!.amount.toString()
                )
                (edComment!!.widgetView as DefaultInputWidget).setText(
                    if (AppUtils.isNullOrEmpty(updatedTransaction!!.comments)) "" else updatedTransaction!!.comments
                )
            }
        } else {
            // With no transfer being edited, later picker results go to the destination, and the
            // base class's setCardsFields fills in the card fields.
            toCardSelected = true
            setCardsFields()
        }

        // The flag is set to "Y" when the destination picker is opened, so a buddy stored under
        // "selectedBuddy" from that flow is applied as the destination once this screen populates
        // again.
        if (moduleContainerCallback.getData("show_fnf_card_picker_vc") != null && "Y".equals(
                moduleContainerCallback.getData("show_fnf_card_picker_vc"), true
            ) && moduleContainerCallback.getSharedObjData(
                "selectedBuddy"
            ) != null
        ) {
            onFnFCardSelected(moduleContainerCallback.getSharedObjData("selectedBuddy") as BuddyDao)
        }

        // Runs only when the app property is exactly "Y".
        if ("Y" == Methods.getAppProperty2("hide_picker_arrw_4_single_crd")) {
            removeCardPickerArrwForSingleCrd()
        }
    }

    /**
     * remove card picker arrow for single card.
     */
    private fun removeCardPickerArrwForSingleCrd() {
        // Counts cached cards and buddies; an empty or null card list counts as 0.
        val cardCount = if (getMCPCacheManager().cardList.isNullOrEmpty()) 0 else getMCPCacheManager().cardList!!.size
        // If buddies were never cached, a fetch with the search flag is started and the count is
        // taken as 0. The fetch callback calls this method again only after caching a non-empty
        // list, so the fetch is not repeated from there.
        val buddyCount = if (getMCPCacheManager().buddies == null) {
            this.fetchFnFList(null, true)
            0
        } else {
            getMCPCacheManager().buddies!!.size
        }
    }

    /**
     * search the fnf list for the to card of the transaction being edited.
     */
    private fun searchFnFList(updatedTransaction: TransferEditDetailsModel) {
        // A buddy matches when its reference equals the transfer's destination reference, ignoring
        // case. When the source allows C2C on a single purse, a buddy also matches if it has
        // exactly one purse whose source card number equals the transfer's numberTo. The loop does
        // not stop at a match, so the last matching buddy wins.
        if (getMCPCacheManager() != null && getMCPCacheManager().buddies != null && getMCPCacheManager().buddies!!.size > 0) {
            val list: MutableList<BuddyDao>? = getMCPCacheManager().buddies
            if (!list.isNullOrEmpty()) {
                for (buddy in list) {
                    if (!updatedTransaction.toCardReferenceNo.equals(buddy.cardReffrenceNo, ignoreCase = true)) {
                        if (!isAllowC2COnFnFSinglePurse()) {
                            continue
                        }
                        if (!(buddy.purseInfoList != null && buddy.purseInfoList!!.size == 1)) {
                            continue
                        }
                        val purse = buddy.purseInfoList!![0]
                        if (purse?.purseSourceCardNo != updatedTransaction.numberTo) {
                            continue
                        }
                    }
                    selectedCardTo = buddy
                    isFnfCard = true
                }
            }
        } else {
            // With no cached buddies, matching moves to the fetch callback, which matches by
            // reference only.
            fetchFnFList(updatedTransaction.toCardReferenceNo, true)
        }
    }

    /**
     * Reflects whether the destination is a buddy on the wallet toggle.
     */
    private fun setToggleBtnStatus(isFnFSelected: Boolean) {
        walletTransferButton?.setState(isFnFSelected)
    }

    /**
     * clear all fields.
     * @param resetToCardSelected
     */
    private fun clearFields(resetToCardSelected: Boolean) {
        // Only a pick that repeats the card on the other side passes true and clears the
        // destination display; every call also hides the exchange rate panel and stops the quote
        // timer.
        if (resetToCardSelected) {
            (toCardPicker!!.widgetView as SelectorInputWidget).clearSelection()
        }
        (currencySelector!!.widgetView as SelectorInputWidget).clearSelection()
        (frequencySelector!!.widgetView as SelectorInputWidget).clearSelection()
        (futureDateSelector!!.widgetView as SelectorInputWidget).clearSelection()
        (edAmount!!.widgetView as DefaultInputWidget).text = ""
        (edComment!!.widgetView as DefaultInputWidget).text = ""
        showExchangeRateView(false)
    }

    /**
     * set display to card information.
     */
    private fun displayToCardInfo() {
        // Writes USD into the external buddy object itself, so later currency comparisons that
        // read selectedCardTo also see USD.
        if (isFnfCardSelected) {
            selectedCardTo?.currencyCode = "USD"
        }
        val cardInfo: String
        // Two spaces separate the holder name and currency when there is no masked number, for
        // example "Name  USD"; otherwise it reads "Name 1234 USD" style. String templates render a
        // null part as "null".
        cardInfo = if (AppUtils.isNullOrEmpty(selectedCardTo?.maskedCardNo)) {
            (selectedCardTo?.cardHolderName + "  " + selectedCardTo?.currencyCode)
        } else {
            (selectedCardTo?.cardHolderName + " " + selectedCardTo?.maskedCardNo + " " + selectedCardTo?.currencyCode)
        }
        (toCardPicker?.widgetView as? SelectorInputWidget)?.setCustomDataSelected(cardInfo)
    }

    /**
     * Returns with no message when there is no source card or the amount is empty.
     */
    private fun requestExchangeRate() {
        if (selectedCardFrom == null) {
            return
        }
        if (!(edAmount?.widgetView as? DefaultInputWidget)?.text.isNullOrEmpty()) {
            // Example: an EUR source and a USD own card give "C2C_FUNDS_TRSFR_M", and equal
            // currencies give "C2C_FUNDS_TRSFR". An external buddy overrides both with
            // "C2EXT_CRD_TRSFR", sends the buddy's reference, and uses USD as the destination
            // currency.
            var serviceId = "C2C_FUNDS_TRSFR"
            serviceId += (if (selectedCardFrom?.currencyCode == selectedCardTo?.currencyCode) "" else "_M")

            val amount = (edAmount!!.widgetView as DefaultInputWidget).text
            // The currency the amount is entered in; it is null when the selector has no value,
            // for example while hidden for same-currency transfers.
            val currencyCode = (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
            var finalToCardCurrencyCode = selectedCardTo?.currencyCode
            var fnfReferenceNumber: String? = null
            if (isFnfCardSelected) {
                fnfReferenceNumber = selectedCardTo?.cardReferenceNo
                finalToCardCurrencyCode = "USD"
                serviceId = "C2EXT_CRD_TRSFR"
            }
            showProgressDialog()
            val call =
                AppManager.getServiceManager().getService(ExchangeApi::class.java)
                    .fetchC2CFeeExchRate(
                        serviceId,
                        selectedCardFrom!!.cardReferenceNo,
                        fnfReferenceNumber,
                        selectedCardFrom!!.currencyCode,
                        finalToCardCurrencyCode,
                        currencyCode,
                        amount
                    )
            call.enqueue(object :
                RetrofitCallback<ServerResponse<HashMap<String, String>>?>(activity) {
                // A null payload skips everything below and leaves the user on this screen.
                override fun onSuccess(payload: ServerResponse<HashMap<String, String>>?) {
                    hideProgressDialog()
                    val payloadHM = payload?.responsePayload
                    if (payloadHM != null) {
                        // Forwarded only while editing, so the review screen can tell an edit from
                        // a new transfer.
                        if (updatedTransaction != null) {
                            moduleContainerCallback.addSharedDataObj(
                                TAG_UPDATED_TRANSACTION, updatedTransaction
                            )
                        }
                        // set data first tag for sharing at confirmation.
                        val fee = payloadHM["FEE"]
                        val exchangRate = payloadHM["EXCH_RATE"]
                        moduleContainerCallback.addSharedDataObj(
                            TAG_FROM_SELECTED_CARD, selectedCardFrom
                        )
                        moduleContainerCallback.addSharedDataObj(
                            TAG_TO_SELECTED_CARD, selectedCardTo
                        )
                        moduleContainerCallback.addSharedDataObj(
                            TAG_SELECTED_FREQUENCY, selectedFrequecy
                        )
                        moduleContainerCallback.addSharedDataObj(
                            TAG_COMMENT, (edComment?.widgetView as? DefaultInputWidget)?.text
                        )
                        // Falls back to the source currency when no currency key is selected;
                        // otherwise it stores the selector's value, which is the currency code.
                        moduleContainerCallback.addSharedDataObj(
                            TAG_SELECTED_CURRENCY_CODE, if ((currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey.isNullOrEmpty()) selectedCardFrom?.getCurrencyCode() else (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
                        )

                        // set data on second tag against title on confirm screen.
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.CARD_ACCOUNT_FROM.value, (selectedCardFrom?.cardHolderName + selectedCardFrom?.maskedCardNo + " " + selectedCardFrom?.currencyCode)
                        )
                        // A second form of each side is stored under the same key plus "TB". It is
                        // built from message labels, the holder name, the last four digits, and
                        // the currency code passed through spaceBetweenChars.
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.CARD_ACCOUNT_FROM.value + "TB", (AppUtils.getMessage(
                                context, "13078"
                            ) + " " + selectedCardFrom?.cardHolderName + ", " + AppUtils.getMessage(
                                context, "13080"
                            ) + AppUtils.getLastFourDigits(selectedCardFrom?.maskedCardNo) + ", " + AppUtils.getMessage(
                                context, "10219"
                            ) + AppUtils.spaceBetweenChars(
                                selectedCardFrom?.currencyCode
                            ))
                        )
                        // External buddies always show USD on review, matching the currency sent
                        // to the service.
                        if (isFnfCardSelected) {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.CARD_ACCOUNT_TO.value, (selectedCardTo?.cardHolderName + selectedCardTo?.maskedCardNo + " USD")
                            )
                        } else {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.CARD_ACCOUNT_TO.value, (selectedCardTo?.cardHolderName + selectedCardTo?.maskedCardNo + " " + selectedCardTo?.currencyCode)
                            )
                        }
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.CARD_ACCOUNT_TO.value + "TB", (AppUtils.getMessage(
                                context, "13078"
                            ) + " " + selectedCardTo?.cardHolderName + ", " + AppUtils.getMessage(
                                context, "13080"
                            ) + AppUtils.getLastFourDigits(selectedCardTo?.maskedCardNo) + ", " + AppUtils.getMessage(
                                context, "10219"
                            ) + AppUtils.spaceBetweenChars(selectedCardTo?.currencyCode))
                        )
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.TRANSFER_FREQUNECY.value, selectedFrequecy?.value
                        )

                        // The date is forwarded only while the date selector is visible, that is,
                        // for an "OD" frequency; otherwise it is cleared to null so a previous
                        // date does not reach review. The key also goes under "selected_date", the
                        // same text as TAG_SELECTED_DATE.
                        if (futureDateSelector != null && futureDateSelector!!.visibility == View.VISIBLE) {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.TRANSFER_DATE.value, (futureDateSelector?.widgetView as? SelectorInputWidget)?.selectedValue
                            )
                            moduleContainerCallback.addData(
                                "selected_date",
                                (futureDateSelector?.widgetView as? SelectorInputWidget)?.selectedKey
                            )
                        } else baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSFER_DATE.value, null)
                        var debitAmount =
                            if (payloadHM[AMOUNT] != null) payloadHM[AMOUNT]!!.toDouble() else null
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.DEBIT_AMOUNT.value, debitAmount.toString()
                        )
                        // A non-empty fee is shown and added to the total; for example, AMOUNT
                        // "100.0" with FEE "2.5" stores a debit of "100.0" and a total of "102.5".
                        if (!fee.isNullOrEmpty()) {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.TRANSFER_FEE.value, fee
                            )

                            if (debitAmount != null) {
                                debitAmount = debitAmount + fee.toDouble()
                            }
                        }
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.TOTAL_DEBIT_AMOUNT.value, debitAmount.toString()
                        )
                        // The rate is forwarded only when the currencies differ, either between
                        // own cards or between an external buddy's USD and the source currency.
                        // When the currencies are equal, no rate is sent to review.
                        if (selectedCardTo?.currencyCode != null && !(selectedCardTo?.currencyCode.equals(
                                selectedCardFrom?.currencyCode, ignoreCase = true
                            ))
                        ) {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.EXCH_RATE.value, exchangRate
                            )
                        } else if (isFnfCardSelected && !(finalToCardCurrencyCode.equals(
                                selectedCardFrom?.currencyCode, ignoreCase = true
                            ))
                        ) {
                            baseModuleCallBack.addWidgetSharedData(
                                WidgetSource.EXCH_RATE.value, exchangRate
                            )
                        }
                        baseModuleCallBack.addWidgetSharedData(
                            WidgetSource.TOTAL_TRANSFER_AMOUNT.value, payloadHM["TRNF_AMOUNT"]
                        )
                        // "Y" requires the toggle to be both visible and checked; a hidden toggle
                        // always reports "N".
                        if (walletTransferButton != null) {
                            if (walletTransferButton!!.getVisibility() == View.VISIBLE && walletTransferButton!!.isChecked()) {
                                moduleContainerCallback.addData(
                                    TAG_WALLET_TRANSFER_TOGGLE_BTN_STATUS, "Y"
                                )
                                baseModuleCallBack.addWidgetSharedData(
                                    WidgetSource.TRANSFER_TO_WALLET.value, RoomDataBaseUtil.getMessageText(
                                        "10199"
                                    )
                                )
                            } else {
                                moduleContainerCallback.addData(
                                    TAG_WALLET_TRANSFER_TOGGLE_BTN_STATUS, "N"
                                )
                                baseModuleCallBack.addWidgetSharedData(
                                    WidgetSource.TRANSFER_TO_WALLET.value, ""
                                )
                            }
                        }
                        // Jumps by the review screen's name; the data written above is what that
                        // screen reads.
                        moduleContainerCallback.jumpTo("C2cTransferReview")
                    }
                }

                // The base class handles the error first, then the progress dialog is hidden; the
                // user stays on the form.
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }
            })
        }
    }

    /**
     * show or hide exchange rate view.
     * @param show
     */
    private fun showExchangeRateView(show: Boolean) {
        // Hiding the panel also stops the countdown, so a stale quote cannot expire and send the
        // user back to this screen.
        rlExchangeRate.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            timerExchangeRate?.stopCountDown()
        }
    }

    /**
     * Marks the next pick as the destination and sets the flag that lets populateC2CData apply a
     * buddy chosen in the picker flow.
     */
    override fun setSelectorWidgetListener(widgetId: String) {
        toCardSelected = true
        moduleContainerCallback.addData("show_fnf_card_picker_vc", "Y")
        val hidePrimaryInAlCard = "Y" == Methods.getAppProperty2("hide_primary_inctv_crds_c2c")
        val isBuddyListEmpty = getMCPCacheManager().buddies.isNullOrEmpty()
        // When the property is "Y" and no buddies are cached, the user is sent to manage friends
        // and family instead of the picker.
        if (hidePrimaryInAlCard && isBuddyListEmpty) {
            startManageFNF()
            return
        }

        openCardPicker(selectedCardTo, selectedCardFrom, "showAllCards", "")
    }

    /**
     * Does nothing if the menu item cannot be found.
     */
    private fun startManageFNF() {
        val dashboardMenuItem = Methods.findSecureMenuItem("m_ManageFnF")
        if (dashboardMenuItem != null) {
            val baseModuleFragment =
                AppUtils.createFragmentForMenu(activity, dashboardMenuItem)
            baseModuleFragment.dashboardMenuItem = dashboardMenuItem
            addFragmentOnTopWithFadeAnimation(baseModuleFragment)
        }
    }

    /**
     * A null card changes no selection, but the three checks at the end still run.
     */
    override fun onCardSelected(cardDao: CardDao?) {
        if (cardDao != null) {
            if (toCardSelected) {
                // Picking the source card with the same non-empty currency as the destination
                // clears the whole form, including the destination display, and returns before the
                // checks below.
                if (selectedCardFrom?.cardReferenceNo.equals(cardDao.cardReferenceNo, ignoreCase = true) && (!AppUtils.isNullOrEmpty(
                        selectedCardFrom?.getCurrencyCode()
                    ) &&
                            selectedCardFrom?.getCurrencyCode().equals(
                                cardDao.currencyCode, ignoreCase = true
                            ))
                ) {
                    clearFields(true)
                    return
                }
                // An own card replaces any buddy, so both buddy flags are reset before the
                // destination is shown.
                isFnfCardSelected = false
                isFnfCard = false
                selectedCardTo = cardDao
                displayToCardInfo()
            } else {
                super.onCardSelected(cardDao)
                selectedCardFrom = cardDao
                // The source's symbol and code are published for other widgets; the code is
                // skipped when empty.
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.currency_symbol.value, selectedCardFrom?.currencySymbol
                )
                if (!AppUtils.isNullOrEmpty(selectedCardFrom?.currencyCode)) baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.currency_code.value, selectedCardFrom?.currencyCode
                )
                val cardVcDetails = Methods.getCardVcDetails(
                    selectedCardFrom
                )
                // Rebuilds the source card view from the new card's details.
                CardVCUtil.populateCardViewFromMap(
                    llCardsView, R.layout.vc_widget_card_picker, cardVcDetails, this, "CardPickerView"
                )

                // A source that equals the current destination by reference, ignoring case, clears
                // the form, including the destination.
                if (selectedCardTo != null && selectedCardFrom?.cardReferenceNo
                        .equals(selectedCardTo?.cardReferenceNo, ignoreCase = true)
                ) clearFields(true)
                (edAmount?.widgetView as? DefaultInputWidget)?.applyProperties()
            }
        }
        // Order: the permission check and currency handling read both cards, so they run after the
        // selection is stored.
        chkIsC2CAlwd()
        handleCurrencySelector()
        handleWalletTransfer()
    }

    /**
     * Tapping the source card view opens the source picker, and the next picked card replaces the
     * source.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llCardsView -> {
                if (!partiallyEditable) {
                    toCardSelected = false
                    openCardPicker(selectedCardFrom, null, "showAllCardsWithoutAvailablePurses", "")
                }
            }

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stops a running quote countdown so onFinish cannot fire after the fragment is gone.
     */
    override fun onDestroy() {
        if (timerExchangeRate?.isTimerRunning == true) {
            timerExchangeRate?.stopCountDown()
        }
        super.onDestroy()
    }

    /**
     * Runs when this screen becomes visible again, for example on return from review, and applies
     * the one-shot shared flags "clearForm" and "partialC2CShareTransfer".
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context, C2cTransfer::class.java.simpleName
            )

            moduleContainerCallback.updateBackGroundImage(true)
            if (moduleContainerCallback.getSharedObjData("clearForm") != null) {
                val clearForm = moduleContainerCallback.getSharedObjData(
                    "clearForm"
                ) as Boolean
                // Clearing keeps the destination selection but drops the edited transfer and the
                // partial flag, and unlocks the destination and frequency widgets if they were
                // locked.
                if (clearForm) {
                    clearFields(false)
                    moduleContainerCallback.addSharedDataObj(
                        "shareTransfer", null
                    )
                    updatedTransaction = null
                    moduleContainerCallback.addSharedDataObj("partialC2CShareTransfer", null)
                    if (partiallyEditable) {
                        partiallyEditable = false
                        toCardPicker?.updateWidgetProperties(PropertyId.IS_READ_ONLY.propertyId, "0")
                        toCardPicker?.redrawWidget()
                        frequencySelector?.updateWidgetProperties(PropertyId.IS_READ_ONLY.propertyId, "0")
                        frequencySelector?.redrawWidget()
                    }
                }
            }

            // Switches partial editing on; clearing the form above turns it off.
            if (moduleContainerCallback.getSharedObjData("partialC2CShareTransfer") != null) {
                // A false value leaves partiallyEditable as it was.
                if (moduleContainerCallback.getSharedObjData("partialC2CShareTransfer") as Boolean) {
                    partiallyEditable = true
                }
            }
            // Resets the clear request so it takes effect only once per request.
            moduleContainerCallback.addSharedDataObj("clearForm", false)

            // Replays the scroll view's layout animation each time the screen becomes visible.
            val svView = contentView?.findViewById<ScrollView?>(R.id.svView)
            svView?.scheduleLayoutAnimation()
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }

    /**
     * Looks up every widget and wires the listeners; it must run before any handler that reads the
     * lateinit views.
     */
    private fun initUI() {
        // Layout
        llCardsView = contentView.findViewById(R.id.llCardsView)

        // Widgets
        toCardPicker = contentView.findViewById(R.id.toCardPicker)
        currencySelector = contentView.findViewById(R.id.currencySelector)
        edAmount = contentView.findViewById(R.id.edAmount)
        edComment = contentView.findViewById(R.id.edComment)
        frequencySelector = contentView.findViewById(R.id.frequencySelector)
        futureDateSelector = contentView.findViewById(R.id.futureDateSelector)

        rlExchangeRate = contentView.findViewById(R.id.rlExchangeRate)
        // Same unwrap pattern as the buttons: a safe cast to the wrapper, then to the inner
        // widget, giving null if either step does not fit.
        timerExchangeRate = (contentView.findViewById<View>(R.id.timerExchangeRate) as? BaseWidgetView)?.widgetView as? TimerWidget
        tvAmountFrom = contentView.findViewById(R.id.tvAmountFrom)
        tvAmountTo = contentView.findViewById(R.id.tvAmountTo)

        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel)

        walletTransferButton = (contentView.findViewById<View>(R.id.walletTransferButton) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt

        // Tag listeners
        llCardsView.setOnClickListener(this)

        //Initializations and listeners
        (toCardPicker?.widgetView as? SelectorInputWidget)?.setViewControllerListener(true)

        btnContinue?.setTouchListener(btnContinueClickListener)
        (btnCancel?.widgetView as ButtonWidget).setTouchListener(btnCancelClickListener)

        // onTick does nothing; only the quote's expiry matters.
        timerExchangeRate?.setCountDownTimerCallback(object : TimerWidget.CountDownTimerCallback {
            override fun onTick(l: Long) {
            }

            // When the quote expires while this screen, inside the share transfer module, or the
            // review screen is showing, the user jumps back here and a new quote is requested. On
            // any other screen, expiry does nothing.
            override fun onFinish() {
                if (activity is MCPSecureActivity) {
                    if ((activity as MCPSecureActivity).doesModuleExistInBackStack("m_ShareTransfer")) {
                        if (moduleContainerCallback.currentFragment is C2cTransfer) {
                            moduleContainerCallback.jumpTo(this@C2cTransfer.javaClass.simpleName)
                            handleCurrencySelector()
                            return
                        }
                    }
                }
                if (moduleContainerCallback.currentFragment is C2cTransferReview) {
                    moduleContainerCallback.jumpTo(this@C2cTransfer.javaClass.simpleName)
                    handleCurrencySelector()
                }
            }
        })
    }


    /**
     * Needs both cards, otherwise nothing changes. Own cards in different currencies, or an
     * external buddy with a non-USD source, show the selector and fetch a quote. An external buddy
     * with a USD source, or own cards sharing a currency, hide both the selector and the rate
     * panel.
     */
    private fun handleCurrencySelector() {
        if (selectedCardFrom != null && selectedCardTo != null) {
            if (isFnfCardSelected || (selectedCardFrom!!.currencyCode != selectedCardTo!!.currencyCode)) {
                if (!isFnfCardSelected) {
                    showOrHideCurrencySelector(true)
                    setCurrencyPicker()
                    requestCurrencyConversion()
                } else if ("USD" != selectedCardFrom!!.currencyCode) {
                    showOrHideCurrencySelector(true)
                    setCurrencyPicker()
                    requestCurrencyConversion()
                } else {
                    showOrHideCurrencySelector(false)
                    showExchangeRateView(false)
                }
                return
            }
            showOrHideCurrencySelector(false)
            showExchangeRateView(false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleExchangeRateView() {
        // An empty amount quotes one unit; a non-numeric amount makes toFloat throw.
        val amountStr =
            if (!AppUtils.isNullOrEmpty((edAmount?.widgetView as? DefaultInputWidget)?.text)) (edAmount?.widgetView as? DefaultInputWidget)?.text!!.toFloat() else 1f
        val value: String?
        var amountFrom = ""
        val amountTo: String?

        if (selectedCardFrom != null && selectedCardTo != null) {
            // Without a rate, both amounts are blank, but the panel is still shown below.
            if (!AppUtils.isNullOrEmpty(currencyExchResponse?.exchangeRate)) {
                value = if (AppUtils.isNullOrEmpty((currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue)) selectedCardFrom?.currencyCode else (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
                // Example: EUR source, USD destination, rate 1.1, amount 100 entered in EUR gives
                // "100.0 EUR" and "110.0 USD". Entered in the destination currency, it shows the
                // amount in that currency (USD for external buddies) and amount times rate in the
                // source currency.
                if (value.equals(selectedCardFrom?.currencyCode, ignoreCase = true)) {
                    amountFrom = amountStr.toString() + " " + selectedCardFrom?.currencyCode
                    amountTo =
                        (amountStr.toFloat() * currencyExchResponse?.exchangeRate!!.toFloat()).toString() + " " + selectedCardTo?.currencyCode
                } else {
                    amountFrom = if (isFnfCardSelected) "$amountStr USD" else "$amountStr " + selectedCardTo?.currencyCode
                    amountTo =
                        (amountStr.toFloat() * currencyExchResponse?.exchangeRate!!.toFloat()).toString() + " " + selectedCardFrom?.currencyCode
                }
            } else {
                amountTo = ""
            }
        } else {
            amountTo = ""
        }

        (tvAmountFrom?.widgetView as? LabelWidget)?.setText(amountFrom)
        (tvAmountTo?.widgetView as? LabelWidget)?.setText(amountTo)

        showExchangeRateView(true)
    }


    /**
     * show hide currency selector
     * @param show
     */
    private fun showOrHideCurrencySelector(show: Boolean) {
        // Visibility is set on both the wrapper and the inner widget, and the visible and
        // mandatory properties change with it.
        if (show) {
            currencySelector?.widgetView?.visibility = View.VISIBLE
            currencySelector?.visibility = View.VISIBLE

            currencySelector?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
            currencySelector?.widgetView?.putPropertyValue(
                PropertyId.IS_MANDATORY.propertyId, "1"
            )
        } else {
            currencySelector?.widgetView?.visibility = View.GONE
            currencySelector?.visibility = View.GONE

            currencySelector?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            currencySelector?.widgetView?.putPropertyValue(
                PropertyId.IS_MANDATORY.propertyId, "0"
            )
        }
    }

    /**
     * The list has two entries, source first; each key is the card's symbol, or a placeholder
     * constant when the symbol is empty, and each value is the currency code.
     */
    private fun setCurrencyPicker() {
        val currencyList: MutableList<KeyValuePair?> = ArrayList<KeyValuePair?>()

        if (AppUtils.isNullOrEmpty(selectedCardFrom?.currencySymbol)) {
            currencyList.add(
                KeyValuePair(DEFAULT_CURRENCY_SYMBOL_FROM, selectedCardFrom?.currencyCode)
            )
        } else {
            currencyList.add(
                KeyValuePair(selectedCardFrom?.currencySymbol, selectedCardFrom?.currencyCode)
            )
        }

        if (AppUtils.isNullOrEmpty(selectedCardTo?.currencySymbol)) {
            currencyList.add(
                KeyValuePair(DEFAULT_CURRENCY_SYMBOL_TO, selectedCardTo?.getCurrencyCode())
            )
        } else {
            currencyList.add(
                KeyValuePair(selectedCardTo?.currencySymbol, selectedCardTo?.getCurrencyCode())
            )
        }

        // Registered under "select_currency", the data set name the currency selector reads.
        AppManager.getCacheManager().addSelectorDataSets("select_currency", currencyList)

        // Preselects the source currency only when nothing is selected yet, so an existing choice
        // survives a new quote.
        if (AppUtils.isNullOrEmpty((currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey)) (currencySelector?.widgetView as? SelectorInputWidget)?.onDataSelected(
            currencyList[0]
        )
    }


    /**
     * Handle Fequency selector
     */
    private fun handleFrequencySelector() {
        // Key "O" and key "OD" are the only frequencies; "OD" is the one that shows the date
        // field.
        val frequencyList: MutableList<KeyValuePair?> = ArrayList<KeyValuePair?>()
        frequencyList.add(
            KeyValuePair("O", AppUtils.getMessage(activity, "10769"))
        )
        frequencyList.add(
            KeyValuePair("OD", AppUtils.getMessage(activity, "10770"))
        )
        AppManager.getCacheManager().addSelectorDataSets("transfer_frequency", frequencyList)
    }

    /**
     * Selector identifiers "3" and "5" come from the companion tags; any other identifier is
     * ignored.
     */
    override fun onDataSelectorSelected(selectorWidgetIdentifier: String?) {
        if (TAG_CURRENCY_SELECTOR.equals(selectorWidgetIdentifier, ignoreCase = true)) {
            // A currency change with no destination does nothing, since a quote needs both sides.
            if (selectedCardTo == null) return
            // set currency data.
            if (DEFAULT_CURRENCY_SYMBOL_FROM.equals(
                    (currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey, ignoreCase = true
                ) || DEFAULT_CURRENCY_SYMBOL_TO.equals(
                    (currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey, ignoreCase = true
                )
            ) {
                // The placeholder keys mean the card had no symbol, so an empty alternate symbol
                // is published rather than the placeholder text.
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.altrnt_currency_symbol.value, ""
                )
                CacheManager.getInstance().addWidgetData(
                    "currency_symbol", ""
                )
            } else {
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.altrnt_currency_symbol.value,
                    (currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey
                )

                CacheManager.getInstance().addWidgetData(
                    "currency_symbol",
                    (currencySelector?.widgetView as? SelectorInputWidget)?.selectedKey
                )
            }

            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.altrnt_currency_code.value,
                (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
            )
            CacheManager.getInstance().addWidgetData(
                "currency_code",
                (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
            )

            // The quote is refreshed in the newly chosen currency, and the amount field's
            // properties are reapplied after the symbol and code change.
            requestCurrencyConversion()
            (edAmount?.widgetView as? DefaultInputWidget)?.reApplyProperties()
        } else if (TAG_FREQUENCY_SELECTOR.equals(selectorWidgetIdentifier, ignoreCase = true)) {
            // set frequency data.
            if (frequencySelector == null) {
                return
            }

            val key = (frequencySelector?.widgetView as? SelectorInputWidget)?.selectedKey
            val value = (frequencySelector?.widgetView as? SelectorInputWidget)?.selectedValue
            // The selection is stored as a new pair copied from the selector; the date field then
            // follows it.
            selectedFrequecy = KeyValuePair(key, value)
            showOrHideTransferDateField()
        }
    }

    /**
     * show hide transfer date field against selected frequency.
     */
    private fun showOrHideTransferDateField() {
        // Only key "OD", ignoring case, shows the date selector and makes it mandatory; any other
        // key or none hides it and makes it optional.
        val isSecheduled =
            (frequencySelector?.widgetView as? SelectorInputWidget)?.selectedKey
        if (!AppUtils.isNullOrEmpty(isSecheduled) && "OD".equals(isSecheduled, ignoreCase = true)) {
            futureDateSelector?.visibility = View.VISIBLE
            futureDateSelector?.widgetView?.visibility = View.VISIBLE

            futureDateSelector?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
            futureDateSelector?.widgetView?.putPropertyValue(
                PropertyId.IS_MANDATORY.propertyId, "1"
            )
        } else {
            futureDateSelector?.visibility = View.GONE
            futureDateSelector?.widgetView?.visibility = View.GONE

            futureDateSelector?.widgetView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            futureDateSelector?.widgetView?.putPropertyValue(
                PropertyId.IS_MANDATORY.propertyId, "0"
            )
        }
        // The continue button is re-enabled or disabled because the set of mandatory fields has
        // just changed.
        btnContinue?.setEnable(buttonWgtCheckMandatoryFields())
    }

    /**
     * Shown only when the destination is a buddy, a source exists, the source allows C2C on a
     * single purse, and the buddy has exactly one purse in the source currency; for example, a USD
     * source with a single USD purse. Every other case hides it.
     */
    private fun handleWalletTransfer() {
        if (isFnfCard && selectedCardFrom != null && isAllowC2COnFnFSinglePurse()) {
            if ((selectedCardTo as BuddyDao?)!!.purseInfoList != null && (selectedCardTo as BuddyDao?)!!.purseInfoList!!.size == 1 && (selectedCardTo as BuddyDao?)!!.purseInfoList!!.get(
                    0
                )
                    ?.purseCurrencyCode == selectedCardFrom!!.currencyCode
            ) {
                walletTransferButton?.setVisibility(View.VISIBLE)
            } else walletTransferButton?.setVisibility(View.GONE)
            return
        }
        walletTransferButton?.setVisibility(View.GONE)
    }

    /**
     * A buddy whose reference equals the source's, ignoring case, clears the form and is not
     * applied.
     */
    override fun onFnFCardSelected(buddyDao: BuddyDao?) {
        if (selectedCardFrom != null && selectedCardFrom?.cardReferenceNo
                .equals(buddyDao?.cardReffrenceNo, ignoreCase = true)
        ) {
            clearFields(true)
            return
        }
        // Only "Y", ignoring case, marks the buddy as external; the buddy reference is copied into
        // cardReferenceNo for the quote and permission services.
        isFnfCardSelected = "Y".equals(buddyDao?.isExternalCard, ignoreCase = true)
        selectedCardTo = buddyDao
        isFnfCard = true
        buddyDao?.cardReferenceNo = buddyDao?.cardReffrenceNo

        if (selectedCardTo?.cardHolderName == null) {
            selectedCardTo?.cardHolderName = (selectedCardTo as BuddyDao?)?.buddyNick
        }


        // Unlike an own-card pick, this path does not run the C2C permission check.
        displayToCardInfo()
        handleCurrencySelector()
        handleWalletTransfer()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The same view is stored in contentView, and initUI reads it.
        contentView = inflater.inflate(R.layout.fragment_c2c_transfer, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initUI must run first, because the mandatory widgets and the card view depend on the
        // looked-up views.
        initUI()
        initMandatoryWidgets()
        handleFrequencySelector()

        // Defaults the source to the session's current card and renders it.
        selectedCardFrom = SessionCache.getInstance().getCurrentCard()
        CardVCUtil.populateCardViewFromMap(
            llCardsView,
            R.layout.vc_widget_card_picker,
            Methods.getCardVcDetails(selectedCardFrom),
            this,
            "CardPickerView"
        )
    }

    /**
     * vc_id is assigned before super.onCreate, so anything the base class's onCreate reads from it
     * already holds this class's simple name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = C2cTransfer::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * toCardSelected starts false, so the loaded card becomes the source; populateC2CData then
     * switches picks to the destination.
     */
    override fun onCardLoad(cardDao: CardDao?) {
        super.onCardLoad(cardDao)
        onCardSelected(cardDao)

        populateC2CData()
        // Buddies are fetched in the background only to fill the cache; without the search flag,
        // no destination is chosen from them.
        if (cardDao != null && getMCPCacheManager()?.buddies.isNullOrEmpty()) {
            this.fetchFnFList(cardDao.cardReferenceNo, false)
        }
    }

    /**
     * fetch the fnf list.
     *
     * @param referenecNo
     */
    private fun fetchFnFList(referenecNo: String?, isSearchFnFCalled: Boolean) {
        // Caches the list only when it is non-empty. With the search flag, each buddy whose
        // reference equals referenecNo, ignoring case, is applied as the destination, and the loop
        // does not stop at the first match.
        val call =
            AppManager.getServiceManager().getService(FnfService::class.java).accounts()
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<FnfAccountsResponse?>?>(activity) {
            override fun onSuccess(payload: ServerResponse<FnfAccountsResponse?>?) {
                hideProgressDialog()
                if (!payload?.responsePayload?.fnfAccounts.isNullOrEmpty()) {
                    getMCPCacheManager().buddies = payload?.responsePayload?.fnfAccounts
                    if (isSearchFnFCalled) {
                        val list: MutableList<BuddyDao>? =
                            getMCPCacheManager().buddies
                        if (!AppUtils.isNullOrEmpty(referenecNo) && !list.isNullOrEmpty()) {
                            for (i in list) {
                                if (referenecNo.equals(i.cardReffrenceNo, ignoreCase = true)) selectedCardTo =
                                    i
                                if (selectedCardTo != null) {
                                    selectedCardTo?.cardReferenceNo = (selectedCardTo as BuddyDao).cardReffrenceNo
                                    if (selectedCardTo?.cardHolderName == null) {
                                        selectedCardTo?.cardHolderName =
                                            (selectedCardTo as BuddyDao).buddyNick
                                    }
                                    // onFnFCardSelected files this buddy as the destination with
                                    // its FnF flags set.
                                    if ((selectedCardTo != null)) {
                                        onFnFCardSelected(selectedCardTo as BuddyDao?)
                                        setToggleBtnStatus(isFnfCard)
                                    }
                                }
                            }
                        }
                        removeCardPickerArrwForSingleCrd()
                    }
                }
            }

            // A failure only hides the progress dialog; the cache stays as it was.
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
            }
        })
    }

    /**
     * fetch the currency.
     */
    private fun requestCurrencyConversion() {
        val fromCurrency = selectedCardFrom?.currencyCode
        // The currency the amount is entered in: the picked currency code, or the source currency
        // when nothing is picked.
        var aplhCurrency =
            if (!AppUtils.isNullOrEmpty((currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue)) (currencySelector?.widgetView as? SelectorInputWidget)?.selectedValue else fromCurrency
        // With no amount entered, one unit is quoted, so the panel shows the rate for a single
        // unit.
        val amount =
            if (!AppUtils.isNullOrEmpty((edAmount?.widgetView as? DefaultInputWidget)?.text)) (edAmount?.widgetView as? DefaultInputWidget)?.text else "1"
        var toCurreny = selectedCardTo?.currencyCode
        var referenceNo: String? = null

        // External buddies are quoted in USD on both the destination and entry side, together with
        // the buddy's reference.
        if (isFnfCardSelected) {
            referenceNo = selectedCardTo?.cardReferenceNo
            toCurreny = "USD"
            aplhCurrency = "USD"
        }
        val call = AppManager.getServiceManager().getService(
            ExchangeApi::class.java
        )
            .convertCurrencyExchRate(
                selectedCardFrom?.cardReferenceNo,
                selectedCardFrom?.currencyCode, toCurreny, aplhCurrency, amount, referenceNo
            )
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<ConvertCurrencyResponse?>?>(activity) {
            // A non-null payload stores the quote, refreshes the panel, and restarts the
            // countdown; focus leaves the amount field on success and on error.
            override fun onSuccess(payload: ServerResponse<ConvertCurrencyResponse?>?) {
                hideProgressDialog()
                if (payload?.responsePayload != null) {
                    currencyExchResponse = payload.responsePayload
                    handleExchangeRateView()
                    startExchangeRateTimer()

                    edAmount!!.widgetView.clearFocus()
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()

                edAmount!!.widgetView.clearFocus()
            }
        })
    }

    /**
     * start Exchange rate timer.
     */
    private fun startExchangeRateTimer() {
        // The cached quote timeout is in minutes; for example, 5 becomes 300000 ms below.
        val time =
            getMCPCacheManager().quoteTimeoutInMins.toInt()
                .toLong()
        // A timeout of zero or less clears the form but keeps the destination, and starts no
        // timer.
        if (time <= 0) {
            clearFields(false)
            return
        }

        val totalTime = time * 60 * 1000
        // The countdown is stopped before being set, so a new quote always restarts it from the
        // full time.
        timerExchangeRate?.stopCountDown()
        timerExchangeRate?.setTime(totalTime)
        timerExchangeRate?.startCountDown()
    }

    /**
     * The permission comes from the source card's flag, so changing the source can change wallet
     * visibility and buddy matching.
     */
    private fun isAllowC2COnFnFSinglePurse(): Boolean {
        return Methods.isTrueFlag(selectedCardFrom?.alwC2COnFnFSnglPurse)
    }

    /**
     * The check runs only with both cards selected and the user's shouldCheckC2CAlwd set to "Y".
     */
    private fun chkIsC2CAlwd() {
        if (selectedCardFrom != null && selectedCardTo != null && getMCPCacheManager().user != null && "Y".equals(
                getMCPCacheManager().user?.shouldCheckC2CAlwd, ignoreCase = true
            )
        ) {
            val fromCardReference = selectedCardFrom?.cardReferenceNo
            val toCardReference = selectedCardTo?.cardReferenceNo
            requestCheckC2CAlwd(fromCardReference, toCardReference)
        }
    }

    /**
     * A pair already in the cache is not requested again; isExist handles it.
     */
    private fun requestCheckC2CAlwd(fromCardReference: String?, toCardReference: String?) {
        if (!isExist(fromCardReference, toCardReference)) {
            val call =
                AppManager.getServiceManager().getService(ExchangeApi::class.java)
                    .checkCardToCardAllowed(fromCardReference, toCardReference)
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<Any?>?>(activity) {
                // Any payload records the pair as allowed, with the response description kept.
                override fun onSuccess(payload: ServerResponse<Any?>?) {
                    hideProgressDialog()
                    if (payload != null) {
                        val cardInfo = CardInfo()
                        cardInfo.setFromCardReference(fromCardReference)
                        cardInfo.setToCardRefference(toCardReference)
                        cardInfo.isC2CAlwd = "Y"
                        cardInfo.htmlErrorMsg = payload.responseDescription
                        AppManager.getCacheManager().getAlwdCardPrgWithStatus().add(cardInfo)
                    }
                }

                // Only a failure with both a code and a description is cached as "N"; it shows the
                // message and blanks the destination display. Other failures cache nothing, so the
                // next pick asks the server again.
                override fun showFailureError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    if (!AppUtils.isNullOrEmpty(responseCode.code) && !AppUtils.isNullOrEmpty(
                            responseCode.description
                        )
                    ) {
                        val cardInfo = CardInfo()
                        cardInfo.setFromCardReference(fromCardReference)
                        cardInfo.setToCardRefference(toCardReference)
                        cardInfo.isC2CAlwd = "N"
                        cardInfo.htmlErrorMsg = responseCode.description
                        AppManager.getCacheManager().getAlwdCardPrgWithStatus().add(cardInfo)
                        DialogManager.genericHtmlErrorDialog(context, null, responseCode.description)
                        (toCardPicker?.widgetView as? SelectorInputWidget)?.setCustomDataSelected("")
                    }
                }
            })
        }
    }

    /**
     * Finds the first cached pair whose references both match, ignoring case; entries with a null
     * reference are skipped.
     */
    private fun isExist(fromCardReference: String?, toCardReference: String?): Boolean {
        val list: MutableList<CardInfo>? =
            AppManager.getCacheManager().getAlwdCardPrgWithStatus()
        if (list.isNullOrEmpty()) {
            return false
        }
        for (cardInfo in list) {
            if (cardInfo.getFromCardReference() != null && cardInfo.getToCardRefference() != null && cardInfo.getFromCardReference()
                    .equals(fromCardReference, ignoreCase = true) && cardInfo
                    .getToCardRefference().equals(toCardReference, ignoreCase = true)
            ) {
                // A cached refusal with a message shows it again and blanks the destination
                // display each time that pair is picked.
                if (!AppUtils.isNullOrEmpty(cardInfo.htmlErrorMsg) && !AppUtils.isNullOrEmpty(cardInfo.isC2CAlwd) && "N".equals(
                        cardInfo.isC2CAlwd, ignoreCase = true
                    )
                ) {
                    DialogManager.genericHtmlErrorDialog(context, null, cardInfo.htmlErrorMsg)
                    (toCardPicker?.widgetView as? SelectorInputWidget)?.setCustomDataSelected("")
                }
                // Any cached result, allowed or refused, counts as existing, so the server is not
                // asked again for that pair.
                return true
            }
        }
        return false
    }

    /**
     * Keys shared with the review screen and the server response.
     */
    companion object {
        const val AMOUNT: String = "AMOUNT"
        /**
         * These two values are the selector identifiers compared in onDataSelectorSelected.
         */
        private const val TAG_CURRENCY_SELECTOR = "3"
        private const val TAG_FREQUENCY_SELECTOR = "5"
        const val TRNF_AMOUNT: String = "TRNF_AMOUNT"
        const val TAG_FROM_SELECTED_CARD: String = "selectedCardFrom"
        const val TAG_TO_SELECTED_CARD: String = "selectedCardTo"
        const val TAG_SELECTED_FREQUENCY: String = "selectedFrequency"
        const val TAG_COMMENT: String = "comment"
        const val TAG_SELECTED_CURRENCY_CODE: String = "selected_currency_code"
        const val TAG_SELECTED_DATE: String = "selected_date"

        /**
         * Placeholder currency keys for cards with no symbol; onDataSelectorSelected maps them to
         * an empty symbol.
         */
        const val DEFAULT_CURRENCY_SYMBOL_FROM: String = "dfltCurrencySymbolFrom"
        const val DEFAULT_CURRENCY_SYMBOL_TO: String = "dfltCurrencySymbolTo"
        const val TAG_UPDATED_TRANSACTION: String = "updated_transaction"
        const val TAG_WALLET_TRANSFER_TOGGLE_BTN_STATUS: String = "toggleBtnStatus"
    }
}

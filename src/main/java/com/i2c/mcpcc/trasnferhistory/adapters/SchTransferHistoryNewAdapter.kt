/*
 * Shows a list of scheduled and recurring transfers as expandable RecyclerView rows, and routes
 * the edit, cancel and detail actions of each row to other screens. onCreateViewHolder inflates
 * one layout per row, and ViewItemHolder resolves its widgets. onBindViewHolder then works out the
 * currency, fills the labels, and writes the row's values into the fragment's shared widget data.
 * It then applies the row's expand and recurring-details state, renders llCardDynamicFields
 * through initializeFLVerifyScreen, and attaches listeners. Per-row state lives in the isExpanded
 * and isMoreDataLoaded flags of each TransferDAO, so a recycled holder is rebuilt from those flags
 * on every bind. The adapter-level currency, ellipsize and maxLines fields are shared by all rows.
 */
package com.i2c.mcpcc.trasnferhistory.adapters

import android.animation.LayoutTransition
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.trasnferhistory.fragments.SchRecurringTransferListVC
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistory
import com.i2c.mcpcc.trasnferhistory.fragments.SchTransferHistorySearchVC
import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel
import com.i2c.mcpcc.transfer.api.TransferDetailApi
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.TextEllipsize
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

/**
 * The list is read-only, but its TransferDAO items are changed in place: isExpanded,
 * isMoreDataLoaded and priority are all set here. card supplies the currency code and symbol, with
 * "USD" and "$" used when it is null or empty; several ACH descriptions dereference card with !!,
 * so those paths need a non-null card.
 */
class SchTransferHistoryNewAdapter constructor(
    private val context: Context,
    private val baseFragment: BaseFragment?,
    private val card: CardDao?,
    private val transferDAOList: List<TransferDAO>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Starts at -1, meaning no row has been expanded yet. expand stores the latest expanded
     * position here, and collapse never resets it, so after a collapse it still holds the last
     * expanded row.
     */
    var expandedPosition: Int = -1
        private set
    /**
     * maxLines and ellipsize are captured from txtTransferFunds when a row expands and are put
     * back when a row collapses. They are adapter fields, so whichever row expanded last supplies
     * the values for every row. Both stay null until a row whose label has these properties
     * configured is expanded.
     */
    private var maxLines: String? = null
    private var ellipsize: String? = null
    /**
     * Recomputed from card at the start of every bind, before setData and addDataToCache read
     * them.
     */
    private var currencyCode: String? = null
    private var currencySymbol: String? = null

    /**
     * Gives accordion behaviour: the tapped item toggles and every other item is forced closed.
     * For example, with item 1 expanded, tapping item 2 leaves only item 2 expanded, and tapping
     * item 2 again leaves none expanded. A null or empty list does nothing and skips the refresh.
     */
    private fun changeStateOfItems(position: Int) {
        if (!transferDAOList.isNullOrEmpty()) {
            for (i in transferDAOList!!.indices) {
                if (i == position) {
                    val isExpanded: Boolean = transferDAOList!![i].isExpanded
                    transferDAOList!![i].isExpanded = !isExpanded
                } else {
                    transferDAOList!![i].isExpanded = false
                }
            }
            // Only the flags have changed at this point; the rebind that follows runs
            // handleExpandButton for each row to show or hide its details.
            notifyDataSetChanged()
        }
    }

    /**
     * Marks the item expanded, shows both detail sections, and publishes the cheque image ids
     * before the dynamic fields are rendered from the shared data. Finally it lifts the line limit
     * on txtTransferFunds so the full text shows.
     */
    private fun expand(
        transferDAO: TransferDAO, viewSch: ViewItemHolder,
        position: Int
    ) {
        expandedPosition = position
        transferDAO.isExpanded = true
        viewSch.llTransferDetails.visibility = View.VISIBLE
        viewSch.llCardDynamicFields.visibility = View.VISIBLE
        if (baseFragment != null) {
            if (baseFragment.baseModuleCallBack != null) {
                // An empty file id is published as null rather than as an empty string, and the
                // same holds for the back image below.
                baseFragment.baseModuleCallBack
                    .addWidgetSharedData(
                        "frontImageFileId",
                        if (AppUtils.isNullOrEmpty(transferDAO.chequeFrontImageBinaryFileId)) null else transferDAO.chequeFrontImageBinaryFileId
                    )
            }
        }
        if (baseFragment != null) {
            if (baseFragment.baseModuleCallBack != null) {
                baseFragment.baseModuleCallBack
                    .addWidgetSharedData(
                        "backImageFileId",
                        if (AppUtils.isNullOrEmpty(transferDAO.chequeBackImageBinaryFileId)) null else transferDAO.chequeBackImageBinaryFileId
                    )
            }
        }
        // Called only after both image ids are written, so the render happens with this row's ids
        // already in the shared data.
        if (baseFragment != null) {
            baseFragment.initializeFLVerifyScreen(viewSch.llCardDynamicFields, true, 1, false)
        }
        // The configured values are saved before the label is changed below, so collapse has
        // something to restore. A property that is not configured leaves the previously saved
        // value in place.
        if (viewSch.txtTransferFunds != null) {
            if (viewSch.txtTransferFunds!!
                    .isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId())
            ) ellipsize =
                viewSch.txtTransferFunds!!.getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId())
            if (viewSch.txtTransferFunds!!
                    .isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId())
            ) maxLines =
                viewSch.txtTransferFunds!!.getPropertyValue(PropertyId.MAX_LINES.getPropertyId())
        }
        if (viewSch.txtTransferFunds != null) {
            viewSch.txtTransferFunds!!.setEllipsize(null)
        }
        // With no ellipsize and Int.MAX_VALUE lines, the label shows all of its text while the row
        // is expanded.
        if (viewSch.txtTransferFunds != null) {
            viewSch.txtTransferFunds!!.setMaxLines(Int.MAX_VALUE)
        }
    }

    /**
     * Hides both detail sections and clears the flag. The saved text limits are applied again only
     * when both ellipsize and maxLines hold values, so a row collapsed before any expand keeps its
     * current label settings.
     */
    private fun collapse(transferDAO: TransferDAO, viewSch: ViewItemHolder) {
        viewSch.llTransferDetails.visibility = View.GONE
        viewSch.llCardDynamicFields.visibility = View.GONE
        transferDAO.isExpanded = false
        if (!AppUtils.isNullOrEmpty(
                ellipsize
            ) && !AppUtils.isNullOrEmpty(maxLines)
        ) {
            if (viewSch.txtTransferFunds != null) {
                viewSch.txtTransferFunds!!.setEllipsize(
                    TextEllipsize.getEnum(
                        ellipsize
                    )
                )
            }
            if (viewSch.txtTransferFunds != null) {
                // maxLines must be a whole-number string here, because toInt is applied to it
                // directly.
                viewSch.txtTransferFunds!!.setMaxLines(maxLines!!.toInt())
            }
        }
    }

    /**
     * Wires every interactive part of a row. The listeners capture this bind's transferDAO and
     * position, and the fragment calls are dispatched only for SchTransferHistory and
     * SchTransferHistorySearchVC.
     */
    private fun setListeners(
        transSection: ViewItemHolder, transferDAO: TransferDAO,
        position: Int
    ) {
        // A tap on the row toggles its expansion only when there is no container widget, or when
        // the container's widget view has no TOUCH_TYPE property. When TOUCH_TYPE is configured,
        // onBindViewHolder stores a data map on the container instead, and no click listener is
        // set here.
        if (transSection.containerWdgt == null || transSection.containerWdgt!!.getWidgetView()
                ?.isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId()) != true
        ) {
            transSection.llMainContainer.setOnClickListener {
                changeStateOfItems(
                    position
                )
            }
        }
        // The show more/less area is offered only for recurring transfers, meaning those with a
        // non-empty recurringTransId. Because this runs last in onBindViewHolder, it sets the
        // final visibility of relLoadMore for the bind.
        if (AppUtils.isNullOrEmpty(transferDAO.recurringTransId)) {
            transSection.relLoadMore.visibility = View.GONE
        } else {
            transSection.relLoadMore.visibility = View.VISIBLE
        }
        if (transSection.btnShowMoreLess != null) {
            // The first tap on a recurring item whose status is not "S", whose details are not
            // loaded and which is not marked isRecDataSaved asks the fragment to fetch the
            // recurring details, then returns without toggling. Every other tap flips between the
            // expanded and collapsed recurring views.
            transSection.btnShowMoreLess!!.setOnClickListener {
                if (!transferDAO.isMoreDataLoaded && !"S".equals(
                        transferDAO.status,
                        true
                    ) && !transferDAO.isRecDataSaved && !transferDAO.recurringTransId.isNullOrEmpty()
                ) {
                    if (baseFragment is SchTransferHistory) {
                        baseFragment.fetchRecTransDetails(transferDAO)
                    } else if (baseFragment is SchTransferHistorySearchVC) {
                        baseFragment.fetchRecTransDetails(transferDAO)
                    }
                    return@setOnClickListener
                }
                // The flag is flipped only after the view change, so that later binds reproduce
                // this state through handleLoadMoreButton.
                if (transferDAO.isMoreDataLoaded) {
                    collapseMoreRecurringData(transSection, transferDAO)
                    transferDAO.isMoreDataLoaded = false
                } else {
                    expandMoreRecurringData(transSection, transferDAO)
                    transferDAO.isMoreDataLoaded = true
                }
            }
        }

        // The edit action is routed by ownerACHType. Type "2" opens m_WithdrawFunds through the
        // fragment. Type "1" opens the load-funds flow with the item itself. Types "Y" and "N" (in
        // any case) first fetch full details from the server. Any other type does nothing on
        // click.
        if (transferDAO.isShowEditButton) {
            transSection.btnEditTransfer?.visibility = View.VISIBLE
            transSection.btnEditTransfer?.adjustTouchTarget()
            transSection.btnEditTransfer?.setOnClickListener {
                if (!AppUtils.isNullOrEmpty(transferDAO.ownerACHType) && "2".equals(
                        transferDAO.ownerACHType,
                        true
                    )
                ) {
                    if (baseFragment is SchTransferHistory) {
                        baseFragment.addFragmentWithData(
                            "m_WithdrawFunds",
                            transferDAO
                        )
                    } else if (baseFragment is SchTransferHistorySearchVC) {
                        baseFragment.addFragmentWithData(
                            "m_WithdrawFunds",
                            transferDAO
                        )
                    }
                } else if (!AppUtils.isNullOrEmpty(transferDAO.ownerACHType) && "1" == transferDAO.ownerACHType) {
                    startEditB2C(transferDAO)
                } else if ("Y".equals(
                        transferDAO.ownerACHType,
                        true
                    ) || "N".equals(transferDAO.ownerACHType, true)
                ) {
                    fetchAndEditDetails(transferDAO)
                }
            }
        } else {
            transSection.btnEditTransfer?.visibility = View.GONE
        }

        if (transferDAO.isShowCancelButton) {
            transSection.btnDltTransfer?.visibility = View.VISIBLE
            transSection.btnDltTransfer?.adjustTouchTarget()
            // Cancelling is left entirely to the hosting fragment's dialog; the adapter does not
            // remove the item itself.
            transSection.btnDltTransfer?.setOnClickListener {
                if (baseFragment is SchTransferHistory) {
                    baseFragment.cancelRecurringTransDialog(transferDAO)
                } else if (baseFragment is SchTransferHistorySearchVC) {
                    baseFragment.cancelRecurringTransDialog(transferDAO)
                }
            }
        } else {
            transSection.btnDltTransfer?.visibility = View.GONE
        }

        // The view-detail button is made visible here only when recurring details are already
        // loaded; otherwise its visibility is left to expandMoreRecurringData and
        // collapseMoreRecurringData.
        if (transferDAO.isShowDetailButton) {
            if (transferDAO.isMoreDataLoaded) {
                transSection.btnViewDetail?.visibility = View.VISIBLE
            }
            transSection.btnViewDetail?.adjustTouchTarget()
            // Before jumping, the click publishes the currency (with the same "USD" and "$"
            // defaults as the bind), a title, and the name of the calling screen under prevVc. It
            // then hands the item's singleTransfersBeanList to ServiceLocator and navigates by the
            // simple class name of SchRecurringTransferListVC. The cast requires baseFragment to
            // be an MCPBaseFragment.
            transSection.btnViewDetail?.setOnClickListener(View.OnClickListener { view: View? ->
                val localCard = card
                baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                    "currencyCode",
                    if (localCard != null && !AppUtils.isNullOrEmpty(localCard.currencyCode)) localCard.currencyCode else "USD"
                )
                baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                    "currencySymbol",
                    if (localCard != null && !AppUtils.isNullOrEmpty(localCard.currencySymbol)) localCard.currencySymbol else "\$"
                )

                // titleMsg is the source account name and number joined by one space; for example,
                // "Checking" and "1234" give "Checking 1234".
                baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                    "titleMsg", (transferDAO.fromAccountNameForDisplay + " " + transferDAO.fromAccountNoForDisplay)
                )
                ServiceLocator.getInstance().setSingleTransfersBeanList(transferDAO.singleTransfersBeanList)
                baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                    "prevVc",
                    baseFragment!!.javaClass.simpleName
                )
                (baseFragment as MCPBaseFragment).moduleContainerCallback.jumpTo(
                    SchRecurringTransferListVC::class.java.simpleName
                )

            })
        } else {
            transSection.btnViewDetail?.visibility = View.GONE
        }
    }

    /**
     * Fills the always-visible labels. Type "1" rows show the source account, and all other types
     * show the destination account. Only type "5" gets the text of message 12715 in
     * txtTransferFunds; every other type gets an empty string, so text from a recycled row is
     * cleared.
     */
    private fun setData(
        transSection: ViewItemHolder, transferDAO: TransferDAO
    ) {
        // An empty amount is shown as "0.00", formatted with the currency fields set earlier in
        // the bind.
        val amount = if (AppUtils.isNullOrEmpty(transferDAO.amount)) "0.00" else transferDAO.amount
        if ("1".equals(transferDAO.ownerACHType, true)) {
            transSection.txtMerchantName?.setText(transferDAO.fromAccountNameForDisplay, true)
            transSection.txtCardNo?.setText(transferDAO.fromAccountNoForDisplay, true)
            transSection.txtCardNo?.setAccessibilityData()
        } else {
            transSection.txtMerchantName?.setText(transferDAO.toAccountNameForDisplay, true)
            transSection.txtCardNo?.setText(transferDAO.toAccountNoForDisplay, true)
            transSection.txtCardNo?.setAccessibilityData()
        }
        if ("5".equals(
                transferDAO.ownerACHType,
                true
            )
        ) transSection.txtTransferFunds?.setText(
            AppUtils.getMessage(
                baseFragment!!.activity, "12715"
            )
        ) else transSection.txtTransferFunds?.setText("")
        transSection.txtAmount?.setAmountText(currencyCode, currencySymbol, amount)

        // An empty or missing transfer date is passed to the localized formatter as "".
        val strDate =
            if (AppUtils.isNullOrEmpty(transferDAO.transferDate)) "" else transferDAO.transferDate
        transSection.txtTransactionDate?.setText(
            Methods.formatDateLocalized(
                strDate, baseFragment!!.getContext()
            ), true
        )
        // Both optional sections start hidden on every bind; for status "S", addDataToCache runs
        // setCommentsSectionView, which shows them again when they have content.
        transSection.lnrCommentSection.visibility = View.GONE
        transSection.lytReasonSection.visibility = View.GONE
    }

    /**
     * Publishes the row's values for the dynamic fields and sets the item's priority to 1 for
     * recurring and 2 for one-time transfers. The same shared-data keys are written for every row,
     * so the values present when initializeFLVerifyScreen runs are the ones this row just wrote.
     */
    private fun addDataToCache(transferDAO: TransferDAO, viewHolder: ViewItemHolder) {
        CacheManager.getInstance().addWidgetData("currency_code", currencyCode)
        CacheManager.getInstance().addWidgetData("currency_symbol", currencySymbol)
        if (AppUtils.isNullOrEmpty(transferDAO.recurringTransId)) {
            transferDAO.priority = 2
        } else {
            transferDAO.priority = 1
        }

        // Here the recurring id takes precedence over the transfer id. The transID in
        // onBindViewHolder's tag map uses the opposite order.
        baseFragment!!.baseModuleCallBack.addWidgetSharedData(
            "transferidDesc",
            if (!transferDAO.recurringTransId
                    .isNullOrEmpty()
            ) transferDAO.getRecurringTransId() else transferDAO.getTransferId()
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "statusDesc",
            transferDAO.statusDesc
        )

        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "lastTransferStatusDesc",
            transferDAO.getLastTransferStatusDesc()
        )

        // Cheque rows (type "5") publish only the two image ids and set every ACH description key
        // to null. All other types publish the type, amount and frequency, and setACHView fills
        // the account keys.
        if ("5" != transferDAO.ownerACHType) {
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "transcationTypeDesc", transferDAO.getOwnerACHTypeDescription(baseFragment.activity)
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "transferAmtDesc", if (!AppUtils.isNullOrEmpty(transferDAO.amount)) transferDAO.getAmount() else "0.00"
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "transferFreqDesc", if (!AppUtils.isNullOrEmpty(transferDAO.freqDesc)) transferDAO.freqDesc else ""
            )
            setACHView(transferDAO)
        } else if ("5" == transferDAO.ownerACHType) {
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "frontImageFileId",
                if (!AppUtils.isNullOrEmpty(transferDAO.chequeFrontImageBinaryFileId)) transferDAO.chequeFrontImageBinaryFileId else null
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "backImageFileId",
                if (!AppUtils.isNullOrEmpty(transferDAO.chequeBackImageBinaryFileId)) transferDAO.chequeBackImageBinaryFileId else null
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData("transcationTypeDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("transferAmtDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("transferFreqDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("cardAccountfromDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccounttoDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccountfromDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("cardAcctToDesc", null)
        }
        // Status "I" shows the load-more area, and status "S" shows comments and reason but hides
        // it. During a bind, setListeners later resets relLoadMore from recurringTransId, so these
        // writes last only on the show more/less click path.
        if ("I".equals(transferDAO.status, true)) {
            viewHolder.relLoadMore.visibility = View.VISIBLE
        } else if ("S".equals(
                transferDAO.status,
                true
            )
        ) {
            setCommentsSectionView(viewHolder, transferDAO)
            viewHolder.relLoadMore.visibility = View.GONE
        }
    }

    /**
     * Builds the from/to account descriptions for the current row. Each branch writes two keys and
     * sets the other two account keys to null. trimIndent drops the leading and trailing blank
     * lines and the common indent, so a name of "Savings" becomes "Savings\n" before the account
     * number is appended.
     */
    private fun setACHView(transferDAO: TransferDAO) {
        val fromNickName =
            if (!AppUtils.isNullOrEmpty(transferDAO.fromAccountNoForDisplay)) transferDAO.fromAccountNoForDisplay else ""
        val fromAcctName =
            if (!AppUtils.isNullOrEmpty(transferDAO.fromAccountNameForDisplay)) transferDAO.fromAccountNameForDisplay else ""
        if ("1".equals(transferDAO.ownerACHType, true)) {
            // For type "1", the source is a bank account. For example, name "Checking" and number
            // "1234" give "Checking\n1234".
            baseFragment!!.baseModuleCallBack.addWidgetSharedData(
                "bankAccountfromDesc",
                ("\n     " + fromAcctName + "\n     " + transferDAO.fromAccountNoForDisplay + "\n     ").trimIndent()
            )
            // For example, name "Savings", number "5678" and card currency "USD" give
            // "Savings\n5678 USD". With no name, the result is just "5678 USD".
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "cardAcctToDesc",
                (if (AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) "" else
                    ("\n     " + transferDAO.toAccountNameForDisplay + "\n     \n     ").trimIndent()) +
                        transferDAO.toAccountNoForDisplay + " " + card!!
                    .currencyCode
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData("cardAccountfromDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccounttoDesc", null)
        } else if ("2".equals(
                transferDAO.ownerACHType,
                true
            ) || "I3".equals(transferDAO.ownerACHType, true)
        ) {
            // For types "2" and "I3", the card is the source, with the currency after the number,
            // for example "Main\n1234 USD". The destination bank description has no currency.
            baseFragment!!.baseModuleCallBack.addWidgetSharedData(
                "cardAccountfromDesc", fromAcctName + "\n" + fromNickName + " " + card!!.currencyCode
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "bankAccounttoDesc",
                (if (AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) "" else
                    ("\n     " + transferDAO.toAccountNameForDisplay + "\n     \n     ").trimIndent()) +
                        transferDAO.toAccountNoForDisplay
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccountfromDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("cardAcctToDesc", null)
        } else {
            // Any other type is treated as card to card: the card source as above, and the
            // destination under cardAcctToDesc without a currency.
            baseFragment!!.baseModuleCallBack.addWidgetSharedData(
                "cardAccountfromDesc", fromAcctName + "\n" + fromNickName + " " + card!!.currencyCode
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData(
                "cardAcctToDesc",
                (if (AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) "" else
                    ("\n     " + transferDAO.toAccountNameForDisplay + "\n     \n     ").trimIndent()) +
                        transferDAO.toAccountNoForDisplay
            )
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccountfromDesc", null)
            baseFragment.baseModuleCallBack.addWidgetSharedData("bankAccounttoDesc", null)
        }

    }

    /**
     * Shows comments, then shows the reject reason only when one exists. The app property
     * hideTransHistCmntSect set to "Y" (in any case) hides the comments afterwards, even when
     * comments exist.
     */
    private fun setCommentsSectionView(viewHolder: ViewItemHolder, transferDAO: TransferDAO) {
        handleCommentSection(viewHolder, transferDAO)
        if (AppUtils.isNullOrEmpty(
                transferDAO.chequeDepositRejectReason
            )
        ) viewHolder.lytReasonSection.visibility = View.GONE
        else {
            viewHolder.lytReasonSection.visibility = View.VISIBLE
        }
        viewHolder.txtReason?.setText(transferDAO.chequeDepositRejectReason)
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("hideTransHistCmntSect")) && "Y".equals(
                Methods.getAppProperty2("hideTransHistCmntSect"),
                true
            )
        ) viewHolder.lnrCommentSection.visibility = View.GONE
    }

    // Picks the direction icon and label for the owner ACH type
    private fun addImageIcon(
        transType: String,
        imgTransactionType: ImageWidget?,
        transferType: LabelWidget?
    ) {
        // Type "1" gets the bank-to-card icon and "From". Types "2", "5" and "I3" get card-to-bank
        // and "To". Types "Y" and "N" get card-to-card and "To". Any other type leaves the
        // holder's current icon and label as they were.
        if ("1".equals(
                transType,
                true
            )
        ) {
            imgTransactionType?.setImage(R.drawable.ic_bank_to_card)
            transferType?.setText("From")
        } else if ("2".equals(
                transType,
                true
            ) || "5".equals(transType, true) || "I3".equals(
                transType,
                true
            )
        ) {
            imgTransactionType?.setImage(R.drawable.ic_card_to_bank)
            transferType?.setText("To")
        } else if ("Y".equals(
                transType,
                true
            ) || "N".equals(
                transType,
                true
            )
        ) {
            imgTransactionType?.setImage(R.drawable.ic_card_to_card)
            transferType?.setText("To")
        }
    }

    /**
     * Shows the comment section only when the comments are non-empty; the text is set either way,
     * so an empty value clears a recycled label.
     */
    private fun handleCommentSection(viewHolder: ViewItemHolder, transferDAO: TransferDAO) {
        if (AppUtils.isNullOrEmpty(transferDAO.comments)) viewHolder.lnrCommentSection.visibility =
            View.GONE
        else {
            viewHolder.lnrCommentSection.visibility = View.VISIBLE
        }
        viewHolder.txtComments?.setText(transferDAO.comments)
    }

    /**
     * Expanded recurring view: it republishes the row data and adds the recurring summary keys,
     * with empty amounts published as "0.00", and then renders the dynamic fields. For recurring
     * items it puts the toggle in the selected state with message 10698, shows view detail when
     * allowed, and fixes relLoadMore at its current pixel size with a -10 top and 2 bottom margin.
     */
    private fun expandMoreRecurringData(
        viewItemHolder: ViewItemHolder, transferDAO: TransferDAO
    ) {
        addDataToCache(transferDAO, viewItemHolder)
        setCommentsSectionView(viewItemHolder, transferDAO)
        baseFragment!!.baseModuleCallBack.addWidgetSharedData(
            "totalAmtDesc", if (AppUtils.isNullOrEmpty(transferDAO.recSuccessAmount)) "0.00" else transferDAO.recSuccessAmount
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "tranferFailedDesc",
            transferDAO.recFailedCount
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "failedAmtDesc", if (!AppUtils.isNullOrEmpty(transferDAO.recFailedAmount)) transferDAO.recFailedAmount else "0.00"
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "nextTransDesc",
            transferDAO.nextRecuringDate
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "NumofTransferDesc",
            transferDAO.recCount
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "frstTransDesc",
            transferDAO.recuringStartDate
        )
        baseFragment.baseModuleCallBack.addWidgetSharedData(
            "lastTransDesc",
            transferDAO.recuringEndDate
        )
        // Rendered after all the summary keys are written, so the dynamic fields see this row's
        // recurring values.
        baseFragment.initializeFLVerifyScreen(
            viewItemHolder.llCardDynamicFields,
            true,
            1,
            false
        )
        if (!AppUtils.isNullOrEmpty(transferDAO.recurringTransId)) {
            if (viewItemHolder.btnShowMoreLess != null) {
                viewItemHolder.btnShowMoreLess!!.setButtonState(ButtonWidget.SELECTED_STATE)
            }
            if (viewItemHolder.btnShowMoreLess != null) {
                viewItemHolder.btnShowMoreLess!!.setText(
                    AppUtils.getMessage(
                        baseFragment.activity,
                        "10698"
                    )
                )
            }
            viewItemHolder.relLoadMore.visibility = View.VISIBLE
            if (transferDAO.isShowDetailButton) {
                if (viewItemHolder.btnViewDetail != null) {
                    viewItemHolder.btnViewDetail!!.setVisibility(View.VISIBLE)
                }
            }
            // LinearLayout.LayoutParams is used, so the margins take effect only inside a
            // LinearLayout parent.
            val outerParams = LinearLayout.LayoutParams(
                viewItemHolder.relLoadMore.width, viewItemHolder.relLoadMore.height
            )
            outerParams.setMargins(
                0,
                -10,
                0,
                2
            )
            viewItemHolder.relLoadMore.layoutParams = outerParams
        }
    }

    /**
     * Collapsed recurring view: the mirror of expandMoreRecurringData. It sets the seven summary
     * keys to null before rendering and refreshes only the comment section, not the reason
     * section. It puts the toggle back to the active state with message 10697 and hides view
     * detail.
     */
    private fun collapseMoreRecurringData(
        viewItemHolderSch: ViewItemHolder, transferDAO: TransferDAO
    ) {
        addDataToCache(transferDAO, viewItemHolderSch)
        baseFragment!!.baseModuleCallBack.addWidgetSharedData("totalAmtDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("tranferFailedDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("failedAmtDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("nextTransDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("NumofTransferDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("frstTransDesc", null)
        baseFragment.baseModuleCallBack.addWidgetSharedData("lastTransDesc", null)
        handleCommentSection(viewItemHolderSch, transferDAO)
        baseFragment.initializeFLVerifyScreen(
            viewItemHolderSch.llCardDynamicFields,
            true,
            1,
            false
        )
        // Applies only to recurring items; for one-time transfers the button, the view-detail
        // visibility and the layout params of relLoadMore are left untouched.
        if (!AppUtils.isNullOrEmpty(transferDAO.recurringTransId)) {
            if (viewItemHolderSch.btnShowMoreLess != null) {
                viewItemHolderSch.btnShowMoreLess!!.setButtonState(ButtonWidget.ACTIVE_STATE)
            }
            if (viewItemHolderSch.btnShowMoreLess != null) {
                viewItemHolderSch.btnShowMoreLess!!.setText(
                    AppUtils.getMessage(
                        baseFragment.activity,
                        "10697"
                    )
                )
            }
            viewItemHolderSch.relLoadMore.visibility = View.VISIBLE
            if (viewItemHolderSch.btnViewDetail != null) {
                viewItemHolderSch.btnViewDetail!!.setVisibility(View.GONE)
            }
            // The -100px top margin pulls the section up over the view above it.
            val outerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            outerParams.setMargins(
                0,
                -100,
                0,
                0
            )
            viewItemHolderSch.relLoadMore.layoutParams = outerParams
        }
        // The hide rule runs again here because handleCommentSection may have just made the
        // comment section visible.
        if (!AppUtils.isNullOrEmpty(Methods.getAppProperty2("hideTransHistCmntSect")) && "Y".equals(
                Methods.getAppProperty2("hideTransHistCmntSect"),
                true
            )
        ) viewItemHolderSch.lnrCommentSection.visibility = View.GONE
    }

    /**
     * Holders are recycled, so the item's expanded flag has to be applied on every bind rather
     * than only on click.
     */
    private fun handleExpandButton(
        holder: ViewItemHolder, transferDAO: TransferDAO, position: Int
    ) {
        if (transferDAO.isExpanded) {
            expand(transferDAO, holder, position)
        } else {
            collapse(transferDAO, holder)
        }
    }

    /**
     * Reapplies the recurring-details state on every bind. This also calls addDataToCache and
     * initializeFLVerifyScreen again for the row.
     */
    private fun handleLoadMoreButton(
        viewHolder: ViewItemHolder, transferDAO: TransferDAO
    ) {
        if (transferDAO.isMoreDataLoaded) {
            expandMoreRecurringData(viewHolder, transferDAO)
        } else {
            collapseMoreRecurringData(viewHolder, transferDAO)
        }
    }

    /**
     * Opens the m_ShareTransfer module. If the side menu has no such item, a bare
     * DashboardMenuItem with that task id is made so the fragment can still be created. The
     * fetched details, which may be null, are handed over only when the new fragment is a
     * ModuleContainer.
     */
    private fun startEditC2C(transferDAO: TransferEditDetailsModel?) {
        var sideMenuItem = Methods.findSliderMenuItem("m_ShareTransfer")
        if (null == sideMenuItem) {
            sideMenuItem = DashboardMenuItem()
            sideMenuItem.setTaskId("m_ShareTransfer")
        }
        val nextFragment = AppUtils.createFragmentForMenu(context, sideMenuItem)
        if (nextFragment is ModuleContainer) {
            (nextFragment as ModuleContainer).addSharedDataObj("shareTransfer", transferDAO)
        }
        if (baseFragment != null) {
            baseFragment!!.addFragmentOnTop(nextFragment)
        }
    }

    /**
     * Opens the m_LoadFunds module with the list item itself under "loadFunds", without any server
     * call. Unlike startEditC2C, it requires baseFragment to be non-null.
     */
    private fun startEditB2C(transferDAO: TransferDAO) {
        var sideMenuItem = Methods.findSliderMenuItem("m_LoadFunds")
        if (null == sideMenuItem) {
            sideMenuItem = DashboardMenuItem()
            sideMenuItem.setTaskId("m_LoadFunds")
        }
        val nextFragment = AppUtils.createFragmentForMenu(context, sideMenuItem)
        if (nextFragment is ModuleContainer) {
            (nextFragment as ModuleContainer).addSharedDataObj("loadFunds", transferDAO)
        }
        baseFragment!!.addFragmentOnTop(nextFragment)
    }

    /**
     * Requests full transfer details and then opens the share-transfer editor with the response.
     * The id sent is the transfer id, or the recurring id when the transfer id is empty.
     * isExternalCard is sent only when it is "Y".
     */
    private fun fetchAndEditDetails(transferDAO: TransferDAO) {
        val service = AppManager.getServiceManager().getService(TransferDetailApi::class.java)
        // ConcurrentHashMap does not accept null values, so every value put into params must be
        // non-null.
        val params: MutableMap<String, String> = ConcurrentHashMap()
        params["transferId"] = if (AppUtils.isNullOrEmpty(
                transferDAO.transferId
            )
        ) transferDAO.getRecurringTransId() else transferDAO.transferId
        if (!"N".equals(
                transferDAO.ownerACHType,
                true
            ) && !"Y".equals(transferDAO.ownerACHType, true)
        ) {
            params["transferType"] = transferDAO.ownerACHType
        }
        if (!AppUtils.isNullOrEmpty(transferDAO.isExternalCard) && "Y".equals(
                transferDAO.isExternalCard,
                true
            )
        ) {
            params["isExternalCard"] = transferDAO.isExternalCard
        }
        // The progress dialog is shown just before the request is enqueued and is hidden in both
        // the success and the failure callback.
        val call: Call<ServerResponse<TransferEditDetailsModel>>? = service.fetchTransferDetail(params)
        if (baseFragment != null) {
            baseFragment.showProgressDialog()
        }
        if (call != null) {
            call.enqueue(object :
                RetrofitCallback<ServerResponse<TransferEditDetailsModel>>(context) {
                override fun onSuccess(transferEditDetails: ServerResponse<TransferEditDetailsModel>?) {
                    if (baseFragment != null) {
                        baseFragment.hideProgressDialog()
                    }
                    // The payload is passed on even when it is null; startEditC2C then hands null
                    // to the module.
                    startEditC2C(transferEditDetails?.responsePayload)
                }

                // The base handling runs first, then the dialog is dismissed; no editor is opened
                // on failure.
                override fun onFailure(responseCode: ResponseCodes) {
                    super.onFailure(responseCode)
                    if (baseFragment != null) {
                        baseFragment.hideProgressDialog()
                    }
                }
            })
        }
    }

    /**
     * A null list is treated as an empty one.
     */
    override fun getItemCount(): Int {
        return if (transferDAOList != null) {
            transferDAOList!!.size
        } else 0
    }

    /**
     * Binds in a fixed order: currency first, because setData and addDataToCache read it, then the
     * labels and shared data, then the expand or tag-map branch, then the recurring state and the
     * dynamic-field render, then the account-label overrides, the icon and finally the listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewItemHolder
        if (transferDAOList != null) {
            val transferDAO = transferDAOList!![position]
            if (transferDAO != null) {
                // Enabling CHANGING lets the container animate size changes of its children, such
                // as sections shown or hidden, and not just children being added or removed.
                if (viewHolder.containerWdgt != null) {
                    val transition = viewHolder.containerWdgt!!.getLayoutTransition()
                    if (transition != null) {
                        transition.enableTransitionType(LayoutTransition.CHANGING)
                    }
                }
                // The accessibility delegate is replaced on every bind, so it always refers to the
                // position of the current item.
                this.setAccessibilityData(viewHolder.llMainContainer, position)
                val localCard = card
                currencyCode =
                    if (localCard != null && !AppUtils.isNullOrEmpty(localCard.currencyCode)) localCard.currencyCode else "USD"
                currencySymbol =
                    if (localCard != null && !AppUtils.isNullOrEmpty(localCard.currencySymbol)) localCard.currencySymbol else "\$"
                setData(viewHolder, transferDAO)
                addDataToCache(transferDAO, viewHolder)
                // Rows whose container is configured for touch do not expand in place. Instead
                // their values are collected into a map stored as the tag of the container's
                // widget view, and handleExpandButton is skipped.
                if (viewHolder.containerWdgt?.getWidgetView()
                        ?.isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId()) == true
                ) {
                    // The ConcurrentHashMap cannot hold null values, so each optional field below
                    // is added only when it is not null.
                    val widgetsData: MutableMap<String, String> = ConcurrentHashMap()
                    val title = StringBuilder()
                    val content = StringBuilder()
                    // Type "5" starts title with message 12715; other types start content with
                    // "Funds Transfer". Type "1" then appends to content and uses it as the title;
                    // other types append to title. For example, type "2" with
                    // toAccountNameForDisplay "Savings" gives "ToSavings". Type "1" with
                    // fromAccountNameForDisplay "Checking" gives "Funds TransferFromChecking".
                    if ("5".equals(
                            transferDAO.ownerACHType, true
                        )
                    ) title.append(
                        AppUtils.getMessage(
                            baseFragment!!.activity, "12715"
                        )
                    ) else content.append("Funds Transfer")
                    if ("1".equals(
                            transferDAO.ownerACHType, true
                        )
                    ) {
                        if (!AppUtils.isNullOrEmpty(transferDAO.fromAccountNameForDisplay)) {
                            content.append("From").append(transferDAO.fromAccountNameForDisplay)
                        }
                        widgetsData["transactionTitle"] = content.toString()
                        if (transferDAO.fromAccountNoForDisplay != null) {
                            widgetsData["transactionDetail"] = transferDAO.fromAccountNoForDisplay
                        }
                    } else {
                        if (!AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) {
                            title.append("To").append(transferDAO.toAccountNameForDisplay)
                        }
                        widgetsData["transactionTitle"] = title.toString()
                        if (transferDAO.toAccountNoForDisplay != null) {
                            widgetsData["transactionDetail"] = transferDAO.toAccountNoForDisplay
                        }
                    }
                    if (transferDAO.amount != null) widgetsData["transAmount"] =
                        transferDAO.amount
                    if (transferDAO.statusDesc != null) widgetsData["\$transStatus\$"] =
                        transferDAO.statusDesc
                    if (transferDAO.getLastTransferStatusDesc() != null) widgetsData["\$lasttransStatus\$"] =
                        transferDAO.getLastTransferStatusDesc()
                    // Here the transfer id takes precedence, and the recurring id is used only
                    // when it is empty.
                    widgetsData["transID"] = if (transferDAO.transferId.isNullOrEmpty()
                    ) transferDAO.getRecurringTransId() else transferDAO.transferId
                    if (transferDAO.transferDate != null) widgetsData["postDate"] =
                        transferDAO.transferDate
                    // For cheque rows (type "5"), the map has no transType or feeDesc. For other
                    // rows, an empty fee is recorded as "0.00".
                    if ("5" != transferDAO.ownerACHType) {
                        widgetsData["transType"] =
                            transferDAO.getOwnerACHTypeDescription(baseFragment!!.activity)
                        widgetsData["feeDesc"] =
                            if (AppUtils.isNullOrEmpty(transferDAO.fee)) "0.00" else transferDAO.fee
                    }
                    if (transferDAO.comments != null) widgetsData["comments"] = transferDAO.comments
                    viewHolder.containerWdgt?.getWidgetView()?.tag = widgetsData
                } else {
                    handleExpandButton(viewHolder, transferDAO, position)
                }

                // Apply the recurring details state of the item
                handleLoadMoreButton(viewHolder, transferDAO)
                // This last render comes after every shared-data write for the row, so the dynamic
                // fields reflect this item whatever the earlier calls in the bind published.
                baseFragment!!.initializeFLVerifyScreen(
                    viewHolder.llCardDynamicFields,
                    true,
                    1,
                    false
                )
                // For types "2" and "I3", the labels tagged "53" and "55" inside the rendered
                // dynamic fields get their text replaced with the account number spaced by
                // spaceBetweenChars. This must follow the render above, because those views are
                // found inside llCardDynamicFields.
                if ("2".equals(
                        transferDAO.ownerACHType,
                        true
                    ) || "I3".equals(transferDAO.ownerACHType, true)
                ) {
                    val cardAcctFromSection =
                        viewHolder.llCardDynamicFields.findViewWithTag<BaseWidgetView>(
                            "53"
                        )
                    val cardAcctToSection =
                        viewHolder.llCardDynamicFields.findViewWithTag<BaseWidgetView>(
                            "55"
                        )
                    // The cast assumes that the widget view of the tagged field is a LabelWidget,
                    // and the source text also needs a non-null card for its currency code.
                    if (cardAcctFromSection != null) {
                        val widget = cardAcctFromSection.getWidgetView() as LabelWidget
                        widget.setLabelDescription(
                            (if (AppUtils.isNullOrEmpty(transferDAO.fromAccountNameForDisplay)) "" else
                                ("\n     " + transferDAO.fromAccountNameForDisplay + "\n     \n     ").trimIndent()) +
                                    AppUtils.spaceBetweenChars(transferDAO.fromAccountNoForDisplay) + " " +
                                    card!!.currencyCode
                        )
                    }
                    if (cardAcctToSection != null) {
                        val widget = cardAcctToSection.getWidgetView() as LabelWidget
                        widget.setLabelDescription(
                            (if (AppUtils.isNullOrEmpty(transferDAO.toAccountNameForDisplay)) "" else
                                ("\n     " + transferDAO.toAccountNameForDisplay + "\n     \n     ").trimIndent()) +
                                    AppUtils.spaceBetweenChars(transferDAO.toAccountNoForDisplay)
                        )
                    }
                }
                addImageIcon(transferDAO.ownerACHType, viewHolder.imgTransactionType, viewHolder.txtTransferType)
                // Runs last, so its relLoadMore visibility and button setup override anything set
                // earlier in the bind.
                setListeners(viewHolder, transferDAO, position)
            }
        }
    }

    /**
     * There is a single view type; the row is inflated with attachToRoot false, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.item_sch_transfer_history_new, parent, false)
        return ViewItemHolder(view)
    }

    /**
     * The delegate reads isExpanded from the list when accessibility asks, so the click label uses
     * message 13327 for an expanded row and 13326 for a collapsed one. Hover-enter or
     * accessibility focus announces message 13241 when the row is collapsed and 13242 when it is
     * expanded. The node info is filled in only when the captured position is still inside the
     * list.
     */
    fun setAccessibilityData(v: View, position: Int) {
        v.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (transferDAOList != null && position >= 0 && transferDAOList!!.size > position) {
                    val transferDAO = transferDAOList!![position]
                    val currentItem = transferDAO.isExpanded
                    host.isFocusable = true
                    host.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            if (currentItem) AppUtils.getMessage(
                                context, "13327"
                            ) else AppUtils.getMessage(context, "13326")
                        )
                    )
                }
            }

            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                val currentItem = transferDAOList!![position].isExpanded
                if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    if (!currentItem) {
                        host.announceForAccessibility(AppUtils.getMessage(context, "13241"))
                    } else {
                        host.announceForAccessibility(AppUtils.getMessage(context, "13242"))
                    }
                }
            }
        }
    }

    /**
     * Holds the row's widgets. The label, button and image fields are taken from the widget view
     * inside each BaseWidgetView wrapper with a safe cast, so they are null when that widget view
     * is of another type. The layout sections are plain views and are never null once init has
     * run.
     */
    inner class ViewItemHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(
            itemView, appWidgetsProperties, baseFragment
        ) {
        var txtAmount: LabelWidget? = null
        var txtMerchantName: LabelWidget? = null
        var txtTransferFunds: LabelWidget? = null
        var txtTransferType: LabelWidget? = null
        var txtCardNo: LabelWidget? = null
        var txtTransactionDate: LabelWidget? = null
        var llTransferDetails: LinearLayout
        var llCardDynamicFields: LinearLayout
        var lnrCommentSection: LinearLayout
        var llMainContainer: LinearLayout
        var relLoadMore: RelativeLayout
        var imgTransactionType: ImageWidget? = null
        var txtComments: LabelWidget? = null
        var btnEditTransfer: ButtonWidget? = null
        var btnDltTransfer: ButtonWidget? = null
        var btnShowMoreLess: ButtonWidget? = null
        var btnViewDetail: ButtonWidget? = null
        var txtReason: LabelWidget? = null
        var containerWdgt: BaseWidgetView? = null
        var lytReasonSection: LinearLayout

        /**
         * Each id cast to BaseWidgetView here must be present in item_sch_transfer_history_new and
         * must be a BaseWidgetView, or the holder cannot be built.
         */
        init {
            txtAmount =
                (itemView.findViewById<View>(R.id.txtAmount) as BaseWidgetView).getWidgetView() as? LabelWidget
            txtMerchantName =
                (itemView.findViewById<View>(R.id.txtMerchantName) as BaseWidgetView).getWidgetView() as? LabelWidget
            txtTransferFunds =
                (itemView.findViewById<View>(R.id.txtTransferFunds) as BaseWidgetView).getWidgetView() as? LabelWidget
            txtTransferType =
                (itemView.findViewById<View>(R.id.txtTransferType) as BaseWidgetView).getWidgetView() as? LabelWidget
            txtCardNo =
                (itemView.findViewById<View>(R.id.txtCardNo) as BaseWidgetView).getWidgetView() as? LabelWidget
            txtTransactionDate =
                (itemView.findViewById<View>(R.id.txtTransactionDate) as BaseWidgetView).getWidgetView() as? LabelWidget
            llTransferDetails = itemView.findViewById(R.id.llTransferDetails)
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields)
            lnrCommentSection = itemView.findViewById(R.id.lytCommentSection)
            llMainContainer = itemView.findViewById(R.id.llMainContainer)
            relLoadMore = itemView.findViewById(R.id.relLoadMore)
            imgTransactionType =
                (itemView.findViewById<View>(R.id.imgTransactionType) as BaseWidgetView).getWidgetView() as? ImageWidget
            txtComments =
                (itemView.findViewById<View>(R.id.txtComments) as BaseWidgetView).getWidgetView() as? LabelWidget
            btnEditTransfer =
                (itemView.findViewById<View>(R.id.btnEditTransfer) as BaseWidgetView).getWidgetView() as? ButtonWidget
            btnDltTransfer =
                (itemView.findViewById<View>(R.id.btnDltTransfer) as BaseWidgetView).getWidgetView() as? ButtonWidget
            btnShowMoreLess =
                (itemView.findViewById<View>(R.id.btnShowMoreLess) as BaseWidgetView).getWidgetView() as? ButtonWidget
            btnViewDetail =
                (itemView.findViewById<View>(R.id.btnViewDetail) as BaseWidgetView).getWidgetView() as? ButtonWidget
            txtReason =
                (itemView.findViewById<View>(R.id.txtReason) as BaseWidgetView).getWidgetView() as? LabelWidget
            // Only the container lookup may return null; setListeners and onBindViewHolder check
            // it before use.
            containerWdgt = itemView.findViewById<BaseWidgetView?>(R.id.containerWdgt)
            lytReasonSection = itemView.findViewById(R.id.lytReasonSection)
        }
    }
}

/*
 * Builds a statement list with an address header at position 0, followed by one row per
 * AccountStatementModel, or by a single no-record row when the list is null or empty. Three
 * database app properties decide which delivery options (email, mail, fax) appear in the header
 * and in the rows. acct_stmt_view_opts decides whether a row offers a download button, an
 * expandable delivery panel, or both. Tapping a row goes through onClickViewHolder to expand,
 * which either reuses a cached height or waits for ExpandLayoutChangeListener to measure it, then
 * runs expandAnimation; tapping another row collapses the earlier one. Selection flags are
 * adapter-wide, and Proceed pushes the chosen options, dates, file id and fees into the fragment's
 * shared data and module container before calling goNext.
 */
package com.i2c.mcpcc.statement_delivery.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.statement_delivery.model.AccountStatementModel
import com.i2c.mcpcc.statement_delivery.model.FetchAcctStatServiceFeeResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.animation.AnimationListener
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorButtonWidget

/**
 * RecyclerView adapter binding [AccountStatementModel] items below an address header.
 */

class AccountStatementAdapter internal constructor(
    private val context: Context,
    private val parentFragment: BaseFragment?,
    internal val accountStmtList: List<AccountStatementModel>?,
    private val btnDownloadClickListener: View.OnClickListener?,
    private val btnEditClickListener: View.OnClickListener?,
    private val acctStatServiceFeeResponse: FetchAcctStatServiceFeeResponse?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType; the header type is 0, and position 0 always maps
     * to it whatever the list holds.
     */
    private val itemTypeNoRecordFound = 1
    private val itemTypeStatement = 2
    private var itemTypeAddressHeader = 0

    /**
     * Widget property maps for the three holder kinds, loaded in onCreateViewHolder and shared by
     * every holder of that kind.
     */
    private var appWidgetsPropertiesAddressHeader: Map<String, Map<String, String>>? = null
    private var appWidgetsPropertiesStatementItem: Map<String, Map<String, String>>? = null
    private var appWidgetsPropertiesStatement: Map<String, Map<String, String>>? = null

    /**
     * Number of comma-separated values a WIDGET_MARGIN string must have before its second value is
     * used as bottom padding in onBindViewHolder.
     */
    private val marginPaddingSize = 4
    /**
     * Height of the most recently expanded row before it grew; set in expand and used as the start
     * value of expandAnimation.
     */
    private var collapsedHeight = 0

    /**
     * The row expanded by the last tap and its list index; onClickViewHolder collapses that row
     * when a different row is tapped.
     */
    private var viewHolderPrev: ViewHolderStatementItem? = null
    private var prvPosi = 0
    /**
     * Delivery selections kept for the whole adapter, not per row; they are reset from a
     * statement's emailCheck, mailCheck and faxCheck when that row expands, and toggled by the
     * selection buttons.
     */
    private var isFaxSelected = false
    private var isMailSelected = false
    private var isEmailSelected = false
    /**
     * Read once at construction; "0" (ignoring case) turns an option off, while null counts as on
     * in most checks because "0".equals(null) is false.
     */
    private val showEmailOptions = Methods.getDatabaseAppProperty(context, "show_email_opts")
    private val showMailingAddressOpts =
        Methods.getDatabaseAppProperty(context, "show_mailingAddress_opts")
    private val showFaxOptions = Methods.getDatabaseAppProperty(context, "show_fax_opts")
    /**
     * mailDeliveryStatus value, compared ignoring case, that marks a statement whose mail delivery
     * was already requested.
     */
    private val alreadyRequested = "T"

    // Function to check options availability
    private fun checkOptionsAvailability(): Boolean {
        // True unless all three properties equal "0"; for example email "0", mail "0" and fax null
        // give true, since the fax test alone succeeds.
        return (!"0".equals(showEmailOptions, ignoreCase = true)
                || !"0".equals(showMailingAddressOpts, ignoreCase = true)
                || !"0".equals(showFaxOptions, ignoreCase = true))
    }

    // Animates the item back to its collapsed height
    private fun collapse(viewHolder: ViewHolderStatementItem?) {
        // Uses the same guard as expand, so rows never animate while all three options are off.
        if (checkOptionsAvailability()) {
            viewHolder?.let {
                // Animates layoutParams.height over 300 ms from the current height to the height
                // expand stored in llCollapsed's tag; if that tag is not an Int, start and end are
                // equal and the height stays as it is.
                val va =
                    Animator.animate(viewHolder.itemView).interpolator(
                        DecelerateInterpolator()
                    )
                        .duration(300).custom(
                            AnimationListener.Update { view, value ->
                                viewHolder.itemView.layoutParams.height = value.toInt()
                                // Changing layoutParams alone does not start a new layout, so
                                // requestLayout is needed on each frame for the height to take
                                // effect.
                                viewHolder.itemView.requestLayout()
                            },
                            viewHolder.itemView.height.toFloat(), ((viewHolder.llCollapsed.getTag() as? Int) ?: viewHolder.itemView.height).toFloat()
                        )
                va.start()
            }
        }
    }

    // Property Usage - acct_stmt_view_opts is property to handle statements downloads on three cases
    // Case 1 - If acct_stmt_view_opts is 1 - then download button will show only
    // Case 2 - If acct_stmt_view_opts is 2 - then expandable layout will expand to select check-box to request for the statement is added.
    // Case 3 - If acct_stmt_view_opts is 3 - then download button with service fee selection will show.

    internal var expandedHeight: Int = 0
    /**
     * Saves the pre-expansion height as collapsedHeight and in llCollapsed's tag for a later
     * collapse. It then either reuses an expanded height cached in itemView.tag, or shows
     * llExpanded and lets ExpandLayoutChangeListener measure the new height and start the
     * animation.
     */
    private fun expand(viewHolder: ViewHolderStatementItem?) {
        viewHolder?.itemView?.let {
            if (checkOptionsAvailability()) {
                collapsedHeight =
                    viewHolder.itemView?.height ?: 0
                viewHolder.llCollapsed.tag = viewHolder.itemView?.height ?: 0
                // A cached height is present only when this holder was measured earlier and
                // onBindViewHolder has not cleared the tag, which it does whenever the bound
                // statement is collapsed.
                if (null != viewHolder.itemView.tag) {
                    expandedHeight = viewHolder.itemView.tag as Int
                    expandAnimation(viewHolder)
                    return
                }
                // The listener is attached before llExpanded becomes visible so that it sees the
                // layout pass this visibility change triggers.
                val listener = ExpandLayoutChangeListener(viewHolder, this)
                viewHolder.itemView.addOnLayoutChangeListener(listener)
                viewHolder.llExpanded.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called from expand or from ExpandLayoutChangeListener, and both set expandedHeight first.
     * Because collapsedHeight and expandedHeight are adapter-wide fields, the animation always
     * uses the values from the latest expand call.
     */
    internal fun expandAnimation(viewHolder: ViewHolderStatementItem?) {
        viewHolder?.let {
            val va =
                Animator.animate(viewHolder.itemView).interpolator(
                    DecelerateInterpolator()
                )
                    .duration(300).custom(
                        AnimationListener.Update { view, value ->
                            viewHolder.itemView.layoutParams.height = value.toInt()
                            viewHolder.itemView.requestLayout()
                        },
                        collapsedHeight.toFloat(), expandedHeight.toFloat()
                    )
            va.start()
        }
    }

    override fun getItemCount(): Int {
        // One extra item for the header; for example 3 statements give 4 items, while a null or
        // empty list gives 2, the header plus the no-record row.
        return if (!accountStmtList.isNullOrEmpty()) accountStmtList.size + 1 else 2
    }

    override fun getItemViewType(position: Int): Int {
        // Statement rows start at position 1 and map to list index position - 1.
        return if (position == 0) itemTypeAddressHeader
        else if (accountStmtList.isNullOrEmpty()) itemTypeNoRecordFound
        else itemTypeStatement
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // List index of this row; it is only used for statement rows, because position 0 is the
        // header.
        val pos = position - 1
        if (getItemViewType(position) == itemTypeAddressHeader) {
            // Handle Account Statement - Address Header
            (viewHolder as? ViewHolderAddressHeader)?.let { headerHolder ->
                if (!showFaxOptions.isNullOrEmpty() && "0".equals(showFaxOptions, ignoreCase = true)) {
                    // Each contact row is hidden only when its property equals "0" ignoring case.
                    headerHolder.llFax.visibility = View.GONE
                }
                if (!showMailingAddressOpts.isNullOrEmpty() && "0".equals(
                        showMailingAddressOpts,
                        ignoreCase = true
                    )
                ) {
                    headerHolder.llMailingAddress.visibility = View.GONE
                }
                if ("0".equals(showEmailOptions, ignoreCase = true)) {
                    // Turning off email also removes the edit button and its layout.
                    headerHolder.llEmail.visibility = View.GONE
                    headerHolder.btnEdit?.visibility = View.GONE
                    headerHolder.editButtonLayout.visibility = View.GONE
                } else {
                    // Only the touch listener is set here, so an edit button hidden in the header
                    // holder's init stays hidden.
                    headerHolder.btnEdit?.setTouchListener { view: View? -> btnEditClickListener?.onClick(view) }// Edit button is shown
                }
            }
        } else if (getItemViewType(position) == itemTypeStatement) {
            // Handle Account Statement - statement item
            (viewHolder as? ViewHolderStatementItem)?.let { headerHolder ->
                accountStmtList?.let {
                    val accountStatement: AccountStatementModel = accountStmtList[pos]
                    if (!accountStatement.isExpanded) {
                        // A collapsed statement resets a recycled view: height back to
                        // WRAP_CONTENT, panel hidden, and the cached expanded height in
                        // itemView.tag cleared, so the next expand measures again.
                        headerHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        headerHolder.llExpanded.visibility = View.GONE
                        headerHolder.itemView.tag = null
                    }
                    // The delegate gets the adapter position and subtracts 1 itself to find the
                    // statement.
                    setAccessibilityData(headerHolder.llCollapsed, position)

                    // With a fee response, a button is hidden when the response flag is null, or
                    // when it is false and the matching property is "0", because && binds tighter
                    // than ||; otherwise it is made visible. For example showEmail false with
                    // show_email_opts "1" leaves the email button visible. The property checks
                    // that follow run afterwards and can hide a button this block showed.
                    acctStatServiceFeeResponse?.let {
                        //API response handling
                        if ((acctStatServiceFeeResponse.showEmail == null) || (acctStatServiceFeeResponse.showEmail == false) && "0".equals(
                                showEmailOptions,
                                ignoreCase = true
                            )
                        ) {
                            (headerHolder.itemView.findViewById(R.id.btnEmailSelection) as? BaseWidgetView)?.visibility =
                                View.GONE // Email check-box shown/hide
                        } else {
                            (headerHolder.itemView.findViewById(R.id.btnEmailSelection) as? BaseWidgetView)?.visibility =
                                View.VISIBLE // Email check-box shown/hide
                        }
                        // Same rule for mail, using showMail and show_mailingAddress_opts.
                        if ((acctStatServiceFeeResponse.showMail == null) || (acctStatServiceFeeResponse.showMail == false) && "0".equals(
                                showMailingAddressOpts,
                                ignoreCase = true
                            )
                        ) {
                            (headerHolder.itemView.findViewById(R.id.btnMailSelection) as? BaseWidgetView)?.visibility =
                                View.GONE     // Mailing check-box shown/hide
                        } else {
                            (headerHolder.itemView.findViewById(R.id.btnMailSelection) as? BaseWidgetView)?.visibility =
                                View.VISIBLE     // Mailing check-box shown/hide
                        }
                        // Same rule for fax, using showFax and show_fax_opts.
                        if ((acctStatServiceFeeResponse.showFax == null) || (acctStatServiceFeeResponse.showFax == false) && "0".equals(
                                showFaxOptions,
                                ignoreCase = true
                            )
                        ) {
                            (headerHolder.itemView.findViewById(R.id.btnFaxSelection) as? BaseWidgetView)?.visibility =
                                View.GONE     // Fax check-box shown/hide
                        } else {
                            (headerHolder.itemView.findViewById(R.id.btnFaxSelection) as? BaseWidgetView)?.visibility =
                                View.VISIBLE     // Fax check-box shown/hide
                        }
                    }
                    // Fragment callback to get shared data for all options state handling
                    if ((!showMailingAddressOpts.isNullOrEmpty() && "0".equals(
                            showMailingAddressOpts,
                            ignoreCase = true
                        ))
                    ) {
                        (headerHolder.itemView.findViewById(R.id.btnMailSelection) as? BaseWidgetView)?.visibility =
                            View.GONE
                    } else parentFragment?.baseModuleCallBack?.getWidgetSharedData("card.address")
                        .let { address ->
                            if (address.isNullOrEmpty()) {
                                // The button is enabled only when the shared "card.address" value
                                // is non-empty. A null fragment or callback also yields null,
                                // since .let is called without ?., so the button is then disabled
                                // and dimmed to half opacity.
                                headerHolder.btnMailSelection?.isEnabled = false
                                headerHolder.btnMailSelection?.setAlpha(0.5f)
                            } else {
                                headerHolder.btnMailSelection?.isEnabled = true
                                headerHolder.btnMailSelection?.alpha = 1f
                            }
                        }

                    if ("0".equals(showEmailOptions, ignoreCase = true)) {
                        (headerHolder.itemView.findViewById(R.id.btnEmailSelection) as? BaseWidgetView)?.visibility =
                            View.GONE
                    } else parentFragment?.baseModuleCallBack?.getWidgetSharedData("card.email")
                        .let { address ->
                            if (address.isNullOrEmpty()) {
                                // Same enable rule for email, keyed on "card.email".
                                headerHolder.btnEmailSelection?.isEnabled = false
                                headerHolder.btnEmailSelection?.alpha = 0.5f
                            } else {
                                headerHolder.btnEmailSelection?.isEnabled = true
                                headerHolder.btnEmailSelection?.alpha = 1f
                            }
                        }

                    if ((!showFaxOptions.isNullOrEmpty() && "0".equals(
                            showFaxOptions,
                            ignoreCase = true
                        ))
                    ) {
                        (headerHolder.itemView.findViewById(R.id.btnFaxSelection) as? BaseWidgetView)?.visibility =
                            View.GONE
                    } else parentFragment?.baseModuleCallBack?.getWidgetSharedData("card.fax")
                        .let { address ->
                            if (address.isNullOrEmpty()) {
                                // Same enable rule for fax, keyed on "card.fax".
                                headerHolder.btnFaxSelection?.isEnabled = false
                                headerHolder.btnFaxSelection?.alpha = 0.5f
                            } else {
                                headerHolder.btnFaxSelection?.isEnabled = true
                                headerHolder.btnFaxSelection?.alpha = 1f
                            }
                        }

                    // DB-property based logic
                    Methods.getDatabaseAppProperty(context, "acct_stmt_view_opts")
                        .takeIf { !it.isNullOrEmpty() }?.let { acctStmtViewOpts ->
                            if ("1".equals(acctStmtViewOpts, ignoreCase = true)) {
                                // Option 1: the statement is stored in the button's tag before the
                                // shared btnDownloadClickListener is attached, so the listener can
                                // read which statement belongs to the tapped row.
                                headerHolder.btnDownloadStmt.widgetView?.tag = accountStatement
                                headerHolder.btnDownloadStmt.widgetView?.setOnClickListener(
                                    btnDownloadClickListener
                                )
                                headerHolder.btnDownloadStmt.visibility = View.VISIBLE
                            } else if ("2".equals(acctStmtViewOpts, ignoreCase = true)) {
                                // Option 2: no download button; tapping the row opens the delivery
                                // panel.
                                headerHolder.btnDownloadStmt.visibility = View.GONE
                                onClickViewHolder(headerHolder, accountStatement, pos)
                            } else if ("3".equals(acctStmtViewOpts, ignoreCase = true)) {
                                // Option 3: both the download button and the expandable panel. Any
                                // other non-empty value sets up neither, but the description below
                                // is still applied.
                                headerHolder.btnDownloadStmt.widgetView?.tag = accountStatement
                                headerHolder.btnDownloadStmt.widgetView?.setOnClickListener(
                                    btnDownloadClickListener
                                )
                                headerHolder.btnDownloadStmt.visibility = View.VISIBLE
                                onClickViewHolder(headerHolder, accountStatement, pos)
                            }
                            // The description joins the base text, read once when the holder was
                            // created, with the adapter position, so rebinding never appends
                            // twice; the first statement gets ", 1".
                            headerHolder.btnDownloadStmt.widgetView?.putPropertyValue(
                                PropertyId.ITEM_DESCRIPTION.propertyId,
                                headerHolder.downloadDescription + ", " + (position)
                            )

                            (headerHolder.btnDownloadStmt.widgetView as? ButtonWidget)?.setAccessibilityData()
                        }

                    // Shared data setters
                    parentFragment?.baseModuleCallBack?.addWidgetSharedData(
                        "toDate",
                        accountStatement.toDate
                    )
                    // These plain toDate and fromDate keys are rewritten on every bind, so they
                    // end up holding the dates of the last bound row.
                    parentFragment?.baseModuleCallBack?.addWidgetSharedData(
                        "fromDate",
                        accountStatement.fromDate
                    )

                    headerHolder.tvFromDate?.applyProperties()
                    headerHolder.tvToDate?.applyProperties()

                    // Handle mail delivery service states
                    if (!(accountStatement.mailDeliveryStatus.isNullOrEmpty()) && alreadyRequested.equals(
                            accountStatement.mailDeliveryStatus,
                            ignoreCase = true
                        )
                    ) {
                        // A statement with mailDeliveryStatus "T" shows the already-requested
                        // label and disables the mail button, overriding the enable done above
                        // from card.address.
                        headerHolder.tvAlreadyRequested?.visibility = View.VISIBLE
                        headerHolder.btnMailSelection?.isEnabled = false
                        headerHolder.btnMailSelection?.alpha = 0.5f
                    } else {
                        headerHolder.tvAlreadyRequested?.visibility = View.GONE
                    }

                    // Handle padding according to type - tvAlreadyRequested
                    // Bottom padding comes from the second value of the from-date label's widget margin
                    if ((headerHolder.tvAlreadyRequested?.visibility == View.GONE)) {
                        // Example: a from-date margin of "10,12,10,8" splits into four parts, so
                        // "12" goes through AppUtils.percentHeight as the bottom padding. Any
                        // other part count leaves the padding as it was, including padding left
                        // over from an earlier bind.
                        headerHolder.tvFromDate?.getPropertyValue(PropertyId.WIDGET_MARGIN.propertyId)
                            .let { value ->
                                if (!value.isNullOrEmpty()) {
                                    val paddingArr = value.split(",").toTypedArray()
                                    if (paddingArr.size == marginPaddingSize) {
                                        headerHolder.llCollapsed.setPadding(
                                            0,
                                            0,
                                            0,
                                            AppUtils.percentHeight(paddingArr[1], context)
                                        )
                                    }
                                }
                            }
                    } else {
                        // While the already-requested label is visible, bottom padding is removed.
                        headerHolder.llCollapsed.setPadding(
                            0, 0, 0, 0
                        )
                    }

                    // btnProceed enable and disable handle comparing boolean flags - email, fax & mail
                    headerHolder.btnProceed?.setEnable(isEmailSelected || isFaxSelected
                            || isMailSelected)

                    // btnEmailSelection onClickListener
                    headerHolder.btnEmailSelection?.setOnClickListener {
                        // Each selection listener flips the adapter-wide flag and the button state
                        // together, then re-enables Proceed while any of the three flags is set.
                        isEmailSelected = !isEmailSelected
                        headerHolder.btnEmailSelection?.isSelected = isEmailSelected
                        headerHolder.btnProceed?.setEnable(
                            isEmailSelected || isFaxSelected || isMailSelected)
                    }

                    // btnMailSelection onClickListener
                    headerHolder.btnMailSelection?.setOnClickListener {
                        isMailSelected = !isMailSelected
                        headerHolder.btnMailSelection?.isSelected = isMailSelected
                        headerHolder.btnProceed?.setEnable(
                            isEmailSelected || isFaxSelected || isMailSelected)
                    }

                    // btnFaxSelection onClickListener
                    headerHolder.btnFaxSelection?.setOnClickListener {
                        isFaxSelected = !isFaxSelected
                        headerHolder.btnFaxSelection?.isSelected = isFaxSelected
                        headerHolder.btnProceed?.setEnable(
                            isEmailSelected || isFaxSelected || isMailSelected)
                    }

                    // Proceed: pass the selected options and fees to the module, then go next
                    headerHolder.btnProceed?.setTouchListener {
                        // Proceed only acts when the parent is an MCPBaseFragment with both
                        // callbacks present.
                        val mcpFragment: MCPBaseFragment? = parentFragment as? MCPBaseFragment
                        if (parentFragment?.baseModuleCallBack != null && mcpFragment != null && mcpFragment.moduleContainerCallback != null) {
                            // Stops only when all three buttons are unselected. Each test is ==
                            // false, so a button that was not found (null) makes the test fail,
                            // and Proceed continues.
                            if (headerHolder.btnFaxSelection?.isSelected == false
                                && headerHolder.btnMailSelection?.isSelected == false
                                && headerHolder.btnEmailSelection?.isSelected == false
                            ) {
                                return@setTouchListener
                            }
                            // These statement.* values and fileId come from the row whose Proceed
                            // was tapped, unlike the plain toDate and fromDate keys written during
                            // binding.
                            mcpFragment.baseModuleCallBack?.addWidgetSharedData(
                                "statement.toDate",
                                accountStatement.toDate
                            )
                            mcpFragment.baseModuleCallBack?.addWidgetSharedData(
                                "statement.fromDate",
                                accountStatement.fromDate
                            )
                            mcpFragment.moduleContainerCallback.addData(
                                "fileId",
                                accountStatement.fileId
                            )
                            // Selections are passed as the strings "true" or "false", or as null
                            // when the button is missing; isEmail is added in every case.
                            mcpFragment.moduleContainerCallback.addData(
                                "isEmail",
                                headerHolder.btnEmailSelection?.isSelected?.toString()
                            )
                            // isFax and isMail are added only when their option is not "0"; a null
                            // or empty property counts as on.
                            if (showFaxOptions.isNullOrEmpty() || !showFaxOptions.equals(
                                    "0",
                                    ignoreCase = true
                                )
                            ) {
                                mcpFragment.moduleContainerCallback.addData(
                                    "isFax",
                                    headerHolder.btnFaxSelection?.isSelected?.toString()
                                )
                            }
                            if (showMailingAddressOpts.isNullOrEmpty() || !"0".equals(
                                    showMailingAddressOpts,
                                    ignoreCase = true
                                )
                            ) {
                                mcpFragment.moduleContainerCallback.addData(
                                    "isMail",
                                    headerHolder.btnMailSelection?.isSelected?.toString()
                                )
                            }

                            //API response handling
                            acctStatServiceFeeResponse?.let {
                                // Fee data is forwarded only when a fee response was given to the
                                // adapter; totalFee comes from getTotalFee with the three
                                // selection states in email, mail, fax order.
                                mcpFragment.baseModuleCallBack?.addWidgetSharedData(
                                    "\$AddressPlaceHolder\$",
                                    acctStatServiceFeeResponse.address
                                )
                                mcpFragment.moduleContainerCallback?.addData(
                                    "fetchAcctStatServiceFeeResponse.mailFee",
                                    acctStatServiceFeeResponse.mailFee
                                )
                                mcpFragment.moduleContainerCallback?.addData(
                                    "fetchAcctStatServiceFeeResponse.emailFee",
                                    acctStatServiceFeeResponse.emailFee
                                )
                                mcpFragment.moduleContainerCallback.addData(
                                    "fetchAcctStatServiceFeeResponse.faxFee",
                                    acctStatServiceFeeResponse.faxFee
                                )

                                // Total fee calvulation
                                mcpFragment.moduleContainerCallback.addData(
                                    "totalFee",
                                    acctStatServiceFeeResponse.getTotalFee(
                                        headerHolder.btnEmailSelection?.isSelected,
                                        headerHolder.btnMailSelection?.isSelected,
                                        headerHolder.btnFaxSelection?.isSelected
                                    )
                                )
                            }
                            // goNext runs last, after all data for the next step has been stored.
                            mcpFragment.moduleContainerCallback.goNext()
                        }
                    }
                }
            }
        }
    }

    // OnClick of main item (expand & collapse)
    private fun onClickViewHolder(
        holderStatementItem: ViewHolderStatementItem?,
        accountStatement: AccountStatementModel?,
        listPosition: Int
    ) {
        // Replaces the row's click listener on every bind, capturing this bind's statement and
        // list index.
        holderStatementItem?.llCollapsed?.setOnClickListener {
            if (accountStatement != null && !accountStatement.isExpanded) {
                // Expanding resets the shared flags from the statement's check fields; only "1",
                // ignoring case, selects an option, and null or empty leaves it unselected.
                isEmailSelected =
                    !(accountStatement.emailCheck.isNullOrEmpty()) && "1".equals(
                        accountStatement.emailCheck,
                        ignoreCase = true
                    )
                isMailSelected =
                    !(accountStatement.mailCheck.isNullOrEmpty()) && "1".equals(
                        accountStatement.mailCheck,
                        ignoreCase = true
                    )
                isFaxSelected =
                    !(accountStatement.faxCheck.isNullOrEmpty()) && "1".equals(
                        accountStatement.faxCheck,
                        ignoreCase = true
                    )
                // When mail and fax are both "0", email is the only option, so its button is
                // preselected and Proceed is enabled whatever emailCheck holds.
                if ("0".equals(showMailingAddressOpts, ignoreCase = true)
                    && "0".equals(showFaxOptions, true)
                ) {
                    // only email is available: select it and enable proceed
                    holderStatementItem.btnEmailSelection?.isSelected = true
                    holderStatementItem.btnProceed?.setEnable(true)
                } else {
                    holderStatementItem.btnEmailSelection?.isSelected = isEmailSelected
                }
                // Options turned off by their property are never preselected.
                if ((!showFaxOptions.isNullOrEmpty() && "0".equals(
                        showFaxOptions,
                        ignoreCase = true
                    ))
                ) {
                    holderStatementItem.btnFaxSelection?.isSelected = false
                } else holderStatementItem.btnFaxSelection?.isSelected = isFaxSelected
                if ((!showMailingAddressOpts.isNullOrEmpty() && "0".equals(
                        showMailingAddressOpts,
                        ignoreCase = true
                    ))
                ) {
                    holderStatementItem.btnMailSelection?.isSelected = false
                } else holderStatementItem.btnMailSelection?.isSelected = isMailSelected
                // Expands the view first, then marks the model so later binds keep the panel open.
                expand(holderStatementItem)
                accountStatement.isExpanded = true
            } else {
                // Tapping an expanded row collapses it; viewHolderPrev is cleared here but set
                // back to this holder at the end of the listener.
                collapse(holderStatementItem)
                accountStatement?.isExpanded = false
                viewHolderPrev = null
            }
            // Collapses the row expanded earlier when a different row was tapped, and marks its
            // model collapsed so rebinding keeps it closed. For example, expanding index 2 after
            // index 0 collapses index 0.
            if ((viewHolderPrev != null) && (prvPosi != listPosition)) {
                collapse(viewHolderPrev)
                accountStmtList?.let { accountStmtList[prvPosi].isExpanded = false }
            }
            viewHolderPrev = holderStatementItem
            prvPosi = listPosition
        }
    }

    /**
     * The property maps are loaded on the first call and kept; a map that came back null is
     * fetched again on the next call.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val inflater: LayoutInflater? =
            viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // Fetch properties
        if (appWidgetsPropertiesAddressHeader == null) {
            appWidgetsPropertiesAddressHeader =
                RoomDataBaseUtil.getVcPropertiesMapAwait("AccountStmtAddressHeader")
        }
        if (appWidgetsPropertiesStatementItem == null) {
            appWidgetsPropertiesStatementItem =
                RoomDataBaseUtil.getVcPropertiesMapAwait("AccountStmtCell")
        }
        if (appWidgetsPropertiesStatement == null) {
            appWidgetsPropertiesStatement =
                RoomDataBaseUtil.getVcPropertiesMapAwait("AccountStmt")
        }
        // create the view holder for the item view type
        if (type == itemTypeAddressHeader) {
            // Each view type gets its own layout and property map; any type other than 0 and 1
            // creates a statement row.
            viewHolder = ViewHolderAddressHeader(
                inflater!!.inflate(
                    R.layout.view_account_stmt_address_header,
                    viewGroup, false
                ),
                appWidgetsPropertiesAddressHeader,
                parentFragment
            )
        } else if (type == itemTypeNoRecordFound) {
            viewHolder = ViewHolderNoRecordFound(
                inflater!!.inflate(
                    R.layout.view_account_stmt_no_record_found,
                    viewGroup, false
                ),
                appWidgetsPropertiesStatement,
                parentFragment
            )
        } else {
            viewHolder = ViewHolderStatementItem(
                inflater!!.inflate(R.layout.item_account_stmt, viewGroup, false),
                appWidgetsPropertiesStatementItem,
                parentFragment
            )
        }
        return (viewHolder)
    }

    /**
     * Holds no views of its own; the no-record layout is shown as inflated.
     */
    private inner class ViewHolderNoRecordFound(
        itemView: View?,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment)

    private inner class ViewHolderAddressHeader internal constructor(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        var llFax: LinearLayout
        var llMailingAddress: LinearLayout
        var llEmail: LinearLayout
        var btnEdit: ButtonWidget? = null
        var editButtonLayout: RelativeLayout

        init {
            btnEdit = (itemView.findViewById(R.id.btnEdit) as? BaseWidgetView)?.widgetView as? ButtonWidget
            // The edit button is hidden when no menu name exists for the m_PersonalInfo task.
            if ((Methods.getMenuNameByTaskId("m_PersonalInfo")).isNullOrEmpty()) {
                btnEdit?.visibility = View.GONE
            }
            llFax = itemView.findViewById(R.id.llFax)
            llMailingAddress = itemView.findViewById(R.id.llMailingAddress)
            llEmail = itemView.findViewById(R.id.llEmailAddress)
            editButtonLayout = itemView.findViewById(R.id.btnEditLayout)
        }
    }

    /**
     * Its views are looked up once at creation and reused on every bind.
     */
    inner class ViewHolderStatementItem internal constructor(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        val llExpanded: LinearLayout = itemView.findViewById(R.id.llExpanded)
        val llCollapsed: LinearLayout = itemView.findViewById(R.id.llCollapsed)
        val tvFromDate: LabelWidget? =
            (itemView.findViewById(R.id.tvFromDate) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvToDate: LabelWidget? =
            (itemView.findViewById(R.id.tvToDate) as? BaseWidgetView)?.widgetView as? LabelWidget
        val btnEmailSelection: SelectorButtonWidget? =
            (itemView.findViewById(R.id.btnEmailSelection) as? BaseWidgetView)?.widgetView as? SelectorButtonWidget
        val btnMailSelection: SelectorButtonWidget? =
            (itemView.findViewById(R.id.btnMailSelection) as? BaseWidgetView)?.widgetView as? SelectorButtonWidget
        val btnFaxSelection: SelectorButtonWidget? =
            (itemView.findViewById(R.id.btnFaxSelection) as? BaseWidgetView)?.widgetView as? SelectorButtonWidget
        val btnProceed: ButtonWidget? =
            (itemView.findViewById(R.id.btnProceed) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnDownloadStmt: BaseWidgetView = itemView.findViewById(R.id.btnDownloadStmt)
        /**
         * Read once here, before any bind, so it keeps the layout's base description, which
         * onBindViewHolder then extends with the position.
         */
        val downloadDescription = btnDownloadStmt.widgetView?.getPropertyValue(
            PropertyId.ITEM_DESCRIPTION.propertyId
        )
        val tvAlreadyRequested: BaseWidgetView? = itemView.findViewById(R.id.tvAlreadyRequested)

        init {
            // Accessibility descriptions for the three selection buttons come from message texts
            // looked up by id.
            btnEmailSelection?.putPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId,
                RoomDataBaseUtil.getMessageText("10131")
            )
            btnEmailSelection?.setAccessibilityData()
            btnMailSelection?.putPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId,
                RoomDataBaseUtil.getMessageText("10527")
            )
            btnMailSelection?.setAccessibilityData()
            btnFaxSelection?.putPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId,
                RoomDataBaseUtil.getMessageText("10528")
            )
            btnFaxSelection?.setAccessibilityData()
            btnDownloadStmt.widgetView?.adjustTouchTarget()
            // Button layout depends only on the three properties, so it is set once per holder
            // instead of on every bind.
            setStmtPrintOptsBtnConstraints()
        }

        // Adjusts margins and heights of the delivery option buttons depending on which options the DB hides
        private fun setStmtPrintOptsBtnConstraints() {
            // fax and mail options hidden by DB: only the email option remains

            if ("0".equals(showFaxOptions, true) && "0".equals(
                    showMailingAddressOpts,
                    true
                )
            ) {

                // Only email is left: the email button gets a "20,0,20,0" margin and height 48
                // when the email property is empty or "1". The four checks in this method are
                // independent, and a property value other than "0", "1" or empty matches none of
                // them.
                if (showEmailOptions.isNullOrEmpty() || "1".equals(
                        showEmailOptions,
                        ignoreCase = true
                    )
                ) {
                    btnEmailSelection?.putPropertyValue(
                        PropertyId.WIDGET_MARGIN.propertyId,
                        "20,0,20,0"
                    )
                    btnEmailSelection?.setHeight("48")
                    btnEmailSelection?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
                }
            }

            // fax option hidden by DB while mail and email options remain
            if ("0".equals(showFaxOptions, true) && (AppUtils.isNullOrEmpty(
                    showMailingAddressOpts
                ) || "1".equals(showMailingAddressOpts, ignoreCase = true))
            ) {
                // Fax is off while mail and email are on: the mail button gets an "11,0,20,0"
                // margin, and both the mail and email buttons get height 48. For example fax "0",
                // mail null and email null match only this block.
                if (showEmailOptions.isNullOrEmpty() || "1".equals(
                        showEmailOptions,
                        ignoreCase = true
                    )
                ) {
                    btnMailSelection?.putPropertyValue(
                        PropertyId.WIDGET_MARGIN.propertyId,
                        "11,0,20,0"
                    )
                    btnMailSelection?.setHeight("48")
                    btnEmailSelection?.setHeight("48")
                    btnMailSelection?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
                }
            }

            // mail option hidden by DB while fax and email options remain
            if ("0".equals(showMailingAddressOpts, true)) {
                // Mail is off while fax and email are on: the fax button gets the same treatment
                // the mail button gets above.
                if (showFaxOptions.isNullOrEmpty() || "1".equals(showFaxOptions, ignoreCase = true)) {
                    if (showEmailOptions.isNullOrEmpty() || "1".equals(
                            showEmailOptions,
                            ignoreCase = true
                        )
                    ) {
                        btnFaxSelection?.putPropertyValue(
                            PropertyId.WIDGET_MARGIN.propertyId,
                            "11,0,20,0"
                        )
                        btnFaxSelection?.setHeight("48")
                        btnEmailSelection?.setHeight("48")
                        btnFaxSelection?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
                    }
                }
            }

            if ("0".equals(showFaxOptions, true)) {
                // fax and email options hidden by DB: only the mail option remains
                if ((showMailingAddressOpts.isNullOrEmpty() || "1".equals(
                        showMailingAddressOpts,
                        ignoreCase = true
                    )) && "0".equals(showEmailOptions, true)
                ) {
                    // Only mail is left, with fax and email both "0": the mail button gets the
                    // "20,0,20,0" margin and height 48.
                    btnMailSelection?.putPropertyValue(
                        PropertyId.WIDGET_MARGIN.propertyId,
                        "20,0,20,0"
                    )
                    btnMailSelection?.setHeight("48")
                    btnMailSelection?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
                }
            }
        }
    }

    /**
     * Replaces any earlier delegate on the view, so rebinding a recycled row updates the position
     * it reports.
     */
    fun setAccessibilityData(v: View, position: Int) {
        val delegate = StatementAccessibilityDelegate(position, this)
        v.accessibilityDelegate = delegate
    }
}

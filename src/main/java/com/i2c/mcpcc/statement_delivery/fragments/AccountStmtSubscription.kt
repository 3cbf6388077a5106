package com.i2c.mcpcc.statement_delivery.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.statement_delivery.model.AccountStmtFeeData
import com.i2c.mcpcc.statement_delivery.model.StatementDeliveryResponse
import com.i2c.mcpcc.statements.service.StatementDeliveryService
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

class AccountStmtSubscription : MCPBaseFragment() {

    private var togglePaperStmt: ToggleBtnWgt? = null
    private var togglePaperlessStmt: ToggleBtnWgt? = null
    private var btnSave: ButtonWidget? = null

    private var paperStmtContainer: BaseWidgetView? = null
    private var paperlessStmtContainer: BaseWidgetView? = null

    private var cardRefNo: String? = null
    private var cardProgramId: String? = null

    private val btnCancelClickListener = IWidgetTouchListener { onBackPressed() }
    private val btnSaveClickListener = IWidgetTouchListener {
        // Visibility is read at click time, so it reflects what getStatementFees set from the
        // server flags.
        val isPaperVisible = paperStmtContainer?.visibility == View.VISIBLE
        val isPaperlessVisible = paperlessStmtContainer?.visibility == View.VISIBLE
        val isPaperOn = togglePaperStmt?.isChecked == true
        val isPaperlessOn = togglePaperlessStmt?.isChecked == true

        // Hidden toggles are ignored, so a checked but hidden toggle never counts. Both visible:
        // paper and paperless on gives "B", paper only "P", paperless only "E", neither "N". With
        // only paper shown and paper off, the result is "N" even if the hidden paperless toggle is
        // checked.
        val deliveryFlag = when {
            isPaperVisible && isPaperlessVisible -> when {
                isPaperOn && isPaperlessOn -> "B"
                isPaperOn -> "P"
                isPaperlessOn -> "E"
                else -> "N"
            }

            isPaperVisible && isPaperOn -> "P"
            isPaperlessVisible && isPaperlessOn -> "E"
            else -> "N"
        }

        saveStatementDeliveryOption(deliveryFlag)
    }

    private val dialogListener = DialogListener { onBackPressed() }

    private companion object {
        // Card reference number that the cached selection was saved for.
        private var cachedSelectionCardRefNo: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AccountStmtSubscription::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_account_stmt_subcription, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Layout ids point to BaseWidgetView wrappers, and the toggle is the wrapped widgetView.
        // Safe casts leave null on a mismatch, and every later use is null-safe.
        togglePaperStmt = (contentView.findViewById<View>(R.id.togglePaperStmt) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        togglePaperlessStmt = (contentView.findViewById<View>(R.id.togglePaperlessStmt) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        paperStmtContainer = contentView.findViewById<BaseWidgetView>(R.id.paperStmtContainer)
        paperlessStmtContainer = contentView.findViewById<BaseWidgetView>(R.id.paperlessStmtContainer)
        togglePaperStmt?.contentDescription = RoomDataBaseUtil.getMessageText("10471")
        togglePaperlessStmt?.contentDescription = RoomDataBaseUtil.getMessageText("10472")

        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnCancel?.setTouchListener(btnCancelClickListener)


        btnSave = (contentView.findViewById<View>(R.id.btnSave) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // Save stays disabled until both fetch calls succeed and the toggles are set. If either
        // call fails, or the fetch never runs, it stays disabled.
        btnSave?.setEnable(false)
        btnSave?.setTouchListener(btnSaveClickListener)

        cardRefNo = moduleContainerCallback.getData("cardRefNum")
        cardProgramId = moduleContainerCallback.getData("cardProgId")
    }


    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        // No request is sent unless both ids from onActivityCreated are present; otherwise the
        // screen keeps its defaults and Save stays disabled.
        if (!cardRefNo.isNullOrEmpty() && !cardProgramId.isNullOrEmpty()) {
            fetchStatementData()
        }
    }


    /**
     * This method calls APIs to get the statement delivery information and initiates the chain of API calls to get all data
     * Once data is loaded successfully, it populates the UI
     */
    private fun fetchStatementData() {
        showProgressDialog()
        //first get the statement delivery details and then pass them on while getting fee data
        val getStmtDeliveryCall = ServiceLocator.getServiceManager()
            .getService(StatementDeliveryService::class.java).getStatementDelivery(cardRefNo)
        // The fee request is only made from this call's onSuccess. The progress dialog shown above
        // is hidden by whichever callback ends the chain.
        getStmtDeliveryCall.enqueue(object :
            RetrofitCallback<ServerResponse<StatementDeliveryResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(serverResponse: ServerResponse<StatementDeliveryResponse>?) {

                // The payload may be null; visibility then depends only on the fee flag, and both
                // toggles start off unless a cached choice exists.
                getStatementFees(serverResponse?.responsePayload)
            }
        })
    }

    /**
     * This method calls an API to get statement delivery fee information. As a result of this call, it will get Paper and paper less amount.
     * @param statementDeliveryResponse This parameter is used to find out visibility and state of paper and paperless statements
     */
    private fun getStatementFees(statementDeliveryResponse: StatementDeliveryResponse?) {
        //now get fees data
        val call = ServiceLocator.getServiceManager()
            .getService(StatementDeliveryService::class.java)
            .getStatementFeeData(cardRefNo, cardProgramId)
        call.enqueue(object : RetrofitCallback<ServerResponse<AccountStmtFeeData>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(response: ServerResponse<AccountStmtFeeData>?) {
                hideProgressDialog()
                //getting statement delivery fee details
                val stmtFeeData = response?.responsePayload

                //if both paper and paper less modes should be visible or AllowCRStmtDeliverySupport in accounts profile is set to Y, show both paper and paperless details
                if (statementDeliveryResponse?.shwBothStatement == true || (!stmtFeeData?.paramAllowCrStatmentDelivery.isNullOrEmpty() && stmtFeeData?.paramAllowCrStatmentDelivery.equals(
                        "Y",
                        true
                    ))
                ) {
                    // Both rows are shown if the response asks for both or the fee flag is "Y",
                    // ignoring case.
                    paperStmtContainer?.visibility = View.VISIBLE
                    paperlessStmtContainer?.visibility = View.VISIBLE
                } else {
                    // Each row is otherwise shown only when its own flag is true; a null response
                    // hides both.
                    paperStmtContainer?.visibility =
                        if (statementDeliveryResponse?.shwPaperStatement == true) View.VISIBLE else View.GONE
                    paperlessStmtContainer?.visibility =
                        if (statementDeliveryResponse?.shwPaperlessStatement == true) View.VISIBLE else View.GONE
                }

                //find paper stmt fee amount text view
                val paperStmtFeeText =
                    (contentView.findViewById<View>(R.id.bswPaperStmtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
                //find paperless stmt fee amount text view
                val paperlessStmtFeeText =
                    (contentView.findViewById<View>(R.id.bswPaperlessStmtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget

                // A missing fee is shown as "0.0" in the card currency.
                paperStmtFeeText?.setAmountText(
                    moduleContainerCallback.getData("cardCurrCode"),
                    moduleContainerCallback.getData("cardCurrSymbol"),
                    stmtFeeData?.paperStatement ?: "0.0"
                )
                paperlessStmtFeeText?.setAmountText(
                    moduleContainerCallback.getData("cardCurrCode"),
                    moduleContainerCallback.getData("cardCurrSymbol"),
                    stmtFeeData?.paperLessStatementFee ?: "0.0"
                )

                //check / uncheck toggle buttons based on the statement delivery response
                var isParelessChecked = statementDeliveryResponse?.paperlessStatement == true
                // The response flags are the defaults. A cached selection for this card of P, E, N or B,
                // ignoring case, replaces both. Any other cached value keeps the response flags.
                // The cache is written only after a successful save, so the last saved choice wins
                // over the fetched one.
                var isPaperChecked = statementDeliveryResponse?.paperStatement == true
                //get selected reference type from cache
                val selectedRefType = SessionCache.getInstance2().selectedReference

                //check / uncheck toggle buttons based on the response or the value stored in cache
                if (!selectedRefType.isNullOrEmpty() && cachedSelectionCardRefNo == cardRefNo) {
                    //paper
                    if (selectedRefType.equals("P", true)) {
                        isPaperChecked = true
                        isParelessChecked = false
                    }
                    //paperless
                    else if (selectedRefType.equals("E", true)) {
                        isPaperChecked = false
                        isParelessChecked = true
                    }
                    //none
                    else if (selectedRefType.equals("N", true)) {
                        isPaperChecked = false
                        isParelessChecked = false
                    }
                    //both
                    else if (selectedRefType.equals("B", true)) {
                        isPaperChecked = true
                        isParelessChecked = true
                    }
                }

                togglePaperStmt?.setState(isPaperChecked)
                togglePaperlessStmt?.setState(isParelessChecked)
                // Enabled only here, after the toggles hold their starting state.
                btnSave?.setEnable(true)
            }
        })
    }

    /**
     * This method updates the statement delivery option of the selected card. If the call is successful, this option is saved in the cache else nothing happens and the call is treated as failure
     * @param deliveryFlag is the flag that stores different combinations of service type and based on this flag the appropriate request is sent
     */
    private fun saveStatementDeliveryOption(deliveryFlag: String) {
        showProgressDialog()
        val call = ServiceLocator.getServiceManager()
            .getService(StatementDeliveryService::class.java)
            .updateStatementDelivery(cardRefNo, deliveryFlag)
        call.enqueue(object : RetrofitCallback<ServerResponse<Any?>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(objectServerResponse: ServerResponse<Any?>?) {
                hideProgressDialog()
                //store the selected option in cache
                SessionCache.getInstance2().selectedReference = deliveryFlag
                cachedSelectionCardRefNo = cardRefNo
                //display success message and close the fragment
                val successDialog = AccountStmtSubscriptionSuccess(activity)
                // Not cancelable, so it closes through its own button. dialogListener then calls
                // onBackPressed to leave this screen.
                successDialog.setCancelable(false)
                successDialog.setDialogListener(dialogListener)
                successDialog.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                successDialog.show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            if (vc_id == null || vc_id!!.isEmpty()) vc_id =
                AccountStmtSubscription::class.java.simpleName


            // Navigation is updated only when this fragment becomes visible. vc_id is restored
            // first if it was cleared.
            moduleContainerCallback.updateParentNavigation(getActivity(), vc_id)
        }
    }
}

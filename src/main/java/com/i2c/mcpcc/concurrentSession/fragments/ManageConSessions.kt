/*
 * Lists the user's concurrent login sessions and lets the user end one or all of them through
 * SessionService, or keep them and move on. onActivityCreated wires the recycler view and buttons,
 * then numbers the sessions held in the app session holder and binds them to
 * ConcurrentSessionAdapter. A successful kill shows a blurred confirmation dialog and removes the
 * ended sessions from SessionCache. The confirmation button then refreshes the list, shows the
 * empty layout or completes the login setup flag. isFromMenu, set in setMenuVisibility, decides
 * whether Keep Alive goes back or completes the pending login task.
 */
package com.i2c.mcpcc.concurrentSession.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.concurrentSession.adapters.ConcurrentSessionAdapter
import com.i2c.mcpcc.concurrentSession.model.ConcurrentSessionDao
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.network.session.SessionService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseButton
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.InfoWgt

class ManageConSessions : MCPBaseFragment(), DialogCallback {

    private var rvSessionsList: EndlessRecyclerView? = null
    private var concurrentSessionsAdapter: ConcurrentSessionAdapter? = null
    /**
     * Snapshot of the session holder's list, taken in fetchConcurrentSessions; both kill methods
     * send nothing while it is null or empty.
     */
    private var concurrentSessionList: List<ConcurrentSessionDao>? = null
    private var btnKillAllSessions: ButtonWidget? = null
    private var btnKeepAlive: ButtonWidget? = null
    private var concurrentSessionInfo: InfoWgt? = null
    /**
     * Last 1-based number written into a session label; it is used only inside the numbering loop.
     */
    private var sessionNumber: Int = 0
    /**
     * Cleared in setMenuVisibility when the first login setup flag is a required m_ConUserSes
     * task, and set again by disMissTopFlag.
     */
    private var isFromMenu = true
    /**
     * Stays at 0 when no sessions were found, which is the condition for showing the empty layout.
     */
    private var totalNoOfSession: Int? = 0
    /**
     * Read from message 11726 in initialize and put on the kill button whenever exactly one
     * session remains.
     */
    private var singleSessionButtonText: String = ""
    /**
     * Confirmation shown after a kill succeeds; sessionKillingDialogClickCallback dismisses it.
     */
    private var sessionKillingSuccessDialog: GenericInfoDialog? = null


    /**
     * Acts only when another task is pending. It marks the top login setup flag done, writes the
     * flags back to the holder and opens home from the flow; otherwise nothing happens.
     */
    private fun disMissTopFlag() {
        if (Methods.hasNextTask()) {
            val loginSetupFlags = ServiceLocator.getAppSessionHolder().loginSetupFlags
            loginSetupFlags.markTopFlagDone()
            ServiceLocator.getAppSessionHolder().loginSetupFlags = loginSetupFlags
            isFromMenu = true
            MCPMethods.openHomeFromFlow(activity, this)
        }
    }

    private fun fetchConcurrentSessions() {
        // Labels sessions in list order, so three sessions become Session 1, Session 2 and Session
        // 3.
        concurrentSessionList = ServiceLocator.getAppSessionHolder().sessions
        if (concurrentSessionList != null && concurrentSessionList?.isNotEmpty() == true) {
            totalNoOfSession = (concurrentSessionList as? MutableList<ConcurrentSessionDao>)?.size
            totalNoOfSession?.let {
                for (i in 0 until it) {
                    sessionNumber = i + 1
                    // Writes through the holder's list, the same property the snapshot was read
                    // from.
                    ServiceLocator.getAppSessionHolder().sessions[i].setSessionSerialNo("Session $sessionNumber")
                }
            }
            // An SLE session response code hides Keep Alive, leaving only the kill action on
            // screen.
            if (sleResponseCode.equals(SessionCache.getInstance2().sessionResponseCode, ignoreCase = true)) {
                btnKeepAlive?.visibility = View.GONE
            }
            if (totalNoOfSession == 1) {
                btnKillAllSessions?.text = singleSessionButtonText
            }
            initSessionsAdapter(concurrentSessionList)
        } else {
            // Reached only with a null or empty list; the counter is still 0 here unless an
            // earlier fetch changed it.
            if (totalNoOfSession == 0) {
                setupNoSessionFoundLayout()
            }
        }
    }

    /**
     * Shows or hides the container's left button and records the matching option in this view
     * controller's upr_lft_btn_opts property.
     */
    private fun handleVCLeftButton(show: Boolean) {
        moduleContainerCallback.handleVCLeftBtn(show)
        if (show) {
            moduleContainerCallback.updateChildVCProperty(
                ManageConSessions::class.java.simpleName,
                "upr_lft_btn_opts", property_value_2
            )
        } else {
            moduleContainerCallback.updateChildVCProperty(
                ManageConSessions::class.java.simpleName,
                "upr_lft_btn_opts", property_value_1
            )
        }
    }

    private fun initSessionsAdapter(concurrentSessionList: List<ConcurrentSessionDao>?) {
        // A null or empty list leaves the recycler view without an adapter.
        if (concurrentSessionList != null && concurrentSessionList.isNotEmpty()) {
            concurrentSessionsAdapter = ConcurrentSessionAdapter(
                concurrentSessionList
                , this
            )
            rvSessionsList?.adapter = concurrentSessionsAdapter
        }
    }

    private fun initialize() {
        // Widgets are wrapped in BaseWidgetView; a missing view or another widget type leaves the
        // field null and its listener unset.
        btnKillAllSessions = (contentView.findViewById<View>(R.id.btnKillAllSessions) as? BaseWidgetView)?.widgetView as? ButtonWidget
        concurrentSessionInfo = (contentView.findViewById<View>(R.id.tvSessionInfo) as? BaseWidgetView)?.widgetView as? InfoWgt

        btnKillAllSessions?.setOnClickListener {
            // Checks the live holder list rather than the snapshot, so with one session left the
            // single-session call replaces kill-all.
            if (ServiceLocator.getAppSessionHolder().sessions.size == 1) {
                killUserSession(ServiceLocator.getAppSessionHolder().sessions[0])
            } else {
                killAllSessions()
            }
        }

        btnKeepAlive = (contentView.findViewById<View>(R.id.btnKeepAlive) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnKeepAlive?.setOnClickListener {
            // From a menu, Keep Alive just goes back; inside the login flow it completes the top
            // setup flag.
            if (isFromMenu) {
                onBackPressed()
            } else {
                disMissTopFlag()
            }
        }
        singleSessionButtonText = AppUtils.getMessage(getActivity(), "11726")
    }

    /**
     * The fragment's own dialog callback only dismisses; kill confirmations use
     * sessionKillingDialogClickCallback instead.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        dismissDialog()
    }

    override fun onLeftButtonClicked(): Boolean {
        activity.onBackPressed()
        return true
    }
    /**
     * Kills all concurrent sessions of the user
     */
    private fun killAllSessions() {
        // With no sessions in the snapshot, no request is sent and no progress is shown.
        if (concurrentSessionList != null && concurrentSessionList?.isNotEmpty()!!) {
            val call =
                    AppManager.getServiceManager().getService(SessionService::class.java).killAllSessions()
            // Progress is shown once the call is built and hidden again on success, on error and
            // on failure.
            showProgressDialog()
            call?.enqueue(object : RetrofitCallback<ServerResponse<Any>>(activity) {
                override fun onSuccess(response: ServerResponse<Any>?) {
                    hideProgressDialog()
                    sessionKillingSuccessDialog = GenericInfoDialog(activity, "KillSessionSuccessDialog", this@ManageConSessions)
                    CacheManager.getInstance().addWidgetData("success_msg", AppUtils.getMessage(activity, "11875"))
                    (activity as BaseActivity).showBlurredDialog(sessionKillingSuccessDialog)
                    // Clearing the cache lets the confirmation callback see an empty list and
                    // choose the next step.
                    SessionCache.getInstance2().sessions.clear()
                    sessionKillingSuccessDialog?.setClickCallBack(sessionKillingDialogClickCallback)
                    // From a menu the empty layout appears at once; in the login flow the choice
                    // waits for the confirmation button.
                    if (SessionCache.getInstance2().sessions.isEmpty() && isFromMenu) {
                        setupNoSessionFoundLayout()
                    }
                }

                // Both error paths hide the progress dialog, this one before the base handling and
                // showFailureError after it.
                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                override fun showFailureError(responseCode: ResponseCodes) {
                    super.showFailureError(responseCode)
                    hideProgressDialog()
                }

            })
        }
    }

    /**
     * To show the message when user has no concurrent session logged in
     */
    private fun setupNoSessionFoundLayout() {
        concurrentSessionInfo?.visibility = View.GONE
        btnKillAllSessions?.visibility = View.GONE
        rvSessionsList?.visibility = View.GONE
        btnKeepAlive?.visibility = View.GONE
        // Forces the left button visible while every session widget is hidden.
        moduleContainerCallback.handleVCLeftBtn(true)
        contentView.findViewById<BaseWidgetView>(R.id.llNoSessionFound).visibility = View.VISIBLE
    }

    /**
     * Ends one session by its login serial number; a null session sends an empty serial number.
     */
    fun killUserSession(sessionDetail: ConcurrentSessionDao?) {
        if (concurrentSessionList != null && concurrentSessionList?.isNotEmpty()!!) {
            val call =
                    AppManager.getServiceManager().getService(SessionService::class.java).killSession(sessionDetail?.getLoginSerialNo() ?: "")
            showProgressDialog()
            call?.enqueue(object : RetrofitCallback<ServerResponse<Any>>(activity) {
                override fun onSuccess(response: ServerResponse<Any>?) {
                    hideProgressDialog()
                    sessionKillingSuccessDialog = GenericInfoDialog(activity, "KillSessionSuccessDialog", this@ManageConSessions)
                    CacheManager.getInstance().addWidgetData("success_msg", AppUtils.getMessage(activity, "11874"))
                    (activity as BaseActivity).showBlurredDialog(sessionKillingSuccessDialog)
                    sessionKillingSuccessDialog?.setClickCallBack(sessionKillingDialogClickCallback)
                    // Removes by equality from the cached list; the shown rows stay until the
                    // confirmation button calls updateDataSet.
                    SessionCache.getInstance2().sessions.remove(sessionDetail)
                    // With three sessions, one kill leaves two and the label is kept; with two,
                    // one kill leaves one and the button switches to the single-session label.
                    if (SessionCache.getInstance2().sessions.size == 1) {
                        btnKillAllSessions?.text = singleSessionButtonText
                    }
                    // Keep Alive becomes visible whenever sessions remain, even if the SLE code
                    // hid it earlier.
                    if (ServiceLocator.getAppSessionHolder().sessions != null && ServiceLocator.getAppSessionHolder().sessions.size > 0) {
                        btnKeepAlive?.visibility = View.VISIBLE
                    }
                }

                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                override fun showFailureError(responseCode: ResponseCodes) {
                    super.showFailureError(responseCode)
                    hideProgressDialog()
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place while the base class's onCreate
        // runs.
        vc_id = ManageConSessions::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.manage_con_sessions_list, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout manager and the buttons must exist before fetchConcurrentSessions binds data
        // and changes their visibility and text.
        rvSessionsList = contentView.findViewById(R.id.rvSessionsList)
        rvSessionsList?.layoutManager = LinearLayoutManager(activity)
        initialize()
        fetchConcurrentSessions()
    }

    override fun onTextChange(tag: String?) {
        //Do nothing here
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // vc_id is passed before the null fallback below, so a null id reaches
            // updateParentNavigation unchanged.
            moduleContainerCallback.updateParentNavigation(activity, vc_id)
            if (vc_id == null) {
                vc_id = ManageConSessions::class.java.simpleName
            }
            if (menuVisible) handleVCLeftButton(true)
            // Only the first login setup flag is inspected.
            val taskId = ServiceLocator.getAppSessionHolder().loginSetupFlags.flagsList?.get(0)?.taskId
            if ("m_ConUserSes".equals(taskId, true)) {
                val showBackArrow =
                    ServiceLocator.getAppSessionHolder().loginSetupFlags.flagsList?.get(0)?.isRequired == true
                // A required m_ConUserSes task hides the left button and switches Keep Alive to
                // completing the flag.
                if (showBackArrow) {
                    handleVCLeftButton(false)
                    isFromMenu = false
                }
            }
        }
    }

    /**
     * Reacts only to the button tagged 4; any other tag leaves the confirmation open.
     */
    private val sessionKillingDialogClickCallback = object : DialogCallback {
        override fun onButtonClick(tag: String?, dialogVCId: String?) {
            if ("4" == tag) {
                // With nothing left, a pending task completes the flag and opens home, or else the
                // empty layout appears; with sessions left, the adapter gets the updated cache.
                if (SessionCache.getInstance2().sessions.isEmpty()) {
                    if (Methods.hasNextTask()) {
                        disMissTopFlag()
                    } else {
                        setupNoSessionFoundLayout()
                    }
                } else {
                    concurrentSessionsAdapter?.updateDataSet(SessionCache.getInstance2().sessions)
                }
                sessionKillingSuccessDialog?.dismiss()
            }
        }

        override fun onTextChange(tag: String?) {
            // Do nothing for now
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Values written to upr_lft_btn_opts by handleVCLeftButton: 2 when the left button is
         * shown, 1 when it is hidden.
         */
        private const val property_value_1 = "1"
        private const val property_value_2 = "2"
        /**
         * Session response code that hides Keep Alive in fetchConcurrentSessions.
         */
        private const val sleResponseCode = "SLE"
    }

}

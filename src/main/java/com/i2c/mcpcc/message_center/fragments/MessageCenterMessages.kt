package com.i2c.mcpcc.message_center.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.inbox.api.InboxService
import com.i2c.mcpcc.message_center.adapters.SwipeRecyclerViewAdapter
import com.i2c.mcpcc.message_center.dialogs.MessageDeleteConfirmationDialog
import com.i2c.mcpcc.message_center.response.MessageResponse
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.view.swipeRecyclerView.mode.SwipeMode
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.listener.SwitchStateChangeListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.viewholders.EndlessRecyclerDividerItemDecoration
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class MessageCenterMessages : MCPBaseFragment(), EndlessRecyclerView.EndlessPager, SwitchStateChangeListener {
    private var tvInboxCount: LabelWidget? = null
    private var unreadToggle: ToggleBtnWgt? = null
    private var selectAll: BaseWidgetView? = null
    private lateinit var lytMessageList: RelativeLayout
    private lateinit var emptyLyt: RelativeLayout
    private var messagesList: MutableList<MessageResponse>? = ArrayList()
    private lateinit var messageAdapter: SwipeRecyclerViewAdapter
    private lateinit var recyclerView: EndlessRecyclerView
    private lateinit var lyToggleBtn: LinearLayout
    private var totalMessageCount = 0
    var currentPageNo = 0
    private var loading = false
    var isFlagStatus = false
    var firstPageFetched = false
    private var allItemsSelected = false
    private var recentMessagesList: MutableList<MessageResponse>? = java.util.ArrayList()
    private fun addItems() {
        if (recentMessagesList != null && !recentMessagesList!!.isEmpty()) {
            // With the unread toggle on, only unread entries from the new page are appended. Read
            // ones are dropped from the list.
            if (unreadToggle!!.checkToggleStatus()) {
                for (i in recentMessagesList!!.indices) {
                    // isNew() equal to "Y", ignoring case, marks a message as unread.
                    // SHOW_MSG_COUNT is the same "Y" that is sent as the second argument to
                    // getMessages.
                    if (SHOW_MSG_COUNT.equals(
                            recentMessagesList?.get(i)?.isNew,
                            ignoreCase = true
                        )
                    ) messagesList?.add(
                        recentMessagesList!![i]
                    )
                }
            } else {
                messagesList?.addAll(recentMessagesList!!)
            }
        }
        // This runs even when the page was empty, so the adapter count always matches
        // messagesList.
        messageAdapter.setCount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs.
        vc_id = MessageCenterMessages::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        contentView = inflater.inflate(R.layout.message_center_messages, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeViews()
        fetchInboxMessages()
        controller().showFadingEdge()
    }


    fun changeMsgStatus(msgId: String?, position: Int) {
        if (messagesList != null && !messagesList!!.isEmpty()) {
            for (message in messagesList!!) {
                // Only the first message with a matching id, ignoring case, is updated.
                if (msgId.equals(message.msgId, ignoreCase = true)) {
                    message.isNew = "false"
                    break
                }
            }
        }
        messageAdapter.notifyDataSetChanged()
    }

    fun deleteMessage() {
        val map = ConcurrentHashMap<String, String?>()
        if (messagesList != null && !messagesList!!.isEmpty()) {
            var i = 0
            for (message in messagesList!!) {
                // The index i counts only selected messages. The keys run 0..n-1 with no gaps,
                // whatever the messages' positions in the list.
                if (message.selected != null && message.selected == true) {
                    map["inboxMessageBean.messageIds[$i]"] = message.msgId
                    i++
                }
            }
        }
        // No request is sent when nothing is selected.
        if (!map.isEmpty()) {
            val call =
                AppManager.getServiceManager().getService(InboxService::class.java).deleteMessages(map)
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<List<String>>>(activity) {
                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                // After a delete, paging and selection state are reset and the list reloads from
                // page "0" rather than removing entries locally.
                override fun onSuccess(listServerResponse: ServerResponse<List<String>>?) {
                    hideProgressDialog()
                    messagesList?.clear()
                    recentMessagesList?.clear()
                    totalMessageCount = 0
                    totalPages = 1
                    isFlagStatus = false
                    lyToggleBtn.visibility = View.VISIBLE
                    if (selectAll != null) {
                        selectAll!!.visibility = View.GONE
                    }
                    moduleContainerCallback.setMenuBtnVisibility(
                        "Delete",
                        false
                    )
                    fetchInboxMessages()
                }
            })
        }
    }

    private fun fetchMoreMessages(
        pageNo: String
    ) {
        val call =
            AppManager.getServiceManager().getService(InboxService::class.java)
                .getMessages(pageNo, SHOW_MSG_COUNT)
        call.enqueue(object : RetrofitCallback<ServerResponse<List<MessageResponse>>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                loading = false
                recyclerView.setRefreshing(false)
                hideProgressDialog()
            }

            override fun onSuccess(listServerResponse: ServerResponse<List<MessageResponse>>?) {
                if (listServerResponse != null && listServerResponse.responsePayload != null) {
                    // The payload is kept as the live list, not copied; addItems then copies its
                    // entries into messagesList.
                    recentMessagesList = listServerResponse.responsePayload as MutableList<MessageResponse>
                    // This only advances after a successful response, so a failed page is
                    // requested again with the same number on the next load.
                    currentPageNo += 1
                    loading = false
                    recyclerView.setRefreshing(false)
                    addItems()
                    recyclerView.adapter?.notifyDataSetChanged()
                } else {
                    loading = false
                    recyclerView.setRefreshing(false)
                    DialogManager.showDialog(
                        activity,
                        AppUtils.getMessage(activity, "382")
                    )
                }
            }
        })
    }

    public override fun shouldLoad(): Boolean {
        return if (loading) {
            false
        } else {
            // Integer division throughout. Example: totalMsgCount 60 gives totalPages 2 and 60 /
            // 25 = 2, so pages 1 and 2 may still load and page 3 may not.
            messageAdapter.itemCount / ITEMS_ON_PAGE <= totalPages && currentPageNo <= totalMessageCount / ITEMS_ON_PAGE
        }
    }

    private fun hideView() {
        emptyLyt.visibility = View.GONE
        lytMessageList.visibility = View.VISIBLE
    }

    fun fetchInboxMessages() {
        val call =
            AppManager.getServiceManager().getService(InboxService::class.java).getMessages("0", SHOW_MSG_COUNT)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<List<MessageResponse>>>(activity) {
            override fun onSuccess(responseObject: ServerResponse<List<MessageResponse>>?) {
                if (responseObject == null) {
                    showEmptyView()
                    hideProgressDialog()
                } else {
                    if (AppUtils.isNullOrEmpty(responseObject.totalMsgCount)) {
                        tvInboxCount?.visibility = View.GONE
                    } else {
                        tvInboxCount?.visibility = View.VISIBLE
                        tvInboxCount?.text = "(" + responseObject.totalMsgCount + ")"
                    }
                    if (responseObject.responsePayload == null) {
                        showEmptyView()
                        hideProgressDialog()
                    } else {
                        val responsePayload = responseObject.responsePayload
                        if (!AppUtils.isNullOrEmpty(responseObject.totalMsgCount)) {
                            // totalMsgCount must parse as an Int here. totalPages lives in the
                            // companion object, so it is shared by every instance of this
                            // fragment.
                            totalPages =
                                responseObject.totalMsgCount.toInt() / ITEMS_ON_PAGE
                            totalMessageCount = responseObject.totalMsgCount.toInt()
                        }
                        recentMessagesList = responsePayload as MutableList<MessageResponse>
                        if (recentMessagesList == null || recentMessagesList!!.isEmpty()) {
                            showEmptyView()
                        } else {
                            hideView()
                            initializeAdapter()
                            hideProgressDialog()
                            currentPageNo = 1
                            messagesList?.clear()
                            addItems()
                        }
                    }
                }
            }

            // On failure, the messages already shown stay in place. The empty view appears only
            // when there is nothing to show.
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                if (messagesList == null || messagesList!!.isEmpty()) {
                    showEmptyView()
                }
            }
        })
    }

    private fun initializeAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        messageAdapter =
            SwipeRecyclerViewAdapter(activity, this, messagesList, appWidgetsProperties)
        messageAdapter.mode = SwipeMode.Single
        recyclerView.adapter = messageAdapter
        recyclerView.setProgressView(R.layout.item_progress)
        recyclerView.setPager(this)
        recyclerView.addItemDecoration(EndlessRecyclerDividerItemDecoration(context))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    private fun populateListData(msg: MessageResponse): MutableMap<String, String> {
        // ConcurrentHashMap rejects null keys and values, which is why every field is checked
        // before it is put in.
        val data: MutableMap<String, String> = ConcurrentHashMap()
        if (msg.attachedFileName != null) data["attachedFileName"] =
            msg.attachedFileName.toString()
        if (msg.attachedFileId != null) data["attachedFileId"] = msg.attachedFileId.toString()
        if (msg.attachedFileSize != null) data["attachedFileSize"] =
            msg.attachedFileSize.toString()
        if (!AppUtils.isNullOrEmpty(msg.attachmentExist.toString())) data["attachmentExist"] =
            msg.attachmentExist.toString()
        if (!AppUtils.isNullOrEmpty(msg.body)) data["body"] = msg.body
        if (!AppUtils.isNullOrEmpty(msg.date)) data["date"] = msg.date
        if (!AppUtils.isNullOrEmpty(msg.from)) data["from"] = msg.from!!
        if (!AppUtils.isNullOrEmpty(msg.fromCategory)) data["fromCategory"] = msg.fromCategory
        if (!AppUtils.isNullOrEmpty(msg.isNew)) data["isNew"] = msg.isNew
        if (!AppUtils.isNullOrEmpty(msg.msgId)) data["msgId"] = msg.msgId
        if (!AppUtils.isNullOrEmpty(msg.msgType)) data["msgType"] = msg.msgType!!
        if (!AppUtils.isNullOrEmpty(msg.subject)) data["subject"] = msg.subject
        if (!AppUtils.isNullOrEmpty(msg.time)) data["time"] = msg.time
        return data
    }

    override fun loadNextPage() {
        loading = true
        // loading is set before the one-second delay, so shouldLoad returns false while the
        // request waits. Every path below clears it again.
        Handler(Looper.getMainLooper()).postDelayed({
            // This repeats the page bound from shouldLoad because counts can be reset during the
            // delay, for example by a delete or a toggle.
            if (currentPageNo <= totalMessageCount / ITEMS_ON_PAGE) {
                fetchMoreMessages(currentPageNo.toString())
            } else {
                loading = false
                recyclerView.setRefreshing(false)
            }
        }, DELAY)
    }

    private fun openDetails(msg: MessageResponse) {
        // Only a non-empty field becomes a map entry, so the next screen must allow keys to be
        // missing.
        moduleContainerCallback.addData(populateListData(msg))
        moduleContainerCallback.goNext()
        // This flag makes the next setMenuVisibility(true) reload the list from scratch when the
        // user comes back from details.
        firstPageFetched = true
    }

    fun setRead(msg: MessageResponse?, position: Int) {
        if (msg != null && !AppUtils.isNullOrEmpty(msg.isNew) && SHOW_MSG_COUNT.equals(
                msg.isNew,
                ignoreCase = true
            )
        ) {
            val call =
                AppManager.getServiceManager().getService(InboxService::class.java)
                    .markMessageRead(msg.msgId)
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<List<String>>>(activity) {
                // Only the success path opens details. The tolerated error codes below update the
                // read flag but keep the user on the list.
                override fun onError(responseCode: ResponseCodes) {
                    // not-found and empty error codes still mark the message as read
                    if ("NRF".equals(responseCode.code, ignoreCase = true) || "TEMP".equals(
                            responseCode.code,
                            ignoreCase = true
                        ) || AppUtils.getMessage(
                            activity, "454"
                        ).equals(responseCode.description, ignoreCase = true)
                    ) {
                        changeMsgStatus(msg.msgId, position)
                        hideProgressDialog()
                    } else if (responseCode.code.length == 0) {
                        changeMsgStatus(msg.msgId, position)
                        hideProgressDialog()
                    } else {
                        super.onError(responseCode)
                        hideProgressDialog()
                        DialogManager.showDialog(activity, responseCode)
                    }
                }

                override fun onSuccess(listServerResponse: ServerResponse<List<String>>?) {
                    changeMsgStatus(msg.msgId, position)
                    hideProgressDialog()
                    openDetails(msg)
                }
            })
        } else if (msg != null && !AppUtils.isNullOrEmpty(msg.isNew) && "N" == msg.isNew) {
            hideProgressDialog()
            openDetails(msg)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                getActivity(),
                MessageCenterMessages::class.java.simpleName
            )
            // This resets to the same state as a fresh load: unread toggle off, selection mode
            // off, Delete hidden.
            if (firstPageFetched) {
                if (messagesList != null && !messagesList!!.isEmpty()) messagesList!!.clear()
                if (recentMessagesList != null && !recentMessagesList!!.isEmpty()) recentMessagesList!!.clear()
                totalMessageCount = 0
                totalPages = 1
                isFlagStatus = false
                allItemsSelected = false
                lyToggleBtn.visibility = View.VISIBLE
                if (unreadToggle != null) {
                    unreadToggle!!.setState(false)
                }
                if (selectAll != null) {
                    selectAll!!.visibility = View.GONE
                }
                moduleContainerCallback.setMenuBtnVisibility(
                    "Delete",
                    false
                )
                firstPageFetched = false
                fetchInboxMessages()
            }
        }
    }

    override fun onSwitchStateChanged(isChecked: Boolean) {
        if (isChecked) {
            // The filter works only on pages already loaded. The result replaces messagesList, so
            // the adapter is handed the new list.
            messagesList = unReadMessageHandling()
            messageAdapter.setMessageList(messagesList!!)
        } else {
            // Turning the toggle off reloads from page "0", because read messages were removed
            // from the list while it was on.
            if (messagesList != null && !messagesList!!.isEmpty()) messagesList!!.clear()
            totalMessageCount = 0
            totalPages = 1
            fetchInboxMessages()
        }
        messageAdapter.notifyDataSetChanged()
    }

    private fun unReadMessageHandling(): MutableList<MessageResponse> {
        // The list is filtered into a new list before messagesList is cleared. Reversing that
        // order would return an empty list.
        val unreadMessageList: MutableList<MessageResponse> = ArrayList()
        if (messagesList != null && !messagesList!!.isEmpty()) {
            for (message in messagesList!!) {
                if (SHOW_MSG_COUNT.equals(message.isNew, ignoreCase = true)) {
                    unreadMessageList.add(message)
                }
            }
        }
        messagesList?.clear()
        return unreadMessageList
    }

    private fun showEmptyView() {
        emptyLyt.visibility = View.VISIBLE
        lytMessageList.visibility = View.GONE
        moduleContainerCallback.setMenuBtnVisibility(
            "Delete",
            false
        )
        if (messagesList != null && !messagesList!!.isEmpty()) messagesList!!.clear()
    }

    private fun initializeViews() {
        lyToggleBtn = contentView.findViewById(R.id.lyToggleBtn)
        tvInboxCount = (contentView.findViewById<View>(R.id.tvInboxCount) as BaseWidgetView).widgetView as LabelWidget
        unreadToggle =
            (contentView.findViewById<View>(R.id.unreadToggle) as BaseWidgetView).widgetView as ToggleBtnWgt
        selectAll = contentView.findViewById(R.id.selectAll)
        emptyLyt = contentView.findViewById(R.id.emptyLyt)
        lytMessageList = contentView.findViewById(R.id.lytMessageList)
        recyclerView = contentView.findViewById(R.id.rvMessageList)
        // The toggle's on/off text properties are removed before applyProperties, so they are
        // never applied to it.
        if (unreadToggle!!.isPropertyConfigured(PropertyId.TOGGLE_ON_TEXT.propertyId)) {
            if (unreadToggle!!.widgetProperties != null) {
                unreadToggle!!.widgetProperties!!.remove(PropertyId.TOGGLE_ON_TEXT.propertyId)
            }
        }
        if (unreadToggle!!.isPropertyConfigured(PropertyId.TOGGLE_OFF_TEXT.propertyId)) {
            if (unreadToggle!!.widgetProperties != null) {
                unreadToggle!!.widgetProperties!!.remove(PropertyId.TOGGLE_OFF_TEXT.propertyId)
            }
        }
        unreadToggle!!.applyProperties()
        unreadToggle!!.setStateChangeListener(this)
        moduleContainerCallback.setMenuBtnState("Delete", false)
        moduleContainerCallback.setMenuBtnListener(
            "Delete"
        ) { showMessageDeleteDialog() }
        // The current flag is passed first and then flipped. true clears every selection, false
        // selects all.
        selectAll!!.widgetView.setOnClickListener {
            changeStateOfAllItems(allItemsSelected)
            allItemsSelected = !allItemsSelected
            // Deselecting all also leaves selection mode and restores the bottom menu, swipe and
            // toggle row.
            if (!allItemsSelected) {
                isFlagStatus = false
                selectAll!!.visibility = View.GONE
                lyToggleBtn.visibility = View.VISIBLE
                controller().showBottomMenu()
                controller().showFadingEdge()
                resetListSwipe(false)
                moduleContainerCallback.setMenuBtnVisibility(
                    "Delete",
                    false
                )
            }
            messageAdapter.notifyDataSetChanged()
        }
    }

    fun changeStateOfAllItems(areAllItemsSelected: Boolean) {
        if (messagesList == null || messagesList!!.isEmpty()) return
        for (message in messagesList!!) {
            if (areAllItemsSelected) {
                // null is the "never selected" state. changeStateOfItems turns it into false once
                // any single item is toggled.
                message.selected = null
            } else {
                message.selected = true
            }
        }
    }

    fun onMessageDelete() {
        deleteMessage()
        // Selection mode ends right away, before the asynchronous delete returns, whether or not
        // anything was selected.
        resetListSwipe(false)
        controller().showBottomMenu()
        controller().showFadingEdge()
        messageAdapter.notifyDataSetChanged()
    }

    fun showMessageDeleteDialog() {
        val msg = AppUtils.getMessage(
            context,
            "10198"
        )
        showDialogWithBlurredBackground(
            MessageDeleteConfirmationDialog(
                requireContext(),
                this,
                this,
                msg
            )
        )
    }

    fun changeStateOfItems(position: Int) {
        if (messagesList != null && !messagesList!!.isEmpty()) {

            for (i in messagesList!!.indices) {
                if (i == position) {
                    messagesList?.get(i)?.selected =
                        if (messagesList?.get(i)?.selected != null) !messagesList!![i].selected!! else true
                } else {
                    if (messagesList?.get(i)?.selected == null) messagesList?.get(i)?.selected = false
                }
            }
        }
        // After a single change the list is no longer fully selected, so the next select-all tap
        // selects everything again.
        if (allItemsSelected) allItemsSelected = false
        messageAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun handleListOnLongClick(position: Int) {
        onLongClick()
        changeStateOfItems(position)
    }

    fun handleListOnClick(msg: MessageResponse?, position: Int) {
        // In selection mode a tap toggles selection instead of opening the message.
        if (isFlagStatus) {
            changeStateOfItems(position)
        } else {
            onClickItem(msg, position)
        }
    }

    private fun onClickItem(msg: MessageResponse?, position: Int) {
        setRead(msg, position)
    }

    private fun onLongClick() {
        // The guard keeps repeated long presses from re-entering selection mode. The item toggle
        // still runs each time.
        if (!isFlagStatus) {
            lyToggleBtn.visibility = View.GONE
            if (selectAll != null) {
                selectAll!!.visibility = View.VISIBLE
            }
            // true disables swipe on every loaded message while selection mode is active.
            resetListSwipe(true)
            isFlagStatus = true
            controller().hideBottomMenu()
            moduleContainerCallback.setMenuBtnVisibility(
                "Delete",
                true
            )
        }
    }

    private fun resetListSwipe(isSwipe: Boolean) {
        if (messagesList == null || messagesList!!.isEmpty()) return
        for (message in messagesList!!) {
            message.disableSwipe = isSwipe
        }
    }

    companion object {
        private const val DELAY = 1000L
        private const val ITEMS_ON_PAGE = 25
        private var totalPages = 1
        const val SHOW_MSG_COUNT = "Y"
    }
}

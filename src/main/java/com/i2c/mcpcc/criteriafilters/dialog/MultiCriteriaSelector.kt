package com.i2c.mcpcc.criteriafilters.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * A bottom sheet asking for several search criteria at once: one text field per key of the
 * "filter_placeholders" row of the view controller named like the task (comma-separated), titled by the messages of "filter_title_msg_ids".
 * Apply hands the filled-in criteria (key to text) to the filter callback; an empty map clears
 * the search.
 */
class MultiCriteriaSelector : BaseBottomDialog() {

    private var taskId: String? = null
    private var filterCallback: ((ConcurrentHashMap<String?, String?>?) -> Unit)? = null

    fun setTaskID(taskId: String?) {
        this.taskId = taskId
    }

    fun setFilterCallback(callback: (ConcurrentHashMap<String?, String?>?) -> Unit) {
        filterCallback = callback
    }

    fun setBlurredListener(callback: DialogListener?) {
        callBack = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = Methods.loadViewControllers(inflater.context, taskId)
        val keys = (rows["filter_placeholders"]?.propertyValue ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val titles = (rows["filter_title_msg_ids"]?.propertyValue ?: "").split(",").map { it.trim() }
        val layout = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val fields = keys.mapIndexed { i, key ->
            layout.addView(TextView(inflater.context).apply {
                text = titles.getOrNull(i)?.let { RoomDataBaseUtil.getMessageText(it) }?.takeIf { it.isNotEmpty() } ?: key
            })
            key to EditText(inflater.context).also { layout.addView(it) }
        }
        layout.addView(Button(inflater.context).apply {
            text = RoomDataBaseUtil.getMessageText("10380").takeIf { it.isNotEmpty() } ?: "Apply"
            setOnClickListener {
                val criteria = ConcurrentHashMap<String?, String?>()
                fields.forEach { (key, field) -> field.text.toString().trim().takeIf { it.isNotEmpty() }?.let { criteria[key] = it } }
                filterCallback?.invoke(criteria)
                dismiss()
            }
        })
        contentView = layout
        return layout
    }
}

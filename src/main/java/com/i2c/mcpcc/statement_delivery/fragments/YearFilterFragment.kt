/*
 * Bottom dialog that lets the user pick one of the last few years from a selector list. The
 * year-count constructor builds dataSet. onActivityCreated then hands dataSet and any preset
 * selection to the selector widget, so setSelectedData and setDataSelectorCallback must be called
 * before the view is built. Cancel and the back key report null to the callback. Done reports the
 * widget's selected pair. Every path then dismisses the dialog after a short delay.
 */
package com.i2c.mcpcc.statement_delivery.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.enums.ThemeType
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.Calendar

class YearFilterFragment : BaseBottomDialog {
    /**
     * Copied into vcId by the year-count constructor before widget properties are fetched.
     */
    private val vcID: String = "AccountStmtPeriodSelector"
    private var selectorWidget: BaseWidgetView? = null
    private var dataSelectorCallback: DataSelectorCallback? = null
    private var selectedData: KeyValuePair? = null
    var dataSet: ArrayList<KeyValuePair>? = null

    /**
     * Leaves dataSet null and vcId unset. The public dataSet property can still be assigned before
     * the view is built.
     */
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(noOfYears: Int) : super() {
        // Set first, so fetchVcWidgetsProps runs with this screen's identifier.
        vcId = vcID
        fetchVcWidgetsProps()
        dataSet = java.util.ArrayList<KeyValuePair>()
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        // Inserting at the front leaves the oldest year first
        for (i in 0 until noOfYears) {
            val keyValuePair = KeyValuePair()
            keyValuePair.setKey(i.toString())
            keyValuePair.setValue((year - i).toString())
            // With noOfYears 3 and current year Y, the list ends as [Y-2 key "2", Y-1 key "1", Y
            // key "0"]. A count of zero or less leaves it empty.
            dataSet?.add(0, keyValuePair)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the theme is in place when the base dialog is created.
        selectedTheme = ThemeType.SELECTOR_THEME_WHITE.themeTypes
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_year_selector, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setOnBackListener()
        // Kept in a field because the done handler reads the widget again later.
        selectorWidget = contentView.findViewById(R.id.selector)
        (contentView.findViewById<View>(R.id.iv_cancel) as? BaseWidgetView)?.setOnClickListener(View.OnClickListener {
            if (dataSelectorCallback != null) {
                // A null selection tells the caller the dialog was cancelled.
                dataSelectorCallback?.onDataSelected(null)
            }
            triggerBackPress()
        })
        (selectorWidget?.widgetView as? AbstractSelectorWidget)?.run {
            // selectedData is read only here, so a later setSelectedData call has no effect on the
            // list shown.
            setDataList(dataSet, selectedData)
        }
        val doneButton = contentView.findViewById<View>(R.id.doneBtn) as? BaseWidgetView
        (doneButton?.widgetView as? ButtonWidget)?.setEnable(true)
        doneButton?.setOnClickListener(View.OnClickListener {
            (selectorWidget?.widgetView as? AbstractSelectorWidget)?.run {
                // Runs before selectedData is read on the next line, so the value passed on
                // reflects the widget's state after this update.
                setSelectedValue()
            }
            dataSelectorCallback?.onDataSelected((selectorWidget?.widgetView as? AbstractSelectorWidget)?.selectedData)
            triggerBackPress()
        })
    }

    fun setBlurredListener(blurredListener: DialogListener?) {
        callBack = blurredListener
    }

    fun setDataSelectorCallback(dataSelectorCallback: DataSelectorCallback?) {
        this.dataSelectorCallback = dataSelectorCallback
    }

    fun setSelectedData(selectedData: KeyValuePair?) {
        this.selectedData = selectedData
    }

    fun triggerBackPress() {
        // Posted on the main looper and run 250 ms later instead of at once. Cancel, back and done
        // all end here.
        Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, 250)
    }

    private fun setOnBackListener() {
        // The view must be focusable and focused, or the key listener below would not receive the
        // back key.
        contentView.setFocusableInTouchMode(true)
        contentView.requestFocus()
        contentView.setOnKeyListener { _, keyCode: Int, keyEvent: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (dataSelectorCallback != null) {
                    dataSelectorCallback?.onDataSelected(null)
                }
                triggerBackPress()
            }
            // Returns true for every key, so all key events are consumed. Only a back key-down
            // reports null and dismisses, and its matching key-up is swallowed with no effect.
            return@setOnKeyListener true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

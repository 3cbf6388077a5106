/*
 * Shows the block result page using the card and action data that earlier screens left in module
 * shared data. initUI binds views, sets the help text and side margins once. setUI runs each time
 * the page becomes visible, picks a card design background, then builds the dynamic fields and
 * reapplies the label properties. The left button leaves the whole module by clearing the main
 * back stack.
 */
package com.i2c.mcpcc.block_reissue.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.i2c.mcpcc.block_reissue.model.ActionDAO
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.InfoWgt
import com.i2c.mobile.base.widget.LabelWidget

/**
 * A simple [Fragment] subclass.
 */
class BlockCardSuccess : MCPBaseFragment() {
    private var tvTitle: BaseWidgetView? = null
    private var tvDesc: BaseWidgetView? = null

    private var llCardDynamicFields: LinearLayout? = null
    private var actionObj: ActionDAO? = null
    private var cardDesign: LinearLayout? = null
    private var cardDesignParent: RelativeLayout? = null
    private var selectedCard: CardDao? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_success_block, container, false)
        return contentView
    }

    private fun initUI() {
        llCardDynamicFields = contentView.findViewById(R.id.llCardDynamicFields)
        cardDesign = contentView.findViewById(R.id.cardDesign)
        cardDesignParent = contentView.findViewById(R.id.cardDesignParent)
        tvTitle = contentView.findViewById(R.id.tvTitle)
        tvDesc = contentView.findViewById(R.id.tvDesc)
        // The help widget's HTML text is the message found under HELP_TEXT_MSG_ID.
        val iwHelp = contentView.findViewById<View>(R.id.iwHelpText) as BaseWidgetView

        (iwHelp.widgetView as InfoWgt).setInfoHtmlText(AppUtils.getMessage(activity, HELP_TEXT_MSG_ID))


        (llCardDynamicFields?.layoutParams as ViewGroup.MarginLayoutParams).let {
            // Both side margins are 21.5 percent of the width, computed from the string value at
            // run time.
            val margin = AppUtils.getPercentWidth("21.5", activity)
            it.setMargins(margin, 0, margin, 0)
        }
    }

     fun closeModule() {
        //clear back stack of main fragments, inclusive
        clearBackStackInclusive(null)
    }

    private fun setUI() {
        // The design lookup runs only when a selected card is shared; otherwise the layout keeps
        // its current design state and only the fields are rebuilt.
        moduleContainerCallback.getSharedObjData("selected_card")?.let {
            selectedCard = moduleContainerCallback.getSharedObjData("selected_card") as CardDao?
            moduleContainerCallback.getSharedObjData("actionObj")?.let {
                // actionObj is replaced only when "actionObj" is shared, so without it an earlier
                // value, or null, is passed as the design list source.
                actionObj = moduleContainerCallback.getSharedObjData("actionObj") as ActionDAO
            }
            val drawable = Methods.getCardDesignDrawable(actionObj?.cardDesignList, selectedCard, null, activity)
            if (drawable != null) {
                cardDesign?.setBackground(drawable)
                // The negative percent width pulls the fields up by a quarter of the width so they
                // overlap the card image.
                val margin = AppUtils.getPercentWidth("-25", activity)
                llCardDynamicFields?.translationY = margin.toFloat()
            } else {
                // With no design drawable the card area is removed and the fields get a plain
                // rectangle background instead.
                cardDesignParent?.visibility = View.GONE
                llCardDynamicFields?.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_with_spaces))
            }

        }
        // Runs on every visible call, even when no selected card is shared.
        initializeFLVerifyScreen(llCardDynamicFields, true, 1, false)

        (tvTitle?.widgetView as? LabelWidget)?.reApplyProperties()
        (tvDesc?.widgetView as? LabelWidget)?.reApplyProperties()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    /**
     * The back action closes the whole module instead of returning to the confirmation page.
     */
    override fun onLeftButtonClicked(): Boolean {
        closeModule()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BlockCardSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(context, BlockCardSuccess::class.java.simpleName)
            moduleContainerCallback.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Message id read by initUI for the help widget text.
         */
        const val HELP_TEXT_MSG_ID = "13473"
    }
}

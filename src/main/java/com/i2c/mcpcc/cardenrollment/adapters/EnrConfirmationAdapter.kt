/*
 * Shows the card enrollment confirmation screen as a RecyclerView list. Each ConfirmCardEnrBean
 * becomes a title row, a supplementary-card row or an expandable section row, and the last item is
 * always bound as a footer holding the terms toggles, captcha and Continue/Cancel buttons.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder wires the widgets to CardEnrConfirmation, which does the saving, navigation and
 * submission. Expanded state lives in the beans themselves, which handleExpandCollapse changes
 * before rebinding everything. setWebViewData fills termDataArray, which onDataFetched later puts
 * into a TnCModel, so it has to run before the HTML widget reports its data.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrConfirmation
import com.i2c.mcpcc.cardenrollment.model.ConfirmCardEnrBean
import com.i2c.mcpcc.cardenrollment.model.ESignTermAndConditionDao
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean.ScreenType
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.TnCModel
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.HTMLWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The String flags count as on only when equal to "Y", ignoring case; handlingTerms counts only
 * when exactly true, so null behaves like false.
 */
class EnrConfirmationAdapter(private val mContext: Context?, private var dataList: List<ConfirmCardEnrBean?>?, private val appWidgetProps: Map<String, Map<String, String>>?, private val confirmationFragment: CardEnrConfirmation?, private val handlingTerms: Boolean?, private val shweSign: String?, private val eSignLocId: String?, private val shwCaptchaOnenrollment: String?, private val showECommToggle: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CaptchaWidgetCallback, DataFetcherCallback {

    /**
     * Set by updateRecyclerView() and not cleared anywhere in this class, so once the list has
     * been replaced the footer always binds the terms toggle unchecked.
     */
    private var updateRecyclerView = false
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the footer
     * code wins over the others for the last position.
     */
    private val typeSimpleView = 1
    private val typeFooterView = 2
    private val typeTitleView = 3
    private val typeSupplementaryView = 4
    /**
     * Holds the eSign terms content under "a-PDF" or "a-HTML"; null until setWebViewData first
     * runs.
     */
    var termDataArray: MutableMap<String, Any>? = null

    /**
     * The footer is one of dataList's own entries, not an extra row; a null list gives zero rows.
     */
    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The last item is always the footer
        return if (position == (dataList?.size ?: 1) - 1) {
            typeFooterView
        } else when {
            // titleSection is tested before screenType, so a bean that is both a title and a
            // supplementary cell becomes a title row.
            dataList?.get(position)?.titleSection == true -> typeTitleView
            dataList?.get(position)?.screenType == ScreenType.EnrSupplementaryCardCell -> typeSupplementaryView
            else -> typeSimpleView

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Unit {
        val dataObj: ConfirmCardEnrBean? = dataList?.get(position)

        when (holder) {
            is EnrConfirmFooterViewHolder -> {
                // Hidden first so a recycled footer does not keep the toggle visible when
                // showECommToggle is not "Y".
                holder.tgleConds?.visibility = View.GONE

                if ("Y".equals(showECommToggle, true)) {
                    holder.tgleConds?.visibility = View.VISIBLE
                    // Each change of this toggle is stored as shared data under "showECommToggle"
                    // for the fragment's module container.
                    holder.tgleConds?.setStateChangeListener { isEnabled ->
                        confirmationFragment?.moduleContainerCallback?.addSharedDataObj(
                            "showECommToggle",
                            isEnabled
                        )
                    }
                }

                // Switching on does not check the toggle directly: the agreement is saved first,
                // and only on success is the toggle checked and the holder marked verified. A
                // failed save unchecks it. Switching off unchecks it but leaves
                // isTermsCondsVerified as it was.
                holder.tglTermsConds?.setStateChangeListener { isEnabled ->
                    if (isEnabled) {
                        confirmationFragment?.saveCardEnrollTermsAgreement(object : BaseFragment.FragmentCallback {
                            override fun onSuccess(vararg data: Any?) {
                                holder.isTermsCondsVerified = true
                                holder.tglTermsConds?.setState(true)
                            }

                            override fun onFailure() {
                                holder.tglTermsConds?.setState(false)
                            }
                        })
                    } else {
                        holder.tglTermsConds?.setState(false)
                    }
                }

                if ("Y".equals(shweSign, true)) {
                    // Passes the holder to the fragment so it can load the eSign terms for
                    // eSignLocId into this footer.
                    confirmationFragment?.tncLocId(eSignLocId, holder)
                }

                holder.eSignTglTermsConds?.setStateChangeListener { isEnabled ->
                    holder.eSignTglTermsConds?.setState(isEnabled)
                }

                holder.btnTermsConds?.setTouchListener {
                    confirmationFragment?.showTermsAndConditions()
                }

                // The IS_VISIBLE property is set to "1" or "0" in step with the captcha's actual
                // visibility.
                if ("Y".equals(shwCaptchaOnenrollment, true)) {
                    holder.eSignCaptcha?.setCaptchaWidgetListener(this)
                    holder.eSignCaptcha?.visibility = View.VISIBLE
                    holder.eSignCaptcha?.parentFragment = confirmationFragment
                    holder.eSignCaptcha?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                    // The captcha is reset before loading on every bind, so a rebind discards any
                    // earlier selection.
                    holder.eSignCaptcha?.resetCaptcha()

                    holder.eSignCaptcha?.loadCaptchaDetails("m_CardEnrollment")
                } else {
                    holder.eSignCaptcha?.visibility = View.GONE
                    holder.eSignCaptcha?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                }

                if ("Y".equals(shweSign, true)) {
                    holder.lyteSignTermsConds.visibility = View.VISIBLE
                    holder.eSignTglTermsConds?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                } else {
                    holder.lyteSignTermsConds.visibility = View.GONE
                    holder.eSignTglTermsConds?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                }

                if (handlingTerms == true) {
                    holder.lytTermsConds.visibility = View.VISIBLE
                    // Restores the checked state on rebinds such as those after an expand or
                    // collapse. Example: verified true and no list update gives checked; after
                    // updateRecyclerView() it is false whatever was verified.
                    holder.tglTermsConds?.setState(updateRecyclerView.not() && holder.isTermsCondsVerified)
                    holder.tglTermsConds?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                } else {
                    holder.lytTermsConds.visibility = View.GONE
                    holder.tglTermsConds?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                    // With no terms to accept, Continue is enabled here rather than waiting on a
                    // toggle.
                    holder.btnContinue?.setEnable(true)
                }
                // Runs after the IS_VISIBLE values above are set, so the toggles apply the current
                // visibility.
                holder.tglTermsConds?.applyProperties()
                holder.eSignTglTermsConds?.applyProperties()

                // Called only after every footer widget has its IS_VISIBLE value for this bind.
                confirmationFragment?.initMandatoryWidgets(holder.lytFooterView)

                holder.btnContinue?.setTouchListener {
                    // The captcha's selected ids and encrypted id are copied into shared data
                    // right before submission, and only when the captcha is shown.
                    if ("Y".equals(shwCaptchaOnenrollment, true)) {
                        confirmationFragment?.baseModuleCallBack?.addWidgetSharedData(
                            "userCaptchaItems",
                            holder.eSignCaptcha?.getSelectedIds()
                        )
                        confirmationFragment?.baseModuleCallBack?.addWidgetSharedData(
                            "encCaptchaVerId",
                            holder.eSignCaptcha?.getEncCaptchaId()
                        )
                    }
                    confirmationFragment?.submitEnrollmentRequest()
                }

                holder.btnCancel?.setTouchListener {
                    confirmationFragment?.btnCancel()
                }
            }
            is EnrConfirmSupplViewHolder -> {
                setSupplementaryCardView(dataObj, holder)
            }
            is EnrConfirmViewHolder -> {

                // An expanded section loads its VC properties by expandedViewVCId, waiting for the
                // result, and fills llDynamicLayout with the sorted items.
                if (dataObj?.expanded == true) {
                    val sortedMap = Methods.getSortedDynamicData(
                        dataObj.expandedViewVCId?.let { RoomDataBaseUtil.getVcPropertiesMapAwait(it) }
                    )
                    val llDynamicLayout: LinearLayout = holder.llDynamicLayout
                    Methods.populateDynamicItems(confirmationFragment, llDynamicLayout, sortedMap, confirmationFragment?.baseModuleCallBack, true, 1)
                    holder.llExpandableLayout.expand()
                    // The selfie appears only on the CardEnrConfirmation section and only if a
                    // shared "image" object exists, which is read as a Bitmap.
                    if (ScreenType.CardEnrConfirmation == dataObj.screenType && holder.imgSelfie != null) {
                        holder.imgSelfie.visibility = View.GONE
                        if (confirmationFragment?.moduleContainerCallback?.getSharedObjData("image") != null) {
                            holder.imgSelfie.visibility = View.VISIBLE
                            val bitmap = confirmationFragment.moduleContainerCallback.getSharedObjData("image") as Bitmap
                            holder.imgSelfie.setBitmapImageCircular(bitmap)
                        }
                    }
                    holder.editButton?.setTouchListener {
                        // Edit jumps to the first VC id of this section.
                        confirmationFragment?.moduleContainerCallback?.jumpTo(dataObj.vcIds?.get(0))
                    }
                } else {
                    // A collapsed section also hides the selfie so a recycled row does not show a
                    // stale image.
                    holder.llExpandableLayout.collapse()
                    holder.imgSelfie?.visibility = View.GONE
                }




                holder.tvTitle?.text = dataObj?.screenType?.getTitle(confirmationFragment?.activity)

                // Tapping anywhere on the row goes through handleExpandCollapse, so an open
                // section cannot be closed by tapping it.
                holder.itemView.setOnClickListener {
                    handleExpandCollapse(dataObj)
                }
            }
        }
    }

    // Collapses every other section and expands the tapped one; an expanded section stays open
    private fun handleExpandCollapse(dataObj: ConfirmCardEnrBean?) {
        var allowExpand: Boolean? = dataObj?.expanded
        // Returns early for a one-item list, which holds only the footer, and for a section that
        // is already expanded.
        if (dataList?.size == 1 || allowExpand == true) return
        allowExpand = dataObj?.expanded
        val dataListSize = dataList!!.size
        // Stops before the last index because that entry is the footer. Example: size 5 clears
        // positions 0 to 3.
        for (i in 0 until dataListSize - 1) {
            val confirmCardEnrBean = dataList?.get(i)
            confirmCardEnrBean?.expanded = false
        }
        // After the early return, allowExpand here is false, so this marks the tapped section as
        // expanded.
        dataObj?.expanded = allowExpand!!.not()
        // A full rebind is needed because every other section may have just collapsed.
        notifyDataSetChanged()
    }

    /**
     * Footer holder, reused for the last row. isTermsCondsVerified is set only by a successful
     * save of the terms agreement.
     */
    inner class EnrConfirmFooterViewHolder(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?) :
            BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties), IWidgetTouchListener {

        val lytFooterView: LinearLayout
        val lytTermsConds: LinearLayout
        val lyteSignTermsConds: LinearLayout

        val tglTermsConds: ToggleBtnWgt?
        val tgleConds: ToggleBtnWgt?
        val eSignTglTermsConds: ToggleBtnWgt?
        val htmlEeSignWgt: HTMLWidget?

        val btnTermsConds: ButtonWidget?
        val eSignCaptcha: CaptchaWidget?
        val btnContinue: ButtonWidget?
        val btnCancel: ButtonWidget?

        var isTermsCondsVerified: Boolean = false

        init {
            lytFooterView = itemView.findViewById(R.id.lytFooterView)
            lytTermsConds = itemView.findViewById(R.id.lytTermsConds)
            lyteSignTermsConds = itemView.findViewById(R.id.lyteSignTermsConds)

            // Each widget is unwrapped from its BaseWidgetView container; it stays null if the
            // view is missing or holds another widget type.
            tglTermsConds = (itemView.findViewById<View>(R.id.tglTermsConds) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
            tgleConds = (itemView.findViewById<View>(R.id.tgleComm) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
            eSignTglTermsConds = (itemView.findViewById<View>(R.id.tgleSignTermsConds) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
            htmlEeSignWgt = (itemView.findViewById<View>(R.id.txteSignTermsConds) as? BaseWidgetView)?.widgetView as? HTMLWidget
            btnTermsConds = (itemView.findViewById<View>(R.id.btnTermsConds) as? BaseWidgetView)?.widgetView as? ButtonWidget
            eSignCaptcha = (itemView.findViewById<View>(R.id.eSignCaptcha) as? BaseWidgetView)?.widgetView as? CaptchaWidget
            btnContinue = (itemView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
            // This id comes from the com.i2c.mobile R class, not the app's own R.
            btnCancel = (itemView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        }


    }

    /**
     * Does something only when shweSign is "Y". It reads the shared "eSignTNCObj" and passes the
     * PDF or HTML content to the eSign HTML widget with this adapter as the DataFetcherCallback,
     * so the widget's data comes back through onDataFetched.
     */
    fun setWebViewData(viewHolder: EnrConfirmFooterViewHolder) {
        // Replaced on every call, so when eSign is off termDataArray becomes an empty map rather
        // than staying null.
        termDataArray = HashMap()
        if (shweSign.isNullOrEmpty().not() && "Y".equals(shweSign, true)) {
            // Positional destructuring takes the 4th, 5th and 10th components of
            // ESignTermAndConditionDao as the HTML, the type and the PDF content.
            val (_, _, _, _Html, _type, _, _, _, _, _pdfContent) = confirmationFragment?.moduleContainerCallback?.getSharedObjData(
                "eSignTNCObj"
            ) as ESignTermAndConditionDao
            // The type is compared without case, so "pdf" and "PDF" both store the PDF content;
            // HTML is stored only when non-empty.
            if (_type.isNullOrEmpty().not() && "PDF".equals(_type, true)) {
                (termDataArray as? HashMap<String, Any?>)?.put("a-PDF", _pdfContent)
            }
            if (_type.isNullOrEmpty().not() && "HTML".equals(_type, true) && _Html.isNullOrEmpty().not()) {
                (termDataArray as HashMap<String, Any?>)["a-HTML"] = _Html
            }
            viewHolder.htmlEeSignWgt?.initData(termDataArray,this)
        }

    }

    /**
     * Shows blank email and name when the bean has no suppCardObj; tapping the row hands the bean
     * to the fragment for editing.
     */
    private fun setSupplementaryCardView(suppCardInfo: ConfirmCardEnrBean?, holder: EnrConfirmSupplViewHolder) {

        holder.tvEmail?.text = if (suppCardInfo?.suppCardObj != null) suppCardInfo.suppCardObj?.email else ""
        holder.tvNameOnCard?.text = if (suppCardInfo?.suppCardObj != null) suppCardInfo.suppCardObj?.nameOnCard else ""
        holder.itemView.setOnClickListener {
            confirmationFragment?.editSupplementaryCard(suppCardInfo)
        }
    }

    /**
     * Returns true only when every requirement that is switched on is met. Example: handlingTerms
     * true, shweSign "N" and captcha "Y" needs the terms toggle checked and at least one captcha
     * item selected.
     */
    fun enableDisableContinueBtn(holder: EnrConfirmFooterViewHolder): Boolean {
        if (handlingTerms == true && !holder.tglTermsConds?.isChecked!!)
            return false
        if ("Y".equals(shweSign, true) && !holder.eSignTglTermsConds?.isChecked!!)
            return false
        if ("Y".equals(shwCaptchaOnenrollment, true) && holder.eSignCaptcha?.getSelectedIds().isNullOrEmpty())
            return false
        return true
    }

    /**
     * Title rows match no branch in onBindViewHolder, so they show only what their layout
     * inflates.
     */
    private inner class EnrConfirmTitleViewHolder(itemView: View?, appWidgetsProperties: Map<String, Map<String, String>>?) :
            BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties), IWidgetTouchListener

    /**
     * Section holder; the sub-view list built in onCreateViewHolder is passed to the base holder
     * with the widget properties.
     */
    private inner class EnrConfirmViewHolder(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?, subViews: List<View>?) :
            BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, subViews) {
        val tvTitle: LabelWidget?
        val llExpandableLayout: ExpandableLayout
        val llDynamicLayout: LinearLayout
        val sawCutView: View
        val imgSelfie: ImageWidget?
        val editButton: ButtonWidget?

        init {
            tvTitle = (itemView.findViewById<View>(R.id.tvTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            llExpandableLayout = itemView.findViewById(R.id.llExpandableLayout)
            llDynamicLayout = itemView.findViewById(R.id.llDynamicView)
            sawCutView = itemView.findViewById(R.id.sawCutView)
            editButton = (itemView.findViewById<View>(R.id.editButton) as? BaseWidgetView)?.widgetView as? ButtonWidget

            imgSelfie = (itemView.findViewById<View>(R.id.imgSelfie) as? BaseWidgetView)?.widgetView as? ImageWidget


        }
    }

    inner class EnrConfirmSupplViewHolder(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>) :
            BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {

        val ivSuppCard: ImageWidget?
        val tvNameOnCard: LabelWidget?
        val tvEmail: LabelWidget?


        init {
            ivSuppCard = (itemView.findViewById<View>(R.id.ivSuppCard) as? BaseWidgetView)?.widgetView as? ImageWidget
            tvNameOnCard = (itemView.findViewById<View>(R.id.tvNameOnCard) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvEmail = (itemView.findViewById<View>(R.id.tvEmail) as? BaseWidgetView)?.widgetView as? LabelWidget
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooterView) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_enr_confirmation_footer, parent, false)
            EnrConfirmFooterViewHolder(view, appWidgetProps)
        } else if (viewType == typeTitleView) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_enr_confirmation_title, parent, false)
            EnrConfirmTitleViewHolder(view, appWidgetProps)
        } else if (viewType == typeSupplementaryView) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_enr_confirm_supp_cards, parent, false)
            // Supplementary rows use their own VC properties loaded under
            // "EnrSupplementaryCardCell", not the constructor's appWidgetProps.
            val appWidgetProps = RoomDataBaseUtil.getVcPropertiesMapAwait("EnrSupplementaryCardCell")
            EnrConfirmSupplViewHolder(view, appWidgetProps)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_enr_confirmation_view, parent, false)
            // The title, edit button and selfie views are passed to the base holder as its
            // sub-views.
            val list = ArrayList<View>()
            list.add(view.findViewById(R.id.tvTitle))
            list.add(view.findViewById(R.id.editButton))
            list.add(view.findViewById(R.id.imgSelfie))
            EnrConfirmViewHolder(view, appWidgetProps, list)
        }

    }

    override fun onCaptchaLoaded(isLoaded: Boolean) {

    }

    /**
     * Called back by the eSign HTML widget after setWebViewData. It reads the file bytes from the
     * third component of the shared "eSignTNCObj" and passes them to the fragment in a TnCModel.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        val (_, _, fileBytesData) = confirmationFragment!!.moduleContainerCallback.getSharedObjData(
            "eSignTNCObj"
        ) as ESignTermAndConditionDao
        // Uses dataSet[1], so the fetched list needs at least two entries; termDataArray is
        // whatever setWebViewData last stored.
        val tncModel = TnCModel(dataSet, termDataArray, dataSet[1].value,false, TermsAndConditionsResponse().apply {
            this.fileBytesData = fileBytesData
        })
        confirmationFragment!!.handleTermsAndCondRequest(tncModel)
    }

    /**
     * Replaces the list and rebinds every row; setting the flag makes later footer binds show the
     * terms toggle unchecked.
     */
    fun updateRecyclerView(updatedList: List<ConfirmCardEnrBean?>) {
        updateRecyclerView = true
        dataList = updatedList
        notifyDataSetChanged()
    }

}

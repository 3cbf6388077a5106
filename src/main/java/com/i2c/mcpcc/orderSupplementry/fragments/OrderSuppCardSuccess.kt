/*
 * Builds the screen shown after a supplementary card order: each time the fragment becomes
 * visible, it reads the card, the link type and the card design image from shared module data. It
 * picks a message text from the local database by link type, fills its placeholders, shows it in
 * the title label, then builds dynamic detail items from stored VC properties and shows the design
 * image. onActivityCreated must run first, since it binds the views that setMenuVisibility fills.
 * The add-another-card button stores a "success" flag and jumps to OrderSuppCardLinkType.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.m1.model.SupplementaryCardType
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.utils.PlaceholderValues
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class OrderSuppCardSuccess : MCPBaseFragment() {

    private lateinit var successDetailDynamicView: LinearLayout
    private var lblSuccessTitle: BaseWidgetView? = null
    /**
     * Refreshed from shared data "CardDao" on every visible pass; null when that entry is missing
     * or is not a CardDao.
     */
    private var defaultCard: CardDao? = null
    /**
     * VC id whose stored properties setDynamicView loads to build the items inside
     * successDetailDynamicView.
     */
    private val dynamicFormCardSuccessVc = "OrderSuppCardSuccessInfo"
    private var llSuccessInfoContainer: BaseWidgetView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(
            R.layout.fragment_order_supp_success_info,
            container, false
        )
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so it is already set when the base class's
        // onCreate runs.
        vc_id = OrderSuppCardSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // successDetailDynamicView is lateinit and is read in setMenuVisibility, so that content
        // path depends on these lookups having happened.
        successDetailDynamicView =
            contentView!!.findViewById<View>(R.id.successDetailDynamicView) as LinearLayout
        llSuccessInfoContainer =
            contentView!!.findViewById(R.id.llSuccessInfoContainer)
        lblSuccessTitle = contentView!!.findViewById(R.id.lblsuccessTitle)
        ((contentView!!.findViewById<View>(R.id.btnAddanOtherCard) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener {
                // Sets "success" to true in shared data before jumping, so the value is in place
                // when the next screen is shown.
                moduleContainerCallback?.addSharedDataObj(
                    "success",
                    true
                )
                moduleContainerCallback?.jumpTo(
                    OrderSuppCardLinkType::class.java
                        .simpleName
                )
            }
    }

    override fun onLeftButtonClicked(): Boolean {
        // Reports the left-button press as handled without navigating anywhere.
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                OrderSuppCardSuccess::class.java.simpleName
            )
            val cardDao = moduleContainerCallback?.getSharedObjData(
                "CardDao"
            )
            // Any non-CardDao value, including null, resets defaultCard to null rather than
            // keeping an older card.
            defaultCard = if (cardDao is CardDao) {
                cardDao
            } else {
                null
            }

            // contentView is null if visibility changes before onCreateView has run; in that case
            // only navigation and defaultCard are updated.
            if (contentView != null) {
                // Shown by default; the shared-balance branch hides it again.
                llSuccessInfoContainer?.visibility = View.VISIBLE
                val cardLinkType = moduleContainerCallback
                    ?.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType
                var message: String? = null

                // The three link-type checks are separate ifs compared case-insensitively against
                // linkId; if linkId is null or matches none of them, message stays null and null
                // is passed to setText.
                if (SupplementaryCardType.SHARED_BALANCE.code.equals(
                        cardLinkType?.linkId,
                        ignoreCase = true
                    )
                ) {
                    // A placeholder is overwritten only when its key already exists in the map;
                    // with no defaultCard, the earlier value of $CholderName$ is left in place.
                    if (PlaceholderValues
                            .placeHoldersMap
                            .containsKey("\$CholderName\$")
                    ) {
                        if (defaultCard != null) {
                            PlaceholderValues.placeHoldersMap.put(
                                "\$CholderName\$",
                                defaultCard?.cardHolderName
                            )
                        }
                    }

                    if (PlaceholderValues
                            .placeHoldersMap
                            .containsKey("\$CardRefNumber\$")
                    ) {
                        // Shared "CardAccount" is read once for the null check and again for the
                        // value.
                        if (baseModuleCallBack
                                .getWidgetSharedData("CardAccount") != null
                        ) {
                            val strCardRefNo = baseModuleCallBack
                                .getWidgetSharedData(
                                    "CardAccount"
                                )
                            PlaceholderValues.placeHoldersMap.put("\$CardRefNumber\$", strCardRefNo)
                        }
                    }

                    llSuccessInfoContainer?.visibility = View.GONE
                    message = RoomDataBaseUtil.getMessageText("12122")
                    // The two placeholders are replaced one after the other on the same message
                    // text.
                    message = Methods.replacePlaceHolder(
                        Methods.replacePlaceHolder(
                            message, "\$CholderName\$"
                        ), "\$CardRefNumber\$"
                    )
                }
                if (SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, ignoreCase = true)) {
                    // BACK_UP and STANDARD_SUPPLEMENTRY use the same message id and differ only in
                    // the label written to $CardType$ before replacement.
                    PlaceholderValues.placeHoldersMap["\$CardType\$"] =
                        SupplementaryCardType.BACK_UP.label
                    message = RoomDataBaseUtil.getMessageText("11985")
                    message = Methods.replacePlaceHolder(message, "\$CardType\$")
                }
                if (SupplementaryCardType.STANDARD_SUPPLEMENTRY.code.equals(
                        cardLinkType?.linkId,
                        ignoreCase = true
                    )
                ) {
                    PlaceholderValues.placeHoldersMap["\$CardType\$"] = SupplementaryCardType.STANDARD_SUPPLEMENTRY.label
                    message = RoomDataBaseUtil.getMessageText("11985")
                    message = Methods.replacePlaceHolder(message, "\$CardType\$")
                }

                (lblSuccessTitle?.widgetView as? LabelWidget)?.setText(message)

                //get form card
                setDynamicView(dynamicFormCardSuccessVc, successDetailDynamicView)
                // Runs after setDynamicView, on every visible pass, so the design image is set
                // again each time.
                setDynamicContent()
            }
        }
    }

    /**
     * method is used for close module
     */
    fun closeModule() {
        this.clearBackStackInclusive(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setDynamicContent() {
        // The image widget is looked up inside llSuccessInfoContainer, which is hidden for
        // shared-balance cards.
        val imgCardDesign = (llSuccessInfoContainer?.findViewById<View>(
            R.id.cardDesignImage
        ) as? BaseWidgetView)?.widgetView as? ImageWidget
        // With no "cardDesignImage" entry the image widget is left untouched; an entry that is not
        // a ByteArray gets the fallback drawable.
        if (moduleContainerCallback?.getSharedObjData(
                "cardDesignImage"
            ) != null
        ) {
            val imageData = moduleContainerCallback?.getSharedObjData(
                "cardDesignImage"
            )
            setCardDesign(
                imgCardDesign, if (imageData is ByteArray)
                    imageData
                else
                    null
            )
        }
    }

    private fun setCardDesign(cardImageView: ImageWidget?, imageData: ByteArray?) {
        if (imageData != null) {
            var bmp: Bitmap? = null
            // If decoding yields null, the widget keeps whatever image it had.
            bmp = AppUtils.decodeBitmap(imageData, context)
            if (bmp != null && cardImageView != null) {
                cardImageView.setBitmapImage(bmp)
            }
        } else {
            cardImageView?.setImageResource(R.drawable.ic_othertransactions)
        }
    }

    private fun setDynamicView(vcID: String?, dynamicView: LinearLayout) {
        // A null or empty VC id builds nothing.
        if (vcID.isNullOrEmpty()) {
            return
        }
        // Properties come from the local database, are sorted, then turned into widgets inside
        // dynamicView.
        val vcPropertiesMap = Methods.getSortedDynamicData(
            RoomDataBaseUtil.getVcPropertiesMapAwait(vcID)
        )
        Methods.populateDynamicItems(
            this,
            dynamicView,
            vcPropertiesMap,
            baseModuleCallBack,
            true,
            1
        )
    }
}

/*
 * Shows a dialog after card enrollment that offers to load funds now or later. On each updateUI,
 * it finds its widgets by tag and sizes the card image for the configured orientation. It then
 * wires the two buttons and shows the selected card image. That image and the enrollment response
 * come from the module container's shared object store. Load Funds dismisses the dialog and hands
 * the stored response to the load-funds callback. Do It Later dismisses it and jumps the container
 * to the enrollment success screen.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuccess
import com.i2c.mcpcc.cardenrollment.model.CardEnrSuccessResp
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget

class CardEnrLoadFundsDialog(
    context: Context,
    private val loadFundsCallBack: CardEnrLoadFundsDialog.LoadFundsCallback?,
    var moduleContainerCallback: ModuleContainerCallback?,
    dialogListener: DialogListener?
) : DynamicDialog(context), DialogListener {

    var cardDesign: ImageWidget? = null

    private var enrSuccessResp: CardEnrSuccessResp? = null
    var btnLoadFunds: ButtonWidget? = null
    /**
     * These tags are matched with findViewWithTag inside the dynamic form layout. They must equal
     * the tags the form assigns to the card image and the two buttons, or the widgets stay null.
     */
    private val tagCard = "5"
    private val tagLoadFunds = "6"
    var btnDoItLater: ButtonWidget? = null
    private val tagDoItLater = "7"
    /**
     * Key into the module container's shared objects under which the selected card image is stored
     * as a byte array.
     */
    val selectedCardIng = "selectedCardImg"

    /**
     * The stored response is read when the button is touched, so it is whatever setWidgetViews
     * last loaded. It is null if nothing was shared under the response key.
     */
    private val btnLoadFundsListener = IWidgetTouchListener {
        dismiss()
        loadFundsCallBack?.loadFunds(enrSuccessResp)
    }
    private val btnDoItLaterListener = IWidgetTouchListener {
        dismiss()
        moduleContainerCallback?.jumpTo(CardEnrSuccess::class.java.simpleName)
    }


    init {
        this.context = context
        // Keeps the listener passed in by the caller, even though the class itself also implements
        // DialogListener.
        this.dialogListener = dialogListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getVcId(): String {
        return CardEnrLoadFundsDialog::class.java.simpleName
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_card_enr_load_funds_dialog
    }

    override fun updateUI() {
        super.updateUI()
        // updateUI can run more than once, and each run looks the widgets up again and reapplies
        // listeners, sizing and image.
        init()
    }

    private fun init() {
        // Must run first, because every later step here uses the widgets and the response that it
        // assigns.
        setWidgetViews()
        var cardDesignParam = cardDesign?.layoutParams as? FrameLayout.LayoutParams
        setCardOrientation(
            Methods.getAppProperty2("card_orientation"), cardDesignParam
        )
        // The layout params object is edited in place, so a relayout is requested to apply the new
        // size.
        cardDesign?.invalidate()
        cardDesign?.requestLayout()
        btnLoadFunds?.setTouchListener(btnLoadFundsListener)
        btnDoItLater?.setTouchListener(btnDoItLaterListener)
        var cardImage = moduleContainerCallback?.getSharedObjData(selectedCardIng) as? ByteArray
        // With no shared bytes, or bytes that BitmapFactory cannot decode, the bitmap is null and
        // the image view is cleared.
        val cardImageBmp = cardImage?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        cardDesign?.imageView?.setImageBitmap(cardImageBmp)
    }

    private fun setCardOrientation(cardOrientation: String?, cardDesignParam: FrameLayout.LayoutParams?) {
        // The orientation check ignores case. A null, empty or non-vertical value falls to the
        // full-size horizontal branch.
        if (!cardOrientation.isNullOrEmpty() && cardOrientation.equals(
                "vertical",
                true
            )
        ) {
            // Both sides come from screen height alone, so a vertical card keeps a fixed shape on
            // every screen. For example, a height of 2000 px gives a width of 600 and a height of
            // 940.
            val screenHeight = AppUtils.getScreenHeight(context as? Activity)

            cardDesignParam?.width = ((screenHeight) * 0.30).toInt()
            cardDesignParam?.height = ((screenHeight) * 0.47).toInt()
            cardDesignParam?.gravity = Gravity.CENTER
            //Setting imageview props to wrap content in vertical card orientation
            val imgView: ImageView? = cardDesign?.imageView
            imgView?.adjustViewBounds = true
        } else {
            cardDesignParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
            cardDesignParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
            //Setting imageview props to fill parent in horizontal card orientation
            val imgView: ImageView? = cardDesign?.imageView
            imgView?.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    private fun setWidgetViews() {
        // Each lookup goes from tagged view to BaseWidgetView to its inner widget. A failed cast
        // at any step leaves the field null, and its later uses are skipped.
        cardDesign =
            (dynamicFormLayout?.findViewWithTag<View>(tagCard) as? BaseWidgetView)?.widgetView as? ImageWidget
        btnLoadFunds =
            (dynamicFormLayout?.findViewWithTag<View>(tagLoadFunds) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnDoItLater =
            (dynamicFormLayout?.findViewWithTag<View>(tagDoItLater) as? BaseWidgetView)?.widgetView as? ButtonWidget
        enrSuccessResp =
            moduleContainerCallback?.getSharedObjData("EnrSuccessResp") as? CardEnrSuccessResp
    }

    override fun onDialogDismissed() {}

    interface LoadFundsCallback {
        fun loadFunds(resp: CardEnrSuccessResp?)
    }

}

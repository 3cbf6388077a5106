/*
 * Shows the result of a QR payment and offers two ways to leave the screen. The layout is inflated
 * in onCreateView, and the QR image widget and both buttons are found and wired in
 * onActivityCreated. Each time the fragment is reported visible, setUI reads the shared
 * "merchantPaymentResponse" object. It then decodes its base64 QR image into the image widget,
 * stores the transfer and transaction ids as widget shared data, and builds the verify screen
 * inside llTransInfo. setUI depends on initUI having run first, because it uses the views initUI
 * assigns.
 */
package com.i2c.mcpcc.qrpayment.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.qrpayment.model.C2CTransferPaymentModel
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget

class QrPaymentSuccess : MCPBaseFragment() {

    private lateinit var llTransInfo: LinearLayout
    private var c2CTransferPaymentModel: C2CTransferPaymentModel? = null
    private var imageWidgetQR: ImageWidget? = null

    /**
     * Both button listeners clear the back stack before navigating, one to the QR payment screen
     * and the other to transaction history.
     */
    private val mBtnMakePaymentClickListener = IWidgetTouchListener { widget ->
        clearBackStackInclusive(null)
        goToFragment("m_QrPayment", "")
    }

    private val mBtnTransHistoryClickListener = IWidgetTouchListener { widget ->
        clearBackStackInclusive(null)
        goToFragment("m_TransHistory", "")
    }

    private fun initUI() {
        llTransInfo = contentView.findViewById<LinearLayout>(R.id.llTransInfo)
        imageWidgetQR =
            (contentView.findViewById<View>(R.id.imageQR) as? BaseWidgetView)?.getWidgetView() as ImageWidget
        val btnMakePayment =
            (contentView.findViewById<View>(R.id.btnMakePayment) as? BaseWidgetView)?.getWidgetView() as ButtonWidget
        val btnTransactionHistory =
            (contentView.findViewById<View>(R.id.btnTransactionHistory) as? BaseWidgetView)?.getWidgetView() as ButtonWidget

        btnMakePayment.setTouchListener(mBtnMakePaymentClickListener)
        btnTransactionHistory.setTouchListener(mBtnTransHistoryClickListener)
    }

    private fun setUI() {
        c2CTransferPaymentModel =
            moduleContainerCallback.getSharedObjData("merchantPaymentResponse") as? C2CTransferPaymentModel
        if (c2CTransferPaymentModel == null) {
            return
        }

        // A null qrImage is passed on as an empty string. A null result from decoding is skipped,
        // so the widget keeps whatever image it already had.
        stringToBitmap(c2CTransferPaymentModel?.qrImage ?: "")?.let { imageWidgetQR?.setBitmapImage(it) }
        // Both ids are stored before initializeFLVerifyScreen runs. A null id is passed through as
        // is.
        baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSFER_REFERENCE_ID.value, c2CTransferPaymentModel?.transferId)
        baseModuleCallBack.addWidgetSharedData(WidgetSource.TRANSACTION_ID_QR.value, c2CTransferPaymentModel?.transactionId)
        initializeFLVerifyScreen(llTransInfo, true, 1)
    }

    /**
     * Returns null when the text is not valid base64, which is caught and logged, or when
     * BitmapFactory cannot decode the bytes.
     */
    private fun stringToBitmap(encodedString: String): Bitmap? {
        return try {
            val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: IllegalArgumentException) {
            AppUtils.logError("ERROR", e.message)
            null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set while the base class runs its
        // creation steps.
        vc_id = QrPaymentSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // contentView is the base-class field that initUI and setUI search with findViewById.
        contentView =
            inflater.inflate(R.layout.fragment_qr_payment_success, container, false)
        return contentView
    }

    /**
     * Returning true marks the left button press as handled once the back stack is cleared.
     */
    override fun onLeftButtonClicked(): Boolean {
        clearBackStackInclusive(null)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The data is read and rendered again on every change to visible, not just once. This must
        // come after initUI, since llTransInfo is lateinit.
        if (menuVisible)
            setUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

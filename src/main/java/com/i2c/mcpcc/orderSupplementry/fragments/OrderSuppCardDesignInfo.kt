/*
 * Lets the user swipe through the designs of the chosen card program, shows each design's image
 * and fee, and saves the chosen design into the flow's shared data before moving to the next
 * screen. Each time the fragment becomes visible, it rereads the screen list, card program and
 * card from the module container's shared data and rebuilds the pager. Each page selection sets
 * selectedCardDesign. It takes the fee from container data keyed by design id, or fetches it. It
 * takes the image from the design cache or the design itself, or downloads it. Downloaded bytes
 * are cached by design id and written back into the program's design list. Continue pushes the
 * design's fee, name and id to widget shared data and jumps forward. Cancel jumps back.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.adapters.CardDesignPagerAdapter
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardProgDesign
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.m1.network.OrderSuppApi
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.utils.PlaceholderValues
import com.i2c.mobile.Carousel.CarouselTransformerWithSpace
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.customview.AnimateViewPager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the current selection in nullable fields that setMenuVisibility refills on every show.
 * Every network callback reads and writes these fields on the main thread through the fragment's
 * callbacks.
 */
class OrderSuppCardDesignInfo : DynamicVerificationFragment() {

    private var screenResponse: OrderSuppScreenResponse? = null
    private var selectedCardDesign: CardProgDesign? = null
    private var selectedCardProgram: CardProgram? = null
    private var selectedCard: CardDao? = null
    /**
     * Fee widget that is redrawn whenever a design's fee is put into widget shared data.
     */
    private var cardDesignFee: BaseWidgetView? = null
    /**
     * Remembers the listener added by the last setUI call so the next call can remove it. Without
     * this, each show would stack another listener, and one swipe would run the fee and image
     * logic several times.
     */
    private var registeredPageListener: ViewPager.OnPageChangeListener? = null
    val util :OrderSuppCardHelper by lazy { OrderSuppCardHelper() }

    override fun getVCID(): String {
        return OrderSuppCardDesignInfo::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView has set contentView, which initUI searches for the button
        // widgets.
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place while the base class creates the
        // fragment.
        vc_id = OrderSuppCardDesignInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_supp_card_design_info, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        // The previous screen is worked out from the shared screen list relative to this
        // fragment's vc_id. Returning true marks the event as handled.
        val pushCallback = MCPMethods.previousScreen(screenResponse?.screenInfoBeanList, vc_id)
        moduleContainerCallback.jumpTo(pushCallback)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // Data is reread on every show, so the pager always reflects the program and card that
        // earlier steps stored. A missing or wrongly typed entry becomes null through the safe
        // cast.
        if (menuVisible) {
            screenResponse = moduleContainerCallback.getSharedObjData("screenInfoBeanList") as? OrderSuppScreenResponse?
            selectedCardProgram = moduleContainerCallback.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram?
            selectedCard = moduleContainerCallback.getSharedObjData("CardDao") as? CardDao?
            setUI()
        }
    }

    private fun fetchServiceFee() {
        val params = HashMap<String, String?>()
        // A customized design (customized == true) uses the custom-design service id. A design
        // that is false, null or absent uses the plain supplementary-card id.
        if (selectedCardDesign?.customized == true)
            params["serviceId"] = "SPM_CARD_PO_CUSTDSGN"
        else
            params["serviceId"] = "SPLMT_CARD_PO"
        // A missing program id or card reference number is left out of the request instead of
        // being sent as null.
        selectedCardProgram?.cardProgId?.let { it ->
            params["cardProgramId"] = it
        }
        selectedCard?.cardReferenceNo?.let { it ->
            params["cardReferenceNo"] = it
        }
        // Captured before the request, so the fee is stored under the design that was selected
        // when it started, even if the user swipes away before the response arrives.
        val designId = selectedCardDesign?.cardDesignId
        showProgressDialog()
        ServiceLocator.getServiceManager().getService(MiscListService::class.java).getServiceFee(params).enqueue(object :
            RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                // Nothing is stored on error, so the next selection of this design fetches the fee
                // again.
                hideProgressDialog()
            }

            override fun onSuccess(serverResponse: ServerResponse<String>?) {

                hideProgressDialog()
                val fee = serverResponse?.responsePayload
                // onPageSelected checks this entry before fetching. An empty or null fee stored
                // here therefore causes another fetch on the next selection.
                moduleContainerCallback.addData(designId, fee)
                baseModuleCallBack?.addWidgetSharedData(WidgetSource.CARD_DESIGN_FEE.value, fee)
                cardDesignFee?.redrawWidget()
            }
        })


    }

    private fun initUI() {
        cardDesignFee = contentView.findViewById(R.id.cardDesignFee)
        // The buttons are reached through BaseWidgetView.widgetView. If either cast fails, that
        // button silently gets no listener.
        val btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnContinue?.setTouchListener { saveAdditionalInfo() }
        btnCancel?.setTouchListener { onLeftButtonClicked() }
    }
    private fun saveAdditionalInfo() {

        // ConcurrentHashMap rejects null keys and values, which is why each field is added only
        // when it is non-null and non-empty.
        val values = ConcurrentHashMap<String?, String?>()
        selectedCardDesign?.let {
            it.serviceFee?.let { serviceFee ->
                if (serviceFee.isNotEmpty())
                    values[WidgetSource.CARD_DESIGN_FEE.value] = serviceFee
            }
            it.cardDesignName?.let { name ->
                if (name.isNotEmpty())
                    values[WidgetSource.CARD_DESIGN.value] = name
            }
            it.cardDesignId?.let { designId ->
                if (designId.isNotEmpty())
                    values["orderSuppCardInfo.cardDesignId"] = designId
            }
            // With no design selected, nothing is pushed or stored, but navigation below still
            // runs.
            util.pushWidgetSharedData(values, baseModuleCallBack)
            moduleContainerCallback.addSharedDataObj("cardDesignImage", it.cardDesignImage)
        }


        val pushScreen: String? = MCPMethods.nextScreenAfter(screenResponse?.screenInfoBeanList, vc_id)
        // With no next screen in the list, the user stays on this screen.
        if (!pushScreen.isNullOrEmpty()) {
            moduleContainerCallback.jumpTo(pushScreen)
        }

    }

    // Requests the design image only when design, card and link type identifiers are all present
    private fun downloadCardDesign(widget: ImageWidget?, design: CardProgDesign?, position: Int) {
        val linkType = moduleContainerCallback
            ?.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType
        if (!design?.cardDesignId.isNullOrEmpty()
            && !selectedCard?.cardReferenceNo.isNullOrEmpty()
            && !linkType?.linkId.isNullOrEmpty()) {
            showProgressDialog()
            val paramMap = HashMap<String?, String?>()
            paramMap["orderSuppCardInfo.cardReferenceNo"] = selectedCard?.cardReferenceNo
            paramMap["orderSuppCardInfo.cardPrgId"] = selectedCardProgram?.cardProgId
            paramMap["orderSuppCardInfo.cardDesignId"] = design?.cardDesignId
            paramMap["orderSuppCardInfo.cardLinkType"] = linkType?.linkId

            ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java)
                .fetchCardDesignDetail(paramMap)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>?,
                        response: Response<ResponseBody>?
                    ) {
                        hideProgressDialog()
                        // A response without a body leaves the widget and the cache unchanged.
                        response?.body()?.let {
                            downloadImage(
                                widget = widget,
                                data = response?.body(),
                                design = design,
                                position = position
                            )

                        }
                        hideProgressDialog()
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A failed request caches nothing, so selecting the design again retries
                        // the download.
                        hideProgressDialog()
                    }

                })

        }

    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun downloadImage(
        widget: ImageWidget?,
        data: ResponseBody?,
        design: CardProgDesign?,
        position: Int
    ) {
        // If reading fails, nothing is cached or handed to setCardDesign, so the image is requested
        // again on a later selection.
        var array = ByteArray(0)
        try {
            val inputStream = data?.byteStream()
            array = util.readAllBytes(inputStream)
        } catch (e: IOException) {
            e.toString()
            return
        }
        // Keyed by design id. onPageSelected checks this cache first, so the design is not
        // downloaded again.
        CacheManager.getInstance().cacheDesignData(design?.cardDesignId, array)

        setCardDesign(widget, design, position, array)
    }

    /**
     * Non-null bytes are first stored into the design and the program's list, then decoded. If
     * decoding returns null, the widget keeps its current image.
     */
    private fun setCardDesign(
        ivCardDesign: ImageWidget?,
        design: CardProgDesign?,
        pos: Int,
        array: ByteArray?
    ) {
        if (array != null) {
            updateCardDesignImage(design, pos, array)
            val bitmap = AppUtils.decodeBitmap(array, context)
           if(bitmap!=null) ivCardDesign?.setBitmapImage(bitmap)
        } else {
            ivCardDesign?.setImageResource(R.drawable.ic_card_placeholder)
        }
    }

    private fun setUI() {
        val cardProgramViewPager =
            contentView.findViewById<View>(R.id.cardsDesignPager) as? AnimateViewPager
        val pageChangeListener = object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Guards against a program with no design list or an empty one, where
                // get(position) below cannot run.
                if (selectedCardProgram?.cardProgDesigns == null ||
                    selectedCardProgram?.cardProgDesigns?.isEmpty() == true
                )
                    return

                selectedCardDesign = selectedCardProgram?.cardProgDesigns?.get(position)
                if (selectedCardDesign == null)
                    return


                // A fee already stored for this design id is reused and republished. Otherwise a
                // request is made.
                if(!moduleContainerCallback.getData(selectedCardDesign?.cardDesignId).isNullOrEmpty()) {
                    selectedCardDesign?.serviceFee= moduleContainerCallback.getData(selectedCardDesign?.cardDesignId)
                    baseModuleCallBack?.addWidgetSharedData(WidgetSource.CARD_DESIGN_FEE.value, selectedCardDesign?.serviceFee)
                    cardDesignFee?.redrawWidget()

                }
                else{
                    fetchServiceFee()
                }
                // The page view is looked up by the tag "View" plus the current index, for example
                // "View2" for the third page. If no view has that tag, widget is null and every
                // image call on it is skipped through safe calls.
                val v: View? = cardProgramViewPager?.findViewWithTag("View" + cardProgramViewPager.currentItem)
                val ivCardDesign = v?.findViewById<BaseWidgetView>(R.id.iv_card_design)
                val widget: ImageWidget? = ivCardDesign?.widgetView as? ImageWidget
                val array: ByteArray =
                    CacheManager.getInstance().getDesignCacheData(selectedCardDesign?.cardDesignId)

                // A download starts only when the cache holds no bytes for this design and the
                // design carries no image of its own. Otherwise setCardDesign gets the cached
                // bytes, or the design's own image when the cache is empty.
                if (array.isEmpty() && selectedCardDesign?.cardDesignImage == null) {
                    downloadCardDesign(widget, selectedCardDesign, position)
                } else {
                    setCardDesign(widget, selectedCardDesign, position,
                        if (array.isEmpty()) selectedCardDesign?.cardDesignImage else array)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

        // The offscreen limit is set to the number of designs. With 4 designs the limit is 4, so
        // every page view stays attached and the tag lookup above can find it.
        setUIConfigOfViewPager(
            cardProgramViewPager,
            selectedCardProgram?.cardProgDesigns?.size,
            pageChangeListener
        )

        val cardPagerAdapter = CardDesignPagerAdapter(
            selectedCardProgram?.cardProgDesigns,
            selectedCard,
            appWidgetsProperties,
            this, selectedCardProgram
        )
        // The adapter is set after the listener is registered. The onPageSelected call posted in
        // setUIConfigOfViewPager runs later, so by then the pages exist.
        cardProgramViewPager?.adapter = cardPagerAdapter

        val labelWidget =
            (contentView.findViewById<View>(R.id.lblDesignDescription) as? BaseWidgetView)?.widgetView as? LabelWidget
        var text = ""

        val appProperties: MutableMap<String, String>? =
            CacheManager.getInstance().appProperties
        // The app_name property fills the $APP_Name$ placeholder in the description message text.
        // Without app properties the label is set to an empty string.
        if (appProperties != null) {
            PlaceholderValues.placeholders["\$APP_Name\$"] =
                appProperties["app_name"]
            text = Methods.replacePlaceHolder(
                RoomDataBaseUtil.getMessageText("12167"),
                "\$APP_Name\$"
            )
        }
        labelWidget?.setText(text)
    }

    private fun setUIConfigOfViewPager(
        cardProgramViewPager: AnimateViewPager?,
        offScreenPageLimit: Int?,
        listener: ViewPager.OnPageChangeListener?
    ) {
        // The carousel transformer is applied with reverse drawing order enabled.
        cardProgramViewPager?.setPageTransformer(
            true,
            CarouselTransformerWithSpace(activity)
        )
        // Drops the listener from the previous setUI call before adding the new one.
        registeredPageListener?.let { cardProgramViewPager?.removeOnPageChangeListener(it) }
        registeredPageListener = listener
        listener?.let {
            cardProgramViewPager?.addOnPageChangeListener(it)
        }

        cardProgramViewPager?.clipToPadding = false
        // A null design count leaves the pager's existing offscreen limit as it is.
        offScreenPageLimit?.let { cardProgramViewPager?.offscreenPageLimit = it }

        // 50dp of left and right padding, together with clipToPadding false, lets the neighbouring
        // cards show at the sides. At a density of 2.0 this is 100px on each side, and the 10dp
        // page margin is 20px.
        cardProgramViewPager?.setPadding(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50.0f,
                resources.displayMetrics
            ).toInt(), 0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50.0f,
                resources.displayMetrics
            ).toInt(), 0
        )
        cardProgramViewPager?.setPageMargin(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10.0f,
                resources.displayMetrics
            ).toInt()
        )


        // ViewPager does not call onPageSelected for the page shown at start. Posting the call
        // runs it once the pager has its adapter and page views, so the first design's fee and
        // image load.
        cardProgramViewPager?.post {
            listener?.onPageSelected(cardProgramViewPager.currentItem)

        }
    }

    /**
     * Writes the bytes into the design and puts that design back at pos in the program's list. The
     * list is left alone when it is empty or the slot at pos is null. Later selections of this
     * page then find the image on the design and skip the download.
     */
    private fun updateCardDesignImage(design: CardProgDesign?, pos: Int, array: ByteArray) {
        design?.cardDesignImage = array
        if (selectedCardProgram?.cardProgDesigns != null && selectedCardProgram?.cardProgDesigns?.isNotEmpty() == true) {
            if (selectedCardProgram?.cardProgDesigns?.get(pos) != null) {
                selectedCardProgram?.cardProgDesigns?.set(pos, design)
                if (selectedCardDesign === design) selectedCardDesign?.cardDesignImage = array
            }
        }
    }



}

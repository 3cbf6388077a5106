/*
 * Runs the package-and-design step of card enrollment. Each time the fragment becomes visible it
 * reads the shared package list, pages it in a ViewPager and keeps selectedPosition in step with
 * the page on screen. selectedPosition is the state that ties the parts together: the package
 * labels, the change-design button, the design picker callback and Continue all act on the package
 * at that index. Default design images are filled in later, from the design cache or the network,
 * and each arrival redraws the whole adapter. Continue shares the package, saves it on the server,
 * stores the currency and card image for later screens, then moves to the server's first listed
 * screen.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.cardenrollment.adapters.DesignPickerAdapter
import com.i2c.mcpcc.cardenrollment.adapters.EnrollmentPackagesAdapter
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.Carousel.CarouselTransformer
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.PagerIndicatorWidget
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Package and design choice of the card enrollment. CardEnrType opens it with the category's
 * packages shared under PACKAGES_LIST when there is a choice to make. The packages are paged with
 * their default design; a package with more designs lets the user pick another one
 * (CardEnrDesignPicker). Continue starts the enrollment of the shown package and design and goes
 * on to the first screen the server lists.
 */
class CardEnrPackageDesign : MCPBaseFragment(), DialogCallback {

    /**
     * Created on first use; it supplies the cancel dialog that the Cancel button opens.
     */
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }
    /**
     * A copy of the shared package list, made by loadPackages; while it is null, every action that
     * reads it does nothing.
     */
    private var packages: MutableList<EnrollmentPackage>? = null
    private var packagesAdapter: EnrollmentPackagesAdapter? = null
    /**
     * Index of the package on screen, set by showPackage on each page change and reset to 0 on
     * each load; Continue, Change design and replaceDefaultCardDesign all read it, and getOrNull
     * turns an index past the end into no action.
     */
    private var selectedPosition = 0
    private var tvPackageName: LabelWidget? = null
    private var tvPackageDesc: LabelWidget? = null
    private var tvPackageFee: LabelWidget? = null
    private var btnChangeDesign: ButtonWidget? = null
    /**
     * Tag of the cancel dialog's button that onButtonClick treats as confirmation; any other tag
     * is ignored.
     */
    private val tagCancelYes = "4"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate; handleEnrollmentScreens later looks up the screen that
        // follows this id.
        vc_id = CardEnrPackageDesign::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_card_enr_package_design, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each widget is unwrapped from its BaseWidgetView; a missing view, or a wrapper holding
        // another widget type, leaves the field null, and the null-checked calls below then skip
        // its setup.
        tvPackageName = (contentView.findViewById<View>(R.id.tvPackageName) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvPackageDesc = (contentView.findViewById<View>(R.id.tvPackageDesc) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvPackageFee = (contentView.findViewById<View>(R.id.tvPackageFee) as? BaseWidgetView)?.widgetView as? LabelWidget
        btnChangeDesign = (contentView.findViewById<View>(R.id.btnChangeDesign) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnChangeDesign?.setTouchListener { showDesignPicker() }
        // Continue acts on the package at selectedPosition; with no packages, or an index past the
        // end, nothing is sent.
        btnContinue?.setTouchListener {
            packages?.getOrNull(selectedPosition)?.let { savePackageDetail(it) }
        }
        btnCancel?.setTouchListener { cardEnrollmentUtil.showCancelDialog(activity, this, this) }
    }

    /**
     * Used as the visibility hook: each time the screen is shown, the module's navigation,
     * background and title are set and the packages load again, so a list shared anew under
     * PACKAGES_LIST replaces the old one.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrPackageDesign::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(false)
            loadPackages()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    private fun loadPackages() {
        @Suppress("UNCHECKED_CAST")
        val shared = moduleContainerCallback?.getSharedObjData(CardEnrType.PACKAGES_LIST) as? List<EnrollmentPackage>
        // Without a shared list, or before the view exists, the screen keeps whatever it showed
        // before.
        if (shared.isNullOrEmpty() || view == null) return
        packages = shared.toMutableList()
        // A reload always starts at the first package, matching the adapter set just below.
        selectedPosition = 0
        val pager = contentView.findViewById<ViewPager>(R.id.vpPackages) ?: return
        packagesAdapter = EnrollmentPackagesAdapter(activity, packages, appWidgetsProperties.orEmpty(),
                Methods.getAppProperty2("card_orientation"))
        pager.adapter = packagesAdapter
        pager.setPageTransformer(true, CarouselTransformer(activity))
        // Removes the listeners of earlier loads, so one page change calls showPackage only once.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPackage(position)
            }
        })
        val indicator = (contentView.findViewById<View>(com.i2c.mobile.R.id.indicator) as? BaseWidgetView)?.widgetView as? PagerIndicatorWidget
        indicator?.pageIndicator?.setViewPager(pager)
        // With a single package the indicator is invisible but keeps its space.
        indicator?.visibility = if ((packages?.size ?: 0) > 1) View.VISIBLE else View.INVISIBLE
        // Fills the labels for the first page; the listener above reacts only to later page
        // changes.
        showPackage(0)
        // The default design image of every package is requested here, not only that of the
        // package on screen.
        packages?.forEach { loadDefaultDesignImage(it) }
    }

    private fun showPackage(position: Int) {
        selectedPosition = position
        val enrollmentPackage = packages?.getOrNull(position) ?: return
        tvPackageName?.setText(enrollmentPackage.name)
        // The description falls back to packDesc when packDescription is null or empty.
        tvPackageDesc?.setText(if (enrollmentPackage.packDescription.isNullOrEmpty()) enrollmentPackage.packDesc else enrollmentPackage.packDescription)
        // The currency goes before the amount: "$" and "25.00" give "$25.00", a null currency
        // gives "25.00", and a null or empty fee shows nothing.
        tvPackageFee?.setText(if (enrollmentPackage.packFee.isNullOrEmpty()) "" else (enrollmentPackage.packFeeCurrency ?: "") + enrollmentPackage.packFee)
        // Another design can be picked only when the package has more than one.
        btnChangeDesign?.visibility = if ((enrollmentPackage.cardDesignsList?.size ?: 0) > 1) View.VISIBLE else View.GONE
    }

    /**
     * Shows the default design of a package, from the design cache or fetched once.
     */
    private fun loadDefaultDesignImage(enrollmentPackage: EnrollmentPackage) {
        val design = enrollmentPackage.defaultCardDesign ?: return
        // Nothing to do when the image is already in place or there is no design id to ask for.
        if (design.cardDesignImage != null || design.cardDesignId.isNullOrEmpty()) return
        // A cached image is used without a request; the adapter gets the whole list again so the
        // page redraws.
        val cached = CacheManager.getInstance().getDesignCacheData(design.cardDesignId)
        if (cached != null) {
            design.cardDesignImage = cached
            packagesAdapter?.updateCard(packages)
            return
        }
        // The request names the design and the package's default card program.
        val params = HashMap<String, String?>()
        params["cardEnrollment.cardDesignId"] = design.cardDesignId
        params["cardEnrollment.cardProgramId"] = enrollmentPackage.defCardPrgId
        ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .getCardDesignImage(params).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // A response without a body, such as an unsuccessful one, leaves the
                        // placeholder in place.
                        val bytes = response.body()?.bytes() ?: return
                        // Cached under the design id, so a later load finds it in the cache and
                        // makes no request.
                        CacheManager.getInstance().cacheDesignData(design.cardDesignId, bytes)
                        design.cardDesignImage = bytes
                        // The bytes are stored on the design object captured above, then the whole
                        // list is redrawn.
                        packagesAdapter?.updateCard(packages)
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // The page keeps its placeholder.
                    }
                })
    }

    private fun showDesignPicker() {
        // Works on the package on screen; without one, or outside a BaseActivity, no picker opens.
        val enrollmentPackage = packages?.getOrNull(selectedPosition) ?: return
        val baseActivity = activity as? BaseActivity ?: return
        val picker = CardEnrDesignPicker(baseActivity, this)
        baseActivity.showBlurredDialog(picker)
        // A new list of the package's designs, empty when the package has none, so the adapter
        // does not hold the package's own list.
        val designs: MutableList<CardDesign> = enrollmentPackage.cardDesignsList.orEmpty().toMutableList()
        // The adapter is attached after the dialog is shown, through the picker's view; it also
        // receives the picker and the package.
        picker.dialogView?.findViewById<RecyclerView>(R.id.rvCardDesigns)?.adapter =
                DesignPickerAdapter(activity, designs, appWidgetsProperties, picker, enrollmentPackage)
    }

    /**
     * The design picked in CardEnrDesignPicker becomes the shown package's design; null keeps it.
     */
    fun replaceDefaultCardDesign(cardDesign: CardDesign?) {
        val enrollmentPackage = packages?.getOrNull(selectedPosition) ?: return
        if (cardDesign != null) {
            // From here on, Continue sends this design's id, and this design's image is the one
            // shared as the card image on success.
            enrollmentPackage.defaultCardDesign = cardDesign
            packagesAdapter?.updateCard(packages)
        }
    }

    private fun savePackageDetail(selectedPackage: EnrollmentPackage) {
        // Shared before the request, so it stays in the module even when the save fails.
        moduleContainerCallback?.addSharedDataObj("selected_package", selectedPackage)
        val call = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .saveEnrollmentPackage(selectedPackage.defCardPrgId, selectedPackage.defaultCardDesign?.cardDesignId)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<EnrollmentResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<EnrollmentResponse>?) {
                hideProgressDialog()
                // Without a payload, the progress dialog closes and the user stays on this screen.
                val enrollmentResponse = response?.responsePayload ?: return
                moduleContainerCallback?.addSharedDataObj(CardEnrType.SELECTED_CARD_IMG, selectedPackage.defaultCardDesign?.cardDesignImage)
                // The chosen package's currency symbol and code go to the widget cache for the
                // screens that follow.
                CacheManager.getInstance().addWidgetData("currency_symbol", selectedPackage.packFeeCurrency)
                CacheManager.getInstance().addWidgetData("currency_code", selectedPackage.packFeeCurrencyCode)
                moduleContainerCallback?.addWidgetSharedData("LOAD_DOCUMENTSFIRST_TIME_ONLY", "Y")
                moduleContainerCallback?.addWidgetSharedData("LOAD_FIRST_TIME_ONLY", "Y")
                // Navigation starts only after the shared data above is in place.
                handleEnrollmentScreens(enrollmentResponse)
            }

            override fun onError(responseCode: ResponseCodes) {
                // The base callback handles the error first; the progress dialog is closed after
                // it.
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * Keeps the server's screens in the module (this screen stays, so the first of them can come
     * back to it) and goes to the first one.
     */
    private fun handleEnrollmentScreens(enrollmentResponse: EnrollmentResponse) {
        val screens = enrollmentResponse.screenInfoBeanList
        // With no screens listed, the user stays here.
        if (screens.isNullOrEmpty()) return
        val list: List<String> = MCPMethods.getEnrollmentScreenNames(screens, true, enrollmentResponse.isShowOrganization)
        moduleContainerCallback?.removeOtherVCsFromModule(list, screens, object : BaseFragment.FragmentCallback {
            // Runs only once the module has dropped the other screens; the response is shared
            // under "Screen_info" before the jump.
            override fun onSuccess(vararg data: Any?) {
                moduleContainerCallback?.addSharedDataObj("Screen_info", enrollmentResponse)
                // The next screen is looked up after this screen's id; a null or empty name leaves
                // the user here.
                val screenName = Methods.getNextScreenName(screens, vc_id)
                if (!screenName.isNullOrEmpty()) {
                    moduleContainerCallback?.jumpTo(screenName)
                }
            }

            override fun onFailure() {
            }
        })
    }

    override fun onLeftButtonClicked(): Boolean {
        // With a preselected card category there is no type choice to go back to.
        if (!CardEnrType.skipCarousel.isNullOrEmpty()) {
            clearBackStackInclusive(null)
        } else {
            moduleContainerCallback?.jumpTo(CardEnrType::class.java.simpleName)
        }
        return true
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Only the confirming button cancels the enrollment; the dialog's other buttons do nothing
        // here.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onTextChange(tag: String?) {
    }
}

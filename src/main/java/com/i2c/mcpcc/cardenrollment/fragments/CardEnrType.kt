/*
 * Runs the first card-enrollment step: when a card loads it reads the app property
 * hide_enr_carsl_with_catgry into the static skipCarousel and, if it is set, requests enrollment
 * packages for that category right away. It always requests the misc lookup lists, caches them as
 * selector data, and builds the card-type carousel only when skipCarousel is empty. A package
 * response either auto-saves the first package and moves to the next enrollment screen, or shares
 * the package list and jumps to the package design screen. State passes between steps through
 * moduleContainerCallback shared data and the two companion-object flags.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mcpcc.cardenrollment.adapters.EnrCarouselAdapter
import com.i2c.mcpcc.cardenrollment.model.CardType
import com.i2c.mcpcc.cardenrollment.model.EnrPackagesResponse
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.Carousel.CarouselTransformer
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.PagerIndicatorWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Fragment whose vc_id is its simple class name, which is also the name used for navigation
 * updates and next-screen lookup.
 */
class CardEnrType : MCPBaseFragment() {

    companion object {
        /**
         * Holds the category read from app properties in onCardLoad; when non-empty the carousel
         * is never built and this value is the card type sent to fetchPackageInfo.
         */
        @JvmStatic
        var skipCarousel: String? = null

        /**
         * Set to true only in pageSelected when the package design screen is opened; nothing in
         * this class resets it.
         */
        @JvmStatic
        var isPackageDesignDisplayed = false

        /**
         * Keys under which this step stores values in the module's shared data for later
         * enrollment screens.
         */
        const val SELECTED_CARD_TYPE = "selectedCardType"
        const val SELECTED_CARD_IMG = "selectedCardImg"
        const val PACKAGES_LIST = "packages_list"
        const val STATES_MAP = "StatesMap"
        const val tagCountries = "countries"
        const val tagSecretQuestion = "enrSecQuestions"
        const val tagPlaceOfBirth = "mblPlaceOfBirth"
        const val tagPriorCountries = "mblPriorCountry"
        const val tagPreferredPhone = "mblPreferredPhone"
        const val tagForeignIdType = "mblForeignIdType"
        const val tagForeignIdCountry = "mblForeignIdCountry"
        const val tagShipCountries = "mblShipCountry"
        const val tagNationality = "mblNationality"
        const val tagNatureOfWork = "NatureOfWorkList"
        const val tagSourceOfFunds = "SourceOfFundsList"
        const val tagYearsAtJob = "TimeAtCurrEmployerList"
        const val tagYearsOfLiving = "mblNYearsOfLiving"
        const val tagGenderKey = "enrGender"
        const val tagTimeAtCurrEmployee = "TimeAtCurrEmployerList"
        const val tagResidentStatuses = "mblResidenceStatus"
        const val tagBrandSuffixes = "mblSuffix"
    }

    /**
     * Comma-separated list names sent in one misc-list request; the response fields read in
     * fetchMiscData come from these lists.
     */
    private val miscListParams = "CountriesList,GendersList,CountryStateList,ForeignIdCountryList,ForeignIdTypeList,SecretQuestionsList,DriversLicenseStateList,PreferredPhonesList,,NatureOfWorkList,SourceOfFundsList,CardCategories,BrandSuffixes,ResidenceStatuses,YearsOfLiving,YearsAtJob"
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }
    /**
     * Filled from countryStateList, not countriesList: these entries carry the per-country state
     * lists used by geCountriesStatesList.
     */
    private var countriesList: List<ListResponse?>? = null
    private var preferredPhoneList: List<ListResponse?>? = null
    private var secretQuestions: List<ListResponse?>? = null
    private var foreignIdTypeList: List<ListResponse?>? = null
    private var foreignIdCountryList: List<ListResponse?>? = null
    private var natureOfWorkList: List<ListResponse?>? = null
    private var sourceOfFundsList: List<ListResponse?>? = null
    private var genderslist: List<ListResponse?>? = null
    /**
     * Filled from the plain countriesList field of the misc response.
     */
    private var countries: List<ListResponse?>? = null
    private var cardCategoriesList: List<ListResponse?>? = null
    private var yearsOfLivingList: List<ListResponse?>? = null
    private var yearsAtJobList: List<ListResponse?>? = null
    private var brandSuffixesList: List<ListResponse?>? = null
    private var residenceStatusesList: List<ListResponse?>? = null

    /**
     * vc_id is assigned before super.onCreate, so it is already set when the base class's onCreate
     * runs; handleEnrollmentScreens later uses it to find the following screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CardEnrType::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Kept in contentView because loadUI later looks up the pager and indicator in it.
        contentView =
                inflater.inflate(R.layout.fragment_card_enroll_type, container, false)


        return contentView
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        // A non-empty property means the category is fixed, so the user skips choosing a card type
        // in the carousel.
        val skipCarouselWithCategory = Methods.getDatabaseAppProperty(activity,
                "hide_enr_carsl_with_catgry")
        skipCarousel = skipCarouselWithCategory
        // Package fetch and misc fetch can then be in flight together; each shows and hides the
        // progress dialog on its own.
        if (!skipCarouselWithCategory.isNullOrEmpty()) {
            fetchPackageInfo(skipCarousel)
        }
        // Runs in both cases, so the selector caches and the states map are filled even when the
        // carousel is skipped.
        fetchMiscData()
    }

    private fun fetchMiscData() {
        val callDataDictionary =
                ServiceLocator.getServiceManager().getService(
                        MiscListService::class.java).getMiscListOfData(miscListParams)
        showProgressDialog()
        callDataDictionary.enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(
                activity) {

            override fun onSuccess(response: ServerResponse<MiscListOfDataResponse>?) {
                if (response != null) {
                    val listOfDataResponse: MiscListOfDataResponse? = response.responsePayload
                    if (listOfDataResponse != null) {
                        // Each list is cast to List<ListResponse?>? before being stored;
                        // geCountriesStatesList is called inside the cache call, so the states map
                        // is also shared at this point.
                        countries = listOfDataResponse.countriesList as List<ListResponse?>?
                        countriesList = listOfDataResponse.countryStateList as List<ListResponse?>?
                        foreignIdTypeList =
                                listOfDataResponse.foreignIdTypeList as List<ListResponse?>?
                        foreignIdCountryList =
                                listOfDataResponse.foreignIdCountryList as List<ListResponse?>?
                        secretQuestions =
                                listOfDataResponse.secretQuestionsList as List<ListResponse?>?
                        preferredPhoneList =
                                listOfDataResponse.preferredPhonesList as List<ListResponse?>?

                        natureOfWorkList =
                                listOfDataResponse.natureOfWorkList as List<ListResponse?>?
                        yearsOfLivingList =
                                listOfDataResponse.yearsOfLivingList as List<ListResponse?>?
                        sourceOfFundsList =
                                listOfDataResponse.sourceOfFundsList as List<ListResponse?>?

                        genderslist = listOfDataResponse.genderslist as List<ListResponse?>?
                        cardCategoriesList =
                                listOfDataResponse.cardCategoriesList as List<ListResponse?>?
                        brandSuffixesList =
                                listOfDataResponse.brandSuffixesList as List<ListResponse?>?
                        residenceStatusesList =
                                listOfDataResponse.residenceStatusesList as List<ListResponse?>?
                        yearsAtJobList = listOfDataResponse.yearsAtJobList as List<ListResponse?>?

                        cardEnrollmentUtil.cacheSelectorDataSets(
                                foreignIdTypeList, foreignIdCountryList,
                                secretQuestions, preferredPhoneList,
                                genderslist, geCountriesStatesList(), countries,
                                natureOfWorkList, sourceOfFundsList, yearsOfLivingList, brandSuffixesList,
                                residenceStatusesList, yearsAtJobList)
                    }
                }
                // Reached even when the response or payload is null; cardCategoriesList is then
                // null and loadUI falls back to a single prepaid page.
                if (skipCarousel.isNullOrEmpty()) {
                    loadUI()
                }
                hideProgressDialog()
            }

            // On error no data is cached and no carousel is built; only the dialog is hidden.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    private fun loadUI() {
        // Builds one carousel page per card category from the misc response and wires the pager
        // indicator.
        val pager = contentView.findViewById<ViewPager>(R.id.fragmentViewPager)

        val fragmentList: MutableList<MCPBaseFragment> = ArrayList()
        // Expected as comma-separated entries whose part before ':' is compared with each category
        // key in customEnable.
        val customCarouselType = Methods.getAppProperty2("enr_carsl_custm_vc_mapng")
        if (!cardCategoriesList.isNullOrEmpty()) {
            for (category in cardCategoriesList!!) {
                // Custom pages are added even when CardType gives no code for the key; standard
                // pages are added only when it does.
                if (customEnable(customCarouselType, category)) {
                    fragmentList.add(EnrCarouselCustom(CardType.getCardType(category?.key).toString(), this))

                } else {
                    // Categories whose key maps to a null or empty CardType are dropped, so the
                    // carousel can end up with fewer pages than categories.
                    val cardType = CardType.getCardType(category?.key)
                    if (!cardType.isNullOrEmpty()) {
                        fragmentList.add(
                                EnrCarousel(CardType.getCardType(category?.key).toString(), this))
                    }
                }
            }
        } else {
            // With no categories at all, a single prepaid page is shown.
            fragmentList.add(
                    EnrCarousel(CardType.getCardType(CardType.Prepaid.getCode()).toString(), this))
        }
        val pagerAdapter = EnrCarouselAdapter(childFragmentManager, fragmentList, null)
        pager.adapter = pagerAdapter

        pager.setPageTransformer(true, CarouselTransformer(activity))
        // Setting the limit to the page count keeps every carousel page created instead of being
        // destroyed while swiping.
        pager.offscreenPageLimit = fragmentList.size

        // The indicator is used only if the view is a BaseWidgetView whose inner widget is a
        // PagerIndicatorWidget; otherwise it stays null and the visibility calls below do nothing.
        val pagerIndicatorPage =
                (contentView.findViewById<View>(com.i2c.mobile.R.id.indicator) as? BaseWidgetView)?.widgetView
        val indicatorWidget: PagerIndicatorWidget?
        if (pagerIndicatorPage is PagerIndicatorWidget) {
            indicatorWidget = pagerIndicatorPage

            indicatorWidget.pageIndicator?.setViewPager(pager)

        } else {
            indicatorWidget = null
        }
        val adapter = pager.adapter
        // With one page the indicator is INVISIBLE, which hides it but keeps its layout space.
        if (adapter != null && adapter.count > 1) {
            indicatorWidget?.visibility = View.VISIBLE
        } else {
            indicatorWidget?.visibility = View.INVISIBLE
        }
    }

    /**
     * Stores the requested card type under SELECTED_CARD_TYPE before the request, so it is shared
     * even if the call fails.
     */
    fun fetchPackageInfo(cardType: String?) {
        moduleContainerCallback?.addSharedDataObj(SELECTED_CARD_TYPE, cardType)

        val callDataDictionary =
                ServiceLocator.getServiceManager().getService(
                        CardEnrollmentService::class.java).getEnrollmentPackages(cardType)
        showProgressDialog()
        callDataDictionary.enqueue(object : RetrofitCallback<ServerResponse<EnrPackagesResponse>>(
                activity) {
            // The dialog is hidden before pageSelected, since savePackageDetail may show its own.
            override fun onSuccess(response: ServerResponse<EnrPackagesResponse>?) {
                hideProgressDialog()
                pageSelected(response?.responsePayload)
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * Decides between auto-selecting the first package and showing the design screen; an empty or
     * null packList does nothing.
     */
    fun pageSelected(packageResponse: EnrPackagesResponse?) {
        if (!packageResponse?.packList.isNullOrEmpty()) {
            // Auto-select happens when showPackageSelectionStep is not "true" (case-insensitive)
            // and the list is not one package with several designs. Example: flag null, two
            // packages gives auto-select of the first; flag null, one package with three designs
            // gives the design screen; flag "TRUE" always gives the design screen.
            if ((packageResponse?.showPackageSelectionStep.isNullOrEmpty() || !"true".equals(
                            packageResponse?.showPackageSelectionStep,
                            ignoreCase = true)) &&
                    !(packageResponse?.packList?.size == 1 &&
                            (packageResponse.packList?.get(0)?.cardDesignsList?.size ?: 0) > 1)) {
                // Shared before the save request so later screens can read the chosen package.
                moduleContainerCallback?.addSharedDataObj("selected_package",
                        packageResponse?.packList?.get(0))
                val defaultDesignId =
                        packageResponse?.packList?.get(0)?.defaultCardDesign
                                ?.cardDesignId
                // Without a default design id nothing is saved and the user stays on this screen.
                if (defaultDesignId != null) {
                    savePackageDetail(packageResponse!!.packList!![0])
                }
            } else {
                // The design screen receives the whole list via PACKAGES_LIST and makes the choice
                // itself.
                isPackageDesignDisplayed = true
                moduleContainerCallback?.addSharedDataObj(
                        PACKAGES_LIST, packageResponse?.packList)
                moduleContainerCallback?.jumpTo(
                        CardEnrPackageDesign::class.java.simpleName)
            }
        }
    }

    /*
    * Save Package Details
    * */
    private fun savePackageDetail(selectedPackage: EnrollmentPackage) {
        // Sends the package's default program id and default design id to the server.
        val callDataDictionary = ServiceLocator.getServiceManager().getService(
                CardEnrollmentService::class.java).saveEnrollmentPackage(
                selectedPackage.defCardPrgId, selectedPackage.defaultCardDesign
                ?.cardDesignId)
        showProgressDialog()
        callDataDictionary.enqueue(object :
                RetrofitCallback<ServerResponse<EnrollmentResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<EnrollmentResponse>?) {
                // All follow-up work needs a payload; with none, only the dialog is hidden.
                if (response?.responsePayload != null) {
                    moduleContainerCallback?.addSharedDataObj(
                            SELECTED_CARD_IMG, selectedPackage.defaultCardDesign
                            ?.cardDesignImage)

                    // Screen routing starts first; the currency and first-time flags below are set
                    // right after it in the same callback.
                    handleEnrollmentScreens(response.responsePayload)
                    CacheManager.getInstance().addWidgetData(
                            "currency_symbol",
                            selectedPackage.packFeeCurrency)
                    CacheManager.getInstance().addWidgetData(
                            "currency_code",
                            selectedPackage.packFeeCurrencyCode)
                    // Both flags are stored as "Y" on every successful save.
                    moduleContainerCallback?.addWidgetSharedData(
                            "LOAD_DOCUMENTSFIRST_TIME_ONLY", "Y")

                    moduleContainerCallback?.addWidgetSharedData(
                            "LOAD_FIRST_TIME_ONLY", "Y")
                }
                hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * Builds the country key/value list and shares a map from
     * each country key to its list of states, both sorted by value.
     */

    fun geCountriesStatesList(): List<KeyValuePair> {
        // Keys are country keys that passed the null checks; values are sorted state lists.
        val keyValuePairs: MutableList<KeyValuePair> = ArrayList()
        val statesMap: MutableMap<String?, List<KeyValuePair>?> = ConcurrentHashMap()
        var key: String? = null
        var value: String? = null

        if (countriesList != null && countriesList!!.isNotEmpty()) {
            // Sorts countriesList in place only when it is a MutableList; otherwise the cast gives
            // null and the original order is kept.
            val mutableCountries = countriesList as? MutableList<ListResponse?>
            mutableCountries?.sortWith(Comparator { lhs, rhs ->
                lhs?.value?.compareTo(rhs?.value!!, ignoreCase = true)!!
            })
            // Iterates the same list object that was just sorted, so entries come out in value
            // order.
            for (countries in countriesList!!) {
                key = countries?.key
                value = countries?.value
                //add countries to the key value pair

                if (key != null && value != null) {
                    // Entries missing a key or a value are left out of both the returned list and
                    // the states map.
                    keyValuePairs.add(KeyValuePair(key, value))

                    //prepare states map
                    val extraBeans = countries?.extrasList

                    val stateBeanList = extraBeans?.stateList

                    // Countries without states get no map entry, so a lookup for them returns
                    // null.
                    if (stateBeanList != null && stateBeanList.size > 0) {
                        // If toKeyValuePairs does not return a MutableList the cast gives null,
                        // and null is stored for that country.
                        val statesList: MutableList<KeyValuePair>? =
                                cardEnrollmentUtil.toKeyValuePairs(
                                        stateBeanList) as? MutableList<KeyValuePair>
                        statesList?.sortWith(Comparator { fields1, fields2 ->
                            fields1.value?.compareTo(
                                    fields2.value!!, ignoreCase = true)!!
                        })
                        statesMap[key] = statesList
                    }
                }
            }
        }
        // Published on every call, even when empty, so later screens always find a map under
        // STATES_MAP.
        moduleContainerCallback?.addSharedDataObj(STATES_MAP,
                statesMap)
        return keyValuePairs
    }

    /**
     * Acts only when the response lists screens; an empty or null list leaves navigation
     * unchanged.
     */
    private fun handleEnrollmentScreens(enrollmentResponse: EnrollmentResponse?) {
        if (enrollmentResponse?.screenInfoBeanList != null &&
                enrollmentResponse.screenInfoBeanList?.isNotEmpty()!!) {
            val infoBeanList = enrollmentResponse.screenInfoBeanList
            infoBeanList?.let {
                // The screen names from this list are passed on, together with the list itself, to
                // removeOtherVCsFromModule.
                val list: List<String> = MCPMethods.getEnrollmentScreenNames(
                        it, false, enrollmentResponse
                        .isShowOrganization)
                // Only after the module reports success is the response shared as "Screen_info"
                // and the screen after this one (found by vc_id) opened.
                moduleContainerCallback?.removeOtherVCsFromModule(list, it,
                        object : BaseFragment.FragmentCallback {
                            override fun onSuccess(vararg data: Any) {
                                moduleContainerCallback?.addSharedDataObj(
                                        "Screen_info", enrollmentResponse)
                                val screenName =
                                        Methods.getNextScreenName(it, vc_id)
                                if (!screenName.isNullOrEmpty()) {
                                    moduleContainerCallback?.jumpTo(screenName)
                                }
                            }

                            // Failure is ignored, so the user remains on this screen with no
                            // message from here.
                            override fun onFailure() {
                            }
                        })
            }
        }
    }

    /**
     * Used as the visibility hook: when shown, the parent navigation, background image and hidden
     * title are set for this screen; when hidden, only the background is reset.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context,
                    CardEnrType::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(false)
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Hides the module title again on refresh, matching what happens when the screen becomes
     * visible.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.handleModuleTitle(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true when any entry's part before ':' equals the category key, ignoring case.
     * Example: property "A:x,B:y" with key "b" gives true; an entry with no ':' is compared whole;
     * an empty property or key gives false.
     */
    private fun customEnable(customCarouselType: String?, opt: ListResponse?): Boolean {
        var flag = false
        if (!customCarouselType.isNullOrEmpty() && !opt?.key.isNullOrEmpty()) {
            val list: List<String> = customCarouselType.split(",")

            for (entry in list) {
                // split always returns at least one element, so index 0 is present even for an
                // empty entry.
                val entryKey: String = entry.split(":")[0]
                if (entryKey.equals(opt?.key, true)) {
                    flag = true
                    break
                }
            }
        }


        return flag
    }
}

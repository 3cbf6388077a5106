/*
 * Shows a form of supplementary card details, built from the proc-option fields that the shared
 * "Screen_info" enrollment response lists for the supplementary cards screen, and hands the
 * entered values to a callback taken from shared data. Each time the page becomes visible,
 * setMenuVisibility draws the fields, looks up the widgets by tag, sets the date-of-birth limits
 * and state lists, and a short delay later either clears the form for the add flow or reloads
 * stored values. Choosing an identification type hides every identity field and then shows only
 * the chosen group. The shipping toggle shows or hides the collected address widgets. Continue
 * runs the email, SSN and driver's license match checks, calls onCardAdded or onCardUpdated, and
 * returns to the supplementary cards list.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.listener.SwitchStateChangeListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

/**
 *
 * This fragment handles user input for capturing supplementary card details in the card enrollment process.
 * It provides a dynamic form that adapts based on selected identification type (SSN, DL, FI).
 * The view manages input validation, field visibility based on user selections,
 * shipping address options, and passes the entered values on for adding or updating a card.
 *
 */
class CardEnrSuppCardDetail : DynamicVerificationFragment(), DialogCallback {

  /**
   * Created on first use; it supplies the identification-type options, the cancel dialog and the
   * years-ago dates used for the birth-date limits.
   */
  private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }
  /**
   * setUI replaces this with the field list of the first screen entry named after
   * CardEnrSuppCards; if no such entry exists it stays empty and no fields are drawn.
   */
  private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()

  /**
   * Resolved in initIdentificationSelector; while it is null, both the SSN check and the driver's
   * license check pass without reading any field.
   */
  private var identificationTypeSelector: SelectorInputWidget? = null
  /**
   * hideAllFields checks this field first: while it is null, no identity widget is hidden.
   */
  private var fidSelector: BaseWidgetView? = null
  private var fidNumber: BaseWidgetView? = null
  private var fidCountry: BaseWidgetView? = null
  private var driverLicense: DefaultInputWidget? = null
  private var confirmDriverLicense: DefaultInputWidget? = null
  private var dlState: BaseWidgetView? = null
  private var ssn: BaseWidgetView? = null
  private var confirmSsn: BaseWidgetView? = null
  /**
   * Found by tag in setAddressFields; when it is checked, hideAddressFields hides the address
   * widgets, and when it is unchecked they are shown.
   */
  private var tglShippingAddress: ToggleBtnWgt? = null

  /**
   * Looked up by tag after the fields are drawn; isSameEmail compares these two only when both are
   * found and visible.
   */
  private var emailInputWgt: BaseWidgetView? = null
  private var confirmEmailInputWgt: BaseWidgetView? = null

  /**
   * setAddressFields only appends to this list and never clears it; hideAddressFields changes the
   * visibility of every widget in it.
   */
  private val addressFieldsList: MutableList<BaseWidgetView> = ArrayList()

  /**
   * Tag of the dialog button that onButtonClick treats as confirming the cancel dialog.
   */
  private val tagCancelYes = "4"

  /**
   * This companion object contains the constants
   */
  companion object {
    /**
     * Widget id that onDataSelectorSelected treats as the identification-type selector, compared
     * ignoring case.
     */
    const val WIDGET_ID_9 = "9"
    /**
     * Widget id that onDataSelectorSelected treats as the country selector, which triggers the
     * state list update.
     */
    const val WIDGET_ID_25 = "25"
    /**
     * Shared-data keys: ENR_SUPP_CALLBACK holds the SuppCardCallback, ADD_SUPP_CARD_FLOW and
     * UPDATE_SUPP_CARD hold Boolean flags that are reset to false once used, and POS_TO_UPDATE
     * holds the Int position of the card to update.
     */
    const val ENR_SUPP_CALLBACK = "enrSuppCallback"
    const val ADD_SUPP_CARD_FLOW = "addSuppCardFlow"
    const val TAG_EMAIL = "mblEmail"
    const val TAG_CONFIRM_EMAIL = "mblConfirmEmail"
    /**
     * Tag of the date-of-birth widget whose selectable date range setUI narrows.
     */
    private const val TAG_DOB = "mblDateOfBirth"
    const val UPDATE_SUPP_CARD = "updateSuppCard"
    const val POS_TO_UPDATE = "updatePosition"
    const val FROM_DETAIL_SUPP_CARD = "fromSuppCardDetailView"
  }

  /**
   * [SuppCardCallback] interface notified when a supplementary card
   * is added or updated
   */
  interface SuppCardCallback {
    /**
     * Called with the collected values when Continue passes every check and the update flag is not
     * true.
     */
    fun onCardAdded(parametersValues: Map<String, String>)

    /**
     * Called instead of onCardAdded when UPDATE_SUPP_CARD holds true; the position comes from
     * POS_TO_UPDATE.
     */
    fun onCardUpdated(
        position: Int,
        parametersValues: Map<String, String>)
  }

  /**
   * Here preparing view and inflate it
   *
   * @param inflater
   * @param container
   * @param savedInstanceState
   * @return [contentView]
   */

  override fun onCreateView(inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // Kept in contentView, which every later tag lookup in this fragment searches.
    contentView = inflater.inflate(R.layout.fragment_enr_supp_card_details, container, false)
    return contentView
  }

  /**
   * Serves as the entry point each time the page is shown: it updates the navigation, adds the
   * identification-type options and rebuilds the form. When the page is hidden, it only turns off
   * the background image.
   */
  override fun setMenuVisibility(menuVisible: Boolean) {
    super.setMenuVisibility(menuVisible)
    if (menuVisible) {
      moduleContainerCallback.updateParentNavigation(context, CardEnrSuppCardDetail::class.java.simpleName)
      cardEnrollmentUtil.addIdentificationTypeOptions(moduleContainerCallback)
      setUI()
    } else {
      moduleContainerCallback?.updateBackGroundImage(false)
    }
  }

  override fun getViewResId(): Int {
    return R.id.llMainEditInfo
  }

  override fun getVCID(): String {
    return CardEnrSuppCardDetail::class.java.simpleName
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    vc_id = CardEnrSuppCardDetail::class.java.simpleName
    super.onCreate(savedInstanceState)
  }

  /**
   * Sets up the buttons once the activity is created.
   *
   * @param savedInstanceState
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // By this point onCreateView has set contentView, which initUI needs to find the buttons.
    initUI()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onLeftButtonClicked(): Boolean {
    // Returns to the supplementary cards list; Continue also calls this after a successful add or
    // update.
    moduleContainerCallback?.jumpTo(CardEnrSuppCards::class.java.simpleName)
    return true
  }

  override fun onTextChange(tag: String?) {}

  /**
   *
   * Sets the touch listeners of the continue and cancel buttons.
   */
  private fun initUI() {

    val btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
    val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

    btnContinue?.setTouchListener listener@{
      // Read once into a local, so the map that is checked is the same map passed to the callback.
      val parametersValues = parametersValues
      // The checks short-circuit from left to right: an empty map runs no check at all, and a
      // failed email check keeps the SSN and license checks from running and showing their own
      // errors.
      if (parametersValues.isNotEmpty() && isSameEmail && validateSSNFields() && validateDriverLicenseFields()) {
        // Sets a flag that lets the cards list know the user came back from this detail screen.
        moduleContainerCallback?.addSharedDataObj(FROM_DETAIL_SUPP_CARD, true)
        val suppCardCallback = moduleContainerCallback?.getSharedObjData(ENR_SUPP_CALLBACK) as? SuppCardCallback
        val isUpdateFlow = moduleContainerCallback?.getSharedObjData(UPDATE_SUPP_CARD)
        // The update branch runs only when the flag holds a Boolean true; a missing or non-Boolean
        // value falls through to the add branch.
        if (isUpdateFlow != null && (moduleContainerCallback?.getSharedObjData(UPDATE_SUPP_CARD) as? Boolean) == true) {
          // POS_TO_UPDATE is cast with a plain as, so it must hold an Int whenever the update flag
          // is true.
          suppCardCallback?.onCardUpdated(moduleContainerCallback?.getSharedObjData(POS_TO_UPDATE) as Int,
              parametersValues)
          // Resetting the flag makes the next Continue add a card unless the flag is set again.
          moduleContainerCallback?.addSharedDataObj(UPDATE_SUPP_CARD, false)
        } else {
          suppCardCallback?.onCardAdded(parametersValues)
        }
        onLeftButtonClicked()
      }
    }

    // The fragment is passed as the dialog callback, so the dialog's button taps arrive in
    // onButtonClick.
    btnCancel?.setTouchListener { cardEnrollmentUtil.showCancelDialog(activity as Activity, this@CardEnrSuppCardDetail, this@CardEnrSuppCardDetail) }
  }

  override fun onButtonClick(tag: String?, dialogVCId: String?) {
    // Only the confirming tag cancels the enrollment; any other dialog button does nothing here.
    if (tagCancelYes == tag) {
      cancelCardEnrollment()
    }
  }

  /**
   * Handles dropdown selections from the form.
   * If the country is selected, updates the states on the form; if the identification
   * type is selected, shows the fields of that type.
   *
   * @param newSelectedValue           The selected value.
   * @param selectorWidgetIdentifier   The dropdown that was used.
   */
  override fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget?) {

    // A null selection is dropped before the base class sees it.
    newSelectedValue ?: return

    super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)
    // A selector with a null widget id matches neither id, so only the base class handles it.
    if (WIDGET_ID_25.equals(selectorWidgetIdentifier?.widgetId, true)) {
      onCountrySelected(newSelectedValue)
    } else if (WIDGET_ID_9.equals(selectorWidgetIdentifier?.widgetId, true)) {
      // IdentificationType
      hideAllFields()
      // Every identity group is hidden first so that only the chosen type's fields show; a key
      // other than DL, FI or SSN leaves all of them hidden.
      when (newSelectedValue.key) {
        "DL" -> {
          showHideDynamicWidget(driverLicense as BaseWidgetView?, true)
          showHideDynamicWidget(confirmDriverLicense as BaseWidgetView?, true)
          showHideDynamicWidget(dlState, true)
        }

        "FI" -> {
          showHideDynamicWidget(fidSelector, true)
          showHideDynamicWidget(fidNumber, true)
          showHideDynamicWidget(fidCountry, true)
        }

        "SSN" -> {
          showHideDynamicWidget(ssn, true)
          showHideDynamicWidget(confirmSsn, true)
        }
      }
    }
  }

  /**
   * Acts only when both the country widget and the state widget exist on the form.
   */
  private fun onCountrySelected(newSelectedValue: KeyValuePair) {
    if (contentView.findViewWithTag<View?>("mblBillCountry") != null && contentView.findViewWithTag<View?>("mblState") != null) {
      /*---Updating States---*/
      val permanentStateView =
          contentView.findViewWithTag<View?>("mblState")
      val permanentStateInputWgt = (permanentStateView as? BaseWidgetView)?.widgetView as? SelectorInputWidget
      var statesList: List<KeyValuePair>? = null
      val statesMap = moduleContainerCallback?.getSharedObjData("StatesMap") as? Map<String?, List<KeyValuePair>?>
      // A country key that is missing from the map, or mapped to null, leaves statesList null and
      // takes the plain-text branch below.
      if (statesMap != null && statesMap.isNotEmpty() && statesMap[newSelectedValue.key] != null) {
        statesList = statesMap[newSelectedValue.key]
        AppManager.getCacheManager()
            .addSelectorDataSets("SuppShipStates", statesList)
      }
      if (statesList == null || statesList.isEmpty()) {
        permanentStateInputWgt?.clearSelection()
        // With no list to pick from, the state selector is locked and the state is shown as plain
        // text.
        permanentStateInputWgt?.changeSelectableState(false)
        val state = baseModuleCallBack?.getWidgetSharedData(
            "mblSuplShipState")
        // An empty or missing stored supplementary shipping state falls back to the container's
        // mblState value.
        if (state.isNullOrEmpty()) {
          permanentStateInputWgt?.setText(
              moduleContainerCallback?.getData("mblState"))
        } else {
          permanentStateInputWgt?.setText(state)
        }
      } else {
        permanentStateInputWgt?.clearSelection()
        var stateOfCard = baseModuleCallBack?.getWidgetSharedData(
            "mblSuplShipState")
        // Picks the first state whose key matches the stored state ignoring case; for example, a
        // stored "ny" selects the entry keyed "NY". With no match, or no stored state, null is
        // passed.
        permanentStateInputWgt?.onDataSelected(if (stateOfCard != null) statesList.firstOrNull() {
          it.key.equals(
              stateOfCard, true)
        } else null)
        permanentStateInputWgt?.changeSelectableState(true)
      }
    }
  }

  /**
   * Preloads both the driver's license state list and the shipping state list with the card
   * program country's states; a code that is missing from the map passes a null list to both.
   */
  private fun setStatesOfCountry(cardPrgCountryCode: String?) {
    val statesMap = moduleContainerCallback.getSharedObjData("StatesMap") as? Map<String?, List<KeyValuePair>?>
    if (statesMap != null && statesMap.isNotEmpty()) {
      val statesList = statesMap[cardPrgCountryCode]
      AppManager.getCacheManager()
          .addSelectorDataSets("DriversLicenseState", statesList)
      AppManager.getCacheManager().addSelectorDataSets("SuppShipStates", statesList)
    }
  }

  /**
   * Draws the dynamic fields of the screen, sets the date of birth limits
   * and the states of the card program country, then prepares the fields
   * for the current flow.
   */
  private fun setUI() {

    // Shared enrollment response holding the screen field lists, the age limits and the card
    // program country code.
    val response = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
    response?.apply {
      screenInfoBeanList?.let { beans ->
        for (item in beans) {
          // Takes the first entry named after CardEnrSuppCards, ignoring case, and the loop stops
          // there.
          if (item != null && item.vcName.equals(CardEnrSuppCards::class.java.simpleName, true)) {
            procGroupFieldsList = item.procOptFieldList
            break
          }
        }
      }

      procGroupFieldsList?.let { it ->
        if (it.isNotEmpty()) {
          drawVerificationFields(procGroupFieldsList as List<ProcOptFieldList>)
          setAddressFields()
          initIdentificationSelector()
          emailInputWgt =
              contentView.findViewWithTag<BaseWidgetView>(TAG_EMAIL)
          confirmEmailInputWgt =
              contentView.findViewWithTag<BaseWidgetView>(TAG_CONFIRM_EMAIL)
        }
      }
    }

    val dob = contentView.findViewWithTag<BaseWidgetView>(TAG_DOB)
    if (dob != null) {
      val valueList = arrayListOf<KeyValuePair>()
      // A non-numeric maximum age falls back to 100; for example, "abc" becomes 100, and the
      // earliest allowed birth date is the one getDateYearsAgo returns for 100 years.
      var maxAgeLimit = response?.maxAgeLimit
      if (maxAgeLimit != null && maxAgeLimit.isNotEmpty()) {
        if (!Methods.isNumeric(maxAgeLimit)) {
          maxAgeLimit = "100"
        }
        var maxYears = Integer.parseInt(maxAgeLimit)
        val dateYearsAgo = cardEnrollmentUtil.getDateYearsAgo(maxYears)
        valueList.add(
            KeyValuePair(PropertyId.START_DATE.propertyId, Methods.convertMonthDayYearToSlash(dateYearsAgo)))
      }

      var minAgeLimit = response?.minAgeLimit
      if (minAgeLimit != null && minAgeLimit.isNotEmpty()) {
        // The minimum age defaults to 18 when the value is not numeric; "21" instead makes the
        // latest allowed birth date the one getDateYearsAgo returns for 21 years.
        var minYears = Integer.parseInt("18")
        if (Methods.isNumeric(minAgeLimit)) {
          minYears = Integer.parseInt(minAgeLimit)
        }
        val dateYearsAgo = cardEnrollmentUtil.getDateYearsAgo(minYears)
        valueList.add(KeyValuePair(PropertyId.END_DATE.propertyId, Methods.convertMonthDayYearToSlash(dateYearsAgo)))
      }
      // The widget is updated only when at least one limit was given; with no limits its range is
      // left as it is.
      if (valueList.isNotEmpty()) {
        (dob.widgetView as? SelectorInputWidget)?.updateSelectorWidgetProperties(valueList)
      }
    }

    // Runs even without a response, in which case a null country code is looked up.
    setStatesOfCountry(response?.cardPrgCountryCode)

    // The clear-or-reload step is posted 250 ms later on the looper of the thread that created
    // this Handler.
    Handler().postDelayed({
      clearFieldsInCaseOfAddFlow()
    }, 250)
  }

  /**
   * Clears the form when it is opened to add a new supplementary card;
   * otherwise reloads the stored values and sets the shipping address toggle.
   */
  private fun clearFieldsInCaseOfAddFlow() {
    // The add branch runs only when the shared flag holds a Boolean true.
    if (moduleContainerCallback?.getSharedObjData(ADD_SUPP_CARD_FLOW) != null && (moduleContainerCallback?.getSharedObjData(ADD_SUPP_CARD_FLOW) as? Boolean) == true) {
      clearParametersValues(contentView as? ViewGroup)
      // Resetting the flag makes the next time the page is shown reload the stored values instead
      // of clearing the form.
      moduleContainerCallback.addSharedDataObj(ADD_SUPP_CARD_FLOW, false)
      // An unchecked toggle is the state in which hideAddressFields shows the address widgets.
      tglShippingAddress?.setState(false)
      val identificationValue = identificationTypeSelector?.selectedKeyValue
      // When no identification type is selected yet, the first cached option is selected and
      // shown; for example, options [X, Y] open the form on X.
      if (identificationValue == null && AppManager.getCacheManager()
              .getSelectorDataSet("mblIdentificationType") != null && AppManager.getCacheManager()
              .getSelectorDataSet("mblIdentificationType").isNotEmpty()) {
        identificationTypeSelector?.initSelector(
            AppManager.getCacheManager()
                .getSelectorDataSet("mblIdentificationType")[0])
        identificationTypeSelector?.setCustomDataSelected(
            AppManager.getCacheManager()
                .getSelectorDataSet("mblIdentificationType")[0].value)
      }
    } else {
      // Any other case, including a missing or false add flag, refills the form from stored
      // values.
      loadSourceData()
      // the toggle stays off when a supplementary shipping address is already stored
      if (tglShippingAddress != null) {
        val addressValue = !baseModuleCallBack?.getWidgetSharedData("mblSuplShipAddressLine1").isNullOrEmpty()
                || !baseModuleCallBack.getWidgetSharedData("mblSuplShipAddressLine2").isNullOrEmpty()
        if (addressValue) {
          tglShippingAddress?.setState(false)
        } else {
          tglShippingAddress?.setState(true)
        }
      }
    }
  }

  /**
   * Collects the shipping address fields and hooks the toggle that shows or hides them.
   */
  private fun setAddressFields() {
    // Each lookup is guarded, so a field that the proc options did not draw is simply left out of
    // the list.
    if (contentView.findViewWithTag<View?>("mblShipAddressSameAsPhysical") != null) {
      tglShippingAddress = contentView.findViewWithTag(
          "mblShipAddressSameAsPhysical")
      // From here on, every change of the toggle's state shows or hides the address list.
      tglShippingAddress?.setStateChangeListener(hideAddressFields)
    }
    if (contentView.findViewWithTag<View?>("mblAddress1") != null) {
      addressFieldsList.add(contentView.findViewWithTag("mblAddress1"))
    }
    if (contentView.findViewWithTag<View?>("mblAddress2") != null) {
      addressFieldsList.add(contentView.findViewWithTag("mblAddress2"))
    }
    if (contentView.findViewWithTag<View?>("mblCity") != null) {
      addressFieldsList.add(contentView.findViewWithTag("mblCity"))
    }
    if (contentView.findViewWithTag<View?>("mblZipCode") != null) {
      addressFieldsList.add(
          contentView.findViewWithTag("mblZipCode"))
    }
    if (contentView.findViewWithTag<View?>("mblBillCountry") != null) {
      addressFieldsList.add(contentView.findViewWithTag("mblBillCountry"))
    }
    if (contentView.findViewWithTag<View?>("mblState") != null) {
      val addressState = contentView.findViewWithTag<BaseWidgetView>("mblState")
      addressFieldsList.add(addressState)
    }
  }

  /**
   * Returns early until the toggle has been found. A checked toggle hides every collected address
   * widget, and an unchecked toggle shows them.
   */
  private val hideAddressFields = SwitchStateChangeListener {
    tglShippingAddress?.isChecked ?: return@SwitchStateChangeListener
    val isChecked = tglShippingAddress?.isChecked == true
    showHideDynamicWidgetList(addressFieldsList, !isChecked)
  }

  private fun initIdentificationSelector() {
    identificationTypeSelector =
        (contentView.findViewWithTag<View>("mblIdentificationType") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
    // The foreign ID, driver's license state and SSN widgets are kept as whole BaseWidgetViews so
    // that they can be shown or hidden as units.
    fidSelector = contentView.findViewWithTag("mblForeignIdType")
    fidNumber = contentView.findViewWithTag("foreignId")
    fidCountry = contentView.findViewWithTag("mblForeignIdCountry")
    // the tags looked up here are the current widget fields themselves
    driverLicense =
        (contentView.findViewWithTag<View>(driverLicense) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
    confirmDriverLicense =
        (contentView.findViewWithTag<View>(confirmDriverLicense) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
    dlState = contentView.findViewWithTag("driversLicenseState")
    ssn = contentView.findViewWithTag("ssn")
    confirmSsn = contentView.findViewWithTag("mblConfirmSocialSecurityNo")
  }

  /**
   *Hide dynamic Widgets on the screen
   */
  private fun hideAllFields() {
    // While the lookups in initIdentificationSelector have not set this field, no identity widget
    // is hidden, including the driver's license and SSN widgets.
    if (fidSelector == null) {
      return
    }
    showHideDynamicWidget(fidSelector, false)
    showHideDynamicWidget(fidNumber, false)
    showHideDynamicWidget(fidCountry, false)
    showHideDynamicWidget(driverLicense as BaseWidgetView?, false)
    showHideDynamicWidget(confirmDriverLicense as BaseWidgetView?, false)
    showHideDynamicWidget(dlState, false)
    showHideDynamicWidget(ssn, false)
    showHideDynamicWidget(confirmSsn, false)
  }

  private fun showHideDynamicWidgetList(widget: List<BaseWidgetView>?, isShow: Boolean) {
    // A null list is ignored; every widget in a non-null list gets the same visibility.
    widget ?: return
    for (i in widget.indices) {
      showHideDynamicWidget(widget[i], isShow)
    }
  }

  /**
   * This method will validate fields related to SSN
   * @return true if valid otherwise false in case of invalid
   */
  private fun validateSSNFields(): Boolean {
    // Fails only when SSN is the selected type (ignoring case), both SSN widgets exist, and their
    // texts differ ignoring case; in that case the confirm field shows the error.
    var isValid = true
    if (identificationTypeSelector != null) {
      if (identificationTypeSelector?.selectedKeyValue != null) {
        val identificationKeyValue = identificationTypeSelector?.selectedKeyValue?.key
        if (identificationKeyValue.equals("SSN", true)) {
          if (ssn != null && confirmSsn != null) {
            val ssnInputWgt = ssn?.widgetView as? DefaultInputWidget
            val confirmSsnInputWgt = confirmSsn?.widgetView as? DefaultInputWidget
            // Kotlin's nullable equals treats two null texts as equal, so two empty widgets pass
            // this check; "123" against "124" fails it.
            if (!ssnInputWgt?.text.equals(confirmSsnInputWgt?.text, true)) {
              (confirmSsn?.widgetView as? DefaultInputWidget)?.showError(
                  RoomDataBaseUtil.getMessageText(
                      "10719"))
              isValid = false
            }
          }
        }
      }
    }
    return isValid
  }


  /**
   * This method will validate fields related to Driver's License
   * @return true if valid otherwise false in case of invalid
   */
  private fun validateDriverLicenseFields(): Boolean {
    // Fails only when DL is the selected type (ignoring case), both license widgets exist, and
    // their texts differ ignoring case.
    var isValid = true
    if (identificationTypeSelector != null) {
      if (identificationTypeSelector?.selectedKeyValue != null) {
        val identificationKeyValue = identificationTypeSelector?.selectedKeyValue?.key
        if (identificationKeyValue.equals("DL", true)) {
          if (driverLicense != null && confirmDriverLicense != null) {
            // The comparison ignores case, so "ab12" matches "AB12", and two null texts count as
            // equal.
            if (!driverLicense?.text.equals(confirmDriverLicense?.text, true)) {
              confirmDriverLicense?.showError(
                  RoomDataBaseUtil.getMessageText(
                      "11464"))
              isValid = false
            }
          }
        }
      }
    }
    return isValid
  }

  /*
  Checks that the confirmation email matches the email when both fields are shown and valid
   */
  @get:JvmName("getIsSameEmail")
  val isSameEmail: Boolean
    get() {
      //Check same confirm email
      if (emailInputWgt != null && confirmEmailInputWgt != null) {
        // Both email widgets must be visible; a hidden pair skips the comparison.
        if (emailInputWgt?.visibility == View.VISIBLE && confirmEmailInputWgt != null && confirmEmailInputWgt?.visibility == View.VISIBLE) {
          // User details only need to match to if all validation rules of both the email are satisfied
          if ((emailInputWgt?.widgetView as? DefaultInputWidget)?.validate() == true && (confirmEmailInputWgt?.widgetView as? DefaultInputWidget)?.validate() == true) {
            val email = (emailInputWgt?.widgetView as? DefaultInputWidget)?.text
            val confirmEmail = (confirmEmailInputWgt?.widgetView as? DefaultInputWidget)?.text
            if (!email.equals(confirmEmail, true)) {
              (confirmEmailInputWgt?.widgetView as? DefaultInputWidget)?.showError(
                  RoomDataBaseUtil.getMessageText(
                      "12624"))
              return false
            }
          }
        }
      }
      // A missing or hidden widget, or an email that fails its own validation, skips the match and
      // returns true.
      return true
    }
}

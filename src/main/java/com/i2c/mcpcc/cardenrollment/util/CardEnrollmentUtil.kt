/*
 * Gathers the helpers a card-enrollment flow uses to prepare selector data, validate and lock form
 * fields, assemble confirmation and success screens, total fees and copy picked documents to
 * files. The class holds no state of its own. Its methods read and write shared state through the
 * module container callback's shared data, the app-wide CacheManager instance and its selector
 * data sets, and static fields on CardEnrIdentificationDocuments and CardEnrCreateAccount. Several
 * results feed one another: calculateTotalFee produces the total that buildConfirmationBundle
 * stores, buildSupplementaryCards turns raw maps into the card views that
 * createSupplementaryCardView renders, and buildConfirmationScreens groups screens into steps,
 * inserting supplementary card rows through private helpers. The only network call is in
 * loadCaptcha, which runs asynchronously.
 */
package com.i2c.mcpcc.cardenrollment.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cardenrollment.dialogs.CardEnrFailure
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrCreateAccount
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrIdentificationDocuments
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrManualReviewSuccess
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuccess
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuppCards
import com.i2c.mcpcc.cardenrollment.model.CardEnrSuccessResp
import com.i2c.mcpcc.cardenrollment.model.CardType
import com.i2c.mcpcc.cardenrollment.model.ConfirmCardEnrBean
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.model.SupplementaryCardView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.BaseModuleContainerCallback
import com.i2c.mobile.base.log.Logger
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.CaptchaModel
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.networking.service.RetrofitServiceManager
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.validation.InputWidgetValidator
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ImageSelectorWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.orbis.biokyc.Results.BiometricResult
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Each method works only through its parameters and global caches, so any instance behaves the
 * same as any other.
 */
class CardEnrollmentUtil {

    /**
     * Copies input to output in chunks of CardEnrIdentificationDocuments.bufferSize and returns
     * the number of bytes copied. Both buffered wrappers are closed by their use blocks, which
     * also closes the streams passed in, so callers get them back closed. An IOException is logged
     * and rethrown for the caller to handle.
     */
    private fun copyStream(input: InputStream, output: OutputStream): Int {
        val buffer = ByteArray(CardEnrIdentificationDocuments.bufferSize)
        var bytesCopied = 0
        try {
            BufferedInputStream(input, CardEnrIdentificationDocuments.bufferSize).use { bis ->
                BufferedOutputStream(output, CardEnrIdentificationDocuments.bufferSize).use { bos ->
                    var read = bis.read(buffer, 0, CardEnrIdentificationDocuments.bufferSize)
                    // read returns -1 only at end of stream, and a short read copies just the
                    // bytes actually filled; for example, a final read of 300 bytes writes only
                    // buffer[0..300).
                    while (read != -1) {
                        bos.write(buffer, 0, read)
                        bytesCopied += read
                        read = bis.read(buffer, 0, CardEnrIdentificationDocuments.bufferSize)
                    }
                    bos.flush()
                }
            }
        } catch (ex: IOException) {
            Logger.e("Exception", ex.message)
            throw ex
        }

        return bytesCopied
    }

    /**
     * Joins the six supplementary shipping fields into one comma-separated string in this order:
     * line one, line two, city, state, ZIP, country. A null map gives null for every field, and
     * how nulls are joined is left to MCPMethods.joinFieldsWithComma.
     */
    private fun buildShippingAddress(map: Map<String, String>?): String {
        val address1 = map?.get("mblSuplShipAddressLine1")
        val address2 = map?.get("mblSuplShipAddressLine2")
        val cityTown = map?.get("mblSuplShipCity") // City/Town
        val state = map?.get("mblSuplShipState") // State
        val zipCode = map?.get("mblSuplShipZip") // ZIP Code
        val country = map?.get("mblSuplShipCountry") // Country
        return MCPMethods.joinFieldsWithComma(
                address1,
                address2,
                cityTown,
                state,
                zipCode,
                country)
    }

    /**
     * Wraps one supplementary card as a confirmation row of type EnrSupplementaryCardCell and
     * registers that type's vcName as the row's view-controller id. The add is skipped when vcIds
     * is null.
     */
    private fun createSupplementaryCardBean(suppCard: SupplementaryCardView?): ConfirmCardEnrBean {
        val suppCardBean = ConfirmCardEnrBean(null, null, null, null, false, null, false, false)
        suppCardBean.screenType = EnrScreenBean.ScreenType.EnrSupplementaryCardCell
        suppCardBean.suppCardObj = suppCard
        suppCardBean.vcIds?.add(EnrScreenBean.ScreenType.EnrSupplementaryCardCell.vcName())
        return suppCardBean
    }

    /**
     * Appends a title row followed by one row per card from the "SupplementaryCards" shared
     * object. Nothing is added when that object is absent or empty, so no title appears without
     * cards under it. When present, the object must be a List, or the cast throws.
     */
    private fun addSupplementaryCardScreens(stepsList: MutableList<ConfirmCardEnrBean>, callback: ModuleContainerCallback?, context: Activity) {
        if (callback?.getSharedObjData("SupplementaryCards") != null) {
            @Suppress("UNCHECKED_CAST") val supplementaryCards = callback
                    .getSharedObjData("SupplementaryCards") as List<SupplementaryCardView?>
            if (supplementaryCards.isNotEmpty()) {
                val title = ConfirmCardEnrBean(null, null, null, null, false, null, false, false)
                title.title = EnrScreenBean.ScreenType.EnrSupplementaryCardCell.resolveTitle(context)
                // The title row is typed CardEnrConfirmation and has titleSection set. This
                // separates it from the card rows that follow, which are all typed
                // EnrSupplementaryCardCell.
                title.screenType = EnrScreenBean.ScreenType.CardEnrConfirmation
                title.titleSection = true
                stepsList.add(title)
                for (card in supplementaryCards) {
                    val supplementaryCardBean = createSupplementaryCardBean(card)
                    stepsList.add(supplementaryCardBean)
                }
            }
        }
    }

    /**
     * Finds the widget whose widget-type property matches the field, ignoring case. The field's
     * alias is preferred, and its id is used only when the alias is null or empty; for example,
     * alias "" and id "mblEmail" searches for "mblEmail". Returns the first matching key in the
     * map's iteration order, or null for a null field or when nothing matches.
     */
    fun findWidgetKeyByProcField(procField: ProcOptFieldList?, appWidgetsProperties: Map<String, Map<String, String>> ): String? {
        if (procField == null) return null

        var targetProcId = procField.procFieldAlias
        if (targetProcId.isNullOrEmpty()) {
            targetProcId = procField.procFieldId
        }

        for ((widgetId, properties) in appWidgetsProperties) {
            if (properties[PropertyId.WIDGET_TYPE_ID.propertyId].equals(targetProcId,true) ) {
                return widgetId
            }
        }

        return null
    }

    /**
     * True only when the widget's parent is a BaseWidgetView tagged with a ProcOptFieldList whose
     * procFieldId equals tagName exactly, including case. An absent parent, tag or id gives false.
     */
    fun isImageSelectorForTag(widget: ImageSelectorWidget?, tagName: String): Boolean {
        val baseWidgetView = widget?.parent as? BaseWidgetView
        val tag = baseWidgetView?.tag as? ProcOptFieldList

        return tag?.procFieldId == tagName
    }

    fun mergeBitmapsVertically(topBitmap: Bitmap?, bottomBitmap: Bitmap): Bitmap {
        // Resets the shared combineImages flag on every call, before any drawing.
        CardEnrIdentificationDocuments.combineImages = false
        // The height used is the top bitmap's height, and the bottom bitmap's height is then
        // added to it. With top 800 and bottom 600, the result is 1400 high, and the bottom bitmap
        // is drawn at y = 800, the top bitmap's height.
        val height = topBitmap?.height ?: 0
        val totalHeight = height + bottomBitmap.height
        // The width comes from the top bitmap alone, and the result uses ARGB_8888, four bytes per
        // pixel.
        val combinedBitmap = Bitmap.createBitmap(
                topBitmap?.width ?: 0,
                totalHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combinedBitmap)
        // Both draws sit inside the let, so the bottom bitmap is drawn only when a top bitmap
        // exists.
        topBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
            canvas.drawBitmap(bottomBitmap, 0f, it.height.toFloat(), null)
        }
        return combinedBitmap
    }

    /**
     * Converts each server list to key-value pairs and stores it in the app cache as a selector
     * data set, under the key its selector widget reads. Some lists serve several selectors: the
     * countries list is stored under "countries", "mblShipCountry" and "mblPriorCountry", and the
     * nations list under both "mblNationality" and "mblPlaceOfBirth". A null list is stored as an
     * empty set, because toKeyValuePairs returns an empty list for null.
     */
    fun cacheSelectorDataSets(identificationCounties: List<ListResponse?>?,
                              cardCountries: List<ListResponse?>?,
                              cardQuestions: List<ListResponse?>?,
                              preffered_phones: List<ListResponse?>?,
                              enrGenderList: List<ListResponse?>?,
                              geCountriesStatesList: List<KeyValuePair>,
                              nationsList: List<ListResponse?>?,
                              natureOfWorkList: List<ListResponse?>?,
                              sourceOfFundsList: List<ListResponse?>?,
                              yearsOfLivingList: List<ListResponse?>?,
                              appellationList: List<ListResponse?>?,
                              residentStatus: List<ListResponse?>?,
                              currentEmployerList: List<ListResponse?>?) {
        AppManager.getCacheManager().addSelectorDataSets("mblForeignIdType", toKeyValuePairs(identificationCounties))
        AppManager.getCacheManager().addSelectorDataSets("mblForeignIdCountry", toKeyValuePairs(cardCountries))
        AppManager.getCacheManager().addSelectorDataSets("enrSecQuestions", toKeyValuePairs(cardQuestions))
        AppManager.getCacheManager().addSelectorDataSets("mblPreferredPhone", toKeyValuePairs(preffered_phones))
        AppManager.getCacheManager().addSelectorDataSets("enrGender", toKeyValuePairs(enrGenderList))
        AppManager.getCacheManager().addSelectorDataSets("countries", geCountriesStatesList)
        AppManager.getCacheManager().addSelectorDataSets("mblShipCountry", geCountriesStatesList)
        AppManager.getCacheManager().addSelectorDataSets("mblPriorCountry", geCountriesStatesList)
        AppManager.getCacheManager().addSelectorDataSets("mblNationality", toKeyValuePairs(nationsList))
        AppManager.getCacheManager().addSelectorDataSets("mblPlaceOfBirth", toKeyValuePairs(nationsList))
        AppManager.getCacheManager().addSelectorDataSets("NatureOfWorkList", toKeyValuePairs(natureOfWorkList))
        AppManager.getCacheManager().addSelectorDataSets("SourceOfFundsList", toKeyValuePairs(sourceOfFundsList))
        AppManager.getCacheManager().addSelectorDataSets("mblNYearsOfLiving", toKeyValuePairs(yearsOfLivingList))
        AppManager.getCacheManager().addSelectorDataSets("TimeAtCurrEmployerList", toKeyValuePairs(yearsOfLivingList))
        AppManager.getCacheManager().addSelectorDataSets("mblSuffix", toKeyValuePairs(appellationList))
        AppManager.getCacheManager().addSelectorDataSets("mblResidenceStatus", toKeyValuePairs(residentStatus))
        AppManager.getCacheManager().addSelectorDataSets("TimeAtCurrEmployerList", toKeyValuePairs(currentEmployerList))
    }

    /**
     * Preselects the country whose key matches countryCode, ignoring case, using the cached
     * "countries" set that cacheSelectorDataSets fills. It does nothing when the widget already
     * has a selection, the widget is null or the set is absent. The loop checks every entry, so
     * with duplicate keys the last match ends up selected.
     */
    fun preselectCountry(countryWidget: SelectorInputWidget?, countryCode: String?) {
        val countriesData = AppManager.getCacheManager().getSelectorDataSet("countries")

        if (countriesData != null && countryWidget != null && countryWidget.selectedKeyValue == null) {
            for (kvp in countriesData) {
                if (kvp.key.equals(countryCode, ignoreCase = true)) {
                    countryWidget.initSelector(kvp)
                    countryWidget.setCustomDataSelected(kvp.value)
                }
            }
        }
    }

    /**
     * Looks up the states for countryKey in the "StatesMap" shared object and caches them as the
     * selector set under tag. A country that is not in the map stores null under tag. An absent or
     * empty map leaves the cache untouched.
     */
    fun loadStatesForCountry(countryKey: String?,
                             callback: ModuleContainerCallback?,
                             tag: String) {
        @Suppress("UNCHECKED_CAST")
        val stateMap = callback?.getSharedObjData("StatesMap") as Map<String?, List<KeyValuePair>>?
        if (stateMap != null && stateMap.isNotEmpty()) {
            val selectedStateList = stateMap[countryKey]
            AppManager.getCacheManager().addSelectorDataSets(tag, selectedStateList)
        }
    }

    /**
     * Builds the identification-type choices that the selected enrollment package allows and
     * caches them as "mblIdentificationType". The "selected_package" shared object must be present
     * and be an EnrollmentPackage, since the non-null cast throws otherwise. This method also
     * turns on the container's background image.
     */
    fun addIdentificationTypeOptions(callback: ModuleContainerCallback?) {
        callback?.updateBackGroundImage(true)
        val selectedPackage = callback?.getSharedObjData("selected_package") as EnrollmentPackage
        // Destructuring relies on component1 to component3 of EnrollmentPackage, in this order;
        // reordering those components would swap the flags.
        val (allowDlNumber, isTaxIdAllowed, allowedTaxNumberFlag) = selectedPackage
        val identificationTypes: MutableList<KeyValuePair> = ArrayList()
        // Choices keep a fixed order: FI, then DL, then SSN. The tax id flag is checked against
        // "Y" while the other two are checked against "1". For example, a package with
        // isTaxIdAllowed "Y", allowDlNumber "1" and any other value for the tax number flag offers
        // only FI and DL.
        if ("Y".equals(isTaxIdAllowed, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("FI", RoomDataBaseUtil.getMessageText("10930")))
        }
        if ("1".equals(allowDlNumber, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("DL", RoomDataBaseUtil.getMessageText("11072")))
        }
        if ("1".equals(allowedTaxNumberFlag, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("SSN", RoomDataBaseUtil.getMessageText("10435")))
        }
        AppManager
                .getCacheManager()
                .addSelectorDataSets("mblIdentificationType", identificationTypes)
    }

    /**
     * Uses the given iterator to remove upload fields that do not apply to the current document,
     * and sets the matching "docScanMsg" text. A valid QID drops the passport field; any other
     * state, including null, drops both the CNIC front and back fields. The iterator is walked to
     * its end, so callers need a fresh one to iterate again.
     */
    fun filterScanDocumentFields(iterator: MutableListIterator<ProcOptFieldList>?) {
        if (CardEnrIdentificationDocuments.isValidQid == true) {
            CacheManager.getInstance().addWidgetData("docScanMsg", RoomDataBaseUtil.getMessageText("13588"))

            while (iterator != null && iterator.hasNext()) {
                val procFieldList = iterator.next()
                if (CardEnrIdentificationDocuments.tagPassportFile.equals(procFieldList?.procFieldId, ignoreCase = true)) {
                    iterator.remove()
                }
            }
        } else {
            CacheManager.getInstance().addWidgetData("docScanMsg", RoomDataBaseUtil.getMessageText("13587"))
            while (iterator != null && iterator.hasNext()) {
                val procFieldList = iterator.next()
                if (CardEnrIdentificationDocuments.tagCnicFrontFile.equals(procFieldList?.procFieldId, ignoreCase = true)
                        || CardEnrIdentificationDocuments.tagCnicBackFile.equals(procFieldList?.procFieldId, ignoreCase = true)
                ) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Caches states under cacheKey when the list is non-null, then resets the state widget. With
     * onlyIfEmpty true, a widget that already has text is left alone. A non-empty list clears the
     * selection and makes the widget selectable. A null or empty list clears the selection, makes
     * the widget unselectable and fills its text from the container's "mblState" data.
     */
    fun setStateSelector(
            states: List<*>?,
            onlyIfEmpty: Boolean,
            callback: ModuleContainerCallback?,
            stateWidget: SelectorInputWidget?,
            cacheKey: String
    ) {
        if (states != null) {
            @Suppress("UNCHECKED_CAST")
            AppManager.getCacheManager().addSelectorDataSets(cacheKey, states as List<KeyValuePair>)
        }

        if (stateWidget != null) {
            if (!onlyIfEmpty || stateWidget.text.isNullOrEmpty()) {
                if (!states.isNullOrEmpty()) {
                    stateWidget.clearSelection()
                    stateWidget.onDataSelected(null)
                    stateWidget.changeSelectableState(true)
                } else {
                    stateWidget.clearSelection()
                    stateWidget.changeSelectableState(false)
                    val stateName = callback?.getData("mblState")
                    stateWidget.setText(stateName)
                }
            }
        }
    }

    /**
     * Reads the "StatesMap" shared object and applies the states for countryCode through
     * setStateSelector with onlyIfEmpty true, so existing text in the state widget is kept. A
     * country not in the map passes null, which locks the widget and shows "mblState". An absent
     * or empty map changes nothing.
     */
    fun loadStatesIntoSelector(
            countryCode: String?,
            callback: ModuleContainerCallback?,
            stateWidget: SelectorInputWidget?,
            cacheKey: String
    ) {
        @Suppress("UNCHECKED_CAST")
        val stateMap = callback?.getSharedObjData("StatesMap") as Map<String?, List<KeyValuePair>>?
        if (stateMap != null && stateMap.isNotEmpty()) {
            val states = stateMap[countryCode]
            setStateSelector(states, true, callback, stateWidget, cacheKey)
        }
    }

    /**
     * Returns the view-controller name to go back to from vcNameToHandle. On the first
     * case-insensitive match at index i, it asks Methods.lastUnskippedVcName for a name among the
     * screens before i, and falls back to the name at i - 1. For screens [A, B, C] with C matched,
     * the sublist is [A, B] and the fallback is B. A match at index 0 has no fallback. Null or
     * empty input, or no match, gives null.
     */
    fun findPreviousScreenVCName(screenInfoBeanList: List<EnrScreenBean?>?, vcNameToHandle: String): String? {
        if (screenInfoBeanList.isNullOrEmpty()) return null
        for (i in screenInfoBeanList.indices) {
            val eachVcName = screenInfoBeanList[i]
            if (eachVcName?.vcName.equals(vcNameToHandle, ignoreCase = true)) {
                val previousSubList = screenInfoBeanList.subList(0, i)
                return Methods.lastUnskippedVcName(previousSubList) ?: screenInfoBeanList.getOrNull(i - 1)?.vcName
            }
        }
        return null
    }

    /**
     * Shows a non-cancelable error dialog with a transparent window background. isFinishing is
     * checked before building the dialog and again just before show.
     */
    fun showErrorDialog(errorMessage: String?, activity: Activity) {
        if (!activity.isFinishing) {
            val alert = GenericErrorDialog(activity, errorMessage)
            alert.setCancelable(false)
            alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!activity.isFinishing) {
                alert.show()
            }
        }
    }

    /**
     * Validates a text value against the widget's configured rules, then shows or hides its error.
     * A widget configured as hidden ("0" for IS_VISIBLE) always passes. The text is checked for
     * mandatory emptiness, then length, then regex. Every failing check makes the result false,
     * but only the first message found is kept: EMPTY_MSG_ID for an empty mandatory value,
     * otherwise ERROR_MSG. A null widget skips every property lookup, so the validator receives
     * empty rules.
     */
    fun validateInputWidget(widget: DefaultInputWidget?, currentValue: String?): Boolean {
        var isValid = true
        var error: String? = null
        val isMandatory: Boolean = widget != null && widget.isPropertyConfigured(PropertyId.IS_MANDATORY.propertyId)
                && widget.getPropertyValue(PropertyId.IS_MANDATORY.propertyId).equals("1", ignoreCase = true)
        val inputFormat = if (widget != null && widget.isPropertyConfigured(PropertyId.TEXT_FORMAT.propertyId)) widget.getPropertyValue(PropertyId.TEXT_FORMAT.propertyId) else ""
        if (widget != null && widget.isPropertyConfigured(PropertyId.IS_VISIBLE.propertyId)
                && "0" == widget.getPropertyValue(PropertyId.IS_VISIBLE.propertyId)) {
            return true
        }
        val minLength = if (widget != null && widget.isPropertyConfigured(PropertyId.MIN_LENGTH.propertyId)) widget.getPropertyValue(PropertyId.MIN_LENGTH.propertyId) else ""
        val maxLength = if (widget != null && widget.isPropertyConfigured(PropertyId.MAX_LENGTH.propertyId)) widget.getPropertyValue(PropertyId.MAX_LENGTH.propertyId) else ""
        var regex = ""
        if (widget != null && widget.isPropertyConfigured(PropertyId.REGEX_ANDROID.propertyId)) {
            regex = widget.getPropertyValue(PropertyId.REGEX_ANDROID.propertyId)
        }
        var text = currentValue
        // Filtering with AppUtils.filterChars happens only when a TEXT_FORMAT is set and
        // MASKING_ENABLED is "1". All later checks then use the filtered text.
        if (!inputFormat.isNullOrEmpty()) {
            if (widget != null && widget.isPropertyConfigured(PropertyId.MASKING_ENABLED.propertyId) && "1" == widget.getPropertyValue(PropertyId.MASKING_ENABLED.propertyId)) {
                text = AppUtils.filterChars(text, null, inputFormat)
            }
        }
        if (isMandatory && text.isNullOrEmpty()) {
            isValid = false
            if (widget != null && widget.isPropertyConfigured(PropertyId.EMPTY_MSG_ID.propertyId)) {
                error = widget.getPropertyValue(PropertyId.EMPTY_MSG_ID.propertyId)
            }
        }
        if (!InputWidgetValidator.isValidLength(minLength, maxLength, text)) {
            // The error == null guard keeps an earlier message. For example, an empty mandatory
            // field that also fails the length check still shows EMPTY_MSG_ID.
            if (widget != null && widget.isPropertyConfigured(PropertyId.ERROR_MSG.propertyId) && error == null) {
                error = widget.getPropertyValue(PropertyId.ERROR_MSG.propertyId)
            }
            isValid = false
        }
        if (!InputWidgetValidator.isValidRegex(regex, text)) {
            if (widget != null && widget.isPropertyConfigured(PropertyId.ERROR_MSG.propertyId) && error == null) {
                error = widget.getPropertyValue(PropertyId.ERROR_MSG.propertyId)
            }
            isValid = false
        }
        // Placeholders are replaced in whichever message was chosen, which may be null.
        error = widget?.replacePlaceHolder(error)
        if (!isValid) {
            // The result is also stored as CardEnrCreateAccount's shared error-shown flag, so the
            // most recently validated widget decides its value.
            CardEnrCreateAccount.setErrorShown(true)
            widget?.showErrorTemp(error)
        } else {
            CardEnrCreateAccount.setErrorShown(false)
            widget?.hideError()
        }
        return isValid
    }

    /**
     * Passes only for a non-null score strictly above BiometricResult.MatchScore; a score equal to
     * the threshold fails.
     */
    fun isBiometricMatchScoreHigh(score: Double?): Boolean {
        return score != null && BiometricResult.MatchScore < score
    }

    /**
     * For any field other than first name, gender, place of birth, expiry date and date of birth,
     * applies updateIdFieldReadOnly. That method locks only the id number and id type and unlocks
     * everything else. The five excluded fields keep whatever read-only flag they already had, and
     * a null field changes nothing.
     */
    fun applyEditableFieldRules(procField: ProcOptFieldList?) {
        val fieldId = procField?.procFieldId

        if (!"mblFirstName".equals(fieldId, ignoreCase = true) &&
                !"mblGender".equals(fieldId, ignoreCase = true) &&
                !"mblPlaceOfBirth".equals(fieldId, ignoreCase = true) &&
                !"mblExpiryDate".equals(fieldId, ignoreCase = true) &&
                !"mblDateOfBirth".equals(fieldId, ignoreCase = true)) {
            updateIdFieldReadOnly(procField)
        }
    }

    /**
     * Prepares and shows the enrollment failure dialog. The branding phone is stored as "contact"
     * only when branding exists and the phone is non-empty. The failure message and reference id
     * are stored even when null. The dialog opens only while the activity is neither finishing nor
     * destroyed, and the activity must be a BaseActivity for the cast.
     */
    fun handleEnrollmentFailure(
            response: ServerResponse<HashMap<String, Any?>>?,
            cardEnrSuccessResp: CardEnrSuccessResp?,
            fragment: MCPBaseFragment?,
            activity: Activity) {
        if (ServiceLocator.cacheManager()?.preloginInfoResponse?.mblBrandingVO != null) {
            val atmContact = ServiceLocator.cacheManager()?.preloginInfoResponse?.mblBrandingVO?.phone

            if (!atmContact.isNullOrEmpty()) {
                CacheManager.getInstance().addWidgetData("contact", atmContact)
            }
        }

        CacheManager.getInstance().addWidgetData(WidgetSource.ENR_FAILURE_MSG.value, response?.responseDescription)
        CacheManager.getInstance().addWidgetData(WidgetSource.REFERENCE_NUMBER.value, cardEnrSuccessResp?.referenceId)

        if (!activity.isFinishing && !activity.isDestroyed) {
            val blurredDialog = CardEnrFailure(activity, fragment)
            (activity as BaseActivity).showBlurredDialog(blurredDialog)
        }
    }

    /**
     * Copies each non-empty success field into shared widget data, skipping empty or null ones,
     * and does nothing without a callback. The shipping line prefers completeShippingAddress and
     * falls back to completeAddress. The short masked number gets a "** " prefix; for example,
     * "4821" becomes "** 4821".
     */
    fun addSuccessWidgetData(cardEnrSuccessResp: CardEnrSuccessResp?,
                             callback: BaseModuleContainerCallback?) {
        if (!cardEnrSuccessResp?.email.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.EMAIL.value, cardEnrSuccessResp?.email)
        }
        if (!cardEnrSuccessResp?.completeShippingAddress.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.SHIPPING_TO.value, cardEnrSuccessResp?.completeShippingAddress)
        } else if (!cardEnrSuccessResp?.completeAddress.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.SHIPPING_TO.value, cardEnrSuccessResp?.completeAddress)
        }
        if (!cardEnrSuccessResp?.shippingMessage.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.DELIVERY_TIME.value, cardEnrSuccessResp?.shippingMessage)
        }
        if (!cardEnrSuccessResp?.maskedCardNumber.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.CARD_MASKEDNO.value, "** ${cardEnrSuccessResp?.maskedCardNumber}")
        }
        if (!cardEnrSuccessResp?.fullMaskedCardNumber.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.CARD_FULL_MASKED_NUMBER.value, cardEnrSuccessResp?.fullMaskedCardNumber)
        }
        if (!cardEnrSuccessResp?.referenceId.isNullOrEmpty() && callback != null) {
            callback.addWidgetSharedData(WidgetSource.REFERENCE_NUMBER.value, cardEnrSuccessResp?.referenceId)
        }
    }

    /**
     * Fills the app name and card type placeholders, then jumps to the manual review screen using
     * its class's simple name. A selectedCardType equal to CardType.Credit.code, ignoring case,
     * uses message 12443; any other type uses message 11164. The "selectedCardType" shared object
     * must be a non-null String, or the cast throws.
     */
    fun navigateToManualReview(callback: ModuleContainerCallback?) {
        CacheManager.getInstance().addWidgetData("\$AppName\$", Methods.getAppProperty2("app_name"))
        val defaultCardType = RoomDataBaseUtil.getMessageText("11164")
        val fallbackCardType = CardType.Credit.code
        val cardType = callback?.getSharedObjData("selectedCardType") as String
        CacheManager.getInstance().addWidgetData("\$Card_Type\$", if (fallbackCardType.equals(cardType, ignoreCase = true)) RoomDataBaseUtil.getMessageText("12443") else defaultCardType)
        callback?.jumpTo(CardEnrManualReviewSuccess::class.java.simpleName)
    }

    /**
     * Publishes the four address fields as given, nulls included. The shipping-to line is set to
     * workShippingAddress when that is non-empty, otherwise to currentAddress.
     */
    fun addAddressWidgetData(currentAddress: String?,
                             workShippingAddress: String?,
                             homeShippingBillingAddress: String?,
                             priorAddress: String?,
                             callback: BaseModuleContainerCallback?) {
        callback?.addWidgetSharedData(WidgetSource.CURRENT_ADDRESS.value, currentAddress)
        callback?.addWidgetSharedData(WidgetSource.SHIPPING_ADDRESS.value, workShippingAddress)
        callback?.addWidgetSharedData(WidgetSource.BILLING_ADDRESS.value, homeShippingBillingAddress)
        callback?.addWidgetSharedData(WidgetSource.PRIOR_ADDRESS.value, priorAddress)
        if (!workShippingAddress.isNullOrEmpty()) {
            callback?.addWidgetSharedData(WidgetSource.SHIPPING_TO.value, workShippingAddress)
        } else {
            callback?.addWidgetSharedData(WidgetSource.SHIPPING_TO.value, currentAddress)
        }
    }

    /**
     * Stores "Y" or "N" when availability is known. A null object or null flag leaves any earlier
     * value unchanged.
     */
    fun setUserAvailabilityFlag(userAvailability: UserAvailability?, callback: ModuleContainerCallback?) {
        if (userAvailability?.isUserAvailable == true) {
            callback?.addData("UserAvailability", "Y")
        } else if (userAvailability?.isUserAvailable == false) {
            callback?.addData("UserAvailability", "N")
        }
    }

    /**
     * Requests captcha data for the current task id asynchronously. On success, the remaining
     * wrong tries are stored as text in the encrypted cache under that same task id. A null
     * payload or any failure is ignored, so nothing is stored in those cases.
     */
    fun loadCaptcha(activity: Activity) {
        RetrofitServiceManager
                .getInstance()
                .getService(MiscListService::class.java)
                .getCaptcha(CardEnrCreateAccount.getTaskId())
                .enqueue(
                        object : RetrofitCallback<ServerResponse<CaptchaModel>>(activity) {
                            override fun onSuccess(response: ServerResponse<CaptchaModel>) {
                                if (response.responsePayload != null) {
                                    CacheManager
                                            .getInstance()
                                            .addEncryptData(CardEnrCreateAccount.getTaskId(), response.responsePayload!!.wrongTriesLeft.toString())
                                }
                            }

                            override fun showFailureError(responseCode: ResponseCodes) {
                                // nothing to do.
                            }
                        })
    }

    /**
     * Overrides the view controller's title with a literal value by putting a "vc_title_msg_id"
     * property of value type "value", then refreshes the parent navigation and the tab pager. When
     * getUpdatedVCProps returns null, the put is skipped but both refresh calls still run.
     */
    fun updateVcTitleMessage(
            messageValue: String?,
            callback: ModuleContainerCallback?,
            vc_id: String,
            context: Context?
    ) {
        val viewControllerDaoMap = callback?.getUpdatedVCProps(vc_id)
        val propertyMap = ViewControllerDao()
        propertyMap.setValueType("value")
        propertyMap.setPropertyValue(messageValue)
        viewControllerDaoMap?.put("vc_title_msg_id", propertyMap)
        callback?.updateParentNavigation(context, viewControllerDaoMap, vc_id, true, true)
        callback?.updateNavigationTabPager()
    }

    /**
     * Shows the cancel-enrollment info dialog only for a live activity, which must be a
     * BaseActivity. The click callback is attached after the dialog is shown.
     */
    fun showCancelDialog(activity: Activity,
                         dialogCallBack: DialogCallback,
                         dialogListener: DialogListener
    ) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val blurredDialog = GenericInfoDialog(activity, "CancelCardEnrollment", dialogListener)
            (activity as BaseActivity).showBlurredDialog(blurredDialog)
            blurredDialog.setClickCallBack(dialogCallBack)
        }
    }

    /**
     * Copies the content behind srcUri into dstFile. A null uri, or a resolver that returns no
     * stream, returns without creating the file. If the copy fails, the partly written file is
     * deleted. Every IOException, including one from opening the destination, is logged here and
     * not passed on, so returning does not mean the file was written.
     */
    fun copyUriToFile(context: Context, srcUri: Uri?, dstFile: File) {
        try {
            val inputStream = srcUri?.let { context.contentResolver.openInputStream(it) } ?: return
            val outputStream = FileOutputStream(dstFile)
            try {
                copyStream(inputStream, outputStream)
            } catch (ex: IOException) {
                dstFile.delete()
                throw ex
            }
            inputStream.close()
            outputStream.close()
        } catch (ex: IOException) {
            Logger.e("Exception", ex.message)
        }
    }

    /**
     * Locks mblIdNumber and mblIdType (IsReadOnly "1") and unlocks every other field ("0"),
     * matching ids regardless of case.
     */
    fun updateIdFieldReadOnly(procField: ProcOptFieldList?) {
        if ("mblIdNumber".equals(procField?.procFieldId, ignoreCase = true) ||
                "mblIdType".equals(procField?.procFieldId, ignoreCase = true)) {
            procField?.setIsReadOnly("1")
        } else {
            procField?.setIsReadOnly("0")
        }
    }

    /**
     * Only ever sets the flag to "1", and only for the six listed fields. Other fields keep their
     * current flag, so this method never unlocks anything.
     */
    fun setReadOnlyFields(procFieldList: ProcOptFieldList?) {
        val fieldId = procFieldList?.procFieldId

        if ("mblFirstName".equals(fieldId, ignoreCase = true) ||
                "mblGender".equals(fieldId, ignoreCase = true) ||
                "mblNationality".equals(fieldId, ignoreCase = true) ||
                "mblIdNumber".equals(fieldId, ignoreCase = true) ||
                "mblDateOfBirth".equals(fieldId, ignoreCase = true) ||
                "mblIdType".equals(fieldId, ignoreCase = true)) {
            procFieldList?.setIsReadOnly("1")
        }
    }

    /**
     * Flattens the supplementary card maps into form parameters keyed by list index. For example,
     * key "mblSuplEmail" of the second card becomes
     * "cardEnrollment.supplementaryCardList[1].mblSuplEmail". A null list gives an empty map; each
     * entry must be non-null, or the !! throws.
     */
    fun buildSupplementaryCardParams(suplCardList: List<Map<String, String>?>?): MutableMap<String, String?> {
        val suplCardParams = ConcurrentHashMap<String, String?>()
        if (suplCardList != null) {
            var index = 0
            for (item in suplCardList) {
                for (key in item?.keys!!) {
                    suplCardParams["cardEnrollment.supplementaryCardList[$index].$key"] = item[key]
                }
                // The index advances once per card, after all of that card's keys, so every key of
                // one card shares the same index.
                index++
            }
        }
        return suplCardParams
    }

    /**
     * Packs fee values for the confirmation screen as strings. The three service fees default to
     * "0.00" when null or empty. The security deposit is read from shared widget data under the
     * key passed in, and the shipping fee under ENROLL_SHIP_MTHD_FEE. totalFee is stored with
     * Float.toString, so 12.5f becomes "12.5", not "12.50".
     */
    fun buildConfirmationBundle(enrollResp: ConfirmationMsgModel?,
                                callback: BaseModuleContainerCallback?,
                                totalFee: Float,
                                cardEnrSecurityDepositFee: String
    ): Bundle {
        val confirmationBundle = Bundle()
        confirmationBundle.putString("skipManualBankAddDialog", "Y")
        val plaidServiceFee = enrollResp?.serviceFee
        confirmationBundle.putString("plaidFee", if (plaidServiceFee.isNullOrEmpty()) "0.00" else enrollResp?.serviceFee)
        val achFee = enrollResp?.serviceFeeAch
        confirmationBundle.putString(WidgetSource.CARD_ENR_PLAID_BANK_FEE.value, if (achFee.isNullOrEmpty()) "0.00" else enrollResp?.serviceFeeAch)
        val cardFee = enrollResp?.serviceFeeB2C
        confirmationBundle.putString(WidgetSource.CARD_ENR_PLAID_CARD_FEE.value, if (cardFee.isNullOrEmpty()) "0.00" else enrollResp?.serviceFeeB2C)
        confirmationBundle.putString(WidgetSource.CARD_ENR_SECURITY_DEPOSIT_FEE.value, callback?.getWidgetSharedData(cardEnrSecurityDepositFee))
        confirmationBundle.putString(WidgetSource.CARD_ENR_SHIPPING_METHOD_FEE.value, callback?.getWidgetSharedData(WidgetSource.ENROLL_SHIP_MTHD_FEE.value))
        confirmationBundle.putString(WidgetSource.CARD_ENR_PLAID_TOTAL_FEE.value, totalFee.toString())

        return confirmationBundle
    }

    /**
     * Adds the captcha answer and verification id to the request only when captcha is configured
     * as "Y", ignoring case. Absent values become empty strings through AppUtils.nullToEmpty.
     */
    fun addCaptchaParams(
            confirmEnrolRequest: MutableMap<Any?, Any?>,
            isCaptchaConfigured: String?,
            callback: BaseModuleContainerCallback?) {
        if ("Y".equals(isCaptchaConfigured, ignoreCase = true)) {
            confirmEnrolRequest["userCaptchaItems"] = AppUtils.nullToEmpty(callback?.getWidgetSharedData("userCaptchaItems"))
            confirmEnrolRequest["encCaptchaVerId"] = AppUtils.nullToEmpty(callback?.getWidgetSharedData("encCaptchaVerId"))
        }
    }

    /**
     * Turns the ordered screen list into confirmation steps. Skipped screens are dropped, and the
     * supplementary cards screen expands into a title row plus one row per card. The rest are
     * grouped by screen type: the first screen of a type creates a step titled with the type's
     * name, and later screens add their vcName to it. For screens A and B of type X and C of type
     * Y, the result is two steps: X with [A, B] and Y with [C].
     */
    fun buildConfirmationScreens(screenInfoBeanList: List<EnrScreenBean?>,
                                 callback: ModuleContainerCallback?,
                                 activity: Activity
    ): MutableList<ConfirmCardEnrBean> {
        val stepsList: MutableList<ConfirmCardEnrBean> = ArrayList()
        for (screenInfo in screenInfoBeanList) {
            if (screenInfo?.skipScreen == true) continue
            if (CardEnrSuppCards::class.java.simpleName.equals(screenInfo?.vcName, ignoreCase = true)) {
                addSupplementaryCardScreens(stepsList, callback, activity)
                continue
            }
            var screenAdded = false
            // The loop does not stop at the first match. A screen whose type matches several
            // existing steps, such as the supplementary card rows that all share one type, adds
            // its vcName to each of them.
            for (step in stepsList) {
                if (screenInfo?.screenType == step.screenType) {
                    step.vcIds?.add(screenInfo?.vcName)
                    screenAdded = true
                }
            }
            if (!screenAdded) {
                val confirmCardEnrBean = ConfirmCardEnrBean(null, null, null, null, false, null, false, false)
                confirmCardEnrBean.title = screenInfo?.screenType?.name
                confirmCardEnrBean.screenType = screenInfo?.screenType
                confirmCardEnrBean.expandedViewVCId = screenInfo?.screenType?.name
                confirmCardEnrBean.vcIds?.add(screenInfo?.vcName)
                stepsList.add(confirmCardEnrBean)
            }
        }
        return stepsList
    }

    /**
     * Returns the text after the last '/' of the uri path; for example, "/docs/id_front.jpg" gives
     * "id_front.jpg". A path without '/' gives null, and one ending in '/' gives an empty string.
     * The uri must have a path, since a null path throws at the !!.
     */
    fun extractFileName(uri: Uri?): String? {
        if (uri == null) return null

        val path = uri.path!!
        val lastSlashIndex = path.lastIndexOf('/')

        return if (lastSlashIndex == -1) {
            null
        } else {
            path.substring(lastSlashIndex + 1)
        }
    }

    /**
     * Returns the current date moved back by yearsAgo years, in US-locale "MMM dd, yyyy" form; a
     * negative value moves forward instead. A formatting IllegalArgumentException is logged and an
     * empty string is returned.
     */
    fun getDateYearsAgo(yearsAgo: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -yearsAgo)
        return try {
            SimpleDateFormat("MMM dd, yyyy", Locale.US).format(calendar.time)
        } catch (ex: IllegalArgumentException)
        {
            AppUtils.logError(CardEnrollmentUtil::class.java.simpleName, ex.localizedMessage) ; ""
        }
    }

    /**
     * Builds the same package-based identification choices as addIdentificationTypeOptions, but
     * returns them instead of caching them. It uses message 13499 for the FI label and leaves the
     * background image alone. The same non-null cast and destructuring order apply.
     */
    fun buildIdentificationTypes(callback: ModuleContainerCallback?): List<KeyValuePair> {
        val selectedPackage = callback?.getSharedObjData("selected_package") as EnrollmentPackage
        val (allowDlNumber, isTaxIdAllowed, allowedTaxNumberFlag) = selectedPackage
        val identificationTypes: MutableList<KeyValuePair> = ArrayList()
        if ("Y".equals(isTaxIdAllowed, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("FI", RoomDataBaseUtil.getMessageText("13499")))
        }
        if ("1".equals(allowDlNumber, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("DL", RoomDataBaseUtil.getMessageText("11072")))
        }
        if ("1".equals(allowedTaxNumberFlag, ignoreCase = true)) {
            identificationTypes.add(KeyValuePair("SSN", RoomDataBaseUtil.getMessageText("10435")))
        }

        return identificationTypes
    }

    /**
     * Converts each response to a KeyValuePair, setting isShowOtherOption only when the response's
     * value is true. A null list returns an empty list. A null entry still adds a pair with null
     * key and value, so for a non-null list the output length equals the input length.
     */
    fun toKeyValuePairs(objects: List<ListResponse?>?): List<KeyValuePair> {
        val pairs: MutableList<KeyValuePair> = ArrayList()
        if (objects == null) return pairs

        for (`object` in objects) {
            val kvp = KeyValuePair(`object`?.key, `object`?.value)
            kvp.isShowOtherOption = `object`?.isShowOtherOption == true
            pairs.add(kvp)
        }
        return pairs
    }

    /**
     * Inflates and fills one supplementary card block for the success screen. The card's name,
     * email and address go into shared widget data, and its position into the "$index$"
     * placeholder. All of this happens before the EnrCreditSuccessInfo properties are applied and
     * the sorted dynamic items are populated into llSuppCardInfoView. These shared keys are the
     * same for every card, so each call replaces the previous card's values.
     */
    fun createSupplementaryCardView(suppCard: SupplementaryCardView,
                                    position: Int,
                                    activity: Activity,
                                    callback: BaseModuleContainerCallback?,
                                    cardEnrSuccess: CardEnrSuccess
    ): View {
        val mInflater = LayoutInflater.from(activity)
        val selectedView = mInflater.inflate(R.layout.view_credit_enroll_success, null)
        val vcProperties = RoomDataBaseUtil.getVcPropertiesMapAwait("EnrCreditSuccessInfo")

        callback?.addWidgetSharedData(WidgetSource.NAME_ON_CARD_SUPP.value, suppCard.nameOnCard)
        callback?.addWidgetSharedData(WidgetSource.EMAIL_SUPP.value, suppCard.email)
        // A card with no address takes the primary shipping address, and that value is also
        // written back onto suppCard.
        if (suppCard.address.isNullOrEmpty()) {
            suppCard.address = callback?.getWidgetSharedData(WidgetSource.SHIPPING_ADDRESS.value)
        }
        callback?.addWidgetSharedData(WidgetSource.SHIPPING_TO_SUPP.value, suppCard.address)
        CacheManager.getInstance().addWidgetData("\$index\$", position.toString())
        AppUtils.setWidgetPropertiesRecursive(selectedView as ViewGroup, vcProperties)
        val items = Methods.getSortedDynamicData(vcProperties)
        Methods.populateDynamicItems(
                cardEnrSuccess,
                selectedView.findViewById<LinearLayout>(R.id.llSuppCardInfoView),
                items, callback,
                true,
                1)

        return selectedView
    }

    /**
     * Turns raw supplementary card maps into card views, one per map. Each view's position is the
     * map's list index, and the map itself is kept on the view. Name and email are copied when
     * present. An address is built from the map's shipping fields only when
     * "mblSuplShipAdrSameAsPri" is present and not a true flag; otherwise it stays null, and
     * createSupplementaryCardView later falls back to the primary shipping address. A null entry
     * throws at the !!.
     */
    fun buildSupplementaryCards(suplCardList: List<Map<String, String>?>?): List<SupplementaryCardView> {
        val suplCards: MutableList<SupplementaryCardView> = ArrayList()
        if (suplCardList == null) return suplCards

        for (i in suplCardList.indices) {
            val map = suplCardList[i]
            val suppCardView = SupplementaryCardView(null, null, false, 0, null, null)
            if (map!!["mblSuplNameOnCard"] != null) {
                suppCardView.nameOnCard = map["mblSuplNameOnCard"]
            }
            if (map["mblSuplEmail"] != null) {
                suppCardView.email = map["mblSuplEmail"]
            }
            val sameAsPrimary = map["mblSuplShipAdrSameAsPri"]
            if (sameAsPrimary != null && !Methods.isTrueFlag(sameAsPrimary)) {
                suppCardView.address = buildShippingAddress(map)
            }
            suppCardView.position = i
            suppCardView.map = map
            suplCards.add(suppCardView)
        }
        return suplCards
    }

    /**
     * Sums the security deposit, the shipping method fee and the three service fees, counting as 0
     * any value that AppUtils.isFloatValue rejects. For example, security "50", shipping "9.99",
     * service fee "2.5" and empty ACH and B2C fees give 62.49, subject to Float rounding. The
     * security deposit is read under the key passed in, the same key buildConfirmationBundle
     * takes.
     */
    fun calculateTotalFee(
            enrollResp: ConfirmationMsgModel?,
            callback: BaseModuleContainerCallback?,
            cardEnrSecurityDepositFee: String
    ): Float {
        val securityAmount = callback?.getWidgetSharedData(cardEnrSecurityDepositFee)
        val shippingMethodFee = callback?.getWidgetSharedData(WidgetSource.ENROLL_SHIP_MTHD_FEE.value)
        val securityFee = if (AppUtils.isFloatValue(securityAmount)) securityAmount?.toFloat() ?: 0.0f else 0.0f
        val shippingFee = if (AppUtils.isFloatValue(shippingMethodFee)) shippingMethodFee?.toFloat() ?: 0.0f else 0.0f
        val serviceFee = if (AppUtils.isFloatValue(enrollResp?.serviceFee)) enrollResp?.serviceFee?.toFloat() ?: 0.0f else 0.0f
        val serviceFeeFeeACH = if (AppUtils.isFloatValue(enrollResp?.serviceFeeAch)) enrollResp?.serviceFeeAch?.toFloat() ?: 0.0f else 0.0f
        val serviceFeeFeeB2C = if (AppUtils.isFloatValue(enrollResp?.serviceFeeB2C)) enrollResp?.serviceFeeB2C?.toFloat() ?: 0.0f else 0.0f

        return securityFee + shippingFee + serviceFee + serviceFeeFeeACH + serviceFeeFeeB2C
    }
}

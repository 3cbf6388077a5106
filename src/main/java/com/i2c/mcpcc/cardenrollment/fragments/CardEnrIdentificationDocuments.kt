/*
 * Runs the identification-document step of card enrollment. It lays out one image picker per
 * configured document field, launches the BioKYC passport, two-sided ID and selfie capture
 * activities, checks what they return, and uploads each image or PDF as a multipart request. Scan
 * output goes from the result launchers into scanResults through cacheScanningData. On Continue,
 * that data is written straight to shared widget data, or for QID it first passes through
 * fetchUserIdentificationInfo. setUI, reached from setMenuVisibility, must run before
 * displayDocumentsList because both read enrollmentFlowResp and procGroupFieldsList. Uploads chain
 * through saveIdentificationDocuments, which for a two-sided scan sends the back image after the
 * front and shows both merged in one picker.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.cardenrollment.dialogs.DeleteDocSuccessDialog
import com.i2c.mcpcc.cardenrollment.dialogs.DeleteDocumentDialog
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.model.OrbisError
import com.i2c.mcpcc.cardenrollment.model.ScanDocumentsResults
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.listener.ImageSelectorWgtListener
import com.i2c.mobile.base.log.Logger
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.util.SentryUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageSelectorWidget
import com.i2c.mcpcc.cardenrollment.model.QatarIDResponse
import com.orbis.biokyc.BioKYCLib
import com.orbis.biokyc.ID.ScanIDBothSides
import com.orbis.biokyc.PassportScanning.PassportCamera
import com.orbis.biokyc.Results.BiometricResult
import com.orbis.biokyc.Results.ElectronicResult
import com.orbis.biokyc.Results.OpticalResult
import com.orbis.biokyc.Results.Result
import com.orbis.biokyc.TakeMatchingVideo.TakeMatchingVideo
import io.sentry.ITransaction
import io.sentry.SpanStatus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * Picker widgets report selections, attachments, deletions and SDK scan requests through the
 * ImageSelectorWgtListener methods below. Dialog buttons come back through onButtonClick unless a
 * dialog is given its own callback.
 */
class CardEnrIdentificationDocuments : DynamicVerificationFragment(), ImageSelectorWgtListener,
    DialogCallback {

    companion object {
        val bufferSize = 2048
        /**
         * Field ids matched against ProcOptFieldList.getProcFieldId and widgetTypeId to tell the
         * two-sided ID, its back side and the passport pickers apart.
         */
        val tagCnicFrontFile = "mblCNICFrontFile"
        val tagCnicBackFile = "mblCNICBackFile"
        val tagPassportFile = "mblPassportFile"

        /**
         * Lives in the companion, so it is shared by every instance and outlives a single fragment
         * view. It becomes true once the back side of a two-sided scan starts uploading, and
         * saveIdentificationDocuments reads it to decide whether to merge front and back.
         */
        var combineImages = false
        /**
         * Set in setUI from the "ValidQID" shared object when the validation method is ORBIS. The
         * result launcher dereferences it with !!, so it must be non-null by the time a scan
         * returns. true selects the QID branches and false the passport branches.
         */
        var isValidQid: Boolean? = false

    }

    private lateinit var rvIdentificationDocument: LinearLayout
    private var btnContinue: ButtonWidget? = null
    private var imgSelectors: ArrayList<BaseWidgetView>? = null
    /**
     * Snapshot of OpticalResult taken by cacheScanningData after an accepted scan.
     * fetchUserIdentificationInfo later overwrites some of its fields with server data before
     * sveDataFrNxtScrn copies it out.
     */
    private var scanResults: ScanDocumentsResults? = null
    /**
     * Front and back images of the last accepted scan. The back image is set to null as soon as
     * its upload is queued, which is how saveIdentificationDocuments knows the front/back chain
     * has moved to its second step.
     */
    private var qidFrontDocImage: Bitmap? = null
    private var qidBckDocImage: Bitmap? = null
    /**
     * The picker that started the most recent SDK scan or selfie. Results from both launchers are
     * uploaded to it and shown in it, so it must be set before a launcher fires.
     */
    private var selectedImageSelector: ImageSelectorWidget? = null
    /**
     * Face crop from the optical scan. matchImageImage uses it as the matching image only when
     * ElectronicResult.faceImage is null.
     */
    private var faceImageBitmap: Bitmap? = null
    private var procGroupFieldsList: ArrayList<ProcOptFieldList>? = ArrayList()
    private var santryTransaction: ITransaction? = null
    /**
     * Compared against Result.errorCode. With -1 the scan launcher keeps the previously shown
     * image, and together with -8 the selfie launcher shows the mapped SDK message instead of the
     * default one.
     */
    private val errorCodeCancel = -1
    private val errorCodeInitialization = -8
    /**
     * Minimum OpticalResult.classificationScore accepted. A score of 0.85 is below 0.9 and is
     * treated as a failed scan.
     */
    private val defaultClassificationScore = 0.9
    /**
     * Set by onButtonClick only when button "6" of the CardEnrInputExpiryDialogue is pressed. The
     * expiry-dialog callback in fetchUserIdentificationInfo retries the lookup only while it is
     * true.
     */
    private var checkUpdatedExpiry = false
    /**
     * Reset to false by setUI and set to true when a corrected expiry is resent. A second custom
     * error then shows expiryFailureDialogue instead of asking again, so each screen entry allows
     * at most one manual expiry retry.
     */
    private var fallBackForWrongExpiry = false
    /**
     * Limit on the shared "auth_error" counter. Once the counter is at or above 3 when a low-score
     * scan returns, enrollment is cancelled.
     */
    private val warningBeforeCancelEmrollment = 3
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private val tagPassportNumber = "cardEnrollment.mblIdNumber2"
    private val tagPassportExpiry = "cardEnrollment.mblExpiryDate2"
    private val tagIdNumberType = "mblIdNumberType"
    private val plainMediaTypeText = "text/plain"
    private val tagFullName = "mblFirstName"
    private val tagIdNumber = "mblIdNumber"
    private val tagGenderKey = "enrGender"
    private val tagPassport = "Passport"
    private val tagGender = "mblGender"
    private val tagQid = "QID"
    /**
     * Button tags compared in onButtonClick and in the delete dialog callback: "4" cancels
     * enrollment, "5" confirms a deletion, and "6" marks the expiry dialog's continue button.
     */
    private val  tagDeleteDocument = "5"
    private val tagCancelOk = "5"
    private val  cardEnrollmentPrefix = "cardEnrollment."
    private val tagExpiryDialogContinue = "6"
    private val tagPhotoFile = "mblPhotoIdFile"
    private val imageDirectory = "/demonuts_upload_gallery"
    private val tagCancelYes = "4"
    private var enrScreenBean: EnrScreenBean? = null

    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Shared result handler for passScan and qidBoth. On RESULT_OK it copies the SDK images and
     * fields, then rejects the scan for a low classification score, missing fields, or (passport
     * only) the birth-date and expiry checks. A scan that passes replaces the picker image,
     * uploads the front image and caches the data. Any failure deletes the previous image (unless
     * the SDK error code is -1) and shows an error dialog. For QID, birth-date and expiry problems
     * are recorded in shared data instead of rejecting the scan.
     */
    private val CNICFrontResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            val screenType: String
            val type: String?
            screenType = if(isValidQid == true){
                "orbisScanQIDBothSides"
            }else{
                "orbisPassportScan"
            }
            var errorMsg : String? = null
            var errorFound = false
            if (it.resultCode == Activity.RESULT_OK) {
                qidFrontDocImage = OpticalResult.documentImage
                qidBckDocImage = OpticalResult.documentImageBack
                faceImageBitmap = OpticalResult.faceImage

                type = selectedImageSelector?.widgetTypeId
                val time = Calendar.getInstance().time
                val documentNumber = OpticalResult.documentNumber
                val nationality = OpticalResult.nationality
                val qidPassportNumber = OpticalResult.qidPassportNumber
                val qidPassportExpiryDate = OpticalResult.qidPassportExpiryDate
                val qid_dateofBirth = OpticalResult.dateofBirth
                val qid_dateOfExpiry = OpticalResult.dateOfExpiry
                // The code is mapped through OrbisError.getMsgCode and then looked up with
                // RoomDataBaseUtil.getMessageText. If either step gives null, errorMsg stays null.
                if (defaultClassificationScore > OpticalResult.classificationScore) {
                    val getCode = OrbisError.LOW_CLASSIFICATION_SCORE.code
                    errorMsg = getCode?.let { OrbisError.getMsgCode(Objects.requireNonNull(getCode)) }
                        ?.let { RoomDataBaseUtil.getMessageText(it) }
                    // Reads the attempt counter from shared data and starts at 1 when it is
                    // absent. Trace: 1st low score gives 1 < 3, so 2 is stored; 2nd gives 2 < 3,
                    // so 3 is stored; 3rd gives 3 <= 3, so cancelCardEnrollment runs and the
                    // handler returns without showing an error.
                    val docScanningTrialCount = if (moduleContainerCallback?.getWidgetSharedData("auth_error") != null) moduleContainerCallback?.getWidgetSharedData("auth_error")!!.toInt() else 1

                    if(warningBeforeCancelEmrollment <= docScanningTrialCount){
                        cancelCardEnrollment()
                        return@registerForActivityResult
                    }else{
                        moduleContainerCallback?.addWidgetSharedData("auth_error", (docScanningTrialCount+1).toString())
                    }
                    errorFound = true
                }

                // QID needs document number, nationality, passport number and passport expiry all
                // present. A passport scan needs only a document number. Either gap is reported as
                // a reading failure.
                if (isValidQid == true && (documentNumber.isNullOrEmpty() || nationality.isNullOrEmpty() || qidPassportNumber.isNullOrEmpty() || qidPassportExpiryDate == null)) {
                    val getCode = OrbisError.READING_DOC_FAILURE.code
                    getCode?.let { OrbisError.getMsgCode(Objects.requireNonNull(getCode)) }
                        ?.let { errorMsg = RoomDataBaseUtil.getMessageText(it) }
                    errorFound = true
                } else if (!isValidQid!! && documentNumber.isNullOrEmpty()) {
                    val getCode = OrbisError.READING_DOC_FAILURE.code
                    getCode?.let { OrbisError.getMsgCode(Objects.requireNonNull(getCode)) }
                        ?.let { errorMsg = RoomDataBaseUtil.getMessageText(it) }
                    errorFound = true
                }
                // Passport scans are rejected outright by these two checks. The expiry check fires
                // when the document's expiry is earlier than the moment the result was handled. If
                // both fire, the expiry message 13552 overwrites 13586.
                if (!isValidQid!!) {
                    if (qid_dateofBirth != null && MCPMethods.isAdult(qid_dateofBirth)) {
                        errorFound = true
                        errorMsg = RoomDataBaseUtil.getMessageText("13586")
                    }
                    if (qid_dateOfExpiry != null && qid_dateOfExpiry.compareTo(time) < 0) {
                        errorMsg = RoomDataBaseUtil.getMessageText("13552")
                        errorFound = true
                    }
                } else {
                    // For QID the same two checks only set or clear the "valid_dob" and
                    // "valid_expiry" shared flags, so the scan is still accepted.
                    if (qid_dateofBirth != null && MCPMethods.isAdult(qid_dateofBirth)) {
                        moduleContainerCallback?.addWidgetSharedData("valid_dob", "N")
                    } else {
                        moduleContainerCallback?.removeWidgetSharedData("valid_dob")
                    }
                    if (qid_dateOfExpiry != null && qid_dateOfExpiry.compareTo(time) < 0) {
                        moduleContainerCallback?.addWidgetSharedData("valid_expiry", "N")
                    } else {
                        moduleContainerCallback?.removeWidgetSharedData("valid_expiry")
                    }
                }
                // Accepted scan: any image already in the picker is cleared first, so a dependent
                // selfie is cleared too. Then the front image is uploaded (the back follows from
                // saveIdentificationDocuments), the attempt counter goes back to "1", and the SDK
                // fields are cached.
                if (!errorFound) {
                    if (selectedImageSelector?.getImageData() != null) {
                        deletePreviousImage(selectedImageSelector)
                    }
                    uploadDocumentImage(qidFrontDocImage, type)
                    moduleContainerCallback?.addWidgetSharedData("auth_error", "1")
                    cacheScanningData()
                }
            } else {
                // The SDK activity did not return RESULT_OK. Its error code is mapped to a message
                // code, getMsg falls back to Result.message when that mapping is empty, and the
                // result is used as the lookup key for the shown text.
                errorMsg = OrbisError.getMsgCode(Result.errorCode.toString())
                getMsg(errorMsg)?.let { errorMsg = RoomDataBaseUtil.getMessageText(it) }
                errorFound = true
            }
            if (errorFound) {
                // When the error code equals errorCodeCancel, the image already in the picker is
                // left in place. Every other failure clears it.
                if(errorCodeCancel != Result.errorCode) {
                    if (selectedImageSelector?.getImageData() != null) {
                        deletePreviousImage(selectedImageSelector)
                    }
                }
                showAuthError(errorMsg,false)
                SentryUtil.captureEvent(screenType, SpanStatus.FAILED_PRECONDITION,
                    "orbisResponse_" + Result.errorCode + " " + Result.message
                )
            }
            SentryUtil.captureEvent(screenType, SpanStatus.OK)
        }

    /**
     * Handles the selfie activity result. On RESULT_OK it marks LOAD_FIRST_TIME_ONLY, uploads
     * BiometricResult.CapturedImage to the selected picker, and shares the bitmap under "image".
     * Otherwise it shows message 13609, or the SDK's own mapped message for error codes -1 and -8.
     * The Sentry event records the SDK code and match score either way.
     */
    var uploadSelfieLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
        var errMsg: String?
        var isErrorFound = false
        errMsg = RoomDataBaseUtil.getMessageText("13609")
        val documentType = selectedImageSelector?.widgetTypeId
        if (it.resultCode == Activity.RESULT_OK) {
            moduleContainerCallback?.addWidgetSharedData("LOAD_FIRST_TIME_ONLY", "Y")

            val resultBitmap = BiometricResult.CapturedImage
            uploadDocumentImage(resultBitmap, documentType)

            moduleContainerCallback?.addSharedDataObj("image", resultBitmap)
        } else {

            if(errorCodeCancel == Result.errorCode || errorCodeInitialization == Result.errorCode){
                errMsg = RoomDataBaseUtil.getMessageText(OrbisError.getMsgCode(Result.errorCode.toString())!!)
            }

            isErrorFound = true
        }
        if (isErrorFound) {
            showAuthError(errMsg, false)
           SentryUtil.captureEvent("orbisSelfieScan", SpanStatus.FAILED_PRECONDITION,"orbisResponse_" + Result.errorCode + " " + Result.message + BiometricResult.MatchScore)
        } else {
            SentryUtil.captureEvent("orbisSelfieScan", SpanStatus.OK,"orbisResponse_" + Result.errorCode + BiometricResult.MatchScore)
        }
    }

    /**
     * Adds the text parts that describe an uploaded JPEG. For imageName "mblPassportFile" it puts
     * "cardEnrollment.mblPassportFileName" = "mblPassportFile.jpg" and
     * "cardEnrollment.mblPassportFileContentType" = "image/jpeg" into reqParams, replacing any
     * earlier values under those keys.
     */
    private fun addRequestParam(reqParams: MutableMap<String, RequestBody>, imageName: String?) {
        val nameKey = cardEnrollmentPrefix + imageName + "Name"
        val contentTypeKey = cardEnrollmentPrefix + imageName + "ContentType"
        RequestBody.create(plainMediaTypeText.toMediaTypeOrNull(), imageName + ".jpg")
        val imageNameAttachment =
            RequestBody.create(plainMediaTypeText.toMediaTypeOrNull(), imageName + ".jpg")
        val contentTypeAttachment =
            RequestBody.create(plainMediaTypeText.toMediaTypeOrNull(), "image/jpeg")
        reqParams[nameKey] = imageNameAttachment
        reqParams[contentTypeKey] = contentTypeAttachment
    }

    /**
     * PDF counterpart of addRequestParam. It uses the same key pattern, but with a ".pdf" file
     * name and content type "application/pdf".
     */
    private fun addRequestParamForDoc(reqParams: MutableMap<String, RequestBody>, imageName: String?) {
        val nameKey = cardEnrollmentPrefix + imageName + "Name"
        val contentTypeKey = cardEnrollmentPrefix + imageName + "ContentType"
        val imageNameAttachment =
            RequestBody.create(plainMediaTypeText.toMediaTypeOrNull(), imageName + ".pdf")
        val contentTypeAttachment =
            RequestBody.create(plainMediaTypeText.toMediaTypeOrNull(), "application/pdf")
        reqParams[nameKey] = imageNameAttachment
        reqParams[contentTypeKey] = contentTypeAttachment
    }

    //Check Date from the QID against date form API of QCB
    private fun checkDateFromQID(){
        // Runs when Continue is pressed under ORBIS validation. If
        // cardEnrollmentUtil.isBiometricMatchScoreHigh returns true for kycMinScore, message 13508
        // is shown and the screen stays. Otherwise QID goes to the server lookup with an empty
        // expiry, so the scanned expiry is used, while a passport saves its data and moves on
        // directly.
        val isBiometricMatchScoreHighlet = cardEnrollmentUtil.isBiometricMatchScoreHigh(enrollmentFlowResp?.kycMinScore?.toDouble())
        if (isBiometricMatchScoreHighlet){
            showAuthError(RoomDataBaseUtil.getMessageText("13508"),false)
            return
        }else if (isValidQid == true) {
            fetchUserIdentificationInfo("")
        } else {
            sveDataFrNxtScrn()
            moveToNextFragment()
        }
    }

    // Continue stays disabled until every mandatory document is selected
    private fun checkMandatoryDocuments(){
        // Only selectors whose IS_MANDATORY property is configured and equals "1"
        // (case-insensitive) are checked. The first unselected one disables Continue and returns
        // early. With no selectors, or none mandatory, Continue is enabled.
        imgSelectors?.let {
            for (imgSelector in it) {

                if (imgSelector.getWidgetView() != null &&
                    imgSelector.getWidgetView().isPropertyConfigured(PropertyId.IS_MANDATORY.getPropertyId())) {
                    if ("1".equals(imgSelector.getWidgetView().getPropertyValue(PropertyId.IS_MANDATORY.getPropertyId()), ignoreCase = true)) {

                        val selectedImage = (imgSelector.getWidgetView() as? ImageSelectorWidget)?.isImageSelected()!!

                        if (!selectedImage) {
                            btnContinue?.setEnable(false)
                            return
                        }
                    }
                }
            }
        }
        btnContinue?.setEnable(true)
    }

    /**
     * True when the picker tagged with tagPassportFile holds image data. selectImageByOrbis uses
     * it to allow the selfie only after a passport exists.
     */
    private fun checkPassportIfPopulated(): Boolean {
        if (!imgSelectors.isNullOrEmpty()) {

            imgSelectors?.let {
                for (imgSelector in it) {
                    val procOptFieldList = imgSelector.getTag() as? ProcOptFieldList
                    if (procOptFieldList != null
                        && procOptFieldList.getProcFieldId() == tagPassportFile
                    ) {
                        val imgWidget = imgSelector.getWidgetView() as? ImageSelectorWidget
                        if (imgWidget?.getImageData() != null) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Same check as checkPassportIfPopulated, but for the QID front picker. It gates the selfie
     * when isValidQid is true.
     */
    private fun checkQIDIfPopulated(): Boolean {
        if (!imgSelectors.isNullOrEmpty()) {

            imgSelectors?.let {
                for (imgSelector in it) {
                    val procOptFieldList = imgSelector.getTag() as? ProcOptFieldList
                    if (procOptFieldList != null
                        && procOptFieldList.getProcFieldId() == tagCnicFrontFile
                    ) {
                        val imgWidget = imgSelector.getWidgetView() as? ImageSelectorWidget
                        if (imgWidget?.getImageData() != null) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Builds the server delete request for a picker. The ProcOptFieldList is read from the
     * selector's tag, falling back to its parent view's tag, which displayDocumentsList also sets.
     * screenId is added only when the screen bean has a group id.
     */
    private fun deleteDocument(imgSelector: ImageSelectorWidget?) {
        val requestMap = ConcurrentHashMap<String, String?>()
        var procField = imgSelector?.getTag() as? ProcOptFieldList
        if( procField == null){
            procField = (imgSelector?.parent as? View)?.tag as? ProcOptFieldList
        }
        enrScreenBean?.getProcGroupId()?.let { requestMap["requestBean.screenId"] = it }
        requestMap["cardEnrollment.fieldId"] = procField?.getProcFieldId()
        deleteIdentificationDocument(imgSelector,requestMap,procField)
    }

    /**
     * Sends the delete request. The picker is cleared and the success dialog shown only when the
     * response carries a non-null payload. An empty payload or an error leaves the picker as it
     * was, and the progress dialog is hidden in every branch.
     */
    private fun deleteIdentificationDocument(imgSelector: ImageSelectorWidget?, map: Map<String, String?>, procField: ProcOptFieldList?) {
        val enrollmentService= ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
        val call = enrollmentService.deleteIdentificationDocument(map)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onSuccess(resp: ServerResponse<String>?) {
                if(resp != null && resp.getResponsePayload() != null){
                    deletePreviousImage(imgSelector)
                    showDeleteDocSuccessDialog(procField)
                    hideProgressDialog()
                }else{
                    hideProgressDialog()
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })

    }

    /**
     * Clears a picker locally and re-evaluates Continue. If it was the passport or QID front
     * picker, the selfie picker is cleared as well, so the selfie has to be taken again against
     * the new document.
     */
    private fun deletePreviousImage(imgSelector: ImageSelectorWidget?) {
        imgSelector?.setUnselected()
        checkMandatoryDocuments()
        if(cardEnrollmentUtil.isImageSelectorForTag(imgSelector, tagPassportFile) || cardEnrollmentUtil.isImageSelectorForTag(imgSelector, tagCnicFrontFile)){
            var selfie = getSelfieIfPopulated()
            (selfie?.getWidgetView() as? ImageSelectorWidget)?.setUnselected()
            checkMandatoryDocuments()
        }
    }

    // displayDocumentsList() method displays the VC Screen Fields for Each row 2 Documents
    private fun displayDocumentsList() {

        // rowCount stores the number of rows with 2 documents in each
        val rowCount = ((procGroupFieldsList?.size ?: 0) / 2
                + (procGroupFieldsList?.size  ?: 0)  % 2)

        imgSelectors = ArrayList()
        var counter = 0
        for (i in 0 until rowCount) {
            // horizontal row layout holding up to 2 fields
            val mainLayout = LinearLayout(activity)
            mainLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mainLayout.orientation = LinearLayout.HORIZONTAL

            // looping for max 2 columns to be inserted in the rows
            for (j in 0..1) {
                val mLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                )
                var widgetIdentifier: String? = null
                // condition to check if any field is left or not
                if (counter < (procGroupFieldsList?.size ?: 0)) {
                    val procGroupFieldss = procGroupFieldsList!![counter]
                    widgetIdentifier = cardEnrollmentUtil.findWidgetKeyByProcField(procGroupFieldss, appWidgetsProperties)
                }
                if (widgetIdentifier != null) {
                    val widgetLayout = layoutInflater.inflate(
                        R.layout.item_enrollment_document, null
                    ) as LinearLayout

                    // Both the selector and its row cell carry the ProcOptFieldList tag. Later
                    // lookups read the selector tag first and the parent's tag as a fallback.
                    val imageSelector = widgetLayout.findViewById<BaseWidgetView>(R.id.imgSelector)
                    imageSelector.setWidgetIdentifier(widgetIdentifier)
                    imageSelector.setParentFragment(this)
                    imageSelector.setTag(procGroupFieldsList!![counter])
                    widgetLayout.setTag(procGroupFieldsList!![counter])
                    widgetLayout.setLayoutParams(mLayoutParams)
                    imgSelectors?.add(imageSelector)
                    // inserting the main widget layout in the main layout of row
                    mainLayout.addView(widgetLayout)
                } else {
                    //empty layout in case no columns left to be inserted in the row
                    val widgetLayout = LinearLayout(activity)
                    widgetLayout.orientation = LinearLayout.HORIZONTAL
                    widgetLayout.layoutParams = mLayoutParams
                    mainLayout.addView(widgetLayout)
                }

                // incrementing counter for columns
                counter++
            }
            // inserting main row layout to main parent layout
            rvIdentificationDocument.addView(mainLayout)
        }


        // Widget properties are applied only after all rows exist, so every selector's
        // getWidgetView is configured before the allowed file types are set below.
        AppUtils.setWidgetPropertiesRecursive(
            rvIdentificationDocument,
            appWidgetsProperties
        )

        if (!imgSelectors.isNullOrEmpty()) {
            imgSelectors?.let {
                for (imgSelector in it) {
                    if (imgSelector.getWidgetView() != null) {
                        if (imgSelector.getWidgetView() == null || imgSelector.getWidgetView() is ImageSelectorWidget) {
                            val imageSelectorWidget =
                                imgSelector.getWidgetView() as? ImageSelectorWidget
                            imageSelectorWidget?.setTypes(enrollmentFlowResp?.allowedFileFormats)
                        }
                    }
                }
            }
        }

        // The server's max file size is cached under both "$max_file_size$" and "$FileSize$", and
        // the allowed formats under "$file_formats$", only when those values are non-empty.
        if (!enrollmentFlowResp?.maxFileSize.isNullOrEmpty()) {
            CacheManager.getInstance().addWidgetData("\$max_file_size\$", enrollmentFlowResp?.maxFileSize)
            CacheManager.getInstance().addWidgetData("\$" + "FileSize" + "\$", enrollmentFlowResp?.maxFileSize)
        }

        if (!enrollmentFlowResp?.allowedFileFormats.isNullOrEmpty()) {
            CacheManager.getInstance().addWidgetData("\$file_formats\$",
                            enrollmentFlowResp?.allowedFileFormats)
        }
    }

    /**
     * Shown when a manually corrected expiry date also produced a custom server error. It is
     * skipped if the activity is gone or finishing, and its buttons come back to onButtonClick.
     */
    private fun expiryFailureDialogue(){
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val dialog = GenericInfoDialog(
                activity,
                "CardEnrBioKYCScoreDialog",
               this
            )
            (activity as BaseActivity).showBlurredDialog(dialog)
            dialog.setCancelable(false)
            dialog.setClickCallBack(this)

        }
    }

    /**
     * Copies the content behind contentUri into a folder under the activity cache dir and returns
     * the copy's absolute path. File(fileName).name drops any directory parts of the extracted
     * name. It returns null when no name can be extracted.
     */
    private fun getFilePathFromURI(context: Context, contentUri: Uri?): String? {
        val fileName: String? = cardEnrollmentUtil.extractFileName(contentUri)
        val wallpaperDirectory =
            File(activity.cacheDir, context.filesDir.toString() + imageDirectory)
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs()
        }
        var destinationPath: String? = null
        if (!TextUtils.isEmpty(fileName)) {
            val copyFile = File(wallpaperDirectory, File(fileName!!).name)
            // The copy is made only if its canonical path stays inside the target folder.
            // Otherwise destinationPath stays null and uploadDocumentAttachment skips the upload.
            if (copyFile.canonicalPath.startsWith(wallpaperDirectory.canonicalPath + File.separator)) {
                cardEnrollmentUtil.copyUriToFile(context, contentUri, copyFile)
                destinationPath = copyFile.absolutePath
            }
        }
        return destinationPath
    }

    /**
     * Uses the SDK's Result.message when the mapped message code is null or empty.
     */
    private fun getMsg(errorMessage: String?): String? {
        return if (errorMessage.isNullOrEmpty()) Result.message else errorMessage
    }

    /**
     * Writes imgData to cacheDir/"$key.jpeg" and wraps it as a multipart part. For key
     * "mblPhotoIdFile" the file is "mblPhotoIdFile.jpeg" and the form field is
     * "cardEnrollment.mblPhotoIdFile". A repeated key reuses the same file. Returns null only when
     * imgData is null.
     */
    private fun getRequestBodyofImgSlector(
        imgData: ByteArray?,
        key: String?
    ): MultipartBody.Part? {
        val imageName: MultipartBody.Part
        if (imgData == null) return null
        val file = File(activity.cacheDir, "$key.jpeg")
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.localizedMessage
        }
        try {
            val fos = FileOutputStream(file)
            fos.write(imgData)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.localizedMessage
        }

        val reqFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        imageName = MultipartBody.Part.createFormData((cardEnrollmentPrefix + key), file.name, reqFile)
        return imageName
    }

    /**
     * Wires the Continue and Cancel buttons. It runs from onActivityCreated, before setUI has
     * loaded enrollmentFlowResp, so the Continue handler reads that field at click time rather
     * than here.
     */
    private fun initUI() {

        rvIdentificationDocument = contentView.findViewById(R.id.rvIdentificationDocument)

        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val btnCancelWgt = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        btnContinue?.setTouchListener {
            SentryUtil.captureEvent("orbisIdentificationDocsFlow", SpanStatus.OK)
            // ORBIS (case-insensitive) goes through checkDateFromQID. A null method moves on
            // directly. Any other non-empty method, or an empty string, does nothing on Continue.
            if(!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty()) {
                if("ORBIS".equals(enrollmentFlowResp?.docValidationMethod, true))
                     checkDateFromQID()
            }else if(enrollmentFlowResp?.docValidationMethod == null){
                moveToNextFragment()
            }
        }

        btnCancelWgt?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }
    }

    /**
     * Builds the PDF form part under "cardEnrollment." + key, using the copied file's own name.
     * docUrl must be non-null.
     */
    private fun makePDFAttatchment(docUrl: String?, key: String?): MultipartBody.Part? {
        val imageName: MultipartBody.Part
        val keypfDoc = cardEnrollmentPrefix + key
        val file = File(docUrl!!)
        val reqFile = RequestBody.create("application/pdf".toMediaTypeOrNull(), file)
        imageName = MultipartBody.Part.createFormData(keypfDoc, file.name, reqFile)
        return imageName
    }

    /**
     * For QID it stores the id type "QID", the passport number and the passport expiry formatted
     * MM/dd/yyyy, with the expiry written only when it exists. Any other case stores only the id
     * type "Passport".
     */
    private fun passportValidity(){
        if(isValidQid == true){

            baseModuleCallBack?.addWidgetSharedData(tagIdNumberType, tagQid)
            baseModuleCallBack?.addWidgetSharedData(tagPassportNumber, scanResults?.qidPassportNumber)

            val simpleDateForma = SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE)
            if(scanResults?.qidPassportExpiryDate != null) {
                val passValidity = scanResults?.qidPassportExpiryDate?.let {
                    simpleDateForma.format(
                        it
                    )
                }
                baseModuleCallBack?.addWidgetSharedData(
                    tagPassportExpiry, passValidity
                )
            }
        }else{
            baseModuleCallBack?.addWidgetSharedData(tagIdNumberType, tagPassport)
        }
    }

    /**
     * Uploads one document and drives the two-sided chain. The first success with a pending back
     * image queues the back upload to the same picker and sets combineImages. The next success
     * finds the back image already null, so it shows the front merged above this bitmap (or the
     * bitmap alone when combineImages is false) and re-evaluates Continue.
     */
    private fun saveIdentificationDocuments(
        reqFile: MultipartBody.Part?,
        map: MutableMap<String, RequestBody>,
        selectedImageSelector: ImageSelectorWidget?,
        resultBitmap: Bitmap?,
        imageUri: Uri?
    ) {
        map["requestBean.screenId"] = RequestBody.create(
            plainMediaTypeText.toMediaTypeOrNull(),
            enrScreenBean?.getProcGroupId().toString()
        )
        val enrollmentService =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
        val call = enrollmentService.uploadIdentificationDocument(reqFile, map)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onSuccess(resp: ServerResponse<String>?) {

                // A null response or payload leaves the picker unchanged and skips the chain.
                if (resp != null && resp.getResponsePayload() != null) {
                    if (qidBckDocImage != null) {
                        uploadDocumentImage(qidBckDocImage, tagCnicBackFile)
                        qidBckDocImage = null
                        combineImages = true
                    } else {
                        if(resultBitmap != null) {
                            var finalImageBitMap: Bitmap? = null
                            finalImageBitMap = if (combineImages) {
                                cardEnrollmentUtil.mergeBitmapsVertically(qidFrontDocImage,resultBitmap)
                            } else {
                                resultBitmap
                            }
                            setFileSelected(selectedImageSelector, finalImageBitMap, imageUri)
                            checkMandatoryDocuments()
                        }
                    }
                }
                // While combineImages is true, the progress dialog is left showing so it spans the
                // queued back-side upload.
                if (!combineImages)
                    hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

        })

    }

    private fun setFileSelected(
        imageSelector: ImageSelectorWidget?,
        resultBitmap: Bitmap?,
        imageUri: Uri?
    ) {
        imageSelector?.showImageWgtSelected(resultBitmap, resultBitmap, imageUri)

    }

    /**
     * Reloads this screen's state each time it becomes visible. It resets the expiry retry and
     * picks the screen bean whose VC name matches this class. For ORBIS with a "ValidQID" flag it
     * also sets isValidQid, drops hidden fields, filters the scan fields, asks for camera and
     * microphone and, on the first-load flag, clears the old form. It then draws the fields.
     */
    private fun setUI() {
        fallBackForWrongExpiry = false
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp != null) {
            var list  = enrollmentFlowResp?.screenInfoBeanList

            if (list != null) {
                for (screenBean in list) {
                    if (screenBean?.getVCName().equals(
                            CardEnrIdentificationDocuments::class.java.simpleName,
                            ignoreCase = true
                        )
                    ) {
                        procGroupFieldsList = screenBean?.getProcOptFieldList()?.let { ArrayList(it) }
                        enrScreenBean = screenBean
                        break
                    }
                }
            }

            if (!procGroupFieldsList.isNullOrEmpty()) {

                if (moduleContainerCallback?.getSharedObjData("ValidQID") != null && enrollmentFlowResp?.docValidationMethod != null
                    && "ORBIS".equals(enrollmentFlowResp?.docValidationMethod, true)) {
                    isValidQid = moduleContainerCallback?.getSharedObjData("ValidQID") as? Boolean

                    procGroupFieldsList?.listIterator()?.let {
                        while (it.hasNext()) {
                            val procField = it.next()
                            // Fields of type "H" are removed through the iterator, so they get
                            // neither a form entry nor a picker.
                            if ("H".equals(procField?.getFieldType(), ignoreCase = true)) {
                                it.remove()
                            }
                        }
                    }
                    val idfType = procGroupFieldsList?.listIterator()
                    cardEnrollmentUtil.filterScanDocumentFields(idfType)
                    requestPermissions()

                    // The "LOAD_DOCUMENTSFIRST_TIME_ONLY" flag is consumed here. Emptying
                    // dynamicFormLayout lets drawVerificationFields rebuild, since it returns
                    // early while that layout has children.
                    if ("Y".equals(moduleContainerCallback?.getWidgetSharedData(
                            "LOAD_DOCUMENTSFIRST_TIME_ONLY"), true)) {

                        moduleContainerCallback?.removeWidgetSharedData("LOAD_DOCUMENTSFIRST_TIME_ONLY")
                        if((dynamicFormLayout?.childCount ?: 0) > 0){
                            dynamicFormLayout?.removeAllViews()
                        }
                    }
                }
                drawVerificationFields(procGroupFieldsList)
            }
        }
    }

    /**
     * Shows a non-cancelable error dialog only while the activity exists and is not finishing.
     * With setCallBck true its buttons reach onButtonClick, otherwise the callback is null.
     */
    fun showAuthError(msg: String?, setCallBck: Boolean) {

        if (activity != null && !activity.isFinishing) {
            val errorDialog = GenericErrorDialog(requireActivity(), msg)
            errorDialog.setCancelable(false)
            errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            if(activity != null && !activity.isFinishing)
                errorDialog.show()
            if (setCallBck) {
                errorDialog.setClickCallBack(this)
            }else{
                errorDialog.setClickCallBack(null)
            }
        }
    }

    /**
     * Puts the deleted field's name into the "$doc_name$" cache entry before showing the success
     * dialog. procField must be non-null here.
     */
    private fun showDeleteDocSuccessDialog(procField: ProcOptFieldList?) {
        CacheManager.getInstance().addWidgetData("\$doc_name\$", procField!!.getFieldName())

        val dialog = GenericInfoDialog(
            activity,
            DeleteDocSuccessDialog::class.java.simpleName,
            this
        )

        (activity as BaseActivity).showBlurredDialog(dialog)
    }

    /**
     * Copies the scan results into shared data for later screens. Name and gender are cleared
     * first so stale values never survive. The full name is trimmed given names plus two spaces
     * plus trimmed surname: " A " and "B" give "A  B". It is written only when given names are
     * non-empty.
     */
    private fun sveDataFrNxtScrn(){
        baseModuleCallBack?.removeWidgetSharedData(tagFullName)
        baseModuleCallBack?.removeWidgetSharedData(tagGender)

        if(scanResults?.givenNames.isNullOrEmpty().not()) {
            val fullName = scanResults?.givenNames
            val lastName = scanResults?.surname
            baseModuleCallBack?.addWidgetSharedData(
                tagFullName,
                (if (fullName.isNullOrEmpty()) "" else fullName.trim { it <= ' ' }) +
                    (if (lastName.isNullOrEmpty()) "" else "  " + lastName.trim { it <= ' ' })
            )
        }

        if (!scanResults?.nationality.isNullOrEmpty()) {
            CacheManager.getInstance().addWidgetData("mblNationality", scanResults?.nationality)
        }
        if(!scanResults?.documentNumber.isNullOrEmpty()) {
            baseModuleCallBack?.addWidgetSharedData(tagIdNumber, scanResults?.documentNumber)
        }
        if(!scanResults?.gender.isNullOrEmpty()) {
            baseModuleCallBack?.addWidgetSharedData(tagGender, scanResults?.gender)
        }
        passportValidity()
        moduleContainerCallback?.addSharedDataObj("DATE_OF_BIRTH", scanResults?.dateofBirth)
        moduleContainerCallback?.addSharedDataObj("DATE_OF_EXPIRY", scanResults?.dateOfExpiry)
    }

    /**
     * PDF path for attached documents. The file is copied locally, wrapped as a part under the
     * field id, described with the PDF name and content-type params, and sent through
     * saveIdentificationDocuments with the picker and preview bitmap. Nothing is sent if the copy
     * path is null.
     */
    private fun uploadDocumentAttachment(imageSelector: ImageSelectorWidget?, uri: Uri?, resultBitmap: Bitmap?) {
        var procField = imageSelector?.getTag() as? ProcOptFieldList
        if( procField == null){
            procField = (imageSelector?.parent as? View)?.tag as? ProcOptFieldList
        }

        val reqMap = ConcurrentHashMap<String, RequestBody>()

        val filePath = getFilePathFromURI(activity, uri)

        var reqFile: MultipartBody.Part? = null
        if (filePath != null)
            reqFile = makePDFAttatchment(filePath, procField?.getProcFieldId())


        reqFile?.let {
            procField?.getProcFieldId()?.let { procFieldId -> addRequestParamForDoc(reqMap, procFieldId) }
            saveIdentificationDocuments(it, reqMap, imageSelector,resultBitmap,uri)
        }
    }

    // to upload the image getting clicked from camera
    private fun uploadDocumentImage(resultBitmap: Bitmap?, documemtType: String?) {

        // Compresses to JPEG at quality 40 and uploads under documemtType to
        // selectedImageSelector. A null bitmap does nothing.
        if (resultBitmap != null) {

            val bytes = ByteArrayOutputStream()
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes)
            val imageName =
                getRequestBodyofImgSlector(bytes.toByteArray(), documemtType)
            val reqMap = ConcurrentHashMap<String, RequestBody>()
            if (imageName == null)
                return
            addRequestParam(reqMap, documemtType)
            saveIdentificationDocuments(imageName, reqMap, selectedImageSelector,resultBitmap,null)
        }
    }

    // to cache Scanned data(output from the orbis sdk) in the local variables
    fun cacheScanningData() {
        scanResults = ScanDocumentsResults()
        scanResults?.apply {
            this.documentNumber = OpticalResult.documentNumber
            this.dateOfExpiry = OpticalResult.dateOfExpiry
            this.givenNames = OpticalResult.givenNames
            this.surname = OpticalResult.surname
            this.nationality = OpticalResult.nationality
            this.gender = OpticalResult.gender
            this.qidPassportNumber = OpticalResult.qidPassportNumber
            this.qidPassportExpiryDate = OpticalResult.qidPassportExpiryDate
            this.dateofBirth = OpticalResult.dateofBirth
        }

    }

    /**
     * Draws only once per form. If dynamicFormLayout already has children it returns, so the
     * picker rows are not built a second time.
     */
    override fun drawVerificationFields(procFields: List<ProcOptFieldList>?) {
        if (dynamicFormLayout != null) {
            if (dynamicFormLayout.childCount > 0) {
                return
            }
        }
        super.drawVerificationFields(procFields)
        displayDocumentsList()
        checkMandatoryDocuments()
    }

    // fetches the QID holder's details for the scanned document number and expiry date
    fun fetchUserIdentificationInfo(expiry: String?) {

        val simpleDateForma = SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE)
        var dateOfExpiry = expiry
        if(expiry.isNullOrEmpty()) {
            if(scanResults?.dateOfExpiry != null) {
                dateOfExpiry = simpleDateForma.format(scanResults?.dateOfExpiry!!)
            }
        }

        val fetchQatarResponse =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .fetchQatarIdInfo(
                    tagQid,scanResults?.documentNumber ,
                    dateOfExpiry
                )
        showProgressDialog()
        fetchQatarResponse.enqueue(object : RetrofitCallback<ServerResponse<QatarIDResponse>>(activity) {
            override fun onSuccess(resp: ServerResponse<QatarIDResponse>) {
                hideProgressDialog()
                if (resp.getResponsePayload() != null) {
                    var userInfo = resp.getResponsePayload()
                    val scanResultsLocal = scanResults
                    scanResultsLocal?.givenNames = userInfo?.mblFirstName
                    var nextScreen = false
                    // nextScreen is set when gender, birth date or nationality is missing, and the
                    // screen then stays with an error. Because nationality is checked last, a
                    // missing nationality always shows 13674, and every other gap shows 13675.
                    var messageKey = "13675"
                    if(!userInfo?.mblGender.isNullOrEmpty()) {
                        val typeList: List<KeyValuePair>? = AppManager.getCacheManager()
                            .getSelectorDataSet(
                                tagGenderKey
                            )
                        if (!typeList.isNullOrEmpty()) {
                            for (type in typeList) {
                                // Gender matches when a KeyValuePair key, trimmed and lowercased,
                                // equals the server gender. The pair's value is stored, and the
                                // first match wins. With no match the gender from the scan is
                                // kept.
                                var value = type.key.trim { it <= ' ' }.lowercase(LocaleConstants.LOCALE)
                                if (value.equals(userInfo?.mblGender?.trim { it <= ' ' }?.lowercase(
                                        LocaleConstants.LOCALE), true)) {

                                    scanResults?.gender = type.value
                                    break
                                }
                            }
                        }
                    } else {
                        nextScreen = true
                        messageKey = "13675"
                    }

                    if(!userInfo?.mblDateOfBirth.isNullOrEmpty()) {
                        try {
                            // The server birth date must be in MM/dd/yyyy. A ParseException is
                            // logged and the scanned birth date is kept.
                            scanResults?.dateofBirth =
                                userInfo?.mblDateOfBirth?.let { simpleDateForma.parse(it) } as Date
                        } catch (e: ParseException) {
                            Logger.e("Exception", e.message)
                        }
                    } else {
                        nextScreen = true
                        messageKey = "13675"
                    }
                    if(!userInfo?.mblNationality.isNullOrEmpty()) {
                        scanResults?.nationality = userInfo?.mblNationality
                    } else {
                        nextScreen = true
                        messageKey = "13674"
                    }

                    if (nextScreen){
                        SentryUtil.captureEvent("orbisIdentificationDocsFlow", SpanStatus.FAILED_PRECONDITION,"QCBnationality" + scanResults?.documentNumber)
                        showAuthError(RoomDataBaseUtil.getMessageText(messageKey), false)
                    }else{
                        SentryUtil.captureEvent("orbisIdentificationDocsFlow", SpanStatus.OK)
                        sveDataFrNxtScrn()
                        moveToNextFragment()
                    }
                } else {
                    SentryUtil.captureEvent("orbisIdentificationDocsFlow", SpanStatus.FAILED_PRECONDITION,"QCBERROR" + scanResults?.documentNumber)
                   showAuthError(RoomDataBaseUtil.getMessageText("13675"), false)
                }
            }

          override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onFailure(responseCode)
            }

            override fun onShowCustomErrorMessage(errorResponse: ServerResponse<QatarIDResponse>) {
                super.onShowCustomErrorMessage(errorResponse)
                hideProgressDialog()
                if (fallBackForWrongExpiry){
                    expiryFailureDialogue()
                    return
                }

                // Each value entered in the dialog is read as "MMM d, yyyy" and reformatted to
                // MM/dd/yyyy. A retry is made only if the value parsed and checkUpdatedExpiry is
                // true. It also replaces scanResults.dateOfExpiry and marks
                // fallBackForWrongExpiry, so the next failure ends the retries.
                moduleContainerCallback?.showDialogWithTextCallback("CardEnrInputExpiryDialogue", this@CardEnrIdentificationDocuments) {
                    for (mPair in it) {
                        var expiryDate = ""
                        var simpleDate: Date? = null
                        if (!mPair.value.isNullOrEmpty()){
                            try {
                                simpleDate =
                                        SimpleDateFormat("MMM d, yyyy", LocaleConstants.LOCALE).parse(mPair.value)
                                if (simpleDate != null) {
                                    expiryDate = simpleDateForma.format(simpleDate)
                                }
                            } catch (e: ParseException) {
                                Logger.e("Exception", e.message)
                            }
                        }
                          if (checkUpdatedExpiry) {
                            if(!expiryDate.isNullOrEmpty()) {
                                fallBackForWrongExpiry = true
                                scanResults?.dateOfExpiry = simpleDate
                                fetchUserIdentificationInfo(expiryDate)
                            }
                        }
                    }
                }
            }
        })

    }


    /**
     * Returns the selfie picker only if it already holds image data, otherwise null.
     * deletePreviousImage relies on this to clear a selfie that depends on a replaced document.
     */
    fun getSelfieIfPopulated(): BaseWidgetView? {
        if (!imgSelectors.isNullOrEmpty()) {
                    imgSelectors?.let {
                        for (imgSelector in it) {
                            val procOptFieldList = imgSelector.getTag() as? ProcOptFieldList
                            if (procOptFieldList != null
                                && procOptFieldList.getProcFieldId() == tagPhotoFile
                            ) {
                                val imgWidget = imgSelector.getWidgetView() as? ImageSelectorWidget
                                if (imgWidget?.getImageData() != null) {
                                    return imgSelector
                                }
                            }
                        }
                    }
                }

        return null
    }

    override fun getVCID(): String {
        return CardEnrIdentificationDocuments::class.java.simpleName
    }

    /**
     * Starts the selfie capture. The matching image is the chip face when ElectronicResult has
     * one, otherwise the optical face crop. useVideoAsSelfie "Y" sends isImage false. The result
     * goes to uploadSelfieLauncher.
     */
    fun matchImageImage(url: String?) {

        SentryUtil.startTransaction("orbisSelfieScan", "m_CardEnrollment", "ORBIS_SDK")
           var isVideo = false
           if(!enrollmentFlowResp?.useVideoAsSelfie.isNullOrEmpty()) {
               isVideo = "Y".equals(enrollmentFlowResp?.useVideoAsSelfie, true)
           }

           if(ElectronicResult.faceImage != null) {
               BioKYCLib.setMatchingImage(ElectronicResult.faceImage)
           }else{
           BioKYCLib.setMatchingImage(faceImageBitmap)
           }
           val liveFaceVerification = Intent(activity, TakeMatchingVideo::class.java)
           liveFaceVerification.putExtra("url", url)
           liveFaceVerification.putExtra("SELFIE_CAPTION", RoomDataBaseUtil.getMessageText("13548"))
           liveFaceVerification.putExtra("isImage", !isVideo)
           liveFaceVerification.putExtra("doEnroll", false)
           uploadSelfieLauncher.launch(liveFaceVerification)
    }

    /**
     * Jumps to the screen after this one in screenInfoBeanList.
     */
    fun moveToNextFragment() {
        val vcCode = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, CardEnrIdentificationDocuments::class.java.simpleName)
        moduleContainerCallback?.jumpTo(vcCode)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        // Set after initUI so the fragment draws its own form through setUI and
        // drawVerificationFields.
        vcSelfDraw = true
    }

    /**
     * Tag "4" cancels enrollment. checkUpdatedExpiry is recomputed on every click, so any other
     * button or dialog sets it back to false.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if(tagCancelYes == tag){
           cancelCardEnrollment()
        }
        checkUpdatedExpiry = tagExpiryDialogContinue.equals(tag) && "CardEnrInputExpiryDialogue".equals(dialogVCId,true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so the base class sees this screen's id during
        // creation.
        vc_id = CardEnrIdentificationDocuments::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(
            R.layout.fragment_enr_identification_documents,
            container,
            false
        )
        return contentView
    }

    /**
     * Called for attached files and routed to the PDF upload path.
     */
    override fun onDocumentAttachedListener(
        imgSelector: ImageSelectorWidget,
        uri: Uri,
        bitmap: Bitmap
    ) {
        uploadDocumentAttachment(imgSelector, uri, bitmap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Camera or gallery image for a picker. It is compressed to JPEG quality 40, stored and sent
     * under the field id taken from the selector tag (or its parent's tag), and shown in that same
     * picker on success.
     */
    override fun onImageSelectedListener(imgSelector: ImageSelectorWidget?, bitmap: Bitmap?) {
        val procOptFieldList = imgSelector?.getTag() as? ProcOptFieldList
            ?: (imgSelector?.parent as View).tag as? ProcOptFieldList

        if (bitmap != null) {

            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes)
            val imageName =
                getRequestBodyofImgSlector(bytes.toByteArray(), procOptFieldList?.getProcFieldId())
            val reqMap = ConcurrentHashMap<String, RequestBody>()
            if (imageName == null)
                return
            addRequestParam(reqMap, procOptFieldList?.getProcFieldId())
            saveIdentificationDocuments(imageName, reqMap, imgSelector,bitmap,null)
        }
    }

    /**
     * Goes to the previous screen in the list. If there is none, it either clears the back stack
     * when CardEnrType.skipCarousel is set, or falls back to the package design or type screen.
     * Returning true marks the back press as handled.
     */
    override fun onLeftButtonClicked(): Boolean {
        var screenName = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)

        if(screenName.isNullOrEmpty()){
            if(CardEnrType.skipCarousel.isNullOrEmpty().not()){
                clearBackStackInclusive(null)
                return true
            }

            if(CardEnrType.isPackageDesignDisplayed){
                screenName = CardEnrPackageDesign::class.java.simpleName
            }else{
                screenName = CardEnrType::class.java.simpleName
            }
        }

        // With a validation method set, the cached response and field list are dropped, so setUI
        // reloads both when the screen is shown again.
        if(!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty()){
            enrollmentFlowResp = null
            procGroupFieldsList?.clear()
        }
        moduleContainerCallback?.jumpTo(screenName)

        return true

    }

    /**
     * Starts a passport scan. SDK data is reset first so the shared launcher never reads values
     * left from an earlier scan. Nothing is launched for a null or empty URL.
     */
    fun passScan(url: String?) {

        SentryUtil.startTransaction("orbisPassportScan", "m_CardEnrollment", "ORBIS_SDK")

        BioKYCLib.resetData()
        if (!url.isNullOrEmpty()) {
            val intent = Intent(getActivity(), PassportCamera::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("SCAN_CAPTION", RoomDataBaseUtil.getMessageText("13546"))
            intent.putExtra("IS_IMAGE_BUTTONS", true)
            CNICFrontResultLauncher.launch(intent)
        }
    }

    /**
     * Starts a two-sided ID scan through the same launcher as passScan, after the same reset and
     * URL check.
     */
    fun qidBoth(url: String?) {

        SentryUtil.startTransaction("orbisScanQIDBothSides", "m_CardEnrollment", "ORBIS_SDK")
        BioKYCLib.resetData()
        if (!url.isNullOrEmpty()) {
            val intent = Intent(getActivity(), ScanIDBothSides::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("SCAN_CAPTION", RoomDataBaseUtil.getMessageText("13547"))
            intent.putExtra("IS_IMAGE_BUTTONS", true)
            CNICFrontResultLauncher.launch(intent)
        }

    }


    fun requestPermissions(){
        requestAppPermissions(arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
            ))

    }

    /**
     * Remembers which picker was tapped, then branches on its widgetTypeId: QID front starts
     * qidBoth, passport starts passScan, and the photo picker starts the selfie only once the
     * matching document (QID or passport, by isValidQid) has an image, showing 13670 otherwise.
     */
    override fun selectImageByOrbis(view: View, imgSelector: ImageSelectorWidget) {
        val docValidationURL = enrollmentFlowResp?.docValidationURL
        SentryUtil.startTransaction("orbisIdentificationDocsFlow", "m_CardEnrollment", "ORBIS_SDK")
        selectedImageSelector = imgSelector
        if (tagCnicFrontFile.equals(imgSelector.widgetTypeId, ignoreCase = true)) {
            qidBoth(docValidationURL)
        } else if (tagPassportFile.equals(imgSelector.widgetTypeId, ignoreCase = true)) {
            passScan(docValidationURL)
        } else if (tagPhotoFile.equals(imgSelector.widgetTypeId, ignoreCase = true)) {
            val isPrevPopulated = if(isValidQid == true) checkQIDIfPopulated() else checkPassportIfPopulated()
            if (!isPrevPopulated) {
                showAuthError(RoomDataBaseUtil.getMessageText("13670"),false)
            } else {
                matchImageImage(docValidationURL)
            }
        }
    }

    /**
     * Becoming visible updates navigation and background and reruns setUI. Becoming hidden only
     * switches the background back.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrIdentificationDocuments::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        }else{
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Asks for confirmation before deleting a picker's document. This dialog has its own callback,
     * so tag "5" starts deleteDocument and its clicks do not reach onButtonClick.
     */
    override fun unselectImageWidget(imgSelector: ImageSelectorWidget) {

        val dialog = GenericInfoDialog(
            activity,
            DeleteDocumentDialog::class.java.simpleName,
            this
        )

        (activity as BaseActivity).showBlurredDialog(dialog)
        dialog.setClickCallBack(object : DialogCallback {
            override fun onButtonClick(tag: String?, tagIdentfier: String?) {
                if(tagDeleteDocument == tag){
                    deleteDocument(imgSelector)
                }
            }

            override fun onTextChange(tag: String?) {
            }
        })
    }

    override fun getViewResId(): Int {
        return R.id.rvIdentificationDocument
    }

    override fun onTextChange(tag: String?) {

    }
}

/*
 * Runs the knowledge-based verification step of card enrollment: each time the page becomes
 * visible it fetches a quiz from CardEnrollmentService, shows the questions in a RecyclerView, and
 * submits the chosen answers. The shared questionsList is replaced on every fetch. The adapter's
 * answer-change listener rereads it to decide when Submit may be enabled. The two id builders read
 * it to form the comma-joined request values. A successful submit, a cancel and the left button
 * all end by storing a value under the "KYC" key and jumping to the confirmation screen.
 * Re-verification responses show a status label and fetch a fresh quiz instead.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardenrollment.adapters.AnswerChangeListener
import com.i2c.mcpcc.cardenrollment.adapters.KycVerificationAdapter
import com.i2c.mcpcc.cardenrollment.model.KycVerificationModel
import com.i2c.mcpcc.cardenrollment.model.KycVerificationQuestion
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Implements DialogCallback so that dialog button taps arrive in onTextChange and onButtonClick.
 */
class CardEnrKYCVerification :MCPBaseFragment(), DialogCallback {
    private var btnSubmitAnswers: ButtonWidget? =null
    /**
     * Null until a fetch succeeds with a full response chain; the id builders then return an empty
     * string or null.
     */
    private var questionsList: List<KycVerificationQuestion>? = null
    private var statusLabelContinued: LabelWidget? = null
    private val kyc = "KYC"
    /**
     * Dialog button tag that onButtonClick compares against.
     */
    private val tagCancelYes = "4"

    override fun getVCid(): String {
        return CardEnrKYCVerification::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        vc_id = getVCid()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView= inflater.inflate(R.layout.fragment_card_enr_kyc_verification, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe casts mean that a missing view or a different widget type leaves the field null,
        // and later calls on it are skipped through ?.
        statusLabelContinued = (contentView.findViewById<View>(R.id.statusLblContinued) as? BaseWidgetView)?.widgetView as? LabelWidget
        btnSubmitAnswers = (contentView.findViewById<View>(R.id.btnSubmitAnswers) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // This id comes from the base library's R class, not the module's R.
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnSubmitAnswers?.setTouchListener(btnSubmitAnswersTouchListener)
        if (btnCancel != null) btnCancel.setTouchListener(btnCancelTouchListener)
    }

    /**
     * Does the same as onLeftButtonClicked: records "N" under "KYC" and goes to the confirmation
     * screen.
     */
    private val btnCancelTouchListener = IWidgetTouchListener { payLoad ->
        moduleContainerCallback?.addData(kyc, "N")
        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
    }
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.addData(kyc, "N")
        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Visibility is used as the page-shown signal, so every reshow hides the status label and
        // loads a new quiz, discarding earlier answers.
        if (menuVisible) {
            statusLabelContinued?.visibility = View.GONE
            callFetchAuthenticationQuiz()
        }
    }

private val btnSubmitAnswersTouchListener =
    IWidgetTouchListener {
        callSubmitQuizAnswer()
    }

    private fun callFetchAuthenticationQuiz() {
        showProgressDialog()
        AppManager.getServiceManager().getService(CardEnrollmentService::class.java)
                .fetchAuthenticationQuiz().enqueue(object :
                        RetrofitCallback<ServerResponse<KycVerificationModel>>(activity)
                {

                    override fun onSuccess(fetchAuthenticationQuizServerResponse: ServerResponse<KycVerificationModel>?
                    ) {
                        // Submit stays disabled until the answer listener finds every question
                        // answered.
                        btnSubmitAnswers?.setEnable(false)

                        // A null anywhere in this chain leaves questionsList null, and
                        // displayQuestions then hands the adapter a null list.
                        questionsList = fetchAuthenticationQuizServerResponse?.responsePayload?.quizRespBean?.questionsList
                        displayQuestions()
                        hideProgressDialog()
                    }

                    // After the base class handles the error only the progress dialog is hidden;
                    // the questions already on screen are kept.
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Question ids and answer ids are built from the same list, so both strings follow the same
     * question order.
     */
    private fun callSubmitQuizAnswer() {
        showProgressDialog()
        AppManager.getServiceManager().getService(CardEnrollmentService::class.java)
                .submitQuizAnswer(generateQuestionsId(), generateAnswersId())
                .enqueue(object : RetrofitCallback<ServerResponse<KycVerificationModel>>(activity) {


                    override fun onSuccess(serverResponse: ServerResponse<KycVerificationModel>?
                    ) {
                        hideProgressDialog()
                        moduleContainerCallback?.addData(kyc, "Y")
                        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
                    }

                    // Unlike setMenuVisibility, this path shows the status label before reloading
                    // the quiz, and the label stays visible above the new questions.
                    override fun onReKYC(serverResponse: ServerResponse<KycVerificationModel>?
                    ) {
                        hideProgressDialog()
                        statusLabelContinued?.visibility = View.VISIBLE
                        callFetchAuthenticationQuiz()
                    }

                    override fun onKF(serverResponse: ServerResponse<KycVerificationModel>?
                    ) {
                        hideProgressDialog()
                        // Closing the dialog clears the back stack inclusively, which ends this
                        // flow.
                        GenericErrorDialog(activity,
                                serverResponse?.responseDescription) { clearBackStackInclusive(null) }.show()
                    }

                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                        // A KR error code gets the same handling as onReKYC: show the label and
                        // fetch a new quiz.
                        if (responseCode.code == ResponseCodes.KR.code) {
                            statusLabelContinued?.visibility = View.VISIBLE
                            callFetchAuthenticationQuiz()
                        }
                    }
                })
    }

    private fun displayQuestions() {
        // A new adapter is built on every fetch, so the list always reflects the latest
        // questionsList.
        val rvQuestions: RecyclerView = contentView.findViewById(R.id.rvKyc)
        val kycAdapter = KycVerificationAdapter(activity,
                questionsList, appWidgetsProperties, object : AnswerChangeListener {
            // Submit becomes available once every question has an answer
            override fun onAnswerChanged() {
                // Any null or empty answerChoiceId makes this false. The button is only switched
                // on here; it is switched off again only when a quiz is fetched.
                var isAllAnswered = true
                val questions = questionsList
                if (questions != null) {
                    for (index in questions.indices) {
                        if (questions[index].answerChoiceId == null || questions[index].answerChoiceId!!
                                        .isEmpty()) {
                            isAllAnswered = false
                        }
                    }
                }
                if (isAllAnswered) {
                    btnSubmitAnswers?.setEnable(true)
                }
            }
        }
        )
        rvQuestions.layoutManager = LinearLayoutManager(context)
        rvQuestions.adapter = kycAdapter
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Only the tag held in tagCancelYes triggers cancellation; taps with any other tag are
        // ignored.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Example: questions with ids 11, 12 and 13 give "11,12,13". A null or empty list gives "".
     */
    private fun generateQuestionsId(): String {
        val stringBuilder = StringBuilder()
        if (questionsList != null && !questionsList!!.isEmpty()) {
            for (index in questionsList!!.indices) {
                stringBuilder.append(questionsList!![index]
                        .questionId)
                if (index < questionsList!!.size - 1) stringBuilder.append(',')
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Returns null when there are no questions, otherwise only non-empty answers joined by commas.
     * Example: answers "a", "b" and "c" give "a,b,c".
     */
    private fun generateAnswersId(): String? {
        var questionsAnswersId: String? = null
        val stringBuilder = StringBuilder()
        if (questionsList != null && !questionsList!!.isEmpty()) {
            for (index in questionsList!!.indices) {
                if (questionsList!![index].answerChoiceId != null && questionsList!![index]
                                .answerChoiceId!!
                                .isNotEmpty()) {
                    stringBuilder.append(questionsList!![index]
                            .answerChoiceId)
                    if (index < questionsList!!.size - 1) stringBuilder.append(',')
                }
            }
            questionsAnswersId = stringBuilder.toString()
        }
        return questionsAnswersId
    }
}

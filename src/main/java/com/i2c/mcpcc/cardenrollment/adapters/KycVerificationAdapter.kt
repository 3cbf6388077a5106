/*
 * Renders a KYC questionnaire in which each row shows a question, its help text and one inflated
 * choice row per answer option, and stores the user's pick on the question model itself.
 * onCreateViewHolder inflates the question layout and the view holder resolves its widgets once.
 * onBindViewHolder rebuilds the choice rows on every bind. Because the selection lives in each
 * question's answerChoiceId, a recycled or rebound row restores the pick, and each click updates
 * the model before notifying the AnswerChangeListener.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardenrollment.model.KycVerificationQuestion
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SeparatorWidget

/**
 * Adapter for the KYC verification questionnaire RecyclerView.
 *
 * Binds a list of [KycVerificationQuestion] items to item_kyc_verification_question.xml.
 * Tracks single-choice selection per question and stores it as the question's answer choice id.
 */
class KycVerificationAdapter(
    private val context: Context?,
    private val questionsList: List<KycVerificationQuestion>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val questionaireCallBack: AnswerChangeListener?
) :
    RecyclerView.Adapter<KycVerificationAdapter.KycVerificationViewHolder>() {

    override fun getItemCount(): Int = questionsList?.size ?: 0

    override fun onBindViewHolder(holder: KycVerificationViewHolder, position: Int) {
        val questions = questionsList ?: return
        if (questions[position].questionText.isNullOrEmpty().not()) {
            holder.questionStatement?.text = questions[position].questionText
        }
        if (questions[position].helpText.isNullOrEmpty().not()) {
            holder.hint?.text = questions[position].helpText
        }

        // Holders are recycled, so choice rows from an earlier bind are cleared first; otherwise
        // options from another question would pile up under this one.
        holder.llChoicesContainer.removeAllViews()
        // Holds this bind's buttons so a click can reset its sibling choices; the list is local,
        // so a click never touches another question's buttons.
        val radioBtnList: MutableList<ButtonWidget?> = mutableListOf()
        val choices = questions[position].choices
        if (choices != null) {
            for (i in 0 until choices.size) {
                val choiceView = LayoutInflater.from(context).inflate(
                    R.layout.item_kyc_question_choice_holder,
                    holder.llChoicesContainer,
                    false
                ).also {
                    AppUtils.setWidgetPropertiesRecursive(
                        it as ViewGroup,
                        appWidgetsProperties
                    )
                }

                val radioBtn =
                    (choiceView.findViewById<View>(R.id.choiceRadioButton) as? BaseWidgetView)
                        ?.widgetView as? ButtonWidget

                val statement =
                    (choiceView.findViewById<View>(R.id.choiceStatement) as? BaseWidgetView)
                        ?.widgetView as? LabelWidget

                // The initial state is 1 only when the stored answer id equals this choice's id,
                // otherwise 0; with a null answerChoiceId every choice starts at 0.
                radioBtn?.setButtonState(
                    if (questions[position].answerChoiceId != null &&
                        choices[i].choiceId == questions[position].answerChoiceId
                    ) 1 else 0
                )
                statement?.text = choices[i].choiceText
                // The view id doubles as the choice index read back in the click handler, so the
                // third option gets id 2 and a click on it stores choices[2].choiceId.
                radioBtn?.id = i
                radioBtnList.add(radioBtn)
                radioBtn?.setOnClickListener {
                    // Every button of this question goes to the active state before the clicked
                    // one is set to selected, giving single-choice behaviour; the model is written
                    // before the listener fires, so the listener sees the new answer.
                    radioBtnList.forEach { btn -> btn?.setButtonState(ButtonWidget.ACTIVE_STATE) }
                    questions[position].answerChoiceId = choices[radioBtn.id].choiceId
                    radioBtn.setButtonState(ButtonWidget.SELECTED_STATE)
                    questionaireCallBack?.onAnswerChanged()
                }

                holder.llChoicesContainer.addView(choiceView)

                // Set both ways because the holder may come from another position; with 5
                // questions, only position 4 hides the separator.
                if (position == itemCount - 1) {
                    holder.kycSeparatorWidget?.visibility = View.GONE
                } else {
                    holder.kycSeparatorWidget?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KycVerificationViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_kyc_verification_question, parent, false)
        return KycVerificationViewHolder(itemView)
    }

    inner class KycVerificationViewHolder(itemView: View) : BaseRecycleViewHolder<Any>(
        itemView, appWidgetsProperties
    ) {
        /**
         * Null when the view is missing or wraps another widget type, in which case the bind skips
         * setting the text.
         */
        val questionStatement: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvQuestionStatement) as? BaseWidgetView)
                ?.widgetView as? LabelWidget
        val hint: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvHint) as? BaseWidgetView)
                ?.widgetView as? LabelWidget
        val llChoicesContainer: LinearLayout = itemView.findViewById(R.id.llChoicesContainer)
        val kycSeparatorWidget: SeparatorWidget? =
            (itemView.findViewById<View>(R.id.kycSeparatorWgt) as? BaseWidgetView)
                ?.widgetView as? SeparatorWidget
    }
}

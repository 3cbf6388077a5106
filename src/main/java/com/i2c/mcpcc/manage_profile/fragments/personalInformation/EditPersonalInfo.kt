/*
 * Contact details form, drawn by DynamicVerificationFragment into llProcFields from the "personal"
 * field groups that ViewPersonalInfo fetched. The fields are drawn in setMenuVisibility each time
 * the screen shows, and the container is cleared first when "refreshEditPersonalInfo" is "Y". Save
 * takes parametersValues, adds the group field id and shares the map and a summary for
 * PersonalInfoReview. Cancel either goes back or resets the module, depending on isForEditFlow.
 */
package com.i2c.mcpcc.manage_profile.fragments.personalInformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.otp.config.FragmentConfiguration
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload
import com.i2c.mcpcc.response.ProcGroup
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * Form for the card holder's contact details (e-mail, phone numbers) of the personal information
 * task, drawn from the profile's fields like the address forms beside it. Saving shares the entered
 * fields ("reviewFieldsMap", group field id 9988501) and opens the review screen.
 */
class EditPersonalInfo : DynamicVerificationFragment() {

    /**
     * Set from the module data "isForEditFlow" when the activity is created; it decides only what
     * Cancel does.
     */
    private var isForEditFlow = false

    override fun getVCID(): String = EditPersonalInfo::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = EditPersonalInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_edit_personal_info, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Case-insensitive, so "y" counts too; null or any other value gives false.
        isForEditFlow = "Y".equals(moduleContainerCallback.getData("isForEditFlow"), true)
        // Editable fields with validation on; the configuration is set before any field is drawn
        // in setMenuVisibility.
        val configuration = FragmentConfiguration()
        configuration.setEditable(true)
        configuration.setValidationEnabled(true)
        setConfigurations(configuration)
        (contentView.findViewById<BaseWidgetView>(R.id.btnSave).widgetView as ButtonWidget).setTouchListener {
            val fields = parametersValues
            // Nothing entered (or a field not valid): the screen stays.
            if (fields.isNotEmpty()) {
                // The group id goes into the submitted map, so PersonalInfoReview sends it with
                // the entered values.
                fields["requestBean.groupFieldId"] = GROUP_FIELD_ID
                // Also stored as plain data, which PersonalInfoReview uses to pick its summary;
                // this id falls into its contact-info branch.
                moduleContainerCallback.addData("requestBean.groupFieldId", GROUP_FIELD_ID)
                moduleContainerCallback.addSharedDataObj("reviewFieldsMap", fields)
                // The summary takes only keys starting with "profileBean.", sorted by key, and
                // joins their values with ", ". For example, email "E1" and phone "P1" give "E1,
                // P1", because "profileBean.email" sorts first. The group id key is left out.
                baseModuleCallBack.addWidgetSharedData("mblFullContactInfo",
                    fields.filterKeys { it.startsWith("profileBean.") }.toSortedMap().values.joinToString(", "))
                moduleContainerCallback.removeVCFromModule(listOf(ViewPersonalInfo::class.java.simpleName,
                    EditPersonalInfo::class.java.simpleName, EditMailingAddress::class.java.simpleName,
                    EditBillingAddress::class.java.simpleName))
                moduleContainerCallback.jumpTo(null)
            }
        }
        (contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel).widgetView as ButtonWidget).setTouchListener {
            // When isForEditFlow is false, Cancel runs the same reset and jump that
            // PersonalInfoReview uses to return to the view screen.
            if (isForEditFlow) {
                onBackPressed()
            } else {
                moduleContainerCallback.removeVCFromModule(null)
                moduleContainerCallback.jumpTo(null)
            }
        }
    }

    /** Draws the fields from the fetched profile ("personal"), anew when the view screen asks for it. */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        // Nothing is drawn until the profile has been fetched and its groups shared as "personal".
        if (visible && contentView != null && moduleContainerCallback.getSharedObjData("personal") != null) {
            // ViewPersonalInfo sets this flag to "Y" after each fetch. It is set back to "N" here
            // so that only the first showing after a fetch clears the old fields.
            if ("Y".equals(moduleContainerCallback.getData("refreshEditPersonalInfo"), true)) {
                contentView.findViewById<LinearLayout>(R.id.llProcFields).removeAllViews()
                moduleContainerCallback.addData("refreshEditPersonalInfo", "N")
            }
            val payload = ResponsePayload()
            @Suppress("UNCHECKED_CAST")
            payload.verificationFields = moduleContainerCallback.getSharedObjData("personal") as List<ProcGroup?>
            drawVerificationFields(payload)
            // Called after drawVerificationFields, on every showing that draws.
            initMandatoryWidgets()
        }
    }

    /**
     * The same container that is cleared when the refresh flag is "Y".
     */
    override fun getViewResId(): Int = R.id.llProcFields

    override fun isFilterEnabled(): Boolean = true

    companion object {
        /**
         * One of three group ids: PersonalInfoReview maps "9988502" and "9988503" to the address
         * summaries, and this id, like any other, to contact info.
         */
        const val GROUP_FIELD_ID = "9988501"
    }
}

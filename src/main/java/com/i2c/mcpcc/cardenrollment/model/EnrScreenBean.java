package com.i2c.mcpcc.cardenrollment.model;

import android.content.Context;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.response.ProcOptFieldList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One step of the enrollment flow as the server sends it ("Screen_info"): a process group whose
 * id names the screen that shows it (see ScreenName), whose description is the screen's title and
 * whose fields the screen draws.
 */
public class EnrScreenBean extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String procGroupId;
    private String procGroupName;
    private String procGroupDesc;
    private List<ProcOptFieldList> procOptFieldList;
    /**
     * A step the flow passes over (e.g. a shipping address the same as the home address).
     */
    private boolean skipScreen;

    /**
     * The view controller (fragment class simple name) of this step, null when the process group
     * is not one the app knows.
     */
    public String getVCName() {
        ScreenName screenName = ScreenName.fromCode(procGroupId);
        return screenName != null ? screenName.getVcId() : null;
    }

    /**
     * The section of the confirmation screen this step belongs to, null for an unknown group.
     */
    public ScreenType getScreenType() {
        ScreenName screenName = ScreenName.fromCode(procGroupId);
        return screenName != null ? screenName.getScreenType() : null;
    }

    public String getProcGroupId() {
        return procGroupId;
    }

    public void setProcGroupId(String procGroupId) {
        this.procGroupId = procGroupId;
    }

    public String getProcGroupName() {
        return procGroupName;
    }

    public void setProcGroupName(String procGroupName) {
        this.procGroupName = procGroupName;
    }

    public String getProcGroupDesc() {
        return procGroupDesc;
    }

    public void setProcGroupDesc(String procGroupDesc) {
        this.procGroupDesc = procGroupDesc;
    }

    public List<ProcOptFieldList> getProcOptFieldList() {
        return procOptFieldList;
    }

    public void setProcOptFieldList(List<ProcOptFieldList> procOptFieldList) {
        this.procOptFieldList = procOptFieldList;
    }

    public boolean getSkipScreen() {
        return skipScreen;
    }

    public void setSkipScreen(boolean skipScreen) {
        this.skipScreen = skipScreen;
    }

    /**
     * The sections of the confirmation screen. Each name is also the view controller whose
     * widgets show the section's values when it is expanded.
     */
    public enum ScreenType {
        EnrPersonalInfo(R.string.enr_section_personal_info),
        EnrAddressInfo(R.string.enr_section_address_info),
        EnrShippingInfo(R.string.enr_section_shipping_info),
        EnrEmploymentInfo(R.string.enr_section_employment_info),
        EnrAccountInfo(R.string.enr_section_account_info),
        EnrCardInfo(R.string.enr_section_card_info),
        EnrPaymentInfo(R.string.enr_section_payment_info),
        /**
         * The documents section, the one that shows the selfie; also the type of title rows.
         */
        CardEnrConfirmation(R.string.enr_section_documents),
        EnrSupplementaryCardCell(R.string.enr_section_supplementary_cards);

        private final int titleResId;

        ScreenType(int titleResId) {
            this.titleResId = titleResId;
        }

        public String vcName() {
            return name();
        }

        /**
         * The section title, null without a context.
         */
        public String getTitle(Context context) {
            return context != null ? context.getString(titleResId) : null;
        }

        public String resolveTitle(Context context) {
            return getTitle(context);
        }
    }

    /**
     * The enrollment steps the app can show: the server's process group code, the screen that
     * shows it and its confirmation section. Codes must be unique.
     */
    public enum ScreenName {
        AboutYou("10001010", "CardEnrAboutYou", ScreenType.EnrPersonalInfo),
        IdentificationInfo("10001011", "CardEnrIdentificationInfo", ScreenType.EnrPersonalInfo),
        CurrentAddress("10001012", "CardEnrAddressInfo", ScreenType.EnrAddressInfo),
        PriorAddress("10001013", "CardEnrPriorAddress", ScreenType.EnrAddressInfo),
        BillingAddress("10001014", "CardEnrBillingAddress", ScreenType.EnrAddressInfo),
        ShippingAddress("10001015", "CardEnrShippingAddress", ScreenType.EnrShippingInfo),
        ShippingMethod("10001016", "CardEnrShippingMethod", ScreenType.EnrShippingInfo),
        PhoneInfo("10001017", "CardEnrPhoneInfo", ScreenType.EnrPersonalInfo),
        IncomeAndOccupation("10001018", "CardEnrIncomeAndOccupation", ScreenType.EnrEmploymentInfo),
        Organization("10001019", "CardEnrOrganization", ScreenType.EnrEmploymentInfo),
        IdentificationDocuments("10001020", "CardEnrIdentificationDocuments", ScreenType.CardEnrConfirmation),
        CardDetails("10001021", "EnrCardDetails", ScreenType.EnrCardInfo),
        SecurityDeposit("10001022", "CardEnrSecurityDeposit", ScreenType.EnrCardInfo),
        CreditSupplementaryCards("10001023", "CardEnrSuppCards", ScreenType.EnrSupplementaryCardCell),
        CreateAccount("10001024", "CardEnrCreateAccount", ScreenType.EnrAccountInfo),
        /**
         * The deposit source group; the card form shows it, the bank account goes through Plaid.
         */
        PayFromCreditDebit("10001113", "CardEnrPayFromCredDeb", ScreenType.EnrPaymentInfo);

        private static Map<String, ScreenName> lookup;
        private final String code;
        private final String vcId;
        private final ScreenType screenType;

        ScreenName(String code, String vcId, ScreenType screenType) {
            this.code = code;
            this.vcId = vcId;
            this.screenType = screenType;
        }

        /**
         * Null for a code that matches no step, a null code included.
         */
        public static ScreenName fromCode(String code) {
            if (lookup == null) {
                Map<String, ScreenName> map = new HashMap<>();
                for (ScreenName screenName : values()) {
                    map.put(screenName.code, screenName);
                }
                lookup = map;
            }
            return lookup.get(code);
        }

        public String getCode() {
            return code;
        }

        public String getVcId() {
            return vcId;
        }

        public ScreenType getScreenType() {
            return screenType;
        }
    }
}

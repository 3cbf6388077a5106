/*
 * Holds the data a credit cardholder receives at login: card, purse and ACH lists, dashboard
 * menus, currency and display options, and security and session flags. It extends BaseModel. Two
 * helpers derive values from it: a display name built from the first and last names, and a
 * passcode flag that a locally stored app property can force to "Y". firstName, lastName and
 * enforcePasscode are private, so outside code reaches them through these helpers.
 */
package com.i2c.mcpcc.login.response

import android.app.Activity
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.concurrentSession.model.ConcurrentSessionDao
import com.i2c.mcpcc.login.model.CreditScoreDetails
import com.i2c.mcpcc.model.AchList
import com.i2c.mcpcc.model.BuddyDao
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.PrimaryCreditCardsList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.LayoutKeys

/**
 * Nearly every field is nullable with a null default. The exceptions are appInactiveTimeout and
 * pinLength, which default to 0, multiCurrencyAvailable, secQstnSetupRequired and responseMerged,
 * which default to false, and trustedDevice, which defaults to true. As a data class, its equals,
 * hashCode, toString and copy use all constructor properties, including the private ones.
 */
data class CreditLoginResponse(

    var creditScoreDetails: CreditScoreDetails? = null,
    var accumulativeBalance: Any? = null,
    var achList: List<AchList>? = null,
    var allAccountsBalance: Double? = null,
    var allowCardsFilter: String? = null,
    var chHidCrdListUpdPrfil: String? = null,
    var allowManageCardsLFCC: Any? = null,
    var appInactiveTimeout: Long = 0,
    var brandMenus: List<DashboardMenuItem>? = null,
    var cardsList: List<CardDao>? = null,
    var cardDao: List<CardDao>? = null,
    var purseAccountList: List<CardDao>? = null,
    var availablePurseAccountList: List<CardDao>? = null,
    var checkkChCIP4Reload: Any? = null,
    var creditCardsList: List<Any>? = null,
    var dashboardOption: String? = null,
    var defaultCardPrgId: String? = null,
    var defaultCurrencyCode: String? = null,
    var defaultCurrencySymbol: Any? = null,
    var shouldCheckC2CAlwd: String? = null,
    var encEnableThalesWallet: String? = null,
    var enableNFCWallet: String? = null,
    var amountDisplayFormat: String? = null,
    var defaultScreen: String? = null,
    var defaultScreenMessage: String? = null,
    var email: String? = null,
    var emailRegex: Any? = null,
    var splitReissueNShipFee: String? = null,
    var exchangeRateDateTime: Any? = null,
    private var firstName: String? = null,
    var fnfCardsList: List<BuddyDao>? = null,
    var gatewayCurrencyCode: String? = null,
    var languageCode: String? = null,
    var lastLoginDate: Any? = null,
    private var lastName: String? = null,
    var lockTime: Int? = null,
    var loginLocked: Boolean? = null,
    var pickerOption: String? = null,
    var primaryCreditCardsList: List<PrimaryCreditCardsList>? = null,
    var quoteIntervalInMins: String? = null,
    var quoteTimeoutInMins: String? = null,
    var role: String? = null,
    var showAllAccountsBalance: String? = null,
    var showCurrencyCode: Any? = null,
    var showExchangeRateDateTime: String? = null,
    var showSetPinScreen: Any? = null,
    var showTimerTasks: String? = null,
    var supplementeryCreditCardsList: List<Any>? = null,
    var updateAllCards: String? = null,
    var userId: String? = null,
    var paramMerchantCategory: String? = null,
    var showMakePayment: String? = null,
    var pinLength: Int = 0,
    var newTouchIDToken: String? = null,
    var isPwdChanged: String? = null,
    private var enforcePasscode: String? = null,
    var userSessions: List<ConcurrentSessionDao>? = null,
    var multiCurrencyAvailable: Boolean = false,
    var showCreditLimitAsAvailableBalance: String? = null,
    var showCreditScoreSection: String? = null,
    var trustedDevice: Boolean = true,
    var confirmTrustedDevice: String? = null,
    var concrrentSessionRespCode: String? = null,
    var biometricConfigResp: String? = null,
    var mandatoryMobNo: String? = null,
    var secQstnSetupRequired: Boolean = false,
    var isCHSecAuthRequired: String? = null,
    var shwRatingPrmpt: String? = null,
    var showNachaFundTransferNote: String? = null,
    var responseMerged: Boolean = false,
    var pwdExpireDays: Int? = null,
    var acctStmtMaxNoOfYears: String? = null,
    var bottomBarMenus: List<DashboardMenuItem>? = null,
    var sliderMenus: List<DashboardMenuItem>? = null,
    var timeZone: String? = null,
    var validateCCOnLoadFund: Any? = null,
    var showIFTMndtBanner: String? = null,
    var iFTDisclaimerMsg: String? = null,
    var forcePwdChgMsg: String? = null,


    ) : BaseModel() {
    // Each part is added only when LayoutKeys.isEmpty reports it as non-empty. The first name
    // always carries a trailing space. For example, "Ann" and "Lee" give "Ann Lee", "Ann" alone
    // gives "Ann " with the space kept, "Lee" alone gives "Lee", and neither gives "".
    fun getFullName(): String {
        var name = ""
        name += if (LayoutKeys.isEmpty(firstName)) "" else "$firstName "
        name += if (LayoutKeys.isEmpty(lastName)) "" else lastName
        return name
    }

    // A stored "Y" for enforcePasscode overrides the value from the response
    fun getEnforcePasscode(activity: Activity): String? {
        // The stored property is read twice, once for the null check and once for the comparison.
        // Only a stored value equal to "Y", ignoring case, overrides the response. A missing
        // stored value, or any other value such as "N", falls back to the response's
        // enforcePasscode, which may itself be null.
        return if (Methods.getDatabaseAppProperty(activity, "enforcePasscode") != null && Methods.getDatabaseAppProperty(
                activity,
                "enforcePasscode"
            ).equals("Y", ignoreCase = true)
        ) "Y" else enforcePasscode
    }
}

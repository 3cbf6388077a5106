/*
 * Holds the result of a login validation as a data class whose constructor properties are all
 * nullable and default to null, so any subset can be set. Flags such as loginLocked and
 * isPwdChanged, and timeouts such as appInactiveTimeout, are kept as strings, and this class does
 * not interpret them. The class derives a display name from firstName and lastName and replaces
 * the generated toString with its own field dump.
 */
package com.i2c.mcpcc.login.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.model.BankAccountDao
import com.i2c.mcpcc.model.BuddyDao
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.CreditCardInfo
import com.i2c.mcpcc.model.PurseAccount
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.LayoutKeys

/**
 * Equality and hashCode come from the data class and cover every constructor property, including
 * the mutable lists, so changing a var changes both.
 */
data class ValidateLoginResponse(
        var lockTime: String? = null,
        var defaultCurrencySymbol: String? = null,
        var customerId: String? = null,
        var loginLocked: String? = null,
        var showSetPinScreen: String? = null,
        var defaultScreen: String? = null,
        var userId: String? = null,
        var role: String? = null,
        var defaultCurrencyCode: String? = null,
        var availablePurseAccountList: List<PurseAccount>? = null,
        var accumulativeBalance: String? = null,
        var isPwdChanged: String? = null,
        var firstName: String? = null,
        var brandMenus: List<DashboardMenuItem>? = null,
        var achAccountsList: List<BankAccountDao>? = null,
        var defaultCardPrgId: String? = null,
        var lastName: String? = null,
        var quoteIntervalInMins: String? = null,
        var fnfCardsList: List<BuddyDao>? = null,
        var lastLoginDate: String? = null,
        var showCardPlanScreen: String? = null,
        var gatewayCurrencyCode: String? = null,
        var creditCardsList: List<CreditCardInfo>? = null,
        var cardsList: List<CardDao>? = null,
        var cardDao: List<CardDao>? = null,
        var defaultCardNo: String? = null,
        var purseAccountList: List<PurseAccount>? = null,
        var languageCode: String? = null,
        var maskCardsMap: String? = null,
        var email: String? = null,
        var quoteTimeoutInMins: String? = null,
        var dashboardOption: String? = null,
        var appInactiveTimeout: String? = null
) : BaseModel() {

    // Computed on each read and not a constructor property, so it plays no part in equals,
    // hashCode or copy.
    val fullName: String
        get() {
            // The space is added only after a non-empty first name: "Ann" and "Lee" give "Ann
            // Lee", an empty first name gives "Lee", and an empty last name gives "Ann " with a
            // trailing space.
            return StringBuilder().append(if (LayoutKeys.isEmpty(firstName)) "" else "$firstName ").append(if (!LayoutKeys.isEmpty(lastName)) lastName else "").toString()
        }
    override fun toString(): String {
        // Lists the constructor properties in declaration order but leaves out cardDao, so that
        // list never appears in this output.
        return "ClassPojo [lockTime = $lockTime, defaultCurrencySymbol = $defaultCurrencySymbol, customerId = $customerId, loginLocked = $loginLocked, showSetPinScreen = $showSetPinScreen, defaultScreen = $defaultScreen, userId = $userId, role = $role, defaultCurrencyCode = $defaultCurrencyCode, availablePurseAccountList = $availablePurseAccountList, accumulativeBalance = $accumulativeBalance, isPwdChanged = $isPwdChanged, firstName = $firstName, brandMenus = $brandMenus, achAccountsList = $achAccountsList, defaultCardPrgId = $defaultCardPrgId, lastName = $lastName, quoteIntervalInMins = $quoteIntervalInMins, fnfCardsList = $fnfCardsList, lastLoginDate = $lastLoginDate, showCardPlanScreen = $showCardPlanScreen, gatewayCurrencyCode = $gatewayCurrencyCode, creditCardsList = $creditCardsList, cardsList = $cardsList, defaultCardNo = $defaultCardNo, purseAccountList = $purseAccountList, languageCode = $languageCode, maskCardsMap = $maskCardsMap, email = $email, quoteTimeoutInMins = $quoteTimeoutInMins, dashboardOption = $dashboardOption, appInactiveTimeout = $appInactiveTimeout]"
    }
}

/*
 * Builds a CardDao from the card enrollment response held by a module container callback, and
 * narrows a list of payment types to a fixed set of ids. The constructor is private, so callers
 * reach the one shared object through the companion's instance getter, which creates it on first
 * use. The methods keep no state of their own, so they can be called in any order.
 */
package com.i2c.mcpcc.cardmapping

import com.i2c.mcpcc.cardenrollment.model.CardEnrSuccessResp
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PaymentType
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mobile.base.util.AppUtils

/**
 * This class is used to map data
 */
class CardMapper private constructor() {

  /**
   * This is true only when "fromCardEnr" equals "Y", in any case; any other value, or none, gives
   * false.
   */
  fun isFromCardEnrollment(moduleContainerCallback : ModuleContainerCallback) : Boolean{
    return "Y".equals(moduleContainerCallback.getData("fromCardEnr"), true)
  }

  fun buildCardDao(moduleContainerCallback: ModuleContainerCallback): CardDao {
    // The "EnrSuccessResp" shared object must be a CardEnrSuccessResp, or this non-null cast
    // throws when the value is missing or of another type.
    val cardEnrSuccessResp =
      moduleContainerCallback.getSharedObjData("EnrSuccessResp") as CardEnrSuccessResp

    val cardDao = CardDao()
    cardDao.statusCode = cardEnrSuccessResp.cardStatus
    cardDao.cardProgrameName = cardEnrSuccessResp.cardProgramId
    cardDao.cardStatusAbrv = cardEnrSuccessResp.cardStatusAbrv
    cardDao.fullMaskedCardNo = cardEnrSuccessResp.fullMaskedCardNumber

    if(!AppUtils.isNullOrEmpty(cardEnrSuccessResp.firstName)) {
      cardDao.firstName = cardEnrSuccessResp.firstName
    }
    else{
      cardDao.firstName = ""
    }

    if(!AppUtils.isNullOrEmpty(cardEnrSuccessResp.lastName)) {
      cardDao.lastName = cardEnrSuccessResp.lastName
    }
    else{
      cardDao.lastName = ""
    }

    // Empty names were turned into "" above. A first name "Jo" with no last name therefore gives
    // "Jo " with a trailing space.
    cardDao.cardHolderName = cardDao.firstName+" "+cardDao.lastName
    cardDao.currencyCode = cardEnrSuccessResp.currencyCode
    cardDao.currencySymbol = cardEnrSuccessResp.currencySymbol

    return cardDao
  }

  fun filterFundingMethods(fundingMethods: List<PaymentType>): List<PaymentType> {
    val resultList = ArrayList<PaymentType>()

    for (i in fundingMethods) {
      val id = i.id
      // Keeps only the ids c, p, i, s and q, in either case, in the order they came in. Empty
      // input or no match gives an empty list.
      if ("c".equals(id, true) || "p".equals(id, true) || "i".equals(id, true) || "s".equals(id, true) || "q".equals(id, true)) {
        resultList.add(i)
      }
    }
    return resultList
  }

  companion object {

    private var mapper: CardMapper? = null

    // Lazily creates the shared mapper
    @JvmStatic val instance: CardMapper
      get() {
        if (mapper == null) {
          mapper = CardMapper()
        }
        return mapper!!
      }
  }
}

package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mobile.base.model.KeyValuePair

/**
 * POJO to save the Miscellaneous List of Values off Bill Payment
 *
 */
data class MiscListOfDataResponse(
        var billPaymentContinuity: List<BillPaymentContinuity>? = null,
        var billPaymentDurationCriteria: List<ListResponse>? = null,
        var billPaymentFrequencyList: List<ListResponse>? = null,
        var countriesList: List<ListResponse>? = null,
        var countryStateList: List<ListResponse>? = null,
        var preferredPhonesList: List<ListResponse>? = null,
        var creditCardTypesList: Any? = null,
        var merchantCategoryList: Any? = null,
        var merchantSubCategoryList: Any? = null,
        var merchantValuesList: Any? = null,
        var natureOfWorkList: List<ListResponse>? = null,
        var yearsOfLivingList: List<ListResponse>? = null,
        var enrShippingMethodslist: List<ListResponse>? = null,
        var couponStatusList: List<KeyValuePair>? = null,
        var secretQuestionsList: List<ListResponse>? = null,
        var shippingMethodsList: List<ListResponse>? = null,
        var sourceOfFundsList: List<ListResponse>? = null,
        var statementTypeList: List<ListResponse>? = null,
        var reissueReasonsList: List<ReissueReasonDAO>? = null,
        var timeZoneList: List<ListResponse>? = null,
        var foreignIdTypeList: List<ListResponse>? = null,
        var foreignIdCountryList: List<ListResponse>? = null,
        var driversLicenseStateList: List<ListResponse>? = null,
        var cardCategoriesList: List<ListResponse>? = null,
        var brandSuffixesList: List<ListResponse>? = null,
        var residenceStatusesList: List<ListResponse>? = null,
        var yearsAtJobList: List<ListResponse>? = null,
        var genderslist: List<ListResponse>? = null,
        var frequencyDataList: List<FrequecyListBean>? = null
) : BaseModel()

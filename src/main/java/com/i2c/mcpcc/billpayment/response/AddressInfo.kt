/*
 * Holds one payee address and turns it into a single display line, in one style for the My Payees
 * screen and another for system payees. Empty or null parts are skipped in both.
 */
package com.i2c.mcpcc.billpayment.response

import android.content.Context

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mobile.base.util.AppUtils.getMessage
import com.i2c.mobile.base.util.AppUtils.isNullOrEmpty

data class AddressInfo(

	var addressSrNo: String? = null,
	var city: String? = null,
	var countryCode: Any? = null,
	var payeeCId: Any? = null,
	var payeeSrNo: Any? = null,
	var state: String? = null,
	var street1: String? = null,
	var street2: Any? = null,
	var street3: Any? = null,
	var street4: Any? = null,
	var zipCode: String? = null,
	var isChecked: Boolean = false
): BaseModel() {

	/**
	 * Function to get address on My Payee Screen.
	 */
	fun getAddressForMyPayees(): String {
		val stringBuilder = StringBuilder()
		if (!isNullOrEmpty(street1)) {
			stringBuilder.append(street1)
		}
		if (!isNullOrEmpty(city)) {
			// The separator is added only once text already exists, so a missing street leaves no
			// leading comma; for example, city "Austin", state "TX" and zip "78701" give "Austin
			// TX 78701".
			if (!isNullOrEmpty(stringBuilder.toString()))
				stringBuilder.append(", ")
			stringBuilder.append(city)
		}
		if (!isNullOrEmpty(state)) {
			if (!isNullOrEmpty(stringBuilder.toString()))
				stringBuilder.append(" ")
			stringBuilder.append(state)
		}
		if (!isNullOrEmpty(zipCode)) {
			if (!isNullOrEmpty(stringBuilder.toString()))
				stringBuilder.append(" ")
			stringBuilder.append(zipCode)
		}
		return stringBuilder.toString()
	}

	/**
	 * Function to get address of a system payee.
	 */
	fun getAddressForSystemPayee(context: Context?): String {
		val stringBuilder = StringBuilder()
		if (!isNullOrEmpty(street1)) {
			stringBuilder.append(street1)
		}
		if (!isNullOrEmpty(city)) {
			if (!isNullOrEmpty(stringBuilder.toString()))
				stringBuilder.append(", ")
			stringBuilder.append(city)
		}
		// This comma follows street and city whenever either is present, even when state and zip
		// are empty, so "1 Main St" becomes "1 Main St, ".
		if (!isNullOrEmpty(stringBuilder.toString()))
			stringBuilder.append(", ")
		if (!isNullOrEmpty(state)) {
			stringBuilder.append(state)
		}
		// The zip always gets a leading space, even if nothing comes before it.
		if (!isNullOrEmpty(zipCode)) {
			stringBuilder.append(" ")
			stringBuilder.append(zipCode)
		}
		// The message text for key "11256" is added only when some address text exists, so an
		// empty address returns "".
		if (!isNullOrEmpty(stringBuilder.toString())) {
			stringBuilder.append(" ")
			stringBuilder.append(getMessage(context, "11256"))
		}
		return stringBuilder.toString()
	}

}

package com.i2c.mcpcc.response

import com.i2c.mcpcc.base.BaseModel

/**
 * <h1>TermsAndConditionsInfoDAO</h1>
 * <p>
 * The TermsAndConditionsInfoDAO object holds the terms and conditions details and file data
 * returned in a response.
 *
 */
data class TermsAndConditionsInfoDAO(
        var appId: String? = null,
        var fileBytesData: String? = null,
        var fileData: String? = null,
        var fileName: String? = null,
        var responseCode: String? = null,
        var showTermsAndConditions: String? = null,
        var tncDesc: String? = null,
        var tncInstId: String? = null,
        var tncLocCode: String? = null,
        var userOptIn: Boolean? = null,
        private var fileBytesDataMbl: ByteArray?) : BaseModel() {

    // The byte array is copied on the way in and out so callers cannot mutate the stored data.
    fun getFileBytesDataMbl(): ByteArray? = fileBytesDataMbl?.copyOf()

    /**
     * Only a non-null array is accepted here, so this setter cannot reset the field to null. A
     * null value can only come from the constructor argument.
     */
    fun setFileBytesDataMbl(fileBytesDataMbl: ByteArray) {
        this.fileBytesDataMbl = fileBytesDataMbl.copyOf()
    }

}

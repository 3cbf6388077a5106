/*
 * Carries a terms-and-conditions result, with the file content held as text and in two optional
 * byte arrays. The data-class equals, hashCode and toString are replaced so the arrays are
 * compared, hashed and printed by their contents rather than by reference. All three overrides
 * walk the same eleven properties in the same order, so a property added to the constructor must
 * be added to each of them.
 */
package com.i2c.mcpcc.registercard.response

import com.i2c.mcpcc.base.BaseModel

data class TermsAndConditionsResponse(
    var appId: Any? = null,
    var fileBytesData: ByteArray? = null,
    var fileData: String? = null,
    var fileName: String? = null,
    var responseCode: Any? = null,
    var showTermsAndConditions: String? = null,
    var tncDesc: Any? = null,
    var tncInstId: String? = null,
    var tncLocCode: Any? = null,
    var userOptIn: Boolean? = null,
    var fileBytesDataMbl:ByteArray? = null

) : BaseModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison rejects null and any other type before the unchecked cast
        // below.
        if (javaClass != other?.javaClass) return false

        other as TermsAndConditionsResponse

        if (appId != other.appId) return false
        // The two arrays are equal only when both are null or both hold the same bytes; one null
        // and one non-null counts as unequal.
        if (fileBytesData != null) {
            if (other.fileBytesData == null) return false
            if (!fileBytesData.contentEquals(other.fileBytesData)) return false
        } else if (other.fileBytesData != null) return false
        if (fileData != other.fileData) return false
        if (fileName != other.fileName) return false
        if (responseCode != other.responseCode) return false
        if (showTermsAndConditions != other.showTermsAndConditions) return false
        if (tncDesc != other.tncDesc) return false
        if (tncInstId != other.tncInstId) return false
        if (tncLocCode != other.tncLocCode) return false
        if (userOptIn != other.userOptIn) return false
        if (fileBytesDataMbl != null) {
            if (other.fileBytesDataMbl == null) return false
            if (!fileBytesDataMbl.contentEquals(other.fileBytesDataMbl)) return false
        } else if (other.fileBytesDataMbl != null) return false

        return true
    }

    /**
     * Content hashes keep hashCode consistent with equals, so equal bytes in separate arrays give
     * the same hash; each null property contributes 0.
     */
    override fun hashCode(): Int {
        var result = appId?.hashCode() ?: 0
        result = 31 * result + (fileBytesData?.contentHashCode() ?: 0)
        result = 31 * result + (fileData?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (responseCode?.hashCode() ?: 0)
        result = 31 * result + (showTermsAndConditions?.hashCode() ?: 0)
        result = 31 * result + (tncDesc?.hashCode() ?: 0)
        result = 31 * result + (tncInstId?.hashCode() ?: 0)
        result = 31 * result + (tncLocCode?.hashCode() ?: 0)
        result = 31 * result + (userOptIn?.hashCode() ?: 0)
        result = 31 * result + (fileBytesDataMbl?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the array elements, such as [1, 2], instead of an identity
        // string, and a null array prints as null.
        return "TermsAndConditionsResponse(appId=$appId, fileBytesData=${fileBytesData?.contentToString()}, fileData=$fileData, fileName=$fileName, responseCode=$responseCode, showTermsAndConditions=$showTermsAndConditions, tncDesc=$tncDesc, tncInstId=$tncInstId, tncLocCode=$tncLocCode, userOptIn=$userOptIn, fileBytesDataMbl=${fileBytesDataMbl?.contentToString()})"
    }


}

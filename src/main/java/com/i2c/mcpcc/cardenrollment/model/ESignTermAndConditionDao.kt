/*
 * Holds terms-and-conditions data as nullable strings plus one byte array, and overrides equality
 * so that the byte array is compared by content instead of by reference. equals and hashCode both
 * use all twelve properties in the same order, so objects that compare equal also produce the same
 * hash.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class ESignTermAndConditionDao (
    var appId: String?=null,
    var fileBytesData: String?=null,
    var fileBytesDataMbl: ByteArray?=null,
    var fileData: String?=null,
    var fileExtType: String?=null,
    var fileName: String?=null,
    var forceUserRead: String?=null,
    var locId: String?=null,
    var optInOptional: String?=null,
    var showTermsAndConditions: String?=null,
    var termsAndConditionURL: String?=null,
    var tncInstId: String?=null,
): BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class; a null other fails here too.
        if (javaClass != other?.javaClass) return false

        other as ESignTermAndConditionDao

        if (appId != other.appId) return false
        if (fileBytesData != other.fileBytesData) return false
        // Copied into a local so the nullable var can be smart-cast to a non-null array.
        val bytes = fileBytesDataMbl
        if (bytes != null) {
            // If this side has bytes but the other has none, the objects differ.
            val otherBytes = other.fileBytesDataMbl ?: return false
            // Two separate arrays holding the same bytes count as equal here.
            if (!bytes.contentEquals(otherBytes)) return false
        } else if (other.fileBytesDataMbl != null) return false
        if (fileData != other.fileData) return false
        if (fileExtType != other.fileExtType) return false
        if (fileName != other.fileName) return false
        if (forceUserRead != other.forceUserRead) return false
        if (locId != other.locId) return false
        if (optInOptional != other.optInOptional) return false
        if (showTermsAndConditions != other.showTermsAndConditions) return false
        if (termsAndConditionURL != other.termsAndConditionURL) return false
        if (tncInstId != other.tncInstId) return false

        return true
    }

    override fun hashCode(): Int {
        // Each later step multiplies by 31 and adds the next hash, and Int overflow simply wraps.
        // Null fields add 0.
        var result = appId?.hashCode() ?: 0
        result = 31 * result + (fileBytesData?.hashCode() ?: 0)
        // Uses contentHashCode so that arrays which contentEquals treats as equal also hash the
        // same.
        result = 31 * result + (fileBytesDataMbl?.contentHashCode() ?: 0)
        result = 31 * result + (fileData?.hashCode() ?: 0)
        result = 31 * result + (fileExtType?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (forceUserRead?.hashCode() ?: 0)
        result = 31 * result + (locId?.hashCode() ?: 0)
        result = 31 * result + (optInOptional?.hashCode() ?: 0)
        result = 31 * result + (showTermsAndConditions?.hashCode() ?: 0)
        result = 31 * result + (termsAndConditionURL?.hashCode() ?: 0)
        result = 31 * result + (tncInstId?.hashCode() ?: 0)
        return result
    }
}

/*
 * Holds one search result entry as mutable, nullable properties plus a fullName that is fixed when
 * the object is built. Equality and hashing cover every property, and the image bytes are compared
 * by content.
 */
package com.i2c.mcpcc.friendsandfamily

import com.i2c.mcpcc.base.BaseModel

data class SearchFnFDao(
    var cardReferenceNo: String? = null,
    var firstName: String? = null,
    var fullMailingAddress: String? = null,
    var isAddressPublic: String? = null,
    var isAlreadyAddedAsBuddy: String? = null,
    var isPicturePublic: String? = null,
    var lastName: String? = null,
    var profileImage: Int = 0,
    var byteImage: ByteArray? = null,
    val fullName: String = " ${firstName ?: ""} ${lastName ?: ""}",
) :
    BaseModel() {

    // Compares the image by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so subclasses never equal this; a null other also fails here.
        if (javaClass != other?.javaClass) return false

        other as SearchFnFDao

        if (cardReferenceNo != other.cardReferenceNo) return false
        if (firstName != other.firstName) return false
        if (fullMailingAddress != other.fullMailingAddress) return false
        if (isAddressPublic != other.isAddressPublic) return false
        if (isAlreadyAddedAsBuddy != other.isAlreadyAddedAsBuddy) return false
        if (isPicturePublic != other.isPicturePublic) return false
        if (lastName != other.lastName) return false
        if (profileImage != other.profileImage) return false
        val byteImage = this.byteImage
        // Both images null counts as equal; only one null counts as unequal.
        if (byteImage != null) {
            val otherByteImage = other.byteImage ?: return false
            if (!byteImage.contentEquals(otherByteImage)) return false
        } else if (other.byteImage != null) return false
        if (fullName != other.fullName) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same properties as equals in the same order, so equal objects hash alike;
        // because the properties are mutable, changing one while the object sits in a hashed
        // collection makes it unfindable.
        var result = cardReferenceNo?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (fullMailingAddress?.hashCode() ?: 0)
        result = 31 * result + (isAddressPublic?.hashCode() ?: 0)
        result = 31 * result + (isAlreadyAddedAsBuddy?.hashCode() ?: 0)
        result = 31 * result + (isPicturePublic?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + profileImage
        // contentHashCode pairs with contentEquals, so arrays with identical bytes give the same
        // hash.
        result = 31 * result + (byteImage?.contentHashCode() ?: 0)
        result = 31 * result + fullName.hashCode()
        return result
    }
}

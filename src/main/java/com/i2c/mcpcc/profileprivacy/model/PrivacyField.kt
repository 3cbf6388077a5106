/*
 * Holds one privacy list entry, either a header or a field with title, description, state,
 * customizable flag and key; it is also a Row and can be serialized and cloned.
 */
package com.i2c.mcpcc.profileprivacy.model

import com.i2c.mcpcc.billpayment.response.Row
import java.io.Serializable

data class PrivacyField(
    var isHeader: Boolean? = false,
    var title: String? = null,
    var description: String? = null,
    var privacyState: String? = null,
    var isCustomizable: Boolean? = false,
    var paramKey : String? = null
) : Row(), Serializable, Cloneable{


    /**
     * Makes the superclass clone public so that code outside the class can copy an entry.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object{
        private const val serialVersionUID: Long = 5470583610347883120
    }

}

/*
 * Response body for a quick-links fetch; the list defaults to empty rather than null.
 */
package com.i2c.mcpcc.myquicklinks.responses

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.quicklink.model.QuickLinkItem

class FetchQuickLinksResponse : BaseModel() {
    var quickLinks: List<QuickLinkItem>? = ArrayList()
}

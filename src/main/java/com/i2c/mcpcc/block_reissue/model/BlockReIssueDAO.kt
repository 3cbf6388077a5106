/*
 * Holds the title, description, fee and vcid for one block or reissue entry, with an expanded
 * flag.
 */
package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

class BlockReIssueDAO : BaseModel {
    var title: String = ""
    var description: String = ""
    var fee: String = ""
    var vcid: String = ""
    var expanded: Boolean = false

    constructor()

    /**
     * Always sets expanded to false, matching the no-argument default.
     */
    constructor(title: String, desc: String, fee: String, vc: String) {
        this.title = title
        this.description = desc
        this.fee = fee
        this.vcid = vc
        this.expanded = false
    }
}

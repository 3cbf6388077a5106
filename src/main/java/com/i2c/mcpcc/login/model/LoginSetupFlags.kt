/*
 * Ordered setup tasks: the first flag still required is the next task, and marking the top flag
 * done clears it; both throw when flagsList is null.
 */
package com.i2c.mcpcc.login.model

import com.i2c.mcpcc.base.BaseModel
import java.util.Collections

data class LoginSetupFlags(var flagsList: MutableList<PrioritySetupFlag>? = mutableListOf()) : BaseModel() {

    fun markTopFlagDone() {
        flagsList!!.let {
            for (i in it) {
                if (i.isRequired) {
                    i.isRequired = false
                    break
                }
            }
        }
    }

    fun getNextTaskId(): String {
        flagsList!!.let {
            for (i in it) {
                if (i.isRequired) {
                    return i.taskId
                }
            }
        }
        return ""
    }

    fun setFlagList(unOrderedFlagList: MutableList<PrioritySetupFlag>?) {
        this.flagsList = unOrderedFlagList
        unOrderedFlagList?.let {
            // Sorts the stored list itself ascending by priority, e.g. 3,1,2 becomes 1,2,3; lists
            // passed to the constructor stay unsorted.
            Collections.sort(it) { o1, o2 -> o1.priority.minus(o2.priority) }
        }
    }
}

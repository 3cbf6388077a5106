/*
 * A credit score with its date, change from the previous score and next update, all held as
 * strings.
 */
package com.i2c.mcpcc.login.model

import com.i2c.mcpcc.base.BaseModel

class CreditScoreDetails (var currentScore: String,
                          var currentScoreDate: String,
                          var diffFromPrevious: String,
                          var nextDueUpdate: String) : BaseModel()

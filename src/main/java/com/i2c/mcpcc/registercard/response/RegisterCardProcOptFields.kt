/*
 * Describes one field of a processing option. Every property is a non-null String except orderBy,
 * so limits such as fieldMaxLength and flags such as isMandatory are held as text, not as numbers
 * or booleans.
 */
package com.i2c.mcpcc.registercard.response

import com.i2c.mcpcc.base.BaseModel

data class RegisterCardProcOptFields(

    var fieldDataType : String,

    var fieldDesc : String,

    var fieldMaxLength : String,

    var fieldMaxValue : String,

    var fieldMinLength : String,

    var fieldMinValue : String,

    var fieldName : String,

    var fieldType : String,

    var fieldValidRegex : String,

    var isActive : String,

    var isLookup : String,

    var isMandatory : String,

    var orderBy : Int,

    var procFieldId : String,

    var procGroupId : String,

    var procOptId : String,

    var unit : String
) : BaseModel()

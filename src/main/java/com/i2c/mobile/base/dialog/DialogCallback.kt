package com.i2c.mobile.base.dialog

/** Callbacks delivered from a dialog  */
interface DialogCallback {
    /** when a button is clicked  */
    fun onButtonClick(tag: String?, dialogVCId: String?)

    /** when text changes  */
    fun onTextChange(tag: String?)
}

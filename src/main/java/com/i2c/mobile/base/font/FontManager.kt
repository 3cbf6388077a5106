package com.i2c.mobile.base.font

import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.i2c.mobile.base.util.AppUtils

/**
 * Sets typefaces on text views: from the `android:fontFamily` of their layout, from a font name
 * (the asset "fonts/<name>.ttf"), or from a font resource. A font that cannot be loaded leaves the
 * view's typeface as it was.
 */
object FontManager {

    fun setFont(textView: TextView, attrs: AttributeSet?) {
        if (attrs == null) return
        val a = textView.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.fontFamily))
        val fontName = try {
            a.getString(0)
        } finally {
            a.recycle()
        }
        // Resource fonts (@font/...) are applied by TextView itself; only plain names are assets.
        if (fontName != null && !fontName.startsWith("res/")) {
            setFont(textView, fontName)
        }
    }

    fun setFont(textView: TextView, fontName: String?) {
        if (AppUtils.isNullOrEmpty(fontName)) return
        AppUtils.loadTypeface(textView.context, fontName)?.let { textView.typeface = it }
    }

    fun setFont(textView: TextView, fontResId: Int) {
        val typeface = try {
            ResourcesCompat.getFont(textView.context, fontResId)
        } catch (e: Exception) {
            null
        }
        typeface?.let { textView.typeface = it }
    }
}

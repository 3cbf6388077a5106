/*
 * Draws a separator that is dashed, dotted or solid, laid out horizontally or vertically, from a
 * string map of widget properties. The init block reads the map into pattern, orientation, dash
 * length, gap, dot radius, stroke thickness and color, then configures the shared paint. onMeasure
 * sizes the view along its axis from padding and minimum size, and across it from the thickness or
 * the dot diameter. onDraw picks one of three drawing methods by pattern. updateSeparatorColor can
 * later swap the paint color and request a redraw.
 */
package com.i2c.mobile.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import kotlin.math.floor
import kotlin.math.pow

@SuppressLint("ViewConstructor")
class SeparatorWidgetEnhanced(context: Context, private val widgetProperties: Map<String, String>) :
    View(context) {

    enum class SeparatorOrientation(orientation: String) {
        HORIZONTAL("horizontal"), VERTICAL("vertical")
    }

    enum class SeparatorPattern(pattern: String) {
        LINE("line"), DASH("dash"), ROUND("round")
    }

    private var separatorPattern: SeparatorPattern
    var separatorOrientation: SeparatorOrientation
    private var separatorGap: Int
    private var sepDotRadius: Int
    private var sepDashLength: Int
    private var sepLineOrDashHeight: Int
    private var sepWgtColor: Int
    /**
     * The single paint set up in init is shared by all three drawing methods; the dash method also
     * leaves its DashPathEffect set on it.
     */
    val paint: Paint = Paint()
    /**
     * Reused across draws; drawDashPattern resets it before building each path.
     */
    val path: Path = Path()


    init {

        //Decide Pattern
        var sepPattern = SeparatorPattern.DASH
        // valueOf matches the upper-cased value against the constant names, so "Round" selects
        // ROUND. Any unrecognised value throws IllegalArgumentException, and the view cannot be
        // created. An unset or empty SHAPE keeps DASH.
        if (isPropertyConfigured(PropertyId.SHAPE.propertyId)) {
            val shape = getPropertyValue(PropertyId.SHAPE.propertyId)
            shape?.let {
                when (SeparatorPattern.valueOf(it.uppercase())) {
                    SeparatorPattern.ROUND -> sepPattern = SeparatorPattern.ROUND
                    SeparatorPattern.DASH -> sepPattern = SeparatorPattern.DASH
                    SeparatorPattern.LINE -> sepPattern = SeparatorPattern.LINE
                }
            }
        }
        //assign Pattern..
        separatorPattern = sepPattern

        //Decide Orientation
        var sep_orientation = SeparatorOrientation.HORIZONTAL
        if (isPropertyConfigured(PropertyId.ORIENTATION.propertyId)) {
            getPropertyValue(PropertyId.ORIENTATION.propertyId)?.let {
                // Same upper-case lookup; only VERTICAL reaches the else branch, and an unknown
                // value throws.
                when (SeparatorOrientation.valueOf(it.uppercase())) {
                    SeparatorOrientation.HORIZONTAL -> sep_orientation =
                        SeparatorOrientation.HORIZONTAL
                    else -> sep_orientation = SeparatorOrientation.VERTICAL
                }
            }
        }
        //Assign Orientation...
        separatorOrientation = sep_orientation

        //Set Pattern Android
        var sep_length = AppUtils.percentHeight("13", context)
        var sep_gap = AppUtils.percentHeight("3", context)
        // PATTERN_ANDROID is read as "length,gap", and both parts go to AppUtils.percentHeight. A
        // value without a comma makes splitPattern[1] throw IndexOutOfBoundsException. The
        // defaults are "13" and "3".
        if (isPropertyConfigured(PropertyId.PATTERN_ANDROID.propertyId)) {
            val pattern = getPropertyValue(PropertyId.PATTERN_ANDROID.propertyId)
            val splitPattern = pattern!!.split(",")
            sep_length = AppUtils.percentHeight(splitPattern[0], context)
            sep_gap = AppUtils.percentHeight(splitPattern[1], context)
        }
        sepDashLength = sep_length
        separatorGap = sep_gap


        //Height
        var dot_radius = "3"
        var line_dash_height = "3"
        // LINE_HEIGHT must parse as an integer, or NumberFormatException is thrown. For example,
        // "2" gives a dot radius string of "1" and a line thickness of "6", both then passed
        // through AppUtils.percentHeight.
        if (isPropertyConfigured(PropertyId.LINE_HEIGHT.propertyId)) {
            dot_radius = (getPropertyValue(PropertyId.LINE_HEIGHT.propertyId))?.toInt()?.minus(1).toString()
            line_dash_height =
                ((getPropertyValue(PropertyId.LINE_HEIGHT.propertyId))?.toInt()!! * 3).toString()
        }
        sepDotRadius = AppUtils.percentHeight(dot_radius, context)
        sepLineOrDashHeight = AppUtils.percentHeight(line_dash_height, context)

        //COLOR
        var sep_wgtColor = Color.parseColor("#B9BECD")
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for anything else.
        if (isPropertyConfigured(PropertyId.LINE_COLOR.propertyId)) {
            sep_wgtColor = Color.parseColor(getPropertyValue(PropertyId.LINE_COLOR.propertyId))
        }
        sepWgtColor = sep_wgtColor

        paint.color = sepWgtColor
        paint.strokeWidth = sepLineOrDashHeight.toFloat()
        // Dashes need STROKE because DashPathEffect acts on a stroked path. FILL makes drawCircle
        // produce solid dots, and drawLine still takes its thickness from strokeWidth.
        val style = if (separatorPattern == SeparatorPattern.DASH) Paint.Style.STROKE
        else Paint.Style.FILL
        paint.style = style
        paint.flags = Paint.ANTI_ALIAS_FLAG
    }


    /**
     * Returns null when the key is absent.
     */
    fun getPropertyValue(propertyId: String): String? {
        return widgetProperties.get(propertyId)
    }

    /**
     * Callers check this before getPropertyValue, so a key that is present but empty falls back to
     * the defaults.
     */
    fun isPropertyConfigured(key: String): Boolean {
        return widgetProperties.containsKey(key) && !AppUtils.isNullOrEmpty(widgetProperties.get(key))
    }


    /**
     * This reads separatorOrientation, so an unset ORIENTATION counts as horizontal.
     */
    fun isSeparatorVertical(): Boolean {
        return when (separatorOrientation) {
            SeparatorOrientation.VERTICAL -> true
            else -> false
        }
    }

    override fun onDraw(canvas: Canvas) {
        when (separatorPattern) {
            SeparatorPattern.DASH -> drawDashPattern(canvas)
            SeparatorPattern.ROUND -> drawRoundPattern(canvas)
            SeparatorPattern.LINE -> drawLinePattern(canvas)
        }
    }

    private fun drawDashPattern(canvas: Canvas) {
        path.reset()
        path.moveTo(paddingLeft.toFloat(), paddingTop.toFloat())

        when (separatorOrientation) {
            SeparatorOrientation.HORIZONTAL -> {
                val sep_width: Int = width
                // Here the division is integer division before floor. For example, width 100, dash
                // 10 and gap 5 give limit (100 - 10) / 15 = 6, so 7 dashes fit.
                val limit: Int = floor(
                    ((sep_width - sepDashLength) / (sepDashLength + separatorGap)).toDouble()
                ).toInt()

                // The space left after limit + 1 dashes is shared among limit gaps, so the gap is
                // recomputed rather than taken from separatorGap: (100 - 70) / 6 = 5.
                var spaceBetweenDash = (sep_width - (limit + 1) * sepDashLength)
                spaceBetweenDash /= if (limit > 0) limit else 1
                // With one or no full interval, the remainder is halved and the path start moves
                // inward. Width 30 gives limit 1 and space (30 - 20) / 1 / 2 = 5, so the first
                // dash starts at 5 / 2 = 2.5. With limit 0 the divisor 2^0 is 1.
                if (limit <= 1) {
                    spaceBetweenDash /= 2
                    path.moveTo((spaceBetweenDash / 2.0.pow(limit.toDouble())).toFloat(), 0f)
                }
                path.lineTo(sep_width.toFloat(), 0f)
                // The intervals alternate the dash length and the computed space, with phase 0.
                paint.pathEffect = (DashPathEffect(
                    floatArrayOf(
                        sepDashLength.toFloat(),
                        spaceBetweenDash.toFloat()
                    ), 0f
                ))
            }
            else -> {
                val sep_height: Float = height.toFloat()
                val limit: Int =
                    floor((sep_height - sepDashLength) / (sepDashLength + separatorGap)).toInt()

                var spaceBetweenDash = sep_height - sepDashLength * (limit + 1).toFloat()
                spaceBetweenDash /= if (limit > 0) limit.toFloat() else 1f
                if (limit <= 1) {
                    spaceBetweenDash /= 2f
                    path.moveTo(0f, (spaceBetweenDash / 2.0.pow(limit.toDouble())).toFloat())
                }
                path.lineTo(0f, height.toFloat())
                paint.pathEffect =
                    (DashPathEffect(floatArrayOf(sepDashLength.toFloat(), spaceBetweenDash), 0f))
            }
        }

        canvas.drawPath(path, paint)
    }

    /**
     * The line lies on the bottom edge when horizontal and the right edge when vertical. A stroke
     * is centred on its line, so half its thickness falls inside the view, which matches the
     * sepLineOrDashHeight / 2 that onMeasure requests.
     */
    private fun drawLinePattern(canvas: Canvas) {
        when (separatorOrientation) {
            SeparatorOrientation.HORIZONTAL -> {
                canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), paint)
            }
            else -> {
                canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), paint)
            }
        }
    }

    private fun drawRoundPattern(canvas: Canvas) {
        when (separatorOrientation) {
            SeparatorOrientation.HORIZONTAL -> {
                // Horizontal dots use half the gap when counting how many fit, and the count is
                // capped at limit 3, so at most four dots are drawn.
                var limit: Int = floor(
                    ((width - (sepDotRadius * 2)) / ((sepDotRadius * 2) + (separatorGap / 2))).toDouble()
                ).toInt()
                if (limit > 3) {
                    limit = 3
                }
                // For example, width 100, radius 5 and gap 6 give limit 90 / 13 = 6, capped to 3.
                // The spacing is (100 - 40) / 3 = 20, which puts the centres at 5, 35, 65 and 95.
                val posBetweenDots: Int =
                    (width - (limit + 1) * (sepDotRadius * 2)) / if (limit > 0) limit else 1

                for (i in 0..limit) {
                    val leftPos =
                        if (limit > 1) {
                            sepDotRadius + i * ((sepDotRadius * 2) + posBetweenDots)
                        } else {
                            width / 2 * i + (width / 2) / if (limit == 0) 1 else 2
                        }
                    // Centres sit at y = sepDotRadius, but the drawn radius is sepDotRadius / 1.5,
                    // so these dots are smaller than the diameter onMeasure reserves.
                    canvas.drawCircle(
                        leftPos.toFloat(),
                        sepDotRadius.toFloat(),
                        (sepDotRadius / 1.5f),
                        paint
                    )
                }
            }
            else -> {
                // Unlike the horizontal case, this count uses the full gap and has no cap, and the
                // dots are drawn at full radius.
                val limit: Int = floor(
                   ( height - sepDotRadius * 2f) / (sepDotRadius * 2f + separatorGap)
                ).toInt()
                val posBetweenDots: Float =
                    (height - ( sepDotRadius * 2f) * (limit + 1).toFloat()) / if (limit > 0) limit else 1

                for (i in 0..limit) {
                    val topPos = if (limit > 1) {
                        sepDotRadius + i * ((sepDotRadius * 2f) + posBetweenDots)
                    } else {
                        (height / 2 * i + (height / 2) / if (limit == 0) 1 else 2).toFloat()
                    }
                    canvas.drawCircle(
                        sepDotRadius.toFloat(),
                        topPos,
                        sepDotRadius.toFloat(),
                        paint
                    )
                }
            }
        }
    }

    /**
     * The parameters are MeasureSpecs. resolveSize takes an EXACTLY size as given, caps the
     * desired size at an AT_MOST limit, and otherwise uses the desired size.
     */
    override fun onMeasure(parentWidth: Int, parentHeight: Int) {
        if (separatorOrientation == SeparatorOrientation.HORIZONTAL) {
            // Along the axis the desired length is only padding plus the suggested minimum, so the
            // length mostly comes from the parent's spec.
            val desiredWidth: Int =
                (paddingLeft + paddingRight + suggestedMinimumWidth)
            val width: Int = resolveSize(desiredWidth, parentWidth)
            // Across the axis, dash and line ask for half the thickness, and dots ask for the full
            // diameter.
            var desiredHeight: Int =
                if (separatorPattern == SeparatorPattern.DASH || separatorPattern == SeparatorPattern.LINE) {
                    sepLineOrDashHeight / 2
                } else {
                    (sepDotRadius * 2)
                }

            desiredHeight = resolveSize(desiredHeight, parentHeight)
            setMeasuredDimension(width, desiredHeight)
        } else {
            val desiredHeight: Int =
                (paddingTop + paddingBottom + suggestedMinimumHeight)
            val height: Int = resolveSize(desiredHeight, parentHeight)
            var desiredWidth: Int =
                if (separatorPattern == SeparatorPattern.DASH || separatorPattern == SeparatorPattern.LINE) {
                    sepLineOrDashHeight / 2
                } else {
                    (sepDotRadius * 2)
                }

            desiredWidth = resolveSize(desiredWidth, parentWidth)
            setMeasuredDimension(desiredWidth, height)
        }
    }

    /**
     * A completed state uses ALT_BG_COLOR, and otherwise LINE_COLOR is used. If the chosen
     * property is unconfigured, the current paint color stays rather than returning to the
     * default.
     */
    fun updateSeparatorColor(isCompleted: Boolean) {
        if (isCompleted) {
            if (isPropertyConfigured(PropertyId.ALT_BG_COLOR.propertyId)) {
                paint.color =
                    Color.parseColor(getPropertyValue(PropertyId.ALT_BG_COLOR.propertyId))
            }
        } else {
            if (isPropertyConfigured(PropertyId.LINE_COLOR.propertyId)) {
                paint.color =
                    Color.parseColor(getPropertyValue(PropertyId.LINE_COLOR.propertyId))
            }
        }

        // Triggers onDraw so the new color appears.
        invalidate()
    }
}

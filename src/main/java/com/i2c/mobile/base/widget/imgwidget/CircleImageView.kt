/*
 * Builds a round, optionally double-ringed frame around the image made by ImageWidgetShape and
 * recolors it by selection state. draw reads sizes and base colors from the imageWidget
 * configuration. It wraps the ImageView in an inner circle and that circle in an outer one; each
 * is a padded LinearLayout whose round GradientDrawable background comes from addBorderIfEnabled.
 * setImageState later loads the state colors through setProperties and changes those same
 * drawables, so draw must run first or setImageState changes nothing. String fields hold
 * configured values, and an empty string means unset.
 */
package com.i2c.mobile.base.widget.imgwidget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.ImageWidget

/**
 * Uses imageWidget, imageView, super.draw and setImageColor from ImageWidgetShape.
 */
class CircleImageView : ImageWidgetShape() {

    companion object {
        private const val COLOR_TRANSPARENT = "#0000FFFF"
        /**
         * Raw configuration key for the selected background; every other key here comes from
         * PropertyId.
         */
        private const val SELECTED_BG_COLOR = "selected_bg_color"
    }

    var innerCircle: LinearLayout? = null //Inner most circle inside image
    /**
     * Holds innerCircle as its only child once draw has built both circles.
     */
    var outerCircle: LinearLayout? = null

    /**
     * Gap between the image and the inner ring, turned into padding pixels by
     * AppUtils.percentWidth; when empty, draw builds no inner circle.
     */
    var innerViewWidth: String = ""
    /**
     * One stroke width shared by both rings in every state.
     */
    var borderWidth: String = ""
    var bgColor: String = ""
    var borderColor: String = ""
    /**
     * Gap between the inner ring and the outer ring; when empty, draw builds no outer circle.
     */
    var outerViewWidth: String = ""
    var imgColor: String = ""
    var completedBgColor: String = ""
    var completedBorderColor: String = ""
    var completedOuterBorderColor: String = "2"
    var completedImgColor: String = ""
    var selectedBgColor: String = ""
    var selectedBorderColor: String = ""
    /**
     * Because the completedOuterBorderColor default is non-empty, setProperties never replaces it
     * from configuration.
     */
    var selectedOuterBorderColor: String = ""
    var selectedImgColor: String = ""

    /**
     * Returns a new round drawable filled with bgColor, or with COLOR_TRANSPARENT when bgColor is
     * empty, and adds a stroke only when both borderColor and borderWidth are non-empty.
     */
    private fun addBorderIfEnabled(
        context: Context,
        bgColor: String,
        borderColor: String,
        borderWidth: String
    ): GradientDrawable {
        val shape = GradientDrawable()
        // For views no larger than 720 px on a side, this radius makes the rectangle fully round.
        shape.cornerRadius = 360f
        shape.setColor(Color.parseColor(if (AppUtils.isNullOrEmpty(bgColor)) COLOR_TRANSPARENT else bgColor))
        if (!AppUtils.isNullOrEmpty(borderColor) && !AppUtils.isNullOrEmpty(borderWidth)) {
            // The width goes through toFloat and back to a string, so "3" reaches percentWidth as
            // "3.0"; a non-numeric width throws NumberFormatException, and Color.parseColor throws
            // IllegalArgumentException on a bad color.
            shape.setStroke(
                AppUtils.percentWidth(borderWidth.toFloat().toString(), context),
                Color.parseColor(borderColor)
            )
        }
        return shape
    }

    /**
     * Replaces innerCircle with a new layout on every call, so each draw drops any earlier inner
     * circle.
     */
    private fun drawInnerCircle(
        context: Context,
        innerMarginFromImg: String,
        innerBgColor: String,
        innerBorderColor: String,
        innerBorderWidth: String
    ) {
        innerCircle = LinearLayout(context)
        innerCircle!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Equal padding on all four sides keeps the image centred, with the same gap inside the
        // ring all round.
        innerCircle!!.setPadding(
            AppUtils.percentWidth(innerMarginFromImg, context),
            AppUtils.percentWidth(innerMarginFromImg, context),
            AppUtils.percentWidth(innerMarginFromImg, context),
            AppUtils.percentWidth(innerMarginFromImg, context)
        )
        innerCircle!!.gravity = Gravity.CENTER
        innerCircle!!.background =
            addBorderIfEnabled(context, innerBgColor, innerBorderColor, innerBorderWidth)
    }

    /**
     * Builds the outer ring with a transparent fill, so only its stroke can show around the inner
     * circle.
     */
    private fun drawOuterCircle(
        context: Context,
        outerViewWidth: String,
        outerBorderColor: String,
        outerBorderWidth: String
    ) {
        outerCircle = LinearLayout(context)
        outerCircle!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        outerCircle!!.setPadding(
            AppUtils.percentWidth(outerViewWidth, context),
            AppUtils.percentWidth(outerViewWidth, context),
            AppUtils.percentWidth(outerViewWidth, context),
            AppUtils.percentWidth(outerViewWidth, context)
        )
        outerCircle!!.gravity = Gravity.CENTER
        outerCircle!!.background =
            addBorderIfEnabled(context, COLOR_TRANSPARENT, outerBorderColor, outerBorderWidth)
    }

    /**
     * Fills each field from configuration only when its key is configured and the field is still
     * empty. Values set earlier, by a caller or a previous call, therefore win, and later
     * configuration changes are not picked up.
     */
    private fun setProperties() {
        if (imageWidget.isPropertyConfigured(PropertyId.INNER_VIEW_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(innerViewWidth))
                innerViewWidth =
                    imageWidget.getPropertyValue(PropertyId.INNER_VIEW_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(bgColor))
                bgColor = imageWidget.getPropertyValue(PropertyId.BG_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(borderWidth))
                borderWidth =
                    imageWidget.getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(borderColor))
                borderColor =
                    imageWidget.getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.OUTER_VIEW_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(outerViewWidth))
                outerViewWidth =
                    imageWidget.getPropertyValue(PropertyId.OUTER_VIEW_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(imgColor))
                imgColor =
                    imageWidget.getPropertyValue(PropertyId.IMG_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.COMPLETED_BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(completedBorderColor))
                completedBorderColor =
                    imageWidget.getPropertyValue(PropertyId.COMPLETED_BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.COMPLETED_OUTER_BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(completedOuterBorderColor))
                completedOuterBorderColor =
                    imageWidget.getPropertyValue(PropertyId.COMPLETED_OUTER_BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.COMPLETED_IMG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(completedImgColor))
                completedImgColor =
                    imageWidget.getPropertyValue(PropertyId.COMPLETED_IMG_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.COMPLETED_BG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(completedBgColor))
                completedBgColor =
                    imageWidget.getPropertyValue(PropertyId.COMPLETED_BG_COLOR.getPropertyId())
        }

        // The selected background is looked up by the raw key rather than a PropertyId.
        if (imageWidget.isPropertyConfigured(SELECTED_BG_COLOR)) {
            if (AppUtils.isNullOrEmpty(selectedBgColor))
                selectedBgColor =
                    imageWidget.getPropertyValue(SELECTED_BG_COLOR)
        }

        if (imageWidget.isPropertyConfigured(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(selectedBorderColor))
                selectedBorderColor =
                    imageWidget.getPropertyValue(PropertyId.SELECTED_BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.SELECTED_OUTER_BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(selectedOuterBorderColor))
                selectedOuterBorderColor =
                    imageWidget.getPropertyValue(PropertyId.SELECTED_OUTER_BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.SELECTED_IMG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(selectedImgColor))
                selectedImgColor =
                    imageWidget.getPropertyValue(PropertyId.SELECTED_IMG_COLOR.getPropertyId())
        }
    }

    /**
     * Takes the ImageView from super.draw, stores it in imageView, and returns either the nested
     * circles or the bare image.
     */
    override fun draw(): View {
        val image: ImageView = super.draw() as ImageView
        imageView = image
        // Loads the same six base values as the start of setProperties; the completed and selected
        // colors are left for setImageState.
        if (imageWidget.isPropertyConfigured(PropertyId.INNER_VIEW_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(innerViewWidth))
                innerViewWidth =
                    imageWidget.getPropertyValue(PropertyId.INNER_VIEW_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(bgColor))
                bgColor = imageWidget.getPropertyValue(PropertyId.BG_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BORDER_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(borderWidth))
                borderWidth =
                    imageWidget.getPropertyValue(PropertyId.BORDER_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(borderColor))
                borderColor =
                    imageWidget.getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.OUTER_VIEW_WIDTH.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(outerViewWidth))
                outerViewWidth =
                    imageWidget.getPropertyValue(PropertyId.OUTER_VIEW_WIDTH.getPropertyId())
        }

        if (imageWidget.isPropertyConfigured(PropertyId.IMG_COLOR.getPropertyId())) {
            if (AppUtils.isNullOrEmpty(imgColor))
                imgColor =
                    imageWidget.getPropertyValue(PropertyId.IMG_COLOR.getPropertyId())
        }

        if (!AppUtils.isNullOrEmpty(innerViewWidth)) {
            drawInnerCircle(
                imageWidget.activity,
                innerViewWidth,
                bgColor,
                borderColor,
                borderWidth
            )
        }

        // COLOR_TRANSPARENT goes in as the outer border color, so the outer stroke, when
        // borderWidth is set, takes space but shows nothing until setImageState colors it.
        if (!AppUtils.isNullOrEmpty(outerViewWidth)) {
            drawOuterCircle(
                imageWidget.activity,
                outerViewWidth,
                COLOR_TRANSPARENT,
                borderWidth
            )
        }

        // The image is nested only when both circles exist; if either is missing, the plain image
        // is returned and is not added to any circle.
        if (this.imageView != null && innerCircle != null && outerCircle != null) {
            outerCircle?.apply {
                visibility = View.VISIBLE
                // The image goes into innerCircle before innerCircle goes into outerCircle, giving
                // outer, then inner, then image.
                innerCircle!!.addView(imageView)
                addView(innerCircle)
                return this
            }
        }
        return imageView
    }

    /**
     * Recolors both rings and the image for a status, matched without regard to case; a status
     * that is none of the three leaves the colors as they are.
     */
    override fun setImageState(status: String, hasChild: Boolean) {
        // Runs first so that the state colors read below are loaded before use.
        setProperties()
        if (outerCircle != null && innerCircle != null) {
            // These casts rely on the backgrounds set by addBorderIfEnabled in draw.
            val outerCircleDrawable = outerCircle?.background as GradientDrawable
            val innerCircleDrawable = innerCircle?.background as GradientDrawable
            if (status.equals(ImageWidget.SelectionStates.COMPLETED.selectionStatus, true)) {
                // Unlike addBorderIfEnabled, the state strokes pass borderWidth to percentWidth as
                // is, without the float round trip.
                outerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ), Color.TRANSPARENT
                )
                innerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ), Color.parseColor(completedBorderColor)
                )
                innerCircleDrawable.setColor(Color.parseColor(completedBgColor))
                // setImageColor gets the property id rather than the completedImgColor field.
                setImageColor(PropertyId.COMPLETED_IMG_COLOR.getPropertyId())
            } else if (status.equals(ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus, true)) {
                // The outer ring is colored only for a highlighted image with children and a
                // configured selectedOuterBorderColor; for example, with hasChild false it stays
                // transparent.
                outerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ),
                    Color.parseColor(
                        if (hasChild && !AppUtils.isNullOrEmpty(selectedOuterBorderColor)) selectedOuterBorderColor else COLOR_TRANSPARENT
                    )
                )
                innerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ), Color.parseColor(selectedBorderColor)
                )
                innerCircleDrawable.setColor(Color.parseColor(selectedBgColor))
                setImageColor(PropertyId.SELECTED_IMG_COLOR.getPropertyId())
            } else if (status.equals(ImageWidget.SelectionStates.UNSELECTED.selectionStatus, true)) {
                // Unselected goes back to the base bgColor and borderColor loaded in draw, and the
                // outer ring is hidden.
                outerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ), Color.TRANSPARENT
                )
                innerCircleDrawable.setColor(Color.parseColor(bgColor))
                innerCircleDrawable.setStroke(
                    AppUtils.percentWidth(
                        borderWidth,
                        imageWidget.activity
                    ), Color.parseColor(borderColor)
                )
                setImageColor(PropertyId.IMG_COLOR.getPropertyId())
            }
            // Assigns back the same drawable objects that were changed above.
            innerCircle?.background = innerCircleDrawable
            outerCircle?.background = outerCircleDrawable
        }
    }
}

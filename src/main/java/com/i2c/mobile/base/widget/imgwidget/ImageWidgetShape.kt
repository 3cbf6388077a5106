/*
 * Builds an ImageView for an ImageWidget and restyles it from the widget's configured properties.
 * draw creates the view with MATCH_PARENT width and WRAP_CONTENT height, then applyProperties
 * reads properties in a fixed order: the drawable by name, a shared-data override, tint, scale
 * type, size, accessibility, focus, description and touch margin. Callers then use the other
 * setters to swap the image, tint it, clip it to a circle or rounded outline, or give it an oval
 * background. All of them work on the shared imageView, so draw (or an override that assigns
 * imageView) must run first. imageWidget must be set before that, because it supplies the context,
 * the activity and every property lookup.
 */
package com.i2c.mobile.base.widget.imgwidget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.ImageScale
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.LayoutKeys
import com.i2c.mobile.base.widget.ImageWidget

/**
 * Every member except applyProperties is open, so concrete shapes override only what differs;
 * setImageState does nothing at this level.
 */
abstract class ImageWidgetShape {
    /**
     * Assigned by draw; reading it earlier, for example through applyProperties or a setter,
     * throws UninitializedPropertyAccessException.
     */
    open lateinit var imageView: ImageView
    /**
     * Must be assigned by the owner before draw, since draw takes its context and every property
     * read goes through it.
     */
    lateinit var imageWidget: ImageWidget

    open fun setImageState(status: String, hasChild: Boolean) {}
    /**
     * Each call builds a new ImageView and replaces the stored one, so later setter calls only
     * affect the most recently returned view.
     */
    open fun draw(): View {
        imageView = ImageView(imageWidget.context)
        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The layout params must already exist here, because the height and width steps in
        // applyProperties write directly into imageView.layoutParams.
        applyProperties()
        return imageView
    }

    /**
     * Order matters: a resolved SOURCE image replaces the IMG_NAME image, and the IMG_COLOR tint
     * is then applied to whichever drawable is current at that point.
     */
    fun applyProperties() {
        if (imageWidget.isPropertyConfigured(PropertyId.IMG_NAME.propertyId)) {
            val imgName = imageWidget.getPropertyValue(PropertyId.IMG_NAME.propertyId)
            // getIdentifier returns 0 when no drawable by that name exists, and the resId > 0
            // check then skips the image entirely.
            val resId = imageWidget.context.getResources()
                .getIdentifier(imgName, "drawable", imageWidget.context.getPackageName())
            if (resId > 0) {
                // An OutOfMemoryError while loading the image ends the method early, so the
                // source, tint, scale, size, accessibility, focus, description and touch steps are
                // not applied.
                try {
                    imageView.setImageResource(resId)
                    if (AppManager.getCacheManager().localeRTL && imageWidget.isPropertyConfigured(
                            PropertyId.REVERSE_IMG_FOR_RTL.propertyId
                        )
                    ) {
                        if ("1" == imageWidget.getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.propertyId)) {
                            imageView.drawable.setAutoMirrored(true)
                            // Together with auto-mirroring, this mirrors the view around its
                            // vertical axis when the locale is right-to-left and the flag is "1".
                            imageView.rotationY = 180f
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    e.localizedMessage
                    return
                }
            }
        }
        // The SOURCE value is a key into the fragment callback's shared data. The stored value is
        // a drawable name; when it resolves, it replaces the IMG_NAME image, without the RTL
        // mirroring step.
        if (imageWidget.isPropertyConfigured(PropertyId.SOURCE.propertyId) && imageWidget.parentFragment != null && imageWidget.parentFragment.baseModuleCallBack != null) {
            if (!LayoutKeys.isNullOrEmpty(
                    imageWidget.parentFragment.baseModuleCallBack.getWidgetSharedData(
                        imageWidget.getPropertyValue(
                            PropertyId.SOURCE.propertyId
                        )
                    )
                )
            ) {
                val imgName = imageWidget.parentFragment.baseModuleCallBack.getWidgetSharedData(
                    imageWidget.getPropertyValue(
                        PropertyId.SOURCE.propertyId
                    )
                )
                val resId = imageWidget.context.getResources()
                    .getIdentifier(imgName, "drawable", imageWidget.context.getPackageName())
                if (resId > 0) {
                    imageView.setImageResource(resId)
                }
            }
        }
        // Only the first entry of a comma-separated list is used, so "#FF0000,#00FF00" tints red.
        // Color.parseColor throws IllegalArgumentException for an entry it cannot parse.
        if (imageWidget.isPropertyConfigured(PropertyId.IMG_COLOR.propertyId)) {
            if (imageView.drawable != null) {
                val propertyValue = imageWidget.getPropertyValue(PropertyId.IMG_COLOR.propertyId)
                if (propertyValue != null && !propertyValue.isEmpty()) {
                    val colorValue = imageWidget.getPropertyValue(PropertyId.IMG_COLOR.propertyId)
                    val colors: Array<String> = colorValue.split(",").toTypedArray()
                    DrawableCompat.setTint(
                        imageView.drawable,
                        Color.parseColor(colors[0])
                    )
                }
            }
        }
        // The value is parsed as an integer and mapped to a ScaleType through ImageScale; a
        // non-numeric value throws NumberFormatException.
        if (imageWidget.isPropertyConfigured(PropertyId.SCALE_TYPE.propertyId)) {
            imageView.scaleType = ImageScale.getEnum(
                imageWidget.getPropertyValue(PropertyId.SCALE_TYPE.propertyId).toInt()
            )
        }
        // BUTTON_HEIGHT is turned into pixels relative to the activity's height and replaces the
        // WRAP_CONTENT height set in draw.
        if (imageWidget.isPropertyConfigured(PropertyId.BUTTON_HEIGHT.propertyId)) {
            val heightScale = imageWidget.getPropertyValue(PropertyId.BUTTON_HEIGHT.propertyId)
            val height = AppUtils.percentHeight(heightScale, imageWidget.activity)
            imageView.layoutParams.height = height
        }
        // WIDTH is turned into pixels with percentWidth and replaces the MATCH_PARENT width.
        if (imageWidget.isPropertyConfigured(PropertyId.WIDTH.propertyId)) {
            val heightScale = imageWidget.getPropertyValue(PropertyId.WIDTH.propertyId)
            val height = AppUtils.percentWidth(heightScale, imageWidget.activity)
            imageView.layoutParams.width = height
        }
        // Only "1", compared case-insensitively, makes the view important for accessibility. A
        // missing or any other value hides it from accessibility services.
        if (imageWidget.isPropertyConfigured(PropertyId.ACCESSIBILITY_ENABLED.propertyId) && "1".equals(
                imageWidget.getPropertyValue(
                    PropertyId.ACCESSIBILITY_ENABLED.propertyId
                ), ignoreCase = true
            )
        ) {
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        } else {
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
        // This step can only turn focusability on. API 26 and above use the FOCUSABLE constant;
        // older levels set focusable in touch mode instead.
        if (imageWidget.isPropertyConfigured(PropertyId.IS_FOCUSABLE.propertyId) && "1".equals(
                imageWidget.getPropertyValue(PropertyId.IS_FOCUSABLE.propertyId),
                ignoreCase = true
            )
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imageView.setFocusable(View.FOCUSABLE)
            } else {
                imageView.setFocusableInTouchMode(true)
            }
        }
        if (imageWidget.isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.propertyId)) imageView.setContentDescription(
            imageWidget.getPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId
            )
        )
        // The raw margin string is passed unchanged to the widget, which enlarges the touch area.
        if (imageWidget.isPropertyConfigured(PropertyId.TOUCH_DELEGATE_MARGIN.propertyId)) {
            imageWidget.adjustTouchTarget(
                imageView,
                imageWidget.getPropertyValue(PropertyId.TOUCH_DELEGATE_MARGIN.propertyId)
            )
        }
    }

    /**
     * Adds the drawable's rasterised pixel height to twice each configured inner and outer width,
     * each converted through percentWidth. For example, inner 5 and outer 3 add percentWidth("10")
     * and percentWidth("6"). With imageRId 0 and neither width configured, the result is 0.
     */
    open fun getImgWgtHeight(imageRId: Int): Int {
        var imageHeight = 0
        if (imageRId > 0) {
            // The whole drawable is rendered to a bitmap only to read its height.
            imageHeight += getBitmapFromVectorDrawable(imageRId).height
        }
        if (imageWidget.isPropertyConfigured(PropertyId.INNER_VIEW_WIDTH.propertyId)) {
            val width = imageWidget.getPropertyValue(PropertyId.INNER_VIEW_WIDTH.propertyId).toInt()
            imageHeight += AppUtils.percentWidth((2 * width).toString(), imageWidget.context)
        }
        if (imageWidget.isPropertyConfigured(PropertyId.OUTER_VIEW_WIDTH.propertyId)) {
            val width = imageWidget.getPropertyValue(PropertyId.OUTER_VIEW_WIDTH.propertyId).toInt()
            imageHeight += AppUtils.percentWidth((2 * width).toString(), imageWidget.context)
        }
        return imageHeight
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap, which also works for
     * vector drawables that have no bitmap of their own.
     */
    open fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap {
        val drawable: Drawable =
            imageWidget.context.getResources().getDrawable(drawableId)
        val bitmap: Bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must be set before drawing; a drawable's default bounds are empty, so it would
        // paint nothing.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Returns the bitmap behind the current drawable, or null when the view has no drawable. The
     * cast succeeds for images set through setImageBitmap, which wraps them in a BitmapDrawable.
     */
    open fun getSetImageBitmap(): Bitmap? {
        val drawable: Drawable? = imageView.getDrawable()
        return if (drawable != null) {
            val bitmapDrawable: BitmapDrawable = drawable as BitmapDrawable
            bitmapDrawable.bitmap
        } else {
            null
        }
    }

    /**
     * The corner radius is 8% of the bitmap width, so a bitmap 200 px wide gets 16 px corners. For
     * a null bitmap no radius is set and the factory's drawable is shown as it is.
     */
    open fun setAllRoundedBitmap(roundedBitmap: Bitmap?) {
        val roundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(imageWidget.context.resources, roundedBitmap)
        val isCircular: Float? = roundedBitmap?.let { it.width * 0.08f }
        if (isCircular != null) {
            roundedBitmapDrawable.cornerRadius = isCircular
        }
        imageView.setImageDrawable(roundedBitmapDrawable)
    }

    open fun setBitmapImage(bitmapImg: Bitmap?) {
        imageView.setImageBitmap(bitmapImg)
    }

    /**
     * Does nothing unless BUTTON_HEIGHT is configured. That value, converted with percentWidth,
     * becomes the side of the square the bitmap is cropped to as a circle.
     */
    open fun setBitmapImageCircular(bitmapImg: Bitmap?) {
        if (imageWidget.isPropertyConfigured(PropertyId.BUTTON_HEIGHT.propertyId)) {
            drawCircle(
                bitmapImg,
                AppUtils.percentWidth(
                    imageWidget.getPropertyValue(PropertyId.BUTTON_HEIGHT.propertyId),
                    imageWidget.context
                )
            )
        }
    }

    /**
     * radius is used as the output side length in pixels. The bitmap is scaled to radius x radius,
     * a filled circle of diameter radius is painted, and SRC_IN keeps only the bitmap pixels
     * inside that circle, so the corners become transparent.
     */
    open fun getRoundedCornerImage(bitmap: Bitmap, radius: Int): Bitmap {
        var bitmap = bitmap

        // scale to a radius x radius square
        if (bitmap.width != radius || bitmap.height != radius) {
            // Passing false as the filter flag scales without bilinear filtering, which is cheaper
            // but can look blocky when enlarging.
            val scaledbitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, false)
            bitmap = scaledbitmap
        }
        val canvasBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // Initialize a new Canvas instance
        val canvas = Canvas(canvasBitmap)
        // Initialize a new Paint instance
        val paint = Paint()
        // Source and destination use the same rect, so the scaled bitmap is copied pixel for
        // pixel. For example, radius 120 gives a 120x120 result with a circle of radius 60 centred
        // at (60,60).
        val rect = Rect(0, 0, radius, canvasBitmap.height)
        canvas.drawCircle(
            (canvasBitmap.width / 2).toFloat(), (canvasBitmap.height / 2).toFloat(),
            (canvasBitmap.width / 2).toFloat(), paint
        )

        // The circle must be drawn first: with SRC_IN, bitmap pixels survive only where the circle
        // already made the canvas opaque.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return canvasBitmap
    }

    /**
     * A null or zero-size bitmap is ignored and the current image stays.
     */
    open fun drawCircle(bmp: Bitmap?, radius: Int) {
        if (bmp != null && bmp.width != 0 && bmp.height != 0) {
            val roundBitmapImage = getRoundedCornerImage(bmp, radius)
            imageView.setImageBitmap(roundBitmapImage)
        }
    }

    /**
     * The oval is stretched over the view's bounds as its background, filled with the given color.
     */
    open fun setRoundShape(backgroundColor: Int, width: String?) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.cornerRadius = AppUtils.percentWidth(width!!, imageWidget.context).toFloat()
        shape.setColor(backgroundColor)
        imageView.background = shape
    }

    /**
     * Acts only when CONTAINER_CORNER_RADIUS holds one or four comma-separated values; any other
     * count leaves the image and clipping unchanged. In both cases the first value, converted with
     * percentWidth, is the corner radius.
     */
    open fun setRoundedBitmap(roundedBitmap: Bitmap?) {
        if (imageWidget.isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.propertyId)) {
            val strRadius: String =
                imageWidget.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.propertyId)
            if (!AppUtils.isNullOrEmpty(strRadius)) {
                //CORNER RADIUS
                val radius = strRadius.split(",").toTypedArray()
                when (radius.size) {
                    1 -> {
                        // A single value must consist only of digits; otherwise nothing is
                        // applied, not even the bitmap.
                        if (AppUtils.isAllDigits(radius[0])) {
                            val rounded =
                                AppUtils.percentWidth(radius[0], imageWidget.context)
                            imageView.setOutlineProvider(object : ViewOutlineProvider() {
                                override fun getOutline(view: View, outline: Outline) {
                                    outline.setRoundRect(
                                        0,
                                        0,
                                        view.width,
                                        view.height,
                                        rounded.toFloat()
                                    )
                                }

                            })
                            // Clipping to the outline rounds what the view draws, while the bitmap
                            // itself stays rectangular.
                            imageView.setClipToOutline(true)
                            imageView.setImageBitmap(roundedBitmap)
                        }
                    }
                    // With four values only the first is read, and the outline runs past the right
                    // edge by the radius. For example, radius 20 on a 300 px view spans 0 to 320,
                    // so the rounded right corners lie outside the view.
                    4 -> {
                        val rounded =
                            AppUtils.percentWidth(radius[0], imageWidget.context)
                        imageView.setOutlineProvider(object : ViewOutlineProvider() {
                            override fun getOutline(view: View, outline: Outline) {
                                outline.setRoundRect(
                                    0,
                                    0,
                                    view.width + rounded,
                                    view.height,
                                    rounded.toFloat()
                                )
                            }
                        })
                        imageView.clipToOutline = true
                        setBitmapImage(roundedBitmap)
                    }
                }
            }
        }
    }

    /**
     * Non-positive ids are ignored, so the current image stays.
     */
    open fun setImage(resID: Int) {
        if (resID > 0) {
            imageView.setImageResource(resID)
        }
    }

    /**
     * A null drawable clears the image.
     */
    open fun setImage(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    /**
     * Works like the IMG_COLOR step in applyProperties but for any property id, again using only
     * the first color in the list.
     */
    open fun setImageColor(propertyId: String?) {
        if (imageWidget.isPropertyConfigured(propertyId)) {
            if (imageView.drawable != null) {
                val propertyValue = imageWidget.getPropertyValue(propertyId)
                if (propertyValue != null && !propertyValue.isEmpty()) {
                    val colorValue = imageWidget.getPropertyValue(propertyId)
                    val colors: Array<String> = colorValue.split(",").toTypedArray()
                    DrawableCompat.setTint(
                        imageView.drawable,
                        Color.parseColor(colors[0])
                    )
                }
            }
        }
    }

    /**
     * colorIndex chooses from the comma-separated list. For example, with three colors, colorIndex
     * 4 selects the second, because 4 mod 3 = 1.
     */
    open fun setImageColor(propertyId: String?, colorIndex: Int) {
        if (imageWidget.isPropertyConfigured(propertyId)) {
            if (imageView.drawable != null) {
                val propertyValue = imageWidget.getPropertyValue(propertyId)
                if (propertyValue != null && !propertyValue.isEmpty()) {
                    val colorValue = imageWidget.getPropertyValue(propertyId)
                    val colors: Array<String> = colorValue.split(",").toTypedArray()
                    // floor modulo keeps the index in range, also for negative values
                    DrawableCompat.setTint(
                        imageView.drawable,
                        Color.parseColor(colors[colorIndex.mod(colors.size)])
                    )
                }
            }
        }
    }

    /**
     * Tints the icon with the color and puts a faint oval of the same color behind it.
     */
    open fun setColoredRoundBackground(color: String?) {
        val gradientDrawable = GradientDrawable() // this creates the oval shape
        gradientDrawable.shape = GradientDrawable.OVAL
        // If the color cannot be parsed, both the background and the tint fall back to gray.
        try {
            gradientDrawable.setColor(Color.parseColor(color)) // this sets the color
            imageView.setColorFilter(
                Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN
            )
        } catch (nfe: IllegalArgumentException) {
            gradientDrawable.setColor(Color.GRAY)
            imageView.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN)
            nfe.localizedMessage
        }
        // 20 out of 255 is about 8% opacity, so the circle reads as a light wash behind the fully
        // tinted icon.
        gradientDrawable.alpha = 20 // the alpha of the background color is not 100% transparent.
        imageView.background = gradientDrawable

        // Padding is a quarter of the layout size on each side, so 200x200 params give 50 px
        // padding. MATCH_PARENT (-1) or WRAP_CONTENT (-2) divide to 0 in integer division, which
        // leaves no padding.
        imageView.setPadding(
            imageView.layoutParams.width / 4,
            imageView.layoutParams.height / 4,
            imageView.layoutParams.width / 4,
            imageView.layoutParams.height / 4
        )
        imageView.invalidate()


    }

    /**
     * Unlike setImage, this also reapplies the first IMG_COLOR entry, so the configured tint
     * follows the new resource.
     */
    open fun setImageResource(imgRid: Int) {
        if (imgRid > 0) {
            imageView.setImageResource(imgRid)
            if (imageWidget.isPropertyConfigured(PropertyId.IMG_COLOR.propertyId) && !AppUtils.isNullOrEmpty(
                    imageWidget.getPropertyValue(PropertyId.IMG_COLOR.propertyId)
                )
            ) {
                val colorValue = imageWidget.getPropertyValue(PropertyId.IMG_COLOR.propertyId)
                val colors: Array<String> = colorValue.split(",").toTypedArray()
                DrawableCompat.setTint(
                    imageView.drawable,
                    Color.parseColor(colors[0])
                )
            }
        }
    }

    open fun setImageDescription(imageDescription: String?) {
        imageView.setContentDescription(imageDescription)
    }

    /**
     * true loads ATL_IMG_NAME and tints it with the whole ALT_IMAGE_COLOR value, without splitting
     * on commas. false reloads IMG_NAME with the first IMG_COLOR entry. Both apply the same RTL
     * mirroring as applyProperties.
     */
    open fun showImage(showAlternative: Boolean) {
        if (showAlternative) {
            if (imageWidget.isPropertyConfigured(PropertyId.ATL_IMG_NAME.propertyId)) {
                val imgName =
                    imageWidget.getPropertyValue(PropertyId.ATL_IMG_NAME.propertyId)
                val resId = imageWidget.context.resources.getIdentifier(
                    imgName, "drawable",
                    imageWidget.context.packageName
                )
                if (resId > 0) {
                    imageView.setImageResource(resId)
                    if (AppManager.getCacheManager().localeRTL && imageWidget.isPropertyConfigured(
                            PropertyId.REVERSE_IMG_FOR_RTL.propertyId
                        )
                    ) {
                        if ("1" == imageWidget.getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.propertyId)) {
                            imageView.drawable.setAutoMirrored(true)
                            imageView.rotationY = 180f
                        }
                    }
                }
                // The tint goes to the view's current drawable, which is still the previous image
                // if ATL_IMG_NAME did not resolve.
                if (imageWidget.isPropertyConfigured(PropertyId.ALT_IMAGE_COLOR.propertyId)) {
                    val propertyValue =
                        imageWidget.getPropertyValue(PropertyId.ALT_IMAGE_COLOR.propertyId)
                    if (propertyValue != null && !propertyValue.isEmpty()) {
                        val colorValue = imageWidget.getPropertyValue(
                            PropertyId.ALT_IMAGE_COLOR.propertyId
                        )
                        DrawableCompat.setTint(
                            imageView.drawable,
                            Color.parseColor(colorValue)
                        )
                    }
                }
            }
        } else {
            if (imageWidget.isPropertyConfigured(PropertyId.IMG_NAME.propertyId)) {
                val imgName =
                    imageWidget.getPropertyValue(PropertyId.IMG_NAME.propertyId)
                val resId = imageWidget.context.getResources()
                    .getIdentifier(
                        imgName,
                        "drawable",
                        imageWidget.context.getPackageName()
                    )
                if (resId > 0) {
                    imageView.setImageResource(resId)
                    if (AppManager.getCacheManager().localeRTL && imageWidget.isPropertyConfigured(
                            PropertyId.REVERSE_IMG_FOR_RTL.propertyId
                        )
                    ) {
                        if ("1" == imageWidget.getPropertyValue(PropertyId.REVERSE_IMG_FOR_RTL.propertyId)) {
                            imageView.drawable.setAutoMirrored(true)
                            imageView.rotationY = 180f
                        }
                    }
                }
                // As with the alternate image, this tint applies to whatever drawable the view
                // shows, whether or not IMG_NAME resolved.
                if (imageWidget.isPropertyConfigured(PropertyId.IMG_COLOR.propertyId)) {
                    val propertyValue =
                        imageWidget.getPropertyValue(PropertyId.IMG_COLOR.propertyId)
                    if (propertyValue != null && !propertyValue.isEmpty()) {
                        val colorValue = imageWidget.getPropertyValue(
                            PropertyId.IMG_COLOR.propertyId
                        )
                        val colors: Array<String> = colorValue.split(",").toTypedArray()
                        DrawableCompat.setTint(
                            imageView.drawable,
                            Color.parseColor(colors[0])
                        )
                    }
                }
            }
        }
    }
}

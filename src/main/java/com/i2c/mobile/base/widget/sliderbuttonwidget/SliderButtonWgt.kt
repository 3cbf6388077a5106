/*
 * Provides a slide-to-confirm control: a track holding a button that the user drags, and
 * completing the drag reports the widget through a DataSelectorCallback and shows the fragment's
 * progress dialog. getView inflates the layout, binds the child views and installs the touch
 * listener, so it has to run before applyProperties or setAccessibilityData read the lateinit
 * fields. applyProperties then styles the label, the icon, the button height and the track
 * background from configured property values. On release, the touch handler either animates the
 * button to the end of the track, fires the callback and returns it to rest, or slides it straight
 * back. The callback is supplied separately through setParentFragmentContext, and when it is
 * missing a completed swipe still animates and shows the progress dialog.
 */
package com.i2c.mobile.base.widget.sliderbuttonwidget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.AbstractWidget

/**
 * This widget represents a slider button that a user drags to the end
 * to trigger the data-selected callback.
 */
class SliderButtonWgt(context: Context, widgetProperties: Map<String, String>, fragment: BaseFragment) :
    AbstractWidget(context, widgetProperties, fragment) {

    /**
     * Bound by initializeSwipeBtn from the inflated layout, so it is only usable after getView.
     */
    private lateinit var slideWgtMainContainer: RelativeLayout
    private lateinit var slideTextView: TextView
    private lateinit var slideBtnContainer: CardView
    private lateinit var slideImageView: ImageView
    private lateinit var view: View
    /**
     * Stays null until setParentFragmentContext is called, and every use goes through a safe call,
     * so a swipe with no callback reports nothing.
     */
    private var callback: DataSelectorCallback? = null
    /**
     * The fraction of the widget's width that the button's right edge must pass on release; with a
     * width of 1000 px the edge has to be beyond 800 px.
     */
    private var swipeDistance: Float = 0.8f
    /**
     * Used as the track's corner radius in pixels.
     */
    private var btnRadius = 360

    /**
     * Animates from wherever the button is to 5 px right of the track's x, which is the rest
     * position that the ACTION_MOVE check in the touch listener compares against.
     */
    private fun animateSliderBackToStart(dur: Long) {
        val animator = ValueAnimator.ofFloat(slideBtnContainer.x, slideWgtMainContainer.x + 5)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            slideBtnContainer.x = animator.animatedValue as Float
        }
        animator.duration = dur
        animator.start()
    }

    /**
     * The end position is the track's right edge minus the button width, so the button finishes
     * flush with the end of the track.
     */
    private fun animateSwipeToEnd() {
        val animator = ValueAnimator.ofFloat(
            slideBtnContainer.x,
            slideWgtMainContainer.x + slideWgtMainContainer.width - slideBtnContainer.width
        )
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            slideBtnContainer.x = animator.animatedValue as Float
        }
        animator.duration = 350
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                // Reports the widget id, paired with the callback's own class name, and then
                // returns the button to rest in 50 ms so the control can be used again.
                callback?.onDataSelected(KeyValuePair(widgetId, callback?.javaClass?.name))
                animateSliderBackToStart(50)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animator.start()
        // This runs on its own timer rather than from the animation listener, so the dialog
        // appears at 300 ms, just before the 350 ms slide ends, and it is not withdrawn if the
        // animation is cancelled.
        Handler(Looper.getMainLooper()).postDelayed({
            parentFragment.showProgressDialog()
        }, 300)
    }

    /**
     * Needs view to be inflated already, because getView assigns it just before calling this
     * method.
     */
    private fun initializeSwipeBtn() {
        slideWgtMainContainer = view.findViewById(R.id.slideWgtMainContainer)
        slideTextView = view.findViewById(R.id.tvSlideBtn)
        slideBtnContainer = view.findViewById(R.id.slideBtnContainer)
        slideImageView = view.findViewById(R.id.ivSlideBtn)
        setupBtnTouchListener()
    }

    /**
     * The fill starts as white, and a border is added only when BORDER_COLOR has a value; its
     * width defaults to 1 px. A non-integer BORDER_WIDTH makes toInt throw, and a malformed color
     * makes Color.parseColor throw.
     */
    private fun setSwipeContainerBackground() {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = btnRadius.toFloat()
        var colorCode = "#FFFFFF"
        drawable.setColor(Color.parseColor(colorCode))
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BORDER_COLOR.propertyId))
        ) {

            val borderColor = getPropertyValue(PropertyId.BORDER_COLOR.propertyId)
            if (isPropertyConfigured(PropertyId.BORDER_WIDTH.propertyId) && !AppUtils.isNullOrEmpty(
                    getPropertyValue(PropertyId.BORDER_WIDTH.propertyId)
                )
            ) {
                val borderWidth = getPropertyValue(PropertyId.BORDER_WIDTH.propertyId)
                drawable.setStroke(
                    borderWidth.toInt(),
                    Color.parseColor(
                        borderColor
                    )
                )
            } else {
                drawable.setStroke(
                    1,
                    Color.parseColor(
                        borderColor
                    )
                )
            }
        }

        if (isPropertyConfigured(PropertyId.BG_COLOR.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.propertyId))
        ) {
            colorCode = getPropertyValue(PropertyId.BG_COLOR.propertyId)
        }
        val colors: IntArray
        // A comma-separated list of two or three colors gives a left-to-right gradient
        val colorsStr = colorCode.split(",").toTypedArray()
        when (colorsStr.size) {
            1 -> drawable.setColor(Color.parseColor(colorCode))
            2 -> {
                colors = intArrayOf(
                    Color.parseColor(colorsStr[0]),
                    Color.parseColor(colorsStr[1])

                )

                drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                drawable.colors = colors
            }
            3 -> {
                colors = intArrayOf(
                    Color.parseColor(colorsStr[0]),
                    Color.parseColor(colorsStr[1]),
                    Color.parseColor(colorsStr[2])
                )

                drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                drawable.colors = colors
            }
        }
        // Only the track receives this drawable, and the button keeps its own CardView background.
        slideWgtMainContainer.background = drawable
    }

    /**
     * Because the listener is installed on the widget itself, width in the listener means the
     * widget's own width.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupBtnTouchListener() {
        // The button follows the finger; on release it completes the swipe
        // once it is past swipeDistance of the width, otherwise it slides back.
        setOnTouchListener { v, event ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Asking the parent not to intercept keeps scrolling containers from taking over the
            // drag. ACTION_DOWN returns true so that the MOVE and UP events that follow are
            // delivered here.
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    return@setOnTouchListener true
                }
                event.action == MotionEvent.ACTION_MOVE -> {
                    // Moves only while the button's center stays at least half a button from each
                    // edge. When the button is at or before its rest position, it starts moving only
                    // if the finger is left of the button's right edge, so a touch elsewhere on the
                    // track does not make it jump.
                    if (event.x > slideBtnContainer.width / 2
                        && event.x + slideBtnContainer.width / 2 < width
                        && (event.x < slideBtnContainer.x + slideBtnContainer.width || slideBtnContainer.x > slideWgtMainContainer.x + 5)
                    ) {
                        // This centres the button under the finger; with a 100 px button and the
                        // finger at x = 400, the button's x becomes 350.
                        slideBtnContainer.x = event.x - (slideBtnContainer.width / 2)
                    }
                    // This clamps the button when its right edge overshoots but its centre is
                    // still inside; with a width of 1000 and a 100 px button, an x of 920 becomes
                    // 900.
                    if ((slideBtnContainer.x + slideBtnContainer.width) > width) {
                        if (slideBtnContainer.x + (slideBtnContainer.width / 2) < width)
                            slideBtnContainer.x = (width - slideBtnContainer.width).toFloat()
                    }
                    // When the finger is left of half a button, the button snaps to 0, which is 5
                    // px left of the rest position used by the animations.
                    if (event.x < slideBtnContainer.width / 2) {
                        if (slideBtnContainer.x > 0.0f) {
                            slideBtnContainer.x = 0.0f
                        }
                    }
                    return@setOnTouchListener true
                }
                // ACTION_CANCEL and any other action fall through to the else branch and return
                // false, and the button stays wherever it was dragged.
                event.action == MotionEvent.ACTION_UP -> {
                    // With a width of 1000, a 100 px button and swipeDistance 0.8, an x of 720
                    // gives a right edge of 820, which is past 800, so the swipe completes; an x
                    // of 690 gives 790, so the button slides back in 200 ms.
                    if ((slideBtnContainer.x + slideBtnContainer.width) > width.times(swipeDistance)) {
                        animateSwipeToEnd()
                    } else {
                        animateSliderBackToStart(200)
                    }
                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }
        }
    }

    /**
     * Each setting is applied only when its property is configured and non-empty, and the track
     * background is built last from the border and colour properties.
     */
    override fun applyProperties() {
        super.applyProperties()
        if (isPropertyConfigured(PropertyId.FONT_SIZE.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_SIZE.propertyId))
        ) {

            slideTextView.textSize = textSizeAdjustment(PropertyId.FONT_SIZE.propertyId)
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR.propertyId))
        ) {
            slideTextView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.propertyId)))
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.FONT_NAME.propertyId))
        ) {
            slideTextView.typeface =
                AppUtils.loadTypeface(
                    context,  getPropertyValue(PropertyId.FONT_NAME.propertyId)
                )
        }
        if (isPropertyConfigured(PropertyId.BTN_MSG_ID.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BTN_MSG_ID.propertyId))
        ) {
            // The configured value is shown as the label text itself.
            slideTextView.setText(getPropertyValue(PropertyId.BTN_MSG_ID.propertyId))
        }
        if (isPropertyConfigured(PropertyId.IMG_NAME.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.IMG_NAME.propertyId))
        ) {
            // The image is looked up by resource name, and a non-positive id leaves the layout's
            // default image in place.
            val imageId = ResourceUtils.getResourceId(
                context,
                getPropertyValue(PropertyId.IMG_NAME.propertyId)
            )
            if (imageId > 0) {
                slideImageView.setImageResource(imageId)
                if (AppManager.getCacheManager().localeRTL && isPropertyConfigured(PropertyId.REVERSE_IMG_FOR_RTL.propertyId) && "1" == getPropertyValue(
                        PropertyId.REVERSE_IMG_FOR_RTL.propertyId
                    )
                ) {
                    // In an RTL locale with REVERSE_IMG_FOR_RTL set to "1", the icon is flipped by
                    // turning on auto-mirroring and by a 180° rotation around the Y axis.
                    slideImageView.drawable.isAutoMirrored = true
                    slideImageView.rotationY = 180f
                }
            }
        }

        if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.propertyId)
            && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BUTTON_HEIGHT.propertyId))
        ) {
            val btnWgtHeight = getPropertyValue(PropertyId.BUTTON_HEIGHT.propertyId)
            // This replaces the button's layout params entirely, so any rules or margins set on
            // them before are not carried over. The width wraps its content and the height comes
            // from AppUtils.percentHeight.
            slideBtnContainer.layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.percentHeight(btnWgtHeight, context)
                )
        }
        setSwipeContainerBackground()
    }

    override fun getView(): View {
        // Inflating with no parent means the layout root's own layout_* attributes are not
        // applied. Each call replaces the stored view and rebinds every child field.
        view = layoutInflater.inflate(R.layout.slider_btn_widget, null)
        initializeSwipeBtn()
        return view
    }

    override fun setAccessibilityData() {
        super.setAccessibilityData()
        // vcId and widgetId are joined with no separator after the "SliderBtnWgt:" prefix.
        AppUtils.setAccessibilityId(slideWgtMainContainer, "SliderBtnWgt:" + vcId + widgetId)
    }

    fun setParentFragmentContext(mContext: DataSelectorCallback) {
        // A later call replaces any earlier callback, and only the latest one is notified when a
        // swipe completes.
        this.callback = mContext
    }
}

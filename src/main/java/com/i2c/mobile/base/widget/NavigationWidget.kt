/*
 * Builds a configurable tab strip: getView inflates the layout holding a RecyclerView.
 * initTabWgtProperties then reads the configured tab type and installs a text-tab, horizontal-step
 * or vertical expandable-step adapter, with cell properties loaded by cell key. Adapter selections
 * reach this widget through NavigationCallback and are passed on to the callback stored in
 * initTabWgtProperties. For text tabs, a scroll listener snaps the strip once scrolling stops, and
 * animateTabAdapter animates programmatic selection changes; both split a pixel distance into many
 * small delayed scrollBy calls. prevPos and isUserScrolling are shared by these two paths, so a
 * selection made by the snap is not animated a second time.
 */
package com.i2c.mobile.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.adapter.BaseNavigationWgtAdapter
import com.i2c.mobile.base.adapter.BaseNavigationWgtAdapter.NavigationCallback
import com.i2c.mobile.base.adapter.ExpandableWizardAdapter
import com.i2c.mobile.base.adapter.NavigationTextAdapter
import com.i2c.mobile.base.adapter.NavigationWizardStepAdapter
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import kotlin.math.abs
import kotlin.math.max

class NavigationWidget(
    ctx: Context?,
    wgtProperties: Map<String, String>?,
    frag: BaseFragment?
) :
    AbstractWidget(ctx, wgtProperties, frag),
    NavigationCallback {
    /**
     * Total milliseconds over which one animation's scroll steps are spread; it is also the delay
     * before the selection callback and prevPos update run.
     */
    var ANIMATION_DURATION = 300
    /**
     * Number of scroll steps per full screen width of distance; longer moves get more, smaller
     * steps.
     */
    var ANIMATION_FACTOR = 80
    /**
     * Fraction of a tab's width that must still be visible for that tab to stay the snap target.
     */
    var VISIBLE_ITEM_PERCENTAGE = 0.5;

    var rvTabs: RecyclerView? = null
    var tabView: View? = null
    /**
     * One inner list per tab; only the first element of each inner list is read here, for its
     * tabWidth and as the fragment passed to selectedItem.
     */
    var fragmentsList: List<List<OrderedFragment>>? = null
    var adapter: BaseNavigationWgtAdapter? = null
    var callBack: NavigationCallback? = null
    var appWgtProps: Map<String, Map<String, String>>? = null
    /**
     * One-shot flag set when the snap selects a tab, so that the next animateTabAdapter call
     * clears it and returns without animating.
     */
    var isUserScrolling = false
    /**
     * Position of the last animated selection, -1 before any; animateTabAdapter measures scroll
     * distance from it.
     */
    var prevPos = -1

    enum class TabTypes(val type: String) {
        TextSelector("TV"), HorizontalStep("HS"), VerticalStep("VS")
    }

    val CONSTANT_ZERO = "0"
    val CONSTANT_ONE = "1"
    val HIGHLIGHTED_TAB_CELL = "HighlightedTabCell"
    val DEFAULT_TAB_CELL = "DefaultTabCell"
    val VERTICAL_STEP_CHILD_VIEW = "VerticalStepChildView"
    val VERTICAL_STEPS_VIEW = "VerticalStepsView"
    val HORIZONTAL_WIZARD_STEP_CELL = "HorizontalWizardStepCell"

    /**
     * Keeps the fragment so the animation code can reach its activity for screen width and the UI
     * thread; scroll steps are dropped while that activity is null.
     */
    init {
        parentFragment = frag
    }

    //method to animate the recyclerView
    private fun animateRecyclerView(animationDuration: Int, rv: RecyclerView?, distance: Int) {
        // Each call schedules its own step on the main looper, so several calls with growing
        // delays produce a stepwise scroll; a positive distance moves the strip toward later
        // items.
        Handler(Looper.getMainLooper()).postDelayed({
            if (parentFragment?.activity == null || rv == null) return@postDelayed
            parentFragment?.activity?.runOnUiThread { rv.scrollBy(distance, 0) }
        }, animationDuration.toLong())
    }

    //get current 1st visible item position from recyclerView
    private fun getRvTabCurrentItem(): Int {
        // Returns -1 when there is no RecyclerView or layout manager; the cast relies on every
        // branch of initTabWgtProperties installing a LinearLayoutManager.
        if (rvTabs != null) {
            if (rvTabs?.layoutManager != null) {
                val layoutManager = rvTabs?.layoutManager as LinearLayoutManager?
                return layoutManager!!.findFirstVisibleItemPosition()
            }
        }
        return -1
    }

    //This method is used the disable the scroller to scroll to auto or after touch for go to specific item or user specific position
    private fun setNavigationScrollable(scrollable: Boolean) {

        if (scrollable) {
            // The fling is not consumed, so it starts normally, but it is stopped about 10 ms
            // later; the strip then goes idle and the snap logic below positions it.
            rvTabs!!.onFlingListener = object : RecyclerView.OnFlingListener() {
                override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                    Handler(Looper.getMainLooper()).postDelayed({
                        rvTabs!!.stopScroll()
                    }, 10)
                    return false
                }
            }
            // Clearing first keeps repeated initTabWgtProperties calls from stacking several snap
            // listeners.
            rvTabs!!.clearOnScrollListeners()
            rvTabs!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Snapping applies only to tab types other than horizontal and vertical steps.
                    if (TabTypes.HorizontalStep.type != getPropertyValue(PropertyId.TAB_TYPE.propertyId) && TabTypes.VerticalStep.type != getPropertyValue(
                            PropertyId.TAB_TYPE.propertyId
                        )
                    ) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            var currentItem = getRvTabCurrentItem()
                            // -1 means no visible item or no layout manager, so there is nothing
                            // to snap to.
                            if (currentItem < 0) return
                            var currentView: View? =
                                if (rvTabs!!.findViewHolderForAdapterPosition(
                                        currentItem
                                    ) != null
                                ) rvTabs!!.findViewHolderForAdapterPosition(currentItem)!!.itemView else null
                            // snap to the next tab when the first visible one is mostly hidden
                            if (currentView == null || currentView.x + fragmentsList?.get(currentItem)?.get(0)?.tabWidth!! <= fragmentsList?.get(currentItem)?.get(0)?.tabWidth!! * VISIBLE_ITEM_PERCENTAGE) {
                                // Example: tabWidth 200 and VISIBLE_ITEM_PERCENTAGE 0.5 give a 100
                                // px threshold; a tab at x = -120 keeps 80 px visible, so the next
                                // tab becomes the target.
                                ++currentItem
                                // If the next tab has no bound view holder, currentView keeps the
                                // previous view, or stays null, which makes offsetX 0.
                                if (rvTabs!!.findViewHolderForAdapterPosition(
                                        currentItem
                                    ) != null
                                ) {
                                    currentView =
                                        rvTabs!!.findViewHolderForAdapterPosition(currentItem)!!.itemView
                                }
                            }
                            // The target's x is its distance from the strip's left edge, so
                            // scrolling by it aligns the tab to the left; the sign carries the
                            // direction, which is why isForward is fixed to true below.
                            val offsetX = if (currentView != null) currentView.x.toInt() else 0
                            // Example: offsetX 540 on a 1080 px screen gives 540/1080*80 = 40
                            // steps and a 300/40 = 7 ms interval; abs keeps the count positive for
                            // leftward moves.
                            var timesToAnimate =
                                abs((offsetX.toDouble() / AppUtils.getScreenWidth(parentFragment!!.activity) * ANIMATION_FACTOR).toInt())
                            // Distances under 1/80 of the screen round to 0 steps; forcing 1
                            // avoids division by zero in the next line.
                            if (timesToAnimate == 0) timesToAnimate = 1
                            val timeInterval = ANIMATION_DURATION / timesToAnimate
                            // Without this property set to "1", the strip does not snap and no
                            // selection callback is sent.
                            if (getPropertyValue(PropertyId.SHOULD_SCROLL_TO_LEFT.propertyId) == CONSTANT_ONE) {
                                startAnimation(
                                    offsetX.toFloat(),
                                    timesToAnimate,
                                    timeInterval,
                                    rvTabs!!,
                                    currentItem,
                                    isForward = true,
                                    isScrolling = true
                                )
                            }
                        } else {
                            AppUtils.logWarning("INFO", "Empty Method")
                        }
                    }
                }
            })
        } else {
            //Disable the scroll by setting null for both listeners
            rvTabs?.onFlingListener = null
            rvTabs?.clearOnScrollListeners()
            // Consumes touch events reaching the RecyclerView itself, so its own drag handling
            // does not run.
            rvTabs?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * Moves by tabWidth, a signed pixel distance despite the name, in animationTimes integer steps
     * delayed i*timeInterval each, plus one remainder step. Example: 540 px in 40 steps gives 13
     * px each (520) plus 540 % 40 = 20, total 540; for -540 the step is -13 and the remainder -20.
     */
    private fun startAnimation(
        tabWidth: Float, animationTimes: Int, timeInterval: Int,
        rvTabs: RecyclerView, jumpPosition: Int, isForward: Boolean, isScrolling: Boolean
    ) {
        if (tabWidth.toDouble() != 0.0) {
            for (timeI in 0 until animationTimes) {
                animateRecyclerView(
                    timeI * timeInterval, rvTabs,
                    (if (isForward) 1 else -1) * (tabWidth / animationTimes).toInt()
                )
            }
            animateRecyclerView(
                timeInterval,
                rvTabs, (if (isForward) 1 else -1) * (tabWidth % animationTimes).toInt()
            )
        }
        // timeInterval is ANIMATION_DURATION divided by the step count, rounded down, so this runs
        // no earlier than the last scheduled step.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isScrolling) {
                // Marks the selection as made by the snap before the callback, so the resulting
                // animateTabAdapter call is skipped.
                this@NavigationWidget.isUserScrolling = true
                callBack?.selectedItem(
                    fragmentsList?.get(jumpPosition)?.get(0),
                    jumpPosition
                )
            }
            // Updated on both paths, so the next distance is measured from this position.
            prevPos = jumpPosition
        }, ANIMATION_DURATION.toLong())
    }

    //method to animate the tab strip to the selected position
    fun animateTabAdapter(position: Int, text: String?) {
        // Empty tab list, or a selection already placed by the snap: clear the flag and do
        // nothing.
        if (fragmentsList == null || fragmentsList!!.size == 0 || isUserScrolling) {
            isUserScrolling = false
            return
        }
        val type = getPropertyValue(PropertyId.TAB_TYPE.propertyId)
        // Horizontal steps jump without animation and leave prevPos unchanged.
        if (TabTypes.HorizontalStep.type.equals(type, ignoreCase = true)) {
            rvTabs?.layoutManager?.scrollToPosition(position)
            return
        }
        // Sums the widths of the tabs between prevPos and position. Example: from 1 to 3 it adds
        // the widths of tabs 1 and 2, and from -1 it starts at 0; moving back from 3 to 1 it adds
        // tabs 1 and 2, within the list size.
        var totalWidth = 0f
        if (prevPos < position) {
            for (i in max(prevPos, 0) until position) totalWidth += fragmentsList?.get(i)?.get(0)?.tabWidth!!
        } else {
            for (i in position until prevPos) if (i < (fragmentsList?.size ?: 0)) totalWidth += fragmentsList?.get(i)?.get(0)?.tabWidth!!
        }
        // totalWidth is never negative here; direction is passed separately as prevPos < position.
        // Equal positions give 0, so no scroll happens but prevPos is still set.
        var timesToAnimate =
            (totalWidth / AppUtils.getScreenWidth(if (parentFragment != null) parentFragment!!.activity else null) * ANIMATION_FACTOR).toInt()
        if (timesToAnimate == 0) timesToAnimate = 1
        val timeInterval = ANIMATION_DURATION / timesToAnimate
        startAnimation(
            totalWidth, timesToAnimate, timeInterval,
            rvTabs!!, position, prevPos < position, false
        )
    }

    override fun getView(): View? {
        // Must run before initTabWgtProperties, which configures the rvTabs found here.
        tabView = LayoutInflater.from(context).inflate(R.layout.tab_widget, null)
        rvTabs = tabView?.findViewById(R.id.rvTabs)
        return tabView
    }

    /**
     * Method to apply the properties from configuration, property mapping and all related variables
     *
     * @param cBack              reference of the BaseNavigationWgtAdapter.NavigationCallback
     * @param fragsList          Fragment list of Fragment to be shown in the tabs/step views
     * @param scrollable         if want to scroll by user
     * @param isFragmentUpdated  if tabs configuration can be updated
     */
    fun initTabWgtProperties(
        cBack: NavigationCallback,
        fragsList: List<List<OrderedFragment>>?,
        scrollable: Boolean,
        isFragmentUpdated: Boolean
    ) {
        // Stored before the early return so later events and snaps use the new callback and list.
        callBack = cBack
        fragmentsList = fragsList
        // An existing adapter only receives new data; layout, adapter type and scroll listeners
        // are not touched.
        if (adapter != null && !isFragmentUpdated) {
            adapter?.update(fragsList!!)
            return
        }
        // Without a configured tab type no adapter is created, but scroll behaviour is still
        // applied below.
        if (isPropertyConfigured(PropertyId.TAB_TYPE.propertyId)) {
            val type = getPropertyValue(PropertyId.TAB_TYPE.propertyId)
            if (type == TabTypes.TextSelector.type) {
                applyMargins("20,10,0,10")
                // The rounded coloured background is used only when BG_COLOR is set and TV_VC_ID
                // names the highlighted cell; Color.parseColor throws IllegalArgumentException for
                // a malformed colour.
                if (isPropertyConfigured(PropertyId.BG_COLOR.propertyId) && isPropertyConfigured(
                        PropertyId.TV_VC_ID.propertyId
                    ) && HIGHLIGHTED_TAB_CELL == getPropertyValue(
                        PropertyId.TV_VC_ID.propertyId
                    )
                ) {
                    rvTabs?.setPadding(4, 4, 4, 4)
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    shape.cornerRadius = 20f
                    shape.setColor(
                        Color.parseColor(
                            getPropertyValue(
                                PropertyId.BG_COLOR.propertyId
                            )
                        )
                    )
                    rvTabs?.background = shape
                    appWgtProps =
                        RoomDataBaseUtil.getVcPropertiesMapAwait(HIGHLIGHTED_TAB_CELL)
                } else {
                    rvTabs?.setPadding(0, 0, 0, 0)
                    appWgtProps =
                        RoomDataBaseUtil.getVcPropertiesMapAwait(DEFAULT_TAB_CELL)
                }
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                rvTabs?.layoutParams = layoutParams
                rvTabs?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // Defaults to "0", which turns off the snap in the scroll listener.
                var shouldAutoScroll = CONSTANT_ZERO
                if (isPropertyConfigured(PropertyId.SHOULD_SCROLL_TO_LEFT.propertyId)) shouldAutoScroll =
                    getPropertyValue(PropertyId.SHOULD_SCROLL_TO_LEFT.propertyId)
                adapter = NavigationTextAdapter(
                    context,
                    fragmentsList,
                    appWgtProps,
                    this,
                    shouldAutoScroll
                )
            } else if (type == TabTypes.HorizontalStep.type) {
                rvTabs?.setPadding(0, 0, 0, 0)
                rvTabs?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                appWgtProps = RoomDataBaseUtil.getVcPropertiesMapAwait(HORIZONTAL_WIZARD_STEP_CELL)
                adapter = NavigationWizardStepAdapter(context, fragmentsList, appWgtProps, this)
                (adapter as NavigationWizardStepAdapter).setVisibleVcsCount(getPropertyValue(PropertyId.VISIBLE_VCS_COUNT.propertyId))
                // With more steps than VISIBLE_VCS_COUNT the strip spans the full width; otherwise
                // it wraps its content and is centred. toInt throws NumberFormatException for a
                // non-numeric count.
                val layoutParams =
                    if (isPropertyConfigured(PropertyId.VISIBLE_VCS_COUNT.propertyId) && fragmentsList!!.size > getPropertyValue(
                            PropertyId.VISIBLE_VCS_COUNT.propertyId
                        ).toInt()
                    ) LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ) else {
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.gravity = Gravity.CENTER_HORIZONTAL
                        lp
                    }
                rvTabs?.layoutParams = layoutParams
            } else if (type == TabTypes.VerticalStep.type) {

                // Set Layout Params for Tabs
                val layoutParams =
                    if (fragsList?.size!! > 4) LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(
                            400
                        )
                    ) else LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                rvTabs?.layoutParams = layoutParams
                rvTabs?.setPadding(widthAdjustment("20"), 0, 0, widthAdjustment("6"))

                rvTabs?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                appWgtProps =
                    RoomDataBaseUtil.getVcPropertiesMapAwait(VERTICAL_STEPS_VIEW)
                adapter = ExpandableWizardAdapter(context, fragmentsList, appWgtProps, this)

                //Set the Dropdown view for with the properties
                (adapter as ExpandableWizardAdapter).childAppWgtProps =
                    RoomDataBaseUtil.getVcPropertiesMapAwait(
                        VERTICAL_STEP_CHILD_VIEW
                    )
            } else {
                AppUtils.logWarning("INFO", "Empty Method")
            }
            if (adapter != null && rvTabs != null) {
                rvTabs?.adapter = adapter
            }
        }
        setNavigationScrollable(scrollable)
    }

    //Overriding methods
    override fun selectedItem(fragment: OrderedFragment?, jumpPosition: Int) {
        if (callBack != null) {
            callBack?.selectedItem(fragment, jumpPosition)
        }
    }

    override fun switchMode(setMode: String) {
        if (callBack != null) {
            callBack?.switchMode(setMode)
        }
    }

    /**
     * Replaces the adapter's data without reconfiguring the widget; does nothing before an adapter
     * exists.
     */
    fun update(fragmentsList: List<List<OrderedFragment>>?) {
        adapter?.update(fragmentsList)
    }

}

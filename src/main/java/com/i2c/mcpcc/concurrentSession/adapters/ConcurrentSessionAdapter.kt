/*
 * Binds a list of concurrent login sessions into RecyclerView rows, each showing the session's
 * serial number, login date and time, IP, agent and OS text, with icons chosen by substring
 * matching on the lowercased OS and browser strings. onCreateViewHolder inflates
 * item_concurrent_session and loads the "SessionSelectionView" widget-properties map on first
 * need, then shares it with every holder. onBindViewHolder fills the holder's widgets and routes
 * the kill button to the ManageConSessions fragment. Tapping a row's top part toggles its bottom
 * action area, tracked on the session's actionMenuVisible flag. updateDataSet swaps the list and
 * rebinds every row.
 */
package com.i2c.mcpcc.concurrentSession.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.concurrentSession.fragments.ManageConSessions
import com.i2c.mcpcc.concurrentSession.model.ConcurrentSessionDao
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * parentFragment is cast to ManageConSessions only when a kill button is clicked, so any other
 * fragment type compiles but throws ClassCastException at that click.
 */
class ConcurrentSessionAdapter(
    private var concurrentSessionList: List<ConcurrentSessionDao>?,
    private val parentFragment: BaseFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Widget-properties cache filled lazily in onCreateViewHolder and passed to every holder; it
     * stays null until the first holder is created.
     */
    private var appWidgetsPropertiesItemFnFList: Map<String, Map<String, String>>? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no bind is requested for it.
        return concurrentSessionList?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, so get stays in range; with a
        // null list the run block below is skipped.
        val concurrentSessionDao = concurrentSessionList?.get(position)
        // The cast holds because onCreateViewHolder only ever creates ViewHolderMyConSessions.
        val viewHolderMyConSessions = viewHolder as ViewHolderMyConSessions
        concurrentSessionDao?.run {
            // Every bind resets the flag to closed, so the next top-view tap on this row takes the
            // opening branch.
            concurrentSessionDao.actionMenuVisible = false
            if (userId != null) {
                viewHolderMyConSessions.tvSessionTitle?.setText(sessionSerialNo)
            }
            if (loginDate != null) {
                // Date and time are joined with a space, for example "D T"; a null loginTime is
                // rendered by string concatenation as the text null.
                viewHolderMyConSessions.tvSessionDate?.setText(loginDate + " " + loginTime)
            }
            if (loginTime != null) {
                viewHolderMyConSessions.tvSessionTime?.setText(loginTime)
            }
            if (userAgentBean?.loginIp != null) {
                viewHolderMyConSessions.tvIpAddress?.setText(userAgentBean?.loginIp)
            }
            // A mobileAppId takes precedence, so the label reads Mobile App even when a browser
            // agent string is present.
            if (mobileAppId != null) {
                viewHolderMyConSessions.tvUserAgentValue?.setText("Mobile App")
            } else if (userAgentBean?.browserUserAgent != null) {
                viewHolderMyConSessions.tvUserAgentValue?.setText(userAgentBean?.browserUserAgent)
            }
            if (userAgentBean?.osVersion != null) {
                viewHolderMyConSessions.tvDeviceTypeValue?.setText(userAgentBean?.osVersion)
            }
            // The default icon is set first so a recycled holder never keeps the previous row's
            // device icon; the checks below may overwrite it.
            viewHolderMyConSessions.deviceTypeImg?.setImageResource(R.drawable.ic_default_devive_type)

            // Matching is case-insensitive via LocaleConstants.LOCALE, and the !! is reached only
            // after the null check; an app session gets the mobile icon even without any OS text.
            if ((userAgentBean?.osVersion != null
                        && (userAgentBean?.osVersion?.lowercase(LocaleConstants.LOCALE)!!.contains("iphone")
                        || userAgentBean?.osVersion?.lowercase(
                    LocaleConstants.LOCALE
                )!!.contains("android")))
                || mobileAppId != null
            ) {
                viewHolderMyConSessions.deviceTypeImg?.setImageResource(R.drawable.ic_mobile)
            }

            // This runs after the mobile check, so the last matching check wins: OS text
            // containing both "android" and "windows" ends on the computer icon.
            if (userAgentBean?.osVersion != null
                && (userAgentBean?.osVersion?.lowercase(LocaleConstants.LOCALE)!!.contains("windows")
                        || userAgentBean?.osVersion?.lowercase(
                    LocaleConstants.LOCALE
                )!!.contains("mac os"))
            ) {
                viewHolderMyConSessions.deviceTypeImg?.setImageResource(R.drawable.ic_computer)
            }

            // The small OS icon follows the same default-then-overwrite pattern as the device
            // icon.
            viewHolderMyConSessions.imgDeviceTypeValue?.setImageResource(R.drawable.ic_default_devive_type_small)

            userAgentBean?.osVersion
            // "Mac OS X" lowercases to contain "mac os" and gets the Apple icon; the android and
            // windows checks after it can still overwrite it.
            if (userAgentBean?.osVersion?.lowercase(
                    LocaleConstants.LOCALE
                )?.contains("iphone") == true ||
                userAgentBean?.osVersion?.lowercase(LocaleConstants.LOCALE)?.contains("mac os") == true
            ) {
                viewHolderMyConSessions.imgDeviceTypeValue?.setImageResource(R.drawable.ic_apple)
            }

            if (userAgentBean?.osVersion?.lowercase(LocaleConstants.LOCALE)?.contains("android") == true) {
                viewHolderMyConSessions.imgDeviceTypeValue?.setImageResource(R.drawable.ic_android)
            }

            if (userAgentBean?.osVersion?.lowercase(LocaleConstants.LOCALE)?.contains("windows") == true) {
                viewHolderMyConSessions.imgDeviceTypeValue?.setImageResource(R.drawable.ic_windows)
            }

            // A default browser icon is set first, so a row that matches no browser, or a recycled
            // holder, never shows a stale icon.
            viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_default_browser)


            // Browser icons apply only to non-app sessions. The checks run in order and later
            // matches overwrite earlier ones, so an agent string containing both "chrome" and
            // "safari" ends on the Safari icon.
            if (mobileAppId == null && userAgentBean?.browserUserAgent != null) {
                if (userAgentBean?.browserUserAgent?.lowercase(LocaleConstants.LOCALE)!!
                        .contains("chrome")
                ) {
                    viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_chrome)
                }
                if (userAgentBean?.browserUserAgent?.lowercase(LocaleConstants.LOCALE)!!
                        .contains("firefox")
                ) {
                    viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_firefox)
                }

                if (userAgentBean?.browserUserAgent?.lowercase(LocaleConstants.LOCALE)!!
                        .contains("internet explorer")
                ) {
                    viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_internet_explorer)
                }
                if (userAgentBean?.browserUserAgent?.lowercase(LocaleConstants.LOCALE)!!
                        .contains("safari")
                ) {
                    viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_safari)
                }
                if (userAgentBean?.browserUserAgent?.lowercase(LocaleConstants.LOCALE)!!
                        .contains("opera")
                ) {
                    viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_opera)
                }
            }
            // App sessions always end on the small mobile icon, whatever the browser text says.
            if (mobileAppId != null) {
                viewHolderMyConSessions.imgUserAgentValue?.setImageResource(R.drawable.ic_mobile_small)
            }

            // With only one session listed, there is nothing else to end, so the kill button is
            // hidden; with more it shows again, also on a holder that showed the single session.
            viewHolderMyConSessions.btnKillSession?.visibility =
                if (concurrentSessionList?.size == 1) View.GONE else View.VISIBLE
            // The click hands this row's session object to the fragment and collapses the action
            // area on this holder only.
            viewHolderMyConSessions.btnKillSession?.setOnClickListener {
                (parentFragment as ManageConSessions).killUserSession(concurrentSessionDao)
                viewHolderMyConSessions.llBottomView.visibility = View.GONE
            }
            // Opens or closes the action area and mirrors the state on the session object, which
            // is reset to closed on the next bind.
            viewHolderMyConSessions.llTopView.setOnClickListener {
                if (concurrentSessionDao.actionMenuVisible == true) {
                    viewHolderMyConSessions.llBottomView.visibility = View.GONE
                    concurrentSessionDao.actionMenuVisible = false
                } else {
                    viewHolderMyConSessions.llBottomView.visibility = View.VISIBLE
                    concurrentSessionDao.actionMenuVisible = true
                }
            }
            // This acts only when the flag reads false; after the top view opens the area the flag
            // is true, and a tap here leaves it unchanged.
            viewHolderMyConSessions.llBottomView.setOnClickListener {
                if (concurrentSessionDao.actionMenuVisible == false) {
                    viewHolderMyConSessions.llBottomView.visibility = View.GONE
                    concurrentSessionDao.actionMenuVisible = false
                }
            }
        }
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows to the parent
     * itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = (viewGroup.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(
            R.layout.item_concurrent_session,
            viewGroup, false
        )
        // The load runs while the cache is null or empty, so an empty result is fetched again on
        // the next holder creation.
        if (appWidgetsPropertiesItemFnFList.isNullOrEmpty()) {
            appWidgetsPropertiesItemFnFList =
                RoomDataBaseUtil.getVcPropertiesMapAwait("SessionSelectionView")
        }
        return ViewHolderMyConSessions(view, appWidgetsPropertiesItemFnFList, parentFragment)
    }

    /**
     * Each widget is looked up once per holder. Layout views wrap the real widget in
     * BaseWidgetView, unwrapped through widgetView. Safe casts leave a field null when the view is
     * missing or of another type, and binding then skips it through ?. calls.
     */
    private inner class ViewHolderMyConSessions(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment
    ) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, fragment) {
        var tvSessionTitle: LabelWidget?
        var tvSessionDate: LabelWidget?
        var tvSessionTime: LabelWidget?
        var tvIpAddress: LabelWidget?
        var deviceTypeImg: ImageWidget?
        var tvUserAgent: LabelWidget?
        var tvUserAgentValue: LabelWidget?
        var tvDeviceType: LabelWidget?
        var tvDeviceTypeValue: LabelWidget?
        var btnKillSession: ButtonWidget?
        var imgDeviceTypeValue: ImageWidget?
        var imgUserAgentValue: ImageWidget?
        var llTopView: LinearLayout
        var llBottomView: LinearLayout

        init {
            tvSessionTitle =
                (itemView.findViewById<View>(R.id.tvSessionTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvSessionDate =
                (itemView.findViewById<View>(R.id.tvSessionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvSessionTime =
                (itemView.findViewById<View>(R.id.tvSessionTime) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvIpAddress =
                (itemView.findViewById<View>(R.id.tvIpAddress) as? BaseWidgetView)?.widgetView as? LabelWidget
            deviceTypeImg =
                (itemView.findViewById<View>(R.id.img_deviceTypeImg) as? BaseWidgetView)?.widgetView as? ImageWidget
            tvUserAgent =
                (itemView.findViewById<View>(R.id.tvUserAgent) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvUserAgentValue =
                (itemView.findViewById<View>(R.id.tvUserAgentValue) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvDeviceType =
                (itemView.findViewById<View>(R.id.tvDeviceType) as? BaseWidgetView)?.widgetView as? LabelWidget
            tvDeviceTypeValue =
                (itemView.findViewById<View>(R.id.tvDeviceTypeValue) as? BaseWidgetView)?.widgetView as? LabelWidget
            btnKillSession =
                (itemView.findViewById<View>(R.id.btnKillSession) as? BaseWidgetView)?.widgetView as? ButtonWidget
            imgDeviceTypeValue =
                (itemView.findViewById<View>(R.id.ImgDeviceTypeValue) as? BaseWidgetView)?.widgetView as? ImageWidget
            imgUserAgentValue =
                (itemView.findViewById<View>(R.id.ImgUserAgentValue) as? BaseWidgetView)?.widgetView as? ImageWidget

            // These two use hard casts, so the layout must contain both ids as LinearLayout or
            // holder creation throws.
            llTopView =
                itemView.findViewById<View>(R.id.llTopView) as LinearLayout
            llBottomView =
                itemView.findViewById<View>(R.id.llBottomView) as LinearLayout
        }
    }


    /**
     * Taking the new list and calling notifyDataSetChanged rebinds all rows. That also
     * re-evaluates the kill-button visibility, which depends on the list size.
     */
    fun updateDataSet(concurrentSessionList: List<ConcurrentSessionDao>?) {
        this.concurrentSessionList = concurrentSessionList
        notifyDataSetChanged()
    }
}

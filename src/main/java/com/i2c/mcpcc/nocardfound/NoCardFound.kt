/*
 * Shows the no-card screen: it inflates its layout, sets the logo's accessibility description from
 * an app property, and fills the message widget from data passed by the module container. An
 * explicit errorMessage takes priority; otherwise a messageId is resolved to text through
 * RoomDataBaseUtil. vc_id is set before the base onCreate runs, and is restored if missing
 * whenever the fragment becomes visible, so the parent navigation is always updated with this
 * screen's id.
 */
package com.i2c.mcpcc.nocardfound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.NRFWidget

class NoCardFound : MCPBaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Safe casts give null if the view is missing or of another widget type, which is why each
        // later use checks for null first.
        val ivAppLogo = (contentView.findViewById<View>(R.id.nrfNoCards) as? BaseWidgetView)?.getWidgetView() as? NRFWidget
        val appLogo = (contentView.findViewById<View>(R.id.ivAppLogo) as? BaseWidgetView)?.getWidgetView() as? ImageWidget

        /* App Logo */
        if (!AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId).isNullOrEmpty()
                && null != appLogo) {
            appLogo.setContentDescription(AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId))
        }

        /* Error Message */
        if (!moduleContainerCallback?.getData("errorMessage").isNullOrEmpty()) {
            if (null != ivAppLogo) {
                ivAppLogo.setDescription(moduleContainerCallback?.getData("errorMessage"))
            }
        } else if (!moduleContainerCallback?.getData("messageId").isNullOrEmpty()) {
            if (null != ivAppLogo) {
                ivAppLogo.setDescription(
                        moduleContainerCallback?.getData("messageId")?.let { RoomDataBaseUtil.getMessageText(it) })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so vc_id already holds this screen's name while the base
        // class's onCreate runs.
        vc_id = NoCardFound::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.no_card_found, container, false)
        return contentView;
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            if (vc_id == null)
                vc_id = NoCardFound::class.java.simpleName
            moduleContainerCallback?.updateParentNavigation(activity, vc_id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }
}

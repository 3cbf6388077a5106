package com.i2c.mobile.base.repository.database.utils

import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.databases.DatabaseHandler
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.entity.VCWidgetProperties
import com.i2c.mobile.base.repository.database.entity.ViewControllerProperties

/**
 * Reads of the config database used across the screens. The reads run on the calling thread and
 * return when the rows are in ("Await" names the ones screens wait on while building).
 */
@Suppress("HasPlatformType")
class RoomDataBaseUtil {
    companion object {

        private fun db(): DatabaseHandler = DatabaseHandler(BaseApplication.getContext())

        /** The text of a message, "" when there is none with that id. */
        @JvmStatic
        fun getMessageText(messageId: String?): String = db().publicGetMessages(messageId)

        /** The value of an app property as stored in the database, "" when it is not there. */
        @JvmStatic
        fun getAppProperty(key: String?): String = db().getAppProperty(key)

        /**
         * The properties of every widget of a screen by widget identifier, with message and
         * app-property values resolved.
         */
        @JvmStatic
        fun getVcPropertiesMap(vcId: String?) = db().getVcWidgetProperties(vcId)

        /** As [getVcPropertiesMap]. */
        @JvmStatic
        fun getVcPropertiesMapAwait(vcId: String?) = getVcPropertiesMap(vcId)

        /** The properties of one screen by property id, values as stored. */
        @JvmStatic
        fun getViewControllerPropertiesAwait(vcId: String?) = db().getViewControllerProperties(vcId)

        /**
         * The property rows of the screens of the menu item's task, in table order: its web view task
         * (m_WebUrl, m_FileViewer) when it has one, else its task.
         */
        @JvmStatic
        fun getVcDetailsForTaskIdAwait(item: DashboardMenuItem?): MutableList<ViewControllerProperties> =
            db().getTaskViewControllers(item?.webViewTaskId.takeUnless { it.isNullOrEmpty() } ?: item?.taskId).mapTo(ArrayList()) {
                ViewControllerProperties(it.srNo, it.taskId, it.vcId, it.propertyId, it.propertyValue, it.valueType)
            }

        /** The widget property rows of the given screens, as stored. */
        @JvmStatic
        fun getAllVCModuleProperties(vcIds: List<String>?): MutableList<VCWidgetProperties> =
            db().getVcWidgetPropertyRows(vcIds).mapTo(ArrayList()) {
                VCWidgetProperties(it[0], it[1], it[2], it[3], it[4])
            }
    }
}

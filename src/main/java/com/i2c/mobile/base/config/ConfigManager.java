package com.i2c.mobile.base.config;

import android.content.Context;

import com.i2c.mobile.base.databases.WidgetProperties.WidgetInfo;
import com.i2c.mobile.base.enums.Permissions;
import com.i2c.mobile.base.manager.BaseManager;

import java.util.List;
import java.util.Map;

/**
 * The app's configuration store: app properties, messages and widget properties, saved locally
 * from the bundled configuration.
 */
public abstract class ConfigManager extends BaseManager {

    /**
     * Copies the bundled configuration to where it is read from.
     */
    public abstract void saveConfigurationLocally(Context context);

    /**
     * Whether a locally saved configuration is present.
     */
    public abstract boolean isConfigAvailable(Context context);

    public abstract Map<String, String> getAppProperties(Context context);

    public abstract List<WidgetInfo> getBottomBarProperties(Context context, String portalID);

    /**
     * The text of the message with id strKey.
     */
    public abstract String getMessages(Context context, String strKey);

    /**
     * The text that names a permission in the permission dialog; null for null.
     */
    public String getMessages(Context context, Permissions permission) {
        return permission == null ? null : getMessages(context, permission.getMsgId());
    }

    public abstract List<WidgetInfo> getModuleProperties(Context context, String menuName);

    public abstract List<String> getSourceProperties(Context context, String sourceName);

    /**
     * Properties of one widget, found from the ids a widget declares in its layout.
     */
    public abstract Map<String, String> getWidgetProperties(Context context, String searchValue, String attributeOne,
                                                            String attributeTwo, String attributeThree, String attributeFour);

    public abstract String get_input_widget_style(Context context);

    public abstract Map<String, String> getThemeConfigs(Context context);

    public abstract String getConfigParams(Context context, String key);
}

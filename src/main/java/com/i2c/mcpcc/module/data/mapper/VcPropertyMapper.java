package com.i2c.mcpcc.module.data.mapper;

import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.repository.database.entity.VCWidgetProperties;
import com.i2c.mobile.base.repository.database.entity.ViewControllerProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns config database rows of a module into the shapes the module container works with.
 */
public final class VcPropertyMapper {

    private static final String VALUE_TYPE_VALUE = "value";

    private VcPropertyMapper() {
    }

    /**
     * The view controller ids of the rows, each once, in the order they first appear.
     */
    public static List<String> getVcIds(List<ViewControllerProperties> vcRows) {
        List<String> vcIds = new ArrayList<>();
        if (vcRows != null) {
            for (ViewControllerProperties row : vcRows) {
                if (row.getVcId() != null && !vcIds.contains(row.getVcId())) {
                    vcIds.add(row.getVcId());
                }
            }
        }
        return vcIds;
    }

    /**
     * The widget property rows of one screen as widget id to (property id to value), as the config
     * database gives them for a screen: each widget also holds its vc id, message ids and app
     * property names come back as their text, and a value of another type than these and a plain
     * value is marked under "propertyId,valueType".
     */
    public static Map<String, Map<String, String>> toWidgetPropertyMap(List<VCWidgetProperties> widgetRows) {
        Map<String, Map<String, String>> widgets = new LinkedHashMap<>();
        if (widgetRows == null) {
            return widgets;
        }
        for (VCWidgetProperties row : widgetRows) {
            Map<String, String> widget = widgets.get(row.getWidgetIdentifier());
            if (widget == null) {
                widget = new HashMap<>();
                widget.put(PropertyId.VC_ID.getPropertyId(), row.getVcId());
                widgets.put(row.getWidgetIdentifier(), widget);
            }
            String valueType = row.getValueType();
            if (DatabaseHandler.VALUE_TYPE_MSG_ID.equals(valueType)) {
                widget.put(row.getPropertyId(), RoomDataBaseUtil.Companion.getMessageText(row.getPropertyValue()));
            } else if (DatabaseHandler.VALUE_TYPE_APP_PROPERTY.equals(valueType)) {
                widget.put(row.getPropertyId(), RoomDataBaseUtil.Companion.getAppProperty(row.getPropertyValue()));
            } else {
                widget.put(row.getPropertyId(), row.getPropertyValue());
            }
            if (valueType != null && !valueType.isEmpty() && !VALUE_TYPE_VALUE.equals(valueType)
                    && !DatabaseHandler.VALUE_TYPE_MSG_ID.equals(valueType)
                    && !DatabaseHandler.VALUE_TYPE_APP_PROPERTY.equals(valueType)) {
                widget.put(row.getPropertyId() + "," + valueType, valueType);
            }
        }
        return widgets;
    }
}

/*
 * Picks the widget property maps marked as dynamic and returns them ordered for drawing, or
 * re-keys property maps by widget type id.
 */
package com.i2c.mobile.base.fragment

import com.i2c.mobile.base.databases.PropertyId

class DynamicHelper {
    companion object {
        fun getSortedDynamicDataForVC(vcWidgetProps : Map<String, Map<String, String>>) : Map<String, Map<String, String>>{
            val dynamicData = mutableMapOf<String, Map<String, String>>()

            for(data in vcWidgetProps.entries){
                // Only the exact string "1" counts as dynamic.
                if(data.value.get("is_dynamic") == "1"){
                    dynamicData.put(data.key, data.value)
                }
            }

            var sortedData: Map<String, Map<String, String>> = dynamicData
            if(!sortedData.isEmpty()){
                // Keys are parsed as Int, so "10" comes after "2", and a non-numeric key throws.
                sortedData = sortedData.toList().sortedBy {key-> key.first.toInt()}.toMap()
            }
            // sortedBy is stable, so widgets with the same order value keep key order; a missing
            // order sorts first.
            return sortedData.toList().sortedBy {value-> value.second["dynamic_wdgt_order"]?.toFloat() }.toMap()
        }

        fun getSortedDynamicDataForVCWidgetTypeId(vcWidgetProps : Map<String, Map<String, String>>) : Map<String, Map<String, String>>{
            var dynamicMap = HashMap<String, Map<String, String>>()
            for(data in vcWidgetProps.entries){
                // Every map must carry a widget type id or this throws; a repeated id keeps the
                // last map.
                dynamicMap.put(data.value.get(PropertyId.WIDGET_TYPE_ID.propertyId)!!, data.value)
            }
            return dynamicMap
        }
    }
}

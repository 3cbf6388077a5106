/*
 * Keeps one shared map from a source key to that source's selected filter, either one KeyValuePair
 * or a list of them. Reads return Any, so callers must cast to the type that was stored.
 */
package com.i2c.mobile.base.cache

import com.i2c.mobile.base.model.KeyValuePair
import java.util.concurrent.ConcurrentHashMap

object FilterCache {
    private var instance: FilterCache? = null

    @JvmStatic
    var filterCache: MutableMap<String, Any> =
        ConcurrentHashMap()

    /**
     * A second put for the same key replaces the earlier filter.
     */
    fun addFilter(src: String, selectedFilterValue: KeyValuePair) {
        filterCache.put(src, selectedFilterValue)
    }

    fun addFilter(src: String, selectedFilterValue: List<KeyValuePair>) {
        filterCache.put(src, selectedFilterValue)
    }

    fun getFilterData(key: String?): Any? {
        return this.filterCache[key]
    }

    fun getFiltersCache(): Map<String, Any>? {
        return filterCache
    }

    /**
     * Clear all filters
     */
    fun clearFilters() {
        filterCache.clear()
    }

    /**
     * Remove any single filter
     */
    fun removeFilter(src: String?) {
        filterCache.remove(src)
    }
}

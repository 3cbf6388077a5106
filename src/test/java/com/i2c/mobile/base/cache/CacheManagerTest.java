/*
 * Checks that CacheManager keeps selector data sets under separate keys, so removing one key still
 * leaves the other key's list readable.
 */
package com.i2c.mobile.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.i2c.mobile.base.model.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {

    @Test
    public void removingOneSelectorDataSetKeepsTheOthers() {
        CacheManager cache = CacheManager.getInstance();
        // CacheManager is a process-wide singleton, so it is cleared first to keep entries from
        // earlier tests out of this result.
        cache.clearSession();
        cache.addSelectorDataSets("countries", Collections.singletonList(new KeyValuePair("USA", "United States")));
        cache.addSelectorDataSets("states", Collections.singletonList(new KeyValuePair("NY", "New York")));

        cache.removeSelectorDataSet("states");

        // The removed key reads back as null, and the other key's first pair still carries its
        // value.
        assertNull(cache.getSelectorDataSet("states"));
        assertEquals("United States", cache.getSelectorDataSet("countries").get(0).getValue());
    }
}

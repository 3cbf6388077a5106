/*
 * Checks how CardType, CardTypeUpdated and CardTypeWithLogo map a card number's first character to
 * a network name and a drawable. An unknown prefix falls back to the default_card_network app
 * property. Each test puts that property into the cache, and @After empties it so no value reaches
 * the next test. The second test sets a default that is itself unknown, and the lookups must end
 * with 0 or null rather than looping.
 */
package com.i2c.mobile.base.enums;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** B8: the card network and its logo come from the number's prefix, else from default_card_network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class CardTypeTest {

    /**
     * The fallback is read from the cached app properties, so the default is set there.
     */
    private static void setDefaultNetwork(String value) {
        Map<String, String> properties = new HashMap<>();
        properties.put(CardType.DEFAULT_CARD_NETWORK, value);
        AppManager.getCacheManager().setAppProperties(properties);
    }

    @After
    public void clearProperties() {
        AppManager.getCacheManager().setAppProperties(new HashMap<>());
    }

    @Test
    public void prefixGivesNetworkAndUnknownPrefixFallsBackToDefaultNetwork() {
        setDefaultNetwork("4");
        // "5" and "3" are known prefixes; "9" is not, so it falls back to the default "4" and gets
        // the Visa logos.
        assertEquals("MasterCard", CardType.getCardNetworkName("5"));
        assertEquals(R.drawable.cardlogo_american, CardType.getEnum("3"));
        assertEquals(R.drawable.cardlogo_visa, CardType.getEnum("9"));
        assertEquals(R.drawable.ic_visa_colored, CardTypeUpdated.getEnum("9"));
    }

    @Test
    public void defaultNetworkThatIsNoKeyEndsTheLookupInsteadOfRecursingForever() {
        setDefaultNetwork("Z");
        assertEquals(0, CardType.getEnum("9"));
        assertNull(CardType.getCardNetworkName("9"));
        assertEquals(0, CardTypeUpdated.getEnum("9"));
        // CardTypeWithLogo is checked with a default of "9", which is no key for it either, so it
        // must also end with 0 and null.
        setDefaultNetwork("9");
        assertEquals(0, CardTypeWithLogo.getEnum("Q"));
        assertNull(CardTypeWithLogo.getCardNetworkName("Q"));
    }
}

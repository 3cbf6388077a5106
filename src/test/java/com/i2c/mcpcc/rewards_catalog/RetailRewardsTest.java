/*
 * Drives the Rewards catalog for a signed-in user, starting from the menu with Retail rewards
 * shown. The tests cover a retail reward shipped to a typed address whose city is required, and a
 * fee waiver redeemed once until the points run short. They check that the product list is fetched
 * once and that no progress dialog stays up when the server is stopped. A reused product row must
 * show the switch choice of the product it is bound to. Server effects are checked through the
 * stub server's recorded request names and forms.
 */
package com.i2c.mcpcc.rewards_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.rewards_catalog.adapters.RetailProductsAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.fragment.ProgressVC;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Redeeming points for a retail reward and for a fee waiver, from the Rewards menu. */
@RunWith(RobolectricTestRunner.class)
public class RetailRewardsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openRewards() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Rewards");
        driver.waitForText("Retail rewards", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** A retail product is shipped to the address typed, and its points are redeemed. */
    @Test
    public void retailRewardIsShippedToTheTypedAddress() throws Exception {
        driver.tapOnTop("Retail rewards");
        driver.waitForText("Coffee gift card", 5000);
        driver.tapOnTop("Coffee gift card");
        driver.waitForText("City", 5000);
        driver.type("Address", "4 Elm Street");
        driver.type("ZIP code", "01970");
        driver.tapOnTop("Continue");
        // With the city left empty, Continue stays on the form and shows the city message.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Enter the city."));

        driver.type("City", "Salem");
        driver.tapOnTop("Continue");
        driver.waitForText("Salem", 5000);
        driver.tapOnTop("Confirm");
        driver.waitForText("Your reward is on its way", 5000);
        // The redeemReward form must carry the product RT1, its 2500 points and the city typed
        // after the refusal.
        Map<String, String> form = PortalServer.lastForm("redeemReward");
        assertEquals("RT1", form.get("rewardRedeemRequest.rewardRedeemProduct.productId"));
        assertEquals("2500", form.get("rewardRedeemRequest.rewardRedeemProduct.rwPoints"));
        assertEquals("Salem", form.get("rewardRedeemRequest.rewardAddressInfo.city"));
    }

    /** A fee waiver the points cover is redeemed; the next one is more than the points left. */
    @Test
    public void feeWaiverIsRedeemedUntilThePointsRunShort() throws Exception {
        driver.tapOnTop("Fee waivers");
        driver.waitForText("Annual fee waiver", 5000);
        driver.current().onBackPressed(); // to the catalog, not the retail reward's success
        driver.settle(2000);
        // After the back press and a settle, the waiver list must be gone from the top screen.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Annual fee waiver"));
        driver.tapOnTop("Fee waivers");
        driver.waitForText("Annual fee waiver", 5000);
        driver.tapOnTop("Annual fee waiver");
        driver.waitForText("Points left", 5000);
        // The waiver review shows the points left, 3500.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("3500"));
        driver.tapOnTop("Confirm");
        driver.waitForText("Redeem more rewards", 5000);
        assertEquals("FW1", PortalServer.lastForm("redeemReward").get("rewardRedeemRequest.rewardRedeemProduct.productId"));

        driver.tapOnTop("Redeem more rewards");
        driver.waitForText("Fee waivers", 5000);
        driver.tapOnTop("Fee waivers");
        driver.waitForText("Redeemed", 5000);
        driver.tapOnTop("Annual fee waiver");
        // The second waiver is refused in a dialog, before any request goes out.
        assertTrue(driver.dialogText(), driver.dialogText().contains("You do not have enough points"));
        // Only the first waiver's request was sent, and the refused one never opened its review
        // page.
        assertEquals(1, PortalServer.received().stream().filter("redeemReward"::equals).count());
        assertFalse(driver.topScreenText().contains("Points left"));
    }

    /** Retail rewards opens once with its lists fetched; with the server unreachable the progress closes. */
    @Test
    public void retailListIsFetchedOnceAndAnUnreachableServerClosesTheProgress() throws Exception {
        driver.tapOnTop("Retail rewards");
        driver.waitForText("Coffee gift card", 5000);
        // Opening Retail rewards sends exactly one getRewardProductList request.
        assertEquals(1, PortalServer.received().stream().filter("getRewardProductList"::equals).count());
        driver.current().onBackPressed();
        driver.settle(2000);
        // With the stub server stopped, the Fee waivers fetch fails. The assert then requires that
        // no ProgressVC among the dialogs Robolectric recorded is still showing.
        PortalServer.stop();
        driver.tapOnTop("Fee waivers");
        assertFalse("the progress dialog stays", org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressVC && d.isShowing()));
    }

    /** A product row whose tracking switch was turned on, bound to a product with tracking off, shows the switch off. */
    @Test
    public void aSwitchReusedForAnotherProductShowsThatProductsChoice() throws Exception {
        driver.tapOnTop("Retail rewards");
        driver.waitForText("Coffee gift card", 5000);
        RecyclerView rows = driver.listShowing("Coffee gift card");
        RetailProductsAdapter adapter = (RetailProductsAdapter) rows.getAdapter();
        // Reads the adapter's private rewardProducts list by reflection. Field.get returns the
        // list object itself, so the edits below change what the adapter binds.
        Field field = RetailProductsAdapter.class.getDeclaredField("rewardProducts");
        field.setAccessible(true);
        List<RewardProduct> products = (List<RewardProduct>) field.get(adapter);
        // Replaces the first product and adds a second, both with ftoEnabled "Y". Neither sets a
        // track option.
        products.set(0, new Gson().fromJson("{\"productId\": \"RT1\", \"productName\": \"Coffee gift card\", \"rwPoints\": \"2500\", \"ftoEnabled\": \"Y\"}", RewardProduct.class));
        products.add(new Gson().fromJson("{\"productId\": \"RT2\", \"productName\": \"Tea gift card\", \"rwPoints\": \"2000\", \"ftoEnabled\": \"Y\"}", RewardProduct.class));
        // Rebinds the rows so the first row shows the replaced product before its switch is found.
        adapter.notifyDataSetChanged();
        driver.settle(500);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        CompoundButton toggle = holder.itemView.findViewById(R.id.rtoToggleWgt).findViewById(R.id.toggleSwitch);
        // Clicking the switch must write "Y" into the first product's track option.
        toggle.performClick();
        assertEquals("Y", products.get(0).getFtoTrackOption());
        // Bound to the other product before the row is drawn again.
        adapter.onBindViewHolder(holder, 1);
        // Rebinding the same holder to the second product, which has no track option, must uncheck
        // the switch. The first product must keep its "Y", so unchecking during the bind is not
        // written back to it.
        assertFalse(toggle.isChecked());
        assertEquals("Y", products.get(0).getFtoTrackOption());
    }
}

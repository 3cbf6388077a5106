package com.i2c.mcpcc.orderSupplementry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardLinkType;
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardShipAddressInfo;
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mobile.base.fragment.ProgressVC;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * A link type is picked for the card, then one of its programs, the holder's profile typed, the terms accepted on the
 * review (ordering without them shows the app's message), and the order's number and new card show; the new card is
 * then listed in the card picker. A Travel Euro card's order also asks the shipping address and method.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSuppCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void orderingASupplementaryCardShowsTheNewCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Order Supplementary Card");
        pickProgramAndProfile("Teen Card");
        assertEquals("S", PortalServer.lastForm("fetchOrderSuppCardConfig").get("orderSuppCardInfo.cardLinkType"));
        driver.waitForText("Order Card", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("jamie.morgan@example.com"));

        driver.tapOnTop("Order Card");
        driver.settle(500);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Please accept the terms and conditions."));
        driver.dialog().dismiss();
        assertTrue(PortalServer.received().toString(), !PortalServer.received().contains("orderSupplementaryCardV2"));

        acceptTermsAndOrder();
        Map<String, String> form = PortalServer.lastForm("orderSupplementaryCardV2");
        assertEquals("700000000101", form.get("orderSuppCardInfo.cardReferenceNo"));
        assertEquals("SP02", form.get("orderSuppCardInfo.mblCardProgram"));
        assertEquals("Jamie", form.get("orderSuppCardInfo.mblFirstName"));
        String success = driver.topScreenText();
        assertTrue(success, success.contains("SO700000000") && success.contains("4111 **** ****"));

        // The new card is listed afterwards: in the card picker (Account Details), under its card's arrow.
        String newCard = success.substring(success.indexOf("4111 **** ****")).split("\n")[0];
        driver.openMenu("Account Details");
        driver.tap(R.id.accountDetailCard);
        driver.tap(R.id.layoutChildCardSelect);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains(newCard));
    }

    /** A Travel Euro card's supplementary card asks its shipping address and method; the review's Back returns to the address. */
    @Test
    public void orderingWithAShippingAddressAndMethodSendsBoth() throws Exception {
        toShippingAddress();
        driver.tapOnTop("Choose a shipping method");
        driver.waitForText("Express courier", 5000);
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Select");
        driver.waitForText("Shipping Method", 5000);
        driver.tapOnTop("Continue");
        driver.waitForText("Order Card", 5000);
        driver.tapOnTop("Back");
        driver.waitForText("Express courier", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("8 Harbor Road\nPortland\n04101\nUnited States"));
        driver.tapOnTop("Continue");
        driver.waitForText("Order Card", 5000);

        acceptTermsAndOrder();
        Map<String, String> form = PortalServer.lastForm("orderSupplementaryCardV2");
        assertEquals("EXP", form.get("orderSuppCardInfo.shipMethod"));
        assertEquals("N", form.get("orderSuppCardInfo.mblAddressSameAsPrimary"));
        assertEquals("8 Harbor Road", form.get("orderSuppCardInfo.mblShipAddressLine1"));
        assertEquals("Portland", form.get("orderSuppCardInfo.mblShipCity"));
        assertEquals("04101", form.get("orderSuppCardInfo.mblShipZip"));
        assertEquals("USA", form.get("orderSuppCardInfo.mblShipCountry"));
    }

    /** A link type the server sends without a title is kept, with the card, for the next screens. */
    @Test
    public void linkTypeWithoutATitleIsKeptForTheNextScreens() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Order Supplementary Card");
        driver.waitForText("Supplementary Card", 5000);
        OrderSuppCardLinkType screen = driver.screen(OrderSuppCardLinkType.class);
        java.lang.reflect.Method save = OrderSuppCardLinkType.class.getDeclaredMethod("saveAdditionalInformation", CardLinkType.class, CardDao.class);
        save.setAccessible(true);
        save.invoke(screen, new CardLinkType("Ordered for a family member", "S", null, null, false), com.i2c.mcpcc.cache.SessionCache.getInstance().getCurrentCard());
        Map<?, ?> kept = (Map<?, ?>) screen.moduleContainerCallback.getSharedObjData(screen.vc_id);
        assertEquals("700000000101", kept.get("orderSuppCardInfo.cardReferenceNo"));
    }

    /** Picks the link type and this program, and types the holder's profile. */
    /** A Travel Euro card's supplementary card, up to its shipping address, typed in. */
    private void toShippingAddress() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Order Supplementary Card");
        driver.waitForText("4111 **** **** 1111", 5000);
        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("5555 **** **** 4444", 5000);
        driver.tapOnTop("5555 **** **** 4444");
        pickProgramAndProfile("Family Card");
        driver.waitForText("Street address", 5000);
        driver.type("Street address", "8 Harbor Road");
        driver.type("City", "Portland");
        driver.type("ZIP code", "04101");
        driver.tapText("Country");
        driver.tap(inSheet("United States"));
        driver.tap(inSheet("Done"));
    }

    /** A method chosen after one with a fee shows no fee when it has no fixed rate. */
    @Test
    public void aMethodWithoutAFixedRateShowsNoPreviousFee() throws Exception {
        toShippingAddress();
        driver.tapOnTop("Choose a shipping method");
        driver.waitForText("Express courier", 5000);
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Select");
        driver.waitForText("15.00", 5000);
        OrderSuppCardShipAddressInfo screen = driver.screen(OrderSuppCardShipAddressInfo.class);
        for (Object method : (List<?>) screen.moduleContainerCallback.getSharedObjData("shippingMethodsList")) {
            if ("STD".equals(((ListResponse) method).getKey())) ((ListResponse) method).getExtras().setFixRate(null);
        }
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Standard mail");
        driver.tapOnTop("Select");
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("15.00"));
    }

    /** With the server unreachable, asking for the shipping methods closes the progress dialog. */
    @Test
    public void shippingMethodsThatFailToLoadCloseTheProgressDialog() throws Exception {
        toShippingAddress();
        PortalServer.stop();
        driver.tapOnTop("Choose a shipping method");
        driver.settle(2000);
        assertFalse("the progress dialog stays", org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressVC && d.isShowing()));
    }

    private void pickProgramAndProfile(String program) throws Exception {
        driver.waitForText("Supplementary Card", 5000);
        driver.tapOnTop("Supplementary Card");
        driver.settle(500);
        driver.tapOnTop("Continue");
        driver.waitForText("Card program", 5000);
        driver.tapText("Card program");
        driver.tap(inSheet(program));
        if (driver.dialog() != null && inSheet("Done") != null) driver.tap(inSheet("Done"));
        driver.tapOnTop("Continue");
        driver.waitForText("First name", 5000);
        driver.type("First name", "Jamie");
        driver.type("Last name", "Morgan");
        driver.type("Email", "jamie.morgan@example.com");
        driver.tapOnTop("Continue");
    }

    private void acceptTermsAndOrder() throws Exception {
        ((CompoundButton) driver.current().findViewById(R.id.toggleTermsCondition).findViewById(R.id.toggleSwitch)).performClick();
        driver.settle(1000);
        driver.tapOnTop("Order Card");
        driver.waitForText("Your Standard Supplementary Card is ordered.", 5000);
    }

    /** The view showing this text in the selector sheet, climbed to the one that takes the tap. */
    private View inSheet(String text) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(driver.dialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}

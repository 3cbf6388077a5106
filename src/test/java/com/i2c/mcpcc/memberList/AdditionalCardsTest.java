package com.i2c.mcpcc.memberList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Two member cards are added (details, the list, phone), reviewed and ordered; the success names how many, and Manage Additional Cards lists them. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalCardsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** The view showing this text on the screen on top, or the holder that takes its taps. */
    private View onTop(String text) {
        View view = driver.onTop(text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on the screen:\n" + driver.topScreenText());
        while (!view.hasOnClickListeners() && org.robolectric.Shadows.shadowOf(view).getOnTouchListener() == null) {
            view = (View) view.getParent();
        }
        return view;
    }


    @Test
    public void orderingAMemberCardSendsTheMemberAndShowsTheSuccess() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Additional Cards");
        driver.waitForText("Add Member Card", 5000);
        driver.tapOnTop("Add Member Card");
        driver.waitForText("First name", 5000);

        // Save is enabled only once every mandatory field is filled, the email too.
        driver.type("First name", "Ann");
        driver.type("Last name", "Lee");
        assertFalse(onTop("Save").isEnabled());
        driver.type("Email", "ann@example.com");
        assertTrue(onTop("Save").isEnabled());
        driver.tapOnTop("Save");
        // The members so far; another one is added in the same order.
        driver.waitForText("Add Another Card", 3000);
        driver.tapOnTop("Add Another Card");
        driver.type("First name", "Bo");
        driver.type("Last name", "Park");
        driver.type("Email", "bo@example.com");
        driver.tapOnTop("Save");
        driver.waitForText("Bo Park", 3000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Ann Lee"));
        driver.tapOnTop("Continue");
        driver.waitForText("Mobile phone", 3000);
        driver.type("Mobile phone", "5551234567");
        driver.tapOnTop("Continue");
        driver.waitForText("Ann Lee", 3000);
        driver.tapOnTop("Order Cards");

        Map<String, String> form = PortalServer.lastForm("generateSupplementaryCards");
        assertEquals("Ann", form.get("requestBean.supplementryCardList[0].mblFirstName"));
        assertEquals("Lee", form.get("requestBean.supplementryCardList[0].mblLastName"));
        assertEquals("5551234567", form.get("requestBean.supplementryCardList[0].mblMobilePhone"));
        assertEquals("Park", form.get("requestBean.supplementryCardList[1].mblLastName"));
        driver.waitForText("You ordered 2 additional", 3000);
        // The ordered cards join the user's cards: Manage Additional Cards lists them.
        driver.tapOnTop("Manage Additional Cards");
        driver.waitForText("Add Member Card", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Ann Lee 4111") && driver.topScreenText().contains("Bo Park 4111"));
    }

    @Test
    public void addingAnotherCardAfterGoingBackFromThePhonesKeepsTheFirst() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Additional Cards");
        driver.waitForText("Add Member Card", 5000);
        driver.tapOnTop("Add Member Card");
        driver.waitForText("First name", 5000);
        driver.type("First name", "Ann");
        driver.type("Last name", "Lee");
        driver.type("Email", "ann@example.com");
        driver.tapOnTop("Save");
        driver.waitForText("Add Another Card", 3000);
        // Back from the phone numbers to the list, where another member is added.
        driver.tapOnTop("Continue");
        driver.waitForText("Mobile phone", 3000);
        driver.current().onBackPressed();
        driver.settle(3000);
        driver.waitForText("Add Another Card", 3000);
        driver.tapOnTop("Add Another Card");
        driver.type("First name", "Bo");
        driver.type("Last name", "Park");
        driver.type("Email", "bo@example.com");
        driver.tapOnTop("Save");
        driver.waitForText("Bo Park", 3000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Ann Lee"));
    }
}

/*
 * Checks the settings tab of Alerts. Choosing to send no alerts sends optCode X and shows the
 * no-alerts disclaimer. Holding alerts picks a from date and a to date on the range sheet, sends
 * optCode E with the from date, and shows that date when the tab opens again. Codes are compared
 * as the stub server receives them.
 */
package com.i2c.mcpcc.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card's alert settings, on the Alerts module's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class AlertsSettingsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** "Send no alerts" is saved, and the alerts list comes back showing the no-alerts disclaimer. */
    @Test
    public void choosingNoAlertsSavesItAndTheAlertsShowTheDisclaimer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        driver.tapOnTop("Alert settings");
        driver.waitForText("Send no alerts", 5000);
        driver.tapOnTop("Send no alerts");
        driver.settle(1000);
        // "X" is the code sent for sending no alerts.
        assertEquals("X", PortalServer.lastForm("updateAlertSettings").get("alertSettings.optCode"));
        // The disclaimer is looked up from the root of the window that shows the contact email, so
        // it must be visible on that screen.
        assertEquals(View.VISIBLE, driver.onTop("alex.morgan@example.com").getRootView()
                .findViewById(R.id.noAlertsDisclaimer).getVisibility());
    }

    /** Holding alerts asks for the from and to dates on the range sheet, saves them and shows them. */
    @Test
    public void holdingAlertsAsksForItsDatesAndKeepsThem() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        driver.tapOnTop("Alert settings");
        driver.tapOnTop("Hold alerts for a date range");
        // Each end opens a date picker, and Ok accepts the date it opens on, so the test chooses
        // no dates itself.
        for (String end : new String[] {"From", "To"}) {
            driver.tapInDialog(end);
            driver.tapInDialog("Ok");
        }
        driver.tapInDialog("Apply");
        // The date is read back from the form and not fixed, since it is whatever the picker
        // offered.
        String from = PortalServer.lastForm("updateAlertSettings").get("alertSettings.fromDate");
        assertEquals("E", PortalServer.lastForm("updateAlertSettings").get("alertSettings.optCode"));
        // The date goes out as three word characters, a space, a two-digit day, a comma and a
        // four-digit year.
        assertTrue(from, from.matches("\\w{3} \\d{2}, \\d{4}"));
        driver.tapOnTop("Alert settings");
        // Reopening the tab shows the saved from date exactly as it was sent.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains(from));
    }
}

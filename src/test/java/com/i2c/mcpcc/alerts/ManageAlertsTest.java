package com.i2c.mcpcc.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.alerts.adapters.ManageAlertsAdapter;
import com.i2c.mcpcc.alerts.fragments.ManageAlerts;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The card's alerts, opened from the secure menu's Alerts. */
@RunWith(RobolectricTestRunner.class)
public class ManageAlertsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The alerts module fetches the selected card's alerts and shows the contacts they go to. */
    @Test
    public void alertsShowTheCardsContactsFromTheServer() throws Exception {
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        assertEquals("700000000101", PortalServer.lastForm("fetchAccountAlerts").get("cardReferenceNo"));
        assertTrue(driver.screenText(), driver.screenText().contains("+1 202-555-0143"));
    }

    /** The e-mail switch of each alert, in list order, of the alert list on top. */
    private List<BaseWidgetView> emailSwitches() {
        View list = driver.onTop("Low balance");
        while (list.getId() != R.id.rvActions) list = (View) list.getParent();
        return emailSwitches(list, new ArrayList<>());
    }

    private static List<BaseWidgetView> emailSwitches(View view, List<BaseWidgetView> into) {
        if (view.getId() == R.id.ivAlertEmailToggle) into.add((BaseWidgetView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) emailSwitches(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** Both alerts' e-mail switches are turned (on to off, off to on) and stay so; an amount is changed. */
    @Test
    public void switchedAlertsStayAsSetAndAnAmountChanges() throws Exception {
        driver.openMenu("Alerts");
        driver.waitForText("Low balance", 5000);
        driver.tap(emailSwitches().get(0));
        driver.tap(emailSwitches().get(1));
        driver.tapText("Edit amount");
        driver.type("Alert amount", "75");
        driver.tapOnTop("Save");
        assertEquals("75", PortalServer.lastForm("updateAccountAlerts").get("alertsBean[0].amount"));

        driver.current().onBackPressed(); // home again, where the menu button shows
        driver.settle(2000);
        driver.openMenu("Alerts");
        driver.waitForText("75.00", 5000);
        List<BaseWidgetView> switches = emailSwitches();
        assertEquals(0, ((ButtonWidget) switches.get(0).getWidgetView()).getCurrentState());
        assertEquals(1, ((ButtonWidget) switches.get(1).getWidgetView()).getCurrentState());
    }

    /** The frequency "Edit" (only on the alert sent at a frequency) opens its choices; the one picked is sent. */
    @Test
    public void aFrequencyIsPickedFromItsSheet() throws Exception {
        driver.openMenu("Alerts");
        driver.waitForText("Balance summary", 5000);
        driver.tapText("Edit frequency");
        driver.tapInDialog("Once a week");
        driver.tapInDialog("Done");
        assertEquals("103", PortalServer.lastForm("updateAccountAlerts").get("alertsBean[0].alertId"));
        assertEquals("7", PortalServer.lastForm("updateAccountAlerts").get("alertsBean[0].frequencyInterval"));
    }

    /** With no time zones (their fetch failed), an alert's time zone edit does not fail. */
    @Test
    public void theTimeZoneEditDoesNotFailWithoutTimeZones() throws Exception {
        driver.openMenu("Alerts");
        driver.waitForText("Balance summary", 5000);
        ManageAlerts screen = driver.screen(ManageAlerts.class);
        java.lang.reflect.Field timeZones = ManageAlerts.class.getDeclaredField("timeZoneMap");
        timeZones.setAccessible(true);
        timeZones.set(screen, null); // as the failed fetch leaves it
        java.lang.reflect.Field listener = ManageAlerts.class.getDeclaredField("onAlertChange");
        listener.setAccessible(true);
        ((ManageAlertsAdapter.AlertChangeListener) listener.get(screen)).onTimeZoneEdit(null, "EST", 0);
    }
}

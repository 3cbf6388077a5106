package com.i2c.mcpcc.statement_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.login.LoginTest;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D15: the signed-in user opens account statements (task m_AcctStmt) and sees the card's statements. */
@RunWith(RobolectricTestRunner.class)
public class AccountStmtTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        LoginTest.signIn(driver, "testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    private void open(String taskId) throws Exception {
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId(taskId);
        ((MCPSecureActivity) driver.current()).openMenu(item);
        driver.settle(8000);
    }

    @Test
    public void statementsOfTheCardAreListed() throws Exception {
        open("m_AcctStmt");
        String screen = driver.screenText();
        assertTrue(screen, screen.contains("2026-11-01"));
        assertTrue(screen, screen.contains("2026-10-31"));
        assertEquals("700000000101", PortalServer.lastForm("getAccountStatements").get("cardReferenceNo"));
    }
}

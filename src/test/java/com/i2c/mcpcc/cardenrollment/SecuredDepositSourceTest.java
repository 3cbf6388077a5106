/*
 * Checks that a secured-card applicant can pay the deposit from a bank account linked through
 * Link, driving the app with AppDriver against the stub PortalServer. First the package manager is
 * set up to report a portrait screen and a signing certificate, which lets the Link activity
 * start. The test then goes through the application, deposit amount and review screens using
 * CardEnrollmentTest's helpers. It answers for Link by setting a result on the Link activity and
 * finishing it. The assertions read the forms the stub server last received and the text the app
 * shows afterwards.
 */
package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;
import com.plaid.link.result.LinkAccount;
import com.plaid.link.result.LinkAccountSubtype;
import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.Collections;

/**
 * A secured package that takes its deposit from a bank account or a card (616): after the
 * review's Submit the deposit source page opens the bank link; Link's own screens need its
 * servers, so the test hands back the LinkSuccess it would send.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuredDepositSourceTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver, which
     * stop() ends after the test.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void depositIsPaidFromTheLinkedBankAccount() throws Exception {
        // A phone has a portrait screen and installs the app signed (Link checks both).
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT, true);
        // SigningInfo cannot be given signatures through public API, so the signatures are set
        // through its Robolectric shadow and the object is put on the app's own package info,
        // where a signature lookup will find it.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[]{new Signature("0a0b0c0d")});
        Shadows.shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signingInfo = signing;

        CardEnrollmentTest.apply(driver, "Secured Plus", "Dana", "Park");
        driver.waitForText("Deposit amount", 30000);
        driver.type("Deposit amount", "300");
        driver.tapOnTop("Continue");
        driver.waitForText("Personal Information", 30000);
        CardEnrollmentTest.submitReview(driver);
        driver.waitForText("Pay from a bank account", 30000);
        driver.tapOnTop("Pay from a bank account");
        driver.settle(2000);
        // The two-second settle gives Link time to start; checking the top activity's class name
        // proves the bank option opened Link and not another screen.
        assertEquals("com.plaid.internal.link.LinkActivity", driver.current().getClass().getName());

        android.app.Activity link = driver.current();
        // The result carries one checking account, with id acc-chk-1 and mask 0000, in the
        // "link_result" extra; the app reads this account back when the Link activity finishes.
        link.setResult(96171, new Intent().putExtra("link_result", new LinkSuccess("public-sandbox-1", new LinkSuccessMetadata(
                new LinkInstitution("ins_109508", "First Platypus Bank"), Collections.singletonList(new LinkAccount("acc-chk-1", "Checking", "0000",
                LinkAccountSubtype.DEPOSITORY.CHECKING.INSTANCE, null, null)), "s1", "{}"))));
        // Calling finish() after setResult is what delivers the result to the screen that started
        // Link.
        link.finish();
        driver.settle(3000);
        assertEquals("acc-chk-1", PortalServer.lastForm("fetchPublicExternalAchAccountsList").get("cardEnrollment.accountId"));
        driver.tapOnTop("CHECKING");
        String review = driver.topScreenText();
        // Worked total: a deposit of 300 plus the 1.50 bank fee gives the 301.5 charged to the
        // account.
        assertTrue(review, review.contains("Bank account fee\n1.50") && review.contains("Total charged to the account\n301.5"));
        driver.tapOnTop("Link this account");
        driver.waitForText("ENR1000", 30000);
        // Waiting for ENR1000 ensures the enrolment answer has arrived before the submitted
        // payment method "A" is checked.
        assertEquals("A", PortalServer.lastForm("submitDepositSource").get("cardEnrollment.mblPaymentMethod"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains(
                "A deposit of $300.00 is drawn from First Platypus Bank account ****0000, with a fee of $1.50."));
    }
}

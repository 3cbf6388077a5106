/*
 * Tests adding a bank through Plaid Link. The @Before method gives the Robolectric device a
 * portrait feature and a package signer, signs in and turns the Plaid flag on in the cache. It
 * then opens Link from the bank accounts list and checks that a link token was requested. Each
 * flow test closes Link's activity through endLink with a result. A success makes the app send the
 * public token and account id, then go on to review and save. An exit sends nothing and offers
 * manual entry. A third test only checks that a FragmentFactory can build the Plaid step fragment.
 */
package com.i2c.mcpcc.achplaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.i2c.mcpcc.AppDriver;
import androidx.fragment.app.FragmentFactory;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.manage_bank_account.fragments.PlaidParent;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.stub.server.PortalServer;
import com.plaid.link.result.LinkAccount;
import com.plaid.link.result.LinkAccountSubtype;
import com.plaid.link.result.LinkExit;
import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Linking a bank through Plaid Link from the bank accounts list. Link's own screens need
 * Plaid's servers, so each test ends Link's screen with the result Link would hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaidLinkTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openLink() throws Exception {
        // The device: a phone has a portrait screen and installs the app signed (Link checks both);
        // Robolectric's device lists no features and its package has no signer.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Marks the shadowed device as having a portrait screen.
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT, true);
        // Shadow.newInstanceOf builds a SigningInfo without running its real constructor; its
        // shadow then takes one signature.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[]{new Signature("0a0b0c0d")});
        // Puts the signing info on the app's own package record, so later lookups of this package
        // find a signer.
        Shadows.shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signingInfo = signing;
        driver.signIn("testuser1", "Test@1234");
        // The server's pre-login answer turns Plaid on ("callAchPlaidApi"); the seed leaves it off.
        AppManager.getCacheManager().setCallAchPlaidApi("Y");
        driver.openMenu("Bank accounts");
        driver.waitForText("Savings", 5000);
        // The list's right menu button starts Link.
        driver.tap(R.id.ryt_menu_btn);
        driver.settle(2000);
        // Compared by class name because the activity lives in the Plaid SDK's internal package.
        assertEquals("com.plaid.internal.link.LinkActivity", driver.current().getClass().getName());
        // The link token request carries the app's package name.
        assertEquals("com.i2c.mcpcc.cmaFaceLift", PortalServer.lastForm("fetchLinkToken").get("packageName"));
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Sets the given result code and puts the result under the extra "link_result" on Link's
     * activity, then finishes it. It settles 3 s so the app's handling and any server call finish
     * before the caller asserts.
     */
    private void endLink(int resultCode, android.os.Parcelable result) throws Exception {
        Activity link = driver.current();
        link.setResult(resultCode, new Intent().putExtra("link_result", result));
        link.finish();
        driver.settle(3000);
    }

    @Test
    public void linksTheChosenAccount() throws Exception {
        LinkAccount checking = new LinkAccount("acc-chk-1", "Checking", "0000",
                LinkAccountSubtype.DEPOSITORY.CHECKING.INSTANCE, null, null);
        // The success carries one checking account, masked 0000, at the institution that the
        // review later shows.
        endLink(96171, new LinkSuccess("public-sandbox-1", new LinkSuccessMetadata(
                new LinkInstitution("ins_109508", "First Platypus Bank"), Collections.singletonList(checking), "s1", "{}")));
        // The public token and the chosen account id go out together in the accounts-list request.
        Map<String, String> form = PortalServer.lastForm("fetchExternalAchAccountsList");
        assertEquals("public-sandbox-1", form.get("cardEnrllment.publicToken"));
        assertEquals("acc-chk-1", form.get("cardEnrllment.accountId"));
        // Picking the CHECKING entry opens the review screen checked below.
        driver.tapOnTop("CHECKING");
        String review = driver.topScreenText();
        assertTrue(review, review.contains("First Platypus Bank") && review.contains("****0000") && review.contains("Checking"));
        driver.tap(R.id.reviewAddBankBtn);
        // Only the "enc-" prefix is checked, so the plain account number is not what goes out.
        assertTrue(PortalServer.lastForm("generateACHAccountV2").get("achAccount.encryptedAccountNo").startsWith("enc-"));
        driver.waitForText("Account *0000 was added.", 3000);
        // Back on the list, the new account shows by its masked number.
        driver.tapOnTop("Bank accounts");
        driver.waitForText("*** 0000", 5000);
    }

    @Test
    public void leavingLinkOffersAddingByHand() throws Exception {
        // A cancelled result with a LinkExit, as when the user leaves Link.
        endLink(Activity.RESULT_CANCELED, new LinkExit());
        // An exit must not lead to the accounts-list request at all.
        assertFalse(PortalServer.received().contains("fetchExternalAchAccountsList"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("The bank was not linked."));
        driver.tapInDialog("Add by hand");
        // "Routing number" on the top screen shows that the manual entry form opened.
        driver.settle(2000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Routing number"));
    }

    /**
     * FragmentFactory.instantiate uses the public no-argument constructor and throws if there is
     * none, so this fails if PlaidParent needs arguments to be built.
     */
    @Test
    public void theSystemCanRecreateTheLinkStep() {
        // After a rotation or a restored process the fragment is made again without arguments.
        assertTrue(new FragmentFactory().instantiate(getClass().getClassLoader(), PlaidParent.class.getName()) instanceof PlaidParent);
    }
}

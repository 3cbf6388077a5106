/*
 * Signs in and opens Promotions, then walks two flows against the stub server. The installment
 * flow sends verifyAvailablePromotion after a plan is picked and availPromotion only once the
 * terms are accepted. The balance transfer flow checks its payee form, then sends the same two
 * requests. Terms are accepted by clicking the toggleSwitch inside btnToggle of container_body's
 * last child. The third test uses reflection to put a new first entry into
 * AvailablePromotionsAdapter's list. It then binds one view holder to two positions to check what
 * a reused row shows.
 */
package com.i2c.mcpcc.managepromotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.managepromotions.adapters.AvailablePromotionsAdapter;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Availing an installment promotion on the card's current balance; a balance transfer; from the secure menu. */
@RunWith(RobolectricTestRunner.class)
public class AvailablePromotionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The plan picked is requested once the terms are accepted; Continue does nothing before that.
     */
    @Test
    public void installmentPlanIsRequestedAfterTheTermsAreAccepted() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Promotions");
        driver.waitForText("Spread your purchases", 5000);
        driver.tapText("Avail now");
        driver.waitForText("Current balance", 5000);
        driver.tapOnTop("Continue");
        // The plan list loads after this Continue, so the test waits for the "6 Months" option
        // before picking it.
        driver.waitForText("6 Months", 5000);
        driver.type("Plan nickname", "Holiday");
        driver.tapOnTop("6 Months");
        // Picking 6 Months must show its APR before anything is sent.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("APR 6.99%"));
        driver.tapOnTop("Continue");
        driver.waitForText("Each installment", 5000);
        // installmentMonth "6" matches the plan picked, and this Continue sends the verify request
        // before the review.
        assertEquals("6", PortalServer.lastForm("verifyAvailablePromotion").get("promotionBean.installmentMonth"));

        driver.tapOnTop("Continue");
        // Continue before the terms are accepted must not send availPromotion.
        assertFalse(PortalServer.received().contains("availPromotion"));
        // container_body's last child is taken as the screen on top. Clicking the toggleSwitch
        // inside its btnToggle accepts the terms.
        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        ((CompoundButton) screens.getChildAt(screens.getChildCount() - 1).findViewById(R.id.btnToggle)
                .findViewById(R.id.toggleSwitch)).performClick();
        driver.tapOnTop("Continue");
        driver.waitForText("Your installment plan request was received.", 5000);
        Map<String, String> form = PortalServer.lastForm("availPromotion");
        // The request must carry mode "C" and the nickname typed at the start.
        assertEquals("C", form.get("promotionBean.availInstallmentMode"));
        assertEquals("Holiday", form.get("promotionBean.promoNick"));
    }

    /**
     * The payee form stops Continue while a field is empty; filled in, the transfer is checked,
     * reviewed and requested with the payee's bank, account, address and amount.
     */
    @Test
    public void balanceTransferIsRequestedForThePayeeTyped() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Promotions");
        driver.waitForText("Balance transfer at 1.9%", 5000);
        driver.tapOnTop("Avail now");
        driver.waitForText("Payee bank", 5000);
        driver.tapOnTop("Continue");
        // Continue with every payee field empty shows the field message and sends no verify
        // request.
        assertTrue(driver.topScreenText().contains("Fill in this field."));
        assertFalse(PortalServer.received().contains("verifyAvailablePromotion"));

        driver.type("Payee bank", "Harbor Bank");
        driver.type("Account number", "7788990011");
        driver.type("Bank address", "1 Main Street");
        driver.type("City", "Boston");
        driver.type("ZIP code", "02110");
        driver.type("Amount to transfer", "400");
        driver.tapOnTop("Continue");
        driver.waitForText("Payable to", 5000);
        // The typed amount goes in as chReqAmt unchanged, 400.
        assertEquals("400", PortalServer.lastForm("verifyAvailablePromotion").get("promotionBean.pursePromotionBean.chReqAmt"));
        assertTrue(driver.topScreenText().contains("Harbor Bank"));

        ViewGroup screens = driver.current().findViewById(R.id.container_body);
        ((CompoundButton) screens.getChildAt(screens.getChildCount() - 1).findViewById(R.id.btnToggle)
                .findViewById(R.id.toggleSwitch)).performClick();
        driver.tapOnTop("Continue");
        driver.waitForText("Your promotion request was received.", 5000);
        Map<String, String> form = PortalServer.lastForm("availPromotion");
        assertEquals("7788990011", form.get("promotionBean.pursePromotionBean.chBankActNo"));
        // The bank address joins street, city and ZIP with commas and ends with a period: "1 Main
        // Street", "Boston" and "02110" give "1 Main Street, Boston, 02110.".
        assertEquals("1 Main Street, Boston, 02110.", form.get("promotionBean.pursePromotionBean.chBankAddr"));
    }

    /** A row that showed an installment plan at purchase ("Program Details") and its features, bound to the balance transfer, says "Avail now" again and shows no features. */
    @Test
    public void aButtonReusedForABalanceTransferSaysAvailNow() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Promotions");
        driver.waitForText("Balance transfer at 1.9%", 5000);
        // The list is found by the text of a row it shows.
        RecyclerView rows = driver.listShowing("Spread your purchases");
        AvailablePromotionsAdapter adapter = (AvailablePromotionsAdapter) rows.getAdapter();
        // The adapter's private list is read by reflection. Entry 0 is replaced in place with no
        // change notice, so the row shows the new promotion only when the test binds it.
        Field promotions = AvailablePromotionsAdapter.class.getDeclaredField("availablePromotionList");
        promotions.setAccessible(true);
        ((List<PromotionDao>) promotions.get(adapter)).set(0, new Gson().fromJson(
                "{\"promoId\": 13, \"useCaseId\": \"DuringPurchaseInstallment\", \"displayName\": \"Pay at checkout\","
                        + " \"featuresDispText\": \"Split a purchase into monthly parts.\"}", PromotionDao.class));
        // The holder and its button are fetched once, so both binds below are checked on the same
        // widget.
        AvailablePromotionsAdapter.MyViewHolder holder = (AvailablePromotionsAdapter.MyViewHolder) rows.findViewHolderForAdapterPosition(0);
        ButtonWidget button = (ButtonWidget) ((BaseWidgetView) holder.itemView.findViewById(R.id.btnAvailNow)).getWidgetView();
        // Binding position 0, the DuringPurchaseInstallment entry, gives the button "Program
        // Details".
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Program Details", button.getText());
        // Rebinding the same holder to position 1 must reset the button to "Avail now" and clear
        // the features label left by the first bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Avail now", button.getText());
        assertEquals("", ((LabelWidget) ((BaseWidgetView) holder.itemView.findViewById(R.id.bulletHtmlWgt)).getWidgetView()).getText());
    }
}

package com.i2c.mcpcc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With selected_language_opt "3" the sign-in screen offers the other language of
 * PreferredLanguagesList on its right button; choosing it saves the language and shows the
 * restart notice (its button restarts the app, which ends the JVM: not tapped here); the next launch
 * offers the first language back and sends the chosen one with each request.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void choosingTheOtherLanguageAsksToRestart() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("fetchMiscListOfData"));
        assertTrue(driver.screenText(), driver.screenText().contains("español"));
        driver.tap(R.id.lytRightBtn);
        assertTrue(driver.dialogText(), driver.dialogText().contains("The app restarts to show the language you chose."));
        assertEquals("es", driver.current().getSharedPreferences("base_pref", Context.MODE_PRIVATE)
                .getString("userSelectedLanguage", null));

        driver.launch(); // the next launch, as after the restart: the choice is in force
        driver.tap(R.id.btnIntroSignIn);
        assertTrue(driver.screenText(), driver.screenText().contains("english"));
        assertEquals("es", PortalServer.lastForm("fetchMiscListOfData").get("request_locale"));
    }
}

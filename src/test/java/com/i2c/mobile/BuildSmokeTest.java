/*
 * Starts Robolectric with a plain Application and checks three things: the app name string
 * resolves, the app's R class and the framework's R class give the same id for it, and a generated
 * drawable id constant has its fixed value.
 */
package com.i2c.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build links the app's resources and the first commit's generated id tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoadBesideTheIdTables() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("MCP Credit", application.getString(com.i2c.mcpcc.cmaFaceLift.R.string.app_name));
        // Equal ids show that both R classes point into one merged resource table.
        assertEquals(com.i2c.mcpcc.cmaFaceLift.R.string.app_name, com.i2c.mobile.R.string.app_name);
        assertEquals(0x7f08019a, app.ui.drawable.DrawableIds.abc_ab_share_pack_mtrl_alpha);
    }
}

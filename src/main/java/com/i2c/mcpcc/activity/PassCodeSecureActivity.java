package com.i2c.mcpcc.activity;

import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.passcode.fragments.PasscodeLock;

/**
 * Shows the passcode screen over the signed-in area (see PasscodeLock). It ends when the passcode
 * matches, or with RESULT_OK when the user was logged out instead; back does not leave it.
 */
public class PassCodeSecureActivity extends MCPBaseActivity {

    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurrentActivity(this);
        PasscodeLock.setLocked(true);
    }

    @Override
    public void finish() {
        PasscodeLock.setLocked(false);
        super.finish();
    }
}

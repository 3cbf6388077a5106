package com.i2c.mobile.base.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * A host that records the app events it receives.
 */
public class RecordingActivity extends BaseActivity {
    public final List<AppEvent> events = new ArrayList<>();

    @Override
    public void onAppEventReceived(AppEvent event, Object... data) {
        events.add(event);
    }
}

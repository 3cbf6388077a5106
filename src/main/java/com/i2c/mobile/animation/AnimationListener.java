package com.i2c.mobile.animation;

import android.view.View;

/**
 * Callbacks of an {@link Animator}: start and stop of the whole animation, and each frame of a
 * custom value animation.
 */
public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }

    interface Update {
        void update(View view, float value);
    }
}

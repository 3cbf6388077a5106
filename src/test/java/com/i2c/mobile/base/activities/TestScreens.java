/*
 * Empty fragments for stacking in the host's container. Each subclass has its own class name,
 * which lets a test name one screen in the stack.
 */
package com.i2c.mobile.base.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.i2c.mobile.base.fragment.BaseFragment;

/**
 * Plain screens to stack in the host's container.
 */
final class TestScreens {

    private TestScreens() {
    }

    public static class Screen extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Assigning the base fragment's contentView keeps the base class working with the same
            // view that is returned.
            contentView = new FrameLayout(inflater.getContext());
            return contentView;
        }
    }

    public static class FirstScreen extends Screen {
    }

    public static class SecondScreen extends Screen {
    }

    public static class ThirdScreen extends Screen {
    }
}

package com.i2c.mobile.base.libraries.InputAccessoryView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows a view (e.g. a search bar) at the bottom of the activity's content, where the soft keyboard
 * pushes it up, together with the keyboard for a given field. Built with the fluent setters and
 * {@link #handle()}:
 * <pre>
 * handle = new InputAccessoryViewHandler(activity).with(fragment).accessoryView(bar)
 *         .trigger(searchButton).focus(searchField).handle();
 * </pre>
 * A tap on the trigger shows the view; {@link Handle#hide()} removes it and closes the keyboard.
 */
public class InputAccessoryViewHandler {

    private final Activity activity;
    private Fragment fragment;
    private View accessoryView;
    private View trigger;
    private EditText focus;
    private String cachedSearch;

    public InputAccessoryViewHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The fragment whose screen shows the view; nothing is shown once it is no longer added.
     */
    public InputAccessoryViewHandler with(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public InputAccessoryViewHandler accessoryView(View accessoryView) {
        this.accessoryView = accessoryView;
        return this;
    }

    public InputAccessoryViewHandler trigger(View trigger) {
        this.trigger = trigger;
        return this;
    }

    public InputAccessoryViewHandler focus(EditText focus) {
        this.focus = focus;
        return this;
    }

    /**
     * Text put into the focus field each time the view is shown, e.g. the last search.
     */
    public InputAccessoryViewHandler cachedSearch(String cachedSearch) {
        this.cachedSearch = cachedSearch;
        return this;
    }

    public Handle handle() {
        final Handle handle = new Handle();
        if (trigger != null) {
            trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handle.show();
                }
            });
        }
        return handle;
    }

    /**
     * Shows, hides and releases the accessory view.
     */
    public class Handle {

        /**
         * True while the view is one this handle put into the content; a view that already sat in
         * a layout is only shown and hidden there.
         */
        private boolean added;

        public void show() {
            if (activity == null || accessoryView == null || (fragment != null && !fragment.isAdded())) {
                return;
            }
            if (accessoryView.getParent() == null) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(accessoryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                added = true;
            }
            accessoryView.setVisibility(View.VISIBLE);
            if (focus != null) {
                if (cachedSearch != null) {
                    focus.setText(cachedSearch);
                    focus.setSelection(focus.getText().length());
                }
                focus.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }

        public void hide() {
            if (accessoryView == null) {
                return;
            }
            if (focus != null && activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                focus.clearFocus();
            }
            if (added && accessoryView.getParent() instanceof ViewGroup) {
                ((ViewGroup) accessoryView.getParent()).removeView(accessoryView);
                added = false;
            } else {
                accessoryView.setVisibility(View.GONE);
            }
        }

        /**
         * Removes the view and the trigger's listener; the handle does nothing afterwards.
         */
        public void destroy() {
            hide();
            if (trigger != null) {
                trigger.setOnClickListener(null);
            }
            accessoryView = null;
        }
    }
}

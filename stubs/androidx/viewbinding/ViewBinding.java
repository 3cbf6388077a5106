package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding:viewbinding (not served): the interface that the generated
 * view bindings inside the served Plaid Link SDK implement.
 */
public interface ViewBinding {
    View getRoot();
}

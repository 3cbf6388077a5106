/*
 * Shows the cash-out success screen. It inflates the success layout, fills its container with
 * configured widgets, and wires the widget tagged "5" to clear the back stack and then open
 * m_TransHistory on top with a fade. The left button only clears the back stack.
 */
package com.i2c.mcpcc.allcashout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicDialogFragment;
import com.i2c.mobile.base.widget.BaseWidgetView;

public class AllCashOutSuccess extends DynamicDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_all_cash_out_success, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // contentView is set in onCreateView, so this step depends on that having run first; the
        // manual data is placed inside llSuccessContainer.
        setManualDataFL((ViewGroup) contentView.findViewById(R.id.llSuccessContainer));
        // The widget is optional in the layout, and without this check getWidgetView would be
        // called on a null lookup result.
        if (contentView.findViewWithTag("5") != null) {
            ((BaseWidgetView) contentView.findViewWithTag("5")).getWidgetView().setOnClickListener(v -> {
                // The stack is cleared first, so the history screen replaces the whole cash-out
                // flow instead of sitting above it.
                clearBackStackInclusive(null);
                addFragmentOnTopWithFadeAnimation("m_TransHistory");
            });
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs.
        vc_id = AllCashOutSuccess.class.getSimpleName();
        super.onCreate(icicle);
    }

    @Override
    public boolean onLeftButtonClicked() {

        // The left button unwinds the whole flow rather than one step, and returning true reports
        // the click as handled.
        clearBackStackInclusive(null);
        return true;
    }
}

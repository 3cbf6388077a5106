package com.i2c.mcpcc.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

/**
 * Base of the result screens of a module (success or failure of a request) that show as a dialog
 * page: their widgets come from their view controller (vc_id), laid out by setManualDataFL into a
 * container of the screen's own layout. As in a dynamic dialog, a screen that is a DialogCallback
 * gets its buttons' taps in onButtonClick, with the button's tag.
 */
public class DynamicDialogFragment extends DynamicFormFragment {

    @Override
    protected int getViewResId() {
        return R.layout.fragment_dynamic_dialog;
    }

    @Override
    protected String getVCID() {
        return vc_id;
    }

    @Override
    public void setManualDataFL(ViewGroup layout) {
        super.setManualDataFL(layout);
        for (int i = 0; this instanceof DialogCallback && i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof BaseWidgetView && ((BaseWidgetView) child).getWidgetView() instanceof ButtonWidget) {
                ((ButtonWidget) ((BaseWidgetView) child).getWidgetView()).setTouchListener(
                        v -> ((DialogCallback) this).onButtonClick(String.valueOf(child.getTag()), vc_id));
            }
        }
    }
}

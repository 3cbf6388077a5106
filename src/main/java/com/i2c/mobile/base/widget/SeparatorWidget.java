package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.i2c.mobile.base.fragment.BaseFragment;

import java.util.Map;

/**
 * A line, dash or dot separator; the drawing is done by {@link SeparatorWidgetEnhanced} from the
 * same properties.
 */
public class SeparatorWidget extends AbstractWidget {

    private SeparatorWidgetEnhanced separatorView;

    public SeparatorWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    @Override
    protected View getView() {
        separatorView = new SeparatorWidgetEnhanced(context, getWidgetProperties());
        // A horizontal separator spans the width, a vertical one the height; the other side is
        // measured by the separator itself.
        if (separatorView.getSeparatorOrientation() == SeparatorWidgetEnhanced.SeparatorOrientation.VERTICAL) {
            separatorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            separatorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setCustomResName(separatorView, "Separator:" + vcId + widgetId);
        return separatorView;
    }

    public SeparatorWidgetEnhanced getSeparatorView() {
        return separatorView;
    }
}

// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A row of wheels (one NumberPicker per column) that the caller puts into its own layout.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout contentContainer;

    protected BasePickerView(Context context, PickerOptions pickerOptions) {
        this.context = pickerOptions.theme != 0 ? new ContextThemeWrapper(context, pickerOptions.theme) : context;
        mPickerOptions = pickerOptions;
        contentContainer = new LinearLayout(this.context);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setGravity(Gravity.CENTER);
        contentContainer.setBackgroundColor(pickerOptions.bgColor);
    }

    /**
     * The view holding the wheels.
     */
    public LinearLayout getDialogContainerLayout() {
        return contentContainer;
    }

    public PickerOptions getPickerOptions() {
        return mPickerOptions;
    }

    /**
     * Adds a wheel styled from the options; column is its index among the shown columns.
     */
    protected NumberPicker addWheel(int column) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(mPickerOptions.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeCenter,
                context.getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.gravity = column < mPickerOptions.columnGravity.length && mPickerOptions.columnGravity[column] != 0
                ? mPickerOptions.columnGravity[column] : mPickerOptions.textGravity;
        contentContainer.addView(wheel, params);
        return wheel;
    }

    /**
     * Shows the texts on the wheel and selects index (kept within the texts).
     */
    protected void setWheelValues(NumberPicker wheel, String[] texts, int index) {
        if (texts.length == 0) {
            texts = new String[]{""};
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(index, texts.length - 1)));
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
    }
}

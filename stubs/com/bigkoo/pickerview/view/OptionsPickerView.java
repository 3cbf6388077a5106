// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of options; returnData reports the index shown in the middle.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheelOptions1;
    private List<T> options1Items = new ArrayList<>();
    /**
     * The option to show, kept for a later setPicker.
     */
    private int option1;

    public OptionsPickerView(Context context, PickerOptions pickerOptions) {
        super(context, pickerOptions);
        wheelOptions1 = addWheel(0);
        setWheelValues(wheelOptions1, new String[0], 0);
    }

    private static String getText(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    public void setPicker(List<T> optionsItems) {
        options1Items = optionsItems != null ? optionsItems : new ArrayList<T>();
        String[] texts = new String[options1Items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = getText(options1Items.get(i));
        }
        setWheelValues(wheelOptions1, texts, option1);
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        if (option1 >= wheelOptions1.getMinValue() && option1 <= wheelOptions1.getMaxValue()) {
            wheelOptions1.setValue(option1);
        }
    }

    public int getCurrentItem() {
        return wheelOptions1.getValue();
    }

    /**
     * Reports the option shown now to the select listener.
     */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheelOptions1.getValue(), 0, 0, contentContainer);
        }
    }
}

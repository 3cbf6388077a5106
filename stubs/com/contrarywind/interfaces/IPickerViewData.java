// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.contrarywind.interfaces;

/**
 * An option that names its own wheel text; other options are shown with toString.
 */
public interface IPickerViewData {
    String getPickerViewText();
}

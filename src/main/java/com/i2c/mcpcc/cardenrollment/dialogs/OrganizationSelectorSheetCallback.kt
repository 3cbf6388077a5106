/*
 * Keeps the bottom sheet fixed by forcing it back to expanded whenever a drag starts. Slide
 * offsets are ignored.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class OrganizationSelectorSheetCallback(private val behavior: BottomSheetBehavior<View>) :
    BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Setting the state during a drag sends the sheet straight back to expanded.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) behavior.state =
            BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}

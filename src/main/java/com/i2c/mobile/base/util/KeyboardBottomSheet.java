package com.i2c.mobile.base.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.i2c.mobile.base.dialog.DialogListener;

/**
 * Bottom sheet that shows a given keyboard view (the secure keyboard) in place of the soft
 * keyboard. Once the sheet is laid out its position on screen is reported, so the screen can move
 * its focused input above it; dismissing the sheet is reported to the dialog listener.
 */
public class KeyboardBottomSheet extends BottomSheetDialogFragment {

    /**
     * Told the on-screen position (x, y) of the keyboard view after the sheet is laid out.
     */
    public interface OnKeyboardLayoutListener {
        void onKeyboardLayout(int x, int y);
    }

    private View keyboardView;
    private DialogListener dialogListener;
    private OnKeyboardLayoutListener layoutListener;

    public void setBottomMenuView(View keyboardView, DialogListener dialogListener,
                                  OnKeyboardLayoutListener layoutListener) {
        this.keyboardView = keyboardView;
        this.dialogListener = dialogListener;
        this.layoutListener = layoutListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A sheet the system re-created has no keyboard view to show, so it closes.
        if (keyboardView == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // The same keyboard view is reused each time the sheet opens.
        if (keyboardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
        return keyboardView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (layoutListener != null) {
                    int[] location = new int[2];
                    keyboardView.getLocationOnScreen(location);
                    layoutListener.onKeyboardLayout(location[0], location[1]);
                }
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDialogDismissed();
        }
    }
}

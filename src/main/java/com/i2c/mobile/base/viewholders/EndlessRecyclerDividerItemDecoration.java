/*
 * Item decoration that reserves and paints a divider under every laid-out row. getItemOffsets
 * leaves a gap of the divider's intrinsic height below each item. onDraw fills that gap for each
 * attached child, across the list's width inside its horizontal padding.
 */
package com.i2c.mobile.base.viewholders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider below every item of a list that keeps growing (pages loaded on
 * scroll), the last one included, so a row keeps its divider when more rows are appended.
 */
public class EndlessRecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public EndlessRecyclerDividerItemDecoration(Context context) {
        // The divider comes from the context's theme attribute; when the theme sets none it is
        // null, and the decoration adds no space and draws nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, divider != null ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin: a child ending at 100 with
            // an 8 margin and a 2-high divider is drawn from 108 to 110.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}

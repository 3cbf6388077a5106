/*
 * Drags are run by a ViewDragHelper whose DragCallback keeps the surface within the horizontal
 * span between its closed place (the left padding) and openLeft(), which lies the width of the
 * current edge's view away. open, close and toggle move the same surface, either at once or by a
 * settle animation that computeScroll advances frame by frame. Every position change ends in
 * dispatchSwipeEvent, which derives the Status from the surface's left and tells the listeners.
 * After each layout pass, onLayout puts a dragged surface back where it was and places the edge
 * views.
 */
package com.i2c.mcpcc.view.swipeRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row that slides aside to show the actions behind it. The last child is the surface (the row
 * itself); a child registered with addDrag for an edge is shown when the surface is dragged away
 * from that edge (for DragEdge.Right the surface moves left and the view shows on the right).
 * Only the left and right edges slide.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    /** PullOut: the view behind slides in with the surface; LayDown: it lies still under it. */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    public enum Status {
        Close,
        Open,
        Middle
    }

    /**
     * Told when the surface starts to open or close, is fully open or closed, moves, and is let go.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * One view per edge; adding another view for the same edge replaces the earlier one.
     */
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    /**
     * The edge whose view the surface uncovers. Only Left or Right is ever stored here, and the
     * most recently added of the two wins.
     */
    private DragEdge currentDragEdge = DragEdge.Right;
    /**
     * The status of the previous event, compared in dispatchSwipeEvent so that start, open and
     * close callbacks fire once per change and not on every move.
     */
    private Status lastStatus = Status.Close;
    private boolean swipeEnabled = true;
    private ShowMode showMode = ShowMode.PullOut;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addDrag(DragEdge dragEdge, View child) {
        if (child == null) {
            return;
        }
        dragEdges.put(dragEdge, child);
        // A Top or Bottom view is stored and laid out, but it never becomes the edge that slides.
        if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            currentDragEdge = dragEdge;
        }
        requestLayout();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null and repeated listeners are ignored, so each listener is told once per event.
        if (listener != null && !swipeListeners.contains(listener)) {
            swipeListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    /**
     * The row itself: the last child.
     */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragEdges.get(currentDragEdge);
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        // A surface resting at the left padding counts as closed; this is checked first, so with a
        // zero-width edge view (open == closed) the row always reads Close.
        if (surface == null || surface.getLeft() == getPaddingLeft()) {
            return Status.Close;
        }
        // Example: padding 0, right edge view 200 wide, so openLeft() is -200; a surface at -200
        // is Open, and one at -80 is Middle.
        return surface.getLeft() == openLeft() ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth) {
        moveSurfaceTo(openLeft(), smooth);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    public void close() {
        close(true);
    }

    /** Opens a closed row, closes an open one. */
    public void toggle() {
        if (getOpenStatus() == Status.Close) {
            open(true);
        } else {
            close(true);
        }
    }

    private int dragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * Left edge: the surface moves right by the view's width; Right edge: it moves left by it. The
     * width is the measured one, so it is 0 before the first measure.
     */
    private int openLeft() {
        return currentDragEdge == DragEdge.Left
                ? getPaddingLeft() + dragDistance()
                : getPaddingLeft() - dragDistance();
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The animation needs a laid-out view; it is driven from computeScroll, and each step
        // reaches listeners through onViewPositionChanged.
        if (smooth && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // The jump reports once, so going straight from Close to Open fires onUpdate and
            // onOpen with no onStartOpen.
            surface.offsetLeftAndRight(left - surface.getLeft());
            dispatchSwipeEvent(surface.getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        // Saved before super.onLayout, because FrameLayout puts the surface back at its gravity
        // position; it is reapplied below so a dragged row stays dragged.
        int surfaceOffset = surface == null ? 0 : surface.getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        // The bottom views sit at their edge; the surface keeps where it was dragged to.
        for (Map.Entry<DragEdge, View> entry : dragEdges.entrySet()) {
            View child = entry.getValue();
            // The surface and views no longer attached to this layout are skipped.
            if (child == surface || child.getParent() != this) {
                continue;
            }
            int childLeft = entry.getKey() == DragEdge.Left
                    ? getPaddingLeft()
                    : getWidth() - getPaddingRight() - child.getMeasuredWidth();
            if (showMode == ShowMode.PullOut) {
                // PullOut example: width 1000, right view 200 wide. Closed (offset 0) gives 800 +
                // 0 + 200 = 1000, just off the right side; open (offset -200) gives 800, flush
                // with the surface's new right edge.
                childLeft += entry.getKey() == DragEdge.Left ? surfaceOffset - child.getMeasuredWidth() : surfaceOffset + child.getMeasuredWidth();
            }
            child.layout(childLeft, child.getTop(), childLeft + child.getMeasuredWidth(), child.getBottom());
        }
        if (surface != null && surfaceOffset != 0) {
            surface.offsetLeftAndRight(surfaceOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an edge view or with swiping off, touches go to the children as usual.
        return swipeEnabled && getCurrentBottomView() != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returns true to keep receiving the rest of the gesture, which the drag helper consumes.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps posting frames until the settle started by smoothSlideViewTo or
        // settleCapturedViewAt has reached its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchSwipeEvent(int surfaceLeft) {
        Status status = getOpenStatus();
        if (status == Status.Middle && lastStatus != Status.Middle) {
            // Each loop iterates over a copy, so a listener may add or remove listeners from
            // inside its callback. Leaving Close gives onStartOpen, leaving Open gives
            // onStartClose.
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (lastStatus == Status.Close) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            // The offset is relative to the left padding: negative while a Right edge view shows,
            // positive for a Left one; the top offset is always 0.
            listener.onUpdate(this, surfaceLeft - getPaddingLeft(), 0);
        }
        if (status != lastStatus) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (status == Status.Open) {
                    listener.onOpen(this);
                } else if (status == Status.Close) {
                    listener.onClose(this);
                }
            }
        }
        lastStatus = status;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A nonzero range lets the drag helper treat a horizontal move past touch slop as a
            // drag of the surface; with no edge view the range is 0.
            return dragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = openLeft();
            // Clamps between the two bounds whichever side is open. Example: closed 0, open -200:
            // a left of 30 becomes 0, and -250 becomes -200.
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The surface keeps its top, so vertical movement is dropped.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // In PullOut the edge views move by the same dx as the surface; in LayDown they stay
            // where onLayout put them.
            if (showMode == ShowMode.PullOut) {
                for (View child : dragEdges.values()) {
                    if (child != changedView && child.getParent() == SwipeLayout.this) {
                        child.offsetLeftAndRight(dx);
                    }
                }
            }
            dispatchSwipeEvent(left);
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // Opens when flung towards the open side or let go past half way.
            int closed = getPaddingLeft();
            int open = openLeft();
            // For a Right edge the open side is to the left, so only a negative velocity counts as
            // towards open.
            boolean towardsOpen = open < closed ? xvel < 0 : xvel > 0;
            boolean pastHalf = Math.abs(releasedChild.getLeft() - closed) > Math.abs(open - closed) / 2;
            // Any nonzero horizontal velocity decides by direction alone. At rest, closed 0 and
            // open -200 with a left of -120 gives 120 > 100, so the row opens.
            int target = (xvel != 0 ? towardsOpen : pastHalf) ? open : closed;
            if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}

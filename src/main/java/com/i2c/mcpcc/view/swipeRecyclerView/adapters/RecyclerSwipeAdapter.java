/*
 * Base adapter for rows that hold a SwipeLayout, keeping the swipe layouts of attached rows so
 * they can be closed together. ItemManager.bind gives each layout a single listener which, in
 * Single mode, closes every other attached layout as soon as one starts opening.
 * onViewAttachedToWindow and onViewDetachedFromWindow add layouts to shownLayouts and remove them,
 * and that set is what closeAllItems and closeAllExcept walk. A row that is not attached is not in
 * the set, so those calls do not close it.
 */
package com.i2c.mcpcc.view.swipeRecyclerView.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout;
import com.i2c.mcpcc.view.swipeRecyclerView.mode.SwipeMode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An adapter of rows holding a SwipeLayout (found in each row by getSwipeLayoutResourceId); it
 * keeps track of the rows on screen so that all of them, or all but one, can be closed.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Layouts of rows currently attached to the window, in attach order; as a set, a layout
     * attached twice is held once.
     */
    private final Set<SwipeLayout> shownLayouts = new LinkedHashSet<>();
    /**
     * Multiple by default, so opening a row leaves the others open until setMode(SwipeMode.Single)
     * is called.
     */
    private SwipeMode mode = SwipeMode.Multiple;

    /** Binds a row's swipe layout as it is shown: in Single mode, opening it closes the others. */
    protected final ItemManager mItemManger = new ItemManager();

    public class ItemManager {
        public void bind(View itemView, int position) {
            View view = itemView.findViewById(getSwipeLayoutResourceId(position));
            // The tag, keyed by the swipe layout id, marks a layout as already bound, and a
            // recycled row keeps it, so the listener is added once per layout instead of on every
            // rebind; rows with no SwipeLayout at that id are skipped.
            if (!(view instanceof SwipeLayout) || view.getTag(getSwipeLayoutResourceId(position)) != null) {
                return;
            }
            SwipeLayout swipeLayout = (SwipeLayout) view;
            swipeLayout.setTag(getSwipeLayoutResourceId(position), Boolean.TRUE);
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                public void onStartOpen(SwipeLayout layout) {
                    // mode is read when a row starts opening, not at bind time, so setMode also
                    // affects layouts bound earlier.
                    if (mode == SwipeMode.Single) {
                        closeAllExcept(layout);
                    }
                }

                public void onOpen(SwipeLayout layout) {
                }

                public void onStartClose(SwipeLayout layout) {
                }

                public void onClose(SwipeLayout layout) {
                }

                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });
        }
    }

    public SwipeMode getMode() {
        return mode;
    }

    public void setMode(SwipeMode mode) {
        this.mode = mode;
    }

    /**
     * The id of the SwipeLayout in the row at the position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        SwipeLayout swipeLayout = findSwipeLayout(holder);
        if (swipeLayout != null) {
            shownLayouts.add(swipeLayout);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        SwipeLayout swipeLayout = findSwipeLayout(holder);
        if (swipeLayout != null) {
            shownLayouts.remove(swipeLayout);
        }
    }

    /**
     * Only layouts in shownLayouts are closed, which means only rows attached at the time of the
     * call.
     */
    public void closeAllItems() {
        for (SwipeLayout swipeLayout : shownLayouts) {
            swipeLayout.close();
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout swipeLayout : shownLayouts) {
            if (swipeLayout != layout) {
                swipeLayout.close();
            }
        }
    }

    private SwipeLayout findSwipeLayout(VH holder) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's position is
        // unknown, for example during data changes, so it is clamped to 0 before asking for the
        // layout id.
        int position = holder.getAdapterPosition();
        View view = holder.itemView.findViewById(getSwipeLayoutResourceId(Math.max(position, 0)));
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }
}

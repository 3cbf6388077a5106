// Stand-in for bignerdranch expandablerecyclerview 2.x (Adapter.ExpandableRecyclerAdapter), on AndroidX RecyclerView.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of parents, each followed by its children while it is expanded. The rows are kept
 * in one flat list: a parent row, then its children if it is expanded, then the next parent.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ParentViewHolder.ParentListItemExpandCollapseListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * A parent row of the flat list.
     */
    private static final class ParentRow {
        final ParentListItem item;
        boolean expanded;

        ParentRow(ParentListItem item) {
            this.item = item;
            this.expanded = item.isInitiallyExpanded();
        }

        List<?> children() {
            List<?> children = item.getChildItemList();
            return children != null ? children : new ArrayList<>();
        }
    }

    private final List<? extends ParentListItem> parentItemList;
    /**
     * The parent entries in this list are this stub's private ParentRow objects, where the library
     * stores its public ParentWrapper. A subclass reading mItemList therefore cannot cast these
     * entries to any parent type it can name.
     */
    protected final List<Object> mItemList = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<? extends ParentListItem> parentItemList) {
        this.parentItemList = parentItemList;
        for (ParentListItem item : parentItemList) {
            ParentRow row = new ParentRow(item);
            mItemList.add(row);
            if (row.expanded) {
                mItemList.addAll(row.children());
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH pvh = onCreateParentViewHolder(viewGroup);
            pvh.setParentListItemExpandCollapseListener(this);
            return pvh;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object listItem = mItemList.get(position);
        if (listItem instanceof ParentRow) {
            PVH parentViewHolder = (PVH) holder;
            if (parentViewHolder.shouldItemViewClickToggleExpansion()) {
                parentViewHolder.setMainItemClickToggleExpansion();
            }
            ParentRow row = (ParentRow) listItem;
            parentViewHolder.setExpanded(row.expanded);
            onBindParentViewHolder(parentViewHolder, position, row.item);
        } else {
            onBindChildViewHolder((CVH) holder, position, listItem);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentRow ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public void onParentListItemExpanded(int position) {
        if (position >= 0 && position < mItemList.size() && mItemList.get(position) instanceof ParentRow) {
            expandRow(position);
        }
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        if (position >= 0 && position < mItemList.size() && mItemList.get(position) instanceof ParentRow) {
            collapseRow(position);
        }
    }

    /**
     * Expands the parent at the given index of the parent list.
     */
    public void expandParent(int parentIndex) {
        int position = positionOfParent(parentIndex);
        if (position >= 0) {
            expandRow(position);
        }
    }

    /**
     * Collapses the parent at the given index of the parent list.
     */
    private void collapseParent(int parentIndex) {
        // This collapse by parent index is private in this stub, while the library offers
        // collapseParent(int) as a public method.
        int position = positionOfParent(parentIndex);
        if (position >= 0) {
            collapseRow(position);
        }
    }

    public void collapseAllParents() {
        for (int i = 0; i < parentItemList.size(); i++) {
            collapseParent(i);
        }
    }

    private int positionOfParent(int parentIndex) {
        int seen = -1;
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof ParentRow && ++seen == parentIndex) {
                return i;
            }
        }
        return -1;
    }

    private void expandRow(int position) {
        ParentRow row = (ParentRow) mItemList.get(position);
        if (row.expanded) {
            return;
        }
        row.expanded = true;
        List<?> children = row.children();
        mItemList.addAll(position + 1, children);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, children.size());
    }

    private void collapseRow(int position) {
        ParentRow row = (ParentRow) mItemList.get(position);
        if (!row.expanded) {
            return;
        }
        row.expanded = false;
        int count = row.children().size();
        for (int i = 0; i < count; i++) {
            mItemList.remove(position + 1);
        }
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }
}

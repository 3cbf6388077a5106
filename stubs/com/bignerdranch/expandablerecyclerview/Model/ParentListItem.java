// Stand-in for bignerdranch expandablerecyclerview 2.x (Model.ParentListItem), on AndroidX RecyclerView.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

/**
 * An item of the parent level of an expandable list.
 */
public interface ParentListItem {

    /**
     * @return the child items shown under this parent when it is expanded, or null for none
     */
    List<?> getChildItemList();

    /**
     * @return true if the parent starts out expanded
     */
    boolean isInitiallyExpanded();
}

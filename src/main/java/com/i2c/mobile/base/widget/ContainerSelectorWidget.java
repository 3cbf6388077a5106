package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.ContainerSelectorAdapter;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * A horizontal strip of selectable cards (for example the days of a week). A tap on a card is
 * reported to the parent fragment through onContainerSelected.
 */
public class ContainerSelectorWidget extends AbstractWidget {

    private RecyclerView rvContainers;
    private ContainerSelectorAdapter adapter;
    private List<KeyValuePair> dataList;

    public ContainerSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }

    @Override
    protected View getView() {
        rvContainers = (RecyclerView) getLayoutInflater().inflate(R.layout.selector_widget, null);
        rvContainers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        AppUtils.setAccessibilityId(rvContainers, "Selector:" + vcId + widgetId);
        return rvContainers;
    }

    /**
     * Shows the given items. An item flagged selected starts as the selected card.
     */
    public void setData(List<KeyValuePair> dataList) {
        this.dataList = dataList;
        adapter = new ContainerSelectorAdapter(this, dataList, parentFragment);
        rvContainers.setAdapter(adapter);
        int selectedIndex = getSelectedIndex();
        if (selectedIndex > -1) {
            rvContainers.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Returns the selected card's position, or -1 when none is selected. Before the cards are
     * bound, the first item flagged selected counts.
     */
    public int getSelectedIndex() {
        if (adapter != null && adapter.getSelectedPosition() > -1) {
            return adapter.getSelectedPosition();
        }
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void smoothScrollToPosition(int position) {
        rvContainers.smoothScrollToPosition(position);
    }
}

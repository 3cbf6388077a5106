/*
 * Binds review sections to rows. Each row gets the section title from pair.first, and its details
 * container is filled with widgets built from the VC properties stored in the local Room database
 * under pair.second. Widget properties are applied once when a row view is created, and the detail
 * widgets are rebuilt on every bind. updateDataSet swaps the whole list and rebinds everything.
 */
package com.i2c.mcpcc.upgradecard.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

/**
 * The sections of the upgrade review (personal, identity, address, shipping): each pair holds the
 * section's title and the VC id whose label/value widgets show what was entered for it (values
 * from the module's shared widget data).
 */
public class UpgradeCardReviewAdapter extends RecyclerView.Adapter<UpgradeCardReviewAdapter.ViewHolder> {

    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseModuleContainerCallback baseModuleCallBack;
    /**
     * Not final, because updateDataSet replaces it; a null list is allowed and yields no rows.
     */
    private List<Pair<String, String>> sections;
    private final MCPBaseFragment fragment;

    public UpgradeCardReviewAdapter(Map<String, Map<String, String>> appWidgetsProperties, BaseModuleContainerCallback baseModuleCallBack,
                                    List<Pair<String, String>> sections, MCPBaseFragment fragment) {
        this.appWidgetsProperties = appWidgetsProperties;
        this.baseModuleCallBack = baseModuleCallBack;
        this.sections = sections;
        this.fragment = fragment;
    }

    /**
     * notifyDataSetChanged rebinds every row, since no per-item diff is computed.
     */
    public void updateDataSet(List<Pair<String, String>> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrade_card_review_section_item, parent, false);
        // Properties are applied per created view, not per bind, so recycled rows keep the
        // settings from their creation.
        AppUtils.setWidgetPropertiesWithFragment((ViewGroup) view, appWidgetsProperties, fragment);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Pair<String, String> section = sections.get(position);
        View title = holder.itemView.findViewById(R.id.lblReviewSectionTitle);
        // The title is set only when the view is a BaseWidgetView wrapping a LabelWidget;
        // otherwise the title is left as it is.
        AbstractWidget label = title instanceof BaseWidgetView ? ((BaseWidgetView) title).getWidgetView() : null;
        if (label instanceof LabelWidget) {
            ((LabelWidget) label).setText(section.first);
        }
        LinearLayout details = holder.itemView.findViewById(R.id.llReviewSectionDetails);
        // Recycled holders still contain the previous section's widgets, so they are cleared
        // before repopulating to avoid duplicated rows.
        details.removeAllViews();
        Methods.populateDynamicItems(fragment, details,
                Methods.getSortedDynamicData(RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(section.second)), baseModuleCallBack, true, 1);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return sections == null ? 0 : sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Lists dispute attachment groups as an accordion; each header shows the group name and a
 * zero-padded count, and a nested horizontal AttachmentHorizontalAdapter shows that group's files.
 * The expansion state lives on each group model. Tapping a collapsed header clears the flag on
 * every group, sets it on the tapped one and refreshes the whole list, and each bind then applies
 * the flags through handleView. With only one group, its body is always shown and header taps are
 * ignored.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentParentDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class AttachmentsParentAdapter extends RecyclerView.Adapter<AttachmentsParentAdapter.MyViewHolder> {
    /**
     * Group models; after a rebind, their expand flags alone decide which body is visible.
     */
    private final List<DisputeAttachmentParentDao> chDocTypesVoList;
    private final Activity context;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private final BaseFragment fragment;
    private final AttachmentCallback callback;

    public AttachmentsParentAdapter(Activity context, List<DisputeAttachmentParentDao> chDocTypesVoList, Map<String, Map<String, String>> appWidgetsProperties, BaseFragment fragment, AttachmentCallback callback) {
        this.context = context;
        this.chDocTypesVoList = chDocTypesVoList;
        this.appWidgetsProperties = appWidgetsProperties;
        this.fragment = fragment;
        this.callback = callback;
    }

    // Expands the given group and collapses all others
    private void expandCollapseItemView(final MyViewHolder holder, final DisputeAttachmentParentDao fileDao) {
        // Tapping a header that is already expanded does nothing, so a group stays open until
        // another one is chosen.
        if (!fileDao.isExpand()) {
            for (int pos = 0; pos < chDocTypesVoList.size(); pos++) {
                chDocTypesVoList.get(pos).setExpand(false);
            }
            fileDao.setExpand(true);
            // Shows the body at once; notifyDataSetChanged then rebinds every row so that the
            // group that was open before collapses.
            holder.lytExpandView.setVisibility(View.VISIBLE);
            holder.imgArrow.showImage(true);
            notifyDataSetChanged();
        }
    }

    private void handleView(MyViewHolder holder, DisputeAttachmentParentDao pos) {
        // A single group is always shown expanded, which matches the tap guard in
        // onBindViewHolder.
        if (pos.isExpand() || chDocTypesVoList.size() < 2) {
            holder.lytExpandView.setVisibility(View.VISIBLE);
            holder.imgArrow.showImage(true);
        } else {
            holder.lytExpandView.setVisibility(View.GONE);
            holder.imgArrow.showImage(false);
        }
    }

    @Override
    public int getItemCount() {
        return chDocTypesVoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DisputeAttachmentParentDao bean = chDocTypesVoList.get(position);
        List<DisputeAttachmentDao> imageObjectVos = bean.getAttachmentList();
        holder.lblDocType.setText(bean.getName());
        // Pads the count to two digits: 3 becomes "03", 0 becomes "00", and 12 stays "12".
        String count = imageObjectVos.size() <= 9 ? "0" + imageObjectVos.size() : String.valueOf(imageObjectVos.size());
        holder.lblCounter.setText(count);
        holder.lblCounter.setTextViewPadding(AppUtils.dpToPx(7), AppUtils.dpToPx(1), AppUtils.dpToPx(7), AppUtils.dpToPx(1));
        // A new child adapter and layout manager are built on every bind, and are given the
        // group's attachment list along with the same fragment and callback.
        AttachmentHorizontalAdapter adapter = new AttachmentHorizontalAdapter(context, imageObjectVos, appWidgetsProperties, fragment, callback);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        holder.recyclerView.setLayoutManager(llm);
        holder.recyclerView.setAdapter(adapter);
        holder.lytCollapseView.setOnClickListener(v -> {
            // Taps are ignored when there is exactly one group, since that group is always
            // expanded.
            if (getItemCount() != 1)
                expandCollapseItemView(holder, bean);
        });
        handleView(holder, bean);
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item,
                parent, false);
        return new MyViewHolder(inflater);
    }

    public class MyViewHolder extends BaseRecycleViewHolder {
        final RelativeLayout lytCollapseView;
        final LabelWidget lblDocType;
        final LabelWidget lblCounter;
        final ImageWidget imgArrow;
        final RecyclerView recyclerView;
        final LinearLayout lytExpandView;

        public MyViewHolder(final View view) {
            super(view, appWidgetsProperties, fragment);
            lytCollapseView = view.findViewById(R.id.lytCollapseView);
            lblDocType = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblDocType)).getWidgetView();
            lblCounter = (LabelWidget) ((BaseWidgetView) view.findViewById(R.id.lblCounter)).getWidgetView();
            imgArrow = (ImageWidget) ((BaseWidgetView) view.findViewById(R.id.imgArrow)).getWidgetView();
            recyclerView = view.findViewById(R.id.hz_recycler);
            lytExpandView = view.findViewById(R.id.lytExpandView);
        }
    }
}

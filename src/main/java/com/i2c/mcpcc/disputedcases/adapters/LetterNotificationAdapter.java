/*
 * Shows the letters of a dispute in a RecyclerView, one cell per DisputeLetterDao with its title,
 * date and channel. The view button asks AttachmentCallback to download that letter's attachment,
 * passing its id and the fixed tag "L". Widget properties for the cell view id are read lazily
 * when the first holder is created and then reused for every later holder.
 */
package com.i2c.mcpcc.disputedcases.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeLetterDao;
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.List;
import java.util.Map;

public class LetterNotificationAdapter extends RecyclerView.Adapter<LetterNotificationAdapter.MyViewHolder> {

    private final List<DisputeLetterDao> dataList;
    private Map<String, Map<String, String>> appWidgetsProperties;
    private static final String VC_ID_CELL = "LettersNotificationCellView";
    private final AttachmentCallback callbackDisputedCaseDetail;


    public LetterNotificationAdapter(List<DisputeLetterDao> listOfLetters, AttachmentCallback callbackDisputedCaseDetail) {
        this.dataList = listOfLetters;
        this.callbackDisputedCaseDetail = callbackDisputedCaseDetail;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(LetterNotificationAdapter.MyViewHolder holder, int position) {
        // The holder is marked non-recyclable, so each position keeps the holder and listener it
        // was bound with.
        holder.setIsRecyclable(false);

        // Declared final so the anonymous click listener can capture it. There is no null check,
        // so a null list entry throws a NullPointerException when its text is read.
        final DisputeLetterDao letterItem = dataList.get(position);
        //TITLE
        holder.tvTitle.setText(letterItem.getTitle());
        //Date
        holder.tvDate.setText(letterItem.getDate());
        //CHANNEL
        holder.tvChannel.setText(letterItem.getChannel());
        //VIEW BUTTON
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the attachment id at click time from the item captured when the cell was
                // bound.
                callbackDisputedCaseDetail.downloadAttachment(letterItem.getAttachmentId(), "L");
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dispute_letter_cell, parent, false);
        // Properties are read only while the cache is null or empty, so an empty result causes
        // another read for the next holder.
        if (appWidgetsProperties == null || appWidgetsProperties.isEmpty()) {
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(VC_ID_CELL);
        }
        return new LetterNotificationAdapter.MyViewHolder(view, appWidgetsProperties);

    }

    public class MyViewHolder extends BaseRecycleViewHolder {
        final LabelWidget tvTitle;
        final LabelWidget tvDate;
        final LabelWidget tvChannel;
        final ButtonWidget btnView;

        MyViewHolder(View itemView, Map<String, Map<String, String>> appWidgetsProperties) {
            // Passes no fragment to the base holder, unlike the holder constructor that takes one.
            super(itemView, appWidgetsProperties);
            tvTitle = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_letter_title)).getWidgetView();
            tvDate = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_letter_date)).getWidgetView();
            tvChannel = (LabelWidget) ((BaseWidgetView) itemView.findViewById(R.id.tv_letter_channel)).getWidgetView();
            btnView = (ButtonWidget) ((BaseWidgetView) itemView.findViewById(R.id.btn_view_detail)).getWidgetView();
        }
    }
}

/*
 * Shows a dialog that lists dispute attachment groups in a vertical RecyclerView. It uses an
 * AttachmentsParentAdapter built from the given list, the widget properties of the Attachments VC
 * and the host fragment. Each call to show lets the base dialog show, registers the dialog as its
 * own listener, then rebuilds the container and binds the adapter again. Dismissal is passed on to
 * the host fragment.
 */
package com.i2c.mcpcc.disputedcases.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.attachments.callbacks.AttachmentCallback;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.adapters.AttachmentsParentAdapter;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentParentDao;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.WidgetInflater;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.List;
import java.util.Map;

public class MngDisputeAttachments extends DynamicDialog implements DialogListener {
    private Map<String, Map<String, String>> attachmentVCWidgetsProperties;
    final List<DisputeAttachmentParentDao> attachmentList;
    /**
     * Host fragment that supplies the activity and the inflation context, and that receives the
     * dismissal.
     */
    private final MCPBaseFragment moduleContainerCallback;
    private RecyclerView recyclerView;
    private AttachmentsParentAdapter attachmentsAdapter;
    private AttachmentCallback callback;

    public MngDisputeAttachments(@NonNull Context context, MCPBaseFragment fragContainerCallback, List<DisputeAttachmentParentDao> attachmentList) {
        super(context);
        this.moduleContainerCallback = fragContainerCallback;
        this.attachmentList = attachmentList;
    }

    private void initView() {
        // The container is emptied before the recycler layout is added, so repeated show calls
        // don't stack copies of it.
        LinearLayout llViewWithVcId = dialogView.findViewById(R.id.llViewWithVcId);
        llViewWithVcId.removeAllViews();
        // The recycler layout is inflated through WidgetInflater with the properties of the
        // Attachments VC id.
        WidgetInflater.addPropertyWidget(llViewWithVcId, R.layout.attachment_recycler_view, null, moduleContainerCallback, "Attachments");
        recyclerView = llViewWithVcId.findViewById(R.id.rv_attachment);
        BaseWidgetView closeBtn = dialogView.findViewById(R.id.btnClose);
        // The close button only dismisses the dialog.
        closeBtn.setOnClickListener(v -> dismiss());

        setAdapter();
    }

    private void setAdapter() {
        // Properties are loaded on the first call and reused on later shows.
        if (attachmentVCWidgetsProperties == null)
            attachmentVCWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("Attachments");

        // The adapter is created once. Later calls refresh it and give it to the recycler view
        // inflated anew, so the list and callback it received at creation stay in use.
        if (attachmentsAdapter == null) {
            attachmentsAdapter = new AttachmentsParentAdapter(moduleContainerCallback.activity, attachmentList, attachmentVCWidgetsProperties, moduleContainerCallback, callback);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(attachmentsAdapter);
        } else {
            attachmentsAdapter.notifyDataSetChanged();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(attachmentsAdapter);
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.layout_viewattach_dialog;
    }

    /**
     * The callback is passed to the adapter only when the adapter is created, on the first show.
     */
    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getVcId() {
        return MngDisputeAttachments.class.getSimpleName();
    }

    @Override
    public void show() {
        super.show();
        // initView runs only after super.show, and it reads its views from dialogView.
        setDialogListener(this);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDialogDismissed() {
        // Passes the dismissal on to the host fragment's handler.
        moduleContainerCallback.onDialogDismissed();
    }

}

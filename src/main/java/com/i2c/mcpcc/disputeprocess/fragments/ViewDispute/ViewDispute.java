/*
 * Shows a disputed transaction read-only and lets the user edit or cancel the dispute. In
 * onActivityCreated the transaction comes from the module container's shared data, and
 * setViewDisputeUI binds the widgets, the card picker, the remarks, the attachments and the icon.
 * The selected card is also read from shared data there, and only when a transaction is present.
 * Edit opens an "m_EditDispute" module primed with a copy of the transaction and widget shared
 * values. Cancel shows a confirmation dialog; its confirming button posts the cancel request, and
 * on success a second dialog returns the user to the "m_TransHistory" module.
 */
package com.i2c.mcpcc.disputeprocess.fragments.ViewDispute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.dispute.service.DisputeService;
import com.i2c.mcpcc.disputeprocess.model.CardHolderBinaryDocuments;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.squareup.picasso.Callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment whose view id (vc_id) is its simple class name, the same string it passes to the parent
 * navigation update.
 */
public class ViewDispute extends MCPBaseFragment {

    private LabelWidget disputeDetails;
    /**
     * Attachment records taken from the transaction; null when the transaction has none, which
     * populateAttachments tolerates.
     */
    private List<CardHolderBinaryDocuments> binaryDocList;
    private LinearLayout llAttachment;
    private TransactionHistory transHistory;
    private ButtonWidget editBtn, cancelBtn;
    /**
     * Dialogs are kept as fields so the dialog callbacks and cancelDispute can dismiss the
     * instance currently shown.
     */
    private GenericInfoDialog cancelConfirmDialog, cancelSuccessDialog;
    /**
     * Read from shared data in setViewDisputeUI; stays null when no transaction was shared, yet
     * cancelDispute and the edit flow use it.
     */
    private CardDao selectedCard;
    /**
     * Widget properties for attachment rows, loaded on the first attachment and reused for every
     * later row.
     */
    private Map<String, Map<String, String>> attachmentVCWidgetsProperties;

    /**
     * Handles the confirmation dialog: button id "5" starts the cancel request, "6" just closes
     * the dialog, and any other id does nothing.
     */
    private final DialogCallback cancelConfirmationDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String id, String actionUrl) {
            if (id == null) return;

            if ("5".equals(id)) {
                // No dismiss here because cancelDispute dismisses the confirmation dialog itself.
                cancelDispute();
            } else if ("6".equals(id)) {
                if (cancelConfirmDialog != null) {
                    cancelConfirmDialog.dismiss();
                }
            }
        }

        @Override
        public void onTextChange(String text) {

        }
    };

    /**
     * Handles the success dialog: only button id "5" reacts, closing the dialog and jumping back
     * in the back stack.
     */
    private final DialogCallback cancelSuccessDialogClick = new DialogCallback() {
        @Override
        public void onButtonClick(String id, String actionUrl) {
            if (id == null) return;
            if ("5".equals(id)) {
                if (cancelSuccessDialog != null) {
                    cancelSuccessDialog.dismiss();
                }
                jumpToBackStackModule("m_TransHistory");
            }
        }

        @Override
        public void onTextChange(String text) {
        }
    };


    private final View.OnClickListener editDisputeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog is shown before the module is built and is hidden in this method
            // only when no fragment could be created.
            showProgressDialog();
            DashboardMenuItem menuItem = new DashboardMenuItem();
            menuItem.setTaskId("m_EditDispute");
            BaseFragment baseFragment = AppUtils.createFragmentForMenu(getContext(), menuItem);
            // Formatted before the type check; a null result is turned into an empty string before
            // it is shared.
            String transDate = Methods.formatDateLocalized(transHistory.getTransDate(), getContext());
            if (baseFragment instanceof ModuleContainer) {
                ModuleContainer fragment = (ModuleContainer) baseFragment;
                fragment.addSharedDataObj("SelectedCard", selectedCard);

                // The Gson round trip yields a separate TransactionHistory instance for the edit
                // module. Serialising and parsing with the same date pattern keeps the date fields
                // consistent across the copy.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss.S");
                Gson gson = gsonBuilder.create();
                String json = gson.toJson(transHistory);
                TransactionHistory history = gson.fromJson(json, TransactionHistory.class);

                fragment.addSharedDataObj("transactionHistoryObject", history);

                // Bounds for the edited amount: the minimum is fixed at zero and the maximum is
                // the absolute transaction amount. For example, "-25.5" becomes "25.5". A
                // non-numeric amount makes parseDouble throw NumberFormatException.
                fragment.addWidgetSharedData("min_value", "0.0");
                if (!AppUtils.isNullOrEmpty(transHistory.getAmount())) {
                    fragment.addWidgetSharedData("max_value", Double.toString(Math.abs(Double.parseDouble(transHistory.getAmount()))));
                }
                fragment.addWidgetSharedData("merchantName", transHistory.getMerchantName());
                if (transDate == null) {
                    transDate = "";
                }
                fragment.addWidgetSharedData("transactionDate", transDate);
                fragment.addWidgetSharedData("transactionAmount", transHistory.getAmount());
                fragment.addWidgetSharedData("currency_symbol", transHistory.getCurrencySymbol());
                fragment.addWidgetSharedData("currency_code", transHistory.getCurrencyCode());
                fragment.addWidgetSharedData("transactionName", transHistory.getTransDesc());
                fragment.addWidgetSharedData("disputeReason", transHistory.getDispCatCodeDesc());
                fragment.addWidgetSharedData("disputeReqBean.disputeAmount", transHistory.getDisputeAmount());
                fragment.addWidgetSharedData("disputeReqBean.disputeChRemark", transHistory.getChRemarks());
            }
            // The ModuleContainer check only decides whether shared data is attached; any non-null
            // fragment is still pushed on top.
            if (baseFragment != null) {
                addFragmentOnTop(baseFragment);
            } else {
                hideProgressDialog();
            }
        }
    };

    private final View.OnClickListener cancelDisputeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new confirmation dialog is built on every click. Its callback is attached after
            // the dialog is shown.
            cancelConfirmDialog = new GenericInfoDialog(activity, "CancelDisputeConfirmationDialog", ViewDispute.this);
            ((BaseActivity) activity).showBlurredDialog(cancelConfirmDialog);
            cancelConfirmDialog.setClickCallBack(cancelConfirmationDialogClick);
        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only when the fragment becomes visible is the parent's navigation told which screen is
        // active.
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, ViewDispute.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so vc_id is already set during the base class's
        // creation.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in contentView because every later widget lookup searches this inflated view.
        contentView = inflater.inflate(R.layout.fragment_view_dispute, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null transaction makes setViewDisputeUI skip everything except widget initialisation.
        transHistory = (TransactionHistory) moduleContainerCallback.getSharedObjData("transactionHistoryObject");
        setViewDisputeUI();
        hideProgressDialog();
    }

    /**
     * Sends the cancel request for the shown transaction. Both the selected card and the
     * transaction must be non-null.
     */
    private void cancelDispute() {
        showProgressDialog();
        if (cancelConfirmDialog != null) {
            cancelConfirmDialog.dismiss();
        }
        // ConcurrentHashMap rejects null values, so a null card reference number or transaction id
        // throws here, before any request is sent.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("cardReferenceNo", selectedCard.getCardReferenceNo());
        params.put("disputeReqBean.transId", transHistory.getTransId());
        AppManager.getServiceManager().getService(DisputeService.class)
                .cancelDispute(params).enqueue(new RetrofitCallback<ServerResponse<ResponseCodes>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<ResponseCodes> object) {
                hideProgressDialog();
                cancelSuccessDialog = new GenericInfoDialog(activity, "CancelDisputeDialog", ViewDispute.this);
                ((BaseActivity) activity).showBlurredDialog(cancelSuccessDialog);
                cancelSuccessDialog.setClickCallBack(cancelSuccessDialogClick);
            }

            @Override
            protected void onError(ResponseCodes error) {
                // The base callback handles the error first, then the progress dialog is hidden.
                super.onError(error);
                hideProgressDialog();
            }
        });
    }

    private void setViewDisputeUI() {
        // Runs before the null check, so the widget fields are bound even when no transaction
        // exists.
        initWidgetViews();
        if (transHistory != null) {
            binaryDocList = transHistory.getCardHolderBinaryDocumentsList();

            setTransactionImage(transHistory);

            ContainerWidget imageLabelContainer = (ContainerWidget) ((BaseWidgetView)
                    contentView.findViewById(R.id.disputeContainerWdgt)).getWidgetView();
            imageLabelContainer.setCornerImageVisibility(true);

            editBtn.setOnClickListener(editDisputeClickListener);
            cancelBtn.setOnClickListener(cancelDisputeClickListener);

            //card picker
            selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("SelectedCard");
            // Fills the read-only card picker from the shared card DAO using the
            // "CardPickerReadOnlyView" properties.
            CardVCUtil.populateCardViewFromDao(selectedCard, ((ViewGroup) contentView.findViewById(R.id.cardPicker)),
                    R.layout.vc_widget_card_picker, this, "CardPickerReadOnlyView");

            //buttonVisibility
            setButtonVisibility();

            //disputeDetail
            if (!AppUtils.isNullOrEmpty(transHistory.getChRemarks())) {
                contentView.findViewById(R.id.disputeDetailLblWgt).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.disputeDetailTxtWgt).setVisibility(View.VISIBLE);
                baseModuleCallBack.addWidgetSharedData("disputeReqBean.disputeChRemark", transHistory.getChRemarks());
                disputeDetails.applyProperties();
            } else {
                contentView.findViewById(R.id.disputeDetailLblWgt).setVisibility(View.GONE);
                contentView.findViewById(R.id.disputeDetailTxtWgt).setVisibility(View.GONE);
            }
            populateAttachments();

            // Without a merchant name, the merchant label is hidden and the transaction name gets
            // a top margin of 26 in its place.
            if (AppUtils.isNullOrEmpty(transHistory.getMerchantName())) {
                contentView.findViewById(R.id.transMerchantNameLblWgt).setVisibility(View.GONE);
                ((BaseWidgetView) contentView.findViewById(R.id.transactionNameLblWgt)).getWidgetView()
                        .applyMargins("0,26,0,0");
            }
            // The layout params are changed in place to give the attachment list a top margin of
            // 20 percent of the width, as computed by AppUtils.percentWidth.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llAttachment.getLayoutParams();
            params.setMargins(0, AppUtils.percentWidth("20", activity), 0, 0);
        }
    }

    private void setButtonVisibility() {
        // Hides the whole button containers by id; the click listeners set earlier remain attached
        // to the hidden widgets.
        if (!transHistory.getDisputeEditAllowed()) {
            contentView.findViewById(R.id.editDisputeBtn).setVisibility(View.GONE);
        }
        if (!transHistory.getDisputeCanceAllowed()) {
            contentView.findViewById(R.id.cancelDisputeBtn).setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any use of disputeDetails, llAttachment, editBtn or cancelBtn, since they
     * are set only here.
     */
    private void initWidgetViews() {
        disputeDetails = (LabelWidget) ((BaseWidgetView)
                contentView.findViewById(R.id.disputeDetailTxtWgt)).getWidgetView();
        llAttachment = (LinearLayout) contentView.findViewById(R.id.ViewDisputeAttachmentLayout);
        editBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.editDisputeBtn)).getWidgetView();
        cancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.cancelDisputeBtn)).getWidgetView();

    }

    private void populateAttachments() {
        // A null list adds no rows and null entries are skipped. The size shown is the file size
        // divided by 1024 with "KB" appended.
        if (binaryDocList != null) {
            for (CardHolderBinaryDocuments cardHolderBinaryDocuments : binaryDocList) {
                if (cardHolderBinaryDocuments != null) {
                    addAttachmentView(
                            cardHolderBinaryDocuments.getFileName(),
                            cardHolderBinaryDocuments.getFileSize() / 1024 + "KB");
                }
            }
        }
    }

    private void addAttachmentView(String fileName, String fileSize) {
        // Properties are loaded from the Room utility only once, on the first row, and the cached
        // map is reused afterwards.
        if (attachmentVCWidgetsProperties == null)
            attachmentVCWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("AttachmentViewWithSize");
        ViewGroup attachmentContainer = (ViewGroup) android.view.LayoutInflater.from(activity)
                .inflate(R.layout.fragment_attachment_view_with_size, null);
        AppUtils.setWidgetPropertiesWithFragment(attachmentContainer, attachmentVCWidgetsProperties, this);
        BaseWidgetView baseAttachmentNameWgt = (BaseWidgetView) attachmentContainer.findViewById(R.id.attachmentNameWgt);
        LabelWidget attchmentNameWgt = (LabelWidget) baseAttachmentNameWgt.getWidgetView();
        BaseWidgetView baseAttachmentSizeWgt = (BaseWidgetView) attachmentContainer.findViewById(R.id.attachmentSizeLblWgt);
        LabelWidget attchmentSizeWgt = (LabelWidget) baseAttachmentSizeWgt.getWidgetView();
        // A null file name is shown as an empty string; the size text is always built by
        // populateAttachments.
        attchmentNameWgt.setText(fileName == null ? "" : fileName);
        attchmentSizeWgt.setText(fileSize);
        llAttachment.addView(attachmentContainer);
    }


    private void setTransactionImage(final TransactionHistory transaction) {
        final ImageWidget transactionImage = (ImageWidget) ((BaseWidgetView)
                contentView.findViewById(R.id.transactionCartImageWgt)).getWidgetView();
        // The CDN URL is built only when the icon object, its key and its file name are all
        // present; otherwise the default icon is set directly.
        if (transaction.getIconURLObj() != null
                && transaction.getIconURLObj().getUniqueUrlMakeKey() != null
                && transaction.getIconURLObj().getFileName() != null) {
            String url = Methods.buildCdnUrl(transaction.getIconURLObj().getFileName(),
                    transaction.getIconURLObj().getUniqueUrlMakeKey());
            // The default icon serves as the loader's placeholder and is set again in onError, so
            // a failed load never leaves the view blank.
            ServiceLocator.getInstance().getImageLoader()
                    .loadIntoView(getContext(), url, transactionImage.getImageView(),
                            R.drawable.ic_othertransactions, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            transactionImage.getImageView().setImageResource(R.drawable.ic_othertransactions);
                        }
                    });
        } else {
            transactionImage.getImageView().setImageResource(R.drawable.ic_othertransactions);
        }
    }

    private String getVCID() {
        // The same simple class name passed to updateParentNavigation in setMenuVisibility.
        return ViewDispute.class.getSimpleName();
    }
}

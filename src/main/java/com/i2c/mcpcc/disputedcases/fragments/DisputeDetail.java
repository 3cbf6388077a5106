/*
 * Shows the read-only detail of one disputed transaction: its amount, an optional reason,
 * additional info, the answered questionnaire and an attachment area. Views are bound in
 * onActivityCreated. initView fills them from objects the module container shares under fixed
 * keys, each time setMenuVisibility reports the fragment visible, so the content is rebuilt on
 * every show. addQuestionsList inflates one row per question and per child question and formats
 * each answer by its data type. The back button copies any attachments picked in the attachment
 * view into the shared dispute object, then jumps to the case-detail screen.
 */
package com.i2c.mcpcc.disputedcases.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DispQuestDetailDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeTransDao;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.logdispute.DisputeAttachmentView;
import com.i2c.mcpcc.logdispute.callback.CellClickListener;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;
import com.i2c.mcpcc.logdispute.model.Configuration;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisputeDetail extends MCPBaseFragment implements CellClickListener {
    private LinearLayout llQuestionsView;
    private DisputeAttachmentView dispAttachmentView;
    private LabelWidget tvAmount, tvAdditionalInfo, tvAdditionalInfoLbl, tvReason, tvReasonLbl;
    private ButtonWidget btnBack;
    private CardDao selectedCard;
    /**
     * Shared dispute object read in initView; the back button writes selected attachments back
     * into it.
     */
    private DisputeTransDao disputeDetailObj;
    /**
     * Payload shared under the disputeObject key and reloaded in setMenuVisibility before
     * initView; it may be null, so initView checks it before each use.
     */
    DisputeDetailResponsePayload disputeDetailPayload;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dispute_case_detail, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens only here, so a non-null llQuestionsView later tells setMenuVisibility
        // that the views are ready.
        llQuestionsView = contentView.findViewById(R.id.vw_questions);
        dispAttachmentView = contentView.findViewById(R.id.dispAttachmentView);
        // Each id points to a BaseWidgetView wrapper; the real label or button is its inner widget
        // view.
        tvAmount = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv_dispute_amount)).getWidgetView();
        tvReason = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv_dispute_reason)).getWidgetView();
        tvReasonLbl = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv_dispute_reason_lbl)).getWidgetView();
        tvAdditionalInfo = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv_additional_info)).getWidgetView();
        tvAdditionalInfoLbl = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv_additional_info_lbl)).getWidgetView();
        btnBack = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btn_back)).getWidgetView();
    }

    private void initView() {
        // Shared objects are read again on every call, so a change made elsewhere shows on the
        // next visit.
        selectedCard = (CardDao) moduleContainerCallback.getSharedObjData("Card");
        disputeDetailObj = (DisputeTransDao) moduleContainerCallback.getSharedObjData("disputeDetailObject");
        String allowReason = (String) moduleContainerCallback.getSharedObjData("allowReason");

        // The amount is passed as text through String.valueOf, together with the currency code and
        // symbol.
        tvAmount.setAmountText(disputeDetailObj.getCurrencyCode(), disputeDetailObj.getCurrencySymbol(), String.valueOf(disputeDetailObj.getDisputeAmount()));

        // Reason shows only if the shared allowReason flag is Y in either case and the category
        // reason has a non-empty description; otherwise label and value are both hidden.
        if ("Y".equalsIgnoreCase(allowReason) && disputeDetailObj.getDispCatReasonInfo() != null && !AppUtils.isNullOrEmpty(disputeDetailObj.getDispCatReasonInfo().getReasonDescription())) {
            tvReason.setText(disputeDetailObj.getDispCatReasonInfo().getReasonDescription());
            tvReason.setVisibility(View.VISIBLE);
            tvReasonLbl.setVisibility(View.VISIBLE);
        } else {
            tvReason.setVisibility(View.GONE);
            tvReasonLbl.setVisibility(View.GONE);
        }

        // Additional info does not depend on allowReason, only on the detail category having a
        // non-empty description.
        if (disputeDetailObj.getDispCatDetailInfo() != null && !AppUtils.isNullOrEmpty(disputeDetailObj.getDispCatDetailInfo().getReasonDescription())) {
            tvAdditionalInfoLbl.setVisibility(View.VISIBLE);
            tvAdditionalInfo.setVisibility(View.VISIBLE);
            tvAdditionalInfo.setText(disputeDetailObj.getDispCatDetailInfo().getReasonDescription());
        } else {
            tvAdditionalInfoLbl.setVisibility(View.GONE);
            tvAdditionalInfo.setVisibility(View.GONE);
        }

        // The back listener is set again on each initView, replacing the earlier one.
        setClickListeners();

        if (disputeDetailObj.getDispQuestDetailList() != null && !disputeDetailObj.getDispQuestDetailList().isEmpty()) {
            addQuestionsList(disputeDetailObj.getDispQuestDetailList());
        } else {
            // With no questions, rows left from an earlier visit are cleared.
            llQuestionsView.removeAllViews();
        }

        // The attachment area shows when the payload allows transaction-level attachments and its
        // e-sign-off status is Y, or when the dispute already has downloaded attachments; the
        // second case shows it even with a null payload.
        if ((disputeDetailPayload !=null && !AppUtils.isNullOrEmpty(disputeDetailPayload.getIsTransLevelAttachmentAlwd()) && "Y".equalsIgnoreCase(disputeDetailPayload.getIsTransLevelAttachmentAlwd())
                && !AppUtils.isNullOrEmpty(disputeDetailPayload.getEsignOffStatus()) && "Y".equalsIgnoreCase(disputeDetailPayload.getEsignOffStatus()))
        || (disputeDetailObj.getDownloadedAttachments()!=null && !disputeDetailObj.getDownloadedAttachments().isEmpty())) {
            Configuration configuration = new Configuration();
            configuration.setAllowedExtensions(null);
            // Document types come from the payload when there is one, null otherwise.
            configuration.setChDocTypesVoList(disputeDetailPayload != null ? disputeDetailPayload.getChDocTypesList() : null);
            configuration.setContext(this);
            configuration.setExpandable(false);
            configuration.setAttachmentCallback(this);
            List<ChDocTypesVo> docTypes = new ArrayList<>();
            // Downloaded attachments take priority and are shown view-only. Otherwise the
            // dispute's own document type list is shown editable. With neither, the list stays
            // empty but editable and the back button gets a different label.
            if (disputeDetailObj.getDownloadedAttachments()!=null && !disputeDetailObj.getDownloadedAttachments().isEmpty()) {
                docTypes = disputeDetailObj.getDownloadedAttachments();
                configuration.setIsViewOnly(Boolean.TRUE);
            } else if (disputeDetailObj.getChDocTypesVoList() != null && !disputeDetailObj.getChDocTypesVoList().isEmpty()) {
                docTypes = disputeDetailObj.getChDocTypesVoList();
                configuration.setIsViewOnly(Boolean.FALSE);
            } else {
                configuration.setIsViewOnly(Boolean.FALSE);
                btnBack.setText(AppUtils.getLabel(activity, "10140"));
            }
            configuration.setTempChDocTypes(docTypes);
            dispAttachmentView.setDisputeAttachmentConfig(configuration);
            dispAttachmentView.setVisibility(View.VISIBLE);
            dispAttachmentView.setExpanded(true);
        } else {
            dispAttachmentView.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        btnBack.setOnClickListener(v -> {
            // Only a non-empty selection marks the transaction added and replaces its image and
            // document lists; with nothing selected the dispute object keeps its earlier values.
            if (dispAttachmentView != null && dispAttachmentView.getSelectedAttachments() != null && !dispAttachmentView.getSelectedAttachments().isEmpty()) {
                disputeDetailObj.setTransactionAdded(true);
                disputeDetailObj.setImageObjectVoList(dispAttachmentView.getSelectedImagesVOs());
                disputeDetailObj.setChDocTypesVoList(dispAttachmentView.getSelectedAttachments());
            }
            // Navigation runs whether or not attachments were copied.
            onLeftButtonClicked();
        });
    }

    private void addQuestionsList(final List<DispQuestDetailDao> questDetailDao) {
        // Old rows are removed first because initView can call this more than once.
        llQuestionsView.removeAllViews();
        // Widget properties for the row layout, shared by every parent and child row.
        final Map<String, Map<String, String>> propsMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("DisputedCaseCardUsageCell");
        if (questDetailDao != null) {
            for (int i = 0; i < questDetailDao.size(); i++) {
                // Rows are inflated without a parent and are only added to llQuestionsView after
                // they are filled.
                ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_review_dispute_card_usage_view, null, false);
                AppUtils.setWidgetPropertiesWithFragment(contentView, propsMap, this);
                LabelWidget lblInfo = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblUsageInfo)).getWidgetView();
                LabelWidget lblParent = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblUsageParent)).getWidgetView();
                LabelWidget lblInfoValue = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblUsageInfoValue)).getWidgetView();
                LabelWidget lblInfoAmountValue = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.lblUsageInfoAmountValue)).getWidgetView();
                SeparatorWidget separator = (SeparatorWidget) ((BaseWidgetView) contentView.findViewById(R.id.separator)).getWidgetView();
                LabelWidget multiLineValueAnswer = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.multiLineValueAnswer)).getWidgetView();
                // A question with children shows its text in the parent-style label and hides the
                // plain label; without children it is the reverse. A null description leaves both
                // labels as inflated.
                if (questDetailDao.get(i).getQuestDesc() != null && questDetailDao.get(i).getChildQuestDetailList() != null && !questDetailDao.get(i).getChildQuestDetailList().isEmpty()) {
                    lblParent.setText(questDetailDao.get(i).getQuestDesc());
                    lblInfo.setVisibility(View.GONE);
                } else if (questDetailDao.get(i).getQuestDesc() != null) {
                    lblInfo.setText(questDetailDao.get(i).getQuestDesc());
                    lblParent.setVisibility(View.GONE);
                }
                // Default state is plain value visible and amount value hidden; the data-type
                // branches below override it.
                lblInfoAmountValue.setVisibility(View.GONE);
                lblInfoValue.setVisibility(View.VISIBLE);
                if (questDetailDao.get(i).getAnswer() != null) {
                    // Answers are formatted by data type, case-insensitively: x goes to the
                    // multi-line label, d is reformatted from a date-time pattern to
                    // month-day-year, E goes through timeFormat, A shows in the amount label, and
                    // anything else is shown as is. A null answer leaves the value label visible
                    // but unset.
                    if ("x".equalsIgnoreCase(questDetailDao.get(i).getDataType())) {
                        lblInfoValue.setVisibility(View.GONE);
                        multiLineValueAnswer.setVisibility(View.VISIBLE);
                        multiLineValueAnswer.setText(questDetailDao.get(i).getAnswer());
                    } else if ("d".equalsIgnoreCase(questDetailDao.get(i).getDataType()))
                        lblInfoValue.setText(Methods.reformatDate(questDetailDao.get(i).getAnswer(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"));

                    else if ("E".equalsIgnoreCase(questDetailDao.get(i).getDataType()))
                        lblInfoValue.setText(timeFormat(questDetailDao.get(i).getAnswer()));

                    else if ("A".equalsIgnoreCase(questDetailDao.get(i).getDataType())) {
                        if (selectedCard == null) {
                            lblInfoAmountValue.setText(questDetailDao.get(i).getAnswer());
                        } else {
                            // With a selected card, the dispute's currency code is appended, so
                            // answer 25.00 with code USD gives 25.00 USD; with no card the bare
                            // answer is shown.
                            lblInfoAmountValue.setText(questDetailDao.get(i).getAnswer() + " " + disputeDetailObj.getCurrencyCode());
                        }

                        lblInfoAmountValue.setVisibility(View.VISIBLE);
                        lblInfoValue.setVisibility(View.GONE);
                    } else
                        lblInfoValue.setText(questDetailDao.get(i).getAnswer());
                }

                // Questions of data type "l" are not shown
                if (questDetailDao.get(i).getDataType() == null || !questDetailDao.get(i).getDataType().equalsIgnoreCase("l"))
                    llQuestionsView.addView(contentView);

                // The parent separator starts hidden; it is shown below only when the question has
                // no children.
                separator.setVisibility(View.GONE);
                if (questDetailDao.get(i).getChildQuestDetailList() != null && !questDetailDao.get(i).getChildQuestDetailList().isEmpty()) {

                    for (int j = 0; j < questDetailDao.get(i).getChildQuestDetailList().size(); j++) {
                        // Child rows use the same layout and properties as parents, but only the
                        // plain description label is filled.
                        ViewGroup contentChildView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_review_dispute_card_usage_view, null, false);
                        AppUtils.setWidgetPropertiesWithFragment(contentChildView, propsMap, this);
                        LabelWidget lblChildInfo = (LabelWidget) ((BaseWidgetView) contentChildView.findViewById(R.id.lblUsageInfo)).getWidgetView();
                        LabelWidget lblChildInfoValue = (LabelWidget) ((BaseWidgetView) contentChildView.findViewById(R.id.lblUsageInfoValue)).getWidgetView();
                        LabelWidget lblInfoChildAmountValue = (LabelWidget) ((BaseWidgetView) contentChildView.findViewById(R.id.lblUsageInfoAmountValue)).getWidgetView();
                        SeparatorWidget separatorChild = (SeparatorWidget) ((BaseWidgetView) contentChildView.findViewById(R.id.separator)).getWidgetView();
                        LabelWidget multiLineValueChild = (LabelWidget) ((BaseWidgetView) contentChildView.findViewById(R.id.multiLineValueAnswer)).getWidgetView();

                        if (questDetailDao.get(i).getChildQuestDetailList().get(j).getQuestDesc() != null) {
                            lblChildInfo.setText(questDetailDao.get(i).getChildQuestDetailList().get(j).getQuestDesc());
                        }

                        lblInfoChildAmountValue.setVisibility(View.GONE);
                        lblChildInfoValue.setVisibility(View.VISIBLE);
                        // Unlike parent answers, child answers are skipped when empty as well as
                        // when null.
                        if (!AppUtils.isNullOrEmpty(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer())) {
                            if ("x".equalsIgnoreCase(questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType())) {
                                lblChildInfoValue.setVisibility(View.GONE);
                                multiLineValueChild.setVisibility(View.VISIBLE);
                                multiLineValueChild.setText(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer());
                            } else if ("d".equalsIgnoreCase(questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType()))
                                lblChildInfoValue.setText(Methods.reformatDate(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer(), "yyyy-MM-dd", "MMM dd, yyyy"));
                            else if ("E".equalsIgnoreCase(questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType()))
                                lblChildInfoValue.setText(timeFormat(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer()));

                            else if ("A".equalsIgnoreCase(questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType())) {
                                if (selectedCard == null) {
                                    lblInfoChildAmountValue.setText(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer());
                                } else {
                                    // Child amounts take the currency code from the selected card,
                                    // not from the dispute object.
                                    lblInfoChildAmountValue.setText(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer() + " " + selectedCard.getCurrencyCode());
                                }

                                lblInfoChildAmountValue.setVisibility(View.VISIBLE);
                                lblChildInfoValue.setVisibility(View.GONE);
                            } else
                                lblChildInfoValue.setText(questDetailDao.get(i).getChildQuestDetailList().get(j).getAnswer());
                        }

                        // A separator shows under every child except the last child of the last
                        // question, so the list ends without a line.
                        if (i == questDetailDao.size() - 1 && j == questDetailDao.get(i).getChildQuestDetailList().size() - 1) {
                            separatorChild.setVisibility(View.GONE);
                        } else {
                            separatorChild.setVisibility(View.VISIBLE);
                        }

                        // Child rows of type l are filled but never added, as with parent rows.
                        if (questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType() == null || !questDetailDao.get(i).getChildQuestDetailList().get(j).getDataType().equalsIgnoreCase("l"))
                            llQuestionsView.addView(contentChildView);
                    }
                } else {
                    // For a question without children the separator shows unless it is the last
                    // question; with three childless questions, lines appear under the first two
                    // only.
                    if (i != (questDetailDao.size() - 1))
                        separator.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Turns a 24-hour hour:minute string into 12-hour text with AM or PM, using only the parts
     * before and after the first colon. For example, 09:30 gives 9:30 AM, 00:15 gives 00:15 AM,
     * 12:05 gives 12:05 PM and 15:45 gives 3:45 PM. A third part such as seconds is dropped. If
     * the hour is not a number, the input comes back unchanged.
     */
    private static String timeFormat(String time) {
        try {
            String[] time_arr = time.split(":");
            if (Integer.parseInt(time_arr[0]) < 12) {
                String hrs = String.valueOf(Integer.parseInt(time_arr[0]) % 12);
                if ("0".equals(hrs)) {
                    // Hour zero is written with a leading zero, giving 00 rather than 12.
                    time = "".concat("0").concat(hrs).concat(":").concat(time_arr[1]).concat(" AM");
                } else {
                    time = "".concat(hrs).concat(":").concat(time_arr[1]).concat(" AM");
                }
            } else {
                String hrs = String.valueOf(Integer.parseInt(time_arr[0]) % 12);
                if (!"0".equals(hrs)) {
                    time = "".concat(hrs).concat(":").concat(time_arr[1]).concat(" PM");
                } else {
                    // Hour 12 leaves 0 after the modulo and is written back as 12.
                    time = "12".concat(":").concat(time_arr[1]).concat(" PM");
                }
            }
        } catch (NumberFormatException n) {
        }
        return time;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back goes to the dispute case detail screen, looked up by its class name.
        moduleContainerCallback.jumpTo(DisputeCaseDetail.class.getSimpleName());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The VC id and its widget property map are set before the base onCreate runs.
        vc_id = DisputeDetail.class.getSimpleName();
        if (!AppUtils.isNullOrEmpty(vc_id))
            appWidgetsProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vc_id);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCellClicked(boolean isDocTypeRemoved) {
        // Each cell click flips the attachment view between expanded and collapsed;
        // isDocTypeRemoved is not used.
        dispAttachmentView.setExpanded(!dispAttachmentView.isExpanded());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // On becoming visible the fragment refreshes parent navigation, reloads the payload
            // and rebuilds its content.
            moduleContainerCallback.updateParentNavigation(getContext(), DisputeDetail.class.getSimpleName());
            disputeDetailPayload = (DisputeDetailResponsePayload)moduleContainerCallback.getSharedObjData("disputeObject");
            // A visibility call that comes before onActivityCreated has bound the views skips
            // initView.
            if (llQuestionsView != null) {
                initView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

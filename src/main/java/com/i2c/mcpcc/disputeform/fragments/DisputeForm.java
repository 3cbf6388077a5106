/*
 * Lets the user pick a card and download that card's dispute form as a file. onActivityCreated
 * seeds selectedCard from the session cache, draws the card picker and wires the download button.
 * Card-picker callbacks replace selectedCard and redraw the card view. A button tap, or a
 * permission grant, calls downloadDisputeForm, which fetches the form asynchronously through
 * Retrofit. On success it builds a file name, places the name and the body stream in the
 * container's shared data, then calls the inherited createNewFile; every failure path ends in the
 * same non-cancelable error dialog.
 */
package com.i2c.mcpcc.disputeform.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.network.dispute.DisputeFormApi;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisputeForm extends DynamicFormFragment {

    /**
     * Prefix of the saved file name; reference "123" with extension "pdf" gives
     * "DisputeForm123.pdf".
     */
    private static final String DEFAULT_FILE_NAME = "DisputeForm";

    /**
     * OkHttp header lookup ignores case, so these lowercase names match headers sent in any case.
     */
    private static final String HEADER_CONTENT_DISPOSITION = "content-disposition";

    private static final String HEADER_CONTENT_TYPE = "content-type";

    private LinearLayout cardPickerLayout;

    /**
     * Card whose reference number is downloaded; seeded from the session cache, replaced in
     * onCardSelected, and read by both download triggers.
     */
    private CardDao selectedCard;

    private final View.OnClickListener cardPickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the inherited picker with the current card passed as the selection.
            openCardPicker(selectedCard, null, "showAllCards", "");
        }
    };

    private final IWidgetTouchListener btnDownloadDisputeFormClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View view) {
            // With no card selected the tap does nothing and shows no dialog.
            if (selectedCard != null) {
                downloadDisputeForm(selectedCard.getCardReferenceNo());
            }
        }
    };

    /**
     * Shows the progress dialog first; each callback path hides it before showing an error or
     * creating the file.
     */
    private void downloadDisputeForm(final String cardReferenceNo) {
        showProgressDialog();
        AppManager.getServiceManager()
                .getService(DisputeFormApi.class)
                .getDisputeForm(cardReferenceNo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call hides the progress dialog and shows message 11551.
                        hideProgressDialog();
                        showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Missing headers and a non-2xx status each fall through to the generic
                        // error dialog below.
                        if (response.headers() != null) {
                            if (response.isSuccessful()) {
                                String fileType = response.headers().get(HEADER_CONTENT_TYPE);
                                String fileName = response.headers().get(HEADER_CONTENT_DISPOSITION);

                                // Both headers must be present, but only content-disposition feeds
                                // the extension; content-type is only checked for presence.
                                if (!AppUtils.isNullOrEmpty(fileName) && !AppUtils.isNullOrEmpty(fileType)) {
                                    String fileExtension = AppUtils.getFileExtension(fileName);
                                    String serverFileName = DEFAULT_FILE_NAME + cardReferenceNo + "." + fileExtension;

                                    // Stored before the body check, so the name is in shared data
                                    // even when the body turns out to be missing.
                                    moduleContainerCallback.addSharedDataObj("serverFileName", serverFileName);

                                    if (response.body() == null || response.body().source() == null || response.body().source().inputStream() == null) {
                                        hideProgressDialog();
                                        showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
                                    } else {
                                        hideProgressDialog();
                                        // The stream is put in shared data before createNewFile
                                        // runs, so it is there when the save begins.
                                        InputStream inputStream = response.body().source().inputStream();
                                        moduleContainerCallback.addSharedDataObj("inputStream", inputStream);
                                        createNewFile(serverFileName);
                                    }

                                } else {
                                    hideProgressDialog();
                                    // A 2xx reply without the file headers is read as a JSON error
                                    // whose text sits at responseObject.responseDescription.
                                    String responseMessage = null;
                                    try {
                                        // If reading or parsing fails, the dialog shows message
                                        // 11551 instead.
                                        responseMessage = new JSONObject(response.body().string()).getJSONObject("responseObject").getString("responseDescription");
                                    } catch (IOException | JSONException e) {
                                        getVCID();
                                        Arrays.toString(e.getStackTrace());
                                        responseMessage = AppUtils.getMessage(activity, "11551");
                                    }
                                    showErrorDialogueBox(responseMessage);
                                }
                            } else {
                                hideProgressDialog();
                                showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
                            }
                        } else {
                            hideProgressDialog();
                            showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
                        }
                    }
                });
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps, with a transparent window
     * background.
     */
    private void showErrorDialogueBox(String responseMessage) {
        GenericErrorDialog errorBox = new GenericErrorDialog(activity, responseMessage);
        errorBox.setCancelable(false);
        if (errorBox.getWindow() != null) errorBox.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        // Skipped when the activity is gone or finishing, since Android cannot show a dialog on a
        // window that is going away.
        if (activity != null && !activity.isFinishing()) errorBox.show();
    }

    @Override
    protected void fileNotSavedDialog() {
        showErrorDialogueBox(AppUtils.getMessage(activity, "11551"));
    }

    @Override
    protected String getVCID() {
        // Returns "DisputeForm"; onCreate uses it as vc_id and setMenuVisibility passes it to the
        // parent navigation.
        return DisputeForm.class.getSimpleName();
    }


    // layout resource inflated in onCreateView
    @Override
    protected int getViewResId() {
        return R.layout.fragment_dispute_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setManualDataFL(R.id.instructionLayout);

        cardPickerLayout = contentView.findViewById(R.id.cardbg);
        cardPickerLayout.setOnClickListener(cardPickerClickListener);

        ButtonWidget downloadDispute = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnDownloadDisputeForm)).getWidgetView();
        // The download button takes a widget touch listener rather than a plain click listener.
        downloadDispute.setTouchListener(btnDownloadDisputeFormClickListener);

        ButtonWidget btDownload = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnDownloadDisputeForm)).getWidgetView();

        // The session's current card is read before the picker view is populated, so the first
        // card shown matches selectedCard.
        selectedCard = SessionCache.getInstance2().getCurrentCard();
        CardVCUtil.populateCardViewWithScroll(selectedCard, cardPickerLayout, R.layout.vc_widget_card_picker, this, "CardPickerView", contentView.findViewById(com.i2c.mobile.R.id.mainScrollView));

        ((BaseWidgetView) contentView.findViewById(R.id.btnDownloadDisputeForm)).getWidgetView()
                .putPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId(), AppUtils.isNullOrEmpty(AppUtils.getMessage(getContext(), "13215")) ? btDownload.getText() :
                        AppUtils.getMessage(getContext(), "13215"));

        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.btnDownloadDisputeForm)).getWidgetView()).setAccessibilityData();

        contentView.findViewById(R.id.instructionLayout).setFocusable(true);
    }

    @Override
    public void onCardLoad(CardDao card) {
        super.onCardLoad(card);
        // Routes an initial card load through onCardSelected, so a loaded card and a picked card
        // update the same state.
        onCardSelected(card);
    }

    @Override
    public void onCardSelected(CardDao card) {
        super.onCardSelected(card);
        selectedCard = card;

        // Rebinds the picker layout with a data map built from the new card, keeping the view in
        // step with selectedCard.
        CardVCUtil.bindCardData(cardPickerLayout, CardVCUtil.buildCardDataMap(card));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate so it is already set while the base class's
        // onCreate runs.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getViewResId();
        // Inflated with attachToRoot false so the fragment framework attaches it;
        // onActivityCreated looks up views on this contentView.
        contentView = inflater.inflate(layout, container, false);
        return contentView;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Starts the download once permissions are granted, using whichever card is selected at
        // that moment.
        downloadDisputeForm(selectedCard.getCardReferenceNo());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Parent navigation is updated only when the fragment becomes visible, not when it is
        // hidden.
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(activity, getVCID());
        }
    }
}

/*
 * Fragment for viewing and editing two profile values, a home IP and an office IP. Each has a
 * toggle, a display row with an edit icon, and an input row with save and cancel buttons. On
 * activity creation it reads the card reference and task id, binds the widgets, installs
 * listeners, and fetches the profile. A successful fetch fills savedHomeIP, savedOfficeIP and
 * profileBean, which later saves, cancels, toggles and edit taps read. A save sends only the
 * changed value of the pressed row, then on success updates that saved field and the bean and
 * refreshes that row.
 */
package com.i2c.mcpcc.manage_profile.fragments.security;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.manage_profile.models.UserProfileInfo;
import com.i2c.mcpcc.manage_profile.response.ProfileListData;
import com.i2c.mcpcc.profile.service.ProfileApi;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;

import java.util.HashMap;

import retrofit2.Call;

public class ManageProfileSecurity extends MCPBaseFragment implements DialogListener {
    /**
     * Tag given to the GenericInfoDialog shown after a successful save, with this fragment passed
     * as its DialogListener.
     */
    private static final String VC_SUCCESS_DIALOG = "profileSecuritySuccessDialog";
    private BaseWidgetView homeIP;
    private BaseWidgetView officeIP;
    private ToggleBtnWgt homeToggle;
    private ToggleBtnWgt officeToggle;
    private BaseWidgetView homeEditView;
    private BaseWidgetView officeEditView;
    private BaseWidgetView homeLabel;
    private BaseWidgetView officeLabel;
    private BaseWidgetView homeDashedContainer;
    private BaseWidgetView officeDashedContainer;
    private ButtonWidget homeIPSaveBtn;
    private ButtonWidget officeIPSaveBtn;
    private ButtonWidget officeIPCancelBtn;
    private ButtonWidget homeIPCancelBtn;
    private DefaultInputWidget homeIPInputView;
    private DefaultInputWidget officeIPInputView;
    private LinearLayout homeInputViewLnr;
    private LinearLayout officeInputViewLnr;
    private ProfileListData profileBean;

    /**
     * Empty until onActivityCreated fills it. Sent with every fetch and update call, as is taskId.
     */
    private String cardRefNo = "";
    private String taskId = "";
    /**
     * Holds the home toggle's last reported state; showContainerView reads it to re-apply the
     * selected label colour. officeToggleEnable does the same for the office row.
     */
    private boolean homeToggleEnable;
    private boolean officeToggleEnable;
    /**
     * HOME and OFFICE tell updateProfileSecurity which row's value to send and which row to
     * refresh after success.
     */
    private static final int HOME = 1;
    private static final int OFFICE = 2;
    /**
     * Last values known from the server: set by the fetch and changed only after a successful
     * save. Reopening a row reloads these, not unsaved typing.
     */
    private String savedHomeIP = "";
    private String savedOfficeIP = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so vc_id is already set while the base class's onCreate
        // runs.
        vc_id = ManageProfileSecurity.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_manage_profile_security, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires SessionCache to hold a current card when the activity is created.
        cardRefNo = SessionCache.getInstance2().getCurrentCard().getCardReferenceNo();
        // Falls back to task id "m_ProfileSecurity" when no dashboard menu item is attached.
        taskId = getDashboardMenuItem() != null ? getDashboardMenuItem().getTaskId() : "m_ProfileSecurity";
        // Widgets must be bound before listeners are set and before the fetch, whose callback
        // writes into the input widgets.
        initializeView();
        setClickListeners();
        initMandatoryWidgets();
        fetchProfileSecurity();
    }

    /**
     * Publishes null under both shared-data keys, so a failed or empty fetch leaves no IP value
     * exposed through baseModuleCallBack.
     */
    private void emptyCache() {
        baseModuleCallBack.addWidgetSharedData("homeIP", null);
        baseModuleCallBack.addWidgetSharedData("officeIP", null);
    }

    private void fetchProfileSecurity() {
        ProfileApi api = AppManager.getServiceManager().getService(ProfileApi.class);

        Call<ServerResponse<UserProfileInfo>> apiCall;
        apiCall = api.fetchUserProfileInfo(cardRefNo, taskId);
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<UserProfileInfo>>(activity) {
            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                hideProgressDialog();
                // Cleared after the base class handles the error code and the progress dialog is
                // hidden.
                emptyCache();
            }

            @Override
            protected void onSuccess(ServerResponse<UserProfileInfo> response) {
                // Accepts the payload only when the response, its payload and the profile bean are
                // all non-null; anything else is handled like an error.
                if (response != null && response.getResponsePayload() != null && response.getResponsePayload().getProfileBean() != null) {
                    profileBean = response.getResponsePayload().getProfileBean();
                    // Either value may be null; the setPreset methods then show an empty input but
                    // still publish the null value.
                    savedHomeIP = profileBean.getMblHomeIP();
                    savedOfficeIP = profileBean.getMblOfficeIP();
                    setPresetHomeValues();
                    setPresetOfficeValues();
                } else {
                    emptyCache();
                }
                hideProgressDialog();
            }
        });
    }

    private void initializeView() {
        homeEditView = contentView.findViewById(R.id.homeEditImg);
        officeEditView = contentView.findViewById(R.id.officeEditImg);
        homeLabel = contentView.findViewById(R.id.homeLabel);
        officeLabel = contentView.findViewById(R.id.officeLabel);
        officeIP = contentView.findViewById(R.id.officeIP);
        homeIP = contentView.findViewById(R.id.homeIP);
        homeDashedContainer = contentView.findViewById(R.id.homeDashedContainer);
        officeDashedContainer = contentView.findViewById(R.id.officeDashedContainer);
        homeInputViewLnr = contentView.findViewById(R.id.homeInputViewLnr);
        officeInputViewLnr = contentView.findViewById(R.id.officeInputViewLnr);
        homeIPSaveBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.homeIPSaveBtn)).getWidgetView();
        officeIPSaveBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.officeIPSaveBtn)).getWidgetView();
        homeIPCancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.homeIPCancelBtn)).getWidgetView();
        officeIPCancelBtn = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.officeIPCancelBtn)).getWidgetView();
        homeIPInputView = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.homeIPInputView)).getWidgetView();
        officeIPInputView = (DefaultInputWidget) ((BaseWidgetView) contentView.findViewById(R.id.officeIPInputView)).getWidgetView();
        homeToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.homeToggle)).getWidgetView();
        officeToggle = (ToggleBtnWgt) ((BaseWidgetView) contentView.findViewById(R.id.officeToggle)).getWidgetView();
    }

    /**
     * With b true, both label and description take the selected text colour; otherwise both return
     * to their default colour. Both views must wrap a LabelWidget, or the cast fails.
     */
    private void resetLabelColor(BaseWidgetView label, BaseWidgetView desc, boolean b) {
        if (!b) {
            ((LabelWidget) label.getWidgetView()).resetFontColor();
            ((LabelWidget) desc.getWidgetView()).resetFontColor();
        } else {
            ((LabelWidget) label.getWidgetView()).setSelectedTextColor();
            ((LabelWidget) desc.getWidgetView()).setSelectedTextColor();
        }
    }

    private void setClickListeners() {
        // Either state collapses the row to its display container. Turning on also reloads the
        // saved value; turning off hides the edit icon again. The flag is stored only after
        // showContainerView, which still sees the old state. So turning off first re-applies the
        // selected colour, and the resetLabelColor call below then restores the default.
        homeToggle.setStateChangeListener(isOn -> {
            if (isOn) {
                showContainerView(homeDashedContainer, homeInputViewLnr, homeEditView);
                setPresetHomeValues();
            } else {
                showContainerView(homeDashedContainer, homeInputViewLnr, homeEditView);
                homeEditView.setVisibility(View.GONE);
            }
            resetLabelColor(homeIP, homeLabel, isOn);
            homeToggleEnable = isOn;
        });

        officeToggle.setStateChangeListener(isOn -> {
            if (isOn) {
                showContainerView(officeDashedContainer, officeInputViewLnr, officeEditView);
                setPresetOfficeValues();
            } else {
                showContainerView(officeDashedContainer, officeInputViewLnr, officeEditView);
                officeEditView.setVisibility(View.GONE);
            }
            resetLabelColor(officeIP, officeLabel, isOn);
            officeToggleEnable = isOn;
        });

        // Save proceeds only when the input's own validation passes. updateProfileSecurity may
        // still send nothing if the value is unchanged.
        IWidgetTouchListener homeSaveTouch = view -> {
            if (homeIPInputView.validate()) {
                updateProfileSecurity(HOME);
            }
        };
        IWidgetTouchListener officeSaveTouch = view -> {
            if (officeIPInputView.validate()) {
                updateProfileSecurity(OFFICE);
            }
        };
        // Cancel only collapses the row and leaves the typed text. The saved value is reloaded the
        // next time the edit icon is tapped or the toggle is turned on.
        IWidgetTouchListener homeCancelTouch = view -> showContainerView(homeDashedContainer, homeInputViewLnr, homeEditView);
        IWidgetTouchListener officeCancelTouch = view -> showContainerView(officeDashedContainer, officeInputViewLnr, officeEditView);


        // Edit icons are handled by this fragment's onClick, which tells them apart by view id.
        homeEditView.setOnClickListener(this);
        officeEditView.setOnClickListener(this);
        homeIPSaveBtn.setTouchListener(homeSaveTouch);
        officeIPSaveBtn.setTouchListener(officeSaveTouch);
        homeIPCancelBtn.setTouchListener(homeCancelTouch);
        officeIPCancelBtn.setTouchListener(officeCancelTouch);
    }

    private void setPresetHomeValues() {
        if (!AppUtils.isNullOrEmpty(savedHomeIP))
            homeIPInputView.setText(savedHomeIP);
        else
            homeIPInputView.setText("");
        baseModuleCallBack.addWidgetSharedData("homeIP", savedHomeIP);
        LabelWidget widget = (LabelWidget) this.homeIP.getWidgetView();
        widget.applyProperties();
        if (homeIPInputView.getText() != null && !AppUtils.isNullOrEmpty(homeIPInputView.getText())) {
            homeIPInputView.setSelection(homeIPInputView.getText().length());
        }
    }

    /**
     * Office counterpart of setPresetHomeValues, publishing under "officeIP".
     */
    private void setPresetOfficeValues() {
        if (!AppUtils.isNullOrEmpty(savedOfficeIP))
            officeIPInputView.setText(savedOfficeIP);
        else
            officeIPInputView.setText("");
        baseModuleCallBack.addWidgetSharedData("officeIP", savedOfficeIP);
        LabelWidget widget = (LabelWidget) this.officeIP.getWidgetView();
        widget.applyProperties();
        if (officeIPInputView.getText() != null && !AppUtils.isNullOrEmpty(officeIPInputView.getText())) {
            officeIPInputView.setSelection(officeIPInputView.getText().length());
        }
    }

    /**
     * Collapses a row to display mode, then gives every row whose toggle is on the selected label
     * colour, whichever row was collapsed.
     */
    private void showContainerView(BaseWidgetView container, LinearLayout inputContainer, BaseWidgetView editView) {
        container.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        if (homeToggleEnable)
            resetLabelColor(homeIP, homeLabel, true);
        if (officeToggleEnable)
            resetLabelColor(officeIP, officeLabel, true);
    }

    /**
     * Opposite of showContainerView for one row; label colours are left unchanged.
     */
    private void showInputView(BaseWidgetView container, LinearLayout inputContainer, BaseWidgetView editView) {
        container.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
    }

    private void updateProfileSecurity(int type) {
        HashMap<String, String> requestMap = new HashMap<>();
        // The home value is added only when the profile has loaded, the input is non-empty, and it
        // differs case-insensitively from the stored value. Stored "abc" and typed "ABC" sends
        // nothing.
        if (type == HOME && profileBean != null && !AppUtils.isNullOrEmpty(homeIPInputView.getText()) && !homeIPInputView.getText().equalsIgnoreCase(profileBean.getMblHomeIP())) {
            requestMap.put("profileBean.mblHomeIP", homeIPInputView.getText());
        }
        if (type == OFFICE && profileBean != null && !AppUtils.isNullOrEmpty(officeIPInputView.getText()) && !officeIPInputView.getText().equalsIgnoreCase(profileBean.getMblOfficeIP())) {
            requestMap.put("profileBean.mblOfficeIP", officeIPInputView.getText());
        }
        // Nothing changed: returns with no request and no progress dialog.
        if (requestMap.isEmpty()) {
            return;
        }

        ProfileApi api = AppManager.getServiceManager().getService(ProfileApi.class);
        Call<ServerResponse<UserProfileInfo>> apiCall;

        apiCall = api.updateUserProfileInfo(requestMap, taskId, cardRefNo);
        showProgressDialog();
        apiCall.enqueue(new RetrofitCallback<ServerResponse<UserProfileInfo>>(activity) {

            @Override
            protected void onError(ResponseCodes errorCode) {
                super.onError(errorCode);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<UserProfileInfo> response) {
                hideProgressDialog();
                // The success dialog is shown before the saved state is updated.
                GenericInfoDialog dialog = new GenericInfoDialog(ManageProfileSecurity.this.activity, VC_SUCCESS_DIALOG, ManageProfileSecurity.this);
                ((BaseActivity) ManageProfileSecurity.this.activity).showBlurredDialog(dialog);
                // Only the saved value of the type that was sent is taken from its input text.
                if (type == OFFICE)
                    savedOfficeIP = officeIPInputView.getText();
                if (type == HOME)
                    savedHomeIP = homeIPInputView.getText();
                // Both values are written back to profileBean so later comparisons use the new
                // value. These are the ones in updateProfileSecurity and chkButtonWidgetsState.
                profileBean.setMblHomeIP(savedHomeIP);
                profileBean.setMblOfficeIP(savedOfficeIP);
                // Only the row that was saved is refreshed.
                if (type == HOME)
                    setPresetHomeValues();
                if (type == OFFICE)
                    setPresetOfficeValues();
            }
        });
    }

    /**
     * An edit tap switches the row to input mode and reloads its saved value, so earlier unsaved
     * typing is discarded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.homeEditImg) {
            showInputView(homeDashedContainer, homeInputViewLnr, homeEditView);
            setPresetHomeValues();
            // Cursor is placed at the end of any non-empty text once the row is in input mode.
            if (homeIPInputView.getText() != null && !AppUtils.isNullOrEmpty(homeIPInputView.getText())) {
                homeIPInputView.setSelection(homeIPInputView.getText().length());
            }
        } else if (id == R.id.officeEditImg) {
            showInputView(officeDashedContainer, officeInputViewLnr, officeEditView);
            setPresetOfficeValues();
            if (officeIPInputView.getText() != null && !AppUtils.isNullOrEmpty(officeIPInputView.getText())) {
                officeIPInputView.setSelection(officeIPInputView.getText().length());
            }
        }
    }

    @Override
    public void chkButtonWidgetsState() {
        if (homeIPInputView != null && !AppUtils.isNullOrEmpty(homeIPInputView.getText()) && profileBean != null && homeIPInputView.getText().equalsIgnoreCase(profileBean.getMblHomeIP())) {
            homeIPSaveBtn.setEnableWithTouch(false);
        } else if (homeIPInputView != null && AppUtils.isNullOrEmpty(homeIPInputView.getText())) {
            homeIPSaveBtn.setEnableWithTouch(false);
        } else if (homeIPInputView != null && !AppUtils.isNullOrEmpty(homeIPInputView.getText())) {
            homeIPSaveBtn.setEnableWithTouch(true);
        }

        // Same three cases for the office row, compared with profileBean's office value.
        if (officeIPInputView != null && !AppUtils.isNullOrEmpty(officeIPInputView.getText()) && profileBean != null && officeIPInputView.getText().equalsIgnoreCase(profileBean.getMblOfficeIP())) {
            officeIPSaveBtn.setEnableWithTouch(false);
        } else if (officeIPInputView != null && AppUtils.isNullOrEmpty(officeIPInputView.getText())) {
            officeIPSaveBtn.setEnableWithTouch(false);
        } else if (officeIPInputView != null && !AppUtils.isNullOrEmpty(officeIPInputView.getText())) {
            officeIPSaveBtn.setEnableWithTouch(true);
        }

    }
}

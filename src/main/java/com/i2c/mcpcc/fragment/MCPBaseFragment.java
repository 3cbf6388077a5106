/*
 * Base screen class for the app's modules: it moves between screens through the hosting activity,
 * picks and shows the card a screen works on, saves, opens and shares files, asks for runtime
 * permissions and logs the user out. Navigation helpers turn a task id into a DashboardMenuItem,
 * record the current task as the previous one in the session cache, and push or replace the
 * fragment. Card handling fills the card header either from a filtered server list or from a given
 * card, then ends in one of the two onCardLoad hooks, which subclasses override. File and
 * permission results arrive through Activity Result launchers created as field initializers, so
 * they exist before the fragment is created. The file-save launcher reads its payload from the
 * module container's shared object data, so callers must store it there before calling
 * createNewFile.
 */
package com.i2c.mcpcc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.i2c.mcpcc.activity.MCPBaseActivity;
import com.i2c.mcpcc.activity.MCPPublicActivity;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.callbacks.TimeFinishListener;
import com.i2c.mcpcc.cardpicker.contract.CardPickerContract;
import com.i2c.mcpcc.cardpicker.model.CardPickerDao;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.modulecontainer.callback.BottomMenuCallback;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.TnCModel;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse;
import com.i2c.mcpcc.response.FilteredCardListResponse;
import com.i2c.mcpcc.response.RefreshCardListResponse;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.view.BaseNavigation;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.dialog.PermissionDialogue;
import com.i2c.mobile.base.enums.FileExtensions;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseTextView;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.CaptchaWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;
import com.i2c.mobile.base.widget.TimerWidget;
import com.nex3z.notificationbadge.NotificationBadge;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Common parent of the module screens. It implements CardPickerContract so that a card picker
 * module opened by openCardPicker or openMultiSelectorCardPicker can hand its selection back
 * through onCardSelected, onMultipleCardsSelected and onFnFCardSelected, and can read
 * getCardPickerDao.
 */
public class MCPBaseFragment extends BaseFragment implements View.OnClickListener, CardPickerContract {

    /**
     * Request code that requestAppPermissions(String[]) uses by default. The storage settings
     * launcher also reports it to onPermissionsGranted, whatever code was passed to
     * requestStoragePermission.
     */
    protected static final int requestCodeStorage = 2211;
    /**
     * Milliseconds that goToFragment and replaceHomeFragment wait after calling goToHome before
     * they create and add or replace the new fragment.
     */
    private static final long FRAGMENT_TRANSACTION_DELAY = 150;
    /**
     * Set together with moduleContainerCallback in setModuleContainerCallback and returned by
     * controller(); stays null until that call.
     */
    private BottomMenuCallback bottomMenuCallBack;
    /**
     * Starts empty; read and written only through its getter and setter.
     */
    private String rightMenuAccessibilityText = "";
    /**
     * Host container of this screen. It carries string data (getData/addData) and object data
     * (getSharedObjData/addSharedDataObj) shared between screens. The file-save callback,
     * openCardPicker and openMultiSelectorCardPicker use it without a null check, so
     * setModuleContainerCallback must run before them.
     */
    public ModuleContainerCallback moduleContainerCallback;
    /**
     * Assigned package-privately through setNavigationWidget; this class only stores and returns
     * it.
     */
    protected BaseNavigation navigationWidget;
    /**
     * Exposed through isFocusTitle; this class never assigns it, so it stays false unless a
     * subclass sets it.
     */
    protected boolean focusTitle;
    /** Set when the page becomes visible again and is resumed (card activity, transfer history). */
    protected boolean isHitAgain;
    /**
     * Recomputed on each requestAppPermissions call: true when the system would show a rationale
     * for at least one of the requested permissions. onRequestPermissionsResult shows its own
     * explanation after a denial only when this is false.
     */
    boolean showRequestPermission;
    /**
     * Gate for showBottomDialogWithBlurredBackground: true means a bottom dialog may be shown.
     * Showing one clears it, and a runnable posted two seconds later sets it back.
     */
    boolean showAfterSTDTimeLapse=true;
    protected String[] mimeTypes;
    /**
     * Card state shared with the picker module. onCardLoad(CardDao) replaces it with a new object,
     * and the picker openers create it only when it is absent. onMultipleCardsSelected uses it
     * without a null check.
     */
    protected CardPickerDao cardPickerDao;
    /**
     * Receives the return from the all-files-access settings screen started by
     * requestStoragePermission. Access counts as granted on RESULT_OK or, on API 30 and later,
     * when Environment.isExternalStorageManager() is true, so a return without RESULT_OK still
     * succeeds once access is on.
     */
    private final ActivityResultLauncher<Intent> storagePermissions = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK ||
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                        // Reports requestCodeStorage rather than the request code the caller gave
                        // requestStoragePermission.
                        onPermissionsGranted(requestCodeStorage);
                    }

                }
            });
    /**
     * Runs the system request for several permissions at once. The callback gets a map from
     * permission to granted flag and succeeds only if no value is false. An empty map also passes,
     * since it contains no false.
     */
    private final ActivityResultLauncher<String[]> requestPermissions = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
                if (!isGranted.containsValue(false)) {
                    // Reports request code 0 whatever code requestAppPermissions was given, so an
                    // onPermissionsGranted override reached this way sees 0.
                    onPermissionsGranted(0);
                }
            });

    /**
     * Handles the document chosen by createNewFile. It writes the bytes named by shared object
     * data into the new document and can then open the document as a PDF. Keys read:
     * "serverFileName" (String, required for writing), "inputStream" (InputStream) or "fileData"
     * (byte[]), "cacheAttachment" (Boolean) and "openPdf" (String).
     */
    private final ActivityResultLauncher<Intent> createFile = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();
                        if (resultIntent != null) {
                            Uri uri = resultIntent.getData();
                            // Without a "serverFileName" entry nothing is written, but the
                            // "openPdf" check below still runs on the empty document.
                            if (moduleContainerCallback.getSharedObjData("serverFileName") != null) {
                                String serverFileName = (String) moduleContainerCallback.getSharedObjData("serverFileName");
                                InputStream inputStream = null;
                                byte[] fileData = null;

                                // An "inputStream" entry takes precedence; "fileData" is wrapped
                                // in a ByteArrayInputStream only when no stream is stored.
                                if (moduleContainerCallback.getSharedObjData("inputStream") != null) {
                                    inputStream = (InputStream) moduleContainerCallback.getSharedObjData("inputStream");
                                } else if (moduleContainerCallback.getSharedObjData("fileData") != null) {
                                    fileData = (byte[]) moduleContainerCallback.getSharedObjData("fileData");
                                    inputStream = new ByteArrayInputStream(fileData);
                                }
                                if (inputStream != null) {
                                    // A false return from writeStreamToUri goes to the
                                    // fileNotSavedDialog hook, and the document is then not added
                                    // to the pending messages.
                                    if (!AppUtils.writeStreamToUri(activity, uri, inputStream, serverFileName)) {
                                        MCPBaseFragment.this.fileNotSavedDialog();
                                    } else if (moduleContainerCallback.getSharedObjData("cacheAttachment") != null && (Boolean) moduleContainerCallback.getSharedObjData("cacheAttachment")) {
                                        // add file in cache
                                        if (SessionCache.getInstance2().getPendingMessages() == null) {
                                            SessionCache.getInstance2().setPendingMessages(new ArrayList<>());
                                        }
                                        SessionCache.getInstance2().getPendingMessages().add(String.valueOf(uri));
                                    }

                                }
                            }
                            // Compared case-insensitively with "Y". The document opens whether or
                            // not anything was written above, since this check sits outside the
                            // "serverFileName" branch.
                            if (moduleContainerCallback.getSharedObjData("openPdf") != null && "Y".equalsIgnoreCase((String) moduleContainerCallback.getSharedObjData("openPdf"))) {
                                viewPDFAttachment(resultIntent.getData());
                            }


                        }

                    }
                }
            });



    /**
     * Starts a GET_CONTENT picker. mimeType is a comma-separated list that setMimeType turns into
     * MIME types; the chosen item comes back through the openGallery launcher, which passes the
     * result intent to uploadFile.
     */
    protected void openGallery(String mimeType){
        Intent getIntent = new Intent();
        setMimeType(mimeType);
        getIntent.setType("*/*");
        getIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        openGallery.launch(getIntent);

    }

    /**
     * Splits the list on commas without trimming, so a token with a leading space matches nothing
     * and passes through unchanged. mimeTypes is the split array itself, rewritten in place. A
     * token equal to the JPG, JPEG or PNG extension value x becomes "image/x", one equal to the
     * PDF or DOC value becomes "application/x", and any other token is kept as it was.
     */
    protected void setMimeType(String mimeType) {
        String[] mimeTypeIntents = mimeType.split(",");
        mimeTypes = mimeTypeIntents;
        int index = 0;
        for (String mimT : mimeTypeIntents
        ) {
            // Matching ignores case, but the prefix is joined to the token as written, so the
            // token's original casing is kept.
            if (FileExtensions.JPG.getFileExtensionType().equalsIgnoreCase(mimT) || FileExtensions.JPEG.getFileExtensionType().equalsIgnoreCase(mimT) || FileExtensions.PNG.getFileExtensionType().equalsIgnoreCase(mimT)) {
                mimeTypes[index] = "image/" + mimT;
            } else if (FileExtensions.PDF.getFileExtensionType().equalsIgnoreCase(mimT) || FileExtensions.DOC.getFileExtensionType().equalsIgnoreCase(mimT)) {
                mimeTypes[index] = "application/" +mimT;
            }
            index++;
        }
    }

    /**
     * Hook called by the file-save callback when the stream could not be written to the chosen
     * document; does nothing by default.
     */
    protected void fileNotSavedDialog() {

    }

    /**
     * Hook that receives the whole result intent of a successful gallery pick; does nothing by
     * default.
     */
    protected void uploadFile(Intent data) {

    }

    /**
     * Stores the card's currency code and symbol as widget data under "currency_code" and
     * "currency_symbol" so widgets can show amounts. A null card returns early and leaves the
     * earlier values in the cache.
     */
    private void setCurrencyCodeAndSymbolCache(CardDao cardDao) {
        if (cardDao == null) return;
        CacheManager.getInstance().addWidgetData("currency_code", AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencyCode()))?"":String.valueOf(cardDao.getCurrencyCode()));
        CacheManager.getInstance().addWidgetData("currency_symbol", !AppUtils.isNullOrEmpty(String.valueOf(cardDao.getCurrencySymbol()))? String.valueOf(cardDao.getCurrencySymbol()) : "");
    }

    /**
     * Receives the document picked by openPDFFile and hands its URI to viewPDFAttachment; a
     * cancelled pick or a missing result intent does nothing.
     */
    final ActivityResultLauncher<Intent> openPdfFile = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();
                        if (resultIntent != null) {
                            viewPDFAttachment(resultIntent.getData());

                        }

                    }

                }
            });

    /**
     * Receives the item picked by openGallery; only a RESULT_OK with a result intent reaches
     * uploadFile.
     */
    final ActivityResultLauncher<Intent> openGallery = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();
                        if (resultIntent != null) {
                            uploadFile(resultIntent);
                        }
                    }

                }
            });

    /**
     * Opens a URI in an external PDF viewer. On API 30 and later the chooser is started without
     * checking for handlers, since package visibility filtering there can hide apps from
     * queryIntentActivities. On earlier versions the handlers are queried first, and an alert
     * dialog titled with getTitle() is shown when none exists or the fragment is detached.
     */
    private void viewPDFAttachment(Uri uri) {
        Intent browseFile = new Intent();
        browseFile.setAction(Intent.ACTION_VIEW);
        browseFile.setDataAndType(uri, "application/pdf");
        // Lets the chosen viewer read the content URI, which it could not open on its own.
        browseFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = Intent.createChooser(browseFile, "Open With");
            activity.startActivity(intent);
        } else {
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(browseFile, 0);
                if (!list.isEmpty()) {
                    // start activity
                    startActivity(browseFile);
                } else {
                    //dialog
                    DialogManager.getAlertDialog(activity, getTitle(), AppUtils.getMessage(activity, "464"), AppUtils.getMessage(activity, "332")).show();
                }
            } else {
                //dialog
                DialogManager.getAlertDialog(activity, getTitle(), AppUtils.getMessage(activity, "464"), AppUtils.getMessage(activity, "332")).show();
            }
        }


    }
    /**
     * Reads the whole stream into memory for shareFile. The chunk buffer is the stream's
     * available() estimate or 8192 bytes, whichever is larger: 20000 available gives a 20000-byte
     * buffer, 0 gives 8192. The try-with-resources closes the BufferedInputStream and with it the
     * caller's stream.
     */
    private byte[] getArrayFromInputStream(InputStream inputStream) throws IOException {
        // a zero-length buffer would make read() return 0 forever
        byte[] buffer = new byte[Math.max(inputStream.available(), 8192)];
        int count;
        byte[] tempBuffer;
        try (BufferedInputStream in = new BufferedInputStream(
                inputStream)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            count = in.read(buffer);
            // read returns -1 only at end of stream; each smaller count is copied as a partial
            // chunk.
            while (count > -1) {
                out.write(buffer, 0, count);
                count = in.read(buffer);

            }

            out.flush();

            tempBuffer = out.toByteArray();

        }


        return tempBuffer;
    }



    public String getRightMenuAccessibilityText() {
        return rightMenuAccessibilityText;
    }

    public void setRightMenuAccessibilityText(String rightMenuAccessibilityText) {
        this.rightMenuAccessibilityText = rightMenuAccessibilityText;
    }

    /**
     * Hook for the navigation bar's right button; the default returns false. onLeftButtonClicked
     * below is the matching hook for the left button.
     */
    public boolean onRightButtonClicked() {
        return false;
    }
    public boolean onLeftButtonClicked() {
        return false;
    }

    /**
     * Package-private, so only code in this package assigns the navigation widget.
     */
    void setNavigationWidget(BaseNavigation navigationWidget) {
        this.navigationWidget = navigationWidget;
    }

    public BaseNavigation getNavigationWidget() {
        return navigationWidget;
    }

    /**
     * The badge belongs to the hosting activity; any host that is not an MCPBaseActivity yields
     * null.
     */
    public NotificationBadge getRightBadgeNotification() {
        if (getActivity() instanceof MCPBaseActivity) {
            return ((MCPBaseActivity) getActivity()).getRightBadgeNotification();
        }
        return null;
    }

    /**
     * Fills in activity from getActivity() when it is not set yet, then casts it to
     * MCPPublicActivity, so this works only when the host is that class or a subclass of it.
     */
    public Fragment getFragmentFromList(String fragmentId) {
        if (activity == null) {
            activity = getActivity();
        }
        return ((MCPPublicActivity) activity).getFragmentFromList(fragmentId);
    }

    /**
     * Pushes the screen for a menu item. The current screen's task id is stored as the previous
     * task id, the task id is turned into a resource string, and Methods.createFragment builds the
     * fragment. A null item, an empty task id or a null fragment leaves the stack unchanged,
     * though the previous task id may already be stored.
     */
    public void addFragmentOnTop(DashboardMenuItem menuItem) {
        if (menuItem != null && !AppUtils.isNullOrEmpty(menuItem.getTaskId())) {
            if (getDashboardMenuItem() != null){
                ServiceLocator.getSessionCache().setPreviousMenuTaskId(getDashboardMenuItem().getTaskId());
            }
            String id = AppUtils.getResourceString(activity, menuItem.getTaskId());
            BaseFragment fragment = Methods.createFragment(activity, id);
            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    fragment.setDashboardMenuItem(menuItem);
                }
                super.addFragmentOnTop(fragment);
            }
        }
    }


    /**
     * Decides how the card header gets its card. If the menu item (this screen's, or else the
     * session's current one) has cardsFilterAllowed "1", the filtered list is requested from the
     * server. Otherwise the header is filled locally: from selectedCard with the sub-menu flag
     * set, else from the session's current card without it, else with null, which shows the
     * no-card state.
     */
    public void ensureCardFilterRequest(CardDao selectedCard) {
        DashboardMenuItem dashboardMenuItem = getDashboardMenuItem();
        if (dashboardMenuItem == null) {
            dashboardMenuItem = SessionCache.getInstance2().getCurrentMenuItem();
        }
        if (dashboardMenuItem != null && "1".equalsIgnoreCase(dashboardMenuItem.getCardsFilterAllowed())) {
            getFilteredCardList(dashboardMenuItem, selectedCard);
        } else {
            if (selectedCard != null){
                getFilteredCardListWithoutFilter(selectedCard, true);
            }else {
                if (ServiceLocator.getSessionCache() != null && ServiceLocator.getSessionCache().getCurrentCard() != null){
                    getFilteredCardListWithoutFilter(ServiceLocator.getSessionCache().getCurrentCard(), false);
                } else {
                    getFilteredCardListWithoutFilter(null, false);
                }
            }

        }
    }


    /**
     * Copies the menu name from the cached menus onto a bare menu item. A public task found among
     * the public menus takes that name; otherwise the secure slider menus are searched; the name
     * stays unchanged if neither has the task. menuItem must not be null.
     */
    public void setMenuNameForDashboardItem(DashboardMenuItem menuItem) {
        if (Methods.isPublicMenu(menuItem.getTaskId()) && Methods.findMenuItemByTaskId(menuItem.getTaskId(), AppManager.getCacheManager().getPublicMenus()) != null) {
            menuItem.setMenuName(Methods.findMenuItemByTaskId(menuItem.getTaskId(), AppManager.getCacheManager().getPublicMenus()).getMenuName());
        } else if (Methods.findMenuItemByTaskId(menuItem.getTaskId(), AppManager.getCacheManager().getSecureSliderMenus()) != null) {
            menuItem.setMenuName(Methods.findMenuItemByTaskId(menuItem.getTaskId(), AppManager.getCacheManager().getSecureSliderMenus()).getMenuName());
        }
    }

    /**
     * Builds a bare menu item holding only the task id, names it from the cached menus and creates
     * its fragment through AppUtils.createFragmentForMenu before the fade-in push. The previous
     * task id is stored as "" when this screen has no menu item. Null or empty ids do nothing.
     */
    public void addFragmentOnTopWithFadeAnimation(String fragmentId) {
        if (fragmentId != null && !AppUtils.isNullOrEmpty(fragmentId)) {
            ServiceLocator.getSessionCache().setPreviousMenuTaskId(getDashboardMenuItem() != null ? getDashboardMenuItem().getTaskId() : "");
            DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
            dashboardMenuItem.setTaskId(fragmentId);
            setMenuNameForDashboardItem(dashboardMenuItem);

            BaseFragment fragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
            if (fragment != null) {
                super.addFragmentOnTopWithFadeAnimation(fragment);
            }
        }
    }

    /**
     * Same steps as the fade variant, but the fragment is pushed without a transition animation.
     */
    public void addFragmentOnTopWithoutAnimation(String fragmentId) {
        if (fragmentId != null && !AppUtils.isNullOrEmpty(fragmentId)) {
            ServiceLocator.getSessionCache().setPreviousMenuTaskId(getDashboardMenuItem() != null ? getDashboardMenuItem().getTaskId() : "");
            DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
            dashboardMenuItem.setTaskId(fragmentId);
            setMenuNameForDashboardItem(dashboardMenuItem);

            BaseFragment fragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
            if (fragment != null) {
                super.addFragmentOnTopWithoutAnimation(fragment);
            }
        }
    }


    /**
     * Unlike the animated variants, this does not copy a menu name onto the bare menu item, so the
     * new screen's item carries only its task id.
     */
    public void addFragmentOnTop(String fragmentId) {
        if (fragmentId != null && !AppUtils.isNullOrEmpty(fragmentId)) {
            ServiceLocator.getSessionCache().setPreviousMenuTaskId(getDashboardMenuItem() != null ? getDashboardMenuItem().getTaskId() : "");
            DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
            dashboardMenuItem.setTaskId(fragmentId);
            BaseFragment fragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem);
            if (fragment != null) {
                super.addFragmentOnTop(fragment);
            }
        }
    }

    /**
     * Order matters: the back stack is trimmed up to and including lastFragmentIdInBackStack
     * first, and only then is the screen for idToAdd pushed on top of what remains.
     */
    public void addFragmentOnTopWithClearBackStack(String lastFragmentIdInBackStack, String idToAdd) {
        clearBackStackInclusive(lastFragmentIdInBackStack);
        addFragmentOnTop(idToAdd);
    }

    /**
     * Casts the host to BaseActivity, which draws the blurred backdrop behind the dialog.
     */
    public void showDialogWithBlurredBackground(Dialog dialog){
        ((BaseActivity) activity).showBlurredDialog(dialog);
    }

    /**
     * Ignores repeat calls within two seconds of a shown dialog. A call at 0 s shows the dialog
     * and closes the gate; a call at 1 s is skipped; the runnable from the first call reopens the
     * gate at 2 s. Every call posts its own reopening runnable, shown or not.
     */
    public void showBottomDialogWithBlurredBackground(FragmentManager fragmentManager, BaseBottomDialog baseBottomDialog) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAfterSTDTimeLapse =true;
            }
        },2000);

        if (showAfterSTDTimeLapse){
            showAfterSTDTimeLapse = false;
            ((BaseActivity) activity).showBottomBlurredDialog(fragmentManager, baseBottomDialog);
        }

    }

    /**
     * Shows or hides a dynamic widget. The visible and mandatory properties are both set to "1" or
     * "0", so a hidden field is never held as mandatory. The wrapper and the inner widget views
     * both change visibility, an input widget's mandatory state is reset, and a shown widget gets
     * its mandatory listener again.
     */
    protected void showHideDynamicWidget(BaseWidgetView baseWidgetView, boolean h) {
        if (baseWidgetView == null) return;
        baseWidgetView.getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), h ? "1" : "0");
        baseWidgetView.getWidgetView().putPropertyValue(PropertyId.IS_MANDATORY.getPropertyId(), h ? "1" : "0");
        baseWidgetView.setVisibility(h ? View.VISIBLE : View.GONE);
        baseWidgetView.getWidgetView().setVisibility(h ? View.VISIBLE : View.GONE);
        if (baseWidgetView.getWidgetView() != null && baseWidgetView.getWidgetView() instanceof DefaultInputWidget){
            ((DefaultInputWidget) baseWidgetView.getWidgetView()).resetMandatoryWidget();
        }

        if (h) {
            assignWidgetMandatoryListener(baseWidgetView);
        }
    }

    /**
     * Same as showHideDynamicWidget but leaves IS_MANDATORY alone, so a field keeps its configured
     * mandatory setting whether shown or hidden.
     */
    protected void showHideDynamicWidgetNonMandatory(BaseWidgetView baseWidgetView, boolean h) {
        if (baseWidgetView == null) return;
        baseWidgetView.getWidgetView().putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), h ? "1" : "0");
        baseWidgetView.setVisibility(h ? View.VISIBLE : View.GONE);
        baseWidgetView.getWidgetView().setVisibility(h ? View.VISIBLE : View.GONE);
        if (baseWidgetView.getWidgetView() != null && baseWidgetView.getWidgetView() instanceof DefaultInputWidget){
            ((DefaultInputWidget) baseWidgetView.getWidgetView()).resetMandatoryWidget();
        }

        if (h) {
            assignWidgetMandatoryListener(baseWidgetView);
        }
    }

    /**
     * Returns to home, then after FRAGMENT_TRANSACTION_DELAY builds the menu item's screen and
     * pushes it. The push is scheduled even when goToHome showed the logout dialog instead of
     * navigating, because that early return leaves only goToHome.
     */
    public void goToFragment(DashboardMenuItem menuItem) {
        goToHome(null);
        if (menuItem != null && !AppUtils.isNullOrEmpty(menuItem.getTaskId())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = AppUtils.createFragmentForMenu(activity, menuItem);
                    addFragmentOnTop(fragment);
                }
            }, FRAGMENT_TRANSACTION_DELAY);
        }
    }



    /**
     * Returns to home, then after the delay resolves the task id to a fragment and looks up its
     * menu item among the secure menus when the host is MCPSecureActivity, otherwise among the
     * public menus. A found item is attached and the screen pushed. With no menu item a
     * non-cancelable error dialog with a transparent window background is shown, and only while
     * the activity is not finishing.
     */
    public void goToFragment(String fragmentTaskId, String fragmentName){
        goToHome(null);
        if (!AppUtils.isNullOrEmpty(fragmentTaskId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = Methods.createFragment(activity, AppUtils.getResourceString(activity, fragmentTaskId));
                    DashboardMenuItem menuItem = null;
                    if (activity instanceof MCPSecureActivity){
                        menuItem  = Methods.findSecureMenuItem(fragmentTaskId);
                    }else {
                        menuItem  = Methods.findPublicMenuItem(fragmentTaskId);
                    }
                    if (menuItem != null){
                        fragment.setDashboardMenuItem(menuItem);
                        addFragmentOnTop(fragment);
                    }else {
                        GenericErrorDialog errorDialog = new GenericErrorDialog(activity, AppUtils.getMessage(getContext(), "11441"));
                        errorDialog.setCancelable(false);
                        if (errorDialog.getWindow() != null) {
                            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        if (activity!=null && !activity.isFinishing()){
                            errorDialog.show();
                        }
                    }

                }
            }, FRAGMENT_TRANSACTION_DELAY);
        }
    }


    /**
     * Like goToFragment, but the delayed step replaces the current fragment instead of pushing
     * one. In the face-lift framework, the passcode module container is told to leave out its
     * "PassCodeSettings" screen.
     */
    public void replaceHomeFragment(DashboardMenuItem menuItem) {
        goToHome(null);

        if (menuItem != null && !AppUtils.isNullOrEmpty(menuItem.getTaskId())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = AppUtils.createFragmentForMenu(activity, menuItem);
                    if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(AppUtils.getAppProperty2("app_framework_version")) && "m_PassCode".equalsIgnoreCase(menuItem.getTaskId()) && fragment instanceof ModuleContainer){
                        List<String> removeVcIdList = new ArrayList<>();
                        removeVcIdList.add("PassCodeSettings");
                        ((ModuleContainer) fragment).setToRemoveVcIdList(removeVcIdList);
                    }

                    replaceFragment(fragment);
                }
            }, FRAGMENT_TRANSACTION_DELAY);
        }
    }

    /**
     * On a secure host, when the visible fragment's task id equals the session's default screen id
     * (ignoring case) the user is already home, so the logout dialog is shown instead. Otherwise
     * the host reapplies its menu configuration, if it is MCPSecureActivity, and goes home. A
     * public host goes home through MCPPublicActivity, so another host type would fail the cast.
     */
    public void goToHome(String idToAdd) {
        if (activity instanceof MCPSecureActivity) {
            BaseFragment currentFragment = (BaseFragment) ((MCPSecureActivity) activity).getVisibleFragment();
            if (currentFragment != null){
                DashboardMenuItem currentMenuItem = currentFragment.getDashboardMenuItem();
                String defaultScreenId = ServiceLocator.getSessionCache().getDefaultScreen();
                String currentMenuId =  currentMenuItem != null && !AppUtils.isNullOrEmpty(currentMenuItem.getTaskId()) ? currentMenuItem.getTaskId() : null;
                if (currentMenuId !=null && defaultScreenId != null && defaultScreenId.equalsIgnoreCase(currentMenuId)) {
                    Methods.showLogoutDialog(activity);
                    return;
                }
            }

            if (getActivity() instanceof MCPSecureActivity) {
                (( MCPSecureActivity ) getActivity()).setMenuConfigProperties();
            }
            (( MCPSecureActivity ) activity).goToHome();
        } else {
            if (getActivity() instanceof MCPSecureActivity) {
                (( MCPSecureActivity ) getActivity()).setMenuConfigProperties();
            }
            ((MCPPublicActivity) activity).goToHome();
        }


    }

    /**
     * Pops all but fragmentCountMargin back stack entries; a negative margin counts as 0. With 5
     * entries and a margin of 2 the loop requests 3 pops and leaves 2. popBackStack only enqueues
     * each pop, so the entry count read inside the loop is still the count from before the loop.
     */
    public void clearContentBackStackWithMargin(int fragmentCountMargin) {
        if (getActivity().isFinishing()) return;
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        if (fragmentCountMargin <= 0) {
            fragmentCountMargin = 0;
        }
        int fragmentCount = fragmentManager.getBackStackEntryCount() - fragmentCountMargin;
        for (int i = 0; i < fragmentCount; i++) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }

        }
    }


    /**
     * Passes the request to the host only when moduleId is not empty and the host is an
     * MCPBaseActivity; otherwise nothing happens.
     */
    public void jumpToBackStackModule(String moduleId) {
        if ((!AppUtils.isNullOrEmpty(moduleId)) && (activity != null && activity instanceof MCPBaseActivity)) {
            (( MCPBaseActivity ) activity).jumpToBackStackModule(moduleId);
        }
    }

    /**
     * Sets the session's passcode-setting flag, then asks for confirmation in a dialog that back
     * and outside touches cannot dismiss. Confirming calls the logout service, and both outcomes
     * clear the local session, remove the cookie set stored under "base_cookie_pref", reapply the
     * action bar style and finish the activity, so the user is logged out locally even when the
     * server call fails. Only success also nulls the user session and clears the services cache.
     */
    public void confirmAndLogout() {
        SessionCache.getInstance2().setPasscodeSetting(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AppUtils.getMessage(activity, "330"))
                .setCancelable(false)
                .setPositiveButton(AppUtils.getMessage(activity, "332"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppManager.getServiceManager().getService(MiscListService.class).logout().enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
                            @Override
                            protected void onError(ResponseCodes errorResponseModel) {
                                super.onError(errorResponseModel);
                                hideProgressDialog();
                                ServiceLocator.getSessionCache().clearSession();
                                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit().putStringSet("base_cookie_pref", null).apply();
                                Methods.applyActionBarStyle();
                                activity.finish();

                            }

                            @Override
                            protected void onSuccess(ServerResponse<String> response) {

                                hideProgressDialog();
                                ServiceLocator.getSessionCache().clearSession();
                                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit().putStringSet("base_cookie_pref", null).apply();
                                ServiceLocator.getSessionCache().setUserSession(null);
                                Methods.clearServicesCache();
                                Methods.applyActionBarStyle();
                                activity.finish();
                            }
                        });
                    }
                })
                .setNegativeButton(AppUtils.getMessage(activity, "294"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows the progress dialog while the resume-verification call runs. The callback fires only
     * on success and may be null; an error just hides the progress dialog after the base error
     * handling.
     */
    public void callResumeUserVerification(VerificationCallback verificationCallback) {
        Call<ServerResponse<BaseModel>> resumeUserVerificationApi = AppManager.getServiceManager().getService(MiscListService.class).resumeUserVerification();
        showProgressDialog();
        resumeUserVerificationApi.enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
            @Override
            protected void onError(ResponseCodes errorResponseModel) {
                super.onError(errorResponseModel);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<BaseModel> response) {
                hideProgressDialog();
                if (verificationCallback != null) {
                    verificationCallback.onComplete();
                }
            }
        });
    }

    /**
     * Fetches updated card balances. Success passes the response to onRefreshSuccess, clears the
     * services cache and marks the session's card list as refreshed. Errors go to
     * onRefereshFailure after the base error handling. Both hooks hide the progress dialog shown
     * here, so an override that skips super leaves it showing.
     */
    public void refreshCardList() {
        showProgressDialog();
        Call<ServerResponse<RefreshCardListResponse>> refreshCardListApi = ServiceLocator.getServiceManager().getService(MiscListService.class).refreshCardBalances("fetchUpdatedCardBalanceV2.action");
        refreshCardListApi.enqueue(new RetrofitCallback<ServerResponse<RefreshCardListResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<RefreshCardListResponse> response) {
                onRefreshSuccess(response);
                Methods.clearServicesCache();
                SessionCache.getInstance2().setRefreshCardList(true);

            }

            @Override
            protected void onError(ResponseCodes errorResponseModel) {
                super.onError(errorResponseModel);
                onRefereshFailure();
            }

        });
    }

    /**
     * The card list goes through decryptCards before it is examined and cached. The multi-currency
     * flag, the purse account lists, the cleared card summary references and the benefit recipient
     * names are then set from the same payload, and the processed list becomes the session's card
     * list. A null response skips all of this but still hides the progress dialog.
     */
    protected void onRefreshSuccess(ServerResponse<RefreshCardListResponse> response) {
        if (response != null) {
            Methods.decryptCards(response.getResponsePayload().getCardsList());

            ServiceLocator.getSessionCache().setDiffCurrenciesAvailable(MCPMethods.hasMultiCurrencyCards(response.getResponsePayload().getCardsList()));
            ServiceLocator.getSessionCache().setPurseAccountsList(response.getResponsePayload().getPurseAccountList());
            ServiceLocator.getSessionCache().setAvailablePurseAccountList(response.getResponsePayload().getAvailablePurseAccountList());
            ServiceLocator.getSessionCache().setCardSummaryReferences(null);
            List<CardDao> cardDaoList = response.getResponsePayload().getCardsList();
            Methods.applyBenefitRecipientNames(cardDaoList);
            ServiceLocator.getSessionCache().setCardList(cardDaoList);

        }
        hideProgressDialog();
    }

    protected void onRefereshFailure() {
        hideProgressDialog();
    }

    /**
     * popBackStackImmediate pops at once instead of enqueuing, so the stack has already changed
     * when this returns.
     */
    public void removeContentFragment() {
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
    }

    /**
     * Pops fragmentsToRemove entries one after another, immediately; zero or a negative count pops
     * nothing, and a pop on an empty stack just returns false.
     */
    public void removeContentFragments(final int fragmentsToRemove) {
        for (int i = 0; i < fragmentsToRemove; i++) {
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Hook the header-filling paths call with the sub-menu flag set. Unlike onCardLoad(CardDao) it
     * does nothing by default: it does not create cardPickerDao, cache currency data or hide the
     * progress dialog.
     */
    public void onCardLoad(@Nullable CardDao selectedCard, boolean maintasanceDashboardSubMenuNavigation) {

    }

    /**
     * Opens terms and conditions in a file viewer module container, and does nothing when data is
     * null. The first data set entry's value decides the view: a valid URL is loaded directly;
     * otherwise each term data entry is added as HTML, turned into PDF content or used as a web
     * URL. The title falls back to a stored message text when data has none.
     */
    public void handleTermsAndCondRequest(TnCModel data) {
        String termAndConditions = RoomDataBaseUtil.Companion.getMessageText("11427");
        DashboardMenuItem menuItem = new DashboardMenuItem();
        menuItem.setWebViewTaskId("m_FileViewer");
        ModuleContainer webViewFragment = (ModuleContainer) AppUtils.createFragmentFor(activity, menuItem);
        if (webViewFragment != null) {

            if (data != null) {
                // The data set must have at least one entry. The type tests use contains and run
                // in the order HTML, PDF, URL, so a value containing both "HTML" and "PDF" is
                // treated as HTML.
                String viewType = data.getDataSet().get(0).getValue();

                if (Methods.isValidUrl(viewType)) {
                    menuItem.setMenuUrl(viewType);
                } else if (data.getTermDataArray() != null) {

                    for (Map.Entry<String, Object> entry : data.getTermDataArray().entrySet()) {

                        if (viewType.contains("HTML")) {
                            webViewFragment.addData("HTML", (String) entry.getValue());
                        } else if (viewType.contains("PDF")) {
                            TermsAndConditionsResponse termsAndConditionsResponse = new TermsAndConditionsResponse();
                            // A response attached to data supplies the PDF bytes; without one, the
                            // entry's value itself must be a byte[].
                            if (data.getTermsAndConditionsResponse() != null) {
                                if (data.isShowDownload()) {
                                    termsAndConditionsResponse.setFileBytesDataMbl(data.getTermsAndConditionsResponse().getFileBytesData());
                                    termsAndConditionsResponse.setFileName(data.getTermsAndConditionsResponse().getFileName());

                                    // When downloading is offered, the file name and data are
                                    // stored under "serverFileName" and "fileData", the keys the
                                    // file-save callback reads, so a later createNewFile call can
                                    // write this PDF.
                                    webViewFragment.addData("SHOW_DOWNLOAD", "Y");
                                    moduleContainerCallback.addSharedDataObj("serverFileName", data.getTermsAndConditionsResponse().getFileName());
                                    moduleContainerCallback.addSharedDataObj("fileData", data.getTermsAndConditionsResponse().getFileData());

                                } else {
                                    termsAndConditionsResponse.setFileBytesDataMbl(data.getTermsAndConditionsResponse().getFileBytesData());
                                }
                            } else {
                                termsAndConditionsResponse.setFileBytesDataMbl((byte[]) entry.getValue());
                            }
                            webViewFragment.addSharedDataObj("PDF", termsAndConditionsResponse);

                        } else if (viewType.contains("URL")) {
                            // Switches the viewer task and URL on the menu item after the fragment
                            // was already created from "m_FileViewer".
                            menuItem.setWebViewTaskId("m_WebUrl");
                            menuItem.setMenuUrl((String) entry.getValue());
                        }
                    }
                }
                webViewFragment.addData("TITLE", !AppUtils.isNullOrEmpty(data.getTitle()) ? data.getTitle() : termAndConditions);

                addFragmentOnTop(webViewFragment);
            }
        }
    }

    /**
     * Stores the host container and the bottom menu callback together; both must be set before the
     * methods that use them run.
     */
    public void setModuleContainerCallback(ModuleContainerCallback moduleContainerCallback, BottomMenuCallback callBack) {
        this.moduleContainerCallback = moduleContainerCallback;
        bottomMenuCallBack = callBack;

    }

    /**
     * Reads the cached encrypted value stored under the key captchaEnabled. The captcha is hidden
     * and marked invisible only when that value is numeric and not zero: "2" hides it, while "0"
     * or a non-numeric value leaves it as it is.
     */
    public void setCaptchaOnLoading(String captchaEnabled, CaptchaWidget captchaWidget) {
        if (Methods.isNumeric(CacheManager.getInstance().getEncryptData(captchaEnabled)) && Integer.parseInt(CacheManager.getInstance().getEncryptData(captchaEnabled)) != 0) {
            captchaWidget.setVisibility(View.GONE);
            captchaWidget.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0");


        }
    }

    /**
     * Returns the bottom menu callback from setModuleContainerCallback, or null before that;
     * createTimerView's finish handler calls it.
     */
    public BottomMenuCallback controller() {
        return bottomMenuCallBack;
    }

    /**
     * Animates the view tagged "toBeMovedInVCProps", when it is a ContainerWidget, from the height
     * stored by setMenuVisibility(false) when this screen was last hidden, or from 0 if none was
     * stored. It then loads the screen's source data, and only after that checks for the card
     * header.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            View view = getView().findViewWithTag("toBeMovedInVCProps");
            int containerHeight = 0;
            if (moduleContainerCallback != null && !AppUtils.isNullOrEmpty(moduleContainerCallback.getData("previousContainerHeight"))) {
                containerHeight = Integer.parseInt(moduleContainerCallback.getData("previousContainerHeight"));
            }

            if (view instanceof ContainerWidget) {
                ((ContainerWidget) view).animateContainer(containerHeight);
            }
            loadSourceData();
            // A screen with the card header shows the session's current card once the screen has
            // set itself up. Its module container hands the screen its card (onCardLoad), so the
            // header is filled through the sub-menu variant, which tells the screen nothing: told
            // twice, a screen fetches its list twice and shows it doubled.
            if (getView().findViewById(R.id.noCardFound) != null) {
                // Posting runs the fill after the current work on the main thread. The isAdded
                // check skips it if the fragment was detached in the meantime, and nothing is
                // filled when the session has no current card.
                getView().post(() -> {
                    CardDao current = ServiceLocator.getSessionCache() != null ? ServiceLocator.getSessionCache().getCurrentCard() : null;
                    if (isAdded() && current != null) {
                        getFilteredCardListWithoutFilter(current, true);
                    }
                });
            }
        }
    }

    /**
     * Walks the view tree and reapplies the properties of every LabelWidget. It does not descend
     * into a LabelWidget, and only ViewGroup children are examined, so a label is reached only if
     * it is itself a ViewGroup.
     */
    protected void reapplyLabelProperties(ViewGroup parentView) {
        if (parentView == null) return;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView instanceof LabelWidget) {
                    ((LabelWidget) childView).reApplyProperties();
                } else {
                    reapplyLabelProperties((ViewGroup) childView);
                }
            }

        }
    }

    /**
     * The container's initialize callback runs before the base class restores view state.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (moduleContainerCallback != null) {
            moduleContainerCallback.vcOnInitialize();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Handles back by popping the back stack immediately. This happens only while the activity is
     * neither finishing nor destroyed, the stack has entries, and the state has not been saved,
     * since popping immediately after the state is saved throws IllegalStateException. Returning
     * true marks the press as handled; every other case goes to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (activity == null) {
            activity = getActivity();
        }
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        if (!activity.isFinishing() && !activity.isDestroyed() && fragmentManager != null
                && fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Keeps the container's height across visibility changes. When the screen is hidden, the
     * tagged view's current height is stored under "previousContainerHeight". When it is shown
     * again, the tagged ContainerWidget animates from that height (0 if none), the container is
     * told, and a screen inside a ModuleContainer may slide up.
     */
    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Bundle bundle = new Bundle();
        bundle.putBoolean("menuVisible", menuVisible);
        if (menuVisible && getView() != null) {
            View view = getView().findViewWithTag("toBeMovedInVCProps");
            int containerHeight = 0;
            if (moduleContainerCallback != null && !AppUtils.isNullOrEmpty(moduleContainerCallback.getData("previousContainerHeight"))) {
                containerHeight = Integer.parseInt(moduleContainerCallback.getData("previousContainerHeight"));
            }

            if (view instanceof ContainerWidget) {
                ((ContainerWidget) view).animateContainer(containerHeight);
            }
        } else {
            if (getView() != null && moduleContainerCallback != null) {
                View view = getView().findViewWithTag("toBeMovedInVCProps");
                if (view != null) {
                    moduleContainerCallback.addData("previousContainerHeight", String.valueOf(view.getHeight()));
                }
            }
        }
        if (moduleContainerCallback != null) {
            moduleContainerCallback.vcSetMenuVisibility(menuVisible);
        }

        if (menuVisible && getParentFragment() instanceof ModuleContainer) {
            slideUpIfNecessary();
        }

    }

    @Override
    public CardPickerDao getCardPickerDao() {
        return cardPickerDao;
    }

    /**
     * Builds a new CardPickerDao for each loaded card, dropping any earlier picker state, caches
     * the card's currency code and symbol, and hides the progress dialog. A null card gives a
     * picker object with no card and leaves the currency cache unchanged.
     */
    public void onCardLoad(@Nullable CardDao selectedCard) {
        cardPickerDao = new CardPickerDao();
        cardPickerDao.setCard(selectedCard);
        setCurrencyCodeAndSymbolCache(selectedCard);
        hideProgressDialog();

    }

    /**
     * A selection of exactly one card becomes the picker's card, and larger or empty selections
     * leave it unchanged. In every case the string event "CardUpdated" is posted on the default
     * EventBus. cardPickerDao must exist when exactly one card is selected.
     */
    @Override
    public void onMultipleCardsSelected(List<CardDao> cardList, List<CardDao> attachedCardList) {
        if (cardList != null && cardList.size() == 1) {
            cardPickerDao.setCard(cardList.get(0));

        }
        EventBus.getDefault().post("CardUpdated");
    }

    /**
     * Updates the picker's card when a picker object exists, caches the card's currency data, and
     * posts "CardUpdated" on the default EventBus.
     */
    @Override
    public void onCardSelected(CardDao selectedCard) {
        if (cardPickerDao != null) {
            cardPickerDao.setCard(selectedCard);
        }
        setCurrencyCodeAndSymbolCache(selectedCard);
        EventBus.getDefault().post("CardUpdated");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * After the base handling, the failing stack trace is logged as the Firebase Analytics event
     * "VC_Loading_Failed" under the parameter "Exception", and then the app restarts.
     */
    @Override
    public void appCrashedDuringVCLoading(Exception e){
        super.appCrashedDuringVCLoading(e);
        Bundle params = new Bundle();
        params.putString("Exception", Arrays.toString(e.getStackTrace()));
        FirebaseAnalytics.getInstance(getActivity()).logEvent("VC_Loading_Failed",params);
        Methods.restartApp(getActivity());
    }

    /**
     * Each time the screen resumes, the footer is hidden and both navigation menu buttons are
     * deactivated. A touch on the content view hides the keyboard; the listener returns false, so
     * the touch still goes on to the view's normal handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideFooter();
        appControlActivityController().deActivateLeftMenuBtn();
        appControlActivityController().deActivateRightMenuBtn();
        if (contentView !=null){
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyborad();
                    return false;
                }
            });
        }
    }

    /**
     * Builds the no-card module container directly and pushes it with the default animation; the
     * message id is passed only when it is not empty.
     */
    protected void showNoCardsFoundFragment(String messageId){
        ModuleContainer moduleContainer = new ModuleContainer();
        DashboardMenuItem menuItem = new DashboardMenuItem();
        menuItem.setTaskId("m_NoCardFound");
        moduleContainer.setDashboardMenuItem(menuItem);
        if (!AppUtils.isNullOrEmpty(messageId)){
            moduleContainer.addData("messageId", messageId);
        }
        addFragmentOnTop(moduleContainer);
    }

    /**
     * Unlike showNoCardsFoundFragment, this builds the screen through
     * AppUtils.createFragmentForMenu, always passes the message id (even null) when the result is
     * a ModuleContainer, and pushes with the fade animation.
     */
    protected void openNoCardFoundFragment(String messageId){

        DashboardMenuItem menuItem = new DashboardMenuItem();
        menuItem.setTaskId("m_NoCardFound");
        BaseFragment moduleCont = AppUtils.createFragmentForMenu(activity,menuItem);
        if (moduleCont instanceof ModuleContainer){
            ((ModuleContainer) moduleCont).addData("messageId", messageId);
        }
        addFragmentOnTopWithFadeAnimation(moduleCont);
    }

    /**
     * Default click handling only hides the keyboard; subclasses that override onClick keep that
     * only if they call super.
     */
    @Override
    public void onClick(View v) {
        hideKeyborad();
    }

    /**
     * Uses the edit text's own window token, so this also works for a field inside a dialog, which
     * has a window of its own.
     */
    public void hideDialogKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Sets IS_READ_ONLY to "0" and redraws every input widget whose widget id is "DefaultInputWgt"
     * or "InputSelectorWgt", ignoring case. It searches nested groups but not inside a matched
     * widget, and children that are not ViewGroups are skipped.
     */
    public void makeFieldsEditable(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView instanceof BaseWidgetView && ("DefaultInputWgt".equalsIgnoreCase(((BaseWidgetView) childView).getWidgetId()) || "InputSelectorWgt".equalsIgnoreCase(((BaseWidgetView) childView).getWidgetId()))) {
                    ((BaseWidgetView) childView).updateWidgetProperties(PropertyId.IS_READ_ONLY.getPropertyId(), "0");
                    ((BaseWidgetView) childView).redrawWidget();

                }else {
                    if (((ViewGroup) childView).getChildCount() > 0) {
                        makeFieldsEditable((ViewGroup) childView);
                    }
                }
            }
        }
    }

    /**
     * Mirror of makeFieldsEditable: the same widget ids and traversal, but IS_READ_ONLY becomes
     * "1".
     */
    public void makeFieldsNonEditable(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView instanceof BaseWidgetView && ("DefaultInputWgt".equalsIgnoreCase(((BaseWidgetView) childView).getWidgetId()) || "InputSelectorWgt".equalsIgnoreCase(((BaseWidgetView) childView).getWidgetId()))) {
                    ((BaseWidgetView) childView).updateWidgetProperties(PropertyId.IS_READ_ONLY.getPropertyId(), "1");
                    ((BaseWidgetView) childView).redrawWidget();
                } else {
                    if (((ViewGroup) childView).getChildCount() > 0) {
                        makeFieldsNonEditable((ViewGroup) childView);
                    }
                }
            }
        }
    }

    /**
     * Clears the whole back stack (a null id), then reopens this screen's task from home; the
     * screen must have a menu item.
     */
    public void cancelCardEnrollment() {
        clearBackStackInclusive(null);
        goToFragment(getDashboardMenuItem().getTaskId(),null);
    }

    /**
     * Hides the view with id EmptyView when the content view has one; contentView must already
     * exist.
     */
    protected void hideEmptyView() {
        View view = contentView.findViewById(R.id.EmptyView);
        if (view != null) view.setVisibility(View.GONE);
    }
    /**
     * Rule for preselecting a card, chosen by name from the "card_selector_input_opts" property in
     * setCardsFields. "first" and "main" return the only card when exactly one exists; "none"
     * never preselects.
     */
    public enum CardSelectorInputOption{

        first{
            @Override
            public CardDao selectCard() {
                // Secondary cards are used only when the primary list is null or empty; then
                // exactly one card is required. Two primary cards give null even if there is a
                // single secondary card.
                List<CardDao> cardDaoList = ServiceLocator.getSessionCache().getPrimaryCards();
                if (cardDaoList == null || cardDaoList.isEmpty()) {
                    cardDaoList = ServiceLocator.getSessionCache().getSecondaryCards();
                }
                if (cardDaoList !=null && cardDaoList.size() == 1){
                    return cardDaoList.get(0);
                }
                return null;
            }
        },none{
            @Override
            public CardDao selectCard() {
                return null;
            }
        },main{
            @Override
            public CardDao selectCard() {
                // Same rule as "first".
                return first.selectCard();
            }
        };

        /**
         * Every constant overrides this; the base version only supplies the null default.
         */
        public CardDao selectCard(){
            return null;
        }
    }

    public boolean isFocusTitle() {
        return focusTitle;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a property value other than "first", "none"
     * or "main", and NullPointerException when the property is absent. A chosen card goes through
     * onCardSelected, which also posts "CardUpdated".
     */
    public void setCardsFields() {
        CardSelectorInputOption inputOption = CardSelectorInputOption.valueOf(AppUtils.getAppProperty2("card_selector_input_opts"));
        CardDao selectedCard = inputOption.selectCard();
        if (selectedCard != null){
            onCardSelected(selectedCard);
        }
    }


    /**
     * Callback that callResumeUserVerification invokes only after a successful server response.
     */
    public interface VerificationCallback {
        void onComplete();
    }

    /**
     * Prepares the shared picker state and pushes a card picker module unless only one card would
     * be offered. The picker object is reused or created, reset with this screen's menu item,
     * primary and current card, type, title and secondary card, and its program id is cleared.
     * pickerOption must not be null, since a switch on a null String throws NullPointerException.
     */
    public void openCardPicker(CardDao primaryCard, CardDao secondaryCard, String pickerOption, String title) {
        CardPickerDao cardPickerDao = null;
        if (this.cardPickerDao != null) {
            cardPickerDao = this.cardPickerDao;
        } else {
            cardPickerDao = this.cardPickerDao = new CardPickerDao();
        }
        ModuleContainer moduleContainer = new ModuleContainer();
        moduleContainer.setCardPickerContract(this);
        cardPickerDao.setMenuItem(getDashboardMenuItem());
        cardPickerDao.setPrimaryCard(primaryCard);
        cardPickerDao.setCurrentCard(primaryCard);
        cardPickerDao.setProgramId(null);
        if (primaryCard != null){
            cardPickerDao.setMaskedCardNo(primaryCard.getMaskedCardNo());
        }
        cardPickerDao.setPickerType(pickerOption);
        cardPickerDao.setPickerTitle(title);
        cardPickerDao.setSecondaryCard(secondaryCard);
        DashboardMenuItem menuItem = new DashboardMenuItem();
        int pickerId = -1;
        // Maps the option name to an internal id; any name not listed keeps -1 and opens the
        // generic picker with primaryCard selected.
        switch (pickerOption) {
            case "showAllSupCardsAndAttachPurses":
                pickerId = 0;
                break;
            case "showAttachWalletsOnly":
                pickerId = 1;
                break;
            case "showAllCardsWithoutAvailablePurses":
                pickerId = 2;
                break;
            case "showAllCardsWithoutPurses":
                pickerId = 3;
                break;

            case "showUnsubscribedCards":
                pickerId = 4;
                break;
            case "showAllCardsOfSameProgram":
                pickerId = 5;
                break;
        }

        boolean isFnFCheckRequired = false;
        switch (pickerId) {
            case 0:
                // Given a supplementary card ("s"), the picker's primary and current card become
                // its parent found by findParentCard with "p", while the supplementary stays
                // selected. The masked number comes from the parent when one is found. Any other
                // card clears the selection.
                if (primaryCard != null && "s".equalsIgnoreCase(primaryCard.getType())) {
                    CardDao primary = Methods.findParentCard(primaryCard, "p");
                    cardPickerDao.setPrimaryCard(primary);
                    cardPickerDao.setCurrentCard(primary);
                    cardPickerDao.setCard(primaryCard);
                    if (primary != null){
                        cardPickerDao.setMaskedCardNo(primary.getMaskedCardNo());
                    }
                } else {
                    cardPickerDao.setCard(null);
                }
                menuItem.setTaskId("m_CardPickerSC");
                break;
            case 1:
                menuItem.setTaskId("m_CardPickerWallets");
                break;
            case 2:
                menuItem.setTaskId("m_CardPicker");
                cardPickerDao.setCard(primaryCard);
                break;
            case 3:
                menuItem.setTaskId("m_CardPicker");
                cardPickerDao.setCard(primaryCard);
                break;
            case 4:
                menuItem.setTaskId("m_CardPicker");
                cardPickerDao.setCard(primaryCard);
                cardPickerDao.setUnsubscribedVisible(false);
                break;
            case 5:
                // This option needs a non-null secondaryCard: the picker is limited to that card's
                // program and its type becomes "showOnlyPrimaryCards".
                cardPickerDao.setProgramId(secondaryCard.getCardProgramId());
                cardPickerDao.setPickerType("showOnlyPrimaryCards");
                menuItem.setTaskId("m_CardPicker");
                cardPickerDao.setCard(primaryCard);
                break;
            case -1:
                cardPickerDao.setCard(primaryCard);
                menuItem.setTaskId("m_CardPicker");
                break;
        }

        // The card count decides which picker screens stay. When the container enables the
        // friends-and-family picker, a secondary card is given and the session has buddies, the
        // FnF screen stays; it also drops the "CardPicker" screen if only one card is counted and
        // the single-card arrow is hidden by property. In every other case the "CardPickerFnF"
        // screen is removed and the recount includes the FnF check.
        boolean hidePrimaryCards = "Y".equals(Methods.getAppProperty2("hide_primary_inctv_crds_c2c"));
        int count = MCPMethods.countCardsForItem(pickerOption, getDashboardMenuItem(), cardPickerDao.getPickerOptions(), true, hidePrimaryCards);
        if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("show_fnf_card_picker_vc")) && secondaryCard!=null && ServiceLocator.getSessionCache().getBuddies() != null && !ServiceLocator.getSessionCache().getBuddies().isEmpty()){
            if ("Y".equalsIgnoreCase(moduleContainerCallback.getData("show_fnf_card_picker_vc")) && count == 1 && "Y".equals(Methods.getAppProperty2("hide_picker_arrw_4_single_crd"))){
                List<String> removeVcIdList = new ArrayList<>();
                removeVcIdList.add("CardPicker");
                moduleContainer.setToRemoveVcIdList(removeVcIdList);
            }
            isFnFCheckRequired = false;
        } else {
            isFnFCheckRequired = true;
            List<String> removeVcIdList = new ArrayList<>();
            removeVcIdList.add("CardPickerFnF");
            moduleContainer.setToRemoveVcIdList(removeVcIdList);
        }

        // The picker is not opened when the recount finds exactly one card, since there is nothing
        // to choose. The shared picker object has already been updated by then.
        count = MCPMethods.countCardsForItem(pickerOption, getDashboardMenuItem(), cardPickerDao.getPickerOptions(), isFnFCheckRequired, false);
        if (count == 1) return;

        // Passed to the picker as "N" only when the container holds "N" (any case); a missing or
        // other value becomes "Y".
        if (moduleContainerCallback.getData("showCardPickerWallet") != null && moduleContainerCallback.getData("showCardPickerWallet").equalsIgnoreCase("N")) {
            moduleContainer.addData("showCardPickerWallet", "N");
        } else {
            moduleContainer.addData("showCardPickerWallet", "Y");
        }

        // The stored object is passed on unchanged, and nothing is added when it is absent.
        if (moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") != null) {
            moduleContainer.addSharedDataObj("showPrimaryCardAsPurse",
                    moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse"));
        }
        moduleContainer.setDashboardMenuItem(menuItem);
        addFragmentOnTop(moduleContainer);
    }

    /**
     * Multi-select variant of openCardPicker. The preselected cards are a copy of cardList when it
     * is non-empty, else a list holding primaryCard. It uses the "m_MS..." task ids and has no
     * single-card early exit. Only four option names are mapped; the rest open "m_MSCardPicker".
     */
    public void openMultiSelectorCardPicker(CardDao primaryCard, CardDao secondaryCard, String pickerOption, String title,
                                            List<CardDao> cardList, List<CardDao> attachedCards, boolean isSingleChoice, boolean isMultiSelect) {
        CardPickerDao cardPickerDao = null;
        if (this.cardPickerDao != null) {
            cardPickerDao = this.cardPickerDao;
        } else {
            cardPickerDao = this.cardPickerDao = new CardPickerDao();
        }

        List<CardDao> listCardObj = new ArrayList();
        if (cardList != null && !cardList.isEmpty()) {
            listCardObj = new ArrayList<CardDao>(cardList);
        } else {
            listCardObj.add(primaryCard);
        }
        ModuleContainer moduleContainer = new ModuleContainer();
        moduleContainer.setCardPickerContract(this);
        cardPickerDao.setMenuItem(getDashboardMenuItem());
        cardPickerDao.setPrimaryCard(primaryCard);
        cardPickerDao.setCurrentCard(primaryCard);
        cardPickerDao.setSingleSelect(isSingleChoice);
        cardPickerDao.setMultiSelect(isMultiSelect);
        if (primaryCard != null) {
            cardPickerDao.setMaskedCardNo(primaryCard.getMaskedCardNo());
        }
        cardPickerDao.setPickerType(pickerOption);
        cardPickerDao.setPickerTitle(title);
        cardPickerDao.setSecondaryCard(secondaryCard);
        cardPickerDao.setAttachedCards(attachedCards);
        DashboardMenuItem menuItem = new DashboardMenuItem();
        int pickerId = -1;
        switch (pickerOption) {
            case "showAllSupCardsAndAttachPurses":
                pickerId = 0;
                break;
            case "showAttachWalletsOnly":
                pickerId = 1;
                break;
            case "showAllCardsWithoutAvailablePurses":
                pickerId = 2;
                break;
            case "showAllCardsWithoutPurses":
                pickerId = 3;
                break;
        }

        switch (pickerId) {
            case 0:
                if (primaryCard != null && "s".equalsIgnoreCase(primaryCard.getType())) {
                    CardDao primary = Methods.findParentCard(primaryCard, "p");
                    cardPickerDao.setPrimaryCard(primary);
                    cardPickerDao.setCurrentCard(primary);
                    cardPickerDao.setCard(primaryCard);
                    cardPickerDao.setSelectedCards(listCardObj);
                    if (primary != null) {
                        cardPickerDao.setMaskedCardNo(primary.getMaskedCardNo());
                    }
                } else {
                    cardPickerDao.setCard(null);
                }
                menuItem.setTaskId("m_MSCardPickerSC");
                break;
            case 1:
                menuItem.setTaskId("m_MSCardPickerWallet");
                break;
            case 2:
                menuItem.setTaskId("m_MSCardPicker");
                cardPickerDao.setCard(primaryCard);
                cardPickerDao.setSelectedCards(listCardObj);
                break;
            case 3:
                menuItem.setTaskId("m_MSCardPicker");
                cardPickerDao.setCard(primaryCard);
                cardPickerDao.setSelectedCards(listCardObj);
                break;
            case -1:
                cardPickerDao.setCard(primaryCard);
                cardPickerDao.setSelectedCards(listCardObj);
                menuItem.setTaskId("m_MSCardPicker");
                break;
        }

        // Removes the FnF screen in exactly the cases where openCardPicker removes it: the
        // container does not enable it, no secondary card is given, or the session has no buddies.
        if (!"Y".equalsIgnoreCase(moduleContainerCallback.getData("show_fnf_card_picker_vc")) || secondaryCard == null || ServiceLocator.getSessionCache().getBuddies() == null || ServiceLocator.getSessionCache().getBuddies().isEmpty()) {
            List<String> removeVcIdList = new ArrayList<>();
            removeVcIdList.add("CardPickerFnF");
            moduleContainer.setToRemoveVcIdList(removeVcIdList);
        }

        if (moduleContainerCallback.getData("showCardPickerWallet") != null && moduleContainerCallback.getData("showCardPickerWallet").equalsIgnoreCase("N")) {
            moduleContainer.addData("showCardPickerWallet", "N");
        } else {
            moduleContainer.addData("showCardPickerWallet", "Y");
        }

        if (moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse") != null) {
            moduleContainer.addSharedDataObj("showPrimaryCardAsPurse",
                    moduleContainerCallback.getSharedObjData("showPrimaryCardAsPurse"));
        }

        moduleContainer.setDashboardMenuItem(menuItem);
        addFragmentOnTop(moduleContainer);

    }

    /**
     * Hook for a friends-and-family card chosen in the picker; does nothing by default.
     */
    @Override
    public void onFnFCardSelected(BuddyDao buddyDao) {

    }

    /**
     * Shows an explanation dialog before or after a permission request. code 1 opens this app's
     * system settings page, code 0 runs the system permission request again through the
     * requestPermissions launcher, and any other code does nothing. The cancel and negative
     * buttons only close the dialog.
     */
    void showPermissionDialog(int requestCode, String message, String[] permissions, int code) {
        DialogManager.getCustomAlertDialog(getActivity(), getString(R.string.app_name), message, AppUtils.getMessage(activity, "329"), AppUtils.getMessage(activity, "605")
                , null, new DialogManager.BaseDialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClicked(View view) {
                        if (1 == code) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The app details settings screen expects a "package:" URI naming the
                            // app.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            // The flags open settings as a separate task that keeps no history
                            // entry and stays out of the recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            MCPBaseFragment.this.startActivity(intent);
                        } else  if (code ==0) {
                            requestPermissions.launch(permissions);
                        }
                    }

                    @Override
                    public void onCancelButtonClicked(View view) {

                    }

                    @Override
                    public void onNegativeButtonClicked(View view) {

                    }
                }).show();
    }

    /**
     * Grant results are PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0 only
     * when every result is granted: [0, -1] sums to -1. An empty array, as from a cancelled
     * request, fails the length check. After a denial, and only when no rationale was due, non-v4
     * builds offer the settings page (code 1) and v4 builds show a PermissionDialogue while the
     * activity is not finishing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int sum = 0;
        for (int result : grantResults) sum += result;
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else if (!showRequestPermission) {
            if (!activity.getResources().getBoolean(R.bool.is_app_v4))
                showPermissionDialog(requestCode, AppUtils.getMessage(activity, "2702"), permissions, 1);
            else {
                PermissionDialogue permissionDialogue = new PermissionDialogue(activity, permissions, this);
                permissionDialogue.setCancelable(false);
                if (permissionDialogue.getWindow() != null) {
                    permissionDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (activity!=null && !activity.isFinishing()){
                    permissionDialogue.show();
                }
            }
        }
    }

    /**
     * Uses requestCodeStorage as the request code.
     */
    @Override
    public void requestAppPermissions(String[] permissions) {
        requestAppPermissions(permissions, requestCodeStorage);
    }

    /**
     * Sums checkSelfPermission results, which are 0 only when all permissions are held: one
     * granted and one denied gives -1. If any is missing, non-v4 builds that owe a rationale show
     * an explanation (code 0) first, and other builds launch the system request at once. When all
     * are held, onPermissionsGranted gets this requestCode right away, while the launcher path
     * reports 0.
     */
    @Override
    public void requestAppPermissions(String[] hasPermissions, int requestCode) {
        int sum = 0;
        showRequestPermission = false;
        for (String permission : hasPermissions) {
            sum += ContextCompat.checkSelfPermission(activity, permission);
            showRequestPermission = showRequestPermission || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (sum != PackageManager.PERMISSION_GRANTED) {
            if (showRequestPermission && !activity.getResources().getBoolean(R.bool.is_app_v4))
                showPermissionDialog(requestCode, AppUtils.getMessage(activity, "2700"), hasPermissions, 0);
            else
                requestPermissions.launch(hasPermissions);
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * On API 30 and later, opens the all-files-access settings page for this package. If launching
     * it throws, for example when no activity handles it, the general all-files-access list is
     * opened instead; both results arrive in the storagePermissions launcher. Older versions
     * request WRITE_EXTERNAL_STORAGE through ActivityCompat with the caller's request code.
     */
    public void requestStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", activity.getPackageName())));
                storagePermissions.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                storagePermissions.launch(intent);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        }
    }

    /**
     * Hook for granted permissions. The code it receives depends on the path:
     * requestAppPermissions and onRequestPermissionsResult pass theirs, the storage settings
     * return passes requestCodeStorage, and the launcher passes 0.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    /**
     * Hook with no default behavior.
     */
    public void onRefreshUI() {
    }

    /**
     * Called by the module container when it shows this screen again (jumping back to it).
     */
    public void onVCStateRestored() {
    }

    /**
     * Title of the screen's alert dialogs: the name of the menu item the module was opened from.
     */
    public String getTitle() {
        // An empty string when the screen has no menu item.
        return getDashboardMenuItem() != null ? getDashboardMenuItem().getMenuName() : "";
    }

    /**
     * Every progress dialog shown through this class uses the same stored message text as its
     * label, set just before the base class shows it.
     */
    @Override
    public void showProgressDialog() {
        progressDialogLabel = AppUtils.getMessage(activity, "2701");
        super.showProgressDialog();
    }

    /**
     * If the content view's top on screen lies below half the display height, the view is
     * translated up so its top sits just under the toolbar. With a 2000 px display, the top at
     * 1200 and a 150 px toolbar, it moves by -1050 to 150. translationYBy is relative, so a later
     * call moves it further only while the top is still below half. The host must be an
     * MCPBaseActivity.
     */
    public void slideUpIfNecessary() {
        if (contentView != null) {


            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            int y = location[1];
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (y > displayMetrics.heightPixels / 2) {
                int toolbarHeight = ( ( MCPBaseActivity ) getActivity() ).getToolbarHeight();
                int v = y - toolbarHeight;
                contentView.animate().translationYBy(v * - 1);
            }
        }
    }

    /**
     * Shows a countdown timer in an indefinite Snackbar that cannot be swiped away. The layout is
     * inflated and styled with the VC properties of vcId, loaded synchronously, and must contain a
     * timerContainer wrapping a ContainerWidget and a timerWidgetView wrapping a TimerLabelWidget.
     * fragment must implement TimeFinishListener, and controller() must be set, because both are
     * called when the timer ends.
     */
    public Snackbar createTimerView(int layoutId, BaseFragment fragment, String vcId, Snackbar snackbar, int timerDuration, int alertTime) {
        Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(vcId);
        Map<String, String> sharedDataMap = new ConcurrentHashMap<>();
        if (fragment.baseModuleCallBack != null) {
            for (Map.Entry<String, String> entry : sharedDataMap.entrySet()) {
                fragment.baseModuleCallBack.addWidgetSharedData(entry.getKey(), entry.getValue());
            }
        }
        Snackbar timerSnackbar = Snackbar.make(getView(), "", Snackbar.LENGTH_INDEFINITE);
        timerSnackbar.setBehavior(new NoSwipeBehavior());
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) timerSnackbar.getView();
        ViewGroup timerView = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(layoutId, null);
        AppUtils.applyVcProperties(timerView, vcPropertiesMap, fragment);
        snackbarLayout.addView(timerView);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        // Makes the bar wrap its content instead of filling the width, and the transparent
        // background leaves only the inflated layout visible.
        timerSnackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        timerSnackbar.show();
        BaseWidgetView timerContainer = (BaseWidgetView) snackbarLayout.findViewById(R.id.timerContainer);
        BaseWidgetView timerWidgetView = (BaseWidgetView) snackbarLayout.findViewById(R.id.timerWidgetView);
        ContainerWidget containerWidget = (ContainerWidget) timerContainer.getWidgetView();
        ((TimerLabelWidget) timerWidgetView.getWidgetView()).startTimer(timerDuration, alertTime);
        ((TimerLabelWidget) timerWidgetView.getWidgetView()).setCountDownTimerCallback(new TimerWidget.CountDownTimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated: with alertTime 10, 10500 ms left gives 10 and
                // switches the container to its alternate background, while 11999 ms gives 11 and
                // does not. Every later tick calls it again.
                if ((int) (millisUntilFinished / 1000) <= alertTime) {
                    containerWidget.setAlternateBackground();
                }
            }

            @Override
            public void onFinish() {
                timerWidgetView.setVisibility(View.GONE);
                controller().hideFadingEdge();
                ((TimeFinishListener) fragment).onTimeFinish();
            }
        });
        snackbarLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // When the bar gains accessibility focus, the timer's current description is
                // announced, and only while the timer widget exists.
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && timerWidgetView.getWidgetView() != null) {
                    snackbarLayout.announceForAccessibility(((TimerLabelWidget) timerWidgetView.getWidgetView()).getItemDescription());
                }
            }
        });
        return timerSnackbar;
    }

    /**
     * Asks the server for the cards allowed for the menu item's task and fills the card header.
     * Selectable primary, supplementary and both kinds of shared-balance cards are collected; a
     * card is picked and shown; the sub-menu onCardLoad is called when previousCard was given, the
     * plain one otherwise. The header views are looked up in contentView and may be missing, but
     * the no-card view and the details icon must exist when no primary cards come back.
     */
    public void getFilteredCardList(final DashboardMenuItem menuItem, final CardDao previousCard) {
        final BaseTextView noCardFound = contentView.findViewById(R.id.noCardFound);
        final BaseTextView cardTittle = contentView.findViewById(R.id.cardTitle);
        final BaseTextView cardInfo = contentView.findViewById(R.id.cardInfo);
        ImageView imageView = contentView.findViewById(R.id.ivMoreDetails);
        Call<ServerResponse<FilteredCardListResponse>> refreshCardListApi = AppManager.getServiceManager().getService(MiscListService.class).getFilteredCards(menuItem.getTaskId());
        showProgressDialog();
        refreshCardListApi.enqueue(new RetrofitCallback<ServerResponse<FilteredCardListResponse>>(activity) {
            @Override
            protected void onSuccess(ServerResponse<FilteredCardListResponse> serverResponse) {
                if (serverResponse != null && serverResponse.getResponsePayload() != null) {
                    FilteredCardListResponse filteredCardListResponse = serverResponse.getResponsePayload();
                    boolean hasPrimaryCards = false;
                    if (filteredCardListResponse != null) {
                        if (filteredCardListResponse.getPrimaryCardsList() != null && !filteredCardListResponse.getPrimaryCardsList().isEmpty()) {
                            hasPrimaryCards = true;
                            // Replaces the session's whole category map with one holding only this
                            // menu's cards, keyed by its task id.
                            Map<String, List<CardDao>> catCardsListMap = new ConcurrentHashMap<>();
                            ServiceLocator.getSessionCache().setDiffCurrenciesAvailable(MCPMethods.hasMultiCurrencyCards(filteredCardListResponse.getPrimaryCardsList()));
                            String menuId = menuItem.getTaskId();
                            List<CardDao> cardsList = filteredCardListResponse.getPrimaryCardsList();
                            Methods.applyBenefitRecipientNamesAll(cardsList);
                            catCardsListMap.put(menuId, cardsList);
                            SessionCache.getInstance2().setCardsByCategory(catCardsListMap);


                        }
                        if (hasPrimaryCards) {
                            List<CardDao> primaryCardList = new ArrayList<>();
                            List<CardDao> supCardList = new ArrayList<>();
                            List<CardDao> sharedSameProfile = new ArrayList<>();
                            List<CardDao> sharedDifferentProfile = new ArrayList<>();
                            for (CardDao cardDao : filteredCardListResponse.getPrimaryCardsList()) {
                                if (cardDao.isSelectable()) {
                                    primaryCardList.add(cardDao);
                                }
                                if (cardDao.getSupplementeryCardsList() != null && !cardDao.getSupplementeryCardsList().isEmpty()) {
                                    for (CardDao supCardDao : cardDao.getSupplementeryCardsList()) {
                                        if (supCardDao.isSelectable()) {
                                            supCardList.add(supCardDao);
                                        }
                                    }
                                }

                                if (cardDao.getSharedBalSameProfCardsList() != null && !cardDao.getSharedBalSameProfCardsList().isEmpty()) {
                                    for (CardDao sharedCardDao : cardDao.getSharedBalSameProfCardsList()) {
                                        if (sharedCardDao.isSelectable()) {
                                            sharedSameProfile.add(sharedCardDao);
                                        }
                                    }
                                }

                                if (cardDao.getSharedBalDiffProfCardsList() != null && !cardDao.getSharedBalDiffProfCardsList().isEmpty()) {
                                    for (CardDao sharedCardDao : cardDao.getSharedBalDiffProfCardsList()) {
                                        if (sharedCardDao.isSelectable()) {
                                            sharedDifferentProfile.add(sharedCardDao);
                                        }
                                    }
                                }
                            }
                            boolean adjustCard = false;
                            CardDao cardDao = previousCard;
                            CardDao currentCard = ServiceLocator.getSessionCache().getCurrentCard();
                            if (!primaryCardList.isEmpty()) {
                                adjustCard = false;

                                // With a previousCard that has a reference number, the fresh copy
                                // with the same number (ignoring case) is picked. If none matches,
                                // the header shows a no-match message, the sub-menu onCardLoad
                                // receives null, and the method ends.
                                if (cardDao != null && !AppUtils.isNullOrEmpty(cardDao.getCardReferenceNo())) {

                                    for (CardDao card : primaryCardList) {
                                        if (cardDao.getCardReferenceNo().equalsIgnoreCase(card.getCardReferenceNo())) {
                                            adjustCard = true;
                                            cardDao = card;
                                            break;
                                        }
                                    }

                                    if (!adjustCard) {
                                        noCardFound.setText(AppUtils.getMessage(activity, "3297"));
                                        hideProgressDialog();
                                        onCardLoad(null, true);
                                        return;
                                    }
                                } else {
                                    // Without a usable previousCard, the session's current card is
                                    // matched by reference number, and the first selectable
                                    // primary card is the fallback.
                                    for (CardDao card : primaryCardList) {
                                        if (currentCard.getCardReferenceNo().equalsIgnoreCase(card.getCardReferenceNo())) {
                                            adjustCard = true;
                                            cardDao = card;
                                            break;
                                        }
                                    }
                                }

                                if (!adjustCard) {
                                    cardDao = primaryCardList.get(0);
                                }
                            } else if (!supCardList.isEmpty()) {
                                cardDao = supCardList.get(0);
                            } else if (!sharedSameProfile.isEmpty()) {
                                cardDao = sharedSameProfile.get(0);
                            } else if (!sharedDifferentProfile.isEmpty()) {
                                cardDao = sharedDifferentProfile.get(0);
                            } else {
                                cardDao = currentCard;
                            }

                            // With cardPickerOpts "2", the title is the buddy nickname for a
                            // BuddyDao; otherwise the benefit recipient name when its flag is "Y"
                            // and the name is not empty, else the cardholder name. Both are
                            // followed by a message text and the masked number. The info line is a
                            // message text plus symbol, balance and code; a card with symbol "$",
                            // empty balance and code "USD" ends in "$0.00 USD".
                            if ("2".equals(Methods.getConfigValue(activity, "cardPickerOpts"))) {
                                if (cardTittle != null) {
                                    String name = cardDao instanceof BuddyDao ?((BuddyDao) cardDao).getBuddyNick() : "Y".equalsIgnoreCase(cardDao.getBenefitRecipientDetailToShow()) &&
                                            !AppUtils.isNullOrEmpty(cardDao.getBenefitRecipientName()) ? cardDao.getBenefitRecipientName(): cardDao.getCardHolderName() ;
                                    name += AppUtils.getMessage(activity, "2530") + " " + cardDao.getMaskedCardNo();

                                    cardTittle.setText(name);
                                }

                                if (cardInfo != null) {
                                    cardInfo.setText(AppUtils.getMessage(activity, "2516") + " " + cardDao.getCurrencySymbol() +
                                            (!AppUtils.isNullOrEmpty(cardDao.getAvailableBalance()) ? cardDao.getAvailableBalance() : "0.00") + " " + cardDao.getCurrencyCode());
                                }
                            } else {
                                // In the other mode the title is the buddy nickname or full name,
                                // and the info line puts a message text and the masked number in
                                // parentheses, preceded by the program name for non-buddy cards.
                                if (cardTittle != null) {
                                    if (cardDao instanceof BuddyDao) {
                                        cardTittle.setText(( ( BuddyDao ) cardDao ).getBuddyNick());
                                    } else {
                                        cardTittle.setText(cardDao.getFullName());
                                    }
                                }

                                if (cardInfo != null) {
                                    if (cardDao instanceof BuddyDao) {
                                        cardInfo.setText("(" + AppUtils.getMessage(activity, "275") + "- " + cardDao.getMaskedCardNo() + ")");
                                    } else {
                                        cardInfo.setText((!AppUtils.isNullOrEmpty(cardDao.getCardProgrameName()) ? cardDao.getCardProgrameName() : "") +
                                                " (" + AppUtils.getMessage(activity, "275") + "- " + cardDao.getMaskedCardNo() + ")");
                                    }
                                }

                            }
                            hideProgressDialog();
                            if (previousCard != null) {
                                onCardLoad(cardDao, true);
                            } else {
                                onCardLoad(cardDao);
                            }

                        } else {
                            // Primary card list empty or absent: the no-card message is shown, the
                            // details icon is hidden, and onCardLoad gets null.
                            noCardFound.setText(AppUtils.getMessage(activity, "2927"));
                            imageView.setVisibility(View.GONE);
                            hideProgressDialog();
                            onCardLoad(null);

                        }
                    }
                }
            }

            @Override
            protected void onError(ResponseCodes errorResponseModel) {
                // Any failed request ends in the no-card state; the header text is touched only
                // when the no-card view exists, but onCardLoad(null) is always called.
                super.onError(errorResponseModel);
                hideProgressDialog();
                if (noCardFound != null) {
                    noCardFound.setText(AppUtils.getMessage(activity, "2927"));
                    imageView.setVisibility(View.GONE);
                }
                onCardLoad(null);

            }

        });
    }

    /**
     * Fills the card header from a card already at hand, without a server call, using the same two
     * formats as getFilteredCardList. The flag picks which onCardLoad variant is told. A null card
     * shows the no-card state, so the no-card view and the details icon must then exist.
     */
    public void getFilteredCardListWithoutFilter(final CardDao card, final boolean maintasanceDashboardSubMenuNavigation) {
        final BaseTextView noCardFound = contentView.findViewById(R.id.noCardFound);
        final BaseTextView cardTittle = contentView.findViewById(R.id.cardTitle);
        final BaseTextView cardInfo = contentView.findViewById(R.id.cardInfo);
        ImageView imageView = contentView.findViewById(R.id.ivMoreDetails);


        if (card != null) {
            if ("2".equals(Methods.getConfigValue(activity, "cardPickerOpts"))) {
                if (cardTittle != null) {
                    // The ternaries nest to the right: BuddyDao gives the nickname; otherwise the
                    // flag test picks the benefit recipient name or the cardholder name.
                    String name = card instanceof BuddyDao ? (( BuddyDao ) card).getBuddyNick() : "Y".equalsIgnoreCase(card.getBenefitRecipientDetailToShow()) &&
                            !AppUtils.isNullOrEmpty(card.getBenefitRecipientName()) ? card.getBenefitRecipientName() : card.getCardHolderName();
                    name += AppUtils.getMessage(activity, "2530") + " " + card.getMaskedCardNo();

                    cardTittle.setText(name);
                }

                if (cardInfo != null) {
                    cardInfo.setText(AppUtils.getMessage(activity, "2516") + " " + card.getCurrencySymbol() +
                            (!AppUtils.isNullOrEmpty(card.getAvailableBalance()) ? card.getAvailableBalance() : "0.00") + " " + card.getCurrencyCode());
                }
            } else {

                if (cardTittle != null) {
                    if (card instanceof BuddyDao) {
                        cardTittle.setText(( ( BuddyDao ) card ).getBuddyNick());
                    } else {
                        cardTittle.setText(card.getFullName());
                    }
                }

                if (cardInfo != null) {
                    if (card instanceof BuddyDao) {
                        cardInfo.setText("(" + AppUtils.getMessage(activity, "275") + "- " + card.getMaskedCardNo() + ")");
                    } else {
                        cardInfo.setText((!AppUtils.isNullOrEmpty(card.getCardProgrameName()) ? card.getCardProgrameName() : "") +
                                " (" + AppUtils.getMessage(activity, "275") + "- " + card.getMaskedCardNo() + ")");
                    }
                }
            }
            if (maintasanceDashboardSubMenuNavigation) {
                onCardLoad(card, true);
            } else {
                onCardLoad(card);
            }
        } else {
            noCardFound.setText(AppUtils.getMessage(activity, "2927"));
            imageView.setVisibility(View.GONE);
            onCardLoad(null);

        }
    }

    /**
     * Asks the user where to create a PDF with the suggested name. The bytes come from the shared
     * data the file-save callback reads, so "serverFileName" and "inputStream" or "fileData" must
     * be stored in the module container first.
     */
    public void createNewFile(String defaultNameWithExtension) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, defaultNameWithExtension);
        createFile.launch(intent);
    }

    /**
     * Same as the PDF variant, but the document's MIME type is the given one.
     */
    public void createNewFile(String defaultNameWithExtension,String mimeType) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, defaultNameWithExtension);
        createFile.launch(intent);
    }

    public void openPDFFile(Uri uri) {
        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        // The initial URI only suggests where the picker starts; the chosen PDF is opened through
        // the openPdfFile launcher.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        openPdfFile.launch(intent);
    }

    /**
     * Shares a stream as a PDF. It reads the stream into memory, writes it to a file with the
     * given name in the app's cache directory (replacing any file of that name), and offers it
     * through a share chooser. From API 24 a FileProvider content URI with the authority packageId
     * + ".fileprovider" is used, because file URIs passed to other apps throw there. An
     * IOException ends the method without sharing.
     */
    public void shareFile(InputStream inputStream, String outputFileName) {
        byte[] data;
        try {
            data = getArrayFromInputStream(inputStream);
            File outputFile = new File( activity.getCacheDir(),outputFileName);
            outputFile.deleteOnExit();


            try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                outputStream.write(data);

                outputStream.flush();

                Uri uri;

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(outputFile);
                } else {
                    uri = FileProvider.getUriForFile(activity,

                            BaseApplication.getAppConfiguration().getPackageId() + ".fileprovider", outputFile);
                }
                // The chooser is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK, and the read grant lets the receiving app open the
                // content URI.
                Intent shareIntent = ShareCompat.IntentBuilder.from(activity).setType("application/pdf").setStream(uri).createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                (activity.getApplicationContext()).startActivity(shareIntent);


            }


        } catch (IOException e) {

            Arrays.toString(e.getStackTrace());
        }


    }



    /**
     * Completion callback with any number of result values; onTaskCancel has an empty default, so
     * implementers need to provide only onTaskComplete.
     */
    public interface TaskCompleteCallback {
        void onTaskComplete(Object... data);

        default void onTaskCancel() {
        }

    }

    /**
     * Snackbar behavior that refuses swipe dismissal, so the timer bar from createTimerView stays
     * until it is dismissed in code.
     */
    private class NoSwipeBehavior extends BaseTransientBottomBar.Behavior {
        @Override
        public boolean canSwipeDismissView(View view) {
            return false;
        }
    }


}

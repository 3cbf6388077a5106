/*
 * Runs the splash screen's startup chain and then hands over to the module container with an exit
 * animation. Configuration download comes first; on success the database path and configuration
 * are saved in the background before the chain continues, and on failure the chain continues at
 * once. Currency details, the app update list, the dashboard option and, when formatting is
 * enabled, country dial codes are then fetched one after another, each success starting the next
 * call and raising the progress bar. An upgrade dialog can halt the chain until the user postpones
 * it, and every network failure shows a dialog that finishes the activity.
 */
package com.i2c.mcpcc.splash.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.dashboard.DashboardManager;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.gcm.DevicePreferences;
import com.i2c.mcpcc.login.fragments.Login;
import com.i2c.mcpcc.login.fragments.LoginIntro;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.response.CountryCodesDialUpResponse;
import com.i2c.mcpcc.response.UpgradeNotificationResponse;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.DonwloadConfig.DownloadConfig;
import com.i2c.mobile.DonwloadConfig.DownloadConfigInterface;
import com.i2c.mobile.animation.Animator;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.FormattingType;
import com.i2c.mobile.base.interfaces.AsyncCoroutine;
import com.i2c.mobile.base.interfaces.ConfigCoroutineInterface;
import com.i2c.mobile.base.log.Logger;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.ProgressBarWidget;

import java.util.HashMap;

/**
 * Implements ConfigCoroutineInterface so the fragment itself can be handed to
 * AsyncCoroutine.executeAsyncCoroutine when the configuration download succeeds.
 */
public class SplashFragment extends MCPBaseFragment implements ConfigCoroutineInterface {
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9653;
    /**
     * Name of the private preferences file that holds the postpone state written by the 'G'
     * upgrade branch and the postpone button.
     */
    private static final String PREF_KEY = "update_call";


    private MiscListService service;
    /**
     * Set in onActivityCreated; milestones are 40 after configuration, 60 after currencies, 80
     * after the update list and 100 at the end, and onResume uses 100 to detect a finished chain.
     */
    private ProgressBarWidget progressBar;
    /**
     * Kept so onResume can tell whether an upgrade dialog is still on screen.
     */
    private GenericInfoDialog forceUpgradeDialogue;
    /**
     * Latest update payload, reused by onResume and by the dialog's store and postpone buttons.
     */
    private UpgradeNotificationResponse upgradeResponse;
    /**
     * Set by a switch case in handleUpgradation when a dialog should hold the chain, and cleared
     * right after the switch.
     */
    boolean showUpgradeDialog = false;
    /**
     * Assigned only in the 'G' branch of handleUpgradation; the postpone button writes through it.
     */
    private SharedPreferences.Editor editor = null;
    /**
     * True from the arrival of the update list until fetchDashboardOption runs, so the upgrade
     * check is repeated on resume only in that window.
     */
    private boolean resumeFlag = false;


    private final DownloadConfigInterface configInterface = new DownloadConfigInterface() {
        @Override
        public void onDBDownload(boolean success) {
            // On success the configuration is saved off the main thread and asyncOnPostExecute
            // continues the chain; on failure the same next step runs directly with the
            // configuration already stored.
            if (success)
                AsyncCoroutine.executeAsyncCoroutine(SplashFragment.this);
            else {
                if (progressBar != null)
                    progressBar.setProgress(40);
                fetchCurrencyCodeDetails();
            }
        }

        // Download progress is not shown; the bar moves only at the fixed milestones.
        @Override
        public void onProgressChange(int progress) {
        }

    };


    /**
     * Stores the device id and the FCM token in default shared preferences once the token task
     * completes.
     */
    private void fcmRegisterDeviceToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // Stays null when the task failed or returned an empty token.
                        String token = null;
                        if (task.isSuccessful()
                                && task.getResult() != null
                                && !AppUtils.isNullOrEmpty(task.getResult())) {
                            token = task.getResult();
                        }
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("deviceId", DevicePreferences.getDeviceId(activity)).commit();
                        // A null token is written here as well; SharedPreferences treats putString
                        // with null as a removal of the key.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("registrationId", token).commit();
                    }
                });
    }

    /**
     * Third network step. Its success either shows an upgrade dialog or moves on to
     * fetchDashboardOption.
     */
    private void fetchAppUpdateList() {
        service.getAppUpdateList().enqueue(new RetrofitCallback<ServerResponse<UpgradeNotificationResponse>>(activity) {

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
            }

            // Any failure shows the error description, and the dialog's click ends the activity,
            // so the splash never continues past a failed call.
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                DialogManager.showDialog(activity, responseCodes.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

            @Override
            protected void onSuccess(ServerResponse<UpgradeNotificationResponse> responseServer) {
                if(progressBar != null)
                    progressBar.setProgress(80);
                if (responseServer != null && responseServer.getResponsePayload() != null) {
                    upgradeResponse = responseServer.getResponsePayload();
                    // Opens the window in which onResume repeats the upgrade check.
                    resumeFlag = true;
                    // Runs before the update-available flag is set below, so the dialog logic does
                    // not depend on it.
                    handleUpgradation(responseServer.getResponsePayload());
                    // The update is flagged as available whenever the server's version differs
                    // from "3.3.5", the value also published as $VersionNumber$ in onCreate.
                    if(AppUtils.isNullOrEmpty("3.3.5") || !"3.3.5".equalsIgnoreCase(responseServer.getResponsePayload().getVersionNo())){
                        ServiceLocator.getAppSessionHolder().setAppUpdateAvailable("Y");
                        ServiceLocator.getAppSessionHolder().setAppStoreUrl(responseServer.getResponsePayload().getAppStoreUrl());
                    } else {
                        ServiceLocator.getAppSessionHolder().setAppUpdateAvailable("N");
                    }
                } else {
                    // An empty payload skips the upgrade check entirely.
                    fetchDashboardOption();
                }
            }
        });
    }

    /**
     * Last network step, reached only when formatting is enabled.
     */
    private void fetchCountryCodesWithDialUp() {
        service.getCountryCodesWithDialUp().enqueue(new RetrofitCallback<ServerResponse<CountryCodesDialUpResponse>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                DialogManager.showDialog(activity, responseCodes.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

            @Override
            protected void onSuccess(ServerResponse<CountryCodesDialUpResponse> responseServer) {
                if(progressBar != null)
                    progressBar.setProgress(100);

                CacheManager.getInstance().setCountryDetails(responseServer.getResponsePayload().getCountryCurrencyDialCodesList());
                // When the app is in the background the animation is skipped here and started by
                // onResume instead, since progress is already 100.
                if (Methods.isAppInForeground(activity)) {
                    startAnimation();
                }

            }
        });
    }

    /**
     * First network step after configuration. It stores currency details in both the session
     * holder and the cache.
     */
    private void fetchCurrencyCodeDetails() {
        service.getCurrencyCodeDetails().enqueue(new RetrofitCallback<ServerResponse<HashMap<String, CurrencyDetail>>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                DialogManager.showDialog(activity, responseCodes.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

            @Override

            protected void onSuccess(ServerResponse<HashMap<String,CurrencyDetail>> responseServer) {
                if(progressBar != null)
                    progressBar.setProgress(60);
                ServiceLocator.getAppSessionHolder().setCurrencyDetails(responseServer.getResponsePayload());
                CacheManager.getInstance().setCurrencyDetails(responseServer.getResponsePayload());
                // Chains to the update list only after both stores are filled.
                fetchAppUpdateList();
            }
        });
    }

    /**
     * Clearing resumeFlag first ends the window in which onResume would show the upgrade dialog
     * again.
     */
    private void fetchDashboardOption() {
        resumeFlag = false;
        service.getDashboardOption().enqueue(new RetrofitCallback<ServerResponse<Integer>>(activity) {

            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
            }

            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                DialogManager.showDialog(activity, responseCodes.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }

            @Override
            protected void onSuccess(ServerResponse<Integer> responseServer) {
                String frameWorkVersion = Methods.getDatabaseAppProperty(activity, "app_framework_version");
                // The FACE_LIFT framework version forces dashboard option 4 and ignores the server
                // value.
                if (!AppUtils.isNullOrEmpty(frameWorkVersion) && AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(frameWorkVersion)) {
                    DashboardManager.getInstance().setDashboardOption(4);
                } else {
                    DashboardManager.getInstance().setDashboardOption(responseServer.getResponsePayload());
                }

                // Without formatting, the dial code call is skipped and the chain ends here at
                // 100.
                if (FormattingType.Companion.doFormatting()) {
                    fetchCountryCodesWithDialUp();
                } else {
                    if(progressBar != null)
                        progressBar.setProgress(100);
                    if (Methods.isAppInForeground(activity)) {
                        startAnimation();
                    }

                }

            }
        });
    }


    /**
     * Runs inside AsyncCoroutine before asyncOnPostExecute.
     */
    @Override
    public void asyncDoInBackGround() {
        // The app's private root is cut from the files directory path, so "/data/user/0/pkg/files"
        // gives "/data/user/0/pkg", to which the database folder name is appended directly; a path
        // without "/files" makes substring throw.
        String dks = activity.getFilesDir().getPath().substring(0, activity.getFilesDir().getPath().indexOf("/files")) + IConfigurationManager.getCurrentDatabaseFolderName();
        IConfigurationManager.setCurrentDatabaseFilePath(dks);

        // The configuration is saved locally before the database count is recorded.
        AppManager.getConfigManager().saveConfigurationLocally(activity);
        DatabaseHandler databaseHandler = new DatabaseHandler(getContext());
        databaseHandler.saveDbCount();
    }


    /**
     * Loads app properties into the cache, applies menu and action bar settings, then resumes the
     * chain at the currency step.
     */
    @Override
    public void asyncOnPostExecute() {
        CacheManager.getInstance().setAppProperties(AppManager.getConfigManager().getAppProperties(activity));
        AppManager.getCacheManager().menuType = (Methods.getAppProperty2("menu_type"));
        Methods.applyActionBarStyle();
        String frameWorkVersion = Methods.getDatabaseAppProperty(activity, "app_framework_version");
        // Without a framework version the app restarts and the chain stops here.
        if (AppUtils.isNullOrEmpty(frameWorkVersion)) {
            Methods.restartApp(getActivity());
            return;
        }
        if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(frameWorkVersion)) {
            DashboardManager.getInstance().setDashboardOption(4);
        }

        FragmentManager manager = ((BaseActivity) activity).getSupportFragmentManager();
        // Initialises the module container only when it is the first fragment in the activity's
        // manager.
        if (!manager.getFragments().isEmpty() && manager.getFragments().get(0) != null && manager.getFragments().get(0) instanceof ModuleContainer) {
            ((ModuleContainer) manager.getFragments().get(0)).initialize();
        }
        if(progressBar != null)
            progressBar.setProgress(40);
        fetchCurrencyCodeDetails();

    }

    /**
     * Wires the service and views once the activity exists, then starts the configuration
     * download.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle view) {
        super.onActivityCreated(view);

        service = AppManager.getServiceManager().getService(MiscListService.class);
        progressBar = (ProgressBarWidget) ((BaseWidgetView) contentView.findViewById(R.id.progressBar)).getWidgetView();
        // The accessibility text is set only when tv1 is a widget view; it joins label "13038",
        // two spaces after a period, and the label's own text.
        if(contentView.findViewById(R.id.tv1) instanceof BaseWidgetView){
            LabelWidget label = (LabelWidget) ((BaseWidgetView) contentView.findViewById(R.id.tv1)).getWidgetView();
            label.setContentDescription(AppUtils.getLabel(getContext(), "13038")+".  "+label.getText());
            }
            loadActions();
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it also
     * shows the platform's resolution dialog, but it still returns false.
     */
    public boolean checkPlayServices(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(((Activity) context), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            }
            return false;
        }
        return true;
    }

    /**
     * Starts the configuration download, whose callback drives the rest of the chain, and
     * registers for FCM only when Play services are available.
     */
    private void loadActions() {
        new DownloadConfig(activity, configInterface).fetchDownloadConfig();
        if (checkPlayServices(activity)) {
            fcmRegisterDeviceToken();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vc_id = "Splash";
        // Publishes version strings as widget data before super.onCreate runs.
        CacheManager.getInstance().addWidgetData("$VersionNumber$", "3.3.5");
        // The concatenation yields "3.23.01.8.S2".
        CacheManager.getInstance().addWidgetData("$CodeVersion$", AppUtils.isNullOrEmpty("3.23.01.8") ? "" : "3.23.01.8".concat(".S").concat("2"));
        CacheManager.getInstance().addWidgetData("$SVNRevisionNumber$", "ba4208c9dc");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_splash, container, false);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key events go to onBackPressed, which always returns true, so they are
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return onBackPressed();
                }
                return false;
            }
        });
        return contentView;
    }

    /**
     * Hides the action bar and both drawers on every resume, then repeats any steps that a
     * background pause skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideActionBar();
        disableRightDrawer();
        disableDrawer();

        // After the update list has arrived and until the chain moves on, a resume with no upgrade
        // dialog open runs handleUpgradation again. That shows the dialog again after the user
        // returns from the store.
        if(resumeFlag && (forceUpgradeDialogue == null || !forceUpgradeDialogue.isShowing()))
            handleUpgradation(upgradeResponse);

        // Covers a chain that reached 100 while the app was in the background, where the animation
        // was not started.
        if (isVisible() && progressBar != null && progressBar.getProgress() == 100) {
            startAnimation();
        }

    }

    /**
     * Picks a dialog from the first character of the server's running state code,
     * case-insensitive. Showing a dialog leaves the chain waiting on its buttons; every other path
     * calls fetchDashboardOption.
     */
    private void handleUpgradation(UpgradeNotificationResponse upgradeNotificationResponse) {
        // A detached fragment returns without continuing the chain.
        if (activity == null || getContext() == null) {
            return;
        }
        if (!AppUtils.isNullOrEmpty(upgradeNotificationResponse.getAppRunningStateCode())) {
            char appStateCode = upgradeNotificationResponse.getAppRunningStateCode().charAt(0);
            // Title and message are published as widget data for the dialog layouts before any
            // dialog is built.
            CacheManager.getInstance().addWidgetData("$forceUpgradeTitle$", getString(R.string.app_name) + " " + AppUtils.getLabel(activity, "11584"));
            CacheManager.getInstance().addWidgetData("$forceUpgradeDialogMessage$", upgradeNotificationResponse.getAppUpdateMessage());
            switch (appStateCode) {
                case 't':
                case 'T':
                    //Notice-only upgrade dialog
                    showUpgradeDialog = true;

                    // Notice-only dialog. Its shown button handlers do not include a path to
                    // fetchDashboardOption except the postpone button.
                    forceUpgradeDialogue = new GenericInfoDialog(activity, "ForceUpgradeDailogueNoticeOnly", this);
                    ((BaseActivity) activity).showBlurredDialog(forceUpgradeDialogue);
                    forceUpgradeDialogue.setClickCallBack(forceUpgradeDialogClickCallback);
                    // Not cancelable, so the dialog closes only through its buttons.
                    forceUpgradeDialogue.setCancelable(false);


                    break;
                case 'm':
                case 'M':
                    //Upgrade Dialog With one button
                    showUpgradeDialog = true;

                    forceUpgradeDialogue = new GenericInfoDialog(activity, "ForceUpgradeDailogueOneButton", this);
                    ((BaseActivity) activity).showBlurredDialog(forceUpgradeDialogue);
                    forceUpgradeDialogue.setClickCallBack(forceUpgradeDialogClickCallback);
                    forceUpgradeDialogue.setCancelable(false);

                    break;
                case 'g':
                case 'G':
                    //upgrade dialog that the user can postpone for the server-given delay
                    showUpgradeDialog = true;

                    // Keeps the editor for the postpone button, which writes the same preferences
                    // file.
                    editor = (activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)).edit();
                    SharedPreferences prefs = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
                    Boolean userUpgradeLater = prefs.getBoolean("upgrade_later", false);

                    // A server version equal to "3.3.5" needs no dialog.
                    if (!AppUtils.isNullOrEmpty("3.3.5") && "3.3.5".equalsIgnoreCase(upgradeNotificationResponse.getVersionNo())) {
                        showUpgradeDialog = false;
                    } else if (userUpgradeLater) {
                        Long oldLaunch = prefs.getLong("old_launch", 0);
                        Long delay = prefs.getLong("delay_time", 0);

                        // delay_time is in seconds. With old_launch at T and delay 3600, the
                        // dialog stays hidden until T plus 3,600,000 ms.
                        if ((oldLaunch + (delay * 1000)) > System.currentTimeMillis())
                            showUpgradeDialog = false;
                        else {

                            // After the window expires, the postpone flag is cleared and the
                            // current time recorded before the dialog is shown again.
                            Long currentTime = System.currentTimeMillis();
                            editor.putBoolean("upgrade_later", false);
                            editor.putLong("old_launch", currentTime);
                            editor.commit();
                        }
                    }
                    // Repeats the version check so that no branch above can reach the dialog when
                    // versions match.
                    if (!showUpgradeDialog || AppUtils.isNullOrEmpty("3.3.5") || "3.3.5".equalsIgnoreCase(upgradeNotificationResponse.getVersionNo())) {
                        break;
                    }

                    forceUpgradeDialogue = new GenericInfoDialog(activity, "ForceUpgradeDailogue", this);
                    ((BaseActivity) activity).showBlurredDialog(forceUpgradeDialogue);
                    forceUpgradeDialogue.setClickCallBack(forceUpgradeDialogClickCallback);
                    forceUpgradeDialogue.setCancelable(false);

                    break;
                default:
                    //no action
                    break;
            }
            // Because the flag is cleared after each use, an unrecognised code leaves it false and
            // falls through to fetchDashboardOption.
            if (showUpgradeDialog) {
                showUpgradeDialog = false;
            } else {
                fetchDashboardOption();
            }
        } else {
            // An empty running state code means no upgrade handling at all.
            fetchDashboardOption();
        }

    }

    /**
     * Handles the upgrade dialogs' buttons by type: "5" opens the store URL, "6" postpones and
     * continues the chain, and "7" finishes the activity.
     */
    private final DialogCallback forceUpgradeDialogClickCallback = new DialogCallback() {
        @Override
        public void onTextChange(String text) {

        }

        @Override
        public void onButtonClick(String buttonType, String text) {
            // A null type is ignored and the dialog stays as it is.
            if (buttonType == null) {
                return;
            }
            if ("5".equals(buttonType)) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(upgradeResponse.getAppStoreUrl()));
                // Leaving for the store triggers onResume on return, which shows the dialog again
                // while resumeFlag is set.
                activity.startActivity(i);
            } else if ("6".equals(buttonType)) {

                Long delay = 0L;
                Long currentTime = System.currentTimeMillis();

                // Long.parseLong throws NumberFormatException on null or non-numeric text; the
                // delay then stays 0, so the next launch finds the window already past and shows
                // the dialog again.
                try {
                    delay = Long.parseLong(upgradeResponse.getDelay());
                } catch (NumberFormatException e) {
                    Logger.e("Exception", e.getMessage());
                }
                // The dont_show flag is written false here and is not read anywhere in this class.
                editor.putBoolean("upgrade_later", true);
                editor.putLong("old_launch", currentTime);
                editor.putLong("delay_time", delay);
                editor.putBoolean("dont_show", false);
                editor.commit();
                // Postponing is the only button that continues the startup chain.
                fetchDashboardOption();

            } else if ("7".equals(buttonType)) {
                activity.finish();
            }
        }

    };


    /**
     * Returning true reports the left button click as handled.
     */
    @Override
    public boolean onLeftButtonClicked() {
        return true;
    }

    /**
     * Returning true reports back as handled during the splash.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Slides the brand background left by its full width while fading the splash container over
     * 300 ms, then routes the module container.
     */
    private void startAnimation() {
        FragmentManager manager = ((BaseActivity) activity).getSupportFragmentManager();

        BaseWidgetView im = (BaseWidgetView) contentView.findViewById(R.id.ivBrandBackground);
        Animator.animate(im).translationX(0.0F, -im.getWidth()).duration(300L)
                .andAnimate(contentView.findViewById(R.id.cwvContainerSplash)).fadeOut().duration(300L)
                .onStop(() -> {
                    // The fragment is removed only if state is not yet saved, since a fragment
                    // transaction after onSaveInstanceState throws.
                    if (!isStateSaved()) {
                        removeContentFragment();
                    }
                })
                .start();

        // Routing runs at once, in parallel with the animation, and only when the module container
        // is the first fragment.
        if (!manager.getFragments().isEmpty() && manager.getFragments().get(0) != null && manager.getFragments().get(0) instanceof ModuleContainer) {
            ModuleContainer container = ((ModuleContainer) manager.getFragments().get(0));

            // A forced restart jumps to Login once and clears its flag.
            if(MCPMethods.isRestartForcefully()) {
                MCPMethods.setRestartForcefully(false);
                container.jumpTo(Login.class.getSimpleName());
            } else if ("Y".equalsIgnoreCase(Methods.getDecryptedPreference(activity, "skipLoginIntroScreen"))) {
                // With the intro skip preference "Y", property value "1" sends the user to Login;
                // otherwise a current LoginIntro starts its own animation, as it does when the
                // preference is not "Y".
                if ("1".equalsIgnoreCase(Methods.getAppProperty2("hide_prelgn_aftr_sucsful_lgn"))) {
                    container.jumpTo(Login.class.getSimpleName());
                } else if (container.getCurrentFragment() != null && container.getCurrentFragment() instanceof LoginIntro)
                    ((LoginIntro) container.getCurrentFragment()).startAnimation();
            }
            else if (container.getCurrentFragment() != null && container.getCurrentFragment() instanceof LoginIntro)
                ((LoginIntro) container.getCurrentFragment()).startAnimation();
        }

    }
}

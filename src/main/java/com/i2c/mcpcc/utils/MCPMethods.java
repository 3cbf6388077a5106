/*
 * Static helpers for the app's screens, working mostly through session and cache singletons and
 * SharedPreferences. The largest path takes a sign-in response and stores its token, cipher keys,
 * cookies, menus, cards and user. It then picks the first screen and either starts
 * MCPSecureActivity or, for login option "4", fetches a further home response and navigates once
 * it arrives. Other groups build indexed form and multipart maps for dispute requests, and fetch a
 * dispute case whose attachments download in parallel and are counted down in a shared identity
 * map before one callback fires. Further groups check and refresh client and server certificates
 * kept in encrypted preferences, and walk enrollment and supplementary-card screen lists. A nested
 * service clears the clipboard after a delay if it still holds the copied text, matched by hash.
 * The clip label and the pending-download map are the only state this class keeps itself.
 */
package com.i2c.mcpcc.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.i2c.mcpcc.activity.MCPPublicActivity;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrCaptcha;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrConfirmation;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrKBAFailure;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrKYCVerification;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrManualReviewSuccess;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrOrganization;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrPackageDesign;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrPayFromCredDeb;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSecDepositSrc;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrShippingMethodSelector;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuccess;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuppCardDetail;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrTerms;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrType;
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean;
import com.i2c.mcpcc.checkdeposit.servicesmodel.CheckDepositSM;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.disputecase.callback.DisputeCaseCallback;
import com.i2c.mcpcc.disputecase.service.DisputeAttachmentService;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentPayLoad;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeTransDao;
import com.i2c.mcpcc.disputetransactions.servicesmodel.DisputeServiceModel;
import com.i2c.mcpcc.forgotpassword.response.AppActionParamsFlowResp;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo;
import com.i2c.mcpcc.logdispute.model.ImageObjectVo;
import com.i2c.mcpcc.login.model.CreditScoreDetails;
import com.i2c.mcpcc.login.model.LoginSetupFlags;
import com.i2c.mcpcc.login.model.PrioritySetupFlag;
import com.i2c.mcpcc.login.model.SignInUserRequest;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.login.callback.LoginSuccessCallback;
import com.i2c.mcpcc.login.service.LoginService;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardLinkType;
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardReviewDetail;
import com.i2c.mcpcc.orderSupplementry.model.ScreenInfoBeanList;
import com.i2c.mcpcc.passcode.fragments.PasscodeLock;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.splash.CertificateLoader;
import com.i2c.mcpcc.splash.Splash;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.certificatesDownload.CertInfo;
import com.i2c.mobile.base.certificatesDownload.FetchCertificateInfo;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.enums.WidgetSource;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.httpclient.Cert;
import com.i2c.mobile.base.networking.httpclient.OKHTTPClient;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.BiometryMessages;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.SentryUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.util.AUtil;

import io.sentry.SpanStatus;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends AppUtils, so inherited statics such as logError are called without a class prefix. Every
 * field and method here is static, and the nested service is a static class, so nothing depends on
 * an instance of this class.
 */
public class MCPMethods extends AppUtils {

    private static final String logTag2 = Methods.class.getName();
    /**
     * Label of the most recent copy, set by copyToClipboard and read by ManageClipBoard when it
     * overwrites the clip on older platforms. Being static, a later copy replaces the label for
     * any service instance still waiting to clear.
     */
    private static String clipLabel;

    /**
     * Number of attachment downloads still outstanding for each attachment list.
     */
    private static final Map<List<ChDocTypesVo>, int[]> pendingAttachmentDownloads = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Called after a successful sign-in call. The security token is cached first because the
     * cookies and the fallback cipher key read it. Encrypted credentials in the request are
     * decrypted before the session cipher key is derived from the user id or password, and the
     * session cache is initialised before applyLoginData fills it. The method clears first-login
     * state and chooses the next screen in navigateAfterLogin, and only then notifies
     * loginSuccessCallback, so the callback runs after navigation has started or a follow-up fetch
     * has been queued.
     */
    public static void handleLoginResponse(ServerResponse<CreditLoginResponse> serverResponse, SignInUserRequest signInUserRequest, MCPBaseFragment baseFragment, LoginSuccessCallback loginSuccessCallback, ModuleContainerCallback moduleContainerCallback) {
        // The password from the request is stored first. When an encrypted password is present,
        // the decrypted value replaces it a few steps below.
        SessionCache.setUserId2(signInUserRequest.getPassword());
        CacheManager.getInstance().addEncryptData("m_Login", "0");
        CreditLoginResponse loginResponse = serverResponse.getResponsePayload();
        AppManager.getCacheManager().setSecurityToken(serverResponse.getMobileSecurityToken());

        // Only a non-empty language code from the server changes the app language; otherwise the
        // stored default language and RTL flag stay as they were.
        if (!AppUtils.isNullOrEmpty(serverResponse.getResponsePayload().getLanguageCode())) {
            AppManager.getCacheManager().setAppDefaultLanguage(serverResponse.getResponsePayload().getLanguageCode());
            // Dynamic set of language value
            if (TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(serverResponse.getResponsePayload().getLanguageCode())) == 1) {
                // getLayoutDirectionFromLocale returns 1 (View.LAYOUT_DIRECTION_RTL) for
                // right-to-left scripts, so a tag such as "ar" sets the RTL flag and "en" clears
                // it. applyLayoutDirection reads this flag later.
                AppManager.getCacheManager().setLocaleRTL(true);
            } else {
                AppManager.getCacheManager().setLocaleRTL(false);
            }
        }

        // Encrypted credentials are decrypted with the session key and written back into the
        // request, so getPassword() below holds the plain password that the fallback cipher key is
        // built from.
        if (!AppUtils.isNullOrEmpty(signInUserRequest.getEncryptedPassword())) {
            // The session key must be in place before both decrypt calls. The shared CipherUtil
            // key is replaced again a few steps later for the rest of the session.
            CipherUtil.getInstance().setKey(Methods.getSessionKey());
            signInUserRequest.setUserId(CipherUtil.getInstance().decrypt(signInUserRequest.getEncryptedUserId()));
            SessionCache.setUserId2(CipherUtil.getInstance().decrypt(signInUserRequest.getEncryptedPassword()));
            signInUserRequest.setPassword(SessionCache.getUserId2());
        }

        // The user id in the server response wins; the id from the request is used only when the
        // response has none.
        String userId = AppUtils.isNullOrEmpty(loginResponse.getUserId()) ? signInUserRequest.getUserId() : loginResponse.getUserId();

        // The main cipher key depends on the framework version. With FACE_LIFT and a known user id
        // it is the token key of the reversed user id. Otherwise it is the first 16 characters of
        // the lowercased SHA-256 of password plus security token. Later decrypt calls in the
        // session use whichever key is set here.
        String version = Methods.getDatabaseAppProperty(baseFragment.activity, "app_framework_version");
        if (!AppUtils.isNullOrEmpty(version) && AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(version) && !AppUtils.isNullOrEmpty(userId)) {
            CipherUtil.getInstance().setKey(Methods.getTokenKey(Methods.reverseString(userId)));
        } else {
            CipherUtil.getInstance().setKey(CipherUtil.sha256(signInUserRequest.getPassword() + serverResponse.getMobileSecurityToken()).toLowerCase(LocaleConstants.LOCALE).substring(0, 16));
        }

        AppManager.getCacheManager().setSecureBottomBarMenus(serverResponse.getResponsePayload().getBottomBarMenus());

        ServiceLocator.getSessionCache().initCacheState();
        ServiceLocator.getSessionCache().setDaysList(Methods.getWeekDayList(baseFragment.activity));
        ServiceLocator.getSessionCache().setCardUpdated(false);
        ServiceLocator.getSessionCache().setBankAccounts(loginResponse.getAchList());

        // With prelogin info present and a login option other than "4", menus, cards and settings
        // are applied now. With no prelogin info, or with option "4", only the user is stored
        // here; for option "4" the rest is applied when navigateAfterLogin's home or secure-home
        // fetch returns.
        if (ServiceLocator.getSessionCache().getPreloginInfoResponse() != null && !"4".equalsIgnoreCase(ServiceLocator.getSessionCache().getPreloginInfoResponse().getLoginOption())) {
            applyLoginData(serverResponse, baseFragment);
        } else {
            ServiceLocator.getSessionCache().setUser(loginResponse);
        }

        // These $-delimited keys are the form replaceWidgetPlaceholders looks up in widget data,
        // so text containing $BiometryType$ is shown with the localized message. Two of the keys
        // share one message id.
        CacheManager.getInstance().addWidgetData("$BiometryType$", AppUtils.getMessage(baseFragment.activity, "10147"));
        CacheManager.getInstance().addWidgetData("$BiometricType$", AppUtils.getMessage(baseFragment.activity, "10174"));
        CacheManager.getInstance().addWidgetData("$BiometricTypeLowerCase$", AppUtils.getMessage(baseFragment.activity, "11546"));
        CacheManager.getInstance().addWidgetData("$BiometricImpression$", AppUtils.getMessage(baseFragment.activity, "11546"));
        CacheManager.getInstance().addWidgetData("$pwdExpireDays", AppUtils.getMessage(baseFragment.activity, "10994"));

        // The action bar style is applied only when the session cache has no action bar properties
        // yet, so a repeated sign-in keeps the existing style.
        if (SessionCache.getInstance2().getActionBarProperties() == null) {
            Methods.applyActionBarStyle();
        }
        // A fresh sign-in clears the passcode requirement, so the lock screen is not demanded
        // straight after logging in, and gives the passcode screens their full tries again.
        PasscodeLock.setPasscodeRequired(false);
        CacheManager.getInstance().updateRetries("passCodeTries", Methods.getDatabaseAppProperty(baseFragment.activity, "passCode_Retries"));

        // The token goes into both MOBILESESSION and JSESSIONID cookies, saved as one string set
        // in base_pref. A HashSet does not keep the order of the two entries.
        Set<String> cookies = new HashSet<String>();
        cookies.add("MOBILESESSION=" + AppManager.getCacheManager().getSecurityToken() + ";");
        cookies.add("JSESSIONID=" + AppManager.getCacheManager().getSecurityToken() + ";");
        BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                .putStringSet("base_cookie_pref", cookies).apply();

        // The secondary key is set from the reversed user id so that the new biometric token below
        // can be decrypted with decryptWithSecondaryKey. With no user id, whatever secondary key
        // was set before stays in place.
        if (!AppUtils.isNullOrEmpty(userId)) {
            CipherUtil.getInstance().setSecondaryKey(Methods.getTokenKey(Methods.reverseString(userId)));
        }
        // A new token is stored only when it decrypts to a non-empty value, so a failed decrypt
        // leaves the earlier stored value untouched.
        if (!AppUtils.isNullOrEmpty(loginResponse.getNewTouchIDToken())) {
            String twoFactorToken = CipherUtil.getInstance().decryptWithSecondaryKey(loginResponse.getNewTouchIDToken());
            if (!AppUtils.isNullOrEmpty(twoFactorToken)) {
                Methods.saveStoredValueB(baseFragment.activity, twoFactorToken);
            }
        }

        // first_login is set to N before navigation, and the success callback is told last.
        Methods.putAppPreference(baseFragment.activity, "first_login", "N");
        navigateAfterLogin(loginResponse, baseFragment, moduleContainerCallback, signInUserRequest.getFromLoginOrBiometricRegistration());
        loginSuccessCallback.onLoginSuccess(signInUserRequest);
    }

    /**
     * Copies menus, cards, purse accounts, buddies and timer settings from a login or home
     * response into the cache managers. It runs at sign-in and again in fetchAndNavigate when a
     * home response arrives, each time replacing the stored lists with those of the given
     * response.
     */
    private static void applyLoginData(ServerResponse<CreditLoginResponse> serverResponse, MCPBaseFragment baseFragment) {
        CreditLoginResponse loginResponse = serverResponse.getResponsePayload();

        // Menu type "2" uses the visible slider menus as the secure menu list; any other menu type
        // uses the visible brand menus.
        List<DashboardMenuItem> menuItemList = "2".equals(CacheManager.getInstance().menuType) ? AppUtils.filterVisibleMenuItems(serverResponse.getResponsePayload().getSliderMenus()) : AppUtils.filterVisibleMenuItems(serverResponse.getResponsePayload().getBrandMenus());

        // Without fingerprint hardware, the m_TouchID entry is removed from both the secure menu
        // list and the slider list before they are stored, so no biometric menu item is offered.
        if (BiometryMessages.isFingerprintHardwareAvailable(baseFragment.activity)) {
            AppManager.getCacheManager().setSecureMenus(menuItemList);
            AppManager.getCacheManager().setSecureSliderMenus(serverResponse.getResponsePayload().getSliderMenus());
        } else {
            Methods.removeMenuItemByTaskId(menuItemList, "m_TouchID");
            AppManager.getCacheManager().setSecureMenus(menuItemList);
            List<DashboardMenuItem> sliderMenus = serverResponse.getResponsePayload().getSliderMenus();
            Methods.removeMenuItemByTaskId(sliderMenus, "m_TouchID");
            AppManager.getCacheManager().setSecureSliderMenus(sliderMenus);
        }

        AppManager.getCacheManager().setParamMerchantCategory(serverResponse.getResponsePayload().getParamMerchantCategory());

        AppManager.getCacheManager().setShowNachaFundTransferNote(serverResponse.getResponsePayload().getShowNachaFundTransferNote());

        // The multi-currency flag is computed from the card list before the decrypt step that
        // follows, because hasMultiCurrencyCards only compares currency codes.
        ServiceLocator.getSessionCache().setDiffCurrenciesAvailable(hasMultiCurrencyCards(loginResponse.getCardsList()));

        // decryptCards runs on both lists before markBlockedCards and the setters, so everything
        // cached after this point sees the output of that step.
        Methods.decryptCards(loginResponse.getCardsList());
        Methods.decryptCards(loginResponse.getAvailablePurseAccountList());

        List<CardDao> cards = loginResponse.getCardsList();
        Methods.markBlockedCards(cards);

        ServiceLocator.getSessionCache().setAvailablePurseAccountList(loginResponse.getAvailablePurseAccountList());
        ServiceLocator.getSessionCache().setPurseAccountsList(loginResponse.getPurseAccountList());
        ServiceLocator.getSessionCache().setCardList(cards);
        ServiceLocator.getSessionCache().setDefaultScreenMessage(loginResponse.getDefaultScreenMessage());
        ServiceLocator.getSessionCache().setDefaultScreen(loginResponse.getDefaultScreen());

        //load the credit card, debit card from the login response
        ServiceLocator.getSessionCache().loadCreditCards();
        ServiceLocator.getSessionCache().loadPrimaryCards();
        ServiceLocator.getSessionCache().loadSecondaryCards();

        ServiceLocator.getSessionCache().setBuddies(loginResponse.getFnfCardsList());

        // For login option "4" with a user already stored at sign-in, this response's settings are
        // copied onto that user instead of replacing it. Fields that copyLoginSettings does not
        // copy, such as isCHSecAuthRequired and the response-merged flag, therefore keep their
        // values from the first response.
        if (ServiceLocator.getSessionCache().getPreloginInfoResponse() != null && "4".equalsIgnoreCase(ServiceLocator.getSessionCache().getPreloginInfoResponse().getLoginOption()) && ServiceLocator.getSessionCache().getUser() != null) {
            ServiceLocator.getSessionCache().setUser(copyLoginSettings(ServiceLocator.getSessionCache().getUser(), loginResponse));
        } else {
            ServiceLocator.getSessionCache().setUser(loginResponse);
        }

        ServiceLocator.getSessionCache().setQuoteIntervalInMins(loginResponse.getQuoteIntervalInMins());
        ServiceLocator.getSessionCache().setQuoteTimeOutInMins(loginResponse.getQuoteTimeoutInMins());
        ServiceLocator.getSessionCache().setShowTimerTasks(loginResponse.getShowTimerTasks());
        // A timeout of zero or less keeps the previous value. Otherwise seconds become
        // milliseconds, so 300 is stored as 300000.
        if (loginResponse.getAppInactiveTimeout() > 0) {
            ServiceLocator.getSessionCache().setTimestamp(loginResponse.getAppInactiveTimeout() * 1000L);
        }
    }


    /**
     * Copies settings and lists from the home response onto the user saved at sign-in and returns
     * that same destination object. The NFC wallet flag is derived on the source before
     * enableNFCWallet is copied, so the destination gets either the decrypted text or "N", not the
     * raw server field.
     */
    private static CreditLoginResponse copyLoginSettings(CreditLoginResponse destination, CreditLoginResponse source) {
        destination.setAccumulativeBalance(source.getAccumulativeBalance());
        destination.setQuoteTimeoutInMins(source.getQuoteTimeoutInMins());
        destination.setQuoteIntervalInMins(source.getQuoteIntervalInMins());
        destination.setAppInactiveTimeout(source.getAppInactiveTimeout());
        destination.setDefaultScreen(source.getDefaultScreen());
        destination.setDefaultScreenMessage(source.getDefaultScreenMessage());
        destination.setCheckkChCIP4Reload(source.getCheckkChCIP4Reload());
        destination.setParamMerchantCategory(source.getParamMerchantCategory());
        destination.setAllowCardsFilter(source.getAllowCardsFilter());
        destination.setPickerOption(source.getPickerOption());
        destination.setShowTimerTasks(source.getShowTimerTasks());
        destination.setSplitReissueNShipFee(source.getSplitReissueNShipFee());
        destination.setUpdateAllCards(source.getUpdateAllCards());
        destination.setEmailRegex(source.getEmailRegex());
        destination.setTimeZone(source.getTimeZone());
        destination.setChHidCrdListUpdPrfil(source.getChHidCrdListUpdPrfil());
        destination.setDashboardOption(source.getDashboardOption());
        destination.setGatewayCurrencyCode(source.getGatewayCurrencyCode());
        destination.setShowSetPinScreen(source.getShowSetPinScreen());
        destination.setPinLength(source.getPinLength());
        destination.setAcctStmtMaxNoOfYears(source.getAcctStmtMaxNoOfYears());
        destination.setShowNachaFundTransferNote(source.getShowNachaFundTransferNote());
        destination.setCardsList(source.getCardsList());
        destination.setAvailablePurseAccountList(source.getAvailablePurseAccountList());
        destination.setPurseAccountList(source.getPurseAccountList());
        destination.setSliderMenus(source.getSliderMenus());
        destination.setShouldCheckC2CAlwd(source.getShouldCheckC2CAlwd());

        // Applying decryption logic
        decryptNfcWalletFlag(source);

        destination.setEncEnableThalesWallet(source.getEncEnableThalesWallet());
        destination.setEnableNFCWallet(source.getEnableNFCWallet());
        destination.setAchList(source.getAchList());
        destination.setFnfCardsList(source.getFnfCardsList());
        destination.setShowCreditLimitAsAvailableBalance(source.getShowCreditLimitAsAvailableBalance());
        destination.setShouldCheckC2CAlwd(source.getShouldCheckC2CAlwd());

        return destination;
    }

    /**
     * Derives enableNFCWallet from the encrypted Thales wallet field. An empty value or "N" gives
     * "N" without decrypting. Otherwise the field is decrypted with the security token as key, and
     * if that yields nothing it is decrypted again after resetting the shared key from the
     * reversed user id of the session user; if both attempts give nothing, the flag is "N". The
     * retry reads SessionCache.getInstance2().getUser(), so a user must already be stored. It also
     * leaves the new key in CipherUtil for later calls.
     */
    private static void decryptNfcWalletFlag(CreditLoginResponse source) {
        if (source == null) {
            return;
        }
        if (!AppUtils.isNullOrEmpty(source.getEncEnableThalesWallet()) && !"N".equalsIgnoreCase(source.getEncEnableThalesWallet())) {
            String decryptedFlag = CipherUtil.getInstance().decryptWithKey(source.getEncEnableThalesWallet(), AppManager.getCacheManager().getSecurityToken());
            if (AppUtils.isNullOrEmpty(decryptedFlag)) {
                CipherUtil.getInstance().setKey(Methods.getTokenKey(Methods.reverseString(SessionCache.getInstance2().getUser().getUserId())));
                decryptedFlag = CipherUtil.getInstance().decrypt(source.getEncEnableThalesWallet());
            }
            if (!AppUtils.isNullOrEmpty(decryptedFlag)) {
                source.setEnableNFCWallet(decryptedFlag);
            } else {
                source.setEnableNFCWallet("N");
            }
        } else {
            source.setEnableNFCWallet("N");
        }
    }

    /**
     * Leaves a login setup flow. With no pending setup task, it opens the home screen (the
     * session's default screen). With a pending task, it opens that task instead. In the task branch,
     * baseFragment must be non-null.
     */
    public static void openHomeFromFlow(Activity activity, MCPBaseFragment baseFragment) {
        // The pending setup task decides the branch. getLoginSetupFlags() must be non-null here
        // because its result is used without a check.
        String nextTaskId = ServiceLocator.getSessionCache().getLoginSetupFlags().getNextTaskId();
        if (AppUtils.isNullOrEmpty(nextTaskId)) {
            // The home item comes from the session's default screen and is titled with the message
            // looked up for that screen's menu name. resolveHomeTask stores that default screen.
            DashboardMenuItem dashboardMenuItem = new DashboardMenuItem(AppUtils.getMessage(activity, Methods.getMenuNameByTaskId(ServiceLocator.getSessionCache().getDefaultScreen())), 0, ServiceLocator.getSessionCache().getDefaultScreen());

            // Navigation is local when the home response is already merged, when there is no
            // prelogin info, when the login option is not "4", or when setup tasks remain. Only an
            // unmerged option-"4" session with no task left fetches home.action first.
            if (ServiceLocator.getSessionCache().getUser().getResponseMerged() || ServiceLocator.getSessionCache().getPreloginInfoResponse() == null || !"4".equalsIgnoreCase(ServiceLocator.getSessionCache().getPreloginInfoResponse().getLoginOption()) || Methods.hasNextTask()) {
                // With no fragment, or with a fragment that has no context, nothing happens in
                // this branch.
                if (baseFragment != null && baseFragment.getContext() != null) {
                    // skipLoginIntroScreen is saved as Y before the home fragment replaces the
                    // flow. On the secure activity, the biometric prompts are then enabled and
                    // shown.
                    Methods.encryptAndSavePreference(baseFragment.getContext(), "skipLoginIntroScreen", "Y");
                    baseFragment.replaceHomeFragment(dashboardMenuItem);
                    if (baseFragment.activity instanceof MCPSecureActivity) {
                        ((MCPSecureActivity) baseFragment.activity).setShowBiometricDialogues(true);
                        ((MCPSecureActivity) baseFragment.activity).showBiometricDialogues();
                    }
                }
            } else {
                // fetchAndNavigate needs a non-null baseFragment, because it shows and hides the
                // progress dialog on it and navigates through it.
                fetchAndNavigate("home.action", activity, baseFragment, dashboardMenuItem, activity.getIntent());
            }
        } else {
            // With a task pending, the next setup screen opens instead of home, titled with that
            // task's menu name.
            DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
            dashboardMenuItem.setTaskId(nextTaskId);
            dashboardMenuItem.setMenuName(Methods.getMenuNameByTaskId(nextTaskId));
            baseFragment.replaceHomeFragment(dashboardMenuItem);
        }
    }


    /**
     * Chooses the first screen after sign-in and either launches MCPSecureActivity with it or
     * fetches a home response first. The default comes from resolveHomeTask. A forced password
     * change replaces it, or else an enforced passcode with none stored. Any next task found by
     * buildPriorityFlags then overrides both. When there are no cards, prelogin info exists and
     * the login option is not "4", the no-card screen is chosen.
     */
    private static void navigateAfterLogin(CreditLoginResponse loginResponse, MCPBaseFragment baseFragment, ModuleContainerCallback moduleContainerCallback, int fromTouchIdRegistration) {

        Intent intent = new Intent(baseFragment.activity, MCPSecureActivity.class);
        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
        // Setup steps owed by an earlier sign-in (logout keeps them) are not this user's.
        ServiceLocator.getSessionCache().setLoginSetupFlags(null);
        // Cards present, no prelogin info, or login option "4" all take the full path. With option
        // "4" the card list can be empty here, and resolveHomeTask then picks m_NoCardFound until
        // the later fetch resolves the item again from its own response.
        if ((loginResponse.getCardsList() != null && !loginResponse.getCardsList().isEmpty()) || ServiceLocator.getSessionCache().getPreloginInfoResponse() == null || "4".equalsIgnoreCase(ServiceLocator.getSessionCache().getPreloginInfoResponse().getLoginOption())) {

            resolveHomeTask(loginResponse, baseFragment, dashboardMenuItem, intent);
            // SHOW_DASHBOARD starts as true, and each branch below that opens a setup screen
            // instead of the dashboard turns it off together with KEY_SHOW_BIOMETRIC_BEFORE.
            intent.putExtra("SHOW_DASHBOARD", true);
            ServiceLocator.getSessionCache().setEnforcePasscode(loginResponse.getEnforcePasscode(baseFragment.activity));
            // Password change and passcode are checked as if/else-if, so when both apply only the
            // password change sets the item here.
            if ("Y".equalsIgnoreCase(loginResponse.isPwdChanged())) {
                ServiceLocator.getSessionCache().setPreviousMenuTaskId("m_Dummy");
                dashboardMenuItem.setTaskId("m_frcChgPwd");
                dashboardMenuItem.setMenuName(Methods.getMenuNameByTaskId("m_frcChgPwd"));
                intent.putExtra("SHOW_DASHBOARD", false);
                intent.putExtra("KEY_SHOW_BIOMETRIC_BEFORE", false);
            } else if ("Y".equalsIgnoreCase(loginResponse.getEnforcePasscode(baseFragment.activity)) && AppUtils.isNullOrEmpty(getPasscode(baseFragment))) {
                // An enforced passcode with none stored opens the internal passcode screen in set
                // mode and forced, with the dashboard and the early biometric prompt turned off.
                dashboardMenuItem.setTaskId("m_PasscodeInternal");
                dashboardMenuItem.setMenuName("Enter Passcode");
                intent.putExtra("SetPasscode", true);
                intent.putExtra("EnterPasscode", false);
                intent.putExtra("Switch", true);
                intent.putExtra("ForcePasscode", true);
                intent.putExtra("SHOW_DASHBOARD", false);
                intent.putExtra("KEY_SHOW_BIOMETRIC_BEFORE", false);
            }

            // buildPriorityFlags runs after the two direct checks. When it finds a pending setup
            // task, it replaces the item and extras chosen above with that task.
            buildPriorityFlags(loginResponse, baseFragment, dashboardMenuItem, intent);
        } else {
            dashboardMenuItem.setTaskId("m_NoCardFound");
            dashboardMenuItem.setMenuName(AppUtils.getMessage(baseFragment.activity, "198"));
        }

        intent.putExtra("KEY_DASHBOARD_MENU", dashboardMenuItem);
        // 101 adds showEnableTouchIdDialog. 102 marks the launch as coming from biometric
        // registration and forwards getBiometricConfigResp. Any other value adds neither extra.
        if (101 == fromTouchIdRegistration) {
            intent.putExtra("showEnableTouchIdDialog", true);
        } else if (102 == fromTouchIdRegistration) {
            intent.putExtra("fromTouchIdRegistration", true);
            intent.putExtra("touchIdRegistrationResponseCode", loginResponse.getBiometricConfigResp());
        }

        // For login option "4", a second call is made when no setup task is pending or secondary
        // authentication is required: secureHome.action in the latter case, home.action otherwise.
        // Every other case launches the intent built above directly.
        if (ServiceLocator.getSessionCache().getPreloginInfoResponse() != null && "4".equalsIgnoreCase(ServiceLocator.getSessionCache().getPreloginInfoResponse().getLoginOption()) && (!Methods.hasNextTask() || "Y".equalsIgnoreCase(ServiceLocator.getSessionCache().getUser().isCHSecAuthRequired()))) {
            if ("Y".equalsIgnoreCase(ServiceLocator.getSessionCache().getUser().isCHSecAuthRequired())) {
                fetchAndNavigate("secureHome.action", baseFragment.activity, baseFragment, dashboardMenuItem, intent);
            } else {
                fetchAndNavigate("home.action", baseFragment.activity, baseFragment, dashboardMenuItem, intent);
            }
        } else {
            baseFragment.hideProgressDialog();
            // Inside a module container, the intent is handed back through its callback and the
            // fragment is popped instead of starting an activity.
            if (moduleContainerCallback != null && moduleContainerCallback.moduleCallBack() != null) {
                moduleContainerCallback.moduleCallBack().onSuccess(intent);
                baseFragment.onBackPressed();
            } else if (baseFragment.activity != null) {
                // In v4 builds, requestCodeSessionDialog is added and the current activity is
                // finished after the launch; other builds leave it on the back stack.
                if (BaseApplication.getContext().getResources().getBoolean(R.bool.is_app_v4)) {
                    intent.putExtra("requestCodeSessionDialog", true);
                    baseFragment.activity.startActivity(intent);
                    baseFragment.activity.finish();
                } else {
                    baseFragment.activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks up the stored passcode, whose location depends on the framework version. FACE_LIFT
     * keeps it in app preferences under the SHA-256 of the user id, and reads it only when
     * passCodeStatus is Y. Other versions read PinCode from the PinCodeSettings preferences,
     * defaulting to "". The FACE_LIFT case returns null when the status is not Y; callers check
     * the result with isNullOrEmpty, so null and "" mean the same there.
     */
    private static String getPasscode(MCPBaseFragment baseFragment) {

        if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(AppUtils.getAppProperty2("app_framework_version"))) {
            if ("Y".equalsIgnoreCase(Methods.getAppPreference(baseFragment.activity, "passCodeStatus"))) {
                return Methods.getAppPreference(baseFragment.activity, CipherUtil.sha256(ServiceLocator.getSessionCache().getUser().getUserId()));
            }
        } else {
            SharedPreferences sharedPreferences = baseFragment.activity.getSharedPreferences("PinCodeSettings", Context.MODE_PRIVATE);
            return sharedPreferences.getString("PinCode", "");
        }
        return null;
    }

    /**
     * Builds the setup checklist that drives the screens after login: five flags, each with a
     * raised state, a priority number and the task to open (m_ConUserSes, m_SecVrfction,
     * m_SecurityQuestions, m_frcChgPwd and a passcode task). The list is stored on the session
     * cache before hasNextTask and getNextTaskId are called, and that order is needed because they
     * read the stored flags. With a task pending, the item and intent are redirected to it; with
     * none, skipLoginIntroScreen is saved as Y.
     */
    private static void buildPriorityFlags(CreditLoginResponse loginResponse, MCPBaseFragment baseFragment, DashboardMenuItem dashboardMenuItem, Intent intent) {
        LoginSetupFlags loginSetupFlags = new LoginSetupFlags();
        List<PrioritySetupFlag> flagsList = new ArrayList<>();

        // Flags are added in the order 1, 4, 5, 3, 2; the second constructor argument carries the
        // priority number separately from the list position.
        PrioritySetupFlag prioritySetupFlag1 = new PrioritySetupFlag((loginResponse.getUserSessions() != null && !loginResponse.getUserSessions().isEmpty()), 1, "m_ConUserSes");
        PrioritySetupFlag prioritySetupFlag4 = new PrioritySetupFlag("Y".equalsIgnoreCase(loginResponse.isPwdChanged()), 4, "m_frcChgPwd");
        // The passcode task id depends on the framework version: m_PassCode for FACE_LIFT,
        // m_PasscodeInternal otherwise, which is the same screen that navigateAfterLogin opens
        // directly.
        PrioritySetupFlag prioritySetupFlag5 = new PrioritySetupFlag(("Y".equalsIgnoreCase(loginResponse.getEnforcePasscode(baseFragment.activity)) && AppUtils.isNullOrEmpty(getPasscode(baseFragment))), 5, AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(AppUtils.getAppProperty2("app_framework_version")) ? "m_PassCode" : "m_PasscodeInternal");
        PrioritySetupFlag prioritySetupFlag3 = new PrioritySetupFlag(loginResponse.getSecQstnSetupRequired(), 3, "m_SecurityQuestions");
        PrioritySetupFlag prioritySetupFlag2 = new PrioritySetupFlag("Y".equalsIgnoreCase(loginResponse.isCHSecAuthRequired()), 2, "m_SecVrfction");

        flagsList.add(prioritySetupFlag1);
        flagsList.add(prioritySetupFlag4);
        flagsList.add(prioritySetupFlag5);
        flagsList.add(prioritySetupFlag3);
        flagsList.add(prioritySetupFlag2);
        loginSetupFlags.setFlagList(flagsList);

        ServiceLocator.getSessionCache().setLoginSetupFlags(loginSetupFlags);

        if (Methods.hasNextTask()) {
            String nextTaskId = ServiceLocator.getSessionCache().getLoginSetupFlags().getNextTaskId();
            ServiceLocator.getSessionCache().setPreviousMenuTaskId("m_Dummy");
            dashboardMenuItem.setTaskId(nextTaskId);
            dashboardMenuItem.setMenuName(Methods.getMenuNameByTaskId(nextTaskId));
            intent.putExtra("SHOW_DASHBOARD", false);
            intent.putExtra("KEY_SHOW_BIOMETRIC_BEFORE", false);
        } else {
            Methods.encryptAndSavePreference(baseFragment.getContext(), "skipLoginIntroScreen", "Y");
        }
    }

    /**
     * Picks the home screen for a response. Without cards it is m_NoCardFound. Otherwise it is the
     * server's default screen when that screen maps to a known menu name, else m_Home for
     * application type C or m_StatementV2 for type D. The type defaults to D when the property is
     * absent, and any other type leaves the item as it was. The chosen screen is also stored as
     * the session default, which openHomeFromFlow reads later.
     */
    private static void resolveHomeTask(CreditLoginResponse loginResponse, MCPBaseFragment baseFragment, DashboardMenuItem dashboardMenuItem, Intent intent) {
        if (loginResponse.getCardsList() == null || loginResponse.getCardsList().isEmpty()) {
            dashboardMenuItem.setTaskId("m_NoCardFound");
            dashboardMenuItem.setMenuName(AppUtils.getMessage(baseFragment.activity, "198"));
        } else {
            Map<String, String> appPropertyMap = CacheManager.getInstance().getAppProperties();
            String applicationType;
            if (appPropertyMap != null && appPropertyMap.containsKey(baseFragment.activity.getString(R.string.application_type))) {
                applicationType = appPropertyMap.get(baseFragment.activity.getString(R.string.application_type));
            } else {
                applicationType = "D";
            }

            if (!AppUtils.isNullOrEmpty(loginResponse.getDefaultScreen()) && !AppUtils.isNullOrEmpty(Methods.getMenuNameByTaskId(loginResponse.getDefaultScreen()))) {
                dashboardMenuItem.setTaskId(loginResponse.getDefaultScreen());
                ServiceLocator.getSessionCache().setDefaultScreen(loginResponse.getDefaultScreen());
                dashboardMenuItem.setMenuName(Methods.getMenuNameByTaskId(loginResponse.getDefaultScreen()));
            } else {
                if ("C".equalsIgnoreCase(applicationType)) {
                    dashboardMenuItem.setTaskId("m_Home");
                    dashboardMenuItem.setMenuName(AppUtils.getMessage(baseFragment.activity, "218"));
                    ServiceLocator.getSessionCache().setDefaultScreen("m_Home");
                } else if ("D".equalsIgnoreCase(applicationType)) {
                    dashboardMenuItem.setTaskId("m_StatementV2");
                    // When the statement screen has no menu name, message "218" is used as its
                    // title instead.
                    String statementMenuName = Methods.getMenuNameByTaskId("m_StatementV2");
                    if (AppUtils.isNullOrEmpty(statementMenuName)) {
                        dashboardMenuItem.setMenuName(AppUtils.getMessage(baseFragment.activity, "218"));
                    } else {
                        dashboardMenuItem.setMenuName(statementMenuName);
                    }
                    ServiceLocator.getSessionCache().setDefaultScreen("m_StatementV2");
                }
            }

            // A pending setup task then overrides the chosen home screen, as in
            // buildPriorityFlags. navigateAfterLogin clears the flags before calling this method,
            // while fetchAndNavigate calls it again after the flags have been rebuilt.
            if (Methods.hasNextTask()) {
                String nextTaskId = ServiceLocator.getSessionCache().getLoginSetupFlags().getNextTaskId();
                ServiceLocator.getSessionCache().setPreviousMenuTaskId("m_Dummy");
                dashboardMenuItem.setTaskId(nextTaskId);
                dashboardMenuItem.setMenuName(Methods.getMenuNameByTaskId(nextTaskId));
                intent.putExtra("SHOW_DASHBOARD", false);
                intent.putExtra("KEY_SHOW_BIOMETRIC_BEFORE", false);
            } else {
                Methods.encryptAndSavePreference(baseFragment.getContext(), "skipLoginIntroScreen", "Y");
            }
        }
    }

    /**
     * Requests the given flow (home.action or secureHome.action in the callers shown). On success
     * it caches the credit score, refreshes the misc lists from the server, applies the response
     * like a login and resolves the home item again. Navigation follows even when the payload is
     * empty: on the secure activity the home fragment is replaced, and elsewhere the intent is
     * started. Errors only hide the progress dialog and report to Sentry, so no screen changes on
     * failure.
     */
    private static void fetchAndNavigate(String flowId, Activity activity, MCPBaseFragment baseFragment, DashboardMenuItem dashboardMenuItem, Intent intent) {

        retrofit2.Call<ServerResponse<CreditLoginResponse>> serverResponseApiCall = AppManager.getServiceManager().getService(LoginService.class).callAction(flowId);

        RetrofitCallback<ServerResponse<CreditLoginResponse>> callback = new RetrofitCallback<ServerResponse<CreditLoginResponse>>(activity) {

            @Override
            protected void onError(ResponseCodes errorResponse) {
                super.onError(errorResponse);
                baseFragment.hideProgressDialog();
                if (errorResponse != null) {
                    SentryUtil.captureEvent("loginCompFlow", SpanStatus.FAILED_PRECONDITION, errorResponse.getCode() + " " + errorResponse.getDescription());
                }
            }

            @Override
            protected void onSuccess(ServerResponse<CreditLoginResponse> serverResponse) {
                // fetchMiscLists is asynchronous, so its lists can arrive after navigation below
                // has already happened.
                if (serverResponse != null && serverResponse.getResponsePayload() != null) {
                    cacheCreditScore(serverResponse.getResponsePayload());
                    fetchMiscLists(baseFragment, true);
                    applyLoginData(serverResponse, baseFragment);
                    resolveHomeTask(serverResponse.getResponsePayload(), baseFragment, dashboardMenuItem, intent);
                    // Only home.action marks the session user as merged, which lets
                    // openHomeFromFlow skip a second fetch; a secureHome.action response does not
                    // set the flag.
                    if ("home.action".equalsIgnoreCase(flowId)) {
                        ServiceLocator.getSessionCache().getUser().setResponseMerged(true);
                    }
                } else {
                    baseFragment.hideProgressDialog();
                }
                intent.putExtra("KEY_DASHBOARD_MENU", dashboardMenuItem);
                // On the secure activity the fragment is swapped in place and the biometric
                // prompts follow. From any other activity a new activity is started instead, and
                // in v4 builds the old one is finished.
                if (baseFragment.activity instanceof MCPSecureActivity) {
                    baseFragment.replaceHomeFragment(dashboardMenuItem);
                    ((MCPSecureActivity) baseFragment.activity).setShowBiometricDialogues(true);
                    ((MCPSecureActivity) baseFragment.activity).showBiometricDialogues();
                } else if (baseFragment.activity != null) {
                    if (BaseApplication.getContext().getResources().getBoolean(R.bool.is_app_v4)) {
                        intent.putExtra("requestCodeSessionDialog", true);
                        baseFragment.activity.startActivity(intent);
                        baseFragment.activity.finish();
                    } else {
                        baseFragment.activity.startActivity(intent);
                    }
                }
            }
        };

        // The dialog is shown before the call is queued. On a success with payload, the misc-list
        // callbacks hide it rather than this callback.
        baseFragment.showProgressDialog();
        serverResponseApiCall.enqueue(callback);
    }


    /**
     * Copies text to the clipboard, shows a toast and starts ManageClipBoard with the hex SHA-256
     * of the text. The service can then tell whether the clipboard still holds this exact text
     * without keeping the text itself. Null or empty text copies nothing, but clipLabel is still
     * overwritten.
     */
    public static void copyToClipboard(String string, Context context, String label) {
        clipLabel = label;
        if (!AppUtils.isNullOrEmpty(string)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, string);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BaseApplication.getContext(), AppUtils.getMessage(context, "11420"), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, ManageClipBoard.class);
            // sha256Hex(sha256(...)) is the same pairing ManageClipBoard applies to the clipboard
            // contents, so the two strings match only for identical text. If SHA-256 is
            // unavailable, no hash is added and the service has nothing to match.
            try {
                intent.putExtra("encCardNumber", sha256Hex(sha256(string)));
            } catch (NoSuchAlgorithmException e) {
                e.getMessage();
            }
            context.startService(intent);
        }
    }

    /**
     * Rebuilds a container of label rows from widget properties taken two at a time in the map's
     * iteration order: the first of each pair is the hint widget and the second the detail widget
     * of one inflated row. A row is added only when the detail's source property names non-empty
     * shared data in moduleContainerCallback. Returns the layout, or null when the layout is null
     * or the map is null or empty.
     */
    public static LinearLayout buildWidgetRows(MCPBaseFragment parent, LinearLayout layout, Map<String, Map<String, String>> appWidgetsProperties, BaseModuleContainerCallback moduleContainerCallback, boolean removeSeparator, int orientationType) {
        if (layout != null && appWidgetsProperties != null && !appWidgetsProperties.isEmpty()) {
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
            View separator = null;
            Iterator<Map.Entry<String, Map<String, String>>> iter = appWidgetsProperties.entrySet().iterator();
            // Six entries give three iterations, pairing entries one and two, three and four, five
            // and six. The pairs line up only with a map that keeps its insertion order.
            for (int i = 0; i < appWidgetsProperties.size(); i = i + 2) {
                View itemView = LayoutInflater.from(parent.activity).inflate(R.layout.layout_item_with_same_title, null);
                BaseWidgetView hintWidget = (BaseWidgetView) itemView.findViewById(R.id.hintLblWidget);
                BaseWidgetView detailWidget = (BaseWidgetView) itemView.findViewById(R.id.sourceLblWidget);
                Map.Entry<String, Map<String, String>> hintTextField = nextEntry(iter);
                Map.Entry<String, Map<String, String>> detailTextField = nextEntry(iter);
                String source = "";
                if (detailTextField.getValue().get(PropertyId.SOURCE.getPropertyId()) != null) {
                    source = detailTextField.getValue().get(PropertyId.SOURCE.getPropertyId());
                }
                if (detailTextField.getValue() != null && !AppUtils.isNullOrEmpty(source) && !AppUtils.isNullOrEmpty(moduleContainerCallback.getWidgetSharedData(source))) {
                    hintWidget.setWidgetIdentifier(hintTextField.getKey());
                    hintWidget.setParentFragment(parent);
                    hintWidget.setAppWidgetsProperties(appWidgetsProperties);
                    hintWidget.setTag(hintTextField.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    detailWidget.setWidgetIdentifier(detailTextField.getKey());
                    detailWidget.setParentFragment(parent);
                    detailWidget.setAppWidgetsProperties(appWidgetsProperties);
                    detailWidget.setTag(detailTextField.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    // vertical orientation: the detail widget goes below the hint
                    if (orientationType == 2) {
                        hintWidget.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams.addRule(RelativeLayout.BELOW, R.id.hintLblWidget);
                        detailWidget.setLayoutParams(relativeParams);
                    }
                    // separator ends up pointing at the separator of the last row added, so
                    // removeSeparator hides only that one.
                    separator = itemView.findViewById(R.id.separator);
                    layout.addView(itemView);
                }
            }
            if (removeSeparator && separator != null) {
                separator.setVisibility(View.GONE);
            }
            return layout;
        }
        return null;
    }

    // Key derived from the last 20 chars of the first value, the char codes of the second and the second itself
    public static String encodeSessionKey(String jsessionID, String deviceAppID) {

        // With a 30-character first value, only its last 20 characters are used. With second value
        // "ab", the text hashed is those 20 characters, then "9798", then "ab". For a 64-character
        // hex digest, the first 32 characters are kept and then reversed. fetchCertificates passes
        // the base64 public key and the app id, so the key changes when either changes.
        int length = jsessionID.length();
        String key = jsessionID.length() < 20 ? jsessionID : jsessionID.substring((length - 20));

        key += toCharCodes(deviceAppID);

        key += deviceAppID;

        key = CipherUtil.sha256(key).toLowerCase(LocaleConstants.LOCALE);

        key = key.substring(0, key.length() / 2);

        return new StringBuilder(key).reverse().toString();
    }


    /**
     * Returns the next entry, or null once the iterator is exhausted.
     */
    private static Map.Entry<String, Map<String, String>> nextEntry(Iterator<Map.Entry<String, Map<String, String>>> iter) {
        Map.Entry<String, Map<String, String>> entry;
        if (iter.hasNext()) {
            entry = iter.next();
            return entry;
        }
        return null;

    }

    /**
     * Replaces each $name$ token whose key exists in widget data with its stored value. Splitting
     * on $ yields both the names and the text between them, so every fragment is tried as a key,
     * and fragments that are not keys are left alone. For example, "Pay $amt$ now" splits into
     * "Pay ", "amt" and " now", and only "$amt$" is replaced, at every occurrence, when widget
     * data holds it.
     */
    public static String replaceWidgetPlaceholders(String query) {
        // widget data is string '$Form17_63795_SelectorTransactionAmountSection1$'
        String data = query;
        String[] keys = query.split("\\$");
        if (keys.length > 0) {
            for (String key1 : keys) {
                String keyForWidgetDataMap = "$" + key1 + "$";
                String value = CacheManager.getInstance().getWidgetData().containsKey(keyForWidgetDataMap) && CacheManager.getInstance().getWidgetData().get(keyForWidgetDataMap) != null ? CacheManager.getInstance().getWidgetData().get(keyForWidgetDataMap) : null;
                if (value != null) {
                    data = data.replace(keyForWidgetDataMap, value);
                }
            }
        }

        return data;
    }

    /**
     * Adds the dispute amounts of all transactions, skipping empty ones: "10.5", "" and "4.5" give
     * 15.0. A non-numeric amount makes Double.parseDouble throw NumberFormatException.
     */
    public static double sumDisputeAmounts(List<TransactionHistory> allTransactionList) {
        double total = 0.0d;
        for (TransactionHistory transactionHistory : allTransactionList) {
            if (!AppUtils.isNullOrEmpty(transactionHistory.getDisputeAmount())) {
                total += Double.parseDouble(transactionHistory.getDisputeAmount());
            }
        }
        return total;
    }

    /**
     * Sends the app back to Splash with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity.
     * It does nothing for a null, finishing or destroyed activity.
     */
    public static void restartToSplash(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Intent i = new Intent(activity, Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.finish();
        }
    }

    /**
     * Only an MCPPublicActivity can open the menu; any other activity ignores the call.
     */
    public static void openPublicMenu(Activity activity, DashboardMenuItem menuItem, BaseFragment.FragmentCallback fragmentCallback) {
        if (activity instanceof MCPPublicActivity) {
            ((MCPPublicActivity) activity).openMenu(menuItem, fragmentCallback);
        }
    }

    /**
     * Reports whether the server certificate (isServer) or the client certificate expires within
     * 60 days. The expiry date comes from the stored encrypted date preference when there is one.
     * Otherwise it is read from the certificates themselves, using the latest notAfter among the
     * server certificates. A parse or keystore error, or no server certificates, counts as
     * expiring and returns true.
     */
    public static boolean isCertificateExpiring(boolean isServer, Context context) {
        Date expiryDate;
        // Stored dates must match "MMM dd, yyyy" with English month abbreviations; any other
        // format goes to the ParseException branch and counts as expiring.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        try {
            if (isServer && !AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyScDate"))) {
                expiryDate = formatter.parse(AppUtils.getDecryptedPreference(context, "keyScDate"));
            } else if (!isServer && !AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyCcDate"))) {
                expiryDate = formatter.parse(AppUtils.getDecryptedPreference(context, "keyCcDate"));
            } else {
                if (isServer) {
                    String[] serverCertificates = AUtil.getServerCertificates(context);
                    if (serverCertificates != null) {
                        List<Date> dateList = new ArrayList<>();
                        for (String content : serverCertificates) {
                            Cert cert = new Cert.Builder().setContent(content).build();
                            CertificateFactory cf = CertificateFactory.getInstance("X.509");
                            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                            ks.load(null);
                            Certificate certificate = cert.loadCert(BaseApplication.getContext(), cf);
                            dateList.add(((X509Certificate) certificate).getNotAfter());
                        }
                        // Collections.max picks the latest expiry, so one fresh server certificate
                        // is enough for the check to pass.
                        expiryDate = Collections.max(dateList);
                    } else {
                        expiryDate = null;
                    }
                } else {
                    CertificateLoader certificateLoader = new CertificateLoader();
                    String clientCertificateFile = AUtil.cc(context);
                    certificateLoader.setKeyFile(clientCertificateFile);
                    String password = AUtil.cp(context);
                    certificateLoader.setKeyPassword(password);
                    certificateLoader.setKeyStoreType("PKCS12");
                    certificateLoader.load(context);
                    Certificate certificate = certificateLoader.getCertificate();
                    X509Certificate certificate2 = (X509Certificate) certificate;
                    expiryDate = certificate2.getNotAfter();
                }
            }
        } catch (ParseException | KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException |
                 UnrecoverableKeyException e) {
            e.getLocalizedMessage();
            expiryDate = null;
        }

        if (null == expiryDate) {
            return true;
        }

        //Get msec from each, and subtract.
        Date currentDate = new Date();
        long different = expiryDate.getTime() - currentDate.getTime();

        // Days are whole days by integer division, so 59 days and 23 hours count as 59, which is
        // under 60 and therefore expiring. An already expired certificate gives a negative count
        // and also returns true.
        long daysInMilli = (1000 * 60 * 60 * 24);
        long daysDiff = different / daysInMilli;
        return daysDiff < 60;
    }

    /**
     * Builds the certificate request fields. The type is "P" when isExpiringDate is true and "R"
     * otherwise. The client certificate id and serial number come from preferences, falling back
     * to built-in values, and for "P" the public certificate id and serial number are added the
     * same way. Values that end up empty are left out of the map.
     */
    public static Map<String, String> buildCertificateParams(boolean isExpiringDate, Context context) {
        Map<String, String> certificateParams = new ConcurrentHashMap<>();
        certificateParams.put("reqObj.certificateType", isExpiringDate ? "P" : "R");

        String certificateId = "19";
        if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyCcId"))) {
            certificateId = Methods.getDecryptedPreference(context, "keyCcId");
        } else if (AppUtils.isNullOrEmpty("19")) {
            certificateId = "";
        }

        String certificateSrNo = "ECFFC399EA83D872";
        if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyCcSrNo"))) {
            certificateSrNo = AppUtils.getDecryptedPreference(context, "keyCcSrNo");
        } else if (AppUtils.isNullOrEmpty("ECFFC399EA83D872")) {
            certificateSrNo = "";
        }

        if (!AppUtils.isNullOrEmpty(certificateId)) {
            certificateParams.put("reqObj.certificateId", certificateId);
        }
        if (!AppUtils.isNullOrEmpty(certificateSrNo)) {
            certificateParams.put("reqObj.certificateSrNo", certificateSrNo);
        }

        if (isExpiringDate) {
            String publicCertificateId = "122";
            if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyScId"))) {
                publicCertificateId = AppUtils.getDecryptedPreference(context, "keyScId");
            } else if (AppUtils.isNullOrEmpty("122")) {
                publicCertificateId = "";
            }

            String publicCertificateSrNo = "";
            if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, "keyScSrNo"))) {
                publicCertificateSrNo = AppUtils.getDecryptedPreference(context, "keyScSrNo");
            } else if (!AppUtils.isNullOrEmpty("00e29a08f6c11e394ff6a982e04ca5904d")) {
                publicCertificateSrNo = "00e29a08f6c11e394ff6a982e04ca5904d";
            }

            if (!AppUtils.isNullOrEmpty(publicCertificateId)) {
                certificateParams.put("reqObj.publicCertificateId", publicCertificateId);
            }
            if (!AppUtils.isNullOrEmpty(publicCertificateSrNo)) {
                certificateParams.put("reqObj.publicCertificateSrNo", publicCertificateSrNo);
            }
        }
        return certificateParams;
    }


    /**
     * A null balance counts as 0.0, so "12.5" and null give "12.5". The sum is double arithmetic,
     * so "1.1" plus "2.2" gives "3.3000000000000003".
     */
    public static String sumAvailableBalances(CardDao cardDao1, CardDao cardDao2) {
        String avAmt1 = (cardDao1.getAvailableBalance() == null) ? "0.0" : cardDao1.getAvailableBalance();
        String avAmt2 = (cardDao2.getAvailableBalance() == null) ? "0.0" : cardDao2.getAvailableBalance();
        double total = Double.parseDouble(avAmt1) + Double.parseDouble(avAmt2);
        return String.valueOf(total);
    }

    /**
     * Loads genders, countries and country states in one request, either fresh or from the cached
     * endpoint depending on fromServer. The results are stored as selector data sets (GendersList,
     * COUNTRIES) and as a country-to-states map. Both outcomes hide the progress dialog and report
     * the loginCompFlow event to Sentry; this is where the dialog from fetchAndNavigate is hidden
     * after a successful home fetch.
     */
    public static void fetchMiscLists(BaseFragment baseFragment, boolean fromServer) {

        MiscListService miscListService = ServiceLocator.getServiceManager().getService(MiscListService.class);

        retrofit2.Call<ServerResponse<MiscListOfDataResponse>> listApiCall = fromServer ? miscListService.getMiscLists("GendersList,CountriesList,CountryStateList") : miscListService.getMiscListsCached("GendersList,CountriesList,CountryStateList");

        listApiCall.enqueue(new RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(baseFragment.activity) {

            @Override
            protected void onError(ResponseCodes errorResponse) {
                super.onError(errorResponse);
                baseFragment.hideProgressDialog();
                if (errorResponse != null) {
                    SentryUtil.captureEvent("loginCompFlow", SpanStatus.FAILED_PRECONDITION, errorResponse.getCode() + " " + errorResponse.getDescription());
                }
            }

            @Override
            protected void onSuccess(ServerResponse<MiscListOfDataResponse> serverResponse) {
                if (serverResponse != null && serverResponse.getResponsePayload() != null) {
                    AppManager.getCacheManager().addSelectorDataSets("GendersList", Methods.toKeyValuePairs(serverResponse.getResponsePayload().getGenderslist()));
                    AppManager.getCacheManager().addSelectorDataSets("COUNTRIES", Methods.toKeyValuePairs(serverResponse.getResponsePayload().getCountriesList()));
                    cacheCountryStates(serverResponse.getResponsePayload().getCountryStateList());
                }
                baseFragment.hideProgressDialog();
                SentryUtil.captureEvent("loginCompFlow", SpanStatus.OK);
            }
        });

    }

    /**
     * Keeps only countries that have a key, a value and a non-empty state list. The map is set
     * even when the input is null or empty, which replaces any earlier states with none.
     */
    private static void cacheCountryStates(List<ListResponse> listResponses) {
        Map<String, List<KeyValuePair>> states = new ConcurrentHashMap<>();
        if (listResponses != null && !listResponses.isEmpty()) {
            for (ListResponse listResponse : listResponses) {
                if (listResponse != null && listResponse.getKey() != null && listResponse.getValue() != null && listResponse.getExtrasList() != null && listResponse.getExtrasList().getStateList() != null && listResponse.getExtrasList().getStateList().size() > 0) {
                    states.put(listResponse.getKey(), Methods.toKeyValuePairs(listResponse.getExtrasList().getStateList()));
                }
            }
        }
        CacheManager.getInstance().setCountryStateMap(states);
    }

    /**
     * The show flag is stored on every call, but the score fields only when details exist, so
     * earlier score values stay in widget data when a response has no details.
     */
    private static void cacheCreditScore(CreditLoginResponse loginResponse) {
        AppManager.getCacheManager().addWidgetData("showCreditScoreSection", loginResponse.getShowCreditScoreSection());
        CreditScoreDetails scoreDetails = loginResponse.getCreditScoreDetails();
        if (scoreDetails != null) {
            AppManager.getCacheManager().addWidgetData(WidgetSource.CURRENT_SCORE_DATE.getValue(), scoreDetails.getCurrentScoreDate());
            AppManager.getCacheManager().addWidgetData(WidgetSource.NEXT_SCORE_DATE.getValue(), scoreDetails.getNextDueUpdate());
            AppManager.getCacheManager().addWidgetData(WidgetSource.CURRENT_SCORE.getValue(), scoreDetails.getCurrentScore());
            AppManager.getCacheManager().addWidgetData("$creditDiff$", scoreDetails.getDiffFromPrevious());
        }
    }


    public static void saveSelectedLanguage(String value) {
        BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                .putString("userSelectedLanguage", value).apply();
    }

    /**
     * Reads from the application's base_pref file and returns null when no language was saved.
     */
    public static String getSelectedLanguage(Context context) {
        return BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE)
                .getString("userSelectedLanguage", null);
    }

    public static void setRestartForcefully(boolean restart) {
        BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("restartForcefully", restart)
                .apply();
    }

    /**
     * restartForcefully reads as false until setRestartForcefully has stored a value.
     */
    public static boolean isRestartForcefully() {
        return BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE)
                .getBoolean("restartForcefully", false);
    }

    /**
     * Yes comes before No, with keys Y and N and labels taken from the localized messages.
     */
    public static List<KeyValuePair> buildYesNoOptions(Context context) {
        List<KeyValuePair> yesNoList = new ArrayList<>();
        KeyValuePair yes = new KeyValuePair("Y", AppUtils.getMessage(context, "10199"));
        yesNoList.add(yes);
        KeyValuePair no = new KeyValuePair("N", AppUtils.getMessage(context, "10291"));
        yesNoList.add(no);
        return yesNoList;
    }

    /**
     * Strings longer than five characters keep their first two and last three characters and star
     * the rest, so "12345678" becomes "12***678". Five or fewer characters are fully starred, so
     * "abc" gives "***". Null or empty gives an empty string.
     */
    public static String maskString(String x) {

        if (AppUtils.isNullOrEmpty(x)) {
            return "";
        }
        int len = x.length();
        if (len > 5) {
            StringBuffer b = new StringBuffer(x);
            StringBuilder maskableportion = new StringBuilder(x.substring(2, x.length() - 3));
            for (int i = 0; i < maskableportion.length(); i++) {
                maskableportion.setCharAt(i, '*');
            }
            return b.replace(2, x.length() - 3, maskableportion.toString().trim()).toString().trim();

        } else {
            // under 6 chars so full string masked
            StringBuilder maskableportion = new StringBuilder(x);
            for (int i = 0; i < maskableportion.length(); i++) {
                maskableportion.setCharAt(i, '*');
            }
            return maskableportion.toString().trim();
        }
    }

    /**
     * Parses with the input pattern and formats with the expected one, both in the app's default
     * language, or in LocaleConstants.LOCALE when none is set, so month names are read and written
     * in that language. On a parse failure the input is returned unchanged, so a string that is
     * already converted passes through as it is.
     */
    public static String reformatDate(String dateStr, String inputFormat, String expFormat) {
        String appDefaultLanguage = AppManager.getCacheManager().getAppDefaultLanguage();
        SimpleDateFormat inputDateFormat = null;
        SimpleDateFormat outputDateFormat;
        if (AppUtils.isNullOrEmpty(appDefaultLanguage)) {
            inputDateFormat = new SimpleDateFormat(inputFormat, LocaleConstants.LOCALE);
            outputDateFormat = new SimpleDateFormat(expFormat, LocaleConstants.LOCALE);
        } else {
            inputDateFormat = new SimpleDateFormat(inputFormat, new Locale(appDefaultLanguage));
            outputDateFormat = new SimpleDateFormat(expFormat, new Locale(appDefaultLanguage));
        }

        try {
            Date inputDate = inputDateFormat.parse(dateStr);
            return outputDateFormat.format(inputDate);
        } catch (ParseException e) {
            Arrays.toString(e.getStackTrace());
        }
        return  dateStr;
    }

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for text
     * it cannot read; "#FF0000" gives a red circle.
     */
    public static GradientDrawable createCircleDrawable(String hexColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // Set the fill color using the provided hex value
        shape.setColor(Color.parseColor(hexColor));
        return shape;
    }

    /**
     * Only the layout direction changes: the Hebrew locale "iw" stands in for any right-to-left
     * language and "en" for left-to-right, while the text language is untouched.
     * updateConfiguration applies the change to this activity's resources.
     */
    public static void applyLayoutDirection(Activity activity) {
        if (AppManager.getCacheManager().getLocaleRTL()) {
            Configuration configuration = activity.getResources().getConfiguration();
            configuration.setLayoutDirection(new Locale("iw"));
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        } else {
            Configuration configuration = activity.getResources().getConfiguration();
            configuration.setLayoutDirection(new Locale("en"));
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * Formats today minus the given number of years as "MMM dd, yyyy" in US English, keeping the
     * current month and day; a negative number moves forward instead.
     */
    public static String formatYearsAgo(int years) {
        String yearsAgoDate;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        SimpleDateFormat formatter;
        Date yearsAgoDateObj = calendar.getTime();
        try {
            formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            yearsAgoDate = formatter.format(yearsAgoDateObj);
        } catch (IllegalArgumentException ex) {
            logError(MCPMethods.class.getSimpleName(), ex.getLocalizedMessage());
            yearsAgoDate = "";
        }
        return yearsAgoDate;
    }

    /**
     * Turns a task id into a drawable name, so "m_Home" gives "ic_menu_home_vc", but only for ids
     * found in the slider menus; an unknown id returns 0. When no such drawable exists,
     * getIdentifier returns 0 and the app's own mapping for the task id is used instead.
     */
    public static int getMenuIconResId(Context context, String menuName) {
        String menuIconName = menuName;
        int resId = 0;
        menuIconName = menuIconName.replace("m_", "ic_menu_").toLowerCase(LocaleConstants.LOCALE).trim();
        if (Methods.findSliderMenuItem(menuName) != null) {
            resId = context.getResources().getIdentifier(menuIconName + "_vc", "drawable", context.getPackageName());
            if (resId <= 0) {
                resId = BaseApplication.getMenuIconResIdForTaskId(menuName);
            }
        }
        return resId;
    }

    /**
     * Null or empty becomes m_defaultmenuicon. v4 builds map "m_Home" to "ic_menu_home", while
     * other builds just drop the prefix and give "home".
     */
    public static String getMenuIconName(String menuName) {
        String menuIconName = TextUtils.isEmpty(menuName) ? "m_defaultmenuicon" : menuName;
        String typxForIconResource = BaseApplication.getContext().getResources().getBoolean(R.bool.is_app_v4) ? "ic_menu_" : "";
        menuIconName = menuIconName.replace("m_", typxForIconResource).toLowerCase(LocaleConstants.LOCALE);
        return menuIconName.trim();
    }

    /**
     * Scans from the end for the first screen not marked skip; returns null when every screen is
     * skipped or the list is empty.
     */
    public static String lastVisibleScreen(List<ScreenInfoBeanList> screens) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isSkipScreen()) {
                return screens.get(i).getVCName();
            }
        }
        return null;
    }

    /**
     * Same scan as lastVisibleScreen but from the start; nextScreenAfter uses it on the tail of
     * the list after the current screen.
     */
    private static String firstVisibleScreen(List<ScreenInfoBeanList> screens) {
        for (ScreenInfoBeanList screen : screens) {
            if (!screen.isSkipScreen()) {
                return screen.getVCName();
            }
        }

        return null;
    }

    /**
     * Walks the ordered screen list. From OrderSuppCardLinkType it goes to the first listed
     * screen, even if that screen is marked skip. From the last listed screen it goes to
     * OrderSuppCardReviewDetail. From any other listed screen it goes to the first non-skipped
     * screen after it. Returns null for a null or empty list, for an unknown name, or when every
     * later screen is skipped.
     */
    public static String nextScreenAfter(List<ScreenInfoBeanList> screens, String screenName) {
        if (screens != null && !screens.isEmpty()) {
            if (OrderSuppCardLinkType.class.getSimpleName().equalsIgnoreCase(screenName) && screens.get(0) != null) {
                return screens.get(0).getVCName();
            } else if (screens.get(screens.size() - 1) != null && screens.get(screens.size() - 1).getVCName().equalsIgnoreCase(screenName)){
                return OrderSuppCardReviewDetail.class.getSimpleName();
            }  else {
                for (int i = 0; i < screens.size() - 1; i++) {
                    if (screens.get(i).getVCName() != null && screens.get(i).getVCName().equalsIgnoreCase(screenName)) {
                        // With screens A, B (skip) and C, the screen after A is C.
                        return (screens.get(i + 1) != null) ? firstVisibleScreen(screens.subList(i + 1, screens.size())) : null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reverse of nextScreenAfter. From the review screen it returns the last listed screen, and
     * from a listed screen the nearest earlier non-skipped one. It returns null for the first
     * screen, for an unknown name or for a null list. With A, B (skip) and C, the screen before C
     * is A.
     */
    public static String previousScreen(List<ScreenInfoBeanList> screens, String screenName) {
        if (screens == null) {
            return null;
        }
        if (OrderSuppCardReviewDetail.class.getSimpleName().equalsIgnoreCase(screenName) && screens.get(screens.size() - 1) != null) {
            return screens.get(screens.size() - 1).getVCName();
        }
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).getVCName().equalsIgnoreCase(screenName)) {
                return (i != 0 && screens.get(i - 1) != null) ? lastVisibleScreen(screens.subList(0, i)) : null;
            }
        }
        return null;
    }

    /**
     * The text is hashed as UTF-8 bytes, so the same text gives the same digest whatever the
     * device's default charset.
     */
    private static byte[] sha256(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] encodedHash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        return encodedHash;
    }

    /**
     * BigInteger with signum 1 reads the digest as a positive number, so a first byte of 0x80 or
     * more does not produce a minus sign, and toString(16) gives lowercase hex without leading
     * zeros. The copy and clear paths both use this function, so their strings stay comparable.
     */
    private static String sha256Hex(byte[] hash) { // Method for get Digest to Hex String
        BigInteger number = new BigInteger(1, hash);
        StringBuilder hexString = new StringBuilder(number.toString(16));
        while (hexString.length() < 32) {
            hexString.insert(0, '0');
        }
        return hexString.toString();
    }

    // Clears the copied value from the clipboard when the service stops, three minutes after it is created
    public static class ManageClipBoard extends Service {
        /**
         * Hash of the copied text, replaced on each start command; while it is empty, onDestroy
         * clears nothing.
         */
        private String encCardNumber;
        /**
         * The task stops the service, and stopping runs onDestroy, which does the clipboard check.
         */
        final TimerTask myTask = new TimerTask() {
            @Override
            public void run() {
                stopSelf();
            }
        };
        private final Timer myTimer = new Timer();

        @Override
        public void onCreate() {
            // The three-minute timer starts when the service is created, not on each start
            // command. A second copy while the service runs only replaces the hash and keeps the
            // first deadline.
            super.onCreate();
            // Starting Timer
            myTimer.schedule(myTask, 3 * 60 * 1_000);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Start-only service; binding returns null.
            return null;
        }

        @Override
        public void onDestroy() {
            // The timer is cancelled first so the task cannot fire after the service is gone.
            myTimer.cancel();
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                try {
                    // The first clip item's text is hashed the same way as in copyToClipboard; a
                    // clip with no text gives "" and cannot match a stored hash.
                    String sha256CompareString = clipboard.getPrimaryClip().getItemAt(0) != null && clipboard.getPrimaryClip().getItemAt(0).getText() != null ? sha256Hex(sha256(clipboard.getPrimaryClip().getItemAt(0).getText().toString())) : "";
                    // The clip is cleared only when it still holds the copied text, so anything
                    // the user has copied since is left alone.
                    if (!AppUtils.isNullOrEmpty(encCardNumber) && sha256CompareString.equalsIgnoreCase(encCardNumber)) {
                        // clearPrimaryClip exists from API 28 (P); older versions overwrite the
                        // clip with an empty text clip under the last label.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            clipboard.clearPrimaryClip();
                        } else {
                            clipboard.setPrimaryClip(ClipData.newPlainText(clipLabel, null));
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.getMessage();
                }
            }
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // With START_REDELIVER_INTENT, a restarted service receives the last intent again, so
            // the hash is restored, and onCreate starts a new timer.
            encCardNumber = "";
            if (!AppUtils.isNullOrEmpty(intent.getStringExtra("encCardNumber"))) {
                encCardNumber = intent.getStringExtra("encCardNumber");
            }
            return START_REDELIVER_INTENT;
        }
    }

    /**
     * Maps each added dispute transaction to requestBean.transIdList[i] by its list position, so
     * skipped entries leave gaps: ids at positions 0 and 2 give transIdList[0] and transIdList[2].
     * Each transaction's dispute id must be non-null.
     */
    public static Map<String, String> buildDisputeTransIdParams(List<DisputeTransDao> allDisputeTransaction) {
        Map<String, String> disputeTransIdsParams = new ConcurrentHashMap<>();
        for (int i = 0; i < allDisputeTransaction.size(); i++) {
            if (!AppUtils.isNullOrEmpty(allDisputeTransaction.get(i).getDisputeTransId().toString()) && allDisputeTransaction.get(i).isTransactionAdded()) {
                disputeTransIdsParams.put("requestBean.transIdList[$position$]".replace("$position$", String.valueOf(i)), allDisputeTransaction.get(i).getDisputeTransId().toString());
            }
        }
        return disputeTransIdsParams;
    }

    /**
     * Builds multipart text fields for each transaction's trace number, amount, reason code and
     * reason detail code, and for each dynamic question as a placeholder and placeholderValue pair
     * indexed by transaction and question position. Every value uses the caller's media type.
     * Empty values are left out, but the remaining indices are not renumbered. The second question
     * of the first transaction becomes disputeTransBeanList[0].placeHolderDataList[1].placeholder.
     */
    public static Map<String, RequestBody> buildDisputeReasonParams(List<TransactionHistory> transactions, String okhttpString) {
        Map<String, RequestBody> disputeReasonParams = new ConcurrentHashMap<>();

        for (int i = 0; i < transactions.size(); i++) {
            if (!AppUtils.isNullOrEmpty(transactions.get(i).getTransId()))
                disputeReasonParams.put("disputeReqObj.disputeTransBeanList[$position$].traceAuditNo".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getTransId(), MediaType.parse(okhttpString)));

            if (!AppUtils.isNullOrEmpty(transactions.get(i).getDisputeAmount()))
                disputeReasonParams.put("disputeReqObj.disputeTransBeanList[$position$].disputedAmount".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getDisputeAmount(), MediaType.parse(okhttpString)));

            if (transactions.get(i).getDisputeReason() != null) {
                if (!AppUtils.isNullOrEmpty(transactions.get(i).getDisputeReason().getReasonCode()))
                    disputeReasonParams.put("disputeReqObj.disputeTransBeanList[$position$].reasonCode".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getDisputeReason().getReasonCode(), MediaType.parse(okhttpString)));

                if (!AppUtils.isNullOrEmpty(transactions.get(i).getDisputeReason().getReasonDetailCode()))
                    disputeReasonParams.put("disputeReqObj.disputeTransBeanList[$position$].reasonDetailCode".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getDisputeReason().getReasonDetailCode(), MediaType.parse(okhttpString)));

                if (transactions.get(i).getDisputeReason().getReasonParams() != null) {
                    List<DynamicQuestionRequest> reasonParams = transactions.get(i).getDisputeReason().getReasonParams();
                    for (int j = 0; j < reasonParams.size(); j++) {
                        String placeholder = "disputeReqObj.disputeTransBeanList[$position$].placeHolderDataList[$subPosition$].placeholder".replace("$position$", String.valueOf(i));
                        String placeholderValue = "disputeReqObj.disputeTransBeanList[$position$].placeHolderDataList[$subPosition$].placeholderValue".replace("$position$", String.valueOf(i));

                        placeholder = placeholder.replace("$subPosition$", String.valueOf(j));
                        placeholderValue = placeholderValue.replace("$subPosition$", String.valueOf(j));

                        if (!AppUtils.isNullOrEmpty(reasonParams.get(j).getQuestionId()))
                            disputeReasonParams.put(placeholder, RequestBody.create(reasonParams.get(j).getQuestionId(), MediaType.parse(okhttpString)));

                        if (!AppUtils.isNullOrEmpty(reasonParams.get(j).getServerAnswer()))
                            disputeReasonParams.put(placeholderValue, RequestBody.create(reasonParams.get(j).getServerAnswer(), MediaType.parse(okhttpString)));
                    }
                }
            }
        }
        return disputeReasonParams;
    }

    /**
     * For each dispute transaction, adds its id and, for each attached document, a docType field,
     * a file part and file-name and content-type fields, all keyed by transaction and document
     * index. Bitmaps without a URI are sent as JPEG images named transId_docType_Doc plus j. URI
     * documents are read from their path and sent as PDF, numbered j + 1. So the first bitmap of
     * transaction 5 with type ID is 5_ID_Doc0, and a PDF at the same index is 5_ID_Doc1. File
     * parts go into the caller's parts list and text fields into the returned map, and the two
     * must be sent together.
     */
    public static Map<String, RequestBody> buildDisputeTransParts(MCPBaseFragment baseFragment, List<MultipartBody.Part> parts, List<DisputeTransDao> disputeTransDaoList, String okhttpText) {
        Map<String, RequestBody> disputeTransPartMap = new ConcurrentHashMap<>();
        for (int i = 0; i < disputeTransDaoList.size(); i++) {
            if (!AppUtils.isNullOrEmpty(disputeTransDaoList.get(i).getDisputeTransId().toString())) {
                String disputeNumber = "requestBean.disputeTransList[$position$].disputeTransId".replace("$position$", String.valueOf(i));
                disputeTransPartMap.put(disputeNumber, RequestBody.create(disputeTransDaoList.get(i).getDisputeTransId().toString(), MediaType.parse(okhttpText)));
            }

            if (disputeTransDaoList.get(i).getImageObjectVoList() != null && !disputeTransDaoList.get(i).getImageObjectVoList().isEmpty()) {
                for (int j = 0; j < disputeTransDaoList.get(i).getImageObjectVoList().size(); j++) {
                    String imagePart = "requestBean.disputeTransList[$position$].chDocumentsList[$subPosition$].image".replace("$position$", String.valueOf(i)).replace("$subPosition$", String.valueOf(j));
                    String imageFileNamePart = "requestBean.disputeTransList[$position$].chDocumentsList[$subPosition$].imageFileName".replace("$position$", String.valueOf(i)).replace("$subPosition$", String.valueOf(j));
                    String imageContentTypePart = "requestBean.disputeTransList[$position$].chDocumentsList[$subPosition$].imageContentType".replace("$position$", String.valueOf(i)).replace("$subPosition$", String.valueOf(j));
                    String docTypePart = "requestBean.disputeTransList[$position$].chDocumentsList[$subPosition$].docType".replace("$position$", String.valueOf(i)).replace("$subPosition$", String.valueOf(j));
                    ImageObjectVo imageObjectVo = disputeTransDaoList.get(i).getImageObjectVoList().get(j);
                    disputeTransPartMap.put(docTypePart, RequestBody.create(disputeTransDaoList.get(i).getImageObjectVoList().get(j).getDocType(), MediaType.parse("text/plain")));

                    if (imageObjectVo.getUri() == null) {
                        Bitmap image = imageObjectVo.getImage();
                        String imageName = disputeTransDaoList.get(i).getDisputeTransId() + "_" + disputeTransDaoList.get(i).getImageObjectVoList().get(j).getDocType() + "_Doc" + j;
                        MultipartBody.Part fileTypePart = CheckDepositSM.createImagePart(baseFragment, image, imageName, imagePart);
                        parts.add(fileTypePart);

                        disputeTransPartMap.put(imageFileNamePart, RequestBody.create(imageName, MediaType.parse("text/plain")));
                        disputeTransPartMap.put(imageContentTypePart, RequestBody.create("image/jpeg", MediaType.parse("text/plain")));
                    } else {
                        int DISPUTE_TRANS_JPEG_POSITION = 1;
                        Uri docUri = imageObjectVo.getUri();
                        String path = DisputeServiceModel.getPathFromUri(baseFragment.activity, docUri);
                        String imageName = disputeTransDaoList.get(i).getDisputeTransId() + "_" + disputeTransDaoList.get(i).getImageObjectVoList().get(j).getDocType() + "_Doc" + (j + DISPUTE_TRANS_JPEG_POSITION);
                        MultipartBody.Part fileTypePart = DisputeServiceModel.createPdfPart(path, imagePart, imageName);
                        parts.add(fileTypePart);
                        disputeTransPartMap.put(imageFileNamePart, RequestBody.create(imageName, MediaType.parse("application/pdf")));
                        disputeTransPartMap.put(imageContentTypePart, RequestBody.create(".pdf", MediaType.parse("text/plain")));
                    }
                }
            }
        }
        return disputeTransPartMap;
    }


    /**
     * Same scheme as buildDisputeTransParts, except that the keys carry one running index across
     * all documents and names are built from each image's own name.
     */
    public static Map<String, RequestBody> buildChDocumentParts(MCPBaseFragment baseFragment, List<MultipartBody.Part> parts, List<ChDocTypesVo> chDocTypesVos, String okhttpText) {
        Map<String, RequestBody> chDocumentPartMap = new ConcurrentHashMap<>();
        // documentIndex keeps counting across document types: two images of the first type and one
        // of the second become chDocumentsList[0], [1] and [2].
        int documentIndex = 0;
        for (int i = 0; i < chDocTypesVos.size(); i++) {
            if (chDocTypesVos.get(i).getImageObjectVos() != null && !chDocTypesVos.get(i).getImageObjectVos().isEmpty()) {
                for (int j = 0; j < chDocTypesVos.get(i).getImageObjectVos().size(); j++) {
                    int position = documentIndex++;
                    String imagePart = "requestBean.chDocumentsList[$position$].image".replace("$position$", String.valueOf(position));
                    String imageFileNamePart = "requestBean.chDocumentsList[$position$].imageFileName".replace("$position$", String.valueOf(position));
                    String imageContentTypePart = "requestBean.chDocumentsList[$position$].imageContentType".replace("$position$", String.valueOf(position));
                    String docTypePart = "requestBean.chDocumentsList[$position$].docType".replace("$position$", String.valueOf(position));
                    ImageObjectVo imageObjectVo = chDocTypesVos.get(i).getImageObjectVos().get(j);
                    chDocumentPartMap.put(docTypePart, RequestBody.create(chDocTypesVos.get(i).getImageObjectVos().get(j).getDocType(), MediaType.parse("text/plain")));
                    if (imageObjectVo.getUri() == null) {
                        Bitmap image = imageObjectVo.getImage();
                        // The _Doc suffix uses the per-type index j, not the running position.
                        // Bitmaps get content type ".jpeg" and URI documents ".pdf".
                        String imageName = chDocTypesVos.get(i).getImageObjectVos().get(j).getImgName() + "_Doc" + j;
                        MultipartBody.Part fileTypePart = CheckDepositSM.createImagePart(baseFragment, image, imageName, imagePart);
                        parts.add(fileTypePart);
                        chDocumentPartMap.put(imageFileNamePart, RequestBody.create(imageName, MediaType.parse("text/plain")));
                        chDocumentPartMap.put(imageContentTypePart, RequestBody.create(".jpeg", MediaType.parse("text/plain")));
                    } else {
                        int DISPUTE_TRANS_JPEG_POSITION = 1;
                        Uri docUri = imageObjectVo.getUri();
                        String path = DisputeServiceModel.getPathFromUri(baseFragment.activity, docUri);
                        String imageName = chDocTypesVos.get(i).getImageObjectVos().get(j).getImgName() + "_Doc" + (j + DISPUTE_TRANS_JPEG_POSITION);
                        MultipartBody.Part fileTypePart = DisputeServiceModel.createPdfPart(path, imagePart, imageName);
                        parts.add(fileTypePart);
                        chDocumentPartMap.put(imageFileNamePart, RequestBody.create(imageName, MediaType.parse("application/pdf")));
                        chDocumentPartMap.put(imageContentTypePart, RequestBody.create(".pdf", MediaType.parse("text/plain")));
                    }
                }
            }
        }
        return chDocumentPartMap;
    }

    /**
     * Builds the full set of dispute request fields. For each transaction it adds the trace
     * number, amount, selected reason and detail codes, reason placeholders, dispute questions
     * with optional parent codes, and attached files. It then adds cardholder documents under
     * listImageBean, with one running index across document types. File parts go into parts and
     * the text fields are returned. Bitmaps get content type ".jpg"; URI documents keep their own
     * extension in the file name and get content type application/pdf.
     */
    public static Map<String, RequestBody> getTransIdsParamsMap(MCPBaseFragment baseFragment, List<MultipartBody.Part> parts, List<TransactionHistory> transactions, List<ChDocTypesVo> chDocTypesVos, String okhttpText) {
        Map<String, RequestBody> disputeBeanParams = new ConcurrentHashMap<>();
        for (int i = 0; i < transactions.size(); i++) {
            if (!AppUtils.isNullOrEmpty(transactions.get(i).getTransId())) {
                disputeBeanParams.put("disputeReqObj.disputeTransBeanList[$position$].traceAuditNo".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getTransId(), MediaType.parse(okhttpText)));
            }

            if (!AppUtils.isNullOrEmpty(transactions.get(i).getDisputeAmount())) {
                disputeBeanParams.put("disputeReqObj.disputeTransBeanList[$position$].disputedAmount".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getDisputeAmount(), MediaType.parse(okhttpText)));
            }

            if (!AppUtils.isNullOrEmpty(transactions.get(i).getSelectedReasonCode())) {
                disputeBeanParams.put("disputeReqObj.disputeTransBeanList[$position$].reasonCode".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getSelectedReasonCode(), MediaType.parse(okhttpText)));
            }

            if (!AppUtils.isNullOrEmpty(transactions.get(i).getReasonDetailCode())) {
                disputeBeanParams.put("disputeReqObj.disputeTransBeanList[$position$].reasonDetailCode".replace("$position$", String.valueOf(i)), RequestBody.create(transactions.get(i).getReasonDetailCode(), MediaType.parse(okhttpText)));
            }

            if (transactions.get(i).getReasons() != null) {
                List<DynamicQuestionRequest> reasonParams = transactions.get(i).getReasons();
                for (int j = 0; j < reasonParams.size(); j++) {

                    String placeholder = "disputeReqObj.disputeTransBeanList[$position$].placeHolderDataList[$subPosition$].placeholder".replace("$position$", String.valueOf(i));
                    String placeholderValue = "disputeReqObj.disputeTransBeanList[$position$].placeHolderDataList[$subPosition$].placeholderValue".replace("$position$", String.valueOf(i));

                    placeholder = placeholder.replace("$subPosition$", String.valueOf(j));
                    placeholderValue = placeholderValue.replace("$subPosition$", String.valueOf(j));

                    if (!AppUtils.isNullOrEmpty(reasonParams.get(j).getQuestionId())) {
                        disputeBeanParams.put(placeholder, RequestBody.create(reasonParams.get(j).getQuestionId(), MediaType.parse(okhttpText)));
                    }

                    if (!AppUtils.isNullOrEmpty(reasonParams.get(j).getServerAnswer())) {
                        disputeBeanParams.put(placeholderValue, RequestBody.create(reasonParams.get(j).getServerAnswer(), MediaType.parse(okhttpText)));
                    }
                }
            }

            if (transactions.get(i).getQuestions() != null && !transactions.get(i).getQuestions().isEmpty()) {
                List<DynamicQuestionRequest> questionList = transactions.get(i).getQuestions();
                for (int j = 0; j < transactions.get(i).getQuestions().size(); j++) {

                    String questionCodePlaceholder = "disputeReqObj.disputeTransBeanList[$position$].disputeQuestionsList[$subPosition$].questionCode".replace("$position$", String.valueOf(i));
                    String answerPlaceholder = "disputeReqObj.disputeTransBeanList[$position$].disputeQuestionsList[$subPosition$].answer".replace("$position$", String.valueOf(i));

                    questionCodePlaceholder = questionCodePlaceholder.replace("$subPosition$", String.valueOf(j));
                    answerPlaceholder = answerPlaceholder.replace("$subPosition$", String.valueOf(j));

                    if (!AppUtils.isNullOrEmpty(questionList.get(j).getQuestionId())) {
                        disputeBeanParams.put(questionCodePlaceholder, RequestBody.create(questionList.get(j).getQuestionId(), MediaType.parse(okhttpText)));
                    }

                    if (!AppUtils.isNullOrEmpty(questionList.get(j).getServerAnswer())) {
                        disputeBeanParams.put(answerPlaceholder, RequestBody.create(questionList.get(j).getServerAnswer(), MediaType.parse(okhttpText)));
                    }
                    if (!AppUtils.isNullOrEmpty(questionList.get(j).getParentQuestionId())) {
                        String parentCodePlaceholder = "disputeReqObj.disputeTransBeanList[$position$].disputeQuestionsList[$subPosition$].parentQuestionCode".replace("$position$", String.valueOf(i)).replace("$subPosition$", String.valueOf(j));
                        disputeBeanParams.put(parentCodePlaceholder, RequestBody.create(questionList.get(j).getParentQuestionId(), MediaType.parse(okhttpText)));
                    }
                }
            }

            if (transactions.get(i).getImageObjectVoList() != null && !transactions.get(i).getImageObjectVoList().isEmpty()) {

                for (int j = 0; j < transactions.get(i).getImageObjectVoList().size(); j++) {
                    String multipartImageName = "disputeReqObj.disputeTransBeanList[$position$].imageBeanList[$subPosition$].image".replace("$position$", String.valueOf(i));
                    String multipartImageFileNameName = "disputeReqObj.disputeTransBeanList[$position$].imageBeanList[$subPosition$].imageFileName".replace("$position$", String.valueOf(i));
                    String multipartImageContentTypeName = "disputeReqObj.disputeTransBeanList[$position$].imageBeanList[$subPosition$].imageContentType".replace("$position$", String.valueOf(i));
                    String multipartDocTypeName = "disputeReqObj.disputeTransBeanList[$position$].imageBeanList[$subPosition$].docType".replace("$position$", String.valueOf(i));

                    multipartImageName = multipartImageName.replace("$subPosition$", String.valueOf(j));
                    multipartImageFileNameName = multipartImageFileNameName.replace("$subPosition$", String.valueOf(j));
                    multipartImageContentTypeName = multipartImageContentTypeName.replace("$subPosition$", String.valueOf(j));
                    multipartDocTypeName = multipartDocTypeName.replace("$subPosition$", String.valueOf(j));

                    ImageObjectVo imageObjectVo = transactions.get(i).getImageObjectVoList().get(j);

                    disputeBeanParams.put(multipartDocTypeName, RequestBody.create(transactions.get(i).getImageObjectVoList().get(j).getDocType(), MediaType.parse("text/plain")));

                    if (imageObjectVo.getUri() == null) {
                        Bitmap image = imageObjectVo.getImage();
                        String imgName = transactions.get(i).getTransId() + "_" + transactions.get(i).getImageObjectVoList().get(j).getDocType() + "_Doc" + j;
                        MultipartBody.Part fileTypePart = CheckDepositSM.createImagePart(baseFragment, image, imgName, multipartImageName);
                        parts.add(fileTypePart);
                        disputeBeanParams.put(multipartImageFileNameName, RequestBody.create(imgName, MediaType.parse("text/plain")));
                        disputeBeanParams.put(multipartImageContentTypeName, RequestBody.create(".jpg", MediaType.parse("text/plain")));
                    } else {
                        int DISPUTE_TRANS_JPEG_POSITION = 1;
                        Uri docUri = imageObjectVo.getUri();
                        String ext = AppUtils.getFileExtension(imageObjectVo.getImgName());
                        // For transaction 77, type ID and the second URI document, with
                        // getFileExtension returning png, the name is 77_ID_Doc2.png.
                        String imgName = transactions.get(i).getTransId() + "_" + transactions.get(i).getImageObjectVoList().get(j).getDocType() + "_Doc" + (j + DISPUTE_TRANS_JPEG_POSITION) + "." + ext;
                        String path = DisputeServiceModel.getPathFromUri(baseFragment.activity, docUri);
                        MultipartBody.Part fileTypePart = DisputeServiceModel.createFilePart(path, multipartImageName, imgName, ext);
                        parts.add(fileTypePart);
                        disputeBeanParams.put(multipartImageFileNameName, RequestBody.create(imgName, MediaType.parse("text/plain")));
                        disputeBeanParams.put(multipartImageContentTypeName, RequestBody.create("application/pdf", MediaType.parse("text/plain")));
                    }
                }
            }
        }

        if (chDocTypesVos != null && !chDocTypesVos.isEmpty()) {
            int imageIndex = 0;
            for (ChDocTypesVo chDocTypesVo : chDocTypesVos) {
                // getImageObjectVos() must be non-null for each document type in this loop, which
                // does not check it.
                for (int j = 0; j < chDocTypesVo.getImageObjectVos().size(); j++) {
                    int position = imageIndex++;
                    String multipartImageName = "disputeReqObj.listImageBean[$position$].image".replace("$position$", String.valueOf(position));
                    String multipartImageFileNameName = "disputeReqObj.listImageBean[$position$].imageFileName".replace("$position$", String.valueOf(position));
                    String multipartImageContentTypeName = "disputeReqObj.listImageBean[$position$].imageContentType".replace("$position$", String.valueOf(position));
                    String multipartDocTypeName = "disputeReqObj.listImageBean[$position$].docType".replace("$position$", String.valueOf(position));

                    ImageObjectVo imageObjectVo = chDocTypesVo.getImageObjectVos().get(j);

                    disputeBeanParams.put(multipartDocTypeName, RequestBody.create(chDocTypesVo.getImageObjectVos().get(j).getDocType(), MediaType.parse("text/plain")));

                    if (imageObjectVo.getUri() == null) {
                        // Bitmap parts here are named Attachment plus j, restarting for each type,
                        // while their keys use the running position.
                        MultipartBody.Part fileTypePart = CheckDepositSM.createImagePart(baseFragment, imageObjectVo.getImage(), "Attachment" + j, multipartImageName);
                        parts.add(fileTypePart);
                        disputeBeanParams.put(multipartImageFileNameName, RequestBody.create(String.valueOf(chDocTypesVo.getImageObjectVos().get(j)) + "_Doc" + j, MediaType.parse("text/plain")));
                        disputeBeanParams.put(multipartImageContentTypeName, RequestBody.create(".jpg", MediaType.parse("text/plain")));
                    } else {
                        int DISPUTE_TRANS_JPEG_POSITION = 1;
                        Uri docUri = imageObjectVo.getUri();
                        String ext = AppUtils.getFileExtension(imageObjectVo.getImgName());
                        String imgName = chDocTypesVo.getImageObjectVos().get(j).getDocType() + "_Doc" + (j + DISPUTE_TRANS_JPEG_POSITION) + "." + ext;
                        String path = DisputeServiceModel.getPathFromUri(baseFragment.activity, docUri);
                        MultipartBody.Part fileTypePart = DisputeServiceModel.createFilePart(path, multipartImageName, imgName, ext);
                        parts.add(fileTypePart);
                        disputeBeanParams.put(multipartImageFileNameName, RequestBody.create(imgName, MediaType.parse("text/plain")));
                        disputeBeanParams.put(multipartImageContentTypeName, RequestBody.create("application/pdf", MediaType.parse("text/plain")));
                    }
                }
            }
        }
        return disputeBeanParams;
    }

    /**
     * Each transaction with an id is written twice at its list position, once as traceAuditNo of
     * its bean and once as a disputeTransIdList entry.
     */
    public static Map<String, String> getTransIdMap(List<TransactionHistory> transactions) {
        Map<String, String> transIdsParams = new ConcurrentHashMap<>();
        for (int i = 0; i < transactions.size(); i++) {
            String transId;
            if (!AppUtils.isNullOrEmpty(transactions.get(i).getTransId())) {
                transId = transactions.get(i).getTransId();
                transIdsParams.put("disputeReqObj.disputeTransBeanList[$position$].traceAuditNo".replace("$position$", String.valueOf(i)), transId);
                transIdsParams.put("disputeReqObj.disputeTransIdList[$position$]".replace("$position$", String.valueOf(i)), transId);
            }
        }
        return transIdsParams;
    }

    /**
     * Question i becomes disputeQuestionList[i] with questionCode, answer and an optional
     * parentQuestionCode; empty values are omitted without changing the index.
     */
    public static Map<String, RequestBody> getDisputeInfoParamsMap(List<DynamicQuestionRequest> questions, String okhttpText) {
        Map<String, RequestBody> qparams = new ConcurrentHashMap<>();
        for (int i = 0; i < questions.size(); i++) {
            String questionId;
            if (!AppUtils.isNullOrEmpty(questions.get(i).getQuestionId())) {
                questionId = "disputeReqObj.disputeQuestionList[$position$].questionCode".replace("$position$", String.valueOf(i));
                qparams.put(questionId, RequestBody.create(questions.get(i).getQuestionId(), MediaType.parse(okhttpText)));
            }

            if (!AppUtils.isNullOrEmpty(questions.get(i).getServerAnswer())) {
                String answer = "disputeReqObj.disputeQuestionList[$position$].answer".replace("$position$", String.valueOf(i));
                qparams.put(answer, RequestBody.create(questions.get(i).getServerAnswer(), MediaType.parse(okhttpText)));
            }

            if (!AppUtils.isNullOrEmpty(questions.get(i).getParentQuestionId())) {
                questionId = "disputeReqObj.disputeQuestionList[$position$].parentQuestionCode".replace("$position$", String.valueOf(i));
                qparams.put(questionId, RequestBody.create(questions.get(i).getParentQuestionId(), MediaType.parse(okhttpText)));
            }
        }
        return qparams;
    }


    /**
     * The check runs only when is_multi_curncy_slctn_alwd is "N". It then returns true if any
     * card's currency differs from the first card's, so USD, USD, EUR gives true. The result is
     * false when the property is not "N", when the list is null, or when the first card has no
     * currency code.
     */
    public static boolean hasMultiCurrencyCards(List<CardDao> cards) {
        if ("N".equals(Methods.getAppProperty2("is_multi_curncy_slctn_alwd")) && cards != null) {
            for (CardDao cardDao : cards) {
                if (!AppUtils.isNullOrEmpty(cards.get(0).getCurrencyCode()) && !cards.get(0).getCurrencyCode().equals(cardDao.getCurrencyCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys are the prefix followed by [i], by list position. Null entries are skipped without
     * renumbering, so for prefix p the list a, null, c gives p[0] and p[2].
     */
    public static Map<String, String> buildKeyValueParams(String requestBeanMain, List<KeyValuePair> byReasons) {
        Map<String, String> parentParamMap = new ConcurrentHashMap<>();
        if (byReasons != null) {
            for (int i = 0; i < byReasons.size(); i++) {
                if (byReasons.get(i) != null) {
                    parentParamMap.put(requestBeanMain + "[" + i + "]", byReasons.get(i).getKey());
                }
            }
        }
        return parentParamMap;
    }

    /**
     * Same indexing as buildKeyValueParams, using card reference numbers and skipping cards that
     * are null or have none.
     */
    public static Map<String, String> buildCardReferenceParams(String requestBeanMain, List<CardDao> cards) {
        Map<String, String> cardReferenceParams = new ConcurrentHashMap<>();
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) != null && !AppUtils.isNullOrEmpty(cards.get(i).getCardReferenceNo())) {
                    cardReferenceParams.put(requestBeanMain + "[" + i + "]", cards.get(i).getCardReferenceNo());
                }
            }
        }
        return cardReferenceParams;
    }

    /**
     * Keeps the cards whose program id equals the selected card's. selectedAttachedCard and its
     * program id must be non-null whenever the list has cards.
     */
    public static List<CardDao> filterCardsByProgram(List<CardDao> cards, CardDao selectedAttachedCard) {
        List<CardDao> filteredCards = new ArrayList<>();
        if (cards != null && !cards.isEmpty()) {
            for (CardDao card : cards) {
                if (selectedAttachedCard.getCardProgramId().equals(card.getCardProgramId())) {
                    filteredCards.add(card);
                }
            }

        }
        return filteredCards;
    }

    /**
     * The category match ignores case. Null cards are skipped, a null or empty list gives an empty
     * result, and category itself must be non-null.
     */
    public static List<CardDao> filterCardsByCategory(List<CardDao> cards, String category) {
        List<CardDao> filteredCardsByCategory = new ArrayList<>();
        if (cards != null && !cards.isEmpty()) {
            for (CardDao card : cards) {
                if (card != null && category.equalsIgnoreCase(card.getCardCategory())) {
                    filteredCardsByCategory.add(card);
                }
            }
        }
        return filteredCardsByCategory;
    }

    // Removes the cards of other programs and the given card from the list
    public static void removeCardsOfProgram(CardDao selectedCard, String programId, List<CardDao> cards) {
        // Cards to remove are collected first and removed after the loop, because removing during
        // a for-each would throw ConcurrentModificationException. Program ids compare ignoring
        // case, and the caller's list shrinks in place.
        List<CardDao> cardsToRemove = new ArrayList<>();
        for (CardDao card : cards) {
            if (!card.getCardProgramId().equalsIgnoreCase(programId)) {
                cardsToRemove.add(card);
            }
            if (selectedCard != null && selectedCard.getCardReferenceNo().equalsIgnoreCase(card.getCardReferenceNo())) {
                cardsToRemove.add(card);
            }
        }
        cards.removeAll(cardsToRemove);
    }

    /**
     * Depth-first search: each item is checked before its submenus, and those before the next
     * sibling, so a match nested under an earlier item wins over a top-level match further down. A
     * null or empty id matches nothing, so the whole tree is walked and null is returned.
     */
    public static DashboardMenuItem findMenuById(String menuId, List<DashboardMenuItem> menuItems) {
        if (menuItems == null) {
            return null;
        }
        for (DashboardMenuItem menuItem : menuItems) {
            if (!AppUtils.isNullOrEmpty(menuId) && menuId.equalsIgnoreCase(menuItem.getMenuId())) {
                return menuItem;
            }
            if (menuItem.getSubMenus() != null && !menuItem.getSubMenus().isEmpty()) {
                DashboardMenuItem subMenuItem = findMenuById(menuId, menuItem.getSubMenus());
                if (subMenuItem != null) {
                    return subMenuItem;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text after the first colon, or the whole string when there is none, since
     * indexOf gives -1 and substring(0) follows; "12:Receipt" gives "Receipt".
     */
    private static String extractAfterColon(String input) {
        int index = input.indexOf(':');
        return input.substring(index + 1);
    }

    /**
     * Turns the case's document map into one ChDocTypesVo for each key with a non-null list. Each
     * image carries its bitmap, document type, file name, the text after the colon of its map key
     * and its binary file id. The group's type comes from its first attachment. Downloading of the
     * contents then starts with this list.
     */
    private static void collectAttachments(MCPBaseFragment baseFragment, DisputeDetailResponsePayload disputeResponse, String caseId, String cardRefNo, DisputeCaseCallback disputeActionCallBack) {
        Map<String, List<DisputeAttachmentDao>> mappedDocuments = disputeResponse.getCardHolderBinaryDocumentsMap();
        List<ChDocTypesVo> attachmentList = new ArrayList<>();
        if (mappedDocuments != null) {
            for (String typeName : mappedDocuments.keySet()) {
                if (mappedDocuments.get(typeName) != null) {
                    List<ImageObjectVo> imageObjectVoList = new ArrayList<>();
                    List<DisputeAttachmentDao> imagesList = mappedDocuments.get(typeName);
                    for (int i = 0; i < imagesList.size(); i++) {
                        imageObjectVoList.add(new ImageObjectVo(imagesList.get(i).getBitmap(), imagesList.get(i).getDocumentType(), imagesList.get(i).getFileName(), extractAfterColon(typeName), imagesList.get(i).getBinaryfileId()));
                    }
                    attachmentList.add(new ChDocTypesVo(mappedDocuments.get(typeName).get(0).getDocumentType(), imageObjectVoList, true));
                }

            }
        }
        downloadAttachments(baseFragment, disputeResponse, attachmentList, caseId, cardRefNo, disputeActionCallBack);
    }

    /**
     * The total number of images is registered before any request is queued, so the countdown in
     * onAttachmentDownloadDone cannot reach zero while downloads are still being started. Requests
     * are queued by type index i and image index j, so each response writes into its own slot.
     */
    private static void downloadAttachments(MCPBaseFragment baseFragment, DisputeDetailResponsePayload disputeResponse, List<ChDocTypesVo> attachmentList, String caseId, String cardRefNo, DisputeCaseCallback disputeActionCallBack) {
        baseFragment.showProgressDialog();
        int totalDownloads = 0;
        for (ChDocTypesVo docTypesVo : attachmentList) {
            if (docTypesVo.getImageObjectVos() != null) {
                totalDownloads += docTypesVo.getImageObjectVos().size();
            }
        }
        // The IdentityHashMap compares keys with ==, so two fetches whose lists have equal content
        // keep separate counters.
        pendingAttachmentDownloads.put(attachmentList, new int[]{totalDownloads});
        for (int i = 0; i < attachmentList.size(); i++) {
            if (attachmentList.get(i).getImageObjectVos() != null && !attachmentList.get(i).getImageObjectVos().isEmpty()) {
                for (int j = 0; j < attachmentList.get(i).getImageObjectVos().size(); j++) {
                    downloadAttachment(baseFragment, disputeResponse, i, j, attachmentList.get(i).getImageObjectVos().get(j).getBinaryfileId(), attachmentList, caseId, cardRefNo, disputeActionCallBack);
                }
            }
        }
    }

    /**
     * Loads a dispute case for a card. When the case has cardholder documents, the callback waits
     * until their attachments are downloaded; otherwise it fires at once with the payload. Nothing
     * happens for an empty case id or card reference. On an error, a failure or an empty payload,
     * only the dialog is hidden and the callback is not called.
     */
    public static void fetchDisputeCase(MCPBaseFragment baseFragment, String caseId, String cardRefNo, DisputeCaseCallback disputeActionCallBack) {
        if (!AppUtils.isNullOrEmpty(caseId) && !AppUtils.isNullOrEmpty(cardRefNo)) {
            baseFragment.showProgressDialog();
            retrofit2.Call<ServerResponse<DisputeDetailResponsePayload>> serverResponseApiCall = ServiceLocator.getServiceManager().getService(DisputeAttachmentService.class).getDisputeDetail(cardRefNo, caseId);

            RetrofitCallback<ServerResponse<DisputeDetailResponsePayload>> callback = new RetrofitCallback<ServerResponse<DisputeDetailResponsePayload>>(baseFragment.activity) {
                @Override
                protected void onError(ResponseCodes errorMsg) {
                    super.onError(errorMsg);
                    baseFragment.hideProgressDialog();
                }

                @Override
                protected void onFailure(ResponseCodes errorMsg) {
                    super.onFailure(errorMsg);
                    baseFragment.hideProgressDialog();
                }

                @Override
                protected void onSuccess(ServerResponse<DisputeDetailResponsePayload> serverResponse) {
                    baseFragment.hideProgressDialog();
                    if (serverResponse != null && serverResponse.getResponsePayload() != null) {
                        if (serverResponse.getResponsePayload() != null && serverResponse.getResponsePayload().getCardHolderBinaryDocumentsMap() != null && !serverResponse.getResponsePayload().getCardHolderBinaryDocumentsMap().isEmpty()) {
                            collectAttachments(baseFragment, serverResponse.getResponsePayload(), caseId, cardRefNo, disputeActionCallBack);
                        } else {
                            disputeActionCallBack.disputeCaseFetchCallback(serverResponse.getResponsePayload(), cardRefNo);
                        }
                    }
                }
            };
            serverResponseApiCall.enqueue(callback);
        }
    }

    /**
     * Downloads one attachment's bytes and decodes them into a bitmap. decodeByteArray returns
     * null for undecodable data, and that null is stored as the image. The callback fires once the
     * responses for all attachments have arrived.
     */
    private static void downloadAttachment(MCPBaseFragment baseFragment, DisputeDetailResponsePayload disputeResponse, int selectedTypePosition, int selectedPosition, int binaryFileId, List<ChDocTypesVo> attachmentList, String caseId, String cardRefNo, DisputeCaseCallback disputeActionCallBack) {
        retrofit2.Call<ServerResponse<DisputeAttachmentPayLoad>> serverResponseApiCall = ServiceLocator.getServiceManager().getService(DisputeAttachmentService.class).getDisputeAttachment(String.valueOf(binaryFileId), caseId, cardRefNo, "C");

        RetrofitCallback<ServerResponse<DisputeAttachmentPayLoad>> callback = new RetrofitCallback<ServerResponse<DisputeAttachmentPayLoad>>(BaseApplication.getContext()) {
            @Override
            protected void onSuccess(ServerResponse<DisputeAttachmentPayLoad> serverResponse) {
                // Unless the attachment data, its value and the file bytes are all present, the
                // slot keeps the bitmap it already had, and the download still counts as done.
                if (serverResponse != null && serverResponse.getResponsePayload().getDisputeAttachmentData() != null && serverResponse.getResponsePayload().getDisputeAttachmentData().getValue() != null && serverResponse.getResponsePayload().getDisputeAttachmentData().getFileDta() != null) {

                    byte[] attachmentBinary = serverResponse.getResponsePayload().getDisputeAttachmentData().getFileDta();

                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(attachmentBinary, 0, attachmentBinary.length);

                    // The two positions locate the slot in the same list object that is registered
                    // in the pending map, so the case handed to the callback sees the decoded
                    // image.
                    attachmentList.get(selectedTypePosition).getImageObjectVos().get(selectedPosition).setImage(decodedBitmap);
                }
                onAttachmentDownloadDone(baseFragment, disputeResponse, attachmentList, cardRefNo, disputeActionCallBack);
            }

            @Override
            protected void onError(ResponseCodes errorMsg) {
                super.onError(errorMsg);
                // Errors and failures also count down, so one failed file does not hold back the
                // callback; that file keeps its earlier bitmap.
                baseFragment.hideProgressDialog();
                onAttachmentDownloadDone(baseFragment, disputeResponse, attachmentList, cardRefNo, disputeActionCallBack);
            }

            @Override
            protected void onFailure(ResponseCodes errorMsg) {
                super.onFailure(errorMsg);
                baseFragment.hideProgressDialog();
                onAttachmentDownloadDone(baseFragment, disputeResponse, attachmentList, cardRefNo, disputeActionCallBack);
            }
        };
        serverResponseApiCall.enqueue(callback);
    }

    /**
     * Decrements this list's counter, and only the call that brings it to zero removes the entry
     * and continues, so the callback fires once. Three images start at 3: the first two returns
     * leave 2 and 1, and the third reaches 0. A call for a list that is no longer registered
     * returns at once. Locking the synchronized map itself uses the same lock as its own methods,
     * so get, decrement and remove act as one step.
     */
    private static void onAttachmentDownloadDone(MCPBaseFragment baseFragment, DisputeDetailResponsePayload disputeResponse, List<ChDocTypesVo> attachmentList, String cardRefNo, DisputeCaseCallback disputeActionCallBack) {
        synchronized (pendingAttachmentDownloads) {
            int[] remaining = pendingAttachmentDownloads.get(attachmentList);
            if (remaining == null || --remaining[0] > 0) {
                return;
            }
            pendingAttachmentDownloads.remove(attachmentList);
        }
        baseFragment.hideProgressDialog();
        disputeResponse.setDownloadedAttachments(attachmentList);
        disputeActionCallBack.disputeCaseFetchCallback(disputeResponse, cardRefNo);// complete download of attachment are verified so return.
    }

    /**
     * Uses the cards stored for the item's task id when the category map has them, and all session
     * cards otherwise. Returns the first card of the given category, or null when none match.
     */
    public static CardDao findCardForItem(DashboardMenuItem menuItem, String type) {
        List<CardDao> cards = (menuItem == null || ServiceLocator.getSessionCache().getCardsByCategory() == null || ServiceLocator.getSessionCache().getCardsByCategory().get(menuItem.getTaskId()) == null) ? ServiceLocator.getSessionCache().getCardList() : ServiceLocator.getSessionCache().getCardsByCategory().get(menuItem.getTaskId());
        List<CardDao> filteredCards = filterCardsByCategory(cards, type);
        return filteredCards.isEmpty() ? null : filteredCards.get(0);
    }

    /**
     * Reads one property of the fragment's view controller. Returns "" when the fragment or its
     * context is missing or the key has no entry.
     */
    public static String getViewControllerValue(BaseFragment baseFragment, String key) {
        if (baseFragment != null && baseFragment.getContext() != null) {
            Map<String, ViewControllerDao> vcMap = Methods.loadViewControllers(baseFragment.getContext(), baseFragment.getVCid());
            if (vcMap != null && vcMap.get(key) != null) {
                return Objects.requireNonNull(vcMap.get(key)).getPropertyValue();
            }
        }
        return "";
    }

    public static String getVCPropertyValue(BaseFragment baseFragment, String key) {
        return getViewControllerValue(baseFragment, key);
    }

    /**
     * When the forgot-password flow option is "2", inserts V2 before the first dot and keeps only
     * the first two dot-separated parts, so "forgot.action" becomes "forgotV2.action" and "a.b.c"
     * becomes "aV2.b". Otherwise the id is returned unchanged. appId is passed on as the key for
     * decrypting the prelogin parameters.
     */
    public static String adjustVersionedTaskId(String appId, String sessionId) {
        if (isForgotPasswordOptionTwo(appId)) {
            String[] versionArray = sessionId.split("\\.");
            String versionedTaskId = versionArray[0] + "V2." + versionArray[1];
            return versionedTaskId;
        }
        return sessionId;
    }

    /**
     * Nulls become empty strings and empty values are skipped, so "A", null, "B" and three empty
     * values give "A,B" with no stray commas; all empty gives "".
     */
    public static String joinFieldsWithComma(String value1, String value2, String value3, String value4, String value5, String value6) {
        List<String> values = new ArrayList<>();
        values.add(value1 == null ? "" : value1);
        values.add(value2 == null ? "" : value2);
        values.add(value3 == null ? "" : value3);
        values.add(value4 == null ? "" : value4);
        values.add(value5 == null ? "" : value5);
        values.add(value6 == null ? "" : value6);
        return joinWithSeparator(values, ",");
    }

    /**
     * Appends each non-empty value followed by the separator, then cuts one trailing separator. A
     * null list, an empty list or an empty separator gives "".
     */
    private static String joinWithSeparator(List<String> values, String separator) {
        String combinedName = "";
        if (values != null && !values.isEmpty() && !AppUtils.isNullOrEmpty(separator)) {
            StringBuilder combinedNameBuilder = new StringBuilder();
            for (String s : values) {
                if (!AppUtils.isNullOrEmpty(s)) {
                    combinedNameBuilder.append(s).append(separator);
                }
            }
            if (!"".equals(combinedNameBuilder.toString())) {
                combinedName = combinedNameBuilder.substring(0, combinedNameBuilder.toString().length() - separator.length());
            }
        }

        return combinedName;
    }

    /**
     * Counts the cards that a picker for this item would list, plus the buddies unless
     * excludeCardHolders is set. Returns 0 when there is no item, when
     * hide_picker_arrw_4_single_crd is not "Y", and for showAttachWalletsOnly. The card source
     * depends on the mode. When the item allows card filters (getCardsFilterAllowed is "1"), the
     * lists for its task id are used instead of all cards of a type.
     */
    public static int countCardsForItem(String imageEncType, DashboardMenuItem dashboardMenuItem, String programId, boolean excludeCardHolders, boolean isBlockedCardsRequired) {
        if (dashboardMenuItem == null || !"Y".equals(Methods.getAppProperty2("hide_picker_arrw_4_single_crd"))) {
            return 0;
        }

        List<CardDao> cardList;

        switch (imageEncType) {
            case "showAllSupCardsAndAttachPurses":
                cardList = "1".equalsIgnoreCase(dashboardMenuItem.getCardsFilterAllowed()) ? Methods.getSupplementaryDebitCards(dashboardMenuItem.getTaskId()) : Methods.getCardsByType("s");
                break;
            case "showAttachWalletsOnly":
                return 0;
            case "showAllCardsOfSameProgram":
                if ("1".equalsIgnoreCase(dashboardMenuItem.getCardsFilterAllowed())) {
                    cardList = Methods.getPrimaryCardsForKey(dashboardMenuItem.getTaskId());
                } else {
                    cardList = Methods.getCardsByType("p");
                }
                // For this mode, cards outside programId are removed from the chosen list before
                // counting; no selected card is passed, so no single card is excluded.
                removeCardsOfProgram(null, programId, cardList);
                break;
            case "showCreditCards":
                cardList = filterCardsByCategory("1".equalsIgnoreCase(dashboardMenuItem.getCardsFilterAllowed()) ? Methods.getPrimaryCardsForKey(
                        dashboardMenuItem.getTaskId()) : Methods.getCardsByType("p"), "C");
                break;
            case "showDebitCards":
                cardList = filterCardsByCategory("1".equalsIgnoreCase(dashboardMenuItem.getCardsFilterAllowed()) ? Methods.getPrimaryCardsForKey(dashboardMenuItem.getTaskId())
                        : Methods.getCardsByType("p"), "p");
                break;
            default:
                cardList = ServiceLocator.getSessionCache().getCardList();
                // In the default mode with isBlockedCardsRequired, only cards with status code "B"
                // are counted, matched ignoring case.
                if (isBlockedCardsRequired) {
                    List<CardDao> filteredList = new ArrayList<>();
                    for (CardDao cardDao : cardList) {
                        if (!AppUtils.isNullOrEmpty(cardDao.getStatusCode()) && "B".equalsIgnoreCase(cardDao.getStatusCode())) {
                            filteredList.add(cardDao);
                        }
                    }
                    cardList = filteredList;
                }
                break;
        }
        int cardCount = 0;
        if (cardList != null) {
            cardCount = cardList.size();
        }

        // Buddies are added on top of the card count; with two cards and three buddies the count
        // is 5.
        if (!excludeCardHolders && ServiceLocator.getSessionCache() != null && ServiceLocator.getSessionCache().getBuddies() != null && !ServiceLocator.getSessionCache().getBuddies().isEmpty()) {
            cardCount = cardCount + ServiceLocator.getSessionCache().getBuddies().size();
        }

        return cardCount;
    }

    public static boolean isAdult(Date dob) {
        if (dob == null)
            return true;

        Calendar calendarDOB = Calendar.getInstance();
        Calendar calendarCurrentDate = Calendar.getInstance();
        calendarDOB.setTime(dob);
        calendarDOB.set(calendarDOB.get(Calendar.YEAR), calendarDOB.get(Calendar.MONTH) + 1, calendarDOB.get(Calendar.DAY_OF_MONTH));
        return (calendarCurrentDate.get(Calendar.YEAR) - calendarDOB.get(Calendar.YEAR) < 18);
    }

    /**
     * Decrypts the prelogin encrypted app parameters with a key built from encKey, parses the JSON
     * and returns the RmvBioAuthOnStngChng config value when it is a non-empty string. Returns
     * null otherwise, including when there is no prelogin response or no parameters. The same key
     * is also left as CipherUtil's secondary key for later calls.
     */
    public static String getBioAuthRemovalFlag(String encKey) {
        FetchPreLoginResponse response = ServiceLocator.getSessionCache().getPreloginInfoResponse();
        if (response != null) {
            String encAppParams = response.getEncAppParams();
            if (!AppUtils.isNullOrEmpty(encAppParams)) {
                CipherUtil cipherUtil = CipherUtil.getInstance();
                cipherUtil.setSecondaryKey(AppUtils.buildEncodedKey(encKey));
                String jsonResponse = cipherUtil.decryptWithKey(encAppParams, AppUtils.buildEncodedKey(encKey));
                AppActionParamsFlowResp appActionParamsFlowResp = new com.google.gson.Gson().fromJson(jsonResponse, AppActionParamsFlowResp.class);
                if (appActionParamsFlowResp != null && appActionParamsFlowResp.getConfigMap() != null) {
                    Object flagValue = appActionParamsFlowResp.getConfigMap().get("RmvBioAuthOnStngChng");
                    if (flagValue instanceof String) {
                        String flag = (String) flagValue;
                        if (!AppUtils.isNullOrEmpty(flag)) {
                            return flag;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decrypts the parameters the same way as getBioAuthRemovalFlag. Returns true only when
     * mblFrgtPassFlowOpt is the string "2"; a missing or non-string value gives false.
     */
    public static boolean isForgotPasswordOptionTwo(String encKey) {
        FetchPreLoginResponse response = ServiceLocator.getSessionCache().getPreloginInfoResponse();
        if (response != null) {
            String encAppParams = response.getEncAppParams();
            if (!AppUtils.isNullOrEmpty(encAppParams)) {
                CipherUtil cipherUtil = CipherUtil.getInstance();
                cipherUtil.setSecondaryKey(AppUtils.buildEncodedKey(encKey));
                String jsonResponse = cipherUtil.decryptWithKey(encAppParams, AppUtils.buildEncodedKey(encKey));
                AppActionParamsFlowResp appActionParamsFlowResp = new com.google.gson.Gson().fromJson(jsonResponse, AppActionParamsFlowResp.class);
                if (appActionParamsFlowResp != null && appActionParamsFlowResp.getConfigMap() != null) {
                    Object flowOption = appActionParamsFlowResp.getConfigMap().get("mblFrgtPassFlowOpt");
                    if (flowOption instanceof String && "2".equals((String) flowOption)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decrypts a certificate bundle, stores it in encrypted preferences and then reloads the HTTP
     * client's certificates. The decryption key is encodeSessionKey over the base64 public key of
     * the current client certificate (the one in preferences, or the bundled one when none is
     * stored) and the app id. With required set, the bundle is a server certificate appended to
     * the stored server list; otherwise it replaces the client certificate and its pass phrase.
     * Any certificate or IO error skips the rest, including the client update.
     */
    public static void fetchCertificates(boolean required, Activity activity, FetchCertificateInfo certInfo) {
        try {
            String serverCertificatesInfo = "";
            // Load existing certificate
            CertificateLoader certificateLoader = new CertificateLoader();
            String clientCertificateFile;
            if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(activity, "ccKey")) && !AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(activity, "keyCp"))) {
                clientCertificateFile = AppUtils.getDecryptedPreference(activity, "ccKey");
                certificateLoader.setKeyFile(clientCertificateFile);
                String password = AppUtils.getDecryptedPreference(activity, "keyCp");
                certificateLoader.setKeyPassword(password);
            } else {
                clientCertificateFile = AUtil.cc(activity);
                certificateLoader.setKeyFile(clientCertificateFile);
                String password = AUtil.cp(activity);
                certificateLoader.setKeyPassword(password);
            }
            certificateLoader.setKeyStoreType("PKCS12");
            certificateLoader.load(activity);
            Certificate certificate = certificateLoader.getCertificate();

            // Base64.DEFAULT inserts line breaks, so they are stripped to keep the key text on one
            // line.
            String passphrase = new String(Base64.encode(certificate.getPublicKey()
                    .getEncoded(), Base64.DEFAULT)).replaceAll("\n", "");

            String appid = activity.getString(R.string.app_id);

            // An App instance supplies its own id in place of the string resource, and the key
            // derived below uses it.
            if (activity.getApplication() instanceof App) {
                appid = ((App) activity.getApplication()).getAppId();
            }

            CipherUtil.getInstance().setKey(encodeSessionKey(passphrase, appid));

            String decrypt = certInfo.getData();
            decrypt = CipherUtil.getInstance().decrypt(decrypt);
            CertInfo certInfo1 = null;
            if (!AppUtils.isNullOrEmpty(decrypt)) {
                // Unknown JSON fields are ignored, so extra fields in the bundle do not make
                // parsing fail.
                final ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                certInfo1 = mapper.readValue(decrypt, CertInfo.class);
            }

            if (certInfo1 != null) {
                // keyData is the key bytes as base64 text for storage; the required branch decodes
                // it straight back to text before appending it to the list.
                String keyData = new String(Base64.encode(certInfo1.getKeyData(), Base64.DEFAULT), StandardCharsets.UTF_8);
                if (required) {
                    String cacheKey = new String(Base64.decode(keyData, Base64.DEFAULT));
                    String sciPref = AppUtils.getDecryptedPreference(activity, "scsKey");
                    // With no stored list, the bundled server certificates are joined first, each
                    // followed by the character with code 241. The new certificate is then
                    // appended after them with the same separator.
                    if (AppUtils.isNullOrEmpty(sciPref)) {
                        String[] serverCertificates = AUtil.getServerCertificates(activity);
                        if (serverCertificates != null) {
                            for (String serverCertificate : serverCertificates) {
                                serverCertificatesInfo = serverCertificatesInfo.concat(serverCertificate).concat(String.valueOf((char) 241));
                            }
                            sciPref = serverCertificatesInfo;
                        }
                    }
                    Methods.encryptAndSavePreference(activity, "scsKey", sciPref.concat(cacheKey).concat(String.valueOf((char) 241)));
                    Methods.encryptAndSavePreference(activity, "keyScDate", certInfo1.getExpiryDate());
                    Methods.encryptAndSavePreference(activity, "keyScDate", certInfo1.getValidTo());
                    Methods.encryptAndSavePreference(activity, "keyScId", certInfo1.getSslCertificateId());
                    Methods.encryptAndSavePreference(activity, "keyScSrNo", certInfo1.getCertificateSrNo());
                } else {
                    Methods.encryptAndSavePreference(activity, "ccKey", keyData);
                    Methods.encryptAndSavePreference(activity, "keyCcDate", certInfo1.getValidTo());
                    Methods.encryptAndSavePreference(activity, "keyCcId", certInfo1.getSslCertificateId());
                    Methods.encryptAndSavePreference(activity, "keyCcSrNo", certInfo1.getCertificateSrNo());
                    Methods.encryptAndSavePreference(activity, "keyCp", certInfo1.getPassPhrase());
                }
            }
            OKHTTPClient.getInstance().updateCertificates(activity);
        } catch (NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | IOException |
                 KeyStoreException e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Concatenates each character's decimal code, so "ab" gives "9798" and "A1" gives "6549"; i
     * moves in step with j.
     */
    private static String toCharCodes(String deviceId) {
        int i = 0;
        StringBuilder charCodes = new StringBuilder();

        char[] alphaArray = deviceId.toCharArray();
        for (int j = 0; j < alphaArray.length; j++) {
            charCodes.append((int) alphaArray[i++]);
        }

        return charCodes.toString();
    }

    /**
     * True when any screen that has a name carries proc group id "10001113".
     * getEnrollmentScreenNames uses this to add the deposit-source screen even without pay-from
     * screens.
     */
    private static boolean containsTargetProcGroup(List<EnrScreenBean> screens) {
        if (screens != null) {
            for (EnrScreenBean screenBean : screens) {
                if (!AppUtils.isNullOrEmpty(screenBean.getVCName()) && "10001113".equalsIgnoreCase(screenBean.getProcGroupId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the ordered list of enrollment screen names. It starts with the type screen, then the
     * package design when bank accounts exist. Next come the server's named screens in their
     * order, with the organization screen only when there are linked cards and the pay-from
     * screens held back. Confirmation follows, then the deposit-source screen with the held
     * pay-from screens after it, then a fixed tail. Server screens without a name are dropped, and
     * duplicates are kept as sent.
     */
    public static List<String> getEnrollmentScreenNames(List<EnrScreenBean> enrScreens, boolean isHaveBankAccounts, boolean isHaveLinkedCards) {
        List<String> enrollScreens = new ArrayList<>();
        enrollScreens.add(CardEnrType.class.getSimpleName());
        if (isHaveBankAccounts)
            enrollScreens.add(CardEnrPackageDesign.class.getSimpleName());
        List<String> PayFromCredDebs = new ArrayList<>();
        for (EnrScreenBean screenScreen : enrScreens) {
            if (!AppUtils.isNullOrEmpty(screenScreen.getVCName())) {
                // Names are matched ignoring case, and the server's spelling is what goes into the
                // list.
                if (screenScreen.getVCName().equalsIgnoreCase(CardEnrPayFromCredDeb.class.getSimpleName())) {
                    PayFromCredDebs.add(screenScreen.getVCName());
                } else if (screenScreen.getVCName().equalsIgnoreCase(CardEnrOrganization.class.getSimpleName())) {
                    if (isHaveLinkedCards)
                        enrollScreens.add(screenScreen.getVCName());
                } else {
                    enrollScreens.add(screenScreen.getVCName());
                }
            }
        }
        enrollScreens.add(CardEnrConfirmation.class.getSimpleName());

        //for PayFromCredDebs screen
        if (!PayFromCredDebs.isEmpty() || containsTargetProcGroup(enrScreens)) {
            // The deposit-source screen is placed before the pay-from screens, so with one
            // pay-from screen the order after confirmation is deposit source and then pay-from.
            enrollScreens.add(CardEnrSecDepositSrc.class.getSimpleName());
            enrollScreens.addAll(PayFromCredDebs);
        }

        //for KYC Screen
        enrollScreens.add(CardEnrKYCVerification.class.getSimpleName());

        //for KBA Screen
        enrollScreens.add(CardEnrKBAFailure.class.getSimpleName());
        // The fixed tail runs KYC verification, KBA failure, supplementary card details, the two
        // success screens, captcha, shipping method and terms, and is added whatever the server
        // sent.
        enrollScreens.add(CardEnrSuppCardDetail.class.getSimpleName());

        //for success Screen
        enrollScreens.add(CardEnrSuccess.class.getSimpleName());
        enrollScreens.add(CardEnrManualReviewSuccess.class.getSimpleName());


        enrollScreens.add(CardEnrCaptcha.class.getSimpleName());
        enrollScreens.add(CardEnrShippingMethodSelector.class.getSimpleName());
        enrollScreens.add(CardEnrTerms.class.getSimpleName());

        return enrollScreens;
    }
}

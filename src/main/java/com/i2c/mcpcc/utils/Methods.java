package com.i2c.mcpcc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.i2c.mcpcc.activity.MCPBaseActivity;
import com.i2c.mcpcc.activity.MCPPublicActivity;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.activity.PassCodeSecureActivity;
import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.block_reissue.model.ActionDAO;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrConfirmation;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrPackageDesign;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrPayFromCredDeb;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSecDepositSrc;
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrType;
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.creditpayment.model.AutoPayDateOptList;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.login.fragments.Login;
import com.i2c.mcpcc.model.ActionBarProperties;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.CardDesign;
import com.i2c.mcpcc.model.PurseAccount;
import com.i2c.mcpcc.model.ReloadAccountsDAO;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.splash.Splash;
import com.i2c.mcpcc.vcwidget.CardVCUtil;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.enums.CardStatusConfigs;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.DynamicHelper;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.CaptchaWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

public class Methods extends AppUtils {

    /**
     * Fully qualified class name, used as the log tag by the date and amount helpers below when a
     * parse fails.
     */
    private static final String TAG = Methods.class.getName();

    /**
     * The splash intent is sent and the activity finished before Runtime.exit(0) ends the whole
     * process, so whatever comes up next starts in a new process without any of the static caches
     * this class reads.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // App kill code
        activity.startActivity(intent);
        activity.finish();
        Runtime.getRuntime().exit(0);
    }

    /**
     * Saves the key=value preference in the app's shared preferences.
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putAppPreference(Context context, String key, String value) {
        // The preference file is named after the app_name string of the application context but
        // opened through the passed context; when the application context is not yet set nothing
        // is written. apply() queues the write in the background, so a read made right after still
        // sees the new value from memory.
        if (BaseApplication.getContext() != null) {

            SharedPreferences sharedPref = context.getSharedPreferences(
                    BaseApplication.getContext().getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * this method will read value of key and return its value
     *
     * @param context
     * @param key
     * @return
     */
    public static String getAppPreference(Context context, String key) {
        // A null key or a missing application context gives an empty string rather than null, so
        // callers can test the result with isNullOrEmpty or equals without a null check; a key
        // that was never stored also reads as an empty string.
        if (key != null && BaseApplication.getContext() != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    BaseApplication.getContext().getString(R.string.app_name), Context.MODE_PRIVATE);


            if (sharedPref.getString(key, "") != null) {
                return sharedPref.getString(key, "");
            }
        }
        return "";
    }


    /**
     * @param activity
     * @param taskId
     * @param fragmentCallback
     */
    public static void openMenuByTaskId(Activity activity, String taskId, BaseFragment.FragmentCallback fragmentCallback) {
        // Only MCPPublicActivity opens the menu; any other activity makes this call do nothing.
        // The menu is looked up among the public menus by task id and passed on even when no match
        // is found, in which case openMenu receives null.
        if (activity instanceof MCPPublicActivity) {
            ((MCPPublicActivity) activity).openMenu(Methods.findPublicMenuItem(taskId), fragmentCallback);
        }
    }


    /**
     * Returns the decrypted value of a preference
     */
    @Nullable
    public static String getDecryptedPreference(Context context, String key) {
        // Forwards to AppUtils so screens can read encrypted preferences through Methods alone;
        // the touch-id helpers further down use this pair for every stored biometric value.
        return AppUtils.getDecryptedPreference(context, key);
    }


    /**
     * Encrypts the value and stores it as a preference
     *
     * @param context
     * @param key
     * @param value
     * @return true if the encryption was successful
     */
    public static boolean encryptAndSavePreference(Context context, String key, String value) {
        return AppUtils.encryptAndSavePreference(context, key, value);
    }


    /**
     * retrieve supplementary cards of the given primary card
     * by using card category of pri card and cards by category in session holder
     */
    public static List<CardDao> getSupplementaryDebitCards(String cardCategory) {
        // The category is a key into SessionCache's cards-by-category map; from each card of that
        // category the nested supplementary list is scanned and only entries of type "s" are kept.
        // The result is a new list, empty when the map, the category or the cards are missing, and
        // never null.
        List<CardDao> suppDebitCards = new ArrayList<>();
        if (SessionCache.getInstance2().getCardsByCategory() != null &&
                !AppUtils.isNullOrEmpty(cardCategory)) {
            List<CardDao> cardList = SessionCache.getInstance2().getCardsByCategory().get(cardCategory);
            if (cardList != null) {
                for (CardDao priCard : cardList) {
                    List<CardDao> suppCards = priCard.getSupplementeryCardsList();
                    if (suppCards != null && !suppCards.isEmpty()) {
                        for (CardDao suppCard : suppCards) {
                            if ("s".equalsIgnoreCase(suppCard.getType())) {
                                suppDebitCards.add(suppCard);
                            }
                        }
                    }
                }
            }
        }

        return suppDebitCards;
    }


    /**
     * Finds a card in the session card list by its reference number
     *
     * @param cardReferenceNo
     * @return
     */
    public static CardDao findCardByReference(String cardReferenceNo) {
        // Matches case-insensitively on the top-level session card list only. Supplementary cards
        // and purses nested in cards are not searched; findCardByReferenceAll searches them.
        if (!AppUtils.isNullOrEmpty(cardReferenceNo)) {
            // The list comes from ServiceLocator.getAppSessionHolder(), not from SessionCache as
            // findCardBySerial and findCardByReferenceAll use; when two cards share a reference
            // the first in list order wins.
            List<CardDao> cards = ServiceLocator.getAppSessionHolder().getCardList();
            if (cards != null) {
                for (CardDao card : cards) {
                    if (cardReferenceNo.equalsIgnoreCase(card.getCardReferenceNo())) {
                        return card;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Finds a purse account by its reference number
     *
     * @return
     */
    public static PurseAccount findPurseAccountByRef(String cardReferenceNo) {
        if (AppUtils.isNullOrEmpty(cardReferenceNo)) {
            return null;
        }
        // Each purse in the list is expected to carry a reference number, since equalsIgnoreCase
        // is called on it; the match is case-insensitive and the first hit in list order is
        // returned.
        List<PurseAccount> purseList = ServiceLocator.getAppSessionHolder().getPurseList();
        if (purseList != null) {
            for (PurseAccount purseAcc : purseList) {
                if (purseAcc.getCardReferenceNo().equalsIgnoreCase(cardReferenceNo)) {
                    return purseAcc;
                }
            }
        }

        return null;
    }


    /**
     * @param cardReferenceNo
     * @return
     */
    public static CardDao findCardOrAccount(String cardReferenceNo) {
        if (AppUtils.isNullOrEmpty(cardReferenceNo)) {
            return null;
        }
        // Cards are searched before purses, so a reference shared by a card and a purse resolves
        // to the card; a PurseAccount is returned through its CardDao type.
        CardDao cardDao = findCardByReference(cardReferenceNo);
        if (cardDao == null) {
            cardDao = findPurseAccountByRef(cardReferenceNo);
        }

        return cardDao;
    }


    /**
     * Converts a MMM dd,yyyy date to yyyy-MM-dd
     */
    public static String getServerFormatDate(String dateString) {
        // The source text is parsed with LocaleConstants.LOCALE, so the month abbreviation must be
        // written in that locale's language, and exactly one comma with no following space
        // separates day and year; the output uses Locale.US digits. Unparseable text is logged and
        // turns into an empty string.
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("MMM dd,yyyy",
                LocaleConstants.LOCALE);
        if (!AppUtils.isNullOrEmpty(dateString)) {
            try {
                Date date = sourceDateFormat.parse(dateString);
                SimpleDateFormat destDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                return destDateFormat.format(date);
            } catch (ParseException e) {
                AppUtils.logError("getServerFormatDate", e.toString());
            }
        }
        return "";
    }


    /**
     * cardCategory must be non-null because equalsIgnoreCase is called on it; null entries in the
     * session list are skipped, and the result is a new list, empty when the session holds no
     * cards.
     */
    public static List<CardDao> getCardsByCategory(String cardCategory) {
        List<CardDao> filteredList = new ArrayList<>();
        List<CardDao> cardsList = ServiceLocator.getAppSessionHolder().getCardList();

        if (cardsList != null && !cardsList.isEmpty()) {
            for (CardDao aCard : cardsList) {
                if (aCard != null && cardCategory.equalsIgnoreCase(aCard.getCardCategory())) {
                    filteredList.add(aCard);
                }
            }
        }
        return filteredList;
    }


    /**
     * Same filter as getCardsByCategory but on the card type ("p", "s" and "v" are the types
     * compared elsewhere in this class); cardType must be non-null.
     */
    public static List<CardDao> getCardsByType(String cardType) {
        List<CardDao> filteredList = new ArrayList<>();
        List<CardDao> cardsList = ServiceLocator.getAppSessionHolder().getCardList();

        if (cardsList != null && !cardsList.isEmpty()) {
            for (CardDao aCard : cardsList) {
                if (aCard != null && cardType.equalsIgnoreCase(aCard.getType())) {
                    filteredList.add(aCard);
                }
            }
        }
        return filteredList;
    }


    /**
     * @param formatDataPattern
     * @return
     */
    public static String getCurrentDateFormatted(String formatDataPattern) {
        // The pattern is applied to the current moment in LocaleConstants.LOCALE; an invalid
        // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
        Date todayDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatDataPattern, LocaleConstants.LOCALE);
        return simpleDateFormat.format(todayDate);
    }


    /**
     * It uses splitter T
     *
     * @param dateStringInCurr
     * @return
     */
    public static Date parseDateAfterT(String dateStringInCurr) {
        // The text before the first "T" is kept and parsed as MM/dd/yyyy; whatever follows the T,
        // such as a time of day, is dropped, so the result is midnight of that day.
        return parseDateBeforeSeparator(dateStringInCurr, "T");
    }


    /**
     * It uses splitter T
     *
     * @param dateStringInCurr
     * @return
     */
    public static Date parseDateAfterTAuto(String dateStringInCurr) {
        // Like parseDateAfterT, but the date part may also be written as yyyy-MM-dd;
        // formatDateSmall, formatDateLocalized and formatDateWithPattern all parse their input
        // through this method.
        return parseDateWithSeparator(dateStringInCurr, "T");
    }


    /**
     * Parses the part before the separator as MM/dd/yyyy
     *
     * @param dateStringInCurr
     * @param separator
     * @return
     */
    public static Date parseDateBeforeSeparator(String dateStringInCurr, String separator) {
        if (AppUtils.isNullOrEmpty(dateStringInCurr)) {
            return null;
        }
        // split takes a regular expression; a plain letter such as "T" matches itself, and text
        // without the separator is parsed whole.
        String datePart = dateStringInCurr.split(separator)[0];
        SimpleDateFormat datePartFormat = new SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE);
        try {
            return datePartFormat.parse(datePart);
        } catch (ParseException e) {
            // An unparseable date yields the current time instead of null, so a caller cannot tell
            // bad input from today; only null or empty input returns null.
            return new Date();
        }
    }


    /**
     * Parses the part before the separator as MM/dd/yyyy or yyyy-MM-dd
     */
    public static Date parseDateWithSeparator(String dateStringInCurr, String separator) {
        if (!AppUtils.isNullOrEmpty(dateStringInCurr)) {
            String datePart = dateStringInCurr.split(separator)[0];
            SimpleDateFormat datePartFormat = new SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE);
            // when date is yyyy-MM-dd format
            if (datePart.contains("-")) {
                datePartFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleConstants.LOCALE);
            }
            try {
                return datePartFormat.parse(datePart);
            } catch (ParseException e) {
                return new Date();
            }
        }
        return null;
    }


    /**
     * Converts a MMM dd,yyyy date to MM/dd/yyyy
     */
    public static String convertMmmDdToSlash(String dateInMmmDd) {
        // Same source format and locale rule as getServerFormatDate, but the output is MM/dd/yyyy
        // and a failure logs the stack trace before returning an empty string.
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("MMM dd,yyyy", LocaleConstants.LOCALE);
        if (!AppUtils.isNullOrEmpty(dateInMmmDd)) {
            try {
                Date date = sourceDateFormat.parse(dateInMmmDd);
                SimpleDateFormat destDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                return destDateFormat.format(date);
            } catch (ParseException e) {
                AppUtils.logError(TAG, Arrays.toString(e.getStackTrace()));
            }
        }
        return "";
    }


    /**
     * @return the version name of the installed app, or an empty string
     */
    private static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks PackageManager for the basic package info of this app only; when the
            // package cannot be found the version is sent as an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            String errorMsg = "Mobile App Version not found: " + e.getMessage();
            return "";
        }
    }


    public static String getOsVersion() {
        // The release string is prefixed with "android " and sent as mobileOSVersion by both URL
        // builders.
        return "android " + Build.VERSION.RELEASE;
    }


    private static String getDeviceOsId() {
        // Fixed value sent as the deviceOsId query parameter by buildMcpUrl and buildWebUrl.
        return "2";
    }


    private static String getDeviceModel() {
        return Build.MODEL;
    }


    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    private static String getLocaleLanguage(Context context) {
        // The language returned is that of the JVM default locale, for example "en", and it is
        // sent as request_locale.
        Locale current = context.getResources().getConfiguration().locale;
        return Locale.getDefault().getLanguage();
    }


    /**
     * @param script path appended to the service url
     */
    public static String buildMcpUrl(String script, String paramKey, String paramValue, Context context) {
        // Any of the three inputs missing makes the whole URL an empty string, so callers should
        // check for that before loading it.
        if (AppUtils.isNullOrEmpty(script) || AppUtils.isNullOrEmpty(paramKey) ||
                AppUtils.isNullOrEmpty(paramValue)) {
            return "";
        }

        StringBuilder url = new StringBuilder("");

        // The script is appended directly after the fixed service path, followed by app id, device
        // id, app version, vendor, OS version, OS id, model, locale and security token, with the
        // caller's single key/value pair last; every value goes into the query exactly as it comes
        // back from its helper.
        url.append("https://mobile-service.example/mobile/").append(script);
        url.append("?mobileApplicationId=").append(context.getResources().getString(R.string.app_id));
        url.append("&IMEI=").append(getDeviceId3(context)).append("&mobileApplicationVersion=").append(getAppVersionName(context));
        url.append("&mobileVendor=").append(getManufacturer()).append("&mobileOSVersion=").append(getOsVersion());
        url.append("&deviceOsId=").append(getDeviceOsId()).append("&deviceModel=").append(getDeviceModel());
        url.append("&request_locale=").append(getLocaleLanguage(context)).append("&mobileSecurityToken=")
                .append(AppManager.getCacheManager().getSecurityToken());
        url.append("&").append(paramKey).append("=").append(paramValue);

        return url.toString();
    }


    /**
     * @param script CDN path appended after /componentcontentdelivery/cstatic/
     */
    public static String buildCdnUrl(String fileName, String script) {
        StringBuilder url = new StringBuilder();

        // Both parts are required; with either missing the result is an empty string, otherwise
        // the fixed CDN path, the script, a slash and the file name.
        if (!AppUtils.isNullOrEmpty(script) && !AppUtils.isNullOrEmpty(fileName)) {
            url.append("https://static-cdn.example/componentcontentdelivery/cstatic/");

            url.append(script);

            url.append('/');

            url.append(fileName);
        }

        return url.toString();
    }


    /**
     * @param script path appended to the service url
     */
    public static String buildWebUrl(String script, String userName, Context context) {

        // Unlike buildMcpUrl there is no check on the inputs and userId comes first; StringBuilder
        // writes a null script or user name as the text "null".
        StringBuilder url = new StringBuilder("");

        url.append("https://mobile-service.example/mobile/").append(script);

        url.append("?userId=").append(userName);

        url.append("&mobileApplicationId=").append(context.getResources().getString(R.string.app_id));

        url.append("&IMEI=").append(getDeviceId3(context));

        url.append("&mobileApplicationVersion=").append(getAppVersionName(context));

        url.append("&mobileVendor=").append(getManufacturer());

        url.append("&mobileOSVersion=").append(getOsVersion());

        url.append("&deviceOsId=").append(getDeviceOsId());

        url.append("&deviceModel=").append(getDeviceModel());

        url.append("&request_locale=").append(getLocaleLanguage(context));

        url.append("&mobileSecurityToken=").append(AppManager.getCacheManager().getSecurityToken());

        return url.toString();
    }


    /**
     * @return the telephony device id before Android O, the Android id afterwards
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId3(Context context) {
        // Below Android O the telephony device id is read, which needs the phone-state permission
        // whose lint warning is suppressed; from O on, the Settings.Secure ANDROID_ID string is
        // used instead.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * @param keyName
     * @return the cached app property, or an empty string
     */
    public static String getPropertyValue(String keyName) {
        return getAppProperty2(keyName);
    }

    public static String getAppProperty2(String keyName) {
        // The in-memory property map of CacheManager is read; an empty key, a missing cache
        // manager or map, or an absent key give an empty string, while a key present with a null
        // value returns null.
        if (!AppUtils.isNullOrEmpty(keyName) && AppManager.getCacheManager() != null &&
                AppManager.getCacheManager().getAppProperties() != null &&
                AppManager.getCacheManager().getAppProperties().containsKey(keyName)) {
            return AppManager.getCacheManager().getAppProperties().get(keyName);
        }
        return "";
    }


    public static String getDatabaseAppProperty(Context context, String key) {
        // A new DatabaseHandler is created per call and the value comes from the configuration
        // database, which may differ from the in-memory map read by getAppProperty2.
        return new DatabaseHandler(context).getAppProperty(key);
    }


    /**
     * Returns the widget properties stored for the named view controller; mergeVcProperties uses
     * this as its source when no payment-method map is given.
     */
    public static ConcurrentHashMap<String, ViewControllerDao> loadViewControllers(Context context, String vcName) {
        return new DatabaseHandler(context).getViewControllerProperties(vcName);
    }

    public static ConcurrentHashMap<String, ViewControllerDao> getVcProperties(Context context, String vcName) {
        return loadViewControllers(context, vcName);
    }

    /**
     * An app property as the config database holds it.
     */
    public static String getAppProperty(Context context, String key) {
        return getDatabaseAppProperty(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return getDatabaseAppProperty(context, key);
    }


    /**
     * @param context
     * @return comma separated fingerprint ids
     */
    @RequiresApi(api = 23)
    public static String getFingerprintIds(Context context) {

        // On Android M and later the result is the decrypted preference stored under
        // Login.USER_ID_KEY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getDecryptedPreference(context, Login.USER_ID_KEY);
        }
        try {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

            // For releases below M the stored touch-id user is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return getTouchIdUser(context);
            }

            Object fingerList = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints").invoke(fingerprintManager);
            if (fingerList != null) {
                //Then call getFingerId() for each one to get the id
                Method getFingerId = Class.forName("android.hardware.fingerprint.Fingerprint")
                        .getDeclaredMethod("getFingerId");
                String finrprintIds = "";
                for (int index = 0; index < ((List) fingerList).size(); index++) {
                    //Get the fingerprint object
                    Object o = ((List) fingerList).get(index);

                    if (o != null) {
                        finrprintIds = finrprintIds.concat(AppUtils.isNullOrEmpty(finrprintIds) ? "" : ",")
                                .concat(getFingerId.invoke(o).toString());
                    }
                }
                return finrprintIds;
            }

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException ex) {
            Arrays.toString(ex.getStackTrace());
        }

        return "";

    }


    /**
     * Writes the data into a file in the app's folder
     *
     * @return true if the file was written
     */
    public static boolean saveFileToAppDir(Activity activity, String fileName, byte[] data) {

        // Files go under the app's private files directory in a folder named after the app_id
        // resource; mkdirs also creates any missing parent folders.
        File folder = new File(activity.getFilesDir() + "/" + activity.getResources().getString(R.string.app_id));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(folder, fileName);
        try {
            if (file.createNewFile()) {
                file.createNewFile();
            }
        } catch (IOException ex) {
            Arrays.toString(ex.getStackTrace());
        }

        // FileOutputStream truncates an existing file, so its old content is replaced; the stream
        // is closed by try-with-resources and the method reports true after a full write and false
        // on any IOException.
        try (FileOutputStream outputStream = new FileOutputStream(file.getPath())) {
            outputStream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * @param menuItems
     * @param taskIdToRemove
     * @return
     */
    public static List<DashboardMenuItem> removeMenuItemByTaskId(List<DashboardMenuItem> menuItems, String taskIdToRemove) {
        // An empty list, a null list or an empty task id returns the argument unchanged.
        if (menuItems == null || menuItems.isEmpty() || AppUtils.isNullOrEmpty(taskIdToRemove)) {
            return menuItems;
        }

        for (DashboardMenuItem menu : menuItems) {
            // The passed list is changed in place and returned; the break right after remove
            // matters, because the for-each iterator throws ConcurrentModificationException on its
            // next step after the list has been changed, and it also limits removal to the first
            // top-level match.
            if (taskIdToRemove.equals(menu.getTaskId())) {
                menuItems.remove(menu);
                break;
            }
            if (menu.getSubMenus() != null && !menu.getSubMenus().isEmpty()) {
                for (DashboardMenuItem childMenu : menu.getSubMenus()) {
                    // A matching child is removed from its parent's submenu list and the inner
                    // loop stops for the same iterator reason; the outer loop then goes on, so
                    // each later top-level menu can lose one matching child as well. Only two
                    // levels are searched.
                    if (taskIdToRemove.equals(childMenu.getTaskId())) {
                        List<DashboardMenuItem> subMenu = menu.getSubMenus();
                        subMenu.remove(childMenu);
                        break;
                    }
                }
            }
        }

        return menuItems;
    }


    /**
     * The class is instantiated by name through AppUtils.newInstanceOf and cast to BaseFragment; a
     * class of another type makes the cast throw ClassCastException, and an empty name returns
     * null.
     */
    public static BaseFragment createFragment(Context context, String fragClassName) {
        BaseFragment menuFragment = null;
        if (!AppUtils.isNullOrEmpty(fragClassName)) {
            menuFragment = (BaseFragment) AppUtils.newInstanceOf(fragClassName);
        }
        return menuFragment;
    }


    /**
     * Reads the configuration database; only the value "0" hides the menu before login, so a
     * missing property or any other value shows it.
     */
    public static boolean isHamburgerShownBeforeLogin(Context context) {
        String prlgnHmbrgrShwInfo = getDatabaseAppProperty(context, "show_hamburger_before_login");
        return !"0".equalsIgnoreCase(prlgnHmbrgrShwInfo);
    }


    /**
     * Only top-level public menus are compared, not their submenus; taskId must be non-null
     * whenever the public menu list is non-empty.
     */
    public static Boolean isPublicMenu(String taskId) {
        if (AppManager.getCacheManager().getPublicMenus() == null || AppManager.getCacheManager().getPublicMenus().isEmpty()) {
            return false;
        }

        for (DashboardMenuItem pblcMenu : AppManager.getCacheManager().getPublicMenus()) {
            if (taskId.equalsIgnoreCase(pblcMenu.getTaskId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * @param taskId
     * @return
     */
    public static DashboardMenuItem findSecureMenuItem(String taskId) {
        return findMenuItemByTaskId(taskId, AppManager.getCacheManager().getSecureMenus());
    }


    /**
     * @param taskId
     * @return
     */
    public static DashboardMenuItem findSliderMenuItem(String taskId) {
        return findMenuItemByTaskId(taskId, AppManager.getCacheManager().getSecureSliderMenus());
    }


    /**
     * @param taskId
     * @return
     */
    public static DashboardMenuItem findPublicMenuItem(String taskId) {
        return findMenuItemByTaskId(taskId, AppManager.getCacheManager().getPublicMenus());
    }


    /**
     * @param taskId
     * @return
     */
    public static boolean hasMenuItem(String taskId) {
        return findSecureMenuItem(taskId) != null;
    }


    /**
     * @param taskId
     * @return
     */
    public static boolean hasSliderMenuItem(String taskId) {
        return findSliderMenuItem(taskId) != null;
    }


    /**
     * @param taskId
     * @param menuList
     */
    public static DashboardMenuItem findMenuItemByTaskId(String taskId, List<DashboardMenuItem> menuList) {
        // Searches two levels in list order: each menu's own id is compared first,
        // case-insensitively, and only when it does not match are its direct submenus scanned.
        // Menus with an empty id are not matched but their children are still searched, and deeper
        // levels are not reached. A null list gives null.
        if (menuList == null) {
            return null;
        }
        for (DashboardMenuItem aMenu : menuList) {
            if (!AppUtils.isNullOrEmpty(aMenu.getTaskId()) && aMenu.getTaskId().equalsIgnoreCase(taskId)) {
                return aMenu;
            } else if (aMenu.getSubMenus() != null && !aMenu.getSubMenus().isEmpty()) {
                for (DashboardMenuItem submenu : aMenu.getSubMenus()) {
                    if (!AppUtils.isNullOrEmpty(submenu.getTaskId()) && submenu.getTaskId().equalsIgnoreCase(taskId)) {
                        return submenu;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Finds the default card for the given menu: first the card marked default, then a primary,
     * then a supplementary card.
     */
    public static CardDao findDefaultCardForMenu(DashboardMenuItem menuItem) {
        // The passed menu item itself is changed: an m_WalletTransferMult task id is rewritten to
        // m_WalletTransfer, so the caller sees the new id afterwards and the category lookup below
        // uses it.
        if (menuItem != null && !AppUtils.isNullOrEmpty(menuItem.getTaskId()) &&
                "m_WalletTransferMult".equalsIgnoreCase(menuItem.getTaskId()))
            menuItem.setTaskId("m_WalletTransfer");

        //Find default card based on menu task id if provided
        List<CardDao> cardList;
        // The task id doubles as the key into the cards-by-category map; when that map has a list
        // for it, only those cards are considered, otherwise the full session card list is used.
        if (menuItem != null && ServiceLocator.getAppSessionHolder().getCardsByCategory() != null &&
                ServiceLocator.getAppSessionHolder().getCardsByCategory().get(menuItem.getTaskId()) != null) {
            cardList = ServiceLocator.getAppSessionHolder().getCardsByCategory().get(menuItem.getTaskId());
        } else {
            cardList = ServiceLocator.getAppSessionHolder().getCardList();
        }

        if (cardList != null) {
            //If Any of the card is set as default no need to proceed.
            for (CardDao aCard : cardList) {
                // Three passes over the same list give a priority order: any card flagged default
                // "true", then the first primary, then the first supplementary. For a list holding
                // a supplementary card followed by a primary and no default, the primary is
                // returned even though it comes later.
                if ("true".equalsIgnoreCase(aCard.getDefaultCard()))
                    return aCard;
            }

            //Preferred order is primary, then supplementary
            for (CardDao aCard : cardList) {
                if ("p".equalsIgnoreCase(aCard.getType()))
                    return aCard;
            }

            for (CardDao aCard : cardList) {
                if ("s".equalsIgnoreCase(aCard.getType()))
                    return aCard;
            }
        }

        return null;
    }


    /**
     * Finds the primary card whose reference is the parent reference of the given card or purse;
     * for purses ("v") supplementary cards are searched as well.
     *
     * @param cardOrPurse
     * @param targetCardTypes
     * @return
     */
    public static CardDao findParentCard(CardDao cardOrPurse, String targetCardTypes) {
        // cardOrPurse must be non-null; primary cards whose reference equals its parent reference
        // are tried first, case-insensitively, and the first match in list order is returned.
        List<CardDao> cards = Methods.getCardsByType("p");
        for (CardDao aCard : cards) {
            if (aCard.getCardReferenceNo().equalsIgnoreCase(cardOrPurse.getParentCardReferenceNo())) {
                return aCard;
            }
        }

        List<CardDao> suppCardList = Methods.getCardsByType("s");

        // Only when the target type is "v" are supplementary cards searched as parents too; for
        // any other type a card whose parent is not a primary yields null.
        if ("v".equalsIgnoreCase(targetCardTypes)) {
            for (CardDao aSuppCard : suppCardList) {
                if (cardOrPurse.getParentCardReferenceNo().equalsIgnoreCase(aSuppCard.getCardReferenceNo())) {
                    return aSuppCard;
                }
            }
        }

        return null;
    }


    /**
     * if itself purse is a default purse then it will be returned
     *
     * @return
     */
    public static CardDao findMatchingCard(List<CardDao> availableCards, CardDao purseOrCard) {

        // A missing card or reference falls back to the session's current card; if that is also
        // missing, the first selectable entry anywhere in availableCards is returned, otherwise an
        // exact link match is tried first with the same fallback after it. availableCards must be
        // non-null.
        if (purseOrCard == null || purseOrCard.getCardReferenceNo() == null)
            purseOrCard = ServiceLocator.getAppSessionHolder().getCurrentCard();

        if (purseOrCard == null || purseOrCard.getCardReferenceNo() == null) {
            return findSelectableCard(availableCards);
        } else {
            CardDao foundCard = findSelectableCardForLink(purseOrCard, availableCards);
            if (foundCard != null)
                return foundCard;
            return findSelectableCard(availableCards);
        }
    }


    /**
     * @param availableCards
     * @return
     */
    public static CardDao findSelectableCard(List<CardDao> availableCards) {
        // check the cards themselves
        for (CardDao aPrimCard : availableCards) {
            // The search goes pass by pass across the whole list: top-level cards, then
            // supplementary, same-profile shared, different-profile shared cards, then purses of
            // top-level cards and finally purses of supplementary cards. So a selectable top-level
            // card at the end of the list beats a selectable supplementary card of the first one;
            // null means nothing in those lists is selectable.
            if (aPrimCard.isSelectable()) {
                return aPrimCard;
            }
        }

        // check supplementary cards
        for (CardDao aPrimCard : availableCards) {
            if (aPrimCard.getSupplementeryCardsList() == null || aPrimCard.getSupplementeryCardsList().isEmpty())
                continue;

            for (CardDao aSupCard : aPrimCard.getSupplementeryCardsList()) {
                if (aSupCard.isSelectable()) {
                    return aSupCard;
                }
            }
        }

        // check shared balance same profile cards
        for (CardDao aPrimCard : availableCards) {
            if (aPrimCard.getSharedBalSameProfCardsList() == null || aPrimCard.getSharedBalSameProfCardsList().isEmpty())
                continue;

            for (CardDao aSharedCard : aPrimCard.getSharedBalSameProfCardsList()) {
                if (aSharedCard.isSelectable()) {
                    return aSharedCard;
                }
            }
        }

        // check shared balance diff profile cards
        for (CardDao aPrimCard : availableCards) {
            if (aPrimCard.getSharedBalDiffProfCardsList() == null || aPrimCard.getSharedBalDiffProfCardsList().isEmpty())
                continue;

            for (CardDao aSharedCard : aPrimCard.getSharedBalDiffProfCardsList()) {
                if (aSharedCard.isSelectable()) {
                    return aSharedCard;
                }
            }
        }

        // check purses of the cards
        for (CardDao aPrimCard : availableCards) {
            if (aPrimCard.getPurseAccountList() == null || aPrimCard.getPurseAccountList().isEmpty())
                continue;

            for (CardDao aPurse : aPrimCard.getPurseAccountList()) {
                if (aPurse.isSelectable()) {
                    return aPurse;
                }
            }
        }

        // check purses of supplementary cards
        for (CardDao aPrimCard : availableCards) {
            if (aPrimCard.getSupplementeryCardsList() == null || aPrimCard.getSupplementeryCardsList().isEmpty())
                continue;

            for (CardDao aSupCard : aPrimCard.getSupplementeryCardsList()) {

                if (aSupCard.getPurseAccountList() == null || aSupCard.getPurseAccountList().isEmpty())
                    continue;

                for (CardDao aPurse : aSupCard.getPurseAccountList()) {
                    if (aPurse.isSelectable()) {
                        return aPurse;
                    }
                }
            }
        }

        return null;
    }


    public static CardDao findSelectableCardForLink(CardDao purseOrCard, List<CardDao> availableCards) {
        // The card's type chooses where to look: "p" among top-level cards, "s" among the linked
        // card lists, "v" among purses; any other type, including null, gives null. Reference
        // numbers are compared with case-sensitive equals here, unlike the case-insensitive
        // finders above.
        if ("p".equalsIgnoreCase(purseOrCard.getType())) {
            for (CardDao aPrimCard : availableCards) {
                if (aPrimCard.isSelectable() && aPrimCard.getCardReferenceNo() != null && aPrimCard.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                    return aPrimCard;
                }
            }
        } else if ("s".equalsIgnoreCase(purseOrCard.getType())) {
            CardDao card = findSelectableSupplementaryCard(purseOrCard, availableCards);
            if (card != null)
                return card;
        } else if ("v".equalsIgnoreCase(purseOrCard.getType())) {
            CardDao card = findSelectablePurseCard(purseOrCard, availableCards);
            if (card != null)
                return card;
        }

        return null;
    }


    public static CardDao findSelectableSupplementaryCard(CardDao purseOrCard, List<CardDao> availableCards) {
        for (CardDao aPrimCard : availableCards) {
            // The card's link type picks the nested list to search: "s" the supplementary list,
            // "D" the different-profile shared list and "B" the same-profile shared list, all
            // compared case-insensitively; all three checks run for one top-level card before
            // moving to the next.
            if ("s".equalsIgnoreCase(purseOrCard.getCardLinkType()) && aPrimCard.getSupplementeryCardsList() != null &&
                    !aPrimCard.getSupplementeryCardsList().isEmpty()) {
                for (CardDao aSupCard : aPrimCard.getSupplementeryCardsList()) {
                    if (aSupCard.isSelectable() && aSupCard.getCardReferenceNo() != null && aSupCard.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                        return aSupCard;
                    }
                }
            }

            if ("D".equalsIgnoreCase(purseOrCard.getCardLinkType()) && aPrimCard.getSharedBalDiffProfCardsList() != null &&
                    !aPrimCard.getSharedBalDiffProfCardsList().isEmpty()) {
                for (CardDao aSupCard : aPrimCard.getSharedBalDiffProfCardsList()) {
                    if (aSupCard.isSelectable() && aSupCard.getCardReferenceNo() != null && aSupCard.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                        return aSupCard;
                    }
                }
            }

            if ("B".equalsIgnoreCase(purseOrCard.getCardLinkType()) && aPrimCard.getSharedBalSameProfCardsList() != null &&
                    !aPrimCard.getSharedBalSameProfCardsList().isEmpty()) {
                for (CardDao aSupCard : aPrimCard.getSharedBalSameProfCardsList()) {
                    if (aSupCard.isSelectable() && aSupCard.getCardReferenceNo() != null && aSupCard.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                        return aSupCard;
                    }
                }
            }
        }

        return null;
    }


    public static CardDao findSelectablePurseCard(CardDao purseOrCard, List<CardDao> availableCards) {

        // Unlike findSelectableCard, all purse lists under one top-level card are searched before
        // the next card: its own purses, then those of its supplementary, same-profile and
        // different-profile shared cards. A purse must be selectable and have exactly the given
        // reference.
        for (CardDao aPrimCard : availableCards) {

            // check purses of the card itself
            if (aPrimCard.getPurseAccountList() != null && !aPrimCard.getPurseAccountList().isEmpty()) {
                for (CardDao aPurse : aPrimCard.getPurseAccountList()) {
                    if (aPurse.isSelectable() && aPurse.getCardReferenceNo() != null && aPurse.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                        return aPurse;
                    }
                }
            }

            // check purses of supplementary cards
            if (aPrimCard.getSupplementeryCardsList() != null && !aPrimCard.getSupplementeryCardsList().isEmpty()) {
                for (CardDao aSupCard : aPrimCard.getSupplementeryCardsList()) {
                    if (aSupCard.getPurseAccountList() != null && !aSupCard.getPurseAccountList().isEmpty()) {
                        for (CardDao aPurse : aSupCard.getPurseAccountList()) {
                            if (aPurse.isSelectable() && aPurse.getCardReferenceNo() != null && aPurse.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                                return aPurse;
                            }
                        }
                    }
                }
            }

            // check purses of shared balance same profile cards
            if (aPrimCard.getSharedBalSameProfCardsList() != null && !aPrimCard.getSharedBalSameProfCardsList().isEmpty()) {
                for (CardDao aSharedCard : aPrimCard.getSharedBalSameProfCardsList()) {
                    if (aSharedCard.getPurseAccountList() != null && !aSharedCard.getPurseAccountList().isEmpty()) {
                        for (CardDao aPurse : aSharedCard.getPurseAccountList()) {
                            if (aPurse.isSelectable() && aPurse.getCardReferenceNo() != null && aPurse.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                                return aPurse;
                            }
                        }
                    }
                }
            }

            // check purses of shared balance diff profile cards
            if (aPrimCard.getSharedBalDiffProfCardsList() != null && !aPrimCard.getSharedBalDiffProfCardsList().isEmpty()) {
                for (CardDao aSharedCard : aPrimCard.getSharedBalDiffProfCardsList()) {
                    if (aSharedCard.getPurseAccountList() != null && !aSharedCard.getPurseAccountList().isEmpty()) {
                        for (CardDao aPurse : aSharedCard.getPurseAccountList()) {
                            if (aPurse.isSelectable() && aPurse.getCardReferenceNo() != null && aPurse.getCardReferenceNo().equals(purseOrCard.getCardReferenceNo())) {
                                return aPurse;
                            }
                        }
                    }
                }
            }

        }

        return null;
    }


    @Deprecated
    public static Map<String, String> getCardVcDetails(CardDao card) {
        // Kept for older callers; the map is built entirely by CardVCUtil.buildCardDataMap.
        return CardVCUtil.buildCardDataMap(card);
    }


    public static BitmapDrawable getCardDesignDrawable(List<CardDesign> installmentInfo, CardDao cardDao, CardDesign cardDesign, Context context) {
        // 01: First try to pick design image from from directly supplied cardDesign
        if (cardDesign != null && cardDesign.getCardDesignImage() != null) {
            // decodeByteArray returns null for bytes it cannot decode; the method then calls
            // itself with no design so that the card's own design id is tried. That recursion is
            // at most one level deep because the inner call has no design to decode.
            Bitmap bitmap = BitmapFactory.decodeByteArray(cardDesign.getCardDesignImage(), 0, cardDesign.getCardDesignImage().length);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            } else {
                // simply pass null for cardDesign and check if card has its design
                return getCardDesignDrawable(installmentInfo, cardDao, null, context);
            }
        }
        // 02: Check if card has a design id and its Id in the supplied installmentInfo
        else if (cardDao != null && !AppUtils.isNullOrEmpty(cardDao.getCardDesign()) && hasCardDesignImage(installmentInfo, cardDao.getCardDesign())) {
            // hasCardDesignImage has just confirmed a matching entry with image bytes, so the
            // bytes fetched here are the same non-null array; a null decode still ends in the null
            // result below.
            byte[] cardDesignImage = getCardDesignBytes(installmentInfo, cardDao.getCardDesign());
            Bitmap bitmap = BitmapFactory.decodeByteArray(cardDesignImage, 0, cardDesignImage.length);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }

        // 03: Otherwise return null
        return null;
    }


    /**
     * @param cardDesignId
     * @param installmentInfo
     * @return
     */
    private static boolean hasCardDesignImage(List<CardDesign> installmentInfo, String cardDesignId) {
        if (installmentInfo != null && !installmentInfo.isEmpty()) {
            for (CardDesign aCardDesign : installmentInfo) {
                // The design id is compared case-insensitively and entries without image bytes are
                // ignored; cardDesignId must be non-null.
                if (cardDesignId.equalsIgnoreCase(aCardDesign.getCardDesignId()) && aCardDesign.getCardDesignImage() != null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Note: make sure to call hasCardDesignImage before calling this method
     *
     * @param cardDesignId
     * @param installmentInfo
     * @return
     */
    private static byte[] getCardDesignBytes(List<CardDesign> installmentInfo, String cardDesignId) {
        // Uses the same match rule as hasCardDesignImage, so after that check returns true the
        // first matching array is found; without a match an empty array is returned, which
        // BitmapFactory decodes to null.
        for (CardDesign aCardDesign : installmentInfo) {
            if (cardDesignId.equalsIgnoreCase(aCardDesign.getCardDesignId()) && aCardDesign.getCardDesignImage() != null) {
                return aCardDesign.getCardDesignImage();
            }
        }

        return new byte[0];
    }


    /**
     * @param cardDaos
     * @return
     */
    public static List<CardDao> markBlockedCards(List<CardDao> cardDaos) {
        if (cardDaos != null) {
            for (CardDao card : cardDaos) {
                // Only primary cards are touched: a card is blocked when its status code is "F"
                // and it has a follow-me reference, and otherwise the flag is set to false,
                // clearing any earlier value. The list is changed in place and returned.
                if ("p".equalsIgnoreCase(card.getType())) {
                    // blocked when status is F and a follow-me card exists
                    card.setBlocked("F".equalsIgnoreCase(card.getStatusCode()) &&
                            !AppUtils.isNullOrEmpty(card.getFollowMeCardRefNo()));
                }
            }
        }

        return cardDaos;
    }


    /**
     * @param cardDaos
     * @return
     */
    public static List<CardDao> applyBenefitRecipientNames(List<CardDao> cardDaos) {
        if (cardDaos != null) {
            for (CardDao aCard : cardDaos) {
                // The holder name is replaced by the benefit recipient name only when the show
                // flag is "Y" and a name is present; the original holder name is not kept anywhere
                // on the card.
                if (aCard.getBenefitRecipientDetailToShow() != null && "Y".equalsIgnoreCase(aCard.getBenefitRecipientDetailToShow()) &&
                        !AppUtils.isNullOrEmpty(aCard.getBenefitRecipientName())) {
                    aCard.setCardHolderName(aCard.getBenefitRecipientName());
                }

                // Every entry that is not a purse gets its linked lists rebuilt from this same
                // list and its purses attached from SessionCache; a supplementary card is
                // therefore processed both as a child of its parent and as an entry of its own.
                if (!"v".equalsIgnoreCase(aCard.getType())) {
                    linkSupplementaryCards(aCard, cardDaos);
                    linkPurseAccountsFromCache(aCard);
                }
            }
        }

        return cardDaos;
    }


    /**
     * Applies benefit recipient names to cards, their linked cards and purses,
     * and marks the purses.
     *
     * @param cardDaos
     * @return
     */
    public static List<CardDao> applyBenefitRecipientNamesAll(List<CardDao> cardDaos) {
        if (cardDaos != null) {
            for (CardDao aCard : cardDaos) {
                if ("Y".equalsIgnoreCase(aCard.getBenefitRecipientDetailToShow()) &&
                        !AppUtils.isNullOrEmpty(aCard.getBenefitRecipientName())) {
                    aCard.setCardHolderName(aCard.getBenefitRecipientName());
                }

                // Apply benefit Recipient for supplementary
                if (aCard.getSupplementeryCardsList() != null && !aCard.getSupplementeryCardsList().isEmpty()) {
                    for (CardDao suppCard : aCard.getSupplementeryCardsList()) {
                        if ("Y".equalsIgnoreCase(suppCard.getBenefitRecipientDetailToShow()) &&
                                !AppUtils.isNullOrEmpty(suppCard.getBenefitRecipientName())) {
                            suppCard.setCardHolderName(suppCard.getBenefitRecipientName());
                        }
                    }
                }

                // Apply benefit Recipient for SharedBalSameProfCardsList
                if (aCard.getSharedBalSameProfCardsList() != null && !aCard.getSharedBalSameProfCardsList().isEmpty()) {
                    for (CardDao suppCard : aCard.getSharedBalSameProfCardsList()) {
                        if ("Y".equalsIgnoreCase(suppCard.getBenefitRecipientDetailToShow()) &&
                                !AppUtils.isNullOrEmpty(suppCard.getBenefitRecipientName())) {
                            suppCard.setCardHolderName(suppCard.getBenefitRecipientName());
                        }
                    }
                }

                // Apply benefit Recipient for SharedBalDiffProfCardsList
                if (aCard.getSharedBalDiffProfCardsList() != null && !aCard.getSharedBalDiffProfCardsList().isEmpty()) {
                    for (CardDao suppCard : aCard.getSharedBalDiffProfCardsList()) {
                        if ("Y".equalsIgnoreCase(suppCard.getBenefitRecipientDetailToShow()) &&
                                !AppUtils.isNullOrEmpty(suppCard.getBenefitRecipientName())) {
                            suppCard.setCardHolderName(suppCard.getBenefitRecipientName());
                        }
                    }
                }

                // Apply benefit Recipient for Purse Accounts list
                if (aCard.getPurseAccountList() != null && !aCard.getPurseAccountList().isEmpty()) {
                    for (CardDao purseCard : aCard.getPurseAccountList()) {
                        if ("Y".equalsIgnoreCase(purseCard.getBenefitRecipientDetailToShow()) &&
                                !AppUtils.isNullOrEmpty(purseCard.getBenefitRecipientName())) {

                            purseCard.setCardHolderName(purseCard.getBenefitRecipientName());
                        }
                        purseCard.setPurse(true);
                    }
                }

                // Apply benefit Recipient for Available Purse Accounts list
                if (aCard.getAvailablePurseAccountList() != null && !aCard.getAvailablePurseAccountList().isEmpty()) {
                    for (CardDao purseCard : aCard.getAvailablePurseAccountList()) {
                        if ("Y".equalsIgnoreCase(purseCard.getBenefitRecipientDetailToShow()) &&
                                !AppUtils.isNullOrEmpty(purseCard.getBenefitRecipientName())) {

                            purseCard.setCardHolderName(purseCard.getBenefitRecipientName());
                        }
                        purseCard.setAvailablePurse(true);
                    }
                }
            }
        }

        return cardDaos;
    }


    /**
     * @param aCard
     * @param cardDaos
     */
    private static void linkSupplementaryCards(CardDao aCard, List<CardDao> cardDaos) {
        if (aCard == null || AppUtils.isNullOrEmpty(aCard.getCardReferenceNo()) || cardDaos == null) {
            // card list is null or empty so there is no chance of linking
            return;
        }

        // The three lists are replaced with new empty ones before filling, so calling this again
        // rebuilds the links instead of adding duplicates.
        aCard.setSupplementeryCardsList(new ArrayList<CardDao>());
        aCard.setSharedBalDiffProfCardsList(new ArrayList<CardDao>());
        aCard.setSharedBalSameProfCardsList(new ArrayList<CardDao>());

        // A child is any entry whose parent reference equals this card's reference, compared
        // case-sensitively; each child also gets its own purses linked from the cache.
        for (CardDao aSuppCard : cardDaos) {
            if (aCard.getCardReferenceNo().equals(aSuppCard.getParentCardReferenceNo())) {
                linkPurseAccountsFromCache(aSuppCard);
                // Link type "D" goes to the different-profile shared list and "B" to the
                // same-profile shared list, both compared case-sensitively; any other value, null
                // included, makes the card an ordinary supplementary card.
                if ("D".equals(aSuppCard.getCardLinkType())) {
                    // link shared balance diff profile cards
                    aCard.getSharedBalDiffProfCardsList().add(aSuppCard);
                } else if ("B".equals(aSuppCard.getCardLinkType())) {
                    // link shared balance same profile cards
                    aCard.getSharedBalSameProfCardsList().add(aSuppCard);
                } else {
                    // simply link supplementary cards
                    aCard.getSupplementeryCardsList().add(aSuppCard);
                }
            }
        }
    }


    /**
     * @param aCard           card or supplementary
     * @param availableCards
     */
    private static void linkPurseAccounts(CardDao aCard, List<CardDao> availableCards) {
        if (aCard == null || AppUtils.isNullOrEmpty(aCard.getCardReferenceNo()) ||
                availableCards == null) {
            // card list is null or empty so there is no chance of linking
            return;
        }

        // The list is replaced, not extended; each matching purse is the same object held in the
        // cache list, so the purse flag set here is also seen through the cache.
        aCard.setPurseAccountList(new ArrayList<CardDao>());

        for (CardDao aPurse : availableCards) {
            if (aCard.getCardReferenceNo().equals(aPurse.getParentCardReferenceNo())) {
                aPurse.setPurse(true);
                aCard.getPurseAccountList().add(aPurse);
            }
        }
    }


    /**
     * @param aCard           card or supplementary
     * @param availableCards
     */
    private static void linkAvailablePurses(CardDao aCard, List<CardDao> availableCards) {
        if (aCard == null || AppUtils.isNullOrEmpty(aCard.getCardReferenceNo()) ||
                availableCards == null) {
            // card list is null or empty so there is no chance of linking
            return;
        }

        // Same rebuild as linkPurseAccounts for the available-purse list, marking each match with
        // setAvailablePurse(true).
        aCard.setAvailablePurseAccountList(new ArrayList<CardDao>());

        for (CardDao aPurse : availableCards) {
            if (aCard.getCardReferenceNo().equals(aPurse.getParentCardReferenceNo())) {
                aPurse.setAvailablePurse(true);
                aCard.getAvailablePurseAccountList().add(aPurse);
            }
        }
    }


    /**
     * Decrypts the card number, cvv, expiry date and date of birth of the card in place.
     *
     * @param cardDao
     */
    public static void decryptCardFields(CardDao cardDao) {
        // cardDao must be non-null. Each of the four encrypted fields is decrypted with the
        // CipherUtil instance, and a plain field is overwritten only when decryption gives a
        // non-empty result, so a failed decryption keeps the previous plain value.
        if (cardDao.getEncCardNo() != null && !cardDao.getEncCardNo().isEmpty()) {
            String aCardNo = CipherUtil.getInstance().decrypt(cardDao.getEncCardNo());
            if (!AppUtils.isNullOrEmpty(aCardNo)) {
                cardDao.setCardNo(aCardNo);
            }
        }

        if (cardDao.getEncCvv() != null && !cardDao.getEncCvv().isEmpty()) {
            String aCvv = CipherUtil.getInstance().decrypt(cardDao.getEncCvv());
            if (!AppUtils.isNullOrEmpty(aCvv)) {
                cardDao.setCvv(aCvv);
            }
        }

        if (cardDao.getEncExpiryDate() != null && !cardDao.getEncExpiryDate().isEmpty()) {
            String aExp = CipherUtil.getInstance().decrypt(cardDao.getEncExpiryDate());
            if (!AppUtils.isNullOrEmpty(aExp)) {
                cardDao.setExpiryDate(aExp);
            }
        }

        if (cardDao.getEncDob() != null && !cardDao.getEncDob().isEmpty()) {
            String aDob = CipherUtil.getInstance().decrypt(cardDao.getEncDob());
            if (!AppUtils.isNullOrEmpty(aDob)) {
                cardDao.setDateOfBirth(aDob);
            }
        }
    }


    /**
     * Decrypts the fields of all cards and of their linked cards and purses.
     */
    public static void decryptCards(List<CardDao> cardDaos) {
        // Recurses through the five nested lists of every card; because each card is decrypted
        // from its own encrypted fields, a card reachable through two lists is simply decrypted
        // twice to the same values. Null and empty lists end the recursion.
        if (cardDaos != null && !cardDaos.isEmpty()) {
            for (CardDao cardDao : cardDaos) {
                if (cardDao != null) {
                    decryptCardFields(cardDao);
                    decryptCards(cardDao.getSharedBalDiffProfCardsList());
                    decryptCards(cardDao.getSharedBalSameProfCardsList());
                    decryptCards(cardDao.getSupplementeryCardsList());
                    decryptCards(cardDao.getAvailablePurseAccountList());
                    decryptCards(cardDao.getPurseAccountList());
                }
            }
        }
    }


    /**
     * @param enrScreenBeans
     * @return the first screen that is not skipped
     */
    private static String firstUnskippedVcName(List<EnrScreenBean> enrScreenBeans) {
        // Returns the first screen whose skip flag is false, or null when the list is empty or
        // every screen is skipped.
        for (EnrScreenBean aScreenBean : enrScreenBeans) {
            if (!aScreenBean.getSkipScreen()) {
                return aScreenBean.getVCName();
            }
        }

        return null;
    }


    /**
     * @return the last screen that is not skipped
     */
    public static String lastUnskippedVcName(List<EnrScreenBean> enrScreenBeans) {
        // Scans from the end; an empty list starts at index -1, so the loop does not run and null
        // is returned.
        int index = enrScreenBeans.size() - 1;
        while (index >= 0) {
            if (!enrScreenBeans.get(index).getSkipScreen()) {
                return enrScreenBeans.get(index).getVCName();
            }

            index--;
        }

        return null;
    }


    /**
     * Returns the next enrollment screen after the given one, skipping skipped screens;
     * the confirmation screen follows the last one.
     */
    public static String getNextScreenName(List<EnrScreenBean> enrScreenBeans, String aVCName) {
        String foundNextVCName = null;

        if (enrScreenBeans != null && !enrScreenBeans.isEmpty()) {
            // From the package-design or card-type screen the first bean's screen is returned even
            // if that bean is marked skipped; from the last bean's screen the confirmation screen
            // follows. The last bean must have a non-null screen name because equalsIgnoreCase is
            // called on it. A null or empty list gives null.
            if ((CardEnrPackageDesign.class.getSimpleName().equalsIgnoreCase(aVCName)
                    || CardEnrType.class.getSimpleName().equalsIgnoreCase(aVCName))
                    && enrScreenBeans.get(0) != null) {
                return enrScreenBeans.get(0).getVCName();
            } else if (enrScreenBeans.get(enrScreenBeans.size() - 1) != null
                    && enrScreenBeans.get(enrScreenBeans.size() - 1).
                    getVCName().equalsIgnoreCase(aVCName)) {
                return CardEnrConfirmation.class.getSimpleName();
            } else {
                // The current screen is searched among all beans except the last, and the first
                // unskipped screen after it is taken. For beans A, B (skipped), C and current A
                // the sublist is B, C, so C is returned.
                int index = 0;
                while (index < enrScreenBeans.size() - 1) {
                    if (enrScreenBeans.get(index).getVCName() != null &&
                            enrScreenBeans.get(index).getVCName().equalsIgnoreCase(aVCName)) {
                        if (enrScreenBeans.get(index + 1) != null) {
                            foundNextVCName = firstUnskippedVcName(enrScreenBeans.subList(index + 1, enrScreenBeans.size()));
                        }
                        break;
                    }

                    index++;
                }

                // security deposit source and pay-from screens lead to confirmation
                if (foundNextVCName == null || foundNextVCName.
                        equalsIgnoreCase(CardEnrSecDepositSrc.class.getSimpleName()) ||
                        foundNextVCName.equalsIgnoreCase(
                                CardEnrPayFromCredDeb.class.getSimpleName())) {
                    // An unknown current screen, or a next screen that is the security-deposit
                    // source or pay-from screen, leads to the confirmation screen instead.
                    foundNextVCName = CardEnrConfirmation.class.getSimpleName();
                }
            }
        }
        return foundNextVCName;
    }

    // The same two look-ups under the other names the enrollment screens use.

    public static String nextVcName(List<EnrScreenBean> enrScreenBeans, String aVCName) {
        return getNextScreenName(enrScreenBeans, aVCName);
    }

    public static String getNextScreenVCName(List<EnrScreenBean> enrScreenBeans, String aVCName) {
        return getNextScreenName(enrScreenBeans, aVCName);
    }

    public static String getPreviousScreenVCName(List<EnrScreenBean> enrScreenBeans, String aVCName) {
        return previousVcName(enrScreenBeans, aVCName);
    }

    /**
     * Returns the previous enrollment screen before the given one, skipping skipped screens.
     */
    public static String previousVcName(List<EnrScreenBean> enrScreenBeans, String aVCName) {
        String foundPreviousVCName = null;

        // From the confirmation screen the last bean's screen is returned, which needs a non-empty
        // list; when that last screen is the pay-from screen the method asks again for the screen
        // before it, and that second call cannot come back here because its name is no longer the
        // confirmation screen.
        if (enrScreenBeans == null) {
            return null;
        } else if (CardEnrConfirmation.class.getSimpleName().equalsIgnoreCase(aVCName)
                && enrScreenBeans.get(enrScreenBeans.size() - 1) != null) {
            String fieldName = enrScreenBeans.get(enrScreenBeans.size() - 1).getVCName();
            if (fieldName.equalsIgnoreCase(CardEnrPayFromCredDeb.class.getSimpleName())) {
                return previousVcName(enrScreenBeans, CardEnrPayFromCredDeb.class.getSimpleName());
            } else {
                return fieldName;
            }
        } else {
            int index = 0;

            // Every bean up to the match must have a non-null screen name. The first screen, or a
            // match whose preceding bean is null, yields null; otherwise the last unskipped screen
            // before it is returned, so for A, B (skipped), C and current C the answer is A.
            while (index < enrScreenBeans.size()) {
                if (enrScreenBeans.get(index).getVCName().equalsIgnoreCase(aVCName)) {
                    if (index == 0 || enrScreenBeans.get(index - 1) == null) {
                        break;
                    }

                    foundPreviousVCName = lastUnskippedVcName(enrScreenBeans.subList(0, index));
                    break;
                }
                index++;
            }
        }

        return foundPreviousVCName;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates: 10 dp at density 2.625 gives 26.25 and
        // thus 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    public static Map<String, ViewControllerDao> mergeVcProperties(Context context, final String vcName,
                                                                      Map<String, ViewControllerDao> sourceVCWidgets,
                                                                      Map<String, Map<String, ViewControllerDao>> paymentMethodsList) {
        // The ConcurrentHashMap copy rejects null keys and values, so sourceVCWidgets must hold
        // none; the copy is shallow and still shares the ViewControllerDao objects with the source
        // map.
        ConcurrentHashMap<String, ViewControllerDao> finalVCWidgets = new ConcurrentHashMap<>(sourceVCWidgets);
        ConcurrentHashMap<String, ViewControllerDao> cachedVCWidgets;
        // Without a payment-method map the overriding widgets come from the configuration database
        // for vcName; otherwise the entry for vcName is taken from that map, and it must be a
        // ConcurrentHashMap for the cast to succeed.
        if (paymentMethodsList == null) {
            cachedVCWidgets = loadViewControllers(context, vcName);
        } else {
            cachedVCWidgets = (ConcurrentHashMap<String, ViewControllerDao>) paymentMethodsList.get(vcName);
        }
        if (cachedVCWidgets != null) {
            // Each cached entry with a non-empty name and a non-null value replaces the source
            // entry of the same name, so database or payment-method settings win over the passed
            // defaults.
            for (Map.Entry<String, ViewControllerDao> entry : cachedVCWidgets.entrySet()) {
                String propName = entry.getKey();
                ViewControllerDao propValue = entry.getValue();
                if (!AppUtils.isNullOrEmpty(propName) && propValue != null) {
                    if (finalVCWidgets.get(propName) != null) {
                        finalVCWidgets.remove(propName);
                    }
                    finalVCWidgets.put(propName, propValue);
                }
            }
        }

        // assign the view controller id to every widget
        for (Map.Entry<String, ViewControllerDao> entry : finalVCWidgets.entrySet()) {
            // setVcId changes the shared ViewControllerDao objects themselves, so widgets still
            // held in the caller's source map also carry vcName afterwards.
            final String key = entry.getKey();
            finalVCWidgets.get(key).setVcId(vcName);
        }
        return finalVCWidgets;

    }

    /**
     * Same merge as mergeVcProperties, with srvrOverrides winning over defaultOverrides.
     * defaultOverrides must not hold null keys or values, for the same ConcurrentHashMap reason.
     */
    public static Map<String, ViewControllerDao> mergeVcPropertiesWithOverrides(Context context,
                                                                                   String vcName,
                                                                                   Map<String, ViewControllerDao> defaultOverrides,
                                                                                   Map<String, ViewControllerDao> srvrOverrides,
                                                                                   Map<String, Map<String, ViewControllerDao>> paymentMethodsList) {
        Map<String, ViewControllerDao> finalVCWidgets = new ConcurrentHashMap<>(defaultOverrides);

        if (srvrOverrides != null) {
            for (Map.Entry<String, ViewControllerDao> entry : srvrOverrides.entrySet()) {
                String propName = entry.getKey();
                ViewControllerDao propValue = entry.getValue();

                if (!AppUtils.isNullOrEmpty(propName) && propValue != null) {
                    if (finalVCWidgets.get(propName) != null) {
                        finalVCWidgets.remove(propName);
                    }
                    finalVCWidgets.put(propName, propValue);
                }
            }
        }

        // assign the view controller id to every widget
        for (Map.Entry<String, ViewControllerDao> entry : finalVCWidgets.entrySet()) {
            // As in mergeVcProperties, the view-controller id is written into every entry,
            // including the objects still referenced by defaultOverrides.
            final String key = entry.getKey();
            finalVCWidgets.get(key).setVcId(vcName);
        }
        return finalVCWidgets;

    }

    /**
     * Masks the digits between the seventh and the last four characters
     *
     * @param input
     * @return
     */
    public static String maskMiddleDigits(String input) {
        // Only digits with index 7 to length minus 5 are masked, so strings of 11 characters or
        // fewer are unchanged; "1234567890123456" becomes "1234567*****3456". Non-digit characters
        // in that range are kept.
        String modifiedString = input;

        if (!AppUtils.isNullOrEmpty(modifiedString)) {
            StringBuilder sb = new StringBuilder();

            for (int index = 0; index < modifiedString.length(); index++) {
                if (index > 6 && index < modifiedString.length() - 4 &&
                        AppUtils.isAllDigits(String.valueOf(modifiedString.charAt(index)))) {
                    sb.append('*');
                    continue;
                }

                sb.append(modifiedString.charAt(index));
            }

            modifiedString = sb.toString();
        }

        return modifiedString;
    }


    /**
     * Returns '*' followed by the last four characters
     *
     * @param input
     * @return
     */
    public static String maskAllButLastFour(String input) {
        String modifiedString = "";

        // Inputs shorter than four characters give an empty string; otherwise the result is one
        // asterisk followed by the last four characters, so "1234567890" becomes "*7890".
        if (!AppUtils.isNullOrEmpty(input) && input.length() >= 4) {
            StringBuilder sb = new StringBuilder();

            for (int index = input.length() -4; index < input.length(); index++) {
                if (index == input.length() - 4) {
                    sb.append('*');
                }

                sb.append(input.charAt(index));
            }

            modifiedString = sb.toString();
        }

        return modifiedString;
    }


    /**
     * @param localVcName
     * @return true if all neighbouring digits differ by the same amount
     */
    public static boolean isEvenlySpacedDigits(String localVcName) {
        // The set collects the difference of each neighbouring pair of digit values, and the
        // result is true only when exactly one distinct difference appears: "1357" gives {2} and
        // "4321" gives {-1}, both true, while "1112" gives {0, 1}. Empty or single-character input
        // leaves the set empty and gives false; the argument must be non-null.
        Set<Integer> localSetForDuplicatesDifference = new CopyOnWriteArraySet<>();

        boolean diffMatch = true;
        char[] numericValArray = localVcName.toCharArray();
        for (int index = numericValArray.length - 1; index > 0; index--) {
            localSetForDuplicatesDifference.add(Character.getNumericValue
                    (numericValArray[index]) - Character.getNumericValue(numericValArray[index - 1]));
        }
        if (localSetForDuplicatesDifference.size() != 1) {
            diffMatch = false;
        }

        return diffMatch;
    }


    /**
     * @param dateStr
     * @return
     */
    public static String formatDateSmall(String dateStr, Context context) {
        // The pattern comes from the dateformate_small property; dateStr must be non-empty because
        // a null date from parseDateAfterTAuto would make format throw.
        String strDateFormate = Methods.getAppProperty2("dateformate_small");
        Date dateAfterT = parseDateAfterTAuto(dateStr);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strDateFormate,
                LocaleConstants.LOCALE);
        return simpleDateFormat.format(dateAfterT);
    }


    /**
     * @param dateStr
     * @return
     */
    public static String formatDateLocalized(String dateStr, Context context) {
        String strDateFormate = Methods.getAppProperty2("dateformate_large");

        String selectedLang = AppManager.getCacheManager().getAppDefaultLanguage();

        Date dateAfterT = parseDateAfterTAuto(dateStr);

        SimpleDateFormat simpleDateFormat = null;

        // A date_format_locale property must be written as language_country, for example "fr_CA",
        // and takes precedence; without it the face-lift framework uses the app default language
        // and anything else falls back to LocaleConstants.LOCALE.
        String dateFormatLang = getAppProperty2("date_format_locale");
        if (AppUtils.isNullOrEmpty(dateFormatLang)) {
            String databaseProp = getDatabaseAppProperty(context, "app_framework_version");
            if (!AppUtils.isNullOrEmpty(databaseProp) && AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(databaseProp)) {
                if (selectedLang != null) {
                    simpleDateFormat = new SimpleDateFormat(strDateFormate, new Locale(selectedLang));
                }
            }

            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat(strDateFormate, LocaleConstants.LOCALE);
            }
        } else {
            // Text without an underscore has no second part, so indexing it throws
            // ArrayIndexOutOfBoundsException.
            String[] dateFormatLangSpited = dateFormatLang.split("_");
            String dateLangName = dateFormatLangSpited[0];
            String dateCountryName = dateFormatLangSpited[1];
            simpleDateFormat = new SimpleDateFormat(strDateFormate, new Locale(dateLangName,
                    dateCountryName));
        }
        // Empty input parses to null and is reported as an empty string, after the formatter has
        // already been built.
        if (dateAfterT == null) {
            return "";
        }
        return simpleDateFormat.format(dateAfterT);
    }


    /**
     * Links the cached available purses and purse accounts to the card
     */
    private static void linkPurseAccountsFromCache(CardDao card) {
        // Available purses are linked first, then purse accounts; each step runs only when its
        // cache list is non-empty, so an empty cache list leaves the card's existing list
        // untouched instead of clearing it.
        if (SessionCache.getInstance2().getAvailablePurseAccountList() != null &&
                !SessionCache.getInstance2().getAvailablePurseAccountList().isEmpty()) {
            Methods.linkAvailablePurses(card, SessionCache.getInstance2().getAvailablePurseAccountList());
        }

        if (SessionCache.getInstance2().getPurseAccountsList() != null &&
                !SessionCache.getInstance2().getPurseAccountsList().isEmpty()) {
            Methods.linkPurseAccounts(card, SessionCache.getInstance2().getPurseAccountsList());
        }
    }

    /**
     * @param dateInput
     * @param sourceFormat
     * @param targetFormat
     * @return the reformatted date, or the input if it cannot be parsed
     */
    public static String formatDate(String dateInput, String sourceFormat, String targetFormat) {
        return reformatDate(dateInput, sourceFormat, targetFormat);
    }

    /** Today moved by amount of the Calendar field, in the given pattern (e.g. -1, Calendar.YEAR: a year ago). */
    public static String getDateWithOffset(String pattern, int amount, int calendarField) {
        // Locale.US keeps month and day names in English whatever the app language; the amount may
        // be negative to move back in time.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(calendarField, amount);
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(calendar.getTime());
    }

    /** An app property's value ("" when not set). */
    public static String getDefaultValue(Context context, String propertyName) {
        return getAppProperty2(propertyName);
    }

    public static DashboardMenuItem getMenuItem(String taskId) {
        return findSecureMenuItem(taskId);
    }

    /**
     * A date as the filters show it ("MMM dd,yyyy", see formatCalendarMmmDd) in the form the
     * server takes ("MM/dd/yyyy").
     */
    public static String convertToServerDate(String displayDate) {
        return reformatDate(displayDate, "MMM dd,yyyy", "MM/dd/yyyy");
    }

    public static String reformatDate(String dateInput, String sourceFormat, String targetFormat) {
        String selectedLang = AppManager.getCacheManager().getAppDefaultLanguage();


        SimpleDateFormat sourceDateFormat = null;
        SimpleDateFormat targetDateFormat = null;

        // Both formatters use the app default language when one is set, otherwise
        // LocaleConstants.LOCALE, so month names in the source must be in that language.
        if (AppUtils.isNullOrEmpty(selectedLang)) {
            sourceDateFormat = new SimpleDateFormat(sourceFormat, LocaleConstants.LOCALE);
            targetDateFormat = new SimpleDateFormat(targetFormat, LocaleConstants.LOCALE);
        } else {
            sourceDateFormat = new SimpleDateFormat(sourceFormat, new Locale(selectedLang));
            targetDateFormat = new SimpleDateFormat(targetFormat, new Locale(selectedLang));
        }

        // dateInput must be non-null; when parsing fails the input is returned unchanged, so a
        // caller cannot tell a failed conversion from a successful one by type alone.
        try {
            Date date = sourceDateFormat.parse(dateInput);
            dateInput = targetDateFormat.format(date);
        } catch (ParseException e) {
            Arrays.toString(e.getStackTrace());
        }

        return dateInput;
    }


    /**
     * amtFrmtngLocale takes precedence over the app default language
     *
     * @return
     */
    public static DecimalFormat buildDecimalFormat(String currencyCodeToFollow) {

        // format using currency
        String augmentor = "0.00";
        // The default pattern keeps two decimals; a currency with decimal places "0" gets grouping
        // and no fraction, and a value n gets grouping plus n zeros, so "3" yields "#,###,###.000"
        // and 1234.5 prints as "1,234.500" in an English locale. The patterns start with '#', so
        // values below one print without a leading zero, for example ".50", which is why the
        // amount formatters switch to buildPlainDecimalFormat there.
        if (!AppUtils.isNullOrEmpty(currencyCodeToFollow)) {
            CurrencyDetail curr = ServiceLocator.getAppSessionHolder().getCurrencyDetails().get(currencyCodeToFollow);
            if (curr != null && !AppUtils.isNullOrEmpty(curr.getDecimalPlaces())) {
                if ("0".equals(curr.getDecimalPlaces())) {
                    augmentor = "#,###,###";
                } else {
                    augmentor = "#,###,###" + ".";
                    for (int index = 0; index < Integer.parseInt(curr.getDecimalPlaces()); index++) {
                        augmentor = augmentor.concat("0");
                    }
                }
            }
        }

        // format according to locale
        String selectedLang = AppManager.getCacheManager().getAppDefaultLanguage();
        // The amtFrmtngLocale property overrides the app default language; only the language part
        // builds the Locale, so its decimal and grouping symbols decide the output, for example
        // "1.234,500" with "de".
        if (!AppUtils.isNullOrEmpty(getAppProperty2("amtFrmtngLocale"))) {
            selectedLang = getAppProperty2("amtFrmtngLocale");
        }

        return new DecimalFormat(augmentor, new DecimalFormatSymbols(new Locale(selectedLang)));
    }


    /**
     * amtFrmtngLocale takes precedence over the app default language
     *
     * @return
     */
    public static DecimalFormat buildPlainDecimalFormat(String currencyCodeToFollow) {

        // format using currency
        String augmentor = "0.00";
        // Same decimal-place rule as buildDecimalFormat but the pattern starts with a mandatory
        // "0" and has no grouping, so 0.5 with two decimals prints "0.50".
        if (!AppUtils.isNullOrEmpty(currencyCodeToFollow)) {
            CurrencyDetail curr = ServiceLocator.getAppSessionHolder().getCurrencyDetails().get(currencyCodeToFollow);
            if (curr != null && !AppUtils.isNullOrEmpty(curr.getDecimalPlaces())) {
                if ("0".equals(curr.getDecimalPlaces())) {
                    augmentor = "0";
                } else {
                    augmentor = "0" + ".";
                    for (int index = 0; index < Integer.parseInt(curr.getDecimalPlaces()); index++) {
                        augmentor = augmentor.concat("0");
                    }
                }
            }
        }

        // format according to locale
        String selectedLang = AppManager.getCacheManager().getAppDefaultLanguage();
        if (!AppUtils.isNullOrEmpty(getAppProperty2("amtFrmtngLocale"))) {
            selectedLang = getAppProperty2("amtFrmtngLocale");
        }

        return new DecimalFormat(augmentor, new DecimalFormatSymbols(new Locale(selectedLang)));
    }


    /**
     * Formats the amount with the label before and the currency after it
     *
     * @return
     */
    public static String formatAmountWithLabel(String formatLabel, String amount, String currencyId) {
        DecimalFormat buildDecimalFormat = buildDecimalFormat(currencyId);
        // Rounding down truncates the grouped result: 1234.567 with two decimals prints 1,234.56.
        buildDecimalFormat.setRoundingMode(RoundingMode.DOWN);

        // Text that is not a number is logged and treated as zero, so it prints as a zero amount
        // rather than failing.
        double parsedDouble = 0;
        try {
            parsedDouble = Double.parseDouble(amount);
        } catch (NumberFormatException nfe) {
            AppUtils.logError(TAG, nfe.getLocalizedMessage());
        }

        formatLabel = AppUtils.isNullOrEmpty(formatLabel) ? "" : formatLabel;
        currencyId = AppUtils.isNullOrEmpty(currencyId) ? "" : currencyId;

        String formattedAmount;
        // The minus sign goes in front of the label: with label "$", amount "-1234.567" and
        // currency id C having two decimals the text is "-$1,234.56 C". Magnitudes below one use
        // the plain format so a leading zero is printed; an empty currency leaves a trailing space
        // that the final trim removes.
        if (parsedDouble <= -1) {
            formattedAmount = "-" + formatLabel.trim() + buildDecimalFormat.format(parsedDouble * -1) + " " + currencyId;
        } else if (parsedDouble < 0 && parsedDouble > -1) {
            formattedAmount = "-" + formatLabel.trim() + buildPlainDecimalFormat(currencyId).format(parsedDouble * -1) + " " + currencyId;
        } else if (parsedDouble == 0) {
            formattedAmount = formatLabel.trim() + buildPlainDecimalFormat(currencyId).format(0) + " " + currencyId;
        } else if (parsedDouble >= 0 && parsedDouble < 1) {
            formattedAmount = formatLabel.trim() + buildPlainDecimalFormat(currencyId).format(parsedDouble) + " " + currencyId;
        } else {
            formattedAmount = formatLabel.trim() + buildDecimalFormat.format(parsedDouble) + " " + currencyId;
        }

        return formattedAmount.trim();
    }


    @Deprecated
    public static String formatAmountRounded(String amount, String currencyToFollow) {

        // Same sign and magnitude branches as formatAmountWithLabel, without label or currency
        // text; 0.5 with two decimals gives "0.50" and -2 gives "-2.00".
        DecimalFormat dfValue = buildDecimalFormat(currencyToFollow);
        dfValue.setRoundingMode(RoundingMode.DOWN);

        double parsedDouble = 0;
        try {
            parsedDouble = Double.parseDouble(amount);
        } catch (NumberFormatException nfe) {
            AppUtils.logError(TAG, nfe.getLocalizedMessage());
        }

        String avlBalance;
        if (parsedDouble <= -1) {
            avlBalance = "-" + dfValue.format(parsedDouble * -1);
        } else if (parsedDouble < 0 && parsedDouble > -1) {
            avlBalance = "-" + buildPlainDecimalFormat(currencyToFollow).format(parsedDouble * -1);
        } else if (parsedDouble == 0) {
            avlBalance = buildPlainDecimalFormat(currencyToFollow).format(0);
        } else if (parsedDouble >= 0 && parsedDouble < 1) {
            avlBalance = buildPlainDecimalFormat(currencyToFollow).format(parsedDouble);
        } else {
            avlBalance = dfValue.format(parsedDouble);
        }

        return avlBalance;
    }

    public static Drawable loadFlagDrawable(String flagName, Context context) {
        if (AppUtils.isNullOrEmpty(flagName)) {
            return null;
        }

        // The asset path is allFlagsRounded/ic_<name>_large.png; when that asset cannot be opened
        // the bundled empty-flag drawable is returned instead, and an empty name returns null.
        String fileName = "ic_" + flagName + "_large";
        String filePath = "allFlagsRounded/" + fileName + ".png";

        AssetManager assetManager = context.getAssets();

        Drawable drawable = null;
        // get input stream
        try (InputStream ims = assetManager.open(filePath)) {
            // load image as Drawable
            drawable = Drawable.createFromStream(ims, null);
        } catch (IOException ignored) {
            drawable = context.getResources().getDrawable(R.drawable.ic_flag_empty);
        }

        return drawable;
    }

    public static CardStatusConfigs getCardStatusConfig(CardDao cardDao) {
        if (cardDao != null && !AppUtils.isNullOrEmpty(cardDao.getStatusCode())) {
            // Status codes are compared exactly, case included, against every CardStatusConfigs
            // value in declaration order; a card without a status or without a match gives null.
            for (CardStatusConfigs config : CardStatusConfigs.values()) {
                if (cardDao.getStatusCode().equals(config.getStatusCode())) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Adds a label/value row for each pair of widgets whose shared data is present.
     *
     * @param fragment
     * @param linearLayout
     * @param appWidgetsProperties
     * @param callback
     */
    public static void populateDynamicItems(final MCPBaseFragment fragment, LinearLayout linearLayout,
                                            Map<String, Map<String, String>> appWidgetsProperties,
                                            final BaseModuleContainerCallback callback, boolean hideLastLine, final int dynamicColomnCount) {
        // Existing rows are removed first so repeated calls do not stack duplicates.
        if (linearLayout != null && appWidgetsProperties != null && !appWidgetsProperties.isEmpty()) {
            if (linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            // Entries are consumed two at a time in the map's iteration order, the first of each
            // pair as the label widget and the second as the value widget, so the map must be
            // ordered with an even number of entries; an odd count leaves the last value entry
            // null.
            Iterator<Map.Entry<String, Map<String, String>>> iterator = appWidgetsProperties.entrySet().iterator();
            View separator = null;
            for (int index = 0; index < appWidgetsProperties.size(); index += 2) {
                View viewItemDynamics = LayoutInflater.from(fragment.activity)
                        .inflate(R.layout.item_dynamic_layout, null);
                Map.Entry<String, Map<String, String>> eBonusLabelMap = nextEntry(iterator);
                Map.Entry<String, Map<String, String>> eBonusValueMap = nextEntry(iterator);
                String source = eBonusValueMap.getValue().get(PropertyId.SOURCE.getPropertyId());

                if (eBonusValueMap.getValue() != null && !AppUtils.isNullOrEmpty(source)) {
                    // The value widget's SOURCE property is the key into the container's shared
                    // data, and the row is added only when that data is non-empty; a second key
                    // made of the source plus "TB", for example "balanceTB" for "balance",
                    // supplies an optional item description.
                    String sourceValue = callback.getWidgetSharedData(source);
                    String description = callback.getWidgetSharedData(source + "TB");
                    if (!AppUtils.isNullOrEmpty(sourceValue)) {
                        final BaseWidgetView lblWidget =
                                (BaseWidgetView) viewItemDynamics.findViewById(R.id.hintLblWidget);
                        final BaseWidgetView sourceLblWidget =
                                (BaseWidgetView) viewItemDynamics.findViewById(R.id.sourceLblWidget);
                        if (!AppUtils.isNullOrEmpty(description)) {
                            sourceLblWidget.updateWidgetProperties((PropertyId.ITEM_DESCRIPTION.getPropertyId()), description);
                        }
                        lblWidget.setWidgetIdentifier(eBonusLabelMap.getKey());
                        lblWidget.setParentFragment(fragment);
                        lblWidget.setAppWidgetsProperties(appWidgetsProperties);
                        lblWidget.setTag(eBonusLabelMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                        sourceLblWidget.setWidgetIdentifier(eBonusValueMap.getKey());
                        sourceLblWidget.setParentFragment(fragment);
                        sourceLblWidget.setAppWidgetsProperties(appWidgetsProperties);
                        sourceLblWidget.setTag(eBonusValueMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                        // With two columns the label keeps its natural size and the value is
                        // placed below it through a RelativeLayout BELOW rule; any other count
                        // keeps the layout's own parameters.
                        if (dynamicColomnCount == 2) {
                            lblWidget.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));

                            RelativeLayout.LayoutParams lblWidgetParam = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                            lblWidgetParam.addRule(RelativeLayout.BELOW, R.id.hintLblWidget);
                            sourceLblWidget.setLayoutParams(lblWidgetParam);
                        }
                        // After the loop this holds the separator of the last row added, which is
                        // the one hidden when hideLastLine is set.
                        separator = viewItemDynamics.findViewById(R.id.separator);
                        linearLayout.addView(viewItemDynamics);
                    }
                }
            }


            if (hideLastLine && separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Like populateDynamicItems, but a missing shared value is filled with a default message
     * when addDefaultValue is set; otherwise population stops there.
     */
    public static void populateDynamicItemsWithDefault(final MCPBaseFragment fragment, LinearLayout linearLayout,
                                                       Map<String, Map<String, String>> appWidgetsProperties,
                                                       final BaseModuleContainerCallback callback, boolean hideLastLine,
                                                       final int dynamicColomnCount, boolean addDefaultValue) {
        if (linearLayout != null && appWidgetsProperties != null && !appWidgetsProperties.isEmpty()) {
            if (linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            Iterator<Map.Entry<String, Map<String, String>>> iterator = appWidgetsProperties.entrySet().iterator();
            View separator = null;
            for (int index = 0; index < appWidgetsProperties.size(); index += 2) {
                View viewItemDynamics = LayoutInflater.from(fragment.activity)
                        .inflate(R.layout.item_dynamic_layout, null);
                Map.Entry<String, Map<String, String>> eBonusLabelMap = nextEntry(iterator);
                Map.Entry<String, Map<String, String>> eBonusValueMap = nextEntry(iterator);
                String source;
                // A pair is used only when its SOURCE property is literally "source"; any other
                // value becomes an empty source and the pair is skipped.
                if ("source".equals(eBonusValueMap.getValue().get(PropertyId.SOURCE.getPropertyId()))) {
                    source = eBonusValueMap.getValue().get(PropertyId.SOURCE.getPropertyId());
                } else {
                    source = "";
                }

                if (eBonusValueMap.getValue() != null && !AppUtils.isNullOrEmpty(source)) {
                    String sourceValue = callback.getWidgetSharedData(source);
                    // With addDefaultValue, an empty shared value is filled with the message for
                    // code "10250" and the row is still built; that message is stored in the
                    // container's shared data, so later reads of the key see it too.
                    if (addDefaultValue && AppUtils.isNullOrEmpty(sourceValue)) {
                        callback.addWidgetSharedData(source, AppUtils.getMessage(fragment.activity, "10250"));
                    } else if (AppUtils.isNullOrEmpty(sourceValue)) {
                        return;
                    }
                    final BaseWidgetView lblWidget =
                            (BaseWidgetView) viewItemDynamics.findViewById(R.id.hintLblWidget);
                    final BaseWidgetView sourceLblWidget =
                            (BaseWidgetView) viewItemDynamics.findViewById(R.id.sourceLblWidget);
                    lblWidget.setWidgetIdentifier(eBonusLabelMap.getKey());
                    lblWidget.setParentFragment(fragment);
                    lblWidget.setAppWidgetsProperties(appWidgetsProperties);
                    lblWidget.setTag(eBonusLabelMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    sourceLblWidget.setWidgetIdentifier(eBonusValueMap.getKey());
                    sourceLblWidget.setParentFragment(fragment);
                    sourceLblWidget.setAppWidgetsProperties(appWidgetsProperties);
                    sourceLblWidget.setTag(eBonusValueMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    if (dynamicColomnCount == 2) {
                        lblWidget.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));

                        RelativeLayout.LayoutParams lblWidgetParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        lblWidgetParam.addRule(RelativeLayout.BELOW, R.id.hintLblWidget);
                        sourceLblWidget.setLayoutParams(lblWidgetParam);
                    }
                    separator = viewItemDynamics.findViewById(R.id.separator);
                    linearLayout.addView(viewItemDynamics);
                }
            }

            if (hideLastLine && separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows up to six rows directly and puts the rest into an expandable "show more" layout.
     * If the layout is already populated only the visibility of the expanded part is toggled.
     */
    public static void populateExpandableItems(final MCPBaseFragment fragment, LinearLayout linearLayout,
                                               Map<String, Map<String, String>> appWidgetsProperties,
                                               final BaseModuleContainerCallback callback,
                                               boolean hideLastLine, final int dynamicColomnCount,
                                               boolean isExpandable, final BaseFragment.FragmentCallback fragmentCallback) {

        if (linearLayout != null && appWidgetsProperties != null && !appWidgetsProperties.isEmpty()) {

            // A layout that already has children is not rebuilt; only the expanded part is shown
            // or hidden, so new data needs the caller to empty the layout first.
            if (linearLayout.getChildCount() > 0) {
                View expandedMoreView = linearLayout.findViewById(com.i2c.mobile.R.id.expandedMoreView);

                if (null != expandedMoreView) {
                    if (isExpandable) {
                        expandedMoreView.setVisibility(View.VISIBLE);
                    } else {
                        expandedMoreView.setVisibility(View.GONE);
                    }
                }
                return;
            }

            LinearLayout expandableLayout = (LinearLayout) LayoutInflater.from(fragment.activity)
                    .inflate(com.i2c.mobile.R.layout.items_show_more_dynamic_layout, null);
            Iterator<Map.Entry<String, Map<String, String>>> iterator = appWidgetsProperties.entrySet().iterator();
            View separator = null;
            boolean isVisible = false;
            // Pairs follow the same even-count and "source" rules as
            // populateDynamicItemsWithDefault, and a pair is skipped when its shared value is
            // empty.
            for (int index = 0; index < appWidgetsProperties.size(); index += 2) {
                View viewItemDynamics = LayoutInflater.from(fragment.activity)
                        .inflate(R.layout.item_dynamic_layout, null);
                Map.Entry<String, Map<String, String>> eBonusLabelMap = nextEntry(iterator);
                Map.Entry<String, Map<String, String>> eBonusValueMap = nextEntry(iterator);
                String source;
                if ("source".equals(eBonusValueMap.getValue().get(PropertyId.SOURCE.getPropertyId()))) {
                    source = eBonusValueMap.getValue().get(PropertyId.SOURCE.getPropertyId());
                } else {
                    source = "";
                }

                if (eBonusValueMap.getValue() != null && !AppUtils.isNullOrEmpty(source)
                        && !AppUtils.isNullOrEmpty(callback.getWidgetSharedData(source))) {
                    final BaseWidgetView lblWidget =
                            (BaseWidgetView) viewItemDynamics.findViewById(R.id.hintLblWidget);
                    final BaseWidgetView sourceLblWidget =
                            (BaseWidgetView) viewItemDynamics.findViewById(R.id.sourceLblWidget);
                    lblWidget.setWidgetIdentifier(eBonusLabelMap.getKey());
                    lblWidget.setParentFragment(fragment);
                    lblWidget.setAppWidgetsProperties(appWidgetsProperties);
                    lblWidget.setTag(eBonusLabelMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    sourceLblWidget.setWidgetIdentifier(eBonusValueMap.getKey());
                    sourceLblWidget.setParentFragment(fragment);
                    sourceLblWidget.setAppWidgetsProperties(appWidgetsProperties);
                    sourceLblWidget.setTag(eBonusValueMap.getValue().get(PropertyId.WIDGET_ID.getPropertyId()));
                    if (dynamicColomnCount == 2) {
                        lblWidget.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));

                        RelativeLayout.LayoutParams lblWidgetParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        lblWidgetParam.addRule(RelativeLayout.BELOW, R.id.hintLblWidget);
                        sourceLblWidget.setLayoutParams(lblWidgetParam);
                    }
                    separator = viewItemDynamics.findViewById(R.id.separator);

                    // The check comes before adding, so the first six rows go straight into the
                    // layout and the seventh and later rows go into the expandable part.
                    if (linearLayout.getChildCount() <= 5) {
                        linearLayout.addView(viewItemDynamics);
                    } else {
                        expandableLayout.addView(viewItemDynamics);
                        isVisible = true;
                    }
                }
            }

            // fragmentCallback must be non-null; onSuccess reports that some rows went into the
            // expandable part and onFailure that all rows fit directly.
            if (isVisible) {
                fragmentCallback.onSuccess();
            } else {
                fragmentCallback.onFailure();
            }

            // The expandable layout is appended as the last child even when it received no rows,
            // which also makes the next call take the toggle path above.
            linearLayout.addView(expandableLayout);
            if (hideLastLine && separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param iterator a Map Iterator
     * @return next Entry if exist or null if no next entry exist
     */
    private static Map.Entry<String, Map<String, String>> nextEntry(Iterator<Map.Entry<String, Map<String, String>>> iterator) {
        // Returns null once the iterator is exhausted, which the callers above reach when the map
        // has an odd number of entries.
        return iterator.hasNext() ? iterator.next() : null;
    }


    /**
     * Sets the app language from selected_language_opt:
     * 3 uses the selected language, then default_language, then the device language;
     * 2 uses default_language; otherwise the device language is used.
     * RTL languages also update the layout direction.
     */
    public static void applyAppLocale(Context context) {
        // The properties come from the config manager and the chosen language is stored in
        // CacheManager as the app default language, which the date and amount formatters then
        // read.
        Map<String, String> properties = AppManager.getConfigManager().getAppProperties(context);

        // step1: check language selection option
        if (properties != null && "3".equalsIgnoreCase(properties.get("selected_language_opt"))) {
            if (MCPMethods.getSelectedLanguage(context) != null) {
                AppManager.getCacheManager().setAppDefaultLanguage(MCPMethods.getSelectedLanguage(context));
            } else if (!AppUtils.isNullOrEmpty(properties.get("default_language"))) {
                AppManager.getCacheManager().setAppDefaultLanguage(properties.get("default_language"));
            } else {
                AppManager.getCacheManager().setAppDefaultLanguage(AppUtils.getDefaultLanguage(context));
            }
        } else if (properties != null && !AppUtils.isNullOrEmpty(properties.get("selected_language_opt")) &&
                "2".equalsIgnoreCase(properties.get("selected_language_opt")) &&
                !AppUtils.isNullOrEmpty(properties.get("default_language"))) {
            AppManager.getCacheManager().setAppDefaultLanguage(properties.get("default_language"));
        } else {
            AppManager.getCacheManager().setAppDefaultLanguage(AppUtils.getDefaultLanguage(context));
        }

        // step2: check if present language is RTL or LTR
        Locale defaultLocale = Locale.forLanguageTag(AppManager.getCacheManager().getAppDefaultLanguage());
        // Locale.forLanguageTag reads the stored language tag, for example "ar", which is
        // right-to-left. Only that case updates the resources' layout direction; switching to a
        // left-to-right language sets the flag but leaves the configuration as it is.
        if (TextUtils.getLayoutDirectionFromLocale(defaultLocale) == View.LAYOUT_DIRECTION_RTL) {
            AppManager.getCacheManager().setLocaleRTL(true);
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLayoutDirection(defaultLocale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } else {
            AppManager.getCacheManager().setLocaleRTL(false);
        }
    }


    /**
     * @return true if touch id is enabled
     */
    public static boolean isTouchIdEnabled(Context context) {
        // Only the decrypted value "1" counts as enabled, matching what setTouchIdEnabled writes;
        // a missing preference means disabled.
        String showTouchIdOrNot = getDecryptedPreference(context, "TOUCH_ID_FLAG");
        return !AppUtils.isNullOrEmpty(showTouchIdOrNot) && "1".equalsIgnoreCase(showTouchIdOrNot);
    }

    public static void setTouchIdEnabled(Context context, boolean enabled) {
        // Stores "1" or "0" encrypted under TOUCH_ID_FLAG, the key isTouchIdEnabled reads.
        encryptAndSavePreference(context, "TOUCH_ID_FLAG", enabled ? "1" : "0");
    }

    /**
     * @return true if the touch id reminder is not set or set to Y
     */
    public static boolean isTouchIdReminderEnabled(Context context) {
        String showTctouchIdReminder = getDecryptedPreference(context, "showTouchIdReminder");

        if(AppUtils.isNullOrEmpty(showTctouchIdReminder)) {
            return true;
        }else{
            return "Y".equalsIgnoreCase(showTctouchIdReminder);
        }

    }


    public static String getBiometricUserId(Context context) {
        // An empty stored value becomes null, not an empty string; the preference is decrypted a
        // second time to produce the result.
        if (AppUtils.isNullOrEmpty(getDecryptedPreference(context, CacheKeys.touchIdFingerPrintsKey))) {
            return null;
        }
        return getDecryptedPreference(context, CacheKeys.touchIdFingerPrintsKey);
    }

    public static void saveTouchIdToken(Context context, String value) {
        encryptAndSavePreference(context,CacheKeys.touchIdsKey,value);
    }

    public static void saveBiometricUserId(Context context, String value) {
        encryptAndSavePreference(context,CacheKeys.touchIdFingerPrintsKey,value);
    }

    public static String getTouchIdUser(Context context) {
        return getDecryptedPreference(context, CacheKeys.touchIdUserKey);
    }

    // The biometric sign-in values stored on the device, under the names the screens use.

    /**
     * The biometric token this device signs in with, or null when none is stored.
     */
    public static String getStoredSessionValue(Context context) {
        return getDecryptedPreference(context, CacheKeys.touchIdsKey);
    }

    /**
     * Writes to the same key that getStoredSessionValue reads, through saveTouchIdToken.
     */
    public static void saveStoredValueB(Context context, String token) {
        saveTouchIdToken(context, token);
    }

    /**
     * The user id biometric sign-in was set up for.
     */
    public static String getStoredUserId(Context context) {
        return getTouchIdUser(context);
    }

    /**
     * Reads the touch-id user key, which saveStoredValueC and saveTouchIdUserId write.
     */
    public static String getStoredValueC(Context context) {
        return getTouchIdUser(context);
    }

    public static void saveStoredValueC(Context context, String userId) {
        saveTouchIdUserId(context, userId);
    }

    /**
     * Writes the fingerprints key, the value getBiometricUserId reads back.
     */
    public static void saveStoredValueD(Context context, String value) {
        saveBiometricUserId(context, value);
    }

    public static void saveTouchIdUserId(Context context, String value) {
        encryptAndSavePreference(context,CacheKeys.touchIdUserKey,value);
    }


    public static String getCacheKey(boolean flag) {
        // Both overloads pass their arguments unchanged to CacheKeys.AchDaysOption and return its
        // result.
        return CacheKeys.AchDaysOption.getDaysUnitLabel(flag);
    }

    public static String getCacheKey(String first, String second, boolean flag) {
        return CacheKeys.AchDaysOption.pickDaysValue(first, second, flag);
    }


    /**
     * Decrements the stored captcha retry counter and shows the captcha when it reaches zero
     */
    public static void decrementCaptchaAttempts(CaptchaWidget captchaWidget,String key) {

        // The counter lives in CacheManager's encrypted data under the given key; missing or
        // non-numeric values leave everything unchanged, and a counter already at zero is not
        // lowered further.
        if (isNumeric(CacheManager.getInstance().getEncryptData(key))) {
            int captchaRetryCounter = Integer.parseInt(CacheManager.getInstance().getEncryptData(key));
            if(captchaRetryCounter > 0) {
                captchaRetryCounter--;
                CacheManager.getInstance().addEncryptData(key, String.valueOf(captchaRetryCounter));
                // The captcha is shown only on the call that brings the counter from one to zero:
                // starting from 3 it appears on the third call, and both the view visibility and
                // its IS_VISIBLE property are set so they agree.
                if(captchaRetryCounter == 0) {
                    captchaWidget.setVisibility(View.VISIBLE);
                    captchaWidget.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "1");
                }
            }
        }
    }

    public static void resetEncryptCounter(String key) {
        if (isNumeric(CacheManager.getInstance().getEncryptData(key))) {
            // Only a counter that already holds a number is set to "0"; a missing counter stays
            // missing, and afterwards decrementCaptchaAttempts changes nothing.
            CacheManager.getInstance().addEncryptData(key,"0");
        }
    }

    /**
     * @param inputString
     * @return true if the given string is an integer value
     */
    public static boolean isNumeric(String inputString) {

        if (AppUtils.isNullOrEmpty(inputString)){
            return false;
        }

        try {
            // Integer.parseInt accepts an optional sign, so "-5" and "+5" count as numeric, while
            // decimals and values beyond the int range, such as "3000000000", do not.
            Integer.parseInt(inputString);
        } catch (NumberFormatException e) {
            return false;
        }

        // only got here if we didn't return false
        return true;

    }

    /**
     * @return the shwTouchIdVerOnLoad property, N when not set
     */
    public static String getTouchIdVersionOnLoad(Context context) {
        String shwTouchIdVerOnLoad = getDatabaseAppProperty(context,"shwTouchIdVerOnLoad");
        // Reads the configuration database and turns a missing or empty value into "N".
        if(AppUtils.isNullOrEmpty(shwTouchIdVerOnLoad)){
            shwTouchIdVerOnLoad = "N";
        }

        return shwTouchIdVerOnLoad;
    }

    public static boolean isTrueFlag(String strFlag) {
        // Accepts "true", "Y" and "1" in any case; null and every other value are false.
        return "true".equalsIgnoreCase(strFlag) || "Y".equalsIgnoreCase(strFlag) || "1".equalsIgnoreCase(strFlag);
    }


    public static void applyActionBarStyle() {
        // Each style value is read from the in-memory properties, so a missing property leaves
        // that field as an empty string.
        ActionBarProperties props = new ActionBarProperties();
        props.setUpperActionBarBgColor(Methods.getAppProperty2("action_bar_bg_color"));
        props.setUpperActionBarFontSize(Methods.getAppProperty2("nav_bar_title_font_size"));
        props.setUpperActionBarTxtColor(Methods.getAppProperty2("navigation_bar_title_color"));

        props.setLowerActionBarBgColor(Methods.getAppProperty2("lower_action_bar_color"));
        props.setLowerActionBarFontSize(Methods.getAppProperty2("lower_nav_bar_title_font_size"));
        props.setLowerActionBarTxtColor(Methods.getAppProperty2("lower_navigation_text_color"));

        props.setTitleFontStyle(getAppProperty2("nav_bar_title_font"));

        // The new object replaces whatever action-bar properties the session holder had before.
        ServiceLocator.getAppSessionHolder().setActionBarProperties(props);
    }

    /**
     * Masks the local part of an email except its first and last characters
     */
    public static String maskEmailAddress(String email) {
        String maskedStr = null;
        if (!AppUtils.isNullOrEmpty(email)) {
            // The address must contain '@' with at least one character before it, otherwise charAt
            // receives a negative index and throws.
            int indexOfAT = email.indexOf('@');
            char oldChar = email.charAt(indexOfAT - 1);
            // The pattern replaces every character that has at least one character before it and
            // an '@' somewhere after it, so the whole local part except its first character is
            // masked and the domain is kept; the line below restores the last local character,
            // turning local part "abcde" into "a***e".
            String regx = "(?<=.{1}).(?=.*@)";
            String replace = email.replaceAll(regx, "*");
            StringBuilder maskedEmail = new StringBuilder(replace);
            maskedEmail.setCharAt(indexOfAT - 1, oldChar);
            maskedStr = maskedEmail.toString();
        }
        return maskedStr;
    }

    public static String maskEmailUser(String strEmail) {
        String maskedStrEmail = "";

        if (AppUtils.isNullOrEmpty(strEmail)) {
            return maskedStrEmail;
        }

        // The address must contain '@' followed by a domain, since index 1 of the split is read;
        // an empty local part returns the input unchanged, and "abcde" as local part becomes
        // "a****".
        String[] splitEmail = strEmail.split("@");
        String user = splitEmail[0];
        if(AppUtils.isNullOrEmpty(user)) {
            return strEmail;
        }
        String email = splitEmail[1];

        // INTEGER_ONE is 1, so a one-character local part is returned unmasked.
        if(user.length() > NumberUtils.INTEGER_ONE.intValue()) {
            StringBuilder userMailString = new StringBuilder(user);
            for(int i = 1; i < user.length(); i++) {
                userMailString.setCharAt(i, '*');
            }
            maskedStrEmail = userMailString + "@" + email;

        } else {
            maskedStrEmail = strEmail;
        }

        return maskedStrEmail;
    }

    public static String maskEmailMiddle(String strEmail) {
        String maskedStrEmail = "";
        if (AppUtils.isNullOrEmpty(strEmail)) {
            return maskedStrEmail;
        }

        String[] splitEmail = strEmail.split("@");
        String user = splitEmail[0];
        if(AppUtils.isNullOrEmpty(user)) {
            return strEmail;
        }
        String email = splitEmail[1];

        if(user.length() > NumberUtils.INTEGER_ONE.intValue()) {
            StringBuilder userMailString = new StringBuilder(user);
            // The loop stops before the last character, so both ends stay visible: local part
            // "abcde" becomes "a***e", while "ab" has nothing in between and stays "ab".
            for(int i = 1; i < user.length()-1; i++) {
                userMailString.setCharAt(i, '*');
            }
            maskedStrEmail = userMailString + "@" + email;

        } else {
            maskedStrEmail = strEmail;
        }

        return maskedStrEmail;
    }

    /**
     * Masks all but the first and last four characters
     */
    public static String maskCardNumber(String input) {
        if (AppUtils.isNullOrEmpty(input)) {
            return "";
        }
        // Only inputs longer than eight characters are masked, keeping the first four and last
        // four: "1234567890123456" becomes "1234********3456"; shorter input is returned as it is.
        if (input.length() > 8) {
            StringBuffer buffer = new StringBuffer(input);
            StringBuilder maskPart = new StringBuilder(input.substring(4, input.length() - 4));
            for (int i = 0; i < maskPart.length(); i++) {
                maskPart.setCharAt(i, '*');
            }
            input = buffer.replace(4, input.length() - 4, maskPart.toString().trim()).toString().trim();
        }
        return input;
    }

    /**
     * @param packageName
     * @return True if the file exists in the MCPCC folder
     */
    private static boolean fileExistsInAppDir(String packageName, Context context) {
        // Checks the MCPCC folder under the app's private files directory, the same folder
        // deleteCachedFiles removes files from.
        return new File(context.getFilesDir() + "/MCPCC", packageName).exists();
    }

    /**
     * Deletes the cached files listed in the session from the MCPCC folder
     */
    public static void deleteCachedFiles(Context context) {
        // getFnfByteImages must not be null; showLogoutDialog checks this before calling.
        // Results of delete() are ignored.
        for(String pkgImg : SessionCache.getInstance2().getFnfByteImages().keySet()) {
            // The keys of the cached image map are file names in the MCPCC folder; empty names and
            // files that do not exist are skipped.
            if(!AppUtils.isNullOrEmpty(pkgImg) && fileExistsInAppDir(pkgImg, context)) {
                File directory = new File(context.getFilesDir() + "/MCPCC");
                File file = new File(directory, pkgImg);
                file.delete();
            }
        }
    }

    /**
     * @param aSerialNo
     * @return
     */
    public static CardDao findCardBySerial(String aSerialNo) {
        // Uses SessionCache's card list, compares serial numbers case-insensitively and returns
        // the first match or null.
        if (!AppUtils.isNullOrEmpty(aSerialNo) && SessionCache.getInstance2().getCardList() != null) {
            List<CardDao> cards = SessionCache.getInstance2().getCardList();
            for (CardDao aCard : cards) {
                if (aSerialNo.equalsIgnoreCase(aCard.getCardSerialNo())) {
                    return aCard;
                }
            }
        }

        return null;
    }

    /**
     * Finds a card, supplementary card or purse by reference number
     */
    public static CardDao findCardByReferenceAll(String cardReferenceNo) {
        // For each card its own reference is compared first, then its supplementary cards, then
        // its purses, before moving to the next card; shared-balance and available-purse lists are
        // not searched, and all comparisons ignore case.
        if (!AppUtils.isNullOrEmpty(cardReferenceNo) && SessionCache.getInstance2().getCardList() != null) {
            for (CardDao aCard : SessionCache.getInstance2().getCardList()) {
                if (cardReferenceNo.equalsIgnoreCase(aCard.getCardReferenceNo())) {
                    return aCard;
                }
                List<CardDao> suppCards = aCard.getSupplementeryCardsList();
                if (suppCards != null) {
                    for (CardDao suppCard : suppCards) {
                        if (cardReferenceNo.equalsIgnoreCase(suppCard.getCardReferenceNo())) {
                            return suppCard;
                        }
                    }
                }
                List<CardDao> purseAccounts = aCard.getPurseAccountList();
                if (purseAccounts != null) {
                    for (CardDao purse : purseAccounts) {
                        if (cardReferenceNo.equalsIgnoreCase(purse.getCardReferenceNo())) {
                            return purse;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the first transfer or payment menu that is available
     */
    public static String findFirstAvailableMenu() {
        // Checked in this fixed order against the secure menus, so when several are present the
        // earlier task id wins; null means none is available.
        if (hasMenuItem("m_ManageTransfer")) {
            return "m_ManageTransfer";
        } else if (hasMenuItem("m_LoadFunds")) {
            return "m_LoadFunds";
        } else if (hasMenuItem("m_WithdrawFunds")) {
            return "m_WithdrawFunds";
        } else if (hasMenuItem("m_CrMakePayment")) {
            return "m_CrMakePayment";
        }

        return null;
    }

    /**
     * @param activity
     */
    public static void showCardRestrictionList(Activity activity) {
        addSelectorDataSet(activity, "CardRestrictionRecipientList");
    }

    /**
     * @param activity
     * @param selectorDatSetKey
     */
    public static void addSelectorDataSet(Activity activity, String selectorDatSetKey) {
        // Three options keyed "1", "2" and "3", in that order, with their texts taken from
        // localized messages; the list is handed to CacheManager under the given selector key.
        List<KeyValuePair> dataSet = new ArrayList<>();
        KeyValuePair locationPair = new KeyValuePair();
        KeyValuePair onlinePair =  new KeyValuePair();
        KeyValuePair amzPair =  new KeyValuePair();

        locationPair.setKey("1");
        onlinePair.setKey("2");
        amzPair.setKey("3");

        locationPair.setValue(AppUtils.getMessage(activity, "11918"));
        onlinePair.setValue(AppUtils.getMessage(activity, "11920"));
        amzPair.setValue(AppUtils.getMessage(activity, "11919"));

        dataSet.add(locationPair);
        dataSet.add(onlinePair);
        dataSet.add(amzPair);

        AppManager.getCacheManager().addSelectorDataSets(selectorDatSetKey, dataSet);
    }

    /**
     * @param dateString
     * @return
     */
    public static boolean isDateToday(String dateString) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        Date date = null;

        try {
            // The text is parsed as yyyy-MM-dd in the device's default time zone; an unparseable
            // value is logged away and replaced by time 0, which is not today, so the method
            // returns false.
            date = sdf.parse(dateString);
        } catch (ParseException ex) {
            Arrays.toString(ex.getStackTrace());
        }

        return DateUtils.isToday(date == null ? 0 : date.getTime());
    }

    /**
     * Uses each payee's nickname as card holder name
     */
    public static List<BuddyDao> copyBuddyNicknames(List<BuddyDao> payees) {
        if (payees == null) {
            return payees;
        }

        // Each payee with a nickname gets it as card holder name in place; payees without one keep
        // their name, and the same list is returned.
        for (BuddyDao payee : payees) {
            if (payee.getBuddyNick() != null) {
                payee.setCardHolderName(payee.getBuddyNick());
            }
        }
        return payees;
    }

    /**
     * @param menuItem
     * @param taskId
     * @param fragment
     */
    public static void openMenuFragment(Context activity, DashboardMenuItem menuItem, String taskId,
                                        Fragment fragment) {
        BaseFragment newFragment;
        // The passed menu item is changed: its task id is overwritten before the fragment is
        // created from it.
        menuItem.setTaskId(taskId);
        newFragment = AppUtils.createFragmentForMenu(activity, menuItem);
        // Only a ModuleContainer result is shown, added on top of the given fragment, which must
        // be an MCPBaseFragment for the cast; any other result is dropped without effect.
        if (newFragment instanceof ModuleContainer) {
            ((MCPBaseFragment)fragment).addFragmentOnTopWithFadeAnimation(newFragment);
        }
    }

    /**
     * @param taskId
     * @param menuList
     * @return true if the task id is found in the menus or their child menus
     */
    public static boolean containsTaskId(String taskId, List<DashboardMenuItem> menuList) {
        boolean isFound = false;

        if (menuList != null && !menuList.isEmpty()) {
            for (DashboardMenuItem menu : menuList) {
                if (!AppUtils.isNullOrEmpty(menu.getTaskId()) && menu.getTaskId().equalsIgnoreCase(taskId)) {
                    isFound = true;
                    break;
                }
                // Recursion follows getChildMenu at every depth, unlike the two-level getSubMenus
                // searches above; a null taskId matches nothing because equalsIgnoreCase(null) is
                // false.
                isFound = containsTaskId(taskId, menu.getChildMenu());
                if (isFound) {
                    break;
                }
            }
        }
        return isFound;
    }

    /**
     * @param strDate
     * @return
     */
    public static String convertMonthDayYearToSlash(String strDate) {
        // MMM dd, yyyy is converted to MM/dd/yyyy

        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        // Expects a space after the comma and English month names, unlike convertMmmDdToSlash,
        // which takes no space and the app locale; unparseable text is logged and returns an empty
        // string.
        if (!AppUtils.isNullOrEmpty(strDate)) {
            try {
                Date date = sourceDateFormat.parse(strDate);
                SimpleDateFormat destDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                return destDateFormat.format(date);
            } catch (ParseException e) {
                AppUtils.logError(TAG, e.getMessage());
            }
        }
        return "";
    }

    public static String formatTimeAmPm(String rawTime9PmTime) {
        // HH:mm to 12 hour time with AM/PM

        String[] rawTime = rawTime9PmTime.split(":");
        // The input must hold a numeric hour and a colon; the hour is taken modulo 12 with 0 shown
        // as 12, and minutes are copied as text without padding the hour. "00:15" becomes "12:15
        // AM", "12:05" becomes "12:05 PM" and "21:30" becomes "9:30 PM"; any seconds part is
        // dropped.
        int hour = Integer.parseInt(rawTime[0]) % 12;
        if (hour == 0) {
            hour = 12;
        }
        if (Integer.parseInt(rawTime[0]) < 12) {
            return hour + ":" + rawTime[1] + " AM";
        }

        return hour + ":" + rawTime[1] + " PM";
    }

    /**
     * Format: yyyy-MM-dd
     *
     * @param dateInSep_
     * @return
     */
    public static String formatCalendarYmd(Calendar dateInSep_, Context context) {

        String dateInFormatted = null;

        // get date object from calendar
        if (dateInSep_ != null) {

            // simple date formatter
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleConstants.LOCALE);
            // A null calendar returns null; the date is formatted in LocaleConstants.LOCALE and
            // the calendar is not changed.
            Date sDate = dateInSep_.getTime();
            dateInFormatted = simpleDateFormat.format(sDate);
        }

        return dateInFormatted;
    }

    /**
     * @param dateInSep_
     * @return
     */
    public static String formatCalendarMmmDd(Calendar dateInSep_, Context context) {

        String dateInFormatted = null;

        // get date object from calendar
        if (dateInSep_ != null) {

            SimpleDateFormat simpleDateFormat;
            // simple date formatter
            if (AppUtils.isNullOrEmpty(AppManager.getCacheManager().getAppDefaultLanguage())) {
                simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy", LocaleConstants.LOCALE);
            } else {
                // The app language is used as both language and country; Locale upper-cases the
                // country, so "fr" becomes fr_FR, and month names come out in that language.
                Locale currentLocale = new Locale(AppManager.getCacheManager().getAppDefaultLanguage(),
                        AppManager.getCacheManager().getAppDefaultLanguage());
                simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy", currentLocale);
            }
            Date sDate = dateInSep_.getTime();
            dateInFormatted = simpleDateFormat.format(sDate);
        }

        return dateInFormatted;
    }

    /**
     * @param formatDataPattern
     * @return the date that is the given number of months ahead on the given day
     */
    public static String formatMonthDay(String formatDataPattern, int month, int day) {
        Calendar myCal = Calendar.getInstance();
        // Months are added first and then the day of the month is set; the calendar is lenient, so
        // day 31 in a 30-day month rolls over to the first of the following month.
        myCal.add(Calendar.MONTH, month);
        myCal.set(Calendar.DATE, day);
        Date todayDate = myCal.getTime();

        // simple date formatter
        SimpleDateFormat sdf = new SimpleDateFormat(formatDataPattern, LocaleConstants.LOCALE);

        return sdf.format(todayDate);
    }

    /**
     * @param dateInSep_
     * @return
     */
    public static String previousMonthYmd(Calendar dateInSep_, Context context) {

        String dateInFormatted = null;

        // get date object from calendar
        if (dateInSep_ != null) {
            // The caller's calendar is moved back one month in place; Calendar.add clamps the day,
            // so day 31 becomes 30 when the previous month has 30 days.
            dateInSep_.add(Calendar.MONTH, -1);

            // simple date formatter
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd", LocaleConstants.LOCALE);
            Date sDate = dateInSep_.getTime();
            dateInFormatted = simpleDateFormat.format(sDate);
        }

        return dateInFormatted;
    }

    public static String formatDateWithPattern(String dateStr, String pattern) {
        // dateStr must be non-empty because a null parsed date makes format throw; unparseable
        // text is shown as the current date.
        Date date = parseDateAfterTAuto(dateStr);
        return new SimpleDateFormat(pattern, LocaleConstants.LOCALE).format(date);
    }

    public static void goHome(BaseActivity activity) {
        // The back stack is cleared first, then the public home menu is opened; this only happens
        // when the activity is an MCPPublicActivity.
        activity.clearBackStackInclusive(null);
        Methods.openMenuByTaskId(activity, CacheManager.getPublicTaskId(), null);
    }

    public static String getCutoffTimeText(String cardRefNo) {
        String dueDtCutofTime = "";
        if(!AppUtils.isNullOrEmpty(cardRefNo)){
            CardDao thisCard = Methods.findCardByReference(cardRefNo);
            if(ServiceLocator.getAppSessionHolder().getUser() != null && thisCard != null) {
                String timeZone = "";
                if (ServiceLocator.getAppSessionHolder().getUser().getTimeZone() != null) {
                    timeZone = ServiceLocator.getAppSessionHolder().getUser().getTimeZone();
                }

                if (thisCard.getDueDtCutofTime() != null) {
                    // The cut-off time is split on colons and two or three parts are accepted;
                    // hours and minutes are kept and the user's time-zone text is appended, so
                    // "17:00:00" with zone "EST" becomes "17:00 EST", and an empty zone leaves a
                    // trailing space.
                    String[] cutoffTime = thisCard.getDueDtCutofTime().split(":");
                    if (cutoffTime.length > 1 && cutoffTime.length <= 3) {
                        dueDtCutofTime = cutoffTime[0] + ":" + cutoffTime[1] + " " + timeZone;
                    }
                }
            }
        }
        return dueDtCutofTime;
    }

    public static KeyValuePair getAutoPayDateOption(String code, List<AutoPayDateOptList> autoPayDateOptLists){
        String autoPayDateOptName = null;
        String autoPayDateOptDesc = null;

        if(!AppUtils.isNullOrEmpty(code) && autoPayDateOptLists != null){
            for(AutoPayDateOptList item : autoPayDateOptLists) {
                // Every item with the code is applied, so the last match wins; a matching item's
                // second description must be non-null, and with no match both parts of the pair
                // are null.
                if(code.equalsIgnoreCase(item.getCode())) {
                    autoPayDateOptName = item.getName();
                    autoPayDateOptDesc = item.getDesc2();

                    // Every "$paymentDay" is wrapped in bold tags; then every "day(s)" is bolded,
                    // or, when "(s)" does not occur, only the first "Day". "Pay on $paymentDay
                    // day(s) before" becomes "Pay on <b>$paymentDay</b> <b>day(s)</b> before".
                    if(autoPayDateOptDesc.contains("$")){
                        String payDate = "$paymentDay";
                        autoPayDateOptDesc = autoPayDateOptDesc.replace(payDate, "<b>" + payDate + "</b>");
                        if(autoPayDateOptDesc.contains("(s)")){
                            String dayS = "day(s)";
                            autoPayDateOptDesc = autoPayDateOptDesc.replace(dayS, "<b>" + dayS + "</b>");
                        } else {
                            String day = "Day";
                            autoPayDateOptDesc = autoPayDateOptDesc.replaceFirst(day, "<b>" + day + "</b>");
                        }
                    }
                }
            }
        }

        return new KeyValuePair(autoPayDateOptName, autoPayDateOptDesc);
    }


    public static ModuleContainer createModuleContainer(String taskId, CardDao cardDao) {

        //get Menu Item
        DashboardMenuItem dashboardMenuItem = Methods.findSecureMenuItem(taskId);
        ModuleContainer moduleContainer;
        // Without a secure menu for the task id a menu item is made up with that id and
        // cards-filter flag "1"; in both cases the card travels in the arguments under the key
        // "CardDao".
        if (dashboardMenuItem == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CardDao", cardDao);
            moduleContainer = new ModuleContainer();
            DashboardMenuItem dashboardItem = new DashboardMenuItem();
            dashboardItem.setTaskId(taskId);
            dashboardItem.setCardsFilterAllowed("1");
            moduleContainer.setDashboardMenuItem(dashboardItem);
            moduleContainer.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CardDao", cardDao);
            moduleContainer = new ModuleContainer();
            moduleContainer.setDashboardMenuItem(dashboardMenuItem);
            moduleContainer.setArguments(bundle);
        }

        return moduleContainer;
    }

    public static double parseAmountWithCurrency(String currencyAmount, CardDao primaryCard) {
        double availableCreditLimit = 0;
        if(!AppUtils.isNullOrEmpty(currencyAmount)) {
            // primaryCard must be non-null; the comma and the card's currency symbol are handed to
            // AppUtils.filterChars before parsing, and text that still is not a number gives 0.
            String primaryCardAvailableCreditLimit =
                    AppUtils.filterChars(
                            currencyAmount,
                            null,
                            "," + primaryCard.getCurrencySymbol());
            try {
                availableCreditLimit = Double.parseDouble(primaryCardAvailableCreditLimit);
            } catch (NumberFormatException nfe) {
                nfe.getLocalizedMessage();
            }
        }
        return availableCreditLimit;
    }

    public static String applyDisplayNameOption(String strName){
        String chNameDisplayOpt = getAppProperty2("chDisplayNameOpts");

        if(AppUtils.isNullOrEmpty(chNameDisplayOpt) || AppUtils.isNullOrEmpty(strName)){
            return strName;
        }

        // The chDisplayNameOpts property chooses the style: "2" capitalizes each word, "3" upper
        // case, "4" lower case; a missing or other value leaves the name as it is.
        switch(chNameDisplayOpt){
            case "2":
                strName = Methods.capitalizeWords2(strName);
                break;
            case "3":
                strName = strName.toUpperCase(LocaleConstants.LOCALE);
                break;
            case "4":
                strName = strName.toLowerCase(LocaleConstants.LOCALE);
                break;
            default:
                break;
        }

        return strName;
    }

    private static String capitalizeWords2(String name) {
        if(AppUtils.isNullOrEmpty(name)){
            return name;
        }

        char[] array = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            // Only plain ASCII letters change and only a space separates words, so "gold CARD
            // holder" becomes "Gold Card Holder" while "x-ray test" becomes "X-ray Test"; accented
            // letters are left as they are.
            if ((i == 0 && array[i] != ' ') || (array[i] != ' ' && array[i - 1] == ' ')) {
                if (array[i] >= 'a' && array[i] <= 'z') {
                    array[i] = (char) (array[i] - 'a' + 'A');
                }
            } else if (array[i] >= 'A' && array[i] <= 'Z') {
                array[i] = (char) (array[i] + 'a' - 'A');
            }
        }
        return new String(array);
    }

    public static String getTrailingChars(String input, int count) {
        if (input == null) {
            return null; // Handle null input
        }

        if (input.isEmpty()) {
            return ""; // Handle empty input
        }

        // count must be non-negative; a count at least the input length returns the whole input,
        // so ("123456789", 4) gives "6789" and ("12", 4) gives "12".
        if (input.length() < count) {
            return input; // Return the entire input if it's shorter than the desired count
        }

        return input.substring(input.length() - count); // Extract the trailing characters
    }


    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Only the process named after the package counts, and only at exactly
            // IMPORTANCE_FOREGROUND; other importance levels such as visible report false.
            if (processInfo.processName.equals(context.getPackageName())
                    && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static List<ListResponse> getWeekDayList(Context context) {
        // Seven entries from Monday to Sunday; the keys are fixed English three-letter
        // abbreviations while the values are localized messages.
        List<ListResponse> weekDays = new ArrayList<>();
        ListResponse monday = new ListResponse();
        monday.setKey("Mon");
        monday.setValue(AppUtils.getMessage(context, "2636"));
        weekDays.add(monday);
        ListResponse tuesday = new ListResponse();
        tuesday.setKey("Tue");
        tuesday.setValue(AppUtils.getMessage(context, "2637"));
        weekDays.add(tuesday);
        ListResponse wednesday = new ListResponse();
        wednesday.setKey("Wed");
        wednesday.setValue(AppUtils.getMessage(context, "2638"));
        weekDays.add(wednesday);
        ListResponse thursday = new ListResponse();
        thursday.setKey("Thu");
        thursday.setValue(AppUtils.getMessage(context, "2639"));
        weekDays.add(thursday);
        ListResponse friday = new ListResponse();
        friday.setKey("Fri");
        friday.setValue(AppUtils.getMessage(context, "2640"));
        weekDays.add(friday);
        ListResponse saturday = new ListResponse();
        saturday.setKey("Sat");
        saturday.setValue(AppUtils.getMessage(context, "2641"));
        weekDays.add(saturday);
        ListResponse sunday = new ListResponse();
        sunday.setKey("Sun");
        sunday.setValue(AppUtils.getMessage(context, "2642"));
        weekDays.add(sunday);
        return weekDays;
    }

    public static Map<String, Map<String, String>> getSortedDynamicData(Map<String, Map<String, String>> dynamicData) {
        return DynamicHelper.Companion.getSortedDynamicDataForVC(dynamicData);
    }

    public static boolean hasNextTask() {
        // True only when a pending navigation exists and names a non-empty next task.
        if (ServiceLocator.getAppSessionHolder().getPendingNavigation() == null) {
            return false;
        }
        return !AppUtils.isNullOrEmpty(ServiceLocator.getAppSessionHolder().getPendingNavigation().getNextTaskId());
    }

    /**
     * Replaces each given placeholder with its known value
     */
    public static String replaceKeywords(String text, String... placeholders) {
        if (placeholders.length != 0) {
            // Only the listed placeholders are replaced, each at every occurrence and literally;
            // placeholders without a known value stay in the text, while a known empty value
            // removes them.
            for (String placeholder : placeholders) {
                String value = PlaceholderValues.placeholders.get(placeholder);
                if (value != null) {
                    text = text.replace(placeholder, value);
                }
            }
        }
        return text;
    }

    public static String replacePlaceHolder(String text, String placeholder) {
        if (!AppUtils.isNullOrEmpty(placeholder)) {
            // Unlike replaceKeywords, an empty known value leaves the placeholder in place.
            String value = PlaceholderValues.placeholders.get(placeholder);
            if (!AppUtils.isNullOrEmpty(value)) {
                text = text.replace(placeholder, value);
            }
        }
        return text;
    }

    /**
     * @return true if every character of the password is one of the allowed characters
     */
    public static boolean isPasswordCharsAllowed(String password) {
        FetchPreLoginResponse preloginInfoResponse = ServiceLocator.getAppSessionHolder().getPreloginInfoResponse();
        String allowedChars = "";
        String newPasswordAlwdChars;
        if (preloginInfoResponse == null) {
            newPasswordAlwdChars = "";
        } else {
            newPasswordAlwdChars = ServiceLocator.getAppSessionHolder().getPreloginInfoResponse().getNewPasswordAlwdChars();
        }
        if (newPasswordAlwdChars != null) {
            allowedChars = newPasswordAlwdChars;
        }
        // With no prelogin response, no allowed set, or an empty password the answer is true;
        // otherwise every character must occur in the allowed set, so with "abc123" the password
        // "cab1" passes and "cab4" fails.
        if (!AppUtils.isNullOrEmpty(allowedChars) && !AppUtils.isNullOrEmpty(password)) {
            for (int i = 0; i < password.length(); i++) {
                if (allowedChars.indexOf(password.charAt(i)) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValidUrl(String url) {
        return Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]{1,63}(\\.[a-z0-9-]{2,6})+([/?].*)?$")
                .matcher(url).find();
    }

    public static void showLogoutDialog(final Activity activity) {
        if (!activity.isFinishing()) {
            // Cached image files are deleted as soon as the dialog is requested, before the user
            // answers it.
            if (SessionCache.getInstance2().getFnfByteImages() != null
                    && !SessionCache.getInstance2().getFnfByteImages().isEmpty()) {
                deleteCachedFiles(activity);
            }
            // In the face-lift framework, logout_screen_opts "2" opens the logout module as a
            // fragment, which needs an MCPBaseActivity; otherwise a configured dialog is used
            // where button "3" logs out, "4" only closes, and other ids are ignored.
            if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(getAppProperty2("app_framework_version"))) {
                if ("2".equalsIgnoreCase(getAppProperty2("logout_screen_opts"))) {
                    DashboardMenuItem logoutMenu = new DashboardMenuItem();
                    logoutMenu.setTaskId("m_Logout");
                    ((MCPBaseActivity) activity).addFragmentOnTopWithoutAnimation(AppUtils.createFragmentForMenu(activity, logoutMenu));
                } else {
                    final GenericInfoDialog logoutDialog = new GenericInfoDialog(activity, "LogoutDialogue", null);
                    logoutDialog.show();
                    logoutDialog.setClickCallBack(new DialogCallback() {
                        @Override
                        public void onButtonClick(String buttonId, String value) {
                            if (buttonId != null) {
                                if (buttonId.equals("3")) {
                                    logoutDialog.dismiss();
                                    Methods.logout(activity);
                                } else if (buttonId.equals("4")) {
                                    logoutDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onTextChange(String text) {}
                    });
                }
            } else {
                // Outside the face-lift framework a plain non-cancelable dialog is shown whose
                // positive button logs out and whose negative button only cancels.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(AppUtils.getMessage(activity, "330")).setCancelable(false)
                        .setPositiveButton(AppUtils.getMessage(activity, "332"), (dialogInterface, which) -> logout(activity))
                        .setNegativeButton(AppUtils.getMessage(activity, "294"), (dialogInterface, which) -> dialogInterface.cancel());
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // The locale is reapplied on the application context right after the dialog is shown,
            // not after logout.
            applyAppLocale(BaseApplication.getContext());
        }
    }

    public static List<KeyValuePair> toKeyValuePairs(List<ListResponse> responses) {
        List<KeyValuePair> pairs = new ArrayList<>();
        // A null input gives an empty list; each key, value and show-other flag is copied into a
        // new pair in the same order.
        if (responses == null) {
            return pairs;
        }
        for (ListResponse response : responses) {
            KeyValuePair pair = new KeyValuePair(response.getKey(), response.getValue());
            pair.setShowOtherOption(response.isShowOtherOption());
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * Leaving the signed-in area by back signs out, so the user confirms it as a logout.
     */
    public static void showExitDialog(Activity activity) {
        showLogoutDialog(activity);
    }

    public static void logout(Activity activity) {
        logout(activity, false);
    }

    public static CardDao getDefaultCard() {
        List<CardDao> cards = ServiceLocator.getAppSessionHolder().getCardList();
        if (cards != null) {
            for (CardDao card : cards) {
                if ("true".equalsIgnoreCase(card.getDefaultCard())) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Logs out on the server, clears the session, token and cookies, then leaves the activity
     */
    public static void logout(final Activity activity, final boolean showNewSessionDialogAfterLogout) {
        // Both callbacks below clear the session holder, the security token and the stored cookies
        // before finishAfterLogout, so the device ends signed out whatever the server answers;
        // only the success path also clears the services cache.
        AppManager.getServiceManager().getService(MiscListService.class).logout()
                .enqueue(new RetrofitCallback<ServerResponse<String>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                // The base class handles the error first; the local session is then cleared
                // anyway.
                super.onError(responseCodes);
                ServiceLocator.getAppSessionHolder().clearSession();
                AppManager.getCacheManager().setSecurityToken(null);
                // Putting a null string set removes the stored cookies from base_pref.
                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                        .putStringSet("base_cookie_pref", null).apply();
                Methods.finishAfterLogout(activity, showNewSessionDialogAfterLogout);
            }

            @Override
            protected void onSuccess(ServerResponse<String> response) {
                ServiceLocator.getAppSessionHolder().clearSession();
                AppManager.getCacheManager().setSecurityToken(null);
                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                        .putStringSet("base_cookie_pref", null).apply();
                // After the session is cleared the action-bar style is rebuilt from app properties
                // when SessionCache holds none.
                if (SessionCache.getInstance2().getActionBarProperties() == null) {
                    Methods.applyActionBarStyle();
                }
                Methods.clearServicesCache();
                Methods.finishAfterLogout(activity, showNewSessionDialogAfterLogout);
            }
        });
    }

    public static void showSessionExpiredDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The dialog cannot be dismissed without its single button, which logs out without the
            // session-expired flag.
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setMessage(AppUtils.getMessage(activity, "2607")).setCancelable(false)
                    .setNeutralButton("OK", (dialogInterface, which) -> logout(activity, false)).show();
        }
    }

    /**
     * @return the menu name of the secure menu with the task id
     */
    public static String getMenuNameByTaskId(String taskId) {
        List<DashboardMenuItem> menuList;
        // Menu type "2" searches the flattened slider menus, any other type the secure menus, each
        // two levels deep; a missing list gives an empty string but no match gives null.
        if ("2".equals(AppManager.getCacheManager().menuType)) {
            menuList = AppUtils.flattenMenus(CacheManager.getInstance().getSecureSliderMenus());
        } else {
            menuList = CacheManager.getInstance().getSecureMenus();
        }
        if (menuList == null) {
            return "";
        }
        for (DashboardMenuItem aMenu : menuList) {
            if (!AppUtils.isNullOrEmpty(aMenu.getTaskId()) && aMenu.getTaskId().equalsIgnoreCase(taskId)) {
                return aMenu.getMenuName();
            }
            if (aMenu.getSubMenus() != null && !aMenu.getSubMenus().isEmpty()) {
                for (DashboardMenuItem submenu : aMenu.getSubMenus()) {
                    if (!AppUtils.isNullOrEmpty(submenu.getTaskId()) && submenu.getTaskId().equalsIgnoreCase(taskId)) {
                        return submenu.getMenuName();
                    }
                }
            }
        }
        return null;
    }

    private static void finishAfterLogout(Activity activity, boolean showSessionDialog) {
        // With the session dialog requested the activity's own intent is returned as result data.
        if (showSessionDialog) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
        }
        // setResult without data clears any result data set just above, so a
        // PassCodeSecureActivity returns OK with no data.
        if (activity instanceof PassCodeSecureActivity) {
            activity.setResult(Activity.RESULT_OK);
        }
        // The locale is applied before the next screen is opened, so the login screen starts in
        // the configured language; only a secure activity opens login, any other activity just
        // finishes.
        applyAppLocale(activity);
        if (activity instanceof MCPSecureActivity) {
            openLoginAfterLogout(activity, showSessionDialog);
        } else {
            activity.finish();
        }
    }

    public static void openLoginAfterLogout(Activity activity, boolean showSessionDialog) {
        // The login screen is opened through a made-up public menu item with task id m_login in a
        // new MCPPublicActivity, and the current activity is finished right after starting it.
        DashboardMenuItem loginMenu = new DashboardMenuItem();
        loginMenu.setTaskId("m_login");
        Intent intent = new Intent(activity, MCPPublicActivity.class);
        intent.putExtra("KEY_DASHBOARD_MENU", loginMenu);
        if (isHamburgerShownBeforeLogin(activity)) {
            intent.putExtra("SHOW_DASHBOARD", "true");
        } else {
            intent.putExtra("SHOW_DASHBOARD", "false");
        }
        loginMenu.setMenuType("p");
        intent.putExtra("KEY_SHOW_TITLE", "false");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The cast needs an MCPSecureActivity, which finishAfterLogout ensures by calling this
        // only for that type.
        if (showSessionDialog) {
            intent.putExtra("requestCodeSessionDialog", ((MCPSecureActivity) activity).showSessionTimeOutDlg);
        }
        intent.putExtra("isFromLogout", true);
        activity.startActivity(intent);
        activity.finish();
    }

    public static List<CardDao> getPrimaryCardsForKey(String cardCategory) {
        List<CardDao> primaryCards = new ArrayList<>();
        if (SessionCache.getInstance2().getCardsByCategory() != null && !AppUtils.isNullOrEmpty(cardCategory)) {
            List<CardDao> cardList = SessionCache.getInstance2().getCardsByCategory().get(cardCategory);
            if (cardList != null && !cardList.isEmpty()) {
                for (CardDao card : cardList) {
                    if ("p".equalsIgnoreCase(card.getType())) {
                        primaryCards.add(card);
                    }
                }
            }
        }
        return primaryCards;
    }

    /**
     * Removes trailing zeros and a trailing decimal point
     */
    public static String trimTrailingZeros(String value) {
        // Only strings with a decimal point are trimmed, so "100" stays as it is while "12.500"
        // becomes "12.5", "12.000" becomes "12" and "0.0" becomes "0".
        return !AppUtils.isNullOrEmpty(value) && value.contains(".")
                ? value.replaceAll("0*$", "").replaceAll("\\.$", "") : value;
    }

    /**
     * Inserts a space after every four characters
     */
    public static String groupByFour(String value) {
        if (AppUtils.isNullOrEmpty(value)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // A space goes before every fourth character except the first, so "1234567890" becomes
        // "1234 5678 90"; empty input gives an empty string.
        for (int i = 0; i < value.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(value.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Replaces $token$ parts of the text with shared widget data or cached widget data
     */
    public static String replaceWidgetPlaceholders(String key, String text, BaseModuleContainerCallback callback) {
        if (!AppUtils.isNullOrEmpty(key) && !AppUtils.isNullOrEmpty(text)) {
            // The text is split on '$' and every part is tried as a "$part$" token, so "Hi
            // $name$!" tries "$Hi $", "$name$" and "$!$"; tokens not present in the text make
            // replace do nothing. key only has to be non-empty.
            String[] parts = text.split("\\$");
            if (parts.length > 0) {
                for (String part : parts) {
                    String token = "$" + part + "$";
                    // Shared container data wins over CacheManager's widget data; a token found in
                    // neither place stays in the text.
                    if (callback != null && callback.getWidgetSharedData(token) != null) {
                        text = text.replace(token, callback.getWidgetSharedData(token));
                    } else if (CacheManager.getInstance().getWidgetData().containsKey(token)) {
                        String value = CacheManager.getInstance().getWidgetData().get(token);
                        if (value != null) {
                            text = text.replace(token, value);
                        }
                    }
                }
            }
        }
        return text;
    }

    /**
     * Replaces $token$ parts of the text with cached widget data, or the DEF_PC preference
     */
    public static String replaceWidgetPlaceholdersWithDefault(Context context, String key, String text) {
        if (!AppUtils.isNullOrEmpty(key) && !AppUtils.isNullOrEmpty(text)) {
            String[] parts = text.split("\\$");
            if (parts.length > 0) {
                for (String part : parts) {
                    String token = "$" + part + "$";
                    if (CacheManager.getInstance().getWidgetData().containsKey(token)) {
                        String value = CacheManager.getInstance().getWidgetData().get(token);
                        if (value != null) {
                            text = text.replace(token, value);
                        }
                    } else {
                        // Any token not in the widget data is replaced by the decrypted DEF_PC
                        // preference, or removed when that is empty; tokens that do not occur in
                        // the text are unaffected.
                        String defaultValue = getDecryptedPreference(context, "DEF_PC");
                        if (!AppUtils.isNullOrEmpty(defaultValue)) {
                            text = text.replace(token, defaultValue);
                        } else {
                            text = text.replace(token, "");
                        }
                    }
                }
            }
        }
        return text;
    }

    public static List<CardDao> getPurseAccountsByParent(String parentCardReferenceNo) {
        List<CardDao> purses = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(parentCardReferenceNo)) {
            // Reads the purse list of ServiceLocator.getAppSessionHolder() and compares parent
            // references case-insensitively; empty input or no purses gives an empty list.
            List<CardDao> purseAccounts = ServiceLocator.getAppSessionHolder().getPurseAccountsList();
            if (purseAccounts != null && !purseAccounts.isEmpty()) {
                for (CardDao purse : purseAccounts) {
                    if (parentCardReferenceNo.equalsIgnoreCase(purse.getParentCardReferenceNo())) {
                        purses.add(purse);
                    }
                }
            }
        }
        return purses;
    }

    public static String getReissueServiceFee(ActionDAO actionDAO) {
        if (actionDAO == null) {
            return null;
        }
        // The reissue reason must be non-null; when shipping is not shown its service fee is
        // returned directly.
        if ("N".equalsIgnoreCase(actionDAO.getReissueReason().getShowShippingMethod())) {
            return actionDAO.getReissueReason().getServiceFee();
        }
        // Otherwise a user whose split fee flag is "N" gets null instead of the fee, and every
        // other case returns the reason's fee.
        if (ServiceLocator.getAppSessionHolder().getUser() != null
                && !AppUtils.isNullOrEmpty(ServiceLocator.getAppSessionHolder().getUser().getSplitReissueNShipFee())
                && "N".equals(ServiceLocator.getAppSessionHolder().getUser().getSplitReissueNShipFee())) {
            return null;
        }
        return actionDAO.getReissueReason().getServiceFee();
    }

    public static String reverseString(String value) {
        // value must be non-null; StringBuilder.reverse keeps surrogate pairs in order, so "abc"
        // becomes "cba" and characters outside the basic plane survive intact.
        StringBuilder builder = new StringBuilder(value);
        builder.reverse();
        return builder.toString();
    }

    public static List<CardDao> getSupplementaryCardsByParent(String parentCardReferenceNo) {
        List<CardDao> suppCards = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(parentCardReferenceNo)) {
            // Supplementary cards of the parent whose link type is neither "b" nor "D" in any
            // case; getSharedBalDiffProfCards and getSharedBalSameProfCards return the other two
            // groups.
            for (CardDao card : getCardsByType("s")) {
                if (parentCardReferenceNo.equalsIgnoreCase(card.getParentCardReferenceNo())
                        && !"b".equalsIgnoreCase(card.getCardLinkType())
                        && !"D".equalsIgnoreCase(card.getCardLinkType())) {
                    suppCards.add(card);
                }
            }
        }
        return suppCards;
    }

    public static List<CardDao> getSharedBalDiffProfCards(String parentCardReferenceNo) {
        List<CardDao> sharedCards = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(parentCardReferenceNo)) {
            // Same scan of type "s" cards, keeping only link type "D" in any case.
            for (CardDao card : getCardsByType("s")) {
                if (parentCardReferenceNo.equalsIgnoreCase(card.getParentCardReferenceNo())
                        && "D".equalsIgnoreCase(card.getCardLinkType())) {
                    sharedCards.add(card);
                }
            }
        }
        return sharedCards;
    }

    public static List<CardDao> getSharedBalSameProfCards(String parentCardReferenceNo) {
        List<CardDao> sharedCards = new ArrayList<>();
        if (!AppUtils.isNullOrEmpty(parentCardReferenceNo)) {
            for (CardDao card : getCardsByType("s")) {
                if (parentCardReferenceNo.equalsIgnoreCase(card.getParentCardReferenceNo())
                        && "b".equalsIgnoreCase(card.getCardLinkType())) {
                    sharedCards.add(card);
                }
            }
        }
        return sharedCards;
    }

    /**
     * Formats the value with the given number of decimals, rounding down
     */
    public static String formatDecimal(Double value, int decimals) {
        if (value == null) {
            return "";
        }
        // The integer part uses '#', so no leading zero is printed; exact zero with decimals gets
        // a "0" prefixed below, making 0.0 with two decimals "0.00". Rounding is down: 12.345 with
        // two decimals gives "12.34", and 12.9 with zero decimals gives "12".
        String pattern = "#######";
        if (decimals > 0) {
            pattern = "#######".concat(".");
            for (int i = 0; i < decimals; i++) {
                pattern = pattern.concat("0");
            }
        }
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.DOWN);
        return value.doubleValue() == 0.0 && decimals > 0 ? "0" + format.format(value) : format.format(value);
    }

    public static void clearServicesCache() {
        // The map is emptied before the reference is dropped, so other holders of the same map
        // object also see it empty; a services cache must exist when this is called.
        CacheManager.getInstance().getServicesCache().clear();
        CacheManager.getInstance().setServicesCache(null);
    }

    /**
     * @return a lower case key of at most 16 characters derived from the session id
     */
    public static String getSessionKey() {
        String jSessionId = NetworkCookieHandler.jSessionId;
        // The session id must be at least five characters; its first two and last three characters
        // are dropped before hashing, and the hash is cut to 16 characters and lower-cased.
        String key = CipherUtil.sha256(jSessionId.substring(2, jSessionId.length() - 3));
        if (!AppUtils.isNullOrEmpty(key)) {
            if (key.length() > 16) {
                key = key.substring(0, 16);
            }
            key = key.toLowerCase(LocaleConstants.LOCALE);
        }
        return key;
    }

    /**
     * @return a lower case key of at most 16 characters derived from the prefix and the security token
     */
    public static String getTokenKey(String prefix) {
        // The security token must hold at least eight characters: the first three are dropped,
        // then the last five of the rest, and the prefix goes in front before hashing.
        String token = CacheManager.getInstance().getSecurityToken().substring(3);
        String key = CipherUtil.sha256(prefix + token.substring(0, token.length() - 5));
        if (!AppUtils.isNullOrEmpty(key)) {
            if (key.length() > 16) {
                key = key.substring(0, 16);
            }
            key = key.toLowerCase(LocaleConstants.LOCALE);
        }
        return key;
    }

    public static void saveReloadAccounts(ReloadAccountsDAO reloadAccounts) {
        // Only non-empty lists are stored, so an empty list in the response keeps the previously
        // cached accounts.
        if (reloadAccounts.getB2CAccountsList() != null && !reloadAccounts.getB2CAccountsList().isEmpty()) {
            setB2CAccounts(reloadAccounts.getB2CAccountsList());
        }
        if (reloadAccounts.getC2BAccountsList() != null && !reloadAccounts.getC2BAccountsList().isEmpty()) {
            setC2BAccounts(reloadAccounts.getC2BAccountsList());
        }
    }

    public static void setB2CAccounts(List<ReloadBankDAO> accounts) {
        SessionCache.getInstance2().setB2cList(accounts);
    }

    public static void setC2BAccounts(List<ReloadBankDAO> accounts) {
        SessionCache.getInstance2().setC2bList(accounts);
    }

    /**
     * @return the balance to show for the card depending on its category and balance setting
     */
    public static String getDisplayBalance(CardDao cardDao) {
        // Category "c" shows the outstanding ledger balance of the statement, which must be
        // present; otherwise balance setting "A" shows the accumulative balance, "N" shows nothing
        // and any other value the available balance.
        return "c".equalsIgnoreCase(cardDao.getCardCategory())
                ? String.valueOf(cardDao.getCreditCardStatementVo().getOutStandingLedgerBalance())
                : "A".equalsIgnoreCase(cardDao.getBalanceToShow()) ? cardDao.getAccumulativeBalance()
                : "N".equalsIgnoreCase(cardDao.getBalanceToShow()) ? "" : cardDao.getAvailableBalance();
    }

    public static void setImageByName(Resources resources, Context context, ImageView imageView, String drawableName) {
        if (!AppUtils.isNullOrEmpty(drawableName)) {
            // getIdentifier returns 0 for a drawable name that does not exist, and getDrawable(0)
            // then throws Resources.NotFoundException; an empty name leaves the image unchanged.
            imageView.setImageDrawable(resources.getDrawable(resources.getIdentifier(drawableName, "drawable", context.getPackageName())));
        }
    }

    /**
     * @return the value whose key matches, else the value that matches, else an empty string
     */
    public static String findResponseValue(String keyOrValue, List<ListResponse> responses) {
        // Keys are matched first across the whole list, then values, both exactly; a match on the
        // value returns that value itself, and no match gives an empty string.
        if (!AppUtils.isNullOrEmpty(keyOrValue) && responses != null && !responses.isEmpty()) {
            for (ListResponse response : responses) {
                if (keyOrValue.equals(response.getKey())) {
                    return response.getValue();
                }
            }
            for (ListResponse response : responses) {
                if (keyOrValue.equals(response.getValue())) {
                    return response.getValue();
                }
            }
        }
        return "";
    }

    public static String getCurrencySymbol(String currencyCode) {
        CurrencyDetail currencyDetail;
        String currencySymbol;
        // The symbol is looked up in the session's currency details; an unknown code, a missing
        // symbol or empty input all give an empty string, and a found symbol is trimmed.
        if (!AppUtils.isNullOrEmpty(currencyCode)
                && (currencyDetail = ServiceLocator.getAppSessionHolder().getCurrencyDetails().get(currencyCode)) != null) {
            currencySymbol = currencyDetail.getCurrencySymbol();
        } else {
            currencySymbol = "";
        }
        return currencySymbol != null ? currencySymbol.trim() : "";
    }

    // Helpers above under the other names screens call them by.

    public static boolean isFlagEnabled(String strFlag) {
        return isTrueFlag(strFlag);
    }

    public static boolean isUrl(String url) {
        return isValidUrl(url);
    }

    public static Map<String, Map<String, String>> sortVcPropertiesMap(Map<String, Map<String, String>> dynamicData) {
        return getSortedDynamicData(dynamicData);
    }

    public static String getCardBalance(CardDao cardDao) {
        return getDisplayBalance(cardDao);
    }

    public static CardDao getCardByReferenceId(String cardReferenceNo) {
        return findCardByReference(cardReferenceNo);
    }

    public static String getCurrentDate(String formatDataPattern) {
        return getCurrentDateFormatted(formatDataPattern);
    }

    public static String convertDateFormat(String dateInput, String sourceFormat, String targetFormat) {
        return reformatDate(dateInput, sourceFormat, targetFormat);
    }

    public static Boolean checkPublicMenuForTaskID(String taskId) {
        return isPublicMenu(taskId);
    }

    public static long identity(long value) {
        // Returns its argument unchanged.
        return value;
    }
}

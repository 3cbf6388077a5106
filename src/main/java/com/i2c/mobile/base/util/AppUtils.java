package com.i2c.mobile.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.i2c.mobile.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.config.ConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.enums.CardType;
import com.i2c.mobile.base.enums.MenuShowOptions;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.WidgetPropertiesObserver;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.repository.database.entity.ViewControllerProperties;
import com.i2c.mobile.base.validation.InputWidgetValidator;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import io.alterac.blurkit.BlurKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A utility class for various common operations used throughout the application.
 * It includes methods for UI manipulation, string formatting, device information, and more.
 */
public class AppUtils {
    private static final String logTag = "com.i2c.mobile.base.util.f";
    /**
     * Holds the last module restriction dialog shown by checkModuleRestriction.
     */
    public static AlertDialog alertDialog;
    /**
     * Holds one Typeface per font name for the process lifetime.
     */
    private static final Map<String, Typeface> typefaceCache = new Hashtable<>();

    /**
     * Fonts load from "fonts/<name>.ttf", e.g. "Bold" gives "fonts/Bold.ttf". Any failure,
     * including a null name that Hashtable rejects, returns null and caches nothing, so the next
     * call tries again.
     */
    public static Typeface loadTypeface(Context context, String name) {
        Typeface tf;
        try {
            if (!typefaceCache.containsKey(name)) {
                tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", name));
                typefaceCache.put(name, tf);
            }
            return typefaceCache.get(name);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static Typeface getTypeface(Context context, String name) { return loadTypeface(context, name); }

    /**
     * Converts string to byte.
     *
     * @param value string to be converted.
     * @return String converted string.
     */
    public static String toByteString(String value) {
        // Appends the signed decimal byte value of each char with no separator, e.g. "AB" gives
        // "6566". Chars above 127 wrap to negative values: 'é' (233) gives "-23". buildEncodedKey
        // depends on this exact output. A null value throws.
        StringBuilder byteString = new StringBuilder();
        for (char ch : value.toCharArray()) {
            byteString.append((byte) ch);
        }
        return byteString.toString();
    }

    /**
     * Returns Widget property list corresponding to a screen tag, widget id and view controller id.
     *
     * @param context                   the {@link Context} of the caller.
     * @param screenTag                 a {@link String} value of Screen Tag.
     * @param viewControllerId          a {@link String} value of View Controller Id.
     * @param viewControllerType        a {@link String} value of View Controller Type.
     * @param widgetId                  a {@link String} value of Widget Id.
     * @param viewControllerPropertyTag a {@link String} value of View Controller Property Tag.
     * @return {@link Map} containing Widget properties.
     */
    public static Map<String, String> getWidgetProperties2(Context context, String screenTag, String viewControllerId, String viewControllerType, String widgetId, String viewControllerPropertyTag) {
        ConfigManager configManager = AppManager.getConfigManager();
        return configManager.getWidgetProperties(context, screenTag, viewControllerId, viewControllerType, widgetId, viewControllerPropertyTag);
    }

    /**
     * Calculates density independent pixels.
     *
     * @param size    a {@link String} value.
     * @param context the context of the caller.
     * @return float value of the scaled size.
     */
    public static float spToPx(String size, Context context) {
        // Returns 0 when size is blank or "null", or context is null. A non-numeric size throws
        // NumberFormatException. Example: densityDpi 420 and size "14" give dp = 420/410*14, about
        // 14.34. With scaledDensity 2.625 and fontScale 1 the result is 2.45/2.625*14.34, about
        // 13.39.
        if (!isNullOrEmpty(size) && context != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            float sizeAdj = configuration.fontScale;
            double dp = context.getResources().getDisplayMetrics().densityDpi / 410d * Float.parseFloat(size);
            return (float) (2.45 / context.getResources().getDisplayMetrics().scaledDensity * dp) * sizeAdj;
        }
        return 0f;
    }

    public static float getTextSize(String size, Context context) { return spToPx(size, context); }

    /**
     * Calculates height value based on percentage.
     *
     * @param height  a {@link String} value.
     * @param context a {@link Context} of the caller.
     * @return {@link Integer} containAing height value based on percentage.
     */
    public static int percentHeight(String height, Context context) {
        // context must have an Activity somewhere in its ContextWrapper chain; see getActivity.
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getActivity(context).getWindowManager();
        int deviceHeight;
        // API 30 and above use the window bounds, and older levels the display metrics, so the two
        // paths can report different heights on the same device.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            deviceHeight = windowManager.getCurrentWindowMetrics().getBounds().height();
        } else {
            final Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            deviceHeight = metrics.heightPixels;
        }
        // Scales a value given on an 812-unit height to this window, e.g. "406" on a 2400 px
        // window gives 1200. The result is truncated toward zero, and a non-numeric height throws.
        return (int) (deviceHeight * (float) (Float.parseFloat(height) / 812.0));
    }

    public static int toVerticalPixels(String height, Context context) { return percentHeight(height, context); }
    public static int getAdjustedHeight(String height, Context context) { return percentHeight(height, context); }
    public static int getVerticalPixels(String height, Context context) { return percentHeight(height, context); }

    /**
     * Captures the window content of given activity and draws it dimmed.
     *
     * @param activity the {@link Activity} whose window is captured.
     * @return {@link Bitmap} of the window content or null if out of memory.
     */
    public static Bitmap captureScreen(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            for (int i = 0; i < ((FrameLayout) decorView).getChildCount(); i++) {
                String childInfo = "view at " + i;
                ((FrameLayout) decorView).getChildAt(i).toString();
            }
            // The bitmap has the decor view's current size. Before the first layout that size is
            // 0, and createBitmap throws IllegalArgumentException, which is not caught here.
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decorView.draw(canvas);
            Paint paint = new Paint();
            // The filter multiplies R, G and B by 0x80/0xFF and adds nothing, so a channel value
            // of 200 becomes about 100.
            paint.setColorFilter(new LightingColorFilter(0xFF808080, 0));
            canvas.drawBitmap(bitmap, new Matrix(), paint);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.getLocalizedMessage();
            // An ARGB_8888 copy costs 4 bytes per pixel, about 10 MB at 1080x2400; running out of
            // memory gives the caller null.
            return null;
        }
    }

    /**
     * Retrieves drawable from given drawable id and converts it into {@link Bitmap}
     *
     * @param context    the {@link Context} of the caller.
     * @param drawableId a {@link Integer} containing Drawable id.
     * @return {@link Bitmap} of given drawable id or null.
     */
    @Nullable
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size. Drawables with no intrinsic size
                // report -1, which createBitmap rejects outside the catch.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (Resources.NotFoundException e) {
            logError(logTag, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Removes the virtual keyboard.
     *
     * @param activity the {@link Activity} for which keyboard will be hidden.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // Hides the keyboard for later focus changes first. If nothing has focus, the next
            // call throws and only this mode change takes effect.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Applies blur effect on given bitmap.
     *
     * @param bitmap        a {@link Bitmap} on which effect will be applied.
     * @param blurredRadius radius of the blur.
     * @return {@link Bitmap} with effect applied.
     */
    public static Bitmap applyBitmapEffect(Bitmap bitmap, int blurredRadius) {
        if (bitmap != null) {
            BlurKit.getInstance().blur(bitmap, blurredRadius);
            // The same bitmap object that was passed in is returned, not a copy.
            return bitmap;
        }
        return null;
    }

    /**
     * returns absolute value of input amount
     *
     * @param inputAmount a {@link String} value to be converted into absolute.
     * @return String - Absoulte value of input param
     */
    public static String absoluteValueString(String inputAmount) {
        // Returns "" for null or non-numeric input. Any zero, including "-0", gives "0.00". Other
        // values use Double.toString, e.g. "-3" gives "3.0" and "10000000" gives "1.0E7".
        try {
            Double amount = Double.parseDouble(inputAmount);
            if (amount < 0) {
                amount =amount * -1;
            }
            if (amount == 0)
                return "0.00";
            return amount.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * parse String date value in {@link Calendar} instance.
     *
     * @param text   the text to be parsed.
     * @param format the text date format.
     * @return the {@link Calendar} instance of input String.
     */
    public static Calendar parseDateToCalendar(String text, String format) {
        if (isNullOrEmpty(text))
            return null;
        if (isNullOrEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        Date date;
        // Parsing uses the default locale and is lenient, so a month of 13 rolls into the next
        // year. Text after a parsed date is ignored.
        DateFormat df = new SimpleDateFormat(format);

        try {
            date = df.parse(text);
        } catch (ParseException e) {
            logError("Parsing Date Exception", e.getMessage());
            return null;
        }

        // The Calendar uses the default time zone, the same one the formatter parsed in, so the
        // fields match the text.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Returns year of given date string.
     *
     * @param date   the text to be parsed.
     * @param format the text date format.
     * @return year of the date, or 0 if it can not be parsed.
     */
    public static int getYearFromDate(String date, String format) {
        Calendar calendar = parseDateToCalendar(date, format);
        if (calendar != null) {
            return calendar.get(Calendar.YEAR);
        }
        return 0;
    }

    /**
     * Returns true if caching of service responses is enabled.
     *
     * @return boolean containing true if service response is enabled.
     */
    public static boolean isCacheServiceEnabled() {
        String response = getAppProperty2("CacheServiceResponse");
        // Only "Y" in any case enables caching; a missing property gives false.
        if (!isNullOrEmpty(response) && "Y".equalsIgnoreCase(response)) {
            return true;
        }
        return false;
    }

    /**
     * Returns last four digits of input card no, separated by spaces.
     *
     * @param cardNo a {@link String} values that contains card no.
     * @return {@link String} value containing last four digits of card no separated by spaces.
     */
    public static String getLastFourDigits(String cardNo) {
        if (isNullOrEmpty(cardNo))
            return "";
        String number = null;
        // Numbers shorter than four chars are kept whole, e.g. "12" gives "1 2 ", and "123456789"
        // gives "6 7 8 9 ".
        if (cardNo.length() >= 4) {
            number = cardNo.substring(cardNo.length() - 4);
        } else {
            number = cardNo;
        }
        return spaceBetweenChars(number);
    }

    public static String formatLastFour(String cardNo) { return getLastFourDigits(cardNo); }

    /**
     * Returns true if application is in debug mode.
     *
     * @param context the {@link Context} of the caller.
     * @return boolean containing true if application is in debug mode.
     */
    public static boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debuggable = false;

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            debuggable = (0 != (appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.getLocalizedMessage();
        }
        return debuggable;
    }

    /**
     * Returns the starting card prefix digits.
     *
     * @param cardNo a {@link String} values that contains card no.
     * @return {@link String} value containing card prefix digits.
     */
    public static String getCardPrefix(String cardNo) {
        // Blank input is returned unchanged. Otherwise the prefix is the first char, or the first
        // two chars when they equal the UNION_PAY key.
        if (isNullOrEmpty(cardNo)) {
            return cardNo;
        }
        String prefix = String.valueOf(cardNo.charAt(0));
        if (cardNo.length() >= 2) {
            String two = cardNo.substring(0, 2);
            if (CardType.UNION_PAY.getKey().equals(two)) {
                prefix = cardNo.substring(0, 2);
            }
        }
        return prefix;
    }

    /**
     * Returns true if input string value is double value.
     *
     * @param string value of {@link String}
     * @return boolean containing true if input string value is double.
     */
    public static boolean isDoubleValue(String string) {
        // Double.parseDouble trims whitespace and also accepts forms such as "NaN", "Infinity",
        // "1e3" and "2f", so all of these count as numbers.
        if (string == null) {
            return false;
        }
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException ignore) {
            // s is not numeric
            return false;
        }
    }

    /**
     * split comma seperated list to String list.
     *
     * @param inputString a {@link String} value containing comma seperated inputString.
     * @return {@link List} of String containing splited values.
     */
    public static List<String> splitCommaList(String inputString) {
        // Whitespace is trimmed only next to commas, e.g. " a , b " gives [" a", "b "]. Trailing
        // empty items are dropped: "a,b," gives [a, b]. The list is fixed-size, so add and remove
        // throw. A null input throws.
        return Arrays.asList(inputString.split("\\s*,\\s*"));
    }

    /**
     * Returns true if input string value is decimal value.
     *
     * @param decimal value of {@link String}
     * @return boolean containing true if input string value is decimal.
     */
    public static boolean isDecimalValue(String decimal) {
        // Same acceptance as isDoubleValue; blank input and the word "null" give false before
        // parsing.
        if (isNullOrEmpty(decimal)) {
            return false;
        }
        try {
            Double num = Double.parseDouble(decimal);
            return true;
        } catch (NumberFormatException e) {
            logError("NumberFormatException", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Returns {@link CountryDetailDao} corresponding to given country 3 digits code.
     *
     * @param countryCode a {@link String} value of country 3 digits code.
     * @return {@link CountryDetailDao} instance else null.
     */
    public static CountryDetailDao getCountryDetail(String countryCode) {
        // Case-insensitive linear scan that returns the first match, or null for a blank code or
        // no match.
        if (!isNullOrEmpty(countryCode)) {
            for (CountryDetailDao countryDetails : CacheManager
                    .getInstance().getCountryDetails()) {
                if (countryCode.equalsIgnoreCase(countryDetails.getCountry3DgtCode())) {
                    return countryDetails;
                }
            }
        }
        return null;
    }

    /**
     * Returns true if input string value is float value.
     *
     * @param floatNumber value of {@link String}
     * @return boolean containing true if input string value is float.
     */
    public static boolean isFloatValue(String floatNumber) {
        // Float.parseFloat accepts the same forms. Values out of float range such as "1e40" parse
        // to Infinity and still give true.
        if (!isNullOrEmpty(floatNumber)) {
            try {
                Float number = Float.parseFloat(floatNumber);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns flag {@link Drawable} corresponding to given country code.
     *
     * @param countryCode a {@link String} value of country code.
     * @return {@link Drawable} of country flag.
     */
    public static Drawable getCountryFlagDrawable(String countryCode, Context context) {
        if (isNullOrEmpty(countryCode)) {
            return null;
        }
        // The code is used as given, and asset names are case-sensitive. Missing assets fall back
        // to the ic_flag_empty placeholder.
        String flagImage = "allCFlags/ic_" + countryCode + ".png";
        // load image
        AssetManager assets = context.getAssets();
        try (InputStream flagStream = assets.open(flagImage)) {
            return Drawable.createFromStream(flagStream, null);
        } catch (IOException ex) {
            return context.getResources().getDrawable(R.drawable.ic_flag_empty);
        }
    }

    /**
     * @param s
     * @return
     * @Function isEditableEmpty() to check the editablestring is empty or not.
     */
    public static boolean isEditableEmpty(Editable s) {
        // Same rule as isNullOrEmpty, applied to an Editable.
        return (s == null || s.toString().trim().equals("") || s.toString().trim().equalsIgnoreCase("null")) ? true : false;
    }

    /**
     * Function to get Decimal places from currency detail.
     *
     * @param code - Currency code
     * @return - decimal places as string
     */
    public static String getCurrencyDecimalPlaces(String code) {
        // Returns "" for a blank code or a currency that is not cached.
        String decimalPlaces = "";
        if (!isNullOrEmpty(code)) {
            CurrencyDetail currencyDetail = CacheManager.getInstance().getCurrencyDetails().get(code);
            if (currencyDetail != null) {
                decimalPlaces = currencyDetail.getDecimalPlaces();
            }
        }
        return decimalPlaces;
    }

    /**
     * @param s
     * @return
     * @Function isNullOrEmpty() to check the string is empty or not.
     */
    public static boolean isNullOrEmpty(String s) {
        // Besides null and whitespace, the word "null" in any case, with or without surrounding
        // spaces, counts as empty: " NULL " gives true. The rest of the class relies on this, so a
        // stored value of "null" behaves as absent.
        return (s == null || s.trim().equals("") || s.trim().equalsIgnoreCase("null")) ? true : false;
    }

    public static boolean isEmpty(String s) { return isNullOrEmpty(s); }

    /**
     * Returns current date string in provided format.
     *
     * @param format a {@link String} value represents format of date.
     * @return {@link String} date.
     */
    public static String getCurrentDateFormatted(String format) {
        // Uses the default locale and time zone. A null or invalid pattern throws.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return formatter.format(date);
    }

    /**
     * @param number
     * @return
     * @Function isAllDigits() to check the string contains only digits or not.
     */
    public static boolean isAllDigits(String number) {
        if (isNullOrEmpty(number))
            return false;
        int ch;
        try {
            for (int i = 0; i < number.length(); i++) {
                // Each char is parsed on its own, so any char that Character.digit accepts in
                // radix 10 passes, including non-ASCII digits.
                ch = Integer.parseInt(String.valueOf(number.charAt(i)));
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /** A number, decimals too (e.g. a cash back amount "35.00"). */
    public static boolean isNumeric(String number) { return isDecimalValue(number); }

    /**
     * @param context
     * @return
     * @Function getDatabaseDirectory() to fetch Database directory name based on Context.
     */
    public static String getDatabaseDirectory(Context context) {
        String databasePath = new ContextWrapper(context).getDatabasePath("*").getAbsolutePath();
        if (databasePath != null && databasePath.length() > 0) {
            if (databasePath.charAt(databasePath.length() - 1) == '*') {
                return databasePath.substring(0, databasePath.length() - 1);
            }
        }
        return databasePath;
    }

    public static boolean isProxyConfigured() {
        String proxyAddress;
        int proxyPort;
        try {
            proxyAddress = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
            // A host alone, or a port other than -1 alone, counts as a configured proxy.
            // Exceptions give false.
            if (proxyAddress != null || proxyPort != -1) {
                return true;
            }
        } catch (Exception e) {
            e.toString();
            // Handle any exceptions that might occur while trying to access proxy configuration
        }
        return false;
    }

    /**
     * Function to get decimal formatted amount based on Device property that tells to use decimal character as per locale or as per standard
     *
     * @return - Decimalformat reference
     */
    public static DecimalFormat getAmountFormat(int maxFractionDigits) {
        /**
         ***************************************************** Starting string builder to form pattern
         ***************************************************** of
         ***************************************************** decimal format
         * */
        StringBuilder pattern = new StringBuilder();

        // Builds the amount pattern. The property amount_format_pattern, or "#,##0" when blank, is
        // followed by '.' and maxFractionDigits zeros. With 2 digits this is "#,##0.00", so 5
        // prints as "5.00". A value of 0 or less adds no fraction part.
        if (!isNullOrEmpty(getAppProperty2("amount_format_pattern"))) {
            pattern.append(getAppProperty2("amount_format_pattern"));
        } else {
            pattern.append("#,##0");
        }

        if (maxFractionDigits > 0) {
            pattern.append('.');

            for (int i = 0; i < maxFractionDigits; i++) {
                pattern.append('0');
            }
        }

        DecimalFormat df = null;
        // ',' and '.' in the pattern are placeholders. The output uses the grouping and decimal
        // symbols of the chosen locale. That locale is the app default language, overridden by
        // amtFrmtngLocale, and applies only when the prelogin response has
        // ShowLocaleWiseDecimalChar "Y". Otherwise DecimalFormat uses the device default locale.
        // getDecimalSeparator2 and getGroupingSeparator2 pick their locale by the same rule; keep
        // all three in step, or normalizeAmount and formatNumberNoGrouping misread the formatted
        // text.
        if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(
                CacheManager.getInstance().getPreloginInfoResponse().getShowLocaleWiseDecimalChar())) {
            String language = AppManager.getCacheManager().getAppDefaultLanguage();

            if (!isNullOrEmpty(getAppProperty2("amtFrmtngLocale"))) {
                language = getAppProperty2("amtFrmtngLocale");
            }

            df = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(new Locale(language)));
        } else {
            df = new DecimalFormat(pattern.toString());
        }

        // When TruncateAmountCurrencyWise is "Y", extra digits are dropped instead of rounded
        // half-even: 1.239 with 2 digits prints "1.23" instead of "1.24".
        if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(
                CacheManager.getInstance().getPreloginInfoResponse().getTruncateAmountCurrencyWise())) {
            df.setRoundingMode(RoundingMode.DOWN);
        }

        return df;

    }

    /**
     * Returns true if given action is cached.
     *
     * @param action String containing an action.
     * @return boolean containing true if action is cached.
     */
    public static boolean isCachedAction(String action) {
        // Exact, case-sensitive match against the cached_actions string array; a null action gives
        // false.
        boolean isCachedAction = false;
        String[] array = BaseApplication.getContext().getResources().getStringArray(R.array.cached_actions);
        List<String> list = Arrays.asList(array);
        if (list.contains(action)) {
            isCachedAction = true;
        }
        return isCachedAction;
    }

    /**
     * Function to get decimal seperator based on Device property
     *
     * @return - decimal seperator character
     */
    public static char getDecimalSeparator() {
        // Picks the locale by the same rule as getAmountFormat, e.g. "fr" gives ',' and "en" gives
        // '.'.
        char separatorChar;

        if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(
                CacheManager.getInstance().getPreloginInfoResponse().getShowLocaleWiseDecimalChar())) {
            String language = AppManager.getCacheManager().getAppDefaultLanguage();

            if (!isNullOrEmpty(getAppProperty2("amtFrmtngLocale"))) {
                language = getAppProperty2("amtFrmtngLocale");
            }
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(language));
            separatorChar = symbols.getDecimalSeparator();
        } else {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            separatorChar = symbols.getDecimalSeparator();
        }
        return separatorChar;
    }

    public static char getDecimalSeparator2() { return getDecimalSeparator(); }

    /**
     * Check if the number of columns is equal to 1.
     *
     * @return true if the number of columns is 1, false otherwise.
     */
    public static boolean isOneColumnLayout() {
        return "1".equals(getNumOfColumns());
    }

    /**
     * Returns language code based on device locale.
     *
     * @param context a {@link Context} of caller.
     * @return String containing language code.
     */
    public static String getDefaultLanguage(Context context) {
        // Uses the first configured locale from API 24, and the default locale before that.
        String lang = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang = context.getResources().getConfiguration().getLocales().get(0).getLanguage();// for example english
        } else {
            lang = Locale.getDefault().getLanguage();
        }
        if (!isNullOrEmpty(getAppProperty2(PropertyId.RPLC_LOCALE_WITH_LANGID.getPropertyId()))) {
            String langIdLocaleValue = getAppProperty2(PropertyId.RPLC_LOCALE_WITH_LANGID.getPropertyId());
            // The property has the form "from:to" and only the first pair is used, e.g. "xx:yy"
            // turns language "xx" (any case) into "yy". A value without ':' throws
            // ArrayIndexOutOfBoundsException.
            String[] langIdLocale = langIdLocaleValue.split(":");
            String langIdToReplace = langIdLocale[0];
            String languageCodeToReplaceWith = langIdLocale[1];
            if (lang.equalsIgnoreCase(langIdToReplace)) {
                lang = languageCodeToReplaceWith;
            }
        }
        return lang;
    }

    public static String getLanguageCode2(Context context) { return getDefaultLanguage(context); }

    /**
     * Retrieves application property of provided key.
     *
     * @param key property id as a {@link String}.
     * @return property value as {@link String}
     */
    public static String getAppProperty2(String key) {
        // Returns "" for a blank key, a missing cache or properties map, or an absent key, so
        // callers can test the result with isNullOrEmpty.
        if (!isNullOrEmpty(key)) {
            if (AppManager.getCacheManager() != null && AppManager.getCacheManager().getAppProperties() != null && AppManager
                    .getCacheManager().getAppProperties().containsKey(key)) {
                return AppManager.getCacheManager().getAppProperties().get(key);
            }
        }
        return "";
    }

    public static String getAppProperty(String key) { return getAppProperty2(key); }

    /**
     * Returns true if given email address is valid.
     *
     * @param email a {@link String} value containing email address.
     * @return boolean containing true if e-mail is valid.
     */
    public static boolean isValidEmail(String email) {
        // The pattern allows only letters, digits, '_', '-' and '.' before '@', and requires a
        // last label of 2 to 5 letters.
        String emailRegEx = "(([A-Za-z0-9_\\-\\.])+\\@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]{2,5}))";
        return InputWidgetValidator.isValidRegex(emailRegEx, email);
    }

    /**
     * Return the device name.
     *
     * @return {@link String} value of device name.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme
        // X1"; otherwise the manufacturer is capitalized and the model is appended unchanged.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Returns true if phone number has between 10 to 15 digits.
     *
     * @param mobNumber a {@link String} value containing mobile number.
     * @return boolean true if Phone number is valid.
     */
    public static boolean isValidPhoneNumber(String mobNumber) {
        if (isNullOrEmpty(mobNumber))
            return false;
        // Length is counted in chars before the digit check, so a leading '+' makes the number
        // fail.
        if (mobNumber.length() > 15 || mobNumber.length() < 10)
            return false;

        char[] chars = mobNumber.toCharArray();
        for (char c : chars) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns drawable with round corners with provided border and fill colors.
     *
     * @param roundedCorners a {@link float} array containing radius of corners
     *                       starting from top left as first value and in clock wise direction.
     * @param bgColor        a {@link String} value containing fill color of drawable.
     * @return {@link GradientDrawable} instance with given colors.
     */
    public static GradientDrawable createRoundedDrawable(float[] roundedCorners, String bgColor) {
        GradientDrawable mGradientDrawable = new GradientDrawable();
        if (roundedCorners != null) {
            // roundedCorners needs at least four entries, in the order top-left, top-right,
            // bottom-right, bottom-left. Each value is used as both the x and y radius.
            mGradientDrawable.setCornerRadii(new float[]{roundedCorners[0], roundedCorners[0], roundedCorners[1], roundedCorners[1], roundedCorners[2], roundedCorners[2],
                    roundedCorners[3], roundedCorners[3]});
        }
        if (!isNullOrEmpty(bgColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for anything else.
            mGradientDrawable.setColor(Color.parseColor(bgColor));
        }
        return mGradientDrawable;
    }

    public static boolean isVpnActive() {
        List<String> networkInterfaceNames = new ArrayList<>();
        try {
            // Only interfaces that are up are collected. An exception keeps the names gathered so
            // far.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
                    networkInterfaceNames.add(intf.getName());
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        // Names are compared whole and case-sensitively, so only these exact interface names
        // count.
        return networkInterfaceNames.contains("tun0") || networkInterfaceNames.contains("tap") || networkInterfaceNames.contains("ipsec") || networkInterfaceNames.contains("ipsec0") ||
                networkInterfaceNames.contains("utun1") || networkInterfaceNames.contains("utun2") || networkInterfaceNames.contains("ppp");
    }

    public static String replaceBiometricType(String key, String placeHolder) {
        if (placeHolder != null && IConfigurationManager.getPlaceHoldersMap().containsKey(placeHolder)) {
            // Replaces every literal occurrence, not a regex match. key must not be null when the
            // placeholder is known.
            return key.replace(placeHolder, IConfigurationManager.getPlaceHoldersMap().get(placeHolder));
        }

        return key;
    }

    /**
     * get n trailing chars from a string.
     *
     * @param string the string value.
     * @param n      the lenth of trailing chars to be returned.
     * @return Trailing n chars of given string.
     */
    public static String getTrailingChars(String string, int n) {
        if (string == null) {
            return null;
        }
        if (string.isEmpty()) {
            return "";
        }
        // n larger than the length returns the whole string, e.g. ("123456", 4) gives "3456". A
        // negative n throws.
        if (string.length() < n) {
            return string;
        }
        return string.substring(string.length() - n);
    }

    public static String replaceAllPlaceHolders(String key) {
        // Placeholders are replaced in the map's iteration order. A replacement that contains
        // another placeholder is expanded only if that one comes later.
        for (String placeHolder : IConfigurationManager.getPlaceHoldersMap().keySet()) {
            if (placeHolder != null && key.contains(placeHolder)) {
                if (IConfigurationManager.getPlaceHoldersMap().containsKey(placeHolder)) {
                    key = key.replace(placeHolder, IConfigurationManager.getPlaceHoldersMap().get(placeHolder));
                }
            }
        }

        return key;
    }

    /**
     * Retrieves preference value from {@link SharedPreferences} that corresponds to given key.
     *
     * @param context      the {@link Context} of the caller.
     * @param key          the name of the preference to retrieve.
     * @param defaultValue value to return if this preference does not exist.
     * @return the preference value if it exists else defaultValue.
     */
    public static String getPreferenceString(Context context, String key, String defaultValue) {
        // Reads the default preferences file. A value stored under key with a non-String type
        // throws ClassCastException.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, defaultValue);
    }

    /**
     * @Function buildEncodedKey to build encoded key
     */
    public static String buildEncodedKey(String ValueToBeEncoded) {
        // Key derivation. Every step below feeds the next, so the order and the literals decide
        // the output. For "ab" the hash input is "Android" + "9798" + "ab" + "TWO", which is
        // "Android9798abTWO".
        String strEncoded = "";
        strEncoded = "Android" + toByteString(ValueToBeEncoded);
        strEncoded = strEncoded + ValueToBeEncoded + "TWO";
        strEncoded = CipherUtil.sha256(strEncoded);
        // Only the first half of the hash string is kept, e.g. 32 of 64 chars, and it is then
        // reversed and lower-cased.
        int indexSt = (strEncoded.length()) / 2;
        strEncoded = reverseString(strEncoded.substring(0, indexSt));
        strEncoded = strEncoded.toLowerCase();

        return strEncoded;

    }

    /**
     * Truncates amount to given fraction digits and returns it as plain decimal string.
     *
     * @return - normalized amount, or empty string if it can not be parsed
     */
    public static String normalizeAmount(String amount, int maxFractionDigits) {
        // The amount must use the decimal separator of the configured amount locale, the same one
        // getAmountFormat parses with. Extra fraction digits are cut off as text before parsing,
        // with no rounding: "1.239" with 2 digits becomes "1.23".
        char decimalSeparator = getDecimalSeparator2();
        if (amount.contains(String.valueOf(decimalSeparator))) {
            int beginIndex = amount.indexOf(decimalSeparator) + 1;
            if (amount.substring(beginIndex).length() > maxFractionDigits) {
                // With maxFractionDigits 0 the cut keeps the separator itself, e.g. "12.7" becomes
                // "12.", which then parses as 12.
                int endIndex = amount.indexOf(decimalSeparator) + maxFractionDigits + 1;
                amount = amount.substring(0, endIndex);
            }
        }

        DecimalFormat df = getAmountFormat(maxFractionDigits);
        Number number;
        try {
            // DecimalFormat.parse reads the longest leading number and accepts grouping, so
            // "1,234.5" gives 1234.5 and "12abc" gives 12. Only input with no leading number
            // throws ParseException, and the method then returns "". A null amount throws earlier,
            // at contains.
            number = df.parse(amount);
            String res = "";
            if (number != null) {
                // setScale pads the value to a plain string with exactly maxFractionDigits digits,
                // e.g. 1234.5 gives "1234.50" and 12 gives "12.00". There is no rounding mode; the
                // earlier text cut keeps the scale from shrinking.
                BigDecimal decimal = new BigDecimal(number.toString()).setScale(maxFractionDigits);
                res = decimal.toString();
                return res;
            }
        } catch (ParseException e) {
            logError("NumberFormatException", e.getLocalizedMessage());

        }
        return "";
    }

    public static String getStrippedAmount(String amount, int maxFractionDigits) { return normalizeAmount(amount, maxFractionDigits); }

    /**
     * Returns file extension of given file.
     *
     * @param fileName a {@link String} value of file name.
     * @return {@link String} value of file extension.
     */
    public static String getFileExtension(String fileName) {
        // Returns the text after the last '.', or the whole name when there is none: "a.tar.gz"
        // gives "gz" and "pdf" gives "pdf".
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /**
     * Reverse a string
     *
     * @param value the value of a string.
     * @return {@link String} value of reversed string.
     */
    public static String reverseString(String value) {
        // StringBuilder.reverse keeps surrogate pairs in order; a null value throws.
        StringBuilder builder = new StringBuilder(value);
        builder.reverse();
        return builder.toString();
    }

    /**
     * Returns device id from {@link SharedPreferences} file.
     *
     * @param context a {@link Context} of caller.
     * @return {@link String} containing device id from preferences.
     */
    public static String getDeviceId2(Context context) {
        // Returns "" when no device id has been stored in the device preferences file.
        SharedPreferences pref = getDevicePrefs(context);
        return pref.getString("device_id", "");
    }

    public static String getFileName(String passedString, String defaultString) {
        String resultString = "";
        try {
            // Returns the text after the first '=', e.g. "a=b=c" gives "b=c". A string with no '='
            // comes back whole.
            resultString = passedString.substring(passedString.indexOf('=') + 1);
        } catch (java.lang.IndexOutOfBoundsException exception) {
            resultString = defaultString;
        }
        return resultString;
    }

    /**
     * Reverses encryptAndSavePreference. Returns null when context is null, key is blank, no value
     * is stored, or decoding or decryption throws.
     */
    public static String getDecryptedPreference(Context context, String key) {
        String decodedValue = null;
        if (context != null && !isNullOrEmpty(key)) {
            try {
                String value = getPreferenceString(context, key, null);
                if (value != null) {
                    Codec codec = new Codec();
                    byte[] bytes = new Codec().decodeToBytes(value);
                    // Bytes become a String with the platform default charset, the same charset
                    // encryptAndSavePreference used with getBytes.
                    decodedValue = new String(codec.decryptBytes(bytes));
                }
            } catch (Exception ignore) {
                return null;
            }
        }
        return decodedValue;
    }

    /**
     * Returns true if given action is captcha secured.
     *
     * @param taskId String containing action task id.
     * @return boolean containing true if action is secured.
     */
    public static boolean isCaptchaSecured(String taskId) {
        // Case-insensitive exact match against the cached list, with no ".action" suffix added,
        // unlike isSecureAction. Blank ids and a null or empty list give false.
        boolean isCaptchaSecured = false;
        if (!isNullOrEmpty(taskId) && CacheManager.getInstance().getCaptchaSecuredActions() != null && !CacheManager.getInstance().getCaptchaSecuredActions().isEmpty()) {
            List<String> captchaActions = CacheManager.getInstance().getCaptchaSecuredActions();
            for (String action : captchaActions) {
                if (taskId.equalsIgnoreCase(action)) {
                    isCaptchaSecured = true;
                    break;
                }
            }
        }
        return isCaptchaSecured;
    }

    /**
     * Returns array of visible menu items from input {@link List} of menu items.
     *
     * @param allMenuItems a {@link List} of {@link DashboardMenuItem} containing all visible items.
     * @return a {@link List} of {@link DashboardMenuItem} containing all visible items.
     */
    public static List<DashboardMenuItem> filterVisibleMenuItems(List<DashboardMenuItem> allMenuItems) {
        // Keeps top-level items whose option is "1", "2", blank or the word "null"; any other
        // value, e.g. "0" or "3", is dropped. The caller's items are changed in place: hidden
        // children are removed from every item, including the dropped ones.
        List<DashboardMenuItem> tabMenuItems = new ArrayList<>();
        if (allMenuItems != null && !allMenuItems.isEmpty()) {
            for (DashboardMenuItem dashboardMenuItem : allMenuItems) {
                removeHiddenChildren(dashboardMenuItem);
                if (isNullOrEmpty(dashboardMenuItem.getShowMenuOpts()) || "1".equalsIgnoreCase(dashboardMenuItem.getShowMenuOpts())) {
                    tabMenuItems.add(dashboardMenuItem);
                } else if ("2".equalsIgnoreCase(dashboardMenuItem.getShowMenuOpts())) {
                    tabMenuItems.add(dashboardMenuItem);
                }
            }
        }
        return tabMenuItems;
    }

    public static List<DashboardMenuItem> flattenMenus(List<DashboardMenuItem> allMenuItems) { return filterVisibleMenuItems(allMenuItems); }

    /**
     * Recursively removes child menu items whose show option is "0".
     *
     * @param menuItem the {@link DashboardMenuItem} whose children are filtered.
     */
    private static void removeHiddenChildren(DashboardMenuItem menuItem) {
        // Depth first. A removed child's own subtree is not visited. Child lists must support
        // removal through their iterator.
        if (menuItem.getChildMenu() != null && !menuItem.getChildMenu().isEmpty()) {
            ListIterator<DashboardMenuItem> iterator = menuItem.getChildMenu().listIterator();
            while (iterator.hasNext()) {
                DashboardMenuItem child = iterator.next();
                if ("0".equalsIgnoreCase(child.getShowMenuOpts())) {
                    iterator.remove();
                    continue;
                }
                removeHiddenChildren(child);
            }
        }
    }

    /**
     * Returns true if given action is secured.
     *
     * @param action String containing action task id.
     * @return boolean containing true if action is secured.
     */
    public static boolean isSecureAction(String action) {
        boolean isSecure = false;
        // The session list, when non-empty, replaces the cached list entirely; the cache is read
        // only when the session list is null or empty.
        if (SessionState.secureActions != null && SessionState.secureActions.size() > 0) {
            for (String secureAction : SessionState.secureActions) {
                if (isNullOrEmpty(secureAction)) {
                    continue;
                }
                // Entries are stored without the suffix: entry "login" matches "LOGIN.action" but
                // not "login". action must not be null once a list has entries.
                if (action.equalsIgnoreCase(secureAction + ".action")) {
                    isSecure = true;
                    break;
                }
            }
        } else {
            if (AppManager.getCacheManager().getSecureActions() != null && AppManager.getCacheManager().getSecureActions().size() > 0) {
                for (String secureAction : AppManager.getCacheManager().getSecureActions()) {
                    if (isNullOrEmpty(secureAction)) {
                        continue;
                    }
                    if (action.equalsIgnoreCase(secureAction + ".action")) {
                        isSecure = true;
                        break;
                    }
                }
            }
        }
        return isSecure;
    }

    /**
     * Returns array of menu items or default menu items if desired items are not found from input {@link List} of menu items.
     *
     * @param allMenuItems an {@link ArrayList} of {@link DashboardMenuItem} containing all visible items.
     * @param showMenuOpt  value of {@link String}
     * @return an {@link ArrayList} of {@link DashboardMenuItem} containing all visible items.
     */
    public static List<DashboardMenuItem> getMenuItemsOrDefault(List<DashboardMenuItem> allMenuItems, String showMenuOpt) {
        List<DashboardMenuItem> menus = filterMenuItemsByOption(allMenuItems, showMenuOpt);

        // Falls back to the MY_CARD_MENUS option only when the requested option matches nothing.
        if (menus.isEmpty()) {
            menus = filterMenuItemsByOption(allMenuItems, MenuShowOptions.MY_CARD_MENUS.getValue());
        }

        return menus;
    }

    /**
     * Filter given integer value.
     *
     * @param value integer value to filter.
     * @return filtered integer.
     */
    public static String parseDigits(String value) {
        // Keeps ASCII 0-9 only, e.g. "(123) 45-6" gives "123456".
        return value.replaceAll("[^0-9]+", "");
    }

    /**
     * Replaces leading double zeros from phone number with +.
     *
     * @param value a {@link String} value of phone number.
     * @return a {@link String} containing phone number.
     */
    public static String normalizePhonePrefix(String value) {
        if (isNullOrEmpty(value)) {
            return "";
        }

        // "0044..." becomes "+44...", "123" becomes "+123", and "+1" is unchanged. Blank input
        // gives "".
        if (value.startsWith("00")) {
            value = value.replaceFirst("00", "+");
        } else if (!value.startsWith("+")) {
            value = "+" + value;
        }

        return value;
    }

    public static String formatMobileNumber(String value) { return normalizePhonePrefix(value); }

    /**
     * Returns large flag {@link Drawable} corresponding to given country code.
     *
     * @param countryCode a {@link String} value of country code.
     * @return {@link Drawable} of country flag.
     */
    public static Drawable getLargeCountryFlag(String countryCode, Context context) {
        if (isNullOrEmpty(countryCode)) {
            return null;
        }
        String fileName = "ic_" + countryCode + "_large";
        // Large flags live in a different folder with a "_large" suffix, e.g. code "ab" gives
        // "allFlags/ic_ab_large.png".
        String flagImage = "allFlags/" + fileName + ".png";
        // load image
        AssetManager assets = context.getAssets();
        try (InputStream flagStream = assets.open(flagImage)) {
            return Drawable.createFromStream(flagStream, null);
        } catch (IOException ex) {
            return context.getResources().getDrawable(R.drawable.ic_flag_empty);
        }
    }

    /**
     * Filter given characters based on include and exclude criteria.
     *
     * @param value          value to filter.
     * @param include        characters that needed to include.
     * @param exclude string containing characters that needed to remove.
     * @return string containing filtered characters.
     */
    public static String filterCharacters(String value, String include, String exclude) {
        // With include alone, keeps the chars found in it; with exclude alone, keeps the chars not
        // in it, e.g. ("a-b", null, "-") gives "ab". With both null, or a blank value, the result
        // is "".
        StringBuilder digit = new StringBuilder();
        if (!isNullOrEmpty(value)) {
            for (int i = 0; i < value.length(); i++) {
                if (include != null && include.contains(String.valueOf(value.charAt(i)))) {
                    digit.append(value.charAt(i));
                }
                if (exclude != null && !exclude.contains(String.valueOf(value.charAt(i)))) {
                    digit.append(value.charAt(i));
                }
            }
        }
        return digit.toString();
    }

    public static String filterChars(String value, String include, String exclude) { return filterCharacters(value, include, exclude); }
    public static String unmaskText(String value, String include, String exclude) { return filterCharacters(value, include, exclude); }

    /**
     * Reorders the characters of session id.
     *
     * @param sessionId a {@link String} value of session id.
     * @return a {@link String} containing reordered session id.
     */
    private static String reorderSessionId(String sessionId) {
        // Layout of the cipher key used by buildSessionToken. For ids of 32 chars or more the
        // result is chars 29-31, then chars 0-4, then chars 5-28 reversed, and anything past index
        // 31 is dropped. For example "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345" becomes
        // "345ABCDE210ZYXWVUTSRQPONMLKJIHGF". Any change to these ranges changes the key.
        if (!isNullOrEmpty(sessionId) && sessionId.length() >= 32) {
            String st1 = sessionId.substring(0, 5);
            String tempsstrnew = sessionId.substring(29, 32);
            String str2 = sessionId.substring(5, 29);
            StringBuilder strbldr = new StringBuilder(str2);
            str2 = strbldr.reverse().toString();
            st1 = st1 + str2;
            str2 = tempsstrnew + st1;
            return str2;
        } else {
            // Ids shorter than 32 chars are reversed whole, e.g. "abc" gives "cba". A null id
            // reaches this branch and throws, but buildSessionToken never passes null.
            return new StringBuilder(sessionId).reverse().toString();
        }
    }

    /**
     * Creates new instance of {@link BaseFragment} of given {@link DashboardMenuItem}
     *
     * @param menuItem a {@link DashboardMenuItem} of which instance of {@link BaseFragment} is required.
     * @return {@link BaseFragment} instance.
     */
    public static BaseFragment createFragmentForMenu(Context _CtX, DashboardMenuItem menuItem) {
        // The task id names a string resource whose value is the fragment class name. A missing
        // resource or class ends in null through the catch.
        try {
            String taskId = getResourceString(_CtX, menuItem.getTaskId());
            BaseFragment fragment = (BaseFragment) newInstanceOf(taskId);
            fragment.setDashboardMenuItem(menuItem);
            return fragment;
        } catch (Exception e) {
            Arrays.toString(e.getStackTrace());
        }
        return null;
    }

    public static BaseFragment getFragmentForMenuItem(Context _CtX, DashboardMenuItem menuItem) { return createFragmentForMenu(_CtX, menuItem); }

    /**
     * Replaces new line literal to new line character.
     *
     * @param string value of {@link String}
     * @return string with new line literal replaced to new line character.
     */
    public static String unescapeNewlines(String string) {
        if (isNullOrEmpty(string)) {
            return "";
        }
        // The regex matches a literal backslash followed by 'n', so the two chars "\n" in text
        // become a real line break.
        return string.replaceAll("\\\\n", "\n");
    }

    public static String formatText(String string) { return unescapeNewlines(string); }

    /**
     * Sets list indexing on all of it's manageable children.
     *
     * @param root         the {@link ViewGroup} where children will be searched.
     * @param listingIndex the list indexing to be set as value of {@link String}
     */
    public static void setListIndexingOnChildren(ViewGroup root, String listingIndex) {
        // Post-order: a group's descendants are indexed before the group itself. root is never
        // indexed. Every BaseWidgetView must also implement WidgetPropertiesObserver, or the cast
        // throws.
        if (root != null) {
            for (int idx = 0; idx < root.getChildCount(); idx++) {
                View child = root.getChildAt(idx);
                if (child instanceof ViewGroup) {
                    setListIndexingOnChildren((ViewGroup) child, listingIndex);
                    if (child instanceof BaseWidgetView) {
                        ((WidgetPropertiesObserver) child).setListIndexing(listingIndex);
                    }
                } else {
                    if (child instanceof WidgetPropertiesObserver) {
                        ((WidgetPropertiesObserver) child).setListIndexing(listingIndex);
                    }
                }
            }
        }
    }

    /**
     * Creates new instance of {@link BaseFragment} of given task id.
     *
     * @param taskId a {@link String} value of {@link BaseFragment}'s task id.
     * @return {@link BaseFragment} instance.
     */
    public static BaseFragment createFragmentForTask(Context _CtX, String taskId, boolean menuEnable) {
        // Returns null for a blank task id, a null context, or any failure. The menu item is built
        // here and carries only the task id and menuEnable.
        BaseFragment fragment = null;
        try {
            if (!isNullOrEmpty(taskId) && _CtX != null) {
                DashboardMenuItem menuItem = new DashboardMenuItem();
                menuItem.setMenuEnable(menuEnable);
                menuItem.setTaskId(taskId);
                String fragmentName = getResourceString(_CtX, taskId);
                fragment = (BaseFragment) newInstanceOf(fragmentName);
                if (fragment != null) {
                    fragment.setDashboardMenuItem(menuItem);
                }
            }
        } catch (Exception e) {
            Arrays.toString(e.getStackTrace());
            return null;
        }
        return fragment;
    }

    /**
     * Replaces old app name with the app name from application properties.
     *
     * @param str     a {@link String} value to be replaced.
     * @param oldName a {@link String} value to be replaced.
     * @return string value of new app name.
     */
    public static String replaceAppName(String str, String oldName) {
        // Replaces every literal occurrence of oldName. str is returned unchanged when oldName or
        // app_name is blank.
        if (isNullOrEmpty(oldName) || isNullOrEmpty(getAppProperty2("app_name"))) {
            return str;
        }
        return str.replace(oldName, getAppProperty2("app_name"));
    }

    /**
     * Sets Widget Properties recursively.
     *
     * @param parentNode the {@link ViewGroup} where properties will set.
     * @param map        the {@link Map} of properties.
     */
    public static void setWidgetPropertiesRecursive(ViewGroup parentNode, Map<String, Map<String, String>> map) {
        // Pre-order, unlike setListIndexingOnChildren and setWidgetPropertiesWithFragment: a
        // widget group gets its properties before its children do.
        if (parentNode != null) {
            if (parentNode.getChildCount() > 0) {
                for (int idx = 0; idx < parentNode.getChildCount(); idx++) {
                    View child = parentNode.getChildAt(idx);
                    if (child instanceof ViewGroup) {
                        if (child instanceof BaseWidgetView) {
                            ((WidgetPropertiesObserver) child).setAppWidgetsProperties(map);
                        }
                        setWidgetPropertiesRecursive((ViewGroup) child, map);
                    } else if (child instanceof WidgetPropertiesObserver) {
                        ((WidgetPropertiesObserver) child).setAppWidgetsProperties(map);
                    }
                }
            } else {
                // parentNode itself only gets properties when it has no children and is a
                // BaseWidgetView.
                if (parentNode instanceof BaseWidgetView) {
                    ((WidgetPropertiesObserver) parentNode).setAppWidgetsProperties(map);
                }
            }
        }
    }

    public static void applyWidgetProperties(ViewGroup parentNode, Map<String, Map<String, String>> map) { setWidgetPropertiesRecursive(parentNode, map); }
    public static void applyProperties(ViewGroup parentNode, Map<String, Map<String, String>> map) { setWidgetPropertiesRecursive(parentNode, map); }

    /**
     * Creates new instance of {@link BaseFragment} of given {@link DashboardMenuItem}
     *
     * @param menu a {@link DashboardMenuItem} of which instance of {@link BaseFragment} is required.
     * @return {@link BaseFragment} instance.
     */
    public static BaseFragment createFragmentForItem(Context _CtX, DashboardMenuItem menu) {
        BaseFragment fragment = null;
        // menu itself must not be null; it is dereferenced before the try.
        if (!isNullOrEmpty(menu.getTaskId()) && _CtX != null) {
            try {
                String taskId = getResourceString(_CtX, menu.getTaskId());
                fragment = (BaseFragment) newInstanceOf(taskId);
                if (fragment != null) {
                    fragment.setDashboardMenuItem(menu);
                }
            } catch (Exception e) {
                Arrays.toString(e.getStackTrace());
                return null;
            }
        }
        return fragment;
    }

    public static BaseFragment getFragmentForTaskId(Context _CtX, DashboardMenuItem menu) { return createFragmentForItem(_CtX, menu); }

    /**
     * Retrieves scaled drawable from given drawable resource id.
     *
     * @param context    the {@link Context} of the caller.
     * @param drawableId a {@link Integer} containing Drawable resource id.
     * @param height     a {@link Integer} containing require height.
     * @return {@link Bitmap} of given drawable id or null.
     */
    @Nullable
    public static Drawable getScaledDrawable(Context context, int drawableId, int height) {
        Bitmap bitmap = drawableToBitmap(context, drawableId);
        if (bitmap != null) {
            return scaleBitmapToHeight(context, bitmap, height);
        }
        return null;
    }

    /**
     * Sets properties to {@link ViewGroup} children.
     *
     * @param root       the instance of {@link ViewGroup}.
     * @param listData   the instance of properties.
     * @param fragment   the instance of {@link BaseFragment}.
     */
    public static void setWidgetPropertiesWithFragment(ViewGroup root, Map<String, Map<String, String>> listData, BaseFragment fragment) {
        // Post-order. Widget groups get the overload with the fragment; leaf observers get the one
        // without it.
        if (root != null) {
            for (int idx = 0; idx < root.getChildCount(); idx++) {
                View child = root.getChildAt(idx);
                if (child instanceof ViewGroup) {
                    setWidgetPropertiesWithFragment((ViewGroup) child, listData, fragment);
                    if (child instanceof BaseWidgetView) {
                        ((WidgetPropertiesObserver) child).setAppWidgetsProperties(listData, fragment);
                    }
                } else {
                    if (child instanceof WidgetPropertiesObserver) {
                        ((WidgetPropertiesObserver) child).setAppWidgetsProperties(listData);
                    }
                }
            }
        }
    }

    public static void applyWidgetProperties(ViewGroup root, Map<String, Map<String, String>> listData, BaseFragment fragment) { setWidgetPropertiesWithFragment(root, listData, fragment); }
    public static void applyVcProperties(ViewGroup root, Map<String, Map<String, String>> listData, BaseFragment fragment) { setWidgetPropertiesWithFragment(root, listData, fragment); }

    /**
     * Returns resource string for given id.
     *
     * @param context      the {@link Context} of the caller.
     * @param resourceName resource name of the caller.
     * @return String resource string else null.
     */
    public static String getResourceString(Context context, String resourceName) {
        // Returns null when the name has no string resource or the lookup throws.
        String resource = null;
        try {
            int id = ResourceUtils.getStringResId(context, resourceName);
            resource = context.getResources().getString(id);
        } catch (Exception ignored) {

        }
        return resource;
    }

    /**
     * Retrieves drawable of given resource id scaled to the given target size, or according to
     * device width when both target values are 0.
     *
     * @param context      the {@link Context} of the caller.
     * @param resId        the {@link int} of drawable resource.
     * @param targetWidth  target width in pixels.
     * @param targetHeight target height in pixels.
     * @return {@link Drawable} of given drawable resource, else null.
     */
    public static Drawable getScaledDrawableForDevice(Context context, int resId, int targetWidth, int targetHeight) {
        // Returns null for resId 0 or below, and for a missing resource. A drawable that is
        // neither a state list, a vector nor a BitmapDrawable fails the cast below, and that
        // exception is not caught here.
        if (resId > 0) {
            try {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                Bitmap source = null;
                // A state list holds one drawable per state, so it is returned unscaled instead of
                // being flattened into a single bitmap.
                if (drawable instanceof StateListDrawable) {
                    return drawable;
                } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
                    source = DrawableUtils.vectorToBitmap(drawable);
                } else {
                    if (drawable != null) {
                        source = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
                if (source != null) {
                    Configuration configuration = context.getResources().getConfiguration();

                    int dim = source.getHeight();
                    int len = source.getWidth();

                    final float scaleFactor;

                    // With both targets 0, the size is scaled by device width in dp over 375. For
                    // example, 1080 px at density 2.625 is 411.4 dp, giving a factor of 1.097, so
                    // a 100x50 source becomes 109x54. context must be an Activity in this branch.
                    if (targetWidth == targetHeight && targetWidth == 0) {
                        final float deviceWidth;
                        // Android 11 (API 30) and above
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            WindowManager windowManager = ((Activity) context).getWindowManager();
                            scaleFactor = configuration.densityDpi / 160f;
                            deviceWidth = windowManager.getCurrentWindowMetrics().getBounds().width();
                        } else {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            WindowManager windowManager = ((Activity) context).getWindowManager();
                            Display display = windowManager.getDefaultDisplay();
                            display.getMetrics(displayMetrics);
                            deviceWidth = displayMetrics.widthPixels;
                            scaleFactor = displayMetrics.density;
                        }
                        float reductionFactor = (float) (deviceWidth / scaleFactor / 375.0);
                        source = Bitmap.createScaledBitmap(source, (int) (len * reductionFactor), (int) (dim * reductionFactor), true);
                    } else {
                        float scaledFactor;
                        // With equal targets the longer side is fitted: width for wide or square
                        // sources, height for tall ones. A 200x100 source with targets 50/50 gets
                        // factor 0.25 and becomes 50x25.
                        if (targetWidth == targetHeight) {
                            if (dim <= len) {
                                scaledFactor = targetWidth / (float) len;
                            } else {
                                scaledFactor = targetHeight / (float) dim;
                            }
                        } else {
                            // With unequal targets only the larger one is used, and the other side
                            // follows the aspect ratio. A 200x100 source with width 80 and height
                            // 40 gets factor 0.4 and becomes 80x40.
                            if (targetWidth > targetHeight) {
                                scaledFactor = targetWidth / (float) len;
                            } else {
                                scaledFactor = targetHeight / (float) dim;
                            }
                        }
                        source = Bitmap.createScaledBitmap(source, (int) (len * scaledFactor), (int) (dim * scaledFactor), true);
                    }

                    return new BitmapDrawable(context.getResources(), source);
                }
            } catch (Resources.NotFoundException ignored) {
                logError(logTag, Log.getStackTraceString(ignored));
            }
        }
        return null;
    }

    /**
     * Scaled {@link Bitmap} to given height.
     *
     * @param context a {@link Context} of caller.
     * @param bmp     a {@link Bitmap} to be scaled.
     * @param height  a value of {@link int} containing height in pixels.
     * @return {@link Drawable} instance.
     */
    private static Drawable scaleBitmapToHeight(Context context, Bitmap bmp, int height) {
        // Keeps the aspect ratio, e.g. 120x60 scaled to height 30 becomes 60x30. A height of 0
        // gives a zero width, which createScaledBitmap rejects.
        int width = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        float scaledFactor = height / (float) bmpHeight;
        Bitmap source = Bitmap.createScaledBitmap(bmp, (int) (width * scaledFactor), (int) (bmpHeight * scaledFactor), true);
        return new BitmapDrawable(context.getResources(), source);
    }

    /**
     * Creates new instance of full screen webview of given menu item.
     *
     * @param menuItem a {@link DashboardMenuItem} of which instance of {@link BaseFragment} is required.
     * @return {@link BaseFragment} instance.
     */
    private static BaseFragment createWebviewFragment(DashboardMenuItem menuItem) {
        // Resolved by reflection; returns null when that class is absent.
        try {
            String taskId = "com.i2c.mcpcc.fragment.FullScreenWebview";
            BaseFragment fragment = (BaseFragment) newInstanceOf(taskId);
            if (fragment != null)
                fragment.setDashboardMenuItem(menuItem);
            return fragment;
        } catch (Exception e) {
            Arrays.toString(e.getStackTrace());
        }
        return null;
    }

    /**
     * Returns decoded bitmap of given byte array.
     *
     * @param byteArray a byte array of {@link Bitmap}
     * @param context   the {@link Context} of the caller.
     * @return bitmap of given byte array.
     */
    public static Bitmap decodeBitmap(byte[] byteArray, Context context) {
        if (byteArray != null && byteArray.length != 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            if (context != null) {
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            } else {
                options.inTargetDensity = 160;
            }
            options.inDensity = 240;
            // inScaled is false, so the decoded pixels are not resized by the two density values.
            // Null, empty or undecodable bytes give null.
            options.inScaled = false;
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        }
        return null;
    }

    /**
     * Returns Shared preference object of given package.
     *
     * @param context the {@link Context} of the caller.
     * @return preference object.
     */
    private static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences("DEVICE_ID_PREFERENCE".getClass().getName(), Context.MODE_PRIVATE);
    }

    /**
     * Save String type preference into default preference file.
     *
     * @param key     the name of the preference to modify.
     * @param value   the new value for the preference.
     * @param context the {@link Context} of the caller.
     */
    public static void savePreference(String key, String value, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously; the new value is visible to readers at once. A null
        // value removes the key.
        editor.apply();

    }

    /**
     * Capitalize first alphabet of input string
     *
     * @param string a {@link String} value.
     * @return {@link String} value with first alphabet in capital.
     */
    private static String capitalizeWords(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        } else {
            char[] arr = string.toCharArray();
            boolean capitalizeNext = true;
            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                // The first letter after the start or after whitespace is upper-cased and the rest
                // stay as given: "acme x1" gives "Acme X1", and "9abc" gives "9Abc".
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
            return phrase.toString();
        }
    }

    /**
     * Function to get grouping separator character (separator character between thousands eg. 1a000a000 -> grouping character)
     *
     * @return - Grouping separator character
     */
    public static char getGroupingSeparator2() {
        // Picks the locale by the same rule as getAmountFormat, e.g. "de" gives '.' and "en" gives
        // ','.
        char separatorChar;

        if (CacheManager.getInstance().getPreloginInfoResponse() != null && "Y".equalsIgnoreCase(
                CacheManager.getInstance().getPreloginInfoResponse().getShowLocaleWiseDecimalChar())) {
            String language = AppManager.getCacheManager().getAppDefaultLanguage();

            if (!isNullOrEmpty(getAppProperty2("amtFrmtngLocale"))) {
                language = getAppProperty2("amtFrmtngLocale");
            }
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(language));
            separatorChar = symbols.getGroupingSeparator();
        } else {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            separatorChar = symbols.getGroupingSeparator();
        }
        return separatorChar;
    }

    public static char getGroupingSeparator() { return getGroupingSeparator2(); }

    /**
     * This method helps in setting accessibility class name to specific view.
     *
     * @param view The provided view.
     * @param _cls classtype to set on the view.
     */
    public static void setAccessibilityRole(View view, final Class _cls) {
        if (view != null && _cls != null) {
            // Replaces any accessibility delegate already set on the view. setAccessibilityInfo,
            // addAccessibilityAction and setAccessibilityClass do the same, so the last call wins.
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(_cls.getName());
                }
            });
        }
    }

    /**
     * Sets a tint to given image view.
     *
     * @param img   a {@link ImageView} on which tint will be added.
     * @param color the new color tint to add to the image.
     */
    public static void setImageTint(ImageView img, int color) {
        if (img != null) {
            // setColorFilter(int) tints using SRC_ATOP.
            img.setColorFilter(color);
        }
    }

    /**
     * Returns a Point z such that:<ul>
     * 			<li>z.x = x-coordinate of the bottom left corner of the view.</li>
     * 			<li>z.y = y-coordinate of the bottom left corner of the view.</li></ul>
     *
     * @param child a {@link View} value.
     * @param mv    the ancestor {@link ViewGroup} whose coordinates are used.
     * @return a {@link Point} of child view.
     */
    public static Point getViewPosition(View child, ViewGroup mv) {

        Rect source = new Rect();
        child.getDrawingRect(source);
        // mv must be an ancestor of child, or this throws IllegalArgumentException. The rect
        // includes child's scroll offset.
        mv.offsetDescendantRectToMyCoords(child, source);

        return new Point(source.left, source.bottom);
    }

    /**
     * This method sets properties of provided view.
     *
     * @param view        instance of View.
     * @param fillColor   color to fill with view.
     * @param strokeColor color of stroke.
     * @param strokeWidth width of stroke.
     * @param shape       shape to be applied.
     */
    public static void setRoundedBackground(View view, int fillColor, int strokeColor, int strokeWidth, int shape) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setColor(fillColor);
        bgShape.setStroke(strokeWidth, strokeColor);
        bgShape.setStroke(strokeWidth, strokeColor);
        bgShape.setShape(shape);
        // The radii are fixed at 10 px and are not scaled by density.
        float[] corners = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
        bgShape.setCornerRadii(corners);
        view.setBackground(bgShape);
    }

    /**
     * check if app level restriction s applicable on user, based on currentm running vpn and proxy services
     *
     * @param mContext        context
     * @param action          current action
     * @param isAlertRequired value to show/hide alert dialog
     * @return a map containing the restriction status and restriction dialog message
     */
    public static Map<String, String> checkModuleRestriction(final Context mContext, String action, boolean isAlertRequired) {
        // The result always holds "isRestricted" as "Y" or "N". "restrictionMessage" is present
        // only when the value is "Y".
        ConcurrentHashMap<String, String> resultMap = new ConcurrentHashMap<>();

        resultMap.put("isRestricted", "N");
        // Any exception, including a null action, ends the method with the map as it stands. Since
        // "Y" is only written at the end, that means "N".
        try {
            // The action is cut at its first dot, e.g. "transfer.action" becomes "transfer".
            if (action.contains(".")) {
                action = action.substring(0, action.indexOf("."));
            }
            boolean isActionParamsFound = false;
            Map<String, String> actionParams = null;

            // Action params are looked up in this order: the current action alone, then this
            // action, then "current-action". The first hit wins, so params of the current action
            // shadow those of the requested one.
            if (SessionState.currentAction != null && CacheManager.getInstance()
                    .getAppActionParams(SessionState.currentAction) != null) {
                actionParams = (Map<String, String>) CacheManager.getInstance().getAppActionParams(SessionState.currentAction);
                isActionParamsFound = true;
            } else if (CacheManager.getInstance().getAppActionParams(action) != null) {
                actionParams = (Map<String, String>) CacheManager.getInstance().getAppActionParams(action);
                isActionParamsFound = true;
            } else if (SessionState.currentAction != null && CacheManager.getInstance()
                    .getAppActionParams(SessionState.currentAction + "-" + action) != null) {
                actionParams = (Map<String, String>) CacheManager.getInstance()
                        .getAppActionParams(SessionState.currentAction + "-" + action);
                isActionParamsFound = true;
            }

            if (isActionParamsFound && actionParams != null) {
                // Only an exact, case-sensitive "Y" turns a restriction on.
                boolean isVpnRestricted = (actionParams.get("mblRestrictVPN") != null &&
                        "Y".equals(actionParams.get("mblRestrictVPN")));

                boolean isProxyRestricted = (actionParams.get("mblRestrictProxy") != null &&
                        "Y".equals(actionParams.get("mblRestrictProxy")));

                boolean isRestricted = false;
                boolean isVpnActive = false;
                boolean isProxyActive = false;
                String dialogTitle = "";
                String dialogMessage = "";

                if (!isVpnRestricted && !isProxyRestricted) {
                    return resultMap;
                }

                if (isVpnRestricted) {
                    isVpnActive = isVpnActive();
                }

                if (isProxyRestricted) {
                    isProxyActive = isProxyConfigured();
                }

                // When both VPN and proxy are restricted and both are active, the combined message
                // is shown. Otherwise the VPN message takes precedence over the proxy message.
                if (isVpnRestricted && isProxyRestricted &&
                        isVpnActive && isProxyActive) {
                    dialogTitle = mContext.getResources().getString(R.string.alert);
                    dialogMessage = mContext.getResources().getString(R.string.turn_off_vpn_proxy);
                    isRestricted = true;
                } else if (isVpnRestricted && isVpnActive) {
                    dialogTitle = mContext.getResources().getString(R.string.alert);
                    dialogMessage = mContext.getResources().getString(R.string.turn_off_vpn);
                    isRestricted = true;
                } else if (isProxyRestricted && isProxyActive) {
                    dialogTitle = mContext.getResources().getString(R.string.alert);
                    dialogMessage = mContext.getResources().getString(R.string.turn_off_proxy);
                    isRestricted = true;
                }

                if (isRestricted) {
                    if (isAlertRequired) {
                        final String finalDialogTitle = dialogTitle;
                        final String finalDialogMessage = dialogMessage;
                        // The dialog is posted to the main looper, so this method can run on any
                        // thread. mContext must still be able to show a dialog when the post runs.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog = DialogManager.getAlertDialogModuleRestriction(mContext, finalDialogTitle,
                                        finalDialogMessage, mContext.getString(R.string.btn_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        });
                    }
                    resultMap.put("isRestricted", "Y");
                    resultMap.put("restrictionMessage", dialogMessage);
                }
            }
        } catch (Exception e) {
        }

        return resultMap;
    }

    /**
     * Retrieves the resource ID of a menu icon based on its name.
     * This method searches for the icon resource in the application's drawable resources,
     * considering a specific naming convention. If the provided icon name is empty,
     * a default icon name with the prefix "m_" is used. The method also accounts for
     * special handling when the application is using a specific version (version 4).
     *
     * @param iconName The name of the icon to search for.
     * @return The resource ID of the menu icon, or the default resource ID if not found.
     */
    public static int getMenuIconResId(String iconName) {
        String iconNamePrefix = "m_";
        String imageName = TextUtils.isEmpty(iconName) ? iconNamePrefix + "defaultmenuicon" : iconName;
        // Every "m_" in the name, not only a leading one, becomes "ic_bb_" on v4 apps and is
        // removed otherwise: "m_Home" gives "ic_bb_home" or "home". TextUtils.isEmpty is used, so
        // the word "null" is looked up as a name.
        imageName = imageName.replace(iconNamePrefix, BaseApplication.getContext().getResources()
                        .getBoolean(R.bool.is_app_v4) ? "ic_bb_" : "")
                .toLowerCase().trim();
        int drawableResId = ResourceUtils.getDrawableResId(BaseApplication.getContext(), imageName);

        // Unknown names fall back to the default task icon.
        if (drawableResId == 0) {
            drawableResId = BaseApplication.getMenuIconResIdForTaskId(null);
        }
        return drawableResId;
    }

    /**
     * Sets the accessibility identifier for a view using a generic key-value pair.
     *
     * @param view The view to which the accessibility identifier is applied.
     * @param value The value to be used as the accessibility identifier.
     */
    public static void setAccessibilityId(View view, String value) {
        // With a null value only the view tag is set and no delegate is installed.
        setAccessibilityInfo(view, value, null);
    }

    /**
     * Converting from one date string to another type of date format.
     * @param oldDateString
     * @param oldPattern
     * @param newPattern
     * */
    public static String reformatDate(String oldDateString, String oldPattern, String newPattern){
        SimpleDateFormat oldFormat = new SimpleDateFormat(oldPattern);
        try {
            SimpleDateFormat newFormat = new SimpleDateFormat(newPattern);

            return newFormat.format(oldFormat.parse(oldDateString));

        }
        catch(ParseException e){
            logError("EXCEPTION", "Exception while converting formate returning formattedDated");
            // Unparseable text is returned unchanged. A null or invalid pattern throws.
            return oldDateString;
        }
    }

    /**
     * Return message against given id
     * @param context a {@link Context} of caller.
     * @param msgId a {@link String} of msgId
     * @return msg
     */
    public static String getMessage(Context context, String msgId){
        // Returns "" for a blank id.
        String msg ="";
        if(!isNullOrEmpty(msgId)){
            msg = AppManager.getConfigManager().getMessages(context, msgId);
        }
        return msg;
    }

    public static String getLabel(Context context, String msgId) { return getMessage(context, msgId); }
    public static String getMessageText(Context context, String msgId) { return getMessage(context, msgId); }
    public static String getLabelText(Context context, String msgId) { return getMessage(context, msgId); }
    public static String getMessages(Context context, String msgId) { return getMessage(context, msgId); }

    /**
     * Sets both the classname and resource / identifier name on a view.
     *
     * @param view The view to initialize.
     * @param id The view's resource identifier.
     * @param value The name of the class to apply to the accessibility node.
     */
    public static void setAccessibilityInfo(View view, final String id,
                                            final String value) {
        if (view != null && !isNullOrEmpty(id)) {
            // The id replaces any existing tag, even when value is null.
            view.setTag(id);
            if (value == null)
                return;
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setViewIdResourceName(id);
                    // An empty value installs the delegate but sets only the resource name.
                    if (!isNullOrEmpty(value)) {
                        info.setClassName(value);
                    }
                }
            });
        }
    }

    /**
     * Formats date value to input string and returns {@link String} representation.
     *
     * @param date   the {@link Date} instance.
     * @param format the text date format to format date accordingly.
     * @return the {@link String} instance of input date.
     */
    public static String formatDate(Date date, String format) {
        // Uses the default locale and time zone; a null date or pattern throws.
        DateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * Returns mime type of given file.
     *
     * @param fileName a {@link String} value of file name.
     * @return {@link String} value of mime type.
     */
    public static String getMimeType(String fileName) {
        // Returns null when the extension is unknown to MimeTypeMap.
        String extension = getFileExtension(fileName);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * This method helps in adding accessibility action for a view.
     *
     * @param view The provided view.
     * @param actionDesc action description.
     */
    public static void addAccessibilityAction(View view, final String actionDesc) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                                AccessibilityNodeInfo.ACTION_CLICK, actionDesc));
            }
        });
    }

    public static void setAccessibilityDescription(View view, final String actionDesc) { addAccessibilityAction(view, actionDesc); }

    /**
     * Formats date value to string of given formatter.
     *
     * @param date   the {@link Date} instance.
     * @param format the text date format.
     * @return the {@link String} instance of the given date.
     */
    public static String formatDateWithLocale(Date date, String format, String language) {
        // A blank language uses the default locale; otherwise names such as months follow that
        // language.
        DateFormat df = isNullOrEmpty(language) ? new SimpleDateFormat(format) : new SimpleDateFormat(format, new Locale(language));
        return df.format(date);
    }

    /**
     * Filter visible menu items from menu list.
     *
     * @param menuItems complete list of dashboard menu items.
     * @param menuOption the desired menu option.
     * @return list of visible menu items.
     */
    public static List<DashboardMenuItem> filterMenuItemsByOption(List<DashboardMenuItem> menuItems, String menuOption) {
        List<DashboardMenuItem> visibleMenus = new ArrayList<>();
        if (menuItems != null && !menuItems.isEmpty()) {
            for (DashboardMenuItem menuItem : menuItems) {
                // menuOption must not be null when the list is non-empty. Items with a null option
                // never match.
                if (menuOption.equalsIgnoreCase(menuItem.getShowMenuOpts())) {
                    visibleMenus.add(menuItem);
                }
            }
        }
        return visibleMenus;
    }

    /**
     * focuses the provided view
     *
     * @param field view to focus
     */
    public static void focusView(final View field) {
        // A view that is not focusable ignores requestFocus, so both focus flags are set first.
        if (field != null) {
            field.setFocusable(true);
            field.setFocusableInTouchMode(true);
            field.requestFocus();
            field.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Copy InputStream to a file.
     *
     * @param context     the {@link Context} of the caller.
     * @param inputStream Input stream of the file to be copied.
     * @param targetFile  name of the target file; the destination is given by targetPath alone.
     * @param targetPath  full path of the file to copy to.
     */
    public static void copyStreamToFile(Context context, InputStream inputStream,
                                        String targetFile, String targetPath) {
        try {
            File configFile = new File(targetPath);
            // An existing file at targetPath is overwritten. Errors are swallowed and nothing
            // reports the outcome.
            try (InputStream sourceStream = inputStream;
                 FileOutputStream fileOutputStream = new FileOutputStream(configFile, false)) {
                int lengthOfConf = 0;
                byte[] buf = new byte[1024];
                while ((lengthOfConf = sourceStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, lengthOfConf);
                }
                fileOutputStream.flush();
            }

        } catch (Exception exc) {
            String errmsg = "configurationFile not found" + exc.getMessage();
        }
    }

    /**
     * Gets the number of columns for displaying menus based on a configurable property.
     *
     * @return The number of columns as a string. Returns an empty string if the property is missing or empty.
     */
    public static String getNumOfColumns() {
        return getAppProperty2("num_of_columns");
    }

    /**
     * Sets the class name for the accessibility node of a provided view.
     *
     * @param view The provided view whose accessibility node will be initialized.
     * @param classname The name of the class to be applied to the accessibility node.
     */
    public static void setAccessibilityClass(View view, final String classname) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName((classname));
            }
        });
    }

    /**
     * Creates new instance of given class.
     *
     * @param className name of class.
     * @return object of given class else null.
     */
    public static Object newInstanceOf(String className) {
        // The class needs a public no-argument constructor, because getConstructor ignores
        // non-public ones. Any failure, including a null or unknown name, returns null.
        try {
            Class<?> aClass = Class.forName(className);
            Constructor<?> cons = aClass.getConstructor();
            return cons.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Retrieves device window height.
     *
     * @param activity the {@link Activity} of the caller.
     * @return screen height of given activity.
     */
    public static int getScreenHeight(Activity activity) {
        // API 30 and above read the window bounds; older levels read the display metrics.
        int height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        // Android 11 (API 30) and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            height = windowManager.getCurrentWindowMetrics().getBounds().height();
        } else {
            final Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        }
        return height;
    }

    /**
     * Slides out the view visibly on screen
     */
    public static void slideOutView(final View view) {
        view.setVisibility(View.INVISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(250);
        // The parent still draws a child that has a running animation, so the slide plays although
        // the view is already INVISIBLE. fillAfter keeps the end offset drawn; the layout position
        // does not move.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Create new {@link Fragment} instance of given class name.
     *
     * @param vName a {@link String} value containing class name.
     * @return new instance of given class.
     */
    public static Fragment createFragment(String vName) {
        // The cast is outside newInstanceOf's try, so a class that exists but is not a
        // BaseFragment throws ClassCastException here.
        BaseFragment frag = (BaseFragment) newInstanceOf(vName);
        if (frag != null) {
            return frag;
        }
        return null;
    }

    /**
     * Retrieves device window width.
     *
     * @param activity the {@link Activity} of the caller.
     * @return screen width of the given activity.
     */
    public static int getScreenWidth(Activity activity) {
        int width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        // Android 11 (API 30) and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            width = windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            final Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        return width;
    }

    /**
     * Slides in the view visibly on screen
     */
    public static void slideInView(final View view) {
        if (view != null) {
            // Posted so that getHeight is read after layout; a height of 0 would make the slide
            // travel nowhere.
            view.post(new Runnable() {
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
                    animate.setDuration(400);
                    animate.setFillAfter(true);
                    view.startAnimation(animate);
                }
            });
        }
    }

    /**
     * Logging hook for errors; the message is not written anywhere.
     *
     * @param logTag     a {@link String} value of message tag.
     * @param logMessage a {@link String} value of log message.
     */
    public static void logError(String logTag, String logMessage) {
        isDebuggable(BaseApplication.getContext());
    }

    public static void log(String logTag, String logMessage) { logError(logTag, logMessage); }

    /**
     * Returns string value with space between two chars
     *
     * @param value a {@link String} containing digits without space
     * @return a string containing digit with space.
     */
    public static String spaceBetweenChars(String value) {
        // Every char is followed by a space, including the last: "1234" gives "1 2 3 4 ". Blank
        // input and the word "null" give "".
        StringBuilder digit = new StringBuilder();
        if (isNullOrEmpty(value))
            return digit.toString();
        for (int i = 0; i < value.length(); i++) {
            digit.append(value.charAt(i));
            digit.append(' ');
        }
        return digit.toString();
    }

    public static String spellOut(String value) { return spaceBetweenChars(value); }

    /**
     * Unwraps ContextWrappers until an Activity is found. A chain that ends at a context that is
     * neither an Activity nor a wrapper makes the cast throw ClassCastException.
     */
    private static Activity getActivity(Context ctx) {
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return (Activity) ctx;
    }

    /**
     * Logging hook for warnings; the message is not written anywhere.
     *
     * @param context     a {@link String} value of message tag.
     * @param logMessage a {@link String} value of message.
     */
    public static void logWarning(String context, String logMessage) {
        isDebuggable(BaseApplication.getContext());
    }

    /**
     * Get the menu icon drawable resource by name.
     *
     * @param iconName name of the icon
     * @return the drawable resource id
     */
    public static int getMenuIconResource(String iconName) {
        int resourceIcon = 0;
        String imgPrefix = BaseApplication.getContext().getResources().getBoolean(R.bool.is_app_v4) ? "ic_smenu_" : "";
        if (isNullOrEmpty(iconName)) {
            return resourceIcon;
        }
        // Uses "ic_smenu_" on v4 apps, not the "ic_bb_" of getMenuIconResId, and has no fallback:
        // 0 means not found.
        String imageName = iconName.replace("m_", imgPrefix).toLowerCase().trim();
        return ResourceUtils.getDrawableResId(BaseApplication.getContext(), imageName);
    }

    /**
     * Parse given phone number and return its {@link CountryDetailDao} instance.
     *
     * @param number          a {@link String} value of phone number.
     * @param fetchCountry3Dgt a value of {@link boolean} if country 3 digit code to fetch.
     * @return {@link CountryDetailDao} instance.
     */
    public static CountryDetailDao parsePhoneNumber(String number, boolean fetchCountry3Dgt) {
        // Returns null unless the number both parses and is valid. The input must carry its
        // country code, because only ASCII digits are kept and '+' is put in front: "(1) 555-0100"
        // becomes "+15550100".
        CountryDetailDao countryDetails = new CountryDetailDao();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String phone = "+" + filterChars(number, "0123456789", null);
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(phone, null);
            countryDetails.setValidNumber(phoneUtil.isValidNumber(phoneNumber));
        } catch (NumberParseException ignore) {
            ignore.printStackTrace();
            countryDetails.setValidNumber(false);
        }

        if (countryDetails.isValidNumber() && phoneNumber != null) {
            String internationalNumber = phoneUtil.format(phoneNumber,
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

            String iso_3166_code = phoneUtil.getRegionCodeForNumber(phoneNumber);
            countryDetails.setCountry2DgtCode(iso_3166_code);
            countryDetails.setDialUpCode("+" + phoneNumber.getCountryCode());

            // The 3-digit country code is filled only on request; otherwise only the 2-digit code
            // is set.
            if (fetchCountry3Dgt) {
                countryDetails.fetch3DgtCountryCode();
            }

            if (!isNullOrEmpty(countryDetails.getDialUpCode())) {
                // String.replace removes every occurrence of the dial-up code text in the
                // international form, not only the leading one.
                countryDetails.setNumber(internationalNumber
                        .replace(countryDetails.getDialUpCode(), ""));
            } else {
                countryDetails.setNumber(internationalNumber);
            }
            return countryDetails;
        }
        return null;
    }

    public static CountryDetailDao parseCountryFromPhone(String number, boolean fetchCountry3Dgt) { return parsePhoneNumber(number, fetchCountry3Dgt); }
    public static CountryDetailDao getCountryDetailFromNumber(String number, boolean fetchCountry3Dgt) { return parsePhoneNumber(number, fetchCountry3Dgt); }
    public static CountryDetailDao getCountryDetail(String number, boolean fetchCountry3Dgt) { return parsePhoneNumber(number, fetchCountry3Dgt); }

    /**
     * Returns pixels value of user supplied value for dp.
     *
     * @param dp a {@link Integer} value.
     * @return {@link Integer} value depending upon dp and device density.
     */
    public static int dpToPx(int dp) {
        // Uses the system display density, not the app's, and truncates: 3 dp at density 2.625
        // gives 7.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(String dp, Context context) { return dpToPx(Math.round(Float.parseFloat(dp))); }

    /**
     * Builds ordered widget compatible container fragments info.
     *
     * @param context         the {@link Context} of the caller.
     * @param data            the list of view controllers.
     * @return {@link List} of {@link OrderedFragment} built from given data.
     */
    public static List<OrderedFragment> buildOrderedFragments(Context context, ConcurrentHashMap<String, ConcurrentHashMap<String, String>> data) {
        // Consumes the input: each entry is removed from data once it is read, so the caller's map
        // is empty afterwards. Returns null when data is null.
        if (data != null) {
            Iterator<Map.Entry<String, ConcurrentHashMap<String, String>>> it = data.entrySet().iterator();
            Map<Integer, OrderedFragment> orderedFragmentMap = new ConcurrentHashMap<>();
            while (it.hasNext()) {
                OrderedFragment fragment = new OrderedFragment();
                ConcurrentHashMap<String, String> vcProps;
                Map.Entry<String, ConcurrentHashMap<String, String>> mapEntry = it.next();
                vcProps = mapEntry.getValue();
                // VC_ORDER must be an int string. A missing or non-numeric value throws
                // NumberFormatException out of this method.
                int order = Integer.parseInt(vcProps.get(PropertyId.VC_ORDER.getPropertyId()));
                fragment.setVcId(vcProps.get(PropertyId.VC_CLASS_NAME.getPropertyId()));
                fragment.setFragment(createFragment(vcProps.get(PropertyId.VC_CLASS_NAME.getPropertyId())));
                String titleMsg = vcProps.get(PropertyId.VC_TITLE_MSG_ID.getPropertyId());
                if (!isNullOrEmpty(titleMsg)) {
                    titleMsg = AppManager.getConfigManager().getMessages(context, titleMsg);
                    if (!isNullOrEmpty(titleMsg)) {
                        fragment.setTitleMsg(titleMsg);
                    } else {
                        fragment.setTitleMsg("");
                    }
                } else {
                    fragment.setTitleMsg("");
                }
                // Fragments are keyed by order. Two entries with the same order keep only one, and
                // which one depends on the map's unspecified iteration order.
                orderedFragmentMap.put(order, fragment);
                it.remove();
            }
            // The TreeMap sorts ascending by order, so orders 3, 1, 2 give the fragments for 1, 2,
            // 3.
            Map<Integer, OrderedFragment> treeMap = new TreeMap<>(orderedFragmentMap);
            return new ArrayList<>(treeMap.values());
        }
        return null;
    }

    /**
     * Opens any file utilizing its URI with the help of Intent.
     *
     * @param fileUri       Uri object of file.
     * @param fileExtension intent extra type.
     * @param activity      instance of Activity.
     */
    public static void openFileWithIntent(Uri fileUri, String fileExtension, Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, getMimeType(fileExtension));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Android 11 (API 30) and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // From API 30 a chooser is always started without checking for a handler; activity
            // must not be null here. fileExtension may be a full file name or a bare extension.
            activity.startActivity(Intent.createChooser(intent, "Open With"));
        } else if (activity != null) {
            if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                activity.startActivity(intent);
            } else {
                DialogManager.getAlertDialog(activity, AppUtils.emptyString(), getMessage(activity, "464"),
                        getMessage(activity, "10709"))
                        .show();
            }
        } else {
            DialogManager.getAlertDialog(activity, AppUtils.emptyString(), getMessage(activity, "464"),
                    getMessage(activity, "10709"))
                    .show();
        }
    }

    /**
     * Removes entries from a ConcurrentHashMap where the VC_TYPE property does not match the specified type.
     *
     * @param data The source ConcurrentHashMap with tab-based entries.
     * @param type The type to filter by.
     * @return A modified ConcurrentHashMap with entries having matching VC_TYPE.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> removeEntriesByType(ConcurrentHashMap<String, ConcurrentHashMap<String, String>> data, String type) {
        if (data != null) {
            Iterator<Map.Entry<String, ConcurrentHashMap<String, String>>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ConcurrentHashMap<String, String>> mapEntry = it.next();
                ConcurrentHashMap<String, String> vcProps = mapEntry.getValue();
                String typeProp = vcProps.get(PropertyId.VC_TYPE.getPropertyId());
                // Modifies and returns the same map. Entries with a blank or missing VC_TYPE are
                // removed too; the match ignores case.
                if (!(!isNullOrEmpty(typeProp) && typeProp.equalsIgnoreCase(type))) {
                    it.remove();
                }
            }
        }
        return data;
    }

    /**
     * Returns empty string instead of null, if string is null or empty else the same string.
     *
     * @param string a {@link String} value.
     * @return empty string instead of null, if string is null or empty else the same string.
     */
    public static String nullToEmpty(String string) {
        // Also turns whitespace-only strings and the word "null" into "".
        if (isNullOrEmpty(string)) {
            return "";
        }
        return string;
    }

    /**
     * Calculates y-coordinate value based on percentage
     *
     * @param widget   a {@link View} on which percent is to be calculated.
     * @param y_Factor percentage value
     * @return float value of y-coordinate
     */
    public static float getArcPosition(View widget, float y_Factor) {
        if (widget == null)
            return 0;
        float yf = widget.getY();
        // y plus factor percent of the height, in parent coordinates, e.g. y 100, height 40 and 50
        // give 120.
        return (((yf + (widget.getHeight() * (y_Factor / 100)))));
    }


    /**
     * Formats number to decimal value according to decimal separator symbol preference.
     *
     * @param numberStr      a {@link String} value to be formatted.
     * @param maxFracDigits a {@link Integer} value for minimum fraction digits.
     * @return {@link String} with formatted value.
     */
    public static String formatNumber(String numberStr, int maxFracDigits) {
        DecimalFormat df = getAmountFormat(maxFracDigits);
        double number = 0d;
        try {
            // bullet characters are treated as decimal points
            numberStr = numberStr.replace((char) 8226, '.');
            // Input must use '.' and no grouping, because Double.parseDouble is not locale-aware.
            // Text such as "1,234" fails and formats as 0, e.g. "0.00". A null string throws.
            number = Double.parseDouble(numberStr);
        } catch (NumberFormatException ne) {
            logError("NumberFormatException", Log.getStackTraceString(ne));
        }
        return df.format(number);
    }

    public static String formatAmountWithSeparator(String numberStr, int maxFracDigits) { return formatNumber(numberStr, maxFracDigits); }

    /**
     * Calculates width value based on percentage
     *
     * @param width   a {@link String} of the value on which percent is to be calculated.
     * @param context a {@link Context} of the caller.
     * @return {@link Integer} value of width based on percent
     */
    public static int percentWidth(String width, Context context) {
        // context itself must be an Activity; unlike percentHeight, it is cast directly without
        // unwrapping.
        int deviceWidth;
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        // Android 11 (API 30) and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            deviceWidth = windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            final Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            deviceWidth = metrics.widthPixels;
        }
        // Scales a value given on a 375-unit width, e.g. "187.5" on a 1080 px window gives 540.
        // The result is truncated.
        return (int) (deviceWidth * (float) (Float.parseFloat(width) / 375.0));
    }

    public static int toHorizontalPixels(String width, Context context) { return percentWidth(width, context); }
    public static int getHorizontalPixels(String width, Context context) { return percentWidth(width, context); }
    public static int getPercentWidth(String width, Context context) { return percentWidth(width, context); }
    public static int getAdjustedWidth(String width, Context context) { return percentWidth(width, context); }

    /**
     * Formats number to string without grouping character according to decimal separator symbol preference.
     *
     * @param numberStr     a {@link String} value to be formatted.
     * @param maxFracDigits a {@link Integer} value for minimum fraction digits.
     * @return string {@link String} value with formatted value without grouping separator.
     */
    public static String formatNumberNoGrouping(String numberStr, int maxFracDigits) {
        String amount = formatNumber(numberStr, maxFracDigits);
        char grouping = getGroupingSeparator2();
        // Removes the grouping char of the same locale rule, e.g. "1,234.50" gives "1234.50".
        amount = amount.replace(String.valueOf(grouping), "");
        return amount;
    }

    public static String formatAmount(String numberStr, int maxFracDigits) { return formatNumberNoGrouping(numberStr, maxFracDigits); }

    /**
     * Group property values with vc id.
     *
     * @param data list of properties.
     * @return list of properties with vc id.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, String>> groupPropertiesByVc(List<ViewControllerProperties> data) {
        if (data != null) {
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> map = new ConcurrentHashMap<>();
            for (ViewControllerProperties properties : data) {
                // The first row of a vc is stored only when both its id and value are non-blank.
                // Later rows are stored with blank values mapped to "". A null vc id or property
                // id throws.
                if (map.get(properties.getVcId()) != null) {
                    //Append properties to "propertyId" key
                    map.get(properties.getVcId()).put(properties.getPropertyId(),
                            isNullOrEmpty(properties.getPropertyValue()) ? "" : properties.getPropertyValue());
                    map.put(properties.getVcId(), map.get(properties.getVcId()));

                } else {
                    //initialize HashMap as propertyId as key and set value of propertyId as Map value
                    ConcurrentHashMap<String, String> vcProps = new ConcurrentHashMap<>();
                    if (!isNullOrEmpty(properties.getPropertyId()) && !isNullOrEmpty(properties.getPropertyValue())) {
                        vcProps.put(properties.getPropertyId(), properties.getPropertyValue());
                    }
                    //Add new Vc properties in `HashMap`
                    map.put(properties.getVcId(), vcProps);
                }
            }
            return map;
        }
        return null;
    }

    /**
     * Writes given input stream to given URI.
     *
     * @param activity an {@link Activity} of caller.
     * @param uri a {@link Uri} where stream is supposed to write.
     * @param inputStream a {@link InputStream} to write.
     * @param fileName a {@link String} value of file name.
     * @return a boolean value containing true if operation is successful.
     */
    public static boolean writeStreamToUri(Activity activity, Uri uri, InputStream inputStream, String fileName) {
        try {

            int avail = inputStream.available();
            try (ParcelFileDescriptor pfd = activity.getContentResolver().
                    openFileDescriptor(uri, "w")) {
                if (pfd != null) {
                    try (FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                        byte[] buf = new byte[Math.max(avail, 1024)];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                        }
                        fileOutputStream.flush();
                    }
                }
            }
        } catch (IOException e) {
            String stackTraceString = Log.getStackTraceString(e);
            return false;
        }

        // The file is opened only after a write without IOException; an IOException returns false
        // with nothing opened.
        openFileWithIntent(uri, fileName, activity);
        return true;
    }

    /**
     * Reads pdf {@link Uri} and returns first page bitmap.
     *
     * @param uri a {@link Uri} to be read.
     * @param context a {@link Context} of caller.
     * @return a {@link Bitmap} instance of first page of pdf.
     */
    public static Bitmap renderPdfFirstPage(Uri uri, Context context) {
        PdfiumCore pdfiumCore = new PdfiumCore(BaseApplication.getContext());
        PdfDocument pdfDocument;

        // Only IOException is caught and gives null; other exceptions propagate.
        try (ParcelFileDescriptor pfd = context.getContentResolver().
                openFileDescriptor(uri, "r")) {
            pdfDocument = pdfiumCore.newDocument(pfd);
            try {
                pdfiumCore.openPage(pdfDocument, 0);

                int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
                int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
                Bitmap bitmap = Bitmap.createBitmap(width, height
                        , Bitmap.Config.ARGB_8888);
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0,
                        width, height);
                return bitmap;
            } finally {
                pdfiumCore.closeDocument(pdfDocument);
            }
        } catch (IOException e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
        return null;
    }

    /**
     * Creates new instance of {@link BaseFragment} of given {@link DashboardMenuItem}
     *
     * @param menuItem a {@link DashboardMenuItem} of which instance of {@link BaseFragment} is required.
     * @return {@link BaseFragment} instance.
     */
    public static BaseFragment createFragmentFor( Context _CtX, DashboardMenuItem menuItem) {
        // "C" (any case) opens the in-app webview fragment. "X" starts an external ACTION_VIEW for
        // the menu URL and returns null. Callers must read that null as handled, not as a failure.
        // Anything else gets the default fragment.
        if (menuItem.getUrlTarget() != null && "C".equalsIgnoreCase(menuItem.getUrlTarget())) {
            return createWebviewFragment(menuItem);
        } else if (menuItem.getUrlTarget() != null && "X".
                equalsIgnoreCase(menuItem.getUrlTarget())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getMenuUrl()));
            _CtX.startActivity(browserIntent);
            return null;
        } else {
            return createDefaultFragment(menuItem);
        }
    }

    public static BaseFragment getModuleContainer(Context _CtX, DashboardMenuItem menuItem) { return createFragmentFor(_CtX, menuItem); }

    /**
     * Encrypts and saves provided string value to android Preference.
     *
     * @param context the {@link Context} of caller.
     * @param key the key of preference to get/set.
     * @param value the value that is to be saved.
     * @return boolean value representing result of operation.
     */
    public static boolean encryptAndSavePreference(Context context, String key, String value) {
        // Stores the encrypted and encoded value in the default preferences through
        // savePreference, so the write to disk is asynchronous. Returns false for a null context,
        // a blank key, a null value, or any failure.
        if (context != null && !isNullOrEmpty(key) && value != null) {
            try {
                byte[] encBytes = new Codec().encryptBytes(value.getBytes());
                savePreference(key, new Codec().encodeToString(encBytes), context);
                return true;
            } catch (Exception e) {
                Arrays.toString(e.getStackTrace());
            }
        }
        return false;
    }

    /**
     * Build session token accordingly.
     *
     * @param sessionId the {@link String} of session id.
     * @return sessionToken
     */
    public static String buildSessionToken(String sessionId) {
        // Builds the encrypted session token from the cookie session id. Returns null when
        // NetworkCookieHandler.jSessionId is null, blank or the word "null". The plain text has
        // four fields joined by "-": the SHA-256 of the cookie id, a time value, the string form
        // of g.m.a.a.g(), and sessionId up to its first '.'.
        String sessionToken = null;

        String sessionTokenPreData = "";
        if (!isNullOrEmpty(NetworkCookieHandler.jSessionId)) {

            String sessionTokenKey;
            sessionTokenKey = NetworkCookieHandler.jSessionId;
            String sessionPrefix = reorderSessionId(NetworkCookieHandler.jSessionId);
            if (!isNullOrEmpty(sessionPrefix)) {
                Date date = new Date();
                long currentSystemTime = date.getTime();
                long currentTimeSeconds = currentSystemTime;
                // The time field is the local clock in milliseconds plus an offset.
                // SessionState.timeOffset takes precedence; the cached time difference is used
                // only when timeOffset is 0. When both are 0 the field is the clock value alone,
                // e.g. clock 1000 with offset 250 gives "1250", and with both offsets 0 it gives
                // "1000".
                if (0 == SessionState.timeOffset) {

                    if (0 != AppManager.getCacheManager().getTimeDifference()) {
                        currentTimeSeconds = currentSystemTime + AppManager.getCacheManager().getTimeDifference();
                    }

                } else {
                    currentTimeSeconds = currentSystemTime + SessionState.timeOffset;
                }
                String fingerPrint = g.m.a.a.g().toString();
                // sessionId must not be null. split("\\.")[0] keeps the text before the first dot,
                // e.g. "abc.node1" gives "abc", and "" gives "".
                sessionTokenPreData += CipherUtil.sha256(NetworkCookieHandler.jSessionId)
                        + "-"
                        + (currentTimeSeconds) + "-"
                        + fingerPrint + "-"
                        + sessionId.split("\\.")[0];

                // The cipher is reset with the same reordered key just before encryptOrNull. Keep
                // the two calls together and in this order, with the same key on both.
                CipherUtil.getInstance().resetCipher(sessionPrefix);

                sessionToken = CipherUtil.getInstance().encryptOrNull(sessionTokenPreData, sessionPrefix);
            }
        }
        return sessionToken;
    }

    /**
     * Creates new instance of default fragment for given menu item.
     *
     * @param menuItem a {@link DashboardMenuItem} of which instance of {@link BaseFragment} is required.
     * @return {@link BaseFragment} instance.
     */
    private static BaseFragment createDefaultFragment(DashboardMenuItem menuItem) {
        try {
            BaseFragment fragment;
            // The framework version must equal "4.0" exactly to get the module container; any
            // other value, including blank, gets the other class.
            if ("4.0".equalsIgnoreCase(getAppProperty2("app_framework_version"))) {
                String taskId = "com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer";
                fragment = (BaseFragment) newInstanceOf(taskId);
            } else {
                String taskId = "com.i2c.mcpcc.fragment.WebViewActivity";
                fragment = (BaseFragment) newInstanceOf(taskId);
            }
            if (fragment != null) {
                fragment.setDashboardMenuItem(menuItem);
            }
            return fragment;
        } catch (Exception e) {
            Arrays.toString(e.getStackTrace());
        }
        return null;
    }

    /**
     * Codes outside 1 to 5 give "".
     */
    public static String getWidgetTypeName(int type) {
        String result = "";
        switch (type) {
            case 5:
                result = "pickers";
                break;
            case 4:
                result = "selectors";
                break;
            case 3:
                result = "button";
                break;
            case 2:
                result = "label";
                break;
            case 1:
                result = "input";
                break;
            default:
                result = emptyString();
        }
        return result;
    }

    public static String getWidgetTypeCode(int type) { return getWidgetTypeName(type); }

    /**
     * Codes not listed, such as 29 to 34, give "".
     */
    public static String getWidgetIdName(int fieldId) {
        String idName = emptyString();
        switch (fieldId) {
            case 20:
                idName = "dob";
                break;
            case 22:
                idName = "state";
                break;
            case 23:
                idName = "city";
                break;
            case 24:
                idName = "address";
                break;
            case 25:
                idName = "email";
                break;
            case 21:
                idName = "secret_question";
                break;
            case 26:
                idName = "exp_date_sel";
                break;
            case 27:
                idName = "first_name";
                break;
            case 28:
                idName = "last_name";
                break;
            case 35:
                idName = "bank_name";
                break;
            case 36:
                idName = "nick_name";
                break;
            case 37:
                idName = "account_type_sel";
                break;
            case 38:
                idName = "account_no";
                break;
            case 39:
                idName = "routing_no";
                break;
            case 40:
                idName = "amount";
                break;
            case 41:
                idName = "tgl_msg";
                break;
            case 42:
                idName = "payee_name";
                break;
            case 43:
                idName = "piggy_name";
                break;
            case 44:
                idName = "recurring_date";
                break;
            case 1:
                idName = "phone_number";
                break;
            case 2:
                idName = "mobile_number";
                break;
            case 3:
                idName = "user_id";
                break;
            case 4:
                idName = "card_no";
                break;
            case 5:
                idName = "password";
                break;
            case 6:
                idName = "pin_code";
                break;
            case 7:
                idName = "secret_answer";
                break;

            case 8:
                idName = "lbl_msg";
                break;
            case 9:
                idName = "btn_msg";
                break;
            case 10:
                idName = "passcode";
                break;
            case 11:
                idName = "access_code";
                break;
            case 12:
                idName = "security_code";
                break;
            case 13:
                idName = "full_ssn";
                break;
            case 14:
                idName = "homephone";
                break;
            case 15:
                idName = "last4ssndigits";
                break;
            case 16:
                idName = "last4Cellno";
                break;
            case 17:
                idName = "zipcode";
                break;
            case 18:
                idName = "mtcn";
                break;
            case 19:
                idName = "expirydate";
                break;
        }
        return idName;
    }

    public static String getWidgetIdCode(int fieldId) { return getWidgetIdName(fieldId); }

    /**
     * Function to return Empty string.
     *
     * @return Empty string.
     */
    public static String emptyString() {
        return "";
    }
}

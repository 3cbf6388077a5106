/*
 * Holds app-wide cached state in one lazily created instance. A session map keyed by the private
 * KEY enum holds menus, tokens, selector data, widget payloads, card design bytes and other
 * server-supplied data, while plain fields and two static fields hold flags and settings outside
 * that map. The session map exists only after init() assigns it, so session-backed methods need
 * init() to have run first, and clearSession() empties only that map. Nested caches are created on
 * first write and read back with unchecked casts, so whatever is stored under a key must match the
 * type its getter casts to.
 */
package com.i2c.mobile.base.cache;

import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.manager.BaseManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.CardInfo;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager extends BaseManager {
    /**
     * Created on the first getInstance() call and not assigned anywhere else in this class.
     */
    private static CacheManager instance;
    /**
     * Static, so it lives outside the session map and outlasts clearSession(); it starts as an
     * empty string, while publicTaskId starts as null.
     */
    private static String pendingDialogMsg = "";
    private static String publicTaskId = null;
    private Integer PwdExpireDays;
    /**
     * Holds values of different types, one per KEY, which the getters recover by casting. Assigned
     * only by init().
     */
    private Map<KEY, Object> session;
    /**
     * Kept outside session, so clearSession() leaves cached messages in place; addMessage
     * recreates the map if it is null and getMessage checks it for null.
     */
    private Map<String, String> messages = new ConcurrentHashMap<>();

    private String loadCardByRefId;

    /**
     * Public and mutable, so callers can change it directly without a setter; it defaults to "1".
     */
    public String menuType = "1";
    /**
     * Retry values are stored as strings per key, also outside session, so clearSession() does not
     * reset them.
     */
    private Map<String, String> passCodeRetries = new ConcurrentHashMap<>();
    private String userId;
    private String amountDisplayFormat;
    private List<CardInfo> alwdCardPrgWithStatus = new ArrayList<>();
    private String userAvailabiltyAllowed = "N";
    private String cardOrderOptions = "P";
    private long timeDifference;
    private String searchedKeyWordTH;
    private String callAchPlaidApi;
    private String encryptedTransToken;
    private boolean is3DSFlowRequired;
    private boolean touchIdEnabled;
    private String showDisableTouchId;
    private String showNachaFundTransferNote;
    private boolean isLocaleRTL = false;

    /**
     * Creates the single instance on the first call with no locking; later calls return the same
     * object.
     */
    public static CacheManager getInstance() {
        if (instance == null)
            instance = new CacheManager();
        return instance;
    }

    public static String getPendingDialogMsg() {
        return pendingDialogMsg;
    }

    /**
     * Returns the map stored under type, first storing a new HashMap when none exists, so callers
     * can write into the result and read those writes back later. The cast is unchecked, so a
     * value of another type stored under the same key fails with a ClassCastException only when
     * used as a map.
     */
    private Map<String, String> getOrCreateCache(KEY type) {
        if (session.get(type) == null) {
            session.put(type, new HashMap<>());
        }
        return (Map<String, String>) session.get(type);
    }

    public static String getPublicTaskId() {
        return publicTaskId;
    }

    public static void setPendingDialogMsg(String pendingMsg) {
        pendingDialogMsg = pendingMsg;
    }

    public static void setPublicTaskId(String publicTaskID) {
        publicTaskId = publicTaskID;
    }

    /**
     * Stores the pair only when both strings are non-empty; the inner map is created on the first
     * valid call and is read by getEncryptData.
     */
    public void addEncryptData(String taskId, String encryptedTaskId) {
        if (!AppUtils.isNullOrEmpty(taskId) && !AppUtils.isNullOrEmpty(encryptedTaskId)) {
            if (session.get(KEY.ENCRYPTED_TASKID) == null) {
                session.put(KEY.ENCRYPTED_TASKID, new ConcurrentHashMap<String, String>());
            }

            ((ConcurrentHashMap<String, String>) session.get(KEY.ENCRYPTED_TASKID)).put(taskId, encryptedTaskId);
        }
    }

    /**
     * Null or empty keys and messages are ignored without error, so getMessage later returns null
     * for them.
     */
    public void addMessage(String key, String message) {
        if (messages == null) {
            messages = new ConcurrentHashMap<>();
        }
        if (!AppUtils.isNullOrEmpty(key) && !AppUtils.isNullOrEmpty(message))
            messages.put(key, message);
    }

    /**
     * Replaces any earlier map stored for the same type; a null map or an empty type is ignored.
     */
    public void addSelectorDataMap(String type, Map<String, KeyValuePair> selectorData) {
        if (!AppUtils.isNullOrEmpty(type) && selectorData != null) {
            if (session.get(KEY.SELECTOR_DATA_MAP) == null) {
                session.put(KEY.SELECTOR_DATA_MAP, new ConcurrentHashMap<String, Map<String, KeyValuePair>>());
            }
            ((ConcurrentHashMap<String, Map<String, KeyValuePair>>) session.get(KEY.SELECTOR_DATA_MAP)).put(type, selectorData);
        }
    }

    public void addSelectorDataSets(String type, List<KeyValuePair> selectorData) {
        if (!AppUtils.isNullOrEmpty(type) && selectorData != null) {
            if (session.get(KEY.SELECTOR_DATA_SETS) == null) {
                session.put(KEY.SELECTOR_DATA_SETS, new ConcurrentHashMap<String, List<KeyValuePair>>());
            }
            ((ConcurrentHashMap<String, List<KeyValuePair>>) session.get(KEY.SELECTOR_DATA_SETS)).put(type, selectorData);
        }
    }

    /**
     * The early return happens only when both arguments are empty. Otherwise the WIDGET_DATA map
     * is created, and the pair is stored only if widgetId is non-empty and widgetData is non-null.
     * For example, id "w1" with null data creates the map but stores nothing, while id "w1" with
     * data "" stores the empty string.
     */
    public void addWidgetData(String widgetId, String widgetData) {
        if (AppUtils.isNullOrEmpty(widgetId) && AppUtils.isNullOrEmpty(widgetData)) {
            return;
        }
        if (session.get(KEY.WIDGET_DATA) == null) {
            session.put(KEY.WIDGET_DATA, new ConcurrentHashMap<String, String>());
        }
        if (!AppUtils.isNullOrEmpty(widgetId) && widgetData != null)
            ((ConcurrentHashMap<String, String>) session.get(KEY.WIDGET_DATA)).put(widgetId, widgetData);
    }

    /**
     * Byte arrays are stored as given, keyed by key; a null array or an empty key is ignored.
     */
    public void cacheDesignData(String key, byte[] data) {
        if (!AppUtils.isNullOrEmpty(key) && data != null) {
            if (session.get(KEY.CARD_DESIGN) == null) {
                session.put(KEY.CARD_DESIGN, new ConcurrentHashMap<String, byte[]>());
            }
            ((ConcurrentHashMap<String, byte[]>) session.get(KEY.CARD_DESIGN)).put(key, data);
        }
    }

    /**
     * Writes the same SECURITY_TOKEN entry as setSecurityToken.
     */
    public void cacheSecurityToken(String token) {
        session.put(KEY.SECURITY_TOKEN, token);
    }

    /**
     * Clears only the session map; instance fields such as userId, messages and passCodeRetries,
     * and both static fields, keep their values.
     */
    public void clearSession() {
        this.session.clear();
    }

    /**
     * Returns null when the stored value is absent or is not a String.
     */
    public String getActivatedCardNumber() {
        Object obj = session.get(KEY.ACTIVATE_CARD_NUMBER);
        if (obj instanceof String) {
            return (String) obj;
        } else
            return null;
    }

    public List<CardInfo> getAlwdCardPrgWithStatus() {
        return alwdCardPrgWithStatus;
    }

    public String getAmountDisplayFormat() {
        return amountDisplayFormat;
    }

    public void setAmountDisplayFormat(String amountDisplayFormat) {
        this.amountDisplayFormat = amountDisplayFormat;
    }

    /**
     * Returns the entry for actionName from the map saved by setAppActionParams, or null when the
     * session, that map or the name is missing.
     */
    public Object getAppActionParams(String actionName) {
        if (session != null) {
            Object params = session.get(KEY.ENC_APP_PARAMS);

            if (params != null) {
                Map<String, Object> actionParams = (Map<String, Object>) params;
                if (!AppUtils.isNullOrEmpty(actionName))
                    return actionParams.get(actionName);
            }
        }
        return null;
    }

    /**
     * Falls back to "en" when no language is stored or the stored value is not a String, which
     * includes a null passed to setAppDefaultLanguage.
     */
    public String getAppDefaultLanguage() {
        Object defaultLangObj = session.get(KEY.DEFAULT_LANGUAGE);
        if (defaultLangObj instanceof String) {
            return (String) defaultLangObj;
        } else
            return "en";
    }

    public Map<String, String> getAppProperties() {
        return (Map<String, String>) session.get(KEY.APP_PROPERTIES);
    }

    public List<String> getCaptchaSecuredActions() {
        return (List<String>) session.get(KEY.CAPTCHA_SECURED_ACTIONS);
    }

    public String getCardOrderOptions() {
        return cardOrderOptions;
    }

    public void setCardOrderOptions(String cardOrderOptions) {
        this.cardOrderOptions = cardOrderOptions;
    }

    public List<CountryDetailDao> getCountryDetails() {
        return (List<CountryDetailDao>) session.get(KEY.COUNTRY_DETAILS);
    }

    /**
     * When nothing is stored, a new empty LinkedHashMap is returned without being saved, so
     * entries added to it are lost; setCountryStateMap is what stores data.
     */
    public Map<String, List<KeyValuePair>> getCountryStateMap() {
        if (session != null) {
            Object data = session.get(KEY.COUNTRY_STATE_MAP);

            if (data != null)
                return (Map<String, List<KeyValuePair>>) data;
        }
        return new LinkedHashMap<>();
    }

    /**
     * Uses the same fallback as getCountryStateMap: an empty HashMap that is not saved when
     * nothing is stored.
     */
    public Map<String, CurrencyDetail> getCurrencyDetails() {
        if (session != null) {
            Object data = session.get(KEY.CURRENCY_DETAILS);

            if (data != null)
                return (Map<String, CurrencyDetail>) data;
        }
        return new HashMap<>();
    }

    /**
     * Unlike the fallback getters, this stores the map it creates, so counts written into the
     * result persist until the session is cleared or saveDBCount replaces the map.
     */
    public ConcurrentHashMap<String, Integer> getDBCountMap() {
        if (session.get(KEY.DB_COUNT) == null) {
            session.put(KEY.DB_COUNT, new ConcurrentHashMap<String, Integer>());
        }
        return (ConcurrentHashMap<String, Integer>) session.get(KEY.DB_COUNT);
    }

    /**
     * Returns an empty array when no design has been cached at all, but null when the map exists
     * and lacks the key, so callers must handle both results.
     */
    public byte[] getDesignCacheData(String key) {
        if (session != null) {
            Object payload = session.get(KEY.CARD_DESIGN);
            if (payload != null) {
                return ((ConcurrentHashMap<String, byte[]>) payload).get(key);
            }
        }
        return new byte[0];
    }

    /**
     * Returns null when the session, the task id map or the entry for taskId is absent.
     */
    public String getEncryptData(String taskId) {
        String encryptedTaskId = null;
        if (session != null) {
            Object payload = session.get(KEY.ENCRYPTED_TASKID);
            if (payload != null) {
                encryptedTaskId = ((ConcurrentHashMap<String, String>) payload).get(taskId);
            }
        }
        return encryptedTaskId;
    }

    public String getEncryptedTransToken() {
        return encryptedTransToken;
    }

    public void setEncryptedTransToken(String encryptedTransToken) {
        this.encryptedTransToken = encryptedTransToken;
    }

    public String getLoadCardByRefId() {
        return loadCardByRefId;
    }

    public void setLoadCardByRefId(String loadCardByRefId) {
        this.loadCardByRefId = loadCardByRefId;
    }

    public boolean getLocaleRTL() {
        return isLocaleRTL;
    }

    public void setLocaleRTL(boolean localeRTL) {
        isLocaleRTL = localeRTL;
    }

    public String getMessage(String key) {
        if (messages != null) {
            if (!AppUtils.isNullOrEmpty(key))
                return messages.get(key);
        }
        return null;
    }

    public String getParamMerchantCategory() {
        return (String) session.get(KEY.PARAM_MERCHANT_CATEGORY);
    }

    public String getPrecision() {
        return (String) session.get(KEY.PRECISION);
    }

    public FetchPreLoginResponse getPreloginInfoResponse() {
        return (FetchPreLoginResponse) session.get(KEY.PRE_LOGIN_INFO_RESPONSE);
    }

    public List<DashboardMenuItem> getPublicBottomBarMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.PUBLIC_BOTTOM_BAR_MENUS);
    }

    public List<DashboardMenuItem> getPublicLoginMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.PUBLIC_LOGIN_MENUS);
    }

    public List<DashboardMenuItem> getPublicManageAccountMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.PUBLIC_MANAGE_ACCOUNT_MENUS);
    }

    public List<DashboardMenuItem> getPublicMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.PUBLIC_MENUS);
    }

    public List<DashboardMenuItem> getPublicSliderMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.PUBLIC_SLIDER_MENUS);
    }

    public Integer getPwdExpireDays() {
        return PwdExpireDays;
    }

    public void setPwdExpireDays(Integer pwdExpireDays) {
        PwdExpireDays = pwdExpireDays;
    }

    /**
     * Returns the stored retry string, or null for an empty key or one never stored.
     */
    public String getRetries(String key) {
        if (passCodeRetries != null) {
            if (!AppUtils.isNullOrEmpty(key))
                return passCodeRetries.get(key);
        }
        return null;
    }

    public String getSearchedKeyWordTH() {
        return searchedKeyWordTH;
    }

    public void setSearchedKeyWordTH(String searchedKeyWordTH) {
        this.searchedKeyWordTH = searchedKeyWordTH;
    }

    public List<String> getSecureActions() {
        return (List<String>) session.get(KEY.SECURE_ACTIONS);
    }

    public List<DashboardMenuItem> getSecureBottomBarMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.SECURE_BOTTOM_BAR_MENUS);
    }

    public List<DashboardMenuItem> getSecureMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.SECURE_MENUS);
    }

    public List<DashboardMenuItem> getSecureSliderMenus() {
        return (List<DashboardMenuItem>) session.get(KEY.SECURE_SLIDER_MENUS);
    }

    public String getSecurityToken() {
        return (String) session.get(KEY.SECURITY_TOKEN);
    }

    /**
     * Creates and stores the SELECTOR_DATA_MAP map on demand. The result is typed with Object
     * values, so readers must cast each entry back to the Map<String, KeyValuePair> that
     * addSelectorDataMap puts in.
     */
    public ConcurrentHashMap<String, Object> getSelectorDataMap() {
        if (session.get(KEY.SELECTOR_DATA_MAP) == null) {
            session.put(KEY.SELECTOR_DATA_MAP, new ConcurrentHashMap<String, Map<String, KeyValuePair>>());
        }
        return (ConcurrentHashMap<String, Object>) session.get(KEY.SELECTOR_DATA_MAP);
    }

    /**
     * getSelectorDataSets creates the map when it is absent, so this returns the list stored for
     * type, or null when that type was never added.
     */
    public List<KeyValuePair> getSelectorDataSet(String type) {
        if (getSelectorDataSets() != null) {
            return (List<KeyValuePair>) getSelectorDataSets().get(type);
        }
        return new ArrayList<>();
    }

    /**
     * Creates and stores the SELECTOR_DATA_SETS map when absent; setSelectorDataSets may replace
     * it with a caller-supplied map, which later calls then use.
     */
    public ConcurrentHashMap<String, Object> getSelectorDataSets() {
        if (session.get(KEY.SELECTOR_DATA_SETS) == null) {
            session.put(KEY.SELECTOR_DATA_SETS, new ConcurrentHashMap<String, List<KeyValuePair>>());
        }
        return (ConcurrentHashMap<String, Object>) session.get(KEY.SELECTOR_DATA_SETS);
    }

    /**
     * Backed by getOrCreateCache, so writes into the returned map persist in the session.
     */
    public Map<String, String> getServicesCache() {
        return getOrCreateCache(KEY.SERVICES_CACHE);
    }

    /**
     * Returns the live session map, so changes made by the caller are seen by every getter here.
     */
    public Map<KEY, Object> getSession() {
        return session;
    }

    public String getShowDisableTouchId() {
        return showDisableTouchId;
    }

    public void setShowDisableTouchId(String showDisableTouchId) {
        this.showDisableTouchId = showDisableTouchId;
    }

    public String getShowNachaFundTransferNote() {
        return showNachaFundTransferNote;
    }

    public void setShowNachaFundTransferNote(String showNachaFundTransferNote) {
        this.showNachaFundTransferNote = showNachaFundTransferNote;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDiff) {
        this.timeDifference = timeDiff;
    }

    public String getUserAvailabiltyAllowed() {
        return userAvailabiltyAllowed;
    }

    public void setUserAvailabiltyAllowed(String userAvailabiltyAllowed) {
        this.userAvailabiltyAllowed = userAvailabiltyAllowed;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns an empty map that is not saved when no widget data exists, so puts into it are lost;
     * addWidgetData and setWidgetData create the stored map.
     */
    public ConcurrentHashMap<String, String> getWidgetData() {
        if (session != null) {
            Object payload = session.get(KEY.WIDGET_DATA);

            if (payload != null)
                return (ConcurrentHashMap<String, String>) payload;
        }
        return new ConcurrentHashMap<>();
    }

    @Override
    public void init() {
        // Replaces the session with a new empty HashMap, dropping everything stored before. The
        // outer map is a plain HashMap, while the nested caches are ConcurrentHashMaps.
        session = new HashMap<>();
    }

    public String isCallAchPlaidApi() {
        return callAchPlaidApi;
    }

    public void setCallAchPlaidApi(String callAchPlaidApi) {
        this.callAchPlaidApi = callAchPlaidApi;
    }

    public boolean isIs3DSFlowRequired() {
        return is3DSFlowRequired;
    }

    public void setIs3DSFlowRequired(boolean is3DSFlowRequired) {
        this.is3DSFlowRequired = is3DSFlowRequired;
    }

    public boolean isTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    /**
     * Ignores empty keys and does nothing when no selector sets exist yet, so it never creates the
     * map.
     */
    public void removeSelectorDataSet(String key) {
        if (AppUtils.isNullOrEmpty(key))
            return;

        Object payload = session.get(KEY.SELECTOR_DATA_SETS);

        if (payload != null) {
            ((ConcurrentHashMap<String, List<KeyValuePair>>) payload).remove(key);
        }
    }

    /**
     * Ignores empty keys and never creates the widget map; it removes an entry only when the map
     * already exists.
     */
    public void removeWidgetData(String key) {
        if (!AppUtils.isNullOrEmpty(key)) {
            if (session.get(KEY.WIDGET_DATA) != null)
                ((ConcurrentHashMap<String, String>) session.get(KEY.WIDGET_DATA)).remove(key);
        }
    }

    /**
     * A ConcurrentHashMap argument is stored as the same object, while any other map is copied
     * into a new ConcurrentHashMap, so later changes to the caller's map are not seen in that
     * case. Null is ignored and keeps the old counts.
     */
    public void saveDBCount(Map<String, Integer> userData) {
        if (userData != null)
            session.put(KEY.DB_COUNT, userData instanceof ConcurrentHashMap ? userData : new ConcurrentHashMap<String, Integer>(userData));
    }

    public void savePreLoginResponse(FetchPreLoginResponse preloginInfoResponse) {
        session.put(KEY.PRE_LOGIN_INFO_RESPONSE, preloginInfoResponse);
    }

    public void setActivatedCardNumber(String number) {
        session.put(KEY.ACTIVATE_CARD_NUMBER, number);
    }

    public void setAlwdCardPrgWithStatus(List<CardInfo> cardInformationArrayList) {
        this.alwdCardPrgWithStatus = cardInformationArrayList;
    }

    /**
     * A null map is ignored, so the earlier parameters stay in place.
     */
    public void setAppActionParams(Map<String, Object> params) {
        if (params != null)
            session.put(KEY.ENC_APP_PARAMS, params);
    }

    public void setAppDefaultLanguage(String language) {
        session.put(KEY.DEFAULT_LANGUAGE, language);
    }

    public void setAppProperties(Map<String, String> appProperties) {
        session.put(KEY.APP_PROPERTIES, appProperties);
    }

    public void setCaptchaSecuredActions(List<String> captchaSecuredActions) {
        session.put(KEY.CAPTCHA_SECURED_ACTIONS, captchaSecuredActions);
    }

    public void setCountryDetails(List<CountryDetailDao> countryDetails) {
        session.put(KEY.COUNTRY_DETAILS, countryDetails);
    }

    /**
     * Null is ignored, keeping the earlier map, so getCountryStateMap keeps returning it.
     */
    public void setCountryStateMap(Map<String, List<KeyValuePair>> countryStateMap) {
        if (countryStateMap != null)
            session.put(KEY.COUNTRY_STATE_MAP, countryStateMap);
    }

    /**
     * Null is ignored, keeping the earlier currency map.
     */
    public void setCurrencyDetails(Map<String, CurrencyDetail> currencyDetailsList) {
        if (currencyDetailsList != null)
            session.put(KEY.CURRENCY_DETAILS, currencyDetailsList);
    }

    public void setParamMerchantCategory(String data) {
        session.put(KEY.PARAM_MERCHANT_CATEGORY, data);
    }

    public void setPrecision(String data) {
        session.put(KEY.PRECISION, data);
    }

    public void setPublicBottomBarMenus(List<DashboardMenuItem> publicBottomBarMenus) {
        session.put(KEY.PUBLIC_BOTTOM_BAR_MENUS, publicBottomBarMenus);
    }

    public void setPublicLoginMenus(List<DashboardMenuItem> publicLoginMenus) {
        session.put(KEY.PUBLIC_LOGIN_MENUS, publicLoginMenus);
    }

    public void setPublicManageAccountMenus(List<DashboardMenuItem> publicManageAccountMenus) {
        session.put(KEY.PUBLIC_MANAGE_ACCOUNT_MENUS, publicManageAccountMenus);
    }

    public void setPublicMenus(List<DashboardMenuItem> publicMenus) {
        session.put(KEY.PUBLIC_MENUS, publicMenus);
    }

    public void setPublicSliderMenus(List<DashboardMenuItem> publicSliderMenus) {
        session.put(KEY.PUBLIC_SLIDER_MENUS, publicSliderMenus);
    }

    public void setSecureActions(List<String> actions) {
        session.put(KEY.SECURE_ACTIONS, actions);
    }

    public void setSecureBottomBarMenus(List<DashboardMenuItem> secureBottomBarMenus) {
        session.put(KEY.SECURE_BOTTOM_BAR_MENUS, secureBottomBarMenus);
    }

    public void setSecureMenus(List<DashboardMenuItem> secureMenus) {
        session.put(KEY.SECURE_MENUS, secureMenus);
    }

    public void setSecureSliderMenus(List<DashboardMenuItem> secureSliderMenus) {
        session.put(KEY.SECURE_SLIDER_MENUS, secureSliderMenus);
    }

    public void setSecurityToken(String token) {
        session.put(KEY.SECURITY_TOKEN, token);
    }

    /**
     * Stores the given map as the selector sets, including null, which makes the next
     * getSelectorDataSets call create and store an empty one.
     */
    public void setSelectorDataSets(ConcurrentHashMap<String, Object> selectorDataSets) {
        session.put(KEY.SELECTOR_DATA_SETS, selectorDataSets);
    }

    public void setServicesCache(Map<String, String> servicesCache) {
        session.put(KEY.SERVICES_CACHE, servicesCache);
    }

    /**
     * Null is stored as is, leaving getWidgetData to return an unsaved empty map. A
     * ConcurrentHashMap is kept as the same object and any other map is copied, so the casts in
     * addWidgetData, getWidgetData and removeWidgetData hold.
     */
    public void setWidgetData(Map<String, String> payload) {
        session.put(KEY.WIDGET_DATA, payload == null || payload instanceof ConcurrentHashMap ? payload : new ConcurrentHashMap<String, String>(payload));
    }

    /**
     * Stores only a non-empty key and value; an empty value does not clear an existing entry.
     */
    public void updateRetries(String key, String value) {
        if (passCodeRetries == null) {
            passCodeRetries = new ConcurrentHashMap<>();
        }
        if (!AppUtils.isNullOrEmpty(key) && !AppUtils.isNullOrEmpty(value))
            passCodeRetries.put(key, value);
    }

    /**
     * Keys of the session map; the value type for each constant is fixed by its getter and setter.
     */
    private enum KEY {
        PUBLIC_MENUS, SECURE_MENUS, SECURITY_TOKEN, PUBLIC_SLIDER_MENUS, PUBLIC_BOTTOM_BAR_MENUS, PUBLIC_LOGIN_MENUS, PUBLIC_MANAGE_ACCOUNT_MENUS, SECURE_SLIDER_MENUS, SECURE_BOTTOM_BAR_MENUS, APP_PROPERTIES, PARAM_MERCHANT_CATEGORY, PRE_LOGIN_INFO_RESPONSE, SERVICES_CACHE, SELECTOR_DATA_SETS, SELECTOR_DATA_MAP, WIDGET_DATA, SECURE_ACTIONS, ENCRYPTED_TASKID, CURRENCY_DETAILS, DEFAULT_LANGUAGE, PRECISION, ACTIVATE_CARD_NUMBER,
        PASSCODE_Tries, ENC_APP_PARAMS, CARD_DESIGN, DB_COUNT, COUNTRY_STATE_MAP, COUNTRY_DETAILS, CAPTCHA_SECURED_ACTIONS
    }
}

/*
 * A process-wide session store for the app. Its one instance comes from getInstance or
 * getInstance2 and is created lazily. Most values live in sessionValues, a HashMap keyed by the
 * private CacheKey enum, which clearAll empties. The user-id setting lives in persistentValues,
 * which clearAll leaves alone. Some values are plain fields. Currency formats and the pre-login
 * response go to the framework cache, and the current task id goes to BaseApplication. Both maps
 * are created only by init, so init must run before any accessor that reads or writes them.
 */
package com.i2c.mcpcc.cache;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.concurrentSession.model.ConcurrentSessionDao;
import com.i2c.mcpcc.expenseanalyzer.models.TransReceipt;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CreditCardDao;
import com.i2c.mcpcc.login.model.LoginSetupFlags;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.merchantlocator.model.FLAcquirer;
import com.i2c.mcpcc.model.AchList;
import com.i2c.mcpcc.model.ActionBarProperties;
import com.i2c.mcpcc.model.BuddyDao;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.Chequedepositattachmentdata;
import com.i2c.mcpcc.model.Frequency;
import com.i2c.mcpcc.model.PurseAccount;
import com.i2c.mcpcc.model.TransferDAO;
import com.i2c.mcpcc.mycard.dao.DirectDepositDao;
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao;
import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.image.ImageLoader;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.CurrencyDetail;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton Instance For Session Cache
 */
public class SessionCache extends CacheManager {

    /**
     * Public and mutable. addMessages appends to whatever list this field holds at the time, so it
     * must not be set to null through setPendingMessages.
     */
    public List<String> pendingMessages = new ArrayList<>();
    private Object sharedData;
    /**
     * Static, so it is shared by every SessionCache object. clearAll does not reset it.
     */
    private static String userId;
    /**
     * Static and starts as "1" until setDefaultFlag replaces it.
     */
    private static String defaultFlag = "1";
    /**
     * Created by init and untouched by clearAll. Its only entry in this class is
     * USE_EMAIL_AS_USER_ID.
     */
    private Map<CacheKey, Object> persistentValues;
    /**
     * Null until init runs. hasValues, getCheckFile and getReceipt test for null; every other
     * accessor of this map throws a NullPointerException before init.
     */
    private Map<CacheKey, Object> sessionValues;
    /**
     * Null until initCacheState creates the loader.
     */
    private ImageLoader cacheState;
    private String selectedReference;
    private String cardRefNo;
    private String homeCardNo;
    /**
     * Held in a field rather than in sessionValues, so clearAll does not drop it.
     */
    private Map<String, List<CardDao>> cardsByCategory = null;
    /**
     * Zero until setTimestamp is called. clearAll does not reset it.
     */
    private long timestamp = 0;

    public SessionCache() {
    }

    /**
     * Uses the holder idiom: InstanceHolder is initialised on the first call, and the JVM makes
     * that one-time creation thread-safe. The constructor does not call init, so callers still
     * have to run it.
     */
    public static SessionCache getInstance2() {
        return InstanceHolder.instance;
    }

    public static String getUserId2() {
        return userId;
    }

    public static void setUserId2(String userId2) {
        userId = userId2;
    }

    public static String getDefaultFlag() {
        return defaultFlag;
    }

    public static void setDefaultFlag(String defaultFlag1) {
        defaultFlag = defaultFlag1;
    }

    public static void resetState(String userId) {
    }

    /**
     * The session cache itself; hides CacheManager.getInstance, which is the framework's cache.
     */
    public static SessionCache getInstance() {
        return getInstance2();
    }

    /**
     * The id of the signed-in session: its security token, or null before sign-in.
     */
    public static String getSessionId() {
        return AppManager.getCacheManager().getSecurityToken();
    }

    /**
     * The result depends on the menu item last passed to setCurrentMenuItem. It is resolved by
     * Methods.findDefaultCardForMenu.
     */
    public CardDao getCurrentCard() {
        return Methods.findDefaultCardForMenu(getCurrentMenuItem());
    }

    public void setOnMenuClickListener(IOnMenuClickListener onMenuClickListener) {
    }

    /**
     * Kept in the framework's cache (CacheManager.getInstance()), where the widgets and AppUtils
     * read the currency formats.
     */
    @Override
    public void setCurrencyDetails(Map<String, CurrencyDetail> currencyDetails) {
        CacheManager.getInstance().setCurrencyDetails(currencyDetails);
    }

    /**
     * Reads back what setCurrencyDetails put into the framework cache, so both directions go
     * through CacheManager.getInstance().
     */
    @Override
    public Map<String, CurrencyDetail> getCurrencyDetails() {
        return CacheManager.getInstance().getCurrencyDetails();
    }

    /**
     * Kept in the framework's cache as well, which the HTTP client, the config download and
     * AppUtils read.
     */
    @Override
    public void savePreLoginResponse(FetchPreLoginResponse preloginInfoResponse) {
        CacheManager.getInstance().savePreLoginResponse(preloginInfoResponse);
    }

    /**
     * Returns the response that savePreLoginResponse stored in the framework cache.
     * getSessionTimeout reads it through this method.
     */
    @Override
    public FetchPreLoginResponse getPreloginInfoResponse() {
        return CacheManager.getInstance().getPreloginInfoResponse();
    }

    public void setCalledAnotherApp(boolean calledAnotherApp) {
        sessionValues.put(CacheKey.CALLED_ANOTHER_APP, calledAnotherApp);
    }

    public String getDefaultScreen() {
        return (String) sessionValues.get(CacheKey.DEFAULT_SCREEN);
    }

    public void setCardSummaryReferences(Map<String, String> cardSummaryReferences) {
        sessionValues.put(CacheKey.CARD_SUMMARY_REFERENCES, cardSummaryReferences);
    }

    /**
     * A plain field, so it survives clearAll.
     */
    public String getSelectedReference() {
        return selectedReference;
    }

    public void setCardUpdated(boolean flag) {
        sessionValues.put(CacheKey.IS_CARD_UPDATED, flag);
    }

    /**
     * Unchecked cast of the FNF_BYTE_IMAGES entry. Returns null until setFnfByteImages runs or
     * after clearAll.
     */
    public Map<String, byte[]> getFnfByteImages() {
        return (Map<String, byte[]>) sessionValues.get(CacheKey.FNF_BYTE_IMAGES);
    }

    public Map<String, List<CardDao>> getCardsByCategory() {
        return cardsByCategory;
    }

    /**
     * Stores the "C" category cards under CREDIT_CARDS. setCardList calls this after each new card
     * list.
     */
    public void loadCreditCards() {
        sessionValues.put(CacheKey.CREDIT_CARDS,
                Methods.getCardsByCategory("C"));
    }

    @SuppressWarnings("unchecked")
    public List<Frequency> getFrequencyList() {
        return (List<Frequency>) sessionValues.get(CacheKey.FREQUENCY_LIST);
    }

    public void setCurrentMenuItem(DashboardMenuItem cardArrayAdapter) {
        sessionValues.put(CacheKey.CURRENT_MENU_ITEM, cardArrayAdapter);
    }

    public ImageLoader getCacheState() {
        return cacheState;
    }

    public void setDaysList(List<ListResponse> daysList) {
        sessionValues.put(CacheKey.DAYS_LIST, daysList);
    }

    public void setDefaultScreen(String defaultScreen) {
        sessionValues.put(CacheKey.DEFAULT_SCREEN, defaultScreen);
    }

    public List<String> getPendingMessages() {
        return pendingMessages;
    }

    public void setDefaultScreenMessage(String defaultScreenMessage) {
        sessionValues.put(CacheKey.DEFAULT_SCREEN_MESSAGE, defaultScreenMessage);
    }

    /**
     * When nothing is stored, this returns a new empty list that is not saved. Items added to that
     * list are lost unless it is passed back through setHiddenAlertVc.
     */
    public List<String> getHiddenAlertVc() {
        Object obj = sessionValues.get(CacheKey.HIDDEN_ALERTVC);
        if (null != obj) {
            return (List<String>) obj;
        } else {
            return new ArrayList<String>();
        }
    }

    public void setSelectedReference(String selectedReference) {
        this.selectedReference = selectedReference;
    }

    @SuppressWarnings("unchecked")
    public LoginSetupFlags getLoginSetupFlags() {
        return (LoginSetupFlags) sessionValues.get(CacheKey.LOGIN_SETUP_FLAGS);
    }

    public void setEnforcePasscode(String enforcePasscode) {
        sessionValues.put(CacheKey.ENFORCE_PASSCODE, enforcePasscode);
    }

    /**
     * Returns null when no promo map exists or the reason is absent. The map is always a
     * ConcurrentHashMap created by putPromoData, so a null reason throws once the map exists.
     */
    @SuppressWarnings("unchecked")
    public Object getPromoData(String reason) {
        Map<String, Object> map = (Map<String, Object>) sessionValues.get(CacheKey.MY_PROMO_DATA);
        if (map != null)
            return map.get(reason);
        else
            return null;
    }

    public void setFnfByteImages(Map<String, byte[]> fnfByteImages) {
        sessionValues.put(CacheKey.FNF_BYTE_IMAGES, fnfByteImages);
    }

    public void setCardsByCategory(Map<String, List<CardDao>> cardsByCategory) {
        this.cardsByCategory = cardsByCategory;
    }

    @SuppressWarnings("unchecked")
    public List<CardDao> getPrimaryCards() {
        // The cast requires the stored value to be an ArrayList; any other List type throws
        // ClassCastException here. The same applies to the other getters below that cast to
        // ArrayList.
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.PRIMARY_CARDS);
    }

    public void setForceReload(boolean flag) {
        sessionValues.put(CacheKey.FORCE_RELOAD, flag);
    }

    /**
     * Filters the full card list for cards that are primary and whose category is "C", ignoring
     * case. For example, cards A (primary, "c"), B (primary, "D") and C (not primary, "C") give
     * [A]. The loop needs setCardList to have run; a missing list throws.
     */
    public List<CardDao> getPrimaryCreditCards() {
        List<CardDao> creditCards = getCardList();

        List<CardDao> primaryCreditCards = new ArrayList<>();
        for (CardDao card : creditCards) {
            if (card.isPrimary() && "C".equalsIgnoreCase(card.getCardCategory())) {
                primaryCreditCards.add(card);
            }
        }

        return primaryCreditCards;
    }

    public void setFrequencyList(List<Frequency> frequencyList) {
        sessionValues.put(CacheKey.FREQUENCY_LIST, frequencyList);

    }

    /**
     * Holds the list after setPurseAccountsList has passed it through
     * Methods.applyBenefitRecipientNames.
     */
    public List<CardDao> getPurseAccountsList() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.PURSE_ACCOUNTS_LIST);
    }

    /**
     * Each call replaces any earlier loader with a new one.
     */
    public void initCacheState() {
        cacheState = new ImageLoader();

    }

    @SuppressWarnings("unchecked")
    public List<PurseAccount> getPurseList() {
        return (ArrayList<PurseAccount>) sessionValues.get(CacheKey.PURSE_LIST);
    }

    public void setDiffCurrenciesAvailable(boolean diffCurrenciesAvailable) {
        sessionValues.put(CacheKey.DIFF_CURRENCIES_AVAILABLE, diffCurrenciesAvailable);
    }

    public String getQuoteIntervalInMins() {
        return (String) sessionValues.get(CacheKey.QUOTE_INTERVAL_IN_MINS);
    }

    public void setPendingMessages(List<String> pendingMessages) {
        this.pendingMessages = pendingMessages;
    }

    public String getQuoteTimeoutInMins() {
        return (String) sessionValues.get(CacheKey.QUOTE_TIME_OUT_IN_MINS);
    }

    // The running quote countdown of the wallet transfers: minutes left and when it ends; null
    // while none runs.
    private String remainingMinutes;
    private String timerFinishTime;

    /**
     * The task ids of the signed-in user's menus (top level and below), comma-separated: the
     * features the user may use.
     */
    public String getEnabledFeatures() {
        // Walks the framework's secure slider menus and joins every non-null task id with commas.
        // For example, menu "10" with sub-menus "11" and one with no id gives "10,11". No menus
        // gives an empty string.
        List<String> taskIds = new ArrayList<>();
        addTaskIds(AppManager.getCacheManager().getSecureSliderMenus(), taskIds);
        return String.join(",", taskIds);
    }

    /**
     * Depth-first and parent before children, so ids keep menu order. A null list, at the top or
     * as a sub-menu list, ends that branch.
     */
    private static void addTaskIds(List<DashboardMenuItem> menus, List<String> taskIds) {
        if (menus == null) {
            return;
        }
        for (DashboardMenuItem menu : menus) {
            if (menu.getTaskId() != null) {
                taskIds.add(menu.getTaskId());
            }
            addTaskIds(menu.getSubMenus(), taskIds);
        }
    }

    /**
     * Minutes of inactivity after which the session ends, from the pre-login settings.
     */
    public String getSessionTimeout() {
        // Returns null when no pre-login response is cached. Otherwise it divides the response's
        // interval by 60, so 300 becomes 5, and returns that as text.
        FetchPreLoginResponse preLogin = getPreloginInfoResponse();
        return preLogin == null ? null : String.valueOf(preLogin.getSessionTimeOutInterval() / 60);
    }

    public String getRemainingMinutes() {
        return remainingMinutes;
    }

    public void setRemainingMinutes(String remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public String getTimerFinishTime() {
        return timerFinishTime;
    }

    public void setTimerFinishTime(String timerFinishTime) {
        this.timerFinishTime = timerFinishTime;
    }

    public void setHiddenAlertVc(List<String> hiddenAlerts) {
        sessionValues.put(CacheKey.HIDDEN_ALERTVC, hiddenAlerts);
    }

    @SuppressWarnings("unchecked")
    public List<TransferDAO> getRecFreqDetailList() {
        return (List<TransferDAO>) sessionValues.get(CacheKey.REC_FREQ_DETAIL_LIST);
    }

    public void setLoginSetupFlags(LoginSetupFlags setupFlags) {
        sessionValues.put(CacheKey.LOGIN_SETUP_FLAGS, setupFlags);


    }

    @SuppressWarnings("unchecked")
    public List<Frequency> getRecurringFrequencyList() {
        return (List<Frequency>) sessionValues.get(CacheKey.RECURRING_FREQUENCY_LIST);
    }

    public void setPasscodeSetting(boolean passcodeSetting) {
        sessionValues.put(CacheKey.PASSCODE_SETTING, passcodeSetting);
    }

    public List<CardDao> getSecondaryCards() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.SECONDARY_CARDS);
    }

    /**
     * Keeps the cards whose isSuplementory flag is set. Unlike getCreditCardsOfParent, this does
     * not check for a missing card list, so setCardList must have run.
     */
    public List<CardDao> getSupplementaryCards() {
        List<CardDao> cards = getCardList();
        List<CardDao> supplementaryCards = new ArrayList<>();
        for (CardDao card : cards)
            if (card.isSuplementory())
                supplementaryCards.add(card);

        return supplementaryCards;

    }

    public void setPreviousMenuTaskId(String previousMenuTaskId) {
        sessionValues.put(CacheKey.PREVIOUS_MENU_TASK_ID, previousMenuTaskId);
    }

    /**
     * Returns an empty list when no card list is stored. parentCard and its reference must be
     * non-null. A card whose parent reference is null does not match, because equals(null) is
     * false.
     */
    public List<CardDao> getCreditCardsOfParent(CardDao parentCard) {
        List<CardDao> allCards = getCardList();
        List<CardDao> creditCardsOfParent = new ArrayList<>();

        if (allCards != null) {
            for (CardDao card : allCards) {
                if (parentCard.getCardReferenceNo().equals(card.getParentCardReferenceNo()) && "C".equalsIgnoreCase(card.getCardCategory()))
                    creditCardsOfParent.add(card);
            }
        }

        return creditCardsOfParent;
    }

    /**
     * Stores the result of Methods.getCardsByType("p") under PRIMARY_CARDS. The secondary list
     * uses "s".
     */
    public void loadPrimaryCards() {
        sessionValues.put(CacheKey.PRIMARY_CARDS,
                Methods.getCardsByType("p"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getServiceFees() {
        return (Map<String, String>) sessionValues.get(CacheKey.SERVICE_FEES);
    }

    /**
     * Passes the list through Methods.applyBenefitRecipientNames before storing it; setCardList
     * and setAvailablePurseAccountList do the same.
     */
    public void setPurseAccountsList(List<CardDao> purseAccountsList) {
        Methods.applyBenefitRecipientNames(purseAccountsList);
        sessionValues.put(CacheKey.PURSE_ACCOUNTS_LIST, purseAccountsList);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setQuoteIntervalInMins(String quoteIntervalInMins) {
        sessionValues.put(CacheKey.QUOTE_INTERVAL_IN_MINS, quoteIntervalInMins);
    }

    /**
     * Appends to the current list, so messages must be non-null. Repeated calls accumulate
     * duplicates.
     */
    public void addMessages(List<String> messages) {
        pendingMessages.addAll(messages);
    }

    public List<ConcurrentSessionDao> getSessions() {
        return (ArrayList<ConcurrentSessionDao>) sessionValues.get(CacheKey.SESSIONS);
    }

    public void setQuoteTimeOutInMins(String timeOutInMins) {
        sessionValues.put(CacheKey.QUOTE_TIME_OUT_IN_MINS, timeOutInMins);
    }

    /**
     * Creates the ConcurrentHashMap on first use and adds to it after that. A ConcurrentHashMap
     * rejects null keys and values, so reason and data must both be non-null. A second put with
     * the same reason overwrites the first.
     */
    @SuppressWarnings("unchecked")
    public void putPromoData(String reason, Object data) {
        Map<String, Object> map = (Map<String, Object>) sessionValues.get(CacheKey.MY_PROMO_DATA);
        if (map == null)
            map = new ConcurrentHashMap<String, Object>();
        map.put(reason, data);
        sessionValues.put(CacheKey.MY_PROMO_DATA, map);
    }

    public String getSessionResponseCode() {
        return (String) sessionValues.get(CacheKey.SESSION_RESPONSE_CODE);
    }

    @SuppressWarnings("unchecked")
    public void setRecFreqDetailList(List<TransferDAO> recFreqDetailList) {
        sessionValues.put(CacheKey.REC_FREQ_DETAIL_LIST, recFreqDetailList);
    }

    /**
     * A null key or value is ignored without error. The map is created lazily as a
     * ConcurrentHashMap, and the create-then-fetch steps on the plain HashMap are not atomic.
     */
    @SuppressWarnings("unchecked")
    public void putCheckFile(String key, Chequedepositattachmentdata value) {

        if (key != null && value != null) {
            if (sessionValues.get(CacheKey.CHECK_FILE) == null) {
                Map<String, Chequedepositattachmentdata> cFiles = new ConcurrentHashMap<>();
                sessionValues.put(CacheKey.CHECK_FILE, cFiles);
            }

            Map<String, Chequedepositattachmentdata> cFiles = (Map<String, Chequedepositattachmentdata>) sessionValues.get(CacheKey.CHECK_FILE);
            cFiles.put(key, value);
        }
    }

    public String getShowTimerTasks() {
        return (String) sessionValues.get(CacheKey.SHOW_TIMER_TASKS);
    }

    /**
     * A key of 0 is ignored as well as a null receipt, so no receipt can be stored under 0.
     */
    @SuppressWarnings("unchecked")
    public void putReceipt(int key, TransReceipt value) {

        if (key != 0 && value != null) {
            if (sessionValues.get(CacheKey.RECEIPT_FILE) == null) {
                Map<Integer, TransReceipt> reFiles = new ConcurrentHashMap<>();
                sessionValues.put(CacheKey.RECEIPT_FILE, reFiles);
            }

            Map<Integer, TransReceipt> reFiles = (Map<Integer, TransReceipt>) sessionValues.get(CacheKey.RECEIPT_FILE);
            reFiles.put(key, value);
        }

    }

    public void setRecurringFrequencyList(List<Frequency> recurringFrequencyList) {
        sessionValues.put(CacheKey.RECURRING_FREQUENCY_LIST, recurringFrequencyList);


    }

    public void setRefreshCardList(boolean flag) {
        sessionValues.put(CacheKey.REFRESH_CARD_LIST, flag);
    }

    /**
     * Empties only sessionValues. persistentValues, the plain fields (references, card numbers,
     * cardsByCategory, timestamp, countdown, pendingMessages), the static fields and the task id
     * in BaseApplication all stay. Afterwards hasValues returns false, including for the refresh
     * flag seeded by init.
     */
    public void clearAll() {
        sessionValues.clear();
    }

    public List<Frequency> getTransferStatusList() {
        return (List<Frequency>) sessionValues.get(CacheKey.TRANSFER_STATUS_LIST);
    }

    public void loadSecondaryCards() {
        sessionValues.put(CacheKey.SECONDARY_CARDS,
                Methods.getCardsByType("s"));
    }

    public Map<String, String> getThreeDSecure() {
        return (Map<String, String>) sessionValues.get(CacheKey.THREE_D_SECURE);
    }

    public List<CreditCardDao> getUpdatedCreditCardList() {
        return (List<CreditCardDao>) sessionValues.get(CacheKey.UPDATED_CREDIT_CARD_LIST);
    }

    public void setServiceFees(Map<String, String> serviceFees) {
        sessionValues.put(CacheKey.SERVICE_FEES, serviceFees);
    }

    /**
     * Returns whatever string was stored, or null when none was.
     */
    public String getDirectDepositSectionEnable() {
        Object obj = sessionValues.get(CacheKey.directdeposit_section_enable);
        if (null != obj) {
            return (String) obj;

        } else {
            return null;
        }
    }

    /**
     * Falls back to "N" when the value was never set. Otherwise it returns the stored value's
     * toString. It reads persistentValues, so the value survives clearAll.
     */
    public String getUseEmailAsUserId() {
        if (persistentValues.get(CacheKey.USE_EMAIL_AS_USER_ID) == null)
            return "N";
        else
            return persistentValues.get(CacheKey.USE_EMAIL_AS_USER_ID).toString();
    }

    public void setSessionResponseCode(String sessionResponseCode) {
        sessionValues.put(CacheKey.SESSION_RESPONSE_CODE, sessionResponseCode);
    }

    public FLAcquirer getFlAcquirer() {
        return (FLAcquirer) sessionValues.get(CacheKey.FL_ACQUIRER);
    }

    public CreditLoginResponse getUser() {
        return (CreditLoginResponse) sessionValues.get(CacheKey.USER);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ActionBarProperties getActionBarProperties() {
        return (ActionBarProperties) sessionValues
                .get(CacheKey.ACTION_BAR_PROPERTIES);
    }


    /**
     * An unset flag counts as false. The stored value is always a Boolean from
     * setDiffCurrenciesAvailable.
     */
    public boolean isDiffCurrenciesAvailable() {
        Object obj = sessionValues.get(CacheKey.DIFF_CURRENCIES_AVAILABLE);
        if (null != obj) {
            return (Boolean) obj;

        } else {
            return false;
        }

    }

    public void setSessions(List<ConcurrentSessionDao> sessions) {
        sessionValues.put(CacheKey.SESSIONS, sessions);


    }

    @Override
    public void init() {
        super.init();
        sessionValues = new HashMap<>();
        persistentValues = new HashMap<>();
        setRefreshCardList(false);
    }

    public String getShwAddPayeeOnBillPay() {
        return (String) sessionValues.get(CacheKey.SHW_ADD_PAYEE_ON_BILL_PAY);
    }

    /**
     * Returns false when setForceReload was never called or the map was cleared.
     */
    public boolean isForceReload() {
        Object obj = sessionValues.get(CacheKey.FORCE_RELOAD);
        if (null != obj) {
            return (Boolean) obj;

        } else {
            return false;
        }
    }


    public void setShowTimerTasks(String showTimerTasks) {
        sessionValues.put(CacheKey.SHOW_TIMER_TASKS, showTimerTasks);


    }

    @SuppressWarnings("unchecked")
    public List<CardDao> getCardList() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.CARD_LIST);
    }

    /**
     * False before init and after clearAll. True as soon as any entry exists, including the flag
     * init seeds.
     */
    public boolean hasValues() {
        if (sessionValues == null) {
            return false;
        } else if (sessionValues.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public String getCardRefNo() {
        return cardRefNo;
    }

    /**
     * Looks up the reference within the card set of the current menu item, so the result changes
     * with setCurrentMenuItem.
     */
    public CardDao findCardByReference(String cardReference) {
        return MCPMethods.findCardForItem(getCurrentMenuItem(), cardReference);
    }

    public String getHomeCardNo() {
        return homeCardNo;
    }

    public void setThreeDSecure(Map<String, String> threeDSecure) {
        sessionValues.put(CacheKey.THREE_D_SECURE, threeDSecure);
    }

    public void setTransferStatusList(List<Frequency> transferStatusList) {
        sessionValues.put(CacheKey.TRANSFER_STATUS_LIST, transferStatusList);


    }

    public List<CardDao> getAvailablePurseAccountList() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.AVAILABLE_PURSE_ACCOUNT_LIST);
    }

    public void setDirectDepositSectionEnable(String DirectDepositSectionEnable) {
        sessionValues.put(CacheKey.directdeposit_section_enable, DirectDepositSectionEnable);
    }

    public void setUpdatedCreditCardList(List<CreditCardDao> updatedCreditCardList) {
        sessionValues.put(CacheKey.UPDATED_CREDIT_CARD_LIST, updatedCreditCardList);
    }

    @SuppressWarnings("unchecked")
    public List<ReloadBankDAO> getB2cList() {
        return (List<ReloadBankDAO>) sessionValues.get(CacheKey.B2C_LIST);
    }

    public void setFlAcquirer(FLAcquirer flAcquirer) {
        sessionValues.put(CacheKey.FL_ACQUIRER, flAcquirer);

    }

    public void setUseEmailAsUserId(String useEmailAsUserId) {
        persistentValues.put(CacheKey.USE_EMAIL_AS_USER_ID, useEmailAsUserId);
    }


    public List<ListResponse> getBillPaymentDurationList() {
        return (List<ListResponse>) sessionValues.get(CacheKey.BILL_PAYMENT_DURATION_LIST);
    }

    public void setActionBarProperties(ActionBarProperties actionbarProperties) {
        sessionValues.put(CacheKey.ACTION_BAR_PROPERTIES, actionbarProperties);

    }

    @SuppressWarnings("unchecked")
    public void setUser(CreditLoginResponse response) {
        sessionValues.put(CacheKey.USER, response);
    }

    public String getBillingInquiryReq() {
        return (String) sessionValues.get(CacheKey.BILLING_INQUIRY_REQ);
    }

    public void setShwAddPayeeOnBillPay(String AddPayee) {
        sessionValues.put(CacheKey.SHW_ADD_PAYEE_ON_BILL_PAY, AddPayee);


    }

    @SuppressWarnings("unchecked")
    public void setMyCardsRecentDeposit(Map<String, List<DirectDepositDao>> myCardsRecentDeposit) {
        sessionValues.put(CacheKey.MY_CARDS_RECENT_DEPOSIT, myCardsRecentDeposit);
    }

    @SuppressWarnings("unchecked")
    public List<BuddyDao> getBuddies() {
        return (ArrayList<BuddyDao>) sessionValues.get(CacheKey.BUDDIES);
    }

    /**
     * Applies benefit recipient names, stores the list, then refreshes PRIMARY_CARDS,
     * SECONDARY_CARDS and CREDIT_CARDS in that order. Those derived entries change only through
     * this method or their own load calls.
     */
    public void setCardList(List<CardDao> cards) {
        Methods.applyBenefitRecipientNames(cards);
        sessionValues.put(CacheKey.CARD_LIST, cards);
        loadPrimaryCards();
        loadSecondaryCards();
        loadCreditCards();

    }

    public void setMyCardsRecentTrans(Map<String, List<MiniStatementDao>> myCardsRecentTrans) {
        sessionValues.put(CacheKey.MY_CARDS_RECENT_TRANS, myCardsRecentTrans);
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<DirectDepositDao>> getMyCardsRecentDeposit() {
        return (Map<String, List<DirectDepositDao>>) sessionValues
                .get(CacheKey.MY_CARDS_RECENT_DEPOSIT);
    }

    public void setCardRefNo(String refNo) {
        cardRefNo = refNo;
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<MiniStatementDao>> getMyCardsRecentTrans() {
        return (Map<String, List<MiniStatementDao>>) sessionValues
                .get(CacheKey.MY_CARDS_RECENT_TRANS);
    }

    public void setHomeCardNo(String homeCardNo) {
        this.homeCardNo = homeCardNo;
    }

    /**
     * Returns null before init, when no check file was ever stored, or when the key is absent. The
     * map is a ConcurrentHashMap, so a null key throws once it exists.
     */
    @SuppressWarnings("unchecked")
    public Chequedepositattachmentdata getCheckFile(String key) {
        if (sessionValues == null) {
            return null;
        } else {

            Object cfObj = sessionValues.get(CacheKey.CHECK_FILE);
            if (cfObj == null) {

                return null;

            } else {

                Map<String, Chequedepositattachmentdata> cFiles = (Map<String, Chequedepositattachmentdata>) cfObj;
                return cFiles.get(key);

            }
        }

    }

    @SuppressWarnings("unchecked")
	public void setAvailablePurseAccountList(List<CardDao> cardDaos) {
		Methods.applyBenefitRecipientNames(cardDaos);
		sessionValues.put(CacheKey.AVAILABLE_PURSE_ACCOUNT_LIST, cardDaos);
	}

	/**
	 * The int key is boxed to an Integer, matching the keys putReceipt stores. Key 0 never finds
	 * anything because putReceipt refuses it.
	 */
	@SuppressWarnings("unchecked")
    public TransReceipt getReceipt(int key) {

        if (sessionValues == null) {
            return null;
        } else {

            Object reObj = sessionValues.get(CacheKey.RECEIPT_FILE);
            if (reObj == null) {

                return null;

            } else {

                Map<Integer, TransReceipt> reFiles = (Map<Integer, TransReceipt>) reObj;
                return reFiles.get(key);

            }
        }
    }

    public void setB2cList(List<ReloadBankDAO> b2cList) {
        sessionValues.put(CacheKey.B2C_LIST, b2cList);
    }

    public void setC2bList(List<ReloadBankDAO> c2bList) {
        sessionValues.put(CacheKey.C2B_LIST, c2bList);


    }

    /**
     * Reads the same CARD_LIST entry as getCardList.
     */
    @SuppressWarnings("unchecked")
    public List<CardDao> getAllCards() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.CARD_LIST);


    }

    public void setBankAccounts(List<AchList> bankAccounts) {
        sessionValues.put(CacheKey.BANK_ACCOUNTS, bankAccounts);


    }

    @SuppressWarnings("unchecked")

    public Map<String, String> getCardSummaryReferences() {
        return (Map<String, String>) sessionValues.get(CacheKey.CARD_SUMMARY_REFERENCES);

    }

    public void setBillPaymentDurationList(List<ListResponse> billPaymentDurationList) {
        sessionValues.put(CacheKey.BILL_PAYMENT_DURATION_LIST, billPaymentDurationList);


    }

    @SuppressWarnings("unchecked")
    public List<CardDao> getCreditCards() {
        return (ArrayList<CardDao>) sessionValues.get(CacheKey.CREDIT_CARDS);
    }

    public void setBillingInquiryReq(String billingInquiryReq) {
        sessionValues.put(CacheKey.BILLING_INQUIRY_REQ, billingInquiryReq);
    }

    @SuppressWarnings("unchecked")
    public DashboardMenuItem getCurrentMenuItem() {
        return (DashboardMenuItem) sessionValues.get(CacheKey.CURRENT_MENU_ITEM);
    }

    /**
     * Runs Methods.copyBuddyNicknames on the list before storing it. setFnfAccounts goes through
     * here too.
     */
    @SuppressWarnings("unchecked")
    public void setBuddies(List<BuddyDao> buddies) {
        Methods.copyBuddyNicknames(buddies);
        sessionValues.put(CacheKey.BUDDIES, buddies);
    }

    // The same session values under the names other screens use for them.

    /** The friends-and-family accounts (the card picker's FnF page) are the session's buddies. */
    public List<BuddyDao> getFnfAccounts() {
        return getBuddies();
    }

    public void setFnfAccounts(List<BuddyDao> fnfAccounts) {
        setBuddies(fnfAccounts);
    }

    public CreditLoginResponse getUserDetails() {
        return getUser();
    }

    public CreditLoginResponse getUserSession() {
        return getUser();
    }

    /**
     * The card the user is working with (see getCurrentCard).
     */
    public CardDao getSelectedCard() {
        return getCurrentCard();
    }

    public CreditLoginResponse getLoginResponse() {
        return getUser();
    }

    /**
     * Non-null while a user is signed in.
     */
    public CreditLoginResponse getActiveSession() {
        return getUser();
    }

    /**
     * Data a flow shares through the session; null clears it.
     */
    public void setSharedData(Object sharedData) {
        this.sharedData = sharedData;
    }

    public void setUserSession(CreditLoginResponse response) {
        setUser(response);
    }

    public void saveLoginSetupFlags(LoginSetupFlags setupFlags) {
        setLoginSetupFlags(setupFlags);
    }

    /**
     * The setup tasks still to run after sign-in.
     */
    public LoginSetupFlags getPendingNavigation() {
        return getLoginSetupFlags();
    }

    public ImageLoader getImageLoader() {
        return getCacheState();
    }

    public Map<String, String> getServiceFee() {
        return getServiceFees();
    }

    public void setServiceFee(Map<String, String> serviceFee) {
        setServiceFees(serviceFee);
    }

    public List<Frequency> getTransferStatusDataList() {
        return getTransferStatusList();
    }

    public void setTransferStatusDataList(List<Frequency> transferStatusList) {
        setTransferStatusList(transferStatusList);
    }

    /**
     * The unchecked cast lets each caller pick T. A mismatch with what Methods.getDefaultCard
     * returns fails with ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getUserDefaultCard() {
        return (T) Methods.getDefaultCard();
    }

    /**
     * The task the signed-in session is on (the task to return to).
     */
    public String getTaskId() {
        return BaseApplication.getCurrentTaskId();
    }

    /**
     * Writes to BaseApplication rather than sessionValues, so clearAll leaves the task id in
     * place.
     */
    public void setCurrentTaskId(String taskId) {
        BaseApplication.setCurrentTaskId(taskId);
    }

    public String getAppUpdateAvailable() {
        return (String) sessionValues.get(CacheKey.APP_UPDATE_AVAILABLE);
    }

    public void setAppUpdateAvailable(String appUpdateAvailable) {
        sessionValues.put(CacheKey.APP_UPDATE_AVAILABLE, appUpdateAvailable);
    }

    public String getAppStoreUrl() {
        return (String) sessionValues.get(CacheKey.APP_STORE_URL);
    }

    public void setAppStoreUrl(String appStoreUrl) {
        sessionValues.put(CacheKey.APP_STORE_URL, appStoreUrl);
    }

    public String getAccountSummaryEnable() {
        return (String) sessionValues.get(CacheKey.ACCOUNT_SUMMARY_ENABLE);
    }

    public void setAccountSummaryEnable(String accountSummaryEnable) {
        sessionValues.put(CacheKey.ACCOUNT_SUMMARY_ENABLE, accountSummaryEnable);
    }

    public void setWalletTransferData(Object walletTransferData) {
        sessionValues.put(CacheKey.WALLET_TRANSFER_DATA, walletTransferData);
    }

	/**
	 * Holds the single instance. The class loads on first access from getInstance2.
	 */
	private static class InstanceHolder {
        static final SessionCache instance = new SessionCache();
    }

    /**
     * Private, so entries in sessionValues and persistentValues can only be read or written
     * through this class's accessors. Each getter must use the same constant as its setter; for
     * example, getDirectDepositSectionEnable and its setter share the lower-case
     * directdeposit_section_enable.
     */
    private enum CacheKey {
        OTHER_COUNTRY_STATES, OTHER_BILL_COUNTRY_STATES, OTHER_PAYMENT_AMT,DEFAULT_CARD_NO, IS_CARD_UPDATED, HOME_CARD_INDEX, CARD_LIST, CARD_REF_NO, HOME_CARD_NO,
        DATA_LISTS, SESSIONS, SESSION_RESPONSE_CODE, BUDDIES, BANK_ACCOUNTS, PURSE_LIST, USER,
        ALERT_CHANNELS, REFRESH_CARD_LIST, PAYEES, SPENDING_CONTROLS_LIST, AVAILABLE_PURSE_LIST,
        POSTED_TRANS_CLICKED, PENDING_TRANS_CLICKED, ONE_TIME_CLICKED, RECURRING_CLICKED,
        CURRENT_STMT_FIRST_TIME, DAYS_LIST, ACTION_BAR_PROPERTIES, PURSE_ACCOUNTS_LIST, PREVIOUS_MENU_TASK_ID,
        PRIMARY_CARDS, SECONDARY_CARDS, AVAILABLE_PURSE_ACCOUNT_LIST, MY_CARDS_RECENT_TRANS,
        MY_CARDS_RECENT_DEPOSIT, DEFAULT_CARD, FREQUENCY_LIST, RECURRING_FREQUENCY_LIST,
        TRANSFER_STATUS_LIST, APPLICATION_TYPE, QUOTE_INTERVAL_IN_MINS, QUOTE_TIME_OUT_IN_MINS,
        SHOW_TIMER_TASKS, DEFAULT_SCREEN_MESSAGE,VERIFIED_C2B_BANKS_LIST,VERIFIED_ACH_BANKS_LIST,DEFAULT_SCREEN,
        CURRENT_MENU_ITEM,ENFORCE_PASSCODE, CARD_SUMMARY_REFERENCES, SERVICE_FEES, B2C_LIST, C2B_LIST, FORCE_RELOAD,
        BILL_PAYMENT_CONTINUITY_LIST, BILL_PAYMENT_DURATION_LIST, BILL_PAYMENT_FREQUENCY_LIST, LOGIN_SETUP_FLAGS, CREDIT_CARDS, THREE_D_SECURE,
        UPDATED_CREDIT_CARD_LIST, FNF_BYTE_IMAGES, directdeposit_section_enable, HIDDEN_ALERTVC, CALLED_ANOTHER_APP,
        PASSCODE_SETTING,FL_ACQUIRER,DIFF_CURRENCIES_AVAILABLE,CHECK_FILE,RECEIPT_FILE,ENC_APP_PARAMS,MY_PROMO_DATA,BILLING_INQUIRY_REQ,
        SHW_ADD_PAYEE_ON_BILL_PAY,USE_EMAIL_AS_USER_ID, REC_FREQ_DETAIL_LIST,
        APP_UPDATE_AVAILABLE, APP_STORE_URL, ACCOUNT_SUMMARY_ENABLE, WALLET_TRANSFER_DATA
    }
}

package com.i2c.mcpcc.core;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.model.TransferDAO;
import com.i2c.mcpcc.utils.image.ImageLoader;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.service.RetrofitServiceManager;

import java.util.List;

/**
 * The app's one way to its services and its session: the Retrofit service manager of the
 * framework, and the session cache (SessionCache), which the screens reach under several names.
 * Holds no state of its own.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public static RetrofitServiceManager getServiceManager() {
        return AppManager.getServiceManager();
    }

    public static SessionCache getSessionCache() {
        return SessionCache.getInstance2();
    }

    public static SessionCache sessionCache() {
        return getSessionCache();
    }

    public static SessionCache cacheManager() {
        return getSessionCache();
    }

    public static SessionCache getMCPCacheManager() {
        return getSessionCache();
    }

    public static SessionCache getAppSessionHolder() {
        return getSessionCache();
    }

    public static SessionCache getSessionHolder() {
        return getSessionCache();
    }

    public static SessionCache getAppSession() {
        return getSessionCache();
    }

    public static SessionCache getAppData() {
        return getSessionCache();
    }

    public CardDao getCurrentCard() {
        return getSessionCache().getCurrentCard();
    }

    public FetchPreLoginResponse getPreloginInfoResponse() {
        return getSessionCache().getPreloginInfoResponse();
    }

    public void savePreLoginResponse(FetchPreLoginResponse preLoginResponse) {
        getSessionCache().savePreLoginResponse(preLoginResponse);
    }

    public void initCacheState() {
        getSessionCache().initCacheState();
    }

    public ImageLoader getImageLoader() {
        return getSessionCache().getImageLoader();
    }

    public CreditLoginResponse getUserSession() {
        return getSessionCache().getUser();
    }

    /**
     * The security token of the signed-in session, or null when no one is signed in.
     */
    public String getSessionToken() {
        return AppManager.getCacheManager().getSecurityToken();
    }

    /** A recurring transfer's runs, for its runs page (SchRecurringTransferListVC reads recFreqDetailList). */
    public void setSingleTransfersBeanList(List<TransferDAO> singleTransfersBeanList) {
        getSessionCache().setRecFreqDetailList(singleTransfersBeanList);
    }

    public void setWalletTransferData(Object walletTransferData) {
        getSessionCache().setWalletTransferData(walletTransferData);
    }
}

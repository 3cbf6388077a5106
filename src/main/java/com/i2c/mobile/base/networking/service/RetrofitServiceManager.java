package com.i2c.mobile.base.networking.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.networking.httpclient.HttpClientConfig;
import com.i2c.mobile.base.networking.httpclient.OKHTTPClient;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the app's Retrofit services, which post to the base URL of the app's configuration
 * through the client of {@link OKHTTPClient} and answer on the main thread.
 */
public class RetrofitServiceManager {

    private static RetrofitServiceManager instance;

    private final Executor mainThreadExecutor = command -> new Handler(Looper.getMainLooper()).post(command);
    private boolean clientInitialised;

    private RetrofitServiceManager() {
    }

    public static synchronized RetrofitServiceManager getInstance() {
        if (instance == null) {
            instance = new RetrofitServiceManager();
        }
        return instance;
    }

    /**
     * The service's implementation. Each one is built on a new client, so timeouts and
     * certificates updated since the last call apply.
     */
    public <S> S getService(Class<S> serviceClass) {
        AppConfiguration configuration = BaseApplication.getAppConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("The application has no configuration");
        }
        initClient(configuration);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(configuration.getBaseUrl())
                .client(OKHTTPClient.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThreadExecutor)
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * The first time, gives the HTTP client the device's and app's configuration and the stored
     * certificates.
     */
    private synchronized void initClient(AppConfiguration configuration) {
        if (clientInitialised) {
            return;
        }
        Context context = BaseApplication.getContext();
        OKHTTPClient.getInstance().init(HttpClientConfig.create(context, configuration));
        OKHTTPClient.getInstance().updateCertificates(context);
        clientInitialised = true;
    }
}

/*
 * Builds the app's OkHttp client. getInstance returns one shared holder, init must supply an
 * HttpClientConfig before getClient runs, and updateCertificates can swap certificate material in
 * that config from decrypted preferences. getClient reads a timeout from cached prelogin data,
 * picks one of three TLS setups and then chains interceptors in a fixed order: body logging,
 * response re-wrapping as JSON, per-action response caching, a device-check token, a captcha
 * token, Sentry tracing, and finally appending device and session fields to the body. The two
 * token interceptors block the calling thread on latch-backed Future objects that asynchronous
 * callbacks complete.
 */
package com.i2c.mobile.base.networking.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.GoogleAnalyticCallBackHandler;
import com.i2c.mobile.base.networking.cookie.CookieManagerCustom;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.SentryUtil;
import com.i2c.util.AUtil;

import io.sentry.SpanStatus;
import io.sentry.android.okhttp.SentryOkHttpInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;

/**
 * Singleton Class to perform network operations using OKHTTP client
 */
public class OKHTTPClient {
    /**
     * Preference key read by updateCertificates for the client certificate content; the next two
     * keys hold the server certificate list and the client certificate password.
     */
    public static final String CC_KEY = "ccKey";
    public static final String SERVER_CERTIFICATE_LIST_KEY = "scsKey";
    public static final String KEY_CP = "keyCp";
    /**
     * Holds the header name Content-Disposition, which names each form-data part built in the
     * multipart branch of RequestParametersInterceptor.
     */
    public static final String CONTENT_DESCRIPTION = "Content-Disposition";

    public static final String KEY_SHARED_PREFERENCE_COOKIES = "COOKIES";
    /**
     * Joined between the captcha token and the action name before the pair is encrypted in
     * CaptchaInterceptor.
     */
    public static final String CAPTCHA_TOKEN_SEPARATOR = "GOGI";
    /**
     * Form field name for the device-check token; KEY_CAPTCHA is the field name for the encrypted
     * captcha token.
     */
    public static final String KEY_SRI = "sri";
    public static final String KEY_CAPTCHA = "cvt";

    public static final String UNSIGNATURE = "UNSIGNATURE";

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static OKHTTPClient okHttpClientInstance;
    /**
     * Null until init runs; configureSSLPinning, OkHttpLogger and RequestParametersInterceptor all
     * dereference it, so init must come before getClient.
     */
    private HttpClientConfig clientConfig;

    /**
     * Private constructor
     */
    private OKHTTPClient() {
    }

    /**
     * Chooses one of three TLS modes: platform default trust with no pinning when pinning is
     * skipped, mutual TLS with a PKCS12 client identity and a private trust store when two-way
     * pinning is on, and otherwise the platform trust plus the fixed certificate pinner. Requires
     * init to have been called.
     */
    private void configureSSLPinning(OkHttpClient.Builder builder) {

        if (clientConfig.isSSLPiningSkipped()) {
            disableSSlPinning(builder);
        } else if (clientConfig != null && clientConfig.isTwoWaySSLPinningEnabled()) {

            //Local P12/PKCS12 certificate
            Cert clientCert = new Cert.Builder()
                    .setContent(clientConfig.getCc())
                    .setPassword(clientConfig.getCp())
                    .setType("PKCS12").build();

            //Server CA certificates
            List<Cert> serverCerts = new ArrayList<>();
            // The server certificate list is one string with entries joined by the single
            // character (char) 241; each piece becomes one Cert, so "A" + separator + "B" yields
            // two trusted certificates.
            for (String url : clientConfig.getScs().split(String.valueOf((char) 241))) {
                serverCerts.add(new Cert.Builder().setContent(url).build());
            }

            try {
                final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty in-memory key store, which must happen before
                // setCertificateEntry can be called.
                trustStore.load(null);
                int i = 0;
                for (Cert cert : serverCerts) {
                    X509Certificate x509Certificate = cert.loadCert(BaseApplication.getContext(), certificateFactory);
                    // Aliases run cert_0, cert_1 and so on, so every server certificate gets its
                    // own entry and none overwrites another.
                    trustStore.setCertificateEntry("cert_" + i, x509Certificate);
                    i++;
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The factory trusts only the certificates just loaded, so in this mode a server
                // chain must lead to one of them rather than to a system CA.
                trustManagerFactory.init(trustStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                X509TrustManager x509TrustManager = null;

                // These key managers present the PKCS12 client identity when the server asks for a
                // client certificate during the handshake.
                KeyManager[] keyManagers = clientCert.loadKeyPair(BaseApplication.getContext());

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, trustManagers, null);
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                // OkHttp's sslSocketFactory takes exactly one X509TrustManager; if the factory
                // returns anything else the method returns with the builder's TLS settings
                // unchanged.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    return;
                }
                x509TrustManager = (X509TrustManager) trustManagers[0];
                builder.sslSocketFactory(socketFactory, x509TrustManager);

            } catch (Exception e) {
                // Any failure while loading certificates or building the context is only logged,
                // leaving the builder on OkHttp's default TLS setup with no pinner.
                AppUtils.logError(OKHTTPClient.class.getSimpleName(), Log.getStackTraceString(e));
            }
        } else {
            builder.certificatePinner(createCertificatePinner());
        }
    }

    /**
     * Method to initialize Certificate pinner
     */
    private CertificatePinner createCertificatePinner() {
        // Pins one wildcard host pattern to two SHA-256 public key hashes; OkHttp accepts a
        // connection when any certificate in the chain matches either pin, and hosts outside the
        // pattern are not pinned.
        CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
        pinnerBuilder.
                add("*.api-gateway.example",
                        "sha256/BI8/aqyurhHeX/sL+e42RyMJCazkLNfMLnAWmGnrx2U=",
                        "sha256/24zF+bMCoQGfbi22bEW+sT7AFBUBa+JDyVaFV4jkEA0=");
        return pinnerBuilder.build();
    }

    /**
     * Installs a TLS context built from the platform default trust manager, so certificates are
     * still validated against system CAs but no pins apply; a failure surfaces as a
     * RuntimeException out of getClient instead of continuing silently.
     */
    private void disableSSlPinning(OkHttpClient.Builder builder) {
        try {
            // Use the platform's default trust manager without pinning
            final X509TrustManager trustManager = defaultTrustManager();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialising the factory with a null KeyStore selects the system CA store; the first
     * X509TrustManager found is returned and an IllegalStateException is thrown when none exists.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * To get instance of OKHTTP client
     */
    public static OKHTTPClient getInstance() {
        // Lazy creation on first use; init and updateCertificates act on this same instance.
        if (okHttpClientInstance == null) {
            okHttpClientInstance = new OKHTTPClient();
        }
        return okHttpClientInstance;
    }

    /**
     * To get instance of okhttpclient builder
     */
    private OkHttpClient.Builder getOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Default of 1000 seconds, used when there is no cache manager, no prelogin response or no
        // timeout value in it.
        long timeOut = 1000;
        if (AppManager.getCacheManager() != null && AppManager.getCacheManager().getPreloginInfoResponse() != null &&
                AppManager.getCacheManager().getPreloginInfoResponse().getAppReqTimeout() != null) {
            // The prelogin value is parsed as whole seconds, so "30" gives 30-second connect and
            // read timeouts; a non-numeric value throws NumberFormatException out of getClient.
            timeOut = Integer.parseInt(AppManager.getCacheManager().getPreloginInfoResponse().getAppReqTimeout());
        }
        builder.connectTimeout(timeOut, TimeUnit.SECONDS);
        builder.readTimeout(timeOut, TimeUnit.SECONDS);
        // Runs on a fresh builder each call, so certificate changes made through
        // updateCertificates take effect on the next getClient.
        configureSSLPinning(builder);
        return builder;
    }

    /**
     * To get configured okhttp client
     */
    public OkHttpClient getClient() {
        // Builds a new OkHttpClient with a new cookie manager every time it is called; nothing
        // here caches the result.
        final OkHttpClient.Builder builder = getOkHttpBuilder();

        // Log incoming and outgoing requests
        HttpLoggingInterceptor logging
                = new HttpLoggingInterceptor(new OkHttpLogger());

        final CookieManagerCustom cookieManager = new CookieManagerCustom();

        // BODY level logs request and response lines, headers and bodies, handing each message to
        // OkHttpLogger.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        RequestParametersInterceptor requestParametersInterceptor = new RequestParametersInterceptor(clientConfig);

        // Application interceptors see the request in the order added, so logging records it
        // before the later interceptors append tokens and device fields, and responses pass back
        // through them in reverse, ending at EncodingInterceptor and then logging.
        builder.addInterceptor(logging);
        builder.addInterceptor(new EncodingInterceptor());
        builder.addInterceptor(new CacheInterceptor());
        builder.addInterceptor(new SafetyNetInterceptor());
        builder.addInterceptor(new CaptchaInterceptor());
        builder.addInterceptor(new SentryOkHttpInterceptor());
        builder.addInterceptor(requestParametersInterceptor);
        // Cookies for every call made by this client are stored and supplied through
        // NetworkCookieHandler, which also receives the client config.
        builder.cookieJar(new NetworkCookieHandler(cookieManager, clientConfig));

        g.j.a.a.a.b(builder);

        return builder.build();
    }

    /**
     * Serves cached bodies for actions that AppUtils marks as cacheable while the cache service is
     * enabled, keyed by URL plus form fields; because it runs before the token and parameter
     * interceptors, the key excludes the fields they append.
     */
    class CacheInterceptor implements Interceptor {


        /**
         * Method to build Response Object
         */
        private Response buildResponse(String responseBody, Request request) {

            // Builds a synthetic HTTP 200 response over HTTP/1.1 with a JSON body; the status
            // message is set to the body text as well.
            Response.Builder builder = new Response.Builder();
            builder.code(HttpURLConnection.HTTP_OK);
            builder.message(responseBody);
            builder.request(request);
            builder.protocol(Protocol.HTTP_1_1);
            builder.body(ResponseBody.create(MediaType.parse("application/json"), responseBody));
            builder.addHeader("content-type", "application/json");
            return builder.build();
        }

        /**
         * Method to get Service Key on based of Service endPoint and request body parameters
         */
        private String getServiceKey(Request request) {

            // Key is the full URI, followed by "?" and each form field as name=value with no
            // separator between pairs, so a form a=1, b=2 gives "...?a=1b=2"; bodies other than
            // FormBody add nothing and the key is the URL alone.
            String serviceKey = request.url().uri().toString();
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                if (formBody != null && formBody.size() > 0) {
                    serviceKey += "?";
                    for (int i = 0; i < formBody.size(); i++) {
                        serviceKey += formBody.name(i) + "=" + formBody.value(i);
                    }
                }
            }
            return serviceKey;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //fetch url segments
            List<String> segmentsList = request.url().pathSegments();
            if (segmentsList.isEmpty()) {
                return chain.proceed(request);
            }
            //fetch action name from url
            String actionName = segmentsList.get(segmentsList.size() - 1);
            // A Sentry transaction named after the last path segment is started for every request
            // with a path, before the cache check decides anything.
            SentryUtil.startTransaction(actionName, BaseApplication.getCurrentTaskId());
            boolean isCacheEnabled = AppUtils.isCachedAction(actionName);
            if (!AppUtils.isCacheServiceEnabled() || !isCacheEnabled) {
                return chain.proceed(request);
            }
            String serviceKey = getServiceKey(request);
            String responseBody = CacheManager.getInstance().getServicesCache().get(serviceKey);
            // On a hit proceed is never called, so no network call happens and the later token and
            // parameter interceptors do not run for this request.
            if (!TextUtils.isEmpty(responseBody)) {
                return buildResponse(responseBody, request);
            }
            Response response = chain.proceed(request);

            if (response.isSuccessful()) {
                // string() consumes the one-shot body, which is why a new Response is built from
                // the saved text; the returned response carries only the synthetic status and
                // content type, not the server's headers.
                responseBody = response.body().string();
                CacheManager.getInstance().getServicesCache().put(serviceKey, responseBody);
                return buildResponse(responseBody, request);
            }

            // Unsuccessful responses are passed through as they are and never cached.
            return response;
        }


    }

    /**
     * For actions that AppUtils marks as secure and when Google Play services is available, blocks
     * for a device-check token and appends it to the body as the sri form field.
     */
    class SafetyNetInterceptor implements Interceptor {

        /**
         * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives "" and
         * an IOException gives the fixed text "did not work". The same helper appears in the next
         * two interceptors.
         */
        private String bodyToString(final RequestBody request) {
            try {
                final RequestBody copy = request;
                final Buffer buffer = new Buffer();
                if (copy != null)
                    copy.writeTo(buffer);
                else
                    return "";
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }


        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder newRequest = request.newBuilder();

            //fetch url segments
            List<String> segmentsList = request.url().pathSegments();
            if (segmentsList.isEmpty()) {
                return chain.proceed(request);
            }
            //fetch action name from url
            String actionName = segmentsList.get(segmentsList.size() - 1);

            if (AppUtils.isSecureAction(actionName)) {
                SentryUtil.startTransaction("extSafteyNet", BaseApplication.getCurrentTaskId(), "extSafteyNet");
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getContext()) == ConnectionResult.SUCCESS) {
                    String generatedToken = null;
                    try {
                        // get() has no timeout, so this thread waits until the callback in
                        // generateCode calls onResult; an interrupt or execution error leaves the
                        // token null and the original request goes out unchanged.
                        generatedToken = generateCode(BaseApplication.getContext(), actionName).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.getLocalizedMessage();
                    }
                    // Only a non-empty token changes the request; empty or null falls through to
                    // the unmodified proceed.
                    if (!AppUtils.isNullOrEmpty(generatedToken)) {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add(KEY_SRI, generatedToken);
                        String oldbodyParams = bodyToString(request.body());
                        // Form fields are joined with "&", so an old body "a=1" and token T give
                        // "a=1&sri=T", and an empty old body gives just "sri=T"; FormBody
                        // URL-encodes the token value.
                        String finalBodyString = oldbodyParams + (oldbodyParams.length() > 0 ? "&" : "") + bodyToString(formBuilder.build());
                        // post() sets the method to POST and the new body carries the URL-encoded
                        // form content type, replacing the original body and its type.
                        newRequest.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), finalBodyString));
                        return chain.proceed(newRequest.build());
                    }
                }
            }
            // Reached for non-secure actions, when Play services is unavailable or when no token
            // was produced.
            return chain.proceed(request);
        }


    }

    /**
     * Runs after SafetyNetInterceptor, so the body it extends may already hold the sri field.
     */
    class CaptchaInterceptor implements Interceptor {
        private String bodyToString(final RequestBody request) {
            try {
                final RequestBody copy = request;
                final Buffer buffer = new Buffer();
                if (copy != null)
                    copy.writeTo(buffer);
                else
                    return "";
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder newRequest = request.newBuilder();

            //fetch url segments
            List<String> segmentsList = request.url().pathSegments();
            if (segmentsList.isEmpty()) {
                return chain.proceed(request);
            }
            //fetch action name from url
            String actionName = segmentsList.get(segmentsList.size() - 1);
            // Keeps only the text before the first dot, so "login.action" becomes "login"; that
            // trimmed name is checked and embedded in the token.
            if (!AppUtils.isNullOrEmpty(actionName))
                actionName = actionName.split("\\.")[0];
            if (AppUtils.isCaptchaSecured(actionName) && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getContext()) == ConnectionResult.SUCCESS) {
                String generatedToken = null;
                try {
                    generatedToken = verifyCaptcha(BaseApplication.getContext()).get();
                    // The token is sent only when both the captcha token and the session id from
                    // NetworkCookieHandler are non-empty; otherwise it is reset to null and the
                    // request proceeds unchanged.
                    if (!AppUtils.isNullOrEmpty(generatedToken) && !AppUtils.isNullOrEmpty(NetworkCookieHandler.jSessionId)) {
                        // A captcha token T for action login becomes "TGOGIlogin", which is then
                        // encrypted with the session id as the key.
                        generatedToken = generatedToken.concat(CAPTCHA_TOKEN_SEPARATOR).concat(actionName);
                        generatedToken = CipherUtil.getInstance().encrypt(generatedToken, NetworkCookieHandler.jSessionId);
                    } else
                        generatedToken = null;
                } catch (InterruptedException | ExecutionException e) {
                    e.getLocalizedMessage();
                }
                // Same body join as the device-check interceptor, with cvt as the field name.
                if (!AppUtils.isNullOrEmpty(generatedToken)) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add(KEY_CAPTCHA, generatedToken);
                    String oldbodyParams = bodyToString(request.body());
                    String finalBodyString = oldbodyParams + (oldbodyParams.length() > 0 ? "&" : "") + bodyToString(formBuilder.build());
                    newRequest.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), finalBodyString));
                    return chain.proceed(newRequest.build());
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * request parameters Interceptor
     */
    class RequestParametersInterceptor implements Interceptor {

        /**
         * Captured when getClient creates this interceptor, so a later init does not reach an
         * already-built client.
         */
        private final HttpClientConfig clientConfig;


        /**
         * constructor to initialize attributes of inner class
         */
        RequestParametersInterceptor(HttpClientConfig clientConfig) {
            this.clientConfig = clientConfig;

        }

        /**
         * To convert request body to String
         *
         * @param request Request body
         * @return string of body
         */
        private String bodyToString(final RequestBody request) {
            try {
                final RequestBody copy = request;
                final Buffer buffer = new Buffer();
                if (copy != null)
                    copy.writeTo(buffer);
                else
                    return "";
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }


        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A client built before init holds a null config and fails every request here.
            if (clientConfig == null) {
                throw new IllegalStateException("Please init the client");
            }

            Request.Builder newRequest = request.newBuilder();

            // A body is treated as multipart when its media type's main type contains "multipart";
            // everything else goes to the URL-encoded form branch.
            if (chain != null && chain.request() != null && chain.request().body() != null && chain.request().body().contentType() != null &&
                    chain.request().body().contentType().type() != null && chain.request().body().contentType().type().contains("multipart")) {
                //check if it is call for upload file
                MultipartBody multipartBody = request.body() instanceof MultipartBody ? (MultipartBody) request.body() : null;

                // set type to form type
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                // FORM gives the rebuilt body the multipart/form-data type.
                multipartBuilder.setType(MultipartBody.FORM);

                // set form parameters
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileApplicationId\""), RequestBody.create(null, clientConfig.getMobileApplicationId()));
                // Device fields go in as plain parts ahead of the original parts and are added
                // whatever their values, unlike the form branch, which skips an empty IMEI.
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"IMEI\""), RequestBody.create(null, clientConfig.getIMEI()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileApplicationVersion\""), RequestBody.create(null, clientConfig.getMobileApplicationVersion()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileVendor\""), RequestBody.create(null, clientConfig.getMobileVendor()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileOSVersion\""), RequestBody.create(null, clientConfig.getMobileOSVersion()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"deviceOsId\""), RequestBody.create(null, clientConfig.getDeviceOsId()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"deviceModel\""), RequestBody.create(null, clientConfig.getDeviceModel()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"request_locale\""), RequestBody.create(null, clientConfig.getRequest_locale()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileModel\""), RequestBody.create(null, clientConfig.getMobileModel()));
                multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"deviceId\""), RequestBody.create(null, clientConfig.getDeviceId()));
                // When a security token is cached it is sent twice, under mobileSecurityToken and
                // under JSESSIONID.
                if (!AppUtils.isNullOrEmpty(AppManager.getCacheManager().getSecurityToken())) {
                    multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"mobileSecurityToken\""), RequestBody.create(null, AppManager.getCacheManager().getSecurityToken() == null ? "" : AppManager.getCacheManager().getSecurityToken()));
                    multipartBuilder.addPart(Headers.of(CONTENT_DESCRIPTION, "form-data; name=\"JSESSIONID\""), RequestBody.create(null, AppManager.getCacheManager().getSecurityToken() != null ? AppManager.getCacheManager().getSecurityToken() : ""));
                }
                // set files
                for (MultipartBody.Part multiPart : multipartBody.parts()) {
                    // Original parts, including any file parts, are copied after the device fields
                    // in their original order.
                    multipartBuilder.addPart(multiPart);
                }
                // Keeps the original HTTP method, unlike the form branch, which always posts.
                newRequest.method(request.method(), multipartBuilder.build());
                // Reports the text after the last "/" of the URL to the analytics callback when
                // one is registered, so ".../api/getCards" reports "getCards".
                if (GoogleAnalyticCallBackHandler.getInstance().getInterfaceObj() != null && request != null && request.url() != null) {
                    String[] arr = request.url().toString().split("/");
                    if (arr != null && arr.length > 0) {
                        String lastWord = arr[arr.length - 1];
                        GoogleAnalyticCallBackHandler.getInstance().getInterfaceObj().requestCallBack("Network Call", lastWord, request.method());
                    }
                }
                return chain.proceed(newRequest.build());
            } else {
                // Device fields are appended after the existing body; IMEI is included only when
                // non-empty.
                final FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("mobileApplicationId", clientConfig.getMobileApplicationId());
                formBuilder.add("mobileApplicationVersion", clientConfig.getMobileApplicationVersion());
                formBuilder.add("mobileVendor", clientConfig.getMobileVendor());
                formBuilder.add("mobileOSVersion", clientConfig.getMobileOSVersion());
                formBuilder.add("deviceOsId", clientConfig.getDeviceOsId());
                formBuilder.add("deviceModel", clientConfig.getDeviceModel());
                formBuilder.add("deviceId", clientConfig.getDeviceId());
                formBuilder.add("request_locale", clientConfig.getRequest_locale());
                formBuilder.add("mobileModel", clientConfig.getMobileModel());

                if (!AppUtils.isNullOrEmpty(clientConfig.getIMEI()))
                    formBuilder.add("IMEI", clientConfig.getIMEI());
                // The cached security token takes priority; the session cookie id stands in only
                // when no token is cached and the config's isAppVersionMCP flag is false.
                if (!AppUtils.isNullOrEmpty(AppManager.getCacheManager().getSecurityToken())) {
                    formBuilder.add("mobileSecurityToken", AppManager.getCacheManager().getSecurityToken());
                } else if (!clientConfig.isAppVersionMCP() && !AppUtils.isNullOrEmpty(NetworkCookieHandler.jSessionId)) {
                    formBuilder.add("mobileSecurityToken", NetworkCookieHandler.jSessionId);
                }
                final RequestBody requestBody = formBuilder.build();
                final String oldbodyParams = bodyToString(request.body());
                // Joined as "old&new", or just the device fields when the original body is empty.
                final String finalBodyString = oldbodyParams + (oldbodyParams.length() > 0 ? "&" : "") + bodyToString(requestBody);
                clientConfig.isShowRequestLogs();
                // Always sends POST with a URL-encoded form body, so a request of any other method
                // leaves this interceptor as a POST.
                newRequest.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), finalBodyString));

                return chain.proceed(newRequest.build());
            }

        }
    }

    /**
     * Logger attached to OkHttp interceptor
     */
    class OkHttpLogger implements HttpLoggingInterceptor.Logger {

        /**
         * Walks the message in 1000-character slices: a 2500-character message gives index 0 to 2
         * and slices [0,1000), [1000,2000) and [2000,2500); a length that divides evenly, such as
         * 2000, ends with one empty slice [2000,2000). clientConfig must be non-null here.
         */
        @Override
        public void log(String message) {
            // split the message into chunks of this size
            int defaultLogSize = 1000;
            int index = 0;

            while (index <= message.length() / defaultLogSize) {
                int startOffset = index++ * defaultLogSize;

                int endOffset = index * defaultLogSize;

                if (endOffset > message.length()) {
                    endOffset = message.length();
                }
                if (clientConfig.isShowRequestLogs()) {
                    message.substring(startOffset, endOffset);
                }
            }
        }
    }

    /**
     * This method obtain an Specific instance of safety net api.
     *
     * @param context     from the application.
     * @param sharedKey   - Key which is used to generate code.
     *                    <p>
     *                    It returns generated code in callback.
     */
    private GenerateSafetyNetToken generateCode(Context context, final String sharedKey) {
        // Returns the Future at once; the callback later completes it with the token on success or
        // null on error, and records a Sentry event with the outcome and, on error, the code and
        // message. The session value is built from the action name.
        final GenerateSafetyNetToken token = new GenerateSafetyNetToken();
        final String session = AppUtils.buildSessionToken(sharedKey);
        g.m.a.a safetyNetUtility = new g.m.a.a(AUtil.kSn(context), session);

        safetyNetUtility.i(context, new g.m.a.a.e_2() {
            @Override
            public void error(int errorCode, String error) {
                token.onResult(null);
                SentryUtil.captureEvent("extSafteyNet", SpanStatus.FAILED_PRECONDITION, errorCode + " " + error);
            }

            @Override
            public void success(boolean secure, boolean tokenExpire, String generatedToken) {
                token.onResult(generatedToken);
                SentryUtil.captureEvent("extSafteyNet", SpanStatus.OK);
            }
        });

        return token;
    }

    /**
     * This method obtains an Specific instance of Google reCaptcha api.
     *
     * @param context - fetch the context from the application.
     **/
    private GenerateCaptchaToken verifyCaptcha(final Context context) {
        // Same pattern as generateCode for the captcha token: the Future is completed with the
        // token or with null, with no Sentry event.
        GenerateCaptchaToken token = new GenerateCaptchaToken();
        g.m.a.a captchaUtility = new g.m.a.a(AUtil.kGc(context));
        captchaUtility.l(context, new g.m.a.a.e_2() {
            @Override
            public void error(int errorCode, String error) {
                token.onResult(null);
            }

            @Override
            public void success(boolean secure, boolean expired, String generatedToken) {
                token.onResult(generatedToken);
            }
        });
        return token;

    }

    /**
     * A one-shot Future whose latch of count one is released by onResult or cancel; get waits on
     * the latch and returns whatever result holds at that moment.
     */
    private class GenerateSafetyNetToken implements Future<String> {
        private volatile String result = null;
        private volatile boolean cancelled = false;
        /**
         * Count one means the first countDown releases every waiter and later calls have no
         * further effect on the latch.
         */
        private final CountDownLatch countDownLatch = new CountDownLatch(1);

        public GenerateSafetyNetToken() {
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (isDone()) {
                return false;
            }
            // Releases waiters with result still null; get does not check the cancelled flag, so a
            // waiting caller simply receives null.
            countDownLatch.countDown();
            cancelled = true;
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return countDownLatch.getCount() == 0;
        }

        /**
         * The result is stored before the latch is released, so a caller returning from await sees
         * it; a call after cancel still overwrites result.
         */
        public void onResult(String s) {
            result = s;
            countDownLatch.countDown();
        }

        @Override
        public String get() throws InterruptedException, ExecutionException {
            // Blocks with no limit until onResult or cancel runs.
            countDownLatch.await();
            return result;
        }

        @Override
        public String get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            // When the wait times out this returns the current result, normally null, instead of
            // throwing TimeoutException.
            countDownLatch.await(timeout, unit);
            return result;
        }
    }

    /**
     * Same latch-backed one-shot Future as GenerateSafetyNetToken, completed by the verifyCaptcha
     * callback.
     */
    private class GenerateCaptchaToken implements Future<String> {
        private volatile String result = null;
        private volatile boolean cancelled = false;
        private final CountDownLatch countDownLatch = new CountDownLatch(1);

        public GenerateCaptchaToken() {
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (isDone()) {
                return false;
            }
            countDownLatch.countDown();
            cancelled = true;
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return countDownLatch.getCount() == 0;
        }

        public void onResult(String s) {
            result = s;
            countDownLatch.countDown();
        }

        @Override
        public String get() throws InterruptedException, ExecutionException {
            countDownLatch.await();
            return result;
        }

        @Override
        public String get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            countDownLatch.await(timeout, unit);
            return result;
        }
    }

    /**
     * Builds a TLS socket factory backed by the platform default trust manager, so certificates
     * are still checked against the system CA store; any setup failure is rethrown as a
     * RuntimeException.
     */
    class SSLBypassSocketFactory {
        public SSLSocketFactory createSSLBypassSocketFactory() {
            try {
                final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager()};
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new java.security.SecureRandom());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Adds one Cookie header per string stored under COOKIES in the base_pref preferences; an
     * empty set leaves the request unchanged.
     */
    class AddCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request.Builder builder = chain.request().newBuilder();
            for (String cookie : BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE)
                    .getStringSet(KEY_SHARED_PREFERENCE_COOKIES, new HashSet<String>())) {
                builder.addHeader("Cookie", cookie);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Replaces the stored cookie set with this response's Set-Cookie header values, but only when
     * the response has at least one; identical values collapse into one entry.
     */
    class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = new HashSet<>();

                for (String header : originalResponse.headers("Set-Cookie")) {
                    cookies.add(header);
                }

                // apply() writes the preferences asynchronously, so a request started right
                // afterwards may still read the previous set.
                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE).edit()
                        .putStringSet(KEY_SHARED_PREFERENCE_COOKIES, cookies).apply();
            }

            return originalResponse;
        }
    }

    /**
     * Runs before CacheInterceptor in the chain, so it re-wraps both cached and network responses.
     */
    class EncodingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            MediaType contentType = MediaType.parse("application/json; charset=utf-8");
            // bytes() reads the whole body into memory and closes the original; the new body
            // always declares JSON with UTF-8, whatever type the server sent.
            ResponseBody body = ResponseBody.create(contentType, response.body().bytes());
            Response.Builder builder = response.newBuilder();
            builder.body(body);
            return builder.build();
        }
    }

    /**
     * Stores the config read by getClient and its interceptors; it must be called before
     * getClient.
     */
    public void init(HttpClientConfig httpClientConfig) {
        this.clientConfig = httpClientConfig;
    }

    /**
     * Each of the server certificate list, client certificate and password is replaced only when
     * its decrypted preference is non-empty, otherwise the current value stays; changes apply to
     * clients built by later getClient calls.
     */
    public void updateCertificates(Context context) {
        String encodedServerCA = AppUtils.getDecryptedPreference(context, SERVER_CERTIFICATE_LIST_KEY);
        if (!AppUtils.isNullOrEmpty(encodedServerCA)) {
            clientConfig.setScs(encodedServerCA);
        }
        if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, CC_KEY))) {
            clientConfig.setCc(AppUtils.getDecryptedPreference(context, CC_KEY));
        }
        if (!AppUtils.isNullOrEmpty(AppUtils.getDecryptedPreference(context, KEY_CP))) {
            clientConfig.setCp(AppUtils.getDecryptedPreference(context, KEY_CP));
        }
    }
}

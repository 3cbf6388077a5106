// Stand-in for the card platform's mobile server (not available): answers the app's "<action>.action" form posts on 127.0.0.1.
package com.i2c.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers every POST to {@code <any path>/<action>.action} with
 * {@code {"responseCode","responseDescription","responsePayload"[,"mobileSecurityToken"]}}, built from the
 * request's form fields and the seed file (users with cards, pre-login settings, currencies, countries, lists,
 * menus). Action names match without case and without a leading get/fetch/load or a trailing version, so
 * {@code getPreLoginInfo} and {@code fetchPreLoginInfo} are one action; an action with no handler gets an error response naming it.
 * <p>
 * Sessions: a request with no live session (form field {@code mobileSecurityToken}, or cookie
 * {@code JSESSIONID}/{@code MOBILESESSION}) gets a new one in a JSESSIONID cookie. Sign-in opens a new session
 * whose id is also sent as {@code mobileSecurityToken}; logout ends it. Sessions idle longer than the pre-login
 * {@code sessionTimeOutInterval} (seconds) end, and actions that need a signed-in user then answer "ST".
 * <p>
 * Start: {@code PortalServer.start(0)} (any free port, returns it) and {@code stop()} from the same JVM, or
 * {@code main [port]} ({@code -Dportal.port}); seed from {@code -Dportal.seed=<file>}, else the class path, else
 * {@code stubs/com/i2c/stub/server/seed.json} found from the working directory upwards.
 * <p>
 * Areas: each feature area keeps its actions in a class {@code <Area>Actions} beside this one (constructor taking
 * the server, registering with {@link #on}/{@link #signedIn}) and its data in {@code seed-<area>.json}, whose
 * top-level objects are merged into the seed ({@code "users"}: user id to fields added to that user, or to a new user).
 */
public final class PortalServer {

    private static final String SUCCESS = "00";
    private static final String SEED_PATH = "stubs/com/i2c/stub/server/seed.json";
    /** Feature areas, each with an optional {@code <Area>Actions} class and {@code seed-<area>.json}. */
    private static final String[] AREAS = {"Home", "Core", "Activation", "Enrollment", "Cards", "BillPay", "Credit",
            "Transfers", "Bank", "Activity", "Disputes", "Alerts", "Settings", "Rewards"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static PortalServer running;

    final JsonObject seed;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** User id (lower case) to the device ids it trusts, and to the biometric tokens it issued. */
    private final Map<String, Set<String>> trustedDevices = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> biometricTokens = new ConcurrentHashMap<>();
    private final Map<String, Function<Call, Answer>> actions = new HashMap<>();
    private final Set<String> signedInOnly = new HashSet<>();
    private final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();

    static final class Session {
        final String id;
        final JsonObject user;      // null before sign-in
        final JsonArray cards;      // the cards this session may see
        volatile long lastUse = System.currentTimeMillis();
        volatile String deviceId = "";  // the deviceOsId the sign-in sent

        Session(String id, JsonObject user, JsonArray cards) {
            this.id = id;
            this.user = user;
            this.cards = cards;
        }
    }

    static final class Call {
        final String action;
        final Map<String, String> form;
        Session session;
        String cookie;              // session id to set; "" expires the cookie; null leaves it

        Call(String action, Map<String, String> form) {
            this.action = action;
            this.form = form;
        }

        String field(String name) {
            String value = form.get(name);
            return value == null ? "" : value.trim();
        }
    }

    static final class Answer {
        final String code;
        final String description;
        final JsonElement payload;
        String token;
        /** A file sent as the raw body, with its type and name headers, instead of the JSON answer. */
        byte[] file;
        String fileType;
        String fileName;
        /** Fields sent beside the payload (a paged list's totalCount). */
        final JsonObject extra = new JsonObject();

        Answer(String code, String description, JsonElement payload) {
            this.code = code;
            this.description = description;
            this.payload = payload;
        }
    }

    // ---- start and stop ----------------------------------------------------------------------

    /** Starts a fresh server (state from the seed) on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public static synchronized int start(int port) {
        stop();
        try {
            running = new PortalServer(loadSeed(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return running.http.getAddress().getPort();
    }

    /** The action names received since start, in order (tests check what was sent). */
    public static synchronized List<String> received() {
        return running == null ? new ArrayList<>() : new ArrayList<>(running.received);
    }

    /** The form fields of the last request of this action since start (empty if none). */
    public static synchronized Map<String, String> lastForm(String action) {
        return running == null ? new HashMap<>() : running.lastForms.getOrDefault(action, new HashMap<>());
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** A copy of a top-level part of the running server's seed (empty if none), for the stand-in screens. */
    public static synchronized JsonObject seedPart(String name) {
        return running == null || !(running.seed.get(name) instanceof JsonObject) ? new JsonObject() : running.seed.getAsJsonObject(name).deepCopy();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("portal.port", 0);
        System.out.println("PortalServer listening on http://127.0.0.1:" + start(port) + "/");
    }

    private PortalServer(JsonObject seed, int port) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);

        on("PreLoginInfo", c -> preLogin());
        on("CertificateInfo", c -> ok("No certificate update is held for certificate type "
                + c.field("reqObj.certificateType") + ".", null));
        on("CurrencyCodeDetails", c -> ok("Currency details.", seed.get("currencies").deepCopy()));
        on("CountryCodesWithDialUp", c -> ok("Country dial-up codes.",
                with(new JsonObject(), "countryCurrencyDialCodesList", seed.get("countries").deepCopy())));
        on("AppUpdateList", this::appUpdate);
        on("DashboardOption", c -> ok("Dashboard option.", seed.get("dashboardOption")));
        on("MenusList", c -> ok("Public menus.", seed.get("publicMenus").deepCopy()));
        on("MenuItems", c -> ok("Public menus.", publicMenuItems()));
        on("MiscListOfData", this::lists);
        on("MiscLists", this::lists);
        on("MiscListsCached", this::lists);
        on("signinUser", c -> signIn(c, true));
        on("loginUser", c -> signIn(c, false));
        on("giftCardLogin", this::giftCardLogin);
        on("defineTouchId", this::defineTouchId);
        on("logout", this::logout);
        signedIn("SecureMiscListOfData", this::lists);
        signedIn("home", c -> ok("Home data.", loginPayload(c, c.session, true)));
        signedIn("secureHome", c -> ok("Home data.", loginPayload(c, c.session, true)));
        signedIn("verifyTrustedDevice", this::verifyTrustedDevice);
        signedIn("registerTrustedDevice", this::registerTrustedDevice);
        signedIn("FilteredCardList", this::filteredCards);
        signedIn("FilteredCards", this::filteredCards);
        signedIn("UpdatedCardBalance", c -> ok("Card balances.", with(with(with(new JsonObject(),
                "cardsList", publicCards(c.session.cards)), "purseAccountList", new JsonArray()),
                "availablePurseAccountList", new JsonArray())));
        signedIn("resumeUserVerification", this::resumeUserVerification);
        for (String area : AREAS) {
            try {
                Class.forName(PortalServer.class.getPackageName() + "." + area + "Actions")
                        .getDeclaredConstructor(PortalServer.class).newInstance(this);
            } catch (ClassNotFoundException e) {
                // this area has no actions of its own
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.start();
    }

    void on(String action, Function<Call, Answer> handler) {
        actions.put(key(action), handler);
    }

    /** Serves the web pages under this path (a page the app's web view shows, not an action). */
    void page(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** This server's address, as the app reaches it ("http://127.0.0.1:port/"). */
    String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void signedIn(String action, Function<Call, Answer> handler) {
        on(action, handler);
        signedInOnly.add(key(action));
    }

    /** "fetchUpdatedCardBalanceV2" and "getUpdatedCardBalance" both give "updatedcardbalance". */
    static String key(String action) {
        return action.toLowerCase(Locale.ROOT).replaceFirst("^(get|fetch|load)(?=.)", "").replaceFirst("v\\d+$", "");
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.action$", "");
        Answer answer;
        Call call = null;
        try {
            call = new Call(action, readForm(exchange));
            received.add(action);
            lastForms.put(action, call.form);
            call.session = findSession(call.form, exchange.getRequestHeaders().get("Cookie"));
            if (call.session == null) {
                call.session = open(null, new JsonArray());
                call.cookie = call.session.id;
            }
            String key = key(action);
            if (signedInOnly.contains(key) && call.session.user == null) {
                answer = sessionExpired();
            } else {
                answer = actions.getOrDefault(key, c -> new Answer("UNKNOWN_ACTION", "The server has no action " + c.action + ".", null)).apply(call);
            }
        } catch (RuntimeException e) {
            answer = new Answer("SYSTEM_MALFUNCTION", "The server could not process " + action + ".", null);
        }

        if (answer.file != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.fileType);
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + answer.fileName);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.file);
            }
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", answer.code);
        body.addProperty("responseDescription", answer.description);
        body.add("responsePayload", answer.payload == null ? JsonNull.INSTANCE : answer.payload);
        if (answer.token != null) {
            body.addProperty("mobileSecurityToken", answer.token);
        }
        answer.extra.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (call != null && call.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.cookie.isEmpty()
                    ? "JSESSIONID=; Path=/; Max-Age=0" : "JSESSIONID=" + call.cookie + "; Path=/; HttpOnly");
        }
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query, url-encoded and multipart body fields; the first value of a name wins. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            MultipartForm.read(type, body, form);
        }
        return form;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- sessions ----------------------------------------------------------------------------

    private Session findSession(Map<String, String> form, List<String> cookieHeaders) {
        long now = System.currentTimeMillis();
        long timeout = 1000L * (seed.getAsJsonObject("prelogin").has("sessionTimeOutInterval")
                ? seed.getAsJsonObject("prelogin").get("sessionTimeOutInterval").getAsLong() : 1800);
        sessions.values().removeIf(s -> now - s.lastUse > timeout);

        Session found = sessions.get(form.getOrDefault("mobileSecurityToken", ""));
        if (found == null && cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String cookie : header.split(";")) {
                    String[] nameValue = cookie.trim().split("=", 2);
                    if (found == null && nameValue.length == 2
                            && (nameValue[0].equals("JSESSIONID") || nameValue[0].equals("MOBILESESSION"))) {
                        found = sessions.get(nameValue[1].trim());
                    }
                }
            }
        }
        if (found != null) {
            found.lastUse = now;
        }
        return found;
    }

    private Session open(JsonObject user, JsonArray cards) {
        byte[] id = new byte[16];
        random.nextBytes(id);
        Session session = new Session(HexFormat.of().withUpperCase().formatHex(id), user, cards);
        sessions.put(session.id, session);
        return session;
    }

    // ---- pre-login ---------------------------------------------------------------------------

    private Answer preLogin() {
        JsonObject payload = seed.getAsJsonObject("prelogin").deepCopy();
        payload.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
        return ok("Pre-login settings.", payload);
    }

    /** "M" (must upgrade) below the minimum version, "G" (may postpone) below the latest, else no notice. */
    private Answer appUpdate(Call c) {
        JsonObject update = seed.getAsJsonObject("appUpdate");
        String installed = c.field("mobileApplicationVersion");
        String state = installed.isEmpty() ? ""
                : compareVersions(installed, str(update, "minimumVersion")) < 0 ? "M"
                : compareVersions(installed, str(update, "latestVersion")) < 0 ? "G" : "";
        JsonObject payload = new JsonObject();
        payload.addProperty("versionNo", str(update, "latestVersion"));
        payload.addProperty("appRunningStateCode", state);
        payload.addProperty("appStoreUrl", str(update, "appStoreUrl"));
        payload.addProperty("appUpdateMessage", state.isEmpty() ? "" : str(update, "appUpdateMessage"));
        payload.addProperty("delay", str(update, "delay"));
        return ok(state.isEmpty() ? "The app is up to date." : "An update is available.", payload);
    }

    private JsonArray publicMenuItems() {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("publicMenus").entrySet()) {
            items.addAll(group.getValue().getAsJsonArray().deepCopy());
        }
        return items;
    }

    /**
     * reqLists "GendersList,CountriesList" gives {"gendersList":[...],"countriesList":[...]}; unknown lists are empty.
     * Lists asked one by one (requestListBean[n].listId) are answered the same way.
     */
    private Answer lists(Call c) {
        JsonObject payload = new JsonObject();
        StringBuilder names = new StringBuilder(c.field("reqLists"));
        for (int i = 0; !c.field("requestListBean[" + i + "].listId").isEmpty(); i++) {
            names.append(',').append(c.field("requestListBean[" + i + "].listId"));
        }
        for (String name : names.toString().split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                JsonElement list = seed.getAsJsonObject("lists").get(name);
                // seed "listKeys" names an answer key that is not the list's name with a small first letter
                JsonElement key = seed.has("listKeys") ? seed.getAsJsonObject("listKeys").get(name) : null;
                payload.add(key != null ? key.getAsString() : Character.toLowerCase(name.charAt(0)) + name.substring(1),
                        list == null ? new JsonArray() : list.deepCopy());
            }
        }
        return ok("Lists " + c.field("reqLists") + ".", payload);
    }

    // ---- sign-in and session actions ---------------------------------------------------------

    private Answer signIn(Call c, boolean withCardsAndMenus) {
        JsonObject user = user(c.field("userId"));
        boolean biometric = "T".equalsIgnoreCase(c.field("loginAuthMode"));
        if (user == null || (biometric ? !tokens(user).contains(c.field("touchIdToken"))
                : !str(user, "password").equals(c.form.get("password")))) {
            return new Answer("VE", biometric ? "Biometric sign-in is not enabled for this user id on this device."
                    : "The user id or password is incorrect.", null);
        }
        return signedIn(c, user, user.getAsJsonArray("cards"), withCardsAndMenus);
    }

    /** Card number plus the expiry and/or CVV that the pre-login giftCardLoginOpts asks for (B both, C CVV, E expiry). */
    private Answer giftCardLogin(Call c) {
        String opts = str(seed.getAsJsonObject("prelogin"), "giftCardLoginOpts").toUpperCase(Locale.ROOT);
        String number = digits(c.field("cardNo"));
        for (JsonElement u : seed.getAsJsonArray("users")) {
            for (JsonElement k : u.getAsJsonObject().getAsJsonArray("cards")) {
                JsonObject card = k.getAsJsonObject();
                if (!number.isEmpty() && number.equals(digits(str(card, "cardNo")))
                        && (!(opts.equals("B") || opts.equals("E")) || monthYear(c.field("expiryDate")).equals(monthYear(str(card, "expiryDate"))))
                        && (!(opts.equals("B") || opts.equals("C")) || c.field("cvv").equals(str(card, "cvv")))) {
                    JsonArray only = new JsonArray();
                    only.add(card);
                    return signedIn(c, u.getAsJsonObject(), only, true);
                }
            }
        }
        return new Answer("VE", "The card details do not match a card on file.", null);
    }

    private Answer signedIn(Call c, JsonObject user, JsonArray cards, boolean withCardsAndMenus) {
        sessions.remove(c.session.id);
        c.session = open(user, cards);
        c.session.deviceId = c.field("deviceOsId");
        c.cookie = c.session.id;
        JsonObject payload = loginPayload(c, c.session, withCardsAndMenus);
        boolean trusted = trusted(user).contains(c.field("deviceOsId"));
        payload.addProperty("trustedDevice", trusted);
        payload.addProperty("confirmTrustedDevice", !trusted && "Y".equalsIgnoreCase(str(user, "confirmTrustedDevice")) ? "Y" : "N");
        if ("Y".equalsIgnoreCase(c.field("configureBioMetricData")) && "enable".equalsIgnoreCase(c.field("touchIdStatus"))) {
            payload.addProperty("newTouchIDToken", issueBiometricToken(c.session));
            payload.addProperty("biometricConfigResp", SUCCESS);
        }
        Answer answer = ok("Welcome, " + str(user.getAsJsonObject("profile"), "firstName") + ".", payload);
        answer.token = c.session.id;
        return answer;
    }

    /** The seed user's profile, user id, language (the request's locale when offered) and, in full, cards and menus. */
    private JsonObject loginPayload(Call c, Session session, boolean withCardsAndMenus) {
        JsonObject payload = session.user.getAsJsonObject("profile").deepCopy();
        payload.addProperty("userId", str(session.user, "userId"));
        String language = c.field("request_locale").split("[_-]")[0].toLowerCase(Locale.ROOT);
        boolean offered = false;
        for (JsonElement item : seed.getAsJsonObject("lists").getAsJsonArray("PreferredLanguagesList")) {
            offered |= language.equals(str(item.getAsJsonObject(), "key"));
        }
        payload.addProperty("languageCode", offered ? language : str(session.user, "languageCode"));
        if (withCardsAndMenus) {
            JsonArray cards = publicCards(session.cards);
            // each card's number goes with it sealed, as the platform lists cards
            cards.forEach(card -> card.getAsJsonObject().addProperty("encCardNo", seal(session, str(card.getAsJsonObject(), "cardNo"))));
            payload.add("cardsList", cards);
            for (Map.Entry<String, JsonElement> menus : seed.getAsJsonObject("secureMenus").entrySet()) {
                payload.add(menus.getKey(), menus.getValue().deepCopy());
            }
        }
        return payload;
    }

    /** The user must confirm devices (seed confirmTrustedDevice "Y") and the device signed in from must not be trusted yet. */
    private Answer verifyTrustedDevice(Call c) {
        if (!"Y".equalsIgnoreCase(str(c.session.user, "confirmTrustedDevice"))) {
            return new Answer("VE", "This user's sign-ins ask for no device confirmation.", null);
        }
        if (trusted(c.session.user).contains(c.session.deviceId)) {
            return new Answer("VE", "This device is trusted already.", null);
        }
        return ok("This device is not trusted yet.", new JsonObject());
    }

    /**
     * generateAlertOnly "N" (the user chose to trust it) makes the device (devicePlateform, the sign-in's deviceOsId)
     * trusted; "Y" only reports the sign-in, and a sign-in that asked nothing (no choice sent) only records it.
     */
    private Answer registerTrustedDevice(Call c) {
        String name = c.field("deviceName").isEmpty() ? "This device" : c.field("deviceName");
        if ("Y".equalsIgnoreCase(c.field("generateAlertOnly"))) {
            return ok("An alert about the sign-in from " + name + " was sent; the device stays untrusted.", new JsonObject());
        }
        if (!"N".equalsIgnoreCase(c.field("generateAlertOnly"))) {
            return ok("The sign-in from " + name + " was recorded; the device stays untrusted.", new JsonObject());
        }
        for (String device : new String[]{c.field("devicePlateform"), c.session.deviceId}) {
            if (!device.isEmpty()) {
                trusted(c.session.user).add(device);
            }
        }
        return ok(name + " is now a trusted device.", new JsonObject());
    }

    /** Goes on with the step-up verification the session's user was asked for (CoreActions), if one is waiting. */
    private Answer resumeUserVerification(Call c) {
        if (!c.session.user.has("stepUpId")) {
            return new Answer("VE", "No verification is waiting for this sign-in.", null);
        }
        return ok("Verification resumed.", with(new JsonObject(), "externalId", c.session.user.get("stepUpId")));
    }

    /** touchIdStatus "enable" issues a token for the signed-in user; anything else withdraws touchIdToken (or all of the user's). */
    private Answer defineTouchId(Call c) {
        if ("enable".equalsIgnoreCase(c.field("touchIdStatus"))) {
            if (c.session.user == null) {
                return sessionExpired();
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("newTouchIDToken", issueBiometricToken(c.session));
            return ok("Biometric sign-in is enabled.", payload);
        }
        String token = c.field("touchIdToken");
        if (!token.isEmpty()) {
            biometricTokens.values().forEach(tokens -> tokens.remove(token));
        } else if (c.session.user != null) {
            tokens(c.session.user).clear();
        }
        return ok("Biometric sign-in is disabled.", new JsonObject());
    }

    private Answer filteredCards(Call c) {
        return ok("Cards.", with(with(new JsonObject(), "primaryCardsList", publicCards(c.session.cards)),
                "fnfCardsList", new JsonArray()));
    }

    private Answer logout(Call c) {
        sessions.remove(c.session.id);
        c.cookie = "";
        return new Answer(SUCCESS, "You have signed out.", GSON.toJsonTree("You have signed out."));
    }

    // ---- helpers -----------------------------------------------------------------------------

    static Answer ok(String description, JsonElement payload) {
        return new Answer(SUCCESS, description, payload);
    }


    /** Answers a page request with an HTML page of this body. */
    static void html(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
    /** An answer that sends a one-page PDF file showing the line, in place of the JSON answer. */
    static Answer pdf(String description, String fileName, String line) {
        Answer answer = ok(description, null);
        answer.file = pdfBytes(line);
        answer.fileType = "application/pdf";
        answer.fileName = fileName;
        return answer;
    }

    private static byte[] pdfBytes(String line) {
        String safe = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 10 Tf 40 800 Td (" + safe + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static Answer sessionExpired() {
        return new Answer("ST", "Your session has expired. Please sign in again.", null);
    }

    static JsonObject with(JsonObject object, String name, JsonElement value) {
        object.add(name, value);
        return object;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    /** "12/29", "1229", "12/2029" and "2029-12" all give "1229". */
    private static String monthYear(String date) {
        String d = digits(date);
        if (d.length() == 6) {
            return d.startsWith("20") && Integer.parseInt(d.substring(4)) <= 12
                    ? d.substring(4) + d.substring(2, 4) : d.substring(0, 2) + d.substring(4);
        }
        return d;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Cards as the app receives them: everything but the CVV. */
    static JsonArray publicCards(JsonArray cards) {
        JsonArray copy = cards.deepCopy();
        copy.forEach(card -> card.getAsJsonObject().remove("cvv"));
        return copy;
    }

    JsonObject user(String userId) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (str(user.getAsJsonObject(), "userId").equalsIgnoreCase(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> trusted(JsonObject user) {
        return trustedDevices.computeIfAbsent(str(user, "userId").toLowerCase(Locale.ROOT), k -> ConcurrentHashMap.newKeySet());
    }

    Set<String> tokens(JsonObject user) {
        return biometricTokens.computeIfAbsent(str(user, "userId").toLowerCase(Locale.ROOT), k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * A new biometric token for the session's user, sealed as the app opens it: password-based AES-256
     * (format 3: PBKDF2-SHA1 10000 rounds, CBC, HMAC-SHA256), Base64 (as the app's ByteArrayDecoder reads cipher
     * text), with the password the app derives from the
     * reversed user id and the session token (first 16 hex chars of SHA-256, lower case).
     */
    private String issueBiometricToken(Session session) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        tokens(session.user).add(token);
        return seal(session, token);
    }

    /** The text sealed as the app's CipherUtil opens it after sign-in (the format and key above). */
    String seal(Session session, String text) {
        String userId = str(session.user, "userId");
        try {
            String password = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(
                    (new StringBuilder(userId).reverse() + session.id.substring(3, session.id.length() - 5))
                            .getBytes(StandardCharsets.UTF_8))).substring(0, 16);
            byte[] encSalt = new byte[8];
            byte[] macSalt = new byte[8];
            byte[] iv = new byte[16];
            random.nextBytes(encSalt);
            random.nextBytes(macSalt);
            random.nextBytes(iv);
            SecretKeyFactory pbkdf2 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] encKey = pbkdf2.generateSecret(new PBEKeySpec(password.toCharArray(), encSalt, 10000, 256)).getEncoded();
            byte[] macKey = pbkdf2.generateSecret(new PBEKeySpec(password.toCharArray(), macSalt, 10000, 256)).getEncoded();
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{3, 1});
            out.write(encSalt);
            out.write(macSalt);
            out.write(iv);
            out.write(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
            out.write(mac.doFinal(out.toByteArray()));
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed file, then each area's seed-<area>.json from the same folder merged into it. */
    private static JsonObject loadSeed() throws IOException {
        String property = System.getProperty("portal.seed");
        Path file = property != null ? Paths.get(property) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); file == null && dir != null; dir = dir.getParent()) {
            file = Files.isRegularFile(dir.resolve(SEED_PATH)) ? dir.resolve(SEED_PATH) : null;
        }
        JsonObject seed = readSeed(file, "seed.json");
        if (seed == null) {
            throw new IOException("Seed not found: set -Dportal.seed or run below the folder holding " + SEED_PATH);
        }
        for (String area : AREAS) {
            JsonObject part = readSeed(file == null ? null : file.resolveSibling("seed-" + area.toLowerCase(Locale.ROOT) + ".json"),
                    "seed-" + area.toLowerCase(Locale.ROOT) + ".json");
            for (Map.Entry<String, JsonElement> entry : part == null ? Set.<Map.Entry<String, JsonElement>>of() : part.entrySet()) {
                if (entry.getKey().equals("users")) {
                    for (Map.Entry<String, JsonElement> fields : entry.getValue().getAsJsonObject().entrySet()) {
                        JsonObject known = null;
                        for (JsonElement user : seed.getAsJsonArray("users")) {
                            if (str(user.getAsJsonObject(), "userId").equalsIgnoreCase(fields.getKey())) {
                                known = user.getAsJsonObject();
                            }
                        }
                        if (known == null) { // a user the area adds
                            known = with(new JsonObject(), "userId", new com.google.gson.JsonPrimitive(fields.getKey()));
                            seed.getAsJsonArray("users").add(known);
                        }
                        merge(known, fields.getValue().getAsJsonObject());
                    }
                } else if (seed.get(entry.getKey()) instanceof JsonObject && entry.getValue().isJsonObject()) {
                    merge(seed.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
                } else {
                    seed.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return seed;
    }

    /** Adds the part's members to the object; members that are objects on both sides are merged in turn, arrays joined. */
    private static void merge(JsonObject into, JsonObject part) {
        for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
            if (into.get(entry.getKey()) instanceof JsonObject && entry.getValue().isJsonObject()) {
                merge(into.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
            } else if (into.get(entry.getKey()) instanceof JsonArray && entry.getValue().isJsonArray()) {
                into.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The file if given and present, else the class-path resource of that name beside this class, else null. */
    private static JsonObject readSeed(Path file, String resource) throws IOException {
        if (file != null && Files.isRegularFile(file)) {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        }
        try (InputStream in = PortalServer.class.getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

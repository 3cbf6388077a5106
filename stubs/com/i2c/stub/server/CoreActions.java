// Stand-in for the card platform's mobile server (not available): the "Core" area's actions (sign-in helpers and sessions).
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.digits;
import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.HttpURLConnection;

/**
 * Forgot user id, change password and ending the user's other sessions. The user's other sessions
 * are the seed user's profile "userSessions" (sent with the sign-in answer); ending one removes it,
 * so the next sign-in lists the rest. A changed password is the one the next sign-in takes.
 * A user whose "stepUpActions" names an action confirms that action (step-up authentication): the
 * first request is answered "AA" with the field to give (the security code of one of the user's
 * cards) and a confirmation id; the request sent again with that id and the right code goes through.
 * A 3-D Secure purchase (the user's "threeDsPurchases", status P until answered) is shown by its
 * acsTrans and approved or declined.
 */
public final class CoreActions {

    private final PortalServer server;

    public CoreActions(PortalServer server) {
        this.server = server;
        server.on("verifyForgotUserId", this::verifyForgotUserId);
        server.signedIn("changePassword", this::changePassword);
        server.signedIn("killSession", this::killSession);
        server.signedIn("killAllSessions", this::killAllSessions);
        server.on("getTransactionDetail", this::transactionDetail);
        server.on("confirmTransaction", this::confirmTransaction);
        server.on("loadCaptchaDetails", this::captchaTries);
        server.on("userregistration", this::userRegistration);
        server.on("checkUserIdAvailable", this::userIdAvailable);
        // ---- online account creation's form (SetUpAccountInformation) and its captcha page check
        // the id (userBean.userId) with checkUserAvailability: the same answer as checkUserIdAvailable's.
        server.on("checkUserAvailability", c -> {
            PortalServer.Call same = new PortalServer.Call(c.action, new java.util.LinkedHashMap<>(c.form));
            same.session = c.session;
            same.form.put("requestBean.userId", c.field("userBean.userId"));
            return userIdAvailable(same);
        });
        // Web pages this server serves (the seed's "pages"); a menu entry's URL that is a path of it
        // is sent with this server's address.
        server.page("/pages/", this::page);
        for (java.util.Map.Entry<String, JsonElement> menus : server.seed.getAsJsonObject("secureMenus").entrySet()) {
            for (JsonElement item : menus.getValue().getAsJsonArray()) {
                String url = str(item.getAsJsonObject(), "menuUrl");
                if (url.startsWith("/")) item.getAsJsonObject().addProperty("menuUrl", server.address() + url.substring(1));
            }
        }
    }

    /** User ids this session was refused at online user creation, by session id. */
    private final java.util.Map<String, Integer> refusedUserIds = new java.util.concurrent.ConcurrentHashMap<>();

    /** The tries left before the captcha is asked for (three, less this session's refused user ids). */
    private PortalServer.Answer captchaTries(PortalServer.Call c) {
        JsonObject captcha = new JsonObject();
        captcha.addProperty("wrongTriesLeft", Math.max(0, 3 - refusedUserIds.getOrDefault(c.session.id, 0)));
        if (captcha.get("wrongTriesLeft").getAsInt() == 0) newCaptcha(c.session.id, captcha);
        return ok("Captcha.", captcha);
    }

    // ---- The captcha stand-in (no real captcha service): a code of three digits, each row of four
    // pictures shows its digit among three others, drawn here as plain images from the digits; the
    // items picked row by row must spell the code. The code and rows go to stdout (the start command
    // cannot read images). ----

    /** Per session: the captcha's id, its code and its items' ids in order. */
    private final java.util.Map<String, String[]> captchas = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();
    private static final String[] DIGITS = {"01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11110000010000101110000010000111110", "00010001100101010010111110001000010",
            "11111100001111000001000011000101110", "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private void newCaptcha(String session, JsonObject captcha) {
        StringBuilder code = new StringBuilder(), ids = new StringBuilder(), shown = new StringBuilder();
        JsonArray items = new JsonArray();
        for (int row = 0; row < 3; row++) {
            java.util.List<Integer> digits = new java.util.ArrayList<>(java.util.List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
            java.util.Collections.shuffle(digits, random);
            code.append(digits.get(random.nextInt(4)));
            shown.append(row == 0 ? "" : " |");
            for (int d : digits.subList(0, 4)) {
                String id = Integer.toHexString(random.nextInt() | 0x10000000);
                ids.append(ids.length() == 0 ? "" : ",").append(id).append(':').append(d);
                JsonObject item = new JsonObject();
                item.addProperty("captchaId", id);
                JsonArray png = new JsonArray();
                for (byte b : image(DIGITS[d])) png.add(b);
                item.add("captchaItemImage", png);
                items.add(item);
                shown.append(' ').append(d);
            }
        }
        String verId = Integer.toHexString(random.nextInt());
        captchas.put(session, new String[]{verId, code.toString(), ids.toString()});
        captcha.add("captchaItems", items);
        captcha.addProperty("encCaptchaVerId", verId);
        captcha.addProperty("message", "Pick the code's digits, one in each row.");
        System.out.println("[stand-in] captcha " + code + " (items 1-12:" + shown + ")");
    }

    /** A PNG of a 5x7 glyph, 6 pixels a dot. */
    private static byte[] image(String glyph) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(42, 54, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 54; y++) {
            for (int x = 0; x < 42; x++) {
                int gx = (x - 6) / 6, gy = (y - 6) / 6;
                boolean dot = x >= 6 && y >= 6 && gx < 5 && gy < 7 && glyph.charAt(gy * 5 + gx) == '1';
                img.setRGB(x, y, dot ? 0 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Whether a user id (or email) is free. An id taken counts as a refused try; from the third on
     * the answer asks for the captcha. A request with the captcha's items must spell its code.
     */
    private PortalServer.Answer userIdAvailable(PortalServer.Call c) {
        String userId = c.field("requestBean.userId").isEmpty() ? c.field("requestBean.emailId") : c.field("requestBean.userId");
        boolean viaCaptcha = !c.field("userAvailabilityRequestInfo.encCaptchaVerId").isEmpty();
        if (viaCaptcha) {
            String[] shown = captchas.remove(c.session.id);
            StringBuilder picked = new StringBuilder();
            for (String id : c.field("userAvailabilityRequestInfo.userCaptchaItems").split(",")) {
                for (String item : shown == null ? new String[0] : shown[2].split(",")) {
                    if (!id.isEmpty() && item.startsWith(id + ":")) picked.append(item.substring(id.length() + 1));
                }
            }
            if (shown == null || !shown[0].equals(c.field("userAvailabilityRequestInfo.encCaptchaVerId")) || !shown[1].contentEquals(picked)) {
                return new PortalServer.Answer("INVALID_CAPTCHA", "The digits picked do not match the code. Try the new one.", null);
            }
        }
        boolean free = !userId.isEmpty() && server.user(userId) == null;
        int refused = free ? refusedUserIds.getOrDefault(c.session.id, 0) : refusedUserIds.merge(c.session.id, 1, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.addProperty("userAvailable", free);
        answer.addProperty("showCaptcha", refused >= 3 && !viaCaptcha ? "Y" : "N");
        return ok(free ? "The user id " + userId + " is free." : "The user id " + userId + " is taken.", answer);
    }

    /**
     * Creates the online user of a card whose holder has none yet (the seed card marked onlineUser N,
     * found by the card number or reference the card check gave): the user id must be free and
     * not be the password; the user then signs in with this id and password and sees the card. The
     * secret question picked (its key in the seed's "secretQuestions") and its answer are kept with the user.
     * The answer carries no payload, so the app shows its success screen.
     */
    private PortalServer.Answer userRegistration(PortalServer.Call c) {
        String userId = c.field("userBean.userId");
        String password = c.field("userBean.password");
        JsonArray newCards = server.seed.getAsJsonObject("activation").getAsJsonArray("newCards");
        JsonObject card = null;
        for (JsonElement each : newCards) {
            JsonObject candidate = each.getAsJsonObject();
            if ("N".equals(str(candidate, "onlineUser")) && (str(candidate, "cardReferenceNo").equals(c.field("cardReferenceNo"))
                    || !c.field("cardNo").isEmpty() && digits(c.field("cardNo")).equals(digits(str(candidate, "cardNo"))))) {
                card = candidate;
            }
        }
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card without an online user matches these details.", null);
        }
        if (userId.isEmpty() || password.isEmpty() || userId.equalsIgnoreCase(password)) {
            return new PortalServer.Answer("MISSING_DATA", "Choose a user id and a password that differs from it.", null);
        }
        if (server.user(userId) != null) {
            refusedUserIds.merge(c.session.id, 1, Integer::sum);
            return new PortalServer.Answer("USER_EXISTS", "The user id " + userId + " is taken.", null);
        }
        newCards.remove(card);
        JsonObject user = with(new JsonObject(), "userId", new JsonPrimitive(userId));
        user.addProperty("password", password);
        user.addProperty("languageCode", "en");
        user.addProperty("confirmTrustedDevice", "N");
        JsonObject profile = card.remove("holderProfile").getAsJsonObject();
        if (!c.field("userBean.email").isEmpty()) profile.addProperty("email", c.field("userBean.email"));
        for (String field : new String[]{"secretQuestion", "secretAnswer"}) {
            if (!c.field("userBean." + field).isEmpty()) user.addProperty(field, c.field("userBean." + field));
        }
        user.add("profile", profile);
        card.remove("onlineUser");
        card.remove("_comment");
        JsonArray cards = new JsonArray();
        cards.add(card);
        user.add("cards", cards);
        server.seed.getAsJsonArray("users").add(user);
        return ok("Your online user id is ready.", null);
    }

    /** The purchase (and its owner) that each session last fetched for 3-D Secure, by session id. */
    private final java.util.Map<String, JsonObject[]> threeDsShown = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A user's "threeDsPurchases" entry whose acsTrans the push carried: the purchase with the
     * card it was made with. The session remembers it for confirmTransaction, whose form does not
     * name it.
     */
    private PortalServer.Answer transactionDetail(PortalServer.Call c) {
        String acsTrans = c.field("secureTransactionBean.acsTrans");
        for (JsonElement u : server.seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            for (JsonElement p : user.has("threeDsPurchases") ? user.getAsJsonArray("threeDsPurchases") : new JsonArray()) {
                JsonObject purchase = p.getAsJsonObject();
                if (!acsTrans.isEmpty() && acsTrans.equals(str(purchase, "acsTrans"))) {
                    if (!"P".equals(str(purchase, "status"))) {
                        return new PortalServer.Answer("VE", "This purchase was already answered.", null);
                    }
                    JsonObject card = card(user, str(purchase, "cardReferenceNo"));
                    JsonObject detail = new JsonObject();
                    for (String name : new String[]{"firstName", "lastName", "cardProgrameName", "statusCode",
                            "cardStatusAbrv", "currencyCode", "currencySymbol"}) {
                        detail.addProperty(name, str(card, name));
                    }
                    detail.addProperty("maskedCardNo", str(card, "cardNo").replaceAll("(?<=\\d)\\d(?=\\d{4})", "X"));
                    detail.addProperty("merchantName", str(purchase, "merchantName"));
                    detail.addProperty("amount", str(purchase, "amount"));
                    detail.addProperty("acsTrans", acsTrans);
                    threeDsShown.put(c.session.id, new JsonObject[]{user, purchase});
                    return ok("Purchase at " + str(purchase, "merchantName") + " waiting for your answer.", detail);
                }
            }
        }
        return new PortalServer.Answer("VE", "No purchase waits for verification.", null);
    }

    /**
     * Status N declines the shown purchase; Y approves it when the owner proves it is them (loginAuthMode
     * P: user id and password, T: a biometric token issued to the owner), and takes its amount off the card.
     * The answer carries no payload (the app reads it as a response code).
     */
    private PortalServer.Answer confirmTransaction(PortalServer.Call c) {
        JsonObject[] shown = threeDsShown.get(c.session.id);
        if (shown == null || !"P".equals(str(shown[1], "status"))) {
            return new PortalServer.Answer("VE", "No purchase waits for your answer.", null);
        }
        JsonObject user = shown[0];
        JsonObject purchase = shown[1];
        String status = c.field("secureTransactionBean.verificationStatus").toUpperCase(java.util.Locale.ROOT);
        if (status.equals("N")) {
            purchase.addProperty("status", "N");
            return ok("The purchase at " + str(purchase, "merchantName") + " was declined.", null);
        }
        if (!status.equals("Y")) {
            return new PortalServer.Answer("VE", "Approve or decline the purchase.", null);
        }
        boolean biometric = "T".equalsIgnoreCase(c.field("loginAuthMode"));
        if (!str(user, "userId").equalsIgnoreCase(c.field("secureTransactionBean.userId"))
                || (biometric ? !server.tokens(user).contains(c.field("touchIdToken"))
                : !str(user, "password").equals(c.form.get("password")))) {
            return new PortalServer.Answer("VE", "The user id or password is incorrect.", null);
        }
        JsonObject card = card(user, str(purchase, "cardReferenceNo"));
        java.math.BigDecimal balance = new java.math.BigDecimal(str(card, "availableBalance"))
                .subtract(new java.math.BigDecimal(str(purchase, "amount")));
        card.addProperty("availableBalance", balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        purchase.addProperty("status", "Y");
        return ok("The purchase at " + str(purchase, "merchantName") + " was approved.", null);
    }

    private static JsonObject card(JsonObject user, String cardReferenceNo) {
        for (JsonElement card : user.getAsJsonArray("cards")) {
            if (cardReferenceNo.equals(str(card.getAsJsonObject(), "cardReferenceNo"))) {
                return card.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Finds the user by card number or mobile number and records that the user id was sent over channel S or E. */
    private PortalServer.Answer verifyForgotUserId(PortalServer.Call c) {
        String channel = c.field("channelId").toUpperCase(java.util.Locale.ROOT);
        if (!channel.equals("S") && !channel.equals("E")) {
            return new PortalServer.Answer("VE", "Choose how to receive your user id.", null);
        }
        String card = digits(c.field("cardNo"));
        String phone = digits(c.field("cellPhoneNumber"));
        for (JsonElement u : server.seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            JsonArray cards = user.has("cards") ? user.getAsJsonArray("cards") : new JsonArray();
            for (JsonElement k : cards) {
                JsonObject found = k.getAsJsonObject();
                if ((!card.isEmpty() && card.equals(digits(str(found, "cardNo"))))
                        || (!phone.isEmpty() && phone.equals(digits(str(found, "moibleNo"))))) {
                    String to = channel.equals("S") ? "SMS to the number ending " + last4(digits(str(found, "moibleNo")))
                            : "e-mail to " + str(user.getAsJsonObject("profile"), "email");
                    JsonArray sent = user.has("userIdSent") ? user.getAsJsonArray("userIdSent") : new JsonArray();
                    sent.add(channel);
                    user.add("userIdSent", sent);
                    return ok("Your user id was sent by " + to + ".", new JsonObject());
                }
            }
        }
        return new PortalServer.Answer("VE", "No user has the card or mobile number given.", null);
    }

    /** The current password must match; the new one must equal the confirmation and differ from the current one. */
    private PortalServer.Answer changePassword(PortalServer.Call c) {
        JsonObject user = c.session.user;
        PortalServer.Answer stepUp = stepUp(c, "changePassword");
        if (stepUp != null) {
            return stepUp;
        }
        String current = c.form.getOrDefault("currentPassword", "");
        String next = c.form.getOrDefault("newPassword", "");
        if (!str(user, "password").equals(current)) {
            return new PortalServer.Answer("VE", "The current password is incorrect.", null);
        }
        if (next.isEmpty() || !next.equals(c.form.getOrDefault("confirmPassword", ""))) {
            return new PortalServer.Answer("VE", "The new password and its confirmation differ.", null);
        }
        if (next.equalsIgnoreCase(current)) {
            return new PortalServer.Answer("VE", "The new password must differ from the current one.", null);
        }
        user.addProperty("password", next);
        user.getAsJsonObject("profile").addProperty("isPwdChanged", "N");
        return ok("Your password was changed.", new JsonObject());
    }

    /** Null when the action may go on; else the demand for the card's security code, or its refusal. */
    private PortalServer.Answer stepUp(PortalServer.Call c, String action) {
        JsonObject user = c.session.user;
        if (!user.has("stepUpActions") || !user.getAsJsonArray("stepUpActions").contains(new JsonPrimitive(action))) {
            return null;
        }
        String cvv = c.field("cardValidationBean.mblCvv");
        if (cvv.isEmpty() || !c.field("externalId").equals(str(user, "stepUpId"))) {
            user.addProperty("stepUpId", "AA" + System.nanoTime());
            JsonObject field = new JsonObject();
            field.addProperty("procFieldId", "mblCvv");
            field.addProperty("isMandatory", "Y");
            field.addProperty("fieldMinLength", "3");
            field.addProperty("fieldMaxLength", "4");
            JsonArray fields = new JsonArray();
            fields.add(field);
            JsonObject demand = with(new JsonObject(), "additionaAuthVerificationFields", fields);
            return new PortalServer.Answer("AA", "Confirm this request with your card's security code.",
                    with(with(new JsonObject(), "addAuthVerificationFields", demand), "externalId", new JsonPrimitive(str(user, "stepUpId"))));
        }
        for (JsonElement card : user.getAsJsonArray("cards")) {
            if (cvv.equals(str(card.getAsJsonObject(), "cvv"))) {
                user.remove("stepUpId");
                return null;
            }
        }
        return new PortalServer.Answer("VE", "The security code does not match any of your cards.", null);
    }

    private PortalServer.Answer killSession(PortalServer.Call c) {
        JsonArray sessions = sessions(c.session.user);
        for (int i = 0; i < sessions.size(); i++) {
            if (str(sessions.get(i).getAsJsonObject(), "loginSerialNo").equals(c.field("loginSerialNo"))) {
                sessions.remove(i);
                return ok("The session was ended; " + sessions.size() + " other session(s) remain.", new JsonObject());
            }
        }
        return new PortalServer.Answer("VE", "No session " + c.field("loginSerialNo") + " is open.", null);
    }

    private PortalServer.Answer killAllSessions(PortalServer.Call c) {
        JsonArray sessions = sessions(c.session.user);
        int ended = sessions.size();
        while (sessions.size() > 0) {
            sessions.remove(0);
        }
        return ok(ended + " other session(s) were ended.", new JsonObject());
    }

    private static JsonArray sessions(JsonObject user) {
        JsonObject profile = user.getAsJsonObject("profile");
        if (!profile.has("userSessions")) {
            profile.add("userSessions", new JsonArray());
        }
        return profile.getAsJsonArray("userSessions");
    }

    private static String last4(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /** The seed page named by the request's file name: its title and paragraphs. */
    private void page(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject page = server.seed.getAsJsonObject("pages").getAsJsonObject(exchange.getRequestURI().getPath().replaceFirst(".*/", ""));
        StringBuilder body = new StringBuilder();
        if (page != null) {
            body.append("<h1>").append(str(page, "title")).append("</h1>");
            page.getAsJsonArray("text").forEach(line -> body.append("<p>").append(line.getAsString()).append("</p>"));
        }
        PortalServer.html(exchange, page == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.toString());
    }
}

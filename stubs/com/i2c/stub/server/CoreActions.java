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

/**
 * Forgot user id, change password and ending the user's other sessions. The user's other sessions
 * are the seed user's profile "userSessions" (sent with the sign-in answer); ending one removes it,
 * so the next sign-in lists the rest. A changed password is the one the next sign-in takes.
 * A user whose "stepUpActions" names an action confirms that action (step-up authentication): the
 * first request is answered "AA" with the field to give (the security code of one of the user's
 * cards) and a confirmation id; the request sent again with that id and the right code goes through.
 */
public final class CoreActions {

    private final PortalServer server;

    public CoreActions(PortalServer server) {
        this.server = server;
        server.on("verifyForgotUserId", this::verifyForgotUserId);
        server.signedIn("changePassword", this::changePassword);
        server.signedIn("killSession", this::killSession);
        server.signedIn("killAllSessions", this::killAllSessions);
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
}

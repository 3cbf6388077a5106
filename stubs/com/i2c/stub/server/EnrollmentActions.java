// Stand-in for the card platform's mobile server (not available): the "Enrollment" area's actions (applying for a card).
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The packages offered for a card type come from the seed's "enrollmentPackages" (by
 * cardEnrollment.cardType); an unknown type has none.
 */
public final class EnrollmentActions {

    private final PortalServer server;
    /** Session id to the application being filled in. */
    private final java.util.Map<String, JsonObject> applications = new java.util.concurrent.ConcurrentHashMap<>();
    /** Applications filed so far (their reference numbers count up). */
    private final java.util.concurrent.atomic.AtomicInteger submitted = new java.util.concurrent.atomic.AtomicInteger();

    public EnrollmentActions(PortalServer server) {
        this.server = server;
        server.on("getEnrollmentPackages", this::packages);
        server.on("saveEnrollmentPackage", this::savePackage);
        server.on("submitScreenData", this::saveScreen);
        server.on("saveEnrollmentInfo", this::saveScreen);
        server.on("saveEnrollmentScreen", this::saveScreen);
        server.on("enrollCard", this::account);
        server.on("getConfirmationAddresses", this::addresses);
        server.on("submitCardEnrollRequest", this::submit);
    }

    /** The screen's cardEnrollment.* fields (passwords aside) go into the session's application; a screen needs an application first. */
    private PortalServer.Answer saveScreen(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        int saved = 0;
        for (java.util.Map.Entry<String, String> field : c.form.entrySet()) {
            if (field.getKey().startsWith("cardEnrollment.") && !field.getValue().trim().isEmpty()
                    && !field.getKey().toLowerCase(java.util.Locale.ROOT).contains("password")) {
                application.addProperty(field.getKey().substring("cardEnrollment.".length()), field.getValue().trim());
                saved++;
            }
        }
        if (saved == 0) {
            return new PortalServer.Answer("VE", "The screen sent no details.", null);
        }
        return ok("Screen " + c.field("requestBean.screenId") + " saved.",
                new com.google.gson.JsonPrimitive(saved + " detail(s) of screen " + c.field("requestBean.screenId") + " saved."));
    }

    /** The online account: the user id must be free and the password given twice alike; the password is not kept. */
    private PortalServer.Answer account(PortalServer.Call c) {
        String userId = c.field("cardEnrollment.userId");
        if (server.user(userId) != null) {
            return new PortalServer.Answer("VE", "The user id " + userId + " is taken.", null);
        }
        if (c.field("cardEnrollment.password").isEmpty() || !c.field("cardEnrollment.password").equals(c.field("cardEnrollment.confirmPassword"))) {
            return new PortalServer.Answer("VE", "The passwords do not match.", null);
        }
        return saveScreen(c);
    }

    /** The addresses saved on the session's application so far, by the confirmation screen's keys. */
    private PortalServer.Answer addresses(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        JsonObject payload = new JsonObject();
        if (application != null && application.has("mblAddress1")) {
            payload.addProperty("completeAddress", PortalServer.str(application, "mblAddress1") + ", "
                    + PortalServer.str(application, "mblCity") + ", " + PortalServer.str(application, "mblState") + " "
                    + PortalServer.str(application, "mblZipCode") + ", " + PortalServer.str(application, "mblCountry"));
        }
        return ok("Addresses of the application.", payload);
    }

    /** Files the session's application: it needs a name; the answer carries its reference number. */
    private PortalServer.Answer submit(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("firstName") || !application.has("lastName")) {
            return new PortalServer.Answer("VE", "The application has no personal details yet.", null);
        }
        applications.remove(c.session.id);
        JsonObject payload = new JsonObject();
        payload.addProperty("referenceId", "ENR" + (100000 + submitted.incrementAndGet()));
        payload.addProperty("firstName", PortalServer.str(application, "firstName"));
        payload.addProperty("lastName", PortalServer.str(application, "lastName"));
        payload.addProperty("cardProgramId", PortalServer.str(application, "cardProgramId"));
        return ok("Thank you, " + PortalServer.str(application, "firstName") + ". Your application has been received.", payload);
    }

    /** The chosen program and design become the session's application; the answer lists its screens. */
    private PortalServer.Answer savePackage(PortalServer.Call c) {
        String program = c.field("cardEnrollment.cardProgramId");
        for (java.util.Map.Entry<String, JsonElement> type : server.seed.getAsJsonObject("enrollmentPackages").entrySet()) {
            for (JsonElement pack : type.getValue().getAsJsonObject().getAsJsonArray("packList")) {
                if (program.equals(PortalServer.str(pack.getAsJsonObject(), "defCardPrgId"))) {
                    JsonObject application = new JsonObject();
                    application.addProperty("cardProgramId", program);
                    application.addProperty("cardDesignId", c.field("cardEnrollment.cardDesignId"));
                    applications.put(c.session.id, application);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("cardPrgCountryCode", PortalServer.str(pack.getAsJsonObject(), "countryCode"));
                    payload.add("screenInfoBeanList", server.seed.getAsJsonArray("enrollmentScreens").deepCopy());
                    return ok("Package " + PortalServer.str(pack.getAsJsonObject(), "name") + " chosen.", payload);
                }
            }
        }
        return new PortalServer.Answer("VE", "Card program " + program + " is not offered.", null);
    }

    private PortalServer.Answer packages(PortalServer.Call c) {
        String type = c.field("cardEnrollment.cardType");
        JsonElement offered = server.seed.has("enrollmentPackages")
                ? server.seed.getAsJsonObject("enrollmentPackages").get(type) : null;
        if (offered == null) {
            return new PortalServer.Answer("NRF", "No card package is offered for card type " + type + ".", null);
        }
        return ok("Packages for card type " + type + ".", offered.deepCopy());
    }
}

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
        server.on("saveEnrollmentScreenInfo", this::saveScreen);
        server.on("savePriorAddress", this::saveScreen);
        server.on("saveOrganizationInfo", this::organization);
        server.on("saveScreenInfo", this::saveScreen);
        server.on("saveShippingMethod", this::shippingMethod);
        server.on("enrollCard", this::account);
        server.on("submitSecurityDeposit", this::deposit);
        server.on("saveDepositSourceCardInfo", this::depositSource);
        server.on("uploadIdentificationDocument", this::document);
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
        if (application != null && application.has("mblPriorAddress1")) {
            payload.addProperty("completePriorShipAddress", PortalServer.str(application, "mblPriorAddress1") + ", "
                    + PortalServer.str(application, "mblPriorCity") + " " + PortalServer.str(application, "mblPriorZipCode"));
        }
        return ok("Addresses of the application.", payload);
    }

    /** Files the session's application: it needs a (first) name; the answer carries its reference number. */
    private PortalServer.Answer submit(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("firstName")) {
            return new PortalServer.Answer("VE", "The application has no personal details yet.", null);
        }
        boolean secured = "Y".equals(PortalServer.str(application.getAsJsonObject("package"), "isSecureCardProgram"));
        if (secured && !application.has("depositCard")) {
            return new PortalServer.Answer("VE", "The security deposit has no source yet.", null);
        }
        applications.remove(c.session.id);
        JsonObject payload = new JsonObject();
        payload.addProperty("referenceId", "ENR" + (100000 + submitted.incrementAndGet()));
        payload.addProperty("firstName", PortalServer.str(application, "firstName"));
        payload.addProperty("lastName", PortalServer.str(application, "lastName"));
        payload.addProperty("cardProgramId", PortalServer.str(application, "cardProgramId"));
        String deposit = secured ? " A deposit of " + PortalServer.str(application.getAsJsonObject("package"), "packFeeCurrency")
                + PortalServer.str(application, "depositAmount") + " is charged to the card ending " + PortalServer.str(application, "depositCard") + "." : "";
        String shipping = application.has("shipMethod") ? " The card is sent by " + PortalServer.str(application, "shipMethod") + " ("
                + PortalServer.str(application.getAsJsonObject("package"), "packFeeCurrency") + PortalServer.str(application, "shipFee") + ") to "
                + PortalServer.str(application, "mblShipAddress1") + ", " + PortalServer.str(application, "mblShipCity") + "." : "";
        return ok("Thank you, " + PortalServer.str(application, "firstName") + ". Your application has been received." + deposit + shipping, payload);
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
                    application.add("package", pack.deepCopy());
                    applications.put(c.session.id, application);
                    JsonObject payload = new JsonObject();
                    payload.addProperty("cardPrgCountryCode", PortalServer.str(pack.getAsJsonObject(), "countryCode"));
                    payload.addProperty("secureCardPaymentMthds", PortalServer.str(pack.getAsJsonObject(), "secureCardPaymentMthds"));
                    for (String flag : new String[] {"docValidationMethod", "docValidationURL", "kycMinScore"}) {
                        if (pack.getAsJsonObject().has(flag)) {
                            payload.addProperty(flag, PortalServer.str(pack.getAsJsonObject(), flag));
                        }
                    }
                    if (pack.getAsJsonObject().has("organizationList")) {
                        payload.add("organizationList", pack.getAsJsonObject().get("organizationList").deepCopy());
                        payload.addProperty("isShowOrganization", pack.getAsJsonObject().getAsJsonArray("organizationList").size() > 0);
                    }
                    payload.add("screenInfoBeanList", screens(pack.getAsJsonObject()));
                    return ok("Package " + PortalServer.str(pack.getAsJsonObject(), "name") + " chosen.", payload);
                }
            }
        }
        return new PortalServer.Answer("VE", "Card program " + program + " is not offered.", null);
    }

    /**
     * The seed's screens of the package's process groups, in the package's order; a screen that
     * names the package's card program (cardProgramId) stands for that program in place of the
     * group's general one.
     */
    private com.google.gson.JsonArray screens(JsonObject pack) {
        com.google.gson.JsonArray screens = new com.google.gson.JsonArray();
        for (JsonElement group : pack.getAsJsonArray("screenGroups")) {
            JsonObject chosen = null;
            for (JsonElement screen : server.seed.getAsJsonArray("enrollmentScreens")) {
                JsonObject candidate = screen.getAsJsonObject();
                String program = PortalServer.str(candidate, "cardProgramId");
                if (group.getAsString().equals(PortalServer.str(candidate, "procGroupId"))
                        && (program.equals(PortalServer.str(pack, "defCardPrgId")) || program.isEmpty() && chosen == null)) {
                    chosen = candidate;
                }
            }
            if (chosen != null) {
                screens.add(chosen.deepCopy());
            }
        }
        return screens;
    }

    /** The applicant's organization: one of the chosen package's organizations, by its id or its name. */
    private PortalServer.Answer organization(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        String chosen = c.field("cardEnrollment.organizationId");
        JsonElement offered = application.getAsJsonObject("package").get("organizationList");
        if (offered != null) {
            for (JsonElement org : offered.getAsJsonArray()) {
                JsonObject o = org.getAsJsonObject();
                if (!chosen.isEmpty() && (chosen.equals(PortalServer.str(o, "key")) || chosen.equals(PortalServer.str(o, "value")))) {
                    application.addProperty("organizationId", PortalServer.str(o, "key"));
                    return ok("Organization saved.", new com.google.gson.JsonPrimitive(PortalServer.str(o, "value") + " saved."));
                }
            }
        }
        return new PortalServer.Answer("VE", "The organization is not one of this card's.", null);
    }

    /** The shipping method: one of the seed's "EnrShippingMethodsList", kept with its fee on the application. */
    private PortalServer.Answer shippingMethod(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        String chosen = c.field("cardEnrollment.mblShipMethod");
        for (JsonElement method : server.seed.getAsJsonObject("lists").getAsJsonArray("EnrShippingMethodsList")) {
            JsonObject m = method.getAsJsonObject();
            if (chosen.equals(PortalServer.str(m, "key"))) {
                application.addProperty("shipMethod", PortalServer.str(m, "value"));
                application.addProperty("shipFee", PortalServer.str(m.getAsJsonObject("extras"), "fixRate"));
                return ok("Shipping method saved.", new com.google.gson.JsonPrimitive(PortalServer.str(m, "value") + " saved."));
            }
        }
        return new PortalServer.Answer("VE", "Choose one of the shipping methods.", null);
    }

    /** An identification document (an image or a PDF) of the screen's field, kept by its file name. */
    private PortalServer.Answer document(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        for (java.util.Map.Entry<String, String> part : c.form.entrySet()) {
            String field = part.getKey();
            if (field.startsWith("cardEnrollment.") && c.form.containsKey(field + "ContentType")) {
                String type = c.field(field + "ContentType");
                if (!type.equals("image/jpeg") && !type.equals("application/pdf")) {
                    return new PortalServer.Answer("VE", "A document must be a JPEG image or a PDF file.", null);
                }
                if (!application.has("documents")) {
                    application.add("documents", new JsonObject());
                }
                application.getAsJsonObject("documents").addProperty(field.substring("cardEnrollment.".length()), part.getValue());
                return ok("Document received.", new com.google.gson.JsonPrimitive(part.getValue() + " received."));
            }
        }
        return new PortalServer.Answer("VE", "The request holds no document.", null);
    }

    /** A secured card's deposit: an amount within the package's least and most deposit. */
    private PortalServer.Answer deposit(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("package")) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        JsonObject pack = application.getAsJsonObject("package");
        java.math.BigDecimal least = new java.math.BigDecimal(PortalServer.str(pack, "minDeposit"));
        java.math.BigDecimal most = new java.math.BigDecimal(PortalServer.str(pack, "maxDeposit"));
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(c.field("cardEnrollment.mblDepositAmount"));
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null || amount.compareTo(least) < 0 || amount.compareTo(most) > 0) {
            return new PortalServer.Answer("VE", "The deposit must be between " + PortalServer.str(pack, "packFeeCurrency") + least
                    + " and " + PortalServer.str(pack, "packFeeCurrency") + most + ".", null);
        }
        application.addProperty("depositAmount", amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return ok("Deposit saved.", new com.google.gson.JsonPrimitive("Deposit of " + amount + " saved."));
    }

    /** The card that pays the deposit: 16 digits passing the Luhn check, expiry MMYY not past. */
    private PortalServer.Answer depositSource(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("depositAmount")) {
            return new PortalServer.Answer("VE", "Enter the deposit amount first.", null);
        }
        String number = c.field("cardEnrollment.mblSrcCardNumber");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = Character.digit(number.charAt(number.length() - 1 - i), 10);
            if (digit < 0) {
                sum = 1;
                break;
            }
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (number.length() != 16 || sum % 10 != 0) {
            return new PortalServer.Answer("VE", "The card number is not valid.", null);
        }
        String expiry = c.field("cardEnrollment.mblSrcCardExpiry");
        java.time.YearMonth now = java.time.YearMonth.now();
        if (!expiry.matches("(0[1-9]|1[0-2])[0-9]{2}")
                || java.time.YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)), Integer.parseInt(expiry.substring(0, 2))).isBefore(now)) {
            return new PortalServer.Answer("VE", "The card has expired.", null);
        }
        application.addProperty("depositCard", number.substring(12));
        return ok("Deposit source saved.", new com.google.gson.JsonPrimitive("Card ending " + number.substring(12) + " saved."));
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

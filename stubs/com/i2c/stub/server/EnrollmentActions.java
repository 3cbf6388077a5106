// Stand-in for the card platform's mobile server (not available): the "Enrollment" area's actions (applying for a card).
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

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
        server.on("saveEnrollmentPackage", this::savePackageWithCardsFlags);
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
        server.on("submitCardEnrollRequest", this::submitAfterQuiz);
        // identification info, supplementary cards and the identity quiz (the package and
        // submit handlers above hand on to savePackage and submit).
        server.on("saveIdentificationInfo", this::identification);
        server.on("saveSupplementaryCards", this::supplementaryCards);
        server.on("fetchAuthenticationQuiz", this::quiz);
        server.on("submitQuizAnswer", this::quizAnswer);
        // a package's terms (accepted before filing) and its manual review.
        server.on("saveEnrollmentPackage", this::savePackageWithTerms);
        server.on("saveTermsAgreement", this::acceptTerms);
        server.on("submitCardEnrollRequest", this::submitWithTermsAndReview);
        server.page("/enrollment-terms/", this::termsPage);
        // a secured card's deposit from a bank account (its fee, the bank link, the account).
        server.on("getServiceFee", this::depositFees);
        server.on("fetchPublicLinkToken", this::depositLinkToken);
        server.on("fetchPublicExternalAchAccountsList", this::depositBankAccounts);
        server.on("submitDepositSource", this::depositBankSource);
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
        for (String kind : new String[]{"Ship", "Bill"}) {
            if (application != null && application.has("mbl" + kind + "Address1")) {
                payload.addProperty(kind.equals("Ship") ? "completeShippingAddress" : "completeBillingAddress",
                        PortalServer.str(application, "mbl" + kind + "Address1") + ", " + PortalServer.str(application, "mbl" + kind + "City")
                        + " " + PortalServer.str(application, "mbl" + kind + "ZipCode"));
            }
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
        if (secured && !application.has("depositCard") && !application.has("depositBank")) {
            return new PortalServer.Answer("VE", "The security deposit has no source yet.", null);
        }
        applications.remove(c.session.id);
        JsonObject payload = new JsonObject();
        payload.addProperty("referenceId", "ENR" + (100000 + submitted.incrementAndGet()));
        payload.addProperty("firstName", PortalServer.str(application, "firstName"));
        payload.addProperty("lastName", PortalServer.str(application, "lastName"));
        payload.addProperty("cardProgramId", PortalServer.str(application, "cardProgramId"));
        String deposit = secured ? " A deposit of " + PortalServer.str(application.getAsJsonObject("package"), "packFeeCurrency")
                + PortalServer.str(application, "depositAmount") + (application.has("depositBank") ? " is drawn from " + PortalServer.str(application, "depositBank")
                : " is charged to the card ending " + PortalServer.str(application, "depositCard")) + "." : "";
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

    // ---- identification info, supplementary cards and the identity quiz ------------------------

    /** The package answer with the package's identification, supplementary card and quiz settings. */
    private PortalServer.Answer savePackageWithCardsFlags(PortalServer.Call c) {
        PortalServer.Answer answer = savePackage(c);
        JsonObject application = applications.get(c.session.id);
        if (answer.payload != null && answer.payload.isJsonObject() && application != null) {
            for (String flag : new String[] {"chShwIdnTypeSel", "minSuppCardsLimit", "maxSuppCardsLimit", "skipKBAFlow"}) {
                if (application.getAsJsonObject("package").has(flag)) {
                    answer.payload.getAsJsonObject().addProperty(flag, PortalServer.str(application.getAsJsonObject("package"), flag));
                }
            }
        }
        return answer;
    }

    /** One identification of a type the package allows (foreign id, driver's license or SSN), with that type's fields. */
    private PortalServer.Answer identification(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        JsonObject pack = application.getAsJsonObject("package");
        String type = c.field("cardEnrollment.mblIdentificationType");
        String number;
        if ("SSN".equals(type) && "1".equals(PortalServer.str(pack, "applySSN"))) {
            number = c.field("cardEnrollment.ssn");
            if (!number.matches("\\d{9}") || !number.equals(c.field("cardEnrollment.mblConfirmSocialSecurityNo"))) {
                return new PortalServer.Answer("VE", "A Social Security number has nine digits, given twice alike.", null);
            }
        } else if ("DL".equals(type) && "1".equals(PortalServer.str(pack, "applyDL"))) {
            number = c.field("cardEnrollment.driversLicense");
            if (number.isEmpty() || c.field("cardEnrollment.driversLicenseState").isEmpty()) {
                return new PortalServer.Answer("VE", "A driver's license needs its number and state.", null);
            }
        } else if ("FI".equals(type) && "Y".equals(PortalServer.str(pack, "applyFID"))) {
            number = c.field("cardEnrollment.foreignId");
            if (number.isEmpty() || c.field("cardEnrollment.mblForeignIdType").isEmpty() || c.field("cardEnrollment.mblForeignIdCountry").isEmpty()) {
                return new PortalServer.Answer("VE", "A foreign ID needs its type, number and country.", null);
            }
        } else {
            return new PortalServer.Answer("VE", "This card does not take identification of type " + type + ".", null);
        }
        application.addProperty("identificationType", type);
        application.addProperty("identificationLast4", number.substring(Math.max(0, number.length() - 4)));
        return saveScreen(c);
    }

    /** The supplementary cards (cardEnrollment.supplementaryCardList[i].*), each with a name and an email given twice alike, within the package's limits. */
    private PortalServer.Answer supplementaryCards(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        JsonObject pack = application.getAsJsonObject("package");
        com.google.gson.JsonArray cards = new com.google.gson.JsonArray();
        for (int i = 0; c.form.containsKey("cardEnrollment.supplementaryCardList[" + i + "].mblSuplNameOnCard"); i++) {
            String prefix = "cardEnrollment.supplementaryCardList[" + i + "].";
            String email = c.field(prefix + "mblSuplEmail");
            if (c.field(prefix + "mblSuplNameOnCard").isEmpty() || !email.contains("@") || !email.equalsIgnoreCase(c.field(prefix + "mblSuplConfirmEmail"))) {
                return new PortalServer.Answer("VE", "Supplementary card " + (i + 1) + " needs a name and an email given twice alike.", null);
            }
            JsonObject card = new JsonObject();
            card.addProperty("nameOnCard", c.field(prefix + "mblSuplNameOnCard"));
            card.addProperty("email", email);
            cards.add(card);
        }
        int least = Integer.parseInt(PortalServer.str(pack, "minSuppCardsLimit").isEmpty() ? "0" : PortalServer.str(pack, "minSuppCardsLimit"));
        int most = Integer.parseInt(PortalServer.str(pack, "maxSuppCardsLimit").isEmpty() ? "0" : PortalServer.str(pack, "maxSuppCardsLimit"));
        if (cards.size() < least || cards.size() > most || "true".equals(c.field("requestBean.skippable")) != cards.isEmpty()) {
            return new PortalServer.Answer("VE", "This card takes " + least + " to " + most + " supplementary cards.", null);
        }
        application.add("supplementaryCards", cards);
        return ok(cards.size() + " supplementary card(s) saved.", new com.google.gson.JsonPrimitive(cards.size() + " supplementary card(s) saved."));
    }

    /** The seed's identity questions, without their right choices. */
    private PortalServer.Answer quiz(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        com.google.gson.JsonArray questions = new com.google.gson.JsonArray();
        for (JsonElement question : server.seed.getAsJsonArray("kycQuiz")) {
            JsonObject sent = question.getAsJsonObject().deepCopy();
            sent.remove("answer");
            questions.add(sent);
        }
        JsonObject quiz = new JsonObject();
        quiz.addProperty("quizId", "Q" + c.session.id.hashCode());
        quiz.add("questionsList", questions);
        JsonObject payload = new JsonObject();
        payload.addProperty("quizQuestionsCount", questions.size());
        payload.add("quizRespBean", quiz);
        return ok("Identity questions.", payload);
    }

    /** The answers in the order of the question ids: all right passes the quiz; wrong ones ask again once, then fail it and drop the application. */
    private PortalServer.Answer quizAnswer(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null) {
            return new PortalServer.Answer("VE", "Choose a card package first.", null);
        }
        java.util.List<String> questionIds = java.util.Arrays.asList(c.field("questionIds").split(","));
        java.util.List<String> answerIds = java.util.Arrays.asList(c.field("answerIds").split(","));
        boolean right = !questionIds.isEmpty() && questionIds.size() == answerIds.size();
        for (JsonElement question : server.seed.getAsJsonArray("kycQuiz")) {
            int index = questionIds.indexOf(PortalServer.str(question.getAsJsonObject(), "questionId"));
            right &= index >= 0 && index < answerIds.size() && answerIds.get(index).equals(PortalServer.str(question.getAsJsonObject(), "answer"));
        }
        if (right) {
            application.addProperty("quizPassed", true);
            return ok("Your identity is confirmed.", new JsonObject());
        }
        int attempts = application.has("quizAttempts") ? application.get("quizAttempts").getAsInt() + 1 : 1;
        application.addProperty("quizAttempts", attempts);
        if (attempts < 2) {
            return new PortalServer.Answer("RK", "Some answers did not match. Please answer the questions again.", null);
        }
        applications.remove(c.session.id);
        return new PortalServer.Answer("KF", "We could not confirm your identity, so the application was closed.", null);
    }

    /** A package with kycQuiz Y is filed only after its identity quiz is passed; the answer names the identification and the supplementary cards filed. */
    private PortalServer.Answer submitAfterQuiz(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application != null && "Y".equals(PortalServer.str(application.getAsJsonObject("package"), "kycQuiz")) && !application.has("quizPassed")) {
            return new PortalServer.Answer("KYC", "Please answer a few questions to confirm your identity.", null);
        }
        PortalServer.Answer answer = submit(c);
        if (application == null || applications.containsKey(c.session.id)) {
            return answer;
        }
        StringBuilder filed = new StringBuilder(answer.description);
        if (application.has("identificationType")) {
            filed.append(" Identification: ").append(PortalServer.str(application, "identificationType"))
                    .append(" ending ").append(PortalServer.str(application, "identificationLast4")).append('.');
        }
        if (application.has("supplementaryCards") && application.getAsJsonArray("supplementaryCards").size() > 0) {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (JsonElement card : application.getAsJsonArray("supplementaryCards")) {
                names.add(PortalServer.str(card.getAsJsonObject(), "nameOnCard"));
            }
            filed.append(" Supplementary cards for: ").append(String.join(", ", names)).append('.');
        }
        return ok(filed.toString(), answer.payload);
    }

    // ---- terms and manual review --------------------------------------------------------------

    /** The package answer with the package's terms (termsAvailable and the address of its terms page, termsURL), when it has them. */
    private PortalServer.Answer savePackageWithTerms(PortalServer.Call c) {
        PortalServer.Answer answer = savePackageWithCardsFlags(c);
        JsonObject application = applications.get(c.session.id);
        if (answer.payload != null && answer.payload.isJsonObject() && application != null && application.getAsJsonObject("package").has("termsData")) {
            answer.payload.getAsJsonObject().addProperty("termsAvailable", "true");
            answer.payload.getAsJsonObject().addProperty("termsURL", server.address() + "enrollment-terms/" + PortalServer.str(application.getAsJsonObject("package"), "packId"));
        }
        return answer;
    }

    /** The terms page of the package named by the path's last part (its termsData). */
    private void termsPage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String packId = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        String terms = null;
        for (JsonElement pack : server.seed.getAsJsonObject("enrollmentPackages").getAsJsonObject("P").getAsJsonArray("packList")) {
            if (packId.equals(PortalServer.str(pack.getAsJsonObject(), "packId")) && pack.getAsJsonObject().has("termsData")) {
                terms = PortalServer.str(pack.getAsJsonObject(), "termsData");
            }
        }
        PortalServer.html(exchange, terms == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, terms == null ? "No such terms." : terms);
    }

    /** The applicant accepts the package's terms (cardEnrollment.termsAccepted true). */
    private PortalServer.Answer acceptTerms(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !"true".equals(c.field("cardEnrollment.termsAccepted"))) {
            return new PortalServer.Answer("VE", "The terms were not accepted.", null);
        }
        application.addProperty("termsAccepted", true);
        return ok("Terms accepted.", new com.google.gson.JsonPrimitive("Terms accepted."));
    }

    /** A package with terms is filed only once they are accepted; one with manualReview Y is filed for a manual review (isMR). */
    private PortalServer.Answer submitWithTermsAndReview(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        JsonObject pack = application == null ? new JsonObject() : application.getAsJsonObject("package");
        if (pack.has("termsData") && !application.has("termsAccepted")) {
            return new PortalServer.Answer("VE", "Please accept the terms and conditions first.", null);
        }
        PortalServer.Answer answer = submitAfterQuiz(c);
        if ("Y".equals(PortalServer.str(pack, "manualReview")) && "00".equals(answer.code)) {
            answer = ok("Thank you, " + PortalServer.str(application, "firstName") + ". We will review your application and write to you within 5 business days.", answer.payload);
            answer.extra.addProperty("isMR", true);
        }
        return answer;
    }

    // ---- a secured card's deposit from a bank account -------------------------------------------

    /** The fees of the deposit's sources (the package's depositFees), once the deposit amount is set. */
    private PortalServer.Answer depositFees(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("depositAmount") || !application.getAsJsonObject("package").has("depositFees")) {
            return new PortalServer.Answer("VE", "Enter the deposit amount first.", null);
        }
        return ok("Deposit fees.", application.getAsJsonObject("package").get("depositFees").deepCopy());
    }

    /** A bank link token for the app named by its package, for an application whose deposit is set. */
    private PortalServer.Answer depositLinkToken(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("depositAmount") || c.field("packageName").isEmpty()) {
            return new PortalServer.Answer("VE", "The bank cannot be linked now.", null);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("linkToken", "link-sandbox-enr-" + submitted.get() + "-" + Math.abs(c.session.id.hashCode()));
        return ok("Link token.", payload);
    }

    /**
     * The accounts that the bank link's public token opens at the chosen institution (seed
     * "plaidInstitutions"), only the chosen one when it is named, in the applicant's name; each is
     * kept on the application under an encrypted number.
     */
    private PortalServer.Answer depositBankAccounts(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        JsonObject institutions = server.seed.getAsJsonObject("plaidInstitutions");
        JsonObject institution = institutions == null ? null : institutions.getAsJsonObject(c.field("cardEnrollment.institutionId"));
        if (application == null || !c.field("cardEnrollment.publicToken").startsWith("public-") || institution == null) {
            return new PortalServer.Answer("VE", "The bank could not be reached with this token.", null);
        }
        com.google.gson.JsonArray found = new com.google.gson.JsonArray();
        JsonObject linked = new JsonObject();
        for (JsonElement element : institution.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            String id = c.field("cardEnrollment.accountId");
            if (!id.isEmpty() && !id.equals(PortalServer.str(account, "id"))) continue;
            String number = PortalServer.str(account, "accountNo");
            String routing = PortalServer.str(account, "routingNo");
            JsonObject one = new JsonObject();
            one.addProperty("accountTitle", PortalServer.str(application, "firstName") + " " + PortalServer.str(application, "lastName"));
            one.addProperty("accountType", PortalServer.str(account, "type"));
            one.addProperty("bankName", PortalServer.str(institution, "name"));
            one.addProperty("encryptedAccountNo", "enc-" + PortalServer.str(account, "id"));
            one.addProperty("maskedAccountNo", "****" + number.substring(Math.max(0, number.length() - 4)));
            one.addProperty("maskedRoutingNo", "****" + routing.substring(Math.max(0, routing.length() - 4)));
            one.addProperty("showRoutingNo", "Y");
            linked.add("enc-" + PortalServer.str(account, "id"), one.deepCopy());
            found.add(one);
        }
        application.add("linkedBankAccounts", linked);
        return ok("Bank accounts.", found);
    }

    /** The linked bank account (payment method A) pays the deposit and the bank account fee. */
    private PortalServer.Answer depositBankSource(PortalServer.Call c) {
        JsonObject application = applications.get(c.session.id);
        if (application == null || !application.has("depositAmount")) {
            return new PortalServer.Answer("VE", "Enter the deposit amount first.", null);
        }
        JsonObject linked = application.has("linkedBankAccounts") ? application.getAsJsonObject("linkedBankAccounts") : new JsonObject();
        JsonObject account = linked.has(c.field("cardEnrollment.mblEncAcctNo")) ? linked.getAsJsonObject(c.field("cardEnrollment.mblEncAcctNo")) : null;
        if (account == null || !"A".equals(c.field("cardEnrollment.mblPaymentMethod"))) {
            return new PortalServer.Answer("VE", "Link the bank account first.", null);
        }
        JsonObject pack = application.getAsJsonObject("package");
        String fee = pack.has("depositFees") ? PortalServer.str(pack.getAsJsonObject("depositFees"), "serviceFeeAch") : "";
        application.addProperty("depositBank", PortalServer.str(account, "bankName") + " account " + PortalServer.str(account, "maskedAccountNo")
                + (fee.isEmpty() ? "" : ", with a fee of " + PortalServer.str(pack, "packFeeCurrency") + fee));
        return ok("Deposit source saved.", new com.google.gson.JsonPrimitive(PortalServer.str(account, "bankName") + " account saved."));
    }
}

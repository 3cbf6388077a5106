/*
 * Registers request handlers on the PortalServer and answers each call from its form fields and
 * the card objects of the shared seed JSON, editing those objects in place. Two maps carry state
 * between calls. registering ties a session to the card its activation or card check found, so a
 * later cardregistration without a reference number still reaches that card. enrollments ties a
 * random token to a card until the enrollment page's success, cancel or failure step consumes it.
 * The signedIn handlers that name a card look it up only among c.session.cards through
 * sessionCard, while validateCard, activateCard and verifyCard search every seed card through
 * allCards.
 */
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
 * Stand-in server actions of the activation area: card activation before login (check the card,
 * verify the holder, set the PIN), card activation after login (fee, promo code), card registration,
 * block / unblock and reissue, and 3-D Secure enrollment (with its enrollment page). Each answer is computed from the request
 * and the seed cards, and each change (a card activated, blocked, reissued, enrolled) stays in the
 * seed, so the next call shows it.
 */
final class ActivationActions {

    /**
     * Shared by every handler for the seed, the handler registration, address() and seal().
     */
    private final PortalServer server;
    /** The card each session is registering (the one its activation or card check named), by session id. */
    private final java.util.Map<String, JsonObject> registering = new java.util.concurrent.ConcurrentHashMap<>();
    /** 3-D Secure enrollment pages handed out and not yet ended: the card of each page's token. */
    private final java.util.Map<String, JsonObject> enrollments = new java.util.concurrent.ConcurrentHashMap<>();

    ActivationActions(PortalServer server) {
        this.server = server;
        // Every card of the platform has a serial number (the app finds a card again by it after a
        // status change); seed cards without one get their reference number's.
        for (JsonObject card : allCards()) {
            // reissue names a new card's serial with the same "S" plus reference number rule, so
            // seed cards and reissued cards follow one pattern.
            if (str(card, "cardSerialNo").isEmpty()) card.addProperty("cardSerialNo", "S" + str(card, "cardReferenceNo"));
        }
        server.on("validateCard", this::validateCard);
        server.on("activateCard", this::activateCard);
        server.on("cardverification", this::verifyCard);
        server.on("cardregistration", this::registerCard);
        server.signedIn("loadSecureActivateCardParamsV2", this::secureActivateParams);
        server.signedIn("fetchPromoCodeDetail", this::promoCode);
        server.signedIn("activateSecureCardV2", this::activateSecureCard);
        server.signedIn("getServiceFees", this::serviceFees);
        // The confirmation list goes out through list(), which deep-copies it, so changing the
        // answer cannot change the seed's blockConfirmation.
        server.signedIn("sendConfirmation", c -> ok("Confirmation.", with(new JsonObject(), "confirmationMsgBean",
                with(new JsonObject(), "confirmationMsgList", list(server.seed.getAsJsonObject("activation"), "blockConfirmation")))));
        server.signedIn("blockUnblockCard", this::blockUnblock);
        server.signedIn("fetchCardDesigns", this::cardDesigns);
        server.signedIn("reissueCard", this::reissue);
        server.signedIn("prepare3DSEnrollmentURL", this::prepareEnrollment);
        // Every path under /3ds/ reaches enrollmentPage, and its last segment picks the step.
        server.page("/3ds/", this::enrollmentPage);
    }

    // ---- card activation before login ---------------------------------------------------------

    private PortalServer.Answer validateCard(PortalServer.Call c) {
        // Either number identifies the card. When both are posted, the card number is used and
        // cellNo is ignored.
        String cardNo = digits(c.field("cardActivationRequestObject.cardNo"));
        String cellNo = digits(c.field("cardActivationRequestObject.cellNo"));
        if (cardNo.isEmpty() && cellNo.isEmpty()) {
            return new PortalServer.Answer("MISSING_DATA", "Enter the card number.", null);
        }
        JsonObject card = null;
        for (JsonObject each : allCards()) {
            // A posted card number must equal the card's number. Otherwise the card's moibleNo
            // only has to end with cellNo, so a short cellNo can match several cards. The loop
            // never breaks, so the last match in allCards order (users' cards, then newCards) is
            // taken.
            if (!cardNo.isEmpty() ? cardNo.equals(digits(str(each, "cardNo")))
                    : digits(str(each, "moibleNo")).endsWith(cellNo)) {
                card = each;
            }
        }
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        // This check runs before the status check below, so a card with onlineUser "N" gets the
        // UserCreation answer whatever its statusCode is.
        if ("N".equals(str(card, "onlineUser"))) {
            // An active card whose holder has no online user id yet: the answer asks to create one
            // (CoreActions' userregistration).
            JsonObject answer = cardAnswer(card);
            answer.addProperty("action", "UserCreation");
            for (String field : new String[]{"firstName", "lastName", "email"}) {
                answer.addProperty(field, str(card, field));
            }
            answer.addProperty("cardStatus", str(card, "statusCode"));
            answer.addProperty("cardStatusDesc", str(card, "cardStatusAbrv"));
            // One secret question, picked from the platform's list, goes with the new user.
            answer.addProperty("showSecretQuestionV2", "1");
            // The seed's secretQuestions element is added itself rather than a copy, unlike the
            // lists that go through list().
            answer.add("secretQuestionsMap", server.seed.get("secretQuestions"));
            // a card whose seed says so lets the app check the user id's availability first
            if (card.has("usrAvlblAlwd")) answer.addProperty("usrAvlblAlwd", str(card, "usrAvlblAlwd"));
            return ok("Card found.", answer);
        }
        // Only "N" and "I" may be activated. "I" is also the status blockUnblock gives a card its
        // holder blocked, so such a card passes here too.
        if (!"N".equals(str(card, "statusCode")) && !"I".equals(str(card, "statusCode"))) {
            return new PortalServer.Answer("CARD_ALREADY_ACTIVE", "This card is already active.", null);
        }
        JsonObject answer = cardAnswer(card);
        answer.addProperty("action", "Activation");
        answer.addProperty("setPin", true);
        JsonArray options = new JsonArray();
        // The single mandatory option. activateCard compares it with the end of the card's
        // moibleNo.
        options.add(with(with(new JsonObject(), "colName", new JsonPrimitive("last4CellNo")), "isMandatory", new JsonPrimitive("Y")));
        answer.add("activationOptions", options);
        return ok("Card found.", answer);
    }

    /** Activates the card when the verification answers match it: the last four digits of the holder's phone. */
    private PortalServer.Answer activateCard(PortalServer.Call c) {
        // The reference is looked up among all seed cards, because this runs before login. An
        // empty reference matches no card.
        JsonObject card = card(c.field("cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        String last4 = digits(c.field("cardActivationRequestObject.cardActivationBean.last4CellNo"));
        // Only a posted value is compared. For example, a moibleNo whose digits end in "0123"
        // accepts "0123" and rejects "0124".
        if (!last4.isEmpty() && !digits(str(card, "moibleNo")).endsWith(last4)) {
            return new PortalServer.Answer("VERIFICATION_FAILED", "The details you entered do not match this card.", null);
        }
        String pin = c.field("cardActivationRequestObject.cardActivationBean.newPin");
        // With no new PIN, the card keeps its stored one.
        if (!pin.isEmpty()) {
            card.addProperty("pin", pin);
        }
        // Nothing after this line returns an error, so once the status is set the call always
        // succeeds.
        setStatus(card, "A", "Active");
        JsonObject answer = cardAnswer(card);
        // Both this branch and the next can apply. Registration runs second and overwrites
        // "action", so a card with userCreationBlocked "Y" and registered "N" answers action
        // "Registration" along with userCreationBlocked "Y".
        if ("Y".equals(str(card, "userCreationBlocked"))) {
            // the holder may not create an online user: the answer says so, and the app shows it
            answer.addProperty("action", "UserCreation");
            answer.addProperty("userCreationBlocked", "Y");
        }
        if ("N".equals(str(card, "registered"))) {
            // The holder has no online access yet: the answer asks for registration with the holder's
            // details, and this session keeps the card as the one its registration applies to.
            answer.addProperty("action", "Registration");
            answer.addProperty("showTermsOnCardRegistration", "N");
            JsonArray fields = new JsonArray();
            for (String field : new String[]{"firstName", "lastName", "email"}) {
                answer.addProperty(field, str(card, field));
                fields.add(with(with(new JsonObject(), "procFieldId", new JsonPrimitive(field)), "isMandatory", new JsonPrimitive("Y")));
            }
            answer.add("procOptFieldsList", fields);
            // Keyed by session id, so a later activation or card check in the same session
            // replaces the entry.
            registering.put(c.session.id, card);
        }
        return ok("Your card has been activated.", answer);
    }

    // ---- card registration ---------------------------------------------------------------------

    private PortalServer.Answer verifyCard(PortalServer.Call c) {
        JsonObject card = null;
        String cardNo = digits(c.field("cardVerificationBean.cardNo"));
        for (JsonObject each : allCards()) {
            // A card matches by its number or by the posted reference. There is no break, so the
            // last match in allCards order wins.
            if (cardNo.equals(digits(str(each, "cardNo"))) || str(each, "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                card = each;
            }
        }
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        // Kept so registerCard can still find this card when the registration form carries no
        // cardReferenceNo.
        registering.put(c.session.id, card);
        JsonObject answer = cardAnswer(card);
        answer.addProperty("action", "Registration");
        for (String field : new String[]{"firstName", "lastName", "email"}) {
            answer.addProperty(field, str(card, field));
        }
        return ok("Card verified.", answer);
    }

    private PortalServer.Answer registerCard(PortalServer.Call c) {
        // the card the request names, else the one this session's activation or card check named
        JsonObject card = card(c.field("cardReferenceNo")) != null ? card(c.field("cardReferenceNo")) : registering.get(c.session.id);
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        // Each form name is cut to the part after its last dot, so "bean.firstName" becomes
        // "firstName". Only non-empty values of email, names ending in "Name", addrLine fields,
        // city and zipCode are written onto the seed card, and they overwrite the old values.
        c.form.forEach((name, value) -> {
            String field = name.substring(name.lastIndexOf('.') + 1);
            if (!value.isEmpty() && (field.equals("email") || field.endsWith("Name") || field.startsWith("addrLine")
                    || field.equals("city") || field.equals("zipCode"))) {
                card.addProperty(field, value);
            }
        });
        // With registered "Y", activateCard no longer answers this card with the Registration
        // action.
        card.addProperty("registered", "Y");
        return ok("Your card has been registered.", cardAnswer(card));
    }

    // ---- card activation after login -------------------------------------------------------------

    private PortalServer.Answer secureActivateParams(PortalServer.Call c) {
        // After login, only a card among the session's own cards qualifies.
        JsonObject card = sessionCard(c, c.field("secureActivateCardReqObj.cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        if (!"N".equals(str(card, "statusCode")) && !"I".equals(str(card, "statusCode"))) {
            return new PortalServer.Answer("CARD_ALREADY_ACTIVE", "This card is already active.", null);
        }
        // The holder proves the card is at hand with its security code; a PIN is asked for while the card has none.
        JsonObject cvv = new JsonObject();
        cvv.addProperty("procFieldId", "mblCvv");
        cvv.addProperty("isMandatory", "Y");
        // The minimum and maximum both equal the stored code's length: a three-digit cvv gives "3"
        // and "3".
        cvv.addProperty("fieldMinLength", String.valueOf(str(card, "cvv").length()));
        cvv.addProperty("fieldMaxLength", String.valueOf(str(card, "cvv").length()));
        JsonArray fields = new JsonArray();
        fields.add(cvv);
        JsonArray groups = new JsonArray();
        groups.add(with(new JsonObject(), "procOptFieldList", fields));
        JsonObject answer = new JsonObject();
        answer.add("verificationFields", groups);
        // String.valueOf of a boolean gives "true" or "false", so the PIN step is shown while the
        // card's pin is empty.
        answer.addProperty("showSetPin", String.valueOf(str(card, "pin").isEmpty()));
        String fee = str(card, "membershipFee");
        answer.addProperty("isMembershipFeeApplicable", fee.isEmpty() ? "N" : "Y");
        answer.addProperty("membershipFee", fee);
        // The promo code field is offered only when the seed defines at least one code.
        answer.addProperty("allowPromoCode", promoCodes().size() > 0 ? "Y" : "N");
        answer.addProperty("promoCodeAttemptAllowed", "Y");
        answer.addProperty("showCapOnSecActCrd", "N");
        return ok("Activation parameters.", answer);
    }

    private PortalServer.Answer promoCode(PortalServer.Call c) {
        // The posted code is upper-cased with Locale.ROOT before the lookup, so "save10" finds a
        // seed key "SAVE10". Seed keys must therefore be upper case to be found.
        JsonObject promo = promoCodes().getAsJsonObject(c.field("appReqBean.promoCode").toUpperCase(java.util.Locale.ROOT));
        if (promo == null) {
            return new PortalServer.Answer("INVALID_PROMO_CODE", "This promo code is not valid.",
                    with(new JsonObject(), "promoCodeAttemptAllowed", new JsonPrimitive("Y")));
        }
        return ok("Promo code.", with(with(new JsonObject(), "promoCodeAttemptAllowed", new JsonPrimitive("Y")),
                "promoCodeDetail", promo));
    }

    private PortalServer.Answer activateSecureCard(PortalServer.Call c) {
        JsonObject card = sessionCard(c, c.field("secureActivateCardReqObj.cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        // The code is compared exactly as posted, with no digit clean-up.
        if (!c.field("secureActivateCardReqObj.cvv").equals(str(card, "cvv"))) {
            return new PortalServer.Answer("VERIFICATION_FAILED", "The security code does not match this card.", null);
        }
        String pin = c.field("secureActivateCardReqObj.newPin");
        // confirmPin is checked only when a new PIN is posted.
        if (!pin.isEmpty() && !pin.equals(c.field("secureActivateCardReqObj.confirmPin"))) {
            return new PortalServer.Answer("PIN_MISMATCH", "The PINs do not match.", null);
        }
        String promo = c.field("secureActivateCardReqObj.promoCode");
        // The checks run as card, cvv, PIN, promo, then balance, and nothing is written before all
        // of them pass. A refused call therefore leaves the card unchanged.
        if (!promo.isEmpty() && promoCodes().get(promo.toUpperCase(java.util.Locale.ROOT)) == null) {
            return new PortalServer.Answer("INVALID_PROMO_CODE", "This promo code is not valid.", null);
        }
        String fee = str(card, "membershipFee");
        if (!fee.isEmpty()) {
            // Example: membershipFee "25.00" with promoAmount "10" gives a due of 15. A balance of
            // "40.00" then becomes "25.00". A promo larger than the fee brings the due down to 0,
            // not below.
            double due = Double.parseDouble(fee);
            if (!promo.isEmpty()) {
                due = Math.max(0, due - Double.parseDouble(str(promoCodes().getAsJsonObject(promo.toUpperCase(java.util.Locale.ROOT)), "promoAmount")));
            }
            double balance = Double.parseDouble(str(card, "availableBalance"));
            if (balance < due) {
                return new PortalServer.Answer("ICF", "The card's balance does not cover the activation fee.", null);
            }
            // Only availableBalance is reduced here, whereas charge() reduces ledgerBalance too.
            card.addProperty("availableBalance", String.format(java.util.Locale.ROOT, "%.2f", balance - due));
        }
        if (!pin.isEmpty()) card.addProperty("pin", pin);
        setStatus(card, "A", "Active");
        return ok("Your card has been activated.", with(new JsonObject(), "cardStatus", new JsonPrimitive("A")));
    }

    // ---- block, unblock and reissue --------------------------------------------------------------

    private PortalServer.Answer serviceFees(PortalServer.Call c) {
        JsonObject fees = new JsonObject();
        JsonObject byService = server.seed.getAsJsonObject("activation").getAsJsonObject("serviceFees");
        // Fees come from activation.serviceFees, keyed first by serviceId and then by
        // cardProgramId. A missing service or program gives "0". For example, SET_CARD_STATUS with
        // program "P1" at "2.50" answers {"P1":"2.50"}. Cards of one program share a single key.
        JsonObject byProgram = byService == null ? null : byService.getAsJsonObject(c.field("serviceId"));
        for (JsonElement card : c.session.cards) {
            String program = str(card.getAsJsonObject(), "cardProgramId");
            fees.addProperty(program, byProgram == null || str(byProgram, program).isEmpty() ? "0" : str(byProgram, program));
        }
        return ok("Service fees.", fees);
    }

    private PortalServer.Answer blockUnblock(PortalServer.Call c) {
        JsonArray results = new JsonArray();
        // The indexed fields cardReferenceNoList[0], [1] and so on are read until the first empty
        // one, so a gap ends the list. Each status pairs with the reference at the same index.
        for (int i = 0; !c.field("blockUnblockCardRequest.cardReferenceNoList[" + i + "]").isEmpty(); i++) {
            JsonObject card = sessionCard(c, c.field("blockUnblockCardRequest.cardReferenceNoList[" + i + "]"));
            String status = c.field("blockUnblockCardRequest.cardStatusList[" + i + "]");
            JsonObject result = new JsonObject();
            if (card == null || !(status.equals("B") || status.equals("I"))) {
                result.addProperty("responseCode", "INVALID_CARD");
                result.addProperty("responseDesc", "The card could not be changed.");
            } else {
                // A card its holder blocked is "I", the status the app offers to unblock: "B" blocks a
                // card and unblocks an "I" one (back to active); "I" (asked for a card in "B") blocks it.
                boolean unblock = status.equals("B") && str(card, "statusCode").equals("I");
                // Example: a card in "I" asked "B" goes back to "A" (Active). A card in "A" asked
                // "B" or "I" becomes "I" (Blocked).
                setStatus(card, unblock ? "A" : "I", unblock ? "Active" : "Blocked");
                // the card program's fee of the status change (getServiceFees' SET_CARD_STATUS)
                JsonObject fees = server.seed.getAsJsonObject("activation").getAsJsonObject("serviceFees").getAsJsonObject("SET_CARD_STATUS");
                charge(card, fees == null ? 0 : amount(str(fees, str(card, "cardProgramId"))));
                result.addProperty("cardReferenceNo", str(card, "cardReferenceNo"));
                result.addProperty("maskCard", str(card, "maskedCardNo"));
                // The expiry leaves the server only after seal() with this session, as reissue
                // also does.
                result.addProperty("expiryDate", server.seal(c.session, str(card, "expiryDate")));
                result.addProperty("responseCode", "00");
                result.addProperty("responseDesc", unblock ? "Your card has been unblocked." : "Your card has been blocked.");
            }
            results.add(result);
        }
        // The list is empty only when the first reference field is empty. A list made up only of
        // refused cards still answers ok, with a code for each card.
        if (results.isEmpty()) {
            return new PortalServer.Answer("MISSING_DATA", "No card was given.", null);
        }
        return ok("Card status changed.", with(new JsonObject(), "blockUnblockCardResponseList", results));
    }

    private PortalServer.Answer cardDesigns(PortalServer.Call c) {
        JsonObject data = server.seed.getAsJsonObject("activation");
        JsonObject answer = new JsonObject();
        // Items are matched by substring, so "CardReissueReasons,CardProgDesignList" returns two
        // lists. Each list is a copy made by list().
        String items = c.field("requestedItems");
        if (items.contains("CardReissueReasons")) answer.add("reissueReasonsList", list(data, "reissueReasons"));
        if (items.contains("CardProgDesignList")) answer.add("cardDesignList", list(data, "cardDesigns"));
        if (items.contains("ReissueShippingMethodList")) answer.add("reissueShippingMethodlist", list(data, "shippingMethods"));
        return ok("Card designs.", answer);
    }

    /** Replaces the card: the old one is closed and a new one, with a new number and expiry, joins the user's cards. */
    private PortalServer.Answer reissue(PortalServer.Call c) {
        JsonObject card = sessionCard(c, c.field("cardReferenceNo"));
        // Reissue option 3 (the card dashboard's "order a plastic card") orders the card's plastic, once.
        if ("3".equals(c.field("reissueOption")) && card != null) {
            if ("Y".equals(str(card, "plasticCardOrdered"))) return new PortalServer.Answer("PLASTIC_ALREADY_ORDERED", "A plastic card has already been ordered.", null);
            card.addProperty("plasticCardOrdered", "Y");
            return ok("Your plastic card has been ordered.", with(new JsonObject(), "cardReferenceNo", new JsonPrimitive(str(card, "cardReferenceNo"))));
        }
        if (card == null || c.field("reissueReasonId").isEmpty()) {
            return new PortalServer.Answer("MISSING_DATA", "Choose the card and the reason.", null);
        }
        // The copy starts with every field of the old card, balances included.
        JsonObject fresh = card.deepCopy();
        // The last four digits plus one, wrapping within 10000. For example, 4111111111111234
        // becomes 4111111111111235, and an ending of 9999 becomes 0000. The first twelve digits
        // are kept.
        String last4 = String.format("%04d", (Integer.parseInt(digits(str(card, "cardNo")).substring(12)) + 1) % 10000);
        String number = digits(str(card, "cardNo")).substring(0, 12) + last4;
        // Each reissue appends "R", so reissuing the new card again gives a reference ending in
        // "RR".
        String refNo = str(card, "cardReferenceNo") + "R";
        fresh.addProperty("cardReferenceNo", refNo);
        fresh.addProperty("cardSerialNo", "S" + refNo);
        fresh.addProperty("cardNo", number);
        fresh.addProperty("maskedCardNo", "************" + last4);
        fresh.addProperty("fullMaskedCardNo", number.substring(0, 4) + " **** **** " + last4);
        // Characters from index 3 are read as the year, three is added, and the result replaces
        // the trailing two digits: "08/27" becomes "08/30".
        fresh.addProperty("expiryDate", str(card, "expiryDate").replaceFirst("\\d\\d$",
                String.valueOf(Integer.parseInt(str(card, "expiryDate").substring(3)) + 3)));
        if (!c.field("cardDesignId").isEmpty()) fresh.addProperty("cardDesign", c.field("cardDesignId"));
        setStatus(fresh, "A", "Active");
        setStatus(card, "C", "Closed");
        // The balance moves to the new card, less the fees of the reason, the design and the shipping method.
        JsonObject data = server.seed.getAsJsonObject("activation");
        // The total is the reason's serviceFee, plus the design's serviceFee, plus the shipping
        // method's extras fixRate. For example, 5 + 0 + 12.5 taken from a copied "100.00" leaves
        // "82.50". An empty id adds 0.
        charge(fresh, fee(list(data, "reissueReasons"), "reissueReasonId", c.field("reissueReasonId"))
                + fee(list(data, "cardDesigns"), "cardDesignId", c.field("cardDesignId"))
                + fee(list(data, "shippingMethods"), "key", c.field("shippingMethod")));
        // The old card is zeroed only after the copy, so the balance moves to the new card instead
        // of being doubled.
        card.addProperty("availableBalance", "0.00");
        card.addProperty("ledgerBalance", "0.00");
        card.addProperty("selectable", false); // a closed card is no longer offered for a task
        // Adding the new card to the session's list lets later signedIn calls of this session find
        // it by newCardRefNo.
        c.session.cards.add(fresh);
        JsonObject answer = new JsonObject();
        answer.addProperty("newCardRefNo", refNo);
        answer.addProperty("cardSrNo", "S" + refNo);
        answer.addProperty("newMaskedCardNumber", str(fresh, "maskedCardNo"));
        answer.addProperty("newExpiry", server.seal(c.session, str(fresh, "expiryDate")));
        answer.addProperty("expiryDate", server.seal(c.session, str(fresh, "expiryDate")));
        return ok("Your new card is on its way.", answer);
    }

    // ---- 3-D Secure enrollment -----------------------------------------------------------------------

    private PortalServer.Answer prepareEnrollment(PortalServer.Call c) {
        JsonObject card = sessionCard(c, c.field("cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "No card matches these details.", null);
        }
        // vbvEnrolledOn is set only by the success step of enrollmentPage.
        if (!str(card, "vbvEnrolledOn").isEmpty()) {
            return new PortalServer.Answer("ALREADY_ENROLLED", "This card is already enrolled.", null);
        }
        // The enrollment page is served below, on this server; the card is enrolled only when the
        // page's success address is asked for.
        byte[] id = new byte[12];
        new java.security.SecureRandom().nextBytes(id);
        // Twelve random bytes give 24 lowercase hex characters, which is what enrollmentPage's
        // [0-9a-f]+ pattern expects.
        String token = java.util.HexFormat.of().formatHex(id);
        enrollments.put(token, card);
        // Every link carries the same token, and the token stays in enrollments until a step other
        // than enroll is asked for.
        String base = server.address() + "3ds/";
        JsonObject answer = new JsonObject();
        answer.addProperty("url", base + "enroll?token=" + token);
        answer.addProperty("successRedirect", base + "success?token=" + token);
        answer.addProperty("failureRedirect", base + "failure?token=" + token);
        answer.addProperty("cancelRedirect", base + "cancel?token=" + token);
        return ok("Enrollment page.", answer);
    }

    /**
     * The enrollment page (posted its token): the card and two links, to complete or cancel. Its
     * success address enrolls the card; cancel and failure end the page and leave the card as it was.
     */
    private void enrollmentPage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        // The text after the last slash is the step, so "/3ds/enroll" gives "enroll".
        String step = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        // The query and the posted body are joined with "&", and the first token= wins, so a token
        // in the query beats one in the body. With no query, the text starts with "null&", and the
        // pattern still finds a token after the "&".
        String fields = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher given = java.util.regex.Pattern.compile("(?:^|&)token=([0-9a-f]+)").matcher(fields);
        String token = given.find() ? given.group(1) : "";
        // A token that is unknown or already used gets the ended page.
        JsonObject card = enrollments.get(token);
        String body;
        if (card == null) {
            body = "<p>This enrollment has ended.</p>";
        } else if (step.equals("enroll")) {
            String base = server.address() + "3ds/";
            body = "<h1>Secure Online Shopping</h1><p>Enroll card " + str(card, "maskedCardNo") + " in 3-D Secure.</p>"
                    + "<a href=\"" + base + "success?token=" + token + "\">Complete enrollment</a> "
                    + "<a href=\"" + base + "cancel?token=" + token + "\">Cancel</a>";
        } else if (step.equals("success")) {
            // The token is removed before the card is dated, so a repeated success request gets
            // the ended page. The date is ISO yyyy-MM-dd.
            enrollments.remove(token);
            card.addProperty("vbvEnrolledOn", java.time.LocalDate.now().toString());
            body = "<p>Card " + str(card, "maskedCardNo") + " is enrolled.</p>";
        } else {
            enrollments.remove(token);
            body = "<p>The enrollment was cancelled.</p>";
        }
        // Every step answers 200, the ended page included.
        PortalServer.html(exchange, HttpURLConnection.HTTP_OK, body);
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private java.util.List<JsonObject> allCards() {
        // The list is rebuilt on each call, so it reflects seed changes at once. It holds the
        // seed's own card objects, so edits made through it land in the seed.
        java.util.List<JsonObject> cards = new java.util.ArrayList<>();
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonArray list = user.getAsJsonObject().getAsJsonArray("cards");
            if (list != null) list.forEach(card -> cards.add(card.getAsJsonObject()));
        }
        JsonArray newCards = server.seed.getAsJsonObject("activation").getAsJsonArray("newCards");
        if (newCards != null) newCards.forEach(card -> cards.add(card.getAsJsonObject()));
        return cards;
    }

    /**
     * An empty reference never matches. The first match is returned, unlike the loops in
     * validateCard and verifyCard, which keep the last.
     */
    private JsonObject card(String cardReferenceNo) {
        for (JsonObject card : allCards()) {
            if (!cardReferenceNo.isEmpty() && str(card, "cardReferenceNo").equals(cardReferenceNo)) return card;
        }
        return null;
    }

    /**
     * Looks only among the session's cards, so a signed-in call cannot name another user's card.
     */
    private static JsonObject sessionCard(PortalServer.Call c, String cardReferenceNo) {
        for (JsonElement card : c.session.cards) {
            if (!cardReferenceNo.isEmpty() && str(card.getAsJsonObject(), "cardReferenceNo").equals(cardReferenceNo)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cardAnswer(JsonObject card) {
        JsonObject answer = new JsonObject();
        answer.addProperty("cardReferenceNo", str(card, "cardReferenceNo"));
        answer.addProperty("fullMaskCardNo", str(card, "fullMaskedCardNo"));
        answer.addProperty("maskedCardNo", str(card, "maskedCardNo"));
        // The seed field cardProgrameName goes out as cardProgramName.
        answer.addProperty("cardProgramName", str(card, "cardProgrameName"));
        answer.addProperty("chPinLength", "4");
        return answer;
    }

    /** Takes the fee from the card's balances. */
    private static void charge(JsonObject card, double fee) {
        for (String field : new String[]{"availableBalance", "ledgerBalance"}) {
            // A fee of zero or less changes nothing, and an empty balance field is skipped.
            // Locale.ROOT keeps the point as the decimal sign: "100.00" less 2.5 gives "97.50".
            if (fee > 0 && !str(card, field).isEmpty()) {
                card.addProperty(field, String.format(java.util.Locale.ROOT, "%.2f", amount(str(card, field)) - fee));
            }
        }
    }

    /** The fee of the list's entry with this id: its serviceFee, or a shipping method's fixRate (0 when none). */
    private static double fee(JsonArray list, String idField, String id) {
        for (JsonElement each : list) {
            JsonObject item = each.getAsJsonObject();
            if (!id.isEmpty() && str(item, idField).equals(id)) {
                // An entry with extras uses extras' fixRate in place of serviceFee.
                return amount(item.has("extras") ? str(item.getAsJsonObject("extras"), "fixRate") : str(item, "serviceFee"));
            }
        }
        return 0;
    }

    private static double amount(String value) {
        // An empty value counts as 0. Any other value must parse as a double, or parseDouble
        // throws NumberFormatException.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static void setStatus(JsonObject card, String code, String text) {
        // statusCode and cardStatusAbrv are always set together, so the code checks and the shown
        // text agree.
        card.addProperty("statusCode", code);
        card.addProperty("cardStatusAbrv", text);
    }

    private JsonObject promoCodes() {
        JsonObject codes = server.seed.getAsJsonObject("activation").getAsJsonObject("promoCodes");
        // A missing promoCodes object gives a new empty one on each call, which is never stored in
        // the seed.
        return codes == null ? new JsonObject() : codes;
    }

    private static JsonArray list(JsonObject data, String name) {
        JsonArray list = data == null ? null : data.getAsJsonArray(name);
        // A deep copy, so answers built from it cannot change the seed. Missing data or a missing
        // name gives an empty array.
        return list == null ? new JsonArray() : list.deepCopy();
    }
}

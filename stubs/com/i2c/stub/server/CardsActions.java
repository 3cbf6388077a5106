package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server actions of the cards area (area "Cards", seed-cards.json): a card's full number,
 * CVV and expiry and its account number/IBAN (sealed as the server sends them after sign-in), its
 * last debit and promotion type, the user's friends-and-family accounts, the card link types, and
 * the user's saved funding cards (listed and removed), the fields asked for a member card and the
 * member cards ordered (the user's supplementary cards), and the programs a card may be upgraded
 * to and the upgrade (which moves the card to the program), and the terms of a kind; ordering a
 * supplementary card (its screens, the terms accepted, the new card added to the user's cards) and
 * linking a card as the backup of another (balances merged); a card's details as a PDF file, for a card
 * that allows it.
 */
final class CardsActions {
    private final PortalServer server;

    CardsActions(PortalServer server) {
        this.server = server;
        addCardFields();
        server.signedIn("fetchManagedCards", c -> ok("Saved cards.", savedCards(c).deepCopy()));
        server.signedIn("deleteManagedCard", this::deleteSavedCard);
        server.signedIn("fetchCardLinkTypes", c -> ok("Card link types.", PortalServer.with(new JsonObject(),
                "cardLinkTypesList", server.seed.getAsJsonArray("cardLinkTypes").deepCopy())));
        server.signedIn("fetchCardData", this::cardData);
        server.signedIn("downloadVirtualCardPdf", this::cardPdf);
        server.signedIn("fetchAccountDetails", this::accountDetails);
        server.signedIn("fetchLastDebitPosted", this::lastDebit);
        server.signedIn("fetchCashBackAttributes", this::cashBack);
        server.signedIn("fetchSuppCardInfoFields", this::suppCardInfoFields);
        server.signedIn("generateSupplementaryCards", this::generateMemberCards);
        server.signedIn("fetchUpgradeCardPrograms", this::upgradePrograms);
        server.signedIn("upgradeCard", this::upgradeCard);
        server.signedIn("fetchTermsAndConditionInfo", this::terms);
        server.signedIn("fetchOrderSuppCardConfig", this::orderSuppConfig);
        server.signedIn("submitTermsAndConditionInfo", this::acceptTerms);
        server.signedIn("orderSupplementaryCardV2", this::orderSuppCard);
        server.signedIn("linkBackupCard", this::linkBackupCard);
        server.signedIn("fetchWalletCards", this::walletCards);
        server.signedIn("provisionNfcWalletCard", c -> nfcToken(c, true));
        server.signedIn("deleteNfcWalletCard", c -> nfcToken(c, false));
    }

    /** A card as the wallets screen lists it: its NFC wallet token ("nfcTokenStatus", "NA" when none). */
    private static JsonObject walletCard(JsonObject card) {
        JsonObject wallet = new JsonObject();
        wallet.addProperty("cardReferenceNo", str(card, "cardReferenceNo"));
        wallet.addProperty("cardHolderName", str(card, "cardHolderName"));
        wallet.addProperty("cardNumber", str(card, "fullMaskedCardNo"));
        wallet.addProperty("googleTokenStatus", "NA");
        wallet.addProperty("samsungTokenStatus", "NA");
        wallet.addProperty("nfcTokenStatus", card.has("nfcToken") ? "ACTIVE" : "NA");
        wallet.addProperty("token", card.has("nfcToken") ? str(card, "nfcToken") : "");
        return wallet;
    }

    /** The wallets the cards may go to (seed "walletStatus") and the user's active cards with their tokens. */
    private PortalServer.Answer walletCards(PortalServer.Call c) {
        JsonObject payload = server.seed.getAsJsonObject("walletStatus").deepCopy();
        JsonArray cards = new JsonArray();
        for (JsonElement card : c.session.cards) {
            if ("A".equals(str(card.getAsJsonObject(), "statusCode"))) cards.add(walletCard(card.getAsJsonObject()));
        }
        payload.add("walletCards", cards);
        return ok("Wallet cards.", payload);
    }

    /** Puts an active card of the user into the NFC wallet (a new token) or takes its token out. */
    private PortalServer.Answer nfcToken(PortalServer.Call c, boolean add) {
        JsonObject card = card(c);
        if (card == null || !"A".equals(str(card, "statusCode"))) return noCard();
        if (add == card.has("nfcToken")) {
            return new PortalServer.Answer("INVALID_TOKEN", add ? "The card is in the NFC wallet already." : "The card is not in the NFC wallet.", null);
        }
        if (add) card.addProperty("nfcToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        else card.remove("nfcToken");
        return ok(add ? "The card was added to the NFC wallet." : "The card was removed from the NFC wallet.", walletCard(card));
    }

    /**
     * Links a primary card of the user ("backupCardReferenceNo") as the backup card of another
     * ("cardReferenceNo"): its balance moves to that card and it becomes a card linked to it ("B"),
     * so the refreshed card list shows both; answers the primary card with the merged balance.
     */
    private PortalServer.Answer linkBackupCard(PortalServer.Call c) {
        JsonObject primary = card(c), backup = card(c, c.field("backupCardReferenceNo"));
        if (primary == null || backup == null) return noCard();
        if (primary == backup || !"p".equals(str(primary, "type")) || !"p".equals(str(backup, "type"))) {
            return new PortalServer.Answer("INVALID_CARD", "Only another primary card can be linked as a backup card.", null);
        }
        java.math.BigDecimal merged = new java.math.BigDecimal(str(primary, "availableBalance")).add(new java.math.BigDecimal(str(backup, "availableBalance")));
        primary.addProperty("availableBalance", merged.toPlainString());
        backup.addProperty("availableBalance", "0.00");
        backup.addProperty("type", "s");
        backup.addProperty("primary", false);
        backup.addProperty("parentCardReferenceNo", str(primary, "cardReferenceNo"));
        backup.addProperty("cardLinkType", "B");
        return ok("The backup card was linked.", PortalServer.publicCards(single(primary)).get(0));
    }

    private static JsonArray single(JsonObject card) {
        JsonArray cards = new JsonArray();
        cards.add(card);
        return cards;
    }

    /** Records the user's opt-in to the terms of a location for a card (user's "termsAccepted", "<card>:<location>"). */
    private PortalServer.Answer acceptTerms(PortalServer.Call c) {
        String location = c.field("termsAndConditionReqObj.tncLocationCode");
        if (card(c) == null || location.isEmpty() || !"Y".equals(c.field("termsAndConditionReqObj.userOptIn"))) {
            return new PortalServer.Answer("TNC_NOT_ACCEPTED", "The terms and conditions were not accepted.", null);
        }
        if (!c.session.user.has("termsAccepted")) c.session.user.add("termsAccepted", new JsonArray());
        c.session.user.getAsJsonArray("termsAccepted").add(c.field("cardReferenceNo") + ":" + location);
        return ok("The terms and conditions were accepted.", null);
    }

    /**
     * Orders a card of the asked link type and program on the user's card (terms of the order, location
     * "O", accepted first; the holder's first and last name needed unless it is a backup card): the new
     * card joins the user's cards (not yet active, the holder's name on it), so the refreshed card list
     * shows it; answers its number and the order's reference.
     */
    private PortalServer.Answer orderSuppCard(PortalServer.Call c) {
        String reference = c.field("orderSuppCardInfo.cardReferenceNo");
        JsonObject primary = card(c, reference);
        if (primary == null) return noCard();
        JsonArray accepted = c.session.user.getAsJsonArray("termsAccepted");
        if (accepted == null || !accepted.contains(new com.google.gson.JsonPrimitive(reference + ":O"))) {
            return new PortalServer.Answer("TNC_NOT_ACCEPTED", "The terms and conditions must be accepted.", null);
        }
        JsonObject config = orderConfig(primary, c.field("orderSuppCardInfo.cardLinkType"));
        JsonObject program = null;
        for (JsonElement offered : config == null ? new JsonArray() : config.getAsJsonArray("cardPrograms")) {
            if (str(offered.getAsJsonObject(), "cardProgId").equals(c.field("orderSuppCardInfo.mblCardProgram"))) program = offered.getAsJsonObject();
        }
        if (program == null) return new PortalServer.Answer("INVALID_PROGRAM", "This card program is not offered for the link type.", null);
        String first = c.field("orderSuppCardInfo.mblFirstName"), last = c.field("orderSuppCardInfo.mblLastName");
        boolean backup = "B".equalsIgnoreCase(c.field("orderSuppCardInfo.cardLinkType"));
        if (!backup && (first.isEmpty() || last.isEmpty())) {
            return new PortalServer.Answer("INVALID_NAME", "The card holder's first and last name are needed.", null);
        }
        JsonObject method = null;
        for (JsonElement m : server.seed.getAsJsonObject("lists").getAsJsonArray("EnrShippingMethodsList")) {
            if (str(m.getAsJsonObject(), "key").equals(c.field("orderSuppCardInfo.shipMethod"))) method = m.getAsJsonObject();
        }
        if ("Y".equals(str(config, "selectShippingMethod")) && method == null) {
            return new PortalServer.Answer("INVALID_SHIP_METHOD", "Choose one of the shipping methods.", null);
        }
        JsonObject card = primary.deepCopy();
        String number = str(primary, "cardNo").substring(0, 6) + String.format("%010d", c.session.cards.size() * 7919L + 1);
        card.addProperty("cardReferenceNo", String.valueOf(Long.parseLong(reference) + 100 + c.session.cards.size()));
        card.addProperty("cardNo", number);
        card.addProperty("maskedCardNo", "************" + number.substring(12));
        card.addProperty("fullMaskedCardNo", number.substring(0, 4) + " **** **** " + number.substring(12));
        if (!backup) {
            card.addProperty("cardHolderName", first + " " + last);
            card.addProperty("firstName", first);
            card.addProperty("lastName", last);
            card.addProperty("email", c.field("orderSuppCardInfo.mblEmail"));
        }
        card.addProperty("primary", false);
        card.addProperty("type", "s");
        card.addProperty("parentCardReferenceNo", reference);
        card.addProperty("cardLinkType", c.field("orderSuppCardInfo.cardLinkType"));
        card.addProperty("cardProgramId", str(program, "cardProgId"));
        card.addProperty("cardProgrameName", str(program, "cardProgName"));
        card.addProperty("statusCode", "N");
        card.addProperty("cardStatusAbrv", "Not active");
        if (method != null) card.addProperty("shipMethod", str(method, "value"));
        if ("N".equals(c.field("orderSuppCardInfo.mblAddressSameAsPrimary"))) {
            card.addProperty("shipAddress", String.join(", ", c.field("orderSuppCardInfo.mblShipAddressLine1"),
                    c.field("orderSuppCardInfo.mblShipCity"), c.field("orderSuppCardInfo.mblShipZip")));
        }
        c.session.cards.add(card);
        JsonObject payload = new JsonObject();
        payload.addProperty("newCardNumber", str(card, "fullMaskedCardNo"));
        payload.addProperty("referenceId", "SO" + str(card, "cardReferenceNo"));
        return ok("The card was ordered.", payload);
    }

    /**
     * The screens of ordering a card of the asked link type (seed "orderSuppCardConfig".<linkId>:
     * its programs and the screen groups in server order); a link type with no entry has no programs.
     */
    private PortalServer.Answer orderSuppConfig(PortalServer.Call c) {
        JsonObject card = card(c, c.field("orderSuppCardInfo.cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("INVALID_CARD", "The card was not found.", null);
        }
        JsonObject config = orderConfig(card, c.field("orderSuppCardInfo.cardLinkType"));
        if (config == null) return ok("No card programs.", new JsonObject());
        return ok("Order card configuration.", config.deepCopy());
    }

    /** The link type's order configuration for the card's program ("<linkId>@<cardProgramId>"), else the link type's. */
    private JsonObject orderConfig(JsonObject card, String linkType) {
        JsonObject configs = server.seed.getAsJsonObject("orderSuppCardConfig");
        JsonObject own = configs.getAsJsonObject(linkType + "@" + str(card, "cardProgramId"));
        return own != null ? own : configs.getAsJsonObject(linkType);
    }

    /** The card's details (holder, number, expiry) as a one-page PDF, for a card that allows it (alwCardInfoPDFDwnlod "Y"). */
    private PortalServer.Answer cardPdf(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null || !"Y".equals(str(card, "alwCardInfoPDFDwnlod"))) return noCard();
        String number = str(card, "cardNo");
        return PortalServer.pdf("Card details.", "Card" + number.substring(number.length() - 4) + ".pdf",
                "Card holder " + str(card, "cardHolderName") + ", card number " + number + ", expiry " + str(card, "expiryDate") + ".");
    }

    private static JsonObject card(PortalServer.Call c, String referenceNo) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(referenceNo)) return card.getAsJsonObject();
        }
        return null;
    }

    /** Each seeded card gets the fields of its "cardAccounts".<card>.card entry (what the card summary may show). */
    private void addCardFields() {
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonObject accounts = user.getAsJsonObject().getAsJsonObject("cardAccounts");
            if (accounts == null || !user.getAsJsonObject().has("cards")) continue;
            for (JsonElement card : user.getAsJsonObject().getAsJsonArray("cards")) {
                JsonObject account = accounts.getAsJsonObject(str(card.getAsJsonObject(), "cardReferenceNo"));
                if (account != null && account.has("card")) {
                    account.getAsJsonObject("card").entrySet().forEach(e -> card.getAsJsonObject().add(e.getKey(), e.getValue().deepCopy()));
                }
            }
        }
    }

    /** The session's card with this reference number, or null. */
    private static JsonObject card(PortalServer.Call c) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static PortalServer.Answer noCard() {
        return new PortalServer.Answer("INVALID_CARD", "The card could not be found.", null);
    }

    /** Number, CVV and expiry (MM/yy in the seed, sent as the last day of that month, yyyy-MM-dd). */
    private PortalServer.Answer cardData(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) return noCard();
        String[] expiry = str(card, "expiryDate").split("/");
        java.time.YearMonth month = java.time.YearMonth.of(2000 + Integer.parseInt(expiry[1]), Integer.parseInt(expiry[0]));
        JsonObject payload = new JsonObject();
        payload.addProperty("encCardNo", server.seal(c.session, str(card, "cardNo")));
        payload.addProperty("encCvv", server.seal(c.session, str(card, "cvv")));
        payload.addProperty("encExpiryDate", server.seal(c.session, month.atEndOfMonth().toString()));
        return ok("Card details.", payload);
    }

    /** The card's or wallet's account number and IBAN from the user's "cardAccounts". */
    private PortalServer.Answer accountDetails(PortalServer.Call c) {
        JsonObject card = ActivityActions.account(c);
        JsonObject accounts = c.session.user.getAsJsonObject("cardAccounts");
        if (card == null || accounts == null || !accounts.has(str(card, "cardReferenceNo"))) return noCard();
        JsonObject account = accounts.getAsJsonObject(str(card, "cardReferenceNo"));
        JsonObject payload = new JsonObject();
        payload.addProperty("accountNumber", server.seal(c.session, str(account, "accountNumber")));
        payload.addProperty("iban", server.seal(c.session, str(account, "iban")));
        return ok("Account details.", payload);
    }

    /** The card's posted transactions (user's "cardAccounts".<card>.postedTransactions), newest first. */
    private PortalServer.Answer lastDebit(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) return noCard();
        JsonObject accounts = c.session.user.getAsJsonObject("cardAccounts");
        JsonObject account = accounts == null ? null : accounts.getAsJsonObject(str(card, "cardReferenceNo"));
        if (account == null || !account.has("postedTransactions") || account.getAsJsonArray("postedTransactions").isEmpty()) {
            return new PortalServer.Answer("NRF", "No transactions were found.", null);
        }
        return ok("Posted transactions.", account.getAsJsonArray("postedTransactions").deepCopy());
    }

    private PortalServer.Answer cashBack(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) return noCard();
        JsonObject payload = new JsonObject();
        payload.addProperty("promotionType", card.has("promotionType") ? str(card, "promotionType") : "C");
        return ok("Promotion attributes.", payload);
    }

    /** The user's saved funding cards ("savedCards"), kept per user so a removal shows on the next call. */
    private JsonArray savedCards(PortalServer.Call c) {
        if (!c.session.user.has("savedCards")) c.session.user.add("savedCards", new JsonArray());
        return c.session.user.getAsJsonArray("savedCards");
    }

    private PortalServer.Answer deleteSavedCard(PortalServer.Call c) {
        JsonArray cards = savedCards(c);
        for (int i = 0; i < cards.size(); i++) {
            if (str(cards.get(i).getAsJsonObject(), "creditCardId").equals(c.field("creditCardId"))) {
                cards.remove(i);
                return ok("The saved card was removed.", new JsonObject());
            }
        }
        return new PortalServer.Answer("INVALID_CARD", "The saved card could not be found.", null);
    }

    /** The member details and phone fields (seed "suppCardInfoFields") asked for a card of the user. */
    private PortalServer.Answer suppCardInfoFields(PortalServer.Call c) {
        if (card(c) == null) return noCard();
        return ok("Member card fields.", PortalServer.with(new JsonObject(), "suppCardInfoFields",
                server.seed.getAsJsonArray("suppCardInfoFields").deepCopy()));
    }

    /**
     * Orders a member card for each "requestBean.supplementryCardList[i]" of the request (first and
     * last name needed): each joins the user's cards as a supplementary card of the user's first
     * primary card (not yet active, the member's name and e-mail on it), so the refreshed card list
     * shows them.
     */
    private PortalServer.Answer generateMemberCards(PortalServer.Call c) {
        JsonObject primary = null;
        for (JsonElement card : c.session.cards) {
            if (primary == null && "p".equals(str(card.getAsJsonObject(), "type"))) primary = card.getAsJsonObject();
        }
        if (primary == null) return noCard();
        JsonArray ordered = new JsonArray();
        for (int i = 0; c.form.containsKey("requestBean.supplementryCardList[" + i + "].mblEmail"); i++) {
            String prefix = "requestBean.supplementryCardList[" + i + "].";
            String first = c.field(prefix + "mblFirstName"), last = c.field(prefix + "mblLastName");
            if (first.isEmpty() || last.isEmpty()) {
                return new PortalServer.Answer("INVALID_NAME", "A member card needs the member's first and last name.", null);
            }
            JsonObject member = primary.deepCopy();
            String number = str(primary, "cardNo").substring(0, 6) + String.format("%010d", (c.session.cards.size() + i) * 7919L + 1);
            member.addProperty("cardReferenceNo", String.valueOf(Long.parseLong(str(primary, "cardReferenceNo")) + 100 + c.session.cards.size() + i));
            member.addProperty("cardNo", number);
            member.addProperty("maskedCardNo", "************" + number.substring(12));
            member.addProperty("fullMaskedCardNo", number.substring(0, 4) + " **** **** " + number.substring(12));
            member.addProperty("cardHolderName", c.field(prefix + "mblNameOnCard").isEmpty() ? first + " " + last : c.field(prefix + "mblNameOnCard"));
            member.addProperty("firstName", first);
            member.addProperty("lastName", last);
            member.addProperty("email", c.field(prefix + "mblEmail"));
            member.addProperty("moibleNo", c.field(prefix + "mblMobilePhone"));
            member.addProperty("primary", false);
            member.addProperty("type", "s");
            member.addProperty("parentCardReferenceNo", str(primary, "cardReferenceNo"));
            member.addProperty("cardLinkType", "s");
            member.addProperty("statusCode", "N");
            member.addProperty("cardStatusAbrv", "Not active");
            ordered.add(member);
        }
        if (ordered.isEmpty()) return new PortalServer.Answer("INVALID_REQUEST", "No member card was asked for.", null);
        c.session.cards.addAll(ordered);
        return ok(ordered.size() + " member card(s) ordered.", PortalServer.with(new JsonObject(), "memberCards", PortalServer.publicCards(ordered)));
    }

    /**
     * The seed's programs other than the card's own; for a card with upgradeKycRequired "Y" the
     * holder's details and address are asked again (the seed's "upgradeCardFields").
     */
    private PortalServer.Answer upgradePrograms(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) return noCard();
        JsonArray programs = new JsonArray();
        for (JsonElement program : server.seed.getAsJsonArray("upgradeCardPrograms")) {
            if (!str(program.getAsJsonObject(), "cardProgramId").equals(str(card, "cardProgramId"))) programs.add(program.deepCopy());
        }
        JsonObject payload = PortalServer.with(new JsonObject(), "cardProgramList", programs);
        boolean kyc = "Y".equals(str(card, "upgradeKycRequired"));
        payload.addProperty("kycRequired", kyc);
        if (kyc) payload.add("procGroupList", server.seed.getAsJsonArray("upgradeCardFields").deepCopy());
        return ok("Programs the card may move to.", payload);
    }

    /**
     * Moves the card to "updateCardRequest.toCardPrgId" (one it may move to, terms accepted; with the
     * holder's name and address when its upgrade asks for them, which become the card's holder
     * name); answers the holder's phone.
     */
    private PortalServer.Answer upgradeCard(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) return noCard();
        if (!"Y".equals(c.field("updateCardRequest.termsAndConditionAccepted"))) {
            return new PortalServer.Answer("TNC_NOT_ACCEPTED", "The terms and conditions must be accepted.", null);
        }
        boolean kyc = "Y".equals(str(card, "upgradeKycRequired"));
        String first = c.field("updateCardRequest.mblFirstName"), last = c.field("updateCardRequest.mblLastName");
        if (kyc && (first.isEmpty() || last.isEmpty() || c.field("updateCardRequest.mblAddressLine1").isEmpty())) {
            return new PortalServer.Answer("KYC_REQUIRED", "The holder's name and address are needed for this upgrade.", null);
        }
        String target = c.field("updateCardRequest.toCardPrgId");
        for (JsonElement program : server.seed.getAsJsonArray("upgradeCardPrograms")) {
            JsonObject found = program.getAsJsonObject();
            if (str(found, "cardProgramId").equals(target) && !target.equals(str(card, "cardProgramId"))) {
                card.addProperty("cardProgramId", target);
                card.addProperty("cardProgrameName", str(found, "name"));
                if (kyc) card.addProperty("cardHolderName", first + " " + last);
                JsonObject payload = new JsonObject();
                payload.addProperty("phoneNo", str(card, "moibleNo"));
                return ok("The card was moved to " + str(found, "name") + ".", payload);
            }
        }
        return new PortalServer.Answer("INVALID_PROGRAM", "The card cannot move to this program.", null);
    }

    /** The terms of the kind asked for ("tncType", else the location code; seed "termsAndConditions") as HTML text. */
    private PortalServer.Answer terms(PortalServer.Call c) {
        JsonObject terms = server.seed.getAsJsonObject("termsAndConditions");
        String kind = c.field("tncType").isEmpty() ? c.field("termsAndConditionReqObj.tncLocationCode") : c.field("tncType");
        if (!terms.has(kind)) return new PortalServer.Answer("NRF", "No terms were found.", null);
        JsonObject payload = new JsonObject();
        payload.addProperty("fileExtType", "HTML");
        payload.addProperty("fileData", str(terms, kind));
        return ok("Terms and conditions.", payload);
    }
}

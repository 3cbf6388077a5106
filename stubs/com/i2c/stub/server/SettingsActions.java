// Stand-in for the card platform's settings services (part of the PortalServer stand-in): profile
// security, spending limits, card and merchant restrictions, travel plans, geographic restrictions
// and linked service providers. State lives on the seed user and changes with each call.
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings actions, registered on the server that creates it.
 */
public final class SettingsActions {

    private static final Pattern IP = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    private static final Pattern INDEXED = Pattern.compile("\\[(\\d+)]\\.(\\w+)$");

    public SettingsActions(PortalServer server) {
        // task "m_PersonalInfo" is the personal information (contact details, addresses).
        server.signedIn("fetchUserProfileInfo", c -> PERSONAL_INFO.equals(c.field("taskId"))
                ? ok("Personal information.", personalInfo(server, c)) : ok("Profile.", profile(c)));
        server.signedIn("updateUserProfileInfo", c -> PERSONAL_INFO.equals(c.field("taskId"))
                ? updatePersonalInfo(server, c) : confirmedByCode(c, "updateUserProfileInfo", () -> updateProfile(c)));
        // a code sent by the channel the user picks confirms a request
        server.signedIn("generateCardVerificationCode", this::sendCode);
        server.signedIn("generateVerificationCode", this::sendCode);
        server.signedIn("fetchUserProfilePrivacyInfo", c -> ok("Profile privacy.", privacy(c)));
        server.signedIn("updateUserProfilePrivacyInfo", this::updatePrivacy);
        server.signedIn("fetchSpendingLimitsConfigs", c -> ok("Spending limit options.", limitsConfig(c)));
        server.signedIn("fetchOverLimitV2", c -> ok("Over-limit option.", with(with(new JsonObject(),
                "creditOverLimitOptIn", limits(c).get("creditOverLimitOptIn")), "updateCreditOverLimitAllowed", json("N"))));
        server.signedIn("updateOverLimitV2", this::updateOverLimit);
        server.signedIn("updateSpendingLimits", this::updateSpendingLimits);
        server.signedIn("getCardRestrictions", c -> ok("Card restrictions.", cardRestrictions(c)));
        server.signedIn("copyCardRestrictions", this::copyCardRestrictions);
        server.signedIn("updateCardRestrictions", this::updateCardRestrictions);
        server.signedIn("getMerchantRestrictions", c -> ok("Merchant restrictions.", merchantRestrictions(c)));
        server.signedIn("getMerchantRestrictionsConfigs", c -> ok("Merchant restriction options.", new JsonObject()));
        server.signedIn("copyMerchantRestrictions", this::copyMerchantRestrictions);
        server.signedIn("updateMerchantRestrictions", this::updateMerchantRestrictions);
        server.signedIn("fetchGeoRestrictionConfig", c -> ok("Geographic restrictions.", with(with(new JsonObject(),
                "showDomesticRestrictionMenu", json("Y")), "showTravelPlansMenu", json("Y"))));
        server.signedIn("fetchTravelRestrictions", c -> ok("Travel plans.", travelPlans(c)));
        server.signedIn("addTravelPlan", c -> saveTravelPlan(c, false));
        server.signedIn("editTravelPlan", c -> saveTravelPlan(c, true));
        server.signedIn("deleteTravelPlan", c -> endTravelPlan(c, "deleted"));
        server.signedIn("completeTravelPlan", c -> endTravelPlan(c, "completed"));
        server.signedIn("fetchLinkedVendors", c -> ok("Linked service providers.", c.session.user.getAsJsonArray("linkedVendors").deepCopy()));
        server.signedIn("deLinkVendor", this::deLinkVendor);
        server.signedIn("getInboxMessages", this::inboxPage);
        server.signedIn("markMessageRead", this::markMessageRead);
        server.signedIn("deleteInboxMessages", this::deleteMessages);
        server.signedIn("getMessageAttachment", this::messageAttachment);
        // card time restrictions, kept per card in the user's "timeRestrictions"
        server.signedIn("getTimeRestrictionsConfig", c -> ok("Time zones.", with(new JsonObject(), "timeZonesList",
                server.seed.getAsJsonArray("timeZones").deepCopy())));
        server.signedIn("getTimeRestrictions", c -> ok("Time restrictions.", with(new JsonObject(), "timeRestrictionRespObj",
                object(object(c.session.user, "timeRestrictions"), c.field("cardReferenceNo")).deepCopy())));
        server.signedIn("updateTimeRestrictions", this::updateTimeRestrictions);
        // the add screen and the edit / delete screen post the card's whole list the same way
        server.signedIn("updateSpendingControls", this::updateTimeRestrictions);
        server.signedIn("submitSpendingControls", this::updateTimeRestrictions);
        // the Facebook account linked to the user
        server.signedIn("fetchSocialMediaSettings", c -> ok("Social media settings.", socialMedia(c)));
        server.signedIn("enableSocialMediaId", c -> linkFacebook(c, true));
        server.signedIn("disableSocialMediaId", c -> linkFacebook(c, false));
    }

    // ---- inbox -----------------------------------------------------------------------------------

    private static final int INBOX_PAGE = 25;

    /** Page "inboxMessageBean.pageNo" (from 0) of the user's messages, newest first as seeded, with the total count. */
    private PortalServer.Answer inboxPage(PortalServer.Call c) {
        JsonArray inbox = c.session.user.getAsJsonArray("inbox");
        String pageNo = c.field("inboxMessageBean.pageNo");
        int page = pageNo.matches("\\d+") ? Integer.parseInt(pageNo) : 0;
        JsonArray list = new JsonArray();
        for (int i = page * INBOX_PAGE; i < Math.min(inbox.size(), (page + 1) * INBOX_PAGE); i++) {
            list.add(inbox.get(i).deepCopy());
        }
        PortalServer.Answer answer = ok(inbox.size() + " messages.", list);
        if ("Y".equals(c.field("inboxMessageBean.showMsgCount"))) {
            answer.extra.addProperty("totalMsgCount", String.valueOf(inbox.size()));
        }
        return answer;
    }

    private PortalServer.Answer markMessageRead(PortalServer.Call c) {
        JsonObject message = byField(c.session.user.getAsJsonArray("inbox"), "msgId", c.field("inboxMessageBean.msgId"));
        if (message == null) {
            return new PortalServer.Answer("NRF", "No such message.", null);
        }
        message.addProperty("isNew", "N");
        JsonArray ids = new JsonArray();
        ids.add(str(message, "msgId"));
        return ok("Message read.", ids);
    }

    /** Deletes the messages named in "inboxMessageBean.messageIds[i]"; answers the ids deleted. */
    private PortalServer.Answer deleteMessages(PortalServer.Call c) {
        JsonArray inbox = c.session.user.getAsJsonArray("inbox");
        JsonArray deleted = new JsonArray();
        for (Map.Entry<String, String> field : c.form.entrySet()) {
            if (field.getKey().startsWith("inboxMessageBean.messageIds[")) {
                JsonObject message = byField(inbox, "msgId", field.getValue());
                if (message != null) {
                    inbox.remove(message);
                    deleted.add(field.getValue());
                }
            }
        }
        if (deleted.isEmpty()) {
            return new PortalServer.Answer("NRF", "No such message.", null);
        }
        return ok(deleted.size() + " messages deleted.", deleted);
    }

    /** The attachment's bytes (seeded as text), with its name and size. */
    private PortalServer.Answer messageAttachment(PortalServer.Call c) {
        JsonObject message = byField(c.session.user.getAsJsonArray("inbox"), "attachedFileId", c.field("inboxMessageBean.attachedFileId"));
        if (message == null || !message.has("attachmentText")) {
            return new PortalServer.Answer("NRF", "No such attachment.", null);
        }
        JsonArray bytes = new JsonArray();
        for (byte b : str(message, "attachmentText").getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            bytes.add(b);
        }
        JsonObject attachment = with(new JsonObject(), "attachedFileId", message.get("attachedFileId"));
        attachment.add("attachedFileName", message.get("attachedFileName"));
        attachment.addProperty("attachedFileSize", String.valueOf(bytes.size()));
        attachment.add("imageData", bytes);
        return ok("Attachment.", attachment);
    }

    private static JsonObject byField(JsonArray rows, String name, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().has(name) && str(row.getAsJsonObject(), name).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- verification codes -----------------------------------------------------------------------

    private static final java.security.SecureRandom CODES = new java.security.SecureRandom();
    private static volatile String lastSent = "";

    /** The last code sent, as "code to address" (what the user's phone or mailbox received). */
    public static String lastCodeSent() {
        return lastSent;
    }

    /**
     * For a user whose "codeActions" name this action: without a code for the pending request, asks
     * for one (a field of channel "O": the user picks SMS or e-mail); with the code sent for it, goes
     * on; else refuses.
     */
    private PortalServer.Answer confirmedByCode(PortalServer.Call c, String action, java.util.function.Supplier<PortalServer.Answer> then) {
        JsonObject user = c.session.user;
        if (!user.has("codeActions") || !user.getAsJsonArray("codeActions").contains(new com.google.gson.JsonPrimitive(action))) {
            return then.get();
        }
        String code = c.field("cardValidationBean.mblVerificationCode");
        if (!code.isEmpty() && c.field("externalId").equals(str(user, "codeRequestId"))) {
            if (!user.has("codeSent") || !code.trim().equals(str(user, "codeSent"))) {
                return new PortalServer.Answer("VE", "The code does not match the one we sent.", null);
            }
            user.remove("codeRequestId");
            user.remove("codeSent");
            return then.get();
        }
        user.addProperty("codeRequestId", "CR" + System.nanoTime());
        user.remove("codeSent");
        JsonObject field = new JsonObject();
        field.addProperty("procFieldId", "mblVerificationCode");
        field.addProperty("fieldDataType", "O");
        field.addProperty("isMandatory", "Y");
        field.addProperty("fieldMinLength", "6");
        field.addProperty("fieldMaxLength", "6");
        JsonArray fields = new JsonArray();
        fields.add(field);
        return new PortalServer.Answer("AA", "Confirm this change with a code we send you.",
                with(with(new JsonObject(), "addAuthVerificationFields", with(new JsonObject(), "additionaAuthVerificationFields", fields)),
                        "externalId", json(str(user, "codeRequestId"))));
    }

    /** Sends a new code for the pending request to the user's mobile (S), e-mail (E) or both (A). */
    private PortalServer.Answer sendCode(PortalServer.Call c) {
        JsonObject user = c.session.user;
        if (!user.has("codeRequestId") || !c.field("externalId").equals(str(user, "codeRequestId"))) {
            return new PortalServer.Answer("VE", "No request is waiting for a code.", null);
        }
        String mobile = c.session.cards.size() == 0 ? "" : str(c.session.cards.get(0).getAsJsonObject(), "moibleNo");
        String email = str(user.getAsJsonObject("profile"), "email");
        String channel = c.field("prefferedChannelOpt");
        String to = "S".equals(channel) ? mobile : "E".equals(channel) ? email : "A".equals(channel) ? mobile + ", " + email : "";
        if (to.isEmpty()) {
            return new PortalServer.Answer("VE", "Choose where to send the code.", null);
        }
        String code = String.format("%06d", CODES.nextInt(1_000_000));
        user.addProperty("codeSent", code);
        lastSent = code + " to " + to;
        System.out.println("[stand-in] verification code " + lastSent);
        return ok("A code was sent to " + to + ".", new JsonObject());
    }

    // ---- profile security ----------------------------------------------------------------------

    private JsonObject profile(PortalServer.Call c) {
        JsonObject bean = c.session.user.getAsJsonObject("profileSecurity").deepCopy();
        JsonObject profile = c.session.user.getAsJsonObject("profile");
        bean.add("firstName", profile.get("firstName"));
        bean.add("lastName", profile.get("lastName"));
        return with(new JsonObject(), "profileBean", bean);
    }

    private PortalServer.Answer updateProfile(PortalServer.Call c) {
        JsonObject saved = c.session.user.getAsJsonObject("profileSecurity");
        for (String field : new String[]{"mblHomeIP", "mblOfficeIP"}) {
            String value = c.form.get("profileBean." + field);
            if (value == null) {
                continue;
            }
            if (!IP.matcher(value.trim()).matches()) {
                return new PortalServer.Answer("VE", value + " is not an IP address.", null);
            }
            saved.addProperty(field, value.trim());
        }
        return ok("Your profile was updated.", profile(c));
    }

    // ---- personal information ------------------------------------------------------------------

    private static final String PERSONAL_INFO = "m_PersonalInfo";

    /**
     * The seed's field groups ("personalInfoFields": contact details 9988501, mailing address 9988502,
     * billing address 9988503) with the user's values ("personalInfo"), and each group as one line.
     */
    private JsonObject personalInfo(PortalServer server, PortalServer.Call c) {
        JsonObject values = object(c.session.user, "personalInfo");
        JsonArray groups = server.seed.getAsJsonArray("personalInfoFields").deepCopy();
        JsonObject bean = new JsonObject();
        String[] lines = {"mblFullContactInfo", "mblFullMailingAddress", "mblFullBillingAddress"};
        for (int i = 0; i < groups.size(); i++) {
            StringBuilder line = new StringBuilder();
            for (JsonElement field : groups.get(i).getAsJsonObject().getAsJsonArray("procOptFieldList")) {
                String value = str(values, str(field.getAsJsonObject(), "procFieldAlias"));
                field.getAsJsonObject().addProperty("fieldValue", value);
                if (!value.isEmpty()) {
                    line.append(line.length() == 0 ? "" : ", ").append(value);
                }
            }
            bean.addProperty(lines[i], line.toString());
        }
        return with(with(new JsonObject(), "profileBean", bean), "verificationFields", groups);
    }

    /**
     * Saves the fields of the group "requestBean.groupFieldId" sent as "profileBean.<alias>"; a
     * mandatory one left empty is refused. With "profileBean.isSameBillingAddress" Y the mailing
     * address is the billing address too.
     */
    private PortalServer.Answer updatePersonalInfo(PortalServer server, PortalServer.Call c) {
        JsonObject group = null;
        for (JsonElement g : server.seed.getAsJsonArray("personalInfoFields")) {
            if (str(g.getAsJsonObject(), "procGroupId").equals(c.field("requestBean.groupFieldId"))) {
                group = g.getAsJsonObject();
            }
        }
        if (group == null) {
            return new PortalServer.Answer("VE", "No such group of profile fields.", null);
        }
        JsonObject values = object(c.session.user, "personalInfo");
        JsonObject changed = new JsonObject();
        for (JsonElement f : group.getAsJsonArray("procOptFieldList")) {
            String alias = str(f.getAsJsonObject(), "procFieldAlias");
            String value = c.form.containsKey("profileBean." + alias) ? c.field("profileBean." + alias) : str(values, alias);
            if (value.isEmpty() && "Y".equals(str(f.getAsJsonObject(), "isMandatory"))) {
                return new PortalServer.Answer("VE", str(f.getAsJsonObject(), "fieldName") + " is required.", null);
            }
            changed.addProperty(alias, value);
        }
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            values.add(field.getKey(), field.getValue());
            if ("Y".equals(c.field("profileBean.isSameBillingAddress")) && field.getKey().startsWith("mbl")
                    && !field.getKey().startsWith("mblBill")) {
                values.add("mblBill" + field.getKey().substring(3), field.getValue());
            }
        }
        return ok("Your personal information was updated.", personalInfo(server, c));
    }

    // ---- profile privacy -------------------------------------------------------------------------

    private static final String[] PRIVACY_FIELDS = {"mblProfileAccess", "mblProfilePicturePrivacy", "mblBasicInfoPrivacy",
            "mblAddressInfoPrivacy", "mblPhoneInfoPrivacy", "mblEmailInfoPrivacy", "mblAdditionalInfoPrivacy"};

    private JsonObject privacy(PortalServer.Call c) {
        return with(new JsonObject(), "profileBean", object(c.session.user, "profilePrivacy").deepCopy());
    }

    /** Access is Y (everyone), N (only the user) or C (each field its own Y or N); the rest stays. */
    private PortalServer.Answer updatePrivacy(PortalServer.Call c) {
        JsonObject changed = new JsonObject();
        for (String field : PRIVACY_FIELDS) {
            String value = c.form.get("profileBean." + field);
            if (value == null) {
                continue;
            }
            boolean access = field.equals("mblProfileAccess");
            if (!value.equals("Y") && !value.equals("N") && !(access && value.equals("C"))) {
                return new PortalServer.Answer("VE", value + " is not a privacy setting.", null);
            }
            changed.addProperty(field, value);
        }
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            object(c.session.user, "profilePrivacy").add(field.getKey(), field.getValue());
        }
        return ok("Your privacy settings were saved.", privacy(c));
    }

    // ---- spending limits -------------------------------------------------------------------------

    private JsonObject limits(PortalServer.Call c) {
        return c.session.user.getAsJsonObject("spendingLimits");
    }

    /** Limits are set on credit cards only: a card without a credit statement shows none. */
    private JsonObject limitsConfig(PortalServer.Call c) {
        JsonObject config = limits(c).deepCopy();
        JsonObject card = card(c, c.field("cardReferenceNo"));
        if (card == null || !card.has("creditCardStatementVo")) {
            for (String flag : new String[]{"showCreditLimit", "showCashAdvanceLimit", "showOverLimitOption"}) {
                config.addProperty(flag, "N");
            }
        }
        return config;
    }

    private PortalServer.Answer updateSpendingLimits(PortalServer.Call c) {
        JsonObject card = card(c, c.field("cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("VE", "The card was not found.", null);
        }
        JsonObject statement = card.has("creditCardStatementVo") ? card.getAsJsonObject("creditCardStatementVo") : new JsonObject();
        card.add("creditCardStatementVo", statement);
        String[][] fields = {{"chCreditLimit", "maxCreditLimit"}, {"chCashAdvLimit", "maxCashAdvanceLimit"}};
        JsonObject updated = new JsonObject();
        for (String[] field : fields) {
            String value = c.form.get("spendingLimitReqObj." + field[0]);
            if (value == null) {
                continue;
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                return new PortalServer.Answer("VE", value + " is not an amount.", null);
            }
            if (amount.signum() < 0 || amount.compareTo(new BigDecimal(str(limits(c), field[1]))) > 0) {
                return new PortalServer.Answer("VE", "The limit must be between 0 and " + str(limits(c), field[1]) + ".", null);
            }
            statement.addProperty(field[0], amount);
            updated.addProperty(field[0], amount);
        }
        return ok("Your spending limit was updated.", updated);
    }

    private PortalServer.Answer updateOverLimit(PortalServer.Call c) {
        String optIn = "Y".equalsIgnoreCase(c.field("creditOverLimitOptIn")) ? "Y" : "N";
        limits(c).addProperty("creditOverLimitOptIn", optIn);
        return ok("Y".equals(optIn) ? "Over-limit spending is on." : "Over-limit spending is off.",
                with(new JsonObject(), "creditOverLimitOptIn", json(optIn)));
    }

    // ---- card and merchant restrictions ----------------------------------------------------------

    /** Alerts of a supplementary card ("type" s) may go to its holder, the primary cardholder or both. */
    private static boolean supplementary(PortalServer.Call c) {
        JsonObject card = card(c, c.field("cardReferenceNo"));
        return card != null && "s".equalsIgnoreCase(str(card, "type"));
    }

    /** The per-card copy of a list of the user's, made from the user's template on first use. */
    private JsonArray perCard(PortalServer.Call c, String list, String cardReferenceNo) {
        JsonObject byCard = object(c.session.user, list + "ByCard");
        if (!byCard.has(cardReferenceNo)) {
            byCard.add(cardReferenceNo, c.session.user.getAsJsonArray(list).deepCopy());
        }
        return byCard.getAsJsonArray(cardReferenceNo);
    }

    private JsonObject cardRestrictions(PortalServer.Call c) {
        JsonObject payload = new JsonObject();
        payload.addProperty("showCopyResytictions", c.session.cards.size() > 1 ? "Y" : "N");
        payload.addProperty("showAlertRecipients", supplementary(c) ? "Y" : "N");
        payload.add("restrictionsList", perCard(c, "cardRestrictions", c.field("cardReferenceNo")).deepCopy());
        return payload;
    }

    private PortalServer.Answer copyCardRestrictions(PortalServer.Call c) {
        JsonArray source = perCard(c, "cardRestrictions", c.field("sourceCardReferenceNo"));
        object(c.session.user, "cardRestrictionsByCard").add(c.field("cardReferenceNo"), source.deepCopy());
        return ok("The restrictions were copied.", cardRestrictions(c));
    }

    private PortalServer.Answer updateCardRestrictions(PortalServer.Call c) {
        JsonArray restrictions = perCard(c, "cardRestrictions", c.field("cardReferenceNo"));
        for (Map.Entry<Integer, JsonObject> row : rows(c.form).entrySet()) {
            JsonObject saved = byId(restrictions, str(row.getValue(), "id"));
            if (saved == null) {
                continue;
            }
            for (String field : new String[]{"cardParamVal", "cardParamMaxVal"}) {
                String value = str(row.getValue(), field);
                if (value.isEmpty()) {
                    continue;
                }
                BigDecimal amount = new BigDecimal(value);
                if (amount.compareTo(new BigDecimal(str(saved, "cardProgParamMinVal"))) < 0
                        || amount.compareTo(new BigDecimal(str(saved, "cardProgParamMaxVal"))) > 0) {
                    return new PortalServer.Answer("VE", str(saved, "restrictionName") + " must be between "
                            + str(saved, "cardProgParamMinVal") + " and " + str(saved, "cardProgParamMaxVal") + ".", null);
                }
            }
            row.getValue().entrySet().forEach(e -> saved.add(e.getKey(), e.getValue()));
        }
        return ok("The card restrictions were updated.", new JsonObject());
    }

    private JsonObject merchantRestrictions(PortalServer.Call c) {
        JsonObject payload = new JsonObject();
        payload.addProperty("enabledCopyResytictions", c.session.cards.size() > 1);
        payload.addProperty("enabledAlertRecipients", supplementary(c));
        payload.add("restrictionsList", perCard(c, "merchantRestrictions", c.field("cardReferenceNo")).deepCopy());
        return payload;
    }

    private PortalServer.Answer copyMerchantRestrictions(PortalServer.Call c) {
        JsonArray source = perCard(c, "merchantRestrictions", c.field("sourceCardReferenceNo"));
        object(c.session.user, "merchantRestrictionsByCard").add(c.field("cardReferenceNo"), source.deepCopy());
        return ok("The restrictions were copied.", merchantRestrictions(c));
    }

    private PortalServer.Answer updateMerchantRestrictions(PortalServer.Call c) {
        JsonArray restrictions = perCard(c, "merchantRestrictions", c.field("cardReferenceNo"));
        for (Map.Entry<Integer, JsonObject> row : rows(c.form).entrySet()) {
            JsonObject saved = byId(restrictions, str(row.getValue(), "id"));
            if (saved != null) {
                row.getValue().entrySet().forEach(e -> saved.add(e.getKey(), e.getValue()));
            }
        }
        return ok("The merchant restrictions were updated.", new JsonObject());
    }

    // ---- travel plans ------------------------------------------------------------------------------

    private JsonObject travelPlans(PortalServer.Call c) {
        JsonArray current = new JsonArray();
        JsonArray history = new JsonArray();
        for (JsonElement plan : c.session.user.getAsJsonArray("travelPlans")) {
            JsonObject p = plan.getAsJsonObject();
            boolean active = "active".equals(str(p, "state"));
            JsonObject row = p.deepCopy();
            row.addProperty("showEditButton", active ? "Y" : "N");
            row.addProperty("showDeleteButton", active ? "Y" : "N");
            row.addProperty("showCompleteButton", active ? "Y" : "N");
            (active ? current : history).add(row);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("showTab", "Y");
        payload.addProperty("showAlertRecipients", supplementary(c) ? "Y" : "N");
        boolean supplementary = false;
        for (JsonElement card : c.session.cards) {
            supplementary |= card.getAsJsonObject().has("suplementory") && card.getAsJsonObject().get("suplementory").getAsBoolean();
        }
        payload.addProperty("showCopytoSupp", supplementary ? "Y" : "N");
        payload.add("travelPlanList", current);
        payload.add("travelPlanHistoryList", history);
        return payload;
    }

    private PortalServer.Answer saveTravelPlan(PortalServer.Call c, boolean edit) {
        String start = c.field("appReqBean.effectiveDate");
        String end = c.field("appReqBean.expiryDate");
        if (start.isEmpty() || end.isEmpty()) {
            return new PortalServer.Answer("VE", "A travel plan needs a start and an end date.", null);
        }
        JsonArray plans = c.session.user.getAsJsonArray("travelPlans");
        JsonObject plan = edit ? planById(plans, c.field("appReqBean.adsId")) : new JsonObject();
        if (plan == null) {
            return new PortalServer.Answer("VE", "The travel plan was not found.", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("adsId", edit ? c.field("appReqBean.adsId") : String.valueOf(plans.size() + 1));
        JsonArray countries = new JsonArray();
        for (String country : c.field("appReqBean.locIds").split(",")) {
            if (!country.isBlank()) {
                countries.add(country.trim());
            }
        }
        info.add("locIdList", countries);
        JsonArray cards = new JsonArray(); // the supplementary cards the plan is copied to
        for (int i = 0; c.form.containsKey("appReqBean.cardReferenceNoList[" + i + "]"); i++) {
            String cardReferenceNo = c.field("appReqBean.cardReferenceNoList[" + i + "]");
            if (card(c, cardReferenceNo) == null) {
                return new PortalServer.Answer("VE", "No such card: " + cardReferenceNo + ".", null);
            }
            cards.add(cardReferenceNo);
        }
        info.add("cardReferenceNoList", cards);
        info.addProperty("cardNotifyViaEmail", c.field("appReqBean.cardNotifyViaEmail"));
        info.addProperty("cardNotifyViaSms", c.field("appReqBean.cardNotifyViaSms"));
        info.addProperty("cardReceiptOpts", c.field("appReqBean.cardReceiptOpts"));
        plan.add("planInfo", info);
        // shown as the list and the edit form read them: date "MMM dd, yyyy", time "hh:mm AM"
        try {
            for (String[] when : new String[][]{{"effective", start}, {"expiry", end}}) {
                java.time.LocalDateTime at = java.time.LocalDateTime.parse(when[1]);
                plan.addProperty(when[0] + "DateShow", at.format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.US)));
                plan.addProperty(when[0] + "TimeToShow", at.format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.US)));
            }
        } catch (java.time.format.DateTimeParseException e) {
            return new PortalServer.Answer("VE", "The travel dates could not be read.", null);
        }
        plan.addProperty("state", "active");
        if (!edit) {
            plans.add(plan);
        }
        return ok(edit ? "Your travel plan was updated." : "Your travel plan was added.", json(str(info, "adsId")));
    }

    private PortalServer.Answer endTravelPlan(PortalServer.Call c, String state) {
        JsonObject plan = planById(c.session.user.getAsJsonArray("travelPlans"), c.field("appReqBean.adsId"));
        if (plan == null) {
            return new PortalServer.Answer("VE", "The travel plan was not found.", null);
        }
        plan.addProperty("state", state);
        return ok("Your travel plan was " + state + ".", json(state));
    }

    // ---- linked service providers --------------------------------------------------------------------

    private PortalServer.Answer deLinkVendor(PortalServer.Call c) {
        JsonObject vendor = null;
        for (JsonElement v : c.session.user.getAsJsonArray("linkedVendors")) {
            if (str(v.getAsJsonObject(), "vendorId").equals(c.field("vendorId"))) {
                vendor = v.getAsJsonObject();
            }
        }
        if (vendor == null || !"S".equals(str(vendor, "linkStatus"))) {
            return new PortalServer.Answer("VE", "Only an active link can be disabled.", null);
        }
        vendor.addProperty("linkStatus", "D");
        return ok(str(vendor, "vendorName") + " can no longer reach your card.", new JsonObject());
    }

    // ---- time restrictions -----------------------------------------------------------------------

    /** Replaces the card's range, time zone and weekly list with the request's; day "8" is Sunday (weekDay 1). */
    private PortalServer.Answer updateTimeRestrictions(PortalServer.Call c) {
        String bean = "spendingControlsBean.";
        JsonObject saved = new JsonObject();
        saved.addProperty("restrictionStartDate", c.field(bean + "startDate"));
        saved.addProperty("restrictionEndDate", c.field(bean + "endDate"));
        saved.addProperty("timeZone", c.field(bean + "timeZone"));
        JsonArray list = new JsonArray();
        for (int i = 0; !c.field(bean + "timeRestrictionsList[" + i + "].day").isEmpty(); i++) {
            String item = bean + "timeRestrictionsList[" + i + "].";
            JsonObject model = new JsonObject();
            String id = c.field(item + "id");
            model.addProperty("id", id == null || id.isEmpty() ? String.valueOf(i + 1) : id);
            model.addProperty("title", c.field(item + "title"));
            int day = Integer.parseInt(c.field(item + "day"));
            model.addProperty("weekDay", day == 8 ? 1 : day);
            model.addProperty("startTime", c.field(item + "start").replaceAll(".*T(\\d+:\\d+).*", "$1"));
            model.addProperty("endTime", c.field(item + "end").replaceAll(".*T(\\d+:\\d+).*", "$1"));
            list.add(with(new JsonObject(), "timeRestrictionModel", model));
        }
        saved.add("timeRestrictionsList", list);
        object(c.session.user, "timeRestrictions").add(c.field("cardReferenceNo"), saved);
        return ok("Time restrictions saved.", json(list.size() + " time restrictions"));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static JsonElement json(String value) {
        return new com.google.gson.JsonPrimitive(value);
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonObject card(PortalServer.Call c, String cardReferenceNo) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(cardReferenceNo)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray rows, String id) {
        for (JsonElement row : rows) {
            if (str(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject planById(JsonArray plans, String adsId) {
        for (JsonElement plan : plans) {
            JsonObject p = plan.getAsJsonObject();
            if (p.has("planInfo") && str(p.getAsJsonObject("planInfo"), "adsId").equals(adsId)) {
                return p;
            }
        }
        return null;
    }

    /** Fields such as "restrictionsList[2].cardParamVal" grouped by their index. */
    private static Map<Integer, JsonObject> rows(Map<String, String> form) {
        Map<Integer, JsonObject> rows = new java.util.TreeMap<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            Matcher m = INDEXED.matcher(field.getKey());
            if (m.find()) {
                rows.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new JsonObject()).addProperty(m.group(2), field.getValue());
            }
        }
        return rows;
    }

    // ---- linked social accounts ----------------------------------------------------------------------

    private static JsonObject socialMedia(PortalServer.Call c) {
        JsonObject linked = c.session.user.getAsJsonObject("socialMedia");
        return with(with(new JsonObject(), "facebookAllowed", linked.get("facebookAllowed")),
                "movocash_fb", json(str(linked, "facebookUserId").isEmpty() ? "N" : "Y"));
    }

    /** Links the signed-in Facebook user id, or unlinks it (only the linked one); the token must come with it. */
    private static PortalServer.Answer linkFacebook(PortalServer.Call c, boolean link) {
        JsonObject linked = c.session.user.getAsJsonObject("socialMedia");
        String userId = c.field("socialMediaRequest.socialMediaUserId");
        if (!"FACEBOOK".equals(c.field("socialMediaRequest.socialMediaSiteName")) || userId.isEmpty()
                || c.field("socialMediaRequest.accessToken").isEmpty()) {
            return new PortalServer.Answer("VE", "Sign in to Facebook first.", null);
        }
        if (!link && !userId.equals(str(linked, "facebookUserId"))) {
            return new PortalServer.Answer("VE", "This Facebook account is not the one linked.", null);
        }
        linked.addProperty("facebookUserId", link ? userId : "");
        return ok(link ? "Facebook account linked." : "Facebook account unlinked.", new JsonObject());
    }
}

package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server actions of disputes: the dispute types and settings offered for a card, the card's
 * transactions that may still be disputed, the reasons and card options of a dispute type, the blank dispute form (a PDF), logging a
 * dispute (a case of the seed user that marks its transactions), withdrawing a transaction's dispute, and the
 * user's cases: their list per card, a case's detail, and withdrawing or reopening transactions of a case. The types are
 * the seed's "disputes" entry; the transactions are the seed user's card activity (filtered as card activity filters them), where a dispute
 * marks its transaction ("disputeStatus") and a withdrawal clears the mark.
 */
final class DisputesActions {

    DisputesActions(PortalServer server) {
        server.signedIn("getDisputeTypes", c -> {
            if (transactions(c) == null) return noCard();
            return ok("Dispute types.", server.seed.getAsJsonObject("disputes").deepCopy());
        });
        server.signedIn("getDisputableTransactions", c -> {
            if (transactions(c) == null) return noCard();
            JsonArray open = new JsonArray();
            for (JsonObject t : ActivityActions.matching(c)) {   // card activity's filters: status, type, period or dates
                if (str(t, "disputeStatus").isEmpty()) {
                    JsonObject row = t.deepCopy();
                    row.addProperty("disputeAllowed", true);
                    JsonObject card = card(c);
                    if (!row.has("currencyCode") && card != null) {
                        row.addProperty("currencyCode", str(card, "currencyCode"));
                        row.addProperty("currencySymbol", str(card, "currencySymbol"));
                    }
                    open.add(row);
                }
            }
            if (open.size() == 0) return new PortalServer.Answer("RN", "No records found.", null);
            PortalServer.Answer answer = ok("Transactions that may be disputed.", open);
            answer.extra.addProperty("totalCount", open.size());
            return answer;
        });
        server.signedIn("getDisputeTransactionReasons", c -> {
            JsonArray all = transactions(c);
            if (all == null) return noCard();
            JsonArray reasons = server.seed.getAsJsonObject("disputeReasons")
                    .getAsJsonArray(String.valueOf(c.field("disputeReqBean.disputeCategoryCode")));
            if (reasons == null) return new PortalServer.Answer("VE", "Unknown dispute type.", null);
            JsonObject byTrans = new JsonObject();
            for (int i = 0; !c.field("disputeReqObj.disputeTransIdList[" + i + "]").isEmpty(); i++) {
                JsonObject t = find(all, c.field("disputeReqObj.disputeTransIdList[" + i + "]"));
                if (t == null || !str(t, "disputeStatus").isEmpty()) {
                    return new PortalServer.Answer("VE", "This transaction cannot be disputed.", null);
                }
                byTrans.add(str(t, "transId"), reasons.deepCopy());
            }
            if (byTrans.size() == 0) return new PortalServer.Answer("VE", "Choose at least one transaction.", null);
            JsonObject disputes = server.seed.getAsJsonObject("disputes");
            JsonObject payload = new JsonObject();
            payload.add("filteredReasonsMap", byTrans);
            payload.addProperty("lmtDispAttchmntCount", str(disputes, "lmtDispAttchmntCount"));
            return ok("Reasons of the dispute type.", payload);
        });
        server.signedIn("getDisputeAdditionalInfo", c -> {
            if (transactions(c) == null) return noCard();
            JsonObject type = disputeType(server, c.field("disputeReqObj.dispTypeCode"));
            if (type == null) return new PortalServer.Answer("VE", "Unknown dispute type.", null);
            JsonObject payload = server.seed.getAsJsonObject("disputeAdditionalInfo").deepCopy();
            payload.addProperty("isReissueAllowed", str(type, "isReissueAllowed"));
            payload.addProperty("isBlockCardAllowed", str(type, "isBlockCardAllowed"));
            String wallet = card(c) != null && card(c).has("nfcToken") ? "Y" : "N";   // a card in the NFC wallet: asked about its token
            payload.addProperty("tokenAuthorizationConsentRequired", wallet);
            payload.addProperty("tokenDeactivationActionRequired", wallet);
            return ok("Card options offered with the dispute.", payload);
        });
        server.signedIn("logDispute", c -> {
            JsonArray all = transactions(c);
            if (all == null) return noCard();
            String typeCode = c.field("disputeReqObj.dispTypeCode");
            if (disputeType(server, typeCode) == null) return new PortalServer.Answer("VE", "Unknown dispute type.", null);
            JsonArray disputed = new JsonArray();
            for (int i = 0; !c.field("disputeReqObj.disputeTransBeanList[" + i + "].traceAuditNo").isEmpty(); i++) {
                String prefix = "disputeReqObj.disputeTransBeanList[" + i + "].";
                JsonObject t = find(all, c.field(prefix + "traceAuditNo"));
                if (t == null || !str(t, "disputeStatus").isEmpty()) {
                    return new PortalServer.Answer("VE", "This transaction cannot be disputed.", null);
                }
                double amount;
                try {
                    amount = Double.parseDouble(c.field(prefix + "disputedAmount").replaceAll("[^0-9.]", ""));
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount <= 0 || amount > Math.abs(Double.parseDouble(str(t, "amount")))) {
                    return new PortalServer.Answer("VE", "The disputed amount must be more than 0 and at most the transaction amount.", null);
                }
                JsonObject row = new JsonObject();
                row.addProperty("transId", str(t, "transId"));
                row.addProperty("disputedAmount", String.format(java.util.Locale.ROOT, "%.2f", amount));
                row.addProperty("reasonCode", c.field(prefix + "reasonCode"));
                disputed.add(row);
            }
            if (disputed.size() == 0) return new PortalServer.Answer("VE", "Choose at least one transaction.", null);
            String shipping = c.field("disputeReqObj.shippingMethod");
            boolean known = shipping.isEmpty();   // the replacement card's method, one of those offered
            for (JsonElement m : server.seed.getAsJsonObject("disputeAdditionalInfo").getAsJsonArray("reissueShipMethodsList")) {
                known |= str(m.getAsJsonObject(), "key").equals(shipping);
            }
            if (!known) return new PortalServer.Answer("VE", "Unknown shipping method.", null);
            JsonArray cases = cases(c);
            String caseNo = String.valueOf(50001 + cases.size());
            for (JsonElement e : disputed) {
                mark(find(all, str(e.getAsJsonObject(), "transId")), caseNo);
            }
            JsonObject dispute = new JsonObject();
            dispute.addProperty("caseNo", caseNo);
            dispute.addProperty("cardReferenceNo", c.field("cardReferenceNo"));
            dispute.addProperty("dispTypeCode", typeCode);
            dispute.addProperty("statusDesc", "Open");
            dispute.addProperty("creationDate", java.time.LocalDate.now().toString());
            dispute.addProperty("additionalNote", c.field("disputeReqObj.additionalNote"));
            dispute.addProperty("email", c.field("disputeReqObj.email"));
            dispute.addProperty("shippingMethod", shipping);
            dispute.add("transactions", disputed);
            cases.add(dispute);
            JsonObject payload = new JsonObject();
            payload.addProperty("icmCaseSrNo", caseNo);
            return ok("Your dispute has been filed as case " + caseNo + ".", payload);
        });
        server.signedIn("getDisputeForm", c -> {
            JsonObject card = card(c);
            if (card == null) return noCard();
            StringBuilder text = new StringBuilder("Dispute form for card " + str(card, "fullMaskedCardNo")
                    + " of " + str(card, "cardHolderName") + ". Dispute types:");
            for (String code : server.seed.getAsJsonObject("disputes").getAsJsonObject("disputeTypesMap").keySet()) {
                text.append(' ').append(code).append(';');
            }
            return PortalServer.pdf("Dispute form.", "DisputeForm.pdf", text.toString());
        });
        server.signedIn("cancelDispute", c -> {
            JsonArray all = transactions(c);
            if (all == null) return noCard();
            for (JsonElement e : all) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "transId").equals(c.field("disputeReqBean.transId")) && !str(t, "disputeStatus").isEmpty()) {
                    unmark(t);
                    return ok("Your dispute has been withdrawn.", null);
                }
            }
            return new PortalServer.Answer("VE", "No dispute is open on this transaction.", null);
        });
        server.signedIn("getDisputeCases", c -> {
            JsonObject card = card(c);
            if (card == null) return noCard();
            JsonArray rows = new JsonArray();
            for (JsonElement e : cases(c)) {
                JsonObject dispute = e.getAsJsonObject();
                if (!str(dispute, "cardReferenceNo").equals(str(card, "cardReferenceNo"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("caseNo", str(dispute, "caseNo"));
                row.addProperty("firstName", str(card, "firstName"));
                row.addProperty("lastName", str(card, "lastName"));
                row.addProperty("lastFourDigits", str(card, "cardNo").substring(str(card, "cardNo").length() - 4));
                row.addProperty("creationDate", str(dispute, "creationDate"));
                row.addProperty("statusDesc", str(dispute, "statusDesc"));
                row.addProperty("showEsignOffDetail", "N");
                row.addProperty("disputeTypeDesc", typeDesc(server, str(dispute, "dispTypeCode")));
                row.addProperty("transCount", String.valueOf(dispute.getAsJsonArray("transactions").size()));
                row.addProperty("totalDisputeAmount", str(card, "currencySymbol") + total(dispute));
                rows.add(row);
            }
            return ok("Dispute cases of the card.", rows);
        });
        server.signedIn("fetchDisputeCaseDetail", c -> {
            JsonObject dispute = disputeCase(c, c.field("disputeReqObj.cardReferenceNo"));
            return dispute == null ? noCase() : ok("Dispute case.", caseDetail(server, c, dispute));
        });
        server.signedIn("fetchDisputeAttachment", c -> {
            JsonObject dispute = disputeCase(c, c.field("disputeReqObj.cardReferenceNo"));
            if (dispute == null) return noCase();
            if (!"L".equals(c.field("disputeReqObj.fileSource")) || !c.field("disputeReqObj.binaryFileId").equals("L" + str(dispute, "caseNo"))) {
                return new PortalServer.Answer("VE", "The file was not found.", null);
            }
            JsonObject file = new JsonObject();
            file.addProperty("fileName", "DisputeCase" + str(dispute, "caseNo") + ".pdf");
            file.addProperty("documentType", "Letter");
            JsonArray bytes = new JsonArray();
            for (byte b : PortalServer.pdf("", "", acknowledgement(server, dispute)).file) bytes.add(b);
            file.add("fileDta", bytes);
            JsonObject payload = new JsonObject();
            payload.add("disputeAttachmentData", file);
            return ok("Letter of the case.", payload);
        });
        server.signedIn("withdrawDisputeTransactions", c -> changeCase(server, c, "O", "W"));
        server.signedIn("reopenDisputeTransactions", c -> changeCase(server, c, "W", "O"));
        server.signedIn("signOffDisputeTransactions", c -> signOff(server, c));
    }

    /**
     * Signs off the case's open transactions named in the request (all of them when none is named: the sign-off tab
     * offers no rows to choose), where the case's type asks for the sign-off (seed "showEsignOffDetail").
     */
    private static PortalServer.Answer signOff(PortalServer server, PortalServer.Call c) {
        JsonObject dispute = disputeCase(c, c.field("cardReferenceNo"));
        if (dispute == null) return noCase();
        if (!"Y".equals(str(disputeType(server, str(dispute, "dispTypeCode")), "showEsignOffDetail"))) {
            return new PortalServer.Answer("VE", "This case does not need your sign-off.", null);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : dispute.getAsJsonArray("transactions")) {
            JsonObject row = e.getAsJsonObject();
            boolean named = c.field("disputeReqObj.disputeTransIdList[0]").isEmpty();
            for (int i = 0; !named && !c.field("disputeReqObj.disputeTransIdList[" + i + "]").isEmpty(); i++) {
                named = c.field("disputeReqObj.disputeTransIdList[" + i + "]").equals(str(row, "transId"));
            }
            if (named && status(row).equals("O") && !"Y".equals(str(row, "eSignOffProvided"))) chosen.add(row);
        }
        if (chosen.isEmpty()) return new PortalServer.Answer("VE", "Nothing of this case is left to sign off.", null);
        for (JsonObject row : chosen) row.addProperty("eSignOffProvided", "Y");
        return ok("Your sign-off has been recorded.", caseDetail(server, c, dispute));
    }

    /**
     * Withdraws (O to W) or reopens (W to O) the chosen transactions of a case; the card activity's
     * mark follows, so a withdrawn transaction may be disputed again and a reopened one may not.
     */
    private static PortalServer.Answer changeCase(PortalServer server, PortalServer.Call c, String from, String to) {
        JsonObject dispute = disputeCase(c, c.field("cardReferenceNo"));
        if (dispute == null) return noCase();
        JsonArray all = transactions(c);
        List<JsonObject> chosen = new ArrayList<>();
        for (int i = 0; !c.field("disputeReqObj.disputeTransIdList[" + i + "]").isEmpty(); i++) {
            JsonObject row = find(dispute.getAsJsonArray("transactions"), c.field("disputeReqObj.disputeTransIdList[" + i + "]"));
            if (row == null || !status(row).equals(from)) {
                return new PortalServer.Answer("VE", "This transaction cannot be " + ("W".equals(to) ? "withdrawn." : "reopened."), null);
            }
            JsonObject activity = find(all, str(row, "transId"));
            if ("O".equals(to) && activity != null && !str(activity, "disputeStatus").isEmpty()) {
                return new PortalServer.Answer("VE", "This transaction is disputed in another case.", null);
            }
            chosen.add(row);
        }
        if (chosen.isEmpty()) return new PortalServer.Answer("VE", "Choose at least one transaction.", null);
        for (JsonObject row : chosen) {
            row.addProperty("status", to);
            JsonObject activity = find(all, str(row, "transId"));
            if (activity != null && "W".equals(to)) unmark(activity);
            if (activity != null && "O".equals(to)) mark(activity, str(dispute, "caseNo"));
        }
        boolean open = false;
        for (JsonElement e : dispute.getAsJsonArray("transactions")) open |= status(e.getAsJsonObject()).equals("O");
        dispute.addProperty("statusDesc", open ? "Open" : "Withdrawn");
        return ok("W".equals(to) ? "The dispute has been withdrawn." : "The dispute has been reopened.", caseDetail(server, c, dispute));
    }

    /** Marks a card activity transaction as disputed in the case: card activity shows it disputed and opens the case from it. */
    private static void mark(JsonObject transaction, String caseNo) {
        transaction.addProperty("disputeStatus", "O");
        transaction.addProperty("disputeTransId", str(transaction, "transId"));
        transaction.addProperty("icmCaseNo", caseNo);
        transaction.addProperty("isDisputeViewAllowed", true);
    }

    private static void unmark(JsonObject transaction) {
        for (String field : new String[]{"disputeStatus", "disputeTransId", "icmCaseNo", "isDisputeViewAllowed"}) transaction.remove(field);
    }

    /** A case as its detail screen reads it: the case, its transactions with their status, note and correspondence. */
    private static JsonObject caseDetail(PortalServer server, PortalServer.Call c, JsonObject dispute) {
        JsonObject card = card(c, str(dispute, "cardReferenceNo"));
        JsonArray all = transactions(c, str(dispute, "cardReferenceNo"));
        JsonObject type = disputeType(server, str(dispute, "dispTypeCode"));
        JsonArray rows = new JsonArray();
        boolean unsigned = false;
        for (JsonElement e : dispute.getAsJsonArray("transactions")) {
            JsonObject disputed = e.getAsJsonObject();
            JsonObject t = find(all, str(disputed, "transId"));
            JsonObject row = new JsonObject();
            boolean open = status(disputed).equals("O");
            row.addProperty("disputeTransId", str(disputed, "transId"));
            row.addProperty("orgTraceAuditNum", str(disputed, "transId"));
            row.addProperty("disputeStatus", status(disputed));
            row.addProperty("disputeStatusDescription", open ? "Open" : "Withdrawn");
            row.addProperty("transDate", t == null ? "" : str(t, "transDate"));
            row.addProperty("transMerchantName", t == null ? "" : str(t, "merchantName"));
            row.addProperty("transDescription", t == null ? "" : str(t, "transDesc"));
            row.addProperty("transAmount", t == null ? "" : str(t, "amount"));
            row.addProperty("disputeAmount", str(disputed, "disputedAmount"));
            row.addProperty("currencyCode", str(card, "currencyCode"));
            row.addProperty("currencySymbol", str(card, "currencySymbol"));
            row.addProperty("transWthdrawAlwd", open ? "Y" : "N");
            row.addProperty("withdrawNotAlwdTitle", "Already withdrawn");
            row.addProperty("withdrawNotAlwdReason", "The dispute on this transaction was withdrawn.");
            row.addProperty("transReopenAlwd", open ? "N" : "Y");
            row.addProperty("eSignOffProvided", "Y".equals(str(disputed, "eSignOffProvided")) ? "Y" : "N");
            unsigned |= open && !"Y".equals(str(disputed, "eSignOffProvided"));
            row.addProperty("reopenNotAlwdTitle", "Still open");
            row.addProperty("reopenNotAlwdReason", "The dispute on this transaction is open.");
            JsonObject reason = new JsonObject();
            reason.addProperty("reasonCode", str(disputed, "reasonCode"));
            JsonObject reasons = type == null ? null : type.getAsJsonObject("disputeReasonsMap");
            reason.addProperty("reasonDescription", reasons == null || !reasons.has(str(disputed, "reasonCode")) ? ""
                    : str(reasons.getAsJsonObject(str(disputed, "reasonCode")).getAsJsonObject("disputeCategoryDetailBean"), "categoryDesc"));
            row.add("dispCatReasonInfo", reason);
            rows.add(row);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("appId", "Mobile app");
        detail.addProperty("disputeDate", str(dispute, "creationDate"));
        detail.addProperty("showEsignOffDetail", type != null && "Y".equals(str(type, "showEsignOffDetail")) ? "Y" : "N");
        detail.addProperty("esignOffStatus", unsigned ? "Y" : "S");
        detail.addProperty("totalDisputeAmount", total(dispute));
        detail.add("disputeTransList", rows);
        detail.addProperty("chRemarks", str(dispute, "additionalNote"));
        detail.addProperty("replaceCardOpt", str(dispute, "shippingMethod").isEmpty() ? "N" : "Y");
        JsonObject letter = new JsonObject();
        letter.addProperty("title", "Acknowledgement of your dispute");
        letter.addProperty("date", str(dispute, "creationDate"));
        letter.addProperty("channel", "In the app");
        letter.addProperty("attachmentId", "L" + str(dispute, "caseNo"));
        JsonArray letters = new JsonArray();
        letters.add(letter);
        detail.add("letterNotificationList", letters);
        if (!str(dispute, "email").isEmpty() && str(dispute, "email").contains("@")) {
            detail.addProperty("corespondenceOpts", "E");
            detail.addProperty("corespondenceOptDesc", "E-mail");
            detail.addProperty("emailId", str(dispute, "email"));
        }
        return detail;
    }

    /** The case's acknowledgement letter: its number, date, type and disputed amount. */
    private static String acknowledgement(PortalServer server, JsonObject dispute) {
        return "Case " + str(dispute, "caseNo") + " of " + str(dispute, "creationDate") + ": we received your dispute ("
                + typeDesc(server, str(dispute, "dispTypeCode")) + ") of " + total(dispute) + " and are looking into it.";
    }

    /** The session user's cases ("disputeCases"), made empty when there are none yet. */
    private static JsonArray cases(PortalServer.Call c) {
        JsonArray cases = c.session.user.getAsJsonArray("disputeCases");
        if (cases == null) {
            cases = new JsonArray();
            c.session.user.add("disputeCases", cases);
        }
        return cases;
    }

    /** The session user's case named by "disputeReqObj.caseId", if it is of the given card. */
    private static JsonObject disputeCase(PortalServer.Call c, String cardReferenceNo) {
        for (JsonElement e : cases(c)) {
            JsonObject dispute = e.getAsJsonObject();
            if (str(dispute, "caseNo").equals(c.field("disputeReqObj.caseId")) && str(dispute, "cardReferenceNo").equals(cardReferenceNo)) {
                return dispute;
            }
        }
        return null;
    }

    /** A disputed transaction's status in its case: "O" open (the default), "W" withdrawn. */
    private static String status(JsonObject disputed) {
        return str(disputed, "status").isEmpty() ? "O" : str(disputed, "status");
    }

    /** The case's disputed amount, over its open transactions. */
    private static String total(JsonObject dispute) {
        double sum = 0;
        for (JsonElement e : dispute.getAsJsonArray("transactions")) {
            if (status(e.getAsJsonObject()).equals("O")) sum += Double.parseDouble(str(e.getAsJsonObject(), "disputedAmount"));
        }
        return String.format(java.util.Locale.ROOT, "%.2f", sum);
    }

    private static String typeDesc(PortalServer server, String code) {
        JsonObject type = disputeType(server, code);
        return type == null ? code : str(type.getAsJsonObject("disputeCategoryDetailBean"), "categoryDesc");
    }

    private static PortalServer.Answer noCase() {
        return new PortalServer.Answer("VE", "The dispute case was not found.", null);
    }

    /** The transactions of the session user's card named by "cardReferenceNo", or null if not theirs. */
    private static JsonArray transactions(PortalServer.Call c) {
        return transactions(c, c.field("cardReferenceNo"));
    }

    private static JsonArray transactions(PortalServer.Call c, String card) {
        JsonObject activity = c.session.user.getAsJsonObject("activity");
        if (card == null || activity == null || !activity.has(card)) return null;
        return activity.getAsJsonObject(card).getAsJsonArray("transactions");
    }

    private static JsonObject disputeType(PortalServer server, String code) {
        JsonObject types = server.seed.getAsJsonObject("disputes").getAsJsonObject("disputeTypesMap");
        return code.isEmpty() || !types.has(code) ? null : types.getAsJsonObject(code);
    }

    /** The session's card named by "cardReferenceNo" (its currency goes with its transactions). */
    private static JsonObject card(PortalServer.Call c) {
        return card(c, c.field("cardReferenceNo"));
    }

    private static JsonObject card(PortalServer.Call c, String cardReferenceNo) {
        for (JsonElement e : c.session.cards) {
            if (str(e.getAsJsonObject(), "cardReferenceNo").equals(cardReferenceNo)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(JsonArray transactions, String transId) {
        for (JsonElement e : transactions) {
            if (str(e.getAsJsonObject(), "transId").equals(transId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static PortalServer.Answer noCard() {
        return new PortalServer.Answer("VE", "The card was not found.", null);
    }
}

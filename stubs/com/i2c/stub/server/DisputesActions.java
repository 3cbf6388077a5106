package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server actions of disputes: the dispute types and settings offered for a card, the card's
 * transactions that may still be disputed, the reasons and card options of a dispute type, the blank dispute form (a PDF), logging a
 * dispute (a case of the seed user that marks its transactions) and withdrawing a transaction's dispute. The types are
 * the seed's "disputes" entry; the transactions are the seed user's card activity, where a dispute
 * marks its transaction ("disputeStatus") and a withdrawal clears the mark.
 */
final class DisputesActions {

    DisputesActions(PortalServer server) {
        server.signedIn("getDisputeTypes", c -> {
            if (transactions(c) == null) return noCard();
            return ok("Dispute types.", server.seed.getAsJsonObject("disputes").deepCopy());
        });
        server.signedIn("getDisputableTransactions", c -> {
            JsonArray all = transactions(c);
            if (all == null) return noCard();
            JsonArray open = new JsonArray();
            for (JsonElement e : all) {
                JsonObject t = e.getAsJsonObject();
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
            JsonArray cases = c.session.user.getAsJsonArray("disputeCases");
            if (cases == null) {
                cases = new JsonArray();
                c.session.user.add("disputeCases", cases);
            }
            String caseNo = String.valueOf(50001 + cases.size());
            for (JsonElement e : disputed) {
                find(all, str(e.getAsJsonObject(), "transId")).addProperty("disputeStatus", "O");
            }
            JsonObject dispute = new JsonObject();
            dispute.addProperty("caseNo", caseNo);
            dispute.addProperty("cardReferenceNo", c.field("cardReferenceNo"));
            dispute.addProperty("dispTypeCode", typeCode);
            dispute.addProperty("statusDesc", "Open");
            dispute.addProperty("creationDate", java.time.LocalDate.now().toString());
            dispute.addProperty("additionalNote", c.field("disputeReqObj.additionalNote"));
            dispute.addProperty("email", c.field("disputeReqObj.email"));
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
                    t.remove("disputeStatus");
                    return ok("Your dispute has been withdrawn.", null);
                }
            }
            return new PortalServer.Answer("VE", "No dispute is open on this transaction.", null);
        });
    }

    /** The transactions of the session user's card named by "cardReferenceNo", or null if not theirs. */
    private static JsonArray transactions(PortalServer.Call c) {
        String card = c.field("cardReferenceNo");
        JsonObject activity = c.session.user.getAsJsonObject("activity");
        if (card == null || activity == null || !activity.has(card)) return null;
        return activity.getAsJsonObject(card).getAsJsonArray("transactions");
    }

    private static JsonObject disputeType(PortalServer server, String code) {
        JsonObject types = server.seed.getAsJsonObject("disputes").getAsJsonObject("disputeTypesMap");
        return code.isEmpty() || !types.has(code) ? null : types.getAsJsonObject(code);
    }

    /** A one-page PDF showing one line of text (Helvetica), with its cross-reference table. */

    /** The session's card named by "cardReferenceNo" (its currency goes with its transactions). */
    private static JsonObject card(PortalServer.Call c) {
        for (JsonElement e : c.session.cards) {
            if (str(e.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) return e.getAsJsonObject();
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

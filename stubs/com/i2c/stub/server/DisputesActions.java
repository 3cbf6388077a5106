package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server actions of disputes: the dispute types and settings offered for a card, the card's
 * transactions that may still be disputed, and withdrawing a transaction's dispute. The types are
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
                    open.add(row);
                }
            }
            PortalServer.Answer answer = ok("Transactions that may be disputed.", open);
            answer.extra.addProperty("totalCount", open.size());
            return answer;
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

    private static PortalServer.Answer noCard() {
        return new PortalServer.Answer("VE", "The card was not found.", null);
    }
}

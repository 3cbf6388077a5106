// Stand-in for the card platform's alert services (part of the PortalServer
// stand-in). State lives on the seed user and changes with each call.
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The alerts actions, registered on the server that creates it.
 */
public final class AlertsActions {

    private static final int HISTORY_PAGE = 25;
    private static final String BEAN = "alertsBean[0].";

    private final JsonArray periods;

    public AlertsActions(PortalServer server) {
        periods = server.seed.getAsJsonArray("alertHistoryPeriods");
        server.signedIn("fetchAccountAlerts", this::accountAlerts);
        server.signedIn("updateAccountAlerts", this::updateAccountAlerts);
        server.signedIn("fetchAlertSettingsOptions", c -> ok("Alert settings.", settings(c).deepCopy()));
        server.signedIn("updateAlertSettings", this::updateAlertSettings);
        server.signedIn("fetchAlertHistory", this::alertHistory);
    }

    // ---- alerts ------------------------------------------------------------------------------------

    /** The card's alerts, copied from the user's template the first time the card is asked for. */
    private JsonArray alerts(PortalServer.Call c, String cardReferenceNo) {
        JsonObject byCard = object(c.session.user, "alertsByCard");
        if (!byCard.has(cardReferenceNo)) {
            byCard.add(cardReferenceNo, c.session.user.getAsJsonArray("alertTemplate").deepCopy());
        }
        return byCard.getAsJsonArray(cardReferenceNo);
    }

    private PortalServer.Answer accountAlerts(PortalServer.Call c) {
        JsonObject card = card(c, c.field("cardReferenceNo"));
        if (card == null) {
            return new PortalServer.Answer("VE", "The card was not found.", null);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("fieldsToValidate", String.join(",", str(card, "email").isEmpty() ? "" : "Email",
                str(card, "moibleNo").isEmpty() ? "" : "MobilePhone"));
        payload.add("channels", c.session.user.getAsJsonArray("alertChannels").deepCopy());
        payload.add("accountAlertsList", alerts(c, c.field("cardReferenceNo")).deepCopy());
        return ok("Alerts.", payload);
    }

    private PortalServer.Answer updateAccountAlerts(PortalServer.Call c) {
        JsonArray alerts = alerts(c, c.field("cardReferenceNo"));
        JsonObject alert = null;
        for (JsonElement a : alerts) {
            if (str(a.getAsJsonObject(), "alertId").equals(c.field(BEAN + "alertId"))) {
                alert = a.getAsJsonObject();
            }
        }
        if (alert == null) {
            return new PortalServer.Answer("VE", "The alert was not found.", null);
        }
        String amount = c.field(BEAN + "amount");
        if (!amount.isEmpty() && !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return new PortalServer.Answer("VE", amount + " is not an amount.", null);
        }
        JsonArray selected = alert.has("selectedMCCs") ? alert.getAsJsonArray("selectedMCCs") : new JsonArray();
        for (Map.Entry<String, String> field : c.form.entrySet()) {
            if (!field.getKey().startsWith(BEAN)) {
                continue;
            }
            String name = field.getKey().substring(BEAN.length());
            if (name.startsWith("addMCCs[")) {
                selected.add(field.getValue());
            } else if (name.startsWith("removeMCCs[")) {
                selected.remove(new JsonPrimitive(field.getValue()));
            } else if (name.endsWith("AlertsOn")) {
                alert.addProperty(name, Boolean.parseBoolean(field.getValue()));
            } else if (!name.contains("[") && (alert.has(name) || !field.getValue().isEmpty())) {
                // a field the alert lacks is not added empty (the app sends an unset time as "")
                alert.addProperty(name, field.getValue());
            }
        }
        alert.add("selectedMCCs", selected);
        // the screen redraws its whole list from the answer
        return ok("Your alert was updated.", alerts.deepCopy());
    }

    private JsonObject settings(PortalServer.Call c) {
        return c.session.user.getAsJsonObject("alertSettings");
    }

    private PortalServer.Answer updateAlertSettings(PortalServer.Call c) {
        String option = c.field("alertSettings.optCode");
        boolean known = false;
        for (JsonElement o : settings(c).getAsJsonArray("alertOptionsList")) {
            known |= str(o.getAsJsonObject(), "key").equals(option);
        }
        if (!known) {
            return new PortalServer.Answer("VE", "Choose one of the alert options.", null);
        }
        settings(c).addProperty("optCode", option);
        settings(c).addProperty("fromDate", c.field("alertSettings.fromDate"));
        settings(c).addProperty("toDate", c.field("alertSettings.toDate"));
        return ok("Your alert settings were saved.", settings(c).deepCopy());
    }

    /**
     * The card's sent alerts of the period asked for (a seed alert's "age", a period such as "P0D" or "P2M",
     * dates it that long before today) sent by one of the channels asked for.
     */
    private PortalServer.Answer alertHistory(PortalServer.Call c) {
        String[] period = ActivityActions.period(c.field("alertHistoryReq.dateDuration"));
        java.util.List<String> channels = java.util.Arrays.asList(c.field("alertHistoryReq.selectedChannelList").split(","));
        JsonArray all = new JsonArray();
        for (JsonElement e : c.session.user.getAsJsonArray("alertHistory")) {
            JsonObject sent = e.getAsJsonObject().deepCopy();
            JsonObject info = sent.getAsJsonArray("alertHistoryDetailsInfos").get(0).getAsJsonObject();
            if (sent.has("age")) {
                info.addProperty("processDateTime", java.time.LocalDate.now().minus(java.time.Period.parse(str(sent, "age")))
                        + str(info, "processDateTime").substring(10));
            }
            String day = str(info, "processDateTime").substring(0, 10);
            if (str(sent, "cardReferenceNo").equals(c.field("cardReferenceNo"))
                    && (c.field("alertHistoryReq.selectedChannelList").isEmpty() || channels.contains(str(info, "channelId")))
                    && (period == null || day.compareTo(period[0]) >= 0 && day.compareTo(period[1]) <= 0)) {
                all.add(sent);
            }
        }
        int page = Math.max(1, parse(c.field("alertHistoryReq.pageNo"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(all.size(), page * HISTORY_PAGE); i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject payload = new JsonObject();
        payload.add("alerthistoryList", rows);
        payload.addProperty("numberOfPages", (all.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
        payload.add("selectedChannelList", c.session.user.getAsJsonArray("alertChannels").deepCopy());
        payload.add("criteriaList", periods.deepCopy());
        return ok("Alert history.", payload);
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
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
}

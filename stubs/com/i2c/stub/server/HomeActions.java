package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.YearMonth;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server actions of the logged-in home (area "Home", seed-home.json): the selected card's
 * recent transactions, payees and spending by category, the user's quick links (read and saved)
 * and profile image, all from the signed-in user's seed data.
 */
final class HomeActions {
    private final PortalServer server;

    HomeActions(PortalServer server) {
        this.server = server;
        server.signedIn("getProfileImage", c -> new PortalServer.Answer("NO_IMAGE", "No profile image has been uploaded.", null));
        server.signedIn("fetchMiniStatement", c -> card(c, c.field("cardReferenceNo")) == null ? noCard(c)
                : ok("Recent transactions.", transactions(c, c.field("cardReferenceNo"))));
        server.signedIn("fetchExpCategoryData", this::expenses);
        server.signedIn("fetchQuickLinks", this::quickLinks);
        server.signedIn("saveQuickLinks", this::saveQuickLinks);
    }

    /** The session's card with this reference number, or null. */
    static JsonObject card(PortalServer.Call c, String cardReferenceNo) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(cardReferenceNo)) return card.getAsJsonObject();
        }
        return null;
    }

    static PortalServer.Answer noCard(PortalServer.Call c) {
        return new PortalServer.Answer("INVALID_CARD", "The card could not be found.", null);
    }

    /** The card's transactions, newest first as seeded, in the card's currency. */
    static JsonArray transactions(PortalServer.Call c, String cardReferenceNo) {
        JsonObject card = card(c, cardReferenceNo);
        JsonObject all = c.session.user.getAsJsonObject("transactions");
        JsonArray list = new JsonArray();
        if (all == null || !all.has(cardReferenceNo)) return list;
        for (JsonElement seeded : all.getAsJsonArray(cardReferenceNo)) {
            JsonObject trans = seeded.getAsJsonObject().deepCopy();
            trans.addProperty("currencyCode", str(card, "currencyCode"));
            trans.addProperty("currencySymbol", str(card, "currencySymbol"));
            list.add(trans);
        }
        return list;
    }

    /**
     * Spending (debits) of the card by month and category over the asked period ("6M": the six
     * months up to its latest transaction), one chart entry per month.
     */
    private PortalServer.Answer expenses(PortalServer.Call c) {
        String ref = c.field("requestBean.cardReferenceNos[0]");
        if (card(c, ref) == null) return noCard(c);
        int months = c.field("requestBean.transferFrequency").matches("\\d+M")
                ? Integer.parseInt(c.field("requestBean.transferFrequency").replace("M", "")) : 6;
        JsonArray trans = transactions(c, ref);
        YearMonth last = null;
        for (JsonElement t : trans) {
            YearMonth month = YearMonth.parse(str(t.getAsJsonObject(), "transDate").substring(0, 7));
            if (last == null || month.isAfter(last)) last = month;
        }
        Map<YearMonth, Map<String, Double>> spent = new TreeMap<>();
        for (int i = months - 1; last != null && i >= 0; i--) spent.put(last.minusMonths(i), new TreeMap<>());
        for (JsonElement t : trans) {
            JsonObject o = t.getAsJsonObject();
            double amount = Double.parseDouble(str(o, "amount"));
            Map<String, Double> month = spent.get(YearMonth.parse(str(o, "transDate").substring(0, 7)));
            if (amount < 0 && month != null) month.merge(str(o, "category"), -amount, Double::sum);
        }
        JsonObject colors = server.seed.getAsJsonObject("expenseCategoryColors");
        JsonArray chart = new JsonArray();
        for (Map.Entry<YearMonth, Map<String, Double>> month : spent.entrySet()) {
            JsonArray categories = new JsonArray();
            for (Map.Entry<String, Double> category : month.getValue().entrySet()) {
                JsonObject info = new JsonObject();
                info.addProperty("categoryCode", category.getKey());
                info.addProperty("consumedAmount", category.getValue());
                info.addProperty("iconColorCode", str(colors, category.getKey()));
                categories.add(info);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("key", month.getKey().toString());
            entry.addProperty("title", month.getKey().getMonth().toString().substring(0, 3));
            entry.add("listCategoryInfo", categories);
            chart.add(entry);
        }
        return ok("Expenses by category.", with(new JsonObject(), "listChartVO", chart));
    }

    /** The user's quick links: the secure menu items whose ids the user chose. */
    private PortalServer.Answer quickLinks(PortalServer.Call c) {
        JsonArray chosen = c.session.user.has("quickLinks") ? c.session.user.getAsJsonArray("quickLinks") : new JsonArray();
        JsonArray links = new JsonArray();
        for (JsonElement id : chosen) {
            for (JsonElement menu : server.seed.getAsJsonObject("secureMenus").getAsJsonArray("sliderMenus")) {
                if (str(menu.getAsJsonObject(), "menuId").equals(id.getAsString())) links.add(menu);
            }
        }
        return ok("Quick links.", with(new JsonObject(), "quickLinks", links));
    }

    /** Keeps the menu ids sent as quickLinksBean.quickLinks[i].menuId, in order, as the user's quick links. */
    private PortalServer.Answer saveQuickLinks(PortalServer.Call c) {
        JsonArray chosen = new JsonArray();
        for (int i = 0; !c.field("quickLinksBean.quickLinks[" + i + "].menuId").isEmpty(); i++) {
            chosen.add(new JsonPrimitive(c.field("quickLinksBean.quickLinks[" + i + "].menuId")));
        }
        c.session.user.add("quickLinks", chosen);
        return ok("Your quick links have been saved.", new JsonObject());
    }
}

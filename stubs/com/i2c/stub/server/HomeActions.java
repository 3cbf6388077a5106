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
 * recent transactions, direct deposits, account sections, payees and spending by category, the
 * user's quick links (read and saved) and profile image, all from the signed-in user's seed data.
 */
final class HomeActions {
    private final PortalServer server;

    HomeActions(PortalServer server) {
        this.server = server;
        server.signedIn("getProfileImage", c -> new PortalServer.Answer("NO_IMAGE", "No profile image has been uploaded.", null));
        server.signedIn("fetchMiniStatement", c -> card(c, c.field("cardReferenceNo")) == null ? noCard(c)
                : ok("Recent transactions.", transactions(c, c.field("cardReferenceNo"))));
        server.signedIn("fetchExpCategoryData", this::expenses);
        server.signedIn("fetchExpenseAnalyzerData", this::expenseAnalyzer);
        server.signedIn("fetchExpMerchantTransactions", this::merchantTransactions);
        server.signedIn("exportExpenseReport", this::exportExpenses);
        server.signedIn("fetchQuickLinks", this::quickLinks);
        server.signedIn("getAccountSummary", this::accountSections);
        server.signedIn("getDirectDeposits", c -> card(c, c.field("cardReferenceNo")) == null ? noCard(c)
                : ok("Direct deposits.", deposits(c, c.field("cardReferenceNo"))));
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

    /** The card's debits of the asked period and categories (period: "nM", the n months up to its latest transaction, or "DR" from/to dates). */
    private static java.util.List<JsonObject> spending(PortalServer.Call c, String ref, java.util.Set<YearMonth> months) {
        JsonArray trans = transactions(c, ref);
        YearMonth last = null;
        for (JsonElement t : trans) {
            YearMonth month = YearMonth.parse(str(t.getAsJsonObject(), "transDate").substring(0, 7));
            if (last == null || month.isAfter(last)) last = month;
        }
        String period = c.field("requestBean.transferFrequency");
        java.time.LocalDate from = null, to = null;
        if ("DR".equals(period)) {
            java.time.format.DateTimeFormatter us = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
            from = java.time.LocalDate.parse(c.field("requestBean.fromDate"), us);
            to = java.time.LocalDate.parse(c.field("requestBean.toDate"), us);
            for (YearMonth m = YearMonth.from(from); !m.isAfter(YearMonth.from(to)); m = m.plusMonths(1)) months.add(m);
        } else {
            int n = period.matches("\\d+M") ? Integer.parseInt(period.replace("M", "")) : 6;
            for (int i = n - 1; last != null && i >= 0; i--) months.add(last.minusMonths(i));
        }
        java.util.Set<String> categories = new java.util.HashSet<>();
        for (int i = 0; !c.field("requestBean.merchantCategoryIds[" + i + "]").isEmpty(); i++) categories.add(c.field("requestBean.merchantCategoryIds[" + i + "]"));
        java.util.List<JsonObject> debits = new java.util.ArrayList<>();
        for (JsonElement t : trans) {
            JsonObject o = t.getAsJsonObject();
            java.time.LocalDate date = java.time.LocalDate.parse(str(o, "transDate"));
            boolean inPeriod = from != null ? !date.isBefore(from) && !date.isAfter(to) : months.contains(YearMonth.from(date));
            if (Double.parseDouble(str(o, "amount")) < 0 && inPeriod && (categories.isEmpty() || categories.contains(str(o, "category")))) debits.add(o);
        }
        return debits;
    }

    /**
     * Spending of the asked cards by month and category over the asked period, one chart entry per
     * month, and the period's total and per-category spending (count, amount, and per merchant).
     */
    private PortalServer.Answer expenses(PortalServer.Call c) {
        String ref = c.field("requestBean.cardReferenceNos[0]");
        if (card(c, ref) == null) return noCard(c);
        java.util.Set<YearMonth> months = new java.util.TreeSet<>();
        Map<YearMonth, Map<String, Double>> spent = new TreeMap<>();
        JsonObject colors = server.seed.getAsJsonObject("expenseCategoryColors");
        JsonObject names = server.seed.getAsJsonObject("expenseCategoryNames");
        JsonObject byCategory = new JsonObject();
        double total = 0;
        for (JsonObject o : spendingOfCards(c, months)) {
            double amount = -Double.parseDouble(str(o, "amount"));
            String code = str(o, "category");
            total += amount;
            spent.computeIfAbsent(YearMonth.parse(str(o, "transDate").substring(0, 7)), m -> new TreeMap<>()).merge(code, amount, Double::sum);
            if (!byCategory.has(code)) {
                byCategory.add(code, with(with(with(with(new JsonObject(), "categoryId", new JsonPrimitive(code)),
                        "categoryName", new JsonPrimitive(str(names, code))), "iconColor", new JsonPrimitive(str(colors, code))), "merchantMap", new JsonObject()));
            }
            JsonObject info = byCategory.getAsJsonObject(code);
            info.addProperty("transCount", String.valueOf(Integer.parseInt(str(info, "transCount").isEmpty() ? "0" : str(info, "transCount")) + 1));
            info.addProperty("transAmount", String.format("%.2f", amount + (str(info, "transAmount").isEmpty() ? 0 : Double.parseDouble(str(info, "transAmount")))));
            info.getAsJsonObject("merchantMap").addProperty(str(o, "description"), str(o, "description"));
            if (!info.has("listMerchantInfo")) info.add("listMerchantInfo", new JsonArray());
            JsonObject merchant = null;
            for (JsonElement m : info.getAsJsonArray("listMerchantInfo")) {
                if (str(m.getAsJsonObject(), "merchantName").equals(str(o, "description"))) merchant = m.getAsJsonObject();
            }
            if (merchant == null) {
                merchant = with(with(with(new JsonObject(), "merchantName", new JsonPrimitive(str(o, "description"))),
                        "transCount", new JsonPrimitive("0")), "transAmount", new JsonPrimitive("0"));
                info.getAsJsonArray("listMerchantInfo").add(merchant);
            }
            merchant.addProperty("transCount", String.valueOf(Integer.parseInt(str(merchant, "transCount")) + 1));
            merchant.addProperty("transAmount", String.format("%.2f", amount + Double.parseDouble(str(merchant, "transAmount"))));
        }
        if (byCategory.size() == 0) return new PortalServer.Answer("RN", "No records found.", null);
        JsonArray chart = new JsonArray();
        for (YearMonth month : months) {
            JsonArray categories = new JsonArray();
            for (Map.Entry<String, Double> category : spent.getOrDefault(month, new TreeMap<>()).entrySet()) {
                JsonObject info = new JsonObject();
                info.addProperty("categoryCode", category.getKey());
                info.addProperty("consumedAmount", category.getValue());
                info.addProperty("iconColorCode", str(colors, category.getKey()));
                categories.add(info);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("key", month.toString());
            entry.addProperty("title", month.getMonth().toString().substring(0, 3));
            entry.add("listCategoryInfo", categories);
            entry.add("listDayWise", new JsonArray());
            chart.add(entry);
        }
        JsonObject detail = with(new JsonObject(), "totlTransAmount", new JsonPrimitive(String.format("%.2f", total)));
        detail.add("categoryInfoMap", byCategory);
        return ok("Expenses by category.", with(with(new JsonObject(), "listChartVO", chart), "detailInfo", detail));
    }

    /** The debits of every card sent (requestBean.cardReferenceNos[i]), as spending gives them. */
    private static java.util.List<JsonObject> spendingOfCards(PortalServer.Call c, java.util.Set<YearMonth> months) {
        java.util.List<JsonObject> debits = new java.util.ArrayList<>();
        for (int i = 0; card(c, c.field("requestBean.cardReferenceNos[" + i + "]")) != null; i++) {
            debits.addAll(spending(c, c.field("requestBean.cardReferenceNos[" + i + "]"), months));
        }
        return debits;
    }

    /** The cards' debits at the asked merchant in the asked period and categories, newest first, each left whole to split. */
    private PortalServer.Answer merchantTransactions(PortalServer.Call c) {
        String ref = c.field("requestBean.cardReferenceNos[0]");
        if (card(c, ref) == null) return noCard(c);
        JsonArray list = new JsonArray();
        for (JsonObject o : spendingOfCards(c, new java.util.TreeSet<>())) {
            if (!str(o, "description").equals(c.field("requestBean.merchantName"))) continue;
            JsonObject trans = o.deepCopy();
            trans.addProperty("transDesc", str(o, "description"));
            trans.addProperty("merchantName", str(o, "description"));
            trans.addProperty("remainingAmount", str(o, "amount").replace("-", ""));
            list.add(trans);
        }
        return ok("Merchant transactions.", list);
    }

    /** The expense analyzer's set-up: its periods, the categories, the default period's summary and its settings. */
    private PortalServer.Answer expenseAnalyzer(PortalServer.Call c) {
        String ref = c.field("requestBean.cardReferenceNos[0]");
        if (card(c, ref) == null) return noCard(c);
        JsonObject setup = server.seed.getAsJsonObject("expenseAnalyzer").deepCopy();
        java.util.Set<YearMonth> months = new java.util.TreeSet<>();
        double total = 0;
        for (JsonObject o : spendingOfCards(c, months)) total -= Double.parseDouble(str(o, "amount"));
        String period = c.field("requestBean.transferFrequency");
        String periodDesc = period;
        for (JsonElement f : setup.getAsJsonArray("listFrequency")) {
            if (str(f.getAsJsonObject(), "key").equals(period)) periodDesc = str(f.getAsJsonObject(), "value");
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("summaryPeriodDesc", periodDesc);
        summary.addProperty("totalTransAmount", String.format("%.2f", total));
        summary.addProperty("averageAmount", String.format("%.2f", months.isEmpty() ? 0 : total / months.size()));
        summary.addProperty("yearToDateAmount", String.format("%.2f", total));
        setup.add("expenseSummaryMap", summary);
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, JsonElement> name : server.seed.getAsJsonObject("expenseCategoryNames").entrySet()) {
            categories.add(with(with(with(new JsonObject(), "categoryCode", new JsonPrimitive(name.getKey())), "categoryDesc", name.getValue()),
                    "iconColorCode", new JsonPrimitive(str(server.seed.getAsJsonObject("expenseCategoryColors"), name.getKey()))));
        }
        setup.add("listCategory", categories);
        return ok("Expense analyzer.", setup);
    }

    /** The card's account sections (task ids): its activity, and its deposit statement once it has had a deposit. */
    private PortalServer.Answer accountSections(PortalServer.Call c) {
        String ref = c.field("cardReferenceNo");
        if (card(c, ref) == null) return noCard(c);
        JsonArray sections = new JsonArray();
        sections.add("m_TransHistory");
        if (!deposits(c, ref).isEmpty()) sections.add("m_DDStatement");
        return ok("Account sections.", sections);
    }

    /** The card's direct deposits: its transactions of category DEP. */
    private static JsonArray deposits(PortalServer.Call c, String cardReferenceNo) {
        JsonArray deposits = new JsonArray();
        for (JsonElement t : transactions(c, cardReferenceNo)) {
            if ("DEP".equals(str(t.getAsJsonObject(), "category"))) deposits.add(t);
        }
        return deposits;
    }

    /** E-mails the expense report (chart "C" with its picture, or transactions "T") of the asked period to the user. */
    private PortalServer.Answer exportExpenses(PortalServer.Call c) {
        String ref = c.field("requestBean.cardReferenceNos[0]");
        if (card(c, ref) == null) return noCard(c);
        String type = c.field("requestBean.expenseInfoType");
        if (!type.equals("T") && !(type.equals("C") && !c.field("requestBean.chartImage").isEmpty())) {
            return new PortalServer.Answer("MISSING_DATA", "Choose what to export.", null);
        }
        String address = str(c.session.user.getAsJsonObject("profile"), "email");
        int at = address.indexOf('@');
        if (at < 1) return new PortalServer.Answer("NO_EMAIL", "No e-mail address is on file.", null);
        int count = spendingOfCards(c, new java.util.TreeSet<>()).size();
        return ok(count + " expenses e-mailed.", with(new JsonObject(), "maskedEmailId", new JsonPrimitive(address.charAt(0) + "***" + address.substring(at))));
    }

    /** The user's quick links: the secure menu items whose ids the user chose. */
    private PortalServer.Answer quickLinks(PortalServer.Call c) {
        JsonArray chosen = c.session.user.has("quickLinks") ? c.session.user.getAsJsonArray("quickLinks") : new JsonArray();
        JsonArray links = new JsonArray();
        for (JsonElement id : chosen) {
            addMenu(server.seed.getAsJsonObject("secureMenus").getAsJsonArray("sliderMenus"), id.getAsString(), links);
        }
        return ok("Quick links.", with(new JsonObject(), "quickLinks", links));
    }

    /** Adds the menu item of this id, at any depth of the menus' children, to the links. */
    private static void addMenu(JsonArray menus, String id, JsonArray links) {
        for (JsonElement menu : menus) {
            if (str(menu.getAsJsonObject(), "menuId").equals(id)) links.add(menu);
            else if (menu.getAsJsonObject().has("childMenu")) addMenu(menu.getAsJsonObject().getAsJsonArray("childMenu"), id, links);
        }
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

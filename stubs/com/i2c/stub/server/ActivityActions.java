package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server actions of card activity and account statements: the pages of a card's
 * transactions (filtered by status, type and dates), its fee summary, the transactions as an e-mail or a
 * file, and the statements of a year, their files, ordering copies and the paper / paperless choice.
 * The data is the seed user's "activity" entry per card; orders and the delivery choice change it.
 */
final class ActivityActions {

    private static final int PAGE_SIZE = 10;

    ActivityActions(PortalServer server) {
        // A seed transaction with an "age" (a period: "P0D", "P1Y") is dated that long before today, its posting
        // moved as far, so the named periods (this month, last six months, previous year) keep their transactions.
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonObject all = user.getAsJsonObject().getAsJsonObject("activity");
            for (String card : all == null ? java.util.Set.<String>of() : all.keySet()) {
                for (JsonElement e : all.getAsJsonObject(card).getAsJsonArray("transactions")) {
                    JsonObject t = e.getAsJsonObject();
                    if (!t.has("age")) continue;
                    long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(str(t, "transDate").substring(0, 10)),
                            java.time.LocalDate.now().minus(java.time.Period.parse(str(t, "age"))));
                    for (String f : new String[]{"transDate", "postedDate"}) {
                        if (str(t, f).length() >= 10) t.addProperty(f, java.time.LocalDate.parse(str(t, f).substring(0, 10)).plusDays(days) + str(t, f).substring(10));
                    }
                }
            }
        }
        server.signedIn("fetchPaginatedTransactionHistoryAdvance", this::transactions);
        server.signedIn("fetchFeeSummary", c -> ok("Fee summary.", card(c, c.field("feeReqBean.cardReferenceNo"))
                .getAsJsonArray("fees").deepCopy()));
        server.signedIn("getStatementFilters", this::statementPeriods);
        server.signedIn("emailTransactionFile", this::email);
        server.signedIn("downloadTransactionFile", this::download);
        server.signedIn("enableAccountStmtSubscription", c -> {
            JsonArray tasks = new JsonArray();
            tasks.add("m_SubStmt");
            return ok("Statement options.", tasks);
        });
        server.signedIn("getStatementServiceFee", c -> ok("Statement fees.", card(c).getAsJsonObject("serviceFee").deepCopy()));
        server.signedIn("getAccountStatements", this::statements);
        server.signedIn("downloadStatementFile", this::statementFile);
        server.signedIn("orderStatementCopy", this::order);
        server.signedIn("getStatementDelivery", this::delivery);
        server.signedIn("getStatementFeeData", c -> {
            JsonObject mode = card(c).getAsJsonObject("statementDelivery");
            JsonObject fees = new JsonObject();
            fees.addProperty("paramAllowCrStatmentDelivery", "Y");
            fees.addProperty("paperStatement", str(mode, "paperStmtFee"));
            fees.addProperty("paperLessStatementFee", str(mode, "paperLessStmtFee"));
            return ok("Statement delivery fees.", fees);
        });
        server.signedIn("updateStatementDeliveryMode", this::updateMode);
    }

    /** The session user's activity data of the card the request names ("cardReferenceNo"). */
    private static JsonObject card(PortalServer.Call c) {
        return card(c, c.field("cardReferenceNo"));
    }

    private static JsonObject card(PortalServer.Call c, String cardReferenceNo) {
        JsonObject all = c.session.user.getAsJsonObject("activity");
        JsonObject card = all == null ? null : all.getAsJsonObject(cardReferenceNo);
        if (card == null) {
            card = new JsonObject();
            for (String list : new String[]{"transactions", "fees", "statements"}) card.add(list, new JsonArray());
            card.add("serviceFee", new JsonObject());
            card.add("statementDelivery", new JsonObject());
        }
        return card;
    }

    /**
     * A credit card's statement periods as card activity's filter reads them ("yyyy-MM-dd"): its newest statements as the last
     * and the previous ones (with their summary figures), the current period from the day after the last statement to today, and the year to today.
     */
    private PortalServer.Answer statementPeriods(PortalServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : card(c).getAsJsonArray("statements")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> str(b, "toDate").compareTo(str(a, "toDate")));
        String today = java.time.LocalDate.now().toString();
        JsonObject periods = new JsonObject();
        String[] names = {"last", "previous1", "previous2"};
        for (int i = 0; i < Math.min(names.length, list.size()); i++) {
            JsonObject period = dates(str(list.get(i), "fromDate"), str(list.get(i), "toDate"));
            // the statement's summary figures (balance, payments, fees, interest, ...) as the seed keeps them
            if (list.get(i).has("summary")) list.get(i).getAsJsonObject("summary").entrySet().forEach(f -> period.add(f.getKey(), f.getValue()));
            periods.add(names[i], period);
        }
        if (!list.isEmpty()) periods.add("current", dates(java.time.LocalDate.parse(str(list.get(0), "toDate")).plusDays(1).toString(), today));
        periods.add("yearToTodayDate", dates(java.time.LocalDate.now().withDayOfYear(1).toString(), today));
        return ok(list.size() + " statement periods.", periods);
    }

    private static JsonObject dates(String from, String to) {
        JsonObject period = new JsonObject();
        period.addProperty("startingDate", from);
        period.addProperty("closingDate", to);
        return period;
    }

    /** The transactions that match the filters, newest first: status (B all), type (D debit, C credit), dates or period. */
    static List<JsonObject> matching(PortalServer.Call c) {
        String status = c.field("historyStatementType");
        String type = c.field("debitCreditTrans");
        String[] period = period(c.field("transactionDurationCriteria"));
        String from = period != null ? period[0] : isoDate(c.field("dateFrom"));
        String to = period != null ? period[1] : isoDate(c.field("dateTo"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : card(c).getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            String day = str(t, "transDate").length() >= 10 ? str(t, "transDate").substring(0, 10) : "";
            if ((status.isEmpty() || status.equals("B") || status.equals(str(t, "transStatus")))
                    && (type.isEmpty() || type.equals("B") || type.equals(str(t, "transTypeId")))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                found.add(t);
            }
        }
        found.sort((a, b) -> str(b, "transDate").compareTo(str(a, "transDate")));
        return found;
    }

    /** The first and last day ("yyyy-MM-dd") of a named period (this month: the whole month; the others up to today), or null for none or another. */
    static String[] period(String criteria) {
        java.time.LocalDate today = java.time.LocalDate.now();
        switch (criteria) {
            case "THIS_MONTH": return new String[]{today.withDayOfMonth(1).toString(), today.withDayOfMonth(today.lengthOfMonth()).toString()};
            case "LAST_SIX_MONTHS": return new String[]{today.minusMonths(6).toString(), today.toString()};
            case "PREVIOUS_YEAR": return new String[]{today.minusYears(1).withDayOfYear(1).toString(), today.withDayOfYear(1).minusDays(1).toString()};
            default: return null;
        }
    }

    /** "MM/dd/yyyy" (as the app sends dates) to "yyyy-MM-dd"; anything else gives "". */
    static String isoDate(String date) {
        String[] p = date.split("/");
        return p.length == 3 && p[2].length() == 4 ? p[2] + "-" + pad(p[0]) + "-" + pad(p[1]) : "";
    }

    private static String pad(String part) {
        return part.length() == 1 ? "0" + part : part;
    }

    private PortalServer.Answer transactions(PortalServer.Call c) {
        List<JsonObject> found = matching(c);
        if (found.isEmpty()) return new PortalServer.Answer("RN", "No records found.", null);
        int page = c.field("pageNo").isEmpty() ? 0 : Integer.parseInt(c.field("pageNo"));
        JsonObject account = account(c);
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject t = found.get(i).deepCopy();
            if (!t.has("currencyCode") && account != null) {
                t.addProperty("currencyCode", str(account, "currencyCode"));
                t.addProperty("currencySymbol", str(account, "currencySymbol"));
            }
            list.add(t);
        }
        PortalServer.Answer answer = ok(found.size() + " transactions.", list);
        answer.extra.addProperty("totalCount", String.valueOf(found.size()));
        answer.extra.addProperty("showTransActivityFilter", "N");
        return answer;
    }

    /** The session's card or wallet named by "cardReferenceNo" (its currency goes with its transactions), or null. */
    static JsonObject account(PortalServer.Call c) {
        for (JsonElement e : c.session.cards) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "cardReferenceNo").equals(c.field("cardReferenceNo"))) return card;
            for (JsonElement w : card.has("purseAccountList") ? card.getAsJsonArray("purseAccountList") : new JsonArray()) {
                if (str(w.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) return w.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's e-mail, masked as a***@example.com, when the user has one. */
    private PortalServer.Answer email(PortalServer.Call c) {
        String address = str(c.session.user.getAsJsonObject("profile"), "email");
        int at = address.indexOf('@');
        JsonObject payload = new JsonObject();
        payload.addProperty("maskedEmailId", at < 1 ? "" : address.charAt(0) + "***" + address.substring(at));
        return ok(at < 1 ? "No e-mail address is on file." : matching(c).size() + " transactions e-mailed.", payload);
    }

    /** The matching transactions as a file of the type asked for: a one-page PDF for "PDF", else a CSV file. */
    private PortalServer.Answer download(PortalServer.Call c) {
        boolean pdf = "PDF".equals(c.field("fileType"));
        StringBuilder text = new StringBuilder(pdf ? "Transactions of card " + c.field("cardReferenceNo") + ":" : "Date,Merchant,Description,Amount,Status\n");
        for (JsonObject t : matching(c)) {
            String[] row = {str(t, "transDate"), str(t, "merchantName"), str(t, "transDesc"), str(t, "amount"), str(t, "transStatus")};
            text.append(pdf ? " " + String.join(" ", row) + ";" : String.join(",", row) + "\n");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("fileName", "Transactions" + c.field("cardReferenceNo") + (pdf ? ".pdf" : ".csv"));
        JsonArray data = pdf ? new JsonArray() : bytes(text.toString());
        if (pdf) for (byte b : PortalServer.pdf("", "", text.toString()).file) data.add(b);
        payload.add("fileData", data);
        return ok("Transaction file.", payload);
    }

    private static JsonArray bytes(String text) {
        JsonArray array = new JsonArray();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) array.add(new JsonPrimitive(b));
        return array;
    }

    /** The statements of the year asked for (all years when none), with what was already ordered. */
    private PortalServer.Answer statements(PortalServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : card(c).getAsJsonArray("statements")) {
            if (c.field("year").isEmpty() || c.field("year").equals(str(e.getAsJsonObject(), "year"))) {
                list.add(e.deepCopy());
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("accountStatementCount", list.size());
        payload.add("accountStatementResponseObj", with(new JsonObject(), "paperlessList", list));
        return ok(list.size() + " statements.", payload);
    }

    private static JsonObject statement(PortalServer.Call c) {
        for (JsonElement e : card(c).getAsJsonArray("statements")) {
            if (str(e.getAsJsonObject(), "fileId").equals(c.field("fileId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private PortalServer.Answer statementFile(PortalServer.Call c) {
        JsonObject s = statement(c);
        if (s == null) return new PortalServer.Answer("RN", "No statement " + c.field("fileId") + ".", null);
        JsonObject payload = new JsonObject();
        payload.addProperty("fileName", str(s, "startEndDateDesc") + ".pdf");
        payload.add("imageData", bytes("%PDF-1.4\n% Statement " + str(s, "startEndDateDesc") + "\n%%EOF\n"));
        return ok("Statement file.", payload);
    }

    /** Orders copies of a statement by the channels marked "Y"; the next list shows them as ordered. */
    private PortalServer.Answer order(PortalServer.Call c) {
        JsonObject s = statement(c);
        if (s == null) return new PortalServer.Answer("RN", "No statement " + c.field("fileId") + ".", null);
        List<String> channels = new ArrayList<>();
        for (String[] channel : new String[][]{{"email", "emailCheck"}, {"mail", "mailCheck"}, {"fax", "faxCheck"}}) {
            if ("Y".equals(c.field(channel[0]))) {
                s.addProperty(channel[1], "Y");
                channels.add(channel[0]);
            }
        }
        if (channels.isEmpty()) return new PortalServer.Answer("IV", "Choose at least one delivery channel.", null);
        s.addProperty("mailDeliveryStatus", "T");
        return ok("Statement " + str(s, "startEndDateDesc") + " ordered by " + String.join(", ", channels) + ".", new JsonObject());
    }

    /** The paper / paperless choice: B both, P paper, E paperless, N none. */
    private PortalServer.Answer delivery(PortalServer.Call c) {
        String mode = str(card(c).getAsJsonObject("statementDelivery"), "mode");
        JsonObject payload = new JsonObject();
        payload.addProperty("paperStatement", mode.equals("P") || mode.equals("B"));
        payload.addProperty("paperlessStatement", mode.equals("E") || mode.equals("B"));
        payload.addProperty("shwPaperStatement", true);
        payload.addProperty("shwPaperlessStatement", true);
        return ok("Statement delivery.", payload);
    }

    private PortalServer.Answer updateMode(PortalServer.Call c) {
        String flag = c.field("deliveryFlag");
        if (!flag.matches("[BPEN]")) return new PortalServer.Answer("IV", "Unknown delivery choice " + flag + ".", null);
        card(c).getAsJsonObject("statementDelivery").addProperty("mode", flag);
        return ok("Statement delivery set to " + flag + ".", new JsonObject());
    }
}

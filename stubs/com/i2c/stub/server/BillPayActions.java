/*
 * Answers signed-in bill-pay requests by passing each handler to server.signedIn under a request
 * name; the handlers read and change JSON arrays kept on the session's user ("payees",
 * "billPayments"), and an array missing from the user is added there empty when first used. On
 * construction, each seeded user's bill payments have their scheduleDate moved to the current
 * month, and their first and next payment dates moved by the same number of months. A payment
 * dated today or earlier subtracts the amount plus a fee from the card's available and ledger
 * balances. The fee is zero when serviceId starts with "ONLINE" and 0.50 otherwise. A later-dated
 * payment is stored with status S, and only such payments can have their amount changed or be
 * canceled. The biller directory handlers read the seed's "billers" and "billerCategories" and
 * return copies of them.
 */
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bill payment on the server stand-in: the signed-in user's saved payees ("payees"), the biller
 * directory ("billers", "billerCategories") and the bill payments made ("billPayments"). A payment
 * takes its amount and fee off the card's available balance.
 */
final class BillPayActions {

    private static final int PAGE_SIZE = 25;
    private final PortalServer server;

    BillPayActions(PortalServer server) {
        this.server = server;
        // The seed's bill payments are moved by the whole months from their date's month to this month (a recurring
        // series' first and next dates alike), so Scheduled Bill Payments, which asks for this month, keeps them.
        java.time.format.DateTimeFormatter mdy = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonArray payments = user.getAsJsonObject().getAsJsonArray("billPayments");
            for (JsonElement e : payments == null ? new JsonArray() : payments) {
                JsonObject p = e.getAsJsonObject();
                long months = java.time.temporal.ChronoUnit.MONTHS.between(java.time.YearMonth.from(java.time.LocalDate.parse(str(p, "scheduleDate"), mdy)), java.time.YearMonth.now());
                for (String f : new String[]{"scheduleDate", "firstPaymentDate", "nextPaymentDate"}) {
                    if (p.has(f)) p.addProperty(f, java.time.LocalDate.parse(str(p, f), mdy).plusMonths(months).format(mdy));
                }
            }
        }
        server.signedIn("CardHolderPayees", this::payees);
        server.signedIn("addPayee", c -> savePayee(c, true));
        server.signedIn("updatePayee", c -> savePayee(c, false));
        server.signedIn("validatePayee", this::validatePayee);
        server.signedIn("deletePayee", this::deletePayee);
        server.signedIn("reviewPayeeInfo", this::reviewPayee);
        server.signedIn("TransferFee", this::fee);
        server.signedIn("payBill", this::pay);
        server.signedIn("paySystemPayee", this::pay);
        server.signedIn("updateScheduledBillPayment", this::updateScheduled);
        server.signedIn("BillPaymentHistory", this::history);
        server.signedIn("cancelScheduledBillPayment", this::cancel);
        server.signedIn("BPGroupsAndCategories", this::groups);
        server.signedIn("findPayees", this::findPayees);
        server.signedIn("States", this::states);
    }

    private JsonArray list(PortalServer.Call c, String name) {
        if (!c.session.user.has(name)) {
            c.session.user.add(name, new JsonArray());
        }
        return c.session.user.getAsJsonArray(name);
    }

    private JsonObject card(PortalServer.Call c) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject payee(PortalServer.Call c, String serialNo) {
        for (JsonElement payee : list(c, "payees")) {
            if (str(payee.getAsJsonObject(), "payeeSrNo").equals(serialNo)) {
                return payee.getAsJsonObject();
            }
        }
        return null;
    }

    private static PortalServer.Answer error(String description) {
        return new PortalServer.Answer("VE", description, null);
    }

    /** A page (pageNo from 1) of the saved payees, with the user's bill-pay options. */
    /** The user's payees, less those kept for another card (a payee's cardReferenceNo), a page at a time. */
    private PortalServer.Answer payees(PortalServer.Call c) {
        JsonArray all = new JsonArray();
        for (JsonElement p : list(c, "payees")) {
            String card = str(p.getAsJsonObject(), "cardReferenceNo");
            if (card.isEmpty() || c.field("cardReferenceNo").isEmpty() || card.equals(c.field("cardReferenceNo"))) {
                all.add(p);
            }
        }
        int page = c.field("pageNo").isEmpty() ? 1 : Math.max(1, Integer.parseInt(c.field("pageNo")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject payload = with(new JsonObject(), "cardHolderPayees", rows);
        payload.addProperty("noOfRecords", rows.size());
        payload.addProperty("billInqryReqd", str(c.session.user, "billInqryReqd"));
        payload.addProperty("shwAddPayeOptnInBPay", str(c.session.user, "shwAddPayeOptnInBPay"));
        JsonObject card = card(c);
        payload.addProperty("cardBalance", card == null ? "" : str(card, "availableBalance"));
        return ok("Payees.", payload);
    }

    /** A field of the payee request; a change of a saved payee keeps the stored value of a field it does not send. */
    private String payeeField(PortalServer.Call c, String field, String stored) {
        JsonObject payee = c.field("payeeRequestInfo.payeeSerialNo").isEmpty() ? null : payee(c, c.field("payeeRequestInfo.payeeSerialNo"));
        return c.field("payeeRequestInfo." + field).isEmpty() && payee != null ? str(payee, stored) : c.field("payeeRequestInfo." + field);
    }

    private PortalServer.Answer validatePayee(PortalServer.Call c) {
        String account = payeeField(c, "payeeAccountNumber", "consumerAccountNumber");
        if (payeeField(c, "payeeName", "payeeName").isEmpty() && payeeField(c, "payeeId", "payeeId").isEmpty()) {
            return error("Enter the payee's name.");
        }
        if (account.isEmpty()) {
            return error("Enter the account number you hold with the payee.");
        }
        for (JsonElement p : list(c, "payees")) {
            if (account.equals(str(p.getAsJsonObject(), "consumerAccountNumber"))
                    && !str(p.getAsJsonObject(), "payeeSrNo").equals(c.field("payeeRequestInfo.payeeSerialNo"))) {
                return error("A payee with account number " + account + " is saved already.");
            }
        }
        return null;
    }

    /** Adds a payee (new serial number) or changes the one named by payeeRequestInfo.payeeSerialNo. */
    private PortalServer.Answer savePayee(PortalServer.Call c, boolean add) {
        PortalServer.Answer invalid = validatePayee(c);
        if (invalid != null) {
            return invalid;
        }
        JsonObject payee = add ? new JsonObject() : payee(c, c.field("payeeRequestInfo.payeeSerialNo"));
        if (payee == null) {
            return error("The payee to change was not found.");
        }
        if (add) {
            int next = 1;
            for (JsonElement p : list(c, "payees")) {
                next = Math.max(next, Integer.parseInt(str(p.getAsJsonObject(), "payeeSrNo")) + 1);
            }
            payee.addProperty("payeeSrNo", String.valueOf(next));
            payee.addProperty("payeeType", "");
            list(c, "payees").add(payee);
        }
        String systemPayee = payeeField(c, "payeeId", "payeeId");
        String name = c.field("payeeRequestInfo.name").isEmpty() ? payeeField(c, "payeeName", "payeeName") : c.field("payeeRequestInfo.name");
        if (name.isEmpty()) {
            for (JsonElement b : server.seed.getAsJsonArray("billers")) {
                if (str(b.getAsJsonObject(), "payeeId").equals(systemPayee)) {
                    name = str(b.getAsJsonObject(), "payeeName");
                }
            }
        }
        payee.addProperty("payeeId", systemPayee);
        payee.addProperty("payeeName", name);
        // A change sends the nickname only when it changed; otherwise the stored one stays.
        payee.addProperty("payeeNick", add || c.form.containsKey("payeeRequestInfo.nickName") ? c.field("payeeRequestInfo.nickName") : str(payee, "payeeNick"));
        // A changed account number of a saved payee comes as accountNo (payeeAccountNumber keeps the stored one).
        payee.addProperty("consumerAccountNumber", c.field("payeeRequestInfo.accountNo").isEmpty() ? payeeField(c, "payeeAccountNumber", "consumerAccountNumber") : c.field("payeeRequestInfo.accountNo"));
        payee.addProperty("currencyCode", "USD");
        JsonObject address = new JsonObject();
        address.addProperty("street1", c.field("payeeRequestInfo.payeeStreet1"));
        address.addProperty("city", c.field("payeeRequestInfo.payeeCity"));
        address.addProperty("state", c.field("payeeRequestInfo.payeeState"));
        address.addProperty("zipCode", c.field("payeeRequestInfo.payeeZip"));
        address.addProperty("addressSrNo", str(payee, "payeeSrNo"));
        // A biller's payee is changed without address fields: it keeps its stored address.
        if (add || c.form.containsKey("payeeRequestInfo.payeeStreet1")) {
            payee.add("addressInfo", address);
        }
        JsonArray serials = new JsonArray();
        serials.add(str(payee, "payeeSrNo"));
        return ok(add ? "The payee " + name + " was added." : "The payee " + name + " was updated.",
                with(new JsonObject(), "newPayeeSnoList", serials));
    }

    private PortalServer.Answer deletePayee(PortalServer.Call c) {
        JsonObject payee = payee(c, c.field("payeeSrNo"));
        if (payee == null) {
            return error("The payee was not found.");
        }
        list(c, "payees").remove(payee);
        return ok("The payee " + str(payee, "payeeName") + " was deleted.", new JsonObject());
    }

    /** The bill the payee holds for the account: the customer, the amount due (the last one paid, else 0), and the due date and status of the payee's bill. */
    private PortalServer.Answer reviewPayee(PortalServer.Call c) {
        JsonObject payee = payee(c, c.field("payeeSrNo"));
        JsonObject bill = payee == null ? null : payee.getAsJsonObject("bill");
        JsonObject payload = new JsonObject();
        payload.addProperty("customerName", str(c.session.user.getAsJsonObject("profile"), "firstName") + " "
                + str(c.session.user.getAsJsonObject("profile"), "lastName"));
        payload.addProperty("billStatus", str(bill, "billStatus"));
        payload.addProperty("paymentAmount", payee == null || str(payee, "lastProcessedAmount").isEmpty() ? "0.00" : str(payee, "lastProcessedAmount"));
        payload.addProperty("dueDate", str(bill, "dueDate"));
        return ok("Bill details.", payload);
    }

    private static BigDecimal fee(String serviceId) {
        return serviceId.startsWith("ONLINE") ? BigDecimal.ZERO : new BigDecimal("0.50");
    }

    private PortalServer.Answer fee(PortalServer.Call c) {
        return ok("Fee.", new com.google.gson.JsonPrimitive(fee(c.field("serviceId")).setScale(2).toPlainString()));
    }

    /** Records the payment; one dated today (or earlier) takes amount and fee off the card's available balance, a later one is scheduled. */
    private PortalServer.Answer pay(PortalServer.Call c) {
        JsonObject card = card(c);
        if (card == null) {
            return error("Choose the card to pay from.");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.field("billPaymentRequestInfo.paymentAmount"));
        } catch (NumberFormatException e) {
            return error("Enter the amount to pay.");
        }
        if (amount.signum() <= 0) {
            return error("Enter the amount to pay.");
        }
        BigDecimal total = amount.add(fee(c.field("serviceId")));
        BigDecimal balance = new BigDecimal(str(card, "availableBalance"));
        if (balance.compareTo(total) < 0) {
            return error("The card's available balance is too low for this payment.");
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String today = format.format(new Date());
        String date = c.field("billPaymentRequestInfo.paymentDate").isEmpty() ? today : c.field("billPaymentRequestInfo.paymentDate");
        boolean scheduled;
        try {
            scheduled = format.parse(date).after(format.parse(today));
        } catch (java.text.ParseException e) {
            return error("The payment date " + date + " is not a date.");
        }
        if (!scheduled) {
            card.addProperty("availableBalance", balance.subtract(total).setScale(2).toPlainString());
            card.addProperty("ledgerBalance", new BigDecimal(str(card, "ledgerBalance")).subtract(total).setScale(2).toPlainString());
        }
        JsonArray payments = list(c, "billPayments");
        // ids go on from the user's payments: testuser1's five seed payments are followed by 900005
        String id = String.valueOf(900000 + payments.size());
        JsonObject payee = payee(c, c.field("billPaymentRequestInfo.payeeSerialNo"));
        // A biller paid from the directory is sent by its address only: its name comes from the directory.
        String billerName = c.field("billPaymentRequestInfo.payeeId");
        for (JsonElement b : server.seed.getAsJsonArray("billers")) {
            for (JsonElement a : b.getAsJsonObject().getAsJsonArray("addressInfoList")) {
                if (str(a.getAsJsonObject(), "addressSrNo").equals(c.field("billPaymentRequestInfo.payeeAddressSerialNo"))) {
                    billerName = str(b.getAsJsonObject(), "payeeName");
                }
            }
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentId", id);
        payment.addProperty("amount", amount.setScale(2).toPlainString());
        payment.addProperty("fee", fee(c.field("serviceId")).setScale(2).toPlainString());
        payment.addProperty("cardNumber", str(card, "maskedCardNo"));
        payment.addProperty("frequency", c.field("billPaymentRequestInfo.paymentFrequency").isEmpty() ? "O" : c.field("billPaymentRequestInfo.paymentFrequency"));
        payment.addProperty("paymentStatus", scheduled ? "S" : "P");
        payment.addProperty("paymentStatusDescription", scheduled ? "Scheduled" : "Processed");
        payment.addProperty("scheduleDate", date);
        payment.addProperty("recurringTransaction", false);
        JsonObject paidTo = new JsonObject();
        paidTo.addProperty("name", payee == null ? billerName : str(payee, "payeeName"));
        paidTo.addProperty("nickName", payee == null ? billerName : str(payee, "payeeNick"));
        paidTo.addProperty("serialNo", c.field("billPaymentRequestInfo.payeeSerialNo"));
        paidTo.addProperty("consumerAccountNo", payee == null ? "" : str(payee, "consumerAccountNumber"));
        payment.add("payee", paidTo);
        payments.add(payment);
        if (payee != null && !scheduled) {
            payee.addProperty("lastProcessedAmount", amount.setScale(2).toPlainString());
            payee.addProperty("lastProcessedOn", date);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("billPaymentTransactionId", id);
        payload.addProperty("businessDate", date);
        return ok("Payment " + id + " was made.", payload);
    }

    /** Changes the amount of the scheduled payment billPaymentRequestInfo.transactionSerialNo; it keeps its date. */
    private PortalServer.Answer updateScheduled(PortalServer.Call c) {
        String id = c.field("billPaymentRequestInfo.transactionSerialNo");
        for (JsonElement p : list(c, "billPayments")) {
            JsonObject payment = p.getAsJsonObject();
            if (str(payment, "paymentId").equals(id) && "S".equals(str(payment, "paymentStatus"))) {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(c.field("billPaymentRequestInfo.paymentAmount"));
                } catch (NumberFormatException e) {
                    return error("Enter the amount to pay.");
                }
                if (amount.signum() <= 0) {
                    return error("Enter the amount to pay.");
                }
                payment.addProperty("amount", amount.setScale(2).toPlainString());
                JsonObject payload = new JsonObject();
                payload.addProperty("billPaymentTransactionId", id);
                payload.addProperty("businessDate", str(payment, "scheduleDate"));
                return ok("Payment " + id + " was changed.", payload);
            }
        }
        return error("No scheduled payment " + id + " was found.");
    }

    /**
     * billPaymentResultType "A": every payment; "R" / "P": the recurring / one-time ones of the schedule
     * (in process, scheduled, canceled or completed: I, S, C, K). Each narrowed by the statuses in statementType
     * (e.g. "P,F"), the amount and the payee's nickname when given, and by its payment date within the named
     * period sent (as card activity reads it: this month, last six months, previous year; none or another: all). Newest first.
     */
    private PortalServer.Answer history(PortalServer.Call c) {
        JsonArray rows = new JsonArray();
        JsonArray payments = list(c, "billPayments");
        String type = c.field("paymentHistoryRequestInfo.billPaymentResultType");
        String statuses = c.field("paymentHistoryRequestInfo.statementType");
        String amount = c.field("paymentHistoryRequestInfo.paymentAmount");
        String nick = c.field("paymentHistoryRequestInfo.payeeNickName").toLowerCase(Locale.ROOT);
        String[] period = ActivityActions.period(c.field("paymentHistoryRequestInfo.transactionDurationCriteria"));
        for (int i = payments.size() - 1; i >= 0; i--) {
            JsonObject p = payments.get(i).getAsJsonObject();
            boolean recurring = p.has("recurringTransaction") && p.get("recurringTransaction").getAsBoolean();
            String day = ActivityActions.isoDate(str(p, "scheduleDate"));
            boolean shown = (statuses.isEmpty() || java.util.Arrays.asList(statuses.split(",")).contains(str(p, "paymentStatus")))
                    && (!amount.matches("[0-9.]+") || new BigDecimal(amount).compareTo(new BigDecimal(str(p, "amount"))) == 0)
                    && str(p.getAsJsonObject("payee"), "nickName").toLowerCase(Locale.ROOT).contains(nick)
                    && (period == null || day.compareTo(period[0]) >= 0 && day.compareTo(period[1]) <= 0);
            if (shown && ("A".equals(type) || str(p, "paymentStatus").matches("[ISCK]") && recurring == "R".equals(type))) {
                rows.add(p.deepCopy());
            }
        }
        JsonObject payload = with(new JsonObject(), "transactionList", rows);
        payload.addProperty("noOfRecords", rows.size());
        return ok("Bill payments.", payload);
    }

    private PortalServer.Answer cancel(PortalServer.Call c) {
        boolean recurring = "true".equals(c.field("billPaymentRequestInfo.recurringTransaction"));
        String id = c.field(recurring ? "billPaymentRequestInfo.recurringTransactionSerialNo" : "billPaymentRequestInfo.transactionSerialNo");
        for (JsonElement p : list(c, "billPayments")) {
            JsonObject payment = p.getAsJsonObject();
            if (str(payment, recurring ? "recurringPaymentId" : "paymentId").equals(id) && "S".equals(str(payment, "paymentStatus"))) {
                payment.addProperty("paymentStatus", "C");
                payment.addProperty("paymentStatusDescription", "Canceled");
                return ok("Payment " + id + " was canceled.", new JsonObject());
            }
        }
        return error("No scheduled payment " + id + " was found.");
    }

    /** The directory's categories by group, with the number of billers in each. */
    private PortalServer.Answer groups(PortalServer.Call c) {
        JsonObject map = new JsonObject();
        JsonArray counts = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("billerCategories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement b : server.seed.getAsJsonArray("billers")) {
                n += str(b.getAsJsonObject(), "payeeCategoryId").equals(str(category, "payeeCategoryId")) ? 1 : 0;
            }
            category.addProperty("payeeCount", n);
            String group = str(category, "categoryGroupId");
            if (!map.has(group)) {
                map.add(group, new JsonArray());
                JsonObject count = new JsonObject();
                count.addProperty("groupName", group);
                count.addProperty("groupCount", 0);
                counts.add(count);
            }
            map.getAsJsonArray(group).add(category);
            for (JsonElement count : counts) {
                if (str(count.getAsJsonObject(), "groupName").equals(group)) {
                    count.getAsJsonObject().addProperty("groupCount", count.getAsJsonObject().get("groupCount").getAsInt() + n);
                }
            }
        }
        JsonObject payload = with(new JsonObject(), "payeeMap", map);
        payload.add("payeesCountByGroupList", counts);
        return ok("Biller directory.", payload);
    }

    /** Billers of a category, starting with a character, or whose name holds payeeRequestInfo.payeeName (the directory's search). */
    private PortalServer.Answer findPayees(PortalServer.Call c) {
        JsonArray found = new JsonArray();
        String category = c.field("payeeCategoryId");
        String start = c.field("startsWith").toLowerCase(Locale.ROOT);
        String name = c.field("payeeRequestInfo.payeeName").toLowerCase(Locale.ROOT);
        for (JsonElement b : server.seed.getAsJsonArray("billers")) {
            JsonObject biller = b.getAsJsonObject();
            String billerName = str(biller, "payeeName").toLowerCase(Locale.ROOT);
            if ((category.isEmpty() || category.equals(str(biller, "payeeCategoryId")))
                    && billerName.startsWith(start) && billerName.contains(name)) {
                JsonObject copy = biller.deepCopy();
                // The biller's own address (addressInfo) is the first of its addresses.
                copy.add("addressInfo", copy.getAsJsonArray("addressInfoList").get(0).deepCopy());
                found.add(copy);
            }
        }
        JsonObject payload = with(new JsonObject(), "payeesList", found);
        payload.addProperty("noOfRecords", found.size());
        return ok("Billers.", payload);
    }

    private PortalServer.Answer states(PortalServer.Call c) {
        for (JsonElement country : server.seed.getAsJsonObject("lists").getAsJsonArray("CountryStateList")) {
            if (str(country.getAsJsonObject(), "key").equals(c.field("countryCode"))) {
                return ok("States of " + c.field("countryCode") + ".",
                        country.getAsJsonObject().getAsJsonObject("extrasList").getAsJsonArray("stateList").deepCopy());
            }
        }
        return ok("No states are held for " + c.field("countryCode") + ".", new JsonArray());
    }
}

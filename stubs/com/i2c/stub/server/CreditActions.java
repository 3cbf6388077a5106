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
 * Credit-card payments on the server stand-in: payments from the user's bank accounts
 * ("achAccounts") towards a credit card, which lower its outstanding balance and raise its
 * available credit; the AutoPay / SmartPay enrolments per card ("autoPay", "smartPay").
 */
final class CreditActions {

    private final PortalServer server;

    CreditActions(PortalServer server) {
        this.server = server;
        // A seed payment with "in" (a period: "P20D") is dated that long after today, so it stays scheduled.
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonArray payments = user.getAsJsonObject().getAsJsonArray("creditPayments");
            for (JsonElement p : payments == null ? new JsonArray() : payments) {
                if (p.getAsJsonObject().has("in")) p.getAsJsonObject().addProperty("paymentDate", java.time.LocalDate.now()
                        .plus(java.time.Period.parse(str(p.getAsJsonObject(), "in"))).format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
            }
        }
        server.signedIn("PaymentPreferences", this::preferences);
        server.signedIn("AutoPayTerms", c -> ok("Terms.", with(new JsonObject(), "fileData",
                new com.google.gson.JsonPrimitive(str(server.seed.getAsJsonObject("creditTerms"), "AP")))));
        server.signedIn("createAutoPay", c -> enrol(c, false));
        server.signedIn("updateAutoPay", c -> enrol(c, true));
        server.signedIn("cancelAutoPay", this::cancelEnrolment);
        server.signedIn("makeCreditCardPayment", c -> pay(c, null));
        server.signedIn("editCreditCardPayment", c -> pay(c, c.field("transId")));
        server.signedIn("CreditPaymentActivity", this::activity);
        server.signedIn("cancelCreditCardPayment", this::cancelPayment);
        server.signedIn("makeSuppCardPayment", this::paySupplementary);
        server.signedIn("updatePostingPreferences", this::posting);
    }

    private static PortalServer.Answer error(String description) {
        return new PortalServer.Answer("VE", description, null);
    }

    private JsonObject creditCard(PortalServer.Call c) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))
                    && "C".equals(str(card.getAsJsonObject(), "cardCategory"))) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray list(PortalServer.Call c, String name) {
        if (!c.session.user.has(name)) {
            c.session.user.add(name, new JsonArray());
        }
        return c.session.user.getAsJsonArray(name);
    }

    private JsonObject bank(PortalServer.Call c, String achSrNo) {
        for (JsonElement account : list(c, "achAccounts")) {
            if (str(account.getAsJsonObject(), "achSrNo").equals(achSrNo)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private PortalServer.Answer preferences(PortalServer.Call c) {
        JsonObject card = creditCard(c);
        if (card == null) {
            return error("Payment preferences are kept for credit cards only.");
        }
        JsonObject payload = server.seed.getAsJsonObject("creditPreferenceOptions").deepCopy();
        JsonObject autoPay = card.has("autoPay") ? card.getAsJsonObject("autoPay") : null;
        JsonObject smartPay = card.has("smartPay") ? card.getAsJsonObject("smartPay") : null;
        payload.addProperty("autoPayEnrolled", autoPay != null);
        payload.addProperty("smartPayEnrolled", smartPay != null);
        payload.add("autoPayBean", autoPay == null ? new JsonObject() : autoPay.deepCopy());
        payload.add("smartPayBean", smartPay == null ? new JsonObject() : smartPay.deepCopy());
        payload.add("achAccountslist", list(c, "achAccounts").deepCopy());
        payload.addProperty("paymentDistributionMethod", str(card, "paymentDistributionMethod"));
        payload.add("priorityDistributionList", postingAccounts(c, card));
        return ok("Payment preferences.", payload);
    }

    /** The card and its supplementary cards, in the card's posting order ("postingOrder", references) first. */
    private JsonArray postingAccounts(PortalServer.Call c, JsonObject card) {
        java.util.List<JsonObject> accounts = new java.util.ArrayList<>();
        for (JsonElement s : c.session.cards) {
            if (s.getAsJsonObject() == card || str(s.getAsJsonObject(), "parentCardReferenceNo").equals(str(card, "cardReferenceNo"))) {
                accounts.add(s.getAsJsonObject());
            }
        }
        java.util.List<String> order = new java.util.ArrayList<>();
        if (card.has("postingOrder")) {
            card.getAsJsonArray("postingOrder").forEach(ref -> order.add(ref.getAsString()));
        }
        accounts.sort(java.util.Comparator.comparingInt(a -> {
            int i = order.indexOf(str(a, "cardReferenceNo"));
            return i < 0 ? order.size() : i;
        }));
        JsonArray list = new JsonArray();
        accounts.forEach(a -> list.add(a.deepCopy()));
        return list;
    }

    /** Saves the card's posting method and, for a priority distribution, its accounts' order. */
    private PortalServer.Answer posting(PortalServer.Call c) {
        JsonObject card = creditCard(c);
        if (card == null) {
            return error("Payment posting is set for credit cards only.");
        }
        String method = c.field("paymentDistributionMethod");
        boolean offered = false;
        for (JsonElement m : server.seed.getAsJsonObject("creditPreferenceOptions").getAsJsonArray("paymentDistributionMethodsList")) {
            offered |= str(m.getAsJsonObject(), "key").equals(method);
        }
        if (!offered) {
            return error("Choose how your payments are posted.");
        }
        JsonArray accounts = postingAccounts(c, card);
        JsonArray order = new JsonArray();
        for (int i = 0; !c.field("priorityDistributionList[" + i + "].cardReferenceNo").isEmpty(); i++) {
            String ref = c.field("priorityDistributionList[" + i + "].cardReferenceNo");
            boolean known = false;
            for (JsonElement a : accounts) {
                known |= str(a.getAsJsonObject(), "cardReferenceNo").equals(ref);
            }
            if (!known) {
                return error("Card " + ref + " is not an account of this card.");
            }
            order.add(ref);
        }
        card.addProperty("paymentDistributionMethod", method);
        if (order.size() > 0) {
            card.add("postingOrder", order);
        }
        return preferences(c);
    }

    /** The enrolment's fields come as appReqBean.autoPayReqObj.autoPayBean.*; smartPayAmountType makes it SmartPay. */
    private PortalServer.Answer enrol(PortalServer.Call c, boolean update) {
        JsonObject card = creditCard(c);
        if (card == null) {
            return error("AutoPay is for credit cards only.");
        }
        String prefix = "appReqBean.autoPayReqObj.autoPayBean.";
        JsonObject bean = new JsonObject();
        c.form.forEach((k, v) -> {
            if (k.startsWith(prefix)) {
                bean.addProperty(k.substring(prefix.length()), v);
            }
        });
        if (bank(c, str(bean, "autoPayBankAccount")) == null) {
            return error("Choose the bank account to pay from.");
        }
        String kind = str(bean, "smartPayAmountType").isEmpty() ? "autoPay" : "smartPay";
        if (update && !card.has(kind)) {
            return error("There is no enrolment to change.");
        }
        bean.addProperty("transId", update ? str(card.getAsJsonObject(kind), "transId") : String.valueOf(700001 + list(c, "creditPayments").size() + (int) (System.nanoTime() % 1000)));
        JsonObject account = bank(c, str(bean, "autoPayBankAccount"));
        bean.addProperty("autoPayBankAccountDesc", str(account, "bankName") + " " + str(account, "bankAccountNo"));
        bean.addProperty("autoPayDueDays", str(bean, "autoPayDate"));
        card.add(kind, bean);
        return preferences(c);
    }

    private PortalServer.Answer cancelEnrolment(PortalServer.Call c) {
        JsonObject card = creditCard(c);
        for (String kind : new String[]{"autoPay", "smartPay"}) {
            if (card != null && card.has(kind) && str(card.getAsJsonObject(kind), "transId").equals(c.field("transId"))) {
                card.remove(kind);
                return preferences(c);
            }
        }
        return error("No enrolment " + c.field("transId") + " was found.");
    }

    /** A payment now lowers the outstanding balance and raises the available credit; a later date schedules it. */
    private PortalServer.Answer pay(PortalServer.Call c, String editTransId) {
        JsonObject card = creditCard(c);
        if (card == null) {
            return error("Choose the credit card to pay.");
        }
        JsonObject bank = bank(c, c.field("paymentRequestInfo.achSrNo"));
        if (bank == null) {
            return error("Choose the bank account to pay from.");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.field("paymentRequestInfo.amount"));
        } catch (NumberFormatException e) {
            return error("Enter the amount to pay.");
        }
        if (amount.signum() <= 0) {
            return error("Enter the amount to pay.");
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String today = format.format(new Date());
        String date = c.field("paymentRequestInfo.paymentDate").isEmpty() ? today : c.field("paymentRequestInfo.paymentDate");
        boolean scheduled;
        try {
            scheduled = format.parse(date).after(format.parse(today));
        } catch (java.text.ParseException e) {
            return error("The payment date " + date + " is not a date.");
        }
        JsonArray payments = list(c, "creditPayments");
        JsonObject payment = null;
        if (editTransId != null) {
            for (JsonElement p : payments) {
                if (str(p.getAsJsonObject(), "transId").equals(editTransId) && "S".equals(str(p.getAsJsonObject(), "status"))) {
                    payment = p.getAsJsonObject();
                }
            }
            if (payment == null) {
                return error("No scheduled payment " + editTransId + " was found.");
            }
        } else {
            payment = new JsonObject();
            payment.addProperty("transId", String.valueOf(800001 + payments.size()));
            payments.add(payment);
        }
        payment.addProperty("cardReferenceNo", str(card, "cardReferenceNo"));
        payment.addProperty("paymentDate", date);
        payment.addProperty("amount", amount.setScale(2).doubleValue());
        payment.addProperty("paymentType", "T");
        payment.addProperty("amountBasis", "F");
        payment.addProperty("bank", str(bank, "bankName") + " " + str(bank, "bankAccountNo"));
        payment.addProperty("status", scheduled ? "S" : "P");
        payment.addProperty("statusDescription", scheduled ? "Scheduled" : "Posted");
        if (!scheduled) {
            JsonObject statement = card.getAsJsonObject("creditCardStatementVo");
            statement.addProperty("outStandingLedgerBalance", BigDecimal.valueOf(statement.get("outStandingLedgerBalance").getAsDouble()).subtract(amount).doubleValue());
            statement.addProperty("availableCreditLimit", BigDecimal.valueOf(statement.get("availableCreditLimit").getAsDouble()).add(amount).doubleValue());
            statement.addProperty("pstTotCredits", BigDecimal.valueOf(statement.get("pstTotCredits").getAsDouble()).add(amount).doubleValue());
            card.addProperty("availableBalance", new BigDecimal(str(card, "availableBalance")).add(amount).setScale(2).toPlainString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("transId", str(payment, "transId"));
        answer.addProperty("paymentDate", date);
        return ok(scheduled ? "Payment " + str(payment, "transId") + " is scheduled for " + date + "."
                : "Payment " + str(payment, "transId") + " was made.", answer);
    }

    private PortalServer.Answer activity(PortalServer.Call c) {
        JsonArray rows = new JsonArray();
        for (JsonElement p : list(c, "creditPayments")) {
            if (str(p.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))
                    && (c.field("paymentStatus").isEmpty() || c.field("paymentStatus").equals(str(p.getAsJsonObject(), "status")))) {
                rows.add(p.deepCopy());
            }
        }
        return ok("Credit card payments.", rows);
    }

    private PortalServer.Answer cancelPayment(PortalServer.Call c) {
        for (JsonElement p : list(c, "creditPayments")) {
            JsonObject payment = p.getAsJsonObject();
            if (str(payment, "transId").equals(c.field("transId")) && "S".equals(str(payment, "status"))) {
                payment.addProperty("status", "C");
                payment.addProperty("statusDescription", "Cancelled");
                return ok("Payment " + c.field("transId") + " was cancelled.", with(new JsonObject(), "transId", payment.get("transId")));
            }
        }
        return error("No scheduled payment " + c.field("transId") + " was found.");
    }

    /**
     * Pays supplementary cards of the credit card cardReferenceNo from it: each
     * suppCardPaymentList[i] (cardReferenceNo, amount) moves its amount from the card's available
     * balance to the supplementary card's balances. Nothing moves unless every entry is valid.
     */
    private PortalServer.Answer paySupplementary(PortalServer.Call c) {
        JsonObject card = creditCard(c);
        if (card == null) {
            return error("Choose the credit card to pay from.");
        }
        JsonArray supplementary = new JsonArray();
        for (JsonElement s : c.session.cards) {
            if (str(s.getAsJsonObject(), "parentCardReferenceNo").equals(str(card, "cardReferenceNo"))) {
                supplementary.add(s);
            }
        }
        java.util.Map<JsonObject, BigDecimal> moves = new java.util.LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; !c.field("suppCardPaymentList[" + i + "].cardReferenceNo").isEmpty(); i++) {
            String ref = c.field("suppCardPaymentList[" + i + "].cardReferenceNo");
            JsonObject target = null;
            for (JsonElement s : supplementary) {
                if (str(s.getAsJsonObject(), "cardReferenceNo").equals(ref)) {
                    target = s.getAsJsonObject();
                }
            }
            if (target == null) {
                return error("Card " + ref + " is not an additional card of this card.");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.field("suppCardPaymentList[" + i + "].amount"));
            } catch (NumberFormatException e) {
                return error("Enter the amount to pay.");
            }
            if (amount.signum() <= 0) {
                return error("Enter the amount to pay.");
            }
            moves.merge(target, amount, BigDecimal::add);
            total = total.add(amount);
        }
        if (moves.isEmpty()) {
            return error("Choose the additional cards to pay.");
        }
        BigDecimal available = new BigDecimal(str(card, "availableBalance"));
        if (total.compareTo(available) > 0) {
            return error("The payments are more than the card's available balance.");
        }
        card.addProperty("availableBalance", available.subtract(total).setScale(2).toPlainString());
        JsonObject statement = card.getAsJsonObject("creditCardStatementVo");
        if (statement != null && statement.has("availableCreditLimit")) {
            statement.addProperty("availableCreditLimit", BigDecimal.valueOf(statement.get("availableCreditLimit").getAsDouble()).subtract(total).doubleValue());
        }
        moves.forEach((target, amount) -> {
            target.addProperty("availableBalance", new BigDecimal(str(target, "availableBalance")).add(amount).setScale(2).toPlainString());
            target.addProperty("ledgerBalance", new BigDecimal(str(target, "ledgerBalance")).add(amount).setScale(2).toPlainString());
            JsonObject owed = target.getAsJsonObject("creditCardStatementVo");
            if (owed != null) {
                owed.addProperty("outStandingLedgerBalance", BigDecimal.valueOf(owed.get("outStandingLedgerBalance").getAsDouble()).subtract(amount).doubleValue());
                owed.addProperty("availableCreditLimit", BigDecimal.valueOf(owed.get("availableCreditLimit").getAsDouble()).add(amount).doubleValue());
            }
        });
        return ok("Paid " + total.setScale(2).toPlainString() + " to " + moves.size() + " additional card(s).",
                with(new JsonObject(), "totalAmount", new com.google.gson.JsonPrimitive(total.setScale(2).toPlainString())));
    }
}

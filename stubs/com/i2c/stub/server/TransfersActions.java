/*
 * Answers the signed-in portal calls of the transfers area from the shared seed JSON. The
 * constructor first copies each user's purse wallets and the seed's cardTransferOpts onto the
 * cards, then registers one handler per action name with the server. Handlers read request fields
 * through the call and find cards among the session's cards. Money moves through credit, which
 * changes balances in place, and record appends each transfer to the user's "transfers" list,
 * which the history, detail and cancel handlers read back. A card-to-card transfer dated in the
 * future is recorded as scheduled, and no money moves. Wallet quotes and currency carts are kept
 * by quote id and removed when used, so a wallet transfer or cart load needs an earlier quote or
 * cart call.
 */
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server actions of the transfers area: card-to-card transfers (quote, transfer, edit),
 * wallet transfers, card loads, the transfer history, friends and family, and QR merchant
 * payments. Money moves between the signed-in user's cards in the seed (a transfer lowers one
 * balance and raises another; the next balance call shows it) and each transfer is recorded in the
 * user's "transfers" list, which the history shows. Rates and fees come from seed-transfers.json.
 */
final class TransfersActions {

    static final AtomicLong IDS = new AtomicLong(880100);
    private final PortalServer server;
    private final java.util.Map<String, String[]> walletQuotes = new java.util.concurrent.ConcurrentHashMap<>();

    TransfersActions(PortalServer server) {
        this.server = server;
        // A user's "purses" (card reference: its wallets) are that card's purse accounts.
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            JsonObject purses = user.getAsJsonObject().getAsJsonObject("purses");
            for (JsonElement card : purses == null ? new JsonArray() : user.getAsJsonObject().getAsJsonArray("cards")) {
                JsonElement wallets = purses.get(str(card.getAsJsonObject(), "cardReferenceNo"));
                if (wallets != null) {
                    card.getAsJsonObject().add("purseAccountList", wallets);
                }
            }
        }
        // Which transfer types and statuses a card's histories filter by ("cardTransferOpts"), for every card.
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            for (JsonElement card : user.getAsJsonObject().getAsJsonArray("cards")) {
                server.seed.getAsJsonObject("cardTransferOpts").entrySet().forEach(o -> card.getAsJsonObject().add(o.getKey(), o.getValue()));
            }
        }
        server.signedIn("fetchC2CFeeExchRate", this::c2cQuote);
        server.signedIn("convertCurrencyExchRate", this::convert);
        server.signedIn("fetchWalletConversion", c -> walletConvert(c));
        server.signedIn("checkCard2CardAlowed", c -> ok("Transfers between these cards are allowed.", new JsonObject()));
        server.signedIn("makeC2CTransferExchRate", c -> c2cTransfer(c, null));
        server.signedIn("editC2CTransfer", c -> c2cTransfer(c, c.field("transferId")));
        server.signedIn("walletTransfer", this::walletTransfer);
        server.signedIn("fetchTransferHistory", c -> history(c, false));
        server.signedIn("fetchScheduledTransferHistory", c -> history(c, true));
        server.signedIn("viewTransferDetail", this::detail);
        server.signedIn("fetchRecTransDetail", this::recurringDetail);
        server.signedIn("cancelTransfer", c -> cancel(c, c.field("transferId")));
        server.signedIn("cancelRecurringC2BTransfer", c -> cancel(c, c.field("recurringTrnsfrReqBean.transferId")));
        server.signedIn("cancelRecurringB2CTransfer", c -> cancel(c, c.field("recurringTrnsfrReqBean.transferId")));
        server.signedIn("fetchFnFAccounts", c -> ok("Friends and family.", with(new JsonObject(), "fnfAccounts", buddies(c).deepCopy())));
        server.signedIn("searchFnF", this::searchFnF);
        server.signedIn("addBuddy", this::addBuddy);
        server.signedIn("fetchLoadFundsData", this::loadSettings);
        server.signedIn("fetchTransferAmountLimit", c -> ok("Load limits.", limits()));
        server.signedIn("loadFunds", this::loadFunds);
        server.signedIn("fetchQrMerchantDetail", this::merchant);
        // The QR payment's fee is the seed's share ("qr") of the amount.
        server.signedIn("fetchQrPaymentFee", c -> ok("Fee.", with(new JsonObject(), "fee", new com.google.gson.JsonPrimitive(amount(c.field("amount"))
                .multiply(server.seed.getAsJsonObject("transferFees").get("qr").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP)))));
        server.signedIn("makeMerchantPayment", this::payMerchant);
        server.signedIn("convertCurrency", this::convertForCart);
        server.signedIn("createCurrencyCart", c -> saveCart(c, "Q" + IDS.incrementAndGet()));
        server.signedIn("updateCurrencyCart", c -> carts.containsKey(c.field("quoteId")) ? saveCart(c, c.field("quoteId"))
                : refuse("The quote has expired. Add the wallets again."));
        server.signedIn("deleteCurrencyCart", c -> ok(carts.remove(c.field("quoteId")) == null ? "No cart." : "The cart was emptied.", null));
        server.signedIn("evaluateQuoteLimits", this::checkCart);
        server.signedIn("fetchTermsAndConditions", c -> card(c, c.field("cardReferenceNo")) == null ? refuse("No such card.")
                : ok("Terms.", with(new JsonObject(), "fileData", server.seed.get("loadTerms"))));
        server.signedIn("purseLoadFunds", this::loadWallets);
    }

    // ---- multi-currency cart: the wallets of one card, paid by a debit or credit card -----------

    /** Carts by quote id: the card, and per wallet currency what that wallet gets. */
    private final java.util.Map<String, JsonObject> carts = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The amount always goes into the field the app fills from "TRNF_AMOUNT": "toAmount" is what the
     * card (fromCurrency) pays, so the answer is what the wallet (toCurrency) gets; "fromAmount" is
     * what the wallet gets, so the answer is what the card pays.
     */
    private PortalServer.Answer convertForCart(PortalServer.Call c) {
        String from = c.field("fromCurrency");
        String to = c.field("toCurrency");
        BigDecimal cardPays = amount(c.field("toAmount"));
        if (cardPays.signum() > 0 || c.field("fromAmount").isEmpty()) {
            return ok("Conversion.", quote(c, cardPays, from, to, "0.00"));
        }
        BigDecimal pays = amount(c.field("fromAmount")).multiply(rate(to, from));
        return ok("Conversion.", with(quote(c, pays, from, to, "0.00"), "TRNF_AMOUNT",
                new com.google.gson.JsonPrimitive(pays.setScale(2, RoundingMode.HALF_UP).toPlainString())));
    }

    /** Keeps the cart's line items (loadFundsReqObj.lineItemList[i].fromCurrency / fromAmountStr) under the quote id. */
    private PortalServer.Answer saveCart(PortalServer.Call c, String quoteId) {
        JsonObject card = card(c, c.field("cardReferenceNo"));
        if (card == null) {
            return refuse("No such card.");
        }
        String currency = str(card, "currencyCode");
        JsonObject purses = new JsonObject();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; !c.field("loadFundsReqObj.lineItemList[" + i + "].fromCurrency").isEmpty(); i++) {
            String wallet = c.field("loadFundsReqObj.lineItemList[" + i + "].fromCurrency");
            BigDecimal gets = amount(c.field("loadFundsReqObj.lineItemList[" + i + "].fromAmountStr"));
            if (walletOf(c, str(card, "cardReferenceNo"), wallet) == null || gets.signum() <= 0) {
                return refuse("Each wallet of the cart needs an amount greater than zero.");
            }
            BigDecimal pays = gets.multiply(rate(wallet, currency)).setScale(2, RoundingMode.HALF_UP);
            JsonObject line = new JsonObject();
            line.addProperty("loadAmt", gets.setScale(2, RoundingMode.HALF_UP).toPlainString());
            line.addProperty("convertedLoadAmt", pays.toPlainString());
            purses.add(wallet, line);
            total = total.add(pays);
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("quoteId", quoteId);
        cart.addProperty("cardReferenceNo", str(card, "cardReferenceNo"));
        cart.addProperty("totalLoadAmount", total.toPlainString());
        cart.addProperty("totalQuoteAmount", total.toPlainString());
        cart.add("purseLoaded", purses);
        carts.put(quoteId, cart);
        return ok("Cart.", cart.deepCopy());
    }

    /** A cart may be paid while its quote stands and its total is within the load limits. */
    private PortalServer.Answer checkCart(PortalServer.Call c) {
        JsonObject cart = carts.get(c.field("quoteId"));
        JsonObject load = server.seed.getAsJsonObject("loadFunds");
        if (cart == null || !str(cart, "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
            return refuse("The quote has expired. Add the wallets again.");
        }
        BigDecimal total = amount(str(cart, "totalLoadAmount"));
        if (total.compareTo(load.get("availableMinLimit").getAsBigDecimal()) < 0
                || total.compareTo(load.get("availableMaxLimit").getAsBigDecimal()) > 0) {
            return refuse("The cart's total is outside the load limits.");
        }
        return ok("Within the limits.", null);
    }

    /** Pays the cart with the card given: each wallet gets its amount, once. */
    private PortalServer.Answer loadWallets(PortalServer.Call c) {
        JsonObject cart = carts.get(c.field("quoteId"));
        if (cart == null || !str(cart, "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
            return refuse("The quote has expired. Add the wallets again.");
        }
        if ("p".equals(c.field("loadFundsReqObj.methodId"))) {
            return bpay(c, cart);
        }
        String number = c.field("loadFundsReqObj.creditCardNo");
        if (!number.matches("\\d{12,19}") || !c.field("loadFundsReqObj.securityCode").matches("\\d{3,4}")
                || !c.field("loadFundsReqObj.expiryMonth").matches("0[1-9]|1[0-2]")) {
            return refuse("The paying card's details are not valid.");
        }
        carts.remove(c.field("quoteId"));
        JsonObject card = card(c, c.field("cardReferenceNo"));
        String id = String.valueOf(IDS.incrementAndGet());
        for (java.util.Map.Entry<String, JsonElement> line : cart.getAsJsonObject("purseLoaded").entrySet()) {
            JsonObject wallet = walletOf(c, str(card, "cardReferenceNo"), line.getKey());
            BigDecimal gets = amount(str(line.getValue().getAsJsonObject(), "loadAmt"));
            credit(wallet, gets);
            id = record(c, "L", null, wallet, "Wallet load", gets, LocalDate.now().toString(), "");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("transactionStatus", "Approved");
        payload.addProperty("transactionDate", LocalDate.now().toString());
        payload.addProperty("gatewayRespnseType", "A");
        return ok("Your wallets were loaded.", payload);
    }

    // ---- wallet load's funding methods ------------------------------------------------------------

    /** The seed's load settings; a user with "loadPaymentTypes" is offered those funding methods. */
    private PortalServer.Answer loadSettings(PortalServer.Call c) {
        JsonObject load = server.seed.getAsJsonObject("loadFunds").deepCopy();
        if (c.session.user.has("loadPaymentTypes")) {
            load.add("paymentTypesList", c.session.user.get("loadPaymentTypes").deepCopy());
        }
        return ok("Load settings.", load);
    }

    /** A BPay load: the cart waits for the user's bank payment to the seed's biller code, with a reference of the card. */
    private PortalServer.Answer bpay(PortalServer.Call c, JsonObject cart) {
        carts.remove(c.field("quoteId"));
        JsonObject payload = new JsonObject();
        payload.addProperty("transactionId", String.valueOf(IDS.incrementAndGet()));
        payload.addProperty("billerCode", str(server.seed.getAsJsonObject("loadFunds"), "bpayBillerCode"));
        payload.addProperty("referenceNo", str(cart, "cardReferenceNo") + payload.get("transactionId").getAsString().substring(3));
        payload.addProperty("transactionStatus", "Awaiting payment");
        payload.addProperty("transactionDate", LocalDate.now().toString());
        return ok("Pay with BPAY to load your wallets.", payload);
    }

    // ---- money ----------------------------------------------------------------------------------

    JsonObject card(PortalServer.Call c, String referenceNo) {
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(referenceNo)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal balance(JsonObject card) {
        return amount(str(card, "availableBalance"));
    }

    /** Adds (or with a negative amount, takes) money on the card's available and ledger balance. */
    static void credit(JsonObject card, BigDecimal amount) {
        card.addProperty("availableBalance", balance(card).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        card.addProperty("ledgerBalance", amount(str(card, "ledgerBalance")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** Units of "to" one unit of "from" buys, from the seed's rates against USD. */
    BigDecimal rate(String from, String to) {
        JsonObject rates = server.seed.getAsJsonObject("exchangeRates");
        BigDecimal fromUsd = rates.has(from) ? rates.get(from).getAsBigDecimal() : BigDecimal.ONE;
        BigDecimal toUsd = rates.has(to) ? rates.get(to).getAsBigDecimal() : BigDecimal.ONE;
        return toUsd.divide(fromUsd, 6, RoundingMode.HALF_UP);
    }

    static PortalServer.Answer refuse(String description) {
        return new PortalServer.Answer("VE", description, null);
    }

    static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /** Records a transfer of the signed-in user for the histories; returns its id. */
    static String record(PortalServer.Call c, String type, JsonObject from, JsonObject to, String toName, BigDecimal amount,
                         String date, String comments) {
        String id = String.valueOf(IDS.incrementAndGet());
        JsonObject transfer = new JsonObject();
        transfer.addProperty("transferId", id);
        transfer.addProperty("ownerACHType", type);
        transfer.addProperty("fromReferenceId", from == null ? "" : str(from, "cardReferenceNo"));
        transfer.addProperty("fromAccountNameForDisplay", from == null ? toName : str(from, "nickName"));
        transfer.addProperty("fromAccountNoForDisplay", from == null ? "" : str(from, "maskedCardNo"));
        transfer.addProperty("toReferenceId", to == null ? "" : str(to, "cardReferenceNo"));
        transfer.addProperty("toAccountNameForDisplay", to == null ? toName : str(to, "nickName"));
        transfer.addProperty("toAccountNoForDisplay", to == null ? "" : str(to, "maskedCardNo"));
        transfer.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        transfer.addProperty("transferDate", date);
        transfer.addProperty("comments", comments);
        boolean scheduled = !date.isEmpty() && LocalDate.parse(date).isAfter(LocalDate.now());
        transfer.addProperty("scheduled", scheduled);
        transfer.addProperty("status", scheduled ? "S" : "P");
        transfer.addProperty("showCancelButton", scheduled);
        transfer.addProperty("showEditButton", scheduled);
        list(c.session.user, "transfers").add(transfer);
        return id;
    }

    // ---- card to card ---------------------------------------------------------------------------

    private JsonObject quote(PortalServer.Call c, BigDecimal amount, String from, String to, String fee) {
        BigDecimal rate = rate(from, to);
        JsonObject quote = new JsonObject();
        quote.addProperty("AMOUNT", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        quote.addProperty("FEE", fee);
        quote.addProperty("EXCH_RATE", rate.toPlainString());
        quote.addProperty("INV_EXCH_RATE", BigDecimal.ONE.divide(rate, 6, RoundingMode.HALF_UP).toPlainString());
        quote.addProperty("TRNF_AMOUNT", converted(amount, from, to).toPlainString());
        quote.addProperty("quoteId", "Q" + IDS.incrementAndGet());
        return quote;
    }

    /** What the amount comes to in "to", as a quote converts it. */
    private BigDecimal converted(BigDecimal amount, String from, String to) {
        return amount.multiply(rate(from, to)).setScale(2, RoundingMode.HALF_UP);
    }

    private PortalServer.Answer c2cQuote(PortalServer.Call c) {
        BigDecimal amount = amount(c.field("amount"));
        if (amount.signum() <= 0) {
            return refuse("Enter an amount greater than zero.");
        }
        String fee = str(server.seed.getAsJsonObject("transferFees"), c.field("serviceId"));
        return ok("Transfer quote.", typedQuote(c, amount, fee.isEmpty() ? "0.00" : fee));
    }

    private PortalServer.Answer convert(PortalServer.Call c) {
        return ok("Conversion.", typedQuote(c, amount(c.field("amount")), "0.00"));
    }

    /** A quote from the currency the amount was typed in to the other card's. */
    private JsonObject typedQuote(PortalServer.Call c, BigDecimal amount, String fee) {
        String from = c.field("fromCurrency");
        String to = c.field("toCurrency");
        return typedIn(c, from).equals(to) ? quote(c, amount, to, from, fee) : quote(c, amount, from, to, fee);
    }

    /** The currency an amount was typed in: currencyCode (a code, or the symbol the form's picker keys it by), else the sending card's. */
    private String typedIn(PortalServer.Call c, String sending) {
        String typed = c.field("currencyCode");
        for (java.util.Map.Entry<String, JsonElement> currency : server.seed.getAsJsonObject("currencies").entrySet()) {
            if (typed.equals(str(currency.getValue().getAsJsonObject(), "currencySymbol"))) {
                return currency.getKey();
            }
        }
        return typed.isEmpty() ? sending : typed;
    }

    private PortalServer.Answer c2cTransfer(PortalServer.Call c, String editedId) {
        JsonObject from = card(c, c.field("cardReferenceNo"));
        JsonObject to = card(c, c.field("toCardRefference"));
        JsonObject buddy = to != null ? null : find(buddies(c), "cardReffrenceNo", c.field("toCardRefference"));
        BigDecimal amount = amount(c.field("amount"));
        if (from == null || (to == null && buddy == null)) {
            return refuse("The card to send from or to is not one of yours or your friends'.");
        }
        if (amount.signum() <= 0) {
            return refuse("Enter an amount greater than zero.");
        }
        if (editedId != null) {
            cancel(c, editedId);
        }
        // An amount typed in another currency (currencyCode) leaves the card as the quote converts it; a card of that currency gets it as typed.
        String typedIn = typedIn(c, str(from, "currencyCode"));
        BigDecimal typed = amount;
        amount = converted(typed, typedIn, str(from, "currencyCode"));
        String fee = str(server.seed.getAsJsonObject("transferFees"), c.field("serviceId"));
        BigDecimal debit = amount.add(amount(fee.isEmpty() ? "0" : fee));
        if (balance(from).compareTo(debit) < 0) {
            return refuse("The balance of the card is too low for this transfer.");
        }
        String date = c.field("transferDate");
        String id = record(c, "Y", from, to, buddy == null ? "" : str(buddy, "nickName"), amount,
                date.isEmpty() ? LocalDate.now().toString() : date, c.field("comments"));
        find(list(c.session.user, "transfers"), "transferId", id).addProperty("fee", fee.isEmpty() ? "0.00" : fee);
        if (buddy != null) {
            System.out.println("[stand-in] transfer " + id + " to " + str(buddy, "nickName") + ", to the friend's wallet: " + c.field("transferToFnFWallet"));
        }
        if (date.isEmpty() || !LocalDate.parse(date).isAfter(LocalDate.now())) {
            credit(from, debit.negate());
            if (to != null) {
                credit(to, typedIn.equals(str(to, "currencyCode")) ? typed : converted(amount, str(from, "currencyCode"), str(to, "currencyCode")));
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("availableBalance", str(from, "availableBalance"));
        return ok("Your transfer was made. Transfer id:", payload);
    }

    // ---- wallets and loads ----------------------------------------------------------------------

    /** The wallet of this currency of the card: the card itself or one of its purse accounts. */
    private JsonObject walletOf(PortalServer.Call c, String referenceNo, String currency) {
        JsonObject card = card(c, referenceNo);
        if (card == null || str(card, "currencyCode").equals(currency)) {
            return card;
        }
        for (JsonElement purse : card.has("purseAccountList") ? card.getAsJsonArray("purseAccountList") : new JsonArray()) {
            if (str(purse.getAsJsonObject(), "currencyCode").equals(currency)) {
                return purse.getAsJsonObject();
            }
        }
        return null;
    }

    /** A wallet quote: the cards of its two wallets, kept by quote id for the transfer. */
    private PortalServer.Answer walletConvert(PortalServer.Call c) {
        String from = c.field("loadFundsReqObj.fromCurrency");
        String to = c.field("loadFundsReqObj.toCurrency");
        String card = c.field("loadFundsReqObj.cardReferenceNo");
        String toCard = c.field("loadFundsReqObj.toCardReferenceNo");
        BigDecimal fromAmount = amount(c.field("loadFundsReqObj.fromAmount"));
        JsonObject quote;
        if (fromAmount.signum() > 0) {
            quote = quote(c, fromAmount, from, to, "0.00");
        } else {
            // Given what the other wallet is to get, the quote's transfer amount is what this one pays.
            fromAmount = amount(c.field("loadFundsReqObj.toAmount")).multiply(rate(to, from));
            quote = with(quote(c, fromAmount, from, to, "0.00"), "TRNF_AMOUNT",
                    new com.google.gson.JsonPrimitive(fromAmount.setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }
        walletQuotes.put(str(quote, "quoteId"), new String[]{card, toCard.isEmpty() ? card : toCard});
        return ok("Conversion.", quote);
    }

    private PortalServer.Answer walletTransfer(PortalServer.Call c) {
        String[] cards = walletQuotes.remove(c.field("loadFundsReqObj.quoteId"));
        if (cards == null || !cards[0].equals(c.field("loadFundsReqObj.cardReferenceNo"))) {
            return refuse("The quote has expired. Ask for a new one.");
        }
        JsonObject from = walletOf(c, cards[0], c.field("loadFundsReqObj.fromCurrency"));
        JsonObject to = walletOf(c, cards[1], c.field("loadFundsReqObj.toCurrency"));
        BigDecimal toAmount = amount(c.field("loadFundsReqObj.toAmount"));
        if (from == null || to == null || from == to) {
            return refuse("Both wallets must be yours and differ.");
        }
        BigDecimal fromAmount = toAmount.multiply(rate(str(to, "currencyCode"), str(from, "currencyCode")));
        if (toAmount.signum() <= 0 || balance(from).compareTo(fromAmount) < 0) {
            return refuse("The balance of the wallet is too low for this transfer.");
        }
        credit(from, fromAmount.negate());
        credit(to, toAmount);
        String id = record(c, "W", from, to, "", fromAmount, LocalDate.now().toString(), "");
        JsonObject payload = new JsonObject();
        payload.addProperty("transId", id);
        return ok("Your transfer was made.", payload);
    }

    private JsonObject limits() {
        JsonObject load = server.seed.getAsJsonObject("loadFunds");
        JsonObject limits = new JsonObject();
        limits.add("availableMinLimit", load.get("availableMinLimit"));
        limits.add("availableMaxLimit", load.get("availableMaxLimit"));
        return limits;
    }

    private PortalServer.Answer loadFunds(PortalServer.Call c) {
        JsonObject card = card(c, c.field("loadBalanceReqObj.cardReferenceNo"));
        BigDecimal amount = amount(c.field("loadBalanceReqObj.toAmount"));
        BigDecimal max = server.seed.getAsJsonObject("loadFunds").get("availableMaxLimit").getAsBigDecimal();
        if (card == null || amount.signum() <= 0 || amount.compareTo(max) > 0) {
            return refuse("Enter an amount within the load limits.");
        }
        // The card gets the amount less the load's service fee (what the review shows as the total).
        BigDecimal loaded = amount.subtract(amount(str(server.seed.getAsJsonObject("loadFunds"), "serviceFee")));
        credit(card, loaded);
        String id = record(c, "L", null, card, "Card load", loaded, LocalDate.now().toString(), "");
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("transactionStatus", "Approved");
        payload.addProperty("transactionDate", LocalDate.now().toString());
        return ok("Your card was loaded.", payload);
    }

    // ---- history --------------------------------------------------------------------------------

    /**
     * A page of the history of the transfers asked for: at most the pre-login page size (schTransPageSize) of
     * rows from recordFrom on; none past the end.
     */
    private PortalServer.Answer history(PortalServer.Call c, boolean scheduledOnly) {
        String recordFrom = c.field("recurringTrnsfrReqBean.recordFrom");
        int from = recordFrom.isEmpty() ? 0 : Integer.parseInt(recordFrom);
        int size = Integer.parseInt(str(server.seed.getAsJsonObject("prelogin"), "schTransPageSize"));
        int n = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement t : list(c.session.user, "transfers")) {
            if ((!scheduledOnly || t.getAsJsonObject().get("scheduled").getAsBoolean()) && asked(c, t.getAsJsonObject())
                    && n++ >= from && rows.size() < size) {
                rows.add(described(t));
            }
        }
        return ok("Transfers.", with(new JsonObject(), "singleTransfersBeanList", rows));
    }

    /**
     * The card's own transfers (from or to it) of the types, statuses and recurring frequency sent (comma
     * lists), dated in the period sent: "DR" from the fromDate to the toDate (MM/dd/yyyy), else the months
     * "from" to "to" (counted from this month) of the period's FrequenciesList entry; one without them is
     * any date.
     */
    private boolean asked(PortalServer.Call c, JsonObject t) {
        String card = c.field("recurringTrnsfrReqBean.cardReferenceNo");
        if (!card.isEmpty() && !card.equals(str(t, "fromReferenceId")) && !card.equals(str(t, "toReferenceId"))
                || !among(c.field("recurringTrnsfrReqBean.ownerAchType"), str(t, "ownerACHType"))
                || !among(c.field("recurringTrnsfrReqBean.transStatus"), str(t, "status"))
                || !among(c.field("recurringTrnsfrReqBean.recurringTransferFrequency"), str(t, "frequencyType"))) {
            return false;
        }
        LocalDate date = LocalDate.parse(str(t, "transferDate"));
        String period = c.field("recurringTrnsfrReqBean.transferFrequency");
        if ("DR".equals(period)) {
            java.time.format.DateTimeFormatter us = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
            String since = c.field("recurringTrnsfrReqBean.fromDate");
            String until = c.field("recurringTrnsfrReqBean.toDate");
            return (since.isEmpty() || !date.isBefore(LocalDate.parse(since, us))) && (until.isEmpty() || !date.isAfter(LocalDate.parse(until, us)));
        }
        JsonObject p = find(server.seed.getAsJsonObject("lists").getAsJsonArray("FrequenciesList"), "key", period);
        java.time.YearMonth now = java.time.YearMonth.now();
        return p == null || !p.has("from") || !java.time.YearMonth.from(date).isBefore(now.plusMonths(p.get("from").getAsInt()))
                && !java.time.YearMonth.from(date).isAfter(now.plusMonths(p.get("to").getAsInt()));
    }

    private static boolean among(String asked, String value) {
        return asked.isEmpty() || java.util.Arrays.asList(asked.split(",")).contains(value);
    }

    /** A copy of the transfer with the name of its status (statusDesc) from the seed's TransferStatusList. */
    private JsonObject described(JsonElement transfer) {
        JsonObject t = transfer.getAsJsonObject().deepCopy();
        JsonObject status = find(server.seed.getAsJsonObject("lists").getAsJsonArray("TransferStatusList"), "key", str(t, "status"));
        if (status != null) {
            t.addProperty("statusDesc", str(status, "value"));
        }
        return t;
    }

    private PortalServer.Answer detail(PortalServer.Call c) {
        JsonObject t = find(list(c.session.user, "transfers"), "transferId", c.field("transferId"));
        if (t == null) {
            return refuse("No such transfer.");
        }
        JsonObject d = new JsonObject();
        d.addProperty("transferId", str(t, "transferId"));
        d.addProperty("fromCardReferenceNo", str(t, "fromReferenceId"));
        d.addProperty("toCardReferenceNo", str(t, "toReferenceId"));
        d.addProperty("scheduled", t.get("scheduled").getAsBoolean());
        d.addProperty("transferDate", str(t, "transferDate") + "T00:00:00");
        d.add("amount", t.get("amount"));
        d.addProperty("comments", str(t, "comments"));
        return ok("Transfer.", d);
    }

    /**
     * A recurring transfer's runs so far ("runs": status P made, F failed): how many, the amounts made and
     * failed, the first and last dates, and the runs themselves.
     */
    private PortalServer.Answer recurringDetail(PortalServer.Call c) {
        JsonObject t = find(list(c.session.user, "transfers"), "recurringTransId", c.field("recurringTrnsfrReqBean.recurringTransId"));
        if (t == null) {
            return refuse("No such recurring transfer.");
        }
        JsonArray runs = t.has("runs") ? t.getAsJsonArray("runs") : new JsonArray();
        BigDecimal made = BigDecimal.ZERO;
        BigDecimal failed = BigDecimal.ZERO;
        int failures = 0;
        for (JsonElement run : runs) {
            if ("F".equals(str(run.getAsJsonObject(), "status"))) {
                failed = failed.add(amount(str(run.getAsJsonObject(), "amount")));
                failures++;
            } else {
                made = made.add(amount(str(run.getAsJsonObject(), "amount")));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", String.valueOf(runs.size()));
        d.addProperty("successAmount", made.setScale(2, RoundingMode.HALF_UP).toPlainString());
        d.addProperty("failedAmount", failed.setScale(2, RoundingMode.HALF_UP).toPlainString());
        d.addProperty("failedCount", String.valueOf(failures));
        d.addProperty("firstTransDate", runs.size() == 0 ? "" : str(runs.get(0).getAsJsonObject(), "transferDate"));
        d.addProperty("lastTransDate", runs.size() == 0 ? "" : str(runs.get(runs.size() - 1).getAsJsonObject(), "transferDate"));
        JsonArray described = new JsonArray();
        runs.forEach(run -> described.add(described(run)));
        d.add("singleTransfersBeanList", described);
        return ok("Recurring transfer.", d);
    }

    private PortalServer.Answer cancel(PortalServer.Call c, String transferId) {
        JsonArray transfers = list(c.session.user, "transfers");
        JsonObject t = find(transfers, "transferId", transferId);
        if (t == null || !t.get("scheduled").getAsBoolean()) {
            return refuse("Only a scheduled transfer can be cancelled.");
        }
        transfers.remove(t);
        return ok("The transfer was cancelled.", new com.google.gson.JsonPrimitive(transferId));
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), field).equalsIgnoreCase(value) && !value.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- friends and family ---------------------------------------------------------------------

    private JsonArray buddies(PortalServer.Call c) {
        return list(c.session.user, "buddies");
    }

    private PortalServer.Answer searchFnF(PortalServer.Call c) {
        String text = c.field("searchText").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement p : server.seed.getAsJsonArray("fnfDirectory")) {
            JsonObject person = p.getAsJsonObject().deepCopy();
            String name = (str(person, "firstName") + " " + str(person, "lastName")).toLowerCase(Locale.ROOT);
            if (!text.isEmpty() && name.contains(text)) {
                boolean added = find(buddies(c), "cardReffrenceNo", str(person, "cardReferenceNo")) != null;
                person.addProperty("isAlreadyAddedAsBuddy", added ? "Y" : "N");
                found.add(person);
            }
        }
        return ok(found.size() + " people found.", with(new JsonObject(), "searchResults", found));
    }

    private PortalServer.Answer addBuddy(PortalServer.Call c) {
        JsonObject person = find(server.seed.getAsJsonArray("fnfDirectory"), "cardReferenceNo", c.field("buddyCardReferenceNo"));
        if (person == null || c.field("nickName").isEmpty()) {
            return refuse("Choose a person and give a nickname.");
        }
        if (find(buddies(c), "cardReffrenceNo", str(person, "cardReferenceNo")) == null) {
            JsonObject buddy = new JsonObject();
            buddy.addProperty("cardReffrenceNo", str(person, "cardReferenceNo"));
            buddy.addProperty("cardReferenceNo", str(person, "cardReferenceNo"));
            buddy.addProperty("nickName", c.field("nickName"));
            buddy.addProperty("cardHolderName", str(person, "firstName") + " " + str(person, "lastName"));
            buddy.addProperty("maskedCardNo", str(person, "maskedCardNo"));
            buddy.addProperty("currencyCode", str(person, "currencyCode"));
            buddy.addProperty("comments", c.field("comments"));
            if (person.has("purseInfoList")) {
                buddy.add("purseInfoList", person.get("purseInfoList").deepCopy());
            }
            buddies(c).add(buddy);
        }
        return ok(c.field("nickName") + " was added.", with(new JsonObject(), "fnfAccounts", buddies(c).deepCopy()));
    }

    // ---- QR merchant payments -------------------------------------------------------------------

    private PortalServer.Answer merchant(PortalServer.Call c) {
        JsonObject merchant = find(server.seed.getAsJsonArray("qrMerchants"), "qrCode", c.field("qrCode"));
        if (merchant == null) {
            return refuse("This QR code belongs to no merchant.");
        }
        JsonObject info = merchant.deepCopy();
        info.remove("qrCode");
        return ok("Merchant.", with(new JsonObject(), "stakeholderInfo", info));
    }

    private PortalServer.Answer payMerchant(PortalServer.Call c) {
        JsonObject card = card(c, c.field("cardReferenceNo"));
        JsonObject merchant = find(server.seed.getAsJsonArray("qrMerchants"), "qrCode", c.field("qrCode"));
        BigDecimal total = amount(c.field("paymentAmount")).add(amount(c.field("tip"))).add(amount(c.field("feeAmount")));
        if (card == null || merchant == null || amount(c.field("paymentAmount")).signum() <= 0) {
            return refuse("The payment could not be made.");
        }
        if (balance(card).compareTo(total) < 0) {
            return refuse("The balance of the card is too low for this payment.");
        }
        credit(card, total.negate());
        String id = record(c, "Q", card, null, str(merchant, "stakeHolderName"), total, LocalDate.now().toString(), "");
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("transactionId", "T" + id);
        payload.addProperty("qrImage", "");
        return ok("The merchant was paid.", payload);
    }
}

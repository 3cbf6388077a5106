package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;
import static com.i2c.stub.server.TransfersActions.amount;
import static com.i2c.stub.server.TransfersActions.balance;
import static com.i2c.stub.server.TransfersActions.credit;
import static com.i2c.stub.server.TransfersActions.find;
import static com.i2c.stub.server.TransfersActions.list;
import static com.i2c.stub.server.TransfersActions.record;
import static com.i2c.stub.server.TransfersActions.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Stand-in server actions of the bank area: the signed-in user's linked bank accounts (list, add,
 * verify, edit, delete), bank-to-card transfers, cashing a card's balance out, direct-deposit
 * details, and the card's wallets (purses). The accounts are kept in the user's "bankAccounts"
 * list (seed-bank.json); a transfer or cash-out changes the card's balance.
 */
final class BankActions {

    private final PortalServer server;

    BankActions(PortalServer server) {
        this.server = server;
        server.signedIn("fetchACHAccountsListV2", c -> ok("Bank accounts.", accounts(c).deepCopy()));
        server.signedIn("generateACHAccountV2", this::addAccount);
        server.signedIn("verifyACHAccountV2", this::verify);
        server.signedIn("editManualACHAccount", this::edit);
        server.signedIn("deleteACHAccount", this::delete);
        server.signedIn("fetchACHConfigs", this::bankOfRoutingNumber);
        server.signedIn("fetchAmountFields", c -> ok("Trial deposits.", amountFields()));
        server.signedIn("fetchAddAchAcctConfig", c -> ok("Settings.", new JsonObject()));
        server.signedIn("sendConfirmationMsg", c -> ok("Confirmation.", new JsonObject()));
        server.signedIn("bankToCardTransfer", this::bankToCard);
        server.signedIn("reloadFunds", this::bankToCard);
        server.signedIn("cardToBankTransfer", this::cardToBank);
        server.signedIn("fetchCashoutList", c -> ok("Cash-out options.", server.seed.getAsJsonObject("cashout").deepCopy()));
        server.signedIn("fetchCashoutFee", c -> ok("Fee.", new JsonPrimitive(fee(c.field("serviceId")))));
        server.signedIn("processAllCashout", this::cashOut);
        server.signedIn("getDirectDepositConfig", c -> ok("Direct deposit.", with(new JsonObject(), "showDownloadDDSection", new JsonPrimitive("Y"))));
        server.signedIn("getDirectDepositInfo", this::directDeposit);
        // The direct-deposit form for the chosen part of the pay check.
        server.signedIn("downloadDirectDepositForm", this::directDepositForm);
        server.signedIn("fetchAvailablePurses", c -> ok("Wallets.", available(c)));
        server.signedIn("addPurses", this::addWallets);
        // A coin's (virtual card's) nickname.
        server.signedIn("updateCardNickName", this::nickName);
        server.signedIn("fetchLinkToken", this::linkToken);
        server.signedIn("fetchExternalAchAccountsList", this::linkedBankAccounts);
    }

    /** A Link token for the app named by its package; Link is then opened with it. */
    private PortalServer.Answer linkToken(PortalServer.Call c) {
        if (c.field("packageName").isEmpty()) {
            return refuse("The app's package name is missing.");
        }
        return ok("Link token.", with(new JsonObject(), "linkToken",
                new JsonPrimitive("link-sandbox-" + TransfersActions.IDS.incrementAndGet())));
    }

    /**
     * The accounts that Link's public token opens at the chosen institution (seed "plaidInstitutions"),
     * only the chosen one when Link names it. Each is kept under an encrypted number until it is added.
     */
    private PortalServer.Answer linkedBankAccounts(PortalServer.Call c) {
        String token = c.field("cardEnrllment.publicToken");
        JsonObject institution = server.seed.getAsJsonObject("plaidInstitutions") == null ? null
                : server.seed.getAsJsonObject("plaidInstitutions").getAsJsonObject(c.field("cardEnrllment.institutionId"));
        if (!token.startsWith("public-") || institution == null) {
            return refuse("The bank could not be reached with this token.");
        }
        JsonObject profile = c.session.user.getAsJsonObject("profile");
        JsonArray found = new JsonArray();
        for (JsonElement element : institution.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            String id = c.field("cardEnrllment.accountId");
            if (!id.isEmpty() && !id.equals(str(account, "id"))) continue;
            String number = str(account, "accountNo");
            JsonObject linked = new JsonObject();
            linked.addProperty("accountTitle", str(profile, "firstName") + " " + str(profile, "lastName"));
            linked.addProperty("accountType", str(account, "type"));
            linked.addProperty("bankName", str(institution, "name"));
            linked.addProperty("encryptedAccountNo", "enc-" + TransfersActions.IDS.incrementAndGet());
            linked.addProperty("maskedAccountNo", "****" + number.substring(Math.max(0, number.length() - 4)));
            linked.addProperty("maskedRoutingNo", "****" + str(account, "routingNo").substring(Math.max(0, str(account, "routingNo").length() - 4)));
            linked.addProperty("showRoutingNo", "Y");
            list(c.session.user, "plaidPending").add(linked.deepCopy());
            found.add(linked);
        }
        return ok("Bank accounts.", found);
    }

    /** The bank of a routing number (seed "routingBanks"); an unknown number has none. */
    private PortalServer.Answer bankOfRoutingNumber(PortalServer.Call c) {
        JsonArray banks = new JsonArray();
        JsonElement name = server.seed.getAsJsonObject("routingBanks").get(c.field("routingNumber"));
        if (name != null) {
            JsonObject bank = with(new JsonObject(), "bankName", name);
            bank.addProperty("routingNo", c.field("routingNumber"));
            banks.add(bank);
        }
        return ok("Bank.", with(new JsonObject(), "bankInfoList", banks));
    }

    private JsonArray accounts(PortalServer.Call c) {
        return list(c.session.user, "bankAccounts");
    }

    private JsonObject payload(JsonObject account, String showSuccess) {
        JsonObject p = new JsonObject();
        p.addProperty("accountSerialNo", str(account, "accountSerialNo"));
        p.addProperty("showSuccessMsg", showSuccess);
        return p;
    }

    private PortalServer.Answer addAccount(PortalServer.Call c) {
        if (!c.field("achAccount.encryptedAccountNo").isEmpty()) {
            return addLinkedAccount(c);
        }
        String number = c.field("achAccount.accountNo");
        if (number.isEmpty() || c.field("achAccount.routingNo").isEmpty()) {
            return refuse("Enter the account and routing numbers.");
        }
        if (!c.field("achAccount.confirmAccountNo").isEmpty() && !number.equals(c.field("achAccount.confirmAccountNo"))) {
            return refuse("The account numbers do not match.");
        }
        JsonObject account = new JsonObject();
        account.addProperty("accountSerialNo", String.valueOf(TransfersActions.IDS.incrementAndGet()));
        account.addProperty("accountTitle", c.field("achAccount.accountTitle"));
        account.addProperty("accountNickName", c.field("achAccount.accountNickName"));
        account.addProperty("bankName", c.field("achAccount.bankName").isEmpty()
                ? str(server.seed.getAsJsonObject("routingBanks"), c.field("achAccount.routingNo")) : c.field("achAccount.bankName"));
        account.addProperty("accountType", c.field("achAccount.accountType"));
        account.addProperty("maskedAccountNo", "****" + number.substring(Math.max(0, number.length() - 4)));
        account.addProperty("maskedRoutingNo", "****" + c.field("achAccount.routingNo").substring(Math.max(0, c.field("achAccount.routingNo").length() - 4)));
        account.addProperty("status", "I");
        JsonArray trial = new JsonArray();
        trial.add(new BigDecimal(number.length() % 50 + 1).movePointLeft(2));
        trial.add(new BigDecimal(number.chars().sum() % 50 + 1).movePointLeft(2));
        account.add("trialDeposits", trial);
        account.addProperty("verificationAllowed", "Y");
        account.addProperty("editAllowed", "Y");
        account.addProperty("deleteAllowed", "Y");
        account.addProperty("b2CAllowed", false);
        account.addProperty("c2BAllowed", false);
        accounts(c).add(account);
        return ok("The bank account was added. It needs to be verified before use.", payload(account, "Y"));
    }

    /** An account that Link opened (fetchExternalAchAccountsList) is added verified, once. */
    private PortalServer.Answer addLinkedAccount(PortalServer.Call c) {
        JsonArray pending = list(c.session.user, "plaidPending");
        JsonObject linked = find(pending, "encryptedAccountNo", c.field("achAccount.encryptedAccountNo"));
        if (linked == null) {
            return refuse("This bank account is no longer available to add.");
        }
        pending.remove(linked);
        JsonObject account = new JsonObject();
        account.addProperty("accountSerialNo", String.valueOf(TransfersActions.IDS.incrementAndGet()));
        for (String name : new String[] {"accountTitle", "bankName", "accountType", "maskedAccountNo", "maskedRoutingNo"}) {
            account.addProperty(name, str(linked, name));
        }
        account.addProperty("accountNickName", str(linked, "bankName"));
        account.addProperty("status", "V");
        account.addProperty("verificationAllowed", "N");
        account.addProperty("editAllowed", "N");
        account.addProperty("deleteAllowed", "Y");
        account.addProperty("b2CAllowed", true);
        account.addProperty("c2BAllowed", true);
        accounts(c).add(account);
        return ok("The bank account was linked.", payload(account, "Y"));
    }

    /** Verification asks for the two trial deposits made to a new account. */
    private static JsonObject amountFields() {
        JsonObject fields = new JsonObject();
        fields.addProperty("showVerifyAmount1", "Y");
        fields.addProperty("showVerifyAmount2", "Y");
        fields.addProperty("descriptionText", "Enter the two small deposits we made to this account.");
        return fields;
    }

    private PortalServer.Answer verify(PortalServer.Call c) {
        JsonObject account = find(accounts(c), "accountSerialNo", c.field("achAccount.accountSerialNo"));
        if (account == null) {
            return refuse("No such bank account.");
        }
        JsonArray trial = account.has("trialDeposits") ? account.getAsJsonArray("trialDeposits") : new JsonArray();
        for (int i = 0; i < trial.size(); i++) {
            if (amount(c.field("achAccount.trialAmount" + (i + 1))).compareTo(trial.get(i).getAsBigDecimal()) != 0) {
                return refuse("The amounts do not match the trial deposits made to this account.");
            }
        }
        account.remove("trialDeposits");
        account.addProperty("status", "V");
        account.addProperty("verificationAllowed", "N");
        account.addProperty("b2CAllowed", true);
        account.addProperty("c2BAllowed", true);
        return ok("The bank account is verified.", payload(account, "Y"));
    }

    private PortalServer.Answer edit(PortalServer.Call c) {
        JsonObject account = find(accounts(c), "accountSerialNo", c.field("achAccount.accountSerialNo"));
        if (account == null) {
            return refuse("No such bank account.");
        }
        account.addProperty("accountNickName", c.field("achAccount.accountNickName"));
        account.addProperty("comments", c.field("achAccount.comments"));
        if (!c.field("achAccount.achType").isEmpty()) {
            account.addProperty("achType", c.field("achAccount.achType"));
        }
        return ok("The bank account was changed.", payload(account, "Y"));
    }

    private PortalServer.Answer delete(PortalServer.Call c) {
        JsonObject account = find(accounts(c), "accountSerialNo", c.field("achAccount.accountSerialNo"));
        if (account == null) {
            return refuse("No such bank account.");
        }
        accounts(c).remove(account);
        return ok("The bank account was deleted.", payload(account, "Y"));
    }

    private PortalServer.Answer bankToCard(PortalServer.Call c) {
        JsonObject account = find(accounts(c), "accountSerialNo", c.field("reloadFundsReqObj.accountSerialNo"));
        JsonObject card = null;
        for (JsonElement k : c.session.cards) {
            if (str(k.getAsJsonObject(), "cardReferenceNo").equals(c.field("reloadFundsReqObj.cardReferenceNo"))) {
                card = k.getAsJsonObject();
            }
        }
        BigDecimal amount = amount(c.field("reloadFundsReqObj.amount"));
        if (account == null || card == null || !account.get("b2CAllowed").getAsBoolean()) {
            return refuse("This bank account cannot load this card.");
        }
        if (amount.signum() <= 0) {
            return refuse("Enter an amount greater than zero.");
        }
        credit(card, amount);
        String id = record(c, "1", null, card, str(account, "bankName"), amount, LocalDate.now().toString(), "");
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("isApprovalPending", "N");
        return ok("The transfer was made.", payload);
    }

    /** Withdraws from a card to a linked bank account that may take it, within the card's balance. */
    private PortalServer.Answer cardToBank(PortalServer.Call c) {
        JsonObject account = find(accounts(c), "accountSerialNo", c.field("c2bTransferReqObj.accountSerialNo"));
        JsonObject card = null;
        for (JsonElement k : c.session.cards) {
            if (str(k.getAsJsonObject(), "cardReferenceNo").equals(c.field("c2bTransferReqObj.cardReferenceNo"))) {
                card = k.getAsJsonObject();
            }
        }
        BigDecimal amount = amount(c.field("c2bTransferReqObj.amount"));
        if (account == null || card == null || !account.get("c2BAllowed").getAsBoolean()) {
            return refuse("This card cannot send money to this bank account.");
        }
        if (amount.signum() <= 0) {
            return refuse("Enter an amount greater than zero.");
        }
        if (amount.compareTo(balance(card)) > 0) {
            return refuse("The card's balance is too low for this transfer.");
        }
        credit(card, amount.negate());
        String id = record(c, "2", card, null, str(account, "bankName"), amount, LocalDate.now().toString(), "");
        JsonObject payload = new JsonObject();
        payload.addProperty("transferId", id);
        payload.addProperty("isApprovalPending", "N");
        return ok("The transfer was made.", payload);
    }

    private String fee(String serviceId) {
        for (JsonElement m : server.seed.getAsJsonObject("cashout").getAsJsonArray("paymentMethod")) {
            if (str(m.getAsJsonObject(), "serviceId").equals(serviceId)) {
                return str(m.getAsJsonObject(), "fee");
            }
        }
        return "0.00";
    }

    /** Pays the whole balance out: the amount asked for and the option's fee must take it all. */
    private PortalServer.Answer cashOut(PortalServer.Call c) {
        JsonObject card = null;
        for (JsonElement k : c.session.cards) {
            if (str(k.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                card = k.getAsJsonObject();
            }
        }
        String serviceId = c.field("cashoutReqObj.serviceId");
        if (card == null) {
            return refuse("Choose the card to cash out.");
        }
        if (serviceId.contains("Trsfr") && (c.field("cashoutReqObj.AccountNumber").isEmpty() || c.field("cashoutReqObj.Bsb").isEmpty())) {
            return refuse("Enter the bank account to pay out to.");
        }
        BigDecimal amount = amount(c.field("cashoutReqObj.amount"));
        BigDecimal fee = amount(fee(serviceId));
        BigDecimal all = balance(card);
        if (amount.signum() <= 0 || amount.add(fee).compareTo(all) != 0) {
            return refuse("The amount and fee must make up the whole balance of " + all.toPlainString() + ".");
        }
        credit(card, all.negate());
        record(c, "2", card, null, "Cash-out", amount, LocalDate.now().toString(), serviceId);
        return ok("The balance of " + all.toPlainString() + " is on its way.", new JsonObject());
    }

    private PortalServer.Answer directDeposit(PortalServer.Call c) {
        JsonObject dd = server.seed.getAsJsonObject("directDeposit").deepCopy();
        dd.addProperty("ddAccountNo", "9" + c.field("cardReferenceNo"));
        return ok("Direct deposit.", dd);
    }

    // ---- direct deposit ----

    /**
     * The direct-deposit form of the card as a PDF file: its deposit account and the part of each pay check
     * to deposit (payCheckBasis E: all of it, A: payCheckAmount, P: payCheckPercentage from 1 to 100).
     */
    private PortalServer.Answer directDepositForm(PortalServer.Call c) {
        String part;
        try {
            switch (c.field("payCheckBasis")) {
                case "E":
                    part = "the entire pay check";
                    break;
                case "A":
                    BigDecimal amount = new BigDecimal(c.field("payCheckAmount"));
                    part = amount.signum() > 0 ? amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() + " of each pay check" : null;
                    break;
                case "P":
                    int percent = Integer.parseInt(c.field("payCheckPercentage"));
                    part = percent > 0 && percent <= 100 ? percent + "% of each pay check" : null;
                    break;
                default:
                    part = null;
            }
        } catch (NumberFormatException e) {
            part = null;
        }
        if (part == null) {
            return new PortalServer.Answer("VE", "Choose how much of the pay check to deposit.", null);
        }
        JsonObject dd = directDeposit(c).payload.getAsJsonObject();
        String text = "Direct deposit form. Bank: " + str(dd, "bankName") + ", routing number "
                + str(dd, "routingNumber") + ", account " + str(dd, "ddAccountNo") + " (" + str(dd, "accountType")
                + "). Deposit: " + part + ".";
        return PortalServer.pdf("Direct deposit form.", "DirectDepositForm.pdf", text);
    }

    private JsonArray available(PortalServer.Call c) {
        JsonArray wallets = new JsonArray();
        for (JsonElement w : server.seed.getAsJsonArray("walletCurrencies")) {
            boolean open = false;
            for (JsonElement k : c.session.cards) {
                open |= str(k.getAsJsonObject(), "currencyCode").equals(str(w.getAsJsonObject(), "currencyCode"));
                // The wallets the card already has (its purse accounts) are not offered again.
                if (str(k.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo")) && k.getAsJsonObject().has("purseAccountList")) {
                    for (JsonElement p : k.getAsJsonObject().getAsJsonArray("purseAccountList")) {
                        open |= str(p.getAsJsonObject(), "currencyCode").equals(str(w.getAsJsonObject(), "currencyCode"));
                    }
                }
            }
            if (!open) {
                wallets.add(w.deepCopy());
            }
        }
        return wallets;
    }

    /** Opens the chosen wallets as purse accounts of the card; the answer is the card's wallets. */
    private PortalServer.Answer addWallets(PortalServer.Call c) {
        JsonObject card = find(c.session.cards, "cardReferenceNo", c.field("cardReferenceNo"));
        int added = 0;
        for (String currency : c.field("currencyCodes").split(",")) {
            JsonObject wallet = find(available(c), "currencyCode", currency.trim());
            if (wallet != null && card != null) {
                wallet.addProperty("cardReferenceNo", c.field("cardReferenceNo") + "-" + currency.trim());
                wallet.addProperty("maskedCardNo", str(card, "maskedCardNo"));
                wallet.addProperty("fullMaskedCardNo", str(card, "fullMaskedCardNo"));
                wallet.addProperty("availableBalance", "0.00");
                wallet.addProperty("ledgerBalance", "0.00");
                list(card, "purseAccountList").add(wallet);
                added++;
            }
        }
        if (added == 0) {
            return refuse("Choose a wallet to add.");
        }
        return ok(added + " wallet(s) added.", card.getAsJsonArray("purseAccountList").deepCopy());
    }

    /** Renames one of the user's cards ("nickName", 1 to 20 characters); the answer is the card as it now stands. */
    private PortalServer.Answer nickName(PortalServer.Call c) {
        String name = c.field("nickName").trim();
        if (name.isEmpty() || name.length() > 20) {
            return new PortalServer.Answer("VE", "A nickname has 1 to 20 characters.", null);
        }
        for (JsonElement card : c.session.cards) {
            if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                card.getAsJsonObject().addProperty("nickName", name);
                return ok("The card is now called " + name + ".", card.getAsJsonObject().deepCopy());
            }
        }
        return new PortalServer.Answer("VE", "No card " + c.field("cardReferenceNo") + " was found.", null);
    }
}

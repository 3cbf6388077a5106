// Stand-in for the card platform's reward points and promotion services (part of the PortalServer
// stand-in). State lives on the seed user and changes with each call.
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;
import static com.i2c.stub.server.PortalServer.str;
import static com.i2c.stub.server.PortalServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * The rewards and promotions actions, registered on the server that creates it.
 */
public final class RewardsActions {

    public RewardsActions(PortalServer server) {
        server.signedIn("getRewardsCatalog", this::rewardsCatalog);
        server.signedIn("getRedeemRewardHistory", this::redeemHistory);
        server.signedIn("getRewardProductList", this::rewardProducts);
        server.signedIn("getRewardAchAccounts", c -> ok("Bank accounts.", c.session.user.getAsJsonArray("rewardBankAccounts").deepCopy()));
        server.signedIn("getRedeemAllAmount", c -> ok("Redeemable amount.", with(new JsonObject(), "cashbackAmount",
                new JsonPrimitive(cash(c, new BigDecimal(c.field("rewardRedeemRequest.redeemPoints"))).toPlainString()))));
        server.signedIn("redeemPoints", c -> redeem(c, "rewardRedeemRequest.rewardRedeemProduct.rwPoints"));
        server.signedIn("redeemReward", c -> redeem(c, "rewardRedeemRequest.rewardRedeemProduct.rwPoints"));
        server.signedIn("fetchProfileDataForRedeemPoints", this::shippingProfile);
        server.signedIn("fetchAvailablePromotions", c -> ok("Promotions.", c.session.user.getAsJsonArray("availablePromotions").deepCopy()));
        server.signedIn("verifyAvailablePromotion", this::verifyPromotion);
        server.signedIn("availPromotion", c -> availPromotion(c, false));
        server.signedIn("updatePromotion", c -> availPromotion(c, true));
    }

    // ---- rewards -------------------------------------------------------------------------------------

    private BigDecimal points(PortalServer.Call c) {
        return new BigDecimal(str(c.session.user, "rewardPoints"));
    }

    private BigDecimal cash(PortalServer.Call c, BigDecimal points) {
        return points.multiply(new BigDecimal(str(c.session.user, "pointValue"))).setScale(2, RoundingMode.HALF_UP);
    }

    private PortalServer.Answer rewardsCatalog(PortalServer.Call c) {
        JsonObject payload = new JsonObject();
        payload.addProperty("availablePoints", points(c).toPlainString());
        payload.addProperty("redeemablePoints", points(c).toPlainString());
        payload.addProperty("cashbackAmount", cash(c, points(c)));
        // A card listed in segregatedPointsCards keeps its points per promotion.
        boolean segregated = c.session.user.has("segregatedPointsCards")
                && c.session.user.getAsJsonArray("segregatedPointsCards").contains(new JsonPrimitive(c.field("cardReferenceNo")));
        payload.addProperty("instantCashShowSegregatedPoints", segregated ? "Y" : "N");
        if (segregated) {
            payload.add("rwPromotionsListWithRedValAmt", c.session.user.getAsJsonArray("rewardPromotions").deepCopy());
            payload.addProperty("showAllPromotionsOpt", str(c.session.user, "showAllPromotionsOpt"));
        }
        payload.add("rewardCategories", c.session.user.getAsJsonArray("rewardCategories").deepCopy());
        return ok("Rewards catalog.", payload);
    }

    /** The redemptions, of the category asked for when one is given. */
    private PortalServer.Answer redeemHistory(PortalServer.Call c) {
        String category = c.field("rewardRedeemRequest.rewardRedeemProduct.productCatId");
        JsonArray history = new JsonArray();
        if (!c.field("rewardRedeemRequest.pageNo").matches("1?")) {
            return ok("Redemptions.", with(new JsonObject(), "redeemRewardHistoryInfo", history));
        }
        for (JsonElement h : c.session.user.getAsJsonArray("redeemHistory")) {
            JsonObject product = h.getAsJsonObject().getAsJsonObject("rewardProductsInfo");
            if (category.isEmpty() || (product != null && str(product, "productCatId").equals(category))) {
                history.add(h.deepCopy());
            }
        }
        return ok("Redemptions.", with(new JsonObject(), "redeemRewardHistoryInfo", history));
    }

    /** The fields of the shipping address a retail reward goes to, filled from the user's address. */
    private PortalServer.Answer shippingProfile(PortalServer.Call c) {
        JsonArray fields = new JsonArray();
        c.session.user.getAsJsonObject("shippingAddress").entrySet().forEach(e -> {
            JsonObject field = new JsonObject();
            field.addProperty("procFieldId", e.getKey());
            field.add("fieldValue", e.getValue());
            field.addProperty("isMandatory", "Y");
            fields.add(field);
        });
        JsonArray profiles = new JsonArray();
        profiles.add(with(new JsonObject(), "procOptFieldList", fields));
        return ok("Shipping profile.", profiles);
    }

    private PortalServer.Answer rewardProducts(PortalServer.Call c) {
        String category = c.field("rewardRedeemRequest.rewardRedeemProduct.productCatId");
        JsonArray products = new JsonArray();
        for (JsonElement p : c.session.user.getAsJsonArray("rewardProducts")) {
            if (category.isEmpty() || str(p.getAsJsonObject(), "productCatId").equals(category)) {
                products.add(p.deepCopy());
            }
        }
        return ok("Reward products.", products);
    }

    /** Takes the points from the user's balance and records the redemption. */
    private PortalServer.Answer redeem(PortalServer.Call c, String pointsField) {
        boolean all = "true".equalsIgnoreCase(c.field("rewardRedeemRequest.redeemAllPromotions"));
        String asked = c.field(pointsField).isEmpty() ? c.field("rewardRedeemRequest.redeemPoints") : c.field(pointsField);
        BigDecimal points;
        try {
            points = new BigDecimal(asked);
        } catch (NumberFormatException e) {
            return new PortalServer.Answer("VE", "Enter the points to redeem.", null);
        }
        if (points.signum() <= 0 || points.compareTo(points(c)) > 0) {
            return new PortalServer.Answer("VE", "You have " + points(c).toPlainString() + " points to redeem.", null);
        }
        JsonObject promotion = promotion(c);
        if (promotion != null && points.compareTo(new BigDecimal(str(promotion, "availablePoints"))) > 0) {
            return new PortalServer.Answer("VE", "This promotion has " + str(promotion, "availablePoints") + " points to redeem.", null);
        }
        JsonObject bank = null;
        if ("B".equals(c.field("rewardRedeemRequest.rewardRedeemProduct.productCatId"))) {
            for (JsonElement account : c.session.user.getAsJsonArray("rewardBankAccounts")) {
                if (str(account.getAsJsonObject(), "accountSerialNo").equals(c.field("rewardRedeemRequest.bankAcctNo"))) {
                    bank = account.getAsJsonObject();
                }
            }
            if (bank == null) {
                return new PortalServer.Answer("VE", "Choose the bank account the cash goes to.", null);
            }
        }
        c.session.user.addProperty("rewardPoints", points(c).subtract(points).toPlainString());
        if (all && c.session.user.has("rewardPromotions")) {
            // Redeem all takes the points from each promotion in turn, one redemption each.
            for (JsonElement p : c.session.user.getAsJsonArray("rewardPromotions")) {
                BigDecimal taken = points.min(new BigDecimal(str(p.getAsJsonObject(), "availablePoints")));
                if (taken.signum() > 0) {
                    record(c, p.getAsJsonObject(), null, taken);
                    points = points.subtract(taken);
                }
            }
            return ok("You redeemed " + asked + " points.", with(new JsonObject(), "remainingPoints",
                    new JsonPrimitive(points(c).toPlainString())));
        }
        record(c, promotion, bank, points);
        return ok("You redeemed " + points.toPlainString() + " points.", with(new JsonObject(), "remainingPoints",
                new JsonPrimitive(points(c).toPlainString())));
    }

    /** Lists a redemption of these points, from the promotion when one is given (its points go down). */
    private void record(PortalServer.Call c, JsonObject promotion, JsonObject bank, BigDecimal points) {
        JsonObject entry = new JsonObject();
        if (bank != null) {
            entry.addProperty("bankAccountName", str(bank, "accountNickName"));
            entry.addProperty("lastFourDigitsOfAcctNo", str(bank, "maskedAccountNo").replaceAll(".*(.{4})$", "$1"));
        }
        entry.addProperty("productId", c.field("rewardRedeemRequest.rewardRedeemProduct.productId"));
        for (JsonElement p : c.session.user.getAsJsonArray("rewardProducts")) {
            if (str(p.getAsJsonObject(), "productId").equals(c.field("rewardRedeemRequest.rewardRedeemProduct.productId"))) {
                entry.add("rewardProductsInfo", p.deepCopy());
            }
        }
        if (promotion != null) {
            // The promotion's points go down by those redeemed; the redemption is listed with the cash ones.
            BigDecimal left = new BigDecimal(str(promotion, "availablePoints")).subtract(points);
            promotion.addProperty("availablePoints", left);
            promotion.addProperty("availablePointsAmt", cash(c, left).toPlainString());
            entry.addProperty("promotionName", str(promotion, "promotionName"));
            entry.add("rewardProductsInfo", with(new JsonObject(), "productCatId", new JsonPrimitive("C")));
        }
        // A promotion's redemption carries its time, as the promotions page reads it.
        String done = promotion == null ? java.time.LocalDate.now().toString()
                : java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        entry.addProperty("rewardRedeemDoneDate", done);
        if (promotion != null) {
            entry.addProperty("rewardRedeemDoneTime", done);
        }
        entry.addProperty("rewardRedeemPointsStr", points.toPlainString());
        entry.addProperty("rewardRedeemAmount", cash(c, points));
        entry.addProperty("redemptionType", "R");
        c.session.user.getAsJsonArray("redeemHistory").add(entry);
    }

    /** The user's cash back promotion that a redemption names (rewardRedeemRequest.promotionId), or null. */
    private JsonObject promotion(PortalServer.Call c) {
        if (c.field("rewardRedeemRequest.promotionId").isEmpty() || !c.session.user.has("rewardPromotions")) {
            return null;
        }
        for (JsonElement p : c.session.user.getAsJsonArray("rewardPromotions")) {
            if (str(p.getAsJsonObject(), "promotionId").equals(c.field("rewardRedeemRequest.promotionId"))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- promotions ----------------------------------------------------------------------------------

    private PortalServer.Answer verifyPromotion(PortalServer.Call c) {
        String asked = c.field("promotionBean.amount").isEmpty() ? c.field("promotionBean.chReqAmt") : c.field("promotionBean.amount");
        String mode = c.field("promotionBean.availInstallmentMode") + c.field("promotionBean.availDeferredMode");
        if (asked.isEmpty() && !mode.isEmpty()) {
            // A balance is spread: the card's current balance, or its last statement's.
            for (JsonElement card : c.session.cards) {
                if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))) {
                    String statement = str(card.getAsJsonObject(), "statementBalance");
                    asked = "S".equals(mode) && !statement.isEmpty() ? statement : str(card.getAsJsonObject(), "ledgerBalance");
                }
            }
        }
        String transfer = c.field("promotionBean.pursePromotionBean.chReqAmt");
        if (!transfer.isEmpty()) {
            asked = transfer;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(asked);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (!transfer.isEmpty()) {
            // A balance transfer moves the amount onto this card: it must be above zero and within its available credit.
            for (JsonElement card : c.session.cards) {
                if (str(card.getAsJsonObject(), "cardReferenceNo").equals(c.field("cardReferenceNo"))
                        && (amount.signum() <= 0 || amount.compareTo(new BigDecimal(str(card.getAsJsonObject(), "availableBalance"))) > 0)) {
                    return new PortalServer.Answer("VE", "The amount to transfer must be above zero and within the card's available credit.", null);
                }
            }
        }
        String months = c.field("promotionBean.installmentMonth") + c.field("promotionBean.deferredMonth");
        int installments = Math.max(1, parse(months.isEmpty() ? c.field("promotionBean.noOfInstallment") : months, 1));
        JsonObject info = new JsonObject();
        info.addProperty("totalInstallments", String.valueOf(installments));
        info.addProperty("numberOfInstallment", String.valueOf(installments));
        BigDecimal apr = apr(c, months.isEmpty() ? "" : String.valueOf(installments));
        // simple interest at the APR over the plan's months
        BigDecimal total = amount.add(amount.multiply(apr).multiply(BigDecimal.valueOf(installments))
                .divide(BigDecimal.valueOf(1200), 2, RoundingMode.HALF_UP));
        info.addProperty("principalAmt", amount.toPlainString());
        info.addProperty("installmentAmt", total.divide(BigDecimal.valueOf(installments), 2, RoundingMode.HALF_UP).toPlainString());
        info.addProperty("totalPayableAmount", total.toPlainString());
        info.addProperty("aprValue", apr.toPlainString());
        return ok("Promotion terms.", with(new JsonObject(), "installmentInfo", info));
    }

    /** The APR of the promotion asked for: its plan of this many installments, else its own rate. */
    private BigDecimal apr(PortalServer.Call c, String installments) {
        for (JsonElement p : c.session.user.getAsJsonArray("availablePromotions")) {
            JsonObject promo = p.getAsJsonObject();
            if (!str(promo, "promoId").equals(c.field("promotionBean.promoId"))) {
                continue;
            }
            if (promo.has("promoInstallmentPlansList")) {
                for (JsonElement plan : promo.getAsJsonArray("promoInstallmentPlansList")) {
                    if (str(plan.getAsJsonObject(), "noOfInst").equals(installments)) {
                        return new BigDecimal(str(plan.getAsJsonObject(), "aprPercentage"));
                    }
                }
            }
            return str(promo, "aprRate").isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(promo, "aprRate"));
        }
        return BigDecimal.ZERO;
    }

    private PortalServer.Answer availPromotion(PortalServer.Call c, boolean update) {
        JsonArray availed = c.session.user.getAsJsonArray("availedPromotions");
        JsonObject request = new JsonObject();
        c.form.forEach((k, v) -> {
            if (k.startsWith("promotionBean.")) {
                request.addProperty(k.substring("promotionBean.".length()), v);
            }
        });
        if (update) {
            for (JsonElement a : availed) {
                if (str(a.getAsJsonObject(), "requestId").equals(c.field("promotionBean.requestId"))) {
                    request.entrySet().forEach(e -> a.getAsJsonObject().add(e.getKey(), e.getValue()));
                    return ok("Your promotion request was updated.", new JsonPrimitive(str(a.getAsJsonObject(), "requestId")));
                }
            }
            return new PortalServer.Answer("VE", "The promotion request was not found.", null);
        }
        request.addProperty("requestId", String.valueOf(availed.size() + 1));
        availed.add(request);
        return ok("Your promotion request was received.", new JsonPrimitive(str(request, "requestId")));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

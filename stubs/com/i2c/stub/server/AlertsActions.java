// Stand-in for the card platform's alert, reward and promotion services (part of the PortalServer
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
 * The alerts, rewards and promotions actions, registered on the server that creates it.
 */
public final class AlertsActions {

    private static final int HISTORY_PAGE = 25;
    private static final String BEAN = "alertsBean[0].";

    public AlertsActions(PortalServer server) {
        server.signedIn("fetchAccountAlerts", this::accountAlerts);
        server.signedIn("updateAccountAlerts", this::updateAccountAlerts);
        server.signedIn("fetchAlertSettingsOptions", c -> ok("Alert settings.", settings(c).deepCopy()));
        server.signedIn("updateAlertSettings", this::updateAlertSettings);
        server.signedIn("fetchAlertHistory", this::alertHistory);
        server.signedIn("getRewardsCatalog", this::rewardsCatalog);
        server.signedIn("getRedeemRewardHistory", c -> ok("Redemptions.", with(new JsonObject(), "redeemRewardHistoryInfo",
                c.session.user.getAsJsonArray("redeemHistory").deepCopy())));
        server.signedIn("getRewardProductList", this::rewardProducts);
        server.signedIn("getRewardAchAccounts", c -> ok("Bank accounts.", c.session.user.getAsJsonArray("rewardBankAccounts").deepCopy()));
        server.signedIn("getRedeemAllAmount", c -> ok("Redeemable amount.", with(new JsonObject(), "cashbackAmount",
                new JsonPrimitive(cash(c, points(c)).toPlainString()))));
        server.signedIn("redeemPoints", c -> redeem(c, "rewardRedeemRequest.rewardRedeemProduct.rwPoints"));
        server.signedIn("redeemReward", c -> redeem(c, "rewardRedeemRequest.rewardRedeemProduct.rwPoints"));
        server.signedIn("fetchProfileDataForRedeemPoints", c -> ok("Shipping profile.", new JsonArray()));
        server.signedIn("fetchAvailablePromotions", c -> ok("Promotions.", c.session.user.getAsJsonArray("availablePromotions").deepCopy()));
        server.signedIn("verifyAvailablePromotion", this::verifyPromotion);
        server.signedIn("availPromotion", c -> availPromotion(c, false));
        server.signedIn("updatePromotion", c -> availPromotion(c, true));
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
            } else if (!name.contains("[")) {
                alert.addProperty(name, field.getValue());
            }
        }
        alert.add("selectedMCCs", selected);
        JsonArray updated = new JsonArray();
        updated.add(alert.deepCopy());
        return ok("Your alert was updated.", updated);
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

    private PortalServer.Answer alertHistory(PortalServer.Call c) {
        JsonArray all = c.session.user.getAsJsonArray("alertHistory");
        int page = Math.max(1, parse(c.field("alertHistoryReq.pageNo"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(all.size(), page * HISTORY_PAGE); i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject payload = new JsonObject();
        payload.add("alerthistoryList", rows);
        payload.addProperty("numberOfPages", (all.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
        payload.add("selectedChannelList", c.session.user.getAsJsonArray("alertChannels").deepCopy());
        payload.add("criteriaList", new JsonArray());
        return ok("Alert history.", payload);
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
        payload.addProperty("instantCashShowSegregatedPoints", "N");
        payload.add("rewardCategories", c.session.user.getAsJsonArray("rewardCategories").deepCopy());
        return ok("Rewards catalog.", payload);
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
        String asked = all ? points(c).toPlainString() : c.field(pointsField).isEmpty() ? c.field("rewardRedeemRequest.redeemPoints") : c.field(pointsField);
        BigDecimal points;
        try {
            points = new BigDecimal(asked);
        } catch (NumberFormatException e) {
            return new PortalServer.Answer("VE", "Enter the points to redeem.", null);
        }
        if (points.signum() <= 0 || points.compareTo(points(c)) > 0) {
            return new PortalServer.Answer("VE", "You have " + points(c).toPlainString() + " points to redeem.", null);
        }
        c.session.user.addProperty("rewardPoints", points(c).subtract(points).toPlainString());
        JsonObject entry = new JsonObject();
        entry.addProperty("productId", c.field("rewardRedeemRequest.rewardRedeemProduct.productId"));
        entry.addProperty("rewardRedeemPointsStr", points.toPlainString());
        entry.addProperty("rewardRedeemAmount", cash(c, points));
        entry.addProperty("redemptionType", "R");
        c.session.user.getAsJsonArray("redeemHistory").add(entry);
        return ok("You redeemed " + points.toPlainString() + " points.", with(new JsonObject(), "remainingPoints",
                new JsonPrimitive(points(c).toPlainString())));
    }

    // ---- promotions ----------------------------------------------------------------------------------

    private PortalServer.Answer verifyPromotion(PortalServer.Call c) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.field("promotionBean.amount").isEmpty() ? c.field("promotionBean.chReqAmt") : c.field("promotionBean.amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        int installments = Math.max(1, parse(c.field("promotionBean.noOfInstallment"), 1));
        JsonObject info = new JsonObject();
        info.addProperty("totalInstallments", String.valueOf(installments));
        info.addProperty("numberOfInstallment", String.valueOf(installments));
        info.addProperty("principalAmt", amount.toPlainString());
        info.addProperty("installmentAmt", amount.divide(BigDecimal.valueOf(installments), 2, RoundingMode.HALF_UP).toPlainString());
        info.addProperty("totalPayableAmount", amount.toPlainString());
        info.addProperty("aprValue", "0");
        return ok("Promotion terms.", with(new JsonObject(), "installmentInfo", info));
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

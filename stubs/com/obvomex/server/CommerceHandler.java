/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): subscriptions, coins, gifts, the shop, tickets and receipts. Its data: commerce.json.
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommerceHandler extends StandInHandler {

    private static final int PAGE_SIZE = 10;
    private static final int COIN_PAGE_SIZE = 15;
    private static final String[] PERIODS = {"monthly", "annually", "season_pass", "fixed_period"};
    private static final String[] TYPES = {"Monthly", "Annually", "Season Pass", "Fixed Period"};

    public CommerceHandler(ObvoMexServerStandIn server) {
        super(server, "commerce.json");
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v3/internal_merchandises/(\\d+)")) {
            JsonObject product = data.getAsJsonObject("merchandise").getAsJsonObject(call.group(1));
            if (call.client() == null && call.user() == null) {
                call.fail(401, "Invalid access token");
            } else if (product == null) {
                call.fail(404, "Product not found");
            } else {
                JsonObject answer = new JsonObject();
                answer.add("merchandise_item", product);
                if (product.has("concerts")) { // a concert_ticket product: its concerts, by the server's clock
                    answer.add("concerts", product.get("concerts"));
                    answer.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
                }
                call.ok(answer);
            }
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v4/clients/(\\d+)/merchandise_categories")) {
            if (call.client() == null || call.client() != Long.parseLong(call.group(1))) {
                call.fail(401, "Invalid access token");
            } else {
                JsonObject answer = new JsonObject();
                answer.add("categories", data.get("merchandise_categories"));
                call.ok(answer);
            }
            return true;
        }
        if (call.host == Call.Host.OBVOMEX && call.is("GET", "/v3/deals/(\\d+)")) {
            JsonObject deal = data.getAsJsonObject("deals").getAsJsonObject(call.group(1));
            if (call.client() == null && call.user() == null) {
                call.fail(401, "Invalid access token");
            } else if (deal == null) {
                call.fail(404, "Deal not found");
            } else if (deal.get("expired").getAsBoolean()) {
                call.fail(406, "This deal has ended");
            } else {
                JsonObject shown = deal.deepCopy();
                shown.remove("retailer_code"); // the retailer's to give, not the app's to read
                call.ok(shown);
            }
            return true;
        }
        if (call.host != Call.Host.API) {
            return false;
        }
        JsonObject user = call.user();
        if (!isCommerceCall(call) && !(call.is("GET", "/v3/accounts/interactions") && call.param("type").equals("coin"))) {
            return false;
        }
        if (user == null) {
            call.fail(401, "Invalid access token");
            return true;
        }
        String userId = ObvoMexServerStandIn.string(user, "_id");
        synchronized (data) {
            if (call.is("POST", "/v1/users/([0-9a-f]+)/(award_points|update_swag)")) {
                award(call, call.group(1), call.group(2).equals("award_points") ? "score" : "coin_balance");
            } else if (call.is("GET", "/v3/accounts/interactions")) {
                coinInteractions(call, userId);
            } else if (call.is("GET", "/swags")) {
                gifts(call);
            } else if (call.is("POST", "/users/([0-9a-f]+)/gift/([^/]+)")) {
                sendGift(call, user, call.group(1), call.group(2));
            } else if (call.is("GET", "/v2/concerts/available_ticket")) {
                JsonArray seats = new JsonArray();
                for (String id : call.param("concert_ids").split("\\D+")) {
                    if (!id.isEmpty() && concert(id) != null) seats.add(tickets(id, userId));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
                answer.add("seat_info", seats);
                call.ok(answer);
            } else if (call.is("POST", "/concerts/block_seats")) {
                blockSeats(call, userId);
            } else if (call.is("DELETE", "/concerts/(\\d+)")) {
                JsonObject hold = find(list("holds", userId), "purchase_id", call.group(1));
                if (hold == null || !hold.has("concert_id")) {
                    call.fail(404, "Seats not found");
                } else {
                    list("holds", userId).remove(hold);
                    call.ok(new JsonObject());
                }
            } else if (call.is("GET", "/v0/users/([0-9a-f]+)/get_subscriptions")) {
                subscriptions(call, call.group(1));
            } else if (call.is("POST", "/v2/packages/payment")) {
                payForPackage(call, userId);
            } else if (call.is("POST", "/v2/packages/check_(gift|redemption)_code")) {
                checkCode(call, call.group(1), userId, false);
            } else if (call.is("POST", "/v2/packages/(gift|redemption)_redeem")) {
                checkCode(call, call.group(1), userId, true);
            } else if (call.is("POST", "/v2/packages/cancel")) {
                cancelPackage(call, userId);
            } else if (call.is("PUT", "/v2/packages/update_basic_details")) {
                updateBasicDetails(call, user, true);
            } else if (call.is("PUT", "/v1/users/update_basic_details")) {
                updateBasicDetails(call, user, false);
            } else if (call.is("POST", "/v1/purchases/update_auto_renew")) {
                toggleAutoRenew(call, userId);
            } else if (call.is("POST", "/v1/purchases")) {
                payInPlay(call, userId);
            } else if (call.is("GET", "/cards")) {
                JsonObject answer = new JsonObject();
                JsonArray cards = list("cards", userId);
                if (cards.size() > 0) answer.add("card", cards.get(cards.size() - 1));
                call.ok(answer);
            } else if (call.is("DELETE", "/cards/([0-9a-f]+)")) {
                JsonObject card = find(list("cards", userId), "_id", call.group(1));
                if (card == null) {
                    call.fail(404, "Card not found");
                } else {
                    list("cards", userId).remove(card);
                    call.ok(new JsonObject());
                }
            } else if (call.is("POST", "/cards")) {
                // a card is tokenised by the payment host; a token it never issued is refused
                call.fail(422, "Invalid card token " + call.param("stripe_token"));
            } else if (call.is("GET", "/merchandise_variants/available_variant")) {
                JsonArray info = new JsonArray();
                for (String id : call.param("variant_ids").split(",")) {
                    if (combination(id) == null) {
                        call.fail(404, "Variant " + id + " not found");
                        return true;
                    }
                    info.add(availability(id, userId));
                }
                JsonObject answer = new JsonObject();
                answer.add("combination_info", info);
                call.ok(answer);
            } else if (call.is("POST", "/merchandise_variants/block")) {
                block(call, userId);
            } else if (call.is("POST", "/merchandise_variants/block_cart_items")) {
                blockCart(call, userId);
            } else if (call.is("POST", "/users/([0-9a-f]+)/unlock/([^/]+)")) {
                unlock(call, userId);
            } else if (call.is("POST", "/v2/packages/check_discount_code")) {
                checkDiscountCode(call);
            } else if (call.is("POST", "/v3/digital_purchases/payment")) {
                payForDigitalPurchase(call, userId);
            } else if (call.is("POST", "/v1/deals/redeem")) {
                redeemDeal(call, userId);
            } else if (call.is("POST", "/v1/cards/payment")) {
                payForMerchandise(call, userId);
            } else if (call.is("DELETE", "/merchandise_variants/(\\d+)")) {
                JsonObject hold = find(list("holds", userId), "purchase_id", call.group(1));
                if (hold == null) {
                    call.fail(404, "Hold not found");
                } else {
                    list("holds", userId).remove(hold);
                    call.ok(new JsonObject());
                }
            } else if (call.is("GET", "/v3/cart_items")) {
                for (JsonElement item : list("cart_items", userId)) {
                    JsonObject merchandise = item.getAsJsonObject().getAsJsonObject("merchandise");
                    JsonObject now = availability(ObvoMexServerStandIn.string(merchandise, "variant_combination_id"), userId);
                    merchandise.add("total_remaining_inventory", now.get("total_remaining_inventory"));
                    merchandise.add("remaining_combination_per_user", now.get("remaining_combination_per_user"));
                }
                JsonObject answer = new JsonObject();
                answer.add("cart_items", list("cart_items", userId));
                call.ok(answer);
            } else if (call.is("POST", "/v3/cart_items")) {
                addToCart(call, userId);
            } else if (call.is("DELETE", "/v3/cart_items/(\\d+)")) {
                JsonObject item = find(list("cart_items", userId), "id", call.group(1));
                if (item == null) {
                    call.fail(404, "Cart item not found");
                } else {
                    list("cart_items", userId).remove(item);
                    call.ok(new JsonObject());
                }
            } else if (call.is("GET", "/purchase_history")) {
                purchaseHistory(call, userId);
            } else if (call.is("POST", "/purchase_history/raise_refund")) {
                raiseRefund(call, userId);
            } else if (call.is("GET", "/v0/purchase_history/refund_detail")) {
                JsonObject purchase = find(list("purchases", userId), "transaction_charge_id", call.param("charge_id"));
                if (purchase == null) {
                    call.fail(404, "Purchase not found");
                } else {
                    call.ok(purchase.has("refunds") ? purchase.get("refunds") : new JsonArray());
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private static boolean isCommerceCall(Call call) {
        return call.path.matches("/v1/users/[0-9a-f]+/(award_points|update_swag)|/v2/concerts/available_ticket|/concerts/(block_seats|\\d+)|/swags|/users/[0-9a-f]+/gift/[^/]+|/v0/users/[^/]+/get_subscriptions|/v2/packages/(payment|cancel|update_basic_details|check_gift_code|check_redemption_code|gift_redeem|redemption_redeem)|/v1/users/update_basic_details|/v1/purchases(/update_auto_renew)?|/cards(/[^/]+)?"
                + "|/purchase_history(/raise_refund)?|/v0/purchase_history/refund_detail|/merchandise_variants/(available_variant|block|block_cart_items|\\d+)|/v1/cards/payment|/v1/deals/redeem|/v2/packages/check_discount_code|/v3/digital_purchases/payment|/users/[0-9a-f]+/unlock/[^/]+|/v3/cart_items(/\\d+)?");
    }

    // ======================= coins and gifts ==============================================

    /**
     * Points (a watched video, a played song) added to the signed-in user's score, or coins added to or spent from
     * its coin balance (update_swag: the coin swag's quantity). A score award with its user_action (the coin
     * interaction type) is the user's coin interaction.
     */
    private void award(Call call, String userId, String field) throws IOException {
        JsonObject user = call.user();
        if (!ObvoMexServerStandIn.string(user, "_id").equals(userId)) {
            call.fail(401, "Invalid access token");
            return;
        }
        double points;
        try {
            points = Double.parseDouble(call.param("points"));
        } catch (NumberFormatException e) {
            call.fail(422, "points must be a number");
            return;
        }
        user.addProperty(field, (user.has(field) ? user.get(field).getAsDouble() : 0) + points);
        if (field.equals("score") && call.param("user_action").matches("\\d+")) {
            coinEarned(userId, Integer.parseInt(call.param("user_action")), points);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(field, user.get(field).getAsString());
        call.ok(answer);
    }

    /** Points that the user earned by an action (the app's coin interaction type): the user's coin interaction. */
    public void coinEarned(String userId, int action, double points) {
        synchronized (data) {
            JsonObject interaction = new JsonObject();
            interaction.addProperty("_id", "coin-" + nextId());
            interaction.addProperty("_type", "UserScoreCoin");
            interaction.addProperty("action", action);
            interaction.addProperty("user_points", points);
            interaction.addProperty("quantity", points);
            interaction.addProperty("is_unread", true);
            interaction.addProperty("_create_date", now());
            list("coin_interactions", userId).add(interaction);
        }
    }

    /** The user's coin interactions, newest first, a page (of the app's 15) at a time; each created by the user. */
    private void coinInteractions(Call call, String userId) throws IOException {
        int page = call.param("page").matches("\\d+") ? Integer.parseInt(call.param("page")) : 1;
        JsonArray all = list("coin_interactions", userId);
        JsonObject me = new JsonObject();
        me.addProperty("_id", userId);
        me.add("username", server.user(userId).get("username"));
        JsonArray items = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * COIN_PAGE_SIZE; i >= 0 && i >= all.size() - page * COIN_PAGE_SIZE; i--) {
            JsonObject interaction = all.get(i).getAsJsonObject().deepCopy();
            interaction.addProperty("user", userId);
            interaction.add("created_by", me);
            interaction.addProperty("liked_user_count", 0);
            items.add(interaction);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        call.ok(answer);
    }

    /** The swags of the asked type and status (type 6: the gifts one user sends another), cheapest first. */
    private void gifts(Call call) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement gift : data.getAsJsonArray("gifts")) {
            if ((call.param("type").isEmpty() || ObvoMexServerStandIn.string(gift.getAsJsonObject(), "type").equals(call.param("type")))
                    && (call.param("status").isEmpty() || ObvoMexServerStandIn.string(gift.getAsJsonObject(), "status").equals(call.param("status")))) {
                found.add(gift);
            }
        }
        call.ok(found);
    }

    /** A gift sent to another user: the receiver is told (a Gift interaction with the message); the sender pays its price by update_swag. */
    private void sendGift(Call call, JsonObject sender, String toId, String giftId) throws IOException {
        JsonObject gift = find(data.getAsJsonArray("gifts"), "_id", giftId);
        if (server.user(toId) == null || gift == null) {
            call.fail(404, server.user(toId) == null ? "User not found" : "Gift not found");
            return;
        }
        JsonObject from = new JsonObject();
        for (String key : new String[]{"_id", "username", "first_name", "last_name"}) from.add(key, sender.get(key));
        JsonObject interaction = new JsonObject();
        interaction.addProperty("_id", "gift-" + nextId());
        interaction.addProperty("user", toId);
        interaction.addProperty("_type", "Gift");
        interaction.addProperty("action", 1);
        interaction.add("created_by", from);
        interaction.add("swag", gift);
        interaction.addProperty("text", call.param("message"));
        interaction.addProperty("is_unread", true);
        interaction.addProperty("_create_date", now());
        interaction.addProperty("liked_user_count", 0);
        server.handler(ChatPublishHandler.class).items("interactions").add(interaction);
        call.ok(interaction);
    }

    // ======================= concert tickets ==============================================

    /** The concert of that id, with its product's title under "product_title", or null. */
    private JsonObject concert(String id) {
        JsonObject products = data.getAsJsonObject("merchandise");
        for (String productId : products.keySet()) {
            JsonObject product = products.getAsJsonObject(productId);
            JsonObject concert = product.has("concerts") ? find(product.getAsJsonArray("concerts"), "_id", id) : null;
            if (concert != null) {
                concert = concert.deepCopy();
                concert.add("product_title", product.get("title"));
                return concert;
            }
        }
        return null;
    }

    /** The concert's tickets left (less every user's holds and sales) and what the user may still buy of them. */
    private JsonObject tickets(String id, String userId) {
        JsonObject concert = concert(id);
        int left = concert.get("tickets").getAsInt(), mine = 0;
        for (String user : data.getAsJsonObject("holds").keySet()) {
            for (JsonElement hold : list("holds", user)) {
                if (ObvoMexServerStandIn.string(hold.getAsJsonObject(), "concert_id").equals(id)) {
                    left -= hold.getAsJsonObject().get("quantity").getAsInt();
                    if (user.equals(userId)) mine += hold.getAsJsonObject().get("quantity").getAsInt();
                }
            }
        }
        JsonObject sold = data.getAsJsonObject("tickets_bought");
        for (String user : sold.keySet()) {
            int bought = sold.getAsJsonObject(user).has(id) ? sold.getAsJsonObject(user).get(id).getAsInt() : 0;
            left -= bought;
            if (user.equals(userId)) mine += bought;
        }
        JsonObject info = new JsonObject();
        info.addProperty("_id", Integer.parseInt(id));
        info.addProperty("total_remaining_tickets", Math.max(0, left));
        info.addProperty("remaining_ticket_per_user", Math.max(0, Math.min(left, concert.get("max_per_user").getAsInt() - mine)));
        return info;
    }

    /** Seats held for the user's checkout (a seat_id), within the tickets left and the user's limit. */
    private void blockSeats(Call call, String userId) throws IOException {
        String id = call.param("concert_id");
        int quantity = call.param("quantity").matches("\\d+") ? Integer.parseInt(call.param("quantity")) : 0;
        if (concert(id) == null) {
            call.fail(404, "Concert not found");
        } else if (quantity < 1 || quantity > tickets(id, userId).get("remaining_ticket_per_user").getAsInt()) {
            call.fail(422, "Only " + tickets(id, userId).get("remaining_ticket_per_user").getAsInt() + " tickets left for you");
        } else {
            JsonObject hold = new JsonObject();
            hold.addProperty("purchase_id", nextId());
            hold.addProperty("concert_id", id);
            hold.addProperty("quantity", quantity);
            list("holds", userId).add(hold);
            JsonObject answer = new JsonObject();
            answer.add("seat_id", hold.get("purchase_id"));
            call.ok(answer);
        }
    }

    /** Held seats paid: the user's tickets of the concert, and a concert purchase in the history, with the concert's address, start and place for its receipt. */
    private JsonObject buyTickets(JsonObject hold, String userId, Call call) throws IOException {
        String id = ObvoMexServerStandIn.string(hold, "concert_id");
        int quantity = hold.get("quantity").getAsInt();
        list("holds", userId).remove(hold);
        JsonObject sold = data.getAsJsonObject("tickets_bought");
        if (!sold.has(userId)) sold.add(userId, new JsonObject());
        sold.getAsJsonObject(userId).addProperty(id, (sold.getAsJsonObject(userId).has(id) ? sold.getAsJsonObject(userId).get(id).getAsInt() : 0) + quantity);
        JsonObject concert = concert(id);
        JsonObject purchase = purchase("concert", ObvoMexServerStandIn.string(concert, "product_title"), concert.get("price").getAsDouble() * quantity);
        purchase.addProperty("quantity", quantity);
        purchase.add("venue_name", concert.get("venue_name"));
        purchase.add("concert_start_date", concert.get("start_time"));
        for (String key : new String[]{"street_address", "city", "state", "country"}) {
            purchase.add("concert_" + key, concert.get(key));
        }
        purchase.add("time_zone", concert.get("time_zone"));
        purchase.add("lat", concert.get("lat"));
        purchase.add("lng", concert.get("lng"));
        SimpleDateFormat startDate = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US); // as the receipt shows it, in the venue's zone
        startDate.setTimeZone(TimeZone.getTimeZone(ObvoMexServerStandIn.string(concert, "time_zone")));
        try {
            purchase.addProperty("formatted_concert_start_date", startDate.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(ObvoMexServerStandIn.string(concert, "start_time"))));
        } catch (java.text.ParseException e) {
            throw new IOException(e);
        }
        shipTo(purchase, call);
        list("purchases", userId).add(purchase);
        return purchase;
    }

    // ======================= merchandise and cart =========================================

    /** Whether the product of that id is in one of the categories of those ids (comma separated): its categories name them. */
    boolean inCategories(String productId, String categoryIds) {
        JsonObject product = data.getAsJsonObject("merchandise").getAsJsonObject(productId);
        if (product == null) return false;
        List<String> asked = List.of(categoryIds.split(","));
        for (JsonElement category : data.getAsJsonArray("merchandise_categories")) {
            JsonObject each = category.getAsJsonObject();
            if (asked.contains(ObvoMexServerStandIn.string(each, "id")) && product.getAsJsonArray("categories").contains(each.get("name"))) return true;
        }
        return false;
    }

    /** The variant combination of that id, with its product's id under "product_id", or null. */
    private JsonObject combination(String id) {
        JsonObject products = data.getAsJsonObject("merchandise");
        for (String productId : products.keySet()) {
            JsonObject combination = find(products.getAsJsonObject(productId).getAsJsonArray("variant_combinations"), "_id", id);
            if (combination != null) {
                combination = combination.deepCopy();
                combination.addProperty("product_id", Long.parseLong(productId));
                return combination;
            }
        }
        return null;
    }

    /** Units of the combination the user holds (blocked for checkout) or has bought. */
    private int heldOrBought(String id, String userId) {
        int units = 0;
        for (JsonElement hold : list("holds", userId)) {
            if (ObvoMexServerStandIn.string(hold.getAsJsonObject(), "variant_id").equals(id)) units += hold.getAsJsonObject().get("quantity").getAsInt();
        }
        JsonObject bought = data.getAsJsonObject("merchandise_bought").getAsJsonObject(userId);
        return units + (bought != null && bought.has(id) ? bought.get(id).getAsInt() : 0);
    }

    /** The combination's stock left (less every user's holds) and what the user may still buy of it. */
    private JsonObject availability(String id, String userId) {
        JsonObject combination = combination(id);
        int stock = combination.get("inventory").getAsInt();
        for (String user : data.getAsJsonObject("holds").keySet()) {
            for (JsonElement hold : list("holds", user)) {
                if (ObvoMexServerStandIn.string(hold.getAsJsonObject(), "variant_id").equals(id)) stock -= hold.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("_id", Integer.parseInt(id));
        info.addProperty("total_remaining_inventory", stock);
        info.addProperty("remaining_combination_per_user", Math.max(0, Math.min(stock, combination.get("max_qty_user_can_buy").getAsInt() - heldOrBought(id, userId))));
        return info;
    }

    /** A quantity held for the user's checkout, within the stock and the user's limit. */
    private void block(Call call, String userId) throws IOException {
        String id = call.param("variant_id");
        int quantity = call.param("quantity").matches("\\d+") ? Integer.parseInt(call.param("quantity")) : 0;
        if (combination(id) == null) {
            call.fail(404, "Variant not found");
        } else if (quantity < 1 || quantity > availability(id, userId).get("remaining_combination_per_user").getAsInt()) {
            call.fail(422, "Only " + availability(id, userId).get("remaining_combination_per_user").getAsInt() + " left for you");
        } else {
            JsonObject hold = new JsonObject();
            hold.addProperty("purchase_id", nextId());
            hold.addProperty("variant_id", id);
            hold.addProperty("quantity", quantity);
            list("holds", userId).add(hold);
            call.ok(hold);
        }
    }

    /** The cart's quantities held for checkout, all or none: a hold each, in the cart's order; the short ones are named in a 422. */
    private void blockCart(Call call, String userId) throws IOException {
        JsonArray items = call.body().has("cart_items") ? call.body().getAsJsonArray("cart_items") : new JsonArray();
        JsonArray tooMany = new JsonArray();
        for (JsonElement each : items) {
            String id = ObvoMexServerStandIn.string(each.getAsJsonObject(), "variant_combination_id");
            String quantity = ObvoMexServerStandIn.string(each.getAsJsonObject(), "quantity");
            if (combination(id) == null || !quantity.matches("\\d+") || Integer.parseInt(quantity) < 1
                    || Integer.parseInt(quantity) > availability(id, userId).get("remaining_combination_per_user").getAsInt()) {
                JsonObject item = new JsonObject();
                item.addProperty("item", id);
                item.add("available", combination(id) == null ? null : availability(id, userId).get("remaining_combination_per_user"));
                tooMany.add(item);
            }
        }
        if (items.size() == 0 || tooMany.size() > 0) {
            call.send(422, tooMany);
            return;
        }
        JsonArray holds = new JsonArray();
        for (JsonElement each : items) {
            JsonObject hold = new JsonObject();
            hold.addProperty("purchase_id", nextId());
            hold.addProperty("variant_id", ObvoMexServerStandIn.string(each.getAsJsonObject(), "variant_combination_id"));
            hold.addProperty("quantity", Integer.parseInt(ObvoMexServerStandIn.string(each.getAsJsonObject(), "quantity")));
            list("holds", userId).add(hold);
            JsonObject seat = new JsonObject();
            seat.add("purchase_id", hold.get("purchase_id"));
            seat.add("variant_combination_id", hold.get("variant_id"));
            seat.addProperty("quantity", hold.get("quantity").getAsString());
            holds.add(seat);
        }
        JsonObject answer = new JsonObject();
        answer.add("wrap_array", holds);
        call.ok(answer);
    }

    /**
     * Held merchandise paid with a saved card: the holds (the cart's sale locks, or one item's seat_id) become the
     * user's purchases and leave the cart. A hold that is gone (expired or released) is a 404.
     */
    private void payForMerchandise(Call call, String userId) throws IOException {
        JsonObject body = call.body();
        java.util.List<String> holdIds = new java.util.ArrayList<>();
        if (body.has("cartProductPurchase")) {
            for (JsonElement sale : body.getAsJsonObject("cartProductPurchase").getAsJsonArray("sale_lock_id")) {
                holdIds.add(ObvoMexServerStandIn.string(sale.getAsJsonObject(), "id"));
            }
        } else {
            holdIds.add(call.param("seat_id"));
        }
        java.util.List<JsonObject> holds = new java.util.ArrayList<>();
        for (String id : holdIds) {
            JsonObject hold = find(list("holds", userId), "purchase_id", id);
            if (hold == null) {
                call.fail(404, "Your hold on this item has ended");
                return;
            }
            holds.add(hold);
        }
        if (find(list("cards", userId), "_id", call.param("id")) == null) {
            call.fail(422, "Your card was declined");
            return;
        }
        JsonObject bought = data.getAsJsonObject("merchandise_bought");
        if (!bought.has(userId)) bought.add(userId, new JsonObject());
        JsonArray purchases = new JsonArray();
        for (JsonObject hold : holds) {
            if (hold.has("concert_id")) {
                purchases.add(buyTickets(hold, userId, call));
                continue;
            }
            String variant = ObvoMexServerStandIn.string(hold, "variant_id");
            int quantity = hold.get("quantity").getAsInt();
            list("holds", userId).remove(hold);
            JsonObject mine = bought.getAsJsonObject(userId);
            mine.addProperty(variant, (mine.has(variant) ? mine.get(variant).getAsInt() : 0) + quantity);
            for (JsonElement each : list("cart_items", userId).deepCopy()) {
                if (ObvoMexServerStandIn.string(each.getAsJsonObject().getAsJsonObject("merchandise"), "variant_combination_id").equals(variant)) {
                    list("cart_items", userId).remove(each);
                }
            }
            JsonObject combination = combination(variant);
            JsonObject product = data.getAsJsonObject("merchandise").getAsJsonObject(combination.get("product_id").getAsString());
            JsonObject purchase = purchase("merchandise", ObvoMexServerStandIn.string(product, "title"), combination.get("price").getAsDouble() * quantity);
            purchase.addProperty("quantity", quantity);
            purchase.addProperty("model_name", ObvoMexServerStandIn.string(product, "product_type"));
            JsonObject detail = new JsonObject(); // the variant chosen, as its receipt lists it: {title: value}
            for (JsonElement value : variantValues(product, combination)) {
                detail.add(ObvoMexServerStandIn.string(value.getAsJsonObject(), "variant_title"), value.getAsJsonObject().get("variant_value"));
            }
            purchase.add("product_detail", detail);
            shipTo(purchase, call);
            list("purchases", userId).add(purchase);
            purchases.add(purchase);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("purchases", purchases);
        call.ok(answer);
    }

    /** The address and email given at checkout, kept with the purchase for its receipt: street, city, state, country, zip code, email. */
    private static void shipTo(JsonObject purchase, Call call) throws IOException {
        for (String key : new String[]{"shipping_address", "city", "state", "country", "zip_code", "email"}) {
            purchase.addProperty(key, call.param(key));
        }
    }

    /**
     * A deal redeemed: a code of its own for the user, within the deal's redemptions (405 when none are left), the
     * user's own (416 when used up), and its time (406 once it has ended); a store deal whose card requires the
     * retailer's code takes only the deal's retailer_code as its secret (403, its "error" shown in the code's dialog).
     */
    private void redeemDeal(Call call, String userId) throws IOException {
        JsonObject deal = data.getAsJsonObject("deals").getAsJsonObject(call.param("deal_id"));
        if (deal == null) {
            call.fail(404, "Deal not found");
            return;
        }
        JsonObject redeemed = deal.getAsJsonObject("redeemed_by");
        int mine = redeemed.has(userId) ? redeemed.get(userId).getAsInt() : 0;
        JsonObject card = server.handler(HomeFeedHandler.class).card(call.param("deal_id"));
        JsonObject content = card == null ? new JsonObject() : card.getAsJsonObject("content");
        if (ObvoMexServerStandIn.string(content, "deal_type").equals("0") && ObvoMexServerStandIn.string(content, "secret_required").equals("true")
                && !call.param("secret").equals(ObvoMexServerStandIn.string(deal, "retailer_code"))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "This is not the retailer's code");
            call.send(403, error);
        } else if (deal.get("expired").getAsBoolean()) {
            call.fail(406, ObvoMexServerStandIn.string(deal, "redemptions_exausted_text"));
        } else if (deal.get("redemption_count").getAsInt() >= deal.get("total_redemptions").getAsInt()) {
            call.fail(405, ObvoMexServerStandIn.string(deal, "sold_out_text"));
        } else if (mine >= deal.get("redemption_per_user").getAsInt()) {
            call.fail(416, ObvoMexServerStandIn.string(deal, "redemptions_exausted_text"));
        } else {
            redeemed.addProperty(userId, mine + 1);
            deal.addProperty("redemption_count", deal.get("redemption_count").getAsInt() + 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("deal_id", deal.get("_id").getAsLong());
            answer.addProperty("coupon_code", ObvoMexServerStandIn.string(deal, "code_prefix") + "-" + nextId());
            answer.addProperty("my_deal_redeemed_count", mine + 1);
            answer.addProperty("overall_deal_redeemed_count", deal.get("redemption_count").getAsInt());
            call.ok(answer);
        }
    }

    /** The deal of that id as stored (with who redeemed it), or null. */
    public JsonObject deal(String id) {
        synchronized (data) {
            return data.getAsJsonObject("deals").has(id) ? data.getAsJsonObject("deals").getAsJsonObject(id).deepCopy() : null;
        }
    }

    /** A discount code for a plan and period: the plan's price with the code's percentage off, or the code refused. */
    private void checkDiscountCode(Call call) throws IOException {
        JsonObject code = data.getAsJsonObject("discount_codes").getAsJsonObject(call.param("code").trim().toUpperCase(Locale.US));
        JsonObject plan = server.packagePlan(Long.parseLong(call.param("package_plan_id").matches("\\d+") ? call.param("package_plan_id") : "0"));
        int type = call.param("plan_type").matches("\\d+") ? Integer.parseInt(call.param("plan_type")) : -1;
        String period = type >= 0 && type < PERIODS.length ? PERIODS[type] : "";
        if (code == null || plan == null || code.get("package_plan_id").getAsLong() != plan.get("_id").getAsLong() || !plan.has(period + "_amount")) {
            call.fail(422, "This discount code is not valid for " + (plan == null ? "this plan" : ObvoMexServerStandIn.string(plan, "title")));
            return;
        }
        double price = plan.get(period + "_amount").getAsDouble();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", call.param("code").trim().toUpperCase(Locale.US));
        answer.addProperty("actual_price", price);
        answer.addProperty("effective_price", pricePaid(plan, period, call.param("code")));
        call.ok(answer);
    }

    /** The plan's price for the period, with a discount code's percentage off when the code is for that plan. */
    private double pricePaid(JsonObject plan, String period, String codeText) {
        JsonObject code = data.getAsJsonObject("discount_codes").getAsJsonObject(codeText.trim().toUpperCase(Locale.US));
        double price = plan.get(period + "_amount").getAsDouble();
        return code == null || code.get("package_plan_id").getAsLong() != plan.get("_id").getAsLong() ? price : Math.round(price * (100 - code.get("percent_off").getAsDouble())) / 100.0;
    }

    /**
     * A card's web purchase paid with a saved card: the purchase in the history, and the card's web product unlocked for
     * the user; with a plan (package_id, package_type), the user subscribed to it at the price paid.
     */
    private void payForDigitalPurchase(Call call, String userId) throws IOException {
        JsonObject purchaseData = call.body().has("digitalPurchase") ? call.body().getAsJsonObject("digitalPurchase") : new JsonObject();
        JsonObject plan = server.packagePlan(Long.parseLong(call.param("package_id").matches("\\d+") ? call.param("package_id") : "0"));
        int type = call.param("package_type").matches("[0-3]") ? Integer.parseInt(call.param("package_type")) : 0;
        if (find(list("cards", userId), "_id", call.param("id")) == null) {
            call.fail(422, "Your card was declined");
        } else if (ObvoMexServerStandIn.string(purchaseData, "web_product_id").isEmpty()) {
            call.fail(422, "Nothing to buy");
        } else {
            JsonObject purchase = purchase("digital_purchase", ObvoMexServerStandIn.string(purchaseData, "purchase_name"), purchaseData.get("cost").getAsDouble());
            purchase.addProperty("purchase_name", ObvoMexServerStandIn.string(purchaseData, "purchase_name")); // the name that the history's Digital tab reads
            purchase.addProperty("discount_code", call.param("discount_code"));
            list("purchases", userId).add(purchase);
            JsonObject user = server.user(userId);
            if (!user.has("unlocked_content")) user.add("unlocked_content", new JsonArray());
            user.getAsJsonArray("unlocked_content").add(ObvoMexServerStandIn.string(purchaseData, "web_product_id"));
            if (plan != null && plan.has(PERIODS[type] + "_amount")) {
                double paid = pricePaid(plan, PERIODS[type], call.param("discount_code"));
                subscribe(userId, plan, type, "stripe", Boolean.parseBoolean(call.param("is_auto_renew")));
                list("subscriptions", userId).get(0).getAsJsonObject().addProperty("price", String.valueOf(paid));
                JsonArray purchases = list("purchases", userId);
                purchases.get(purchases.size() - 1).getAsJsonObject().addProperty("price", paid);
                purchases.get(purchases.size() - 1).getAsJsonObject().addProperty("amount", paid);
            }
            call.ok(purchase);
        }
    }

    /** A card the user unlocked (its coins spent, or its product bought): the user's unlocked_content holds its id, once. */
    private void unlock(Call call, String userId) throws IOException {
        if (!call.group(1).equals(userId)) {
            call.fail(403, "You can only unlock for yourself");
            return;
        }
        JsonObject user = server.user(userId);
        if (!user.has("unlocked_content")) user.add("unlocked_content", new JsonArray());
        JsonPrimitive id = new JsonPrimitive(call.group(2));
        if (!user.getAsJsonArray("unlocked_content").contains(id)) user.getAsJsonArray("unlocked_content").add(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("unlocked_content", user.get("unlocked_content"));
        call.ok(answer);
    }

    /** Adds the quantity of a variant to the user's cart ("remove" takes it off); an item at 0 leaves the cart. */
    private void addToCart(Call call, String userId) throws IOException {
        String id = call.param("variant_id");
        JsonObject combination = combination(id);
        int quantity = call.param("quantity").matches("\\d+") ? Integer.parseInt(call.param("quantity")) : 0;
        if (combination == null) {
            call.fail(404, "Variant not found");
            return;
        }
        if (Boolean.parseBoolean(call.param("clear_cart"))) data.getAsJsonObject("cart_items").add(userId, new JsonArray());
        JsonObject item = null;
        for (JsonElement each : list("cart_items", userId)) {
            if (ObvoMexServerStandIn.string(each.getAsJsonObject().getAsJsonObject("merchandise"), "variant_combination_id").equals(id)) item = each.getAsJsonObject();
        }
        int now = (item == null ? 0 : item.get("quantity").getAsInt()) + (call.param("operation").equals("remove") ? -quantity : quantity);
        JsonObject errors = new JsonObject();
        if (quantity < 1 || now > availability(id, userId).get("remaining_combination_per_user").getAsInt()) {
            JsonArray message = new JsonArray();
            message.add("Only " + availability(id, userId).get("remaining_combination_per_user").getAsInt() + " left for you");
            errors.add("quantity", message);
            call.send(422, errors);
            return;
        }
        if (item == null) {
            JsonObject product = data.getAsJsonObject("merchandise").getAsJsonObject(combination.get("product_id").getAsString());
            JsonObject merchandise = new JsonObject();
            merchandise.addProperty("merchandise", combination.get("product_id").getAsLong());
            merchandise.addProperty("product_id", combination.get("product_id").getAsLong());
            merchandise.addProperty("variant_combination_id", Long.parseLong(id));
            merchandise.addProperty("title", ObvoMexServerStandIn.string(product, "title"));
            merchandise.addProperty("price", combination.get("price").getAsFloat());
            merchandise.addProperty("merchandise_type", ObvoMexServerStandIn.string(product, "product_type"));
            merchandise.add("variant_type_values", variantValues(product, combination));
            item = new JsonObject();
            item.addProperty("id", nextId());
            item.add("merchandise", merchandise);
            list("cart_items", userId).add(item);
        }
        item.addProperty("quantity", now);
        item.addProperty("is_gifted", Boolean.parseBoolean(call.param("is_gifted")));
        item.addProperty("gift_msg", call.param("gift_message"));
        item.getAsJsonObject("merchandise").add("total_remaining_inventory", availability(id, userId).get("total_remaining_inventory"));
        item.getAsJsonObject("merchandise").add("remaining_combination_per_user", availability(id, userId).get("remaining_combination_per_user"));
        if (now < 1) list("cart_items", userId).remove(item);
        JsonObject answer = item.deepCopy();
        answer.addProperty("cart_count", cartCount(userId));
        call.ok(answer);
    }

    /** The units in the user's cart, the header's badge. */
    public int cartCount(String userId) {
        synchronized (data) {
            int units = 0;
            for (JsonElement each : list("cart_items", userId)) units += each.getAsJsonObject().get("quantity").getAsInt();
            return units;
        }
    }

    /** The combination's values as a cart row shows them: [{variant_title, variant_value}]. */
    private static JsonArray variantValues(JsonObject product, JsonObject combination) {
        JsonArray values = new JsonArray();
        for (JsonElement variant : product.getAsJsonArray("variants")) {
            for (JsonElement value : variant.getAsJsonObject().getAsJsonArray("variant_type_values")) {
                if (combination.getAsJsonArray("variant_values").contains(value.getAsJsonObject().get("_id"))) {
                    JsonObject shown = new JsonObject();
                    shown.addProperty("variant_title", ObvoMexServerStandIn.string(variant.getAsJsonObject(), "title"));
                    shown.addProperty("variant_value", ObvoMexServerStandIn.string(value.getAsJsonObject(), "value"));
                    values.add(shown);
                }
            }
        }
        return values;
    }

    /** The user's cart items. */
    public JsonArray cartItems(String userId) {
        synchronized (data) {
            return list("cart_items", userId).deepCopy();
        }
    }

    // ======================= subscriptions ================================================

    private void subscriptions(Call call, String userId) throws IOException {
        if (server.user(userId) == null) {
            call.fail(404, "User not found");
            return;
        }
        JsonObject answer = new JsonObject();
        JsonArray subscriptions = list("subscriptions", userId);
        answer.add("subscriptions", subscriptions);
        answer.addProperty("auto_renew", subscriptions.size() > 0 && subscriptions.get(0).getAsJsonObject().get("auto_renew").getAsBoolean());
        call.ok(answer);
    }

    /** A package bought with a saved card: the user's current subscription, a purchase in the history, and VIP. */
    private void payForPackage(Call call, String userId) throws IOException {
        JsonObject plan = server.packagePlan(Long.parseLong(call.param("package_id").isEmpty() ? "0" : call.param("package_id")));
        JsonObject card = find(list("cards", userId), "_id", call.param("card_id"));
        int type = call.param("subscription_type").isEmpty() ? 0 : Integer.parseInt(call.param("subscription_type"));
        String period = type >= 0 && type < PERIODS.length ? PERIODS[type] : "";
        if (plan == null) {
            call.fail(404, "Package not found");
        } else if (card == null) {
            call.fail(422, "Your card was declined");
        } else if (!plan.has(period + "_enabled") || !plan.get(period + "_enabled").getAsBoolean()) {
            call.fail(422, "This plan has no " + period + " option");
        } else if (!call.param("reciever_email").isEmpty()) {
            giftPackage(call, userId, plan, type);
        } else {
            long id = subscribe(userId, plan, type, "stripe", Boolean.parseBoolean(call.param("auto_renew")));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("subscription_id", id);
            answer.addProperty("message", "Payment successful");
            call.ok(answer);
        }
    }

    /**
     * A package bought in Play (its purchase token): the plan by package_id, the period by subscription_type, whose Play
     * sku the product must be; the user's current subscription paid through Google, renewed by Play unless it is the
     * one-time (fixed period) product, answered as a UserSubscription.
     */
    private void payInPlay(Call call, String userId) throws IOException {
        JsonObject plan = server.packagePlan(Long.parseLong(call.param("package_id").matches("\\d+") ? call.param("package_id") : "0"));
        int type = call.param("subscription_type").matches("[0-3]") ? Integer.parseInt(call.param("subscription_type")) : 0;
        JsonObject skus = plan != null && plan.has("plan") ? plan.getAsJsonObject("plan") : new JsonObject();
        if (plan == null) {
            call.fail(404, "Package not found");
        } else if (call.param("purchase_token").isEmpty() || !skus.has(PERIODS[type])
                || !call.param("product_id").equals(ObvoMexServerStandIn.string(skus.getAsJsonObject(PERIODS[type]), "android_sku"))) {
            call.fail(422, "This purchase is not for " + ObvoMexServerStandIn.string(plan, "title") + " " + TYPES[type]);
        } else {
            long id = subscribe(userId, plan, type, "google", type != 3);
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", String.valueOf(id));
            answer.addProperty("subscription_id", id);
            answer.addProperty("_expires", currentSubscription(userId).get("end_date").getAsString() + "T00:00:00+0000");
            answer.addProperty("is_obvomex_vip", true);
            answer.addProperty("fixed_price_subscription", type == 3);
            answer.addProperty("can_access_content", true);
            call.ok(answer);
        }
    }

    /** A package paid as a gift: a new gift code for the receiver, which redeems it; the payer's purchase in the history. */
    private void giftPackage(Call call, String userId, JsonObject plan, int type) throws IOException {
        long id = nextId();
        JsonObject code = new JsonObject();
        code.addProperty("package_id", plan.get("_id").getAsLong());
        code.addProperty("subscription_type", type);
        code.addProperty("sender_email", call.param("sender_email"));
        code.addProperty("reciever_email", call.param("reciever_email"));
        data.getAsJsonObject("gift_codes").add("GIFT-" + id, code);
        JsonObject purchase = purchase("package", ObvoMexServerStandIn.string(plan, "title"), plan.get(PERIODS[type] + "_amount").getAsDouble());
        purchase.addProperty("package_name", ObvoMexServerStandIn.string(plan, "title"));
        purchase.addProperty("is_gifted", true);
        list("purchases", userId).add(purchase);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("subscription_id", id);
        answer.addProperty("message", "Gift sent");
        call.ok(answer);
    }

    /** The gift code sent to that address, or null. */
    public String giftCodeFor(String email) {
        synchronized (data) {
            for (String code : data.getAsJsonObject("gift_codes").keySet()) {
                if (email.equals(ObvoMexServerStandIn.string(data.getAsJsonObject("gift_codes").getAsJsonObject(code), "reciever_email"))) return code;
            }
            return null;
        }
    }

    /** The plan (period type) becomes the user's current subscription, a purchase in the history, and the user a VIP. */
    private long subscribe(String userId, JsonObject plan, int type, String paymentMode, boolean autoRenew) {
        String period = PERIODS[type];
        JsonArray subscriptions = list("subscriptions", userId);
        for (JsonElement old : subscriptions) {
            old.getAsJsonObject().addProperty("is_current_active", false);
            old.getAsJsonObject().addProperty("package_type", "Expired");
        }
        Calendar end = Calendar.getInstance();
        end.add(type == 1 ? Calendar.YEAR : Calendar.MONTH, 1);
        long id = nextId();
        JsonObject subscription = new JsonObject();
        subscription.addProperty("_id", id);
        subscription.addProperty("package_id", plan.get("_id").getAsLong());
        subscription.addProperty("package_name", ObvoMexServerStandIn.string(plan, "title"));
        subscription.addProperty("package_type", "Active");
        subscription.addProperty("is_current_active", true);
        subscription.addProperty("device_type", "Android");
        subscription.addProperty("payment_mode", paymentMode);
        subscription.addProperty("type", TYPES[type]);
        subscription.addProperty("time_period", period);
        if (plan.has("plan") && plan.getAsJsonObject("plan").has(period)) subscription.add("sku_id", plan.getAsJsonObject("plan").getAsJsonObject(period).get("android_sku"));
        subscription.addProperty("price", ObvoMexServerStandIn.string(plan, period + "_amount"));
        subscription.addProperty("start_date", day(new Date()));
        subscription.addProperty("end_date", day(end.getTime()));
        subscription.addProperty("auto_renew", autoRenew);
        subscription.addProperty("is_canceled", false);
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(subscription);
        newestFirst.addAll(subscriptions);
        data.getAsJsonObject("subscriptions").add(userId, newestFirst);
        JsonObject purchase = purchase("package", ObvoMexServerStandIn.string(plan, "title"), plan.has(period + "_amount") ? plan.get(period + "_amount").getAsDouble() : 0);
        purchase.addProperty("package_name", ObvoMexServerStandIn.string(plan, "title"));
        purchase.addProperty("subscription_type", period);
        purchase.addProperty("purchase_start_date", subscription.get("start_date").getAsString() + "T00:00:00+0000");
        purchase.addProperty("purchase_end_date", subscription.get("end_date").getAsString() + "T00:00:00+0000");
        list("purchases", userId).add(purchase);
        server.user(userId).addProperty("is_obvomex_vip", true);
        return id;
    }

    /** A gift or redemption code (kind): checked, it names its plan; redeemed, it is the user's subscription, once. */
    private void checkCode(Call call, String kind, String userId, boolean redeem) throws IOException {
        JsonObject codes = data.getAsJsonObject(kind + "_codes");
        JsonObject code = codes == null ? null : codes.getAsJsonObject(call.param("code").trim().toUpperCase(Locale.US));
        JsonObject error = new JsonObject();
        if (code == null) {
            error.addProperty("message", "This " + kind + " code is not valid");
            call.send(422, error);
        } else if (code.has("redeemed_by")) {
            error.addProperty("message", "This " + kind + " code has already been used");
            call.send(422, error);
        } else {
            JsonObject plan = server.packagePlan(code.get("package_id").getAsLong());
            int type = code.get("subscription_type").getAsInt();
            if (redeem) {
                code.addProperty("redeemed_by", userId);
                subscribe(userId, plan, type, "gift", false);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty(kind + "_code", call.param("code").trim().toUpperCase(Locale.US));
            answer.addProperty("subscription_type", type);
            answer.add("package_plan", plan);
            call.ok(answer);
        }
    }

    private void cancelPackage(Call call, String userId) throws IOException {
        JsonObject subscription = find(list("subscriptions", userId), "_id", call.param("subscription_id"));
        if (subscription == null) {
            call.fail(404, "Subscription not found");
        } else if (subscription.get("is_canceled").getAsBoolean()) {
            call.fail(422, "The subscription is already cancelled");
        } else {
            // it stays active, unrenewed, until its end date
            subscription.addProperty("is_canceled", true);
            subscription.addProperty("auto_renew", false);
            // paid up to its end date: the user's VIP is left as it is
            JsonObject answer = subscription.deepCopy();
            answer.addProperty("is_obvomex_vip", ObvoMexServerStandIn.string(server.user(userId), "is_obvomex_vip").equals("true"));
            call.ok(answer);
        }
    }

    /**
     * The shipping form after a plan with merchandise (withGoods), or a plan's basic details before it is bought: the
     * user's names, gender and mobile, the address the goods go to (the user's address); with goods, also on the
     * subscription the size chosen and whether merchandise is wanted. The user answered.
     */
    private void updateBasicDetails(Call call, JsonObject user, boolean withGoods) throws IOException {
        JsonObject form = call.body().has("user") ? call.body().getAsJsonObject("user") : new JsonObject();
        JsonObject goods = form.has("user_subscription_statistics_attributes") ? form.getAsJsonObject("user_subscription_statistics_attributes") : new JsonObject();
        JsonObject subscription = find(list("subscriptions", ObvoMexServerStandIn.string(user, "_id")), "_id", ObvoMexServerStandIn.string(goods, "id"));
        if (withGoods && subscription == null) {
            call.fail(404, "Subscription not found");
            return;
        }
        for (String key : new String[]{"first_name", "last_name", "gender", "mobile_number", "mobile_country_code"}) {
            if (form.has(key)) user.add(key, form.get(key));
        }
        if (form.has("user_address_attributes")) {
            JsonObject address = form.getAsJsonObject("user_address_attributes").deepCopy();
            address.remove("id");
            JsonObject old = user.has("user_address") ? user.getAsJsonObject("user_address") : new JsonObject();
            address.addProperty("_id", old.has("_id") ? old.get("_id").getAsLong() : nextId());
            user.add("user_address", address);
        }
        if (withGoods) {
            if (goods.has("size")) subscription.add("size", goods.get("size"));
            subscription.add("merchandise_opted", goods.get("merchandise_opted"));
        }
        call.ok(server.handler(AccountHandler.class).view(user, user));
    }

    /** The user's current subscription renews, or no longer does: the switch's request carries no value, it turns it over. */
    private void toggleAutoRenew(Call call, String userId) throws IOException {
        JsonObject current = find(list("subscriptions", userId), "is_current_active", "true");
        if (current == null || current.get("is_canceled").getAsBoolean()) {
            call.fail(404, "No subscription to renew");
        } else {
            current.addProperty("auto_renew", !current.get("auto_renew").getAsBoolean());
            call.ok(current);
        }
    }

    // ======================= purchase history and refunds =================================

    /** The user's purchases of one type (merchandise, concert, package, digital_purchase), newest first, a page at a time. */
    private void purchaseHistory(Call call, String userId) throws IOException {
        String type = call.param("type");
        int page;
        try {
            page = Integer.parseInt(call.param("page"));
        } catch (NumberFormatException e) {
            call.fail(422, "page must be a number");
            return;
        }
        JsonArray ofType = new JsonArray();
        JsonArray purchases = list("purchases", userId);
        for (int i = purchases.size() - 1; i >= 0; i--) {
            if (ObvoMexServerStandIn.string(purchases.get(i).getAsJsonObject(), "type").equals(type)) {
                ofType.add(purchases.get(i));
            }
        }
        JsonArray onPage = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(ofType.size(), page * PAGE_SIZE); i++) {
            onPage.add(ofType.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current", String.valueOf(page));
        pagination.addProperty("next", ofType.size() > page * PAGE_SIZE ? String.valueOf(page + 1) : null);
        JsonObject answer = new JsonObject();
        answer.add("data", onPage);
        answer.add("pagination", pagination);
        call.ok(answer);
    }

    private void raiseRefund(Call call, String userId) throws IOException {
        JsonObject purchase = find(list("purchases", userId), "transaction_charge_id", call.param("purchase_id"));
        if (purchase == null) {
            call.fail(404, "Purchase not found");
        } else if (call.param("reason").trim().isEmpty()) {
            call.fail(422, "A reason is required");
        } else if (purchase.has("refund_requested") && purchase.get("refund_requested").getAsBoolean()) {
            call.fail(422, "A refund was already requested");
        } else {
            purchase.addProperty("refund_requested", true);
            purchase.addProperty("refund_status", "requested");
            purchase.addProperty("refund_reason", call.param("reason"));
            call.ok(purchase);
        }
    }

    /** The user's current subscription, or null. */
    public JsonObject currentSubscription(String userId) {
        synchronized (data) {
            return find(list("subscriptions", userId), "is_current_active", "true");
        }
    }

    /** The user's saved cards. */
    public JsonArray cards(String userId) {
        synchronized (data) {
            return list("cards", userId).deepCopy();
        }
    }

    /** The user's purchases, oldest first. */
    public JsonArray purchases(String userId) {
        synchronized (data) {
            return list("purchases", userId).deepCopy();
        }
    }

    /** Which kinds of purchase the user has made, as the digital ID and the device settings answer them. */
    public JsonObject purchaseKinds(String userId) {
        JsonObject kinds = new JsonObject();
        String[][] names = {{"has_subscription", "package"}, {"has_ticket", "concert"}, {"has_merchandise", "merchandise"}, {"has_digital_purchase", "digital_purchase"}};
        synchronized (data) {
            for (String[] kind : names) kinds.addProperty(kind[0], find(list("purchases", userId), "type", kind[1]) != null);
        }
        return kinds;
    }

    /** The user's purchase with that charge id, or null. */
    public JsonObject purchase(String userId, String chargeId) {
        synchronized (data) {
            return find(list("purchases", userId), "transaction_charge_id", chargeId);
        }
    }

    private JsonObject purchase(String type, String title, double price) {
        JsonObject purchase = new JsonObject();
        long id = nextId();
        purchase.addProperty("id", id);
        purchase.addProperty("type", type);
        purchase.addProperty("transaction_charge_id", "ch_" + id);
        purchase.addProperty("item_title", title);
        purchase.addProperty("price", price);
        purchase.addProperty("amount", price);
        purchase.addProperty("quantity", 1);
        purchase.addProperty("refund_requested", false);
        purchase.addProperty("refund_status", "");
        purchase.addProperty("purchase_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(new Date()));
        return purchase;
    }

    // ======================= data =========================================================

    /** The user's list under the key (cards, subscriptions, purchases), made empty when there is none. */
    private JsonArray list(String key, String userId) {
        if (!data.has(key)) data.add(key, new JsonObject());
        JsonObject byUser = data.getAsJsonObject(key);
        if (!byUser.has(userId)) byUser.add(userId, new JsonArray());
        return byUser.getAsJsonArray(userId);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (ObvoMexServerStandIn.string(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private long nextId() {
        long id = data.has("next_id") ? data.get("next_id").getAsLong() : 1000;
        data.addProperty("next_id", id + 1);
        return id;
    }

    /** Now, as the interactions' dates are written (UTC). */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}

package com.obvomex.ObvoMex.ui.shop;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.cart.ui.CartOrderConfirmationActivity;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.PersonalInformationActivity;
import com.obvomex.ObvoMex.ui.activity.ProductDetailsActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.digitalReceipt.PurchaseHistoryJobsTest;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.MerchandisePHDetails;
import com.obvomex.server.CommerceHandler;
import com.obvomex.server.HomeFeedHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class ShopJobsTest extends ServerStandInTest {

    private Activity home;

    /** Settings' saved cards shows ada's card; removed, the add form follows (no purchase timer, no discount code), and left blank it asks for the details. */
    @Test
    public void savedCards() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings_label), View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        }));
        Activity settings = start(nextStartedScreen());
        click(waitFor(() -> shown(settings.findViewById(R.id.savedCardView))));
        Activity cards = start(nextStartedScreen());
        assertTrue(cards instanceof AddCreditCardActivity);
        TextView number = waitFor(() -> shown(cards.findViewById(R.id.card_no)) != null
                && ((TextView) cards.findViewById(R.id.card_no)).length() > 0 ? (TextView) cards.findViewById(R.id.card_no) : null);
        assertEquals("xxxx xxxx xxxx 4242", number.getText().toString());
        assertEquals("Ada Fan", ((TextView) cards.findViewById(R.id.name_on_card)).getText().toString());

        clickText(cards.getWindow().getDecorView(), cards.getString(R.string.remove_text));
        View form = cards.getWindow().getDecorView();
        String save = cards.getString(R.string.save_card);
        waitFor(() -> AppUnderTest.shownTexts(form).contains(save + "\n") ? form : null); // the add form, its Save card
        assertTrue(server.handler(com.obvomex.server.CommerceHandler.class).cards(ADA).size() == 0);
        assertFalse(cards.findViewById(R.id.tvTime).isShown());
        assertFalse(cards.findViewById(R.id.etDiscountCode).isShown());
        assertFalse(cards.findViewById(R.id.tv_apply_code).isShown());
        assertFalse(cards.findViewById(R.id.rb_use_different_billing).isShown()); // settings saves no billing address
        clickText(form, save);
        waitFor(() -> dialogSaying(cards.getString(R.string.err_enter_details)));
    }

    /** The home strip's Buy opens the hoodie's sizes, the badge counting ada's cart; L is out of stock, XL past ada's limit (3 left), M goes to the cart and on to the details, which show it. */
    @Test
    public void merchandiseVariants() throws Exception {
        Activity product = theHoodieFromTheHomeStrip();
        assertTrue(product instanceof ProductVariantActivity);
        TextView addToCart = product.findViewById(R.id.tvAddToCart);
        TextView stock = product.findViewById(R.id.tvStockAlert);
        waitFor(() -> addToCart.isEnabled() && stock.isShown() && ((TextView) product.findViewById(R.id.tcvPrice)).length() > 0 ? stock : null);
        assertEquals("Summit hoodie", ((TextView) product.findViewById(R.id.tvPName)).getText().toString());
        TextView badge = product.findViewById(R.id.notification_count);
        assertEquals("2", badge.getText().toString()); // the posters in her cart before she signed in
        assertTrue(contrastOn(badge, (View) badge.getParent().getParent()) >= 3); // on the bar
        assertTrue(contrastOn(addToCart, addToCart) >= 3); // on the client's colour

        clickText(product.getWindow().getDecorView(), "L");
        assertEquals(product.getString(R.string.out_of_stock), stock.getText().toString());
        assertTrue(ColorUtils.calculateContrast(stock.getCurrentTextColor(), Color.WHITE) >= 3);
        assertFalse(addToCart.isEnabled());
        clickText(product.getWindow().getDecorView(), "XL");
        tap(waitFor(() -> dialogSaying(product.getString(R.string.message_user_merchandise_limit))), product.getString(R.string.button_ok));
        assertFalse(addToCart.isEnabled());
        assertTrue(stock.isShown());
        assertEquals("3 left in stock", stock.getText().toString());
        assertTrue(ColorUtils.calculateContrast(stock.getCurrentTextColor(), Color.WHITE) >= 3);

        clickText(product.getWindow().getDecorView(), "M");
        click(addToCart);
        waitFor(() -> product.getString(R.string.added_to_cart, "Cart").equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        JsonArray cart = server.handler(CommerceHandler.class).cartItems(ADA);
        assertEquals(2, cart.size()); // beside the two posters ada had there
        assertEquals(2011, cart.get(1).getAsJsonObject().getAsJsonObject("merchandise").get("variant_combination_id").getAsInt());
        assertEquals("3", ((TextView) product.findViewById(R.id.notification_count)).getText().toString());

        click(product.findViewById(R.id.tvContinue));
        Activity details = start(nextStartedScreen());
        assertTrue(details instanceof ProductDetailsActivity);
        RecyclerView variants = details.findViewById(R.id.rvVariants);
        View chosen = waitFor(() -> variants.findViewHolderForAdapterPosition(0) != null ? variants.findViewHolderForAdapterPosition(0).itemView : null);
        assertEquals("Size\n: \nM\n", AppUnderTest.shownTexts(chosen));
        assertTrue(AppUnderTest.shownTexts(details.getWindow().getDecorView()).contains("Summit hoodie\n"));
        assertEquals("$39.00", text(details.getWindow().getDecorView(), R.id.tvTotal));
    }

    /** Members get 10% off the hoodie: its sizes' screen, M chosen, tells ada (no member) so, the 10% in the client's colour, the programme's name her link to join. */
    @Test
    public void memberDiscountOnTheHoodie() throws Exception {
        server.handler(HomeFeedHandler.class).card("201").getAsJsonObject("content")
                .add("vip_discount_info", JsonParser.parseString("{\"vip_discount_available\": true, \"discount_percentage\": 10}"));
        Activity product = theHoodieFromTheHomeStrip();
        waitFor(() -> product.findViewById(R.id.tvAddToCart).isEnabled() && ((TextView) product.findViewById(R.id.tcvPrice)).length() > 0 ? true : null);
        clickText(product.getWindow().getDecorView(), "M");
        TextView banner = product.findViewById(R.id.tv_vip_discount_info);
        assertTrue(banner.isShown());
        Spanned said = (Spanned) banner.getText();
        assertEquals("Summit Pass members save 10%", said.toString());
        assertEquals("10%", spanned(said, ForegroundColorSpan.class));
        assertEquals("Summit Pass", spanned(said, ClickableSpan.class));
    }

    /** The words under the first span of that kind. */
    private static String spanned(Spanned text, Class<?> kind) {
        Object span = text.getSpans(0, text.length(), kind)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** Buy now: the hoodie bought from its details, not as a gift, confirms the order to the email given alone. */
    @Test
    public void buyNowFromTheDetails() throws Exception {
        Activity product = theHoodieFromTheHomeStrip();
        waitFor(() -> product.findViewById(R.id.tvAddToCart).isEnabled() && ((TextView) product.findViewById(R.id.tcvPrice)).length() > 0 ? true : null);
        clickText(product.getWindow().getDecorView(), "M");
        click(product.findViewById(R.id.tvContinue));
        Activity details = start(nextStartedScreen());
        click(waitFor(() -> shown(details.findViewById(R.id.tvBuy))));
        Activity info = start(nextStartedScreen());
        ((EditText) info.findViewById(R.id.etRegisterEmail)).setText("hoodie@obvomex.test");
        ((EditText) info.findViewById(R.id.etStreetAddress)).setText("1 Quay Road");
        ((EditText) info.findViewById(R.id.etCity)).setText("Portland");
        pick(info.findViewById(R.id.btnCountry), "United States");
        pick(info.findViewById(R.id.btnState), "Alabama");
        ((EditText) info.findViewById(R.id.etZipCode)).setText("97201");
        clickText(info.getWindow().getDecorView(), "Continue");
        Activity pay = start(nextStartedScreen());
        waitFor(() -> shown(pay.findViewById(R.id.pay_now)));
        clickText(pay.getWindow().getDecorView(), pay.getString(R.string.text_pay_now));
        Activity confirmation = start(nextStartedScreen());
        assertTrue(confirmation instanceof CartOrderConfirmationActivity);
        assertEquals("hoodie@obvomex.test", text(confirmation.getWindow().getDecorView(), R.id.receipt_email_to_address));
    }

    /**
     * The home's Merchandise "View all" opens the feed's products tab with its category filter and, the client
     * allowing it, Grid / List; Clothing picked in the filter's drawer and applied, the feed lists the hoodie alone.
     */
    @Test
    public void filterTheMerchandiseFeed() throws Exception {
        server.client(42).addProperty("grid_list_view_on_android", true); // the admin's choice
        home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> shown(home.findViewById(R.id.tvViewMerchandiseAll))));
        Activity feed = start(nextStartedScreen());
        View filter = waitFor(() -> shown(feed.findViewById(R.id.iv_filter)));
        assertTrue(feed.findViewById(R.id.iv_grid).isShown() && feed.findViewById(R.id.iv_list).isShown());
        click(filter);
        View drawer = AppUnderTest.drawnUntil(feed.getWindow().getDecorView(), () -> { // the drawer slides open on the server's categories
            View found = feed.findViewById(R.id.fl_nav_drawer);
            return AppUnderTest.shownTexts(found).contains("Clothing\nPosters\nTickets\n") ? found : null;
        });
        clickText(drawer, "Clothing");
        clickText(drawer, "Apply");
        RecyclerView cards = feed.findViewById(android.R.id.list);
        String shown = waitFor(() -> AppUnderTest.shownTexts(cards).contains("Summit hoodie") && !AppUnderTest.shownTexts(cards).contains("Summit line-up announced") ? AppUnderTest.shownTexts(cards) : null);
        assertFalse(shown, shown.contains("Tour poster") || shown.contains("Summit Live"));
    }

    /** The category filter then removed: the feed lists its cards again, and its List layout lists the same cards. */
    @Test
    public void removeTheMerchandiseFilterThenListTheFeed() throws Exception {
        server.client(42).addProperty("grid_list_view_on_android", true);
        home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> shown(home.findViewById(R.id.tvViewMerchandiseAll))));
        Activity feed = start(nextStartedScreen());
        View filter = waitFor(() -> shown(feed.findViewById(R.id.iv_filter)));
        RecyclerView cards = feed.findViewById(android.R.id.list);
        for (String choice : new String[]{"Apply", "Remove"}) {
            click(filter);
            View drawer = AppUnderTest.drawnUntil(feed.getWindow().getDecorView(), () -> {
                View found = feed.findViewById(R.id.fl_nav_drawer);
                return AppUnderTest.shownTexts(found).contains("Clothing\nPosters\nTickets\n") ? found : null;
            });
            if (choice.equals("Apply")) clickText(drawer, "Clothing");
            clickText(drawer, choice);
            boolean filtered = choice.equals("Apply");
            waitFor(() -> AppUnderTest.shownTexts(cards).contains(filtered ? "Summit hoodie" : "Summit line-up announced")
                    && AppUnderTest.shownTexts(cards).contains("Summit line-up announced") != filtered ? true : null);
        }
        List<String> grid = titles((NewsFeedAdapterFeed) cards.getAdapter());
        click(feed.findViewById(R.id.iv_list));
        assertEquals(grid, titles((NewsFeedAdapterFeed) cards.getAdapter())); // not the hoodie that the filter had shown
    }

    /** The titles of an adapter's cards, in order. */
    private static List<String> titles(NewsFeedAdapterFeed adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getContent() != null) titles.add(adapter.getItem(i).getContent().getTitle());
        }
        return titles;
    }

    /** When the client has no merchandise categories: the server's answer without "categories" gives none, not a crash. */
    @Test
    public void noMerchandiseCategories() throws Exception {
        ResponseList<MerchandiseCategories> categories = MerchandiseCategories.PARSER_OF_ARRAY.parse(RequestType.GetMerchandiseCategories, new JSONObject("{}"), null);
        assertTrue(categories.isSuccess() && categories.isEmpty());
    }

    /**
     * The hoodie joins ada's posters in the cart; there one more hoodie, the posters removed; checkout asks for a
     * first name, saves the address to ada's profile, pays with her saved card and confirms the order; back home, the
     * purchase history lists it first, and its receipt shows the size and the address.
     */
    @Test
    public void cartAndCheckout() throws Exception {
        Activity product = theHoodieFromTheHomeStrip();
        TextView addToCart = product.findViewById(R.id.tvAddToCart);
        waitFor(() -> addToCart.isEnabled() && ((TextView) product.findViewById(R.id.tcvPrice)).length() > 0 ? true : null);
        clickText(product.getWindow().getDecorView(), "M");
        click(addToCart);
        waitFor(() -> "3".contentEquals(((TextView) product.findViewById(R.id.notification_count)).getText()) ? true : null);

        clickText(product.getWindow().getDecorView(), "Cart");
        Activity cart = start(nextStartedScreen());
        RecyclerView rows = cart.findViewById(R.id.cartItems);
        TextView subTotal = cart.findViewById(R.id.tvSubTotal);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null ? true : null);
        assertEquals("Tour poster", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.productTitle));
        assertEquals("Summit hoodie", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.productTitle));
        assertEquals("$69.00", subTotal.getText().toString());

        clickText(rows.findViewHolderForAdapterPosition(1).itemView, "+");
        waitFor(() -> "$108.00".contentEquals(subTotal.getText()) ? true : null);
        View hoodies = rows.findViewHolderForAdapterPosition(1).itemView; // the row's price for one, its total for two
        assertEquals("$39.00|$78.00", text(hoodies, R.id.productPrice) + "|" + text(hoodies, R.id.totalPricePerItem));
        assertEquals(2, server.handler(CommerceHandler.class).cartItems(ADA).get(1).getAsJsonObject().get("quantity").getAsInt());
        clickText(rows.findViewHolderForAdapterPosition(0).itemView, cart.getString(R.string.remove_text));
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && "$78.00".contentEquals(subTotal.getText()) ? true : null);
        assertEquals(1, server.handler(CommerceHandler.class).cartItems(ADA).size());

        clickText(cart.getWindow().getDecorView(), cart.getString(R.string.buy_now));
        Activity info = start(nextStartedScreen());
        assertTrue(info instanceof PersonalInformationActivity);
        EditText city = info.findViewById(R.id.etCity);
        assertEquals(0, Color.alpha(((GradientDrawable) city.getBackground()).getColor().getDefaultColor())); // a see-through box: the tint colours its line
        assertTrue(ColorUtils.calculateContrast(city.getCurrentHintTextColor(), Color.WHITE) >= 3);
        assertTrue(contrastOn(info.findViewById(R.id.save_continue), info.findViewById(R.id.btnsave_continue)) >= 3);
        TextView gender = info.findViewById(R.id.btnGender).findViewById(R.id.single_selection_textView); // optional here, as the last name
        assertEquals("Last name|Gender", ((EditText) info.findViewById(R.id.user_lastname)).getHint() + "|" + (gender.isShown() ? gender.getHint() : ""));
        ((EditText) info.findViewById(R.id.user_firstname)).setText("");
        clickText(info.getWindow().getDecorView(), "Continue");
        tap(waitFor(() -> dialogSaying(info.getString(R.string.err_enter_first_name))), info.getString(R.string.button_ok));
        ((EditText) info.findViewById(R.id.user_firstname)).setText("Ada");
        ((EditText) info.findViewById(R.id.etRegisterEmail)).setText("ada@obvomex.test");
        ((EditText) info.findViewById(R.id.etStreetAddress)).setText("1 Quay Road");
        ((EditText) info.findViewById(R.id.etCity)).setText("Portland");
        pick(info.findViewById(R.id.btnCountry), "United States");
        pick(info.findViewById(R.id.btnState), "Alabama");
        ((EditText) info.findViewById(R.id.etZipCode)).setText("97201");
        click(info.findViewById(R.id.save_address_checkbox));
        clickText(info.getWindow().getDecorView(), "Continue");

        Activity pay = start(nextStartedScreen());
        assertTrue(pay instanceof AddCreditCardActivity);
        assertEquals("1 Quay Road", server.user(ADA).getAsJsonObject("user_address").get("address").getAsString());
        waitFor(() -> shown(pay.findViewById(R.id.pay_now)));
        clickText(pay.getWindow().getDecorView(), pay.getString(R.string.text_pay_now));
        Activity confirmation = start(nextStartedScreen());
        assertTrue(confirmation instanceof CartOrderConfirmationActivity);
        RecyclerView bought = confirmation.findViewById(R.id.cartItemsOrderConfirm);
        waitFor(() -> bought.findViewHolderForAdapterPosition(0) != null ? true : null);
        assertEquals(1, bought.getAdapter().getItemCount());
        assertEquals("Summit hoodie", text(bought.findViewHolderForAdapterPosition(0).itemView, R.id.productTitle));
        assertEquals(": $78.00", text(bought.findViewHolderForAdapterPosition(0).itemView, R.id.total_price)); // the two hoodies
        assertEquals("$78.00", text(confirmation.getWindow().getDecorView(), R.id.tvTotalOrderConfirm));
        assertEquals(0, server.handler(CommerceHandler.class).cartItems(ADA).size());
        JsonArray purchases = server.handler(CommerceHandler.class).purchases(ADA);
        assertEquals("Summit hoodie", purchases.get(purchases.size() - 1).getAsJsonObject().get("item_title").getAsString());
        assertEquals(2, purchases.get(purchases.size() - 1).getAsJsonObject().get("quantity").getAsInt());
        JsonObject shipTo = purchases.get(purchases.size() - 1).getAsJsonObject(); // the address given, for its receipt
        assertEquals("1 Quay Road|Portland|AL|US|97201", shipTo.get("shipping_address").getAsString() + "|" + shipTo.get("city").getAsString()
                + "|" + shipTo.get("state").getAsString() + "|" + shipTo.get("country").getAsString() + "|" + shipTo.get("zip_code").getAsString());

        clickText(confirmation.getWindow().getDecorView(), confirmation.getString(R.string.title_done));
        Activity history = PurchaseHistoryJobsTest.purchaseHistory(home);
        RecyclerView items = history.findViewById(R.id.merchandise_items);
        View first = waitFor(() -> items.findViewHolderForAdapterPosition(0) != null ? items.findViewHolderForAdapterPosition(0).itemView : null);
        assertEquals("Summit hoodie", text(first, R.id.product_name));
        click(first.findViewById(R.id.viewDetailBtn));
        Activity receipt = start(nextStartedScreen());
        assertTrue(receipt instanceof MerchandisePHDetails);
        assertEquals("M\nSize\n", AppUnderTest.shownTexts(waitFor(() -> ((ViewGroup) receipt.findViewById(R.id.selected_varient)).getChildAt(0))));
        assertEquals("1 Quay Road, Portland, AL, US, 97201", text(receipt.getWindow().getDecorView(), R.id.receipt_address_to_value));
    }

    /**
     * The home strip's concert tickets list the concerts; North Stage, where ada has bought her two, says she is
     * at the limit; two at Harbour Hall are held, shown with the venue, paid with the saved card (the time left to
     * purchase shown), billed to an address in Canada (Ireland, picked first, has no states: N/A) and confirmed to
     * another email; the purchase history's tickets tab lists them first, with the concert's start and address, and
     * opens their receipt, mailed to that email.
     */
    @Test
    public void buyConcertTickets() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        RecyclerView strip = waitFor(() -> shown(home.findViewById(R.id.rvMerchandise)));
        View live = AppUnderTest.rowShowing(strip, 2, "Summit Live");
        click(live.findViewById(R.id.btnBuy));
        Activity tickets = start(nextStartedScreen());
        assertTrue(tickets instanceof com.obvomex.ObvoMex.ui.concert.ConcertActivity);
        android.content.Intent choose = nextStartedScreen();
        Activity picker = start(choose);
        RecyclerView concerts = picker.findViewById(R.id.recyclerView);
        waitFor(() -> concerts.findViewHolderForAdapterPosition(1) != null ? true : null);
        assertTrue(AppUnderTest.shownTexts(concerts.findViewHolderForAdapterPosition(0).itemView).contains("Harbour Hall"));
        click(concerts.findViewHolderForAdapterPosition(1).itemView); // North Stage
        tap(waitFor(() -> dialogSaying(picker.getString(R.string.message_user_ticket_limit))), picker.getString(R.string.button_ok));
        click(concerts.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(picker.isFinishing());
        // Android hands the picked concert back to the screen that asked for it
        org.robolectric.Shadows.shadowOf(tickets).receiveResult(choose, org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        clickText(waitFor(() -> dialogSaying(picker.getString(R.string.hint_select_concert))).getWindow().getDecorView(), "2");

        Activity detail = start(nextStartedScreen());
        assertTrue(detail instanceof com.obvomex.ObvoMex.ui.concert.ConcertDetailActivity);
        assertTrue(text(detail.getWindow().getDecorView(), R.id.concertTitle).contains("Harbour Hall"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.ticketCountTextView).endsWith(": 2"));
        clickText(detail.getWindow().getDecorView(), "Buy now");
        Activity info = start(nextStartedScreen());
        assertTrue(info instanceof PersonalInformationActivity);
        ((EditText) info.findViewById(R.id.user_firstname)).setText("Ada");
        ((EditText) info.findViewById(R.id.etRegisterEmail)).setText("gigs@obvomex.test");
        assertFalse(info.findViewById(R.id.btnBirthdate).isShown() || info.findViewById(R.id.shipping_address_container).isShown()); // a ticket asks neither
        clickText(info.getWindow().getDecorView(), "Continue");
        Activity pay = start(nextStartedScreen());
        assertTrue(pay instanceof AddCreditCardActivity);
        waitFor(() -> shown(pay.findViewById(R.id.pay_now)));
        assertTrue(pay.findViewById(R.id.tvTime).isShown());
        assertFalse(pay.findViewById(R.id.etDiscountCode).isShown());
        click(pay.findViewById(R.id.rb_use_different_billing));
        ((EditText) pay.findViewById(R.id.user_firstname)).setText("Ada");
        ((EditText) pay.findViewById(R.id.user_lastname)).setText("Fan");
        ((EditText) pay.findViewById(R.id.etStreetAddress)).setText("9 Bay Street");
        ((EditText) pay.findViewById(R.id.etCity)).setText("Toronto");
        ((EditText) pay.findViewById(R.id.etZipCode)).setText("M5J 2N8");
        pick(pay.findViewById(R.id.btnCountry), "Ireland");
        assertEquals("N/A", text(pay.findViewById(R.id.btnState), R.id.single_selection_textView)); // a country without states
        pick(pay.findViewById(R.id.btnCountry), "Canada");
        pick(pay.findViewById(R.id.btnState), "Ontario");
        clickText(pay.getWindow().getDecorView(), pay.getString(R.string.text_pay_now));
        Activity confirmation = start(nextStartedScreen());
        assertTrue(confirmation instanceof com.obvomex.ObvoMex.ui.activity.OrderConfirmationActivity);
        assertEquals("$130.00", text(confirmation.getWindow().getDecorView(), R.id.total_price));
        assertEquals("2", text(confirmation.getWindow().getDecorView(), R.id.no_of_tickets));
        assertTrue(text(confirmation.getWindow().getDecorView(), R.id.concert_place).startsWith("1 Quay Road, Portsmouth\nHarbour Hall\nFeb 14, 2027"));
        assertEquals("gigs@obvomex.test", text(confirmation.getWindow().getDecorView(), R.id.receipt_mailed_to));
        JsonArray purchases = server.handler(CommerceHandler.class).purchases(ADA);
        assertEquals("concert", purchases.get(purchases.size() - 1).getAsJsonObject().get("type").getAsString());
        assertEquals("Summit Live", purchases.get(purchases.size() - 1).getAsJsonObject().get("item_title").getAsString());
        assertEquals(2, purchases.get(purchases.size() - 1).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(130.0, purchases.get(purchases.size() - 1).getAsJsonObject().get("price").getAsDouble(), 0);

        click(confirmation.findViewById(R.id.btn_done));
        Activity history = PurchaseHistoryJobsTest.purchaseHistory(home);
        clickText(history.findViewById(R.id.tabLayout), history.getString(R.string.tickets));
        RecyclerView rows = history.findViewById(R.id.ticket_items);
        View first = waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null ? rows.findViewHolderForAdapterPosition(0).itemView : null);
        assertEquals("#" + purchases.get(purchases.size() - 1).getAsJsonObject().get("transaction_charge_id").getAsString(), text(first, R.id.purchase_id));
        assertEquals("Feb 14, 2027 8:00 PM GMT", text(first, R.id.concert_date));
        assertEquals(" 1 Quay Road, Portsmouth, Hampshire, UK", text(first, R.id.location_value));
        click(first.findViewById(R.id.viewDetailBtn));
        Activity receipt = start(nextStartedScreen());
        assertTrue(receipt instanceof com.obvomex.ObvoMex.ui.digitalReceipt.activity.TicketPHDetailsActivity);
        assertEquals("1 Quay Road, Portsmouth, Hampshire, UK\nFeb 14, 2027 8:00 PM GMT", text(receipt.getWindow().getDecorView(), R.id.concert_place));
        assertEquals("gigs@obvomex.test", text(receipt.getWindow().getDecorView(), R.id.receipt_mailed_to));
    }

    /** Opens the drop-down and picks the row of that text. */
    public static void pick(View dropDown, String row) throws InterruptedException {
        click(dropDown.findViewById(R.id.dropdown_label));
        clickText(waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppUnderTest.shownTexts(dialog.getWindow().getDecorView()).contains(row + "\n")) return dialog;
            }
            return null;
        }).getWindow().getDecorView(), row);
    }

    /** The word's contrast on the client's colour that the code paints its button (a colour, a shape's fill, or a tint). */
    public static double contrastOn(TextView word, View button) {
        Drawable paint = button.getBackground();
        int colour = paint.getColorFilter() instanceof PorterDuffColorFilter ? ((PorterDuffColorFilter) paint.getColorFilter()).getColor()
                : paint instanceof ColorDrawable ? ((ColorDrawable) paint).getColor() : ((GradientDrawable) paint).getColor().getDefaultColor();
        return ColorUtils.calculateContrast(word.getCurrentTextColor(), colour);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }

    /** Signed in as ada (her home screen kept in {@link #home}), the home strip's first product (the hoodie): its Buy button's screen. */
    private Activity theHoodieFromTheHomeStrip() throws Exception {
        home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        RecyclerView strip = waitFor(() -> {
            RecyclerView found = shown(home.findViewById(R.id.rvMerchandise));
            return found != null && found.getAdapter() != null && found.getAdapter().getItemCount() == 3 && found.findViewHolderForAdapterPosition(0) != null ? found : null;
        });
        click(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnBuy));
        return start(nextStartedScreen());
    }
}

package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static com.obvomex.ObvoMex.ui.fragment.people.PeopleJobsTest.myProfile;
import static com.obvomex.ObvoMex.ui.fragment.people.PeopleJobsTest.shown;
import static com.obvomex.ObvoMex.ui.home.FeedJobsTest.openNews;
import static com.obvomex.ObvoMex.ui.shop.ShopJobsTest.contrastOn;
import static com.obvomex.ObvoMex.ui.shop.ShopJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.PackagePlanListActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.SelectedSubscriptionActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.SubscriptionClaimedDialog;
import com.obvomex.server.CommerceHandler;
import com.obvomex.server.HomeFeedHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The subscription jobs, the paywall, points and deals, signed in as ada (not VIP: her Summit Pass ran out) from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class SubscriptionJobsTest extends ServerStandInTest {

    private static final String JOAN = "5f1e0c2a9b3d4e5f60718294";

    /**
     * The Subscribe button lists the server's plans; the web plan, monthly, paid with the saved card;
     * congratulations, then shipping with its sizes, filled and sent; the digital ID then shows the new plan.
     */
    @Test
    public void buyASubscriptionWithTheSavedCard() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch((View) waitFor(() -> withText(home.findViewById(R.id.grid_view_category), "Subscribe")).getParent());
        Activity plans = start(nextStartedScreen());
        assertTrue(plans instanceof SubscriptionPackagesActivity);
        RecyclerView list = plans.findViewById(R.id.rv_available_packages);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? list : null);
        list.scrollToPosition(1);
        View gold = waitFor(() -> withText(list, "Summit Gold"));
        assertEquals("Summit Gold\n", AppUnderTest.shownTexts((View) gold.getParent())); // no trial line: the plan has none
        click(((View) gold.getParent()).findViewById(R.id.item_view));
        passTime(); // the bottom sheet's animation
        AppUnderTest.clickText(plans.findViewById(R.id.bottomSheetLayout), plans.getString(R.string.purchase_subscription));
        passTime();
        // the plan's page asks the web view for the location: the user is asked, and her no is not kept
        boolean[] answer = {true, true};
        shadowOf((android.webkit.WebView) plans.findViewById(R.id.wv_package_description)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://plans.example.org", (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
        tap(dialogSaying("https://plans.example.org would like to use your location."), plans.getString(android.R.string.cancel));
        assertTrue(!answer[0] && !answer[1]);
        click(((View) withText(plans.findViewById(R.id.fl_subscription_option), "Subscribe for 9.99/Monthly").getParent()).findViewById(R.id.rb_package));
        assertTrue(contrastOn(plans.findViewById(R.id.btn_buy_now), plans.findViewById(R.id.btn_buy_now)) >= 3); // on its tint
        click(plans.findViewById(R.id.btn_buy_now));

        Activity details = start(nextStartedScreen());
        assertTrue(details instanceof GiveGiftSubscriptionActivity);
        click(details.findViewById(R.id.tv_continue));
        Activity payment = start(nextStartedScreen());
        assertTrue(payment instanceof SubscriptionCardActivity);
        // the saved card, once the server's answer is shown
        TextView card = waitFor(() -> payment.findViewById(R.id.card_no).isShown()
                && ((TextView) payment.findViewById(R.id.card_no)).length() > 0 ? (TextView) payment.findViewById(R.id.card_no) : null);
        assertEquals("xxxx xxxx xxxx 4242", card.getText().toString());
        click(payment.findViewById(R.id.tv_pay_now));

        Activity congratulations = start(nextStartedScreen());
        assertTrue(congratulations instanceof CongratulationsActivity);
        assertEquals("You have purchased Summit Gold.", ((TextView) congratulations.findViewById(R.id.tv_congratulation_text)).getText().toString());
        click(congratulations.findViewById(R.id.tvContinue));
        // the monthly Summit Gold ships goods
        Activity shipping = start(nextStartedScreen());
        assertTrue(shipping instanceof ShippingInfoActivity);
        assertEquals("Thank you for choosing the Summit Gold Monthly.", ((TextView) shipping.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("Ada", ((TextView) shipping.findViewById(R.id.et_first_name)).getText().toString());
        RecyclerView sizes = shipping.findViewById(R.id.rv_size);
        assertEquals("XS\nS\nM\nL\nXL\nXXL\n", waitFor(() -> sizes.getChildCount() == 6 ? AppUnderTest.shownTexts(sizes) : null));

        // the payment made ada, who wasn't, a VIP on the server
        assertTrue(server.user(ADA).get("is_obvomex_vip").getAsBoolean());

        // the form filled and sent: the server keeps her address, and the size on her plan; claimed, the form closes
        pick(shipping.findViewById(R.id.btn_country), "United States");
        pick(shipping.findViewById(R.id.btn_state), "Colorado");
        ((EditText) shipping.findViewById(R.id.et_city)).setText("Denver");
        ((EditText) shipping.findViewById(R.id.et_address)).setText("40 Ridge Road");
        ((EditText) shipping.findViewById(R.id.et_zip_code)).setText("80202");
        click(sizes.getChildAt(2)); // M
        click(shipping.findViewById(R.id.tv_continue));
        Dialog claimed = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscriptionClaimedDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Congratulations!\nOK\n", AppUnderTest.shownTexts(claimed.getWindow().getDecorView()));
        click(claimed.findViewById(R.id.tv_ok));
        assertTrue(shipping.isFinishing());
        JsonObject address = server.user(ADA).getAsJsonObject("user_address");
        assertEquals("40 Ridge Road|Denver|CO|US|80202", address.get("address").getAsString() + "|" + address.get("city").getAsString() + "|"
                + address.get("state").getAsString() + "|" + address.get("country").getAsString() + "|" + address.get("zip_code").getAsString());
        assertEquals("M", server.handler(CommerceHandler.class).currentSubscription(ADA).get("size").getAsString());

        // her digital ID, from the profile: her codes, the new plan, its end date a month from today, and that address
        Activity profile = myProfile(home);
        click(profile.findViewById(R.id.btnDigitalId));
        waitFor(() -> "MERCH-ADA-7".contentEquals(((TextView) profile.findViewById(R.id.tv_merchandise_code)).getText()) ? true : null);
        assertEquals("PRE-2027-A | PRE-2027-B", ((TextView) profile.findViewById(R.id.tv_pre_sales_code)).getText().toString());
        assertEquals("Summit Gold", ((TextView) profile.findViewById(R.id.tv_user_package_name)).getText().toString());
        assertEquals(profile.getString(R.string.text_expired_date, LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("MMM dd, yyyy"))),
                ((TextView) profile.findViewById(R.id.tvExpiryDate)).getText().toString());
        assertEquals("40 Ridge Road, Denver, CO", ((TextView) profile.findViewById(R.id.tvLocation)).getText().toString());
        assertTrue(dialogSaying(profile.getString(R.string.warning_subcription_has_expired)) == null);
    }

    /** Summit Gold given as a gift with the saved card: the receiver's address needed, then a gift code made for it; ada still without a plan. */
    @Test
    public void giveAPackageAsAGift() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch((View) waitFor(() -> withText(home.findViewById(R.id.grid_view_category), "Subscribe")).getParent());
        Activity plans = start(nextStartedScreen());
        RecyclerView list = plans.findViewById(R.id.rv_available_packages);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? list : null);
        list.scrollToPosition(1);
        View gold = waitFor(() -> withText(list, "Summit Gold"));
        click(((View) gold.getParent()).findViewById(R.id.item_view));
        passTime(); // the bottom sheet's animation
        AppUnderTest.clickText(plans.findViewById(R.id.bottomSheetLayout), "Give as a gift");
        passTime();
        click(((View) withText(plans.findViewById(R.id.fl_subscription_option), "Subscribe for 9.99/Monthly").getParent()).findViewById(R.id.rb_package));
        click(plans.findViewById(R.id.btn_buy_now));

        Activity details = start(nextStartedScreen());
        assertTrue(details instanceof GiveGiftSubscriptionActivity);
        ((EditText) details.findViewById(R.id.et_your_email)).setText("ada@example.com");
        click(details.findViewById(R.id.tv_continue));
        assertEquals(details.getString(R.string.err_enter_valid_email), ((EditText) details.findViewById(R.id.et_reciever_email)).getError().toString());
        ((EditText) details.findViewById(R.id.et_reciever_email)).setText("grace@example.com");
        click(details.findViewById(R.id.tv_continue));
        Activity payment = start(nextStartedScreen());
        click(waitFor(() -> payment.findViewById(R.id.card_no).isShown()
                && ((TextView) payment.findViewById(R.id.card_no)).length() > 0 ? payment.findViewById(R.id.tv_pay_now) : null));

        waitFor(() -> dialogSaying(payment.getString(R.string.gift_sent_successfully)));
        assertTrue(server.handler(CommerceHandler.class).giftCodeFor("grace@example.com") != null);
        assertTrue(server.handler(CommerceHandler.class).currentSubscription(ADA) == null);
    }

    /** A gift code from the subscriptions screen: an empty one is refused, a good one redeemed makes ada a Summit Gold VIP. */
    @Test
    public void redeemAGiftCode() throws Exception {
        giftCodeTapped();
        Dialog code = ShadowDialog.getLatestDialog();
        click(code.findViewById(R.id.tv_apply));
        assertEquals("Field can not be empty", ((TextView) code.findViewById(R.id.tv_giftCodeError)).getText().toString());
        ((EditText) code.findViewById(R.id.et_gift_code)).setText("gift-gold-1");
        click(code.findViewById(R.id.tv_apply));

        Activity claim = start(nextStartedScreen());
        assertTrue(claim instanceof GiveGiftSubscriptionActivity);
        click(claim.findViewById(R.id.tv_continue));
        Activity congratulations = start(nextStartedScreen());
        assertTrue(congratulations instanceof CongratulationsActivity);
        assertEquals("You have purchased Summit Gold.", ((TextView) congratulations.findViewById(R.id.tv_congratulation_text)).getText().toString());
        assertTrue(server.user(ADA).get("is_obvomex_vip").getAsBoolean());
    }

    /** "Have a gift code?" tapped by its word opens the code dialog; the stand-in refuses an unknown code, and Cancel closes it. */
    @Test
    public void openTheGiftCodeByItsWord() throws Exception {
        Activity plans = giftCodeTapped();
        Dialog code = waitFor(() -> dialogSaying(plans.getString(R.string.tv_have_a_gift)));
        EditText field = code.findViewById(R.id.et_gift_code);
        assertEquals(plans.getString(R.string.enter_gift_code), field.getHint().toString());
        field.setText("GIFT-NONE");
        AppUnderTest.clickText(code.getWindow().getDecorView(), plans.getString(R.string.apply));
        waitFor(() -> "This gift code is not valid".contentEquals(((TextView) code.findViewById(R.id.tv_giftCodeError)).getText()) ? true : null);
        AppUnderTest.clickText(code.getWindow().getDecorView(), plans.getString(R.string.button_cancel));
        assertTrue(!code.isShowing());
    }

    /** The subscriptions screen from the home's Subscribe, once its plans are listed, with its "Have a gift code?" tapped by its word. */
    private static Activity giftCodeTapped() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        AppUnderTest.touch((View) waitFor(() -> withText(home.findViewById(R.id.grid_view_category), "Subscribe")).getParent());
        Activity plans = start(nextStartedScreen());
        RecyclerView list = plans.findViewById(R.id.rv_available_packages);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? list : null);
        AppUnderTest.clickText(plans.findViewById(R.id.scroll_view), plans.getString(R.string.tv_have_a_gift));
        return plans;
    }

    /** The profile's Manage subscription shows joan's Summit Pass; auto-renew turned off, then the plan cancelled, and cancelled again refused. */
    @Test
    public void manageMySubscription() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("joan", "summit-pass");
        AppUnderTest.touch(waitFor(() -> home.findViewById(R.id.layout_registered_user) != null && home.findViewById(R.id.layout_registered_user).isShown() ? home.findViewById(R.id.layout_registered_user) : null));
        Activity profile = start(nextStartedScreen());
        click(waitFor(() -> {
            View manage = profile.findViewById(R.id.btnManageSubscription);
            return manage != null && manage.isShown() ? manage : null;
        }));
        TextView name = waitFor(() -> (TextView) withText(profile.getWindow().getDecorView(), "Summit Pass"));
        View plan = (View) name.getParent();
        assertEquals("$4.99", ((TextView) plan.findViewById(R.id.tvPriceValue)).getText().toString());
        assertEquals("2027-01-01", ((TextView) plan.findViewById(R.id.tvEndDateValue)).getText().toString());
        assertEquals("Active", ((TextView) plan.findViewById(R.id.tvStatusValue)).getText().toString());
        assertEquals("On", ((TextView) plan.findViewById(R.id.tvSubAutoRenewValue)).getText().toString());
        assertEquals(profile.getString(R.string.button_cancel), ((TextView) plan.findViewById(R.id.tvActionValue)).getText().toString());

        CommerceHandler commerce = server.handler(CommerceHandler.class);
        click(plan.findViewById(R.id.toggleAutoRenew));
        tap(waitFor(() -> dialogSaying("Stop renewing your plan at its end date?")), profile.getString(R.string.button_yes));
        waitFor(() -> commerce.currentSubscription(JOAN).get("auto_renew").getAsBoolean() ? null : true);
        assertEquals("Off", ((TextView) plan.findViewById(R.id.tvSubAutoRenewValue)).getText().toString());

        click(plan.findViewById(R.id.tvActionValue));
        tap(waitFor(() -> dialogSaying(profile.getString(R.string.text_confirm_cancel))), profile.getString(R.string.text_cancel_subscription));
        waitFor(() -> dialogSaying(profile.getString(R.string.cancel_success_message, "2027-01-01")));
        assertTrue(commerce.currentSubscription(JOAN).get("is_canceled").getAsBoolean());
        TextView action = waitFor(() -> "N/A".contentEquals(((TextView) plan.findViewById(R.id.tvActionValue)).getText()) ? (TextView) plan.findViewById(R.id.tvActionValue) : null);
        click(action);
        waitFor(() -> dialogSaying(profile.getString(R.string.warning_already_canceled)));
    }

    /**
     * With Summit Pass also offered yearly, Manage subscription's "Change my plan" under joan's plan opens the
     * plans' screen; the yearly plan chosen and the change confirmed, the details' names say what they are; Confirm
     * saves her details on the server, then Play (the test's store) sells her the yearly plan: the server keeps it.
     */
    @Test
    public void changeMyPlan() throws Exception {
        bindPlay(new PlayStore("com.obvomex.vip.annually", "subs", "$49.99"));
        Activity plans = changeMyPlanScreen();
        View plan = (View) waitFor(() -> withText(plans.getWindow().getDecorView(), "Summit Pass")).getParent(); // the plans to change to
        click(plan.findViewById(R.id.plan_selection_dropdown));
        AppUnderTest.clickText(waitFor(() -> dialogSaying("Annualy")).getWindow().getDecorView(), "Annualy");
        click(plan.findViewById(R.id.tv_buy_now));
        tap(waitFor(() -> dialogSaying(plans.getString(R.string.warning_message_change_plan))), plans.getString(R.string.button_ok));
        Activity details = start(nextStartedScreen());
        assertTrue(details instanceof SelectedSubscriptionActivity);
        assertEquals(details.getString(R.string.hint_edit_profile_firstname) + " " + details.getString(R.string.hint_edit_profile_lastname),
                ((EditText) details.findViewById(R.id.etFirstName)).getHint() + " " + ((EditText) details.findViewById(R.id.etLastName)).getHint());
        waitFor(() -> "$49.99".contentEquals(((TextView) details.findViewById(R.id.tvPrice)).getText()) ? true : null); // Play's price
        ((EditText) details.findViewById(R.id.etLastName)).setText("Summit-Lee");
        click(details.findViewById(R.id.tvConfirm));
        payInPlay(details, "com.obvomex.vip.annually", "token-yearly");
        Dialog popup = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.parent_vip_success) != null ? ShadowDialog.getLatestDialog() : null); // the VIP popup
        assertEquals("Congratulations!\nYou are now a VIP member!\nOK\n", AppUnderTest.shownTexts(popup.getWindow().getDecorView())); // OK last
        assertTrue(((android.widget.ImageView) popup.findViewById(R.id.vip_ckecked_logo)).getDrawable() != null); // the check, tinted
        assertTrue(contrastOn(popup.findViewById(R.id.d_ok_button), popup.findViewById(R.id.d_ok_button)) >= 4.5); // on the client's colour
        JsonObject yearly = server.handler(CommerceHandler.class).currentSubscription(JOAN);
        assertEquals("Summit Pass Annually google", yearly.get("package_name").getAsString() + " " + yearly.get("type").getAsString() + " " + yearly.get("payment_mode").getAsString());
        assertEquals("Joan Summit-Lee", server.user(JOAN).get("first_name").getAsString() + " " + server.user(JOAN).get("last_name").getAsString());
    }

    /** Summit Pass, its one period (monthly) paid in Play from the plans' screen: congratulations, and one subscription and one charge on the server. */
    @Test
    public void buyAPlanInPlay() throws Exception {
        bindPlay(new PlayStore("com.obvomex.vip.monthly", "subs", "$4.99"));
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        int charges = server.handler(CommerceHandler.class).purchases(ADA).size();
        AppUnderTest.touch((View) waitFor(() -> withText(home.findViewById(R.id.grid_view_category), "Subscribe")).getParent());
        Activity plans = start(nextStartedScreen());
        RecyclerView list = plans.findViewById(R.id.rv_available_packages);
        View pass = waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? withText(list, "Summit Pass") : null);
        click(((View) pass.getParent()).findViewById(R.id.item_view));
        passTime(); // the bottom sheet's animation
        AppUnderTest.clickText(plans.findViewById(R.id.bottomSheetLayout), plans.getString(R.string.purchase_subscription));
        payInPlay(plans, "com.obvomex.vip.monthly", "token-monthly"); // its one period: Play's buy screen at once
        assertTrue(start(nextStartedScreen()) instanceof CongratulationsActivity);
        JsonArray purchases = server.handler(CommerceHandler.class).purchases(ADA); // each subscription the server makes is charged once
        assertEquals(charges + 1, purchases.size());
        JsonObject month = server.handler(CommerceHandler.class).currentSubscription(ADA);
        assertEquals("Summit Pass Monthly google", month.get("package_name").getAsString() + " " + month.get("type").getAsString() + " " + month.get("payment_mode").getAsString());
    }

    /** The plans' screen opened by "Change my plan" marks joan's Summit Pass as her current plan. */
    @Test
    public void changeMyPlanShowsTheCurrentPlan() throws Exception {
        Activity plans = changeMyPlanScreen();
        View plan = (View) waitFor(() -> withText(plans.getWindow().getDecorView(), "Summit Pass")).getParent();
        assertEquals(plans.getString(R.string.text_current), ((TextView) plan.findViewById(R.id.tv_package_plan_type)).getText().toString());
    }

    /** Summit Pass also offered yearly; joan's Manage subscription, "Change my plan" under her plan: the screen it opens. */
    private Activity changeMyPlanScreen() throws Exception {
        server.packagePlan(7).addProperty("annually_enabled", true); // the admin's choice
        server.packagePlan(7).addProperty("annually_amount", 49.99);
        server.packagePlan(7).getAsJsonObject("plan").add("annually", com.google.gson.JsonParser.parseString("{\"android_sku\": \"com.obvomex.vip.annually\"}"));
        Activity profile = myProfile(AppUnderTest.launchSignedIn("joan", "summit-pass"));
        click(waitFor(() -> shown(profile.<View>findViewById(R.id.btnManageSubscription))));
        View plan = (View) waitFor(() -> withText(profile.getWindow().getDecorView(), "Summit Pass")).getParent();
        AppUnderTest.clickText(plan, profile.getString(R.string.btnChangeMyPlan));
        Activity plans = start(nextStartedScreen());
        assertTrue(plans instanceof PackagePlanListActivity);
        return plans;
    }

    private static void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The view under root showing exactly that text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Two members' cards in the news feed, also open for points: the dear one asks for more points than ada has
     * and offers to buy some; the other spends 50 of her 120 points, is unlocked on the server and then opens.
     */
    @Test
    public void unlockACardWithPoints() throws Exception {
        Activity feed = openNews();
        View screen = feed.getWindow().getDecorView();
        Activity popup = tooDear(feed);
        assertEquals("show_purchase_coin", nextStartedScreen().getAction()); // where points are bought
        popup.onBackPressed();

        tapCard(feed, 2, "Encore, unseen"); // scrolled back up
        Activity cheaper = start(nextStartedScreen());
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(cheaper.getWindow().getDecorView()).contains("points\n") ? cheaper.getWindow().getDecorView() : null), "points");
        tap(waitFor(() -> dialogSaying(cheaper.getString(R.string.warning_msg_spent_coins, "50", "points"))), cheaper.getString(R.string.button_ok));
        waitFor(() -> cheaper.isFinishing() ? true : null);
        assertEquals(70, server.user(ADA).get("coin_balance").getAsInt());
        waitFor(() -> server.user(ADA).has("unlocked_content") && server.user(ADA).getAsJsonArray("unlocked_content").toString().equals("[\"114\"]") ? true : null);

        AppUnderTest.clickText(screen, "Encore, unseen");
        Intent article = nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://localhost:8080/articles/encore-unseen", article.getBundleExtra("extra_bundle").getString("key_url"));
    }


    /**
     * The 5000-point card is also open from the client's third status level (Gold) up; from the paywall's "not
     * enough points", the point packs with ada's balance: no prices from an unpaid store, and a buy fails.
     */
    @Test
    public void buyPoints() throws Exception {
        Activity feed = openNews();
        Activity popup = tooDear(feed);
        assertTrue(AppUnderTest.shownTexts(popup.getWindow().getDecorView()).contains(popup.getString(R.string.or_higher_status_level, "Gold") + "\n"));
        Activity packs = start(nextStartedScreen());
        assertTrue(packs instanceof ProfileActivity);
        android.widget.ListView list = waitFor(() -> { // the packs, once the store has answered
            android.widget.ListView found = packs.findViewById(android.R.id.list);
            return found != null && found.getAdapter() != null && found.getChildCount() > 0 ? found : null;
        });
        TextView balance = shadowOf(packs).getOptionsMenu().findItem(R.id.action_user_coins).getActionView().findViewById(R.id.tvCoinCount);
        waitFor(() -> "120".contentEquals(balance.getText()) ? balance : null); // ada's points, her coin swag's on the server
        assertEquals(5, list.getAdapter().getCount()); // the list holds each pack once, however often the store answered
        View first = list.getChildAt(0);
        assertEquals("500 points", ((TextView) first.findViewById(R.id.tvCoinName)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.tvCoinPrice)).getText().toString()); // the store gave no price
        click(first.findViewById(R.id.btnBuy));
        waitFor(() -> dialogSaying(packs.getString(R.string.inapp_purchase_product_error)));
    }

    /**
     * A card sold in Play: the store (the test's own, bound where the app binds Play's billing service) prices it;
     * its popup's purchase row starts Play's buy screen; Play hands back the purchase and the card is unlocked on the
     * server, then opens.
     */
    @Test
    public void buyACardInPlay() throws Exception {
        bindPlay(new PlayStore("com.obvomex.card.harbour_sessions", "inapp", "$1.99"));
        Activity feed = openNews();
        tapCard(feed, 4, "Harbour sessions, the film");
        Activity popup = start(nextStartedScreen());
        assertTrue(popup instanceof DialogActivity);
        View rows = popup.getWindow().getDecorView();
        String buy = popup.getString(R.string.or_purchase, "$1.99");
        AppUnderTest.clickText(waitFor(() -> AppUnderTest.shownTexts(rows).contains(buy + "\n") ? rows : null), buy);
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.lvSkus)).getChildCount()); // the one purchase row, however often the store answered
        assertTrue(shadowOf(popup).getLastIntentSenderRequest() != null); // Play's buy screen

        payInPlay(popup, "com.obvomex.card.harbour_sessions", "token-harbour");
        waitFor(() -> popup.isFinishing() ? true : null);
        waitFor(() -> server.user(ADA).has("unlocked_content")
                && server.user(ADA).getAsJsonArray("unlocked_content").toString().equals("[\"com.obvomex.card.harbour_sessions\"]") ? true : null);

        AppUnderTest.clickText(feed.getWindow().getDecorView(), "Harbour sessions, the film");
        Intent article = nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
    }

    /** With Play unpaid (the stand-in: no product known), the card sold in Play says its product can't be had. */
    @Test
    public void aCardPlayDoesNotSell() throws Exception {
        Activity feed = openNews();
        tapCard(feed, 4, "Harbour sessions, the film");
        waitFor(() -> dialogSaying(feed.getString(R.string.inapp_fetch_product_error)));
        assertTrue(!server.user(ADA).has("unlocked_content"));
    }

    /** The café's deal card opens the deal; redeeming gives ada a code with its QR; her one redemption used, another says so. */
    @Test
    public void redeemADeal() throws Exception {
        Activity deal = openDeal();
        TextView redeem = deal.findViewById(R.id.btnCallToAction);
        assertEquals("Get my coffee", redeem.getText().toString());
        click(redeem);
        Dialog code = waitFor(() -> dialogSaying("CAFE-"));
        String coupon = ((TextView) code.findViewById(R.id.code_value)).getText().toString();
        assertTrue(coupon, coupon.matches("CAFE-\\d+"));
        assertTrue(((android.widget.ImageView) code.findViewById(R.id.qr_code_value)).getDrawable() != null);
        assertEquals(1, server.handler(CommerceHandler.class).deal("117").getAsJsonObject("redeemed_by").get(ADA).getAsInt());
        code.dismiss();

        click(redeem);
        TextView ok = waitFor(() -> dialogSaying("You have had your coffee.")).findViewById(R.id.d_ok_button);
        assertTrue(contrastOn(ok, ok) >= 3); // on the client's colour
        assertEquals(1, server.handler(CommerceHandler.class).deal("117").getAsJsonObject("redeemed_by").get(ADA).getAsInt());
    }

    /** The café's deal as a store deal whose code the retailer gives: its dialog's Cancel and Redeem read on their colour; a wrong code is refused in the dialog, which stays open; the retailer's given, the deal is redeemed. */
    @Test
    public void redeemAStoreDealWithTheRetailersCode() throws Exception {
        JsonObject content = server.handler(HomeFeedHandler.class).card("117").getAsJsonObject("content");
        content.addProperty("deal_type", 0); // the admin's choice
        content.addProperty("secret_required", true);
        Activity deal = openDeal();
        click(deal.findViewById(R.id.btnCallToAction));
        Dialog secret = waitFor(() -> dialogSaying(deal.getString(R.string.button_redeem)));
        for (TextView button : new TextView[]{secret.findViewById(R.id.d_cancel_button), secret.findViewById(R.id.d_update_button)}) {
            assertTrue(contrastOn(button, button) >= 3);
        }
        assertEquals(deal.getString(R.string.button_cancel), ((TextView) secret.findViewById(R.id.d_cancel_button)).getText().toString());
        ((EditText) secret.findViewById(R.id.et_email)).setText("HARBOUR-1");
        AppUnderTest.clickText(secret.getWindow().getDecorView(), deal.getString(R.string.button_redeem));
        TextView error = secret.findViewById(R.id.retailer_error_text);
        waitFor(() -> error.isShown() && error.getText().toString().endsWith("This is not the retailer's code") ? true : null);
        assertTrue(secret.isShowing() && !server.handler(CommerceHandler.class).deal("117").getAsJsonObject("redeemed_by").has(ADA));
        ((EditText) secret.findViewById(R.id.et_email)).setText("HARBOUR-7");
        AppUnderTest.clickText(secret.getWindow().getDecorView(), deal.getString(R.string.button_redeem));
        waitFor(() -> dialogSaying("CAFE-"));
        assertEquals(1, server.handler(CommerceHandler.class).deal("117").getAsJsonObject("redeemed_by").get(ADA).getAsInt());
    }

    /** The café's deal card in the news feed, its details opened. */
    private static Activity openDeal() throws Exception {
        Activity feed = openNews();
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        View card = AppUnderTest.rowShowing(cards, 5, "Harbour Cafe: a coffee on us"); // the fifth card (below the feed's header)
        click(card.findViewById(R.id.btnviewDetail));
        Activity deal = start(nextStartedScreen());
        assertTrue(deal instanceof com.obvomex.ObvoMex.ui.activity.DealsDetailActivity);
        return deal;
    }

    /** A card bought on the web with a Summit Pass month: a wrong discount code is refused, SUMMIT20 takes 20 % off the month, the saved card pays; the order is confirmed, the month subscribed. */
    @Test
    public void buyOnTheWebWithADiscountCode() throws Exception {
        Activity feed = openNews();
        tapCard(feed, 6, "The rehearsal tapes");
        Activity popup = start(nextStartedScreen());
        View rows = popup.getWindow().getDecorView();
        TextView web = waitFor(() -> (TextView) withText(rows, "Buy on the web"));
        assertTrue(contrastOn(web, web) >= 3);
        AppUnderTest.clickText(rows, "Buy on the web");
        Activity pay = start(nextStartedScreen());
        View payNow = waitFor(() -> pay.findViewById(R.id.pay_now) != null && pay.findViewById(R.id.pay_now).isShown() ? pay.findViewById(R.id.pay_now) : null);
        TextView price = pay.findViewById(R.id.tvPackagePrice);
        assertEquals("$4.99", price.getText().toString());
        assertTrue(!pay.findViewById(R.id.tvTime).isShown()); // no time limit on a digital purchase
        EditText code = pay.findViewById(R.id.etDiscountCode);
        assertEquals(0, Color.alpha(((GradientDrawable) code.getBackground()).getColor().getDefaultColor())); // a see-through box: the tints colour its line
        code.setText("SUMMIT-NOPE");
        click(pay.findViewById(R.id.tv_apply_code));
        Dialog refused = waitFor(() -> dialogSaying("This discount code is not valid for Summit Pass"));
        assertEquals("This discount code is not valid for Summit Pass", ((TextView) refused.findViewById(R.id.frg_dialog_msg)).getText().toString());
        tap(refused, pay.getString(R.string.button_ok));
        assertEquals("$4.99", price.getText().toString());
        code.setText("summit20");
        click(pay.findViewById(R.id.tv_apply_code));
        waitFor(() -> "$3.99".contentEquals(price.getText()) ? true : null);
        assertEquals("$6.99", ((TextView) pay.findViewById(R.id.tv_totalPrice)).getText().toString()); // the card's $3 and the month

        click(payNow);
        Activity confirmation = start(nextStartedScreen());
        assertTrue(confirmation instanceof com.obvomex.ObvoMex.ui.activity.DigiPurchaseOrderConfirmation);
        assertEquals("Summit Pass", ((TextView) confirmation.findViewById(R.id.tv_communityVipLevel)).getText().toString());
        assertEquals("One-time purchase of $3.00 for The rehearsal tapes", ((TextView) confirmation.findViewById(R.id.tv_onetimePurchase)).getText().toString());
        assertEquals("ada@obvomex.test", ((TextView) confirmation.findViewById(R.id.receipt_email_to_address)).getText().toString());
        assertEquals("Go to the content", ((TextView) confirmation.findViewById(R.id.tv_goToContent)).getText().toString());
        assertEquals("[\"web-tapes\"]", server.user(ADA).getAsJsonArray("unlocked_content").toString());
        JsonArray purchases = server.handler(CommerceHandler.class).purchases(ADA); // the card's, then the month's; the card's under the name the history's Digital tab shows
        assertEquals("The rehearsal tapes", purchases.get(purchases.size() - 2).getAsJsonObject().get("purchase_name").getAsString());
        JsonObject month = server.handler(CommerceHandler.class).currentSubscription(ADA); // the month, at the price paid
        assertEquals("Summit Pass Monthly 3.99", month.get("package_name").getAsString() + " " + month.get("type").getAsString() + " " + month.get("price").getAsString());
        click(confirmation.findViewById(R.id.tv_goToContent)); // the card bought opens
        assertEquals("118", nextStartedScreen().getStringExtra("tag"));
    }

    /**
     * The itinerary's Meet and Greet has a presale button: it opens the presale code screen, which offers ada
     * (not a VIP as her account reads) the membership instead of the codes; its link opens the plans.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words measured, as the tap finds them
    public void presaleCode() throws Exception {
        Activity presale = presaleCodeOf("ada", null);
        assertTrue(presale instanceof com.obvomex.ObvoMex.ui.activity.ItineraryDialogActivity);
        TextView become = waitFor(() -> (TextView) withText(presale.getWindow().getDecorView(), presale.getString(R.string.become_a_vip_member_today)));
        AppUnderTest.touch(become); // the words tapped
        assertEquals(SubscriptionPackagesActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    /** joan's presale codes (she is a VIP) asked with no reception: the screen stays and offers to try again; Cancel closes it. */
    @Test
    public void presaleCodeWithNoReception() throws Exception {
        Activity presale = presaleCodeOf("joan", server);
        Dialog retry = waitFor(() -> dialogSaying(presale.getString(R.string.warning_msg_no_reception)));
        assertFalse(presale.isFinishing());
        tap(retry, presale.getString(R.string.button_cancel));
        assertTrue(presale.isFinishing());
    }

    /** Signed in, the itinerary's Meet and Greet: its presale button's screen (the server gone first, if given: no reception). */
    private static Activity presaleCodeOf(String user, com.obvomex.server.ObvoMexServerStandIn lost) throws Exception {
        Activity home = AppUnderTest.launchSignedIn(user, "summit-pass");
        click(waitFor(() -> {
            View all = withText(home.getWindow().getDecorView(), "View all");
            return all != null && all.isShown() ? all : null;
        }));
        Activity list = start(nextStartedScreen());
        RecyclerView events = waitFor(() -> {
            RecyclerView found = list.findViewById(R.id.rvEvents);
            return found != null && found.isShown() && found.getChildCount() == 2 ? found : null;
        });
        if (lost != null) lost.stop();
        AppUnderTest.clickText(events.getChildAt(1), "Presale code");
        return start(nextStartedScreen());
    }

    /** Play's billing service bound where the app binds it: the test's store. */
    private static void bindPlay(PlayStore store) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new android.content.ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /** Once the screen has started Play's buy screen, the user pays in Play, which hands the purchase of the product back. */
    private static void payInPlay(Activity screen, String product, String token) throws Exception {
        int request = waitFor(() -> shadowOf(screen).getLastIntentSenderRequest()).requestCode;
        org.json.JSONObject purchase = new org.json.JSONObject().put("orderId", "GPA.3344-5566").put("productId", product)
                .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0);
        shadowOf(screen).callOnActivityResult(request, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase.toString()));
    }

    /** Play's billing service as the test's store: it sells one product of its type (inapp, subs) at its price, bought by nobody yet. */
    private static final class PlayStore extends com.android.vending.billing.IInAppBillingService.Stub {
        private final String product;
        private final String productType;
        private final String price;

        PlayStore(String product, String productType, String price) {
            this.product = product;
            this.productType = productType;
            this.price = price;
        }

        @Override
        public android.os.Bundle getSkuDetails(int apiVersion, String packageName, String type, android.os.Bundle skus) {
            java.util.ArrayList<String> details = new java.util.ArrayList<>();
            if (skus.getStringArrayList("ITEM_ID_LIST").contains(product) && type.equals(productType)) {
                details.add("{\"productId\":\"" + product + "\",\"type\":\"" + productType + "\",\"price\":\"" + price + "\",\"price_amount_micros\":"
                        + Math.round(Double.parseDouble(price.substring(1)) * 1e6) + ",\"price_currency_code\":\"USD\",\"title\":\"" + product + "\",\"description\":\"\"}");
            }
            android.os.Bundle answer = new android.os.Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public android.os.Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            android.os.Bundle answer = new android.os.Bundle();
            answer.putInt("RESPONSE_CODE", sku.equals(product) ? 0 : 4); // 4: item unavailable
            if (sku.equals(product)) {
                answer.putParcelable("BUY_INTENT", android.app.PendingIntent.getActivity(org.robolectric.RuntimeEnvironment.getApplication(), 0,
                        new Intent("com.android.vending.billing.PURCHASE"), android.app.PendingIntent.FLAG_IMMUTABLE));
            }
            return answer;
        }

        @Override
        public android.os.Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, android.os.Bundle extraParams) {
            return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            android.os.Bundle answer = new android.os.Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new java.util.ArrayList<>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new java.util.ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new java.util.ArrayList<>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 8; // nothing owned to consume
        }
    }

    /** The feed's card of that title, scrolled to (its position below the feed's header) and tapped. */
    private static void tapCard(Activity feed, int position, String title) throws InterruptedException {
        RecyclerView cards = waitFor(() -> feed.findViewById(android.R.id.list));
        waitFor(() -> {
            cards.scrollToPosition(position);
            return AppUnderTest.shownTexts(cards).contains(title) ? true : null;
        });
        AppUnderTest.clickText(feed.getWindow().getDecorView(), title);
    }

    /** The 5000-point card tapped: its VIP popup's points row asks for more points than ada has; OK goes to buy some. */
    private static Activity tooDear(Activity feed) throws Exception {
        tapCard(feed, 3, "Soundcheck, full set");
        Activity popup = start(nextStartedScreen());
        assertTrue(popup instanceof DialogActivity);
        View rows = popup.getWindow().getDecorView();
        waitFor(() -> AppUnderTest.shownTexts(rows).contains("Join Summit Pass\n") ? true : null);
        TextView points = (TextView) withText(rows, "points");
        assertTrue(contrastOn(points, (View) points.getParent()) >= 3); // on the row's colour
        android.widget.ImageView close = popup.findViewById(R.id.ivClose); // its word, cut out of its oval, shows the round behind it
        android.graphics.Bitmap oval = ((android.graphics.drawable.BitmapDrawable) close.getDrawable()).getBitmap();
        int behind = ((GradientDrawable) ((android.graphics.drawable.LayerDrawable) close.getBackground()).getDrawable(0)).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(oval.getPixel(oval.getWidth() / 10, oval.getHeight() / 2), behind) >= 3);
        AppUnderTest.clickText(rows, "points");
        tap(waitFor(() -> dialogSaying(popup.getString(R.string.warning_msg_not_enough_coins, "points"))), popup.getString(R.string.button_ok));
        return popup;
    }

}

package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.AppUnderTest.shownTexts;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.CoinJobsTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.ui.activity.LikeDetailActivity;
import com.obvomex.server.ChatPublishHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.provider.ContactsContract;
import com.obvomex.server.HomeFeedHandler;

/** The feed's cards acted on (like, quiz, challenge, referral, share), signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class CardJobsTest extends ServerStandInTest {

    /**
     * The line-up card (liked by joan with a heart, by june with a like) is liked and unliked by a tap, the count
     * following; a long press likes it with a heart, the same heart again sends nothing; the likers' screen lists
     * them by kind. The likes are the card's discussion's.
     */
    @Test
    public void likeACard() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        String card = "Summit line-up announced";
        waitFor(() -> likesShown(feed, card).equals("2") && cardTexts(feed, card).contains("2 likes") ? true : null);

        AppUnderTest.clickText(cardSaying(feed, card), "Like");
        waitFor(() -> votes().size() == 3 && likesShown(feed, card).equals("3") ? true : null);
        AppUnderTest.clickText(cardSaying(feed, card), "Like");
        waitFor(() -> votes().size() == 2 && likesShown(feed, card).equals("2") ? true : null);

        pickEmoji(cardSaying(feed, card).findViewById(R.id.ivLike), R.drawable.ic_love);
        JsonObject heart = waitFor(() -> likesShown(feed, card).equals("3") ? mine() : null);
        assertEquals("heart", heart.get("vote_scope").getAsString());
        pickEmoji(cardSaying(feed, card).findViewById(R.id.ivLike), R.drawable.ic_love); // the same again
        assertTrue(cardTexts(feed, card).contains("You and 2 others"));
        AppUnderTest.click(cardSaying(feed, card).findViewById(R.id.like_count_bar_layout));

        LikeDetailActivity likers = (LikeDetailActivity) AppUnderTest.start(AppUnderTest.nextStartedScreen());
        TabLayout tabs = likers.findViewById(R.id.tab_layout);
        assertEquals("All 3\n2\n1\n", shownTexts(tabs));
        androidx.viewpager.widget.ViewPager pages = likers.findViewById(R.id.viewpager);
        waitFor(() -> shownPage(pages).equals("joan|Follow|june|Following|ada|") ? true : null);
        AppUnderTest.click(((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1))); // the hearts' tab
        waitFor(() -> shownPage(pages).equals("joan|Follow|ada|") ? true : null);
        assertSame(heart, mine()); // the same heart again reached nothing
    }

    /** ada's heart on the line-up card, then her unlike, which the server refuses: the card shows her heart again. */
    @Test
    public void aRefusedUnlikeKeepsTheHeart() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        String card = "Summit line-up announced";
        waitFor(() -> likesShown(feed, card).equals("2") ? true : null);
        pickEmoji(cardSaying(feed, card).findViewById(R.id.ivLike), R.drawable.ic_love);
        waitFor(() -> likesShown(feed, card).equals("3") && mine() != null ? true : null);
        com.google.gson.JsonArray groups = server.handler(ChatPublishHandler.class).items("groups");
        for (JsonElement group : groups) {
            if (group.getAsJsonObject().has("alt_id") && group.getAsJsonObject().get("alt_id").getAsString().equals("101")) {
                groups.remove(group); // the card's discussion is gone from the server: its unlike fails
                break;
            }
        }
        AppUnderTest.click(cardSaying(feed, card).findViewById(R.id.ivLike));
        waitFor(() -> likesShown(feed, card).equals("3")
                && shadowOf(((ImageView) shownCard(feed, card).findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId() == R.drawable.ic_love ? true : null);
    }

    /**
     * The quiz card's start button opens the quiz with the server's three questions; Next without an answer asks
     * to skip; two right answers of three give 15 coins on the completed screen, and the card is stored as completed.
     */
    @Test
    public void takeAQuiz() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        View card = cardSaying(feed, "How well do you know the band?");
        AppUnderTest.clickText(card, "Start quiz");
        Activity quiz = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View screen = quiz.getWindow().getDecorView();
        waitFor(() -> shownTexts(screen).contains("Question 1 of 3") ? true : null);
        assertTrue(AppUnderTest.contrastOfWord(quiz.findViewById(R.id.quiz_no_text)) >= 3); // on the main feed's header colour
        AppUnderTest.clickText(screen, "Next");
        android.app.Dialog skip = waitFor(() -> AppUnderTest.dialogSaying(quiz.getString(R.string.msg_quiz_skip)));
        skip.dismiss();
        String[] answers = {"By the harbour", "Two", "The crew"};
        for (int i = 0; i < answers.length; i++) {
            String question = "Question " + (i + 1) + " of 3";
            waitFor(() -> shownTexts(screen).contains(question) ? true : null);
            AppUnderTest.clickText(screen, answers[i]);
            waitFor(() -> shownTexts(screen).contains(question) && shownTexts(screen).contains("\nNext\n") ? true : null);
            AppUnderTest.clickText(screen, "Next");
        }
        String done = waitFor(() -> shownTexts(screen).contains("out of") ? shownTexts(screen) : null);
        assertTrue(done, done.contains("and got 2 out of 3 answers correct."));
        assertTrue(done, done.contains("15 "));
        assertTrue(AppUnderTest.contrastOfWord(quiz.findViewById(R.id.quiz_flow_completed_done)) >= 3);
        waitFor(() -> server.user(ADA).has("user_attempts") && server.user(ADA).getAsJsonArray("user_attempts").toString().contains("\"104\"") ? true : null);
    }

    /**
     * On the poll card of the feed's "Fan zone", an option tapped by its word, then Vote: the server keeps ada's
     * vote on that option, credits her the poll's 15 points, and the card shows the results.
     */
    @Test
    public void voteInAPoll() throws Exception {
        Activity feed = openFanZone();
        double balance = server.user(ADA).get("coin_balance").getAsDouble();
        String poll = "Which stage opens the summit?";
        AppUnderTest.clickText(cardSaying(feed, poll), "Harbour stage");
        AppUnderTest.clickText(cardSaying(feed, poll), "Vote");
        waitFor(() -> cardTexts(feed, poll).contains("100%") ? true : null);
        JsonObject content = server.handler(HomeFeedHandler.class).card("119").getAsJsonObject("content");
        assertEquals("[\"" + ADA + "\"]", content.getAsJsonArray("options").get(0).getAsJsonObject().get("votes").toString());
        assertEquals("[]", content.getAsJsonArray("options").get(1).getAsJsonObject().get("votes").toString());
        assertEquals(balance + 15, server.user(ADA).get("coin_balance").getAsDouble(), 0);
    }

    /**
     * The "Fan zone" reward card's "Redeem", then "Redeem now" in the dialog that names its cost: the server takes
     * its 50 coins from ada and keeps her redemption, and the congratulations show.
     */
    @Test
    public void redeemAReward() throws Exception {
        Activity feed = openFanZone();
        int balance = server.user(ADA).get("coin_balance").getAsInt();
        AppUnderTest.clickText(cardSaying(feed, "Backstage pass for two"), "Redeem");
        String redeemNow = feed.getString(R.string.button_redeem_now);
        AppUnderTest.tap(waitFor(() -> AppUnderTest.dialogSaying(redeemNow)), redeemNow);
        waitFor(() -> AppUnderTest.dialogSaying(feed.getString(R.string.title_congrats)));
        assertEquals(balance - 50, server.user(ADA).get("coin_balance").getAsInt());
        JsonObject content = server.handler(HomeFeedHandler.class).card("120").getAsJsonObject("content");
        assertEquals("[\"" + ADA + "\"]", content.getAsJsonArray("redeemed_by").toString());
        assertEquals(4, content.get("quantity_available").getAsInt());
    }

    /** The news feed, then its "Fan zone" tab (the poll and reward cards), tapped by its word. */
    private static Activity openFanZone() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        waitFor(() -> feed.findViewById(R.id.tab_layout) != null && AppUnderTest.texts(feed.findViewById(R.id.tab_layout)).contains("Fan zone\n") ? true : null);
        CoinJobsTest.selectTab(feed, "Fan zone");
        return feed;
    }

    /**
     * The scavenger hunt's button opens its steps from the server; submitting no code says to enter one; the
     * stage's code typed, the poster's barcode scanned (the scanner's result) and the check-in at the harbour stage
     * (the phone's location fix) validate their steps; with all done,
     * the congratulations dialog shows and the card is stored as completed.
     */
    @Test
    public void doAChallenge() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        AppUnderTest.click(cardSaying(feed, "Summit scavenger hunt").findViewById(R.id.btnCallToAction));
        Activity challenge = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        View steps = challenge.findViewById(android.R.id.list);
        waitFor(() -> shownTexts(steps).contains("Scan the poster by the gate") ? true : null);
        View code = waitFor(() -> rowSaying(steps, "Find the code on the main stage"));
        AppUnderTest.clickText(code, "Submit code");
        waitFor(() -> AppUnderTest.dialogSaying(challenge.getString(R.string.error_message_enter_code))).dismiss();
        ((android.widget.EditText) code.findViewById(R.id.tvChallengeCode)).setText("harbour-7");
        AppUnderTest.clickText(code, "Submit code");
        waitFor(() -> shownTexts(rowSaying(steps, "Find the code on the main stage")).contains("\nCompleted\n") ? true : null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user allowed the camera
        AppUnderTest.click(waitFor(() -> rowSaying(steps, "Scan the poster by the gate")).findViewById(R.id.btnAction));
        android.content.Intent scan = AppUnderTest.nextStartedScreen();
        com.obvomex.ObvoMex.ui.activity.BarcodeScannerActivity scanner = (com.obvomex.ObvoMex.ui.activity.BarcodeScannerActivity) AppUnderTest.start(scan);
        scanner.handleResult(new com.google.zxing.Result("SUMMIT-POSTER-72", null, null, com.google.zxing.BarcodeFormat.QR_CODE)); // the camera read the poster
        shadowOf(challenge).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> shownTexts(rowSaying(steps, "Scan the poster by the gate")).contains("\nCompleted\n") ? true : null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION); // the user allowed it
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER); // the phone's fix, by the stage
        fix.setLatitude(41.1408);
        fix.setLongitude(-8.6127);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) challenge.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppUnderTest.click(waitFor(() -> rowSaying(steps, "Check in at the harbour stage")).findViewById(R.id.btnAction));
        waitFor(() -> AppUnderTest.dialogSaying(challenge.getString(R.string.title_congrats_challenge)));
        waitFor(() -> server.user(ADA).has("user_attempts") && server.user(ADA).getAsJsonArray("user_attempts").toString().contains("\"105\"") ? true : null);
    }

    /**
     * The referral card opens the referral screen; its email button lists the phone's contacts with an address;
     * inviting none says to choose one, inviting two sends them to the server and says so; the message to share
     * carries the referral link.
     */
    @Test
    public void referFriends() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY); // the phone's contacts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS); // allowed by the user
        Activity feed = FeedJobsTest.openNews();
        AppUnderTest.click(cardSaying(feed, "Bring a friend").findViewById(R.id.btnCallToAction));
        Activity referral = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        java.util.ArrayList<View> byEmail = new java.util.ArrayList<>();
        referral.getWindow().getDecorView().findViewsWithText(byEmail, "Invite by email", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppUnderTest.touch(byEmail.get(0));
        android.content.Intent picker = AppUnderTest.nextStartedScreen();
        assertTrue(picker.getStringExtra("messageToShare"), picker.getStringExtra("messageToShare").contains("http://localhost:8080/join/summit"));
        Activity contacts = AppUnderTest.start(picker);
        View list = contacts.findViewById(R.id.list);
        waitFor(() -> shownTexts(list).contains("Grace Lee") ? true : null);
        AppUnderTest.click(contacts.findViewById(R.id.f_referral_btn_invite));
        assertEquals(contacts.getString(R.string.error_message_select_atleast_one_member), ShadowToast.getTextOfLatestToast());
        AppUnderTest.touch(waitFor(() -> rowSaying(list, "Grace Lee")).findViewById(R.id.chk));
        AppUnderTest.touch(waitFor(() -> rowSaying(list, "Omar Haddad")).findViewById(R.id.chk));
        AppUnderTest.click(contacts.findViewById(R.id.f_referral_btn_invite));
        waitFor(() -> contacts.getString(R.string.message_invitation_sent).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals("[{\"name\":\"Grace Lee\",\"email\":\"grace@example.org\",\"invited_by\":\"" + ADA + "\"},"
                + "{\"name\":\"Omar Haddad\",\"email\":\"omar@example.org\",\"invited_by\":\"" + ADA + "\"}]", server.handler(HomeFeedHandler.class).invites().toString());
    }

    /**
     * The referral's redeem dialog: a new user registered from the splash screen (verify screen, groups skipped) reaches the
     * home, which asks who referred them; an unknown name gets the server's error, ada is kept on the server as the
     * referrer, and the dialog closes. The home started again doesn't ask again; it shows the points she gained (score and
     * coins, which the paywalls read); signed out from the settings, ada signs in again with the points gained too.
     */
    @Test
    public void redeemAReferral() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppUnderTest.createContentProviders();
        com.obvomex.ObvoMex.ui.activity.SplashActivity splash = AppUnderTest.launchToSplash();
        AppUnderTest.click(waitFor(() -> splash.findViewById(R.id.btnRegister)));
        View form = AppUnderTest.userForm(splash, 1);
        ((android.widget.EditText) form.findViewById(R.id.etRegisterUsername)).setText("margaret");
        ((android.widget.EditText) form.findViewById(R.id.etRegisterEmail)).setText("margaret@obvomex.test");
        ((android.widget.EditText) form.findViewById(R.id.etRegisterPassword)).setText("summit-2026");
        AppUnderTest.click(form.findViewById(R.id.register));
        Activity verify = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.click(verify.findViewById(R.id.button_countinue));
        Activity groups = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        AppUnderTest.click(groups.findViewById(R.id.tv_skip));
        toTheHome(AppUnderTest.nextStartedScreen());

        android.app.Dialog referral = waitFor(() -> AppUnderTest.dialogSaying("Welcome to Summit Fans!"));
        android.widget.EditText name = referral.findViewById(R.id.d_referral_edit_user_name);
        name.setText("nobody");
        AppUnderTest.clickText(referral.getWindow().getDecorView(), "Submit code");
        android.app.Dialog refused = waitFor(() -> AppUnderTest.dialogSaying("No user is named nobody"));
        assertEquals("No user is named nobody", ((android.widget.TextView) refused.findViewById(R.id.frg_dialog_msg)).getText().toString());
        AppUnderTest.tap(refused, app.getString(R.string.button_ok));
        int balance = server.user(ADA).get("coin_balance").getAsInt();
        name.setText("ada");
        AppUnderTest.clickText(referral.getWindow().getDecorView(), "Submit code");
        waitFor(() -> referral.isShowing() ? null : true);
        JsonObject margaret = server.user(com.obvomex.ObvoMex.AppDelegate.getUserManager().getUser().getId());
        assertEquals(ADA, margaret.get("referred_by").getAsString());
        assertEquals(50, margaret.get("referral_points").getAsInt());

        Activity home = toTheHome(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(null, AppUnderTest.dialogSaying("Welcome to Summit Fans!"));
        waitFor(() -> "50".contentEquals(((android.widget.TextView) home.findViewById(R.id.textview_points)).getText()) ? true : null); // "50 POINTS"
        assertEquals(50, com.obvomex.ObvoMex.AppSession.getInstance().getMainUser().getCoinBalance(), 0);
        Activity settings = AppUnderTest.start(com.obvomex.ObvoMex.SettingsTest.settingsEntry(home));
        AppUnderTest.click(waitFor(() -> settings.findViewById(R.id.logoutLayout)));
        com.obvomex.ObvoMex.SettingsTest.pressDialogButton((androidx.fragment.app.FragmentActivity) settings, "ok");
        AppUnderTest.launchSignedIn("ada", "summit-pass");
        assertEquals(balance + 50, com.obvomex.ObvoMex.AppSession.getInstance().getMainUser().getCoinBalance(), 0);
    }

    /** The launcher's intent started, then each screen the app starts until the home. */
    private static Activity toTheHome(android.content.Intent launcher) throws Exception {
        Activity activity = AppUnderTest.start(launcher);
        while (!(activity instanceof HomeActivity)) activity = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        return activity;
    }

    /**
     * A card's share button offers Facebook, Twitter and email; Twitter opens the tweet page with the card's
     * link (SocialSharingActivity), and back from the page the share's result goes back to the feed that asked; the
     * email's text is the card's link and the community's download page.
     */
    @Test
    public void shareACard() throws Exception {
        Activity feed = FeedJobsTest.openNews();
        AppUnderTest.clickText(cardSaying(feed, "Summit line-up announced"), "Share");
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) waitFor(() -> AppUnderTest.dialogSaying("Share on Twitter"))).getListView();
        assertEquals("Share on Facebook\nShare on Twitter\nEmail\n", shownTexts(choices));
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent sharing = AppUnderTest.nextStartedScreen();
        Activity social = AppUnderTest.start(sharing);
        android.content.Intent tweet = shadowOf(social).getNextStartedActivityForResult().intent;
        assertEquals("http://localhost:8080/community/feeds/101", sharing.getStringExtra("link"));
        assertEquals("https://twitter.com/intent/tweet?text=" + android.net.Uri.encode(sharing.getStringExtra("link")), tweet.getDataString());
        shadowOf(social).receiveResult(tweet, Activity.RESULT_CANCELED, null); // back from the web page, which gives no result
        assertTrue(social.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
        shadowOf(feed).receiveResult(sharing, shadowOf(social).getResultCode(), shadowOf(social).getResultIntent());

        AppUnderTest.clickText(cardSaying(feed, "Summit line-up announced"), "Share");
        choices = ((androidx.appcompat.app.AlertDialog) waitFor(() -> AppUnderTest.dialogSaying("Email"))).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals("http://localhost:8080/community/feeds/101 http://localhost:8080/download",
                String.valueOf(AppUnderTest.nextStartedActivity().getCharSequenceExtra(android.content.Intent.EXTRA_TEXT)));
    }

    /**
     * The card shared on Facebook: the share dialog (Facebook's, a host's part) is open while the sharing screen is
     * recreated, and the new screen still finishes with the share's result.
     */
    @Test
    public void shareACardOnFacebookAcrossARecreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        Activity feed = FeedJobsTest.openNews();
        AppUnderTest.clickText(cardSaying(feed, "Summit line-up announced"), "Share");
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) waitFor(() -> AppUnderTest.dialogSaying("Share on Facebook"))).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Activity social = AppUnderTest.start(AppUnderTest.nextStartedScreen());
        android.content.Intent dialog = shadowOf(social).getNextStartedActivityForResult().intent;
        Activity turned = AppUnderTest.controllerOf(social).recreate().get();
        shadowOf(turned).receiveResult(dialog, Activity.RESULT_OK, com.facebook.internal.NativeProtocol.createProtocolResultIntent(dialog, new android.os.Bundle(), null));
        assertTrue(turned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
    }

    /** The phone's contacts (a host's part): names with an email address or a phone number. */
    public static class Contacts extends android.content.ContentProvider {
        private static final String[][] PEOPLE = {{"Grace Lee", "grace@example.org", "+15550101"}, {"Omar Haddad", "omar@example.org", "+15550102"}, {"Ines Roy", null, "+15550103"}};

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                if (emails && person[1] == null) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? person[0]
                            : projection[i].equals(ContactsContract.Data.DATA1) ? person[emails ? 1 : 2] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** The row of the list whose texts hold that text, or null. */
    private static View rowSaying(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (shownTexts(((ViewGroup) list).getChildAt(i)).contains(text)) return ((ViewGroup) list).getChildAt(i);
        }
        return null;
    }

    /** The card of the feed whose texts hold that title, scrolled to (the card shown now: a rebound card is a new view). */
    static View cardSaying(Activity feed, String title) throws InterruptedException {
        return waitFor(() -> shownCard(feed, title));
    }

    private static View shownCard(Activity feed, String title) {
        RecyclerView list = feed.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            for (int j = 0; j < list.getChildCount(); j++) {
                if (shownTexts(list.getChildAt(j)).contains(title)) return list.getChildAt(j);
            }
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** The names in the pager's current page, each followed by "|". */
    private static String shownPage(androidx.viewpager.widget.ViewPager pages) {
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        return page == null ? "" : shownTexts(page).replaceAll("\n+", "|");
    }

    /** The like count that the card shows, "" while it is not shown. */
    private static String likesShown(Activity feed, String title) {
        View card = shownCard(feed, title);
        return card == null ? "" : ((android.widget.TextView) card.findViewById(R.id.tv_like_count)).getText().toString();
    }

    /** The texts of that card, "" while it is not shown. */
    private static String cardTexts(Activity feed, String title) {
        View card = shownCard(feed, title);
        return card == null ? "" : shownTexts(card);
    }

    /** A long press on the like button, then the emoji of that icon in the popup. */
    private static void pickEmoji(View like, int icon) {
        like.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup row = (ViewGroup) popup.getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId() == icon) {
                AppUnderTest.click(row.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no such emoji");
    }

    private com.google.gson.JsonArray votes() {
        for (JsonElement group : server.handler(ChatPublishHandler.class).items("groups")) {
            if (group.getAsJsonObject().has("alt_id") && group.getAsJsonObject().get("alt_id").getAsString().equals("101")) {
                return group.getAsJsonObject().getAsJsonArray("votes");
            }
        }
        return new com.google.gson.JsonArray();
    }

    private JsonObject mine() {
        for (JsonElement vote : votes()) {
            if (vote.getAsJsonObject().get("user").getAsString().equals(ADA)) return vote.getAsJsonObject();
        }
        return null;
    }
}

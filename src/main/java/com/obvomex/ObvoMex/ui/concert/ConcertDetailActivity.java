/*
 * Shows a concert with one blocked seat before purchase: address, venue, start date, unit price
 * with remaining count, total for the chosen count, gift notes and a map marker at the venue.
 * `onCreate` reads the extras first because the action bar title and the concert data depend on
 * them, and it finds views before wiring the map fragment. A shared countdown is started for the
 * blocked seat and rebound to this screen's timer views on every resume. Buy Now opens the
 * personal-information screen; a result code of 5 from it is passed back up through `setResult(5)`
 * and `finish`. Pressing back asks for confirmation and, on "ok", unblocks the seat in the
 * background.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.BlockSeatsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.Ecommerce;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.PersonalInformationActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConcertDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

  /**
   * Extra key for the parcelled `Concert`; public while the other keys are package-visible.
   */
  public static final String KEY_DATA        = "data";
  static final        String KEY_TICKET_COUNT = "ticketCount";
  static final        String KEY_TITLE = "title";
  /**
   * Zoom used to centre the camera on the venue marker.
   */
  private static final float GOOGLE_MAP_ZOOM_LEVEL = 15f;

  private GoogelMapFragment mapFragment;

  private Concert concert;
  private int     selectedTicketCount;
  private TextView concertTitle, ticketCountTextView, pricePerTicketTextView, continueText, priceText;

  private BlockSeatsResponse blockSeatInfo;

  private TextView tvTime;
  private LinearLayout llTimer;

  private String ticketStr;
  private String ticketsStr;
  private String merchandiseTitle;

  /**
   * Start the current activity, forwarding its result to the caller's own caller
   *
   * @param activity current activity
   * @param requestCode request code
   * @param concertItem what item is selected
   * @param selectedTicketCount ticket count
   */
  public static void startActivityForResult(Activity activity, int requestCode,
                                            Concert concertItem, int selectedTicketCount, String merchandiseTitle, BlockSeatsResponse blockSeatInfo) {
    // Despite its name, this uses `startActivity` with `FLAG_ACTIVITY_FORWARD_RESULT` and finishes
    // the caller, so any result this activity sets reaches whoever started the caller for a
    // result.
    Intent intent = new Intent(activity, ConcertDetailActivity.class);
    intent.putExtra(KEY_DATA, concertItem);
    intent.putExtra(KEY_TICKET_COUNT, selectedTicketCount);
    intent.putExtra(KEY_TITLE, merchandiseTitle);
    // The cast requires the runtime object to implement `Parcelable`; this key string is also read
    // in `getIntentData` and reused for the next screen.
    intent.putExtra("block_seat_info", (Parcelable) blockSeatInfo);
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run first: `setCustomActionBar` uses `merchandiseTitle`, and
    // `setConcertData`/`setCountDown` use `concert` and `blockSeatInfo`.
    getIntentData();
    setContentView(R.layout.activity_concert_detail);
    setCustomActionBar();
    findViews();
    initGoogleMap();
    setConcertData();
    setCountDown();
  }

  /**
   * Registers the blocked seat's id with the shared countdown, then starts it for the community's
   * lock time, given in minutes and converted to milliseconds, e.g. 15 gives 15 * 60 * 1000 =
   * 900000; with no community the timer is not started here.
   */
  private void setCountDown()
  {
    List<String> seatIds = new ArrayList<>();
    seatIds.add("" + blockSeatInfo.getSeat_id());
    CountDownSingleton.getInstance().init(seatIds, true,false);
    if (AppSession.getInstance().getCommunity() != null) {
      AndroidLogger.logMessage("getItem_lock_time:  "+AppSession.getInstance().getCommunity().getItem_lock_time());
      Integer lockTime = AppSession.getInstance().getCommunity().getItem_lock_time();
      CountDownSingleton.getInstance().startTimer(lockTime * 60 * 1000);
    }
  }
  private void getIntentData() {
    concert = getIntent().getParcelableExtra(KEY_DATA);
    // Defaults to 0 when the extra is absent, which makes the total price 0 below.
    selectedTicketCount = getIntent().getIntExtra(KEY_TICKET_COUNT, 0);
    blockSeatInfo = getIntent().getParcelableExtra("block_seat_info");
    merchandiseTitle = getIntent().getStringExtra(KEY_TITLE);
  }

  /**
   * Find views from XML
   */
  private void findViews() {

    // Cast to the custom fragment type because `initGoogleMap` needs its `setListener`.
    mapFragment = (GoogelMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);

    final View btnBuyNow = findViewById(R.id.btnBuyNow);
    concertTitle = (TextView) findViewById(R.id.concertTitle);
    tvTime =  findViewById(R.id.tvTime);
    llTimer =  findViewById(R.id.llTimer);
    ticketCountTextView = (TextView) findViewById(R.id.ticketCountTextView);
    pricePerTicketTextView = (TextView) findViewById(R.id.pricePerTicketTextView);
    priceText = (TextView) findViewById(R.id.priceText);
    continueText = (TextView) findViewById(R.id.continueText);

    // Text and button colours follow the primary colour returned by `getObvomexPrimaryColorCms`.
    ticketCountTextView.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
    pricePerTicketTextView.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
    btnBuyNow.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));

    btnBuyNow.setOnClickListener(this);
  }

  /**
   * Set data to various views fetched from bundle
   */
  private void setConcertData() {

    // Each of the singular and plural ticket names falls back to its string resource on its own
    // when the ecommerce setting is null.
    ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
    if (obvoMexClient != null && obvoMexClient.getEcommerce() != null) {
      Ecommerce ecommerce = obvoMexClient.getEcommerce();
      ticketStr = (ecommerce.getTicketName() != null) ? ecommerce.getTicketName() : getString(R.string.title_ticket);
      ticketsStr = (ecommerce.getTicketNamePlural() != null) ? ecommerce.getTicketNamePlural() : getString(R.string.title_tickets);
    } else {
      ticketStr = getString(R.string.title_ticket);
      ticketsStr = getString(R.string.title_tickets);
    }

    concertTitle.setText(String.format("%s\n%s\n%s", concert.getAddress(),
        concert.getVenueName(),
        DateUtils.getFormattedDateForConcert(concert.getStartTime())));

    //Price Per ticket
    int totalRemaining = concert.getTicketAvailability().getTotalRemainingTickets();
    // Singular only for exactly one, e.g. 1 gives "1 ticket", 3 gives "3 tickets".
    String str = (totalRemaining == 1) ? ticketStr : ticketsStr;

    // Produces "<price label>: <unit price>/<ticket name>, <remaining> <name> <remaining text>",
    // with both names lowercased.
    pricePerTicketTextView.setText(String.format(Locale.getDefault(), "%s: %s/%s, %d %s %s",
        getString(R.string.price_text),
        AppUtils.formatPrice(Float.parseFloat(concert.getPrice())),
        ticketStr.toLowerCase(),
        totalRemaining,
        str.toLowerCase(),
        getString(R.string.text_remaining)));

    //Total ticket count
    ticketCountTextView.setText(String.format(Locale.getDefault(), "%s: %d",
        getString(R.string.hint_number_of_tickets,ticketsStr.toLowerCase()),
        selectedTicketCount));

    // The price string is parsed as a float and multiplied by the count, e.g. "12.5" × 2 = 25.0;
    // it is 0 when either the price or the count is 0.
    float ticketPrice = Float.parseFloat(concert.getPrice()) * selectedTicketCount;

    // A zero total changes the button text to "proceed" and hides the price suffix; otherwise the
    // button shows "buy now" followed by " - <total>".
    if (ticketPrice == 0) {
      changeContinueBtnTextForZeroPrice(ticketPrice);
      priceText.setVisibility(View.GONE);
    } else {
      continueText.setText(getString(R.string.buy_now));
      priceText.setVisibility(View.VISIBLE);
      priceText.setText(String.format(Locale.getDefault(), " - %s",
          AppUtils.formatPrice(ticketPrice)));
    }

    TextView thisAsGiftBtn = (TextView) findViewById(R.id.this_as_a_gift_btn);
    TextView commentTextForGift = (TextView) findViewById(R.id.comment_text_for_gift);

    // The gift button shows for gifts; the comment view stays visible only when the gift comment
    // is non-empty.
    if(concert!=null && concert.isAGift())
    {
      thisAsGiftBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
      thisAsGiftBtn.setVisibility(View.VISIBLE);
      commentTextForGift.setVisibility(View.VISIBLE);
      if(concert.getGiftComments()!=null && !concert.getGiftComments().isEmpty())
      {
        commentTextForGift.setText(concert.getGiftComments());
      } else {
        commentTextForGift.setVisibility(View.GONE);
      }
    }else {
      thisAsGiftBtn.setVisibility(View.GONE);
      commentTextForGift.setVisibility(View.GONE);
    }
  }

  private void initGoogleMap() {
    // While the map is touched, the parent scroll view is told not to intercept, so drags pan the
    // map instead of scrolling the page.
    final ScrollView mScrollView = (ScrollView) findViewById(R.id.sv_container); //parent scrollview in xml
    mapFragment.setListener(new GoogelMapFragment.OnTouchListener() {
      @Override
      public void onTouch() {
        mScrollView.requestDisallowInterceptTouchEvent(true);
      }
    });

    // `onMapReady` is called back once the map is available.
    mapFragment.getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    googleMap.getUiSettings().setMapToolbarEnabled(false);

    //Tint the marker with the primary color's hue.
    float[] hsv = new float[3];
    // Only the hue (hsv[0], 0–360 degrees) is used, since `defaultMarker` accepts a hue and not a
    // full colour.
    Color.colorToHSV(AppUtils.getObvomexPrimaryColorCms(this), hsv);
    LatLng venueCoordinates = new LatLng(concert.getLat(), concert.getLng());
    Marker venueLocationMarker = googleMap.addMarker(new MarkerOptions()
        .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
        .position(venueCoordinates));
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(venueLocationMarker.getPosition(),
        GOOGLE_MAP_ZOOM_LEVEL));
  }

  /**
   * Initializes custom ActionBar
   */
  private void setCustomActionBar() {

    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflated without a parent; after `setCustomView` its parent is read as a `Toolbar` to zero
    // the padding and insets so the header spans the full width.
    View headerView = inflater.inflate(R.layout.custom_action_bar_concert, null);

    ImageView homeIc = (ImageView) headerView.findViewById(R.id.home_button_ic);
    TextView title = (TextView) headerView.findViewById(R.id.custom_header_title);

    title.setText(merchandiseTitle);
    FontManager.setFont(this, "Roboto-Medium.ttf", title);

    homeIc.setImageResource(R.drawable.ic_action_back);
    homeIc.setOnClickListener(this);

    ActionBarUtils.setCustomView(this, headerView);
    ActionBarUtils.setDisplayShowCustomEnabled(this, true);

    Toolbar parent = (Toolbar) headerView.getParent();
    parent.setPadding(0, 0, 0, 0);
    parent.setContentInsetsAbsolute(0, 0);
    // Empties the built-in title so only the custom header title is shown.
    ActionBarUtils.setTitle(this, "");

    AppUtils.changeHeaderImageViewTintColor(this, homeIc);
    AppUtils.setTextColorOnToggle(this, title);
    AppUtils.changeHeaderBackgroundFromApi(this, headerView);

  }

  @Override
  public void onClick(View v) {
    // Both the header back icon and Buy Now register this activity as their click listener.
    if (v.getId() == R.id.home_button_ic) {
      onBackPressed();
    } else if (v.getId() == R.id.btnBuyNow) {
      callPersonalInformationActivity();
    }
  }

  /**
   * For get personal information from user.
   */
  private void callPersonalInformationActivity() {
    Intent intent = new Intent(ConcertDetailActivity.this, PersonalInformationActivity.class);

    // The chosen count is stored on the concert before it is parcelled so the next screen receives
    // it.
    concert.setSelectedTicketCount(selectedTicketCount);
    Bundle extras = new Bundle();
    extras.putParcelable("concert_info", concert);
    extras.putParcelable("block_seat_info", blockSeatInfo);
    intent.putExtras(extras);
    // Launched with request code 5; `onActivityResult` checks only the result code.
    startActivityForResult(intent, 5);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Only the "ok" action acts: it unblocks this screen's seat by id in a background task; any
   * other action just closes the dialog.
   */
  private void showConfirmationDialog() {

    showDialog(getString(R.string.confirm_cancel_booking_dialog_new),
        getString(R.string.button_no), getString(R.string.button_yes), new IDialogListener() {
          @Override
          public void onDialogAction(String tag, String action) {
            if(action.equals("ok"))
            {
              UnBlockSeatAsyncTask unBlockSeatAsyncTask =  new UnBlockSeatAsyncTask(""+blockSeatInfo.getSeat_id(),ConcertDetailActivity.this,true);
              unBlockSeatAsyncTask.execute();
            }
          }
        });
  }

  @Override
  public void onBackPressed() {
   // `super.onBackPressed` is not called, so back never leaves directly; it only shows the
   // confirmation.
   showConfirmationDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinds the shared countdown to this screen's timer views on each resume.
    CountDownSingleton.getInstance().setView(tvTime, llTimer);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Result code 5 from the next screen closes this one with the same code.
    if (resultCode == 5) {
      comeToFeedMerchandiseActivity();
    }
  }

  /**
   * Sends result 5 with an empty intent; because this activity was started with a forwarded
   * result, the result goes to the activity that started this screen's caller.
   */
  private void comeToFeedMerchandiseActivity() {
    Intent intent = new Intent();
    setResult(5, intent);
    finish();
  }

  /**
   * Sets the continue text to "proceed" when the total is zero; any other total leaves the text
   * unchanged.
   */
  private void changeContinueBtnTextForZeroPrice(float ticketPrice) {
    if (ticketPrice == 0) {
      if (continueText != null) {
        continueText.setText(getString(R.string.proceed));
      }
    }
  }

}

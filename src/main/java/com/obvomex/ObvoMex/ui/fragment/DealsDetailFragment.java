/*
 * Shows a deal's details: it inflates either the new or the old card layout depending on
 * Constants.IS_NEW_CARD_LAYOUT, rebuilds the NewsFeedItem from a JSON string argument, and keeps
 * references to the title, caption, image, redemption, expiry, call-to-action, address, map and
 * image-loading views.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.ConversionHelper;

public class DealsDetailFragment extends BaseFragment
  implements View.OnClickListener {
  private TextView titleTextView;
  private TextView captionTextView;
  private TextView redemptionLeftTextView;
  private TextView expiryTimeTextView;
  private Button redeemButton;
  private TextView addressLine1;
  private TextView addressLine2;
  private TextView phoneNo;
  private ImageView dealImage;
  private SupportMapFragment mapFragment;
  private ProgressBar progress_bar;
  private NewsFeedItem newsFeedItem;

  /**
   * Deal detail webview
   */
  private WebView dealsDetailWebView;

  @Override
  public View onCreateView(LayoutInflater inflater,
    ViewGroup container, Bundle savedInstanceState) {

    // Both layouts must define the ids looked up in initViews, since either one may be inflated.
    View view = inflater.inflate(
      Constants.IS_NEW_CARD_LAYOUT ? R.layout.deal_detail_new_card
        : R.layout.deal_detail_old_card, null, false);

    // The item arrives as a JSON string under the "extra_quiz_feed_item" argument and is decoded
    // into a NewsFeedItem with ConversionHelper.
    newsFeedItem = ConversionHelper.objectFromJson((String) getArgument("extra_quiz_feed_item"), NewsFeedItem.class);

    initViews(view);

    return view;
  }

  /**
   * Initialize all the views
   *
   * @param dealDetailView deal detail view
   */
  private void initViews(View dealDetailView) {
    titleTextView = (TextView) dealDetailView.findViewById(R.id.tvTitle);
    captionTextView = (TextView) dealDetailView.findViewById(R.id.tvCaption);
    dealImage = (ImageView) dealDetailView.findViewById(R.id.ivImage);
    // The generic top_text and bottom_text views hold the redemptions left and the expiry time.
    redemptionLeftTextView = (TextView) dealDetailView.findViewById(R.id.top_text);
    expiryTimeTextView = (TextView) dealDetailView.findViewById(R.id.bottom_text);
    redeemButton = (Button) dealDetailView.findViewById(R.id.btnCallToAction);
    addressLine1 = (TextView) dealDetailView.findViewById(R.id.address_text1);
    // The map is looked up in the activity's support fragment manager, not inside dealDetailView,
    // so it is found only if the activity holds a fragment with id map.
    mapFragment = ((SupportMapFragment) getActivity()
      .getSupportFragmentManager().findFragmentById(R.id.map));
    progress_bar=(ProgressBar) dealDetailView.findViewById(R.id.pbImageLoading);
  }

  @Override
  public void onClick(View v) {

  }
}

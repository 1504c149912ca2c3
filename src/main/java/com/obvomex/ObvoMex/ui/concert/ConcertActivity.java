package com.obvomex.ObvoMex.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;

/**
 * The ticket screen of a "concert_ticket" product card: the product screen, whose
 * ProductVariantFragment lets the user pick the concert, the seats and the ticket count.
 */
public class ConcertActivity extends ProductVariantActivity {

    public static void start(Context context, NewsFeedItem newsFeedItem) {
        Intent intent = new Intent(context, ConcertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBundle(BUNDLE_EXTRA_KEY, newsFeedItem.toBundle());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

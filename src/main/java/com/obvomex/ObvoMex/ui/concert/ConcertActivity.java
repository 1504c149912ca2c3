package com.obvomex.ObvoMex.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.BlockSeatsResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket screen of a "concert_ticket" product card: loads the product's concerts, lets the user pick one
 * (ConcertPickerActivity) and the ticket count (TicketPickerDialog), blocks the seats and hands them on to the
 * concert's detail screen (ConcertDetailActivity), which pays for them.
 */
public class ConcertActivity extends BaseActivity implements ConcertDataProvider.ConcertView, TicketBlockRequestHandler.View {

    private static final int REQUEST_CODE_CONCERT_PICKER = 101;
    private static final int REQUEST_CODE_TICKET_INITIATED = 102;

    private NewsFeedItem newsFeedItem;
    private ConcertDataProvider dataProvider;
    private TicketBlockRequestHandler blockRequest;
    private Concert concert;
    private int ticketCount;

    public static void start(Context context, NewsFeedItem newsFeedItem) {
        Intent intent = new Intent(context, ConcertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBundle(ProductVariantActivity.BUNDLE_EXTRA_KEY, newsFeedItem.toBundle());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra(ProductVariantActivity.BUNDLE_EXTRA_KEY));
        dataProvider = new ConcertDataProvider(this);
        blockRequest = new TicketBlockRequestHandler(this);
        dataProvider.requestConcerts(newsFeedItem.getContent().getId());
    }

    @Override
    public void setConcertList(List<Concert> concerts) {
        ConcertPickerActivity.startActivityForResult(this, REQUEST_CODE_CONCERT_PICKER, -1, new ArrayList<>(concerts), newsFeedItem.getContent().getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CONCERT_PICKER || resultCode != RESULT_OK || data == null || !data.hasExtra(ConcertPickerActivity.KEY_DATA)) {
            finish();
            return;
        }
        concert = data.getParcelableExtra(ConcertPickerActivity.KEY_DATA);
        TicketPickerDialog tickets = new TicketPickerDialog(this, Math.min(concert.getTicketAvailability().getRemainingTicketPerUser(),
                concert.getTicketAvailability().getTotalRemainingTickets()), count -> {
            ticketCount = count;
            blockRequest.requestBlockConcertTicket(concert.getId(), count);
        });
        tickets.setOnCancelListener(dialog -> finish());
        tickets.show();
    }

    @Override
    public void navigateToUserInfoScreen(BlockSeatsResponse response) {
        ConcertDetailActivity.startActivityForResult(this, REQUEST_CODE_TICKET_INITIATED, concert, ticketCount, newsFeedItem.getContent().getTitle(), response);
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showError(Response response) {
        if (response == null) {
            showDialogWithOneButton(getString(R.string.warning_msg_user_general_error));
        } else {
            showResponseError(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataProvider.release();
        blockRequest.release();
    }
}

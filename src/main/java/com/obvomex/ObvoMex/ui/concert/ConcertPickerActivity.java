/*
 * Lets the user pick one concert from a list passed in through the starting intent and returns the
 * choice to the calling activity. The static starter packs the list, a preselected index and a
 * merchandise id. onCreate shows the list in the adapter and marks the index. A swipe refresh
 * sends the id to ConcertDataProvider, which reports back through the ConcertView callbacks. A
 * fresh list replaces the contents of the shared concerts list in place, redraws the rows and is
 * broadcast locally. Tapping an open row returns RESULT_OK with the concert and its index, while a
 * server failure returns RESULT_OK with a "server_error" flag instead.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.Ecommerce;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConcertPickerActivity extends BaseActivity
        implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, ConcertDataProvider.ConcertView {
    /**
     * KEY_DATA and KEY_INDEX also name the extras of the result intent built in
     * onConcertItemClick.
     */
    static final String KEY_DATA = "data";
    static final String KEY_INDEX = "index";
    static final String KEY_LIST = "list";
    private static final String KEY_MERCHANDISE_ID = "id";
    private TextView emptyView;

    /**
     * index is the row to draw as already selected, or -1 for none, and id is sent to
     * ConcertDataProvider on each refresh. The list must not be null, because setUpAdapter reads
     * its size straight away.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int index,
                                              ArrayList<Concert> list, long id) {
        Intent intent=new Intent(activity,ConcertPickerActivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_MERCHANDISE_ID, id);
        intent.putParcelableArrayListExtra(KEY_LIST, list);
        activity.startActivityForResult(intent, requestCode);
    }
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    private ConcertDataProvider dataProvider;
    private ArrayList<Concert> concerts;
    private PickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concert_picker);
        setCustomActionBar();
        // The order matters: findViews must run before setUpAdapter, which writes to emptyView,
        // and setUpAdapter must run before setConcertSelected, which uses the adapter.
        findViews();
        setUpAdapter();
        setConcertSelected();
        // No request is made here, so the intent's list stays on screen until the user swipes to
        // refresh.
        dataProvider = new ConcertDataProvider(this);    }

    private void setConcertSelected() {
        // A missing index extra gives -1, which matches no row, so nothing is marked.
        adapter.setSelectedItem(getIntent().getIntExtra(KEY_INDEX, -1));
    }

    private void findViews() {
        emptyView = findViewById(R.id.emptyView);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setUpAdapter() {
        // The adapter is given this same list object, so the in-place changes made in
        // setConcertList reach it too.
        concerts = getIntent().getParcelableArrayListExtra(KEY_LIST);
        emptyView.setVisibility(concerts.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickerAdapter(concerts);
        recyclerView.setAdapter(adapter);
    }

    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView home_button_ic = view.findViewById(R.id.home_button_ic);
        TextView custom_header_title = view.findViewById(R.id.custom_header_title);
        custom_header_title.setText(getString(R.string.hint_select_concert));
        FontManager.setFont(ConcertPickerActivity.this, "Roboto-Medium.ttf", custom_header_title);
        home_button_ic.setImageResource(R.drawable.ic_action_close);
        home_button_ic.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The custom view's parent is cast to Toolbar so its padding and content insets can be
        // zeroed, letting the header span the full bar. This relies on the action bar being a
        // Toolbar.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(ConcertPickerActivity.this, "");
        AppUtils.changeHeaderImageViewTintColor(this, home_button_ic);
        AppUtils.setTextColorOnToggle(this, custom_header_title);
        AppUtils.changeHeaderBackgroundFromApi(ConcertPickerActivity.this,view);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon in the header registers this listener, so a click here leaves
        // without setting a result, and the caller sees RESULT_CANCELED.
        finish();
    }

    /**
     * The returned index is the row position, which has the same meaning as the index accepted by
     * startActivityForResult.
     */
    private void onConcertItemClick(Concert concert, int index) {
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, concert);
        intent.putExtra(KEY_INDEX, index);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        requestConcerts();
    }

    private void requestConcerts() {
        // A missing id extra sends -1.
        dataProvider.requestConcerts(getIntent().getLongExtra(KEY_MERCHANDISE_ID, -1));

    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        swipeToRefresh.setRefreshing(false);
    }

    @Override
    public void showError(Response response) {
        // The refresh spinner stops whatever the outcome. A null response and any 5xx status both
        // end in a one-button dialog whose action closes the picker through doActionOnServerError.
        // Any other status is handed to showResponseError.
        swipeToRefresh.setRefreshing(false);
        if (response == null) {
            showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String dialogType, String message) {
                    doActionOnServerError();
                }
            }, false);
        } else if (response.getHttpStatusCode() >= 500 && response.getHttpStatusCode() <= 599) {
            // For a 5xx status, such as 503, both the server-error message and the dialog are
            // shown.
            showMsgServerError(getString(R.string.vr_something_went_wrong));

            showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String dialogType, String message) {
                    doActionOnServerError();
                }
            }, false);
        } else {
            showResponseError(response);
        }    }

    private void doActionOnServerError() {
        Intent intent = new Intent();
        // The result is still RESULT_OK. The caller tells a server error apart by this extra,
        // because no KEY_DATA concert is included.
        intent.putExtra("server_error", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setConcertList(List<Concert> mConcertList) {
        swipeToRefresh.setRefreshing(false);
        // When concerts is the list from the intent, it is also the adapter's list, so clearing
        // and refilling it in place keeps both in step. The adapter's selected index is not reset,
        // so it keeps pointing at the same position in the new list.
        if(concerts!=null){
            concerts.clear();
            concerts.addAll(mConcertList);
        }else {
            concerts= new ArrayList<>();
            concerts.addAll(mConcertList);
        }
        adapter.setList(concerts);
        emptyView.setVisibility(concerts.size() == 0 ? View.VISIBLE : View.GONE);
        // The refreshed list is broadcast locally under the action "action_concert" with the
        // "list" extra.
        Intent intent = new Intent("action_concert");
        intent.putParcelableArrayListExtra("list", concerts);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataProvider.release();
    }
    private void showTicketLimitDialog() {

        showDialogWithOneButton(getString(R.string.message_user_ticket_limit));

    }


    /**
     * Binds each concert to a row with a radio mark, a three-line description and a status line.
     * selectedItemIndex is the row drawn as checked.
     */
    private class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {
        private ArrayList<Concert> concerts;
        private int selectedItemIndex = -1;
        private String ticketStr, ticketsStr;

        public PickerAdapter(ArrayList<Concert> concerts) {

            this.concerts = concerts;

            // The singular and plural ticket words come from the client's ecommerce settings when
            // present. Each word falls back to its own string resource, so a missing plural still
            // gets the default plural.
            ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
            if (obvoMexClient != null && obvoMexClient.getEcommerce() != null) {
                Ecommerce ecommerce = obvoMexClient.getEcommerce();
                ticketStr = ecommerce.getTicketName() != null ? ecommerce.getTicketName() : getString(R.string.title_ticket);
                ticketsStr = ecommerce.getTicketNamePlural() != null ? ecommerce.getTicketNamePlural() : getString(R.string.title_tickets);
            } else {
                ticketStr = getString(R.string.title_ticket);
                ticketsStr = getString(R.string.title_tickets);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.adapter_concert_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The selected row gets the selected icon tinted in the CMS primary color, and every
            // other row gets the unselected icon in the disabled color.
            holder.checkMarkImageView.setImageResource(selectedItemIndex == position ? R.drawable.ic_radio_selected : R.drawable.ic_radio_unselected);
            holder.checkMarkImageView.setColorFilter(selectedItemIndex == position ? AppUtils.getObvomexPrimaryColorCms(getBaseContext()) : ContextCompat.getColor(getBaseContext(), R.color.disabled_color));
            holder.concertName.setText(String.format("%s\n%s\n%s", concerts.get(position).getAddress(), concerts.get(position).getVenueName(), DateUtils.getFormattedDateForConcert(concerts.get(position).getStartTime())));

            // A concert without availability data counts as zero tickets left and is shown as sold
            // out.
            int totalTicket = 0;
            if (concerts.get(position).getTicketAvailability() != null) {
                totalTicket = concerts.get(position).getTicketAvailability().getTotalRemainingTickets();
            }
            // There are three states, checked in order: sold out when nothing remains, not yet on
            // sale when there is a non-empty sale start date and isSaleStarted is false, and
            // otherwise open. Each branch sets clickability and colors itself, because recycled
            // holders keep whatever a previous row set.
            if (totalTicket == 0) {
                holder.itemView.setClickable(false);
                holder.pricePerTicket.setText(R.string.title_sold_out);
                holder.concertName.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.disabled_color));
                holder.pricePerTicket.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.disabled_color));

            } else if (!TextUtils.isEmpty(concerts.get(position).getSaleBeginsOn()) && !concerts.get(position).isSaleStarted()) {

                holder.itemView.setClickable(false);
                holder.pricePerTicket.setText(String.format(getString(R.string.sub_title_sales_begin), DateUtils.getFormattedDateForConcert(concerts.get(position).getSaleBeginsOn())));
                holder.concertName.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_color));
                holder.pricePerTicket.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseContext()));

            } else {
                holder.itemView.setClickable(true);
                holder.concertName.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black_color));
                holder.pricePerTicket.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseContext()));
                // For example, a price of "12.5", 3 tickets left and ticket words
                // "Ticket"/"Tickets" give "<price label>: <formatted 12.5>/ticket, 3 tickets
                // <remaining text>". With 1 ticket left, the second word becomes "ticket". The
                // price string is parsed as a float, so it must be numeric text.
                String s = totalTicket == 1 ? ticketStr : ticketsStr;
                holder.pricePerTicket.setText(String.format(Locale.getDefault(), "%s: %s/%s, %d %s %s", getString(R.string.price_text), AppUtils.formatPrice(Float.parseFloat(concerts.get(position).getPrice())), ticketStr.toLowerCase(), totalTicket, s.toLowerCase(), getString(R.string.text_remaining)));

            }
        }

        @Override
        public int getItemCount() {
            return concerts.size();
        }

        /**
         * notifyDataSetChanged redraws every row, so both the old and the new selection update.
         */
        private void setSelectedItem(int pos) {
            selectedItemIndex = pos;
            notifyDataSetChanged();
        }

        /**
         * Replaces the adapter's list reference. When called from setConcertList, it is the same
         * object the adapter already holds.
         */
        public void setList(ArrayList<Concert> mList) {
            this.concerts = mList;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView concertName;
            private TextView pricePerTicket;
            private AppCompatImageView checkMarkImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                concertName = itemView.findViewById(R.id.concertName);
                pricePerTicket = itemView.findViewById(R.id.pricePerTicket);
                checkMarkImageView = itemView.findViewById(R.id.checkMarkImageView);
                // These first tints are overwritten for each row in onBindViewHolder.
                checkMarkImageView.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseContext()));
                pricePerTicket.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseContext()));
                FontManager.setFont(getBaseContext(), "Roboto-Regular.ttf", concertName, pricePerTicket);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected just closes the picker without setting
                // a result.
                if (selectedItemIndex == getLayoutPosition()) {
                    finish();
                } else {
                    // A row with no availability data counts as zero tickets left for this user.
                    // Zero shows the ticket limit dialog and keeps the picker open, and otherwise
                    // the row is marked and returned at once.
                    int remaining_tickets_peer_user = concerts.get(getLayoutPosition()).getTicketAvailability() != null ? concerts.get(getLayoutPosition()).getTicketAvailability().getRemainingTicketPerUser() : 0;

                    if (remaining_tickets_peer_user == 0){
                        showTicketLimitDialog();}
                    else {
                        setSelectedItem(getLayoutPosition());
                        // selectedItemIndex has just been set to this position, so it is the index
                        // that is returned.
                        onConcertItemClick(concerts.get(getLayoutPosition()), selectedItemIndex);
                    }

                }

            }
        }
    }



}

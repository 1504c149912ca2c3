package com.obvomex.ObvoMex.visit_mobile.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;

/**
 * One point of interest of a city-guide section, from the store passed as JSON and the
 * "selected_id" extra: picture, title, address, description, and buttons for directions, the
 * website, a call and the favourites.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private ListSectionEntry entry;
    private TextView tvFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_mobile_detail);
        StoreData storeData = ConversionHelper.objectFromJson(getIntent().getStringExtra(SectionListActivity.STORE_DATA), StoreData.class);
        entry = storeData == null || storeData.getListSectionEntries() == null ? null
                : storeData.getSectionEntry(getIntent().getIntExtra("selected_id", 0));
        if (entry == null) {
            finish();
            return;
        }

        ((TextView) findViewById(com.obvomex.RevoltSummit.R.id.tv_title)).setText(entry.getTitle());
        setTextOrHide(R.id.tv_address, entry.getAddress());
        setTextOrHide(R.id.tv_description, entry.getDescription());
        Glide.with(this)
                .load(TextUtils.isEmpty(entry.getImagePath()) ? storeData.getIconPath() : entry.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.thumb)
                .into((ImageView) findViewById(R.id.iv_section_image));

        tvFavourite = findViewById(R.id.tv_favourite);
        showFavourite();
        findViewById(com.obvomex.RevoltSummit.R.id.iv_back).setOnClickListener(this);
        tvFavourite.setOnClickListener(this);
        findViewById(R.id.tv_directions).setOnClickListener(this);
        showButton(R.id.tv_website, entry.getWebsite());
        showButton(R.id.tv_call, entry.getPhone());
    }

    private void setTextOrHide(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void showButton(int id, String value) {
        View button = findViewById(id);
        button.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
    }

    private boolean isFavourite() {
        return SharedPref.getInstance(this).getFavourites().contains(String.valueOf(entry.getId()));
    }

    private void showFavourite() {
        tvFavourite.setText(isFavourite() ? R.string.visit_mobile_remove_favourite : R.string.visit_mobile_add_favourite);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.obvomex.RevoltSummit.R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_favourite) {
            if (isFavourite()) {
                SharedPref.getInstance(this).removeFavourite(String.valueOf(entry.getId()));
            } else {
                SharedPref.getInstance(this).addFavourite(String.valueOf(entry.getId()));
            }
            showFavourite();
        } else if (id == R.id.tv_directions) {
            startView(Uri.parse("geo:0,0?q=" + entry.getLatitude() + "," + entry.getLongitude() + "(" + Uri.encode(entry.getTitle()) + ")"));
        } else if (id == R.id.tv_website) {
            String website = entry.getWebsite();
            startView(Uri.parse(website.startsWith("http") ? website : "http://" + website));
        } else if (id == R.id.tv_call) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entry.getPhone())));
        }
    }

    private void startView(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}

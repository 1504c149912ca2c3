/*
 * Lists the maps passed in by the caller and opens one full screen when it is tapped. onCreate
 * builds the header, reads the "maps" list and "title" extras, then feeds the list to a vertical
 * MapContentAdapter that reports taps back to this activity. A tap on an item's fl_root view
 * starts FullScreenImageActivity with that map's title and image URL. When the schedule builder
 * theme has a background color, it is painted on the root layout.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FullScreenImageActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.schedulebuilder.adapter.MapContentAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class MapsListActivity extends BaseActivity implements OnSubItemClickListener<MapModel> {

    private TextView tvTitle;
    private List<MapModel> mapModelList;
    private MapContentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_list);

        // setActionBar must run before getIntentData, since getIntentData writes the title into
        // tvTitle; setUpRecyclerView comes last because it loads the mapModelList read from the
        // intent.
        setActionBar();
        getIntentData();
        setUpRecyclerView();

        // An empty color string keeps the layout's own background; a non-empty one goes through
        // Color.parseColor, which throws IllegalArgumentException on text it cannot parse, such as
        // a value without the leading '#'.
        if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor())) {
            findViewById(com.obvomex.RevoltSummit.R.id.ll_root).setBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getBgColor()));
        }
    }

    private void setActionBar() {
        FrameLayout flTitleLayout	= (FrameLayout)	findViewById(R.id.fl_title_layout);
        ImageView ivBack			= (ImageView)	findViewById(com.obvomex.RevoltSummit.R.id.iv_back);
        tvTitle						= (TextView)	findViewById(com.obvomex.RevoltSummit.R.id.tv_title);

        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.setTextColorOnToggle(this, tvTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, flTitleLayout);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIntentData() {
        if (getIntent().hasExtra("maps")) {
            mapModelList = getIntent().getParcelableArrayListExtra("maps");
        } else {
            finish();
        }

        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView	= (RecyclerView)	findViewById(com.obvomex.RevoltSummit.R.id.recycler_view);
        LinearLayoutManager lm		= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(lm);

        // The adapter forwards sub-item clicks to onClick below through this listener.
        adapter = new MapContentAdapter(this);
        adapter.setOnSubItemClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.addAll(mapModelList);
    }

    @Override
    public void onClick(View view, MapModel data, int position) {
        // Only taps on the item's fl_root view open the image; taps on any other view in the row
        // do nothing.
        if (view.getId() == com.obvomex.RevoltSummit.R.id.fl_root) {
            Intent intent = new Intent(this, FullScreenImageActivity.class);
            intent.putExtra("title", data.getTitle());
            intent.putExtra("image_link", data.getImageUrl());
            startActivity(intent);
        }
    }
}

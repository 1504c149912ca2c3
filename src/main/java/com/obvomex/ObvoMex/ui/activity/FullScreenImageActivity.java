package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.ui.TouchImageView;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * One image from the "image_link" extra, full screen and zoomable, under the "title" extra.
 */
public class FullScreenImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        ImageView ivBack = findViewById(com.obvomex.RevoltSummit.R.id.iv_back);
        TextView tvTitle = findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
        AppUtils.changeHeaderImageViewTintColor(this, ivBack);
        AppUtils.setTextColorOnToggle(this, tvTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.fl_title_layout));
        tvTitle.setText(getIntent().getStringExtra("title"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TouchImageView imageView = findViewById(R.id.iv_full_image);
        imageView.setMaxZoom(5f);
        Glide.with(this)
                .load(getIntent().getStringExtra("image_link"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}

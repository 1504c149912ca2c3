package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveAnimation;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.VideoAnimationItem;
import com.obvomex.ObvoMex.ui.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's live animations, one video page each (the app's own animation video when the client
 * has none): the selected page plays, the others pause. Also the offline screen's destination.
 */
public class VideoAnimationActivity extends AppCompatActivity {

    /** The page on screen (VideoFragment plays only when it is this one). */
    public static int pos = 0;

    private static final String DEFAULT_VIDEO = "animation_video";
    private static final String PAGER_ID = "pager_id";
    private int pagerId = View.NO_ID;
    private final List<VideoFragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewPager pager = new ViewPager(this);
        pagerId = savedInstanceState == null ? View.NO_ID : savedInstanceState.getInt(PAGER_ID, View.NO_ID);
        if (pagerId == View.NO_ID) pagerId = View.generateViewId();
        pager.setId(pagerId);
        setContentView(pager);

        final List<String> videos = new ArrayList<>();
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        LiveAnimation animation = client == null ? null : client.getLiveAnimation();
        if (animation != null && animation.getLive_animations() != null) {
            for (VideoAnimationItem item : animation.getLive_animations()) {
                if (item.isVideo_enabled()) videos.add(item.getVideo_name());
            }
        }
        if (videos.isEmpty()) videos.add(DEFAULT_VIDEO);

        pos = 0;
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                VideoFragment fragment = new VideoFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putString("priority", videos.get(position));
                fragment.setArguments(args);
                while (pages.size() <= position) pages.add(null);
                pages.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return videos.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pos = position;
                for (VideoFragment page : pages) {
                    if (page != null && page.getView() != null) page.onPageSelected(position);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGER_ID, pagerId);
    }
}

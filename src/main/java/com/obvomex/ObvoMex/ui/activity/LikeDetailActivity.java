/*
 * Shows the users who reacted to an item, split into tabs: an All tab with the total, then one tab
 * per like type ordered by count. The like-count list arrives as a parcelable extra and is sorted
 * once. The pager adapter and the tab headers share this list, so any tab i above zero matches
 * list entry i - 1. likeUserData is an activity-wide cache exposed through getLikeUserData.
 * updateUserFollowInMap copies a follow change into every matching cached entry.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeCountModel;
import com.obvomex.ObvoMex.ui.adapter.LikeDetailViewPagerAdapter;
import com.obvomex.ObvoMex.ui.fragment.LikeDetailListFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LikeDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String LIKE_COUNT_MODEL_LIST = "like_count_model_list";
    public static final String IS_FROM_MESSAGE = "is_from_message";
    private List<LikeCountModel> likeCountModelList;
    private LikeDetailViewPagerAdapter adapter;

    private boolean isFromMessage = false;

    private String groupId;
    private HashMap<String, List<LikeUser>> likeUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_like_detail);
        likeUserData = new HashMap<>();
        groupId = getIntent().getStringExtra("group_key");
        isFromMessage = getIntent().getBooleanExtra(IS_FROM_MESSAGE, false);
        // The list extra must be present: the adapter receives it and setTabLayoutIcons reads its
        // size unconditionally.
        if (getIntent().hasExtra(LIKE_COUNT_MODEL_LIST)) {
            likeCountModelList = getIntent().getParcelableArrayListExtra(LIKE_COUNT_MODEL_LIST);
            // Sorts in place by count, largest first: counts 3, 7, 5 become 7, 5, 3.
            Collections.sort(likeCountModelList, new Comparator<LikeCountModel>() {
                @Override
                public int compare(LikeCountModel lhs, LikeCountModel rhs) {
                    return rhs.getLikeCount() - lhs.getLikeCount();
                }
            });
        }

        setUpViewPager();
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    public HashMap<String, List<LikeUser>> getLikeUserData() {
        return likeUserData;
    }

    private void setUpViewPager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        adapter = new LikeDetailViewPagerAdapter(getSupportFragmentManager(), likeCountModelList, isFromMessage);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tells the newly shown page's fragment it was selected; other fragment types are
                // ignored.
                Fragment fragment = adapter.getItem(i);
                if (fragment instanceof LikeDetailListFragment) {
                    ((LikeDetailListFragment) fragment).onFragmentSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        setTabLayoutIcons(tabLayout);
    }

    private void setTabLayoutIcons(TabLayout tabLayout) {
        // Tab 0 shows the total, the following tabs one like type each
        for (int i = 0; i <= likeCountModelList.size(); i++) {
            // i runs up to size inclusive, one more than the entries, so three types give headers
            // for tabs 0 to 3; a missing tab is skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = LayoutInflater.from(this).inflate(R.layout.custom_like_tab, null, false);
                TextView tvCount = view.findViewById(R.id.tv_count);
                ImageView ivIcon = view.findViewById(R.id.iv_emoji);
                // The tag records the tab index as a string.
                view.setTag(String.valueOf(i));
                if (i == 0) {
                    ivIcon.setVisibility(View.GONE);
                    tvCount.setText("All " + adapter.getTotalLike());
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageResource(likeCountModelList.get(i - 1).getLikeType().getIconRes());
                    tvCount.setText(String.valueOf(likeCountModelList.get(i - 1).getLikeCount()));
                }
                tab.setCustomView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    /**
     * update user follow and un follow
     */
    public void updateUserFollowInMap(LikeUser likeUser) {
        // The same user can sit in several like-type lists, so every list is scanned and each
        // entry whose id matches, ignoring case, takes the new follow state; null lists are
        // skipped.
        if (likeUserData == null)
            return;
        for (String type : likeUserData.keySet()) {
            if (likeUserData.get(type) == null) {
                continue;
            }
            for (LikeUser innerLikeUser : likeUserData.get(type)) {
                if (innerLikeUser.get_id().equalsIgnoreCase(likeUser.getId())) {
                    innerLikeUser.setFollowed(likeUser.isFollowed());
                }
            }
        }
    }
}

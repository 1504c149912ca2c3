/*
 * Builds one LikeDetailListFragment page per like-count entry, in list order, and sums their
 * counts into totalLike. When isLayerAll is false, an extra ALL page with emoji icons is placed
 * first. Example: counts 3 and 5 give totalLike 8 and three pages, with ALL at index 0. Every page
 * title is an empty string.
 */
package com.obvomex.ObvoMex.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvomex.ObvoMex.api.model.response.obvomex.LikeCountModel;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.fragment.LikeDetailListFragment;

import java.util.ArrayList;
import java.util.List;

public class LikeDetailViewPagerAdapter extends FragmentPagerAdapter {

    private List<LikeDetailListFragment> mFragmentList = new ArrayList();
    private int totalLike;


    public int getTotalLike() {
        return totalLike;
    }

    public LikeDetailViewPagerAdapter(FragmentManager fm, List<LikeCountModel> likeCountList, boolean isLayerAll) {
        super(fm);

        for (LikeCountModel likeCountModel : likeCountList) {
            LikeDetailListFragment instance = new LikeDetailListFragment();
            instance.setLikeType(likeCountModel.getLikeType());
            instance.setShouldShowEmojiIcons(isLayerAll);
            this.mFragmentList.add(instance);
            this.totalLike = this.totalLike + likeCountModel.getLikeCount();
        }
        // The ALL page adds nothing to totalLike, and with isLayerAll true no ALL page exists.
        if (!isLayerAll){
            LikeDetailListFragment instance = new LikeDetailListFragment();
            instance.setLikeType(LikeType.ALL);
            instance.setShouldShowEmojiIcons(true);
            this.mFragmentList.add(0,instance);
        }
    }


    @Override
    public Fragment getItem(int position) {

        return mFragmentList.get(position);

    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }


}

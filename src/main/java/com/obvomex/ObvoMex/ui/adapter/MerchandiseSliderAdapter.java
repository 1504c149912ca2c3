/*
 * Pages through a list of variant images in a ViewPager, one page per entry. Each page loads its
 * large URL through ImageHelper and shows its own progress bar while loading. Tapping an image
 * opens ImageViewActivity with the URL as the intent data, except when the context is a
 * VideoShoppingActivity. notifyDataSet swaps the list, and because getItemPosition returns
 * POSITION_NONE, the pager then rebuilds every page.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Variant_Combinations;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class MerchandiseSliderAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<Variant_Combinations.Images_Variant> coverPhoto;
    /**
     * Refers to the bar of the page instantiated most recently. Each load listener uses its own
     * page's bar instead.
     */
    private ProgressBar imageProgressBar;


    public MerchandiseSliderAdapter(Context context, List<Variant_Combinations.Images_Variant> coverPhoto) {
        this.context = context;
        this.coverPhoto = coverPhoto;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
        return coverPhoto.size();
    }

    public void notifyDataSet(List<Variant_Combinations.Images_Variant> list) {
        this.coverPhoto = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page is matched to its key by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, then added to the container further down.
        View itemView = mLayoutInflater.inflate(R.layout.product_item_gallery_image, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_gallery_image);
        final ProgressBar pageProgressBar = (ProgressBar) itemView.findViewById(R.id.pbImageLoadingGallery);
        // Assigned before the branch below, so the else path hides this page's own bar.
        imageProgressBar = pageProgressBar;

        // The "" + prefix would turn a null URL into the text "null", so a null large URL is
        // rejected before the blank check.
        if (coverPhoto.get(position).large != null && !StringUtils.isBlank("" + coverPhoto.get(position).large)) {
            // Each page's listener drives its own progress bar.
            ImageLoadingListener listener = new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pageProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pageProgressBar.setVisibility(View.GONE);
                }
            };

            ImageHelper.displayDefaultImageWithListener("" + coverPhoto.get(position).large, imageView, listener);
        } else {
            imageProgressBar.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inside a VideoShoppingActivity, taps do nothing.
                if (!(context instanceof VideoShoppingActivity)) {
                    if (coverPhoto.get(position).large != null && !StringUtils.isBlank("" + coverPhoto.get(position).large)) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        // The large URL is passed as the intent's data URI, converted to a string
                        // the same way as for loading.
                        intent.setData(Uri.parse("" + coverPhoto.get(position).large));
                        context.startActivity(intent);
                    }
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the pager destroy and recreate all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}

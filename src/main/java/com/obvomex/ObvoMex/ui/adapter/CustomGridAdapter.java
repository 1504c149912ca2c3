/*
 * Shows Album items in a three-column grid of R.layout.gridview_item cells, sizing each square
 * cover from the screen width. The constructor fixes the margins, the usable width, the text
 * alignment and a snapshot of favourite album ids. getView applies them, loads the promo image and
 * shows a favourite marker when the rules allow it. The favourite snapshot changes only through
 * updateFavList. Taps on a cell or its marker go to redirectToSubItemClick, and clear also resets
 * the page info to PageInfo.NULL.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class CustomGridAdapter extends BaseSubListAdapter<Album> {
    private LayoutInflater mInflater;
    private final int margin;
    private final int marginLeftRight;
    private int mWidth;
    private final int marginDimen;
    private Context context;
    private List<String> albumFavArrayList;
    private final int marginfavIconTop;
    private final int marginfavIconRight;
    /**
     * Stays "center" unless AapSetting is present and gives a non-blank alignment.
     */
    private String textAlignment = "center";
    public CustomGridAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        margin = (int) this.context.getResources().getDimension(R.dimen.total_margin_album_item);
        marginLeftRight = (int) this.context.getResources().getDimension(R.dimen.single_item_margin_album_item);
        mWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        marginDimen =  (int) this.context.getResources().getDimension(R.dimen.margin_left_right);
        // The usable width is the screen width less margin_left_right on both sides; for example,
        // 1080 px and a 16 px margin give 1048.
        mWidth = mWidth - 2*marginDimen;
        albumFavArrayList = AppDelegate.getDataContext().getListOfAlbumId();
        marginfavIconTop = AppUtils.dpToPx(this.context , 3);
        marginfavIconRight = AppUtils.dpToPx(this.context , 10);
        AapSetting aapSetting = AppUtils.getAapSetting();
        if(aapSetting!=null && !StringUtils.isBlank(aapSetting.getAap_text_alignment()))
        {
            textAlignment = aapSetting.getAap_text_alignment();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item, parent, false);
            holder = new ViewHolder(convertView);
            // The tint is applied only when the view is inflated, since a recycled view keeps it.
            AppUtils.changeImageViewTintColor(getContext(),holder.ivFavHeartIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.albumImg.getLayoutParams();
        // Each cover side is a third of the usable width less the total item margin, and integer
        // division drops the remainder; for example, 1048 and 40 give 1008 / 3 = 336 px.
        rl.width = (mWidth - margin) / 3;
        rl.height = (mWidth - margin) / 3;

        rl.leftMargin = marginLeftRight;
        rl.rightMargin = marginLeftRight;
        holder.albumImg.setLayoutParams(rl);

        LinearLayout.LayoutParams rtv = (LinearLayout.LayoutParams) holder.titleTv.getLayoutParams();
        rtv.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rtv.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rtv.leftMargin = marginLeftRight;
        rtv.rightMargin = marginLeftRight;
        holder.titleTv.setLayoutParams(rtv);

        // Loading is skipped when the promo URL is null.
        if (getItem(position).getContent().getImages().getPromo().getOriginalUrl() != null) {
            ImageHelper.displayAapAlbumReadOnlyRowDefaultImage(getItem(position).getContent().getImages().getPromo().getOriginalUrl(), holder.albumImg);
        }
        holder.titleTv.setLines(2);
        holder.titleTv.setText(getItem(position).getContent().getTitle());
        AppUtils.setTextAlignment(holder.titleTv , textAlignment);
        holder.subTitleTv.setVisibility(View.GONE);

        AapSetting aapSetting = AppUtils.getAapSetting();
        // The marker shows only when favourites are enabled, a main user exists and is not a
        // guest, and the album's id is in the snapshot; every other case hides it, so recycled
        // cells stay correct.
        if (aapSetting!=null && aapSetting.is_favorites() && AppSession.getInstance().getMainUser()!=null && !AppSession.getInstance().getMainUser().isGuest()) {
            // Ids are compared as strings, so content id 42 matches the entry "42".
            if(albumFavArrayList.contains(""+getItem(position).getContent().getId()))
            {
                holder.favIcon.setVisibility(View.VISIBLE);
                checkForFeedId(getItem(position));
            }else {
                holder.favIcon.setVisibility(View.GONE);
            }
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        // One listener serves both the cell and the marker, so both report the same item and
        // position.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, getItem(position), position);
            }
        };

        holder.favIcon.setOnClickListener(onClickListener);
        convertView.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Scans the stored albums for the first one whose album id matches this content id and whose
     * feed id is still 0, gives it this Album's id as its feed id, and stops. Entries that already
     * have a nonzero feed id are left as they are.
     */
    private void checkForFeedId(Album album)
    {
        List<com.obvomex.ObvoMex.dao.Album> listOfAlbums = AppDelegate.getDataContext().getListOfAlbum();
        for(int i=0 ; listOfAlbums.size() > i ; i++)
        {
            com.obvomex.ObvoMex.dao.Album itemAlbum = listOfAlbums.get(i);
            if(itemAlbum.getAlbumId().equals(""+album.getContent().getId()) && itemAlbum.getFeedId() == 0)
            {
                itemAlbum.setFeedId(album.getId());
                break;
            }
        }
    }

    @Override
    public void clear(){
        super.clear();
        // Resetting the page info along with the items makes paging start again from nothing.
        super.setPageInfo(PageInfo.NULL);
    }

    /**
     * Re-reads the favourite ids from the data context; without this call, markers follow the list
     * read in the constructor. This method does not redraw any rows itself.
     */
    public void updateFavList()
    {
        albumFavArrayList = AppDelegate.getDataContext().getListOfAlbumId();
    }
    private static class ViewHolder {
        private ImageView albumImg;
        private TextView titleTv;
        private TextView subTitleTv;
        private RelativeLayout favIcon;
        private ImageView ivFavHeartIcon;

        public ViewHolder(View itemView) {
            albumImg = (ImageView) itemView.findViewById(R.id.album_imgview);
            titleTv = (TextView) itemView.findViewById(R.id.tv_album_title);
            subTitleTv = (TextView) itemView.findViewById(R.id.tv_album_subtitle);
            favIcon = (RelativeLayout) itemView.findViewById(R.id.iv_fav);
            ivFavHeartIcon = (ImageView)itemView.findViewById(R.id.ivFavHeartIcon);
        }
    }

    @Override
    public int getCount() {

        // Only delegates to the base count.
        return super.getCount();
    }
}

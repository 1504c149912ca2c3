/*
 * Binds gallery photo items into rows of an Android list, one row per CoverPhotoBean. getView
 * inflates a row or reuses one, keeping its views in a ViewHolder stored as the view tag. It then
 * fills the caption, thumbnail and like and comment counts, and forwards taps on image, like,
 * comment and share to the OnClickListener. The four-argument constructor picks the row layout
 * once from a boolean resource. Colours come from the optional GalleryDetailTheme:
 * populateThemeForNewCard themes new-card rows, and old-card rows are themed inline in getView.
 * The pagination object is only stored and returned through its getter and setter.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GalleryDetailTheme;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class GalleryDetailListAdapter extends BaseListAdapter<CoverPhotoBean> {

    /**
     * Set only by the four-argument constructor. The other constructors leave it null, so the
     * NEW_CARD comparisons in getView fail and those rows use the old-card layout and old-card
     * count text.
     */
    private NewsFeedAdapter.CardLayout cardLayoutType;



    /**
     * May be null. When it is null, old-card rows get no theme colours and populateThemeForNewCard
     * changes nothing.
     */
    private GalleryDetailTheme galleryDetailTheme;
    private NewsFeedPagination pagination;




    public GalleryDetailListAdapter(Context context) {
        super(context);
    }

    public GalleryDetailListAdapter(Context context, List<CoverPhotoBean> objects) {
        super(context, objects);
    }


    /**
     * Assigned only by the four-argument constructor. Every row's tap handlers call it directly,
     * so rows built through the other constructors need it set before anything is tapped.
     */
    private OnClickListener onClickListener;

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Each callback receives the tapped view, the row position captured when the row was bound,
     * and the item at that position when the tap happens.
     */
    public interface OnClickListener{

        void onImageClicked(View v, int position, CoverPhotoBean item);
        void onLikeClicked(View v, int position, CoverPhotoBean item);
        void onFavoriteClicked(View v, int position, CoverPhotoBean item);
        void onShareClicked(View v, int position, CoverPhotoBean item);
        void onCommentClicked(View v, int position, CoverPhotoBean item);

    }

    /**
     * The card layout is read from R.bool.IS_CARD_LAYOUT_NEW here, once per adapter. Every row
     * inflated later uses the matching layout, and later theming branches on the same value.
     */
    public GalleryDetailListAdapter(Context context, List<CoverPhotoBean> objects,OnClickListener onClickListener,  GalleryDetailTheme galleryDetailTheme) {
        super(context,objects);
        if(context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW)){
            this.cardLayoutType = NewsFeedAdapter.CardLayout.NEW_CARD;
        }
        else {
            this.cardLayoutType = NewsFeedAdapter.CardLayout.OLD_CARD;
        }
        this.onClickListener = onClickListener;
        this.galleryDetailTheme = galleryDetailTheme;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and tagged with a new
        // ViewHolder. Otherwise the holder cached in the tag is reused and every view it holds
        // still carries the previous item's state.
        if (convertView == null) {
            convertView = View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_gallery_list_image_new: R.layout.item_gallery_list_image, null);
            AppUtils.setProgressColor(getContext() , convertView , com.obvomex.RevoltSummit.R.id.progressbar);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppUtils.changeLikeCommentShareOnCondition(holder.ivLike,holder.ivComment, holder.ivShare,null);

        // A blank caption hides the caption view. The top margin is then hidden only for position
        // 0, so the first row sits flush while later rows keep their spacing. For example,
        // position 0 blank gives a hidden margin and position 3 blank gives a visible one. Rows
        // with a caption always show the margin.
        if(StringUtils.isBlank(getItem(position).getImage_caption())){
            holder.txtCaption.setVisibility(View.GONE);
            if(position == 0){
                holder.top_margin.setVisibility(View.GONE);
            }else {

                holder.top_margin.setVisibility(View.VISIBLE);
            }
        }else {
            holder.top_margin.setVisibility(View.VISIBLE);
            holder.txtCaption.setVisibility(View.VISIBLE);
            holder.txtCaption.setText(getItem(position).getImage_caption());
            // The custom movement method makes links in the caption respond to taps. Their colour
            // comes from the CMS primary colour, not the theme.
            holder.txtCaption.setMovementMethod(new SensibleLinkMovementMethod());
            holder.txtCaption.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        // The old bitmap is cleared and the spinner shown before the asynchronous load starts.
        // Otherwise a recycled row would show the previous item's photo until the new one arrives.
        holder.img.setImageBitmap(null);
        holder.progressBar.setVisibility(View.VISIBLE);

        displayImage(position, holder);


        // New-card rows show likes and comments as two separate count views. Old-card rows combine
        // both into the single tvComment text.
        if(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD){
            setLikesAndCommentsNew(getItem(position).getTotalComments(),getItem(position).getLikes_count() ,holder);
        }else {

            setLikesAndComments(getItem(position).getTotalComments(),getItem(position).getLikes_count() ,holder);
        }

        // These listeners are created again on every bind and capture this call's position, so a
        // recycled row reports its current item rather than the one it was first built for.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickListener.onImageClicked(v, position , getItem(position));
            }

        });

        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickListener.onLikeClicked(v, position , getItem(position));
            }

        });

        holder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onCommentClicked(v, position , getItem(position));

            }
        });



        // Share is made visible on every bind, so a recycled row always shows it.
        holder.ivShare.setVisibility(View.VISIBLE);
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onShareClicked(v, position , getItem(position));
            }


        });


        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onCommentClicked(v, position , getItem(position));

            }
        });



        if(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD){
            populateThemeForNewCard(holder , position);
        }else if (galleryDetailTheme != null) {
            // Color.parseColor throws on an unparsable colour string. The catch only logs it, so
            // the colours after the failing call stay as they were on this row, which may be a
            // recycled row's previous colours.
            try {

                holder.txtCaption.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));

                holder.tvComment.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                holder.ivComment.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                holder.ivShare.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));

                // The like icon uses the pressed colour when the signed-in main user has liked
                // this item, and the plain text colour otherwise.
                if (getItem(position).isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                    holder.ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getGrid_button_pressed_color()));
                } else {
                    holder.ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getText_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ViewHolder viewHolder = holder;

            // The favourite icon is hidden by a Runnable posted to that view 100 ms later rather
            // than right away. It therefore runs after getView has returned.
            holder.ivFavorite.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivFavorite.setVisibility(View.GONE);
                }

            }, 100);
        }

        return convertView;
    }
    /**
     * Themes new-card rows and does nothing when galleryDetailTheme is null. Any exception from
     * the session lookups or colour parsing is logged, and the rest of the theming for this row is
     * skipped.
     */
    private void populateThemeForNewCard(ViewHolder viewHolder, int position) {


        if(galleryDetailTheme!=null){

            try {
                // The alternative like drawable is used only when the client has an icon setting
                // whose value is exactly 1. A missing setting or any other value keeps the default
                // like drawable.
                boolean isLikeIconNew = false ;
                if(AppSession.getInstance().getObvoMexClient().getClient_icon() !=null){
                    if(AppSession.getInstance().getObvoMexClient().getClient_icon().getIcon_value() == 1)
                        isLikeIconNew = true;
                }

                // The filter is cleared first so a recycled row does not keep a previous row's
                // like tint when the footer colours below are absent and the item is not liked.
                viewHolder.ivLike.clearColorFilter();
                // Footer colours are applied only when both the footer text and background colours
                // are present. If either is missing, the footer keeps its layout colours.
                if(galleryDetailTheme.getFooter_text_color()!=null &&  galleryDetailTheme.getFooter_background_color()!=null ) {

                    viewHolder.tvLikeCount.setTextColor(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                    viewHolder.tvCommentCount.setTextColor(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                    viewHolder.ivComment.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                    viewHolder.ivShare.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                    viewHolder.ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getFooter_text_color()));
                    viewHolder.actionsLayout.setBackgroundColor(Color.parseColor(galleryDetailTheme.getFooter_background_color()));

                }

                viewHolder.txtCaption.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));
                FontManager.setFont(getContext() , "Roboto-Light.ttf" , viewHolder.txtCaption);
                viewHolder.tvComment.setTextColor(Color.parseColor(galleryDetailTheme.getText_color()));

                // Both branches pick the same drawable from isLikeIconNew. Being liked only adds
                // the pressed-colour filter, while an unliked item keeps whatever filter the
                // footer block set, or none.
                if (getItem(position).isLikedBy(AppSession.getInstance().getMainUser().getId())) {
                    if(isLikeIconNew)
                        viewHolder.ivLike.setImageResource(R.drawable.like_new);
                    else
                        viewHolder.ivLike.setImageResource(R.drawable.discussion_post_icon_like);
                    viewHolder.ivLike.setColorFilter(Color.parseColor(galleryDetailTheme.getGrid_button_pressed_color()));
                } else {
                    if(isLikeIconNew)
                        viewHolder.ivLike.setImageResource(R.drawable.like_new);
                    else
                        viewHolder.ivLike.setImageResource(R.drawable.discussion_post_icon_like);

                }

                final ViewHolder viewHolder1 = viewHolder;

                viewHolder1.ivFavorite.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder1.ivFavorite.setVisibility(View.GONE);
                    }

                }, 100);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Hides the combined tvComment and shows each count as a plain number, hidden when it does not
     * qualify. For example, 0 comments and 5 likes gives a hidden comment count and a like count
     * reading "5". A nonzero comment count, negative included, is shown, while likes are shown
     * only when above zero.
     */
    private void setLikesAndCommentsNew(int numberOfComments, int numberOfLikes, ViewHolder holder) {

        holder.tvComment.setVisibility(View.GONE);

        // The light Roboto font is applied on every bind, covering recycled rows as well.
        FontManager.setFont(getContext(), "Roboto-Light.ttf" , holder.tvLikeCount, holder.tvCommentCount);

        if(numberOfComments ==0){
            holder.tvCommentCount.setVisibility(View.GONE);
        }else{
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.tvCommentCount.setText(String.valueOf(numberOfComments));
        }

        if (numberOfLikes > 0) {
            holder.tvLikeCount.setVisibility(View.VISIBLE);
            holder.tvLikeCount.setText(String.valueOf(numberOfLikes));

        } else {
            holder.tvLikeCount.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one line of text in tvComment from the plural resources and passes it through
     * Html.fromHtml, so the plural strings may contain markup. For example, 0 likes and 0 comments
     * hides the view, 0 likes and 2 comments shows only the comments plural, and 3 likes and 2
     * comments shows the likes plural, a space, then the comments plural.
     */
    private void setLikesAndComments(int numberOfComments, int numberOfLikes, ViewHolder holder) {
        if(numberOfComments ==0){
            holder.tvComment.setVisibility(View.GONE);
        }else{
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvComment.setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.comments, numberOfComments, numberOfComments)));
        }

        if (numberOfLikes > 0) {
            // When there are likes, this branch makes the view visible and overwrites any
            // comments-only text set just above.
            holder.tvComment.setVisibility(View.VISIBLE);

            if (numberOfComments > 0) {
                holder.tvComment.setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.likes, numberOfLikes, numberOfLikes) + " " + getContext().getResources().getQuantityString(R.plurals.comments, numberOfComments, numberOfComments)));
            } else {
                holder.tvComment.setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.likes, numberOfLikes, numberOfLikes)));
            }

        }
    }

    /**
     * Loads the item's thumbnail into the row's image view. The spinner is shown when loading
     * starts and hidden on complete, fail and cancel. Failure and cancellation also put the
     * thumb_big placeholder in place, so the image never stays empty once loading ends.
     */
    private void displayImage(int position, final ViewHolder viewHolder) {

        ImageHelper.displayDefaultImageWithListener(getItem(position).getThumbnail_url(), viewHolder.img, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.img.setImageResource(R.drawable.thumb_big);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.img.setImageResource(R.drawable.thumb_big);
                    }
                }
        );
    }

    /**
     * Looks up the row's views once per inflated row and reuses them on every later bind of that
     * row. The share action is the view with the card action-menu id.
     */
    public class ViewHolder {
        TextView txtCaption;
        TextView tvComment;
        TextView tvLikeCount;
        TextView tvCommentCount;
        ImageView ivLike;
        ImageView ivFavorite;
        ImageView ivComment;
        ImageView ivShare;
        ImageView img;
        View actionsLayout;
        View progressBar;
        View top_margin;


        public ViewHolder(View view) {
            actionsLayout = view.findViewById(R.id.footer);
            txtCaption = (TextView) view.findViewById(R.id.txt_caption);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
            img = (ImageView) view.findViewById(R.id.list_image);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            ivFavorite = (ImageView) view.findViewById(R.id.ivFavorite);
            ivComment = (ImageView) view.findViewById(R.id.ivComment);
            ivShare = (ImageView) view.findViewById(R.id.ivCardActionMenu);
            progressBar = view.findViewById(R.id.loaderView);
            top_margin = view.findViewById(R.id.gallery_list_top_margin);
        }
    }

}

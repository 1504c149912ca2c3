/*
 * Feeds a drag-reorderable list for editing a playlist. Except on the downloaded screen, position
 * 0 is a header with the playlist thumbnail, editable name and description, and a delete button;
 * every other position is a song row built from the NewsFeedItem in each Pair. The Pair's Long is
 * each row's stable id, and the pair at index 0 is never shown as a song but still supplies the
 * header's id. The header's delete button opens showAlertDialog, whose OK runs
 * deletePlaylistAndReletedSong on the shared playlist field and then calls onDeleteAll. Name edits
 * land in playlistName, read back through getPlaylistName.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.widget.ExpandableTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * class is used to plug and play for inserting different type of view in  Drag List Item.
 *
 */
public class ItemAdapter extends DragItemAdapter<Pair<Long, NewsFeedItem>, DragItemAdapter.ViewHolder> {

    /**
     * Number of description lines shown while collapsed; a description with more lines than this
     * gets the expand arrow.
     */
    private static final int MAX_LINES = 3;
    /**
     * Layout inflated for song rows, both for the Normal type and for any unrecognized view type.
     */
    private int mLayoutId;
    /**
     * Id of the view inside each song row that the drag library uses as the grab handle; every
     * song ViewHolder receives it.
     */
    private int mGrabHandleId;
    /**
     * Drag mode for song rows only; header rows always pass true for long-press dragging.
     */
    private boolean mDragOnLongPress;
    HeaderItemClick headerItemClickListener;
    /**
     * Playlist being edited. The header reads its thumb and description, the description watcher
     * writes into it, and the delete dialog removes it from the data context.
     */
    Playlist playlist;
    /**
     * Working copy of the name, seeded from the playlist in the constructor and replaced on every
     * edit of the header's name field with newlines removed; this adapter never writes it back to
     * the Playlist.
     */
    private String playlistName;

    /**
     * Returns the edited name, which is null when the adapter was built without a playlist and no
     * edit has happened.
     */
    public String getPlaylistName() {
        return playlistName;
    }

    /**
     * Callbacks to the hosting screen: onHeaderItemClicked for a tap on the header thumbnail,
     * onDeleteAll after the playlist and its songs have been removed from the data context.
     */
    public interface HeaderItemClick {
        void onHeaderItemClicked(View headerView);
        void onDeleteAll();
    }

    /**
     * View types: header and normal item.
     */
    private class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;

    }

    /**
     * Hands the list to the drag library through setItemList; setHasStableIds(true) pairs with
     * getUniqueItemId so rows keep their identity while items move. isDownlaodedVideoScreen turns
     * the header off and switches row images to local files.
     */
    public ItemAdapter(HeaderItemClick headerItemClickListener,Activity mContext, Playlist currentPlaylist, ArrayList<Pair<Long, NewsFeedItem>> list, int layoutId, int grabHandleId, boolean dragOnLongPress,
                       boolean isDownlaodedVideoScreen) {
        this.headerItemClickListener = headerItemClickListener;
        activity = mContext;
        playlist = currentPlaylist;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setHasStableIds(true);
        setItemList(list);
        isDownloadedScreen = isDownlaodedVideoScreen;
        // A null playlist leaves playlistName null. Header binding calls methods on playlist, so
        // any adapter that shows a header needs a non-null one.
        if (currentPlaylist != null) {
            playlistName = currentPlaylist.getName();
        }

    }

    /**
     * When true, every position is a song row, row images load from local storage, and downloaded
     * dates are shown.
     */
    private final boolean isDownloadedScreen;
    private Activity activity;

    /**
     * Example: on the edit screen position 0 gives Header and 1 gives Normal; on the downloaded
     * screen both give Normal, so the first item appears as an ordinary song.
     */
    @Override
    public int getItemViewType(int position) {
        if (isDownloadedScreen) {
            return VIEW_TYPES.Normal;
        }
        if (isPositionHeader(position)) {
            return VIEW_TYPES.Header;
        }
        return VIEW_TYPES.Normal;
    }
    /*
     *Inflate the view based on View type
     * */

    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Header rows inflate the fixed edit-playlist layout, with the thumbnail as drag handle
        // and the delete button as a second click target. Normal and unknown types both inflate
        // the song layout.
        switch (viewType) {
            case VIEW_TYPES.Header:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_playlist_first_item, parent, false);
                return new ViewHolderHeader(view, R.id.ivPlaylistThumb, R.id.btnDelete);

            case VIEW_TYPES.Normal:
                view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Here ViewHolder is the inner class, which shadows DragItemAdapter.ViewHolder, so a
        // header holder never matches this branch and falls to the second one.
        if (holder instanceof ViewHolder) {
            NewsFeedItem model = mItemList.get(position).second;
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are reused, so each bind collapses the description and resets the arrow to
            // match; otherwise a row expanded earlier would show expanded for another song.
            viewHolder.tvdescription.setExpanded(false);
            viewHolder.ivMoreLess.setImageResource(viewHolder.tvdescription.isExpanded() ? R.drawable.aap_up_arrow : R.drawable.down_arrow);
            setTitleAndAlbumName(model, viewHolder,position);
            setOtherFields(model, viewHolder);
            // Downloaded items load the promo image as a local file and others as a remote
            // thumbnail; both paths read content, images and promo in a chain, so each item must
            // carry all three.
            if (isDownloadedScreen) {
                ImageHelper.displayAapLocalImage(model.getContent().getImages().getPromo().getOriginalUrl(), viewHolder.ivLogo, null);
            } else {
                ImageHelper.displayAapThumbImage(model.getContent().getImages().getPromo().getOriginalUrl(), viewHolder.ivLogo);
            }

            holder.itemView.setTag(mItemList.get(position));

            // Hidden first for the same reuse reason, then shown only on the downloaded screen
            // when the date is not blank.
            viewHolder.tvDownloadedDate.setVisibility(View.GONE);
            String downLoadedDate = model.getDownloadedDate();
            if (isDownloadedScreen && !StringUtils.isBlank(downLoadedDate)) {
                viewHolder.tvDownloadedDate.setVisibility(View.VISIBLE);
                viewHolder.tvDownloadedDate.setText(downLoadedDate);
            }
        } else if (holder instanceof ViewHolderHeader) {
            // The thumbnail path is turned into a file URI for the image loader. The bitmap is set
            // only when loading returns one, so a missing file leaves whatever the view showed
            // before.
            File file = new File(playlist.getThumb());
            String fileUri = Uri.fromFile(file).toString();
            ImageLoader.getInstance().loadImage(fileUri, ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        ((ViewHolderHeader) holder).ivPlaylistThumb.setImageBitmap(loadedImage);
                    }
                }
            });

            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;

            // The name field shows playlistName rather than playlist.getName(), so a rebind keeps
            // the edits made earlier.
            viewHolderHeader.etAddPlaylistName.setText(playlistName);
            viewHolderHeader.etAddDescription.setText(playlist.getDescription());
            viewHolderHeader.itemView.setTag(mItemList.get(position));
            // Watchers are added once per header holder. Edits go straight into the Playlist object,
            // not into the database.
            if (!viewHolderHeader.watchersAdded) {
            // The flag lives on the holder, and both listeners write to adapter fields rather than
            // to the bound item, so listeners attached on the first bind stay correct across later
            // rebinds.
            viewHolderHeader.watchersAdded = true;
            viewHolderHeader.etAddDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    playlist.setDescription(editable.toString());
                }
            });

            ((ViewHolderHeader) holder).etAddPlaylistName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Walks from the end toward the start and deletes each newline, so a deletion
                    // never shifts characters that are still to be checked. Example: for "ab\ncd"
                    // (length 5), index 2 is removed when startSelection is 3, giving "abcd".
                    // Changing the Editable here fires this watcher again; that nested pass finds
                    // no newline and just stores the name.
                    try {
                        int startSelection, endSelection;
                        int len = s.length();
                        for (startSelection = len; startSelection > 0; startSelection--) {
                            endSelection = startSelection - 1;
                            String subString = s.subSequence(endSelection, startSelection).toString();
                            if (subString.equals("\n")) {
                                s.replace(endSelection, startSelection, "");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Stores the cleaned text as the working name; nothing is saved to the
                    // database here.
                    playlistName = s.toString();
                }
            });
            }


        }
    }

    /**
     * Uses the Pair's Long as the stable id, which must be unique within the list for
     * setHasStableIds(true); for the header this is the id of the pair at index 0.
     */
    @Override
    public long getUniqueItemId(int position) {
        return (long) mItemList.get(position).first;
    }

    /**
     * It displays  Title and Album Name of items.
     *
     * @param model
     * @param viewHolder
     */
    private void setTitleAndAlbumName(NewsFeedItem model, final ViewHolder viewHolder, int position) {
        // A null model or null content leaves the row's earlier text untouched. The album name is
        // made visible first, because a reused row may have hidden it, and is then hidden again
        // when blank.
        if (model != null && model.getContent() != null) {
            NewsFeedItemContent content = model.getContent();
            viewHolder.tvTitle.setText(content.getName());
            String albumName = null;
            if (model.getContent().getAlbum() != null) {
                albumName = model.getContent().getAlbum().getTitle();
            }
            viewHolder.tvAlbumName.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(albumName)) {
                viewHolder.tvAlbumName.setText(albumName);

            } else {
                viewHolder.tvAlbumName.setVisibility(View.GONE);
            }

            // A blank description hides both the text and the arrow. Otherwise each "<br>" becomes
            // the platform line separator before the text is capped at MAX_LINES.
            String description =StringUtils.isBlank(content.getAap_description()) ? "" : content.getAap_description();
            if (!StringUtils.isBlank(description)) {
                description = description.replaceAll("<br>", System.getProperty("line.separator"));
                viewHolder.tvdescription.setVisibility(View.VISIBLE);
                viewHolder.tvdescription.setText(description);
                viewHolder.tvdescription.setMaxLines(MAX_LINES);
                // The line count is only known after layout, so the check is posted to the view's
                // queue. The arrow appears and gets a toggle listener only when the text reports
                // more than MAX_LINES lines.
                viewHolder.tvdescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder.tvdescription.getLineCount() > MAX_LINES) {
                            viewHolder.ivMoreLess.setVisibility(View.VISIBLE);
                            viewHolder.ivMoreLess.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Toggle first, then pick the arrow from the new state: up
                                    // when expanded, down when collapsed.
                                    viewHolder.tvdescription.toggle();
                                    viewHolder.ivMoreLess.setImageResource(viewHolder.tvdescription.isExpanded() ? R.drawable.aap_up_arrow : R.drawable.down_arrow);
                                }
                            });
                        } else {
                            viewHolder.ivMoreLess.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                viewHolder.tvdescription.setVisibility(View.GONE);
                viewHolder.ivMoreLess.setVisibility(View.GONE);
            }

        }
    }


    /**
     * It displays visiblity, text of fileds like Duration, release date and their respectice headings
     *
     * @param model
     * @param viewHolder
     */
    private void setOtherFields(NewsFeedItem model, ViewHolder viewHolder) {
        if (model != null && model.getContent() != null) {
            NewsFeedItemContent content = model.getContent();
            // Duration goes through String.valueOf before formatting, and a blank formatted result
            // clears the field.
            String duration = String.valueOf(content.getDuration());
            duration = AppUtils.getFormatedDuration(duration);

            viewHolder.tvDuration.setText(StringUtils.isBlank(duration) ? "" : duration);


            // The release text is the released_date string, a space, and the formatted date; the
            // view is hidden when formatting yields a blank string.
            String displayDate = content.getRelease_date();
            String releasedDate = DateUtils.formatReleaseDate(displayDate);

            viewHolder.tvReleaseDate.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(releasedDate)) {

                String releaseHeading = activity.getString(R.string.released_date) + " ";
                viewHolder.tvReleaseDate.setText(releaseHeading + releasedDate);

            } else {
                viewHolder.tvReleaseDate.setVisibility(View.GONE);
            }

        }
    }

    /**
     * It shows alert dialog when you want to delete  particular playlist.
     */
    private void showAlertDialog(final Activity activity, String msg) {

        // The dialog can't be dismissed by back or an outside touch. Only OK, which deletes the
        // playlist and its songs and then tells the host through onDeleteAll, or Cancel, which
        // does nothing, closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setTitle(R.string.client_name).setMessage(msg);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                AudioPlayerInterface audioPlayerInterface = AudioPlayerInterface.getInstance(activity.getApplicationContext());

                if(audioPlayerInterface.currentScreentype!=null && audioPlayerInterface.currentScreentype.equals(AudioPlayerFragment.screen_type.PLAYLIST)){
                    deletePlaylistAndReletedSong(playlist);
                    headerItemClickListener.onDeleteAll();
                }
                else {
                    deletePlaylistAndReletedSong(playlist);
                    headerItemClickListener.onDeleteAll();
                }


            }
        });
        alertDialogBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Dialog buttons exist only after show(), so their text colors are set afterward; the null
        // checks cover a button that is absent.
        AlertDialog updateDialog = alertDialogBuilder.create();
        updateDialog.show();
        Button btnYes = updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNo = updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnYes != null) {
            btnYes.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity));
        }
        if (btnNo != null) {
            btnNo.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity));
        }

    }

    /**
     * It delete playlist from DB and also delete  songs from Database, if they are  assocoate with
     * only one playlists, ,otherwise Song is not deleted from  database.
     *
     * @param playlist
     */
    private void deletePlaylistAndReletedSong(Playlist playlist) {
        if (playlist != null) {

            // Song ids are kept as one space-separated string. A blank string trims and splits to
            // a single empty element, meaning no songs, so only the playlist is deleted.
            String[] playlistaArray = playlist.getSongIdArray().trim().split(" ");
            if (playlistaArray.length == 1 && StringUtils.isBlank(playlistaArray[0])) {


                AppDelegate.getInstance().getDataContext().deletePlaylist(playlist);


            } else {
                // Each song keeps a count of playlists using it. Above one it is decremented and
                // saved; otherwise the song is deleted. Example: ids "7 9", song 7 with count 2
                // and song 9 with count 1, leaves song 7 at count 1 and removes song 9. getSong's
                // result is used directly, so every id must resolve.
                for (int i = 0; i < playlistaArray.length; i++) {
                    Song mSong = AppDelegate.getInstance().getDataContext().getSong(playlistaArray[i]);
                    if (mSong.getCount() > 1) {
                        mSong.setCount(mSong.getCount() - 1);
                        AppDelegate.getInstance().getDataContext().updateSong(mSong);
                    } else {
                        AppDelegate.getInstance().getDataContext().deleteSong(mSong);
                    }

                }
                // The playlist itself is removed only after its songs are handled.
                AppDelegate.getInstance().getDataContext().deletePlaylist(playlist);
            }

        }
    }

    private boolean isPositionHeader(int position) {

        return ((position == 0));


    }

    /**
     * Viewhoder for header which have header view.. Editext and delete button.
     */
    class ViewHolderHeader extends DragItemAdapter.ViewHolder {

        ImageView ivPlaylistThumb;

        Button btnDelete;

        EditText etAddPlaylistName, etAddDescription;

        boolean watchersAdded;

        /**
         * onCreateViewHolder passes the thumbnail as handleResId and the delete button as
         * dragOnLongPressHandleId. Both share one click listener that routes to onItemClicked by
         * view id. Cursor styling uses the adapter's activity.
         */
        ViewHolderHeader(final View itemView, int handleResId, int dragOnLongPressHandleId) {
            // The drag library (1.7.2) takes one handle, dragged on a long press only; the two
            // views report their taps to onItemClicked.
            super(itemView, handleResId, true);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            };
            itemView.findViewById(handleResId).setOnClickListener(clickListener);
            itemView.findViewById(dragOnLongPressHandleId).setOnClickListener(clickListener);
            etAddPlaylistName = (EditText) itemView.findViewById(R.id.etAddPlaylistName);
            etAddDescription = (EditText) itemView.findViewById(R.id.etAddDescription);
            AppUtils.changeEditTextCursor(activity, etAddPlaylistName);
            AppUtils.changeEditTextCursor(activity, etAddDescription);

            ivPlaylistThumb = (ImageView) itemView.findViewById(R.id.ivPlaylistThumb);

        }

        /**
         * Thumbnail taps go to the host and delete taps open the confirmation dialog; clicks from
         * any other id are ignored.
         */
        @Override
        public void onItemClicked(View view) {
            switch (view.getId()) {
                case R.id.ivPlaylistThumb:
                    headerItemClickListener.onHeaderItemClicked(view);
                    break;
                case R.id.btnDelete: {
                    showAlertDialog(activity, activity.getString(R.string.delete_playlist_alert_msg));
                    break;
                }
            }
        }

        /**
         * Returning true consumes the long click.
         */
        @Override
        public boolean onItemLongClicked(View view) {

            return true;
        }


    }

    /**
     * This class contain all item views.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder {
        private final TextView tvTitle;
        private final ExpandableTextView tvdescription;
        public final ImageView ivLogo;
        private final View rowBg;
        private final View rowDivider;
        private final TextView tvDuration;
        private final TextView tvReleaseDate;
        private final TextView tvAlbumName;

        private final TextView tvDownloadedDate;

        public int lineCount;

        private View rootView;

        public ImageView ivMoreLess;
        public int position;

        /**
         * Every song row gets the adapter-wide grab handle id and long-press flag. The divider is
         * colored with divider_color once, when the holder is created, not on each bind.
         */
        ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            tvTitle = (TextView) itemView.findViewById(R.id.textview_row_title);
            tvdescription = (ExpandableTextView) itemView.findViewById(R.id.textview_row_description);
            ivLogo = (ImageView) itemView.findViewById(R.id.meta_data_logo);
            rowBg = itemView.findViewById(R.id.row_root_layour);
            rowDivider = itemView.findViewById(R.id.divider);
            tvDuration = (TextView) itemView.findViewById(R.id.textview_row_duration);
            tvReleaseDate = (TextView) itemView.findViewById(R.id.textview_row_release_date);
            tvAlbumName = (TextView) itemView.findViewById(R.id.textview_row_album_name);
            rootView = itemView;
            rowDivider.setBackgroundColor(activity.getResources().getColor(R.color.divider_color));

            tvDownloadedDate = (TextView) itemView.findViewById(R.id.textview_row_downloaded_date);
            ivMoreLess = (ImageView) itemView.findViewById(R.id.iv_more_less);

        }

        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

    }

}

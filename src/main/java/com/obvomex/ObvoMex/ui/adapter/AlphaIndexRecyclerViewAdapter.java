/*
 * Binds a list of AlphabetMainUser entries to user rows showing avatar, name, online dot, verified
 * and VIP badges, level text, location and a follow button, and also supplies sticky letter
 * headers and a fast-scroll section index for the same list. Rows are grouped under headers by the
 * first character of each entry's word, except in search mode, when every row gets the same header
 * id. getSections builds the index from the alphabets list and the mSections string and stores the
 * positions and translator map that getPositionForSection reads, so getSections must run before
 * any position lookup. Tapping a row opens either a VIP upsell dialog or that user's profile, and
 * follow taps go to the listener given to the constructor. The paging values next, pid and their
 * "from top" pairs are only stored here for callers.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.AlphabetMainUser;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.helper.Helpers;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ViewUtils;
import com.obvomex.ObvoMex.utils.stickyheader.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlphaIndexRecyclerViewAdapter extends RecyclerView.Adapter<AlphaIndexRecyclerViewAdapter.ViewHolder> implements SectionIndexer, StickyRecyclerHeadersAdapter {
    /**
     * Letters shown in the fast-scroll index, one section per character; getSections splits this
     * into single-character strings. The default empty string yields no sections.
     */
    private String mSections = "";
    /**
     * Paging value kept for callers; no method in this adapter reads it.
     */
    private String next;
    private String nextFromTop;
    private String pid;
    private String pidFromTop;
    /**
     * Index into alphabets of the first occurrence of each distinct uppercased letter, filled by
     * getSections and read by getPositionForSection. It stays null until getSections runs with a
     * non-null alphabets list.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * Maps an index in the displayed mSections letters to an index in mSectionPositions; rebuilt
     * on each getSections call from the distinct letters and the mSections letters.
     */
    private HashMap<Integer, Integer> sectionsTranslator = new HashMap<>();
    private OnSubItemClickListener mOnSubItemClickListener;
    private Context mContext = null;
    private List<AlphabetMainUser> mDataArray;
    /**
     * Per-row letters; indexes recorded from this list are returned as scroll positions, so its
     * order should follow the row order.
     */
    private List<String> alphabets = new ArrayList<>();
    /**
     * When true, every row gets header id -1, so rows are not split under letter headers.
     */
    private boolean isFromSearch = false;

    public void setSections(String mSections) {
        this.mSections = mSections;
    }

    public AlphaIndexRecyclerViewAdapter(Context mContext, OnSubItemClickListener mOnSubItemClickListener, List<AlphabetMainUser> mDataArray) {
        this.mContext = mContext;
        this.mOnSubItemClickListener = mOnSubItemClickListener;
        this.mDataArray = mDataArray;
    }

    /**
     * Takes a raw List and stores the reference as is; getSections calls toUpperCase on each
     * element, so every element must be a String.
     */
    public void setAlphabets(List alphabets) {
        this.alphabets = alphabets;
    }

    public String getNext() {
        return next;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the word's first character, so 'A' gives 65 and
        // adjacent rows starting with the same character share one header. Each word must be
        // non-empty.
        return isFromSearch ? -1 : mDataArray.get(position).getWord().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alphabet_section, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // inflated view itself serves as the header.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // The cast requires the root of item_alphabet_section to be a TextView. The character is
        // shown without case change, matching the header id.
        textView.setText(String.valueOf(mDataArray.get(position).getWord().charAt(0)));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return mDataArray == null ? 0 : mDataArray.size();
    }

    /**
     * Swaps in the new list reference and redraws all rows; section data stays as it was until
     * getSections is called again.
     */
    public void notifyData(List<AlphabetMainUser> list) {
        mDataArray = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_following_new_alpha_index, parent, false));
    }

    public List<AlphabetMainUser> getAllItems() {
        return mDataArray;
    }

    /**
     * Empties the held list in place, so a list passed to the constructor or notifyData is emptied
     * for its owner too; the list must be non-null.
     */
    public void clear() {
        mDataArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // When the entry has no MainUser nothing in the row is bound. Because holders are
        // recycled, each branch below sets every view it touches either way.
        final MainUser mainUser = mDataArray.get(position).getMainUser();
        if (mainUser != null) {
            AppUtils.changeImageViewTintColor(mContext, holder.mStarImage);
            ImageHelper.displayAvatarImage(mainUser.getThumbImgUrl(), holder.profilePicture);
            holder.userName.setText(mainUser.getDisplayName());
            // This checked state is provisional: the is_friend / is_following block at the end of
            // the bind runs later and sets the final value.
            if (mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusIFollow ||
                    mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusFriends) {
                holder.btnFollow.setChecked(true);
            } else {
                holder.btnFollow.setChecked(false);
            }
            if (mainUser.isOnline()) {
                holder.status.setVisibility(View.VISIBLE);
                // The drawable is decoded on every bind and pixels of the fixed color #01d5ac are
                // swapped for the configured primary color.
                Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.light);
                Bitmap dest = ViewUtils.replaceColor(src, Color.parseColor("#01d5ac"), AppUtils.getObvomexPrimaryColorCms(mContext));
                holder.status.setImageBitmap(dest);
            } else {
                holder.status.setVisibility(View.GONE);
            }

            // Badges hide only when none of verified, tagged or validated holds. The text label
            // needs verified or tagged, while the icon shows for any of the three, so a
            // validated-only user gets the icon without the label.
            if (!mainUser.isVarifieduser() && !mainUser.isTaggedUser() && !mainUser.isValidatedUser()) {
                holder.ivVerified.setVisibility(View.GONE);
                holder.tvVerified.setVisibility(View.GONE);
            } else {
                if (mainUser.isVarifieduser() || mainUser.isTaggedUser()) {
                    holder.tvVerified.setVisibility(View.VISIBLE);
                    holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                    holder.tvVerified.setText(mainUser.getVerified_user_label(mContext));
                } else {
                    holder.tvVerified.setVisibility(View.GONE);
                }
                AppUtils.setVerifiedDrawable(mContext, mainUser.getVerified_user_icon(), holder.ivVerified);
                holder.ivVerified.setVisibility(View.VISIBLE);
                holder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext));
            }
            // The location line needs both the location feature on and a non-blank location.
            if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(mainUser.getLocation())) {
                holder.tvAddress.setText(mainUser.getLocation());
                holder.tvAddress.setVisibility(View.VISIBLE);
            } else {
                holder.tvAddress.setVisibility(View.GONE);
            }
            if (mainUser.isObvoMexVip()) {
                // The VIP badge shows only for VIP users who are not verified. When the configured
                // small icon is blank, ivVip is hidden.
                if (StringUtils.isBlank(mainUser.getVerified()) || !(mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1"))) {
                    SubscriptionControlBean subscriptionControlBeans = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                    if (!StringUtils.isBlank(subscriptionControlBeans.getSubscription_small_icon())) {
                        holder.ivVip.setVisibility(View.VISIBLE);
                        ImageHelper.displayDefaultImage(subscriptionControlBeans.getSubscription_small_icon(), holder.ivVip);
                    } else {
                        holder.ivVip.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivVip.setVisibility(View.GONE);
                }
            } else {
                holder.ivVip.setVisibility(View.GONE);
            }
            if (StringUtils.isBlank(mainUser.getLevel())) {
                holder.tvLevel.setVisibility(View.GONE);
            } else {
                // The level is lowercased before the tier comparisons below, so "Gold" and "gold"
                // both match.
                String mLevel = mainUser.getLevel().toLowerCase();
                String mLevelString = AppUtils.getSupporterLevelDisplay(mLevel, mainUser.getDisplayLevel());
                String vipLevel = "";
                // vipLevel is the configured program name, or "VIP" when that is blank, for VIP
                // users, and stays empty for everyone else.
                if (mainUser.isObvoMexVip()) {
                    SubscriptionControlBean subscriptionControlBeans = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                    vipLevel = subscriptionControlBeans.getSubscription_program_name();
                    if (StringUtils.isBlank(vipLevel)) {
                        vipLevel = "VIP";
                    }
                }
                // With coins disabled the label is only the VIP name, so a non-VIP user ends with
                // an empty label and the text is hidden below.
                if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                    mLevelString = vipLevel.trim();
                } else {
                    // For the four metal tiers the VIP name is prefixed with " - ". If the display
                    // string is "Gold", a VIP user with no program name gets "VIP - Gold".
                    if (mLevel.equals("platinum") || mLevel.equals("gold") || mLevel.equals("silver") || mLevel.equals("bronze")) {
                        mLevelString = StringUtils.isBlank(mLevelString) ? vipLevel : vipLevel + " - " + mLevelString;
                    }
                    // For a non-VIP gold user the step above gives " - Gold"; dropping the first
                    // two characters leaves " Gold", which trim turns into "Gold" when shown.
                    if (!StringUtils.isBlank(mLevelString) && StringUtils.isBlank(vipLevel)) {
                        mLevelString = mLevelString.substring(2);
                    }
                }
                // && binds tighter than ||, so the level hides when the verified field is "true"
                // or "1" in any case, or when the label is empty.
                if (!StringUtils.isBlank(mainUser.getVerified()) && (mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1")) || mLevelString.isEmpty()) {
                    holder.tvLevel.setVisibility(View.GONE);
                } else {
                    holder.tvLevel.setVisibility(View.VISIBLE);
                    holder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                    holder.tvLevel.setText(mLevelString.trim());
                }
            }
            // The time field is never shown in this list; the follow button is shown by default
            // and hidden further down for ignored users and the signed-in user.
            holder.tvTime.setVisibility(View.GONE);
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and is NO_POSITION while the holder is
                    // detached from the data, so such clicks are dropped; the user passed on is
                    // the one bound here.
                    int currentPosition = holder.getAdapterPosition();
                    if (mOnSubItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        mOnSubItemClickListener.onClick(v, mainUser, currentPosition);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    // When profile access is VIP-only and a signed-in user is not VIP, the upsell
                    // dialog opens instead, using the new or old fragment as the subscription flag
                    // says. With no signed-in user the profile opens.
                    if (AppUtils.isAccessToUserProfileToVip() && user != null && !user.isObvoMexVip()) {
                        new DialogActivity.Builder(mContext)
                                .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                .dimBackground(true)
                                .enableCloseButton(true)
                                .show();
                    } else {
                        // The user is read at click time from the holder's current position, so a
                        // change to the list after binding opens the row now shown.
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Bundle bundle = mDataArray.get(currentPosition).getMainUser().toBundle();
                        ApplicationPager.openProfile(mContext, bundle);
                    }
                }
            });
            // The background is reset on every bind so a recycled holder never keeps another row's
            // color.
            holder.itemView.setBackgroundColor(Color.WHITE);
            // Both the user manager's user and the session's main user must be non-null here; the
            // follow button is hidden for ignored users and for the signed-in user's own row.
            if (AppDelegate.getUserManager().getUser().getIgnoredUsers().contains(mainUser.getId()) || mainUser.getId().equals(AppSession.getInstance().getMainUser().getId())) {
                holder.btnFollow.setVisibility(View.GONE);
            }
            // is_friend takes precedence: the star shows, follow is checked, and
            // FriendStatusFriends is written back onto the model, where the status check earlier
            // in this method reads it on later binds.
            if (mainUser.getIs_friend()) {
                holder.starImg.setVisibility(View.VISIBLE);
                holder.btnFollow.setChecked(true);
                mainUser.setFriendStatus(GuestUser.FriendStatus.FriendStatusFriends);
            } else {
                holder.starImg.setVisibility(View.GONE);
                // Without is_friend, is_following alone decides the checked state, overriding the
                // friend-status result set earlier.
                if (mainUser.getIs_following()) {
                    holder.btnFollow.setChecked(true);
                } else {
                    holder.btnFollow.setChecked(false);
                }
            }
        }
    }

    @Override
    public Object[] getSections() {
        // Distinct uppercased letters are collected in first-seen order with each one's first
        // index, so alphabets [a, A, b, c, c] give sections [A, B, C] and positions [0, 2, 3]. The
        // array returned holds the mSections letters, not those distinct ones. With null alphabets
        // an empty array is returned and the earlier positions and translator are kept.
        List<String> sectionList = new ArrayList<>(27);
        ArrayList<String> mStrings = new ArrayList<>();
        if (alphabets != null) {
            mSectionPositions = new ArrayList<>();
            for (int i = 0, size = alphabets.size(); i < size; i++) {
                String section = alphabets.get(i).toUpperCase();
                if (!sectionList.contains(section)) {
                    sectionList.add(section);
                    mSectionPositions.add(i);
                }
            }
            for (int i = 0; i < this.mSections.length(); i++) {
                mStrings.add(this.mSections.charAt(i) + "");
            }
            this.sectionsTranslator = Helpers.Companion.sectionsHelper(sectionList, mStrings);
        }
        return mStrings.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Two lookups: the translator maps the displayed section to a distinct-letter index, and
        // mSectionPositions turns that into the first row for the letter. sectionIndex must be a
        // key in the translator, since a missing key cannot be unboxed.
        return mSectionPositions.get(this.sectionsTranslator.get(sectionIndex));
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setNextFromTop(String nextFromTop) {
        this.nextFromTop = nextFromTop;
    }

    public String getNextFromTop() {
        return nextFromTop;
    }

    public String getPidFromTop() {
        return pidFromTop;
    }

    public void setPidFromTop(String pidFromTop) {
        this.pidFromTop = pidFromTop;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePicture;
        TextView userName;
        CheckableButton btnFollow;
        ImageView status;
        TextView tvLevel;
        TextView tvAddress;
        TextView tvVerified;
        TextView tvTime;
        ImageView ivVerified;
        ImageView ivVip;
        View starImg;
        ImageView mStarImage;
        TextView word;

        public ViewHolder(View itemView) {
            super(itemView);
            profilePicture = itemView.findViewById(com.obvomex.RevoltSummit.R.id.user_imageview);
            userName = itemView.findViewById(com.obvomex.RevoltSummit.R.id.username);
            btnFollow = itemView.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow);
            status = itemView.findViewById(com.obvomex.RevoltSummit.R.id.status_imageview);
            tvLevel = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tvLevel);
            tvAddress = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tvAddress);
            tvVerified = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            tvTime = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
            ivVerified = itemView.findViewById(com.obvomex.RevoltSummit.R.id.iverified);
            ivVip = itemView.findViewById(com.obvomex.RevoltSummit.R.id.ivVip);
            starImg = itemView.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview);
            mStarImage = itemView.findViewById(com.obvomex.RevoltSummit.R.id.mStarImage);
            word = itemView.findViewById(R.id.word);
        }
    }

}

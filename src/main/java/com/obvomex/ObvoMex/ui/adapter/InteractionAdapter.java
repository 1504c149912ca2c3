/*
 * Binds notification rows (Interaction items) into a RecyclerView list. Each bind builds a
 * type-specific title in actionStringStyled, shows a relative time, picks an image in setImage,
 * and styles the row as read or unread. Titles go through MakeMojiProxy when it is enabled and
 * through plain setText otherwise. Coin wording uses the session client's coin name when it is set
 * and a lowercased string resource when it is not. Taps on the row layout and on the image both go
 * to the base adapter's redirectToSubItemClick with the bound item and position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Interaction.coinInteractionType;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.data.InteractionType;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Items are Interaction records supplied by the base adapter through getItem; the holder type is
 * the nested NotificationViewHolder.
 */
public class InteractionAdapter extends BaseRecyclerViewAdapter<Interaction, InteractionAdapter.NotificationViewHolder> {

    //region Constants
    private final static int MAX_GROUP_NAME_WORDS = 10;
    //endregion

    //region Ctor
    public InteractionAdapter(Context context) {
        // The base adapter keeps the context; every getContext() call and every direct use of the
        // context field below depends on it.
        super(context);
    }
    //endregion

    //region Lifecyle

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // resolved against the RecyclerView.
        View view = View.inflate(getContext(), R.layout.item_notification, null);
        // The holder looks up its child views once, so binds reuse those references instead of
        // searching again.
        return new NotificationViewHolder(view);
    }

    /**
     * Binding order is title, date, image, read styling, then click listeners; each step
     * overwrites whatever a recycled holder showed for an earlier item.
     */
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // Declared final so the anonymous click listeners below can capture the item.
        final Interaction i = getItem(position);

        // Writes the title straight into holder.title; some branches set the text themselves and
        // others return a string that is set at the end of that method.
        actionStringStyled(i, holder.title);

        String date = DateUtils.timeDiffBetweenNow(i.getCreateDate(), getContext(), false);
        holder.date.setText(date);

        // The image is chosen by interaction type and creator photo; see setImage.
        setImage(i, holder);

        // Both branches set background, text colour and typeface, because a recycled holder would
        // otherwise keep the bold, highlighted look of an unread row.
        if (i.getHasRead()) {
            holder.view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_color));
            holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.read_text_color));
            holder.title.setTypeface(Typeface.DEFAULT);
        } else {
            holder.view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.highlight));
            holder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Listeners are replaced on every bind so they capture the item and position of the
        // current row, not those of the previous one.
        holder.notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, i, position);
            }
        });

        // The image gets its own listener with the same handler; the passed view tells the handler
        // which of the two was tapped.
        holder.ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, i, position);
            }
        });
    }
    //endregion

    //region Private Methods

    private void setImage(Interaction i, NotificationViewHolder holder){
        // Branch order matters: a gift shows the swag image, coin types show the client's large
        // coin icon, a daily session shows the default avatar, and any other type shows the
        // creator's thumbnail or the default avatar.
        InteractionType type = i.getDeclaredType();
        if (type == InteractionType.InteractionTypeGift) {
            ImageHelper.displayAvatarImage(i.getSwag().getImgUrl(), holder.ivNotification);
        }else {
            if (type == InteractionType.InteractionTypeUserScoreCoin || type == InteractionType.InteractionTypeCoinAwardKarma || type ==InteractionType.InteractionShareCoin || type ==InteractionType.InteractionTypeCoinAwardShare) {
                // With no session client the coin branch sets no image at all.
                if(AppSession.getInstance().getObvoMexClient() != null){
                    ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon_large(), holder.ivNotification);
                }
            }else if (type == InteractionType.InteractionTypeDailySession) {
                holder.ivNotification.setImageResource(R.drawable.profile_default_avatar);
            }else if ((i.getCreatedByUser().getPhotoThumbUrl() != null) && !(i.getCreatedByUser().getPhotoThumbUrl().trim().isEmpty())) {
                ImageHelper.displayAvatarImage(i.getCreatedByUser().getPhotoThumbUrl(), holder.ivNotification);
            }else{
                holder.ivNotification.setImageResource(R.drawable.profile_default_avatar);
            }
        }
    }

    /**
     * Chooses a format by declared type. Branches that call addMakeMojiIconsInText and return set
     * the text themselves; the rest leave retVal for the shared output step at the end. A type
     * that matches no branch leaves retVal null.
     */
    private void actionStringStyled(Interaction interaction, TextView textView) {
        // The fallback name is the lowercased label resource; a non-blank coin name from the
        // session client replaces it as given, without lowercasing.
        String coinName = getContext().getString(R.string.label_coins).toLowerCase();
        if(AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())){
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        String retVal = null;
        if(interaction.getDeclaredType() == InteractionType.InteractionTypeLikeMessage){
            if(interaction.getUserPoints() == 0 && AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getCoin_earned() != null){
                AppSession.getInstance().getObvoMexClient().getCoin_earned().getAnother_user_like_ur_comment();
            }
            // Comment reactions are worded by formatLikeReactionOnComment, which depends on the
            // liked-user count.
            retVal = formatLikeReactionOnComment(interaction);
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeLikeComment){
            // The "%s " prefix puts the creator name, or the "you" label, before the resource
            // text.
            retVal = String.format("%s " + getContext().getString(R.string.likes_your_reply), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeComment){
            // A non-null group name selects the in-group resource, which takes the group name as a
            // third argument.
            if (interaction.getForumGroupName() != null) {
                retVal = String.format(getContext().getString(R.string.replied_to_your_comment_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());

            } else {
                retVal = String.format(getContext().getString(R.string.replied_to_your_comment), creator_name(interaction), getForumTitle(interaction));
            }
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeMention){
            if (interaction.getForumGroupName()!=null) {
                retVal = String.format(getContext().getString(R.string.mentioned_you_in_comment_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());
            }else {
                retVal = String.format(getContext().getString(R.string.mentioned_you_in_comment), creator_name(interaction), getForumTitle(interaction));
            }
            // Mention text is set here and the method returns, skipping the shared output step.
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeMentionPost){
            if (interaction.getForumGroupName()!=null) {
                retVal = String.format(getContext().getString(R.string.mentioned_you_in_post_about_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());
            }else {
                retVal = String.format(getContext().getString(R.string.mentioned_you_in_post_about), creator_name(interaction), getForumTitle(interaction));
            }
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeReplied){
            // Replies reuse the same two resources as the comment branch, but set the text
            // themselves and return early.
            if (interaction.getForumGroupName() != null) {
                retVal = String.format(getContext().getString(R.string.replied_to_your_comment_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());

            } else {
                retVal = String.format(getContext().getString(R.string.replied_to_your_comment), creator_name(interaction), getForumTitle(interaction));
            }
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeDirectMessage){
            retVal = String.format(getContext().getString(R.string.sent_you_direct_message), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeFollow){
            retVal = String.format("%s " + getContext().getString(R.string.followed_you), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeFollowBack){
            retVal = String.format(getContext().getString(R.string.followed_you_back), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeNewOwnedGroup || interaction.getDeclaredType() == InteractionType.InteractionTypeNewFriendGroup){
            if (interaction.getForumGroupName() != null) {
                retVal = String.format(getContext().getString(R.string.created_discussion_post_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());
            } else {
                retVal = String.format(getContext().getString(R.string.created_discussion_post), creator_name(interaction), getForumTitle(interaction));
            }
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeCoinAwardShare){
            String coin_reward;
            // A quantity above 1 is written with formatRelativeNumber and the coin name; 1 or less
            // becomes "a " plus the coin name, e.g. quantity 1 with name "coins" gives "a coins".
            if(interaction.getQuantity() > 1){
                coin_reward = StringUtils.formatRelativeNumber(interaction.getQuantity()) + " "+ coinName;
            }else{
                coin_reward = "a " + coinName;
            }
            retVal = String.format(getContext().getString(R.string.you) + " " + getContext().getString(R.string.got_for_sharing), coin_reward);
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeCoinAwardKarma && interaction.getMilestone() > 0){
            String coin_reward;
            if(interaction.getQuantity() > 1){
                coin_reward = StringUtils.formatRelativeNumber(interaction.getQuantity()) + " "+ coinName;
            }else{
                coin_reward = "a " + coinName;
            }
            retVal = String.format(getContext().getString(R.string.you) + " " + getContext().getString(R.string.got_for_reaching_karma), coin_reward, interaction.getMilestone());
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeCoinAwardKarma){
            String coin_reward;
            if(interaction.getQuantity() > 1){
                coin_reward = StringUtils.formatRelativeNumber(interaction.getQuantity()) + " "+ coinName;
            }else{
                coin_reward = "a " + coinName;
            }
            retVal = String.format(getContext().getString(R.string.you) + " " + getContext().getString(R.string.got_for_earning_karma), coin_reward);
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeDailySession){
            retVal = String.format("%s " + getContext().getString(R.string.got_your_daily_dose_of_karma), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeMatchRequest){
            retVal = String.format("%s " + getContext().getString(R.string.is_matching_you_with_a_roleplay_partner), creator_name(interaction));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeMatchReceived){
            // The five-argument helper takes the creator sentence as a prefix, "%s." as the plain
            // fallback format and the forum title as the value to render.
            addMakeMojiIconsInText(String.format("%s "+ getContext().getString(R.string.put_you_in_comment), creator_name(interaction)), "%s.", getForumTitle(interaction), textView);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionInviteContact){
            // Invite rewards always show the formatted quantity, with no "a" wording for a single
            // coin.
            String coin_reward = StringUtils.formatRelativeNumber(interaction.getQuantity()) + " " + coinName;
            retVal = String.format(getContext().getString(R.string.earned_for_inviting), coin_reward);
        }else if(interaction.getDeclaredType() == InteractionType.InteractionShareCoin){
            // String.format gets no arguments here, so the resource text must not need any.
            retVal = String.format(getContext().getString(R.string.you) + " " + getContext().getString(R.string.were_awarded_coin_for_sharing));
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeGift){
            // Uses the creator's display name directly, so the "you" label from creator_name never
            // appears for gifts.
            retVal = String.format("%s " + getContext().getString(R.string.sent_you_a_gift), interaction.getCreatedByUser().getDisplayName());
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeGroupLike){
            // An empty forum title marks the reaction as a group reaction and selects the no-title
            // wordings in formatLikeReactionTitle.
            retVal = formatLikeReactionTitle(interaction, TextUtils.isEmpty(getForumTitle(interaction)));
            addMakeMojiIconsInText(textView, retVal);
        }else if(interaction.getDeclaredType() == InteractionType.InteractionGroupComment){
            if (interaction.getForumGroupName() != null) {
                retVal = String.format(getContext().getString(R.string.commented_on_post_about_in_group), creator_name(interaction), getForumTitle(interaction), interaction.getForumGroupName());
            } else {
                retVal = String.format(getContext().getString(R.string.commented_on_post_about), creator_name(interaction), getForumTitle(interaction));
            }
            addMakeMojiIconsInText(textView, retVal);
            return;
        }else if(interaction.getDeclaredType() == InteractionType.InteractionTypeUserScoreCoin){
            // The action number is used as an index into coinInteractionType.values(), so values
            // below 0 or at or past the array length give the unknown-action text instead of
            // throwing, e.g. action -1.
            if (interaction.getAction() < 0 || interaction.getAction() >= coinInteractionType.values().length) {
                retVal = getContext().getString(R.string.unknown_interaction_action);
            } else {
            // The mapping is by ordinal position, so the enum's declaration order must match the
            // numbers stored in interactions.
            coinInteractionType action = coinInteractionType.values()[interaction.getAction()];
            switch (action) {
                case CoinInteractionTypeCreateAccount:
                    retVal = String.format(getContext().getString(R.string.earned_for_creating_account), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeLogin:
                    retVal = String.format(getContext().getString(R.string.earned_for_logginn_in), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeCreateDiscussion:
                    retVal = String.format(getContext().getString(R.string.earned_for_creating_discussion), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeRefferal:
                    // The referer name falls back in order: the interaction's referer, the name
                    // stored in SharedPref, the creator's display name, then an empty string when
                    // there is no creator.
                    String referer_name = interaction.getReferer();
                    if(referer_name == null){
                        referer_name = SharedPref.getInstance(getContext()).getRefererName();
                    }
                    if(referer_name == null){
                        if(interaction.getCreatedByUser() == null){
                            referer_name = "";
                        }else{
                            referer_name = interaction.getCreatedByUser().getDisplayName();
                        }
                    }
                    retVal = String.format(getContext().getString(R.string.earned_for_being_referred), getFormattedCoins(interaction) + " " + coinName, referer_name);
                    break;
                case CoinInteractionTypeShareContent:
                    retVal = String.format(getContext().getString(R.string.earned_for_sharing_content), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeWatchVideo:
                    retVal = String.format(getContext().getString(R.string.earned_for_watching_video), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeReadArticle:
                    retVal = String.format(getContext().getString(R.string.earned_for_reading_article), getFormattedCoins(interaction) + " " + coinName);
                    break;
                // Song listening and gamification share one wording, built from the dynamic name
                // and the article AppUtils derives for it.
                case CoinInteractionTypeListinSong:
                case CoinInteractionTypeGamification:
                    String thang = AppUtils.getSongDynamicName(getContext());
                    String vowel = AppUtils.getSongVowel(thang);
                    retVal = String.format(getContext().getString(R.string.earned_for_listening_song_title), getFormattedCoins(interaction) + " " + coinName, vowel + " " + thang);
                    break;
                case CoinInteractionTypeAccessMerchandise:
                    retVal = String.format(getContext().getString(R.string.earned_for_accessing_merchandise), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeCreateComment:
                    retVal = String.format(getContext().getString(R.string.earned_for_making_comment), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeLikeContent:
                    retVal = String.format(getContext().getString(R.string.earned_for_liking_content), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypePollVote:
                    retVal = String.format(getContext().getString(R.string.earned_for_participating_Poll), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeQuizPlay:
                    retVal = String.format(getContext().getString(R.string.earned_for_completing_quiz), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeChallengeCompletion:
                    retVal = String.format(getContext().getString(R.string.earned_for_completing_challenge), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeDealRedemption:
                    retVal = String.format(getContext().getString(R.string.earned_for_redeeming_deal), getFormattedCoins(interaction) + " " + coinName);
                    break;
                case CoinInteractionTypeReffered:
                    // Empty when there is no creator, so the format still gets its second
                    // argument.
                    String user_name = "";
                    if(interaction.getCreatedByUser() != null){
                        user_name = interaction.getCreatedByUser().getDisplayName();
                    }
                    retVal = String.format(getContext().getString(R.string.earned_for_referring), getFormattedCoins(interaction) + " " + coinName, user_name);
                    break;
                case CoinInteractionTypeUserReacted:
                    // This case uses the user points with formatRelativeNumber, unlike the other
                    // coin cases, which use getFormattedCoins.
                    double received_coin = interaction.getUserPoints();
                    String reaction_group_title = "";
                    // The truncated forum title is only added when the raw group name is
                    // non-empty; otherwise the format gets an empty string.
                    if(!TextUtils.isEmpty(interaction.getGroupName())){
                        reaction_group_title = getForumTitle(interaction);
                    }
                    retVal = String.format(context.getString(R.string.user_earn_coin_on_reaction), StringUtils.formatRelativeNumber(received_coin) + " " + coinName, creator_name(interaction), reaction_group_title);
                    addMakeMojiIconsInText(textView, retVal);
                    break;
                // Enum values without their own case get the unknown-action text.
                default:
                    retVal = getContext().getString(R.string.unknown_interaction_action);
                    break;
            }
            }

        } else if(interaction.getDeclaredType() == InteractionType.InteractionTypeFanwallExpire){
            retVal = getContext().getResources().getString(R.string.fanwall_message);
        }
        // Shared output step for branches that did not return early; retVal is rendered through
        // MakeMojiProxy when it is enabled, otherwise set as plain text.
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(retVal), textView);
        }else{
            textView.setText(retVal);
        }
    }

    /**
     * Same as the five-argument form with no trailing text.
     */
    private void addMakeMojiIconsInText(String preText, String formattedText, String s, TextView textView) {
        addMakeMojiIconsInText(preText, formattedText, s, textView, null);
    }

    /**
     * With MakeMojiProxy enabled, s is rendered into the view, preText is inserted at the front
     * and extraStr appended; formattedText is used only for the plain-text output. When s is null,
     * the insertions work on whatever text the view already holds. Any exception on the proxy path
     * falls back to the plain string.
     */
    private void addMakeMojiIconsInText(String preText, String formattedText, String s, TextView textView, String extraStr) {
        if (MakeMojiProxy.isEnabled()) {
            try {
                if (s!=null) {
                    MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(s), textView);
                }

                // Resetting the text as an EDITABLE buffer makes getText() return an Editable,
                // which the casts on the following lines need.
                textView.setText(textView.getText(), TextView.BufferType.EDITABLE);
                ((Editable)textView.getText()).insert(0, preText);
                if (extraStr != null) {
                    ((Editable) textView.getText()).insert(textView.getText().length(), extraStr);
                }
            } catch (Exception e) {
                // fall back to plain text
                if(StringUtils.isBlank(extraStr))
                    extraStr = "";
                // Plain output is preText, then formattedText filled with s, then extraStr; a
                // blank or null extraStr becomes empty, e.g. ("X put you in ", "%s.", "Title")
                // gives "X put you in Title.".
                textView.setText(preText + String.format(formattedText, s) + extraStr);
            }
        }else{
            // Same plain output as the fallback when MakeMojiProxy is disabled.
            if(StringUtils.isBlank(extraStr))
                extraStr = "";
            textView.setText(preText + String.format(formattedText, s) + extraStr);
        }
    }

    /**
     * Renders a finished string through MakeMojiProxy when enabled, otherwise as plain text.
     */
    private void addMakeMojiIconsInText(TextView textView, String text) {
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(text), textView);
        }else {
            textView.setText(text);
        }
    }

    /**
     * Coin counts here come from the interaction's user points, not its quantity.
     */
    private String getFormattedCoins(Interaction interaction){
        return AppUtils.getFormattedNumber(interaction.getUserPoints());
    }

    /**
     * Match request and match received always show the friend-finder label. Otherwise the creator
     * id is compared without regard to case with the signed-in user's id, giving the "you" label
     * on a match and the creator's display name when there is none. getCreatedById() must not be
     * null.
     */
    private String creator_name(Interaction interaction){
        if (interaction.getDeclaredType() == InteractionType.InteractionTypeMatchRequest || interaction.getDeclaredType() == InteractionType.InteractionTypeMatchReceived) {
            return getContext().getString(R.string.text_freiend_finder);
        }else if(interaction.getCreatedById().equalsIgnoreCase(AppDelegate.getUserManager().getUser().getId())){
            return getContext().getString(R.string.text_you);
        }else {
            return interaction.getCreatedByUser().getDisplayName();
        }
    }

    /**
     * Strips mention tags from the group name and truncates the result, passing
     * MAX_GROUP_NAME_WORDS as the limit.
     */
    private String getForumTitle(Interaction interaction){
        return AppUtils.getTruncatedText(AppUtils.removeMentionTags(interaction.getGroupName()), MAX_GROUP_NAME_WORDS);
    }

    /**
     * Picks one of four wordings from whether the reaction is a group reaction and whether the
     * liked-user count is above 0 or exactly 0. The final else is reached only with a negative
     * count. E.g. a count of 3 with a non-empty title uses creator_name, "3" and the forum title.
     */
    private String formatLikeReactionTitle(Interaction interaction, boolean is_group_reaction){
        String formatted = "";
        if(!is_group_reaction && interaction.getLiked_user_count() > 0){
            formatted = String.format(context.getString(R.string.user_and_plus_reacted_to_your_post), creator_name(interaction), interaction.getLiked_user_count()+"", getForumTitle(interaction));
        }else if(is_group_reaction && interaction.getLiked_user_count() > 0){
            formatted = String.format(context.getString(R.string.user_and_plus_reacted_on_your_post_no_title), interaction.getCreatedByUser().getDisplayName(), interaction.getLiked_user_count()+"");
        }else if(is_group_reaction && interaction.getLiked_user_count() == 0){
            formatted = String.format("%s " + context.getString(R.string.reacted_to_your_post), interaction.getCreatedByUser().getDisplayName());
        }else if(!is_group_reaction && interaction.getLiked_user_count() == 0){
            // Non-group reaction from a single user: the forum title follows the reaction text in
            // double quotes.
            formatted = String.format("%1s " + context.getString(R.string.reacted_to_your_post) + " \"%3s\"", interaction.getCreatedByUser().getDisplayName(), getForumTitle(interaction));
        }else{
            formatted = String.format("%s " + context.getString(R.string.reacted_to_your_post), interaction.getCreatedByUser().getDisplayName());
        }
        return formatted;
    }

    /**
     * A positive liked-user count gives the "and others" wording with creator_name and the count
     * as text. Otherwise the creator's display name is used directly, so no "you" label appears.
     */
    private String formatLikeReactionOnComment(Interaction interaction){

        if(interaction.getLiked_user_count() > 0){
            return String.format(context.getString(R.string.more_than_one_reacted_your_comment_about), creator_name(interaction), interaction.getLiked_user_count()+"", getForumTitle(interaction));
        }else {
            String name = interaction.getCreatedByUser().getDisplayName();
            return String.format(context.getString(R.string.reacted_your_comment_about), name, getForumTitle(interaction));
        }
    }
    //endregion

    //region Inner Classes
    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the relative time since creation.
         */
        public TextView date;
        /**
         * Title view whose text, colour and typeface change on each bind.
         */
        public TextView title;
        public ImageView ivNotification;
        /**
         * Row area that handles taps, alongside the image.
         */
        public View notificationLayout;
        /**
         * Root view of the row; its background marks read versus unread.
         */
        public View view;

        /**
         * Views are looked up once per holder, and RecyclerView reuses the holder across many
         * binds.
         */
        public NotificationViewHolder(View view) {
            super(view);
            this.view = view;
            date = view.findViewById(R.id.date_textview);
            title = view.findViewById(R.id.title_textview);
            ivNotification = view.findViewById(R.id.ivNotification);
            notificationLayout = view.findViewById(R.id.notificationLayout);
        }
    }
    //endregion
}

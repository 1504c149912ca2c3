/*
 * Binds wall messages to fan-wall rows, reusing each inflated row's views through a ViewHolder
 * kept in the view tag. For a message with a creator, getView shows the avatar, name, time left
 * until expiry, a level label that may carry a VIP prefix, verification marks and the text.
 * Without a creator it shows the client's fan wall icon and puts the text in a separate default
 * view. Every bind then attaches a click listener that passes the message and position to
 * redirectToSubItemClick, and applies the card colours from the theme given by setThemeObject.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.WallMessage;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class WallMessageAdapter extends BaseSubListAdapter<WallMessage> {

    /**
     * Card colour theme; while it is null, populateThemeInfo changes nothing.
     */
    private FeaturedFeeds mainFeedTheme;

    public WallMessageAdapter(Context context) {
        super(context);
    }


    /**
     * Takes effect on rows bound afterwards, since this method does not refresh the list.
     */
    public void setThemeObject(FeaturedFeeds themeObject) {
        this.mainFeedTheme = themeObject;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_fanwall, null);
            holder = new ViewHolder(convertView);
            // Set once per inflated row; populateThemeInfo may later replace it when a theme is
            // present.
            holder.tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
         final WallMessage wallMessage = getItem(position);
        GuestUser guestUser = wallMessage.getCreatedby();
        if (guestUser != null) {
            ImageHelper.displayAvatarImage(guestUser.getThumbImgUrl(), holder.ivUserPicture);
            holder.tvUserName.setText(guestUser.getDisplayName());
            holder.tvUserName.setVisibility(View.VISIBLE);

            // Measures from now in UTC to the expiry, then folds days into hours. An expiry 1 day
            // 2 hours 30 minutes away prints "26 hours 30 minutes " before the remaining-text
            // string. Seconds are not printed. By the builder's default, zero fields are left out
            // unless every field is zero, in which case only the last is printed, so 45 minutes
            // left prints "45 minutes ".
            Period period = new Period(DateTime.now(DateTimeZone.UTC), new DateTime(wallMessage.getExpireDate()), PeriodType.dayTime()).normalizedStandard(PeriodType.time());
            PeriodFormatter formatter = new PeriodFormatterBuilder().appendHours().appendSuffix(" hour ", " hours ").appendMinutes().appendSuffix(" minute ", " minutes ").toFormatter();
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvUserLevel.setVisibility(View.VISIBLE);
            holder.tvTime.setText(formatter.print(period)+getContext().getString(R.string.text_remaining));
            // The level must be non-null here. Lowercasing makes the tier comparison below
            // case-insensitive.
            String userLevel = wallMessage.getCreatedby().getLevel().toLowerCase();
            String userDisplayLevel = AppUtils.getSupporterLevelDisplay(userLevel, guestUser.getDisplayLevel());
            // Assumes the session already has a client loaded; the subscription controls
            // themselves may be null.
            final SubscriptionControlBean subscriptionStyle = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
            String vipLabel = "";
            // A VIP gets the subscription program name as the label, or "VIP" when the controls
            // are missing or the name is blank. A non-VIP user keeps an empty label.
            if (guestUser.isObvoMexVip()) {
                vipLabel = subscriptionStyle != null ? subscriptionStyle.getSubscription_program_name() : "";
                if (StringUtils.isBlank(vipLabel)) {
                    vipLabel = "VIP";
                }
            }
            // For the four tiers the display level is prefixed. vipLabel "VIP" with display "Gold"
            // gives "VIP - Gold", and a blank display gives just "VIP". For a non-VIP, the empty
            // label yields " - Gold".
            if(userLevel.equals("platinum") || userLevel.equals("gold") || userLevel.equals("silver") || userLevel.equals("bronze")){
                if(StringUtils.isBlank(userDisplayLevel)){
                    userDisplayLevel= vipLabel;
                }else {
                    userDisplayLevel= vipLabel+" - "+userDisplayLevel;
                }
            }
            // With no VIP label, substring(3) removes the first three characters, turning " -
            // Gold" back into "Gold". A VIP keeps the full text.
            String vipLevel = !StringUtils.isBlank(userDisplayLevel) && StringUtils.isBlank(vipLabel) ? userDisplayLevel.substring(3) : userDisplayLevel;
            holder.tvUserLevel.setText(vipLevel);
            // The VIP icon is made visible only when the label is non-blank and the controls
            // supply a small icon URL; a blank label hides it.
            if (!StringUtils.isBlank(vipLabel)) {
                if (subscriptionStyle != null && !StringUtils.isBlank(subscriptionStyle.getSubscription_small_icon())) {
                    holder.ivVipIcon.setVisibility(View.VISIBLE);
                    ImageHelper.displayDefaultImage(subscriptionStyle.getSubscription_small_icon(), holder.ivVipIcon);
                }
            } else {
                holder.ivVipIcon.setVisibility(View.GONE);
            }
            // A user who is neither verified, tagged nor validated keeps a plain name and the
            // level label. Any of the three hides the level and VIP icon and adds a verified
            // drawable, but only verified or tagged users also get the text badge.
            if ((!guestUser.isVarifieduser() && !guestUser.isTaggedUser()) && !guestUser.isValidatedUser()) {
                holder.tvVerified.setVisibility(View.GONE);
                holder.tvUserName.setCompoundDrawables(null, null, null, null);
                holder.tvUserLevel.setVisibility(View.VISIBLE);
            } else {


                if (guestUser.isVarifieduser() || guestUser.isTaggedUser()) {
                    holder.tvVerified.setText(guestUser.getVerified_user_label(getContext()));
                    holder.tvVerified.setVisibility(View.VISIBLE);
                    holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                } else {
                    holder.tvVerified.setVisibility(View.GONE);
                }
                AppUtils.setVerifiedDrawable(getContext(), guestUser.getVerified_user_icon(), holder.tvUserName);
                // Runs after setVerifiedDrawable so that the drawable it placed on the name is the
                // one tinted.
                setTextViewDrawableColor(holder.tvUserName, AppUtils.getObvomexPrimaryColorCms(getContext()));
                holder.tvUserLevel.setVisibility(View.GONE);
                holder.ivVipIcon.setVisibility(View.GONE);
            }
            // Creator messages use tvPostContent and the others use tvPostContentDefault. Each
            // branch hides the other view, so a recycled row never shows both.
            holder.tvPostContentDefault.setVisibility(View.GONE);
            holder.tvPostContent.setVisibility(View.VISIBLE);
            // Render the text through MakeMoji when it is enabled
            if (MakeMojiProxy.isEnabled()) {
                Spanned makeMojiContent = MakeMojiProxy.fromPlainText(wallMessage.getText());
                MakeMojiProxy.setText(makeMojiContent, holder.tvPostContent);

            } else {
                holder.tvPostContent.setText(wallMessage.getText());
            }
            // Makes links in the message tappable; only this view gets the movement method, not
            // the default view.
            holder.tvPostContent.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvPostContent.setLinksClickable(true);
        } else {

            // Without a creator, the avatar shows the client's fan wall icon when one is
            // configured; the client is null-checked on this path.
            if(AppSession.getInstance().getObvoMexClient()!=null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getFan_wall_icon()))
                ImageHelper.displayAvatarImage(AppSession.getInstance().getObvoMexClient().getFan_wall_icon(), holder.ivUserPicture);
            else ImageHelper.displayAvatarImage("", holder.ivUserPicture);
            holder.tvUserName.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            holder.tvUserLevel.setVisibility(View.GONE);
            holder.tvVerified.setVisibility(View.GONE);
            holder.ivVipIcon.setVisibility(View.GONE);
            holder.tvPostContent.setVisibility(View.GONE);
            holder.tvPostContentDefault.setVisibility(View.VISIBLE);
            // Render the text through MakeMoji when it is enabled
            if (MakeMojiProxy.isEnabled()) {
                Spanned makeMojiContent = MakeMojiProxy.fromPlainText(wallMessage.getText());

                MakeMojiProxy.setText(makeMojiContent, holder.tvPostContentDefault);

            } else {
                holder.tvPostContentDefault.setText(wallMessage.getText());
            }
        }
        // A new listener is set on each bind, so a recycled view reports the message and position
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view,wallMessage,position);
            }
        });
        // Runs last so theme colours override those set above; for example, a card title colour
        // replaces the CMS colour given to tvVerified.
        populateThemeInfo(holder);
        return convertView;
    }

    /**
     * Each colour string must be accepted by Color.parseColor, such as "#RRGGBB". Blank
     * background, link and shadow colours fall back to defaults, while a blank body text colour
     * leaves the text colour as it was. A blank title colour resets only the name and level,
     * leaving the time and verified text unchanged.
     */
    private void populateThemeInfo(ViewHolder holder) {
        if (mainFeedTheme != null) {
            if (!StringUtils.isBlank(mainFeedTheme.getCard_bg_color())) {
                holder.rootViewFanWall.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_bg_color()));
            } else {
                holder.rootViewFanWall.setBackgroundColor(Color.WHITE);
            }
            if (!StringUtils.isBlank(mainFeedTheme.getCard_link_color())) {
                holder.tvPostContent.setLinkTextColor(Color.parseColor(mainFeedTheme.getCard_link_color()));
                holder.tvPostContentDefault.setLinkTextColor(Color.parseColor(mainFeedTheme.getCard_link_color()));
            } else {
                holder.tvPostContent.setLinkTextColor(getThemeColor());
                holder.tvPostContentDefault.setLinkTextColor(getThemeColor());
            }
            if (!StringUtils.isBlank(mainFeedTheme.getCard_text_color())) {
                holder.tvPostContent.setTextColor(Color.parseColor(mainFeedTheme.getCard_text_color()));
                holder.tvPostContentDefault.setTextColor(Color.parseColor(mainFeedTheme.getCard_text_color()));
            }
            if (!StringUtils.isBlank(mainFeedTheme.getCard_title_color())) {
                holder.tvTime.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserName.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserLevel.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvVerified.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
            } else {
                holder.tvUserName.setTextColor(Color.BLACK);
                holder.tvUserLevel.setTextColor(getThemeColor());
            }
            if (!StringUtils.isBlank(mainFeedTheme.getCard_shadow_color())) {
                holder.cardShadow.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_shadow_color()));
            } else {
                holder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            }
        }
    }

    /**
     * Tints each non-null compound drawable (left, top, right, bottom) with SRC_IN, keeping its
     * shape and replacing its colour.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Looks up the row's views once per inflation. getView and populateThemeInfo use them without
     * null checks, so the inflated layout must contain each id.
     */
    private static class ViewHolder {
        private View rootViewFanWall;
        private ImageView ivUserPicture ,ivVipIcon;
        private TextView tvPostContent, tvUserLevel,tvPostContentDefault, tvVerified, tvTime, tvUserName;
        public View cardShadow;

        ViewHolder(View view) {
            cardShadow=view.findViewById(R.id.cardShadow);
            rootViewFanWall = view.findViewById(R.id.userProfileLayout);
            ivUserPicture = (ImageView) view.findViewById(R.id.ivUserPicture);
            ivVipIcon =  (ImageView) view.findViewById(R.id.ivVipIcon);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvTime = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);

            tvPostContent = (TextView) view.findViewById(R.id.tvPostContent);
            tvUserLevel = (TextView) view.findViewById(R.id.tvUserLevel);
            tvPostContentDefault = (TextView) view.findViewById(R.id.tvPostContentDefault);
            tvVerified = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
        }
    }
}

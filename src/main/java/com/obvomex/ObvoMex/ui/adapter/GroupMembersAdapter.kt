/*
 * Shows a list of GuestUser members, one row per member, each row inflated from the
 * item_following_new layout. onCreateViewHolder only inflates the row. onBindViewHolder takes the
 * member from the base adapter's getItem and fills the row: avatar, name, follow button, online
 * badge, verified label and icon, location, VIP icon, level text and friend star. Most of these
 * views are set to shown or hidden in both branches, so a recycled row does not keep the previous
 * member's state. Taps on the follow button and the avatar go to redirectToSubItemClick with the
 * member and the bound position.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GuestUser
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.ui.custom.CheckableButton
import com.obvomex.ObvoMex.ui.widget.CircularImageView
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ImageHelper
import com.obvomex.ObvoMex.utils.StringUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible

import java.util.Locale

/**
 * Adapter over GuestUser items; the context given here is passed to the base adapter and is used
 * for inflation, drawables and colors.
 */
class GroupMembersAdapter(context: Context) : BaseRecyclerViewAdapter<GuestUser, GroupMembersAdapter.GroupMemberViewHolder>(context) {

    /**
     * Keeps no view references, so each bind looks up its views with findViewById.
     */
    class GroupMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        /**
         * The row is inflated with no parent, so it is not attached here; RecyclerView attaches it
         * when it places the row.
         */
        val view: View = View.inflate(context, R.layout.item_following_new, null)
        return GroupMemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        // A null item skips all binding for this position.
        val guestUser = getItem(position)

        if (guestUser != null) {
            // The star image is tinted again on every bind, whatever the member's friend state.
            AppUtils.changeImageViewTintColor(context, holder.itemView.findViewById(R.id.mStarImage))
            ImageHelper.displayAvatarImage(guestUser.thumbImgUrl, holder.itemView.findViewById<CircularImageView>(R.id.user_imageview))
            holder.itemView.findViewById<BaseTextView>(R.id.username).text = guestUser.displayName
            // The follow button is hidden for ignored users and for the signed-in user. The
            // visible branch shows it again and sets the checked state.
            if (AppDelegate.getUserManager().user.ignoredUsers.contains(guestUser.id) || guestUser.id == AppSession.getInstance().mainUser.id) {
                holder.itemView.findViewById<CheckableButton>(R.id.btnFollow).gone()
            } else {
                holder.itemView.findViewById<CheckableButton>(R.id.btnFollow).visible()
                holder.itemView.findViewById<CheckableButton>(R.id.btnFollow).setChecked(guestUser.is_following)
            }

            // The online badge is a layer drawable whose background layer is recolored to the
            // primary color before it is set on the status image.
            if (guestUser.isOnline) {
                val layerDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_chronological_users) as LayerDrawable
                AppUtils.changeDrawableColor(layerDrawable.findDrawableByLayerId(R.id.background), AppUtils.getObvomexPrimaryColorCms(context))
                holder.itemView.findViewById<ImageView>(R.id.status_imageview).setImageDrawable(layerDrawable)
                holder.itemView.findViewById<ImageView>(R.id.status_imageview).visible()
            } else {
                holder.itemView.findViewById<ImageView>(R.id.status_imageview).gone()
            }

            // Any of the three flags shows the verified icon. Only verified or tagged users also
            // get the text label, so a user who is only validated gets the icon without the label.
            if (guestUser.isVarifieduser || guestUser.isTaggedUser || guestUser.isValidatedUser) {
                if (guestUser.isVarifieduser || guestUser.isTaggedUser) {
                    holder.itemView.findViewById<BaseTextView>(R.id.tvVerified).text = guestUser.getVerified_user_label(context)
                    holder.itemView.findViewById<BaseTextView>(R.id.tvVerified).visible()
                    holder.itemView.findViewById<BaseTextView>(R.id.tvVerified).setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
                } else {
                    holder.itemView.findViewById<BaseTextView>(R.id.tvVerified).gone()
                }
                // The icon comes from the member's verified_user_icon and is then tinted with the
                // primary color.
                AppUtils.setVerifiedDrawable(context, guestUser.verified_user_icon, holder.itemView.findViewById<ImageView>(R.id.iverified))


                holder.itemView.findViewById<ImageView>(R.id.iverified).visible()
                holder.itemView.findViewById<ImageView>(R.id.iverified).setColorFilter(AppUtils.getObvomexPrimaryColorCms(context))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iverified).gone()
                holder.itemView.findViewById<BaseTextView>(R.id.tvVerified).gone()
            }
            // Location is shown only when the app's location setting is on and the member has a
            // non-blank location.
            if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(guestUser.location)) {
                holder.itemView.findViewById<BaseTextView>(R.id.tvAddress).text = guestUser.location
                holder.itemView.findViewById<BaseTextView>(R.id.tvAddress).visible()
            } else {
                holder.itemView.findViewById<BaseTextView>(R.id.tvAddress).gone()
            }
            // A VIP whose verified string is "true" or "1", in any case, gets no VIP icon. Other
            // VIPs show the subscription icon from the client settings.
            if (guestUser.isObvoMexVip) {
                if (!StringUtils.isBlank(guestUser.verified) && (guestUser.verified.equals("true", ignoreCase = true) || guestUser.verified.equals("1", ignoreCase = true))) {
                    holder.itemView.findViewById<ImageView>(R.id.ivVip).gone()
                } else {
                    val verifiedImageUrl = AppSession.getInstance().obvoMexClient.subscription_controls.subscription_small_icon
                    // With a blank icon URL this branch neither shows nor hides ivVip.
                    if (!StringUtils.isBlank(verifiedImageUrl)) {
                        holder.itemView.findViewById<ImageView>(R.id.ivVip).visible()
                        ImageHelper.displayDefaultImage(verifiedImageUrl, holder.itemView.findViewById<ImageView>(R.id.ivVip))
                    }
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivVip).gone()
            }
            // A blank level hides the level text. Otherwise the text is built from the level, the
            // subscription name and the coin setting.
            if (StringUtils.isBlank(guestUser.level)) {
                holder.itemView.findViewById<BaseTextView>(R.id.tvLevel).gone()
            } else {
                var level: String? = AppUtils.getSupporterLevelDisplay(guestUser.level.lowercase(Locale.getDefault()), guestUser.getDisplayLevel())
                var subsFanTypeName = ""
                // VIP members prefix their level with the program name, or with "VIP" when the
                // client gives no name.
                if (guestUser.isObvoMexVip) {
                    subsFanTypeName = AppSession.getInstance().obvoMexClient.subscription_controls.subscription_program_name
                    if (StringUtils.isBlank(subsFanTypeName)) subsFanTypeName = "VIP"
                }
                // With coins disabled, only the subscription name is shown. A non-VIP member's
                // level then becomes empty and the text is hidden.
                if (AppSession.getInstance().obvoMexClient.isCoinsDisabled) {
                    level = subsFanTypeName.trim { it <= ' ' }
                } else {
                    val firebaseLevel = guestUser.level.lowercase(Locale.getDefault())
                    // For the four named tiers, the name is joined to the level display. For
                    // example, a VIP with level "Gold", display "Gold" and program name "VIP" gets
                    // "VIP - Gold". Lowercasing first makes the tier match case-insensitive.
                    if (firebaseLevel == "platinum" || firebaseLevel == "gold" || firebaseLevel == "silver" || firebaseLevel == "bronze") {
                        level = if (StringUtils.isBlank(level)) {
                            subsFanTypeName
                        } else {
                            "$subsFanTypeName - $level"
                        }
                    }
                    if (!StringUtils.isBlank(level) && StringUtils.isBlank(subsFanTypeName)) {
                        // When coins are enabled but there is no subscription name, a level that
                        // went through the tier branch reads " - X" after the blank prefix, and
                        // dropping two characters removes the leading space and dash. For example,
                        // with level "gold", a blank name and a display of "Gold", this gives " -
                        // Gold", which becomes " Gold" and is trimmed at display. A level outside
                        // the four tiers reads " - X" as it is (text_user_level), so the `!!`
                        // also depends on the non-blank check before it.
                        level = level!!.substring(2)
                    }
                }

                // A verified member never shows a level. This check runs after the level is built,
                // so it overrides every branch above.
                if (!StringUtils.isBlank(guestUser.verified) && (guestUser.verified.equals("true", ignoreCase = true) || guestUser.verified.equals("1", ignoreCase = true))) {
                    level = ""
                }

                // The text is trimmed before display, so spaces left at either end by the joins
                // above are not shown.
                if (level!!.isNotEmpty()) {
                    holder.itemView.findViewById<BaseTextView>(R.id.tvLevel).visible()
                    holder.itemView.findViewById<BaseTextView>(R.id.tvLevel).text = level.trim { it <= ' ' }
                    holder.itemView.findViewById<BaseTextView>(R.id.tvLevel).setTextColor(AppUtils.getObvomexPrimaryColorCms(context))
                } else {
                    holder.itemView.findViewById<BaseTextView>(R.id.tvLevel).gone()
                }
            }

            // The time field is always hidden in this list.
            holder.itemView.findViewById<BaseTextView>(R.id.tvTime).gone()


            // The star container is shown only for members marked as friends.
            if (guestUser.is_friend) {
                holder.itemView.findViewById<RelativeLayout>(R.id.star_imageview).visible()
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.star_imageview).gone()
            }


            // Both listeners are set again on every bind, so they refer to this member and to the
            // position captured at bind time.
            holder.itemView.findViewById<CheckableButton>(R.id.btnFollow).setOnClickListener { v -> redirectToSubItemClick(v, guestUser, position) }
            holder.itemView.findViewById<CircularImageView>(R.id.user_imageview).setOnClickListener { v -> redirectToSubItemClick(v, guestUser, position) }
        }
    }

}

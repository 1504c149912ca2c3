/*
 * Lists the ways a locked piece of content can be opened, one row per LockedContentCard, with the
 * layout chosen by the card's item type. Type 1 shows a coin price, type 2 a user level, and any
 * other type a VIP package. Binding fills the row's title and icon for its type. Only package rows
 * are clickable: a click first notifies the optional bottom-sheet listener, then opens the
 * subscription packages screen or shows the become-VIP popup, depending on the card's platform
 * flags. All three layouts share one holder class.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.listeners.OnBottomSheetClick;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;

public class AccessLevelAdapter extends RecyclerView.Adapter<AccessLevelAdapter.ItemRowViewHolder> {
    private Activity activity;
    private ArrayList<LockedContentCard> items;
    /**
     * Suffixes appended to the trimmed titles of package and level rows, so "Gold" becomes "Gold
     * Package" or "Gold Level".
     */
    private static final String PACKAGE = " Package";
    private static final String LEVEL = " Level";
    /**
     * View type used for package rows and for every card type other than 1 and 2.
     */
    private static final int KEY_VIP_ACCESS_LEVEL = 0;
    /**
     * May be null; when set, it is notified of a package click before any navigation.
     */
    private OnBottomSheetClick bottomSheetClick = null;

    public AccessLevelAdapter(OnBottomSheetClick bottomSheetClick, Activity activity, ArrayList<LockedContentCard> items) {
        this.activity = activity;
        this.items = items;
        this.bottomSheetClick = bottomSheetClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Only types 1 and 2 pass through unchanged, so a card of type 0 or 5 is shown as a VIP
        // package row.
        switch (items.get(position).getItemType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return KEY_VIP_ACCESS_LEVEL;
        }
    }

    @Override
    public ItemRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch repeats case 0, so an unexpected view type still gets the package
        // layout.
        switch (viewType) {
            case 0: {
                return new ItemRowViewHolder(activity.getLayoutInflater().inflate(R.layout.item_access_level, parent, false));
            }
            case 1: {
                return new ItemRowViewHolder(activity.getLayoutInflater().inflate(R.layout.item_locked_by_coin, parent, false));
            }
            case 2: {
                return new ItemRowViewHolder(activity.getLayoutInflater().inflate(R.layout.item_locked_by_user_level, parent, false));
            }
            default:
                return new ItemRowViewHolder(activity.getLayoutInflater().inflate(R.layout.item_access_level, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ItemRowViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, so the remaining steps for that
        // row are skipped and the list keeps running.
        try {
            LockedContentCard lockedContentCard = items.get(position);
            switch (getItemViewType(position)) {
                case KEY_VIP_ACCESS_LEVEL: {
                    if (!TextUtils.isEmpty(lockedContentCard.getTitle())) {
                        holder.tv_title.setText(lockedContentCard.getTitle().trim() + PACKAGE);
                        holder.tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bottomSheetClick != null) {
                                    bottomSheetClick.onClicked();
                                }
                                // A card marked for Android or for all platforms opens the
                                // packages screen with fromManageScreen set, unless it is also
                                // hidden on Android. Every other case shows the popup.
                                if (items.get(position).isAndroid() || items.get(position).isIs_for_all()) {
                                    if (items.get(position).isHide_on_android()) {
                                        showBecomeVipPopUp();
                                    } else {
                                        Intent intent = new Intent(activity, SubscriptionPackagesActivity.class);
                                        intent.putExtra("fromManageScreen", true);
                                        activity.startActivity(intent);
                                    }
                                } else
                                    showBecomeVipPopUp();
                            }
                        });
                    } else {
                        // Clearing both the text and the listener keeps a recycled row from
                        // showing or acting on an earlier card.
                        holder.tv_title.setText("");
                        holder.tv_title.setOnClickListener(null);
                    }
                    break;
                }
                case 1: {
                    ImageHelper.displayDefaultImage(lockedContentCard.getCoinIconUrl(), holder.coinImg);
                    // The coin amount is shown with the client's coin name when a client exists
                    // and the name is not blank, and alone otherwise; e.g. amount 50 with the name
                    // Gems reads "50 Gems".
                    if (!TextUtils.isEmpty(lockedContentCard.getCoinAmount())) {
                        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                            holder.tv_title.setText(lockedContentCard.getCoinAmount() + " " + AppSession.getInstance().getObvoMexClient().getCoins_name());
                        else
                            holder.tv_title.setText(lockedContentCard.getCoinAmount());
                    }
                    break;
                }
                case 2: {
                    // Type 2 rows load the VIP icon and show the trimmed title with the Level
                    // suffix.
                    ImageHelper.displayDefaultImage(lockedContentCard.getVipIconUrl(), holder.ivVipIcon);
                    if (!TextUtils.isEmpty(lockedContentCard.getTitle())) {
                        holder.tv_title.setText(lockedContentCard.getTitle().trim() + LEVEL);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * One holder serves all three layouts. A view whose id is absent from the inflated layout
     * stays null, and each bind branch uses only tv_title plus the icon for its own type.
     */
    class ItemRowViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView coinImg;
        ImageView ivVipIcon;

        ItemRowViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            coinImg = itemView.findViewById(R.id.coinImg);
            ivVipIcon = itemView.findViewById(R.id.ivVipIcon);
        }
    }

    private void showBecomeVipPopUp() {
        // The popup fragment depends on whether the new subscription flow is enabled; the dialog
        // is shown over a dimmed background with a close button.
        new DialogActivity.Builder(activity)
                .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                .dimBackground(true)
                .enableCloseButton(true)
                .show();
    }
}

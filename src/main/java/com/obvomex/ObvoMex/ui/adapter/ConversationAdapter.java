/*
 * Binds DirectMessage items to rows of R.layout.item_message through BaseSubListAdapter, keeping
 * one ConversationItem holder in each row's tag. getView reuses or creates that holder, then fills
 * the sender text, avatar, badge and read styling, and sends taps on the more button and avatar to
 * redirectToSubItemClick with the row's item and position. The swap listener registered in the
 * constructor receives the held item and its replacement, and copies only the read and deleted
 * flags onto the held item. addOrUpdateItems replaces the whole list instead of merging into it.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.data.loader.OnItemSwapListener;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.List;

public class ConversationAdapter extends BaseSubListAdapter<DirectMessage> {

    public ConversationAdapter(Context context, boolean includeMyTeam) {
        super(context);

        //Set listeners
        setOnItemSwapListener(dataSwapListener);
    }

    private final OnItemSwapListener<DirectMessage> dataSwapListener = new OnItemSwapListener<DirectMessage>() {
        @Override
        public void swap(DirectMessage oldItem, DirectMessage newItem) {
            // Only hasRead and deleted move to oldItem; its text, owner and dates stay unchanged.
            oldItem.setHasRead(newItem.getHasRead());
            oldItem.setDeleted((newItem.getDeleted()));
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationItem view;
        // A recycled row is reused only when its tag is a ConversationItem, so the cast in the
        // else branch cannot fail; any other tag, or none, causes a fresh inflate.
        if (convertView == null || !(convertView.getTag() instanceof ConversationItem)) {
            convertView = View.inflate(getContext(), R.layout.item_message, null);
            view = new ConversationItem(convertView, getContext());
            convertView.setTag(view);
        } else {
            view = (ConversationItem) convertView.getTag();
        }
        final DirectMessage item = getItem(position);
        // The ConversationItem constructor hides this button, so each bind has to show it again.
        view.getMoreButton().setVisibility(View.VISIBLE);
        final User owner = item.getOwner();
        String messageString = "";
        String you = getContext().getString(R.string.label_you);
        // Others' messages are prefixed with the owner's name and a colon, and own messages with
        // the localized "you" label; for example, owner Ann and text "hi" give "Ann: hi".
        if (!item.isCreatedByself()) {
            messageString = owner.getDisplayName() + ":";
        } else {
            messageString = you;
        }

        ImageHelper.displayAvatarImage(owner.getPhotoThumbUrl(), view.getMessageImage());
        String atLabel = getContext().getString(R.string.last_message_label);

        view.paintViewMessage(atLabel, item.getCreatedDate(), messageString + " " + item.getText() , owner.getDisplayName());


        // Both branches set the background and the name style, so a recycled row never keeps the
        // previous message's read state.
        if(item.getHasRead()) {
            convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
            view.markRead(getContext());
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.highlight));
            view.markUnread(getContext());
        }
        final Badge badge = owner.getBadge();
        if(badge != null) {
            view.getBadge().setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(badge.getImageThumbUrl(), view.getBadge());
        } else {
            // Hiding the badge when there is none stops a recycled row from showing the previous
            // owner's badge.
            view.getBadge().setVisibility(View.GONE);
        }

        //Set listeners
        view.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        view.getMessageImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        return convertView;
    }

    @Override
    public void addOrUpdateItems(List<DirectMessage> items) {
        // Clearing first makes the incoming list replace the contents; an empty list leaves the
        // adapter empty.
        clear();
        super.addOrUpdateItems(items);
    }
}

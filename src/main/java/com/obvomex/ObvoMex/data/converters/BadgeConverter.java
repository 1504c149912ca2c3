/*
 * Maps a server SwagContent item onto a new db Badge entity, copying its id, title, sku, status,
 * creation date and type one field at a time.
 */
package com.obvomex.ObvoMex.data.converters;

import android.text.TextUtils;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.dao.Badge;

public class BadgeConverter implements EntityConverter<Badge, SwagContent> {

    @Override
    public Badge convert(SwagContent content, GuestUser guestUser) {
        Badge badge = new Badge();
        badge.setObjectId(content.getId());
        // TextUtils.isEmpty is true for both null and "", so a badge whose category is missing or
        // empty is stored under "Geek" rather than with no category.
        String category = "Geek";

        if (!TextUtils.isEmpty(content.getCategory())) {
            category = content.getCategory();
        }
        badge.setCategory(category);
        badge.setTitle(content.getTitle());
        badge.setSku(content.getSku());
        badge.setStatus(content.getStatus());
        badge.setCreatedDate(content.getCreateDate());
        badge.setType(content.getType());

        return badge;
    }
}

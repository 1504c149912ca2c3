/*
 * Maps a server GuestUser onto a db User, copying the id, username, first and last name, and image
 * URLs.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.User;

/**
 * Converts a {@link GuestUser} into a db {@link User} object.
 */
class UserConverter implements EntityConverter<User, GuestUser> {
    @Override
    public User convert(GuestUser serverUser, GuestUser mainGuestUser) {
        User localUser = new User();

        // The db user takes the server user's id as its object id; mainGuestUser plays no part in
        // the mapping.
        localUser.setObjectId(serverUser.getId());
        localUser.setUsername(serverUser.getUsername());
        localUser.setFirst_name(serverUser.getFirstName());
        localUser.setLast_name(serverUser.getLastName());
        localUser.setUserImage(serverUser.getImgUrl());
        localUser.setUserImageThumb(serverUser.getThumbImgUrl());

        return localUser;
    }
}

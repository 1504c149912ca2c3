package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;

/**
 * Turns an item the server sent (R) into the db entity stored for it (T).
 */
public interface EntityConverter<T, R> {

    T convert(R item, GuestUser mainGuestUser);
}

/*
 * Routes each server Response to the converter registered for the requested db entity class and
 * returns the entity it builds. The map is filled once, in a static block, so every call with the
 * same class shares one converter instance.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.Channel;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.Follower;
import com.obvomex.ObvoMex.dao.Friend;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;

import java.util.HashMap;
import java.util.Map;

public class DaoConverter {

    /**
     * Keyed by the db entity class that is to be produced; the raw EntityConverter type is what
     * lets the cast in convert compile for any entry.
     */
    private static Map<Class<?>, EntityConverter> converters = new HashMap<>();

    static {
        converters.put(Channel.class, new ChannelConverter());
        converters.put(User.class, new UserConverter());
        converters.put(DiscussionGroup.class, new DiscussionGroupConverter());
        converters.put(Interaction.class, new InteractionConverter());
        converters.put(Friend.class, new FriendConverter());
        converters.put(Follower.class, new FollowerConverter());
        converters.put(DirectMessage.class, new DirectMessageConverter());
        converters.put(UserDiscussionGroup.class, new UserDiscussionGroupConverter());
        converters.put(DiscussionMessage.class, new DiscussionMessageConverter());
        converters.put(LiveChatDiscussionMessage.class, new LiveChatDiscussionMessageConverter());
        converters.put(Badge.class, new BadgeConverter());
    }

    /**
     * Same as the four-argument form with containLists set to false.
     */
    public static <T> T convert(Class<? extends T> clazz, Response itemToConvert, GuestUser mainGuestUser) {
        return convert(clazz, itemToConvert, mainGuestUser, false);
    }

    public static <T> T convert(Class<? extends T> clazz, Response itemToConvert, GuestUser mainGuestUser, boolean containLists) {
        // Lookup is by exact class, so clazz must be one of the keys put above; any other class
        // gets null here and the next line throws a NullPointerException. The item must also be of
        // the response type that converter accepts, or the call fails with a ClassCastException.
        EntityConverter converter = converters.get(clazz);
        return (T) converter.convert(itemToConvert, mainGuestUser);
    }
}

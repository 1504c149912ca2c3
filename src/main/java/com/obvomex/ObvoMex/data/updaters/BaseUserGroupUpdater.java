/*
 * Reconciles the locally stored user discussion groups with a list of groups from the server. Each
 * server group is converted with the guest user and matched against the stored rows by equals.
 * Matched rows are kept, and every stored row left unmatched is deleted in one transaction. Ids of
 * server groups with no stored match collect in a set that callers read through getGroups.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.converters.BaseGroupConverter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseUserGroupUpdater implements DataUpdater<BaseGroup, UserDiscussionGroup> {

    /**
     * This set grows across calls and is never cleared here, so ids from every list insert on this
     * instance build up.
     */
    private Set<String> groups = new HashSet<>();
    private final GuestUser guestUser;

    public BaseUserGroupUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public UserDiscussionGroup insert(DaoSession daoSession, BaseGroup object) {
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends BaseGroup> collection) {
        if (collection != null) {
            List<UserDiscussionGroup> currentGroups = daoSession.getUserDiscussionGroupDao().loadAll();

            BaseGroupConverter converter = new BaseGroupConverter();
            for (BaseGroup item : collection) {
                int index = currentGroups.indexOf(converter.convert(item, this.guestUser));
                if (index > -1) {
                    // Removing by index takes only the matched row off the delete list, so each
                    // stored group that equals a server group survives.
                    currentGroups.remove(index);
                } else {
                    this.groups.add(item.getId());
                }
            }
            daoSession.getUserDiscussionGroupDao().deleteInTx(currentGroups);
        }
    }

    public Set<String> getGroups() {
        return groups;
    }
}

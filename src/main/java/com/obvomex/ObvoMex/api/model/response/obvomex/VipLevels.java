/*
 * Names a VIP level by its integer _id and carries a trial-lock flag. It is Serializable, so it
 * can travel in an object stream or a Bundle.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import java.io.Serializable;

public class VipLevels implements Serializable {

    private int _id;
    private String name;
    private boolean lock_for_trial;

    public void setName(String name) {
        this.name = name;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public boolean isLock_for_trial() {
        return lock_for_trial;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on _id alone, so two levels with id 3 but different names compare equal.
        // Null, or any object that is not a VipLevels, gives false.
        if (!(obj instanceof VipLevels))
            return false;
        return (_id == ((VipLevels) obj)._id);
    }
}

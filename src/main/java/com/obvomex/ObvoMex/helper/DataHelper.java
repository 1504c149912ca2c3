/*
 * Builds a fixed sample list of users for an alphabet scrollbar demo. An anonymous ArrayList
 * subclass is filled in its instance initializer, adding two MainUser objects over and over, so
 * the list holds 27 references to only two distinct objects.
 */
package com.obvomex.ObvoMex.helper;

import com.obvomex.ObvoMex.api.model.response.MainUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Datahelper class to provide dummy list for Alphabet Scrollbar demo
 */
public class DataHelper {

    public static List<MainUser> getAlphabetData() {
        // The 100 is only the starting capacity; the list ends with 27 entries.
        return new ArrayList<MainUser>(100) {{

            MainUser singleItem = new MainUser();
            singleItem.setFirst_name("Alex Sample");

            MainUser singleItem2 = new MainUser();
            singleItem2.setFirst_name("Blake Sample");

            // Each add stores the same object, so a change to one Alex entry shows in all 22 of
            // them.
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);
            add(singleItem);

            // The tail alternates the two users: five Blake entries and four more Alex entries.
            add(singleItem2);
            add(singleItem);
            add(singleItem2);
            add(singleItem);
            add(singleItem2);
            add(singleItem);
            add(singleItem2);
            add(singleItem);
            add(singleItem2);
        }};
    }
}

/*
 * Returns a short sample list for the alphabet scrollbar demo: ten references to one MainUser,
 * added in the instance initializer of an anonymous ArrayList subclass.
 */
package com.obvomex.ObvoMex.helper;

import com.obvomex.ObvoMex.api.model.response.MainUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to provide dummy list for Alphabet Scrollbar demo for not full data
 */
public class NotFullDataHelper {

    public static List<MainUser> getAlphabetNotFullData() {
        return new ArrayList<MainUser>(100) {{

            MainUser singleItem = new MainUser();
            singleItem.setFirst_name("Alex Sample");



            // All ten entries are the same object, so a change to one shows in every entry.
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

        }};
    }
}

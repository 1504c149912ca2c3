package com.obvomex.ObvoMex.filter;

import android.location.Location;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

public class Filters {

    /**
     * {@link CardFilters#shouldAddThisCard(NewsFeedItem, String)}
     * will return true if this card ans createdTimeDate satisfies all necessary conditions.
     */
    public class CardFilters {

        /**
         * @param feedItem:       item which between launch date and closed date or more than launch date and closed date.
         * @param createdTimeSec: createdTimeSec
         * @return will return true if this card ans createdTimeDate satisfies all necessary conditions.
         */
        public boolean shouldAddThisCard(final NewsFeedItem feedItem, String createdTimeSec) {

            // A missing or unparsable time leaves 0, which skips the launch and closed date check
            // below.
            long feedTiLong = 0;
            try {
                feedTiLong = Long.parseLong(createdTimeSec);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty strings mean no location, and the radius check is skipped in that case.
            String lat = "";
            String lng = "";

            Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
            if (currentLocation != null) {
                lat = "" + currentLocation.getLatitude();
                lng = "" + currentLocation.getLongitude();
            }
            String age = "";
            String gender = "";

            if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                try {
                    if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                        // The birth date is normalized to MM/dd/yyyy, and a parse failure is
                        // logged and leaves age empty so the age check is skipped.
                        DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                        // The age is the number of full years from the birth date to now.
                        // For example, a birth date of 12/31/2000 gives 23 on 06/01/2024.
                        age = "" + Years.yearsBetween(dateTime, DateTime.now()).getYears();
                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }


            if (AppSession.getInstance().getMainUser() != null) {
                gender = AppSession.getInstance().getMainUser().getGender();
            }


            if (gender != null) {
                gender = gender.toLowerCase();
            }


            // Groups are checked first, and the checks are ordered so the cheapest rejection
            // returns early.
            if (!isCardValidateAsGroups(feedItem)) {
                return false;
            }


            //User availability check
            if (!(AppUtils.isAvailableToUser(feedItem)))
                return false;


            //Location lat lng restriction
            if (feedItem.getLocation() != null && feedItem.getLocation().isUse_lat_lng() && feedItem.getLocation().getLat() != 0 && feedItem.getLocation().getLng() != 0) {
                if (!lat.isEmpty() && !lng.isEmpty()) {
                    //LAT LNG check
                    if (feedItem.getLocation().getRadius() != 0.0d) {
                        float distanceInMile;
                        float[] results = new float[1];
                        Location.distanceBetween(feedItem.getLocation().getLat(), feedItem.getLocation().getLng(), Double.parseDouble(lat), Double.parseDouble(lng), results);
                        //Distance in meters between the card location and the device, converted to miles
                        if (results[0] != 0.0d) {
                            // Metres are divided by 1609, so 16090 m gives 10 miles. A distance of
                            // exactly 0 skips the radius check.
                            results[0] = results[0] / 1609;
                            distanceInMile = results[0];
                            //Perform Radius check
                            if (distanceInMile > feedItem.getLocation().getRadius()) {
                                return false;
                            }
                        }
                    }
                }
            }
            //Location lat lng restriction


            //Age restriction
            if (age != null && !age.isEmpty() && feedItem.getAge() != null && feedItem.getAge().isRestrictedByage()) {
                // An age of 0 for min or max means that bound is not set.
                int currentAge = Integer.parseInt(age);
                //Perform min age check
                if (feedItem.getAge().getMin_age() != 0 && currentAge < feedItem.getAge().getMin_age()) {
                    return false;
                }
                //Perform max age check
                if (feedItem.getAge().getMax_age() != 0 && currentAge > feedItem.getAge().getMax_age()) {
                    return false;
                }
            }
            //EOF AgeRestriction


            //Device restriction
            if (feedItem.getDevice() != null && !feedItem.getDevice().isAndroid()) {
                return false;
            }
            //EOF DeviceRestriction


            //Gender restriction
            if (gender != null && feedItem.getGender() != null && feedItem.getGender().isRestrictedByGender()) {
                // A gender other than male, female or other passes without restriction.
                if (gender.equalsIgnoreCase("male") && !feedItem.getGender().isMale()) {
                    return false;
                }
                if (gender.equalsIgnoreCase("female") && !feedItem.getGender().isFemale()) {
                    return false;
                }
                if (gender.equalsIgnoreCase("other") && !feedItem.getGender().isOther()) {
                    return false;
                }
            }
            //EOF GenderRestriction


            //Country restriction
            if (feedItem.getCountries() != null && feedItem.getCountries().size() > 0) {
                // An empty country list means every country is allowed.
                String mDefSysCountry = ObvoMexAppDelegate.mDefSysCountry;
                if (!feedItem.getCountries().contains(mDefSysCountry)) {
                    return false;
                }
            }
            //EOF countryRestriction


            //Launch & closed date check
            if (feedTiLong > 0) {
                // A start or end time of 0 disables that bound.
                if (feedItem.getStartDate().getTime() > 0) {
                    if (feedTiLong < feedItem.getStartDate().getTime()) {
                        return false;
                    }
                }
                if (feedItem.getEndDate().getTime() > 0) {
                    if (feedTiLong > feedItem.getEndDate().getTime()) {
                        return false;
                    }
                }
            }
            //EOF Launch & closed date check
            if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                if (feedItem != null) {
                    if (feedItem.getAccess() != null) {
                        if (feedItem.getUnlockType() > 0)
                            return false;
                    }
                }
            }
            return true;
        }


        /**
         * Returns true when groups are off or the card has no groups. A guest or a user without
         * matching groups is rejected.
         */
        public boolean isCardValidateAsGroups(NewsFeedItem feedItem) {
            if (feedItem == null) {
                return false;
            }

            ArrayList<GroupItem> list = feedItem.getForum_groups();
            //Count > 0 means the cards contains groups ids.
            if (!AppUtils.isGroupActive() || list == null || list.size() <= 0) {
                return true;
            }

            //Group feature active only for login user
            if (AppUtils.isGuestUser()) {
                return false;
            }

            //Group feature active and groups exists in Card

            ArrayList<GroupItem> feedGroupList = AppUtils.getAllFeedGroupList();

            //If user is inside any group check that cardGroup and userGroup match
            if (feedGroupList != null && feedGroupList.size()>0) {
                boolean isGroupMatched= false;
                for(int cardGroupCount= 0; cardGroupCount<list.size(); cardGroupCount++)
                {
                    for(int userGroupCount=0; userGroupCount<feedGroupList.size(); userGroupCount++)
                    {
                        // The cms ids are compared with ==, and the break only leaves the inner
                        // loop.
                        if(list.get(cardGroupCount).getCms_id() ==feedGroupList.get(userGroupCount).getCms_id())
                        {
                            isGroupMatched= true;
                            break;
                        }
                    }
                }
                if(!isGroupMatched)
                {
                    return  false;
                }
            }
            else if(list!=null && list.size()>0)
                return false;
            //Both groups are inside and cardGroup and userGroup matched
            return true;
        }
    }

    public class GenderFireWallFilter {

        /**
         * @return will return true if the user's gender is not allowed for this button.
         */

        public boolean isCardRestrictedByGenderFirewall(CTAButtonBean feedItem) {
            // The filter applies only when the client enables the gender firewall and the button
            // has gender settings.
            if (feedItem == null || AppSession.getInstance().getObvoMexClient() == null || !AppSession.getInstance().getObvoMexClient().isGender_firewall() || feedItem.getGender() == null) {
                return false;
            }

            //get user gender ex Male,Female
            MainUser mainUser = AppDelegate.getUserManager().getUser();
            if (mainUser.getGender() != null) {
                // The gender must match "Male", "Female" or "Other" exactly with case, and other
                // values are not restricted.
                switch (mainUser.getGender()) {
                    case "Male":
                        if (!feedItem.getGender().isMale()) return true;
                        break;
                    case "Female":
                        if (!feedItem.getGender().isFemale()) return true;
                        break;
                    case "Other":
                        if (!feedItem.getGender().isOther()) return true;
                        break;
                    default:
                }
            }

            return false;
        }
    }


}

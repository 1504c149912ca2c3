/*
 * Holds one phone contact row for a referral invite list: display name, profile picture, contact
 * id and a selection flag. Rows sort by name.
 */
package com.obvomex.ObvoMex.data.fetchers;

import android.graphics.Bitmap;

public class ReferralInvitePhoneRowItem implements Comparable<ReferralInvitePhoneRowItem> {

    private String memberName;
    private Bitmap profilePic;
    private String contactId;
    /**
     * Starts false for every new item; only setIsSelected changes it.
     */
    private boolean isSelected;

    public ReferralInvitePhoneRowItem(String memberName, Bitmap profilePic, String contactId) {


        this.memberName = memberName;
        this.profilePic = profilePic;
        this.contactId = contactId;
    }

    public String getmemberName() {
        return memberName;
    }

    public void setmemberName(String memberName) {
        this.memberName = memberName;
    }

    public Bitmap getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(Bitmap profilePic) {
        this.profilePic = profilePic;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Ordering is a case-sensitive String.compareTo on names, so "Ba" sorts before "ab" because
     * 'B' (66) is less than 'a' (97). A null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(ReferralInvitePhoneRowItem contact) {
        return memberName.compareTo(contact.memberName);
    }
}

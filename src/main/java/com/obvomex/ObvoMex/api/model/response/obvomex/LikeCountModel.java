/*
 * Pairs one reaction type with its count and lets Android carry the pair inside a Parcel through
 * CREATOR. The count is written first and the type's name second, and the Parcel constructor must
 * read them back in that same order.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.enums.LikeType;

public class LikeCountModel implements Parcelable {
    private LikeType likeType;
    private int likeCount;

    public LikeCountModel(LikeType likeType, int likeCount) {
        this.likeType = likeType;
        this.likeCount = likeCount;
    }

    /**
     * Reads in write order; swapping the two reads would misalign the Parcel. The type comes back
     * only through LikeType.getValueByName, so the name written by writeToParcel must be one that
     * lookup accepts.
     */
    protected LikeCountModel(Parcel in) {
        likeCount = in.readInt();
        likeType = LikeType.getValueByName(in.readString());
    }

    public static final Creator<LikeCountModel> CREATOR = new Creator<LikeCountModel>() {
        @Override
        public LikeCountModel createFromParcel(Parcel in) {
            return new LikeCountModel(in);
        }

        @Override
        public LikeCountModel[] newArray(int size) {
            return new LikeCountModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likeCount);
        dest.writeString(likeType.getTypeName());
    }

    public LikeType getLikeType() {
        return likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}

/*
 * Reaction types, each pairing the name used by Gson and by lookups with a drawable icon.
 * getValueByName scans values() in declaration order and returns the first constant whose name
 * matches without regard to case, or null when none does.
 */
package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.R;

/**
 * Types of likes
 *
 */

public enum LikeType {

    @SerializedName("like_scope")
    LIKE("like_scope", R.drawable.ic_like),
    @SerializedName("heart")
    LOVE("heart", R.drawable.ic_love),
    @SerializedName("smile")
    LAUGH("smile", R.drawable.ic_laugh),
    @SerializedName("surprise")
    WOW("surprise", R.drawable.ic_wow),
    @SerializedName("sad")
    CRY("sad", R.drawable.ic_cry),
    @SerializedName("angry")
    ANGRY("angry", R.drawable.ic_angry),
    /**
     * ALL has no Gson name and reuses the like icon, so Gson never produces it from JSON.
     */
    ALL("all", R.drawable.ic_like);

    private String typeName;
    private int iconRes;

    LikeType(String typeName, int iconRes) {
        this.typeName = typeName;
        this.iconRes = iconRes;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * For example "HEART" returns LOVE; an unknown name or null returns null, since
     * equalsIgnoreCase is false for null.
     */
    public static LikeType getValueByName(String name) {
        for (LikeType likeType : LikeType.values()) {
            if (likeType.getTypeName().equalsIgnoreCase(name)) {
                return likeType;
            }
        }
        return null;
    }
}

/*
 * Maps each interaction kind to a fixed integer code and a string label, and resolves either one
 * back to its constant by a linear scan over values() in declaration order. Both lookups throw a
 * RuntimeException instead of returning null when nothing matches.
 */
package com.obvomex.ObvoMex.data;

public enum InteractionType {
    InteractionTypeLikeMessage(0, "Like.Message"),
    InteractionTypeLikeComment(1, "Like.Comment"),
    InteractionTypeComment(2, "Comment"),
    InteractionTypeMention(3, "Mention"),
    InteractionTypeDirectMessage(4, "DM"),
    InteractionTypeFollow(5, "Follow"),
    InteractionTypeFollowBack(6, "Follow"),
    InteractionTypeNewOwnedGroup(7, ""),
    InteractionTypeCoinAwardShare(8, ""),
    InteractionTypeNewFriendGroup(9, "NewFriendGroup"),
    InteractionTypeNewFriendFinder(10, ""),
    InteractionTypeCoinAwardKarma(11, "UserScoreReward"),
    InteractionTypeDailySession(12, "DailySession"),
    InteractionTypeMatchRequest(13, "MatchRequest"),
    InteractionTypeMatchReceived(14, "MatchResponse"),
    InteractionInviteContact(15, ""),
    InteractionShareCoin(16, ""),
    InteractionTypeGift(17, "Gift"),
    InteractionTypeGroupLike(18, "Like.Group"),
    InteractionTypeUserScoreCoin(19, "UserScoreCoin"),
    InteractionTypeFanwallExpire(20, "FanWallMessage"),
    InteractionTypeIAPCoin(21, "IAPCoin"),
    InteractionGroupComment(22, "comment.Group"),
    InteractionTypeMentionPost(23, "PostMention"),
    InteractionTypeReplied(24, "ReplyMessage");

    /**
     * Codes 0 to 24 follow declaration order, but fromCode compares this field and not ordinal(),
     * so reordering the constants keeps lookups by code working.
     */
    private final int typeCode;
    private final String typeString;

    InteractionType(int typeCode, String typeString) {
        this.typeCode = typeCode;
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }

    public static InteractionType fromString(String type) {
        for (InteractionType value : values()) {
            // The match ignores case, so "like.message" and "LIKE.MESSAGE" both give
            // InteractionTypeLikeMessage. A null argument never matches, because
            // equalsIgnoreCase(null) is false, so it falls through to the exception. Some
            // constants share a label, such as "Follow" for codes 5 and 6, and the first one
            // declared is returned, so "Follow" always resolves to InteractionTypeFollow.
            if (value.typeString.equalsIgnoreCase(type))
                return value;
        }
        throw new RuntimeException("Unsupported Interaction type: " + type);
    }

    public static InteractionType fromCode(int code) {
        for (InteractionType value : values()) {
            if (value.typeCode == code)
                return value;
        }
        throw new RuntimeException("Unsupported Interaction type: " + code);
    }

    public int toTypeCode() {
        return typeCode;
    }
}

/*
 * Holds four VIP access flags, for the forum, user profiles, forum comments and feed comments,
 * with getters only. The fields have no Gson annotations, no parser is declared here, and each
 * flag is false unless set.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.Response;

public class CommunityAccessControls extends Response{
	private boolean entire_access_to_forum_to_vip;
	private boolean access_user_profile_to_vip;
	private boolean access_view_forum_comments_to_vip;
	private boolean access_view_feed_comments_to_vip;

	public boolean isEntire_access_to_forum_to_vip() {
		return entire_access_to_forum_to_vip;
	}

	public boolean isAccess_user_profile_to_vip() {
		return access_user_profile_to_vip;
	}

	public boolean isAccess_view_forum_comments_to_vip() {
		return access_view_forum_comments_to_vip;
	}

	public boolean isAccess_view_feed_comments_to_vip() {
		return access_view_feed_comments_to_vip;
	}
}

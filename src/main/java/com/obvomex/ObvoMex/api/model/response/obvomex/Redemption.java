/*
 * Pairs a user id with a reward id, both marked @Expose. The two-argument constructor fills both
 * fields, and the empty constructor leaves them null.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class Redemption extends Response {

	@Expose
	private String afty_user_id;

	public String getAftyUserId() {
		return afty_user_id;
	}

	@Expose
	private String reward_id;

	public String getRewardId() {
		return reward_id;
	}

	public Redemption() {

	}

	public Redemption(String afty_user_id, String reward_id) {
		this.afty_user_id = afty_user_id;
		this.reward_id = reward_id;
	}

}

/*
 * Describes one poll option with its id, image, description and percentage.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

/*
 * PollsOptionContent is data class.
 * 
 * */
public class PollsOptionContent extends Response {

	@Expose
	private long _id;

	@Expose
	private String image;

	@Expose
	private String description;

	/**
	 * The only value with a setter, so it can be updated after parsing; it is an int, so a missing
	 * key reads as 0.
	 */
	@Expose
	private int percentage;

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public long get_id() {
		return _id;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public int getPercentage() {
		return percentage;
	}
}

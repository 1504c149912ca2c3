/*
 * Holds ticket availability: an id read from the JSON key "_id", the total tickets remaining, and
 * the tickets remaining per user. Gson fills the fields from JSON, and the Parcelable
 * implementation carries them between Android components. writeToParcel and the Parcel constructor
 * handle the three ints in the same order: id, total, then per-user.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ticket implements Parcelable{

	/**
	 * The JSON key is "_id", not "id".
	 */
	@SerializedName("_id")
	@Expose
	private int id;

	@SerializedName("total_remaining_tickets")
	@Expose
	private int totalRemainingTickets;

	@SerializedName("remaining_ticket_per_user")
	@Expose
	private int remainingTicketPerUser;

	public Ticket() {
	}


	/**
	 * The read order must match writeToParcel. Because all three values are ints, a mismatch would
	 * go unnoticed and silently swap the counts.
	 */
	protected Ticket(Parcel in) {
		id = in.readInt();
		totalRemainingTickets = in.readInt();
		remainingTicketPerUser = in.readInt();

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTotalRemainingTickets() {
		return totalRemainingTickets;
	}

	public void setTotalRemainingTickets(int totalRemainingTickets) {
		this.totalRemainingTickets = totalRemainingTickets;
	}

	public int getRemainingTicketPerUser() {
		return remainingTicketPerUser;
	}

	public void setRemainingTicketPerUser(int remainingTicketPerUser) {
		this.remainingTicketPerUser = remainingTicketPerUser;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeInt(totalRemainingTickets);
		parcel.writeInt(remainingTicketPerUser);
	}

	public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
		@Override
		public Ticket createFromParcel(Parcel in) {
			return new Ticket(in);
		}

		@Override
		public Ticket[] newArray(int size) {
			return new Ticket[size];
		}
	};
}

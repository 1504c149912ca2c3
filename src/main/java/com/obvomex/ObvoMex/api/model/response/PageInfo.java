/*
 * Carries a pagination pair of strings, pid and next, that can be written to an Android Parcel and
 * compared by value. NULL is a shared instance built with two empty strings.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
	public static final PageInfo NULL = new PageInfo("", "");
	public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
		@Override
		public PageInfo createFromParcel(Parcel source) {
			return new PageInfo(source);
		}

		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
	};

	public String pid;
	public String next;

	/**
	 * Takes next before pid, the reverse of the parcel order, so swapping the arguments compiles
	 * but mixes up the values.
	 */
	public PageInfo(String next, String pid) {
		this.next = next;
		this.pid = pid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PageInfo pageInfo = (PageInfo) o;

		// A null field equals only null; for example, two instances with next null and pid "a" are
		// equal. hashCode counts each null part as 0, so equal instances hash alike.
		if (next != null ? !next.equals(pageInfo.next) : pageInfo.next != null) return false;
		if (pid != null ? !pid.equals(pageInfo.pid) : pageInfo.pid != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = next != null ? next.hashCode() : 0;
		result = 31 * result + (pid != null ? pid.hashCode() : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pid);
		dest.writeString(this.next);
	}

	/**
	 * Reads pid before next, the same order writeToParcel writes them. Changing one order without
	 * the other would swap the values on restore.
	 */
	private PageInfo(Parcel in) {
		this.pid = in.readString();
		this.next = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

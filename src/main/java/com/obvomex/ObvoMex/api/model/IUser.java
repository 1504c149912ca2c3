/*
 * Read-only contract for a user's id, username, two avatar values, email and names.
 */
package com.obvomex.ObvoMex.api.model;

public interface IUser {

	String getId();

	String getUsername();

	String getAvatar_thumb();

	String getAvatar_org();

	String getEmail();
	
	String getFirst_name();
	
	String getLast_name();
	
}

/*
 * Holds the group id, text, image and thumbnail local URIs, local id, reply id and photo URL of
 * one chat message as plain strings, with a getter and setter for each. Nothing checks or converts
 * the values, so every field starts null and accepts any string, empty or null included.
 */
package com.obvomex.ObvoMex.dao;

public class ChatMessageBean {
	private String groupId;
	private String text;
	private String imageLocalUri;
	private String thumbLocalUri;
	private String localId;
	private String replyId;
	private String photoUrl;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImageLocalUri() {
		return imageLocalUri;
	}
	public void setImageLocalUri(String imageLocalUri) {
		this.imageLocalUri = imageLocalUri;
	}
	public String getThumbLocalUri() {
		return thumbLocalUri;
	}
	public void setThumbLocalUri(String thumbLocalUri) {
		this.thumbLocalUri = thumbLocalUri;
	}
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}

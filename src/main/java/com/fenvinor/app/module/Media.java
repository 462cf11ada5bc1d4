/*
 * Serializable attachment record with id, type and uri strings. Aticale keeps a list of these, and
 * it can be serialized along with them.
 */
package com.fenvinor.app.module;

import java.io.Serializable;

public class Media implements Serializable {
	String MediaID;
	String MediaType;
	String MediaUri;
	public String getMediaID() {
		return MediaID;
	}
	public void setMediaID(String mediaID) {
		MediaID = mediaID;
	}
	public String getMediaType() {
		return MediaType;
	}
	public void setMediaType(String mediaType) {
		MediaType = mediaType;
	}
	public String getMediaUri() {
		return MediaUri;
	}
	public void setMediaUri(String mediaUri) {
		MediaUri = mediaUri;
	}
	
}

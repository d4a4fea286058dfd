package com.obtalor.nearby.models;

import org.json.JSONObject;

/** A player of a nearby or friend list, as the server answers it. */
public class NearByPlayer {
	private String uid;
	private String avatar;

	public NearByPlayer(JSONObject json) {
		uid = json.optString("uid", "");
		avatar = json.optString("avatar", "");
	}

	/** "" when the server gave none. */
	public String getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

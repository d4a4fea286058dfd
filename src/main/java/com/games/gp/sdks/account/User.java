package com.games.gp.sdks.account;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * An account as the server and the local login records describe it.
 */
public class User implements Comparable<User> {
	public int uid;
	public String username;
	public String nickname;
	public String avatar;
	public String password;
	public String email;
	public String appName;
	public String signature;
	public int userType;
	public int systemAvatar;
	public int gender;
	public int type;
	public int score;
	public int province;
	public long joyCoin;
	public long regTime;
	public long loginTime;
	public ArrayList<String> hasSelectInfos;
	public boolean isUpdateUsername;
	public boolean isOnline;
	public boolean isGameboxOnline;
	public boolean isAutoLogin;
	public boolean isRememberPwd;
	public Token token;
	public SparseArray<String> playedAppNams;

	/**
	 * Oldest first (registration time, then uid), so the last of a sorted list is the newest
	 * account.
	 */
	@Override
	public int compareTo(User another) {
		if (regTime != another.regTime) {
			// Values are compared rather than subtracted, because a long difference cast to int
			// could overflow and flip sign.
			return regTime < another.regTime ? -1 : 1;
		}
		// Two users compare equal only with the same registration time and uid.
		return uid < another.uid ? -1 : (uid == another.uid ? 0 : 1);
	}
}

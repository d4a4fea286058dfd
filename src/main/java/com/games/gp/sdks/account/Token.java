package com.games.gp.sdks.account;

/**
 * A login token and its expiry as the server gives them.
 */
public class Token {
	public String value;
	public long expiredTime;
}

package com.games.gp.sdks.account;

/**
 * The status and message of a server answer.
 */
public class ProtocolHead {
	public int status;
	public String msg;
}

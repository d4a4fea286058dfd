package com.games.gp.sdks.account;

/**
 * A parsed server answer: its head, and its body when the status says success.
 */
public class Protocol<T> {
	public ProtocolHead head;
	public T body;
}

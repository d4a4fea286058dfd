package com.games.gp.sdks.account;

/**
 * Told when the mail box is closed.
 */
public interface MailCloseListener {
	void onMailClose();
}

package com.games.gp.sdks.inf;

import com.games.gp.sdks.account.SDKCallbackInf;

/**
 * The account side of the SDK as RALVATIX uses it. The blocking calls run on worker threads.
 */
public interface IUser {
	void doInit(SDKCallbackInf inf);

	void getAllParam();

	boolean userLogin();

	boolean forceLogin();

	/**
	 * Like the other blocking calls, run it on a worker thread.
	 */
	String getCDKey(String cdkey, boolean pushToGame);

	void getAdPage();

	boolean getActivityPage();

	String uploadRankScore(int score);

	String getRanksData();

	String uploadUserRankData();

	void showMailDialog(Action<Boolean> listener);

	int getNeverReadMailNum();

	String getMailList();

	String delMail(String mailIds);

	String getNotice(String type);

	String getHotResConfig(String resVersion);
}

package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * What the SDK hands to the game: pushed events (mail count, rewards, packs, CD key, pages, UI
 * mode) and the game data it asks for.
 */
public interface SDKCallbackInf {
	void onMailCountChanged(int count);

	void giveUserReward(String reward);

	void reduceUserItems(String items);

	void commonMethod(String method, String param);

	void onGotPackListData(String data);

	void onGotCDKey(String data);

	void jumpPage(String data);

	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	void UseUIMode(int modeId);
}
